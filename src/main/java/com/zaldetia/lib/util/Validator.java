package com.zaldetia.lib.util;

import android.content.Context;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Field checks on EditTexts, run in the order they were added. check() stops at the first
 * failing rule, sets its message as the error of the field it marks and focuses that field.
 */
public class Validator {
    private static class Rule {
        final EditText field;
        final int msgId;
        /**
         * The test runs at check() time, so it reads the field's current text.
         */
        final BooleanSupplier test;

        Rule(EditText field, int msgId, BooleanSupplier test) {
            this.field = field;
            this.msgId = msgId;
            this.test = test;
        }
    }

    private final Context mContext;
    private final ArrayList<Rule> mRules = new ArrayList<Rule>();

    /**
     * Instances come from with(), so rule calls can be chained.
     */
    private Validator(Context context) {
        mContext = context;
    }

    public static Validator with(Context context) {
        return new Validator(context);
    }

    private Validator add(EditText field, int msgId, BooleanSupplier test) {
        mRules.add(new Rule(field, msgId, test));
        return this;
    }

    public Validator notEmpty(EditText edit, int msgId) {
        return add(edit, msgId, () -> edit.length() > 0);
    }

    /** A mainland mobile number: digits only, "1" then 3..9. */
    public Validator isMobileNum(EditText edit, int msgId) {
        // matches() needs the whole text to fit. \d* allows any length after the second digit, so
        // "13" passes.
        return add(edit, msgId, () -> edit.getText().toString().matches("1[3-9]\\d*"));
    }

    public Validator lengthEqual(EditText edit, int length, int msgId) {
        return add(edit, msgId, () -> edit.length() == length);
    }

    /** The second field (the repeat) must hold the same text as the first; it is the one marked. */
    public Validator editTextEqual(EditText first, EditText second, int msgId) {
        return add(second, msgId, () -> first.getText().toString().equals(second.getText().toString()));
    }

    public boolean check() {
        for (Rule rule : mRules) {
            if (!rule.test.getAsBoolean()) {
                // Only the first failing field gets an error. Errors already set on other fields
                // are left as they are.
                rule.field.setError(mContext.getString(rule.msgId));
                rule.field.requestFocus();
                // Later rules do not run, so their fields keep their current state.
                return false;
            }
        }
        return true;
    }
}
