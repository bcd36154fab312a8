package app.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.meltalio.todonote.array.TodoItem;
import com.meltalio.todonote.data.ScreenTodoProcessor;

import java.util.Map;

/**
 * Mode 21 hands a reply on to its callback. The (processor, holder) form takes a scanned QR code
 * and saves it again as the todo's QR image. The shared instance is the lock of the cross-id counter.
 */
public final class QrCodeGenerator implements ResultCallback {
    private static final QrCodeGenerator INSTANCE = new QrCodeGenerator(0, null);

    public final int mode;
    public final ResultCallback callback;
    public final ScreenTodoProcessor processor;
    public final DispatchHolder holder;

    public QrCodeGenerator(int mode, ResultCallback callback) {
        this.mode = mode;
        this.callback = callback;
        this.processor = null;
        this.holder = null;
    }

    public QrCodeGenerator(ScreenTodoProcessor processor, DispatchHolder holder) {
        this.mode = 0;
        this.callback = null;
        this.processor = processor;
        this.holder = holder;
    }

    public static QrCodeGenerator getInstance() {
        return INSTANCE;
    }

    @Override
    public void onSuccess(Object response) {
        if (callback != null) {
            callback.onSuccess(response);
            return;
        }
        String text = ((Result) response).getText();
        holder.text = text;
        Bitmap bitmap = encode(text);
        if (bitmap != null) {
            ImageHttpUtils.saveBitmap(bitmap, ScreenTodoProcessor.getQrCodePath(processor.service, processor.crossIdCounter));
        }
    }

    @Override
    public void onError(Object response) {
        if (callback != null) {
            callback.onError(response);
        }
    }

    /** The item's code as a QR bitmap; null when the code is empty. */
    public static Bitmap generate(TodoItem todoItem) {
        return todoItem.code == null || todoItem.code.isEmpty() ? null : encode(todoItem.code);
    }

    private static Bitmap encode(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return null;
        }
    }
}
