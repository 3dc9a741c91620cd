/*
 * Pins the rules that the job tests rest on: how time phrases become stored minutes, time factor
 * and date, and how rows word their times. It also covers priority order, reminder wording and
 * stickiness, subtask and voice edge cases, birthday wishes and a schema version raise. Tests
 * build state with AppTestBase's seeding and calendar helpers, and firing the alarm reruns the
 * ranking and calendar import. They rely on local time being between 2 and 3 pm.
 */
package com.dorrolin.ledoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/** The rules that the jobs rest on, related cases grouped. */
public class RulesTest extends AppTestBase {

	@Test
	public void timeFormsSetTimeFactorAndDay() {
		MainActivity activity = launch();
		add(activity, "Read at 7 pm");
		add(activity, "Pay by 7:30 pm");
		add(activity, "Run within 8 pm");
		add(activity, "Cook before 9 pm");
		add(activity, "Walk on 7pm");
		add(activity, "Sleep by 12 am");
		add(activity, "Wake at 12:15 am");
		add(activity, "Lunch at 12 pm");
		add(activity, "Pay rent by tomorrow");
		add(activity, "Plan for tomorrow");
		add(activity, "Tell Sam I am late");
		add(activity, "7 am stretch");
		add(activity, "9pm call dad");
		add(activity, "At 5 pm tomorrow swim");
		// 7 pm = 1140 minutes. "at" and "on" give factor 0.5, "by" 2.0, "within" 2.01 and "before"
		// 2.02.
		assertStored("Read", 1140, 0.5, today());
		assertStored("Pay", 1170, 2.0, today());
		assertStored("Run", 1200, 2.01, today());
		assertStored("Cook", 1260, 2.02, today());
		assertStored("Walk", 1140, 0.5, today());
		// "by 12 am" means the end of today, 24 × 60 = 1440.
		assertStored("Sleep", 1440, 2.0, today());
		// The date "tomorrow" produces is read back instead of computed here.
		String tomorrow = stored("Pay rent").getAsString(DatabaseManager.DATE);
		assertTrue(!tomorrow.equals(today()));
		// 12:15 am and 12 pm have already passed at 2 pm, so both go to tomorrow as 15 and 720
		// minutes.
		assertStored("Wake", 15, 0.5, tomorrow);
		assertStored("Lunch", 720, 0.5, tomorrow);
		assertStored("Pay rent", 0, 1.0, tomorrow);
		assertStored("Plan for tomorrow", 0, 1.0, today());
		assertStored("Tell Sam I am late", 0, 1.0, today());
		// A leading time gets factor 1.0 unless it starts with "At". 7 am has passed, so that task
		// moves to tomorrow.
		assertStored("stretch", 420, 1.0, tomorrow);
		assertStored("call dad", 1260, 1.0, today());
		assertStored("swim", 1020, 0.5, tomorrow);
	}

	/**
	 * Each assertion carries the task name as its message, so a failure names the row.
	 */
	private void assertStored(String task, int minutes, double factor, String date) {
		ContentValues row = stored(task);
		assertEquals(task, minutes, (int) row.getAsInteger(DatabaseManager.TIME_IN_HOURS));
		assertEquals(task, factor, row.getAsDouble(DatabaseManager.TIME_FACTOR), 0);
		assertEquals(task, date, row.getAsString(DatabaseManager.DATE));
	}

	@Test
	public void rowTimeTextByHourMinutesAndFactor() {
		seed("A", 23 * 60, "0.5", 5, "pending");
		seed("B", 22 * 60 + 30, "2.0", 4, "pending");
		seed("C", 9 * 60 + 5, "0.5", 3, "done");
		seed("D", 12 * 60, "0.5", 2, "done");
		seed("E", 24 * 60, "2.0", 1, "done");
		// Minutes of 0 with factor 2.01 is worded "by today".
		seed("F", 0, "2.01", 1, "done");
		MainActivity activity = launch();
		add(activity, "G tomorrow at 9:05 am");
		add(activity, "H by 12 am tomorrow");
		add(activity, "I tomorrow");
		// Compared as sets because the order depends on ranks, which these checks do not pin.
		assertEquals(set("A|at 11 pm", "B|by 10:30 pm", "C|at 9:05 am|done", "D|at 12 pm|done",
				"E|by 12 am|done", "F|by today|done"), new HashSet<String>(rows(activity, R.id.taskList)));
		assertEquals(set("G|at 9:05 am tomorrow", "H|by 12 am tomorrow", "I|by tommorrow"),
				new HashSet<String>(rows(activity, R.id.taskListTommorrow)));
	}

	@Test
	public void listsAndNotificationFollowPriority() {
		seed("Untimed", 0, "1", 5, "pending");
		seed("Soon at", now() + 90, "0.5", 1, "pending");
		seed("Later by", now() + 120, "2.0", 2, "pending");
		seed("Late", now() - 30, "0.5", 1, "pending");
		MainActivity activity = launch();
		// Past its time first, then 2 x 5000 x 2 / 120 = 166, then 5 x 5000 / (1440 - now) over 40,
		// then 1 x 5000 x 0.5 / 90.
		assertEquals(Arrays.asList("Late", "Later by", "Untimed", "Soon at"), names(rows(activity, R.id.taskList)));
		assertEquals("Late", title(notifications().get(0)));
	}

	private static HashSet<String> set(String... rows) {
		return new HashSet<String>(Arrays.asList(rows));
	}

	/**
	 * Cuts each row to its name in place and returns the same list.
	 */
	private static java.util.List<String> names(java.util.List<String> rows) {
		for (int i = 0; i < rows.size(); i++) {
			rows.set(i, rows.get(i).split("\\|")[0]);
		}
		return rows;
	}

	@Test
	public void remainingTimeWording() throws Exception {
		// Each pattern allows a minute's drift between seeding and the check. Late counts drift
		// upwards, and the late wording uses "hrs" even for 1.
		assertWording(45, "(45|44) mins remaining");
		assertWording(90, "1 hr (30|29) mins remaining");
		assertWording(200, "3 hrs (20|19) mins remaining");
		assertWording(-45, "Running (45|46) mins late");
		assertWording(-90, "Running 1 hrs (30|31) mins late");
	}

	/** Checks the wording of the app's notification at start and of the alarm's. */
	private void assertWording(int minutesLeft, String pattern) throws Exception {
		// Empties the table so each call ranks only its own task. The start-up path and the alarm
		// path must give the same text.
		new DatabaseManager(app).getWritableDatabase().delete(DatabaseManager.TABLE_NAME, null, null);
		seed("Task", now() + minutesLeft, "2.0", 1, "pending");
		launch();
		assertTrue(text(notifications().get(0)), text(notifications().get(0)).matches(pattern));
		fireAlarm();
		assertTrue(text(notifications().get(0)), text(notifications().get(0)).matches(pattern));
	}

	@Test
	public void thirtyMinutesOrLessMakesTheReminderSticky() throws Exception {
		// Launched before seeding, so only the alarm's notification is checked.
		launch();
		seed("Soon", now() + 20, "0.5", 5, "pending");
		seed("Later", now() + 120, "0.5", 1, "pending");
		// Soon ranks 5 × 5000 × 0.5 ÷ 20 = 625, well above Later's 2500 ÷ 120 ≈ 21.
		fireAlarm();
		Notification n = notifications().get(0);
		assertEquals("Soon", title(n));
		// At 30 minutes or less the reminder cannot be swiped away, sounds, vibrates and holds a
		// wake lock.
		assertEquals(Notification.FLAG_NO_CLEAR, n.flags & Notification.FLAG_NO_CLEAR);
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE,
				n.defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Clearing the wake locks lets the later null check show that the next reminder takes
		// none.
		ShadowPowerManager.clearWakeLocks();
		tapDone(n);
		n = notifications().get(0);
		assertEquals("Later", title(n));
		assertEquals(0, n.flags & Notification.FLAG_NO_CLEAR);
		assertEquals(0, n.defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));
		assertNull(ShadowPowerManager.getLatestWakeLock());
	}

	@Test
	public void nothingPendingClearsTheReminder() throws Exception {
		long id = seed("Call mom", now() + 120, "0.5", 1, "pending");
		launch();
		assertEquals(1, notifications().size());
		ContentValues done = new ContentValues();
		done.put(DatabaseManager.STATUS, "done");
		// Marks the task done behind the app's back, so only the alarm's recheck can clear the
		// reminder.
		new DatabaseManager(app).getWritableDatabase().update(DatabaseManager.TABLE_NAME, done,
				"_id = ?", new String[] { String.valueOf(id) });
		fireAlarm();
		assertTrue(notifications().isEmpty());
		seed("Read a book", now() + 120, "0.5", 1, "pending");
		fireAlarm();
		// Marking the only pending task done leaves no reminder.
		tapDone(notifications().get(0));
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void doneRowDoesNotOpen() {
		seed("Call mom", 23 * 60, "0.5", 1, "done");
		MainActivity activity = launch();
		// A done row does not open the panel, so the next back finishes the activity.
		open(activity, R.id.taskList, 0);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.taskDetails).getVisibility());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void subtaskRules() {
		MainActivity activity = launch();
		add(activity, "Buy groceries at 9 pm");
		open(activity, R.id.taskList, 0);
		tap(activity, R.id.addSubtask);
		assertEquals("Oops! You haven't typed the subtask yet", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.subTask, "eggs");
		tap(activity, R.id.addSubtask);
		type(activity, R.id.subTask, "EGGS");
		// "EGGS" is rejected as a duplicate of "Eggs" regardless of case.
		tap(activity, R.id.addSubtask);
		assertEquals(Arrays.asList("Eggs"), rows(activity, R.id.subtaskList));
		swipe(activity, R.id.subtaskList, 0, 200);
		// A left swipe restores a done subtask rather than deleting it.
		swipe(activity, R.id.subtaskList, 0, -200);
		assertEquals(Arrays.asList("Eggs"), rows(activity, R.id.subtaskList));
	}

	@Test
	public void voiceRules() {
		// With no active network, ConnectionDetector reports false, and the speech request carries
		// the offline prompt.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity activity = launch();
		add(activity, "Call mom at 11 pm");
		open(activity, R.id.taskList, 0);
		tap(activity, R.id.voiceInputSubtask);
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("Offline mode is not recommended", asked.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, JobsTest.speech("eggs"));
		assertEquals("Eggs", ((EditText) activity.findViewById(R.id.subTask)).getText().toString());
		tap(activity, R.id.voiceInputNotes);
		asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		// A cancelled result leaves the notes field unchanged.
		shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, null);
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, JobsTest.speech("bring cake"));
		assertEquals("Bring cake", ((EditText) activity.findViewById(R.id.taskNotes)).getText().toString());
		// Robolectric now fails launches that no activity resolves, so the speech request fails
		// and the app shows its toast.
		shadowOf(app).checkActivities(true);
		tap(activity, R.id.voiceInput);
		assertEquals("Oops! Voice engine not available", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void birthdaysBecomeWishes() throws Exception {
		event("Team birthday", 30);
		// Without "'s" the whole title is wrapped as "Wish … happy birthday"; with it, only the
		// name before "'s" is kept.
		event("Ann's birthday", 60);
		MainActivity activity = launch();
		assertEquals(set("Wish Ann happy birthday|by today", "Wish Team birthday happy birthday|by today"),
				new HashSet<String>(rows(activity, R.id.taskList)));
		event("Club birthday", 30);
		event("Bob's birthday", 60);
		fireAlarm();
		// Birthdays imported by the alarm also get importance 5.
		assertEquals(5, (int) stored("Wish Club birthday happy birthday").getAsInteger(DatabaseManager.IMPORTANCE));
		assertEquals(5, (int) stored("Wish Bob happy birthday").getAsInteger(DatabaseManager.IMPORTANCE));
	}

	@Test
	public void versionRaiseDropsAndRecreatesTasks() {
		seed("Call mom", 23 * 60, "0.5", 1, "pending");
		int version = DatabaseManager.DB_VERSION;
		// Raising the static version makes the helper upgrade, which drops the seeded row. The
		// finally block restores it for later tests.
		DatabaseManager.DB_VERSION = version + 1;
		try {
			MainActivity activity = launch();
			assertEquals(0, rows(activity, R.id.taskList).size());
			add(activity, "Read a book at 11 pm");
			SQLiteDatabase db = new DatabaseManager(app).getReadableDatabase();
			assertEquals(version + 1, db.getVersion());
			assertEquals(Arrays.asList("Read a book|at 11 pm"), rows(activity, R.id.taskList));
		} finally {
			DatabaseManager.DB_VERSION = version;
		}
	}
}
