/*
 * Turns a category tap into router navigation to the category list screen, passing the category
 * id. Navigation is launched from the topmost activity in the shared activity stack.
 */
package app.bookstore.category

import common.ActivityStack
import android.app.Activity
import android.app.Application
import com.torbedor.base.BaseViewModel
import com.torbedor.readnovel.book.store.impl.fragment.category.list.BookCategoryListDataRepo
import com.torbedor.readnovel.book.store.impl.model.CategoryInfo
import com.torbedor.router.api.Router

class CategoryViewModel(application: Application) : BaseViewModel(application) {

    val dataRepo = BookCategoryListDataRepo()

    /**
     * Null when the stack has no top activity or that activity is finishing, so navigation never
     * starts from a closing screen.
     */
    private val validTopActivity: Activity?
        get() {
            val activity = ActivityStack.getInstance().topActivity
            return if (activity == null || activity.isFinishing) null else activity
        }

    fun onCategoryClick(categoryInfo: CategoryInfo) {
        // Without a usable activity the tap is silently dropped.
        val topActivity = validTopActivity ?: return
        Router.getInstance()
            .build("/main/book_store/category_list")
            .withString("param_id", categoryInfo.id)
            .navigation(topActivity)
    }
}
