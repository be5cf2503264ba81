/*
 * Runs the launcher screen, which sets no layout of its own. onCreate reads the installed version
 * name and starts a VersionCheckTask, which fills the static versionInfo map from a remote feed.
 * The task then calls back here to do one of three things: show a retry/exit alert when offline,
 * show an update popup whose buttons call openUrl, or open the feed's URL at once. Every path ends
 * in finish(), and onPause also finishes, so leaving the screen, for example for the browser, ends
 * the activity.
 */
package headlines.aajtak.in.aajtaklite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.Toast;

import in.AajTak.ATLite.R;

import java.util.HashMap;

public class LauncherActivity extends Activity {

    Dialog updateDialog;

    /**
     * Stays empty if the package lookup in loadAppVersion fails.
     */
    String packageName = "";

    /**
     * Kept as "1.0" if the lookup fails; VersionCheckTask compares it by exact string equality
     * with the feed's latest_app_version.
     */
    String versionName = "1.0";

    /**
     * Static, so it outlives the activity. VersionCheckTask replaces it wholesale after a
     * successful parse, and it maps element names to their text.
     */
    public static HashMap versionInfo = new HashMap();
    /**
     * Set only as a side effect of isNetworkAvailable; VersionCheckTask reads it on the main
     * thread to choose the network-error path.
     */
    boolean noNetwork = false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The activity always ends here. A null or empty url shows a toast, and a failing
     * startActivity is only logged.
     */
    final void openUrl(String url) {
        if(url !=null && !url.equals("")){
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }

        else{
            Toast toast = Toast.makeText(this, "Something went wrong. Make sure internet is connected to this device ", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        loadAppVersion();
        VersionCheckTask task = new VersionCheckTask(this);
        task.execute();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Because the activity finishes on pause, an open retry alert or update popup is lost whenever
     * another screen comes to the front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    private void loadAppVersion() {
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Appending "" turns a null versionName into the text "null", so the equals call in
            // VersionCheckTask never receives a null receiver.
            versionName = pInfo.versionName + ""; //version name
            packageName = getPackageName();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The action string goes to RetryClickListener, where only "Version" restarts a check. The
     * alert cannot be cancelled, and a failure from show is only logged.
     */
    void showNetworkError(String action){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("Please connect to the Internet to continue");
        alertDialog.setCancelable(false);
        alertDialog.setNegativeButton("Exit",
                new ExitClickListener(this));
        alertDialog.setPositiveButton("Retry",
                new RetryClickListener(this,action));
        try{
            alertDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A connection still being set up counts as available.
        if(activeNetwork != null && activeNetwork.isConnectedOrConnecting() ){
            noNetwork = false;
            return true;
        }
        else{
            noNetwork=true;
            return false;
        }

    }

    public void showUpdatePopup(){
        updateDialog = new Dialog(this,R.style.myDialog);
        updateDialog.setContentView(R.layout.update_popup);
        Button updateButton = updateDialog.findViewById(R.id.update);
        Button cancelButton = updateDialog.findViewById(R.id.cancel);
        updateButton.setOnClickListener(new UpdateClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
        // With back-press dismissal off, the popup's two buttons are the only way out.
        updateDialog.setCancelable(false);
        updateDialog.show();
    }
}
