package com.zaldetia.xiaohua.fishplace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.base.BaseApplication;
import com.zaldetia.lib.asyncTask.LLAsyncTask;
import com.zaldetia.lib.network.NetWorkCore;
import com.zaldetia.lib.util.LLLog;
import com.zaldetia.lib.util.Validator;
import com.zaldetia.xiaohua.R;

import org.json.JSONObject;

/**
 * Posts a rating and a text review for one fishing place, identified by the id passed to
 * startActivity.
 */
public class FishingEvalActivity extends BaseActivity {
    private View mRootView;

    private RatingBar mTotalEval;
    private RatingBar mEnvirEval;
    private RatingBar mHarvestEval;
    private EditText mEvalEdit;
    private ImageView mPic1;
    private ImageView mPic2;
    private ImageView mPic3;
    private ImageView mPic4;
    private Button mSubmitEval;

    private Validator mValidator;
    public static final String BUNDLE_FISH_PLACE_ID = "bundle_fish_place_id";
    private EvalAsyncTask mEvalTask;

    private String mPlaceId;

    public static void startActivity(Activity activity,String PlaceId) {

        Intent intent = new Intent(activity, FishingEvalActivity.class);
        intent.putExtra(BUNDLE_FISH_PLACE_ID,PlaceId);
        activity.startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fishing_eval);
        mRootView = findViewById(R.id.root);
        Intent intent = getIntent();
        // The place id comes only from BUNDLE_FISH_PLACE_ID and is sent as "id" on submit.
        mPlaceId = (String) intent.getExtras().get(BUNDLE_FISH_PLACE_ID);
        LLLog.e("1111111111" + mPlaceId);
        mTotalEval = (RatingBar) findViewById(R.id.ratingbar_total_eval);
        mEnvirEval = (RatingBar) findViewById(R.id.ratingbar_envir_eval);
        mHarvestEval = (RatingBar) findViewById(R.id.ratingbar_harvest_eval);
        mEvalEdit = (EditText) findViewById(R.id.eval_edit);
        mPic1 = (ImageView) findViewById(R.id.pic1);
        mPic2 = (ImageView) findViewById(R.id.pic2);
        mPic3 = (ImageView) findViewById(R.id.pic3);
        mPic4 = (ImageView) findViewById(R.id.pic4);
        mSubmitEval = (Button) findViewById(R.id.btn_eval_submit);

        initData(savedInstanceState);
    }


    private void initData(Bundle bundle) {
        // Each bar has five stars. Ratings are sent as whole numbers, so a half star is dropped:
        // 3.5 is sent as "3".
        mTotalEval.setNumStars(5);
        mEnvirEval.setNumStars(5);
        mHarvestEval.setNumStars(5);
        // Blocks submission while the review text is empty and shows error_eval_empty.
        mValidator = Validator.with(this)
                .notEmpty(mEvalEdit, R.string.error_eval_empty);
        TextWatcher tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only while the text box has content. The watcher first
                // runs on the first edit, so the starting state comes from the layout.
                if (mSubmitEval != null) {
                    if (mEvalEdit != null && !TextUtils.isEmpty(mEvalEdit.getText())) {
                        mSubmitEval.setEnabled(true);
                    } else {
                        mSubmitEval.setEnabled(false);
                    }
                }
            }
        };
        mEvalEdit.addTextChangedListener(tw);

        mSubmitEval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mValidator.check()) {
                    mEvalTask = new EvalAsyncTask();
                    mEvalTask.execute();
                }
            }
        });
        //点击RootView隐藏键盘。
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping outside the text box hides the soft keyboard.
                if (v.getId() != R.id.eval_edit)
                    hideSoftKeyPad(mRootView);
            }
        });
    }

    private class EvalAsyncTask extends LLAsyncTask<Object, Integer, String> {

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                NetWorkCore network = new NetWorkCore("https://api.example/app/fishing/evaluate.html");
                network.addPostData("session", BaseApplication.getApp().getLoginSession());
                network.addPostData("id",mPlaceId);
                network.addPostData("content",mEvalEdit.getText().toString());
                // getRating is a float, and the cast truncates it to whole stars.
                network.addPostData("general_evaluation",String.valueOf((int) mTotalEval.getRating()));
                network.addPostData("environmental_evaluation",String.valueOf((int) mEnvirEval.getRating()));
                network.addPostData("fishing_get_evaluation",String.valueOf((int) mHarvestEval.getRating()));
                response = network.postNetData();

            } catch (Exception e) {

            }
            return response;
        }


        @Override
        public void cancel() {
            // true interrupts the running request thread instead of waiting for it.
            super.cancel(true);
        }


        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            String state = null;
            String message = null;
            try {
                // A null or malformed result throws here and is caught, leaving state and message
                // null.
                JSONObject obj = new JSONObject(result);
                state = obj.optString("states");
                // optString returns "" for a missing key, so a parsed reply without "msg" gives an
                // empty toast rather than net_data_error.
                message = obj.optString("msg");
            } catch (Exception e) {

            }
            LLLog.e("!!!!!!!!status" + state);
            if(!"1".equals(state)){
                showToast(message == null ? getString(R.string.net_data_error) : message);
                LLLog.e("111111111111" + message);
            }else {
                if("1".equals(state))LLLog.e("3333333333333333" + message);
                if("0".equals(state))LLLog.e("444444444444444" + message);
                showToast(getString(R.string.eval_success_tip));
                // On success the task is dropped and the screen closes.
                mEvalTask = null;
                finish();
            }
        }
    }
}
