package app.tasks

import webview.pigeon.WebViewInstance
import webview.pigeon.InstanceRegistry
import app.lifecycle.LifecycleCallbackAdapter
import app.util.DispatchHolder
import app.activity.LifecycleHost
import app.activity.StartupListener
import app.concurrent.ExecutionGuard
import app.reply.ReplyCallback
import app.errors.ErrorLogger
import app.emoji.EmojiInitTask
import app.fonts.FontLoadCallback
import app.callbacks.MessageBuffer
import app.compress.CompressTask
import app.registry.CompressorRegistry
import app.compressors.ImageCompressor
import app.logging.LogConfig
import app.exif.ExifReader
import app.audio.AudioRecorder
import app.audio.RecorderState
import app.recording.RecordingSession
import app.streams.EventStreamHandler
import app.streams.StateStreamHandler
import app.queue.CacheLimiter
import app.queue.ResourceHandle
import app.queue.QueueItem
import app.queue.RequestQueue

import android.app.job.JobParameters
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.IBinder
import android.widget.Toast

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService

import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.MethodChannel

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Serializable
import java.util.concurrent.CountDownLatch

/** Runs one of several small posted actions, chosen by [id], on [fetchTask] and [result]. */
class ChannelTask(
    val id: Int,
    val fetchTask: Any?,
    val result: Any?
) : Runnable {

    /**
     * Each id expects particular runtime types in fetchTask and result; any other type throws
     * ClassCastException at the cast.
     */
    override fun run() {
        when (id) {
            0 -> {
                val holder = fetchTask as ConnectionHolder
                // Every connection receives the same component name and binder.
                holder.connections.forEach { conn ->
                    conn.onServiceConnected(holder.componentName, result as IBinder)
                }
            }
            1 -> {
                val callback = MessageBuffer(4)
                val channel = fetchTask as WebViewInstance
                val api = channel.api
                val message = result as String
                val registrar = api.registrar
                // If the channel is not registered, an error is reported and no message is sent.
                if (!(registrar.registry as InstanceRegistry).containsInstance(channel)) {
                    ErrorLogger.reportError(
                        "missing-instance-error",
                        "Callback to `JavaScriptChannel.postMessage` failed because native instance was not in the instance manager.",
                        ""
                    )
                } else {
                    val codec: MessageCodec<Any?> = registrar.codec
                    // The payload is the channel followed by the message, in that order.
                    BasicMessageChannel<Any?>(
                        registrar.messenger as BinaryMessenger, "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage", codec
                    ).send(listOf(channel, message), ReplyCallback(15, callback))
                }
            }
            2 -> {
                (fetchTask as FontLoadCallback).onLoaded(result as Typeface)
            }
            3 -> {
                val bitmap = fetchTask as Bitmap
                val callback = result as DispatchHolder
                val reader = MultiFormatReader()
                try {
                    val width = bitmap.width
                    val height = bitmap.height
                    // One int per pixel, so a 1000x800 bitmap needs 800,000 entries.
                    val pixels = IntArray(width * height)
                    bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
                    val source = RGBLuminanceSource(width, height, pixels)
                    val binaryBitmap = BinaryBitmap(HybridBinarizer(source))
                    val hints = HashMap<DecodeHintType, Any?>()
                    hints[DecodeHintType.POSSIBLE_FORMATS] = null
                    hints[DecodeHintType.TRY_HARDER] = true
                    reader.setHints(hints)
                    reader.decode(binaryBitmap)
                    callback.onSuccess(reader.decode(binaryBitmap))
                } catch (e: NotFoundException) {
                    // no code found in the image
                } catch (e2: Exception) {
                    "解码或裁剪过程中发生错误: ${e2.message}"
                } finally {
                    // The reader is reset on every outcome, including when no code is found.
                    reader.reset()
                }
            }
            4 -> {
                val thisOwner = fetchTask as EmojiInitTask
                val context = thisOwner.context
                Toast.makeText(context, "加载出错", Toast.LENGTH_SHORT).show()
                val error = result as Exception
                // The second, longer toast appears only when the exception has a cause.
                if (error.cause != null) {
                    Toast.makeText(context, error.cause?.message, Toast.LENGTH_LONG).show()
                }
            }
            5 -> {
                val thisOwner = fetchTask as LifecycleHost
                val listener = result as StartupListener
                thisOwner.lifecycle.addObserver(LifecycleCallbackAdapter(1, listener, thisOwner))
            }
            6 -> {
                val context = result as Context
                val task = fetchTask as CompressTask
                // Arguments are positional: bytes, width, height, quality, rotate, autoRotate,
                // format, keepExif, sampleSize.
                val args = task.call.arguments as List<Any>
                val bytes = args[0] as ByteArray
                val width = args[1] as Int
                val height = args[2] as Int
                val quality = args[3] as Int
                val rotate = args[4] as Int
                val autoRotate = args[5] as Boolean
                val format = args[6] as Int
                val keepExif = args[7] as Boolean
                val sampleSize = args[8] as Int
                var rotation = 0
                if (autoRotate) {
                    try {
                        // If the orientation cannot be read, rotation stays 0 and the dimensions
                        // are not swapped.
                        rotation = ExifReader(ByteArrayInputStream(bytes)).readOrientation()
                    } catch (e: Exception) {
                    }
                }
                // a quarter turn swaps the target dimensions
                val targetWidth: Int
                val targetHeight: Int
                // For example, width 800 and height 600 with an orientation of 90 give a 600x800
                // target.
                if (rotation != 90 && rotation != 270) {
                    targetWidth = width
                    targetHeight = height
                } else {
                    targetWidth = height
                    targetHeight = width
                }
                // An unregistered format gets a null reply instead of an exception.
                val compressor = CompressorRegistry.compressors.get(format) as ImageCompressor?
                if (compressor == null) {
                    task.reply(null)
                } else {
                    // The requested and EXIF rotations add, so rotate 90 with orientation 270
                    // gives 360.
                    val angle = rotate + rotation
                    val stream = ByteArrayOutputStream()
                    try {
                        compressor.compress(context, bytes, stream, targetWidth, targetHeight, quality, angle, keepExif, sampleSize)
                        task.reply(stream.toByteArray())
                    } catch (e: Exception) {
                        if (LogConfig.enabled) {
                            e.printStackTrace()
                        }
                        // A failed compression still sends a reply, with null.
                        task.reply(null)
                    } finally {
                        stream.close()
                    }
                }
            }
            7 -> {
                // With no result object, the value is dropped.
                val thisOwner = fetchTask as MethodChannel.Result?
                thisOwner?.success(result as Serializable?)
            }
            8 -> {
                val worker = result as Runnable
                val thisOwner = fetchTask as ExecutionGuard
                try {
                    worker.run()
                } finally {
                    // finishTask runs even when the worker throws.
                    thisOwner.finishTask()
                }
            }
            9 -> {
                val session = fetchTask as RecordingSession
                val events = session.events
                val latch = result as CountDownLatch
                try {
                    try {
                        val callback = session.createCallback()
                        val config = session.config
                        val pair = callback.createEncoder(config, session)
                        val encoder = pair.first
                        val format = pair.second
                        val recorder = AudioRecorder(config, format)
                        session.recorder = recorder
                        recorder.record.startRecording()
                        session.encoder = encoder
                        encoder!!.start()
                        session.markStarted()
                        // The latch is released once recording and encoding have started; the
                        // finally releases it again so a waiter is not left blocked when startup
                        // throws.
                        latch.countDown()
                        // feed recorded audio to the encoder until the session stops; a pause waits for the resume signal
                        while (session.isActive()) {
                            if (session.encoder != null && session.paused.get()) {
                                events.stateHandler.emit(RecorderState.PAUSE)
                                // This blocks until a resume permit is released, then the loop
                                // rechecks isActive.
                                session.resumeSignal.acquire()
                                continue
                            }
                            val data = session.recorder!!.read()
                            // Empty reads are skipped rather than passed to the encoder.
                            if (data.size == 0) {
                                continue
                            }
                            session.encoder!!.write(data)
                        }
                    } catch (e: Exception) {
                        // Errors go to the event handler, and the finally still releases the latch
                        // and the session.
                        events.onError(e)
                    }
                } finally {
                    latch.countDown()
                    session.release()
                }
            }
            10 -> {
                val sink = (fetchTask as EventStreamHandler).sink
                // With no listener attached, the data is dropped.
                sink?.success(result as ByteArray?)
            }
            11 -> {
                val sink = (fetchTask as StateStreamHandler).sink
                // States are sent as their number, not the enum.
                sink?.success((result as RecorderState).number)
            }
            12 -> {
                val sink = (fetchTask as StateStreamHandler).sink
                if (sink != null) {
                    val error = result as Exception
                    // Errors always use the code "-1" and carry the exception as details.
                    sink.error("-1", error.message, error)
                }
            }
            13 -> {
                val queueItem = fetchTask as QueueItem
                val handle = result as ResourceHandle
                // The handle's release action runs before the handle is attached to the item and
                // onReady fires.
                handle.releaseAction.run()
                queueItem.handle = handle
                queueItem.onReady.run()
            }
            14 -> {
                val queue = fetchTask as RequestQueue
                val item = result as QueueItem
                synchronized(queue) {
                    // The snapshot is taken before the item is added, so the item is dispatched
                    // first and then each item that was already active.
                    val previouslyActive = HashSet(queue.activeItems)
                    queue.idleItems.remove(item)
                    queue.activeItems.add(item)
                    val ref = item.handle?.ref
                    // The key mapping is removed unless the handle's limiter reports full.
                    if (ref == null || !(ref.target as CacheLimiter).isFull()) {
                        if (item.handle?.key() != null) {
                            queue.handlesByKey.remove(item.handle?.key())
                        }
                    }
                    queue.dispatch(item)
                    for (other in previouslyActive) {
                        queue.dispatch(other)
                    }
                }
            }
            else -> {
                val service = fetchTask as JobInfoSchedulerService
                val params = result as JobParameters
                // Passing false tells the scheduler not to reschedule the job.
                service.jobFinished(params, false)
            }
        }
    }
}
