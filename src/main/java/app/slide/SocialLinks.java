/*
 * Holds link constants for the sidebar and opens a language-specific social page through
 * WebNavigator. The page is chosen from the system language. The scheme constants name sidebar
 * actions as plain strings.
 */
package app.slide;

import android.app.Activity;
import android.content.Context;

import app.stats.LanguageUtil;
import web.WebNavigator;

public class SocialLinks {

	/**
	 * The package name of the social app, not a web address.
	 */
	public static final String FACEBOOK_PACKAGE = "com.facebook.katana";

	//通过language设置facebook页面
	public static final String ZH_PAGE_URL = "https://www.facebook.com/example-page-zh";
	public static final String EN_PAGE_URL = "https://www.facebook.com/example-page-en";

	/**
	 * App-scheme versions of the page and group links.
	 */
	public static final String FACEBOOK_PAGE_APP_URL = "fb://page/100000000000001";
	public static final String FACEBOOK_GROUP_URL = "https://www.facebook.com/groups/100000000000002";
	public static final String FACEBOOK_GROUP_APP_URL = "fb://group/100000000000002";
	public static final String TH_PAGE_URL = "https://www.facebook.com/example-page-th";
	public static final String ALT_GROUP_APP_URL = "fb://group/100000000000003";
	public static final String ALT_PAGE_APP_URL = "fb://page/100000000000004";

	public static void openFanPage(Context context, boolean popWeb) {
		// Uses the system language here, whereas SlideConfigManager reads the saved language.
		String language = LanguageUtil.resolveSystemLanguage();

		String pageUrl = EN_PAGE_URL;;
		// The zh- and th- prefixes select their own pages, and any other language gets the en
		// page.
		if(language.startsWith("zh-")) {
			pageUrl = ZH_PAGE_URL;
		}else if(language.startsWith("th-")) {
			pageUrl = TH_PAGE_URL;
		}else {
			pageUrl = EN_PAGE_URL;
		}
		// The context must be an Activity, or this cast throws ClassCastException.
		WebNavigator.openPage((Activity) context, popWeb, pageUrl);
	}

	/**
	 * Plain string constants for actions under the open scheme. HTTP_PREFIX holds the prefix of
	 * ordinary web links.
	 */
	public static final String MESSAGE_SCHEME_URL = "open://message";
	public static final String VIP_SCHEME_URL = "open://vip";
	public static final String HTTP_PREFIX = "http://";

	/**
	 * Actions under the local scheme, with one constant for each name.
	 */
	public static final String SOFT_SCHEME_URL = "local://soft";
	public static final String PLUGIN_SCHEME_URL = "local://plugin";
	public static final String LBS_SCHEME_URL = "local://lbs";
	public static final String BARCODE_SCHEME_URL = "local://barcode";
	public static final String EXPERIENCE_SCHEME_URL = "local://experience";
	public static final String DOWNLOAD_SCHEME_URL = "local://download";
	public static final String CLOUDSHELF_SCHEME_URL = "local://cloudshelf";
	public static final String GAMECENTER_SCHEME_URL = "local://gamecenter";
	public static final String BOOKLIST_SCHEME_URL = "local://booklist";

	/**
	 * A second group of actions under the open scheme.
	 */
	public static final String IMPORT_SCHEME_URL = "open://import";
	public static final String FACEBOOK_SCHEME_URL = "open://facebook";
	public static final String SETTING_SCHEME_URL = "open://setting";
	public static final String NIGHT_SCHEME_URL = "open://night";
	public static final String SKIN_SCHEME_URL = "open://skin";
	public static final String FEEDBACK_SCHEME_URL = "open://feedback";
	public static final String SHARE_SCHEME_URL = "open://share";
	public static final String STORE_SCHEME_URL = "open://store";
	public static final String RATING_SCHEME_URL = "open://rating";
	public static final String BOOKSHELF_SCHEME_URL = "open://bookshelf";
	public static final String MORE_SCHEME_URL = "open://more";

	public static void handleSlide(Slide slide) {
	}
}
