/*
 * States of a login attempt published by LoginViewModel.loginState.
 */
package com.torbedor.readnovel.account.impl.activity

enum class LoginState {
    LOADING, SUCCESS, VIP_ACCOUNT_BIND_NOT_ALLOW, FAILURE
}
