/*
 * Drives a stack of web cover pages inside an OnlineCoverViewContainer: it creates pages for URLs,
 * routes link clicks from their web views either to the listener or to new pages, handles the back
 * key, and reports the current web view and back-button state to an OnlineNavListener. currentView
 * tracks the newest or top page and feeds hasPreviousPage, which most listener updates and icon
 * choices depend on. It also builds one-time guide popups whose shown state is kept in
 * SPHelperTemp. setListener must be called for navigation callbacks to reach the host; until then
 * URL requests are dropped.
 */
package app.online.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.ui.AbsDownloadWebView;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.online.ui.OnlineCoverView;
import com.torbedor.iReader.online.ui.OnlineCoverViewContainer;
import com.torbedor.iReader.online.ui.OnlineCoverViewContainer.ViewStateListener;
import com.torbedor.iReader.online.ui.OnlineTabCoverView;
import com.torbedor.iReader.online.ui.ProgressWebView;
import com.torbedor.iReader.online.ui.ProgressWebView.UrlLoadProcessor;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.utils.Util;
import com.torbedor.read.R;
import popup.AnimatedPopupWindow;

import java.util.HashMap;

/**
 * Registers itself as the container's view state listener at construction, and as URL processor
 * and operation listener of every page it creates.
 */
public class OnlineViewController implements ViewStateListener, UrlLoadProcessor, OnlineCoverView.CoverViewListener {
    public static final int INVALID_ID = -1;
    public Context context;
    public static final String BUTTON_PRESS_EVENT = "button_press";
    public static final String ACTIVITY_ONLINE_TAG = "ActivityOnline";    
    public OnlineNavListener listener;
    public PopupWindow homeGuidePopup;
    public AnimatedPopupWindow gestureGuidePopup;
    public OnlineCoverViewContainer container;
    public OnlineCoverView currentView;
    /**
     * Read from the "online_home" preference in loadGuideState and set true once the home guide is
     * shown.
     */
    public boolean homeGuideShown;
    /**
     * Read from the "online_gesture_back" preference and set true once the gesture guide is shown.
     */
    public boolean gestureGuideShown;
    
    /**
     * A single shared runnable, retargeted to each newly created page; updateEditIcons removes its
     * pending post from the top page.
     */
    public BackIconUpdater gestureBackUpdater = new BackIconUpdater();
 
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_HOME = 0;
    
    /**
     * Host callbacks; each call made from this class is guarded by a null check on listener.
     */
    public interface OnlineNavListener {
        void onUrlRequested(String url, boolean asNewPage);        
        void onNavigationReset();
        void onShoppingCartRequested();
        void onWebViewChanged(CustomWebView webView);  
        /**
         * Consulted before showing either guide popup; a true answer skips showing it that time.
         */
        boolean canGoBack2();
        void onBackStateChanged(boolean isReset);
    }
    
    /**
     * The container is configured at once, so it must be non-null here; the listener is attached
     * later through setListener.
     */
    public OnlineViewController(Context context, OnlineCoverViewContainer container) {
        this.context = context;
        this.container = container;
        initContainer();
    }
    
    /**
     * Disables left scrolling, registers for page-removal and state callbacks, and loads which
     * guides were already shown.
     */
    private void initContainer() {
        container.setCanScrollLeft(false);
        container.setOnViewStateChangeListener(this);
        loadGuideState();
    }
    
    /**
     * Does nothing unless GuideUtil reports a matching new-user version; the popup is built and
     * shown inside a runnable posted to the container.
     */
    private void showHomeGuide() {
        if (!GuideUtil.isNewUserVersionMatch()) {
            return;
        }
        container.post(new Runnable() {
            
            @Override
            public void run() {
                // The popup is built only on the first run and reused on later ones.
                if (homeGuidePopup == null) {
                    TextView mTextView = new TextView(context);
                    WindowManager.LayoutParams mRootLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,  WindowManager.LayoutParams.MATCH_PARENT);
                    FrameLayout parentLayout = new FrameLayout(context);
                    parentLayout.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8c000000")));
                    parentLayout.setLayoutParams(mRootLayoutParams);
                    FrameLayout.LayoutParams mTextViewLayoutParams = new FrameLayout.LayoutParams(Util.dipToPixel(context, 195), Util.dipToPixel(context, 64));
                    mTextViewLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
                    int[] location = new int[2];
                    // location[1] is the container's top on screen; the views' top margins are
                    // offset from it, so a container at 100px puts the text at 100px plus 40dp.
                    container.getLocationOnScreen(location);
                    mTextViewLayoutParams.rightMargin = Util.dipToPixel(context, 28);
                    mTextViewLayoutParams.topMargin = location[1] + Util.dipToPixel(context, 40);
                    mTextView.setLayoutParams(mTextViewLayoutParams);
                    mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    mTextView.setTextColor(Color.WHITE);
                    mTextView.setBackgroundResource(R.drawable.online_back_home_guide_bg);
                    mTextView.setGravity(Gravity.CENTER);
                    parentLayout.addView(mTextView);
                    
                    ImageView mImageView = new ImageView(context);
                    FrameLayout.LayoutParams mImageParams = new FrameLayout.LayoutParams(Util.dipToPixel(context, 50), Util.dipToPixel(context, 50));
                    mImageParams.gravity = Gravity.RIGHT | Gravity.TOP;                        
                    mImageParams.topMargin = location[1];
                    // Twice 50dp, so the icon sits 100dp from the right edge.
                    mImageParams.rightMargin = Util.dipToPixel(context, 50) * 2;
                    mImageView.setLayoutParams(mImageParams);
                    mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Inside a parent activity the icon and text point back to the bookshelf;
                    // otherwise to the store home page.
                    Boolean hasParentActivity = (context != null) && (context instanceof Activity) && ((Activity)context).getParent() != null;
                    if (hasParentActivity) {
                        mImageView.setImageResource(R.drawable.online_bookshelf);
                        mTextView.setText(Html.fromHtml("点击回到<font color='#e8554d'>书架</font>"));
                    } else { 
                        mImageView.setImageResource(R.drawable.online_home);
                        mTextView.setText(Html.fromHtml("点击回到<font color='#e8554d'>书城首页</font>"));
                    } 
                    parentLayout.addView(mImageView);
                    
                    TextView closeView = new TextView(context);
                    FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(Util.dipToPixel(context, 75), Util.dipToPixel(context, 38));
                    closeParams.gravity = Gravity.RIGHT | Gravity.TOP;
                    closeParams.rightMargin = Util.dipToPixel(context, 87);
                    closeParams.topMargin = location[1] + Util.dipToPixel(context, 122);
                    closeView.setText(R.string.online_home_guide_close);
                    closeView.setTextColor(0xFF999999);
                    closeView.setLayoutParams(closeParams);
                    closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    closeView.setGravity(Gravity.CENTER);
                    closeView.setBackgroundResource(R.drawable.img_online_guide_btn_bg_selector);
                    closeView.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            homeGuidePopup.dismiss();
                        }
                    });
                    parentLayout.addView(closeView);                    
                    homeGuidePopup = new AnimatedPopupWindow(parentLayout);
                    homeGuidePopup.setFocusable(true);
                    homeGuidePopup.setTouchable(true);
                    homeGuidePopup.setBackgroundDrawable(null);
                }                             
                // Checked after building, so the popup exists for later runs but is not shown
                // while the current page can go back.
                if (listener != null && listener.canGoBack2()) {
                    return;
                }
                homeGuidePopup.showAtLocation(container, Gravity.CENTER, 0, 0);
                // Persisting the flag makes loadGuideState read true on later loads.
                SPHelperTemp.getInstance().setBoolean("online_home", true);
                homeGuideShown = true;
            }
        });    
    }
    
    /**
     * Same version gate as the home guide, but runs 500 ms after posting and builds its popup from
     * an inflated layout; tapping anywhere on the layout dismisses it.
     */
    private void showGestureBackGuide() {
        if(!GuideUtil.isNewUserVersionMatch()) {
            return;
        }
        container.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                if (gestureGuidePopup == null) {                   
                    View guideView = View.inflate(context, R.layout.online_gesture_back_guide, null);
                    gestureGuidePopup = new AnimatedPopupWindow(guideView);
                    TextView guideText =  (TextView) guideView.findViewById(R.id.online_gesture_back_guide_text);
                    guideText.setText(Html.fromHtml("<font color='#e8554d'>右</font>滑返回上一页"));
                    guideView.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {  
                            gestureGuidePopup.dismiss();
                        }
                    });
                }  
                // As with the home guide, the popup is kept but not shown while the page can go
                // back.
                if (listener != null && listener.canGoBack2()) {
                    return;
                }
                gestureGuidePopup.showAtLocation(container, Gravity.CENTER, 0, 0);
                SPHelperTemp.getInstance().setBoolean("online_gesture_back", true);
                gestureGuideShown = true;
            }
        }, 500);         
    }
    
    /**
     * Both flags default to false when nothing has been stored.
     */
    public void loadGuideState() {
        homeGuideShown = SPHelperTemp.getInstance().getBoolean("online_home", false);
        gestureGuideShown = SPHelperTemp.getInstance().getBoolean("online_gesture_back", false);
    }
    
    /**
     * Asks the listener to load the URL as a new page; with no listener the request is dropped.
     */
    private void openUrl(String url) {
        notifyLoadUrl(url, true);
    }
    /**
     * Users with a token get the user center in a new cover page; others are sent to the login
     * screen.
     */
    public void openUserCenter() {
        if(Account.getInstance().hasToken()) {
            String url = "https://abs.books.example/store/u/p/user.php?key=1U1";
            createCoverView(url, false, false);
        } else {
            APP.startActivity(new Intent(context, LoginActivity.class));
        }        
    }
    /**
     * Returns true when the back key was consumed. Order matters: a showing home guide swallows
     * the key without closing, a showing gesture guide is dismissed, and only then is a page
     * popped when a previous page exists.
     */
    public boolean handleBackPressed() {
        if (homeGuidePopup != null && homeGuidePopup.isShowing()) {
            return true;
        }
        if (gestureGuidePopup != null && gestureGuidePopup.isShowing()) {
            gestureGuidePopup.dismiss();
            return true;
        }        
        if (hasPreviousPage()) {
            // While the container scrolls the key is swallowed so no page is removed mid-scroll.
            if (!container.isScrollIdle()) {               
                return true;
            }
            // The top page is the last child of the container.
            int index = container.getChildCount() - 1;
            View view = container.getChildAt(index);
            if (view instanceof OnlineCoverView) {               
                // If showProgressIfLoading returns true the page stays; otherwise it is dismissed.
                // Either way the key counts as handled.
                if (!((OnlineCoverView) view).getProgressWebView().showProgressIfLoading()) {
                    container.dismissPage();
                }
                return true;
            }
        }
        // False leaves the key to the caller.
        return false;
    }
    /**
     * Opens a plain page: no WAP HTML and no first-load tip.
     */
    public OnlineCoverView openUrlInNewView(String url) {
        return createCoverView(url, false, false);
    }
    /**
     * Logs the event first, then stops with a network-error toast when the device flag is -1.
     */
    public void openShoppingCart() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pos", "online#" + 0);
        BEvent.event("shopping_cart", params);
        String userName = Account.getInstance().getUserName();
        if (Device.getDeviceFlagFromApp() == -1) {
            APP.showToast(R.string.online_net_error_tip);
            return;
        }
        // Needs both a non-empty user name and a token, since the name is appended to the cart
        // URL; otherwise the listener handles the request.
        if(!TextUtils.isEmpty(userName) && Account.getInstance().hasToken()) {
            String url = "https://abs.books.example/store/app/app.php?ca=Cart.Index&key=GW1&usr=" + userName;
            openUrlInNewView(url);
        } else {
            if(listener != null) {
                listener.onShoppingCartRequested();
            }
        }
    }    
    /**
     * Logs a search event at position "online#0" and hands off to the search plugin.
     */
    public void openSearch() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pos", "online#" + 0);
        BEvent.event("search", params);
        PluginFactory.startSearch(context);
    }
    /**
     * Called after a page leaves the container; makes the new top child current and refreshes the
     * listener's web view and back state.
     */
    @Override
    public void onViewRemoved(View closeView) {
        OnlineCoverView cover = (OnlineCoverView) closeView;
        if (cover != null) {
            int count = container.getChildCount();
            // With no pages left there is nothing to make current.
            if (count == 0) {
                return;
            }
            if (GuideUtil.isNewUserVersionMatch() && ((container.cachedViews.size() >= 1 || container.getChildCount() >= 2)) && !homeGuideShown) {
                OnlineCoverView newCover = (OnlineCoverView) container.getChildAt(count - 1);
            }
            // The cast requires the top child to be an OnlineCoverView.
            currentView = (OnlineCoverView) container.getChildAt(count - 1);
            if (listener != null && currentView != null) {
                listener.onWebViewChanged(currentView.getProgressWebView().webView);
            }
            if (listener != null) {
                // hasPreviousPage already sees the new currentView, so isFirstPage reflects the
                // page now on top.
                boolean isFirstPage = !hasPreviousPage();
                listener.onBackStateChanged(isFirstPage);
                if (count > 0) {
                    OnlineCoverView current = (OnlineCoverView) container.getChildAt(count - 1);
                    if (current != null) {
                        current.updateCurrentScroll();
                    }
                }
            }            
        }
    }
    
    @Override
    public boolean handleUrl(ProgressWebView pView, String url) {
        CustomWebView webView = pView.getWebView();
        if (pView == null || webView == null) {
            return false;
        }
        WebView.HitTestResult result = webView.getHitTestResult();
        int type = result == null ? WebView.HitTestResult.UNKNOWN_TYPE : result.getType();

        // Without a hit-test result no routing is done.
        if (result == null) {
            return false;
        }
        String extra;
        // Only anchors, images, image anchors and unknown targets are routed; any other hit type
        // returns false.
        if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE || type == WebView.HitTestResult.UNKNOWN_TYPE || type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

            // The passed URL takes priority; the hit-test extra is used only when url is empty.
            if (TextUtils.isEmpty(url)) {
                extra = webView.getHitTestResult().getExtra();
            } else {
                extra = url;
            }
            if (TextUtils.isEmpty(extra)) {
                return false;
            }
            // While the view is marked reset, the URL loads in this same view and no routing
            // happens.
            if (webView.isNavReset()) {
                webView.loadUrl(url);
                return false;
            }

            // The bookshelf marker also clears this view's history before the hand-off below.
            boolean launchToBookShelf = extra.contains("tab=gobackbookshelf");
            // A click on the page's own URL reloads it in place.
            if (extra.equals(webView.getUrl())) {
                webView.loadUrl(url);
                return true;
            }                                   
            // "launch=inpage" or the bookshelf marker marks this view reset and asks the listener
            // for a new page, then falls through to return false.
            if (extra.contains("launch=inpage") || launchToBookShelf) {
                if(launchToBookShelf) {
                    webView.clearHistory();
                }
                webView.markNavReset();
                openUrl(extra);                
            } else if (extra.contains("launch=newtabpage")) {
                openUrlInNewView(extra);
                return true;
            } else if (extra.contains("launch=newpage")) {
                openUrlInNewView(extra);
                return true;
            } else if (webView.isLoadTypeDefault()) {
                webView.markNavReset();
                openUrl(extra);
                return false;
            } else if (webView.isLoadTypeOne()) {
                openUrlInNewView(extra);
                return true;
            } 
            else {
                webView.markNavReset();
                openUrl(extra);
            }
        }
        return false;
    }
    private void notifyLoadUrl(String url, boolean asNewPage) {
        if (listener != null) {
            listener.onUrlRequested(url, asNewPage);
        }
    }
    /**
     * Public counterpart of openUrl: always requests a new page.
     */
    public void loadUrl6(String url) {
        if (listener != null) {
            listener.onUrlRequested(url, true);
        }
    }
    
    /**
     * Builds, wires and loads a page, pushes it onto the container and makes it current, then
     * updates the listener. A "cLevel=2" URL gives a book page (unless useWapHtml),
     * "launch=newtabpage" a tab page, anything else a plain page.
     */
    public OnlineCoverView createCoverView(String url, boolean useWapHtml, boolean tipFirstLoad) {
        OnlineCoverView coverView;
        if (!useWapHtml && url.contains("cLevel=2")) {
            String bookId = "";
            // If parsing throws, bookId stays empty and the page is still built.
            try {
                // Takes the text between "&id=" and the next "&": "...&id=123&t=1" gives "123". If
                // nothing follows the id, the rest of the URL is taken.
                int idStart = url.indexOf("&id=") + 4;
                int idEnd = url.indexOf("&", idStart);
                bookId = idEnd < 0 ? url.substring(idStart) : url.substring(idStart, idEnd);
            } catch (Exception e) {
                e.printStackTrace();
            }
            coverView = new OnlineCoverView(context, bookId);
        } else if (url.contains("launch=newtabpage")) {
            coverView = new OnlineTabCoverView(context, url);
        } else {
            coverView = new OnlineCoverView(context, useWapHtml, tipFirstLoad);
        }
        // Wired before loading so every click and operation from this page reaches handleUrl and
        // onOperation.
        coverView.setLoadUrlProcesser(this);
        coverView.setCoverViewOperationListener(this);
        // The page's back icon and title become visible once the container's scroll is idle.
        scheduleGuideUpdate(coverView);       
        // While marked, handleUrl loads clicked URLs in this view instead of routing them.
        coverView.getProgressWebView().getWebView().markNavReset();
        coverView.setWebViewCacheMode(WebSettings.LOAD_DEFAULT);
        coverView.setShouldShowProgressBar(true);       
        coverView.loadUrl5(url);
        // The page is added before currentView changes, so the listener calls below see it as the
        // top page.
        container.addPage(coverView, useWapHtml);
        currentView = coverView; // 只缓存最新创建的view
        if (listener != null) {
            listener.onWebViewChanged(coverView.getProgressWebView().webView);            
        }
        if (listener != null) {
            // Runs only with a listener: a page with a predecessor refreshes its scroll, while the
            // only page enables right scrolling on the container.
            boolean hasPrevious = hasPreviousPage();
            listener.onBackStateChanged(!hasPrevious);
            if (hasPrevious) {
                coverView.updateCurrentScroll();
            } else {                
                container.setCanScrollRight(true);                
            }
        }
        return coverView;
    }
    
    @Override
    public void onStateChanged(boolean hasNextPage) {
        if (listener != null) {
            boolean canGoBack = hasNextPage || !hasPreviousPage();
            listener.onBackStateChanged(canGoBack);
        }
    }
    
    public void setListener(OnlineNavListener navListener) {
        listener = navListener;
    }
    
    /**
     * Three checks in order: a current web view with back button type one means no; any cached
     * view means yes; otherwise yes only when transitions are supported and the container holds
     * more than one child. Without a current web view the first check passes. E.g. no cache, two
     * children and transitions on gives true.
     */
    public boolean hasPreviousPage() {
        boolean webviewCanGoBack = false; 
        if (currentView != null && currentView.getProgressWebView() != null && currentView.getProgressWebView().webView != null) {
            webviewCanGoBack = !currentView.getProgressWebView().webView.isBackButtonTypeOne();
        } else {
            webviewCanGoBack = true;
        }
        if (!webviewCanGoBack) {
            return false;
        }
        if (container != null && container.cachedViews != null && container.cachedViews.size() > 0) {
            return true;
        }  
        if (!APP.supportsTransition) {
            return false;
        }       
        return container != null && container.getChildCount() > 1;        
    }
    
    /**
     * Acts only when webview belongs to the top page; removes any pending back-icon update from
     * that page, then applies visibility once per set bit of state.
     */
    public void updateEditIcons(AbsDownloadWebView webview, int state, int visibility) {
        if (container == null || container.getChildCount() <= 0) {
            return;
        }
        View view = container.getChildAt(container.getChildCount() - 1);
        if (!(view instanceof OnlineCoverView)) {
            return;
        }
        OnlineCoverView cover = (OnlineCoverView) view;
        if (cover == null || cover.getProgressWebView().getWebView() != webview) {
            return;
        }
        cover.removeCallbacks(gestureBackUpdater);
        final OnlineCoverView coverView = cover;
        coverView.post(new Runnable() {
            @Override
            public void run() {
                // Retries every 20 ms while the container is scrolling and has fewer than two
                // children.
                if (!container.isScrollIdle() && container.getChildCount() < 2) {
                    coverView.postDelayed(this, 20);
                    return;
                }

                // Bits 1, 0x10, 8, 0x40, 2 and 0x80 each do the same thing: with a previous page
                // the page's edit icon changes, otherwise the activity's profile button. State
                // 0x11 applies it twice.
                if ((state & 1) != 0) {
                    if (hasPreviousPage()) {
                        coverView.setEditIconVisiable(visibility);
                    } else {
                        if (context != null && context instanceof ActivityOnline) {
                            ((ActivityOnline) context).updateProfileButton(visibility);
                        }
                    }
                }
                if ((state & 0x10) != 0) {
                    if (hasPreviousPage()) {
                        coverView.setEditIconVisiable(visibility);
                    } else {
                        if (context != null && context instanceof ActivityOnline) {
                            ((ActivityOnline) context).updateProfileButton(visibility);
                        }
                    }
                }

                if ((state & 8) != 0) {
                    if (hasPreviousPage()) {
                        coverView.setEditIconVisiable(visibility);
                    } else {
                        if (context != null && context instanceof ActivityOnline) {
                            ((ActivityOnline) context).updateProfileButton(visibility);
                        }
                    }
                }

                if ((state & 0x40) != 0) {
                    if (hasPreviousPage()) {
                        coverView.setEditIconVisiable(visibility);
                    } else {
                        if (context != null && context instanceof ActivityOnline) {
                            ((ActivityOnline) context).updateProfileButton(visibility);
                        }
                    }
                }
                
                if ((state & 2) != 0) {
                    if (hasPreviousPage()) {
                        coverView.setEditIconVisiable(visibility);
                    } else {
                        if (context != null && context instanceof ActivityOnline) {
                            ((ActivityOnline) context).updateProfileButton(visibility);
                        }
                    }
                }
                if ((state & 0x80) != 0) {
                    if (hasPreviousPage()) {
                        coverView.setEditIconVisiable(visibility);
                    } else {
                        if (context != null && context instanceof ActivityOnline) {
                            ((ActivityOnline) context).updateProfileButton(visibility);
                        }
                    }
                }
            }
        });
    }
    
    @Override
    public void onOperation(OnlineCoverView coverView, int type, Object data) {
        final String BID_GA_ACTION = "ActivityOnline";
        switch (type) {
            case 1:
                if (listener != null) {
                    listener.onNavigationReset();
                }
                break;
            case 4:
                openUserCenter();
                // The analytics event is sent after the action, under the "ActivityOnline"
                // category.
                BEvent.gaEvent(BID_GA_ACTION, BUTTON_PRESS_EVENT, "user_center", null);
                break;
            case 8:
                openSearch();
                BEvent.gaEvent(BID_GA_ACTION, BUTTON_PRESS_EVENT, "online_search", null);
                break;
            case 2:
                if (container != null) {
                    container.finishIfIdle();
                }
                break;
            case 128:
                // Runs on currentView, the newest or top page, not on the coverView that sent the
                // operation.
                currentView.loadUrl5("javascript:spaceUrl()");
                break;
        }
    }
    
    /**
     * Polls every 20 ms until the container's scroll is idle, then shows the target's back icon
     * and title.
     */
    public class BackIconUpdater implements Runnable {
        public OnlineCoverView targetView;

        public void setTargetView(OnlineCoverView targetView) {
            this.targetView = targetView;
        }

        @Override
        public void run() {
            // With no target yet there is nothing to update.
            if (targetView == null) {
                return;
            }
            if (!container.isScrollIdle()) {
                targetView.postDelayed(this, 20);
                return;
            }
            targetView.setBackIconVisiable(View.VISIBLE);
            targetView.setTitleTextVisiable(View.VISIBLE);
        }
    }
    
    /**
     * Retargets the shared updater before posting it; since the runnable is shared, an earlier
     * post still pending also acts on the new target.
     */
    private void scheduleGuideUpdate(OnlineCoverView coverView) {
        if (coverView != null) {
            gestureBackUpdater.setTargetView(coverView);
            coverView.post(gestureBackUpdater);
        }
    }
}
