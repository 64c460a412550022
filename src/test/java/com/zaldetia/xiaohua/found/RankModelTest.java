/*
 * Checks the ranking RankModel.loadData builds from love_list rows. MAX_RANK_NUM zero-count
 * fillers plus three rows with counts above a million make a full list whose top three are the new
 * rows. The nanoTime tag keeps this run's names apart from rows left by earlier runs.
 */
package com.zaldetia.xiaohua.found;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.zaldetia.xiaohua.account.UserData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ranking: love_list users by love count, highest first, at most MAX_RANK_NUM of them. */
@RunWith(RobolectricTestRunner.class)
public class RankModelTest {

    /**
     * The user is saved first so its object id exists for the row's user_id.
     */
    private static void addLoveListRow(String nickname, int loveNum) throws Exception {
        AVUser user = new AVUser();
        user.put("nickname", nickname);
        user.save();
        AVObject row = new AVObject(UserData.AV_LOVE_LIST);
        row.put(UserData.KEY_LOVE_NUM, loveNum);
        row.put(UserData.KEY_USER_ID, user.getObjectId());
        row.put(UserData.KEY_USER, user);
        row.save();
    }

    @Test
    public void listsTheMostLovedUsersFirstUpToTheLimit() throws Exception {
        String tag = "-" + System.nanoTime();
        for (int i = 0; i < RankModel.MAX_RANK_NUM; i++) {
            addLoveListRow("filler" + tag, 0);
        }
        addLoveListRow("c" + tag, 1000001);
        addLoveListRow("a" + tag, 1000003);
        // Inserted out of order, so the expected a, b, c order can only come from the counts.
        addLoveListRow("b" + tag, 1000002);

        ArrayList<UserData> rank = RankModel.loadData(false);
        assertEquals(RankModel.MAX_RANK_NUM, rank.size());
        List<String> top = new ArrayList<>();
        for (int i = 0; i < rank.size(); i++) {
            // Counts never rise along the list.
            assertTrue(i == 0 || rank.get(i - 1).loveNum >= rank.get(i).loveNum);
            if (i < 3) {
                top.add(rank.get(i).userNickName);
            }
        }
        assertEquals(List.of("a" + tag, "b" + tag, "c" + tag), top);
    }
}
