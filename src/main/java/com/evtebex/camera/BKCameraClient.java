/*
 * Streams JPEG frames and optional audio from a camera over UDP, and runs single request/reply
 * exchanges for battery level, firmware upgrade and version. startConnect or beginStream opens the
 * video socket (and the audio socket if enabled) and starts worker threads. The video thread sends
 * the start command, then passes each datagram to receivePacket, which rebuilds a JPEG from
 * numbered fragments, validates it and hands a decoded Bitmap plus a signed angle value to the
 * CameraCallback. The volatile running flag is shared by those threads; disConnect clears it
 * before stopThreads waits for them and closes the sockets. The start, stop, battery, OTA and
 * version commands carry a checksum produced by checksum.
 */
package com.evtebex.camera;

import lib.core.verify.VerifyClient;
import lib.core.util.HexFormatter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.evtebex.camera.callback.BatteryCallback;
import com.evtebex.camera.callback.CameraCallback;
import com.evtebex.camera.callback.OTACallback;
import com.evtebex.camera.callback.VersionCallback;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Arrays;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class BKCameraClient {

    /**
     * Fixed default ports used by getInstance; the OTA, version and verify exchanges always use
     * CAMERA_BATTERY_PORT rather than the batteryPort field.
     */
    public static final int CAMERA_BATTERY_PORT = 6090;
    public static final int CAMERA_VEDIO_PORT = 6080;
    public static final int CAMERA_AUDIO_PORT = 7070;
    public static BKCameraClient instance;
    /**
     * Eight-byte command frames whose byte 6 is overwritten with checksum(cmd, 6) by beginStream,
     * disConnect and startGetBattery before sending. These shared arrays are changed in place, and
     * the stored byte need not match: CMD_STOP holds 0x00 there but is sent with 0x37, the sum of
     * bytes 1-5.
     */
    public static final byte[] CMD_START = new byte[]{0x23, 0x36, 0x00, 0x00, 0x00, 0x00, 0x36, (byte) 0x99};
    public static final byte[] CMD_STOP = new byte[]{0x23, 0x37, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0x99};
    public static final byte[] CMD_BATTERY = new byte[]{0x66, 0x21, 0x01, 0x00, 0x00, 0x00, 0x22, (byte) 0x99};
    /**
     * Sent unchanged, with no checksum, to audioPort by sendStopCommand when audio is on.
     */
    public static final byte[] CMD_STOP_AUDIO = new byte[]{0x30, 0x67};


    public String cameraIp;
    public int videoPort;
    public int audioPort;
    public int batteryPort;
    /**
     * Set once openSockets succeeds; sendStartCommand uses it to decide whether to set running.
     */
    public boolean socketsOpen = false;
    /**
     * Loop condition of the video and audio threads; it is volatile so a false written by
     * disConnect on another thread is seen by those loops.
     */
    public volatile boolean running = false;


    /**
     * Reassembly buffer for one frame, capped at 102400 bytes; jpegLength is the count of valid
     * bytes, and decodeJpeg reads exactly that prefix.
     */
    public volatile byte[] jpegBuffer = new byte[100 * 1024];
    public int jpegLength;

    public CameraCallback cameraCallback;

    /**
     * Command sent by sendStartCommand at stream start and by sendStopCommand on disconnect;
     * beginStream and disConnect install the caller's array here first.
     */
    public byte[] currentCmd = null;
    /**
     * Initial value of currentCmd only; beginStream replaces it before any start command is sent.
     */
    public byte[] defaultCmd = new byte[]{0x20, 0x36};
    /**
     * Sent unchanged to audioPort by sendStartCommand when audio is on.
     */
    public byte[] audioInitCmd = new byte[]{0x30, 0x66};

    /**
     * Reused for every audio datagram, so the audio loop copies each payload out before handing it
     * to the callback.
     */
    public byte[] audioBuffer = new byte[1472];


    /**
     * Cleared by sendStartCommand and set by the first frame that passes the length trailer check,
     * so connectSuccess fires once per stream start.
     */
    public boolean connected = false;
    public boolean debug = false;


    public DatagramPacket videoPacket = null;
    public InetAddress cameraAddress = null;
    public DatagramSocket videoSocket = null;
    public DatagramSocket audioSocket = null;
    public Thread videoThread = null;
    public Thread audioThread = null;
    /**
     * While true, startConnect skips VerifyClient and streams at once; verification runs only
     * after this is set to false, and a successful verify sets it back to true.
     */
    public boolean verified=true;

    /**
     * The battery port is not set here: getInstance sets it, and a client built directly keeps 0
     * until setBatteryPort is called.
     */
    public BKCameraClient(String ip, int videoPort, int audioPort) {
        Log.d("BKCameraClient", "============BKCameraClient V2.0.3 init=============");
        this.videoPort = videoPort;
        this.audioPort = audioPort;
        this.cameraIp = ip;
        currentCmd = defaultCmd;
    }

    public boolean audioEnabled = false;

    /**
     * Lazily builds the shared client with the default camera address, CAMERA_VEDIO_PORT and
     * CAMERA_AUDIO_PORT, with audio and debug off. Later calls return that same object, including
     * any changes made through the setters.
     */
    public static BKCameraClient getInstance() {
        if (instance == null) {
            instance = new BKCameraClient("192.168.1.101", CAMERA_VEDIO_PORT, CAMERA_AUDIO_PORT);
            instance.setAudio(false);
            instance.setDebug(false);
            instance.setBatteryPort(CAMERA_BATTERY_PORT);
        }
        return instance;
    }

    public void setBatteryPort(int batteryPort) {
        this.batteryPort = batteryPort;
    }

    public void setCameraIP(String cameraIp) {
        this.cameraIp = cameraIp;
    }

    public void setCameraAudioPort(int audioPort) {
        this.audioPort = audioPort;
    }

    public void setCameraVedioPort(int videoPort) {
        this.videoPort = videoPort;
    }


    public String getCameraIP() {
        return cameraIp;
    }

    public int getCameraVedioPort() {
        return videoPort;
    }

    public int getCameraAudioPort() {
        return audioPort;
    }


    public void setAudio(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public VerifyClient verifyClient = null;

    /**
     * Returns at once while an audio thread exists, since that thread only exists during a stream
     * started with audio. Otherwise it stores the callback and either calls beginStream directly
     * or first verifies against CAMERA_BATTERY_PORT. A failed verify is reported as
     * ErrorCode.Vertify through onError. Exceptions are only printed.
     */
    public void startConnect(byte[] cmd, CameraCallback callback) {
        try {
            Log.d("BKCameraClient", "start :" + audioThread + ",isVertify:"+verified);
            if (audioThread != null) {
                Log.e("BKCameraClient", "audioThread thread  is already running!");
                return;
            }
            this.cameraCallback = callback;
            if (!verified) {
                if (verifyClient == null) {
                    verifyClient = new VerifyClient();
                }
                verifyClient.verify(cameraIp, CAMERA_BATTERY_PORT, new VerifyClient.VerifyCallback() {
                    @Override
                    public void onVerify(boolean success) {
                            if (success) {
                                verified = true;
                                beginStream(cmd);
                            } else {
                                if (callback != null) {
                                    callback.onError(ErrorCode.Vertify, new Exception("校验失败"));
                                }
                            }
                    }
                });
            } else {
                beginStream(cmd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * cmd needs at least 7 bytes; byte 6 is rewritten with its checksum even when the call returns
     * false. False means only that a stream was already running. If openSockets fails, no thread
     * starts, the error goes to onError and true is still returned. Otherwise running is set
     * before the threads start so their loops do not exit at once.
     */
    public final boolean beginStream(byte[] cmd) {

        cmd[6] = checksum(cmd, 6);
        frameCount = 0;
        if (running) {
            return false;
        }
        // Clears the carried-over length so the first packet of the new stream is written at
        // buffer offset 0.
        prevJpegLength = 0;
        currentCmd = cmd;
        if (openSockets()) {
            running = true;
            videoThread = new Thread(videoRunnable);
            videoThread.start();
            if (audioEnabled) {
                audioThread = new Thread(audioRunnable);
                audioThread.start();
            }
        }
        return true;
    }

    /**
     * Sums data[1] through data[cmd_len - 1], never including byte 0, and keeps the low 8 bits.
     * Signed byte addition gives the same low byte as unsigned: 0x80 + 0x80 sums to -256, and -256
     * & 0xFF is 0. For CMD_BATTERY with cmd_len 6, 0x21 + 0x01 gives 0x22.
     */
    public final byte checksum(byte[] data, int cmd_len) {
        int count = 0;
        for (int i = 1; i < cmd_len; i++) {
            data[i] = data[i];
            if (i > 0) {
                count += data[i];
            }
        }
        return (byte) (count & 0xFF);
    }

    /**
     * Rewrites the checksum of cmd before testing running, so the caller's array changes even when
     * nothing is connected. The stop frame goes out asynchronously. Then running and
     * batteryRunning are cleared so the stream loops and any battery query leave their loops, and
     * stopThreads waits for the stream threads.
     */
    public void disConnect(byte[] cmd) {
        if (debug) {
            Log.d("BKCameraClient", "disConnect isRunning:" + running);
        }
        cmd[6] = checksum(cmd, 6);
        if (!running) {
            return;
        }
        try {
            // sendStopCommand reads currentCmd from its own thread, so the stop frame must be
            // installed here before that thread starts.
            currentCmd = cmd;
            sendStopCommand();
            running = false;
            batteryRunning = false;
            //关闭Socket
            stopThreads();
            if (debug) {
                Log.d("BKCameraClient", "disConnect close:" + running);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends from its own unbound socket on a short-lived thread, so the stop frame does not depend
     * on the stream sockets that stopThreads closes right after. The targets are videoPort and,
     * with audio on, audioPort.
     */
    public final void sendStopCommand() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InetAddress address = InetAddress.getByName(cameraIp);
                    DatagramSocket socket = new DatagramSocket();
                    DatagramPacket stopPacket = new DatagramPacket(currentCmd, currentCmd.length, address, videoPort);
                    socket.send(stopPacket);
                    if (audioEnabled) {
                        DatagramPacket stopAudioPacket = new DatagramPacket(CMD_STOP_AUDIO, CMD_STOP_AUDIO.length, address, audioPort);
                        socket.send(stopAudioPacket);
                    }
                    socket.disconnect();
                    socket.close();
                    if (debug) {
                        Log.d("BKCameraClient", "send cmd stop finish");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Spins until each thread reports TERMINATED. This ends only because running is already false:
     * each loop exits after its current receive returns or hits the 500 ms timeout. Sockets are
     * closed after both threads are gone. The socket fields keep their closed objects until
     * openSockets replaces them on the next start.
     */
    public final void stopThreads() {
        try {

            if (audioThread != null) {
                audioThread.interrupt();
                while (true) {
                    if (audioThread.getState() == Thread.State.TERMINATED) {
                        break;
                    }
                }
                audioThread = null;
                Log.d("BKCameraClient", "audioThread stop");
            }
            if (videoThread != null) {
                videoThread.interrupt();
                while (true) {
                    if (videoThread.getState() == Thread.State.TERMINATED) {
                        break;
                    }
                }
                videoThread = null;
                Log.d("BKCameraClient", "vedioThread stop");
            }
            if (videoSocket != null) {
                videoSocket.close();
            }
            if (audioSocket != null) {
                audioSocket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean isRunning() {
        return running;
    }

    /**
     * Runs on videoThread. It sends the start command once, then receives one datagram at a time
     * into a fresh 1472-byte buffer and passes the used length to receivePacket. The 500 ms socket
     * timeout throws an IOException, which is absorbed with a 50 ms pause; this lets the loop
     * re-check running regularly.
     */
    public Runnable videoRunnable = new Runnable() {
        @Override
        public void run() {
            sendStartCommand();
            while (running) {
                try {
                    videoPacket = new DatagramPacket(new byte[1472], 1472);
                    if (videoPacket != null) {
                        videoSocket.receive(videoPacket);
                        receivePacket(videoPacket.getData(), videoPacket.getLength());
                    }
                } catch (IOException e) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException ex) {
                    }
                }
            }
            if (debug) {
                Log.d("BKCameraClient", "vedio thread exit");
            }
        }
    };

    /**
     * Serialises receivePacket so calls from the video thread and from feedPacket never interleave
     * on the shared reassembly state.
     */
    public Lock lock = new ReentrantLock();

    /**
     * jpegLength as it stood after the previous packet; receivePacket restores jpegLength from it
     * on entry and saves it on the normal exit path.
     */
    public int prevJpegLength = 0;
   public int payloadLength = 0;
    public int frameCount = 0;

    /**
     * Each packet has an 8-byte header: byte 0 frame id, byte 1 last-packet flag (1 on the final
     * fragment), byte 2 the frame's fragment count, byte 3 this fragment's index, and bytes 4-5 an
     * angle. Bytes 8 onward are appended to jpegBuffer. A frame is delivered only when its final
     * fragment arrives, the appended count equals byte 2, the JPEG markers and length trailer
     * check out, and the fragments arrived in index order.
     */
    public final void receivePacket(byte[] data, int packetSize) {
        lock.lock();
        try {
            byte frame_id = data[0];
            byte last_pkt = data[1];
            byte pkt_cnt = data[2];
            CameraCallback callback;

            jpegLength = prevJpegLength;
            payloadLength = packetSize - 8;

            if (debug) {
                Log.d("BKCameraClient", HexFormatter.toHex(data, 72));
            }
            // Only packets with the expected frame id are appended. Any other id drops the partial
            // frame (else branch) and adopts the new id, but that packet's own payload is not
            // stored; later packets with the same id are appended.
            if (frameId == frame_id) {
                // A packet shorter than the 8-byte header gives a negative payload, and one that
                // would overflow the 102400-byte buffer is also rejected. Both reset all state,
                // including frameId, to 0.
                if (payloadLength < 0 || jpegLength + payloadLength > jpegBuffer.length) {
                    jpegLength = 0;
                    packetIndex = 0;
                    frameId = 0;
                    indexCount = 0;
                    prevJpegLength = 0;
                    return;
                }
                System.arraycopy(data, 8, jpegBuffer, jpegLength, payloadLength);
                jpegLength += payloadLength;
                packetIndex++;
                // indexTable holds 256 entries; a frame with more fragments restarts at the
                // current id instead of writing past the table.
                if (indexTable.length < (indexCount + 1)) {
                    jpegLength = 0;
                    frameId = frame_id;
                    packetIndex = 0;
                    indexCount = 0;
                    Log.e("BKCameraClient", "图片错误 ,pkt_index:" + indexCount);
                    return;
                }
                // Records the fragment index from byte 3 in arrival order, for the ordering check
                // on the final packet.
                indexTable[indexCount++] = data[3];
                if (last_pkt == 1) { // last packet
                    indexCount = 0;
                    // A count mismatch means fragments were lost. lostBitmap receives the expected
                    // count, the received count and the bytes gathered.
                    if (packetIndex == pkt_cnt) {
                        // Expects the JPEG start marker FF D8 at offset 0 and the end marker FF D9
                        // seven and six bytes before the end, leaving one further byte and a
                        // 4-byte length after the image.
                        if (jpegLength >= 8 && jpegBuffer[0] == (byte) 0xFF && jpegBuffer[1] == (byte) 0xD8 && jpegBuffer[jpegLength - 7] == (byte) 0xFF && jpegBuffer[jpegLength - 6] == (byte) 0xD9) {
                            if (debug) {
                                Log.d("BKCameraClient", HexFormatter.toHex(jpegBuffer, jpegLength - 8, jpegLength));
                            }
                            // Little-endian 32-bit length read from the last four bytes; it must
                            // equal the byte count up to and including FF D9. For example, with
                            // jpegLength 1000, FF D9 sits at 993-994 and the trailer must read
                            // 995, which is 1000 - 5.
                            int p_len = (jpegBuffer[jpegLength - 4] & 0xff);
                            p_len |= (jpegBuffer[jpegLength - 3] & 0xff) << 8;
                            p_len |= (jpegBuffer[jpegLength - 2] & 0xff) << 16;
                            p_len |= (jpegBuffer[jpegLength - 1] & 0xff) << 24;
                            if (p_len == jpegLength - 5) {
                                // Bytes 4 (low) and 5 (high) of the final packet form a 16-bit
                                // two's complement value. For example, FE FF gives 0xFFFF; the
                                // sign bit is set, so the result is -((0xFFFF ^ 0xFFFF) + 1) = -1.
                                int angle = (data[5] & 0xff) << 8 | (data[4] & 0xff);
                                if ((data[5] & 0x80) == 0x80) {
                                    angle = -((0xffff ^ angle) + 1);
                                }
                                callback = cameraCallback;
                                if (callback != null) {
                                    if (debug) {
                                        Log.d("BKCameraClient", p_len + "==>收到第" + frameCount + "张图片，jpeg_len:" + jpegLength + ",pkt_cnt:" + pkt_cnt);
                                    }
                                    boolean sucess = true;
                                    // Fragments must have arrived as 0, 1, 2, ... in order;
                                    // otherwise the frame is skipped with only a debug log.
                                    for (int i = 0; i < data[2]; i++) {
                                        if (i != indexTable[i]) {
                                            sucess = false;
                                            break;
                                        }
                                    }
                                    if (!sucess) {
                                        if (debug) {
                                            Log.d("BKCameraClient", "图片索引异常!!!!");
                                        }
                                    } else {
                                        Bitmap bitmap = decodeJpeg();
                                        if (bitmap != null) {
                                            callback.receiveVedio(bitmap, angle, pkt_cnt, packetIndex, jpegLength);
                                        }
                                    }
                                }
                                // Runs once the trailer check passes, whether or not this frame
                                // was decoded and delivered.
                                if (!connected) {
                                    connected = true;
                                    cameraCallback.connectSuccess(true);
                                }
                            } else {
                                jpegLength = 0;
                                packetIndex = 0;
                                frameId = 0;
                                if (debug) {
                                    Log.e("BKCameraClient", "mjpeg 长度校验错误,p_len：" + p_len + ",jpeg_len:" + jpegLength + "==================>>>");
                                }
                            }
                        } else {
                            if (debug) {
                                Log.d("BKCameraClient", "=====FFD8 FFD9 头尾校验错误====");
                                Log.d("BKCameraClient", "header:" + HexFormatter.toHex(jpegBuffer, 8));
                                Log.d("BKCameraClient", "tail:" + HexFormatter.toHex(jpegBuffer, Math.max(0, jpegLength - 8), jpegLength));
                            }
                            jpegLength = 0;
                            packetIndex = 0;
                            frameId = 0;
                        }
                    } else {
                        callback = cameraCallback;
                        if (callback != null) {
                            callback.lostBitmap(pkt_cnt, packetIndex, jpegLength);
                        }
                    }
                    // After any final packet the buffer empties and the expected id advances by
                    // one. Both ids are bytes, so 127 advances to -128, just as a sender byte 0x80
                    // reads as -128.
                    jpegLength = 0;
                    frameId++;
                    packetIndex = 0;
                }
                // Also resets when appends have filled the buffer to its full 102400 bytes.
                if (jpegLength > jpegBuffer.length - 1) {
                    jpegLength = 0;
                    packetIndex = 0;
                    frameId = 0;
                    indexCount = 0;
                }
            } else {
                jpegLength = 0;
                frameId = frame_id;
                packetIndex = 0;
                indexCount = 0;
            }
            // Lets the next packet resume appending at this offset.
            prevJpegLength = jpegLength;
        } finally {
            lock.unlock();
        }
    }

    // Reassembly state of the frame being received
    public byte frameId = 0;
    /**
     * Counts fragments appended to the current frame; it is compared with header byte 2 when the
     * final packet arrives.
     */
    public byte packetIndex = 0;
    public byte[] indexTable = new byte[256];
    /**
     * Next free slot in indexTable; cleared on every final packet and on every reset.
     */
    public int indexCount = 0;

    /**
     * Entry point for packets received elsewhere; it goes through the same lock and state as the
     * video thread, so packets from either source feed one reassembly.
     */
    public final void feedPacket(byte[] packet, int packetSize) {
        receivePacket(packet, packetSize);
    }

    /**
     * Sockets are created unbound so SO_REUSEADDR can be enabled before bind, as DatagramSocket
     * requires. The local ports are the same numbers as the camera ports, and the 500 ms timeout
     * bounds each receive in the worker loops. On failure the video socket is closed, the error
     * goes to onError as ErrorCode.InitSocket, and false is returned.
     */
    public final boolean openSockets() {
        boolean openStatus = false;
        try {
            cameraAddress = InetAddress.getByName(cameraIp);
            videoSocket = new DatagramSocket(null);
            videoSocket.setReuseAddress(true);
            videoSocket.bind(new InetSocketAddress(videoPort));
            videoSocket.setSoTimeout(500);
            if (audioEnabled) {
                audioSocket = new DatagramSocket(null);
                audioSocket.setReuseAddress(true);
                audioSocket.bind(new InetSocketAddress(audioPort));
                audioSocket.setSoTimeout(500);
            }
            openStatus = true;
            socketsOpen = true;
        } catch (Exception e) {
            e.printStackTrace();
            if (videoSocket != null) {
                videoSocket.close();
            }
            if (cameraCallback != null) {
                cameraCallback.onError(ErrorCode.InitSocket, e);
            }
        }
        return openStatus;
    }

    /**
     * Called first on the video thread. It clears connected so the next good frame reports
     * connectSuccess. It sends currentCmd to the camera's video port from the socket bound to
     * videoPort, and with audio on sends audioInitCmd from the audio socket. Send errors are only
     * logged.
     */
    public final boolean sendStartCommand() {
        connected = false;
        if (debug)
            Log.e("BKCameraClient", "in run");
        if (socketsOpen) {
            running = true;
        }
        if (cameraAddress == null) {
            if (debug) {
                Log.e("BKCameraClient", "mReceiverAddress is null");
            }
        } else {
            if (debug) {
                Log.e("BKCameraClient", cameraAddress.toString());
            }
        }
        DatagramPacket startPacket = new DatagramPacket(currentCmd, currentCmd.length, cameraAddress, videoPort);
        try {
            videoSocket.setSoTimeout(500);
            videoSocket.send(startPacket);
        } catch (IOException e) {
            if (debug) {
                Log.e("BKCameraClient", "error for catch data " + e.getMessage());
            }
            e.printStackTrace();
        }
        if (audioEnabled) {
            DatagramPacket audioPacket = new DatagramPacket(audioInitCmd, audioInitCmd.length, cameraAddress, audioPort);
            try {
                audioSocket.setSoTimeout(500);
                audioSocket.send(audioPacket);
            } catch (IOException e) {
                if (debug) {
                    Log.e("BKCameraClient", "error for catch data " + e.getMessage());
                }
            }
        }
        // If the stream was stopped before this point, the sockets are closed here and the receive
        // loop never runs.
        if (!running) {
            if (videoSocket != null) {
                videoSocket.close();
            }
            if (audioEnabled) {
                if (audioSocket != null) {
                    audioSocket.close();
                }
            }
        }
        return true;
    }

    /**
     * Runs on audioThread, which exists only when audio was enabled at start. Each payload is
     * copied to a new array of exactly its length because audioBuffer is reused. Timeouts are
     * absorbed with a 50 ms pause, as in the video loop.
     */
    public Runnable audioRunnable = new Runnable() {
        @Override
        public void run() {
            if (debug) {
                Log.d("BKCameraClient", "start isRunning Auido");
            }
            while (running) {
                DatagramPacket audioPacket = new DatagramPacket(audioBuffer, audioBuffer.length);
                try {
                    audioSocket.receive(audioPacket);
                    if (cameraCallback != null) {
                        cameraCallback.receiveAudio(Arrays.copyOf(audioPacket.getData(), audioPacket.getLength()));
                    }
                } catch (IOException e) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException ex) {
                    }
                }
            }
            if (debug) {
                Log.d("BKCameraClient", "audioRunnable thread exit");
            }
        }
    };

    /**
     * Cleared by disConnect and by the battery thread when it finishes; startGetBattery reads it
     * to cancel a query already in progress.
     */
    public volatile boolean batteryRunning = false;
    public BatteryCallback batteryCallback;
    public byte[] batteryCmd;
    public Thread batteryThread;
    public DatagramSocket batterySocket;

    /**
     * Cancels a running query by clearing the flag and interrupting its thread. It then replaces
     * batterySocket with a new one bound to batteryPort, with a 5 s timeout. cmd needs at least 7
     * bytes, and byte 6 gets its checksum. Returns false if binding fails.
     */
    public boolean startGetBattery(byte[] cmd, BatteryCallback batteryCallback) {
        if (batteryRunning) {
            batteryRunning = false;
            batteryThread.interrupt();
            batteryThread=null;
        }
        this.batteryCmd = cmd;
        this.batteryCallback = batteryCallback;
        batteryRunning = true;
        cmd[6] = checksum(cmd, 6);
        try {
            if (batterySocket != null) {
                batterySocket.close();
            }
            batterySocket = new DatagramSocket(null);
            batterySocket.setReuseAddress(true);
            batterySocket.bind(new InetSocketAddress(batteryPort));
            batterySocket.setSoTimeout(5000);
        } catch (SocketException e) {
            e.printStackTrace();
            return false;
        }
        batteryThread = new Thread(batteryRunnable);
        batteryThread.start();
        return true;
    }

    /**
     * Sends batteryCmd from a fresh ephemeral socket and reads the reply on that same socket,
     * using 500 ms receive timeouts under an overall 5 s deadline. The loop ends on the first
     * report, a TimeOut, CRC or DataFormat error, or batteryRunning being cleared elsewhere.
     */
    public Runnable batteryRunnable = new Runnable() {
        @Override
        public void run() {
            DatagramSocket socket = null;
            try {
                InetAddress address = InetAddress.getByName(cameraIp);
                socket = new DatagramSocket();
                socket.setSoTimeout(500);
                DatagramPacket start = new DatagramPacket(batteryCmd, batteryCmd.length, address, batteryPort);
                socket.send(start);
            } catch (Exception e) {
                // If socket creation failed, socket is null and close throws; the inner handler
                // still clears batteryRunning.
                try {
                    batteryRunning = false;
                    socket.close();
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    batteryRunning = false;
                    return;
                }
            }
            try {
                DatagramPacket packet;
                final byte[] buffer = new byte[32];
                long startReceive = System.currentTimeMillis();
                while (batteryRunning) {
                    packet = new DatagramPacket(buffer, buffer.length);
                    try {
                        // The 5 s deadline counts from before the first receive, not from each
                        // packet.
                        if (System.currentTimeMillis() - startReceive > 5000) {
                            if (batteryCallback == null) {
                                break;
                            }
                            batteryCallback.onError(ErrorCode.TimeOut, null);
                            break;
                        }
                        socket.receive(packet);
                        byte msg[] = packet.getData();
                        // A valid reply is exactly 8 bytes, starting 0x66 0x22 and ending 0x99,
                        // with the checksum of bytes 1-5 in byte 6. Other packets are ignored and
                        // the wait continues.
                        if (packet.getLength() == 8 && msg[0] == 0x66 && (msg[1] == 0x22) && msg[7] == (byte) 0x99) {

                            byte checkSum = checksum(msg, 6);

                            if (checkSum == msg[6]) {
                                // Byte 2 packs the charging flag in bit 7 and the percentage in
                                // bits 0-6. For example, 0xC8 means charging at 0x48 = 72 percent,
                                // while 0x7F gives 127 and is rejected as DataFormat.
                                boolean charging = (msg[2] & 0x80) == 0x80;
                                int percent = msg[2] & 0x7F;
                                if (percent > 100 || percent < 0) {
                                    if (batteryCallback == null) {
                                        break;
                                    }
                                    batteryCallback.onError(ErrorCode.DataFormat, null);
                                    break;
                                }
                                if (batteryCallback != null)
                                    batteryCallback.receiveBattery(charging, percent);
                                break;
                            } else {
                                if (batteryCallback == null) {
                                    break;
                                }
                                batteryCallback.onError(ErrorCode.CRC, null);
                                break;
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // Reached on any break, or once batteryRunning was cleared elsewhere; the query
                // socket is closed here.
                batteryRunning = false;
                batteryThread=null;
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
                batteryRunning = false;
            }
        }
    };
    /**
     * Decodes jpegBuffer[0, jpegLength) at full scale. receivePacket calls it while holding lock,
     * so the buffer cannot change mid-decode. BitmapFactory returns null for data it cannot
     * decode, and receivePacket then skips the callback.
     */
    public Bitmap decodeJpeg() {
            byte[] buffer = jpegBuffer;
            int size = jpegLength;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            InputStream inputStream = new ByteArrayInputStream(buffer, 0, size);
            Bitmap bitmap = new SoftReference<>(BitmapFactory.decodeStream(inputStream, null, options)).get();
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

    public DatagramSocket otaSocket;
    public OTACallback otaCallback;
    public byte[] otaCmd = null;
    public boolean otaRunning = false;
    public Thread otaThread;

    /**
     * OTA升级
     *
     * @param url     下载地址
     * @param port    端口
     * @return 是否可以升级
     */
    public boolean startOTA(String url,int port, OTACallback callback) {
        // Only one OTA exchange runs at a time; otaRunning stays true until the OTA thread
        // finishes.
        if (otaRunning) {
            Log.d("BKCameraClient", "正在OTA");
            return false;
        }
        otaRunning = true;
        this.otaCallback = callback;
        String jsonString = "{\"url\":\"" + url + "\",\"port\":" + port + "}";

        if (debug) {
            Log.d("BKCameraClient", "json:" + jsonString);
        }
        byte[] jsonData = jsonString.getBytes();
        int json_len = jsonData.length;
        // The frame is 0x17 0x38, one length byte, the JSON bytes, the checksum, then 0x99: five
        // bytes plus the JSON. For example, url x with port 1 gives {"url":"x","port":1}, which is
        // 20 bytes, so otaCmd is 25 bytes with byte 2 = 20, the checksum at 23 and 0x99 at 24.
        otaCmd = new byte[json_len + 5];
        otaCmd[0] = 0x17;
        otaCmd[1] = 0x38;
        // Only the low 8 bits of the length fit; a 300-byte JSON would be sent with length byte
        // 44.
        otaCmd[2] = (byte) json_len;
        for (int i = 0; i < json_len; i++) {
            otaCmd[i + 3] = jsonData[i];
        }
        // The checksum covers the command byte, the length byte and the whole JSON, that is
        // indexes 1 through json_len + 2.
        otaCmd[json_len + 3] = checksum(otaCmd, json_len + 3);
        otaCmd[json_len + 4] = (byte) 0x99;
        if (debug) {
            Log.d("BKCameraClient", "send cmd:" + HexFormatter.toHex(otaCmd));
        }
        try {
            // Bound to CAMERA_BATTERY_PORT with reuse enabled before bind, like the other sockets.
            // The OTA thread closes and nulls it when done, so each call binds a fresh one.
            if (otaSocket == null) {
                otaSocket = new DatagramSocket(null);
                otaSocket.setReuseAddress(true);
                otaSocket.bind(new InetSocketAddress(CAMERA_BATTERY_PORT));
                otaSocket.setSoTimeout(500);
            }
            otaThread = new Thread(otaRunnable);
            otaThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Sends otaCmd to the camera's CAMERA_BATTERY_PORT, then waits up to 10 s, in 500 ms receive
     * timeouts, for the first reply starting 0x97 0x39. The low 7 bits of its byte 3 go to
     * onPercent and the exchange ends, so each startOTA reports at most one percentage. Other
     * replies are logged and skipped.
     */
    public Runnable otaRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                DatagramPacket otaPacket = new DatagramPacket(otaCmd, otaCmd.length, InetAddress.getByName(cameraIp), CAMERA_BATTERY_PORT);

                otaSocket.send(otaPacket);
                final byte[] buffer = new byte[256];
                long startReceive = System.currentTimeMillis();
                while (otaRunning) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    try {
                        if (System.currentTimeMillis() - startReceive > 10 * 1000) {
                            if (otaCallback != null)
                                otaCallback.onError(ErrorCode.TimeOut, null);
                            break;
                        }
                        otaSocket.receive(packet);
                        byte data[] = packet.getData();
                        Log.d("BKCameraClient", "ota data:" + HexFormatter.toHex(data));
                        if (data[0] == (byte) 0x97 && data[1] == (byte) 0x39) {
                            int percent = data[3] & 0x7f;
                            percent = (0x000000FF & percent);
                            Log.d("BKCameraClient", "percent<<<========>>>:" + percent);
                            if (otaCallback != null) {
                                otaCallback.onPercent(percent);
                            }
                            break;
                        }
                    } catch (Exception e) {
                        Thread.sleep(50);
                    }
                }
                // Clears otaRunning so startOTA accepts a new request, and drops the socket so the
                // next call binds again.
                otaRunning = false;
                otaSocket.close();
                otaSocket = null;
                otaThread.interrupt();
                otaThread = null;
                if (debug) {
                    Log.d("BKCameraClient", "otaRunnable exit");
                }
            } catch (Exception e) {
                // A failure outside the receive loop, such as name resolution or the send, also
                // clears otaRunning and releases the socket, but reports nothing to otaCallback.
                otaRunning = false;
                if (otaSocket != null) {
                    otaSocket.close();
                    otaSocket = null;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    };
    public VersionCallback versionCallback;
    /**
     * While this is true, startGetVersion refuses to start; a successful reply resets it to false.
     */
    public boolean versionBusy = false;

    /**
     * 启动获取版本号
     */
    public boolean startGetVersion(VersionCallback callback) {
        // The callback is stored before the busy check, so a refused call still replaces
        // versionCallback; the request thread uses its own captured callback.
        this.versionCallback = callback;
        if (versionBusy) {
            Log.e("BKCameraClient", "正在获取版本号");
            return false;
        }
        // The request is 0x27 0x38, zeros in bytes 2-5, byte 6 holding the checksum of byte 1
        // alone (0x38), and 0x99 last.
        byte[] cmd = new byte[8];
        cmd[0] = 0x27;
        cmd[1] = 0x38;
        cmd[6] = checksum(cmd, 2);
        cmd[7] = (byte) 0x99;
        try {
            DatagramSocket s = new DatagramSocket(null);
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(CAMERA_BATTERY_PORT));
            s.setSoTimeout(5000);
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Sends the request from an ephemeral socket with a 100 ms receive timeout and gives up
        // after 50 receive attempts. With the 50 ms pause after each timeout, that comes to
        // roughly 7.5 s. Packets that arrive but do not match also use up an attempt.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (debug) {
                    Log.d("BKCameraClient", "get version:" + HexFormatter.toHex(cmd));
                }
                try {
                    InetAddress address = InetAddress.getByName(cameraIp);
                    DatagramSocket socket = new DatagramSocket();
                    socket.setSoTimeout(100);
                    DatagramPacket start = new DatagramPacket(cmd, cmd.length, address, CAMERA_BATTERY_PORT);
                    if (debug) {
                        Log.d("BKCameraClient", "send get version:" + HexFormatter.toHex(cmd));
                    }
                    socket.send(start);
                    DatagramPacket packet;
                    final byte[] buffer = new byte[256];
                    int retry = 0;
                    while (true) {
                        retry++;
                        try {
                            if (retry > 50) {
                                if (debug) {
                                    Log.d("BKCameraClient", "获取版本号超时");
                                }
                                if (callback != null) {
                                    callback.onError(ErrorCode.TimeOut, null);
                                }
                                break;
                            }
                            packet = new DatagramPacket(buffer, buffer.length);
                            socket.receive(packet);
                            byte msg[] = packet.getData();
                            if (debug) {
                                Log.d("BKCameraClient", packet.getLength() + " startGetVersion rv:" + HexFormatter.toHex(msg, packet.getLength()));
                            }
                            // Reply layout: 0xA7 0x39, a length byte n, n bytes of JSON, then a
                            // checksum over bytes 1 through n + 2, found in the second-to-last
                            // byte of the datagram. A checksum mismatch is logged and the wait
                            // continues.
                            if (msg[0] == (byte) 0xA7 && (msg[1] == 0x39)) {
                                int m_size = msg[2] & 0xFF;
                                byte check_sum = checksum(msg, m_size + 3);
                                if (msg[packet.getLength() - 2] == check_sum) {
                                    byte data[] = new byte[m_size];
                                    System.arraycopy(msg, 3, data, 0, m_size);
                                    String devVersion = new String(data);
                                    Log.d("BKCameraClient", "devVersion:" + devVersion);
                                    if (callback != null) {
                                        // The payload must be a JSON object with a string version
                                        // field. A parse error is caught by the loop's handler
                                        // like a timeout, so waiting continues and can end in
                                        // TimeOut.
                                        JSONObject jsonObject = new JSONObject(devVersion);
                                        String version = jsonObject.getString("version");
                                        Log.d("BKCameraClient", "version:" + version);
                                        callback.onGetVersion(version);
                                        versionBusy = false;
                                    }
                                    break;
                                } else {
                                    Log.d("BKCameraClient", "0xA8 crc ==> 校验失败");
                                }
                            }
                        } catch (Exception e) {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    // The socket is closed after success or timeout; an exception outside the loop
                    // skips this and is only printed.
                    socket.close();
                    if (debug) {
                        Log.d("BKCameraClient", "startGetVersion thread exit");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        return true;
    }
}
