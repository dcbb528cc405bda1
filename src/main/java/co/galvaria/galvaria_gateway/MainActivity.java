/*
 * Hosts the app screen, keeps the display awake and, on startup, asks the user for permission to
 * send SMS if it has not yet been granted.
 */
package co.galvaria.galvaria_gateway;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;

import unnamed.HostActivity;

public final class MainActivity extends HostActivity {

    /**
     * The permission request code; SmsChannelHandler repeats the same 1001 literal when it asks
     * again.
     */
    private static final int REQ_SEND_SMS = 1001;
    public final String channelName = "galvaria/sms";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMethodCallHandler(channelName, new unnamed.SmsChannelHandler(this));

        // Keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Запрос разрешения на отправку SMS при старте
        if (checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.SEND_SMS}, REQ_SEND_SMS);
        }
    }
}
