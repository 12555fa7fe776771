/*
 * Builds the text-to-speech settings panel, with a horizontal list of local voices, a horizontal
 * list of online voices, a speed slider, a timer slider and an exit button. build reads the voice
 * arrays, the current voices, the speed and the timeout from fields, so setVoiceConfig and
 * setListener are expected to run before it. Taps on voice items and on the exit view all go
 * through itemClickListener. That listener reports to the TtsListener, then updates voiceType and
 * the current voice strings and re-highlights the adapters through refreshSelection. Choosing an
 * online voice can first show a network tip dialog, and the button pressed there decides whether
 * the switch is attempted.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.Slider;
import com.torbedor.iReader.ui.extension.view.TopLabelTextView;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.stats.LanguageUtil;

import dialog.AlertGroupDialog;

import reader.tts.TtsListener;
import reader.tts.TtsListener.VoiceType;

public class WindowReadTTS extends WindowBase {
    /**
     * Holds the state of the don't-remind checkbox in the online tip dialog. It is reset to false
     * each time the dialog opens and is read when a dialog button is pressed.
     */
    public boolean notRemind = false;
    public RecyclerView localVoiceList;
    public RecyclerView onlineVoiceList;
    public VoiceListAdapter localAdapter;
    public VoiceListAdapter onlineAdapter;
    public Slider speedSlider;
    public Slider timeSlider;
    public String[] localVoiceIds;
    public String[] onlineVoiceIds;
    public String[] localVoiceNames;
    public String[] onlineVoiceNames;
    /**
     * Names the list that holds the active voice. refreshSelection highlights only that list and
     * clears the other one.
     */
    public VoiceType voiceType;
    public String localVoice;
    public String onlineVoice;
    public int speed;
    public int timeout;
    public View exitView;
    public TtsListener listener;
    /**
     * Position in the local list that gets a top label; createAdapters adds no label while this is
     * -1.
     */
    public int cantoneseIndex = -1;

    public WindowReadTTS(Context context) {
        super(context);
    }

    public WindowReadTTS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowReadTTS(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void build(int styleId) {
        super.build(styleId);
        enableAnimation();
        ViewGroup bodyView = (ViewGroup) mInflater.inflate(R.layout.pop_read_tts, null);
        localVoiceList = bodyView.findViewById(R.id.voice_local_list_layout);
        onlineVoiceList = bodyView.findViewById(R.id.voice_online_list_layout);
        // Each item gets the right-hand gap from MarginItemDecoration.
        localVoiceList.addItemDecoration(new MarginItemDecoration());
        onlineVoiceList.addItemDecoration(new MarginItemDecoration());
        localVoiceList.setLayoutManager(new ExceptionLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        onlineVoiceList.setLayoutManager(new ExceptionLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Needs the RecyclerViews found above, because the new adapters are attached to them here.
        createAdapters();
        // Highlights the saved voice in the list of the active type and clears the selection in
        // the other list.
        refreshSelection(voiceType);

        // Scrolls only when the saved voice was found. indexOfVoice gives -1 for an unknown voice,
        // and that case is skipped.
        if (voiceType == VoiceType.local && localAdapter.readSelectedIndex() >= 0) {
            localVoiceList.scrollToPosition(localAdapter.readSelectedIndex());
        } else if (voiceType == VoiceType.online && onlineAdapter.readSelectedIndex() >= 0) {
            onlineVoiceList.scrollToPosition(onlineAdapter.readSelectedIndex());
        }

        speedSlider = bodyView.findViewById(R.id.slider_voice_speed);
        // Speed runs from 1 to 100 and starts at the configured speed.
        speedSlider.setValueRange(1, 100, false);
        speedSlider.setValue(speed, false);
        speedSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider slider, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                // Changes that don't come from the user, such as the initial setValue, are
                // ignored, so the listener hears only user drags.
                if (!fromUser) {
                    return;
                }
                if (listener != null) {
                    listener.onSpeedChanged(newValue);
                }
            }
        });
        timeSlider = bodyView.findViewById(R.id.slider_voice_time);
        // Timer runs from 0 to 60 minutes. Its start value is set by syncTimeoutSlider further
        // down, not by a direct setValue.
        timeSlider.setValueRange(0, 60, false);
        timeSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider slider, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                if (!fromUser) {
                    return;
                }
                if (listener != null) {
                    // The analytics event is sent only when a listener has received the change.
                    listener.onTimeoutChanged(toTimeoutMinutes(newValue));
                    BEvent.event("TTS_timing");
                }
            }
        });
        timeSlider.setOnDisplayValueInterceptor(new Slider.OnDisplayValueInterceptor() {
            @Override
            public String onValueInterceptor(String originValue) {
                try {
                    int value = Integer.parseInt(originValue);
                    value = toTimeoutMinutes(value);
                    return value + "'";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return originValue + "'";
            }
        });
        syncTimeoutSlider();

        exitView = bodyView.findViewById(R.id.tts_exit);
        // The exit view shares itemClickListener, which checks for exitView before handling voice
        // items.
        exitView.setOnClickListener(itemClickListener);
        addButtom(bodyView);
    }

    @Override
    public void onDetachedFromWindow() {
        // When the panel leaves the window, the display interceptor and both adapters are dropped.
        // After that, refreshSelection returns early because both adapter fields are null.
        super.onDetachedFromWindow();
        if (timeSlider != null) {
            timeSlider.setOnDisplayValueInterceptor(null);
        }
        localVoiceList.setAdapter(null);
        onlineVoiceList.setAdapter(null);
        onlineAdapter = null;
        localAdapter = null;
    }

    public void setVoiceConfig(VoiceType voiceType, String localVoice, String onlineVoice,
                               int speed, int timeout,
                               String[] localIds, String[] localNames,
                               String[] onlineIds, String[] onlineNames) {
        // Stores the state that build reads; the id and name arrays are paired by index.
        this.voiceType = voiceType;
        this.speed = speed;
        this.localVoice = localVoice;
        this.onlineVoice = onlineVoice;
        this.timeout = timeout;
        localVoiceIds = localIds;
        onlineVoiceIds = onlineIds;
        localVoiceNames = localNames;
        onlineVoiceNames = onlineNames;
        String systemLanguage = LanguageUtil.resolveSystemLanguage();
        // When the system language does not start with zh-, names are replaced by fixed Latin
        // names, but only for 6 or 5 local ids or 4 online ids; other counts keep the given names.
        // For example, 6 local ids show as Aimee, Lina, Jason, Ellen, YueYu, Alisa.
        if (!systemLanguage.startsWith("zh-")) {
            if (localVoiceIds != null) {
                if (localVoiceIds.length == 6) {
                    localVoiceNames = new String[]{"Aimee", "Lina", "Jason", "Ellen", "YueYu", "Alisa"};
                } else if (localVoiceIds.length == 5) {
                    localVoiceNames = new String[]{"Aimee", "Lina", "Jason", "Ellen", "Alisa"};
                }
            }
            if (onlineVoiceIds != null && onlineVoiceIds.length == 4) {
                onlineVoiceNames = new String[]{"Peter", "Edward", "Joanne", "Kitty"};
            }
        }
    }

    public void setListener(TtsListener listener) {
        this.listener = listener;
    }

    // 待设置的计时
    public void setTTSTimeout(int timeout) {
        // Reads timeSlider, so build must have run first. A timeout of zero or less moves the
        // slider but sends no event. A positive one, such as 30, is reported with val=30.
        this.timeout = timeout;
        syncTimeoutSlider();
        if (timeout > 0) {
            HashMap<String, String> param = new HashMap<>();
            param.put("val", String.valueOf(timeout));
            BEvent.event("TTS_timing_select", param);
        }
    }

    private void createAdapters() {
        // The local adapter gets a top label at cantoneseIndex only while the newTtsLabel
        // preference is still true, which is its default. Tapping that voice clears the preference
        // in itemClickListener.
        localAdapter = new VoiceListAdapter(localVoiceNames, localVoiceIds, "local");
        if (cantoneseIndex != -1 && SPHelperTemp.getInstance().getBoolean("newTtsLabel", true)) {
            localAdapter.setTopLabelPosition(cantoneseIndex);
        }
        onlineAdapter = new VoiceListAdapter(onlineVoiceNames, onlineVoiceIds, "online");
        localVoiceList.setAdapter(localAdapter);
        onlineVoiceList.setAdapter(onlineAdapter);
    }

    private void syncTimeoutSlider() {
        // Moves the timer slider only when the converted value differs from its current value. The
        // position listener ignores such non-user changes.
        int sliderValue = toSliderValue(timeout);
        if (sliderValue != timeSlider.getValue()) {
            timeSlider.setValue(sliderValue, false);
        }
    }

    private void moveCantoneseToFront() {
        String systemLanguage = LanguageUtil.resolveSystemLanguage();
        if (!systemLanguage.startsWith("zh-")) {
            return;
        }
        if (localVoiceNames == null) {
            return;
        }
        for (int index = 0; index < localVoiceNames.length; index++) {
            if ("粤语".equals(localVoiceNames[index])) {
                // swap name
                String name = localVoiceNames[0];
                localVoiceNames[0] = localVoiceNames[index];
                localVoiceNames[index] = name;
                // swap id
                String voiceId = localVoiceIds[0];
                localVoiceIds[0] = localVoiceIds[index];
                localVoiceIds[index] = voiceId;
                cantoneseIndex = 0;
            }
        }
    }

    private int toSliderValue(int timeoutMinutes) {
        // Slider values and timeout minutes map one to one, so a timeout of 30 puts the slider at
        // 30, and slider value 30 means 30 minutes.
        return timeoutMinutes;
    }

    private int toTimeoutMinutes(int sliderValue) {
        return sliderValue;
    }

    /**
     * Handles the exit view and every voice item. Each item carries its voice id as its plain tag
     * and its list type under tts_online_tag, both set in onBindViewHolder.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == exitView) {
                if (listener != null) {
                    listener.onClose();
                }
                return;
            }
            // A selected item is already the current voice, so tapping it again does nothing.
            if (v.isSelected()) {
                return;
            }
            Object object = v.getTag(R.id.tts_online_tag);
            boolean isOnline;
            isOnline = "online".equals(object);
            if (isOnline) {
                // onlineVoice is stored before the dialog so that trySwitchToOnline offers this
                // voice. It stays stored even if the switch is later refused.
                onlineVoice = (String) v.getTag();
                showOnlineTipDialog();
                return;
            }

            if ("local".equals(object)) {
                String voice = (String) v.getTag();
                switchVoiceTo(voice);
                // Tapping the labelled voice clears newTtsLabel, so the label is gone the next
                // time the adapters are created. The bounds check keeps an index outside
                // localVoiceIds from being read.
                if (cantoneseIndex >= 0 && cantoneseIndex < localVoiceIds.length && localVoiceIds[cantoneseIndex].equals(v.getTag())) {
                    SPHelperTemp.getInstance().setBoolean("newTtsLabel", false);
                }
            }
        }
    };

    /**
     * 刷新本地和在线列表的选中项
     *
     * @param voiceType 声音类型
     */
    private void refreshSelection(VoiceType voiceType) {
        // Returns early before build and after detach, when the adapters are null. A voiceType
        // other than local or online, null included, changes nothing.
        if (localAdapter == null || onlineAdapter == null) {
            return;
        }
        if (voiceType == VoiceType.local) {
            int index = localAdapter.indexOfVoice(localVoice);
            localAdapter.updateSelection(index);
            onlineAdapter.updateSelection(-1);
        } else if (voiceType == VoiceType.online) {
            int index = onlineAdapter.indexOfVoice(onlineVoice);
            onlineAdapter.updateSelection(index);
            localAdapter.updateSelection(-1);
        }
    }

    private void trySwitchToOnline() {
        // The switch is committed only when the listener returns true from onVoiceSwitch.
        // Otherwise the highlight stays on the old voice.
        if (listener != null && listener.onVoiceSwitch(VoiceType.online, onlineVoice)) {
            voiceType = VoiceType.online;
            refreshSelection(voiceType);
        }
    }

    private void switchVoiceTo(String voiceId) {
        // Inside the local list, the listener is told of the new voice and no result is checked.
        // Coming from online, the listener must accept the switch through onVoiceSwitch. With no
        // listener, nothing changes.
        if (voiceType == VoiceType.local) {
            if (listener != null) {
                listener.onVoiceSelected(VoiceType.local, voiceId);
                localVoice = voiceId;
                refreshSelection(VoiceType.local);
            }
        } else {
            if (listener != null) {
                if (listener.onVoiceSwitch(VoiceType.local, voiceId)) {
                    voiceType = VoiceType.local;
                    localVoice = voiceId;
                    refreshSelection(voiceType);
                }
            }
        }
    }

    private void showOnlineTipDialog() {
        // The tts_net_tip preference defaults to true, so the tip keeps appearing until a dialog
        // closes with the checkbox ticked. A device flag of 3 also skips the dialog.
        boolean firstSwitchOfflineTTS = SPHelperTemp.getInstance().getBoolean("tts_net_tip", true);
        if (!firstSwitchOfflineTTS || Device.getDeviceFlagFromApp() == 3) {
            trySwitchToOnline();
            return;
        }
        final AlertGroupDialog ag = new AlertGroupDialog(APP.getCurrActivity());
        View contentView = LayoutInflater.from(APP.getCurrActivity()).inflate(R.layout.permission_tip_dialog_layout, null);
        ag.replaceCenterView(contentView);
        ag.setTitle(R.string.tanks_tip);
        TextView tv = contentView.findViewById(R.id.tip_text);
        tv.setText(R.string.tts_dlg_offline_message);
        // Cleared here so a tick from an earlier dialog doesn't carry over.
        notRemind = false;
        CheckBox cb = contentView.findViewById(R.id.not_remind);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                notRemind = isChecked;
            }
        });
        // Touches outside the dialog don't dismiss it.
        ag.setCanceledOnTouchOutside(false);
        // These flags are passed with the button texts from alert_btn_tip_offline_tts and come
        // back as the message of the button pressed.
        Boolean[] groupCheckBox = new Boolean[]{false, true};
        int btnTextColor = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
        int titleTextColor = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
        ag.setGroupItemsById(R.array.alert_btn_tip_offline_tts, groupCheckBox, APP.getResources().getColor(R.color.color_font_default_title_dialog), titleTextColor, btnTextColor);
        ag.setCompoundChangeListener(new Listener_CompoundChange() {
            @Override
            public void onCompoundChangeListener(View v, CharSequence msg, int requestCode, Object message) {
                // A false flag tries the online switch. With either flag, a ticked checkbox is
                // saved and the dialog is dismissed.
                Boolean selected = (Boolean) message;
                if (!selected) {
                    trySwitchToOnline();
                }
                if (notRemind) {
                    SPHelperTemp.getInstance().setBoolean("tts_net_tip", false);
                }
                if (ag.isShowing()) {
                    ag.dismiss();
                }
            }
        });
        ag.show();
    }

    /**
     * Shows one text item per paired name and id; selectedIndex -1 means no item is highlighted.
     */
    public class VoiceListAdapter extends RecyclerView.Adapter<BaseRVHolder> {
        public String voiceType;
        public int selectedIndex = -1;
        public String[] displayNames;
        public String[] voiceIds;
        public int itemCount;
        public final int padding = Util.dipToPixel(APP.getAppContext(), 10);
        public List<Integer> topLabelPositions = new ArrayList<Integer>();

        /**
         * Keeps at most one labelled position, replacing any earlier one.
         */
        public void setTopLabelPosition(int position) {
            topLabelPositions.clear();
            topLabelPositions.add(position);
        }

        public VoiceListAdapter(String[] names, String[] ids, String voiceType) {
            displayNames = names;
            voiceIds = ids;
            if (displayNames == null) {
                displayNames = new String[0];
            }
            if (voiceIds == null) {
                voiceIds = new String[0];
            }
            // Null arrays become empty, and the count is the shorter length, so binding never
            // indexes past either array. For example, 6 ids with 5 names give 5 items.
            itemCount = voiceIds.length > displayNames.length ? displayNames.length : voiceIds.length;
            this.voiceType = voiceType;
        }

        private void updateSelection(int itemIndex) {
            // Only the old and new positions are rebound. Indexes outside 0 to itemCount-1, such
            // as -1 for clearing, are skipped.
            int lastSelecctedInex = selectedIndex;
            this.selectedIndex = itemIndex;

            if (lastSelecctedInex >= 0 && lastSelecctedInex < getItemCount()) {
                notifyItemChanged(lastSelecctedInex);
            }
            if (selectedIndex >= 0 && selectedIndex < getItemCount()) {
                notifyItemChanged(selectedIndex);
            }
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public BaseRVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TopLabelTextView textView = new TopLabelTextView(getContext());
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setPadding(padding, 0, padding, 0);
            textView.setBackgroundResource(R.drawable.menu_bg_selector_000000);
            textView.setTextColor(APP.getResources().getColorStateList(R.color.tts_btn_text_selector));
            textView.setTextSize(14);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(lp);
            return BaseRVHolder.create(getContext(), textView);
        }

        @Override
        public void onBindViewHolder(BaseRVHolder holder, int position) {
            TopLabelTextView textView = (TopLabelTextView) holder.itemView;
            textView.setText(displayNames[position]);
            // The id goes in the plain tag and the list type under tts_online_tag;
            // itemClickListener reads both.
            textView.setTag(voiceIds[position]);
            textView.setTag(R.id.tts_online_tag, voiceType);
            // The selected state drives the background and text-colour selectors set in
            // onCreateViewHolder.
            textView.setSelected(selectedIndex == position);
            textView.setShowTopLabel(topLabelPositions.contains(position));
            textView.setOnClickListener(itemClickListener);
        }

        private int indexOfVoice(String voice) {
            // Linear search over the ids. It returns -1 when the voice is absent or null, since
            // equals(null) is false.
            for (int i = 0; i < voiceIds.length; i++) {
                if (voiceIds[i].equals(voice)) {
                    return i;
                }
            }
            return -1;
        }

        private int readSelectedIndex() {
            return selectedIndex;
        }
    }

    /**
     * Adds the same right-hand gap after every item, the last one included. The dimension is read
     * once, when the class loads.
     */
    public static class MarginItemDecoration extends RecyclerView.ItemDecoration {

        public static final int rightMargin = APP.getResources().getDimensionPixelOffset(R.dimen.tts_voice_type_marginleft);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, rightMargin, 0);
        }
    }
}
