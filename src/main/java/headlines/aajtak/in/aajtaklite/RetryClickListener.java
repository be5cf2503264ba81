/*
 * Handles the Retry button of the network-error alert: it dismisses the alert and, for the action
 * "Version", starts a fresh VersionCheckTask, while any other action string only closes the alert.
 */
package headlines.aajtak.in.aajtaklite;

import android.content.DialogInterface;

class RetryClickListener
    implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        switch (action){
            case "Version":
                VersionCheckTask task = new VersionCheckTask(activity);
                task.execute();
                break;
        }

    }

    final LauncherActivity activity;
    final String action;

    RetryClickListener(LauncherActivity launchAct,String act)
    {
        activity = launchAct;
        action = act;
    }
}
