/*
 * Shows one customer group's details and lets the user exit the group, open the join flow, or
 * ignore a recommended group. onCreate runs initData, which fills siteInfo either from the local
 * tbJoinSite table or, for search results, from a serialized intent extra. It then runs initView,
 * which hides empty rows and picks the buttons from the caller flag, the inlay setting and the
 * joined state. Taps in onClick start PostQuitSiteTask or PostIgnoreRecSiteTask, and both report
 * to the shared mInterface listener; the isIgnore field tells that listener which task is running.
 * Tapping the avatar opens a popup with a larger copy of the picture.
 */
package com.android.KnowingLife.display.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.PostIgnoreRecSiteTask;
import com.android.KnowingLife.Task.PostQuitSiteTask;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.model.dto.AuxSearchSiteInfo;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.ShowImageView;
import com.android.KnowingLife_GR.R;

/**
 * Description 客群的详细信息展示，可退出客群
 */
public class SiteDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled in initData either from the local tbJoinSite row or from the serialized "site" extra;
     * it stays null when no local row matches the code, and the page then closes before initView.
     */
    AuxSearchSiteInfo siteInfo;
    /**
     * Which list opened the page: one of I_JOIN_SITE, I_REC_SITE or I_SEARCH_SITE, read from the
     * "flag" extra. It decides where initData reads the data from and which buttons initView
     * shows.
     */
    int flag;
    public final static int I_JOIN_SITE = 0;// 参加的客群列表调用
    public final static int I_REC_SITE = 1;// 推荐的客群列表调用
    public final static int I_SEARCH_SITE = 2;// 搜索的客群列表调用

    /**
     * Bottom bar, kept as a field so initView can hide it for sub-groups.
     */
    LinearLayout ln_bottom;
    /**
     * Group code passed to both tasks and to JoinsiteActivity; it comes from the "code" extra or,
     * for search results, from the serialized site.
     */
    String sitecode;
    /**
     * Set just before the ignore task runs and never cleared, so once it is true every later
     * mInterface callback uses the ignore texts.
     */
    boolean isIgnore = false;// 标识是否点击了忽略按钮
    /**
     * Id of the linked notice; the link to it shows only when this is non-empty. It starts empty
     * but can be set to null from the database row, so the checks test for both.
     */
    String FNID = "";
    /**
     * True only when the tbJoinSite row has a non-zero FIsInlaySite; search results keep false.
     * When true, both action buttons are hidden.
     */
    boolean IsInlaySite = false;
    /**
     * Kept as a field so the enlarged image's click listener can dismiss the popup it sits in.
     */
    PopupWindow largepop;
    /**
     * From the "isSonSite" extra, defaulting to false; when true the bottom bar is hidden.
     */
    boolean isSonSite = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.site_detail);
        initData();
        // initData leaves siteInfo null when no tbJoinSite row matches the code, so the page
        // closes here instead of letting initView dereference it.
        if (siteInfo == null) {
            finish();
            return;
        }
        initView();
    }

    /*
     * 界面初始化
     */
    private void initView() {
        // 客群名称
        TextView tv_user = (TextView) findViewById(R.id.tv_user);
        tv_user.setText(siteInfo.getFName());
        // 客群代码
        TextView tv_code = (TextView) findViewById(R.id.tv_code);
        tv_code.setText("ID:" + siteInfo.getFSCode());
        // 客群头像
        ImageView iv_icon = (ImageView) findViewById(R.id.iv_icon);
        ShowImageView show = new ShowImageView(this);
        show.setPicture(iv_icon, siteInfo.getFPhotoUrl(),
                R.drawable.icon_gruop);
        iv_icon.setOnClickListener(this);
        // 是否是群组客群
        ImageView iv_g = (ImageView) findViewById(R.id.iv_g);
        iv_g.setVisibility(siteInfo.isFIsGroupSite() ? View.VISIBLE : View.GONE);
        // 是否是经过认证的客群
        ImageView iv_v = (ImageView) findViewById(R.id.iv_v);
        iv_v.setVisibility(siteInfo.isFIsRealAudit() ? View.VISIBLE : View.GONE);
        // 客群的联系人邮箱
        LinearLayout l_linkemail = (LinearLayout) findViewById(R.id.l_linkemail);
        LinearLayout l_description = (LinearLayout) findViewById(R.id.l_description);
        LinearLayout l_creator = (LinearLayout) findViewById(R.id.l_creator);
        LinearLayout l_linkpersion = (LinearLayout) findViewById(R.id.l_linkpersion);
        LinearLayout l_linkphone = (LinearLayout) findViewById(R.id.l_linkphone);
        ln_bottom = (LinearLayout) findViewById(R.id.ln_bottom);

        TextView tv_info_creator = (TextView) findViewById(R.id.tv_info_creator);
        TextView tv_info_linkperson = (TextView) findViewById(R.id.tv_info_linkperson);
        TextView tv_info_linkemail = (TextView) findViewById(R.id.tv_info_linkemail);
        TextView tv_info_description = (TextView) findViewById(R.id.tv_info_description);
        TextView tv_info_linkphone = (TextView) findViewById(R.id.tv_info_linkphone);

        // Each optional row is hidden when its value is null or empty, so only filled-in fields
        // are shown.
        if (siteInfo.getFCreator() != null && !siteInfo.getFCreator().equals("")) {
            tv_info_creator.setText(siteInfo.getFCreator());
        } else {
            l_creator.setVisibility(View.GONE);
        }
        if (siteInfo.getFLinkPerson() != null && !siteInfo.getFLinkPerson().equals("")) {
            tv_info_linkperson.setText(siteInfo.getFLinkPerson());
        } else {
            l_linkpersion.setVisibility(View.GONE);
        }
        if (siteInfo.getFLinkEmail() != null && !siteInfo.getFLinkEmail().equals("")) {
            tv_info_linkemail.setText(siteInfo.getFLinkEmail());
        } else {
            l_linkemail.setVisibility(View.GONE);
        }

        if (siteInfo.getFDescription() != null && !siteInfo.getFDescription().equals("")) {
            tv_info_description.setText(siteInfo.getFDescription());
        } else {
            l_description.setVisibility(View.GONE);
        }


        if (siteInfo.getFLinkPhone() != null && !siteInfo.getFLinkPhone().equals("")) {
            tv_info_linkphone.setText(siteInfo.getFLinkPhone());
        } else {
            l_linkphone.setVisibility(View.GONE);
        }
        // 返回
        Button btn_back = (Button) findViewById(R.id.btn_back);
        // 退出还是加入
        Button btn_exit = (Button) findViewById(R.id.btn_exit);
        // 屏蔽按钮
        Button btn_ignore = (Button) findViewById(R.id.btn_ignore);
        btn_exit.setOnClickListener(this);
        btn_ignore.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        tv_info_linkphone.setOnClickListener(this);
        // Inlay groups get neither button. The joined list gets Exit only, the recommended list
        // gets Join plus Ignore, and a search result gets Exit or Join by its joined state. The
        // label alone does not choose the action: onClick branches on siteInfo.isFIsJoined().
        if (IsInlaySite) {// 如果是内嵌的客群，不能退出也不能加入
            btn_exit.setVisibility(View.GONE);
            btn_ignore.setVisibility(View.GONE);

        } else {
            if (flag == I_JOIN_SITE) {// 参加的客群列表调用
                btn_exit.setText(R.string.site_detail_exit);
                btn_exit.setVisibility(View.VISIBLE);
                btn_ignore.setVisibility(View.GONE);
            } else if (flag == I_REC_SITE) {// 推荐的客群列表调用
                btn_exit.setText(R.string.site_detail_join);
                btn_exit.setBackgroundResource(R.drawable.team_ignore);
                btn_exit.setVisibility(View.VISIBLE);
                btn_ignore.setVisibility(View.VISIBLE);
            } else {// 搜索的客群列表调用
                if (siteInfo.isFIsJoined()) {
                    btn_exit.setText(R.string.site_detail_exit);
                } else {
                    btn_exit.setText(R.string.site_detail_join);
                    btn_exit.setBackgroundResource(R.drawable.team_ignore);
                }
                btn_exit.setVisibility(View.VISIBLE);
                btn_ignore.setVisibility(View.GONE);
            }
        }

        TextView tv_smartMedia = (TextView) findViewById(R.id.tv_to_smartMedia);
        tv_smartMedia.setOnClickListener(this);
        if (FNID != null && !FNID.equals("")) {
            tv_smartMedia.setVisibility(View.VISIBLE);
        } else {
            tv_smartMedia.setVisibility(View.GONE);
        }
        if (isSonSite) {
            ln_bottom.setVisibility(View.GONE);
        }
    }

    /*
     * 初始化数据
     */
    private void initData() {
        isSonSite = getIntent().getBooleanExtra("isSonSite", false);
        // A missing extra yields 0, which is I_JOIN_SITE, so the local table is read.
        flag = getIntent().getIntExtra("flag", 0);
        if (flag != I_SEARCH_SITE) {
            sitecode = getIntent().getStringExtra("code");
            // The code is quoted with sqlEscapeString before it goes into the WHERE clause.
            // String.valueOf turns a null code into the text null, which simply matches no row.
            Cursor cursor = MainDbAdater.getInstance().queryAllData(
                    "tbJoinSite", " FSCode=" + DatabaseUtils.sqlEscapeString(String.valueOf(sitecode)) + " ",
                    " FSCode");
            if (cursor != null) {
                // Only the first matching row is read.
                if (cursor.moveToNext()) {
                    siteInfo = new AuxSearchSiteInfo();
                    siteInfo.setFSCode(cursor.getString(cursor
                            .getColumnIndex("FSCode")));
                    siteInfo.setFName(cursor.getString(cursor
                            .getColumnIndex("FName")));
                    siteInfo.setFTypeCode(cursor.getInt(cursor.getColumnIndex("FTypeCode")));
                    siteInfo.setFPhotoUrl(cursor.getString(cursor
                            .getColumnIndex("FPhotoUrl")));
                    siteInfo.setFCreator(cursor.getString(cursor
                            .getColumnIndex("FCreator")));
                    siteInfo.setFDescription(cursor.getString(cursor
                            .getColumnIndex("FDescription")));
                    siteInfo.setFIsGroupSite(cursor.getInt(cursor
                            .getColumnIndex("FIsGroupSite")) == 1);
                    siteInfo.setFIsRealAudit(cursor.getInt(cursor
                            .getColumnIndex("FIsRealAudit")) == 1);
                    siteInfo.setFLinkPhone(cursor.getString(cursor
                            .getColumnIndex("FLinkPhone")));
                    siteInfo.setFLinkPerson(cursor.getString(cursor
                            .getColumnIndex("FLinkPerson")));
                    siteInfo.setFLinkEmail(cursor.getString(cursor
                            .getColumnIndex("FLinkEmail")));
                    // Status code 3 counts as not joined; every other status counts as joined.
                    siteInfo.setFIsJoined(cursor.getInt(cursor
                            .getColumnIndex("FStatusCode")) != 3);
                    siteInfo.setFVerifyCode(cursor.getInt(cursor
                            .getColumnIndex("FVerifyCode")));

                    // An FRecommCode of 1 is stored as permission to join by phone verification,
                    // and it is later passed to JoinsiteActivity as the "flag" boolean.
                    siteInfo.setFIsAllowPhoneVerifyJoin(cursor.getInt(cursor.getColumnIndex("FRecommCode")) == 1);
                    siteInfo.setFJoinNeedField(cursor.getString(cursor.getColumnIndex("FJoinNeedField")));
                    FNID = cursor.getString(cursor.getColumnIndex("FNID"));
                    IsInlaySite = cursor.getInt(cursor.getColumnIndex("FIsInlaySite")) != 0;
                }
                // Closed whether or not a row was found.
                cursor.close();
            }
        } else {
            // Search results carry the whole object, so FNID comes from it and IsInlaySite keeps
            // its default of false.
            siteInfo = (AuxSearchSiteInfo) getIntent().getSerializableExtra(
                    "site");
            sitecode = siteInfo.getFSCode();
            FNID = siteInfo.getFNID();
        }

    }

    @Override
    protected int getLayoutId() {
        // The layout is set in onCreate through setContentView rather than through this value.
        return -1;
    }

    // 处理界面按钮事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_icon:
                showLargeIMG();
                break;
            case R.id.btn_exit:
                // When the user is not logged in, this button only opens LoginRegActivity.
                if (Globals.isLogin()) {
                    if (siteInfo.isFIsJoined()) {
                        AlertDialog.Builder build = new AlertDialog.Builder(this);
                        build.setTitle(R.string.string_prompt)
                                .setMessage(R.string.string_sure_exit_site)
                                .setPositiveButton(R.string.btn_ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // The quit request runs only after the user
                                                // confirms. The task gets the code and the group's
                                                // type code, and its callbacks go to mInterface.
                                                PostQuitSiteTask pqst = new PostQuitSiteTask();
                                                pqst.setListener(mInterface);
                                                pqst.execute(sitecode, siteInfo.getFTypeCode());
                                            }
                                        }).setNegativeButton(R.string.btn_cancel, null);
                        AlertDialog ad = build.create();
                        ad.show();

                    } else {
                        // Not joined: the join form receives the code, name, audit mode,
                        // phone-verify permission and required-field string under these keys.
                        Intent it = new Intent(this, JoinsiteActivity.class);
                        Bundle bd = new Bundle();
                        bd.putString("sitecode", sitecode);
                        bd.putString("sitename", siteInfo.getFName());
                        bd.putInt("auditmode", siteInfo.getFVerifyCode());
                        bd.putBoolean("flag", siteInfo.isFIsAllowPhoneVerifyJoin());
                        bd.putString("showflag", siteInfo.getFJoinNeedField());
                        it.putExtras(bd);
                        startActivity(it);
                    }
                } else {
                    startActivity(new Intent(this, LoginRegActivity.class));
                }

                break;
            case R.id.tv_info_linkphone:
                Globals.DialPhone(this, siteInfo.getFLinkPhone());
                break;
            case R.id.tv_to_smartMedia:
                Intent it = new Intent(this, NoticeDetailActivity.class);
                it.putExtra("id", FNID);
                it.putExtra("collect", false);
                startActivity(it);
                break;
            case R.id.btn_ignore:
                // Must be set before execute so that mInterface shows the ignore texts from
                // onTaskStart onward.
                isIgnore = true;
                PostIgnoreRecSiteTask task = new PostIgnoreRecSiteTask(this,
                        mInterface);
                task.execute(sitecode);
                break;
            default:
                break;
        }
    }

    /*
     * 创建点击大图的动作，会弹出大图供用户查看
     */
    private void showLargeIMG() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The popup frame is a square of 4/5 of the screen width; for example, a 1080 px wide
        // screen gives an 864 by 864 px frame.
        int screenWidth = dm.widthPixels;

        LinearLayout ln = new LinearLayout(this);
        LinearLayout.LayoutParams ln_params = new LinearLayout.LayoutParams(
                screenWidth * 4 / 5, screenWidth * 4 / 5);
        ln_params.setMargins(10, 10, 10, 10);
        ln.setBackgroundResource(R.color.transparent_gray);
        ImageView iv = new ImageView(this);
        LinearLayout.LayoutParams iv_params = new LinearLayout.LayoutParams(
                screenWidth - 50, LayoutParams.WRAP_CONTENT);
        iv.setLayoutParams(iv_params);
        ShowImageView show = new ShowImageView(this);
        show.setPicture(iv, siteInfo.getFPhotoUrl(), R.drawable.icon_gruop);
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                largepop.dismiss();
            }
        });
        // Passing ln_params here makes them the image's layout parameters in place of iv_params,
        // so the picture fills the square with 10 px margins.
        ln.addView(iv, ln_params);
        largepop = new PopupWindow(ln, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        // A background drawable lets touches outside the focusable popup dismiss it, and tapping
        // the image also closes it through largepop.
        largepop.setBackgroundDrawable(new BitmapDrawable());
        largepop.setOutsideTouchable(true);
        largepop.showAtLocation(ln, Gravity.CENTER, 0, 0);
    }

    /**
     * Shared by the quit and ignore tasks, with isIgnore choosing the waiting and success texts.
     * Success of either task closes the page, while a network error or a failure only shows a
     * toast and leaves the page open.
     */
    private TaskBaseListener<Object> mInterface = new TaskBaseListener<Object>() {

        @Override
        public void onTaskStart() {
            if (isIgnore) {
                showDialogByStr(getString(R.string.string_waiting));
            } else {
                showDialogByStr(getString(R.string.string_unbinding));
            }
        }

        @Override
        public void onSuccess(Object result) {
            if (isIgnore) {
                Toast.makeText(SiteDetailActivity.this,
                        R.string.string_tips_d, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(SiteDetailActivity.this, R.string.string_exited,
                        Toast.LENGTH_SHORT).show();
            }
            finish();
        }

        @Override
        public void onPasswordError(String e) {
        }

        @Override
        public void onNoWeb() {
            Toast.makeText(SiteDetailActivity.this, R.string.string_net_err,
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFail(String msg) {
            Toast.makeText(SiteDetailActivity.this, msg, Toast.LENGTH_SHORT)
                    .show();
        }

        @Override
        public void onTaskEnd() {
            // Closes the waiting dialog opened in onTaskStart, whatever the outcome.
            dimissDialog();
        }

    };
}
