/*
 * Callback pair with show and hide actions, carrying no state.
 */
package ui.adapter2;

public interface ActionCallback{
    public void show();
    public void hide();
}
