package headlines.aajtak.in.aajtaklite;

import android.content.DialogInterface;

class ExitClickListener
    implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dialog, int arg1)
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
