/*
 * Builds and runs a dialog where the user enters a phone number and a verification code, either to
 * bind a phone (MODE_PHONE) or to log in by phone (MODE_THIRD_PARTY). Callers pick the mode
 * through create or setMode, then call show or showWithListeners, which store the callbacks and
 * call buildDialog. buildDialog inflates the layout, adjusts it for the mode and the system
 * language, and sends every tap through one shared click listener. The region picker and the
 * code-type picker share one popup field, and a successful code request starts a one-second
 * countdown on the get-code button. Each submit creates a fresh PhoneBindRequest or LoginManager
 * after detaching the previous one's callbacks, and release tears down the popup, dialog, timer
 * and request callbacks.
 */
package account.login;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.pop.BasePopupWindow;
import com.torbedor.read.R;

import app.login.Region2;
import app.login.RegionManager;
import app.stats.LanguageUtil;
import app.auth.ShareHelper;
import dialog.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 绑定手机号Dialog
 */
public class PhoneBindDialog
{
    /**
     * Default mode: OK binds the phone through PhoneBindRequest, the login-problem entry is
     * hidden, and the bind-problem entry only shows a toast.
     */
    public static final int MODE_PHONE = 1;

    /**
     * OK submits a phone login through LoginManager and then calls listener.onSubmit; the back key
     * and outside touches go to the listener, and the title and problem texts switch to login
     * strings.
     */
    public static final int MODE_THIRD_PARTY = 2;

    /**
     * List弹出窗宽度, 单位DP 
     */
    public final static int POPUP_WIDTH_DP = 140;

    /**
     * List弹出窗高度, 单位DP
     */
    public final static int POPUP_HEIGHT_DP = 220;

    /**
     * 对话框View
     */
    public View dialogView;
    
    /**
     * Created anew by each buildDialog call; release dismisses it and sets it to null.
     */
    public CustomDialog dialog;
    
    /**
     * One popup serves both the region list and the code-type list, so while either is showing, a
     * tap that would open the other only dismisses it (see showRegionPopup).
     */
    public BasePopupWindow popupWindow;
    
    /**
     * Rebuilt from RegionManager on each tap of the country view; the region item-click handler
     * reads it by position, so it must match the list the popup's adapter shows.
     */
    public List<Region2> regionList;
    
    /**
     * 布局
     */
    public LinearLayout barLayout;
    
    /** 标题 */
    public TextView titleView;
    
    /** 绑定遇到问题 */
    public TextView bindProblemView;
    
    /** 登录遇到问题 */
    public TextView loginProblemView;
    
    /** 手机国家区号 */
    public TextView regionCodeView;
    
    /** 手机国家 */
    public TextView regionCountryView;
    
    /** 获取验证码按钮 */
    public TextView pcodeButton;
    
    /** 手机号输入框 */
    public EditText phoneEdit;
    
    /** 验证码输入框 */
    public EditText pcodeEdit;
    
    /** 确认按钮 */
    public TextView okButton;
    
    /**
     * 倒数计时器
     */
    public Timer countdownTimer;
    
    /** 验证码倒计时结束时间 */
    public long lastSendTime;
    
    /**
     * 登录请求回调
     * */
    public ExperienceStatusListener callback;
    
    /**
     * Last phone-login request; before it is replaced, its callbacks are cleared so a late
     * response reaches no listener.
     */
    public LoginManager phoneRequest;
    
    /**
     * Last bind request; before it is replaced, its callback is cleared so only the newest request
     * reports to callback.
     */
    public PhoneBindRequest bindRequest;
    
    /**
     * Only showWithListeners sets this, and every use checks it for null.
     */
    public PhoneBindDialog.PhoneBindListener listener;
    
    /**
     * Passed to LoginManager only for phone login, next to callback.
     */
    public AccountChangeListener errorListener;
    
    /**
     * The mode must be set before show, because buildDialog reads it while building the view.
     */
    public static PhoneBindDialog create(int mode)
    {
        PhoneBindDialog dialog = new PhoneBindDialog();
        dialog.setMode(mode);
        return dialog;
    }
    
    /**
     * Copies the values of RegionManager's region map into a list in the map's key iteration
     * order; the picker adapter and the click handler both use positions in this list.
     */
    private List<Region2> buildRegionItems() {
    	List<Region2> regions = new ArrayList<Region2>();
    	for (String code : RegionManager.getRegions().keySet()) {
    		Region2 region = RegionManager.getRegions().get(code);
    		regions.add(region);
    	}
    	return regions;
	}

    /**
     * 设置弹出对话框事件
     */
    private void setupDialogListeners()
    {
        // Cancelling is turned off here, so the back key and outside touches are handled only by
        // the two listeners below.
        this.dialog.setCancelable(false);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // The back key is consumed only when a listener exists; otherwise false is
                // returned and the key goes to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && listener != null)
                {
                    listener.onCancel();
                    return true;
                }
                return false;
            }
        });
        // An outside touch is reported as onDismiss; the dialog itself is not dismissed here.
        this.dialog.setOutsideTouchListener(new CustomDialog.OutsideTouchListener()
        {
            @Override
            public void onOutsideTouch()
            {
                if (listener != null)
                    listener.onDismiss();
            }
        });
    }
    
    /**
     * 初始化国家区号界面按钮默认值
     */
    private void initRegionDefaults(){
    	// Fills both region views from RegionManager's current region; the code view's text is
    	// later read as the country code sent with requests.
    	RegionManager.showCurrentRegion(regionCountryView, regionCodeView);
    }
    
    public CustomDialog getDialog()
    {
        return dialog;
    }
    
    /**
     * 设置模式 
     * @param mode
     */
    public void setMode(int mode)
    {
        // Takes effect only at the next buildDialog, which reads the field once while building.
        this.mode = mode;
    }

    public int mode = MODE_PHONE;
    
    /**
     * Leaves errorListener and listener as they were (null unless set earlier), so in
     * MODE_THIRD_PARTY the back-key and outside-touch hooks do nothing.
     */
    public void show(Context context, ExperienceStatusListener callback)
    {
        this.callback = callback;
        buildDialog(context);
    }
    
    public void showWithListeners(Context context,
            ExperienceStatusListener callback, 
            AccountChangeListener errorListener,
            PhoneBindDialog.PhoneBindListener listener)
    {
        this.callback = callback;
        this.errorListener = errorListener;
        this.listener = listener;
        buildDialog(context);
    }
    private void buildDialog(Context context)
    {
        dialog = new CustomDialog(context, R.style.DialogYesDimEnabled);
        // The width is the screen width minus 50dp; for example, a 1080px screen at density 3
        // gives 1080 - 150 = 930px.
        dialog.setWidth(DeviceInfor.DisplayWidth() - Util.dipToPixel(APP.getAppContext(), 50));
        if (mode == MODE_THIRD_PARTY)
            setupDialogListeners();
        
        LayoutInflater inflater = LayoutInflater.from(context);
        dialogView = inflater.inflate(R.layout.phone_bind_dialog, null);
        dialog.replaceCenterView(dialogView);
        
        barLayout = (LinearLayout) dialogView.findViewById(R.id.bind_dialog_bar_layout);
        
        titleView = (TextView) dialogView.findViewById(R.id.bind_dialog_title);
        
        bindProblemView = (TextView) dialogView.findViewById(R.id.bind_problem_title);

        loginProblemView = (TextView) dialogView.findViewById(R.id.login_problem_title);
        
        //For Russian, move the login problem entry below the OK button.
        if (LanguageUtil.resolveSystemLanguage().startsWith("ru"))
        {
        	RelativeLayout.LayoutParams loginProblemLp ;
        	if (loginProblemView.getLayoutParams() == null) {
        		loginProblemLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        				ViewGroup.LayoutParams.WRAP_CONTENT);
        	} else {
        	    loginProblemLp = (RelativeLayout.LayoutParams) loginProblemView.getLayoutParams();
        	}
    		loginProblemLp.addRule(RelativeLayout.BELOW, R.id.bind_ok);
    		loginProblemLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.bind_dialog_buttom_layout);
    		loginProblemView.setPadding(Util.dipToPixel(APP.getAppContext(), 10)
    				, Util.dipToPixel(APP.getAppContext(), 10), Util.dipToPixel(APP.getAppContext(), 10)
    				, Util.dipToPixel(APP.getAppContext(), 10));
        }
        
        // In MODE_PHONE only the bind-problem entry stays visible; the third-party mode shows both
        // entries and swaps in the login title and text.
        if (this.mode == MODE_PHONE) {
            loginProblemView.setVisibility(View.GONE);
        } else if (this.mode == MODE_THIRD_PARTY) {
            loginProblemView.setVisibility(View.VISIBLE);
            bindProblemView.setText(R.string.login_dialog_third_login);
            titleView.setText(R.string.person_login);
        }
        // Hides CustomDialog's own bottom area, so okButton in the inflated layout is the only way
        // to submit.
        dialog.setBottomVisibility(View.GONE);
        regionCodeView = (TextView) dialogView.findViewById(R.id.bind_region_code);
        regionCountryView = (TextView) dialogView.findViewById(R.id.bind_region_country);
        pcodeButton = (TextView) dialogView.findViewById(R.id.bind_get_pcode);
        phoneEdit = (EditText) dialogView.findViewById(R.id.bind_phone);
        pcodeEdit = (EditText) dialogView.findViewById(R.id.bind_pcode);
        okButton = (TextView) dialogView.findViewById(R.id.bind_ok);
        
        // Must run after the view lookups above, since it writes into regionCountryView and
        // regionCodeView.
        initRegionDefaults();
        
        // One listener serves five views and picks its branch by comparing the clicked view with
        // the fields.
        View.OnClickListener clickListener = new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                if (v == regionCountryView) 
                { 
                    int[] location = new int[2];
                    regionCountryView.getLocationInWindow(location);
                    regionList = buildRegionItems();
                    //处理popup windows 宽高
                    int popWidth = Util.dipToPixel(APP.getAppContext(), POPUP_WIDTH_DP);
                    int popHeight = Util.dipToPixel(APP.getAppContext(), POPUP_HEIGHT_DP);
                    int x = dialogView.getWidth() - popWidth - Util.dipToPixel(APP.getAppContext(), 20);
                    int y = Util.dipToPixel(APP.getAppContext(), 27);
                    
                    // The popup uses the current activity as its context, not the context the
                    // dialog was built with.
                    showRegionPopup(APP.getCurrActivity(), barLayout, popWidth, popHeight, x, y, 
                            regionList, new AdapterView.OnItemClickListener(){
                                    @Override
                                    public void onItemClick(AdapterView<?> parentView, View childView, int position,
                                            long id) {
                                        if (popupWindow != null && popupWindow.isShowing()) {
                                            popupWindow.dismiss();
                                        }
                                        // position indexes regionList, which was rebuilt just
                                        // before this popup opened, so the code and the localized
                                        // name come from the same entry.
                                        regionCodeView.setText(regionList.get(position).getCode());
                                        regionCountryView.setText(regionList.get(position).getLocalizedName());
                                    }
                    });
                } 
                else if (v == pcodeButton) 
                { 
                    // The phone and the country code are captured now, so edits made while the
                    // type menu is open do not change the request.
                    final String phone = phoneEdit.getText().toString();
                    final String countryCode = regionCodeView.getText().toString();
                    if (TextUtils.isEmpty(phone))
                    {
                        APP.showToast(R.string.z_account_login_phone_number_hint);
                        return;
                    }
                    
                    // Same horizontal placement as the region list, but 92dp down, with the height
                    // wrapping the two entries.
                    int popWidth = Util.dipToPixel(APP.getAppContext(), POPUP_WIDTH_DP);
                    int x = dialogView.getWidth() - popWidth - Util.dipToPixel(APP.getAppContext(), 20);
                    int y = Util.dipToPixel(APP.getAppContext(), 92);
                    
                    // Region2 is reused as a menu item; the adapter shows only the text returned
                    // by getLocalizedName.
                    List<Region2> items = new ArrayList<Region2>();
                    items.add(new Region2("", APP.getString(R.string.verify_code_type_sms), "1"));
                    items.add(new Region2("", APP.getString(R.string.verify_code_type_phone), "2"));
                    
                    showRegionPopup(APP.getCurrActivity(), barLayout, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT, 
                            x, y, items, new AdapterView.OnItemClickListener(){
                                    @Override
                                    public void onItemClick(AdapterView<?> parentView, View childView, int position,
                                            long id) {
                                        if (popupWindow != null && popupWindow.isShowing()) {
                                            popupWindow.dismiss();
                                        }
                                        // The first entry sends type 0 and any other entry sends
                                        // 1; the value is passed on as the sendCode mode.
                                        int type = (position == 0) ? 0 : 1;
                                        requestPcode(phone, countryCode, type);
                                    }
                    });
                }
                else if (v == okButton) 
                { 
                    // Checks run in order (empty phone, empty code, then digits only), and the
                    // first failure shows a toast and stops; for example, "138 0000" passes the
                    // empty checks but fails the regex because of the space.
                    String phone = phoneEdit.getText().toString();
                    String pcode = pcodeEdit.getText().toString();
                    final String countryCode = regionCodeView.getText().toString();
                    if (TextUtils.isEmpty(phone))
                    {
                        APP.showToast(R.string.z_account_login_phone_number_hint);
                        return;
                    }
                    else if (TextUtils.isEmpty(pcode))
                    {
                        APP.showToast(R.string.z_account_login_verify_code_hint);
                        return;
                    }
                    //非数字
                    else if (!phone.matches("^\\d+$"))
                    {
                        APP.showToast(R.string.invalid_phone_tip);
                        return;
                    }
                    // MODE_PHONE binds; any other mode logs in and calls onSubmit as soon as the
                    // request starts, not when it finishes.
                    if (mode == MODE_PHONE) {
                        startPhoneBind(phone, countryCode, pcode);
                    } else {
                        submitPhoneLogin(phone, countryCode, pcode);
                        if (listener != null)
                            listener.onSubmit();
                    }
                }
                else if (v == bindProblemView)
                {
                    if (mode == MODE_PHONE) {
                        APP.showToast(R.string.login_problem_tip);
                    } else if (mode == MODE_THIRD_PARTY) {
                        if (listener != null)
                            listener.onProblemClick();
                    }
                }
                else if (v == loginProblemView)
                {
                    APP.showToast(R.string.login_problem_tip);
                }
            }
        };
        
        // OK is enabled only when both trimmed fields are non-empty, but only code-field edits
        // trigger the check; for example, with code "1234" typed and the phone then cleared, OK
        // stays enabled, and the OK handler's own empty checks catch it.
        pcodeEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
            public void beforeTextChanged(CharSequence s, int start, int count,
			        int after) {
			}
			
			@Override
            public void afterTextChanged(Editable s) {
			    String passcode = pcodeEdit.getText().toString().trim();
			    String phone = phoneEdit.getText().toString().trim();
			    
                if(!TextUtils.isEmpty(passcode)&&!TextUtils.isEmpty(phone))
                {
                    okButton.setEnabled(true);
                }else{
                    okButton.setEnabled(false);
                }
                
			}
		});
        
        // All five views share clickListener; pcodeEdit only gets the watcher above.
        regionCountryView.setOnClickListener(clickListener);
        pcodeButton.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
        bindProblemView.setOnClickListener(clickListener);
        loginProblemView.setOnClickListener(clickListener);
        
        // Shown only after every view is wired, so no tap can reach a view that is not yet set up.
        dialog.show();
    }
    
    /**
     * 显示列表弹出窗
     * @param context
     * @param anchor
     * @param width
     * @param height
     * @param x
     * @param y
     * @param regions
     * @param listener
     */
    private void showRegionPopup(Context context, View anchor, int width, int height, int x, int y, final List<Region2> regions, AdapterView.OnItemClickListener listener) {
        // Works as a toggle: if a popup is already showing, it is dismissed and nothing new is
        // built, so a second tap closes the list.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        
        ListView listView = new ListView(context);
        listView.setBackgroundResource(R.drawable.region_window_bg);
        // A cache color hint of 0 and no divider let the list use region_window_bg as its only
        // background.
        listView.setCacheColorHint(0);
        listView.setVerticalScrollBarEnabled(true);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        RegionListAdapter regionListAdapter = new RegionListAdapter(context, regions);
		listView.setAdapter(regionListAdapter);
        listView.setOnItemClickListener(listener);
        // If construction throws, popupWindow keeps its previous value and nothing is shown.
        try {
            popupWindow = new BasePopupWindow(listView, width, height);
        } catch (Exception e) {
            return;
        }
        // setAttachedInDecor exists only from API 22 (LOLLIPOP_MR1), so older devices skip it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
            popupWindow.setAttachedInDecor(false);
        }
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor, x, y);
    }
    
    /**
     * Shows each Region2 as one padded TextView holding its localized name; recycled views only
     * get new text.
     */
    public static class RegionListAdapter extends BaseAdapter {

        public List<Region2> items;

        public Context context;
        
        public int verticalPadding;
        
        public int leftPadding;
        
        public RegionListAdapter(final Context context, final List<Region2> items) {
            this.items = items;
            this.context = context;
            // Paddings are converted from dp once per adapter: 12dp top and bottom, 19dp left,
            // none on the right.
            this.verticalPadding = Util.dipToPixel(context, 12);
            this.leftPadding = Util.dipToPixel(this.context, 19);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, matching how the click handlers index their lists.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Color, size, padding and gravity are set only when a view is created, because any
            // convertView handed back is one this adapter styled.
            if (convertView == null)
            {
                final TextView textView = new TextView( this.context);
                convertView = textView;
                textView.setTextColor(this.context.getResources().getColor(R.color.login_bottom_text));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        this.context.getResources().getDimension(R.dimen.font_size_medium_));
                textView.setPadding(leftPadding, verticalPadding, 0, verticalPadding);
                textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
            ((TextView) convertView).setText(this.items.get(position).getLocalizedName());
            return convertView;
        }
    }
    
    /**
     * Checks the phone again because the number was captured earlier; here mode is the code type
     * from the menu (0 or 1), not the dialog's mode field. Progress and the result come back
     * through SendCodeCallback: onSent shows a toast, and onSendResult starts the countdown or
     * shows an error.
     */
    private void requestPcode(final String phone, String countryCode, int mode)
    {
        if(TextUtils.isEmpty(phone)){
            return ;
        }
        
        if (!phone.matches("^\\d+$")) {
            
            APP.showToast(R.string.invalid_phone_tip);
            return;
        }
        
        PhoneCodeSender sender = new PhoneCodeSender();
        sender.setCountryCode(countryCode);
        sender.setCallback(new SendCodeCallback() {

            @Override
            public void onSent(int retryTime) {                
                APP.showToast(R.string.login_tip_phone_pcode_sending);
            }

            @Override
            public void onSendResult(boolean isSuccess, int rspCode, int status, int t) {               
                if (isSuccess) {
                    APP.showToast(R.string.login_verify_code_send_ok);
                    
                    // The end time is uptime plus t seconds; for example, t = 60 sets the end
                    // 60000ms ahead, so the first tick sees a delta just under 60000 and shows
                    // "59s".
                    lastSendTime = SystemClock.uptimeMillis() + t * 1000; 
                    if (countdownTimer != null)
                        countdownTimer.cancel();
                    // The previous timer is cancelled so only one countdown updates the button;
                    // the new Timer runs on a daemon thread.
                    countdownTimer = new Timer(true);
                    countdownTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The timer thread must not touch views, so each tick posts its UI
                            // work to the application handler.
                            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                                public void run() {
                                    long delta = lastSendTime - SystemClock.uptimeMillis();
                                    // Once less than a second is left, the button is re-enabled,
                                    // its label restored and the timer cancelled.
                                    if (delta < 1000)
                                    { 
                                        pcodeButton.setEnabled(true);
                                        pcodeButton.setText(R.string.bind_phone_get_verify_code);
                                        if (countdownTimer != null)
                                            countdownTimer.cancel();
                                    }
                                    else
                                    {
                                        pcodeButton.setText(delta / 1000 + "s");
                                    }
                                }
                            });
                        }
                    }, 0, 1000);
                    // Disabled here, on the same pass that scheduled the timer; the first tick is
                    // posted to the handler, so it can only re-enable the button later.
                    pcodeButton.setEnabled(false);
                }
                else
                {
                    // When the helper returns no message for rspCode, the generic failure text is
                    // shown with the code appended.
                    String errDesc = ShareHelper.getLoginErrorMessage(null, rspCode);
                    if (TextUtils.isEmpty(errDesc))
                    {
                        errDesc = APP.getString(R.string.login_tip_phone_sendpcode_msg_fail) + rspCode;
                        APP.showToast(errDesc);
                    }
                    else
                    {
                        APP.showToast(errDesc);
                    }
                }
            }
        });
        sender.sendCode(phone, mode,false);
    }
    
    /**
     * Detaches the previous bind request's callback first, and sends country_code only when the
     * code view is not empty.
     */
    private void startPhoneBind(String phone, String countryCode, String pcode)
    {
        if (bindRequest != null)
        {
            bindRequest.setCallback((ExperienceStatusListener) null);
        }
        bindRequest = new PhoneBindRequest();
        bindRequest.setCallback(callback);
        
        if (!TextUtils.isEmpty(countryCode))
        {
            Map<String, String> params = new HashMap<String, String>();
            params.put("country_code", countryCode);
            bindRequest.setExtraParams(params);
        }
        bindRequest.login(LoginMethod.PhoneBind, phone, pcode);
    }
    
    /**
     * Same flow as startPhoneBind, but both callback types are detached from the old request and
     * both are attached to the new one.
     */
    private void submitPhoneLogin(String phone, String countryCode, String pcode)
    {
        if (phoneRequest != null)
        {
            phoneRequest.setCallback((ExperienceStatusListener) null);
            phoneRequest.setCallback((AccountChangeListener) null);
        }
        phoneRequest = new LoginManager();
        phoneRequest.setCallback(callback);
        phoneRequest.setCallback(errorListener);
        
        if (!TextUtils.isEmpty(countryCode))
        {
            Map<String, String> params = new HashMap<String, String>();
            params.put("country_code", countryCode);
            phoneRequest.setExtraParams(params);
        }
        phoneRequest.login(LoginMethod.Phone, phone, pcode);
    }
    
    /**
     * Dismisses before setting the fields to null, and cancels the timer so no later tick writes
     * to pcodeButton. Requests already in flight keep running, with their callbacks detached.
     */
    public void release()
    {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
        
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        
        if (regionList != null) {
            regionList.clear();
        }
        regionList = null;
        
        callback = null;
        listener = null;
        
        if (countdownTimer != null)
        {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        
        if (phoneRequest != null)
        {
            phoneRequest.setCallback((ExperienceStatusListener) null);
            phoneRequest.setCallback((AccountChangeListener) null);
        }
        
        if (bindRequest != null)
        {
            bindRequest.setCallback((ExperienceStatusListener)null);
        }
    }
    
    /**
     * Treats a response as successful when its JSON "code" is 0; optInt returns 0 when "code" is
     * missing, so such a response counts as success. Unparseable input returns false and leaves
     * responseCode unchanged.
     */
    public static class PhoneBindRequest extends LoginManager
    {
        public int responseCode;

        public PhoneBindRequest()
        {
            super();
        }

        @Override
        public boolean handleLoginResponse(String responseJson) 
        {
            try 
            {
                JSONObject json = new JSONObject(responseJson);
                responseCode = json.optInt("code");
                return responseCode == 0;
            } 
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return false;
        }
        
    }
    
    /**
     * onSubmit fires after a login submit, onCancel on the back key, onDismiss on an outside
     * touch, and onProblemClick when the bind-problem entry is tapped in the third-party mode.
     */
    public interface PhoneBindListener
    {
        void onSubmit();
        
        void onCancel();
        
        void onDismiss();
        
        void onProblemClick();
    }
}
