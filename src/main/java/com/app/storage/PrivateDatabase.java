/*
 * Reads and updates name/value pairs in the Mixture table of Private.db in the AppDirectory root.
 * The database handle is static, so all instances share one connection, which the first getValue
 * or setValue call opens.
 */
package com.app.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class PrivateDatabase {
	private static SQLiteDatabase database;
	private String dbDirectory = null;
	
	private String queryValue(SQLiteDatabase database, String name) {
		String value = null;
		// The single entry is used as the table name; the query returns every row and column of
		// Mixture.
		String[] columns = new String[] {null};
		columns[0] = "Mixture";
		Cursor cursor = database.query(columns[0],
				  null,
				  null,
				  null,
				  null,
		          null,
		          null);
		String str = null;
		if (cursor.moveToFirst())
		{
		  int nCount = cursor.getCount();
		  // Scans rows in order: the first column is compared with name, and the second column of
		  // the first match is returned. No match or an empty table gives null.
		  for (int j = 0; j < nCount; j++)
		  {
		    str = cursor.getString(0);
		    if (str.equals(name))
		    {
		      str = cursor.getString(1);
		      value = str;
		      Log.e("SQLite", "str:" + name + " " + str);
		      break;
		    }
		    cursor.move(1);
		  }
		}
		cursor.close();
		return value;
	}
	
	private void updateValue(SQLiteDatabase database, String name, String value) {
		String[] bindArgs = new String[2];
		bindArgs[0] = value;
		bindArgs[1] = name;
		// This only updates existing rows; if no row has this name, nothing is stored.
		database.execSQL("update Mixture set Value = ? where Name = ?", bindArgs);
	}
	
	private void openDatabase(String directory)
	{
		if(this.dbDirectory == null){
			// Calling AppDirectory also creates its folders. OPEN_READWRITE without the create
			// flag needs Private.db to exist already.
			dbDirectory = AppDirectory.getInstance().getRootPath();
		}
		database = SQLiteDatabase.openDatabase(dbDirectory + "/Private.db", null, SQLiteDatabase.OPEN_READWRITE);
	}

	public String getValue(String name){
		if (database == null){
			open();
		}
		return queryValue(database, name);
	}
	
	public void open(){
		openDatabase(this.dbDirectory);
	}

	public void setValue(String name, String value){
		if (database == null){
			open();
		}
		updateValue(database, name, value);
	}

}
