/*
 * Shows the user's feedback history as a paged list with a divider between rows and a white
 * background. requestRefresh and requestLoadMore ask the presenter for page pageNo of pageSize
 * items. Results come back through showFeedbackList, which moves pageNo forward and passes the
 * rows to resetList. Network failures come back through showNetErrorMsg. pageNo is the only state
 * shared between the request side and the result side.
 */
package com.belrivo.beacenov.PageView;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hitomi.tilibrary.transfer.Transferee;
import com.belrivo.beacenov.Adapter.FeedbackAdapter;
import com.belrivo.beacenov.mvp.bean.UserFeedback;
import com.belrivo.beacenov.mvp.present.UserFeelBackHistoryPresent;
import com.belrivo.beacenov.util.PageName;
import com.belrivo.framework.base.ListActivity;
import com.belrivo.framework.net.exception.NetError;
import com.belrivo.framework.widget.recyclerview.decoration.DividerGridItemDecoration;
import com.galsanex.beacenov.R;

import java.util.List;

public class FeedbackHistoryActivity  extends ListActivity<UserFeedback, UserFeelBackHistoryPresent> {

    Transferee transferee;
    /**
     * Holds the next page to request. requestRefresh resets it to 1, and showFeedbackList moves it
     * past each page that arrives.
     */
    private int pageNo = 1;
    private int pageSize = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        mContentPanel.setBackgroundColor(Color.WHITE);
        //添加分割线
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(this));
        setTitle(R.string.menu_feedback_history);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    public void requestRefresh() {
        this.pageNo = 1;
        getP().QueryFeedbackRequest(pageNo, pageSize);
    }

    @Override
    public void requestLoadMore() {
        // pageNo was already advanced by the last showFeedbackList, so this fetches the page after
        // the last one shown.
        getP().QueryFeedbackRequest(pageNo, pageSize);
    }

    @Override
    public BaseQuickAdapter<UserFeedback, BaseViewHolder> getBaseAdapter() {
        // A Transferee is taken from the current context each time the adapter is built, and
        // handed to FeedbackAdapter.
        transferee = Transferee.getDefault(context);
        BaseQuickAdapter<UserFeedback, BaseViewHolder> baseAdapter = new FeedbackAdapter(transferee);
        baseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserFeedback userFeedback = mInfoAdapter.getItem(position);
            }
        });
        return baseAdapter;
    }

    public void showFeedbackList(final List<UserFeedback> resultList, int curPageNo) {
        // Example: page 1 arrives, so pageNo becomes 2, refresh is true and the list is replaced.
        // Page 2 arrives, so pageNo becomes 3 and the rows are appended.
        pageNo = curPageNo + 1;
        boolean refresh = curPageNo == 1;
        // A full page (20 or more rows) means more may follow. Fewer rows, or a null list, tells
        // resetList that the end has been reached.
        resetList(refresh, (resultList != null && resultList.size() >= pageSize), resultList);
    }

    public void showNetErrorMsg(NetError netError) {
        // pageNo is 1 before any page has arrived or right after requestRefresh, so the failure is
        // reported as a refresh error. Otherwise it is reported as a load-more error.
        onError(pageNo == 1, getResources().getString(R.string.net_failure));
    }

    @Override
    public UserFeelBackHistoryPresent newP() {
        return new UserFeelBackHistoryPresent();
    }

    @Override
    public String getPageName() {
        return PageName.FEED_BACK_LIST.getValue();
    }

}
