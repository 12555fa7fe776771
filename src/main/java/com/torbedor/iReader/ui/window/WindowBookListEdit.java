/*
 * Full-screen editor for either a book list's name and introduction or its introduction alone,
 * chosen by currentType. Each constructor calls init, which inflates the edit layout, finds the
 * fields and binds the text watchers and button handlers. The watchers show how many characters
 * remain and hide the filter prompts while the text is within its limit. Tapping complete hides
 * the keyboard, packs the trimmed text into a BookListNameAndIntro or BookListIntro, hands it to
 * the BookListClickListener and logs a submit event. Opening and closing run SlideAnimation, whose
 * progress drives onDraw to slide the content up from the bottom over a fading dim backdrop.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.read.R;

import java.util.HashMap;

public class WindowBookListEdit extends WindowBase {

    public EditText                      nameEditText, introduceEditText;
    public LinearLayout                  contentTopLayout;
    public TextView                      cancelButton, completeButton, titleView;
    public TextView                      nameCountView, descCountView;
    /**
     * Defaults to name-and-intro mode. setCurrentType later changes labels and visibility but not
     * the listeners bound in init.
     */
    public int                           currentType                 = TYPE_BOOKLIST_NAME;
    /**
     * At 0 the panel sits below the bottom edge with no dim, and at 1 it is fully shown with the
     * strongest dim.
     */
    public float                         animationProgress;
    public static final int              MAX_NAME_LENGTH     = 15;
    public static final int              MAX_INTRO_LENGTH    = 240;
    public static final int              ANIMATION_DURATION  = 300;
    public BookListClickListener         bookListListener;
    public SlideAnimation                expandAnimation     = new SlideAnimation();
    public static final int              TYPE_BOOKLIST_NAME  = 1;
    public static final int              TYPE_BOOKLIST_DESC  = 2;
    public TextView                      titleFilterPromptView, contentFilterPromptView;

    /**
     * This is the submit payload for description mode. The subclass below adds the name for name
     * mode, so a listener can tell the modes apart by runtime type.
     */
    public class BookListIntro {
        public String intro;
    }

    public class BookListNameAndIntro extends BookListIntro {
        public String name;
    }

    /**
     * This animation never moves the view itself. Each frame it records progress in
     * animationProgress and requests a redraw, and onDraw does the motion. opening picks the
     * direction: true maps time 0 to 1 onto progress 0 to 1, and false maps it onto 1 to 0.
     */
    public class SlideAnimation extends Animation {
        public boolean opening = true;

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            if (opening) {
                animationProgress = interpolatedTime;
            } else {
                animationProgress = 1 - interpolatedTime;
            }
            postInvalidate();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // Duration and fill-after are reapplied here, so every run lasts 300 ms and holds its
            // final state.
            setDuration(ANIMATION_DURATION);
            setFillAfter(true);
        }
    }

    public OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view == completeButton) // 发布
            {
                UiUtil.hideVirtualKeyboard(getContext(), completeButton);
                if (bookListListener != null) {
                    // The pos property records which mode submitted: 1 for name mode and 2 for
                    // description mode.
                    HashMap<String, String> properties = new HashMap<String, String>();
                    if (currentType == TYPE_BOOKLIST_NAME) {
                        properties.put("pos", "1");
                        BookListNameAndIntro nameAndIntro = new BookListNameAndIntro();
                        // Text is trimmed before submit, so input made only of spaces arrives as
                        // an empty string.
                        nameAndIntro.intro = introduceEditText.getText().toString().trim();
                        nameAndIntro.name = nameEditText.getText().toString().trim();
                        bookListListener.onSubmit(nameAndIntro);
                    } else {
                        properties.put("pos", "2");
                        BookListIntro bookListIntro = new BookListIntro();
                        bookListIntro.intro = introduceEditText.getText().toString().trim();
                        bookListListener.onSubmit(bookListIntro);
                    }
                    // The event is logged only when a listener is set, because the call sits
                    // inside the null check.
                    BEvent.event("bklist_editSubmit", properties);
                }
            } else if (view == cancelButton) {
                UiUtil.hideVirtualKeyboard(getContext(), cancelButton);
                if (bookListListener != null) {
                    bookListListener.onCancel();
                }
            }
        }
    };

    public TextWatcher nameWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The count updates only while the text is within the limit; for example, 9 characters
            // gives 15 - 9 = 6. Past 15 characters the count and prompt keep their previous state.
            if (nameEditText.getText().toString().length() <= MAX_NAME_LENGTH) {
                int count = MAX_NAME_LENGTH - nameEditText.getText().toString().length();
                final String format = APP.getString(R.string.booklist_detail_last_name_number);
                nameCountView.setText(IMenu.file2ShelfHTML(format, count));
                // Any edit within the limit hides a visible title filter prompt.
                if (null != titleFilterPromptView && titleFilterPromptView.getVisibility() == View.VISIBLE) {
                    titleFilterPromptView.setVisibility(View.GONE);
                }
            }
        }
    };

    public TextWatcher descWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same rule as the name watcher with a limit of 240, so 200 characters leaves 40. It
            // reuses the name count's format string.
            if (introduceEditText.getText().toString().length() <= MAX_INTRO_LENGTH) {
                int count = MAX_INTRO_LENGTH - introduceEditText.getText().toString().length();
                final String formatString = APP.getString(R.string.booklist_detail_last_name_number);
                descCountView.setText(IMenu.file2ShelfHTML(formatString, count));
                if (null != contentFilterPromptView && contentFilterPromptView.getVisibility() == View.VISIBLE) {
                    contentFilterPromptView.setVisibility(View.GONE);
                }
            }
        }
    };

    public WindowBookListEdit(Context context) {
        super(context);
        init(context);
    }

    public WindowBookListEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WindowBookListEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public void build(int animationFlag) {
        super.build(animationFlag);
    }

    /**
     * Claims every point, so this window handles touches anywhere instead of using the base split
     * between title and bottom bars.
     */
    @Override
    public boolean contains(float x, float y) {
        return true;
    }

    public TextView getContentfilterPromptTv() {
        return contentFilterPromptView;
    }

    public int getCurrentType() {
        return currentType;
    }

    public TextView getTitlefilterPromptTv() {
        return titleFilterPromptView;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        enableAnimation();
        // Attached through addRoot at full size, not placed in the bottom bar.
        LinearLayout root = (LinearLayout) mInflater.inflate(R.layout.booklist_detail_edit_window, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addRoot(root, params);

        contentTopLayout = (LinearLayout) root.findViewById(R.id.content_top_ll);
        nameEditText = (EditText) root.findViewById(R.id.booklist_name_etv);
        nameCountView = (TextView) root.findViewById(R.id.booklist_overplus_name_number);
        titleView = (TextView) root.findViewById(R.id.title_tv);
        introduceEditText = (EditText) root.findViewById(R.id.booklist_intruduce_etv);
        descCountView = (TextView) root.findViewById(R.id.booklist_overplus_description_number);
        completeButton = (TextView) root.findViewById(R.id.booklist_name_complete);
        cancelButton = (TextView) root.findViewById(R.id.booklist_name_cancel);
        titleFilterPromptView = (TextView) root.findViewById(R.id.booklist_filter_prompt_title);
        contentFilterPromptView = (TextView) root.findViewById(R.id.booklist_filter_prompt_content);
        bindListeners();
    }

    @Override
    public void onCloseAnimation() {
        // The direction flag is cleared before starting, so progress runs from 1 down to 0. Only
        // this close path attaches the listener.
        expandAnimation.setAnimationListener(mAnimationListener);
        expandAnimation.setDuration(ANIMATION_DURATION);
        expandAnimation.opening = false;
        onCloseAnimation(WindowBookListEdit.this, expandAnimation);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Example: at progress 0.25 on an 800 px tall view, the canvas shifts down 600 px and the
        // backdrop alpha is (int)(0.25 * 70) = 17. At 1 the shift is 0 and the alpha is 70.
        canvas.translate(0, getHeight() * (1 - animationProgress));
        canvas.drawARGB((int) (animationProgress * 70), 0, 0, 0);
        super.onDraw(canvas);
    }

    @Override
    public void onEnterAnimation() {
        expandAnimation.setDuration(ANIMATION_DURATION);
        expandAnimation.opening = true;
        onOpenAnimation(WindowBookListEdit.this, expandAnimation);
    }

    public void setBookListName(String name) {
        nameEditText.setText(name);
    }

    /**
     * Name mode only makes the top block visible. Description mode only swaps the title and hint,
     * so the top block keeps whatever visibility the layout gave it.
     */
    public void setCurrentType(int type) {
        currentType = type;
        if (currentType == TYPE_BOOKLIST_NAME) {
            contentTopLayout.setVisibility(View.VISIBLE);
        } else {
            titleView.setText(APP.getString(R.string.booklist_detail_book_des));
            introduceEditText.setHint(APP.getString(R.string.booklist_detail_input_book_des));
        }
    }

    public void setIBookListClickListener(BookListClickListener listener) {
        this.bookListListener = listener;
    }

    public void setIntruduce(String intruduce) {
        introduceEditText.setText(intruduce);
    }

    /**
     * The name watcher is attached only if name mode is set when this runs from init, and
     * setCurrentType never adds or removes it.
     */
    private void bindListeners() {
        if (currentType == TYPE_BOOKLIST_NAME) {
            nameEditText.addTextChangedListener(nameWatcher);
        }
        introduceEditText.addTextChangedListener(descWatcher);
        completeButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    public interface BookListClickListener {
        public void onSubmit(BookListIntro bookListIntro);

        public void onCancel();
    }
}
