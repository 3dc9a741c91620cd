package com.dorrolin.ledoapp;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's calendar, which Robolectric does not have: a ContentProvider for
 * CalendarContract.AUTHORITY. It keeps the events inserted into CalendarContract.Events.CONTENT_URI
 * (TITLE and DTSTART, as a calendar app adds them) and answers the Instances query
 * (instances/when/begin/end) with the events whose start lies in that range, ordered by start.
 * The start and the tests register it with Robolectric.setupContentProvider; the app does not.
 */
public class CalendarStandIn extends ContentProvider {

	private final List<ContentValues> events = new ArrayList<ContentValues>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		events.add(new ContentValues(values));
		return ContentUris.withAppendedId(uri, events.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		List<String> segments = uri.getPathSegments();
		long begin = Long.parseLong(segments.get(2));
		long end = Long.parseLong(segments.get(3));
		List<ContentValues> found = new ArrayList<ContentValues>();
		for (ContentValues event : events) {
			long start = event.getAsLong(CalendarContract.Events.DTSTART);
			if (start >= begin && start <= end) {
				found.add(event);
			}
		}
		found.sort((a, b) -> Long.compare(a.getAsLong(CalendarContract.Events.DTSTART),
				b.getAsLong(CalendarContract.Events.DTSTART)));
		// Projection, selection and sortOrder are ignored here, unlike the real calendar provider,
		// so rows always hold just TITLE and DTSTART.
		MatrixCursor cursor = new MatrixCursor(new String[] { CalendarContract.Instances.TITLE,
				CalendarContract.Instances.DTSTART });
		for (ContentValues event : found) {
			cursor.addRow(new Object[] { event.getAsString(CalendarContract.Events.TITLE),
					event.getAsLong(CalendarContract.Events.DTSTART) });
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
