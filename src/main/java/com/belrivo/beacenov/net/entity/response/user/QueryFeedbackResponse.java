/*
 * One page of feedback: the body holds the UserFeedback list, its pageNo and a max value,
 * alongside BaseResponse's status fields.
 */
package com.belrivo.beacenov.net.entity.response.user;

import com.belrivo.beacenov.mvp.bean.UserFeedback;
import com.belrivo.beacenov.net.entity.response.BaseResponse;

import java.util.List;

public class QueryFeedbackResponse extends BaseResponse {

    public Body body;

    public class Body{
        public List<UserFeedback> list;
        public Integer pageNo;
        public Integer max;
    }

}
