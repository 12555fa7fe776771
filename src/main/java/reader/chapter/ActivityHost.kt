/*
 * A page object that is not itself an activity or fragment but can give its activity.
 */
package reader.chapter

import android.app.Activity

interface ActivityHost {
    fun requireActivity(): Activity
}
