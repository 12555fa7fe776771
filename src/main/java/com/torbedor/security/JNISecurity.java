/*
 * Obtains bytes from a native routine in the zywd library by handing it an edition key, a
 * SHA256WithRSA Signature, an RSA KeyFactory and caller-supplied bytes. The public hash(EDITION,
 * byte[]) builds the Signature, hashWithKeyFactory adds the KeyFactory, and hashWithEdition picks
 * the key bytes and makes the native call. Nothing is cached: every call creates fresh Signature
 * and KeyFactory instances. Every failure along that chain is printed and turned into a null
 * result instead of being thrown.
 */
package com.torbedor.security;

import android.os.Build;

import java.security.KeyFactory;
import java.security.Signature;
import java.util.Map;

import keys.ChannelKeys;
import keys.EditionKeys;
import keys.OverseaKeys;

public class JNISecurity {

    /**
     * The native side receives only ordinal(), so the position of each constant is part of the
     * contract: inserting, removing or reordering constants changes the number passed for every
     * constant after it. Each release constant has a sandbox twin, and hashWithEdition maps each
     * of the two to its own key.
     */
    public enum EDITION {

        YIMI_SANDBOX,
        YIMI,
        SUKAN_SANBOX,
        SUKAN,
        EVA_SANDBOX,
        EVA,
        YIKAN_SANDBOX,
        YIKAN,
        FENGYI_SANDBOX,
        FENGYI,
        HAIWAI_SANDBOX,
        HAIWAI,
        OPPO_SANDBOX,
        OPPO,
        DAISUDIANDIAN_SANDBOX,
        DAISUDIANDIAN,
        DEJIAN_SANDBOX,
        DEJIAN,
        VIVO_SANDBOX,
        VIVO,
        SHICHANG_SANDBOX,
        SHICHANG,
        SCAN_SANDBOX,
        SCAN_RELEASE,
        OVERSEA_SUBSCRIBE_SANDBOX,
        OVERSEA_SUBSCRIBE_RELEASE,
        MY_SANDBOX,
        MY_RELEASE,
        OVERSEA_FATEDNOVEL_SANDBOX,
        OVERSEA_FATEDNOVEL_RELEASE,
        OVERSEA_NOVELPACK_SANDBOX,
        OVERSEA_NOVELPACK_RELEASE,
        OVERSEA_TASTENOVEL_SANDBOX,
        OVERSEA_TASTENOVEL_RELEASE,
        OVERSEA_MOONSTORIES_SANDBOX,
        OVERSEA_MOONSTORIES_RELEASE
    }

    static {
        // Runs once when the class is initialised, before any native call can happen; if the
        // library cannot be loaded the class fails to initialise and none of its methods is
        // usable.
        System.loadLibrary("zywd");
    }

    /**
     * Implemented in the loaded library; the edition arrives as its int ordinal, next to the key
     * bytes and the crypto objects prepared by the callers.
     */
    private static native byte[] hash(int edition, byte[] key, Signature sign, KeyFactory keyFactory, byte[] rand);

    /**
     * Resolves the key bytes for the edition from the three key holders and forwards them to the
     * native call. Returns null when the chosen key field is null, when edition itself is null
     * (the switch throws and the catch swallows it), or when the native call throws an Exception.
     */
    private static byte[] hashWithEdition(EDITION edition, Signature sign, KeyFactory keyFactory, byte[] rand) {
        byte[] keyBytes = null;
        try {
            switch (edition) {
                case YIMI:
                    keyBytes = EditionKeys.yimiKey;
                    break;
                case YIMI_SANDBOX:
                    keyBytes = EditionKeys.yimiSandboxKey;
                    break;
                case SUKAN:
                    keyBytes = EditionKeys.sukanKey;
                    break;
                case SUKAN_SANBOX:
                    keyBytes = EditionKeys.sukanSandboxKey;
                    break;
                case EVA:
                    keyBytes = EditionKeys.evaKey;
                    break;
                case EVA_SANDBOX:
                    keyBytes = EditionKeys.evaSandboxKey;
                    break;
                case YIKAN:
                    keyBytes = EditionKeys.yikanKey;
                    break;
                case YIKAN_SANDBOX:
                    keyBytes = EditionKeys.yikanSandboxKey;
                    break;
                case FENGYI:
                    keyBytes = EditionKeys.fengyiKey;
                    break;
                case FENGYI_SANDBOX:
                    keyBytes = EditionKeys.fengyiSandboxKey;
                    break;
                case HAIWAI:
                    keyBytes = ChannelKeys.haiwaiKey;
                    break;
                case HAIWAI_SANDBOX:
                    keyBytes = ChannelKeys.haiwaiSandboxKey;
                    break;
                case OPPO:
                    keyBytes = ChannelKeys.oppoKey;
                    break;
                case OPPO_SANDBOX:
                    keyBytes = ChannelKeys.oppoSandboxKey;
                    break;
                case DAISUDIANDIAN:
                    keyBytes = ChannelKeys.daisudiandianKey;
                    break;
                case DAISUDIANDIAN_SANDBOX:
                    keyBytes = ChannelKeys.daisudiandianSandboxKey;
                    break;
                case DEJIAN:
                    keyBytes = ChannelKeys.dejianKey;
                    break;
                case DEJIAN_SANDBOX:
                    keyBytes = ChannelKeys.dejianSandboxKey;
                    break;
                case VIVO:
                    keyBytes = ChannelKeys.vivoKey;
                    break;
                case VIVO_SANDBOX:
                    keyBytes = ChannelKeys.vivoSandboxKey;
                    break;
                case SHICHANG:
                    keyBytes = ChannelKeys.shichangKey;
                    break;
                case SHICHANG_SANDBOX:
                    keyBytes = ChannelKeys.shichangSandboxKey;
                    break;
                case SCAN_RELEASE:
                    keyBytes = OverseaKeys.scanReleaseKey;
                    break;
                case SCAN_SANDBOX:
                    keyBytes = OverseaKeys.scanSandboxKey;
                    break;
                case OVERSEA_SUBSCRIBE_RELEASE:
                    keyBytes = OverseaKeys.overseaSubscribeReleaseKey;
                    break;
                case OVERSEA_SUBSCRIBE_SANDBOX:
                    keyBytes = OverseaKeys.overseaSubscribeSandboxKey;
                    break;
                case MY_RELEASE:
                    keyBytes = OverseaKeys.myReleaseKey;
                    break;
                case MY_SANDBOX:
                    keyBytes = OverseaKeys.mySandboxKey;
                    break;
                case OVERSEA_FATEDNOVEL_RELEASE:
                    keyBytes = OverseaKeys.overseaFatedNovelReleaseKey;
                    break;
                case OVERSEA_FATEDNOVEL_SANDBOX:
                    keyBytes = OverseaKeys.overseaFatedNovelSandboxKey;
                    break;
                case OVERSEA_NOVELPACK_RELEASE:
                    keyBytes = OverseaKeys.overseaNovelPackReleaseKey;
                    break;
                case OVERSEA_NOVELPACK_SANDBOX:
                    keyBytes = OverseaKeys.overseaNovelPackSandboxKey;
                    break;
                case OVERSEA_MOONSTORIES_RELEASE:
                    keyBytes = OverseaKeys.overseaMoonStoriesReleaseKey;
                    break;
                case OVERSEA_MOONSTORIES_SANDBOX:
                    keyBytes = OverseaKeys.overseaMoonStoriesSandboxKey;
                    break;
                case OVERSEA_TASTENOVEL_RELEASE:
                    keyBytes = OverseaKeys.overseaTasteNovelReleaseKey;
                    break;
                case OVERSEA_TASTENOVEL_SANDBOX:
                    keyBytes = OverseaKeys.overseaTasteNovelSandboxKey;
                    break;
            }
            if (keyBytes == null) {
                return null;
            }
            // The ordinal ties the native result to the enum order; for example YIMI, the second
            // constant, is passed as 1.
            return hash(edition.ordinal(), keyBytes, sign, keyFactory, rand);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Chooses the KeyFactory provider by platform level and passes it on; a missing algorithm or
     * provider ends in a printed stack trace and a null result.
     */
    private static byte[] hashWithKeyFactory(EDITION edition, Signature sign, byte[] rand) {
        try {
            // On API 28 and above the default provider supplies RSA; below 28 the BC provider is
            // requested by name, and getInstance throws if no provider of that name is registered.
            KeyFactory keyFactory = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? KeyFactory.getInstance("RSA") : KeyFactory.getInstance("RSA", "BC");
            return hashWithEdition(edition, sign, keyFactory, rand);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static byte[] sr(boolean subscribe, byte[] timestamp, long skey, Map<String, String> map) {
        throw new UnsupportedOperationException();
    }

    /**
     * Entry point of the chain. A null return means some step failed: algorithm lookup, provider
     * lookup, a null key, or an exception from native code. Callers must check for it. The rand
     * bytes pass through untouched to the native routine.
     */
    public static byte[] hash(EDITION edition, byte[] rand) {
        try {
            Signature sign = Signature.getInstance("SHA256WithRSA");
            return hashWithKeyFactory(edition, sign, rand);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
