// A working replacement of the SlidingMenu library's SlidingFragmentActivity, written from the
// app's callers (NoticeActivity): a support FragmentActivity whose window holds a SlidingMenu with
// the content view and the behind view.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;
	private boolean attached;

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
		}
		return slidingMenu;
	}

	/**
	 * Nothing checks that both setContentView and setBehindContentView were called; SlidingMenu's
	 * own helper throws IllegalStateException after onCreate when either is missing.
	 */
	private void attach() {
		if (!attached) {
			attached = true;
			super.setContentView(getSlidingMenu());
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		getSlidingMenu().setContent(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
		attach();
	}

	public void setBehindContentView(int layoutResID) {
		getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
		attach();
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}
}
