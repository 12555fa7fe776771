/*
 * Holds an ordered list of file rules and looks them up by rule type and path. Rules are appended
 * in insertion order and every finder scans from the front, so when two rules match, the one added
 * first wins. The four exact finders need the rule path to equal the argument, while the count
 * finder accepts any argument that begins with the rule path. Each finder returns null when
 * nothing matches.
 */
package app.monitor;

import java.util.ArrayList;
import java.util.List;

public class FileRuleRegistry {

    public static enum FileRuleType {

        FileIgnore,

        FileListCount,

        FileList,

        FileListLimitSize,

        FileListLimitExt,

        FileListLimitSizeExt;

        /**
         * Maps codes 0 to 5 onto the constants in declaration order; for example, 3 gives
         * FileListLimitSize. Any other code, negatives included, gives null, so callers must check
         * the result.
         */
        public static FileRuleType fromCode(int code) {
            FileRuleType type;
            switch(code) {
            case 0: 
                type = FileIgnore;
                break;
            case 1:
                type = FileListCount;
                break;
            case 2:
                type = FileList;
                break;
            case 3:
                type = FileListLimitSize;
                break;
            case 4:
                type = FileListLimitExt;
                break;
            case 5:
                type = FileListLimitSizeExt;
                break;
            default:
                type = null;
            }

            return type;
        }
    }

    /**
     * Plain mutable holder with no validation; every rule added needs a non-null path, because
     * each finder calls equals or startsWith on it once the type matches.
     */
    public static class FileRule {
        public FileRuleType type;
        public String path;
        public int limit;
        public String extension;
    }

    /**
     * Public ArrayList with no synchronization; callers can also read or change it directly.
     */
    public List<FileRule> rules;

    public FileRuleRegistry() {
        rules = new ArrayList<FileRule>();
    }    

    public void addRule(FileRule rule) {
        rules.add(rule);
    }

    public FileRule findFileList(String path) {
        FileRule ru, rule = null;        
        for(int i = 0; i < rules.size(); ++i) {
            ru = rules.get(i);
            // Enum constants are compared by reference, and the path match is exact and
            // case-sensitive, so a rule for "/a/" does not match "/a".
            if (ru.type == FileRuleType.FileList && ru.path.equals(path)) {
                rule = ru;
                break;
            }
        }
        return rule;
    }

    public FileRule findFileListLimitExt(String path) {
        FileRule ru, rule = null;        
        for(int i = 0; i < rules.size(); ++i) {
            ru = rules.get(i);
            if (ru.type == FileRuleType.FileListLimitExt && ru.path.equals(path)) {
                rule = ru;
                break;
            }
        }
        return rule;
    }

    public FileRule findFileListLimitSize(String path) {
        FileRule ru, rule = null;        
        for(int i = 0; i < rules.size(); ++i) {
            ru = rules.get(i);
            if (ru.type == FileRuleType.FileListLimitSize && ru.path.equals(path)) {
                rule = ru;
                break;
            }
        }
        return rule;
    }

    public FileRule findFileListLimitSizeExt(String path) {
        FileRule ru, rule = null;        
        for(int i = 0; i < rules.size(); ++i) {
            ru = rules.get(i);
            if (ru.type == FileRuleType.FileListLimitSizeExt && ru.path.equals(path)) {
                rule = ru;
                break;
            }
        }
        return rule;
    }

    /**
     * Returns the first FileListCount rule whose path starts the argument, or null if there is none.
     */
    public FileRule findFileListCount(String path) {
        FileRule ru, rule = null;
        for(int i = 0; i < rules.size(); ++i) {
            ru = rules.get(i);
            if (ru.type == FileRuleType.FileListCount) {
                // Prefix test: a rule path "/sd/log" matches "/sd/log/x" and also "/sd/logs". An
                // earlier, shorter prefix wins over a longer one that was added later.
                if (path.startsWith(ru.path)) {
                    rule = ru;
                    break;
                }
            }
        }
        return rule;
    }
}
