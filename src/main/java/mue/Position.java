package mue;

// A point on the battlefield.
class Position {

    /** The x coordinate. */
    private double x;
    /** The y coordinate. */
    private double y;

    /**
     * Creates a new instance of <code>Position</code>.
     *
     * @param   x   the x coordinate
     * @param   y   the y coordinate
     */
    public Position(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Returns the x coordinate.
     *
     * @return  the x coordinate
     */
    public double getX() {
        return x;
    }

    /**
     * Returns the y coordinate.
     *
     * @return  the y coordinate
     */
    public double getY() {
        return y;
    }
}
