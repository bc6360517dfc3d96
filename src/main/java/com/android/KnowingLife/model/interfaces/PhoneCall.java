/*
 * Single method to place a phone call to the given numbers string.
 */
package com.android.KnowingLife.model.interfaces;

/**
 * 拨打电话
 */
public interface PhoneCall {
	public void makePhoneCall(String numbers);
}
