/*
 * Plain mutable holder that pairs an int code with a message.
 */
package app.http;

public class ErrorInfo {

    public int code;
    public String message;
}
