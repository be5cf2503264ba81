/*
 * Runs the version check in two phases. doInBackground forwards to fetchVersionInfo; when a
 * network is present, it parses the remote XML feed with a VersionFeedHandler and stores the
 * resulting map in LauncherActivity.versionInfo. onPostExecute then forwards to handleResult on
 * the main thread, which picks one outcome: the network alert with retry, the update popup when
 * the installed version name differs from latest_app_version, opening the feed's url when they
 * match, or a toast and finish when no data arrived. The activity's noNetwork flag and the static
 * map carry state between the two phases.
 */
package headlines.aajtak.in.aajtaklite;

import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import headlines.aajtak.in.aajtaklite.feed.FeedFetcher;
import headlines.aajtak.in.aajtaklite.feed.VersionFeedHandler;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/*this class will work as AsynTask for versioncontrol*/
class VersionCheckTask extends AsyncTask
{
    VersionCheckTask(LauncherActivity launchAct)
    {
        activity = launchAct;
    }

    /**
     * The assignment follows a complete parse, so any parse or I/O failure leaves versionInfo
     * unchanged and is only logged.
     */
    protected Void fetchVersionInfo(Void noargs[])
    {
        if(activity.isNetworkAvailable()) {
            FeedFetcher fetcher = new FeedFetcher();
            InputStream inputStream = null;
            XMLReader xmlreader = null;
            VersionFeedHandler versionFeedHandler = null;
            try {
                xmlreader = fetcher.createXmlReader();
                versionFeedHandler = new VersionFeedHandler();
                xmlreader.setContentHandler(versionFeedHandler);
                inputStream = fetcher.openStream("https://feeds.intoday.in/aajtaklite/versioncontrol.xml");
                // openStream returns null on connection errors, so no parse runs in that case.
                if (inputStream != null) {
                    xmlreader.parse(new InputSource(inputStream));
                    LauncherActivity.versionInfo = versionFeedHandler.getValues();
                }

            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                // Runs on every path, including after a parse exception, so the connection stream
                // is always released.
                if(inputStream != null){
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    protected void handleResult(Void result)
    {
        if(activity.noNetwork){
            activity.showNetworkError("Version");
        }else if(LauncherActivity.versionInfo !=null && !LauncherActivity.versionInfo.isEmpty()) {
            Log.e("VERSION_CODE", "api " + LauncherActivity.versionInfo.get("latest_app_version"));
            Log.e("VERSION_CODE", "native " + activity.versionName);

            // The comparison is exact: "1.0" against "1.0.0" counts as different and shows the
            // popup. A missing key gives null, which never matches.
            if (!activity.versionName.equals(LauncherActivity.versionInfo.get("latest_app_version"))) {
                activity.showUpdatePopup();
            } else {
                String url = (String)LauncherActivity.versionInfo.get("url");
                activity.openUrl(url);
            }
        }else{
            Toast toast = Toast.makeText(activity, "Something went wrong. Make sure internet is connected to this device ", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
            activity.finish();
        }
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        return fetchVersionInfo(null);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        handleResult((Void)result);
    }

    final LauncherActivity activity;
}
