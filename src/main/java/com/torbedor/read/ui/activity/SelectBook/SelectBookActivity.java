/*
 * Runs the first-launch guide as a three-page pager: language choice, gender choice, and a
 * book-type view built in code. Tapping a language or gender records a code, marks the chosen
 * option and moves to the next page. The page change listener drives the indicator, a background
 * colour blend and the prev/next/finish buttons. Finish or skip sends the choices from a
 * background thread, opens HomeActivity with the same map, stores the has_show_guide flag and
 * closes with result 16. onCreate must call initViews, which builds the pages before the adapter,
 * before bindListeners, which uses those views.
 */
package com.torbedor.read.ui.activity.SelectBook;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.iReader.ui.extension.view.CirclePagerIndicator;
import com.torbedor.iReader.widget.GuideViewBookType;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.stats.LanguageUtil;

/**
 * APP新用户引导页
 *
 */
public class SelectBookActivity extends FragmentActivityBase implements View.OnClickListener {

    public static final String TAG = "SelectBookActivity";

    /**
     * Shown only when the system language starts with "th-"; otherwise it is made INVISIBLE, so it
     * keeps its layout space.
     */
    public FrameLayout otherGenderFrame;

    public static final String GENDER_MALE = "male";
    public static final String GENDER_FEMALE = "female";
    public static final String GENDER_SECRET = "secret";
    
    // Language selection components
    public View thButton, idButton, enButton, viButton, krButton, zhButton;
    public ImageView thFlag, idFlag, enFlag, viFlag, krFlag, zhFlag;
    
    // Gender selection components
    public LinearLayout maleButton, femaleButton, otherButton;
    public ImageView maleIcon, femaleIcon, otherIcon;
    
    // Store selections
    public String selectedLanguage = "";
    public String selectedGender = "";
    
    public SelViewPager viewPager;
    public List<View> pages;
    public View languagePage;
    public View genderPage;
    public SelBookPagerAdapter pagerAdapter;
    public TextView skipButton;
    public CirclePagerIndicator pageIndicator;
    public View nextButton;
    public View prevButton;
    public View finishButton;
    public View rootView;
    public GuideViewBookType bookTypeView;

    // Click listener for language selection
    public View.OnClickListener languageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clear all selections first
            thFlag.setVisibility(View.INVISIBLE);
            idFlag.setVisibility(View.INVISIBLE);
            enFlag.setVisibility(View.INVISIBLE);
            viFlag.setVisibility(View.INVISIBLE);
            krFlag.setVisibility(View.INVISIBLE);
            zhFlag.setVisibility(View.INVISIBLE);
            
            // Show the selected flag and set language
            if (v == thButton) {
                thFlag.setVisibility(View.VISIBLE);
                selectedLanguage = "th-th";
            } else if (v == idButton) {
                idFlag.setVisibility(View.VISIBLE);
                selectedLanguage = "in-id";
            } else if (v == enButton) {
                enFlag.setVisibility(View.VISIBLE);
                selectedLanguage = "en-us";
            } else if (v == viButton) {
                viFlag.setVisibility(View.VISIBLE);
                selectedLanguage = "vi-vn";
            } else if (v == krButton) {
                krFlag.setVisibility(View.VISIBLE);
                selectedLanguage = "ko-kr";
            } else if (v == zhButton) {
                zhFlag.setVisibility(View.VISIBLE);
                selectedLanguage = "zh-cn";
            }
            
            // Automatically advance to next page
            advancePage();
        }
    };

    // Click listener for gender selection
    public View.OnClickListener genderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clear all selections first
            maleIcon.setVisibility(View.INVISIBLE);
            femaleIcon.setVisibility(View.INVISIBLE);
            otherIcon.setVisibility(View.INVISIBLE);
            
            // Show the selected icon and set gender
            if (v == maleButton) {
                maleIcon.setVisibility(View.VISIBLE);
                selectedGender = GENDER_MALE;
            } else if (v == femaleButton) {
                femaleIcon.setVisibility(View.VISIBLE);
                selectedGender = GENDER_FEMALE;
            } else if (v == otherButton) {
                otherIcon.setVisibility(View.VISIBLE);
                selectedGender = GENDER_SECRET;
            }
            
            // Automatically advance to next page
            advancePage();
        }
    };

    // Page change listener that updates the indicator, background and navigation buttons
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrollStateChanged(int state) {
        }

        // position is the page on the left of the scroll and positionOffset runs from 0 to 1. Page
        // 0 blends from (81,173,255) to (107,186,55), and page 1 from there to (225,94,84), so the
        // colour is continuous at each page boundary. Example: offset 0.5 on page 0 gives
        // (94,179,155).
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            pageIndicator.setCurrentPosition(position, positionOffset);
            
            switch (position) {
                case 0: // First page - gradient between first and second color
                    rootView.setBackgroundColor(Color.rgb(
                        (int) (26 * positionOffset + 81),
                        (int) (13 * positionOffset + 173),
                        (int) (255 - positionOffset * 200)
                        ));
                    break;
                case 1: // Second page - gradient between second and third color
                    rootView.setBackgroundColor(Color.rgb(
                            (int) (118 * positionOffset + 107),
                            (int) (186 - 92 * positionOffset),
                            (int) (positionOffset * 29 + 55)
                            ));
                    break;
                // Equal to the end colour of the page 1 blend. Positions with no case leave the
                // last colour in place.
                case 2: // Third page - static color
                    rootView.setBackgroundColor(Color.rgb(225, 94, 84));
                    break;
            }
        }

        // On the last page Next is removed (GONE) and Finish is shown. On any other page Skip and
        // Next are shown, and Next's listener is set back to nextClickListener. Skip is never
        // hidden here.
        public void onPageSelected(int position) {
            pageIndicator.setCurrentPosition(position, 0.0F);
            if (position > 0) {
                prevButton.setVisibility(View.VISIBLE);
            } else {
                prevButton.setVisibility(View.INVISIBLE);
            }
            if (position == (pages.size() - 1)) {
                nextButton.setVisibility(View.GONE);
                finishButton.setVisibility(View.VISIBLE);
            } else {
                skipButton.setVisibility(View.VISIBLE);
                finishButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setOnClickListener(nextClickListener);
            }
        }
    };

    // Method to advance to next page
    private void advancePage() {
        // Stays on the last index instead of moving past it, so a selection made on the final page
        // leaves the pager where it is.
        viewPager.setCurrentItem(viewPager.getCurrentItem() == pages.size() - 1 
            ? viewPager.getCurrentItem() : viewPager.getCurrentItem() + 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already in place while the base class's
        // onCreate runs.
        mIsInitBaseStatusBar = false;

        super.onCreate(savedInstanceState);
        SystemBarUtil.initMainStatusBar(this);
        setContentView(R.layout.select_book);
        // initViews fills the fields and the page list that bindListeners then wires up, so the
        // two calls must stay in this order.
        initViews();
        bindListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hides the progress dialog on every returned result, whatever the request or result code.
        APP.hideProgressDialog();
    }

    @Override
    public void finish() {
        // Set before super.finish so result 16 reaches the caller on every exit path, including
        // the fling callback. An exception from finishing is printed, not thrown.
        setResult(16);
        try {
            super.finish();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public boolean isEnableGuesture() {
        return false;
    }

    private void initViews() {
        setGuestureEnable(false);
        rootView = findViewById(R.id.select_book_parent);
        pages = new ArrayList<>();
        viewPager = findViewById(R.id.viewpager);
        skipButton = findViewById(R.id.tv_skip);
        languagePage = View.inflate(this, R.layout.select_book_viewpager_item0, null);
        genderPage = View.inflate(this, R.layout.select_book_viewpager_item1, null);
        prevButton = findViewById(R.id.iv_pre_step);
        pageIndicator = findViewById(R.id.pager_indicator);
        finishButton = findViewById(R.id.tv_finish_step);
        nextButton = findViewById(R.id.iv_next_step);
        // A qualifying fling closes the guide directly, without sending the choices, opening
        // HomeActivity or setting the has_show_guide flag.
        viewPager.setFinishCallBack(new SelViewPager.FinishCallback() {
            @Override
            public void onFinish() {
                SelectBookActivity.this.finish();
            }
        });
        // Must run before setPageSize and the adapter because it is what fills pages. The adapter
        // keeps this same list.
        initGuidePages();
        pageIndicator.setPageSize(pages.size());
        pagerAdapter = new SelBookPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
    }

    private void initGuidePages() {
        // Initialize language page buttons and flags
        thFlag = languagePage.findViewById(R.id.iv_guide_item0_th);
        idFlag = languagePage.findViewById(R.id.iv_guide_item0_id);
        enFlag = languagePage.findViewById(R.id.iv_guide_item0_en);
        viFlag = languagePage.findViewById(R.id.iv_guide_item0_vi);
        krFlag = languagePage.findViewById(R.id.iv_guide_item0_kr);
        zhFlag = languagePage.findViewById(R.id.iv_guide_item0_zh);
        
        thButton = languagePage.findViewById(R.id.bt_guide_item0_th);
        idButton = languagePage.findViewById(R.id.bt_guide_item0_id);
        enButton = languagePage.findViewById(R.id.bt_guide_item0_en);
        viButton = languagePage.findViewById(R.id.bt_guide_item0_vi);
        krButton = languagePage.findViewById(R.id.bt_guide_item0_kr);
        zhButton = languagePage.findViewById(R.id.bt_guide_item0_zh);
        
        // Auto-advance click listeners
        thButton.setOnClickListener(languageClickListener);
        idButton.setOnClickListener(languageClickListener);
        enButton.setOnClickListener(languageClickListener);
        viButton.setOnClickListener(languageClickListener);
        krButton.setOnClickListener(languageClickListener);
        zhButton.setOnClickListener(languageClickListener);
        
        pages.add(languagePage);
        
        // Initialize gender page buttons and icons
        maleIcon = genderPage.findViewById(R.id.iv_guide_item1_male);
        femaleIcon = genderPage.findViewById(R.id.iv_guide_item1_female);
        otherIcon = genderPage.findViewById(R.id.iv_guide_item1_other);
        
        maleButton = genderPage.findViewById(R.id.bt_guide_item1_male);
        femaleButton = genderPage.findViewById(R.id.bt_guide_item1_female);
        otherButton = genderPage.findViewById(R.id.bt_guide_item1_other);
        
        // Auto-advance click listeners
        maleButton.setOnClickListener(genderClickListener);
        femaleButton.setOnClickListener(genderClickListener);
        otherButton.setOnClickListener(genderClickListener);
        otherGenderFrame = genderPage.findViewById(R.id.guide_item1_other);
        
        pages.add(genderPage);
        // Decided from the device's system language, not from the language picked on the first
        // page.
        if (LanguageUtil.resolveSystemLanguage().startsWith("th-")) {
            otherGenderFrame.setVisibility(View.VISIBLE);
        } else {
            otherGenderFrame.setVisibility(View.INVISIBLE);
        }

        // Built in code rather than inflated, and supplies the tags read in onClick.
        bookTypeView = new GuideViewBookType(this);
        pages.add(bookTypeView);
        if (pages.size() < 2) {
            pageIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == finishButton || view == skipButton) {
            // Falls back to an empty tag string when the book-type view was never created.
            String tags = bookTypeView == null ? "" : bookTypeView.getSelectedTags();
            HashMap<String, String> params = new HashMap<>();
            params.put("gender", selectedGender);
            params.put("lang", selectedLanguage);
            params.put("tags", tags);
            // The same map is sent to the server and passed to HomeActivity as an extra. HashMap
            // is Serializable, so it can travel in the Intent.
            postPreferTags(params);
            TextUtils.isEmpty(selectedGender);
            Intent intent = new Intent(SelectBookActivity.this, HomeActivity.class);
            intent.putExtra("newUserSelectedParams", params);
            intent.putExtra("shake_to_book_store", true);
            startActivity(intent);
            // Written after HomeActivity has been started, and only on the finish or skip path.
            SPHelper.getInstance().setBoolean("has_show_guide", true);
            if (view == skipButton) {
                // The analytics event is logged only for skip; finish sends the choices without
                // it.
                BEvent.gaEvent("bootpage", "skip", "skip", null);
            }
            finish();
        }
        if (view == prevButton) {
            // The bounds checks on prev and next keep the pager inside 0 to pages.size() - 1.
            if (viewPager.getCurrentItem() - 1 >= 0) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
            }
        }
        if (view == nextButton) {
            if (viewPager.getCurrentItem() + 1 < pages.size()) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
        }
    }

    private void bindListeners() {
        skipButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        // The page change listener, and with it every button update and background blend, is only
        // attached when there is more than one page.
        if (pages.size() > 1) {
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
        // This later call replaces the activity as Next's listener, so taps on Next go through
        // advancePage instead of onClick.
        nextButton.setOnClickListener(nextClickListener);
    }

    public View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            advancePage();
        }
    };

    private void postPreferTags(Map<String, String> params) {
        // Runs on a new thread so the UI thread does not wait for the request. Its outcome is not
        // reported back to this activity.
        new Thread(() -> RequestUtil.onPostData("https://api.bookapp.example/store/prefer_tags/set", params, null)).start();
    }

    public boolean isAutoAdvance() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
