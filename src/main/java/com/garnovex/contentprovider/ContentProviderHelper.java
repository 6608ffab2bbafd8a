/*
 * Creates and upgrades a local SQLite database holding one table, "Parmas", whose columns are
 * named by ParmasColumns and typed as INTEGER, FLOAT or TEXT. Android's SQLiteOpenHelper calls
 * onCreate when the file is first opened, and onUpgrade when the version stored in the file is
 * lower than DATABASE_VERSION. The upgrade path reuses onCreate, so a fresh install and an
 * upgraded one end up with the same schema.
 */
package com.garnovex.contentprovider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garnovex.contentprovider.Provider.ParmasColumns;

public class ContentProviderHelper  extends SQLiteOpenHelper{
	
	/**
	 * File name handed to SQLiteOpenHelper, which keeps the database under this name in the app's
	 * private database directory.
	 */
	private static final String DATABASE_NAME = "tserver_parmas.db";
	/**
	 * Compared with the version stored in the file on open: a file at 16 opened by this helper at
	 * 17 leads to onUpgrade(db, 16, 17), which wipes every stored row.
	 */
	private static final int DATABASE_VERSION = 17;

	public ContentProviderHelper(Context context) {
		// Passing null as the cursor factory gives the default cursors.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _ID declared INTEGER PRIMARY KEY aliases SQLite's rowid, so an insert without an id gets
		// one assigned. ID_FILED is the only TEXT column. The table name literal must match the
		// one dropped in onUpgrade.
		db.execSQL("CREATE TABLE " + "Parmas" + " ("
				+ ParmasColumns._ID + " INTEGER PRIMARY KEY,"
				+ ParmasColumns.DIST_UNIT + " INTEGER,"
				+ ParmasColumns.ANGLE_UNIT	+ " INTEGER,"
				+ ParmasColumns.TEMP_UNIT + " INTEGER,"
				+ ParmasColumns.ATMOSPHERIC_UNIT + " INTEGER,"
				+ ParmasColumns.INCH_UNIT + " INTEGER,"
				+ ParmasColumns.Va_STATE + " INTEGER,"
				+ ParmasColumns.COMPENSATE_STATE + " INTEGER,"
				+ ParmasColumns.EDM + " INTEGER,"
				+ ParmasColumns.ANGLE_LEAST + " INTEGER,"
				+ ParmasColumns.DIST_LEAST + " INTEGER,"
				+ ParmasColumns.SURVEY_MODE	+ " INTEGER,"
				+ ParmasColumns.GRIDSWITCH + " INTEGER,"
				+ ParmasColumns.SURVEY_TIME + " INTEGER,"
				+ ParmasColumns.ICORRECTION	+ " FLOAT,"
				+ ParmasColumns.ITEMP + " FLOAT,"
				+ ParmasColumns.IPRESS + " FLOAT,"
				+ ParmasColumns.IPPM + " FLOAT,"
				+ ParmasColumns.IPSM + " FLOAT,"
				+ ParmasColumns.FSCALE + " FLOAT,"
				+ ParmasColumns.FGRID + " FLOAT,"
				+ ParmasColumns.RANGENHANCE	+ " INTEGER,"
				+ ParmasColumns.AVERAGE + " INTEGER,"
				+ ParmasColumns.CROSSLIGHT + " INTEGER,"
				+ ParmasColumns.LASERINDICATION + " INTEGER,"
				+ ParmasColumns.LASERCENTERIN + " INTEGER,"
				+ ParmasColumns.GUIDING_LIGHT + " INTEGER,"
				+ ParmasColumns.ELEVATION + " FLOAT,"
				+ ParmasColumns.LASERSETTING + " INTEGER,"
				+ ParmasColumns.LASERDOWNSETTING + " INTEGER,"	
				+ ParmasColumns.BRIGHTNESSVALUE	+ " INTEGER,"
				+ ParmasColumns.ID_FILED + " TEXT,"
				+ ParmasColumns.ID_CHANGE + " INTEGER,"
				+ ParmasColumns.QUADRANT + " INTEGER,"
				+ ParmasColumns.SURVEY_BEEP + " INTEGER,"
				+ ParmasColumns.SURVER_STOP + " INTEGER,"
				+ ParmasColumns.COORDINATE_ORDER + " INTEGER,"
				
				+ ParmasColumns.HORIZONTAL_ANGLE_STATUE + " INTEGER,"			
				+ ParmasColumns.MULTI_WITH_REFLECT + " FLOAT,"
				+ ParmasColumns.MULTI_WITH_NO_PRIMES + " FLOAT,"
				+ ParmasColumns.MULTI_WITH_PRIMES + " FLOAT,"
				+ ParmasColumns.PLUS_WITH_NO_PRIMES + " FLOAT,"
				+ ParmasColumns.PLUS_WITH_PRIMES + " FLOAT,"
				+ ParmasColumns.PLUS_WITH_REFLECT + " FLOAT,"
				
				+ ParmasColumns.CORRECT_INDEX + " FLOAT,"
				+ ParmasColumns.CORRECT_HORIZONTAL_INDEX + " FLOAT,"
				+ ParmasColumns.VERTICAL_COMPENSATE_CORRECT + " FLOAT,"
				+ ParmasColumns.HORIZONTAL_COMPENSATE_CORRECT + " FLOAT,"
				+ ParmasColumns.CORRECT_VIEV_INDEX + " FLOAT,"
				+ ParmasColumns.USE_CORRECT + " INTEGER,"
				+ ParmasColumns.ROBOT_MODE + " INTEGER,"
				+ ParmasColumns.ATR_WINDOW_WIDTH + " FLOAT,"
				+ ParmasColumns.ATR_WINDOW_HEIGHT + " FLOAT,"
				+ ParmasColumns.LOST_WAIT_TIME + " INTEGER,"
				+ ParmasColumns.LOST_OPERATE + " INTEGER,"
				+ ParmasColumns.ATR_TOLERANCE_H + " FLOAT,"
				+ ParmasColumns.ATR_TOLERANCE_V + " FLOAT,"
				+ ParmasColumns.ATR_TIMEOUT_H + " FLOAT,"
				+ ParmasColumns.ATR_TIMEOUT_V + " FLOAT,"
				+ ParmasColumns.APF_WINDOW_H + " FLOAT,"
				+ ParmasColumns.APF_WINDOW_V + " FLOAT,"
				+ ParmasColumns.APF_DIRECTION + " INTEGER,"
				+ ParmasColumns.APF_MAX_DIS + " FLOAT,"
				+ ParmasColumns.APF_MIN_DIS + " FLOAT,"
				+ ParmasColumns.APF_CENTER_H + " FLOAT,"
				+ ParmasColumns.APF_CENTER_V + " FLOAT" + ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// here we simply drop the table and recreate it, which loses the stored data.
		db.execSQL("DROP TABLE IF EXISTS " + "Parmas");
		// Rebuilding straight after the drop is needed, because without it the table would be gone
		// until the app's data was cleared. oldVersion and newVersion are ignored, so every
		// version jump is handled the same way.
		onCreate(db);
	}

}
