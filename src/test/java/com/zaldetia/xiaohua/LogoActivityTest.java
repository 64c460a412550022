/*
 * Robolectric test of app start-up and the splash screen. It checks that the application object is
 * XhApp with its image pipeline and API client ready. It then drives the splash in two steps:
 * create alone shows the logo and ignores back, and only start, resume and visible let it run
 * until it opens HomeActivity and finishes.
 */
package com.zaldetia.xiaohua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.zaldetia.base.BaseApplication;
import com.zaldetia.xiaohua.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start: XhApp comes up, the splash swallows back and opens Home after two seconds. */
@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {

    @Test
    public void appStartsAndSplashOpensHomeAfterTwoSeconds() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof XhApp);
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getApp());
        assertNotNull(Fresco.getImagePipeline());
        assertNotNull(XhApp.api);

        // The start time is taken before the splash exists, so the 2000 ms bound covers the whole
        // life of the splash.
        long start = SystemClock.uptimeMillis();
        ActivityController<LogoActivity> splash = Robolectric.buildActivity(LogoActivity.class).create();
        LogoActivity logo = splash.get();
        assertNotNull(((ImageView) logo.findViewById(R.id.logo)).getDrawable());
        // A full back press, down and then up, sent to a splash that has only been created.
        logo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        logo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Not finishing after the press shows the back key is swallowed here.
        assertFalse(logo.isFinishing());

        // shown, the splash's frames run until its animation ends
        splash.start().resume().visible();
        // At least two seconds of clock time must have passed by the time the splash moves on.
        assertTrue(SystemClock.uptimeMillis() - start >= 2000);
        // The next started intent names HomeActivity as its target.
        assertEquals(HomeActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
        assertTrue(logo.isFinishing());
    }
}
