package app.download;

public interface ResponseListener {
    void onSuccess(String body);

    /**
     * code is the HTTP status, or -1 when no reply came; body is the reply's body or message.
     */
    void onFailure(int code, String body, Exception e);
}
