/*
 * Connects the app to Google Play Billing and publishes everything it learns as one immutable
 * State through the state flow. start builds a single BillingClient, waits for it to connect,
 * loads prices for the plan subscriptions and the sms and ai bundles, and then reads the purchases
 * the user already owns. New purchases arrive through onPurchasesUpdated. Both paths hand
 * purchases to deliver, which checks them with GalderelApi.playVerify and then refreshes AccountSync.
 * All coroutine work runs in one Main-dispatcher scope, so State is always written on the main
 * thread and always replaced by copy.
 */
package com.galderel.app.data

import android.content.Context
import android.os.Build
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Google Play Billing.
 *
 * [use] is only true when Settings.playOn is set, playAccount isn't blank and
 * the installer package is com.android.vending.
 */
object PlayBilling {

    /**
     * Snapshot for the UI. ready becomes true once details for at least one product have loaded.
     * busy is only ever set to false in this object. message is null or a text describing the last
     * purchase outcome.
     */
    data class State(
        val ready: Boolean,
        val prices: Map<String, String>,   // product id -> localized price
        val activeSubs: Set<String>,       // owned subscription product ids
        val busy: Boolean,
        val message: String?,
    )

    /**
     * loadProducts queries these ids as SUBS products. deliver treats any id with their shared
     * prefix as a subscription.
     */
    val PLAN_PRODUCTS = mapOf(
        Plan.BASIC to "galderel_basic",
        Plan.AI to "galderel_ai",
        Plan.BUSINESS to "galderel_business",
        Plan.VOICE to "galderel_voice",
    )
    /**
     * Each size gives two in-app ids, one for sms and one for ai, so the five sizes give ten ids;
     * for example, 500 gives "sms_500" and "ai_500".
     */
    private val BUNDLE_PRICES = listOf(10, 50, 100, 200, 500)
    fun bundleId(kind: String, n: Int) = "${kind}_$n" // sms_200 / ai_50

    private val _state = MutableStateFlow(State(false, emptyMap(), emptySet(), false, null))
    val state: StateFlow<State> = _state

    /**
     * SupervisorJob stops one failing launch, such as a single verification, from cancelling the
     * others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var client: BillingClient? = null
    /**
     * Keyed by product id and replaced as a whole on each load; here it is only used to build
     * prices.
     */
    private var details: Map<String, ProductDetails> = emptyMap()
    private var appCtx: Context? = null

    /**
     * Returns false if the settings turn Play off or the account is blank. Any exception while
     * looking up the installer also gives false, through getOrDefault.
     */
    fun use(ctx: Context, s: Settings): Boolean {
        if (!s.playOn || s.playAccount.isBlank()) return false
        // Did THIS running binary come from the Play Store? Installer check.
        return runCatching {
            val pm = ctx.packageManager
            // From API level R the installer comes from getInstallSourceInfo; older releases use
            // the deprecated getInstallerPackageName.
            val installer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                pm.getInstallSourceInfo(ctx.packageName).installingPackageName
            else @Suppress("DEPRECATION") pm.getInstallerPackageName(ctx.packageName)
            installer == "com.android.vending"
        }.getOrDefault(false)
    }

    fun start(ctx: Context) {
        appCtx = ctx.applicationContext
        // The client is built once with the application context. Later calls reuse it and run the
        // load and the sync again.
        if (client == null) {
            client = BillingClient.newBuilder(ctx.applicationContext)
                .setListener(::onPurchasesUpdated)
                .enablePendingPurchases(
                    PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
                ).build()
        }
        val c = client!!
        scope.launch {
            // If setup does not return OK, nothing is loaded and state stays not ready.
            if (!c.ensureReady()) return@launch
            loadProducts(c)
            syncPurchases(c)
        }
    }

    private suspend fun BillingClient.ensureReady(): Boolean {
        if (isReady) return true
        // Resumes with true only for an OK setup result. The isActive check skips resuming a
        // continuation that has already been cancelled.
        return suspendCancellableCoroutine { k ->
            startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(r: BillingResult) {
                    if (k.isActive) k.resume(r.responseCode == BillingClient.BillingResponseCode.OK)
                }
                override fun onBillingServiceDisconnected() {}
            })
        }
    }

    private suspend fun loadProducts(c: BillingClient) {
        fun q(type: String, ids: List<String>) = QueryProductDetailsParams.newBuilder()
            .setProductList(ids.map {
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(it).setProductType(type).build()
            }).build()
        val subs = c.queryProductDetails(q(BillingClient.ProductType.SUBS,
            PLAN_PRODUCTS.values.toList())).productDetailsList ?: emptyList()
        val inapps = c.queryProductDetails(q(BillingClient.ProductType.INAPP,
            BUNDLE_PRICES.flatMap { listOf(bundleId("sms", it), bundleId("ai", it)) }))
            .productDetailsList ?: emptyList()
        // associateBy keeps the last entry for a repeated id. One-time products use their own
        // price. A subscription without a "monthly" base plan falls back to its first offer,
        // taking the price of the last pricing phase. A product with neither kind of price maps to
        // "".
        details = (subs + inapps).associateBy { it.productId }
        // Subscriptions show the monthly base plan's price, else the first offer's.
        _state.value = _state.value.copy(
            ready = details.isNotEmpty(),
            prices = details.mapValues { (_, d) ->
                d.oneTimePurchaseOfferDetails?.formattedPrice
                    ?: d.subscriptionOfferDetails?.let { offers ->
                        offers.firstOrNull { it.basePlanId == "monthly" }
                            ?.pricingPhases?.pricingPhaseList?.lastOrNull()?.formattedPrice
                            ?: offers.firstOrNull()
                                ?.pricingPhases?.pricingPhaseList?.lastOrNull()?.formattedPrice
                    } ?: ""
            },
        )
    }

    private suspend fun syncPurchases(c: BillingClient) {
        val subs = c.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        ).purchasesList
        val inapps = c.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        ).purchasesList
        // activeSubs is replaced rather than merged, so subscriptions that are no longer PURCHASED
        // drop out on each sync.
        _state.value = _state.value.copy(
            activeSubs = subs.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                .flatMap { it.products }.toSet()
        )
        // Unacknowledged subscriptions and all owned one-time purchases: deliver again
        ;(subs.filter { !it.isAcknowledged } + inapps)
            .filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            .forEach { p -> deliver(p, silent = true) }
    }

    private fun onPurchasesUpdated(r: BillingResult, purchases: List<Purchase>?) {
        when (r.responseCode) {
            // busy is not cleared here. deliver clears it once verification finishes, or right
            // away for a pending purchase.
            BillingClient.BillingResponseCode.OK -> purchases?.forEach { deliver(it, silent = false) }
            BillingClient.BillingResponseCode.USER_CANCELED -> _state.value =
                _state.value.copy(busy = false, message = null)
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                _state.value = _state.value.copy(busy = false,
                    message = "You already have this. It's being added to your account.")
                // A new sync sends the owned item through deliver silently, so it is verified
                // without a second message.
                client?.let { scope.launch { syncPurchases(it) } }
            }
            else -> _state.value = _state.value.copy(busy = false,
                message = "Google Play: ${r.debugMessage.ifBlank { "the payment didn't go through" }}.")
        }
    }

    /** Hands a completed purchase to the backend for verification. */
    private fun deliver(p: Purchase, silent: Boolean) {
        // A pending purchase is never verified. It only shows a message, and only when the
        // purchase came from a user action.
        if (p.purchaseState == Purchase.PurchaseState.PENDING) {
            if (!silent) _state.value = _state.value.copy(busy = false,
                message = "Payment pending. It's added as soon as Google Play confirms it.")
            return
        }
        if (p.purchaseState != Purchase.PurchaseState.PURCHASED) return
        // Only the first product id of the purchase is verified. A purchase with no product ids is
        // ignored.
        val sku = p.products.firstOrNull() ?: return
        scope.launch {
            // silent only suppresses the messages. On success, activeSubs and the account refresh
            // are still updated.
            GalderelApi.playVerify(p.purchaseToken, sku).onSuccess { v ->
                if (!silent) _state.value =
                    _state.value.copy(busy = false, message = v.message.ifBlank { "Payment received." })
                // Adds the id right away so the plan shows as active before the next sync replaces
                // activeSubs.
                if (sku.startsWith("galderel_")) _state.value = _state.value.copy(
                    activeSubs = _state.value.activeSubs + sku)
                appCtx?.let { com.galderel.app.data.AccountSync.refresh(it) }
            }.onFailure { e ->
                if (!silent) _state.value = _state.value.copy(busy = false,
                    message = e.message ?: "Paid. It will be added in a few minutes.")
            }
        }
    }

    /**
     * Opens Google Play's purchase sheet for one loaded product, a plan's monthly base plan (else
     * its first offer) or a credit bundle. The outcome arrives through onPurchasesUpdated; with no
     * connected client or no loaded details for the id, nothing is bought and message says so.
     */
    fun buy(activity: android.app.Activity, productId: String, account: String) {
        val c = client
        val d = details[productId]
        if (c == null || !c.isReady || d == null) {
            _state.value = _state.value.copy(busy = false, message = "Google Play isn't ready yet. Try again in a moment.")
            return
        }
        val offer = d.subscriptionOfferDetails?.let { o -> o.firstOrNull { it.basePlanId == "monthly" } ?: o.firstOrNull() }
        val product = com.android.billingclient.api.BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(d).apply { offer?.let { setOfferToken(it.offerToken) } }.build()
        val params = com.android.billingclient.api.BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(product))
            .apply { if (account.isNotBlank()) setObfuscatedAccountId(account) }.build()
        val r = c.launchBillingFlow(activity, params)
        if (r.responseCode != BillingClient.BillingResponseCode.OK) _state.value = _state.value.copy(busy = false,
            message = "Google Play: ${r.debugMessage.ifBlank { "the payment didn't go through" }}.")
    }
}
