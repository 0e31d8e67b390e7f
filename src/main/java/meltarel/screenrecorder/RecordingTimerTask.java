package meltarel.screenrecorder;

import java.util.TimerTask;

import static meltarel.screenrecorder.ScreenRecorderHelper.formatDuration;
import static meltarel.screenrecorder.ScreenRecorderHelper.log;
import static meltarel.screenrecorder.ScreenRecorderHelper.maxDuration;
import static meltarel.screenrecorder.ScreenRecorderHelper.timerMinutes;
import static meltarel.screenrecorder.ScreenRecorderHelper.timerProgress;
import static meltarel.screenrecorder.ScreenRecorderHelper.timerSeconds;

/**
 * Each run moves the minutes:seconds clock by one second and updates progress and the
 * notification.
 */
class RecordingTimerTask extends TimerTask {
final MyService service;

RecordingTimerTask(MyService service) {
    super();
    this.service = service;
}

@Override
public void run()
{

    // count up without a limit, count down when a maximum duration is set
    if (maxDuration == 0) {
        service.seconds++;
        if (service.seconds > 59) {
            service.seconds = 0;
            service.minutes++;
        }
    } else {
        service.seconds--;
        if (service.seconds < 0) {
            service.seconds = 59;
            service.minutes--;
        }
    }
    // timerMinutes and timerSeconds carry minutes and seconds to RecordScreenHandler's message 7.
    timerMinutes =service.minutes;
    timerSeconds =service.seconds;
    // Sends the progress computed on the previous run; the new value is computed below.
    service.callback.updateProgress(service.progress);
    log("count started timeCount = " +service.minutes + " " +service.seconds);
    if (maxDuration != 0) {
        // Integer arithmetic on the seconds left: 0:30 with maxDuration 60000 gives 30*100000/60000 = 50.
        // Above 100, the notification is left unchanged.
        service.progress = (int) Math.ceil((service.minutes * 60 + service.seconds) * 100000 / maxDuration);
        if (service.progress > 100)
            return;
        timerProgress =service.progress;

        if (service.notificationBuilder == null || service.notificationManager == null)
            return;
        service.notificationBuilder.setContentText(service.progress + "%");
        service.notificationBuilder.setProgress(100, service.progress, false);
    } else {
        timerProgress = 0;
        if (service.notificationBuilder == null || service.notificationManager == null)
            return;
        log("updating time to noti");
        service.notificationBuilder.setContentText(formatDuration(service.minutes * 60 + service.seconds));
    }
    // Reusing notificationId makes each tick replace the same notification.
    service.notificationManager.notify(service.notificationId, service.notificationBuilder.build());
}
}
