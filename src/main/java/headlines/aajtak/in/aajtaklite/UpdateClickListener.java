/*
 * Handles the Update button: it closes the activity's update dialog, then opens the store page for
 * the activity's packageName through openUrl.
 */
package headlines.aajtak.in.aajtaklite;

import android.view.View;

class UpdateClickListener implements android.view.View.OnClickListener
{

    public void onClick(View v)
    {
        activity.updateDialog.dismiss();
        activity.openUrl("market://details?id=" + activity.packageName);
    }

    final LauncherActivity activity;

    UpdateClickListener(LauncherActivity launchAct)
    {
        activity = launchAct;
    }
}
