/*
 * Tests of the evaluation screen. open logs in a new member, posts a place, extracts the place's
 * id from the response and starts FishingEvalActivity with it. The id is kept in mId so assertions
 * can match the stored evaluation to it. One test submits three ratings and text, then checks the
 * toast, the stored row and the per-place review count. The other checks that empty text is
 * refused.
 */
package com.zaldetia.xiaohua.fishplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.ServerTestBase;
import com.zaldetia.xiaohua.main.FishPlaceModel;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FishingEvalActivityTest extends ServerTestBase {

    /**
     * Id of the place created by the latest open call; it is set before the activity starts.
     */
    private String mId;

    private FishingEvalActivity open(String phone) {
        String session = loginNewMember(phone);
        // The leading greedy .* makes the regex keep the digits of the last "id": in the reply,
        // e.g. {"data":{"id":42}} becomes "42".
        mId = sServer.post("/app/fishing/add.html", "session", session, "name", "东湖", "position", "118.1,24.5")
                .replaceAll(".*\"id\":(\\d+).*", "$1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FishingEvalActivity.class)
                .putExtra(FishingEvalActivity.BUNDLE_FISH_PLACE_ID, mId);
        return Robolectric.buildActivity(FishingEvalActivity.class, intent).setup().get();
    }

    @Test
    public void sendsTheScoresAndText() {
        FishingEvalActivity a = open("13800000075");
        ((RatingBar) a.findViewById(R.id.ratingbar_total_eval)).setRating(1);
        ((RatingBar) a.findViewById(R.id.ratingbar_envir_eval)).setRating(3);
        ((RatingBar) a.findViewById(R.id.ratingbar_harvest_eval)).setRating(5);
        ((EditText) a.findViewById(R.id.eval_edit)).setText("水清鱼多");
        a.findViewById(R.id.btn_eval_submit).performClick();
        // The submission completes asynchronously, so waitFor polls until the activity finishes,
        // which happens after success.
        waitFor(a::isFinishing);

        assertEquals(a.getString(R.string.eval_success_tip), ShadowToast.getTextOfLatestToast());
        Map<String, Object> eval = sServer.rows("evaluations").get(0);
        assertEquals(mId, eval.get("place_id").toString());
        assertEquals("水清鱼多", eval.get("content"));
        // Ratings are stored as strings of the star count: setRating(1) is stored as "1".
        assertEquals("1", eval.get("general_evaluation"));
        assertEquals("3", eval.get("environmental_evaluation"));
        assertEquals("5", eval.get("fishing_get_evaluation"));
        FishPlaceModel places = new FishPlaceModel();
        places.parserJson(sServer.post("/app/fishing/list.html"));
        // Only the evaluated place has re_num 1; every other listed place stays at 0.
        for (FishPlaceData place : places.fishPlaceDatas) {
            assertEquals(place.id.equals(mId) ? 1 : 0, place.re_num);
        }
    }

    @Test
    public void emptyTextIsRefused() {
        FishingEvalActivity a = open("13800000076");
        // The count is taken first because the server is shared and may already hold rows.
        int before = sServer.rows("evaluations").size();
        a.findViewById(R.id.btn_eval_submit).performClick();

        assertEquals(a.getString(R.string.error_eval_empty),
                ((EditText) a.findViewById(R.id.eval_edit)).getError().toString());
        // A refused submission leaves the screen open and adds no row.
        assertFalse(a.isFinishing());
        assertEquals(before, sServer.rows("evaluations").size());
    }
}
