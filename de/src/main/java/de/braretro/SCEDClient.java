package de.braretro;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;

public class SCEDClient {
    //  La información transmitida desde el cliente es:
    // GGCod[] ==> String[] con los nombres de las unidades generadoras consideradas en el despacho económico.
    // GGenerators[] ==> double[] con las unidades generadoras consideradas en el despacho económico.
    // GGeneration[] ==> double[] con el punto de generación actual
    // ddistFactors[] ==> double[] con los factores de distribución de la demanda total
    // ttotdem[] ==> double[] con la demanda del sistema a abastecer en el período de tiempo considerado
    // PPmax[] ==> double[] con la potencia máxima de generación actual
    // PPmin[] ==> double[] con la potencia mínima de generación actual
    // BBeta[] ==> double[] con el costo variable de las unidades generadoras

    public double[] P, Pmax, Pmin, Rupp, Rdnp, Rups, Rdns, Rdn, CMgs;
    /**
     * Declared here but not assigned by any method in this class.
     */
    public double Spotbarra, PUTotal;
    public String[] Pnames;
    public int Ncall;
    /**
     * Stays null if the URL is rejected in the constructor; every later execute call then throws a
     * NullPointerException, which the generic catch branch of each method prints.
     */
    public XmlRpcClient server;
    /**
     * Holds the reply map of the most recent callSCED; it is reset to an empty map before each
     * call.
     */
    public Hashtable resultado;
    public Vector datos;
    public PrintWriter WriteRes;
    /**
     * Set from the reply of envioPrueba and read by getestado, where 1 is reported as connected
     * and any other value as not connected.
     */
    public int estado=0;
    public int dec,dig;
    /**
     * Constructor
     */
    public SCEDClient( String web_url ) throws IOException {
        System.out.println("Creando Objeto...");
        // A bad URL is only reported here and does not abort construction, so the object can exist
        // without a usable server.
        try {
            server = new XmlRpcClient(web_url);
        } catch (Exception exception) {
                    System.err.println("AGCClient: " + exception.toString());
        }
	   // Creates or truncates Client.txt in the working directory; an IOException here propagates
	   // out of the constructor.
	   WriteRes=new PrintWriter(new BufferedWriter (new FileWriter("Client.txt")));
    }
     /**
     * callSCED()
     * Realiza la optimización.
     *
     */
    public void callSCED(Hashtable OOpts, double[] RReserves) {
        System.out.println("SCEDClient : Initializing Security Constrained Economic Dispatch call...");
        int Nargs = 2;
        // After a failed call this stays empty, while P and the reserve arrays keep their values
        // from the last successful dispatch, because the early return skips their assignment.
        resultado = new Hashtable();
        datos = new Vector(Nargs);
        // new Vector(n) only reserves capacity and leaves size 0, so setElementAt would throw
        // without these null placeholders; the setters below use the same pattern.
        for (int i = 0; i < Nargs; i++) datos.add(null);
        datos.setElementAt(OOpts, 0);
        datos.setElementAt(toVector(RReserves), 1);
        try {
           System.out.println("SCEDClient : Calling economic dispatch...");
           // Parameters are positional: the options map first, then the reserve values as a list
           // of Doubles.
           resultado = (Hashtable) server.execute("myHandler.SCEDDispatch", datos);
        } catch (XmlRpcException exception) {
              System.err.println("SCEDClient : XML-RPC Fault #" +
                                 Integer.toString(exception.code) + ": ");
              System.err.println(exception.toString());
              return;
        } catch (Exception exception) {
              System.err.println("SCEDClient : " + exception.toString());
              return;
        }
        System.out.println("SCEDClient : Server response OK...");

        // The reply must contain every one of these keys with the expected element types. The
        // conversion runs outside the try block, so a missing key or wrong type throws to the
        // caller instead of being printed.
        Pnames = toStringArray((Vector) resultado.get("GenName"));
        P = todoubleArray((Vector) resultado.get("Gen"));
        Rupp = todoubleArray((Vector) resultado.get("Rupp"));
        Rdnp = todoubleArray((Vector) resultado.get("Rdnp"));
        Rups = todoubleArray((Vector) resultado.get("Rups"));
        Rdns = todoubleArray((Vector) resultado.get("Rdns"));
        CMgs = todoubleArray((Vector) resultado.get("CMgs"));
        System.out.println("SCED Client : Informacion recibida desde servidor...");
    }
    public void setDemand(String[] LLCod, double[] ddistFactors, double[] ttotdem) {
        Vector misDatos = new Vector(3);
        misDatos.add(null);
        misDatos.add(null);
        misDatos.add(null);
        // The order is codes, distribution factors, then total demand; the server reads them by
        // position.
        misDatos.setElementAt(toVector(LLCod), 0);
        misDatos.setElementAt(toVector(ddistFactors), 1);
        misDatos.setElementAt(toVector(ttotdem), 2);
        try {
            System.out.println("SCEDClient : Seteando demanda por barra para realizar despacho economico...");
            // The string reply is discarded; only a failure is reported, and the OK line below
            // prints even after an error.
            String resultado = (String) server.execute("myHandler.setDemand", misDatos);
        } catch (XmlRpcException exception) {
           System.err.println("SCEDClient : XML-RPC Fault #" + Integer.toString(exception.code) + ": ");
           System.err.println(exception.toString());
        } catch (Exception exception) {
           System.err.println("SCEDClient : " + exception.toString());
        }
        System.out.println("SCEDClient : OK...");
    }
    public void setGeneration(String[] GGCod, double[] GGeneration) {
        Vector misDatos = new Vector(2);
        misDatos.add(null);
        misDatos.add(null);
        // Codes and values travel as two parallel lists; nothing here checks that the arrays have
        // the same length.
        misDatos.setElementAt(toVector(GGCod), 0);
        misDatos.setElementAt(toVector(GGeneration), 1);
        try {
            System.out.println("SCEDClient : Seteando punto actual de generacion para realizar despacho economico...");
            String resultado = (String) server.execute("myHandler.setGeneration", misDatos);
        } catch (XmlRpcException exception) {
           System.err.println("SCEDClient : XML-RPC Fault #" + Integer.toString(exception.code) + ": ");
           System.err.println(exception.toString());
        } catch (Exception exception) {
           System.err.println("SCEDClient : " + exception.toString());
        }
        System.out.println("SCEDClient : OK...");
    }
    public void setPmax(String[] GGCod, double[] PPmax) {
        Vector misDatos = new Vector(2);
        misDatos.add(null);
        misDatos.add(null);
        misDatos.setElementAt(toVector(GGCod), 0);
        misDatos.setElementAt(toVector(PPmax), 1);
        try {
            System.out.println("SCEDClient : Seteando potencia maxima de generacion...");
            String resultado = (String) server.execute("myHandler.setPmax", misDatos);
        } catch (XmlRpcException exception) {
           System.err.println("SCEDClient : XML-RPC Fault #" + Integer.toString(exception.code) + ": ");
           System.err.println(exception.toString());
        } catch (Exception exception) {
           System.err.println("SCEDClient : " + exception.toString());
        }
        System.out.println("SCEDClient : OK...");
    }
    public void setPmin(String[] GGCod, double[] PPmin) {
        Vector misDatos = new Vector(2);
        misDatos.add(null);
        misDatos.add(null);
        misDatos.setElementAt(toVector(GGCod), 0);
        misDatos.setElementAt(toVector(PPmin), 1);
        try {
            System.out.println("SCEDClient : Seteando potencia minima de generacion...");
            String resultado = (String) server.execute("myHandler.setPmin", misDatos);
        } catch (XmlRpcException exception) {
           System.err.println("SCEDClient : XML-RPC Fault #" + Integer.toString(exception.code) + ": ");
           System.err.println(exception.toString());
        } catch (Exception exception) {
           System.err.println("SCEDClient : " + exception.toString());
        }
        System.out.println("SCEDClient : OK...");
    }
    /**
     * Sends transmission codes to myHandler.setTmax; the value array is passed as given.
     */
    public void setTmax(String[] TTCod, double[] PPmax) {
        Vector misDatos = new Vector(2);
        misDatos.add(null);
        misDatos.add(null);
        misDatos.setElementAt(toVector(TTCod), 0);
        misDatos.setElementAt(toVector(PPmax), 1);
        try {
            System.out.println("SCEDClient : Seteando potencia maxima de transmision...");
            String resultado = (String) server.execute("myHandler.setTmax", misDatos);
        } catch (XmlRpcException exception) {
           System.err.println("SCEDClient : XML-RPC Fault #" + Integer.toString(exception.code) + ": ");
           System.err.println(exception.toString());
        } catch (Exception exception) {
           System.err.println("SCEDClient : " + exception.toString());
        }
        System.out.println("SCEDClient : OK...");
    }
    public void setBeta(String[] GGCod, double[] Bbeta) {
        Vector misDatos = new Vector(2);
        misDatos.add(null);
        misDatos.add(null);
        misDatos.setElementAt(toVector(GGCod), 0);
        misDatos.setElementAt(toVector(Bbeta), 1);
        try {
            System.out.println("SCEDClient : Seteando costo variable a unidades generadoras...");
            String resultado = (String) server.execute("myHandler.setBeta", misDatos);
        } catch (XmlRpcException exception) {
           System.err.println("SCEDClient : XML-RPC Fault #" + Integer.toString(exception.code) + ": ");
           System.err.println(exception.toString());
        } catch (Exception exception) {
           System.err.println("SCEDClient : " + exception.toString());
        }
        System.out.println("SCEDClient : OK...");
    }
    public void setGenerators(String[] GGCod, double[] GGenerators) {
        Vector misDatos = new Vector(2);
        misDatos.add(null);
        misDatos.add(null);
        misDatos.setElementAt(toVector(GGCod), 0);
        misDatos.setElementAt(toVector(GGenerators), 1);
        try {
            System.out.println("SCEDClient : Generadores considerados para realizar el despacho economico...");
            String resultado = (String) server.execute("myHandler.setGenerators", misDatos);
        } catch (XmlRpcException exception) {
           System.err.println("SCEDClient : XML-RPC Fault #" + Integer.toString(exception.code) + ": ");
           System.err.println(exception.toString());
        } catch (Exception exception) {
           System.err.println("SCEDClient : " + exception.toString());
        }
        System.out.println("SCEDClient : OK...");
    }
     /**
      * Sends only a single list of requirements, with no codes attached.
      */
     public void setReq(double[] Req) {
        Vector misDatos = new Vector(1);
        misDatos.add(null);
        misDatos.setElementAt(toVector(Req), 0);
        try {
            System.out.println("SCEDClient : Estableciendo requerimientos de reserva...");
            String resultado = (String) server.execute("myHandler.setReq", misDatos);
        } catch (XmlRpcException exception) {
           System.err.println("SCEDClient : XML-RPC Fault #" + Integer.toString(exception.code) + ": ");
           System.err.println(exception.toString());
        } catch (Exception exception) {
           System.err.println("SCEDClient : " + exception.toString());
        }
        System.out.println("SCEDClient : OK...");
    }
    public void envioPrueba (String NombreA) {
      // The default of "0" means that a failed call sets estado to 0, so getestado then reports
      // not connected.
      String resultado="0";
      Vector misDatos=new Vector (1);
      misDatos.add(null);
      String miD=new String(NombreA);
      misDatos.setElementAt(miD,0);
      try {
         System.out.println("SCEDClient : Enviando Datos a DeepEdit...");
         resultado= (String) server.execute("myHandler.envioPrueba", misDatos);
      }
      catch (XmlRpcException exception){
         System.err.println("SCEDClient : XML-RPC Fault #" + Integer.toString(exception.code) + ": ");
         System.err.println(exception.toString());
      }
      catch (IOException e){
      	 System.err.println("SCEDClient : Operation Timed Out");
      }
      catch (Exception exception){
         System.err.println("SCEDClient : " + exception.toString());
      }
      // The reply must be integer text. Integer.valueOf runs outside the try block, so a
      // non-numeric reply throws NumberFormatException to the caller.
      estado=Integer.valueOf(resultado).intValue();
      System.out.println("SCEDClient : OK...");
   }
   public double getBarraSpot (String nombarra) {
    // Returns 0 on any failure, which a caller cannot tell apart from a real spot value of zero.
    double resultado=0;
    Vector misDatos=new Vector (1);
    misDatos.add(null);
    String miD=new String(nombarra);
    misDatos.setElementAt(miD,0);
        try {
           System.out.println("SCEDClient : Enviando Datos a DeepEdit...");
           // The server must answer with a Double; any other type raises a ClassCastException,
           // which the generic handler prints, and the result stays 0.
           resultado= ((Double) server.execute("myHandler.getBarraSpot", misDatos)).doubleValue();
        }
        catch (XmlRpcException exception){
           System.err.println("SCEDClient : XML-RPC Fault #" + Integer.toString(exception.code) + ": ");
           System.err.println(exception.toString());
        }
        catch (IOException e){
      	   System.err.println("SCEDClient : Operation Timed Out");
        }
      catch (Exception exception){
         System.err.println("SCEDClient : " + exception.toString());
      }
      System.out.println("SCEDClient : OK...");
      return resultado;
   }
     public double getPUtotal (String nombarra) {
    // Follows the same contract as getBarraSpot: one name is sent, a Double is expected back, and
    // 0 is returned on failure.
    double resultado=0;
    Vector misDatos=new Vector (1);
    misDatos.add(null);
    String miD=new String(nombarra);
    misDatos.setElementAt(miD,0);
        try {
           System.out.println("SCEDClient : Enviando Datos a DeepEdit...");
           resultado= ((Double) server.execute("myHandler.getPUtotal", misDatos)).doubleValue();
        }
        catch (XmlRpcException exception){
           System.err.println("SCEDClient : XML-RPC Fault #" + Integer.toString(exception.code) + ": ");
           System.err.println(exception.toString());
        }
        catch (IOException e){
      	   System.err.println("SCEDClient : Operation Timed Out");
        }
      catch (Exception exception){
         System.err.println("SCEDClient : " + exception.toString());
      }
      System.out.println("SCEDClient : OK...");
      return resultado;
   }
    public double[] getGen (String[] GGen) {
    // On failure this zero-filled array, sized to the request, is returned; on success its length
    // follows the reply instead of GGen.
    double[] resultado= new double[GGen.length];
    Vector misDatos=new Vector (1);
    misDatos.add(null);
    misDatos.setElementAt(toVector(GGen),0);
        try {
           System.out.println("SCEDClient : Enviando Datos a DeepEdit...");
           resultado= todoubleArray((Vector) server.execute("myHandler.getGen", misDatos));
        }
        catch (XmlRpcException exception){
           System.err.println("SCEDClient : XML-RPC Fault #" + Integer.toString(exception.code) + ": ");
           System.err.println(exception.toString());
        }
        catch (IOException e){
      	   System.err.println("SCEDClient : Operation Timed Out");
        }
      catch (Exception exception){
         System.err.println("SCEDClient : " + exception.toString());
      }
      System.out.println("SCEDClient : OK...");
      return resultado;
   }
    public void getestado() {
    if (estado==1) {
      System.out.println("DeepEdit Server Status: Connected ");
    }
    else{
      System.out.println("DeepEdit Server Status: Not Connected");
    }
   }
   public int getNcall() {return Ncall;}
    /**
     * These getters return the internal arrays themselves, not copies, and each is null until the
     * first successful callSCED.
     */
    public double[] getP() {
    return P;
    }
    public String[] getPnames() {
    return Pnames;
    }
    public double[] getRupp() {
    return Rupp;
    }
    public double[] getRdnp() {
    return Rdnp;
    }
    public double[] getRups() {
        return Rups;
    }
    public double[] getRdns() {
        return Rdns;
    }
    public double[] getCMgs() {
        return CMgs;
    }
 /**
 * Métodos sum()
 */
 public static double sum(double[] d) {
   // An empty array gives 0.
   double suma=0;
   for (int i=0; i<d.length; i++) {
      suma+=d[i];
   }
   return suma;
 }
 /**
 * Métodos truncate()
 */
 public static double[] truncate(double[] d, int n) {
  // Rounds the array in place and returns the same array object, so the caller's input is changed.
  for (int i=0; i<d.length; i++) {
    d[i]=truncate(d[i],n);
  }
  return d;
 }
 /**
  * Rounds half up to n decimals; n of -1 returns d unchanged. Example with d = 1.237 and n = 2:
  * dec is 100, 123.7 + 0.5 = 124.2, floor gives 124, and 124 / 100 = 1.24.
  */
 public static double truncate(double d,double n) {
  if (n==-1) {
    return d;
  }
  else {
    double dec=Math.pow((double) 10,n);
    return Math.floor(d*dec+0.5)/dec;
  }
 }
/**
 * Métodos fill(), toString()
 */
 public static String fill(String s,String auxs,int l) {
  // Pads on the right by appending all of auxs on each pass and never shortens a longer s. For
  // example, fill("1.5","0",5) gives "1.500", and fill("ab","xy",3) gives "abxy" because the whole
  // pad string is appended.
  if (s.length()>=l) {
    return s;
  }
  else {
    while (s.length()<l)
      s=s+auxs;
  }
  return s;
 }
 public static String toString(double[] d, String auxs, int l) {
   String s="";
   for (int i=0; i<d.length; i++) {
     // Every element, including the last, is followed by ", ". For example, {1.0, 2.5} with "0"
     // and width 4 gives "1.00, 2.50, ".
     s=s+fill(Double.toString(d[i]),auxs,l)+", ";
   }
   return s;
 }
  public static String toString(String[] miString, String auxs, int l) {
  String s="";
  for (int i=0; i<miString.length; i++) {
     s=s+fill(miString[i],auxs,l)+", ";
   }
   return s;
 }
 public static String toString(double d, String auxs,int l) {
   return fill(Double.toString(d),auxs,l);
 }
/**
 * Métodos todoubleArray(), toStringArray(), toVector(), todoubleM()
 */
 public static double[] todoubleArray(Vector Vect) {
  // Each element must be a Double; any other type raises a ClassCastException.
  double[] resultado=new double[Vect.size()];
  for (int i=0; i<Vect.size(); i++) {
    resultado[i]=((Double) (Vect.get(i))).doubleValue();
  }
    return resultado;
 }
 public static String[] toStringArray(Vector Vect) {
  String[] resultado=new String[Vect.size()];
  for (int i=0; i<Vect.size(); i++) {
     resultado[i]=((String) (Vect.get(i)));
  }
    return resultado;
 }
 public static Vector toVector(double[] doub) {
    // A capacity increment of 1 grows the Vector by one slot at a time if more elements are added
    // later.
    Vector resultado=new Vector(doub.length,1);
    for (int i=0; i<doub.length; i++) {
      resultado.add(new Double(doub[i]));
    }
    return resultado;
 }
 public static Vector toVector(double doub) {
    Vector resultado=new Vector(1);
    // Builds a one-element list so that a single value can be sent where the server expects a
    // list.
    resultado.add(0,new Double(doub));
    return resultado;
 }
 public static Vector toVector(String[] s) {
    Vector resultado=new Vector(s.length,1);
    for (int i=0; i<s.length; i++) {
      resultado.add(s[i]);
    }
    return resultado;
 }
 /**
  * Encodes a matrix as its rows, each a Vector of Doubles, followed by the row count and column
  * count as Integers. For example, a 2x3 matrix gives a Vector of size 4: row 0, row 1, Integer 2,
  * Integer 3. Only the first rows by columns cells of d are read.
  */
 public static Vector toVector(int rows, int columns, double[][] d) {
  Vector resultado= new Vector(rows+2);
  for (int i=0; i<rows; i++) {
    Vector myRow=new Vector(columns);
    for (int j=0; j<columns; j++) {
      myRow.add(new Double(d[i][j]));
    }
    resultado.add(myRow);
  }
  resultado.add(new Integer(rows));
  resultado.add(new Integer(columns));
  return resultado;
 }
 public static double[][] todoubleM(Vector V) {
   // Reads the dimensions from the last two elements, which is the layout that toVector(int, int,
   // double[][]) produces. With the 2x3 example, size is 4, so indexes 2 and 3 give rows 2 and
   // columns 3.
   int rows=((Integer) V.get(V.size()-2)).intValue();
   int columns=((Integer) V.get(V.size()-1)).intValue();
   double[][] d= new double[rows][columns];
   Vector myRow= (Vector) V.get(0);
   for (int i=0; i<rows; i++) {
      // Row i is taken from position i, so the row Vectors must come before the two trailing
      // Integers.
      myRow= (Vector) V.get(i);
      for (int j=0; j<columns; j++) {
        d[i][j]= ((Double) myRow.get(j)).doubleValue();
      }
    }
   return d;
 }
}
