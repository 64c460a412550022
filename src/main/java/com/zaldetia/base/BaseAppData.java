/*
 * Holds a static instance that inst() returns, throwing IllegalStateException while it is still
 * null.
 */
package com.zaldetia.base;

/**
 * ApplicationData base
 */
public class BaseAppData {

    protected static BaseAppData mInstance = null;
    
    public static BaseAppData inst() {
        if (mInstance == null) {
            throw new IllegalStateException("BaseAppData not init");
        }
        
        return mInstance;
    }
}
