/*
 * Robolectric tests that drive the post screen, the image chooser and the preview against the test
 * server `sServer` from `ServerTestBase` and a fake MediaStore provider. Before each test,
 * `putImagesOnDevice` writes two small JPEGs and registers `MediaProvider`, so the chooser grid
 * shows a camera tile plus those files. Activities are linked by hand: a test takes the intent an
 * activity started for result, builds the target activity from it, and passes the target's result
 * code and intent back with `receiveResult`. `waitFor` polls for asynchronous work, such as a list
 * filling or a screen finishing. One test points the "xiaohua.server" system property at a
 * refusing `HttpServer` and restores it in `finally`.
 */
package com.zaldetia.xiaohua.postLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaldetia.lib.view.FragmentTabHost;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.ServerTestBase;
import com.zaldetia.xiaohua.main.HomeActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class PostLiveActivityTest extends ServerTestBase {

    /**
     * The device's MediaStore images: one row per file in sImages, in that order, all in album "Camera";
     * an inserted entry (a camera photo) reads back as the file sPhoto.
     */
    public static class MediaProvider extends ContentProvider {
        static final List<String> sImages = new ArrayList<>();
        /**
         * Set only by the cap test. In other tests it is null, so a query on an inserted uri
         * returns one row whose DATA column is null.
         */
        static String sPhoto;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            // A last segment of "1" matches the uri that `insert` returns, so the query yields
            // only the camera photo. Any other uri lists every file in `sImages`. For example, a
            // query on the images uri with two files gives two rows.
            for (String path : uri.getLastPathSegment().equals("1") ? Arrays.asList(sPhoto) : sImages) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Only DATA and BUCKET_DISPLAY_NAME get values. Every other projected column
                    // is null.
                    row[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? path
                            : MediaStore.Images.Media.BUCKET_DISPLAY_NAME.equals(projection[i]) ? "Camera" : null;
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Ignores the values and always answers uri + "/1", so a later query on that uri reads
            // back `sPhoto`.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void putImagesOnDevice() throws Exception {
        // Cleared first, so the list holds exactly the two files written below.
        MediaProvider.sImages.clear();
        for (String name : new String[] {"a.jpg", "b.jpg"}) {
            File jpg = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
            // A blank 60x40 RGB image written by ImageIO, which gives a real JPEG file the app can
            // decode.
            ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
            MediaProvider.sImages.add(jpg.getPath());
        }
        // Registered under `MediaStore.AUTHORITY`, so the app's media queries and camera inserts
        // reach this provider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // the picker's album cache lives as long as the process; each test is a new process here
        ReflectionHelpers.setStaticField(ImageItemManager.class, "sInstance", null);
    }

    /** The chooser opened with this intent, once it shows the device's images. */
    private static ImageChooserActivity chooser(Intent intent) {
        ImageChooserActivity chooser = Robolectric.buildActivity(ImageChooserActivity.class, intent).setup().get();
        GridView grid = (GridView) chooser.findViewById(R.id.image_gridview);
        // One camera tile plus one tile per image. With two images, the wait ends at a count of 3.
        waitFor(() -> grid.getAdapter().getCount() == 1 + MediaProvider.sImages.size());
        return chooser;
    }

    /** Ticks the checkbox of grid position pos (0 is the camera tile). */
    private static void tick(ImageChooserActivity chooser, int pos) {
        GridView grid = (GridView) chooser.findViewById(R.id.image_gridview);
        // Builds a new item view for `pos` (with no convertView) and clicks its checkbox. The
        // selection changes through whatever listener `getView` sets on that checkbox, not through
        // a view already on screen.
        grid.getAdapter().getView(pos, null, grid).findViewById(R.id.image_cb).performClick();
    }

    private static View navRight(View root) {
        // The first child of the `navi_right` container. On the feed it opens the post screen; on
        // the post screen it sends the post.
        return ((ViewGroup) root.findViewById(R.id.navi_right)).getChildAt(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void postWithPicturesIsUploadedAddedAndShownInFeed() {
        // Each test logs in with its own number, so each runs as a new member.
        loginNewMember("13800000621");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tab 0's fragment holds the feed list.
        View feed = ((FragmentTabHost) home.findViewById(R.id.tab_host)).getTabSpec(0).fragment.getView();
        ListView list = (ListView) feed.findViewById(R.id.fish_circle_list);
        // The feed is loaded once its rows equal the header views plus every post row on the
        // server.
        waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + sServer.rows("posts").size());
        navRight(feed).performClick();
        ShadowActivity.IntentForResult post = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(PostLiveActivity.class.getName(), post.intent.getComponent().getClassName());

        PostLiveActivity live = Robolectric.buildActivity(PostLiveActivity.class, post.intent).setup().get();
        ((EditText) live.findViewById(R.id.live_content)).setText("两张鱼获");
        GridView selected = (GridView) live.findViewById(R.id.image_gridview);
        // On an empty selection, position 0 is the tile that starts the chooser for result.
        selected.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(live).getNextStartedActivityForResult();
        ImageChooserActivity chooser = chooser(pick.intent);
        tick(chooser, 1);
        tick(chooser, 2);
        assertEquals("2 / " + PostLiveActivity.MAX_IMAGE_COUNT, text(chooser.getWindow().getDecorView(), R.id.show_select_count));
        chooser.findViewById(R.id.ok_btn).performClick();
        // Hands the chooser's result code and intent back to the post screen, as the framework
        // would.
        shadowOf(live).receiveResult(pick.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // The two chosen pictures plus one more tile give 3.
        assertEquals(3, selected.getAdapter().getCount());

        navRight(live.findViewById(R.id.navigation_bar_view)).performClick();
        // The post screen finishes only once sending is done, so this wait marks the end of the
        // upload and the post.
        waitFor(live::isFinishing);
        List<Map<String, Object>> posts = sServer.rows("posts");
        // The new post is taken to be the last server row.
        Map<String, Object> added = posts.get(posts.size() - 1);
        assertEquals("两张鱼获", added.get("content"));
        assertEquals(2, ((List<?>) added.get("images")).size());

        // The result intent is null here. Only the result code reaches the feed, and that is
        // enough to make it reload.
        shadowOf(home).receiveResult(post.intent, shadowOf(live).getResultCode(), null);
        waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + posts.size());
        // The first row after the headers is expected to be the new post.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("两张鱼获", text(row, R.id.bottom_title_tv));
        // With two images, the second image view shows and the third stays hidden.
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageview2).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.imageview3).getVisibility());
    }

    @Test
    public void nothingToPostIsRefused() {
        loginNewMember("13800000622");
        int before = sServer.rows("posts").size();
        PostLiveActivity live = Robolectric.buildActivity(PostLiveActivity.class).setup().get();
        ((EditText) live.findViewById(R.id.live_content)).setText("   ");
        navRight(live.findViewById(R.id.navigation_bar_view)).performClick();
        assertEquals(live.getString(R.string.content_empty_tip), ShadowToast.getTextOfLatestToast());
        // When the post is refused, the screen stays open and no row reaches the server.
        assertFalse(live.isFinishing());
        assertEquals(before, sServer.rows("posts").size());
    }

    /** The post screen with the device's pictures chosen. */
    private static PostLiveActivity withPictures() {
        PostLiveActivity live = Robolectric.buildActivity(PostLiveActivity.class).setup().get();
        ((GridView) live.findViewById(R.id.image_gridview)).performItemClick(null, 0, 0);
        // Answers the chooser directly with both device files under "image_list", without building
        // `ImageChooserActivity`.
        shadowOf(live).receiveResult(shadowOf(live).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("image_list", new ArrayList<>(MediaProvider.sImages)));
        return live;
    }

    @Test
    public void pictureUntickedInThePreviewLeavesThePost() {
        PostLiveActivity live = withPictures();
        GridView selected = (GridView) live.findViewById(R.id.image_gridview);
        // Position 1 starts `ImagePreviewActivity` for result, and the test builds that preview
        // from its intent.
        selected.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult look = shadowOf(live).getNextStartedActivityForResult();
        ImagePreviewActivity page = Robolectric.buildActivity(ImagePreviewActivity.class, look.intent).setup().get();
        // Unticking the shown picture and finishing returns a smaller selection. One picture
        // leaves the post, so the count drops from 3 to 2.
        page.findViewById(R.id.chooser_cb).performClick();
        page.findViewById(R.id.finish_btn).performClick();
        shadowOf(live).receiveResult(look.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(2, selected.getAdapter().getCount());
    }

    /** A server that refuses every request, upload included, and keeps the paths asked for. */
    private static HttpServer refusingServer(List<String> paths) throws Exception {
        // Port 0 lets the system pick a free loopback port, which is then read back through
        // `getAddress`.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            paths.add(ex.getRequestURI().getPath());
            // The reply is HTTP 200 with a body status of 0, so the refusal lies in the JSON and
            // not in the HTTP status.
            byte[] body = "{\"status\":0,\"msg\":\"上传失败\"}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return server;
    }

    @Test
    public void refusedUploadStopsThePost() throws Exception {
        loginNewMember("13800000623");
        PostLiveActivity live = withPictures();
        List<String> paths = new ArrayList<>();
        HttpServer refusing = refusingServer(paths);
        // Points the app at the refusing server. The `finally` block restores the test server's
        // address even if an assertion fails.
        System.setProperty("xiaohua.server", "http://127.0.0.1:" + refusing.getAddress().getPort());
        try {
            navRight(live.findViewById(R.id.navigation_bar_view)).performClick();
            // Waits for any toast, since the upload and its failure happen asynchronously.
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertFalse(live.isFinishing());
            // The only path asked for is the upload. After the refused upload, no post request
            // follows.
            assertEquals(Arrays.asList("/app/public/upload.html"), paths);

            // a live room's post (PostData) stops the same way
            paths.clear();
            PostData data = new PostData();
            data.content = "鱼获";
            data.imageList = new ArrayList<>(MediaProvider.sImages);
            // The paths are checked straight after this call with no wait, so the upload request
            // has been made by the time `sendPost` returns.
            PostData.sendPost(data);
            assertEquals(Arrays.asList("/app/public/upload.html"), paths);
        } finally {
            System.setProperty("xiaohua.server", sServer.baseUrl());
            refusing.stop(0);
        }
    }

    @Test
    public void chooserKeepsItsCapAndPreviewPagesWithSelection() throws Exception {
        // A cap of one picture and an empty starting selection.
        Intent intent = new Intent().putExtra(ImageChooserActivity.KEY_MAX_IMAGE_COUNT, 1)
                .putStringArrayListExtra(ImageChooserActivity.KEY_IMAGE_LIST, new ArrayList<String>());
        ImageChooserActivity chooser = chooser(intent);
        tick(chooser, 1);
        tick(chooser, 2);
        // The second tick is refused with the `most_select` message, formatted with the cap of 1.
        assertEquals(String.format(chooser.getString(R.string.most_select), 1), ShadowToast.getTextOfLatestToast());
        assertEquals("1 / 1", text(chooser.getWindow().getDecorView(), R.id.show_select_count));

        GridView grid = (GridView) chooser.findViewById(R.id.image_gridview);
        // Opening a picture previews all device images. That is two pages, not three, because the
        // camera tile is not one of them, and the preview starts at page 0.
        grid.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult preview = shadowOf(chooser).getNextStartedActivityForResult();
        ImagePreviewActivity page = Robolectric.buildActivity(ImagePreviewActivity.class, preview.intent).setup().get();
        ViewPager pager = (ViewPager) page.findViewById(R.id.image_vp);
        CheckBox picked = (CheckBox) page.findViewById(R.id.chooser_cb);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // The checkbox follows the page shown: page 0 holds the chosen picture, and page 1 holds
        // an unchosen one.
        assertTrue(picked.isChecked());
        pager.setCurrentItem(1);
        assertFalse(picked.isChecked());
        assertEquals(View.VISIBLE, page.findViewById(R.id.bottom_tools_layout).getVisibility());

        // unticked in the preview, the picture is no longer chosen when the chooser is back
        pager.setCurrentItem(0);
        picked.performClick();
        page.findViewById(R.id.finish_btn).performClick();
        shadowOf(chooser).receiveResult(preview.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // After the preview's result comes back, the chooser counts 0 of 1.
        assertEquals("0 / 1", text(chooser.getWindow().getDecorView(), R.id.show_select_count));

        // a camera photo joins a full selection; past the cap no further picture is taken, here or in the preview
        tick(chooser, 1);
        // `sPhoto` points at this file, so the provider's answer for an inserted uri reads back a
        // real JPEG.
        File photo = new File(chooser.getFilesDir(), "photo.jpg");
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        MediaProvider.sPhoto = photo.getPath();
        // External storage is reported as mounted, so the camera tile goes on to start the camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_camera).performClick();
        // The camera result is OK with no data. The photo is found through the uri that the
        // provider's `insert` returned.
        shadowOf(chooser).receiveResult(shadowOf(chooser).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        tick(chooser, 3);
        // The camera photo joined the selection despite the cap, giving 2 of 1. The tick on
        // position 3 added nothing.
        assertEquals("2 / 1", text(chooser.getWindow().getDecorView(), R.id.show_select_count));
        grid.performItemClick(null, 3, 3);
        page = Robolectric.buildActivity(ImagePreviewActivity.class,
                shadowOf(chooser).getNextStartedActivityForResult().intent).setup().get();
        picked = (CheckBox) page.findViewById(R.id.chooser_cb);
        // The selection is over the cap, so ticking in the preview leaves the box unchecked.
        picked.performClick();
        assertFalse(picked.isChecked());
    }
}
