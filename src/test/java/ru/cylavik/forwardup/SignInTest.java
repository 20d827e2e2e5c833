/*
 * Robolectric tests of sign-in. The dealer enters a phone number on the start screen, receives an
 * access code and enters it on the code screen to reach the terminal page. Each test starts the
 * test server first. The failure tests stop the server, enter a wrong code or an unknown number,
 * or remove the network, and expect the ERROR toast and no next screen. PaymentsTest reuses ERROR.
 */
package ru.cylavik.forwardup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.cylavik.forwardup.activity.CodeAccessActivity;
import ru.cylavik.forwardup.activity.StartActivity;
import ru.cylavik.forwardup.activity.TerminalPageActivity;
import ru.cylavik.forwardup.base.Authenticate;
import ru.cylavik.forwardup.settings.Settings;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Compared with the toast text exactly, so it must match the app's string character for
     * character.
     */
    static final String ERROR = "Ошибка: возникла ошибка при обработке запроса сервера. Пожалуйста, повторите ошибку.";

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void phoneAndCodeSignTheDealerIn() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        EditText phone = (EditText) start.findViewById(R.id.editTextPhoneNumber);
        // The mask and the watcher act as soon as the text is set, so the dashes are already
        // there.
        phone.setText("9001234567");
        assertEquals("900-123-4567", phone.getText().toString());

        // System.out is redirected during the click so the printed line carrying the access code
        // can be read back. The finally block restores the console even if the wait fails.
        PrintStream console = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sms, true, "UTF-8"));
        try {
            start.findViewById(R.id.btn_entry).performClick();
            TestSupport.waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
        } finally {
            System.setOut(console);
        }
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(CodeAccessActivity.class.getName(), next.getComponent().getClassName());
        // The latest dialog must already be dismissed once the code screen has been started.
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
        assertEquals("9001234567", Settings.phoneNum);
        // The dealer's two terminals are loaded before the code screen opens.
        assertEquals(2, Settings.terminalsAttributes.size());
        // The code is taken from the captured output and then typed on the code screen.
        Matcher code = Pattern.compile("9001234567: access code (\\d+)").matcher(sms.toString("UTF-8"));
        assertTrue(code.find());

        CodeAccessActivity access = Robolectric.buildActivity(CodeAccessActivity.class, next).setup().get();
        ((EditText) access.findViewById(R.id.editText_code_access)).setText(code.group(1));
        access.findViewById(R.id.btn_code_access).performClick();
        TestSupport.waitUntil(() -> shadowOf(access).peekNextStartedActivity() != null);
        assertEquals(TerminalPageActivity.class.getName(), shadowOf(access).getNextStartedActivity().getComponent().getClassName());
        // Success stores auth and startPref as the string "true".
        assertEquals("true", TestSupport.preferences().loadPref("auth"));
        assertEquals("true", TestSupport.preferences().loadPref("startPref"));
    }

    @Test
    public void phoneMaskLetsInOnlyDigitsAndDashes() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        EditText phone = (EditText) start.findViewById(R.id.editTextPhoneNumber);
        phone.setText("+7(900)123");
        assertEquals("790-012-3", phone.getText().toString());
        phone.setText("90012345678901");
        assertEquals("900-123-4567", phone.getText().toString());
    }

    @Test
    public void wrongCodeGivesTheErrorToast() throws Exception {
        Settings.connectionType("real"); // as StartActivity leaves it
        Settings.phoneNum = "9001234567";
        // Building CodeAccessActivity directly skips StartActivity, which is why the connection
        // type and phone number are set by hand above.
        CodeAccessActivity access = Robolectric.buildActivity(CodeAccessActivity.class).setup().get();
        for (String wrong : new String[] {"abc", "12 34"}) {
            // Reset so each pass waits for its own toast, not the previous one.
            ShadowToast.reset();
            ((EditText) access.findViewById(R.id.editText_code_access)).setText(wrong);
            access.findViewById(R.id.btn_code_access).performClick();
            TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(ERROR, ShadowToast.getTextOfLatestToast());
        }
        // auth stays unset after both wrong codes.
        assertEquals("", TestSupport.preferences().loadPref("auth"));
    }

    @Test
    public void unknownNumberGivesTheErrorToast() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ((EditText) start.findViewById(R.id.editTextPhoneNumber)).setText("9009999999");
        start.findViewById(R.id.btn_entry).performClick();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(ERROR, ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void unreachableServerGivesTheErrorToast() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ((EditText) start.findViewById(R.id.editTextPhoneNumber)).setText("9001234567");
        // The server is stopped only after the number is typed, so just the entry request meets it
        // down. Restarting in finally keeps port 3000 up for the retry and for later tests.
        TestSupport.server.stop();
        try {
            start.findViewById(R.id.btn_entry).performClick();
            TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            TestSupport.server.start(3000);
        }
        assertEquals(ERROR, ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(start).getNextStartedActivity());

        start.findViewById(R.id.btn_entry).performClick(); // a second try, once the server is back
        TestSupport.waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
        assertEquals(CodeAccessActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutConnectionEntrySendsNothing() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ((EditText) start.findViewById(R.id.editTextPhoneNumber)).setText("9001234567");
        ConnectivityManager connectivity = (ConnectivityManager) start.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the connection check fails, so nothing is sent and no phone
        // preference is saved.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start.findViewById(R.id.btn_entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", TestSupport.preferences().loadPref("phone"));
        assertEquals(null, shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void signedInDealerOpensStraightOnTerminals() {
        TestSupport.preferences().savePref("auth", "true");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // A saved auth skips the phone form: the activity starts the terminal page and finishes
        // itself during setup.
        assertEquals(TerminalPageActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void onlyTheDealersNumberLogsIn() {
        // Authenticate.login is called on its own: 9181111111 passes and 9001234567 does not.
        assertTrue(Authenticate.login("9181111111"));
        assertEquals(false, Authenticate.login("9001234567"));
    }
}
