/*
 * Bends a horizontal gallery into an arc. Each item is scaled, tilted about its bottom centre,
 * shifted and faded according to the sign and size of the fraction GalleryLayoutManager passes in.
 * Vertical layouts are returned unchanged.
 */
package com.belrivo.framework.widget.recyclerview.impl;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belrivo.framework.widget.recyclerview.decoration.GalleryLayoutManager;

public class CurveTransformer implements GalleryLayoutManager.ItemTransformer {
    private static final String TAG = "CurveTransformer";
    public static final int ROTATE_ANGEL = 7;

    @Override
    public void transformItem(GalleryLayoutManager layoutManager, View item, float fraction) {
        if (layoutManager.getOrientation() == RecyclerView.VERTICAL) {
            return;
        }

        int childWidth = item.getWidth();
        int childHeight = item.getHeight();

        item.setPivotX(childWidth * 1.0f / 2);
        item.setPivotY(childHeight);

        float scale = 1 - Math.abs(fraction) * 0.1f;
        item.setScaleX(scale);
        item.setScaleY(scale);

        float rotation = ROTATE_ANGEL * fraction;
        item.setRotation(rotation);

        // For fraction 1 and width w: scale is 0.9 and rotation is 7 degrees, so ty = w/2·sin 7° ≈
        // 0.061w, tx = 0.05w / cos 7° ≈ 0.050w (negated below), and alpha is 0.8.
        float ty = (float) (childWidth / 2.0 * Math.sin(Math.abs(fraction) * Math.PI * ROTATE_ANGEL / 180));
        item.setTranslationY(ty);

        float tx = (float) (childWidth * (1 - scale) / 2 / Math.cos(Math.PI * rotation / 180));
        item.setTranslationX(tx);

        // Positive fractions flip tx to negative, so the horizontal shift mirrors the direction of
        // the tilt.
        if (fraction > 0) {
            item.setTranslationX(-item.getTranslationX());
        }

        item.setAlpha(1 - Math.abs(fraction) * 0.2f);
    }
}
