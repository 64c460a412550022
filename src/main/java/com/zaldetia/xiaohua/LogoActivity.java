/*
 * Shows a full-screen splash image for two seconds, then opens the home screen and closes itself.
 * onCreate decodes a bitmap resource into the image view and starts a constant-alpha animation
 * whose end callback sets the finished flag and calls startApp. Back presses are ignored here, and
 * onDestroy detaches and recycles the bitmap.
 */
package com.zaldetia.xiaohua;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.zaldetia.base.BaseActivity;
import com.zaldetia.lib.util.LLBitmapHelper;
import com.zaldetia.xiaohua.main.HomeActivity;

public class LogoActivity extends BaseActivity{

	/**
	 * Becomes true only inside onAnimationEnd, just before startApp runs.
	 */
	private boolean          mHaveFinishiAnim = false;
	private ImageView        mImage           = null;
	private Bitmap           mBitmap          = null;
	private AlphaAnimation   mAnim            = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_logo);
		
		mImage = (ImageView) findViewById(R.id.logo);
		mBitmap = LLBitmapHelper.getResBitmap(this, R.mipmap.bg);
		mImage.setImageBitmap(mBitmap);

		// Constant alpha: the animation only serves as a 2 second splash timer
		mAnim = new AlphaAnimation(1.0f, 1.0f);
		mAnim.setDuration(2000);
		mAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
                
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Runs on the main thread once the 2000 ms duration elapses, so the home screen
				// opens after that delay.
				mHaveFinishiAnim = true;
				startApp();
			}
		});
		mImage.startAnimation(mAnim);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed while the splash is showing
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			return true;
		}
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The view is cleared first so it never draws a recycled bitmap, and the isRecycled check
		// keeps a second recycle from happening.
		mImage.setImageBitmap(null);
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
	}
	
	private void startApp() {
		// Finishing right after the launch removes the splash from the back stack, so Back on the
		// home screen does not return here.
		HomeActivity.startActivity(this);
    	finish();
	}
}
