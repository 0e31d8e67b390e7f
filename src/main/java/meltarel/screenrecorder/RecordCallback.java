package meltarel.screenrecorder;

/**
 * Calls from the recording service to the screen showing status, progress and state.
 */
public interface RecordCallback {

	public void setActive(boolean active);

	public void showStatus(String status);

	public void updateProgress(int progress);

	public void onRecordingStarted();

}
