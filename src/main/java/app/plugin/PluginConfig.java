/*
 * Holds a plugin configuration as public mutable string fields plus a list of file entries, next
 * to string constants whose values match those field names; each string starts empty rather than
 * null and the list starts empty.
 */
package app.plugin;

import java.util.ArrayList;

/**
 * 插件配置文件数据结构
 */
public class PluginConfig {
    //插件名称
    public static final String NAME_KEY = "name";
    //插件配置文件名称
    public static final String CFG_NAME_KEY = "cfgName";
    //支持的最小版本
    public static final String MIN_VERSION_KEY = "minVersion";
    //支持的最大版本
    public static final String MAX_VERSION_KEY = "maxVersion";
    //插件版本
    public static final String VERSION_KEY = "version";

    // 主类名称
    public static final String MAIN_CLASS_KEY = "mainClass";

    //其他信息
    public static final String OTHER_INFO_KEY = "otherInfo";

    //插件文件列表
    public static final String FILE_LIST_KEY = "fileList";

    //插件名称
    public String name = "";
    //插件配置文件名称
    public String cfgName = "";
    //支持的最小版本
    public String minVersion = "";
    //支持的最大版本
    public String maxVersion = "";
    //插件版本
    public String version = "";

    /**
     * Main class name, paired with MAIN_CLASS_KEY; empty until assigned.
     */
    public String mainClass = "";

    //其他信息
    public String otherInfo = "";
    //插件文件列表
    public ArrayList<PluginFileInfo> fileList = new ArrayList<PluginFileInfo>();

    /**
     * One entry of fileList, holding a file name and its path, both empty until set.
     */
    public static class PluginFileInfo {
        public String fileName = "";
        public String filePath = "";
    }

}
