/*
 * Stores and reads the signed-in user's profile, bindings, grade figures and VoIP account settings
 * in one shared-preferences instance, and keeps the user's organisations in the tbUserOrgan table.
 * saveUserInfo writes everything in one pass, and the static getters read the same keys back,
 * returning "", 0 or false for anything never saved. When cloud account data is present, saving
 * also copies it into KLVoipAccountConfig through initVoipAccount and then calls
 * VoipCallUtil.login.
 */
package com.android.KnowingLife.util;

import android.content.SharedPreferences;
import android.database.Cursor;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.model.dto.AuxUserInfo;
import com.android.KnowingLife.model.dto.AuxUserOrgan;
import com.voice.voip.KLVoipAccountConfig;

import java.util.ArrayList;
import java.util.List;

public class UserUtil {

	/**
	 * Fetched once when the class loads, after WebData.getInstance(); every method here shares it.
	 */
	private static SharedPreferences prefs;
	static {
		WebData.getInstance();
		prefs = WebData.getSharedPreferences();
	}

	public static List<AuxUserOrgan>	getLOrgans(){
		List<AuxUserOrgan> lOrgans = new ArrayList<AuxUserOrgan>();
		// A null cursor yields an empty list. FIsDefault is stored as 1 or 0 and only 1 becomes
		// true, matching how saveUserInfo writes it.
		Cursor cursor = MainDbAdater.getInstance().queryAllData("tbUserOrgan", "", "");

		if (cursor != null) {
			while (cursor.moveToNext()) {
				AuxUserOrgan auxUserOrgan = new AuxUserOrgan();
				auxUserOrgan.setFIsDefault(cursor.getInt(cursor.getColumnIndex("FIsDefault")) == 1);
				auxUserOrgan.setFName(cursor.getString(cursor.getColumnIndex("FName")));
				auxUserOrgan.setFOPhone(cursor.getString(cursor.getColumnIndex("FOPhone")));
				auxUserOrgan.setFUOID(cursor.getString(cursor.getColumnIndex("FUOID")));
				lOrgans.add(auxUserOrgan);
			}
		}
		return lOrgans;
	}


	public static String getFName(){
		return prefs.getString("userTrueName", "");
	}
	
	public static String getFNickName(){
		// The key spelling "uesrNickName" must stay as is, because saveUserInfo writes the same
		// key.
		return prefs.getString("uesrNickName", "");
	}

	public static String getFPhotoUrl() {
		return prefs.getString("userIconLink", "");
	}
	
	public static String getFStatusCode(){
		return prefs.getString("StatusCode", "");
	}
	
	public static String getFUID(){
		return prefs.getString("userId", "");
	}
	
	public static String getUserPassword(){
		return prefs.getString("UserPasswordV2", "");
	}
	
	public static String getWebRequestPassword(){
		// Returns the stored password, the literal {PS}, then the device ID: password "abc" gives
		// "abc{PS}" followed by the ID.
		return prefs.getString("UserPasswordV2", "") + "{PS}"+WebData.getDeviceID();
	}
	
	public static String getFUserName(){
		return prefs.getString("UserNameV2", "");
	}
	
	//绑定信息 Begin
	public static String getFEmail(){
		return prefs.getString("userEmailAccount", "");
	}
	
	public static boolean getFIsEmailTest(){
		return prefs.getBoolean("FIsEmailTest", false);
	}
	
	public static boolean getFIsPhoneTest(){
		return prefs.getBoolean("FIsPhoneTest", false);
	}

	public static String getFMPhone(){
		return prefs.getString("userMobileNum", "");
	}
	
	public static String getFQQ(){
		return prefs.getString("userQQ", "");
	}
	//绑定信息 End
	
	//等级信息 Begin
	public static int getFScore(){
		// The total activity score is stored under igTotalIg, which saveUserInfo fills from the
		// grade info's getFScore.
		return prefs.getInt("igTotalIg", 0);
	}
	
	/**
	 * get current coins
	 */
	public static int getFCoin() {
		return prefs.getInt("igCurrentGolden", 0);
	}
	
	public static String getFGradeName(){
		return prefs.getString("igCurrentGradesName", "");
	}
	
	public static int getFCrownCount(){
		return prefs.getInt("igIcCount", 0);
	}
	
	public static int getFSunCount(){
		return prefs.getInt("igSunCount", 0);
	}
	
	public static int getFMoonCount(){
		return prefs.getInt("igMoonCount", 0);
	}

	public static int getFStarCount(){
		return prefs.getInt("igStarCount", 0);
	}
	
	public static String getFLastName(){
		// Reads igNextGradesName, which saveUserInfo writes from the grade info's getFLastName.
		return prefs.getString("igNextGradesName", "");
	}
	
	public static int getFLastScore(){
		return prefs.getInt("igNextGrades", 0);
	}
	//等级信息 End
	
	public static void saveUserInfo(AuxUserInfo info, String pwd){
		// Null info saves nothing. getOUserBindInfo and getOUserGradeInfo must be non-null,
		// because their getters are called without checks; all these keys are committed together.
		if (info != null) {
			prefs
			.edit()
			.putString("UserNameV2", info.getFUserName())
			.putString("uesrNickName", info.getFNickName())
			.putString("UserPasswordV2", pwd)
			.putString("userTrueName", info.getFName())
			.putString("userIconLink", info.getFPhotoUrl())
			.putString("StatusCode", info.getFStatusCode())
			.putString("userId", info.getFUID())
			.putInt("igCurrentGolden", info.getFCoin())
			//绑定信息，我.手机绑定
			.putString("userMobileNum", info.getOUserBindInfo().getFMPhone())
			//绑定信息，我.邮箱绑定
			.putString("userEmailAccount", info.getOUserBindInfo().getFEmail())
			//绑定信息，我.QQ绑定
			.putString("userQQ", info.getOUserBindInfo().getFQQ())
			//绑定信息，我.邮箱绑定是否验证通过
			.putBoolean("FIsEmailTest", info.getOUserBindInfo().getFIsEmailTest())
			//绑定信息，我.手机绑定是否验证通过
			.putBoolean("FIsPhoneTest", info.getOUserBindInfo().getFIsPhoneTest())
			//等级信息，我.星钻等级描述
			.putString("igCurrentGradesName",info.getOUserGradeInfo().getFName())
			//等级信息，我.皇冠数
			.putInt("igIcCount",info.getOUserGradeInfo().getFCrownCount())
			//等级信息，我.太阳数
			.putInt("igSunCount",info.getOUserGradeInfo().getFSunCount())
			//等级信息，我.月亮数
			.putInt("igMoonCount",info.getOUserGradeInfo().getFMoonCount())
			//等级信息，我.星星数
			.putInt("igStarCount",info.getOUserGradeInfo().getFStarCount())
			//等级信息，我.下一级星钻描述
			.putString("igNextGradesName",info.getOUserGradeInfo().getFLastName())
			//等级信息，我.下一级星钻需要达到的活跃值
			.putInt("igNextGrades",info.getOUserGradeInfo().getFLastScore())
			//等级信息，我.当前总的活跃值
			.putInt("igTotalIg",info.getOUserGradeInfo().getFScore()).commit();
			//初始化底层服务参数
			if(info.getOCloAccInfo() != null){
				// These keys are committed before initVoipAccount runs, because it reads them back
				// from prefs; login follows only after the static config is filled.
				prefs.edit()
				.putString(Constant.S_voip_Domain, info.getOCloAccInfo().getFDomain())
				.putString(Constant.S_Main_Account, info.getOCloAccInfo().getFMainAccount())
				.putString(Constant.S_voip_Port, info.getOCloAccInfo().getFPort())
				.putString(Constant.S_voip_Account, info.getOCloAccInfo().getOSubAccount().getVoipAccount())
				.putString(Constant.S_voip_Pwd, info.getOCloAccInfo().getOSubAccount().getVoipPwd())
				.putString(Constant.S_SUB_AccountSid, info.getOCloAccInfo().getOSubAccount().getSubAccountSid())
				.putString(Constant.S_SUB_Token, info.getOCloAccInfo().getOSubAccount().getSubToken())
				.commit();
				initVoipAccount();
				VoipCallUtil.login();
			}
			
			// tbUserOrgan is replaced wholesale inside one transaction: every row is deleted, then
			// one row is inserted per organisation.
			MainDbAdater.getInstance().openTransaction();
			
			try{
				MainDbAdater.getInstance().deleteTableByKey("tbUserOrgan", "", null);
				if (info != null) {
					List<AuxUserOrgan> lOrgans = info.getLOrgans();
					if (lOrgans != null) {
						for (AuxUserOrgan auxUserOrgan : lOrgans) {
							String keys[] = new String[]{
									"FIsDefault",
									"FName",
									"FOPhone",
									"FUOID"
							};
							// The value order must match keys; FIsDefault becomes 1 or 0 so that
							// getLOrgans can read it back.
							Object values[] = new Object[]{
									auxUserOrgan.isFIsDefault() ? 1 : 0,
									auxUserOrgan.getFName(),
									auxUserOrgan.getFOPhone(),
									auxUserOrgan.getFUOID()
							};
							MainDbAdater.getInstance().insertTable("tbUserOrgan", keys, values);
						}
					}
				}

				// Reached only if the delete and every insert returned without throwing;
				// endTransaction below runs either way.
				MainDbAdater.getInstance().setTransactionSuccessful();
			}
			finally{
			
				MainDbAdater.getInstance().endTransaction();
			}
		}
	}
	/**
	 * 初始化voip帐号信息
	 */
	public static void initVoipAccount(){
		// Each setting falls back to a built-in default when its key was never saved; the port
		// default is kept as a string.
		KLVoipAccountConfig.Main_Account = prefs.getString(Constant.S_Main_Account,"YOUR_MAIN_ACCOUNT_SID");
		KLVoipAccountConfig.REST_SERVER_PORT = prefs.getString(Constant.S_voip_Port, "8883");
		KLVoipAccountConfig.REST_SERVER_ADDRESS = prefs.getString(Constant.S_voip_Domain, "");
		KLVoipAccountConfig.Sub_Account = prefs.getString(Constant.S_SUB_AccountSid, "");
		KLVoipAccountConfig.Sub_Token = prefs.getString(Constant.S_SUB_Token, "");
		KLVoipAccountConfig.VoIP_ID = prefs.getString(Constant.S_voip_Account, "");
		KLVoipAccountConfig.VoIP_PWD = prefs.getString(Constant.S_voip_Pwd, "");
	}
}
