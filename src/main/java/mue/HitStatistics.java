package mue;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

// This class stores various hit statistics for a variable number of objects.
// It automatically updates a global rolling hit statistic and a per-object hit ratio statistic (ungrouped,
// grouped and rolling for each group).
class HitStatistics {

    // Holds hit statistics for each object
    protected Map statistics;
    // The segmentation (divides range into groups)
    protected int[] buckets;
    // The total number of shots and hits
    protected int shotsTotal;
    protected int hitsTotal;
    // The global rolling hit ratio
    protected float rollingHitRatio;
    // The initial value for rolling hit ratios
    protected float initialValue;
    // The rolling factor for hits
    // (0 = new hits don't stick, 1 = first hit sticks forever).
    protected float hitRollingFactor;
    // The rolling factor for misses
    // (0 = all hit ratios become 0 after a single miss, 1 = misses don't count).
    protected float missRollingFactor;

    /**
     * Creates a new instance of <code>HitStatistics</code>.
     *

     * @param   initialValue        the initial value for rolling hit ratios
     * @param   buckets             the segmentation (divides range into groups) 
     * @param   hitRollingFactor    the rolling factor for hits (see above)
     * @param   missRollingFactor   the rolling factor for misses (see above)
     */
    public HitStatistics(float initialValue, int[] buckets, float hitRollingFactor, float missRollingFactor) {
        // Empty hit statistics table
        statistics = new Hashtable(20);
        // Initialize new HitStatistic objects with the given buckets
        this.buckets = buckets;
        // We have seen no shots or hits so far
        shotsTotal = 0;
        hitsTotal = 0;
        // Set the initial global rolling hit ratio
        this.initialValue = initialValue;
        this.rollingHitRatio = this.initialValue;
        // Save the given rolling factors
        this.hitRollingFactor = hitRollingFactor;
        this.missRollingFactor = missRollingFactor;
    }

    /**
     * Records a hit for the given object.
     *
     * @param   object  the object that was hit
     * @param   group   the group for this hit
     */
    public void addHit(String object, int group) {
        // Look up the corresponding HitStatistic object
        HitStatistic stats = (HitStatistic) statistics.get(object);
        // Entries are created on the first shot at an object and start from initialValue, the same
        // start as the global rolling ratio.
        if(stats == null) {
            // Create a new one if there wasn't any
            stats = new HitStatistic(buckets, hitRollingFactor, missRollingFactor, initialValue);
            statistics.put(object, stats);
        }
        //  Add the given hit to the HitStatistic object
        stats.addHit(group);
        // Update totals
        // A hit also counts as a shot. The rolling ratio moves toward 1 by hitRollingFactor, e.g.
        // factor 0.1 and ratio 0.5 give 0.1 + 0.9 * 0.5 = 0.55. It stays within [0, 1] while the
        // factor and the start value do.
        shotsTotal++;
        hitsTotal++;
        //  Update the global rolling hit ratio with the new hit
        rollingHitRatio = hitRollingFactor + (1 - hitRollingFactor) * rollingHitRatio;
    }

    /**
     * Records a miss for the given object.
     *
     * @param   object  the object that was not hit
     * @param   group   the group for this miss
     */
    public void addMiss(String object, int group) {
        // Look up the corresponding HitStatistic object
        HitStatistic stats = (HitStatistic) statistics.get(object);
        // Misses also create the entry, so a miss-only object still gets statistics. The miss
        // update scales the ratio down, e.g. factor 0.1 and ratio 0.5 give 0.9 * 0.5 = 0.45.
        if(stats == null) {
            // Create a new one if there wasn't any
            stats = new HitStatistic(buckets, hitRollingFactor, missRollingFactor, initialValue);
            statistics.put(object, stats);
        }
        //  Add the given miss to the HitStatistic object
        stats.addMiss(group);
        // Update totals
        shotsTotal++;
        //  Update the global rolling hit ratio with the new miss
        rollingHitRatio = (1 - missRollingFactor) * rollingHitRatio;
    }

    /**
     * Retrieves the grouped hit ratio for the given object and group.
     *
     * @param   object  the object of interest
     * @param   group   the group of interest
     * @return  the corresponding hit ratio
     */
    public float hitRatio(String object, int group) {
        // Look up the corresponding HitStatistic object
        HitStatistic stats = (HitStatistic) statistics.get(object);
        // An unknown object reports a plain hit ratio of 0, while the rolling ratios below report
        // initialValue instead.
        if(stats == null)
            return 0;
        // Look up the corresponding group's hit ratio
        return stats.hitRatio(group);
    }
    
    /**
     * Retrieves the ungrouped hit ratio for the given object.
     *
     * @param   object  the object of interest
     * @return  the corresponding hit ratio
     */
    public float hitRatio(String object) {
        // Look up the corresponding HitStatistic object
        HitStatistic stats = (HitStatistic) statistics.get(object);
        if(stats == null)
            return 0;
        // Look up the ungrouped hit ratio
        return stats.hitRatio();
    }
    
    /**
     * Retrieves the ungrouped hit ratio for all objects combined.
     *
     * @return  the corresponding hit ratio
     */
    public float hitRatio() {
        // Before any shot the ratio is 0 rather than a division by zero.
        if(shotsTotal == 0)
            return 0;
        else
            return (float) hitsTotal / shotsTotal;
    }

    /**
     * Retrieves the rolling hit ratio for the given object and group.
     * This hit ratio estimates ratio of hits VS misses during a recent time frame.
     *
     * @param   object  the object of interest
     * @param   group   the group of interest
     * @return  the corresponding rolling hit ratio
     */
    public float rollingHitRatio(String object, int group) {
        // Look up the corresponding HitStatistic object
        HitStatistic stats = (HitStatistic) statistics.get(object);
        // An unseen object gets the same starting value a new entry would have.
        if(stats == null)
            return initialValue;
        // Look up the corresponding group's rolling hit ratio
        return stats.rollingHitRatio(group);
    }

    /**
     * Retrieves the rolling hit ratio for the given object.
     * This hit ratio estimates ratio of hits VS misses during a recent time frame.
     *
     * @param   object  the object of interest
     * @return  the corresponding rolling hit ratio
     */
    public float rollingHitRatio(String object) {
        // Look up the corresponding HitStatistic object
        HitStatistic stats = (HitStatistic) statistics.get(object);
        if(stats == null)
            return initialValue;
        // Look up the ungrouped rolling hit ratio
        return stats.rollingHitRatio();
    }
    
    /**
     * Retrieves the rolling hit ratio for all objects combined.
     * This hit ratio estimates ratio of hits VS misses during a recent time frame.
     *
     * @return  the corresponding rolling hit ratio
     */
    public float rollingHitRatio() {
        // This is updated with every shot at any object, in the order they were recorded,
        // independently of the per-object ratios.
        return rollingHitRatio;
    }
    
    /**
     * Returns a string representation of this object including all statistics.
     */
    public String toString() {
        // Hashtable iteration order is unspecified, so objects may appear in any order.
        StringBuffer buffer = new StringBuffer();
        // Loop through all objects and append their statistics
        for(Iterator i = statistics.keySet().iterator(); i.hasNext(); ) {
            // Get the current target name
            String target = (String) i.next();
            // Get the corresponding statistic
            HitStatistic stat = (HitStatistic) statistics.get(target);
            // Add target name to buffer
            buffer.append("vs ").append(target).append(": ");
            // Add current statistic to string buffer
            buffer.append(stat.toString());
        }
        return buffer.toString();
    }

    // A helper class that counts shots at and hits for various groups.
    // It also maintains ungrouped hit statistics and rolling hit ratios.
    protected static final class HitStatistic {

        // The total number of shots and hits
        private int shotsTotal;
        private int hitsTotal;
        // The rolling hit ratio (see HitStatistics)
        private float rollingHitRatio;
        // Stores the number of shots per bucket
        private int[] shots;
        // Stores the number of hits per bucket
        private int[] hits;
        // The rolling hit ratios per group
        private float[] rollingHitRatios;
        // stores the buckets for grouping shots and hits
        private int[] buckets;
        // the rolling factor for hits
        // (0 = new hits don't stick, 1 = first hit sticks forever).
        private float hitRollingFactor;
        // The rolling factor for misses
        // (0 = all hit ratios become 0 after a single miss, 1 = misses don't count).
        private float missRollingFactor;

        /**
         * The last argument is the starting value for both the ungrouped and every per-group
         * rolling ratio. The buckets array is stored as given, and the counter arrays are sized
         * from its length at construction.
         */
        public HitStatistic(int[] buckets, float hitRollingFactor, float missRollingFactor, float rollingHitRatio) {
            // Initialize new HitStatistic objects with the given buckets
            this.buckets = buckets;
            // We have seen no shots or hits so far
            this.shotsTotal = 0;
            this.hitsTotal = 0;
            // Save the given rolling factors
            this.hitRollingFactor = hitRollingFactor;
            this.missRollingFactor = missRollingFactor;
            // Set the initial rolling hit ratio
            this.rollingHitRatio = rollingHitRatio;
            // Create an array of shot and hit counters
            // There is one slot per bucket boundary plus one open-ended group above the last.
            // Buckets {100, 200} give three groups: 0-100, 100-200 and 200-oo. The index from
            // Util.findSegmentationIndex must fall in 0..buckets.length.
            shots = new int[this.buckets.length + 1];
            hits = new int[this.buckets.length + 1];
            // Initialize rolling hit ratios
            rollingHitRatios = new float[this.buckets.length + 1];
            Arrays.fill(rollingHitRatios, rollingHitRatio);
        }

        /**
         * Records a hit for the given group.
         *
         * @param   group   the group for this hit
         */
        public void addHit(int group) {
            //  Get index into arrays
            int index = Util.findSegmentationIndex(buckets, group);
            // Add the hit to the corresponding group statistic
            // Group and ungrouped counters are always updated together, so shotsTotal and
            // hitsTotal equal the sums over shots and hits.
            shots[index]++;
            hits[index]++;
            //  Update the group's rolling hit ratio with the new hit
            rollingHitRatios[index] = hitRollingFactor + (1 - hitRollingFactor) * rollingHitRatios[index];
            //  Add the hit to the global hit statistic
            shotsTotal++;
            hitsTotal++;
            //  Update the ungrouped rolling hit ratio with the new hit
            rollingHitRatio = hitRollingFactor + (1 - hitRollingFactor) * rollingHitRatio;
        }

        /**
         * Records a miss the given group.
         *
         * @param   group   the group for this miss
         */
        public void addMiss(int group) {
            //  Get index into arrays
            int index = Util.findSegmentationIndex(buckets, group);
            // Add the miss to the corresponding group statistic
            shots[index]++;
            //  Update the group's rolling hit ratio with the new miss
            rollingHitRatios[index] = (1 - missRollingFactor) * rollingHitRatios[index];
            // Add the miss to the global hit statistic
            shotsTotal++;
            //  Update the ungrouped rolling hit ratio with the new miss
            rollingHitRatio = (1 - missRollingFactor) * rollingHitRatio;
        }

        /**
         * Retrieves the hit ratio for the given group.
         *
         * @param   group   the group of interest
         * @return  the corresponding hit ratio
         */
        public float hitRatio(int group) {
            //  Get index into arrays
            int index = Util.findSegmentationIndex(buckets, group);
            // Return ratio of hits vs shots for corresponding group
            return (shots[index] == 0 ? 0 : hits[index] / (float) shots[index]);
        }

        /**
         * Retrieves the ungrouped hit ratio.
         *
         * @return  the corresponding hit ratio
         */
        public float hitRatio() {
            // With no shots yet, this returns 0 rather than dividing by zero.
            if(shotsTotal == 0) {
                return 0;
            }
            else {
                return hitsTotal / (float) shotsTotal;
            }
        }

        /**
         * Retrieves the rolling hit ratio for the given group.
         * This hit ratio estimates ratio of hits VS misses during a recent time frame.
         *
         * @param   group   the group of interest
         * @return  the corresponding rolling hit ratio
         */
        public float rollingHitRatio(int group) {
            //  Get index into arrays
            int index = Util.findSegmentationIndex(buckets, group);
            // Return rolling hit ratio for corresponding group
            return rollingHitRatios[index];
        }

        /**
         * Retrieves the ungrouped rolling hit ratio.
         * This hit ratio estimates ratio of hits VS misses during a recent time frame.
         *
         * @return  the corresponding rolling hit ratio
         */
        public float rollingHitRatio() {
            return rollingHitRatio;
        }
        
        /**
         * Returns a string representation of this object including all statistics.
         */
        public String toString() {
            // The loop runs to i == buckets.length to include the open-ended last group. Its label
            // uses 0 as the lower bound of the first group and "oo" as the upper bound of the
            // last.
            StringBuffer buffer = new StringBuffer();
            // The header line is the ungrouped ratio followed by hits/shots.
            buffer.append(hitRatio()).append(" (").append(hitsTotal).append("/").append(shotsTotal).append(")\n");
            // Loop through all buckets
            for(int i = 0; i <= buckets.length; i++) {
                // Add bucket name and total to buffer
                buffer.append("  ")
                      .append(i == 0 ? 0 : buckets[i - 1])
                      .append("-")
                      .append(i == buckets.length ? "oo" : Integer.toString(buckets[i]))
                      .append(": ")
                      .append(shots[i] == 0 ? 0.0f : hits[i] / (float) shots[i])
                      .append(" (")
                      .append(hits[i])
                      .append("/")
                      .append(shots[i])
                      .append(")\n");
            }
            return buffer.toString();
        }
    }

}
