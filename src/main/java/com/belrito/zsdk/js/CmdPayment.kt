/*
 * Runs in-app purchases through Google Play Billing and reports each outcome to the app as a local
 * broadcast. initIAB builds and connects the billing client. pzaePaymentStartIAP looks up one
 * product and opens the purchase screen, and Play later answers through onPurchasesUpdated. Each
 * purchase that comes back OK is consumed unless it is pending, and its signature and JSON go to
 * ProcessIABReceiptTask; the server's payment data is turned back into JSON and handed to
 * pzaePaymentSuccess. The one shared instance keeps the billing client and the last activity
 * between these calls, so initIAB must run before a purchase starts.
 */
package com.belrito.zsdk.js

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.google.gson.Gson
import com.belrito.zsdk.R
import com.belrito.zsdk.api.ProcessIABReceiptTask
import com.belrito.zsdk.model.v2.PaymentModel
import com.belrito.zsdk.model.v2.response.PaymentResponse

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own purchase and consume listener, so results from the billing client it builds come
 * back to this object.
 */
class CmdPayment private constructor() : PurchasesUpdatedListener, ConsumeResponseListener {
    /**
     * Set by pzaePaymentStartIAP and read with !! by the receipt callbacks and failure broadcasts
     * in handleConsume, so a start call has to set it before a purchase result arrives.
     */
    private var activity: Activity? = null
    /**
     * Null until initIAB runs; pzaePaymentStartIAP and handlePurchase dereference it with !!.
     */
    var billingClient: BillingClient? = null

    companion object {
        private const val TAG = "CmdPayment"

        private var sharedInstance: CmdPayment? = null

        /**
         * Creates the instance on the first call and returns the same one after that, so every
         * caller shares one billing client and activity.
         */
        fun getInstance(): CmdPayment? {
            if (sharedInstance == null) {
                sharedInstance = CmdPayment()
            }
            return sharedInstance
        }
    }

    // payment.Start
    fun pzaePaymentStartIAP(sdkActivity: Activity?, params: String) {
        Log.i(TAG, "paymentStartIAP:" + params)
        activity = sdkActivity
        try {
            // params is a JSON string such as {"product_id":"coins_100"}; bad JSON, a missing key
            // or a null client throws inside the try, and then only the stack trace is printed,
            // with no broadcast.
            val obj = JSONObject(params)
            val productId: String = obj.getString("product_id")
            val productList = ArrayList<QueryProductDetailsParams.Product>()
            val product: QueryProductDetailsParams.Product =
                QueryProductDetailsParams.Product.newBuilder().setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP).build()
            productList.add(product)

            val queryProductDetailsParams: QueryProductDetailsParams =
                QueryProductDetailsParams.newBuilder().setProductList(productList).build()
            // The lookup is asynchronous. The purchase screen opens only if Play returns a product
            // whose id matches case-insensitively; an empty list or no match ends quietly, and
            // billingResult is not read.
            billingClient!!.queryProductDetailsAsync(queryProductDetailsParams
            ) { billingResult, productDetailsList ->
                if (productDetailsList.isNotEmpty()) {
                    val productDetails =
                        productDetailsList.find { p -> p.productId.equals(productId, true) }
                    if (productDetails != null) {
                        launchPurchase(sdkActivity!!, productDetails)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Wraps the single product in a flow request; the outcome is not read here but arrives later
     * in onPurchasesUpdated.
     */
    private fun launchPurchase(activity: Activity, productDetails: ProductDetails) {
        val productDetailsParamsList: List<ProductDetailsParams> = arrayListOf(
            ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build()
        )

        // Launch the billing flow
        val billingFlowParams: BillingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()
        billingClient?.launchBillingFlow(activity, billingFlowParams)
    }

    // IAB
    fun initIAB(sdkActivity: Activity?) {
        Log.i(TAG, "initIAB")
        try {
            // enablePendingPurchases lets Play return purchases that are still awaiting payment,
            // which handlePurchase then leaves unconsumed.
            billingClient = BillingClient.newBuilder(sdkActivity!!)
                .setListener(this)
                .enablePendingPurchases()
                .build()
            // Both callbacks only log, so nothing waits for setup to finish and nothing reconnects
            // after a disconnect.
            billingClient!!.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    Log.e("startConnection", "onBillingSetupFinished")
                }

                override fun onBillingServiceDisconnected() {
                    Log.e("startConnection", "onBillingServiceDisconnected")
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A client whose connection has ended can't be reused, so initIAB must run again before the
     * next purchase.
     */
    fun clearBilling() {
        billingClient?.endConnection()

    }

    /**
     * Every purchase in an OK result is processed. Other results go to handleConsume's failure
     * branch, which ignores a cancel.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // An OK result with a null list falls through to the last branch, so handleConsume gets no
        // purchase and sends the failure broadcast.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                handleConsume(purchase, billingResult)
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {

        } else {
            // Any other code, such as a Play error, becomes a failure broadcast whose message
            // holds the BillingResult text.
            handleConsume(null, billingResult)
        }
    }

    private fun handlePurchase(purchase: Purchase) {
        // A pending purchase is left unconsumed so that it can finish later. Any other state is
        // consumed so the product can be bought again, and the consume result goes to
        // onConsumeResponse.
        if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
            Log.e(TAG, "Pending Purchase; you may return later to complete")
        } else {
            val consumeParams: ConsumeParams =
                ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            billingClient!!.consumeAsync(consumeParams, this)
        }
    }

    /**
     * Starts the consume through handlePurchase and, in the same call, sends the receipt to the
     * server without waiting for the consume or checking whether the purchase is pending.
     */
    private fun handleConsume(purchase: Purchase?, billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            return
        }
        Log.i(TAG, "onConsumeFinished")
        if(billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchase != null) {
            handlePurchase(purchase)

            try {
                // The task gets the Play signature and the raw purchase JSON; the Retrofit
                // callback below runs once the server answers.
                val processTask: ProcessIABReceiptTask = ProcessIABReceiptTask(purchase.signature,
                    purchase.originalJson, object : Callback<PaymentResponse?> {
                        override fun onResponse(call: Call<PaymentResponse?>, response: Response<PaymentResponse?>) {
                            try {
                                val res = response.body()
                                // A body with data is converted to PaymentModel JSON and passed
                                // on, so pzaePaymentSuccess judges success from that model's
                                // status field; a missing body or missing data only shows a toast
                                // and sends no broadcast.
                                if (res != null && res.data != null) {
                                    // return context response
                                    val gson = Gson()
                                    val jsonPayment: String = gson.toJson(res.data, PaymentModel::class.java)
                                    pzaePaymentSuccess(activity, jsonPayment)
                                } else {
                                    Toast.makeText(activity, activity!!.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
                                }
                            } catch (e:Exception) {
                                e.printStackTrace()
                            }

                        }

                        // A network or parse failure is reported with status false and the
                        // exception's message.
                        override fun onFailure(call: Call<PaymentResponse?>, e: Throwable) {
                            val intent = Intent("com.belrito.zsdk.broadcast")
                            intent.putExtra("category", "payment")
                            intent.putExtra("status", false)
                            intent.putExtra("message", e.message)
                            LocalBroadcastManager.getInstance(activity!!).sendBroadcast(intent)
                        }

                    })
                processTask.execute()
            } catch (e:Exception) {
                // Reached if building or starting the task throws.
                val intent = Intent("com.belrito.zsdk.broadcast")
                intent.putExtra("category", "payment")
                intent.putExtra("status", false)
                intent.putExtra("message", e.message)
                LocalBroadcastManager.getInstance(activity!!).sendBroadcast(intent)
            }

        } else {

            // Reached when purchase is null or the code is not OK, for example a Play service
            // error.
            Log.i(TAG, "Error purchasing: $billingResult")
            val intent = Intent("com.belrito.zsdk.broadcast")
            intent.putExtra("category", "payment")
            intent.putExtra("status", false)
            intent.putExtra("message", "Error IAB purchasing: $billingResult")
            LocalBroadcastManager.getInstance(activity!!).sendBroadcast(intent)
        }
        Log.i(TAG, "purchase successful .")
    }

    // payment.Success
    fun pzaePaymentSuccess(sdkActivity: Activity?, params: String?) {
        Log.i(TAG, "pzaePaymentSuccess")
        try {
            // A null or malformed params string throws here, and a missing required key below also
            // throws; both end in the catch's failure broadcast.
            val obj = JSONObject(params)
            val status = obj.getString("status")
            // Only the text "0" counts as success, and getString returns a numeric 0 as that text.
            // Any other value, such as "1", takes the failure branch with a fixed message.
            if (status != "0") {
                // payment failure
                Log.i(TAG, "on pay failed")
                val intent = Intent("com.belrito.zsdk.broadcast")
                intent.putExtra("category", "payment")
                intent.putExtra("status", false)
                intent.putExtra("message", "Error purchasing")
                LocalBroadcastManager.getInstance(sdkActivity!!).sendBroadcast(intent)
            } else {

                // payment success
                val userId = obj.getString("user_id")
                val orderId = obj.getString("order_id")
                val productId = obj.getString("order_product")
                val orderInfo = obj.getString("details")
                val orderTime = obj.getString("time")
                val platformPrice = obj.getString("platform_price")
                val gamePrice = obj.getString("game_price")

                // The optional keys default to an empty string so the success broadcast always
                // carries them.
                val title = if (obj.has("title")) obj.getString("title") else ""
                val state = if (obj.has("state")) obj.getString("state") else ""
                val gameRoleId = if (obj.has("game_role_id")) obj.getString("game_role_id") else ""
                val gameAreaId = if (obj.has("game_area_id")) obj.getString("game_area_id") else ""
                val isSandbox = if (obj.has("is_sandbox")) obj.getString("is_sandbox") else ""

                val intent = Intent("com.belrito.zsdk.broadcast")
                intent.putExtra("category", "payment")
                intent.putExtra("status", true)
                intent.putExtra("user_id", userId)
                intent.putExtra("order_id", orderId)
                intent.putExtra("title", title)
                intent.putExtra("order_product", productId)
                // The JSON keys details and time are sent under the extra names order_info and
                // order_time.
                intent.putExtra("order_info", orderInfo)
                intent.putExtra("order_time", orderTime)
                intent.putExtra("platform_price", platformPrice)
                intent.putExtra("game_price", gamePrice)
                intent.putExtra("state", state)
                intent.putExtra("game_role_id", gameRoleId)
                intent.putExtra("game_area_id", gameAreaId)
                intent.putExtra("is_sandbox", isSandbox)
                LocalBroadcastManager.getInstance(sdkActivity!!).sendBroadcast(intent)

                // close popup payment form
                val intentClose = Intent("intent_close_form_payment")
                // A second broadcast on its own action asks the payment form to close; it is sent
                // only on success.
                intentClose.putExtra("extra_close_form_payment", true)
                LocalBroadcastManager.getInstance(sdkActivity).sendBroadcast(intentClose)
            }
        } catch (e:Exception) {
            // The message is the exception text, for example the JSONException raised for a
            // missing key.
            val intent = Intent("com.belrito.zsdk.broadcast")
            intent.putExtra("category", "payment")
            intent.putExtra("status", false)
            intent.putExtra("message", e.message)
            LocalBroadcastManager.getInstance(sdkActivity!!).sendBroadcast(intent)
        }
    }
    // google IAP

    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {

    }

}
