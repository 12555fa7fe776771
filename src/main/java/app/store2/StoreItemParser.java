/*
 * Turns a bookstore JSON response into a flat, ordered list of display beans. parseResponse checks
 * the response code and hands the body to parseItems. parseItems walks each entry of the "data"
 * array. It may add a section header bar and a title-bar image, then routes the entry by its type
 * and style to one of the add* helpers. Each helper appends beans to the same shared list, so list
 * order is display order, and addSectionBar relies on that by inspecting the tail of the list.
 * parseHomePage separately builds the channel tabs from a "nav" array.
 */
package app.store2;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.torbedor.iReader.nativeBookStore.model.BaseEntity;
import com.torbedor.iReader.nativeBookStore.model.BaseStoreItemBean;
import com.torbedor.iReader.nativeBookStore.model.BookEntity;
import com.torbedor.iReader.nativeBookStore.model.CommentBookBean;
import com.torbedor.iReader.nativeBookStore.model.DescriptionExt;
import com.torbedor.iReader.nativeBookStore.model.HomePageBean;
import com.torbedor.iReader.nativeBookStore.model.MenuItemsBean;
import com.torbedor.iReader.nativeBookStore.model.SingleBookEntity;
import com.torbedor.iReader.nativeBookStore.model.StoreADBean;
import com.torbedor.iReader.nativeBookStore.model.StoreBookMulItemBean;
import com.torbedor.iReader.nativeBookStore.model.StoreBookSingleItemBean;
import com.torbedor.iReader.nativeBookStore.model.StoreCommentItem;
import com.torbedor.iReader.nativeBookStore.model.StoreCustomBean;
import com.torbedor.iReader.nativeBookStore.model.StoreImageBean;
import com.torbedor.iReader.nativeBookStore.model.StoreItemBarBean;
import com.torbedor.iReader.nativeBookStore.model.StoreItemGirdBean;
import com.torbedor.iReader.nativeBookStore.model.StoreSectionCustomPDBean;
import com.torbedor.iReader.nativeBookStore.model.StoreTabBean;
import com.torbedor.iReader.nativeBookStore.model.TextAndImageBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreItemParser {

    public static List<BaseStoreItemBean> parseItems(JSONObject body) throws Exception {
        ArrayList<BaseStoreItemBean> itemBeanSet = new ArrayList<BaseStoreItemBean>();
        JSONArray items = body.getJSONArray("data");
        for (int i = 0; i < items.length(); ++i) {
            JSONObject item = items.getJSONObject(i);
            String type = item.optString("type");
            String style = item.optString("style");
            // An entry is dropped only when its style is non-empty and not in STYLE_LIST. For
            // example, style "" gives isKnownStyle false, but TextUtils.isEmpty is true, so the
            // entry is still processed; an unlisted style such as "X" is skipped.
            if (!isKnownStyle(style) && !TextUtils.isEmpty(style)) {
                continue;
            }
            // data stays null when the entry has no "data" object. In that case the whole first
            // block is skipped and only the type switch at the end runs.
            JSONObject data = null;
            try {
                data = item.optJSONObject("data");
                if (data != null) {
                    // isNull is true both for a missing key and for a JSON null. In either case
                    // the empty-items check and the header bar are both skipped.
                    if (!data.isNull("is_display_name")) {
                        // This continue skips everything left for the entry, including the title
                        // image and the final type switch. NEW_STYLE66/67 are exempt, so their bar
                        // is still added even with no items.
                        if (data.has("items")) {
                            JSONArray data_item = data.optJSONArray("items");
                            // items为空时跳过该节点（NEW_STYLE66/67除外）
                            if (!style.equals("NEW_STYLE66") && !style.equals("NEW_STYLE67") && data_item != null
                                    && data_item.length() == 0) {
                                continue;
                            }
                        }
                        // getInt throws if the value is not numeric, which drops the whole entry
                        // through the catch below. Only the value 1 adds a header bar.
                        if (1 == data.getInt("is_display_name")) {
                            addSectionBar(itemBeanSet, item, type, style);
                        }
                    }
                    // Runs after the header bar and before the content beans, so a title image
                    // sits between them in the list.
                    addTitleBarImage(itemBeanSet, item, data);
                    // Type values not listed here add no content beans in this step. They still
                    // reach the switch below.
                    switch (type) {
                        case "ad":
                            addAdSection(itemBeanSet, item, style, data);
                            break;
                        case "menu":
                            addMenuSection(itemBeanSet, data);
                            break;
                        case "custom_section":
                            addCustomSection(itemBeanSet, item, style, data);
                            break;
                        case "section":
                            // Section styles not listed here add nothing for a "section" entry
                            // apart from the bar and title image.
                            switch (style) {
                                case "SECTION_STYLE_SINGLE":
                                case "SECTION_STYLE_CUSTOM_MANY":
                                case "SECTION_STYLE_CUSTOM_SINGLE":
                                case "SECTION_STYLE_TEXT":
                                case "SECTION_STYLE_SIGLE_BOOK_COMMENT":
                                case "SECTION_STYLE_SIGLE_BOOK_WEEKLY":
                                    addSingleBookSection(itemBeanSet, item, style, data);
                                    break;
                                case "SECTION_STYLE_HORIZON_DISCOUNT":
                                case "SECTION_STYLE_HORIZON":
                                    addMultiBookSection(itemBeanSet, item, style, data);
                                    break;
                                case "NEW_STYLE66":
                                case "NEW_STYLE67":
                                    addTextImageSection(itemBeanSet, style, data);
                                    break;
                                case "SECTION_STYLE_CUSTOM_FOUR":
                                case "SECTION_STYLE_CUSTOM_SIX":
                                case "SECTION_STYLE_CUSTOM_SIX_MAXCP":
                                    addGridSection(itemBeanSet, item, style, data);
                                    break;
                            }
                            break;
                        case "custom_section_pd":
                            addCustomPdSection(itemBeanSet, item, style, data);
                            break;
                        case "custom_section_bc":
                            addCommentBookSection(itemBeanSet, style, data);
                            break;
                    }
                }
                // Runs for every entry that was not skipped, whether or not it had a data object.
                // Only "comment" is handled separately. Every other type, including those already
                // handled above, also passes through addNumberedSection, which acts only on its
                // own numeric style strings.
                switch (type) {
                    case "comment":
                        addCommentSection(itemBeanSet, item);
                        break;
                    default:
                        addNumberedSection(itemBeanSet, style, item);
                }
            } catch (JSONException e) {
                // The error is only printed. Parsing goes on with the next entry.
                e.printStackTrace();
            }
        }
        return itemBeanSet;
    }

    /**
     * Never throws. Any exception, including a missing "nav" array, sets code to -1 and returns
     * the tabs added before the failure.
     */
    public static HomePageBean parseHomePage(String jString) {
        HomePageBean homePageBean = new HomePageBean();
        List<StoreTabBean> tabBeens = new ArrayList<>();
        // The channel list is attached before parsing, so the returned bean always has a list,
        // possibly empty or partly filled.
        homePageBean.setChannels(tabBeens);
        try {
            JSONObject jsonObject = new JSONObject(jString);
            homePageBean.code = jsonObject.getInt("code");

            JSONObject bodys = jsonObject.getJSONObject("body");
            JSONArray nav = bodys.optJSONArray("nav");
            for (int j = 0; j < nav.length(); j++) {
                JSONObject sub = nav.getJSONObject(j);

                // Tabs whose id is "chatstory" are left out of the channel list.
                if ("chatstory".equals(sub.optString("id"))) {
                    continue;
                }

                StoreTabBean storebean = new StoreTabBean();
                storebean.setKey(sub.getString("key"));
                storebean.setName(sub.getString("name"));
                // Only an is_top of exactly 1 marks the tab as top. A missing key defaults to 0,
                // which gives false.
                boolean isTop = sub.optInt("is_top", 0) == 1;
                storebean.setIsTop(isTop);
                storebean.setId(sub.optString("id"));
                storebean.setType(sub.optString("type"));
                //若是周次更新，获取周次列表
                if ("weekupdate".equals(storebean.getType())) {
                    JSONArray weekArray = sub.optJSONArray("week_list");
                    if (null != weekArray) {
                        // Gson rebuilds the JSON array as a list of WeekUpdateItem, using the
                        // anonymous TypeToken subclass to keep the element type.
                        storebean.mWeekList = (ArrayList) new Gson()
                                .fromJson(weekArray.toString(), new TypeToken<List<StoreTabBean.WeekUpdateItem>>() {
                                }.getType());
                    }
                }
                tabBeens.add(storebean);
            }
            // The raw body is stored only after every nav entry parsed without error.
            homePageBean.setFirstOriJson(bodys.toString());
        } catch (Exception exception) {
            homePageBean.code = -1;
        }
        return homePageBean;
    }

    /**
     * Only the per-item entities are appended, not the section bean. Each entity points back to
     * the section bean through setParentBean and copies its style. The section's id and the
     * "items" array are required. Every per-item field is optional and defaults to "".
     */
    public static void addCustomPdSection(List<BaseStoreItemBean> itemBeanSet, JSONObject item, String style, JSONObject data) throws org.json.JSONException {
        StoreSectionCustomPDBean sectionBean = new StoreSectionCustomPDBean();
        sectionBean.mID = item.getLong("id");
        sectionBean.mName = item.optString("name");
        sectionBean.mStyle = style;
        sectionBean.setIsDisplayName(data.optInt("is_display_name"));
        sectionBean.setName(data.optString("name"));

        JSONArray items = data.getJSONArray("items");
        int len = items.length();
        for (int i = 0; i < len; i++) {
            JSONObject opArrObj = items.getJSONObject(i);
            StoreSectionCustomPDBean.ItemEntity customItemBean = new StoreSectionCustomPDBean.ItemEntity();
            customItemBean.mStyle = sectionBean.mStyle;
            customItemBean.setParentBean(sectionBean);
            customItemBean.setResId(opArrObj.optString("res_id"));
            customItemBean.setTitle(opArrObj.optString("title"));
            customItemBean.setText(opArrObj.optString("text"));
            customItemBean.setResType(opArrObj.optString("res_type"));
            customItemBean.setImage(opArrObj.optString("image"));
            customItemBean.setValueType(opArrObj.optString("value_type"));
            customItemBean.setValue(opArrObj.optString("value"));
            JSONObject extObj = opArrObj.optJSONObject("ext");
            // A missing "ext" is replaced with an empty object, so description and view_num come
            // out as "" instead of failing.
            if (extObj == null) {
                extObj = new JSONObject();
            }
            StoreSectionCustomPDBean.Ext customExt = new StoreSectionCustomPDBean.Ext();
            customExt.setDescription(extObj.optString("description"));
            customExt.setViewNum(extObj.optString("view_num"));
            customItemBean.setExt(customExt);
            itemBeanSet.add(customItemBean);
        }
    }

    /**
     * is_download and is_display_name are required here, unlike the optional reads in
     * addSingleBookSection. The grid bean is appended only when the items array yields at least
     * one book, so an empty array adds nothing.
     */
    public static void addGridSection(List<BaseStoreItemBean> itemBeanSet, JSONObject item, String style, JSONObject data) throws Exception {
        StoreItemGirdBean storeSectionBean = new StoreItemGirdBean();
        storeSectionBean.setIsDownload(data.getBoolean("is_download"));
        storeSectionBean.setIsDisplayName(data.getInt("is_display_name"));
        storeSectionBean.mStyle = style;
        JSONArray items = data.getJSONArray("items");
        int len = items.length();
        List<BookEntity> bookBeanSet = new ArrayList<BookEntity>();
        for (int i = 0; i < len; ++i) {
            JSONObject bookItem = items.getJSONObject(i);
            BookEntity bookBean = new BookEntity();
            // Each book is built from the section style, the outer entry and its own item object.
            bookBean.build(style, item, bookItem);
            bookBeanSet.add(bookBean);
        }
        if (bookBeanSet.isEmpty() == false) {
            storeSectionBean.setItems(bookBeanSet);
            itemBeanSet.add(storeSectionBean);
        }
    }

    /**
     * 多本书的section
     */
    public static void addMultiBookSection(List<BaseStoreItemBean> itemBeanSet, JSONObject item, String style, JSONObject data) throws Exception {
        // Works the same way as addGridSection, including the required flags and skipping an empty
        // items array, but wraps the books in a StoreBookMulItemBean for the horizontal styles.
        StoreBookMulItemBean storeBookBean = new StoreBookMulItemBean();
        storeBookBean.setIsDownload(data.getBoolean("is_download"));
        storeBookBean.setIsDisplayName(data.getInt("is_display_name"));
        storeBookBean.mStyle = style;
        JSONArray items = data.getJSONArray("items");
        int len = items.length();
        List<BookEntity> bookBeanSet = new ArrayList<BookEntity>();
        for (int i = 0; i < len; ++i) {
            JSONObject bookItem = items.getJSONObject(i);
            BookEntity bookBean = new BookEntity();
            bookBean.build(style, item, bookItem);
            bookBeanSet.add(bookBean);
        }
        if (bookBeanSet.isEmpty() == false) {
            storeBookBean.setItems(bookBeanSet);
            itemBeanSet.add(storeBookBean);
        }
    }

    /**
     * Appends each book as its own SingleBookEntity rather than wrapping them in a section bean.
     * Missing is_download and is_display_name fall back to false and 0 here.
     */
    public static void addSingleBookSection(List<BaseStoreItemBean> itemBeanSet, JSONObject item, String style, JSONObject data) throws Exception {
        StoreBookSingleItemBean storeBookBean = new StoreBookSingleItemBean();
        storeBookBean.setIsDownload(data.optBoolean("is_download"));
        storeBookBean.setIsDisplayName(data.optInt("is_display_name"));
        JSONArray items = data.getJSONArray("items");
        int len = items.length();
        for (int i = 0; i < len; ++i) {
            JSONObject bookItem = items.getJSONObject(i);
            SingleBookEntity bookBean = new SingleBookEntity();
            bookBean.build(style, item, bookItem);
            // Position marks the first book as 1 and the last as 2, and leaves middle books unset.
            // For 3 items the positions are 1, unset, 2.
            if (i == 0) {
                bookBean.setPosition(1);
            } else if (i == items.length() - 1) {
                bookBean.setPosition(2);
            }
            // With a single item, i == 0 first sets 1, and this check then overwrites it with 3.
            if (items.length() == 1) {
                //只有一个item
                bookBean.setPosition(3);
            }
            itemBeanSet.add(bookBean);
        }
    }

    /**
     * The item argument is the entry's data object. Its "tags" array and each tag's text,
     * value_type, image and value are all required, so one incomplete tag drops the whole section.
     */
    public static void addTextImageSection(List<BaseStoreItemBean> itemBeanSet, String style, JSONObject item) throws JSONException {
        TextAndImageBean storeBookBean = new TextAndImageBean();
        storeBookBean.mStyle = style;
        ArrayList<BaseEntity> tags = new ArrayList<BaseEntity>();
        JSONArray subItem = item.getJSONArray("tags");
        int length = subItem.length();
        for (int j = 0; j < length; j++) {
            JSONObject element = subItem.getJSONObject(j);
            StoreCustomBean.ItemEntity seg = new StoreCustomBean.ItemEntity();
            seg.mStyle = storeBookBean.mStyle;
            seg.setText(element.getString("text"));
            seg.setValueType(element.getString("value_type"));
            seg.setImage(element.getString("image"));
            seg.setValue(element.getString("value"));
            tags.add(seg);
        }
        storeBookBean.setTags(tags);
        // The bean is added only when there are tags. parseItems lets NEW_STYLE66/67 through with
        // empty items, so emptiness is decided here by tags instead.
        if (false == tags.isEmpty()) {
            itemBeanSet.add(storeBookBean);
        }
    }

    /**
     * Handles the numeric style strings "8", "11", "13", "15", "16" and "17". Any other style,
     * including the named section styles, falls through and adds nothing.
     */
    public static void addNumberedSection(List<BaseStoreItemBean> itemBeanSet, String style, JSONObject sectionObj) throws Exception {
        switch (style) {
            case "11":
            case "8":
                // Reads "datas" from the outer entry, not from its data object. It is required for
                // these styles.
                JSONArray bookArry = sectionObj.getJSONArray("datas");
                if (null != bookArry) {
                    int len = bookArry.length();
                    for (int i = 0; i < len; ++i) {
                        JSONObject bookItem = bookArry.getJSONObject(i);
                        BaseEntity baseItemBean = BaseEntity.parase(bookItem);
                        baseItemBean.setImage(bookItem.optString("image_url"));
                        // Each book keeps its own style value rather than the section's style.
                        baseItemBean.mStyle = bookItem.optString("style");
                        itemBeanSet.add(baseItemBean);
                    }
                }
                break;
            case "13":
                JSONObject data = sectionObj.getJSONObject("data");
                if (null != data) {
                    // Unlike addMultiBookSection, no download or display flags are read. The bean
                    // is appended even when the items array is empty.
                    StoreBookMulItemBean bookBean = new StoreBookMulItemBean();
                    bookBean.mStyle = style;
                    JSONArray items = data.getJSONArray("items");
                    int length = items.length();
                    List<BookEntity> bookBeanSet = new ArrayList<BookEntity>();
                    for (int i = 0; i < length; ++i) {
                        JSONObject bookItem = items.getJSONObject(i);
                        BookEntity aBook = new BookEntity();
                        aBook.build(style, sectionObj, bookItem);
                        bookBeanSet.add(aBook);
                    }
                    bookBean.setItems(bookBeanSet);
                    itemBeanSet.add(bookBean);
                }
                break;
            case "15":
                //单张图片
                JSONObject imageObj = sectionObj.optJSONObject("data");
                if (null != imageObj) {
                    BaseEntity baseItemBean = BaseEntity.parase(imageObj);
                    baseItemBean.setImage(imageObj.optString("image_url"));
                    baseItemBean.mStyle = style;
                    itemBeanSet.add(baseItemBean);
                }
                break;
            case "16":
                JSONObject data2 = sectionObj.getJSONObject("data");
                if (null != data2) {
                    JSONArray men_array = data2.getJSONArray("items");
                    int length = men_array.length();
                    for (int i = 0; i < length; ++i) {
                        JSONObject men_obj = men_array.getJSONObject(i);
                        SingleBookEntity baseItemBean = new SingleBookEntity();
                        // Built with the fixed style SECTION_STYLE_SINGLE and given the same
                        // first/last/only position marks as addSingleBookSection: 1, 2 and 3.
                        baseItemBean.build("SECTION_STYLE_SINGLE", sectionObj, men_obj);
                        if (i == 0) {
                            baseItemBean.setPosition(1);
                        } else if (i == men_array.length() - 1) {
                            baseItemBean.setPosition(2);
                        }
                        if (men_array.length() == 1) {
                            //只有一个item
                            baseItemBean.setPosition(3);
                        }
                        itemBeanSet.add(baseItemBean);
                    }
                }
                break;
            case "17":
                // 段评
                BaseStoreItemBean baseBean = new BaseEntity();
                baseBean.mStyle = "comment";
                itemBeanSet.add(baseBean);
                break;
        }
    }

    /**
     * Only the first entry of "images" is used. Its url, value_type, value and text are required.
     */
    public static void addTitleBarImage(List<BaseStoreItemBean> itemBeanSet, JSONObject item, JSONObject data) throws JSONException {
        JSONArray images = data.optJSONArray("images");
        if (images != null && images.length() > 0) {
            JSONObject imageObject = images.getJSONObject(0);
            StoreImageBean imageBean = new StoreImageBean();
            imageBean.mStyle = "STYPE_TITLE_BAR_IMAGE";
            imageBean.setImageUrl(imageObject.getString("url"));
            imageBean.setValueType(imageObject.getString("value_type"));
            imageBean.setValue(imageObject.getString("value"));
            imageBean.setText(imageObject.getString("text"));
            // Empty text falls back to the entry's "name", which is then required.
            if (TextUtils.isEmpty(imageBean.getText())) {
                imageBean.setText(item.getString("name"));
            }
            itemBeanSet.add(imageBean);
        }
    }

    /**
     * The "items" array is required. The menu bean is added only if at least one label survives
     * the filter.
     */
    public static void addMenuSection(List<BaseStoreItemBean> itemBeanSet, JSONObject data) throws JSONException {
        JSONArray items = data.getJSONArray("items");
        MenuItemsBean menuItemsBean = new MenuItemsBean();
        menuItemsBean.mStyle = "menu";
        for (int i = 0; i < items.length(); i++) {
            BaseEntity itemBean = BaseEntity.parase(items.getJSONObject(i));
            if (itemBean != null) {
                // Labels with a null value, or with the value "VIP001", are left out.
                if (itemBean.getValue() != null && !itemBean.getValue().equals("VIP001"))
                    menuItemsBean.mLabels.add(itemBean);
            }
        }
        if (!menuItemsBean.mLabels.isEmpty()) {
            itemBeanSet.add(menuItemsBean);
        }
    }

    public static void addSectionBar(List<BaseStoreItemBean> itemBeanSet, JSONObject item, String type, String style) throws JSONException {
        // Before a new bar is appended, the tail of the list is adjusted. If the last bean is a
        // SingleBookEntity and the one before it is not, the last bean gets position 2. For
        // example, a list of [bar, single book with position 3] turns that book's position into 2.
        // A list with fewer than two beans is left as is.
        if (itemBeanSet.size() > 1 && itemBeanSet.get(itemBeanSet.size() - 1) instanceof SingleBookEntity) {
            if (!(itemBeanSet.get(itemBeanSet.size() - 2) instanceof SingleBookEntity)) {
                // 末项为SINGLE且其前一项不是SINGLE时，设置为最后一项
                ((SingleBookEntity) itemBeanSet.get(itemBeanSet.size() - 1)).setPosition(2);
            }
        }
        StoreItemBarBean barBean = new StoreItemBarBean();
        // The entry's name and id are required. The id is used both as the bar id and as its goto
        // id.
        barBean.mName = item.getString("name");
        barBean.mID = item.getLong("id");
        barBean.setGotoID(item.getLong("id"));
        barBean.setType(type);
        // These three styles get a bar without a "more" link. Every other style shows one.
        if (style.equals("NEW_STYLE66") || style.equals("NEW_STYLE67") || style.equals("SECTION_STYLE_CUSTOM_BC")) {
            barBean.setMore(false);
        } else {
            barBean.setMore(true);
        }
        itemBeanSet.add(barBean);
    }

    /**
     * Appends one item entity per element, each linked back to the section bean, which is not
     * appended itself. Every item field, including ext and its description, is required. A missing
     * one aborts the section midway and leaves the earlier items in the list.
     */
    public static void addCustomSection(List<BaseStoreItemBean> itemBeanSet, JSONObject item, String style, JSONObject data) throws JSONException {
        StoreCustomBean customBean = new StoreCustomBean();
        customBean.mID = item.getLong("id");
        customBean.mName = item.getString("name");
        customBean.mStyle = style;
        customBean.setIsDisplayName(data.optInt("is_display_name"));
        customBean.setName(data.optString("name"));

        JSONArray items = data.getJSONArray("items");
        int len = items.length();
        for (int i = 0; i < len; i++) {
            JSONObject opArrObj = items.getJSONObject(i);
            StoreCustomBean.ItemEntity customItemBean = new StoreCustomBean.ItemEntity();
            customItemBean.mStyle = customBean.mStyle;
            customItemBean.setText(opArrObj.getString("text"));
            customItemBean.setValueType(opArrObj.getString("value_type"));
            customItemBean.setImage(opArrObj.getString("image"));
            customItemBean.setValue(opArrObj.getString("value"));
            JSONObject extObj = opArrObj.getJSONObject("ext");
            DescriptionExt customExt = new DescriptionExt();
            customExt.setDescription(extObj.getString("description"));
            customItemBean.setExt(customExt);
            customItemBean.setParentBean(customBean);
            itemBeanSet.add(customItemBean);
        }
    }

    /**
     * id, name, data and editors are all optional. The comment bean is always added, even with no
     * editors.
     */
    public static void addCommentSection(List<BaseStoreItemBean> itemBeanSet, JSONObject item) throws JSONException {
        StoreCommentItem storeSectionBean = new StoreCommentItem();
        storeSectionBean.mID = item.optLong("id");
        storeSectionBean.mName = item.optString("name");
        storeSectionBean.mStyle = "comment";
        storeSectionBean.mEditors = new ArrayList<>();
        JSONObject dataObj = item.optJSONObject("data");
        if (dataObj != null) {
            JSONArray editors = dataObj.optJSONArray("editors");
            if (editors != null) {
                for (int i = 0; i < editors.length(); i++) {
                    String editor = editors.getString(i);
                    storeSectionBean.mEditors.add(editor);
                }
            }
        }
        itemBeanSet.add(storeSectionBean);
        // A bottom bean cloned from the comment bean is appended straight after it, so the two
        // always appear as a pair in this order.
        itemBeanSet.add(storeSectionBean.cloneBottomBean());
    }

    public static List<BaseStoreItemBean> parseResponse(String jsonString) throws Exception {
        JSONObject jsonObject = new JSONObject(jsonString);
        int code = jsonObject.getInt("code");
        // Any code other than 0 is raised as an Exception whose message is the code. For example,
        // code 5 throws with message "5".
        if (code != 0) {
            throw new Exception(String.valueOf(code));
        }
        JSONObject bodys = jsonObject.getJSONObject("body");
        return parseItems(bodys);
    }

    /**
     * The item argument is the entry's data object, and only SECTION_STYLE_CUSTOM_BC is handled.
     * Each book requires value, text, score, image, an ext with author, corner and is_kr_forbid,
     * and an op_ext with user_name, user_pic_url and user_comment. One missing field aborts the
     * whole section.
     */
    public static void addCommentBookSection(List<BaseStoreItemBean> itemBeanSet, String style, JSONObject item) throws JSONException {
        switch (style) {
            case "SECTION_STYLE_CUSTOM_BC":
                CommentBookBean commentBookBean = new CommentBookBean();
                commentBookBean.mStyle = "SECTION_STYLE_CUSTOM_BC";
                String name = item.getString("name");
                commentBookBean.setName(name);
                JSONArray items = item.getJSONArray("items");
                List<CommentBookBean.CommentBookItemBean> bookItemBeans = new ArrayList<CommentBookBean.CommentBookItemBean>();
                for (int i = 0; i < items.length(); ++i) {
                    CommentBookBean.CommentBookItemBean bookItemBean = new CommentBookBean.CommentBookItemBean();
                    JSONObject bookObject = items.getJSONObject(i);
                    bookItemBean.setBookId(bookObject.getString("value"));
                    bookItemBean.setBookName(bookObject.getString("text"));
                    // The score is read as a double and narrowed to float.
                    bookItemBean.setScore((float) bookObject.getDouble("score"));
                    bookItemBean.setCover(bookObject.getString("image"));
                    JSONObject ext = bookObject.getJSONObject("ext");
                    bookItemBean.setAuthor(ext.getString("author"));
                    bookItemBean.setCorner(ext.getInt("corner"));
                    bookItemBean.setKrForbid(ext.getBoolean("is_kr_forbid"));
                    JSONObject opext = bookObject.getJSONObject("op_ext");
                    bookItemBean.setUserName(opext.getString("user_name"));
                    bookItemBean.setUserPortrait(opext.getString("user_pic_url"));
                    bookItemBean.setUserComment(opext.getString("user_comment"));
                    bookItemBeans.add(bookItemBean);
                }
                commentBookBean.setCommentBookItemBeans(bookItemBeans);
                // The bean is added only when at least one book was read.
                if (!commentBookBean.getCommentBookItemBeans().isEmpty()) {
                    itemBeanSet.add(commentBookBean);
                }
                break;
        }
    }

    /**
     * Returns false for null or empty input. Otherwise it runs a linear, case-sensitive search of
     * STYLE_LIST.
     */
    public static boolean isKnownStyle(String style) {
        if (TextUtils.isEmpty(style)) {
            return false;
        }
        for (String str : BaseStoreItemBean.STYLE_LIST) {
            if (str.equals(style)) {
                return true;
            }
        }
        return false;
    }

    public static void addAdSection(List<BaseStoreItemBean> itemBeanSet, JSONObject item, String style, JSONObject data) throws JSONException {
        // Only the three image ad styles produce a bean. Other ad styles add nothing.
        switch (style) {
            case "AD_STYLE_BIG_IMG":
            case "AD_STYLE_SMALL_IMAGE":
            case "AD_STYLE_TOP_IMAGE":
                StoreADBean adBean = new StoreADBean<>();
                ArrayList adItemBeans = new ArrayList<>();
                // The list is attached to the bean before it is filled, and the empty check below
                // reads the local list.
                adBean.setItems(adItemBeans);
                adBean.mID = item.getLong("id");
                adBean.mName = item.getString("name");
                adBean.mStyle = style;
                JSONArray items = data.getJSONArray("items");
                int len = items.length();
                for (int i = 0; i < len; i++) {
                    JSONObject opArrObj = items.getJSONObject(i);
                    StoreImageBean itemBean = new StoreImageBean();
                    itemBean.mStyle = style;
                    // value_type, value, text and image are required for each ad item. The "image"
                    // key is stored as the image URL.
                    itemBean.setValueType(opArrObj.getString("value_type"));
                    itemBean.setValue(opArrObj.getString("value"));
                    itemBean.setText(opArrObj.getString("text"));
                    itemBean.setImageUrl(opArrObj.getString("image"));
                    adItemBeans.add(itemBean);
                }
                if (false == adItemBeans.isEmpty()) {
                    itemBeanSet.add(adBean);
                }
                break;
        }
    }
}
