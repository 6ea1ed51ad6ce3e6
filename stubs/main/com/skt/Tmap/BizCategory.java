// Replacement for the T map SDK class BizCategory, written from this app's calls (not the vendor's code).
// One business category row.
package com.skt.Tmap;

public class BizCategory {
	public String upperBizCode, upperBizName, middleBizCode, middleBizName, lowerBizCode, lowerBizName;
}
