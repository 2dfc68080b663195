/*
 * The phone's active SIMs through SubscriptionManager (READ_PHONE_STATE), and the slot of the SIM a
 * call-log row's phone account stands for. Without the permission there are none.
 */
package com.galderel.app.data

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.SubscriptionManager
import androidx.core.content.ContextCompat

object Sims {
    @SuppressLint("MissingPermission")
    fun list(context: Context): List<SimInfo> {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) return emptyList()
        val sm = context.getSystemService(SubscriptionManager::class.java) ?: return emptyList()
        return runCatching {
            sm.activeSubscriptionInfoList.orEmpty().map { SimInfo(it.simSlotIndex, it.subscriptionId, it.carrierName?.toString().orEmpty(), it.number) }
        }.getOrDefault(emptyList())
    }

    /** The call log names the SIM by its subscription id; null when no active SIM matches. */
    fun slotForAccount(context: Context, account: String?): Int? =
        account?.let { a -> list(context).firstOrNull { it.subId.toString() == a }?.slot }
}
