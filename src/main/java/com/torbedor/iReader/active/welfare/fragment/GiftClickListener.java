/*
 * Click handler for one claimable task button in the daily gift list: it holds the fragment, the
 * loaded gift data, the task and its button. On click it asks the fragment's presenter to claim
 * that task's reward, and the GiftDrawCallback it passes reads these same fields back.
 */
package com.torbedor.iReader.active.welfare.fragment;

import android.view.View;
import android.widget.TextView;

import model.GiftTask;
import model.UploaderBase;

public class GiftClickListener implements View.OnClickListener {
    public final WelfareGiftFragment fragment;
    public final UploaderBase        data;
    public final GiftTask            item;
    public final TextView            button;

    public GiftClickListener(WelfareGiftFragment fragment, UploaderBase data, GiftTask item, TextView button) {
        this.fragment = fragment;
        this.data = data;
        this.item = item;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        fragment.presenter.receiveGift(data.activityId, item.rewardId, button, new GiftDrawCallback(this));
    }
}
