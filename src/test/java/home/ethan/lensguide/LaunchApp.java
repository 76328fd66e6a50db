/*
 * Starts MountSelectionActivity under Robolectric and prints its title and the visible text of its
 * view tree to standard output. print() walks the tree depth first and indents each level by two
 * more spaces.
 */
package home.ethan.lensguide;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import home.ethan.lensguide.testsupport.WebStandInSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): runs the launcher under Robolectric, the app's host here, with the
 * web stand-in as its proxy, and prints what the screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp
{
    @Test
    public void launch() throws Exception
    {
        WebStandInSupport.start();
        Activity activity = Robolectric.buildActivity(MountSelectionActivity.class).setup().get();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        // Printing from the decor view also includes views outside the activity's content layout.
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent)
    {
        // A view that is not VISIBLE is skipped together with its whole subtree, so text inside a
        // hidden container is never printed.
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        // Only TextViews with non-empty text print a line; their children, if any, are still
        // walked below.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
