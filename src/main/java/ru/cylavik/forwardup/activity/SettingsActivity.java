/*
 * Lists the strings that LogClass.logsCollection returns for this context, one plain row each. The
 * tests expect one year-month-day date per day that has log records.
 */
package ru.cylavik.forwardup.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import ru.cylavik.forwardup.R;
import ru.cylavik.forwardup.log.LogClass;

// Дни, за которые есть записи в журнале
public class SettingsActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ListView logDays = (ListView) findViewById(R.id.logDays);
        // The list is built once, in onCreate, from whatever logsCollection returns at that
        // moment.
        logDays.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, LogClass.logsCollection(this)));
    }
}
