/*
 * Starts and stops the track-upload service and the silent-playback service as a pair, through a
 * lazily created shared instance. The type passed to getInstance(int) stays on that instance and
 * is sent with every later start until it is changed. For example, getInstance(2) followed by
 * getInstance().startUpdateLocationService() still sends 2.
 */
package team.cn.basicsmanage.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import team.cn.basicsmanage.ApplicationBase;

/**
 * 轨迹上报服务 ServiceMain 和保活的静音播放 ServicePlay 的开关; type 随启动传给 ServiceMain (extra "type")
 */
public class SwitchManage {
    private static SwitchManage switchManage;
    private int type = 0;

    public static SwitchManage getInstance() {
        if (switchManage == null) {
            switchManage = new SwitchManage();
        }
        return switchManage;
    }

    public static SwitchManage getInstance(int type) {
        getInstance().type = type;
        return switchManage;
    }

    public void startUpdateLocationService() {
        Context context = ApplicationBase.getContext();
        Intent intent = new Intent(context, ServiceMain.class);
        intent.putExtra("type", type);
        //ServiceMain 在 onCreate 中 startForeground
        ContextCompat.startForegroundService(context, intent);
        // ServicePlay is started as an ordinary service, not a foreground one.
        context.startService(new Intent(context, ServicePlay.class));
    }

    public void stopUpdateLocationService() {
        Context context = ApplicationBase.getContext();
        // Both stops are issued regardless of state; stopService on a service that is not running
        // just returns false.
        context.stopService(new Intent(context, ServiceMain.class));
        context.stopService(new Intent(context, ServicePlay.class));
    }
}
