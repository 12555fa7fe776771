/*
 * Models one row of a feedback conversation: user or app text, user or app photo, or a standalone
 * time row. Each static factory sets the type code and only the fields that kind of row uses.
 * getHtmlSpanContent parses the text content as HTML once and replaces every link span with an
 * InnerWebURLSpan, so a tap goes through the app's own routing. It keeps the result in
 * mHtmlSpanContent for later calls. When content is empty or parsing fails, it falls back to the
 * raw content string.
 */
package com.torbedor.iReader.feedback.model;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;

import html.HtmlUtil;

import com.torbedor.iReader.feedback.util.InnerWebURLSpan;
import com.torbedor.iReader.nativeBookStore.model.LoadMoreBean;
import com.torbedor.iReader.tools.LOG;

public class FeedbackReplyTypeBean extends LoadMoreBean {
    public int type;
    public String content;
    public String photoUrl;
    public String createTime;
    public static final int TYPE_USER_TEXT = 0;
    public static final int TYPE_APP_TEXT = 1;
    public static final int TYPE_USER_PHOTO = 2;
    public static final int TYPE_APP_PHOTO = 3;
    /**
     * type holds one of these five codes. Text rows fill content, photo rows fill photoUrl, and
     * every row carries createTime.
     */
    public static final int TYPE_REPLY_TIME = 4;

    /**
     * Cache for getHtmlSpanContent. It is null until the first parse, and an empty Spanned counts
     * as not cached, so that content is parsed again on each call.
     */
    public Spanned mHtmlSpanContent;

    public static FeedbackReplyTypeBean createUserTextItem(String content, String createTime) {
        FeedbackReplyTypeBean replyTypeBean = new FeedbackReplyTypeBean();
        replyTypeBean.type = TYPE_USER_TEXT;
        replyTypeBean.content = content;
        replyTypeBean.createTime = createTime;
        return replyTypeBean;
    }

    public static FeedbackReplyTypeBean createAppTextItem(String content, String createTime) {
        FeedbackReplyTypeBean replyTypeBean = new FeedbackReplyTypeBean();
        replyTypeBean.type = TYPE_APP_TEXT;
        replyTypeBean.content = content;
        replyTypeBean.createTime = createTime;
        return replyTypeBean;
    }

    public static FeedbackReplyTypeBean createUserPhotoItem(String photoUrl, String createTime) {
        FeedbackReplyTypeBean replyTypeBean = new FeedbackReplyTypeBean();
        replyTypeBean.type = TYPE_USER_PHOTO;
        replyTypeBean.photoUrl = photoUrl;
        replyTypeBean.createTime = createTime;
        return replyTypeBean;
    }

    public static FeedbackReplyTypeBean createAppPhotoItem(String photoUrl, String createTime) {
        FeedbackReplyTypeBean replyTypeBean = new FeedbackReplyTypeBean();
        replyTypeBean.type = TYPE_APP_PHOTO;
        replyTypeBean.photoUrl = photoUrl;
        replyTypeBean.createTime = createTime;
        return replyTypeBean;
    }

    /**
     * Time rows set only type and createTime, so content and photoUrl stay null.
     */
    public static FeedbackReplyTypeBean createTimeItem(String createTime) {
        FeedbackReplyTypeBean replyTypeBean = new FeedbackReplyTypeBean();
        replyTypeBean.type = TYPE_REPLY_TIME;
        replyTypeBean.createTime = createTime;
        return replyTypeBean;
    }

    /**
     * Returns the cached Spanned when it is non-empty, so repeated binds of the same row skip
     * parsing and span replacement.
     */
    public CharSequence getHtmlSpanContent() {
        if (!TextUtils.isEmpty(mHtmlSpanContent)) {
            return mHtmlSpanContent;
        }

        if (!TextUtils.isEmpty(content)) {
            // Any exception from parsing or span replacement is logged and swallowed, and the
            // method then falls through to return the raw content.
            try {
                mHtmlSpanContent = HtmlUtil.fromHtml(content);
                int length = mHtmlSpanContent.length();
                URLSpan[] urlSpans = mHtmlSpanContent.getSpans(0, length, URLSpan.class);
                // Only a mutable SpannableStringBuilder can have its spans swapped. Any other
                // Spanned result keeps its original URLSpans.
                if (mHtmlSpanContent instanceof SpannableStringBuilder) {
                    if (!(urlSpans == null || urlSpans.length <= 0)) {
                        // Replace plain URL spans with spans that open links inside the app
                        for (URLSpan urlSpan : urlSpans) {
                            // The range is read before removeSpan, because a removed span no
                            // longer reports its position. The new span is set on exactly the same
                            // start and end.
                            int urlSpanStart = mHtmlSpanContent.getSpanStart(urlSpan);
                            int urlSpanEnd = mHtmlSpanContent.getSpanEnd(urlSpan);

                            InnerWebURLSpan innerWebURLSpan = new InnerWebURLSpan(urlSpan.getURL());
                            ((SpannableStringBuilder) mHtmlSpanContent).removeSpan(urlSpan);
                            ((SpannableStringBuilder) mHtmlSpanContent).setSpan(innerWebURLSpan, urlSpanStart, urlSpanEnd,
                                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                return mHtmlSpanContent;
            } catch (Exception e) {
                LOG.E("forHtml", e.getMessage());
            }
        }
        // Reached when content is empty or parsing threw. If content is null, this returns null.
        return content;
    }
}
