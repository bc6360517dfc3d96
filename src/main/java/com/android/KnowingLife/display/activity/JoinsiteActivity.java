/*
 * Runs the screen where a user applies to join a site; the intent extras decide which fields show
 * and how the application is audited. onCreate reads the extras and initView hides fields. Each
 * onResume reloads the user's name, phone and stored addresses from tbUserOrgan and refills the
 * form. The confirm button checks the visible fields and passes them to PostJoinSiteTask, whose
 * results arrive at mInterface. The SMS and voice code buttons start a 90-second countdown:
 * TimeThread posts a message each second to mHandler, which updates the button labels on the UI
 * thread. After a successful application the address is saved as the default and a dialog offers
 * either going back or adding another site.
 */
package com.android.KnowingLife.display.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.GetVerifyCodeTask;
import com.android.KnowingLife.Task.GetVoiceCodeTask;
import com.android.KnowingLife.Task.PostJoinSiteTask;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.display.fragment.SiteListFragment;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.model.dto.AuxUserOrgan;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.StringUtil;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请加入入口
 */
@SuppressLint("HandlerLeak")
public class JoinsiteActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Both come from the intent extras and are shown in the header as "name(code)". siteCode also
	 * goes with every code request and with the join request.
	 */
	private String siteCode;
	private String siteName;
	private Button btnCode;
	private Button btnJoin;
	private Button btnVoiceCode;

	private TextView txtCode;
	private EditText etCode;
	private EditText et_name;
	private EditText et_company;
	private EditText et_mobile;
	ImageView iv_company;

	private String verCode;// 验证码
	/**
	 * Taken from the "flag" extra. True shows the code input and the SMS button, unless auditmode
	 * is 1.
	 */
	private boolean numFlag;
	private PostJoinSiteTask mAsync = null;

	/**
	 * Message codes for mHandler. ING is sent once per second, OVER when the countdown ends, and
	 * START creates a new TimeThread from the UI thread.
	 */
	private final int MSG_GET_VER_CODE_ING = 0;
	private final int MSG_GET_VER_CODE_OVER = 1;
	private final int MSG_GET_VER_CODE_START = 2;
	/**
	 * Seconds elapsed in the current countdown. TimeThread increments it on its own thread, and
	 * the OVER case resets it to 0 so the next countdown starts again from the full length.
	 */
	private int iGetVerCodeTime = 0;
	/**
	 * Countdown length in one-second ticks. The label shows 90 minus the ticks elapsed, so after
	 * 30 ticks it reads 60.
	 */
	private final int I_GET_VAR_CODE_LOAD_TIME = 90;

	// 验证码倒计时的界面更新
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_GET_VER_CODE_ING:
				// Each tick rewrites both labels with the remaining seconds and makes the voice
				// button visible, even if initView had hidden it.
				btnCode.setText(getString(R.string.string_get_time,
						I_GET_VAR_CODE_LOAD_TIME - iGetVerCodeTime));
				btnVoiceCode.setVisibility(View.VISIBLE);
				btnVoiceCode.setText(getString(R.string.string_voice_get_time,
						I_GET_VAR_CODE_LOAD_TIME - iGetVerCodeTime));
				break;
			case MSG_GET_VER_CODE_OVER:
				iGetVerCodeTime = 0;
				btnCode.setText(R.string.string_get_var_code);
				// Both buttons are enabled again only here, so a request that succeeded keeps them
				// locked for the whole countdown.
				btnCode.setEnabled(true);
				btnVoiceCode.setText(R.string.txt_voice_ver_code_u);
				btnVoiceCode.setEnabled(true);
				break;
			case MSG_GET_VER_CODE_START:
				new TimeThread().start();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The first three characters of showflag. '0' hides the name field, the company row and the
	 * mobile field in that order; any other character shows it.
	 */
	private char mflag1;
	private char mflag2;
	private char mflag3;
	private String myName;
	private String num1 = "";
	private String phoneNumber;
	private String fMicroSiteCode;
	private String showflag = "11100";
	/**
	 * A value of 1 hides the code row in initView and forces audit type 1 in executeTask.
	 */
	private int auditmode;
	/**
	 * Stays -1 when the extra is absent. A value of 0 forces audit type 1. Any value other than -1
	 * makes executeTask send the site's FBPID list, and makes "继续添加" reopen AddSiteActivity.
	 */
	int recommCode = -1;
	String defAddress = "";// 默认地址
	/**
	 * listAddr and listAllData always grow together in onResume, so a picker index in listAddr
	 * points to the same row in listAllData.
	 */
	List<String> listAddr = new ArrayList<String>();// 生成下面地址列表
	List<AuxUserOrgan> listAllData = new ArrayList<AuxUserOrgan>();// 所有的信息
	List<String> listNum = new ArrayList<String>();

	/** 用来记录点击对号时选中的地址 */
	String selectAddress = "";
	/**
	 * FUOID that goes with selectAddress. On success it is reused only when the company text still
	 * equals selectAddress.
	 */
	String selectFUOID = "";

	@Override
	protected int getLayoutId() {
		// The layout is set directly in onCreate with setContentView.
		return -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.join_site);
		ExitApplication.getInstance().addOtherActivity(this);
		// The extras must exist, and "showflag" must be at least three characters long, or the
		// charAt calls below throw.
		Bundle b = this.getIntent().getExtras();
		siteCode = b.getString("sitecode");
		siteName = b.getString("sitename");
		numFlag = b.getBoolean("flag");
		showflag = b.getString("showflag");
		auditmode = b.getInt("auditmode");
		try {
			recommCode = b.getInt("FRecommCode", -1);
		} catch (Exception e) {
			recommCode = -1;
			e.printStackTrace();
		}
		mflag1 = showflag.charAt(0);
		mflag2 = showflag.charAt(1);
		mflag3 = showflag.charAt(2);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so profile and address changes made elsewhere
		// appear here. num1 must not be null for the equals check below.
		myName = UserUtil.getFName();
		num1 = UserUtil.getFMPhone();

		listNum.clear();
		if (!num1.equals("")) {
			listNum.add(num1);
		}
		Cursor cc = MainDbAdater.getInstance().queryAllData("tbUserOrgan", "",
				"");

		// Both lists are cleared before they are refilled, so that repeated resumes don't
		// duplicate entries.
		listAddr.clear();
		listAllData.clear();

		if (cc != null) {
			while (cc.moveToNext()) {
				boolean f;
				if (cc.getInt(cc.getColumnIndex("FIsDefault")) == 1) {
					f = true;
				} else {
					f = false;
				}
				String id = cc.getString(cc.getColumnIndex("FUOID"));
				AuxUserOrgan tmp = new AuxUserOrgan();
				tmp.setFIsDefault(f);
				tmp.setFUOID(id);
				if (f) {
					// A default row is kept even if its name is blank. If several rows are marked
					// default, the last one read sets defAddress and the selection.
					defAddress = cc.getString(cc.getColumnIndex("FName"));
					selectAddress = defAddress;
					selectFUOID = id;
					listAddr.add(defAddress);
					tmp.setFName(defAddress);
				} else {
					String name = cc.getString(cc.getColumnIndex("FName"));
					// Non-default rows with a blank name are left out of listAllData and are not
					// offered in the address picker.
					if (!name.equals("")) {
						tmp.setFName(name);
						listAddr.add(name);
					} else {
						continue;
					}
				}
				listAllData.add(tmp);
			}
			cc.close();
		}
		// Overwrites whatever the user had typed with the stored name, default address and phone.
		setData();
	}

	private void setData() {
		et_name.setText(myName);
		et_company.setText(defAddress);
		et_mobile.setText(num1);

	}

	private void initView() {
		Button btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		txtCode = (TextView) findViewById(R.id.txt_code);
		txtCode.setText(siteName + "(" + siteCode + ")");

		btnJoin = (Button) this.findViewById(R.id.butQuren);
		btnJoin.setOnClickListener(this);

		btnCode = (Button) this.findViewById(R.id.btn_getCode);
		btnCode.setOnClickListener(this);

		btnVoiceCode = (Button) this.findViewById(R.id.btn_getVoiceCode);
		btnVoiceCode.setOnClickListener(this);

		etCode = (EditText) this.findViewById(R.id.etCode);
		et_name = (EditText) this.findViewById(R.id.et_name);
		et_company = (EditText) this.findViewById(R.id.et_company);

		et_mobile = (EditText) this.findViewById(R.id.et_mobile);
		et_name.setOnClickListener(this);
		RelativeLayout rl_company = (RelativeLayout) findViewById(R.id.rl_company);
		iv_company = (ImageView) findViewById(R.id.iv_company);
		iv_company.setOnClickListener(this);

		if (mflag1 == '0') {
			et_name.setVisibility(View.GONE);
		} else {
			et_name.setVisibility(View.VISIBLE);
		}
		if (mflag2 == '0') {
			rl_company.setVisibility(View.GONE);
		} else {
			rl_company.setVisibility(View.VISIBLE);
		}
		if (mflag3 == '0') {
			et_mobile.setVisibility(View.GONE);
		} else {
			et_mobile.setVisibility(View.VISIBLE);
		}

		// auditmode 1 is checked after numFlag, so it hides the code row even when numFlag is
		// true.
		if (numFlag) {
			etCode.setVisibility(View.VISIBLE);
			btnCode.setVisibility(View.VISIBLE);
			btnVoiceCode.setVisibility(View.GONE);
		} else {
			etCode.setVisibility(View.GONE);
			btnCode.setVisibility(View.GONE);
			btnVoiceCode.setVisibility(View.GONE);
		}
		if (auditmode == 1) {
			etCode.setVisibility(View.GONE);
			btnCode.setVisibility(View.GONE);
			btnVoiceCode.setVisibility(View.GONE);
		}
	}

	public class TimeThread extends Thread {
		@Override
		public void run() {
			// For ticks 0 to 89 the thread sleeps one second and then sends ING; at tick 90 it
			// sends OVER without sleeping, so the countdown lasts about 90 seconds.
			while (iGetVerCodeTime <= I_GET_VAR_CODE_LOAD_TIME) {
				// A new Message is made for each tick, because a Message already sent can't be
				// sent again.
				Message msg = new Message();
				if (iGetVerCodeTime != I_GET_VAR_CODE_LOAD_TIME) {
					try {
						Thread.sleep(1000);// 线程暂停1秒，单位毫秒
						msg.what = MSG_GET_VER_CODE_ING;// 消息(一个整型值)
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					msg.what = MSG_GET_VER_CODE_OVER;
				}

				mHandler.sendMessage(msg);// 每隔1秒发送一个msg给mHandler
				iGetVerCodeTime++;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.butQuren:
			String name = et_name.getText().toString();
			// Only visible fields are checked, in the order name, company, code, phone. The first
			// field that fails gets the focus and stops the submission.
			if (et_name.isShown() && name.equals("")) {
				et_name.requestFocus();
				Toast.makeText(JoinsiteActivity.this, R.string.string_name_not_null,
						Toast.LENGTH_SHORT).show();
				return;
			}

			String company = et_company.getText().toString();
			if (et_company.isShown() && company.equals("")) {
				et_company.requestFocus();
				Toast.makeText(JoinsiteActivity.this, R.string.string_company_not_null,
						Toast.LENGTH_SHORT).show();
				return;
			}

			String inputcode = etCode.getText().toString();
			if (etCode.isShown() && inputcode.equals("")) {
				etCode.requestFocus();
				Toast.makeText(JoinsiteActivity.this, R.string.string_not_input_var_code,
						Toast.LENGTH_SHORT).show();
				return;
			}
			String phone = et_mobile.getText().toString();
			// The phone must start with "1" and be exactly 11 characters long, so a 10-digit
			// number or one starting with 2 is rejected.
			if (et_mobile.isShown()
					&& (!phone.startsWith("1") || phone.length() != 11)) {
				et_mobile.requestFocus();
				Toast.makeText(JoinsiteActivity.this, R.string.string_phone_err,
						Toast.LENGTH_SHORT).show();
				return;
			}
			executeTask(name, company, et_mobile.getText().toString(),
					etCode.getText().toString());
			break;
		case R.id.iv_company:// 点击后有地址弹框
			selector();
			break;
		case R.id.btn_getCode:
			// Only the SMS request checks the number with StringUtil.isCellPhoneNumber. The voice
			// branch below sends the field text without checking it.
			boolean isPhone = StringUtil.isCellPhoneNumber(et_mobile.getText().toString());
			if (!isPhone) {
				Toast.makeText(JoinsiteActivity.this, R.string.string_phone_null,
						Toast.LENGTH_SHORT).show();
			} else {
				phoneNumber = et_mobile.getText().toString();
				verCode = "";// 先把验证码清空
				new GetVerifyCodeTask(
						this, new TaskBaseListener<Object>() {
							@Override
							public void onTaskStart() {
								btnCode.setEnabled(false);
								btnVoiceCode.setEnabled(false);
								showDialogByStr(getString(R.string.string_waiting));
							}

							@Override
							public void onSuccess(Object responValue) {
								// The countdown starts only after a successful request. Until
								// OVER, both buttons stay disabled from onTaskStart.
								mHandler.sendEmptyMessage(MSG_GET_VER_CODE_START);// 开启倒计时
							}

							@Override
							public void onFail(String errorMsg) {
								btnCode.setEnabled(true);
								// After a failure only the SMS button is enabled again; the voice
								// button stays disabled.
								btnVoiceCode.setEnabled(false);
								Toast.makeText(JoinsiteActivity.this, errorMsg,
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onPasswordError(String errorMsg) {
							}

							@Override
							public void onNoWeb() {
								btnCode.setEnabled(true);
								btnVoiceCode.setEnabled(false);
								Toast.makeText(JoinsiteActivity.this,
										R.string.string_net_err, Toast.LENGTH_SHORT)
										.show();
							}

							@Override
							public void onTaskEnd() {
								dimissDialog();
							}

						}).execute("3", et_mobile.getText().toString(), siteCode);

			}
			break;
		case R.id.btn_getVoiceCode:
			// siteCode goes to the constructor here, while the SMS task takes it as an execute
			// argument.
			new GetVoiceCodeTask(
					this,
					new TaskBaseListener<Object>() {
						@Override
						public void onTaskStart() {
							btnCode.setEnabled(false);
							btnVoiceCode.setEnabled(false);
						}

						@Override
						public void onSuccess(Object responValue) {
							showSimpleAlert(
									getString(R.string.string_voicecode_notice))
									.setPositiveButton(R.string.dialog_btn,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													btnCode.setEnabled(false);
													btnVoiceCode
															.setEnabled(false);
													dialog.dismiss();
												}

											}).create().show();
							// Both buttons are disabled again right away, not only when the notice
							// dialog is dismissed, so that only the countdown enables them again.
							btnCode.setEnabled(false);
							btnVoiceCode.setEnabled(false);
							mHandler.sendEmptyMessage(MSG_GET_VER_CODE_START);// 开启倒计时
						}

						@Override
						public void onFail(String errorMsg) {
							showToastShort(errorMsg);
							btnCode.setEnabled(true);
							btnVoiceCode.setEnabled(false);
						}

						@Override
						public void onPasswordError(String errorMsg) {
						}

						@Override
						public void onNoWeb() {
							showToastShort(R.string.string_net_err);
							btnCode.setEnabled(true);
							btnVoiceCode.setEnabled(false);
						}

						@Override
						public void onTaskEnd() {
						}
					}, siteCode).execute("3", et_mobile.getText().toString());
			break;

		default:
			break;
		}
	}

	/**
	 * 执行申请任务
	 * 
	 * @param name
	 * @param company
	 * @param phone
	 * @param code
	 */
	private void executeTask(String name, String company, String phone, String code) {
		// Audit type is 1 when auditmode is 1 or recommCode is 0; otherwise it is 2 when the code
		// field is visible, else 3. Example: auditmode 0, recommCode -1 and numFlag true give 2.
		int auditType = 3;
		if (auditmode == 1 || recommCode == 0) auditType = 1;
		else {
			if (etCode.isShown()) {// 需要输入验证码
				auditType = 2;
			} else {// 不需要输入验证码
				auditType = 3;
			}
		}

		List<String> posList = new ArrayList<String>();
		if (recommCode != -1) {
			// Collects every FBPID of tbRecBPID rows for this site code, with the code escaped as
			// an SQL literal. The list stays empty when recommCode is -1.
			Cursor c = MainDbAdater.getInstance().queryAllData("tbRecBPID",
					" FSCode = " + DatabaseUtils.sqlEscapeString(String.valueOf(siteCode)), "");
			if (c != null) {
				while (c.moveToNext()) {
					posList
							.add(c.getString(c.getColumnIndex("FBPID")));
				}
				c.close();
			}
		}
		// A new task is created for each submission, and its callbacks go to mInterface.
		mAsync = new PostJoinSiteTask(mInterface);
		// The argument order is site code, name, company, phone, position list as JSON, audit type,
		// code. The task reads these arguments by position.
		mAsync.execute(siteCode, name, company, phone, JsonUtil.toJson(posList), ""
				+ auditType, code);

	}

	/** 当点击输入框输入地址时弹出的框 */
	private void selector() {
		// Nothing opens when no stored address is available.
		if (listAddr.size() > 0) {
			final List<String> urls = new ArrayList<String>();
			urls.addAll(listAddr);

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					JoinsiteActivity.this, android.R.layout.select_dialog_item, urls) {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View view = super.getView(position, convertView, parent);
					// Each row is forced to a single line at 17dip. Errors are swallowed so the
					// row is still returned.
					try {
						String url = getItem(position).toString();
						TextView textView = (TextView) view;

						textView.setText(url);
						textView.setSingleLine();
						textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0f);
					} catch (Exception e) {
					}
					return view;
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(JoinsiteActivity.this);
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialog, int which) {
					// 点击后把地址放到输入框里去
					String address = urls.get(which);
					et_company.setText(address);
					selectAddress = urls.get(which);
					// which also indexes listAllData, which only works because the two lists are
					// filled in parallel.
					selectFUOID = listAllData.get(which).getFUOID();
				}
			};
			builder.setTitle(R.string.string_just_select);
			builder.setCancelable(true);
			builder.setAdapter(adapter, listener);
			builder.show();
		}
	}

	private TaskBaseListener<Object> mInterface = new TaskBaseListener<Object>() {
		String detail = "";

		@Override
		public void onTaskStart() {
			btnCode.setEnabled(false);
			btnVoiceCode.setEnabled(false);
			showDialogByStr(getString(R.string.string_submitting));
		}

		@Override
		public void onSuccess(Object responValue) {

			DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// "返回列表" only ends this screen after ExitApplication.exitOther.
					ExitApplication.getInstance().exitOther();
					finish();// 返回列表
				}
			};
			DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// "继续添加" also asks ExitApplication to remove "AddSiteActivity" and reopens it
					// when recommCode is not -1.
					ExitApplication.getInstance().delActivity("AddSiteActivity");// 添加站点页面关掉
					ExitApplication.getInstance().exitOther();// 其他界面全退掉
					finish();
					if (recommCode != -1) {
						startActivity(new Intent(JoinsiteActivity.this,
								AddSiteActivity.class));
					}

				}
			};

			// Success is the response text "true". Any other value only shows a toast.
			if (responValue.toString().equals("true")) {
				WebData.getSharedPreferences().edit()
						.putBoolean("IsLoadSiteV3", true).commit();// 标记需要重新加载站点
				// Clears the default flag on the cached rows, because the submitted address is
				// written next as the default.
				for (int i = 0; i < listAllData.size(); i++) {
					if (listAllData.get(i).isFIsDefault()) {
						listAllData.get(i).setFIsDefault(false);
					}
				}
				// When the user typed new text instead of picking the selected address, ifSame is
				// false and a new GUID becomes the row's FUOID.
				boolean ifSame = selectAddress.equals(et_company.getText()
						.toString());

				String[] filed = { "FIsDefault", "FName", "FUOID" };
				Object[] obj = { 1, et_company.getText().toString(),
						// 如果是新输入的地址则创建一个新id
						ifSame ? selectFUOID : Globals.getGUID() };
				// The submitted address is written with FIsDefault 1, so the next onResume picks
				// it up as defAddress.
				MainDbAdater.getInstance().insertTable("tbUserOrgan", filed, obj);
				WebData.getSharedPreferences().edit()
						.putString("userTrueName", et_name.getText().toString())
						.commit();
				// A static flag, set so that SiteListFragment can see the site list has changed.
				SiteListFragment.isSiteChanged = true;
				// An empty num1 means no phone is bound to the account. Only the dialog text
				// differs; both use the same two buttons.
				if (num1.equals("")) {// 没有绑定手机号
					showSimpleAlert(
							"申请提交成功！当前账号未绑定手机号，绑定后可用手机号直接登录，或者忘记密码时找回密码。稍后请到“个人中心-我的信息”里绑定手机号。")
							.setPositiveButton("返回列表", listener1).setNegativeButton(
									"继续添加", listener2).create().show();
				} else {// 已经绑定手机号
					showSimpleAlert("申请提交成功！可返回站点下载数据。").setPositiveButton("返回列表",
							listener1).setNegativeButton("继续添加", listener2).create()
							.show();
				}
			} else {
				Toast.makeText(JoinsiteActivity.this, R.string.string_check_msg,
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFail(String errMsg) {
			// Unlike failed code requests, a failed submission enables both code buttons again.
			btnCode.setEnabled(true);
			btnVoiceCode.setEnabled(true);
			Toast.makeText(JoinsiteActivity.this, errMsg, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onNoWeb() {
			btnCode.setEnabled(true);
			btnVoiceCode.setEnabled(true);
			Toast.makeText(JoinsiteActivity.this, R.string.string_net_err,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onTaskEnd() {
			// Closes the progress dialog that onTaskStart opened, whatever the outcome.
			dimissDialog();
		}

		@Override
		public void onPasswordError(String errorMsg) {
			btnCode.setEnabled(true);
			btnVoiceCode.setEnabled(true);
			// A password error enables both buttons again and shows the login prompt from
			// Globals.hintLogin with the server's message.
			Globals.hintLogin(JoinsiteActivity.this, null, errorMsg).show();
		}
	};
}
