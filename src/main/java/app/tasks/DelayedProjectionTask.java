package app.tasks;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.meltalio.todonote.IShizukuService;
import com.meltalio.todonote.ShizukuServiceStub;
import com.meltalio.todonote.service.ShizukuShellService;

import rikka.shizuku.Shizuku;

/**
 * Posted when the PROJECT_MEDIA app-op is not allowed (mode 6): with Shizuku running and granted, it
 * binds ShizukuShellService as a Shizuku user service and allows the op through it, so later
 * captures need no consent. Without Shizuku it does nothing.
 */
public final class DelayedProjectionTask implements Runnable {
    public final int mode;
    public final Activity activity;

    public DelayedProjectionTask(int mode, Activity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!Shizuku.pingBinder() || Shizuku.checkSelfPermission() != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String packageName = activity.getPackageName();
        Shizuku.UserServiceArgs args = new Shizuku.UserServiceArgs(
                new ComponentName(packageName, ShizukuShellService.class.getName()))
                .daemon(false).processNameSuffix("shell").version(1);
        Shizuku.bindUserService(args, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                IShizukuService service = ShizukuServiceStub.asInterface(binder);
                try {
                    service.runShellCommand("appops set " + packageName + " PROJECT_MEDIA allow");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
    }
}
