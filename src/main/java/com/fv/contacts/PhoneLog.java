package com.fv.contacts;

public class PhoneLog {
	public String cachedName; // 姓名
	public String number; // 电话号码
	public String callData; // 通话的时间
	/**
	 * Holds values 1, 2 or 3 as listed.
	 */
	public short type; // 电话的类型 1：已接来电 2：已拨电话 3:未接来电
}
