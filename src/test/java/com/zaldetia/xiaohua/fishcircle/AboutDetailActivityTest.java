/*
 * Tests the fish circle post detail, the comment detail opened from it and the author page. Posts,
 * comments and replies are seeded straight through sServer as the author, and the screens are
 * viewed as another member logged in by loginNewMember. open() builds AboutDetailActivity for a
 * post id and waits for the expected number of comment rows and a filled header title. header()
 * and row(i) inflate fresh views for the last header and the i-th row after the headers. send
 * types into the PostEditor that is the last child of a screen root and clicks its post button.
 * The failure test makes its clicks inside withServerGone and then checks that counts and unsent
 * text are unchanged.
 */
package com.zaldetia.xiaohua.fishcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldetia.lib.view.FragmentTabHost;
import com.zaldetia.lib.view.writeTool.PostEditor;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.ServerTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class AboutDetailActivityTest extends ServerTestBase {

    private AboutDetailActivity mDetail;
    private ListView mList;

    /** A new post by a new member; returns its id. */
    private String newPost(String phone, String content) throws Exception {
        // Every seeded member gets password 123456, which comment() relies on when it logs in
        // again.
        sServer.addMember(phone, "123456");
        String body = sServer.post("/app/shuoshuo/add.html", "session", sServer.login(phone, "123456"), "content", content);
        // The add reply is JSON whose id field is the new post's id.
        return new JSONObject(body).getString("id");
    }

    private void comment(String phone, String path, String id, String content) {
        sServer.post(path, "session", sServer.login(phone, "123456"), "id", id, "content", content);
    }

    /** Opens the detail of the post and waits until it shows n comments. */
    private void open(String id, int n) {
        Intent intent = new Intent().putExtra(AboutDetailActivity.BUNDLE_FISH_CIRCLE, id);
        mDetail = Robolectric.buildActivity(AboutDetailActivity.class, intent).setup().get();
        mList = (ListView) mDetail.findViewById(R.id.about_detail_list);
        // Also waiting on the header title keeps header assertions from reading empty text. This
        // matters most when n is 0, where the row count alone could already match.
        waitFor(() -> mList.getAdapter().getCount() - mList.getHeaderViewsCount() == n
                && text(header(), R.id.bottom_title_tv).length() > 0);
    }

    private View header() {
        // Header views come first in the adapter, so index headerCount - 1 is the last header, the
        // one showing the post itself.
        return mList.getAdapter().getView(mList.getHeaderViewsCount() - 1, null, mList);
    }

    private View row(int i) {
        return mList.getAdapter().getView(mList.getHeaderViewsCount() + i, null, mList);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Types into the editor pinned to the bottom of the screen and presses its post button. */
    static void send(ViewGroup root, String text) {
        // Relies on layout order: the editor must be the root's last child.
        PostEditor editor = (PostEditor) root.getChildAt(root.getChildCount() - 1);
        editor.getEditText().setText(text);
        editor.getPostButton().performClick();
    }

    @Test
    public void detailShowsPostTakesPraiseCommentAndCommentPraise() throws Exception {
        String id = newPost("13800000611", "今天鲫鱼口很好");
        comment("13800000611", "/app/shuoshuo/comment.html", id, "在哪个塘");
        loginNewMember("13800000612");
        open(id, 1);
        assertEquals("今天鲫鱼口很好", text(header(), R.id.bottom_title_tv));
        // The author's shown name ends with the last four digits of the seeding phone, here
        // 13800000611.
        assertEquals("钓友0611", text(header(), R.id.bottom_username_tv));
        assertEquals("在哪个塘", text(row(0), R.id.post_content));
        assertEquals("钓友0611", text(row(0), R.id.user_name));

        header().findViewById(R.id.bottom_parsises_tv).performClick();
        // The praise count only changes after the server answers, so the test waits for the text
        // to read 1 before checking the selected state.
        waitFor(() -> "1".equals(text(header(), R.id.bottom_parsises_tv)));
        assertTrue(header().findViewById(R.id.bottom_parsises_tv).isSelected());

        send((ViewGroup) mDetail.findViewById(R.id.about_detail_root), "城东那个");
        waitFor(() -> mList.getAdapter().getCount() - mList.getHeaderViewsCount() == 2);
        assertEquals("城东那个", text(row(1), R.id.post_content));
        assertEquals("钓友0612", text(row(1), R.id.user_name));

        row(0).findViewById(R.id.digg_btn).performClick();
        waitFor(() -> "1".equals(text(row(0), R.id.digg_btn)));
        // Two praise rows are expected: one on the post and one on the first comment.
        assertEquals(2, sServer.rows("praises").size());
    }

    @Test
    public void commentDetailShowsRepliesAndSendsReply() throws Exception {
        String id = newPost("13800000613", "夜钓有人吗");
        comment("13800000613", "/app/shuoshuo/comment.html", id, "我去");
        // The comment id comes from the last comments row, the one just added, so the reply
        // attaches to that comment.
        String commentId = String.valueOf(sServer.rows("comments").get(sServer.rows("comments").size() - 1).get("id"));
        comment("13800000613", "/app/shuoshuo/replycomment.html", commentId, "几点");
        loginNewMember("13800000614");
        open(id, 1);
        assertEquals("几点", text(row(0), R.id.comment_content_1));
        // With one reply, it fills the first reply slot and the second slot stays hidden.
        assertEquals(View.GONE, row(0).findViewById(R.id.ll_comment_2).getVisibility());

        row(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(mDetail).getNextStartedActivityForResult();
        CommentDetailActivity reply = Robolectric.buildActivity(CommentDetailActivity.class, started.intent).setup().get();
        ListView replies = (ListView) reply.findViewById(R.id.comment_detail_list);
        // In the comment detail, the last header shows the comment and the rows after it are its
        // replies.
        assertEquals("我去", text(replies.getAdapter().getView(replies.getHeaderViewsCount() - 1, null, replies),
                R.id.post_content));
        assertEquals(1, replies.getAdapter().getCount() - replies.getHeaderViewsCount());
        assertEquals("几点", text(replies.getAdapter().getView(replies.getHeaderViewsCount(), null, replies),
                R.id.post_content));

        send((ViewGroup) reply.findViewById(R.id.comment_detail_root), "八点");
        // Sending a reply finishes CommentDetailActivity with RESULT_OK. Separately built
        // activities don't pass results to each other, so the result is handed to the detail with
        // receiveResult.
        waitFor(reply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());

        shadowOf(mDetail).receiveResult(started.intent, Activity.RESULT_OK, null);
        // Once the result arrives the detail reloads, and the new reply fills the second slot,
        // which becomes visible.
        waitFor(() -> "八点".equals(text(row(0), R.id.comment_content_2)));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.ll_comment_2).getVisibility());
    }

    /** Clicks the view and waits for the toast it leads to. */
    private static void clickAndWaitForToast(View view, String toast) {
        // Reset first, so a matching toast left by an earlier click can't satisfy the wait.
        ShadowToast.reset();
        view.performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void praiseCommentAndReplyThatDoNotReachTheServerFailAndChangeNothing() throws Exception {
        String id = newPost("13800000616", "雨后好钓");
        comment("13800000616", "/app/shuoshuo/comment.html", id, "同感");
        loginNewMember("13800000617");
        open(id, 1);
        row(0).performClick();
        CommentDetailActivity reply = Robolectric.buildActivity(CommentDetailActivity.class,
                shadowOf(mDetail).getNextStartedActivityForResult().intent).setup().get();
        ListView replies = (ListView) reply.findViewById(R.id.comment_detail_list);
        // Inflated before the server goes away, so the reply header's praise button can be clicked
        // and read afterwards.
        View replyHeader = replies.getAdapter().getView(replies.getHeaderViewsCount() - 1, null, replies);
        ViewGroup root = (ViewGroup) mDetail.findViewById(R.id.about_detail_root);
        // Praise on the post, on a comment and on the reply header all report this same failure
        // text.
        String failed = mDetail.getString(R.string.praise_fail_tip);
        withServerGone(() -> {
            clickAndWaitForToast(header().findViewById(R.id.bottom_parsises_tv), failed);
            clickAndWaitForToast(row(0).findViewById(R.id.digg_btn), failed);
            clickAndWaitForToast(replyHeader.findViewById(R.id.digg_btn), failed);
            ShadowToast.reset();
            send(root, "在吗");
            waitFor(() -> mDetail.getString(R.string.net_data_error).equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
            send((ViewGroup) reply.findViewById(R.id.comment_detail_root), "几点");
            waitFor(() -> mDetail.getString(R.string.net_data_error).equals(ShadowToast.getTextOfLatestToast()));
        });
        // Afterwards every praise count is still 0, the unsent comment is still in the editor and
        // the reply screen is still open.
        assertEquals("0", text(header(), R.id.bottom_parsises_tv));
        assertEquals("0", text(row(0), R.id.digg_btn));
        assertEquals("0", text(replyHeader, R.id.digg_btn));
        assertEquals("在吗", ((PostEditor) root.getChildAt(root.getChildCount() - 1)).getEditText().getText().toString());
        assertFalse(reply.isFinishing());
    }

    @Test
    public void authorAvatarOpensTaPageWithTwoTabs() throws Exception {
        // 0 comment rows, so open() waits only for the header title.
        open(newPost("13800000615", "晒鱼"), 0);
        header().findViewById(R.id.bottom_head_iv).performClick();
        Intent ta = shadowOf(mDetail).getNextStartedActivity();
        TaActivity page = Robolectric.buildActivity(TaActivity.class, ta).setup().get();
        FragmentTabHost tabs = (FragmentTabHost) page.findViewById(R.id.tab_host);
        // The author page has exactly two tabs. The first starts selected, and clicking the second
        // selects it and adds its fragment.
        assertEquals(2, tabs.getFragmentCount());
        assertEquals(page.getString(R.string.ta_shuoshuo), tabs.getTabSpec(0).indicator.getText().toString());
        assertEquals(page.getString(R.string.ta_person_info), tabs.getTabSpec(1).indicator.getText().toString());
        assertTrue(tabs.getTabSpec(0).indicator.isSelected());
        tabs.getTabSpec(1).indicator.performClick();
        assertTrue(tabs.getTabSpec(1).indicator.isSelected());
        assertTrue(tabs.getTabSpec(1).fragment.isAdded());
    }
}
