package mue;

import robocode.AdvancedRobot;
import robocode.Rules;

// A gun that assumes the target keeps its heading and velocity.
class LinearGun extends GunBase {

    /**
     * Creates a new instance of <code>LinearGun</code>.
     *
     * @param   robot   reference to the robot using the gun
     */
    public LinearGun(AdvancedRobot robot) {
        super(robot, "linear");
    }

    /**
     * Moves the target on from its last scan until a bullet fired at the given time from the given
     * position reaches it, stopping it at the walls.
     *
     * @return  the absolute angle in degrees from position to the target's predicted position
     */
    protected double getFireAngle(Position position, RobotData target, double power, long time) {
        double bulletSpeed = Rules.getBulletSpeed(power);
        // Start at the last scan
        double x = target.getX();
        double y = target.getY();
        double velocity = target.getVelocity();
        double heading = Math.toRadians(target.getHeading());
        // Move one turn at a time until the bullet, fired at time, has reached the target
        for(long turn = target.getTime(); (turn - time) * bulletSpeed < Math.hypot(x - position.getX(), y - position.getY()); turn++) {
            // Next position (x equals sin!)
            double nextX = x + Math.sin(heading) * velocity;
            double nextY = y + Math.cos(heading) * velocity;
            // The target stops at the walls
            if(isInsideField(nextX, nextY)) {
                x = nextX;
                y = nextY;
            }
        }
        // Absolute angle, 0 is north, clockwise
        return (Math.toDegrees(Math.atan2(x - position.getX(), y - position.getY())) + 360) % 360;
    }
}
