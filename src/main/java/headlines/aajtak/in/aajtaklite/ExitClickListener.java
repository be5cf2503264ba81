/*
 * Handles the Exit button of the network-error alert by dismissing the dialog and finishing the
 * LauncherActivity it was built with.
 */
package headlines.aajtak.in.aajtaklite;

import android.content.DialogInterface;

class ExitClickListener
    implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        activity.finish();
    }

    final LauncherActivity activity;

    ExitClickListener(LauncherActivity launchAct)
    {
        activity = launchAct;
    }
}
