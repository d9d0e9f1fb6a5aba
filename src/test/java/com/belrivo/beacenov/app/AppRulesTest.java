/*
 * Holds three separate tests. The first checks how FileUtils.getFileType cuts the extension from a
 * path. The second checks MediaPinnedListAdapter's date groups at their exact boundaries, with the
 * list and section index of each row. The third checks that ActivityUtil sets
 * FLAG_ACTIVITY_NEW_TASK only when starting from a context that is not an Activity.
 */
package com.belrivo.beacenov.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.belrivo.beacenov.Adapter.MediaInfo;
import com.belrivo.beacenov.Adapter.MediaPinnedListAdapter;
import com.belrivo.beacenov.Adapter.PinnedItem;
import com.belrivo.beacenov.PageView.ActivityUtil;
import com.belrivo.beacenov.PageView.WifiConnectActivity;
import com.belrivo.beacenov.util.FileUtils;
import com.galsanex.beacenov.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;

/** Rules the app's screens rest on: file types, album date groups, how screens are started. */
@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {

    @Test
    public void fileTypeIsTheNamesExtensionWithItsDot() {
        // The cases show that the last dot wins (.gz), case is kept (.JPG), a dot in a directory
        // name is ignored, and null gives an empty string.
        assertEquals(".mp4", FileUtils.getFileType("/sdcard/album/REC_1.mp4"));
        assertEquals(".JPG", FileUtils.getFileType("PIC.JPG"));
        assertEquals(".gz", FileUtils.getFileType("/a/b.tar.gz"));
        assertEquals("", FileUtils.getFileType("/dir.v1/noext"));
        assertEquals("", FileUtils.getFileType(null));
    }

    @Test
    public void albumGroupsFilesByDayWeekMonthAndOlder() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Local midnight of the current day, in seconds, since the adapter reads dates as seconds.
        long today = c.getTimeInMillis() / 1000;
        // One day in seconds.
        long day = 24 * 3600;
        Context context = RuntimeEnvironment.getApplication();
        MediaPinnedListAdapter adapter = new MediaPinnedListAdapter(context, R.layout.item_media_list, R.id.item_name);
        // Each bound is inclusive at its newer end: midnight is today, 7 days back still this week.
        adapter.setMediaInfos(Arrays.asList(media("t", today), media("w1", today - 1), media("w2", today - 7 * day),
                media("m1", today - 7 * day - 1), media("m2", today - 30 * day), media("o", today - 30 * day - 1)), true);
        // Each header is followed by the items of its group, newest group first.
        String[] expected = {"Today", "t", "This week", "w1", "w2", "This month", "m1", "m2", "Older", "o"};
        // The index of the group each row belongs to, headers included: 0 for Today through 3 for
        // Older.
        int[] sections = {0, 0, 1, 1, 1, 2, 2, 2, 3, 3};
        assertEquals(expected.length, adapter.getCount());
        for (int i = 0; i < expected.length; i++) {
            PinnedItem item = adapter.getItem(i);
            Object label = item.type == PinnedItem.ITEM_TYPE_SECTION ? item.data : ((MediaInfo) item.data).title;
            assertEquals(expected[i], label);
            // listPosition must equal the row's own index.
            assertEquals(i, item.listPosition);
            assertEquals(sections[i], item.sectionPosition);
        }

        // A date that is not a number drops the whole batch; unclassified items get no headers.
        adapter.clear();
        // A count of 0 shows that the valid first item was dropped along with the bad one.
        adapter.setMediaInfos(Arrays.asList(media("a", today), new MediaInfo(9, "bad", "/x/bad.jpg", "", "2048")), true);
        assertEquals(0, adapter.getCount());
        // With the flag false, both items are added as plain data rows in order, whatever their
        // dates.
        adapter.setMediaInfos(Arrays.asList(media("a", today), media("b", 0)), false);
        assertEquals(2, adapter.getCount());
        assertEquals(PinnedItem.ITEM_TYPE_DATA, adapter.getItem(1).type);
    }

    @Test
    public void activityUtilAddsNewTaskOnlyOutsideAnActivity() {
        Application app = RuntimeEnvironment.getApplication();
        // An application context is not an Activity, so the intent needs FLAG_ACTIVITY_NEW_TASK to
        // start.
        ActivityUtil.startWifiConnectActivity(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WifiConnectActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A created plain Activity is enough to serve as an Activity context.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ActivityUtil.startWifiConnectActivity(activity);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WifiConnectActivity.class.getName(), intent.getComponent().getClassName());
        // Started from an Activity, the intent carries no new-task flag.
        assertFalse((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * Builds a MediaInfo whose date is the given seconds, written as a decimal string.
     */
    private static MediaInfo media(String title, long seconds) {
        MediaInfo info = new MediaInfo(0, title, "/album/" + title + ".jpg", "", "2048");
        info.setDate("" + seconds);
        return info;
    }
}
