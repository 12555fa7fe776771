/*
 * Full-screen popup showing a three-day new-user gift, each day drawn as received, not yet due or
 * expired according to a status integer kept in SPHelper. The constructor inflates and binds
 * everything once. showPopup anchors the popup to the current activity, marks it shown for this
 * registration interval, and raises DialogTipManager.suppressed, which the dismiss listener lowers
 * again. The close button logs an analytics event before dismissing.
 */
package ui.gift;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.pop.BasePopupWindow;
import com.torbedor.read.R;

import app.popup.DialogTipManager;

public class NewUserGiftPopup extends BasePopupWindow{

    /**
     * Read from preferences when the popup is created, defaulting to 0; showPopup builds its key
     * from it, so 2 gives "IntervalShow_2".
     */
    public int registerInterval = SPHelper.getInstance().getInt("registerInterval", 0);

    public NewUserGiftPopup(Context context){
        initContent(context);
    }

    private void initContent(Context context) {
        // Inflated with the application context, not the context passed in.
        View view = LayoutInflater.from(APP.getAppContext()).inflate(R.layout.store_new_user_gift_layout,null);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setContentView(view);
        // Pairs with showPopup, which sets the flag; any dismissal clears it again.
        setOnDismissListener(()->DialogTipManager.suppressed =false);

        view.findViewById(R.id.new_user_gift_dialog_close).setOnClickListener(v -> {
            BEvent.gaEvent("homepage","newusers","close", null);
            dismiss();
        });

        //领取状态，两bit一天
        int status = SPHelper.getInstance().getInt("UserGetGiftStatus", 0);
        //第一天领取
        bindGiftDay(status & 3,
                (ImageView) view.findViewById(R.id.new_user_gift_day_one),
                R.drawable.new_user_gift_got_day1,
                R.drawable.new_user_gift_unget_day1,

                (ImageView) view.findViewById(R.id.new_user_gift_day_one_pic),
                R.drawable.new_user_gift_free_book_day1,
                R.drawable.new_user_gift_free_book_day1,

                (TextView) view.findViewById(R.id.new_user_gift_day_one_desc),
                (ImageView) view.findViewById(R.id.new_user_gift_day_one_got),
                (TextView) view.findViewById(R.id.new_user_gift_day_one_unget)

        );

        //第二天领取
        bindGiftDay((status & 12) >> 2,
                (ImageView) view.findViewById(R.id.new_user_gift_day_two),
                R.drawable.new_user_gift_got_day2,
                R.drawable.new_user_gift_unget_day2,

                (ImageView) view.findViewById(R.id.new_user_gift_day_two_pic),
                R.drawable.new_user_gift_vip_day2,
                R.drawable.new_user_gift_unget_vip_day2,

                (TextView) view.findViewById(R.id.new_user_gift_day_two_desc),
                (ImageView) view.findViewById(R.id.new_user_gift_day_two_got),
                (TextView) view.findViewById(R.id.new_user_gift_day_two_unget)
        );

        //第三天领取
        bindGiftDay((status & 48) >> 4,
                (ImageView) view.findViewById(R.id.new_user_gift_day_three),
                R.drawable.new_user_gift_got_day3,
                R.drawable.new_user_gift_unget_day3,

                (ImageView) view.findViewById(R.id.new_user_gift_day_three_pic),
                R.drawable.new_user_gift_voucher_day3,
                R.drawable.new_user_gift_unget_voucher_day3,

                (TextView) view.findViewById(R.id.new_user_gift_day_three_desc),
                (ImageView) view.findViewById(R.id.new_user_gift_day_three_got),
                (TextView) view.findViewById(R.id.new_user_gift_day_three_unget));
    }

    /**
     * @param status        领取状态 0：未到，1：已领取，其他：已过期
     * @param bgView        背景
     * @param drawableGot   背景-已领用图片
     * @param drawableUnget 背景-未领用图片
     * @param picView       内容图片
     * @param imgPic        内容-已领用图片
     * @param imgUnget      内容-未领用图片
     * @param descView      描述文案
     * @param gotTag        是否领取标签
     * @param notGetText    标签文案
     */
    private void bindGiftDay(int status, ImageView bgView, int drawableGot, int drawableUnget,
                             ImageView picView, int imgPic, int imgUnget,
                             TextView descView, ImageView gotTag, TextView notGetText) {
        // status is one two-bit field of the saved value: day one uses bits 0-1, day two bits 2-3
        // and day three bits 4-5. A saved 33 therefore gives day one 1 (received), day two 0 (not
        // yet due) and day three 2 (expired).
        if (status == 1) {
            bgView.setImageResource(drawableGot);
            picView.setImageResource(imgPic);

            descView.setTextColor(APP.getResources().getColor(R.color.color_ff333333));
            gotTag.setVisibility(View.VISIBLE);
            notGetText.setVisibility(View.GONE);
        } else {
            // Day one passes the same picture for both states, so for that day only the
            // background, text color and tags change.
            bgView.setImageResource(drawableUnget);
            picView.setImageResource(imgUnget);

            descView.setTextColor(APP.getResources().getColor(R.color.voucher_status_disable));
            gotTag.setVisibility(View.GONE);
            notGetText.setVisibility(View.VISIBLE);
            // Any value other than 0 or 1, that is 2 or 3, shows the expired text.
            if (status == 0){//未到期
                notGetText.setText(R.string.new_user_gift_unget_desc);
            } else {//过期
                notGetText.setText(R.string.new_user_gift_expired_desc);
            }
        }
    }

    public void showPopup() {
        Activity activity = APP.getCurrActivity();
        // Without a current activity nothing is shown, and neither the preference nor the flag
        // changes.
        if (activity == null)
            return;
        View rootView = activity.findViewById(android.R.id.content);
        showAtLocation(rootView, Gravity.TOP, 0, 0);
        // Written after showAtLocation, so the mark is recorded only when an activity was found to
        // show the popup on.
        SPHelper.getInstance().setBoolean("IntervalShow_" + registerInterval, true);
        DialogTipManager.suppressed = true;
    }
}
