/*
 * Holds fixed build-time switches as public static final fields: an expiry switch with its
 * calendar, and one boolean per feature. The class is abstract and declares no methods, so it
 * serves only as a holder for these constants.
 */
package de.braretro;

import java.util.GregorianCalendar;

public abstract class Obj {

  /**
   * Because the initializer is a constant expression, each of these boolean fields is a
   * compile-time constant. The compiler copies the value into each class that reads it, so after
   * changing one, those classes must be recompiled too.
   */
  public static final boolean expirable = true;
  /**
   * GregorianCalendar counts months from zero, so the middle argument is one less than the
   * calendar month it names. The final keyword fixes only the reference, not the calendar's
   * fields.
   */
  public static final GregorianCalendar expDate = new GregorianCalendar(2016,11,31);
 
  public static final boolean privPLP = false;
  public static final boolean privTP = true;
  public static final boolean privPX = true;
  public static final boolean privSEEDS = false;
  public static final boolean privPIET = false;

  public static final boolean privLoadDispatch = false;
  public static final boolean privSE = false;
  public static final boolean privLF  = true;
  public static final boolean privDCLF  = true;
  public static final boolean privMCS = false;
  public static final boolean privFuzzyLF = false;
  public static final boolean privECD = false;
  public static final boolean privSCED = false;
  public static final boolean privGECD = true;
  public static final boolean privAofI = false;
  /**
   * This and the privDGOPF switch are both true, so both kinds of option dialog can be reached
   * wherever code tests these switches.
   */
  public static final boolean privOPF = true;
  public static final boolean privDGOPF = true;
  public static final boolean privSQPVS = false;
  public static final boolean privWARD = false;
  public static final boolean privShortC = true;
  public static final boolean privLinearSens = false;
  public static final boolean privUC = false;
  public static final boolean privSFT = false;
  public static final boolean privDailyS = false;
  public static final boolean privCBT = false;
  public static final boolean privTest = false;
  public static final boolean privDLFDG = false;
  public static final boolean privEBDG = false;

  public static final boolean privYearlyS = true;
  public static final boolean privYearlyStat = true;

  public static final boolean privMTOS = false;
  public static final boolean privMTMarket = false;

  public static final boolean privviaGGDF = true;
  public static final boolean privviaGLDF = true;
  public static final boolean privviaBialek = false;
  public static final boolean privviaKirschen = false;
  public static final boolean privviaPStamp = false;
  public static final boolean privviaMWM = false;
  public static final boolean privviaChile = true;

  public static final boolean privviaPanama = false;

  public static final boolean privGA = false;

  public static final boolean privPXServer = false;
  public static final boolean privOptimiseServer = false;

  public static final boolean privAGCServer = false;
  public static final boolean privviaSSTx = false;

  public static final boolean privVSI = true;

  public static final boolean privMME = false;
  
  public static final boolean privTransmissionAnalysis = false;

  public static final boolean privPETManager = false;
}
