/*
 * Integer codes for the kinds of headline item: pure text, text with a picture on the right, and a
 * full picture.
 */
package com.zaldetia.xiaohua.found;

/**
 * 头条的类型
 *
 */
public class NoticeType {
    private static final String TAG = "CellRef";

    /**
     * 纯文字
     */
    public static final int TYPE__PURE_TEXT = 0;

    /**
     * 右图左文
     */
    public static final int TYPE__TEXT_PIC = 1;

    /**
     * 整图
     */
    public static final int TYPE__PIC = 2;

}
