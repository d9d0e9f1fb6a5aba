/*
 * Works the framework dialogs and the pop-up menu from a minimal BaseActivity host whose layout is
 * view_default_empty. Each test opens a dialog, drives it with clicks or synthetic touches, and
 * collects whatever its listener reports in the shared calls list, then compares that list as a
 * whole. latest() idles the main looper before reading ShadowDialog's latest dialog, so the work
 * posted by show() has already run.
 */
package com.belrivo.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belrivo.framework.base.BaseActivity;
import com.belrivo.framework.dialog.AlertPopDialog;
import com.belrivo.framework.dialog.BottomActionDialog;
import com.belrivo.framework.dialog.BottomActionDialog.ActionItem;
import com.belrivo.framework.dialog.DialogEditText;
import com.belrivo.framework.dialog.MenuPopWindow;
import com.belrivo.framework.mvp.IPresent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The framework dialogs, driven by taps the way the app's screens use them. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkDialogsTest {

    /**
     * The layout supplies the img_icon view that the pop-up menu is anchored to; the theme is set
     * before super.onCreate so the dialogs are styled by AppTheme.
     */
    public static class HostActivity extends BaseActivity<IPresent> {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public int getLayoutId() {
            return R.layout.view_default_empty;
        }

        @Override
        public void initData(Bundle savedInstanceState) {
        }

        @Override
        public IPresent newP() {
            return null;
        }
    }

    private HostActivity activity;
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty list.
     */
    private final List<Object> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog latest() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void alertPopDialogReportsParamAndCheckState() {
        AlertPopDialog.OnAlertDialogListener listener = new AlertPopDialog.OnAlertDialogListener() {
            @Override
            public void onConfirm(Object param, boolean isCheck) {
                calls.add("confirm:" + param + ":" + isCheck);
            }

            @Override
            public void onCancel(Object o) {
                calls.add("cancel:" + o);
            }
        };
        // The check starts off; tapping its icon turns it on, so OK reports "confirm:p1:true" and
        // closes the dialog.
        AlertPopDialog.alert(activity, "T", "M", "p1", "Yes", "No", "Don't ask", false, listener);
        Dialog dialog = latest();
        dialog.findViewById(R.id.iv_check_icon).performClick();
        dialog.findViewById(R.id.alert_btn_ok).performClick();
        assertFalse(dialog.isShowing());

        // The shorter overload has no check label, and with a null title both the selection row
        // and the title are hidden.
        AlertPopDialog.alert(activity, null, "M", "p2", null, "No", listener);
        dialog = latest();
        assertEquals(View.GONE, dialog.findViewById(R.id.lay_selection).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.alert_title).getVisibility());
        dialog.findViewById(R.id.alert_btn_cancel).performClick();
        assertEquals(Arrays.asList("confirm:p1:true", "cancel:p2"), calls);
    }

    /**
     * Sends a down and an up 10 ms apart at the row's centre through the RecyclerView, so the tap
     * passes through the list's own touch handling; the index is a child index, which matches the
     * adapter position only while every row is on screen.
     */
    private static void tapRow(RecyclerView rv, int index) {
        idle();
        View child = rv.getChildAt(index);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void bottomActionDialogWalksIntoChildrenAndReportsPath() {
        // "Share" has two children, so tapping it shows them in the same dialog instead of
        // reporting it.
        ActionItem parent = new ActionItem(1, "Share", "to a friend");
        ActionItem leaf = new ActionItem(11, "Mail", null);
        parent.setChildrens(Arrays.asList(new ActionItem(10, "Chat", null), leaf));
        ActionItem save = new ActionItem(0, "Save", null);
        BottomActionDialog dialog = new BottomActionDialog(activity,
                Arrays.asList(save, parent), new BottomActionDialog.OnItemClickListener() {
            @Override
            public void onClick(List<ActionItem> items) {
                calls.add(new ArrayList<>(items));
            }
        });
        dialog.show();
        RecyclerView rv = dialog.findViewById(R.id.item_list_recycleView);
        // Row 1 is "Share": the dialog stays open and now lists its 2 children.
        tapRow(rv, 1);
        assertTrue(dialog.isShowing());
        assertEquals(2, rv.getAdapter().getItemCount());
        // Row 1 is now "Mail", a leaf, so the dialog closes and reports the full path, parent
        // first.
        tapRow(rv, 1);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(Arrays.asList(parent, leaf)), calls);

        // Closed inside the submenu and shown again: it starts from the root.
        dialog.show();
        tapRow(rv, 1);
        dialog.findViewById(R.id.lay_cancel).performClick();
        dialog.show();
        // After a cancel inside the submenu, row 0 is "Save" again, so the path holds just that
        // item.
        tapRow(rv, 0);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(save), calls.get(1));
    }

    @Test
    public void dialogEditTextReturnsTextAndSkipsEmptyInput() {
        DialogEditText.EditCompleteListener listener = new DialogEditText.EditCompleteListener() {
            @Override
            public void callback(String val) {
                calls.add(val);
            }
        };
        // Runs once single-line and once multi-line; the default value is prefilled both times,
        // and the multi-line text keeps its newline.
        for (boolean multi : new boolean[]{false, true}) {
            DialogEditText dialog = new DialogEditText(activity, multi, listener).setTitle("Name").setDefaultVal("old");
            dialog.show();
            idle();
            EditText et = dialog.findViewById(R.id.et_value);
            assertEquals("old", et.getText().toString());
            et.setText(multi ? "line1\nline2" : "typed");
            dialog.findViewById(R.id.alert_btn_ok).performClick();
            assertFalse(dialog.isShowing());
        }
        DialogEditText dialog = new DialogEditText(activity, false, listener).setDefaultVal("x");
        dialog.show();
        idle();
        // The clear icon empties the field; OK then closes the dialog without a callback, so only
        // the two earlier texts are recorded.
        dialog.findViewById(R.id.iv_clear).performClick();
        dialog.findViewById(R.id.alert_btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("typed", "line1\nline2"), calls);
    }

    @Test
    public void delayLoadDialogShowsAndHides() {
        activity.showLoadingDialog();
        idle();
        Dialog dialog = activity.getDialog();
        assertTrue(dialog.isShowing());
        activity.dismissDialog();
        assertFalse(dialog.isShowing());
        // After dismissal getDialog returns a different object, so the next loading dialog is a
        // new one.
        assertNotSame(dialog, activity.getDialog());
    }

    @Test
    public void menuPopWindowReportsTappedAction() {
        MenuPopWindow pop = new MenuPopWindow(activity);
        pop.setList(Arrays.asList(new MenuPopWindow.BuilderItem().setAction(7).setTitle("Rename"),
                new MenuPopWindow.BuilderItem().setAction(9).setTitle("Delete")));
        pop.setOnItemClickListener(new MenuPopWindow.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, MenuPopWindow.BuilderItem item) {
                calls.add(position + ":" + item.action);
            }
        });
        Activity host = activity;
        // While shown, the host window is dimmed to alpha 0.7; tapping a row dismisses the menu,
        // restores alpha 1 and reports position and action, here "1:9".
        pop.showAtDropDownLeft(host.findViewById(R.id.img_icon), true);
        idle();
        assertTrue(pop.isShowing());
        assertEquals(0.7f, host.getWindow().getAttributes().alpha, 0.001f);
        RecyclerView rv = pop.getContentView().findViewById(R.id.recyclerView);
        rv.getChildAt(1).performClick();
        assertFalse(pop.isShowing());
        assertEquals(1f, host.getWindow().getAttributes().alpha, 0.001f);
        assertEquals(Arrays.asList("1:9"), calls);

        // Dropped at the right, its right edge lines up with the anchor's.
        View anchor = host.findViewById(R.id.img_icon);
        pop.showAtDropDownRight(anchor);
        idle();
        int[] at = new int[2];
        anchor.getLocationOnScreen(at);
        // The pop-up's x comes from its root view's window layout parameters; x + width must equal
        // the anchor's screen left + width.
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) pop.getContentView().getRootView().getLayoutParams();
        assertTrue(pop.getContentView().getWidth() > 0);
        assertEquals(at[0] + anchor.getWidth(), lp.x + pop.getContentView().getWidth());
    }
}
