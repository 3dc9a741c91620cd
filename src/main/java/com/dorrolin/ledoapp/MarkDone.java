package com.dorrolin.ledoapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.PowerManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receiver for the "Done" notification action. It marks the task as done, recomputes today's
 * priorities and reposts a notification for the highest-priority pending task.
 */
public class MarkDone extends BroadcastReceiver{
	
	DatabaseManager manager;
	SQLiteDatabase taskDB;
	String dbTable;
	Cursor cursor = null;
	
	int realCurrentTime;
	int currentTimeInHours;
	int currentTimeInMins;
	String formattedDate;
	String remainingTime;
	
	String whereClause;
	String [] whereArgs;

	@Override
	public void onReceive(Context context, Intent intent) {
		manager = new DatabaseManager(context);
		taskDB = manager.getWritableDatabase();
		dbTable = DatabaseManager.TABLE_NAME;
		
		// The sender must put a long extra "taskID", as the intent built in generateNotification
		// does.
		long taskID = intent.getExtras().getLong("taskID");
		markAsDone(taskID, context);		
		manager.close();
		
	}
	
	private void markAsDone(long id, Context con){
		
		//Marking task as "done"
		ContentValues values = new ContentValues();
		values.put(DatabaseManager.STATUS, "done");
		values.put(DatabaseManager.PRIORITY, 0);
		// Setting priority to 0 drops the finished task to the bottom of any priority ordering.
		taskDB.update(dbTable, values, "_id=" + id, null);
		
		//cancel all notifications
		NotificationManager notificationManager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
		// All notifications are cleared first, so only the newly ranked top task is shown.
		notificationManager.cancelAll();
		
		//Re-rank tasks and create next task notification
		rankTasks(con);
		// Must run after rankTasks, which sets formattedDate and realCurrentTime used by this
		// query.
		generateNotification(con);		
	}

	private void generateNotification(Context con) {		

		String whereClause = "DATE = ? AND STATUS = ?";				
		String[] whereArgs = new String[]{formattedDate, "pending"}; 
		String orderBy = DatabaseManager.PRIORITY + " DESC";

		// Rows come back in descending priority, so the first row is the task to notify about.
		cursor = taskDB.query(dbTable, null, whereClause, whereArgs, null, null, orderBy);			

		if (cursor.getCount() > 0){

			cursor.moveToFirst();
			String taskDetails = cursor.getString(cursor.getColumnIndex(DatabaseManager.TASK));
			long taskIDCurrent = cursor.getInt(cursor.getColumnIndex(DatabaseManager.UID));
			int taskHours = cursor.getInt(cursor.getColumnIndex(DatabaseManager.TIME_IN_HOURS));

			//if "anytime" has been selected, treat the task as due at the end of the day (1440 mins)
			if (taskHours == 0) taskHours = 1440;
			// Both values are minutes since midnight. For example, due at 1440 with the time now
			// 1380 leaves 60, which gives "1 hr 0 mins remaining".
			int currentTimeLeft = taskHours - realCurrentTime;

			// Integer division truncates toward zero, so -90 gives -1 hr and -30 mins, while -45
			// gives 0 hrs and -45 mins; both reach a "late" message.
			int hoursLeft = currentTimeLeft / 60;
			int minutesLeft = currentTimeLeft % 60;

			if (hoursLeft == 0){
				if(minutesLeft < 0){

					remainingTime = "Running " + Math.abs(minutesLeft) + " mins late";
				}
				else remainingTime = minutesLeft + " mins remaining";
			}
			else if (hoursLeft == 1){
				remainingTime = hoursLeft + " hr " + minutesLeft +" mins remaining";
			}
			else{			
				if (hoursLeft < 0){				
					remainingTime = "Running " + Math.abs(hoursLeft) + " hrs " + Math.abs(minutesLeft) + " mins late";
				}				
				else remainingTime = hoursLeft + " hrs " + minutesLeft +" mins remaining";
			}			

			Intent intent = new Intent(con.getApplicationContext(), MainActivity.class);
			PendingIntent pIntent = PendingIntent.getActivity(con.getApplicationContext(), 0 , intent, PendingIntent.FLAG_UPDATE_CURRENT);

			//create intent to mark the task as "done" again if required
			Intent intentDone = new Intent(con.getApplicationContext(), MarkDone.class);
			intentDone.putExtra("taskID", taskIDCurrent);
			// Request code 0 with FLAG_CANCEL_CURRENT replaces the earlier pending intent, so the
			// extra always carries the current task's id.
			PendingIntent pDoneIntent = PendingIntent.getBroadcast(con.getApplicationContext(), 0, intentDone,
					PendingIntent.FLAG_CANCEL_CURRENT);

			//build notification
			@SuppressWarnings("deprecation")
			Notification notification  = new Notification.Builder(con.getApplicationContext())
			.setSmallIcon(R.drawable.notification)
			.addAction(R.drawable.done_grey, "Done", pDoneIntent)
			.setWhen(System.currentTimeMillis())
			.setContentTitle(taskDetails)
			.setContentText(remainingTime)
			.setContentIntent(pIntent).getNotification();             

			//settings for imp task notification
			if (currentTimeLeft <= 30){
				notification.flags |= Notification.FLAG_NO_CLEAR;
				notification.defaults |= Notification.DEFAULT_SOUND;
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}

			NotificationManager notificationManager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
			// A fixed id means each notify replaces the previous one.
			notificationManager.notify(R.string.app_name, notification);

			//Keeping the screen on for 5 secs for an important task
			if (currentTimeLeft <= 30){
				PowerManager pm = (PowerManager) con.getSystemService(Context.POWER_SERVICE);
				@SuppressWarnings("deprecation")
				final PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "NOTIF_GEN");
				mWakelock.acquire();

				final Timer timer = new Timer();		    
				TimerTask task = new TimerTask()        {
					@Override
					public void run() {

						mWakelock.release();      
						timer.cancel();
					}
				};	    
				// The wake lock is released 5000 ms later on the timer thread, which then ends.
				timer.schedule(task, 5000);	
			}			
		}
		cursor.close();
	}

	private void rankTasks(Context con){

		//priority = importance * timeFactor * 5000 / timeLeft

		Calendar c = Calendar.getInstance(); 		
		SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
		// The DATE match is an exact string comparison, so rows only match when stored in this
		// dd-MMM-yyyy form.
		formattedDate = df.format(c.getTime());
		currentTimeInHours = c.get(Calendar.HOUR_OF_DAY);
		currentTimeInMins = c.get(Calendar.MINUTE);
		realCurrentTime = (currentTimeInHours*60) + currentTimeInMins;

		whereClause = "DATE = ? AND STATUS = ?";
		whereArgs = new String[]{formattedDate, "pending"}; 		

		cursor = taskDB.query(dbTable, null, whereClause, whereArgs, null, null, null);	
		
		
		if (cursor.getCount() > 0){

			cursor.moveToFirst();
			do {
				int taskId = cursor.getInt(cursor.getColumnIndex(DatabaseManager.UID));
				int taskImp = cursor.getInt(cursor.getColumnIndex(DatabaseManager.IMPORTANCE));
				String timeFactorString = cursor.getString(cursor.getColumnIndex(DatabaseManager.TIME_FACTOR));
				double timeFact = Double.parseDouble(timeFactorString);
				int taskHours = cursor.getInt(cursor.getColumnIndex(DatabaseManager.TIME_IN_HOURS));

				//if "anytime" has been selected, treat the task as due at the end of the day (1440 mins)
				if (taskHours == 0) taskHours = 1440;

				int timeLeft = taskHours - realCurrentTime;
				// A task past its time is as urgent as one due now.
				if (timeLeft < 0) timeLeft = 0;

				// For example, importance 3 with time factor 1.0 and 100 minutes left gives
				// 3*5000*1.0/100 = 150. With no time left, or past it, the double division is
				// infinite and the cast gives Integer.MAX_VALUE.
				int priority = (int) ((taskImp * 5000 * timeFact) / timeLeft);

				//update DB with priority
				ContentValues values = new ContentValues();
				values.put(DatabaseManager.PRIORITY, priority);
				taskDB.update(dbTable, values, "_id=" + taskId, null);
				System.out.println("DB Updated");


			} while (cursor.moveToNext());
		}
		
		else{
			// When no tasks are pending today, nothing remains to notify about.
			NotificationManager notificationManager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
		}
		cursor.close();
	}


}
