/*
 * Builds one member's detail screen for a site from local database tables. initData reads site
 * settings, the site's field order and the member's row into parallel lists; initView turns each
 * list entry into an address, phone or plain row, then appends a relation list that getData
 * refills on every onResume. The overflow popup leads to correction, adding relations and remarks.
 * Corrections and relation deletes post through tasks that share mInterface, which shows a spinner
 * while they run and reloads relations after a delete. initData must run before initView, because
 * every row is built from the lists it fills.
 */
package com.android.KnowingLife.display.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.PostInviteUserTask;
import com.android.KnowingLife.Task.PostMemberRelationTask;
import com.android.KnowingLife.Task.PostPhoneCorrectTask;
import com.android.KnowingLife.contacts.ContactsHelper;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.db.RegionDbAdater;
import com.android.KnowingLife.display.widget.EditDialog;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.model.interfaces.EditDialogListener;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.ShowImageView;
import com.android.KnowingLife.util.StringUtil;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberDetailActivity extends BaseActivity implements OnClickListener {
	/**
	 * Static, so the last dialog created by ShowDialog is the one DialogDismiss closes, whatever
	 * instance created it.
	 */
	private static ProgressDialog mpDialog_Spinner; 
	/**
	 * Index 1 of each arrlist entry is the display name and index 2 is the column name;
	 * MY_VALUE_ONE also serves as the ProgressDialog theme argument.
	 */
	private static int MY_VALUE_ONE = 1;
	private static int MY_VALUE_TWO = 2;

	String siteName,BPID,memberID;
	String siteCode;
	String FBackUrl;
	String mphone;
	/**
	 * dataAccess is the member's FMPhoneIsSpecial level; initData compares it with the site's
	 * FDataRightCode to decide isShowNumber.
	 */
	int dataAccess,screenWidth,screenHeigh;
	MyMainAdapter mSimpleAdapter;
	boolean isFHasBigPhoto;
	private PopupWindow mpop;
	PopupWindow largepop;
	/**
	 * Recreated by each insertNumPanel call, so it holds only the last phone value placed on
	 * screen; onTextClick reads it for the call and SMS lists.
	 */
	StringBuffer sbNums;
	ArrayList<HashMap<String, Object>> listItem;
	ListView listView;
	LinearLayout ln_parent, lyRelative;
	/**
	 * Each entry is {FByIndex, FByName, FFieldName}, loaded in ascending FByIndex order.
	 */
	List<String[]> arrlist = new ArrayList<String[]>();
	/**
	 * arrVlist, arrNlist and arrNElist grow together, so one index gives a row's value, label and
	 * column name.
	 */
	List<String> arrVlist = new ArrayList<String>(); // 用来存放展示数据s
	List<String> arrNlist = new ArrayList<String>(); // 用来存放 栏目数据
	List<String> arrNElist = new ArrayList<String>();//用来存放栏目英文名
	String linkMan = "";
	boolean isShowNumber = true,isGruop = false;
	List<String> delList = new ArrayList<String>();
	EditDialog dialog = null;
	String sName = "";
	/**
	 * One label is appended per phone row in insertView; onTextClick pairs labels with call and
	 * SMS entries by position.
	 */
	List<String> numNames = new ArrayList<String>();
	/**
	 * arrCorrectValue, arrCorrectName and arrCorrectCName are parallel; the correction dialog
	 * lists the values and posts the matching column name.
	 */
	List<String> arrCorrectValue = new ArrayList<String>();//用于加载纠错信息
	List<String> arrCorrectName = new ArrayList<String>();//用于加载纠错信息
	List<String> arrCorrectCName = new ArrayList<String>();//用于加载纠错中文名称
	/**
	 * Stay 0 when the member row lacks parseable coordinates, and are passed as they are to the
	 * map screen.
	 */
	private double posX = 0, posY = 0;
	String FPhotoUrl = "",dialName ="",dialJob = "",dialCompany ="",departSName="";
	boolean isCanCorrectCName = false,isCanRemark = false , isRemark = false ,isVoip = false;
	/**
	 * Read from an integer column; setPerConsumption halves it to fit the rating bar.
	 */
	private float FScore = 0;

	/**
	 * Shared listener for PostPhoneCorrectTask and PostMemberRelationTask, so onSuccess tells them
	 * apart by whether the result is empty.
	 */
	TaskBaseListener<String> mInterface = new TaskBaseListener<String>() {
		@Override
		public void onTaskStart() {
			ShowDialog(getString(R.string.string_submitting));
		}

		@Override
		public void onFail(String result) {
			Toast.makeText(MemberDetailActivity.this, result, Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onNoWeb() {
			Toast.makeText(MemberDetailActivity.this,
					R.string.string_net_err, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onTaskEnd() {
			DialogDismiss();
			
		}

		// An empty result is a correction's success and thanks the user. Any other result is a
		// relation delete's success, and the first id in delList is removed locally before the
		// list reloads. This assumes delList holds at least one id, which the delete button fills
		// just before posting.
		@Override
		public void onSuccess(String result) {
			if (result.equals("")) {
				Toast.makeText(MemberDetailActivity.this,
						R.string.string_thq, Toast.LENGTH_LONG).show();
			}else{
				MainDbAdater.getInstance().deleteTableByKey(
						"PbRelative",
						" FPRID = "+sqlLiteral(delList.get(0)), null);
				Toast.makeText(
						MemberDetailActivity.this,
						getString(R.string.delete_suc), Toast.LENGTH_SHORT)
						.show();
				getData();
			}
		}

		@Override
		public void onPasswordError(String errorPasswordMsg) {
			Globals.hintLoginShow(MemberDetailActivity.this);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mem_detail_layout);
		
		initData();
		initView();
	}

	/**
	 * Every query here filters by an escaped literal from sqlLiteral. When a table has several
	 * matching rows, the last row's values win for departSName, accessRright and
	 * isCanCorrectCName.
	 */
	private void initData() {
		siteCode = getIntent().getStringExtra("sitecode"); 
		Cursor customCursor = MainDbAdater.getInstance().queryAllData("tbSiteCustomeParam", " FSCode =" + sqlLiteral(siteCode), "");
		if(customCursor!=null){
			while(customCursor.moveToNext()){
				departSName = customCursor.getString(customCursor.getColumnIndex("FDeptByName")); 
			}
			customCursor.close();
		}
		
		// No null check here, and the cursor is closed only when it has a first row.
		Cursor mCursor = MainDbAdater.getInstance().queryAllData("tbJoinSite", " FSCode =" + sqlLiteral(siteCode), "");
		if(mCursor.moveToFirst()){
			siteName = mCursor.getString(mCursor.getColumnIndex("FName"));
			mCursor.close();
		}
		Cursor FIsGroupCursor = MainDbAdater.getInstance().queryAllData("tbJoinSite", " FSCode = " + sqlLiteral(siteCode), "");
		if(FIsGroupCursor!=null){
			while(FIsGroupCursor.moveToNext()){
				int isGroupSite = FIsGroupCursor.getInt(FIsGroupCursor.getColumnIndex("FIsGroupSite"));//是否是群站点 1：是 0或null：否
                int isGroupUser = FIsGroupCursor.getInt(FIsGroupCursor.getColumnIndex("FIsGroupUser"));//是否在群 1：是 0：否
                // Any single row with both flags at 1 is enough to mark the user as a member of
                // this group site.
                if(isGroupSite==1 && isGroupUser==1){
                	 isGruop = true;
                }
			}
			FIsGroupCursor.close();
		} 
		
		Cursor mcursor = MainDbAdater.getInstance().queryAllData(
				"tbSiteMembNameOrder", " FSCode =" + sqlLiteral(siteCode),
				" FByIndex asc");
		if (mcursor != null) {
			while (mcursor.moveToNext()) {
				String[] strArr = new String[3];
				String FByIndex = mcursor.getString(mcursor
						.getColumnIndex("FByIndex"));
				String FByName = mcursor.getString(mcursor
						.getColumnIndex("FByName"));
				String FFieldName = mcursor.getString(mcursor
						.getColumnIndex("FFieldName"));
				
				// A department alias configured for the site replaces the company column's label.
				if(FFieldName.equals("FCName") && !departSName.equals("")){
					FByName = departSName;
				}
				strArr[0] = FByIndex;
				strArr[1] = FByName;
				strArr[2] = FFieldName;
				arrlist.add(strArr);
			}
			mcursor.close();
		}
		
		// 查询权限
		Cursor dataAccessCur = MainDbAdater.getInstance().queryAllData(
				"tbJoinSite", " FSCode =" + sqlLiteral(siteCode), "");
		// Stays 0 when the site has no tbJoinSite row, which hides numbers whose required level is
		// above 0.
		int accessRright = 0;
		if (dataAccessCur != null) {
			while (dataAccessCur.moveToNext()) {
				accessRright = dataAccessCur.getInt(dataAccessCur
						.getColumnIndex("FDataRightCode")); // 返回权限标记
				int FTypeCode = dataAccessCur.getInt(dataAccessCur.getColumnIndex("FTypeCode")); //网站类型 1公共站点  2私有站点
				isCanCorrectCName = FTypeCode == 2 ? true :false;//私有站点可以纠错单位	
			}
			dataAccessCur.close();
		}
		// The member row is walked once per column in the site's order. When remarks are closed,
		// score and average are skipped. FName goes only to the correction lists and to sName.
		// Other columns with an empty value are dropped. A shown value enters the correction lists
		// only if it has no ASCII or full-width "***" and is not FNID, and FCName only on a
		// private site. Example, public site, order FName, FMPhone "139***1", FCName "Acme":
		// arrVlist is ["139***1", "Acme"], and the correction lists hold only the FName entry.
		BPID = getIntent().getStringExtra("BPID");
		Cursor cursor = MainDbAdater.getInstance().queryAllData(
				"PbBasePhone", "FBPID = " + sqlLiteral(BPID), "");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int isOpenRemark = cursor.getInt(cursor.getColumnIndex("FIsOpenRemark"));//站点是否开放 评论
				isCanRemark = isOpenRemark == 1 ? true : false;
				int isRemark_ = cursor.getInt(cursor.getColumnIndex("FIsRemark"));// 是否已经评论
				isRemark = isRemark_ == 1 ? true : false;
				FScore = cursor.getInt(cursor.getColumnIndex("FScore"));
				for (int i = 0; i < arrlist.size(); i++) {
					if (isOpenRemark==0 && (arrlist.get(i)[2].equals("FScore") || arrlist.get(i)[2].equals("FAverage"))) {//如果站点没有开放评论就不显示人均消费和评分
						continue;
					}
					String[] str = arrlist.get(i);
					String keyName = str[MY_VALUE_ONE];
					String reallyName = str[MY_VALUE_TWO];
					String value = cursor.getString(cursor
							.getColumnIndex(reallyName));
					if (!reallyName.equals("FName")) {// 联系人不在 list里面显示
						if (value.equals("")) {
							continue;
						}
						arrVlist.add(value);//显示数据
						arrNElist.add(reallyName);//英文栏目
						arrNlist.add(str[MY_VALUE_ONE]);//栏目中文
						//添加纠错数据
						if(!value.contains("***") && !value.contains("＊＊＊") && !reallyName.equals("FNID")){
							if(!reallyName.equals("FCName")){//用于加载纠错信息(单位不能纠错)
								arrCorrectName.add(reallyName);
								arrCorrectValue.add(value);
								arrCorrectCName.add(keyName);
							}else if(isCanCorrectCName){
								arrCorrectName.add(reallyName);
								arrCorrectValue.add(value);
								arrCorrectCName.add(keyName);
							}
						}
					} else {
						arrCorrectName.add(reallyName);
						arrCorrectValue.add(value);
						arrCorrectCName.add(keyName);
						sName = value;
					}
				}
				// linkMan and dialName both come from FName; the dial fields are saved to
				// preferences when a call is placed from onTextClick.
				linkMan = cursor.getString(cursor.getColumnIndex("FName"));
				dataAccess = cursor.getInt(cursor.getColumnIndex("FMPhoneIsSpecial"));
				FBackUrl = cursor.getString(cursor.getColumnIndex("FBackUrl"));
				FPhotoUrl = cursor.getString(cursor.getColumnIndex("FPhotoUrl"));
				// default2 flags a large photo; showLargeIMG then builds a "_BIG" URL from
				// FPhotoUrl.
				int hasBigPhoto = cursor.getInt(cursor.getColumnIndex("default2")); // 是否有大图 1 是 0 否
				isFHasBigPhoto = hasBigPhoto == 1 ? true : false;
				// If FPosX or FPosY is null or not numeric, the coordinates keep their previous
				// values. These values are only used for the map screen.
				try {
					posX = Double.parseDouble(cursor.getString(cursor.getColumnIndex("FPosX")));
					posY = Double.parseDouble(cursor.getString(cursor.getColumnIndex("FPosY")));
				} catch (NumberFormatException | NullPointerException e) {
					e.printStackTrace();
				}
				dialName = cursor.getString(cursor.getColumnIndex("FName"));
				dialJob = cursor.getString(cursor.getColumnIndex("FJob"));
				dialCompany = cursor.getString(cursor.getColumnIndex("FCName"));
			}
			cursor.close();
		}
		// A member whose phone needs a higher level than the site grants, for example 2 against 1,
		// has masked numbers hidden in insertView.
		if (accessRright < dataAccess) {
			isShowNumber = false;
		}
	}

	/**
	 * Builds the overflow menu once. onClick shows it under btn_more when the button is tapped,
	 * and a second tap dismisses it.
	 */
	private void initPopup() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.mem_pop_view, null);
		mpop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that setOutsideTouchable can dismiss the popup on a tap
		// outside it.
		mpop.setBackgroundDrawable(new BitmapDrawable());
		mpop.setOutsideTouchable(true);
		
		TextView tv_correct = (TextView) view.findViewById(R.id.tv_correct);
		TextView tv_add_relation = (TextView) view.findViewById(R.id.tv_add_relation);
		TextView tv_remark = (TextView) view.findViewById(R.id.tv_remark);
		TextView tv_remark_list = (TextView) view.findViewById(R.id.tv_remark_list);
		
		tv_correct.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mpop.dismiss();
				// Index 2 selects the correction branch of onTextClick.
				onTextClick(2); 
			}
		});
		tv_add_relation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mpop.dismiss();
				Intent intent = new Intent(MemberDetailActivity.this,RelativeActivity.class);
				intent.putExtra("BPID", BPID);
				intent.putExtra("sitecode", siteCode);
				startActivity(intent);
			}
		});
		tv_remark.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mpop.dismiss();
				// isRemark is set by initData from FIsRemark and by onActivityResult after a
				// remark is submitted, so a second remark attempt only shows a toast.
				if(isRemark){
					Toast.makeText(MemberDetailActivity.this,
							R.string.string_qin_commented, Toast.LENGTH_LONG).show();
			    	return;
				}
				Intent intent = new Intent(MemberDetailActivity.this, SiteMemberCommentActivity.class);
				intent.putExtra("id", BPID);
				intent.putExtra("name", sName);
				intent.putExtra("type", 1);//type 1 普通站点  2 私有站点
				// Request code 0 is the one onActivityResult checks to set isRemark.
				startActivityForResult(intent,0);
			}
		});
		tv_remark_list.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mpop.dismiss();
				Intent intent = new Intent(MemberDetailActivity.this,SiteMemberCommentListActivity.class);
				intent.putExtra("mid", BPID);
				intent.putExtra("name", sName);
				intent.putExtra("type", 1);//type 1 普通站点  2 私有站点
				intent.putExtra("isRemark", isRemark);//是否已经评论
				startActivity(intent);
			}
		});
		
		// Both remark entries are shown only when the member row has FIsOpenRemark equal to 1.
		if(isCanRemark){
			tv_remark.setVisibility(View.VISIBLE);
			tv_remark_list.setVisibility(View.VISIBLE);
		}else{
			tv_remark.setVisibility(View.GONE);
			tv_remark_list.setVisibility(View.GONE);
		}
	}

	/**
	 * The column name picks the row type: address-like columns go to insertAddress, phone columns
	 * to insertNumPanel, the rest to insertPanel. Rows are added to ln_parent in list order.
	 */
	@SuppressLint("InlinedApi")
	private void initView() {
		initPopup();
		findViewById(R.id.btn_more).setOnClickListener(this);
		ImageView iv_bg= (ImageView) findViewById(R.id.iv_bg);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(sName);
		//返回
		findViewById(R.id.btn_back).setOnClickListener(this);
		//加载头像
		ImageView startImg = (ImageView) findViewById(R.id.iv_icon);
		new ShowImageView(MemberDetailActivity.this).setPicture(startImg,
				FPhotoUrl, R.drawable.h015);
		startImg.setOnClickListener(this);
		
		ln_parent = (LinearLayout) findViewById(R.id.ln_parent);
		for (int i = 0; i < arrVlist.size(); i++) {
			if (arrNElist.get(i).equals("FAddress")|| arrNElist.get(i).equals("FNID") || arrNElist.get(i).equals("FMicroUrl")) {
				insertAddress(i);
			} else if (isPhoneType(arrNElist.get(i))) {
				insertNumPanel(i);
			} else {
				insertPanel(i);
			}
		}
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		screenHeigh = outMetrics.heightPixels;
		
		LinearLayout ln_title = (LinearLayout) findViewById(R.id.ln_title);
		// The header takes a third of the screen height, and the background image is 5/8 of the
		// width, for example 1080 / 8 * 5 = 675 pixels.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,screenHeigh*1/3);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,screenWidth / 8 * 5);
		iv_bg.setLayoutParams(lp2);
		ln_title.setLayoutParams(lp);
		
		new ShowImageView(MemberDetailActivity.this).setPicture(iv_bg, FBackUrl, R.drawable.contact_bg);
        Log.i("FBackUrl", "FBackUrl = "+FBackUrl);

		// Called after the field rows so the relation block sits below them; it must exist before
		// onResume calls getData.
		initRelation();

	}
	
	/**
	 * Runs after onCreate and on each return to this screen, so relations added in
	 * RelativeActivity show up.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}

	/**
	 * The adapter wraps listItem itself, so getData and the delete button change the list in place
	 * and then notify.
	 */
	void initRelation() {

		LayoutInflater mInflater = LayoutInflater.from(this);
		View itemView = mInflater.inflate(R.layout.mem_relative_item, null);
		lyRelative = (LinearLayout) itemView.findViewById(R.id.lyRelative);
		listView = (ListView) itemView.findViewById(R.id.lvRelative);
		listItem = new ArrayList<HashMap<String, Object>>();
		mSimpleAdapter = new MyMainAdapter(this, listItem,
				R.layout.phonelist_items, new String[] { "ItemText" },
				new int[] { R.id.DetailItem });
		ln_parent.addView(itemView);
		listView.setAdapter(mSimpleAdapter);
	}

	/**
	 * Rebuilds every relation row from the database. Each row's text is a private or common prefix
	 * followed by name, company and job; the IsAdd flag comes from the last matching PbRelative
	 * row.
	 */
	private void getData() {
		listItem.clear();
		Cursor mcursor = MainDbAdater.getInstance().getRelativeListData(BPID);
		if (mcursor != null) {
			while (mcursor.moveToNext()) {
				String FName = mcursor.getString(mcursor.getColumnIndex("FName"));
				String FCName = mcursor.getString(mcursor.getColumnIndex("FCName"));
				String FJob = mcursor.getString(mcursor.getColumnIndex("FJob"));
				String FBPID = mcursor.getString(mcursor.getColumnIndex("FBPID"));

				String isPrivate = MainDbAdater.getInstance()
						.getIsPrivateFromRelation(BPID, FBPID);

				String FNameToUse = "";
				if (isPrivate.equals("1")) {
					FNameToUse = getString(R.string.string_private) + FName + " "
							+ FCName + " " + FJob;
				} else {
					FNameToUse = getString(R.string.string_common) + FName + " "
							+ FCName + " " + FJob;
				}
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemText", FNameToUse);
				map.put("ItemPhoneID", FBPID);
				Cursor cursor = MainDbAdater.getInstance().queryAllData(
						"PbRelative",
						" FBPID = " + sqlLiteral(BPID) + " " + "and FRBPID =" + sqlLiteral(FBPID), "");
				if (cursor != null) {
					while (cursor.moveToNext()) {

						String FIsAdd = cursor.getString(cursor
								.getColumnIndex("FIsAdd"));
						map.put("IsAdd", FIsAdd);
					}
					cursor.close();
				}
				listItem.add(map);
			}
			mcursor.close();
		}
		// With rows, the ListView height is set to the sum of its rows so every row shows at once.
		if (listItem.size() <= 0) {
			lyRelative.setVisibility(View.GONE);
		} else {
			lyRelative.setVisibility(View.VISIBLE);
			setListViewHeight(listView);
			mSimpleAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Value "" or the text "null" adds nothing. FMicroUrl opens the value as a web page, and FNID
	 * opens the notice whose id is the value; both rows show the label and a press-to-jump hint.
	 * Other rows show the address and open the map with posX and posY.
	 */
	private void insertAddress(final int i) {
		if (arrVlist.get(i).equals("") || arrVlist.get(i).equals("null")) {
			return;
		}
		LayoutInflater mInflater = LayoutInflater.from(this);
		View itemView = null;
		itemView = mInflater.inflate(R.layout.mem_address_item, null);
		TextView tv_content = (TextView) itemView.findViewById(R.id.tv_content);
		TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
		boolean isCancan = arrNElist.get(i).equals("FNID") ? true :false;
		boolean isMicroUrl = arrNElist.get(i).equals("FMicroUrl") ? true :false;
		
		if(isMicroUrl){
			tv_content.setText(arrNlist.get(i));
			tv_name.setText(R.string.string_press_jump);
			itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent  = new Intent(MemberDetailActivity.this, NoticeWebViewActivity.class);
					intent.putExtra("id", memberID);
					intent.putExtra("url", arrVlist.get(i));
					MemberDetailActivity.this.startActivity(intent);					
				}
			});
		}else if(isCancan){
			tv_content.setText(arrNlist.get(i));
			tv_name.setText(R.string.string_press_jump);
			itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent  = new Intent(MemberDetailActivity.this,NoticeDetailActivity.class);
					intent.putExtra("id", arrVlist.get(i));
					intent.putExtra("main", false);
					intent.putExtra("collect", true);
					intent.putExtra(Constant.S_NOTICE_DETAIL_FROM, -1);
					MemberDetailActivity.this.startActivity(intent);					
				}
			});
		}else{
			tv_content.setText(arrVlist.get(i));
			// A value with the permission text or "***" gets no click handler, so masked addresses
			// do not open the map.
			if(arrVlist.get(i).contains(getString(R.string.string_permission)) || arrVlist.get(i).contains("***")){
			  //暂时啥都不做,带见补充
			}else{
				itemView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent queryaddressIntent = new Intent(
								getApplicationContext(),
								GDShowAddressActivity.class);
						queryaddressIntent.putExtra("posX", posX);
						queryaddressIntent.putExtra("posY", posY);
						queryaddressIntent.putExtra("address", arrVlist.get(i));
						startActivity(queryaddressIntent);
					}
				});
			}
		}
		ln_parent.addView(itemView)  ;
	}

	/**
	 * Skips "" and the text "null", like the other row builders.
	 */
	void insertNumPanel(int i) {
		if (arrVlist.get(i).equals("") || arrVlist.get(i).equals("null")) {
			return;
		}
		String TAG = arrVlist.get(i);
		sbNums = new StringBuffer();
		sbNums.append(TAG);
		insertView(TAG, i);
	}
	 
	/**
	 * Returns the FVoipAccount of the last tbVoipUnoin row for this mobile number, or "" when no
	 * row matches; searchVoipTast calls it off the UI thread.
	 */
	private String voipAccout(String phoneStr){
		String phone="";
		Cursor cursor = MainDbAdater.getInstance().queryAllData("tbVoipUnoin", " FMobiCode = " + sqlLiteral(phoneStr), "");
		if(cursor.moveToFirst()){
			do { 
				phone = cursor.getString(cursor.getColumnIndex("FVoipAccount"));
			} while (cursor.moveToNext());
			cursor.close();
		}
		return phone; 
	}

	/**
	 * Builds one phone row. Tapping the number dials it. For mobile numbers, the chat and SMS
	 * buttons carry the number in their hint, and onClick reads it back.
	 */
	private void insertView(final String _sTe, int i) {

		numNames.add(arrNlist.get(i));

		LayoutInflater mInflater = LayoutInflater.from(this);
		View itemView = null;
		itemView = mInflater.inflate(R.layout.mem_detail_insert_file, null);
		TextView tv_Num = (TextView) itemView
				.findViewById(R.id.tv_detail_officeNum);
		tv_Num.setText(_sTe);
		tv_Num.setOnClickListener(this);

		TextView ItemTxt = (TextView) itemView.findViewById(R.id.txt_ON);
		String section = Globals.GetSection(_sTe).getHead();
		TextView chat_text = (TextView) itemView.findViewById(R.id.text_chat);
		TextView sms_text = (TextView) itemView.findViewById(R.id.text_sms);
		RegionDbAdater dbAdapter = new RegionDbAdater(this);
		dbAdapter.open();
		String area = dbAdapter.GetSite(section, _sTe);

		dbAdapter.CloseDb();
		// Lengths from 7 to 12 get a region from RegionDbAdater. Anything shorter or longer, such
		// as "110", is labeled as a short number.
		if (_sTe.length() > 6 && _sTe.length() <= 12) {
			ItemTxt.setText(arrNlist.get(i) + "     " + area); // 查面板
		} else {
			ItemTxt.setText(arrNlist.get(i) + "     "+ getString(R.string.string_short_num));
		}
		// 邀请 只有是手机才出现邀请。
		if (StringUtil.isCellPhoneNumber(_sTe)) {
			chat_text.setHint(_sTe);
			
			//如果是voip用户，从本地搜索帐号显示到界面,不是就显示默认邀请。并且voip邀请只出现在手机号码中
			new searchVoipTast(this, chat_text).execute();
			
			chat_text.setOnClickListener(this);

			sms_text.setVisibility(View.VISIBLE);
			sms_text.setHint(_sTe);
			sms_text.setOnClickListener(this);
		} else {
			chat_text.setVisibility(View.GONE);
			sms_text.setVisibility(View.GONE);
		}
		// Masking applies only outside a group site, when the member's level exceeds the site
		// right, and when the value already holds "***". Up to 3 characters become all stars.
		// Otherwise the three characters before the last one become "***": "0571***1234" gives
		// "0571***" + "***" + "4" = "0571******4".
		if (isGruop==false &&  !isShowNumber && _sTe.contains("***")) {// 处理折叠
			int length = _sTe.length();
			StringBuffer sb = new StringBuffer();
			if (length <= 3) {
				for (int j = 0; j < length; j++) {
					sb.append("*");
				}
			} else {
				sb.append(_sTe.substring(0, _sTe.length() - 4));
				sb.append("***");
				sb.append(_sTe.substring(_sTe.length() - 1, _sTe.length()));
			}
			tv_Num.setAutoLinkMask(Linkify.WEB_URLS);
			tv_Num.setText(sb.toString());
			ItemTxt.setText(arrNlist.get(i) + "     "+ getString(R.string.view_insufficient_permissions));
			ItemTxt.setTextColor(getResources().getColor(R.color.red));
		}

		ln_parent.addView(itemView);
	}

	/**
	 * The view is inflated before the empty check, so a skipped value still costs one inflate.
	 */
	private void insertPanel(int i) {
		LayoutInflater mInflater = LayoutInflater.from(this);
		View itemView = mInflater.inflate(R.layout.mem_detail_normal_info, null);
		
		if(arrVlist.get(i).equals("") || arrVlist.get(i).equals("null")){
			return ;
		}
		if(arrNElist.get(i).equals("FAverage")){
			setPerConsumption(i);
		}else{
			TextView tv_name_normal = (TextView) itemView.findViewById(R.id.txt_name);
			TextView tv_info_normal = (TextView) itemView.findViewById(R.id.txt_info);
			tv_name_normal.setText(arrNlist.get(i));
			tv_info_normal.setText(arrVlist.get(i));
			ln_parent.addView(itemView);
		}
	}

	/**
	 * The score is halved onto the rating bar, so 7 shows 3.5 stars. A price of "0" hides the
	 * price text and label. When the score is also 0 or less, the row is not added at all.
	 */
	private void setPerConsumption(int i){
		View ItemView = getLayoutInflater().inflate(R.layout.mem_item_per_consumption, null);
		RatingBar rb_rating = (RatingBar) ItemView.findViewById(R.id.rb_rating);
		TextView tv_info_normal = (TextView) ItemView.findViewById(R.id.txt_info);
		TextView tv_name_info = (TextView) ItemView.findViewById(R.id.txt_name);
		rb_rating.setRating((float)FScore/2);
		if(arrVlist.get(i).equals("0")){
			tv_info_normal.setVisibility(View.GONE);
			tv_name_info.setVisibility(View.GONE);
		}else{
			tv_info_normal.setText("￥"+arrVlist.get(i));
		}
		if(FScore<=0 && arrVlist.get(i).equals("0")){
		}else{
			ln_parent.addView(ItemView);
		}
	}
	
	/**
	 * Only these nine column names count as phone fields; any other column is treated as text or
	 * address.
	 */
	boolean isPhoneType(String FField) {
		List<String> list = new ArrayList<String>();
		list.add("FHPhone");
		list.add("FMPhone");
		list.add("FOPhone");
		list.add("FPhone");
		list.add("FTPhone");
		list.add("FUPhone");
		list.add("FXPhone");
		list.add("FXTPhone");
		list.add("FXUPhone");
		return list.contains(FField);
	}

	/**
	 * The chat button starts a chat only when its label still reads the chat text, using the VoIP
	 * account that searchVoipTast put in the hint. When that task switched the label to invite,
	 * the hint is still the phone number, and an invite is posted for it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_chat:
			final TextView textView = (TextView) v;
			if(textView.getText().equals("聊天")){
				Intent intent = new Intent(this, VoipIMChatActivity.class);
				intent.putExtra("groupId", textView.getHint().toString());
				intent.putExtra("name", sName);
				startActivity(intent);
			}else{
				String number = ((TextView) v).getHint().toString();
				Log.d("MemberDetailActivity", siteCode+":"+siteName);
				new PostInviteUserTask(this, number,siteCode,siteName, new TaskBaseListener<Boolean>() {
	
					@Override
					public void onTaskStart() {
						Toast.makeText(MemberDetailActivity.this, R.string.string_loading,Toast.LENGTH_SHORT).show();;
					}
	
					@Override
					public void onNoWeb() {
	
				
					}
	
					@Override
					public void onFail(String result) {
						Toast.makeText(MemberDetailActivity.this, result,Toast.LENGTH_SHORT).show();;
					}
	
					@Override
					public void onTaskEnd() {
					}
	
					@Override
					public void onSuccess(Boolean result) {
						Toast.makeText(MemberDetailActivity.this, R.string.string_invite_suc,Toast.LENGTH_SHORT).show();;
					}
	
					@Override
					public void onPasswordError(String errorPasswordMsg) {
					}
				}).execute();
			}
			break;
		case R.id.text_sms:
			String smsNumber = ((TextView) v).getHint().toString();
			ContactsHelper.sendSms(this, smsNumber);
			break;
		case R.id.btn_more:
			if (!mpop.isShowing()) {
				mpop.showAsDropDown(v, 0, 0);
			}else{
				mpop.dismiss();
			}

			break;
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.iv_icon:
			showLargeIMG();
			break;

		// Dials whatever text is shown, which can be the masked form set in insertView.
		case R.id.tv_detail_officeNum:
			Globals.DialPhone(MemberDetailActivity.this,
					((TextView) v).getText().toString());
			break;
		}

	}

	private void noOp(final String number, final String name) {
	}

	/**
	 * Shows the photo in a focusable popup centred on screen, and tapping the image closes it.
	 * With a large photo flagged, "_BIG" goes in four characters before the end, so ".../a.jpg"
	 * becomes ".../a_BIG.jpg".
	 */
	private void showLargeIMG() {

		LinearLayout ln_pop = new LinearLayout(this);
		LinearLayout.LayoutParams lp_img = new LinearLayout.LayoutParams(screenWidth * 4 / 5,	screenWidth * 4 / 5);
		lp_img.setMargins(10, 10, 10, 10);
		ln_pop.setBackgroundResource(R.color.transparent_gray);
		ImageView iv = new ImageView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				screenWidth - 50, LinearLayout.LayoutParams.WRAP_CONTENT);
		iv.setLayoutParams(lp);
		
		if(isFHasBigPhoto){
			StringBuffer sb = new StringBuffer(FPhotoUrl);
			sb.insert(FPhotoUrl.length()-4, "_BIG");
			new ShowImageView(this).setPicture(iv, sb.toString(), R.drawable.h015);
		}else{
			new ShowImageView(MemberDetailActivity.this).setPicture(iv, FPhotoUrl,R.drawable.h015);
		}
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				largepop.dismiss();
			}
		});
		// Adding the image with lp_img makes it a square 4/5 of the screen width with 10-pixel
		// margins, in place of the params set on it earlier.
		ln_pop.addView(iv, lp_img);
		largepop = new PopupWindow(ln_pop, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		largepop.setBackgroundDrawable(new BitmapDrawable());
		largepop.setOutsideTouchable(true);
		largepop.showAtLocation(ln_pop, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Splits at the first dot, so "img.v2.png" becomes "img_BIG.v2.png". A name without a dot
	 * makes indexOf return -1, and substring then throws.
	 */
	private String changeNameToBigName(String name) {
		int indexSuffix = name.indexOf(".");
		String bigName, suffx, prefix;
		prefix = name.substring(0, indexSuffix);//名字
		suffx = name.substring(indexSuffix, name.length());//扩展名
		bigName = prefix + "_BIG";
		Log.i("ImageName", "ImageName = " + name);
		return bigName + suffx;
	}
	
	/**
	 * True when any PbBasePhone row for the id has a nonzero default2 flag; false when no row
	 * matches.
	 */
	public boolean queryLargeImg(String phoneId) {
		 boolean  isBigImg = false;
		 Cursor cursor = MainDbAdater.getInstance().queryAllData("PbBasePhone", "FBPID = " + sqlLiteral(phoneId), ""); 
		 if(cursor.moveToFirst()){
			        do{
			        	int bigImgeName = cursor.getInt(cursor.getColumnIndex("default2"));// 1 是 0 否
		                Log.i("bigImgeName", "bigImgeName = " + bigImgeName);
		                if(bigImgeName!=0){
		                	isBigImg = true;
		                }
			        }while(cursor.moveToNext());
		 }
		 return isBigImg;
	}

	/**
	 * Quotes and escapes a value for the string-built WHERE clauses; for example, O'Brien becomes
	 * 'O''Brien'. String.valueOf turns null into the text "null" before quoting.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Measures each row with no size limit, then adds a 10-pixel base and the dividers between
	 * rows. Three rows of 60 pixels with a 2-pixel divider give 10 + 180 + 2 * 2 = 194.
	 */
	private void setListViewHeight(ListView lvPicture) {
		// 获取ListView中的适配器
		ListAdapter mListAdapter = lvPicture.getAdapter();

		if (mListAdapter == null) {
			return;
		}
		int totalHeight = 10;
		for (int i = 0, len = mListAdapter.getCount(); i < len; i++) {
			View listItem = mListAdapter.getView(i, null, lvPicture);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = lvPicture.getLayoutParams();
		params.height = totalHeight
				+ (lvPicture.getDividerHeight() * (mListAdapter.getCount() - 1));
		lvPicture.setLayoutParams(params);
	}

	/**
	 * Binds relation rows from listItem. getItem returns the position, not the map. Each row's
	 * delete button collects the PbRelative FPRID ids for this member pair into delList and
	 * removes the row at once. It then posts an empty add list and delList; on success mInterface
	 * deletes delList's first id locally and calls getData.
	 */
	public class MyMainAdapter extends SimpleAdapter {

		private List<? extends Map<String, ?>> mList;

		LayoutInflater mInflater;

		@SuppressLint("UseSparseArrays")
		public MyMainAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.mInflater = LayoutInflater.from(context);
			this.mList = data;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled rows keep their views, but text and the delete handler are rebound for the
			// new position on every call.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.phonelist_items, null);
			}
			((TextView) convertView.findViewById(R.id.DetailItem))
					.setText((String) mList.get(position).get("ItemText"));
			Button bt = (Button) convertView.findViewById(R.id.ButDelItem);
			bt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 删除关系
					String phoneId = (String) listItem.get(position).get("ItemPhoneID");
					Cursor cursor = MainDbAdater.getInstance().queryAllData(
									"PbRelative",
									"  FRBPID= " + sqlLiteral(phoneId) + " "
											+ "and FBPID = " + sqlLiteral(BPID), "");

					delList.clear();
					if (cursor != null) {
						while (cursor.moveToNext()) {
							String FPRID = cursor.getString(cursor
									.getColumnIndex("FPRID"));
							delList.add(FPRID);
						}
						cursor.close();
					}
					listItem.remove(position);
					notifyDataSetChanged();
					
					new PostMemberRelationTask(MemberDetailActivity.this, mInterface).execute(siteCode,JsonUtil.toJson(new ArrayList<>()).toString(),JsonUtil.toJson(delList).toString());
				}
			});
			 return convertView;
		}
		
	};
		
		/**
		 * Not cancelable by the user; mInterface's onTaskEnd closes it through DialogDismiss.
		 */
		public void ShowDialog(String message) {
			mpDialog_Spinner = new ProgressDialog(this, MY_VALUE_ONE);
			mpDialog_Spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mpDialog_Spinner.setMessage(message);
			mpDialog_Spinner.setIndeterminate(true);
			mpDialog_Spinner.setCancelable(false);
			mpDialog_Spinner.show();
		}

		public void DialogDismiss() {
			// Exceptions here, including a dialog that was never created, are printed and ignored.
			try {
				if (mpDialog_Spinner.isShowing()) {
					mpDialog_Spinner.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * which picks the title from arr_op_three: 0 calls, 1 sends SMS, 2 corrects a field.
		 * Choices 0 and 1 drop the last three characters of sbNums and split the rest on
		 * APP_TABLE_SPLIT_FLAG. The -1 limit keeps empty trailing entries, and an empty sbNums
		 * shows a toast instead.
		 */
		public void onTextClick(final int which) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getStringArray(R.array.arr_op_three)[which]);
			builder.setCancelable(true);
			if (which != 2) {
				String number =sbNums.toString();
				int len = number.length();
				if (len == 0) {
					Toast.makeText(this, R.string.string_no_numbers, Toast.LENGTH_SHORT).show();
					return;
				}
				number = number.substring(0, len - 3);// 去掉末尾三个字符
				String[] br = number.split(Constant.APP_TABLE_SPLIT_FLAG, -1);
				final ArrayList<String> urls = extractUris(br);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.select_dialog_item, urls) {
					public View getView(int position, View convertView,
							ViewGroup parent) {
						View v = super.getView(position, convertView, parent);
						try {
							String url = getItem(position).toString();

							TextView tv = (TextView) v;
							String text = url.startsWith(WebView.SCHEME_TEL) ? PhoneNumberUtils
									.formatNumber(url
											.substring(WebView.SCHEME_TEL
													.length())) : url;
							// Labels come from numNames by position. If there is no label, the
							// exception is swallowed and the row keeps its plain text.
							tv.setText(addForeColorSpan(text,
									numNames.get(position)));
						} catch (Exception ex) {
						}
						return v;
					}
				};

				DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
					public final void onClick(DialogInterface dialog, int which2) {
						if (which2 >= 0) {
							{

								if (which == 1) {//弹出发短信的对话框
									String url2 = urls.get(which2);
									// Any value starting with "tel" loses its first four
									// characters, the "tel:" scheme, before the SMS screen gets
									// it.
									Globals.SendMsg(
											url2.startsWith("tel") ? url2
													.substring(4, url2.length())
													: url2,
											MemberDetailActivity.this);
								} else if (which == 0) {//弹出打电话的对话框
									String phone = urls.get(which2).toString();
									try {
										// The callee's job, number, name, company and photo are
										// saved to shared preferences before dialing; a failure
										// there is printed and the call still goes ahead.
										WebData.getSharedPreferences().edit()
												.putString("out_job", dialJob)
												.putString("out_number",phone)
												.putString("out_name",dialName).putString("out_company",dialCompany)
												.putString("out_photo",FPhotoUrl).commit();
									} catch (Exception e) {
										e.printStackTrace();
									}
									Globals.DialPhone(
											MemberDetailActivity.this, phone);
								}
							}
						}
					}
				};

				builder.setAdapter(adapter, click);
				builder.setNegativeButton(android.R.string.cancel, null);
				builder.show();
			} else {
				ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
						android.R.layout.select_dialog_item, arrCorrectValue) {
					public View getView(int position, View convertView,
							ViewGroup parent) {
						View v = super.getView(position, convertView, parent);
						try {
							TextView tv = (TextView) v;
							tv.setText(addForeColorSpan(arrCorrectValue.get(position),
									arrCorrectCName.get(position)));
						} catch (Exception ex) {
						}
						return v;
					}
				};
				
				DialogInterface.OnClickListener onItemclick = new DialogInterface.OnClickListener() {//弹出纠错对话框
					
					@Override
					public void onClick(DialogInterface dialogInterface, final int position) {
						// The edit box starts with the current value. Only a non-empty edit posts
						// the member id, column name, old value, new value and site code, and
						// closes the dialog; an empty edit leaves it open.
						dialog = new EditDialog(MemberDetailActivity.this, R.style.MyDialog, getString(R.string.string_modify_here),arrCorrectValue.get(position), new EditDialogListener() {
							
							@Override
							public void onEditSure(String value) {
								if(!value .equals("")){
									//需要提交数据的项，所在人员ID，所在人员excel原始名，所在人默认中文名称列排序
									new PostPhoneCorrectTask(MemberDetailActivity.this, mInterface).execute(BPID,arrCorrectName.get(position),arrCorrectValue.get(position),value,siteCode);
									dialog.dismiss();
								}
							}
							
							@Override
							public void onEditCancel() {
								dialog.dismiss();
							}
						});
						dialog.show();
					}
					
				};
				builder.setAdapter(adapter2, onItemclick);
				builder.setNegativeButton(android.R.string.cancel, null);
				builder.show();
			}
		}

		/**
		 * 第一个字符串为独立的行显示。然后使用换行符。第二个特殊处理，字体，大小等
		 */
		private SpannableString addForeColorSpan(String text, String label) {
			// Both spans cover the newline and the label, for example 3 to 10 for "123" and
			// "Mobile", so the value keeps its normal style.
			String two = text + "\n" + label;
			SpannableString stext = new SpannableString(two);

			stext.setSpan(new AbsoluteSizeSpan(25), text.length(),
					text.length() + label.length() + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			stext.setSpan(new ForegroundColorSpan(Color.GRAY), text.length(),
					text.length() + label.length() + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return stext;
		}

		/**
		 * Copies the split parts in order, keeping empty entries, so positions still match
		 * numNames.
		 */
		public static ArrayList<String> extractUris(String[] br) {
			ArrayList<String> list = new ArrayList<String>();
			int length = br.length;

			for (int i = 0; i < length; i++) {
				list.add(br[i]);
			}
			return list;
		}
		
		/**
		 * The constructor ignores the context. The hint read in doInBackground is the phone number
		 * insertView set before execute.
		 */
		private class searchVoipTast extends AsyncTask<String, Void, String> {
			private TextView textView;
			private searchVoipTast(Context context, TextView textView){
				this.textView = textView;
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected String doInBackground(String... params) {
				return voipAccout(textView.getHint().toString());
			}
			@Override
			protected void onPostExecute(String result) {  
				super.onPostExecute(result);
				// A found account keeps the chat label and becomes the hint that chat opens; no
				// account turns the label into invite.
				if(result.length()>0){
					textView.setHint(result);
				}else{
					textView.setText(R.string.invite);
				}
			};
		}
		
		@Override
		protected int getLayoutId() {
			return -1;
		}
		
		/**
		 * Request 0 with RESULT_OK means the remark screen succeeded, so later remark taps only
		 * show a toast and the remark list gets isRemark as true.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode,Intent data) {
			super.onActivityResult(requestCode, resultCode, data); 
			if(requestCode==0 && resultCode ==RESULT_OK){
				this.isRemark = true;
			}
		}
}
