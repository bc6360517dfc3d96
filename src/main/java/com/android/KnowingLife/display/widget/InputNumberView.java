/*
 * Quantity picker: a number label between plus and minus buttons, where each click rewrites the
 * label by one and toggles the buttons so the value stays between 1 and the limit set by
 * setRemain. The label text is the only store of the count, and getNumber parses it back unless
 * the limit is -2.
 */
package com.android.KnowingLife.display.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.KnowingLife_GR.R;

public class InputNumberView extends LinearLayout implements View.OnClickListener {
	private TextView numberText;
	private Button addButton;
	private Button minusButton;
	// 数量上限；为 -2 时数量固定为 1
	private int remain = -1;

	public InputNumberView(Context context) {
		super(context);
		init(context);
	}

	public InputNumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * A limit of 1 disables both buttons; any other value changes no button state here and only
	 * takes effect on the next plus click.
	 */
	public void setRemain(int n) {
		remain = n;
		if (remain == 1) {
			setButtonEnabled(minusButton, false);
			setButtonEnabled(addButton, false);
		}
	}

	private void init(Context context) {
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.input_number_view, null);
		numberText = (TextView) rootView.findViewById(R.id.tv_number);
		addButton = (Button) rootView.findViewById(R.id.btn_add);
		minusButton = (Button) rootView.findViewById(R.id.btn_minus);

		// Minus starts disabled, so the first possible step is up.
		setButtonEnabled(minusButton, false);

		addButton.setOnClickListener(this);
		minusButton.setOnClickListener(this);
		addView(rootView);
	}

	public int getNumber() {
		if (remain == -2) {
			return 1;
		} else {
			// Parses the label, so it relies on the layout's text being an integer.
			return Integer.valueOf(numberText.getText().toString());
		}

	}

	@Override
	public void onClick(View v) {
		int number = 0;
		if (v.getId() == R.id.btn_add) { // +数量
			setButtonEnabled(minusButton, true);
			numberText.setText(Integer.valueOf(numberText.getText().toString())
					+ 1 + "");
			number = Integer.valueOf(numberText.getText().toString());
			// Only an exact match disables plus. For example, with a limit of 5, the click that
			// shows 5 disables it.
			if (number == remain) {
				setButtonEnabled(addButton, false);
			}
		} else { // -数量
			setButtonEnabled(addButton, true);
			numberText.setText(Integer.valueOf(numberText.getText().toString())
					- 1 + "");
			number = Integer.valueOf(numberText.getText().toString());
			// Minus stays usable while the new value is above 1, so stepping from 2 to 1 disables
			// it.
			if (number > 1) {
				setButtonEnabled(minusButton, true);
			} else {
				setButtonEnabled(minusButton, false);
			}
		}
	}

	private void setButtonEnabled(Button button, boolean isEnabled) {
		button.setClickable(isEnabled);
		button.setEnabled(isEnabled);
	}
}
