/*
 * Wraps the item list so that it can be written to and read from an object stream as one entry.
 */
package app.bookrecord;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public final class FileListStore implements Serializable {
    public static final long serialVersionUID = 844173511713438131L;
    public ArrayList<FileItem> items;

    public void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // items is left unchanged when the stored object is not an ArrayList.
        Object value = ois.readObject();
        if (value instanceof ArrayList) {
            items = (ArrayList<FileItem>)value;
        }
    }

    public void writeObject(ObjectOutputStream oos) throws IOException {
        oos.writeObject(items);
    }
}
