/*
 * Opens an existing SQLite file read-write and offers delete-by-key, read-all and insert on named
 * tables. The constructor stores whether opening succeeded in isOpen, and each public method
 * checks it first, doing nothing or returning null otherwise.
 */
package com.peldeno.serverlibrary;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SQLdatabase {
    private SQLiteDatabase mDatabase;
    private boolean isOpen;

    public SQLdatabase(File file) {
        isOpen = connectDataSet(file);
    }

    private boolean connectDataSet(File file) {
        if (isOpen)
            return true;
        try {
            // A missing parent directory throws a plain RuntimeException, which the SQLException
            // catch does not intercept, so it escapes the constructor.
            if (!file.getParentFile().exists()) {
                throw new RuntimeException();
            }
            mDatabase = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null,
                    SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public void delectData(String table, int primKey) {
        if (!isOpen)
            return;
        // Rows are matched on the PK_UID column; for example, primKey 7 gives PK_UID = 7.
        String whereStr = String.format("PK_UID = %d", primKey);
        mDatabase.delete(table, whereStr, null);
    }

    public List getAllData(String table) {
        if (!isOpen)
            return null;
        String sqlQuery = String.format("SELECT * FROM %s", table);
        Cursor sqlResult = mDatabase.rawQuery(sqlQuery, null);
        List list = new ArrayList();
        // Each row becomes a list of its column values read as strings, in column order.
        while (sqlResult.moveToNext()) {
            List line = new ArrayList();
            for (int i = 0; i < sqlResult.getColumnCount(); i++)
                line.add(sqlResult.getString(i));
            list.add(line);
        }
        sqlResult.close();
        return list;
    }

    public void insertData(String tableName, ContentValues content) {
        if (!isOpen)
            return;
        mDatabase.insert(tableName, null, content);
    }

}
