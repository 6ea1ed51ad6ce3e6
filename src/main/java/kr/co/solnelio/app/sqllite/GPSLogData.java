/*
 * Holds one GPS log record for the table named in _TABLE_NAME_, with company, device date and
 * order number, user, Stcode, coordinates, status, registration time, an update flag and date, and
 * a remark. The two public constructors take timestamps as String or Date; the String form
 * converts them through Util.ConvUtil.ConvDateTime. Both then funnel into _init_data, which also
 * derives RegDateTimeStr. Static helpers convert one record or a list to and from JSON with
 * Jackson's default field mapping, so JSON keys match the public field names as written. Each
 * helper prints the stack trace and returns null on any failure.
 */
package kr.co.solnelio.app.sqllite;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import kr.co.solnelio.app.Util;

public class GPSLogData {
    public static final String _TABLE_NAME_ = "table_GPS_Log";
    /**
     * -1 is only the field default. Both data constructors overwrite it with the given Seq.
     */
    public int _Seq=-1;
    public String CorpCode;
    public String DevDate;
    public int DevOrderNo; // 단말이 실행된 오더
    public String UserId;
    public String Stcode;
    public Double Latitude;
    public Double Longitude;
    public int IsStatus;
    public Date RegDateTime;
    /**
     * Derived only in _init_data as "yyyy-MM-dd HH:mm:ss" text of RegDateTime. It stays null when
     * RegDateTime is null, because format throws and the empty catch swallows it.
     */
    public String RegDateTimeStr;
    public int _IsUpDate;
    public Date _UpdateDate;
    public String _Remark;

    /** For Jackson (FromJsonStr), which then sets the public fields from the JSON keys. */
    private GPSLogData() {
    }

    /**
     * Both time strings go through Util.ConvUtil.ConvDateTime before _init_data. RegDateTimeStr is
     * then formatted from that converted Date, not copied from the input text.
     */
    public GPSLogData( int Seq, String corpCode, String devDate, int devOrderNo, String userId, String stcode, Double latitude, Double longitude, int isStatus, String regDateTime, int update, String updateDate, String remark) {
        this._init_data(Seq,corpCode,devDate,devOrderNo,userId,stcode,latitude,longitude,isStatus,Util.ConvUtil.ConvDateTime(regDateTime),update,Util.ConvUtil.ConvDateTime(updateDate),remark);
    }

    public GPSLogData( int Seq, String corpCode, String devDate, int devOrderNo, String userId, String stcode, Double latitude, Double longitude, int isStatus, Date regDateTime, int update, Date updateDate, String remark) {
        this._init_data(Seq,corpCode,devDate,devOrderNo,userId,stcode,latitude,longitude,isStatus,regDateTime,update,updateDate,remark);
    }

    private void _init_data( int Seq, String corpCode, String devDate, int devOrderNo, String userId, String stcode, Double latitude, Double longitude, int isStatus, Date regDateTime, int update, Date updateDate, String remark) {
        this._Seq=Seq;
        this.CorpCode = corpCode;
        this.DevDate = devDate;
        this.DevOrderNo = devOrderNo;
        this.UserId = userId;
        this.Stcode = stcode;
        this.Latitude = latitude;
        this.Longitude = longitude;
        this.IsStatus = isStatus;
        this.RegDateTime = regDateTime;
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe. It
        // formats in the default time zone of the device.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            this.RegDateTimeStr=sdf.format(regDateTime);
        }
        catch (Exception e) {}

        this._IsUpDate = update;
        this._UpdateDate = updateDate;
        this._Remark = remark;
    }
    /**
     * Date fields are written by Jackson's default settings as epoch millisecond numbers, while
     * RegDateTimeStr carries the formatted text. A null return means serialization failed, so
     * callers must check for it.
     */
    public static String ToJsonStr(GPSLogData obj) {
        try {
            ObjectMapper objectMapper = new ObjectMapper();  //json 을 class 로 변환할때 class 의 field 명으로 치환하기에 class 내 filed 명을 변경시 꼬인다..
            return objectMapper.writeValueAsString(obj);
        } catch (Exception e) { e.printStackTrace(); return null;
        }
    }
    /**
     * Serialises the list as a JSON array of the same per-record objects, with the same
     * null-on-failure rule.
     */
    public static String ToJsonStr(List<GPSLogData> obj) {
        try {
            ObjectMapper objectMapper = new ObjectMapper();  //json 을 class 로 변환할때 class 의 field 명으로 치환하기에 class 내 filed 명을 변경시 꼬인다..
            return objectMapper.writeValueAsString(obj);
        } catch (Exception e) { e.printStackTrace(); return null;
        }
    }

    /**
     * _init_data does not run here, so RegDateTimeStr keeps whatever the JSON holds and is not
     * recomputed from RegDateTime. With Jackson's defaults, an unknown key makes readValue throw,
     * and the method returns null.
     */
    public static GPSLogData FromJsonStr(String jsonString) {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.readValue(jsonString, GPSLogData.class);
        } catch (Exception e) { e.printStackTrace(); return null;
        }
    }

    /**
     * The anonymous TypeReference keeps the element type, so entries become GPSLogData objects
     * instead of generic maps. A single bad element makes the whole call return null.
     */
    public static List<GPSLogData> FromJsonListStr(String jsonString) {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.readValue(jsonString, new TypeReference<List<GPSLogData>>() {});
        } catch (Exception e) {e.printStackTrace(); return null;
        }
    }

}
