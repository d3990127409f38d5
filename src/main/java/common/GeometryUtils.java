package common;

/**
 * Distance and hit tests for the pattern grid.
 */
public class GeometryUtils {

    public static double distance(float x1, float y1, float x2, float y2) {
        return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    /**
     * True when the point (x, y) lies within radius of the cell centre (cx, cy).
     */
    public static boolean isInsideCell(float cx, float cy, float radius, float x, float y) {
        return distance(cx, cy, x, y) <= radius;
    }
}
