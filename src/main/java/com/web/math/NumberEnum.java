/*
 * Chinese labels for the sign and the decimal place values; RandomUtils reads the constant order
 * as a digit count.
 */
package com.web.math;

/**
 * 中文数字抽象
 * 
 */
public enum NumberEnum
{
	NEGATIVE("负"),UNIT("个"),DECADE("十"),HUNDREDS("百"),THOUSANDS("千"),TEN_THOUSANDS("万"),ONE_HUNDREDS_THOUSANDS("十万"),MILLION("百万"),TEN_MILLION("千万"),ONE_HUNDREDS_MILLION("亿");
	private String des;
	private NumberEnum(String des) {
		this.des = des;
	}
	public String getDes() {
		return des;
	}
}
