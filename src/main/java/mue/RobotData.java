package mue;

// What the robot knows of one other robot. Knowledge fills in the fields.
class RobotData {

    // True until the robot has been scanned, and again after it died.
    boolean empty = true;
    // The absolute position at the last scan
    double x;
    double y;
    // The heading in degrees at the last scan
    double heading;
    // The velocity at the last scan
    double velocity;
    // The distance from us at the last scan
    double distance;
    // The time of the last scan
    long time;
    // The energy, kept current by Knowledge
    double energy;

    /**
     * Returns whether there is no data, i.e. the robot was not scanned yet or died.
     *
     * @return  whether there is no data
     */
    public boolean isEmpty() {
        return empty;
    }

    /**
     * Returns the absolute x position at the last scan.
     *
     * @return  the x position
     */
    public double getX() {
        return x;
    }

    /**
     * Returns the absolute y position at the last scan.
     *
     * @return  the y position
     */
    public double getY() {
        return y;
    }

    /**
     * Returns the heading in degrees at the last scan.
     *
     * @return  the heading
     */
    public double getHeading() {
        return heading;
    }

    /**
     * Returns the velocity at the last scan.
     *
     * @return  the velocity
     */
    public double getVelocity() {
        return velocity;
    }

    /**
     * Returns the distance from us at the last scan.
     *
     * @return  the distance
     */
    public double getDistance() {
        return distance;
    }

    /**
     * Returns the time of the last scan.
     *
     * @return  the time of the last scan
     */
    public long getTime() {
        return time;
    }

    /**
     * Returns the robot's energy.
     *
     * @return  the energy
     */
    public double getEnergy() {
        return energy;
    }
}
