// A working replacement of the VoIP demo's XQuickActionBar, written from the app's callers
// (VoipIMChatActivity): a pop-up list of string resources under an anchor view; a tap hands the
// chosen string's id to the listener.
package com.voice.voip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class XQuickActionBar {

	public interface OnPopClickListener {
		void onPopClick(int resId);
	}

	private final View anchor;
	private final PopupWindow popup;
	private final LinearLayout list;
	private OnPopClickListener listener;

	public XQuickActionBar(View anchor) {
		this.anchor = anchor;
		Context context = anchor.getContext();
		list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(Color.DKGRAY);
		popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
		popup.setOutsideTouchable(true);
	}

	public void setOnPopClickListener(OnPopClickListener listener) {
		this.listener = listener;
	}

	public void setArrays(int[] resIds) {
		list.removeAllViews();
		int pad = (int) (12 * anchor.getResources().getDisplayMetrics().density);
		for (final int resId : resIds) {
			TextView item = new TextView(anchor.getContext());
			item.setText(resId);
			item.setTextColor(Color.WHITE);
			item.setPadding(pad, pad, pad, pad);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onPopClick(resId);
					}
				}
			});
			list.addView(item);
		}
	}

	public void show() {
		popup.showAsDropDown(anchor);
	}

	public void dismissBar() {
		popup.dismiss();
	}
}
