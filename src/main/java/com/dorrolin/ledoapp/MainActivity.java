/*
 * Runs the app's main screen: a to-do list kept in one SQLite table, where each row is a task, or
 * a subtask when its PARENT column is set. onCreate imports today's calendar events, ranks today's
 * pending tasks and fills the lists for today and tomorrow, ordered by a computed PRIORITY. It
 * then wires every button, swipe and item click. Typed or spoken task text goes through
 * fetchParameters, which pulls out a clock time and a keyword factor, and then through rankTasks,
 * refreshList and generateNotification. The listeners share state through fields: the reused
 * cursor, the open task's taskID, and the parse results in cleanTask, timeInHours and timeFactor,
 * which must be reset after each add. A repeating alarm broadcast is also scheduled each time the
 * activity is created.
 */
package com.dorrolin.ledoapp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * One activity holds all the UI and database state as fields, and the anonymous listeners built in
 * onCreate read and write those fields directly. A field's value therefore depends on which
 * listener ran last.
 */
public class MainActivity extends Activity {

	/**
	 * taskDesc takes the text of a new top-level task; subtaskDesc takes the text of a subtask for
	 * the task open in the details panel.
	 */
	EditText taskDesc, subtaskDesc;
	/**
	 * taskList shows today's rows that are not removed, taskListTommorrow shows the same for the
	 * next day, and subtaskList shows the rows whose PARENT is taskID.
	 */
	ListView taskList, subtaskList, taskListTommorrow;
	/**
	 * The first importance radio button, checked again after each add so the form's selection
	 * matches taskImportance being reset to 1.
	 */
	RadioButton radioOne;
	Button add, speak, speakSubtask, speakNotes, addSubtask, saveEdits,
			deleteTask, editTask, taskClose, taskDone, addNote, gotIt;
	/**
	 * The writable database opened once in onCreate; every query, insert, update and delete in
	 * this class goes through it.
	 */
	SQLiteDatabase taskDB;
	DatabaseManager manager;
	/**
	 * formattedDate and formattedDateTommorrow are the DATE strings for today and the next day,
	 * and queries match them by string equality. cleanTask is the task text with its time words
	 * removed; fetchParameters appends to it, so it must be empty before each parse.
	 */
	String dbTable, formattedDate, formattedDateTommorrow, taskDetails,
			subtaskTitle, orderBy, whereClause, cleanTask = "", taskDueTime,
			taskDurationTime;
	/**
	 * The two argument arrays fill the two placeholders of whereClause: a date, and the status to
	 * exclude.
	 */
	String[] whereArgs, whereArgsTommorrow;
	ConnectionDetector cd;
	/**
	 * flag marks a duplicate found during an add, and flagCheck records that fetchParameters found
	 * a time. Exactly one voice flag is set per speech request and is cleared when its result
	 * arrives. taskOpen records whether the details panel is showing, for the back key.
	 */
	Boolean isInternetPresent, flag = false, flagCheck = false,
			voiceTask = false, voiceSubtask = false, voiceNote = false,
			taskOpen = false;
	/**
	 * timeInHours holds minutes since midnight, not hours, with 0 meaning no time was given; for
	 * example, 3pm gives 900. realCurrentTime is minutes since midnight when onCreate ran, and it
	 * is not updated afterwards.
	 */
	int currentTimeInHours, taskImportance = 1, timeInHours, currentTimeInMins,
			realCurrentTime;
	/**
	 * A multiplier in the priority formula. It stays 1.0 when no keyword comes before the time. It
	 * is 0.5 after "at" or "on", 2.0 after "by", 2.01 after "within" and 2.02 after "before".
	 */
	double timeFactor = 1.00;
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult to recognise
	 * the speech result.
	 */
	private static final int VOICE_RECOGNITION_REQUEST = 0x00010101;
	SubtaskCursorAdapter sAdapter;
	TaskCursorAdapter tAdapter;
	FutureTaskCursorAdapter fAdapter;
	/**
	 * cursor is reassigned by many methods, and some of them close it. An adapter keeps its own
	 * cursor reference, so reassigning this field does not change what a list shows.
	 */
	Cursor cursor = null, subtaskCursor = null, cursorTommorrow = null;
	/**
	 * div wraps the subtask list and is hidden together with it when there are no subtasks;
	 * helpScreen is the overlay shown on first run.
	 */
	LinearLayout div, helpScreen;
	/**
	 * The _id of the task last opened by an item click. Edits, notes and new subtasks are written
	 * against this id, and subtasks store it as their PARENT.
	 */
	long taskID;
	/**
	 * Preferences file "firstCheck" holding the "notFirstTime" and "swiped" booleans, which
	 * control the first-run help and the swipe hint.
	 */
	SharedPreferences pref;
	/**
	 * Broadcast intent for AlarmReceiver; startAlarm hands it to the AlarmManager, so it must be
	 * built before startAlarm is called.
	 */
	private PendingIntent pendingIntent;
	private AlarmManager alarmManager;
	/**
	 * Hint images. impNotice and swipeComplete are looked up only when their hints are shown, so
	 * they can be null in other runs.
	 */
	ImageView swipeComplete, impNotice, taskAddNotice, taskTitleNotice;
	TextView taskDetailsTitle;
	EditText taskNotes;

	/* Called to start the app */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before any findViewById call below.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getActionBar().hide();
		// Used by the save and add handlers to hide the soft keyboard after they write to the
		// database.
		final InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		taskDesc = (EditText) findViewById(R.id.task);
		pref = getSharedPreferences("firstCheck", MODE_PRIVATE);
		// Both flags are read once here and captured by the listeners. A later write to the
		// preferences does not change these local values during this run.
		final Boolean notFirstTime = pref.getBoolean("notFirstTime", false);
		final Boolean swiped = pref.getBoolean("swiped", false);
		pref.getString("dateStamp", "");

		// First run: shows the help overlay and the importance hint. impNotice is assigned only in
		// this branch, and the add handler hides it only under the same notFirstTime test, so it
		// is never null there.
		if (notFirstTime == false) {
			// Indicates this is the first time user has opened the app
			impNotice = (ImageView) findViewById(R.id.taskImportanceSign);
			helpScreen = (LinearLayout) findViewById(R.id.helpScreen);
			helpScreen.setVisibility(View.VISIBLE);
			impNotice.setVisibility(View.VISIBLE);
			gotIt = (Button) findViewById(R.id.gotIt);
			gotIt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hides the overlay only. The first-run flag is written later, after the first
					// task is added.
					helpScreen.setVisibility(View.GONE);
				}
			});

		}

		// Request code 0 and no flags. A PendingIntent built from the same intent matches this
		// one, so startAlarm replaces any existing alarm rather than adding a second.
		Intent alarmIntent = new Intent(this, AlarmReceiver.class);
		pendingIntent = PendingIntent
				.getBroadcast(this, 0, alarmIntent, 0);
		// Must run after pendingIntent is assigned, because startAlarm passes that field to the
		// AlarmManager.
		startAlarm();

		taskList = (ListView) findViewById(R.id.taskList);
		taskListTommorrow = (ListView) findViewById(R.id.taskListTommorrow);
		subtaskList = (ListView) findViewById(R.id.subtaskList);
		radioOne = (RadioButton) findViewById(R.id.radioOne);
		// The table name and column names come from DatabaseManager constants; every query here
		// refers to them.
		manager = new DatabaseManager(MainActivity.this);
		taskDB = manager.getWritableDatabase();
		dbTable = DatabaseManager.TABLE_NAME;

		// Variables used to get current date and time
		Calendar c = Calendar.getInstance();
		// Stored DATE values must use this exact pattern, because the list, ranking and
		// notification queries compare dates as plain strings.
		SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
		Calendar cTommorrow = Calendar.getInstance();
		cTommorrow.getTime();
		// Adding one DAY_OF_YEAR rolls over into the next month or year as needed, so the tomorrow
		// string is always the following calendar day.
		cTommorrow.add(Calendar.DAY_OF_YEAR, 1);
		formattedDateTommorrow = df.format(cTommorrow.getTime());
		formattedDate = df.format(c.getTime());
		currentTimeInHours = c.get(Calendar.HOUR_OF_DAY);
		currentTimeInMins = c.get(Calendar.MINUTE);
		// Minutes since midnight; for example, 14:30 gives 14 * 60 + 30 = 870. Ranking, the
		// notification text and the past-time check in the add handler all subtract from this
		// value.
		realCurrentTime = (currentTimeInHours * 60) + currentTimeInMins;

		// Runs after formattedDate and realCurrentTime are set, because the calendar import uses
		// both to date, time and rank the rows it inserts.
		fetchFromCalendar();

		// Excludes only "removed" rows, so both lists show done tasks as well as pending ones.
		whereClause = "DATE = ? AND NOT STATUS = ?";
		whereArgs = new String[] { formattedDate, "removed" };

		whereArgsTommorrow = new String[] { formattedDateTommorrow, "removed" };
		orderBy = DatabaseManager.PRIORITY + " DESC";
		// Recomputes the stored priorities before the queries below, so the first display is
		// ordered for the current time.
		rankTasks();
		cursor = taskDB.query(dbTable, null, whereClause, whereArgs, null,
				null, orderBy);
		cursorTommorrow = taskDB.query(dbTable, null, whereClause,
				whereArgsTommorrow, null, null, orderBy);

		// Consumes move events so the list itself does not scroll
		taskList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event){
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_MOVE:
						return true;
				}
				return false;
			}
		});

		taskListTommorrow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event){
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_MOVE:
						return true;
				}
				return false;
			}
		});

		// The swipe hint appears only when today's list has rows and the user has never swiped.
		if (cursor.getCount() > 0 && swiped == false) {
			swipeComplete = (ImageView) findViewById(R.id.swipeComplete);
			swipeComplete.setVisibility(View.VISIBLE);
		}

		tAdapter = new TaskCursorAdapter(getApplicationContext(), cursor);
		taskList.setAdapter(tAdapter);
		// Sets each list's height to the sum of its rows after the adapter is attached; this must
		// be repeated whenever a list's rows change.
		setListViewHeightBasedOnChildren(taskList);

		fAdapter = new FutureTaskCursorAdapter(getApplicationContext(),
				cursorTommorrow);
		taskListTommorrow.setAdapter(fAdapter);
		setListViewHeightBasedOnChildren(taskListTommorrow);

		cd = new ConnectionDetector(getApplicationContext());
		// Checked once; speakToMe reads this stored value rather than testing the connection
		// again.
		isInternetPresent = cd.isConnectingToInternet();

		subtaskDesc = (EditText) findViewById(R.id.subTask);
		taskClose = (Button) findViewById(R.id.buttonTaskClose);
		taskNotes = (EditText) findViewById(R.id.taskNotes);
		// Posts the notification for today's top pending task, if there is one.
		generateNotification();
		div = (LinearLayout) findViewById(R.id.subtaskDiv);

		// Prevents parent scrolling when child (subtask list) is being scrolled
		subtaskList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event){
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_MOVE:
						return true;
				}
				return false;
			}
		});

		// Contains the task that is to be edited
		final EditText taskEdits = (EditText) findViewById(R.id.taskEdits);
		// The edit field and its save button; the edit button swaps itself for this layout.
		final LinearLayout taskEditLayout = (LinearLayout) findViewById(R.id.taskEditField);
		editTask = (Button) findViewById(R.id.buttonTaskEdit);
		editTask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editTask.setVisibility(View.GONE);
				taskEditLayout.setVisibility(View.VISIBLE);
			}
		});

		saveEdits = (Button) findViewById(R.id.saveEdits);
		// Writes the trimmed edit text to the TASK column of the open row, so an empty edit is
		// stored as an empty title. refreshList then shows the change in both lists.
		saveEdits.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newTask = taskEdits.getText().toString().trim();
				ContentValues values = new ContentValues();
				values.put(DatabaseManager.TASK, newTask);
				// The id is concatenated into the where clause, and no selection arguments are
				// used.
				taskDB.update(dbTable, values, "_id=" + taskID, null);
				editTask.setVisibility(View.VISIBLE);
				taskEditLayout.setVisibility(View.GONE);
				imm.hideSoftInputFromWindow(taskEdits.getWindowToken(), 0);
				refreshList();
			}
		});

		addNote = (Button) findViewById(R.id.addNote);
		addNote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String taskAssociatedNote = taskNotes.getText().toString()
						.trim();
				// Capitalises the first letter. An empty trimmed note is saved empty, which
				// clears the note.
				String fixedText = taskAssociatedNote.isEmpty() ? ""
						: String.valueOf(taskAssociatedNote.charAt(0))
						.toUpperCase() + taskAssociatedNote.substring(1);
				// Saves the note to the row of the open task and hides the button until the text
				// changes again.
				ContentValues values = new ContentValues();
				values.put(DatabaseManager.NOTES, fixedText);
				taskDB.update(dbTable, values, "_id=" + taskID, null);
				addNote.setVisibility(View.GONE);
				taskNotes.clearFocus();
				imm.hideSoftInputFromWindow(taskNotes.getWindowToken(), 0);
			}
		});

		// Show the add note button when the note is being edited
		taskNotes.addTextChangedListener(new TextWatcher() {
			// Any change, including text set by code when a task is opened, shows the add-note
			// button.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				addNote.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		add = (Button) findViewById(R.id.addTask);
		// Adds a task. The text is capitalised, parsed for a time by fetchParameters and checked
		// against today's rows for a duplicate. Any "tomorrow" word is moved into the date, and
		// the row is inserted and ranked, after which the lists and the notification are rebuilt.
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Boolean taskTommorrow = false;
				taskDetails = taskDesc.getText().toString().trim();
				// A blank or all-space input is rejected here, so the charAt(0) below always has a
				// character to read.
				if (taskDetails.equalsIgnoreCase("")) {
					Toast.makeText(getApplicationContext(),
							"Oops! You haven't typed the task yet",
							Toast.LENGTH_SHORT).show();
				} else {
					String fixedText = String
							.valueOf(taskDetails.charAt(0)).toUpperCase()
							+ taskDetails.substring(1);
					// Fills cleanTask, timeInHours, timeFactor and flagCheck from the capitalised
					// text.
					fetchParameters(fixedText);

					// Check for duplication of task
					cursor = taskDB.query(dbTable, null, whereClause,
							whereArgs, null, null, orderBy);
					cursor.moveToFirst();
					// moveToFirst on an empty cursor fails, so the count guard keeps the do-while
					// from reading a row that does not exist.
					if (cursor.getCount() > 0) {
						do {
							String taskName = cursor
									.getString(cursor
											.getColumnIndex(DatabaseManager.TASK));
							if (taskName.equalsIgnoreCase(cleanTask)) {
								flag = true;
								Toast.makeText(getApplicationContext(),
										"This task is already added",
										Toast.LENGTH_SHORT).show();
								break;
							}
						} while (cursor.moveToNext());
					}

					String finalCleanTask = "";
					// Both contains tests are case-sensitive, so "Tomorrow" with a capital T is
					// not matched. Text holding "for tomorrow" is kept whole and dated today. For
					// example, "Buy milk by tomorrow" gives the words Buy, milk, by, tomorrow;
					// "tomorrow" is found at index 3 with "by" before it, so finalCleanTask
					// becomes "Buy milk " and the task is dated tomorrow.
					if (cleanTask.contains("tomorrow")
							&& cleanTask.contains("for tomorrow") == false) {
						String[] cleanTaskArr = cleanTask.split(" ");
						for (int i = 0; i < cleanTaskArr.length; i++) {
							if (cleanTaskArr[i].equalsIgnoreCase("tomorrow")) {
								taskTommorrow = true;
								// When "on", "by" or "at" comes before the "tomorrow" word, that
								// word is dropped along with it; otherwise only "tomorrow" itself
								// is removed.
								if (i > 0 && (cleanTaskArr[i - 1].equalsIgnoreCase("on")
										|| cleanTaskArr[i - 1]
												.equalsIgnoreCase("by")
										|| cleanTaskArr[i - 1]
												.equalsIgnoreCase("at"))) {
									for (int j = 0; j < i - 1; j++) {
										finalCleanTask = finalCleanTask
												+ cleanTaskArr[j] + " ";
									}
									for (int k = i + 1; k < cleanTaskArr.length; k++) {
										finalCleanTask = finalCleanTask
												+ cleanTaskArr[k] + " ";
									}
								} else {
									for (int l = 0; l < i; l++) {
										finalCleanTask = finalCleanTask
												+ cleanTaskArr[l] + " ";
									}
									for (int m = i + 1; m < cleanTaskArr.length; m++) {
										finalCleanTask = finalCleanTask
												+ cleanTaskArr[m] + " ";
									}
								}
								// Only the first "tomorrow" word is handled.
								break;
							}
						}
					} else {
						finalCleanTask = cleanTask;
					}

					// A time already past today moves the task to tomorrow. For example, "at 9am"
					// entered at 14:30 gives 540 - 870 < 0. A timeInHours of 0 means no time was
					// given, so such tasks are never moved by this rule.
					if (timeInHours != 0 && timeInHours - realCurrentTime < 0) {
						taskTommorrow = true;
					}

					// If not duplicate, proceed with insertion
					if (!flag) {
						// Only a task that is not a duplicate is inserted.
						ContentValues values = new ContentValues();
						values.put(DatabaseManager.TASK, finalCleanTask);
						values.put(DatabaseManager.IMPORTANCE, taskImportance);
						values.put(DatabaseManager.TIME_IN_HOURS, timeInHours);
						values.put(DatabaseManager.TIME_FACTOR, timeFactor);
						if (taskTommorrow) {
							System.out.println(formattedDateTommorrow);
							values.put(DatabaseManager.DATE,
									formattedDateTommorrow);
						} else {
							values.put(DatabaseManager.DATE, formattedDate);
						}
						// A placeholder priority; rankTasks below replaces it, but only for
						// today's pending rows, so a task dated tomorrow keeps 1.
						values.put(DatabaseManager.PRIORITY, 1);
						values.put(DatabaseManager.STATUS, "pending");
						long row = taskDB.insert(dbTable, null, values);
						System.out.println("Inserted at: " + row);
						taskDesc.setText("");
						taskDesc.clearFocus();
						imm.hideSoftInputFromWindow(taskDesc.getWindowToken(),
								0);
						// Resets the form, so the next task starts with importance 1.
						radioOne.setChecked(true);
						taskImportance = 1;
						// The ranking must run before refreshList so the new row is placed by its
						// real priority.
						rankTasks();
						refreshList();
						generateNotification();
						// The first successful add ends first-run mode and hides the importance
						// hint for later launches.
						if (notFirstTime == false) {
							SharedPreferences.Editor prefEditor = pref.edit();
							prefEditor.putBoolean("notFirstTime", true);
							prefEditor.commit();
							impNotice.setVisibility(View.GONE);
						}
					}
					// The parse state is cleared on both paths, including duplicates, so the next
					// add starts with factor 1.0 and an empty cleanTask.
					cleanTask = "";
					// flag is shared with the subtask handler, so leaving it set would block the
					// next add in either handler.
					flag = false;
					flagCheck = false;
					timeFactor = 1.00;
				}
			}
		});

		addSubtask = (Button) findViewById(R.id.addSubtask);
		// Adds a subtask to the open task. It scans the rows subtaskCursor currently holds for a
		// matching name, ignoring case, inserts the row with PARENT set to taskID, then requeries
		// the subtasks and resizes the list.
		addSubtask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				subtaskTitle = subtaskDesc.getText().toString().trim();
				if (!subtaskTitle.equalsIgnoreCase("")) {
					String fixedText = String
							.valueOf(subtaskTitle.charAt(0)).toUpperCase()
							+ subtaskTitle.substring(1);
					// Rewinds the cursor so the scan starts from the first row, even when the
					// cursor was read earlier.
					subtaskCursor.moveToPosition(-1);
					while (subtaskCursor.moveToNext()) {
						String taskName = subtaskCursor
								.getString(subtaskCursor
										.getColumnIndex(DatabaseManager.TASK));
						// Compares the uncapitalised input to the stored capitalised names;
						// because equalsIgnoreCase is used, the change of case does not affect the
						// match.
						if (subtaskTitle.equalsIgnoreCase(taskName)) {
							flag = true;
							break;
						}
					}
					if (!flag) {
						ContentValues values = new ContentValues();
						values.put(DatabaseManager.TASK, fixedText);
						// PARENT links the subtask to the task open in the panel; a subtask row
						// gets no IMPORTANCE, DATE or PRIORITY values here.
						values.put(DatabaseManager.PARENT, taskID);
						values.put(DatabaseManager.STATUS, "pending");
						long row = taskDB.insert(dbTable, null, values);
						System.out.println("Inserted at: " + row);
						subtaskDesc.setText("");
						subtaskDesc.clearFocus();
						imm.hideSoftInputFromWindow(
								subtaskDesc.getWindowToken(), 0);
						// A fresh query replaces the cursor, so the new row appears in the list
						// and in the next duplicate scan.
						subtaskCursor = taskDB.query(dbTable, null, "PARENT="
								+ taskID, null, null, null, null);
						sAdapter = new SubtaskCursorAdapter(
								getApplicationContext(), subtaskCursor);
						subtaskList.setAdapter(sAdapter);
						setListViewHeightBasedOnChildren(subtaskList);
						subtaskList.setVisibility(View.VISIBLE);
						div.setVisibility(View.VISIBLE);
					}
					// Reset on both paths, so a duplicate found once does not block the next
					// subtask.
					flag = false;
				} else {
					Toast.makeText(getApplicationContext(),
							"Oops! You haven't typed the subtask yet",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		speak = (Button) findViewById(R.id.voiceInput);
		speak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each request sets its own voice flag and clears the other two, so one left by a
				// cancelled request does not win. onActivityResult routes the recognised text by
				// whichever flag is set and then clears it.
				voiceTask = true;
				// Chained assignment clears the other two flags in one statement.
				voiceSubtask = voiceNote = false;
				speakToMe();
			}
		});

		speakSubtask = (Button) findViewById(R.id.voiceInputSubtask);
		speakSubtask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				voiceSubtask = true;
				voiceTask = voiceNote = false;
				speakToMe();
			}
		});

		speakNotes = (Button) findViewById(R.id.voiceInputNotes);
		speakNotes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				voiceNote = true;
				voiceTask = voiceSubtask = false;
				speakToMe();
			}
		});


		// Swipe handling for today's list. Each touch event finds the row under the finger and
		// reads its STATUS. A horizontal move of more than 100 pixels then acts once per gesture.
		// Returning false leaves the event to the list, so item clicks still fire.
		taskList.setOnTouchListener(new View.OnTouchListener() {

			Boolean isSwipe = false;
			private int action_down_x = 0;
			private int action_up_x = 0;
			private int difference = 0;
			String tStatus = "pending";

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The row under the touch point. When no row is there, the status query finds
				// nothing and tStatus keeps the value from the previous event.
				int id = (int) taskList.pointToRowId((int)event.getX(), (int)event.getY());
				cursor = taskDB.query(dbTable, null,
						"_id = " + id, null, null ,null, null);
				cursor.moveToFirst();
				if(cursor.getCount() > 0) {
					tStatus = cursor.getString(cursor
							.getColumnIndex(DatabaseManager.STATUS));
				}
				// For example, a finger down at x = 300 that moves to x = 420 gives difference =
				// -120, which is a left-to-right swipe. A pending task becomes done; a done task
				// is marked removed.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						action_down_x = (int) event.getX();
						// isSwipe resets only on a new press, so a long drag past the threshold
						// triggers a single action.
						isSwipe = false;
						break;
					case MotionEvent.ACTION_UP:
						// Clearing the positions on release means a move event arriving before the
						// next press measures from x = 0.
						action_down_x = 0;
						action_up_x = 0;
						difference = 0;
						break;
					case MotionEvent.ACTION_MOVE:
						if (!isSwipe) {
							action_up_x = (int) event.getX();
							difference = action_down_x - action_up_x;
							if (Math.abs(difference) > 100) {
								//Right to left swipe
								if(difference > 0){
									if(tStatus.equalsIgnoreCase("done")){
										markAsPending(id);
									}
								} else {
									//Left to right swipe
									if(tStatus.equalsIgnoreCase("pending")){
										markAsDone(id);
									} else {
										deleteTask(id);
									}
								}
								isSwipe = true;
								// The first swipe ever records "swiped" so the hint never shows
								// again. swipeComplete is null when the hint was not shown in this
								// run, hence the check.
								if (swiped == false) {
									SharedPreferences.Editor prefEditor = pref
											.edit();
									prefEditor.putBoolean("swiped", true);
									prefEditor.commit();
									if (swipeComplete != null) {
										swipeComplete.setVisibility(View.GONE);
									}
								}
							}
						}
						break;
				}
				return false;
			}
		});

		// Same swipe rules for tomorrow's list, without the hint bookkeeping.
		taskListTommorrow.setOnTouchListener(new View.OnTouchListener() {

			Boolean isSwipe = false;
			private int action_down_x = 0;
			private int action_up_x = 0;
			private int difference = 0;
			String tStatus = "pending";

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int id = (int) taskListTommorrow.pointToRowId((int)event.getX(), (int)event.getY());
				cursor = taskDB.query(dbTable, null,
						"_id = " + id, null, null ,null, null);
				cursor.moveToFirst();
				if(cursor.getCount() > 0) {
					tStatus = cursor.getString(cursor
							.getColumnIndex(DatabaseManager.STATUS));
				}
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						action_down_x = (int) event.getX();
						isSwipe = false;
						break;
					case MotionEvent.ACTION_UP:
						action_down_x = 0;
						action_up_x = 0;
						difference = 0;
						break;
					case MotionEvent.ACTION_MOVE:
						if (!isSwipe) {
							action_up_x = (int) event.getX();
							difference = action_down_x - action_up_x;
							if (Math.abs(difference) > 100) {
								//Right to left swipe
								if(difference > 0){
									if(tStatus.equalsIgnoreCase("done")){
										markAsPending(id);
									}
								} else {
									//Left to right swipe
									if(tStatus.equalsIgnoreCase("pending")){
										markAsDone(id);
									} else {
										deleteTask(id);
									}
								}
								isSwipe = true;
							}
						}
						break;
				}
				return false;
			}
		});

		// Swipe handling for subtasks. It uses the same thresholds and status rules, but calls the
		// subtask methods, which do not rerank or touch the notification. After each action the
		// subtasks of taskID are queried again so the list matches the table.
		subtaskList.setOnTouchListener(new View.OnTouchListener() {

			Boolean isSwipe = false;
			private int action_down_x = 0;
			private int action_up_x = 0;
			private int difference = 0;
			String tStatus = "pending";

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The status query here overwrites subtaskCursor, the same field the add-subtask
				// handler scans for duplicates.
				int id = (int) subtaskList.pointToRowId((int)event.getX(), (int)event.getY());
				subtaskCursor = taskDB.query(dbTable, null,
						"_id = " + id, null, null ,null, null);
				subtaskCursor.moveToFirst();
				if(subtaskCursor.getCount() > 0) {
					tStatus = subtaskCursor.getString(subtaskCursor
							.getColumnIndex(DatabaseManager.STATUS));
				}
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						action_down_x = (int) event.getX();
						isSwipe = false;
						break;
					case MotionEvent.ACTION_UP:
						action_down_x = 0;
						action_up_x = 0;
						difference = 0;
						break;
					case MotionEvent.ACTION_MOVE:
						if (!isSwipe) {
							action_up_x = (int) event.getX();
							difference = action_down_x - action_up_x;
							if (Math.abs(difference) > 100) {
								//Right to left swipe
								if(difference > 0){
									if(tStatus.equalsIgnoreCase("done")){
										markSubtaskAsPending(id);
									}
								} else {
									//Left to right swipe
									if(tStatus.equalsIgnoreCase("pending")){
										markSubtaskAsDone(id);
									} else {
										// A left-to-right swipe on a subtask that is not pending
										// deletes its row outright, unlike the soft removal used
										// for tasks.
										deleteSubtask(id);
									}
								}
								subtaskCursor = taskDB.query(dbTable, null, "PARENT="
										+ taskID, null, null, null, null);
								// An empty result hides both the list and its wrapper; otherwise a
								// new adapter is attached and the list is resized.
								if (subtaskCursor.getCount() == 0) {
									subtaskList.setVisibility(View.GONE);
									div.setVisibility(View.GONE);
								} else {
									sAdapter = new SubtaskCursorAdapter(
											getApplicationContext(), subtaskCursor);
									subtaskList.setAdapter(sAdapter);
									setListViewHeightBasedOnChildren(subtaskList);
									subtaskList.setVisibility(View.VISIBLE);
									div.setVisibility(View.VISIBLE);
								}
								isSwipe = true;
							}
						}
						break;
				}
				return false;
			}
		});

		// Opening a task: stores its id in taskID and fills the edit and note fields. It loads its
		// subtasks, picks a background colour from the title and reveals the details panel. Done
		// tasks do not open.
		taskList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				taskID = id;
				cursor = taskDB.query(dbTable, null, "_id=" + taskID, null,
						null, null, null);
				// The id comes from the clicked row, so the query is expected to return that one
				// row.
				cursor.moveToFirst();
				String taskTitle = cursor.getString(cursor.getColumnIndex(DatabaseManager.TASK));
				String tNotes = cursor.getString(cursor.getColumnIndex(DatabaseManager.NOTES));
				String tStatus = cursor.getString(cursor.getColumnIndex(DatabaseManager.STATUS));
				// A done task returns before taskID is used further, but taskID is already
				// updated, so later edits or notes would target this row.
				if(tStatus.equalsIgnoreCase("done")){
					return;
				}
				taskEdits.setText(taskTitle);
				taskNotes.setText(tNotes);
				taskOpen = true;
				// Setting the note text above fires the TextWatcher, which shows the add-note
				// button, so it is hidden again here.
				addNote.setVisibility(View.GONE);
				// Only rows whose PARENT equals this task's id are listed as its subtasks.
				subtaskCursor = taskDB.query(dbTable, null, "PARENT="
						+ taskID, null, null, null, null);
				if (subtaskCursor.getCount() == 0) {
					subtaskList.setVisibility(View.GONE);
					div.setVisibility(View.GONE);
				} else {
					sAdapter = new SubtaskCursorAdapter(
							getApplicationContext(), subtaskCursor);
					subtaskList.setAdapter(sAdapter);
					setListViewHeightBasedOnChildren(subtaskList);
					subtaskList.setVisibility(View.VISIBLE);
					div.setVisibility(View.VISIBLE);
				}
				LinearLayout myView = (LinearLayout) findViewById(R.id.taskDetails);
				// The title is lowercased once and tested with substring contains, in a fixed
				// order where the first group that matches sets the colour. For example, "Call
				// about car service" matches "call" before the "car" group is reached, and "card"
				// would match "car". A title matching no group gets the colour in the final else.
				String checkName = taskTitle.toLowerCase();

				if (checkName.contains("adventure")
						|| checkName.contains("journey")
						|| checkName.contains("hike")
						|| checkName.contains("tour")) {
					// Every colour string in this chain uses the same leading alpha pair, so the
					// panel has the same transparency whichever branch is taken.
					myView.setBackgroundColor(Color.parseColor("#99940a89"));
				} else {
					if (checkName.contains("basketball")
							|| checkName.contains("nba")) {
						myView.setBackgroundColor(Color.parseColor("#99a0771f"));
					} else {
						if (checkName.contains("birthday")) {
							myView.setBackgroundColor(Color
									.parseColor("#993d52be"));
						} else {
							if (checkName.contains("beer")
									|| checkName.contains("beers")) {
								myView.setBackgroundColor(Color
										.parseColor("#99be9413"));
							} else {
								if (checkName.contains("book")
										|| checkName.contains("read")
										|| checkName.contains("study")
										|| checkName.contains("studying")
										|| checkName.contains("storybook")
										|| checkName.contains("story")
										|| checkName.contains("stories")) {
									myView.setBackgroundColor(Color
											.parseColor("#992961bc"));
								} else {
									if (checkName.contains("bus")) {
										myView.setBackgroundColor(Color
												.parseColor("#997d206d"));
									} else {
										if (checkName.contains("call")
												|| checkName.contains("phone")
												|| checkName.contains("dial")) {
											myView.setBackgroundColor(Color
													.parseColor("#9928aa44"));
										} else {
											if (checkName.contains("camping")
													|| checkName
														.contains("camp")
													|| checkName
														.contains("campfire")
													|| checkName
														.contains("fire")) {
												myView.setBackgroundColor(Color
														.parseColor("#993265c3"));
											} else {
												if (checkName.contains("car")
														|| checkName
														.contains("drive")
														|| checkName
														.contains("visit")) {
													myView.setBackgroundColor(Color.parseColor("#99ae2b53"));
												} else {
													if (checkName
															.contains("chat")
															|| checkName.contains("talk")
															|| checkName.contains("conversation")
															|| checkName.contains("message")) {
														myView.setBackgroundColor(Color.parseColor("#99129c87"));
													} else {
														if (checkName.contains("code")
																|| checkName.contains("coding")
																|| checkName.contains("develop")
																|| checkName.contains("developing")
																|| checkName.contains("coder")) {
															myView.setBackgroundColor(Color.parseColor("#993d60bb"));
														} else {
															if (checkName.contains("computer")
																	|| checkName.contains("desktop")
																	|| checkName.contains("pc")
																	|| checkName.contains("workstation")) {
																myView.setBackgroundColor(Color.parseColor("#99d42785"));
															} else {
																if (checkName.contains("cricket")) {
																	myView.setBackgroundColor(Color.parseColor("#99a0138b"));
																} else {
																	if (checkName.contains("coffee")) {
																		myView.setBackgroundColor(Color.parseColor("#99c12156"));
																	} else {
																		if (checkName.contains("concert")) {
																			myView.setBackgroundColor(Color.parseColor("#99254d8a"));
																		} else {
																			if (checkName.contains("cycle")
																					|| checkName.contains("cycling")
																					|| checkName.contains("bike")
																					|| checkName.contains("bicycle")) {
																				myView.setBackgroundColor(Color.parseColor("#993b4cb5"));
																			} else {
																				if (checkName.contains("design")
																						|| checkName.contains("designing")
																						|| checkName.contains("designer")
																						|| checkName.contains("designs")) {
																					myView.setBackgroundColor(Color.parseColor("#99cc3a2a"));
																				} else {
																					if (checkName.contains("drinks")
																							|| checkName.contains("party")
																							|| checkName.contains("drink")
																							|| checkName.contains("drinking")) {
																						myView.setBackgroundColor(Color.parseColor("#99cf7013"));
																					} else {
																						if (checkName.contains("eat")
																								|| checkName.contains("eating")
																								|| checkName.contains("lunch")
																								|| checkName.contains("breakfast")
																								|| checkName.contains("food")
																								|| checkName.contains("foods")) {
																							myView.setBackgroundColor(Color.parseColor("#99127783"));
																						} else {
																							if (checkName.contains("email")
																									|| checkName.contains("emails")
																									|| checkName.contains("mail")
																									|| checkName.contains("mails")) {
																								myView.setBackgroundColor(Color.parseColor("#99068b77"));
																							} else {
																								if (checkName.contains("exercise")
																										|| checkName.contains("exercising")
																										|| checkName.contains("gym")
																										|| checkName.contains("workout")) {
																									myView.setBackgroundColor(Color.parseColor("#99cc1e3b"));
																								} else {
																									if (checkName.contains("flight")
																											|| checkName.contains("travel")
																											|| checkName.contains("plane")
																											|| checkName.contains("trip")
																											|| checkName.contains("vacation")) {
																										myView.setBackgroundColor(Color.parseColor("#99ce3c31"));
																									} else {
																										if (checkName.contains("football")) {
																											myView.setBackgroundColor(Color.parseColor("#99216d90"));
																										} else {
																											if (checkName.contains("game") || checkName.contains("gaming") || checkName.contains("videogame") || checkName.contains("games")) {
																												myView.setBackgroundColor(Color.parseColor("#99d1461c"));
																											} else {
																												if (checkName.contains("gift") || checkName.contains("gifts") || checkName.contains("presents") || checkName.contains("a present")) {
																													myView.setBackgroundColor(Color.parseColor("#99613fc4"));
																												} else {
																													if (checkName.contains("goal") || checkName.contains("goals") || checkName.contains("milestone") || checkName.contains("target")) {
																														myView.setBackgroundColor(Color.parseColor("#99800ebb"));
																													} else {
																														if (checkName.contains("health") || checkName.contains("checkup") || checkName.contains("medical") || checkName.contains("hospital") || checkName.contains("treatment")) {
																															myView.setBackgroundColor(Color.parseColor("#99d43f27"));
																														} else {
																															if (checkName.contains("ice cream") || checkName.contains("icecream") || checkName.contains("ice-cream") || checkName.contains("icecreams") || checkName.contains("ice-creams") || checkName.contains("ice creams")) {
																																myView.setBackgroundColor(Color.parseColor("#990d8d8f"));
																															} else {
																																if (checkName.contains("light") || checkName.contains("idea") || checkName.contains("lights")) {
																																	myView.setBackgroundColor(Color.parseColor("#9933509b"));
																																} else {
																																	if (checkName.contains("meal") || checkName.contains("dinner") || checkName.contains("meals") || checkName.contains("restaurant")) {
																																		myView.setBackgroundColor(Color.parseColor("#99217f6e"));
																																	} else {
																																		if (checkName.contains("medal") || checkName.contains("award") || checkName.contains("prize") || checkName.contains("awards")) {
																																			myView.setBackgroundColor(Color.parseColor("#99c33281"));
																																		} else {
																																			if (checkName.contains("money") || checkName.contains("dollar") || checkName.contains("bank") || checkName.contains("banks") || checkName.contains("pay")) {
																																				myView.setBackgroundColor(Color.parseColor("#99129d5a"));
																																			} else {
																																				if (checkName.contains("movie") || checkName.contains("theatre") || checkName.contains("movies") || checkName.contains("show") || checkName.contains("showtime") || checkName.contains("cinema") || checkName.contains("video") || checkName.contains("videos")) {
																																					myView.setBackgroundColor(Color.parseColor("#99bd4722"));
																																				} else {
																																					if (checkName.contains("music") || checkName.contains("song") || checkName.contains("listen") || checkName.contains("headphones") || checkName.contains("songs") || checkName.contains("listening")) {
																																						myView.setBackgroundColor(Color.parseColor("#99782ba0"));
																																					} else {
																																						if (checkName.contains("draw") || checkName.contains("paint") || checkName.contains("painting")) {
																																							myView.setBackgroundColor(Color.parseColor("#9920498c"));
																																						} else {
																																							if (checkName.contains("photo") || checkName.contains("photos") || checkName.contains("camera") || checkName.contains("photography") || checkName.contains("cameras")) {
																																								myView.setBackgroundColor(Color.parseColor("#99364e6c"));
																																							} else {
																																								if (checkName.contains("presentation") || checkName.contains("presentations") || checkName.contains("slides") || checkName.contains("ppt")) {
																																									myView.setBackgroundColor(Color.parseColor("#997d1f80"));
																																								} else {
																																									if (checkName.contains("print") || checkName.contains("prints") || checkName.contains("printout") || checkName.contains("printouts") || checkName.contains("printing") || checkName.contains("printer") || checkName.contains("printed")) {
																																										myView.setBackgroundColor(Color.parseColor("#99399127"));
																																									} else {
																																										if (checkName.contains("report") || checkName.contains("reports") || checkName.contains("chart") || checkName.contains("charts") || checkName.contains("analytics")) {
																																											myView.setBackgroundColor(Color.parseColor("#99d76918"));
																																										} else {
																																											if (checkName.contains("school") || checkName.contains("college") || checkName.contains("homework") || checkName.contains("colleges") || checkName.contains("university") || checkName.contains("universities")) {
																																												myView.setBackgroundColor(Color.parseColor("#99243277"));
																																											} else {
																																												if (checkName.contains("shopping") || checkName.contains("shop") || checkName.contains("buy") || checkName.contains("purchase") || checkName.contains("stores")) {
																																													myView.setBackgroundColor(Color.parseColor("#9911657d"));
																																												} else {
																																													if (checkName.contains("speech") || checkName.contains("speak") || checkName.contains("mic") || checkName.contains("speaker") || checkName.contains("speaking")) {
																																														myView.setBackgroundColor(Color.parseColor("#995e39b2"));
																																													} else {
																																														if (checkName.contains("snack") || checkName.contains("snacks")) {
																																															myView.setBackgroundColor(Color.parseColor("#990c60a7"));
																																														} else {
																																															if (checkName.contains("tennis")) {
																																																myView.setBackgroundColor(Color.parseColor("#9939882c"));
																																															} else {
																																																if (checkName.contains("train") || checkName.contains("rail") || checkName.contains("railway") || checkName.contains("railways")) {
																																																	myView.setBackgroundColor(Color.parseColor("#99c21e2e"));
																																																} else {
																																																	if (checkName.contains("tv") || checkName.contains("television")) {
																																																		myView.setBackgroundColor(Color.parseColor("#990f7e7f"));
																																																	} else {
																																																		if (checkName.contains("work") || checkName.contains("office") || checkName.contains("working") || checkName.contains("offices")) {
																																																			myView.setBackgroundColor(Color.parseColor("#991d8bd8"));
																																																		} else {
																																																			if (checkName.contains("write") || checkName.contains("writing") || checkName.contains("writer") || checkName.contains("writer's") || checkName.contains("written")) {
																																																				myView.setBackgroundColor(Color.parseColor("#992d6fc0"));
																																																			} else {
																																																				if (checkName.contains("experiment") || checkName.contains("experimenting") || checkName.contains("lab") || checkName.contains("labs") || checkName.contains("laboratory") || checkName.contains("laboratories") || checkName.contains("experiments")) {
																																																					myView.setBackgroundColor(Color.parseColor("#99c17f21"));
																																																				} else {
																																																					myView.setBackgroundColor(Color.parseColor("#992858b9"));
																																																				}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}
				// Circular reveal is available only from Lollipop on. Older versions show the
				// panel at once.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					// The circle grows from the top centre, from radius 0 up to the larger of
					// width and height. For example, a 1080 x 600 panel ends at radius 1080, which
					// reaches its far corners at about 807 pixels.
					int cx = (myView.getLeft() + myView.getRight())/2;
					int cy = 0;
					Animator anim = ViewAnimationUtils.createCircularReveal(myView,
							cx,
							cy,
							0,
							Math.max(myView.getWidth(), myView.getHeight()));
					anim.setInterpolator(new AccelerateDecelerateInterpolator());
					// The panel is made visible before the animation starts; the reveal animates a
					// view that is already shown.
					myView.setVisibility(View.VISIBLE);
					anim.start();
				} else {
					myView.setVisibility(View.VISIBLE);
				}
			}
		});

		// Opening a task from tomorrow's list works the same way as for today's: same fields, the
		// same subtask load, the same keyword colour chain and the same reveal.
		taskListTommorrow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				taskID = id;
				cursor = taskDB.query(dbTable, null, "_id=" + taskID, null,
						null, null, null);
				cursor.moveToFirst();
				String taskTitle = cursor.getString(cursor.getColumnIndex(DatabaseManager.TASK));
				String tNotes = cursor.getString(cursor.getColumnIndex(DatabaseManager.NOTES));
				String tStatus = cursor.getString(cursor.getColumnIndex(DatabaseManager.STATUS));
				// Done tasks from tomorrow's list do not open either, though taskID has already
				// been set to their id.
				if(tStatus.equalsIgnoreCase("done")){
					return;
				}
				taskEdits.setText(taskTitle);
				taskNotes.setText(tNotes);
				taskOpen = true;
				// Hidden after the note text is set, for the same TextWatcher reason as in today's
				// handler.
				addNote.setVisibility(View.GONE);
				subtaskCursor = taskDB.query(dbTable, null, "PARENT="
						+ taskID, null, null, null, null);
				if (subtaskCursor.getCount() == 0) {
					subtaskList.setVisibility(View.GONE);
					div.setVisibility(View.GONE);
				} else {
					sAdapter = new SubtaskCursorAdapter(
							getApplicationContext(), subtaskCursor);
					subtaskList.setAdapter(sAdapter);
					setListViewHeightBasedOnChildren(subtaskList);
					subtaskList.setVisibility(View.VISIBLE);
					div.setVisibility(View.VISIBLE);
				}
				// The colour chain below repeats today's handler exactly, in the same keyword
				// order, so a title gets the same colour from either list.
				LinearLayout myView = (LinearLayout) findViewById(R.id.taskDetails);
				String checkName = taskTitle.toLowerCase();

				if (checkName.contains("adventure")
						|| checkName.contains("journey")
						|| checkName.contains("hike")
						|| checkName.contains("tour")) {
					myView.setBackgroundColor(Color.parseColor("#99940a89"));
				} else {
					if (checkName.contains("basketball")
							|| checkName.contains("nba")) {
						myView.setBackgroundColor(Color.parseColor("#99a0771f"));
					} else {
						if (checkName.contains("birthday")) {
							myView.setBackgroundColor(Color
									.parseColor("#993d52be"));
						} else {
							if (checkName.contains("beer")
									|| checkName.contains("beers")) {
								myView.setBackgroundColor(Color
										.parseColor("#99be9413"));
							} else {
								if (checkName.contains("book")
										|| checkName.contains("read")
										|| checkName.contains("study")
										|| checkName.contains("studying")
										|| checkName.contains("storybook")
										|| checkName.contains("story")
										|| checkName.contains("stories")) {
									myView.setBackgroundColor(Color
											.parseColor("#992961bc"));
								} else {
									if (checkName.contains("bus")) {
										myView.setBackgroundColor(Color
												.parseColor("#997d206d"));
									} else {
										if (checkName.contains("call")
												|| checkName.contains("phone")
												|| checkName.contains("dial")) {
											myView.setBackgroundColor(Color
													.parseColor("#9928aa44"));
										} else {
											if (checkName.contains("camping")
													|| checkName
													.contains("camp")
													|| checkName
													.contains("campfire")
													|| checkName
													.contains("fire")) {
												myView.setBackgroundColor(Color
														.parseColor("#993265c3"));
											} else {
												if (checkName.contains("car")
														|| checkName
														.contains("drive")
														|| checkName
														.contains("visit")) {
													myView.setBackgroundColor(Color.parseColor("#99ae2b53"));
												} else {
													if (checkName
															.contains("chat")
															|| checkName.contains("talk")
															|| checkName.contains("conversation")
															|| checkName.contains("message")) {
														myView.setBackgroundColor(Color.parseColor("#99129c87"));
													} else {
														if (checkName.contains("code")
																|| checkName.contains("coding")
																|| checkName.contains("develop")
																|| checkName.contains("developing")
																|| checkName.contains("coder")) {
															myView.setBackgroundColor(Color.parseColor("#993d60bb"));
														} else {
															if (checkName.contains("computer")
																	|| checkName.contains("desktop")
																	|| checkName.contains("pc")
																	|| checkName.contains("workstation")) {
																myView.setBackgroundColor(Color.parseColor("#99d42785"));
															} else {
																if (checkName.contains("cricket")) {
																	myView.setBackgroundColor(Color.parseColor("#99a0138b"));
																} else {
																	if (checkName.contains("coffee")) {
																		myView.setBackgroundColor(Color.parseColor("#99c12156"));
																	} else {
																		if (checkName.contains("concert")) {
																			myView.setBackgroundColor(Color.parseColor("#99254d8a"));
																		} else {
																			if (checkName.contains("cycle")
																					|| checkName.contains("cycling")
																					|| checkName.contains("bike")
																					|| checkName.contains("bicycle")) {
																				myView.setBackgroundColor(Color.parseColor("#993b4cb5"));
																			} else {
																				if (checkName.contains("design")
																						|| checkName.contains("designing")
																						|| checkName.contains("designer")
																						|| checkName.contains("designs")) {
																					myView.setBackgroundColor(Color.parseColor("#99cc3a2a"));
																				} else {
																					if (checkName.contains("drinks")
																							|| checkName.contains("party")
																							|| checkName.contains("drink")
																							|| checkName.contains("drinking")) {
																						myView.setBackgroundColor(Color.parseColor("#99cf7013"));
																					} else {
																						if (checkName.contains("eat")
																								|| checkName.contains("eating")
																								|| checkName.contains("lunch")
																								|| checkName.contains("breakfast")
																								|| checkName.contains("food")
																								|| checkName.contains("foods")) {
																							myView.setBackgroundColor(Color.parseColor("#99127783"));
																						} else {
																							if (checkName.contains("email")
																									|| checkName.contains("emails")
																									|| checkName.contains("mail")
																									|| checkName.contains("mails")) {
																								myView.setBackgroundColor(Color.parseColor("#99068b77"));
																							} else {
																								if (checkName.contains("exercise")
																										|| checkName.contains("exercising")
																										|| checkName.contains("gym")
																										|| checkName.contains("workout")) {
																									myView.setBackgroundColor(Color.parseColor("#99cc1e3b"));
																								} else {
																									if (checkName.contains("flight")
																											|| checkName.contains("travel")
																											|| checkName.contains("plane")
																											|| checkName.contains("trip")
																											|| checkName.contains("vacation")) {
																										myView.setBackgroundColor(Color.parseColor("#99ce3c31"));
																									} else {
																										if (checkName.contains("football")) {
																											myView.setBackgroundColor(Color.parseColor("#99216d90"));
																										} else {
																											if (checkName.contains("game") || checkName.contains("gaming") || checkName.contains("videogame") || checkName.contains("games")) {
																												myView.setBackgroundColor(Color.parseColor("#99d1461c"));
																											} else {
																												if (checkName.contains("gift") || checkName.contains("gifts") || checkName.contains("presents") || checkName.contains("a present")) {
																													myView.setBackgroundColor(Color.parseColor("#99613fc4"));
																												} else {
																													if (checkName.contains("goal") || checkName.contains("goals") || checkName.contains("milestone") || checkName.contains("target")) {
																														myView.setBackgroundColor(Color.parseColor("#99800ebb"));
																													} else {
																														if (checkName.contains("health") || checkName.contains("checkup") || checkName.contains("medical") || checkName.contains("hospital") || checkName.contains("treatment")) {
																															myView.setBackgroundColor(Color.parseColor("#99d43f27"));
																														} else {
																															if (checkName.contains("ice cream") || checkName.contains("icecream") || checkName.contains("ice-cream") || checkName.contains("icecreams") || checkName.contains("ice-creams") || checkName.contains("ice creams")) {
																																myView.setBackgroundColor(Color.parseColor("#990d8d8f"));
																															} else {
																																if (checkName.contains("light") || checkName.contains("idea") || checkName.contains("lights")) {
																																	myView.setBackgroundColor(Color.parseColor("#9933509b"));
																																} else {
																																	if (checkName.contains("meal") || checkName.contains("dinner") || checkName.contains("meals") || checkName.contains("restaurant")) {
																																		myView.setBackgroundColor(Color.parseColor("#99217f6e"));
																																	} else {
																																		if (checkName.contains("medal") || checkName.contains("award") || checkName.contains("prize") || checkName.contains("awards")) {
																																			myView.setBackgroundColor(Color.parseColor("#99c33281"));
																																		} else {
																																			if (checkName.contains("money") || checkName.contains("dollar") || checkName.contains("bank") || checkName.contains("banks") || checkName.contains("pay")) {
																																				myView.setBackgroundColor(Color.parseColor("#99129d5a"));
																																			} else {
																																				if (checkName.contains("movie") || checkName.contains("theatre") || checkName.contains("movies") || checkName.contains("show") || checkName.contains("showtime") || checkName.contains("cinema") || checkName.contains("video") || checkName.contains("videos")) {
																																					myView.setBackgroundColor(Color.parseColor("#99bd4722"));
																																				} else {
																																					if (checkName.contains("music") || checkName.contains("song") || checkName.contains("listen") || checkName.contains("headphones") || checkName.contains("songs") || checkName.contains("listening")) {
																																						myView.setBackgroundColor(Color.parseColor("#99782ba0"));
																																					} else {
																																						if (checkName.contains("draw") || checkName.contains("paint") || checkName.contains("painting")) {
																																							myView.setBackgroundColor(Color.parseColor("#9920498c"));
																																						} else {
																																							if (checkName.contains("photo") || checkName.contains("photos") || checkName.contains("camera") || checkName.contains("photography") || checkName.contains("cameras")) {
																																								myView.setBackgroundColor(Color.parseColor("#99364e6c"));
																																							} else {
																																								if (checkName.contains("presentation") || checkName.contains("presentations") || checkName.contains("slides") || checkName.contains("ppt")) {
																																									myView.setBackgroundColor(Color.parseColor("#997d1f80"));
																																								} else {
																																									if (checkName.contains("print") || checkName.contains("prints") || checkName.contains("printout") || checkName.contains("printouts") || checkName.contains("printing") || checkName.contains("printer") || checkName.contains("printed")) {
																																										myView.setBackgroundColor(Color.parseColor("#99399127"));
																																									} else {
																																										if (checkName.contains("report") || checkName.contains("reports") || checkName.contains("chart") || checkName.contains("charts") || checkName.contains("analytics")) {
																																											myView.setBackgroundColor(Color.parseColor("#99d76918"));
																																										} else {
																																											if (checkName.contains("school") || checkName.contains("college") || checkName.contains("homework") || checkName.contains("colleges") || checkName.contains("university") || checkName.contains("universities")) {
																																												myView.setBackgroundColor(Color.parseColor("#99243277"));
																																											} else {
																																												if (checkName.contains("shopping") || checkName.contains("shop") || checkName.contains("buy") || checkName.contains("purchase") || checkName.contains("stores")) {
																																													myView.setBackgroundColor(Color.parseColor("#9911657d"));
																																												} else {
																																													if (checkName.contains("speech") || checkName.contains("speak") || checkName.contains("mic") || checkName.contains("speaker") || checkName.contains("speaking")) {
																																														myView.setBackgroundColor(Color.parseColor("#995e39b2"));
																																													} else {
																																														if (checkName.contains("snack") || checkName.contains("snacks")) {
																																															myView.setBackgroundColor(Color.parseColor("#990c60a7"));
																																														} else {
																																															if (checkName.contains("tennis")) {
																																																myView.setBackgroundColor(Color.parseColor("#9939882c"));
																																															} else {
																																																if (checkName.contains("train") || checkName.contains("rail") || checkName.contains("railway") || checkName.contains("railways")) {
																																																	myView.setBackgroundColor(Color.parseColor("#99c21e2e"));
																																																} else {
																																																	if (checkName.contains("tv") || checkName.contains("television")) {
																																																		myView.setBackgroundColor(Color.parseColor("#990f7e7f"));
																																																	} else {
																																																		if (checkName.contains("work") || checkName.contains("office") || checkName.contains("working") || checkName.contains("offices")) {
																																																			myView.setBackgroundColor(Color.parseColor("#991d8bd8"));
																																																		} else {
																																																			if (checkName.contains("write") || checkName.contains("writing") || checkName.contains("writer") || checkName.contains("writer's") || checkName.contains("written")) {
																																																				myView.setBackgroundColor(Color.parseColor("#992d6fc0"));
																																																			} else {
																																																				if (checkName.contains("experiment") || checkName.contains("experimenting") || checkName.contains("lab") || checkName.contains("labs") || checkName.contains("laboratory") || checkName.contains("laboratories") || checkName.contains("experiments")) {
																																																					myView.setBackgroundColor(Color.parseColor("#99c17f21"));
																																																				} else {
																																																					myView.setBackgroundColor(Color.parseColor("#992858b9"));
																																																				}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}
				// Same reveal as for today's list: from the top centre, radius 0 up to the panel's
				// larger side.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					int cx = (myView.getLeft() + myView.getRight())/2;
					int cy = 0;
					Animator anim = ViewAnimationUtils.createCircularReveal(myView,
							cx,
							cy,
							0,
							Math.max(myView.getWidth(), myView.getHeight()));
					anim.setInterpolator(new AccelerateDecelerateInterpolator());
					myView.setVisibility(View.VISIBLE);
					anim.start();
				} else {
					myView.setVisibility(View.VISIBLE);
				}
			}
		});

		// The close button runs the same path as the back key when the panel is open.
		taskClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeTaskDetails();
			}
		});
	}

	/**
	 * Schedules AlarmReceiver to fire from now on, about every fifteen minutes, waking the device.
	 * It is called on every onCreate; because the PendingIntent matches, each call replaces the
	 * previous schedule.
	 */
	public void startAlarm() {
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The inexact repeat lets the system batch wake-ups.
		long interval = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

		// The first trigger time is now, so the receiver runs soon after scheduling.
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval, pendingIntent);
	}

	/**
	 * Hides the details panel with the reverse of the opening reveal, shrinking from the larger
	 * side to 0 at the top centre. The view is set invisible only when the animation ends, so the
	 * shrink stays visible. taskOpen is cleared at once, so the back key exits even while the
	 * animation runs.
	 */
	private void closeTaskDetails() {
		final LinearLayout myView = (LinearLayout) findViewById(R.id.taskDetails);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			int cx = (myView.getLeft() + myView.getRight()) / 2;
			int cy = 0;
			int finalRadius = Math.max(myView.getWidth(), myView.getHeight());
			Animator anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, finalRadius, 0);
			anim.setInterpolator(new AccelerateDecelerateInterpolator());
			anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					myView.setVisibility(View.INVISIBLE);
				}
			});
			anim.start();
		} else {
			myView.setVisibility(View.INVISIBLE);
		}
		taskOpen = false;
	}

	/**
	 * The back key closes an open details panel first; only when no panel is open does it finish
	 * the activity.
	 */
	@Override
	public void onBackPressed() {
		if(taskOpen){
			closeTaskDetails();
		} else {
			finish();
		}
	}

	/**
	 * New cursors and adapters for both lists, with the heights recalculated because the row
	 * counts may have changed. The cursors of the adapters being replaced are closed.
	 */
	private void refreshList() {
		// Closes the old cursors before the adapters holding them are replaced.
		tAdapter.getCursor().close();
		fAdapter.getCursor().close();
		// Uses the shared whereClause, orderBy and argument fields, so both lists show non-removed
		// rows ordered by priority, highest first.
		cursor = taskDB.query(dbTable, null, whereClause, whereArgs, null,
				null, orderBy);
		tAdapter = new TaskCursorAdapter(getApplicationContext(), cursor);
		taskList.setAdapter(tAdapter);
		setListViewHeightBasedOnChildren(taskList);
		cursorTommorrow = taskDB.query(dbTable, null, whereClause,
				whereArgsTommorrow, null, null, orderBy);
		fAdapter = new FutureTaskCursorAdapter(getApplicationContext(),
				cursorTommorrow);
		taskListTommorrow.setAdapter(fAdapter);
		setListViewHeightBasedOnChildren(taskListTommorrow);
	}

	/* This function uses the inbuilt voice recognizer of the phone */
	public void speakToMe() {
		// Free-form model for dictated task text. The result arrives in onActivityResult under
		// VOICE_RECOGNITION_REQUEST.
		Intent speakIntent = new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		speakIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// The offline prompt depends on the connectivity value stored in onCreate.
		if (isInternetPresent == false) {
			speakIntent.putExtra(RecognizerIntent.EXTRA_PROMPT,
					"Offline mode is not recommended");
		}
		// startActivityForResult throws when no activity can handle speech recognition; the catch
		// turns that into a toast.
		try {
			startActivityForResult(speakIntent, VOICE_RECOGNITION_REQUEST);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Oops! Voice engine not available", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Takes the first recognised phrase, capitalises its first letter and puts it into the field
	 * chosen by the voice flag that is set. A cancelled or failed request leaves the fields and
	 * flags unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == VOICE_RECOGNITION_REQUEST
				&& resultCode == RESULT_OK) {
			ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			String firstMatch = matches.get(0);
			String fixedText = String
					.valueOf(firstMatch.charAt(0)).toUpperCase()
					+ firstMatch.substring(1);
			if (voiceTask) {
				taskDesc.setText(fixedText);
				voiceTask = false;
			} else if (voiceSubtask) {
				subtaskDesc.setText(fixedText);
				voiceSubtask = false;
			} else if (voiceNote) {
				taskNotes.setText(fixedText);
				voiceNote = false;
			}
		}
	}

	/**
	 * Posts one notification for today's highest-priority pending task, with the time left and a
	 * Done action. It reassigns and closes the shared cursor field but never touches the cursors
	 * held by the adapters. With no pending task today, nothing is posted.
	 */
	private void generateNotification() {
		String whereClause = "DATE = ? AND STATUS = ?";
		String[] whereArgs = new String[] { formattedDate, "pending" };
		String orderBy = DatabaseManager.PRIORITY + " DESC";
		cursor = taskDB.query(dbTable, null, whereClause, whereArgs, null,
				null, orderBy);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			long currentTaskID = cursor.getInt(cursor
					.getColumnIndex(DatabaseManager.UID));
			String taskDetails = cursor.getString(cursor
					.getColumnIndex(DatabaseManager.TASK));
			int taskHours = cursor.getInt(cursor
					.getColumnIndex(DatabaseManager.TIME_IN_HOURS));
			// A task without a time counts as due at midnight, so its time left runs to the end of
			// the day.
			if (taskHours == 0) {
				taskHours = 1440;
			}
			// Integer division truncates toward zero. For example, due 1020 at 870 gives 150, so 2
			// h 30 min, "2 hrs 30 mins remaining". Due 840 at 870 gives -30, so 0 h and -30 min,
			// "Running 30 mins late". -90 gives -1 h -30 min, "Running 1 hrs 30 mins late".
			int currentTimeLeft =  taskHours - realCurrentTime;
			int hoursLeft = currentTimeLeft / 60;
			int minutesLeft = currentTimeLeft % 60;
			String remainingTime;
			// A zero hour part with negative minutes means the task is less than an hour late.
			if (hoursLeft == 0) {
				if (minutesLeft < 0) {
					remainingTime = "Running " + Math.abs(minutesLeft)
							+ " mins late";
				} else {
					remainingTime = minutesLeft + " mins remaining";
				}
			} else if (hoursLeft == 1) {
				remainingTime = hoursLeft + " hr " + minutesLeft
						+ " mins remaining";
			} else if (hoursLeft < 0) {
				remainingTime = "Running " + Math.abs(hoursLeft) + " hrs "
						+ Math.abs(minutesLeft) + " mins late";
			} else {
				remainingTime = hoursLeft + " hrs " + minutesLeft
						+ " mins remaining";
			}
			// Tapping the notification opens this activity; FLAG_UPDATE_CURRENT updates an
			// existing matching PendingIntent instead of creating another.
			Intent intent = new Intent(this, MainActivity.class);
			PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			// The Done action sends the task's id to MarkDone. FLAG_CANCEL_CURRENT replaces any
			// earlier PendingIntent, so the id extra is always the current one.
			Intent intentDone = new Intent(getApplicationContext(), MarkDone.class);
			intentDone.putExtra("taskID", currentTaskID);
			PendingIntent pDoneIntent = PendingIntent.getBroadcast(
					getApplicationContext(), 0, intentDone, PendingIntent.FLAG_CANCEL_CURRENT);

			Notification notification = new Notification.Builder(this)
					.setSmallIcon(R.drawable.notification).addAction(R.drawable.done_grey, "Done", pDoneIntent)
					.setWhen(System.currentTimeMillis()).setContentTitle(taskDetails).setContentText(remainingTime)
					.setContentIntent(pIntent).getNotification();
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// A fixed notification id, so each call replaces the one notification instead of
			// adding more.
			notificationManager.notify(R.string.app_name, notification);
		}
		cursor.close();
	}

	/**
	 * Copies today's remaining calendar events into the table. Each instance from now to 23:59:59
	 * today, ordered by start time, becomes a pending task unless a row with the same title and
	 * date already exists. If anything was read, the method reranks, shows today's pending tasks
	 * and refreshes the notification.
	 */
	private void fetchFromCalendar() {
		// Title and start time of the current calendar instance
		String gTaskName;
		long scheduledMillis;

		// Create a connection to the device's calendar
		ContentResolver cr = getContentResolver();

		// Create a builder to hold the Uri data obtained from calendar
		Uri.Builder eventsUriBuilder = CalendarContract.Instances.CONTENT_URI
				.buildUpon();

		// Set the default time to now
		Time t = new Time();
		// The range starts at the current moment, so events that have already started today are
		// not imported.
		t.setToNow();
		// Create a range starting now
		long dtStart = t.toMillis(false);
		// Leave the day the same, but set time to 11:59:59pm
		t.set(59, 59, 23, t.monthDay, t.month, t.year);
		// Create a range till 11:59:59pm of today
		long dtEnd = t.toMillis(false);

		// Store the range in the uri builder
		ContentUris.appendId(eventsUriBuilder, dtStart);
		// Instances URIs take the range as two appended millisecond values, start first.
		ContentUris.appendId(eventsUriBuilder, dtEnd);

		// Get the uri with the range included
		Uri eventsUri = eventsUriBuilder.build();

		// Get a cursor pointing to the instances of the events in the above
		// range
		Cursor gCursor = cr.query(eventsUri, null, null, null,
				CalendarContract.Instances.DTSTART + " ASC");

		// The count guard keeps the do-while from reading a row when no events fall in the range.
		if (gCursor.getCount() > 0) {
			gCursor.moveToFirst();
			do {
				gTaskName = gCursor.getString(gCursor
						.getColumnIndex("TITLE"));
				// An event with no title gives no task.
				if (gTaskName == null) {
					// In a do-while, continue jumps to the loop condition, so the cursor still
					// advances to the next event.
					continue;
				}
				scheduledMillis = gCursor
						.getLong(gCursor
								.getColumnIndex("DTSTART"));

				// This formatted string is only printed.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"dd:MM:yy:HH:mm:ss");
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(scheduledMillis);
				String formattedTime = formatter.format(calendar.getTime());
				System.out.println(formattedTime);
				int scheduledHour = calendar.get(Calendar.HOUR_OF_DAY);
				int scheduledMinutes = calendar.get(Calendar.MINUTE);
				// Minutes since midnight of the event start; for example, 09:15 gives 9 * 60 + 15
				// = 555. This uses the same scale as timeInHours in typed tasks.
				int realScheduledMins = (scheduledHour * 60) + scheduledMinutes;

				ContentValues values = new ContentValues();
				// Titles ending in "birthday" become "Wish <text before the first apostrophe>
				// happy birthday" with importance 5. Without an apostrophe the whole title is kept.
				if (gTaskName.endsWith("birthday")) {
					// For example, "Mum's birthday" becomes "Wish Mum happy birthday"; a title
					// with no apostrophe is used whole.
					int apostrophe = gTaskName.indexOf("'");
					String cleanName = apostrophe >= 0 ? gTaskName.substring(0,
							apostrophe) : gTaskName;
					String cleanTitle = "Wish " + cleanName + " happy birthday";
					// The existence check ignores STATUS, so a done or removed imported task with
					// the same title and date is not inserted again.
					String whereClause = "DATE = ? AND "
							+ DatabaseManager.TASK + " = ?";
					String[] whereArgs = new String[] { formattedDate,
							cleanTitle };
					String orderBy = DatabaseManager.PRIORITY + " DESC";
					cursor = taskDB.query(dbTable, null, whereClause, whereArgs, null,
							null, orderBy);
					if (cursor.getCount() == 0) {
						values.put(DatabaseManager.TASK, cleanTitle);
						values.put(DatabaseManager.IMPORTANCE, 5);
						// No time is stored, so ranking and the notification treat the greeting as
						// due at midnight; its factor of "1" is kept as text and parsed by
						// rankTasks.
						values.put(DatabaseManager.TIME_IN_HOURS, 0);
						values.put(DatabaseManager.TIME_FACTOR, "1");
						values.put(DatabaseManager.DATE, formattedDate);
						values.put(DatabaseManager.PRIORITY, 1);
						values.put(DatabaseManager.STATUS, "pending");
						taskDB.insert(dbTable, null, values);
					}
					cursor.close();
				} else {
					String whereClause = "DATE = ? AND "
							+ DatabaseManager.TASK + " = ?";
					String[] whereArgs = new String[] { formattedDate,
							gTaskName };
					String orderBy = DatabaseManager.PRIORITY + " DESC";
					Cursor checkCursor = taskDB.query(dbTable, null, whereClause, whereArgs, null,
							null, orderBy);
					// Other events are stored with importance 4, their start time in minutes and
					// factor "0.5", the same factor "at" gives typed tasks.
					if (checkCursor.getCount() == 0) {
						values.put(DatabaseManager.TASK, gTaskName);
						values.put(DatabaseManager.IMPORTANCE, 4);
						values.put(DatabaseManager.TIME_IN_HOURS,
								realScheduledMins);
						values.put(DatabaseManager.TIME_FACTOR, "0.5");
						values.put(DatabaseManager.DATE, formattedDate);
						values.put(DatabaseManager.PRIORITY, 1);
						values.put(DatabaseManager.STATUS, "pending");
						taskDB.insert(dbTable, null, values);
					}
					checkCursor.close();
				}
			} while (gCursor.moveToNext());
			// Reranking runs before the query so the new rows are ordered correctly. This list
			// shows pending rows only, and onCreate later replaces it with its own non-removed
			// query.
			rankTasks();
			String whereClause = "DATE = ? AND STATUS = ?";
			String[] whereArgs = new String[] { formattedDate, "pending" };
			String orderBy = DatabaseManager.PRIORITY + " DESC";
			cursor = taskDB.query(dbTable, null, whereClause, whereArgs, null,
					null, orderBy);
			tAdapter = new TaskCursorAdapter(getApplicationContext(), cursor);
			taskList.setAdapter(tAdapter);
			setListViewHeightBasedOnChildren(taskList);
			generateNotification();
		}
		gCursor.close();
	}

	/**
	 * Removal only sets STATUS to "removed": the row stays, both lists filter it out, and the
	 * calendar import still finds it by title. After that the details panel is closed, the lists
	 * are rebuilt, and the notification is cleared and posted again for whichever task is now top.
	 */
	private void deleteTask(long id) {
		ContentValues values = new ContentValues();
		values.put(DatabaseManager.STATUS, "removed");
		taskDB.update(dbTable, values, "_id=" + id, null);
		closeTaskDetails();
		refreshList();
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		generateNotification();
	}

	/**
	 * Subtasks are deleted outright rather than marked removed.
	 */
	private void deleteSubtask(long id) {
		taskDB.delete(dbTable, "_id=" + id, null);
	}

	/**
	 * A done task gets priority 0, so it sorts below any pending task with a positive priority.
	 * rankTasks is not called, because it updates pending rows only.
	 */
	private void markAsDone(long id) {
		ContentValues values = new ContentValues();
		values.put(DatabaseManager.STATUS, "done");
		values.put(DatabaseManager.PRIORITY, 0);
		taskDB.update(dbTable, values, "_id=" + id, null);
		refreshList();
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		generateNotification();
	}

	/**
	 * The priority is zeroed and then recomputed by rankTasks if the task is dated today; a task
	 * dated tomorrow keeps 0.
	 */
	private void markAsPending(long id) {
		ContentValues values = new ContentValues();
		values.put(DatabaseManager.STATUS, "pending");
		values.put(DatabaseManager.PRIORITY, 0);
		taskDB.update(dbTable, values, "_id=" + id, null);
		rankTasks();
		refreshList();
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		generateNotification();
	}

	/**
	 * Subtasks have only a status; no ranking or notification update follows.
	 */
	private void markSubtaskAsDone(long id) {
		ContentValues values = new ContentValues();
		values.put(DatabaseManager.STATUS, "done");
		taskDB.update(dbTable, values, "_id=" + id, null);
	}

	private void markSubtaskAsPending(long id) {
		ContentValues values = new ContentValues();
		values.put(DatabaseManager.STATUS, "pending");
		taskDB.update(dbTable, values, "_id=" + id, null);
	}

	// Resizes the list view so that all of its rows are shown
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// With no adapter there is nothing to measure, so the list keeps its current height.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		// Each row is measured with the list's width and an unspecified height, and one row view
		// is reused for all positions. The total is the sum of the rows plus a divider between
		// each pair; for example, three 120-pixel rows with 2-pixel dividers give 360 + 4 = 364.
		int totalHeight = 0;
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				View.MeasureSpec.UNSPECIFIED);
		View view = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			view = listAdapter.getView(i, view, listView);
			// Only the first inflated view gets layout params; the same view is reused for later
			// positions, so they keep them.
			if (i == 0)
				view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,
						ViewGroup.LayoutParams.WRAP_CONTENT));

			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();

		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	// Extracts the time and time factor from the task input
	private void fetchParameters(String operandString) {
		// Splits the text on single spaces and scans left to right; the first time expression
		// found wins. Two forms are recognised: a number followed by a separate am/pm word ("5
		// pm", "5:30 p.m."), and a joined token from "12am" to "11pm". The time goes to
		// timeInHours in minutes since midnight, the keyword before it sets timeFactor, and the
		// rest of the text is appended to cleanTask.
		String tasks[] = operandString.split(" ");
		int pos;

		loop: for (int i = 0; i < tasks.length; i++) {
			// The regex accepts digits with an optional colon and more digits. For example, in
			// "Meet team at 5:30 pm today", "pm" is found at index 4 after "5:30", the hour
			// becomes 17, so 17 * 60 + 30 = 1050. "at" then gives factor 0.5, and cleanTask
			// becomes "Meet team today ".
			if ((tasks[i].equalsIgnoreCase("am")
					|| tasks[i].equalsIgnoreCase("a.m."))
					&& i > 0 && tasks[i - 1].matches("\\d+(:\\d+)?")) {
				pos = i;
				if (tasks[pos - 1].contains(":")) {
					String newTime = tasks[pos - 1].substring(0,
							tasks[pos - 1].indexOf(':'));
					String newTimeMins = tasks[pos - 1].substring(tasks[pos - 1]
							.indexOf(':') + 1);
					int time = Integer.parseInt(newTime);
					// With a colon, a 12 o'clock am hour becomes 0, so "12:15 am" gives 15.
					// Without a colon, the branch below makes "12 am" give 24 * 60 = 1440, the
					// same value as the joined "12am".
					if (time == 12) {
						time = 0;
					}
					int mins = Integer.parseInt(newTimeMins);
					int totalTime = (time * 60) + mins;
					timeInHours = totalTime;
				} else {
					int time = Integer.parseInt(tasks[pos - 1]);
					if (time == 12) {
						time = 24;
					}
					int totalTime = time * 60;
					timeInHours = totalTime;
				}
				// The word before the number sets the factor. A time that opens the text has no
				// such word, and the factor is left as it is.
				if (pos > 1 && (tasks[pos - 2].equalsIgnoreCase("at")
						|| tasks[pos - 2].equalsIgnoreCase("on"))) {
					timeFactor = 0.5;
				} else if (pos > 1 && tasks[pos - 2].equalsIgnoreCase("by")) {
					timeFactor = 2.0;
				} else if (pos > 1 && tasks[pos - 2].equalsIgnoreCase("within")) {
					timeFactor = 2.01;
				} else if (pos > 1 && tasks[pos - 2].equalsIgnoreCase("before")) {
					timeFactor = 2.02;
				}
				// Words from index pos-2 to pos are left out, so the word before the number is
				// dropped whether or not it is a keyword, and each kept word gets a trailing
				// space.
				for (int j = 0; j < pos - 2; j++) {
					cleanTask = cleanTask + tasks[j] + " ";
				}
				for (int k = pos + 1; k < tasks.length; k++) {
					cleanTask = cleanTask + tasks[k] + " ";
				}
				// Marks that a time was found so the fallback at the end does not overwrite
				// cleanTask and timeInHours.
				flagCheck = true;
				break loop;
			} else if ((tasks[i].equalsIgnoreCase("pm")
					|| tasks[i].equalsIgnoreCase("p.m."))
					&& i > 0 && tasks[i - 1].matches("\\d+(:\\d+)?")) {
				pos = i;
				if (tasks[pos - 1].contains(":")) {
					String newTime = tasks[pos - 1].substring(0,
							tasks[pos - 1].indexOf(':'));
					String newTimeMins = tasks[pos - 1].substring(tasks[pos - 1]
							.indexOf(':') + 1);
					int time = Integer.parseInt(newTime);
					// For pm, 12 stays 12 and other hours gain 12; for example, "12:30 pm" gives
					// 750 and "3 pm" gives 900.
					if (time == 12) {
						time = 12;
					} else {
						time += 12;
					}
					int mins = Integer.parseInt(newTimeMins);
					int totalTime = (time * 60) + mins;
					timeInHours = totalTime;
				} else {
					int time = Integer.parseInt(tasks[pos - 1]);
					if (time == 12) {
						time = 12;
					} else {
						time += 12;
					}
					int totalTime = time * 60;
					timeInHours = totalTime;
				}
				if (pos > 1 && (tasks[pos - 2].equalsIgnoreCase("at")
						|| tasks[pos - 2].equalsIgnoreCase("on"))) {
					timeFactor = 0.5;
				} else if (pos > 1 && tasks[pos - 2].equalsIgnoreCase("by")) {
					timeFactor = 2.0;
				} else if (pos > 1 && tasks[pos - 2].equalsIgnoreCase("within")) {
					timeFactor = 2.01;
				} else if (pos > 1 && tasks[pos - 2].equalsIgnoreCase("before")) {
					timeFactor = 2.02;
				}
				// The same word removal as for am: everything from two words before the am/pm word
				// up to it is left out.
				for (int j = 0; j < pos - 2; j++) {
					cleanTask = cleanTask + tasks[j] + " ";
				}
				for (int k = pos + 1; k < tasks.length; k++) {
					cleanTask = cleanTask + tasks[k] + " ";
				}
				flagCheck = true;
				break loop;
			} else if (tasks[i].equalsIgnoreCase("12am")) {
				timeInHours = 1440;
				pos = i;
				if (pos > 0 && (tasks[pos - 1].equalsIgnoreCase("at")
						|| tasks[pos - 1].equalsIgnoreCase("on"))) {
					timeFactor = 0.5;
				} else if (pos > 0 && tasks[pos - 1].equalsIgnoreCase("by")) {
					timeFactor = 2.0;
				}
				// For joined tokens only the one word before the time is left out, since there is
				// no separate number word.
				for (int j = 0; j < pos - 1; j++) {
					cleanTask = cleanTask + tasks[j] + " ";
				}
				for (int k = pos + 1; k < tasks.length; k++) {
					cleanTask = cleanTask + tasks[k] + " ";
				}
				flagCheck = true;
				break loop;
			} else if (tasks[i].equalsIgnoreCase("1am")) {
				// The joined hourly tokens below follow the same pattern, each mapped to its hour
				// times 60 in 24-hour terms; for example, "1am" gives 60 and "7pm" gives 19 * 60 =
				// 1140.
				timeInHours = 60;
				pos = i;
				if (pos > 0 && (tasks[pos - 1].equalsIgnoreCase("at")
						|| tasks[pos - 1].equalsIgnoreCase("on"))) {
					timeFactor = 0.5;
				} else if (pos > 0 && tasks[pos - 1].equalsIgnoreCase("by")) {
					timeFactor = 2.0;
				}
				for (int j = 0; j < pos - 1; j++) {
					cleanTask = cleanTask + tasks[j] + " ";
				}
				for (int k = pos + 1; k < tasks.length; k++) {
					cleanTask = cleanTask + tasks[k] + " ";
				}
				flagCheck = true;
				break loop;
			} else if (tasks[i].equalsIgnoreCase("2am")) {
				timeInHours = 120;
				pos = i;
				if (pos > 0 && (tasks[pos - 1].equalsIgnoreCase("at")
						|| tasks[pos - 1].equalsIgnoreCase("on"))) {
					timeFactor = 0.5;
				} else if (pos > 0 && tasks[pos - 1].equalsIgnoreCase("by")) {
					timeFactor = 2.0;
				}
				for (int j = 0; j < pos - 1; j++) {
					cleanTask = cleanTask + tasks[j] + " ";
				}
				for (int k = pos + 1; k < tasks.length; k++) {
					cleanTask = cleanTask + tasks[k] + " ";
				}
				flagCheck = true;
				break loop;
			} else if (tasks[i].equalsIgnoreCase("3am")) {
				timeInHours = 180;
				pos = i;
				if (pos > 0 && (tasks[pos - 1].equalsIgnoreCase("at")
						|| tasks[pos - 1].equalsIgnoreCase("on"))) {
					timeFactor = 0.5;
				} else if (pos > 0 && tasks[pos - 1].equalsIgnoreCase("by")) {
					timeFactor = 2.0;
				}
				for (int j = 0; j < pos - 1; j++) {
					cleanTask = cleanTask + tasks[j] + " ";
				}
				for (int k = pos + 1; k < tasks.length; k++) {
					cleanTask = cleanTask + tasks[k] + " ";
				}
				flagCheck = true;
				break loop;
			} else if (tasks[i].equalsIgnoreCase("4am")) {
				timeInHours = 240;
				pos = i;
				if (pos > 0 && (tasks[pos - 1].equalsIgnoreCase("at")
						|| tasks[pos - 1].equalsIgnoreCase("on"))) {
					timeFactor = 0.5;
				} else if (pos > 0 && tasks[pos - 1].equalsIgnoreCase("by")) {
					timeFactor = 2.0;
				}
				for (int j = 0; j < pos - 1; j++) {
					cleanTask = cleanTask + tasks[j] + " ";
				}
				for (int k = pos + 1; k < tasks.length; k++) {
					cleanTask = cleanTask + tasks[k] + " ";
				}
				flagCheck = true;
				break loop;
			} else if (tasks[i].equalsIgnoreCase("5am")) {
				timeInHours = 300;
				pos = i;
				if (pos > 0 && (tasks[pos - 1].equalsIgnoreCase("at")
						|| tasks[pos - 1].equalsIgnoreCase("on"))) {
					timeFactor = 0.5;
				} else if (pos > 0 && tasks[pos - 1].equalsIgnoreCase("by")) {
					timeFactor = 2.0;
				}
				for (int j = 0; j < pos - 1; j++) {
					cleanTask = cleanTask + tasks[j] + " ";
				}
				for (int k = pos + 1; k < tasks.length; k++) {
					cleanTask = cleanTask + tasks[k] + " ";
				}
				flagCheck = true;
				break loop;
			} else if (tasks[i].equalsIgnoreCase("6am")) {
				timeInHours = 360;
				pos = i;
				if (pos > 0 && (tasks[pos - 1].equalsIgnoreCase("at")
						|| tasks[pos - 1].equalsIgnoreCase("on"))) {
					timeFactor = 0.5;
				} else if (pos > 0 && tasks[pos - 1].equalsIgnoreCase("by")) {
					timeFactor = 2.0;
				}
				for (int j = 0; j < pos - 1; j++) {
					cleanTask = cleanTask + tasks[j] + " ";
				}
				for (int k = pos + 1; k < tasks.length; k++) {
					cleanTask = cleanTask + tasks[k] + " ";
				}
				flagCheck = true;
				break loop;
			} else if (tasks[i].equalsIgnoreCase("7am")) {
				timeInHours = 420;
				pos = i;
				if (pos > 0 && (tasks[pos - 1].equalsIgnoreCase("at")
						|| tasks[pos - 1].equalsIgnoreCase("on"))) {
					timeFactor = 0.5;
				} else if (pos > 0 && tasks[pos - 1].equalsIgnoreCase("by")) {
					timeFactor = 2.0;
				}
				for (int j = 0; j < pos - 1; j++) {
					cleanTask = cleanTask + tasks[j] + " ";
				}
				for (int k = pos + 1; k < tasks.length; k++) {
					cleanTask = cleanTask + tasks[k] + " ";
				}
				flagCheck = true;
				break loop;
			} else if (tasks[i].equalsIgnoreCase("8am")) {
				timeInHours = 480;
				pos = i;
				if (pos > 0 && (tasks[pos - 1].equalsIgnoreCase("at")
						|| tasks[pos - 1].equalsIgnoreCase("on"))) {
					timeFactor = 0.5;
				} else if (pos > 0 && tasks[pos - 1].equalsIgnoreCase("by")) {
					timeFactor = 2.0;
				}
				for (int j = 0; j < pos - 1; j++) {
					cleanTask = cleanTask + tasks[j] + " ";
				}
				for (int k = pos + 1; k < tasks.length; k++) {
					cleanTask = cleanTask + tasks[k] + " ";
				}
				flagCheck = true;
				break loop;
			} else if (tasks[i].equalsIgnoreCase("9am")) {
				timeInHours = 540;
				pos = i;
				if (pos > 0 && (tasks[pos - 1].equalsIgnoreCase("at")
						|| tasks[pos - 1].equalsIgnoreCase("on"))) {
					timeFactor = 0.5;
				} else if (pos > 0 && tasks[pos - 1].equalsIgnoreCase("by")) {
					timeFactor = 2.0;
				}
				for (int j = 0; j < pos - 1; j++) {
					cleanTask = cleanTask + tasks[j] + " ";
				}
				for (int k = pos + 1; k < tasks.length; k++) {
					cleanTask = cleanTask + tasks[k] + " ";
				}
				flagCheck = true;
				break loop;
			} else if (tasks[i].equalsIgnoreCase("10am")) {
				timeInHours = 600;
				pos = i;
				if (pos > 0 && (tasks[pos - 1].equalsIgnoreCase("at")
						|| tasks[pos - 1].equalsIgnoreCase("on"))) {
					timeFactor = 0.5;
				} else if (pos > 0 && tasks[pos - 1].equalsIgnoreCase("by")) {
					timeFactor = 2.0;
				}
				for (int j = 0; j < pos - 1; j++) {
					cleanTask = cleanTask + tasks[j] + " ";
				}
				for (int k = pos + 1; k < tasks.length; k++) {
					cleanTask = cleanTask + tasks[k] + " ";
				}
				flagCheck = true;
				break loop;
			} else if (tasks[i].equalsIgnoreCase("11am")) {
				timeInHours = 660;
				pos = i;
				if (pos > 0 && (tasks[pos - 1].equalsIgnoreCase("at")
						|| tasks[pos - 1].equalsIgnoreCase("on"))) {
					timeFactor = 0.5;
				} else if (pos > 0 && tasks[pos - 1].equalsIgnoreCase("by")) {
					timeFactor = 2.0;
				}
				for (int j = 0; j < pos - 1; j++) {
					cleanTask = cleanTask + tasks[j] + " ";
				}
				for (int k = pos + 1; k < tasks.length; k++) {
					cleanTask = cleanTask + tasks[k] + " ";
				}
				flagCheck = true;
				break loop;
			} else if (tasks[i].equalsIgnoreCase("12pm")) {
				// "12pm" is noon: 12 * 60 = 720.
				timeInHours = 720;
				pos = i;
				if (pos > 0 && (tasks[pos - 1].equalsIgnoreCase("at")
						|| tasks[pos - 1].equalsIgnoreCase("on"))) {
					timeFactor = 0.5;
				} else if (pos > 0 && tasks[pos - 1].equalsIgnoreCase("by")) {
					timeFactor = 2.0;
				}
				for (int j = 0; j < pos - 1; j++) {
					cleanTask = cleanTask + tasks[j] + " ";
				}
				for (int k = pos + 1; k < tasks.length; k++) {
					cleanTask = cleanTask + tasks[k] + " ";
				}
				flagCheck = true;
				break loop;
			} else if (tasks[i].equalsIgnoreCase("1pm")) {
				timeInHours = 780;
				pos = i;
				if (pos > 0 && (tasks[pos - 1].equalsIgnoreCase("at")
						|| tasks[pos - 1].equalsIgnoreCase("on"))) {
					timeFactor = 0.5;
				} else if (pos > 0 && tasks[pos - 1].equalsIgnoreCase("by")) {
					timeFactor = 2.0;
				}
				for (int j = 0; j < pos - 1; j++) {
					cleanTask = cleanTask + tasks[j] + " ";
				}
				for (int k = pos + 1; k < tasks.length; k++) {
					cleanTask = cleanTask + tasks[k] + " ";
				}
				flagCheck = true;
				break loop;
			} else if (tasks[i].equalsIgnoreCase("2pm")) {
				timeInHours = 840;
				pos = i;
				if (pos > 0 && (tasks[pos - 1].equalsIgnoreCase("at")
						|| tasks[pos - 1].equalsIgnoreCase("on"))) {
					timeFactor = 0.5;
				} else if (pos > 0 && tasks[pos - 1].equalsIgnoreCase("by")) {
					timeFactor = 2.0;
				}
				for (int j = 0; j < pos - 1; j++) {
					cleanTask = cleanTask + tasks[j] + " ";
				}
				for (int k = pos + 1; k < tasks.length; k++) {
					cleanTask = cleanTask + tasks[k] + " ";
				}
				flagCheck = true;
				break loop;
			} else if (tasks[i].equalsIgnoreCase("3pm")) {
				timeInHours = 900;
				pos = i;
				if (pos > 0 && (tasks[pos - 1].equalsIgnoreCase("at")
						|| tasks[pos - 1].equalsIgnoreCase("on"))) {
					timeFactor = 0.5;
				} else if (pos > 0 && tasks[pos - 1].equalsIgnoreCase("by")) {
					timeFactor = 2.0;
				}
				for (int j = 0; j < pos - 1; j++) {
					cleanTask = cleanTask + tasks[j] + " ";
				}
				for (int k = pos + 1; k < tasks.length; k++) {
					cleanTask = cleanTask + tasks[k] + " ";
				}
				flagCheck = true;
				break loop;
			} else if (tasks[i].equalsIgnoreCase("4pm")) {
				timeInHours = 960;
				pos = i;
				if (pos > 0 && (tasks[pos - 1].equalsIgnoreCase("at")
						|| tasks[pos - 1].equalsIgnoreCase("on"))) {
					timeFactor = 0.5;
				} else if (pos > 0 && tasks[pos - 1].equalsIgnoreCase("by")) {
					timeFactor = 2.0;
				}
				for (int j = 0; j < pos - 1; j++) {
					cleanTask = cleanTask + tasks[j] + " ";
				}
				for (int k = pos + 1; k < tasks.length; k++) {
					cleanTask = cleanTask + tasks[k] + " ";
				}
				flagCheck = true;
				break loop;
			} else if (tasks[i].equalsIgnoreCase("5pm")) {
				timeInHours = 1020;
				pos = i;
				if (pos > 0 && (tasks[pos - 1].equalsIgnoreCase("at")
						|| tasks[pos - 1].equalsIgnoreCase("on"))) {
					timeFactor = 0.5;
				} else if (pos > 0 && tasks[pos - 1].equalsIgnoreCase("by")) {
					timeFactor = 2.0;
				}
				for (int j = 0; j < pos - 1; j++) {
					cleanTask = cleanTask + tasks[j] + " ";
				}
				for (int k = pos + 1; k < tasks.length; k++) {
					cleanTask = cleanTask + tasks[k] + " ";
				}
				flagCheck = true;
				break loop;
			} else if (tasks[i].equalsIgnoreCase("6pm")) {
				timeInHours = 1080;
				pos = i;
				if (pos > 0 && (tasks[pos - 1].equalsIgnoreCase("at")
						|| tasks[pos - 1].equalsIgnoreCase("on"))) {
					timeFactor = 0.5;
				} else if (pos > 0 && tasks[pos - 1].equalsIgnoreCase("by")) {
					timeFactor = 2.0;
				}
				for (int j = 0; j < pos - 1; j++) {
					cleanTask = cleanTask + tasks[j] + " ";
				}
				for (int k = pos + 1; k < tasks.length; k++) {
					cleanTask = cleanTask + tasks[k] + " ";
				}
				flagCheck = true;
				break loop;
			} else if (tasks[i].equalsIgnoreCase("7pm")) {
				timeInHours = 1140;
				pos = i;
				if (pos > 0 && (tasks[pos - 1].equalsIgnoreCase("at")
						|| tasks[pos - 1].equalsIgnoreCase("on"))) {
					timeFactor = 0.5;
				} else if (pos > 0 && tasks[pos - 1].equalsIgnoreCase("by")) {
					timeFactor = 2.0;
				}
				for (int j = 0; j < pos - 1; j++) {
					cleanTask = cleanTask + tasks[j] + " ";
				}
				for (int k = pos + 1; k < tasks.length; k++) {
					cleanTask = cleanTask + tasks[k] + " ";
				}
				flagCheck = true;
				break loop;
			} else if (tasks[i].equalsIgnoreCase("8pm")) {
				timeInHours = 1200;
				pos = i;
				if (pos > 0 && (tasks[pos - 1].equalsIgnoreCase("at")
						|| tasks[pos - 1].equalsIgnoreCase("on"))) {
					timeFactor = 0.5;
				} else if (pos > 0 && tasks[pos - 1].equalsIgnoreCase("by")) {
					timeFactor = 2.0;
				}
				for (int j = 0; j < pos - 1; j++) {
					cleanTask = cleanTask + tasks[j] + " ";
				}
				for (int k = pos + 1; k < tasks.length; k++) {
					cleanTask = cleanTask + tasks[k] + " ";
				}
				flagCheck = true;
				break loop;
			} else if (tasks[i].equalsIgnoreCase("9pm")) {
				timeInHours = 1260;
				pos = i;
				if (pos > 0 && (tasks[pos - 1].equalsIgnoreCase("at")
						|| tasks[pos - 1].equalsIgnoreCase("on"))) {
					timeFactor = 0.5;
				} else if (pos > 0 && tasks[pos - 1].equalsIgnoreCase("by")) {
					timeFactor = 2.0;
				}
				for (int j = 0; j < pos - 1; j++) {
					cleanTask = cleanTask + tasks[j] + " ";
				}
				for (int k = pos + 1; k < tasks.length; k++) {
					cleanTask = cleanTask + tasks[k] + " ";
				}
				flagCheck = true;
				break loop;
			} else if (tasks[i].equalsIgnoreCase("10pm")) {
				timeInHours = 1320;
				pos = i;
				if (pos > 0 && (tasks[pos - 1].equalsIgnoreCase("at")
						|| tasks[pos - 1].equalsIgnoreCase("on"))) {
					timeFactor = 0.5;
				} else if (pos > 0 && tasks[pos - 1].equalsIgnoreCase("by")) {
					timeFactor = 2.0;
				}
				for (int j = 0; j < pos - 1; j++) {
					cleanTask = cleanTask + tasks[j] + " ";
				}
				for (int k = pos + 1; k < tasks.length; k++) {
					cleanTask = cleanTask + tasks[k] + " ";
				}
				flagCheck = true;
				break loop;
			} else if (tasks[i].equalsIgnoreCase("11pm")) {
				timeInHours = 1380;
				pos = i;
				if (pos > 0 && (tasks[pos - 1].equalsIgnoreCase("at")
						|| tasks[pos - 1].equalsIgnoreCase("on"))) {
					timeFactor = 0.5;
				} else if (pos > 0 && tasks[pos - 1].equalsIgnoreCase("by")) {
					timeFactor = 2.0;
				}
				for (int j = 0; j < pos - 1; j++) {
					cleanTask = cleanTask + tasks[j] + " ";
				}
				for (int k = pos + 1; k < tasks.length; k++) {
					cleanTask = cleanTask + tasks[k] + " ";
				}
				flagCheck = true;
				break loop;
			}
		}
		// With no time found, the whole text is the task and timeInHours is 0. timeFactor keeps
		// its current value, which the add handler resets to 1.0 after each add.
		if (flagCheck == false) {
			cleanTask = operandString;
			timeInHours = 0;
		}
	}

	// Sets the task importance from the selected radio button
	public void onRadioButtonClicked(View view) {
		// Only a checked event changes the importance, so selecting a button sets 1 to 5 and an
		// unchecked event leaves the value as it is.
		boolean checked = ((RadioButton) view).isChecked();

		switch (view.getId()) {
		case R.id.radioOne:
			if (checked)
				taskImportance = 1;
			break;
		case R.id.radioTwo:
			if (checked)
				taskImportance = 2;
			break;
		case R.id.radioThree:
			if (checked)
				taskImportance = 3;
			break;
		case R.id.radioFour:
			if (checked)
				taskImportance = 4;
			break;
		case R.id.radioFive:
			if (checked)
				taskImportance = 5;
			break;
		}
	}

	// Recomputes the priority of today's pending tasks
	private void rankTasks(){
		// Stores a new PRIORITY for each of today's pending rows, computed as importance * 5000 *
		// time factor / minutes left until the row's time, truncated to int. Done, removed and
		// tomorrow's rows are left unchanged. Every caller must run this before querying, because
		// the lists are ordered by the stored value.
		String whereClauseRank = "DATE = ? AND STATUS = ?";
		String[] whereArgsRank = new String[] { formattedDate, "pending" };
		cursor = taskDB.query(dbTable, null, whereClauseRank, whereArgsRank, null,
				null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				int taskId = cursor.getInt(cursor
						.getColumnIndex(DatabaseManager.UID));
				int taskImp = cursor.getInt(cursor
						.getColumnIndex(DatabaseManager.IMPORTANCE));
				// Used when TIME_FACTOR is missing or unparsable; a null or non-numeric string
				// throws inside parseDouble, the catch swallows it, and 0.5 stays.
				double timeFact = 0.5;
				try {
					timeFact = Double.parseDouble(cursor
							.getString(cursor
									.getColumnIndex(DatabaseManager.TIME_FACTOR)));
				} catch (Exception e) {

				}
				int taskHours = cursor.getInt(cursor
						.getColumnIndex(DatabaseManager.TIME_IN_HOURS));
				// A row without a time is treated as due at midnight, 1440 minutes.
				if (taskHours == 0) {
					taskHours = 1440;
				}
				// Uses realCurrentTime from onCreate, so every rank during one run of the activity
				// measures time left from that same moment.
				int timeLeft = taskHours - realCurrentTime;
				// A task past its time is as urgent as one due now.
				if (timeLeft < 0) {
					// With timeLeft 0, the double division by zero gives Infinity and the int cast
					// gives Integer.MAX_VALUE, putting the task at the top.
					timeLeft = 0;
				}
				// For example, importance 3, factor 0.5, due at 1020 and ranked at 870: 3 * 5000 *
				// 0.5 / 150 = 50. An untimed importance-1 task with factor 1.0 at 870 gives 5000 /
				// 570 = 8.77, stored as 8.
				int priority = (int) ((taskImp * 5000 * timeFact) / timeLeft);
				ContentValues values = new ContentValues();
				values.put(DatabaseManager.PRIORITY, priority);
				taskDB.update(dbTable, values, "_id=" + taskId,
						null);
				System.out.println("DB Updated");

			} while(cursor.moveToNext());
		}
		// Closes the cursor it opened in the shared field; the adapters hold their own cursors, so
		// they are not affected.
		cursor.close();
	}
}
