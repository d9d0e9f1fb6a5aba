/*
 * Runs one end-to-end album session in order, with files on disk as shared state. It first writes
 * files of chosen sizes and ages into the album folder, then opens MyMediaActivity and waits for
 * the background scan. It checks the grouped rows, the thumbnail's viewer intent, select all,
 * selection by checkbox, and deletion after confirming. Each step depends on the state the one
 * before it left.
 */
package com.belrivo.beacenov.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivo.beacenov.Adapter.MediaInfo;
import com.belrivo.beacenov.Adapter.PinnedItem;
import com.belrivo.beacenov.PageView.MyMediaActivity;
import com.belrivo.beacenov.util.FileUtils;
import com.galsanex.beacenov.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The album lists the album folder's media by date, selects and deletes them. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /**
     * One day in milliseconds, for setting modification times.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void albumListsGroupsSelectsAndDeletes() throws Exception {
        long now = System.currentTimeMillis();
        String album = FileUtils.getAppAlbumPath();
        // The ages of 0, 3, 12 and 60 days put one file into each of the four date groups.
        File today = file(album, "PIC_today.jpg", 2048, now);
        File week = file(album, "REC_week.mp4", 2048, now - 3 * DAY);
        File month = file(album, "PIC_month.png", 4096, now - 12 * DAY);
        File older = file(album, "PIC_older.jpg", 1024, now - 60 * DAY);
        // The expected rows show that this 1023-byte image and the text file are left out, while
        // the 1024-byte file is listed.
        file(album, "PIC_tiny.jpg", 1023, now);
        file(album, "notes.txt", 2048, now);

        MyMediaActivity activity = Robolectric.buildActivity(MyMediaActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.pl_list_view);
        // Eight rows: four headers, each followed by one file.
        awaitRows(list, 8);
        assertEquals(activity.getString(R.string.menu_productPhotoAlbum), activity.getTitle().toString());
        assertEquals("[Today, PIC_today.jpg, This week, REC_week.mp4, This month, PIC_month.png, Older, PIC_older.jpg]",
                rows(list.getAdapter()).toString());
        TextView total = activity.findViewById(R.id.total_num);
        TextView selectAll = activity.findViewById(R.id.btn_select_all);
        View delete = activity.findViewById(R.id.btn_delete_btn);
        // The counter shows selected over total media; header rows are not counted.
        assertEquals("0/4", total.getText().toString());
        assertFalse(delete.isEnabled());

        // A thumbnail opens the system viewer through the FileProvider.
        list.getAdapter().getView(3, null, list).findViewById(R.id.lay_icon).performClick();
        // The shadow records the started intent instead of launching anything.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("video/*", viewer.getType());
        // The data must be a content URI served through the FileProvider, not a raw file path.
        assertEquals("content://com.galsanex.beacenov.fileprovider/album/REC_week.mp4", viewer.getData().toString());

        click(selectAll);
        assertEquals("4/4", total.getText().toString());
        assertEquals(activity.getString(R.string.label_unselect_all), selectAll.getText().toString());
        assertTrue(delete.isEnabled());
        click(selectAll);
        assertEquals("0/4", total.getText().toString());
        assertEquals(activity.getString(R.string.label_select_all), selectAll.getText().toString());

        // Tick two rows' boxes through one reused row view (binding the second keeps the first
        // ticked), then delete after confirming.
        View row = null;
        // Positions 3 and 7 are the REC_week and PIC_older rows.
        for (int position : new int[]{3, 7}) {
            // Hands the previous row back as convertView, so the second bind reuses the first
            // row's view.
            row = list.getAdapter().getView(position, row, list);
            ((CheckBox) row.findViewById(R.id.item_checkbox)).setChecked(true);
        }
        assertEquals("2/4", total.getText().toString());
        assertTrue(delete.isEnabled());
        click(delete);
        // The confirmation dialog is found as the most recently shown one.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        click(confirm.findViewById(R.id.alert_btn_ok));
        // Only the two ticked files are gone from disk.
        assertFalse(week.exists() || older.exists());
        assertTrue(today.exists() && month.exists());
        assertEquals(activity.getString(R.string.tips_delete_finished), ShadowToast.getTextOfLatestToast());
        // The list is rebuilt by another scan, again off the main thread.
        awaitRows(list, 4);
        assertEquals("[Today, PIC_today.jpg, This month, PIC_month.png]", rows(list.getAdapter()).toString());
        // The selection is reset after deleting, and the total drops to the two files left.
        assertEquals("0/2", total.getText().toString());
    }

    /**
     * Writes size zero bytes and sets the modification time; setLastModified reports failure by
     * returning false, hence the assert.
     */
    private static File file(String dir, String name, int size, long modified) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        assertTrue(f.setLastModified(modified));
        return f;
    }

    private static List<String> rows(ListAdapter adapter) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            PinnedItem item = (PinnedItem) adapter.getItem(i);
            // Header rows carry their label string, and data rows a MediaInfo whose title is the
            // file name.
            rows.add(item.type == PinnedItem.ITEM_TYPE_SECTION ? (String) item.data : ((MediaInfo) item.data).title);
        }
        return rows;
    }

    /** The folder is scanned off the main thread; waits for the list to show the expected rows. */
    private static void awaitRows(ListView list, int count) throws InterruptedException {
        // Allows up to 5 s for the scan.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Runs work posted to the main looper, where the scan's results reach the adapter.
            shadowOf(Looper.getMainLooper()).idle();
            if (list.getAdapter().getCount() == count) {
                return;
            }
            // Gives the scanning thread time before polling again.
            Thread.sleep(20);
        }
        // Fails with the expected and actual row counts once time runs out.
        assertEquals(count, list.getAdapter().getCount());
    }

    private static void click(View view) {
        // performClick returns true only when a click listener handled the click; idling then runs
        // whatever the click posted.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
