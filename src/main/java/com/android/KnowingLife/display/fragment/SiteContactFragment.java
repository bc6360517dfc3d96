/*
 * Swaps a container between a site list child fragment and a local contact child fragment, toggled
 * by a switch button, and offers an add-site button that opens the add screen when logged in or
 * the login screen otherwise. The field currentViewFlag decides which child is placed into the
 * container on resume, on each toggle, and after CopyInlaySiteTask finishes. When the view is
 * created, a stored preference decides whether that task runs; its start and end callbacks show
 * and dismiss a progress dialog.
 */
package com.android.KnowingLife.display.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.KnowingLife.Task.CopyInlaySiteTask;
import com.android.KnowingLife.display.activity.AddSiteActivity;
import com.android.KnowingLife.display.activity.LoginRegActivity;
import com.android.KnowingLife.model.interfaces.TaskStartAndEnd;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.LogUtil;
import com.android.KnowingLife_GR.R;

public class SiteContactFragment extends BaseFragment implements View.OnClickListener {
    private Button btnSwitch;
    private TextView tvTitle;
    private ImageButton ibAddSite;

    /**
     * Selects the child view: 0 shows SiteListFragment, any other value shows
     * LocalContactFragment; only 0 and 1 are ever assigned here.
     */
    private int currentViewFlag = 0;

    public SiteContactFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Captured before onCreateView, which needs the activity for preferences, dialogs and
        // intents.
        ctxActivity = this.getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.site_contact_main_layout, container, false);

        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        btnSwitch = (Button) view.findViewById(R.id.btn_switch);
        btnSwitch.setOnClickListener(this);

        ibAddSite = (ImageButton) view.findViewById(R.id.ib_add_site);
        ibAddSite.setOnClickListener(this);

        // When the key is absent, the default of true makes the site copy run.
        mSharedPreferences = ctxActivity.getSharedPreferences("StoreVersion",
                Context.MODE_PRIVATE);
        if (mSharedPreferences.getBoolean("IsUpdateMainDatabase", true)) {
            initSite();
        }

        return view;

    }

    @Override
    public void onResume() {
        super.onResume();

        // replace keeps a single child in the container; because a new instance is built each
        // time, the child's state is not carried over between resumes.
        FragmentTransaction ft = this.getFragmentManager().beginTransaction();
        ft.replace(R.id.site_contact, getCurrentFranment(currentViewFlag));
        ft.commit();
    }

    /**
     * Every call builds a fresh child, so each replace reloads that child's data from scratch.
     */
    private Fragment getCurrentFranment(int index) {
        return index == 0 ? new SiteListFragment() : new LocalContactFragment();
    }

    /**
     * When contacts are shown, an empty or missing static list or adapter in LocalContactFragment
     * triggers the init prompt. The button is labelled with the other view and the title with the
     * current one, and adding a site is offered only on the sites view.
     */
    private void switchTitle(int flag) {
        if (currentViewFlag == 1) {
            if (null == LocalContactFragment.listContactBean || LocalContactFragment.listContactBean.size() == 0 ||
                    null == LocalContactFragment.adpContact || LocalContactFragment.adpContact.getCount() == 0) {
                showDialogByStr(getResources().getString(R.string.init_contact));
            }
            ibAddSite.setVisibility(View.GONE);
            btnSwitch.setText(R.string.title_sites);
            tvTitle.setText(R.string.menu_site);
        } else {
            btnSwitch.setText(R.string.menu_site);
            tvTitle.setText(R.string.title_sites);
            ibAddSite.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_switch:
                // Toggles 0 and 1; the flag must change before switchTitle and the replace so that
                // labels and child match the new view.
                currentViewFlag = currentViewFlag == 0 ? 1 : 0;
                switchTitle(currentViewFlag);

                getFragmentManager().beginTransaction()
                        .replace(R.id.site_contact, getCurrentFranment(currentViewFlag))
                        .commit();
            break;
            case R.id.ib_add_site:
                if (Globals.isLogin(ctxActivity)) {
                    Intent addintent = new Intent(ctxActivity, AddSiteActivity.class);
                    startActivity(addintent);
                } else {
                    Intent intentlogin = new Intent(ctxActivity, LoginRegActivity.class);
                    startActivity(intentlogin);
                }
            break;
        }
    }


    private void initSite() {
        LogUtil.i(SiteContactFragment.class, "initSite");

        new CopyInlaySiteTask(ctxActivity, new TaskStartAndEnd<Object>() {
            @Override
            public void onStart() {
                Globals.ShowDialog(ctxActivity, getString(R.string.string_tips_c));
            }

            @Override
            public void onEnd(Object o) {
                Globals.DialogDismiss();
                // the list was read while the copy ran: read it again
                if (isAdded()) {
                    // The isAdded guard avoids using a fragment manager after detachment, and
                    // commitAllowingStateLoss lets the replace go through even if the host state
                    // was already saved when the task ends.
                    getFragmentManager().beginTransaction()
                            .replace(R.id.site_contact, getCurrentFranment(currentViewFlag)).commitAllowingStateLoss();
                }
            }
        }).execute();
    }

}
