package com.torbedor.iReader.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.DB.SPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import account.login.AccountChangeListener;

/** The earlier screens' account store takes a login response, tells its listener, and keeps the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void loginResponseUpdatesAccountAndTellsListener() {
        final List<String> changes = new ArrayList<>();
        Account account = Account.getInstance();
        account.setAccountListener(new AccountChangeListener() {
            @Override
            public boolean onBeforeAccountChange(String oldAccount, String newAccount) {
                return true;
            }

            @Override
            public boolean onAfterAccountChange(String oldAccount, String newAccount) {
                changes.add(newAccount);
                return true;
            }
        });

        assertTrue(account.handleLoginResponse(
                "{\"code\":0,\"body\":{\"name\":\"reader1\",\"reg_type\":\"3\",\"nick\":\"Ann\",\"token\":\"tk1\",\"zyeid\":\"z9\"}}"));

        assertEquals("reader1", account.getUserName());
        assertEquals("3", account.getUserType());
        assertEquals("Ann", account.getNickName());
        assertEquals("tk1", account.getSessionId());
        assertTrue(account.hasDeviceKey());
        assertTrue(account.getAuthQuery().contains("usr=reader1"));
        assertEquals(1, changes.size());
        assertEquals("reader1", changes.get(0));

        // a second read of the stored preferences gives the same account
        account.refreshAccountData();
        assertEquals("reader1", account.getUserName());

        account.clearSession();
        assertNotEquals("tk1", account.getSessionId());
        assertEquals("reader1", account.getUserName());
    }

    @Test
    public void failedLoginResponseChangesNothing() {
        Account account = Account.getInstance();
        String before = account.getUserName();
        assertFalse(account.handleLoginResponse("{\"code\":5,\"msg\":\"bad\"}"));
        assertFalse(account.handleLoginResponse("not json"));
        assertEquals(before, account.getUserName());
    }

    @Test
    public void settingsKeepTheirValues() {
        SPHelper sp = SPHelper.getInstance();
        sp.setBoolean("p14_flag", true);
        sp.setInt("p14_count", 7);
        sp.setString("p14_name", "x");
        assertTrue(sp.getBoolean("p14_flag", false));
        assertEquals(7, sp.getInt("p14_count", 0));
        assertEquals("x", sp.getString("p14_name", ""));
        assertEquals(3L, sp.getLong("p14_missing", 3L));
    }
}
