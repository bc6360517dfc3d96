/*
 * Declares an item count, indexed item text and a maximum length for wheel lists.
 */
package com.android.KnowingLife.display.adapter;

/**
 * Wheel adapter.
 * 
 */
public interface WheelAdapter {
	int getItemsCount();
	String getItem(int index);
	int getMaximumLength();
}
