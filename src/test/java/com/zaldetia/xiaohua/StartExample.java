/*
 * Runs the app end to end against a local XhServer, then prints what Home shows and saves a
 * screenshot. It seeds one member and one post over HTTP and points the xiaohua.server system
 * property at the server. It runs the splash activity and builds Home from the intent the splash
 * started. The main looper is idled in a bounded loop until the first tab's list holds rows beyond
 * its headers, then each row's text is printed. The finally block clears the property and stops
 * the server whether the run passes or throws.
 */
package com.zaldetia.xiaohua;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldetia.lib.view.FragmentTabHost;
import com.zaldetia.server.XhServer;
import com.zaldetia.xiaohua.main.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example (not run by the plain test command):
 * mvn -B test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the replacement server with one post, launches the splash, lets its two seconds pass and prints what
 * Home shows; saves a screenshot of Home as target/start-home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        XhServer server = XhServer.start();
        // Set before any activity is built and cleared in finally, so the property names this
        // server only for the length of this run.
        System.setProperty("xiaohua.server", server.baseUrl());
        try {
            server.addMember("13800000001", "123456");
            // The login result is passed as the session field, so the post belongs to the member
            // added on the line above.
            server.post("/app/shuoshuo/add.html", "session", server.login("13800000001", "123456"),
                    "content", "西湖钓到一条大鲤鱼", "position", "杭州西湖");
            System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());

            // shown, the splash runs its frames (Robolectric moves the clock on) until its two seconds end
            long shown = SystemClock.uptimeMillis();
            LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
            System.out.println("splash: " + (SystemClock.uptimeMillis() - shown) + " ms, finished: " + logo.isFinishing());
            // getNextStartedActivity returns the intent the splash started, so Home is built with
            // whatever extras the splash put in it.
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                    shadowOf(logo).getNextStartedActivity()).setup().get();

            FragmentTabHost tabs = (FragmentTabHost) home.findViewById(R.id.tab_host);
            StringBuilder names = new StringBuilder("tabs:");
            for (int i = 0; i < tabs.getFragmentCount(); i++) {
                names.append(" [").append(tabs.getTabSpec(i).indicator.getText()).append(']');
            }
            System.out.println(names);

            ListView list = (ListView) tabs.getTabSpec(0).fragment.getView().findViewById(R.id.fish_circle_list);
            // While the list holds only its header views, no post has arrived yet. Each pass idles
            // the main looper so posted callbacks can run, then sleeps 15 ms. After 10 seconds of
            // wall time the loop gives up instead of hanging, and the row loop below then prints
            // nothing.
            for (long end = System.currentTimeMillis() + 10000; list.getCount() == list.getHeaderViewsCount()
                    && System.currentTimeMillis() < end; Thread.sleep(15)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
                // A null convertView makes the adapter inflate a fresh row for each position after
                // the headers.
                View row = list.getAdapter().getView(i, null, list);
                System.out.println("post: " + text(row, R.id.bottom_username_tv) + " | "
                        + text(row, R.id.bottom_title_tv) + " | " + text(row, R.id.left_position_tv));
            }

            View root = home.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes the draw
            // produce real pixels.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            File png = new File("target/start-home.png");
            try (OutputStream out = new FileOutputStream(png)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            System.clearProperty("xiaohua.server");
            server.stop();
        }
    }

    /**
     * The cast means a missing id throws NullPointerException and a non-text view throws
     * ClassCastException, which fails the run.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
