package mue;

import robocode.AdvancedRobot;
import robocode.Rules;

// A base class for guns.
abstract class GunBase implements Gun {

    /** Name of the gun. */
    private String name;
    
    /** Reference to the robot associated with this gun. */
    private AdvancedRobot robot;

    /** Stopping distances table. */
    protected static final double[] STOP_DISTANCE = {0, 0, 0, 1, 2, 4, 6, 9, 12, 16};

    /**
     * Creates a new instance of <code>GunBase</code>.
     *
     * @param   robot   reference to the robot using the gun
     * @param   name    the name of this gun 
     */
    public GunBase(AdvancedRobot robot, String name) {
        this.robot = robot;
        this.name = name;
    }

    /**
     * Uses our own estimated position for the next tick, not the current one.
     */
    public double getFireAngle(RobotData target, double power) throws NoDataException {
        // Check input
        if(target == null || target.isEmpty())
            throw new NoDataException("No target data available.");
        // Get our own next position
        Position nextPosition = getNextPosition(robot);
        // Calculate and return the firing angle
        return getFireAngle(nextPosition, target, power, robot.getTime());
    }

    public void onScan(RobotData target) {
        // Nothing by default
    }    
    
    public void onScanWave(String target, FireSnapshot fireSnapshot, double newEnergy, double bulletPower, boolean targetUpdated) {
    	// Nothing by default
    }

    public String getName() {
    	return name;
    }

    protected abstract double getFireAngle(Position estimatedPosition, RobotData target, double power, long time);

    /**
     * Determines the next position of a robot, assuming the following:
     * - rotate direction is unchanged
     * - MAX_VELOCITY is not exceeded
     * - MAX_TURN is not exceeded
     *
     * @param   robot   a handle to the robot whose next position is being estimated
     * @return  the estimated next position
     */
    protected final Position getNextPosition(AdvancedRobot robot) {
        // Limit turn
        double newTurn = robot.getTurnRemaining();
        // Robocode limits the body turn per tick to 10 - 0.75 * |velocity| degrees, e.g. 4 degrees
        // at velocity 8, so the remaining turn is clamped to that range in both directions.
        double turnDamp = 0.75 * Math.abs(robot.getVelocity());
        if(newTurn > Rules.MAX_TURN_RATE - turnDamp)
            newTurn = Rules.MAX_TURN_RATE - turnDamp;     
        if(newTurn < -Rules.MAX_TURN_RATE + turnDamp)
            newTurn = -Rules.MAX_TURN_RATE + turnDamp;
        // Add to current heading
        double newHeading = robot.getHeading() + newTurn;
        // Set constrained velocity
        // Velocity and distance are rounded so velocity can index STOP_DISTANCE, and indices stay
        // within 0..9 as long as |velocity| <= 8. Example: velocity 4, distance 5 gives 5 - 4 = 1
        // < STOP_DISTANCE[4] = 2, so the estimate slows to 3.
        int velocity = (int) Math.round(robot.getVelocity());
        int distance = (int) Math.round(robot.getDistanceRemaining());
        // Flip heading if moving backwards
        if(velocity < 0) {
            // Reverse motion is mirrored into forward motion with the heading turned 180 degrees,
            // so the same braking rules apply to both directions.
            newHeading += 180;
            velocity = -velocity;
            distance = -distance;
        }
        // Check if we need to decelerate 
        if (velocity > 1 && distance - (velocity - 1) < STOP_DISTANCE[velocity - 1])
            velocity -= 2;
        else if (velocity > 0 && distance - velocity < STOP_DISTANCE[velocity])
            velocity--;
        // Check if we may accelerate
        else if (velocity < Rules.MAX_VELOCITY && distance - (velocity + 1) >= STOP_DISTANCE[velocity + 1])
            velocity++;
        // Calculate new position (x equals sin!)
        double newX = robot.getX() + Math.sin(Math.toRadians(newHeading)) * velocity;
        double newY = robot.getY() + Math.cos(Math.toRadians(newHeading)) * velocity;
        // Return new constraint position
        return new Position(newX, newY);
    }

    /**
     * Returns whether the given position is inside the battlefield.
     *
     * @return  whether the given position is inside the battlefield
     */
    protected final boolean isInsideField(double x, double y) {
        // 18 is half the width of a 36-pixel robot, so this accepts only centres where the whole
        // body fits inside the walls.
        return  x >= 18.0 && x <= robot.getBattleFieldWidth() - 18.0 &&
                y >= 18.0 && y <= robot.getBattleFieldHeight() - 18.0;
    }

    /**
     * Returns the battlefield width.
     *
     * @return  the battlefield width
     */
    protected final double getBattleFieldWidth() {
        return robot.getBattleFieldWidth();
    }
    
    /**
     * Returns the battlefield height.
     *
     * @return  the battlefield height
     */
    protected final double getBattleFieldHeight() {
        return robot.getBattleFieldHeight();
    }
}
