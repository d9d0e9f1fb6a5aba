/*
 * Shows a bottom sheet of ActionItems that can be drilled through as a tree, and reports the
 * chosen path once a leaf is tapped. onCreate docks a full-width window to the bottom, and
 * initData wires a MaxHeightRecycleView to the item adapter. Each tap appends the item to results.
 * An item with children replaces the list with those children, while a leaf calls the listener
 * with results and dismisses. dismiss resets that state between showings.
 */
package com.belrivo.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrivo.framework.R;
import com.belrivo.framework.utils.StringUtils;
import com.belrivo.framework.widget.recyclerview.MaxHeightRecycleView;

import java.util.ArrayList;
import java.util.List;

public class BottomActionDialog extends Dialog {

    private OnItemClickListener mOnItemClickListener;
    /**
     * Root level of the tree; kept so dismiss can put the list back to it.
     */
    private List<ActionItem> mItems;
    private Context context;
    /**
     * Path of items tapped since the last reset, ordered from the root down to the tapped leaf.
     */
    private List<ActionItem> results = new ArrayList<>();
    BottomActionDialogItemAdapter mActionAdapter;

    public BottomActionDialog(Context context, List<ActionItem> actionItems, OnItemClickListener listener) {
        super(context, R.style.DefaultDialog_Fullscreen);
        this.context = context;
        this.mOnItemClickListener = listener;
        this.mItems = actionItems;
    }

    /**
     * Clears the path and goes back to the root items on every close, including the cancel row and
     * outside taps.
     */
    @Override
    public void dismiss() {
        results.clear();
        // The adapter is created only in onCreate, so a dismiss before the first show has no list
        // to reset.
        if (mActionAdapter != null) {
            mActionAdapter.setNewData(mItems);
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bottom_action_layout);
        // Back and outside taps both cancel the dialog, and a cancel ends in dismiss, so the path
        // reset runs for them too.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initLayoutParams();
        initData();
    }

    private void initLayoutParams() {
        Window mWindow = this.getWindow();
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        // Full width, content height and bottom gravity together pin the window to the lower edge
        // of the screen.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM;
        mWindow.setAttributes(attributes);
    }

    public void initData(){
        MaxHeightRecycleView recyclerView = findViewById(R.id.item_list_recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        mActionAdapter = new BottomActionDialogItemAdapter ();
        mActionAdapter.setNewData(mItems);
        // Every creation starts with an empty path.
        results.clear();

        recyclerView.setAdapter(mActionAdapter);
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                BottomActionDialog.ActionItem item = mActionAdapter.getItem(position);
                // The item is recorded before the leaf check, so the reported path includes the
                // leaf; e.g. tapping Share, then its child Copy link, reports [Share, Copy link].
                results.add(item);

                // Null or empty children both mean a leaf; anything else descends one level, and
                // no step goes back up except closing the sheet.
                if(item.getChildrens() !=null && item.getChildrens().size()>0){
                    mActionAdapter.setNewData(item.getChildrens());
                    mActionAdapter.notifyDataSetChanged();
                }else{
                    //最后一级
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(results);
                    }
                    // Dismiss runs after the callback, so the listener sees the full path before
                    // it is cleared.
                    dismiss();
                }
            }
        });

        LinearLayout lay_cancel = findViewById(R.id.lay_cancel);
        lay_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Row binder: the title always shows, and the intro line collapses when the intro is null or
     * empty.
     */
    public class BottomActionDialogItemAdapter extends BaseQuickAdapter<ActionItem, BaseViewHolder> {

        public BottomActionDialogItemAdapter() {
            super(R.layout.dialog_bottom_action_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, ActionItem item) {
            TextView tvTitle = helper.getView(R.id.tv_title);
            TextView tvIntro = helper.getView(R.id.tv_intro);
            tvTitle.setText(item.title);
            if (!StringUtils.isEmpty(item.intro)){
                tvIntro.setVisibility(View.VISIBLE);
                tvIntro.setText(item.intro);
            }else{
                tvIntro.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Node of the action tree; childrens holds the next level and stays null unless set, which
     * makes the node a leaf.
     */
    public static class ActionItem {
        public int id;
        public String title;
        public String intro;
        public List<ActionItem> childrens;

        public ActionItem(int id, String title, String intro) {
            this.id = id;
            this.title = title;
            this.intro = intro;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public List<ActionItem> getChildrens() {
            return childrens;
        }

        public void setChildrens(List<ActionItem> childrens) {
            this.childrens = childrens;
        }
    }

    /**
     * Receives the root-to-leaf path when a leaf is tapped.
     */
    public interface OnItemClickListener {
        void onClick(List<ActionItem> items);
    }
}
