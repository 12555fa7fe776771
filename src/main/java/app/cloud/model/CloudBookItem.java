package app.cloud.model;

/**
 * A book of the user's cloud shelf, or a label row of its list (itemType 1, viewType 1): its id,
 * name, author and pinyin for sorting, the local path, purchase and update times and download state.
 * Two items are equal when their book ids are.
 */
public class CloudBookItem {
    public int bookId;
    public String name;
    public String author;
    public String path;
    public String pinyin;
    public String pinyinAll;
    public String ext5;
    public int lcid;
    public int type;
    public int status;
    public int language;
    public int latestCid;
    public int cloudType;
    public String url;
    public String pluginKey;
    public long createTime;
    public long updateTime;
    public long buyTime;
    public long time;
    public int downloadStatus;
    public int downloadState;
    public int localFlag;
    public int itemType;
    public int viewType;
    public String letter;
    public String groupTag;
    public String labelName;
    public String labelText;
    public String sectionLabel;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return name;
    }

    public String getBookName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFilePath() {
        return path;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPinyinAll() {
        return pinyinAll;
    }

    public void setPinyinAll(String pinyinAll) {
        this.pinyinAll = pinyinAll;
    }

    /** The name's pinyin, which the list sorts and groups by. */
    public String getSortName() {
        return pinyin;
    }

    public String getExt5() {
        return ext5;
    }

    public void setExt5(int ext5) {
        this.ext5 = String.valueOf(ext5);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CloudBookItem && ((CloudBookItem) o).bookId == bookId;
    }

    @Override
    public int hashCode() {
        return bookId;
    }
}
