package com.torbedor.component.reader.impl.note.idea;

import java.io.Serializable;

/**
 * Where a highlight or note sits in the book: its chapter and paragraph, the offset in that
 * paragraph, and whether the note is private or public (IdeaConstant.IDEA_*).
 */
public class ParagraphIdeaBean implements Serializable {
    public int bookId;
    public long notesId;
    public int noteType;
    public int chapterId;
    public String chapterName;
    public double paragraphId;
    public int paragraphOffset;
    public int versionId;
    public int floor;
}
