package com.zaldetia.xiaohua.fishplace;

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

public class SearchPlaceActivityTest extends ServerTestBase {

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.fish_place_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void findsPlacesByTheTypedWords() {
        String session = loginNewMember("13800000073");
        for (String name : new String[] {"东湖水库", "西湖", "南江 上游"}) {
            sServer.post("/app/fishing/add.html", "session", session, "name", name, "position", "118.1,24.5");
        }
        SearchPlaceActivity activity = Robolectric.setupActivity(SearchPlaceActivity.class);
        EditText words = (EditText) activity.findViewById(R.id.search_place);
        View search = ((ViewGroup) activity.findViewById(R.id.navi_right)).getChildAt(0);
        ListView list = (ListView) activity.findViewById(R.id.fish_place_list1);

        words.setText("湖");
        search.performClick();
        waitFor(() -> names(list).equals(Arrays.asList("东湖水库", "西湖")));
        words.setText("江 上");
        search.performClick();
        waitFor(() -> names(list).equals(Arrays.asList("南江 上游")));
    }
}
