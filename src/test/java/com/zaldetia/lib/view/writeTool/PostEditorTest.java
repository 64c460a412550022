/*
 * Tests of the reply editor. One drives CommentDetailActivity against the test server and checks
 * the reply row it stores. The others host a bare PostEditor in a plain Activity, with a handler
 * that records what is posted. Posting, clearing after send, and the face panel, which inserts and
 * deletes face tokens as whole units, are all checked on the editor's text field.
 */
package com.zaldetia.lib.view.writeTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.ServerTestBase;
import com.zaldetia.xiaohua.fishcircle.CommentData;
import com.zaldetia.xiaohua.fishcircle.CommentDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PostEditorTest extends ServerTestBase {

    @Test
    public void replyTypedInCommentDetailIsPosted() {
        String session = loginNewMember("13800000041");
        sServer.post("/app/shuoshuo/add.html", "session", session, "content", "钓到一条鲤鱼");
        // Rows are read straight from the server's table, so ids go through String.valueOf
        // whatever type they are stored as.
        String postId = String.valueOf(sServer.rows("posts").get(0).get("id"));
        sServer.post("/app/shuoshuo/comment.html", "session", session, "id", postId, "content", "厉害");
        CommentData comment = new CommentData();
        comment.id = String.valueOf(sServer.rows("comments").get(0).get("id"));
        // Only id and shuo_id are filled; the screen needs no more of the comment to post a reply
        // under it.
        comment.shuo_id = postId;
        Intent intent = new Intent().putExtra(CommentDetailActivity.BUNDL_COMMENT_LIST, comment);
        Activity screen = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();

        ((EditText) screen.findViewById(R.id.reply_content)).setText("在哪个钓场？");
        screen.findViewById(R.id.pb_reply_post).performClick();

        // The reply is not stored synchronously with the click, so the test polls until a second
        // comment row exists.
        waitFor(() -> sServer.rows("comments").size() == 2);
        Map<String, Object> reply = sServer.rows("comments").get(1);
        assertEquals("在哪个钓场？", reply.get("content"));
        // parent_id ties the new row to the comment it answers.
        assertEquals(comment.id, String.valueOf(reply.get("parent_id")));
        // After the reply is stored, the screen finishes itself.
        waitFor(screen::isFinishing);
    }

    /** The editor passes on whatever was typed, empty text too; the screens decide. */
    @Test
    public void postHandsOnAnyTextAndWorksAgainAfterSend() {
        List<Object> posted = new ArrayList<>();
        PostEditor editor = editor((id, data) -> {
            // Only action id 10, the post, is recorded; any other action reaching the handler is
            // ignored.
            if (id == 10) posted.add(data);
        });
        EditText input = editor.findViewById(R.id.reply_content);

        editor.getPostButton().performClick();
        input.setText("第一条");
        editor.getPostButton().performClick();
        // afterSend empties the field, so the next click sends only the newly typed text.
        editor.afterSend();
        assertEquals("", input.getText().toString());
        input.setText("第二条");
        editor.getPostButton().performClick();

        // The three entries, in order, show the empty click, the first text and the text typed
        // after afterSend.
        assertEquals(List.of("", "第一条", "第二条"), posted);
    }

    @Test
    public void facePanelWritesAndDeletesWholeFaceTokens() {
        PostEditor editor = editor((id, data) -> { });
        EditText input = editor.findViewById(R.id.reply_content);
        input.setText("hi");
        input.setSelection(2);

        // The face button opens the tool panel, which isToolVisible then reports.
        editor.findViewById(R.id.tool_face).performClick();
        assertTrue(editor.isToolVisible());
        GridView faces = editor.mToolGroup.mFace;
        // Cell 4 writes its token at the cursor, right after hi.
        faces.performItemClick(null, 4, 4);
        assertEquals("hi#(e05)", input.getText().toString());
        // Cell 20 is the delete key: the first press removes the whole token, and the second
        // removes only the i.
        faces.performItemClick(null, 20, 20); // delete key
        faces.performItemClick(null, 20, 20);
        assertEquals("h", input.getText().toString());

        editor.hideTool();
        assertFalse(editor.isToolVisible());
    }

    private PostEditor editor(IActionHandler handler) {
        // A plain Activity hosts the editor, so no screen logic wraps it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PostEditor editor = new PostEditor(activity);
        editor.setOrientation(LinearLayout.VERTICAL);
        editor.changeStyleToSubPb(false);
        activity.setContentView(editor);
        editor.setOnActionListener(handler);
        editor.setMoreVisible(false);
        // Idling lets the posted layout and setup work finish before the test clicks.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }
}
