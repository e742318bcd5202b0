/* Stand-in for drasys.or.prob.UniformDistribution: seeded uniform draws through commons-math3. */
package drasys.or.prob;

import org.apache.commons.math3.distribution.UniformRealDistribution;
import org.apache.commons.math3.random.Well19937c;

public class UniformDistribution {

    private final UniformRealDistribution d;

    public UniformDistribution(double min, double max, long seed) {
        d = new UniformRealDistribution(new Well19937c(seed), min, max);
    }

    /** One random draw. */
    public double getRandomScaler() {
        return d.sample();
    }
}
