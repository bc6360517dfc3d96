/*
 * Holds the string names of remote service methods, each value a base name followed by a V-number
 * suffix; the trailing comments give each call's purpose. Some constants share a value or a base
 * name, so pick by value, not by Java name.
 */
package com.android.KnowingLife.util;

public class ServiceInterface {
	public static final String methodGetRegion="GetRegionV95";// 获取当前省市
	public static final String methodGetRegionSite = "GetRegionSiteV95";
	/**
	 * Has the same value as methodUploadUserPhoto, so registering a user and uploading a photo
	 * name the same remote method.
	 */
	public static final String methodRegisterUser="PostUserPhotoV95";//注册用户
	public static final String methodUploadUserPhoto="PostUserPhotoV95";//上传用户头像
	public static final String methodGetVerifyCode = "GetVerifyCodeV95";// 获取验证码
	/**
	 * Shares the PostUserLogin base with methodPostUserLogin but ends in V100 rather than V110, so
	 * the two select different remote methods.
	 */
	public static final String methodUserLogin="PostUserLoginV100"; //用户登录
	public static final String methodPostUserLogin="PostUserLoginV110"; //用户登录
    public static final String methodUserLogout="PostUserLogoutV100"; // 用户登出
	public static final String methodRefreshSite = "GetSiteListV100";// 最新小区
	public static final String methodSearchSite = "PostSiteSearchV100"; // 搜索小区
	public static final String methodGetSiteInfo = "GetSiteInfoV100"; // 获得小区简介
	public static final String methodResendEmail = "PostEmailResendV95"; // 发送验证邮件
	public static final String methodUnBindEmail = "PostEmailUnbindV95"; // 解绑电子邮箱
	public static final String methodModifyPassword = "PostPassModifyV95"; // 修改密码
	public static final String methodSetUserRealName = "PostUserRealNameV95";//设置用户实名
	/**
	 * Lacks the method prefix and has the same value as methodGetNoticeActive.
	 */
	public static final String GetNoticeActiveSign = "GetNoticeActiveSignV95"; // 获得用户动态头部
	public static final String methodGetNoticeInfo = "GetNoticeInfoV95"; // 获取公告内容
	public static final String methodGetMyMessage = "GetMyMessageV95"; // 我的电子报
	public static final String methodPostNoticeReceipt = "PostNoticeReceiptV95"; // 公告回执
	public static final String methodPostNotice = "PostNoticeV95"; // 发表
	public static final String methodPostNoticeSearch = "PostNoticeSearchV95"; // 搜索
	public static final String methodPostNoticeAct = "PostNoticeActV95"; // 活动报名
	public static final String methodGetNoticeActive = "GetNoticeActiveSignV95"; // 获得用户动态头部
	public static final String methodPostOutModClick = "PostOutModClickV95"; // 外接模块点击
	public static final String methodPostNoticeCancelAct = "PostNoticeCancelActV95"; // 取消活动报名
	public static final String methodGetMyCollection = "GetMyCollectionV95"; // 我的收藏
	public static final String methodGetMyArticle = "GetMyArticleV95"; // 我的公告
	/**
	 * Same base name as methodPostNoticeRemarkVisible, which ends in V100 instead of V95.
	 */
	public static final String methodPostNoticeRemark= "PostNoticeRemarkV95"; // 公告评论
	/**
	 * Reading comments uses a V100 name, while posting one uses V95.
	 */
	public static final String methodGetNoticeRemark= "GetNoticeRemarkV100"; // 获取公告评论
	public static final String methodPostNoticeInvest = "PostNoticeInvestV95"; // 公告调查
	public static final String methodPostNoticeVote = "PostNoticeVoteV95"; // 公告投票
	public static final String methodGetNoticeListRgn = "GetNoticeListRgnV100"; // 查询地区公告
	public static final String methodPostSaleProdClick = "PostSaleProdClickV95"; // 产品购买链接
	public static final String methodPostAdClick = "PostAdClickV95"; // 广告点击
	public static final String methodGetFaceAd = "GetFaceAdV100"; // 启动页广告
	public static final String methodGetSiteApplyAudit= "GetSiteApplyAuditV95"; // 获取认证资料
	public static final String methodGetMemberComment= "GetMemberCommentV95"; // 获取口碑评论
	public static final String methodPostMemberComment= "PostMemberCommentV95"; // 发布口碑评论
	/**
	 * The value names bind info in general, not a mobile phone.
	 */
	public static final String methodBindMobilePhone= "PostBindInfoV100"; // 绑定手机
	public static final String methodPostSiteAudit= "PostSiteAuditV95"; // 提交用户实名认证
	public static final String methodGetVersion="GetVersionV110"; // 获取版本更新
	/**
	 * The Java name ends in Task, but the value does not.
	 */
	public static final String methodGetVoiceCodeTask="GetVoiceCodeV110"; // 获取爱聊语音验证码
	public static final String methodPostUserCollection="PostUserCollectionV95"; // 用户收藏
	public static final String methodGetPhoneBook="GetPhoneBookV95"; // 读取号码本
	public static final String methodPostPhoneBook="PostPhoneBookV95"; // 保存号码本
	/**
	 * The Java name says update, while the value is PostMemberRelation.
	 */
	public static final String methodUpdateRelation="PostMemberRelationV95"; // 同步通讯录关联通知
	public static final String methodModifyUserInfo="PostUserInfoV95"; // 修改详细资料
	/**
	 * The Java name begins with Get, but the value begins with Post.
	 */
	public static final String methodGetAuxInviteFriend="PostInviteUserV100"; // 邀请好友
	public static final String methodGetVoIpMatchInfo="GetVoipMatchInfoV110"; // 爱聊地区配置
	public static final String methodGetVoIpUserInfo="GetVoipUserInfoV110"; // 获取爱聊后台用户信息
	/**
	 * Unjoining a site maps to the PostQuitSite method.
	 */
	public static final String methodUnJoinSite="PostQuitSiteV95"; // 退出组织
	public static final String methodGetUserScoreTask="GetUserScoreTaskV100"; // 积分成就
	public static final String methodRegApplePushUser="PostAppleUserRegV95"; // 客户端注册用户到后台
	public static final String methodGetNoticeReceipt="GetNoticeReceiptV95"; // 用户公告回执（投票/回执用户）
	public static final String methodIgnoreRecomSite="PostIgnoreRecSiteV95"; // 忽略系统推荐的组织列表
	public static final String methodGetNoticeList="GetNoticeListV100"; // 分页查询机构用户公告列表+分页
	/**
	 * Same base as methodPostNoticeRemark; its comment says it toggles whether notice comments
	 * keep arriving.
	 */
	public static final String methodPostNoticeRemarkVisible="PostNoticeRemarkV100"; // 是否停止接收公告评论
	public static final String methodPostPushReg="PostPushRegV100"; // 推送服务注册
	/**
	 * methodPostJoinSite below names the same base with V110.
	 */
	public static final String methodJoinSite="PostJoinSiteV100"; // 用户新加入组织
	public static final String methodGetUserExtInfo="GetUserExtInfoV100"; // 用户扩展信息
	public static final String methodGetSiteData="GetSiteDataV100"; // 获取小区等单位信息
	public static final String methodPostJoinSite="PostJoinSiteV110"; // 用户新加入组织
	public static final String methodPostPhoneCorrect="PostPhoneCorrectV95"; // 通讯录提交关联关系
	public static final String methodGetUpdateCount="GetUpdateCountV100"; // 同步用户动态
	public static final String methodGetMyRemark="GetMyRemarkV100"; // 获取我的评论:个人中心--我的评论

	
}
