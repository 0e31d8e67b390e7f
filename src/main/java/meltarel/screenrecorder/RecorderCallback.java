package meltarel.screenrecorder;

/**
 * Service bound and unbound hooks with no arguments or results passed either way.
 */
public interface RecorderCallback {
    void onServiceBound();
    void onServiceUnbound();
}
