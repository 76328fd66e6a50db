/*
 * Ends the whole process rather than finishing an activity. System.exit runs shutdown hooks, while
 * killProcess ends the process without them.
 */
package home.ethan.lensguide.utils;

import android.os.Process;

public class UIHelper
{
    /**
     * Ends the process after the user has confirmed leaving: an orderly exit when killSafely,
     * otherwise the process is killed at once.
     */
    public static void killApp(boolean killSafely)
    {
        if (killSafely)
        {
            System.exit(0);
        }
        else
        {
            Process.killProcess(Process.myPid());
        }
    }
}
