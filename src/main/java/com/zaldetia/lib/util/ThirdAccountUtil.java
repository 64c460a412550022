package com.zaldetia.lib.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.util.Random;

/** Names of third-party accounts signed in on the device, used as a default user name. */
public class ThirdAccountUtil {
    /**
     * This is fixed when the class loads: 1000 plus 0..8999 always gives four digits, 1000 to
     * 9999.
     */
    private static final String RANDOM_NAME = "钓友" + (1000 + new Random().nextInt(9000));

    /** One random name per run, so the name shown does not change between screens. */
    public static String getRandomUserName() {
        return RANDOM_NAME;
    }

    public static String getAccountWeixin(Context context) {
        return firstAccountName(context, "com.tencent.mm.account");
    }

    public static String getAccountWeibo(Context context) {
        return firstAccountName(context, "com.sina.weibo.account");
    }

    private static String firstAccountName(Context context, String type) {
        // Only accounts this app is allowed to see are returned. When there are none, the result
        // is null.
        Account[] accounts = AccountManager.get(context).getAccountsByType(type);
        return accounts.length > 0 ? accounts[0].name : null;
    }
}
