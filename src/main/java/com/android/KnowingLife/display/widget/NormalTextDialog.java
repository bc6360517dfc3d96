/*
 * Dialog showing a text message with up to two buttons whose labels come from the constructor; a
 * null label hides that button. Either button reports to the DialogListener and then dismisses the
 * dialog.
 */
package com.android.KnowingLife.display.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.KnowingLife.model.interfaces.DialogListener;
import com.android.KnowingLife_GR.R;

/**
 * 普通对话框，提示“确定”、“取消”
 */
public class NormalTextDialog extends Dialog implements
		View.OnClickListener {
	private Context context;
	private Button okButton;
	private Button cancelButton;
	private String content;
	String positiveText;
	String negativeText;
	DialogListener listener;

	/**
	 * Leaves both labels and the listener null, so both buttons are hidden and only the message
	 * shows.
	 */
	public NormalTextDialog(Context context, String content) {
		super(context);
		this.context = context;
		this.content = content;
	}

	public NormalTextDialog(Context context, int theme, String content,
			String positiveText, String negativeText, DialogListener listener) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
		this.content = content;
		this.positiveText = positiveText;
		this.negativeText = negativeText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_normal_txt_layout);
		okButton = (Button) findViewById(R.id.btOK);
		cancelButton = (Button) findViewById(R.id.btCancel);
		// A null label is the only way to drop a button; for example, passing null as negativeText
		// gives a single-button dialog.
		if (positiveText == null) {
			okButton.setVisibility(View.GONE);
		}
		if (negativeText == null) {
			cancelButton.setVisibility(View.GONE);
		}
		okButton.setText(positiveText);
		cancelButton.setText(negativeText);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		TextView contentText = (TextView) findViewById(R.id.content);
		contentText.setText(content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btOK:
			// The listener runs before dismiss, so it sees the dialog still showing.
			listener.onPositive();
			dismiss();
			break;
		case R.id.btCancel:
			listener.onNegative();
			dismiss();
			break;
		}
	}

}
