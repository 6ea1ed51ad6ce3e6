/*
 * Keeps GPS position records in a local SQLite table, each row carrying an upload status (0 not
 * uploaded, 1 uploading, 2 uploaded). The table and its indexes are built when the database file
 * is first created. Rows are added by InsertGPSData, read back through GetList with a
 * caller-written WHERE condition, and switched between statuses in batches by
 * UpdateGPSDataListStatus. SqlLiteStart is the maintenance entry point: it returns stuck uploading
 * rows to status 0, deletes uploaded rows older than a configured number of days, and can start a
 * VACUUM on a background thread. Each public data method brackets its work with the base class's
 * _OPEN_ and _CLOSE_ calls.
 */
package kr.co.solnelio.app.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.Nullable;

import kr.co.solnelio.app.AppCfg.StaticAppCfg;
import kr.co.solnelio.app.StaticValues;
import kr.co.solnelio.app.Util;

public class IgSQLDB extends SQLiteUtil  {

    private static final String _TAG_   = "DSKIM)SQLITE_UTIL_IGSQL";
    private static final String DB_FILE = "igDB.db";
    /**
     * Passed to the base constructor with DB_FILE; onUpgrade is empty, so raising this value alone
     * changes no schema.
     */
    private static final int DB_VER     = 1;

    /**
     * Used only to show a toast when an insert fails; when it is null the failure is logged
     * instead.
     */
    Context _ctx                        = null;
    private      boolean     useGPSTable = true;

    public IgSQLDB(Context context){
        super(context, DB_FILE, DB_VER);

        _ctx = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        CreateGPSModuleTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * Drops and recreates the table, so rows already in the file are lost. Any exception is logged
     * and swallowed, so the completion log line at the end prints even after a failure.
     */
    private void CreateGPSModuleTable(SQLiteDatabase db ){
        Log.i(_TAG_, "[][>>] Starting Creating GPS Table : table_GPS_Log");
        try {
            if (null == db) {
                Log.w(_TAG_, "[][<<] !WARING!  Can't Open DataBase  ");
            } else {
                // Dropping first lets the CREATE below run even when a table of that name already
                // exists.
                db.execSQL("DROP TABLE IF EXISTS table_GPS_Log");

                // DevDate and RegDateTime are filled by their defaults with local date and time,
                // because InsertGPSData never sets them. RegDateTime is text laid out as
                // 'YYYY-MM-DD HH:MM:SS', so string comparison orders it by time. The delete cutoff
                // in SqlLiteStart relies on this layout.
                String strTableSql = "CREATE TABLE table_GPS_Log ( \n" +
                        "   _seq INTEGER PRIMARY KEY AUTOINCREMENT  \n" +
                        "   , [CorpCode]      TEXT \n" +
                        "   , [DevDate]       TEXT  DEFAULT(date('now','localtime')) \n" +
                        "   , [DevOrderNo]    INT   DEFAULT(-1) \n" +
                        "   , [UserID]        TEXT  NOT NULL \n" +
                        "   , [StCode]        TEXT  NOT NULL \n" +
                        "   , [Latitude]      REAL  DEFAULT(0) \n" +
                        "   , [Longitude]     REAL  DEFAULT(0) \n" +
                        "   , [IsStatus]      INT  DEFAULT(0) \n" +
                        "   , [RegDateTime]   TEXT  DEFAULT(datetime('now','localtime')) \n" +
                        "   , [_IsUpDate] INT DEFAULT(0)  -- SRV UPDATE CHECK 0 Not UPLOAD /  1 - UPLOAIDNG / 2 - UPLOAED  \n" +
                        "   , [_UpdateDate] TEXT NULL     -- SRV UPDATE Time \n" +
                        "   , [_Remark]     TEXT DEFAULT(NULL) \n" +
                        " ); ";

                // execSQL runs one statement, so each index gets its own call.
                db.execSQL(strTableSql);
                // SQLite identifiers are case-insensitive, so UserId and _IsUpdate resolve to the
                // UserID and _IsUpDate columns. This index serves lookups by company, user and
                // status, as in ResetUpdateStatus.
                db.execSQL("CREATE INDEX IX_table_GPS_Log_00 ON table_GPS_Log( CorpCode,UserId,_IsUpdate )");
                // Matches the delete condition, which filters by CorpCode and status and compares
                // RegDateTime against a cutoff.
                db.execSQL("CREATE INDEX IX_table_GPS_Log_01 ON table_GPS_Log( CorpCode,_IsUpdate, RegDateTime )");

                // A change of auto_vacuum mode on an existing database only takes effect after a
                // VACUUM, so the VACUUM must follow.
                db.execSQL("PRAGMA auto_vacuum = INCREMENTAL;");  //VAACUME 모드를 교체한다.
                db.execSQL("VACUUM;");                            //DB파일의 용량을 진짜로 줄여준다.  필요시 호출한다.
            }
        } catch (Exception e) {
            Log.e(_TAG_, "[][<<] ERROR  Creating GPS Table : ");
            e.printStackTrace();
        }


        Log.i(_TAG_, "[][<<] Complete  Creating GPS Table : table_GPS_Log");

    }


    /**
     * Returns 0 on success, -1 when no database handle is available, -10 when the insert reports
     * failure, and -9999 on an exception. A null Latitude or Longitude is still put into the
     * values, so it is stored as SQL NULL and not as the column default 0.
     */
    public int InsertGPSData(String corpCode, String UserId, String stCode, int DevOrderNo, Double Latitude, Double Longitude, @Nullable String remark) {

        int retVal = 0; // 0

        _OPEN_();

        try {

            SQLiteDatabase db = getDb();
            if(null == db) {
                Log.e(_TAG_, "Cant' Write GPS : Don't Get DB");
                return -1;
            }

            // The keys "Corpcode" and "Stcode" differ in case from the schema, but SQLite matches
            // column names without regard to case.
            ContentValues contentValues = new ContentValues();
            //CORPCODE
            contentValues.put("Corpcode", corpCode);

            //USERID
            contentValues.put("UserID", UserId); //UserId

            //Order
            contentValues.put("DevOrderNo", DevOrderNo);

            //Station Code
            contentValues.put("Stcode", stCode);



            //Lat Long
            contentValues.put("Latitude", Latitude);
            contentValues.put("Longitude", Longitude);

            //Remark
            contentValues.put("_Remark", remark);

            // insert returns the new row id, or -1 when the row could not be written.
            long returnCode = db.insert("table_GPS_Log", null, contentValues);
            if ( returnCode== -1) {// -1이면 실패
                if(null != _ctx) {
                    Toast.makeText(_ctx, "INS FAILED (DB[1])", Toast.LENGTH_SHORT).show();
                }else{
                    Log.e(_TAG_,"Isnert Failed GPS VALUE IN DB");
                }
                retVal = -10;
            }
        } catch (Exception e) {
            Log.e(_TAG_, "Exception....");
            e.printStackTrace();
            retVal = -9999;

        }
        _CLOSE_();
        return retVal;
    }

    /**
     * The where text is concatenated straight into the SQL, so callers must pass a complete
     * condition with any literals already quoted.
     */
    public List<GPSLogData> GetList(String where, int limitCount)  {
        return GetList(where, null, limitCount);
    }

    /**
     * Returns null when where is blank or an exception occurs. It returns an empty list when
     * nothing matches or no database handle is available, so callers must check for both null and
     * empty.
     */
    private List<GPSLogData> GetList(String where, @Nullable String[] whereArgs, int limitCount)  {

        if(Util.StrUtil.isNullOrWhitespace(where)){
            Log.w(_TAG_, "Arguments Is NULL...");
            return null;
        }

        List<GPSLogData> retVal     = new ArrayList<>();
        _OPEN_();
        try {

            SQLiteDatabase db = getDb();

            if (null != db) {

                // read_uncommitted only changes behaviour when SQLite shared-cache mode is in use.
                db.execSQL("PRAGMA read_uncommitted = true; ");

                String strSql = " SELECT "+
                              " _seq, [CorpCode], [DevDate], [DevOrderNo] "+
                        ", [UserID], [StCode], [Latitude], [Longitude], [IsStatus], [RegDateTime] "+
                        ", [_IsUpDate], [_UpdateDate], [_Remark] "+
                        " FROM table_GPS_Log WHERE " + where + "  ";

                // With AUTOINCREMENT keys, ordering by _seq returns rows in insertion order.
                strSql += " ORDER BY _seq ";

                // A limitCount of 50 appends " LIMIT 50 "; 1, 0 or -1 append nothing, so every
                // matching row is read. ResetUpdateStatus passes -1 for this reason.
                if(limitCount > 1) strSql += " LIMIT " +limitCount+" ";

                strSql += " ";


                Cursor cursor = db.rawQuery(strSql, whereArgs);

                if (cursor != null) {


                    while (cursor.moveToNext()) {
                        // Positions follow the SELECT list, so getColumnIndex("CorpCode") gives
                        // the same index 1 as a literal. Reordering the SELECT columns means
                        // changing every index here.
                        GPSLogData entry = new GPSLogData(
                                cursor.getInt(0)
                                , cursor.getString(cursor.getColumnIndex("CorpCode"))
                                , cursor.getString(2)
                                , cursor.getInt(3)
                                , cursor.getString(4)
                                , cursor.getString(5)
                                , cursor.getDouble(6)
                                , cursor.getDouble(7)
                                , cursor.getInt(8)
                                , cursor.getString(9)
                                , cursor.getInt(10)
                                , cursor.getString(11)
                                , cursor.getString(12)
                        );

                        retVal.add(entry);
                    }
                    cursor.close();

                } else {
                    Log.e(_TAG_, "Not Found Search Data ");
                }

            } else {
                Log.e(_TAG_, "Can't Open DataBase....");
            }
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }finally {
            // Runs on every exit, including the null return from the catch block, so the open from
            // _OPEN_ is always matched.
            _CLOSE_();
        }

        return retVal;

    }

    /**
     * Yields the matching row with the lowest _seq, or null when GetList returns null or an empty
     * list.
     */
    public GPSLogData GetDataFirstOnly( String where){
        GPSLogData retVal = null;

        List<GPSLogData> resData = GetList(where,1);
        if(null == resData || resData.isEmpty()){
            return null;
        }
        retVal = resData.get(0);

        return retVal;
    }

    // -------------------------------
    // 내부 함수....
    // -------------------------------

    private int UpdateGPSDataStatus(int seq, int IsUpdate, String remark ) {
        int retVal = 0;
        _OPEN_();
        SQLiteDatabase db = getDb();
        try {
            ContentValues values = new ContentValues();
            values.put("_IsUpDate", IsUpdate);
            values.put("_UpdateDate", IsUpdate);
            values.put("_Remark", remark);

            String whereClause = "_seq=?, _UpdateDate = datetime('now', 'localtime'), _Remark =?";
            String[] whereArgs = new String[] {Integer.toString(seq), Util.GetNowDateTimeYYYYMMdd_HHmmss(), remark };

            retVal = db.update("table_GPS_Log", values, whereClause, whereArgs);

        } catch (Exception e) {
            e.printStackTrace();
            retVal = -9999;
        }finally {
            _CLOSE_();
        }

       return retVal;

    }
    private int UpdateGPSDataListStatus_BAK250430_00(List<GPSLogData> dataList, int IsUpdate, String remark ) {
        int retVal = 0;
        _OPEN_();
        SQLiteDatabase db = getDb();
        if (null != db) {    db.beginTransaction(); }

        if (null != db) {
            try {

                String sql =   " UPDATE table_GPS_Log SET "
                         +"     _IsUpDate =  ?"
                         +"     , _UpdateDate = datetime('now','localtime')"
                         +"     , _Remark = ?"
                         +" WHERE _Seq = ? ;";

                SQLiteStatement stt = db.compileStatement(sql);
                for(int idx =0; idx < dataList.size(); idx++){
                    GPSLogData data = dataList.get(idx);

                    stt.clearBindings();
                    stt.bindLong(1, IsUpdate);
                    stt.bindLong(3,data._Seq);
                    stt.bindString(2,remark);
                    stt.execute();

                } //for(

                db.setTransactionSuccessful();

            } catch (Exception e) {
                e.printStackTrace();
                retVal = -9999;
            }finally {
                if(null != db) {db.endTransaction();}
            }
        }

        _CLOSE_();

        return retVal;

    }

    /**
     * Sets status, update time and remark on the row of each entry's _Seq inside one transaction.
     * It returns the total number of rows changed, or -9999 if any statement throws. In that case
     * the transaction ends without being marked successful, so no row in the batch keeps its
     * change. When no database handle is available it returns 0.
     */
    public int UpdateGPSDataListStatus(List<GPSLogData> dataList, int IsUpdate, String remark ) {
        int retVal = 0;
        _OPEN_();
        SQLiteDatabase db = getDb();
        if (null != db) {    db.beginTransaction(); }

        if (null != db) {
            try {

                String sql =   " UPDATE table_GPS_Log SET "
                        +"     _IsUpDate =  ?"
                        +"     , _UpdateDate = datetime('now','localtime')"
                        +"     , _Remark = ?"
                        +" WHERE _Seq = ? ;";

                int updCount = 0;
                // Compiled once and reused for every entry. Bind indexes follow the order of the ?
                // marks: 1 is the status, 2 the remark, 3 the _Seq, whatever order the bind calls
                // run in.
                SQLiteStatement stt = db.compileStatement(sql);
                for(int idx =0; idx < dataList.size(); idx++){
                    GPSLogData data = dataList.get(idx);

                    // Clearing the bindings stops values from the previous entry from carrying
                    // over.
                    stt.clearBindings();
                    stt.bindLong(1, IsUpdate);
                    stt.bindLong(3,data._Seq);
                    // Android's bindString throws IllegalArgumentException for a null remark,
                    // which lands in the catch and yields -9999.
                    stt.bindString(2,remark);

                    // Adds the rows changed by this entry. For three entries whose rows all exist
                    // the total is 3; an entry whose _Seq is no longer in the table adds 0.
                    updCount += stt.executeUpdateDelete();

                } //for(

                // Without this call, endTransaction in the finally block rolls back every update
                // in the loop.
                db.setTransactionSuccessful();
                retVal = updCount;

            } catch (Exception e) {
                e.printStackTrace();
                retVal = -9999;
            }finally {
                if(null != db) {db.endTransaction();}
            }

            // the connection is closed only when the update failed
            if (retVal == -9999) {
                _CLOSE_();
            }
        }

        return retVal;

    }

    /**
     * Deletes rows matching a raw where text inside a transaction. It returns the total deleted,
     * -9999 on an exception, or -10 when no database handle is available. When remainDataExist is
     * true, only one delete pass runs.
     */
    private int DeleteGPSLogData(String where, int timeOut, boolean remainDataExist){
        int retVal      = 0;
        int deleteCount = 0;

        _OPEN_();
        SQLiteDatabase db = getDb();

        if (null != db) {
            boolean TRANSCTION_STARTED = false;
            try {

                db.beginTransaction();
                TRANSCTION_STARTED = true;

                int delCnt = -1;   //삭제된 Row수를 체크한다.
                deleteCount = 0;
                // For example, a first pass that deletes 120 rows is followed by a pass that
                // deletes 0, which ends the loop with a total of 120. A delete without a limit
                // removes every match at once, so the second pass normally finds nothing.
                while ( delCnt != 0 ) {
                    delCnt = db.delete("table_GPS_Log", where, null);
                    deleteCount += delCnt;
                    if(remainDataExist) break;  //데이터 삭제를 1회만 수행할경우 break 처리함.
                }

                db.setTransactionSuccessful();
                db.endTransaction();

                retVal = deleteCount;
            } catch (Exception ex){
                ex.printStackTrace();

                // The flag keeps endTransaction from being called when beginTransaction itself
                // threw.
                if(TRANSCTION_STARTED) db.endTransaction();

                retVal = -9999;
            }
        }else{
           retVal =  -10;
        }

        _CLOSE_();

        return retVal;

    }

    private int DeleteGPSLogData_250430_00(String corpCode, String beforRegDate ){

        int deleteCount = 0;

        String where = "CorpCode='?' AND RegDate < '?' AND _IsUpdate IN ( 2 ) ";

        _OPEN_();
        SQLiteDatabase db = getDb();

        boolean isTransctionStart = false;
        if (null != db) {
            try {

                db.beginTransaction();
                isTransctionStart = true;

                int delCnt = -1;   //삭제된 Row수를 체크한다.
                deleteCount = 0;
                while ( delCnt != 0 ) {
                    delCnt = db.delete("table_GPS_Log", where, new String []{ corpCode, beforRegDate });
                    deleteCount += delCnt;
                }

                db.setTransactionSuccessful();
                db.endTransaction();

            } catch (Exception ex){
                ex.printStackTrace();

                if(isTransctionStart) db.endTransaction();

                deleteCount = -9999;
            }
        }else{
            deleteCount = -10;
        }

        _CLOSE_();

        return deleteCount;
    }

    /**
     * Removes a company's rows with status 2 (uploaded) whose RegDateTime is before the cutoff.
     * Rows not yet uploaded are kept whatever their age. Returns the count deleted, -9999 on an
     * exception, or -10 when no database handle is available.
     */
    public int DeleteGPSLogData(String corpCode, String beforRegDate ){

        int deleteCount = 0;

        // RegDateTime is compared as text, so beforRegDate must use the same "yyyy-MM-dd HH:mm:ss"
        // layout, which SqlLiteStart supplies.
        String where = "CorpCode=? AND RegDateTime < ? AND _IsUpdate IN ( 2 ) ";

        _OPEN_();
        SQLiteDatabase db = getDb();

        boolean isTransctionStart = false;
        if (null != db) {
            try {

                db.beginTransaction();
                isTransctionStart = true;

                int delCnt = -1;   //삭제된 Row수를 체크한다.
                deleteCount = 0;
                while ( delCnt != 0 ) {
                    delCnt = db.delete("table_GPS_Log", where, new String []{ corpCode, beforRegDate });
                    deleteCount += delCnt;
                }

                db.setTransactionSuccessful();
                db.endTransaction();

            } catch (Exception ex){
                ex.printStackTrace();

                if(isTransctionStart) db.endTransaction();

                deleteCount = -9999;
            }
        }else{
            deleteCount = -10;
        }

        _CLOSE_();

        return deleteCount;
    }


    /**
     * Puts rows of the current company and user that were left at status 1 (uploading) back to 0,
     * with the remark INIT_RESET, so they count as not uploaded again. Errors are logged and
     * swallowed.
     */
    public void ResetUpdateStatus(){

        try {

            String where = "Corpcode=? AND UserID =? ";
            where +=  "AND _IsUpdate IN ( 1 ) ";
            String[] whereArgs = new String[] { String.valueOf(StaticValues.GPSCorpCode), String.valueOf(StaticValues.GPSUserID) };

            // -1 means no LIMIT, so every such row is collected.
            List<GPSLogData> dataList = this.GetList(where, whereArgs, -1);

            if( (null != dataList) &&  (dataList.size() > 0) ){

                // A return of 0 or less, meaning no rows changed or -9999, falls to the NOT UPDATE
                // log line.
                int updCount = this.UpdateGPSDataListStatus(dataList,0, "INIT_RESET");
                if(updCount > 0){
                    Log.i(_TAG_, "Reset GPS DATA STATUS : " + updCount);
                }else{
                    Log.i(_TAG_, "Reset GPS DATA STATUS(NOT UPDATE)");
                }

            }else{
                Log.i(_TAG_, "Reset GPS DATA STATUS NOT EXISTS.");
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Resetting runs before deleting, but the reset only touches status 1 and the delete only
     * status 2, so the order does not change which rows are removed.
     */
    public void SqlLiteStart(boolean runVacuum){

        // The pattern matches the text layout of the RegDateTime default, so the cutoff string
        // compares correctly against stored values.
        SimpleDateFormat dtf    = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        LocalDateTime    now    = LocalDateTime.now();
        Date             sDate  = Date.from( now.atZone( ZoneId.systemDefault()).toInstant());
        // This is the cutoff, not an end time. With LocationDataDeleteBeforeDay at 7, uploaded rows
        // registered more than 7 days before now, in local time, are deleted.
        Date             eDate  = Date.from( now.minusDays(StaticAppCfg.LocationDataDeleteBeforeDay).atZone( ZoneId.systemDefault()).toInstant());

        Log.e(_TAG_,"Now Time :"+dtf.format(sDate));
        Log.e(_TAG_,"Delete Time :"+dtf.format(eDate));

        String TimeStr = dtf.format(eDate);

        // 현재 STATUS가 업데이트 중이면, 이를 다시 NOT UPDATE 상태로 RESET 한다.
        this.ResetUpdateStatus();


        String where = "Corpcode='" + StaticValues.GPSCorpCode + "' AND RegDate < '"+TimeStr+"' ";
        // The result is only logged, so the error codes -10 and -9999 appear in the log like
        // counts.
        int delCount = this.DeleteGPSLogData(StaticValues.GPSCorpCode, TimeStr);
        Log.i(_TAG_, "Delete COunt :"+delCount);





        // The vacuum runs on its own thread, so SqlLiteStart can return before it finishes.
        if(runVacuum) {
            runIncrementalVacuum(StaticAppCfg.VacuumPageSize);
        }



    }

    /**
     * Each call creates a new single-thread executor and runs a full VACUUM on it between _OPEN_
     * and _CLOSE_. vacuumCount appears only in the log message.
     */
    public void runIncrementalVacuum(int vacuumCount) {

        // Captures this instance so the anonymous Runnable can call its open, close and getDb
        // methods.
        IgSQLDB _link      = this;
        ExecutorService vacuumExecutor = Executors.newSingleThreadExecutor();
        vacuumExecutor.execute(new Runnable() {
            @Override
            public void run() {

                try{
                    _link._OPEN_();
                    _link.getDb().execSQL("VACUUM;");

                    Log.d(_TAG_, "Incremental VACUUM executed for " + vacuumCount + " pages.");

                } catch (Exception e) {
                    Log.e(_TAG_, "Error during Incremental Vacuum", e);
                } finally {
                    _link._CLOSE_();
                }
            }
        });
        // shutdown lets the task already submitted run to completion and only refuses new tasks,
        // so the worker thread ends once the VACUUM is done.
        vacuumExecutor.shutdown();
    }

}
