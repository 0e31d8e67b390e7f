// Stand-in for the device's screen-capture consent: Robolectric has no MediaProjection service.
// result() is the Intent that the system's consent screen hands back on "Start now"; its token
// lets MediaProjectionManager build a real MediaProjection, whose virtual displays go through
// Robolectric's display manager. end() is the system ending the projection outside the app.
package meltarel.screenrecorder.device;

import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class ScreenCaptureConsent {
    private final List<IMediaProjectionCallback> callbacks = new ArrayList<>();
    private boolean valid = true;
    private final Binder token = new Binder() {
        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return projection;
        }
    };
    private final IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(
            IMediaProjection.class.getClassLoader(), new Class<?>[]{IMediaProjection.class}, this::call);

    public Intent result() {
        Intent data = new Intent();
        data.putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
        return data;
    }

    /** Stops the projection and tells each registered callback, as the system does. */
    public void end() throws RemoteException {
        valid = false;
        for (IMediaProjectionCallback callback : new ArrayList<>(callbacks)) {
            callback.onStop();
        }
    }

    private Object call(Object proxy, Method method, Object[] args) throws RemoteException {
        switch (method.getName()) {
            case "start":
            case "registerCallback":
                callbacks.add((IMediaProjectionCallback) args[0]);
                return null;
            case "unregisterCallback":
                callbacks.remove(args[0]);
                return null;
            case "stop":
                end();
                return null;
            case "asBinder":
                return token;
            case "isValid":
            case "canProjectVideo":
                return valid;
            case "applyVirtualDisplayFlags":
                return args[0];
            case "getTaskId":
                return -1;
            case "hashCode":
                return System.identityHashCode(proxy);
            case "equals":
                return proxy == args[0];
        }
        return method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null;
    }
}
