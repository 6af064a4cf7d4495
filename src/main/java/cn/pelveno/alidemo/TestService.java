/*
 * A service with no binding interface: onBind returns null, nothing else defined.
 */
package cn.pelveno.alidemo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TestService extends Service {
    public TestService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
