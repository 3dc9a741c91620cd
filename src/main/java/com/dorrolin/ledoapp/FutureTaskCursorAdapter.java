/*
 * Fills list rows from a cursor of task rows. newView inflates an empty row from
 * single_row_layout, and bindView, which the CursorAdapter base class calls for each shown
 * position with a new or reused view, reads four columns of the current row into the row's name
 * text, due text and icon. The due value is a minute count paired with a numeric factor: bindView
 * splits the minutes into hour and minute, maps the hour onto a 12-hour clock, and picks an "at",
 * a "by" or a time-free phrase from the factor. The name is styled from the status column, and the
 * icon comes from keywords found in the lowercased name. The constructor must run first because
 * newView relies on the inflater it caches, and the view and cursor fields are overwritten on
 * every bind, so they only describe the row bound most recently.
 */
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

public class FutureTaskCursorAdapter extends CursorAdapter {

	DatabaseManager manager;
	String taskTable;
	SQLiteDatabase taskDB;
	LayoutInflater inflater;
	/**
	 * Overwritten by each bindView call with the cursor the base class passes in, already moved to
	 * the row being bound.
	 */
	Cursor cursor;
	Context context;
	/**
	 * These three widget fields are looked up again on every bind, so they hold the views of
	 * whichever row was bound last, not of any fixed row.
	 */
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
	 * Runs for every shown row on both fresh and reused views, so each widget property set here
	 * has to be set on every path, which the status and icon branches below both do.
	 */
	public void bindView(View view, Context context, Cursor cursor){
		
		taskName = (TextView)view.findViewById(R.id.taskName);
		taskInfo = (TextView)view.findViewById(R.id.taskInfo);
		taskIcon = (ImageView)view.findViewById(R.id.taskIcon);
		
		this.cursor = cursor;
		this.context = context;
		
		// All four columns are read as strings, so the cursor must carry each of them; a null name
		// or status would throw at toLowerCase or equalsIgnoreCase further down.
		String name = cursor.getString(cursor.getColumnIndex(DatabaseManager.TASK));
		String dueAt = cursor.getString(cursor.getColumnIndex(DatabaseManager.TIME_IN_HOURS));
		String timeFactor = cursor.getString(cursor.getColumnIndex(DatabaseManager.TIME_FACTOR));
		String status = cursor.getString(cursor.getColumnIndex(DatabaseManager.STATUS));
		
		
		String amPm = "";
		int converted24HourInt = 0;
		
		// stored value is a count of minutes, split into hour and minute
		int mTimeInHours = Integer.parseInt(dueAt);
		
		// Integer division gives the hour and the remainder the minute, e.g. 810 minutes gives
		// hour 13 and minute 30, shown later as 1:30 pm. A due value that is not a whole number
		// already fails in Integer.parseInt above with NumberFormatException.
		int mHour = mTimeInHours/60;
		int mMin = mTimeInHours%60;
		String mMinuteDescription;
		
		// Pads one-digit minutes so that 545 minutes (hour 9, minute 5) reads 9:05 rather than
		// 9:5; the padded text is only used when the minute is nonzero.
		if(mMin < 10){
			mMinuteDescription = "0" + mMin;
		}else
			mMinuteDescription = "" + mMin;
		
		// The factor only selects which phrase is built below, compared for exact equality with
		// 0.5 and 2.0; text such as "0.5", "2" or "2.0" parses to those values exactly.
		double factor = Double.parseDouble(timeFactor);	
	
	// Maps a 24-hour value to a 12-hour number plus an am/pm suffix. Hour 12 is "12 pm", and hours
	// 0 and 24 (1440 minutes or more, up to 1499) are "12 am".
	switch(mHour){
		
		case 1: amPm = " am"; 
				converted24HourInt = 1;
			 	break;
		case 2: amPm = " am";
				converted24HourInt = 2;
				break;
		case 3: amPm = " am";
				converted24HourInt = 3;
				break;
		case 4: amPm = " am";
				converted24HourInt = 4;
				break;
		case 5: amPm = " am";
				converted24HourInt = 5; 
				break;
		case 6: amPm = " am";
				converted24HourInt = 6;
				break;
		case 7: amPm = " am";
				converted24HourInt = 7;
				break;		
		case 8: amPm = " am"; 
				converted24HourInt = 8;
				break;
		case 9: amPm = " am";
				converted24HourInt = 9;
				break;
		case 10: amPm = " am";
				 converted24HourInt = 10;
				 break;
		case 11: amPm = " am";
				 converted24HourInt = 11;
				 break;
		case 12: amPm = " pm";
				 converted24HourInt = 12;
				 break;
		case 13: amPm = " pm";
				 converted24HourInt = 1;
				 break;
		case 14: amPm = " pm";
				 converted24HourInt = 2;
				 break;
		case 15: amPm = " pm";
				 converted24HourInt = 3;
				 break;
		case 16: amPm = " pm";
				 converted24HourInt = 4;
				 break;
		case 17: amPm = " pm";
				 converted24HourInt = 5;
				 break;
		case 18: amPm = " pm";
				 converted24HourInt = 6;
				 break;
		case 19: amPm = " pm";
				 converted24HourInt = 7;
				 break;
		case 20: amPm = " pm";
				 converted24HourInt = 8;
				 break;
		case 21: amPm = " pm";
				 converted24HourInt = 9;
				 break;
		case 22: amPm = " pm";
				 converted24HourInt = 10;
				 break;
		case 23: amPm = " pm";
				 converted24HourInt = 11;
				 break;
		// Reached when the stored count is under 60 or between 1440 and 1499 minutes.
		case 0:
		case 24: amPm = " am";
				 converted24HourInt = 12;
				 break;
		// Above 24 lands here. The number then stays 0 with an empty suffix, so the text reads
		// like "at 0 tomorrow" or "at 0:30 tomorrow".
		default: System.out.println("No such time");
		}
	
	// Traced: 810 minutes with factor 0.5 gives "at 1:30 pm tomorrow", and 780 minutes with factor
	// 2.0 gives "by 1 pm tomorrow", because a zero minute drops the ":00". Any factor other than
	// these two ignores the time and yields the fixed phrase.
	String dueText = "";
	if(factor == 0.5){
		if(mMin == 0)
		dueText = "at " + converted24HourInt + amPm + " tomorrow";
		else
			dueText = "at " + converted24HourInt +":"+ mMinuteDescription+ amPm+" tomorrow";
	}
	else if (factor == 2.0){
		if(mMin == 0)
		dueText = "by " + converted24HourInt + amPm + " tomorrow";
		
		else
			dueText = "by " + converted24HourInt +":"+ mMinuteDescription+ amPm+" tomorrow";
		
	}
	else 
		dueText = "by tommorrow";
	
	
		taskName.setText(name);
		
		// A status of "done", in any case, greys the name and strikes it through. Any other status
		// clears both, since a view recycled from a done row still carries them.
		if(status.equalsIgnoreCase("done")){
			taskName.setTextColor(Color.parseColor("#c4c4c4"));
			// Or-ing the strike-through bit into the current flags keeps any other paint flags the
			// view already has.
			taskName.setPaintFlags(taskName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			
		} else {
			taskName.setTextColor(Color.parseColor("#212121"));
			// And-ing with the inverted bit clears only strike-through, so this reset leaves the
			// view's other paint flags as they were.
			taskName.setPaintFlags(taskName.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
			
			
					
		taskInfo.setText(dueText);
		
		
		// pick an icon from keywords in the task name, first match wins
		String lowerCase = name.toLowerCase();
		
		// Matching is by substring, so keywords also hit inside longer words and the branch order
		// settles overlaps: "workout" reaches the exercise branch before the work branch,
		// "homework" reaches school before work, "videogame" reaches game before the movie
		// branch's "video", and "flight" reaches flight before light.
		if(lowerCase.contains("adventure") || lowerCase.contains("journey") || lowerCase.contains("hike") || lowerCase.contains("tour")){
			taskIcon.setImageResource(R.drawable.adventure);
		}
		else if (lowerCase.contains("basketball") || lowerCase.contains("nba")){
			taskIcon.setImageResource(R.drawable.basketball);
		}else if (lowerCase.contains("birthday")){
			taskIcon.setImageResource(R.drawable.birthday);
		}else if (lowerCase.contains("beer") || lowerCase.contains("beers")){
			taskIcon.setImageResource(R.drawable.beer);
		}else if (lowerCase.contains("book") || lowerCase.contains("read") || lowerCase.contains("study") || lowerCase.contains("studying") || lowerCase.contains("storybook") || lowerCase.contains("story") || lowerCase.contains("stories")){
			taskIcon.setImageResource(R.drawable.book);
		}else if (lowerCase.contains("bus")){
			taskIcon.setImageResource(R.drawable.bus);
		}else if (lowerCase.contains("call") || lowerCase.contains("phone") || lowerCase.contains("dial")){
			taskIcon.setImageResource(R.drawable.call);
		}else if (lowerCase.contains("camping") || lowerCase.contains("camp") || lowerCase.contains("campfire") || lowerCase.contains("fire")){
			taskIcon.setImageResource(R.drawable.camping);
		}else if (lowerCase.contains("car") || lowerCase.contains("drive") || lowerCase.contains("visit") || lowerCase.contains("go ")){
			taskIcon.setImageResource(R.drawable.car);
		}else if (lowerCase.contains("chat") || lowerCase.contains("talk") || lowerCase.contains("conversation") || lowerCase.contains("message")){
			taskIcon.setImageResource(R.drawable.chat);
		}else if (lowerCase.contains("code") || lowerCase.contains("coding") || lowerCase.contains("develop") || lowerCase.contains("developing") || lowerCase.contains("coder")){
			taskIcon.setImageResource(R.drawable.code);
		}else if (lowerCase.contains("computer") || lowerCase.contains("desktop") || lowerCase.contains("pc") || lowerCase.contains("workstation")){
			taskIcon.setImageResource(R.drawable.computer);
		}else if (lowerCase.contains("cricket")){
			taskIcon.setImageResource(R.drawable.cricket);
		}else if (lowerCase.contains("coffee")){
			taskIcon.setImageResource(R.drawable.coffee);
		}else if (lowerCase.contains("concert")){
			taskIcon.setImageResource(R.drawable.concert);
		}else if (lowerCase.contains("cycle") || lowerCase.contains("cycling") || lowerCase.contains("bike") || lowerCase.contains("bicycle")){
			taskIcon.setImageResource(R.drawable.cycle);
		}else if (lowerCase.contains("design") || lowerCase.contains("designing") || lowerCase.contains("designer") || lowerCase.contains("designs")){
			taskIcon.setImageResource(R.drawable.design);
		}else if (lowerCase.contains("drinks") || lowerCase.contains("party") || lowerCase.contains("drink") || lowerCase.contains("drinking")){
			taskIcon.setImageResource(R.drawable.drinks);
		}else if (lowerCase.contains("eat") || lowerCase.contains("eating") || lowerCase.contains("lunch") || lowerCase.contains("breakfast") || lowerCase.contains("food") || lowerCase.contains("foods")){
			taskIcon.setImageResource(R.drawable.eat);
		}else if (lowerCase.contains("email") || lowerCase.contains("emails") || lowerCase.contains("mail") || lowerCase.contains("mails")){
			taskIcon.setImageResource(R.drawable.email);
		}else if (lowerCase.contains("exercise") || lowerCase.contains("exercising") || lowerCase.contains("gym") || lowerCase.contains("workout")){
			taskIcon.setImageResource(R.drawable.exercise);
		}else if (lowerCase.contains("flight") || lowerCase.contains("travel") || lowerCase.contains("plane") || lowerCase.contains("trip") || lowerCase.contains("vacation")){
			taskIcon.setImageResource(R.drawable.flight);
		}else if (lowerCase.contains("football")){
			taskIcon.setImageResource(R.drawable.football);
		}else if (lowerCase.contains("game") || lowerCase.contains("gaming") || lowerCase.contains("videogame") || lowerCase.contains("games")){
			taskIcon.setImageResource(R.drawable.game);
		}else if (lowerCase.contains("gift") || lowerCase.contains("gifts") || lowerCase.contains("presents") || lowerCase.contains("a present")){
			taskIcon.setImageResource(R.drawable.gift);
		}else if (lowerCase.contains("goal") || lowerCase.contains("goals") || lowerCase.contains("milestone") || lowerCase.contains("target")){
			taskIcon.setImageResource(R.drawable.goal);
		}else if (lowerCase.contains("health") || lowerCase.contains("checkup") || lowerCase.contains("medical") || lowerCase.contains("hospital") || lowerCase.contains("treatment")){
			taskIcon.setImageResource(R.drawable.health);
		}else if (lowerCase.contains("ice cream") || lowerCase.contains("icecream") || lowerCase.contains("ice-cream") || lowerCase.contains("icecreams") || lowerCase.contains("ice-creams") || lowerCase.contains("ice creams")){
			taskIcon.setImageResource(R.drawable.icecream);
		}else if (lowerCase.contains("light") || lowerCase.contains("idea") || lowerCase.contains("lights")){
			taskIcon.setImageResource(R.drawable.light);
		}else if (lowerCase.contains("meal") || lowerCase.contains("dinner") || lowerCase.contains("meals") || lowerCase.contains("restaurant")){
			taskIcon.setImageResource(R.drawable.meal);
		}else if (lowerCase.contains("medal") || lowerCase.contains("award") || lowerCase.contains("prize") || lowerCase.contains("awards")){
			taskIcon.setImageResource(R.drawable.medal);
		}else if (lowerCase.contains("money") || lowerCase.contains("dollar") || lowerCase.contains("bank") || lowerCase.contains("banks") || lowerCase.contains("pay")){
			taskIcon.setImageResource(R.drawable.money);
		}else if (lowerCase.contains("movie") || lowerCase.contains("theatre") || lowerCase.contains("movies") || lowerCase.contains("show") || lowerCase.contains("showtime") || lowerCase.contains("cinema") || lowerCase.contains("video") || lowerCase.contains("videos")){
			taskIcon.setImageResource(R.drawable.movie);
		}else if (lowerCase.contains("music") || lowerCase.contains("song") || lowerCase.contains("listen") || lowerCase.contains("headphones") || lowerCase.contains("songs") || lowerCase.contains("listening")){
			taskIcon.setImageResource(R.drawable.music);
		}else if (lowerCase.contains("draw") || lowerCase.contains("paint") || lowerCase.contains("painting")){
			taskIcon.setImageResource(R.drawable.paint);
		}else if (lowerCase.contains("photo") || lowerCase.contains("photos") || lowerCase.contains("camera") || lowerCase.contains("photography") || lowerCase.contains("cameras")){
			taskIcon.setImageResource(R.drawable.photo);
		}else if (lowerCase.contains("presentation") || lowerCase.contains("presentations") || lowerCase.contains("slides") || lowerCase.contains("ppt")){
			taskIcon.setImageResource(R.drawable.presentation);
		}else if (lowerCase.contains("print") || lowerCase.contains("prints") || lowerCase.contains("printout") || lowerCase.contains("printouts") || lowerCase.contains("printing") || lowerCase.contains("printer") || lowerCase.contains("printed")){
			taskIcon.setImageResource(R.drawable.print);
		}else if (lowerCase.contains("report") || lowerCase.contains("reports") || lowerCase.contains("chart") || lowerCase.contains("charts") || lowerCase.contains("analytics")){
			taskIcon.setImageResource(R.drawable.report);
		}else if (lowerCase.contains("school") || lowerCase.contains("college") || lowerCase.contains("homework") || lowerCase.contains("colleges") || lowerCase.contains("university") || lowerCase.contains("universities")){
			taskIcon.setImageResource(R.drawable.school);
		}else if (lowerCase.contains("shopping") || lowerCase.contains("shop") || lowerCase.contains("buy") || lowerCase.contains("purchase") || lowerCase.contains("stores")){
			taskIcon.setImageResource(R.drawable.shopping);
		}else if (lowerCase.contains("speech") || lowerCase.contains("speak") || lowerCase.contains("mic") || lowerCase.contains("speaker") || lowerCase.contains("speaking")){
			taskIcon.setImageResource(R.drawable.speech);
		}else if (lowerCase.contains("snack") || lowerCase.contains("snacks")){
			taskIcon.setImageResource(R.drawable.snacks);
		}else if (lowerCase.contains("tennis")){
			taskIcon.setImageResource(R.drawable.tennis);
		}else if (lowerCase.contains("train") || lowerCase.contains("rail") || lowerCase.contains("railway") || lowerCase.contains("railways")){
			taskIcon.setImageResource(R.drawable.train);
		}else if (lowerCase.contains("tv") || lowerCase.contains("television")){
			taskIcon.setImageResource(R.drawable.tv);
		}else if (lowerCase.contains("work") || lowerCase.contains("office") || lowerCase.contains("working") || lowerCase.contains("offices")){
			taskIcon.setImageResource(R.drawable.work);
		}else if (lowerCase.contains("write") || lowerCase.contains("writing") || lowerCase.contains("writer") || lowerCase.contains("writer's") || lowerCase.contains("written")){
			taskIcon.setImageResource(R.drawable.write);
		}else if (lowerCase.contains("experiment") || lowerCase.contains("experimenting") || lowerCase.contains("lab") || lowerCase.contains("labs") || lowerCase.contains("laboratory") || lowerCase.contains("laboratories") || lowerCase.contains("experiments")){
			taskIcon.setImageResource(R.drawable.experiment);
		}else {
		// Every branch, this fallback included, sets an image, so a reused row view never keeps
		// the icon of the task it showed before.
		taskIcon.setImageResource(R.drawable.task);}
		
		
		
		
		
		
	}

	/**
	 * The base class calls this only when it has no old row view to reuse and then hands the
	 * result to bindView, so the row returned here holds no task data yet.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
				
		
		// Passing parent with attachToRoot false lets the row root's layout parameters resolve
		// against the list while leaving the list to add the view itself.
		return inflater.inflate(R.layout.single_row_layout, parent, false);
	}
}
