/*
 * Plain holder for a telephone area code, kept as the full number plus separate head and end parts
 * and an int flag. The strings start null and the flag starts at 0.
 */
package com.android.KnowingLife.model.entity;

/**********************************************************************************
 * 文件名 : AreaCode.java 功能: 电话区号
 **********************************************************************************/
public class AreaCode {
	// 电话区号
	private String number;
	// 电话区号首部
	private String head;
	// 电话区号尾部
	private String end;
	// 标记
	private int flag;
	
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public String getEnd() {
		return end;
	}
	public void setEnd(String end) {
		this.end = end;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	
}
