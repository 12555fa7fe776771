/*
 * Shows a list of font download tasks, one row per DownloadTask, and lets a tap either apply a
 * font to the reading configuration or toggle or install its download. getView reuses one
 * FontViewHolder per row view, and updateFont binds the name, size text, status and icon, loading
 * remote icons asynchronously through VolleyLoader. Whether a row counts as selected is decided by
 * resolveFontFamily, which reads the read config for the adapter's fontType. Applying a font
 * writes the setting through a lazily created ConfigChanger, sends a local font-changed broadcast,
 * and asks the FontAdapterHost to refresh this adapter and related ones.
 */
package ui.font;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.UI.UIDownloadStatuTextView;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import app.backup2.DownloadInfo;
import app.install.DownloadTask;
import app.install.PluginManager2;
import app.misc.FontManager;
import app.stats.LanguageUtil;

import java.util.List;

import parser.FontFileParser;

import util.BitmapUtil;

public class FontAdapter extends BaseAdapter {

    public static final String DEFAULT_FONT_LABEL = "系统默认";
    /**
     * Icon URL and icon name of the most recent type-0 row that isSelectedFont matched; the
     * system-font row of this adapter reuses them as its own icon. Both stay empty until such a
     * match occurs.
     */
    public String selectedFontPath;
    public String selectedFontName;
    /**
     * Created on first use by saveFontSetting and then kept for later saves.
     */
    public ConfigChanger changer;
    public List<DownloadTask> fonts;
    public FontAdapterHost host;
    // 字体排版类型
    public int fontType;
    /**
     * Vertical margin of each row icon, 10dp converted to pixels once per adapter.
     */
    public int padding = Util.dipToPixel(APP.getAppContext(), 10);
    /**
     * Static and shared by every adapter; each constructor overwrites it with the localized
     * R.string.system_font, so the last adapter built sets the value all of them compare against.
     */
    public static String systemFontName = "System Font";
    /**
     * Captured once at construction and used by saveFontSetting to decide which extra adapters to
     * refresh; bindFontInfo resolves the language again on every bind.
     */
    public String language;

    public FontAdapter(FontAdapterHost host, int type) {
        super();
        fontType = type;
        this.host = host;
        language = LanguageUtil.resolveSystemLanguage();
        selectedFontName = "";
        selectedFontPath = "";
        systemFontName = APP.getString(R.string.system_font);
    }

    public void setFonts(List<DownloadTask> d) {
        fonts = d;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the adapter can be attached before setFonts is
        // called.
        return fonts == null ? 0 : fonts.size();
    }

    @Override
    public Object getItem(int position) {
        return fonts == null ? null : fonts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FontViewHolder holder;
        if (convertView == null) {
            // The row layout comes from the host, so each host chooses its own layout; initViews
            // expects the download_item_* ids to exist in it.
            convertView = View.inflate(APP.getAppContext(), host.getLayoutId(), null);
            holder = new FontViewHolder();
            holder.fontType = fontType;
            holder.initViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FontViewHolder) convertView.getTag();
            // A recycled holder has its type reset as well, because the type drives icon choice
            // and selection in every bind.
            holder.fontType = fontType;
        }

        DownloadTask f = (DownloadTask) getItem(position);
        holder.updateFont(f);
        return convertView;
    }

    /**
     * Holds the views of one row plus the font currently bound to it; the click listener and the
     * async icon callback both read the font field, so a rebind changes what they act on.
     */
    public class FontViewHolder {
        public ImageView icon;
        public TextView nameView;
        public UIDownloadStatuTextView statusView;
        public TextView sizeView;
        public DownloadTask font;
        public int fontType;

        private void initViews(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.download_item_Icon);
            nameView = (TextView) convertView.findViewById(R.id.download_item_Name);
            statusView = (UIDownloadStatuTextView) convertView.findViewById(R.id.download_item_Status);
            sizeView = (TextView) convertView.findViewById(R.id.download_item_Size);

            // Sizes the icon slot to the default typeface bitmap so rows keep the same icon size
            // whichever image is loaded later.
            Bitmap bitmap = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.typeface_default);
            icon.getLayoutParams().width = bitmap.getWidth();
            icon.getLayoutParams().height = bitmap.getHeight();

            // The status view and the whole row share the same listener, so tapping either runs
            // the same apply-or-download logic.
            statusView.setOnClickListener(clickListener);
            convertView.setOnClickListener(clickListener);

            // This cast assumes the icon's parent is a LinearLayout, otherwise it throws
            // ClassCastException.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) icon.getLayoutParams();
            lp.bottomMargin = padding;
            lp.topMargin = padding;
        }

        public DownloadTask getFont() {
            return font;
        }

        public void updateProgress() {
            // The percentage is truncated, not rounded: a ratio of 0.456 gives 45.
            double ratio = DownloadInfo.calcRatio(font.downloadInfo.totalSize, font.downloadInfo.resumeOffset);
            statusView.setStatus(font.downloadInfo.status, ratio, isSelectedFont(font, fontType));
            int percent = (int) (ratio * 100);
            int status = font.downloadInfo.status;
            // Only status 2, and status 1 below 100 percent, show a percentage; any other case
            // hides the size view, and only updateFont makes it visible again.
            if (status == 2) {
                sizeView.setText(APP.getString(R.string.already_downloaded) + percent + "%");
            } else if (percent != 100 && status == 1) {
                sizeView.setText(APP.getString(R.string.downloadeding) + percent + "%");
            } else {
                sizeView.setVisibility(View.GONE);
            }
        }

        private void updateFont(DownloadTask f) {
            this.font = f;
            // With a null task the views keep their previous content, but the click listener then
            // does nothing because font is null.
            if (f == null) {
                return;
            }
            sizeView.setVisibility(View.VISIBLE);

            String size = this.font.size;
            double ratio = 0;
            // Only downloadable types get a progress ratio and the on-disk check; other types keep
            // a ratio of 0.
            if (DownloadTask.isDownloadable(f.type)) {
                ratio = DownloadInfo.calcRatio(font.downloadInfo.totalSize, font.downloadInfo.resumeOffset);
                // the file is already on disk: mark it as downloaded
                if (font.downloadInfo.status != 4 && FILE.isExist(FileDownloadConfig.getDownloadPath(font.fileName))) {
                    font.downloadInfo.status = 4;
                }
            }
            bindFontInfo(font.name, size, ratio, font.downloadInfo.status);

            // The system-font row borrows the icon recorded by isSelectedFont; because
            // bindFontInfo above already ran isSelectedFont, a type-0 match for this same row is
            // visible here.
            boolean isSystemFont = getSystemFontName().equals(font.name);
            String name = isSystemFont ? selectedFontName : f.getIconName();
            if (isSystemFont) {
                f.iconUrl = selectedFontPath;
            }
            // Captured for the callback so a response for a different key, for example one
            // requested by an earlier bind of this reused row, is not shown.
            final String cacheKey = FileDownloadConfig.getIconPath(name);

            // Without a URL the icon is a bundled bitmap chosen by fontType: 5, 0, or any other
            // value.
            if (TextUtils.isEmpty(f.iconUrl)) {
                Bitmap bitmap = null;
                if (fontType == 5) {
                    bitmap = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.th_default_font);
                } else if (fontType == 0) {
                    bitmap = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.typeface_default);
                } else {
                    bitmap = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.typeface_default_en);
                }
                icon.setImageBitmap(bitmap);
                return;
            }
            VolleyLoader.getInstance().get(f.iconUrl, cacheKey, new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley error) {
                }

                @Override
                public void onResponse(ImageContainer response, boolean b) {
                    if (BitmapUtil.isRecycled(response.bitmap)) {
                        return;
                    }
                    // Only a bitmap for the key requested in this bind is shown, and only while
                    // the row still holds this font. Errors are
                    // ignored, so the icon keeps the resource set by bindFontInfo.
                    if (font == f && response.cacheKey.equals(cacheKey)) {
                        icon.setImageBitmap(response.bitmap);
                        icon.postInvalidate();
                    }
                }
            });
        }

        private void bindFontInfo(String name, String size, double ratio, int status) {
            // The language is looked up on each bind, so a change of system language shows up on
            // the next bind without a new adapter.
            String language = LanguageUtil.resolveSystemLanguage();
            String s_name = name;
            // For zh-tw and zh-hk the name is passed through core.convertStrFanJian with mode 1
            // before display.
            if (!TextUtils.isEmpty(language) && ("zh-tw".equalsIgnoreCase(language) || "zh-hk".equalsIgnoreCase(language))) {
                s_name = core.convertStrFanJian(s_name, 1);
            }

            nameView.setText(s_name);
            // An empty size, or status 4, hides the size text; otherwise status 2 shows the
            // truncated percentage and other statuses show the raw size string.
            if (TextUtils.isEmpty(size) || status == 4) {
                sizeView.setVisibility(View.GONE);
            } else {
                sizeView.setVisibility(View.VISIBLE);
                if (status == 2) {
                    sizeView.setText(APP.getString(R.string.already_downloaded) + (int) (ratio * 100) + "%");
                } else {
                    sizeView.setText(size);
                }
            }
            // Status 5 overrides any size text set above and passes a ratio of 100 to the status
            // view.
            if (status == 5) {
                sizeView.setText(APP.getResources().getText(R.string.download_complete));
                ratio = 100;
            }

            statusView.setStatus(status, ratio, isSelectedFont(font, fontType));
            int iconId = 0;
            if (fontType == 0) {
                if (DEFAULT_FONT_LABEL.equals(font.name)) {
                    iconId = R.drawable.typeface_default;
                } else {
                    iconId = R.drawable.typeface_other_icon;
                }
            } else {
                // For types other than 0 the system-font row follows the type-0 family:
                // DEFAULT_FONT_LABEL gives the default icon and any other family the English
                // default icon; the empty-string branch applies only if the config lookup ever
                // yields an empty string.
                if (getSystemFontName().equals(font.name)) {
                    String fontFamily = resolveFontFamily(0);
                    if ("".equals(fontFamily)) {
                        iconId = R.drawable.typeface_other_icon;
                    } else {
                        if (DEFAULT_FONT_LABEL.equals(fontFamily)) {
                            iconId = R.drawable.typeface_default;
                        } else {
                            iconId = R.drawable.typeface_default_en;
                        }
                    }
                } else {
                    iconId = R.drawable.typeface_default_en;
                }
            }
            icon.setImageResource(iconId);
        }

        public View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == font) {
                    return;
                }
                // fonts of this type are applied without a download
                if (font.type == 4096) {
                    saveFontSetting(font.name, fontType);
                    broadcastFontChanged();
                    BEvent.event("use_font", font.name);
                    return;
                }

                if (font.downloadInfo.status == 5) {
                    return;
                }
                String savePath = font.downloadInfo.savePath;
                String downloadedFilePath = FileDownloadConfig.getDownloadPath(font.fileName);
                // A font that already exists at its download path is applied from that file unless
                // it is already selected; otherwise, when the file at savePath exists and
                // PluginManager2 has a task for it, it is installed instead of downloaded.
                if (font.downloadInfo.status == 4 || FILE.isExist(downloadedFilePath)) {
                    if (FILE.isExist(downloadedFilePath)) {
                        if (isSelectedFont(font, fontType)) {
                            BEvent.event("font_in_use", font.name);
                            return;
                        } else {
                            // 安装字体
                            saveFontName(downloadedFilePath, fontType);
                            broadcastFontChanged();
                            BEvent.event("use_font", font.name);
                            return;
                        }
                    } else if (FILE.isExist(savePath)) {
                        if (PluginManager2.getInstance().getTask(savePath) != null) {
                            PluginManager2.getInstance().install(savePath);
                            return;
                        }
                    }
                }

                // The branches below only choose which event is logged; every path that reaches
                // here ends in the same toggleDownload call.
                if (font.downloadInfo.status == 0 || (font.downloadInfo.status == 4 && !FILE.isExist(downloadedFilePath))) {
                    BEvent.event("down_font", font.name);
                } else {
                    if (font.downloadInfo.status == 1) {
                        BEvent.event("suspend_down_font", font.name);
                    } else {
                        BEvent.event("continue_down_font", font.name);
                    }
                }
                // The font directory is created first, and the download is toggled only if the
                // directory exists afterwards; otherwise the user gets a toast.
                FILE.createDir(PATH.getFontDir());
                if (FILE.isDirExist(PATH.getFontDir())) {
                    PluginManager2.getInstance().toggleDownload(savePath);
                } else {
                    APP.showToast(APP.getString(R.string.create_folder_fail));
                }
            }
        };

        private boolean isSelectedFont(DownloadTask f, int fontType) {
            // A null task or empty name is never selected, and then the recorded icon fields are
            // left unchanged.
            if (f == null || TextUtils.isEmpty(f.name)) {
                return false;
            }
            String fontName = f.name;
            String enFontName = f.enName;
            boolean selected = false;
            String fontFamily = resolveFontFamily(fontType);
            // Example: with no family configured, type 0 resolves to DEFAULT_FONT_LABEL, so the
            // system-font row matches here; for type 1 the family falls back to systemFontName, so
            // the same row matches the next branch instead.
            if (getSystemFontName().equals(fontName) && DEFAULT_FONT_LABEL.equals(fontFamily)) {
                selected = true;
            } else if (fontName.equals(fontFamily)) {
                selected = true;
            } else if (!TextUtils.isEmpty(enFontName) && enFontName.equals(fontFamily)) {
                selected = true;
            }
            // Recording happens only for type 0 and on a match, as a side effect of the check, so
            // every bind and every click of a matching row refreshes selectedFontPath and
            // selectedFontName.
            if (selected && fontType == 0) {
                selectedFontPath = f.iconUrl;
                selectedFontName = f.getIconName();
            }
            return selected;
        }

        /**
         * If parsing throws, putFont is skipped and the name stays empty; an empty name from
         * either path is saved as DEFAULT_FONT_LABEL.
         */
        private void saveFontName(String fontPath, int fontType) {
            String fName = "";
            FontFileParser parser = new FontFileParser();
            try {
                fName = parser.parseFontName(fontPath);
                FontManager.getInstance().putFont(fName, fontPath, fontType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(fName)) {
                fName = DEFAULT_FONT_LABEL;
            }
            saveFontSetting(fName, fontType);
        }
    }

    private void broadcastFontChanged() {
        Intent intent = new Intent("com.torbedor.iReader.read.font_changed");
        LocalBroadcastManager.getInstance(APP.getAppContext()).sendBroadcast(intent);
    }

    private void saveFontSetting(String fname, int fontType) {
        // An empty name saves nothing and refreshes no adapter.
        if (TextUtils.isEmpty(fname)) {
            return;
        }
        if (null == changer) {
            changer = new ConfigChanger();
        }

        // For type 1, choosing the system font is stored as DEFAULT_FONT_LABEL rather than the
        // localized system name.
        if (fontType == 1 && fname.equals(systemFontName)) {
            fname = DEFAULT_FONT_LABEL;
        }
        BEvent.event("mu050102", fname);
        changer.setThemeSetting(fname, fontType);

        // Besides the adapter for the saved type, a type-0 save also refreshes the type-1 adapter,
        // and a type-1 save refreshes adapter 3 for Russian or adapter 1 again for Korean, so
        // related lists redraw their selection marks.
        BaseAdapter adapter = host.getAdapter(fontType);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (fontType == 0) {
            BaseAdapter enAdapter = host.getAdapter(1);
            if (enAdapter != null) {
                enAdapter.notifyDataSetChanged();
            }
        } else if (fontType == 1 && language.startsWith("ru")) {
            BaseAdapter chAdapter = host.getAdapter(3);
            if (chAdapter != null) {
                chAdapter.notifyDataSetChanged();
            }
        } else if (fontType == 1 && language.startsWith("ko")) {
            BaseAdapter chAdapter = host.getAdapter(1);
            if (chAdapter != null) {
                chAdapter.notifyDataSetChanged();
            }
        }
    }

    private String resolveFontFamily(int fontType) {
        String fontFamily = null;
        // An empty type-0 family resolves to DEFAULT_FONT_LABEL, so this branch never returns an
        // empty string.
        if (fontType == 0) {
            fontFamily = ConfigMgr.getInstance().getReadConfig().mFontFamily;
            fontFamily = TextUtils.isEmpty(fontFamily) ? DEFAULT_FONT_LABEL : fontFamily;
        } else if (fontType == 1 || fontType == 5) {
            // 英文字体
            fontFamily = ConfigMgr.getInstance().getReadConfig().mFontEnFamily;
            // Example: if mFontEnFamily is empty, or equals the resolved type-0 family, the result
            // is systemFontName; only a distinct configured family is returned as stored.
            fontFamily = TextUtils.isEmpty(fontFamily) || fontFamily.equals(resolveFontFamily(0)) ? systemFontName : fontFamily;
        } else {
            // Every type other than 0, 1 and 5 reads mFontOtherFamily with the same fallback to
            // systemFontName.
            fontFamily = ConfigMgr.getInstance().getReadConfig().mFontOtherFamily;
            fontFamily = TextUtils.isEmpty(fontFamily) || fontFamily.equals(resolveFontFamily(0)) ? systemFontName : fontFamily;
        }
        return fontFamily;
    }

    public static String getSystemFontName() {
        return systemFontName;
    }

    /**
     * Supplies the row layout and looks up adapters by font type, so one adapter can refresh the
     * lists of other types after a save; getAdapter may return null and callers check for that.
     */
    public static interface FontAdapterHost {
        public int getLayoutId();

        public FontAdapter getAdapter(int fontType);
    }
}
