package request;

import java.util.Collections;
import java.util.Map;

/**
 * A cache of request answers, by key.
 */
public interface Cache {

    /** One cached answer: its body, ETag, server date. */
    class Entry {
        public byte[] data;
        public String etag;
        public long serverDate;
        public long ttl;
        public long softTtl;
        public Map<String, String> responseHeaders = Collections.emptyMap();
    }
}
