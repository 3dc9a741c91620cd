/*
 * Drives the app through whole user jobs in Robolectric, one test each. A test seeds rows or
 * calendar events, launches MainActivity, then types, taps, swipes or fires the 15-minute alarm
 * through AppTestBase's helpers. It then checks the rows shown, the stored values and the posted
 * notification. Every test relies on the base class putting local time between 2 and 3 pm, so a
 * time such as 11 pm is still ahead today. Expected orders follow importance × 5000 × time factor
 * ÷ minutes left, with overdue tasks ranked first.
 */
package com.dorrolin.ledoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

/** One test a job of shared/JOBS.md, run as a user runs it. */
public class JobsTest extends AppTestBase {

	@Test
	public void startShowsHelpHintsListsAndNotification() {
		// 20 × 60 = 1200 minutes with factor 0.5 is shown as "at 8 pm"; the calendar event starts
		// two hours from now.
		seed("Read a book", 20 * 60, "0.5", 3, "pending");
		event("Team meeting", 120);
		MainActivity activity = launch();
		// On a first launch the help screen and the importance and swipe hints all show.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.helpScreen).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.taskImportanceSign).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.swipeComplete).getVisibility());
		tap(activity, R.id.gotIt);
		assertEquals(View.GONE, activity.findViewById(R.id.helpScreen).getVisibility());
		// The imported event outranks the seeded task; only its name is compared, since its time
		// text depends on the clock.
		assertEquals("Team meeting", rows(activity, R.id.taskList).get(0).split("\\|")[0]);
		assertEquals("Read a book|at 8 pm", rows(activity, R.id.taskList).get(1));
		assertEquals(Collections.emptyList(), rows(activity, R.id.taskListTommorrow));
		assertEquals("Team meeting", title(notifications().get(0)));
		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms().get(0);
		// The repeating alarm's interval of 900000 ms is 15 minutes.
		assertEquals(900000, alarm.interval);
	}

	@Test
	public void addTaskWithTimeAndImportance() {
		MainActivity activity = launch();
		// The importance radio applies to the next add only: "Buy milk" afterwards is stored with
		// importance 1.
		tap(activity, R.id.radioFour);
		add(activity, "call mom at 11 pm");
		add(activity, "Buy milk tomorrow");
		// Parsing strips the time phrase from the title and capitalises its first letter, and
		// "tomorrow" sends a task to the second list.
		assertEquals(Arrays.asList("Call mom|at 11 pm"), rows(activity, R.id.taskList));
		assertEquals(Arrays.asList("Buy milk|by tommorrow"), rows(activity, R.id.taskListTommorrow));
		assertEquals(4, (int) stored("Call mom").getAsInteger(DatabaseManager.IMPORTANCE));
		assertEquals(1, (int) stored("Buy milk").getAsInteger(DatabaseManager.IMPORTANCE));
		// The importance hint hides after the first add.
		assertEquals(View.GONE, activity.findViewById(R.id.taskImportanceSign).getVisibility());
		add(activity, "");
		assertEquals("Oops! You haven't typed the task yet", ShadowToast.getTextOfLatestToast());
		// The same title after parsing counts as a duplicate, even though the typed texts differ
		// in case.
		add(activity, "Call mom at 11 pm");
		assertEquals("This task is already added", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows(activity, R.id.taskList).size());
		add(activity, "Water plants");
		// Call mom ranks 4 × 5000 × 0.5 ÷ about 500 minutes ≈ 20, above the untimed Water plants
		// at 5000 ÷ about 560 ≈ 9.
		assertEquals(Arrays.asList("Call mom|at 11 pm", "Water plants|by today"), rows(activity, R.id.taskList));
	}

	@Test
	public void rowsShowNameTimeIconAndDoneState() {
		seed("Call mom", 23 * 60, "0.5", 1, "pending");
		// A seeded "done" row is drawn grey and struck through, and its time text reads "by" for
		// factor 2.0.
		seed("Pay the bank", 22 * 60 + 30, "2.0", 1, "done");
		MainActivity activity = launch();
		add(activity, "Bike ride tomorrow at 9 pm");
		assertEquals(Arrays.asList("Call mom|at 11 pm", "Pay the bank|by 10:30 pm|done"),
				rows(activity, R.id.taskList));
		assertEquals(Arrays.asList("Bike ride|at 9 pm tomorrow"), rows(activity, R.id.taskListTommorrow));
		// Each of these titles maps to a different icon resource.
		assertEquals(R.drawable.call, icon(activity, R.id.taskList, 0));
		assertEquals(R.drawable.money, icon(activity, R.id.taskList, 1));
		assertEquals(R.drawable.cycle, icon(activity, R.id.taskListTommorrow, 0));
		// Drawing the pending row into the done row's view must clear the strike-through and grey;
		// otherwise "|done" would carry over.
		assertEquals("Call mom|at 11 pm", reused(activity, R.id.taskList, 0, 1));
		add(activity, "Swim tomorrow");
		// The right swipe marks Bike ride done, and done rows move below pending ones.
		swipe(activity, R.id.taskListTommorrow, 0, 200);
		assertEquals(Arrays.asList("Swim|by tommorrow", "Bike ride|at 9 pm tomorrow|done"),
				rows(activity, R.id.taskListTommorrow));
		assertEquals("Swim|by tommorrow", reused(activity, R.id.taskListTommorrow, 0, 1));
	}

	/**
	 * Reads which drawable resource the row's icon was built from.
	 */
	private static int icon(MainActivity activity, int listId, int i) {
		ListView list = (ListView) activity.findViewById(listId);
		ImageView icon = (ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.taskIcon);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void swipeMarksDoneRemovesAndRestores() {
		MainActivity activity = launch();
		add(activity, "Call mom at 11 pm");
		add(activity, "Buy milk tomorrow");
		// A right swipe marks the row done and hides the swipe hint. With today's only task done,
		// no notification remains, even though tomorrow's task is pending.
		swipe(activity, R.id.taskList, 0, 200);
		assertEquals(Arrays.asList("Call mom|at 11 pm|done"), rows(activity, R.id.taskList));
		assertEquals(View.GONE, activity.findViewById(R.id.swipeComplete).getVisibility());
		assertTrue(notifications().isEmpty());
		// A left swipe on a done row makes it pending again, and the reminder returns.
		swipe(activity, R.id.taskList, 0, -200);
		assertEquals(Arrays.asList("Call mom|at 11 pm"), rows(activity, R.id.taskList));
		assertEquals("Call mom", title(notifications().get(0)));
		swipe(activity, R.id.taskList, 0, 200);
		// A right swipe on a row that is already done deletes it.
		swipe(activity, R.id.taskList, 0, 200);
		assertEquals(Collections.emptyList(), rows(activity, R.id.taskList));
		swipe(activity, R.id.taskListTommorrow, 0, 200);
		assertEquals(Arrays.asList("Buy milk|by tommorrow|done"), rows(activity, R.id.taskListTommorrow));
	}

	@Test
	public void detailsPanelOpensColouredAndCloses() {
		MainActivity activity = launch();
		add(activity, "Call mom at 11 pm");
		View panel = activity.findViewById(R.id.taskDetails);
		open(activity, R.id.taskList, 0);
		assertEquals(View.VISIBLE, panel.getVisibility());
		// The open panel gets a set background colour.
		assertEquals(0x9928aa44, ((ColorDrawable) panel.getBackground()).getColor());
		tap(activity, R.id.buttonTaskClose);
		assertEquals(View.INVISIBLE, panel.getVisibility());
		open(activity, R.id.taskList, 0);
		// Back first closes an open panel instead of finishing; only a second back finishes the
		// activity.
		activity.onBackPressed();
		idle();
		assertEquals(View.INVISIBLE, panel.getVisibility());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void editTitle() {
		MainActivity activity = launch();
		add(activity, "Call mom at 11 pm");
		open(activity, R.id.taskList, 0);
		tap(activity, R.id.buttonTaskEdit);
		// The edit field opens filled with the current title, and saving keeps the parsed time.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.taskEditField).getVisibility());
		assertEquals("Call mom", ((EditText) activity.findViewById(R.id.taskEdits)).getText().toString().trim());
		type(activity, R.id.taskEdits, "Call dad");
		tap(activity, R.id.saveEdits);
		assertEquals(Arrays.asList("Call dad|at 11 pm"), rows(activity, R.id.taskList));
		assertEquals(View.GONE, activity.findViewById(R.id.taskEditField).getVisibility());
	}

	@Test
	public void addNote() {
		MainActivity activity = launch();
		add(activity, "Call mom at 11 pm");
		open(activity, R.id.taskList, 0);
		View addNote = activity.findViewById(R.id.addNote);
		// The add-note button shows only once the notes field has text, and it hides again after
		// saving.
		assertEquals(View.GONE, addNote.getVisibility());
		type(activity, R.id.taskNotes, "ask about sunday");
		assertEquals(View.VISIBLE, addNote.getVisibility());
		tap(activity, R.id.addNote);
		assertEquals(View.GONE, addNote.getVisibility());
		// Notes are stored with their first letter capitalised and are shown again when the panel
		// reopens.
		assertEquals("Ask about sunday", stored("Call mom").getAsString(DatabaseManager.NOTES));
		tap(activity, R.id.buttonTaskClose);
		open(activity, R.id.taskList, 0);
		assertEquals("Ask about sunday", ((EditText) activity.findViewById(R.id.taskNotes)).getText().toString());
		type(activity, R.id.taskNotes, "");
		tap(activity, R.id.addNote);
		// Saving an emptied field stores an empty string rather than keeping the old note.
		assertEquals("", stored("Call mom").getAsString(DatabaseManager.NOTES));
	}

	@Test
	public void subtasksAddMarkDoneAndDelete() {
		MainActivity activity = launch();
		add(activity, "Buy groceries at 9 pm");
		open(activity, R.id.taskList, 0);
		type(activity, R.id.subTask, "eggs");
		tap(activity, R.id.addSubtask);
		type(activity, R.id.subTask, "milk");
		tap(activity, R.id.addSubtask);
		// The subtask area appears once a subtask exists; names are capitalised.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.subtaskDiv).getVisibility());
		assertEquals(Arrays.asList("Eggs", "Milk"), rows(activity, R.id.subtaskList));
		swipe(activity, R.id.subtaskList, 0, 200);
		assertEquals(Arrays.asList("Eggs|done", "Milk"), rows(activity, R.id.subtaskList));
		// The pending Milk is drawn into Eggs' done view to check that the done look does not
		// carry over.
		assertEquals("Milk", reused(activity, R.id.subtaskList, 1, 0));
		// The first swipe deletes the done Eggs, which makes Milk row 0; the second swipe marks
		// Milk done.
		swipe(activity, R.id.subtaskList, 0, 200);
		swipe(activity, R.id.subtaskList, 0, 200);
		assertEquals(Arrays.asList("Milk|done"), rows(activity, R.id.subtaskList));
		swipe(activity, R.id.subtaskList, 0, 200);
		// Deleting the last subtask hides the subtask area, and the parent task row is unaffected.
		assertEquals(View.GONE, activity.findViewById(R.id.subtaskDiv).getVisibility());
		assertEquals(Arrays.asList("Buy groceries|at 9 pm"), rows(activity, R.id.taskList));
	}

	@Test
	public void voiceInputFillsTaskField() {
		MainActivity activity = launch();
		tap(activity, R.id.voiceInput);
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
		// With the default network connected, no offline prompt is added.
		assertNull(asked.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
		// Only the first recognition result is used, capitalised.
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, speech("call mom at 11 pm", "all mom"));
		assertEquals("Call mom at 11 pm", ((EditText) activity.findViewById(R.id.task)).getText().toString());
	}

	/**
	 * Builds a speech recogniser result, best match first.
	 */
	static Intent speech(String... results) {
		return new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<String>(Arrays.asList(results)));
	}

	@Test
	public void calendarEventsBecomeTasksOncePerDay() throws Exception {
		event("Dentist", 90);
		event("Ann's birthday", 30);
		event("Breakfast", -60);
		event(null, 45);
		// Launching twice checks that calendar import happens once per day. Only 2 rows result,
		// because the past Breakfast and the untitled event are skipped.
		launch();
		MainActivity activity = launch();
		assertEquals(2, rows(activity, R.id.taskList).size());
		// Imported events get importance 4 and factor 0.5. A birthday becomes an untimed wish with
		// importance 5.
		assertEquals(4, (int) stored("Dentist").getAsInteger(DatabaseManager.IMPORTANCE));
		assertEquals(0.5, stored("Dentist").getAsDouble(DatabaseManager.TIME_FACTOR), 0);
		assertEquals(5, (int) stored("Wish Ann happy birthday").getAsInteger(DatabaseManager.IMPORTANCE));
		assertEquals(0, (int) stored("Wish Ann happy birthday").getAsInteger(DatabaseManager.TIME_IN_HOURS));
		assertNull(stored("Breakfast"));
		event("Gym class", 60);
		// The alarm imports an event added after the day's first import, and firing it twice does
		// not duplicate it, so 3 rows result.
		fireAlarm();
		fireAlarm();
		assertEquals(4, (int) stored("Gym class").getAsInteger(DatabaseManager.IMPORTANCE));
		assertEquals(3, rows(launch(), R.id.taskList).size());
	}

	@Test
	public void alarmRanksAndNotifiesTopPendingTask() throws Exception {
		MainActivity activity = launch();
		// Importance 5 applies to Read a book only.
		tap(activity, R.id.radioFive);
		add(activity, "Read a book at 11 pm");
		// Stored unranked; the alarm ranks it 1 x 5000 x 2 / 100 = 100, over 5 x 5000 x 0.5 / 500.
		seed("Call mom", now() + 100, "2.0", 1, "pending");
		fireAlarm();
		assertEquals(1, notifications().size());
		Notification n = notifications().get(0);
		assertEquals("Call mom", title(n));
		// 100 minutes left reads as 1 hr 40 mins, or 39 if a minute boundary passes before the
		// check.
		assertTrue(text(n).matches("1 hr (40|39) mins remaining"));
		assertEquals("Done", n.actions[0].title);
		// More than 30 minutes ahead, the reminder stays dismissable.
		assertEquals(0, n.flags & Notification.FLAG_NO_CLEAR);
		// An overdue task takes the reminder over any ranked task.
		seed("Late call", now() - 30, "0.5", 1, "pending");
		fireAlarm();
		assertEquals("Late call", title(notifications().get(0)));
	}

	@Test
	public void doneActionMarksTaskDoneAndNotifiesNext() throws Exception {
		MainActivity activity = launch();
		tap(activity, R.id.radioFive);
		add(activity, "Call mom at 6 pm");
		tap(activity, R.id.radioFive);
		add(activity, "Read a book at 11 pm");
		// Seeding goes straight to the database, so the reminder still shows the last add's
		// ranking until something recomputes it.
		seed("Pay bills", now() + 100, "2.0", 1, "pending");
		Notification n = notifications().get(0);
		assertEquals("Call mom", title(n));
		// Done recomputes the ranks: Pay bills at 100 now beats Read a book at about 50.
		tapDone(n);
		assertEquals("done", stored("Call mom").getAsString(DatabaseManager.STATUS));
		assertEquals("Pay bills", title(notifications().get(0)));
		// A fresh launch lists the done task last, after the two pending ones.
		assertEquals("Call mom|at 6 pm|done", rows(launch(), R.id.taskList).get(2));
		seed("Late call", now() - 30, "0.5", 1, "pending");
		tapDone(notifications().get(0));
		assertEquals("Late call", title(notifications().get(0)));
	}

	@Test
	public void databaseIsCreatedOnFirstUse() {
		launch();
		// Opening by name shows the table the app created on its first launch, with its columns in
		// this order.
		Cursor c = app.openOrCreateDatabase(DatabaseManager.DB_NAME, Context.MODE_PRIVATE, null)
				.rawQuery("SELECT * FROM TASKS", null);
		assertEquals(Arrays.asList("_id", "TASK", "DATE", "TIME_IN_HOURS", "IMPORTANCE", "PARENT",
				"NOTES", "TIME_FACTOR", "STATUS", "PRIORITY"), Arrays.asList(c.getColumnNames()));
		c.close();
	}
}
