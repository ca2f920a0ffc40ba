package mue;

// Static helpers for angles and segmentation.
final class Util {

    /**
     * Returns the turn from the given heading to the given angle, taking the short way.
     *
     * @param   heading the current heading in degrees
     * @param   angle   the wanted heading in degrees
     * @return  the turn in degrees, in [-180, 180)
     */
    static double relativeAngle(double heading, double angle) {
        // The difference lies in (-360, 360) after the remainder
        double turn = (angle - heading) % 360;
        // Fold it into [-180, 180)
        if(turn >= 180)
            turn -= 360;
        else if(turn < -180)
            turn += 360;
        return turn;
    }

    /**
     * Returns the turn from the given heading to the given angle in radians, taking the short way.
     *
     * @param   heading the current heading in radians
     * @param   angle   the wanted heading in radians
     * @return  the turn in radians, in [-pi, pi)
     */
    static double relativeAngleRadians(double heading, double angle) {
        // The difference lies in (-2pi, 2pi) after the remainder
        double turn = (angle - heading) % (2 * Math.PI);
        // Fold it into [-pi, pi)
        if(turn >= Math.PI)
            turn -= 2 * Math.PI;
        else if(turn < -Math.PI)
            turn += 2 * Math.PI;
        return turn;
    }

    /**
     * Returns the group the given value falls in, e.g. buckets {100, 200} give the groups
     * 0-100 (0), 100-200 (1) and 200-oo (2).
     *
     * @param   buckets the ascending group boundaries
     * @param   value   the value to group
     * @return  the number of boundaries not above value, in 0..buckets.length
     */
    static int findSegmentationIndex(int[] buckets, int value) {
        // Count the boundaries the value has reached
        int index = 0;
        while(index < buckets.length && buckets[index] <= value)
            index++;
        return index;
    }
}
