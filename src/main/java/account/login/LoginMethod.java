/*
 * Lists the ways an account can log in or change credentials, and maps integer codes to them.
 */
package account.login;

/**
 * 登录方式
 */
public enum LoginMethod {
    Unkonw,
    Phone,
    TorbedorId,
    Forget,
    AuthCode,
    ThirdPlatformWeixin,
    ThirdPlatformQQ,
    ThirdPlatformWeibo,
    ChangePwd,
    BundPhone,
    PhoneBind,
    Email;

    // Maps a numeric code to the enum value
    public static LoginMethod fromCode(int code) {
        // Codes 0 to 11 follow declaration order, so each code equals its constant's ordinal; any
        // other value, negatives included, falls back to Unkonw, so the method never returns null
        // or throws.
        switch (code) {
            case 0:
                return LoginMethod.Unkonw;
            case 1:
                return LoginMethod.Phone;
            case 2:
                return LoginMethod.TorbedorId;
            case 3:
                return LoginMethod.Forget;
            case 4:
                return LoginMethod.AuthCode;
            case 5:
                return LoginMethod.ThirdPlatformWeixin;
            case 6:
                return LoginMethod.ThirdPlatformQQ;
            case 7:
                return LoginMethod.ThirdPlatformWeibo;
            case 8:
                return LoginMethod.ChangePwd;
            case 9:
                return LoginMethod.BundPhone;
            case 10:
                return LoginMethod.PhoneBind;
            case 11:
                return LoginMethod.Email;
            default:
                return LoginMethod.Unkonw;
        }
    }
}
