/*
 * Robolectric tests of the chained field validator, built the way the login and password screens
 * build it, on two EditTexts shared across cases. A valid chain must pass and leave both fields
 * without an error. A broken chain must fail, put the message of the first rule it breaks on that
 * field and leave the other field clear, which shows checking stops at the first failure.
 */
package com.zaldetia.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.zaldetia.xiaohua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ValidatorTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final EditText mMobile = new EditText(mContext);
    private final EditText mSecond = new EditText(mContext);

    /** As LoginActivity builds it (mSecond = password); RegisterActivity's next button is the same with the code. */
    private Validator login(String mobile, String password) {
        mMobile.setText(mobile);
        mSecond.setText(password);
        // Rules run in chain order: empty, mobile format, 11 digits, then password. So when input
        // breaks several rules, the earliest one wins.
        return Validator.with(mContext)
                .notEmpty(mMobile, R.string.error_mobile_empty)
                .isMobileNum(mMobile, R.string.error_mobile_wrong_format)
                .lengthEqual(mMobile, 11, R.string.error_mobile_length)
                .notEmpty(mSecond, R.string.error_password_empty);
    }

    /** Register1Activity's password pair. */
    private Validator passwords(String pwd1, String pwd2) {
        // The mobile field is reused as the first password field; only its text and its rules
        // change.
        mMobile.setText(pwd1);
        mSecond.setText(pwd2);
        return Validator.with(mContext)
                .notEmpty(mMobile, R.string.error_password_empty)
                .editTextEqual(mMobile, mSecond, R.string.error_password_not_equal);
    }

    @Test
    public void acceptsWellFormedInput() {
        assertTrue(login("13812345678", "secret").check());
        // A one-character password passes, since the chain only checks that it is not empty.
        assertTrue(login("19900001111", "1").check());
        assertTrue(passwords("abc123", "abc123").check());
        assertNull(mMobile.getError());
        assertNull(mSecond.getError());
    }

    @Test
    public void refusesFirstBrokenRuleAndMarksItsField() {
        assertRefused(login("", "secret"), mMobile, R.string.error_mobile_empty);
        assertRefused(login("23812345678", "secret"), mMobile, R.string.error_mobile_wrong_format);
        // With spaces the text fails the format rule before its length is looked at.
        assertRefused(login("138 1234 5678", "secret"), mMobile, R.string.error_mobile_wrong_format);
        // Ten digits pass the format rule and fail only the length rule.
        assertRefused(login("1381234567", "secret"), mMobile, R.string.error_mobile_length);
        // Twelve digits with an empty password: the length error is set and the password rule
        // never runs, so the password field stays clear.
        assertRefused(login("138123456789", ""), mMobile, R.string.error_mobile_length);
        assertRefused(login("13812345678", ""), mSecond, R.string.error_password_empty);
        assertRefused(passwords("abc123", "abc124"), mSecond, R.string.error_password_not_equal);
    }

    private void assertRefused(Validator v, EditText marked, int msgId) {
        // Errors are cleared first because both fields are shared and keep marks from earlier
        // calls.
        mMobile.setError(null);
        mSecond.setError(null);
        assertFalse(v.check());
        assertEquals(mContext.getString(msgId), String.valueOf(marked.getError()));
        // The other field must have no error, which shows no later rule ran.
        assertNull((marked == mMobile ? mSecond : mMobile).getError());
    }
}
