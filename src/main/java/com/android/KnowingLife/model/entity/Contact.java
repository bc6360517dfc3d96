/*
 * Holds a contact's name, its pinyin and a number; the pinyin is read and written through
 * getPinying/setPinying.
 */
package com.android.KnowingLife.model.entity;

/**********************************************************************************
 * 文件名	: Contact.java
 * 功能		: 联系人类
 **********************************************************************************/
public class Contact {
	//联系人名字
	private String name;
	//联系人拼音
	private String pinyin;
	//联系人号码
	private String number;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getPinying() {
		return pinyin;
	}
	public void setPinying(String pinyin) {
		this.pinyin = pinyin;
	}
}
