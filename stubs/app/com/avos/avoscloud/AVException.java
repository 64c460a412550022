/* Stand-in for LeanCloud's old SDK class com.avos.avoscloud.AVException, which can't be had. */
package com.avos.avoscloud;

public class AVException extends Exception {

    public AVException(String message) {
        super(message);
    }
}
