package com.torbedor.iReader.nativeBookStore.model;

import java.io.Serializable;

/**
 * A recommended book as the server sends it; the field names follow its JSON keys.
 */
public class CommendBook implements Serializable {
    public int book_id;
    public String type;
    public String book_name;
    public String file_name;
    public String download_url;
}
