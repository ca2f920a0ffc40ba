package mue;

import java.util.Hashtable;
import java.util.Map;

import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.RobotDeathEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;

// Stores all knowledge used by this robot.
class Knowledge {

    // Robocode's default inactivity time in turns
    private static final int INACTIVITY_TIME = 450;

    // The robot this knowledge belongs to
    private RobotBase robot;
    // Holds a RobotData for each robot name
    private Map robots;
    // The time of our last energy change
    private long lastEnergyChange;

    /**
     * Creates a new instance of <code>Knowledge</code>.
     *
     * @param   robot   the robot this knowledge belongs to
     */
    public Knowledge(RobotBase robot) {
        this.robot = robot;
        // Empty robot table
        robots = new Hashtable(20);
        // The round starts with an energy change at time 0
        lastEnergyChange = 0;
    }

    /**
     * Returns the data of the given robot, created empty the first time it is asked for.
     *
     * @param   name    the robot's name
     * @return  the robot's data
     */
    public RobotData getRobotData(String name) {
        // Look up the corresponding RobotData object
        RobotData data = (RobotData) robots.get(name);
        if(data == null) {
            // Create a new one if there wasn't any
            data = new RobotData();
            robots.put(name, data);
        }
        return data;
    }

    /**
     * Records the scanned robot's position, heading, velocity, energy and distance.
     *
     * @param   e   the <code>ScannedRobotEvent</code>
     */
    public void update(ScannedRobotEvent e) {
        RobotData data = getRobotData(e.getName());
        // Absolute angle to the scanned robot
        double angle = robot.getHeadingRadians() + e.getBearingRadians();
        // Our position plus the distance along that angle (x equals sin!)
        data.x = robot.getX() + Math.sin(angle) * e.getDistance();
        data.y = robot.getY() + Math.cos(angle) * e.getDistance();
        // Copy the rest of the scan
        data.heading = e.getHeading();
        data.velocity = e.getVelocity();
        data.energy = e.getEnergy();
        data.distance = e.getDistance();
        data.time = robot.getTime();
        data.empty = false;
    }

    /**
     * Forgets the dead robot's data.
     *
     * @param   e   the <code>RobotDeathEvent</code>
     */
    public void update(RobotDeathEvent e) {
        getRobotData(e.getName()).empty = true;
    }

    /**
     * Records the energy of the robot our bullet hit.
     *
     * @param   e   the <code>BulletHitEvent</code>
     */
    public void update(BulletHitEvent e) {
        getRobotData(e.getName()).energy = e.getEnergy();
    }

    /**
     * Records the energy the shooter gained by hitting us.
     *
     * @param   e   the <code>HitByBulletEvent</code>
     */
    public void update(HitByBulletEvent e) {
        getRobotData(e.getName()).energy += Rules.getBulletHitBonus(e.getPower());
    }

    /**
     * Records the energy of the robot we touched.
     *
     * @param   e   the <code>HitRobotEvent</code>
     */
    public void update(HitRobotEvent e) {
        getRobotData(e.getName()).energy = e.getEnergy();
    }

    /**
     * Handles two bullets meeting.
     *
     * @param   e   the <code>BulletHitBulletEvent</code>
     */
    public void update(BulletHitBulletEvent e) {
        // No robot's energy or position changed, so nothing is recorded.
    }

    /**
     * Records that our own energy changed at the given time.
     *
     * @param   time    the time of the energy change
     */
    public void updateEnergyChange(long time) {
        lastEnergyChange = time;
    }

    /**
     * Returns whether more turns than Robocode's inactivity time passed since our last energy change.
     *
     * @return  whether the inactivity timer expired
     */
    public boolean inactivityTimerExpired() {
        return robot.getTime() - lastEnergyChange > INACTIVITY_TIME;
    }
}
