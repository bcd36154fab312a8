/*
 * Runs one of eight jobs, chosen by an integer kind fixed at construction, and reads three untyped
 * fields whose meaning depends on that kind. Kinds 0 and 1 forward a WebViewClient callback to
 * Dart over a BasicMessageChannel. Kinds 2 and 3 answer a MethodChannel result and then tell the
 * handler it finished. Kind 4 ends a view transition, 5 reads a fragment's enter-transition
 * callback, 6 starts font metadata loading on an executor, and any other kind schedules a
 * transport event. Callers must pass objects of the types run casts for that kind, or run throws
 * ClassCastException.
 */
package webview.pigeon;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

import callbacks.MessageBuffer;
import converters.ResultConverter;
import errors.ErrorFactory;
import handlers.MethodCallHandler;

/**
 * Runnable whose work is selected by {@code kind}; the three stored objects are
 * interpreted according to that case.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run; any value outside 0 to 6 falls through to the default
     * transport-scheduling branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Fixes kind at 7, which no case matches, so run takes the default branch with first as the
     * runtime, second as the event and third as the context.
     */
    public DispatchRunnable(v1.b_2 transportRuntime, q1.i_2 event, ReplyWrapper reply, q1.h_2 context) {
        this.kind = 7;
        first = transportRuntime;
        second = event;
        third = context;
    }

    /**
     * The three objects must match the casts for kind i; for example, kind 2 expects a
     * MethodCallHandler, an ArrayList and a MethodChannel.Result, in that order.
     */
    public DispatchRunnable(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Cast objects back to their original types
                WebViewClientApi client = (WebViewClientApi) first;
                WebView webViewArg = (WebView) second;
                ClientCertRequest requestArg = (ClientCertRequest) third;

                // Buffer passed to the ReplyWrapper below, which receives whatever the Dart side
                // answers.
                MessageBuffer channelReply = new MessageBuffer(6);
                ApiHolder apiHolder = client.api;

                PigeonRegistrar registrar = apiHolder.registrar;
                // Only clients registered with the instance manager are sent to Dart; for an
                // unknown client an error is built and no message goes out.
                if (!((InstanceManager) registrar.instanceManager).containsInstance(client)) {
                    ErrorFactory.create("missing-instance-error",
                            "Callback to `WebViewClient.onReceivedClientCertRequest` failed because native instance was not in the instance manager.",
                            "");
                } else {
                    MessageCodec codec = registrar.getCodec();
                    // The channel name must match the Dart handler exactly, and the argument list
                    // order is client, WebView, request.
                    new BasicMessageChannel<>((BinaryMessenger) registrar.binaryMessenger,
                            "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest",
                            codec).send(L3.j_2.d0(new Object[]{client, webViewArg, requestArg}),
                            new ReplyWrapper(4, channelReply));
                }
                break;
            case 1:
                // Cast objects back to their original types
                WebViewClientApi client2 = (WebViewClientApi) first;
                WebView webViewArg2 = (WebView) second;
                WebResourceRequest requestArg2 = (WebResourceRequest) third;

                MessageBuffer channelReply2 = new MessageBuffer(6);
                ApiHolder apiHolder2 = client2.api;

                PigeonRegistrar registrar2 = apiHolder2.registrar;
                // Same registration check as kind 0, here guarding the requestLoading callback.
                if (!((InstanceManager) registrar2.instanceManager).containsInstance(client2)) {
                    ErrorFactory.create("missing-instance-error",
                            "Callback to `WebViewClient.requestLoading` failed because native instance was not in the instance manager.",
                            "");
                } else {
                    MessageCodec codec2 = registrar2.getCodec();
                    new BasicMessageChannel<>((BinaryMessenger) registrar2.binaryMessenger,
                            "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading", codec2)
                            .send(L3.j_2.d0(new Object[]{client2, webViewArg2, requestArg2}),
                                    new ReplyWrapper(5, channelReply2));
                }
                break;
            case 2:
                // Cast objects back to their original types
                MethodCallHandler handler = (MethodCallHandler) first;
                ArrayList pigeonList = (ArrayList) second;
                MethodChannel.Result response = (MethodChannel.Result) third;

                ResultConverter pigeonResultConverter = handler.resultConverter;
                // With no converter attached, the channel receives a null success value.
                String result = pigeonResultConverter != null ? pigeonResultConverter.convert(pigeonList) : null;
                response.success(result);
                // Runs after success so the handler is told only once the reply has been
                // delivered.
                handler.finishResult(response);
                break;
            case 3:
                // Cast objects back to their original types
                Y3.q_2 id = (Y3.q_2) second;
                MethodChannel.Result response2 = (MethodChannel.Result) third;
                MethodCallHandler handler2 = (MethodCallHandler) first;

                // id.a must hold a Long, which is sent as text; for example, 42L is sent as "42".
                String intResult = ((Long) id.a).toString();
                response2.success(intResult);
                handler2.finishResult(response2);
                break;
            case 4:
                // Cast objects back to their original types
                ViewGroup container = (ViewGroup) first;
                View view = (View) second;
                androidx.fragment.app.e_2 effect = (androidx.fragment.app.e_2) third;

                // The view transition on the container ends before the effect is notified.
                container.endViewTransition(view);
                effect.c.a.c(effect);
                break;
            case 5:
                // Cast objects back to their original types
                androidx.fragment.app.n_2 controller = (androidx.fragment.app.n_2) third;
                androidx.fragment.app.F_2 inFragment = ((androidx.fragment.app.F0_2) first).c;
                androidx.fragment.app.F_2 outFragment = ((androidx.fragment.app.F0_2) second).c;

                androidx.fragment.app.x0_2 transitionImpl = androidx.fragment.app.s0_2.a;

                // When the controller flag o is set, the callback is read from the outgoing
                // fragment; otherwise it is read from the incoming one.
                if (controller.o) {
                    outFragment.getEnterTransitionCallback();
                } else {
                    inFragment.getEnterTransitionCallback();
                }
                break;
            case 6:
                // Cast objects back to their original types
                J1.b_2 loader = (J1.b_2) first;
                i0.k loadState = (i0.k) second;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) third;

                try {
                    // A null config means no font provider was found, and the thrown exception is
                    // handled by the catch below.
                    i0.h_2 config = i0.d_2.d(loader.a);
                    if (config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    i0.q_2 metadataLoader = (i0.q_2) config.b;
                    // The executor is assigned while holding the loader's lock d, so other code
                    // that locks d sees a consistent value.
                    synchronized (metadataLoader.d) {
                        metadataLoader.f = executor;
                    }
                    ((i0.j_2) config.b).a(new i0.n_2(loadState, executor));
                } catch (Throwable th) {
                    // Any failure, including a missing provider, is reported to loadState, and the
                    // executor is shut down so it accepts no more tasks.
                    loadState.x(th);
                    executor.shutdown();
                }
                break;
            default:
                v1.b_2 transportRuntime = (v1.b_2) first;
                final q1.i_2 transportEvent = (q1.i_2) second;
                final q1.h_2 eventContext = (q1.h_2) third;
                // The event's backend name selects the registered backend through
                // transportRuntime.c.
                String backendName = transportEvent.a;
                Logger logger = v1.b_2.f;
                try {
                    r1.g_2 backend = transportRuntime.c.a(backendName);
                    // An unregistered name logs a warning and schedules nothing.
                    if (backend == null) {
                        String message = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(message);
                        new IllegalArgumentException(message);

                    } else {
                        // The backend transforms the context, and a v1.a_2 task carrying the
                        // runtime, event and new context is then queued through
                        // transportRuntime.e.
                        q1.h_2 ctx = ((o1.c_2) backend).a(eventContext);
                        ((x1.h_2) transportRuntime.e).v(new v1.a_2(transportRuntime, transportEvent, ctx, 0));
                    }
                } catch (Exception e) {
                    // Lookup or scheduling exceptions are logged and not rethrown, so run returns
                    // normally.
                    logger.warning("Error scheduling event " + e.getMessage());
                }
                break;
        }
    }

}
