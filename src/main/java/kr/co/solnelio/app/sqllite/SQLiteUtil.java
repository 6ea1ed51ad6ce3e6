package kr.co.solnelio.app.sqllite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Base of the app's SQLite stores. The subclass creates and upgrades the tables (onCreate /
 * onUpgrade); this class keeps one shared database per helper.
 * _OPEN_ may be called again while the database is open and from any thread (LocationWorker writes
 * from its own threads). _CLOSE_ closes the database only when no other thread that opened it is
 * still using it, so a worker's close never pulls the database from under another thread.
 */
public abstract class SQLiteUtil extends SQLiteOpenHelper {

    private static final String _TAG_ = "DSKIM)SQLITE_UTIL";

    private SQLiteDatabase _db = null;
    /** Threads that called _OPEN_ and have not called _CLOSE_ yet. */
    private final Set<Thread> _users = new HashSet<>();

    public SQLiteUtil(Context context, String name, int version) {
        super(context, name, null, version);
    }

    /**
     * Opens the database (creating the file and tables on first use) or joins the open one. When
     * it cannot be opened, getDb() returns null.
     */
    protected synchronized void _OPEN_() {
        if (_db == null || !_db.isOpen()) {
            try {
                _db = getWritableDatabase();
            } catch (Exception e) {
                Log.e(_TAG_, "Can't Open DataBase : " + e);
                _db = null;
                return;
            }
        }
        _users.add(Thread.currentThread());
    }

    /**
     * Releases this thread's use. Threads that ended without closing no longer count.
     */
    protected synchronized void _CLOSE_() {
        _users.remove(Thread.currentThread());
        _users.removeIf(t -> !t.isAlive());
        if (_users.isEmpty() && _db != null) {
            close();
            _db = null;
        }
    }

    protected synchronized SQLiteDatabase getDb() {
        return _db;
    }
}
