/*
 * Formats a millisecond duration as zero-padded HH:MM:SS.
 */
package app.image.loader;

public class TimeFormatter {

    public static String formatDuration(long durationInMilliseconds) {
        // A duration of 1 ms or less gives all zeros. From 2 up to 1000 ms it is rounded up to one
        // second, so 500 gives "00:00:01".
        if (durationInMilliseconds <= 1L) {
            return "00:00:00";
        } else {
            if (durationInMilliseconds <= 1000L) {
                durationInMilliseconds = 1000L;
            }

            // Leftover milliseconds are truncated. Example: 3725000 ms is 3725 s, which splits
            // into 1, 2 and 5 and prints as "01:02:05". Hours above 99 print with more digits.
            int ms = (int) (durationInMilliseconds / 1000L);

            int[] parts = new int[]{ms / 3600, ms / 60 % 60, ms % 60};
            StringBuilder value = new StringBuilder();

            for (int i = 0; i < 3; i++) {
                if (parts[i] < 10) {
                    value.append("0");
                }

                value.append(parts[i]);
                if (i != 2) {
                    value.append(":");
                }
            }

            return value.toString();
        }
    }
}
