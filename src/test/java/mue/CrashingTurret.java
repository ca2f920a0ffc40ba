package mue;

// A robot whose action fails, for the crash log test; put into the robots folder by TurretBattleTest.
public class CrashingTurret extends Turret {

    protected void action() {
        throw new RuntimeException("boom");
    }
}
