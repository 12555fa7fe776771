/*
 * Clickable feedback-link span that shows the helper's dialog; helper.super binds the inner
 * ActionSpan to that helper.
 */
package app.search.ui;

public class FeedbackSpan extends FeedbackLinkHelper.ActionSpan {

    final FeedbackLinkHelper helper;
    FeedbackSpan(final FeedbackLinkHelper helper , int normalColor, int pressedColor,
            int pressedBgColor) {
        helper.super(normalColor, pressedColor, pressedBgColor);
        this.helper = helper;
    }

    @Override
    public void onSpanClick() {
        // 显示提交反馈Dialog
        helper.dialog.show();
    }

}
