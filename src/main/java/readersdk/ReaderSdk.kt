/*
 * Entry of the reader SDK. initReader readies the reader before its first book: reader logging,
 * the app context its helpers read and its working folder under folderName. Platform id and host
 * are not kept: the reader's requests take both from the HTTP layer on each use.
 */
package readersdk

import android.app.Application
import appcontext.AppContextHolder
import com.torbedor.utils.LOG
import core.FileStorage

class ReaderSdk private constructor() {
    fun initReader(debug: Boolean, app: Application, folderName: String, platformId: String, hostPath: String) {
        LOG.init(debug)
        if (AppContextHolder.context == null) AppContextHolder.init(app)
        if (FileStorage.folderName != folderName) {
            FileStorage.folderName = folderName
            FileStorage.init()
        }
    }

    companion object {
        private val instance = ReaderSdk()

        @JvmStatic
        fun getInstance() = instance
    }
}
