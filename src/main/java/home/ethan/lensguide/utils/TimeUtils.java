/*
 * Formats a millisecond duration by dividing it by day, hour, minute and second in turn, each step
 * passing the remainder on to the next.
 */
package home.ethan.lensguide.utils;

public class TimeUtils
{
    private static final long SECOND = 1000;

    private static final long MINUTE = 60 * SECOND;

    private static final long HOUR = 60 * MINUTE;

    private static final long DAY = 24 * HOUR;

    /**
     * A duration as words, largest unit first, e.g. "2 days, 3 hours". Under a second it is
     * "0 seconds".
     */
    public static String millisToLongDHMS(long duration)
    {
        StringBuilder res = new StringBuilder();
        long[] units = { DAY, HOUR, MINUTE, SECOND };
        String[] names = { "day", "hour", "minute", "second" };
        for (int i = 0; i < units.length; i++)
        {
            long amount = duration / units[i];
            // Zero units are skipped and the sub-second rest is dropped. 93,784,000 ms gives "1
            // day, 2 hours, 3 minutes, 4 seconds", and 3,600,000 gives "1 hour". A negative
            // duration gives "0 seconds".
            if (amount > 0)
            {
                duration -= amount * units[i];
                res.append(res.length() > 0 ? ", " : "").append(amount).append(" ").append(names[i])
                        .append(amount > 1 ? "s" : "");
            }
        }
        return res.length() > 0 ? res.toString() : "0 seconds";
    }
}
