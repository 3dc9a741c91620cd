package com.dorrolin.ledoapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Launches the app as a user does, with the calendar stand-in, at about 2 pm local time. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private static final TimeZone ZONE = TimeZone.getDefault();
	Application app;
	CalendarStandIn calendar;

	@Before
	public void setUpClockAndCalendar() {
		// The app reads the wall clock: a zone that puts it between 2 and 3 pm keeps each test
		// away from midnight, whatever the hour.
		int offset = Math.floorMod(14 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
		// Etc/GMT names invert the sign, hence -offset. For example, at 20:00 UTC the offset is
		// floorMod(6, 24) - 12 = -6, and Etc/GMT+6 is six hours behind UTC, which gives 14:00.
		// Minutes are kept, and the offset stays within -12..11.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("Etc/GMT%+d", -offset)));
		// Android's own clock, which Time.setToNow reads, starts at 1970 here: set it to now.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// The app leaves its cursors open; their leak reports would fill the log.
		CloseGuard.setEnabled(false);
		calendar = Robolectric.setupContentProvider(CalendarStandIn.class, CalendarContract.AUTHORITY);
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void restoreZone() {
		// The default zone is JVM-wide and outlives this test, so later tests would inherit the
		// zone set above.
		TimeZone.setDefault(ZONE);
	}

	MainActivity launch() {
		// setup() runs create, start and resume. The idle below then runs the work they posted, so
		// lists and notifications exist before any check.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(MainActivity activity, int field, String text) {
		((EditText) activity.findViewById(field)).setText(text);
	}

	static void tap(MainActivity activity, int button) {
		activity.findViewById(button).performClick();
		idle();
	}

	static void add(MainActivity activity, String task) {
		type(activity, R.id.task, task);
		tap(activity, R.id.addTask);
	}

	/** Each row as "name|time text", with "|done" for a grey, struck-through row. */
	static List<String> rows(MainActivity activity, int listId) {
		ListView list = (ListView) activity.findViewById(listId);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView builds a fresh row, so this shows how each row is drawn from
			// scratch.
			rows.add(row(listId, adapter.getView(i, null, list)));
		}
		return rows;
	}

	/** Row i drawn into the view that showed row j, as a scrolling list reuses its row views. */
	static String reused(MainActivity activity, int listId, int i, int j) {
		ListView list = (ListView) activity.findViewById(listId);
		// Row j's view is built first and then handed over as convertView, so any state row j left
		// behind, such as the strike-through, must be reset for row i.
		return row(listId, list.getAdapter().getView(i, list.getAdapter().getView(j, null, list), list));
	}

	private static String row(int listId, View row) {
		// Subtask rows have no taskInfo view, so info is null and no "|" part is added.
		TextView name = (TextView) row.findViewById(listId == R.id.subtaskList ? R.id.subtaskName : R.id.taskName);
		TextView info = (TextView) row.findViewById(R.id.taskInfo);
		// Either the strike-through or the grey text colour 0xffc4c4c4 alone counts as done.
		boolean done = (name.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0
				|| name.getCurrentTextColor() == 0xffc4c4c4;
		return name.getText().toString().trim() + (info == null ? "" : "|" + info.getText()) + (done ? "|done" : "");
	}

	/** Drags a finger across row i of the list, rightwards for a positive dx. */
	static void swipe(MainActivity activity, int listId, int i, int dx) {
		ListView list = (ListView) activity.findViewById(listId);
		// getChildAt counts visible children, which matches the adapter position only while the
		// list is not scrolled.
		View row = list.getChildAt(i);
		float y = row.getTop() + row.getHeight() / 2f;
		// The swipe starts 10 px from the edge opposite its direction, so the whole drag stays on
		// the row.
		float x = dx > 0 ? 10 : list.getWidth() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, y, 0));
		idle();
	}

	/** Taps row i of the list. */
	static void open(MainActivity activity, int listId, int i) {
		ListView list = (ListView) activity.findViewById(listId);
		list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
		idle();
	}

	List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	static String title(Notification n) {
		// This throws if the notification has no title.
		return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString().trim();
	}

	static String text(Notification n) {
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	/** Minutes since midnight, local time. */
	static int now() {
		Calendar c = Calendar.getInstance();
		// At 14:05, for example, this gives 845.
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	static String today() {
		// Tests compare stored DATE values with this text, so the pattern and the default locale
		// must match.
		return new SimpleDateFormat("dd-MMM-yyyy").format(Calendar.getInstance().getTime());
	}

	/** Stores a task for today as the app does, for states that typing cannot reach. */
	long seed(String task, int minutes, String factor, int importance, String status) {
		ContentValues values = new ContentValues();
		values.put(DatabaseManager.TASK, task);
		values.put(DatabaseManager.TIME_IN_HOURS, minutes);
		values.put(DatabaseManager.TIME_FACTOR, factor);
		values.put(DatabaseManager.IMPORTANCE, importance);
		values.put(DatabaseManager.DATE, today());
		values.put(DatabaseManager.PRIORITY, 1);
		values.put(DatabaseManager.STATUS, status);
		return new DatabaseManager(app).getWritableDatabase().insert(DatabaseManager.TABLE_NAME, null, values);
	}

	/** The stored row of the task with this title, or null. */
	ContentValues stored(String task) {
		Cursor c = new DatabaseManager(app).getReadableDatabase().query(DatabaseManager.TABLE_NAME,
				null, "TRIM(" + DatabaseManager.TASK + ") = ?", new String[] { task }, null, null, null);
		ContentValues values = null;
		if (c.moveToFirst()) {
			values = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(c, values);
		}
		c.close();
		return values;
	}

	/** Fires the 15-minute alarm that MainActivity scheduled. */
	void fireAlarm() throws Exception {
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()
				.get(0).operation.send();
		idle();
	}

	/** Taps the notification's Done action. */
	static void tapDone(Notification n) throws Exception {
		// actions[0] is the Done action.
		n.actions[0].actionIntent.send();
		idle();
	}

	/** Adds an event to the phone's calendar, starting the given minutes from now. */
	void event(String title, int minutesFromNow) {
		ContentValues values = new ContentValues();
		values.put(CalendarContract.Events.TITLE, title);
		// The long factor keeps large minute counts from overflowing int.
		values.put(CalendarContract.Events.DTSTART, System.currentTimeMillis() + minutesFromNow * 60000L);
		app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
	}
}
