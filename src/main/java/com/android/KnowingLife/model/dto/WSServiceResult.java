/*
 * Base reply from a web service call: a success flag, the server's message string and a flag for
 * compressed transfer, defaulting to false, null and false.
 */
package com.android.KnowingLife.model.dto;

public class WSServiceResult {
	private boolean Success;// 成功标识

	private String Msg;// 提示信息 服务器返回字符串
	
	private boolean Zip;   //是否采用了压缩传输
	
	public boolean isSuccess() {
		return Success;
	}

	public void setSuccess(boolean success) {
		Success = success;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}
	
	public boolean isZip() {
		return Zip;
	}

	public void setZip(boolean zip) {
		Zip = zip;
	}

}
