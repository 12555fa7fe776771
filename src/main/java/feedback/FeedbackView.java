/*
 * Callback contract a feedback screen implements so its caller can drive progress, empty and error
 * states, refresh start, one record's display, messages, alerts, reply-type choices and input
 * clearing.
 */
package feedback;

import com.torbedor.iReader.feedback.model.FeedbackRecordsBean;
import com.torbedor.iReader.feedback.model.FeedbackReplyTypeBean;

import java.util.List;

public interface FeedbackView {
    void showProgress();

    void hideProgress();

    void showEmpty();

    void showError();

    void onRefreshStart();

    void showRecord(FeedbackRecordsBean recordsBean);

    void showMessage(String title, String content);

    void showAlert(String title, String message);

    void showReplyTypes(List<FeedbackReplyTypeBean> beans);

    void clearInput();
}
