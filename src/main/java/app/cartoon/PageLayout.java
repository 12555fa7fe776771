package app.cartoon;

import java.util.ArrayList;
import java.util.List;

/**
 * The header of one comic chapter: the chapter's ids and name, where its pages are downloaded from,
 * its reading mode and its pages.
 */
public class PageLayout {

    /** Where a page's image bytes are: in their own file, or inside the chapter's header file. */
    public enum Mode {
        FILE,
        HEADER;

        public boolean useHeader() {
            return this == HEADER;
        }
    }

    /** One page of a chapter. index is the page's number in the chapter, from 1. */
    public static class PageEntry {
        public PageLayout chapter;
        public int index;
        public int pageIndex;
        public int headerIndex;
        public int width;
        public int height;
        public Mode mode = Mode.FILE;
        /** The page's image bytes, when the header carries them. */
        public byte[] content;

        public PageEntry() {
        }

        public PageEntry(PageLayout chapter) {
            this.chapter = chapter;
        }
    }

    public int chapterId;
    public String chapterName;
    /** Chapter information as the header carries it, handed on to the shelf's chapter record. */
    public String chapterInfo;
    public String downloadUrl;
    public int readMode;
    /** Pages the chapter has in all; 0 when the header does not say. */
    public int pageTotal;
    public final List<PageEntry> pages = new ArrayList<>();

    /** The page numbered index, or null. */
    public PageEntry getPage(int index) {
        for (PageEntry page : pages) {
            if (page.index == index)
                return page;
        }
        return null;
    }

    public int getPageCount() {
        return pages.size();
    }

    public int getPageTotal() {
        return pageTotal > 0 ? pageTotal : pages.size();
    }
}
