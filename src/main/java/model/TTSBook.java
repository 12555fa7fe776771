package model;

import com.torbedor.iReader.read.Book.BookItem;

/**
 * A book opened for reading aloud: its shelf item, file extension, whether it was opened for
 * online reading, and the position to start from.
 */
public class TTSBook {
    public BookItem bookItem;
    public String fileExt;
    public boolean openByOnlineRead;
    private String openBookPosition;

    public String getOpenBookPosition() {
        return openBookPosition;
    }

    public void setOpenBookPosition(String openBookPosition) {
        this.openBookPosition = openBookPosition;
    }
}
