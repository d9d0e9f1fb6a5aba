/*
 * Photo-album screen that lists the user's media files through MediaManagerAdapter. It keeps a
 * bottom bar with a selected/total count, a select-all toggle and a delete button. The adapter
 * reports changes through onDataChanged, and each report recomputes the bottom bar. Delete asks
 * for confirmation, removes the checked files from storage, then reloads the adapter so the list
 * and the bottom bar match what remains.
 */
package com.belrivo.beacenov.PageView;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belrivo.beacenov.Adapter.MediaInfo;
import com.belrivo.beacenov.Adapter.MediaManagerAdapter;
import com.belrivo.beacenov.util.FileUtils;
import com.belrivo.beacenov.util.PageName;
import com.belrivo.framework.base.ToolbarActivity;
import com.belrivo.framework.dialog.AlertPopDialog;
import com.belrivo.framework.utils.ToastUtils;
import com.belrivo.framework.widget.PinnedSectionListView;
import com.galsanex.beacenov.R;

import java.util.List;

public class MyMediaActivity extends ToolbarActivity implements MediaManagerAdapter.MediaListViewListener {

    @BindView(R.id.pl_list_view)
    PinnedSectionListView pl_list_view;

    @BindView(R.id.total_num)
    TextView total_num;

    @BindView(R.id.btn_select_all)
    TextView btn_select_all;

    @BindView(R.id.btn_delete_btn)
    TextView btn_delete_btn;

    MediaManagerAdapter mediaManagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitle(R.string.menu_productPhotoAlbum);
        // The adapter receives the content panel to render into. The listener is set before
        // loadData so that any change reported while loading reaches onDataChanged.
        mediaManagerAdapter = new MediaManagerAdapter(this, mContentPanel);
        mediaManagerAdapter.setOnListViewListener(this);
        mediaManagerAdapter.loadData();
        // The bar is also computed directly once loading finishes, so it is correct even if no
        // change was reported.
        updateBottomUI(mediaManagerAdapter);
    }

    @OnClick({ R.id.btn_select_all, R.id.btn_delete_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_select_all:
                // Acts as a toggle: when every row is checked it unchecks all, otherwise it checks
                // all.
                mediaManagerAdapter.setAllCheck(!mediaManagerAdapter.isAllChecked());
                break;
            case R.id.btn_delete_btn:
                // Files are deleted only from onConfirm. Cancel leaves the selection as it was.
                AlertPopDialog.alert(this, null,
                                getResources().getString(R.string.alert_message_delete_image),
                                null,
                                getResources().getString(R.string.alert_btn_confirm),
                                getResources().getString(R.string.alert_btn_cancel),
                                new AlertPopDialog.OnAlertDialogListener() {

                                    @Override
                                    public void onConfirm(Object data, boolean isCheckTips) {
                                        deleteFiles();
                                    }

                                    @Override
                                    public void onCancel(Object data) {

                                    }
                                });
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_media_list;
    }

    @Override
    public Object newP() {
        // This screen uses no presenter.
        return null;
    }

    @Override
    public boolean isFragmentPage() {
        return false;
    }

    @Override
    public String getPageName() {
        return PageName.MY_MEDIA_PAGE.getValue();
    }

    @Override
    public void onDataChanged(MediaManagerAdapter adapter) {
        updateBottomUI(adapter);
    }

    /**
     * Example with 10 files: 10 checked shows "10/10" and an unselect-all label, 3 checked shows
     * "3/10" with delete enabled, and 0 checked shows "0/10" with delete disabled. With no files
     * (or a null list), both buttons are disabled and the count text is left unchanged.
     */
    protected void updateBottomUI(MediaManagerAdapter adapter) {
        List medias = adapter.getDocumentList();
        if (medias != null && medias.size() > 0) {
            int selectPhotoCount = adapter.getCheckedRows().size();
            total_num.setText(selectPhotoCount + "/" + medias.size());
            if (medias.size() == selectPhotoCount) {
                btn_select_all.setText(R.string.label_unselect_all);
                btn_select_all.setEnabled(true);
                btn_delete_btn.setEnabled(true);
            } else if (selectPhotoCount > 0) {
                btn_select_all.setText(R.string.label_select_all);
                btn_select_all.setEnabled(true);
                btn_delete_btn.setEnabled(true);
            } else {
                btn_select_all.setText(R.string.label_select_all);
                btn_select_all.setEnabled(true);
                btn_delete_btn.setEnabled(false);
            }
        } else {
            btn_delete_btn.setEnabled(false);
            btn_select_all.setEnabled(false);
        }
    }

    // 删除文件
    private void deleteFiles() {
        // Nothing happens when no row is checked: no deletion, no reload and no toast.
        List<MediaInfo> medias = mediaManagerAdapter.getCheckedRows();
        if (medias != null && medias.size() > 0) {
            // 删除多媒体文件
            for(MediaInfo media : medias) {
                // Files are deleted one by one by path. The list is reloaded only afterwards, so
                // the checked rows read here stay valid during the loop.
                FileUtils.deleteFile(media.getPath());
            }
            // 刷新列表
            mediaManagerAdapter.loadData();

            ToastUtils.show(this, R.string.tips_delete_finished);
        }
    }
}
