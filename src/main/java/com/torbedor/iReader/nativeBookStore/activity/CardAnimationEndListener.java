/*
 * Finishes each card's slide: when its move ends, the picked card reveals the dialog's result
 * content and every other card is hidden. It reads the card, index, picked index and activity from
 * the CardAnimationListener that created it.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.view.View;
import android.view.animation.Animation;

import com.torbedor.read.R;

public class CardAnimationEndListener implements Animation.AnimationListener {
    final private CardAnimationListener l;

    public CardAnimationEndListener(CardAnimationListener l) {
        this.l = l;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 中奖卡片显示出来 其他卡片消失
        if (l.index == l.luckChildIndex) {
            // The result content is looked up in the activity's current signCardDialog.
            ActivitySign.getSignCardDialog(l.sign).findViewById(R.id.sign_drew_result_content).setVisibility(View.VISIBLE);
        } else {
            l.cardView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
