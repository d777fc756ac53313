/*
 * Checks, under Robolectric, that WeChat login and payment results delivered to the two entry
 * screens end up as JavaScript calls in the business screen's WebView. Each test builds a result
 * object and serializes it into an intent through the SDK's channel. It then launches an entry
 * screen with that intent and reads the last URL the WebView loaded. The static cache singleton
 * carries both the callback name and the target screen between these activities.
 */
package org.prineno.apps.ku.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.prineno.apps.ku.controller.BusinessActivity;
import org.prineno.apps.ku.core.PrineNoCache;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WeChatScreensTest {
    private BusinessActivity business;

    @Before
    public void startApp() {
        // Creating the business screen registers it in the static cache. This replaces whatever an
        // earlier test left there, including the null set in the dropped-result test.
        business = Robolectric.buildActivity(BusinessActivity.class).setup().get();
        // The expected URLs below all start with cb, so the entry screens take the function name
        // from this field.
        PrineNoCache.getInstance().backKey = "cb";
    }

    /** WeChat's part: opens a screen with a result through the SDK's own channel. */
    private static Intent fromWeChat(Class<?> screen, BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = screen.getName();
        args.content = "result";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // Sending starts an activity, which Robolectric only records; the recorded intent is
        // returned for the caller to launch.
        MMessageActV2.send(app, args);
        return shadowOf(app).getNextStartedActivity();
    }

    private static Activity open(Class<? extends Activity> screen, BaseResp resp) {
        return Robolectric.buildActivity(screen, fromWeChat(screen, resp)).setup().get();
    }

    private String page() {
        // The WebView was the sole view passed to setContentView, so it is the first child of the
        // content frame. The last loaded URL is null when nothing was ever loaded.
        WebView view = (WebView) ((ViewGroup) business.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(view).getLastLoadedUrl();
    }

    private static SendAuth.Resp login(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "CODE";
        return resp;
    }

    private static PayResp pay(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return resp;
    }

    @Test
    public void loginWithCodeReachesPage() {
        assertTrue(open(WXEntryActivity.class, login(0)).isFinishing());
        // Success passes 0, the status text, the code and an empty trailing argument, each as a
        // quoted string.
        assertEquals("javascript:cb('0','授权成功','CODE','')", page());
    }

    @Test
    public void paymentReachesPage() {
        assertTrue(open(WXPayEntryActivity.class, pay(0)).isFinishing());
        assertEquals("javascript:cb('0','支付成功')", page());
    }

    @Test
    public void loginDeniedAndCancelledPassNoCode() {
        open(WXEntryActivity.class, login(BaseResp.ErrCode.ERR_AUTH_DENIED));
        assertEquals("javascript:cb('-1','用户拒绝','','')", page());
        open(WXEntryActivity.class, login(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals("javascript:cb('-2','用户取消','','')", page());
    }

    @Test
    public void otherLoginCodesAndResponsesSendNothingButClose() {
        assertTrue(open(WXEntryActivity.class, login(BaseResp.ErrCode.ERR_SENT_FAILED)).isFinishing());
        // A payment response sent to the login screen is ignored too, so page stays null after
        // both.
        assertTrue(open(WXEntryActivity.class, pay(0)).isFinishing());
        assertNull(page());
    }

    @Test
    public void payFailedAndCancelled() {
        open(WXPayEntryActivity.class, pay(-1));
        assertEquals("javascript:cb('-1','支付失败')", page());
        open(WXPayEntryActivity.class, pay(-2));
        assertEquals("javascript:cb('-2','用户取消')", page());
    }

    @Test
    public void laterPayResultGoesThroughOnNewIntent() {
        // Started without a WeChat intent, the pay screen stays open until a result arrives
        // through onNewIntent.
        ActivityController<WXPayEntryActivity> screen = Robolectric.buildActivity(WXPayEntryActivity.class).setup();
        assertFalse(screen.get().isFinishing());
        screen.newIntent(fromWeChat(WXPayEntryActivity.class, pay(0)));
        assertTrue(screen.get().isFinishing());
        assertEquals("javascript:cb('0','支付成功')", page());
    }

    @Test
    public void resultWithoutBusinessScreenIsDropped() {
        // With no registered screen the result has nowhere to go. The pay screen must still finish
        // without loading anything.
        PrineNoCache.getInstance().mBusinessActivity = null;
        assertTrue(open(WXPayEntryActivity.class, pay(0)).isFinishing());
        assertNull(page());
    }
}
