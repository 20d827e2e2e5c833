/*
 * Shows the user's terminals from the monitoring server, with text search, an error filter, and
 * navigation to the payment screens. When the view is created, GetTerminal downloads the terminal
 * list for the stored phone number and passes it to TerminalsXMLParser. It saves
 * Settings.terminalsAttributes under "TerminalL" and stores the dealer's name and balance.
 * adapterOperations then rebuilds terminalAdapter from that saved list, and onPostExecute attaches
 * it to the ListView. The refresh menu item and the refresh button repeat the download without
 * updating the dealer fields. The search field and the error button act on whichever adapter is
 * current, and stored flags decide which blocks are shown.
 */
package ru.cylavik.forwardup.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import ru.cylavik.forwardup.R;
import ru.cylavik.forwardup.files.HighPreferences;
import ru.cylavik.forwardup.model.TerminalAdapter;
import ru.cylavik.forwardup.parser.TerminalsXMLParser;
import ru.cylavik.forwardup.settings.Settings;
import ru.cylavik.forwardup.settings.Terminal;

public class HomeFragment extends Fragment{

    ListView terminalList;
    TerminalAdapter terminalAdapter;
    HighPreferences preferences;
    /**
     * Preference keys; a stored value of exactly "gone" hides the monitoring block or the
     * payment-search block in onCreateView.
     */
    String monitorBlockTitle = "MonitorBlock";
    String paymentSearchBlockTitle = "PaymentSearch";
    String subdealerID = "";
    /**
     * Whether the search field and the error button are currently shown; the search button flips
     * it on each click.
     */
    Boolean visible = false;
    /**
     * State of the error filter; it is passed to filterError before being flipped, so the first
     * click passes false.
     */
    Boolean errorBoolean = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the refresh action starts a download; every item, including this one, still falls
        // through to the superclass.
        if(item.getItemId() == R.id.action_refresh) {
            // A fresh task is built on each selection because an AsyncTask runs only once. It
            // repeats GetTerminal's download but does not store the dealer name or balance.
            AsyncTask getNewTerminalList = new AsyncTask() {
                ProgressDialog progressDialog;
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The indeterminate dialog stays up until onPostExecute dismisses it, whether
                    // the download succeeded or not.
                    progressDialog = ProgressDialog.show(HomeFragment.this.getActivity(), "", "Подождите, идет обновление списка терминалов...", true);
                }

                @Override //Подключение и получение терминалов
                protected String doInBackground(Object[] params) {
                    HttpClient httpclient = new DefaultHttpClient();
                    // The list is requested for the phone number stored under "phone".
                    HttpGet httpget = new HttpGet("http://www.monitoring-server.example:3000/monitoring_get_terminals/" + preferences.loadPref("phone"));
                    try {
                        HttpResponse response = httpclient.execute(httpget);
                        String responseText = EntityUtils.toString(response.getEntity(), "UTF-8");
                        TerminalsXMLParser.parse(getActivity(), responseText);
                        // The parser fills Settings.terminalsAttributes, and saving it under
                        // "TerminalL" is what adapterOperations reads back, so these two steps
                        // must come before that call.
                        preferences.addList("TerminalL", Settings.terminalsAttributes);
                        HttpGet dealerInfoGet = new HttpGet("http://www.monitoring-server.example:3000/monitoring_dealers_info/" + preferences.loadPref("subdealerId"));
                        // The dealer info is only logged here; a failure in this request also
                        // skips adapterOperations.
                        responseText = EntityUtils.toString(httpclient.execute(dealerInfoGet).getEntity(), "UTF-8");
                        Log.d("dealerInfo", responseText);
                        adapterOperations();
                    } catch (Exception e) {
                        // On any failure the adapter is not rebuilt, so onPostExecute reattaches
                        // whatever terminalAdapter already holds.
                        e.printStackTrace();
                    }
                    httpclient.getConnectionManager().shutdown();
                    return "";
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    adapterSet(terminalList);
                    progressDialog.dismiss();
                }
            };

            getNewTerminalList.execute();
            // Reinstalls the item click listener at once, without waiting for the download to
            // finish.
            showTerminals(terminalList);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_home, container,
                false);
        // Created before GetTerminal starts, because its background work reads "phone" and
        // "subdealerId" from it.
        preferences = new HighPreferences(getActivity());

        terminalList = (ListView) rootView.findViewById(R.id.terminalListIdFragment);
        final LinearLayout monitorBlock = (LinearLayout) rootView.findViewById(R.id.monitoringBlock);
        final LinearLayout paymentBlock = (LinearLayout) rootView.findViewById(R.id.paymentSearchBlock);
        final EditText editTextSearchTerminal = (EditText) rootView.findViewById(R.id.editTextSearchTerminal);
        final Button errorTerminals = (Button) rootView.findViewById(R.id.errorTerminals);


        //Адаптер
        new GetTerminal().execute();
        // The listener is attached immediately, but the adapter arrives only when GetTerminal
        // finishes, so the list stays empty until then.
        showTerminals(terminalList);
        editTextSearchTerminal.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // The text is lowercased on every keystroke and sent to the adapter's filter. The
                // null check skips filtering while the first download has not yet built an
                // adapter.
                String text = editTextSearchTerminal.getText().toString().toLowerCase();
                if (terminalAdapter != null) terminalAdapter.filter(text);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        //фильтрация в адаптере ошибки
        errorTerminals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (terminalAdapter == null) return;
                // Clicks alternate: the first passes false and darkens the button, and the second
                // passes true and restores the light background.
                terminalAdapter.filterError(errorBoolean);

                if (errorBoolean) {
                    errorTerminals.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.gardient_login_form_button, null));
                    errorBoolean = false;
                } else {
                    errorTerminals.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.dark_gardient_login_form_button, null));
                    errorBoolean = true;
                }
            }
        });

        //Кнопка обновления списка терминалов
        Button refreshTerminalListButton = (Button) rootView.findViewById(R.id.terminalListRefresh);
        // Does the same download as the refresh menu item, but its progress dialog has a title and
        // a message.
        refreshTerminalListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AsyncTask getNewTerminalList = new AsyncTask() {
                    ProgressDialog progressDialog;
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        progressDialog = ProgressDialog.show(HomeFragment.this.getActivity(), "Пожалуйста подождите", "Обновление списка терминалов");
                    }


                    @Override
                    protected String doInBackground(Object[] params) {
                        HttpClient httpclient = new DefaultHttpClient();
                        HttpGet httpget = new HttpGet("http://www.monitoring-server.example:3000/monitoring_get_terminals/" + preferences.loadPref("phone"));
                        try {
                            HttpResponse response = httpclient.execute(httpget);
                            String responseText = EntityUtils.toString(response.getEntity(), "UTF-8");
                            TerminalsXMLParser.parse(getActivity(), responseText);
                            preferences.addList("TerminalL", Settings.terminalsAttributes);
                            HttpGet dealerInfoGet = new HttpGet("http://www.monitoring-server.example:3000/monitoring_dealers_info/" + preferences.loadPref("subdealerId"));
                            responseText = EntityUtils.toString(httpclient.execute(dealerInfoGet).getEntity(), "UTF-8");
                            Log.d("dealerInfo", responseText);
                            // Runs on the background thread, so terminalAdapter is replaced before
                            // onPostExecute attaches it.
                            adapterOperations();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        httpclient.getConnectionManager().shutdown();
                        return "";
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        adapterSet(terminalList);
                        progressDialog.dismiss();
                    }
                };

                getNewTerminalList.execute();
                showTerminals(terminalList);
            }
        });

        //Скрыть/показать поле поиска терминала
        Button showSearchTerminalField = (Button) rootView.findViewById(R.id.searchTerminal);
        showSearchTerminalField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // visible starts false, so the first click shows the search field and the error
                // button and darkens this button; the next click hides them again.
                if (visible) {
                    showSearchTerminalField.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.gardient_login_form_button, null));
                    editTextSearchTerminal.setVisibility(View.GONE);
                    errorTerminals.setVisibility(View.GONE);
                    visible = false;
                } else {
                    showSearchTerminalField.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.dark_gardient_login_form_button, null));
                    editTextSearchTerminal.setVisibility(View.VISIBLE);
                    errorTerminals.setVisibility(View.VISIBLE);
                    visible = true;
                }
            }
        });

        //Кнопка поиск платежей
        Button goToSearchPayment = (Button) rootView.findViewById(R.id.searchPayment);
        goToSearchPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens payment search with no extras; the terminal list stays in the back stack.
                Intent intent = new Intent(getActivity(), PaymentSearchActivity.class);
                startActivity(intent);
            }
        });

        //Проверка значения флагов отображения блоков (visible\gone)
        String monitorBlockVisible = preferences.loadPref(monitorBlockTitle);
        String paymentBlockVisible = preferences.loadPref(paymentSearchBlockTitle);

        if (monitorBlockVisible.equals("gone")) {
            monitorBlock.setVisibility(View.GONE);
        } else {
            monitorBlock.setVisibility(View.VISIBLE);
        }
        if (paymentBlockVisible.equals("gone")) {
            paymentBlock.setVisibility(View.GONE);
        } else {
            paymentBlock.setVisibility(View.VISIBLE);
        }


        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Shows the label and its text together.
     */
    void textVisible(TextView label, TextView promoText) {
        label.setVisibility(View.VISIBLE);
        promoText.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the label and its text together.
     */
    void textGone(TextView label, TextView promoText) {
        label.setVisibility(View.GONE);
        promoText.setVisibility(View.GONE);
    }

    /**
     * Initial load. Unlike the refresh tasks, it also parses the dealer info, stores the name and
     * balance, and writes them into the activity's header views.
     */
    class GetTerminal extends AsyncTask {
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(Object[] params) {
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet("http://www.monitoring-server.example:3000/monitoring_get_terminals/" + preferences.loadPref("phone"));
            try {
                HttpResponse response = httpclient.execute(httpget);
                String responseText = EntityUtils.toString(response.getEntity(), "UTF-8");
                TerminalsXMLParser.parse(getActivity(), responseText);
                preferences.addList("TerminalL", Settings.terminalsAttributes);
                HttpGet dealerInfoGet = new HttpGet("http://www.monitoring-server.example:3000/monitoring_dealers_info/" + preferences.loadPref("subdealerId"));
                responseText = EntityUtils.toString(httpclient.execute(dealerInfoGet).getEntity(), "UTF-8");
                Log.d("dealerInfo", responseText);
                // The dealer response must be a JSON object with primitive "title" and "account"
                // members. If either is missing the call throws, and the rest of the block,
                // including adapterOperations, is skipped.
                JsonObject dealerInfo = new JsonParser().parse(responseText).getAsJsonObject();
                // JsonPrimitive.toString returns the JSON form of a string with its quotes, and
                // substring(1, length - 1) strips them; e.g. "\"Shop\"" (6 characters) becomes
                // "Shop".
                preferences.savePref("subdealerName", dealerInfo.getAsJsonPrimitive("title").toString().substring(1, dealerInfo.getAsJsonPrimitive("title").toString().length() - 1));
                preferences.savePref("subdealerAccount", dealerInfo.getAsJsonPrimitive("account").toString().substring(1, dealerInfo.getAsJsonPrimitive("account").toString().length() - 1));
                Log.d("dealerInfo", preferences.loadPref("subdealerName"));
                Log.d("dealerInfo", preferences.loadPref("subdealerAccount"));
                adapterOperations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            httpclient.getConnectionManager().shutdown();
            return "";
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // The fragment may have been detached while the download ran; without this check
            // getActivity() would return null and the view lookups would fail.
            if (!isAdded()) return;
            // The name and balance views are looked up in the host activity's layout, not in this
            // fragment's view.
            TextView subdealerName = (TextView) getActivity().findViewById(R.id.subdealerName);
            // Reads back from preferences, so after a failed download the values saved last time
            // are shown.
            subdealerName.setText("Агент: " + preferences.loadPref("subdealerName"));
            TextView subdealerBalance = (TextView) getActivity().findViewById(R.id.subdealerBalance);
            subdealerBalance.setText("Баланс: " + preferences.loadPref("subdealerAccount") + " руб.");
            adapterSet(terminalList);
        }
    }

    /**
     * Rebuilds terminalAdapter from the list saved under "TerminalL" rather than from the parser's
     * output, copying each Terminal into a new object. An empty saved list gives an empty adapter.
     * This method is called from the tasks' background threads and only assigns the field;
     * adapterSet puts the adapter on the ListView.
     */
    void adapterOperations() {
        ArrayList<Terminal> arrayTerminal = new ArrayList<Terminal>();
        ArrayList<Terminal> savedTerminals = preferences.loadList("TerminalL");
        Log.d("Terminals size", String.valueOf(savedTerminals.size()));
        // The guard keeps get(0) from throwing on an empty list.
        if (savedTerminals.size() > 0) Log.d("Terminals sizeid", savedTerminals.get(0).id);
        for (int i = 0; i < savedTerminals.size(); i++) {
            // Arguments follow the order of the Terminal constructor, so reordering them would
            // shift values between fields.
            Terminal terminal = new Terminal(savedTerminals.get(i).id, savedTerminals.get(i).subid, savedTerminals.get(i).name, savedTerminals.get(i).address, savedTerminals.get(i).lastconttime, savedTerminals.get(i).lastpaytime, savedTerminals.get(i).lastpaycom, savedTerminals.get(i).notes, savedTerminals.get(i).amount, savedTerminals.get(i).simbalance, savedTerminals.get(i).printerErrorCode, savedTerminals.get(i).printerErrorDate, savedTerminals.get(i).validatorErrorCode, savedTerminals.get(i).validatorErrorDate);
            Log.d("Terminal name", terminal.name);
            arrayTerminal.add(terminal); //Добавляем данные в ArrayList
        }
        terminalAdapter = new TerminalAdapter(getActivity(), arrayTerminal);

    }

    //Установка  адаптера
    void adapterSet(ListView listView) {
        // Called from onPostExecute on the UI thread; a null adapter leaves the list empty.
        listView.setAdapter(terminalAdapter);
    }

    //Обработчик для терминала
    void showTerminals(ListView listView) {

        Log.d("showTerminals", "started");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The terminal id is read from the row's tId text view, not from the adapter's
                // data.
                TextView tvTextView = (TextView) view.findViewById(R.id.tId);

                String terminalId = tvTextView.getText().toString(); // Получаем ID терминала

                Intent intent = new Intent(getActivity().getApplicationContext(), PaymentActivity.class);
                // The first character of the shown text is dropped; e.g. a row showing "N1042"
                // sends "1042". An empty text makes substring throw.
                intent.putExtra("terminalId", terminalId.substring(1));
                startActivity(intent);
                Toast.makeText(getActivity(), "Код терминала: " + terminalId.substring(1), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
