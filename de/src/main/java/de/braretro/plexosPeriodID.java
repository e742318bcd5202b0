package de.braretro;

import java.util.Calendar;
import java.util.Date;

/**
 * Holds one period's calendar fields, index and interval, with either a duration or a date.
 */
class plexosPeriodID {

    int nYear;
    int nMonth;
    int nDay;
    int nHour;
    int nInterval;
    int nPeriod_id;
    double nDuration;
    Date oDatetime;

    public plexosPeriodID(int ny, int nm, int nd, int nh, int ni, int nr, double nt){
	    nYear = ny;
	    nMonth = nm;
	    nDay = nd;
	    nHour = nh;
	    nInterval = ni;
	    nPeriod_id = nr;
	    nDuration = nt;
    }

    public plexosPeriodID(int ny, int nm, int nd, int nh, int ni, int nr, Date dt){
	    nYear = ny;
	    nMonth = nm;
	    nDay = nd;
	    nHour = nh;
	    nInterval = ni;
	    nPeriod_id = nr;
	    oDatetime = dt;
    }

    /**
     * Calendar.MONTH counts from 0, so 1 is added: January gives 1. HOUR_OF_DAY is the 24-hour field, so
     * 13:00 gives 13; the date itself and the duration are not stored.
     */
    public plexosPeriodID(int nr, Date iniDate, int ni) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(iniDate);

        nPeriod_id = nr;
        nYear = cal.get(Calendar.YEAR);
        nMonth = cal.get(Calendar.MONTH) + 1;
        nDay = cal.get(Calendar.DAY_OF_MONTH);
        nHour = cal.get(Calendar.HOUR_OF_DAY);
        nInterval = ni;
    }
}
