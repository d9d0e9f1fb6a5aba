// Stand-in for the Transferee library's NumberIndexIndicator: the "n/total" text shown at the bottom
// of the image viewer.
package com.hitomi.tilibrary.style.index;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NumberIndexIndicator {

    private TextView indexView;

    public void attach(FrameLayout parent) {
        indexView = new TextView(parent.getContext());
        indexView.setTextColor(Color.WHITE);
        indexView.setTextSize(16);
        indexView.setPadding(0, 0, 0, 48);
        parent.addView(indexView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void onShow(int position, int total) {
        indexView.setText((position + 1) + "/" + total);
    }
}
