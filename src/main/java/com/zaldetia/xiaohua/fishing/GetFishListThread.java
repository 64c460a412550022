/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.zaldetia.xiaohua.fishing;

public class GetFishListThread {
}
