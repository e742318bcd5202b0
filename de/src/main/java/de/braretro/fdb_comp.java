/*
 * Abstract component that adds an investment cost, a life time in periods and a consumption label
 * to the inherited component, and maps fuel type names to drawing colors. Constructors chain to
 * the superclass first and then overwrite these fields. Drawing delegates to the superclass, then
 * picks a caption font by grid size.
 */
package de.braretro;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.PrintStream;

abstract class fdb_comp extends comp {

/**
 * Stays "NONE" unless a constructor passes a name or setmy_e_consumption is called.
 */
private String my_e_consumption= "NONE";
/**
 * The default of 30 stays whenever a constructor without a period count is used.
 */
public int life_time=30;
public double inv_cost=0.00;

public fdb_comp (int x,int y,int cw,int ch,int xlab,int ylab,int wlab,int hlab,int cxor,int cxan,

                 int entryperiod,int exitperiod) {

  super(x, y, cw, ch, xlab, ylab, wlab, hlab, cxor, cxan, entryperiod, exitperiod);

}

public fdb_comp(String Name,int entryperiod,int exitperiod) { super(Name,entryperiod, exitperiod); }

 /**
  * This is the only constructor that sets the consumption label; the other constructors keep the
  * field's default.
  */
 public fdb_comp(int x,int y,int cw,int ch,int xlab,int ylab,int wlab,int hlab,int cxor,int cxan,

                 String name, String type, String owner,

                 double costo_inversion, int numero_periodos,int entryperiod,int exitperiod,

                 String mmy_e_consumption) {

  super(x, y, cw, ch, xlab, ylab, wlab, hlab, cxor, cxan, name, type, owner, entryperiod, exitperiod);

  life_time=numero_periodos;
  inv_cost=costo_inversion;
  my_e_consumption=mmy_e_consumption;
                      }
 public fdb_comp (int x,int y,int cw,int ch,int xlab,int ylab,int wlab,int hlab,int cxor,int cxan,

                  String name, String type,String owner,

                  double costo_inversion,int numero_periodos,int entryperiod,int exitperiod) {

  super(x, y, cw, ch, xlab, ylab, wlab, hlab, cxor, cxan, name, type, owner, entryperiod, exitperiod);

  life_time=numero_periodos;
  inv_cost=costo_inversion;
                      }
  /**
   * Calls the name-only superclass constructor, so owner and type are written to the inherited
   * fields afterwards instead of being passed up.
   */
  public fdb_comp(String Name, String ttype, String oowner,

                  double ccost, int lifetime,int entryperiod,int exitperiod) {
   super(Name,entryperiod,exitperiod);
   life_time=lifetime;
   inv_cost=ccost;
   inv_owner=oowner;
   inv_type=ttype;
 }

 /**
  * Copies through the superclass only; cost, life time and consumption label keep their field
  * defaults rather than coming from the source component.
  */
 public fdb_comp(comp CompToCopy,int xo,int yo) { super(CompToCopy,xo,yo); }

  /**
   * Compares the exact name, case and spacing included, one test after another, and the first
   * match wins. A null name throws NullPointerException at the first equals call.
   */
  public Color get_fuel_color (String sfuel_type) {

    if (sfuel_type.equals("Crudo"))  {return Color.black;}

    if (sfuel_type.equals("Gas_de_Ciudad"))  {return Color.blue;}

    if (sfuel_type.equals("Gas_Licuado"))  {return Color.blue;}

    if (sfuel_type.equals("Gas_Natural"))  {return Color.blue;}

    if (sfuel_type.equals("Gas_Oil"))  {return Color.blue;}

    if (sfuel_type.equals("Gas_Refineria"))  {return Color.blue;}

    if (sfuel_type.equals("Gasolina_81"))   {return Color.red;}

    if (sfuel_type.equals("Gasolina_86"))   {return Color.red;}

    if (sfuel_type.equals("Gasolina_91"))  {return Color.red;}

    if (sfuel_type.equals("Gasolina_93 "))  {return Color.red;}

    if (sfuel_type.equals("Gasolina_93_sin_plomo")) {return Color.red;}

    if (sfuel_type.equals("Gasolina_95_sin_plomo")) {return Color.red;}

    if (sfuel_type.equals("Gasolina_97_sin_plomo")) {return Color.red;}

    if (sfuel_type.equals("Gasolina_Aviación"))  {return Color.red;}

    if (sfuel_type.equals("Kerosene_Aviación")) {return Color.orange;}

    if (sfuel_type.equals("Kerosene_Domestico")) {return Color.orange;}

    if (sfuel_type.equals("Nafta_Liviana")) {return Color.yellow;}

    if (sfuel_type.equals("P_Combustible_Ifo_180")) {return Color.green;}

    if (sfuel_type.equals("P_Combustible_Ifo_380")) {return Color.green;}

    if (sfuel_type.equals("P_Combustible_#5")) {return Color.green;}

    if (sfuel_type.equals("P_Combustible #_6")) {return Color.green;}

    if (sfuel_type.equals("Petróleo_Diesel_A1")) {return Color.black;}

    if (sfuel_type.equals("Petroleo_Diesel_B")) {return Color.black;}

    if (sfuel_type.equals("Petroleo_Diesel_BESC")) {return Color.black;}

    if (sfuel_type.equals("Petroleo_Diesel_ENAP2")) {return Color.black;}

    if (sfuel_type.equals("Petroleo_Diesel_Invierno")) {return Color.black;}

    // Any name not listed, an empty one included, falls through to green, the same color as the
    // heavy fuel oil group.
    return Color.green;
}

 public double getinv_cost() {return inv_cost;}

 public int getlife_time() {return life_time;}

 public String getmy_e_consumption() {return my_e_consumption;}

 public void setinv_cost(double n) {inv_cost=n; }

 public void setlife_time(int n) {life_time=n;}

 public void setmy_e_consumption(String lo) {my_e_consumption=lo;}

 public void SimulateLogic()  { }

 public void draw(Graphics2D g, int xp, int yp,int gs, boolean Modifiedstate) {
  // The superclass draws first at grid size gs. The font and caption color below are then set on
  // the same Graphics2D and stay in place after return.
  super.draw(g, xp, yp, gs);

  int x = Pos.x-xp;
  int y = Pos.y-yp;
  // Font by grid size: 0 to 5 gives Font10, 6 to 7 Font12, 8 to 9 Font14, and 10 to 17 Font18, so
  // gs 12 picks Font18. A gs below 0 or from 18 up leaves the current font unchanged.
  if (gs>=0 && gs<6) {g.setFont(Font10);}
  else  if (gs>=6 && gs<8) {g.setFont(Font12);}
  else if (gs>=8 && gs<10) {g.setFont(Font14);}
  else if (gs>=10 && gs<14) {g.setFont(Font18);}
  else if (gs>=14 && gs<18) {g.setFont(Font18);}
  g.setColor(CaptionColor);


 }

 public void Save(PrintStream myPrintStream)

                 { }




}
