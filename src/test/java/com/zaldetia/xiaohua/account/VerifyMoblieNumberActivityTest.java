/*
 * Tests VerifyMoblieNumberActivity with a freshly signed-up AVUser whose phone differs per run.
 * open() signs the user up, builds the screen with the phone in the mobile_number extra and clicks
 * re_send. It then waits until AVUser.sentCode reports a code for that phone. submit fills the
 * code and password fields and clicks submit. The @After logout keeps this user from staying the
 * current user into the next test.
 */
package com.zaldetia.xiaohua.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.UpdatePasswordCallback;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.ServerTestBase;
import com.zaldetia.xiaohua.main.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Phone verification: the SMS code is checked and the password updated through AVUser. */
public class VerifyMoblieNumberActivityTest extends ServerTestBase {

    private String mPhone;
    private VerifyMoblieNumberActivity mActivity;

    @After
    public void logOutOfLeanCloud() {
        AVUser.logOut();
    }

    /** Signs up the LeanCloud user as the first registration step did (phone as password), opens the screen. */
    private void open() throws AVException {
        // For a non-negative nanoTime the remainder is in 0..89999999, and adding 10000000 gives
        // an 8-digit suffix. The result is an 11-digit phone; for example, a remainder of 1234
        // gives 13910001234.
        mPhone = "139" + (10000000 + System.nanoTime() % 90000000);
        AVUser user = new AVUser();
        user.put("username", mPhone);
        user.put("mobilePhoneNumber", mPhone);
        user.setPassword(mPhone);
        user.signUp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyMoblieNumberActivity.class)
                .putExtra("mobile_number", mPhone);
        mActivity = Robolectric.buildActivity(VerifyMoblieNumberActivity.class, intent).setup().get();
        mActivity.findViewById(R.id.re_send).performClick();
        waitFor(() -> AVUser.sentCode(mPhone) != null);
    }

    private EditText field(int id) {
        return (EditText) mActivity.findViewById(id);
    }

    private void submit(String code, String password) {
        field(R.id.sign_up_input).setText(code);
        field(R.id.password_input).setText(password);
        mActivity.findViewById(R.id.submit_btn).performClick();
    }

    @Test
    public void rightCodeSetsThePasswordAndOpensHome() throws Exception {
        open();
        submit(AVUser.sentCode(mPhone), "newpass");
        // The Home launch comes from an asynchronous callback, so the test waits for the intent to
        // be queued before reading it.
        waitFor(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("true", AVUser.getCurrentUser().getString("mobilePhoneVerified"));

        // Starts as a non-null error, so the wait passes only once done() runs with null. That
        // happens when the server accepts newpass as the current password, which proves the update
        // took.
        final AVException[] error = {new AVException("no answer")};
        AVUser.getCurrentUser().updatePasswordInBackground("newpass", "other", new UpdatePasswordCallback() {
            @Override
            public void done(AVException e) {
                error[0] = e;
            }
        });
        waitFor(() -> error[0] == null);
    }

    @Test
    public void malformedOrWrongCodesAreRefused() throws Exception {
        open();
        // Five digits fail the format check on the client, so the error is set at once without a
        // wait.
        submit("12345", "newpass");
        assertEquals(mActivity.getString(R.string.error_invalid_sms_code_format),
                String.valueOf(field(R.id.sign_up_input).getError()));

        // Picks a six-digit code that always differs from the one sent, so the wrong-code path is
        // hit whatever code was issued.
        submit("000000".equals(AVUser.sentCode(mPhone)) ? "111111" : "000000", "newpass");
        waitFor(() -> mActivity.getString(R.string.error_wrong_sms_code).equals(
                String.valueOf(field(R.id.sign_up_input).getError())));
        // Checked after the wrong-code error has appeared, so a Home launch from that submit would
        // already be queued here.
        assertEquals(null, shadowOf(mActivity).peekNextStartedActivity());
    }
}
