/*
 * One class with a single static method whose body is empty.
 */
package app.popup;

public class HookStub {
    public static void doNothing() {
    }
}
