/*
 * Shows a full-screen comment input: a top area that closes the window when tapped, and a bottom
 * panel with the text field, an optional rating bar and a send button. The mode comes from
 * commentType, which build reads once, so setCommentType and setCommentTitle must be called before
 * build to take effect. The send button checks that the text is not blank, then hands the text and
 * rating to SendCommentListener; the same listener gets dismiss when the top area is tapped.
 * Entering shows the soft keyboard, fades in the top area and slides up the bottom panel. Closing
 * hides the keyboard first.
 */
package com.torbedor.iReader.nativeBookStore.ui.window;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.read.R;

public class BookDetailCommentOnWindow extends WindowBase {
    public EditText editText;
    public RatingBar ratingBar;
    public View addButton;
    public TextView replyTitleView;
    public View rootView;
    //顶部布局，点击后关闭
    public View topContainer;
    //底部布局
    public View bottomContainer;

    /**
     * Defaults to rating mode. Any value other than TYPE_RATING and TYPE_REPLY gets the comment
     * layout.
     */
    public int commentType = TYPE_RATING;
    public static final int TYPE_RATING = 1;       // 评分
    public static final int TYPE_REPLY = 2;        // 回复
    public static final int TYPE_COMMENT = 3;      // 评论
    public String commentTitle;
    public SendCommentListener sendCommentListener;

    public BookDetailCommentOnWindow(Context context) {
        super(context);
    }

    public BookDetailCommentOnWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookDetailCommentOnWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(int flags) {
        super.build(flags);
        rootView = View.inflate(getContext(), R.layout.book_detail_comment_on_layout, null);
        editText = (EditText) rootView.findViewById(R.id.comment_edittext);
        topContainer = rootView.findViewById(R.id.comment_on_top_container);
        topContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendCommentListener != null) {
                    sendCommentListener.dismiss();
                }
            }
        });
        bottomContainer = rootView.findViewById(R.id.comment_on_bottom_container);
        // Setting even a null listener makes the bottom panel clickable, so taps on it do not
        // reach the top container's close action.
        bottomContainer.setOnClickListener(null);
        ratingBar = (RatingBar) rootView.findViewById(R.id.comment_ratting);
        replyTitleView = (TextView) rootView.findViewById(R.id.comment_reply_title);
        // Rating mode shows only the rating bar. Reply mode shows the title, using commentTitle
        // when it is not empty. Comment mode shows the fixed comment title.
        if (commentType == TYPE_RATING) {
            replyTitleView.setVisibility(View.GONE);
            ratingBar.setVisibility(View.VISIBLE);
        } else if (commentType == TYPE_REPLY) {
            replyTitleView.setVisibility(View.VISIBLE);//回复/评论
            ratingBar.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(commentTitle)) {
                replyTitleView.setText(commentTitle);
            }
        } else {
            replyTitleView.setVisibility(View.VISIBLE);//回复/评论
            replyTitleView.setText(R.string.book_detail_comment);
            ratingBar.setVisibility(View.GONE);
        }
        addButton = rootView.findViewById(R.id.comment_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent when no listener is set. Blank or whitespace-only text shows a
                // toast instead of being sent.
                if (sendCommentListener == null) {
                    return;
                }
                String content = editText.getText().toString();
                if (content != null && TextUtils.isEmpty(content.trim())) {
                    APP.showToast(R.string.book_comment_send_empty);
                    return;
                }

                // Only rating mode sends stars, truncated to an int, so a rating of 3.5 sends 3.
                // The other modes always send 0.
                if (commentType == TYPE_RATING){
                    int star = (int) ratingBar.getRating();
                    sendCommentListener.onCommentSend(content, star);
                } else {
                    sendCommentListener.onCommentSend(content, 0);
                }
            }
        });
        addRoot(rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onCloseAnimation() {
        // The keyboard is hidden first and the exit animations start 50 ms later.
        // mAnimationListener is attached only to the bottom slide.
        final InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation alphaAnimation = new AlphaAnimation(1.0f, 0f);
                alphaAnimation.setDuration(250);
                topContainer.startAnimation(alphaAnimation);
                // Slides the bottom panel down by the full display height over 250 ms while the
                // top area fades out.
                Animation animation = new TranslateAnimation(0, 0, 0, DeviceInfor.DisplayHeight());
                animation.setDuration(250);
                animation.setAnimationListener(mAnimationListener);
                bottomContainer.startAnimation(animation);
            }
        }, 50);

    }

    @Override
    public void onEnterAnimation() {
        // The root stays invisible until the posted runnable runs, so the panel first appears when
        // its animations start. The keyboard is requested for the focused field right away.
        rootView.setVisibility(View.INVISIBLE);
        editText.requestFocus();
        final InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);

        post(new Runnable() {
            @Override
            public void run() {
                rootView.setVisibility(View.VISIBLE);
                Animation alphaAnimation = new AlphaAnimation(0f, 1.0f);
                alphaAnimation.setDuration(250);
                topContainer.startAnimation(alphaAnimation);
                Animation animation = new TranslateAnimation(0, 0, DeviceInfor.DisplayHeight(), 0);
                animation.setDuration(250);
                bottomContainer.startAnimation(animation);
            }
        });
    }

    /**
     * Setters for the mode, title and listener. The mode and title only take effect if set before
     * build.
     */
    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public void setCommentTitle(String title) {
        commentTitle = title;
    }

    public void setSendCommentListener(SendCommentListener l) {
        sendCommentListener = l;
    }

    public interface SendCommentListener {
        void onCommentSend(String text, int rating);
        void dismiss();
    }
}
