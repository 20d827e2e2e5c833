package ru.cylavik.forwardup;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ru.cylavik.forwardup.activity.TerminalPageActivity;
import ru.cylavik.forwardup.files.HighPreferences;
import stubs.MonitoringServer;

/** The server stand-in of stubs/ on port 3000, started once with data dated today, and what the tests share. */
final class TestSupport {
    static MonitoringServer server;

    static void startServer() throws Exception {
        if (server != null) return;
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String data = new String(Files.readAllBytes(new File("src/test/resources/data.xml").toPath()), StandardCharsets.UTF_8);
        File file = File.createTempFile("monitoring", ".xml");
        file.deleteOnExit();
        Files.write(file.toPath(), data.replace("TODAY", today).getBytes(StandardCharsets.UTF_8));
        server = new MonitoringServer(file.getPath());
        server.start(3000);
    }

    /** The terminal page as it opens for the signed-in dealer 9001234567, once its list has loaded. */
    static TerminalPageActivity terminalPage() throws Exception {
        return terminalPage("9001234567");
    }

    static TerminalPageActivity terminalPage(String phone) throws Exception {
        startServer();
        preferences().savePref("phone", phone);
        TerminalPageActivity page = Robolectric.buildActivity(TerminalPageActivity.class).setup().get();
        waitUntil(() -> ((ListView) page.findViewById(R.id.terminalListIdFragment)).getAdapter() != null);
        return page;
    }

    /** Runs the main looper until the condition holds, while background tasks talk to the server. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    static HighPreferences preferences() {
        return new HighPreferences(RuntimeEnvironment.getApplication());
    }

    /** Taps a row as the user does: the list's own click listener gets the row's view. */
    static View tapRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        return row;
    }
}
