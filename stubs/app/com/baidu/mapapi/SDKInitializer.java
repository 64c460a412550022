/* Stand-in for Baidu's map SDK (com.baidu.mapapi.SDKInitializer), which can't be had; there is no map to set up. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
