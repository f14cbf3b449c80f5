package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

// Follows the USB cable and whether file transfer (MTP or PTP) is on, for RelayManager.
class UsbReceiver(private val manager: RelayManager) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val connected = intent.getBooleanExtra("connected", false)
        manager.usbConnected = connected
        manager.fileTransfer = connected && (intent.getBooleanExtra("mtp", false) || intent.getBooleanExtra("ptp", false))
    }
}
