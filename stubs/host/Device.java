/* Stand-in for the phone that hosts the app, run by the README's start command
   (mvn -q test -Dtest=Device): it starts FeedServer on the feed folder, starts LauncherActivity in
   Robolectric through its real onCreate, waits for the version check, prints what the screen
   shows, and can press one dialog button by its word. The tests use its helpers too. */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import headlines.aajtak.in.aajtaklite.LauncherActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Device {

    private static PausedExecutorService background;

    @Test
    public void start() throws Exception {
        HttpServer server = FeedServer.start(new File(System.getProperty("feed", "stubs/feed")));
        try {
            Activity activity = launch(System.getProperty("noNetwork") == null);
            System.out.print(screen(activity));
            String word = System.getProperty("press");
            if (word != null) {
                setNetwork(System.getProperty("noNetwork") == null || System.getProperty("networkBack") != null);
                press(word);
                System.out.print("after " + word + ":\n" + screen(activity));
            }
        } finally {
            server.stop(0);
        }
    }

    public static Activity launch(boolean network) {
        // Background AsyncTask work goes to this paused executor and runs only when settle calls
        // runAll, unlike a real device, where AsyncTask starts it on its own thread pool at once.
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        setNetwork(network);
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        settle();
        return activity;
    }

    public static void setNetwork(boolean on) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The network state here comes only from this argument, as a connected Wi-Fi network or as
        // none, unlike a real phone, where the system reports the actual connection.
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs the background tasks and the main looper until both are idle. */
    public static void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
    }

    public static void press(String word) {
        for (TextView view : shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>())) {
            if (view instanceof Button && view.getText().toString().equals(word)) {
                view.performClick();
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no button " + word + " is shown");
    }

    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("dialog:");
            for (TextView view : shownTexts(dialog.getWindow().getDecorView(), new ArrayList<>())) {
                out.append(view instanceof Button ? " [" + view.getText() + "]" : " " + view.getText());
            }
            out.append('\n');
        }
        if (ShadowToast.getLatestToast() != null) {
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        Intent started = shadowOf(activity).peekNextStartedActivity();
        if (started != null) {
            out.append("started: ").append(started.getAction()).append(' ').append(started.getDataString()).append('\n');
        }
        return out.append("finishing: ").append(activity.isFinishing()).append('\n').toString();
    }

    private static List<TextView> shownTexts(View view, List<TextView> out) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
