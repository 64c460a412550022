/*
 * Checks the personal centre screens against the server: profile editing, feedback, the my-posts
 * and my-dates lists, praise, failed loads and simple title screens. Most tests log a new member
 * in, put rows on the server with sServer.post, open a screen and poll with waitFor until its
 * lists or fields show the data. next follows a chain of screens by popping the next started
 * intent, checking its class and building the activity from it, so its calls must go in the order
 * the screens were started. tabList, count and item reach into the tab lists of MyAboutActivity
 * and MyDateManagerActivity and shift positions past header views. withServerGone wraps the parts
 * where loads and praises must fail.
 */
package com.zaldetia.xiaohua.personalCenter;

import static com.zaldetia.xiaohua.main.FishCircleFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldetia.lib.listview.LLIListCommonPullView;
import com.zaldetia.lib.listview.LLListView;
import com.zaldetia.lib.view.FragmentTabHost;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.ServerTestBase;
import com.zaldetia.xiaohua.fishcircle.AboutDetailActivity;
import com.zaldetia.xiaohua.main.DateFishData;
import com.zaldetia.xiaohua.main.FishCircleData;
import com.zaldetia.xiaohua.main.HomeActivity;
import com.zaldetia.xiaohua.personalCenter.setting.AlertActivity;
import com.zaldetia.xiaohua.setting.ReportActivity;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class PersonalCenterTest extends ServerTestBase {

    @Test
    public void editedProfileIsSavedAndShown() {
        String session = loginNewMember("13800000010");
        // The sign is set on the server so the Mine tab's introduction has text to wait for, and
        // so the signature screen later starts with it.
        sServer.post("/app/member/edit.html", "session", session, "sign", "爱钓鲫鱼");
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        FragmentTabHost tabs = (FragmentTabHost) home.findViewById(R.id.tab_host);
        tabs.getTabSpec(4).indicator.performClick();
        View mine = tabs.getTabSpec(4).fragment.getView();
        // Waits until the profile has loaded before draining intents and opening the info screen.
        waitFor(() -> ((TextView) mine.findViewById(R.id.introduction)).length() > 0);
        // Drops the intents started while the tab loaded, so next(home, ...) reads the click
        // below.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // only what the Mine tab starts from here on counts
        }
        mine.findViewById(R.id.personal_info_btn).performClick();
        PersonInfoActivity info = next(home, PersonInfoActivity.class);
        // sex_text fills in only after the info screen's load ends.
        waitFor(() -> text(info, R.id.sex_text).length() > 0);
        // The nickname carries the phone number's last four digits, 0010.
        assertEquals("钓友0010", text(info, R.id.nick_name_text));
        assertEquals("保密", text(info, R.id.sex_text));

        naviRight(info).performClick();
        ModifyDataActivity edit = next(info, ModifyDataActivity.class);
        edit.findViewById(R.id.male).performClick();
        ((EditText) edit.findViewById(R.id.fishing_year_text)).setText("5");
        // tv2 is clicked twice, which turns it back off, so the skill text checked at the end
        // lists two skills, each followed by two spaces.
        for (int id : new int[] {R.id.tv1, R.id.tv2, R.id.tv2, R.id.tv3}) {
            edit.findViewById(id).performClick();
        }
        edit.findViewById(R.id.birthday_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker1)).updateDate(1990, 0, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the dialog's click handling finishes before the next step.
        shadowOf(Looper.getMainLooper()).idle();

        edit.findViewById(R.id.address_btn).performClick();
        PerfectAddressActivity address = next(edit, PerfectAddressActivity.class);
        ((EditText) address.findViewById(R.id.address)).setText("杭州西湖");
        // Saving the address starts a new ModifyDataActivity, which next asserts, so each step of
        // the chain is a new activity instance.
        naviRight(address).performClick();
        ModifyDataActivity edit2 = next(address, ModifyDataActivity.class);
        edit2.findViewById(R.id.signature_btn).performClick();
        PerfectSignActivity sign = next(edit2, PerfectSignActivity.class);
        // The signature screen opens with the sign that was set on the server at the start.
        assertEquals("爱钓鲫鱼", text(sign, R.id.sign));
        ((EditText) sign.findViewById(R.id.sign)).setText("周末去钓鱼");
        naviRight(sign).performClick();
        ModifyDataActivity edit3 = next(sign, ModifyDataActivity.class);
        // Saves the whole profile, and waitFor waits until the screen has finished.
        naviRight(edit3).performClick();
        waitFor(edit3::isFinishing);

        // After saving, ModifyDataActivity starts a PersonInfoActivity, which loads and shows the
        // saved values.
        PersonInfoActivity shown = next(edit3, PersonInfoActivity.class);
        waitFor(() -> text(shown, R.id.sex_text).length() > 0);
        assertEquals("男", text(shown, R.id.sex_text));
        assertEquals("1990-01-05", text(shown, R.id.birthday_text));
        assertEquals("5", text(shown, R.id.fishing_year_text));
        assertEquals("杭州西湖", text(shown, R.id.address_text));
        assertEquals("路亚  岸钓  ", text(shown, R.id.good_fishing_type_text));
        assertEquals("周末去钓鱼", text(shown, R.id.signature_text));
    }

    @Test
    public void saveRefusesMissingSkillThenAgeThenBirthday() {
        // An empty PersonInfoData is set before setupActivity, so the screen starts from a blank
        // profile.
        ModifyDataActivity.setData(new PersonInfoData());
        ModifyDataActivity edit = Robolectric.setupActivity(ModifyDataActivity.class);
        // Checks run in order: skill, then fishing years, then birthday, and each fix below moves
        // the refusal on to the next field.
        naviRight(edit).performClick();
        assertEquals("请选择钓技", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.tv8).performClick();
        naviRight(edit).performClick();
        assertEquals("请填上钓龄", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.fishing_year_text)).setText("3");
        naviRight(edit).performClick();
        assertEquals("请填上生日", ShadowToast.getTextOfLatestToast());
        // The screen stays open while any of these fields is missing.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void feedbackIsSent() {
        loginNewMember("13800000011");
        FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.feedback_edit)).setText("希望多些钓场");
        feedback.findViewById(R.id.submit_btn).performClick();
        // The screen finishes once the submission has gone through.
        waitFor(feedback::isFinishing);
        List<Map<String, Object>> rows = sServer.rows("feedback");
        // The newest feedback row is the one just sent.
        assertEquals("希望多些钓场", rows.get(rows.size() - 1).get("content"));
        assertEquals(feedback.getString(R.string.feeback_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackRefusesEmptyOrOverlongText() {
        loginNewMember("13800000012");
        FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
        // Row count before the attempts, which refused submissions must leave unchanged.
        int stored = sServer.rows("feedback").size();
        feedback.findViewById(R.id.submit_btn).performClick();
        assertEquals("意见不为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_edit)).setText(new String(new char[501]).replace('\0', '鱼'));
        feedback.findViewById(R.id.submit_btn).performClick();
        assertEquals("意见不能超过500字", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, sServer.rows("feedback").size());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void myPostsTabsListPublishedAndJoinedPosts() throws Exception {
        String me = loginNewMember("13800000013");
        sServer.addMember("13800000014", "123456");
        String other = sServer.login("13800000014", "123456");
        sServer.post("/app/shuoshuo/add.html", "session", me, "content", "我的说说");
        // The other member's post id is read from the JSON that the add request returns.
        String otherId = new JSONObject(sServer.post("/app/shuoshuo/add.html", "session", other, "content", "别人的说说"))
                .getString("id");
        // Commenting on the other member's post is what puts it in the joined tab.
        sServer.post("/app/shuoshuo/comment.html", "session", me, "id", otherId, "content", "好");

        MyAboutActivity about = Robolectric.setupActivity(MyAboutActivity.class);
        ListView published = tabList(about, 0);
        ListView joined = tabList(about, 1);
        // published holds only the member's own post and joined holds only the commented post,
        // each exactly once.
        waitFor(() -> count(published) == 1 && count(joined) == 1);
        assertEquals("我的说说", ((FishCircleData) item(published, 0)).content);
        assertEquals("别人的说说", ((FishCircleData) item(joined, 0)).content);

        // Position getHeaderViewsCount is the first real item after the list's headers.
        joined.performItemClick(null, joined.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(about).getNextStartedActivity();
        assertEquals(AboutDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the post id under BUNDLE_FISH_CIRCLE.
        assertEquals(otherId, detail.getStringExtra(AboutDetailActivity.BUNDLE_FISH_CIRCLE));
    }

    @Test
    public void praiseInMyPostsCountsOnlyWhatTheServerTook() throws Exception {
        String me = loginNewMember("13800000017");
        sServer.addMember("13800000018", "123456");
        sServer.post("/app/shuoshuo/add.html", "session", me, "content", "我的说说");
        String otherId = new JSONObject(sServer.post("/app/shuoshuo/add.html", "session",
                sServer.login("13800000018", "123456"), "content", "别人的说说")).getString("id");
        sServer.post("/app/shuoshuo/comment.html", "session", me, "id", otherId, "content", "好");
        MyAboutActivity about = Robolectric.setupActivity(MyAboutActivity.class);
        // These are both tabs of MyAboutActivity: lists[0] holds the member's own post and
        // lists[1] the commented one.
        ListView[] lists = {tabList(about, 0), tabList(about, 1)};
        waitFor(() -> count(lists[0]) == 1 && count(lists[1]) == 1);
        // Count of stored praises before any click, which only successful praises may raise.
        int praises = sServer.rows("praises").size();

        withServerGone(() -> {
            for (ListView list : lists) {
                FishCircleData post = (FishCircleData) item(list, 0);
                // Toast count before this click, so a new failure toast can be detected.
                int toasts = ShadowToast.shownToastCount();
                row(list, 0).findViewById(R.id.bottom_parsises_tv).performClick();
                // Stops waiting on either outcome, and the asserts below then require the failure
                // outcome.
                waitFor(() -> ShadowToast.shownToastCount() > toasts || post.iszan == 1);
                // With the server gone, the post's flag and count must both stay at 0.
                assertEquals(0, post.iszan);
                assertEquals(0, post.zan_num);
                assertEquals(about.getString(R.string.praise_fail_tip), ShadowToast.getTextOfLatestToast());
            }
        });
        for (ListView list : lists) {
            FishCircleData post = (FishCircleData) item(list, 0);
            // With the server back, the same click succeeds and sets iszan and zan_num to 1.
            row(list, 0).findViewById(R.id.bottom_parsises_tv).performClick();
            waitFor(() -> post.iszan == 1);
            assertEquals(1, post.zan_num);
        }
        // One praise row per list, two in all.
        assertEquals(praises + 2, sServer.rows("praises").size());
    }

    @Test
    public void myListsEndTheirPullRefreshWhenTheLoadFails() {
        loginNewMember("13800000019");
        MyAboutActivity about = Robolectric.setupActivity(MyAboutActivity.class);
        MyDateManagerActivity dates = Robolectric.setupActivity(MyDateManagerActivity.class);
        // Both tabs of each screen, four lists in all.
        LLListView[] lists = {tabList(about, 0), tabList(about, 1), tabList(dates, 0), tabList(dates, 1)};
        // A list has ended its refresh when its pull header, at adapter position 0, shows the idle
        // pull-to-refresh text again.
        Predicate<LLListView> ended = list -> about.getString(R.string.ll_pull_to_refresh).equals(((TextView)
                ((LLIListCommonPullView) list.getAdapter().getView(0, null, list)).getChildAt(0)).getText().toString());
        waitFor(() -> Arrays.stream(lists).allMatch(ended)); // the first loads have ended
        withServerGone(() -> {
            int toasts = ShadowToast.shownToastCount();
            for (LLListView list : lists) {
                list.startPullRefresh();
            }
            // One failure toast per list, four in all, shows that every refresh has ended.
            waitFor(() -> ShadowToast.shownToastCount() == toasts + lists.length);
            assertTrue(Arrays.stream(lists).allMatch(ended));
        });
    }

    @Test
    public void leavingMyListsBeforeTheirFailedLoadsEndIsSafe() {
        loginNewMember("13800000020");
        List<Runnable> loads = new ArrayList<>();
        // Captures the load tasks so they run only after both activities are destroyed.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        try {
            withServerGone(() -> {
                Robolectric.buildActivity(MyAboutActivity.class).setup().destroy();
                Robolectric.buildActivity(MyDateManagerActivity.class).setup().destroy();
                // Each of the two screens starts one load per tab, four in all.
                assertEquals(4, loads.size());
                loads.forEach(Runnable::run);
                // Delivers the failed results to the destroyed screens, and the test passes if
                // nothing throws.
                shadowOf(Looper.getMainLooper()).idle();
            });
        } finally {
            // Resets the executor so later tests run their tasks normally again.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
    }

    @Test
    public void myDatesTabsListJoinedAndPublishedDates() throws Exception {
        String me = loginNewMember("13800000015");
        sServer.addMember("13800000016", "123456");
        String other = sServer.login("13800000016", "123456");
        sServer.post("/app/about_fishing/add.html", "session", me, "introduction", "我约的钓");
        String otherId = new JSONObject(sServer.post("/app/about_fishing/add.html", "session", other,
                "introduction", "别人约的钓")).getString("id");
        // Signing up for the other member's date puts it in the joined tab.
        sServer.post("/app/about_fishing/baoming.html", "session", me, "id", otherId);

        MyDateManagerActivity dates = Robolectric.setupActivity(MyDateManagerActivity.class);
        // In MyDateManagerActivity, tab 0 holds joined dates and tab 1 published ones, the reverse
        // of MyAboutActivity.
        ListView joined = tabList(dates, 0);
        ListView published = tabList(dates, 1);
        waitFor(() -> count(joined) == 1 && count(published) == 1);
        assertEquals("别人约的钓", ((DateFishData) item(joined, 0)).introduction);
        assertEquals("我约的钓", ((DateFishData) item(published, 0)).introduction);
    }

    @Test
    public void simpleScreensShowTitleAndBackCloses() {
        // Each pair is a screen class and the string its navigation title must show.
        Object[][] screens = {{SettingActivity.class, R.string.setting}, {AboutMineActivity.class, R.string.about_mine},
                {PlaceFavorActivity.class, R.string.place_favor}, {UserAgreementActivity.class, R.string.user_agreement},
                {ReportActivity.class, R.string.report}, {AlertActivity.class, R.string.setting}};
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.setupActivity((Class<Activity>) s[0]);
            assertEquals(a.getString((Integer) s[1]),
                    ((TextView) ((ViewGroup) a.findViewById(R.id.navi_center)).getChildAt(0)).getText().toString());
            ((ViewGroup) a.findViewById(R.id.navi_left)).getChildAt(0).performClick();
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void settingOpensAlertSettings() {
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        setting.findViewById(R.id.alert_btn).performClick();
        next(setting, AlertActivity.class);
    }

    /**
     * Each call pops one intent from the queue of from, so calls must follow the order in which
     * screens were started.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static View naviRight(Activity a) {
        // On these screens, the first child of the right navigation is the control that saves or
        // confirms.
        return ((ViewGroup) a.findViewById(R.id.navi_right)).getChildAt(0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static LLListView tabList(Activity a, int tab) {
        // Each tab fragment's view holds its list under fish_circle_list.
        return (LLListView) ((FragmentTabHost) a.findViewById(R.id.tab_host)).getTabSpec(tab).fragment.getView()
                .findViewById(R.id.fish_circle_list);
    }

    private static int count(ListView list) {
        // Counts real items only: an adapter count of 3 with one header and one footer gives 1.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static Object item(ListView list, int position) {
        // Shifts position past the headers, so position 0 is the first real item.
        return list.getAdapter().getItem(position + list.getHeaderViewsCount());
    }
}
