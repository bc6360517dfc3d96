/*
 * Looks up a location name for a number in the tel.db SQLite file. open must run before GetSite,
 * because GetSite reads through the db handle that open sets, and CloseDb releases it. GetSite
 * chooses one of two tables by whether strCity starts with "0", and returns an empty string
 * whenever no location is found.
 */
package com.android.KnowingLife.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RegionDbAdater {
    private final Context context;
    private SQLiteDatabase db;
    DataBaseHelper dbHelper;

    private String siteID = "";
    private String companyID = "";
    private String version = "";

    public String getVersion() {
        return version;
    }

    public String getCompanyID() {
        return companyID;
    }

    public String getSiteID() {
        return siteID;
    }

    public RegionDbAdater(Context context) {
        this.context = context;
    }

    public void open() {
        dbHelper = new DataBaseHelper(context, "tel.db");
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Returns the location column of the row whose _id equals cellNumber. It returns an empty
     * string when strCity is null, when no row matches, or when the query throws. A strCity
     * starting with "0" selects tel_location, and any other value selects mob_location.
     */
    public String GetSite(String cellNumber, String strCity) {
        String siteName = "";
        if (strCity == null) {
            return siteName;
        }
        Cursor cursor = null;
        try {
            StringBuffer sb = new StringBuffer("select location from ");
            if (strCity.startsWith("0")) {
                sb.append(" tel_location ");
                // The leading digit is dropped before cellNumber is queried.
                cellNumber = cellNumber.substring(1, cellNumber.length());
            } else {
                sb.append(" mob_location ");
            }
            sb.append("where _id=?");
            cursor = db.rawQuery(sb.toString(), new String[] { String.valueOf(cellNumber) });
            // Only the first matching row is read.
            if (cursor.moveToFirst()) {
                siteName = cursor.getString(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The cursor is closed here even when the query threw.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return siteName;
    }

    public void CloseDb() {
        if (db != null && db.isOpen())
            db.close();
        if (db != null && db.isOpen())
            dbHelper.close();
    }

    /**
     * Opens tel.db at schema version 1. onCreate and onUpgrade do nothing, so both location tables
     * must already exist in the file.
     */
    public class DataBaseHelper extends SQLiteOpenHelper {
        public DataBaseHelper(Context context, String name) {
            super(context, name, null, 1);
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
}
