/*
 * Runs real battles in Robocode's engine: the startup copies the built robot classes, the sample
 * robots and the crashing test robot into a fresh robots folder, and each test runs a battle
 * through a listener that gathers the sorted results and the text the mue robots printed. The
 * tests check winning, the printed statistics and the crash log, including the case where the log
 * can't be opened.
 */
package mue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;

// Real battles in Robocode's engine, with the built classes in a temporary robots folder.
public class TurretBattleTest {

    private static File robots;
    private static RobocodeEngine engine;

    @BeforeClass
    public static void startEngine() throws IOException {
        // A fresh temporary home on each run means Files.copy never meets an existing target file,
        // which would make it throw.
        File home = Files.createTempDirectory("robocode").toFile();
        robots = new File(home, "robots");
        // The built and sample class folders must exist, since listFiles gives null for a missing
        // folder.
        copy(new File("target/classes/mue").listFiles(), new File(robots, "mue"));
        copy(new File("/usr/share/games/robocode/robots/sample").listFiles(), new File(robots, "sample"));
        copy(new File[] {new File("target/test-classes/mue/CrashingTurret.class")}, new File(robots, "mue"));
        System.setProperty("ROBOTPATH", robots.getPath());
        engine = new RobocodeEngine(home);
    }

    private static void copy(File[] files, File folder) throws IOException {
        folder.mkdirs();
        for(File file : files)
            Files.copy(file.toPath(), new File(folder, file.getName()).toPath());
    }

    // Collects the results and what the mue robot printed.
    private static class Battle extends BattleAdaptor {
        BattleResults[] results;
        StringBuilder output = new StringBuilder();

        public void onBattleCompleted(BattleCompletedEvent e) {
            results = e.getSortedResults();
        }

        public void onTurnEnded(TurnEndedEvent e) {
            // Called once per turn, it appends what each mue robot printed, so the buffer ends up
            // holding the whole battle's output.
            for(IRobotSnapshot robot : e.getTurnSnapshot().getRobots())
                if(robot.getName().startsWith("mue."))
                    output.append(robot.getOutputStreamSnapshot());
        }
    }

    private static Battle battle(String selectedRobots, int rounds) {
        Battle battle = new Battle();
        // The listener is attached only for this battle; removing it afterwards keeps later
        // battles from writing into its results and output.
        engine.addBattleListener(battle);
        // The true argument makes runBattle wait until the battle completes, so results are filled
        // in by the time this returns.
        engine.runBattle(new BattleSpecification(rounds, new BattlefieldSpecification(800, 600),
            engine.getLocalRepository(selectedRobots)), true);
        engine.removeBattleListener(battle);
        return battle;
    }

    @Test
    public void turretBeatsTwoDucksAndPrintsItsStatistics() {
        Battle battle = battle("mue.Turret*,sample.SittingDuck,sample.SittingDuck", 2);
        assertEquals("mue.Turret*", battle.results[0].getTeamLeaderName());
        assertEquals(2, battle.results[0].getFirsts());
        assertTrue(battle.results[0].getBulletDamage() > 0);
        String output = battle.output.toString();
        assertTrue(output, output.contains("skipped turns: "));
        // Both ducks, named by their numbers in the battle
        assertEquals(output, 3, output.split("\nvs sample.SittingDuck \\(\\d\\): ").length);
    }

    @Test
    public void crashIsLoggedInEveryRound() throws IOException {
        battle("mue.CrashingTurret*,sample.SittingDuck", 2);
        File logFile = new File(robots, "mue/CrashingTurret.data/CrashingTurret.log");
        String log = new String(Files.readAllBytes(logFile.toPath()));
        // Two rounds should log the exception twice, and two matches split the log into three
        // parts.
        assertEquals(log, 3, log.split("encountered exception: boom").length);
        assertTrue(log, log.contains("at mue.CrashingTurret.action"));
        // A log that can't be opened still leaves the exception to the engine
        logFile.delete();
        // The file is deleted first because mkdir fails where a file already stands; a directory
        // at the log's path keeps the log from being opened as a file.
        logFile.mkdir();
        String output = battle("mue.CrashingTurret*,sample.SittingDuck", 1).output.toString();
        assertTrue(output, output.contains("run: error while writing to file: "));
        assertTrue(output, output.contains("java.lang.RuntimeException: boom"));
    }
}
