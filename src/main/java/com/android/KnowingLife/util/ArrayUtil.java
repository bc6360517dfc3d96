/*
 * Removes in place without changing the array's length, so e.g. [a, b, c, d] with index 1 becomes
 * [a, c, d, null].
 */
package com.android.KnowingLife.util;

/**
 * 数组工具
 */
public class ArrayUtil {
	/**
	 * 删除数组中index位置的元素：其后的元素前移一位，末位置为null；index越界时返回false
	 */
	public static boolean removeChildByIndex(Object[] array, int index) {
		if (array == null || index < 0 || index >= array.length)
			return false;
		System.arraycopy(array, index + 1, array, index, array.length - index - 1);
		array[array.length - 1] = null;
		return true;
	}
}
