// Stand-in for the device's MediaRecorder: Robolectric's keeps the settings and writes nothing.
// As on a device, prepare() opens (creates) the output file; a device whose encoder can't be
// set up, as a test's own call asks with refusePrepare, then fails the prepare.
package meltarel.screenrecorder.device;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.IOException;

@Implements(MediaRecorder.class)
public class DeviceMediaRecorder extends ShadowMediaRecorder {
    public static boolean refusePrepare;

    @Implementation
    @Override
    protected void prepare() {
        try {
            new File(getOutputPath()).createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (refusePrepare) {
            throw new IllegalStateException("prepare failed");
        }
        super.prepare();
    }
}
