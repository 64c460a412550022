/*
 * Opens two fish circle activities directly by intent. The publish screen posts a text as a
 * freshly logged-in member, checked by its toast and by the newest posts row on the server. The
 * list screen only logs its reply, so that test waits for the log line.
 */
package com.zaldetia.xiaohua.fishcircle;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.EditText;

import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.ServerTestBase;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The two fish circle screens nothing in the app starts; they open by intent. */
public class PublishedAboutActivityTest extends ServerTestBase {

    @Test
    public void publishSendsItsTextPost() {
        loginNewMember("13800000631");
        PublishedAboutActivity page = Robolectric.buildActivity(PublishedAboutActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.edit_published_about)).setText("周末去水库钓鲫鱼");
        ((ViewGroup) page.findViewById(R.id.navi_right)).getChildAt(0).performClick();
        // The post is sent asynchronously; the screen finishing marks the reply as handled.
        waitFor(page::isFinishing);
        assertEquals(page.getString(R.string.eval_success_tip), ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> posts = sServer.rows("posts");
        // The last posts row is the newest, so this checks the text reached the server unchanged.
        assertEquals("周末去水库钓鲫鱼", posts.get(posts.size() - 1).get("content"));
    }

    @Test
    public void aboutListLoadsTheList() {
        Robolectric.buildActivity(AboutListActivity.class).setup();
        // its code only logs the reply; this line is the success branch
        waitFor(() -> ShadowLog.getLogsForTag("xiaohua").stream().anyMatch(l -> l.msg.startsWith("3333333333333333")));
    }
}
