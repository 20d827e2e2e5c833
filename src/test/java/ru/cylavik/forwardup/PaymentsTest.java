/*
 * Robolectric tests of one terminal's payments screen. It is opened by tapping the first terminal
 * row and building the activity from the intent that tap started. The tests cover today's list and
 * its details dialog, the error-only toggle, a load with the server stopped, the period filter
 * with a custom date range, and the terminal details dialog. setUp waits for the list adapter, so
 * every test starts from a loaded list.
 */
package ru.cylavik.forwardup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.cylavik.forwardup.activity.PaymentActivity;
import ru.cylavik.forwardup.activity.TerminalPageActivity;
import ru.cylavik.forwardup.model.PaymentAdapter;
import ru.cylavik.forwardup.settings.Payment;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    PaymentActivity activity;
    ListView list;

    /** Opens the payments of terminal 10234 as the user does: by tapping its row on the terminal page. */
    @Before
    public void setUp() throws Exception {
        TerminalPageActivity page = TestSupport.terminalPage();
        TestSupport.tapRow((ListView) page.findViewById(R.id.terminalListIdFragment), 0);
        activity = Robolectric.buildActivity(PaymentActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        list = (ListView) activity.findViewById(R.id.paymentListView);
        // The list adapter appears only after the background load, hence the wait.
        TestSupport.waitUntil(() -> list.getAdapter() != null);
    }

    @Test
    public void todaysPaymentsListAndATapShowsTheDetails() {
        assertEquals(2, list.getAdapter().getCount());
        // tapRow hands back the row view it tapped, so both the row text and the dialog it opened
        // can be checked.
        View row = TestSupport.tapRow(list, 1);
        assertEquals("Номер счета: 79005556677", ((TextView) row.findViewById(R.id.account)).getText().toString());
        String details = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(details, details.contains("Номер/счет: 79005556677\nОператор: Билайн\nСтатус: Ошибка"));
        assertTrue(details, details.contains("Ошибка: Несуществующий номер"));
    }

    @Test
    public void errorButtonTogglesFailedPaymentsOnly() {
        View errors = activity.findViewById(R.id.errorPayments);
        // The first click keeps only the failed payment, whose error code is "8". The second click
        // brings back both payments.
        errors.performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("8", ((Payment) list.getAdapter().getItem(0)).errorCode);
        errors.performClick();
        assertEquals(2, list.getAdapter().getCount());

        // A Payment with no fields set must leave the adapter empty after filterError(false)
        // rather than throw.
        ArrayList<Payment> withoutCode = new ArrayList<>();
        withoutCode.add(new Payment());
        PaymentAdapter adapter = new PaymentAdapter(activity, withoutCode);
        adapter.filterError(false);
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void aFailedLoadGivesTheErrorToastAndTheErrorButtonStaysSafe() throws Exception {
        // Stopping the server makes the second activity's load fail. The finally block restarts it
        // on port 3000 so later tests can reach it again.
        TestSupport.server.stop();
        try {
            PaymentActivity failed = Robolectric.buildActivity(PaymentActivity.class, activity.getIntent()).setup().get();
            // Waits for the shared error text defined in SignInTest.
            TestSupport.waitUntil(() -> SignInTest.ERROR.equals(ShadowToast.getTextOfLatestToast()));
            // Pressing the error toggle when no list was ever loaded must leave the adapter null
            // rather than throw.
            failed.findViewById(R.id.errorPayments).performClick();
            assertEquals(null, ((ListView) failed.findViewById(R.id.paymentListView)).getAdapter());
        } finally {
            TestSupport.server.start(3000);
        }
    }

    @Test
    public void pickedPeriodListsThePaymentsOfExactlyThoseDays() throws Exception {
        activity.findViewById(R.id.btn_payment_filter).performClick();
        // Item 5 of the filter dialog reveals the period block with its start and finish date
        // fields.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.periodBlock).getVisibility());

        // DatePicker months count from zero, so month 2 is March. The range is therefore 1 to 3
        // March 2020, and the finish field shows 03/03/2020.
        pickDate(R.id.startDate, 1);
        pickDate(R.id.finishDate, 3);
        assertEquals("03/03/2020", ((TextView) activity.findViewById(R.id.finishDate)).getText().toString());
        // Only one payment falls in that range, and its params and timestamp show it was fetched
        // for exactly those days.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("field100=79001112233", ((Payment) list.getAdapter().getItem(0)).params);
        assertEquals("2020-03-01 10:00:05", ((Payment) list.getAdapter().getItem(0)).paymentDateTime);
    }

    /**
     * Clicking a date field opens a DatePickerDialog. The date is set on it and confirmed with the
     * positive button, and the looper is idled so the date-set callback runs.
     */
    void pickDate(int field, int day) {
        activity.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2020, 2, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void filterDialogLoadsTheChosenInterval() throws Exception {
        activity.findViewById(R.id.btn_payment_filter).performClick();
        AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Получить отчет за:", shadowOf(filter).getTitle().toString());
        // Item 2 is the week report. It shows its toast at once, keeps the period block hidden and
        // reloads the list, which must end with 2 payments.
        shadowOf(filter).clickOnItem(2);
        assertEquals("Построили отчет за неделю", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.periodBlock).getVisibility());
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    @Test
    public void terminalButtonShowsTheTerminalsDetails() {
        activity.findViewById(R.id.terminalBtn).performClick();
        ShadowAlertDialog details = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("О терминале:", details.getTitle().toString());
        // Items are read by position: 0 is the terminal number, 8 the printer state and 10 the
        // validator state.
        assertEquals("Номер терминала: 10234", details.getItems()[0].toString());
        assertEquals("Состояние принтера: Нет бумаги", details.getItems()[8].toString());
        assertEquals("Состояние валидатора: OK", details.getItems()[10].toString());
    }
}
