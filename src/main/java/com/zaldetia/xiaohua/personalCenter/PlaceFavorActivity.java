/*
 * Builds the favourites list once, in onCreate, from one SharedPreferences string of place JSON
 * joined by "@@@". Each non-empty piece is parsed into a FishPlaceData and shown through
 * FishPlaceAdapter, and a tap hands the adapter's item to FishingDetailsActivity. Marks changed
 * while this screen exists show up only when it is created again.
 */
package com.zaldetia.xiaohua.personalCenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaldetia.base.BaseConstant;
import com.zaldetia.base.NaviPageActivity;
import com.zaldetia.xiaohua.R;
import com.zaldetia.xiaohua.fishplace.FishPlaceData;
import com.zaldetia.xiaohua.fishplace.FishingDetailsActivity;
import com.zaldetia.xiaohua.main.FishPlaceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 钓场收藏 screen: lists the places marked in their details (kept there as their JSON, "@@@"-separated);
 * a row opens the place's details.
 */
public class PlaceFavorActivity extends NaviPageActivity {

    private FishPlaceAdapter mAdapter;

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, PlaceFavorActivity.class);
        activity.startActivity(intent);
    }

    public PlaceFavorActivity() {
        super(R.string.place_favor, R.layout.activity_place_favor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences(BaseConstant.SP_FISH_PLACE_MARK_LIST, MODE_PRIVATE);
        List<FishPlaceData> places = new ArrayList<FishPlaceData>();
        // A missing key yields "", which splits into [""] and gives an empty list. For "A@@@B@@@",
        // split drops the trailing empty piece and yields ["A","B"]. For "@@@A", the leading empty
        // piece is kept and then skipped by the check below.
        for (String markFishPlace : sp.getString(BaseConstant.KEY_FISH_PLACE_MARK_LIST, "").split("@@@")) {
            if (!TextUtils.isEmpty(markFishPlace)) {
                FishPlaceData data = new FishPlaceData();
                data.parserJson(markFishPlace);
                places.add(data);
            }
        }
        mAdapter = new FishPlaceAdapter(this);
        // The data is set before the adapter is attached, so the first layout already has every
        // row.
        mAdapter.setData(places);
        ListView listView = (ListView) findViewById(R.id.fish_place_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns Object, so the cast relies on setData having received
                // FishPlaceData items only.
                FishingDetailsActivity.startActivity(PlaceFavorActivity.this, (FishPlaceData) mAdapter.getItem(position));
            }
        });
    }
}
