/*
 * Shared constants: key names for stored settings and cached values, numeric codes for login
 * results, site states and kinds, message types and font sizes, database file names, and regex
 * separators for splitting server text into tables, records, fields and subsets. Nothing here runs
 * on its own; a value only matters where other code reads or compares it. Changing a key string
 * makes values saved under the old key unreachable.
 */
package com.android.KnowingLife.util;

/**
 * Holds only static members, so it is used through the class name and never needs an instance.
 */
public class Constant  {
	
	
	/**
	 * =====================================public===================================
	 */
	public static final float S_ALREADY_LOGIN_OTHER = 1002;
	/**
	 * Stored as a float, so comparing it with an int status promotes the int; 1001 and 1002 are
	 * exact in float, so equality checks still hold.
	 */
	public static final float S_PASSWORD_ERROR_FLAG = 1001;
	/**
	 * Key pair for a saved x and y position; the I_ prefix here names a string key, not an int.
	 */
	public static final String I_POSI_X = "posiX";
	public static final String I_POSI_Y = "posiY";
	/**版本名 */
	public static final String S_VERSION_RELEASE="version_release";
	/**字体大小*/
	public static final String S_FONT_SIZE="FontSize";
	/**字体大小-小*/
	public static final int I_FONT_SMALL = 0;
	/**字体大小-中*/
	public static final int I_FONT_MIDDLE = 1;
	/**字体大小-大*/
	public static final int I_FONT_BIG = 2;
	/**签到key：保存图片日期写入sp*/
	public static final String IMAGE_DATE="ImageDateV2";
	/**签到key：记录时间*/
	public static final String RECORD_TIME="RecordTimeV2";
	/**签到key：更新权值*/
	public static final String SUM_WEIGHT="sumWeightV2";
	/**签到key：是否打开“本地优先”*/
	public static final String IS_OPEN_LOCAL_PRIORITY="IsLocalPriorityV2";
	/**签到key：更新区域库*/
	public static final String IS_UPDATE_AREA="IsUpdateAreaV2";
	/**签到key：入信电话号码显示来电公司*/
	public static final String IS_OPEN_INCOMING_SHOW="IsOpenIncomingShowV2";
	/**签到key：外呼显示来电公司*/
	public static final String IS_OPEN_OUTGOINF_SHOW="IsOpenOutgoingShowV2";
	/**签到key：初始化第一次进入app*/
	public static final String IS_FRIST_INSTALL="IsFristInstall";
	/**签到key：保存签到数据*/
	public static final String JOIN_NUMBER="JoinNumberV2";
	/**签到key：最后一次加入的公司名称*/
	public static final String JOIN_COMPANY_NAME="JoinCompanyNameV2";
	/**签到key：最后一次加入的场所名称*/
	public static final String JOIN_SITE_NAME="JoinSiteNameV2";
	/**签到key：新版本*/
	public static final String NEW_VERSION="NewVersionV2";
	/**用户收藏接口名*/
	public static final String S_COLLECTION_METHOD="PostUserCollectionV95";
	/**签到key：选择通知的场所*/
	public static final String NOTICE_SITE = "noticeSite";
	/**签到key：选择通知的场所名称*/
	public static final String NOTICE_SITE_NAME = "noticeSiteName";
	/**签到key：内部发信留存天数*/
	public static final String SMS_CALL_BACK_DAYS = "SmsCallBackDays";
	/**签到key：内部发信---是否允许企信的头像以企业的头像显示*/
	public static final String IS_OPEN_SMS_BACK = "IsOpenSmsBack";
	/**签到key：内部发信---开启企信来电显示*/
	public static final String IS_OPEN_SMS_SHOW = "IsOpenSmsShowV3";
	/**签到key：内部发信---企业外发的内容显示*/
	public static final String SMS_CALL_BACK_CONTENT = "SmsCallBackContent";
	/**签到key：内部发信---开启拨键音*/
	public static final String IS_OPEN_DIAL_TONE = "DialToneV2";
	/**签到key：内部发信---开启拨键振动*/
	public static final String IS_OPEN_DIAL_VIBRATE = "DialVibrateV2";
	/**
	 * Two separate keys, one for names and one for numbers; nothing here links their entries, so
	 * any pairing is up to the code that stores them.
	 */
	public static final String SMS_NAME_LIST = "nameList";
	public static final String SMS_NUMBER_LIST = "numberList";
	/**签到key：用户状态*/
	public static final String USER_STATUS = "StatusCode";
	/**签到key：用户ID*/
	public static final String USER_ID = "userId";
	/**签到key：记录URL*/
	public static final String S_WEBSERVICE_ADDRESS = "WEBSERVICE_ADDRESS";
	/**
	 * Plain key name "model"; unlike most keys it has neither a comment nor a version suffix.
	 */
	public static final String S_MODEL = "model";
	/**签到key：最后登录时间*/
	public static final String LAST_LOGIN_TIME = "LastLoginTime";
	/**签到key：消息缓存*/
	public static final String S_NOTICE = "notice";
	/**签到key：标识当前城市*/
	public static final String S_CURRENT_CITY = "current_city";
	/**签到key：标识当前县*/
	public static final String S_CURRENT_COUNTY = "current_county";
	/**签到key：标识当前省*/
	public static final String S_CURRENT_PROVINCE = "current_province";
	/**缓存目录*/
	public static final String S_CACHE_FILE="/sdcard/Android/data/com.android.KnowingLife/";
	/**================================key==================================*/
	public static final String IS_UPDATE_MAIN_DB = "IsUpdateMainDatabase";
	/**主数据库*/
	public static final String S_DB_MAIN = "contactsmanagerInlay.db";
	/**电话数据库*/
	public static final String S_DB_TEL = "tel.db";
	/**地区数据库*/
	public static final String S_DB_AREA = "area.db";
	/**
	 * Site status codes run 0 to 3 and overlap the site kind codes below, so an int alone does not
	 * show which set it belongs to.
	 */
	public static final int I_SITE_STATUS_USABLE = 0;//可用
	public static final int I_SITE_STATUS_DISUSABLE = 1;//不可用
	public static final int I_SITE_STATUS_DELETE = 2;//删除
	public static final int I_SITE_STATUS_REC = 3;//未接收
	
	/**
	 * Site kind codes run 0 to 5; the names are mixed case, but they are used like the other int
	 * constants.
	 */
	public static final int Generic_Site = 0;//通用
	public static final int Enterprise_Site = 1;//企业
	public static final int Personal_Site = 2;//个人
	public static final int Industry_Site = 3;//行业
	public static final int Live_Site = 4;//生活
	public static final int Super_Site = 5;//超级现场
	
	/**
	 * Key for a detailed address text.
	 */
	public static final String S_DETAIL_ADDRESS = "detailAddress";
	
	/**
	 * Keys sharing the out_ prefix, one per shown item: photo, name, company, number and job.
	 */
	public static final String S_OUT_PHOTO = "out_photo";
	public static final String S_OUT_NAME = "out_name";
	public static final String S_OUT_COMPANY = "out_company";
	public static final String S_OUT_NUMBER = "out_number";
	public static final String S_OUT_JOB = "out_job";
	//获取表间隔符
	public static String APP_TABLE_SPLIT_FLAG="\\u007B\\*\\}";
	//获取表记录符
	public static String APP_RECORD_SPLIT_FLAG="\\u007B\\#\\}";
	//获取表字段符
	public static String APP_FIELD_SPLIT_FLAG="\\u007B\\u0024\\}";
	
	public static String APP_SUBSET_SPLIT_FLAG="\\u007B\\&\\}";
	/**场所最后更新时间，格式YYYYMMDDHH24MISS*/
	public static final String SITE_DOWNLOAD_TIME="site_download_time";
	/**首次下载场所数据*/
	public static final String IS_LOAD_SITE="IsLoadSiteV3";
	/**首次下载消息*/
	public static final String IS_LOAD_MESSAGE="IsLoadMessageV2";
	/**是否显示“升级公告”对话框*/
	public static final String IS_SHOW_VERSION_UPDATE= "IsShowVersionUpdate105";
	
	/**
	 * Key for a notice type. The query codes 1 to 7 and the I_NOTICE_TYPE_ codes 1 to 7 below
	 * match, while 0 and 8 exist only among the type codes.
	 */
	public static final String NOTICE_TYPE="noticeType";
	/**消息查询接口入参：公告*/
	public static final int I_NOTICE=1;
	/**消息查询接口入参：发布*/
	public static final int I_PUBLISH=2;
	/**消息查询接口入参：资讯*/
	public static final int I_NEWS=3;
	/**消息查询接口入参：话题*/
	public static final int I_TOPIC=4;
	/**消息查询接口入参：活动*/
	public static final int I_ACTIVITY=5;
	/**消息查询接口入参：投票*/
	public static final int I_VOTE=6;
	/**消息查询接口入参：调查*/
	public static final int I_SURVEY=7;
	/**消息查询接口入参：前往报名*/
	public static final int I_ACTIVITY_GO_APPLY=1;

	/** 广告推广 */
	public static final int I_NOTICE_TYPE_INTRO = 0;
	/** 公告 */
	public static final int I_NOTICE_TYPE_NOTICE = 1;
	/** 聚焦 */
	public static final int I_NOTICE_TYPE_PUBLISH = 2;
	/** 资讯 */
	public static final int I_NOTICE_TYPE_NEWS = 3;
	/** 吐槽提问 */
	public static final int I_NOTICE_TYPE_TOPIC = 4;
	/** 活动 */
	public static final int I_NOTICE_TYPE_ACTIVE = 5;
	/** 投票 */
	public static final int I_NOTICE_TYPE_VOTE = 6;
	/** 问卷调查 */
	public static final int I_NOTICE_TYPE_SURVEY = 7;
	/** 二手市场 */
	public static final int I_NOTICE_TYPE_SALE = 8;
	
	//是否要显示头部logo区域
	public static final boolean B_IS_HAVE_APP_NOTICE = true;
	
	/**
	 * Setting keys whose B_ prefix does not mean boolean; each value is a string name.
	 */
	public static final String B_IS_EMAIL_Test = "FIsEmailTest";
	public static final String B_IS_PHONE_Test = "FIsPhoneTest";
	public static final String B_IS_INIT_SITE = "isInitSite";
	public static final String CURRENT_VERSION = "currentVersion";
	public static final String NINE_GRID_INSERT_TIME = "nine_grid_insert_time";
	public static final String NO_SHOW_ANYMORE = "noShowAnyMore";
	/**
	 * Two distinct keys with distinct stored names, even though both read as a "don't show"
	 * choice.
	 */
	public static final String DO_NOT_SHOW = "doNotShow";
	public static final String CREATE_SHORTCUT = "createShortcut";
	/**
	 * Key "CityID", kept apart from S_CURRENT_CITY, which stores under its own key.
	 */
	public static final String CITY_ID = "CityID";
	/**
	 * The array reference is final, but its elements can still be reassigned at run time; the five
	 * names keep a fixed order, and the codes for typeCode and opCode are listed in the inline
	 * notes.
	 */
	public static final String[] ARR_COLLECTION_PARAMS = {
		"uid",
		"pass",
		"typeCode",//1注册 2地图数据 3中会网数据
		"id",
		"opCode"//0加载 1签到 3取消 
	};
	/**
	 * Key for a finger password setting.
	 */
	public static final String FINGER_PASSWORD_SET = "finger_password_set";
	/**
	 * These keys, like several below, are not final, so code can assign a new key name at run
	 * time, and every later read then uses that new name.
	 */
	public static String              S_WELCOME_IMAGE             = "welcomeImage";
	public static String              S_WELCOME_NID               = "welcomeNid";
	public static String              S_NOTICE_DETAIL_FROM        = "notice_detail_from";
	/**
	 * Position keys for a floating view, separate from posiX and posiY.
	 */
	public static String              S_FV_X                      = "float_view_x";
	public static String              S_FV_Y                      = "float_view_y";
	public static String              IS_OPEN_LOCAL_NOTICE        = "is_open_local_notice";
	public static String              IS_INIT_NOTICE_FIRST        = "is_init_notice_first";
	/** 广告引导层 */
	public static final String GUIDE_1 = "guide_1";
	/** 首页九宫格 广告  Select */
	public static final String GUIDE_2 = "guide_2";
	/** 第一个Item 下 的左右箭头 */
	public static final String GUIDE_3 = "guide_3";
	/** 抽屉 */
	public static final String GUIDE_4 = "guide_4";
	/** 首页 公告 */
	public static final String GUIDE_5 = "guide_5";
	/** 首页 “全部活动 快捷入口” */
	public static final String GUIDE_6 = "guide_6";
	/** 左上角默认标识 */
	public static String S_NOTICE_LEFT_LOCATION = "notice_left_location";
	/** 左上角默认标识的名称 */
	public static String S_NOTICE_LEFT_LOCATION_NAME = "notice_left_location_name";
	/** 推送用的标签是否初始化 */
	public static String IS_PUSH_TAG__INITIALIZE = "is_push_tag_initialize";
	/**欢迎页背景图地址*/
	public static final String WELCOME_BG_URL       = "welcome_bg_url";
	/**欢迎页背景图名称*/
	public static final String WELCOME_BG_NAME      = "welcome_bg_name";
	/**场所列表刷新提示*/
	public static String S_SITE_LIST_REFRESH_PROMPT      = "siteListRefreshPrompt";
	/**应用UID*/
	public static String S_APP_UID = "appUid";
	/**首页 流量*/
	public static String S_TRAFFIC_TOTAL = "traffic_total";
	/**App新的公告消息数量*/
	public static String S_APP_NEW_NOTICE_COUNT	= "appNewNoticeCount";
	/**区域（场所）新的公告消息数量*/
	public static String S_REGION_NEW_NOTICE_COUNT	= "regionNewNoticeCount";
	/**同步通讯录日志 日期*/
	public static String S_SYN_CALL_LOG_DATE	= "sys_call_log_date";
	/**对讲账号*/
	public static String S_Main_Account="mainAccount";
	/**对讲子账号 sid*/
	public static String S_SUB_AccountSid="subAccountSid";
	/**对讲子账号 Token*/
	public static String S_SUB_Token="subToken";
	/**对讲 账号*/
	public static String S_voip_Account="voipAccount";
	/**对讲 密码*/
	public static String S_voip_Pwd="voipPwd";
	/**对讲 sip服务的地址*/
	public static String S_voip_Domain="voipDomain";
	/**对讲 sip服务的端口*/
	public static String S_voip_Port="voipPort";
	/**======================首次安装标识=====================*/
	public static String FIRST_INSTALL = "V10_7_0";
	/**
	 * The stored key is the string value, whose spelling differs in case from the constant name.
	 */
	public static String Is_Contact_Initialized="Is_Contact_initialized";
	/** ----------------------------------------测试用---------------------------------------*/
	public static String Test_WebService="Test_WebService";
	/** =================微信ID================*/
	public static String WX_APP_ID="YOUR_WX_APP_ID";
	//双卡选择
	public static final String DOUBLE_SIM_SELECTOR = "double_sim_selector";
	
	/**-======================积分=====================*/
	/**积分key：计算用户等级总积分值*/
	public static final String IG_TOTAL_IG="igTotalIg";
	/**积分key：计算积分值变动的时候，是否启动计算用户积分*/
	public static final String IG_IC_COUNT="igIcCount";
	/**积分key：当前等级对应的头衔名*/
	public static final String IG_CURRENT_GRADES_NAME="igCurrentGradesName";
	/**积分key：期望达到对应的头衔名*/
	public static final String IG_NEXT_GRADES_NAME="igNextGradesName";
	/**积分key：期望达到等级*/
	public static final String IG_NEXT_GRADES="igNextGrades";
	/**积分key：期望达到等级需要的积分值*/
	public static final String IG_CURRENT_GOLDEN="igCurrentGolden";
	/**用户等级信息*/
	public static final String USER_GRADE_INFO="UserGradeInfo";
	/**绑定手机或邮箱信息*/
	public static final String USER_BIND_INFO="UserBindInfo";
	/**用户密码*/
	public static final String USER_PASSWORD="UserPasswordV2";
	/**用户名称*/
	public static final String USER_NAME="UserNameV2";
	/**
	 * User profile keys keep their stored spellings exactly as written, such as "uesrNickName", so
	 * reads must go through these constants rather than retyped names.
	 */
	public static final String USER_NICKNAME="uesrNickName";//用户昵称
	public static final String USER_EMAIL_ACCOUNT="userEmailAccount";//填写的邮箱账号
	public static final String USER_ICON="userIcon";
	public static final String USER_ICON_LINK="userIconLink";
	public static final String USER_QQ="userQQ";
	public static final String USER_MOBILE_NUM="userMobileNum";
	public static final String USER_TRUE_NAME="userTrueName";
	public static final String USER_TRUE_COMPANY="userTrueCompany";
	/**
	 * Registration mail action codes run from 1 to 3.
	 */
	public static final int I_REGISTER_VERTIFY_MAIL = 1;
	public static final int I_REGISTER_SEND_VERTIFY_MAIL = 2;
	public static final int I_REGISTER_CHANGE_MAIL = 3;
	//积分key：通过修改积分数据库实现积分自动累加
	public static final String IG_MOON_COUNT="igMoonCount";
	/**
	 * Star and sun counters fall under the same comment as the moon counter above.
	 */
	public static final String IG_STAR_COUNT="igStarCount";
	public static final String IG_SUN_COUNT="igSunCount";
	/**
	 * Key for the time when the per-type message counts were last updated.
	 */
	public static final String MSG_GET_COUNT_UPDATETIME = "msg_get_count_updatetime";	//消息类型各个数量的更新时间

	/** 是否自动加载图片 */
	public static final String IS_AUTO_LOAD_IMAGE = "autoLoadImg";
	/**
	 * Notice region keys: the area and name keys sit alongside an R_S_ group holding a site code,
	 * last fetch time, name and upper name.
	 */
	public static final String S_NOTICE_LAST_GET_TIME  = "NoticeLastGetTime";
	public static final String S_NOTICE_R_AREA_ONE     = "NoticeRAreaOne";
	public static final String S_NOTICE_R_AREA_TWO     = "NoticeRAreaTwo";
	public static final String S_NOTICE_R_NAME         = "NoticeRName";
	public static final String S_NOTICE_R_S_CODE        = "NoticeRSCode";
	public static final String S_NOTICE_R_S_LAST_GET_TIME        = "NoticeRSLastGetTime";
	public static final String S_NOTICE_R_S_NAME        = "NoticeRSName";
	public static final String S_NOTICE_R_S_UP_NAME        = "NoticeRSUpName";
	/**
	 * Key for the chosen city.
	 */
	public static final String CHOOSE_CITY = "ChooseCity";
	/**
	 * App code and name are fixed values, not keys; the code is a numeric string, so it compares
	 * as text.
	 */
	public static final String S_NOTICE_APP_CODE		= "4000";
	public static final String S_NOTICE_APP_NAME		= "掌上广饶";
	/**
	 * Kept as a string like S_NOTICE_APP_CODE, so compare it with equals rather than as a number.
	 */
	public static final String S_INNER_SITE             = "10000"; //圈子里(内部平台)的 siteCode
	/**
	 * Lower-case key names for the details of a site to join: code, name, audit mode, show flag,
	 * origin and a flag.
	 */
	public static final String MJOIN_SITE_CODE ="sitecode";				// 需要加入的场所code
	public static final String MJOIN_SITE_NAME ="sitename";
	public static final String MJOIN_SITE_AUDIT_MODE ="auditmode";
	public static final String MJOIN_SITE_SHOW_FLAG ="showflag";
	public static final String MJOIN_SITE_COME_ACTIVITY ="comefrom";
	public static final String MJOIN_SITE_FLAG ="flag";
	
	/**=================================key==================================*/
	public static final String CONFIG_PREFERENCE_NAME = "StoreVersion";			//配置系信息保存
	/**
	 * Suffixes such as V95 and V3 are part of the key text, so changing one starts a fresh key and
	 * leaves values under the old one unread.
	 */
	public static final String S_IS_INIT_DATA         = "isInitDataV95";		//是否初始化系统信息
	public static final String S_PUSH_SUBJECT         = "pushSubject";			//推送主题   组推送时用的主题（code@code）
	/**
	 * Key for a database update marker, separate from IS_UPDATE_MAIN_DB.
	 */
	public static final String IS_UPDATE_DATABASE     = "IsUpdateDatabaseV3";
}
