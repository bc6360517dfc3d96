/*
 * Shows a modal dialog with a title and an editable text field. Through an EditDialogListener,
 * cancel calls onEditCancel and confirm passes the current text to onEditSure.
 */
package com.android.KnowingLife.display.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.KnowingLife.model.interfaces.EditDialogListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_GR.R;

public class EditDialog extends Dialog implements View.OnClickListener {

	private Context context;

	private String title;
	private String content;

	/**
	 * 0 means no limit; only a positive value installs a LengthFilter.
	 */
	private int maxLength = 0;

	private EditText inputText;
	private Button confirmButton;
	private Button cancelButton;

	private EditDialogListener listener;

	/**
	 * This constructor sets no context, title, content or listener.
	 */
	public EditDialog(Context context) {
		super(context);
	}

	public EditDialog(Context context, int theme, String title, String content,
			EditDialogListener listener) {
		super(context, theme);

		this.context = context;
		this.title = title;
		this.content = content;
		this.listener = listener;
	}

	/**
	 * 
	 * @param context
	 * @param theme
	 * @param title
	 * @param content
	 * @param listener
	 * @param maxLength
	 *            最大长度 若＝0 则不限输入
	 */
	public EditDialog(Context context, int theme, String title, String content,
			EditDialogListener listener, int maxLength) {
		super(context, theme);

		this.context = context;
		this.title = title;
		this.content = content;
		this.listener = listener;
		this.maxLength = maxLength;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.edit_dialog);

		inputText = (EditText) findViewById(R.id.et_text);
		confirmButton = (Button) findViewById(R.id.btn_sure);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		TextView titleView = (TextView) findViewById(R.id.ed_title);
		titleView.setText(title);
		inputText.setText(content);

		// Back presses and outside touches cannot dismiss the dialog, so closing is left to the
		// listener.
		setCancelable(false);

		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		
		if(maxLength > 0){
			inputText.setFilters(new InputFilter[] { 
		            new InputFilter.LengthFilter(maxLength) 
		    });  
		}
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden before either callback runs. Neither branch dismisses the dialog
		// here.
		Globals.hideIMM(context, new View[]{inputText});
		
		switch (v.getId()) {
		case R.id.btn_cancel:
			listener.onEditCancel();
			break;
		case R.id.btn_sure:
			// content is replaced by what the user typed.
			content = inputText.getText().toString();
			listener.onEditSure(content);
			break;
		}
	}
}
