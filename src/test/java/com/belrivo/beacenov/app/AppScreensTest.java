package com.belrivo.beacenov.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrivo.beacenov.PageView.FeedbackActivity;
import com.belrivo.beacenov.PageView.MainActivity;
import com.belrivo.beacenov.PageView.MyMediaActivity;
import com.belrivo.beacenov.PageView.PolicyDialog;
import com.belrivo.beacenov.PageView.PrivatePolicyActivity;
import com.belrivo.beacenov.PageView.SplashActivity;
import com.belrivo.beacenov.PageView.UserManualActivity;
import com.belrivo.beacenov.PageView.WifiConnectActivity;
import com.belrivo.beacenov.PageView.WorkActivityPortrait;
import com.belrivo.beacenov.util.media.WiFiCameraHolder;
import com.belrivo.framework.base.ToolbarActivity;
import com.belrivo.framework.utils.SharedPreferencesUtil;
import com.evtebex.camera.BKCameraClient;
import com.evtebex.camera.stub.CameraStandIn;
import com.galsanex.beacenov.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

/** Launch, home actions, side menu, user manual and privacy policy, as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    /**
     * assertStarted reads the started-activity queue from this application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void splashShowsThePolicyOnFirstLaunchThenOpensHomeAfterThreeSeconds() throws Exception {
        // The preferences object outlives a test's application; start from a first launch.
        SharedPreferencesUtil.getInstance().remove("com.galsanex.beacenov.start");
        // First launch: the policy dialog; its link opens the policy; cancel closes the app.
        SplashActivity refused = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The most recent dialog is the one the splash just showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PolicyDialog);
        // The policy link opens the policy screen while the dialog stays open.
        dialog.findViewById(R.id.alert_foot_policy).performClick();
        assertStarted(PrivatePolicyActivity.class);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.alert_btn_cancel).performClick();
        // Cancelling finishes the splash.
        assertTrue(refused.isFinishing());
        assertFalse(dialog.isShowing());

        // Asked again; confirming stores the consent.
        SplashActivity agreed = Robolectric.buildActivity(SplashActivity.class).setup().get();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PolicyDialog);
        dialog.findViewById(R.id.alert_btn_ok).performClick();
        // Confirming dismisses the dialog.
        assertFalse(dialog.isShowing());
        // A splash closed during the delay opens nothing.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();

        // Later launch: no dialog, Back is swallowed.
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Still the earlier dialog object, so this launch showed none.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // onKeyDown returning true means Back was consumed.
        assertTrue(later.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(later.isFinishing());
        // Nothing has opened yet, since the splash timers have not fired.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The two open splashes' timers fire after 3 s and open home.
        long end = System.currentTimeMillis() + 6000;
        // Polls for up to 6 s, twice the splash delay, until both open splashes finish.
        while (!(agreed.isFinishing() && later.isFinishing()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(agreed.isFinishing() && later.isFinishing());
        // One home start for each of the two open splashes.
        assertStarted(MainActivity.class);
        assertStarted(MainActivity.class);
        // After a short wait no third start appears, so neither the refused nor the destroyed
        // splash opened home.
        Thread.sleep(100);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @After
    public void dropCameraHolder() throws Exception {
        // Resets the holder after every test so no camera state carries into the next.
        freshCameraHolder();
    }

    @Test
    public void homeButtonsAndEveryMenuEntryOpenTheirScreens() throws Exception {
        // Also resets before this test, in case the holder was created earlier in the process.
        freshCameraHolder();
        BKCameraClient.getInstance().setCameraIP(CameraStandIn.DEFAULT_ADDRESS);
        // Grants these permissions up front so the test never depends on a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets start-up work run; the queue is then cleared so later checks see only starts caused
        // by clicks.
        idle();
        shadowOf(app).clearNextStartedActivities();
        // Initial texts for a camera that is not connected.
        assertEquals(app.getString(R.string.home_connectionPrompt), text(home, R.id.tv_wifi_state));
        assertEquals(app.getString(R.string.home_notConnected), text(home, R.id.tv_connect_enery_state));

        // Go, the connect tip and (camera not connected) the home button lead to Wi-Fi connect.
        for (int id : new int[]{R.id.iv_home_go, R.id.tv_connect_bytip, R.id.lay_home_btn}) {
            // Each click must start exactly one Wi-Fi connect screen.
            click(home.findViewById(id));
            assertStarted(WifiConnectActivity.class);
        }

        // Once the camera answers (probed on a connectivity change), the home button opens the live preview.
        try (CameraStandIn camera = new CameraStandIn(CameraStandIn.DEFAULT_ADDRESS, 50, false)) {
            // The connectivity-change broadcast triggers the camera probe.
            app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            long end = System.currentTimeMillis() + 5000;
            // Polls for up to 5 s until the battery text reads 50.
            while (!text(home, R.id.tv_connect_enery_state).equals("50") && System.currentTimeMillis() < end) {
                idle();
                Thread.sleep(20);
            }
            assertEquals(app.getString(R.string.home_connected), text(home, R.id.tv_wifi_state));
            // Now connected, the same home button opens the live preview instead of Wi-Fi connect.
            click(home.findViewById(R.id.lay_home_btn));
            assertStarted(WorkActivityPortrait.class);
        }

        // The menu entries in adapter order, so entry i must open screens[i].
        Class<?>[] screens = {MyMediaActivity.class, PrivatePolicyActivity.class, FeedbackActivity.class, UserManualActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Reopens the menu on each pass, because choosing an entry closes it.
            click(home.findViewById(R.id.iv_to_left_slide));
            PopupWindow menu = shadowOf(app).getLatestPopupWindow();
            assertTrue(menu.isShowing());
            RecyclerView list = menu.getContentView().findViewById(R.id.recyclerView);
            // The popup wraps its content: the menu keeps its 160 dp width.
            menu.getContentView().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            // 160 dp in pixels; at density 1.5 that is 240, within the 480 px allowed.
            assertEquals(Math.round(160 * app.getResources().getDisplayMetrics().density), menu.getContentView().getMeasuredWidth());
            // Lays out the content so the RecyclerView creates its rows; before that,
            // findViewHolderForAdapterPosition finds nothing.
            layout(menu.getContentView());
            assertEquals(screens.length, list.getAdapter().getItemCount());
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            idle();
            // Choosing an entry closes the popup.
            assertFalse(menu.isShowing());
            assertStarted(screens[i]);
        }
    }

    @Test
    public void manualAndPolicyShowTheirAssets() throws Exception {
        // Each row gives the screen class, its title string and the asset file it must show.
        Object[][] screens = {{UserManualActivity.class, R.string.menu_useTheHelp, "user_manual.html"},
                {PrivatePolicyActivity.class, R.string.menu_privce, "privacy_policy.html"}};
        for (Object[] screen : screens) {
            // The cast is unchecked because the array holds plain Class objects.
            @SuppressWarnings("unchecked")
            ToolbarActivity activity = Robolectric.buildActivity((Class<ToolbarActivity>) screen[0]).setup().get();
            assertEquals(app.getString((Integer) screen[1]), activity.getTitle().toString());
            WebView web = activity.findViewById(R.id.webview_content);
            String file = (String) screen[2];
            // The WebView's last loaded URL must be the asset's path.
            assertEquals("file:///android_asset/" + file, shadowOf(web).getLastLoadedUrl());
            try (InputStream in = activity.getAssets().open(file)) {
                // The asset is read as UTF-8 and must contain the expected heading.
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Beacenov"));
            }
        }
    }

    /** The camera holder is process-wide; each test starts from a new one, as at process start. */
    private static void freshCameraHolder() throws Exception {
        // Reads the private static field by name; if the holder does not declare it,
        // getDeclaredField throws NoSuchFieldException.
        Field instance = WiFiCameraHolder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Null as the target because the field is static.
        instance.set(null, null);
    }

    private void assertStarted(Class<?> screen) {
        // Each call takes the next intent from the queue, so repeated calls check starts in order.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The failure message names the screen that was expected.
        assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks, then lets the main looper run (the click debouncer re-arms there). */
    private static void click(View view) {
        assertTrue(view.performClick());
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(View view) {
        // Exactly 480 px wide and at most 800 px tall, placed at the origin.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 480, view.getMeasuredHeight());
    }
}
