/*
 * Builds the reading-mode menu. Two rows, tagged AUTO and SCREEN, share one click listener. Four
 * page-turn effect icons, tagged with integer codes parsed from string resources, share another.
 * Both listeners are stored by setters and attached only inside build, so they must be set before
 * build; a listener set later never reaches the views. setPageItemSelector and updateEffectIcons
 * highlight the icon whose code matches a given type by swapping it to its second drawable.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.read.R;

/**
 * 阅读方式菜单
 */
public class WindowReadType extends WindowBase {

    public ConfigChanger config;
    public ImageView selectedIcon;
    public TextView selectedText;
    public ImageView pageTurnPageIcon;
    public ImageView pageTurnFullIcon;
    public ImageView pageTurnScrollIcon;
    public ImageView pageTurnNullIcon;
    public OnClickListener itemClickListener;
    public OnClickListener readTypeClickListener;

    public WindowReadType(Context context) {
        super(context);
    }

    public WindowReadType(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowReadType(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSelectedIconAndText(int resId,String text) {
        // Does nothing before build, while the views are still null.
        if(selectedIcon != null &&  selectedText != null){
            selectedIcon.setImageResource(resId);
            selectedText.setText(text);
        }
    }

    @Override
    public void build(int styleId) {
        super.build(styleId);
        enableAnimation();
        ViewGroup bodyView = (ViewGroup) mInflater.inflate(R.layout.pop_read_type, null);
        View autoLayout = bodyView.findViewById(R.id.auto_read_ll);
        // The tags let the shared itemClickListener tell the two rows apart.
        autoLayout.setTag("AUTO");
        View adjustLayout = bodyView.findViewById(R.id.adjust_screen_ll);
        selectedIcon = (ImageView) bodyView.findViewById(R.id.adjust_screen_iv);
        selectedText = (TextView) bodyView.findViewById(R.id.adjust_screen_tv);
        adjustLayout.setTag("SCREEN");

        autoLayout.setOnClickListener(itemClickListener);
        adjustLayout.setOnClickListener(itemClickListener);

        // These icons are found only here, so setPageItemSelector needs build to have run first.
        pageTurnPageIcon = (ImageView) bodyView.findViewById(R.id.pageturn_effect_page_id);
        pageTurnFullIcon = (ImageView) bodyView.findViewById(R.id.pageturn_effect_full_id);
        pageTurnScrollIcon = (ImageView) bodyView.findViewById(R.id.pageturn_effect_scroll_id);
        pageTurnNullIcon = (ImageView) bodyView.findViewById(R.id.pageturn_effect_null_id);

        // Each icon's tag holds its effect code, which readTypeClickListener can read back.
        // parseInt throws if a string resource isn't a plain integer.
        pageTurnPageIcon.setTag(Integer.parseInt(APP.getString(R.string.pageturn_effect_page_value)));
        pageTurnFullIcon.setTag(Integer.parseInt(APP.getString(R.string.pageturn_effect_full_value)));
        pageTurnScrollIcon.setTag(Integer.parseInt(APP.getString(R.string.pageturn_effect_scroll_value)));
        pageTurnNullIcon.setTag(Integer.parseInt(APP.getString(R.string.pageturn_effect_null_value)));

        pageTurnPageIcon.setOnClickListener(readTypeClickListener);
        pageTurnFullIcon.setOnClickListener(readTypeClickListener);
        pageTurnScrollIcon.setOnClickListener(readTypeClickListener);
        pageTurnNullIcon.setOnClickListener(readTypeClickListener);
        addButtom(bodyView);
    }

    @Override
    public void setOnClickListener(OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnReadTypeClickListener(OnClickListener readTypeClickListener) {
        this.readTypeClickListener = readTypeClickListener;
    }

    public void setPageItemSelector(int type) {
        // Compares type with each effect code in turn; a type that matches none leaves the icons
        // unchanged.
        if (type == Integer.parseInt(APP.getString(R.string.pageturn_effect_page_value))) {
            updateEffectIcons(pageTurnPageIcon, type);
        } else if (type == Integer.parseInt(APP.getString(R.string.pageturn_effect_full_value))) {
            updateEffectIcons(pageTurnFullIcon, type);
        } else if (type == Integer.parseInt(APP.getString(R.string.pageturn_effect_scroll_value))) {
            updateEffectIcons(pageTurnScrollIcon, type);
        } else if (type == Integer.parseInt(APP.getString(R.string.pageturn_effect_null_value))) { // 无效果
            updateEffectIcons(pageTurnNullIcon, type);
        }

    }

    public void updateEffectIcons(View selected, int type) {
        // All four icons are reset to their first drawable first, so at most one stays
        // highlighted. A type matching no code leaves all four reset.
        pageTurnPageIcon.setImageResource(R.drawable.icon_pageturn_effect_page1);
        pageTurnFullIcon.setImageResource(R.drawable.icon_pageturn_effect_full1);
        pageTurnScrollIcon.setImageResource(R.drawable.icon_pageturn_effect_scroll1);
        pageTurnNullIcon.setImageResource(R.drawable.icon_pageturn_effect_null1);

        // For example, a type equal to the scroll code leaves only the scroll icon on its second
        // drawable.
        if (type == Integer.parseInt(APP.getString(R.string.pageturn_effect_page_value))) {
            pageTurnPageIcon.setImageResource(R.drawable.icon_pageturn_effect_page2);
        } else if (type == Integer.parseInt(APP.getString(R.string.pageturn_effect_full_value))) {
            pageTurnFullIcon.setImageResource(R.drawable.icon_pageturn_effect_full2);
        } else if (type == Integer.parseInt(APP.getString(R.string.pageturn_effect_scroll_value))) {
            pageTurnScrollIcon.setImageResource(R.drawable.icon_pageturn_effect_scroll2);
        } else if (type == Integer.parseInt(APP.getString(R.string.pageturn_effect_null_value))) { // 无效果
            pageTurnNullIcon.setImageResource(R.drawable.icon_pageturn_effect_null2);
        }
    }

}
