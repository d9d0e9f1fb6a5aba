// Stand-in for the Transferee library's TransferConfig and its Builder: what the image viewer shows
// (image list, start index, placeholders, indicators, long-click listener, the thumbnail list).
package com.hitomi.tilibrary.transfer;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.hitomi.tilibrary.style.index.NumberIndexIndicator;
import com.hitomi.tilibrary.style.progress.ProgressPieIndicator;

import java.util.List;

public class TransferConfig {

    List<String> sourceImageList;
    int nowThumbnailIndex;
    int missPlaceHolder;
    int errorPlaceHolder;
    ProgressPieIndicator progressIndicator;
    NumberIndexIndicator indexIndicator;
    Transferee.OnTransfereeLongClickListener longClickListener;
    RecyclerView recyclerView;
    int imageId;

    public static Builder build() {
        return new Builder();
    }

    /** The thumbnail ImageView of the given position in the bound list, or null when it is not laid out. */
    ImageView thumbnailAt(int position) {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) return null;
        android.view.View item = recyclerView.getLayoutManager().findViewByPosition(position);
        return item == null ? null : (ImageView) item.findViewById(imageId);
    }

    public static class Builder {
        private final TransferConfig config = new TransferConfig();

        public Builder setSourceImageList(List<String> sourceImageList) {
            config.sourceImageList = sourceImageList;
            return this;
        }

        public Builder setNowThumbnailIndex(int nowThumbnailIndex) {
            config.nowThumbnailIndex = nowThumbnailIndex;
            return this;
        }

        public Builder setMissPlaceHolder(int missPlaceHolder) {
            config.missPlaceHolder = missPlaceHolder;
            return this;
        }

        public Builder setErrorPlaceHolder(int errorPlaceHolder) {
            config.errorPlaceHolder = errorPlaceHolder;
            return this;
        }

        public Builder setProgressIndicator(ProgressPieIndicator progressIndicator) {
            config.progressIndicator = progressIndicator;
            return this;
        }

        public Builder setIndexIndicator(NumberIndexIndicator indexIndicator) {
            config.indexIndicator = indexIndicator;
            return this;
        }

        /** Only the chosen image is loaded in this stand-in anyway. */
        public Builder setJustLoadHitImage(boolean justLoadHitImage) {
            return this;
        }

        /** No drag gestures in this stand-in: the viewer closes on a tap. */
        public Builder enableDragClose(boolean enable) {
            return this;
        }

        public Builder setOnLongClcikListener(Transferee.OnTransfereeLongClickListener listener) {
            config.longClickListener = listener;
            return this;
        }

        public TransferConfig bindRecyclerView(RecyclerView recyclerView, int imageId) {
            config.recyclerView = recyclerView;
            config.imageId = imageId;
            return config;
        }
    }
}
