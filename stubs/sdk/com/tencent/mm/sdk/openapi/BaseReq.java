// A plain stand-in for the WeChat SDK's BaseReq, written from the app's callers (WXEntryActivity).
package com.tencent.mm.sdk.openapi;

public class BaseReq {
}
