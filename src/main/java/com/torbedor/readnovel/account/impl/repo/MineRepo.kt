/*
 * Builds the item list for the mine page by requesting a frequency list from the bookstore host
 * and parsing it into a FrequencyResult through ApiResult. Each entry's style is turned into a VIP
 * or wallet entry, placed between a fixed account item at the top and a fixed menu item at the
 * bottom. Any HttpException from the request is swallowed, so the page still gets at least the
 * account and menu items.
 */
package com.torbedor.readnovel.account.impl.repo

import android.os.Bundle
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.base.api.Loadable
import app.mine.ui.MineAccountAdapter
import app.mine.ui.MineMenuAdapter
import app.mine.ui.VipAdapter
import app.mine.ui.WalletAdapter
import model.FrequencyResult
import app.net.api.ApiResult
import app.net.api.bindResponse
import app.repository.BaseDataRepository

class MineRepo : BaseDataRepository() {
    /**
     * 我的页面列表：账户项、按接口配置显示的 VIP 与钱包入口、菜单项
     */
    override suspend fun fetchData(from: Loadable.From, bundle: Bundle?): List<Any> {
        val url = http().getHostPath() + "/bookstore/open/frequency/list"
        // 请求失败时结果为 null
        val result = try {
            val response = httpFetcher().fetch {
                setUrl(url)
                FrequencyParams(this)
            }
            // Status codes of 400 and above are rethrown as HttpResponseException, so the catch
            // below treats them like transport failures.
            if (response.code >= 400) {
                throw HttpResponseException(response.code, "http code == " + response.code)
                    .bindResponse(response)
            }
            val json = response.body.string
                ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
            ApiResult(json, FrequencyResult::class.java)
        } catch (e: HttpException) {
            // Only HttpException and its subtypes become null here; any other exception propagates
            // out of loadData.
            null
        }
        val body = result?.getOrNull()
        val list = arrayListOf<Any>()

        list.add(MineAccountAdapter.MineItem())

        // Unknown styles are skipped and repeated styles add repeated items, so the styles vip,
        // wallet, vip yield account, VIP, wallet, VIP, menu.
        body?.dataList?.forEach {
            when (it.style) {
                "ad_my_vip" -> {
                    list.add(VipAdapter.VipItem())
                }

                "ad_my_wallet" -> {
                    list.add(WalletAdapter.WalletItem())

                }

            }
        }

        list.add(MineMenuAdapter.MenuItem())

        return list
    }
}
