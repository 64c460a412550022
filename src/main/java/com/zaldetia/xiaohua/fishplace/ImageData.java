/*
 * Holds one image record of a fishing place, filled from JSON. The String overload parses the text
 * and delegates to the JSONObject overload. Missing keys become "" or a sorting of 0, and on a
 * parse failure the error is logged and the fields are left unchanged.
 */
package com.zaldetia.xiaohua.fishplace;

import com.zaldetia.lib.util.LLLog;

import java.io.Serializable;

import org.json.JSONObject;

public class ImageData implements Serializable {
    public String id;           // 编号
    public String diaochang_id; // 钓场id
    public String image;        // 图片
    public int sorting;         // 排序

    public void parserJson(String imagejson) {
        try {
            JSONObject json = new JSONObject(imagejson);
            parserJson(json);
        } catch (Exception ex) {
            LLLog.e("ImageDataparserJsonerror = " + ex.getMessage());
        }
    }

    public void parserJson(JSONObject json) {
        try {
            id = json.optString("id");
            diaochang_id = json.optString("diaochang_id");
            image = json.optString("image");
            sorting = json.optInt("sorting", 0);
        } catch (Exception ex) {
            LLLog.e("ImageDataparserJsonerror = " + ex.getMessage());
        }
    }
}
