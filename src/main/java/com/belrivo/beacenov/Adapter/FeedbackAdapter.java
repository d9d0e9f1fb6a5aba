/*
 * Binds user feedback entries: the time, the id after a "#", the content, and a reply section that
 * is shown only when the reply text is non-empty. Each row builds its own nested five-column grid.
 * It fills that grid from the entry's comma-separated attachment string through
 * AttachementListAdapter. Tapping a picture rebuilds the list, binds a viewer config to that
 * nested grid, and opens the Transferee passed to the constructor at the tapped position.
 */
package com.belrivo.beacenov.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hitomi.tilibrary.style.index.NumberIndexIndicator;
import com.hitomi.tilibrary.style.progress.ProgressPieIndicator;
import com.hitomi.tilibrary.transfer.TransferConfig;
import com.hitomi.tilibrary.transfer.Transferee;
import com.belrivo.beacenov.mvp.bean.UserFeedback;
import com.belrivo.framework.utils.StringUtils;
import com.belrivo.framework.widget.recyclerview.decoration.GridSpacingItemDecoration;
import com.galsanex.beacenov.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FeedbackAdapter extends BaseQuickAdapter<UserFeedback, BaseViewHolder> {

    /**
     * One viewer is shared by every row, and each click applies a fresh config to it before
     * showing it.
     */
    Transferee transferee;

    public FeedbackAdapter(Transferee transferee) {
        super(R.layout.item_feedback_list);
        this.transferee = transferee;
    }


    @Override
    protected void convert(BaseViewHolder helper, final UserFeedback info) {
        TextView tv_time = helper.getView(R.id.tv_time);
        TextView tv_feedid = helper.getView(R.id.tv_feedid);
        TextView tv_content = helper.getView(R.id.tv_content);
        RecyclerView lay_list_recyclerView = helper.getView(R.id.rv_attachments);
        TextView tv_replyTime = helper.getView(R.id.tv_replyTime);
        TextView tv_reply = helper.getView(R.id.tv_reply);
        LinearLayout lay_reply = helper.getView(R.id.lay_reply);

        tv_time.setText(info.getFeedTime());
        tv_feedid.setText("#"+info.getId());
        tv_content.setText(info.getContent());
        if (!StringUtils.isEmpty(info.getReply())) {
            lay_reply.setVisibility(View.VISIBLE);
            tv_replyTime.setText(info.getReplyTime());
            tv_reply.setText(info.getReply());
        } else {
            lay_reply.setVisibility(View.GONE);
        }
        // A new inner adapter is made on each bind, so a recycled row never keeps the pictures of
        // the entry it showed before.
        final AttachementListAdapter attachementListAdapter = new AttachementListAdapter();
        attachementListAdapter.setNewData(getTransferPicture(info));
        lay_list_recyclerView.setAdapter(attachementListAdapter);
        // The layout manager is also replaced on every bind, while the spacing decoration below is
        // added only once.
        lay_list_recyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));

        //Add the item decoration only once.
        if (lay_list_recyclerView.getItemDecorationCount() <= 0) {
            lay_list_recyclerView.addItemDecoration(new GridSpacingItemDecoration(5, 0, false));
        }

        attachementListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The list is rebuilt from the same entry, so position indexes the same order the
                // grid shows.
                TransferConfig transferConfig = buildTransferConfig(getTransferPicture(info), lay_list_recyclerView, R.id.iv_picture, position);
                // apply loads the config into the shared viewer and show opens it.
                transferee.apply(transferConfig).show();

            }
        });

    }


    /**
     * This method is used to get pictures collection.
     */
    private List<String> getTransferPicture(UserFeedback feedback) {
        // A null or empty attachment string gives an empty list, so the grid shows no items.
        List<String> sourceImageList = new ArrayList<>();
        if (StringUtils.isEmpty(feedback.getAttachmentIds())) {
            return sourceImageList;
        }
        // For "12,34" this yields ["12", "34"]. Trailing empty parts are dropped by split, so
        // "12,34," gives the same two. The returned list has a fixed size, unlike the ArrayList
        // from the empty case.
        return Arrays.asList(feedback.getAttachmentIds().split(","));
    }

    /**
     * This method is used to build {@link TransferConfig}.
     */
    private TransferConfig buildTransferConfig(List<String> imageList, RecyclerView recyclerView, int imageId, int nowIndex) {
        // imageId names the picture inside each grid item of recyclerView.
        return TransferConfig.build()
                .setSourceImageList(imageList)
                .setNowThumbnailIndex(nowIndex)
                .setMissPlaceHolder(R.drawable.ic_empty_photo)
                .setErrorPlaceHolder(R.drawable.ic_empty_photo)
                .setProgressIndicator(new ProgressPieIndicator())
                .setIndexIndicator(new NumberIndexIndicator())
                .setJustLoadHitImage(true)
                .enableDragClose(true)
                .setOnLongClcikListener(new Transferee.OnTransfereeLongClickListener() {
                    @Override
                    public void onLongClick(ImageView imageView, String imageUri, int pagePosition) {
                    }
                })
                .bindRecyclerView(recyclerView, imageId);
    }


}
