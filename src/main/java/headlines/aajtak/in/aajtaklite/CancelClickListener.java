/*
 * Handles a click on the update popup's cancel button: it closes the popup, then opens the feed's
 * "url" value through openUrl, which also finishes the activity.
 */
package headlines.aajtak.in.aajtaklite;

import android.view.View;

class CancelClickListener implements android.view.View.OnClickListener
{

    public void onClick(View v)
    {
        activity.updateDialog.dismiss();
       String url = (String)LauncherActivity.versionInfo.get("url");
       activity.openUrl(url);
    }

    final LauncherActivity activity;

    CancelClickListener(LauncherActivity launchAct)
    {
        activity = launchAct;
    }
}
