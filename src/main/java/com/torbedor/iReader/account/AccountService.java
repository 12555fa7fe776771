package com.torbedor.iReader.account;

import java.util.HashMap;
import java.util.Map;

/**
 * The result of an open-platform authorization, handed from the authorization screen to the
 * waiting request: the lock it waits on, whether it succeeded and the token per app id.
 */
public class AccountService {
    public static final Object authLock = new Object();
    public static boolean authSuccess;
    public static final Map<String, AuthToken> authTokens = new HashMap<>();
}
