package com.belrivo.beacenov.camera;

import android.os.Looper;
import static org.robolectric.Shadows.shadowOf;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScratchCamTest {
    @Test
    public void clock() throws Exception {
        java.lang.reflect.Field f = com.belrivo.beacenov.util.media.WiFiCameraFps.class.getDeclaredField("fpsTimeStamp"); f.setAccessible(true);
        Object f1 = new com.belrivo.beacenov.util.media.WiFiCameraFps();
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        Object f2 = new com.belrivo.beacenov.util.media.WiFiCameraFps();
        System.out.println("APPCLOCK " + f.get(f1) + " " + f.get(f2));
        long a = System.currentTimeMillis();
        long b = com.belrivo.framework.utils.StringUtils.class.hashCode();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        long c = System.currentTimeMillis();
        Thread.sleep(200);
        long d = System.currentTimeMillis();
        final long[] bg = new long[1];
        Thread t = new Thread(() -> bg[0] = System.currentTimeMillis()); t.start(); t.join();
        System.out.println("CLOCK " + a + " " + c + " " + d + " bg=" + bg[0] + " sysclock=" + android.os.SystemClock.uptimeMillis());
    }
}
