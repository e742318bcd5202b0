/* Stand-in for drasys.or.prob.NormalDistribution: seeded normal draws through commons-math3. */
package drasys.or.prob;

import org.apache.commons.math3.random.Well19937c;

public class NormalDistribution {

    private final Well19937c random;
    private final double mean, deviation;

    public NormalDistribution(double mean, double deviation, long seed) {
        random = new Well19937c(seed);
        this.mean = mean;
        this.deviation = deviation;
    }

    /** One random draw; a zero deviation gives the mean. */
    public double getRandomScaler() {
        return mean + deviation * random.nextGaussian();
    }
}
