package com.android.KnowingLife.display.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife_GR.R;

public class BaseFragment extends Fragment {
	protected Activity ctxActivity;
	/**
	 * Static, so it is read once when the class loads and shared by every fragment.
	 */
	protected static SharedPreferences mSharedPreferences = WebData
			.getInstance().getSharedPreferences();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ctxActivity = getActivity();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Static, so only one progress dialog is tracked. Showing a second one first closes the
	 * current dialog, then replaces the reference.
	 */
	private static ProgressDialog mpDialog;

	/**
	 * 显示进度条
	 * 
	 * @param sMsg
	 */
	public void showDialogByStr(String sMsg) {
		dimissDialog();
		mpDialog = new ProgressDialog(ctxActivity);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage(sMsg);
		mpDialog.setIndeterminate(true);
		// The dialog cannot be cancelled, so it stays up until dimissDialog is called.
		mpDialog.setCancelable(false);
		mpDialog.show();
	}

	/**
	 * 显示进度条
	 * 
	 * @param stringId
	 */
	public void showDialogByRes(int stringId) {
		showDialogByStr(getString(stringId));
	}

	/**
	 * 关闭进度条
	 */
	public void dimissDialog() {
		// Dismissing can throw once the host activity is gone; the exception is logged and
		// ignored.
		try {
			if (mpDialog != null && mpDialog.isShowing()) {
				mpDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示长时间Toast
	 * 
	 * @param sMsg
	 */
	public void showToastLong(String sMsg) {
		Toast.makeText(ctxActivity, sMsg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示长时间Toast
	 * 
	 * @param stringId
	 */
	public void showToastLong(int stringId) {
		Toast.makeText(ctxActivity, stringId, Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示短时间Toast
	 * 
	 * @param sMsg
	 */
	public void showToastShort(String sMsg) {
		Toast.makeText(ctxActivity, sMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示短时间Toast
	 * 
	 * @param stringId
	 */
	public void showToastShort(int stringId) {
		Toast.makeText(ctxActivity, stringId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 返回alertDialog
	 * @param Msg
	 * @return AlertDialog.Builder
	 */
	public AlertDialog.Builder showSimpleAlert(String Msg) {
		// The builder is returned unshown; the caller adds buttons, then creates and shows it.
		AlertDialog.Builder ad = new AlertDialog.Builder(ctxActivity);
		ad.setTitle(R.string.string_prompt);
		ad.setMessage(Msg);
		return ad;
	}

}
