/*
 * Hosts the terminal screen. On first creation it adds the home fragment under the tag "home", and
 * the settings menu item stacks a settings fragment over it. The tag lookup in
 * onOptionsItemSelected depends on onCreate having added the fragment with exactly that tag.
 */
package ru.cylavik.forwardup.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import ru.cylavik.forwardup.R;

// Главный экран: список терминалов (HomeFragment) и настройки (SettingsFragment)
public class TerminalPageActivity extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal_page);

        // This runs only on a fresh start. After recreation the fragment manager restores the
        // fragments itself, and adding again would put a second home list in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new HomeFragment(), "home")
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_terminal_page, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            // Список терминалов остается в стеке, его вид создается только один раз
            Fragment home = getSupportFragmentManager().findFragmentByTag("home");
            // addToBackStack makes Back undo this whole transaction: the settings fragment is
            // removed and the hidden home fragment is shown again.
            getSupportFragmentManager().beginTransaction()
                    .hide(home)
                    .add(R.id.container, new SettingsFragment())
                    .addToBackStack(null)
                    .commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
