/*
 * Small stateless helpers for number display, unit conversion, screen classification and the
 * sizing of the three-column sample image grid.
 */
package home.ethan.lensguide.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import java.text.DecimalFormat;

public class Utils
{
    private static final double OUNCES_PER_GRAM = 0.035274;

    private static final int IMAGE_COLUMNS = 3;

    private static final int IMAGE_PADDING_DP = 4;

    public static String to2DecimalFormat(double value)
    {
        // Up to two decimals with trailing zeros dropped: 3.14159 gives "3.14" and 2.0 gives "2".
        return new DecimalFormat("0.##").format(value);
    }

    public static double convertGramToOuz(double grams)
    {
        return grams * OUNCES_PER_GRAM;
    }

    public static boolean isTablet(Context context)
    {
        // True for the large and xlarge size classes.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isAboveHoneyComb()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * The width of one cell of the sample image grid: the screen width shared by the columns and
     * the padding between them.
     */
    public static int getImageWidth(Activity activity)
    {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Three columns leave four gaps, one at each edge. At 1080 px and density 3 the padding is
        // 12, so each cell is (1080 − 48) / 3 = 344 px.
        return (metrics.widthPixels - (IMAGE_COLUMNS + 1) * getImagePadding(activity)) / IMAGE_COLUMNS;
    }

    public static int getImagePadding(Activity activity)
    {
        // The cast truncates, so density 1.5 gives 6 px.
        return (int) (IMAGE_PADDING_DP * activity.getResources().getDisplayMetrics().density);
    }

    public static long getCurrentTimeMillis()
    {
        return System.currentTimeMillis();
    }
}
