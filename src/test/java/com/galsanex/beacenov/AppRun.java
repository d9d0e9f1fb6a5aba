/*
 * Starts the whole app under Robolectric against a BackendStandIn on the port of
 * R.string.api_base_url and a CameraStandIn at its default address. It launches the manifest's
 * launcher activity, confirms the policy dialog if one shows, and follows the activity started
 * next. It then prints every visible, non-empty TextView of that screen. Waiting is done by
 * polling: each round sleeps so other threads can work, then runs the main looper's queued tasks.
 */
package com.galsanex.beacenov;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrivo.backend.BackendStandIn;
import com.evtebex.camera.BKCameraClient;
import com.evtebex.camera.stub.CameraStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app the way it runs here (README: mvn -B test -Dtest=AppRun): the camera and backend
 * stand-ins on loopback, the manifest's launcher activity, the splash followed to the home screen,
 * and what the home screen shows printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendStandIn backend = new BackendStandIn(Uri.parse(app.getString(R.string.api_base_url)).getPort(), null);
        backend.start();
        // This is set before any activity starts, so the app's camera client is given the same
        // address as the CameraStandIn created below.
        BKCameraClient.getInstance().setCameraIP(CameraStandIn.DEFAULT_ADDRESS);
        // The camera is closed by try-with-resources and the backend in finally, so both are shut
        // down even when a step throws.
        try (CameraStandIn camera = new CameraStandIn(CameraStandIn.DEFAULT_ADDRESS, 80, false)) {
            // These are granted up front so that start-up is not held up by a permission request.
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            System.out.println("started " + splash.getClass().getSimpleName());
            // The dialog may not exist or may not be showing, so its button is clicked only when
            // it is on screen.
            Dialog policy = ShadowDialog.getLatestDialog();
            if (policy != null && policy.isShowing()) {
                System.out.println("policy dialog shown; confirming");
                policy.findViewById(R.id.alert_btn_ok).performClick();
            }
            Intent next = null;
            // Allows up to 10 seconds for the splash to start its next activity. If none appears,
            // next stays null and the line after the loop throws NullPointerException.
            for (long end = System.currentTimeMillis() + 10_000; next == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(app).getNextStartedActivity();
            }
            Activity home = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("started " + home.getClass().getSimpleName());
            app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            TextView battery = home.findViewById(R.id.tv_connect_enery_state);
            // Allows up to 5 seconds for the battery field to read "80". The screen is printed
            // whether or not it got there.
            for (long end = System.currentTimeMillis() + 5_000; !"80".contentEquals(battery.getText())
                    && System.currentTimeMillis() < end; ) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            print(home.getWindow().getDecorView());
        } finally {
            backend.stop();
        }
    }

    /**
     * Walks the views depth-first. An invisible view is skipped together with all its children,
     * and a TextView without an id is labelled "text" instead of by its resource entry name.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String name = view.getId() == View.NO_ID ? "text" : view.getResources().getResourceEntryName(view.getId());
            System.out.println("  " + name + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
