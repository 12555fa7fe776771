/*
 * Plain mutable holder for two int bounds, start and end.
 */
package app.http;

public class ByteRange {

    public int start;
    public int end;
}
