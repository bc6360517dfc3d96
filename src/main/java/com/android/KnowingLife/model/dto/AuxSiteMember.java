/*
 * Holds one member's profile within a site as a plain data object: private fields for identity,
 * contact details, position, score and display flags, each read and written through a getter and
 * setter that return or assign the field directly, with no checks, copies or derived values.
 * Fields that are never set keep Java defaults: null for strings, BigDecimal and phone objects, 0
 * for ints and false for booleans. Every phone slot holds a whole AuxVoipUserInfo record rather
 * than a bare number string.
 */
package com.android.KnowingLife.model.dto;

import java.io.Serializable;
import java.math.BigDecimal;

public class AuxSiteMember implements Serializable{
	/**
	 * Fixed stream version for Java serialization. Keep it unchanged while the fields stay
	 * compatible, because a different value makes objects written by one build fail to read in
	 * another with InvalidClassException.
	 */
	private static final long serialVersionUID = 8487888526841011869L;
	   private String FMicroUrl;//微信公众号位置
	   private boolean FIsShowUrl;//是否显示URL地址
	   /**
	    * Flag with no note, false until set. It is read through isFHasBigHead near the end of the
	    * class. It is separate from the FHasBigHead field inside each AuxVoipUserInfo phone
	    * object.
	    */
	   private boolean FHasBigHead;
	   /**
	    * Int with no note that starts at 0. It is reached only through getFAverage and
	    * setFAverage, and no range is enforced.
	    */
	   private int FAverage;
       private String FAddress ;//地址
       private String FBackUrl ;//背景图标地址
       private String FBlookType ;//好友查看权限(N可查看W无权限R只读P私有)
       private String FBPID ;//处站人员关系表ID
       private String FCarNumber ;//车牌号码
       private String FCID ;//手机短号（关联着手机通信录）
       private String FCName;//所属城市(重庆  成都  南充)
       private String FEmail;// 邮箱地址
       private String FFavorite;//爱好
       /**
        * Plain int, so a record whose source omits this value reads as 0. The setter accepts any
        * value.
        */
       private int FFlag;//删除标识符
       /**
        * From here on, each phone slot is an AuxVoipUserInfo object carrying name, account, photo
        * and mobile number. Its getter returns null until the slot is set, so check for null
        * before reading the number.
        */
       private AuxVoipUserInfo FHPhone;//家庭电话
       private boolean FIsOpenRemark;//是否开放标注
       private boolean FIsRemark;//该人员是否有标注
       private boolean FIsShowMemo;// 是否在个人主页显示标注(1显示，0不显示)
       private int FIsSpecialNo;//是否特服号码(1特服，N普通)
       private String FJob;//工作
       private String FMemo;//备注
       private AuxVoipUserInfo FMPhone;//手机号码
       /**
        * Kept apart from FIsSpecialNo. This class never syncs the two ints, so setting one leaves
        * the other as it was.
        */
       private int FMPhoneIsSpecial;//是否特服号码(1特服，N普通)
       private String FMSN;//微信ID
       private String FName ;//姓名
       private String FNID ;//人员编号
       private AuxVoipUserInfo FOPhone;//办公电话
       private int FOrderNo;//排序号
       private AuxVoipUserInfo FPhone;//电话
       private String FPhotoUrl;//头像地址
       /**
        * BigDecimal keeps the coordinate as an exact decimal, without the binary rounding a double
        * would add. Both coordinates are null until set.
        */
       private BigDecimal FPosX;//X坐标
       private BigDecimal FPosY;//Y坐标
       private String FQQ;//QQ
       /**
        * Int score with no bounds check. It is unrelated to the FScore inside AuxUserGradeInfo
        * unless callers copy it across.
        */
       private int FScore ;//积分
       private String FSex;//性别
       private AuxVoipUserInfo FTPhone;//传真号码
       private AuxVoipUserInfo FUPhone;//单位电话
       private AuxVoipUserInfo FXPhone;//小灵通
       private AuxVoipUserInfo FXTPhone;//小灵通传真
       private AuxVoipUserInfo FXUPhone;//小灵通单位
       
	
	public String getFMicroUrl() {
		return FMicroUrl;
	}
	public void setFMicroUrl(String fMicroUrl) {
		FMicroUrl = fMicroUrl;
	}
	/**
	 * This getter uses a get- prefix, while the other boolean flags in this class use is-. Both
	 * styles return the raw field, so callers must use the exact name shown.
	 */
	public boolean getFIsShowUrl() {
		return FIsShowUrl;
	}
	public void setFIsShowUrl(boolean fIsShowUrl) {
		FIsShowUrl = fIsShowUrl;
	}
	public String getFAddress() {
		return FAddress;
	}
	public void setFAddress(String fAddress) {
		FAddress = fAddress;
	}
	public String getFBackUrl() {
		return FBackUrl;
	}
	public void setFBackUrl(String fBackUrl) {
		FBackUrl = fBackUrl;
	}
	
	public int getFAverage() {
		return FAverage;
	}
	public void setFAverage(int fAverage) {
		FAverage = fAverage;
	}
	public String getFBlookType() {
		return FBlookType;
	}
	public void setFBlookType(String fBlookType) {
		FBlookType = fBlookType;
	}
	public String getFBPID() {
		return FBPID;
	}
	public void setFBPID(String fBPID) {
		FBPID = fBPID;
	}
	public String getFCarNumber() {
		return FCarNumber;
	}
	public void setFCarNumber(String fCarNumber) {
		FCarNumber = fCarNumber;
	}
	public String getFCID() {
		return FCID;
	}
	public void setFCID(String fCID) {
		FCID = fCID;
	}
	public String getFCName() {
		return FCName;
	}
	public void setFCName(String fCName) {
		FCName = fCName;
	}
	public String getFEmail() {
		return FEmail;
	}
	public void setFEmail(String fEmail) {
		FEmail = fEmail;
	}
	public String getFFavorite() {
		return FFavorite;
	}
	public void setFFavorite(String fFavorite) {
		FFavorite = fFavorite;
	}
	public int getFFlag() {
		return FFlag;
	}
	public void setFFlag(int fFlag) {
		FFlag = fFlag;
	}
	public AuxVoipUserInfo getFHPhone() {
		return FHPhone;
	}
	public void setFHPhone(AuxVoipUserInfo fHPhone) {
		FHPhone = fHPhone;
	}
	
	/**
	 * FIsOpenRemark and FIsRemark are independent fields. Setting one never changes the other.
	 */
	public boolean  isFIsOpenRemark() {
		return FIsOpenRemark;
	}
	public void setFIsOpenRemark(boolean fIsOpenRemark) {
		FIsOpenRemark = fIsOpenRemark;
	}
	public boolean isFIsShowMemo() {
		return FIsShowMemo;
	}
	public void setFIsShowMemo(boolean fIsShowMemo) {
		FIsShowMemo = fIsShowMemo;
	}
	public int getFIsSpecialNo() {
		return FIsSpecialNo;
	}
	public void setFIsSpecialNo(int fIsSpecialNo) {
		FIsSpecialNo = fIsSpecialNo;
	}
	public String getFJob() {
		return FJob;
	}
	public void setFJob(String fJob) {
		FJob = fJob;
	}
	public String getFMemo() {
		return FMemo;
	}
	public void setFMemo(String fMemo) {
		FMemo = fMemo;
	}
	public AuxVoipUserInfo getFMPhone() {
		return FMPhone;
	}
	public void setFMPhone(AuxVoipUserInfo fMPhone) {
		FMPhone = fMPhone;
	}
	public int getFMPhoneIsSpecial() {
		return FMPhoneIsSpecial;
	}
	public void setFMPhoneIsSpecial(int fMPhoneIsSpecial) {
		FMPhoneIsSpecial = fMPhoneIsSpecial;
	}
	public String getFMSN() {
		return FMSN;
	}
	public void setFMSN(String fMSN) {
		FMSN = fMSN;
	}
	public String getFName() {
		return FName;
	}
	public void setFName(String fName) {
		FName = fName;
	}
	public String getFNID() {
		return FNID;
	}
	public void setFNID(String fNID) {
		FNID = fNID;
	}
	public AuxVoipUserInfo getFOPhone() {
		return FOPhone;
	}
	public void setFOPhone(AuxVoipUserInfo fOPhone) {
		FOPhone = fOPhone;
	}
	public int getFOrderNo() {
		return FOrderNo;
	}
	public void setFOrderNo(int fOrderNo) {
		FOrderNo = fOrderNo;
	}
	public AuxVoipUserInfo getFPhone() {
		return FPhone;
	}
	public void setFPhone(AuxVoipUserInfo fPhone) {
		FPhone = fPhone;
	}
	public String getFPhotoUrl() {
		return FPhotoUrl;
	}
	public void setFPhotoUrl(String fPhotoUrl) {
		FPhotoUrl = fPhotoUrl;
	}
	/**
	 * Returns the stored BigDecimal reference itself. BigDecimal is immutable, so a caller holding
	 * it cannot change this record's coordinate through it.
	 */
	public BigDecimal getFPosX() {
		return FPosX;
	}
	public void setFPosX(BigDecimal fPosX) {
		FPosX = fPosX;
	}
	public BigDecimal getFPosY() {
		return FPosY;
	}
	public void setFPosY(BigDecimal fPosY) {
		FPosY = fPosY;
	}
	public String getFQQ() {
		return FQQ;
	}
	public void setFQQ(String fQQ) {
		FQQ = fQQ;
	}
	public int getFScore() {
		return FScore;
	}
	public void setFScore(int fScore) {
		FScore = fScore;
	}
	public String getFSex() {
		return FSex;
	}
	public void setFSex(String fSex) {
		FSex = fSex;
	}
	public AuxVoipUserInfo getFTPhone() {
		return FTPhone;
	}
	public void setFTPhone(AuxVoipUserInfo fTPhone) {
		FTPhone = fTPhone;
	}
	public AuxVoipUserInfo getFUPhone() {
		return FUPhone;
	}
	public void setFUPhone(AuxVoipUserInfo fUPhone) {
		FUPhone = fUPhone;
	}
	public AuxVoipUserInfo getFXPhone() {
		return FXPhone;
	}
	public void setFXPhone(AuxVoipUserInfo fXPhone) {
		FXPhone = fXPhone;
	}
	public AuxVoipUserInfo getFXTPhone() {
		return FXTPhone;
	}
	public void setFXTPhone(AuxVoipUserInfo fXTPhone) {
		FXTPhone = fXTPhone;
	}
	public AuxVoipUserInfo getFXUPhone() {
		return FXUPhone;
	}
	public void setFXUPhone(AuxVoipUserInfo fXUPhone) {
		FXUPhone = fXUPhone;
	}
	public boolean isFIsRemark() {
		return FIsRemark;
	}
	public void setFIsRemark(boolean fIsRemark) {
		FIsRemark = fIsRemark;
	}
	/**
	 * Reads only this member's own flag. It does not consult the FHasBigHead values of the
	 * AuxVoipUserInfo phone objects.
	 */
	public boolean isFHasBigHead() {
		return FHasBigHead;
	}
	public void setFHasBigHead(boolean fHasBigHead) {
		FHasBigHead = fHasBigHead;
	}
	
       
       
}
