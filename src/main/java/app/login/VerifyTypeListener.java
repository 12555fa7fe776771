/*
 * Callback reporting whether phone or SMS verification was chosen.
 */
package app.login;

public interface VerifyTypeListener {
    enum VerifyType {
        phone, sms
    }

    void onVerifyTypeSelected(VerifyType type);
}
