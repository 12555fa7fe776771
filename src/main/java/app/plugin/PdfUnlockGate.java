/*
 * Allows PDF unlocking only when the caller's flag is true, the account user name starts with "i",
 * and the "is_unstall_pdf" preference is unset or false.
 */
package app.plugin;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;

public class PdfUnlockGate {

    public static boolean canUnlockPdf(boolean hasValidSet) {
        String str = Account.getInstance().getUserName();
        boolean unSatll = SPHelper.getInstance().getBoolean("is_unstall_pdf", false);
        return str.startsWith("i") && !unSatll && hasValidSet;
    }
}
