/*
 * Defines the LOGIN and LOGOUT events for account status listeners.
 */
package com.torbedor.app.account.api

interface IAccountStatusListener {
    enum class StatusChangeEvent {
        LOGIN, LOGOUT;
    }
}
