// Stands in for the entry record of the native CHM reader (chmlib's unit info): an entry's path and size.
package chm;

public class ChmEntry {
    public String path;
    public long length;
}
