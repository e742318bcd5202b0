/*
 * Holds one market agent's offer, a seller when cod_UA is empty and a buyer otherwise, with
 * parameters and a price-and-energy curve per hour in ofhora[hour][tramo]. cargarOfVenta or
 * cargarOfAdquisicion fill hours 1 to 24 from the database. verifyCompletDatos checks them and
 * recounts numtramos. ingresarDatos writes back tramos 1 to numtramos[hour], using the count left
 * by the last load or check. The two-argument constructor instead makes a one-hour offer, which
 * setOffCurve or setInelastDemCurve fill and write2Stream prints.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * This implements the auxil table/object for the agents
 **/
class SimMDE_taboferta {
  /**
   * Seller code, empty for a buy offer. Methods here test cod_UA to choose the seller path, while
   * SimMDE_tabresultado tests this field.
   */
  String cod_UP=""; 
  String cod_UA=""; // If cod_UA not="" then this is a buy offer
  double ing_min_TF=0; // Minimum fixed income
  double ing_min_TV=0; // Minimum variable income
  double grad_subida=0; // Gradient ascendant
  double grad_bajada=0; // Gradient decreasing
  double grad_parada=0;
  double grad_arranque=0;
  double pmax=10000; // Maximun production
  boolean con_var_carga=false; // no tiene restricciones de gradiente
  /**
   * Indexed by hour 1 to 24, with slot 0 unused. Both loaders copy one database flag to every
   * hour, and ingresarDatos saves only hour 1.
   */
  boolean[] pt_indivisible=new boolean[25];
  boolean[] parada_programada=new boolean[4]; // Define if the production unit has declared stop programs.
  boolean participa=true;
  /**
   * Tramos in use per hour; the valid points are ofhora[hour][1] to ofhora[hour][numtramos[hour]].
   */
  int[] numtramos=new int[25];
  private String[] idUsuarios;
  private String Name="";
  private String[] emailAdresses;
  /**
   * Row 0 is unused. Column 0 is printed by write2Stream, and the 26 columns let
   * verifyCompletDatos compare tramo 24 with tramo 25.
   */
  SimMDE_ptocva[][] ofhora=new SimMDE_ptocva[25][26]; // offer points per hour and tramo

  /**
   * Gives every hour 1 to 24 its own 26 zero points, so reads there never meet null, and starts
   * each hour at one tramo; row 0 stays null.
   */
  SimMDE_taboferta(){
    int hora;
    int tramo;
    for (hora=1;hora<25;hora++){
      numtramos[hora]=1;
      for (tramo=0;tramo<26;tramo++)
        ofhora[hora][tramo]=new SimMDE_ptocva();
    }
  }

  // Doubles single quotes so the value can be placed inside a SQL string literal
  static String escapeSql(String value){
    // A null code gives null, which the callers' string concatenation turns into the text null.
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * Loads a seller by code. The PRODUCTORES row sets the parameters (the last row wins if several
   * match), then OVHORA1 to OVHORA24 give the curve. An unknown code is only printed and returns
   * normally. A tramo gap or other error is printed and rethrown, and fields set before it stay
   * set. con_var_carga is left for verifyCompletDatos.
   */
  void cargarOfVenta(Connection dbtrab,String cod_UP)throws Exception{
    boolean codigoexiste=false;
    try{
      Statement s=dbtrab.createStatement();
      ResultSet r=s.executeQuery("SELECT * FROM PRODUCTORES "+
                                 "WHERE (COD_UP='"+escapeSql(cod_UP)+"'"+")");
      while (r.next()){
       codigoexiste=true;
       this.cod_UP=r.getString("COD_UP");
       this.ing_min_TF=r.getDouble("Ing_min_TF");
       this.ing_min_TV=r.getDouble("Ing_min_TV");
       this.grad_subida=r.getDouble("Grad_Subida");
       this.grad_bajada=r.getDouble("Grad_Bajada");
       this.grad_parada=r.getDouble("Grad_Parada");
       this.grad_arranque=r.getDouble("Grad_Arranque");
       this.pmax=r.getDouble("PMAX");
       boolean sino=r.getBoolean("Pt_indivisible");
       int i;
       for (i=1;i<25;i++) pt_indivisible[i]=sino;
       sino=r.getBoolean("Parada_Prog");
       for (i=1;i<4;i++) parada_programada[i]=sino;
       this.participa=r.getBoolean("PARTICIPA");
      }
      if (!codigoexiste){
         System.out.println("No se encuentra en la base de datos a "+cod_UP);
       return;
      }
      s.close();

      int hora;
      int auxtramo;
      int contt;
      for (hora=1;hora<25;hora++){
        s=dbtrab.createStatement();
        r=s.executeQuery("SELECT * FROM OVHORA"+hora +
                         " WHERE (COD_UP= '"+escapeSql(cod_UP)+"')"+
                         " ORDER BY COD_UP, TRAMO, PRECIO");
        // Rows come sorted by TRAMO and any mismatch throws, so slot contt always equals TRAMO.
        // Rows numbered 1, 2, 4 throw at the third row, where contt is 3.
        contt=0;
        while (r.next()){
          contt++;
          auxtramo = r.getInt("TRAMO");
          if (contt != auxtramo)
                 throw(new Exception("Base de datos corrupta"));
                 ofhora[hora][contt].precio=r.getDouble("PRECIO");
                 ofhora[hora][contt].energia=r.getDouble("ENERGIA");
        }
        numtramos[hora]=contt;
        s.close();
      }
    System.out.println("Datos de "+cod_UP+" cargados con exito");
    }
    catch (Exception e){
      System.out.println("Error al leer de MDE tabla PRODUCTORES: "+e);
      throw e;}
  }

  /**
   * Loads a buyer. COMPRADORES supplies only PARTICIPA; the code field is not assigned here, so
   * cod_UA keeps its earlier value. The curve comes from OAHORA1 to OAHORA24, with the same
   * numbering rule and rethrow as cargarOfVenta.
   */
  void cargarOfAdquisicion(Connection dbtrab,String cod_UA)throws Exception{
  boolean codigoexiste=false;
  try{

      Statement s=dbtrab.createStatement();
      ResultSet r=s.executeQuery("SELECT * FROM COMPRADORES WHERE (COD_UA='"+escapeSql(cod_UA)+"'"+")");

      while (r.next()){
        codigoexiste=true;
        this.participa=r.getBoolean("PARTICIPA");
      }
      if (!codigoexiste){
        System.out.println("No se encuentra en la base de datos a "+cod_UA);
        return;
      }
      s.close();

      for (int hora=1;hora<25;hora++){
        s=dbtrab.createStatement();
        r=s.executeQuery("SELECT * FROM OAHORA"+hora +
        " WHERE (COD_UA= '"+escapeSql(cod_UA)+"')"+" ORDER BY COD_UA, TRAMO, PRECIO");

        int contt=0;
        while (r.next()){
          contt++;
          int auxtramo = r.getInt("TRAMO");
          if (contt != auxtramo)
            throw(new Exception("Base de datos corrupta"));
          ofhora[hora][contt].precio=r.getDouble("PRECIO");
         ofhora[hora][contt].energia=r.getDouble("ENERGIA");
       }
      numtramos[hora]=contt;
      s.close();
      }
      System.out.println("Datos de "+cod_UA+" cargados con exito");
}
    catch (Exception e){System.out.println("Error al leer de MDE tabla COMPRADORES: "+e); throw e;}
  }

  /**
   * Returns OK or the first error text. As a side effect it recomputes numtramos for every hour
   * and, for sellers, con_var_carga, which turns true when any gradient is positive. Sellers also
   * need non-negative gradients and incomes, a non-zero fixed income when the variable one is
   * positive, and a positive pmax. Buyers get only the curve checks.
   */
  String verifyCompletDatos(){
  String mensaje;
  int hora;
  int tramo;
  boolean contartramos;

  int conttval=0;
  if(cod_UA.equals("")){
    if(grad_arranque<0|grad_subida<0|grad_parada<0|grad_bajada<0){
      mensaje="Error: existe al menos un gradiente negativo";
      return mensaje;
    }
    else if (grad_arranque>0|grad_subida>0|grad_parada>0|grad_bajada>0)
           this.con_var_carga=true;
    else con_var_carga=false;
    if (ing_min_TF<0){
      mensaje="Error: ingreso minimo fijo negativo";
     return mensaje;
    }
    if (ing_min_TV<0){
      mensaje="Error: ingreso minimo variable negativo";
      return mensaje;
    }
    if (ing_min_TV>0&ing_min_TF==0){
      mensaje="Error: ingreso minimo fijo cero para ingreso minimo";
      mensaje+=" variable positivo";
     return mensaje;
    }
    if (pmax<=0){
      mensaje="Error: potencia maxima no valida";
      return mensaje;
    }
    for (hora=1;hora<25;hora++){
      if(ofhora[hora][1].precio<0){
        mensaje="Error: precio no valido en hora "+hora+" en tramo 1";
       return mensaje;
      }
      if(ofhora[hora][1].energia<0){
        mensaje="Error: energia no valida en hora "+hora+" en tramo 1";
       return mensaje;
      }
      contartramos=true;
      conttval=0;
      // A seller curve needs price and energy both strictly rising. The first pair that doesn't
      // rise must lead to an all-zero point, which ends the curve, and a rising pair after that
      // end is an error. Example: (10,5), (20,8), then zeros. The first pair counts 1, the end at
      // tramo 2 adds 1 because its energy 8 is positive, and numtramos becomes 2.
      for (tramo=1;tramo<25;tramo++){
        if ((ofhora[hora][tramo].precio<ofhora[hora][tramo+1].precio)&
       (ofhora[hora][tramo].energia<ofhora[hora][tramo+1].energia)){
          if(contartramos) conttval++;
          else {
            mensaje="Error: tramo vacio en hora "+hora+" antes del tramo "+(tramo+1)+".";
            return mensaje;
          }
        }
        else if(ofhora[hora][tramo+1].precio!=0){
              mensaje="Error: precio no creciente en hora "+hora+" entre tramos ";
              mensaje+=tramo+"y "+(tramo+1)+".";
              return mensaje;
             }
             else if(ofhora[hora][tramo+1].energia!=0){
              mensaje="Error: energia no creciente en hora "+hora+" entre tramos ";
              mensaje+=tramo+"y "+(tramo+1)+".";
              return mensaje;
             }
             else { // the last tramo of a curve that ends before tramo 25 counts too
               // Only an end point with positive energy counts, so an all-zero hour gets 0 tramos.
               if(contartramos && ofhora[hora][tramo].energia>0) conttval++;
               contartramos=false; }
      }
      // A curve still rising at the 24th comparison also counts tramo 25, giving 25.
      if(contartramos) conttval++;
      numtramos[hora]=conttval;
    }
    System.out.println("Datos de "+cod_UP+" correctos.");
  }
  else
  {
    for (hora=1;hora<25;hora++){
      if(ofhora[hora][1].precio<0){
        mensaje="Error: precio no valido en hora "+hora+" en tramo 1";
        return mensaje;
      }
      if(ofhora[hora][1].energia<0){
        mensaje="Error: energia no valida en hora "+hora+" en tramo 1";
        return mensaje;
      }
      contartramos=true;
      conttval=0;
      // A buyer curve needs price strictly falling and energy strictly rising. For example,
      // (50,1), (30,4), then zeros gives 2 tramos, while (50,1), (60,4) returns the price error
      // for tramos 1 and 2.
      for (tramo=1;tramo<25;tramo++){
        if ((ofhora[hora][tramo].precio>ofhora[hora][tramo+1].precio)&
       (ofhora[hora][tramo].energia<ofhora[hora][tramo+1].energia)){
          if(contartramos) conttval++;
        }
        else if(ofhora[hora][tramo+1].precio!=0){
              mensaje="Error: precio no decreciente en hora "+hora+" entre tramos ";
              mensaje+=tramo+" y "+(tramo+1);
              return mensaje;
            }
            else if(ofhora[hora][tramo+1].energia!=0){
              mensaje="Error: energia no creciente en hora "+hora+" entre tramos ";
              mensaje+=tramo+"y "+(tramo+1)+".";
              return mensaje;
            }
            else { // the last tramo of a curve that ends before tramo 25 counts too
               if(contartramos && ofhora[hora][tramo].energia>0) conttval++;
               contartramos=false; }
      }
      if(contartramos) conttval++;
      numtramos[hora]=conttval;
    }
    System.out.println("Datos de "+cod_UA+" correctos.");
  }
return "OK";
}

  /**
   * Replaces the agent's rows with this offer. A seller gets its PRODUCTORES row and all 24 OVHORA
   * tables; a buyer gets only its OAHORA tables, so a buyer's PARTICIPA is not saved. An hour with
   * 0 tramos ends up with no rows. Doubles go in as Java's default text, e.g. 10000 as 10000.0.
   */
  void ingresarDatos(Connection dbtrab)throws Exception{
    try{
//  borramos y creamos filas para el prod que veni modificando
    int hora;
    int tramo;
    Statement s;
    String filatabla;
    // Rows are deleted and then inserted again, with auto-commit on, so a failure partway leaves
    // the agent removed or only partly written; the failure is passed on to the caller.
    if (cod_UA.equals("")){
      s=dbtrab.createStatement();
      s.executeUpdate("DELETE FROM PRODUCTORES WHERE (COD_UP='"+escapeSql(cod_UP)+"')");
      s.close();

      // Values must follow the column list below, which puts Grad_Arranque before Grad_Parada; the
      // boolean arrays are saved from slot 1 as 1 or 0.
      filatabla="'"+escapeSql(cod_UP)+"'"+", ";
      filatabla+=ing_min_TF+", ";
      filatabla+=ing_min_TV+", ";
      filatabla+=grad_subida+", ";
      filatabla+=grad_bajada+", ";
      filatabla+=grad_arranque+", ";
      filatabla+=grad_parada+", ";
      filatabla+=pmax+", ";
      if (this.pt_indivisible[1])
        filatabla+="1, ";
      else
        filatabla+="0, ";
      if (this.parada_programada[1])
        filatabla+="1, ";
      else
        filatabla+="0, ";
      if (participa)filatabla+="1";
      else filatabla+="0";
      s=dbtrab.createStatement();
      s.executeUpdate("INSERT INTO PRODUCTORES "+
  "(Cod_UP,Ing_min_TF,Ing_min_TV,Grad_Subida,Grad_Bajada,Grad_Arranque,Grad_Parada,PMAX,Pt_indivisible,Parada_Prog,Participa) "+
  "VALUES ("+filatabla+")");
      s.close();

      for (hora=1;hora<25;hora++){
        s=dbtrab.createStatement();
        s.executeUpdate("DELETE FROM OVHORA"+hora+" WHERE (COD_UP='"+escapeSql(cod_UP)+"')");
        s.close();

        for (tramo=1;tramo<=numtramos[hora];tramo++){
      filatabla="'"+escapeSql(cod_UP)+"'"+" ,";
      filatabla+=tramo+" ,";
    filatabla+=ofhora[hora][tramo].precio+" ,";
    filatabla+=ofhora[hora][tramo].energia;

    s=dbtrab.createStatement();
    s.executeUpdate("INSERT INTO OVHORA"+hora+" (COD_UP,TRAMO,PRECIO,ENERGIA) VALUES ("+filatabla+")");
    s.close();
      }
    }
  }
	else
	{
      for (hora=1;hora<25;hora++){
        s=dbtrab.createStatement();
  		s.executeUpdate("DELETE FROM OAHORA"+hora+" WHERE COD_UA = '"+escapeSql(cod_UA)+"'");
        s.close();

	    for (tramo=1;tramo<=numtramos[hora];tramo++){
			filatabla="'"+escapeSql(cod_UA)+"'"+" ,";
			filatabla+=tramo+" ,";
			filatabla+=ofhora[hora][tramo].precio+" ,";
			filatabla+=ofhora[hora][tramo].energia;
			s=dbtrab.createStatement();
  		    s.executeUpdate("INSERT INTO OAHORA"+hora+" (COD_UA,TRAMO,PRECIO,ENERGIA)"+
			                " VALUES ("+filatabla+")");
		    s.close();
		}
      }
    	System.out.println("Datos de "+cod_UA+" ingresados con exito");
	}
    }
    catch (Exception e){System.out.println("Error al ingresar oferta en la base de datos: "+e); throw e;}
  }

  /**
   * Create a new Buy/Sell offer
   * @param AgentName String
   * @param isSupp boolean
   */
  SimMDE_taboferta(String AgentName,boolean isSupp){
    if (isSupp)
      cod_UP = AgentName;
    else
      cod_UA = AgentName;
    // Replaces the 24-hour arrays with a single hour. Row 1 holds three null slots and
    // numtramos[1] stays 0 until a setter runs, so write2Stream prints only hour 1.
    ofhora = new SimMDE_ptocva[2][3];
    numtramos = new int[2];
  }

    /**
     * Stores the given array itself as hour 1, so later changes to it show here. Slot 0 is a lead
     * point and the rest are tramos; for example, 4 points give 3 tramos.
     */
    public void setOffCurve(SimMDE_ptocva[] offcurve){
        this.ofhora[1] = offcurve;
        this.numtramos[1] = offcurve.length - 1;
    }
    /**
     * Builds an inelastic buy curve for hour 1: a zero point in slot 0, the given point itself as
     * tramo 1, and a price-0 point 0.1 further in energy as tramo 2. Demand at price 40 and energy
     * 50 gives a second point at price 0 and energy 50.1.
     */
    public void setInelastDemCurve(SimMDE_ptocva demand){
        this.ofhora[1][0] = new SimMDE_ptocva();

        this.ofhora[1][1] = demand;

        this.ofhora[1][2] = new SimMDE_ptocva();
        this.ofhora[1][2].precio = 0.0;
        this.ofhora[1][2].energia =demand.energia+0.1;
        this.numtramos[1] = 2;
    }

    public void setParticipa(boolean val){
        participa = val;
    }

    public String[] getIdUsuarios() {
        return idUsuarios;
    }

    public void setIdUsuarios(String[] idUsuarios) {
        this.idUsuarios = idUsuarios;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String[] getEmailAdresses() {
        return emailAdresses;
    }

    public void setEmailAdresses(String[] emailAdresses) {
        this.emailAdresses = emailAdresses;
    }
    /**
     * Prints a header naming seller or buyer and stops there when not participating. Otherwise it
     * prints hours 1 to ofhora.length - 1 (24 for the usual layout, 1 for the one-hour one), each
     * with prices and then energies from slot 0 to numtramos.
     */
    public void write2Stream(PrintWriter myPrintStream){
        if (cod_UP.equals("") && cod_UA.equals("")){
            myPrintStream.println("Empty offer");
            return;
        }
        if (cod_UA.equals("") ) //sale offer
          myPrintStream.println("Sale Offer by :"+cod_UP);
        else
          myPrintStream.println("Buy Offer by :"+cod_UA);
        if (!participa){
          myPrintStream.println("-----------> Not participate");
          return;
        }
      for (int hora=1;hora<ofhora.length;hora++){
        myPrintStream.println("---------------------------------------- hour("+hora+") ----------------------------------------");
        myPrintStream.print("Prices: ");
        int i;
        for (i=0;i<=numtramos[hora];i++){
          myPrintStream.print(StringUtil.numformat(ofhora[hora][i].precio,8,1));
        }
        myPrintStream.print("\nEnergy: ");
        for (i=0;i<=numtramos[hora];i++){
          myPrintStream.print(StringUtil.numformat(ofhora[hora][i].energia,8,1));
        }
        myPrintStream.println("");
      }
    }
}
