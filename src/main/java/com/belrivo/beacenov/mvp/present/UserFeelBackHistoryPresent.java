/*
 * Requests one page of the current user's feedback by page number and size. It hands the returned
 * list back together with that page number, so FeedbackHistoryActivity knows which page the list
 * belongs to. Failures go to showNetErrorMsg, and answers arriving after the view is detached are
 * dropped by the null check.
 */
package com.belrivo.beacenov.mvp.present;

import com.belrivo.beacenov.PageView.FeedbackHistoryActivity;
import com.belrivo.beacenov.net.CmdType;
import com.belrivo.beacenov.net.entity.request.user.QueryFeedbackRequest;
import com.belrivo.beacenov.net.entity.response.user.QueryFeedbackResponse;
import com.belrivo.beacenov.util.UserUtil.LoginUtil;
import com.belrivo.framework.mvp.XPresent;
import com.belrivo.framework.net.XApi;
import com.belrivo.framework.net.exception.NetError;

/**
 * Loads one page of the user's feedback for FeedbackHistoryActivity.
 */
public class UserFeelBackHistoryPresent extends XPresent<FeedbackHistoryActivity> {

    public void QueryFeedbackRequest(final int pageNo, int pageSize) {
        QueryFeedbackRequest request = new QueryFeedbackRequest();
        request.cmdType = CmdType.QueryFeedbackRequest;
        QueryFeedbackRequest.Body body = request.new Body();
        // Uses the numeric form of the user id, whereas the feedback and login requests send
        // getUserId.
        body.userId = LoginUtil.getInstance().getUserLongId();
        body.pageNo = pageNo;
        body.pageSize = pageSize;
        request.body = body;
        request.createSign(body);

        XApi.post(request, QueryFeedbackResponse.class, new XApi.ApiCallback<QueryFeedbackResponse>() {
            @Override
            public void onSuccess(QueryFeedbackResponse response) {
                if (getV() != null) {
                    // pageNo is final so the callback can return the same page number that was
                    // requested, even if other requests for other pages are in flight.
                    getV().showFeedbackList(response.body.list, pageNo);
                }
            }

            @Override
            public void onFail(NetError error) {
                if (getV() != null) {
                    getV().showNetErrorMsg(error);
                }
            }
        });
    }
}
