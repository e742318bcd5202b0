/*
 * Reads every participating seller and buyer offer from an ODBC database and writes each seller's
 * hourly curve to its own text file. principal drives the run. It opens the connection into
 * dbtrab, which LeerDatos and cargar_OfertaAgente share. LeerDatos then fills AgentesVenta and
 * AgentesCompra, and escribir_ArchCva reads AgentesVenta, so reading must finish first. Each
 * agent's curve comes from 24 hour tables, whose rows must number their tramos 1, 2, 3 in order.
 */
package de.braretro;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class SimMDE_CVA {
  Connection dbtrab;
  Vector origAgentesVenta = new Vector();
  Vector AgentesVenta = new Vector(); // <SimMDE_taboferta>
  Vector AgentesCompra = new Vector(); //  <SimMDE_taboferta>
  Vector MejorSolucion = new Vector();
  SimMDE_ptocva[] transaccion;
  double[] pm_consumidor;
  int[] tipo_interseccion;
  SimMDE_tabresultado[] productor;
  SimMDE_tabresultado[] consumidor;

  SimMDE_CVA(){
    System.out.println("---------- Inicio de Carga de Curvas ------------");
  }

    /**
     * Loads the JDBC-ODBC bridge driver and connects to the data source named DBName. If the
     * driver class can't be loaded, the error is printed and null comes back instead of an
     * exception. A failing connect throws SQLException.
     */
    public Connection OpenDataBase(String DBName,String user,String password)throws SQLException{
        try{
            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
        }
        catch (Exception e){
            String message=e.toString();
            System.out.println("Error: en Connection OpenDatabase "+ message);
            return null;
        }

        String dsn="jdbc:odbc:"+DBName;
        return java.sql.DriverManager.getConnection(dsn ,user,password);
    }

  /**
   * Each table has its own catch, so a seller error still lets the buyer table be read, and the
   * lists keep the agents read before the failure.
   */
  private void LeerDatos()throws Exception{
    Statement s;
    ResultSet r;

    try{
        s=dbtrab.createStatement();
        // Rows are sorted by PARTICIPA within each code, and a row whose PARTICIPA is false is
        // skipped while later rows are still read.
        r=s.executeQuery("SELECT * FROM PRODUCTORES ORDER BY COD_UP , PARTICIPA");
        while (r.next()){
          boolean participa=r.getBoolean("PARTICIPA");
          // A false PARTICIPA skips only this row.
          if (!participa) continue;
          SimMDE_taboferta tofv=cargar_OfertaAgente(r,"PRODUCTORES");
          // A null offer means that agent's hour tables failed to load; the loop goes on with the
          // next row.
          if (tofv!=null) AgentesVenta.addElement(tofv);
        }
        s.close();
        System.out.println("lectura OK de PRODUCTORES");
    }
    catch (Exception e){System.out.println("Error al leer MDE en tabla de parametros PRODUCTORES "+e);}

    try{
        s=dbtrab.createStatement();
        r=s.executeQuery("SELECT * FROM COMPRADORES ORDER BY COD_UA , PARTICIPA");
        while (r.next()){
          boolean participa=r.getBoolean("PARTICIPA");
          if (!participa) continue;
          SimMDE_taboferta tofc=cargar_OfertaAgente(r,"COMPRADORES");
          if (tofc!=null) AgentesCompra.addElement(tofc);
        }
        s.close();
        System.out.println("lectura OK de COMPRADORES");
    }
    catch (Exception e){System.out.println("Error al leer MDE en tabla de parametros COMPRADORES "+e);}
  }

  /**
   * Builds one offer from the current header row. Seller rows also supply income, gradient, power
   * and flag values, while buyer rows supply only the code. It then reads tables OVHORA1 to
   * OVHORA24, or OAHORA1 to OAHORA24, for that code. Any exception is printed and gives null.
   */
  private SimMDE_taboferta cargar_OfertaAgente(ResultSet r, String agente) throws Exception {
  int contt=0;
  String tablahora = "";
  SimMDE_taboferta tof = new SimMDE_taboferta();

  try{
    String cod_u;
    String cod_unid;
    if (agente.equals("PRODUCTORES")){
      tablahora = "OVHORA";
      cod_u = "COD_UP ";
      tof.cod_UP=cod_unid = r.getString("COD_UP");
      tof.ing_min_TF=r.getDouble("Ing_min_TF");
      tof.ing_min_TV=r.getDouble("Ing_min_TV");
      tof.grad_subida=r.getDouble("Grad_Subida");
      tof.grad_bajada=r.getDouble("Grad_Bajada");
      tof.grad_parada=r.getDouble("Grad_Parada");
      tof.grad_arranque=r.getDouble("Grad_Arranque");
      tof.pmax=r.getDouble("PMAX");
      // Uses & on booleans, so all four gradients must be positive; a single zero gradient leaves
      // the flag false.
      tof.con_var_carga=(tof.grad_subida>0&tof.grad_bajada>0&tof.grad_parada>0&tof.grad_arranque>0);
      boolean sino=r.getBoolean("Pt_indivisible");
      int i;
      // One database flag is copied to every hour 1 to 24, and the next flag to slots 1 to 3.
      for (i=1;i<25;i++) tof.pt_indivisible[i]=sino;
      sino=r.getBoolean("Parada_Prog");
      for (i=1;i<4;i++) tof.parada_programada[i]=sino;
    }
    else {
      cod_u = "COD_UA ";
      tof.cod_UA=cod_unid = r.getString("COD_UA");
      tablahora = "OAHORA";
    }
    for (int hora=1;hora<25;hora++){
      Statement s = dbtrab.createStatement();
      ResultSet rsTramos = s.executeQuery("SELECT * FROM "+tablahora+hora + " WHERE (" + cod_u + " = " +
      "'" + SimMDE_taboferta.escapeSql(cod_unid) +"'"+ ")"+
      " ORDER BY " + cod_u+", TRAMO, PRECIO");

      // Tramos must be numbered 1, 2, 3 in order; a gap or repeat throws, the catch below prints
      // it, and the agent is left out.
      contt=0;
      // TRAMO values above 25 fall outside ofhora; that exception is caught as well and drops the
      // agent.
      while (rsTramos.next()){
        contt=contt+1;
        int auxtramo = rsTramos.getInt("TRAMO");
        if (contt != auxtramo)
          SimMDE_Error("Error en MDE: tramos inconsistentes en "+tablahora+", "+cod_unid);
        tof.ofhora[hora][auxtramo].precio = rsTramos.getDouble("PRECIO");
        tof.ofhora[hora][auxtramo].energia=rsTramos.getDouble("ENERGIA");
      }
      // An hour with no rows gets 0 tramos, which escribir_ArchCva then skips.
      tof.numtramos[hora]=contt;
      s.close();
    }
  }
  catch (Exception e){System.out.println("Error al leer MDE en tabla "+tablahora+": "+e); return null;}
    return tof;
  }

  /**
   * Always throws, with the text prefixed by Error: so the caller's catch decides what happens
   * next.
   */
  private void SimMDE_Error(String mensaje) throws Exception{
      mensaje="Error: "+mensaje;
     throw (new java.lang.Exception(mensaje));
  }

  void principal(){
    try{
    dbtrab=this.OpenDataBase("MDE_DBwork","admin","<password>");
    dbtrab.setAutoCommit(true);
    LeerDatos();
    escribir_ArchCva();
  dbtrab.close();
  System.out.println("cerrada la coneccion con MDE");

    }
    catch (Exception e){System.out.println(" Error en procedimiento:"+e);}
  }

  /**
   * Writes one file per seller, named by its code plus .dat, replacing any file of that name. The
   * file holds a header line, then one tab-separated row per hour and tramo from 1 to numtramos;
   * buyers are not written.
   */
  void escribir_ArchCva()throws Exception{
  int tramo,hora;
  SimMDE_taboferta pauxtabla;
  String nomarch;
  for (int i=0;i<AgentesVenta.size();i++){
    pauxtabla=(SimMDE_taboferta) AgentesVenta.elementAt(i);
    nomarch = pauxtabla.cod_UP+".dat";
  FileOutputStream os = new FileOutputStream(nomarch);
  PrintStream myPrintStream = new PrintStream( os );
  myPrintStream.println("HORA \t TRAMO \t PRECIO \t ENERGIA");
  for (hora=1;hora<25;hora++){
    for (tramo=1;tramo<=pauxtabla.numtramos[hora];tramo++)
      myPrintStream.println(hora+" \t "+tramo+" \t\t "+pauxtabla.ofhora[hora][tramo].precio+" \t "+pauxtabla.ofhora[hora][tramo].energia);
  }
  }
  }

}
