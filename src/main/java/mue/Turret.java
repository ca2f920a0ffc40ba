package mue;

import java.util.Hashtable;
import java.util.Map;

import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.ScannedRobotEvent;

// The robot Robocode loads: it stays where it starts, scans without end and fires its
// linear gun at one target until the gun refuses it.
public class Turret extends RobotBase {

    // The fixed bullet power
    private static final double POWER = 2;
    // Hit statistics per opponent and distance group, kept for the whole battle
    private static HitStatistics statistics = new HitStatistics(0.5f, new int[] {200, 400}, 0.1f, 0.1f);

    // The name of the current target, null if there is none
    private String target;
    // What was known when each bullet in flight was fired
    private Map snapshots = new Hashtable();

    /**
     * Scans, aims and fires.
     */
    protected void action() {
        // Create the gun
        Gun gun = new LinearGun(this);
        // Turn the radar without end
        setTurnRadarRight(Double.POSITIVE_INFINITY);
        while(true) {
            if(target != null) {
                RobotData data = getKnowledge().getRobotData(target);
                // Fire when the gun is cool and aimed, and remember what we knew
                if(getGunHeat() == 0 && getGunTurnRemaining() == 0) {
                    Bullet bullet = setFireBullet(POWER);
                    if(bullet != null)
                        snapshots.put(bullet, new FireSnapshot(target, data.getDistance()));
                }
                // Aim at the target, drop it if the gun refuses it
                try {
                    setTurnGun(gun.getFireAngle(data, POWER));
                } catch(NoDataException e) {
                    target = null;
                }
            }
            execute();
        }
    }

    /**
     * Updates the knowledge and takes the scanned robot as target if there is none.
     */
    public void onScannedRobot(ScannedRobotEvent e) {
        super.onScannedRobot(e);
        if(target == null)
            target = e.getName();
    }

    /**
     * Records a hit.
     */
    public void onBulletHit(BulletHitEvent e) {
        super.onBulletHit(e);
        FireSnapshot snapshot = (FireSnapshot) snapshots.remove(e.getBullet());
        if(snapshot != null)
            statistics.addHit(snapshot.getTarget(), (int) snapshot.getDistance());
    }

    /**
     * Records a miss.
     */
    public void onBulletHitBullet(BulletHitBulletEvent e) {
        super.onBulletHitBullet(e);
        addMiss(e.getBullet());
    }

    /**
     * Records a miss.
     */
    public void onBulletMissed(BulletMissedEvent e) {
        addMiss(e.getBullet());
    }

    /**
     * Records a miss for the given bullet.
     */
    private void addMiss(Bullet bullet) {
        FireSnapshot snapshot = (FireSnapshot) snapshots.remove(bullet);
        if(snapshot != null)
            statistics.addMiss(snapshot.getTarget(), (int) snapshot.getDistance());
    }

    /**
     * Prints the skipped turns and the hit statistics.
     */
    protected void onEndOfBattle() {
        super.onEndOfBattle();
        println(statistics.toString());
    }
}
