package login;

public interface ChangePwdListener {
    void onSubmit(String oldPwd, String newPwd);
}
