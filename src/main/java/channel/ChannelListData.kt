/*
 * One page of a channel's book list: the books and the paging that says whether more follow.
 */
package channel

import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.Paging

interface ChannelListData {
    val dataList: List<ChannelBook>?
    val page: Paging?
}
