/*
 * Shows one member record of a site as a detail page and lets the user submit corrections to its
 * field values. onCreate calls initData, which reads the site's field order and the member's row
 * from the local database into parallel lists. It then calls initView, which turns each list index
 * into the page title, an address or notice link row, or a plain info row. While rows are built,
 * phone fields are gathered into sbNums for the dial and message picker in onTextClick; the add
 * button opens that method's correction branch instead. Corrections are posted by
 * PostPhoneCorrectTask, which reports its progress and result through mInterface.
 */
package com.android.KnowingLife.display.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.PostPhoneCorrectTask;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.display.widget.EditDialog;
import com.android.KnowingLife.display.widget.NormalTextDialog;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.model.interfaces.DialogListener;
import com.android.KnowingLife.model.interfaces.EditDialogListener;
import com.android.KnowingLife.model.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.ShowImageView;
import com.android.KnowingLife_GR.R;

import java.util.ArrayList;
import java.util.List;

// 企业成员详细
@SuppressWarnings("deprecation")
public class IndustMemDetailActivity extends BaseActivity implements
		View.OnClickListener {


	/**
	 * Indexes into each two-element entry of arrlist: position zero holds the display name and
	 * position one the column name.
	 */
	private static int MY_VALUE_ZERO = 0;
	private static int MY_VALUE_ONE = 1;
	
	/**
	 * Each entry pairs a field's display name with its column name, in the site's configured
	 * order.
	 */
	List<String[]> arrlist = new ArrayList<String[]>();
	/**
	 * initData fills arrVlist, arrNElist and arrNlist together, so one index gives a field's
	 * value, column name and display name. Every view-building method relies on the three lists
	 * keeping the same length and order.
	 */
	List<String> arrVlist = new ArrayList<String>();
	List<String> arrNlist = new ArrayList<String>();
	List<String> arrNElist = new ArrayList<String>();
	String linkMan = "";
	EditDialog dialog = null;
	/**
	 * These three lists are also parallel. The index picked in the correction list selects the old
	 * value, the column name and the label sent with a correction.
	 */
	List<String> arrCorrectValue = new ArrayList<String>();// 可以纠错的字段值
	List<String> arrCorrectName = new ArrayList<String>();// 可以纠错的字段名称
	List<String> arrCorrectCName = new ArrayList<String>();// 可以纠错的字段name
	PopupWindow largepop;
	private double posX = 0;
	private double posY = 0;
	String FMID, sitecode;
	String FBackUrl;
	/**
	 * Collects phone numbers from the FPhone and FMPhone fields as insertPanel builds rows, each
	 * followed by "{*}". onTextClick strips the last marker before splitting.
	 */
	StringBuffer sbNums;
	private String FPhotoUrl = "";
	String dialCompany = "", dialName = "";
	String siteName;
	/**
	 * Nothing in the shown code sets this, so while it stays false the four named fields are left
	 * out of the correction lists.
	 */
	boolean isCanCorrectCName = false;// true 主营业务、主营产品、销售渠道、规模也可以纠错
	int screenWidth, screenHeigh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mem_detail_layout);
		initData();
		initView();
	}

	/**
	 * Container that receives every row built by insertAddress and insertPanel.
	 */
	LinearLayout ln_parent;

	@SuppressWarnings("unchecked")
	private void initData() {
		// Loading runs before initView, which reads every list filled here as well as the photo,
		// background and position fields.
		sbNums = new StringBuffer();
		sitecode = getIntent().getStringExtra("sitecode");
		FMID = getIntent().getStringExtra("FMID");
		// Column names come from this table, so the member columns read below are whatever the
		// site configures, ordered by FByIndex.
		Cursor cur = MainDbAdater.getInstance().queryAllData(
				"tbSiteMembNameOrder",
				" FSCode =" + quoteValue(sitecode),
				" FByIndex");
		if (cur != null) {
			while (cur.moveToNext()) {
				String arr[] = {
						cur.getString(cur
								.getColumnIndex("FByName")),
						cur.getString(cur
								.getColumnIndex("FFieldName")) };
				arrlist.add(arr);
			}
			cur.close();
		}
		Cursor cursor = null;

		// For each member row, every configured column is read. When several rows match, all their
		// fields are appended, and the single-value fields below keep the last row's values.
		cursor = MainDbAdater.getInstance().queryAllData("SubBusiSiteTable",
				"FMID = " + quoteValue(FMID), "");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				for (int i = 0; i < arrlist.size(); i++) {
					String arr[] = (String[]) arrlist.get(i);
					String FBYName = arr[MY_VALUE_ZERO];
					String FieldName = arr[MY_VALUE_ONE];
					String FieldValue = cursor.getString(cursor
							.getColumnIndex(FieldName));
					// Example: a scale value whose first character matches string_exist loses that
					// character, so that character followed by "50" becomes "50".
					if (FieldName.equals("FScaleName")
							&& FieldValue
									.startsWith(getString(R.string.string_exist))) {
						// 规模字段值带有前缀标记，取值时将首字符过滤
						FieldValue = FieldValue.substring(1, FieldValue.length());
					}
					// Empty values produce no row and take no index in any list, so later indexes
					// move past them.
					if (!FieldValue.equals("")) {
						arrVlist.add(FieldValue);
						arrNElist.add(FieldName);
						arrNlist.add(FBYName);
						// 纠错字段添加
						if (!FieldValue.contains("***")
								&& !FieldValue.contains(getString(R.string.string_stars))
								&& !FieldValue.equals("FName")
								&& !FieldName.equals("FNID")) {
							if (!FieldName.equals("FMainBusiNames")
									&& !FieldName.equals("FMainProdNames")
									&& !FieldName.equals("FSaleRoadNames")
									&& !FieldName.equals("FScaleName")) {
								arrCorrectName.add(FieldName);// 纠错字段名称
								arrCorrectValue.add(FieldValue);// 纠错字段值
								arrCorrectCName.add(FBYName);
							} else if (isCanCorrectCName) {
								// 主营业务、主营产品、销售渠道、规模仅在允许时才能纠错
								arrCorrectName.add(FieldName);// 纠错字段名称
								arrCorrectValue.add(FieldValue);// 纠错字段值
								arrCorrectCName.add(FBYName);
							}
						}
						
						System.out.println(arrCorrectCName
								+ "******************");
					}
					// This is read inside the field loop, so it is read again once per configured
					// field, with the same result for that row.
					FBackUrl = cursor.getString(cursor
							.getColumnIndex("FBackUrl"));
				}
				FPhotoUrl = cursor.getString(cursor
						.getColumnIndex("FPhotoUrl"));
				linkMan = cursor.getString(cursor
						.getColumnIndex("FName"));
				// Position used for the map link in insertAddress; the stored text is parsed as a
				// double.
				posX = Double.parseDouble(cursor.getString(cursor
						.getColumnIndex("FPosX")));
				posY = Double.parseDouble(cursor.getString(cursor
						.getColumnIndex("FPosY")));
				dialCompany = cursor.getString(cursor
						.getColumnIndex("FName"));
				dialName = cursor.getString(cursor
						.getColumnIndex("FLinkMan"));
			}
			cursor.close();
		}
	}

	/**
	 * Wraps the value in single quotes and doubles any quote inside it, before it is joined into a
	 * selection clause. A null becomes the text "null" first. Example: O'Neil gives 'O''Neil'.
	 */
	private static String quoteValue(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	@SuppressLint("InlinedApi")
	private void initView() {
		ImageView ivMore = (ImageView) findViewById(R.id.btn_more);
		ivMore.setVisibility(View.INVISIBLE);
		Button btnAdd = (Button) findViewById(R.id.btn_add);
		// 纠错按钮显示
		btnAdd.setVisibility(View.VISIBLE);
		btnAdd.setOnClickListener(this);
		TextView tvName = (TextView) findViewById(R.id.tv_name);
		Button btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		ImageView iv = (ImageView) findViewById(R.id.iv_icon);
		new ShowImageView(IndustMemDetailActivity.this).setPicture(iv,
				FPhotoUrl, R.drawable.h015);
		iv.setOnClickListener(this);
		ln_parent = (LinearLayout) findViewById(R.id.ln_parent);
		// Routes each collected field by column name. FName becomes the page title, FAddress and
		// FNID get address rows, and all others get plain rows, added to ln_parent in list order.
		for (int i = 0; i < arrVlist.size(); i++) {
			if (arrNElist.get(i).equals("FName")) {
				tvName.setText(arrVlist.get(i));
			} else if (arrNElist.get(i).equals("FAddress")
					|| arrNElist.get(i).equals("FNID")) {
				insertAddress(i);
			} else {
				insertPanel(i);
			}

		}

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;

		LinearLayout lnTitle = (LinearLayout) findViewById(R.id.ln_title);
		// The header takes a third of the screen height. The background image gets five eighths of
		// the width, with the integer division done first: a 1080-pixel width gives 1080 / 8 =
		// 135, times 5 = 675.
		LinearLayout.LayoutParams lnTitleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, screenHeigh / 3);
		LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, screenWidth / 8 * 5);
		ImageView ivBack = (ImageView) findViewById(R.id.iv_bg);
		new ShowImageView(IndustMemDetailActivity.this).setPicture(ivBack,
				FBackUrl, R.drawable.contact_bg);

		ivBack.setLayoutParams(ivParams);
		lnTitle.setLayoutParams(lnTitleParams);
	}

	/**
	 * 显示网点地址或可跳转的链接
	 * 
	 * @param i
	 */
	private void insertAddress(final int i) {
		// Values that are empty, "null" or masked add no row at all.
		if (!arrVlist.get(i).equals("") && !arrVlist.get(i).equals("null")
				&& !arrVlist.get(i).contains(("***"))) {
			View v = LayoutInflater.from(IndustMemDetailActivity.this).inflate(
					R.layout.mem_address_item, null);
			TextView tvComname = (TextView) v.findViewById(R.id.tv_content);
			TextView tvItemName = (TextView) v.findViewById(R.id.tv_name);
			// For FNID the row shows the field's display name instead of its value. When tapped,
			// the value is passed as the notice id.
			boolean ishrefable = arrNElist.get(i).equals("FNID");
			if (ishrefable) {
				tvComname.setText(arrNlist.get(i));
				tvItemName.setText(R.string.string_press_jump);
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(IndustMemDetailActivity.this,
								NoticeDetailActivity.class);
						intent.putExtra("id", arrVlist.get(i));
						intent.putExtra("main", false);
						intent.putExtra("collect", true);
						intent.putExtra(Constant.S_NOTICE_DETAIL_FROM, -1);
						startActivity(intent);
					}
				});
			} else {
				tvComname.setText(arrVlist.get(i));
				// Values showing the permission text or a mask get no click action, so only
				// readable addresses open the map prompt.
				if (!arrVlist.get(i).contains(getString(R.string.string_permission)) && !arrVlist.get(i).contains("***")) {
					v.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							NormalTextDialog dialog = new NormalTextDialog(
									IndustMemDetailActivity.this, R.style.MyDialog,
									getString(R.string.string_go_map),
									getString(R.string.btn_ok),
									getString(R.string.btn_cancel),
									new DialogListener() {

										@Override
										public void onPositive() {
											// Builds a map query from posX and posY, loaded in
											// initData. The dialog's negative choice does nothing
											// beyond closing.
											Uri uri = Uri
													.parse("http://ditu.google.cn/?ll="
															+ posX + "," + posY);
											Intent intent = new Intent(
													Intent.ACTION_VIEW, uri);
											startActivity(intent);
										}

										@Override
										public void onNegative() {
										}
									});
							dialog.show();
						}
					});
				}
			}
			ln_parent.addView(v);
		}
	}

	/**
	 * 显示数据
	 * 
	 * @param i
	 */
	private void insertPanel(final int i) {

		String FieldValue = arrVlist.get(i);

		// Phone values are split on commas and each piece is appended with a marker. Example:
		// "111,222" appends "111{*}222{*}".
		if (isPhoneType(arrNElist.get(i))) {
			if (FieldValue.contains(",")) {
				String[] nums = FieldValue.split(",");
				for (int j = 0; j < nums.length; j++) {
					sbNums.append(nums[j] + "{*}");
				}
			} else {
				sbNums.append(FieldValue + "{*}");
			}
		}
		View v = LayoutInflater.from(IndustMemDetailActivity.this).inflate(
				R.layout.mem_detail_normal_info, null);
		if (!arrVlist.get(i).equals("") && !arrVlist.get(i).equals("null")
				) {
			TextView tvItemName = (TextView) v.findViewById(R.id.txt_name);
			TextView tvItem = (TextView) v.findViewById(R.id.txt_info);
			tvItemName.setText(arrNlist.get(i));
			// isShowNormal replaces a fully masked value with the string_permission_low text and
			// sets a flag, which turns the text red.
			Pair<String, Boolean> ret = isShowNormal(arrVlist.get(i));
			boolean isNeedSetMax = ret.second;
			tvItem.setText(ret.first);
			if(isNeedSetMax) {
				tvItem.setTextColor(getResources().getColor(R.color.red));
			}

			if (!arrVlist.get(i).contains(getString(R.string.string_permission)) && !arrVlist.get(i).contains("***")) {
				// Only readable email values become underlined links, which open a mail composer
				// addressed to the value.
				if (arrNElist.get(i).equals("FEmail")) {
					tvItem.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					tvItem.getPaint().setAntiAlias(true);// 去锯齿
					tvItem.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Uri uri = Uri.parse("mailto:"
									+ arrVlist.get(i));
							Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
							startActivity(intent);
						}
					});
				}
			}
			ln_parent.addView(v);
		}
	}
	
	/**
	 * True only for the FPhone and FMPhone column names; the list is rebuilt on every call.
	 */
	boolean isPhoneType(String value) {
		List<String> curList = new ArrayList<String>();
		curList.add("FPhone");
		curList.add("FMPhone");
		return curList.contains(value);
	}
	
	/**
	 * Only an exact match with "***" or the string_stars text is replaced. Values that merely
	 * contain a mask pass through unchanged, paired with false.
	 */
	Pair<String, Boolean> isShowNormal (String value) {
		// second 为 true 表示无权限查看，以红色显示提示
		boolean first = false;
		Pair<String, Boolean> pair = null;
		if (value.equals("***") || value.equals(getString(R.string.string_stars))) {
			value = getString(R.string.string_permission_low);
			first = true;
			pair = new Pair(value, first);
		} else {
			first= false;
			pair = new Pair(value, first);
		}
		return pair;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			IndustMemDetailActivity.this.finish();
			break;
		// The add button opens the correction picker; index 2 selects that branch and the third
		// title in arr_function_select.
		case R.id.btn_add:
			onTextClick(2);
			break;
		case R.id.iv_icon:
			showLargeIMG();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the member photo in a focusable popup centred on screen, inside a square frame four
	 * fifths of the screen width. Tapping the image dismisses it.
	 */
	private void showLargeIMG() {
		LinearLayout parent = new LinearLayout(this);
		LinearLayout.LayoutParams paramsIV = new LinearLayout.LayoutParams(screenWidth * 4 / 5,
				screenWidth * 4 / 5);
		paramsIV.setMargins(10, 10, 10, 10);
		parent.setBackgroundResource(R.color.transparent_gray);
		ImageView iv = new ImageView(this);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				screenWidth - 50, LinearLayout.LayoutParams.WRAP_CONTENT);
		iv.setLayoutParams(llp);
		new ShowImageView(IndustMemDetailActivity.this).setPicture(iv, FPhotoUrl,
				R.drawable.h015);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				largepop.dismiss();
			}
		});
		parent.addView(iv, paramsIV);
		largepop = new PopupWindow(parent, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		largepop.setBackgroundDrawable(new BitmapDrawable());
		largepop.setOutsideTouchable(true);// 设置点击界外其他地方，windown消失则必须此句
		largepop.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * which selects both the dialog title and the action: 0 dials, 1 sends a message and 2 opens
	 * the correction list. For 0 and 1, the numbers come from sbNums.
	 */
	public void onTextClick(final int which) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getStringArray(
				R.array.arr_function_select)[which]);// 对话框标题
		builder.setCancelable(true);
		if (which != 2) {
			String phones = sbNums.toString();
			if (!phones.equals("")) {
				// Dropping the last three characters removes the trailing "{*}", so "111{*}222{*}"
				// becomes "111{*}222". It is then split with Constant.APP_TABLE_SPLIT_FLAG and a
				// limit of -1, which keeps trailing empty pieces.
				final ArrayList<String> urls = extractUris(phones.substring(0,
						phones.length() - 3).split(
						Constant.APP_TABLE_SPLIT_FLAG, -1));

				ListAdapter history = new ArrayAdapter<String>(this,
						android.R.layout.select_dialog_item, urls) {
					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						View view = super.getView(position, convertView, parent);
						try {
							String number = getItem(position).toString();
							TextView tv = (TextView) view;
							String after = number;

							// Entries beginning with "tel:" are shown without that prefix and
							// formatted as a phone number. Any exception leaves the adapter's
							// default text.
							if (number.startsWith("tel:")) {
								after = PhoneNumberUtils.formatNumber(number
										.substring("tel:".length()));
							}

							tv.setText(after);
						} catch (Exception e) {
						}

						return view;
					}
				};

				builder.setAdapter(history, new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which2) {
						if (which >= 0) {
							if (which == 1) {
								String toNumber = urls.get(which2);
								// A value starting with "tel" is cut at four characters, which
								// fits the form "tel:" followed by the number, before the message
								// is sent.
								boolean isTel = toNumber.startsWith("tel");
								toNumber = isTel ? toNumber.substring(4,
										toNumber.length()) : toNumber;
								Globals.SendMsg(toNumber,
										IndustMemDetailActivity.this);
							} else if (which == 0) {
								String number = urls.get(which2).toString();
								try {
									// Caller details are saved to shared preferences before
									// dialing. Any exception here is ignored, so the call still
									// goes ahead.
									WebData.getSharedPreferences()
											.edit()
											.putString("out_number", number)
											.putString("out_job", "")
											.putString("out_name", dialName)
											.putString("out_company",
													dialCompany)
											.putString("out_photo",
													FPhotoUrl).commit();
								} catch (Exception e) {
								}
								Globals.DialPhone(
										IndustMemDetailActivity.this, number);
							}
						}
					}
				});
				builder.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public final void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.show();
			} else {
				// With no collected numbers, no dialog is shown and a toast is displayed instead.
				showToastLong(R.string.string_no_numbers);
			}
		} else {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.select_dialog_item, arrCorrectValue) {

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View view = super.getView(position, convertView, parent);
					try {
						TextView tv = (TextView) view;
						// Each list entry shows the value, with its field label on a second,
						// smaller grey line.
						tv.setText(addForeColorSpan(
								arrCorrectValue.get(position),
								arrCorrectCName.get(position)));
					} catch (Exception e) {
					}
					return view;
				}

			};
			builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, final int i) {
					// The edit dialog is kept in the field so the listener callbacks below can
					// dismiss it.
					dialog = new EditDialog(IndustMemDetailActivity.this,
							R.style.MyDialog, getString(R.string.string_modify_here),
							arrCorrectValue.get(i), new EditDialogListener() {

								@Override
								public void onEditSure(String value) {
									// An empty entry keeps the dialog open and posts nothing.
									// Otherwise the task gets the member id, column name, old
									// value, new value and site code, in that order.
									if (!value.equals("")) {
										new PostPhoneCorrectTask(
												IndustMemDetailActivity.this,
												mInterface).execute(new String[] {
												FMID, arrCorrectName.get(i),
												arrCorrectValue.get(i), value,
												sitecode });
										dialog.dismiss();
									}
									Log.i("1", arrCorrectName.get(i) + "   "
											+ arrCorrectValue.get(i)
											+ "  cname " + arrCorrectCName.get(i));
								}

								@Override
								public void onEditCancel() {
									dialog.dismiss();
								}
							});
					dialog.show();
				}
			});
			builder.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
						public final void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			builder.show();
		}

	}

	/**
	 * Appends a newline and the second string, then styles everything from the newline to the end
	 * at 25 pixels in grey. Example: "abc" and "Tel" give "abc\nTel", with both spans running from
	 * 3 to 7.
	 */
	private SpannableString addForeColorSpan(String text, String color) {
		SpannableString WordtoSpan = new SpannableString(text + "\n" + color);
		WordtoSpan.setSpan(new AbsoluteSizeSpan(25), text.length(),
				text.length() + color.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		WordtoSpan.setSpan(new ForegroundColorSpan(Color.GRAY), text.length(),
				text.length() + color.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return WordtoSpan;
	}

	/**
	 * Copies the array into a new list in the same order, without changing the entries.
	 */
	public static ArrayList<String> extractUris(String[] numbers) {
		int size = numbers.length;
		ArrayList<String> uris = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			uris.add(numbers[i]);
		}
		return uris;
	}

	/**
	 * 提交结果监听
	 */
	TaskBaseListener<String> mInterface = new TaskBaseListener<String>() {

		@Override
		public void onTaskStart() {
			showDialogByStr(getString(R.string.string_submitting));
		}

		@Override
		public void onFail(String err) {
			Toast.makeText(IndustMemDetailActivity.this, err, Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onNoWeb() {
			Toast.makeText(IndustMemDetailActivity.this, R.string.string_net_err,
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onPasswordError(String errMsg) {
			Globals.hintLogin(IndustMemDetailActivity.this, null, errMsg).show();
		}

		@Override
		public void onTaskEnd() {
			dimissDialog();
		}

		@Override
		public void onSuccess(String e) {
			// Only an empty success string shows the confirmation toast; any other result shows
			// nothing.
			if (e.equals("")) {
				Toast.makeText(IndustMemDetailActivity.this,
						R.string.UMFeedbackTitle, Toast.LENGTH_LONG).show();
			}
		}

	};

	/**
	 * The layout is applied directly by setContentView in onCreate, not through this value.
	 */
	@Override
	protected int getLayoutId() {
		return -1;
	}

}
