package app.store.channel

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData
import com.torbedor.readnovel.book.store.impl.model.SectionItem
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.StartProgram

/** The store's content_1_4_tag section: a recycled card shows only the books of its new section. */
@RunWith(RobolectricTestRunner::class)
class SectionBookAdapterTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StartProgram.startServer()
    }

    private fun section(books: Int) = SectionItem(
        ChannelRegionData.Section(id = "s$books", name = "Section", style = "content_1_4_tag",
            bookList = (1..books).map { ChannelBook(id = it, name = "Book $it", score = 0.0) }), 0)

    @Test
    fun aRecycledCardHidesTheSlotsItsNewSectionLeavesEmpty() {
        val activity = StartProgram.launch(4000)
        val adapter = SectionBookAdapter({ _, _ -> }, { _, _ -> }, { _, _ -> })
        val holder = adapter.onCreateViewHolder(LayoutInflater.from(activity), FrameLayout(activity))
        adapter.onBindViewHolder(holder, section(5))
        adapter.onBindViewHolder(holder, section(3))
        val slots = with(holder.viewBinding) { listOf(firstBookView, secondBookView, thirdBookView, fourthBookView) }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE), slots.map { it.visibility })
    }
}
