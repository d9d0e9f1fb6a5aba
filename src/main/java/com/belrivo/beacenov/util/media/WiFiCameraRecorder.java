/*
 * Encodes a stream of bitmaps into an MP4 file on a dedicated HandlerThread. startRecorder,
 * outputRecording and stopRecorder only post START, BITMAP and STOP messages, which the worker
 * handles in order. START opens a 24 fps encoder on a new REC_ file in the app album, and BITMAP
 * encodes a scaled copy while an encoder exists. STOP finishes the file, reports it and registers
 * it with the media store. A separate one-second timer on the caller's Handler reports elapsed
 * seconds until stopRecorder cancels it.
 */
package com.belrivo.beacenov.util.media;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.belrivo.beacenov.util.FileUtils;

import java.io.File;

import org.jcodec.api.android.AndroidSequenceEncoder;

public class WiFiCameraRecorder {

    private static final String TAG = WiFiCameraRecorder.class.getName();
    private static final int MSG_RECORD_START = 1;
    private static final int MSG_RECORD_STOP = 2;
    private static final int MSG_RECORD_BITMAP = 3;

    protected HandlerThread handlerThread;
    /**
     * Set at once by startRecorder, before the worker has opened the encoder, and cleared only by
     * the worker.
     */
    boolean isRecording = false;

    /**
     * Non-null only between a successful START and the next STOP, and frames that arrive outside
     * that window are dropped.
     */
    AndroidSequenceEncoder encoder = null;
    protected Handler workderHandler;
    WifiCameraRecorderCallback callback;
    String recordVideoFileName;

    public interface WifiCameraRecorderCallback {
        void onRecordedVideo(String outputPath);

        void onRecordedTimer(long second);

        void onRecordedError(Exception e);
    }

    Handler timerHandler = null;
    long recordingTimeStamp = 0;
    Runnable recordingRunnable = new Runnable() {
        @Override
        public void run() {
            // Guards against a cleared stamp of zero, which would otherwise report seconds since
            // the epoch.
            if (recordingTimeStamp == 0) {
                recordingTimeStamp = System.currentTimeMillis() / 1000;
            }
            long nowtimestamp = System.currentTimeMillis() / 1000;
            // Uses whole-second stamps, so starting at 100.9 s and ticking at 101.9 s reports 1.
            long elapsedSeconds = nowtimestamp - recordingTimeStamp;
            if (callback != null) {
                callback.onRecordedTimer(elapsedSeconds);
            }
            // Ticks every second until stopRecorder removes the runnable and nulls timerHandler.
            if (timerHandler != null) {
                timerHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * isRecording stays set until the worker finishes the file, or fails to.
     */
    public void stopRecorder() {
        Message message = new Message();
        message.what = MSG_RECORD_STOP;
        // STOP is queued behind frames already posted, so those frames are still encoded before
        // the file is finished.
        this.workderHandler.sendMessage(message);

        if (timerHandler != null) {
            timerHandler.removeCallbacks(recordingRunnable);
        }
        this.timerHandler = null;
        this.recordingTimeStamp = 0;
    }

    /**
     * Posted even when not recording, and the worker discards the frame when no encoder exists.
     */
    public void outputRecording(Bitmap bitmap) {
        Message message = new Message();
        message.what = MSG_RECORD_BITMAP;
        message.obj = bitmap;
        this.workderHandler.sendMessage(message);
    }

    public void startRecorder() {
        this.isRecording = true;
        Message message = new Message();
        message.what = MSG_RECORD_START;
        this.workderHandler.sendMessage(message);

        // Made on the calling thread, so timer ticks run there and that thread needs a Looper.
        timerHandler = new Handler();
        this.recordingTimeStamp = System.currentTimeMillis() / 1000;
        timerHandler.postDelayed(recordingRunnable, 1000);
    }

    public boolean isRecording() {
        return isRecording;
    }

    public WiFiCameraRecorder(WifiCameraRecorderCallback callback) {
        this.callback = callback;
        this.handlerThread = new HandlerThread("Recorder-Thread");
        // The thread is started before getLooper, which waits until its Looper exists.
        this.handlerThread.start();

        workderHandler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_RECORD_START) {
                    try {
                        String videoname = "REC_" + System.currentTimeMillis() + ".mp4";
                        recordVideoFileName = FileUtils.getAppAlbumPath() + File.separator + videoname;
                        File f = new File(recordVideoFileName);
                        // Each encoded frame takes 1/24 s of playback, however fast frames
                        // actually arrive.
                        encoder = AndroidSequenceEncoder.createSequenceEncoder(f, 24);

                    } catch (Exception e) {
                        Log.e(TAG, "[startRecorder]->e=" + e);
                        // Nothing records, so the state clears and the caller hears of it.
                        isRecording = false;
                        if (callback != null) {
                            callback.onRecordedError(e);
                        }
                    }
                } else if (msg.what == MSG_RECORD_BITMAP) {
                    try {
                        final Bitmap bitmap = (Bitmap) msg.obj;
                        if (encoder != null && bitmap != null) {

                            encoder.encodeImage(compressQuality(bitmap));
                        }
                    } catch (Exception e) {
                        // A failed frame is only logged, and the next frame is tried as usual.
                        Log.e(TAG, "[outputRecording]->e=" + e);
                    }
                } else if (msg.what == MSG_RECORD_STOP) {
                    try {
                        if (encoder != null) {
                            Log.d("test", "录制完成....");
                            // isRecording clears after finish, or in the catch when it fails;
                            // the callbacks run on the recorder thread.
                            encoder.finish();
                            isRecording = false;
                            if (callback != null) {
                                callback.onRecordedVideo(recordVideoFileName);
                            }
                            FileUtils.saveVideoToMedia(new File(recordVideoFileName));
                        }
                        // Cleared here and, when finish throws, in the catch, so later frames are dropped.
                        encoder = null;
                    } catch (Exception e) {
                        Log.e(TAG, "[stopRecorder]->e=" + e);
                        encoder = null;
                        isRecording = false;
                        if (callback != null) {
                            callback.onRecordedError(e);
                        }
                    }
                }
                // Returning true marks every message as handled, including unknown ones.
                return true;
            }
        });
    }

    /**
     * 录制时压缩质量
     */
    private Bitmap compressQuality(Bitmap bitmap) {
        // Scales both sides to 60 percent with filtering, so a 480x480 frame becomes 288x288.
        Matrix matrix = new Matrix();
        matrix.setScale((float) 0.6, (float) 0.6);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
