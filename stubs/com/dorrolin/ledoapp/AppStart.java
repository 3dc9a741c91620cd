package com.dorrolin.ledoapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Paint;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import dalvik.system.CloseGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app in Robolectric, its host here, as a phone does. It registers the calendar
 * stand-in, launches MainActivity, types each task of -Dtasks (separated by ";") into the task
 * field and taps Add, then prints today's and tomorrow's rows and the notification posted.
 * Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		// Android's own clock, which Time.setToNow reads, starts at 1970 here: a phone's shows now.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// The app leaves its cursors open; their leak reports would bury what is printed.
		CloseGuard.setEnabled(false);
		Robolectric.setupContentProvider(CalendarStandIn.class, CalendarContract.AUTHORITY);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (String task : System.getProperty("tasks", "").split(";")) {
			if (!task.trim().isEmpty()) {
				((EditText) activity.findViewById(R.id.task)).setText(task);
				activity.findViewById(R.id.addTask).performClick();
			}
		}
		print("Today", (ListView) activity.findViewById(R.id.taskList));
		print("Tomorrow", (ListView) activity.findViewById(R.id.taskListTommorrow));
		NotificationManager notifications = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(notifications).getAllNotifications()) {
			System.out.println("Notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
					+ " - " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
	}

	private static void print(String heading, ListView list) {
		System.out.println(heading + ":");
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView name = (TextView) row.findViewById(R.id.taskName);
			TextView info = (TextView) row.findViewById(R.id.taskInfo);
			boolean done = (name.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
			System.out.println("  " + name.getText() + " | " + info.getText() + (done ? " | done" : ""));
		}
	}
}
