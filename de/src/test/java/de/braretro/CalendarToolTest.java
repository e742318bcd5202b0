/*
 * Checks that CalendarTool joins a season prefix to Wk, Sa or So, with holidays counting as So. It
 * also checks that countdays spreads the days of 1999 over the twelve day types and refuses an end
 * date before the start.
 */
package de.braretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class CalendarToolTest {

  @Test
  public void dayTypesFollowSeasonWeekdayAndHolidays() {
    CalendarTool cal = new CalendarTool("ECT");
    cal.setcurdate(1999, 1, 29);            // a Friday in winter
    assertEquals("Wnt_Wk", cal.getDayType());
    cal.setcurdate(1999, 1, 1);             // New Year, a holiday of every year
    assertEquals("Wnt_So", cal.getDayType());
    cal.setcurdate(1999, 5, 24);            // a holiday of 1999 only
    assertEquals("Frl_So", cal.getDayType());
    // The same date a year later is an ordinary weekday, so that holiday belongs to 1999 alone.
    cal.setcurdate(2000, 5, 24);
    assertEquals("Frl_Wk", cal.getDayType());
    cal.setcurdate(1999, 7, 3);             // a Saturday in summer
    assertEquals("Som_Sa", cal.getDayType());
  }

  @Test
  public void countdaysSplitsAYearIntoTheTwelveTypes() {
    CalendarTool cal = new CalendarTool("ECT");
    cal.setinidate(1999, 1, 1);
    // A span from 1 January 1999 to 1 January 2000 yields 365 days, so the end date itself is not
    // counted.
    cal.setenddate(2000, 1, 1);
    cal.countdays();
    assertEquals(365, cal.total);
    int sum = cal.Frl_Sa + cal.Frl_So + cal.Frl_Wk + cal.Hrb_Sa + cal.Hrb_So + cal.Hrb_Wk
        + cal.Som_Sa + cal.Som_So + cal.Som_Wk + cal.Wnt_Sa + cal.Wnt_So + cal.Wnt_Wk;
    assertEquals(365, sum);
    cal.setinidate(2000, 1, 1);
    // Here the start lies after the end, so countdays must return false.
    cal.setenddate(1999, 1, 1);
    assertFalse(cal.countdays());
  }
}
