/*
 * Runs LauncherActivity end to end through the host harness. Each test writes a version feed into
 * a temporary folder that FeedServer serves, and Device.launch starts the activity and waits for
 * its check to finish. Device.screen turns what is shown into one string that is compared exactly:
 * dialog texts with buttons in brackets, any toast, the started intent and the finishing flag.
 * Device.press clicks a dialog button by its label. The cases are a 2.0 feed that opens its URL, a
 * 2.1 feed that shows the popup, an empty URL, a missing or malformed feed, and no network.
 */
package headlines.aajtak.in.aajtaklite;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import host.Device;
import host.FeedServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    private static final String OPENED = "started: android.intent.action.VIEW http://example.com/news\nfinishing: true\n";
    private static final String TOAST = "toast: Something went wrong. Make sure internet is connected to this device \n";

    @Rule
    public TemporaryFolder feeds = new TemporaryFolder();

    private HttpServer server;

    @Before
    public void startFeedHost() throws Exception {
        // versionInfo is static, so without this reset a value read in an earlier test would still
        // be there at the next launch.
        LauncherActivity.versionInfo = new HashMap(); // each launch in a fresh process
        // Each test gets a new server on a free port, and start repoints the proxy properties at
        // it.
        server = FeedServer.start(feeds.getRoot());
    }

    @After
    public void stopFeedHost() {
        server.stop(0);
    }

    private Activity launchWithFeed(String xml, boolean network) throws IOException {
        // FeedServer answers a request with the file at the same path under its folder, so this
        // file is served for /aajtaklite/versioncontrol.xml.
        File file = new File(feeds.getRoot(), "aajtaklite/versioncontrol.xml");
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), xml);
        return Device.launch(network);
    }

    /**
     * For example, feed("2.0", "") gives a feed whose url element is empty; neither value is
     * escaped.
     */
    private static String feed(String version, String url) {
        return "<versioncontrol><latest_app_version>" + version + "</latest_app_version><url>" + url + "</url></versioncontrol>";
    }

    @Test
    public void ownVersionOpensTheFeedsUrl() throws IOException {
        Activity activity = launchWithFeed(feed("2.0", "http://example.com/news"), true);
        assertEquals(OPENED, Device.screen(activity));
    }

    @Test
    public void otherVersionShowsThePopupAndUpdateOpensTheStore() throws IOException {
        Activity activity = launchWithFeed(feed("2.1", "http://example.com/news"), true);
        // The popup keeps the activity alive until one of its buttons is pressed.
        assertEquals("dialog: [Update] [Cancel]\nfinishing: false\n", Device.screen(activity));
        Device.press("Update");
        // The id comes from the activity's packageName, which UpdateClickListener appends to the
        // market URL.
        assertEquals("started: android.intent.action.VIEW market://details?id=in.AajTak.ATLite\nfinishing: true\n", Device.screen(activity));
    }

    @Test
    public void cancelOpensTheFeedsUrl() throws IOException {
        Activity activity = launchWithFeed(feed("2.1", "http://example.com/news"), true);
        Device.press("Cancel");
        assertEquals(OPENED, Device.screen(activity));
    }

    @Test
    public void emptyUrlToastsAndFinishes() throws IOException {
        Activity activity = launchWithFeed(feed("2.0", ""), true);
        assertEquals(TOAST + "finishing: true\n", Device.screen(activity));
    }

    @Test
    public void missingOrBrokenFeedToastsAndFinishes() throws IOException {
        // No file was written here, so the server answers 404.
        assertEquals(TOAST + "finishing: true\n", Device.screen(Device.launch(true)));
        assertEquals(TOAST + "finishing: true\n", Device.screen(launchWithFeed("not xml", true)));
        // Toasts add up within one test, so 2 means one toast for each failed launch.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void noNetworkShowsTheDialogAndExitFinishes() {
        Activity activity = Device.launch(false);
        assertEquals("dialog: Please connect to the Internet to continue [Exit] [Retry]\nfinishing: false\n", Device.screen(activity));
        Device.press("Exit");
        assertEquals("finishing: true\n", Device.screen(activity));
    }

    @Test
    public void retryChecksAgain() throws IOException {
        Activity activity = launchWithFeed(feed("2.0", "http://example.com/news"), false);
        // The network is still off, so Retry shows the same dialog again.
        Device.press("Retry");
        assertEquals("dialog: Please connect to the Internet to continue [Exit] [Retry]\nfinishing: false\n", Device.screen(activity));
        Device.setNetwork(true);
        Device.press("Retry");
        assertEquals(OPENED, Device.screen(activity));
    }
}
