/*
 * Receives WeChat request and response callbacks, logging each request and toasting the error code
 * of each response, then passes every call to the superclass so its handling still runs.
 */
package com.wechat.net;

import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.umeng.socialize.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    public void onReq(BaseReq req) {
        Log.d("WXEntryActivity", "onReq BaseReq = " + req.toString());
        // Runs after logging so the superclass still handles the request.
        super.onReq(req);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only three codes get a named toast; any other value falls through to the generic
        // message.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_COMM:
                Toast.makeText(getApplicationContext(), "BaseResp.ErrCode.ERR_COMM", Toast.LENGTH_LONG).show();
                break;
            case BaseResp.ErrCode.ERR_OK:
                Toast.makeText(getApplicationContext(), "BaseResp.ErrCode.ERR_OK", Toast.LENGTH_LONG).show();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(getApplicationContext(), "BaseResp.ErrCode.ERR_USER_CANCEL", Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(getApplicationContext(), "unknow error", Toast.LENGTH_LONG).show();
                break;
        }
        // Reached on every branch, after the toast.
        super.onResp(resp);
    }
}
