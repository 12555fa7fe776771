package dict;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginManager;

import app.plugin.PluginBase;
import app.plugin.PluginConfig;

/**
 * Opens the dictionary plug-in's screen (its main class), when the plug-in is installed.
 */
public class DictLauncher {

    public static final String PLUGIN_ID = "plugin_dict";

    public static boolean launch(Activity activity) {
        if (activity == null || !PluginManager.loadLastVersionDiffPlugin(PLUGIN_ID)) {
            return false;
        }
        AbsPlugin plugin = PluginFactory.createPlugin(PLUGIN_ID);
        PluginConfig meta = plugin instanceof PluginBase ? ((PluginBase) plugin).getPluginMeta() : null;
        if (meta == null || TextUtils.isEmpty(meta.mainClass)) {
            return false;
        }
        try {
            Class<?> cls = IreaderApplication.getInstance().getClassLoader().loadClass(meta.mainClass);
            activity.startActivity(new Intent(activity, cls));
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
