package parser;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads a TrueType/OpenType font file's name table for the font's name: the full name (id 4),
 * else the family name (id 1). Windows (UTF-16) records are preferred over Macintosh ones. The
 * version (id 5) and whether the file has any Windows name records are kept for the last file
 * parsed.
 */
public class FontFileParser {

    private long fontVersion;
    private boolean legacyFont;

    public String parseFontName(String fontPath) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(fontPath, "r")) {
            file.seek(4);
            int numTables = file.readUnsignedShort();
            file.seek(12);
            long nameOffset = -1;
            for (int i = 0; i < numTables; i++) {
                byte[] tag = new byte[4];
                file.readFully(tag);
                file.readInt();
                long offset = file.readInt() & 0xFFFFFFFFL;
                file.readInt();
                if ("name".equals(new String(tag, "US-ASCII"))) {
                    nameOffset = offset;
                    break;
                }
            }
            if (nameOffset < 0)
                throw new IOException("no name table in " + fontPath);
            file.seek(nameOffset + 2);
            int count = file.readUnsignedShort();
            int stringOffset = file.readUnsignedShort();
            String best = null;
            int bestRank = Integer.MAX_VALUE;
            fontVersion = 0;
            legacyFont = true;
            for (int i = 0; i < count; i++) {
                file.seek(nameOffset + 6 + i * 12L);
                int platformId = file.readUnsignedShort();
                file.readUnsignedShort();
                file.readUnsignedShort();
                int nameId = file.readUnsignedShort();
                int length = file.readUnsignedShort();
                int offset = file.readUnsignedShort();
                if (platformId == 3)
                    legacyFont = false;
                if (nameId == 5 && platformId != 1 && fontVersion == 0) {
                    byte[] bytes = new byte[length];
                    file.seek(nameOffset + stringOffset + offset);
                    file.readFully(bytes);
                    fontVersion = lastNumber(new String(bytes, "UTF-16BE"));
                    continue;
                }
                if (nameId != 4 && nameId != 1)
                    continue;
                if (platformId != 3 && platformId != 0 && platformId != 1)
                    continue;
                int rank = (nameId == 4 ? 0 : 2) + (platformId == 1 ? 1 : 0);
                if (rank >= bestRank)
                    continue;
                byte[] bytes = new byte[length];
                file.seek(nameOffset + stringOffset + offset);
                file.readFully(bytes);
                String name = new String(bytes, platformId == 1 ? "ISO-8859-1" : "UTF-16BE").trim();
                if (name.length() > 0) {
                    best = name;
                    bestRank = rank;
                }
            }
            return best;
        }
    }

    /** The last number in the version string of the file parsed last, e.g. 6762 for "Version 1.0 6762"; 0 without one. */
    public long getFontVersion() {
        return fontVersion;
    }

    /** Whether the file parsed last names itself in Macintosh records only, as older font files do. */
    public boolean isLegacyFont() {
        return legacyFont;
    }

    private static long lastNumber(String text) {
        int end = text.length();
        while (end > 0 && !Character.isDigit(text.charAt(end - 1)))
            end--;
        int start = end;
        while (start > 0 && Character.isDigit(text.charAt(start - 1)) && end - start < 18)
            start--;
        return start == end ? 0 : Long.parseLong(text.substring(start, end));
    }
}
