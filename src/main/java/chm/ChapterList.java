package chm;

import com.torbedor.iReader.JNI.parser.ChapterItem;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The contents of a CHM book in reading order. loadHhc reads the extracted .hhc sitemap: each
 * &lt;object type="text/sitemap"&gt; is an entry (params Name and Local), &lt;ul&gt; nesting gives the
 * level.
 */
public class ChapterList {

    private static final Pattern TOKEN = Pattern.compile(
            "(?is)<\\s*(/?)\\s*ul\\b[^>]*>|<\\s*object\\b[^>]*>(.*?)<\\s*/\\s*object\\s*>");
    private static final Pattern PARAM = Pattern.compile(
            "(?is)<\\s*param\\s+name\\s*=\\s*\"([^\"]*)\"\\s+value\\s*=\\s*\"([^\"]*)\"");

    private final ArrayList<ChapterItem> chapters = new ArrayList<>();

    public ArrayList<ChapterItem> getChapters() {
        return chapters;
    }

    public void loadHhc(String hhcPath, String charset) throws IOException {
        Charset cs;
        try {
            cs = charset == null ? Charset.defaultCharset() : Charset.forName(charset);
        } catch (Exception e) {
            cs = Charset.defaultCharset();
        }
        String text = new String(Files.readAllBytes(new File(hhcPath).toPath()), cs);
        chapters.clear();
        int depth = 0;
        Matcher m = TOKEN.matcher(text);
        while (m.find()) {
            if (m.group(2) == null) {
                depth = m.group(1).isEmpty() ? depth + 1 : Math.max(0, depth - 1);
                continue;
            }
            String name = null;
            String local = null;
            Matcher p = PARAM.matcher(m.group(2));
            while (p.find()) {
                if ("Name".equalsIgnoreCase(p.group(1)) && name == null) {
                    name = p.group(2);
                } else if ("Local".equalsIgnoreCase(p.group(1)) && local == null) {
                    local = p.group(2);
                }
            }
            if (name == null) {
                continue;
            }
            int level = Math.max(0, depth - 1);
            if (!chapters.isEmpty()) {
                ChapterNode last = (ChapterNode) chapters.get(chapters.size() - 1);
                if (last.mLevel < level) {
                    last.setHasChildren(true);
                }
            }
            ChapterNode node = new ChapterNode(name, local, level);
            node.setIndex(chapters.size());
            chapters.add(node);
        }
    }

    public void release() {
        chapters.clear();
    }
}
