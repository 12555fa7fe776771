package chm;

import com.torbedor.iReader.JNI.parser.ChapterItem;

/**
 * An entry of a CHM book's contents tree: the page it opens (a path inside the file), its depth in
 * mLevel, and whether its children are shown.
 */
public class ChapterNode extends ChapterItem {

    private final String mPath;
    private boolean mHasChildren;
    private boolean mExpanded;

    public ChapterNode(String name, String path, int level) {
        super(name, 0);
        mPath = path;
        mLevel = level;
    }

    public String getPath() {
        return mPath;
    }

    /** The page's path as the reader shows it, the form ChmBook.toDisplayText gives. */
    public String getUrl() {
        return mPath;
    }

    public boolean hasChildren() {
        return mHasChildren;
    }

    void setHasChildren(boolean hasChildren) {
        mHasChildren = hasChildren;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }
}
