/*
 * Binds AttachmentItem rows in a draggable list and picks one of two cards for each row by its
 * category. Category 1 shows the picture card with a delete icon and loads the file at the item's
 * path through Glide. Category 10 shows the function card and hides the delete icon. Any other
 * category leaves the visibility that the recycled view already had. Taps on the delete icon are
 * registered as child clicks, so the code that owns the adapter handles them.
 */
package com.belrivo.beacenov.Adapter;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrivo.beacenov.mvp.bean.AttachmentItem;
import com.belrivo.beacenov.util.GlideRequestOptionsUtil;
import com.galsanex.beacenov.R;

import java.io.File;

public class AttachementAdapter extends BaseItemDraggableAdapter<AttachmentItem, BaseViewHolder> {

    public AttachementAdapter() {
        super(R.layout.item_attachement_list, null);
    }


    @Override
    protected void convert(BaseViewHolder helper, AttachmentItem item) {
        LinearLayout card_func_view = helper.getView(R.id.card_func_view);
        LinearLayout card_pic_view = helper.getView(R.id.card_pic_view);
        ImageView iv_delete = helper.getView(R.id.iv_delete);
        helper.addOnClickListener(R.id.iv_delete);
        // The category is stored as the view's tag, so it can be read back from the view alone.
        helper.itemView.setTag(item.getCategory());
        if (item.getCategory() == 1) {
            card_pic_view.setVisibility(View.VISIBLE);
            card_func_view.setVisibility(View.GONE);
            iv_delete.setVisibility(View.VISIBLE);
            convertAlbum(helper, item);
        } else if (item.getCategory() == 10) {
            card_pic_view.setVisibility(View.GONE);
            card_func_view.setVisibility(View.VISIBLE);
            iv_delete.setVisibility(View.GONE);
            convertFunc(helper, item);
        }
    }

    protected void convertAlbum(BaseViewHolder helper, AttachmentItem item) {
        ImageView iv_picture = helper.getView(R.id.iv_picture);
        iv_picture.setVisibility(View.VISIBLE);
        String url = Uri.fromFile(new File(item.getPath())).toString();

        Glide.with(mContext).load(url).apply(GlideRequestOptionsUtil.optionsDiskRadius5).into(iv_picture);
    }

    protected void convertFunc(BaseViewHolder helper, AttachmentItem item) {

    }


}
