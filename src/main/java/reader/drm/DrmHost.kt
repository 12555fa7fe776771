package reader.drm

import com.torbedor.router.api.IProvider

/**
 * What the DRM engine asks of the app: who reads, on which device, where its files go, and where
 * each user's DRM key is kept.
 */
interface DrmHost : IProvider {
    val accountName: String
    val deviceId: String
    val workDir2: String

    fun loadDrmKey(userName: String?, key: ByteArray?): Boolean

    fun saveDrmKey(userName: String?, key: ByteArray?)
}
