/*
 * Checks MainActivity's startup, its galvaria/sms method channel and its key handling by feeding
 * JSON lines through Start.play and comparing the returned text with exact strings. Each test gets
 * its own activity from the field. A {grant:true} line grants SEND_SMS to the application, so
 * activities started later in the same test already hold it.
 */
package co.galvaria.galvaria_gateway;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This is describe() output for a SEND_SMS request with code 1001. play appends it only when a
     * new request appeared during that line.
     */
    private static final String REQUEST = "; asks android.permission.SEND_SMS with code 1001";
    private final MainActivity activity = Start.start();

    private String play(String line) throws Exception {
        return Start.play(activity, line);
    }

    @Test
    public void startKeepsScreenOnAndAsksForSmsWhenNotGranted() throws Exception {
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(REQUEST, Start.describe(shadowOf(activity).getLastRequestedPermission()));
        play("{grant:true}");
        // An activity started after the grant is expected to make no permission request at all.
        assertNull(shadowOf(Start.start()).getLastRequestedPermission());
    }

    @Test
    public void sendSendsOneSmsOrOneMultipartElseReportsErrors() throws Exception {
        // Without the permission, send is expected to fail and also to ask for the permission
        // again, hence the REQUEST suffix.
        assertEquals("error: NO_PERMISSION нет разрешения на отправку SMS" + REQUEST, play("{method:send,number:'+15550100',text:hi}"));
        play("{grant:true}");
        assertEquals("result: true; sms to +15550100: hi", play("{method:send,number:'+15550100',text:hi}"));
        // The 200 characters are expected to split as 153 plus 47, 153 being the per-part limit of
        // a concatenated GSM 7-bit message.
        assertEquals("result: true; multipart sms to +15550100: [" + "a".repeat(153) + ", " + "a".repeat(47) + "]",
                play("{method:send,number:'+15550100',text:" + "a".repeat(200) + "}"));
        assertEquals("error: BAD_ARGS нет номера или текста", play("{method:send,number:'',text:hi}"));
        assertEquals("error: BAD_ARGS нет номера или текста", play("{method:send,number:'+15550100'}"));
        // An empty but present text gets past the argument check, so the error message comes from
        // the failed send.
        assertEquals("error: SEND_FAILED Invalid message body", play("{method:send,number:'+15550100',text:''}"));
    }

    @Test
    public void permissionAnswersWithoutAsking() throws Exception {
        assertEquals("result: false", play("{method:permission}"));
        play("{grant:true}");
        assertEquals("result: true", play("{method:permission}"));
    }

    @Test
    public void otherMethodsAreNotImplemented() throws Exception {
        assertEquals("not implemented", play("{method:reboot}"));
    }

    @Test
    public void keysThatTheUiSideDidNotHandlePassOn() throws Exception {
        // BACK finishes the activity unless the reply says handled:true. A finished activity
        // cannot be reused, so each other case starts a new one.
        assertEquals("finishing: false", play("{key:BACK,reply:{handled:true}}"));
        assertEquals("finishing: true", Start.play(Start.start(), "{key:BACK,reply:{handled:false}}"));
        assertEquals("finishing: true", Start.play(Start.start(), "{key:BACK}"));
        assertEquals("finishing: true", Start.play(Start.start(), "{key:BACK,reply:{}}"));
        assertFalse(ShadowLog.getLogsForTag("KeyEventChannel").isEmpty());
    }
}
