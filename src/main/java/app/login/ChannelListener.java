/*
 * Callback interface reporting which of four login channels the user picked.
 */
package app.login;

public interface ChannelListener {
    enum Channel {
        qq, sina, torbedor, weixin
    }

    void onChannelSelected(Channel channel);
}
