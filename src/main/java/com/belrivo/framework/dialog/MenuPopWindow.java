/*
 * Shows a dropdown menu of BuilderItem rows in a popup placed below an anchor view. The
 * constructor inflates the content and attaches a PopItemAdapter that reads the outer mList, so
 * setList must supply items before any row binds. showAtDropDownRight right-aligns the popup with
 * the anchor, and showAtDropDownLeft left-aligns it and can dim the host Activity, which dismiss
 * undoes. A row tap dismisses the popup and then reports the position and item to the listener,
 * and updateThemeLightOrNight switches the background and row colors.
 */
package com.belrivo.framework.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrivo.framework.R;

import java.util.List;

public class MenuPopWindow extends PopupWindow {

    private Context mContext;
    private List<BuilderItem> mList;
    /**
     * Inflated once in the constructor and reused for measuring and theming.
     */
    private View mContentView;
    private OnItemClickListener mOnItemClickListener;
    private PopItemAdapter mAdapter;

    /**
     * Set by showAtDropDownLeft and read by dismiss to decide whether to restore the host window's
     * alpha.
     */
    private boolean mShowBackground = false;

    /**
     * Caller-owned value stored alongside the popup; nothing in this class reads it.
     */
    private Object mBindObject = null;


    public MenuPopWindow(Context context) {
        mContext = context;
        // Inflating with a null parent drops the root's layout params; the size comes from the
        // WRAP_CONTENT width and height set below.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = inflater.inflate(R.layout.popup_menu, null);
        setContentView(mContentView);
        // 设置弹出窗体的宽
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // 设置弹出窗体可点击
        setTouchable(true);
        // Focusable plus outside-touchable lets a tap outside or the back key close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        // An alpha byte of zero makes the background fully transparent, so only the content's own
        // drawable shows.
        setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));

        update();

        RecyclerView recyclerView = mContentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        mAdapter = new PopItemAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    public void showAtDropDownRight(View anchor) {
        // A GONE anchor has no usable position, so the popup falls back to the screen's top-left
        // corner.
        if (anchor.getVisibility() == View.GONE) {
            showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
        } else {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // The width is WRAP_CONTENT, so the content's own measured width is used.
            mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            // x aligns the popup's right edge with the anchor's: an anchor at x=900 that is 100
            // wide, with a 300-wide popup, gives 900+100-300=700; y places the popup just under
            // the anchor.
            showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() - mContentView.getMeasuredWidth(),
                    location[1] + anchor.getHeight());
        }
    }

    public void showAtDropDownLeft(View anchor, boolean showBg) {
        mShowBackground = showBg;
        if (anchor.getVisibility() == View.GONE) {
            showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
        } else {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] + anchor.getHeight());
        }
        if (mShowBackground) {
            // The cast requires mContext to be an Activity whenever showBg is true; alpha 0.7 dims
            // the whole host window behind the popup.
            WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
            lp.alpha = 0.7f;
            ((Activity) mContext).getWindow().setAttributes(lp);
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Resets alpha to 1 whenever the last showAtDropDownLeft asked for dimming;
        // showAtDropDownRight leaves the flag as it was.
        if (mShowBackground) {
            WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
            lp.alpha = 1f;
            ((Activity) mContext).getWindow().setAttributes(lp);
        }
    }

    public void updateThemeLightOrNight(boolean isNight) {
        if (mContentView != null) {
            LinearLayout rootLayout = mContentView.findViewById(R.id.root_ll);
            // Switches the container background, then has the adapter rebind every row with the
            // matching colors.
            if (isNight) {
                rootLayout.setBackgroundResource(R.drawable.pop_bg_black);
            } else {
                rootLayout.setBackgroundResource(R.drawable.pop_bg_white_small);
            }

            if (mAdapter != null) {
                mAdapter.updateThemeLightOrNight(isNight);
            }
        }

    }

    public Object getBindObject() {
        return mBindObject;
    }

    public void setBindObject(Object mBindObject) {
        this.mBindObject = mBindObject;
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    public void setList(List<BuilderItem> list) {
        this.mList = list;
        // Rebinds all rows against the new list; a null list gives zero rows.
        notifyDataSetChanged();
    }

    /**
     * Retitles the first row and refreshes only that row; with no items it does nothing. The title
     * is written into the caller's own BuilderItem, since mList holds the list passed to setList.
     */
    public void notifyDataDownloadItem(String title) {
        if (mAdapter.getItemCount() > 0) {
            BuilderItem obj = mList.get(0);
            obj.title = title;
            mAdapter.notifyItemChanged(0, obj);
        }
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public class PopItemAdapter extends RecyclerView.Adapter<PopItemAdapter.PopItemViewHold> {

        /**
         * Read in onBindViewHolder to pick divider and text colors; changed only through
         * updateThemeLightOrNight, which rebinds all rows.
         */
        private boolean isNight = false;

        @Override
        public PopItemViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PopItemViewHold(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop_menu, parent, false));
        }

        public void updateThemeLightOrNight(boolean isNight) {
            this.isNight = isNight;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(PopItemViewHold holder, int position) {

            if (isNight) {
                holder.lineView.setBackgroundColor(Color.parseColor("#444444"));
                holder.mTextView.setTextColor(Color.parseColor("#999999"));
            } else {
                holder.lineView.setBackgroundColor(Color.parseColor("#EEEEEE"));
                holder.mTextView.setTextColor(Color.parseColor("#1D1D1D"));
            }

            BuilderItem mItem = mList.get(position);
            // An icon id of 0 removes the icon's space with GONE, while a flag of 0 hides the flag
            // with INVISIBLE and keeps its space.
            if (mItem.iconId == 0) {
                holder.mImageView.setVisibility(View.GONE);
            } else {
                holder.mImageView.setImageResource(mItem.iconId);
                holder.mImageView.setVisibility(View.VISIBLE);
            }

            if (mItem.flag == 0) {
                holder.mTextFlag.setVisibility(View.INVISIBLE);
            } else {
                holder.mTextFlag.setImageResource(mItem.flag);
                holder.mTextFlag.setVisibility(View.VISIBLE);
            }

            holder.mTextView.setText(mItem.title);
            // The listener captures this bind's position and item, and the popup is dismissed
            // before the callback runs.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position, mItem);
                    }
                }
            });
            // The last row hides its divider with INVISIBLE, so the row height is unchanged; both
            // states are set on every bind because recycled holders may carry the other one.
            if (position == getItemCount() - 1) {
                holder.lineView.setVisibility(View.INVISIBLE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return mList == null ? 0 : mList.size();
        }

        public class PopItemViewHold extends RecyclerView.ViewHolder {

            private TextView mTextView;
            private ImageView mImageView;
            private ImageView mTextFlag;
            private View lineView;

            public PopItemViewHold(View itemView) {
                super(itemView);
                mTextView = itemView.findViewById(R.id.text_view);
                mImageView = itemView.findViewById(R.id.image_view);
                mTextFlag = itemView.findViewById(R.id.text_flag);
                lineView = itemView.findViewById(R.id.line);
            }
        }
    }


    /**
     * 菜单项的构建类
     */
    public static class BuilderItem {
        /**
         * Chained setters fill these public fields. iconId and flag are drawable resource ids,
         * with 0 meaning none, and action is carried for the listener and not read here.
         */
        public int action;
        public int iconId;
        public int flag;
        public String title;

        public BuilderItem setAction(int action) {
            this.action = action;
            return this;
        }

        public BuilderItem setIcon(int iconId) {
            this.iconId = iconId;
            return this;
        }

        public BuilderItem setFlag(int flag) {
            this.flag = flag;
            return this;
        }

        public BuilderItem setTitle(String title) {
            this.title = title;
            return this;
        }
    }

    /**
     * Called after the popup has closed, with the tapped row's position and item.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, BuilderItem item);
    }
}
