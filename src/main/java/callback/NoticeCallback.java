package callback;

import java.util.List;

import message.MessageItem;

/**
 * Told how the message center's requests went: a page of type-one (user) or type-zero (system)
 * notices with whether more follow, or a failure with whether it was the first page; a list or a
 * single notice deleted, or a delete that failed.
 */
public interface NoticeCallback {
    void onTypeOneNoticesLoaded(List<MessageItem> items, boolean hasMore);

    void onTypeOneNoticesFailed(boolean firstPage);

    void onTypeZeroNoticesLoaded(List<MessageItem> items, boolean hasMore);

    void onTypeZeroNoticesFailed(boolean firstPage);

    void onNoticesEmptied(String type);

    void onNoticeEmptied(String type, int noticeId);

    void onEmptyFailed(String type);
}
