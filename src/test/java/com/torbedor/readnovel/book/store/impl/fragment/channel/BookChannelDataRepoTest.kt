package com.torbedor.readnovel.book.store.impl.fragment.channel

import com.torbedor.base.api.LoadResult
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.book.store.impl.model.ChannelData
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import routing.MiscRouteMapper
import routing.NetRouteMapper
import start.StartProgram

/** The store job: a channel page of the store tab loads its sections from the app's server. */
@RunWith(RobolectricTestRunner::class)
class BookChannelDataRepoTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StartProgram.startServer()
    }

    private fun load(channelKey: String): LoadResult? {
        NetRouteMapper().map()
        MiscRouteMapper().map()
        val repo = BookChannelDataRepo().apply { this.channelKey = channelKey }
        runBlocking { repo.load(Loadable.From.PAGE_CREATE, null) }
        StartProgram.idle(0)
        return repo.dataResultLiveData.value
    }

    @Test
    fun aChannelLoadsItsSectionsFromTheServer() {
        val result = load("nav_book_stub")
        val data = (result as LoadResult.Success).data as ChannelData
        assertTrue(data.dataList.toString(), data.dataList.any { it.toString().contains("Hot Picks") })
    }

    @Test
    fun anUnknownChannelEndsInAFailureNotInData() {
        val result = load("no_such_channel")
        assertTrue(result.toString(), result is LoadResult.Failure)
    }

    @Test
    fun aRegionWithoutAStyleLeavesTheRestOfThePage() {
        NetRouteMapper().map()
        val json = """{"code":0,"body":{"data":[{"id":"sec_new"},{"id":"sec_hot","name":"Hot Picks","style":"billboard_1_4_abord"}]}}"""
        val regions = BookChannelDataRepo.parseChannelData(json).dataList
        assertTrue(regions[0] is ChannelRegionData.UnknowTypeData)
        assertEquals("sec_hot", (regions[1] as ChannelRegionData.Section).id)
    }
}
