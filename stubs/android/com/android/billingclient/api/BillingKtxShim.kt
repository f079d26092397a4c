// Stand-in for billing-ktx 4.0.0 (not served): the suspend wrapper the app imports.
@file:JvmName("BillingClientKotlinKt")
package com.android.billingclient.api

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult =
    suspendCancellableCoroutine { cont -> acknowledgePurchase(params) { result -> cont.resume(result) } }
