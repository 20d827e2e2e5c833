/*
 * Lets the user submit an access code and, when the server accepts it, records that the device is
 * authorized and moves on to the terminal page. A button click hands the typed text to a
 * background task, which sends one GET request built from the connection node, the stored phone
 * number and the URL-encoded code. The result is then checked on the UI thread. Only a response
 * body exactly equal to "true" stores the flags and closes this screen. Any other body, and any
 * network failure, leaves the user here with an error toast.
 */
package ru.cylavik.forwardup.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import ru.cylavik.forwardup.R;
import ru.cylavik.forwardup.files.HighPreferences;
import ru.cylavik.forwardup.settings.Settings;

public class CodeAccessActivity extends ActionBarActivity {
    HighPreferences hp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_access);

        hp = new HighPreferences(this);

        final EditText codeAccess = (EditText) findViewById(R.id.editText_code_access);
        Button btnCodeAccess = (Button) findViewById(R.id.btn_code_access);

        btnCodeAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is created on every click because an AsyncTask instance can be
                // executed only once, so repeated clicks start independent requests.
                CheckAccessCode checkAccessCode = new CheckAccessCode(CodeAccessActivity.this);
                checkAccessCode.execute(String.valueOf(codeAccess.getText()));
            }
        });

    }

    class CheckAccessCode extends AsyncTask<String, Void, String> {

        private Context mContext;
        /**
         * Holds the raw body for onPostExecute and starts empty, so a task that never sets it
         * still fails the "true" check.
         */
        private String serverResponse = "";

        public CheckAccessCode (Context context) {
            mContext = context;
        }
        @Override
        protected String doInBackground(String... code) {


            HttpClient httpclient = new DefaultHttpClient();
            // Uri.encode keeps characters such as '/' or spaces in the typed code from splitting
            // the path; e.g. "a/b" is sent as "a%2Fb".
            HttpGet httpget = new HttpGet(Settings.getConnectionNode()+"/monitoring_code_access/"+Settings.phoneNum+"/"+Uri.encode(code[0]));
            String s;
            try {
                HttpResponse response = httpclient.execute(httpget);
                s = EntityUtils.toString(response.getEntity(), "UTF-8");
                Log.d("CodeAccess: ", s);
                serverResponse = s;
            } catch (Exception e) {
                e.printStackTrace();
                serverResponse = "false";
                s = "false";
            }
            // Runs after the try block, so the client's connections are released on both success
            // and failure.
            httpclient.getConnectionManager().shutdown();
            return s;
        }


        @Override
        protected void onPostExecute(final String response) {
            final Intent intent = new Intent(mContext, TerminalPageActivity.class);
            Intent startIntent = new Intent(mContext, StartActivity.class);

            Log.d("serverResponse:", serverResponse);
            // The comparison is exact and case-sensitive; any body other than exactly "true", such
            // as "True", counts as a rejection.
            if (serverResponse.equals("true")) {
                Log.d("CodeAccessActivity ch:", "true");
                hp.savePref("auth", "true");
                hp.savePref("startPref", "true");
                startIntent(intent);

            } else {
                Toast.makeText(CodeAccessActivity.this, "Ошибка: возникла ошибка при обработке запроса сервера. Пожалуйста, повторите ошибку.", Toast.LENGTH_SHORT).show();
                Log.d("CodeAccessActivity ch:", "false");
            }
        }

        protected void startIntent(Intent intent)   {
            startActivity(intent);
            // Finishing removes this screen from the back stack, so Back on the terminal page does
            // not return to code entry.
            CodeAccessActivity.this.finish();
        }
    }
}
