/*
 * Keeps the locally stored site data in the shared MainDbAdater database in step with data fetched
 * from a server, and turns query cursors into list items for display. updataSite applies a full
 * user payload, and updateDate applies one site's incremental payload. Each runs in a single
 * transaction on the adapter singleton, and that transaction is marked successful only when every
 * step finishes. Unread counters live on category rows (tbSiteTypeInfo.FUpdateCount) and on the
 * site row (tbJoinSite.FNewItemCount), and updateCount walks the category tree to clear them.
 * Fetch times are kept in BbDataFetchRec, keyed by site, category and an FUser marker of '1' or
 * '2'. The cursorTo* methods read columns by name, so callers must select those columns.
 */
package com.android.KnowingLife.util;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.model.dto.AuxBusiSiteAttr;
import com.android.KnowingLife.model.dto.AuxJoinSiteInfo;
import com.android.KnowingLife.model.dto.AuxRecSiteInfo;
import com.android.KnowingLife.model.dto.AuxSiteGetTime;
import com.android.KnowingLife.model.dto.AuxSiteInfo;
import com.android.KnowingLife.model.dto.AuxSiteMember;
import com.android.KnowingLife.model.dto.AuxSiteMemberRel;
import com.android.KnowingLife.model.dto.AuxSiteTypeInfo;
import com.android.KnowingLife.model.dto.AuxUserSiteInfo;
import com.android.KnowingLife.model.entity.ContactBean;
import com.android.KnowingLife.model.entity.SiteListItem;
import com.android.KnowingLife.model.entity.SiteMemberDetail;

import java.util.ArrayList;
import java.util.List;

//有关收藏夹信息跟新的类
public class SiteUtil {

	/**
	 * Quotes a value as an SQL string literal for the where clauses that are built by
	 * concatenation below, doubling any embedded quote, so ab'c becomes 'ab''c'. Because of
	 * String.valueOf, a null argument becomes the text 'null' rather than SQL NULL.
	 */
	private static String sqlValue(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**************************************************************************************************************************************************************
	 * @Description:全更新
	 *************************************************************************************************************************************************************/

	public static void updataSite(AuxUserSiteInfo m_UserSiteInfo,
			String m_FetchTime) {

		// Every write below shares this one transaction on the singleton adapter, and the finally
		// block always pairs it with endTransaction, even when a step throws.
		MainDbAdater.getInstance().openTransaction();

		try {
			// Takes a snapshot of the unread counts of local joined sites whose FStatusCode is not
			// 3 before any row is rewritten, so those counts can be added to the server's values.
			// The two lists are parallel: index i of m_CodeList belongs with index i of
			// m_CountList.
			Cursor m_Cursor = MainDbAdater.getInstance().queryAllData(
					"tbJoinSite", " FStatusCode<>3 ", "");
			List<String> m_CodeList = new ArrayList<String>();
			List<Integer> m_CountList = new ArrayList<Integer>();
			if (m_Cursor != null)
				while (m_Cursor.moveToNext()) {
					m_CodeList.add(m_Cursor.getString(m_Cursor
							.getColumnIndex("FSCode")));
					m_CountList.add(m_Cursor.getInt(m_Cursor
							.getColumnIndex("FNewItemCount")));
				}
			m_Cursor.close();
			// Recommended BPID rows and top-level site links (empty FPreCode) are cleared here and
			// rebuilt from the recommended list further down, so a site that is no longer
			// recommended drops out.
			MainDbAdater.getInstance().deleteTableByKey("tbRecBPID", "", null);
			MainDbAdater.getInstance().deleteTableByKey("tbGroupNext",
					"FPreCode =?", new String[] { "" });
			if (m_UserSiteInfo != null) {
				// 更新本人加入站点
				if (m_UserSiteInfo.getLJoinSite() != null) {
					for (AuxJoinSiteInfo m_Group : m_UserSiteInfo
							.getLJoinSite()) {

						// Adds the stored count to the server count. For example, a server value
						// of 2 and a local value of 5 give 7. indexOf returns the first match, so
						// a duplicated code uses its first snapshot count.
						if (m_CodeList.contains(m_Group.getFSCode())) {
							int FNewItemCount = m_Group.getFNewItemCount();
							m_Group.setFNewItemCount(FNewItemCount
									+ m_CountList.get(m_CodeList
											.indexOf(m_Group.getFSCode())));
						}
						// 删除权限下降host里不可见手机赋值
						MainDbAdater.getInstance().deleteTableByKey(
								"PbBasePhone",
								"FSCode=? and FIsSpecialNo>?",
								new String[] { m_Group.getFSCode(),
										String.valueOf(m_Group
												.getFDataRightCode()) });
						// 删除权限以上的更新时间
						MainDbAdater
								.getInstance()
								.deleteTableByKey(
										"BbDataFetchRec",
										"FSCode=? and FTID in(select FTID from tbSiteTypeInfo where FSCode=? and FRigntCode>?)",
										new String[] { m_Group.getFSCode(),
												m_Group.getFSCode(),
												String.valueOf(m_Group
														.getFDataRightCode()) });
						// 删除权限下所有类别
						MainDbAdater.getInstance().deleteTableByKey(
								"tbSiteTypeInfo",
								"FSCode=? and FRigntCode>?",
								new String[] { m_Group.getFSCode(),
										String.valueOf(m_Group
												.getFDataRightCode()) });
						// 更新站点权限时刷新上次更新时间
						Cursor m_Rightcursor = MainDbAdater.getInstance()
								.queryData(
										"tbJoinSite",
										new String[] { "FDataRightCode" },
										" FSCode=" + sqlValue(m_Group.getFSCode()),
										"");
						// The stored right code must be read before refreshSiteInfo below
						// overwrites it. If it differs from the incoming code, FFetchTime is
						// written empty for the site in BbDataFetchRec. If the incoming code is
						// higher, for example stored 1 and incoming 2, the unread count is also
						// forced to 100.
						if (m_Rightcursor != null && m_Rightcursor.moveToNext()) {
							if (m_Rightcursor.getInt(0) != m_Group
									.getFDataRightCode()) {
								if (m_Rightcursor.getInt(0) < m_Group
										.getFDataRightCode()) {
									m_Group.setFNewItemCount(100);
								}
								MainDbAdater
										.getInstance()
										.insertOrUpdata(
												"BbDataFetchRec",
												new String[] { "FFetchTime" },
												new String[] { "" },
												" FSCode=" + sqlValue(m_Group.getFSCode()));
							}
						}

						// Writes the group, with its adjusted FNewItemCount, into the local site
						// tables. The site's name-order rows are then dropped, and
						// refreshSiteOther runs with an empty parent code, the same value used as
						// FPreCode for top-level sites throughout this class.
						MainDbAdater.getInstance().refreshSiteInfo(m_Group);
						// 删除收藏夹姓名排序
						MainDbAdater.getInstance().deleteTableByKey(
								"tbSiteMembNameOrder", " FSCode=?",
								new String[] { m_Group.getFSCode() });
						MainDbAdater.refreshSiteOther(m_Group, "");

					}
					m_Cursor.close();
				}
				// 更新本人推荐站点
				if (m_UserSiteInfo.getLRecommSite() != null) {
					for (AuxRecSiteInfo m_RecSite : m_UserSiteInfo
							.getLRecommSite()) {

						// This value is stored as FRecommType: 1 when the server sent a
						// recommended BPID list, and 2 when it did not.
						int BPIDCount = m_RecSite.getLRecBPID() == null ? 2 : 1;
						if (BPIDCount == 2) {
							// For a recommendation without BPIDs, a site already stored with
							// FRecommType 3 is skipped completely. Its row is not rewritten and no
							// tbGroupNext link is added for it.
							Cursor m_ServerGroupCursor = MainDbAdater.getInstance().queryData("tbJoinSite", new String[] { "FRecommType" }, "FSCode="+ sqlValue(m_RecSite.getFSCode()), "");
							if (m_ServerGroupCursor != null&& m_ServerGroupCursor.moveToNext()&& m_ServerGroupCursor.getInt(0)==3)
							{
								continue;
							}
							m_ServerGroupCursor.close();
						}

						// Upserts the recommended site keyed by FSCode, with FStatusCode fixed at
						// 3. That is the status excluded by the opening snapshot, so these rows
						// add no counts on the next full refresh.
						MainDbAdater
								.getInstance()
								.insertOrUpdata(
										"tbJoinSite",
										new String[] { "FDescription",
												"FIsGroupSite", "FIsRealAudit",
												"FJoinNeedField", "FName",
												"FNID", "FPhotoUrl",
												"FRecommCode", "FSCode",
												"FTypeCode", "FVerifyCode",

												"FCreator",

												"FLinkEmail", "FLinkPerson",
												"FLinkPhone", "FLinkQQ",
												"FStatusCode", "FRecommType" },
										new Object[] {
												m_RecSite.getFDescription(),
												m_RecSite.isFIsGroupSite() ? 1
														: 0,
												m_RecSite.isFIsRealAudit() ? 1
														: 0,
												m_RecSite.getFJoinNeedField(),
												m_RecSite.getFName(),
												m_RecSite.getFNID(),
												m_RecSite.getFPhotoUrl(),
												m_RecSite.getFRecommCode(),
												m_RecSite.getFSCode(),
												m_RecSite.getFTypeCode(),
												m_RecSite.getFVerifyCode(),
												m_RecSite.getFCreator(),
												m_RecSite.getFLinkEmail(),
												m_RecSite.getFLinkPerson(),
												m_RecSite.getFLinkPhone(),
												m_RecSite.getFLinkQQ(), 3,
												BPIDCount },
										"FSCode=" + sqlValue(m_RecSite.getFSCode()));

						// Each BPID gets its own tbRecBPID row. The table was emptied at the start
						// of this method, so rows from earlier runs do not pile up.
						if (m_RecSite.getLRecBPID() != null) {
							for (String m_RecBPIDs : m_RecSite.getLRecBPID()) {
								MainDbAdater.getInstance()
										.insertTable(
												"tbRecBPID",
												new String[] { "FSCode",
														"FBPID" },
												new Object[] {
														m_RecSite.getFSCode(),
														m_RecBPIDs });
							}
						}
						// Links the site under the empty parent code. updateDate looks up this
						// link to decide how to refresh a child site.
						MainDbAdater.getInstance().insertTable(
								"tbGroupNext",
								new String[] { "FPreCode", "FNextCode" },
								new Object[] { "", m_RecSite.getFSCode() });
					}

				}
				// 更新最后管理最后更新时间
				if (m_UserSiteInfo.getLSiteGetTime() != null) {
					for (AuxSiteGetTime m_GetTime : m_UserSiteInfo
							.getLSiteGetTime()) {
						MainDbAdater.refreshSiteGetTime(m_GetTime, "0");
					}
				}

				// The FUser '2' row holds the time of the last full refresh. It is written inside
				// the same transaction as the data, so the time and the data are committed
				// together.
				MainDbAdater.getInstance().insertOrUpdata(
						"BbDataFetchRec",
						new String[] { "FUser", "FFetchTime" },
						new Object[] { "2", m_FetchTime }, "FUser='2'");

				// 更新业务小类
				if (m_UserSiteInfo.getLBusiSiteAttr() != null) {
					for (AuxBusiSiteAttr m_BusiSiteAttr : m_UserSiteInfo
							.getLBusiSiteAttr()) {

						// An FFlag of 1 upserts the attribute keyed on FAID, and any other flag
						// deletes the row with that FAID. The relation and category loops in
						// updateDate follow the same convention.
						if (m_BusiSiteAttr.getFFlag() == 1) {
							MainDbAdater
									.getInstance()
									.insertOrUpdata(
											"tbBusiSiteAttr",
											new String[] { "FAID", "FBID",
													"FName", "FTypeCode",
													"FOrderNo" },
											new Object[] {
													m_BusiSiteAttr.getFAID(),
													m_BusiSiteAttr.getFBID(),
													m_BusiSiteAttr.getFName(),
													m_BusiSiteAttr
															.getFTypeCode(),
													m_BusiSiteAttr
															.getFOrderNo() },
											"FAID="
													+ sqlValue(m_BusiSiteAttr.getFAID()));
						} else {
							MainDbAdater.getInstance().deleteTableByKey(
									"tbBusiSiteAttr", "FAID=?",
									new String[] { m_BusiSiteAttr.getFAID() });
						}
					}
				}

			}

			// Reached only when no step threw. An exception skips this call, is printed, and the
			// caller gets no error, while endTransaction still runs in finally.
			MainDbAdater.getInstance().setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			MainDbAdater.getInstance().endTransaction();
		}
	}

	/**************************************************************************************************************************************************************
	 * @Description: 增量更新站点总方法
	 *************************************************************************************************************************************************************/
	public static void updateDate(AuxSiteInfo m_SiteInfo, String m_FetchTime,
			String m_SCode, int m_FDataRightCode, int mSourceID) {

		// Uses the same single-transaction pattern as the full refresh. m_SiteInfo must not be
		// null, but each null list inside it is skipped on its own.
		MainDbAdater.getInstance().openTransaction();
		try {

			// First stamps the site-level fetch time (FUser '1', empty FTID). It then clears the
			// site's child links, which are rebuilt from LNextSite.
			MainDbAdater.getInstance().insertOrUpdata(
					"BbDataFetchRec",
					new String[] { "FSCode", "FFetchTime", "FUser", "FTID" },
					new Object[] { m_SCode, m_FetchTime, "1", "" },
					"FSCode=" + sqlValue(m_SCode) + " and FUser='1' and FTID=''");
			MainDbAdater.getInstance().deleteTableByKey("tbGroupNext",
					"FPreCode =?", new String[] { m_SCode });

			if (m_SiteInfo.getLNextSite() != null) {

				List<String> m_CodeList = new ArrayList<String>();
				List<Integer> m_CountList = new ArrayList<Integer>();
				// Unlike the full refresh, this snapshot covers every joined site, whatever its
				// status.
				Cursor m_Cursor = MainDbAdater.getInstance().queryAllData(
						"tbJoinSite", "", "");
				if (m_Cursor != null)
					while (m_Cursor.moveToNext()) {
						m_CodeList.add(m_Cursor.getString(m_Cursor
								.getColumnIndex("FSCode")));
						m_CountList.add(m_Cursor.getInt(m_Cursor
								.getColumnIndex("FNewItemCount")));
					}
				m_Cursor.close();

				for (AuxJoinSiteInfo m_OneGroup : m_SiteInfo.getLNextSite()) {
					// Here the server's FNewInfoCount, not FNewItemCount, is added to the stored
					// count; for example, 3 plus a stored 4 gives 7. A child that has no local row
					// keeps the count it arrived with.
					if (m_CodeList.contains(m_OneGroup.getFSCode())) {
						int FNewInfoCount = m_OneGroup.getFNewInfoCount();
						m_OneGroup.setFNewItemCount(FNewInfoCount
								+ m_CountList.get(m_CodeList
										.indexOf(m_OneGroup.getFSCode())));
					}

					// 更新站点

					if (!MainDbAdater.getInstance().isExsitThisValue(
							"FNextCode=" + sqlValue(m_OneGroup.getFSCode())
									+ " and FPreCode=''", "tbGroupNext")) {

						// A child site that is not already a top-level recommendation gets right
						// code 3 and a full refreshSiteInfo. A child that already is one keeps its
						// row, and only its order is refreshed.
						m_OneGroup.setFDataRightCode(3);

						MainDbAdater.getInstance().refreshSiteInfo(m_OneGroup);
					} else {
						MainDbAdater.getInstance().refreshSiteInfoFOrderNo(
								m_OneGroup);
					}
					MainDbAdater.getInstance().deleteTableByKey(
							"tbSiteMembNameOrder", " FSCode=?",
							new String[] { m_OneGroup.getFSCode() });
					// Passes m_SCode as the parent code, where the full refresh passes an empty
					// string.
					MainDbAdater.refreshSiteOther(m_OneGroup, m_SCode);
				}
			}

			if (m_SiteInfo.getLSiteGetTime() != null) {
				for (AuxSiteGetTime m_GetTime : m_SiteInfo.getLSiteGetTime()) {

					MainDbAdater.refreshSiteGetTime(m_GetTime, "0");

				}
			}
			// 更新人员
			if (m_SiteInfo.getLSiteMember() != null) {

				// Clears the site's unread count before members are refreshed. The count is
				// recomputed from the category sums at the end of this method.
				MainDbAdater.getInstance().updateTable("tbJoinSite",
						new String[] { "FNewItemCount" }, new Object[] { 0 },
						"FSCode=" + sqlValue(m_SCode));

				// Reads the site's stored right code once, so every member is refreshed with the
				// same value. It stays 0 when the site has no row.
				int DataRightCode = 0;
				Cursor m_RightCursor = MainDbAdater.getInstance().queryData(
						"tbJoinSite", new String[] { "FDataRightCode" },
						"FSCode=" + sqlValue(m_SCode), "");
				if (m_RightCursor != null && m_RightCursor.moveToFirst()
						&& m_RightCursor.getCount() > 0)
					DataRightCode = m_RightCursor.getInt(0);
				m_RightCursor.close();

				for (AuxSiteMember m_FdSiteMember : m_SiteInfo
						.getLSiteMember()) {
					MainDbAdater.getInstance().refreshSiteMember(m_FdSiteMember,
							"", m_SCode, DataRightCode);
				}
			}

			// 更新关系
			if (m_SiteInfo.getLSiteMemberRel() != null) {
				for (AuxSiteMemberRel m_MemberRel : m_SiteInfo
						.getLSiteMemberRel()) {
					// Relations use the FFlag rule: 1 upserts by FPRID, and anything else deletes
					// that FPRID.
					if (m_MemberRel.getFFlag() == 1) {
						MainDbAdater
								.getInstance()
								.insertOrUpdata(
										"PbRelative",
										new String[] { "FPRID", "FBPID",
												"FRBPID", "FIsPrivate",
												"FOrderNo" },
										new Object[] {
												m_MemberRel.getFPRID(),
												m_MemberRel.getFBPID(),
												m_MemberRel.getFRBPID(),
												m_MemberRel.isFIsPrivate() ? 1
														: 0,
												m_MemberRel.getFOrderNo() },
										"FPRID=" + sqlValue(m_MemberRel.getFPRID()));
					} else {
						MainDbAdater.getInstance().deleteTableByKey(
								"PbRelative", "FPRID=?",
								new String[] { m_MemberRel.getFPRID() });
					}

				}
			}
			// 更新分类
			if (m_SiteInfo.getLSiteType() != null) {
				for (AuxSiteTypeInfo m_SiteType : m_SiteInfo.getLSiteType()) {
					if (m_SiteType.getFFlag() == 1) {
						// A category whose FRigntCode is above the caller's m_FDataRightCode is
						// never stored. For example, with a caller right of 1 and a category right
						// of 2, the category is removed, but only when some PbBasePhone row refers
						// to it through FCID.
						if (m_FDataRightCode < m_SiteType.getFRigntCode()) {
							if (MainDbAdater.getInstance().isExsitThisValue(
									"FCID=" + sqlValue(m_SiteType.getFTID()),
									"PbBasePhone")) {
								MainDbAdater.getInstance().deleteTableByKey(
										"tbSiteTypeInfo", "FTID=?",
										new String[] { m_SiteType.getFTID() });
								// tabData并非本人收藏的不需要做此操作
								if (mSourceID != 3) {
									MainDbAdater
											.getInstance()
											.deleteTableByKey(
													"PbBasePhone",
													"FCID=?",
													new String[] { m_SiteType
															.getFTID() });
								}
							}

						} else {
							if (m_SiteType.getFUpTID() == null) {
								Log.i("CX", "CX");
							} else if (m_SiteType.getFUpTID().length() == 0) {
								Log.i("CX", "CX");
							}

							// Upserts by FTID under m_SCode. A null or empty FUpTID is stored as
							// an empty string, which makes the category a root for the sum at the
							// end of this method.
							MainDbAdater
									.getInstance()
									.insertOrUpdata(
											"tbSiteTypeInfo",
											new String[] { "FSCode",
													"FIsLeaf", "FName",
													"FRigntCode", "FTID",
													"FUpdateCount", "FUpTID",
													"FOrderNo" },
											new Object[] {
													m_SCode,
													m_SiteType.isFIsLeaf() ? 1
															: 0,
													m_SiteType.getFName(),
													m_SiteType.getFRigntCode(),
													m_SiteType.getFTID(),
													m_SiteType
															.getFUpdateCount(),
													m_SiteType.getFUpTID() == null
															|| m_SiteType
																	.getFUpTID()
																	.length() == 0 ? ""
															: m_SiteType
																	.getFUpTID(),
													m_SiteType.getFOrderNo() },
											"FTID=" + sqlValue(m_SiteType.getFTID()));
						}

					} else {
						// Any flag other than 1 removes the category, and also removes its phone
						// rows unless mSourceID is 3.
						MainDbAdater.getInstance().deleteTableByKey(
								"tbSiteTypeInfo", "FTID=?",
								new String[] { m_SiteType.getFTID() });
						// tabData并非本人收藏的不需要做此操作
						if (mSourceID != 3) {
							MainDbAdater.getInstance().deleteTableByKey(
									"PbBasePhone", "FCID=?",
									new String[] { m_SiteType.getFTID() });
						}
					}

				}
			}

			// Sums FUpdateCount over root categories (empty FUpTID) only; child rows are not
			// included. For example, roots with counts 2 and 5 give 7.
			Cursor m_UpdateCursor = MainDbAdater.getInstance().queryData(
					"tbSiteTypeInfo",
					new String[] { "sum(FUpdateCount) as countNum" },
					"FSCode=" + sqlValue(m_SCode) + " and FUpTID='' ", "");
			int totalNew = 0;
			if (m_UpdateCursor != null && m_UpdateCursor.moveToNext()) {
				totalNew = m_UpdateCursor.getInt(m_UpdateCursor
						.getColumnIndex("countNum"));
			}
			m_UpdateCursor.close();

			// This total replaces FNewItemCount, overriding the merged value that refreshSiteInfo
			// wrote for the site earlier in this method.
			MainDbAdater.getInstance().updateTable("tbJoinSite",
					new String[] { "FNewItemCount" },
					new Object[] { totalNew }, "FSCode=" + sqlValue(m_SCode));

			MainDbAdater.getInstance().setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			MainDbAdater.getInstance().endTransaction();
		}

	}

	/**************************************************************************************************************************************************************
	 * @Description:根据BPID 来獲取电话号码列表
	 *************************************************************************************************************************************************************/
	public static ContactBean getPhoneNumberListByBPID(String BPID) {
		// Reads nine phone columns from the first PbBasePhone row for the BPID, and returns null
		// when there is no such row. Each non-empty value goes to the cell list when
		// StringUtil.isCellPhoneNumber accepts it, and to the ordinary list otherwise. Both lists
		// keep the column order.
		String strWhere = "FBPID=" + sqlValue(BPID);
		Cursor cursor = MainDbAdater.getInstance().queryData("PbBasePhone",
				new String[] { "FHPhone", "FMPhone", "FOPhone", "FPhone",
						"FTPhone", "FUPhone", "FXPhone", "FXTPhone", "FXUPhone" },
				strWhere, "");
		if (cursor.moveToFirst()) {
			ContactBean bean = new ContactBean();
			bean.setCellPhoneNumberList(new ArrayList<String>());
			bean.setOrdinaryPhoneNumberList(new ArrayList<String>());
			for (int index = 0; index < cursor.getColumnCount(); ++index) {

				String phoneNumber = cursor.getString(index);
				if (!StringUtil.isNullOrEmpty(phoneNumber)) {
					if (StringUtil.isCellPhoneNumber(phoneNumber))
						bean.getCellPhoneNumberList().add(phoneNumber);
					else
						bean.getOrdinaryPhoneNumberList().add(phoneNumber);
				}
			}
			return bean;
		} else {
			return null;
		}
	}
	/**************************************************************************************************************************************************************
	 * @Description: 收藏夹刷新单个类别最后更新时间
	 *************************************************************************************************************************************************************/

	public static void updateLastGetTime(String m_SCode, String m_TypeID,
			String m_FetchTime) {
		// Stamps the fetch time for this category, then recurses into every row whose FUpTID is
		// this FTID, so the whole subtree gets the same time. Each level keeps its cursor open
		// while its children are processed.
		MainDbAdater.getInstance().insertOrUpdata(
				"BbDataFetchRec",
				new String[] { "FSCode", "FFetchTime", "FTID", "FUser" },
				new Object[] { m_SCode, m_FetchTime, m_TypeID, "1" },
				"FSCode=" + sqlValue(m_SCode) + " and FTID =" + sqlValue(m_TypeID)
						+ " and FUser='1'");
		Cursor m_Cursor = MainDbAdater.getInstance().queryData("tbSiteTypeInfo",
				new String[] { "FTID" }, "FUpTID=" + sqlValue(m_TypeID), "");
		if (m_Cursor != null)
			while (m_Cursor.moveToNext()) {
				updateLastGetTime(
						m_SCode,
						m_Cursor.getString(m_Cursor.getColumnIndex("FTID")),
						m_FetchTime);
			}
		m_Cursor.close();
	}

	/**************************************************************************************************************************************************************
	 * @Description: 站点分页刷新人数据 刷新基础信息 手机等 刷新关系人状态 存在删除不存在添加
	 *************************************************************************************************************************************************************/
	public static void updataSiteMember(List<AuxSiteMember> list, String mBID,
			String mCID) {
		// Unlike the two refresh methods, this one has no catch. An exception reaches the caller
		// after endTransaction runs, and the transaction is not marked successful.
		MainDbAdater.getInstance().openTransaction();

		try {
			// The site's stored right code, read once for all members, or 0 when the site has no
			// row.
			int DataRightCode = 0;
			Cursor m_RightCursor = MainDbAdater.getInstance().queryData(
					"tbJoinSite", new String[] { "FDataRightCode" },
					"FSCode=" + sqlValue(mBID), "");
			if (m_RightCursor != null && m_RightCursor.moveToFirst()
					&& m_RightCursor.getCount() > 0)
				DataRightCode = m_RightCursor.getInt(0);
			m_RightCursor.close();

			for (final AuxSiteMember m_FdSiteMember : list) {
				// 添加和新增几人
				if (m_FdSiteMember.getFFlag() == 1) {
					// Flag 1 refreshes the member under its own FCID. Any other flag deletes every
					// PbBasePhone row with that FBPID.
					MainDbAdater.getInstance().refreshSiteMember(
							m_FdSiteMember, m_FdSiteMember.getFCID(), mBID,
							DataRightCode);
				} else {
					MainDbAdater.getInstance().deleteTableByKey("PbBasePhone",
							"FBPID=?", new String[] { m_FdSiteMember.getFBPID() });
				}
			}

			MainDbAdater.getInstance().setTransactionSuccessful();
		} finally {

			MainDbAdater.getInstance().endTransaction();
		}

	}

	/**************************************************************************************************************************************************************
	 * @Description: 类别点击后所有子类更新标记数量设置为0
	 *************************************************************************************************************************************************************/

	public static void updateCount(String mTID, String mBID) {
		// The order of calls matters: the count is read first, then subtracted from the site and
		// from every ancestor, and only then are the category and its descendants zeroed, because
		// the subtractions need the original value. For example, with a category at 4, a site at
		// 10 and a parent at 6, the result is site 6, parent 2, and 0 for the category and its
		// children. A count of 0 changes nothing.
		int count = getUpdateCount(mTID);
		if (count > 0) {
			subtractNewItemCount(mBID, count);
			subtractParentUpdateCount(mTID, count);
			resetUpdateCount(mTID);
		}
	}

	/**
	 * Returns the category's FUpdateCount, or 0 when the cursor is null or the FTID has no row.
	 */
	private static int getUpdateCount(String mTID) {
		int count = 0;
		Cursor cursor = MainDbAdater.getInstance().queryData("tbSiteTypeInfo",
				new String[] { "FUpdateCount" }, "FTID =" + sqlValue(mTID), "");
		if (cursor != null) {
			try {
				if (cursor.moveToNext()) {
					count = cursor.getInt(0);
				}
			} finally {
				cursor.close();
			}
		}
		return count;
	}

	private static void subtractNewItemCount(String mBID, int count) {
		int newItemCount = 0;
		Cursor cursor = MainDbAdater.getInstance().queryData("tbJoinSite",
				new String[] { "FNewItemCount" }, "FSCode=" + sqlValue(mBID), "");
		cursor.moveToFirst();
		// Clamps at zero, so a site count of 3 minus 5 is stored as 0. The site row is expected to
		// exist, because the cursor is read without checking the move.
		newItemCount = Math.max(cursor.getInt(0) - count, 0);
		cursor.close();

		MainDbAdater.getInstance().updateTable("tbJoinSite",
				new String[] { "FNewItemCount" },
				new Object[] { newItemCount }, "FSCode=" + sqlValue(mBID));
	}

	private static void subtractParentUpdateCount(String mTID, int count) {
		// Selects the parent of mTID, lowers its count by the same amount with a floor of 0, and
		// recurses upward. The recursion stops at a row whose FUpTID matches no FTID.
		Cursor cursor = MainDbAdater.getInstance().queryData("tbSiteTypeInfo",
				new String[] { "FUpdateCount", "FTID" },
				"FTID in(select FUpTID from tbSiteTypeInfo where FTID=" + sqlValue(mTID) + ")", "");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					int updateCount = cursor.getInt(0);
					MainDbAdater.getInstance().updateTable("tbSiteTypeInfo",
							new String[] { "FUpdateCount" },
							new Object[] { Math.max(updateCount - count, 0) },
							"FTID =" + sqlValue(cursor.getString(1)));
					subtractParentUpdateCount(cursor.getString(1), count);
				}
			} finally {
				cursor.close();
			}
		}
	}

	/**
	 * Zeroes this category, then recurses into each row whose FUpTID equals it, clearing the whole
	 * subtree.
	 */
	private static void resetUpdateCount(String mTID) {
		MainDbAdater.getInstance().updateTable("tbSiteTypeInfo",
				new String[] { "FUpdateCount" }, new Object[] { 0 },
				"FTID =" + sqlValue(mTID));

		Cursor cursor = MainDbAdater.getInstance().queryData("tbSiteTypeInfo",
				new String[] { "FTID" }, "FUpTID=" + sqlValue(mTID), "");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					resetUpdateCount(cursor.getString(cursor.getColumnIndex("FTID")));
				}
			} finally {
				cursor.close();
			}
		}
	}

	/**
	 * Uses moveToNext, so rows are read from the cursor's current position, which covers every row
	 * of a freshly returned cursor. The cursor is closed on return, and every named column must be
	 * present. A site is flagged as inlay when its FSCode equals "10000".
	 */
	public static ArrayList<SiteListItem> cursorToSiteList(Cursor cursor) {
		ArrayList<SiteListItem> siteList = new ArrayList<SiteListItem>();

		if (cursor != null) {

			while (cursor.moveToNext()) {
				SiteListItem item = new SiteListItem();

				item.setFBID(cursor.getString(cursor.getColumnIndex("FBID")));
				item.setFCreator(cursor.getString(cursor.getColumnIndex("FCreator")));
				item.setFDataRightCode(cursor.getInt(cursor.getColumnIndex("FDataRightCode")));
				item.setFDescription(cursor.getString(cursor.getColumnIndex("FDescription")));
				item.setFGradeCode(cursor.getInt(cursor.getColumnIndex("FGradeCode")));
				item.setFIsGroupSite(1 == cursor.getInt(cursor.getColumnIndex("FIsGroupSite")));
				item.setFIsGroupUser(1 == cursor.getInt(cursor.getColumnIndex("FIsGroupUser")));
				item.setFIsRealAudit(1 == cursor.getInt(cursor.getColumnIndex("FIsRealAudit")));
				item.setFJoinNeedField(cursor.getString(cursor.getColumnIndex("FJoinNeedField")));
				item.setFLinkEmail(cursor.getString(cursor.getColumnIndex("FLinkEmail")));

				item.setFLinkPerson(cursor.getString(cursor.getColumnIndex("FLinkPerson")));
				item.setFLinkPhone(cursor.getString(cursor.getColumnIndex("FLinkPhone")));
				item.setFLinkQQ(cursor.getString(cursor.getColumnIndex("FLinkQQ")));
				item.setFName(cursor.getString(cursor.getColumnIndex("FName")));
				item.setFNewItemCount(cursor.getInt(cursor.getColumnIndex("FNewItemCount")));
				item.setFNID(cursor.getString(cursor.getColumnIndex("FNID")));
				item.setFPhotoUrl(cursor.getString(cursor.getColumnIndex("FPhotoUrl")));
				item.setFRecommCode(cursor.getInt(cursor.getColumnIndex("FRecommCode")));
				item.setFSCode(cursor.getString(cursor.getColumnIndex("FSCode")));
				item.setFStatusCode(cursor.getInt(cursor.getColumnIndex("FStatusCode")));
				item.setFTypeCode(cursor.getInt(cursor.getColumnIndex("FTypeCode")));
				item.setFVerifyCode(cursor.getInt(cursor.getColumnIndex("FVerifyCode")));
				item.setInlaySite(item.getFSCode().equals("10000"));

				siteList.add(item);
			}

		}
		cursor.close();
		return siteList;
	}

	/**
	 * Starts with moveToFirst, so every row is read whatever the cursor's position. The cursor is
	 * closed only when it had at least one row. The fields mapped are the same as in
	 * cursorToSiteList.
	 */
	public static ArrayList<Object> cursorToSiteObjectList(Cursor cursor) {
		ArrayList<Object> siteList = new ArrayList<Object>();

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					SiteListItem item = new SiteListItem();
					item.setFBID(cursor.getString(cursor.getColumnIndex("FBID")));
					item.setFCreator(cursor.getString(cursor.getColumnIndex("FCreator")));
					item.setFDataRightCode(cursor.getInt(cursor.getColumnIndex("FDataRightCode")));
					item.setFDescription(cursor.getString(cursor.getColumnIndex("FDescription")));
					item.setFGradeCode(cursor.getInt(cursor.getColumnIndex("FGradeCode")));
					item.setFIsGroupSite(1 == cursor.getInt(cursor.getColumnIndex("FIsGroupSite")));
					item.setFIsGroupUser(1 == cursor.getInt(cursor.getColumnIndex("FIsGroupUser")));
					item.setFIsRealAudit(1 == cursor.getInt(cursor.getColumnIndex("FIsRealAudit")));
					item.setFJoinNeedField(cursor.getString(cursor.getColumnIndex("FJoinNeedField")));
					item.setFLinkEmail(cursor.getString(cursor.getColumnIndex("FLinkEmail")));

					item.setFLinkPerson(cursor.getString(cursor.getColumnIndex("FLinkPerson")));
					item.setFLinkPhone(cursor.getString(cursor.getColumnIndex("FLinkPhone")));
					item.setFLinkQQ(cursor.getString(cursor.getColumnIndex("FLinkQQ")));
					item.setFName(cursor.getString(cursor.getColumnIndex("FName")));
					item.setFNewItemCount(cursor.getInt(cursor.getColumnIndex("FNewItemCount")));
					item.setFNID(cursor.getString(cursor.getColumnIndex("FNID")));
					item.setFPhotoUrl(cursor.getString(cursor.getColumnIndex("FPhotoUrl")));
					item.setFRecommCode(cursor.getInt(cursor.getColumnIndex("FRecommCode")));
					item.setFSCode(cursor.getString(cursor.getColumnIndex("FSCode")));
					item.setFStatusCode(cursor.getInt(cursor.getColumnIndex("FStatusCode")));
					item.setFTypeCode(cursor.getInt(cursor.getColumnIndex("FTypeCode")));
					item.setFVerifyCode(cursor.getInt(cursor.getColumnIndex("FVerifyCode")));
					item.setInlaySite(item.getFSCode().equals("10000"));

					siteList.add(item);
				} while (cursor.moveToNext());
				cursor.close();
			}

		}
		return siteList;
	}

	/**
	 * Maps category rows into AuxSiteTypeInfo from the first row onward, converting FIsLeaf 1 to
	 * true. The cursor is closed only when it had a row.
	 */
	public static ArrayList<Object> cursorToNormalType(Cursor cursor) {
		ArrayList<Object> typeData = new ArrayList<Object>();

		if (cursor != null) {

			if (cursor.moveToFirst()) {
				do {
					AuxSiteTypeInfo item = new AuxSiteTypeInfo();

					item.setFIsLeaf(1 == cursor.getInt(cursor.getColumnIndex("FIsLeaf")));
					item.setFName(cursor.getString(cursor.getColumnIndex("FName")));
					item.setFTID(cursor.getString(cursor.getColumnIndex("FTID")));
					item.setFUpTID(cursor.getString(cursor.getColumnIndex("FUpTID")));
					item.setFUpdateCount(cursor.getInt(cursor.getColumnIndex("FUpdateCount")));

					typeData.add(item);
				} while (cursor.moveToNext());
				cursor.close();
			}

		}
		return typeData;
	}

	/**
	 * Maps business attribute rows into the category type: FAID becomes FTID, and each item is
	 * marked as a leaf with an empty parent and zero count, so the same list code can show both
	 * kinds.
	 */
	public static ArrayList<Object> cursorToBusiType(Cursor cursor) {
		ArrayList<Object> typeData = new ArrayList<Object>();

		if (cursor != null) {

			while (cursor.moveToNext()) {
				AuxSiteTypeInfo item = new AuxSiteTypeInfo();

				item.setFIsLeaf(true);
				item.setFName(cursor.getString(cursor.getColumnIndex("FName")));
				item.setFTID(cursor.getString(cursor.getColumnIndex("FAID")));
				item.setFUpTID("");
				item.setFUpdateCount(0);

				typeData.add(item);
			}
			cursor.close();
		}
		return typeData;
	}

	/**
	 * The show text comes from column 0, whatever that column is named. The remaining fields are
	 * read by name, and both flags are true only when stored as 1.
	 */
	public static ArrayList<Object> cursorToNormalMember(Cursor cursor) {
		ArrayList<Object> searchData = new ArrayList<Object>();

		if (cursor.moveToFirst()) {
			do {

				SiteMemberDetail member = new SiteMemberDetail();

				member.setShowInfo(cursor.getString(0));

				member.setbID(cursor.getString(cursor
						.getColumnIndex("FBPID")));

				member.setImageUrl(cursor.getString(cursor
						.getColumnIndex("FPhotoUrl")));

				member.setName(cursor.getString(cursor
						.getColumnIndex("FName")));

				member.setnID(cursor.getString(cursor
						.getColumnIndex("FNID")));

				member.setShowMemo(cursor.getInt(cursor
						.getColumnIndex("FIsShowMemo")) == 1);

				member.setFIsShowUrl(cursor.getInt(cursor
						.getColumnIndex("FIsShowUrl")) == 1);

				member.setFMicroUrl(cursor.getString(cursor.getColumnIndex("FMicroUrl")));


				searchData.add(member);
			} while (cursor.moveToNext());

			cursor.close();
		}
		return searchData;
	}

	public static ArrayList<Object> cursorToAuxSiteMember(Cursor cursor) {
		ArrayList<Object> smData = new ArrayList<Object>();

		if (cursor.moveToFirst()) {
			do {
				AuxSiteMember member = new AuxSiteMember();

			} while (cursor.moveToNext());
		}

		return null;
	}

	/**
	 * Same mapping as cursorToNormalMember, except that FMainBusiNames supplies the show text and
	 * FMID supplies the ID.
	 */
	public static ArrayList<Object> cursorToBusiMember(Cursor cursor) {
		ArrayList<Object> searchData = new ArrayList<Object>();

		if (cursor.moveToFirst()) {
			do {

				SiteMemberDetail member = new SiteMemberDetail();

				member.setShowInfo(cursor.getString(cursor
						.getColumnIndex("FMainBusiNames")));

				member.setbID(cursor.getString(cursor
						.getColumnIndex("FMID")));

				member.setImageUrl(cursor.getString(cursor
						.getColumnIndex("FPhotoUrl")));

				member.setName(cursor.getString(cursor
						.getColumnIndex("FName")));

				member.setnID(cursor.getString(cursor
						.getColumnIndex("FNID")));

				member.setShowMemo(cursor.getInt(cursor
						.getColumnIndex("FIsShowMemo")) == 1);

				member.setFIsShowUrl(cursor.getInt(cursor
						.getColumnIndex("FIsShowUrl")) == 1);

				member.setFMicroUrl(cursor.getString(cursor.getColumnIndex("FMicroUrl")));
				searchData.add(member);
			} while (cursor.moveToNext());

			cursor.close();
		}
		return searchData;
	}
}
