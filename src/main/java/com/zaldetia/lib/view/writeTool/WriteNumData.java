package com.zaldetia.lib.view.writeTool;

/**
 * Counts of attachments per kind, all starting at 0.
 */
public class WriteNumData {

    //图片数量
    public int picNum=0;
    //宝宝数量
    public int baobaoNum=0;
    //音频数量
    public int audioNum=0;
    //视频数量
    public int videoNum=0;
    //音乐数量
    public int musicNum=0;

}
