/*
 * Exercises IgSQLDB's table of GPS fixes on a real SQLite file under Robolectric. Rows are
 * inserted, listed with the WHERE clause LocationWorker builds, marked with an upload status, and
 * purged or reset by the start-up pass. setUp sets the GPS codes in StaticValues to match the
 * inserted rows, and tearDown empties them.
 */
package kr.co.solnelio.app.sqllite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.solnelio.app.StaticValues;

@RunWith(RobolectricTestRunner.class)
public class IgSQLDBTest {
    /** The batch query LocationWorker builds (sqlQuote doubles the quote in the user id). */
    private static final String PENDING = "Corpcode='C1' AND UserID ='U''1' AND _IsUpdate IN ( 0 ) ";

    private final Application app = RuntimeEnvironment.getApplication();
    private IgSQLDB db;

    @Before
    public void setUp() {
        StaticValues.GPSCorpCode = "C1";
        // The quote in the user id checks that the worker's escaped query still matches rows
        // stored with the raw value.
        StaticValues.GPSUserID = "U'1";
        db = new IgSQLDB(app);
    }

    @After
    public void tearDown() {
        StaticValues.GPSCorpCode = "";
        StaticValues.GPSUserID = "";
    }

    private void insert(int n) {
        for (int i = 0; i < n; i++) {
            // InsertGPSData returns 0 on success, and the last test shows -1 when the file cannot
            // be opened. Row i gets latitude 37+i and longitude 127+i.
            assertEquals(0, db.InsertGPSData("C1", "U'1", "S1", 7, 37.0 + i, 127.0 + i, "INSERT"));
        }
    }

    private List<GPSLogData> rows(String where) {
        List<GPSLogData> l = db.GetList(where, -1);
        // GetList can give null where there are no rows, so this helper turns that into an empty
        // list.
        return l == null ? new ArrayList<>() : l;
    }

    @Test
    public void insertedRowsAreListedByTheWorkerQueryAndLeaveItAfterUpload() {
        insert(3);
        // This row belongs to another user, so it must not appear in PENDING.
        assertEquals(0, db.InsertGPSData("C1", "other", "S1", 7, 1.0, 2.0, null));
        List<GPSLogData> pending = db.GetList(PENDING, 100);
        assertEquals(3, pending.size());
        // Rows come back in insert order: index 1 is the second insert, at 38.0 and 128.0.
        assertEquals(38.0, pending.get(1).Latitude, 0);
        assertEquals(128.0, pending.get(1).Longitude, 0);
        assertEquals(7, pending.get(1).DevOrderNo);
        // A round trip through JSON keeps the coordinates and the stored timestamp text.
        GPSLogData back = GPSLogData.FromJsonStr(GPSLogData.ToJsonStr(pending.get(1)));
        assertEquals(38.0, back.Latitude, 0);
        assertEquals(pending.get(1).RegDateTimeStr, back.RegDateTimeStr);

        // Setting status 2 on two rows returns 2 and takes them out of PENDING, which lists status
        // 0 only.
        assertEquals(2, db.UpdateGPSDataListStatus(pending.subList(0, 2), 2, "Complete"));
        assertEquals(1, rows(PENDING).size());
        List<GPSLogData> done = rows("_IsUpdate IN ( 2 )");
        assertEquals(2, done.size());
        assertEquals("Complete", done.get(0)._Remark);
    }

    @Test
    public void startPurgesOldUploadedRowsAndResetsRowsStuckAtOne() {
        insert(4);
        List<GPSLogData> all = rows(PENDING);
        assertEquals(2, db.UpdateGPSDataListStatus(all.subList(0, 2), 2, "Complete"));
        // The fourth row is left at status 1.
        assertEquals(1, db.UpdateGPSDataListStatus(all.subList(3, 4), 1, "Ready"));
        db._OPEN_();   // rows 1 (uploaded) and 3 (pending) are older than the retention
        db.getDb().execSQL("UPDATE table_GPS_Log SET RegDateTime = datetime('now','localtime','-5 days') WHERE _seq IN (?, ?)",
                new Object[] {all.get(0)._Seq, all.get(2)._Seq});
        db._CLOSE_();

        // Start-up removes the aged uploaded row and keeps the aged pending one. It puts the
        // status-1 row back to 0 with remark INIT_RESET, leaving 3 of the 4 rows.
        db.SqlLiteStart(false);

        assertEquals(3, rows("1=1").size());
        List<GPSLogData> pending = rows(PENDING);
        assertEquals(2, pending.size());
        assertEquals(all.get(2)._Seq, pending.get(0)._Seq);
        assertEquals(all.get(3)._Seq, pending.get(1)._Seq);
        assertEquals("INIT_RESET", pending.get(1)._Remark);
        assertEquals(all.get(1)._Seq, rows("_IsUpdate IN ( 2 )").get(0)._Seq);
    }

    @Test
    public void aWorkerClosingDoesNotCloseTheDatabaseInUseElsewhere() throws Exception {
        db._OPEN_();
        SQLiteDatabase inUse = db.getDb();
        // The insert on another thread opens and closes the store there, yet the connection opened
        // here must stay open until this thread's own _CLOSE_.
        Thread worker = new Thread(() -> insert(1));
        worker.start();
        worker.join();
        assertTrue(inUse.isOpen());
        assertEquals(1, DatabaseUtils.queryNumEntries(inUse, GPSLogData._TABLE_NAME_));
        db._CLOSE_();
        assertFalse(inUse.isOpen());
    }

    @Test
    public void anUnopenableDatabaseFileMakesInsertReportNoDatabase() {
        // A directory at the database path makes opening fail, and InsertGPSData reports -1
        // instead of throwing.
        assertTrue(app.getDatabasePath("igDB.db").mkdirs());
        assertEquals(-1, new IgSQLDB(app).InsertGPSData("C1", "U'1", "S1", 7, 1.0, 2.0, null));
    }
}
