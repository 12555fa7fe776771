/*
 * Adapts a ClientImpl to the ClientEventManager.ConnectionState interface by passing the connected
 * check through to the client.
 */
package api.connection;

import android.os.Bundle;

import common.ClientEventManager;

public final class ConnectionStateProvider implements ClientEventManager.ConnectionState {

    public final ClientImpl client;

    public ConnectionStateProvider(ClientImpl client) {
        this.client = client;
    }

    @Override
    public final boolean isConnected() {
        return this.client.isConnected();
    }

    @Override
    public final Bundle getConnectionHint() {
        // No connection hint is ever supplied; callers always get null.
        return null;
    }

}
