// Stands in for the native CHM reader (chmlib behind JNI). No decoder is bundled in this build:
// a file opens but never loads, so ChmBook.openParser reports the read failure.
package chm;

import com.torbedor.iReader.JNI.parser.ChapterItem;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class ChmFile {
    private static final String URL_PREFIX = "chm://";

    private String path;
    private String cacheDir;
    private boolean loaded;

    public void open(String path, String cacheDir) {
        this.path = path;
        this.cacheDir = cacheDir;
        loaded = false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean load(boolean force) {
        return loaded;
    }

    public String getCharset() {
        return "GBK";
    }

    public boolean hasHhc() {
        return false;
    }

    public boolean extractHhc(String hhcPath) {
        return false;
    }

    public void readChapters(ArrayList<ChapterItem> chapters) {
    }

    public String getHomePage() {
        return "";
    }

    public String getUrlPrefix() {
        return URL_PREFIX + path;
    }

    public int getUrlPrefixLength() {
        return getUrlPrefix().length();
    }

    public String getUrl(String entryPath) {
        return getUrlPrefix() + entryPath;
    }

    public ChmEntry findEntry(String entryPath) {
        return null;
    }

    public void writeEntry(OutputStream os, ChmEntry entry) throws IOException {
        throw new IOException("no CHM decoder");
    }

    public void close() {
        loaded = false;
    }
}
