package app.search;

/**
 * A search answer: result code (0 ok), message and the parsed body.
 */
public class ApiResponse<T> {
    public int code;
    public String msg;
    public T data;
}
