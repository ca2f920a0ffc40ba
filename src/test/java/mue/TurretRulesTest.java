/*
 * Drives a Turret and its linear gun without the engine: a subclass answers Robocode's getters
 * from plain fields and records each requested turn, and the tests set those fields, call the
 * robot's handlers, knowledge and gun directly, and compare with hand-computed positions and
 * angles. The robot stands at the centre of an 800 by 600 field unless a test moves it.
 */
package mue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;

// The robot's rules without the engine: a Turret whose Robocode getters and turns are fields.
public class TurretRulesTest {

    private static class HostlessTurret extends Turret {
        /**
         * Every turn setter writes the same field, so a test can only check the most recent turn
         * requested.
         */
        double x = 400, y = 300, heading, gunHeading, radarHeading, velocity, distance, turnRemaining, turn;
        long time;

        public double getX() { return x; }
        public double getY() { return y; }
        public double getHeading() { return heading; }
        public double getHeadingRadians() { return Math.toRadians(heading); }
        public double getGunHeading() { return gunHeading; }
        public double getGunHeadingRadians() { return Math.toRadians(gunHeading); }
        public double getRadarHeading() { return radarHeading; }
        public double getRadarHeadingRadians() { return Math.toRadians(radarHeading); }
        public double getVelocity() { return velocity; }
        public double getDistanceRemaining() { return distance; }
        public double getTurnRemaining() { return turnRemaining; }
        public long getTime() { return time; }
        public double getEnergy() { return 100; }
        public double getBattleFieldWidth() { return 800; }
        public double getBattleFieldHeight() { return 600; }
        public void setAdjustGunForRobotTurn(boolean adjust) { }
        public void setAdjustRadarForGunTurn(boolean adjust) { }
        public void setAdjustRadarForRobotTurn(boolean adjust) { }
        public void setTurnRight(double turn) { this.turn = turn; }
        public void setTurnGunRight(double turn) { this.turn = turn; }
        public void setTurnRadarRight(double turn) { this.turn = turn; }
        public void setTurnRightRadians(double turn) { this.turn = turn; }
        public void setTurnGunRightRadians(double turn) { this.turn = turn; }
        public void setTurnRadarRightRadians(double turn) { this.turn = turn; }
    }

    private final HostlessTurret robot = new HostlessTurret();
    private final LinearGun gun = new LinearGun(robot);

    /**
     * JUnit creates a new instance for each test method, so each test gets a fresh robot and gun.
     */
    public TurretRulesTest() {
        robot.init();
    }

    // A target standing or moving at the given place, scanned now
    private RobotData target(double x, double y, double heading, double velocity) {
        RobotData target = new RobotData();
        // Marked as scanned and stamped with the robot's current time, so the gun's prediction
        // starts from now.
        target.empty = false;
        target.x = x;
        target.y = y;
        target.heading = heading;
        target.velocity = velocity;
        target.time = robot.time;
        return target;
    }

    @Test
    public void scannedRobotStandsAtItsAbsolutePositionUntilItDies() throws NoDataException {
        robot.heading = 90;
        // Heading 90 plus a bearing of -90 degrees points north, so the scan at distance 200 puts
        // the duck at (400, 500), straight above the robot, which makes the fire angle 0.
        robot.onScannedRobot(new ScannedRobotEvent("duck", 100, -Math.PI / 2, 200, 0, 0));
        RobotData duck = robot.getKnowledge().getRobotData("duck");
        assertEquals(400, duck.getX(), 1e-9);
        assertEquals(500, duck.getY(), 1e-9);
        assertEquals(0, gun.getFireAngle(duck, 3), 1e-9);
        robot.onRobotDeath(new RobotDeathEvent("duck"));
        try {
            gun.getFireAngle(duck, 3);
            fail("a dead robot is refused");
        } catch(NoDataException expected) {
        }
    }

    @Test
    public void inactivityTimerExpiresAfter450TurnsWithoutEnergyChange() {
        robot.getKnowledge().updateEnergyChange(100);
        // 550 - 100 = 450 is not more than the limit of 450; one turn later it is.
        robot.time = 550;
        assertFalse(robot.getKnowledge().inactivityTimerExpired());
        robot.time = 551;
        assertTrue(robot.getKnowledge().inactivityTimerExpired());
    }

    // Our estimated next position is due east of a standing target exactly when the estimate is right
    private void assertNextPosition(double velocity, double distance, double turnRemaining, double x, double y)
            throws NoDataException {
        robot.velocity = velocity;
        robot.distance = distance;
        robot.turnRemaining = turnRemaining;
        // The target stands 100 east of the expected point, so the angle is atan2(100, 0) = 90
        // only when the gun fires from exactly that point.
        assertEquals(90, gun.getFireAngle(target(x + 100, y, 0, 0), 3), 1e-9);
    }

    /**
     * With the robot facing north each new y is 300 plus the new speed; at speed 8 the turn limit
     * is 10 - 0.75 × 8 = 4 degrees, so turns of 90 and -90 are both cut to it.
     */
    @Test
    public void nextPositionBrakesAcceleratesAndMirrorsBackwardMotion() throws NoDataException {
        // Full speed with nothing left to go brakes by 2
        assertNextPosition(8, 0, 0, 400, 306);
        // Far to go accelerates by 1
        assertNextPosition(4, 100, 0, 400, 305);
        // Close to the end slows by 1
        assertNextPosition(4, 5, 0, 400, 303);
        // Backward motion accelerates backward
        assertNextPosition(-4, -100, 0, 400, 295);
        // At speed 8 the turn is limited to 4 degrees either way
        assertNextPosition(8, 100, 90, 400 + 8 * Math.sin(Math.toRadians(4)), 300 + 8 * Math.cos(Math.toRadians(4)));
        assertNextPosition(8, 100, -90, 400 - 8 * Math.sin(Math.toRadians(4)), 300 + 8 * Math.cos(Math.toRadians(4)));
    }

    /**
     * At speed 11 the loop stops after 40 steps: the target is at 720, about 438.6 away, within
     * 440; after 39 steps it is at 712, about 432.8 away, beyond 429. Stopped at 780 it is about
     * 484.1 away, so the bullet needs 45 turns, since 44 × 11 = 484 falls short.
     */
    @Test
    public void linearGunLeadsACrossingTargetAndStopsItAtTheWall() throws NoDataException {
        robot.y = 100;
        // A bullet of power 3 (speed 11) meets a target at 300 moving east at 8 after 40 turns
        assertEquals(Math.toDegrees(Math.atan2(320, 300)), gun.getFireAngle(target(400, 400, 90, 8), 3), 1e-9);
        // From 700 the target stops at 780, the last step inside the field (782)
        assertEquals(Math.toDegrees(Math.atan2(380, 300)), gun.getFireAngle(target(700, 400, 90, 8), 3), 1e-9);
    }

    /**
     * The expected turns fold the difference into [-180, 180): from 10 to 350 is 340, taken as
     * -20; from 350 to 10 is -340, taken as 20; from 180 to 10 is -170; and the radar's 180 to 350
     * degrees is 170.
     */
    @Test
    public void absoluteTurnsTakeTheShortWay() {
        robot.heading = 10;
        robot.gunHeading = 350;
        robot.radarHeading = 180;
        // Each call is checked both for its return value and for the turn it handed to the setter.
        assertEquals(-20, robot.setTurn(350), 1e-9);
        assertEquals(-20, robot.turn, 1e-9);
        assertEquals(20, robot.setTurnGun(10), 1e-9);
        assertEquals(20, robot.turn, 1e-9);
        assertEquals(-170, robot.setTurnRadar(10), 1e-9);
        assertEquals(-170, robot.turn, 1e-9);
        assertEquals(-Math.toRadians(20), robot.setTurnRadians(Math.toRadians(350)), 1e-9);
        assertEquals(-Math.toRadians(20), robot.turn, 1e-9);
        assertEquals(Math.toRadians(20), robot.setTurnGunRadians(Math.toRadians(10)), 1e-9);
        assertEquals(Math.toRadians(20), robot.turn, 1e-9);
        assertEquals(Math.toRadians(170), robot.setTurnRadarRadians(Math.toRadians(350)), 1e-9);
        assertEquals(Math.toRadians(170), robot.turn, 1e-9);
    }
}
