/*
 * Collects a feedback text and up to four picture paths, shows the pictures in a four-column grid
 * ending in an "add" cell, and hands both to UserFeedBackPresent to send. Picking goes through
 * PhotoSelectorUtils with the remaining room as its limit, and the chosen paths come back in
 * onActivityResult. mPicturePaths is the list every redraw of the grid is built from. The
 * presenter answers through sendSuccess, which opens the history and closes this screen, or
 * sendFailure, which keeps the input.
 */
package com.belrivo.beacenov.PageView;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belrivo.beacenov.Adapter.AttachementAdapter;
import com.belrivo.beacenov.mvp.bean.AttachmentItem;
import com.belrivo.beacenov.mvp.present.UserFeedBackPresent;
import com.belrivo.beacenov.util.PageName;
import com.belrivo.framework.base.ToolbarActivity;
import com.belrivo.framework.net.exception.NetError;
import com.belrivo.framework.utils.StringUtils;
import com.galsanex.beacenov.R;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Feedback screen: a text, up to four pictures and a send button; sent feedback and its replies
 * are in FeedbackHistoryActivity.
 */
public class FeedbackActivity extends ToolbarActivity<UserFeedBackPresent> {

    /**
     * Request code that onActivityResult matches to recognise the picker's answer among other
     * results.
     */
    private static final int REQUEST_PHOTO = 1001;
    private static final int MAX_PICTURES = 4;
    /**
     * Category values the grid cells carry. The item click listener recognises the add cell only
     * by CATEGORY_ADD, so taps on picture cells do nothing there.
     */
    private static final int CATEGORY_PICTURE = 1;
    private static final int CATEGORY_ADD = 10;

    private EditText et_feedback_content;
    private AttachementAdapter mAttachementAdapter;
    /**
     * Source of truth for the picked pictures; the adapter's data is rebuilt from it by
     * showPictures after every change. addAll keeps duplicate paths, and remove(path) drops only
     * the first match.
     */
    private final List<String> mPicturePaths = new ArrayList<>();

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitle(R.string.menu_feed_back);

        et_feedback_content = findViewById(R.id.et_feedback_content);
        RecyclerView rv_feedback_pictures = findViewById(R.id.rv_feedback_pictures);
        // The span count equals MAX_PICTURES, so four pictures fill exactly one row; with fewer
        // pictures, the add cell takes the next slot.
        rv_feedback_pictures.setLayoutManager(new GridLayoutManager(this, MAX_PICTURES));
        mAttachementAdapter = new AttachementAdapter();
        rv_feedback_pictures.setAdapter(mAttachementAdapter);

        mAttachementAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mAttachementAdapter.getItem(position).getCategory() == CATEGORY_ADD) {
                    // The third argument is the room left: with one picture picked, the picker is
                    // asked for at most 3. The add cell exists only while fewer than four are
                    // picked, so this is at least 1.
                    PhotoSelectorUtils.startPhoto(FeedbackActivity.this, REQUEST_PHOTO, MAX_PICTURES - mPicturePaths.size());
                }
            }
        });
        mAttachementAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_delete) {
                    // Removes by path rather than by position, then rebuilds the whole grid, so
                    // adapter positions never need adjusting by hand.
                    mPicturePaths.remove(mAttachementAdapter.getItem(position).getPath());
                    showPictures();
                }
            }
        });

        findViewById(R.id.btn_feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        findViewById(R.id.tv_feedback_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FeedbackActivity.this, FeedbackHistoryActivity.class));
            }
        });
        // Draws the first grid; with no pictures picked, it shows just the add cell.
        showPictures();
    }

    /**
     * The picked pictures, then the "add" card while there is room for more.
     */
    private void showPictures() {
        List<AttachmentItem> items = new ArrayList<>();
        for (String path : mPicturePaths) {
            items.add(new AttachmentItem(CATEGORY_PICTURE, path));
        }
        // Example: 3 paths give three picture cells plus the add cell; 4 paths give four picture
        // cells and no add cell.
        if (mPicturePaths.size() < MAX_PICTURES) {
            items.add(new AttachmentItem(CATEGORY_ADD, null));
        }
        mAttachementAdapter.setNewData(items);
    }

    private void send() {
        // The text is trimmed, so text of only spaces counts as empty and is rejected with a toast
        // before any loading dialog shows.
        String content = et_feedback_content.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            showToast(R.string.feedback_content_empty);
            return;
        }
        showLoadingDialog();
        // Passes a copy, so the presenter works on a snapshot that later grid changes cannot
        // alter.
        getP().sendFeedback(content, new ArrayList<>(mPicturePaths));
    }

    public void sendSuccess() {
        dismissDialog();
        showToast(R.string.feedback_send_success);
        // On success, the history screen is opened and this one finishes, so the sent input is not
        // shown again.
        startActivity(new Intent(this, FeedbackHistoryActivity.class));
        finish();
    }

    public void sendFailure(NetError error) {
        // What was typed and picked stays, so the user can send again.
        dismissDialog();
        showToast(R.string.feedback_send_failure);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            if (paths != null) {
                // Appends to the pictures already picked. The picker was limited to the remaining
                // room, so the total stays within four as long as the picker honours that limit.
                mPicturePaths.addAll(paths);
                showPictures();
            }
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public UserFeedBackPresent newP() {
        return new UserFeedBackPresent();
    }

    @Override
    public String getPageName() {
        return PageName.FEED_BACK_PAGE.getValue();
    }
}
