/*
 * Callbacks through which recording code reports start, stop with a failure flag, a saved file
 * path and progress.
 */
package meltarel.screenrecorder;

public interface RecordCallback {

	public void onRecordingStopped(boolean failed);

	public void showStatus(String path);

	public void updateProgress(int progress);

	public void onRecordingStarted();

}
