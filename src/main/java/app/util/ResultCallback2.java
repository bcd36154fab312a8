package app.util;

public interface ResultCallback2 {
    void onSuccess(Object response);

    void onError(Object response);
}
