/*
 * Holds one payment request sent from the web page as JSON, with identifiers, amounts and flags
 * kept as public members. GetJsonParser turns the incoming text into an instance with Jackson, and
 * GetJsonString turns an instance back into text. Both report failure by returning null and
 * leaving the reason in the shared static _ERR_MSG_. DBG_GET_STR renders the same fields as a
 * sectioned multi-line log dump and prints a marker for null strings.
 */
package kr.co.solnelio.app.van;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.ObjectMapper;

import kr.co.solnelio.app.Util;

public class VanCallInfo {
	/**
	 * Static, so every caller shares it, and it holds only the outcome of the most recent
	 * GetJsonParser or GetJsonString call; VanModule reads it right after a failed parse to
	 * forward the reason.
	 */
	@JsonIgnore
	public static String _ERR_MSG_ = "";
	@JsonIgnore
	private final String   _cls_ver = "250509_000";


	public String UpClsVersion;
	public String VanType;
	public String Method;
	public String UUID;
	public String CorpCode;
	public String StCode;
	public String PosNo;
	public String WebUUID;
	public String localNo;

	public String TaxCode;
	public String SerialNo;
	public String DownPassWord;

	public String payType;
	public String callMode;

	public String ChargeGubun;
	public int ChargeTotal;
	public int ChargePrice;
	public int TaxExemption;
	public int Tax;
	public int Fee;

	/**
	 * Stays 0 when the JSON omits this key, because Jackson only overwrites fields that appear in
	 * the input.
	 */
	public int intMonth = 0;

	public int Point;
	public String pointType;
	
	public String ReceiptType;
	public String ReceiptNo;

	public boolean paymentAppcardBarcode;
	public boolean duplicateTrans;
	public String tranDate;

	public String ExtInfo;

	public String AppDate;
	public String AppNo;
	public String CustomerText;


	public int _DBG_TestFlag = 0;
	public boolean _DBG_alterFlag = false;


	public int __DBG_RESULT__ = 0;


	public VanCallInfo() {
	}

	/**
	 * Puts a visible marker in place of null so the dump can tell a missing value from an empty
	 * one; an empty string passes through unchanged.
	 */
	private String _EMPTY_STR_VAL(String val) {
		return _EMPTY_STR_VAL(val, "~!NULL!~");
	}

	private String _EMPTY_STR_VAL(String val, String nullStr) {
		return (val == null) ? nullStr : val;
	}


	/**
	 * Builds the dump by plain concatenation. ChargeGubun and ExtInfo skip the null marker, so a
	 * null there prints as the word null, while int and boolean fields print their values
	 * directly.
	 */
	public String DBG_GET_STR() {
		return  "==== VAN PAY - REQ INFO === cls_ver:" + _cls_ver + "\n" +
				">> VAN DEF INFO >\n" +
				"\t- UpClsVersion        : " + _EMPTY_STR_VAL(UpClsVersion)         + "\n" +
				"\t- VanType        : " + _EMPTY_STR_VAL(VanType)         + "\n" +
				"\t- Method         : " + _EMPTY_STR_VAL(Method)         + "\n" +
				"\t- UUID           : " + _EMPTY_STR_VAL(UUID)         + "\n" +
				"\t- CorpCode       : " + _EMPTY_STR_VAL(CorpCode)         + "\n" +
				"\t- StCode         : " + _EMPTY_STR_VAL(StCode)         + "\n" +
				"\t- PosNo         : " + _EMPTY_STR_VAL(PosNo)         + "\n" +
				"\t- WebUUID         : " + _EMPTY_STR_VAL(WebUUID)         + "\n" +
				"\t- localNo         : " + _EMPTY_STR_VAL(localNo)         + "\n\n" +
				">> VAN TERM INFO >\n" +
				"\t- TaxCode        : " + _EMPTY_STR_VAL(TaxCode)         + "\n" +
				"\t- SerialNo       : " + _EMPTY_STR_VAL(SerialNo)         + "\n" +
				"\t- DownPassWord   : " + _EMPTY_STR_VAL(DownPassWord)         + "\n\n" +
				">> Pay Call INFO >\n" +
				"\t- payType        : " + _EMPTY_STR_VAL(payType)         + "\n" +
				"\t- callMode       : " + _EMPTY_STR_VAL(callMode)         + "\n\n" +

				">> Pay Value INFO >\n" +
				"\t- ChargeGubun    : " + ChargeGubun         + "\n" +
				"\t- ChargeTotal    : " + ChargeTotal         + "\n" +
				"\t- ChargePrice    : " + ChargePrice         + "\n" +
				"\t- TaxExemption   : " + TaxExemption         + "\n" +
				"\t- Tax            : " + Tax         + "\n" +
				"\t- Fee            : " + Fee         + "\n\n" +
				">> Pay Card INFO >\n" +
				"\t- intMonth       : " + intMonth         + "\n\n" +
				">> Pay Point INFO >\n" +
				"\t- Point          : " + Point         + "\n" +
				"\t- pointType      : " + _EMPTY_STR_VAL(pointType)         + "\n\n" +
				">> Pay Receipt INFO >\n" +
				"\t- ReceiptType    : " + _EMPTY_STR_VAL(ReceiptType)         + "\n" +
				"\t- ReceiptNo      : " + _EMPTY_STR_VAL(ReceiptNo)         + "\n\n" +
				">> External INFO  >\n" +
				"\t- payAppcardBar  : " + paymentAppcardBarcode         + "\n" +
				"\t- duplicateTrans : " + duplicateTrans         + "\n" +
				"\t- tranDate       : " + _EMPTY_STR_VAL(tranDate)         + "\n\n" +
				">> External INFO (CUSTOM) >\n" +
				"\t- ExtInfo         : " + ExtInfo         + "\n\n" +
				">> DebugInfo INFO (CUSTOM) >\n" +
				"\t- _DBG_TestFlag  : " + _DBG_TestFlag         + "\n" +
				"\t- _DBG_alterFlag : " + _DBG_alterFlag         + "\n\n" ;
	}


	/**
	 * Resets _ERR_MSG_ first, then rejects null or blank text before parsing. Jackson maps JSON
	 * keys to the public fields by exact name. Malformed JSON, a key with no matching field, or a
	 * type mismatch such as text in ChargeTotal throws; the exception is caught, logged and stored
	 * in _ERR_MSG_, and null is returned.
	 */
	public static VanCallInfo GetJsonParser(String str_jobj) {
		_ERR_MSG_ = "";
		if(Util.StrUtil.isNullOrWhitespace(str_jobj)) {
			Log.e("DSKIM.VanCallInfo","Can't str_jobj Is Empty");
			_ERR_MSG_ = "Can't str_jobj Is Empty";
			return null;
		}


		try {
			ObjectMapper mapper = new ObjectMapper();
			return mapper.readValue(str_jobj, VanCallInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DSKIM.ch", "Change Error.... : GetJsonParser");
			_ERR_MSG_ = e.toString();
		}
		return null;
	}

	/**
	 * Mirrors GetJsonParser: a null argument or a Jackson failure returns null with the reason in
	 * _ERR_MSG_, and otherwise the public fields are written under their own names.
	 */
	public static String GetJsonString(VanCallInfo callInfo) {
		_ERR_MSG_ = "";
		if(callInfo == null) {
			Log.e("DSKIM.VanCallInfo","Can't callInfo Is NULL");
			_ERR_MSG_ = "Can't callInfo Is NULL ";
			return null;
		}


		try {
			ObjectMapper mapper = new ObjectMapper();
			return mapper.writeValueAsString(callInfo);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DSKIM.ch", "Change Error.... : GetJsonString");
			_ERR_MSG_ = e.toString();
			return null;
		}

	}
}
