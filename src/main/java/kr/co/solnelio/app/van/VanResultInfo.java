/*
 * Carries one payment outcome back to the web page as JSON: a status code and message, request
 * identifiers echoed back, and card, cash-receipt, point and free-form extra fields, all as public
 * members. _CrateBasicResultInfo seeds a result from a request. GetJsonString and GetJsonParser
 * convert with Jackson and return null on any failure without keeping a reason. DBG_GET_STR
 * renders a sectioned log dump.
 */
package kr.co.solnelio.app.van;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import kr.co.solnelio.app.Util;

public class VanResultInfo {
	/**
	 * Private with no getter, so Jackson leaves it out of the JSON; it only appears in the debug
	 * dump.
	 */
	private final String   _cls_ver = "250509_000";

	// VAN RET BASE INFO
	public int    Result = -9999;
	public String ResultMsg = "";
	public String VanType;
	public String callMode;
	public String payType;
	// VAN RESULT BASE INFO
	public String UUID;
	public String ResultCode;	
	public String WebUUID;	
	public String AppNo;	
	public String AppDate;
	// Cash Result Data
	public String CashReceiptNo;	
	public String CashReceiptType;
	
	// Card Result Data
    public String CardGubun;	
    public String AccepterCode;	
    public String AccepterName;
    public String IssuerCode;	
    public String IssuerName;
    	
    public String JanAmt;	
    public String CatID;
    public String TranAmt;	
    public String SvcAmt;
    public String VatAmt;
    
    // POINT INFO
    public String AddedPoint;	
    public String UsablePoint;
    public String TotalPoint;
    
	// External INFO 
	public String MerchantRegNo;	 
	public String FullResposeMsg;
	public String ExtInfo;
	public String ExtInfo0;
	public String ExtInfo1;

	public String DisplayMsg;
	public String outReplyMsg1;
	public String outReplyMsg2;

	// External INFO (CUSTOM)
	public String CustomerText;
	public String ResCardNo;

	public VanResultInfo() {
	}

	private String _EMPTY_STR_VAL(String val) {
		return _EMPTY_STR_VAL(val, "~!NULL!~");
	}

	private String _EMPTY_STR_VAL(String val, String nullStr) {
		return (val == null) ? nullStr : val;
	}


	/**
	 * Unlike the request dump, every string here goes through the null marker, and the
	 * external-info values are printed on a line of their own after their label.
	 */
	public String DBG_GET_STR() {
		return  "==== VAN PAY - RET INFO === cls_ver:" + _cls_ver + "\n" +
				">> VAN RET BASE INFO >\n" +
				"\t- Result            : " + Result         			  + "\n" +
				"\t- ResultMsg         : " + _EMPTY_STR_VAL(ResultMsg)     + "\n" +
				"\t- VanType           : " + _EMPTY_STR_VAL(VanType)       + "\n" +
				"\t- callMode          : " + _EMPTY_STR_VAL(callMode)      + "\n" +
				"\t- payType           : " + _EMPTY_STR_VAL(payType)      + "\n\n" +
				">> VAN RESULT BASE INFO >\n" +
				"\t- UUID              : " + _EMPTY_STR_VAL(UUID)          + "\n" +
				"\t- ResultCode        : " + _EMPTY_STR_VAL(ResultCode)    + "\n" +
				"\t- WebUUID              : " + _EMPTY_STR_VAL(WebUUID)    + "\n" +
				"\t- AppNo             : " + _EMPTY_STR_VAL(AppNo)    	  + "\n" +
				"\t- AppDate           : " + _EMPTY_STR_VAL(AppDate)       + "\n\n" +
				">> VAN RESULT COMMON INFO >\n" +
				"\t- DisplayMsg        : " + _EMPTY_STR_VAL(DisplayMsg)      + "\n" +
				"\t- MerchantRegNo     : " + _EMPTY_STR_VAL(MerchantRegNo) + "\n" +
				"\t- outReplyMsg1      : " + _EMPTY_STR_VAL(outReplyMsg1)    + "\n" +
				"\t- outReplyMsg2      : " + _EMPTY_STR_VAL(outReplyMsg2)       + "\n\n" +
				">> VAN RESULT CASH INFO >\n" +
				"\t- CashReceiptNo     : " + _EMPTY_STR_VAL(CashReceiptNo) + "\n" +
				"\t- CashReceiptType   : " + _EMPTY_STR_VAL(CashReceiptType) + "\n\n" +
				">> VAN RESULT CARD INFO >\n" +
				"\t- CardGubun         : " + _EMPTY_STR_VAL(CardGubun)     + "\n" +
				"\t- AccepterCode      : " + _EMPTY_STR_VAL(AccepterCode)  + "\n" +
				"\t- AccepterName      : " + _EMPTY_STR_VAL(AccepterName)  + "\n" +
				"\t- IssuerCode        : " + _EMPTY_STR_VAL(IssuerCode)    + "\n" +
				"\t- JanAmt            : " + _EMPTY_STR_VAL(JanAmt)  	  + "\n" +
				"\t- CatID             : " + _EMPTY_STR_VAL(CatID)   	  + "\n" +
				"\t- TranAmt           : " + _EMPTY_STR_VAL(TranAmt)  	  + "\n" +
				"\t- SvcAmt            : " + _EMPTY_STR_VAL(SvcAmt)    	  + "\n" +
				"\t- VatAmt            : " + _EMPTY_STR_VAL(VatAmt)       	  + "\n\n" +
				">> VAN RESULT POINT INFO >\n" +
				"\t- AddedPoint        : " + _EMPTY_STR_VAL(AddedPoint)    + "\n" +
				"\t- UsablePoint       : " + _EMPTY_STR_VAL(UsablePoint)   + "\n" +
				"\t- TotalPoint        : " + _EMPTY_STR_VAL(TotalPoint)    + "\n\n" +
				">> External INFO >\n" +
				"\t- FullResposeMsg    : \n" + _EMPTY_STR_VAL(FullResposeMsg)   + "\n" +
				"\t- ExtInfo          : \n" + _EMPTY_STR_VAL(ExtInfo)           + "\n" +
				"\t- ExtInfo0          : \n" + _EMPTY_STR_VAL(ExtInfo0)         + "\n" +
				"\t- ExtInfo1          : \n" + _EMPTY_STR_VAL(ExtInfo1)         + "\n\n" +
				">> External INFO (CUSTOM) >\n" +
				"\t- CustomerText      : \n" + _EMPTY_STR_VAL(CustomerText)   + "\n\n" ;
	}

	/**
	 * Starts from the constructor defaults, Result -9999 and an empty ResultMsg. When a request is
	 * given, it copies WebUUID (null becomes empty), CustomerText, VanType, callMode, payType and
	 * ExtInfo, and sets ExtInfo0 and ExtInfo1 to empty. With a null request only the defaults come
	 * back and every other field stays null. An exception during copying returns null.
	 */
	public static VanResultInfo _CrateBasicResultInfo(VanCallInfo callInfo) {
		VanResultInfo resultInfo = new VanResultInfo();
		if(callInfo != null) {
			try {
				resultInfo.WebUUID = (callInfo.WebUUID != null) ? callInfo.WebUUID : "";
				resultInfo.CustomerText = (callInfo != null) ? callInfo.CustomerText : "";
				resultInfo.VanType = (callInfo != null) ? callInfo.VanType : "~UKOWN~";
				resultInfo.callMode = (callInfo != null) ? callInfo.callMode : "~UKOWN~";
				resultInfo.payType = (callInfo != null) ? callInfo.payType : "~UKOWN~";
				resultInfo.ExtInfo = (callInfo != null) ? callInfo.ExtInfo : "";
				resultInfo.ExtInfo0 = "";
				resultInfo.ExtInfo1 = "";
			} catch (Exception e) {
				e.printStackTrace();
				resultInfo = null;
			}
		}

		return resultInfo;
	}
	
	/**
	 * Returns null for null or blank text and for any Jackson failure, such as malformed JSON or a
	 * key with no matching public field; the cause is only printed, not stored.
	 */
	public static VanResultInfo GetJsonParser(String str_jobj) {
		if(Util.StrUtil.isNullOrWhitespace(str_jobj)) {
			Log.e("DSKIM.VanResultInfo","Can't str_jobj Is Empty");
			return null;
		}
		

		try {
			ObjectMapper mapper = new ObjectMapper();
			return mapper.readValue(str_jobj, VanResultInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null for a null argument or a serialization failure; the callers in VanModule treat
	 * a null or blank result as a cue to send a -99999 fallback instead.
	 */
	public static String GetJsonString(VanResultInfo ret_data) {
		if(ret_data == null) {
			Log.e("DSKIM.VanResultInfo","Can't callInfo Is NULL");
			return null;
		}

		try {
			ObjectMapper mapper = new ObjectMapper();
			return mapper.writeValueAsString(ret_data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
