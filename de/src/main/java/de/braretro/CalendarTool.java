/*
 * Classifies dates by season and by weekday or holiday and counts them over a range. The
 * constructor loads holidays from parameter/holly.dat into hol. getDayType and getSeason read
 * curdate, and getSeason overwrites auxdate as scratch. countdays must follow setinidate and
 * setenddate; it steps curdate day by day and tallies each type into the public counters.
 */
package de.braretro;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;

public class CalendarTool {
  /**
   * TimeZone ID that every date setter applies; TimeZone.getTimeZone falls back to GMT for an
   * unknown ID.
   */
  public String location="ECT"; 
  public GregorianCalendar inidate=new GregorianCalendar(); 
  public GregorianCalendar curdate=new GregorianCalendar(); 
  public GregorianCalendar enddate=new GregorianCalendar();
  public GregorianCalendar auxdate=new GregorianCalendar(); 
  // Holly days
  public Vector hol;
  /**
   * Season prefix plus day suffix (Sa, So, Wk). sumtype fills these counters while countdays steps
   * through a range, and countdays resets them first.
   */
  public int Frl_Sa=0, Frl_So=0, Frl_Wk=0, Hrb_Sa=0, Hrb_So=0, Hrb_Wk=0, Som_Sa=0, Som_So=0, Som_Wk=0, Wnt_Sa=0, Wnt_So=0, Wnt_Wk=0, total=0;


  public CalendarTool(String location){
  	this.location=location;
	// read holly days
    int agno=1999,mes=1,dia=1;
    try {
	  FileInputStream  iss = new FileInputStream("parameter/holly.dat"); 
      BufferedReader is = new BufferedReader(new InputStreamReader(iss));
	  GregorianCalendar cal=null;
      StreamTokenizer st=new StreamTokenizer(is);
      hol=new Vector();
      // End-of-line tokens are reported so they can be skipped without ending the read.
      st.eolIsSignificant(true);
      int i;
      while (true) {
          i = st.nextToken();
          switch (i) {
              case StreamTokenizer.TT_NUMBER: {
                  // A number was found; the value is in nval
				  	agno=(int)st.nval;
					if(st.nextToken() == StreamTokenizer.TT_NUMBER) {
						mes=(int)st.nval;
						if (st.nextToken() == StreamTokenizer.TT_NUMBER) {
							dia=(int)st.nval;
						}	
					}
                    // The calendar starts at the current time, so only the date fields change;
                    // month is zero-based in Calendar, hence mes-1.
                    cal=new GregorianCalendar();
					cal.setTimeZone(TimeZone.getTimeZone(location));
	                cal.set(Calendar.DATE,dia);
    	            cal.set(Calendar.MONTH,mes-1);
        	        cal.set(Calendar.YEAR,agno);
                    cal.setTime(cal.getTime());	
                    hol.addElement(cal);
                    break;
              }
              case StreamTokenizer.TT_EOL: break;
              // Any error, including a missing file, keeps only the holidays read so far, which
              // may be none.
              default:
                  // end of file or any non-numeric token stops reading
                  iss.close();
                  return;
          }
      }

    } catch (Exception e) {
        String message = e.toString();
	    System.out.println("Error:"+message);
	    // Makes sure hol is non-null so getDayType can loop over it even when the file could not
	    // be opened.
	    if (hol == null) hol = new Vector();
    }
  }
	
  /**
   * Month is 1-based here. Re-setting the time forces the fields to be recomputed, so lenient
   * overflow is normalized: 1999,2,30 reads back as 2 March 1999.
   */
  public void setinidate(int Year, int Month, int Date){
   inidate.setTimeZone(TimeZone.getTimeZone(location));
   inidate.set(Calendar.DATE,Date);
   inidate.set(Calendar.MONTH,Month-1);
   inidate.set(Calendar.YEAR,Year);
   inidate.setTime(inidate.getTime());
  }	
  public void setcurdate(int Year, int Month, int Date){
   curdate.setTimeZone(TimeZone.getTimeZone(location));
   curdate.set(Calendar.DATE,Date);
   curdate.set(Calendar.MONTH,Month-1);
   curdate.set(Calendar.YEAR,Year);
   curdate.setTime(curdate.getTime());
  }
  public void setenddate(int Year, int Month, int Date){
   enddate.setTimeZone(TimeZone.getTimeZone(location));
   enddate.set(Calendar.DATE,Date);
   enddate.set(Calendar.MONTH,Month-1);
   enddate.set(Calendar.YEAR,Year);
   enddate.setTime(enddate.getTime());
  }
  public void setauxdate(int Year, int Month, int Date){
   auxdate.setTimeZone(TimeZone.getTimeZone(location));
   auxdate.set(Calendar.DATE,Date);
   auxdate.set(Calendar.MONTH,Month-1);
   auxdate.set(Calendar.YEAR,Year);
   auxdate.setTime(auxdate.getTime());
  }
  
  /**
   * Prints the weekday and day type for sample dates, then counts all days of 1999.
   */
  public static void main(String[] args) {
  CalendarTool caltool=new CalendarTool("ECT");
  	caltool.setcurdate(1999,1,29);
  	caltool.showDate();
  	System.out.println("DayType: "+caltool.getDayType());
  	caltool.setcurdate(1999,1,1);
  	caltool.showDate();
  	System.out.println("DayType: "+caltool.getDayType());
  	caltool.setcurdate(1999,5,24);
  	caltool.showDate();
  	System.out.println("DayType: "+caltool.getDayType());
  	caltool.setcurdate(1999,7,4);
  	caltool.showDate();
  	System.out.println("DayType: "+caltool.getDayType());
  	caltool.setcurdate(1999,10,10);
  	caltool.showDate();
  	System.out.println("DayType: "+caltool.getDayType());
  	
    System.out.println("------------------------------");
    caltool.setinidate(1999,1,1);
    caltool.setenddate(2000,1,1);
    caltool.countdays();
  }

  /**
   * day is a Calendar field constant, not a day count; it adds one unit of that field and
   * normalizes the fields.
   */
  public void addOne(GregorianCalendar cal,int day){
    cal.add(day,1);
    cal.setTime(cal.getTime());
  }

  /**
   * Prints the weekday and the date in day.month.year form, e.g. "Friday, den 29.1.1999".
   */
  public void showDate(){
  	String ret="";
    int value;
    value=curdate.get(Calendar.DAY_OF_WEEK);
    switch(value){
	    case 1 : ret+="Sunday"; break;
        case 2 : ret+="Monday"; break;
        case 3 : ret+="Tuesday"; break;
        case 4 : ret+="Wednesday"; break;
        case 5 : ret+="Thursday"; break;
        case 6 : ret+="Friday"; break;
        case 7 : ret+="Saturday"; break;
    }
    ret+=", den ";
    ret+=curdate.get(Calendar.DAY_OF_MONTH)+".";
    ret+=(curdate.get(Calendar.MONTH)+1)+".";
    ret+=curdate.get(Calendar.YEAR);
    System.out.println(ret);
  }
  public String getDayName(){
  	String ret="";
    int value;
    value=curdate.get(Calendar.DAY_OF_WEEK);
    switch(value){
	    case 1 : ret+="Sunday"; break;
        case 2 : ret+="Monday"; break;
        case 3 : ret+="Tuesday"; break;
        case 4 : ret+="Wednesday"; break;
        case 5 : ret+="Thursday"; break;
        case 6 : ret+="Friday"; break;
        case 7 : ret+="Saturday"; break;
    }
    return ret;
  }
  public String getMonthName(){
  	String ret="";
    int value;
    value=curdate.get(Calendar.MONTH);
    switch(value){
	    case  0: ret+="January"; break;
        case  1: ret+="February"; break;
        case  2: ret+="March"; break;
        case  3: ret+="April"; break;
        case  4: ret+="May"; break;
        case  5: ret+="June"; break;
        case  6: ret+="July"; break;
        case  7: ret+="August"; break;
        case  8: ret+="September"; break;
        case  9: ret+="October"; break;
        case 10: ret+="November"; break;
        case 11: ret+="December"; break;
    }
    return ret;
  }
  /**
   * German month names, with "Maerz" spelled without an umlaut.
   */
  public String getMonthNameG(){
  	String ret="";
    int value;
    value=curdate.get(Calendar.MONTH);
    switch(value){
	    case  0: ret+="Januar"; break;
        case  1: ret+="Februar"; break;
        case  2: ret+="Maerz"; break;
        case  3: ret+="April"; break;
        case  4: ret+="Mai"; break;
        case  5: ret+="Juni"; break;
        case  6: ret+="Juli"; break;
        case  7: ret+="August"; break;
        case  8: ret+="September"; break;
        case  9: ret+="Oktober"; break;
        case 10: ret+="November"; break;
        case 11: ret+="Dezember"; break;
    }
    return ret;
  }

  /**
   * A holiday matches when month and date agree and its year is curdate's or 1. It is typed as a
   * Sunday in the current season. Other days map Sunday to _So, Saturday to _Sa and weekdays to
   * _Wk, so 1999-07-04 gives "Som_So".
   */
  public String getDayType(){
  	String ret="";
    int value;
    GregorianCalendar TempCal;

    value=curdate.get(Calendar.DAY_OF_WEEK);
    
    for (int ix=0;ix<hol.size();ix++){
      TempCal=(GregorianCalendar)hol.elementAt(ix);
      if((TempCal.get(Calendar.YEAR)==curdate.get(Calendar.YEAR)) || (TempCal.get(Calendar.YEAR)==1)) {
        if(TempCal.get(Calendar.MONTH)==curdate.get(Calendar.MONTH)){
          if(TempCal.get(Calendar.DATE)==curdate.get(Calendar.DATE)){
            return getSeason()+"_So";
          }
        }
      }
    }
    switch(value){
	    case 1 : ret+="_So"; break;
        case 2 : ret+="_Wk"; break;
        case 3 : ret+="_Wk"; break;
        case 4 : ret+="_Wk"; break;
        case 5 : ret+="_Wk"; break;
        case 6 : ret+="_Wk"; break;
        case 7 : ret+="_Sa"; break;
    }
    return getSeason()+ret;
  }
  
  /**
   * Thresholds are checked from latest to earliest, so the first one passed wins. Dates up to 21
   * March fall through to "Wnt", as 1 January does. On a boundary day, after() also compares the
   * times of day each calendar has carried since its creation.
   */
  public String getSeason(){
  	String ret="";
  	int value;

    value=curdate.get(Calendar.YEAR);
    setauxdate(value,12,22);
    if (curdate.after(auxdate)) return "Wnt";
    setauxdate(value,9,23);
    if (curdate.after(auxdate)) return "Hrb";
    setauxdate(value,6,21);
    if (curdate.after(auxdate)) return "Som";
    setauxdate(value,3,21);
    if (curdate.after(auxdate)) return "Frl";
    return "Wnt";    
  }
  
  /**
   * Fails without touching the counters when the start is after the end. curdate is overwritten
   * with the start date; the month is raised by one because setcurdate subtracts one.
   */
  public boolean countdays(){
 	if (inidate.after(enddate)) return false;
 	Frl_Sa=0;Frl_So=0;Frl_Wk=0;Hrb_Sa=0;Hrb_So=0;Hrb_Wk=0;Som_Sa=0;Som_So=0;Som_Wk=0;Wnt_Sa=0;Wnt_So=0;Wnt_Wk=0;total=0;
    setcurdate(inidate.get(Calendar.YEAR),inidate.get(Calendar.MONTH)+1,inidate.get(Calendar.DATE));

    // The loop stops when the year, month and day equal the end date, so the end day is excluded:
    // 1999-01-01 to 2000-01-01 counts 365 days, and equal dates count none.
    while (! (curdate.get(Calendar.YEAR)==enddate.get(Calendar.YEAR) && curdate.get(Calendar.MONTH)==enddate.get(Calendar.MONTH) && curdate.get(Calendar.DATE)==enddate.get(Calendar.DATE))){
      total++;
      sumtype(getDayType());
      addOne(curdate,GregorianCalendar.DATE);
    }
	System.out.println("Frl_Sa: "+Frl_Sa);
	System.out.println("Frl_So: "+Frl_So);
	System.out.println("Frl_Wk: "+Frl_Wk);
	System.out.println("Hrb_Sa: "+Hrb_Sa);
	System.out.println("Hrb_So: "+Hrb_So);
	System.out.println("Hrb_Wk: "+Hrb_Wk);
	System.out.println("Som_Sa: "+Som_Sa);
	System.out.println("Som_So: "+Som_So);
	System.out.println("Som_Wk: "+Som_Wk);
	System.out.println("Wnt_Sa: "+Wnt_Sa);
	System.out.println("Wnt_So: "+Wnt_So);
	System.out.println("Wnt_Wk: "+Wnt_Wk);
	System.out.println("total : "+total);
	return true;
  }
  
  /**
   * A string that matches no counter name is ignored; getDayType always yields one of the twelve
   * names.
   */
  public void sumtype(String tipo){
   		if (tipo.equals("Frl_Sa")) Frl_Sa++;
   		if (tipo.equals("Frl_So")) Frl_So++;
   		if (tipo.equals("Frl_Wk")) Frl_Wk++;
   		if (tipo.equals("Hrb_Sa")) Hrb_Sa++;
   		if (tipo.equals("Hrb_So")) Hrb_So++;
   		if (tipo.equals("Hrb_Wk")) Hrb_Wk++;
   		if (tipo.equals("Som_Sa")) Som_Sa++;
   		if (tipo.equals("Som_So")) Som_So++;
   		if (tipo.equals("Som_Wk")) Som_Wk++;
   		if (tipo.equals("Wnt_Sa")) Wnt_Sa++;
   		if (tipo.equals("Wnt_So")) Wnt_So++;
   		if (tipo.equals("Wnt_Wk")) Wnt_Wk++;
  }

 }
