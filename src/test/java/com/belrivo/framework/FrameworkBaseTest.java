/*
 * Works ListActivity and ListFragment through minimal subclasses that record each refresh and
 * load-more request instead of fetching data, and show rows through a one-text adapter. The tests
 * call resetList and onError directly, then use shown() to check which single child of the
 * CustomXStateController is visible: the loading view, the content (the swipe layout), the empty
 * view or the error view. Robolectric builds the activity or attaches the fragment, and idle()
 * runs the main looper so posted layout and scroll callbacks happen before the assertions.
 */
package com.belrivo.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belrivo.framework.base.ListActivity;
import com.belrivo.framework.base.ListFragment;
import com.belrivo.framework.mvp.IPresent;
import com.belrivo.framework.view.refresh.CustomTwinklingRefreshLayout;
import com.belrivo.framework.view.refresh.footer.BottomRefreshView;
import com.belrivo.framework.view.xstate.CustomXStateController;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The base classes: a ListActivity and a ListFragment subclass through loading, content, empty, error and load more. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkBaseTest {

    /**
     * Reuses the framework's bottom-action row layout and writes each item into its tv_title.
     */
    static BaseQuickAdapter<String, BaseViewHolder> rowAdapter() {
        return new BaseQuickAdapter<String, BaseViewHolder>(R.layout.dialog_bottom_action_item) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                ((TextView) helper.getView(R.id.tv_title)).setText(item);
            }
        };
    }

    /**
     * Records "refresh" or "more" for each request instead of loading, so the tests can check
     * exactly when the base class asks for data.
     */
    public static class NamesActivity extends ListActivity<String, IPresent> {
        final List<String> requests = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate inflates the layout; getColorPrimary is later
            // checked against that theme's colours.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public BaseQuickAdapter<String, BaseViewHolder> getBaseAdapter() {
            return rowAdapter();
        }

        @Override
        public void requestRefresh() {
            requests.add("refresh");
        }

        @Override
        public void requestLoadMore() {
            requests.add("more");
        }

        @Override
        public IPresent newP() {
            // No presenter; nothing in these tests reaches it.
            return null;
        }
    }

    public static class NamesFragment extends ListFragment<String, IPresent> {
        final List<String> requests = new ArrayList<>();

        @Override
        public BaseQuickAdapter<String, BaseViewHolder> getBaseAdapter() {
            return rowAdapter();
        }

        @Override
        public void requestRefresh() {
            requests.add("refresh");
        }

        @Override
        public void requestLoadMore() {
            requests.add("more");
        }

        @Override
        public IPresent newP() {
            return null;
        }
    }

    /** The one visible child of the state controller. */
    private static View shown(CustomXStateController xs) {
        // The assertion fails if a second visible child turns up; null is returned if none is
        // visible.
        View visible = null;
        for (int i = 0; i < xs.getChildCount(); i++) {
            if (xs.getChildAt(i).getVisibility() == View.VISIBLE) {
                assertEquals(null, visible);
                visible = xs.getChildAt(i);
            }
        }
        return visible;
    }

    private static List<String> rows(int from, int to) {
        List<String> rows = new ArrayList<>();
        for (int i = from; i < to; i++) {
            rows.add("row " + i);
        }
        return rows;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listActivityShowsStatesAndLoadsMore() {
        // visible() attaches the window so that layout and scrolling actually run.
        NamesActivity a = Robolectric.buildActivity(NamesActivity.class).setup().visible().get();
        CustomXStateController xs = a.findViewById(R.id.xStateController);
        CustomTwinklingRefreshLayout swipe = a.findViewById(R.id.swipeLayout);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Creation shows the loading view and issues exactly one refresh request.
        assertSame(xs.getLoadingView(), shown(xs));
        assertEquals(Arrays.asList("refresh"), a.requests);
        // The theme's primary colours.
        assertEquals(a.getColor(R.color.colorPrimary), a.getColorPrimary());
        assertEquals(a.getColor(R.color.colorPrimaryDark), a.getDarkColorPrimary());

        // With true as the first argument the list is replaced and the content shows; with false,
        // as in the load below, rows are appended, so 30 + 5 = 35.
        a.resetList(true, true, rows(0, 30));
        idle();
        assertSame(swipe, shown(xs));
        // Scrolling to the end of the list asks for the next page.
        rv.scrollBy(0, 100000);
        idle();
        assertEquals(Arrays.asList("refresh", "more"), a.requests);
        a.resetList(false, false, rows(30, 35));
        assertEquals(35, a.getDataCount());

        // With false the error belongs to a page load, so the content stays; with true the error
        // view replaces it.
        a.onError(false, "page failed");
        assertSame(swipe, shown(xs));
        a.onError(true, "offline");
        assertSame(xs.getErrorView(), shown(xs));
        // Retry switches back to loading and issues a second refresh.
        xs.getErrorView().findViewById(R.id.retry_button).performClick();
        assertSame(xs.getLoadingView(), shown(xs));
        // A null list on refresh counts as empty and shows the empty view.
        a.resetList(true, true, null);
        assertSame(xs.getEmptyView(), shown(xs));
        assertEquals(Arrays.asList("refresh", "more", "refresh"), a.requests);

        // The footer offers release-to-load only past its full height (40 of 60), where a release loads.
        BottomRefreshView footer = null;
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i) instanceof BottomRefreshView) {
                footer = (BottomRefreshView) swipe.getChildAt(i);
            }
        }
        TextView tip = footer.findViewById(R.id.tv);
        // Pulled to 0.75 of the footer's height the tip invites loading; at 1.2, past the full
        // height, it says release to load; releasing back at 0.75 returns to the first text.
        footer.onPullingUp(0.75f, 60f, 40f);
        assertEquals(a.getString(R.string.pull_up_load_more), tip.getText().toString());
        footer.onPullingUp(1.2f, 60f, 40f);
        assertEquals(a.getString(R.string.pull_up_release_load), tip.getText().toString());
        footer.onPullReleasing(0.75f, 60f, 40f);
        assertEquals(a.getString(R.string.pull_up_load_more), tip.getText().toString());
    }

    @Test
    public void listFragmentShowsStatesAndLoadsMore() {
        // A plain FragmentActivity hosts the fragment; commitNow attaches it at once so its views
        // can be looked up on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NamesFragment f = new NamesFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // $ finds a view inside the fragment's own root.
        CustomXStateController xs = (CustomXStateController) f.$(R.id.xStateController);
        CustomTwinklingRefreshLayout swipe = (CustomTwinklingRefreshLayout) f.$(R.id.swipeLayout);
        assertSame(xs.getLoadingView(), shown(xs));

        f.resetList(true, true, rows(0, 2));
        assertSame(swipe, shown(xs));
        // Calling the swipe layout's listener directly records "more", as a pull-up would.
        swipe.getRefreshListener().onLoadMore(swipe);
        // An appended page of 2 rows brings the adapter to 2 + 2 = 4.
        f.resetList(false, true, rows(2, 4));
        assertEquals(4, ((RecyclerView) f.$(R.id.recyclerView)).getAdapter().getItemCount());
        f.onError(true, "offline");
        assertSame(xs.getErrorView(), shown(xs));
        // An empty list on refresh shows the empty view, the same as a null list does in the
        // activity.
        f.resetList(true, false, new ArrayList<String>());
        assertSame(xs.getEmptyView(), shown(xs));
        // Tapping the empty view shows loading and issues the second refresh.
        xs.getEmptyView().performClick();
        assertSame(xs.getLoadingView(), shown(xs));
        assertEquals(Arrays.asList("refresh", "more", "refresh"), f.requests);
    }
}
