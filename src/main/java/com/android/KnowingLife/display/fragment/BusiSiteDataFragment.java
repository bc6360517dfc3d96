/*
 * Shows one level of a site's hierarchy in a pull-to-refresh expandable list built from local
 * SQLite tables: category groups, member groups and, at the root of a group site, a list of
 * sub-sites. setArguments fixes the site code, type id, leaf flag and business type before any
 * view exists. onCreateView builds the list from the cached tables and, only if no group results,
 * fetches from the server with GetSiteInfoTask at the root or GetSiteDataTask at a type level.
 * Task callbacks call refreshView, which rebuilds the shared lGroup and lChild lists. A
 * download-all action queues every type with pending updates and fetches them one at a time
 * through loadDataHandler.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.android.KnowingLife.display.activity.IndustMemDetailActivity;
import com.android.KnowingLife.display.activity.NoticeDetailActivity;
import com.android.KnowingLife.display.activity.NoticeWebViewActivity;
import com.android.KnowingLife.display.activity.SiteDetailActivity;
import com.android.KnowingLife.display.adapter.BusiSiteDataAdapter;
import com.android.KnowingLife.model.dto.AuxSiteTypeInfo;
import com.android.KnowingLife.model.dto.SiteGroup;
import com.android.KnowingLife.model.entity.SiteListItem;
import com.android.KnowingLife.model.entity.SiteMemberDetail;
import com.android.KnowingLife.model.interfaces.OnSiteDataListener;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.LogUtil;
import com.android.KnowingLife.util.SiteUtil;
import com.android.KnowingLife.util.StringUtil;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Group i in lGroup always pairs with child list i in lChild; refreshView adds to both together so
 * the indexes stay aligned for the adapter.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BusiSiteDataFragment extends BaseFragment {
    /** 可下拉刷新的扩展列表 */
    private PullToRefreshListView elv;
    /**  适配器 */
    private BusiSiteDataAdapter adapter;
    /**
     * Shown instead of the list when refreshView builds no group; its text is the errString passed
     * to refreshView.
     */
    private TextView tvPrompt;
    /**  用于切换Fragment */
    private OnSiteDataListener listener;

    /**  站点编码 */
    private String siteCode;
    /**  分类iD */
    private String typeId;
    /**  是否是叶子 */
    private String isLeaf;
    /**  当前所在类型节点名称菜单 */
    private String currentName;
    /**  站点业务类型值 */
    private int busiTypeCode = 0;
    /** 站点权限 */
    private String rightCode;
    /**  站点组标记 */
    private String groupUser, groupSite;
    /**  下载全部数据对话框相关 */
    private int loaded = 0, loadAll = 0;
    /**
     * loadString is the dialog message prefix, rebuilt on every handler message; FBID comes from
     * the "fbid" argument and filters tbBusiSiteAttr rows at the root of a business site.
     */
    private String loadString = "", FBID;
    /** 需要加载的类型ID */
    private ArrayList<Pair<String, String>> loadTypeList;

    /**  获取站点数据进度对话框 */
    private ProgressDialog loadingDialog;

    /**
     * Kept so a new fetch can cancel the pending one; refreshView and onDestroy set both task
     * fields back to null.
     */
    private GetSiteInfoTask getSiteInfoTask;
    private GetSiteDataTask getSiteDataTask;
    /**
     * Set once from getActivity in onCreate; every dialog, toast, intent and the UI-thread hop in
     * refreshView use it.
     */
    private Activity activity;

    /**
     * 父级列表
     */
    private List<SiteGroup> lGroup = new ArrayList<SiteGroup>();
    /**
     * 子节点下列表
     */
    private List<List<Object>> lChild;

    // 是否显示进度条
    private boolean isShowLoadAll = true;

    /**
     * Both lists are recreated empty here, so a freshly created fragment always starts with no
     * groups until refreshView fills them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (activity == null) {
            activity = getActivity();
        }
        lGroup = new ArrayList<SiteGroup>();
        lChild = new ArrayList<List<Object>>();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setArguments(Bundle args) {
        // Missing string keys give null and a missing "busiTypeCode" gives 0, which selects the
        // non-business branch of refreshView.
        siteCode = args.getString("siteCode");
        typeId = args.getString("typeId");
        isLeaf = args.getString("isLeaf");
        currentName = args.getString("currentName");
        busiTypeCode = args.getInt("busiTypeCode");
        FBID = args.getString("fbid");

        LogUtil.i(BusiSiteDataFragment.class, "busiTypeCode:" + busiTypeCode);
        // A blank type id marks the site's root level: the right code and both group flags are
        // read from the site's tbJoinSite row and stored as text, so an FIsGroupSite of 1 becomes
        // "1", the form refreshView compares against.
        if (StringUtil.isTrimBlank(typeId)) {
            Cursor cursor =
                    MainDbAdater.getInstance().queryAllData("tbJoinSite",
                            " FSCode=" + sqlLiteral(siteCode), "");
            // Only the first matching row is read; with no row, rightCode, groupUser and groupSite
            // stay null and the sub-site group is never shown.
            if (cursor != null && cursor.moveToFirst()) {
                rightCode =
                        cursor.getInt(cursor
                                .getColumnIndex("FDataRightCode"))
                                + "";
                groupUser =
                        cursor.getInt(cursor
                                .getColumnIndex("FIsGroupUser"))
                                + "";
                groupSite =
                        cursor.getInt(cursor
                                .getColumnIndex("FIsGroupSite"))
                                + "";
            }
            cursor.close();
        } else {
            // Below the root the caller passes the right code down; the group flags are not set at
            // this level.
            rightCode = args.getString("rightCode");
        }
        super.setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_site_data_detail, container, false);
        elv = (PullToRefreshListView) view.findViewById(R.id.elv_site);
        tvPrompt = (TextView) view.findViewById(R.id.tv_prompt);
        initList();
        // Called on the UI thread, so runOnUiThread runs the rebuild at once and lGroup is already
        // filled from the cache when the size check below runs.
        refreshView("");
        // Only an empty cache triggers a server fetch here; otherwise fresh data comes from a pull
        // to refresh.
        if (lGroup.size() <= 0) {
            // 获取站点信息与数据
            if (StringUtil.isTrimBlank(typeId)) {
                getSiteInfo();
            } else {
                getSiteData();
            }
        }
        return view;
    }

    /**
     * 初始化扩展列表及其回调
     */
    private void initList() {
        // The adapter gets the same lGroup and lChild instances that refreshView edits in place
        // before calling notifyDataSetChanged; busiTypeCode must already be set by setArguments.
        adapter = new BusiSiteDataAdapter(activity, lGroup, lChild, elv);
        adapter.setBusiType(this.busiTypeCode);
        elv.setAdapter(adapter);
        // Pulling uses the same root versus type-level choice as onCreateView.
        elv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 服务器获取数据
                if (StringUtil.isTrimBlank(typeId)) {
                    getSiteInfo();
                } else {
                    getSiteData();
                }
            }
        });

        /** ExpandableListView子级Item点击回调接口 */
        elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The group flag set in refreshView decides the child class: 0 is a SiteListItem,
                // 1 an AuxSiteTypeInfo, 2 a SiteMemberDetail; the casts below rely on that
                // pairing.
                switch (lGroup.get(groupPosition).getFlag()) {
                    case 0:
                        final SiteListItem siteInfo =
                                (SiteListItem) adapter.getChild(groupPosition, childPosition);
                        // Status 0 or 3 opens the sub-site's root level with an empty type id,
                        // leaf "0" and this site's right code; any other status shows the site's
                        // description with a choice to dial its link phone now or dismiss.
                        if (siteInfo.getFStatusCode() == 0 || siteInfo.getFStatusCode() == 3) {
                            if (listener != null) {
                                listener.changeFragment(siteInfo.getFSCode(), "", "0", siteInfo.getFName(), rightCode);
                            }
                        } else {
                            AlertDialog.Builder build =
                                    new AlertDialog.Builder(activity);
                            build.setMessage(siteInfo.getFDescription());
                            build.setTitle(R.string.string_prompt);
                            build.setPositiveButton(R.string.tel_it_immediately,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Globals.DialPhone(activity, siteInfo.getFLinkPhone());
                                        }
                                    });
                            build.setNegativeButton(R.string.say_it_later, null);
                            build.create().show();
                        }
                        break;
                    case 1:
                        AuxSiteTypeInfo child = (AuxSiteTypeInfo) adapter.getChild(groupPosition, childPosition);
                        if (listener != null) {
                            // Opens the chosen category in the same site; the leaf flag is passed
                            // as "1" or "0", which getSiteData later turns into "true" or "false".
                            listener.changeFragment(siteCode, child.getFTID(), new StringBuilder().append(child.isFIsLeaf() ? 1
                                    : 0).toString(), child.getFName(), rightCode);
                        }
                        break;
                    case 2:
                        SiteMemberDetail member = (SiteMemberDetail) adapter.getChild(groupPosition, childPosition);
                        // Memo display with a notice id is checked before URL display, so a member
                        // with both flags and an id opens NoticeDetailActivity; a member without
                        // an id always falls through to the member detail page keyed by its bID.
                        if (member.isShowMemo() && !StringUtil.isTrimBlank(member.getnID())) {
                            Intent intent = new Intent(activity, NoticeDetailActivity.class);
                            intent.putExtra("id", member.getnID());
                            intent.putExtra("collect", false);
                            startActivity(intent);
                        } else if (member.isFIsShowUrl() && !StringUtil.isTrimBlank(member.getnID())) {
                            Intent intent = new Intent(ctxActivity, NoticeWebViewActivity.class);
                            intent.putExtra("id", member.getnID());
                            intent.putExtra("url", member.getFMicroUrl());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, IndustMemDetailActivity.class);
                            intent.putExtra("FMID", member.getbID());
                            intent.putExtra("sitecode", siteCode);
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });

        /** 适配器中操作回调 */
        adapter.setOnWidgetClickListener(new BusiSiteDataAdapter.OnWidgetClickListener() {
            @Override
            public void onGoSiteDetail(String code, int flag) {
                // Opens the site detail page for a code and flag supplied by the adapter, marked
                // as a sub-site.
                Intent intent2 = new Intent(activity, SiteDetailActivity.class);
                intent2.putExtra("code", code);
                intent2.putExtra("flag", flag);
                intent2.putExtra("isSonSite", true);
                startActivity(intent2);
            }

            @Override
            public void onDownloadAllGroup(int groupFlag) {
                // 初始化变量
                StringBuffer whereQry =
                        new StringBuffer(" FUpdateCount>0 and FSCode=");
                whereQry.append(sqlLiteral(siteCode));
                if (StringUtil.isTrimBlank(typeId)) {
                    whereQry.append(" and FUpTID=''");
                } else {
                    whereQry.append(" and FTID=");
                    whereQry.append(sqlLiteral(typeId));
                }
                Cursor cursor =
                        MainDbAdater.getInstance().queryData(
                                "tbSiteTypeInfo",
                                new String[] { "FTID",
                                        "FRigntCode", "FIsLeaf" },
                                whereQry.toString(), "");
                if (cursor != null) {
                    // loadAll holds the total for the progress text, and the queue holds (FTID,
                    // FIsLeaf) pairs from columns 0 and 2, in cursor order.
                    loadAll = cursor.getCount();
                    loadTypeList = new ArrayList<Pair<String, String>>();
                    while (cursor.moveToNext()) {
                        Pair<String, String> pair =
                                Pair.create(cursor.getString(0), cursor.getString(2));
                        loadTypeList.add(pair);
                    }
                }
                cursor.close();

                // Starts the chain with message 0; with an empty queue the handler does nothing
                // and no dialog appears.
                loadDataHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * 逐个下载有更新的类型数据
     */
    private Handler loadDataHandler = new Handler() {
        // Each message 0 starts one GetSiteDataTask for the head of the queue; its onTaskEnd
        // removes that head and posts the next message, so types download strictly one after
        // another until the queue is empty.
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            loadString = currentName + "下载全部中：";
            if (message.what == 0 && loadTypeList.size() > 0) {
                getSiteDataTask = new GetSiteDataTask(activity, new TaskBaseListener<Object>() {
                    @Override
                    public void onTaskStart() {
                        // 首次开始时创建进度对话框
                        if (loadingDialog == null) {
                            // The dialog is created only on the first start of a run and reused
                            // for later types; it cannot be cancelled by the user.
                            isShowLoadAll = true;
                            loadingDialog = new ProgressDialog(activity);
                            loadingDialog.setCancelable(false);
                            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            loadingDialog.setTitle("下载全部");
                            loadingDialog.setIndeterminate(true);
                            loadingDialog.setMax(loadAll);
                            loadingDialog.show();
                        }
                        // With loadAll 3 the first start shows "0/3", and after one finished task
                        // the next start shows "1/3"; progress is set to loaded - 1, so the first
                        // step sets -1.
                        loadingDialog.setMessage(loadString + loaded + "/" + loadAll);
                        loadingDialog.setProgress(loaded - 1);
                    }

                    @Override
                    public void onTaskEnd() {
                        // Every finished task counts, whether it succeeded or failed; when loaded
                        // reaches loadAll both counters reset and the dialog is dismissed and
                        // cleared, so the next download-all builds a new one.
                        loaded += 1;
                        if (loaded >= loadAll) {
                            loadAll = 0;
                            loaded = 0;
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        // The list is rebuilt after each type, so downloaded data shows up while
                        // the rest is still loading.
                        refreshView(getString(R.string.string_no_data));
                        // The finished head is removed before the next message is posted, so the
                        // next handler run takes the following type; removing the last one leaves
                        // an empty queue and the chain stops.
                        if (loadTypeList.size() > 0) {
                            loadTypeList.remove(0);
                            loadDataHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onSuccess(Object result) {}

                    @Override
                    public void onPasswordError(String message) {}

                    @Override
                    public void onNoWeb() {
                        // The error replaces the list only while isShowLoadAll is true; the toast
                        // appears either way.
                        if (isShowLoadAll) {
                            refreshView(getString(R.string.string_net_err));
                        }
                        Toast.makeText(activity, R.string.string_net_err, Toast.LENGTH_LONG)
                                .show();
                    }

                    @Override
                    public void onFail(String message) {
                        if (isShowLoadAll) {
                            refreshView(message);
                        }
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    }
                }, true);
                // Passes the head's FTID and its FIsLeaf value as read from the table, with this
                // site's code and right code.
                getSiteDataTask.execute(siteCode, loadTypeList.get(0).first, loadTypeList.get(0).second, rightCode);
            }
        }
    };

    /**
     * Shared by getSiteInfo and getSiteData: shows the global loading dialog while a task runs,
     * rebuilds with the no-data prompt on success, and on network or other failure rebuilds with
     * the error text as prompt and toasts it.
     */
    private TaskBaseListener<Object> taskListener = new TaskBaseListener<Object>() {
        @Override
        public void onTaskStart() {
            Globals.ShowDialog(activity, getString(R.string.string_loading));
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
        public void onPasswordError(String message) {}

        @Override
        public void onNoWeb() {
            refreshView(getString(R.string.string_net_err));
            Toast.makeText(activity, R.string.string_net_err, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFail(String message) {
            refreshView(message);
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * 获取站点信息并异步刷新列表
     */
    private void getSiteInfo() {
        // Cancels a running info task before starting another, so repeated pulls leave only one
        // running; arguments go in the order groupUser, siteCode, rightCode, groupSite.
        if (getSiteInfoTask != null) {
            getSiteInfoTask.cancel(true);
        }
        getSiteInfoTask = new GetSiteInfoTask(taskListener, true);
        getSiteInfoTask.execute(groupUser, siteCode, rightCode, groupSite);
    }

    /**
     * 获取站点类型或站点成员数据并异步刷新列表
     */
    private void getSiteData() {
        if (getSiteDataTask != null) {
            getSiteDataTask.cancel(true);
        }
        getSiteDataTask = new GetSiteDataTask(activity, taskListener, true);
        // isLeaf must be non-null at a type level; "1" becomes "true" and any other value "false".
        getSiteDataTask.execute(siteCode, typeId, isLeaf.equals("1") ? "true" : "false", rightCode);
    }

    /**
     * 刷新内容页面
     * 
     * @param errString 列表为空时显示的提示
     */
    private void refreshView(final String errString) {
        // Activity.runOnUiThread runs at once on the UI thread and otherwise posts the work, so
        // task callbacks from any thread can call this.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing the task fields means a later getSiteInfo or getSiteData has nothing
                // left to cancel.
                getSiteDataTask = null;
                getSiteInfoTask = null;
                lChild.clear();
                lGroup.clear();
                lChild.clear();
                lGroup.clear();
                Cursor cursor;
                // Business sites: the root lists tbBusiSiteAttr categories for FBID and this type
                // code as group flag 1; a type level lists members linked through
                // tbBusiSiteMemberAttr rows whose FAID is the type id, as group flag 2.
                if (busiTypeCode != 0) {
                    // 专业站点类型分类
                    if (StringUtil.isTrimBlank(typeId)) {
                        // 添加行业类别属性（行业细分）
                        cursor =
                                MainDbAdater.getInstance().queryAllData(
                                        "tbBusiSiteAttr",
                                        "FBID=" + sqlLiteral(FBID) + " and FTypeCode=" + busiTypeCode,
                                        "FOrderNo");
                        if (cursor != null && cursor.getCount() > 0) {
                            lChild.add(SiteUtil.cursorToBusiType(cursor));
                            lGroup.add(new SiteGroup(getString(R.string.string_sort_list)
                                    + "(" + cursor.getCount() + ")", 1));
                        }
                    } else {
                        // 添加成员
                        cursor =
                                MainDbAdater
                                        .getInstance()
                                        .queryData(
                                                "SubBusiSiteTable",
                                                new String[] {
                                                        "FMainBusiNames",
                                                        "FMID",
                                                        "FNID",
                                                        "FName",
                                                        "FIsShowMemo",
                                                        "FPhotoUrl",
                                                        "FIsShowUrl",
                                                        "FMicroUrl" },
                                                "FMID in(select FMID from tbBusiSiteMemberAttr where FAID="
                                                        + sqlLiteral(typeId)
                                                        + ")"
                                                , "FOrderNo");
                        if (cursor != null && cursor.getCount() > 0) {
                            lChild.add(SiteUtil.cursorToBusiMember(cursor));
                            lGroup.add(new SiteGroup(getString(R.string.string_mem_list)
                                    + "(" + cursor.getCount() + ")", 2));
                        }
                    }
                } else {
                    // 非专业站点类型分类
                    StringBuffer whereQry = new StringBuffer("");
                    // Ordinary sites: the child types whose parent FUpTID equals the current type
                    // id within this site.
                    whereQry.append("FUpTID=");
                    whereQry.append(sqlLiteral(typeId));
                    whereQry.append(" and ");
                    whereQry.append("FSCode");
                    whereQry.append("=");
                    whereQry.append(sqlLiteral(siteCode));
                    cursor =
                            MainDbAdater.getInstance().queryAllData(
                                    "tbSiteTypeInfo",
                                    whereQry.toString(), "FOrderNo");
                    // A level with child types shows only those types; members are queried by FTID
                    // only when the level has no child types.
                    if (cursor.getCount() > 0) {
                        // 站点类型
                        lChild.add(SiteUtil.cursorToNormalType(cursor));
                        lGroup.add(new SiteGroup(getString(R.string.string_sort_list)
                                + "(" + cursor.getCount() + ")", 1));
                    } else {
                        // 站点类型成员
                        whereQry.delete(0, whereQry.length()); // 清空查询条件
                        whereQry.append("FTID=").append(sqlLiteral(typeId));
                        Cursor cursorMember =
                                MainDbAdater
                                        .getInstance()
                                        .queryData(
                                                "SubBusiSiteTable",
                                                new String[] {
                                                        "FMainBusiNames",
                                                        "FMID",
                                                        "FNID",
                                                        "FName",
                                                        "FIsShowMemo",
                                                        "FPhotoUrl",
                                                        "FMicroUrl",
                                                        "FIsShowUrl" },
                                                whereQry.toString(),
                                                "FOrderNo");
                        if (cursorMember.getCount() > 0) {
                            lChild.add(SiteUtil.cursorToBusiMember(cursorMember));
                            lGroup.add(new SiteGroup(getString(R.string.string_mem_list)
                                    + "(" + cursorMember.getCount() + ")", 2));

                        }
                    }
                }

                // 添加站点信息
                if (StringUtil.isTrimBlank(typeId) && busiTypeCode == 0
                        && "1".equals(groupSite)
                        && "1".equals(groupUser)) {
                    // 站点组里的站点列表
                    StringBuffer whereQry =
                            new StringBuffer("FSCode in(select FNextCode from ");
                    whereQry.append("tbGroupNext");
                    whereQry.append(" where FPreCode=");
                    whereQry.append(sqlLiteral(siteCode));
                    whereQry.append(")");
                    cursor =
                            MainDbAdater.getInstance().queryAllData(
                                    "tbJoinSite", whereQry.toString(),
                                    " FSCode");
                    if (cursor != null && cursor.getCount() > 0) {
                        lChild.add(SiteUtil.cursorToSiteObjectList(cursor));
                        lGroup.add(new SiteGroup(getString(R.string.string_site_list),
                                0));
                    }
                }

                // 刷新列表
                for (int i = 0; i < lGroup.size(); i++) {
                    // Every group is expanded so its children show without a tap.
                    elv.expandGroup(i); // 展开子级列表
                }
                // With no groups the list is hidden and the prompt shows errString, e.g. the
                // no-data text after a successful fetch that cached nothing.
                if (lGroup.size() > 0) {
                    elv.setVisibility(View.VISIBLE);
                    tvPrompt.setVisibility(View.GONE);
                } else {
                    elv.setVisibility(View.GONE);
                    tvPrompt.setVisibility(View.VISIBLE);
                    tvPrompt.setText(errString);
                }
                adapterSetMemberShow();
                adapter.notifyDataSetChanged();
                // Ends the pull-to-refresh indicator whether or not data was found.
                elv.onRefreshComplete();
            }
        });
    }

    /**
     * 查询用户显示的字段名称
     */
    private void adapterSetMemberShow() {
        // Reads this site's member field names marked FIsShowList=1 and closes the cursor once a
        // row is found.
        Cursor ordCur =
                MainDbAdater.getInstance().queryData(
                        "tbSiteMembNameOrder",
                        new String[] { "FFieldName" },
                        "FSCode=" + sqlLiteral(siteCode) + " and FIsShowList=1", "");
        if (ordCur != null && ordCur.moveToNext()) {
            ordCur.close();
        }
    }

    /**
     * 将值转换为SQL字符串字面量
     */
    private static String sqlLiteral(String value) {
        // sqlEscapeString wraps the text in single quotes and doubles inner quotes, so O'Neil
        // becomes 'O''Neil'; String.valueOf turns a null value into the text null before quoting.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            // The listener is set only when the host activity implements OnSiteDataListener;
            // otherwise it stays null and the click handlers skip changeFragment.
            listener = (OnSiteDataListener) activity;
        } catch (Exception e) {
        }
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        // Removing pending messages stops the download-all chain; running tasks are then cancelled
        // and released.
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
}
