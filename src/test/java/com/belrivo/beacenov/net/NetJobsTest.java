/*
 * Drives the app's network jobs end to end under Robolectric, against a BackendStandIn started
 * before each test on the port of R.string.api_base_url and stopped after it. login() opens
 * MainActivity and polls until LoginUtil holds a user id. The tests then work FeedbackActivity and
 * FeedbackHistoryActivity through their views, or post straight through XApi in store(). Answers
 * arrive on other threads, so every wait goes through waitFor, which idles the main looper in 20
 * ms steps and rechecks a condition until a 10 s wall-clock deadline. Preferences and LoginUtil
 * are cleared in setup, and login and waitFor are static so NetRulesTest can reuse them.
 */
package com.belrivo.beacenov.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrivo.backend.BackendStandIn;
import com.evtebex.camera.BKCameraClient;
import com.evtebex.camera.stub.CameraStandIn;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belrivo.beacenov.Application.BaseApplication;
import com.belrivo.beacenov.PageView.FeedbackActivity;
import com.belrivo.beacenov.PageView.FeedbackHistoryActivity;
import com.belrivo.beacenov.PageView.MainActivity;
import com.belrivo.beacenov.mvp.bean.UserFeedback;
import com.belrivo.beacenov.net.entity.UserInfo;
import com.belrivo.beacenov.net.entity.response.user.UploadFeedbackRequest;
import com.belrivo.beacenov.net.entity.response.user.UploadFeedbackResponse;
import com.belrivo.beacenov.util.UserUtil.LoginUtil;
import com.belrivo.framework.net.XApi;
import com.belrivo.framework.net.exception.NetError;
import com.belrivo.framework.utils.SharedPreferencesUtil;
import com.belrivo.framework.view.xstate.XStateController;
import com.galsanex.beacenov.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** Device login, sending feedback and its history against the backend stand-in on the port R.string.api_base_url names. */
@RunWith(RobolectricTestRunner.class)
public class NetJobsTest {

    /**
     * Handed to the backend at setup; the history test expects exactly this text in a row's reply
     * view.
     */
    static final String REPLY = "Thanks, we are on it";

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        // Preferences and LoginUtil outlive a test's application: start signed out.
        SharedPreferencesUtil.getInstance().remove("token");
        LoginUtil.getInstance().deleteUserInfo();
        // The port is read from the app's own base URL, so the app's requests reach this backend
        // with no change to its configuration.
        backend = new BackendStandIn(Uri.parse(app.getString(R.string.api_base_url)).getPort(), REPLY);
        backend.start();
    }

    @After
    public void stopBackend() {
        // Stopping after each test frees the port for the next test's start.
        backend.stop();
    }

    @Test
    public void homeStartLogsInAndKeepsTheIssuedToken() throws Exception {
        // Setup cleared the token and user info, so no session carries over from an earlier test.
        assertFalse(LoginUtil.getInstance().loginStatus());
        long userId = login(app);
        assertTrue(LoginUtil.getInstance().loginStatus());
        String token = backend.tokenOf(userId);
        assertNotNull(token);
        assertEquals(token, BaseApplication.getInstance().getToken());
        // Kept encrypted, and the user and params kept too.
        assertNotEquals(token, SharedPreferencesUtil.getInstance().getString("token"));
        // The stored user keeps its id as a string, so the long id is compared through
        // String.valueOf.
        assertEquals(String.valueOf(userId), ((UserInfo) SharedPreferencesUtil.getInstance().getHexObject("loginResult")).getUserId());
        // A system parameter from the login answer must also be stored, not only the user.
        assertNotNull(LoginUtil.getInstance().getSysParams("registerTime", null));
    }

    @Test
    public void feedbackWithTwoPicturesShowsInTheHistory() throws Exception {
        login(app);
        // setup() runs the activity through create, start and resume, so its views and adapters
        // exist.
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        RecyclerView grid = screen.findViewById(R.id.rv_feedback_pictures);
        // Runs posted layout work so the picture grid is populated before it is counted.
        idle();

        // Empty text: a toast, nothing sent.
        screen.findViewById(R.id.btn_feedback_send).performClick();
        assertEquals(app.getString(R.string.feedback_content_empty), ShadowToast.getTextOfLatestToast());

        // The add card opens the picker for four; two pictures come back.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // With no pictures chosen the grid holds only the add card; two returned pictures make 2 +
        // 1 = 3.
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(4, pick.intent.getIntExtra("max_select_count", 0));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture("one.png"));
        paths.add(picture("two.png"));
        // Delivers the picker's answer to the screen as if the picker had closed with two paths.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, paths));
        assertEquals(3, grid.getAdapter().getItemCount());

        ((EditText) screen.findViewById(R.id.et_feedback_content)).setText("The picture freezes");
        screen.findViewById(R.id.btn_feedback_send).performClick();
        // The screen finishes itself once the upload succeeds, so isFinishing marks the end of the
        // network round trip.
        waitFor("sent", screen::isFinishing);
        assertEquals(app.getString(R.string.feedback_send_success), ShadowToast.getTextOfLatestToast());
        Intent next = shadow.getNextStartedActivity();
        assertEquals(FeedbackHistoryActivity.class.getName(), next.getComponent().getClassName());

        // Built from the started intent so it gets whatever extras the feedback screen put there.
        FeedbackHistoryActivity history = Robolectric.buildActivity(FeedbackHistoryActivity.class, next).setup().get();
        RecyclerView list = history.findViewById(R.id.recyclerView);
        // Waits for both the count and a bound view holder, because the row's views are read right
        // after.
        waitFor("history", () -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        UserFeedback feedback = item(list, 0);
        assertEquals("The picture freezes", text(row, R.id.tv_content));
        // The row shows the feedback's id with a "#" prefix.
        assertEquals("#" + feedback.getId(), text(row, R.id.tv_feedid));
        assertEquals(REPLY, text(row, R.id.tv_reply));
        RecyclerView pictures = row.findViewById(R.id.rv_attachments);
        assertEquals(2, pictures.getAdapter().getItemCount());
        String[] urls = feedback.getAttachmentIds().split(",");
        assertTrue(urls[0].startsWith(app.getString(R.string.api_base_url).replace("/api", "/files/")));
        // Pictures load asynchronously, and a non-null drawable in iv_picture shows that loading
        // is done.
        waitFor("pictures loaded", () -> loaded(pictures, 0) && loaded(pictures, 1));
        // Five square cards a row, side by side.
        View card = pictures.getChildAt(0).findViewById(R.id.card_pic_view);
        // If the first card's right edge is at or before the second card's left edge, the two
        // share a row and do not overlap.
        assertTrue(pictures.getChildAt(0).getRight() <= pictures.getChildAt(1).getLeft());
        assertTrue(card.getWidth() > 0 && card.getWidth() == card.getHeight());
        // Tapping a picture opens the viewer.
        pictures.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The picture viewer is a dialog, so the latest shown dialog is checked.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void historyPagesTwentyThenFiveAndShowsEmptyAndErrors() throws Exception {
        login(app);
        FeedbackHistoryActivity history = Robolectric.buildActivity(FeedbackHistoryActivity.class).setup().get();
        XStateController state = history.findViewById(R.id.xStateController);
        // A freshly signed-in user has no feedback, so the empty view appears first.
        waitFor("empty view", () -> state.getEmptyView().getVisibility() == View.VISIBLE);

        // Stored in order, so "feedback 25" is the newest.
        for (int i = 1; i <= 25; i++) {
            store("feedback " + i);
        }
        // Tapping the empty view refreshes.
        state.getEmptyView().performClick();
        // The first page holds 20 items with the newest first, so position 0 is "feedback 25".
        waitFor("first page", () -> history.getDataCount() == 20);
        RecyclerView list = history.findViewById(R.id.recyclerView);
        assertEquals("feedback 25", item(list, 0).getContent());
        history.requestLoadMore();
        // The second page adds the remaining 5 (20 + 5 = 25), so the oldest, "feedback 1", ends up
        // last at position 24.
        waitFor("second page", () -> history.getDataCount() == 25);
        assertEquals("feedback 1", item(list, 24).getContent());

        // With the backend down, a failed load-more only shows a toast and keeps the 25 rows,
        // while a failed refresh switches to the error view.
        backend.stop();
        history.requestLoadMore();
        waitFor("toast", () -> app.getString(R.string.net_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(25, history.getDataCount());
        history.requestRefresh();
        waitFor("error view", () -> state.getErrorView().getVisibility() == View.VISIBLE);
    }

    /** Starts the home screen, which signs the device in; returns the user id it got. */
    static long login(Application app) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
        // Points the camera client at CameraStandIn.DEFAULT_ADDRESS before the home screen starts.
        BKCameraClient.getInstance().setCameraIP(CameraStandIn.DEFAULT_ADDRESS);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Login counts as done once LoginUtil returns a non-null long id.
        waitFor("login", () -> LoginUtil.getInstance().getUserLongId() != null);
        // Drops the activities the home screen started, so a caller's getNextStartedActivity sees
        // only activities the test itself starts.
        shadowOf(app).clearNextStartedActivities();
        return LoginUtil.getInstance().getUserLongId();
    }

    /** Stores a feedback through the network layer, as FeedbackActivity's presenter sends it. */
    private void store(String content) throws Exception {
        // Builds the same request the feedback screen sends, but with text only and no
        // attachments.
        UploadFeedbackRequest request = new UploadFeedbackRequest();
        request.cmdType = CmdType.UPLOAD_USER_BACK;
        UploadFeedbackRequest.Body body = request.new Body();
        body.userId = LoginUtil.getInstance().getUserId();
        body.data = new UserFeedback();
        body.data.setContent(content);
        request.body = body;
        // The sign covers the body, so it is computed only after the body is filled; a field
        // changed after this line would not be covered.
        request.createSign(body);
        // Written from the callback thread and read by the polling loop; it holds either the
        // response or the NetError, so one wait covers both outcomes.
        AtomicReference<Object> result = new AtomicReference<>();
        XApi.post(request, UploadFeedbackResponse.class, new XApi.ApiCallback<UploadFeedbackResponse>() {
            @Override
            public void onSuccess(UploadFeedbackResponse response) {
                result.set(response);
            }

            @Override
            public void onFail(NetError error) {
                result.set(error);
            }
        });
        waitFor("stored", () -> result.get() != null);
        // A NetError ends up here and fails the test.
        assertTrue(result.get() instanceof UploadFeedbackResponse);
    }

    private String picture(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        // Writes a real 8×8 PNG so the picker result points at a file that can be decoded.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getAbsolutePath();
    }

    private static boolean loaded(RecyclerView grid, int position) {
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        // The holder is null for a position that is not laid out, which counts as not loaded.
        return holder != null && ((ImageView) holder.itemView.findViewById(R.id.iv_picture)).getDrawable() != null;
    }

    private static UserFeedback item(RecyclerView list, int position) {
        // A raw cast on the adapter; the history list holds UserFeedback items.
        return (UserFeedback) ((BaseQuickAdapter) list.getAdapter()).getItem(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // idleFor advances the looper clock by 20 ms and runs tasks that fall due in that span, so
        // delayed posts run too, not only ready ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper until done, for up to 10 s of real time (answers come from other threads). */
    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // The deadline is wall-clock time, because the backend and network threads do not follow
        // the looper's paused clock.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so the condition always gets one last look before a
            // timeout fails the test.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Gives network threads real time to answer before the next idle.
            Thread.sleep(20);
        }
    }
}
