/*
 * Lets the user look up their payments by account and a period chosen from a spinner, then shows
 * the matches in a list. The spinner keeps a start/end date pair in the shared interval field. The
 * search button reads the typed account and the saved phone number, fetches matching payments from
 * the server in a background task and fills the list. A row click then opens a detail dialog. Both
 * the list rows and that dialog draw on the shared Settings.paymentsAttributes list.
 */
package ru.cylavik.forwardup.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import ru.cylavik.forwardup.R;
import ru.cylavik.forwardup.files.HighPreferences;
import ru.cylavik.forwardup.model.PaymentAdapter;
import ru.cylavik.forwardup.parser.PaymentsXMLParser;
import ru.cylavik.forwardup.settings.Payment;
import ru.cylavik.forwardup.settings.Settings;
import ru.cylavik.forwardup.settings.TimeClass;

public class PaymentSearchActivity extends ActionBarActivity {
    EditText accountField;
    PaymentAdapter paymentAdapter;
    TimeClass timeClass;
    ListView listView;

    /**
     * Each entry's index is the spinner position that onItemSelected turns into a day offset.
     */
    String[] periods = {"1 день", "2 дня", "3 дня", "неделя", "месяц", "3 месяца"};

    /**
     * phoneNum and account are only filled in when the search button is clicked, so the background
     * task always uses the values from that click.
     */
    String phoneNum = "";
    String account = "";

    /**
     * Holds the start date at index 0 and the end date at index 1. The spinner listener replaces
     * it, and doInBackground reads it.
     */
    ArrayList<String> interval = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_search);

        listView = (ListView) findViewById(R.id.paymentSearchListView);

        accountField = (EditText) findViewById(R.id.editTextPaymentSearchForm);

        ArrayAdapter<CharSequence> adapter =  new ArrayAdapter<CharSequence>(this, R.layout.spinner_item, periods);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        Spinner spinner_time = (Spinner) findViewById(R.id.spinnerPaymentSearchForm);
        spinner_time.setAdapter(adapter);
        spinner_time.setPrompt("Период");

        // Makes the one-day period the starting choice.
        spinner_time.setSelection(0);

        spinner_time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                timeClass = new TimeClass();
                // Positions map to offsets of 0, -1, -2, -7, -30 and -91 days. For example,
                // position 3 ("неделя") asks TimeClass for the interval reaching seven days before
                // today.
                if(position == 0){
                    interval.clear();
                    // clear() empties the old list and the field is then pointed at the new list
                    // TimeClass returns.
                    interval = timeClass.setIntervalBeforeToday(0);
                }else if(position == 1){
                    interval.clear();
                    interval = timeClass.setIntervalBeforeToday(-1);
                }else if(position == 2){
                    interval.clear();
                    interval = timeClass.setIntervalBeforeToday(-2);
                }else if(position == 3){
                    interval.clear();
                    interval = timeClass.setIntervalBeforeToday(-7);
                }else if(position == 4){
                    interval.clear();
                    interval = timeClass.setIntervalBeforeToday(-30);
                }else if(position == 5){
                    interval.clear();
                    interval = timeClass.setIntervalBeforeToday(-91);
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Button btnPaymentSearch = (Button) findViewById(R.id.btnPaymentSearchForm);
        btnPaymentSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                account = accountField.getText().toString();

                // The "phoneNum" preference is the one CodeAuthentication in StartActivity saves
                // at login.
                HighPreferences hp = new HighPreferences(PaymentSearchActivity.this);
                phoneNum = hp.loadPref("phoneNum");

                // searchPayments only starts the task and returns at once. The click listener in
                // showPayments is attached while the search is still running.
                searchPayments();
                showPayments();
            }
        });

    }

void searchPayments(){
    AsyncTask<Object, String, String> search = new AsyncTask(){
        Boolean parserSuccess = false;
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            progressDialog = ProgressDialog.show(PaymentSearchActivity.this, "",
                    "Подождите, идет поиск платежа", true);
        }
        @Override
        protected String doInBackground(Object[] params) {
            // These fixed dates apply only when interval is empty.
            String startDate = "20150610";
            String endDate = "20150611";

            HttpClient httpclient = new DefaultHttpClient();

            // A non-empty interval must have at least two entries, since index 1 is read as the
            // end date.
            if(interval.size()>0){
                startDate = interval.get(0);
                endDate = interval.get(1);
            }
            Log.d("PaymentSearchActivity", "startDate: " + startDate);
            Log.d("PaymentSearchActivity", "endDate: " + endDate);
            // Phone, account and both dates each go in as a separate URI-encoded path segment.
            HttpGet httpget = new HttpGet("http://www.payments.example:3000" +
                    "/monitoring_search_payments/"+Uri.encode(phoneNum)+ "/"+Uri.encode(account)+ "/"+Uri.encode(startDate)+ "/"+Uri.encode(endDate));
            try {
                HttpResponse response = httpclient.execute(httpget);
                String str = EntityUtils.toString(response.getEntity(), "UTF-8");
                // The loop below reads the parsed payments from Settings.paymentsAttributes, not
                // from a return value.
                PaymentsXMLParser.parse(str);
                parserSuccess = true;

                ArrayList<Payment> arrayPayments = new ArrayList<>();
                // The adapter wraps the list before it is filled. The list is attached to the
                // ListView only later, in onPostExecute on the UI thread.
                paymentAdapter = new PaymentAdapter(PaymentSearchActivity.this, arrayPayments);
                Log.d("Payments activity size", String.valueOf(Settings.paymentsAttributes.size()));

                // An empty result is not an error: parserSuccess stays true, so only the "no
                // result" toast appears.
                if(Settings.paymentsAttributes.size()>0){
                    for (int i=0; i< Settings.paymentsAttributes.size(); i++){
                        Payment pay_obj = new Payment();

                        pay_obj.setParams(Settings.paymentsAttributes.get(i).params);
                        pay_obj.setOperatorID(Settings.paymentsAttributes.get(i).operatorID);
                        pay_obj.setAmount(Settings.paymentsAttributes.get(i).amount);
                        pay_obj.setStatus(Settings.paymentsAttributes.get(i).status);
                        pay_obj.setInitializeDateTime(Settings.paymentsAttributes.get(i).initializeDateTime);
                        pay_obj.setPaymentDateTime(Settings.paymentsAttributes.get(i).paymentDateTime);

                        arrayPayments.add(pay_obj);
                    }
                }else{
                    // Toasts have to be shown on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast toast = Toast.makeText(PaymentSearchActivity.this,
                                    "Поиск не дал результата, повторите попытку", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure in the request, reading or parsing ends here. onPostExecute then
                // shows the error toast.
                parserSuccess = false;
            }
            // Placed after the try/catch so the connection manager is shut down on both the
            // success and failure paths.
            httpclient.getConnectionManager().shutdown();
            return "";
        }

        @Override
        protected void onPostExecute(Object s){
            super.onPostExecute(s);

            // If the exception came before a new adapter was made, this sets the previous search's
            // adapter again, or null on the first search.
            listView.setAdapter(paymentAdapter);
            progressDialog.dismiss();
            if (!parserSuccess) {
                Toast.makeText(PaymentSearchActivity.this, "Ошибка: возникла ошибка при обработке запроса сервера. Пожалуйста, повторите ошибку.", Toast.LENGTH_SHORT).show();
            }
        }
    };

    search.execute();
}
    // On item click, shows the details of the payment whose "field100" param (the account)
    // and payment time match the clicked row
    void showPayments(){
        // Each search click sets a new listener, replacing the one before.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemClicked, int position,
                                    long id) {

                // Row texts are expected in a "label: value" form. The text after ": " is compared
                // with the parsed data.
                String accClicked = ((TextView)itemClicked.findViewById(R.id.account)).getText().toString();
                String paymDate = ((TextView)itemClicked.findViewById(R.id.ptime)).getText().toString();

                for (int i = 0; i< Settings.paymentsAttributes.size(); i++){
                    String params_payment = Settings.paymentsAttributes.get(i).params;
                    if(params_payment != null){
                        // Skips past "field100" plus one more character and keeps up to the next
                        // "&". For example, "field100=4951234&sum=10" becomes "4951234".
                        params_payment = params_payment.substring(params_payment.indexOf("field100")+9);
                        if(params_payment.indexOf("&") > 0){
                            params_payment = params_payment.substring(0, params_payment.indexOf("&"));
                        }
                    }

                    Log.d("AccountPayment", "account = " + accClicked.substring(accClicked.indexOf(":") + 2) + "; accountFromArray = " + params_payment);

                    // A payment matches only when both the account and the payment time agree. The
                    // break shows the dialog for the first match only.
                    if (params_payment != null && params_payment.equals(accClicked.substring(accClicked.indexOf(":")+2)) &&
                            Settings.paymentsAttributes.get(i).paymentDateTime.equals(paymDate.substring(paymDate.indexOf(":")+2))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PaymentSearchActivity.this);
                        builder.setTitle("Информация о платеже:")
                                .setMessage("Номер/счет: " + params_payment + "\nОператор: " + Settings.paymentsAttributes.get(i).operatorID +
                                        "\nСтатус: " + Settings.paymentsAttributes.get(i ).status + "\nПринято: " + Settings.paymentsAttributes.get(i).amountAll +
                                        "\nК зачислению: " + Settings.paymentsAttributes.get(i).amount + "\nНомер сессии: " +
                                        Settings.paymentsAttributes.get(i).initialSessionNumber +
                                        "\nНачало платежа: " + Settings.paymentsAttributes.get(i).initializeDateTime +
                                        "\nПлатеж проведен: " + Settings.paymentsAttributes.get(i).paymentDateTime)
                                .setCancelable(false)
                                .setNegativeButton("ОК", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                        break;
                    }
                }
            }
        });
    }
}
