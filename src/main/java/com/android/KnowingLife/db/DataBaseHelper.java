/*
 * Declares an empty top-level class with no fields or methods.
 */
package com.android.KnowingLife.db;

public class DataBaseHelper {
}
