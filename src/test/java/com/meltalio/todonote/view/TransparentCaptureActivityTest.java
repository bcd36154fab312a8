/*
 * Covers the transparent capture activity from three entry points. Tapping the quick-settings tile
 * sends a PendingIntent that opens the activity, which at once asks for screen-capture consent
 * with startActivityForResult. On consent it starts MediaProjectionService with the result code
 * and data Intent as extras, then finishes. A share of content that is neither text nor an image,
 * or a refused consent, finishes the activity without starting the service.
 */
package com.meltalio.todonote.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.service.quicksettings.IQSService;

import com.meltalio.todonote.service.CaptureTileService;
import com.meltalio.todonote.service.MediaProjectionService;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TransparentCaptureActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tileOpensActivityWhoseGrantedConsentStartsProjectionService() {
        // The tile's service field is replaced with a dynamic proxy of IQSService, so the tile's
        // request to start an activity runs without a system binder.
        CaptureTileService tile = Robolectric.buildService(CaptureTileService.class).create().get();
        // the system's quick-settings binder: it sends the PendingIntent the tile hands over
        ReflectionHelpers.setField(tile, "mService", Proxy.newProxyInstance(IQSService.class.getClassLoader(),
                new Class<?>[] {IQSService.class}, (p, m, a) -> {
                    // Only startActivity is acted on. Its second argument is the PendingIntent,
                    // which is sent so the activity launch is recorded by the application shadow.
                    if (m.getName().equals("startActivity")) {
                        ((PendingIntent) a[1]).send();
                    }
                    return null;
                }));
        tile.onClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TransparentCaptureActivity.class.getName(), started.getComponent().getClassName());

        // setup() runs the lifecycle through resume, by which point the activity has already
        // requested capture consent.
        TransparentCaptureActivity activity = Robolectric.buildActivity(TransparentCaptureActivity.class, started).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(capture);
        // The "token" extra marks this data Intent, so the service Intent can be shown to carry
        // the same data.
        Intent data = new Intent().putExtra("token", 7);
        // Delivers a granted result for the consent request recorded above.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, data);

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MediaProjectionService.class.getName(), service.getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, service.getIntExtra("resultCode", 0));
        // The data Intent is nested inside the service Intent as the "data" parcelable extra, next
        // to "resultCode".
        assertEquals(7, ((Intent) service.getParcelableExtra("data")).getIntExtra("token", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sendWithoutTextOrImageFinishes() {
        // A PDF share is neither text nor an image, so nothing is processed.
        Intent send = new Intent(app, TransparentCaptureActivity.class).setAction(Intent.ACTION_SEND).setType("application/pdf");
        TransparentCaptureActivity activity = Robolectric.buildActivity(TransparentCaptureActivity.class, send).setup().get();
        assertEquals(null, shadowOf(app).getNextStartedService());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedConsentShowsToastAndFinishes() {
        // Built with no Intent at all, the activity still asks for consent first.
        TransparentCaptureActivity activity = Robolectric.buildActivity(TransparentCaptureActivity.class).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        // This is the exact refusal text the activity shows in its toast.
        assertEquals("用户拒绝了录屏权限", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedService());
        assertTrue(activity.isFinishing());
    }
}
