// A plain stand-in for the WeChat SDK's BaseResp, written from the app's callers (WXEntryActivity).
package com.tencent.mm.sdk.openapi;

public class BaseResp {

	/**
	 * Only three codes here; WeChat's SDK also defines ERR_SENT_FAILED and ERR_AUTH_DENIED.
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
}
