/*
 * Value types shared by the relay's downloader, manager and screens: enums for relay, USB,
 * network-match, chunk and event states, plain snapshots of chunks and transfers, pairing data,
 * and DownloadState, the one snapshot the relay screen reads. Progress figures are not stored but
 * derived: TransferProgress sums its ChunkProgress entries, and DownloadState.remainingBytes sums
 * its transfers. The companion's copy lets Java callers rebuild a DownloadState field by field,
 * using a bit mask to choose between the old value and a new one for each field.
 */
package unnamed

import kotlinx.coroutines.CompletableDeferred

// Relay status. The enum keeps the Java name RelayState; Kotlin code calls it TransferStatus.
enum class RelayState {
    OFF, PREMIUM_REQUIRED, VALIDATING_NETWORK, NO_MOBILE_DATA, WAITING_FOR_PC, AUTHENTICATING,
    NEEDS_CONFIRMATION, READY, ACTIVE, PAUSED
}

typealias TransferStatus = RelayState

enum class UsbPhase { NO_USB, CABLE_ONLY, FILE_TRANSFER, PAIRING, CONNECTED }

enum class NetworkMatch { SEPARATE, LIKELY_SAME, UNCERTAIN, UNKNOWN, NO_NETWORK }

/**
 * RelayDownloader moves a chunk to DOWNLOADING in claim, to SPOOLED once fetched, back to QUEUED
 * after a stall, an expired link or an error, and to RELEASED when it is removed; DOWNLOADING and
 * SPOOLED chunks count against the spool budget.
 */
enum class ChunkStatus { QUEUED, DOWNLOADING, SPOOLED, ACKED, RELEASED }

enum class EventLevel { INFO, OK, WARN, ERR }

data class RecentEvent(@JvmField val timeMillis: Long, @JvmField val message: String, @JvmField val level: EventLevel)

data class PcInfo(
    @JvmField val deviceId: String, @JvmField val name: String, @JvmField val network: String?,
    @JvmField val lanId: String?, @JvmField val lanDetail: String?)

data class ChunkProgress(
    @JvmField val id: Long, @JvmField val start: Long, @JvmField val end: Long, @JvmField val state: ChunkStatus,
    @JvmField val downloaded: Long, @JvmField val retries: Int, @JvmField val error: String?)

data class TransferProgress(
    @JvmField val id: String, @JvmField val fileName: String, @JvmField val size: Long,
    @JvmField val chunks: List<ChunkProgress>, @JvmField val finished: Boolean,
    @JvmField val transport: NetworkType?, @JvmField val note: String?) {

    /**
     * Both sums run over the captured chunk list: chunks 0–1023 and 1024–2047 with 512 and 1024
     * bytes downloaded give 1536 downloaded and 2048 assigned, so DownloadState.remainingBytes
     * counts 512 for this transfer.
     */
    fun downloadedBytes(): Long = chunks.sumOf { it.downloaded }

    // Chunk ends are inclusive.
    fun assignedBytes(): Long = chunks.sumOf { it.end - it.start + 1 }
}

/**
 * decision is completed with the user's answer, and code awaiting it resumes with true or false.
 */
data class PairingPrompt(@JvmField val pcName: String, @JvmField val sas: String,
    @JvmField val decision: CompletableDeferred<Boolean>)

/**
 * As a data class property, the ByteArray takes part in equals and hashCode by identity, so two
 * records holding equal secret bytes in different arrays are not equal.
 */
data class PairingRecord(@JvmField val pcId: String, @JvmField val pcName: String,
    @JvmField val secret: ByteArray, @JvmField val pairingId: String)

// The relay state published by RelayManager.state.
data class DownloadState(
    @JvmField val enabled: Boolean,
    @JvmField val status: TransferStatus,
    @JvmField val usb: UsbPhase,
    @JvmField val transportLabel: String?,
    @JvmField val coordinationOnline: Boolean,
    @JvmField val pc: PcInfo?,
    @JvmField val networkMatch: NetworkMatch,
    @JvmField val confirmedSameNetwork: Boolean,
    @JvmField val transfers: List<TransferProgress>,
    @JvmField val mobileBytesPerSecond: Double,
    @JvmField val averageBytesPerSecond: Double,
    @JvmField val totalBytes: Long,
    @JvmField val diskUsedBytes: Long,
    @JvmField val lastStatusAt: Long,
    @JvmField val mobileBytesEstimate: Long,
    @JvmField val budgetExceeded: Boolean,
    @JvmField val stopping: Boolean,
    @JvmField val paused: Boolean,
    @JvmField val lastError: String?,
    @JvmField val events: List<RecentEvent>) {

    // Bytes assigned to this phone that are not downloaded yet.
    fun remainingBytes(): Long = transfers.sumOf { it.assignedBytes() - it.downloadedBytes() }

    companion object {
        // Java's copy: bit i of mask set keeps component i of s.
        @JvmStatic
        fun copy(s: DownloadState, enabled: Boolean, status: TransferStatus?, usb: UsbPhase?, transportLabel: String?,
                 coordinationOnline: Boolean, pc: PcInfo?, networkMatch: NetworkMatch?, confirmedSameNetwork: Boolean,
                 transfers: List<TransferProgress>?, mobileBytesPerSecond: Double, averageBytesPerSecond: Double,
                 totalBytes: Long, diskUsedBytes: Long, lastStatusAt: Long, mobileBytesEstimate: Long,
                 budgetExceeded: Boolean, stopping: Boolean, paused: Boolean, lastError: String?,
                 events: List<RecentEvent>?, mask: Int): DownloadState {
            // Bit i matches the i-th constructor argument below: mask 5 (bits 0 and 2) keeps
            // enabled and usb from s and takes every other field from the arguments.
            fun keep(i: Int) = mask and (1 shl i) != 0
            // Where the field is non-null but the parameter is nullable, the new value is forced
            // with !!, so passing null for status, usb, networkMatch, transfers or events with its
            // keep bit clear throws a NullPointerException.
            return DownloadState(
                if (keep(0)) s.enabled else enabled,
                if (keep(1)) s.status else status!!,
                if (keep(2)) s.usb else usb!!,
                if (keep(3)) s.transportLabel else transportLabel,
                if (keep(4)) s.coordinationOnline else coordinationOnline,
                if (keep(5)) s.pc else pc,
                if (keep(6)) s.networkMatch else networkMatch!!,
                if (keep(7)) s.confirmedSameNetwork else confirmedSameNetwork,
                if (keep(8)) s.transfers else transfers!!,
                if (keep(9)) s.mobileBytesPerSecond else mobileBytesPerSecond,
                if (keep(10)) s.averageBytesPerSecond else averageBytesPerSecond,
                if (keep(11)) s.totalBytes else totalBytes,
                if (keep(12)) s.diskUsedBytes else diskUsedBytes,
                if (keep(13)) s.lastStatusAt else lastStatusAt,
                if (keep(14)) s.mobileBytesEstimate else mobileBytesEstimate,
                if (keep(15)) s.budgetExceeded else budgetExceeded,
                if (keep(16)) s.stopping else stopping,
                if (keep(17)) s.paused else paused,
                if (keep(18)) s.lastError else lastError,
                if (keep(19)) s.events else events!!)
        }
    }
}
