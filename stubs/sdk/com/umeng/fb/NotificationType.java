// A plain stand-in for umeng feedback's NotificationType, written from the app's callers.
package com.umeng.fb;

public enum NotificationType {
	AlertDialog
}
