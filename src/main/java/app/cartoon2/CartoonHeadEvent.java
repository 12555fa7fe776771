/*
 * Carries a header-download result posted as an app message: the numeric book id, the download
 * params, and the parsed header, which CartoonHeadManager leaves null for failure and cancel
 * events.
 */
package app.cartoon2;

import java.io.Serializable;

import app.cartoon.PageLayout;
import app.cartoon.PageLoader;

public class CartoonHeadEvent implements Serializable
{
    public static final long serialVersionUID = 5627825459028917809L;

    public PageLoader.DownloadParams listener;
    public int              bookId;
    public PageLayout       header;

    public CartoonHeadEvent(int bookId, PageLoader.DownloadParams listener, PageLayout header)
    {
        this.bookId  = bookId;
        this.header = header;
        this.listener = listener;
    }
}
