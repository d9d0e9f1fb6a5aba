// Stand-in for the Transferee library's ProgressPieIndicator: a spinner in the middle of the image
// viewer, shown while an image loads.
package com.hitomi.tilibrary.style.progress;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class ProgressPieIndicator {

    private ProgressBar progressBar;

    public void attach(FrameLayout parent) {
        progressBar = new ProgressBar(parent.getContext());
        progressBar.setVisibility(View.GONE);
        parent.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void onStart() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void onFinish() {
        progressBar.setVisibility(View.GONE);
    }
}
