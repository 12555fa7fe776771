package com.torbedor.iReader.online.ui;

import com.torbedor.eva.web.ui.H5Activity;

/**
 * Web page screen opened by url (Online.startOnlineURL, PluginPlatform); the program's H5 screen
 * loads the intent's "url" and keeps its own title bar and back handling.
 */
public class ActivityWeb extends H5Activity {
}
