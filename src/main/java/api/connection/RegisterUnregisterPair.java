/*
 * Bundles a registration method with an unregistration method for the base client. Both are
 * required non-null by annotation and fixed once constructed.
 */
package api.connection;

import androidx.annotation.NonNull;

import apiclient.ApiDefinition;

public final class RegisterUnregisterPair {
    public final GuestAccountCreator<ApiDefinition.BaseClient, ?> registerMethod;
    public final UnregisterMethod<ApiDefinition.BaseClient, ?> unregisterMethod;

    public RegisterUnregisterPair(@NonNull GuestAccountCreator<ApiDefinition.BaseClient, ?> registerMethod, @NonNull UnregisterMethod<ApiDefinition.BaseClient, ?> unregisterMethod) {
        this.registerMethod = registerMethod;
        this.unregisterMethod = unregisterMethod;
    }
}
