package unnamed

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Job
import org.json.JSONObject

data class DownloadRequest(@JvmField val id: String, @JvmField val fileName: String, @JvmField val size: Long)

data class DownloadFailure(@JvmField val code: String, @JvmField val message: String)

// One live chunk; end is inclusive.
class ChunkState(@JvmField val id: Long, @JvmField val downloadId: String, @JvmField val start: Long, @JvmField val end: Long) {
    @Volatile @JvmField var state = ChunkStatus.QUEUED
    @JvmField val downloaded = AtomicLong()
    @Volatile @JvmField var retries = 0
    @Volatile @JvmField var stalls = 0
    @Volatile @JvmField var refreshes = 0
    @Volatile @JvmField var error: String? = null
    @Volatile @JvmField var phase = "queued"
    @Volatile @JvmField var job: Job? = null

    fun length(): Long = end - start + 1
}

// One download assigned by the PC, with its chunks by id.
class FileState(@JvmField val request: DownloadRequest) {
    @JvmField val chunks = ConcurrentHashMap<Long, ChunkState>()
    @Volatile @JvmField var finished = false
    @Volatile @JvmField var transport: NetworkType? = null
    @Volatile @JvmField var note: String? = null
}

// The downloads the PC assigned to this phone, their counters and the spool they are kept in.
class RelayDownloader {
    @JvmField val totalBytes = AtomicLong()
    @JvmField val cellularBytes = AtomicLong()
    @JvmField val downloads = ConcurrentHashMap<String, FileState>()
    @JvmField val failures = ConcurrentHashMap<String, DownloadFailure>()
    @Volatile @JvmField var budgetExceeded = false
    @Volatile @JvmField var stopping = false
    @Volatile @JvmField var paused = false
    // Average download rate in bytes per second.
    @Volatile @JvmField var throughput = 0.0

    fun spoolDir(): File = File(AppContainer.app.filesDir, "spool")

    fun diskUsage(): Long = spoolDir().walk().filter { it.isFile }.sumOf { it.length() }

    fun registerDownload(manifest: JSONObject) {
        val id = manifest.getString("id")
        downloads.putIfAbsent(id, FileState(DownloadRequest(id, manifest.optString("fileName", id), manifest.optLong("size"))))
    }

    fun enqueueChunk(assignment: JSONObject) {
        val file = downloads[assignment.getString("dl")] ?: return
        val id = assignment.getLong("id")
        file.chunks.putIfAbsent(id, ChunkState(id, file.request.id, assignment.getLong("start"), assignment.getLong("end")))
    }

    // Drops a chunk the PC has taken or cancelled, with its spooled bytes.
    fun removeChunk(downloadId: String, chunkId: Long) {
        val chunk = downloads[downloadId]?.chunks?.remove(chunkId) ?: return
        chunk.job?.cancel()
        File(spoolDir(), "$downloadId.$chunkId").delete()
    }
}
