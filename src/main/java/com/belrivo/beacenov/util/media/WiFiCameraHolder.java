/*
 * Process-wide holder that connects to a Wi-Fi camera client and turns each received frame into a
 * centered circular image. That image goes to the recorder, to a pending snapshot and to every
 * registered WifiCameraCallback. Frames and battery replies mark the camera connected and refresh
 * lastBatteryTimeStamp. Battery errors, failed connects and a poll that finds more than 3000 ms of
 * silence mark it disconnected. The battery poll starts when getInstance first builds the holder,
 * and recorder events are forwarded to the same callback list.
 */
package com.belrivo.beacenov.util.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;

import com.evtebex.camera.BKCameraClient;
import com.evtebex.camera.ErrorCode;
import com.evtebex.camera.callback.BatteryCallback;
import com.evtebex.camera.callback.CameraCallback;
import com.belrivo.beacenov.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class WiFiCameraHolder {
    private static final String TAG = WiFiCameraHolder.class.getName();

    private static WiFiCameraHolder instance;

    /**
     * One-shot request set by takeSnapshot and cleared by the next frame that reaches
     * outputSnapshot, or by stopCamera.
     */
    boolean isTakeSnapshot = false;
    private boolean isConnected = false;

    /**
     * When true, each frame is mirrored left to right after rotation.
     */
    protected boolean isHerizontalRotate = false;
    protected WiFiCameraFps wiFiCameraFps;
    protected WiFiCameraRecorder wiFiCameraRecorder;

    private BKCameraClient bkCameraClient;

    /**
     * Serves both as the battery poll period and as the silence limit, in milliseconds, after
     * which a connected camera counts as lost.
     */
    final int SCHEDULER_BATTERY_DELAY = 3000;
    /**
     * Millisecond time of the last frame, battery reply or battery error, and zero until the first
     * one.
     */
    protected long lastBatteryTimeStamp = 0;

    List<WifiCameraCallback> wifiCameraCallbacks;

    public boolean isCameraConnected() {
        return this.isConnected;
    }

    /**
     * Skips a callback already registered, compared by identity, so each one is notified once per
     * event.
     */
    public synchronized void addCameraCallback(WifiCameraCallback cb) {
        for (WifiCameraCallback callback : wifiCameraCallbacks) {
            if (callback == cb) {
                return;
            }
        }
        this.wifiCameraCallbacks.add(cb);
    }

    public synchronized void removeCameraCallback(WifiCameraCallback cb) {
        this.wifiCameraCallbacks.remove(cb);
    }

    public void setHerizontalRotate(boolean flag) {
        this.isHerizontalRotate = flag;
    }

    /**
     * The first call builds the instance and starts battery polling with a Handler made on the
     * calling thread, so that thread needs a Looper.
     */
    public static synchronized WiFiCameraHolder getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new WiFiCameraHolder();
        instance.initCamera();
        return instance;
    }

    protected void initCamera() {
        this.wiFiCameraFps = new WiFiCameraFps();
        this.bkCameraClient = BKCameraClient.getInstance();
        this.bkCameraClient.setDebug(true);
        this.wifiCameraCallbacks = new ArrayList<>();
        this.isHerizontalRotate = false;

        // recorderCallback is already set here because field initializers run during construction,
        // before getInstance calls initCamera.
        this.wiFiCameraRecorder = new WiFiCameraRecorder(recorderCallback);

        this.startGetBattery();
    }

    /**
     * Always returns true, and the connect result arrives later through
     * cameraCallback.connectSuccess.
     */
    public boolean startCamera() {
        Log.d(TAG, "startCamera");
        bkCameraClient.startConnect(BKCameraClient.CMD_START, cameraCallback);
        return true;
    }

    Handler timerHandler = null;
    Runnable batteryRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "battery: batteryTimerTask scheduler ..");
            if (bkCameraClient != null) {
                if (isConnected) {
                    // A connected camera with no frame or battery reply for more than
                    // SCHEDULER_BATTERY_DELAY ms is marked lost, and each callback gets a
                    // GetBatterying error with no exception.
                    if (System.currentTimeMillis() - lastBatteryTimeStamp > SCHEDULER_BATTERY_DELAY) {
                        setCameraConnected(false);
                        for (WifiCameraCallback callback : wifiCameraCallbacks) {
                            callback.onReceiveBatteryError(ErrorCode.GetBatterying, null);
                        }
                    }
                }
                // A battery request goes out on every tick, connected or not, and its reply is
                // what marks the camera connected again.
                bkCameraClient.startGetBattery(BKCameraClient.CMD_BATTERY, batteryCallback);
            }
            // Reschedules itself until stopGetBattery nulls timerHandler.
            if (timerHandler != null) {
                timerHandler.postDelayed(this, SCHEDULER_BATTERY_DELAY);
            }
        }
    };

    private boolean startGetBattery() {
        // Cancels any earlier schedule first so that only one poll loop runs, and the first tick
        // comes after one second.
        stopGetBattery();
        timerHandler = new Handler();
        timerHandler.postDelayed(batteryRunnable, 1000L);
        return true;
    }

    private boolean stopGetBattery() {
        if (timerHandler != null) {
            timerHandler.removeCallbacks(batteryRunnable);
            timerHandler = null;
        }
        return true;
    }

    /**
     * Battery polling is not stopped here, so connection state keeps being tracked after the
     * camera stops.
     */
    public boolean stopCamera() {
        Log.d(TAG, "stopCamera");
        if (bkCameraClient.isRunning()) {
            bkCameraClient.disConnect(BKCameraClient.CMD_STOP);
        }
        // Sends a stop to the recorder even when nothing is recording, and the recorder does
        // nothing with it when no encoder exists.
        stopRecord();
        this.isTakeSnapshot = false;
        return true;
    }

    public boolean isRunning() {
        return bkCameraClient.isRunning();
    }

    public boolean isRecording() {
        return wiFiCameraRecorder.isRecording();
    }

    public void takeSnapshot() {
        this.isTakeSnapshot = true;
    }

    private void outputSnapshot(Bitmap bitmap) {
        // The flag is cleared on every call, so a request is used by the first frame to arrive,
        // and a null bitmap uses it up without saving.
        if (!this.isTakeSnapshot || bitmap == null) {
            this.isTakeSnapshot = false;
            return;
        }

        this.isTakeSnapshot = false;

        try {
            // Saved in the app album as PIC_ plus the current milliseconds, written as JPEG at
            // quality 100.
            String picname = "PIC_" + System.currentTimeMillis() + ".jpg";
            String pricpath = FileUtils.getAppAlbumPath() + File.separator + picname;
            File outfile = new File(pricpath);

            try (FileOutputStream fos = new FileOutputStream(outfile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } catch (Exception e) {
                // No partial picture is left in the album.
                outfile.delete();
                throw e;
            }

            Log.d(TAG, "outputSnapshot:" + pricpath);
            // Callbacks get the path before the media store is told, and a failure in writing, a
            // callback or the media save is only logged.
            for (WifiCameraCallback callback : wifiCameraCallbacks) {
                callback.onTakedsnapshot(pricpath);
            }

            FileUtils.saveImageToMedia(new File(pricpath));

        } catch (Exception e) {
            Log.e(TAG, "[outputSnapshot]->e=" + e);
        }
    }

    public void startRecord() {
        wiFiCameraRecorder.startRecorder();
    }

    public void stopRecord() {
        wiFiCameraRecorder.stopRecorder();
    }

    /**
     * Sends one battery request at once, outside the three-second schedule, so a network change
     * shows up without waiting for the next tick.
     */
    public void wifiChangedNotify() {
        if (bkCameraClient != null) {
            bkCameraClient.startGetBattery(BKCameraClient.CMD_BATTERY, batteryCallback);
        }
    }

    BatteryCallback batteryCallback = new BatteryCallback() {
        @Override
        public void receiveBattery(boolean isCharging, int batteryLevel) {
            // A battery reply counts as proof of connection and restarts the silence window.
            setCameraConnected(true);
            lastBatteryTimeStamp = System.currentTimeMillis();
            Log.d(TAG, "battery:" + batteryLevel + ",charging=" + isCharging);
            for (WifiCameraCallback callback : wifiCameraCallbacks) {
                callback.onReceiveBattery(isCharging, batteryLevel);
            }
        }

        @Override
        public void onError(ErrorCode errorcode, Exception e) {
            Log.e(TAG, "battery: errorcode=" + errorcode + ",Exception=" + e);
            setCameraConnected(false);
            lastBatteryTimeStamp = System.currentTimeMillis();
            for (WifiCameraCallback callback : wifiCameraCallbacks) {
                callback.onReceiveBatteryError(errorcode, e);
            }
        }
    };

    protected synchronized void setCameraConnected(boolean flag) {
        // Callbacks receive the old and new states and run only on a real change. isConnected is
        // updated after them, so isCameraConnected still reads the old value inside a callback.
        if (flag != isConnected) {
            for (WifiCameraCallback callback : wifiCameraCallbacks) {
                callback.onChangeConnection(isConnected, flag);
            }
        }
        this.isConnected = flag;
    }

    CameraCallback cameraCallback = new CameraCallback() {

        @Override
        public void receiveVedio(Bitmap bitmap, int orientation, int pktCount, int pktIndex, int jpegLength) {
            // Every frame, even one with a null bitmap, marks the camera connected and feeds the
            // fps counter before the null check.
            setCameraConnected(true);
            lastBatteryTimeStamp = System.currentTimeMillis();

            Log.d(TAG, "receiveVedio,bitmap=" + bitmap);
            wiFiCameraFps.calculate(bitmap);
            if (bitmap == null) {
                return;
            }

            // Taken from the frame before rotation, and it sets the output side. A 640x480 frame
            // rotated by 90 becomes 480x640, is cropped to 480x480 at y offset 80, then rounded
            // with radius 240 into a circle.
            int minWidthOrHeight = bitmap.getHeight();

            Bitmap rotatedBitmap = bitmap;
            // 首先旋转，然后镜像，最后裁剪
            // 旋转
            if (orientation != 0) {
                // rotateBitmap recycles the received frame when it makes a new one, so the
                // original bitmap must not be used after this.
                rotatedBitmap = rotateBitmap(rotatedBitmap, orientation);
            }

            // 镜像
            if (isHerizontalRotate) {
                Matrix mirrorMatrix = new Matrix();
                // A scale of -1 on x mirrors left and right.
                mirrorMatrix.postScale(-1, 1);
                rotatedBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(),
                        rotatedBitmap.getHeight(), mirrorMatrix, true);
            }

            Bitmap croppedBmp = cropBitmap(rotatedBitmap, minWidthOrHeight);

            // A radius of half the side turns the square into a circle with transparent corners.
            Bitmap cornerBitmap = getRoundedCornerBitmap(croppedBmp, minWidthOrHeight / 2);
            // The recorder always receives the frame and drops it itself when it is not recording.
            wiFiCameraRecorder.outputRecording(cornerBitmap);
            outputSnapshot(cornerBitmap);

            if (wifiCameraCallbacks.size() <= 0) {
                return;
            }

            for (WifiCameraCallback callback : wifiCameraCallbacks) {
                // The fps values are those of the last finished second, not of this frame.
                callback.onReceiveImage(cornerBitmap, orientation, wiFiCameraFps.getSfps(), wiFiCameraFps.getFps(), jpegLength);
            }
        }

        @Override
        public void connectSuccess(boolean success) {
            Log.d(TAG, "[cameraCallback]->connect result = " + success);
            setCameraConnected(success);
        }

        @Override
        public void lostBitmap(int pktCount, int pktIndex, int jpegLength) {
        }
    };

    /**
     * Cuts a centered square whose side is the smaller of minWidthOrHeight and the bitmap's
     * shorter side. For example, 800x600 with 480 gives 480x480 at offsets 160 and 60.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int minWidthOrHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (width >= height) {
            width = height;
        }

        if (width <= minWidthOrHeight) {
            minWidthOrHeight = width;
        }

        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - minWidthOrHeight) / 2, (bitmap.getHeight() - minWidthOrHeight) / 2,
                minWidthOrHeight, minWidthOrHeight);
    }

    /**
     * Draws an opaque white rounded rectangle on a transparent ARGB_8888 canvas, then paints the
     * bitmap with SRC_IN, so only pixels inside that shape keep their color.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundpx) {

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();

        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xffffffff);
        canvas.drawRoundRect(rectF, roundpx, roundpx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * 根据角度进行变换
     */
    private Bitmap rotateBitmap(Bitmap bm, float orientationDegree) {
        if (bm == null) {
            return null;
        }

        int width = bm.getWidth();
        int height = bm.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(orientationDegree);
        // filter is false, so the rotation applies no smoothing.
        Bitmap newBm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        // createBitmap can hand back the source object itself, and recycling it then would destroy
        // the result, so only a separate source is recycled.
        if (newBm.equals(bm)) {
            return newBm;
        }
        bm.recycle();
        return newBm;
    }

    /**
     * Forwards recorder events to every WifiCameraCallback on whatever thread the recorder calls
     * from, and the output path is not passed on.
     */
    WiFiCameraRecorder.WifiCameraRecorderCallback recorderCallback = new WiFiCameraRecorder.WifiCameraRecorderCallback() {

        @Override
        public void onRecordedVideo(String outputPath) {
            for (WifiCameraCallback callback : wifiCameraCallbacks) {
                callback.onRecordedVideoFinish();
            }
        }

        @Override
        public void onRecordedTimer(long second) {
            for (WifiCameraCallback callback : wifiCameraCallbacks) {
                callback.onRecordedVideoTimer(second);
            }
        }

        @Override
        public void onRecordedError(Exception e) {
            for (WifiCameraCallback callback : wifiCameraCallbacks) {
                callback.onRecordedVideoError(e);
            }
        }
    };

}
