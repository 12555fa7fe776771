// Stand-in for the signing key holder OverseaKeys (the keys are not part of the tree): every key is absent,
// so JNISecurity signs nothing.
package keys;

public final class OverseaKeys {
    public static byte[] myReleaseKey;
    public static byte[] mySandboxKey;
    public static byte[] overseaFatedNovelReleaseKey;
    public static byte[] overseaFatedNovelSandboxKey;
    public static byte[] overseaMoonStoriesReleaseKey;
    public static byte[] overseaMoonStoriesSandboxKey;
    public static byte[] overseaNovelPackReleaseKey;
    public static byte[] overseaNovelPackSandboxKey;
    public static byte[] overseaSubscribeReleaseKey;
    public static byte[] overseaSubscribeSandboxKey;
    public static byte[] overseaTasteNovelReleaseKey;
    public static byte[] overseaTasteNovelSandboxKey;
    public static byte[] scanReleaseKey;
    public static byte[] scanSandboxKey;

    private OverseaKeys() {
    }
}
