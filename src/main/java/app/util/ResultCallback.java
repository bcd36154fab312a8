package app.util;

public interface ResultCallback {
    void onSuccess(Object response);

    void onError(Object response);
}
