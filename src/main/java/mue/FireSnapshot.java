package mue;

// What the robot knew when it fired a bullet.
class FireSnapshot {

    /** The name of the target. */
    private String target;
    /** The target's distance when the bullet was fired. */
    private double distance;

    /**
     * Creates a new instance of <code>FireSnapshot</code>.
     *
     * @param   target      the name of the target
     * @param   distance    the target's distance when the bullet was fired
     */
    public FireSnapshot(String target, double distance) {
        this.target = target;
        this.distance = distance;
    }

    /**
     * Returns the name of the target.
     *
     * @return  the name of the target
     */
    public String getTarget() {
        return target;
    }

    /**
     * Returns the target's distance when the bullet was fired.
     *
     * @return  the target's distance when the bullet was fired
     */
    public double getDistance() {
        return distance;
    }
}
