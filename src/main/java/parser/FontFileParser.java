package parser;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads a TrueType/OpenType font file's name table for the font's name: the full name (id 4),
 * else the family name (id 1). Windows (UTF-16) records are preferred over Macintosh ones.
 */
public class FontFileParser {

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
            for (int i = 0; i < count; i++) {
                file.seek(nameOffset + 6 + i * 12L);
                int platformId = file.readUnsignedShort();
                file.readUnsignedShort();
                file.readUnsignedShort();
                int nameId = file.readUnsignedShort();
                int length = file.readUnsignedShort();
                int offset = file.readUnsignedShort();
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
}
