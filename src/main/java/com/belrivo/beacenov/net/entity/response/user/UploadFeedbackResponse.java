package com.belrivo.beacenov.net.entity.response.user;

import com.belrivo.beacenov.net.entity.response.BaseResponse;

/**
 * Answer to UploadFeedbackRequest: only the base fields.
 */
public class UploadFeedbackResponse extends BaseResponse {
}
