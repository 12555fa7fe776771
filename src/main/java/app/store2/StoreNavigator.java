/*
 * Turns a click on a book store item into navigation. handleItemClick first looks at the item's
 * display style. Book styles are cast to BookEntity, logged to UMeng and opened through
 * BookStoreFragmentManager.openBook, and bar items open a list. Every other style goes to
 * handleNormalClick, which dispatches on the server's type string to a category, channel, chat
 * story, more-list, link or book-detail screen. Most open methods return early on an empty value,
 * send GA or UMeng events, copy the item's PrePageInfo into a Bundle and start a store fragment by
 * numeric id.
 */
package app.store2;

import app.core.UriRouter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.fragment.BookDetailFragment;
import com.torbedor.iReader.nativeBookStore.fragment.MoreListFragment;
import com.torbedor.iReader.nativeBookStore.model.BaseEntity;
import com.torbedor.iReader.nativeBookStore.model.BaseStoreItemBean;
import com.torbedor.iReader.nativeBookStore.model.BookEntity;
import com.torbedor.iReader.nativeBookStore.model.StoreItemBarBean;
import com.torbedor.iReader.plugin.PluginFactory;

import app.analytics.UMengEvents;

/**
 * 书城内部的跳转处理器
 */
public class StoreNavigator {
    /**
     * Values of the server's type field; handleNormalClick compares them with a String switch, so
     * a null type throws there.
     */
    public static final String TYPE_SECTION     = "section";
    public static final String TYPE_BOOK        = "book";
    public static final String TYPE_INNER       = "inner";
    public static final String TYPE_OUTER       = "outer";
    public static final String TYPE_CHATSTORY   = "chatstory";
    public static final String TYPE_CATEGORY    = "category";
    public static final String TYPE_CHANNEL     = "channel";
    public static final String TYPE_NATIVE      = "native";

    /**
     * 处理所有可能的点击任务
     * @param type      接口返回的 type
     * @param data      该 item 的数据实体
     * @param view       点击事件的视图
     */
    public static void navigate(String type, BaseStoreItemBean data, View view){
        // channelId is null on this path, so UMeng's channel_id is null and GA tab keys become
        // "home_1_null".
        handleItemClick(null, type, data, view);
    }

    /**
     * 前往分类聚合
     */
    public static void openCategory(BaseEntity entity){
        // Opens fragment 3 with the category value under KEY and the entity text as title; nothing
        // happens when the value is empty.
        if (TextUtils.isEmpty(entity.getValue())) {
            return;
        }

        BEvent.gaEvent("NativeStoreActivity", "bookdetail", "bookdetail_home_" + entity.getValue(), null);

        Bundle b = new Bundle();
        b.putString("KEY", String.valueOf(entity.getValue()));
        b.putString("TITLE_NAME", entity.getText());
        PageTrackHelper.putPrePageInfo(b, entity.getPrePageInfo());
        BookStoreFragmentManager.getInstance().startFragment(3, b);
    }

    /**
     * 前往频道
     */
    public static void openChannel(BaseEntity entity){
        if (TextUtils.isEmpty(entity.getValue())) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("ID", entity.getValue());
        bundle.putString("TITLE_NAME", entity.getText());
        PageTrackHelper.putPrePageInfo(bundle, entity.getPrePageInfo());
        BookStoreFragmentManager.getInstance().startFragment(6, bundle);
    }

    /**
     * 前往对话小说的详情或列表
     */
    public static void openChatStory(BaseEntity entity){
        // A non-empty value opens that story's detail by id without the fly animation; an empty
        // value opens the chat story list instead.
        if (!TextUtils.isEmpty(entity.getValue())) {
            Bundle data = new Bundle();
            data.putString("id", entity.getValue());
            data.putBoolean("hasFlyAnimation", false);
            PluginFactory.openChatStoryFrom(APP.getCurrActivity(), 1, data, null);

        } else {
            Bundle b = new Bundle();
            b.putBoolean("TITLE", true);
            //统计入口
            b.putString("fromPage", "active");
            PageTrackHelper.putPrePageInfo(b, entity.getPrePageInfo());
            // Fragment 8 is the same list screen ChatStoryHelper.openStoryList starts, here with
            // fromPage fixed to "active".
            BookStoreFragmentManager.getInstance().startFragment(8, b);

            // The condition tests a constant, so the GA label is always "active".
            BEvent.gaEvent("ChatStory", "openStoryList", TextUtils.isEmpty("active") ? "unknow" : "active", null);

        }
    }

    /**
     *  处理书城上特定部分的 item 的各种跳转
     * @param channelId 当前 tab 的 id
     * @param type 该 item 的跳转类型
     * @param data 该 item 的数据实体
     * @param view 点击事件的视图
     */
    public static void handleItemClick(String channelId, String type,
                                       BaseStoreItemBean data, View view) {
        // A null or empty style becomes "other", which matches no case and falls to the default
        // branch.
        String style = data.mStyle;
        if (TextUtils.isEmpty(style)) {
            style = "other";
        }

        // Any exception is caught and dropped, including a ClassCastException when the style and
        // the object's class disagree, so such a click does nothing.
        try {
            switch (style) {
                case "SECTION_STYLE_SINGLE":
                case "SECTION_STYLE_HORIZON":
                case "SECTION_STYLE_SIGLE_BOOK_COMMENT":
                case "SECTION_STYLE_SIGLE_BOOK_WEEKLY":
                case "SECTION_STYLE_HORIZON_DISCOUNT":
                case "SECTION_STYLE_TEXT":
                // "13" is handled like the horizontal list style and reports type "list" to UMeng.
                case "13":
                case "SECTION_STYLE_CUSTOM_SINGLE":
                case "SECTION_STYLE_CUSTOM_FOUR":
                case "SECTION_STYLE_CUSTOM_SIX":
                case "SECTION_STYLE_CUSTOM_SIX_MAXCP":
                    // 各种书籍 item 的点击事件，进入书籍详情
                    BookEntity bookEntity = (BookEntity)data;

                    String umengTypeValue = null;
                    switch (style) {
                        case "SECTION_STYLE_SINGLE":
                            umengTypeValue = "singlelist";
                            break;
                        case "SECTION_STYLE_HORIZON_DISCOUNT":
                            umengTypeValue = "discountlist";
                            break;
                        case "SECTION_STYLE_HORIZON":
                        case "13":
                            umengTypeValue = "list";
                            break;
                        case "SECTION_STYLE_TEXT":
                            umengTypeValue = "textlist";
                            break;

                        default:
                            // The custom styles and the weekly and comment styles report the
                            // entity's own value type instead of a fixed name.
                            umengTypeValue = bookEntity.getValueType();
                            break;
                    }

                    BEvent.umEvent("booklist_operation", UMengEvents.toParamMap(
                            "type", umengTypeValue,
                            "book_id", String.valueOf(bookEntity.getValue()),
                            "book_name", bookEntity.getText(),
                            "list_id", bookEntity.mRankID,
                            "list_name", bookEntity.mRankName,
                            "channel_id", channelId
                    ));
                    // channelId is passed on as the tab id used in the GA keys.
                    openBookFromStore(bookEntity, view, channelId);
                    break;

                case "STYLE_BAR":
                    openBarList(channelId, (StoreItemBarBean) data);
                    break;

                case "SECTION_STYLE_CUSTOM_IMAGE":
                case "AD_STYLE_TOP_IMAGE":
                case "AD_STYLE_SMALL_IMAGE":
                case "sps_image":
                // The listed image and ad styles share the default branch; data must be a
                // BaseEntity here.
                default:
                    // 书城各种跳转处理逻辑
                    handleNormalClick(channelId, type, (BaseEntity)data);
                    break;
            }
        } catch (Exception e){
        }

    }

    private static void handleNormalClick(String channelId, String type, BaseEntity data) {
        // An unrecognised type falls through every case and does nothing.
        switch (type){
            case TYPE_SECTION:
                openMoreList(channelId, data);
                break;

            case TYPE_CATEGORY:
                openCategory(data);
                break;

            case TYPE_CHANNEL:
                openChannel(data);
                break;

            case TYPE_CHATSTORY:
                openChatStory(data);
                break;

            case TYPE_NATIVE:
            case TYPE_INNER:
            case TYPE_OUTER:
                String url = data.getValue();
                // url 可能为空
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                // Outer links go straight to APP.openUrl. Native and inner links first try
                // UriRouter with source "storeLink", and only an inner link that the router does
                // not handle falls back to the online page with the decorated URL.
                if (type.equals(TYPE_OUTER)) {
                    APP.openUrl(url);
                } else {
                    if(!UriRouter.openUri(url, "storeLink")){
                        if(type.equals(TYPE_INNER)){
                            Online.startOnlineActivity(URL.decorateUrl(url), 0, null, false);
                        }
                    }
                }
                break;

            case TYPE_BOOK:
                BaseEntity baseEntity = data;
                BEvent.umEvent("booklist_operation", UMengEvents.toParamMap(
                        "type", baseEntity.getValueType(),
                        "book_id", String.valueOf(baseEntity.getValue()),
                        "book_name", baseEntity.getText(),
                        "channel_id", channelId
                ));
                // Only the book detail page is started.
                openBookDetail(baseEntity);
                break;
        }
    }


    /**
     * 打开一本书
     */
    public static void openBookFromStore(BookEntity entity, View view, String moduleId) {
        openBookWithAnimation(entity, view, moduleId, false);
    }

    /**
     * 打开一本书，并添加过渡动画
     */
    public static void openBookWithAnimation(BookEntity entity, View view,
                                             String tabId, boolean isSearchFrom) {
        // Book values are turned into text before the empty check, so a value whose text is empty
        // stops the open.
        if (TextUtils.isEmpty(String.valueOf(entity.getValue()))) {
            return;
        }

        BEvent.gaEvent("NativeStoreActivity", "bookdetail", "bookdetail_home_" + entity.getValue(), null);
        // For tabId "5" and entity ID "9", the action is "home_1_5" and the label is
        // "home_1_5_booklist_9".
        String gaHomeTabKey = "home_1_" + tabId;
        BEvent.gaEvent("NativeStoreActivity", gaHomeTabKey, gaHomeTabKey + "_booklist_" + entity.mID, null);
        // The view is handed to the fragment manager for the transition, and isSearchFrom is false
        // when called through openBookFromStore.
        BookStoreFragmentManager.getInstance().openBook(entity, view, isSearchFrom);
    }

    /**
     * 前往书籍详情
     */
    public static void openBookDetail(BaseEntity entity) {
        if (TextUtils.isEmpty(entity.getValue())) {
            return;
        }

        BEvent.gaEvent("NativeStoreActivity", "bookdetail", "bookdetail_home_" + entity.getValue(), null);

        Bundle b = new Bundle();
        b.putString(BookDetailFragment.BOOK_ID_KEY, String.valueOf(entity.getValue()));
        b.putString(BookDetailFragment.BOOK_NAME_KEY, entity.getText());
        PageTrackHelper.putPrePageInfo(b, entity.getPrePageInfo());
        // Fragment 1 is the book detail page, keyed by the book id and name constants of
        // BookDetailFragment.
        BookStoreFragmentManager.getInstance().startFragment(1, b);
    }
    /**
     * 前往书单列表
     */
    public static void openBarList(String tabId, StoreItemBarBean barBean) {
        // Uses the bar's goto id as the section id for fragment 7, the same list screen
        // openMoreList starts.
        if (TextUtils.isEmpty(String.valueOf(barBean.getGotoID()))) {
            return;
        }

        Bundle b = new Bundle();
        b.putString(MoreListFragment.SECTION_ID_KEY, String.valueOf(barBean.getGotoID()));
        b.putString("TITLE_NAME", barBean.mName);
        String gaHomeTabKey = "home_1_" + tabId;
        BEvent.gaEvent("NativeStoreActivity", gaHomeTabKey,
                gaHomeTabKey + "_booklist_" + barBean.getGotoID(), null);
        PageTrackHelper.putPrePageInfo(b, barBean.getPrePageInfo());
        BookStoreFragmentManager.getInstance()
                .startFragment(7, b);
    }

    /**
     * 前往更多列表
     */
    public static void openMoreList(String tabId, BaseEntity entity) {
        if (TextUtils.isEmpty(String.valueOf(entity.getValue()))) {
            return;
        }

        // The UMeng list_id comes from getID(), while the section id passed to the fragment comes
        // from getValue().
        BEvent.umEvent("booklist_operation", UMengEvents.toParamMap(
                "operation", "click_more",
                "list_id", String.valueOf(entity.getID()),
                "list_name", entity.getText(), "type",
                entity.getValueType(), "channel_id", tabId
        ));

        Bundle b = new Bundle();
        b.putString(MoreListFragment.SECTION_ID_KEY, String.valueOf(entity.getValue()));
        b.putString("TITLE_NAME", entity.getText());
        PageTrackHelper.putPrePageInfo(b,entity.getPrePageInfo());
        BookStoreFragmentManager.getInstance()
                .startFragment(7, b);
    }

}
