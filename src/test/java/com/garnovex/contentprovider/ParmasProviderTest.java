package com.garnovex.contentprovider;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.garnovex.connectserver.ControlDataSourceGlobalUtil;
import com.garnovex.totalStationServer.StartApp;
import com.peldeno.survey.Parmas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ParmasProviderTest {
    private static final Uri PARMAS = Uri.parse("content://com.garnovex.totalStationServer/Parmas");
    private Application app;
    private ContentResolver resolver;

    @Before
    public void start() {
        app = StartApp.host();
        resolver = app.getContentResolver();
    }

    private Cursor row(Uri uri) {
        Cursor c = resolver.query(uri, null, null, null, null);
        assertTrue(uri + " has a row", c.moveToFirst());
        return c;
    }

    @Test
    public void anotherAppQueriesInsertsAndUpdates() {
        assertTrue(app.getPackageManager().resolveContentProvider("com.garnovex.totalStationServer", 0).exported);
        // the app wrote its default row 1 while starting
        try (Cursor all = resolver.query(PARMAS, null, null, null, null)) {
            assertEquals(1, all.getCount());
        }
        try (Cursor one = row(Uri.withAppendedPath(PARMAS, "1"))) {
            assertEquals(1, one.getLong(one.getColumnIndexOrThrow("_id")));
            assertEquals(3, one.getInt(one.getColumnIndexOrThrow("AngleUnit")));
            assertEquals(10.0, one.getDouble(one.getColumnIndexOrThrow("atrTimeoutH")), 0);
        }

        ContentValues v = new ContentValues();
        v.put("EDM", 2);
        v.put("ID_Filed", "P7");
        Uri added = resolver.insert(PARMAS, v);
        assertEquals(2, ContentUris.parseId(added));
        v.put("EDM", 1);
        assertEquals(1, resolver.update(added, v, null, null));
        try (Cursor c = row(added)) {
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow("EDM")));
            assertEquals("P7", c.getString(c.getColumnIndexOrThrow("ID_Filed")));
            assertEquals(15, c.getInt(c.getColumnIndexOrThrow("atrWindowWidth")));
            assertEquals(2000.0, c.getDouble(c.getColumnIndexOrThrow("apfMaxDis")), 0);
        }
    }

    @Test
    public void appReadsAndUpdatesRowOneThroughItsManager() {
        ContentProviderManager manager = ContentProviderManager.Instance(app);
        Parmas p = ContentProviderManager.query(1);
        assertSame(p, ControlDataSourceGlobalUtil.p);
        assertEquals(3, p.AngleUnit);
        assertEquals(2000.0, p.apfMaxDis, 0);

        p.EDM = 1;
        p.PlusConstanceR = 0.03;
        p.ID_Filed = "K1";
        p.atrToleranceH = 0.25;
        p.apfWindowH = 0.1;
        manager.update(1, p);
        Parmas back = ContentProviderManager.query(1);
        assertEquals(1, back.EDM);
        assertEquals(0.03, back.PlusConstance, 1e-6);
        assertEquals("K1", back.ID_Filed);
        assertEquals(0.25, back.atrToleranceH, 0);
        assertEquals(0.1, back.apfWindowH, 0);
        try (Cursor c = row(Uri.withAppendedPath(PARMAS, "1"))) {
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow("EDM")));
        }
    }

    @Test
    public void unknownUriIsRefusedAndMissingIdMatchesNothing() {
        assertThrows(IllegalArgumentException.class, () -> resolver.query(Uri.withAppendedPath(PARMAS, "x"), null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(Uri.withAppendedPath(PARMAS, "1"), new ContentValues()));

        Uri missing = Uri.withAppendedPath(PARMAS, "99");
        try (Cursor c = resolver.query(missing, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
        ContentValues v = new ContentValues();
        v.put("EDM", 2);
        assertEquals(0, resolver.update(missing, v, null, null));

        // the manager answers a missing row with its defaults and stores them as a new row
        Parmas p = ContentProviderManager.query(99);
        assertEquals(3, p.AngleUnit);
        try (Cursor all = resolver.query(PARMAS, null, null, null, null)) {
            assertEquals(2, all.getCount());
        }
    }
}
