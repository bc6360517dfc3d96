/*
 * Shows joined and recommended sites in a pull-to-refresh expandable list built from local
 * database queries, and lets the user open, join, ignore, delete, re-download, text or reorder a
 * site. loadSiteListViewData refills the shared lGroup and lChild lists that the adapter reads,
 * and the network tasks all report to one listener, whose end callback reloads from the database.
 * currentTask records what kind of task was started, while the static isSiteChanged flag forces a
 * network refresh on the next create or resume and decides whether a dialog or the pull indicator
 * is dismissed. On view creation a nine-grid password screen may also be launched.
 */
package com.android.KnowingLife.display.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.android.KnowingLife.CustomControl.PullToRefreshListView;
import com.android.KnowingLife.Task.GetSiteInfoTask;
import com.android.KnowingLife.Task.GetSiteListTask;
import com.android.KnowingLife.Task.PostIgnoreRecSiteTask;
import com.android.KnowingLife.Task.PostQuitSiteTask;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.display.activity.JoinsiteActivity;
import com.android.KnowingLife.display.activity.LoginRegActivity;
import com.android.KnowingLife.display.activity.NineGridForResumeActivity;
import com.android.KnowingLife.display.activity.SiteDataDetailActivity;
import com.android.KnowingLife.display.activity.SiteDetailActivity;
import com.android.KnowingLife.display.activity.SiteSearchMemberActivity;
import com.android.KnowingLife.display.adapter.SiteExpandableAdapter;
import com.android.KnowingLife.model.dto.SiteGroup;
import com.android.KnowingLife.model.entity.SiteListItem;
import com.android.KnowingLife.model.interfaces.DialogListener;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.SiteUtil;
import com.android.KnowingLife_GR.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SiteListFragment extends BaseFragment {
    //设置进入九宫格的时间间隔
    private long TIME_DELAY = 3 * 60 * 1000;
    /**
     * Stored finger password setting; an empty string means none is set, which suppresses the
     * nine-grid screen.
     */
    private String set_psd;

    /**
     * Context menu item ids: they are passed to menu.add and matched again in
     * onContextItemSelected.
     */
    private final int MENU_MOVE_TOP = 3;
    private final int MENU_SMS_SEND = 2;
    private final int MENU_SITE_REDOWNLOAD = 1;
    private final int MENU_SITE_DEL = 0;
    /**
     * Which kind of work the shared listener is reporting on; it is set before a task starts and
     * read in onTaskStart and onTaskEnd.
     */
    private int currentTask = 0;

    private final int TASK_REFRESH_SITE = 0;
    private final int TASK_DELETE_SITE = 1;
    private final int TASK_REDOWNLOAD = 2;

    /**
     * Kept so that a new refresh can cancel the previous one and onDestroy can cancel a pending
     * one.
     */
    private GetSiteListTask getSiteListTask;

    private PullToRefreshListView lvSite;
    /**
     * lChild.get(i) holds the rows of group lGroup.get(i); both lists are cleared and refilled in
     * place, so the adapter keeps the same references.
     */
    private List<List<SiteListItem>> lChild;
    private List<SiteGroup> lGroup;
    private SiteExpandableAdapter adapter;
    /**
     * Static, so it is shared by all instances; when true, the next create or resume fetches from
     * the network, and onTaskEnd clears it.
     */
    public static boolean isSiteChanged = false;

    public SiteListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so ctxActivity is ready for everything that follows.
        ctxActivity = this.getActivity();

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sites_list_layout, container, false);
        // initView must come first because initData hands lvSite to the adapter.
        initView(view);
        initData();
        currentTask = TASK_REFRESH_SITE;
        set_psd = mSharedPreferences.getString("finger_password_set", "");
        long insert_time = mSharedPreferences.getLong("nine_grid_insert_time", 0);
        // Zero means no time is stored. For example, with TIME_DELAY at 180000 ms, a time stored
        // 100000 ms ago is not old enough, so it is reset to 0 and later checks skip this; a time
        // stored 200000 ms ago opens the nine-grid screen if a password is set, and the stored
        // time is kept.
        if (insert_time != 0) {
            boolean isAutoLogin = System.currentTimeMillis() - insert_time >= TIME_DELAY;
            if (!isAutoLogin) {
                mSharedPreferences.edit().putLong("nine_grid_insert_time", 0).commit();
            }
            if (isAutoLogin && !set_psd.equals("")) {
                startActivity(new Intent(ctxActivity, NineGridForResumeActivity.class));
            }
        }


        // A pending change starts a network refresh and shows the pull indicator; otherwise the
        // list is redrawn only from the local database.
        if (isSiteChanged) {
            currentTask = TASK_REFRESH_SITE;
            lvSite.refreshFirst();
            getSiteTask();
        } else {
            loadSiteListViewData();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume also runs right after onCreateView on first display, so this branch executes
        // again; a second refresh cancels the first through getSiteTask.
        if (isSiteChanged) {
            currentTask = TASK_REFRESH_SITE;
            lvSite.refreshFirst();
            getSiteTask();
        } else {
            loadSiteListViewData();
        }

    }

    private void initView(View view) {
        lvSite = (PullToRefreshListView) view.findViewById(R.id.lv_sites_list);
    }

    /**
     * Wires the adapter to the shared group and child lists and installs the row, refresh and
     * child-click handlers, all of which index into those lists by position.
     */
    private void initData() {
        lGroup = new ArrayList<SiteGroup>();
        lChild = new ArrayList<List<SiteListItem>>();

        adapter = new SiteExpandableAdapter(ctxActivity,
                lGroup, lChild, lvSite);
        adapter.setClick(new SiteExpandableAdapter.SiteWidgetClick() {
            @Override
            public void onShowDetail(int groupPosition, int childPosition) {
                Intent intent1 = new Intent(ctxActivity,
                        SiteDetailActivity.class);
                intent1.putExtra("code", lChild
                        .get(groupPosition).get(childPosition).getFSCode());
                // Passes the group's flag with the site code, so the detail screen knows which
                // kind of group the site came from.
                intent1.putExtra("flag", lGroup.get(groupPosition).getFlag());
                startActivity(intent1);
            }

            @Override
            public void onSearchMember(int groupPosition) {
                // Member search opens only for non-business groups; in a business group the tap
                // does nothing.
                if (!lGroup.get(groupPosition).isBusiSite()) {
                    Intent intent2 = new Intent(ctxActivity, SiteSearchMemberActivity.class);
                    startActivity(intent2);
                }
            }

            @Override
            public void onJoinSite(int groupPosition, int childPosition) {
                if (Globals.isLogin()) {
                    //保存站点名称、ID、验证模式，是否推荐站点
                    SiteListItem siteInfo = lChild.get(groupPosition).get(childPosition);
                    Intent intent = new Intent(ctxActivity, JoinsiteActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("sitecode", siteInfo.getFSCode());
                    bundle.putString("sitename", siteInfo.getFName());
                    bundle.putInt("auditmode", siteInfo.getFVerifyCode());
                    // flag is true only when FRecommCode equals 1. The raw code is also passed,
                    // and startActivityForResult is called on the activity, so the result goes to
                    // the activity rather than this fragment.
                    bundle.putBoolean("flag", siteInfo.getFRecommCode() == 1);
                    bundle.putString("showflag", siteInfo.getFJoinNeedField());
                    bundle.putInt("FRecommCode", siteInfo.getFRecommCode());
                    intent.putExtras(bundle);
                    ctxActivity.startActivityForResult(intent, 0);
                } else {
                    startActivity(new Intent(ctxActivity, LoginRegActivity.class));
                }
            }

            @Override
            public void onIgnore(String siteCode) {
                // currentTask is left unchanged, so onTaskStart shows a loading dialog only if the
                // last task was not a refresh; onTaskEnd sees the flag, clears it, reloads and
                // dismisses any dialog.
                isSiteChanged = true;
                new PostIgnoreRecSiteTask(ctxActivity, listener).execute(siteCode);
            }
        });

        lvSite.setAdapter(adapter);

        lvSite.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull refresh keeps currentTask at refresh so onTaskEnd ends the pull indicator
                // instead of dismissing a dialog.
                currentTask = TASK_REFRESH_SITE;
                getSiteTask();
            }
        });

        // Enables the long-press menu that onCreateContextMenu builds for child rows.
        registerForContextMenu(lvSite);
        //点击子项
        lvSite.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, final int childPosition, long id) {
                final SiteListItem item = lChild.get(groupPosition).get(childPosition);
                // Status 0 opens the data screen, with busi true when the type code is 3; status 3
                // is a recommended site and shows only a toast; any other status shows the site
                // description with an option to dial its link phone. Returning false lets the list
                // continue its default click handling.
                switch (item.getFStatusCode()) {
                    case 0:
                        Intent intent1 = new Intent(ctxActivity, SiteDataDetailActivity.class);
                        intent1.putExtra("FSCode", item.getFSCode());
                        intent1.putExtra("FName", item.getFName());
                        intent1.putExtra("busi", item.getFTypeCode() == 3);
                        intent1.putExtra("FBID", item.getFBID());
                        startActivity(intent1);
                        break;
                    case 3:
                        Toast.makeText(ctxActivity, R.string.recommend_site_toast, Toast.LENGTH_LONG).show();
                        break;
                    default:
                        final String fDescription = item.getFDescription();
                        AlertDialog.Builder builder = new AlertDialog.Builder(ctxActivity);
                        builder.setMessage(fDescription);
                        builder.setTitle(R.string.string_prompt);
                        builder.setPositiveButton(R.string.tel_it_immediately, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Globals.DialPhone(ctxActivity, item.getFLinkPhone());
                            }
                        });
                        builder.setNegativeButton(R.string.say_it_later, null);
                        builder.create().show();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Cancels any running refresh, allowing interruption, before starting a new one; the new task
     * reports to the shared listener.
     */
    private void getSiteTask() {
        if (null != getSiteListTask) {
            getSiteListTask.cancel(true);
        }
        getSiteListTask = new GetSiteListTask(ctxActivity, listener);
        getSiteListTask.execute();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
        int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
        int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
        // A group header gives a child position of -1 and gets no menu. Recommended rows (status
        // 3) get no delete, re-download or SMS entries; delete is hidden for built-in sites,
        // re-download is hidden for statuses 1 and 2, and SMS needs status 0 with type 2.
        if (childPos != -1) {
            final SiteListItem sInfo = lChild.get(groupPos).get(childPos);
            if (sInfo.getFStatusCode() != 3) {
                if (!sInfo.isInlaySite()) {
                    menu.add(0, MENU_SITE_DEL, 0, R.string.delete_site);
                }
                if (sInfo.getFStatusCode() != 1 && sInfo.getFStatusCode() != 2) {
                    menu.add(0, MENU_SITE_REDOWNLOAD, 0, R.string.re_download);
                }
                if (sInfo.getFStatusCode() == 0 && sInfo.getFTypeCode() == 2) {
                    menu.add(0, MENU_SMS_SEND, 0, R.string.string_short_message);
                }
            }

            // Move-to-top appears only in the first group shown, which is whichever non-empty
            // group was added first by loadSiteListViewData.
            if (groupPos == 0) {
                menu.add(0, MENU_MOVE_TOP, 0, R.string.move_top);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item
                .getMenuInfo();
        int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
        int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
        // Only child rows receive a menu, so childPos is a valid index here.
        final SiteListItem siteInfo = lChild.get(groupPos).get(childPos);
        switch (item.getItemId()) {
            case MENU_SITE_DEL:
                // Quitting a site requires confirmation; cancel only closes the dialog.
                new AlertDialog.Builder(ctxActivity)
                        .setTitle(R.string.string_prompt)
                        .setMessage(R.string.sure_delete_site)
                        .setPositiveButton(R.string.btn_sure,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Set inside the confirm handler, so onTaskStart shows the
                                        // deleting dialog for this task.
                                        currentTask = TASK_DELETE_SITE;
                                        PostQuitSiteTask quitTask = new PostQuitSiteTask();
                                        quitTask.setListener(listener);
                                        quitTask.execute(siteInfo.getFSCode(), siteInfo.getFTypeCode());

                                    }
                                })
                        .setNegativeButton(R.string.btn_cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                    }

                                }).show();

                break;
            case MENU_SITE_REDOWNLOAD:
                currentTask = TASK_REDOWNLOAD;
                GetSiteInfoTask infoTask = new GetSiteInfoTask(listener, true);
                // Boolean group-user and group-site values are sent as 1 or 0, with the site code
                // and data-right code in between.
                infoTask.execute(siteInfo.isFIsGroupUser() ? 1 : 0, siteInfo.getFSCode(),
                        siteInfo.getFDataRightCode(), siteInfo.isFIsGroupSite() ? 1 : 0);
                break;
            case MENU_SMS_SEND:
                // 发送短信
                Cursor cur = MainDbAdater.getInstance().queryAllData("PbBasePhone",
                        "FSCode='" + siteInfo.getFSCode() + "'", "");
                // sendSiteSms reads every row and closes the cursor.
                sendSiteSms(cur);
                break;
            case MENU_MOVE_TOP:
                try {
                    // The stored sort order is updated first; the in-memory row moves to index 0
                    // only when no SQLException is thrown, and the list is redrawn without
                    // reloading.
                    MainDbAdater.getInstance().updateSortField(siteInfo.getFSCode(), "");
                    lChild.get(groupPos).remove(childPos);
                    lChild.get(groupPos).add(0, siteInfo);
                    adapter.notifyDataSetChanged();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Shared by every task this fragment starts; its behaviour depends on currentTask and
     * isSiteChanged at the moment each callback runs.
     */
    private TaskBaseListener<Object> listener = new TaskBaseListener<Object>() {

        @Override
        public void onTaskStart() {
            // Delete shows a deleting dialog, re-download shows a loading dialog, and a pending
            // change shows one only when the task is not a refresh; a plain refresh relies on the
            // pull indicator.
            if (currentTask == TASK_DELETE_SITE) {
                Globals.ShowDialog(ctxActivity, R.string.delete_ing);
            } else if (currentTask == TASK_REDOWNLOAD || isSiteChanged) {
                if (currentTask != TASK_REFRESH_SITE) {
                    Globals.ShowDialog(ctxActivity, ctxActivity.getString(R.string.string_loading));
                }
            }
        }

        @Override
        public void onTaskEnd() {
            // Always redraws from the local database first, then dismisses whatever indicator
            // onTaskStart chose; the dialog path also clears isSiteChanged.
            loadSiteListViewData();
            if (currentTask == TASK_DELETE_SITE || currentTask == TASK_REDOWNLOAD || isSiteChanged) {
                isSiteChanged = false;
                Globals.DialogDismiss();
            } else {
                lvSite.onRefreshComplete();
            }
        }

        @Override
        public void onSuccess(Object t) {
        }

        @Override
        public void onPasswordError(String msg) {
            // Confirming goes to login; declining only redraws the local data.
            Globals.hintLogin(ctxActivity, new DialogListener() {

                @Override
                public void onPositive() {
                    startActivity(new Intent(ctxActivity, LoginRegActivity.class));
                }

                @Override
                public void onNegative() {
                    loadSiteListViewData();
                }

            }, msg).show();
        }

        @Override
        public void onNoWeb() {
            Toast.makeText(ctxActivity, ctxActivity.getString(R.string.string_net_err),
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFail(String msg) {
            Toast.makeText(ctxActivity, msg, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Logged in, the list is built from three queries: normal sites, industry sites (type 3) and
     * recommended sites (status 3), each limited to codes listed as FNextCode in tbGroupNext rows
     * with an empty FPreCode. In the first query AND binds tighter than OR, so site 10000 is
     * included whatever its type or status. Logged out, only sites 10000 and 4000 plus recommended
     * sites with FRecommType 2 are shown.
     */
    private void loadSiteListViewData() {
        lChild.clear();
        lGroup.clear();
        MainDbAdater dbAdater = MainDbAdater.getInstance();
        Cursor cursor;
        if (Globals.isLogin(ctxActivity)) {
            StringBuffer sql = new StringBuffer("and FSCode in(");
            sql.append("Select FNextCode from ").append("tbGroupNext")
                    .append(" where FPreCode='')");
            StringBuffer sql2 = new StringBuffer();
            sql2.append(sql).append("or FSCode ='").append("10000")
                    .append("'");
            cursor = dbAdater.queryAllData("tbJoinSite",
                    " FTypeCode <>3 and FStatusCode<>3 " + sql2.toString(),
                    " FDefault2 DESC, FStatusCode,FIsInlaySite DESC,FIsGroupSite DESC,FSCode");
            // Empty results add no group, so indexes shift: with no normal sites the industry
            // group becomes index 0. Labels read as name plus count, for example a name followed
            // by (5).
            if (null != cursor && cursor.getCount() != 0) {
                lChild.add(SiteUtil.cursorToSiteList(cursor));
                lGroup.add(new SiteGroup(ctxActivity.getString(R.string.normal_site) + "(" + cursor.getCount() + ")", 0, false));
            }
            cursor = dbAdater.queryAllData("tbJoinSite",
                    " FTypeCode=3 and FStatusCode<>3 " + sql, " FStatusCode");
            if (null != cursor && cursor.getCount() != 0) {
                lChild.add(SiteUtil.cursorToSiteList(cursor));
                lGroup.add(new SiteGroup(ctxActivity.getString(R.string.industry_site) + "(" + cursor.getCount() + ")", 0, true));
            }
            cursor = MainDbAdater.getInstance().queryAllData("tbJoinSite",
                    " FStatusCode=3 " + sql, " FSCode");
            if (null != cursor && cursor.getCount() != 0) {
                lChild.add(SiteUtil.cursorToSiteList(cursor));
                lGroup.add(new SiteGroup(ctxActivity.getString(R.string.recmmend_site) + "(" + cursor.getCount() + ")", 1));
            }
        } else {
            cursor = dbAdater.queryAllData("tbJoinSite",
                    "FSCode ='10000' or FSCode ='4000'", " FDefault2 DESC");
            if (null != cursor && cursor.getCount() != 0) {
                lChild.add(SiteUtil.cursorToSiteList(cursor));
                lGroup.add(new SiteGroup(ctxActivity.getString(R.string.normal_site) + "(" + cursor.getCount() + ")", 0, false));
            }

            cursor = dbAdater.queryAllData("tbJoinSite",
                    " FStatusCode=3 and FRecommType =2", " FSCode");
            if (null != cursor && cursor.getCount() != 0) {
                lChild.add(SiteUtil.cursorToSiteList(cursor));
                lGroup.add(new SiteGroup(ctxActivity.getString(R.string.recmmend_site) + "(" + cursor.getCount() + ")", 1));
            }
        }
        lvSite.setBackgroundResource(R.color.White);
        adapter.notifyDataSetChanged();
        // Every group is expanded after the adapter is notified, and the pull indicator is ended
        // here whichever path called this.
        int count = lGroup.size();
        for (int i = 0; i < count; i++) {
            lvSite.expandGroup(i);
        }
        lvSite.onRefreshComplete();
    }

    /**
     * 群发短信
     *
     * @param cur
     */
    public void sendSiteSms(Cursor cur) {
        // For each row, the first non-empty number among FPhone, FMPhone, FUPhone and FTPhone is
        // used. A separator is added unless the row is the cursor's last, so two rows with 111 and
        // 222 give "111, 222".
        StringBuffer buffer = new StringBuffer();
        while (cur.moveToNext()) {
            String phone = cur.getString(cur.getColumnIndex("FPhone"));
            if (phone.equals("")) {
                phone = cur.getString(cur.getColumnIndex("FMPhone"));
                if (phone.equals("")) {
                    phone = cur.getString(cur.getColumnIndex("FUPhone"));
                    if (phone.equals("")) {
                        phone = cur.getString(cur.getColumnIndex("FTPhone"));
                    }
                }
            }
            if (!phone.equals("")) {
                buffer.append(phone);
                if (cur.getPosition() != cur.getCount() - 1) {
                    buffer.append(", ");
                }
            }
        }
        cur.close();
        // If no row had any number, a toast says the site has no members instead of opening the
        // message screen.
        if (!buffer.toString().trim().equals("")) {
            Globals.SendMsg(buffer.toString(), ctxActivity);
        } else {
            Toast.makeText(ctxActivity, R.string.string_no_site_member, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the refresh task is tracked, so it is the only one cancelled here; the reference is
        // cleared so later code does not reuse it.
        if (null != getSiteListTask) {
            getSiteListTask.cancel(true);
            getSiteListTask = null;
        }
    }
}
