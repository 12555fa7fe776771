package fee;

/**
 * Why a chapter's fee or DRM token request failed: the book and chapter, an error code and the
 * stack trace of the error.
 */
public class FeeFailInfo {
    public int bookId;
    public int chapId;
    public int code;
    public String stackTrace;
}
