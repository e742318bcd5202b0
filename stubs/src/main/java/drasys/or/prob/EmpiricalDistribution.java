/* Stand-in for drasys.or.prob.EmpiricalDistribution: the callers only declare a field of this type. */
package drasys.or.prob;

public class EmpiricalDistribution {
}
