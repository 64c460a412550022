/* Stand-in for LeanCloud's old SDK class com.avos.avoscloud.AVOSCloud, which can't be had: keeps the app's Context (AVFile stores there); the keys name no service. */
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {

    static Context sContext;

    public static void initialize(Context context, String applicationId, String clientKey) {
        sContext = context.getApplicationContext();
    }
}
