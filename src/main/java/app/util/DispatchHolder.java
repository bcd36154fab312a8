package app.util;

import android.content.Context;
import android.provider.Settings;

import focus.FocusSettings;

/** Holds the text of a scanned QR code; mode 22 reads the device's focus protocol. */
public final class DispatchHolder {
    public final int mode;
    public final Object target;
    public String text;

    public DispatchHolder() {
        this(0, null);
    }

    public DispatchHolder(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    public void initHyperDevice() {
        Context context = (Context) target;
        FocusSettings.protocol = Settings.System.getInt(context.getContentResolver(), "notification_focus_protocol", 0);
    }
}
