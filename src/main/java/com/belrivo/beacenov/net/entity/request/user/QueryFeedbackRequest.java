/*
 * Paged feedback query: the body carries a numeric userId with pageNo and pageSize next to
 * BaseRequest's fields, and toString appends the parent's text after the body.
 */
package com.belrivo.beacenov.net.entity.request.user;

import com.belrivo.beacenov.net.entity.request.BaseRequest;

public class QueryFeedbackRequest extends BaseRequest {

    public Body body;

    public class Body{
        public Long userId;
        public Integer pageNo;
        public Integer pageSize;
    }

    @Override
    public String toString() {
        return "QueryFeedbackRequest{" +
                "body=" + body +
                "} " + super.toString();
    }
}
