package unnamed

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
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
    // Source URL from the PC's manifest; a later manifest may bring a refreshed one.
    @Volatile @JvmField var url: String? = null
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
        manifest.optString("url").takeIf { it.isNotEmpty() }?.let { downloads[id]?.url = it }
    }

    fun enqueueChunk(assignment: JSONObject) {
        val file = downloads[assignment.getString("dl")] ?: return
        val id = assignment.getLong("id")
        val chunk = ChunkState(id, file.request.id, assignment.getLong("start"), assignment.getLong("end"))
        if (file.chunks.putIfAbsent(id, chunk) == null) {
            chunk.job = AppContainer.scope.launch(Dispatchers.IO) { run(file, chunk) }
        }
    }

    // Drops a chunk the PC has taken or cancelled, with its spooled bytes.
    fun removeChunk(downloadId: String, chunkId: Long) {
        val chunk = downloads[downloadId]?.chunks?.remove(chunkId) ?: return
        chunk.job?.cancel()
        chunk.state = ChunkStatus.RELEASED
        File(spoolDir(), "$downloadId.$chunkId").delete()
        File(spoolDir(), "$downloadId.$chunkId.part").delete()
    }

    // The spool's downloads for the stored-data list: ready and partial chunk files, their bytes, the newest file time.
    // A download the relay holds is in use while it runs, else pending; one it doesn't know is orphaned.
    fun storedData(running: Boolean): ResumeList = ResumeList(spoolFiles().groupBy { spoolId(it) }.map { (id, files) ->
        val lease = if (downloads[id] == null) LeaseState.ORPHANED else if (running) LeaseState.ACTIVE else LeaseState.PENDING
        val partial = files.count { it.name.endsWith(".part") }
        ResumeEntry(downloads[id]?.request?.fileName ?: id, lease, files.sumOf { it.length() }, files.size - partial, partial,
            files.maxOf { it.lastModified() }, id)
    })

    // Deletes a download's spool files; one the relay holds is dropped as the PC's "done" drops it: its chunks, then it and its failure.
    fun deleteStored(downloadId: String) {
        downloads[downloadId]?.chunks?.keys?.toList()?.forEach { removeChunk(downloadId, it) }
        downloads.remove(downloadId)
        failures.remove(downloadId)
        spoolFiles().filter { spoolId(it) == downloadId }.forEach { it.delete() }
    }

    private fun spoolFiles(): List<File> = spoolDir().listFiles()?.filter { it.isFile }.orEmpty()

    // Spool files are named <download id>.<chunk id>, with ".part" until the chunk is complete.
    private fun spoolId(file: File): String = file.name.removeSuffix(".part").substringBeforeLast('.')

    // A queued chunk starts when the worker network is up, nothing holds work back, a connection is free
    // and the spool can take the whole chunk (started chunks hold their full length until released).
    @Synchronized
    private fun claim(chunk: ChunkState): Boolean {
        val s = AppContext.settings.current()
        val live = downloads.values.flatMap { it.chunks.values }
        if (paused || stopping || budgetExceeded || AppContext.network.workerNetwork() == null) return false
        if (live.count { it.state == ChunkStatus.DOWNLOADING } >= s.maxConnections) return false
        val held = live.filter { it.state == ChunkStatus.DOWNLOADING || it.state == ChunkStatus.SPOOLED }.sumOf { it.length() }
        if (held + chunk.length() > s.spoolBudgetMb * 1048576L) return false
        chunk.state = ChunkStatus.DOWNLOADING
        return true
    }

    private suspend fun run(file: FileState, chunk: ChunkState) {
        while (chunk.state != ChunkStatus.SPOOLED && file.chunks[chunk.id] === chunk) {
            val used = file.url
            if (used == null || !claim(chunk)) {
                delay(250L)
                continue
            }
            chunk.phase = "downloading"
            try {
                fetch(file, chunk, used)
                chunk.state = ChunkStatus.SPOOLED
                chunk.phase = "ready"
                chunk.error = null
            } catch (e: SocketTimeoutException) {
                chunk.stalls++
                chunk.state = ChunkStatus.QUEUED
                chunk.phase = "stalled"
            } catch (e: ExpiredException) {
                // The source link expired: wait for the PC to send a manifest with a new one.
                chunk.refreshes++
                chunk.state = ChunkStatus.QUEUED
                chunk.phase = "refresh"
                while (file.url == used) delay(250L)
            } catch (e: RangeException) {
                chunk.state = ChunkStatus.QUEUED
                chunk.phase = "failed"
                chunk.error = e.message
                file.note = e.message
                failures[file.request.id] = DownloadFailure("range_unsupported", e.message!!)
                return
            } catch (e: IOException) {
                chunk.retries++
                chunk.error = e.message
                chunk.state = ChunkStatus.QUEUED
                chunk.phase = "retry"
                if (chunk.retries >= 5) {
                    failures[file.request.id] = DownloadFailure("download_failed", e.message ?: "Download failed")
                    return
                }
                delay(1000L * chunk.retries)
            }
        }
    }

    // One range request for the rest of the chunk through the worker network, appended to its spool file.
    private suspend fun fetch(file: FileState, chunk: ChunkState, url: String) {
        val network = AppContext.network.workerNetwork() ?: throw IOException("No download network")
        val transport = AppContext.network.snapshot.value.workerNetwork?.transport
        val client = OkHttpClient.Builder().socketFactory(network.socketFactory)
            .readTimeout(20, TimeUnit.SECONDS).build()
        val from = chunk.start + chunk.downloaded.get()
        val request = Request.Builder().url(url).header("Range", "bytes=$from-${chunk.end}").build()
        val began = System.nanoTime()
        client.newCall(request).execute().use { response ->
            if (response.code == 401 || response.code == 403 || response.code == 410) throw ExpiredException()
            if (response.code != 206 && response.code != 200) throw IOException("HTTP ${response.code}")
            // Only a 206 naming exactly the asked range proves the source serves byte ranges.
            if (response.code != 206 || response.header("Content-Range")?.startsWith("bytes $from-${chunk.end}/") != true) {
                throw RangeException("The source does not support byte ranges")
            }
            file.finished = true
            file.transport = transport
            val budget = AppContext.settings.current().dataBudgetMb * 1048576L
            spoolDir().mkdirs()
            val part = File(spoolDir(), "${file.request.id}.${chunk.id}.part")
            FileOutputStream(part, from > chunk.start).use { out ->
                val input = response.body!!.byteStream()
                val buf = ByteArray(65536)
                var left = chunk.end - from + 1
                while (left > 0) {
                    kotlin.coroutines.coroutineContext.ensureActive()
                    val n = input.read(buf, 0, minOf(buf.size.toLong(), left).toInt())
                    if (n < 0) throw IOException("Connection closed early")
                    out.write(buf, 0, n)
                    left -= n
                    chunk.downloaded.addAndGet(n.toLong())
                    totalBytes.addAndGet(n.toLong())
                    if (transport == NetworkType.CELLULAR && cellularBytes.addAndGet(n.toLong()) >= budget && budget > 0) {
                        budgetExceeded = true
                    }
                }
            }
            part.renameTo(File(spoolDir(), "${file.request.id}.${chunk.id}"))
        }
        val rate = (chunk.end - from + 1) / ((System.nanoTime() - began) / 1e9)
        throughput = if (throughput == 0.0) rate else 0.2 * rate + 0.8 * throughput
    }

    private class ExpiredException : IOException()
    private class RangeException(message: String) : IOException(message)
}
