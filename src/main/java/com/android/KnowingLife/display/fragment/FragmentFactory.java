/*
 * Maps a bottom-bar radio button id to a new fragment for that tab, creating a fresh instance on
 * each call; any other id returns null, which callers must handle.
 */
package com.android.KnowingLife.display.fragment;

import android.support.v4.app.Fragment;

import com.android.KnowingLife_GR.R;

public class FragmentFactory {

	public static Fragment getInstanceByIndex(int index) {
		Fragment f = null;
		switch (index) {
		case R.id.rb_dial:
			f = new CallPhoneFragment();
			break;
		case R.id.rb_site:
			f = new SiteContactFragment();
			break;
		case R.id.rb_contact:
			f = new IMessageFragment();
			break;
		case R.id.rb_fuction:
			f = new AppCenterFragment();
			break;
		default:
			break;
		}
		return f;
	}
}
