/*
 * Robolectric tests of the payment search screen, reached as a user reaches it: through the
 * terminal page's search button, with a phone number saved first. Each test fills the account
 * field and the period spinner through search. It then waits for the background request before
 * checking the list, the details dialog or the toast.
 */
package ru.cylavik.forwardup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ru.cylavik.forwardup.activity.PaymentSearchActivity;
import ru.cylavik.forwardup.activity.TerminalPageActivity;
import ru.cylavik.forwardup.settings.Payment;
import ru.cylavik.forwardup.settings.Settings;

@RunWith(RobolectricTestRunner.class)
public class PaymentSearchTest {
    PaymentSearchActivity activity;

    /** Opens the search from the home screen's payment-search button. */
    @Before
    public void setUp() throws Exception {
        // Saved before any activity is built, so the value is already in preferences when they
        // start.
        TestSupport.preferences().savePref("phoneNum", "9001234567");
        TerminalPageActivity page = TestSupport.terminalPage();
        page.findViewById(R.id.searchPayment).performClick();
        // Robolectric only records started activities, so the recorded intent is used to build the
        // search screen with its extras.
        activity = Robolectric.buildActivity(PaymentSearchActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    void search(String account, int period) {
        ((EditText) activity.findViewById(R.id.editTextPaymentSearchForm)).setText(account);
        ((Spinner) activity.findViewById(R.id.spinnerPaymentSearchForm)).setSelection(period);
        // Spinner selection callbacks are posted to the main looper, and idling delivers them
        // before the button reads the period.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnPaymentSearchForm).performClick();
    }

    @Test
    public void findsTheAccountsPaymentsOfThePeriod() throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.paymentSearchListView);
        search("79001112233", 3);
        // The adapter is set only after the background search finishes, so the test polls for it.
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());

        // Row 1 is the second result. Its details must start with account, operator, status and
        // accepted amount, in that order.
        TestSupport.tapRow(list, 1);
        String details = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(details, details.startsWith("Номер/счет: 79001112233\nОператор: МТС\nСтатус: Проведен\nПринято: 300"));
    }

    @Test
    public void aPaymentWithoutParamsInTheAnswerLeavesTheDetailsWorking() throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.paymentSearchListView);
        search("79001112233", 3);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        // Inserting a blank Payment at the front of the shared list after the adapter is set
        // shifts its indexes. The tapped row must still give a details dialog with the searched
        // account.
        Settings.paymentsAttributes.add(0, new Payment()); // as if the answer held one

        TestSupport.tapRow(list, 0);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Номер/счет: 79001112233"));
    }

    @Test
    public void noResultGivesItsToast() throws Exception {
        // An account with no payments, searched over period 0, must end in the no-result toast.
        search("70000000000", 0);
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Поиск не дал результата, повторите попытку", ShadowToast.getTextOfLatestToast());
    }
}
