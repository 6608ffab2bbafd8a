/*
 * Exposes one SQLite table, "Parmas", as an Android content provider that is addressed either as
 * the whole table or as one row by numeric id. A static block builds a URI matcher that sorts each
 * incoming URI into one of these two cases and a projection map of the columns a query may return.
 * Every operation gets its database from the helper created in onCreate. Insert fills every
 * missing setting with a default before writing, and delete, insert and update notify the content
 * resolver so that cursors registered by query on a matching URI can reload.
 */
package com.garnovex.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class ParmasProvider extends ContentProvider {
	/**
	 * Built once in the static block; match returns PARMAS for ".../Parmas", PARMAS_ID for
	 * ".../Parmas/<digits>" and NO_MATCH for anything else, which every method turns into an
	 * IllegalArgumentException.
	 */
	private static final UriMatcher sUriMatcher;
	/**
	 * Set only in onCreate, so every operation depends on onCreate having run first.
	 */
	private ContentProviderHelper mOpenHelper;

	/**
	 * Codes returned by sUriMatcher for the whole table and for a single row; they only need to
	 * differ from each other and from UriMatcher.NO_MATCH.
	 */
	private static final int PARMAS = 1;
	private static final int PARMAS_ID = 2;

	/**
	 * Identity mapping from each column name a caller may request to the same name in the table;
	 * query hands it to SQLiteQueryBuilder so that only these names are selected.
	 */
	private static final HashMap<String, String> sParmasProjectionMap;

	/**
	 * Deletes rows matching the caller's filter, narrowed to one row when the URI carries an id,
	 * and returns the number of rows removed.
	 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sUriMatcher.match(uri)) {
		case PARMAS:
			count = db.delete("Parmas", where,
					whereArgs);
			break;

		case PARMAS_ID:
			// Path segments of ".../Parmas/5" are ["Parmas", "5"], so index 1 is the id; the "#"
			// pattern only matches digits, so the id concatenated below is always numeric.
			String parmasId = uri.getPathSegments().get(1);
			// The caller's filter is wrapped in parentheses and ANDed with the id test, so an OR
			// inside it cannot widen the delete past this row; for id 5 and where "EDM=?" the
			// clause becomes "_id=5 AND (EDM=?)".
			count = db.delete(
					"Parmas",
					"_id"
							+ "="
							+ parmasId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Notifies after every matched delete, even when count is 0, so observers of this URI may
		// reload without any change.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Returns the directory MIME type for the table URI and the item type for a single-row URI,
	 * with the same subtype for both.
	 */
	@Override
	public String getType(Uri uri) {
		switch (sUriMatcher.match(uri)) {
		case PARMAS:
			return "vnd.android.cursor.dir/vnd.south.tserver";

		case PARMAS_ID:
			return "vnd.android.cursor.item/vnd.south.tserver";

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * Only the table URI is accepted, because the new row's id comes from SQLite and is returned
	 * in the result URI.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {

		if (sUriMatcher.match(uri) != PARMAS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Defaults go into a new ContentValues built from the caller's values, so the caller's
		// object is left unchanged.
		ContentValues values;
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		// Each check below adds a default only when the key is absent, so any value the caller
		// supplies, including an explicit null, is kept. DistanceUnit defaults to an empty string
		// and the rest to numbers.
		if (values.containsKey("DistanceUnit") == false) {
			values.put("DistanceUnit", "");
		}

		if (values.containsKey("AngleUnit") == false) {
			values.put("AngleUnit", 0);
		}
		if (values.containsKey("TemperatureUnit") == false) {
			values.put("TemperatureUnit", 0);
		}
		if (values.containsKey("AtmosphericUint") == false) {
			values.put("AtmosphericUint", 0);
		}

		if (values.containsKey("InchUnit") == false) {
			values.put("InchUnit", 0);
		}
		if (values.containsKey("CompensateState") == false) {
			values.put("CompensateState", 0);
		}

		if (values.containsKey("EDM") == false) {
			values.put("EDM", 0);
		}
		if (values.containsKey("AngleLeast") == false) {
			values.put("AngleLeast", 0);
		}
		if (values.containsKey("DistanceLeast") == false) {
			values.put("DistanceLeast", 0);
		}
		if (values.containsKey("SurveyMode") == false) {
			values.put("SurveyMode", 0);
		}

		if (values.containsKey("GridSwitch") == false) {
			values.put("GridSwitch", 0);
		}
		if (values.containsKey("SurveyTime") == false) {
			values.put("SurveyTime", 0);
		}
		if (values.containsKey("ICorrection") == false) {
			values.put("ICorrection", 0);
		}
		if (values.containsKey("IPress") == false) {
			values.put("IPress", 0);
		}
		if (values.containsKey("IPpm") == false) {
			values.put("IPpm", 0);
		}
		if (values.containsKey("IPsm") == false) {
			values.put("IPsm", 0);
		}
		if (values.containsKey("VaState") == false) {
			values.put("VaState", 0);
		}
		if (values.containsKey("VaState") == false) {
			values.put("VaState", 0);
		}
		if (values.containsKey("fScale") == false) {
			values.put("fScale", 0);
		}
		if (values.containsKey("fGrid") == false) {
			values.put("fGrid", 0);
		}
		if (values.containsKey("RangEnhance") == false) {
			values.put("RangEnhance", 0);
		}
		if (values.containsKey("Average") == false) {
			values.put("Average", 0);
		}
		if (values.containsKey("CrossLight") == false) {
			values.put("CrossLight", 0);
		}
		if (values.containsKey("LaserIndication") == false) {
			values.put("LaserIndication", 0);
		}
		if (values.containsKey("LaserCentering") == false) {
			values.put("LaserCentering", 0);
		}
		if (values.containsKey("GuidingLight") == false) {
			values.put("GuidingLight", 0);
		}
		if (values.containsKey("Elevation") == false) {
			values.put("Elevation", 0);
		}
		if (values.containsKey("LaserSetting") == false) {
			values.put("LaserSetting", 0);
		}
		if (values.containsKey("LaserDownSetting") == false) {
			values.put("LaserDownSetting", 0);
		}
		if (values.containsKey("BrightnessValue") == false) {
			values.put("BrightnessValue", 0);
		}
		if (values.containsKey("ID_Change") == false) {
			values.put("ID_Change", 0);
		}
		if (values.containsKey("ID_Filed") == false) {
			values.put("ID_Filed", 0);
		}
		if (values.containsKey("Quadrant") == false) {
			values.put("Quadrant", 0);
		}
		if (values.containsKey("SurveyBeep") == false) {
			values.put("SurveyBeep", 0);
		}
		if (values.containsKey("Survey_Stop") == false) {
			values.put("Survey_Stop", 0);
		}
		if (values.containsKey("Coordinate_Order") == false) {
			values.put("Coordinate_Order", 0);
		}
		if (values.containsKey("Horizontal_Angle_Statue") == false) {
			values.put("Horizontal_Angle_Statue", 0);
		}
		if (values.containsKey("Multi_with_reflect") == false) {
			values.put("Multi_with_reflect", 0);
		}
		if (values.containsKey("Multi_with_no_prime") == false) {
			values.put("Multi_with_no_prime", 0);
		}
		if (values.containsKey("Multi_with_prime") == false) {
			values.put("Multi_with_prime", 0);
		}
		if (values.containsKey("Plus_with_reflect") == false) {
			values.put("Plus_with_reflect", 0);
		}
		if (values.containsKey("Plus_with_no_prime") == false) {
			values.put("Plus_with_no_prime", 0);
		}
		if (values.containsKey("Plus_with_prime") == false) {
			values.put("Plus_with_prime", 0);
		}

		if (values.containsKey("Correct_View_index") == false) {
			values.put("Correct_View_index", 0);
		}
		if (values
				.containsKey("Correct_Horizontal_Index") == false) {
			values.put("Correct_Horizontal_Index", 0);
		}
		if (values.containsKey("Correct_Index") == false) {
			values.put("Correct_Index", 0);
		}
		if (values
				.containsKey("Vertical_Compensate_Correct") == false) {
			values.put("Vertical_Compensate_Correct", 0);
		}
		if (values
				.containsKey("Horizontal_Compensate_Correct") == false) {
			values.put("Horizontal_Compensate_Correct", 0);
		}
		if (values.containsKey("Use_Correct") == false) {
			values.put("Use_Correct", 0);
		}

		if (values.containsKey("Robot_mode") == false) {
			values.put("Robot_mode", 0);
		}
		// Most settings default to 0; the ATR window sizes default to 15, lost_wait_time to 1, the
		// ATR timeouts to 10 and apfMaxDis to 2000.
		if (values.containsKey("atrWindowWidth") == false) {
			values.put("atrWindowWidth", 15);
		}
		if (values.containsKey("atrWindowHeight") == false) {
			values.put("atrWindowHeight", 15);
		}
		if (values.containsKey("lost_wait_time") == false) {
			values.put("lost_wait_time", 1);
		}
		if (values.containsKey("lost_operate") == false) {
			values.put("lost_operate", 0);
		}
		if (values.containsKey("atrToleranceH") == false) {
			values.put("atrToleranceH", 0);
		}
		if (values.containsKey("atrToleranceV") == false) {
			values.put("atrToleranceV", 0);
		}
		if (values.containsKey("atrTimeoutH") == false) {
			values.put("atrTimeoutH", 10);
		}
		if (values.containsKey("atrTimeoutV") == false) {
			values.put("atrTimeoutV", 10);
		}
		if (values.containsKey("apfWindowH") == false) {
			values.put("apfWindowH", 0);
		}
		if (values.containsKey("apfWindowV") == false) {
			values.put("apfWindowV", 0);
		}
		if (values.containsKey("apfMaxDis") == false) {
			values.put("apfMaxDis", 2000);
		}
		if (values.containsKey("apfMinDis") == false) {
			values.put("apfMinDis", 0);
		}
		if (values.containsKey("apfDirection") == false) {
			values.put("apfDirection", 0);
		}
		if (values.containsKey("apfCenterH") == false) {
			values.put("apfCenterH", 0);
		}
		if (values.containsKey("apfCenterV") == false) {
			values.put("apfCenterV", 0);
		}

		// After the defaults above, values always holds at least one key, so the "DistanceUnit"
		// null-column hack passed to insert does not come into play here.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		long rowId = db.insert("Parmas",
				"DistanceUnit", values);
		// SQLiteDatabase.insert returns -1 on failure, so only a positive id is treated as
		// success.
		if (rowId > 0) {
			// The result URI is built from Provider.ParmasColumns.CONTENT_URI rather than from the
			// incoming URI, and the change notification goes to that new row URI.
			Uri parmasUri = ContentUris.withAppendedId(
					Provider.ParmasColumns.CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(parmasUri, null);
			return parmasUri;
		}

		// Failure is reported by throwing rather than by returning null.
		throw new SQLException("Failed to insert row into " + uri);
	}

	/**
	 * Only constructs the helper and reports success; any database work begins when an operation
	 * first asks the helper for a database.
	 */
	@Override
	public boolean onCreate() {
		mOpenHelper = new ContentProviderHelper(getContext());
		return true;
	}

	/**
	 * Builds the SELECT through SQLiteQueryBuilder so the projection map controls which column
	 * names are used.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String where,
			String[] whereArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("Parmas");

		switch (sUriMatcher.match(uri)) {
		case PARMAS:
			qb.setProjectionMap(sParmasProjectionMap);
			break;

		case PARMAS_ID:
			qb.setProjectionMap(sParmasProjectionMap);
			// appendWhere adds the id test to the builder's own WHERE, and the builder combines it
			// with the caller's where, so a caller filter can only narrow the single-row result.
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		String orderBy;
		// With no sort order given, rows come back by descending _id, so the most recently
		// inserted row comes first.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = "_id desc";
		} else {
			orderBy = sortOrder;
		}

		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		// The null arguments mean no GROUP BY or HAVING; a null projection selects every column
		// listed in the projection map.
		Cursor c = qb.query(db, projection, where, whereArgs, null, null,
				orderBy);
		// Registering the query URI lets notifyChange calls from delete, insert and update on that
		// URI reach this cursor's observers.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	/**
	 * Same URI handling as delete: the table URI applies the caller's filter as given, while an id
	 * URI ANDs it with "_id=<id>".
	 */
	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sUriMatcher.match(uri)) {
		case PARMAS:
			count = db.update("Parmas", values,
					where, whereArgs);
			break;

		case PARMAS_ID:
			// As in delete, segment 1 is the digits matched by "#", e.g. "12" for ".../Parmas/12".
			String parmasId = uri.getPathSegments().get(1);
			count = db.update(
					"Parmas",
					values,
					"_id"
							+ "="
							+ parmasId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Notifies even when count is 0, matching delete.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	static {
		// NO_MATCH as the root code makes any unregistered path return NO_MATCH, which every
		// method turns into an IllegalArgumentException.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(Provider.AUTHORITY, "Parmas", PARMAS);
		// "#" matches only a run of digits, so ".../Parmas/abc" is rejected rather than reaching
		// the id-based SQL.
		sUriMatcher.addURI(Provider.AUTHORITY, "Parmas/#", PARMAS_ID);

		// Every key maps to itself; a column a caller should be able to read through query has to
		// be added here.
		sParmasProjectionMap = new HashMap<String, String>();
		sParmasProjectionMap.put("_id", "_id");
		sParmasProjectionMap.put("DistanceUnit", "DistanceUnit");
		sParmasProjectionMap.put("AngleUnit", "AngleUnit");
		sParmasProjectionMap.put("TemperatureUnit", "TemperatureUnit");
		sParmasProjectionMap.put("AtmosphericUint", "AtmosphericUint");
		sParmasProjectionMap.put("InchUnit", "InchUnit");
		sParmasProjectionMap.put("VaState", "VaState");
		sParmasProjectionMap.put("CompensateState", "CompensateState");
		sParmasProjectionMap.put("EDM", "EDM");
		sParmasProjectionMap.put("AngleLeast", "AngleLeast");
		sParmasProjectionMap.put("DistanceLeast", "DistanceLeast");
		sParmasProjectionMap.put("SurveyMode", "SurveyMode");
		sParmasProjectionMap.put("GridSwitch", "GridSwitch");
		sParmasProjectionMap.put("SurveyTime", "SurveyTime");
		sParmasProjectionMap.put("ICorrection", "ICorrection");
		sParmasProjectionMap.put("IPress", "IPress");
		sParmasProjectionMap.put("ITemp", "ITemp");
		sParmasProjectionMap.put("IPpm", "IPpm");
		sParmasProjectionMap.put("IPsm", "IPsm");
		sParmasProjectionMap.put("fScale", "fScale");
		sParmasProjectionMap.put("fGrid", "fGrid");
		sParmasProjectionMap.put("RangEnhance", "RangEnhance");
		sParmasProjectionMap.put("Average", "Average");
		sParmasProjectionMap.put("CrossLight", "CrossLight");
		sParmasProjectionMap.put("LaserIndication", "LaserIndication");
		sParmasProjectionMap.put("LaserCentering", "LaserCentering");
		sParmasProjectionMap.put("GuidingLight", "GuidingLight");
		sParmasProjectionMap.put("Elevation", "Elevation");
		sParmasProjectionMap.put("LaserSetting", "LaserSetting");
		sParmasProjectionMap.put("LaserDownSetting", "LaserDownSetting");
		sParmasProjectionMap.put("BrightnessValue", "BrightnessValue");
		sParmasProjectionMap.put("ID_Change", "ID_Change");
		sParmasProjectionMap.put("ID_Filed", "ID_Filed");
		sParmasProjectionMap.put("Quadrant", "Quadrant");
		sParmasProjectionMap.put("SurveyBeep", "SurveyBeep");
		sParmasProjectionMap.put("Survey_Stop", "Survey_Stop");
		sParmasProjectionMap.put("Coordinate_Order", "Coordinate_Order");

		sParmasProjectionMap.put(
				"Horizontal_Angle_Statue",
				"Horizontal_Angle_Statue");
		sParmasProjectionMap.put("Multi_with_prime", "Multi_with_prime");
		sParmasProjectionMap.put("Multi_with_no_prime", "Multi_with_no_prime");
		sParmasProjectionMap.put("Multi_with_reflect", "Multi_with_reflect");
		sParmasProjectionMap.put("Plus_with_prime", "Plus_with_prime");
		sParmasProjectionMap.put("Plus_with_no_prime", "Plus_with_no_prime");
		sParmasProjectionMap.put("Plus_with_reflect", "Plus_with_reflect");

		sParmasProjectionMap.put("Correct_Index", "Correct_Index");
		sParmasProjectionMap.put("Correct_View_index", "Correct_View_index");
		sParmasProjectionMap
				.put("Vertical_Compensate_Correct",
						"Vertical_Compensate_Correct");
		sParmasProjectionMap.put(
				"Horizontal_Compensate_Correct",
				"Horizontal_Compensate_Correct");
		sParmasProjectionMap
				.put("Correct_Horizontal_Index",
						"Correct_Horizontal_Index");
		sParmasProjectionMap.put("Use_Correct", "Use_Correct");

		sParmasProjectionMap.put("Robot_mode", "Robot_mode");
		sParmasProjectionMap.put("atrWindowWidth", "atrWindowWidth");
		sParmasProjectionMap.put("atrWindowHeight", "atrWindowHeight");
		sParmasProjectionMap.put("lost_wait_time", "lost_wait_time");
		sParmasProjectionMap.put("lost_operate", "lost_operate");
		sParmasProjectionMap.put("atrToleranceH", "atrToleranceH");
		sParmasProjectionMap.put("atrToleranceV", "atrToleranceV");
		sParmasProjectionMap.put("atrTimeoutH", "atrTimeoutH");
		sParmasProjectionMap.put("atrTimeoutV", "atrTimeoutV");
		sParmasProjectionMap.put("apfWindowH", "apfWindowH");
		sParmasProjectionMap.put("apfWindowV", "apfWindowV");
		sParmasProjectionMap.put("apfDirection", "apfDirection");
		sParmasProjectionMap.put("apfMaxDis", "apfMaxDis");
		sParmasProjectionMap.put("apfMinDis", "apfMinDis");
		sParmasProjectionMap.put("apfCenterH", "apfCenterH");
		sParmasProjectionMap.put("apfCenterV", "apfCenterV");
	}

}
