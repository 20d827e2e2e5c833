/*
 * Robolectric tests of the settings fragment opened from the terminal page menu, and of the
 * log-days screen. The first test saves checkbox choices, then builds a new terminal page to see
 * which blocks and row fields are hidden. It also checks that the choices come back checked when
 * settings reopen. The log tests check that each day with log records is listed, including records
 * from a database file written before the app opens it.
 */
package ru.cylavik.forwardup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.cylavik.forwardup.activity.SettingsActivity;
import ru.cylavik.forwardup.activity.StartActivity;
import ru.cylavik.forwardup.activity.TerminalPageActivity;
import ru.cylavik.forwardup.model.PaymentAdapter;
import ru.cylavik.forwardup.settings.Payment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    TerminalPageActivity page;

    @Before
    public void setUp() throws Exception {
        // The same value that a finished sign-in stores, as SignInTest checks.
        TestSupport.preferences().savePref("startPref", "true");
        page = openSettings();
    }

    TerminalPageActivity openSettings() throws Exception {
        TerminalPageActivity activity = TestSupport.terminalPage();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        // The menu's fragment transaction commits asynchronously, so the main looper is idled
        // before the settings views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    CheckBox box(TerminalPageActivity activity, int id) {
        // the hidden terminal list holds views of the same ids
        return (CheckBox) ((View) activity.findViewById(R.id.saveBtn).getParent()).findViewById(id);
    }

    @Test
    public void savedChoicesHideWhatTheScreensShow() throws Exception {
        // paymentSearchBlock starts unchecked, and the new home page must then hide the payment
        // search block.
        assertEquals(false, box(page, R.id.paymentSearchBlock).isChecked());
        box(page, R.id.monitoringIdBlock).setChecked(false);
        box(page, R.id.paymentOperatorBlock).setChecked(false);
        // A new terminal page is built after saving, so the test shows the choices were stored and
        // not only kept in the open fragment.
        page.findViewById(R.id.saveBtn).performClick();

        TerminalPageActivity home = TestSupport.terminalPage();
        assertEquals(View.GONE, home.findViewById(R.id.paymentSearchBlock).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.monitoringBlock).getVisibility());
        ListView terminals = (ListView) home.findViewById(R.id.terminalListIdFragment);
        // The row is built straight from the adapter, so its field visibility can be read without
        // laying out the list.
        View terminal = terminals.getAdapter().getView(0, null, terminals);
        assertEquals(View.GONE, terminal.findViewById(R.id.tId).getVisibility());
        assertEquals(View.VISIBLE, terminal.findViewById(R.id.tName).getVisibility());

        ArrayList<Payment> payments = new ArrayList<>();
        payments.add(new Payment());
        // A Payment with no fields is enough, because only the visibility of the row's fields is
        // checked.
        View payment = new PaymentAdapter(home, payments).getView(0, null, terminals);
        assertEquals(View.GONE, payment.findViewById(R.id.poperatorName).getVisibility());
        assertEquals(View.VISIBLE, payment.findViewById(R.id.account).getVisibility());

        TerminalPageActivity again = openSettings();
        assertEquals(false, box(again, R.id.monitoringIdBlock).isChecked());
        assertEquals(false, box(again, R.id.paymentOperatorBlock).isChecked());
        // paymentIdBlock was left untouched and must still be checked.
        assertEquals(true, box(again, R.id.paymentIdBlock).isChecked());
    }

    @Test
    public void logButtonListsTheDaysWithLogRecords() {
        // Starting StartActivity with auth false leaves a log record for today, the one day the
        // list must then show.
        TestSupport.preferences().savePref("auth", "false");
        Robolectric.buildActivity(StartActivity.class).setup();
        page.findViewById(R.id.logBtn).performClick();
        Intent log = shadowOf(page).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), log.getComponent().getClassName());

        SettingsActivity days = Robolectric.buildActivity(SettingsActivity.class, log).setup().get();
        ListView list = (ListView) days.findViewById(R.id.logDays);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
    }

    @Test
    public void theLogOfAnOlderVersionIsKeptAndListed() {
        // A fixed millisecond stamp. The expected label is computed from it in the default time
        // zone, so the test holds in any zone.
        long stamp = 1583056800000L;
        // Writes a database file named forward, with a logs table holding one record and user
        // version 7, before any activity opens it. The log screen must keep that record and list
        // its day.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("forward");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE logs (stamp long, message text);");
        old.execSQL("INSERT INTO logs VALUES (?, ?)", new Object[] {stamp, "Started StartActivity..."});
        old.setVersion(7);
        old.close();

        SettingsActivity days = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = (ListView) days.findViewById(R.id.logDays);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(stamp)), list.getAdapter().getItem(0));
    }
}
