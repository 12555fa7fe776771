package tts;

import com.torbedor.iReader.JNI.core;

import model.BookProperty;
import model.TTSBook;

/**
 * What text-to-speech needs from the reader: the properties of a book file or an open core, and a
 * book file opened for reading aloud.
 */
public interface IBookToTTSProvider {
    BookProperty createBookProperty(String filePath);

    TTSBook createTTSBook(String bookFilePath);

    BookProperty getBookProperty(core core);
}
