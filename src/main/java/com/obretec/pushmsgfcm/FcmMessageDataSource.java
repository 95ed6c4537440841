/*
 * Keeps received push messages in the SQLite table tbl_gcm_message and reads them back as
 * FcmMessage objects. open() must be called first, because save, the deletes and get all use the
 * database field, which stays null until open assigns it. get returns rows newest id first, and
 * cursorToGcmMessage turns each row into an object. close() hands the connection back through the
 * helper.
 */
package com.obretec.pushmsgfcm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FcmMessageDataSource {

	private static final String tag = "FcmMessageDataSource";

	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * cursorToGcmMessage reads columns by index in this order, so reordering this array changes
	 * which setter receives which value.
	 */
	private String[] allColumns = { "id", "date_time", "message", "title", "sender" };

	public FcmMessageDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() throws SQLException {
		dbHelper.onOpen(database);
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public void save(String datetime, String msg, String sender, String title) {
		Log.e("GCMDATA SOURCE","in save()");
		ContentValues values = new ContentValues();
		values.put("date_time", datetime);
		values.put("message", msg);
		values.put("sender", sender);
		values.put("title", title);

		database.insert("tbl_gcm_message", null, values);
	}

	public void deleteall(){
		database.delete("tbl_gcm_message", null, null);
	}

	/**
	 * datetime(date_time) is compared to beforedate as text, so beforedate must use SQLite's
	 * "YYYY-MM-DD HH:MM:SS" form for the ordering to hold.
	 */
	public void delete(String beforedate) {
		Log.i(tag, "delete:beforeDate:" + beforedate);
		database.delete("tbl_gcm_message",
				" datetime(date_time) < ?", new String[] { beforedate });
	}

	public void deletemsg(int mid) {
		Log.i(tag, "delete:message:" + mid);
		database.delete("tbl_gcm_message", "id=" + mid, null);
	}

	/**
	 * limit becomes the SQL LIMIT clause: "20" returns the 20 highest ids, and null returns every
	 * row. On an empty table moveToFirst fails and isAfterLast is true at once, so an empty list
	 * comes back.
	 */
	public List<FcmMessage> get(String limit) {
		List<FcmMessage> list = new ArrayList<FcmMessage>();
		Cursor cursor = database.query("tbl_gcm_message",
				allColumns, null, null, null, null, "id DESC", limit);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			FcmMessage item = cursorToGcmMessage(cursor);
			list.add(item);
			cursor.moveToNext();
		}

		cursor.close();
		return list;
	}

	private FcmMessage cursorToGcmMessage(Cursor cursor) {
		FcmMessage item = new FcmMessage();
		item.setId(cursor.getInt(0));
		item.setDateTime(cursor.getString(1));
		item.setMessage(cursor.getString(2));
		item.setTitle(cursor.getString(3));
		item.setSender(cursor.getString(4));

		return item;
	}

}
