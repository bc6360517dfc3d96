/*
 * Runs a filtered company search and shows the results as a list. onCreate copies the filter ids
 * and the search word from the launching intent. initData then queries MainDbAdater on a worker
 * thread while a loading dialog shows. The worker stores the Cursor in a field and posts MSG_SUC
 * or MSG_NULL to the handler, which hides the dialog and either binds the list or shows the
 * empty-data text. A tapped row opens IndustMemDetailActivity with that row's FMID, and the cursor
 * is closed in onDestroy.
 */
package com.android.KnowingLife.display.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.display.adapter.SubBusiBookAdapter;
import com.android.KnowingLife_GR.R;

@SuppressLint("HandlerLeak")
public class IndustrySearchCompanyActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Message codes from the query thread: MSG_SUC when the cursor has at least one row, MSG_NULL
     * when it is null or empty.
     */
    private static final int MSG_SUC = 0;
    private static final int MSG_NULL = 1;
    private ImageButton ibBack;
    private ListView lvCompaney;
    private TextView tvNullData;
    private String sCityId = "";
    private String sJobId = "";
    private String sBrandId = "";
    private String sSaleId = "";
    private String sCountryId = "";
    /**
     * Result set shared by the worker thread, the handler, onItemClick and onDestroy; the adapter
     * and the item clicks read rows from it, so it stays open until onDestroy.
     */
    private Cursor cursor;
    private SubBusiBookAdapter adapter;
    private String sSiteCode = "";
    private String sSearchword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_site_list_layout);

        // For a missing key, getString returns null, which overwrites that field's empty-string
        // default.
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            sCityId = extras.getString("city");
            sCountryId = extras.getString("country");
            sJobId = extras.getString("job");
            sBrandId = extras.getString("brand");
            sSaleId = extras.getString("sale");
            sSiteCode = extras.getString("sitecode");
            sSearchword = extras.getString("searchword");
        }
        // initView must run first, because the handler uses lvCompaney and tvNullData once the
        // query finishes.
        initView();
        initData();
    }

    private void initView() {
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        lvCompaney = (ListView) findViewById(R.id.lv_company);
        tvNullData = (TextView) findViewById(R.id.tv_null_data);

        ibBack.setOnClickListener(this);
    }

    private void initData() {
        showDialogByRes(R.string.string_loading);
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The database query runs off the main thread; its result reaches the views only
                // through a handler message.
                cursor = MainDbAdater.getInstance().getSearchDataForCondition(
                        sSiteCode, sCityId, sCountryId, sJobId, sBrandId,
                        sSaleId, sSearchword);
                if (cursor != null && cursor.getCount() > 0) {
                    handler.sendEmptyMessage(MSG_SUC);
                } else {
                    handler.sendEmptyMessage(MSG_NULL);
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * The handler is created with the activity on the main thread, so handleMessage runs there and
     * may touch the views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dimissDialog();
            switch (msg.what) {
                case MSG_SUC:
                    lvCompaney.setVisibility(View.VISIBLE);
                    tvNullData.setVisibility(View.GONE);
                    adapter = new SubBusiBookAdapter(IndustrySearchCompanyActivity.this, cursor, lvCompaney);
                    lvCompaney.setAdapter(adapter);
                    lvCompaney.setOnItemClickListener(IndustrySearchCompanyActivity.this);
                    break;

                case MSG_NULL:
                    tvNullData.setVisibility(View.VISIBLE);
                    lvCompaney.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Returns -1; onCreate sets the layout itself with setContentView.
     */
    @Override
    protected int getLayoutId() {
        return -1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The position comes from the list built on this same cursor; if moveToPosition fails,
        // nothing opens.
        if (cursor.moveToPosition(arg2)) {
            Intent intent = new Intent(IndustrySearchCompanyActivity.this,
                    IndustMemDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("FMID", cursor.getString(cursor.getColumnIndex("FMID")));
            bundle.putString("sitecode", sSiteCode);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
