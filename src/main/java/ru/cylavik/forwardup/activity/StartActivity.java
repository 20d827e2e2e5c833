/*
 * Runs the phone-number login screen. If the saved "auth" preference is "true", it goes straight
 * to TerminalPageActivity. Otherwise it sets up a masked phone field and an entry button. When the
 * device is online, the button stores the number and starts two background tasks. One fetches the
 * phone's terminals and the other asks the server to send a login code. A successful code request
 * opens CodeAccessActivity and closes this screen.
 */
package ru.cylavik.forwardup.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import ru.cylavik.forwardup.R;
import ru.cylavik.forwardup.base.ConnectionDetector;
import ru.cylavik.forwardup.files.HighPreferences;
import ru.cylavik.forwardup.log.LogClass;
import ru.cylavik.forwardup.masks.PhoneNumberMask;
import ru.cylavik.forwardup.masks.PhoneNumberTextWatcher;
import ru.cylavik.forwardup.parser.TerminalsXMLParser;
import ru.cylavik.forwardup.settings.Settings;

public class StartActivity extends ActionBarActivity {
    EditText phoneEditText;
    HighPreferences hp;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        hp = new HighPreferences(this);

        if(hp.loadPref("auth").equals("true")){
            Intent intent = new Intent(this, TerminalPageActivity.class);
            startActivity(intent);
            finish();
        }else {
            // Chooses the connection type before either task calls Settings.getConnectionNode() to
            // build its URL.
            Settings.connectionType("real");

            LogClass.setToLog(this, "Started StartActivity...");
            LogClass.setToLog(this, "Initialize components:");

            phoneEditTextWatcher();
            LogClass.setToLog(this, "phoneEditTextWatcher initialized..");

            buttonEntryListener();
            LogClass.setToLog(this, "buttonEntryListener initialized..");
        }
    }

    protected void phoneEditTextWatcher(){
        phoneEditText = (EditText) findViewById(R.id.editTextPhoneNumber);
        phoneEditText.addTextChangedListener(new PhoneNumberTextWatcher());
        // Filters run in array order, so the mask applies first and the length cap of 12 counts
        // the masked text, dashes included.
        phoneEditText.setFilters(new InputFilter[]{
                new PhoneNumberMask(),
                new InputFilter.LengthFilter(12)
        });
    }

    protected void buttonEntryListener() {
        Button entryButton = (Button) findViewById(R.id.btn_entry);
        entryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dashes are stripped, so the stored and sent number holds only the remaining
                // characters.
                String phonenum = phoneEditText.getText().toString().replace("-", "");
                Log.d("Phonenum", phonenum);

                ConnectionDetector cd = new ConnectionDetector(StartActivity.this);
                Boolean isInternetPresent = cd.isConnectingToInternet();

                // With no connection the click does nothing and shows no message.
                if(isInternetPresent) {

                    // Settings.phoneNum must be set before GetTerminal runs, because GetTerminal
                    // builds its URL from it.
                    Settings.phoneNum = phonenum;
                    hp.savePref("phone", phonenum);
                    new GetTerminal().execute();

                    CodeAuthentication codeAuthentication = new CodeAuthentication(StartActivity.this);
                    codeAuthentication.execute(phonenum);

                }
            }
        });
    }

/**
 * Requests a login code for the given number. The result is true only when the server answers HTTP
 * 200.
 */
class CodeAuthentication extends AsyncTask<String, Void, Boolean>{
    private Context mContext;

    public CodeAuthentication (Context context){
        mContext = context;
    }

    protected Boolean doInBackground(String... phonenum) {
        Boolean codeSent;

        HttpClient httpclient = new DefaultHttpClient();

        Log.d("StartActivity", Settings.getConnectionNode());

        HttpGet httpget = new HttpGet(Settings.getConnectionNode() + "/monitoring_login/" + Uri.encode(phonenum[0]));

        HighPreferences hp = new HighPreferences(mContext);
        // Saved under "phoneNum", the key PaymentSearchActivity later loads.
        hp.savePref("phoneNum", phonenum[0]);
        Settings.phoneNum = phonenum[0];

        try {
            HttpResponse response = httpclient.execute(httpget);
            String str = EntityUtils.toString(response.getEntity(), "UTF-8");

            // The response body is only logged. Success depends on the status code alone.
            Log.d("CodeAccess: ", str);

            codeSent = response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
        } catch (Exception e) {
            e.printStackTrace();
            codeSent = false;
        }
        // Shutdown sits after the try/catch, so it runs whether or not the request failed.
        httpclient.getConnectionManager().shutdown();
        return codeSent;

    }
    @Override
    protected void onPostExecute(Boolean codeSent){
        Intent intent = new Intent(mContext, CodeAccessActivity.class);
        if(codeSent){
            mContext.startActivity(intent);
            // Closes the login screen so going back from the code screen does not return to it.
            StartActivity.this.finish();
        }else{
            Toast toast = Toast.makeText(StartActivity.this, "Ошибка: возникла ошибка при обработке запроса сервера. Пожалуйста, повторите ошибку.", Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}

        /** Get Terminal AsyncTask **/

protected class GetTerminal extends AsyncTask {
    /**
     * Set true only when the terminal response was fetched and parsed without an exception.
     */
    Boolean parserSuccess = false;
    ProgressDialog progressDialog;
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(StartActivity.this, "",
                "Идет проверка телефонного номера...", true);
    }
    @Override
    protected String doInBackground(Object[] params) {
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet httpget = new HttpGet(Settings.getConnectionNode() + "/monitoring_get_terminals/" + Uri.encode(Settings.phoneNum));
        try {
            HttpResponse response = httpclient.execute(httpget);
            String str = EntityUtils.toString(response.getEntity(), "UTF-8"); // Encoding UTF-8
            // The parser gets the activity as its context along with the raw response text.
            TerminalsXMLParser.parse(StartActivity.this, str);
            parserSuccess = true;

        } catch (Exception e) {
            e.printStackTrace();
            parserSuccess = false;
        }
        httpclient.getConnectionManager().shutdown();
        return "";
    }

    @Override
    protected void onPostExecute(Object s){
        super.onPostExecute(s);
        // Dismisses the progress dialog opened in onPreExecute, on both the success and failure
        // paths.
        progressDialog.dismiss();
        Intent intent = new Intent(StartActivity.this, TerminalPageActivity.class);
        if(parserSuccess){
        }
    }
}
}
