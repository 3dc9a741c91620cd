/*
 * Fills list rows from a cursor over the task table, showing one subtask name per row. The list's
 * CursorAdapter machinery calls newView to inflate a row, then calls bindView to fill it from the
 * cursor's current position. bindView styles each name by its status column.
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
import android.widget.TextView;

public class SubtaskCursorAdapter extends CursorAdapter{
	
	SQLiteDatabase taskDB;
	DatabaseManager manager;
	Context context;
	String taskTable;
	TextView taskName;
	Cursor cursor;

	LayoutInflater inflater;
	
	/**
	 * The super call hands the cursor to CursorAdapter, which moves it to each row's position
	 * before calling bindView.
	 */
	public SubtaskCursorAdapter(Context c, Cursor cursor) {
		super(c, cursor);
		inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		manager = new DatabaseManager(c);
		taskDB = manager.getWritableDatabase();
		manager.close();
		taskTable = DatabaseManager.TABLE_NAME;
	}


	@Override
	public void bindView(View grouping, Context context, Cursor cursor) {
		
		taskName = (TextView) grouping.findViewById(R.id.subtaskName);
		
		// These fields hold only the cursor and context from the most recent bindView call.
		this.cursor = cursor;
		this.context = context;
		
		// The cursor must contain the TASK and STATUS columns, because getColumnIndex returns -1
		// for a missing column.
		String name = cursor.getString(cursor.getColumnIndex(DatabaseManager.TASK));
		String status = cursor.getString(cursor.getColumnIndex(DatabaseManager.STATUS));
		
		// Done subtasks are drawn in light grey with strike-through. The comparison ignores case.
		// Other subtasks get the plain style back, in case the row view is a reused done one.
		if (status.equalsIgnoreCase("done")){
			taskName.setTextColor(Color.parseColor("#c4c4c4"));
			taskName.setPaintFlags(taskName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			taskName.setTextColor(Color.parseColor("#212121"));
			taskName.setPaintFlags(taskName.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
		taskName.setText(name);		
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Passing false applies the parent's layout params without attaching the row, because the
		// list attaches it itself.
		return inflater.inflate(R.layout.subtask_single_row_layout, parent,false);
	}

}
