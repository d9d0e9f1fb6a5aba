package com.belrivo.beacenov.camera;

import static com.belrivo.beacenov.camera.CameraJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.belrivo.beacenov.util.media.WiFiCameraHolder;
import com.evtebex.camera.BKCameraClient;
import com.evtebex.camera.ErrorCode;
import com.evtebex.camera.callback.BatteryCallback;
import com.evtebex.camera.callback.CameraCallback;
import com.evtebex.camera.callback.OTACallback;
import com.evtebex.camera.callback.VersionCallback;
import com.evtebex.camera.stub.CameraStandIn;
import com.galsanex.beacenov.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The rules the camera jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CameraRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CameraStandIn standIn;

    @After
    public void stopCamera() {
        CameraJobsTest.stop(standIn);
    }

    /**
     * Hands each packet to receivePacket in list order with its full length, as if it had come off
     * the socket.
     */
    private static void feed(BKCameraClient client, List<byte[]> packets) {
        for (byte[] packet : packets) {
            client.receivePacket(packet, packet.length);
        }
    }

    @Test
    public void receivePacketReassemblesFramesAndRejectsBrokenOnes() throws Exception {
        // This client is never connected; its callback is set through the public field so that
        // receivePacket alone drives it.
        BKCameraClient client = new BKCameraClient(CameraStandIn.DEFAULT_ADDRESS, 6080, 7070);
        List<String> events = new ArrayList<>();
        client.cameraCallback = new CameraCallback() {
            public void receiveVedio(Bitmap bitmap, int angle, int pktCount, int pktIndex, int jpegLength) {
                events.add("frame " + angle + " " + bitmap.getWidth());
            }
            public void connectSuccess(boolean success) {
                events.add("connected");
            }
            public void lostBitmap(int pktCount, int pktIndex, int jpegLength) {
                events.add("lost " + pktIndex + "/" + pktCount);
            }
        };
        byte[] jpeg = CameraStandIn.frame(7);

        // The last argument comes back as the frame's angle: -90 here and 90 for the last frame.
        feed(client, CameraStandIn.packets(jpeg, 0, -90));
        // The trailer's length disagrees with the JPEG: dropped.
        List<byte[]> badLength = CameraStandIn.packets(jpeg, 1, 0);
        byte[] last = badLength.get(badLength.size() - 1);
        // Raises a byte four from the end of the last packet, which changes the length the trailer
        // claims.
        last[last.length - 4]++;
        feed(client, badLength);
        // Packet indexes out of order: dropped.
        List<byte[]> swapped = CameraStandIn.packets(jpeg, 1, 0);
        // Byte 3 of each packet is rewritten, so the first claims index 1 and the second index 0.
        swapped.get(0)[3] = 1;
        swapped.get(1)[3] = 0;
        feed(client, swapped);
        // A packet missing: reported lost.
        List<byte[]> missing = CameraStandIn.packets(jpeg, 2, 0);
        // Without its first packet, the two-packet frame is reported as lost at index 1 of 2.
        missing.remove(0);
        feed(client, missing);
        feed(client, CameraStandIn.packets(jpeg, 3, 90));

        // Only the first and last frames arrive. connectSuccess follows the first frame only, the
        // bad-length and swapped frames raise no event, and the gap raises one lost report.
        List<String> expected = new ArrayList<>();
        expected.add("frame -90 320");
        expected.add("connected");
        expected.add("lost 1/2");
        expected.add("frame 90 320");
        assertEquals(expected, events);
    }

    @Test
    public void batteryRepliesCountOnlyWithTheirChecksumAndALevelUpTo100() throws Exception {
        // A loopback address of its own, so the test's socket can bind the battery port there.
        BKCameraClient client = new BKCameraClient("127.0.0.3", 6080, 7070);
        client.setBatteryPort(BKCameraClient.CAMERA_BATTERY_PORT);
        // A clone is passed so the shared command array stays unchanged whatever checksum does
        // with it.
        assertEquals(0x22, client.checksum(BKCameraClient.CMD_BATTERY.clone(), 6));
        BlockingQueue<Object> events = new LinkedBlockingQueue<>();
        BatteryCallback callback = new BatteryCallback() {
            public void receiveBattery(boolean charging, int percent) {
                events.offer(percent + (charging ? " charging" : ""));
            }
            public void onError(ErrorCode errorCode, Exception e) {
                events.offer(errorCode);
            }
        };
        // The first reply has byte 2 set to 0x80 or 55 and byte 6 equal to 0x22 plus that byte,
        // which reads as 55 charging. The second puts 0x22 + 56 against a level of 55, so it gives
        // CRC. The third has a matching sum but a level of 101, which gives DataFormat.
        byte[][] replies = {
                {0x66, 0x22, (byte) (0x80 | 55), 0, 0, 0, (byte) (0x22 + 0x80 + 55), (byte) 0x99},
                {0x66, 0x22, 55, 0, 0, 0, 0x22 + 56, (byte) 0x99},
                {0x66, 0x22, 101, 0, 0, 0, (byte) (0x22 + 101), (byte) 0x99}};
        Object[] expected = {"55 charging", ErrorCode.CRC, ErrorCode.DataFormat};
        // The camera's side is played here by hand, with the reply under test.
        try (DatagramSocket camera = new DatagramSocket(null)) {
            // Address reuse lets the port be bound again on a quick rerun. The 5 s timeout fails a
            // missing request instead of hanging.
            camera.setReuseAddress(true);
            camera.bind(new InetSocketAddress("127.0.0.3", BKCameraClient.CAMERA_BATTERY_PORT));
            camera.setSoTimeout(5000);
            for (int i = 0; i < replies.length; i++) {
                client.startGetBattery(BKCameraClient.CMD_BATTERY, callback);
                DatagramPacket request = new DatagramPacket(new byte[16], 16);
                // The reply goes back to the request's source address, so it reaches the client's
                // own socket.
                camera.receive(request);
                camera.send(new DatagramPacket(replies[i], 8, request.getSocketAddress()));
                assertEquals(expected[i], events.poll(5, TimeUnit.SECONDS));
                // Waits for this request to end before starting the next, so each reply meets a
                // fresh request.
                while (client.batteryRunning) {
                    Thread.sleep(5);
                }
            }
        }
    }

    @Test
    public void unansweredRequestsTimeOutAndAnAnsweredVersionEndsItsRequest() throws Exception {
        standIn = new CameraStandIn(CameraStandIn.DEFAULT_ADDRESS, 50, false);
        BlockingQueue<Object> answered = new LinkedBlockingQueue<>();
        BlockingQueue<Object> silent = new LinkedBlockingQueue<>();
        BKCameraClient client = new BKCameraClient(CameraStandIn.DEFAULT_ADDRESS, 6080, 7070);
        client.startGetVersion(version(answered));
        assertEquals("V1.0.0", answered.poll(5, TimeUnit.SECONDS));

        // Nothing listens on 127.0.0.4.
        BKCameraClient nobody = new BKCameraClient("127.0.0.4", 6080, 7070);
        nobody.setBatteryPort(BKCameraClient.CAMERA_BATTERY_PORT);
        nobody.startGetBattery(BKCameraClient.CMD_BATTERY, new BatteryCallback() {
            public void receiveBattery(boolean charging, int percent) {
                silent.offer(percent);
            }
            public void onError(ErrorCode errorCode, Exception e) {
                silent.offer("battery " + errorCode);
            }
        });
        nobody.startGetVersion(version(silent));
        nobody.startOTA("http://127.0.0.1/firmware.bin", 8080, new OTACallback() {
            public void onPercent(int percent) {
                silent.offer(percent);
            }
            public void onError(ErrorCode errorCode, Exception e) {
                silent.offer("ota " + errorCode);
            }
        });
        List<Object> errors = new ArrayList<>();
        // Each request must report TimeOut within 15 s of the previous one, in the order battery,
        // version, OTA.
        for (int i = 0; i < 3; i++) {
            errors.add(silent.poll(15, TimeUnit.SECONDS));
        }
        assertEquals(Arrays.asList("battery TimeOut", "version TimeOut", "ota TimeOut"), errors);
        // Both running flags must clear once the requests time out.
        await("the requests to end", () -> !nobody.batteryRunning && !nobody.otaRunning);
        // The answered version request delivers nothing further after its answer, such as a late
        // timeout.
        assertNull(answered.poll(100, TimeUnit.MILLISECONDS));
    }

    /**
     * Errors get a "version " prefix so they can be told apart from the other requests' errors in
     * a shared queue.
     */
    private static VersionCallback version(BlockingQueue<Object> events) {
        return new VersionCallback() {
            public void onGetVersion(String version) {
                events.offer(version);
            }
            public void onError(ErrorCode errorCode, Exception e) {
                events.offer("version " + errorCode);
            }
        };
    }

    @Test
    public void cropBitmapCutsTheCentredSquare() {
        Bitmap wide = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        // Cropping 640x480 to 480 keeps x from (640 - 480) / 2 = 80, so pixel (80, 0) lands at (0,
        // 0).
        wide.setPixel(80, 0, Color.RED);
        Bitmap square = WiFiCameraHolder.cropBitmap(wide, 480);
        assertEquals(480, square.getWidth());
        assertEquals(480, square.getHeight());
        assertEquals(Color.RED, square.getPixel(0, 0));

        Bitmap tall = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        // For the tall picture the same 80 offset applies to y.
        tall.setPixel(0, 80, Color.BLUE);
        assertEquals(Color.BLUE, WiFiCameraHolder.cropBitmap(tall, 480).getPixel(0, 0));

        // A 200 crop of 640x480 starts at ((640 - 200) / 2, (480 - 200) / 2) = (220, 140), which
        // becomes (0, 0).
        wide.setPixel(220, 140, Color.GREEN);
        Bitmap small = WiFiCameraHolder.cropBitmap(wide, 200);
        assertEquals(200, small.getWidth());
        assertEquals(200, small.getHeight());
        assertEquals(Color.GREEN, small.getPixel(0, 0));
    }

    @Test
    public void batteryIconFollowsItsBandsAndTheLowAlertIsThrottled() throws Exception {
        standIn = CameraJobsTest.standIn(9);
        TextView label = CameraJobsTest.connectedPreview().findViewById(R.id.tv_battery);
        BKCameraClient client = BKCameraClient.getInstance();
        // One level in each icon band, then charging.
        int[][] bands = {{9, R.mipmap.iv_battery_0}, {10, R.mipmap.iv_battery_1}, {50, R.mipmap.iv_battery_2},
                {80, R.mipmap.iv_battery_3}, {100, R.mipmap.iv_battery_100}, {5, R.mipmap.iv_battery_charging}};
        for (int[] band : bands) {
            standIn.battery = band[0];
            standIn.charging = band[1] == R.mipmap.iv_battery_charging;
            // After the broadcast, the wait requires both the new level on the label and the
            // battery request to have ended before the icon is checked.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            await("battery " + band[0], () -> label.getText().toString().equals(band[0] + "%") && !client.batteryRunning);
            assertEquals("battery " + band[0], band[1], shadowOf(label.getBackground()).getCreatedFromResId());
        }
        // 9 raised the alert; 10, a second later, did not raise another.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
