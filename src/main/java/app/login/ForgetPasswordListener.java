package app.login;

public interface ForgetPasswordListener {
    void onForgetPassword();
}
