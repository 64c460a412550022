/*
 * Tests the fishing-date screens: creating a date through AddDateFishActivity and its picker
 * screens, refusing incomplete input, the detail screen, joining and cancelling, offline failures,
 * JSON parsing and some helper screens. pick() taps a field, builds the screen started for a
 * result and lets a lambda drive it. Only if that screen finished does it pass the result code and
 * intent back to mScreen, so a refusing picker stays open and returns nothing. Dates for the
 * detail tests are seeded through sServer by newDate. The detail is read through header() and
 * row(i) on mList.
 */
package com.zaldetia.xiaohua.fishdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zaldetia.base.BaseApplication;
import com.zaldetia.lib.city.PickLocActivity;
import com.zaldetia.lib.view.writeTool.PostEditor;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.ServerTestBase;
import com.zaldetia.xiaohua.fishcircle.CommentDetailActivity;
import com.zaldetia.xiaohua.main.DateFishAdapter;
import com.zaldetia.xiaohua.main.DateFishModel;
import com.zaldetia.xiaohua.postLive.ImageChooserActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Creating a date, its detail with who joined and the comments, joining and the helper screens. */
public class DateFishTest extends ServerTestBase {

    /**
     * Set by each test before text(int), pick, header or row are used, since all of them act on
     * it.
     */
    private Activity mScreen;
    private ListView mList;

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(mScreen.getWindow().getDecorView(), id);
    }

    /**
     * The confirm control on these screens is the first child of navi_right.
     */
    private static void clickRight(Activity activity) {
        ((ViewGroup) activity.findViewById(R.id.navi_right)).getChildAt(0).performClick();
    }

    /** Taps viewId, runs the screen it opens for a result through act, and hands its result back. */
    private <T extends Activity> T pick(int viewId, Class<T> screen, Consumer<T> act) {
        mScreen.findViewById(viewId).performClick();
        ShadowActivity.IntentForResult request = shadowOf(mScreen).getNextStartedActivityForResult();
        T activity = Robolectric.buildActivity(screen, request.intent).setup().get();
        act.accept(activity);
        // A screen that refused its input stays open, and no result is delivered, so mScreen keeps
        // its earlier values.
        if (activity.isFinishing()) {
            shadowOf(mScreen).receiveResult(request.intent, shadowOf(activity).getResultCode(),
                    shadowOf(activity).getResultIntent());
        }
        return activity;
    }

    /** Picks the given day at 06:30 in DateTimePickerActivity. */
    private void pickTime(Calendar day) {
        // Calendar.MONTH and DatePicker both count months from 0, so the month passes through
        // unchanged. The time set here gives the 06:30 that the stored time ends with.
        pick(R.id.date_time_layout, DateTimePickerActivity.class, p -> {
            ((DatePicker) p.findViewById(R.id.dpPicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                    day.get(Calendar.DAY_OF_MONTH));
            ((TimePicker) p.findViewById(R.id.tpPicker)).setHour(6);
            ((TimePicker) p.findViewById(R.id.tpPicker)).setMinute(30);
            clickRight(p);
        });
    }

    /** Taps the tag that shows the given label. */
    private static void tap(Activity activity, String label) {
        for (View v : activity.getWindow().getDecorView().getTouchables()) {
            // Matches the exact displayed text and clicks the first touchable that has it, so
            // labels must be unique on the screen.
            if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        fail("no tag " + label);
    }

    private void pickPlace(int viewId, String detail) {
        pick(viewId, PickLocActivity.class, p -> {
            ((EditText) p.findViewById(R.id.pick_loc_detail)).setText(detail);
            clickRight(p);
        });
    }

    private static Calendar inDays(int days) {
        Calendar c = Calendar.getInstance();
        // Adds calendar days in the default time zone; the time of day stays as now.
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    @Test
    public void createsADateThatIsThenListed() throws Exception {
        loginNewMember("13800000801");
        mScreen = Robolectric.setupActivity(AddDateFishActivity.class);
        ((EditText) mScreen.findViewById(R.id.detail_describe_content)).setText("周六去水库夜钓");
        Calendar day = inDays(3);
        pickTime(day);
        // %tF formats the Calendar as yyyy-MM-dd, e.g. 2030-05-04, the form the screen shows and
        // the stored time starts with.
        String date = String.format(Locale.US, "%tF", day);
        assertEquals(date, text(R.id.add_fish_date));
        pickPlace(R.id.place_layout, "城东桥头");
        pickPlace(R.id.target_layout, "东湖水库");
        // The place text is some prefix, a space, then the typed detail, so only the ending is
        // checked.
        assertTrue(text(R.id.place_tv).endsWith(" 城东桥头"));
        pick(R.id.relevant_layout_tag, RelevantTagsActivity.class, p -> {
            // the tags as the user reads them; 鲫鱼 starts chosen and is tapped off
            for (String label : new String[] {"大师教学", "湖泊", "收费", "有车", "鲫鱼", "鲈鱼", "黑鱼"}) {
                tap(p, label);
            }
            clickRight(p);
        });
        assertEquals("大师教学", text(R.id.date_type));
        assertEquals("湖泊", text(R.id.place_type));
        assertEquals("收费", text(R.id.charge_type));
        assertEquals("有车", text(R.id.car_type));

        ((GridView) mScreen.findViewById(R.id.image_gridview)).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult chooser = shadowOf(mScreen).getNextStartedActivityForResult();
        File jpg = File.createTempFile("date", ".jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        shadowOf(mScreen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                ImageChooserActivity.KEY_IMAGE_LIST, new ArrayList<String>(Collections.singletonList(jpg.getPath()))));
        clickRight(mScreen);
        waitFor(mScreen::isFinishing);

        assertEquals(mScreen.getString(R.string.add_date_fish_success_tip), ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> dates = sServer.rows("dates");
        Map<String, Object> row = dates.get(dates.size() - 1);
        assertEquals(date + " 06:30", row.get("about_time_text"));
        assertTrue(((String) row.get("rally_position")).endsWith(" 城东桥头"));
        assertTrue(((String) row.get("about_position")).endsWith(" 东湖水库"));
        // The four chosen tags are stored as these codes, in the order about_type, fishing_type,
        // is_charge, is_car.
        assertEquals(Arrays.asList("2", "7", "2", "1"), Arrays.asList(row.get("about_type"), row.get("fishing_type"),
                row.get("is_charge"), row.get("is_car")));
        // 鲫鱼 was tapped off, so only the two other fish remain, stored as codes 7 and 8.
        assertEquals(Arrays.asList("7", "8"), row.get("fish_type"));
        List<?> images = (List<?>) row.get("images");
        assertEquals(1, images.size());
        // The stored image is a URL under the server's base URL, not the local file path, so the
        // file went through the server.
        assertTrue(images.get(0).toString().startsWith(sServer.baseUrl()));

        DateFishModel list = new DateFishModel();
        // Parses the list reply outside any activity; the test takes the date it just created to
        // be first in the list.
        list.parserJson(sServer.post("/app/about_fishing/list.html"));
        assertEquals("周六去水库夜钓", list.dateFishDatas.get(0).introduction);
        DateFishAdapter rows = new DateFishAdapter(mScreen);
        rows.setData(list.dateFishDatas);
        assertEquals("湖泊", text(rows.getView(0, null, null), R.id.fish_place_type));
    }

    @Test
    public void refusesMissingPlaceTimeInThePastOrMissingDetail() {
        loginNewMember("13800000802");
        // The row count before the attempts; it is compared at the end to show that no refused
        // attempt stored a date.
        int dates = sServer.rows("dates").size();
        mScreen = Robolectric.setupActivity(AddDateFishActivity.class);
        clickRight(mScreen);
        // With nothing filled in, the place check fires first. Once a place is set, the time check
        // fires; once a time is set, the detail check fires.
        assertEquals(mScreen.getString(R.string.place_error_tip), ShadowToast.getTextOfLatestToast());
        pickPlace(R.id.place_layout, "西门");
        clickRight(mScreen);
        assertEquals(mScreen.getString(R.string.time_error_tip), ShadowToast.getTextOfLatestToast());

        // the picker itself refuses today
        DateTimePickerActivity picker = pick(R.id.date_time_layout, DateTimePickerActivity.class, p -> clickRight(p));
        // The picker stays open with its refusal toast, and pick passes nothing back, so the later
        // pickTime is still needed.
        assertFalse(picker.isFinishing());
        assertEquals("约钓时间不能定在今天或之前！", ShadowToast.getTextOfLatestToast());
        pickTime(inDays(1));
        clickRight(mScreen);
        assertEquals(mScreen.getString(R.string.detail_error_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(mScreen.isFinishing());
        assertEquals(dates, sServer.rows("dates").size());
    }

    /** A date by a new member (who also joins it and writes one comment); returns its id. */
    private String newDate(String phone) throws Exception {
        sServer.addMember(phone, "123456");
        String session = sServer.login(phone, "123456");
        // fish_type and images are sent as JSON array strings. is_charge 2 is what the detail
        // header later shows as 收费.
        String id = new JSONObject(sServer.post("/app/about_fishing/add.html", "session", session,
                "about_time", "2030-05-01 06:30", "rally_position", "城东桥头", "about_position", "东湖水库",
                "about_type", "1", "is_charge", "2", "is_car", "1", "fish_type", "[7, 8]", "images", "[]",
                "introduction", "五一去东湖")).getString("id");
        // The author joins their own date, so the detail starts with one joined member. The
        // comment gives the single row that open() waits for.
        sServer.post("/app/about_fishing/baoming.html", "session", session, "id", id);
        sServer.post("/app/about_fishing/comment.html", "session", session, "id", id, "content", "几点出发");
        return id;
    }

    private void open(String id) {
        mScreen = Robolectric.buildActivity(DateFishDetailActivity.class,
                new Intent().putExtra(DateFishDetailActivity.BUNDLE_DATE_FISH_ID, id)).setup().get();
        mList = (ListView) mScreen.findViewById(R.id.date_detail_list);
        // Relies on every newDate date having exactly one comment.
        waitFor(() -> comments() == 1);
    }

    private int comments() {
        return mList.getAdapter().getCount() - mList.getHeaderViewsCount();
    }

    private View header() {
        return mList.getAdapter().getView(mList.getHeaderViewsCount() - 1, null, mList);
    }

    private View row(int i) {
        return mList.getAdapter().getView(mList.getHeaderViewsCount() + i, null, mList);
    }

    /** Types into the editor pinned to the bottom of the screen and presses its post button. */
    private static void send(Activity activity, int rootId, String text) {
        ViewGroup root = (ViewGroup) activity.findViewById(rootId);
        PostEditor editor = (PostEditor) root.getChildAt(root.getChildCount() - 1);
        editor.getEditText().setText(text);
        editor.getPostButton().performClick();
    }

    @Test
    public void detailShowsDateWhoJoinedAndCommentsAndTakesCommentAndReply() throws Exception {
        String id = newDate("13800000803");
        loginNewMember("13800000804");
        open(id);
        View header = header();
        assertEquals("五一去东湖", text(header, R.id.bottom_title_tv));
        assertEquals("城东桥头", text(header, R.id.location_from_tv));
        assertEquals("东湖水库", text(header, R.id.location_to_tv));
        assertEquals("2030-05-01", text(header, R.id.date_fish_year));
        assertEquals("收费", text(header, R.id.date_fish_other_cost));
        // Fish codes 7 and 8 are shown as these names, each followed by a space.
        assertEquals("鲈鱼 ", text(header, R.id.date_fish_type_1));
        assertEquals("黑鱼 ", text(header, R.id.date_fish_type_2));
        // Joined text is the count followed by the names, separated by spaces.
        assertEquals("已报名1人：钓友0803", text(header, R.id.left_peoplenum_tv));
        assertEquals("几点出发", text(row(0), R.id.post_content));

        send(mScreen, R.id.date_detail_root, "带上我");
        waitFor(() -> comments() == 2);
        assertEquals("带上我", text(row(1), R.id.post_content));
        assertEquals("钓友0804", text(row(1), R.id.user_name));

        row(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(mScreen).getNextStartedActivityForResult();
        CommentDetailActivity reply = Robolectric.buildActivity(CommentDetailActivity.class, started.intent).setup().get();
        send(reply, R.id.comment_detail_root, "六点");
        waitFor(reply::isFinishing);
        // The reply screen's own result code is handed back; after the reload, the reply sits in
        // the comment's first reply slot, with the replier's name followed by a colon.
        shadowOf(mScreen).receiveResult(started.intent, shadowOf(reply).getResultCode(), null);
        waitFor(() -> "六点".equals(text(row(0), R.id.comment_content_1)));
        assertEquals("钓友0804:", text(row(0), R.id.comment_host_1));
    }

    private void tapAndWaitForToast(int id, String toast) {
        header().findViewById(id).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void joinAndCancelChangeWhoJoinedAndRefusalsShowTheServerMessage() throws Exception {
        String id = newDate("13800000805");
        loginNewMember("13800000806");
        open(id);
        tapAndWaitForToast(R.id.date_fish_action_register, mScreen.getString(R.string.join_fish_success));
        // The new joiner's name is listed before the author's.
        waitFor(() -> "已报名2人：钓友0806 钓友0805".equals(text(header(), R.id.left_peoplenum_tv)));
        // A second join is refused, and the server's message becomes the toast.
        tapAndWaitForToast(R.id.date_fish_action_register, "已经报名了");

        tapAndWaitForToast(R.id.date_fish_action_call, mScreen.getString(R.string.cancel_fish_success));
        waitFor(() -> "已报名1人：钓友0805".equals(text(header(), R.id.left_peoplenum_tv)));
        // Cancelling twice shows the server's refusal message the same way.
        tapAndWaitForToast(R.id.date_fish_action_call, "没有报名");
    }

    @Test
    public void joinCancelAndCommentThatDoNotReachTheServerFailAndChangeNothing() throws Exception {
        String id = newDate("13800000807");
        loginNewMember("13800000808");
        open(id);
        withServerGone(() -> {
            // A failed join toasts praise_fail_tip and a failed cancel toasts baoming_fail_tip.
            tapAndWaitForToast(R.id.date_fish_action_register, mScreen.getString(R.string.praise_fail_tip));
            tapAndWaitForToast(R.id.date_fish_action_call, mScreen.getString(R.string.baoming_fail_tip));
            send(mScreen, R.id.date_detail_root, "带上我");
            waitFor(() -> mScreen.getString(R.string.net_data_error).equals(ShadowToast.getTextOfLatestToast()));
        });
        ViewGroup root = (ViewGroup) mScreen.findViewById(R.id.date_detail_root);
        // The comment that failed to send stays in the editor.
        assertEquals("带上我", ((PostEditor) root.getChildAt(root.getChildCount() - 1)).getEditText().getText().toString());
    }

    @Test
    public void detailWithNoSignUpArrayStillHasItsComments() {
        DateFishDetailModel model = new DateFishDetailModel();
        // The detail object has only data and comment, with no sign-up array, and the comment list
        // must still be filled.
        model.parserJson("{\"status\":1,\"detail\":{\"data\":{\"id\":\"1\"},\"comment\":[{\"id\":\"2\",\"content\":\"几点出发\"}]}}");
        assertEquals(1, model.commentDataList.size());
        assertEquals("几点出发", model.commentDataList.get(0).content);
    }

    @Test
    public void helperScreensOpenAndSelectAddressReturnsTheAddress() {
        Robolectric.setupActivity(DateFishListActivity.class);
        Robolectric.setupActivity(PickPositionActivity.class);
        Activity select = Robolectric.buildActivity(SelectAddressActivity.class,
                new Intent().putExtra("area", "福州")).setup().get();
        EditText address = (EditText) select.findViewById(R.id.address);
        // The area extra prefills the address field.
        assertEquals("福州", address.getText().toString());
        address.setText("");
        clickRight(select);
        assertEquals("地址不能为空!", ShadowToast.getTextOfLatestToast());
        select.findViewById(R.id.location_tip).performClick();
        // With no application address set, tapping location_tip only shows a failure toast.
        assertEquals("定位失败，无法获取用户位置信息！", ShadowToast.getTextOfLatestToast());

        Address located = new Address(Locale.CHINA);
        located.setAddressLine(0, "福州市鼓楼区");
        // Setting the application's address lets the next location_tip tap fill the field with its
        // first address line. Confirming then returns that line under BUNDLE_ADDRESS with
        // RESULT_OK.
        BaseApplication.getApp().address = located;
        select.findViewById(R.id.location_tip).performClick();
        clickRight(select);
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals("福州市鼓楼区", shadowOf(select).getResultIntent().getStringExtra(SelectAddressActivity.BUNDLE_ADDRESS));
    }
}
