/*
 * Defines the local SQLite schema of the contact-manager database and builds or migrates it
 * through the Android SQLiteOpenHelper lifecycle. Table names are public constants, and most
 * CREATE statements are strings built once as fields. onCreate runs these statements in a fixed
 * sequence for a new file, and onUpgrade runs them when the stored version is older. Every
 * statement uses IF NOT EXISTS, so running the sequence again leaves existing tables, their rows
 * and their columns as they are. The IM tables are made by a separate group of private methods
 * reached through createImTables, which each creation path calls last.
 */
package com.android.KnowingLife.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.KnowingLife.util.LogUtil;

/**
 * Each instance points at the same named file. The framework opens it only on the first
 * getReadableDatabase or getWritableDatabase call, and that is when onCreate or onUpgrade runs.
 */
public class SQLiteHelper extends SQLiteOpenHelper {
	/**
	 * 联系人与圈子关系表
	 */
	public static final String TB_MEMBER_REL = "PbRelative";
	/**
	 * 联系人详细信息表
	 */
	public static final String TB_MEMBER_DETAIL = "PbBasePhone";
	/**
	 * 地区站同步
	 */
	public static final String TB_REGION_SITE = "RegionSite";
	/**
	 * 通知已读数据
	 */
	public static final String TB_NOTICE_READ = "NoticeRead";
	/**
	 * 搜索内容本地记录
	 */
	public static final String TB_SEARCH_NOTICE_HISTORY = "SearchNoticeHistory";
	/**
	 * 当前拉取圈子表
	 */
	public static final String TB_JOIN_SITE = "tbJoinSite";
	/**
	 * 拉取圈子详细信息表
	 */
	public static final String TB_SITE_CUSTOME_PARAM = "tbSiteCustomeParam";
	/**
	 * 拉取圈子成员排序信息表
	 */
	public static final String TB_SITE_MEMB_NAME_ORDER = "tbSiteMembNameOrder";
	/**
	 * 圈子推荐成员表
	 */
	public static final String TB_REC_BPID = "tbRecBPID";
	/**
	 * 填写职业列表
	 * */
	public static final String TB_TOJOB_LIST = "ToJoblist";
	/**
	 * 分组表
	 * */
	public static final String TB_GROUP_NEXT = "tbGroupNext";
	/**
	 * 业务圈拉取时间表
	 * */
	public static final String TB_SITE_GET_TIME = "BbDataFetchRec";
	/**
	 * 业务圈成员表
	 * */
	public static final String TB_BUSI_SITE_MEMBER = "SubBusiSiteTable";
	/**
	   * 业务圈成员扩展属性表
	 * */
	public static final String TB_BUSI_SITE_MEMBER_ATTR = "tbBusiSiteMemberAttr";
	/**
	 * 拉取商务圈简单信息表
	 */
	public static final String TB_SITE_TYPE_INFO = "tbSiteTypeInfo";
	/**
	 * 拉取商务圈动态属性信息表
	 */
	public static final String TB_BUSI_SITE_ATTR = "tbBusiSiteAttr";
	/**
	 * 用户单位信息表
	 * */
	public static final String TB_USER_ORGAN = "tbUserOrgan";
	/*
	 * 通话记录表
	 * */
	public static final String TB_CALL_LOG = "tbCallLog";
	/*
	 * voip通系人表
	 * */
	public static final String TB_VOIP_UNION = "tbVoipUnoin";

	/**
	 * File name under the app's database directory. Changing it makes the helper open a new empty
	 * file and run onCreate instead of migrating the existing one.
	 */
	public static final String DATABASE_NAME = "contactsmanager.db";
	// 表格一：通讯人详细信息表
	public static final String TBMEMBERDETAIL = "CREATE TABLE IF NOT EXISTS "
			+ TB_MEMBER_DETAIL + "(_id INTEGER PRIMARY KEY,"
			+ "FAddress varchar,"
			+ "FMicroUrl varchar,"
			+ "FIsShowUrl integer default 0,"
			+ "FBackUrl varchar,"
			+ "FAverage integer default 0,"
			+ "FBindUID integer default 0,"
			+ "FBlookType varchar,"
			+ "FBPID varchar,"
			+ "FCarNumber varchar, FSCode varchar, FCID varchar, FCName varchar default '',"
			+ "FEmail varchar," + "FFavorite varchar,"
			+ "FHPhone varchar," + "FIsOpenRemark integer default 0,"
			+ "FIsSpecialNo integer," + "FJob varchar,"
			+ "FMemo varchar,"
			+ "FMPhone varchar,"
			+ "FMPhoneIsSpecial integer,"
			+ "FMSN varchar," + "FName varchar,FNID varchar default '',"
			+ "FOPhone varchar," + "FOrderNo integer," + "FPhone varchar,"
			+ "FPhotoUrl varchar default '',"
			+ "FPosX varchar," + "FPosY varchar," + "FQQ varchar,"
			+ "FScore integer default 0," + "FSex varchar," + "FTPhone varchar,"
			+ "FUPhone varchar," + "FXPhone varchar," + "FXTPhone varchar,"
			+ "FXUPhone varchar," +"FIsShowMemo integer default 0,"+"FIsRemark integer default 0,"+ "FMemo1 varchar," + "default2 integer"
			+ ");";

	// 表格二：通讯人与圈子
	public static final String TBMEMBERTEL = "CREATE TABLE IF NOT EXISTS "
			+ TB_MEMBER_REL + "(_id INTEGER PRIMARY KEY,"
			+ "FPRID varchar," + "FBPID varchar," + "FRBPID varchar,"
			+ "FIsPrivate varchar," + "FOrderNo integer," + "FIsAdd varchar,"
			+ "FMemo varchar," + "default2 integer" + ");";

	/**
	 * 业务圈拉取时间表
	 */
	public static final String TBSITEGETTIME = "create table IF NOT EXISTS "
			+ TB_SITE_GET_TIME
			+ "(_id INTEGER PRIMARY KEY,"
			+ "FSCode varchar,"
			+ "FTID varchar,"
			+ "FFetchTime varchar,"
			+ "FUser varcharFDefault1 integer default 0,"
			+ "FDefault2 varchar default ''" + ");";

	/**
	 * 保存地区站的圈子信息
	 */
	private String regionSiteSql = "create table IF NOT EXISTS " + TB_REGION_SITE
			+ "(_id INTEGER PRIMARY KEY," + "FRName varchar," + "FSCode varchar ,"
			+ "FSName varchar," + "FFistChar varchar," + "FUpName varchar" + ");";
	/**
	 * 保存填写职业
	 */
	private String toJobListSql = "create table IF NOT EXISTS " + TB_TOJOB_LIST
			+ "(_id INTEGER PRIMARY KEY," + "FName varchar," + "FScore integer,"
			+ "FStatusCode integer," + "FUnit varchar," + "FCount integer" + ");";
	/**
	* 拉取用户的圈子信息
	*/
	private String joinSiteSql = "create table IF NOT EXISTS " + TB_JOIN_SITE
			+ "(_id INTEGER PRIMARY KEY," + "FBID varchar default '',"
			+ "FOrderNo integer default 0,"
			+ "FCreator varchar default '',"
			+ "FLinkEmail varchar default '',"
			+ "FLinkPerson varchar default '',"
			+ "FLinkPhone varchar default '',"
			+ "FLinkQQ varchar default '',"
			+ "FDataRightCode  integer default 0,"
			+ "FDescription varchar default '',"
			+ "FGradeCode varchar default '',"
			+ "FIsGroupSite integer default 0,"
			+ "FIsGroupUser integer default 0,"
			+ "FIsRealAudit integer default 0,"
			+ "FName varchar default '',"
			+ "FNewInfoCount integer default 0,"
			+ "FNewItemCount integer default 0,"
			+ "FNID varchar default '',"
			+ "FPhotoUrl varchar default '',"
			+ "FSCode varchar default '',"
			+ "FStatusCode integer default 0,"
			+ "FTypeCode integer default 0,"
			+ "FJoinNeedField varchar default '',"
			+ "FVerifyCode integer,"
			+ "FRecommCode integer,"
			+ "FIsRgnPlatform integer,"
			+ "FIsOpenMobiNotice integer,"
			+ "FIsOpenMobiTalk integer,"
			+ "FIsOpenMobiInfo integer,"
			+ "FIsOpenMobiNews integer,"
			+ "FNoticeClickCount integer," +
			"FIsInlaySite integer default 0," +
			"FRecommType integer default 1," +
			"FDefault1 integer default 0,"
			+ "FDefault2 varchar default ''" + ");";
	/**
	 * 保存上一次拉取圈子信息
	 */
	private String siteCustomeParamSql = "create table IF NOT EXISTS " + TB_SITE_CUSTOME_PARAM
			+ "(_id INTEGER PRIMARY KEY," + "FSCode varchar," + "FType1ByName varchar,"
			+ "FType2ByName varchar," + "FDeptByName varchar,"
			+ "FMembByName varchar" + ");";
	/**
	 * 保存上一次拉取成员排序
	 */
	private String siteMembNameOrderSql = "create table IF NOT EXISTS "
			+ TB_SITE_MEMB_NAME_ORDER
			+ "(_id INTEGER PRIMARY KEY," + "FSCode varchar," + "FByIndex integer,"
			+ "FByName varchar," + "FFieldName varchar,"
			+ "FIsShowList integer" + ");";

	/**
	 * 推荐圈友表
	 */
	private String recBpidSql = "create table IF NOT EXISTS " + TB_REC_BPID
			+ "(_id INTEGER PRIMARY KEY,"
			+ "FSCode varchar,"
			+ "FBPID varchar"
			+ ");";

	/**
	 * 分组保存名字的表
	 */
	private String groupNextSql = "create table IF NOT EXISTS " + TB_GROUP_NEXT
			+ "(_id INTEGER PRIMARY KEY,"
			+ "FPreCode varchar,"
			+ "FNextCode varchar"
			+ ");";
	/**
	 * 数据库版本,更新内容比较多时,数据库版本应该进行累加
	 */
	public static final int DATABASE_VERSON = 19;

	public SQLiteHelper(Context context) {
		// A null cursor factory selects the default cursor. The framework compares the version
		// passed here, 19, with the version stored in the file to choose onCreate, onUpgrade or a
		// downgrade, and the default downgrade handling throws.
		super(context, DATABASE_NAME, null, DATABASE_VERSON);
	}

	/**
	 * Builds the full current table set on an open connection and is reached only from the
	 * oldVersion <= 16 branch of onUpgrade. The tables dropped there come back with today's
	 * columns, while tables that were not dropped keep whatever columns they already had.
	 */
	private void createTables(SQLiteDatabase db) {
		// 回拨表
		String sqlSmsCallBack = "create table IF NOT EXISTS SmsCallBack(_id INTEGER PRIMARY KEY,"
				+ "FPhoneNumber varchar,FNewTime Long)";
		// SQLite accepts Long as a type name and gives FNewTime numeric affinity, and varchar
		// columns get text affinity because the name contains CHAR.
		db.execSQL(sqlSmsCallBack);
		db.execSQL(joinSiteSql);
		// Same statement text as the TBSITEGETTIME constant, written inline here rather than
		// referring to it.
		String sql = "create table IF NOT EXISTS "
				+ TB_SITE_GET_TIME
				+ "(_id INTEGER PRIMARY KEY,"
				+ "FSCode varchar,"
				+ "FTID varchar,"
				+ "FFetchTime varchar,"
				+ "FUser varcharFDefault1 integer default 0,"
				+ "FDefault2 varchar default ''"
				+ ");";

		db.execSQL(sql);
		db.execSQL(siteCustomeParamSql);
		db.execSQL(siteMembNameOrderSql);
		db.execSQL(recBpidSql);
		db.execSQL(toJobListSql);
		db.execSQL(groupNextSql);
		// _id is INTEGER PRIMARY KEY, so it aliases the rowid and an insert without _id receives
		// the next free rowid.
		db.execSQL(TBMEMBERDETAIL);
		db.execSQL(TBMEMBERTEL);
		// ------------业务圈-------------//
		String tbSiteTypeInfo = "create table IF NOT EXISTS "
				+ TB_SITE_TYPE_INFO
				+ "(_id INTEGER PRIMARY KEY,"
				+ "FSCode  varchar,"
				+ "FIsLeaf integer,"
				+ "FName  varchar,"
				+ "FRigntCode integer,"
				+ "FTID  varchar,"
				+ "FUpdateCount integer,"
				+ "FOrderNo integer,"
				+ "FUpTID  varchar,"
				+ "default1 varchar,"
				+ "default2 integer);";
		// These inline business-site statements match TBSITETYPEINFO, TBBUSISITEATTR,
		// TBBUSISITEMEMBER and TBBUSISITEMEMBERATTR, so both creation paths yield the same
		// columns. An edit to one copy has to be repeated in the other, or upgraded and fresh
		// installs will differ.
		db.execSQL(tbSiteTypeInfo);

		String busiSiteAttr = "create table IF NOT EXISTS "
				+ TB_BUSI_SITE_ATTR + "(_id INTEGER PRIMARY KEY,"
				+ "FAID varchar,"
				+ "FBID varchar,"
				+ "FName varchar,"
				+ "FTypeCode INTEGER,"
				+ "FOrderNo INTEGER,"
				+ "default1 varchar,"
				+ "default2 integer);";
		db.execSQL(busiSiteAttr);

		String busiSiteTable = "create table IF NOT EXISTS " + TB_BUSI_SITE_MEMBER
				+ "(_id INTEGER PRIMARY KEY,"
				+ "FAddress varchar,"
				+ "FAuditState integer,"
				+ "FBackUrl varchar,"
				+ "FMicroUrl varchar,"
				+ "FIsShowUrl integer default 0,"
				+ "FEmail varchar,"      //电子邮箱
				+ "FFax varchar,"              //传真
				+ "FIsAudit integer,"
				+ "FLinkMan varchar,"    //联系人
				+ "FMainBusiNames varchar,"//主营类型
				+ "FMainProdNames varchar,"//主营产品
				+ "FMID varchar,"
				+ "FMPhone varchar,"          //移动电话
				+ "FName varchar,"
				+ "FNID varchar,"
				+ "FOrderNo integer,"
				+ "FPhone varchar,"           //联系电话
				+ "FPhotoUrl varchar,"
				+ "FPosX varchar,"
				+ "FPosY varchar,"
				+ "FQQ varchar,"
				+ "FRemark varchar,"          //业务简介
				+ "FSaleRoadNames varchar,"//销售渠道
				+ "FScaleName varchar,"    //企业规模
				+ "FTID varchar,"
				+ "FURL varchar,"              //官方网址
				+"FIsShowMemo integer default 0,"
				+"FIsRemark integer default 0,"
				+ "default1 varchar,"
				+ "default2 integer);";

		db.execSQL(busiSiteTable);

		String busiSiteMembA = "create table IF NOT EXISTS "
				+ TB_BUSI_SITE_MEMBER_ATTR + "(_id INTEGER PRIMARY KEY,"
				+ "FAID varchar," + "FMAID varchar," + "FMID varchar,"
				+ "default1 varchar," + "default2 integer);";
		db.execSQL(busiSiteMembA);
		// 用户单位表
		String tbUserOrgan = "create table IF NOT EXISTS " + TB_USER_ORGAN
				+ "(_id INTEGER PRIMARY KEY," + "FIsDefault integer," + "FName varchar,"
				+ "FOPhone varchar," + "FUOID varchar," + "default1 varchar,"
				+ "default2 integer);";
		// Same text as TBUSERORGAN, which onCreate uses instead.
		db.execSQL(tbUserOrgan);
		db.execSQL(regionSiteSql);
		// 通知已读数据表
		db.execSQL(TBNOTICEREAD);
		/**
		 * 搜索内容本地记录
		 */
		db.execSQL(TBSEARCHNOTICEHISTORY);
		// The call-log and VoIP tables come from the same constants that onCreate and the 17/18
		// upgrade branch use.
		db.execSQL(TBCALLLOG);
		db.execSQL(TBVOIPUNION);
		// Runs last, and any exception it meets is logged and swallowed. The plain tables above
		// therefore already exist even when an IM table fails.
		createImTables(db);
	}

	/**
	 * 搜索内容本地记录
	 */
	public static final String TBSEARCHNOTICEHISTORY = "create table IF NOT EXISTS " + TB_SEARCH_NOTICE_HISTORY
			+ "(_id INTEGER PRIMARY KEY,"
			+ "FWord varchar,"
			+ "FTime long"
			+ ")";

	/**
	 * 已读通知的通知id
	 */
	public static final String TBNOTICEREAD = "CREATE TABLE IF NOT EXISTS " + TB_NOTICE_READ
			+ "(_id INTEGER PRIMARY KEY," + "NoticeID varchar" + ");";

	/**
	 * 拉取商务圈成员列表
	 */
	public static final String TBBUSISITEMEMBER = "create table IF NOT EXISTS "
			+ TB_BUSI_SITE_MEMBER
			+ "(_id INTEGER PRIMARY KEY,"
			+ "FAddress varchar,"
			+ "FAuditState integer,"
			+ "FBackUrl varchar,"
			+ "FMicroUrl varchar,"
			+ "FIsShowUrl integer default 0,"
			+ "FEmail varchar,"      //电子邮箱
			+ "FFax varchar,"              //传真
			+ "FIsAudit integer,"
			+ "FLinkMan varchar,"    //联系人
			+ "FMainBusiNames varchar,"//主营类型
			+ "FMainProdNames varchar,"//主营产品
			+ "FMID varchar,"
			+ "FMPhone varchar,"          //移动电话

			+ "FName varchar,"
			+ "FNID varchar,"
			+ "FOrderNo integer,"
			+ "FPhone varchar,"           //联系电话

			+ "FPhotoUrl varchar,"
			+ "FPosX varchar,"
			+ "FPosY varchar,"
			+ "FQQ varchar,"
			+ "FRemark varchar,"          //业务简介
			+ "FSaleRoadNames varchar,"//销售渠道
			+ "FScaleName varchar,"    //企业规模
			+ "FTID varchar,"
			+ "FURL varchar,"              //官方网址
			+ "FIsShowMemo integer default 0,"
			+ "FIsRemark integer default 0,"
			+ "default1 varchar,"
			+ "default2 integer);";

	/**
	 * 拉取商务圈简单信息表
	 */
	public static final String TBSITETYPEINFO = "create table IF NOT EXISTS " + TB_SITE_TYPE_INFO
			+ "(_id INTEGER PRIMARY KEY,"
			+ "FSCode  varchar,"
			+ "FIsLeaf integer,"
			+ "FName  varchar,"
			+ "FRigntCode integer,"
			+ "FTID  varchar,"
			+ "FUpdateCount integer,"
			+ "FOrderNo integer,"
			+ "FUpTID  varchar,"
			+ "default1 varchar,"
			+ "default2 integer);";

	/**
	 * 拉取商务圈成员属性信息表
	 */
	public static final String TBBUSISITEMEMBERATTR = "create table IF NOT EXISTS "
			+ TB_BUSI_SITE_MEMBER_ATTR
			+ "(_id INTEGER PRIMARY KEY,"
			+ "FAID varchar,"
			+ "FMAID varchar,"
			+ "FMID varchar,"
			+ "default1 varchar,"
			+ "default2 integer);";


	/**
	 * 拉取商务圈动态属性信息表
	 */
	public static final String TBBUSISITEATTR = "create table IF NOT EXISTS "
			+ TB_BUSI_SITE_ATTR
			+ "(_id INTEGER PRIMARY KEY,"
			+ "FAID varchar,"
			+ "FBID varchar,"
			+ "FName varchar,"
			+ "FTypeCode INTEGER,"
			+ "FOrderNo INTEGER,"
			+ "default1 varchar,"
			+ "default2 integer);";

	/**通话记录表
	 *
	 */
	public static final  String TBCALLLOG = "CREATE TABLE IF NOT EXISTS "+TB_CALL_LOG
			+ "(_id INTEGER PRIMARY KEY,"
			+ "name varchar,"
			+"voip varchar,"
			+"number varchar,"
			+"job varchar,"
			+"cName varchar,"
			+"duration integer,"
			+"date varchar,"
			+"callType integer,"
			+"region varchar,"
			+"imageURL varchar,"
			+"siteMemberId varchar,"
			+"contectId varchar,"
			+"numberType integer default 0,"
			+"default1 varchar,"
			+"default2 integer);";

	/**VoipUnion表
	 *
	 */
	public static final  String TBVOIPUNION = "CREATE TABLE IF NOT EXISTS "+TB_VOIP_UNION
			+ "(_id INTEGER PRIMARY KEY,"
			+ "FName varchar,"
			+ "FMobiCode varchar," +
			"FVoipAccount varchar," +
			"FPhotoUrl varchar,"+
			"FBigPhotoUrl BOOLEAN,"+
			"FUID varchar,"+
			"FUserName varchar"+
			"default1 varchar," +
			"default2 integer);";

	/**
	 * 用户单位信息表
	 */

	public static final String TBUSERORGAN = "create table IF NOT EXISTS "
			+ TB_USER_ORGAN
			+ "(_id INTEGER PRIMARY KEY,"
			+ "FIsDefault integer,"
			+ "FName varchar,"
			+ "FOPhone varchar,"
			+ "FUOID varchar,"
			+ "default1 varchar,"
			+ "default2 integer);";

	/**
	 * Called only when the file has no stored version. The framework wraps this in a transaction
	 * and records version 19 afterwards, so an exception thrown here rolls back every table and
	 * the next open tries again from an empty file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// 回拨表
		String sqlSmsCallBack = "create table IF NOT EXISTS SmsCallBack(_id INTEGER PRIMARY KEY,"
				+ "FPhoneNumber varchar,FNewTime Long)";
		// The tables are created in the same order as in createTables, so both paths produce one
		// schema as long as the two lists stay aligned.
		db.execSQL(sqlSmsCallBack);
		db.execSQL(joinSiteSql);
		String sql = "create table IF NOT EXISTS "
				+ TB_SITE_GET_TIME
				+ "(_id INTEGER PRIMARY KEY,"
				+ "FSCode varchar,"
				+ "FTID varchar,"
				+ "FFetchTime varchar,"
				+ "FUser varcharFDefault1 integer default 0,"
				+ "FDefault2 varchar default ''" + ");";

		db.execSQL(sql);
		db.execSQL(siteCustomeParamSql);
		db.execSQL(siteMembNameOrderSql);
		db.execSQL(recBpidSql);
		db.execSQL(toJobListSql);
		db.execSQL(groupNextSql);
		db.execSQL(TBMEMBERDETAIL);
		db.execSQL(TBMEMBERTEL);

		// --------商务圈-----------//

		db.execSQL(TBSITETYPEINFO);

		// Built from the class constants, whereas createTables inlines text that currently matches
		// them.
		db.execSQL(TBBUSISITEATTR);

		// 成员
		db.execSQL(TBBUSISITEMEMBER);
		// 成员属性表
		db.execSQL(TBBUSISITEMEMBERATTR);
		// 用户单位表
		db.execSQL(TBUSERORGAN);

		// regionSiteSql is an instance field, so it is only available here and in createTables,
		// not to other classes as the public constants are.
		db.execSQL(regionSiteSql);

		// 通知已读数据表
		db.execSQL(TBNOTICEREAD);

		/**
		 * 搜索内容本地记录
		 */
		db.execSQL(TBSEARCHNOTICEHISTORY);
		db.execSQL(TBCALLLOG);
		db.execSQL(TBVOIPUNION);
		// The IM tables come last so that a logged IM failure cannot stop any earlier table from
		// being created.
		createImTables(db);
	}

	/**
	 * Runs inside the same kind of framework transaction as onCreate, and only when the stored
	 * version is below 19, so oldVersion here ranges from 1 to 18. For example, a file at 17
	 * opened by this helper calls onUpgrade(db, 17, 19) and takes the second branch.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A file at version 16 or earlier, for example onUpgrade(db, 12, 19), loses the listed
		// tables and their rows, including names such as PbCompany that no current statement
		// creates, and is then rebuilt by createTables. It does not also run the 17/18 branch,
		// because the rebuilt tables already carry the columns that branch adds.
		if (oldVersion <= 16) {
			db.execSQL("DROP TABLE IF EXISTS " + TB_MEMBER_DETAIL);
			// 圈子表
			db.execSQL("DROP TABLE IF EXISTS PbCompany");

			db.execSQL("DROP TABLE IF EXISTS " + TB_MEMBER_REL);

			// 分组表
			db.execSQL("DROP TABLE IF EXISTS PbAllGroups");

			// 资料表
			db.execSQL("DROP TABLE IF EXISTS PbSite");

			// 头像表
			db.execSQL("DROP TABLE IF EXISTS PbImages");

			// 国家地区
			db.execSQL("DROP TABLE IF EXISTS BusiCityOrCountryTable");

			// 三级目录
			db.execSQL("DROP TABLE IF EXISTS BusiThreeSortTable");

			// 商务圈-拉取时间

			db.execSQL("DROP TABLE IF EXISTS " + TB_SITE_GET_TIME);

			// 业务圈-成员
			db.execSQL("DROP TABLE IF EXISTS " + TB_BUSI_SITE_MEMBER);

			// 业务圈-资料
			db.execSQL("DROP TABLE IF EXISTS RecSiteTable");

			// 地区站业务圈
			db.execSQL("DROP TABLE IF EXISTS SuperShared");

			// 回拨表
			db.execSQL("DROP TABLE IF EXISTS SmsCallBack");

			db.execSQL("DROP TABLE IF EXISTS PushNotification");

			// 通知已读数据表
			db.execSQL("DROP TABLE IF EXISTS " + TB_NOTICE_READ);

			/**
			 * 搜索内容本地记录
			 */
			db.execSQL("DROP TABLE IF EXISTS " + TB_SEARCH_NOTICE_HISTORY);
			// tbJoinSite must be dropped before the rebuild so that joinSiteSql recreates it with
			// FOrderNo and the other current columns; IF NOT EXISTS would otherwise keep the old
			// layout.
			db.execSQL("DROP TABLE IF EXISTS " + TB_JOIN_SITE);
			// Tables not dropped above, such as tbSiteTypeInfo or tbUserOrgan, are left untouched
			// by this call because of IF NOT EXISTS.
			createTables(db);
		}else if(oldVersion==18||oldVersion==17){
			createImTables(db);
			db.execSQL(TBCALLLOG);
			// Dropping first discards the stored VoIP rows and lets TBVOIPUNION recreate the table
			// from the current statement; without the drop the earlier layout would survive.
			db.execSQL("DROP TABLE IF EXISTS " + TB_VOIP_UNION);
			db.execSQL(TBVOIPUNION);
			// ADD COLUMN fills existing rows with the declared default, here an empty string.
			// SQLite raises an error if the column already exists, which would roll back the whole
			// upgrade transaction and leave the stored version at 17 or 18.
			db.execSQL("alter table  " + TB_MEMBER_DETAIL + " add FMicroUrl varchar default ''");
			db.execSQL("alter table  " + TB_MEMBER_DETAIL + " add FIsShowUrl integer default 0");
			db.execSQL("alter table  " + TB_BUSI_SITE_MEMBER + " add FMicroUrl varchar default ''");
			db.execSQL("alter table  " + TB_BUSI_SITE_MEMBER + " add FIsShowUrl integer default 0");
			// Existing tbJoinSite rows receive FOrderNo 0 from the column default.
			db.execSQL("alter table  " + TB_JOIN_SITE + " add FOrderNo integer default 0");
		}
	}

	/**
	 * One try block covers all three IM tables. If the group-info statement throws, the message
	 * and notice tables are not attempted in this call, and the exception is only written to the
	 * debug log instead of reaching onCreate or onUpgrade.
	 */
	void createImTables(SQLiteDatabase db){
		try {
			createImGroupInfoTable(db);
			createImMessageTable(db);
			createImGroupNoticeTable(db);
		}catch (Exception e){
			LogUtil.d(SQLiteHelper.class,e.toString());
		}
	}
	/**
	 * 创建群信息表
	 */
	private void createImGroupInfoTable(SQLiteDatabase db) {
		// Rows are keyed by the GROUPID text, so a second insert with the same group id breaks the
		// primary key instead of adding a row.
		String sql = "CREATE TABLE IF NOT EXISTS im_group_info ( GROUPID TEXT PRIMARY KEY "
				+ " , NAME TEXT  , CREATE_DATE TEXT  , DECLARED TEXT  , OWNER"
				+ " TEXT  , COUNT INTEGER , PERMISSION INTEGER , TYPE INTEGER"
				+ ")";
		// The full statement is logged before it runs, so a failing CREATE shows its text in the
		// debug log next to the caught exception.
		LogUtil.d(SQLiteHelper.class,sql);
		db.execSQL(sql);
	}

	/**
	 * The only IM table name kept as a constant; the group-info and group-notice names are
	 * literals inside their statements.
	 */
	public static final String TABLES_NAME_IM_MESSAGE = "im_message";

	/**
	 * 创建消息表
	 */
	private void createImMessageTable(SQLiteDatabase db) {
		// SESSIONID, MSG_TYPE, ISREAD and IM_STATE are NOT NULL. ISREAD defaults to 0, so an
		// insert has to supply the other three or it fails with a constraint error, while _id is
		// taken from the rowid when omitted.
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLES_NAME_IM_MESSAGE + " ( " + "_id INTEGER PRIMARY KEY,MSGID"
				+ " TEXT , SESSIONID TEXT NOT NULL, MSG_TYPE  INTEGER NOT NULL, SENDER"
				+ " TEXT ,ISREAD  INTEGER NOT NULL DEFAULT 0, IM_STATE  INTEGER NOT NULL, "
				+ "CREATEDATE"
				+ " TEXT  , CURDATE TEXT  , USERDATA TEXT  , "
				+ "MSGCONTENT"
				+ " TEXT  , FILEURL TEXT  , FILEPATH"
				+ " TEXT  , FILEEXT TEXT  , PHONE_NUMBER"
				+ " TEXT  , IM_NAME TEXT  , DURATION"
				+ " INTEGER" + ")";
		LogUtil.d(SQLiteHelper.class,sql);
		db.execSQL(sql);
	}
	/**
	 * 创建群通知表
	 */
	private void createImGroupNoticeTable(SQLiteDatabase db) {
		// ID uses AUTOINCREMENT, so SQLite never hands out an id that an already-deleted notice
		// used. Plain INTEGER PRIMARY KEY columns elsewhere in this schema can reuse the largest
		// rowid after that row is deleted.
		String sql = "CREATE TABLE IF NOT EXISTS im_group_notice (ID INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "VERIFY_MSG TEXT  , STATE INTEGER  , MSGTYPE INTEGER  , GROUPID"
				+ " TEXT  , CURDATE TEXT  , WHO TEXT  , ISREAD INTEGER"
				+ ")";
		LogUtil.d(SQLiteHelper.class,sql);
		db.execSQL(sql);
	}
}
