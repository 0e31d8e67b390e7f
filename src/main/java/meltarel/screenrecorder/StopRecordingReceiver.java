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
public void onReceive(Context p1, Intent p2){
    log("broadcast called" + p2.getAction());
    // Only the "spyer_stop_recording" action stops recording; a null or any other action is just
    // logged.
    if (p2.getAction() != null && p2.getAction().equals("spyer_stop_recording"))
        service.stopRecording();
}
}
