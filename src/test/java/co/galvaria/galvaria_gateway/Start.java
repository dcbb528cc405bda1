/* Starts the app under Robolectric and plays its UI side from the file named by -Dcalls. */
package co.galvaria.galvaria_gateway;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.telephony.SmsManager;
import android.view.KeyEvent;

import com.android.internal.telephony.ISms;

import java.nio.file.*;
import java.util.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import unnamed.*;

/**
 * Robolectric test whose run() plays every line of the file named by -Dcalls against one activity,
 * in order, and prints each outcome. Its static helpers also serve MainActivityTest.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Holds the last permission request seen. play compares it by identity, so each request is
     * reported only once, and start() resets it from the new activity.
     */
    private static ShadowActivity.PermissionsRequest seen;

    // SmsManager needs the device's SMS service.
    static MainActivity start() {
        // The deep proxy answers ISms calls without a real device. It must be registered before
        // setup, so the activity finds the service while it starts.
        ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createDeepProxy(ISms.class));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        seen = shadowOf(activity).getLastRequestedPermission();
        return activity;
    }

    static String describe(ShadowActivity.PermissionsRequest request) {
        return request == null ? "" : "; asks " + String.join(",", request.requestedPermissions) + " with code " + request.requestCode;
    }

    @Test
    public void run() throws Exception {
        MainActivity activity = start();
        System.out.println("started" + describe(seen));
        // The calls property must be set, or Paths.get receives null and fails. Grants and other
        // state carry over from line to line.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            System.out.println(play(activity, line));
        }
    }

    // Plays one line of the UI side; tells what came of it.
    static String play(MainActivity activity, String line) throws Exception {
        JSONObject input = new JSONObject(line);
        // A one-element array lets the callbacks set the outcome. It stays empty if the handler
        // replies only after invokeMethod returns.
        String[] out = {""};
        if (input.has("method")) {
            Map<String, Object> arguments = new HashMap<>();
            // Every key is copied and then method is removed. For example,
            // {method:send,number:'+15550100',text:hi} becomes method send with the arguments
            // number and text.
            input.keys().forEachRemaining(key -> arguments.put(key, input.opt(key)));
            activity.invokeMethod("galvaria/sms", new MethodCall((String) arguments.remove("method"), arguments), new MethodResult() {
                public void success(Object result) {
                    out[0] = "result: " + result;
                }

                public void error(String code, String message, Object details) {
                    out[0] = "error: " + code + " " + message;
                }

                public void notImplemented() {
                    out[0] = "not implemented";
                }
            });
            ShadowSmsManager sms = shadowOf(activity.getSystemService(SmsManager.class));
            var text = sms.getLastSentTextMessageParams();
            var parts = sms.getLastSentMultipartTextMessageParams();
            // Clearing both stops a send from being reported again on the next line.
            sms.clearLastSentTextMessageParams();
            sms.clearLastSentMultipartTextMessageParams();
            // A single-part send takes precedence over a multipart one. With neither, nothing is
            // added.
            out[0] += text != null ? "; sms to " + text.getDestinationAddress() + ": " + text.getText()
                    : parts != null ? "; multipart sms to " + parts.getDestinationAddress() + ": " + parts.getParts() : "";
        } else if (input.optBoolean("grant")) {
            // The permission is granted on the application, so activities started later in the run
            // hold it too.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
            out[0] = "granted SEND_SMS";
        } else if (input.has("key")) {
            // The key name picks a KeyEvent constant by reflection, so BACK means KEYCODE_BACK. An
            // unknown name throws.
            int keyCode = KeyEvent.class.getField("KEYCODE_" + input.getString("key")).getInt(null);
            activity.keyEventReply = input.optJSONObject("reply");
            // A down event followed by an up event makes one full key press.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
            out[0] = "finishing: " + activity.isFinishing();
        }
        var before = seen;
        seen = shadowOf(activity).getLastRequestedPermission();
        return out[0] + (seen == before ? "" : describe(seen));
    }
}
