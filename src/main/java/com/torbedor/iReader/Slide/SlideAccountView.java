package com.torbedor.iReader.Slide;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.ui.extension.view.CircleImageView;
import com.torbedor.read.R;

/**
 * The signed-in user's round avatar (the default head until the account has a picture).
 */
public class SlideAccountView extends CircleImageView {

    public SlideAccountView(Context context) {
        super(context);
    }

    public SlideAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the account's current avatar again, e.g. after it changed. */
    public void invalidateHeadPic() {
        String url = Account.getInstance().getUserAvatar();
        if (TextUtils.isEmpty(url)) {
            setImageResource(R.drawable.comment_item_user_icon);
            return;
        }
        Glide.with(this).load(url).placeholder(R.drawable.comment_item_user_icon)
                .error(R.drawable.comment_item_user_icon).into(this);
    }
}
