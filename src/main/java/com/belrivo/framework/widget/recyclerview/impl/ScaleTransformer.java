/*
 * Shrinks each gallery item about its centre as the fraction's magnitude grows: fraction 0 keeps
 * scale 1, and fraction ±1 gives 0.8.
 */
package com.belrivo.framework.widget.recyclerview.impl;

import android.view.View;

import com.belrivo.framework.widget.recyclerview.decoration.GalleryLayoutManager;

public class ScaleTransformer implements GalleryLayoutManager.ItemTransformer {
    private static final String TAG = "ScaleTransformer";

    @Override
    public void transformItem(GalleryLayoutManager layoutManager, View item, float fraction) {

        item.setPivotX(item.getWidth() * 1.0f / 2);
        item.setPivotY(item.getHeight() * 1.0f / 2);

        float scale = 1 - Math.abs(fraction) * 0.2f;
        item.setScaleX(scale);
        item.setScaleY(scale);
    }
}
