package com.android.KnowingLife.display.adapter;

/**
 * 一个Wheel适配器的实现，其数据源是一个arry对象。
 * 
 * 
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	// 默认的Item 长度
	public static final int DEFAULT_LENGTH = -1;

	// 数据
	private T items[];
	// 长度
	private int maxLength;

	/**
	 * 构造函数
	 * 
	 * @param items
	 *            Wheel 数据源
	 * @param maxLength
	 *            Item的最大长度 (超过的话，会截取)
	 */
	public ArrayWheelAdapter(T items[], int maxLength) {
		this.items = items;
		this.maxLength = maxLength;
	}

	/**
	 * 构造函数 (Item 长度不限制)
	 * 
	 * @param items
	 *            Wheel 数据源
	 */
	public ArrayWheelAdapter(T items[]) {
		this(items, DEFAULT_LENGTH);
	}

	/**
	 * An index outside the array returns null instead of throwing.
	 */
	public String getItem(int index) {
		if (index >= 0 && index < items.length) {
			// A negative maxLength, such as DEFAULT_LENGTH, means no limit. Longer text is cut and
			// marked, e.g. maxLength 3 turns "abcdef" into "abc...".
			if (maxLength >= 0 && items[index].toString().length() > maxLength) {
				return	(items[index].toString().substring(0,maxLength))+"...";
			}
			return items[index].toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
	
	@Override
	public int getMaximumLength() {
		return maxLength;
	}
}
