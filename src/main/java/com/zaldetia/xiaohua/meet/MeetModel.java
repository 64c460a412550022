/*
 * Declares an empty model type in the meet package, with no members.
 */
package com.zaldetia.xiaohua.meet;

public class MeetModel {
}
