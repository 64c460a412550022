/*
 * Robolectric tests of how list fields in server JSON become string lists. Post and date records
 * parse images and fish types given either as bracketed text or as a JSON array. Empty forms give
 * empty lists, and a position string splits into longitude and latitude. Each case parses into a
 * new record, so no list carries over from a previous parse.
 */
package com.zaldetia.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetia.xiaohua.main.DateFishData;
import com.zaldetia.xiaohua.main.FishCircleData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LLStringHelperTest {

    @Test
    public void postImagesParseFromListTextAndJsonArray() throws Exception {
        FishCircleData post = new FishCircleData();
        // Bracketed text is split on its commas, and the spaces after them are dropped.
        post.parserJson(new JSONObject().put("images", "[http://h/a.jpg, http://h/b.jpg]"));
        assertEquals(Arrays.asList("http://h/a.jpg", "http://h/b.jpg"), post.images);

        // A JSON array read with optString comes back as ["http:\/\/h\/a.jpg",...].
        post = new FishCircleData();
        post.parserJson(new JSONObject().put("images", new JSONArray().put("http://h/a.jpg").put("http://h/b.jpg")));
        assertEquals(Arrays.asList("http://h/a.jpg", "http://h/b.jpg"), post.images);

        // Each of the three empty forms gives an empty list, not one blank entry.
        assertTrue(LLStringHelper.getImageList("[]").isEmpty());
        assertTrue(LLStringHelper.getImageList("").isEmpty());
        assertTrue(LLStringHelper.getImageList(new JSONArray().toString()).isEmpty());
    }

    @Test
    public void dateFishTypesAndImagesParse() throws Exception {
        DateFishData date = new DateFishData();
        // Plain numbers in bracketed text come back as strings.
        date.parserJson(new JSONObject().put("fish_type", "[1, 3]").put("images", "[]"));
        assertEquals(Arrays.asList("1", "3"), date.fish_type);
        assertTrue(date.images.isEmpty());

        date = new DateFishData();
        // A number in the array comes back as its text, so 12 matches the string "12".
        date.parserJson(new JSONObject().put("fish_type", new JSONArray().put("2").put(12))
                .put("images", new JSONArray().put("http://h/c.jpg")));
        assertEquals(Arrays.asList("2", "12"), date.fish_type);
        assertEquals(Arrays.asList("http://h/c.jpg"), date.images);
    }

    @Test
    public void positionSplitsIntoLngLat() {
        // The comma splits the pair, and the space after it is not kept in the latitude.
        assertEquals(Arrays.asList("118.089", "24.479"), LLStringHelper.getTokenize("118.089, 24.479"));
    }
}
