package com.belrivo.beacenov.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivo.beacenov.PageView.MainActivity;
import com.belrivo.beacenov.PageView.WifiConnectActivity;
import com.belrivo.beacenov.PageView.WorkActivityLandscape;
import com.belrivo.beacenov.PageView.WorkActivityPortrait;
import com.belrivo.beacenov.util.FileUtils;
import com.belrivo.beacenov.util.media.WiFiCameraHolder;
import com.belrivo.framework.dialog.AlertPopDialog;
import com.evtebex.camera.BKCameraClient;
import com.evtebex.camera.ErrorCode;
import com.evtebex.camera.callback.BatteryCallback;
import com.evtebex.camera.callback.CameraCallback;
import com.evtebex.camera.callback.VersionCallback;
import com.evtebex.camera.stub.CameraStandIn;
import com.galsanex.beacenov.R;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Home's camera state, Wi-Fi connect, live preview, snapshot, recording and the camera SDK, with the
 * camera stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {

    /**
     * The Robolectric application, used for system services, string resources and granting
     * permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    CameraStandIn standIn;

    @Before
    public void grantPermissions() {
        // Granted on the shadow application before each test, so every activity built afterwards
        // finds the phone, storage, location and Wi-Fi permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
    }

    @After
    public void stopCamera() {
        stop(standIn);
    }

    static void stop(CameraStandIn standIn) {
        BKCameraClient client = BKCameraClient.getInstance();
        if (client.isRunning()) {
            client.disConnect(BKCameraClient.CMD_STOP);
        }
        if (standIn != null) {
            standIn.close();
        }
    }

    /** A fresh holder, as at process start (its battery poll runs on this test's looper), and the client pointed at the stand-in. */
    static CameraStandIn standIn(int battery) throws Exception {
        freshHolder();
        return new CameraStandIn(CameraStandIn.DEFAULT_ADDRESS, battery, false);
    }

    static void freshHolder() throws Exception {
        Field instance = WiFiCameraHolder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        BKCameraClient.getInstance().setCameraIP(CameraStandIn.DEFAULT_ADDRESS);
    }

    /**
     * Each round idles the main looper, checks the condition, then sleeps 10 ms, for up to 500
     * rounds (about 5 s of sleeping) before failing with the description. The sleep gives
     * background threads time to post work, which the next idle then runs.
     */
    static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Advances the paused main looper's clock by whole seconds, firing delayed posts such as the
     * holder's battery poll without waiting in real time.
     */
    static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /**
     * Casts the found view to TextView, so the id must name a text view.
     */
    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Builds and resumes the portrait work screen. The snapshot button turning enabled is taken as
     * the sign that the first frame has arrived, so callers start with a live stream.
     */
    static WorkActivityPortrait connectedPreview() throws InterruptedException {
        WorkActivityPortrait work = Robolectric.buildActivity(WorkActivityPortrait.class).setup().get();
        View shot = work.findViewById(R.id.btn_takepicture);
        await("the first frame", shot::isEnabled);
        return work;
    }

    /**
     * listFiles returns null when the album folder is missing or is not a directory. That case
     * becomes an empty array, so size comparisons before and after still work.
     */
    static File[] album(String suffix) {
        File[] files = new File(FileUtils.getAppAlbumPath()).listFiles((dir, name) -> name.endsWith(suffix));
        return files == null ? new File[0] : files;
    }

    /**
     * One read must fill the whole array. A short file or a short read fails the assert instead of
     * returning partial bytes.
     */
    static byte[] head(File file, int length) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] head = new byte[length];
            assertEquals(length, in.read(head));
            return head;
        }
    }

    /** The stand-in's picture: its blue ground and its white digits, so not one colour. */
    static void assertShowsTheStream(Bitmap picture) {
        // Counts pixels within 47 of the ground colour on every channel, and pixels above 200 on
        // all three channels. A picture of a single colour leaves one of the counts at zero and
        // fails.
        int ground = 0, digits = 0;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int c = picture.getPixel(x, y);
                if (Math.abs(Color.red(c) - 0x1E) < 48 && Math.abs(Color.green(c) - 0x5A) < 48
                        && Math.abs(Color.blue(c) - 0x78) < 48) {
                    ground++;
                } else if (Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) > 200) {
                    digits++;
                }
            }
        }
        assertTrue("ground " + ground + ", digits " + digits, ground > 0 && digits > 0);
    }

    @Test
    public void homeShowsCameraBatteryAndMinutesWhileTheCameraAnswers() throws Exception {
        standIn = standIn(50);
        // The phone's current Wi-Fi is given an SSID, which the home screen is expected to show
        // once the camera answers.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Beacenov-3F2A");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        View home = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        String notConnected = app.getString(R.string.home_notConnected);
        // Before any poll has run, the battery field shows the not-connected text and the Wi-Fi
        // field shows the connect prompt.
        assertEquals(notConnected, text(home, R.id.tv_connect_enery_state));
        assertEquals(app.getString(R.string.home_connectionPrompt), text(home, R.id.tv_wifi_state));

        idleFor(1); // the holder's first battery poll
        await("the battery", () -> "50".equals(text(home, R.id.tv_connect_enery_state)));
        // At a 50% level the minutes field reads 30, and the time unit label is shown only while
        // connected.
        assertEquals("30", text(home, R.id.tv_connect_time_state));
        assertEquals(app.getString(R.string.home_connected), text(home, R.id.tv_wifi_state));
        assertEquals("Beacenov-3F2A", text(home, R.id.tv_connect_bytip));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_time_unit).getVisibility());

        standIn.close(); // the camera stops answering: the first poll over 3 s after its last reply gives up
        // This is a real sleep, since the 3 s is counted by wall clock from the last reply. Idling
        // the looper afterwards then runs the poll that gives up.
        Thread.sleep(3100);
        idleFor(3);
        await("the placeholders", () -> notConnected.equals(text(home, R.id.tv_connect_enery_state)));
        assertEquals(notConnected, text(home, R.id.tv_connect_time_state));
        assertEquals(app.getString(R.string.home_connectionPrompt), text(home, R.id.tv_wifi_state));
        // Once disconnected, both number fields show the placeholder and the unit label is removed
        // from layout.
        assertEquals(View.GONE, home.findViewById(R.id.tv_time_unit).getVisibility());
    }

    @Test
    public void wifiConnectJoinsTheFirstBeacenovNetworkOrShowsItsToast() throws Exception {
        freshHolder(); // disconnected: no camera answers
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Scan order is Home, Beacenov-A1, Beacenov-B2, so the screen must skip the non-matching
        // network and pick the first match rather than the strongest or the last.
        ScanResult home = ShadowScanResult.newInstance("Home", "00:00:00:00:00:01", "", 2412, -40);
        shadowOf(wifi).setScanResults(Arrays.asList(home,
                ShadowScanResult.newInstance("Beacenov-A1", "00:00:00:00:00:02", "", 2437, -50),
                ShadowScanResult.newInstance("Beacenov-B2", "00:00:00:00:00:03", "", 2462, -60)));
        ActivityController<WifiConnectActivity> controller = Robolectric.buildActivity(WifiConnectActivity.class).setup();
        WifiConnectActivity screen = controller.get();
        // Exactly one configuration is added, with its SSID in quotes as WifiConfiguration
        // expects, and the network enabled last is the one with that configuration's id.
        List<WifiConfiguration> joined = wifi.getConfiguredNetworks();
        assertEquals(1, joined.size());
        assertEquals("\"Beacenov-A1\"", joined.get(0).SSID);
        assertEquals(joined.get(0).networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
        assertEquals(app.getString(R.string.connectionPrompt_WIFI), text(screen.getWindow().getDecorView(), R.id.tv_connection_title));
        // A successful join raises no toast.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // The connecting picture loads, and is let go when the screen closes.
        ImageView connecting = screen.findViewById(R.id.iv_connecting);
        await("the connecting picture", () -> connecting.getDrawable() != null);
        // Destroying the activity must clear the ImageView's drawable, so the loaded picture is
        // not held past the screen.
        controller.pause().stop().destroy();
        assertNull(connecting.getDrawable());

        // With no Beacenov network in range, a second screen shows the failure toast and adds no
        // configuration, so the count stays at one.
        shadowOf(wifi).setScanResults(Arrays.asList(home));
        Robolectric.buildActivity(WifiConnectActivity.class).setup();
        assertEquals(app.getString(R.string.alert_message_connect_wifi_faild), ShadowToast.getTextOfLatestToast());
        assertEquals(1, wifi.getConfiguredNetworks().size());
    }

    @Test
    public void livePreviewShowsFramesBatteryAndItsControls() throws Exception {
        standIn = standIn(15);
        WorkActivityPortrait work = connectedPreview();
        View screen = work.getWindow().getDecorView();
        idleFor(1); // the battery poll
        // The fps label must read two positive integers separated by a slash and followed by ",0",
        // which shows frames are being counted.
        await("the fps", () -> text(screen, R.id.tv_fps).matches("[1-9]\\d*/[1-9]\\d*,0"));
        await("the battery", () -> "15%".equals(text(screen, R.id.tv_battery)));
        // A 15% level selects the iv_battery_1 icon, the same band that level 10 falls in within
        // CameraRulesTest.
        assertEquals(R.mipmap.iv_battery_1, shadowOf(screen.findViewById(R.id.tv_battery).getBackground()).getCreatedFromResId());
        // Only the type of the latest dialog and that it is showing are checked.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertPopDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The ear button switches the mirror; its label changing to the left text confirms the
        // switch.
        screen.findViewById(R.id.btn_ear).performClick();
        await("the mirror", () -> app.getString(R.string.btn_ear_left).equals(text(screen, R.id.tv_btn_ear)));
        // Locking makes the toolbar and bottom bar INVISIBLE, so they keep their space in the
        // layout; a second click makes them visible again.
        screen.findViewById(R.id.cb_lock).performClick();
        await("the lock", () -> screen.findViewById(R.id.lay_toolbar).getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.layout_bottom).getVisibility());
        screen.findViewById(R.id.cb_lock).performClick();
        await("the unlock", () -> screen.findViewById(R.id.layout_bottom).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.btn_screen).performClick();
        // The orientation button starts the landscape activity, finishes the portrait one, and
        // stops the shared client before the new screen connects again.
        Intent next = shadowOf(work).getNextStartedActivity();
        assertEquals(WorkActivityLandscape.class.getName(), next.getComponent().getClassName());
        assertTrue(work.isFinishing());
        assertFalse(BKCameraClient.getInstance().isRunning());
        // The landscape screen streams again; Back stops the camera.
        WorkActivityLandscape landscape = Robolectric.buildActivity(WorkActivityLandscape.class, next).setup().get();
        await("the landscape frames", () -> text(landscape.getWindow().getDecorView(), R.id.tv_fps).length() > 0);
        // Back finishes the landscape screen and leaves the shared client stopped.
        landscape.onBackPressed();
        assertTrue(landscape.isFinishing());
        assertFalse(BKCameraClient.getInstance().isRunning());
    }

    @Test
    public void snapshotWritesAJpegIntoTheAlbum() throws Exception {
        standIn = standIn(80);
        View screen = connectedPreview().getWindow().getDecorView();
        // The album may hold files from earlier runs, so the new picture is found by comparing
        // against this list.
        List<File> before = Arrays.asList(album(".jpg"));
        screen.findViewById(R.id.btn_takepicture).performClick();
        // The success toast is the signal that the file is written.
        await("the toast", () -> app.getString(R.string.action_take_photo_success).equals(ShadowToast.getTextOfLatestToast()));
        File[] after = album(".jpg");
        assertEquals(before.size() + 1, after.length);
        for (File picture : after) {
            if (!before.contains(picture)) {
                // A JPEG starts with the start-of-image marker FF D8.
                byte[] head = head(picture, 2);
                assertEquals((byte) 0xFF, head[0]);
                assertEquals((byte) 0xD8, head[1]);
                byte[] jpeg = Files.readAllBytes(picture.toPath());
                assertShowsTheStream(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
                // The new file's absolute path must have been handed to the media scanner.
                assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(picture.getAbsolutePath()));
            }
        }
    }

    @Test
    public void recordingWritesAnMp4AndCountsItsTime() throws Exception {
        standIn = standIn(80);
        View screen = connectedPreview().getWindow().getDecorView();
        List<File> before = Arrays.asList(album(".mp4"));
        screen.findViewById(R.id.btn_record).performClick();
        // The recording tips appear as soon as recording starts.
        await("the recording tips", () -> screen.findViewById(R.id.lay_recording_tips).getVisibility() == View.VISIBLE);
        // Each round advances the looper one second and sleeps 100 ms of real time, because the
        // label counts wall-clock seconds. Thirty rounds allow about 3 s of real time to reach
        // "00:01".
        for (int i = 0; i < 30 && !"00:01".equals(text(screen, R.id.tv_recording_time)); i++) {
            idleFor(1); // the label's tick; it counts wall-clock seconds
            Thread.sleep(100);
        }
        assertEquals("00:01", text(screen, R.id.tv_recording_time));
        screen.findViewById(R.id.btn_record).performClick();
        await("the toast", () -> app.getString(R.string.action_record_success).equals(ShadowToast.getTextOfLatestToast()));
        // Stopping hides the tips again.
        assertEquals(View.GONE, screen.findViewById(R.id.lay_recording_tips).getVisibility());
        File[] videos = album(".mp4");
        assertEquals(before.size() + 1, videos.length);
        for (File video : videos) {
            if (!before.contains(video)) {
                // Bytes 4 to 7 of an MP4 file hold the type of its first box, "ftyp".
                assertEquals("ftyp", new String(head(video, 8), 4, 4, "US-ASCII"));
                // The stream's frames were encoded (a bare header is 56 bytes): more than one, and the
                // first shows the stream.
                assertTrue(video.length() > 1024);
                // Read back with jcodec's own decoder: its Android frame grabber swaps red and blue.
                try (FileChannelWrapper in = NIOUtils.readableChannel(video)) {
                    FrameGrab grab = FrameGrab.createFrameGrab(in);
                    // The video track must report more than one frame, so the recording captured
                    // more than the first picture.
                    assertTrue(grab.getVideoTrack().getMeta().getTotalFrames() > 1);
                    Picture frame = grab.getNativeFrame();
                    Picture rgb = Picture.create(frame.getWidth(), frame.getHeight(), ColorSpace.RGB);
                    // The native frame's colour space is converted to plain RGB so its pixels can
                    // be read as three bytes each.
                    ColorUtil.getTransform(frame.getColor(), ColorSpace.RGB).transform(frame, rgb);
                    byte[] data = rgb.getPlaneData(0);
                    int[] colors = new int[frame.getWidth() * frame.getHeight()];
                    for (int i = 0; i < colors.length; i++) {
                        // jcodec keeps samples as signed bytes shifted by 128, so adding 128
                        // brings them back to 0..255 for Color.rgb.
                        colors[i] = Color.rgb(data[3 * i] + 128, data[3 * i + 1] + 128, data[3 * i + 2] + 128);
                    }
                    assertShowsTheStream(Bitmap.createBitmap(colors, frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888));
                }
            }
        }

        // With no album folder to write into, the recording ends and says so, and the button starts anew.
        File folder = new File(FileUtils.getAppAlbumPath());
        // The album folder is replaced by a plain file with the same name, so the next recording
        // has nowhere to write; both the rename and the file creation must succeed.
        File moved = new File(folder.getPath() + ".moved");
        assertTrue(folder.renameTo(moved) && folder.createNewFile());
        try {
            screen.findViewById(R.id.btn_record).performClick();
            await("the failure toast", () -> app.getString(R.string.action_record_fail).equals(ShadowToast.getTextOfLatestToast()));
            // After the failure the holder is no longer recording, so a further click starts a new
            // recording.
            assertFalse(WiFiCameraHolder.getInstance().isRecording());
            assertEquals(View.GONE, screen.findViewById(R.id.lay_recording_tips).getVisibility());
        } finally {
            // Restored even when an assertion fails, so later tests and runs find the album folder
            // again.
            assertTrue(folder.delete() && moved.renameTo(folder));
        }
    }

    @Test
    public void sdkStreamsAndAnswersBatteryVersionAndOta() throws Exception {
        // Level 77 with the third argument true; the battery reply below comes back as charging.
        standIn = new CameraStandIn(CameraStandIn.DEFAULT_ADDRESS, 77, true);
        standIn.version = "V2.1.7";
        standIn.otaPercent = 35;
        // A client of its own, not the singleton, on the SDK's default video and audio ports plus
        // its battery port.
        BKCameraClient client = new BKCameraClient(CameraStandIn.DEFAULT_ADDRESS, BKCameraClient.CAMERA_VEDIO_PORT, BKCameraClient.CAMERA_AUDIO_PORT);
        client.setBatteryPort(BKCameraClient.CAMERA_BATTERY_PORT);
        client.setAudio(true);
        BlockingQueue<Object> events = new LinkedBlockingQueue<>();
        client.startConnect(BKCameraClient.CMD_START, new CameraCallback() {
            public void receiveVedio(Bitmap bitmap, int angle, int pktCount, int pktIndex, int jpegLength) {
                events.offer(bitmap.getWidth() + "x" + bitmap.getHeight());
            }
            public void connectSuccess(boolean success) {
                events.offer("connected " + success);
            }
            public void lostBitmap(int pktCount, int pktIndex, int jpegLength) {
            }
        });
        // The first frame event comes before connectSuccess(true).
        assertEquals("320x240", events.poll(5, TimeUnit.SECONDS));
        assertEquals("connected true", events.poll(5, TimeUnit.SECONDS));
        // isRunning is false as soon as disConnect returns.
        client.disConnect(BKCameraClient.CMD_STOP);
        assertFalse(client.isRunning());
        // Drops frames that were queued before the stop, so the next poll sees only the battery
        // reply.
        events.clear();

        client.startGetBattery(BKCameraClient.CMD_BATTERY, new BatteryCallback() {
            public void receiveBattery(boolean charging, int percent) {
                events.offer("battery " + percent + (charging ? " charging" : ""));
            }
            public void onError(ErrorCode errorCode, Exception e) {
                events.offer(errorCode);
            }
        });
        assertEquals("battery 77 charging", events.poll(5, TimeUnit.SECONDS));
        client.startGetVersion(new VersionCallback() {
            public void onGetVersion(String version) {
                events.offer(version);
            }
            public void onError(ErrorCode errorCode, Exception e) {
                events.offer(errorCode);
            }
        });
        assertEquals("V2.1.7", events.poll(5, TimeUnit.SECONDS));
        assertTrue(client.startOTA("http://127.0.0.1/firmware.bin", 8080, percent -> events.offer("ota " + percent)));
        assertEquals("ota 35", events.poll(5, TimeUnit.SECONDS));
    }
}
