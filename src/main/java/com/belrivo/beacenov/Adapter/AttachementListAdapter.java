/*
 * Shows a read-only grid of pictures given as plain strings, reusing the attachment item layout.
 * Every row shows the picture card and hides the function card and the delete icon. It then hands
 * the string to Glide with the rounded disk-cache options.
 */
package com.belrivo.beacenov.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrivo.beacenov.util.GlideRequestOptionsUtil;
import com.galsanex.beacenov.R;

public class AttachementListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public AttachementListAdapter() {
        super(R.layout.item_attachement_list, null);
    }


    @Override
    protected void convert(BaseViewHolder helper, String item) {
        LinearLayout card_func_view = helper.getView(R.id.card_func_view);
        LinearLayout card_pic_view = helper.getView(R.id.card_pic_view);
        ImageView iv_delete = helper.getView(R.id.iv_delete);

        card_pic_view.setVisibility(View.VISIBLE);
        card_func_view.setVisibility(View.GONE);
        iv_delete.setVisibility(View.GONE);
        convertAlbum(helper, item);

    }

    protected void convertAlbum(BaseViewHolder helper, String item) {
        ImageView iv_picture = helper.getView(R.id.iv_picture);
        iv_picture.setVisibility(View.VISIBLE);
        // The string goes to Glide unchanged, so each item must already be something Glide can
        // load.
        Glide.with(mContext).load(item).apply(GlideRequestOptionsUtil.optionsDiskRadius5).into(iv_picture);
    }


}
