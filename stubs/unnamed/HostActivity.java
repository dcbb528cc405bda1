/* Stand-in for the UI host's embedding. */
package unnamed;

import android.app.Activity;
import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HostActivity extends Activity {
    private final Map<String, MethodCallHandler> handlers = new HashMap<>();
    /** The UI side's reply to key events, or null for none. */
    public JSONObject keyEventReply;

    public void setMethodCallHandler(String channel, MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    public void invokeMethod(String channel, MethodCall call, MethodResult result) {
        handlers.getOrDefault(channel, (c, r) -> r.notImplemented()).onMethodCall(call, result);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        KeyEventHandler handler = handled -> {
            if (!handled) {
                super.dispatchKeyEvent(event);
            }
        };
        new SmsChannelHandler(new SmsChannelHandler(handler)).handleReply(keyEventReply);
        return true;
    }
}
