// Stand-in for the Transferee library's Transferee: a plain full-screen image viewer (a Dialog) that
// shows the chosen image of the configured list, loaded by Glide with the list's thumbnail as its
// placeholder, under the index text "n/total", and closes on a tap.
package com.hitomi.tilibrary.transfer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class Transferee {

    private final Context context;
    private TransferConfig config;

    private Transferee(Context context) {
        this.context = context;
    }

    public static Transferee getDefault(Context context) {
        return new Transferee(context);
    }

    public Transferee apply(TransferConfig config) {
        this.config = config;
        return this;
    }

    /**
     * Shows only the image at nowThumbnailIndex, with no swiping to the other images and no
     * transition from the thumbnail, unlike the library's paged viewer.
     */
    public void show() {
        final int position = config.nowThumbnailIndex;
        final String imageUri = config.sourceImageList.get(position);
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        final ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (config.longClickListener != null) {
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    config.longClickListener.onLongClick(imageView, imageUri, position);
                    return true;
                }
            });
        }
        if (config.indexIndicator != null) {
            config.indexIndicator.attach(root);
            config.indexIndicator.onShow(position, config.sourceImageList.size());
        }
        if (config.progressIndicator != null) {
            config.progressIndicator.attach(root);
            config.progressIndicator.onStart();
        }
        RequestOptions options = new RequestOptions().error(config.errorPlaceHolder);
        ImageView thumbnail = config.thumbnailAt(position);
        Drawable.ConstantState thumb = thumbnail == null || thumbnail.getDrawable() == null ? null
                : thumbnail.getDrawable().getConstantState();
        if (thumb != null) {
            options = options.placeholder(thumb.newDrawable());
        } else {
            options = options.placeholder(config.missPlaceHolder);
        }
        Glide.with(context).load(imageUri).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (config.progressIndicator != null) config.progressIndicator.onFinish();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (config.progressIndicator != null) config.progressIndicator.onFinish();
                return false;
            }
        }).into(imageView);
        dialog.setContentView(root);
        dialog.show();
    }

    public interface OnTransfereeLongClickListener {
        void onLongClick(ImageView imageView, String imageUri, int pagePosition);
    }
}
