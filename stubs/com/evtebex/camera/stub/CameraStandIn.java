// Camera stand-in: stands in for the Beacenov Wi-Fi camera, a device that can't be had here. It plays
// the camera's side of com.evtebex.camera.BKCameraClient over UDP, bound on a loopback address only:
// - video port 6080: the start command (23 36 ..) streams JPEG frames it draws itself (a solid frame
//   with a counter) to the sender, about 20 a second, split into packets of the layout
//   BKCameraClient.receivePacket reads; the stop command (23 37 ..) ends the stream.
// - battery port 6090: the battery command (66 21 ..) gets a checksummed level and charging flag,
//   the version command (27 38 ..) the JSON {"version":...}, the OTA command (17 38 ..) a percent.
// It binds 127.0.0.2 by default, not 127.0.0.1: the app sends the OTA command from its own port
// 6090 on 127.0.0.1, and the reply must not come back to the stand-in itself.
// The app is pointed at it with BKCameraClient.getInstance().setCameraIP("127.0.0.2").
// Run alone: java -cp <build>/classes com.evtebex.camera.stub.CameraStandIn [address] [battery] [charging]
package com.evtebex.camera.stub;

import com.evtebex.camera.BKCameraClient;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class CameraStandIn implements Closeable {

    public static final String DEFAULT_ADDRESS = "127.0.0.2";
    public static final int PAYLOAD_SIZE = 1400;

    /** Segments a..g of the digits 0-9 (bit 0 = a, the top bar). */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    public volatile int battery;
    public volatile boolean charging;
    public volatile String version = "V1.0.0";
    public volatile int otaPercent = 0;
    public volatile int angle = 0;

    private final DatagramSocket videoSocket;
    private final DatagramSocket batterySocket;
    private volatile SocketAddress viewer;
    private volatile boolean open = true;

    public CameraStandIn(String address, int battery, boolean charging) throws IOException {
        InetAddress bindAddress = InetAddress.getByName(address);
        if (!bindAddress.isLoopbackAddress()) {
            throw new IllegalArgumentException("the camera stand-in binds loopback only: " + address);
        }
        this.battery = battery;
        this.charging = charging;
        videoSocket = bind(bindAddress, BKCameraClient.CAMERA_VEDIO_PORT);
        try {
            batterySocket = bind(bindAddress, BKCameraClient.CAMERA_BATTERY_PORT);
        } catch (IOException e) {
            videoSocket.close();
            throw e;
        }
        start(this::receiveVideoCommands, "stand-in-video-cmd");
        start(this::stream, "stand-in-video");
        start(this::receiveBatteryCommands, "stand-in-battery");
    }

    private static DatagramSocket bind(InetAddress address, int port) throws IOException {
        DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(address, port));
        return socket;
    }

    private static void start(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void close() {
        open = false;
        viewer = null;
        videoSocket.close();
        batterySocket.close();
    }

    private void receiveVideoCommands() {
        byte[] buffer = new byte[64];
        while (open) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                videoSocket.receive(packet);
            } catch (IOException e) {
                return;
            }
            if (packet.getLength() >= 2 && buffer[0] == 0x23 && buffer[1] == 0x36) {
                viewer = packet.getSocketAddress();
            } else if (packet.getLength() >= 2 && buffer[0] == 0x23 && buffer[1] == 0x37) {
                viewer = null;
            }
        }
    }

    private void stream() {
        int counter = 0;
        SocketAddress streamingTo = null;
        while (open) {
            SocketAddress target = viewer;
            if (target != streamingTo) {
                // A new start command begins again at frame 0
                counter = 0;
                streamingTo = target;
            }
            try {
                if (target != null) {
                    for (byte[] data : packets(frame(counter), counter, angle)) {
                        videoSocket.send(new DatagramPacket(data, data.length, target));
                    }
                    counter++;
                }
                Thread.sleep(50);
            } catch (IOException | InterruptedException e) {
                if (!open) {
                    return;
                }
            }
        }
    }

    private void receiveBatteryCommands() {
        byte[] buffer = new byte[512];
        while (open) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                batterySocket.receive(packet);
                byte[] reply = null;
                if (packet.getLength() >= 2 && buffer[0] == 0x66 && buffer[1] == 0x21) {
                    reply = new byte[]{0x66, 0x22, (byte) ((charging ? 0x80 : 0) | (battery & 0x7F)), 0, 0, 0, 0, (byte) 0x99};
                    reply[6] = checksum(reply, 6);
                } else if (packet.getLength() >= 2 && buffer[0] == 0x27 && buffer[1] == 0x38) {
                    byte[] json = ("{\"version\":\"" + version + "\"}").getBytes(StandardCharsets.UTF_8);
                    reply = new byte[json.length + 5];
                    reply[0] = (byte) 0xA7;
                    reply[1] = 0x39;
                    reply[2] = (byte) json.length;
                    System.arraycopy(json, 0, reply, 3, json.length);
                    reply[json.length + 3] = checksum(reply, json.length + 3);
                    reply[json.length + 4] = (byte) 0x99;
                } else if (packet.getLength() >= 2 && buffer[0] == 0x17 && buffer[1] == 0x38) {
                    reply = new byte[]{(byte) 0x97, 0x39, 0x01, (byte) (otaPercent & 0x7F), 0, (byte) 0x99};
                    reply[4] = checksum(reply, 4);
                }
                if (reply != null) {
                    batterySocket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                if (!open) {
                    return;
                }
            }
        }
    }

    /** The camera's checksum: the low byte of the sum of bytes 1 to length-1. */
    public static byte checksum(byte[] data, int length) {
        int count = 0;
        for (int i = 1; i < length; i++) {
            count += data[i];
        }
        return (byte) (count & 0xFF);
    }

    /**
     * Splits a JPEG into video packets: an 8-byte header (frame id, last-packet flag, packet count,
     * packet index, the angle as two little-endian bytes, two zero bytes), then the JPEG followed by a
     * 5-byte trailer: a zero byte and the JPEG's length as four little-endian bytes.
     */
    public static List<byte[]> packets(byte[] jpeg, int frameId, int angle) {
        byte[] body = new byte[jpeg.length + 5];
        System.arraycopy(jpeg, 0, body, 0, jpeg.length);
        for (int i = 0; i < 4; i++) {
            body[jpeg.length + 1 + i] = (byte) (jpeg.length >> (8 * i));
        }
        int count = (body.length + PAYLOAD_SIZE - 1) / PAYLOAD_SIZE;
        List<byte[]> packets = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            int from = index * PAYLOAD_SIZE;
            int size = Math.min(PAYLOAD_SIZE, body.length - from);
            byte[] data = new byte[size + 8];
            data[0] = (byte) frameId;
            data[1] = (byte) (index == count - 1 ? 1 : 0);
            data[2] = (byte) count;
            data[3] = (byte) index;
            data[4] = (byte) angle;
            data[5] = (byte) (angle >> 8);
            System.arraycopy(body, from, data, 8, size);
            packets.add(data);
        }
        return packets;
    }

    /** A 320x240 JPEG: a solid frame with the counter drawn in white seven-segment digits. */
    public static byte[] frame(int counter) throws IOException {
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x1E5A78));
        g.fillRect(0, 0, 320, 240);
        g.setColor(Color.WHITE);
        String digits = String.valueOf(counter);
        int x = (320 - digits.length() * 40) / 2;
        for (char c : digits.toCharArray()) {
            int s = SEGMENTS[c - '0'];
            int[][] bars = {{4, 0, 24, 4}, {28, 4, 4, 28}, {28, 36, 4, 28}, {4, 64, 24, 4},
                    {0, 36, 4, 28}, {0, 4, 4, 28}, {4, 32, 24, 4}};
            for (int i = 0; i < 7; i++) {
                if ((s & (1 << i)) != 0) {
                    g.fillRect(x + bars[i][0], 86 + bars[i][1], bars[i][2], bars[i][3]);
                }
            }
            x += 40;
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        String address = args.length > 0 ? args[0] : DEFAULT_ADDRESS;
        int battery = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        boolean charging = args.length > 2 && Boolean.parseBoolean(args[2]);
        CameraStandIn standIn = new CameraStandIn(address, battery, charging);
        Runtime.getRuntime().addShutdownHook(new Thread(standIn::close));
        System.out.println("Camera stand-in on " + address + ": video port " + BKCameraClient.CAMERA_VEDIO_PORT
                + ", battery port " + BKCameraClient.CAMERA_BATTERY_PORT + ", battery " + battery
                + "%, charging " + charging + ". Ctrl-C stops it.");
        Thread.currentThread().join();
    }
}
