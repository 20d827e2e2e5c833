/*
 * Robolectric tests of the terminal page. They cover the agent header, one row per terminal with
 * its fields and fault colours, search, the fault-only toggle, refresh, opening a terminal's
 * payments, and the settings overlay. setUp builds the page through TestSupport and keeps its
 * list. The helpers read a view's text and the colour of its background. Some tests build a
 * TerminalAdapter directly, and one replaces the server with a silent socket.
 */
package ru.cylavik.forwardup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ru.cylavik.forwardup.activity.PaymentActivity;
import ru.cylavik.forwardup.activity.TerminalPageActivity;
import ru.cylavik.forwardup.model.TerminalAdapter;
import ru.cylavik.forwardup.settings.Settings;
import ru.cylavik.forwardup.settings.Terminal;

@RunWith(RobolectricTestRunner.class)
public class TerminalsTest {
    TerminalPageActivity activity;
    ListView list;

    @Before
    public void setUp() throws Exception {
        activity = TestSupport.terminalPage();
        list = (ListView) activity.findViewById(R.id.terminalListIdFragment);
    }

    String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Throws ClassCastException if the background is not a plain ColorDrawable.
     */
    int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void showsTheAgentAndOneRowPerTerminal() {
        assertEquals("Агент: ИП Петров", text(activity.findViewById(android.R.id.content), R.id.subdealerName));
        assertEquals("Баланс: 15230 руб.", text(activity.findViewById(android.R.id.content), R.id.subdealerBalance));
        assertEquals(2, list.getAdapter().getCount());

        // Rows are built straight from the adapter with no recycled view. Row 0 has a printer
        // fault and no validator fault.
        View faulty = list.getAdapter().getView(0, null, list);
        assertEquals("ТЦ Восход", text(faulty, R.id.tName));
        assertEquals("#10234", text(faulty, R.id.tId));
        assertEquals("Купюр: 57", text(faulty, R.id.tNotes));
        assertEquals("Сумма: 8150", text(faulty, R.id.tAmount));
        assertEquals("Sim: 123.45", text(faulty, R.id.tSim));
        assertEquals("Адрес: ул. Ленина, 12", text(faulty, R.id.tAddress));
        assertEquals(View.VISIBLE, faulty.findViewById(R.id.tPrinter).getVisibility());
        assertEquals(View.GONE, faulty.findViewById(R.id.tValidator).getVisibility());

        View healthy = list.getAdapter().getView(1, null, list);
        assertEquals("Sim: 5.0", text(healthy, R.id.tSim));
        assertEquals(View.GONE, healthy.findViewById(R.id.tPrinter).getVisibility());
        // The faulty and healthy rows must differ in both block colours, without pinning which
        // colours they are.
        assertNotEquals(background(faulty.findViewById(R.id.tMainBlock)), background(healthy.findViewById(R.id.tMainBlock)));
        assertNotEquals(background(faulty.findViewById(R.id.tHeadBlock)), background(healthy.findViewById(R.id.tHeadBlock)));
    }

    Terminal terminal(String printerErrorCode, String validatorErrorCode, String simbalance) {
        // Only the printer code, validator code and SIM balance vary; every other constructor
        // argument is a fixed placeholder.
        return new Terminal("1", "101", "Т", "А", "", "", "", "1", "1", simbalance, printerErrorCode, "", validatorErrorCode, "");
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnTerminalsFaults() {
        ArrayList<Terminal> terminals = new ArrayList<>();
        terminals.add(terminal("0", "3", "500"));
        terminals.add(terminal("1", "0", "500"));
        terminals.add(terminal("0", "null", "null"));
        TerminalAdapter adapter = new TerminalAdapter(activity, terminals);
        View row = adapter.getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tValidator).getVisibility());

        // The same row view is passed back as convertView for positions 1 and 2, so each getView
        // must reset the visibilities set for the previous terminal.
        row = adapter.getView(1, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tPrinter).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tValidator).getVisibility());

        // The string "null" for both codes and the balance must show no fault and a white main
        // block, and the balance text is shown as given.
        row = adapter.getView(2, row, list);
        assertEquals(View.GONE, row.findViewById(R.id.tPrinter).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tValidator).getVisibility());
        assertEquals(activity.getResources().getColor(R.color.white), background(row.findViewById(R.id.tMainBlock)));
        assertEquals("Sim: null", text(row, R.id.tSim));
    }

    @Test
    public void dealerWithoutTerminalsGetsAnEmptyList() throws Exception {
        // A second dealer number whose account has no terminals.
        TerminalPageActivity page = TestSupport.terminalPage("9007654321");
        assertEquals("Агент: ИП Сидоров", text(page.findViewById(android.R.id.content), R.id.subdealerName));
        assertEquals(0, ((ListView) page.findViewById(R.id.terminalListIdFragment)).getAdapter().getCount());
    }

    @Test
    public void theListOpensWhileTheServerIsSlowAndAFailedLoadLeavesSearchAndFilterSafe() throws Exception {
        TestSupport.server.stop();
        // With the real server stopped, a plain socket on port 3000 accepts the request and never
        // answers, so the page must open without waiting for the list. The helper thread closes
        // the socket after ten seconds in case the test stalls.
        try (ServerSocket slow = new ServerSocket(3000)) { // takes the request and answers nothing
            Thread giveUp = new Thread(() -> {
                try {
                    Thread.sleep(10000);
                    slow.close();
                } catch (Exception e) {
                }
            });
            giveUp.start();
            TerminalPageActivity page = Robolectric.buildActivity(TerminalPageActivity.class).setup().get();
            // Still open means the page was built before that ten-second cutoff, so setup did not
            // wait on the request.
            assertEquals(false, slow.isClosed());
            giveUp.interrupt();
            // Closing the socket makes the pending request fail.
            slow.close();
            CountDownLatch loaded = new CountDownLatch(1);
            // The default AsyncTask executor is serial, so this task runs only after a load
            // started with execute() has finished. The looper is then idled to deliver that load's
            // main-thread result.
            AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
            assertTrue(loaded.await(10, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();

            page.findViewById(R.id.searchTerminal).performClick();
            ((EditText) page.findViewById(R.id.editTextSearchTerminal)).setText("1023");
            page.findViewById(R.id.errorTerminals).performClick();
            assertEquals(null, ((ListView) page.findViewById(R.id.terminalListIdFragment)).getAdapter());
        } finally {
            TestSupport.server.start(3000);
        }
    }

    @Test
    public void searchFiltersByIdNameOrAddress() {
        EditText search = (EditText) activity.findViewById(R.id.editTextSearchTerminal);
        assertEquals(View.GONE, search.getVisibility());
        activity.findViewById(R.id.searchTerminal).performClick();
        assertEquals(View.VISIBLE, search.getVisibility());

        // Each search replaces the previous one. "1023" matches both ids as a substring, and empty
        // text restores both rows.
        search.setText("10235");
        assertEquals(1, list.getAdapter().getCount());
        search.setText("Восход");
        assertEquals("10234", ((Terminal) list.getAdapter().getItem(0)).id);
        search.setText("победы");
        assertEquals(1, list.getAdapter().getCount());
        search.setText("1023");
        assertEquals(2, list.getAdapter().getCount());
        search.setText("нет такого");
        assertEquals(0, list.getAdapter().getCount());
        search.setText("");
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void errorButtonTogglesFaultyTerminalsOnly() {
        activity.findViewById(R.id.searchTerminal).performClick();
        View errors = activity.findViewById(R.id.errorTerminals);
        // With the search panel open, one click keeps only terminal 10234 and a second click
        // restores both.
        errors.performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("10234", ((Terminal) list.getAdapter().getItem(0)).id);
        errors.performClick();
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void refreshButtonAndMenuFetchTheListAgain() throws Exception {
        ListAdapter first = list.getAdapter();
        // Clearing the shared list shows that refresh refills it by loading again rather than
        // reusing memory. A new adapter instance marks the reload as done.
        Settings.terminalsAttributes.clear();
        activity.findViewById(R.id.terminalListRefresh).performClick();
        TestSupport.waitUntil(() -> list.getAdapter() != first);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, Settings.terminalsAttributes.size());

        ListAdapter second = list.getAdapter();
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        TestSupport.waitUntil(() -> list.getAdapter() != second);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void tappingARowOpensItsPayments() {
        TestSupport.tapRow(list, 0);
        Intent payments = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payments.getComponent().getClassName());
        assertEquals("10234", payments.getStringExtra("terminalId"));
        // A tap also shows the terminal id in a toast.
        assertEquals("Код терминала: 10234", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuShowsSettingsOverTheTerminalsAndBackReturns() {
        // The terminal view is held from before the overlay. After Back the very same object is
        // found and shown again, so it was hidden, not rebuilt.
        View terminals = activity.findViewById(R.id.monitoringBlock);
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.saveBtn).getVisibility());
        assertEquals(false, terminals.isShown());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings fragment is removed, so its save button is gone.
        assertEquals(null, activity.findViewById(R.id.saveBtn));
        assertSame(terminals, activity.findViewById(R.id.monitoringBlock));
        assertEquals(true, terminals.isShown());
    }
}
