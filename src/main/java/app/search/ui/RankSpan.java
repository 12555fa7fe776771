/*
 * Rank-link span that, when clicked, asks the platform to open the helper's channel, read at click
 * time.
 */
package app.search.ui;

public class RankSpan extends RankSpanHelper.PressableSpan {

    final RankSpanHelper helper;

    RankSpan(final RankSpanHelper helper , int normalColor, int pressedColor, int pressedBgColor){
        helper.super(normalColor, pressedColor, pressedBgColor);
        this.helper = helper;
    }


    @Override
    public void onSpanClick() {
        helper.platform.gotoChannel(helper.channel);
    }
}
