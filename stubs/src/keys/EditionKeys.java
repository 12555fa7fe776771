// Stand-in for the signing key holder EditionKeys (the keys are not part of the tree): every key is absent,
// so JNISecurity signs nothing.
package keys;

public final class EditionKeys {
    public static byte[] evaKey;
    public static byte[] evaSandboxKey;
    public static byte[] fengyiKey;
    public static byte[] fengyiSandboxKey;
    public static byte[] sukanKey;
    public static byte[] sukanSandboxKey;
    public static byte[] yikanKey;
    public static byte[] yikanSandboxKey;
    public static byte[] yimiKey;
    public static byte[] yimiSandboxKey;

    private EditionKeys() {
    }
}
