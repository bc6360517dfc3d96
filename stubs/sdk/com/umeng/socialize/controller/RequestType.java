// A plain stand-in for umeng share's RequestType, written from the app's callers.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
