package com.android.KnowingLife.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Calendar;

/**
 * Stores traffic amounts per day and type in tb_traffic.
 */
public class TrafficDataAdapter extends SQLiteOpenHelper {

	public TrafficDataAdapter(Context context) {
		super(context, "traffic.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db
				.execSQL("create table tb_traffic (id integer primary key autoincrement,date varchar not null ,traffic integer ,type integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exits tb_traffic ");
		onCreate(db);
	}

	/**
	 * select today's traffic
	 */
	public Cursor selectTrafficOfToday() {
		// The date key is year, zero-based month and day, the last two padded to two digits: 5 March
		// 2024 gives "20240205", so no two days share a key.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int date = calendar.get(Calendar.DAY_OF_MONTH);
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("select sum(traffic) as sum,type from tb_traffic  where date=? group by type",
				new String[]{String.format("%d%02d%02d", year, month, date)});
		return cursor;
	}

	/**
	 * select traffic of month
	 */
	public Cursor selectTrafficOfMonth() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		// Month totals match the "year+month" prefix, with the month padded as in the date key.
		StringBuffer buffer = new StringBuffer("select sum(traffic) as sum,type from tb_traffic ");
		buffer.append(" where date like '");
		buffer.append(String.format("%d%02d", year, month) + "%'");
		buffer.append(" group by type");
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(buffer.toString(), null);
		return cursor;
	}

	/**
	 * Returns true when the insert gives a positive row id. The database is closed afterwards, so
	 * each call reopens it.
	 */
	public boolean insertNow(long traffic, int type) {
		SQLiteDatabase db = this.getWritableDatabase();
		Calendar calendar = Calendar.getInstance();
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("traffic", traffic);
		values.put("date", String.format("%d%02d%02d", calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));
		long id = db.insert("tb_traffic", null, values);
		db.close();
		return id > 0;
	}
}
