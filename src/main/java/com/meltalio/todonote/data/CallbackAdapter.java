/*
 * Passes a ResultCallback result on to a ScreenTodoProcessor according to mode. In mode 0 a
 * non-null success string goes to addTodosFromScreen and an error only posts a notification; in
 * other modes a success string longer than 10 characters goes to addTodosFromScreen, while shorter
 * or null results, and errors after they are posted, are handed to processor.callback's onSuccess.
 */
package com.meltalio.todonote.data;

import app.util.ResultCallback;

public final class CallbackAdapter implements ResultCallback {
    public final ScreenTodoProcessor processor;
    public final int mode;

    public CallbackAdapter(ScreenTodoProcessor processor, int mode) {
        this.mode = mode;
        this.processor = processor;
    }

    @Override
    public final void onError(Object obj) {
        switch (mode) {
            case 0:
                String errorMessage = obj.toString();
                processor.postErrorMessage(errorMessage);
                return;
            default:
                processor.postErrorMessage(obj.toString());
                ResultCallback cb = processor.callback;
                if (cb != null) {
                    cb.onSuccess(obj);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        switch (mode) {
            case 0:
                if (obj != null) {
                    ScreenTodoProcessor.addTodosFromScreen(processor, (String) obj);
                }
                return;
            default:
                String data = null;
                if (obj != null) {
                    data = (String) obj;
                    if (data.length() > 10) {
                        ScreenTodoProcessor.addTodosFromScreen(processor, data);
                        return;
                    }
                }
                ResultCallback cb = processor.callback;
                if (cb != null) {
                    cb.onSuccess(obj);
                    return;
                }
                return;
        }
    }
}
