package de.braretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The piecewise linear curves of PLP (level-volume) and MTOS (expected future benefit). */
public class CvaLinPartesTest {

	@Test
	public void evaluatesBetweenAndBeyondThePointsBothWays() {
		// level 100..110 m for 0..100 hm3, steeper above 105 m
		CvaLinPartes c = new CvaLinPartes(new double[] {100, 105, 110}, new double[] {0, 30, 100});
		// 102.5 is halfway along 100..105, so the value is half of 30.
		assertEquals(15.0, c.evalIn(102.5), 1e-12);
		// Halfway along the steeper segment: 30 + 70/2.
		assertEquals(65.0, c.evalIn(107.5), 1e-12);
		assertEquals(-6.0, c.evalIn(99), 1e-12); // first segment extended
		assertEquals(107.5, c.evalInverseIn(65), 1e-12);
		// Index 2 is the segment 105..110, which rises 70 over 5 m.
		assertEquals(14.0, c.getSlope(2), 1e-12);
	}

	@Test
	public void concaveOnlyWhileTheSlopesDoNotRise() {
		// Slopes are 10 and then 5, falling.
		assertTrue(new CvaLinPartes(new double[] {0, 1, 2}, new double[] {0, 10, 15}).checkConc());
		// Slopes are 10 and then 15, rising.
		assertFalse(new CvaLinPartes(new double[] {0, 1, 2}, new double[] {0, 10, 25}).checkConc());
	}
}
