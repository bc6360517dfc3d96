/*
 * Shared, mutable static strings for the VoIP account settings; all start empty, and every reader
 * sees whatever value was last assigned process-wide.
 */
package com.voice.voip;

/**
 * 本应用的云通讯账号配置，由UserUtil.initVoipAccount从登录保存的信息中填入
 */
public class KLVoipAccountConfig {
	public static String REST_SERVER_ADDRESS = "";
	public static String REST_SERVER_PORT = "";
	public static String Main_Account = "";
	public static String Sub_Account = "";
	public static String Sub_Token = "";
	public static String VoIP_ID = "";
	public static String VoIP_PWD = "";
}
