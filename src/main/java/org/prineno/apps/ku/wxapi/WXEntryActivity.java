/*
 * Receives the result of a WeChat sign-in request and passes it on to the app's business screen.
 * onCreate hands the launching intent to the SDK, which calls onResp. onResp turns the auth error
 * code into a status string, and wxLoginCallback sends it, with the backKey from the shared
 * PrineNoCache singleton, to the cached BusinessActivity.
 */
package org.prineno.apps.ku.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.prineno.apps.ku.controller.BusinessActivity;
import org.prineno.apps.ku.core.PrineNoCache;

/**
 * 微信登录界面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private final String TAG = getClass().getName();

    // APPID
    private static final String WX_APPID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, WX_APPID);
        api.registerApp(WX_APPID);
        // Parses the extras on the launching intent and calls onReq or onResp on this object.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            String code = ((SendAuth.Resp) resp).code;
            // Any other error code sends no callback, so the business screen is not told. Only
            // success carries the auth code; denial and cancel pass an empty code.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    wxLoginCallback(PrineNoCache.getInstance().backKey, "-1", "用户拒绝", "");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    wxLoginCallback(PrineNoCache.getInstance().backKey, "-2", "用户取消", "");
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    wxLoginCallback(PrineNoCache.getInstance().backKey, "0", "授权成功", code);
                    break;
            }

            Log.i(TAG, "onResp: " + resp.errCode);
        }
        // Runs for every response, including ones that are not sign-in results, so this screen
        // does not stay open.
        finish();
    }

    /**
     * If no business screen is cached, the result is dropped but the activity still closes.
     */
    private void wxLoginCallback(String backKey, String status, String statusDesc, String code) {
        BusinessActivity mBusinessActivity = PrineNoCache.getInstance().mBusinessActivity;
        if (mBusinessActivity != null) {
            mBusinessActivity.thirdAuthorizationCallback(backKey, status, statusDesc, code, "");
        }
        finish();
    }
}
