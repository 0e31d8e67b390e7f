/*
 * Runnable that opens RecordScreen and finishes MainActivity with a slide transition.
 */
package meltarel.screenrecorder;

import android.content.Intent;

class OpenRecordScreenTask implements Runnable {
final MainActivity activity;

OpenRecordScreenTask(MainActivity activity) {
    this.activity = activity;
}

@Override
public void run(){
    activity.startActivity(new Intent(activity, RecordScreen.class));
    activity.finish();
    // Called right after startActivity and finish, so the slide replaces the default animation.
    activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
}
}
