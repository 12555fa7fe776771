/*
 * Wraps three server calls in a Google Play billing flow: creating an order for a product, polling
 * its payment status and reporting completed purchases. Each call runs on the IO dispatcher and
 * builds its request with httpFetcher against the host from http(). An HTTP code of 400 or more
 * becomes an HttpResponseException, and a null body becomes an HttpParseException. The methods
 * handle those failures differently: createOrder turns them into a (-1, null) pair, getOrderStatus
 * returns null, and notify lets them reach its caller. No state is kept between calls.
 */
package com.torbedor.googlebilling.repo

import com.android.billingclient.api.Purchase
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import log.Logger
import app.net.api.ApiResult
import app.net.api.bindResponse
import app.billing2.OrderResult
import app.billing2.OrderStatus
import billing.Product
import java.net.URLEncoder

class OrderRepo {

	companion object {
		private const val TAG = "OrderRepo"
	}

	/**
	 * 请求创建Google支付订单
	 *
	 * @param product 内购商品
	 */
	suspend fun createOrder(product: Product): Pair<Int, OrderResult?> {
		return withContext(Dispatchers.IO) {
			Logger.i(TAG, "创建订单~")

			try {
				val httpResponse = httpFetcher().fetch {
					url = "${http().getHostPath()}/trade/open/order/submit"
					method = Method.POST
					params = product.genParams()
				}
				// Codes from 400 up are raised so the catch below maps them to the -1 result
				// instead of parsing an error body.
				if (httpResponse.code >= 400) {
					throw HttpResponseException(httpResponse.code, "http code == ${httpResponse.code}")
						.bindResponse(httpResponse)
				}
				val orderResp: String = httpResponse.body.string
					?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(httpResponse)

				val orderResult = ApiResult(orderResp, OrderResult::class.java)
				val code = orderResult.code

				val order = orderResult.getOrNull()
				Logger.i(TAG, "订单信息：$order")
				// Success needs both a server code of 0 and a parsed order; a code of 0 with no
				// order data falls through to (0, null).
				if (code == 0 && order != null) {
					return@withContext Pair(0, order)
				}
				// A non-zero server code is passed back unchanged, so the caller can tell it apart
				// from the -1 used for network and parse failures.
				return@withContext Pair(code, null)
			} catch (e: Exception) {
				Logger.i(TAG, "创建订单失败：$e")
			}

			return@withContext Pair(-1, null)
		}
	}

	/**
	 * 请求获取订单支付状态
	 *
	 * @param orderId 订单Id
	 */
	suspend fun getOrderStatus(orderId: String): OrderStatus? {
		return withContext(Dispatchers.IO) {
			Logger.i(TAG, "获取订单状态~")

			try {
				val httpResponse = httpFetcher().fetch {
					url = "${http().getHostPath()}/trade/open/order/status"
					params = mutableMapOf("order_id" to orderId)
				}
				if (httpResponse.code >= 400) {
					throw HttpResponseException(httpResponse.code, "http code == ${httpResponse.code}")
						.bindResponse(httpResponse)
				}
				val orderStatusResp: String = httpResponse.body.string
					?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(httpResponse)

				// Any exception from this point, including one from getOrThrow, ends in the catch
				// and yields null, so the caller cannot tell a network error from a rejected
				// status.
				val orderStatus = ApiResult(orderStatusResp, OrderStatus::class.java).getOrThrow()
				Logger.i(TAG, "订单状态：$orderStatus")
				return@withContext orderStatus
			} catch (error: Exception) {
				error.printStackTrace()
				return@withContext null
			}
		}
	}

	/**
	 * 通知服务器Google支付已成功
	 */
	suspend fun notify(purchaseList: List<Purchase>): String {
		return withContext(Dispatchers.IO) {
			Logger.i(TAG, "支付成功之后，通知服务端~")

			val jsonParams = JsonArray()
			for (purchase in purchaseList) {
				val params = JsonObject()
				params.addProperty("receipt", purchase.purchaseToken) // receipt
				val accountIdentifiers = purchase.accountIdentifiers
				// When a purchase has no account identifiers, its entry carries only the receipt,
				// without order_id, profile_id or fee_id.
				accountIdentifiers?.also {
					// order_id
					val orderId = if (it.obfuscatedAccountId != it.obfuscatedProfileId) {
						it.obfuscatedProfileId
					} else {
						it.obfuscatedAccountId
					}
					params.addProperty("order_id", orderId)
					// profile_id
					params.addProperty("profile_id", it.obfuscatedProfileId)
					// fee_id
					params.addProperty("fee_id", purchase.products[0])
				}
				jsonParams.add(params)
			}

			val httpResponse = httpFetcher().fetch {
				url = "${http().getHostPath()}/trade/open/order/notify"
				method = Method.POST
				// The whole array goes out as one form field holding URL-encoded JSON text.
				params = mutableMapOf("pay_list" to URLEncoder.encode(jsonParams.toString(), "UTF-8"))
			}
			// This method has no catch, so HTTP and parse errors propagate to the caller of
			// notify.
			if (httpResponse.code >= 400) {
				throw HttpResponseException(httpResponse.code, "http code == ${httpResponse.code}")
					.bindResponse(httpResponse)
			}

			// The body text is returned raw and is not parsed.
			return@withContext httpResponse.body.string
				?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(httpResponse)
		}
	}

}
