/*
 * Broadcast receiver that calls the service's stopRecording when an intent with the action
 * spyer_stop_recording arrives. Other actions are only logged.
 */
package meltarel.screenrecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import static meltarel.screenrecorder.ScreenRecorderHelper.log;

class StopRecordingReceiver extends BroadcastReceiver {
final MyService service;

StopRecordingReceiver(MyService service) {
    super();
    this.service = service;
}

@Override
public void onReceive(Context context, Intent intent){
    log("broadcast called" + intent.getAction());
    // The null check comes first because getAction can return null.
    if (intent.getAction() != null && intent.getAction().equals("spyer_stop_recording"))
        service.stopRecording();
}
}
