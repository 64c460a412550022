/*
 * Holds the emoticon tables for message text and turns face codes inside a string into inline
 * images. A static initializer fills three shared tables once, when the class loads. faces maps
 * bare codes like e05 to drawable ids. write_faces_list holds the same ids in picker order.
 * write_faces maps wrapped codes like #(e05) to the list entry at the matching index. getBitmap
 * looks up a bare code, while parserFace scans text for wrapped codes and puts an image span over
 * each one it can resolve. Nothing in this class changes the tables after the initializer, but the
 * getters hand out the live collections.
 */
package com.zaldetia.lib.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.zaldetia.lib.util.LLBitmapHelper;
import com.zaldetia.xiaohua.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LLFaceProvider {
    public static final int WRITE_FACE_MAX_NUM = 8;

    /**
     * Bare codes without the #( ) wrapper, read only by getBitmap. After the initializer runs it
     * holds 84 keys, e01 through e84, because a repeated put for the same key just stores the same
     * value again. The final modifier fixes the reference only, not the contents.
     */
    public static final HashMap<String, Integer> faces = new HashMap<>();
    /**
     * Resource ids in picker order. Position matters because write_faces is built from this list
     * by index, so index i always stands for code number i + 1.
     */
    public static final ArrayList<Integer> write_faces_list;
    /**
     * Keys carry the #( ) wrapper exactly as it appears in message text, which is the form
     * parserFace matches against.
     */
    public static final HashMap<String, Integer> write_faces;

    static {

        // Each put is keyed by the code, so the order of these lines does not affect lookups.
        faces.put("e01", R.mipmap.e01);
        faces.put("e02", R.mipmap.e02);
        faces.put("e03", R.mipmap.e03);
        faces.put("e04", R.mipmap.e04);
        faces.put("e05", R.mipmap.e05);
        faces.put("e06", R.mipmap.e06);
        faces.put("e07", R.mipmap.e07);
        faces.put("e08", R.mipmap.e08);
        faces.put("e09", R.mipmap.e09);
        faces.put("e10", R.mipmap.e10);
        faces.put("e11", R.mipmap.e11);
        faces.put("e11", R.mipmap.e11);
        faces.put("e12", R.mipmap.e12);
        faces.put("e13", R.mipmap.e13);
        faces.put("e14", R.mipmap.e14);
        faces.put("e15", R.mipmap.e15);
        faces.put("e16", R.mipmap.e16);
        faces.put("e17", R.mipmap.e17);
        faces.put("e18", R.mipmap.e18);
        faces.put("e19", R.mipmap.e19);
        faces.put("e20", R.mipmap.e20);
        // Codes e21, e42, e63 and e84 map to icon_del_n rather than to an image named after the
        // code. Every 21st code in this table does so.
        faces.put("e21", R.mipmap.icon_del_n);
        faces.put("e22", R.mipmap.e22);
        faces.put("e23", R.mipmap.e23);
        faces.put("e24", R.mipmap.e24);
        faces.put("e25", R.mipmap.e25);
        faces.put("e26", R.mipmap.e26);
        faces.put("e27", R.mipmap.e27);
        faces.put("e28", R.mipmap.e28);
        faces.put("e29", R.mipmap.e29);
        faces.put("e30", R.mipmap.e30);
        faces.put("e31", R.mipmap.e31);
        faces.put("e32", R.mipmap.e32);
        faces.put("e32", R.mipmap.e32);
        faces.put("e33", R.mipmap.e33);
        faces.put("e34", R.mipmap.e34);
        faces.put("e35", R.mipmap.e35);
        faces.put("e36", R.mipmap.e36);
        faces.put("e37", R.mipmap.e37);
        faces.put("e38", R.mipmap.e38);
        faces.put("e39", R.mipmap.e39);
        faces.put("e40", R.mipmap.e40);
        faces.put("e41", R.mipmap.e41);
        faces.put("e42", R.mipmap.icon_del_n);
        faces.put("e43", R.mipmap.e43);
        faces.put("e44", R.mipmap.e44);
        faces.put("e45", R.mipmap.e45);
        faces.put("e46", R.mipmap.e46);
        faces.put("e47", R.mipmap.e47);
        faces.put("e48", R.mipmap.e48);
        faces.put("e49", R.mipmap.e49);
        faces.put("e50", R.mipmap.e50);
        faces.put("e51", R.mipmap.e51);
        faces.put("e52", R.mipmap.e52);
        faces.put("e53", R.mipmap.e53);
        faces.put("e54", R.mipmap.e54);
        faces.put("e55", R.mipmap.e55);
        faces.put("e56", R.mipmap.e56);
        faces.put("e57", R.mipmap.e57);
        faces.put("e58", R.mipmap.e58);
        faces.put("e59", R.mipmap.e59);
        faces.put("e60", R.mipmap.e60);
        faces.put("e61", R.mipmap.e61);
        faces.put("e62", R.mipmap.e62);
        faces.put("e63", R.mipmap.icon_del_n);
        faces.put("e64", R.mipmap.e64);
        faces.put("e65", R.mipmap.e65);
        faces.put("e66", R.mipmap.e66);
        faces.put("e67", R.mipmap.e67);
        faces.put("e68", R.mipmap.e68);
        faces.put("e69", R.mipmap.e69);
        faces.put("e70", R.mipmap.e70);
        faces.put("e71", R.mipmap.e71);
        faces.put("e72", R.mipmap.e72);
        faces.put("e73", R.mipmap.e73);
        faces.put("e74", R.mipmap.e74);
        faces.put("e75", R.mipmap.e75);
        faces.put("e76", R.mipmap.e76);
        faces.put("e77", R.mipmap.e77);
        faces.put("e78", R.mipmap.e78);
        faces.put("e79", R.mipmap.e79);
        faces.put("e80", R.mipmap.e80);
        faces.put("e81", R.mipmap.e81);
        faces.put("e82", R.mipmap.e82);
        faces.put("e83", R.mipmap.e83);
        faces.put("e84", R.mipmap.icon_del_n);

        // The list must be filled completely before write_faces is built below, since that step
        // reads it by position.
        write_faces_list = new ArrayList<>();
        write_faces_list.add(R.mipmap.e01);
        write_faces_list.add(R.mipmap.e02);
        write_faces_list.add(R.mipmap.e03);
        write_faces_list.add(R.mipmap.e04);
        write_faces_list.add(R.mipmap.e05);
        write_faces_list.add(R.mipmap.e06);
        write_faces_list.add(R.mipmap.e07);
        write_faces_list.add(R.mipmap.e08);
        write_faces_list.add(R.mipmap.e09);
        write_faces_list.add(R.mipmap.e10);
        write_faces_list.add(R.mipmap.e11);
        write_faces_list.add(R.mipmap.e12);
        write_faces_list.add(R.mipmap.e13);
        write_faces_list.add(R.mipmap.e14);
        write_faces_list.add(R.mipmap.e15);
        write_faces_list.add(R.mipmap.e16);
        write_faces_list.add(R.mipmap.e17);
        write_faces_list.add(R.mipmap.e18);
        write_faces_list.add(R.mipmap.e19);
        write_faces_list.add(R.mipmap.e20);
        // Index 20 (code e21) holds icon_del_n, as do indices 41, 62 and 83. This keeps the list
        // at 84 entries, aligned one to one with the codes e01 to e84.
        write_faces_list.add(R.mipmap.icon_del_n);
        write_faces_list.add(R.mipmap.e22);
        write_faces_list.add(R.mipmap.e23);
        write_faces_list.add(R.mipmap.e24);
        write_faces_list.add(R.mipmap.e25);
        write_faces_list.add(R.mipmap.e26);
        write_faces_list.add(R.mipmap.e27);
        write_faces_list.add(R.mipmap.e28);
        write_faces_list.add(R.mipmap.e29);
        write_faces_list.add(R.mipmap.e30);
        write_faces_list.add(R.mipmap.e31);
        write_faces_list.add(R.mipmap.e32);
        write_faces_list.add(R.mipmap.e33);
        write_faces_list.add(R.mipmap.e34);
        write_faces_list.add(R.mipmap.e35);
        write_faces_list.add(R.mipmap.e36);
        write_faces_list.add(R.mipmap.e37);
        write_faces_list.add(R.mipmap.e38);
        write_faces_list.add(R.mipmap.e39);
        write_faces_list.add(R.mipmap.e40);
        write_faces_list.add(R.mipmap.e41);
        write_faces_list.add(R.mipmap.icon_del_n);
        write_faces_list.add(R.mipmap.e43);
        write_faces_list.add(R.mipmap.e44);
        write_faces_list.add(R.mipmap.e45);
        write_faces_list.add(R.mipmap.e46);
        write_faces_list.add(R.mipmap.e47);
        write_faces_list.add(R.mipmap.e48);
        write_faces_list.add(R.mipmap.e49);
        write_faces_list.add(R.mipmap.e50);
        write_faces_list.add(R.mipmap.e51);
        write_faces_list.add(R.mipmap.e52);
        write_faces_list.add(R.mipmap.e53);
        write_faces_list.add(R.mipmap.e54);
        write_faces_list.add(R.mipmap.e55);
        write_faces_list.add(R.mipmap.e56);
        write_faces_list.add(R.mipmap.e57);
        write_faces_list.add(R.mipmap.e58);
        write_faces_list.add(R.mipmap.e59);
        write_faces_list.add(R.mipmap.e60);
        write_faces_list.add(R.mipmap.e61);
        write_faces_list.add(R.mipmap.e62);
        write_faces_list.add(R.mipmap.icon_del_n);
        write_faces_list.add(R.mipmap.e64);
        write_faces_list.add(R.mipmap.e65);
        write_faces_list.add(R.mipmap.e66);
        write_faces_list.add(R.mipmap.e67);
        write_faces_list.add(R.mipmap.e68);
        write_faces_list.add(R.mipmap.e69);
        write_faces_list.add(R.mipmap.e70);
        write_faces_list.add(R.mipmap.e71);
        write_faces_list.add(R.mipmap.e72);
        write_faces_list.add(R.mipmap.e73);
        write_faces_list.add(R.mipmap.e74);
        write_faces_list.add(R.mipmap.e75);
        write_faces_list.add(R.mipmap.e76);
        write_faces_list.add(R.mipmap.e77);
        write_faces_list.add(R.mipmap.e78);
        write_faces_list.add(R.mipmap.e79);
        write_faces_list.add(R.mipmap.e80);
        write_faces_list.add(R.mipmap.e81);
        write_faces_list.add(R.mipmap.e82);
        write_faces_list.add(R.mipmap.e83);
        write_faces_list.add(R.mipmap.icon_del_n);

        // Built only after the list is complete. Moving these puts above the adds would make
        // get(index) throw IndexOutOfBoundsException while the class is loading.
        write_faces = new HashMap<>();

        // Each wrapped code takes the list entry one below its number. For example, #(e05) reads
        // get(4), which is R.mipmap.e05.
        write_faces.put("#(e01)", write_faces_list.get(0));
        write_faces.put("#(e02)", write_faces_list.get(1));
        write_faces.put("#(e03)", write_faces_list.get(2));
        write_faces.put("#(e04)", write_faces_list.get(3));
        write_faces.put("#(e05)", write_faces_list.get(4));
        write_faces.put("#(e06)", write_faces_list.get(5));
        write_faces.put("#(e07)", write_faces_list.get(6));
        write_faces.put("#(e08)", write_faces_list.get(7));
        write_faces.put("#(e09)", write_faces_list.get(8));
        write_faces.put("#(e10)", write_faces_list.get(9));
        write_faces.put("#(e11)", write_faces_list.get(10));
        write_faces.put("#(e12)", write_faces_list.get(11));
        write_faces.put("#(e13)", write_faces_list.get(12));
        write_faces.put("#(e14)", write_faces_list.get(13));
        write_faces.put("#(e15)", write_faces_list.get(14));
        write_faces.put("#(e16)", write_faces_list.get(15));
        write_faces.put("#(e17)", write_faces_list.get(16));
        write_faces.put("#(e18)", write_faces_list.get(17));
        write_faces.put("#(e19)", write_faces_list.get(18));
        write_faces.put("#(e20)", write_faces_list.get(19));
        // #(e21) reads index 20, the icon_del_n entry, which matches what faces holds for the bare
        // code e21.
        write_faces.put("#(e21)", write_faces_list.get(20));
        write_faces.put("#(e22)", write_faces_list.get(21));
        write_faces.put("#(e23)", write_faces_list.get(22));
        write_faces.put("#(e24)", write_faces_list.get(23));
        write_faces.put("#(e25)", write_faces_list.get(24));
        write_faces.put("#(e26)", write_faces_list.get(25));
        write_faces.put("#(e27)", write_faces_list.get(26));
        write_faces.put("#(e28)", write_faces_list.get(27));
        write_faces.put("#(e29)", write_faces_list.get(28));
        write_faces.put("#(e30)", write_faces_list.get(29));
        write_faces.put("#(e31)", write_faces_list.get(30));
        write_faces.put("#(e32)", write_faces_list.get(31));
        write_faces.put("#(e33)", write_faces_list.get(32));
        write_faces.put("#(e34)", write_faces_list.get(33));
        write_faces.put("#(e35)", write_faces_list.get(34));
        write_faces.put("#(e36)", write_faces_list.get(35));
        write_faces.put("#(e37)", write_faces_list.get(36));
        write_faces.put("#(e38)", write_faces_list.get(37));
        write_faces.put("#(e39)", write_faces_list.get(38));
        write_faces.put("#(e40)", write_faces_list.get(39));
        write_faces.put("#(e41)", write_faces_list.get(40));
        write_faces.put("#(e42)", write_faces_list.get(41));
        write_faces.put("#(e43)", write_faces_list.get(42));
        write_faces.put("#(e44)", write_faces_list.get(43));
        write_faces.put("#(e45)", write_faces_list.get(44));
        write_faces.put("#(e46)", write_faces_list.get(45));
        write_faces.put("#(e47)", write_faces_list.get(46));
        write_faces.put("#(e48)", write_faces_list.get(47));
        write_faces.put("#(e49)", write_faces_list.get(48));
        write_faces.put("#(e50)", write_faces_list.get(49));
        write_faces.put("#(e51)", write_faces_list.get(50));
        write_faces.put("#(e52)", write_faces_list.get(51));
        write_faces.put("#(e53)", write_faces_list.get(52));
        write_faces.put("#(e54)", write_faces_list.get(53));
        write_faces.put("#(e55)", write_faces_list.get(54));
        write_faces.put("#(e56)", write_faces_list.get(55));
        write_faces.put("#(e57)", write_faces_list.get(56));
        write_faces.put("#(e58)", write_faces_list.get(57));
        write_faces.put("#(e59)", write_faces_list.get(58));
        write_faces.put("#(e60)", write_faces_list.get(59));
        write_faces.put("#(e61)", write_faces_list.get(60));
        write_faces.put("#(e62)", write_faces_list.get(61));
        write_faces.put("#(e63)", write_faces_list.get(62));
        write_faces.put("#(e64)", write_faces_list.get(63));
        write_faces.put("#(e65)", write_faces_list.get(64));
        write_faces.put("#(e66)", write_faces_list.get(65));
        write_faces.put("#(e67)", write_faces_list.get(66));
        write_faces.put("#(e68)", write_faces_list.get(67));
        write_faces.put("#(e69)", write_faces_list.get(68));
        write_faces.put("#(e70)", write_faces_list.get(69));
        write_faces.put("#(e71)", write_faces_list.get(70));
        write_faces.put("#(e72)", write_faces_list.get(71));
        write_faces.put("#(e73)", write_faces_list.get(72));
        write_faces.put("#(e74)", write_faces_list.get(73));
        write_faces.put("#(e75)", write_faces_list.get(74));
        write_faces.put("#(e76)", write_faces_list.get(75));
        write_faces.put("#(e77)", write_faces_list.get(76));
        write_faces.put("#(e78)", write_faces_list.get(77));
        write_faces.put("#(e79)", write_faces_list.get(78));
        write_faces.put("#(e80)", write_faces_list.get(79));
        write_faces.put("#(e81)", write_faces_list.get(80));
        write_faces.put("#(e82)", write_faces_list.get(81));
        write_faces.put("#(e83)", write_faces_list.get(82));
        // The last key, #(e84), reads index 83, the final list entry, so the list must keep at
        // least 84 items.
        write_faces.put("#(e84)", write_faces_list.get(83));
    }

    /**
     * 获得写留言的表情
     */
    public static HashMap<String, Integer> getWriteFace() {
        // Returns the shared map itself, not a copy. Any entry a caller adds or removes changes
        // which codes parserFace turns into images.
        return write_faces;
    }

    /**
     * 获得写留言的表情列表
     */
    public static ArrayList<Integer> getWriteFaceList() {
        // Returns the shared list itself. write_faces was filled from it by index only once, so
        // reordering or editing the list later does not update that map.
        return write_faces_list;
    }

    /**
     * 获得看留言里的表情
     */
    public static Bitmap getBitmap(Context context, String key) {
        // Expects a bare code such as e05. A wrapped code like #(e05), an unknown code or a null
        // key finds nothing in the HashMap, and the method returns null.
        Integer bmId = faces.get(key);
        // Only known codes reach the helper, and whatever it returns, including null, is passed
        // straight back to the caller.
        if (bmId != null)
            return LLBitmapHelper.getResBitmap(context, bmId);
        return null;
    }

    /**
     * 解析表情
     */
    public static SpannableString parserFace(Context context, String value) {
        // Null input gives null rather than an empty result, so callers must handle both. An empty
        // string gives an empty SpannableString with no spans.
        if (value == null)
            return null;
        SpannableString spanString = new SpannableString(value);
        // Matches #, an opening parenthesis, one or more word characters or question marks, then a
        // closing parenthesis. The inner class cannot hold ) or #, so #(e01)#(e02) yields two
        // separate matches. #(e5) fits the pattern but is not a key and stays as text.
        Pattern pattern = Pattern.compile("#[\\(][\\w?]+[\\)]");
        Matcher matcher = pattern.matcher(value);
        // Each match is handled on its own. An unknown code, or a code whose bitmap comes back
        // null, stays in the text as plain characters.
        while (matcher.find()) {
            String key = matcher.group();
            // The whole match, wrapper included, is the lookup key, so this reads write_faces and
            // not the bare-code faces table.
            Integer face_id = write_faces.get(key);
            if (face_id != null) {
                Bitmap bm = LLBitmapHelper.getResBitmap(context, face_id);
                if (bm != null) {
                    // The key is the matched text, so its length equals matcher.end() minus
                    // matcher.start().
                    int len = key.length();
                    int matcherStart = matcher.start();
                    BitmapDrawable drawable = new BitmapDrawable(bm);
                    // Without bounds the drawable has no size and the span draws nothing. Here it
                    // takes the bitmap's pixel width and height.
                    drawable.setBounds(0, 0, bm.getWidth(), bm.getHeight());
                    // ALIGN_BOTTOM lines the image up with the bottom of the line instead of the
                    // text baseline.
                    ImageSpan imgSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                    // The span covers exactly the matched code, so the image is drawn in place of
                    // those characters. For example, in hi#(e05)! the match starts at 2 with
                    // length 6, so the span runs from 2 to 8. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
                    // inserted at either edge outside the image.
                    spanString.setSpan(imgSpan, matcherStart, matcherStart + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // The result still holds every original character, with spans added on top. Its length and
        // offsets therefore match the input, and copying it as plain text gives back the codes.
        return spanString;
    }
}
