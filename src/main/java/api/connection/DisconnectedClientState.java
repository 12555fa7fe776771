/*
 * Implements the disconnected phase of ClientStateManager. Calls are queued on the shared
 * apiClient, synchronous execution is refused, and connect hands off to the manager's
 * startConnecting. Connection callbacks are ignored in this state, and disconnect reports true
 * without doing anything.
 */
package api.connection;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.Collections;
import java.util.Iterator;

import apiclient.ApiDefinition;
import apiclient.ApiResult;

/**
 * Client state indicating that the client is disconnected.
 */
public final class DisconnectedClientState implements ClientState {

    public final ClientStateManager client;

    public DisconnectedClientState(ClientStateManager client) {
        this.client = client;
    }

    @Override
    public final void disconnectAll() {
        // Disconnects each registered client, then resets the shared scopes to an empty set.
        Iterator<ApiDefinition.Client> iterator = this.client.clients.values().iterator();

        while(iterator.hasNext()) {
            ApiDefinition.Client apiClient = iterator.next();
            apiClient.disconnect();
        }

        this.client.apiClient.scopes = Collections.emptySet();
    }

    @Override
    public final <A extends ApiDefinition.BaseClient, R extends ApiResult, T extends ApiImplementations.ApiMethod<R, A>> T enqueue(T call) {
        // The call is only added to the shared queuedCalls list and returned unchanged; it is not
        // run here.
        this.client.apiClient.queuedCalls.add(call);
        return call;
    }

    @Override
    public final <A extends ApiDefinition.BaseClient, T extends ApiImplementations.ApiMethod<? extends ApiResult, A>> T execute(T call) {
        // Direct execution is refused in this state, whatever the call.
        throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }

    @Override
    public final void connect() {
        this.client.startConnecting();
    }

    @Override
    public final boolean disconnect() {
        return true;
    }

    @Override
    public final void onConnected(Bundle connectionHint) {
    }

    @Override
    public final void onConnectionSuspended(int cause) {
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result, ApiDefinition<?> api, boolean managed) {
    }
}
