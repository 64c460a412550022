/*
 * Tests of the place search screen. texts builds each row straight from the adapter and reads one
 * TextView per row; names reads the place name. The first test posts three places, types words and
 * taps search, then waits for the list to match, since results arrive asynchronously. The second
 * checks the error toast when the server is gone. The third checks that a reused row is cleared
 * for a place with no fish types.
 */
package com.zaldetia.xiaohua.fishplace;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.ServerTestBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchPlaceActivityTest extends ServerTestBase {

    /** The rows' texts of the given view, in order. */
    private static List<String> texts(ListView list, int id) {
        // Every position gets a fresh view from the adapter, so all rows are read, not only those
        // on screen.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static List<String> names(ListView list) {
        return texts(list, R.id.fish_place_name);
    }

    @Test
    public void findsPlacesByTheTypedWords() {
        String session = loginNewMember("13800000073");
        // Pairs of name and price; price "1" shows as free and "6" as charge.
        String[][] places = {{"东湖水库", "1"}, {"西湖", "6"}, {"南江 上游", "2"}};
        for (String[] place : places) {
            sServer.post("/app/fishing/add.html", "session", session, "name", place[0], "price", place[1],
                    "position", "118.1,24.5");
        }
        SearchPlaceActivity activity = Robolectric.setupActivity(SearchPlaceActivity.class);
        EditText words = (EditText) activity.findViewById(R.id.search_place);
        View search = ((ViewGroup) activity.findViewById(R.id.navi_right)).getChildAt(0);
        ListView list = (ListView) activity.findViewById(R.id.fish_place_list1);

        // "湖" matches the first two names in the order posted, not 南江 上游.
        words.setText("湖");
        search.performClick();
        // waitFor polls because the search results arrive after a background request.
        waitFor(() -> names(list).equals(Arrays.asList("东湖水库", "西湖")));
        assertEquals(Arrays.asList(activity.getString(R.string.free), activity.getString(R.string.charge)),
                texts(list, R.id.fish_place_price));
        // A query with a space matches only the name containing that same text, 南江 上游.
        words.setText("江 上");
        search.performClick();
        waitFor(() -> names(list).equals(Arrays.asList("南江 上游")));
    }

    @Test
    public void searchThatDoesNotReachTheServerSaysSo() {
        SearchPlaceActivity activity = Robolectric.setupActivity(SearchPlaceActivity.class);
        ((EditText) activity.findViewById(R.id.search_place)).setText("湖");
        // With the server unreachable, the failure must show as the net_data_error toast.
        withServerGone(() -> {
            ((ViewGroup) activity.findViewById(R.id.navi_right)).getChildAt(0).performClick();
            waitFor(() -> activity.getString(R.string.net_data_error).equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    @Test
    public void recycledRowOfAPlaceWithNoFishTypesShowsNone() {
        SearchPlaceData carp = new SearchPlaceData();
        carp.parserJson("{\"name\":\"东湖\",\"fish_type\":[{\"fish_type\":\"1\"}]}");
        SearchPlaceData none = new SearchPlaceData();
        none.parserJson("{\"name\":\"西湖\"}");
        SearchPlaceActivity activity = Robolectric.setupActivity(SearchPlaceActivity.class);
        // The adapter is tested alone, without a search, by giving it data directly.
        SearchPlaceAdapter adapter = new SearchPlaceAdapter(activity);
        adapter.setData(Arrays.asList(carp, none));
        View row = adapter.getView(0, null, null);
        assertEquals(activity.getString(R.string.fish_type1), ((TextView) row.findViewById(R.id.fish_type)).getText().toString());
        // Row 0's view is passed back for position 1, so the text must be reset to empty rather
        // than keep fish_type1.
        assertEquals("", ((TextView) adapter.getView(1, row, null).findViewById(R.id.fish_type)).getText().toString());
    }
}
