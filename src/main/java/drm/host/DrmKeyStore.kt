/*
 * Stores each user's DRM key as a Base64 string in ReaderEngineConfig and gives the DRM host the
 * account name, device id and work directory. saveDrmKey and loadDrmKey both use the name
 * "DRM_CORE_PREFIX_" plus the user name, so a key is read back under the same user it was saved
 * for.
 */
package drm.host

import reader.drm.DrmHost
import core.FileStorage
import device.DeviceInfo2.device
import com.torbedor.readnovel.common.account.account
import android.util.Base64
import com.torbedor.component.reader.util.ReaderEngineConfig

/**
 * DRM 密钥持久化 + 设备身份。
 */
class DrmKeyStore : DrmHost {

    override val accountName: String
        get() = account().name

    override val deviceId: String
        get() = device().getDeviceId(false)


    override val workDir2: String
        get() = FileStorage.getWorkDir()

    /**
     * Copies the stored key into the caller's buffer and returns false for an empty user, a null
     * buffer, no stored value or a length mismatch; for example, 16 decoded bytes and a 32-byte
     * buffer give false.
     */
    override fun loadDrmKey(userName: String?, key: ByteArray?): Boolean {
        if (userName.isNullOrEmpty() || key == null) return false
        val encoded = ReaderEngineConfig.getString("DRM_CORE_PREFIX_$userName", null) ?: return false
        val decoded = Base64.decode(encoded, Base64.DEFAULT)
        return if (decoded.size != key.size) false
        else {
            System.arraycopy(decoded, 0, key, 0, key.size)
            true
        }
    }

    /**
     * An empty user name stores nothing.
     */
    override fun saveDrmKey(userName: String?, key: ByteArray?) {
        if (userName.isNullOrEmpty()) return
        val encoded = Base64.encode(key, Base64.DEFAULT)
        ReaderEngineConfig.setString("DRM_CORE_PREFIX_$userName", String(encoded))
    }
}
