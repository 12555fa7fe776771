package filebrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.tools.FILE;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** The earlier file browser's rows and the file helpers its screens use, on a temporary folder. */
public class BookEntryTest {

    @Test
    public void rowsOfFilesFoldersAndLabels() throws Exception {
        File dir = Files.createTempDirectory("browser").toFile();
        File book = new File(dir, "Story.EPUB");
        assertTrue(FILE.writeFile("chapter one", book.getAbsolutePath()));
        new File(dir, "sub").mkdir();

        BookEntry fileRow = new BookEntry(book);
        assertEquals(10, fileRow.type);
        assertEquals("EPUB", fileRow.typeName);
        assertEquals(11, fileRow.sizeOrCount);
        assertTrue(fileRow.isSelectable());

        BookEntry folderRow = new BookEntry(dir);
        assertTrue(folderRow.isFolder());
        assertEquals(2, folderRow.sizeOrCount);
        assertFalse(folderRow.isSelectable());

        BookEntry label = new BookEntry("S");
        assertTrue(label.isLabel());
        assertFalse(label.isSelectable());
        assertEquals(11, BookEntry.getTypeByExt("xyz"));
        assertEquals(4, BookEntry.getTypeByExt("TXT"));
        FILE.deleteDirectory(dir);
        assertFalse(dir.exists());
    }

    @Test
    public void fileHelpersByPath() throws Exception {
        File dir = Files.createTempDirectory("files").toFile();
        String path = new File(dir, "a/b/note.txt").getAbsolutePath();
        assertEquals("note.txt", FILE.getName(path));
        assertEquals("note", FILE.getNameNoPostfix(path));
        assertFalse(FILE.isExist(path));
        assertTrue(FILE.copy(new ByteArrayInputStream("hello".getBytes(StandardCharsets.UTF_8)), path));
        assertEquals(5, FILE.getSize(path));
        assertEquals("hello", FILE.read(path));
        byte[] part = new byte[3];
        assertTrue(FILE.readData(path, 1, 3, part, 0));
        assertArrayEquals("ell".getBytes(StandardCharsets.UTF_8), part);
        assertFalse(FILE.readData(path, 4, 3, part, 0));
        FILE.deleteFilesInDirectory(dir.getAbsolutePath());
        assertTrue(FILE.isDirExist(dir.getAbsolutePath()));
        assertFalse(FILE.isExist(path));
        FILE.deleteDirectory(dir);
    }
}
