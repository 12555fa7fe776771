// Stand-in for the signing key holder ChannelKeys (the keys are not part of the tree): every key is absent,
// so JNISecurity signs nothing.
package keys;

public final class ChannelKeys {
    public static byte[] daisudiandianKey;
    public static byte[] daisudiandianSandboxKey;
    public static byte[] dejianKey;
    public static byte[] dejianSandboxKey;
    public static byte[] haiwaiKey;
    public static byte[] haiwaiSandboxKey;
    public static byte[] oppoKey;
    public static byte[] oppoSandboxKey;
    public static byte[] shichangKey;
    public static byte[] shichangSandboxKey;
    public static byte[] vivoKey;
    public static byte[] vivoSandboxKey;

    private ChannelKeys() {
    }
}
