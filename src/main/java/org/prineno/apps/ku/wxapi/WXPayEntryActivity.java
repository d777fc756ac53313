/*
 * Receives the result of a WeChat payment and passes it on to the app's business screen. The SDK
 * parses the launching intent in onCreate, or a later one in onNewIntent, and calls onResp. onResp
 * maps the pay error code to a status string, and wxPayCallback forwards it with the cached
 * backKey to the BusinessActivity held in PrineNoCache, then closes this screen.
 */
package org.prineno.apps.ku.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.prineno.apps.ku.R;
import org.prineno.apps.ku.controller.BusinessActivity;
import org.prineno.apps.ku.controller.commons.BasePrinenoActivity;
import org.prineno.apps.ku.core.PrineNoCache;

/**
 * 微信支付回调
 */
public class WXPayEntryActivity extends BasePrinenoActivity implements IWXAPIEventHandler {
	private final String TAG = getClass().getName();

	// APPID
	private static final String WX_APPID = "YOUR_WECHAT_APP_ID";
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay_entry);
		
    	api = WXAPIFactory.createWXAPI(this, WX_APPID);
        api.registerApp(WX_APPID);
        api.handleIntent(getIntent(), this);
	}

	/**
	 * If no business screen is cached, the result is dropped but the activity still finishes.
	 */
	private void wxPayCallback(String backKey, String status, String statusDesc) {
		BusinessActivity mBusinessActivity = PrineNoCache.getInstance().mBusinessActivity;
		if (mBusinessActivity != null) {
			mBusinessActivity.wxPayCallback(backKey, status, statusDesc);
		}
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An instance that is already running gets later results here instead of in onCreate.
		// Storing the new intent keeps getIntent in step with the result being handled.
		this.setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.i(TAG, "onReq: " + req.getType());

	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i(TAG, "onResp: _wxapi_command_type=>" + resp.getType());
		// Responses of any other command type are only logged and leave this activity open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

			Log.i(TAG, "onPayFinish,errCode=" + resp.errCode);

			// Each handled code maps to a status, for example ERR_COMM gives -1. Codes other than
			// these three reach no callback and do not finish the activity.
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				//成功
				wxPayCallback(PrineNoCache.getInstance().backKey, "0", "支付成功");
			} else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
				//错误
				wxPayCallback(PrineNoCache.getInstance().backKey, "-1", "支付失败");
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				//取消
				wxPayCallback(PrineNoCache.getInstance().backKey, "-2", "用户取消");
			}

		}
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
		Log.i(TAG, "onPointerCaptureChanged: " + hasCapture);
	}

	@Override
	public void callActivity(Map map) {

	}
}
