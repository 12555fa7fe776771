/*
 * Installs a plugin by removing any earlier copy, then unpacking its downloaded zip into a new
 * subfolder named after the current time. It then extracts native libraries and assets, records
 * the subfolder name, checks the install and deletes the APK. Each failing step returns false, and
 * no later step runs. On success, the dictionary file of the "plugin_dict" plugin is passed to the
 * native core.
 */
package app.plugin;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

public class PluginInstaller2 extends PluginBase {

    public PluginInstaller2(String pluginId) {
        super(pluginId);
    }

    @Override
    public boolean install() {
        super.install();

        // clear existing.
        try {
            // Both the entry under the plugins directory and the plugin's own directory are
            // removed, whether each is a file or a directory; errors are only printed, so
            // installation goes on.
            String pluginDir = PATH.getPluginsDir() + mPluginId + "/";
            File in = new File(pluginDir);
            if (!in.isDirectory()) {
                PluginUtil.deleteFile(in);
            } else {
                PluginUtil.deleteDirectory(in);
            }

            File fPlugin = new File(PluginUtil.getPlugDir(mPluginId));
            if (!fPlugin.isDirectory()) {
                PluginUtil.deleteFile(fPlugin);
            } else {
                PluginUtil.deleteDirectory(fPlugin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // should always remove plugin context, no matter what result.
            PluginPlatform.removePluginContext(mPluginId);
        }

        PluginUtil.createDir(PluginUtil.getPlugDir(mPluginId));

        // A millisecond timestamp names the unpack subfolder, so each install gets a new one;
        // writePathInfo records it only after extraction has succeeded.
        mPathInfo = String.valueOf(System.currentTimeMillis());
        String path = PluginUtil.getZipPath(mPluginId);
        boolean exist = FILE.isExist(path);
        if (exist) {
            boolean unziped = PluginUtil.unZipPlugin(mPluginId, mPathInfo);
            if (!unziped) {
                return false;
            }
        } else {
            return false;
        }

        boolean symLinksed = extractNativeLibs(mPathInfo, PluginUtil.getCpuArchitecture());
        if (!symLinksed) {
            return false;
        }

        if (!extractAssets(mPluginId, mPathInfo)) {
            return false;
        }

        PluginUtil.writePathInfo(mPluginId, mPathInfo);

        // Returning false here leaves the extracted files and the written path info in place.
        if (!isInstall(0, false)) {
            return false;
        }

        // The APK is deleted only after the install check has passed.
        FILE.delete(getAPKPath(mPluginId));

        String dictPath = PluginUtil.getPlugDir("plugin_dict") + "dict.utf8.xdb";
        core.setDictPath(dictPath);

        return true;
    }
}
