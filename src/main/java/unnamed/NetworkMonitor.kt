/*
 * Tracks Android networks and telephony state and publishes them as one NetworkSnapshot flow for
 * the relay. ConnectivityManager callbacks, each a NetworkCallback tagged with a kind, call
 * onAvailable, onLost, onUnavailable and update. These edit the shared infos map and the volatile
 * network and request fields, then call publish to rebuild the snapshot. start registers a
 * cellular request at most once until release or onUnavailable clears it. workerNetwork and
 * publish make the same worker choice, so downloads bind to the network the snapshot shows, and
 * NetworkJob republishes on a timer for telephony facts that are read, not pushed.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.provider.Settings
import android.telephony.TelephonyManager
import java.net.Inet4Address
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow

enum class NetworkType { CELLULAR, WIFI, ETHERNET, OTHER }

/**
 * IDLE until start, REQUESTING while the request waits, ACTIVE once it delivers a network, FAILED
 * on its loss or timeout; release returns it to IDLE.
 */
enum class NetworkRequestState { IDLE, REQUESTING, ACTIVE, FAILED }

/**
 * The last event of the cellular request; release leaves it as it was.
 */
enum class CellularEvent { AVAILABLE, LOST, UNAVAILABLE }

// One network as the relay sees it; lanId is the default gateway, lanDetail the IPv4 subnet.
data class NetworkInfo(
    @JvmField val transport: NetworkType, @JvmField val validated: Boolean, @JvmField val metered: Boolean,
    @JvmField val roaming: Boolean, @JvmField val lanId: String?, @JvmField val lanDetail: String?,
    @JvmField val captivePortal: Boolean)

/**
 * workerNetwork is the network downloads use and activeNetwork the default one; cellularNetwork
 * and wifiNetwork are tracked networks of that transport, and the nullable telephony fields are
 * null when they could not be read.
 */
data class NetworkSnapshot(
    @JvmField val workerNetwork: NetworkInfo?,
    @JvmField val activeNetwork: NetworkInfo?,
    @JvmField val requestState: NetworkRequestState,
    @JvmField val cellularEvent: CellularEvent?,
    @JvmField val signalLevel: Int?,
    @JvmField val operatorName: String?,
    @JvmField val airplaneMode: Boolean,
    @JvmField val mobileDataEnabled: Boolean?,
    @JvmField val hasSim: Boolean,
    @JvmField val cellularNetwork: NetworkInfo?,
    @JvmField val wifiNetwork: NetworkInfo?)

// Watches connectivity and telephony and owns the cellular request that gives the relay its worker network.
class NetworkMonitor(private val context: Context) {
    /**
     * The !! makes construction throw when the system service is absent.
     */
    @JvmField val connectivityManager: ConnectivityManager = context.getSystemService(ConnectivityManager::class.java)!!
    @JvmField val snapshot = MutableStateFlow(
        NetworkSnapshot(null, null, NetworkRequestState.IDLE, null, null, null, false, null, false, null, null))

    /**
     * Facts per network, filled by update and removed only by kind-1 losses; publish and
     * workerNetwork use only networks present here.
     */
    private val infos = ConcurrentHashMap<Network, NetworkInfo>()
    @Volatile private var defaultNetwork: Network? = null
    @Volatile private var cellularNetwork: Network? = null
    @Volatile private var request: NetworkCallback? = null
    @Volatile private var requestState = NetworkRequestState.IDLE
    @Volatile private var cellularEvent: CellularEvent? = null
    @Volatile private var cellularOnly = true

    // Requests a cellular network for downloads; without cellularOnly the default network may serve too.
    // Android answers onUnavailable when none comes up within 30 s (airplane mode, data off, no SIM).
    fun start(cellularOnly: Boolean) {
        this.cellularOnly = cellularOnly
        // A second start while a request exists only changes cellularOnly and republishes; the
        // request is never registered twice.
        if (request == null) {
            // Kind 3 routes this callback's events to the cellular branches of onAvailable and
            // onLost.
            val callback = NetworkCallback(this, 3)
            request = callback
            requestState = NetworkRequestState.REQUESTING
            connectivityManager.requestNetwork(NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build(), callback, 30_000)
        }
        publish()
    }

    fun release() {
        // runCatching keeps a failing unregister from stopping the reset below.
        request?.let { runCatching { connectivityManager.unregisterNetworkCallback(it) } }
        request = null
        cellularNetwork = null
        requestState = NetworkRequestState.IDLE
        cellularOnly = true
        publish()
    }

    internal fun onAvailable(kind: Int, network: Network) {
        when (kind) {
            2 -> defaultNetwork = network
            // Only the request's own callback sets ACTIVE; a cellular network seen by the kind-1
            // or kind-2 callbacks leaves requestState alone.
            3 -> { cellularNetwork = network; requestState = NetworkRequestState.ACTIVE; cellularEvent = CellularEvent.AVAILABLE }
        }
        update(network)
    }

    internal fun onLost(kind: Int, network: Network) {
        when (kind) {
            // Kinds 2 and 3 clear only their own reference and keep the network's facts.
            1 -> infos.remove(network)
            // The equality checks ignore losses of networks other than the one held, such as an
            // old default lost after a new one arrived.
            2 -> if (defaultNetwork == network) defaultNetwork = null
            // The request stays registered: onAvailable ends the loss when the network returns.
            3 -> if (cellularNetwork == network) {
                cellularNetwork = null
                requestState = NetworkRequestState.FAILED
                cellularEvent = CellularEvent.LOST
            }
        }
        publish()
    }

    internal fun onUnavailable() {
        // Clearing request lets the next start register a new one.
        request = null
        requestState = NetworkRequestState.FAILED
        cellularEvent = CellularEvent.UNAVAILABLE
        publish()
    }

    internal fun update(network: Network) {
        // A null result, as for a network already gone, leaves infos unchanged but still
        // publishes.
        val caps = connectivityManager.getNetworkCapabilities(network)
        if (caps != null) {
            // Transports are tested in this order, so a network with both cellular and Wi-Fi
            // transports counts as CELLULAR.
            val transport = when {
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.CELLULAR
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.ETHERNET
                else -> NetworkType.OTHER
            }
            val link = connectivityManager.getLinkProperties(network)
            // metered and roaming negate NOT_METERED and NOT_ROAMING; without link properties
            // lanId and lanDetail stay null.
            infos[network] = NetworkInfo(transport,
                caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED),
                !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED),
                !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING),
                link?.let(::gateway), link?.let(::subnet),
                caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL))
        }
        publish()
    }

    private fun gateway(link: LinkProperties): String? =
        link.routes.firstOrNull { it.isDefaultRoute && it.gateway != null }?.gateway?.hostAddress

    private fun subnet(link: LinkProperties): String? {
        val la = link.linkAddresses.firstOrNull { it.address is Inet4Address } ?: return null
        // Packs the four bytes big-endian into a Long; and 0xFF undoes the sign of bytes above
        // 127, so 192 is not read as -64.
        val bits = la.address.address.fold(0L) { acc, b -> (acc shl 8) or (b.toLong() and 0xFF) }
        val net = bits and (0xFFFFFFFFL shl (32 - la.prefixLength)) and 0xFFFFFFFFL
        return "${net shr 24}.${net shr 16 and 255}.${net shr 8 and 255}.${net and 255}/${la.prefixLength}"
    }

    // The network behind snapshot.workerNetwork, which the downloads bind their sockets to.
    fun workerNetwork(): Network? = cellularNetwork?.takeIf { infos.containsKey(it) }
        ?: defaultNetwork?.takeIf { infos[it]?.let { i -> i.transport == NetworkType.CELLULAR || !cellularOnly } == true }

    // Rebuilds the snapshot from the tracked networks and the telephony facts that have no callback.
    fun publish() {
        // Without a TelephonyManager the telephony fields are null and hasSim is false.
        val tm = context.getSystemService(TelephonyManager::class.java)
        val active = defaultNetwork?.let(infos::get)
        val worker = cellularNetwork?.let(infos::get)
            ?: active?.takeIf { it.transport == NetworkType.CELLULAR || !cellularOnly }
        // runCatching turns a failing telephony read into null instead of ending publish; an empty
        // operator name also becomes null, and cellularNetwork falls back to any tracked cellular
        // network when the worker is not cellular.
        snapshot.value = NetworkSnapshot(worker, active, requestState, cellularEvent,
            runCatching { tm?.signalStrength?.level }.getOrNull(),
            runCatching { tm?.networkOperatorName?.takeIf { it.isNotEmpty() } }.getOrNull(),
            Settings.Global.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0,
            runCatching { tm?.isDataEnabled }.getOrNull(),
            tm?.simState == TelephonyManager.SIM_STATE_READY,
            worker?.takeIf { it.transport == NetworkType.CELLULAR } ?: infos.values.firstOrNull { it.transport == NetworkType.CELLULAR },
            infos.values.firstOrNull { it.transport == NetworkType.WIFI })
    }
}

// Kind 1: internet-capable networks; 2: the default network; 3: the cellular request of start().
class NetworkCallback(private val monitor: NetworkMonitor, private val kind: Int) : ConnectivityManager.NetworkCallback() {
    /**
     * Each call passes the kind, so one class serves all three registrations; capability and link
     * changes go to update whatever the kind.
     */
    override fun onAvailable(network: Network) = monitor.onAvailable(kind, network)
    override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) = monitor.update(network)
    override fun onLinkPropertiesChanged(network: Network, link: LinkProperties) = monitor.update(network)
    override fun onLost(network: Network) = monitor.onLost(kind, network)
    override fun onUnavailable() = monitor.onUnavailable()
}

// Id 6: refreshes the snapshot every 5 s for the telephony facts.
class NetworkJob(private val monitor: NetworkMonitor, completion: Continuation<*>?, private val id: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Publishes at once, then every 5 000 ms; the loop ends only when the coroutine is
        // cancelled, which delay observes.
        while (true) {
            monitor.publish()
            delay(5_000L)
        }
    }
}
