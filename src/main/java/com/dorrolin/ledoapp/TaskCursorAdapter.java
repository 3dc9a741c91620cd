/*
 * Shows task rows from a database cursor as list items. newView inflates an empty row layout, and
 * the CursorAdapter base class then calls bindView with the cursor already moved to the row to
 * show. bindView reads four string columns and builds the second line from a stored minute count
 * and a time factor. It greys out and strikes through completed tasks, and picks an icon from the
 * first keyword group found in the lowercased task name. The fields that hold views, context and
 * cursor are overwritten on each bind, so they only describe the row bound most recently.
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

/**
 * The framework may hand bindView a row view that was already used for another task. For that
 * reason the name style, info text and icon are all set on every call and never left over from an
 * earlier row.
 */
public class TaskCursorAdapter extends CursorAdapter {

    // Inflater to instantiate the layout for the list item view.
    LayoutInflater inflater;

    /**
     * Built in the constructor only to open and then close the database; bindView reads everything
     * it needs from the cursor it is given.
     */
    DatabaseManager manager;
    SQLiteDatabase taskDB;
    /**
     * Holds DatabaseManager.TABLE_NAME, copied once when the adapter is built.
     */
    String taskTable;
    /**
     * Replaced by the cursor argument on every bindView call, so it only points at the row being
     * bound during that call.
     */
    Cursor cursor;

    /**
     * Replaced on every bindView call with the context the framework passes in.
     */
    Context context;

    /**
     * Looked up again in each bindView call from the row view being bound. Between calls they
     * refer to the views of the last bound row, not to any particular task.
     */
    TextView taskName;
    TextView taskInfo;
    ImageView taskIcon;

    /**
     * Passes the cursor to CursorAdapter, which then drives newView and bindView for each visible
     * row. The inflater fetched here is the one newView uses.
     */
    public TaskCursorAdapter(Context context, Cursor c) {
        super(context, c);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A writable database is opened once per adapter, when it is built, and not again in
        // bindView. Nothing here reads it, so it is closed again at once.
        manager = new DatabaseManager(context);
        taskDB = manager.getWritableDatabase();
        manager.close();

        // The table name is copied from DatabaseManager so the adapter uses the same name as the
        // code that creates the table.
        taskTable = DatabaseManager.TABLE_NAME;
    }

    /**
     * Expects the cursor to have the TASK, TIME_IN_HOURS, TIME_FACTOR and STATUS columns. The time
     * must be an integer string, the factor a numeric string, and the status non-null, or the
     * parse and compare calls below throw.
     */
    @Override
    public void bindView(View view, Context context, Cursor c) {

        // Find the views of the row
        taskName = (TextView) view.findViewById(R.id.taskName);
        taskInfo = (TextView) view.findViewById(R.id.taskInfo);
        taskIcon = (ImageView) view.findViewById(R.id.taskIcon);

        cursor = c;

        this.context = context;

        String amPm = "";

        String nameToSet = cursor.getString(cursor.getColumnIndex(DatabaseManager.TASK));
        // The value is read as a string and parsed below, so a stored value like "870" and a
        // stored integer 870 both work.
        String timeInHours = cursor.getString(cursor.getColumnIndex(DatabaseManager.TIME_IN_HOURS));
        String timeFactor = cursor.getString(cursor.getColumnIndex(DatabaseManager.TIME_FACTOR));
        String statusToSet = cursor.getString(cursor.getColumnIndex(DatabaseManager.STATUS));

        String infoToSet;

        // Integer.parseInt throws NumberFormatException for text such as "8.5" or an empty string,
        // and that exception stops the whole bind.
        int timeInt = Integer.parseInt(timeInHours);//stored time is in minutes
        // Integer division splits the minutes of the day. For example, 870 gives realHour 14 and
        // realMinutes 30, and 65 gives realHour 1 and realMinutes 5.
        int realHour = timeInt / 60;//hours part
        int realMinutes = timeInt % 60;//minutes part
        String realMinutesString;

        //pad minutes to two digits
        if(realMinutes < 10){
            // Five minutes becomes "05", so 65 minutes shows as "1:05" rather than "1:5".
            realMinutesString = "0" + realMinutes;
        }else{
            realMinutesString = realMinutes + "";
        }

        // The factor is compared exactly with 0.5 and 2 below. Both values are exact in binary
        // floating point, so "0.5", "2" and "2.0" all match.
        double factor = Double.parseDouble(timeFactor);//convert to a double
        // Stays 0 when the switch falls to default. A stored time over 1499 minutes then shows as
        // "at 0" or "by 0:30" with no am or pm.
        int trueTime = 0;

        //convert a 24hour real time to a 12hour time
        switch (realHour) {
            // Hours 1 to 11 keep their number as am, 12 stays 12 pm, 13 to 23 lose 12 and become
            // pm, and 0 or 24 become 12 am. For example, 870 minutes gives hour 14, which becomes
            // trueTime 2 and " pm".
            case 1:
                amPm = " am";
                trueTime = 1;
                break;
            case 2:
                amPm = " am";
                trueTime = 2;
                break;
            case 3:
                amPm = " am";
                trueTime = 3;
                break;
            case 4:
                amPm = " am";
                trueTime = 4;
                break;
            case 5:
                amPm = " am";
                trueTime = 5;
                break;
            case 6:
                amPm = " am";
                trueTime = 6;
                break;
            case 7:
                amPm = " am";
                trueTime = 7;
                break;
            case 8:
                amPm = " am";
                trueTime = 8;
                break;
            case 9:
                amPm = " am";
                trueTime = 9;
                break;
            case 10:
                amPm = " am";
                trueTime = 10;
                break;
            case 11:
                amPm = " am";
                trueTime = 11;
                break;
            // Noon is 12 pm, so this case does not subtract 12 the way cases 13 to 23 do.
            case 12:
                amPm = " pm";
                trueTime = 12;
                break;
            case 13:
                amPm = " pm";
                trueTime = 1;
                break;
            case 14:
                amPm = " pm";
                trueTime = 2;
                break;
            case 15:
                amPm = " pm";
                trueTime = 3;
                break;
            case 16:
                amPm = " pm";
                trueTime = 4;
                break;
            case 17:
                amPm = " pm";
                trueTime = 5;
                break;
            case 18:
                amPm = " pm";
                trueTime = 6;
                break;
            case 19:
                amPm = " pm";
                trueTime = 7;
                break;
            case 20:
                amPm = " pm";
                trueTime = 8;
                break;
            case 21:
                amPm = " pm";
                trueTime = 9;
                break;
            case 22:
                amPm = " pm";
                trueTime = 10;
                break;
            case 23:
                amPm = " pm";
                trueTime = 11;
                break;
            // Hour 24 is reached by stored times from 1440 to 1499 minutes and is shown as
            // midnight, the same as hour 0.
            case 0:
            case 24:
                amPm = " am";
                trueTime = 12;
                break;
            default:
                // Only writes a line to standard output, and binding goes on with the values set
                // before the switch.
                System.out.println("No such time");
                break;
        }

        //set the information
        if(factor == 0.5) {
            //set the hours and minutes if the task must be done on specific time
            if (realMinutes == 0) {
                // With factor 0.5, 840 minutes gives "at 2 pm" and 870 minutes gives "at 2:30 pm".
                // Whole hours drop the ":00".
                infoToSet = "at " + trueTime + amPm;//no minutes set, then set it without minutes
            } else {
                infoToSet = "at " + trueTime + ":" + realMinutesString + amPm;
            }
        }else if(factor == 2) {
            //set the hours and minutes if the task must be done within a specific time
            if (realMinutes == 0) {
                // Factor 2 uses the same time text as the 0.5 branch, but with "by" in front. For
                // example, 870 minutes gives "by 2:30 pm".
                infoToSet = "by " + trueTime + amPm;
            } else {
                infoToSet = "by " + trueTime + ":" + realMinutesString + amPm;
            }
        }else{
            // Any other factor, such as 1, ignores the stored time and shows only this fixed text.
            infoToSet = "by today";
        }

        //set the name
        taskName.setText(nameToSet);

        //if the task was already completed, grey it out and strike it through
        if(statusToSet.equalsIgnoreCase("done")){
            // Other tasks get the plain style back below, since the row view may be a reused one
            // that showed a completed task.
            taskName.setTextColor(Color.parseColor("#c4c4c4"));
            // The OR sets the strike-through bit and keeps the paint flags already on the view,
            // such as anti-aliasing.
            taskName.setPaintFlags(taskName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            taskName.setTextColor(Color.parseColor("#212121"));
            // The AND with the inverted bit clears only strike-through, removing what a reused row
            // may still show from a completed task.
            taskName.setPaintFlags(taskName.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        //set the information
        taskInfo.setText(infoToSet);

        // Lowercasing lets each check ignore case, so "Buy Milk" matches "buy". The checks below
        // are substring tests and the first branch that matches wins. This means the order of the
        // branches decides the icon when a name holds words from several groups.
        String lowerCase = nameToSet.toLowerCase();//check name in lower case

        //check the name and assign a proper image according to it
        if(lowerCase.contains("adventure") || lowerCase.contains("journey") || lowerCase.contains("hike")|| lowerCase.contains("tour")){
            // "Hike" is in this group, so a name like "bike hike" gets the adventure icon before
            // the cycle group is ever checked.
            taskIcon.setImageResource(R.drawable.adventure);
        }else if(lowerCase.contains("basketball") || lowerCase.contains("nba")){
            taskIcon.setImageResource(R.drawable.basketball);
        }else if(lowerCase.contains("birthday")){
            // "Birthday party" stops here with the birthday icon, because the drinks group that
            // also lists "party" comes later.
            taskIcon.setImageResource(R.drawable.birthday);
        }else if(lowerCase.contains("beer") || lowerCase.contains("beers")){
            taskIcon.setImageResource(R.drawable.beer);
        }else if(lowerCase.contains("book") || lowerCase.contains("read") || lowerCase.contains("study") || lowerCase.contains("studying") || lowerCase.contains("storybook")|| lowerCase.contains("story") || lowerCase.contains("stories")){
            // Since "read" is tested before "bus", "read on the bus" gets the book icon.
            taskIcon.setImageResource(R.drawable.book);
        }else if(lowerCase.contains("bus")){
            taskIcon.setImageResource(R.drawable.bus);
        }else if(lowerCase.contains("call") || lowerCase.contains("phone") || lowerCase.contains("dial")){
            taskIcon.setImageResource(R.drawable.call);
        }else if(lowerCase.contains("camping") || lowerCase.contains("camp") || lowerCase.contains("campfire")|| lowerCase.contains("fire")){
            taskIcon.setImageResource(R.drawable.camping);
        }else if(lowerCase.contains("car") || lowerCase.contains("drive") || lowerCase.contains("visit") || lowerCase.contains("go ")){
            taskIcon.setImageResource(R.drawable.car);
        }else if(lowerCase.contains("chat") || lowerCase.contains("talk")|| lowerCase.contains("conversation") || lowerCase.contains("message")){
            taskIcon.setImageResource(R.drawable.chat);
        }else if(lowerCase.contains("code") || lowerCase.contains("coding") || lowerCase.contains("develop") || lowerCase.contains("developing") || lowerCase.contains("coder")){
            taskIcon.setImageResource(R.drawable.code);
        }else if(lowerCase.contains("computer") || lowerCase.contains("desktop") || lowerCase.contains("pc") || lowerCase.contains("workstation")){
            taskIcon.setImageResource(R.drawable.computer);
        }else if(lowerCase.contains("cricket")){
            taskIcon.setImageResource(R.drawable.cricket);
        }else if(lowerCase.contains("coffee")){
            taskIcon.setImageResource(R.drawable.coffee);
        }else if(lowerCase.contains("concert")){
            taskIcon.setImageResource(R.drawable.concert);
        }else if(lowerCase.contains("cycle") || lowerCase.contains("cycling")|| lowerCase.contains("bike") || lowerCase.contains("bicycle")){
            taskIcon.setImageResource(R.drawable.cycle);
        }else if(lowerCase.contains("design") || lowerCase.contains("designing") || lowerCase.contains("designer") || lowerCase.contains("designs")){
            taskIcon.setImageResource(R.drawable.design);
        }else if(lowerCase.contains("drinks") || lowerCase.contains("party") || lowerCase.contains("drink") || lowerCase.contains("drinking")){
            // Only reached when no earlier group matched, so "party" here covers names without a
            // birthday or other earlier keyword.
            taskIcon.setImageResource(R.drawable.drinks);
        }else if(lowerCase.contains("eat") || lowerCase.contains("eating") || lowerCase.contains("lunch") || lowerCase.contains("breakfast")|| lowerCase.contains("food") || lowerCase.contains("foods")){
            taskIcon.setImageResource(R.drawable.eat);
        }else if(lowerCase.contains("email") || lowerCase.contains("emails") || lowerCase.contains("mail") || lowerCase.contains("mails")){
            taskIcon.setImageResource(R.drawable.email);
        }else if(lowerCase.contains("exercise") || lowerCase.contains("exercising") || lowerCase.contains("gym") || lowerCase.contains("workout")){
            taskIcon.setImageResource(R.drawable.exercise);
        }else if(lowerCase.contains("flight") || lowerCase.contains("travel") || lowerCase.contains("plane") || lowerCase.contains("trip")|| lowerCase.contains("vacation")){
            taskIcon.setImageResource(R.drawable.flight);
        }else if(lowerCase.contains("football")){
            taskIcon.setImageResource(R.drawable.football);
        }else if(lowerCase.contains("game") || lowerCase.contains("gaming")|| lowerCase.contains("videogame") || lowerCase.contains("games")) {
            taskIcon.setImageResource(R.drawable.game);
        }else if(lowerCase.contains("gift") || lowerCase.contains("gifts")|| lowerCase.contains("presents") || lowerCase.contains("a present")) {
            // "a present" needs the article, so a lone "present" does not pick the gift icon;
            // "presentation" is handled by a later group.
            taskIcon.setImageResource(R.drawable.gift);
        }else if(lowerCase.contains("goal") || lowerCase.contains("goals")|| lowerCase.contains("milestone") || lowerCase.contains("target")){
            taskIcon.setImageResource(R.drawable.goal);
        }else if(lowerCase.contains("health") || lowerCase.contains("checkup")|| lowerCase.contains("medical") || lowerCase.contains("hospital")|| lowerCase.contains("treatment")){
            taskIcon.setImageResource(R.drawable.health);
        }else if(lowerCase.contains("ice cream") || lowerCase.contains("icecream")|| lowerCase.contains("ice-cream") || lowerCase.contains("icecreams") || lowerCase.contains("ice-creams")|| lowerCase.contains("ice creams")){
            taskIcon.setImageResource(R.drawable.icecream);
        }else if(lowerCase.contains("light") || lowerCase.contains("idea")|| lowerCase.contains("lights")){
            taskIcon.setImageResource(R.drawable.light);
        }else if(lowerCase.contains("meal") || lowerCase.contains("dinner")|| lowerCase.contains("meals") || lowerCase.contains("restaurant")){
            taskIcon.setImageResource(R.drawable.meal);
        }else if(lowerCase.contains("medal") || lowerCase.contains("award")|| lowerCase.contains("prize") || lowerCase.contains("awards")){
            taskIcon.setImageResource(R.drawable.medal);
        }else if(lowerCase.contains("money") || lowerCase.contains("dollar")|| lowerCase.contains("bank") || lowerCase.contains("banks") || lowerCase.contains("pay")){
            // "pay" is a substring test like the others, so any name containing those three
            // letters lands here unless an earlier group matched first.
            taskIcon.setImageResource(R.drawable.money);
        }else if(lowerCase.contains("movie") || lowerCase.contains("theatre")|| lowerCase.contains("movies") || lowerCase.contains("show") || lowerCase.contains("showtime")|| lowerCase.contains("cinema") || lowerCase.contains("video") || lowerCase.contains("videos")){
            taskIcon.setImageResource(R.drawable.movie);
        }else if(lowerCase.contains("music") || lowerCase.contains("song") || lowerCase.contains("listen") || lowerCase.contains("headphones")|| lowerCase.contains("songs") || lowerCase.contains("listening")){
            taskIcon.setImageResource(R.drawable.music);
        }else if(lowerCase.contains("draw") || lowerCase.contains("paint") || lowerCase.contains("painting")) {
            taskIcon.setImageResource(R.drawable.paint);
        }else if(lowerCase.contains("photo") || lowerCase.contains("photos") || lowerCase.contains("camera") || lowerCase.contains("photography")|| lowerCase.contains("cameras")){
            taskIcon.setImageResource(R.drawable.photo);
        }else if(lowerCase.contains("presentation") || lowerCase.contains("presentations")|| lowerCase.contains("slides") || lowerCase.contains("ppt")){
            taskIcon.setImageResource(R.drawable.presentation);
        }else if(lowerCase.contains("print") || lowerCase.contains("prints")|| lowerCase.contains("printout") || lowerCase.contains("printouts") || lowerCase.contains("printing")
                || lowerCase.contains("printer") || lowerCase.contains("printed")){
            taskIcon.setImageResource(R.drawable.print);
        }else if(lowerCase.contains("report") || lowerCase.contains("reports")|| lowerCase.contains("chart") || lowerCase.contains("charts") || lowerCase.contains("analytics")){
            taskIcon.setImageResource(R.drawable.report);
        }else if(lowerCase.contains("school") || lowerCase.contains("college")|| lowerCase.contains("homework") || lowerCase.contains("colleges") || lowerCase.contains("university")
                || lowerCase.contains("universities")){
            taskIcon.setImageResource(R.drawable.school);
        }else if(lowerCase.contains("shopping") || lowerCase.contains("shop") || lowerCase.contains("buy")
                || lowerCase.contains("purchase") || lowerCase.contains("stores")){
            taskIcon.setImageResource(R.drawable.shopping);
        }else if(lowerCase.contains("speech") || lowerCase.contains("speak") || lowerCase.contains("mic")
                || lowerCase.contains("speaker") || lowerCase.contains("speaking")){
            taskIcon.setImageResource(R.drawable.speech);
        }else if(lowerCase.contains("snack") || lowerCase.contains("snacks")){
            taskIcon.setImageResource(R.drawable.snacks);
        }else if(lowerCase.contains("tennis")){
            taskIcon.setImageResource(R.drawable.tennis);
        }else if(lowerCase.contains("train") || lowerCase.contains("rail")|| lowerCase.contains("railway") || lowerCase.contains("railways")){
            taskIcon.setImageResource(R.drawable.train);
        }else if(lowerCase.contains("tv") || lowerCase.contains("television")){
            taskIcon.setImageResource(R.drawable.tv);
        }else if(lowerCase.contains("work") || lowerCase.contains("office")|| lowerCase.contains("working") || lowerCase.contains("offices")){
            // Coming after the exercise group means "workout" has already taken the exercise icon
            // before this "work" check runs.
            taskIcon.setImageResource(R.drawable.work);
        }else if(lowerCase.contains("write") || lowerCase.contains("writing")|| lowerCase.contains("writer") || lowerCase.contains("writer's") || lowerCase.contains("written")){
            taskIcon.setImageResource(R.drawable.write);
        }else if(lowerCase.contains("experiment") || lowerCase.contains("experimenting")|| lowerCase.contains("lab") || lowerCase.contains("labs")|| lowerCase.contains("laboratory")
                || lowerCase.contains("laboratories") || lowerCase.contains("experiments")){
            taskIcon.setImageResource(R.drawable.experiment);
        }else {
            //use the generic task icon as default if no match
            taskIcon.setImageResource(R.drawable.task);
        }

    }

    /**
     * Called by CursorAdapter only when no row view can be reused; the new view is then filled by
     * bindView.
     */
    @Override
    public View newView(Context context, Cursor c, ViewGroup parent) {
        // Passing parent with attachToRoot false lets the layout parameters come from the list
        // while leaving it to the list to add the view itself.
        return inflater.inflate(R.layout.single_row_layout, parent, false);
    }

}
