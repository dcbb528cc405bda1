/*
 * Acts as a reply callback and as a method-call handler around one target object, whose type
 * depends on the role. As a method-call handler the target is MainActivity: "send" sends an SMS
 * through SmsManager, "permission" reports whether SEND_SMS is granted, and each outcome goes back
 * through MethodResult. As a reply callback the target is another SmsChannelHandler whose target
 * is a KeyEventHandler, which receives the "handled" flag unpacked from a JSON reply.
 */
package unnamed;

import android.Manifest;
import android.app.PendingIntent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.SmsManager;
import android.util.Log;

import co.galvaria.galvaria_gateway.MainActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class SmsChannelHandler implements ReplyCallback, MethodCallHandler {

    /**
     * Each method casts this to a different type, so using the wrong role throws
     * ClassCastException.
     */
    public final Object target;

    public SmsChannelHandler(Object o) {
        this.target = o;
    }

    @Override
    public void handleReply(Object obj) {
        SmsChannelHandler handler = (SmsChannelHandler) this.target;
        // Stays false when the reply is null or unreadable; a reply of {"handled":true} gives
        // true.
        boolean z = false;
        if (obj != null) {
            try {
                z = ((JSONObject) obj).getBoolean("handled");
            } catch (JSONException e) {
                // A bad reply is logged and the handler still gets onHandled(false).
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((KeyEventHandler) handler.target).onHandled(z);
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodResult methodResult) {
        MainActivity mainActivity = (MainActivity) this.target;
        // A null method name would throw at equals below.
        String str = methodCall.method;
        if (str.equals("send")) {
            // The check runs on every call because the user can revoke the permission at
            // any time.
            if (mainActivity.checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
                String str2 = (String) methodCall.argument("number");
                String str3 = (String) methodCall.argument("text");
                // An empty text is accepted; only the number must be non-empty.
                if (str2 == null || str2.length() == 0 || str3 == null) {
                    methodResult.error("BAD_ARGS", "нет номера или текста", null);
                    return;
                }
                try {
                    // From API 31 the manager comes from the activity's system service;
                    // older versions use the default instance.
                    SmsManager smsManager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? mainActivity.getSystemService(SmsManager.class) : SmsManager.getDefault();
                    // A text too long for one SMS splits into several parts, which must go
                    // as one multipart send.
                    ArrayList divideMessage = smsManager.divideMessage(str3);
                    if (divideMessage.size() > 1) {
                        // The null intents mean no sent or delivery callbacks, so success
                        // only means the request was handed to the system.
                        smsManager.sendMultipartTextMessage(str2, (String) null, divideMessage, (ArrayList) null, (ArrayList) null);
                    } else {
                        smsManager.sendTextMessage(str2, (String) null, str3, (PendingIntent) null, (PendingIntent) null);
                    }
                    methodResult.success(Boolean.TRUE);
                    return;
                } catch (Exception e) {
                    String message = e.getMessage();
                    if (message == null) {
                        // Exceptions without a message still produce a readable error.
                        message = "ошибка отправки SMS";
                    }
                    methodResult.error("SEND_FAILED", message, null);
                    return;
                }
            } else {
                if (mainActivity.checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                    // This shows the system prompt, but the current call still fails; the
                    // caller must retry after a grant.
                    mainActivity.requestPermissions(new String[]{Manifest.permission.SEND_SMS}, 1001);
                }
                methodResult.error("NO_PERMISSION", "нет разрешения на отправку SMS", null);
                return;
            }
        } else if (str.equals("permission")) {
            // Reports the state without prompting the user.
            methodResult.success(Boolean.valueOf(mainActivity.checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED));
            return;
        } else {
            methodResult.notImplemented();
            return;
        }
    }
}
