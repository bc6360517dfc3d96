/*
 * Sends SOAP requests to a fixed web service and keeps per-app traffic accounting in a shared
 * preferences file. One shared instance is created with a Context by getInstance(Context); the
 * static helpers for device id, network state and version read the Context it stores. getWebData
 * resolves the app's uid once and caches it, calls the named SOAP method, and records the bytes
 * used in a TrafficDataAdapter. The uid and the running byte total stay in the same preferences
 * across calls. The static String arrays hold the parameter names for each service method, matched
 * by index to the value arrays callers pass in.
 */
package com.android.KnowingLife.internet;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.KnowingLife.db.TrafficDataAdapter;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_GR.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Webservice类
 *
 */
public class WebData {
	// 版本信息数据
	public static SharedPreferences mSharedPreferences;
	/**
	 * Set only by the constructor and read by every static helper, so an instance must exist
	 * before any of them is called.
	 */
	private static Context context;
	/**
	 * Created lazily by getInstance(Context) and shared by all callers, including WebService
	 * through the no-argument getInstance().
	 */
	private static WebData instance;

	/**
	 * 获取实例
	 * 
	 * @param cxt
	 * @return
	 */
	public static WebData getInstance(Context cxt) {
		// Only the first call uses cxt; later calls return the existing instance and ignore the
		// Context they were given.
		if (instance == null) {
			instance = new WebData(cxt);
		}
		return instance;
	}

	/**
	 * 获取实例
	 * 
	 * @return
	 */
	public static WebData getInstance() {
		// Returns null until getInstance(Context) or the constructor has run, so callers such as
		// WebService depend on earlier setup.
		return instance;
	}

	/**
	 * 获取SharedPreferences
	 * 
	 * @return
	 */
	public static SharedPreferences getSharedPreferences() {
		return mSharedPreferences;
	}

	/* 相对地址 */
	private String relativeAdd = "00000000-0000-0000-0000-000000000000";
	private String appAlam = "#!#";
	public String getRelativeAdd() {
		return relativeAdd;
	}

	public String getAppAlam() {
		return appAlam;
	}
	
	/**
	 * 取客户中文名
	 * 
	 * @return
	 */
	public static String getCustChanName() {
		return context.getString(R.string.app_name);
	}

	/**
	 * 获取客户端唯一标志号
	 * 
	 * @return
	 */
	public static String getDeviceID() {
		String deviceId = null;
		try {
			// The telephony device id comes first; a null or empty value switches to the secure
			// ANDROID_ID setting.
			deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			if (deviceId == null || deviceId.equals("")) {
				deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
		} catch (Exception e) {
			// On failure the exception is only logged, and the result is whatever was assigned
			// before it, possibly null.
			Log.d("getDeviceId", e.toString());
		}
		return deviceId;
	}

	/* Web服务 */
	String serviceURL = "http://www.service.example/WebService/SHTService.asmx";
	String namespace = "http://tempuri.org/";

	public String getServiceURL() {
		return serviceURL;
	}

	public void setServiceURL(String serviceURL) {
		this.serviceURL = serviceURL;
	}

	// 构造函数
	public WebData(Context cxt) {
		// Writes the static fields, so building a second WebData directly replaces the Context and
		// preferences that every static method and the singleton use.
		context = cxt;
		// Mode 0 is private; getWebData also keeps the cached uid and traffic total in this
		// "StoreVersion" file.
		mSharedPreferences = context.getSharedPreferences("StoreVersion", 0);
	}

	/**
	 * 判断网络状态
	 * 
	 * @return
	 */
	public static boolean isNetworkAvailable() {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// A network must exist and also be connected; a network that is still connecting
			// counts as unavailable.
			if (info != null && info.isConnected()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 判断网络类型是否为WIFI
	 * 
	 * @return true:WIFI，false:非WIFI
	 */
	public static boolean isNetworkWIFI() {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// With no active network, info is null, the call throws, and the catch returns false.
			return info.getType() == ConnectivityManager.TYPE_WIFI;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 取当前版本号
	 * 
	 * @return
	 */
	public static int getCurrentVersion() {
		// Stays 0 when the package lookup fails, so callers can't tell a failed lookup from a real
		// code of 0.
		int version = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			version = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Globals.writeExceptionToLog("getCurrentVersion :" + e.toString());
		}

		return version;
	}

	/**
	 * 取当前版本名
	 * 
	 * @return
	 */
	public static String getCurrentAppVersion() {
		// Stays empty when the lookup fails.
		String version = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Globals.writeExceptionToLog("getCurrentAppVersion :" + e.toString());
		}

		return version;
	}

	// ***********************************************************************
	// 通用查询
	// ***********************************************************************
	public String getWebData(String methodName, String[] para, Object[] paraValue) {
		
		//流量监控start
		int uid = 0;
		// A stored value of 0 means the uid has not been found yet, which starts the package scan
		// below.
		uid = mSharedPreferences.getInt(Constant.S_APP_UID, 0);
		
		final PackageManager pm = context.getPackageManager();
		if(uid == 0){
			// Skips system and updated system packages, then stops at the package whose name
			// matches this app's.
			for(PackageInfo packageinfo:pm.getInstalledPackages(0))
			{
				if ((packageinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
						|| (packageinfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)
				continue;
				if (!packageinfo.packageName.equals(context.getPackageName()))
				continue;
				uid = packageinfo.applicationInfo.uid;
				// The uid is saved with commit so later calls skip this scan of every installed
				// package.
				getSharedPreferences().edit().putInt(Constant.S_APP_UID, uid).commit();
				break;
			}
		}
		/*流量信息紀录*/
		long ll1 = getSharedPreferences().getLong(Constant.S_TRAFFIC_TOTAL,0l);
		// The baseline is the total saved after the last call; when none is saved yet, the app's
		// current received plus sent byte counts are used, so the first request counts only its
		// own traffic.
		if(ll1 == 0)
			ll1 = TrafficStats.getUidRxBytes(uid)+TrafficStats.getUidTxBytes(uid);
		
		// Offline, nothing is sent, no traffic row is written and the method returns "".
		if (isNetworkAvailable()) {
			try {
				// 设置调用的Action
				String SOAP_ACTION = "http://tempuri.org/" + methodName;

				// 指定WebService的命名空间和调用的方法名
				SoapObject rpc = new SoapObject(this.namespace, methodName);

				// 设置需调用WebService接口需要传入的参数
				for (int i = 0; i < para.length; i++) {
					// Names and values are paired by index; the loop runs to para.length, so
					// paraValue needs at least that many entries or an exception ends the call
					// with "".
					rpc.addProperty(para[i], paraValue[i]);
				}

				// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

				envelope.bodyOut = rpc;
				// 设置是否调用的是.Net开发的WebService
				envelope.dotNet = true;

				// 创建HttpTransportSE对象，通过HTTP请求的方式调用WebService
				HttpTransportSE transport = new HttpTransportSE(serviceURL, 100000);
				transport.debug = true;
				// 调用WebService
				transport.call(SOAP_ACTION, envelope);
				// 获取服务器响应并返回
				return envelope.getResponse().toString();
			} catch (Exception e) {
				// Every failure (transport, timeout, empty or bad response) is only printed, and
				// control falls through to return "", which WebService reads as a blank result.
				e.printStackTrace();
			}finally{
				// Runs after a successful return value is computed and after a caught exception,
				// so traffic is recorded for each attempted call.
				long ll2 = 0l;
				// If the counters rose above the baseline, only the increase is recorded, e.g.
				// baseline 5000 and current 7000 records 2000; otherwise the whole current count
				// is recorded.
				if ((TrafficStats.getUidRxBytes(uid)+TrafficStats.getUidTxBytes(uid))>ll1){
					ll2 = TrafficStats.getUidRxBytes(uid)+TrafficStats.getUidTxBytes(uid)-ll1;
				}else{
					ll2 = TrafficStats.getUidRxBytes(uid)+TrafficStats.getUidTxBytes(uid);
				}
				TrafficDataAdapter tda = new TrafficDataAdapter(context);
				// The network type is checked after the call: 0 for Wi-Fi, 1 for any other or
				// unknown network.
				tda.insertNow(ll2, isNetworkWIFI() == true ? 0 : 1);
				// The current total becomes the baseline for the next call, so each request
				// records only the bytes since the one before.
				getSharedPreferences().edit().putLong(Constant.S_TRAFFIC_TOTAL, TrafficStats.getUidRxBytes(uid)+TrafficStats.getUidTxBytes(uid)).commit();
			}
		}
		
		//流量监控end
		return "";
	}

	// 获取用户扩展信息传入参数
	public static String[] paraGetUserExtInfo = { "fUID", "password" }; // 范例

	// 获取版本信息传入参数
	public static String[] paraGetVersion = { "type", "version" };

	// 查找传入参数
	public static String[] paraSearchSite = { "userName", "password", "posAddress", "serialNo", "province", "city", "county", "busiCode",
			"contidions" };

	// 获取最新公告数传入参数
	public static String[] paraGetLastNoticeCount = { "userName", "password", "fSCodes", "lastFetchTime", "serialNo", "model", "version", "appVervion", "posName" };

	// 重新发邮件传入参数
	public static String[] paraReSendEmail = { "code", "type", "userName", "password", "email", "appVervion" };

	// 根据用户ID和站点代码获取站点数据传入参数
	public static String[] paraGetSiteData = { "userName", "password", "serialNo", "fSGID", "lastUpdate" };

	// 根据用户ID和站点代码获取业务类型传入参数
	public static String[] paraGetBusiBookType = { "userName", "password", "fSCode", "lastUpdate" };

	// 根据用户ID和站点代码获取业务数据传入参数
	public static String[] paraGetBusiBookData = { "userName", "password" , "lastUpdate", "fSCode", "fID" };

	// 取组织架构版本传入参数
	public static String[] paraGetRegionV86 = { "lastUpdate" };

	// 取验证码传入参数
	public static String[] paraGetVerifyCode = { "typeCode", "fMPhone", "fSCode" };

	// 绑定用户手机传入参数
	public static String[] paraBindMobilePhone = { "verifyCode", "userName", "password", "mobilePhone", "op" };

	// 修改密码传入参数
	public static String[] paraModifyPassword = { "from", "verifyCode", "userName", "oldPass", "newPass" };

	// 修改用户信息传入参数
	public static String[] paraModifyUserInfo = { "fuid", "userName", "password", "nickName" };

	// 上传用户头像传入参数
	public static String[] paraUploadUserPhoto = { "userName", "password", "fPhotoImage" };

	// 绑定用户ID传入参数
	public static String[] paraBindUser = { "userName", "password", "lastUpdate", "lastAllUpdate", "posX", "posY", "posName", "appVervion",
			"serialNo", "getRedSite", "version", "model"};

	// 保存通信录信息传入参数
	public static String[] paraUpdateRelation = { "userName", "password", "fSCode", "serialNo", "valueList" };

	// 连接用户的本机通讯录传入参数
	public static String[] paraUploadLocalPhone = { "userName", "password", "phoneList", "flag" };

	// 下载用户的本机通讯录传入参数
	public static String[] paraDownloadLocalPhone = { "userName", "password" };

	// 注册用户传入参数
	public static String[] paraRegisterUser = { "code", "type", "verifyCode", "userName", "password", "oldEmail", "serialNo", "model", "version", "posX", "posY", "posName", "appVervion" };

	// 获取待审核用户列表传入参数
	public static String[] paraGetPendingUserList = { "userName", "password", "model", "fSerialNo"};

	// 上传审核信息传入参数
	public static String[] paraSaveAuditData = { "userName", "password", "fPRUID", "regCompany", "tryTime", "isUseSpecial" };

	// 取消加入站点传入参数
	public static String[] paraUnJoinSite = { "userName", "password", "fSCode", "serialNo" };

	// 加入站点传入参数
	public static String[] paraJoinSite = { "userName", "password", "vefityCode", "fSCode", "name", "company", "mobilePhone", "posName", "appVervion", "serialNo", "version", "model" };

	// 推荐类型传入参数
	public static String[] paraSuperGetType = { "userName", "password", "fSCode", "lastUpdate", "fGIDS", "fSerialNo" };

	// 推荐数据获取传入参数
	public static String[] paraGetSuperGetData = { "userName", "password", "fSCode", "lastUpdate", "fGID", "fSerialNo" };

	// 邮箱解绑传入参数
	public static String[] paraUnBindEmail = { "userName", "password", "email" };

	// 取公告备注信息传入参数
	public static String[] paraGetNoticeRemark = { "userName", "password", "fNID", "isGetContent", "startPage", "pageSize" };

	// 取公告传入信息传入参数
	public static String[] paraGetNoticeList = { "userName", "password", "fSCode", "startPage", "pageSize", "query" };

	// 取投票信息传入参数
	public static String[] paraGetNoticeVote = { "userName", "password", "fNID", "startPage", "pageSize" };

	// 投票传入参数
	public static String[] paraGetPostNoticeVote = { "userName", "password", "fSCode", "fNID", "fItems" };

	// 取图片服务器传入参数
	public static String[] paraGetImageService = { "coKey" }; 

	// 提交咨询传入参数
	public static String[] paraPostNoticeInvest = { "userName", "password" ,"fSCode", "fNID", "fItems" };

	// 申请参加传入参数
	public static String[] paraNameGetNoticeActive = { "userName", "password" ,"fNID","startPage","pageSize" };

	// 发表评论传入参数
	public static String[] paraPostNoticeRemark = { "userName", "password" ,"fNID","remark","startPage","pageSize"};

	// 获取咨询回复传入参数
	public static String[] paraNameGetNoticeInvest = { "userName", "password" ,"fNID","startPage","pageSize"};
}
