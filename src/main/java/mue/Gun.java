package mue;

// A gun aims at targets.
interface Gun {

    /**
     * Returns the absolute angle in degrees to fire at the given target.
     *
     * @param   target  the target's data
     * @param   power   the bullet power
     * @return  the absolute fire angle in degrees
     * @throws  NoDataException if there is no data about the target
     */
    double getFireAngle(RobotData target, double power) throws NoDataException;

    /**
     * Called when the given target was scanned.
     *
     * @param   target  the target's data
     */
    void onScan(RobotData target);

    /**
     * Called when a wave of a fired bullet passes the given target.
     *
     * @param   target          the target's name
     * @param   fireSnapshot    what was known when the bullet was fired
     * @param   newEnergy       the target's energy now
     * @param   bulletPower     the bullet power
     * @param   targetUpdated   whether the target's data was updated
     */
    void onScanWave(String target, FireSnapshot fireSnapshot, double newEnergy, double bulletPower, boolean targetUpdated);

    /**
     * Returns the name of the gun.
     *
     * @return  the name of the gun
     */
    String getName();
}
