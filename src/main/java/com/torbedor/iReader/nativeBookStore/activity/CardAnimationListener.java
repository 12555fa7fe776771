/*
 * After a card's flip ends, slides that card from its own spot to the shared result view over
 * SignCardView.FLIP_DURATION, then hands off to CardAnimationEndListener. showLuckyResult creates
 * one instance per card, passing that card's position and the picked position.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.view.View;
import android.view.animation.TranslateAnimation;

import com.torbedor.iReader.nativeBookStore.ui.view.SignCardView;
import com.torbedor.iReader.ui.animation.IreaderAnimation;

public class CardAnimationListener implements IreaderAnimation.IreaderAnimationListener {
    final public  ActivitySign sign;
    final public  SignCardView cardView;
    final public  View         resultView;
    final public  int          index;
    final public  int          luckChildIndex;

    public CardAnimationListener(ActivitySign sign, SignCardView cardView, View resultView, int index, int luckChildIndex) {
        this.sign = sign;
        this.cardView = cardView;
        this.resultView = resultView;
        this.index = index;
        this.luckChildIndex = luckChildIndex;
    }

    @Override
    public void onAnimationStart(IreaderAnimation animation) {
    }

    @Override
    public void onAnimationEnd(IreaderAnimation animation) {
        int cardX[] = new int[2];
        int cardY[] = new int[2];
        cardView.getLocationInWindow(cardX);
        resultView.getLocationInWindow(cardY);
        // Both locations are in window coordinates, so the difference is the distance to move. A
        // card at (100,400) with the result view at (300,250) moves by (200,-150).
        TranslateAnimation translate = new TranslateAnimation(0, cardY[0] - cardX[0], 0, cardY[1] - cardX[1]);
        translate.setDuration(SignCardView.FLIP_DURATION);
        // Only the picked card keeps its end position; the others snap back but are hidden by the
        // end listener.
        if (index == luckChildIndex) {
            translate.setFillAfter(true);
        }
        translate.setAnimationListener(new CardAnimationEndListener(this));
        cardView.startAnimation(translate);
    }

    @Override
    public void onAnimationRepeat(IreaderAnimation animation) {
    }
}
