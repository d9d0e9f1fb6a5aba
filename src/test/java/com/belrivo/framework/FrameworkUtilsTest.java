/*
 * Runs under Robolectric and checks the framework's utilities through the same calls the app
 * makes. The permission test drives PermissionManager into PermissionActivity through the helper
 * ask, which plays the user's answer back into the activity. The shared listener appends each
 * result to calls, so that list fixes both the outcome and the order of the results. The other
 * tests check fixed input-output pairs: time and size formatting, the preferences store, SortList
 * ordering by a getter name, count formatting and JSON reading, and the scale GalleryLayoutManager
 * gives each child once a RecyclerView is measured and laid out by hand.
 */
package com.belrivo.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.belrivo.framework.utils.EncryptUtil;
import com.belrivo.framework.utils.FormatUtils;
import com.belrivo.framework.utils.JsonUtils;
import com.belrivo.framework.utils.SharedPreferencesUtil;
import com.belrivo.framework.utils.SortList;
import com.belrivo.framework.utils.StringUtils;
import com.belrivo.framework.utils.permission.PermissionActivity;
import com.belrivo.framework.utils.permission.PermissionListener;
import com.belrivo.framework.utils.permission.PermissionManager;
import com.belrivo.framework.widget.recyclerview.decoration.GalleryLayoutManager;
import com.belrivo.framework.widget.recyclerview.impl.ScaleTransformer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The framework's utilities and the rules they rest on: permissions, formats, storage, sorting. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkUtilsTest {

    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test.
     * The permission test compares the whole list, so the entries must arrive in that order.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Each callback records its kind and the permissions in Arrays.toString form, for example
     * "denied[android.permission.CAMERA]".
     */
    private final PermissionListener listener = new PermissionListener() {
        @Override
        public void permissionGranted(String[] permissions) {
            calls.add("granted" + Arrays.toString(permissions));
        }

        @Override
        public void permissionDenied(String[] permissions) {
            calls.add("denied" + Arrays.toString(permissions));
        }
    };

    /** Runs one request through PermissionActivity, with the user answering grant or deny. */
    private PermissionActivity ask(ShadowApplication app, boolean grant, String... perms) {
        Application context = RuntimeEnvironment.getApplication();
        // The permissions are denied in the shadow application beforehand, so the call is expected
        // to start PermissionActivity rather than answer at once.
        PermissionManager.checkAndRequestPermission(context, perms, listener, "Needs camera");
        Intent intent = app.getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        // The request comes from the Application context, not from an activity, and Android starts
        // an activity from such a context only with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // setup() runs create, start and resume, and the activity issues its own permission
        // request during them. The shadow keeps that request, so its code and permissions can be
        // read back.
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(perms, request.requestedPermissions);
        // Granting in the shadow before the result arrives makes the permissions count as held
        // afterwards. This is what lets the last request of the permission test answer without the
        // activity.
        if (grant) {
            app.grantPermissions(perms);
        }
        int[] results = new int[perms.length];
        // There is one result per requested permission, all with the same answer: for CAMERA plus
        // READ_EXTERNAL_STORAGE, two GRANTED entries.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, perms, results);
        assertTrue(activity.isFinishing());
        // Drops the system's permission dialog intent.
        app.clearNextStartedActivities();
        return activity;
    }

    @Test
    public void permissionManagerReportsGrantedAndDenied() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Both permissions start out denied, so the first two requests go through
        // PermissionActivity.
        app.denyPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ask(app, false, Manifest.permission.CAMERA);
        // By the time the denied request completes, the text passed as the fourth argument has
        // been shown as a toast.
        assertEquals("Needs camera", ShadowToast.getTextOfLatestToast());
        ask(app, true, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Held permissions are reported at once, without the activity.
        PermissionManager.checkAndRequestPermission(RuntimeEnvironment.getApplication(),
                new String[]{Manifest.permission.CAMERA}, listener, null);
        // CAMERA was granted by the previous ask, so no activity is started and the listener is
        // called directly.
        assertNull(app.getNextStartedActivity());
        assertEquals(Arrays.asList("denied[android.permission.CAMERA]",
                "granted[android.permission.CAMERA, android.permission.READ_EXTERNAL_STORAGE]",
                "granted[android.permission.CAMERA]"), calls);
    }

    @Test
    public void stringFormats() {
        assertTrue(StringUtils.isEmpty(null) && StringUtils.isEmpty(""));
        // Only null and the empty string count as empty; a single space does not.
        assertEquals(false, StringUtils.isEmpty(" "));
        // Seconds become mm:ss below one hour and hh:mm:ss from 3600 on. For example, 75 is 1 min
        // 15 s, giving "01:15", and 3725 is 3600 + 120 + 5, giving "01:02:05".
        assertEquals("00:00", StringUtils.conversionTime(0));
        assertEquals("01:15", StringUtils.conversionTime(75));
        assertEquals("59:59", StringUtils.conversionTime(3599));
        assertEquals("01:02:05", StringUtils.conversionTime(3725));
        // Sizes under 1024 stay in whole bytes; larger sizes are divided by 1024 for each unit and
        // shown with one decimal. So 1536/1024 gives 1.5KB, and 3500 MiB / 1024 = 3.418 shows as
        // "3.4GB".
        assertEquals("1023B", StringUtils.conversionFileSize(1023));
        assertEquals("1.5KB", StringUtils.conversionFileSize(1536));
        assertEquals("2.0MB", StringUtils.conversionFileSize(2L * 1024 * 1024));
        assertEquals("3.4GB", StringUtils.conversionFileSize(3500L * 1024 * 1024));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtil.md5("abc"));
    }

    @Test
    public void preferencesKeepObjects() {
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();
        HashMap<String, String> params = new HashMap<>();
        params.put("privacy_url", "http://127.0.0.1/p");
        // A HashMap stored with putHexObject comes back as an equal map, and after remove the key
        // reads as null.
        prefs.putHexObject("params", params);
        assertEquals(params, prefs.getHexObject("params"));
        prefs.remove("params");
        assertNull(prefs.getHexObject("params"));
        prefs.putInt("n", 3);
        assertEquals(3, prefs.getInt("n", 0));
        assertEquals(7, prefs.getInt("absent", 7));
    }

    /**
     * Sort is given the getter's name "getDate" as a string, so the order it produces depends on
     * what this method returns.
     */
    public static class Media {
        final String date;

        Media(String date) {
            this.date = date;
        }

        public String getDate() {
            return date;
        }
    }

    @Test
    public void sortListOrdersByGetter() {
        List<Media> list = new ArrayList<>();
        for (String d : new String[]{"1700000200", "1700000100", "1700000300"}) {
            list.add(new Media(d));
        }
        // "desc" with false orders the values as text. These timestamps all have ten digits, so
        // text order matches numeric order and the largest comes first.
        new SortList<Media>().Sort(list, "getDate", "desc", false);
        assertEquals("1700000300", list.get(0).getDate());
        assertEquals("1700000100", list.get(2).getDate());
        List<Media> nums = new ArrayList<>(Arrays.asList(new Media("10"), new Media("9"), new Media("100")));
        // With true the values compare as numbers: 9 < 10 < 100. Text order would have given "10",
        // "100", "9".
        new SortList<Media>().Sort(nums, "getDate", "asc", true);
        assertEquals("9,10,100", nums.get(0).getDate() + "," + nums.get(1).getDate() + "," + nums.get(2).getDate());
    }

    @Test
    public void utilitiesAsTheAppCallsThem() {
        // 12345 is shown in units of ten thousand with one decimal: 1.2345 becomes "1.2万".
        assertEquals("1.2万", FormatUtils.intChange2Str(12345));
        // 1500 words gives "2千字", so 1.5 thousand is rounded to 2 rather than cut down to 1.
        assertEquals("2千字", FormatUtils.formatWordCount(1500));
        // A '<' written by toJsonString reads back unchanged, and input that is not JSON yields
        // the default "d".
        assertEquals("a<b", JsonUtils.getString(JsonUtils.toJsonString(java.util.Collections.singletonMap("k", "a<b")), "k", "d"));
        assertEquals("d", JsonUtils.getString("not json", "k", "d"));

        // A gallery row: the item at the centre keeps full size, the ones beside it shrink.
        RecyclerView rv = new RecyclerView(RuntimeEnvironment.getApplication());
        GalleryLayoutManager lm = new GalleryLayoutManager(rv.getContext(), RecyclerView.HORIZONTAL);
        lm.setItemTransformer(new ScaleTransformer());
        rv.setLayoutManager(lm);
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = new View(parent.getContext());
                // Each item is 100 by 100, so exactly three fit across the 300-pixel row measured
                // below.
                v.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(v) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 5;
            }
        });
        // With no window attached, the RecyclerView is never measured or laid out on its own.
        // These two calls create and place the children that the checks read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 300, 100);
        // Of the three children laid out, the middle one sits at the row's centre and keeps scale
        // 1, and each neighbour is drawn at 0.8.
        assertEquals(0.8f, rv.getChildAt(0).getScaleX(), 0.001f);
        assertEquals(1f, rv.getChildAt(1).getScaleX(), 0.001f);
        assertEquals(0.8f, rv.getChildAt(2).getScaleX(), 0.001f);
    }
}
