/*
 * Shows one site level as an expandable list that is read from the local database and refilled
 * from the network when needed. refreshView rebuilds the parallel lists lGroup and lChild from
 * database tables. For each list index i, lChild.get(i) holds the rows of group i, and the group
 * flag tells the click handler what those rows are: 0 is sites, 1 is categories, 2 is members. The
 * network tasks (GetSiteInfoTask when typeId is blank, otherwise GetSiteDataTask) report back
 * through taskListener, which calls refreshView again. "Download all" queues categories and runs
 * one GetSiteDataTask at a time through loadDataHandler.
 */
package com.android.KnowingLife.display.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.CustomControl.PullToRefreshListView;
import com.android.KnowingLife.Task.GetSiteDataTask;
import com.android.KnowingLife.Task.GetSiteInfoTask;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.display.activity.NoticeDetailActivity;
import com.android.KnowingLife.display.activity.NoticeWebViewActivity;
import com.android.KnowingLife.display.activity.SiteDetailActivity;
import com.android.KnowingLife.display.adapter.NormalSiteDataAdapter;
import com.android.KnowingLife.display.widget.PhoneNumberListDialog;
import com.android.KnowingLife.model.dto.AuxSiteTypeInfo;
import com.android.KnowingLife.model.dto.SiteGroup;
import com.android.KnowingLife.model.entity.ContactBean;
import com.android.KnowingLife.model.entity.SiteListItem;
import com.android.KnowingLife.model.entity.SiteMemberDetail;
import com.android.KnowingLife.model.interfaces.OnSiteDataListener;
import com.android.KnowingLife.model.interfaces.PhoneCall;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.SiteUtil;
import com.android.KnowingLife.util.StringUtil;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通站点显示页面<br>
 * 
 * 
 */
@TargetApi(11)
public class NormalSiteDataFragment extends BaseFragment implements
		PhoneCall {
	/**
	 * 站点编码
	 */
	private String siteCode;
	/**
	 * 站点类别ID
	 */
	private String typeId;
	/**
	 * 是否是叶子类别
	 */
	private String isLeaf;
	/**
	 * 当前页面的站点名称
	 */
	private String currentName;
	/**
	 * 数据权限编码
	 */
	private String rightCode;
	/**
	 * 群组人员权限
	 */
	private String groupUser;
	/**
	 * 群组站点权限
	 */
	private String groupSite;
	/**
	 * 列表视图
	 */
	private PullToRefreshListView elv;
	/**
	 * 适配器
	 */
	private NormalSiteDataAdapter adapter;
	/**
	 * 站点页面列表数据
	 */
	private List<SiteGroup> lGroup;
	/**
	 * 页面列表数据的详情
	 */
	private List<List<Object>> lChild;
	/**
	 * 当前已经下载的个数
	 */
	private int loaded = 0;
	/**
	 * 需要下载的个数
	 */
	private int loadAll = 0;
	/**
	 * 要下载的站点类别集合
	 */
	private ArrayList<Pair<String, String>> loadTypeList;
	/**
	 * 下载数据的提示
	 */
	private String loadString = "";
	/**
	 * 下载的进度条
	 */
	private ProgressDialog loadingDialog;
	/**
	 * 根据groupuser和groupsite以及站点编码和rightcode进行获取数据
	 */
	private GetSiteInfoTask getSiteInfoTask;
	/**
	 * 根据站点编码和类别ID获取数据
	 */
	private GetSiteDataTask getSiteDataTask;
	/**
	 * 无数据时的提示文本
	 */
	private TextView tvPrompt;
	/**
	 * 是否显示下载的提示
	 */
	private boolean isShowLoadAll = true;
	/**
	 * Set in onAttach only when the host activity implements OnSiteDataListener; otherwise it
	 * stays null and category or site clicks do nothing.
	 */
	private OnSiteDataListener listener;
	/**
	 * Works through loadTypeList one entry at a time. Each empty message 0 starts a task for the
	 * head of the queue, and that task's onTaskEnd removes the head and posts the next message.
	 * The chain stops once the queue is empty.
	 */
	private Handler loadDataHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Rebuilt on every message so the dialog text always uses the current page name.
			loadString = currentName + "下载全部中：";
			// If the queue is empty, the message is ignored, so a "download all" over zero
			// categories starts no task.
			if (msg.what == 0 && loadTypeList.size() > 0) {
				getSiteDataTask = new GetSiteDataTask(ctxActivity,
						new TaskBaseListener<Object>() {

							@Override
							public void onTaskStart() {
								// The dialog is created only for the first task of a run and
								// reused for later ones. Only the message text changes between
								// tasks.
								if (loadingDialog == null) {
									isShowLoadAll = true;
									loadingDialog = new ProgressDialog(
											ctxActivity);
									loadingDialog.setCancelable(false);
									loadingDialog
											.setProgressStyle(ProgressDialog.STYLE_SPINNER);
									loadingDialog.setTitle("下载全部");
									loadingDialog
											.setIndeterminate(true);
									loadingDialog.setMax(loadAll);
									loadingDialog.show();
								}
								// Example with three queued categories: the first start shows
								// "0/3", the second "1/3" and the third "2/3".
								loadingDialog.setMessage(loadString + loaded
										+ "/" + loadAll);
								loadingDialog.setProgress(loaded - 1);
							}

							@Override
							public void onTaskEnd() {
								// When loaded reaches loadAll (3 of 3 in the example), both
								// counters are reset and the dialog is dropped, so the next run
								// creates a fresh one.
								loaded++;
								if (loaded >= loadAll) {
									loadAll = 0;
									loaded = 0;
									loadingDialog.dismiss();
									loadingDialog = null;
								}
								refreshView(getString(R.string.string_no_data));
								// Removing the head only after the task ends keeps downloads
								// strictly sequential. The next category starts only when the
								// previous one has finished, whether it succeeded or failed.
								if (loadTypeList.size() > 0) {
									loadTypeList.remove(0);
									loadDataHandler.sendEmptyMessage(0);
								}
							}

							@Override
							public void onSuccess(Object result) {
							}

							@Override
							public void onNoWeb() {
								// A failure does not stop the queue; onTaskEnd still advances to
								// the next category.
								if (isShowLoadAll)
									refreshView(getString(R.string.string_net_err));
								Toast.makeText(ctxActivity,
										R.string.string_net_err,
										Toast.LENGTH_LONG).show();
							}

							@Override
							public void onFail(String errorMessage) {
								if (isShowLoadAll)
									refreshView(errorMessage);
								Toast.makeText(ctxActivity, errorMessage,
										Toast.LENGTH_LONG).show();
							}

							@Override
							public void onPasswordError(String errorMessage) {

							}

						}, false);
				// The stored FIsLeaf value "1" is passed as "true", and any other value as
				// "false".
				String requestlater = loadTypeList.get(0).second;
				getSiteDataTask
						.execute(new String[] { siteCode,
								loadTypeList.get(0).first,
								requestlater.equals("1") ? "true" : "false",
								rightCode });
			}

		}

	};
	/**
	 * get siteinfo和getsitedata共有的回调方法
	 */
	private TaskBaseListener<Object> taskListener = new TaskBaseListener<Object>() {

		// Shared by the single-fetch paths (getSiteInfo and getSiteData). A global loading dialog
		// is shown while the task runs, and the list is then rebuilt from the database. The prompt
		// text depends on the outcome: the no-data string on success, or the error text on
		// failure.
		@Override
		public void onTaskStart() {
			Globals.ShowDialog(ctxActivity, getString(R.string.string_loading));
		}

		@Override
		public void onTaskEnd() {
			Globals.DialogDismiss();
		}

		@Override
		public void onSuccess(Object result) {
			refreshView(getString(R.string.string_no_data));
		}

		@Override
		public void onNoWeb() {
			refreshView(getString(R.string.string_net_err));
			Toast.makeText(ctxActivity, R.string.string_net_err,
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onFail(String errorMessage) {
			refreshView(errorMessage);
			Toast.makeText(ctxActivity, errorMessage, Toast.LENGTH_LONG).show();
		}

        @Override
        public void onPasswordError(String errorMessage) {

        }

    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the activity reference is in place for everything that
		// follows.
		ctxActivity = getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setArguments(Bundle args) {
		// These fields belong to this instance, so each fragment keeps its own arguments.
		siteCode = args.getString("siteCode");
		typeId = args.getString("typeId");
		isLeaf = args.getString("isLeaf");
		currentName = args.getString("currentName");
		// With a category id, the right code comes from the caller. At the site root (blank
		// typeId), it and the two group flags are read from the site's tbJoinSite row. The
		// integers are stored as strings such as "1".
		if (!StringUtil.isTrimBlank(typeId)) {
			rightCode = args.getString("rightCode");
		} else {
			Cursor c = MainDbAdater.getInstance().queryAllData(
					"tbJoinSite",
					" FSCode=" + sqlString(siteCode), "");
			if (c != null) {
				// If no row matches, rightCode, groupUser and groupSite keep their previous values
				// (null on a new instance).
				if (c.moveToFirst()) {
					rightCode = c
							.getInt(c
									.getColumnIndex("FDataRightCode"))
							+ "";
					groupUser = c.getInt(c.getColumnIndex("FIsGroupUser")) + "";
					groupSite = c.getInt(c.getColumnIndex("FIsGroupSite")) + "";
				}
			}
			c.close();
		}
		super.setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_site_data_detail, container,
				false);
		elv = (PullToRefreshListView) v.findViewById(R.id.elv_site);
		tvPrompt = (TextView) v.findViewById(R.id.tv_prompt);
		initList();
		// Called on the UI thread, so runOnUiThread runs it at once and lGroup is filled from
		// cached rows before the check below. The empty prompt keeps the no-data text hidden while
		// a fetch may still follow.
		refreshView("");
		// The network is asked only when nothing is cached locally; otherwise cached data is shown
		// and a pull-to-refresh fetches new data.
		if (lGroup.size() <= 0) {
			if (StringUtil.isTrimBlank(typeId)) {
				getSiteInfo();
			} else {
				getSiteData();
			}
		}
		return v;
	}

	/**
	 * 进行列表的初始化，prt刷新事件，数据按条件刷新等
	 */
	private void initList() {
		// The adapter keeps these exact list objects, which is why refreshView clears and refills
		// them instead of replacing them.
		lGroup = new ArrayList<SiteGroup>();
		lChild = new ArrayList<List<Object>>();
		adapter = new NormalSiteDataAdapter(ctxActivity, lGroup, lChild, elv,siteCode);
		elv.setAdapter(adapter);
		// 加载数据
		elv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Uses the same rule as onCreateView: a blank typeId means the site root, which is
				// fetched with GetSiteInfoTask.
				if (StringUtil.isTrimBlank(typeId)) {
					getSiteInfo();
				} else {
					getSiteData();
				}
			}

		});
		/**
		 * 初始化事件监听
		 */
		elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, final int childPosition, long id) {
				SiteGroup siteGroup = lGroup.get(groupPosition);
				// The flag set in refreshView decides the child type cast below. A wrong flag
				// would cause a ClassCastException.
				switch (siteGroup.getFlag()) {
				case 0:
					final SiteListItem so = (SiteListItem) adapter.getChild(
							groupPosition, childPosition);
					// Status codes 0 and 3 open the sub-site. Any other status shows the site's
					// description with an option to dial its link phone.
					if (so.getFStatusCode() != 0
							&& so.getFStatusCode() != 3) {// 不正常
						AlertDialog.Builder builder = new AlertDialog.Builder(ctxActivity);
						builder.setMessage(so.getFDescription());
						builder.setTitle(R.string.string_prompt);
						builder.setPositiveButton(R.string.tel_it_immediately,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Globals.DialPhone(ctxActivity,
												so.getFLinkPhone());
									}
								})
								.setNegativeButton(R.string.say_it_later, null)
								.create().show();
					} else {// 另处显示
						// Passing an empty typeId with "0" makes the new fragment treat the child
						// site as its own root.
						if (listener != null) {
							listener.changeFragment(so.getFSCode(), "", "0", so.getFName(),rightCode);
						}
					}
					break;
				case 1:
					AuxSiteTypeInfo sto = (AuxSiteTypeInfo) adapter.getChild(
							groupPosition, childPosition);
					if(listener!=null){
						// Stays on the same site and moves one category down. The leaf flag is
						// turned into "1" or "0" to match the format of the isLeaf argument.
						listener.changeFragment(siteCode, sto.getFTID(), sto.isFIsLeaf() ? "1" : "0", sto.getFName(),rightCode);
					}
					break;
				case 2:
					SiteMemberDetail obj = (SiteMemberDetail) adapter
							.getChild(groupPosition, childPosition);
					if(obj == null) {
						break;
					}
					// The checks run in order: a notice id with memo display opens the notice,
					// then a micro URL opens the web view, and otherwise the member's phone
					// numbers are shown.
					if(obj.isShowMemo() && !TextUtils.isEmpty(obj.getnID())) {
						Intent intent = new Intent(ctxActivity, NoticeDetailActivity.class);
						intent.putExtra("id", obj.getnID());
						intent.putExtra("collect", false);
						startActivity(intent);
					} else if(obj.isFIsShowUrl()) {
						Intent intent = new Intent(ctxActivity, NoticeWebViewActivity.class);
						intent.putExtra("id", obj.getnID());
						intent.putExtra("url", obj.getFMicroUrl());
						startActivity(intent);
					} else {
						ContactBean mContactBean = null;
						// If no stored numbers are found, an empty contact is used, so the dialog
						// still opens with only the name and photo.
						if(SiteUtil.getPhoneNumberListByBPID(obj.getbID()) == null) {
							mContactBean = new ContactBean();
						} else {
							mContactBean = SiteUtil.getPhoneNumberListByBPID(obj.getbID());
						}
						mContactBean.setDisplayName(obj.getName());
						mContactBean.setPhotoUrl(obj.getImageUrl());
						PhoneNumberListDialog plDialog = new PhoneNumberListDialog(
								ctxActivity, mContactBean,NormalSiteDataFragment.this,siteCode,obj);
						plDialog.show();
					}
				default:
					break;
				}
				// Returning false leaves the click unconsumed by this listener.
				return false;
			}

		});
		/**
		 * 适配器里子控件点击事件
		 */
		adapter.setOnWidgetClickListener(new NormalSiteDataAdapter.OnWidgetClickListener() {

			@Override
			public void onGoSiteDetail(String code, int position) {
				Intent intent = new Intent(ctxActivity, SiteDetailActivity.class);
				intent.putExtra("code", code);
				intent.putExtra("flag", position);
				intent.putExtra("isSonSite", true);
				startActivity(intent);
			}

			/**
			 * <p> 下载全部按钮点击事件 </p>
			 */
			@Override
			public void onDownloadAllGroup(int position) {
				// Example: siteCode "S1" with a blank typeId gives " FUpdateCount>0 and
				// FSCode='S1' and FUpTID=''". This selects the top-level categories of the site
				// that have updates.
				StringBuffer buffer = new StringBuffer("");
				buffer.append(" FUpdateCount>0" + " and ");
				buffer.append("FSCode=");
				buffer.append(sqlString(siteCode));
				if(StringUtil.isTrimBlank(typeId)){
					buffer.append(" and FUpTID=''");
				}else{
					buffer.append(" and FTID=");
					buffer.append(sqlString(typeId));
				}
				Cursor c = MainDbAdater.getInstance().queryData(
						"tbSiteTypeInfo",
						new String[] { "FTID",
								"FRigntCode",
								"FIsLeaf" }, buffer.toString(),
						"");
				if (c != null) {
					loadAll = c.getCount();
					// Each pair holds FTID and FIsLeaf. loadAll is the row count, and it is the
					// denominator shown in the progress text.
					loadTypeList = new ArrayList<Pair<String, String>>();
					while (c.moveToNext()) {
						Pair<String,String> pair = Pair.create(c.getString(0), c.getString(2));
						loadTypeList.add(pair);
					}
				}
				c.close();
				// Starts the chain in loadDataHandler; the handler posts every later message
				// itself.
				loadDataHandler.sendEmptyMessage(0);// 下载站点类别里的数据
			}

		});
	}

	/**
	 * 获取（站点基本信息+站点详细信息）
	 */
	private void getSiteInfo() {
		// Cancelling the previous task first stops repeated refreshes from running two fetches at
		// once.
		if (getSiteInfoTask != null) {
			getSiteInfoTask.cancel(true);
		}
		getSiteInfoTask = new GetSiteInfoTask(taskListener, false);
		getSiteInfoTask.execute(groupUser, siteCode, rightCode, groupSite);
	}

	/**
	 * 获取（下级站点的基本信息）
	 */
	private void getSiteData() {
		if (getSiteDataTask != null) {
			getSiteDataTask.cancel(true);
		}
		getSiteDataTask = new GetSiteDataTask(ctxActivity, taskListener, false);
		getSiteDataTask.execute(siteCode, typeId, isLeaf, rightCode);
	}

	/**
	 * 刷新界面（是有了数据或者网上获取到数据后进行刷新界面）
	 * 
	 * @param errString 没有数据时显示的提示
	 */
	private void refreshView(final String errString) {
		// Network callbacks may arrive off the UI thread, so list and view changes are posted to
		// the UI thread.
		ctxActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Dropping these references marks the tasks as finished, so a later getSiteInfo or
				// getSiteData has nothing left to cancel.
				getSiteDataTask = null;
				getSiteInfoTask = null;
				lChild.clear();
				lGroup.clear();
				StringBuffer buffer = new StringBuffer("");
				buffer.append("FUpTID=");
				buffer.append(sqlString(typeId));
				buffer.append(" and ");
				buffer.append("FSCode=");
				buffer.append(sqlString(siteCode));
				Cursor c = MainDbAdater.getInstance().queryAllData(
						"tbSiteTypeInfo", buffer.toString(),
						"FOrderNo");// 显示类别信息
				// Categories and members are shown as alternatives: members are read only when
				// this level has no sub-categories.
				if (c != null && c.moveToNext()) {
					lChild.add(SiteUtil.cursorToNormalType(c));
					// The header shows the row count, for example "(4)" for four sub-categories.
					lGroup.add(new SiteGroup(getString(R.string.string_sort_list)
									+ "(" + c.getCount() + ")",
									1));
					c.close();
				} else {
					// 人员(从人员姓名排序表中获取需要显示的字段)
					String memberOrderField = "FJob";
					// The first member column is the field from tbSiteMembNameOrder with
					// FIsShowList=1, or "FJob" when no such row exists.
					Cursor orderCursor = MainDbAdater.getInstance()
							.queryData("tbSiteMembNameOrder",
									new String[] { "FFieldName" },
									"FSCode=" + sqlString(siteCode)
											+ " and FIsShowList=1", "");
					// The field name is read before the member query because it decides which
					// column comes first in that query.
					if(orderCursor.moveToNext()){
						memberOrderField = orderCursor.getString(0);
						orderCursor.close();
					}
					buffer.delete(0, buffer.length());
					buffer.append("FCID=").append(sqlString(typeId)).append(" and ").append("FSCode=").append(sqlString(siteCode));
					Cursor memberCursor = MainDbAdater.getInstance()
							.queryData("PbBasePhone",
									new String[] { memberOrderField,
											"FBPID",
											"FNID",
											"FName",
											"FIsShowMemo",
											"FPhotoUrl",
											"FIsShowUrl",
											"FMicroUrl"},
									buffer.toString(),
									"FOrderNo");
					// Members of a category are matched by FCID, which is the current typeId.
					if (memberCursor.moveToNext()) {
						lChild.add(memberList(memberCursor));
						lGroup.add(new SiteGroup(getString(R.string.string_mem_list) + "("
										+ memberCursor.getCount() + ")",
										2));
						memberCursor.close();
					}
				}
				// Sub-sites are listed only at the site root and only when both group flags read
				// from tbJoinSite are "1". They are added after categories or members, so they
				// form the last group.
				if (typeId.equals("") && "1".equals(groupSite)
						&& "1".equals(groupUser)) {
					// 站点表
					StringBuffer siteBuffer = new StringBuffer("FSCode"
							+ " in(select " + "FNextCode" + " from "
							+ "tbGroupNext" + " where "
							+ "FPreCode" + "=" + sqlString(siteCode) + ")");
					Cursor siteCursor = MainDbAdater.getInstance().queryAllData(
							"tbJoinSite",
							siteBuffer.toString(), "FOrderNo");
					if (siteCursor != null && siteCursor.getCount() > 0) {
						lChild.add(SiteUtil.cursorToSiteObjectList(siteCursor));
						lGroup.add(new SiteGroup(
								getString(R.string.string_site_list),
								0));
					}
				}
				// Every group is expanded after each rebuild, because the list contents are
				// replaced each time.
				if (lGroup.size() > 0) {
					for (int i = 0; i < lGroup.size(); i++) {
						elv.expandGroup(i);
					}
					adapter.notifyDataSetChanged();
					elv.onRefreshComplete();
					elv.setVisibility(View.VISIBLE);
					tvPrompt.setVisibility(View.GONE);
				} else {
					elv.setVisibility(View.GONE);
					tvPrompt.setVisibility(View.VISIBLE);
					// An empty errString leaves the prompt visible but blank.
					tvPrompt.setText(errString);

				}
			}
		});
	}

	/**
	 * <p> 人员</p>
	 * @return ArrayList<Object>
	 */
	private ArrayList<Object> memberList(Cursor memberCursor) {
		return SiteUtil.cursorToNormalMember(memberCursor);
	}

	/**
	 * 将值转为带引号的SQL字符串常量
	 */
	private static String sqlString(String value) {
		// Gives a quoted SQL literal, for example "a'b" becomes 'a''b'. A null value becomes the
		// literal 'null' because of String.valueOf.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	@Override
	public void onAttach(Activity activity) {
		// A ClassCastException from a host that does not implement OnSiteDataListener is
		// swallowed, so the fragment still attaches without navigation.
		try {
			listener = (OnSiteDataListener) activity;
		} catch (Exception e) {}
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		// Removing pending messages stops the download-all chain from starting another task after
		// the fragment is destroyed.
		loadDataHandler.removeCallbacksAndMessages(null);
		if (getSiteDataTask != null) {
			getSiteDataTask.cancel(true);
			getSiteDataTask = null;
		}
		if (getSiteInfoTask != null) {
			getSiteInfoTask.cancel(true);
			getSiteInfoTask = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void makePhoneCall(String numbers) {
		// This fragment is passed to PhoneNumberListDialog as its PhoneCall. A null or empty
		// number starts no call.
		if (!StringUtil.isNullOrEmpty(numbers)) {
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + numbers));
			ctxActivity.startActivity(intent);
		}
	}
}
