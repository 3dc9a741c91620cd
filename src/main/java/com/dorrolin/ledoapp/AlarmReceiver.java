/*
 * On each alarm broadcast, this copies today's remaining calendar events into the task table,
 * rescores every pending task dated today, and posts one notification for the highest-scored one.
 * onReceive stores the date string, the current Calendar and the open database in fields, then
 * calls the three steps. rankTasks must run before generateNotification, because it sets
 * realCurrentTime, which the notification's countdown reads. Task times are kept as minutes after
 * midnight, and a time of 0 is read as 1440, the end of the day. Each step reopens and closes the
 * shared cursor field, and the helper is closed once all three finish.
 */
package com.dorrolin.ledoapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.CalendarContract;
import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmReceiver extends BroadcastReceiver {
	String formattedDate,remainingTime;
	String whereClause,dbTable;
	/**
	 * Minutes after midnight at the moment of the broadcast, set only in rankTasks; for example
	 * 9:00 gives 540.
	 */
	int realCurrentTime, currentTimeInHours, currentTimeInMins;
	String[] whereArgs;
	Calendar calendar;
	SQLiteDatabase taskDB;
	DatabaseManager manager;
	Cursor cursor = null;

	@Override
	public void onReceive(Context context, Intent intent) {

		calendar = Calendar.getInstance(); // Get current date and time
		SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
		// The dd-MMM-yyyy string must match the DATE column, because it selects today's rows in
		// every query and stamps the rows inserted from the calendar.
		formattedDate = df.format(calendar.getTime()); // Used to extract only
														// the current day
														// tasks

		manager = new DatabaseManager(context); // Creates a Database Manager
												// Object
		taskDB = manager.getWritableDatabase();
		dbTable = DatabaseManager.TABLE_NAME;

		fetchFromCalendar(context);
		rankTasks(context);
		generateNotification(context);
		manager.close();

	}

	/**
	 * Reads the pending task for today with the highest PRIORITY and turns the gap between its
	 * time and realCurrentTime into the text shown under its title.
	 */
	private void generateNotification(Context context) {

		/* Generates the Notification to be shown based on Highest Priority */
		String whereClause = DatabaseManager.DATE + " = ? AND "
				+ DatabaseManager.STATUS + " = ?";
		String[] whereArgs = { formattedDate, "pending" };
		// Sorted in descending order of priority
		String orderBy = DatabaseManager.PRIORITY + " DESC";

		cursor = taskDB.query(dbTable, null, whereClause, whereArgs, null,
				null, orderBy);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			String taskDetails = cursor.getString(cursor
					.getColumnIndex(DatabaseManager.TASK));
			long taskID = cursor.getInt(cursor
					.getColumnIndex(DatabaseManager.UID));
			int taskHours = cursor.getInt(cursor
					.getColumnIndex(DatabaseManager.TIME_IN_HOURS));
			// A stored time of 0, as birthday rows get, counts as due at 1440, the midnight that
			// ends the day.
			if (taskHours == 0)
				taskHours = 1440;

			int currentTimeLeft = taskHours - realCurrentTime;
			int hoursLeft = currentTimeLeft / 60;
			// Division truncates toward zero, so both parts share the sign. At 540, a task at 600
			// gives 1 and 0 ("1 hr 0 mins remaining"), one at 500 gives 0 and -40 ("Running 40
			// mins late"), and one at 440 gives -1 and -40, handled by the last branch.
			int minutesLeft = currentTimeLeft % 60;

			if (hoursLeft == 0) {
				if (minutesLeft < 0)
					remainingTime = "Running " + Math.abs(minutesLeft)
							+ " mins late";
				else
					remainingTime = minutesLeft + " mins remaining";

			} else if (hoursLeft == 1) {
				remainingTime = hoursLeft + " hr " + minutesLeft
						+ " mins remaining";
			} else {
				if (hoursLeft < 0)
					remainingTime = "Running " + Math.abs(hoursLeft) + " hrs "
							+ Math.abs(minutesLeft) + " mins late";
				else
					remainingTime = hoursLeft + " hrs " + minutesLeft
							+ " mins remaining";

			}

			Intent intent = new Intent(context.getApplicationContext(),
					MainActivity.class);
			PendingIntent pIntent = PendingIntent.getActivity(
					context.getApplicationContext(), 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			Intent intentDone = new Intent(context.getApplicationContext(),
					MarkDone.class);
			// MarkDone gets the row id under "taskID"; FLAG_CANCEL_CURRENT replaces any earlier
			// pending broadcast with request code 0, so the extra always names this task.
			intentDone.putExtra("taskID", taskID);

			PendingIntent pDoneIntent = PendingIntent.getBroadcast(
					context.getApplicationContext(), 0, intentDone,
					PendingIntent.FLAG_CANCEL_CURRENT);

			Notification notification = new Notification.Builder(
					context.getApplicationContext())
					.setSmallIcon(R.drawable.notification)
					.addAction(R.drawable.done_grey, "Done", pDoneIntent)
					.setWhen(System.currentTimeMillis())
					.setContentTitle(taskDetails).setContentText(remainingTime)
					.setContentIntent(pIntent).getNotification();

			// Thirty minutes or less, late tasks included, makes the notification one the user
			// cannot clear and adds sound and vibration.
			if (currentTimeLeft <= 30) {
				notification.flags |= Notification.FLAG_NO_CLEAR;
				notification.defaults |= Notification.DEFAULT_SOUND;
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}

			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// A fixed id means each alarm replaces the previous notification rather than adding
			// another.
			notificationManager.notify(R.string.app_name, notification);

			if (currentTimeLeft <= 30) {
				// Provides a wakelock for 5 seconds so that the Screen Turns on
				// when the notification is generated when there's less than 30
				// mins left
				PowerManager pm = ((PowerManager) context
						.getSystemService(Context.POWER_SERVICE));
				final PowerManager.WakeLock mWakelock = pm.newWakeLock(
						PowerManager.FULL_WAKE_LOCK
								| PowerManager.ACQUIRE_CAUSES_WAKEUP, "NOTIF_GEN");
				mWakelock.acquire();
				final Timer timer = new Timer();
				TimerTask task = new TimerTask() {
					public void run() {
						// Released on the Timer thread 5000 ms later; no other code path releases
						// it. The timer then ends its thread.
						mWakelock.release();
						timer.cancel();
					}
				};
				timer.schedule(task, 5000);
			}
		}
		cursor.close();

	}

	private void fetchFromCalendar(Context context) {

		/* Fetches today's remaining events from the calendar provider */

		System.out.println("Fetching from Calendar");

		ContentResolver resolver = context.getContentResolver();

		Uri.Builder eventsUriBuilder = CalendarContract.Instances.CONTENT_URI
				.buildUpon();

		Time time = new Time();

		time.setToNow();
		long dtStart = time.toMillis(false);
		// The window ends at 23:59:59 of the same day, so only instances from now until midnight
		// come back.
		time.set(59, 59, 23, time.monthDay, time.month, time.year);
		long dtEnd = time.toMillis(false);

		// The Instances URI takes the begin and end millis as path segments, in that order.
		ContentUris.appendId(eventsUriBuilder, dtStart);
		ContentUris.appendId(eventsUriBuilder, dtEnd);

		Uri eventsUri = eventsUriBuilder.build();

		Cursor gCursor = resolver.query(eventsUri, null, null, null,
				"dtstart ASC");

		System.out.println(gCursor.getCount());

		if (gCursor.getCount() > 0) {

			gCursor.moveToFirst();

			do {
				String gTaskName = gCursor.getString(gCursor
						.getColumnIndex("TITLE"));
				System.out.println(gTaskName);
				// An event with no title gives no task.
				if (gTaskName == null) {
					// Inside a do-while, continue jumps to moveToNext, so the loop goes on with
					// the next event.
					continue;
				}
				long scheduledMillis = gCursor.getLong(gCursor
						.getColumnIndex("DTSTART"));

				SimpleDateFormat formatter = new SimpleDateFormat(
						"dd:MM:yy:HH:mm:ss");

				// This local shadows the calendar field, which must keep the broadcast time for
				// rankTasks.
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(scheduledMillis);

				String formattedTime = formatter.format(calendar.getTime());
				System.out.println(formattedTime);

				int scheduledHour = calendar.get(Calendar.HOUR_OF_DAY);
				int scheduledMinutes = calendar.get(Calendar.MINUTE);

				// For example, 14:30 gives 870, the value stored as the task's time.
				int realScheduledMins = scheduledHour * 60 + scheduledMinutes;

				ContentValues values = new ContentValues();

				// Only text before the first apostrophe is kept, so "X's birthday" becomes "Wish X
				// happy birthday", and the duplicate check uses that rewritten title.
				if (gTaskName.endsWith("birthday")) {
					int apostrophe = gTaskName.indexOf("'");
					String cleanName = apostrophe >= 0 ? gTaskName.substring(0,
							apostrophe) : gTaskName;
					String cleanTitle = "Wish " + cleanName + " happy birthday";
					String whereClause = DatabaseManager.DATE + " = ? AND "
							+ DatabaseManager.TASK + " = ?";
					String[] whereArgs = { formattedDate, cleanTitle };
					String orderBy = DatabaseManager.PRIORITY + " DESC";

					cursor = taskDB.query(dbTable, null, whereClause, whereArgs,
							null, null, orderBy);

					if (cursor.getCount() == 0) {

						values.put(DatabaseManager.TASK, cleanTitle);
						// Birthday rows get importance 5, time 0 and factor 1; the priority of 1
						// holds only until rankTasks rescores the row in the same broadcast.
						values.put(DatabaseManager.IMPORTANCE, 5);
						values.put(DatabaseManager.TIME_IN_HOURS, 0);
						values.put(DatabaseManager.TIME_FACTOR, "1");
						values.put(DatabaseManager.DATE, formattedDate);
						values.put(DatabaseManager.PRIORITY, 1);
						values.put(DatabaseManager.STATUS, "pending");

						taskDB.insert(dbTable, null, values);
					}
					cursor.close();
				} else {
					String whereClause = DatabaseManager.DATE + " = ? AND "
							+ DatabaseManager.TASK + " = ?";
					String[] whereArgs = { formattedDate, gTaskName };

					String orderBy = DatabaseManager.PRIORITY + " DESC";

					Cursor checkCursor = taskDB.query(dbTable, null,
							whereClause, whereArgs, null, null, orderBy);

					// Checks if the task from the calendar is added to the
					// database or not. If not present in the database, it adds
					// it. If it's already a task for the day, it doesn't add it
					if (checkCursor.getCount() == 0) {

						values.put(DatabaseManager.TASK, gTaskName);
						// Other events get importance 4, their start minute as time and factor
						// 0.5, so they score half as high per minute left.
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
		}
		gCursor.close();

	}

	/**
	 * Rescores every pending task dated today. If there are none, it cancels all of this app's
	 * notifications, and generateNotification then finds nothing to post.
	 */
	private void rankTasks(Context context) {

		/* Ranks the tasks based on their urgency and importance */

		currentTimeInHours = calendar.get(Calendar.HOUR_OF_DAY);
		currentTimeInMins = calendar.get(Calendar.MINUTE);

		realCurrentTime = currentTimeInHours * 60 + currentTimeInMins;

		whereClause = DatabaseManager.DATE + " = ? AND "
				+ DatabaseManager.STATUS + " = ?";
		whereArgs = new String[] { formattedDate, "pending" };

		cursor = taskDB.query(dbTable, null, whereClause, whereArgs, null, null,
				null);

		if (cursor.getCount() > 0) {

			cursor.moveToFirst();

			do {
				int taskId = cursor.getInt(cursor
						.getColumnIndex(DatabaseManager.UID));
				int taskImp = cursor.getInt(cursor
						.getColumnIndex(DatabaseManager.IMPORTANCE));
				// TIME_FACTOR is stored as text, so it is parsed into a double before scoring.
				double timeFact = Double.parseDouble(cursor.getString(cursor
						.getColumnIndex(DatabaseManager.TIME_FACTOR)));
				int taskHours = cursor.getInt(cursor
						.getColumnIndex(DatabaseManager.TIME_IN_HOURS));

				if (taskHours == 0)
					taskHours = 1440;

				int timeLeft = taskHours - realCurrentTime;
				// A task past its time is as urgent as one due now.
				if (timeLeft < 0)
					timeLeft = 0;

				// An event at 600 with importance 4 and factor 0.5 at 540 scores 4×5000×0.5/60 =
				// 166. At 0 minutes left, or past the time, the double division is infinite and the
				// cast gives Integer.MAX_VALUE.
				int priority = (int) ((taskImp * 5000 * timeFact) / timeLeft);

				ContentValues values = new ContentValues();
				values.put(DatabaseManager.PRIORITY, priority);
				// Each row is updated by its _id while this cursor over the same rows stays open.
				taskDB.update(dbTable, values, "_id=" + taskId, null);
				System.out.println("DB Updated");

			} while (cursor.moveToNext());

		} else {
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();

		}
		cursor.close();

	}
}
