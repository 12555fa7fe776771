package com.torbedor.iReader.Platform.Share;

/**
 * Told the note the user wrote in the note editor, with the remark it started from.
 */
public interface IShareEdit {
    void onEdit(String note, String remark);
}
