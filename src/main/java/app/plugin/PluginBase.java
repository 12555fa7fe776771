/*
 * Gives plugins a shared way to read their plugin.meta file, turn it into a PluginConfig and
 * answer install, version, name and update questions from it. getPluginMeta reads the file from
 * the plug directory, decrypts it through RsaCodec with an embedded key string and parses the
 * JSON. It reads the disk on every call, so isInstall, getCurrVersion and getPluginName each
 * reread it. isInstall compares meta entries against files on disk, optionally by digest, and
 * getCurrVersion and hasUpdate build on it. uninstall removes the plugin's zip and directories,
 * and the extract helpers unzip native libraries and assets out of the plugin archive.
 */
package app.plugin;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import app.stats.Compressor;
import app.stats.RsaCodec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 插件基础抽象类
 */
public abstract class PluginBase extends AbsPlugin {
    public PluginBase(String pluginId) {
        super(pluginId);
    }

    /**
     * Always reports success; no work happens here.
     */
    @Override
    public boolean install() {
        return true;
    }

    /**
     * Null when the meta file is missing, empty, undecryptable or holds invalid JSON.
     */
    public PluginConfig getPluginMeta() {
        String jsonContent = readMetaJson(mPluginId);
        if (!TextUtils.isEmpty(jsonContent)) {
            return parseMeta(jsonContent);
        } else {
            return null;
        }
    }

    @Override
    public boolean uninstall() {
        // Three locations are deleted: the plugin zip, the plugins-dir folder named by the id, and
        // the plug directory.
        try {
            FILE.delete(PluginUtil.getZipPath(mPluginId));
            String baseDir = PATH.getPluginsDir() + mPluginId + "/";
            PluginUtil.deleteDirectory(new File(baseDir));
            //删除plug目录
            String plugDir = PluginUtil.getPlugDir(mPluginId);
            PluginUtil.deleteDirectory(new File(plugDir));
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still removes the plugin context, so a failed deletion returns
            // false with the context already gone.
            return false;
        } finally {
            //移除插件上下文
            PluginPlatform.removePluginContext(mPluginId);
        }
        return true;
    }

    @Override
    public double getCurrVersion() {
        double version = 0;
        // isInstall(0, false) skips the version test and only checks that listed files exist; an
        // uninstalled plugin reports 0.
        if (isInstall(0, false)) {
            PluginConfig meta = getPluginMeta();
            if (meta != null) {
                String maxVersion = meta.version;
                // Parses the meta version field; an empty or non-numeric value makes
                // Double.valueOf throw NumberFormatException to the caller.
                version = Double.valueOf(maxVersion);
            }
        }
        return version;
    }

    @Override
    public boolean hasUpdate(double version) {
        // E.g. installed 1.2 with offered 1.3 gives true; an uninstalled plugin gives false
        // whatever the version.
        return isInstall(0, false) && getCurrVersion() < version;
    }

    public String getMetaPath(String pluginPath) {
        // plugin.meta lives directly in the plug directory for the given id.
        return PluginUtil.getPlugDir(pluginPath) + "plugin.meta";
    }

    public String readMetaJson(String pluginPath) {
        String metaPath = getMetaPath(pluginPath);
        File file = new File(metaPath);
        if (file.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
                int len;
                int count = 0;
                byte[] buffer = new byte[512];
                // Copies the whole file in 512-byte chunks; count tracks the total, so an empty
                // file returns null instead of being decrypted.
                while (((len = in.read(buffer, 0, buffer.length)) > 0)) {
                    arrayOutputStream.write(buffer, 0, len);
                    count += len;
                }
                if (count > 0) {
                    // The bytes are decoded as UTF-8 text and passed through RsaCodec with the
                    // embedded key; what comes back is the JSON that parseMeta expects.
                    String content = new String(arrayOutputStream.toByteArray(), "UTF-8");
                    content = RsaCodec.decryptByPublicKey(content,
                            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDNf/Rpgdfom9qA+gxTKiYyKNw6BXjUAtIs9K6sFInwUw7lz+CHpFpRIfaJk4UbhpvkrGPAdqVxw9F2IFARMhbMQAgRf4Qt0h0QuozFzSEIuT2NZ7XtAVnJSKBk+VAUnHSgdZ1RGp7x3YdhW8PF2els9vn+uJ7iFlMlpfzT7r1TXQIDAQAB");
                    in.close();
                    arrayOutputStream.close();
                    return content;
                }
                in.close();
                arrayOutputStream.close();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                FILE.close(in);
            }
        }
        return null;
    }

    public PluginConfig parseMeta(String metaJson) {
        PluginConfig meta = new PluginConfig();
        try {
            // Missing string keys default to empty strings. Malformed JSON, or a fileList element
            // that is not an object, throws and makes the whole result null.
            JSONObject json = new JSONObject(metaJson);
            meta.name = json.optString("name", "");
            meta.cfgName = json.optString("cfgName", "");
            meta.minVersion = json.optString("minVersion", "");
            meta.maxVersion = json.optString("maxVersion", "");
            meta.version = json.optString("version", "");
            meta.mainClass = json.optString("mainClass", "");
            meta.otherInfo = json.optString("otherInfo", "");
            JSONArray fileArray = json.optJSONArray("fileList");
            if (fileArray != null) {
                int length = fileArray.length();
                for (int i = 0; i < length; i++) {
                    PluginConfig.PluginFileInfo fileInfo = new PluginConfig.PluginFileInfo();
                    if (fileArray.getJSONObject(i) != null) {
                        fileInfo.fileName = fileArray.getJSONObject(i).optString("fileName", "");
                        // The fileMD5 value is stored in filePath, which isInstall later reads as
                        // the encrypted expected digest.
                        fileInfo.filePath = fileArray.getJSONObject(i).optString("fileMD5", "");
                        meta.fileList.add(fileInfo);
                    }
                }
            }
            return meta;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getPluginName() {
        PluginConfig meta = getPluginMeta();
        if (meta != null) {
            return meta.name;
        }
        return null;
    }

    /**
     * @param version 要求的最低版本号，0 表示不限
     * @param checkMD5 是否检查 MD5
     * @return 是否已安装
     */
    @Override
    public boolean isInstall(double version, boolean checkMD5) {
        PluginConfig meta = getPluginMeta();
        if (meta == null) {
            return false;
        }
        // A non-zero version acts as a minimum: asking for 2.0 when meta says 1.5 returns false.
        if (version != 0 && (version > Double.parseDouble(meta.version))) {
            return false;
        }
        // la is the library prefix for this CPU. Only .so files starting with it are resolved in
        // the native library folder; .so files with other prefixes fall to the third branch under
        // plugDir.
        String la = PluginUtil.getLibFile(PluginUtil.getCpuArchitecture());
        // Native libraries are located by meta.cfgName, whereas the APK path in the second branch
        // is built from mPluginId.
        String soPath = PATH.getPluginsDir() + meta.cfgName + "/" + PluginUtil.getPathInfo(meta.cfgName) + "/";
        String plugDir = PluginUtil.getPlugDir(meta.cfgName);
        ArrayList<PluginConfig.PluginFileInfo> fileList = meta.fileList;
        // With no file list, or an empty one, the plugin counts as installed once meta exists and
        // the version test passes.
        if (fileList != null) {
            for (PluginConfig.PluginFileInfo info : fileList) {
                File file;
                if (info.fileName.endsWith(".so") && info.fileName.startsWith(la)) {
                    // 类型一： so 库，优先使用原文件名，不存在时使用最终 so 文件名
                    if (FILE.isExist(soPath + info.fileName)) {
                        file = new File(soPath + info.fileName);
                    } else {
                        file = new File(soPath + PluginUtil.getFinalSoName(info.fileName, getPathInfo()));
                    }
                } else if (info.fileName.endsWith(".apk")) {
                    // 类型二：apk 文件使用插件 APK 路径
                    file = new File(getAPKPath(mPluginId));
                } else {
                    //类型三： 插件 Meta 中的其他文件判断逻辑
                    file = new File(plugDir + info.fileName);
                }
                // Each listed file must pass; the first missing or mismatching file returns false.
                if (checkMD5) {
                    if (!file.exists()) {
                        return false;
                    }
                    // The stored digest is turned into bytes, decrypted with the embedded key and
                    // compared as a string against MD5.getString of the file's own digest. A
                    // decryption exception leaves c null and fails the check.
                    byte b[] = MD5.getByte(info.filePath);
                    byte c[] = null;
                    try {
                        c = RsaCodec.decryptBytesWithPublicKey(b,
                                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC43ybfty3yUYJylo3daJTH9CCqHp0jQBCoyb81qgo2Pkuczv0xrrn74/vml6w8l1xsU5T2CMPZvuijIA84Rkfp1bD8+8vZLRprCSSwtn+cdObkx45uIBWZj5p/JpTErwXFTNZNhi7MxoxwzpNnBK51tTOyycAeCO421FQXq4C/2wIDAQAB");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (c == null) {
                        return false;
                    }
                    byte[] md5 = MD5.md5(file);
                    if (md5 == null) {
                        return false;
                    }
                    String md5Str = MD5.getString(md5);
                    String metaMD5 = MD5.getString(c);
                    if (!md5Str.equals(metaMD5)) {
                        return false;
                    }
                } else {
                    if (!file.exists()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Web plugins and hotfixes are expected as .apk and every other plugin as .jar, both under the
     * plug directory for pluginPath.
     */
    public String getAPKPath(String pluginPath) {
        if (PluginUtil.isWebPlugin(pluginPath) || PluginUtil.isHotFix(pluginPath)) {
            return PluginUtil.getPlugDir(pluginPath) + getPathInfo() + ".apk";
        }
        return PluginUtil.getPlugDir(pluginPath) + getPathInfo() + ".jar";
    }

    /**
     * Creates plugins-dir/id/libPathInFile/ and unzips into it, from the plugin archive, the
     * library folder that bit selects through PluginUtil.getLibFile; the result is Compressor's
     * success flag.
     */
    public boolean extractNativeLibs(String libPathInFile, int bit) {
        String targetPath = PATH.getPluginsDir() + mPluginId + "/" + libPathInFile + "/";
        FILE.createDir(targetPath);
        String la = PluginUtil.getLibFile(bit);
        // 拷贝 lib 目录到输出路径
        return Compressor.unzipLibFolder(getAPKPath(mPluginId), targetPath, la, libPathInFile);
    }

    /**
     * Reads outputDir + assetPath + .jar and unzips its assets folder back into the same plug
     * directory.
     */
    public boolean extractAssets(String pluginPath, String assetPath) {
        String outputDir = PluginUtil.getPlugDir(pluginPath);
        String srcZipPath = outputDir + assetPath + ".jar";
        return Compressor.unzipFolder(srcZipPath, outputDir, "assets");
    }
}
