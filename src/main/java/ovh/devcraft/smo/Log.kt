/*
 * Log writes timestamped lines to the console right away and to a per-run file through an
 * unbounded channel drained by one IO coroutine. Entries logged before init stay queued in the
 * channel until init starts that coroutine. close queues a final entry, ends the channel, waits
 * for the drain, then closes the file.
 */
package ovh.devcraft.smo

import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

object Log {

	private lateinit var logFile: File
	private lateinit var fileWriter: FileWriter
	private val logChannel = Channel<String>(Channel.UNLIMITED)
	private var loggingJob: Job? = null
	/**
	 * Only d() checks this flag; the other levels always log.
	 */
	private val showDebug = MutableStateFlow(true)
	private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

	fun init(logDirectory: String, showDebug: Boolean = true) {
		this.showDebug.value = showDebug
		val dir = File(logDirectory)
		if (!dir.exists()) dir.mkdirs()

		// The name has second resolution, so two inits within one second share a file, and the
		// append-mode writer keeps both runs.
		val timestamp = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(Date())
		logFile = File(dir, "log_$timestamp.txt")
		fileWriter = FileWriter(logFile, true)

		// Single writer: drains the channel and appends each entry to the log file
		loggingJob = scope.launch(Dispatchers.IO) {
			logChannel.consumeAsFlow().collect { logEntry ->
				fileWriter.appendLine(logEntry)
				fileWriter.flush()
			}
		}

		log("Logger initialized. Writing to ${logFile.absolutePath}")
	}

	fun e(message: String, throwable: Throwable? = null) {
		log("ERROR: $message")
		// Each stack frame becomes its own indented entry after the error line.
		throwable?.let { t ->
			t.stackTrace.forEach { log("  -> $it") }
		}
	}

	fun d(message: String) {
        if (showDebug.value) log("DEBUG: $message")
    }

	fun i(message: String) = log("INFO: $message")

	fun w(message: String, throwable: Throwable? = null) {
		log("WARN: $message")
		throwable?.stackTrace?.forEach { log("  -> $it") }
	}

	private fun log(message: String) {
		val timestamp = SimpleDateFormat("HH:mm:ss.SSS").format(Date())
		val logEntry = "$timestamp $message"
		scope.launch {
			logChannel.send(logEntry)
		}
		println(logEntry)
	}

	fun close() {
		CoroutineScope(Dispatchers.IO).launch {
			logChannel.send("Logger closed.")
			logChannel.close()
			// join waits until every queued entry is written, so the writer is not closed
			// mid-drain.
			loggingJob?.join()
			fileWriter.close()
		}
	}

}
