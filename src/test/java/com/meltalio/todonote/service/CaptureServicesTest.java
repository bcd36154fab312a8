/*
 * Drives three ways a screen or command reaches the app: MediaProjectionService saving a projected
 * frame to screen/temp.png and starting ForegroundCaptureService with it,
 * DoublePressAccessibilityService falling back to TransparentCaptureActivity when its screenshot
 * fails, and ShizukuShellService running a shell command across a Binder. setUp deletes temp.png
 * before each test, so its presence reflects only the current test. Where Robolectric cannot
 * produce a frame or screenshot, the tests reach private fields by reflection and feed frames by
 * hand.
 */
package com.meltalio.todonote.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.meltalio.todonote.IShizukuService;
import com.meltalio.todonote.ShizukuServiceStub;
import com.meltalio.todonote.view.TransparentCaptureActivity;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CaptureServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File temp;

    @Before
    public void setUp() {
        // The screen folder is made so the service can write there, and temp.png removed so a
        // later check sees only this test's output.
        File screen = new File(app.getExternalFilesDir(""), "screen");
        screen.mkdirs();
        temp = new File(screen, "temp.png");
        temp.delete();
    }

    @Test
    public void projectionFrameIsSavedAndHandedToCaptureService() {
        // the token the consent dialog returns: a projection that accepts start/stop
        Binder token = new Binder();
        // Every proxied method returns null except asBinder, which returns the token, so the
        // framework can wrap the binder as a MediaProjection and call it without failing.
        token.attachInterface((IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[] {IMediaProjection.class}, (p, m, a) -> m.getName().equals("asBinder") ? token : null),
                IMediaProjection.class.getName());
        Bundle extras = new Bundle();
        // This is the key under which the platform reads the projection binder from the consent
        // result.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        Intent start = new Intent(app, MediaProjectionService.class)
                .putExtra("resultCode", Activity.RESULT_OK).putExtra("data", new Intent().putExtras(extras));
        // startCommand runs onStartCommand; the service must be in the foreground under
        // notification id 1.
        MediaProjectionService service = Robolectric.buildService(MediaProjectionService.class, start).create().startCommand(0, 1).get();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        // Lets work the service posted to the main looper, with delays up to 500 ms, run before
        // its reader is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Robolectric's native ImageReader never runs out of buffers, so acquireLatestImage on the
        // service's reader (2 images) never returns; the frame comes from a 1-image reader instead
        ImageReader reader = ReflectionHelpers.getField(service, "mImageReader");
        // A one-image reader of the same size; locking and posting an empty canvas puts one frame
        // in it.
        ImageReader frame = ImageReader.newInstance(reader.getWidth(), reader.getHeight(), PixelFormat.RGBA_8888, 1);
        frame.getSurface().unlockCanvasAndPost(frame.getSurface().lockCanvas(null));
        // The service's own listener is called with the test reader, so it must read the frame
        // from the reader it is given.
        ReflectionHelpers.<ImageReader.OnImageAvailableListener>getField(reader, "mListener").onImageAvailable(frame);

        Intent handed = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundCaptureService.class.getName(), handed.getComponent().getClassName());
        // The hand-off names temp.png as bitmapPath and type 2.
        assertEquals(temp.getPath(), handed.getStringExtra("bitmapPath"));
        assertEquals(2, handed.getIntExtra("type", 0));
        // The decoded width equals the reader's, so the frame was saved at full size.
        assertEquals(reader.getWidth(), BitmapFactory.decodeFile(temp.getPath()).getWidth());
        frame.close();
    }

    @Test
    public void failedAccessibilityScreenshotFallsBackToConsent() {
        // Robolectric's screenshot buffer cannot become a Bitmap (wrapHardwareBuffer), so only failure runs here
        DoublePressAccessibilityService service = Robolectric.buildService(DoublePressAccessibilityService.class).create().get();
        // A non-zero error code makes the screenshot request report failure.
        shadowOf(service).setTakeScreenshotErrorCode(1);
        service.onServiceConnected();
        shadowOf(Looper.getMainLooper()).idle();
        // The fallback starts the consent activity with no action and no extras, and temp.png is
        // never written.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TransparentCaptureActivity.class.getName(), started.getComponent().getClassName());
        assertNull(started.getAction());
        assertNull(started.getExtras());
        assertFalse(temp.exists());
    }

    @Test
    public void shellServiceRunsCommandThroughBinder() throws Exception {
        ShizukuShellService shell = new ShizukuShellService();
        // a remote binder as Shizuku hands it over: no local interface, so asInterface gives the proxy
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
                // Every call goes through the real service's transact, so arguments and results
                // are marshalled through parcels both ways.
                return shell.transact(code, data, reply, flags);
            }
        };
        IShizukuService service = ShizukuServiceStub.asInterface(remote);
        assertTrue(service != shell);
        // Both streams come back, stdout then stderr in the order written here.
        assertEquals("hi\nerr\n", service.runShellCommand("echo hi; echo err >&2"));
        // more stderr than a pipe holds, written before stdout closes
        FutureTask<String> loud = new FutureTask<>(() -> service.runShellCommand("head -c 200000 /dev/zero | tr '\\0' e >&2; echo done"));
        // Running on its own thread with a 20 second limit turns a stall on a full stderr pipe
        // into a failure instead of a hang.
        new Thread(loud).start();
        // The length counts all 200000 stderr characters plus the stdout line, so nothing was
        // dropped.
        assertEquals(200006, loud.get(20, TimeUnit.SECONDS).length());
    }
}
