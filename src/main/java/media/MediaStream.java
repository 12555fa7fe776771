package media;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A book's embedded media (audio, video, images) served to a player over a local HTTP answer:
 * writeStream writes the whole answer for url, or the byte range startPosition..endPosition when
 * startPosition is not negative.
 */
public interface MediaStream {
    boolean isOpen();

    boolean writeStream(OutputStream out, String url, int startPosition, int endPosition) throws IOException;

    /** Whether ranged requests are answered. */
    boolean acceptRange();
}
