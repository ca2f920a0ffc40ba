package mue;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.RobocodeFileWriter;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;
import robocode.SkippedTurnEvent;
import robocode.TeamRobot;
import robocode.WinEvent;

// A helper class for all robots.
// Provides a method to check whether a position is within the battlefield, methods that set
// absolute (gun and radar) turns, methods to access the robot's previous positions,
// default event handling, allows muting of debug messages,
// and handles exceptions that occur during run().
abstract class RobotBase extends TeamRobot {

    // Set to true to suppress all print/println output.
    private boolean silent = false;
    // Don't do anything at the end of the round if this is true.
    private boolean endOfRound;
    // This variable accumulates skipped turns over all rounds.
    private static long skippedTurns = 0;
    // This variable accumulates the total number of turns, starting at 1.
    private static long turns = 1;
    // This variable accumulates the total number of rounds.
    private static int rounds = 0;
    
    // This holds the heading at the end of the last turn.
    private double lastHeading;
    // This holds the heading at the end of the second to last turn.
    private double oldHeading;
    // This holds the velocity at the end of the last turn.
    private int lastVelocity = 0;
    // This holds the energy at the end of the last turn.
    private double lastEnergy;
    // This holds the velocity at the end of the second to last turn.
    private int oldVelocity = 0;
    // This holds the acceleration at the end of the second to last turn.
    private int oldAcceleration = 0;
    // This holds the x position at the end of the second to last turn.
    private double oldX;
    // This holds the y position at the end of the second to last turn.
    private double oldY;
    // This holds the x position at the end of the last turn.
    private double lastX;
    // This holds the y position at the end of the last turn.
    private double lastY;
	// Stores all knowledge used by this robot.
	private Knowledge knowledge;

    /**
     * Creates a new instance of <code>RobotBase</code>.
     */
    public RobotBase() {
        super();
    }

    /**
     * Called by run to initialize custom models.
     * Called once before every round.
     */
    protected void init() {

        // Turn gun and radar independently of the robot and each other.
        // All three flags are set so gun and radar keep their own headings, which the absolute
        // setTurnGun and setTurnRadar calculations assume.
        setAdjustGunForRobotTurn(true);
        setAdjustRadarForGunTurn(true);
        setAdjustRadarForRobotTurn(true);

        // Remember the starting energy.
        lastEnergy = getEnergy();
        
        // Creates a new robot knowledge repository.
		knowledge = new Knowledge(this);
        
        //Don't do anything at the end of the round if this is true.
        endOfRound = false;
    }
    
    /**
     * Implements the robot's main business logic.
     */
    public void run() {
		// A RuntimeException from init() or action() is appended to the log file and then
		// rethrown.
		try {
		    // Call initialization method.
		    init();
		    // Call (from) implementing classes.
		    action();
		} catch (java.lang.RuntimeException ee) {
            // Log RuntimeException to file.
		    try {
		        // Opening in append mode keeps entries from earlier rounds in the same log.
		        PrintWriter logFile = new PrintWriter(new RobocodeFileWriter(getLogFile().getAbsolutePath(), true));
                logFile.println("encountered exception: " + ee.getMessage());
    			ee.printStackTrace(logFile);
    			logFile.close();
    			// PrintWriter never throws on write errors, so checkError is the only way to
    			// detect a failed write.
    			if (logFile.checkError())
    				System.out.println("run: could not write to file.");
    	    } catch (IOException ex) {
                // Can't log exception, write to system output.
    			System.out.println("run: error while writing to file: " + ex.getMessage());
    		}
    		throw ee;
		}
    }
    
    /**
     * The main action method can be overridden by implementing classes.
     */
    protected abstract void action();
    
    /**
     * Stores the previous positions, heading and velocity and detects energy changes.
     */
    public void execute() {
        // Update (old) acceleration.
        if (Math.abs(oldVelocity) < Math.abs(lastVelocity))
        	oldAcceleration = +1;
        else if (Math.abs(oldVelocity) > Math.abs(lastVelocity))
        	oldAcceleration = -1;
        else
        	oldAcceleration = 0;
        // Update positions and heading.
        // The last values move into the old ones before the current ones are read, so "old" always
        // lags "last" by one tick. The acceleration above is computed before this shift, so it
        // compares the second-to-last and the last tick.
        oldX = lastX;
        oldY = lastY;
        oldHeading = lastHeading;
       	oldVelocity = lastVelocity;
        lastX = getX();
        lastY = getY();
        lastHeading = getHeading();
        // Velocity is kept as a rounded int, so fractional speeds are lost here.
        lastVelocity = (int) Math.round(getVelocity());

		// Check for fired bullet.
		double currentEnergy = getEnergy();
		// Positive when energy dropped, e.g. 100 to 98 gives 2. Changes within 0.0001 count as no
		// change. Once the inactivity timer has expired, a change of exactly 0.1 is ignored, since
		// that is the per-tick inactivity drain rather than a fired bullet.
		double energyChange = lastEnergy - currentEnergy;
		// Check for any energy difference, except when close to disabled (avoid inactivity penalty).
		if (Math.abs(energyChange) > 0.0001 &&
			(!knowledge.inactivityTimerExpired() || Math.abs(energyChange - 0.1) > 0.0001))
			// Call the corresponding event handler.
			knowledge.updateEnergyChange(getTime());
		// Updated every tick, even when no change was reported, so the next comparison is against
		// this tick only.
		lastEnergy = currentEnergy;
		
        // Call inherited method.
        super.execute();
    }
    
    /**
     * Turns the robot to the given heading.
     */
    protected double setTurn(double angle) {
    	// Normalize given angle
    	double turn = Util.relativeAngle(getHeading(), angle);
    	// Set turn
        setTurnRight(turn);
        // Returns the relative turn that was actually set, measured from the current heading.
        return turn;
    }
    
    /**
     * Turns the robot's gun to the given heading.
     */
    protected double setTurnGun(double angle) {
    	// Normalize given angle
    	double turn = Util.relativeAngle(getGunHeading(), angle);
    	// Set turn
        setTurnGunRight(turn);
        return turn;
    }
    
    /**
     * Turns the robot's radar to the given heading.
     */
    protected double setTurnRadar(double angle) {
    	// Normalize turn
    	double turn = Util.relativeAngle(getRadarHeading(), angle);
    	// Set turn
        setTurnRadarRight(turn);
        return turn;
    }

    /**
     * Turns the robot to the given heading in radians.
     */
    protected double setTurnRadians(double angle) {
    	// Normalize given angle
    	double turn = Util.relativeAngleRadians(getHeadingRadians(), angle);
    	// Set turn
        setTurnRightRadians(turn);
        return turn;
    }
    
    /**
     * Turns the robot's gun to the given heading in radians.
     */
    protected double setTurnGunRadians(double angle) {
    	// Normalize given angle
    	double turn = Util.relativeAngleRadians(getGunHeadingRadians(), angle);
    	// Set turn
        setTurnGunRightRadians(turn);
        return turn;
    }
    
    /**
     * Turns the robot's radar to the given heading in radians.
     */
    protected double setTurnRadarRadians(double angle) {
    	// Normalize turn
    	double turn = Util.relativeAngleRadians(getRadarHeadingRadians(), angle);
    	// Set turn
        setTurnRadarRightRadians(turn);
        return turn;
    }
    
    /**
     * Returns whether the given position is inside the battlefield.
     * As a safety measure, robots are expected not to move any closer
     * to the border.

     * @return  whether the given position is inside the battlefield
     */
    protected final boolean isInsideField(double x, double y) {
        // Same 18-pixel margin as half a 36-pixel robot body, so the whole robot stays clear of
        // the walls.
        return  x >= 18 && y >= 18 &&
        	x <= getBattleFieldWidth() - 18 &&
        	y <= getBattleFieldHeight() - 18;
    }

    /**
     * Allows silencing of <code>print</code> and <code>println</code>.
     */
    protected final void setSilent(boolean silent) {
        this.silent = silent;
    }
    
    protected final boolean isSilent() {
    	return silent;
    }
    
    /**
     * Prints only if not silent.
     */
    public void print(String s) {
        if (!silent)
            out.print(s);
    }
    
    /**
     * Prints only if not silent.
     */
    public void println(String s) {
        if (!silent)
            out.println(s);
    }
 
    /**
     * Returns the total number of skipped turns over all rounds.
     * 
     * @return  the total number of skipped turns over all rounds
     */
    protected final long getSkippedTurns() {
        // skippedTurns is static, so it keeps counting across all rounds of the battle.
        // onEndOfBattle divides it by turns, which starts at 1, so the percentage never divides by
        // zero.
        return skippedTurns;
    }

    /**
     * Returns the robot's previous x position.

     * @return  the robot's x position at the end of the second to last turn
     */
    public final double getOldX() {
        return oldX;
    }
    
    /**
     * Returns the robot's previous y position.

     * @return  the robot's y position at the end of the second to last turn
     */
    public final double getOldY() {
        return oldY;
    }
    
    /**
     * Returns the robot's previous heading.
     *
     * @return  the heading at the end of the second to last turn
     */
    public final double getOldHeading() {
        return oldHeading;
    }

    /**
     * Returns the robot's previous velocity.
     *
     * @return  the velocity at the end of the second to last turn
     */
    public final int getOldVelocity() {
    	return oldVelocity;
    }
    
    /**
     * Returns the robot's previous acceleration.
     *
     * @return  {1, -1, 0} according to whether the robot accelerated, decelerated, or neither
     */
    public final int getOldAcceleration() {
    	return oldAcceleration;
    }

    /**
     * Returns this robot's knowledge repository object.
     * 
     * @return This robot's knowledge repository.
     */
    public final Knowledge getKnowledge() {
    	return knowledge;
    }
    
    /**
     * Default <code>SkippedTurnEvent</code> handler.
     */
    public void onSkippedTurn(SkippedTurnEvent e) {
        // Counted in a static field, so the total survives from round to round.
        skippedTurns++;
    }

    // The event handlers delegate handling to the knowledge object.
    
    /**
     * Default <code>ScannedRobotEvent</code> handler.
     * @param e The encountered <code>ScannedRobotEvent</code>
     */
    public void onScannedRobot(ScannedRobotEvent e) {
        // knowledge is created in init(), so all delegating handlers rely on run() having started
        // this round.
        knowledge.update(e);
    }
    
    /**
     * Default <code>RobotDeathEvent</code> handler.
     * 
     * @param e The encountered <code>RobotDeathEvent</code>
     */
    public void onRobotDeath(RobotDeathEvent e) {        
        knowledge.update(e);
    }
    
    /**
     * Default <code>BulletHitEvent</code> handler.
     * 
     * @param e The encountered <code>BulletHitEvent</code>
     */
    public void onBulletHit(BulletHitEvent e) {
    	knowledge.update(e);
    }

    /**
     * Default <code>HitByBulletEvent</code> handler.
     * 
     * @param e The encountered <code>HitByBulletEvent</code>
     */
    public void onHitByBullet(HitByBulletEvent e) {
    	knowledge.update(e);
    }

    /**
     * Default <code>BulletHitBulletEvent</code> handler.
     * 
     * @param e The encountered <code>BulletHitBulletEvent</code>
     */
    public void onBulletHitBullet(BulletHitBulletEvent e) {
    	knowledge.update(e);
    }
    
    /**
     * Default <code>HitRobotEvent</code> handler.
     * 
     * @param e The encountered <code>HitRobotEvent</code>
     */
    public void onHitRobot(HitRobotEvent e) {
    	knowledge.update(e);
    }
        
    /**
     * Default <code>WinEvent</code> handler.
     * Invokes <code>onEndOfRound</code> and <code>onEndOfBattle</code>.
     */
    public void onWin(WinEvent event) {
        // Guards against running end-of-round work twice in one round if both onWin and onDeath
        // arrive. init() clears the flag each round. getRoundNum is zero-based, so the last round
        // is getNumRounds() - 1.
        if(!endOfRound) {
            onEndOfRound();
            if(getRoundNum() == getNumRounds() - 1)
                onEndOfBattle();
            endOfRound = true;
        }
    }

    /**
     * Default <code>DeathEvent</code> handler.
     * Invokes <code>onEndOfRound</code> and <code>onEndOfBattle</code>.
     */
    public void onDeath(DeathEvent event) {
        if(!endOfRound) {
            onEndOfRound();
            if(getRoundNum() == getNumRounds() - 1)
                onEndOfBattle();
            endOfRound = true;
        }
    }
    
    /**
     * Tracks this robot's total number of rounds and turns.
     */
    protected void onEndOfRound() {
    	// Add current round to total number of ticks
    	turns += getTime();
    	// Add current round to number of rounds
    	rounds++;
    }
    
    /**
     * Returns the log file for this robot, created upon request.
     * 
     * @return the log file for this robot
     */
    protected File getLogFile() {
    	String name = getClass().getName();
    	// Strips the package prefix, e.g. "mue.Foo" gives "Foo.log". A trailing dot leaves the
    	// full name unchanged rather than producing an empty one.
    	int pos = name.lastIndexOf('.');
    	if(pos >= 0 && pos < name.length() - 1)
    		name = name.substring(pos + 1);
        return getDataFile(name + ".log");
    }

    /**
     * Prints the total number of skipped turns and logs any missed rounds.
     */
    protected void onEndOfBattle() {
        // Print skipped turns
        println("skipped turns: " + skippedTurns + " (" + (skippedTurns * 100d / turns) + "%)");
        // Check whether we competed in the current number of rounds
        if(rounds != getNumRounds()) {
        	// Log number of missed round number to file
    	    try {
                // rounds grows only when onEndOfRound ran, so the difference counts rounds that
                // ended without onWin or onDeath reaching it.
                PrintWriter logFile = new PrintWriter(new RobocodeFileWriter(getLogFile().getAbsolutePath(), true));
                logFile.println("missed " + (getNumRounds() - rounds) + " rounds!");
                logFile.close();
                if (logFile.checkError())
                    System.out.println("onEndOfBattle: could not write to file.");
            } catch (IOException ex) {
                System.out.println("onEndOfBattle: error while writing to file: " + ex.getMessage());
            }
        }
    }
}
