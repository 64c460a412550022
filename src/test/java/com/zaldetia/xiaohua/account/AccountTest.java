/*
 * Exercises the login, registration, password recovery and authorization screens against the
 * shared sServer from ServerTestBase. Helpers fill EditTexts and click buttons. For server
 * requests they wait until the progress dialog opened by the click stops showing. A multi-screen
 * flow is followed by building each next activity from the intent the previous one started.
 * Registration and recovery both go through phoneStep and then passwordStep, with the SMS code
 * read back from the server by checkCode. The authorization tests check canceled results and, with
 * fake package entries in the shadow package manager, the hand-off intent and the share result.
 */
package com.zaldetia.xiaohua.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import com.zaldetia.base.BaseApplication;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.ServerTestBase;
import com.zaldetia.xiaohua.main.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ServerTestBase {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the view and waits until the request's progress dialog is gone. */
    private static void submit(Activity a, int id) {
        a.findViewById(id).performClick();
        // Read right after the click, so this is the dialog the request opened. The click must
        // open one: with no dialog ever shown, getLatestDialog returns null and the wait's lambda
        // throws.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    private static LoginActivity login(String phone, String password) {
        // Each call builds a fresh LoginActivity, so isFinishing on the returned one tells whether
        // this attempt alone succeeded.
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        type(a, R.id.mobile_input, phone);
        type(a, R.id.password_input, password);
        submit(a, R.id.login_btn);
        return a;
    }

    /** LoginActivity's entry, then RegisterActivity: phone and "get code". */
    private static RegisterActivity phoneStep(int entry, String phone) {
        // entry is the id of the LoginActivity control that leads to RegisterActivity; the tests
        // use register and forget, and both then share the same phone step.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(entry).performClick();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(reg, R.id.mobile_input, phone);
        submit(reg, R.id.send_code);
        return reg;
    }

    /** RegisterActivity's code and "next", then Register1Activity's password and submit. */
    private static Register1Activity passwordStep(RegisterActivity reg, String code, String password) {
        type(reg, R.id.code_input, code);
        reg.findViewById(R.id.next_btn).performClick();
        // getNextStartedActivity removes the intent it returns. So when passwordStep runs twice on
        // the same reg, the second call gets the intent started by the second click on next.
        Register1Activity r1 = Robolectric.buildActivity(Register1Activity.class,
                shadowOf(reg).getNextStartedActivity()).setup().get();
        type(r1, R.id.password_input2, password);
        type(r1, R.id.password_input3, password);
        submit(r1, R.id.btn_register);
        return r1;
    }

    private static void assertOpensHome(Activity a) {
        // Success is judged by the screen finishing and the last activity it started being Home.
        assertTrue(a.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginStoresSessionOnlyForValidPhoneAndRightPassword() {
        sServer.addMember("13900000001", "secret1");
        LoginActivity refused = Robolectric.setupActivity(LoginActivity.class);
        // The phone 23900000001 is refused on the client: no request dialog is shown, so
        // getLatestDialog stays null, and the format error is set on the phone field.
        type(refused, R.id.mobile_input, "23900000001");
        type(refused, R.id.password_input, "secret1");
        refused.findViewById(R.id.login_btn).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(refused.getString(R.string.error_mobile_wrong_format),
                ((EditText) refused.findViewById(R.id.mobile_input)).getError().toString());

        LoginActivity wrong = login("13900000001", "secret2");
        assertFalse(wrong.isFinishing());
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login leaves the stored session as an empty string, not null.
        assertEquals("", BaseApplication.getApp().getLoginSession());

        LoginActivity ok = login("13900000001", "secret1");
        // The right password finishes the screen with RESULT_OK and stores a non-empty session.
        assertTrue(ok.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ok).getResultCode());
        assertFalse(BaseApplication.getApp().getLoginSession().isEmpty());
    }

    @Test
    public void registerRefusesWrongCodeThenNewPhoneLogsIn() {
        RegisterActivity reg = phoneStep(R.id.register, "13900000002");
        // Reads back the code the server holds for this phone after the send_code request in
        // phoneStep.
        String code = sServer.checkCode("13900000002");

        // With 000000 as the code the server refuses, Register1Activity stays open and no account
        // is made, so logging in with pass22 then fails.
        Register1Activity wrong = passwordStep(reg, "000000", "pass22");
        assertFalse(wrong.isFinishing());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login("13900000002", "pass22").isFinishing());

        // The same RegisterActivity is reused with the right code; the second next click starts a
        // new Register1Activity that opens Home, after which pass22 logs in.
        assertOpensHome(passwordStep(reg, code, "pass22"));
        assertTrue(login("13900000002", "pass22").isFinishing());
    }

    @Test
    public void findPasswordReplacesTheOldOne() {
        sServer.addMember("13900000003", "old333");
        RegisterActivity reg = phoneStep(R.id.forget, "13900000003");
        // Recovery uses the same two steps from the forget entry; afterwards new333 logs in and
        // old333 no longer does.
        assertOpensHome(passwordStep(reg, sServer.checkCode("13900000003"), "new333"));
        assertTrue(login("13900000003", "new333").isFinishing());
        assertFalse(login("13900000003", "old333").isFinishing());
    }

    /** Starts the AuthorizeActivity that the button asks for; returns LoginActivity's request. */
    private static ShadowActivity.IntentForResult authorize(LoginActivity login, int button) {
        login.findViewById(button).performClick();
        // The returned request keeps the request code with the intent, so a result can be routed
        // back to LoginActivity through receiveResult.
        return shadowOf(login).getNextStartedActivityForResult();
    }

    @Test
    public void thirdPartyLoginEndsUnauthorized() {
        // With no external app registered, both buttons end in an AuthorizeActivity that finishes
        // at once with RESULT_CANCELED. Handing that result back leaves LoginActivity open, and
        // the session stays empty.
        for (int button : new int[] {R.id.btn_weixin, R.id.btn_tencent}) {
            LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
            ShadowActivity.IntentForResult req = authorize(login, button);
            AuthorizeActivity auth = Robolectric.buildActivity(AuthorizeActivity.class, req.intent).setup().get();
            assertTrue(auth.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(auth).getResultCode());
            shadowOf(login).receiveResult(req.intent, shadowOf(auth).getResultCode(), null);
            assertFalse(login.isFinishing());
        }
        assertEquals("", BaseApplication.getApp().getLoginSession());
    }

    @Test
    public void qqAppTakesOverAndItsCancelEndsUnauthorized() {
        Intent agent = new Intent().setClassName("com.tencent.mobileqq", "com.tencent.open.agent.AgentActivity");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.tencent.mobileqq";
        info.activityInfo.name = "com.tencent.open.agent.AgentActivity";
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The ResolveInfo makes the shadow package manager resolve this explicit intent, so the
        // agent activity counts as present. AuthorizeActivity then starts it for a result instead
        // of finishing.
        shadowOf(login.getPackageManager()).addResolveInfoForIntent(agent, info);
        AuthorizeActivity auth = Robolectric.buildActivity(AuthorizeActivity.class,
                authorize(login, R.id.btn_tencent).intent).setup().get();

        ShadowActivity.IntentForResult qq = shadowOf(auth).getNextStartedActivityForResult();
        assertEquals(new ComponentName("com.tencent.mobileqq", "com.tencent.open.agent.AgentActivity"),
                qq.intent.getComponent());
        assertEquals("action_login", qq.intent.getStringExtra("key_action"));
        assertFalse(auth.isFinishing());
        // A cancel handed back from the agent makes AuthorizeActivity finish with RESULT_CANCELED
        // as well.
        shadowOf(auth).receiveResult(qq.intent, Activity.RESULT_CANCELED, null);
        assertTrue(auth.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(auth).getResultCode());
    }

    @Test
    public void qzoneShareThroughAnOldQqIsTakenAsAQzoneShare() throws Exception {
        LoginActivity host = Robolectric.setupActivity(LoginActivity.class);
        ShadowPackageManager pm = shadowOf(host.getPackageManager());
        // Sets up an installed external package at versionName 4.5.0 with an activity that matches
        // default-category VIEW intents on the mqqapi scheme, so the share intent has somewhere to
        // resolve.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.versionName = "4.5.0";
        pm.installPackage(qq);
        ComponentName share = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        pm.addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mqqapi");
        pm.addIntentFilterForActivity(share, filter);

        assertTrue(QZone.shareToQzone(host, "https://xiaohua.example/p/1", "周末钓鱼", "", null, null, "小花", null));
        // A one-element array lets the anonymous listener count onComplete calls; the test expects
        // exactly one.
        int[] completed = {0};
        QZone.IShareListener listener = new QZone.IShareListener() {
            public void onComplete() {
                completed[0]++;
            }

            public void onError(int errorCode, String errorMsg, String errorDetail) {
            }

            public void onCancel() {
            }
        };
        // The request code of the intent shareToQzone started comes back with RESULT_OK and an
        // empty Intent. A true return together with completed reaching 1 means the result was
        // recognised as this share and reported complete.
        assertTrue(QZone.checkShareResult(shadowOf(host).getNextStartedActivityForResult().requestCode,
                Activity.RESULT_OK, new Intent(), listener, true));
        assertEquals(1, completed[0]);
    }
}
