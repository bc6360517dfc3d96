/*
 * Shows the signed-in user's messages in three tabs, fetching them page by page over the network
 * and falling back to a cached file when offline. Each tab's type code is both the value passed to
 * GetMyMessageTask and the index of its list in data_list. refreshData starts a task that asks for
 * the next page after the last loaded message, and mInterface appends results to that list.
 * setVisible then rebuilds the list view and the "more" footer from the current type's list.
 * Switching tabs fetches only while a type's list is still empty; otherwise it shows what is
 * already loaded.
 */
package com.android.KnowingLife.display.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.GetMyMessageTask;
import com.android.KnowingLife.display.adapter.MyMsgAdapter;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.model.dto.AuxMyMessage;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.CacheFileUtil;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife_GR.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class MyMsgActivity extends BaseActivity implements View.OnClickListener{

	private ListView list;
	ViewStub v_stub;
	private MyMsgAdapter adapter;
	private TextView tvNoDataOrErr;
	private int currentType = 1;
	/**
	 * Loaded messages are kept per type for the life of the activity, so going back to a tab shows
	 * its earlier pages again without a new request.
	 */
	private ArrayList<AuxMyMessage> msg_sys = new ArrayList<AuxMyMessage>();
	private ArrayList<AuxMyMessage> msg_sms = new ArrayList<AuxMyMessage>();
	private ArrayList<AuxMyMessage> msg_push = new ArrayList<AuxMyMessage>();
	/**
	 * Indexed by type code: slots 1, 3 and 4 hold the lists, and slots 0 and 2 are null
	 * placeholders that keep the indexes aligned with the codes.
	 */
	List<ArrayList<AuxMyMessage>> data_list = new ArrayList<ArrayList<AuxMyMessage>>();
	/**
	 * Only the list handed to the adapter; setVisible points it at data_list's entry for the
	 * current type.
	 */
	private ArrayList<AuxMyMessage> msg_public = new ArrayList<AuxMyMessage>();  /** 创建一个ArrayList数组 **/
	View view_more;
	private GetMyMessageTask task = null;
	private int iPageSize = 20;/** 定义默认动态每页显示条数 **/
	/**
	 * Each of the three per-type flags starts true and is cleared after the first success or
	 * no-network event for its type, so the cache file is read at most once per type.
	 */
	boolean isFirst_sys = true;/** 确认接口失效情况下是否第一次获取数据 **/
	boolean isFirst_sms= true;/** 确认接口失效情况下是否第一次获取数据 **/
	boolean isFirst_push = true;/** 确认接口失效情况下是否第一次获取数据 **/
	/**
	 * Scratch copy of the current type's flag, set in onNoWeb before it decides whether to read
	 * the cache.
	 */
	boolean isFirst = true; /** 确认接口失效情况下是否第一次获取数据 **/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_msg_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.i_title);
		// The order of these adds fixes the type-to-list mapping: index 1 is msg_push, 3 is
		// msg_sms and 4 is msg_sys.
		data_list.add(null);
		data_list.add(msg_push);
		data_list.add(null);
		data_list.add(msg_sms);
		data_list.add(msg_sys);
		// A missing extra falls back to type 1.
		currentType = this.getIntent().getIntExtra("type", 1);
		initView();
		refreshData(); /** 刚进入系统时获取固定条数的数据 **/
	}

	/**
	 * 页面初始化
	 */
	private void initView() {
		v_stub = (ViewStub) findViewById(R.id.v_stub); /** 获取ViewStub对象 **/
		v_stub.inflate(); /** 加载ViewStub对象 **/
		((TextView)findViewById(R.id.title)).setText(R.string.my_msg); /** 为Textview赋值，设置页面标题 **/
		Button btnBack = (Button)findViewById(R.id.btn_back); /** 为Button赋值，设置返回键 **/
		btnBack.setVisibility(View.VISIBLE); /** 将btnBack设为可见 **/
		btnBack.setOnClickListener(this); 
		Button btnRefresh = (Button)findViewById(R.id.title_btn); /** 为Button赋值，设置刷新键 **/
		btnRefresh.setOnClickListener(this);
		btnRefresh.setVisibility(View.VISIBLE);/** 将btnRefresh.设为可见 **/
		// The footer is inflated once and added to or removed from the ListView by setVisible;
		// tapping it loads the next page for the current type.
		view_more = getLayoutInflater().inflate(R.layout.btn_more, null);/** 获取底部加载更多页面 **/
		view_more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				refreshData(); /** 调用刷新数据方法 **/
			}
		});
		tvNoDataOrErr = (TextView)findViewById(R.id.tv_nodata_or_err); /** 获取当无数据或获取数据失败的时候提示信息TextView **/
		/** 获取ListView并设置item的点击事件 **/
		list = (ListView)findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String fRelID = "";
				// The item is read from the current type's list at the clicked position; a missing
				// relation ID leaves fRelID as "", and then no detail screen opens.
				if (data_list.get(currentType).get(position) != null && data_list.get(currentType).get(position).getFRelID()!=null) {
					fRelID = data_list.get(currentType).get(position).getFRelID();
				} 
				if (!fRelID.equals("")) { /** 判断关联ID是否为空，不为空跳转到消息详情页面 **/
					Intent intent = new Intent(MyMsgActivity.this,NoticeDetailActivity.class);/** 绑定NoticeDetailActivity类 **/
					intent.putExtra("id", fRelID); /** intent存值 **/
					startActivity(intent);
				}
			}
		});
		// Starts on msg_public, which is empty at this point; setVisible replaces this adapter
		// once data arrives.
		adapter = new MyMsgAdapter(MyMsgActivity.this, msg_public,currentType);/** 创建MyMsgAdapter对象 **/
		list.setAdapter(adapter);/** 列表填充adapter **/
		RadioGroup rg_top = (RadioGroup) findViewById(R.id.rg_top);/** 创建单选按钮组 **/
		rg_top.setOnCheckedChangeListener(rgTopChange);/** 绑定单选按钮改变事件 **/
		// The listener is set before check, so a selection change made here runs rgTopChange with
		// the same currentType.
		switch (currentType) {/** 根据currentType选中对应的单选按钮 **/
		case 1:
			rg_top.check(R.id.rb_system);
			break;
		case 3:
			rg_top.check(R.id.rb_sms);
			break;
		case 4:
			rg_top.check(R.id.rb_push_msg);
			break;
		}
	}

	/**
	 * 刷新动态加载动态数据
	 */
	private void refreshData() {
		/** 判断task是否为空，不为空cancel掉 **/
		if (task != null) {  
			task.cancel(true);
		}
		// Cancelling the previous task first keeps two requests from appending pages to the lists
		// at the same time.
		task = new GetMyMessageTask(this, mInterface, currentType);/** 创建GetMyMessageTask对象 **/
		/** 取当前类型最后一条消息的时间 **/
		String lastTime = "";
		// The last loaded message's time is the paging cursor, e.g. with 20 messages loaded the
		// 20th one's time asks for the next page; an empty list sends "" and so asks for the first
		// page.
		if(data_list.get(currentType).size()!=0){
			lastTime = data_list.get(currentType).get(data_list.get(currentType).size()-1).getFTime();
		}
		/** task执行，传递参数为每页显示条数和最后一条消息的时间 **/
		task.execute(new String[] { iPageSize + "" , lastTime});
	}

	/**
	 * 根据当前类型的数据刷新列表显示
	 */
	private void setVisible() {
			msg_public = data_list.get(currentType);
			/** 判断是否已经加载完全部的固定条数的数据，如果有底部显示更多按钮 **/
			if (msg_public.size()>0&&(msg_public.size() % iPageSize == 0)) {
				if (WebData.getInstance().isNetworkAvailable()&&list.getFooterViewsCount() == 0) { /** 判断是否可联网并且底部是否显示了更多按钮 **/
					list.addFooterView(view_more);/** 没有显示则显示当前View **/
				}
			} else {
				if (list.getFooterViewsCount() > 0) {
					list.removeFooterView(view_more); /** 显示了则隐藏当前View **/
				}
			}
			/** 没有数据时显示提示信息 **/
			if (msg_public.size() == 0){
				tvNoDataOrErr.setVisibility(View.VISIBLE);
				tvNoDataOrErr.setGravity(Gravity.CENTER);
				tvNoDataOrErr.setText(R.string.string_no_data);
			}else{
				tvNoDataOrErr.setVisibility(View.GONE);
			}
		// A new adapter is built each time because msg_public may now point at another type's
		// list.
		adapter = new MyMsgAdapter(this, msg_public,currentType);/** 列表填充adapter **/
		list.setAdapter(adapter);
		v_stub.setVisibility(View.GONE);/** 加载完数据把progress隐藏 **/
	}

	/**
	 * 控件点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: /** 返回页面 **/
			finish();
			break;
		case R.id.title_btn: /** 清空现有的页面的内容，重新刷新页面 **/
			if (WebData.getInstance().isNetworkAvailable()) {
				// Clearing the list makes refreshData send an empty cursor, so the reload starts
				// again from the first page; offline, the list is kept and only a toast is shown.
				if(data_list.get(currentType).size()>0){
				data_list.get(currentType).clear();
				if (list.getFooterViewsCount() > 0) {
					list.removeFooterView(view_more);
				}
				}
				refreshData();
			} else {
				showToastLong(R.string.string_connect_fail);
			}
			break;
		}
	}

	/**
	 * 修改单选按钮内容后的点击事件
	 */
	private RadioGroup.OnCheckedChangeListener 	rgTopChange = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_system:
				currentType = 1;
				break;
			case R.id.rb_sms:
				currentType = 3;
				break;
			case R.id.rb_push_msg:
				currentType = 4;
				break;
			}
			// An empty list means this type has not loaded yet; otherwise any task still running
			// for the previous type is cancelled, since its callbacks append to data_list by the
			// current type.
			if(data_list.get(currentType).size()==0){
				refreshData();
			}else{
				if (task != null) {
					task.cancel(true);
				}
				setVisible();
			}
		}
	};

	private TaskBaseListener<List<AuxMyMessage>> mInterface = new TaskBaseListener<List<AuxMyMessage>>() {
		public void onTaskStart() {/** 开始获取数据 **/
			// Points msg_public at a fresh list, so the current type's loaded list is kept and
			// results are appended to it.
			msg_public = new ArrayList<AuxMyMessage>(); /** 移除msg_public数组的值，重新加载数据；**/
			adapter.notifyDataSetChanged();/** 通知适配器list、datas已经改变 **/
			v_stub.setVisibility(View.VISIBLE);/** 数据加载过程ViewStub控件可见 **/
		}

		public void onTaskEnd() {/** 数据获取完成 **/
			MyMsgActivity.this.setVisible();
		}

		@Override
		/** 获取数据成功 **/
		public void onSuccess(List<AuxMyMessage> datas) {
			if (datas != null) {/** 获取的数据不为空的时候，添加进当前类型的数据列表 **/
				// Results are appended to, not swapped for, the existing list, which is how later
				// pages grow the same list.
				data_list.get(currentType).addAll(datas);
			}
			if(currentType==1){
				isFirst_sys = false;/** 标记该类型已获取过数据 **/
			}else if(currentType==3){
				isFirst_sms = false;
			}else if(currentType==4){
				isFirst_push = false;
			}
		}

		@Override
		/** 获取数据失败 **/
		public void onFail(String message) {
			Toast.makeText(MyMsgActivity.this, message, Toast.LENGTH_SHORT).show();/** 显示错误信息 **/
		}
		
		/** 无网络时提示，并在该类型首次加载时读取缓存数据文件 **/
		@Override
		public void onNoWeb() {
			Toast.makeText(MyMsgActivity.this, R.string.string_net_err, Toast.LENGTH_LONG).show();
			// Each type has its own cache file, named by its type code under the app's folder on
			// external storage.
			String filePath = Environment.getExternalStorageDirectory() + "/Android/data/com.android.KnowingLife/personal/mymsg/"+currentType+".cache";
			if(currentType==1){
				isFirst = isFirst_sys;
			}else if(currentType==3){
				isFirst = isFirst_sms;
			}else if(currentType==4){
				isFirst = isFirst_push;
			}
			// Reading only on the first attempt keeps repeated offline taps from appending the
			// cached messages to the list again.
			if(isFirst){
				String cacheStr = CacheFileUtil.readFile(filePath);
				if(cacheStr!=null&&!cacheStr.equals("")){/** 缓存文件不为空时解析文件，并将结果添加进数组 **/
					WebResult<List<AuxMyMessage>> result = (WebResult<List<AuxMyMessage>>) JsonUtil.json2Any(cacheStr, new TypeToken<WebResult<List<AuxMyMessage>>>() {}.getType());
					// Only a successful result with non-null content is appended; any other cache
					// content leaves the list unchanged.
					if(result.isSuccess()){
						if(result.getContent()!=null){
							data_list.get(currentType).addAll(result.getContent());
						}
					}
				}
			}
			// Cleared whether or not the cache was found, so later offline events for this type
			// only show the toast.
			if(currentType==1){
				isFirst_sys = false;/** 标记该类型已尝试读取缓存，下次不再读取 **/
			}else if(currentType==3){
				isFirst_sms = false;
			}else if(currentType==4){
				isFirst_push = false;
			}
		}

		/** 密码错误的处理方式 **/
		@Override
		public void onPasswordError(String message) {
			Globals.hintLogin(MyMsgActivity.this,null,message).show();
		}
	};

	@Override
	protected int getLayoutId() {
		// The layout is set directly with setContentView in onCreate rather than through this
		// value.
		return -1;
	}
}
