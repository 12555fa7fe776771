/*
 * Waits for the mark layout's return animation to end, then posts a BookMarkToggleTask carrying
 * the owner and the pull distance.
 */
package reader.endpanel;

import android.view.animation.Animation;

public class PullEndListener implements Animation.AnimationListener {

    public final ReadMarkPull owner;
    /**
     * Book view translation at release, in pixels; only values above MARK_THRESHOLD toggle a
     * bookmark.
     */
    public final float translation;

    public PullEndListener(ReadMarkPull owner, float translation) {
        this.owner = owner;
        this.translation = translation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.activity.mHandler.post(new BookMarkToggleTask(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
