/*
 * Reads and maintains region rows in AreaPartTable of the area.db SQLite file. openArea must run
 * first, because every query, write and transaction method goes through the db handle it sets, and
 * CloseDb releases that handle. getArea lists either the top-level rows or the children of one
 * parent. refreshAreaPartInfo applies one incoming region record as an upsert or a delete,
 * depending on its flag.
 */
package com.android.KnowingLife.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.KnowingLife.model.dto.AuxRegionInfo;

public class AreaDbAdapter {
	private final Context context;
	private SQLiteDatabase db;
	/**
	 * Created by openArea; its overridden close also closes db.
	 */
	DataBaseHelper dbHelper;
	String tableName = "Area";

	public AreaDbAdapter(Context context) {
		this.context = context;
	}

	public void openArea() {
		dbHelper = new DataBaseHelper(context, "area.db");
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * A grade of 0 returns the rows whose FGradeCode is 'SJ' and ignores FUpRID, while any other
	 * grade returns the rows whose FUpRID equals the given id; both results are sorted by
	 * fOrderNo, and the caller closes the cursor.
	 */
	public Cursor getArea(int grade, String FUpRID) {
		StringBuffer sb = new StringBuffer();
		String[] args = null;
		sb.append("select * from AreaPartTable ");
		if (grade == 0)
			sb.append(" where FGradeCode='SJ'");
		else {
			sb.append(" where  FUpRID=? ");
			args = new String[] { String.valueOf(FUpRID) };
		}

		sb.append(" order by fOrderNo");
		return db.rawQuery(sb.toString(), args);
	}

	/**
	 * Runs the same query as the int overload, with true selecting the 'SJ' rows; a null grade
	 * throws NullPointerException on unboxing.
	 */
	public Cursor getArea(Boolean grade, String FUpRID) {
		StringBuffer sb = new StringBuffer();
		String[] args = null;
		sb.append("select * from AreaPartTable ");
		if (grade)
			sb.append(" where FGradeCode='SJ'");
		else {
			sb.append(" where  FUpRID=? ");
			args = new String[] { String.valueOf(FUpRID) };
		}

		sb.append(" order by fOrderNo");
		return db.rawQuery(sb.toString(), args);
	}

	/**
	 * An FFlag of 1 writes the record, checking FRID first so that an existing row is updated and
	 * a new one inserted, which keeps one row per FRID. Any other flag deletes the row with that
	 * FRID, and does nothing if no such row exists.
	 */
	public void refreshAreaPartInfo(AuxRegionInfo aInfo) {
		if (aInfo.getFFlag() == 1) {
			ContentValues values = new ContentValues();
			values.put("FRID", aInfo.getFRID());
			values.put("FName", aInfo.getFName());
			values.put("FGradeCode", aInfo.getFGradeCode());
			values.put("FUpRID", aInfo.getFUpRID());
			values.put("FOrderNo", aInfo.getFOrderNo());
			if (recordExists("FRID", aInfo.getFRID(), " AreaPartTable ")) {
				db.update(" AreaPartTable ", values, " FRID = ?",
						new String[] { String.valueOf(aInfo.getFRID()) });
			} else {
				db.insert(" AreaPartTable ", null, values);
			}
		} else {
			deleteAreaInfo(aInfo.getFRID());
		}
	}

	public void deleteAreaInfo(String id) {
		String sql = "delete from AreaPartTable where FRID = ?";
		db.execSQL(sql, new Object[] { String.valueOf(id) });
	}

	/**
	 * Column and table names are joined into the SQL text, and only the value is bound. The result
	 * is true when at least one row matches.
	 */
	private boolean recordExists(String columnName, String value, String table) {
		String sql = "select * from " + table + " where " + columnName
				+ " = ? ";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(value) });
		int nload = cursor.getCount();
		cursor.close();
		return nload > 0 ? true : false;
	}

	public void CloseDb() {
		if (db != null && db.isOpen())
			db.close();
		if (dbHelper != null && db.isOpen())
			dbHelper.close();
	}

	/**
	 * Opens the named file at schema version 15. onCreate and onUpgrade do nothing, so the file
	 * must already contain AreaPartTable.
	 */
	public class DataBaseHelper extends SQLiteOpenHelper {
		public DataBaseHelper(Context context, String name) {
			super(context, name, null, 15);

		}

		/**
		 * Closes the adapter's db handle before running the helper's own close.
		 */
		@Override
		public synchronized void close() {
			if (db != null) {
				db.close();
			}
			super.close();
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Callers run begin, then setTransactionSuccessful, then endTransaction; ending without the
	 * success mark rolls back every write made since begin.
	 */
	public void openTransaction() {
		db.beginTransaction();
	}

	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	public void endTransaction() {
		db.endTransaction();
	}
}
