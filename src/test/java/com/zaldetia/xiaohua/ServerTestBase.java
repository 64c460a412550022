package com.zaldetia.xiaohua;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.WindowManagerGlobal;

import com.zaldetia.base.BaseApplication;
import com.zaldetia.server.XhServer;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Runs one replacement server per test class and points the app's requests at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    /**
     * Shared by every test in the class, so rows pile up across tests; each test uses its own
     * phone numbers and reads the newest row, not a fixed index.
     */
    protected static XhServer sServer;

    @BeforeClass
    public static void startServer() {
        sServer = XhServer.start();
        // The app's requests go to the address in this property, so it is set before any test
        // builds an activity.
        System.setProperty("xiaohua.server", sServer.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // Cleared before the server stops so that nothing after this class is left pointed at a
        // stopped address.
        System.clearProperty("xiaohua.server");
        sServer.stop();
    }

    /**
     * Lets the loads a test started, and what their results start, finish within it rather than inside
     * the next test's setup: the main looper runs until it, the task pool and the image loaders' callbacks
     * have stayed quiet for 200 ms; then the test's windows are closed.
     */
    @After
    public void finishBackgroundWork() throws InterruptedException {
        if (Looper.getMainLooper() != null) {
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            // A hard 10 s limit so that work which never settles cannot hang the suite; after it
            // the method only stops waiting and does not fail.
            long end = System.currentTimeMillis() + 10000;
            // Ten quiet rounds with a 20 ms sleep after each give the 200 ms; any busy round sets
            // the count back to zero.
            for (int quiet = 0; quiet < 10 && System.currentTimeMillis() < end; Thread.sleep(20)) {
                // busy is read before idling, so work that this round's idling starts is seen in
                // the next round.
                boolean busy = !main.isIdle() || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
                // Each round moves the looper clock on by 50 ms, so delayed messages also come
                // due.
                main.idleFor(Duration.ofMillis(50));
                quiet = busy ? 0 : quiet + 1;
            }
            // Windows left open would lay out again when a late image callback lands in the next test.
            WindowManagerGlobal.getInstance().closeAll(null, null, null);
            // Runs whatever closing the windows posted to the main looper.
            main.idle();
        }
    }

    /** Runs act while the app's requests go to a server that has stopped; then points them back. */
    protected static void withServerGone(Runnable act) {
        // Starting and then stopping a server gives an address that nothing listens on, so
        // requests fail at connect time.
        XhServer gone = XhServer.start();
        gone.stop();
        System.setProperty("xiaohua.server", gone.baseUrl());
        try {
            act.run();
        } finally {
            // Restored in finally, so a failing act still leaves later steps pointed at the live
            // server.
            System.setProperty("xiaohua.server", sServer.baseUrl());
        }
    }

    /** Seeds a member (password "123456"), logs it in as the app's session and returns the session. */
    protected String loginNewMember(String phone) {
        sServer.addMember(phone, "123456");
        String session = sServer.login(phone, "123456");
        BaseApplication.getApp().setLoginSession(session);
        return session;
    }

    /** Gives the device a network location and lets the app pick it up as it does at start. */
    protected static void locateAt(double lng, double lat) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLongitude(lng);
        location.setLatitude(lat);
        shadowOf((LocationManager) BaseApplication.getApp().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        BaseApplication.getApp().tryLbs();
        // tryLbs may finish later on the main looper; the check uses ==, so the app must keep the
        // longitude exactly as it was set.
        waitFor(() -> BaseApplication.getApp().getLng() == lng);
    }

    /** Idles the main looper until cond holds; fails after about 10 s. */
    protected static void waitFor(BooleanSupplier cond) {
        // The condition is checked after each idle and before the deadline test, so a condition
        // met in the last round still passes.
        for (long end = System.currentTimeMillis() + 10000; ; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                // Turns an interrupt into a test failure, because callers pass lambdas and declare
                // no checked exceptions.
                throw new AssertionError(e);
            }
        }
    }
}
