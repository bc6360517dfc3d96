/*
 * Compares a stored newest version number with the running one and shows an update dialog whose
 * buttons and cancel rules depend on a style code. It then downloads the APK on a background
 * thread and hands it to the system installer. The download thread reports through handler with
 * codes 0 (failure), 1 (progress) and 2 (finished), so dialog work happens on the thread that
 * created the manager. checkUpdateInfo needs the three-argument constructor, since only that
 * constructor sets updateInfo and updateType.
 */
package com.android.KnowingLife.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife_GR.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateApkManager {
	private Activity activity;
	// Dialog 版本更新提示框
	private AlertDialog dialog;
	private ProgressDialog progressDialog;
	// 进度条更新的数值
	private int downloadProgress;
	// 更新信息
	private String[] updateInfo;
	// 标题
	private String title;
	private boolean cancelDownload = false;
	// 下载地址
	private String downloadUrl;
	// 文件下载线程
	private Thread downloadThread;
	// preference
	private SharedPreferences prefs;
	// 更新类型
	private String updateType;

	/**
	 * Created without a Looper argument, so it binds to the constructing thread's Looper; the
	 * dialog calls below run on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {// 显示线程的方法
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 出现异常或者失败
				progressDialog.dismiss();
				Toast.makeText(activity, R.string.update_fail,
						Toast.LENGTH_LONG).show();
				break;
			case 1:// 更新进度条
				progressDialog.setProgress(downloadProgress);
				break;
			case 2:// 更新完成调用安装
				progressDialog.dismiss();
				// Installation starts only after the progress dialog is dismissed; a cancelled
				// download never sends code 2, so nothing is installed.
				installApk();
				break;
			}
		}
	};

	public UpdateApkManager(Activity activity) {
		init(activity);
	}

	public UpdateApkManager(Activity activity, String[] newInfo,
			String updateType) {
		init(activity);
		// The title is the software-update string followed by newInfo[1] when present, otherwise
		// by the generic update string.
		title = this.activity.getString(R.string.software_update)
				+ (newInfo.length > 1 ? newInfo[1] : this.activity
						.getString(R.string.update));
		this.updateInfo = newInfo;
		this.updateType = updateType;
	}

	private void init(Activity activity) {
		this.activity = activity;
		prefs = activity.getSharedPreferences("StoreVersion", Context.MODE_PRIVATE);
		// downloadUrl always comes from the app's string resource, not from updateInfo.
		downloadUrl = this.activity.getString(R.string.app_download_url);
	}

	// 检测版本
	public void checkUpdateInfo() {
		int currVersion = WebData.getCurrentVersion();

		int newVersion = activity.getSharedPreferences("StoreVersion", Context.MODE_PRIVATE)
				.getInt("NewVersionV2", 0);
		// An update is offered only when the version stored under NewVersionV2 (0 if never stored)
		// exceeds the current one and a network is available; updateInfo[3] must parse as an
		// integer style code.
		if (newVersion > currVersion && WebData.getInstance().isNetworkAvailable()) {
			showUpdateDialog(Integer.valueOf(updateInfo[3]).intValue());
		} else {
			// With no update, the do-not-show flag is reset to "0", so a later newer version
			// prompts again; for type "All" the up-to-date toast is suppressed.
			prefs.edit().putString("doNotShow", "0").commit();
			if (!updateType.equals("All")) {
				Toast.makeText(activity, "已是最新版本！",
						Toast.LENGTH_SHORT).show();	
			}
		}
	}

	private boolean doNotShowAgain = false;
	// 显示对话框
	private void showUpdateDialog(final int style) {
		try {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
			dialogBuilder.setTitle(title);
			if (updateType.equals("All")) {
				LayoutInflater inflater = LayoutInflater.from(activity);
				View view = inflater.inflate(R.layout.prompt_view_for_bind,
						null);
				TextView textview = (TextView) view.findViewById(R.id.tv_msg);
				CheckBox cb = (CheckBox) view.findViewById(R.id.cb_rem);
				/*
				 * 0：APP不支持更新，必须强制更新，弹出提示消息后不允许进入系统
				 * 1：APP有新版本提示，并直接弹出下载页面（允许用户进入系统，不显示不更新选项）
				 * 2：APP有新版本提示，并弹出下载页面（有不再提示的勾选项）
				 */
				switch (style) {
				// Style 0 hides the checkbox and makes the dialog non-cancelable, so it closes
				// only through its buttons; updateInfo[4] and updateInfo[1] fill the message, and
				// updateInfo[2] is HTML reduced to plain text.
				case 0:
					cb.setVisibility(View.GONE);
					textview.setText("很抱歉，您当前使用的版本"
							+ WebData.getCurrentAppVersion()
							+ "已于" + updateInfo[4] + "停止使用，请马上升级到最新版本"
							+ updateInfo[1] + "。\n"
							+ Html.fromHtml(updateInfo[2]).toString());
					dialogBuilder.setCancelable(false);
					dialogBuilder
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
								}
							});
					break;
				case 1:
					cb.setVisibility(View.GONE);
					textview.setText("很抱歉，您当前使用的版本"
							+ WebData.getCurrentAppVersion()
							+ "将于" + updateInfo[4] + "停止使用，请尽快升级到最新版本"
							+ updateInfo[1] + "。\n"
							+ Html.fromHtml(updateInfo[2]).toString());
					break;
				case 2:
					textview.setText(Html.fromHtml(updateInfo[2]));
					// Checking the box stores "1" under doNotShow and sets doNotShowAgain;
					// unchecking it stores "0" but leaves doNotShowAgain as it was.
					cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								prefs.edit()
										.putString("doNotShow", "1").commit();
								doNotShowAgain = true;
							} else {
								prefs.edit()
										.putString("doNotShow", "0").commit();
							}
						}
					});
					break;
				default:
					break;
				}

				dialogBuilder.setView(view);
			} else {
				// Outside type "All" there is no checkbox layout; the HTML from updateInfo[2] is
				// the whole message.
				dialogBuilder.setMessage(Html
						.fromHtml(updateInfo[2]));
			}
			dialogBuilder.setPositiveButton(R.string.go_download,
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							startDownload();
						}
					});
			// Only a forced update (type "All", style 0) replaces the later button with one that
			// finishes the activity.
			if (updateType.equals("All") && style == 0) {
				dialogBuilder.setNegativeButton(
						"退出应用",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								activity.finish();
							}
						});
			} else {
				dialogBuilder.setNegativeButton(R.string.say_it_later,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			}
			// For style 2 under "All", the dialog is skipped when the stored flag is "1" and this
			// instance has not seen the box checked; an empty stored value counts as "0".
			if (style == 2) {
				String b = prefs.getString("doNotShow",
						"0");
				if (b.equals("")) {
					b = "0";
				}
				if (updateType.equals("All")) {
					if (doNotShowAgain || b.equals("0")) {
						dialog = dialogBuilder.create();
						dialog.show();
					}
				} else {
					dialog = dialogBuilder.create();
					dialog.show();
				}
			} else {
				dialog = dialogBuilder.create();
				dialog.show();
			}
		} catch (Exception e) {
			// Any failure while building or showing the dialog is only logged, so no dialog
			// appears.
			Log.d("hx", e.toString());
		}
	}

	// 下载apk
	private void startDownload() {
		progressDialog = new ProgressDialog(activity);// 进度条，在下载的时候实时更新进度
		progressDialog.setMessage(activity.getString(R.string.software_update));
		progressDialog.setMax(100);
		progressDialog.setProgress(0);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		// Back and outside taps are disabled; the cancel button only dismisses the dialog and
		// raises cancelDownload, which the download loop checks after each write.
		progressDialog.setButton(activity.getString(R.string.btn_cancel), new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						cancelDownload = true;
					}
				});
		progressDialog.show();
		// 启动新线程下载软件
		startDownloadThread();
	}

	// 开始下载线程
	private void startDownloadThread() {

		downloadThread = new Thread(downloadRunnable);
		downloadThread.start();
	}

	// 下载文件线程
	private Runnable downloadRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				URL url = new URL(downloadUrl);

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();

				// Always overwrites the same file in the app's private files directory, which
				// installApk reads back.
				File file = new File(activity.getFilesDir(), "Live100Phone.apk");

				FileOutputStream fos = new FileOutputStream(file);
				int count = 0;
				byte[] buffer = new byte[1024];
				while (true) {
					int numread = is.read(buffer);
					// Progress is the share of Content-Length read so far: 512000 of 1024000 bytes
					// gives 50. It is posted as code 1 after every read.
					count += numread;

					// 计算进度条位置
					downloadProgress = (int) (((float) count / length) * 100.0F);
					// 更新进度
					handler.sendEmptyMessage(1);

					if (numread <= 0) {
						// 下载完成通知安装
						handler.sendEmptyMessage(2);
						break;
					}
					fos.write(buffer, 0, numread);
					// Cancellation is checked only after a chunk is written, and it exits without
					// code 2, leaving a partial file that is not installed.
					if (cancelDownload) {
						break;
					}
				}
				fos.close();
				is.close();

			} catch (Exception ex) {
				Globals.writeExceptionToLog("UpdateApkManager :"
						+ ex.toString());
				// Code 0 dismisses the progress dialog and shows the failure toast.
				handler.sendEmptyMessage(0);
			}
		}
	};

	// 安裝apk
	private void installApk() {
		File apkfile = new File(activity.getFilesDir(), "Live100Phone.apk");
		if (!apkfile.exists()) {
			return;
		}
		// The file sits in private storage, so it is made readable by all apps so that the
		// installer can open it through a file Uri.
		apkfile.setReadable(true, false);

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkfile),
				"application/vnd.android.package-archive");

		activity.startActivity(i);
	}
}
