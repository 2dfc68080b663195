/*
 * Keeps one process-wide online flag fed by the ConnectivityManager default-network callback.
 * Until start is called, the flag reads true. Later calls to start return early, so only one
 * callback is ever registered.
 */
package com.galderel.app.data

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Observable connectivity: [online] is true while the network has validated internet access. */
object NetworkState {
    private val _online = MutableStateFlow(true)
    val online: StateFlow<Boolean> = _online
    private var started = false

    @Suppress("DEPRECATION")
    fun start(cm: ConnectivityManager) {
        if (started) return
        started = true
        // A null active network yields null capabilities, which reads as offline.
        fun check() {
            val caps = cm.getNetworkCapabilities(cm.activeNetwork)
            _online.value = caps != null &&
                caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        cm.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = check()
            override fun onLost(network: Network) { _online.value = false }
            override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
                // This uses the capabilities passed in, so a network with internet that is not yet
                // validated still reads offline.
                _online.value = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                    caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            }
        })
        // This sets the flag right away instead of waiting for the first callback.
        check()
    }
}
