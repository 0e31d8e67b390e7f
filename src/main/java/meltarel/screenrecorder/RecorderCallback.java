package meltarel.screenrecorder;

/**
 * Start and stop hooks with no arguments or results passed either way.
 */
public interface RecorderCallback {
    void onServiceBound();
    void onServiceUnbound();
}
