/*
 * Shows a paged list of either the user's own articles or their collected items, chosen by the
 * "isArticle" intent extra. Pull-to-refresh and load-more both go through loadData, which starts
 * an async task with a page size and a paging cursor: the last row's publish time for articles, or
 * the server-supplied lastGetTime for collections. Both tasks report to the shared mInterface
 * listener. It replaces or appends rows in noticeRows, the same list the adapter renders, and
 * onTaskEnd then redraws the view. With no network, a first load falls back to a cached JSON copy
 * on external storage.
 */
package com.android.KnowingLife.display.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.GetMyArticleTask;
import com.android.KnowingLife.Task.GetMyCollectionTask;
import com.android.KnowingLife.display.adapter.NoticeContentListAdapter;
import com.android.KnowingLife.display.widget.CustomScrollView;
import com.android.KnowingLife.display.widget.MyListView;
import com.android.KnowingLife.model.dto.AuxNoticeRow;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.CacheFileUtil;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife_GR.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的资讯
 */
public class MyArticleActivity extends BaseActivity implements OnItemClickListener {

    boolean isMyArticle;
    /**
     * This same instance is handed to the adapter in initView, so it must be mutated in place and
     * never reassigned, or the list would stop reflecting new rows.
     */
    ArrayList<AuxNoticeRow> noticeRows = null;
    NoticeContentListAdapter adapter;
    MyListView list;
    private CustomScrollView sc_view;
    TextView tvNoDataOrErr;
    GetMyArticleTask task_article = null;
    GetMyCollectionTask task_collect = null;
    /**
     * Paging cursor for collections only, taken from the server result's msg; articles page by the
     * last row's FPubTime instead.
     */
    String lastGetTime;
    /**
     * Doubles as the "more available" test: a result of exactly this many rows keeps load-more
     * enabled.
     */
    int iPageSize = 20;
    /**
     * True means the next load starts over and replaces the list; every success or offline result
     * sets it back to false.
     */
    boolean isFirst = true;
    int type_collect = 1;

    @Override
    protected int getLayoutId() {
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_article_layout);
        // Order matters: initView needs isMyArticle for the title and the noticeRows list for the
        // adapter, and loadData's listener later touches views that initView looks up.
        initData();
        initView();
        loadData();
    }

    private void initData() {
        isMyArticle = getIntent().getBooleanExtra("isArticle", false);
        noticeRows = new ArrayList<AuxNoticeRow>();
    }


    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        if (isMyArticle) {
            tv_title.setText(R.string.articles);
        } else {
            tv_title.setText(R.string.collects);
        }
        tvNoDataOrErr = (TextView) findViewById(R.id.tv_nodata_or_err);
        Button btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list = (MyListView) findViewById(R.id.list);
        adapter = new NoticeContentListAdapter(this, noticeRows, true,
                isMyArticle, list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        sc_view = (CustomScrollView) findViewById(R.id.sc_view);
        sc_view.onRefreshFirst();
        sc_view.setOnRefreshListener(new CustomScrollView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh restarts from the first page, so the cursor sent in loadData becomes
                // "".
                isFirst = true;
                loadData();
            }
        });
        sc_view.setOnLoadListener(new CustomScrollView.OnLoadListener() {

            @Override
            public void onLoad() {
                isFirst = false;
                loadData();
            }
        });
    }

    /**
     * Cancels any running task of the same kind first so an older request cannot append out of
     * order. Example: with 40 article rows loaded, load-more sends ("20", FPubTime of row 39). A
     * first load sends ("20", ""), as does load-more on an empty list.
     */
    private void loadData() {
        if (isMyArticle) {
            if (task_article != null) {
                task_article.cancel(true);
            }
            task_article = new GetMyArticleTask(this, mInterface);
            task_article.execute(iPageSize + "",
                    isFirst ? "" : noticeRows.size() > 0 ? noticeRows
                            .get(noticeRows.size() - 1).getFPubTime() : "");
        } else {
            if (task_collect != null) {
                task_collect.cancel(true);
            }
            task_collect = new GetMyCollectionTask(this, mInterface,
                    type_collect);
            task_collect
                    .execute(iPageSize + "", isFirst ? "" : lastGetTime);
        }
    }

    /**
     * 任务结束时调用此方法，刷新界面
     */
    private void refreshView(int size) {
        showOrHideLoadMore(size);
        adapter.notifyDataSetChanged();
        resetScrollView();
    }

    /**
     * size carries the row count of the latest success from onSuccess to onTaskEnd. It is reset to
     * 0 there, so a failed or offline load hides load-more.
     */
    TaskBaseListener<WebResult<List<AuxNoticeRow>>> mInterface = new TaskBaseListener<WebResult<List<AuxNoticeRow>>>() {
        int size = 0;
        @Override
        public void onTaskStart() {
            // Only a first load or refresh shows the blocking dialog; load-more relies on the
            // scroll view's own indicator.
            if (isFirst) {
                showDialogByStr(getString(R.string.loading));
            }
        }

        @Override
        public void onTaskEnd() {
            dimissDialog();
            refreshView(size);
            size = 0;
        }

        @Override
        public void onFail(String message) {
            Toast.makeText(MyArticleActivity.this, message, Toast.LENGTH_SHORT)
                    .show();
        }

        @Override
        public void onNoWeb() {
            Toast.makeText(MyArticleActivity.this,
                    R.string.string_net_err, Toast.LENGTH_LONG).show();
            // Offline fallback: only a first load reads the on-disk copy, and its rows replace
            // the current list.
            if (isFirst) {
                String filename;
                if (isMyArticle) {
                    filename = Environment.getExternalStorageDirectory() + "/Android/data/com.android.KnowingLife/personal/myarticle.cache";
                } else {
                    // Each collection type has its own cache file, so type 1 reads
                    // myCollection/1.cache, where GetMyCollectionTask writes it.
                    filename = Environment.getExternalStorageDirectory() + "/Android/data/com.android.KnowingLife/personal/myCollection/"
                            + type_collect + ".cache";
                }
                String data = CacheFileUtil.readFile(filename);
                if (data != null && !data.equals("")) {
                    WebResult<List<AuxNoticeRow>> members = (WebResult<List<AuxNoticeRow>>) JsonUtil
                            .json2Any(
                                    data,
                                    new TypeToken<WebResult<List<AuxNoticeRow>>>() {
                                    }.getType());
                    if (members.isSuccess()) {
                        if (members.getContent() != null) {
                            noticeRows.clear();
                            noticeRows.addAll(members.getContent());
                        }
                    }
                }
            }
            // A cached first page counts as loaded, so a later load-more will send a cursor rather
            // than restart.
            isFirst = false;
        }

        @Override
        public void onPasswordError(String message) {
            Globals.hintLogin(MyArticleActivity.this, null, message).show();
        }

        @Override
        public void onSuccess(WebResult<List<AuxNoticeRow>> members) {
            // A refresh drops old rows before adding the new page; a load-more just appends.
            if (isFirst) {
                noticeRows.clear();
            }
            if (members.getContent() != null) {
                noticeRows.addAll(members.getContent());
                size = members.getContent().size();
            }
            // A null msg on load-more keeps the previous cursor, while on a refresh it clears the
            // cursor to "".
            if (!isMyArticle) {
                if (members.getMsg() != null) {
                    lastGetTime = members.getMsg();
                } else if (isFirst) {
                    lastGetTime = "";
                }
            }
            isFirst = false;
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position indexes noticeRows directly; rows without an FNID are not opened.
        if (noticeRows.get(position) != null
                && noticeRows.get(position).getFNID() != null) {
            Intent intent = new Intent(this, NoticeDetailActivity.class);
            intent.putExtra("id", noticeRows.get(position).getFNID());
            intent.putExtra("comment", true);
            // The detail screen gets collect=true only when this list shows collections.
            if (isMyArticle) {
                intent.putExtra("collect", false);
            } else {
                intent.putExtra("collect", true);
            }
            startActivity(intent);
        }
    }

    private void showOrHideLoadMore(int size) {
        // Example: 20 rows returned enables more; 7 rows, or 0 after a failure, disables it.
        if (size == iPageSize) {
            sc_view.setHaveMore(true);
        } else {
            sc_view.setHaveMore(false);
        }
    }

    /**
     * Both indicators are completed because the same callback path serves refresh and load-more;
     * the empty-state text shows whenever no rows remain.
     */
    private void resetScrollView() {
        sc_view.onRefreshComplete();
        sc_view.onLoadComplete();
        if (noticeRows.size() == 0) {
            tvNoDataOrErr.setVisibility(View.VISIBLE);
        } else {
            tvNoDataOrErr.setVisibility(View.GONE);
        }
    }

}
