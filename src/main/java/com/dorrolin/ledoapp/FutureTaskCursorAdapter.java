package com.dorrolin.ledoapp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Binds task rows to single_row_layout. Each row shows the task name, a due-time phrase built from
 * the stored minute count and time factor, and an icon picked from keywords in the name.
 */
public class FutureTaskCursorAdapter extends CursorAdapter {

	DatabaseManager manager;
	String taskTable;
	SQLiteDatabase taskDB;
	LayoutInflater inflater;
	Cursor cursor;
	Context context;
	TextView taskName;
	TextView taskInfo;
	ImageView taskIcon;
	
	
	/**
	 * The inflater is cached here because newView runs once per new row view. The database handle
	 * opened here is not read anywhere in this class, so it is closed again at once.
	 */
	public FutureTaskCursorAdapter(Context context, Cursor c) {
		super(context, c);
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		manager = new DatabaseManager(context);
		taskDB = manager.getWritableDatabase();
		manager.close();
		taskTable = DatabaseManager.TABLE_NAME;
		
	}
	
	/**
	 * Reads the TASK, TIME_IN_HOURS, TIME_FACTOR and STATUS columns of the current row.
	 * TIME_IN_HOURS and TIME_FACTOR must hold numeric text, or the parse calls throw
	 * NumberFormatException.
	 */
	public void bindView(View view, Context context, Cursor cursor){
		
		taskName = (TextView)view.findViewById(R.id.taskName);
		taskInfo = (TextView)view.findViewById(R.id.taskInfo);
		taskIcon = (ImageView)view.findViewById(R.id.taskIcon);
		
		this.cursor = cursor;
		this.context = context;
		
		// getColumnIndex returns -1 if a column is missing from the cursor's projection. The query
		// feeding this adapter must therefore select all four columns.
		String name = cursor.getString(cursor.getColumnIndex(DatabaseManager.TASK));
		String dueAt = cursor.getString(cursor.getColumnIndex(DatabaseManager.TIME_IN_HOURS));
		String when = cursor.getString(cursor.getColumnIndex(DatabaseManager.TIME_FACTOR));
		String status = cursor.getString(cursor.getColumnIndex(DatabaseManager.STATUS));
		
		
		String Converted24HourMin = "";
		int converted24HourInt = 0;
		
		// stored value is a count of minutes, split into hour and minute
		int mTimeInHours = Integer.parseInt(dueAt);
		
		// For example, 570 minutes gives hour 9 and minute 30, which is shown as "9:30 am".
		int mHour = mTimeInHours/60;
		int mMin = mTimeInHours%60;
		String mMinuteDescription;
		
		// Pads single-digit minutes so that 545 minutes reads "9:05" rather than "9:5".
		if(mMin < 10){
			mMinuteDescription = "0" + mMin;
		}else
			mMinuteDescription = "" + mMin;
		
		// Compared with == against 0.5 and 2.0 below. Only those exact stored values select the
		// "at" or "by" wording.
		double factor = Double.parseDouble(when);	
	
	// Maps a 24-hour value to a 12-hour number plus an am/pm suffix. Hour 12 is "12 pm", and hours
	// 0 and 24 (1440 minutes or more, up to 1499) are "12 am".
	switch(mHour){
		
		case 1: Converted24HourMin = " am"; 
				converted24HourInt = 1;
			 	break;
		case 2: Converted24HourMin = " am";
				converted24HourInt = 2;
				break;
		case 3: Converted24HourMin = " am";
				converted24HourInt = 3;
				break;
		case 4: Converted24HourMin = " am";
				converted24HourInt = 4;
				break;
		case 5: Converted24HourMin = " am";
				converted24HourInt = 5; 
				break;
		case 6: Converted24HourMin = " am";
				converted24HourInt = 6;
				break;
		case 7: Converted24HourMin = " am";
				converted24HourInt = 7;
				break;		
		case 8: Converted24HourMin = " am"; 
				converted24HourInt = 8;
				break;
		case 9: Converted24HourMin = " am";
				converted24HourInt = 9;
				break;
		case 10: Converted24HourMin = " am";
				 converted24HourInt = 10;
				 break;
		case 11: Converted24HourMin = " am";
				 converted24HourInt = 11;
				 break;
		case 12: Converted24HourMin = " pm";
				 converted24HourInt = 12;
				 break;
		case 13: Converted24HourMin = " pm";
				 converted24HourInt = 1;
				 break;
		case 14: Converted24HourMin = " pm";
				 converted24HourInt = 2;
				 break;
		case 15: Converted24HourMin = " pm";
				 converted24HourInt = 3;
				 break;
		case 16: Converted24HourMin = " pm";
				 converted24HourInt = 4;
				 break;
		case 17: Converted24HourMin = " pm";
				 converted24HourInt = 5;
				 break;
		case 18: Converted24HourMin = " pm";
				 converted24HourInt = 6;
				 break;
		case 19: Converted24HourMin = " pm";
				 converted24HourInt = 7;
				 break;
		case 20: Converted24HourMin = " pm";
				 converted24HourInt = 8;
				 break;
		case 21: Converted24HourMin = " pm";
				 converted24HourInt = 9;
				 break;
		case 22: Converted24HourMin = " pm";
				 converted24HourInt = 10;
				 break;
		case 23: Converted24HourMin = " pm";
				 converted24HourInt = 11;
				 break;
		// Reached when the stored count is under 60 or between 1440 and 1499 minutes.
		case 0:
		case 24: Converted24HourMin = " am";
				 converted24HourInt = 12;
				 break;
		// Above 24 lands here. The number then stays 0 with an empty suffix, so the text reads
		// like "at 0 tomorrow" or "at 0:30 tomorrow".
		default: System.out.println("No such time");
		}
	
	String dueText = "";
	// With factor 0.5 the text reads "at <time> tomorrow"; with 2.0 it reads "by <time> tomorrow".
	// The minutes are left out when they are zero, so 540 minutes shows "9 am". Any other factor
	// shows fixed text with no time.
	if(factor == 0.5){
		if(mMin == 0)
		dueText = "at " + converted24HourInt + Converted24HourMin + " tomorrow";
		else
			dueText = "at " + converted24HourInt +":"+ mMinuteDescription+ Converted24HourMin+" tomorrow";
	}
	else if (factor == 2.0){
		if(mMin == 0)
		dueText = "by " + converted24HourInt + Converted24HourMin + " tomorrow";
		
		else
			dueText = "by " + converted24HourInt +":"+ mMinuteDescription+ Converted24HourMin+" tomorrow";
		
	}
	else 
		dueText = "by tommorrow";
	
	
		taskName.setText(name);
		
		// A status of "done", in any case, greys the name and strikes it through. Any other status
		// clears both, since a view recycled from a done row still carries them.
		if(status.equalsIgnoreCase("done")){
			taskName.setTextColor(Color.parseColor("#c4c4c4"));
			taskName.setPaintFlags(taskName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			
		} else {
			taskName.setTextColor(Color.parseColor("#212121"));
			taskName.setPaintFlags(taskName.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
			
			
					
		taskInfo.setText(dueText);
		
		
		// pick an icon from keywords in the task name, first match wins
		String image = name.toLowerCase();
		
		// Matching uses plain substrings on the lowercased name, and the first branch that matches
		// wins. Order is therefore significant. For example, "homework" contains "work", but it
		// gets the school icon because that branch comes earlier. Likewise "card" matches "car"
		// and "business" matches "bus". Moving a branch up or down changes which icon such names
		// get.
		if(image.contains("adventure") || image.contains("journey") || image.contains("hike") || image.contains("tour")){
			taskIcon.setImageResource(R.drawable.adventure);
		}
		else if (image.contains("basketball") || image.contains("nba")){
			taskIcon.setImageResource(R.drawable.basketball);
		}else if (image.contains("birthday")){
			taskIcon.setImageResource(R.drawable.birthday);
		}else if (image.contains("beer") || image.contains("beers")){
			taskIcon.setImageResource(R.drawable.beer);
		}else if (image.contains("book") || image.contains("read") || image.contains("study") || image.contains("studying") || image.contains("storybook") || image.contains("story") || image.contains("stories")){
			taskIcon.setImageResource(R.drawable.book);
		}else if (image.contains("bus")){
			taskIcon.setImageResource(R.drawable.bus);
		}else if (image.contains("call") || image.contains("phone") || image.contains("dial")){
			taskIcon.setImageResource(R.drawable.call);
		}else if (image.contains("camping") || image.contains("camp") || image.contains("campfire") || image.contains("fire")){
			taskIcon.setImageResource(R.drawable.camping);
		}else if (image.contains("car") || image.contains("drive") || image.contains("visit") || image.contains("go ")){
			taskIcon.setImageResource(R.drawable.car);
		}else if (image.contains("chat") || image.contains("talk") || image.contains("conversation") || image.contains("message")){
			taskIcon.setImageResource(R.drawable.chat);
		}else if (image.contains("code") || image.contains("coding") || image.contains("develop") || image.contains("developing") || image.contains("coder")){
			taskIcon.setImageResource(R.drawable.code);
		}else if (image.contains("computer") || image.contains("desktop") || image.contains("pc") || image.contains("workstation")){
			taskIcon.setImageResource(R.drawable.computer);
		}else if (image.contains("cricket")){
			taskIcon.setImageResource(R.drawable.cricket);
		}else if (image.contains("coffee")){
			taskIcon.setImageResource(R.drawable.coffee);
		}else if (image.contains("concert")){
			taskIcon.setImageResource(R.drawable.concert);
		}else if (image.contains("cycle") || image.contains("cycling") || image.contains("bike") || image.contains("bicycle")){
			taskIcon.setImageResource(R.drawable.cycle);
		}else if (image.contains("design") || image.contains("designing") || image.contains("designer") || image.contains("designs")){
			taskIcon.setImageResource(R.drawable.design);
		}else if (image.contains("drinks") || image.contains("party") || image.contains("drink") || image.contains("drinking")){
			taskIcon.setImageResource(R.drawable.drinks);
		}else if (image.contains("eat") || image.contains("eating") || image.contains("lunch") || image.contains("breakfast") || image.contains("food") || image.contains("foods")){
			taskIcon.setImageResource(R.drawable.eat);
		}else if (image.contains("email") || image.contains("emails") || image.contains("mail") || image.contains("mails")){
			taskIcon.setImageResource(R.drawable.email);
		}else if (image.contains("exercise") || image.contains("exercising") || image.contains("gym") || image.contains("workout")){
			taskIcon.setImageResource(R.drawable.exercise);
		}else if (image.contains("flight") || image.contains("travel") || image.contains("plane") || image.contains("trip") || image.contains("vacation")){
			taskIcon.setImageResource(R.drawable.flight);
		}else if (image.contains("football")){
			taskIcon.setImageResource(R.drawable.football);
		}else if (image.contains("game") || image.contains("gaming") || image.contains("videogame") || image.contains("games")){
			taskIcon.setImageResource(R.drawable.game);
		}else if (image.contains("gift") || image.contains("gifts") || image.contains("presents") || image.contains("a present")){
			taskIcon.setImageResource(R.drawable.gift);
		}else if (image.contains("goal") || image.contains("goals") || image.contains("milestone") || image.contains("target")){
			taskIcon.setImageResource(R.drawable.goal);
		}else if (image.contains("health") || image.contains("checkup") || image.contains("medical") || image.contains("hospital") || image.contains("treatment")){
			taskIcon.setImageResource(R.drawable.health);
		}else if (image.contains("ice cream") || image.contains("icecream") || image.contains("ice-cream") || image.contains("icecreams") || image.contains("ice-creams") || image.contains("ice creams")){
			taskIcon.setImageResource(R.drawable.icecream);
		}else if (image.contains("light") || image.contains("idea") || image.contains("lights")){
			taskIcon.setImageResource(R.drawable.light);
		}else if (image.contains("meal") || image.contains("dinner") || image.contains("meals") || image.contains("restaurant")){
			taskIcon.setImageResource(R.drawable.meal);
		}else if (image.contains("medal") || image.contains("award") || image.contains("prize") || image.contains("awards")){
			taskIcon.setImageResource(R.drawable.medal);
		}else if (image.contains("money") || image.contains("dollar") || image.contains("bank") || image.contains("banks") || image.contains("pay")){
			taskIcon.setImageResource(R.drawable.money);
		}else if (image.contains("movie") || image.contains("theatre") || image.contains("movies") || image.contains("show") || image.contains("showtime") || image.contains("cinema") || image.contains("video") || image.contains("videos")){
			taskIcon.setImageResource(R.drawable.movie);
		}else if (image.contains("music") || image.contains("song") || image.contains("listen") || image.contains("headphones") || image.contains("songs") || image.contains("listening")){
			taskIcon.setImageResource(R.drawable.music);
		}else if (image.contains("draw") || image.contains("paint") || image.contains("painting")){
			taskIcon.setImageResource(R.drawable.paint);
		}else if (image.contains("photo") || image.contains("photos") || image.contains("camera") || image.contains("photography") || image.contains("cameras")){
			taskIcon.setImageResource(R.drawable.photo);
		}else if (image.contains("presentation") || image.contains("presentations") || image.contains("slides") || image.contains("ppt")){
			taskIcon.setImageResource(R.drawable.presentation);
		}else if (image.contains("print") || image.contains("prints") || image.contains("printout") || image.contains("printouts") || image.contains("printing") || image.contains("printer") || image.contains("printed")){
			taskIcon.setImageResource(R.drawable.print);
		}else if (image.contains("report") || image.contains("reports") || image.contains("chart") || image.contains("charts") || image.contains("analytics")){
			taskIcon.setImageResource(R.drawable.report);
		}else if (image.contains("school") || image.contains("college") || image.contains("homework") || image.contains("colleges") || image.contains("university") || image.contains("universities")){
			taskIcon.setImageResource(R.drawable.school);
		}else if (image.contains("shopping") || image.contains("shop") || image.contains("buy") || image.contains("purchase") || image.contains("stores")){
			taskIcon.setImageResource(R.drawable.shopping);
		}else if (image.contains("speech") || image.contains("speak") || image.contains("mic") || image.contains("speaker") || image.contains("speaking")){
			taskIcon.setImageResource(R.drawable.speech);
		}else if (image.contains("snack") || image.contains("snacks")){
			taskIcon.setImageResource(R.drawable.snacks);
		}else if (image.contains("tennis")){
			taskIcon.setImageResource(R.drawable.tennis);
		}else if (image.contains("train") || image.contains("rail") || image.contains("railway") || image.contains("railways")){
			taskIcon.setImageResource(R.drawable.train);
		}else if (image.contains("tv") || image.contains("television")){
			taskIcon.setImageResource(R.drawable.tv);
		}else if (image.contains("work") || image.contains("office") || image.contains("working") || image.contains("offices")){
			taskIcon.setImageResource(R.drawable.work);
		}else if (image.contains("write") || image.contains("writing") || image.contains("writer") || image.contains("writer's") || image.contains("written")){
			taskIcon.setImageResource(R.drawable.write);
		}else if (image.contains("experiment") || image.contains("experimenting") || image.contains("lab") || image.contains("labs") || image.contains("laboratory") || image.contains("laboratories") || image.contains("experiments")){
			taskIcon.setImageResource(R.drawable.experiment);
		}else {
		taskIcon.setImageResource(R.drawable.task);}
		
		
		
		
		
		
	}

	/**
	 * Inflates without attaching to parent, because the list view adds the row itself. bindView
	 * then fills it.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
				
		
		return inflater.inflate(R.layout.single_row_layout, parent, false);
	}
}
