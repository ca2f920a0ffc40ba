/*
 * Checks the hit statistics against hand-counted hits and misses: plain ratios per distance group,
 * per named object and over all, the printed report, and rolling ratios that begin at the first
 * constructor argument. JUnit builds a new instance for each test method, so each test starts from
 * empty statistics.
 */
package mue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HitStatisticsTest {

    private final HitStatistics stats = new HitStatistics(0.5f, new int[] {100, 200}, 0.1f, 0.2f);

    @Test
    public void countsHitsAndMissesPerGroupObjectAndGlobally() {
        stats.addHit("a", 99);
        stats.addMiss("a", 100);
        stats.addHit("a", 199);
        stats.addMiss("b", 200);
        stats.addHit("b", 5000);
        stats.addMiss("b", 5000);
        // 99 is the first group, 100 and 199 the second, 200 and above the open-ended last
        assertEquals(1f, stats.hitRatio("a", 0), 1e-6);
        assertEquals(0.5f, stats.hitRatio("a", 150), 1e-6);
        assertEquals(0f, stats.hitRatio("a", 300), 1e-6);
        // Object a has hits at 99 and 199 and a miss at 100, so 2 of 3; b's miss at 200 and its
        // hit and miss at 5000 give 1 of 3 in the last group, and overall 3 hits of 6 give 0.5.
        assertEquals(2f / 3, stats.hitRatio("a"), 1e-6);
        assertEquals(1f / 3, stats.hitRatio("b", 200), 1e-6);
        assertEquals(0f, stats.hitRatio("b", 0), 1e-6);
        assertEquals(0.5f, stats.hitRatio(), 1e-6);
        assertTrue(stats.toString(), stats.toString().contains(
            "vs a: 0.6666667 (2/3)\n  0-100: 1.0 (1/1)\n  100-200: 0.5 (1/2)\n  200-oo: 0.0 (0/0)\n"));
        assertTrue(stats.toString(), stats.toString().contains("  200-oo: 0.33333334 (1/3)\n"));
    }

    @Test
    public void rollsRatiosPerGroupObjectAndGlobally() {
        stats.addHit("a", 50);
        stats.addMiss("a", 150);
        stats.addMiss("b", 150);
        // The expected numbers fit a hit moving the ratio a tenth of the way toward 1 and a miss
        // cutting it by a fifth: 0.5 + 0.1 × 0.5 = 0.55, 0.5 × 0.8 = 0.4, then 0.55 × 0.8 = 0.44
        // for a and 0.44 × 0.8 = 0.352 overall.
        assertEquals(0.55f, stats.rollingHitRatio("a", 50), 1e-6);
        assertEquals(0.4f, stats.rollingHitRatio("a", 150), 1e-6);
        assertEquals(0.5f, stats.rollingHitRatio("a", 250), 1e-6);
        assertEquals(0.44f, stats.rollingHitRatio("a"), 1e-6);
        assertEquals(0.4f, stats.rollingHitRatio("b"), 1e-6);
        assertEquals(0.352f, stats.rollingHitRatio(), 1e-6);
    }

    @Test
    public void unknownObjectHasNoRatioButTheInitialRollingOne() {
        assertEquals(0f, stats.hitRatio(), 0);
        assertEquals(0f, stats.hitRatio("x"), 0);
        assertEquals(0f, stats.hitRatio("x", 50), 0);
        assertEquals(0.5f, stats.rollingHitRatio("x"), 0);
        assertEquals(0.5f, stats.rollingHitRatio("x", 50), 0);
    }
}
