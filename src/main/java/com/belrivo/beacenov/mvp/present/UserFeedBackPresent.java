/*
 * Sends feedback in one or two network steps. Without pictures it posts the feedback directly.
 * Otherwise it first uploads all picture files in one request, joins the returned URLs with
 * commas, and then posts the feedback carrying that string. A failure at either step ends in
 * FeedbackActivity.sendFailure, and only a successful post ends in sendSuccess. Each callback
 * checks getV() for null, so answers arriving after the view is detached are dropped.
 */
package com.belrivo.beacenov.mvp.present;

import com.belrivo.beacenov.PageView.FeedbackActivity;
import com.belrivo.beacenov.mvp.bean.UserFeedback;
import com.belrivo.beacenov.net.CmdType;
import com.belrivo.beacenov.net.entity.request.UploadImageFileRequest;
import com.belrivo.beacenov.net.entity.response.UploadImageFileResponse;
import com.belrivo.beacenov.net.entity.response.user.UploadFeedbackRequest;
import com.belrivo.beacenov.net.entity.response.user.UploadFeedbackResponse;
import com.belrivo.beacenov.util.UserUtil.LoginUtil;
import com.belrivo.framework.mvp.XPresent;
import com.belrivo.framework.net.XApi;
import com.belrivo.framework.net.exception.NetError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends FeedbackActivity's feedback: the pictures are uploaded first, then the feedback carries
 * their URLs.
 */
public class UserFeedBackPresent extends XPresent<FeedbackActivity> {

    public void sendFeedback(final String content, List<String> picturePaths) {
        // An empty list skips the upload and sends null as the attachments rather than an empty
        // string.
        if (picturePaths.isEmpty()) {
            uploadFeedback(content, null);
            return;
        }
        List<File> files = new ArrayList<>();
        List<String> fileNames = new ArrayList<>();
        for (String path : picturePaths) {
            File file = new File(path);
            files.add(file);
            fileNames.add(file.getName());
        }
        // The request body lists only the file names; the files themselves go as the upload's
        // parts, built in the same order as the names.
        UploadImageFileRequest request = new UploadImageFileRequest();
        UploadImageFileRequest.Body body = request.new Body();
        body.fileNames = fileNames;
        request.body = body;
        // createSign is given the finished body, so it runs only after every body field is set.
        request.createSign(body);

        XApi.upload(request, files, UploadImageFileResponse.class, new XApi.ApiCallback<UploadImageFileResponse>() {
            @Override
            public void onSuccess(UploadImageFileResponse response) {
                StringBuilder urls = new StringBuilder();
                // Joins the URLs in the order the response lists them: URLs "a" and "b" give
                // "a,b", and a single picture gives no comma. An empty picture list sends the
                // feedback with an empty string.
                for (UploadImageFileResponse.ImageFileInfo picture : response.body.pictures) {
                    if (urls.length() > 0) {
                        urls.append(',');
                    }
                    urls.append(picture.url);
                }
                uploadFeedback(content, urls.toString());
            }

            @Override
            public void onFail(NetError error) {
                if (getV() != null) {
                    getV().sendFailure(error);
                }
            }
        });
    }

    /**
     * attachmentIds is either null or the comma-joined URL string. The user id is read from
     * LoginUtil at send time, not when the screen opened.
     */
    private void uploadFeedback(String content, String attachmentIds) {
        UploadFeedbackRequest request = new UploadFeedbackRequest();
        request.cmdType = CmdType.UPLOAD_USER_BACK;
        UploadFeedbackRequest.Body body = request.new Body();
        body.userId = LoginUtil.getInstance().getUserId();
        UserFeedback feedback = new UserFeedback();
        feedback.setContent(content);
        feedback.setAttachmentIds(attachmentIds);
        body.data = feedback;
        request.body = body;
        request.createSign(body);

        XApi.post(request, UploadFeedbackResponse.class, new XApi.ApiCallback<UploadFeedbackResponse>() {
            @Override
            public void onSuccess(UploadFeedbackResponse response) {
                if (getV() != null) {
                    getV().sendSuccess();
                }
            }

            @Override
            public void onFail(NetError error) {
                if (getV() != null) {
                    getV().sendFailure(error);
                }
            }
        });
    }
}
