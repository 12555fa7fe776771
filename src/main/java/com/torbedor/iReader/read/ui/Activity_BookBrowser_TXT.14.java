package com.torbedor.iReader.read.ui;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchLoadCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIHtmlItem;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.MessageReq;
import com.torbedor.iReader.Platform.Share.MessageReqImage;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.Platform.Share.ShareStatus;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.Platform.Share.UIShareEdit;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityApplyBase;
import com.torbedor.iReader.online.ui.ActivityDictOnline;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.read.HighLine.TaggingLayout;
import com.torbedor.iReader.read.HighLine.TaggingView;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowReadHighlight;
import com.torbedor.iReader.ui.window.WindowReadSettingView;
import com.torbedor.iReader.ui.window.WindowSite;
import com.torbedor.read.R;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.book.Book;
import app.book.BookMark;
import app.chapter.ChapterLoader;
import app.cloudsync.CloudSyncManager;
import app.cloudsync.CloudUtil;
import app.download.DownloadManager;
import org.json.JSONObject;

import app.util.StringUtils;

public class Activity_BookBrowser_TXT extends ActivityApplyBase implements JNIEventCallback, JNIChapterPatchLoadCallback
{
    public Map<String, String> extraParams = new HashMap<String, String>();
    public int bookType;
    public String bookFilePath;
    public float brightness;
    public BookView bookView;
    public BookHighLight highLight;
    public int commentState;
    public int chapterCount;

    public Book bookController;
    public boolean isPending;

    public ViewGroup overlayContainer;
    public LayoutCore layoutCore;
    public WindowReadSettingView readSettingView;

    /**
     * 点击高亮划线之后弹出的高亮设置窗口
     *
     * @param point 高亮选中文字位置
     * @param canSetLine 是否可设置线条
     * @param tagged 是否已做过标注
     */
    private void showHighlightMenu(final TwoPointF point, final boolean canSetLine, boolean tagged)
    {
        final int parentWidth = bookView.getMeasuredWidth();
        final int parentHeight = bookView.getMeasuredHeight();
        int marginLrTb = Util.dipToPixel(getApplicationContext(), 10);
        final int minWith = Util.dipToPixel(getApplicationContext(), 350);
        final int maxHeight = Util.dipToPixel(getApplicationContext(), 150);
        final int sepHeight = Util.dipToPixel(getApplicationContext(), 5);
        float x = Util.dipToPixel(getApplicationContext(), 5);

        final int directionTipHeight = maxHeight / 2;
        // The window's y sits half of maxHeight below the first selection point.
        float y = point.mPoint1.y + directionTipHeight;
        // If 350dp is wider than the book view, the window takes the parent width minus a 10dp
        // margin instead.
        final int minWidth = minWith > parentWidth ? parentWidth - marginLrTb : minWith;

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tg", tagged ? "1" : "0");
        BEvent.event("ps_menu", map);

        final WindowReadHighlight windowReadHighline = new WindowReadHighlight(getApplicationContext(), point, (int) x, (int) y, minWidth, maxHeight, 0, PluginFactory.createPlugin("plugin_dict").isInstall(0.0, false));
        windowReadHighline.setDictGuide(SPHelperTemp.getInstance().getBoolean("guideDict", false));

        // An existing highlight shows the rubber and keeps its own colour. A new selection uses
        // the colour saved under "HighlightColor", whose default equals the style 1 colour.
        if (highLight != null)
        {
            windowReadHighline.setShowRubber(true);
            windowReadHighline.setPaintColor(highLight.color);
        }
        else
        {
            windowReadHighline.setPaintColor(SPHelper.getInstance().getInt("HighlightColor", -36352));
        }

        if (canSetLine)
            windowReadHighline.enableFocus();
        else
            windowReadHighline.disableFocus();

        windowReadHighline.setListenerWindowStatus(new ListenerWindowStatus()
        {

            public void onOpened(int id)
            {
            }

            public void onClosed(int id)
            {
                // Selection cleanup runs only for this window's id and only when lines could be
                // set. Otherwise the selection state is left as it is.
                if (id == windowReadHighline.getId() && canSetLine)
                {
                    getHighLighter(Activity_BookBrowser_TXT.this).clearPicture();
                    getLayoutCore(Activity_BookBrowser_TXT.this).exitHighlight();
                }
            }
        });
        windowReadHighline.setListener(new WindowReadHighlight.OnHighlightClickListener()
        {
            @Override
            public void onClick(int style)
            {
                // Styles 0 and 5 both delete the highlight, and only 5 logs an event. Styles 1 to
                // 4 recolour with fixed colour ints. Styles 6 to 10 run the other menu actions.
                switch (style)
                {
                    case 5:
                        BEvent.event("ps_delete");
                        deleteHighlight();
                        break;
                    case 0:
                        deleteHighlight();
                        break;
                    case 1:
                        refreshLayout(Activity_BookBrowser_TXT.this, -36352);
                        break;
                    case 2:
                        refreshLayout(Activity_BookBrowser_TXT.this, -11093194);
                        break;
                    case 3:
                        refreshLayout(Activity_BookBrowser_TXT.this, -12408335);
                        break;
                    case 4:
                        refreshLayout(Activity_BookBrowser_TXT.this, -6004769);
                        break;
                    case 6:
                        BEvent.event("ps_note");
                        runPageEnd(Activity_BookBrowser_TXT.this);
                        break;
                    case 7:
                        BEvent.event("ps_copy");
                        runDismissTask(Activity_BookBrowser_TXT.this);
                        break;
                    case 8:
                        BEvent.event("ps_error_correct");
                        showContextMenu(Activity_BookBrowser_TXT.this);
                        break;
                    case 9:
                        runFlipTask(Activity_BookBrowser_TXT.this);
                        break;
                    case 10:
                        BEvent.event("dict");
                        hideHighlightMenu();
                        runLayoutTask(Activity_BookBrowser_TXT.this);
                    default:
                }
            }

        });

        // The summary is fixed when the menu opens. An existing highlight supplies its stored
        // summary, and a new one takes the current selection text from the layout core.
        String summary = highLight != null ? highLight.summary : layoutCore.getHighlightContent(-1, 0);

        windowReadHighline.setDictListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Activity_BookBrowser_TXT.this, ActivityDictOnline.class);
                // The clicked view's tag must hold an integer string, or parseInt throws. Only tag
                // 3 adds a search url; other tags open the dictionary page without one.
                int id = Integer.parseInt(v.getTag().toString());

                // search form Google
                if (id == 3)
                {
                    BEvent.event("baike_inquiry");
                    intent.putExtra("url", "http://www.google.com/search?&as_epq=" + summary);
                }
                startActivity(intent);
                Util.overridePendingTransition(Activity_BookBrowser_TXT.this, R.anim.options_panel_enter, 0);
            }
        });

        mControl.show(900000003, windowReadHighline);

        windowReadHighline.setParams((int) x, (int) y, minWidth, maxHeight, point, parentWidth, parentHeight, 0, sepHeight, marginLrTb);
    }


    /**
     * @param isX true 是X, false 是 Y
     */
    private float getTranslation(View view, boolean isX)
    {
        return isX ? view.getTranslationX() : view.getTranslationY();
    }

    /**
     * 在指定区域上方或下方弹出标注窗口
     */
    private void showTaggingWindow(String s, Rect pos, android.view.View.OnClickListener listener)
    {
        final int parentWidth = bookView.getMeasuredWidth();
        final int parentHeight = bookView.getMeasuredHeight();
        int marginLrTb = getResources().getDimensionPixelSize(R.dimen.padding_margin_15);
        int marginLrTb_2 = getResources().getDimensionPixelSize(R.dimen.padding_margin_10);
        // The text width leaves four margins off the display width. The same width is used for the
        // TaggingView and the ScrollView.
        int screenWidth = DeviceInfor.DisplayWidth(this) - marginLrTb * 4;
        TaggingLayout taggingLayout = new TaggingLayout(this);
        TaggingView taggingView = new TaggingView(getApplicationContext(), s, screenWidth);

        int width = taggingView.mWidth + marginLrTb * 2;
        // Total height is the text height, plus vertical padding on both sides, plus the pointer
        // triangle.
        int height = taggingView.mHeight + marginLrTb_2 * 2 + taggingLayout.getTriangleHeight();
        // Centres the window over the span. For example, with pos.left 100, pos.right 300 and
        // width 120, the span centre is 200 and x is 140.
        int x = (pos.right - pos.left) / 2 + pos.left - width / 2;
        // Places the window above the span with a 5px gap. A negative y means there is not enough
        // room above, which the block below handles.
        int y = pos.top - height - 5;
        int bottomSpaceHeight = 5;
        int trangleWidth = taggingLayout.getTriangleWidth();

        // 调整x, 以便使三角形水平居中显示在该窗口上
        x = x < 0 ? marginLrTb : x + width > parentWidth ? parentWidth - width - marginLrTb : x;
        // Computed after x is clamped, so the triangle still points at the span centre even when
        // the window has moved. For example, with span centre 200, triangle width 20 and x 140,
        // the padding is 200 - (10 + 140) = 50.
        int trianglePadding = (pos.right - pos.left) / 2 + pos.left - (trangleWidth / 2 + x);

        taggingLayout.setTriangle(trianglePadding, true);

        // 调整纵向位置
        float pivotY = 1;
        // Without room above, the window goes on whichever side of the span has more space, and
        // its height is capped to that space. pivotY stays 1 for a window above the span and
        // becomes 0 for one below it.
        if (y < 0)
        {
            float topSpaceHeight = pos.top - bottomSpaceHeight;
            y = pos.bottom;
            // bottomSpaceHeight changes meaning here, from the 5px gap to the room below the span
            // minus that gap. For example, parentHeight 800 and pos.bottom 600 give 195.
            bottomSpaceHeight = parentHeight - y - bottomSpaceHeight;

            if (topSpaceHeight < bottomSpaceHeight)
            {
                taggingLayout.setTriangle(trianglePadding, false);
                pivotY = 0;
                // The height can be cut below the content height. The ScrollView wrapping the
                // TaggingView lets the clipped text still be read.
                height = bottomSpaceHeight > height ? height : (int) bottomSpaceHeight;
            }
            else
            {
                height = topSpaceHeight > height ? height : (int) topSpaceHeight;
                // The window stays above, shrunk to fit, with its bottom at pos.top.
                y = pos.top - height;
            }
        }

        ScrollView sv = new ScrollView(this);
        sv.setLayoutParams(new WindowManager.LayoutParams(screenWidth, WindowManager.LayoutParams.WRAP_CONTENT));
        sv.addView(taggingView);

        sv.setVerticalScrollBarEnabled(false);
        taggingLayout.addView(sv);
        taggingLayout.setBackgroundColor(Color.TRANSPARENT);
        taggingLayout.setPadding(marginLrTb, marginLrTb_2, marginLrTb, marginLrTb_2);

        if (listener != null)
            taggingView.setOnClickListener(listener);

        WindowSite site = new WindowSite(getApplicationContext(), x, y, width, height);
        // The horizontal pivot is the span centre as a fraction of the window width. For example,
        // (200 - 140) / 120 = 0.5.
        site.setWindowPivotY(pivotY, ((float) ((pos.right - pos.left) / 2 + pos.left - x)) / width);
        site.setBodyView(taggingLayout);
        mControl.show(900000002, site);
    }

    /**
     * 设置窗口内容说明
     */
    private void setEditContentDesc(UIShareEdit managerEdit)
    {
        Util.setContentDesc(managerEdit.getTitleBar().getTitleView(), "notes_title");
        Util.setContentDesc(managerEdit.getTitleBar().getLeftIconView(), "back_button");
        // Descriptions are set only when at least two buttons exist. The first button is cancel
        // and the second is save.
        if (managerEdit.getGroupButtonUnSelected().getLayout().getChildCount() >= 2)
        {
            Util.setContentDesc(managerEdit.getGroupButtonUnSelected().getLayout().getChildAt(0), "cancel_button");
            Util.setContentDesc(managerEdit.getGroupButtonUnSelected().getLayout().getChildAt(1), "save_button");
        }
    }

    /**
     * 保存图片资源, 或保存后分享
     *
     * @param isShare 保存成功后是否分享
     */
    private void saveImage(String resFullPath, boolean needMsg, boolean isShare)
    {
        // An empty path fails at once, before any stream is opened.
        if (StringUtils.isEmpty(resFullPath))
        {
            APP.showToast(R.string.image_save_fail);
            return;
        }

        InputStream in = null;
        try
        {
            // The saved name is the book name followed by the part after the last slash. For
            // example, "img/a.jpg" in book "X" gives "Xa.jpg". An index of 0 keeps the whole path,
            // slash included.
            int index = resFullPath.lastIndexOf("/");
            String fileName;

            if (index > 0)
                fileName = bookController.getBookItem().mName + resFullPath.substring(index + 1);
            else
                fileName = bookController.getBookItem().mName + resFullPath;

            String filePath = PATH.getImageSaveDir() + fileName;
            // An ".epub" name being shared is saved under its MD5 plus ".jpg". Every other case
            // saves to filePath. The check needs ".epub" past position 0.
            String tempPath = fileName.indexOf(".epub") > 0 && isShare ? PATH.getImageSaveDir() + MD5.getMD5(fileName) + ".jpg" : filePath;

            in = layoutCore.createResStream(resFullPath);
            boolean success = Util.saveImage(in, tempPath, needMsg);

            if (success && isShare)
            {
                String message = String.format(ShareUtil.getDefault(), PATH.getBookNameNoQuotation(bookController.getBookItem().mName));

                MessageReq req = new MessageReqImage(getString(R.string.share_title), message, message, ShareUtil.getPosReading(), ShareUtil.getTypeImage(), tempPath);

                // Errors while building the extra JSON or the event are ignored, so the share
                // still goes ahead.
                try
                {
                    JSONObject boj1 = new JSONObject();
                    boj1.put("id", String.valueOf(bookController.getBookItem().mBookID));
                    req.add(boj1.toString());

                    JSONObject boj2 = new JSONObject();
                    boj2.put("pos", ShareUtil.getPosReading());
                    BEvent.event("share", boj2.toString());
                }
                catch (Exception e)
                {

                }

                Share.getInstance().onShare(Activity_BookBrowser_TXT.this, ShareEnum.NONE, req, new ShareStatus());
            }
            else if (success)
            {
                BEvent.event("imageDwn");
                APP.showToast(String.format(APP.getString(R.string.image_save_success), tempPath));
            }
            else
            {
                APP.showToast(R.string.image_save_fail);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            APP.showToast(R.string.image_save_fail);
        }
        finally
        {
            // Runs on every path, including exceptions, so the resource stream is always released.
            Util.close(in);
        }
    }

    /**
     * 同步笔记到云端
     */
    private void syncNote(final BookMark mark)
    {
        // Book types 3 and 4 never queue note changes.
        if (bookController.getBookItem().mType == 3 || bookController.getBookItem().mType == 4)
        {
            return;
        }

        String fileKey = CloudUtil.getBookFileKey(bookController.getBookItem());
        // Without a file key there is nothing to address the mark by, so no sync is queued.
        if (StringUtils.isEmpty(fileKey))
        {
            return;
        }
        String key = CloudUtil.buildKey(fileKey, mark.position);
        ArrayList<String> keys = new ArrayList<String>();
        keys.add(key);
        CloudSyncManager.getInstance().queueMarkChange(1, fileKey, keys);
    }

    private void onPageChanged(int layoutCoreId)
    {

    }

    /**
     * 上报阅读进度
     */
    public void reportReadProgress(int progress, int currentType)
    {
        // A non-positive type is derived from the book. Chapter-based books give 3 and others give
        // 1. bookType 10 gives 3, and an item of type 10 opened as bookType 20 gives 2.
        if (currentType <= 0)
        {
            if (bookController.isChapterBased())
            {
                currentType = 3;
            }
            else
            {
                currentType = 1;
            }
            if (bookType == 10)
            {
                currentType = 3;
            }
            else if (bookController.getBookItem().mType == 10 && bookType == 20)
            {
                currentType = 2;
            }
        }

        // bookType 10 always ends as 3, even when the caller passed a positive type.
        if (bookType == 10)
        {
            currentType = 3;
        }

        String bookId = String.valueOf(bookController.getBookItem().mBookID);
        boolean chapterBased = bookController.isChapterBased();
        String path = bookController.getBookItem().mFile;

        // Type 1 sends no file path.
        if (currentType == 1)
        {
            path = null;
        }

        // Progress is sent one-based, so 0 is reported as "1".
        DownloadManager.getInstance().openBook(this, bookType, bookId, path, currentType, String.valueOf(progress + 1), chapterBased ? 1 : 0);
    }

    public class ExitCallback implements APP.ResultCallback
    {

        @Override
        public void onResult(Object obj)
        {
            // The index is updated before the activity finishes.
            updateIndex(Activity_BookBrowser_TXT.this, 2);
            finish();
        }
    }

    public class DownloadChapFinishCallback implements APP.ResultCallback
    {
        @Override
        public void onResult(Object object)
        {
            // The object must be a String, or the cast throws. The loader is told about the
            // chapter before auto scroll stops and the layout is notified.
            ChapterLoader.getInstance().onChapterDownloaded((String) object);
            getLayoutCore(Activity_BookBrowser_TXT.this).onStopAutoScroll();
            getLayoutCore(Activity_BookBrowser_TXT.this).notifyDownLoadChapFinish(false);
        }
    }

    @Override
    public boolean isEnableGuesture()
    {
        return false;
    }

    @Override
    public boolean isCanInitStatusBar()
    {
        return false;
    }

    @Override
    public int getStatusBarColor()
    {
        return Color.TRANSPARENT;
    }

    @Override
    public JNIHtmlItem onLoadPageAdHtml(int chapterId, int pageOffset, RectF rect, RectF bookmarkblank, int bookId,boolean isdouble) {
        return null;
    }

    @Override
    public String onLoadInformationIdeaCountEvent(int bookid, float pagecount, int endgeShow, float startChapid) {
        return "";
    }

    @Override
    public JNIHtmlItem onLoadPagePatchHtml(int bookId, int chapterId, boolean arg2, boolean needCheckPreLoad) {
        return null;
    }

    public static class ButtonBrightnessHelper
    {
        public static Field buttonBrightnessField;

        /**
         * The reflected field is cached once it is found. setButtonBrightness does nothing until
         * isAvailable has succeeded. A failed lookup returns false and is retried on the next
         * call.
         */
        public static boolean isAvailable()
        {
            if (buttonBrightnessField != null)
            {
                // 已经存在, 则可用
                return true;
            }

            try
            {
                buttonBrightnessField = Class.forName("android.view.WindowManager$LayoutParams").getField("buttonBrightness");
                return true;
            }
            catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (NoSuchFieldException e)
            {
                e.printStackTrace();
            }

            return false;
        }

        public static void setButtonBrightness(WindowManager.LayoutParams lp, float brightness)
        {
            if (buttonBrightnessField == null)
            {
                // 不支持此接口
                return;
            }

            try
            {
                buttonBrightnessField.setFloat(lp, brightness);
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }

        }
    }

    public class BookTouchDetector extends GestureDetector
    {
        public BookTouchDetector(OnGestureListener listener)
        {
            super(Activity_BookBrowser_TXT.this, listener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev)
        {
            if (ev == null)
                return false;

            // A touch that dismisses the search navigator is consumed and goes no further.
            if (getSearchNavigator(Activity_BookBrowser_TXT.this) != null && getSearchNavigator(Activity_BookBrowser_TXT.this).dismiss())
                return true;

            int type = Util.getJNIMotionEventAction(ev);
            int x = (int) ev.getX();
            int y = (int) ev.getY();

            int autoLayoutX = x;
            int autoLayoutY = y;

            // On ICE_CREAM_SANDWICH and later, the extra coordinates include the book view's
            // translation, while the raw x and y are passed unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                autoLayoutX = (int) (x + getTranslation(bookView, true));
                autoLayoutY = (int) (y + getTranslation(bookView, false));
            }

            // The layout core sees the event first. The gesture detector runs only if the core
            // declines it. The after-hook runs only when neither consumed the event.
            boolean result = getLayoutCore(Activity_BookBrowser_TXT.this).onTouchEventBeforeGST(x, y, autoLayoutX, autoLayoutY, type);
            if (result)
            {
                return true;
            }

            try
            {
                // An exception thrown by the detector counts as not consumed, so the after-hook
                // still runs.
                result = super.onTouchEvent(ev);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (result)
            {
                return true;
            }

            getLayoutCore(Activity_BookBrowser_TXT.this).onTouchEventAfterGST(x, y, autoLayoutX, autoLayoutY, type);
            return false;
        }
    }

    public class BookKeyListener implements View.OnKeyListener
    {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
            // While a window is shown, volume keys are left unhandled here rather than sent to the
            // layout core.
            if (getControl15(Activity_BookBrowser_TXT.this).hasShowWindow() && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP))
                return false;
            int jniKeyEventCode = Util.getJNIKeyEventCode(event);
            int action = Util.getJNIKeyEventAction(event);
            return getLayoutCore(Activity_BookBrowser_TXT.this).onKey(jniKeyEventCode, action);
        }
    }

    public class BookGestureListener extends GestureDetector.SimpleOnGestureListener
    {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            // Null events are reported as unhandled. The layout core gets first refusal and the
            // default handler gets the rest.
            if (e1 == null || e2 == null)
                return false;
            if (getLayoutCore(Activity_BookBrowser_TXT.this).onScroll((int) e1.getX(), (int) e1.getY(), (int) e2.getX(), (int) e2.getY(), distanceX, distanceY))
            {
                return true;
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
            if (e == null)
                return;
            if (getLayoutCore(Activity_BookBrowser_TXT.this).onLongPress((int) e.getX(), (int) e.getY()))
            {
                return;
            }
            super.onLongPress(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            if (e1 == null || e2 == null)
                return false;
            if (getLayoutCore(Activity_BookBrowser_TXT.this).onFliping((int) e1.getX(), (int) e1.getY(), (int) e2.getX(), (int) e2.getY(), velocityX, velocityY))
            {
                return true;
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event)
        {
            if (event == null)
                return false;
            if (getLayoutCore(Activity_BookBrowser_TXT.this).onSingleTap((int) event.getX(), (int) event.getY()))
            {
                return true;
            }
            return super.onSingleTapUp(event);
        }
    }



    public Runnable clearSummaryTask = new Runnable()
    {
        @Override
        public void run()
        {
            updateSummary(Activity_BookBrowser_TXT.this, "");
        }
    };

    public class BundleKeys
    {
        public static final String CALLBACK_KEY = "callback";
        public static final String BEFORE_CLOSE_KEY = "before_close";
        public static final String DATA_KEY = "data";
        public static final String LOCATION_KEY = "location";
    }
}
