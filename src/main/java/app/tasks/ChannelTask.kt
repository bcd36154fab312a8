/*
 * Runs a posted action picked by id; only id 3 does anything, decoding a barcode from a Bitmap in
 * fetchTask and reporting the outcome to the QrCodeGenerator in result. When no code is found,
 * neither callback is invoked.
 */
package app.tasks

import app.util.QrCodeGenerator

import android.graphics.Bitmap

import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer

/** Runs one of several small posted actions, chosen by [id], on [fetchTask] and [result]. */
class ChannelTask(
    val id: Int,
    val fetchTask: Any?,
    val result: Any?
) : Runnable {

    override fun run() {
        // Any id other than 3 falls through and run returns without doing anything.
        when (id) {
            3 -> {
                // These casts sit outside the try, so a mismatched argument type makes run throw
                // ClassCastException instead of calling onError.
                val bitmap = fetchTask as Bitmap
                val callback = result as QrCodeGenerator
                val reader = MultiFormatReader()
                try {
                    val width = bitmap.width
                    val height = bitmap.height
                    val pixels = IntArray(width * height)
                    // Copies every pixel row by row, e.g. a 100x100 bitmap fills 10,000 ARGB ints.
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
                    // Every failure except NotFoundException reaches the callback with the
                    // exception's message appended.
                    callback.onError("解码或裁剪过程中发生错误: ${e2.message}")
                } finally {
                    // Runs on success and on failure, so the reader always resets once decoding
                    // ends.
                    reader.reset()
                }
            }
        }
    }
}

