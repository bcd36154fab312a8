package account;

import android.content.Context;

public final class AccountUtils {
    /** The user id the Flutter side keeps after log-in; "" when not logged in. */
    public static String getUserId(Context context) {
        return context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .getString("flutter.user_id", "");
    }
}
