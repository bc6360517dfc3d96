/*
 * Declares an empty class with no fields or methods.
 */
package com.android.KnowingLife.util;

public class SiteDataDetailUtil {
}
