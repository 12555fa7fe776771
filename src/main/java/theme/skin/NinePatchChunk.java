/*
 * Reads the serialized nine-patch chunk stored in a nine-patch bitmap, in native byte order, into
 * stretch divisions, region colours and content padding. parse returns null when the first byte is
 * zero and throws on an odd or zero division count; ThemeDrawableLoader passes the padding to
 * NinePatchDrawable.
 */
package theme.skin;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NinePatchChunk {
    public static final int FLAG_PATCH = 1;
    public static final int FLAG_NONE = 0;
    public int[] xDivs;
    public int[] yDivs;
    public int[] colors;
    public Rect padding;

    public NinePatchChunk() {
        super();
        padding = new Rect();
    }

    public static void readInts(int[] arr, ByteBuffer buff) {
        for (int i = 0; i < arr.length; i++) {
            arr[i] = buff.getInt();
        }
    }

    public static void checkDivCount(int length) {
        // Divisions come in start/end pairs, so the count must be even and non-zero: 2 passes,
        // while 0 or 3 throw.
        if (length == 0 || (length & 0x01) != 0) {
            throw new RuntimeException("invalid nine-patch: " + length);
        }
    }

    public static NinePatchChunk parse(byte[] data) {
        // Native order is used because the chunk is read from a bitmap in this same process.
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
        byte wasSerialized = buffer.get();
        if (wasSerialized == 0)
            return null;

        NinePatchChunk chunk = new NinePatchChunk();
        chunk.xDivs = new int[buffer.get()];
        chunk.yDivs = new int[buffer.get()];
        chunk.colors = new int[buffer.get()];

        checkDivCount(chunk.xDivs.length);
        checkDivCount(chunk.yDivs.length);

        // skip 8 bytes
        buffer.getInt();
        buffer.getInt();

        // padding
        chunk.padding.left = buffer.getInt();
        chunk.padding.right = buffer.getInt();
        chunk.padding.top = buffer.getInt();
        chunk.padding.bottom = buffer.getInt();

        // skip 4 bytes
        buffer.getInt();

        readInts(chunk.xDivs, buffer);
        readInts(chunk.yDivs, buffer);
        readInts(chunk.colors, buffer);

        return chunk;
    }

}
