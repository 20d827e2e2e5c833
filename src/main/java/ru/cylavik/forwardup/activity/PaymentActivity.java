/*
 * Shows the payments of one terminal, whose id comes from the launching intent, over a chosen date
 * range. Each reload goes through mainActivityOperations, which opens a progress dialog, runs a
 * background HTTP request whose reply is handed to PaymentsXMLParser, copies the entries then held
 * in Settings.paymentsAttributes into a PaymentAdapter, and rebinds the list and error-filter
 * listeners. Row taps and the terminal info dialog read straight from the shared Settings lists
 * rather than from the adapter. The custom range uses one shared Calendar, the period block and
 * its visibility flag.
 */
package ru.cylavik.forwardup.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import ru.cylavik.forwardup.R;
import ru.cylavik.forwardup.model.PaymentAdapter;
import ru.cylavik.forwardup.parser.PaymentsXMLParser;
import ru.cylavik.forwardup.settings.Payment;
import ru.cylavik.forwardup.settings.PaymentErrorMessages;
import ru.cylavik.forwardup.settings.Settings;
import ru.cylavik.forwardup.settings.TerminalErrorMessages;
import ru.cylavik.forwardup.settings.TimeClass;

public class PaymentActivity extends ActionBarActivity {
    ListView listView;
    ProgressDialog progressDialog;
    TextView terminalTextView;
    Button errorPayments;

    /**
     * Built on the worker thread in requestPayments and attached to listView in onPostExecute. It
     * stays null until a request first gets past the parse step, which the error-filter button
     * checks for.
     */
    PaymentAdapter paymentAdapter;

    Button filterPaymentButton, terminalInfoButton;
    EditText startEditText, finishEditText;
    LinearLayout periodBlock, buttonArrow;

    /**
     * Set only by updateDate. A non-null value marks that its side of the custom range has been
     * picked, and each date listener tests the other side before reloading.
     */
    Date startDate, finishDate;
    /**
     * Picked bounds in yyyyMMdd form, which is the form sent as path segments of the payments
     * request for a custom range. They stay empty until picked.
     */
    String startDateString = "", finishDateString = "";
    /**
     * One calendar is shared by both pickers, so each picker opens on the last date chosen in
     * either field, or on the current time at first.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Holds the start and finish strings from TimeClass at indexes 0 and 1 for the preset ranges.
     */
    ArrayList<String> intervalDates;
    TimeClass timeClass = new TimeClass();

    /**
     * periodBlockVisibility mirrors whether periodBlock is shown and changes only through
     * showPeriodBlock and hidePeriodBlock. errorBoolean is the error-filter toggle state used by
     * showPayments.
     */
    Boolean periodBlockVisibility = false, errorBoolean = false;

    /**
     * terminalId is read from the launching intent by requestPayments, so it is null until the
     * first request starts.
     */
    String terminalId, LOG_TAG = "PaymentActivity";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        filterPaymentButton = (Button) findViewById(R.id.btn_payment_filter);
        terminalInfoButton = (Button) findViewById(R.id.terminalBtn);
        periodBlock = (LinearLayout) findViewById(R.id.periodBlock);
        buttonArrow = (LinearLayout) findViewById(R.id.btnArrow);
        listView = (ListView) findViewById(R.id.paymentListView);

        // Offset 0 asks TimeClass for today's interval, and the first two items of the returned
        // list serve as start and finish.
        intervalDates = timeClass.setIntervalBeforeToday(0);
        // The initial load runs before the button listeners are set, so terminalId is already
        // filled by the time the terminal button can be tapped.
        mainActivityOperations(intervalDates.get(0), intervalDates.get(1));
        startPeriodBlock();

        filterPaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog positions 0 to 4 map to day offsets 0, -3, -7, -30 and -91 for
                // setIntervalBeforeToday. Position 5 only toggles the custom period block and does
                // not reload.
                String[] itemsList = { "Сегодня", "Три дня", "Неделю",
                        "Месяц", "Три месяца", "Указать период"};
                AlertDialog.Builder builder = new AlertDialog.Builder(PaymentActivity.this)
                        .setTitle("Получить отчет за:")
                        .setItems(itemsList, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Each preset reloads with the new interval and closes the custom
                                // period block, so its pickers are not left showing beside a
                                // preset range.
                                if (i == 0) {
                                    intervalDates.clear();
                                    Toast.makeText(PaymentActivity.this, "Построили отчет за сегодня", Toast.LENGTH_SHORT).show();
                                    intervalDates = timeClass.setIntervalBeforeToday(0);
                                    mainActivityOperations(intervalDates.get(0), intervalDates.get(1));
                                    hidePeriodBlock(periodBlock);
                                } else if (i == 1) {
                                    intervalDates.clear();
                                    Toast.makeText(PaymentActivity.this, "Построили отчет за три дня", Toast.LENGTH_SHORT).show();
                                    intervalDates = timeClass.setIntervalBeforeToday(-3);
                                    mainActivityOperations(intervalDates.get(0), intervalDates.get(1));
                                    hidePeriodBlock(periodBlock);
                                } else if (i == 2) {
                                    intervalDates.clear();
                                    Toast.makeText(PaymentActivity.this, "Построили отчет за неделю", Toast.LENGTH_SHORT).show();
                                    intervalDates = timeClass.setIntervalBeforeToday(-7);
                                    mainActivityOperations(intervalDates.get(0), intervalDates.get(1));
                                    hidePeriodBlock(periodBlock);
                                } else if (i == 3) {
                                    intervalDates.clear();
                                    Toast.makeText(PaymentActivity.this, "Построили отчет за месяц", Toast.LENGTH_SHORT).show();
                                    intervalDates = timeClass.setIntervalBeforeToday(-30);
                                    mainActivityOperations(intervalDates.get(0), intervalDates.get(1));
                                    hidePeriodBlock(periodBlock);
                                } else if (i == 4) {
                                    intervalDates.clear();
                                    Toast.makeText(PaymentActivity.this, "Построили отчет за три месяца", Toast.LENGTH_SHORT).show();
                                    intervalDates = timeClass.setIntervalBeforeToday(-91);
                                    mainActivityOperations(intervalDates.get(0), intervalDates.get(1));
                                    hidePeriodBlock(periodBlock);
                                } else if (i == 5) {
                                    // Same toggle as the arrow button, keyed on the visibility
                                    // flag.
                                    if (!periodBlockVisibility) {
                                        showPeriodBlock(periodBlock);
                                    } else {
                                        hidePeriodBlock(periodBlock);
                                    }
                                }
                            }
                        });
                builder.show();
            }
        });

        terminalInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays empty if no terminal matches, which gives a titled dialog with no items.
                String[] itemsList = {};
                int i = 0;
                // The loop does not stop on a match, so if several entries share the id, the last
                // one fills the dialog.
                while (i < Settings.terminalsAttributes.size()) {
                    if (Settings.terminalsAttributes.get(i).id.equals(terminalId)) {
                        itemsList = new String[]{
                                "Номер терминала: " + Settings.terminalsAttributes.get(i).id,
                                "Имя терминала: " + Settings.terminalsAttributes.get(i).name,
                                "Сумма: " + Settings.terminalsAttributes.get(i).amount,
                                "Количество купюр: " + Settings.terminalsAttributes.get(i).notes,
                                "Совершение платежа: " + Settings.terminalsAttributes.get(i).lastpaytime,
                                "Проведение платежа: " + Settings.terminalsAttributes.get(i).lastpaycom,
                                "Отклик: " + Settings.terminalsAttributes.get(i).lastconttime,
                                "Адрес: " + Settings.terminalsAttributes.get(i).address,
                                "Состояние принтера: " + TerminalErrorMessages.getErrorMessage(Settings.terminalsAttributes.get(i).printerErrorCode),
                                "Дата ошибки принтера: " + Settings.terminalsAttributes.get(i).printerErrorDate,
                                "Состояние валидатора: " + TerminalErrorMessages.getErrorMessage(Settings.terminalsAttributes.get(i).validatorErrorCode),
                                "Дата ошибки валидатора: " + Settings.terminalsAttributes.get(i).validatorErrorDate
                        };
                    }
                    i++;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(PaymentActivity.this)
                        .setTitle("О терминале:")
                        .setItems(itemsList, null);
                builder.show();
            }
        });

        buttonArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!periodBlockVisibility) {
                    showPeriodBlock(periodBlock);
                } else {
                    hidePeriodBlock(periodBlock);
                }
            }
        });
    }

    /**
     * Single entry point for a reload. The progress dialog opens before the request starts and is
     * dismissed in onPostExecute. showPayments rebinds the click listeners, which read
     * paymentAdapter and the Settings list at click time.
     */
    void mainActivityOperations(String startDate, String finishDate) {
        Log.d(LOG_TAG, "start - " + startDate + "; finish - " + finishDate);
        progressDialog = ProgressDialog.show(this, "", "Идет построение списка платежей...",true);
        requestPayments(startDate, finishDate);
        showPayments();
    }

    /**
     * Runs the payments request for the given range off the main thread. startDate and finishDate
     * are captured by the task and placed after terminalId in the request path.
     */
    void requestPayments(String startDate, String finishDate) {
        Intent intent = getIntent();
        terminalId = intent.getStringExtra("terminalId");

        AsyncTask getPayment = new AsyncTask() {
            // Read in onPostExecute to decide on the error toast. It is set to true once parsing
            // returns without throwing.
            Boolean parserSuccess = false;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Object[] params) {
                HttpClient httpclient = new DefaultHttpClient();
                // params[0] is the terminalId passed to execute and is only logged; the URL reads
                // the field directly.
                Log.d("Params:", String.valueOf(params[0]));
                HttpGet httpget = new HttpGet("http://www.payments-server.example:3000/get_payments/" + terminalId + "/" + startDate + "/" + finishDate);
                try {
                    HttpResponse response = httpclient.execute(httpget);
                    String line = EntityUtils.toString(response.getEntity(), "UTF-8");

                    // Any exception here or in the copy loop lands in the catch. This leaves
                    // paymentAdapter as it was before this request, unless the failure comes after
                    // the first adapter below is built.
                    PaymentsXMLParser.parse(line);
                    parserSuccess = true;

                    ArrayList<Payment> arrayPayments = new ArrayList<>();
                    paymentAdapter = new PaymentAdapter(PaymentActivity.this, arrayPayments);
                    Log.d("Payments activity size", String.valueOf(Settings.paymentsAttributes.size()));
                    // Copies each parsed entry into a Payment with seven fields. Other fields such
                    // as amountAll and initialSessionNumber are not copied; they are read straight
                    // from Settings when a row is tapped.
                    for (int i = 0; i < Settings.paymentsAttributes.size(); i++) {
                        Payment payment = new Payment();
                        payment.setParams(Settings.paymentsAttributes.get(i).params);
                        payment.setOperatorID(Settings.paymentsAttributes.get(i).operatorID);
                        payment.setAmount(Settings.paymentsAttributes.get(i).amount);
                        payment.setStatus(Settings.paymentsAttributes.get(i).status);
                        payment.setInitializeDateTime(Settings.paymentsAttributes.get(i).initializeDateTime);
                        payment.setPaymentDateTime(Settings.paymentsAttributes.get(i).paymentDateTime);
                        payment.setErrorCode(Settings.paymentsAttributes.get(i).errorCode);
                        arrayPayments.add(payment);
                    }
                    // The adapter that reaches the list is this one, built after the loop and
                    // holding every copied payment.
                    paymentAdapter = new PaymentAdapter(PaymentActivity.this, arrayPayments);
                } catch (Exception e) {
                    e.printStackTrace();
                    parserSuccess = false;
                }
                // Runs on both the success and the failure path, since the catch does not rethrow.
                httpclient.getConnectionManager().shutdown();
                // The empty result is not used. onPostExecute relies on paymentAdapter and
                // parserSuccess instead.
                return "";
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // Runs on the main thread, so the adapter built in the background is attached
                // here. If the request failed, the previous adapter is set again, or null on a
                // first failure.
                listView.setAdapter(paymentAdapter);
                progressDialog.dismiss();
                if (!parserSuccess) {
                    Toast.makeText(PaymentActivity.this, "Ошибка: возникла ошибка при обработке запроса сервера. Пожалуйста, повторите ошибку.", Toast.LENGTH_SHORT).show();
                }
            }
        };
        getPayment.execute(terminalId);
    }

    /**
     * Called after every reload, so both listeners are replaced each time with equivalent ones.
     */
    void showPayments() {
        errorPayments = (Button) findViewById(R.id.errorPayments);
        errorPayments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first adapter exists, a tap does nothing and the toggle state does
                // not change.
                if (paymentAdapter == null) return;
                // The value passed is the state before the flip. The first tap calls
                // filterError(false) and switches to the dark background; the second calls
                // filterError(true) and restores the normal one.
                paymentAdapter.filterError(errorBoolean);
                if (errorBoolean) {
                    errorPayments.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.gardient_login_form_button, null));
                    errorBoolean = false;
                } else {
                    errorPayments.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.dark_gardient_login_form_button, null));
                    errorBoolean = true;
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is matched back to Settings.paymentsAttributes by its account and
                // payment time text, not by its position.
                TextView accountTextView = (TextView) view.findViewById(R.id.account);
                TextView ptimeTextView = (TextView) view.findViewById(R.id.ptime);

                // Both texts are expected as a label, a colon, one more character and then the
                // value, which substring(indexOf(":") + 2) keeps. For example, in "Acc: 4711" the
                // colon is at index 3, so the value starts at 5 and is "4711".
                String accountToDialog = accountTextView.getText().toString();
                String ptimeToDialog = ptimeTextView.getText().toString();

                int i = 0;
                while (i < Settings.paymentsAttributes.size()) {
                    String accountFromArray = Settings.paymentsAttributes.get(i).params;
                    // Take the value after "field100=" up to the next parameter
                    if (accountFromArray != null) {
                        // "field100=" is 9 characters long, so +9 starts just after the equals
                        // sign. For example, "a=1&field100=555&b=2" gives "555&b=2", and the cut
                        // at the first "&" then leaves "555".
                        accountFromArray = accountFromArray.substring(accountFromArray.indexOf("field100") + 9);
                        // The > 0 test leaves a value that begins with "&" (an empty field) uncut.
                        // A last parameter with no "&" after it is kept whole.
                        if (accountFromArray.indexOf("&") > 0) {
                            accountFromArray = accountFromArray.substring(0, accountFromArray.indexOf("&"));
                        }
                    }
                    Log.d("AccountPayment", "account = " + accountToDialog.substring(accountToDialog.indexOf(":") + 2) + "; accountFromArray = " + accountFromArray);
                    // A match needs both the same account and the exact payment time string. The
                    // first match opens the dialog and the loop breaks, so later entries with the
                    // same pair are never shown.
                    if (accountFromArray != null && accountFromArray.equals(accountToDialog.substring(accountToDialog.indexOf(":") + 2)) && Settings.paymentsAttributes.get(i).paymentDateTime.equals(ptimeToDialog.substring(ptimeToDialog.indexOf(":") + 2))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PaymentActivity.this);
                        builder.setTitle("Информация о платеже:")
                                .setMessage("Номер/счет: " + accountFromArray + "\nОператор: " + Settings.paymentsAttributes.get(i).operatorID + "\nСтатус: " + Settings.paymentsAttributes.get(i).status +
                                        "\nПринято: " + Settings.paymentsAttributes.get(i).amountAll + "\nК зачислению: " + Settings.paymentsAttributes.get(i).amount + "\nНомер сессии: " + Settings.paymentsAttributes.get(i).initialSessionNumber +
                                        "\nНачало платежа: " + Settings.paymentsAttributes.get(i).initializeDateTime + "\nПлатеж проведен: " + Settings.paymentsAttributes.get(i).paymentDateTime +
                                        "\nОшибка: " + PaymentErrorMessages.getErrorMessage(Settings.paymentsAttributes.get(i).errorCode))
                                .setCancelable(false)
                                .setNegativeButton("ОК",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                        break;
                    }
                    i++;
                }
            }
        });
    }

    /**
     * Builds the two date listeners and attaches picker dialogs to the start and finish fields. A
     * reload happens once both sides have been picked, and then again on every later pick of
     * either side.
     */
    void startPeriodBlock(){
        DatePickerDialog.OnDateSetListener sDate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // updateDate must run before the reload so that startDateString already holds the
                // new value.
                updateDate("startEditText");
                if(finishDate != null) {
                    mainActivityOperations(startDateString, finishDateString);
                    // This dismisses the progress dialog opened by mainActivityOperations at once,
                    // so a custom range reloads without a lasting progress dialog. onPostExecute
                    // still calls dismiss when the request ends.
                    progressDialog.dismiss();
                }
            }
        };

        // Mirrors the start listener: it writes the finish side and reloads once a start date
        // exists.
        DatePickerDialog.OnDateSetListener fDate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDate("finishEditText");
                if(startDate != null) {
                    mainActivityOperations(startDateString, finishDateString);
                    progressDialog.dismiss();
                }
            }
        };

        startEditText = (EditText) findViewById(R.id.startDate);
        startEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d(LOG_TAG, "startDate clicked");
                // Opens on the shared calendar's current date, which is the last date picked in
                // either field.
                new DatePickerDialog(PaymentActivity.this, sDate, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
                if(startEditText.length() != 0 && finishEditText.length() != 0) {

                }
            }
        });

        finishEditText = (EditText) findViewById(R.id.finishDate);
        finishEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d(LOG_TAG, "finishDate clicked");
                // Same shared calendar, so the finish picker opens on the last date chosen for
                // either side.
                new DatePickerDialog(PaymentActivity.this, fDate, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
                if(startEditText.length() != 0 && finishEditText.length() != 0) {

                }
            }
        });

    }

    /**
     * Keeps the visibility flag in step with the view, so toggles from the arrow and from the
     * dialog agree.
     */
    void showPeriodBlock(LinearLayout periodBlock) {
        periodBlock.setVisibility(View.VISIBLE);
        periodBlockVisibility = true;
    }

    void hidePeriodBlock(LinearLayout periodBlock) {
        periodBlock.setVisibility(View.GONE);
        periodBlockVisibility = false;
    }

    /**
     * The key selects which side to write. Each side stores the calendar time as a Date, as a
     * yyyyMMdd string for the request and as dd/MM/yyyy text for the field.
     */
    private void updateDate(String date) {
        String myFormat = "yyyyMMdd";
        String normalFormat = "dd/MM/yyyy";
        // Locale.US keeps the formatted digits Latin whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        SimpleDateFormat normalDateFormat = new SimpleDateFormat(normalFormat, Locale.US);
        if(date.equals("startEditText")) {
            startDate = calendar.getTime();
            startDateString = sdf.format(calendar.getTime());
            startEditText.setText(normalDateFormat.format(calendar.getTime()));
        } else if(date.equals("finishEditText")) {
            finishDate = calendar.getTime();
            finishDateString = sdf.format(calendar.getTime());
            finishEditText.setText(normalDateFormat.format(calendar.getTime()));
        } else {
            Toast.makeText(this, "Ошибка поля ввода", Toast.LENGTH_SHORT).show();
        }
    }
}
