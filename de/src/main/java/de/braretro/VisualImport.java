/*
 * Imports dispatch results from several result formats, read from CSV files or a database, into
 * the components of the active schematic, matching components by name; the results are generator
 * output, line and transformer flows and limits, load demand and busbar marginal prices. A caller
 * first stores folders, software and date fields with initDispatch and then calls run(), which
 * parses those strings and hands off to one SetDispatch* method. setDispatchPET instead starts a
 * SwingWorker that parses off the event thread and applies the values in done(). The file and
 * database importers share one shape: read arrays, walk the schematic's Components, write the
 * matches, log unmatched names to a text file, print line-slack and marginal-cost summaries, then
 * clear the schematic's modified flags and repaint. Readdata separately walks the schematic to
 * sort hydraulic and electrical parts, writing a reservoir CSV and printing INSERT statements.
 */
package de.braretro;

import de.lorronia.DE_GeneralEnums;
import de.lorronia.ParameterData;
import de.elvotec.ReadOutputEdil;
import de.elvotec.pet.ReadOutputPET;
import de.beldelix.StringUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * Runnable so an instance can be handed to a thread; run() reads only the fields stored by
 * initDispatch, so one of the initDispatch overloads must be called first. If neither was called,
 * software is null, the switch in run() throws NullPointerException, and the generic catch there
 * prints it instead of passing it on.
 */
public class VisualImport extends AnalysisTool implements Runnable{
    public static final boolean RETIRE_SPACES = true;
    /**
     * Joins the four fields of each case string built by RetreiveDBCases, so whoever consumes
     * those strings splits on this separator; a system name that itself contains a comma would
     * yield more than four fields.
     */
    public static final String LIST_SEPARATOR = ",";
    /**
     * Pattern used both to parse the fecha column and to format the start and end dates in
     * RetreiveDBCases; a column value in another layout makes SimpleDateFormat.parse throw
     * ParseException, which the method passes on.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    
    /**
     * Connection settings read by initconnection: typedb chooses the driver branch ("mysql" or
     * "odbc"), host and namedb_smme form the JDBC URL, and userdb and passdb go to
     * DriverManager.getConnection. The setters below let callers replace them before
     * RetreiveDBCases opens a connection.
     */
    private String typedb = "mysql";
    private String userdb = "root";
    private String passdb = "DB_PASSWORD";
    private String host = "localhost:3306";
    /**
     * initconnection does not read namedb_pcp, namedb_plexos or namedb_dispatch; both of its
     * branches build the URL from namedb_smme. The database importers get their database name as a
     * method argument instead.
     */
    private String namedb_pcp = "datospcp";
    private String namedb_plexos = "datosplexos";
    private String namedb_smme = "hechos";
    private String namedb_dispatch = "datosplexos";

    /**
     * Assigned from the DeepEdit argument by Readdata and by the instance SetDispatch* methods;
     * every schematic walk in those methods goes through applet.MySchematic, so it is set at their
     * start before any component is touched.
     */
    DeepEdit applet; 
    /**
     * Working lists filled by Readdata's sorting pass, one per hydraulic kind; the Gnd and NoGr
     * pairs split hdb_ser and hdb_res by getgrounded(). Readdata recreates all of them on each
     * call, so nothing carries over from a previous call.
     */
    Vector ppHUVec, afflVec, serHUVecNoGr, serHUVecGnd, resHUVecNoGr, resHUVecGnd, irrHUVec;
    /**
     * Electrical counterparts filled by the same pass; after the walk each is copied into the
     * typed array of the same kind so the printing loops can index it.
     */
    Vector eleGenVec, injGenVec, lineVec, trafoVec, busbarVec, loadVec, tempVec;
    
    
    /**
     * Scratch references that Readdata reassigns on each loop step; they hold the last component
     * of each kind seen and mean nothing between calls.
     */
    comp tempcomp;
    Generator tempGen = null;
    hdb_comp temphdb = null;
    hdb_ser tempSer = null;
    hdb_res tempRes = null;
    hdb_irr tempIrr = null;
    hdb_paspur tempPas = null;
    ndb_inj tempInj = null;
    Line TempLine = null;
	
    private Injection[] injGen;
    /**
     * Typed snapshots of the vectors, built after the sorting pass; numbus searches busbars, so
     * busbars must be filled before numbus is called.
     */
    private Line[] lines;
    private Trafo[] trafos;
    private Busbar[] busbars;
    private Load[] loads;
    private ndb_inj[] geners;
    private Generator[] generators;
    private hdb_ser[] serHUNoGr, serHUGnd; 
    private hdb_res[] resHUNoGr, resHUGnd; 

    int ix, sx, indNT, indNS, indNE, indNP;
    String genName;

    comp TempComponent;
    comp tempcomp_afluente;
    
    private Connection mylink;
    /**
     * Input and output folders stored by initDispatch and handed to the importer chosen in run();
     * with a one-element files array sim_outputfileroot keeps whatever it held before.
     */
    private String sim_unitfileroot;
    private String sim_outputfileroot;
    /**
     * Frame passed to the constructor; being final, it is fixed for the life of this importer.
     */
    private final VisualImportFrame myframe;

	/**
	 * Date and case selectors kept as strings by initDispatch and converted with Integer.parseInt
	 * only inside run(), so a non-numeric value surfaces there as NumberFormatException rather
	 * than when it is stored; setDispatchPET receives them unparsed.
	 */
	private String strHour;
	private String strDay;
	private String strMonth;
	private String strYear;
	private String strStage;
	private String strSimulation;
	private String strBlock;

    /**
     * Chooses the branch taken in run(); both initDispatch overloads set it.
     */
    private DE_GeneralEnums.DispatchSoftware software;
    
    
    //esta variable contiene el ultimo archivo de resultados PET leido por EDIL para evitar carga innecesaria
    private static ReadOutputEdil readerEDIL; 

    // true cuando las aserciones estan desactivadas para esta clase
    private static final boolean assertionsOff = !VisualImport.class.desiredAssertionStatus();

    /**
     * Get the value of typedb
     *
     * @return the value of typedb
     */
    public String getTypedb() {
        return typedb;
    }

    /**
     * Set the value of typedb
     *
     * @param typedb new value of typedb
     */
    public void setTypedb(String typedb) {
        // Values other than "mysql" and "odbc" make initconnection throw AssertionError when
        // assertions are enabled; with assertions disabled it hands an empty URL to
        // DriverManager.getConnection.
        this.typedb = typedb;
    }

    /**
     * Get the value of userdb
     *
     * @return the value of userdb
     */
    public String getUserdb() {
        return userdb;
    }

    /**
     * Set the value of userdb
     *
     * @param userdb new value of userdb
     */
    public void setUserdb(String userdb) {
        this.userdb = userdb;
    }

    /**
     * Get the value of passdb
     *
     * @return the value of passdb
     */
    public String getPassdb() {
        return passdb;
    }

    /**
     * Set the value of passdb
     *
     * @param passdb new value of passdb
     */
    public void setPassdb(String passdb) {
        this.passdb = passdb;
    }

    /**
     * Get the value of host
     *
     * @return the value of host
     */
    public String getHost() {
        return host;
    }

    /**
     * Set the value of host
     *
     * @param host new value of host
     */
    public void setHost(String host) {
        // host is pasted verbatim between "//" and "/" in the JDBC URL, so a port may follow the
        // host name after a colon.
        this.host = host;
    }

    /**
     * Get the value of namedb_pcp
     *
     * @return the value of namedb_pcp
     */
    public String getNamedb_pcp() {
        return namedb_pcp;
    }

    /**
     * Set the value of namedb_pcp
     *
     * @param namedb_pcp new value of namedb_pcp
     */
    public void setNamedb_pcp(String namedb_pcp) {
        this.namedb_pcp = namedb_pcp;
    }

    /**
     * Get the value of namedb_plexos
     *
     * @return the value of namedb_plexos
     */
    public String getNamedb_plexos() {
        return namedb_plexos;
    }

    /**
     * Set the value of namedb_plexos
     *
     * @param namedb_plexos new value of namedb_plexos
     */
    public void setNamedb_plexos(String namedb_plexos) {
        this.namedb_plexos = namedb_plexos;
    }

    /**
     * Get the value of namedb_smme
     *
     * @return the value of namedb_smme
     */
    public String getNamedb_smme() {
        return namedb_smme;
    }

    /**
     * Set the value of namedb_smme
     *
     * @param namedb_smme new value of namedb_smme
     */
    public void setNamedb_smme(String namedb_smme) {
        // This is the database initconnection connects to, so RetreiveDBCases reads its fact_casos
        // table from here.
        this.namedb_smme = namedb_smme;
    }

    public String getNamedb_dispatch() {
        return namedb_dispatch;
    }

    public void setNamedb_dispatch(String namedb_dispatch) {
        this.namedb_dispatch = namedb_dispatch;
    }

    
    
    /**
     * Passes the schematic and main frame to AnalysisTool and keeps the import frame; no dispatch
     * parameters are set here, so initDispatch must run before run().
     */
    public VisualImport(Schematic sch, DeepEditFrame frame, final VisualImportFrame vif) {
        super(sch, frame);
        this.myframe = vif;

    }
    
    
	// Read Schematic Data
	void Readdata(DeepEdit app) throws Exception {
		// Walks the schematic in three passes: InformEndComponents on every hdb_link, then every
		// Generator into eleGenVec, then each in-service component sorted by kind into the
		// vectors. The third pass prints an INSERT statement per hydraulic unit, hdb_affl and
		// Generator and writes one CSV row per hdb_res. Afterwards it copies the vectors into
		// typed arrays and prints them grouped by kind. idClass in the printed statements is fixed
		// per kind: 1 Generator, 2 hdb_res, 3 hdb_ser, 4 hdb_paspur, 5 hdb_irr, 6 hdb_affl.
		this.applet = app;
		// DeepEdit.SimulateSetUp() runs before any component is read; every importer below except
		// SetDispatchOSE2000 calls it the same way at its start.
		DeepEdit.SimulateSetUp();
                
       
            // The CSV files are created in this fixed folder, which must already exist: FileWriter
            // throws IOException otherwise, and Readdata passes it on to its caller before any
            // component is read.
            String unitfileroot = "C:\\test";
            System.out.println("ruta");
            PrintWriter pw_data_thermal = new PrintWriter(new FileWriter(unitfileroot + "\\Data_ThermalUC.csv"));
            PrintWriter pw_data_hdb_res = new PrintWriter(new FileWriter(unitfileroot + "\\Data_hdb_res_UC.csv"));
            PrintWriter pw_data_hdb_ser = new PrintWriter(new FileWriter(unitfileroot + "\\Data_hdb_ser_UC.csv"));
        
            
         		
            
        // Inicio de partes red Hidraulica
        
        System.out.println("red hidraulica");
	// Initial capacities only; each Vector grows past them as elements are added, so the numbers
	// do not limit how many components are accepted.
	ppHUVec = new Vector(10); // Plantas de pasada pura
	afflVec = new Vector(30); // Plantas Afluentes
	serHUVecNoGr = new Vector(20); // Plantas Serie sin embalse detrás
	serHUVecGnd = new Vector(20); // Plantas Serie con embalse a tierra
	resHUVecNoGr = new Vector(10); // Embalses NO aterrizados
	resHUVecGnd = new Vector(10); // Embalses aterrizados
	irrHUVec = new Vector(15); // Riegos
	eleGenVec = new Vector(70); // Generadores Electricos
	injGenVec = new Vector(20); // Inyecciones
        
        
        lineVec = new Vector(70); // Lineas
        trafoVec = new Vector(20); //Transformadores
        busbarVec = new Vector(70); // Barras
	loadVec = new Vector(70); // Cargas
        
        geners = new ndb_inj[20]; 
        
        
        //variables auxliares
         String name_hdb_res = "";
         String name_hdb_ser = "";
         String name_hdb_paspur = "";
         String name_hdb_irr = "";
         String name_hdb_affl = "";
         String name_Generator = "";
        
        // One counter is shared by every printed INSERT, whatever the kind: an hdb_affl, then an
        // hdb_res, then a Generator met in that order get idObject 1, 2 and 3.
        int contad=1; // contador de componentes de la red hidraulica
        
        System.out.println("Comienza lectura del Schematic");
	// Establecer bifurcacion
	ix = 0;
	// Pass one runs InformEndComponents on every hdb_link, in service or not, so it has run on all
	// of them before any hydraulic unit is inspected in the sorting pass.
	while (ix < applet.MySchematic.Components.size()){
            TempComponent = (comp) applet.MySchematic.Components.elementAt(ix);
            if (TempComponent instanceof hdb_link){
                ((hdb_link) TempComponent).InformEndComponents();
            }
            ix++;
             
	}
        
        // Primera lectura busqueda de generadores electricos
        ix = 0;
	// Pass two collects every Generator regardless of getinservice(), so eleGenVec also holds
	// out-of-service generators; extractComp later searches this list by name.
	while (ix < applet.MySchematic.Components.size()){
             tempcomp = (comp) applet.MySchematic.Components.elementAt(ix);
             if (tempcomp instanceof Generator) {
                 System.out.println("generador electrico: ");
                 tempGen = (Generator) tempcomp;
                 eleGenVec.add(tempcomp);  
                 System.out.println("nombre generador= "+tempGen.getName());
             }
             ix++;
             
	}
        
        // Segunda lectura de componentes para split de componentes electricos y componentes hidraulicos
        ix = 0;
	// Pass three looks only at in-service components. hdb_comp ones are split into hdb_affl and
	// hdb_unit subtypes; the rest are tested in the order Generator, ndb_inj, Line, Trafo, Busbar,
	// Load, and a component of any other type is passed over.
	while (ix < applet.MySchematic.Components.size()) {
		tempcomp = (comp) applet.MySchematic.Components.elementAt(ix);
                if (tempcomp.getinservice()) {
                    if (tempcomp instanceof hdb_comp) {
                        if (tempcomp instanceof hdb_affl) {
                            System.out.println("afluente");
                            System.out.println("Nombre afluente= "+tempcomp.getName());
                            afflVec.add(tempcomp);
                            
                           // --- Consulta de insercion de afluentes (solo se imprime)
                            name_hdb_affl = tempcomp.getName();
                            String query = "";
                            // The statement is only printed; its values are contad as idObject,
                            // the component name in quotes, the class number for this kind and the
                            // literal 'name' as displayName.
                            query = "INSERT INTO tblObject (idObject, nameObject, idClass, displayName) VALUES ("+contad+",'"+name_hdb_affl+"',"+6+",'"+"name"+"')";
                            System.out.println(query);
                            contad++;
                            
                        } else if (tempcomp instanceof hdb_unit) {
                            ((hdb_unit) tempcomp).InformRiverUpComps();
                            if (tempcomp instanceof hdb_paspur) {
                                tempPas =(hdb_paspur) tempcomp;
                                System.out.println("pasada pura");
                                ppHUVec.add(tempcomp);
                                System.out.println("Nombre pasada pura= "+tempcomp.getName());
                                
                                name_hdb_paspur = tempcomp.getName();
                                String query = "";
                                query = "INSERT INTO tblObject (idObject, nameObject, idClass, displayName) VALUES ("+contad+",'"+name_hdb_paspur+"',"+4+",'"+"name"+"')";
                                System.out.println(query);
                                contad++;
                                
                                sx=0;
                                // Only upstream entries that are hdb_affl are printed; other
                                // upstream components are passed over without output.
                                while (sx < tempPas.riverUpComps.size()){
                                    tempcomp_afluente = (comp) tempPas.riverUpComps.elementAt(sx);
                                    if (tempcomp_afluente instanceof hdb_affl) {
                                        System.out.println("Nombre afluente pasada pura= " + tempcomp_afluente.getName());
                                        
                                    }
                                      sx++;
                                }
                                
                                // Requires a component with the same name as this hdb_paspur in
                                // eleGenVec: extractComp takes it out of the list, so it is left
                                // out of the generators array built later, and comp_aux.getName()
                                // needs the returned value to be non-null.
                                comp comp_aux  = extractComp(tempPas.getName(), eleGenVec);
                                     System.out.println("componente electrica= "+comp_aux.getName());
                                    
                            } else if (tempcomp instanceof hdb_irr) {
                                System.out.println("riego");
                                irrHUVec.add(tempcomp);
				tempIrr = (hdb_irr) tempcomp;
                                System.out.println("Nombre riego= "+tempIrr.getName());
                                // InformRecipients runs before riverUpComps is scanned, the same
                                // order used for hdb_res and hdb_ser below.
                                tempIrr.InformRecipients();
                                
                                name_hdb_irr = tempIrr.getName();
                                String query = "";
                                query = "INSERT INTO tblObject (idObject, nameObject, idClass, displayName) VALUES ("+contad+",'"+name_hdb_irr+"',"+5+",'"+"name"+"')";
                                System.out.println(query);
                                contad++;
                                
                                sx=0;
				  while (sx< tempIrr.riverUpComps.size()){
                                    tempcomp_afluente = (comp) tempIrr.riverUpComps.elementAt(sx);
                                    if (tempcomp_afluente instanceof hdb_affl) {
                                        System.out.println("Nombre afluente embalse= " + tempcomp_afluente.getName());
                                    }
                                      sx++;
                                }

                            } else if (tempcomp instanceof hdb_res) {

                                System.out.println("embalse");
                                tempRes = (hdb_res) tempcomp;
                                System.out.println("Nombre embalse= "+tempRes.getName());
                                tempRes.InformRecipients(); 
                                
                                // The hdb_res row starts with its name; upstream hdb_affl names
                                // follow, then the spill, turbine and filtration recipients or
                                // NULL, each with a trailing comma. For example R fed by A1 and
                                // A2, spilling to S, with no turbine recipient and filtering to F,
                                // gives R,A1,A2,S,NULL,F, on one line.
                                pw_data_hdb_res.print(tempRes.getName()+",");
                                
                                
                                name_hdb_res = tempRes.getName();
                                String query = "";
                                // --- Consulta de insercion de embalses (solo se imprime)
                                query = "INSERT INTO tblObject (idObject, nameObject, idClass, displayName) VALUES ("+contad+",'"+name_hdb_res+"',"+2+",'"+"name"+"')";
                                System.out.println(query);
                                contad++;
                               
                                sx=0;
				  while (sx<tempRes.riverUpComps.size()){
                                    tempcomp_afluente = (comp) tempRes.riverUpComps.elementAt(sx);
                                    if (tempcomp_afluente instanceof hdb_affl) {
                                        System.out.println("Nombre afluente embalse= " + tempcomp_afluente.getName());
                                        
                                        pw_data_hdb_res.print(tempcomp_afluente.getName()+",");
                                    }
                                      sx++;
                                }
                                 // Guardado en vector embalses a tierra
					if (tempRes.getgrounded())  { 
                                            System.out.println("Nombre embalse a tierra= " + tempRes.getName());

						resHUVecGnd.add(tempcomp);
						if (tempRes.SpilRecComp != null) {
                                                    System.out.println("Nombre aguas abajo vertimiento= "+tempRes.SpilRecComp.getName());
                                                    
                                                    pw_data_hdb_res.print(tempRes.SpilRecComp.getName()+",");
                                                    
						}else {
                                                    pw_data_hdb_res.print("NULL"+",");}
						if (tempRes.TurbRecComp != null) {
                                                     System.out.println("Nombre aguas abajo turbinado= "+tempRes.TurbRecComp.getName());
                                                     
                                                    pw_data_hdb_res.print(tempRes.TurbRecComp.getName()+",");
                                                     
						}else {
                                                 pw_data_hdb_res.print("NULL"+",");}
						if (tempRes.FiltRecComp != null) {
                                                    System.out.println("Nombre aguas abajo filtraciones= "+tempRes.FiltRecComp.getName());
                                                    
                                                    // println ends the row on the third recipient field
                                                    // in both the named and NULL cases, so each hdb_res
                                                    // gives exactly one line in the file.
                                                    pw_data_hdb_res.println(tempRes.FiltRecComp.getName()+",");
                                                    
						} else {
                                                    pw_data_hdb_res.println("NULL"+",");}
					} else {
                                            resHUVecNoGr.add(tempcomp);
                                            System.out.println("Nombre embalse= " + tempRes.getName());
                                            
						if (tempRes.SpilRecComp != null){
                                                    System.out.println("Nombre aguas abajo vertimiento= " + tempRes.SpilRecComp.getName());
                                                    
                                                    pw_data_hdb_res.print(tempRes.SpilRecComp.getName()+",");
                                                    
                                                }else { pw_data_hdb_res.print("NULL"+",");}
						if (tempRes.TurbRecComp != null) {
                                                    System.out.println("Nombre aguas abajo turbinado= " + tempRes.TurbRecComp.getName());
                                                    
                                                    pw_data_hdb_res.print(tempRes.TurbRecComp.getName()+",");
                                                    
                                                }else {pw_data_hdb_res.print("NULL"+",");}
						if (tempRes.FiltRecComp != null) {
                                                    System.out.println("Nombre aguas abajo filtraciones= " + tempRes.FiltRecComp.getName());
                                                    
                                                    pw_data_hdb_res.println(tempRes.FiltRecComp.getName()+",");
                                                    
                                                }else {pw_data_hdb_res.println("NULL"+",");}
                                                
                                                // As with hdb_paspur, an ungrounded hdb_res needs a
                                                // same-named component in eleGenVec; it is removed
                                                // from that list before the generators array is
                                                // built.
                                                comp comp_aux  = extractComp(tempRes.getName(), eleGenVec);
                                             System.out.println("componente electrica= "+comp_aux.getName());
                                             

					}
						
					

                                } else if (tempcomp instanceof hdb_ser) {
                                    System.out.println("pasada serie");
                                    // InformRecipients runs before SpilRecComp and TurbRecComp are
                                    // read in the grounded and ungrounded branches below.
                                    tempSer = (hdb_ser) tempcomp;tempSer.InformRecipients();
                                    System.out.println("Nombre central de pasada serie= "+tempSer.getName());
                                    name_hdb_ser = tempSer.getName();
                                    String query = "";
                                      // --- Consulta de insercion de central de pasada serie (solo se imprime)
                                    query = "INSERT INTO tblObject (idObject, nameObject, idClass, displayName) VALUES ("+contad+",'"+name_hdb_ser+"',"+3+",'"+"name"+"')";
                                    System.out.println(query);
                                    contad++;
                                    
                                    sx=0;
				  while (sx<tempSer.riverUpComps.size()){
                                    tempcomp_afluente = (comp) tempSer.riverUpComps.elementAt(sx);
                                    if (tempcomp_afluente instanceof hdb_affl) {
                                        System.out.println("Nombre afluente pasada pura= " + tempcomp_afluente.getName());
                                    }
                                      sx++;
                                }

                                    // Guardado en vector serie a tierra o sin tierra
					if (tempSer.getgrounded()) {
                                            serHUVecGnd.add(tempcomp);
                                            if (tempSer.SpilRecComp != null) {
                                                System.out.println("Nombre aguas abajo vertimiento= " + tempSer.SpilRecComp.getName());
                                                
                                            }
                                            if (tempSer.TurbRecComp != null){
                                                System.out.println("Nombre aguas abajo turbinado= " + tempSer.TurbRecComp.getName());
                                                
                                            }
					} else {
                                            serHUVecNoGr.add(tempcomp);
                                            if (tempSer.SpilRecComp != null) {
                                                System.out.println("Nombre aguas abajo vertimiento= " + tempSer.SpilRecComp.getName());
                                                
                                            }
                                            if (tempSer.TurbRecComp != null) {
                                                System.out.println("Nombre aguas abajo turbinado= " + tempSer.TurbRecComp.getName());
                                                
                                            }
                                             // Needs a same-named component in eleGenVec for the
                                             // same reason as the other ungrounded units.
                                             comp comp_aux  = extractComp(tempSer.getName(), eleGenVec);
                                             System.out.println("componente electrica= "+comp_aux.getName());
                                             

					}
					
				}

                        }

                    
                } else if (tempcomp instanceof Generator) {
                        System.out.println("generador");
                        tempGen = (Generator) tempcomp;
                        name_Generator = tempGen.getName();
                        String query = "";
                        query = "INSERT INTO tblObject (idObject, nameObject, idClass, displayName) VALUES ("+contad+",'"+name_Generator+"',"+1+",'"+"name"+"')";
                        System.out.println(query);
                        contad++;
                        eleGenVec.add(tempcomp);
                        System.out.println("nombre generador= "+tempGen.getName());
			
                    } else if (tempcomp instanceof ndb_inj) {
                        System.out.println("nombre ndb_inj= "+tempcomp.getName());
			injGenVec.add(tempcomp);

                    } else if (tempcomp instanceof Line) {
                         System.out.println("nombre Linea= "+tempcomp.getName());
                         lineVec.add(tempcomp);
                    } else if (tempcomp instanceof Trafo) {
                        System.out.println("nombre Trafo= "+tempcomp.getName());
			trafoVec.add(tempcomp);
                    } else if (tempcomp instanceof Busbar) {
                        System.out.println("nombre Busbar= "+tempcomp.getName());
			busbarVec.add(tempcomp);
                    } else if (tempcomp instanceof Load) {
                        System.out.println("nombre Load= "+tempcomp.getName());
			loadVec.add(tempcomp);
                    } 
                }
                    ix++;
		}  
        
        
      //  Lineas
        lines = new Line[lineVec.size()];
            ix = 0;
            while (ix < lineVec.size()) {
		lines[ix] = (Line) lineVec.elementAt(ix);
		ix++;
            } 
            
            //  Transformadores
        trafos = new Trafo[trafoVec.size()];
            ix = 0;
            while (ix < trafoVec.size()) {
		trafos[ix] = (Trafo) trafoVec.elementAt(ix);
		ix++;
            } 
            
        //   Barras
        busbars = new Busbar[busbarVec.size()];
            ix = 0;
            while (ix < busbarVec.size()) {
		busbars[ix] = (Busbar) busbarVec.elementAt(ix);
		ix++;
            }
            
            // Cargas
        loads = new Load[loadVec.size()];
            ix = 0;
            while (ix < loadVec.size()) {
		loads[ix] = (Load) loadVec.elementAt(ix);
		ix++;
            } 
            
        //   Generadores
        generators = new Generator[eleGenVec.size()];
            ix = 0;
            while (ix < eleGenVec.size()) {
		generators[ix] = (Generator) eleGenVec.elementAt(ix);
		ix++;
            } 
            
        //    Series Hidraulicas No A tierra    
        serHUNoGr = new hdb_ser[serHUVecNoGr.size()];
            ix = 0;
            while (ix < serHUVecNoGr.size()) {
		serHUNoGr[ix] = (hdb_ser) serHUVecNoGr.elementAt(ix);
		ix++;
            }
            
        //    Series Hidraulicas A tierra
        serHUGnd = new hdb_ser[serHUVecGnd.size()];
            ix = 0;
            while (ix < serHUVecGnd.size()) {
		serHUGnd[ix] = (hdb_ser) serHUVecGnd.elementAt(ix);
		ix++;
            } 
            
        //    Embalse NO A Tierra
         resHUNoGr = new hdb_res[resHUVecNoGr.size()];
            ix = 0;
            while (ix < resHUVecNoGr.size()) {
		resHUNoGr[ix] = (hdb_res) resHUVecNoGr.elementAt(ix);
		ix++;
            }
        
        //   Embalse A Tierra
        resHUGnd = new hdb_res[resHUVecGnd.size()];
            ix = 0;
            while (ix < resHUVecGnd.size()) {
		resHUGnd[ix] = (hdb_res) resHUVecGnd.elementAt(ix);
		ix++;
            }
        
            
        //Impresion de resultados
        System.out.println("");
        System.out.println("---------------------------Barras----------------------------------------------");
        // Barras
            ix=0;
            while (ix < busbars.length) {
		System.out.println("Nombre Barra= "+busbars[ix].getName());
		ix++;
            }
         System.out.println("");
         System.out.println("----------------------------Lineas---------------------------------------------");
        // Lineas 
            ix = 0;
            while (ix < lines.length) {
		// Both ends are informed before getcon1 and getcon2 are read for printing. numbus turns
		// the start busbar name into its index in busbars, or -1 when no busbar has that name; the
		// end busbar is printed by name.
		lines[ix].InformPartner(lines[ix].ConnComps1, lines[ix].getx1(), lines[ix].gety1(),1);
		lines[ix].InformPartner(lines[ix].ConnComps2, lines[ix].getx2(), lines[ix].gety2(),2);
		System.out.println("Nombre linea= "+lines[ix].getName()+" Barra inicio = "+numbus(lines[ix].getcon1())+" Barra fin= "+lines[ix].getcon2());
		ix++;
            }
        System.out.println("");
        System.out.println("---------------------- Transformadores-----------------------------------------");
        // Transformadores
            ix = 0;
            while (ix < trafos.length) {
		// InformAllComponents is called before the connection names are printed; loads and
		// generators below follow the same order with getcon2.
		trafos[ix].InformAllComponents();
                System.out.println("Nombre Transformador= "+trafos[ix].getName()+" Barra inicio = "+trafos[ix].getcon1()+" Barra fin= "+trafos[ix].getcon2());
		ix++;
            }
        System.out.println("");
        System.out.println("---------------------------Cargas----------------------------------------------");
        // cargas
            ix=0;
            while (ix < loads.length) {
		loads[ix].InformAllComponents();
		System.out.println("Nombre Carga= "+loads[ix].getName()+" Barra ="+loads[ix].getcon2());
		ix++;
            }
        System.out.println("");
        System.out.println("---------------------------Generadores-----------------------------------------");
        // Generadores
            ix=0;
            while (ix < generators.length) {
		generators[ix].InformAllComponents();
		System.out.println("Nombre Generador= "+generators[ix].getName()+" Barra ="+generators[ix].getcon2()+" Pmin= "+generators[ix].pmin+" Pmax= "+generators[ix].pmax);
		ix++;
            }
        System.out.println("");
        System.out.println("---------------------------Serie Hidraulica No a tierra-----------------------------------------");
        // Series No Gnd
            ix=0;
            while (ix < serHUNoGr.length) {
		System.out.println("Nombre Serie H No tierra= "+serHUNoGr[ix].getName());
		ix++;
            }
        System.out.println("");
        System.out.println("---------------------------Serie Hidraulica a tierra-----------------------------------------");
        // Series A tierra
            ix=0;
            while (ix < serHUGnd.length) {
		System.out.println("Nombre Serie H A tierra= "+serHUGnd[ix].getName());
		ix++;
            }
        System.out.println("");
        System.out.println("---------------------------Embalse No a tierra-----------------------------------------");
        // Embalses  
            ix=0;
            while (ix < resHUNoGr.length) {
		System.out.println("Nombre Embalse No a tierra= "+resHUNoGr[ix].getName());
		ix++;
            }
        System.out.println("");
        System.out.println("---------------------------Embalse No a tierra-----------------------------------------");
        //Embalses a tierra
               ix=0;
            while (ix < resHUGnd.length) {
		System.out.println("Nombre Embalse a tierra= "+resHUGnd[ix].getName());
		ix++;
            }
            
            
            // Closing flushes the buffered rows; rows written with print may not have reached the
            // files before this point.
            pw_data_thermal.close();
            
            pw_data_hdb_res.close();
            pw_data_hdb_ser.close();
            

        }
    
    /**
     * Handles dispatch results coming from PET file output.
     * 
     * WARNING: This method interacts with Swing GUI directly since it will trigger a SwingWorker Thread. It is mandatory to call this method on 
     * Swing EventDispatch Thread (EDT). Otherwise, things may fail!
     * @param outputfileroot actual folder with PET data to import value
     * @param Agno actual year to parse all data
     * @param Periodo period to parse
     * @param Bloque block to parse
     * @param Hidrologia hydrology to parse
     * @throws java.io.IOException 
     */
    public static void setDispatchPET(String outputfileroot, String Agno, String Periodo, String Bloque, String Hidrologia) throws IOException{
        // Reuses the cached reader when the folder matches, builds the query keys, and starts a
        // SwingWorker: doInBackground collects ParameterData for generation, line flow, line flow
        // limit, nodal load and nodal price, and done() applies each item to the active schematic
        // on the event thread. The method returns as soon as the worker is started, so the
        // schematic changes later. With assertions enabled a null folder throws AssertionError
        // here.
        if (!assertionsOff && outputfileroot == null){
            throw new AssertionError("Why are you accepting null folder? Fix GUI to prevent this to happen!");
        }
        
        //we have to check if we are working on the same folder in order to avoid loading all relevant data info again
        ReadOutputPET readerPET = null;
        // The cached reader is reused only when it was built for the same folder, compared without
        // regard to case: Run1 and run1 count as the same folder.
        if (readerEDIL != null){
            // The static field is typed ReadOutputEdil, while this method stores a ReadOutputPET
            // in it; this cast relies on that.
            String strOutFolder = ((ReadOutputPET) readerEDIL).getPETOutputFolder();
            if (strOutFolder.equalsIgnoreCase(outputfileroot)){
                readerPET = (ReadOutputPET) readerEDIL;
            }
        }
        
        if (readerPET == null){
            //we are not using same folder as previous reading. Reset all info and read again
            readerPET = new ReadOutputPET(outputfileroot); //parse everything from hard disk
        }
        // The local is final so the anonymous worker below can capture it; a later call with the
        // same folder finds it through the static field.
        final ReadOutputPET reader = (ReadOutputPET) (readerEDIL = readerPET); //saving current EDIL reader (in case of array type) into buffer. This may be immediately reused
        
        // baseid keys the generation, load and price queries with year, period, block and
        // hydrology plus a null in the last slot; lineid takes those five and appends two more
        // nulls for the line queries.
        final String[] baseid = new String[5];
        final String[] lineid = new String[7];
                                    
        baseid[0] = Agno;
        baseid[1] = Periodo;
        baseid[2] = Bloque;                                    
        baseid[3] = Hidrologia;
        baseid[4] = null;

        // Copies indices 0 to 4, so lineid[4] is null like lineid[5] and lineid[6].
        for (int i = 0; i < baseid.length; i++) {
            lineid[i] = baseid[i];
        }

        lineid[5] = null;
        lineid[6] = null;
    
        // The variable has the raw SwingWorker type, but the anonymous class is
        // SwingWorker<List<ParameterData>, Void>, so get() inside done() returns the list built by
        // doInBackground.
        SwingWorker workerReadFile = new SwingWorker<List<ParameterData>, Void>() {
            
            // Runs on the event dispatch thread after doInBackground ends. get() returns the list
            // or throws ExecutionException wrapping whatever doInBackground threw, which is shown
            // in the import message instead of being passed on. Each item is applied with
            // setParameterInfo to the active schematic fetched here and printed as a row; nUpdates
            // counts the items, so it ends equal to the list size.
            @Override
            protected void done() {
                try {
                    DeepEdit.setVisualImportMessage("Updating dispatch output into schematic objects...");
                    Schematic sch = DeepEdit.getActiveSchematic();
                    List<ParameterData> lData = get();
                    int nUpdates = 0;
                    for (ParameterData pData : lData) {
                        setParameterInfo(pData, sch);
                        // Fixed-width columns: class name in 15 characters, owner name in 30,
                        // parameter name in 8, and the value in 12 with 2 decimals.
                        DeepEdit.printlnToMessageTab(
                                StringUtil.printf(pData.getClassName(),15)+""+
                                StringUtil.printf(pData.getStrOwnerName(),30)+
                                StringUtil.printf(pData.getName(),8)+
                                StringUtil.numformat(pData.getdValue(),12,2));
                        nUpdates++;
                    }
                    
                    DeepEdit.setVisualImportMessage("Schematic has been updated. Total values ="+nUpdates+". Import process finished");
                } catch (ExecutionException ex) {
                    DeepEdit.setVisualImportMessage("Unexpected execution error when updating schematic: " + ex.getLocalizedMessage());
                } catch (InterruptedException ex) {
                    DeepEdit.setVisualImportMessage("File parsing process interrupted: "+ex.getLocalizedMessage());
                }
            }
            
            // Runs off the event thread. The five queries append to lData in the order gen_p,
            // flow, maxflow_p, load_p, cmg, and done() applies the items in that order.
            @Override
            protected List<ParameterData> doInBackground() throws Exception {
                final List<ParameterData> lData = new ArrayList<>();

                DeepEdit.setVisualImportMessage("Parsing PET files. Please wait...");

                reader.queryOutput(baseid, "gen_p", lData);
                DeepEdit.setVisualImportMessage("Querying line flow and limits..");
                // PET gives the flows in MW; the lines hold them per unit
                List<ParameterData> lFlow = new ArrayList<>();
                reader.queryOutput(lineid, "flow", lFlow);
                // Only the flow list is scaled: 250 MW with getsref() 100 becomes 2.5, while
                // maxflow_p, gen_p, load_p and cmg are added unscaled. The scale factor is read
                // from the active schematic at this point, on the worker thread.
                ParameterData.scaleDoubleParameterData(lFlow, 1.0 / DeepEdit.getActiveSchematic().getsref());
                lData.addAll(lFlow);
                reader.queryOutput(lineid, "maxflow_p", lData);
                DeepEdit.setVisualImportMessage("Querying nodal load and prices..");
                reader.queryOutput(baseid, "load_p", lData);
                reader.queryOutput(baseid, "cmg", lData);
                
                // The case shown is the folder the reader was built for, which may differ in case
                // from the folder string passed in when the cached reader was reused.
                DeepEdit.setVisualImportCase(reader.getPETOutputFolder());
                
                return lData;
            }
        };
        
        // execute() returns at once; anything doInBackground throws is seen only in done().
        workerReadFile.execute(); //process/read dispatch data from file
    }
    
    // Traduce los archivos PLP (plpcen, plplin, plpbar, plpcnfli) con los datos de cada generador, flujo de lineas
    // y costos marginales de las barras para ajustar el schematic a condiciones de operacion
    // segun una etapa y simulacion determinadas.
    public static void SetDispatch(DeepEdit applet, String unitfileroot, String outputfileroot, String type,int Hora,int Dia,int Mes,int Agno, int Stage, int Simulation) throws Exception {
        // Reads generation, line flows, busbar prices and demands, and line electrical data for
        // one stage and simulation through a single Lee_plpdata, then writes them into the active,
        // valid ndb_comp components of the active schematic, comparing names with all spaces
        // removed. Schematic components with no input row and input names with no schematic
        // component go to VisualImport.log in the output folder. Dia is passed to ReadLineDataPLP
        // as its third argument.
        DeepEdit.SimulateSetUp();
        Schematic sch = DeepEdit.getActiveSchematic();    
        // sref turns the MW flows read from the files into the per-unit values that lines and
        // trafos hold.
        double sref = sch.getsref();
        double cmarginal_promedio=0;
        double cmarginal_max=0;
        double cmarginal_min=100000;
        String nombre_cmarginal_max="";
        String nombre_cmarginal_min="";
        System.out.println("Inicio lectura archivo plpcen.csv");
        applet.SetVisualImportMessage("Reading generation file. Please wait this process may take 1-10 min...");
        // One Lee_plpdata instance serves all four reads; each read fills its own public lists,
        // which are picked up right after that read.
        Lee_plpdata dataplp=new Lee_plpdata();
        dataplp.ReadGenPLP(unitfileroot,Stage,Simulation);
        ArrayList<Double> Generation=dataplp.Generation;
        ArrayList<String> GeneratorNames=dataplp.GeneratorNames;
        // RemainGenerators starts as a copy of every input name; each match removes one
        // occurrence, so what is left after the walk is input with no schematic counterpart.
        ArrayList<String> RemainGenerators=new ArrayList<String>(GeneratorNames);
        System.out.println("Fin lectura archivo plpcen.csv");
        applet.SetVisualImportMessage("Reading line's flow file. Please wait this process may take 1-5 min...");
        System.out.println("Leyendo archivo plplin.csv");
        dataplp.ReadFlowPLP(unitfileroot,Stage,Simulation);
        ArrayList<Double> Flows=dataplp.Flows;
        ArrayList<String> LineNames=dataplp.LineNames;
        System.out.println("Fin lectura archivo plplin.csv");
        applet.SetVisualImportMessage("Reading busbar file. Please wait this process may take 1-5 min...");
        System.out.println("Leyendo archivo plpbar.csv");
        dataplp.ReadCmgPLP(unitfileroot,Stage,Simulation);
        ArrayList<Double> MarginalCost=dataplp.MarginalCost;
        ArrayList<Double> LoadDemand=dataplp.LoadDemand;
        ArrayList<String> BusbarNames=dataplp.BusbarNames;
        ArrayList<String> RemainBusbars=new ArrayList<String>(BusbarNames);
        System.out.println("Fin lectura archivo plpbar.csv");
        applet.SetVisualImportMessage("Reading line data file. Please wait...");
        System.out.println("Leyendo archivo plpcnfli.dat");
        dataplp.ReadLineDataPLP(unitfileroot,Stage,Dia);
        ArrayList<Double> LineResistance=dataplp.LineResistance;
        ArrayList<Double> LineReactance=dataplp.LineReactance;
        ArrayList<Double> LineLimit=dataplp.LineLimits;
        // Lines and trafos share RemainLines because both are matched against LineNames.
        ArrayList<String> RemainLines=new ArrayList<String>(LineNames);
        System.out.println("Fin lectura archivo plpcnfli.csv");
        

        // The input folder is checked only after the four reads, and only when assertions are
        // enabled.
        if (!DirectoryExist(unitfileroot) && !assertionsOff) throw new AssertionError("This shouldn't have happened! Call IsValidSolutionFolder first!");

        // A missing output folder is replaced by RESULT_FOLDER, which is created first so the log
        // file can be opened there.
        if (!DirectoryExist(outputfileroot)) {
            CreateDirectory(RESULT_FOLDER);
            outputfileroot = RESULT_FOLDER;
        }

        applet.SetVisualImportMessage("Updating Schematic. Please wait...");
        File f = new File(outputfileroot + File.separator + "VisualImport.log");
        PrintWriter pw = new PrintWriter(new FileWriter(f));
        // Only components that are active, valid and ndb_comp are updated; every other component
        // is left as it was by this importer.
        for (int ix=0; ix<sch.Components.size(); ix++) {
            comp TempComponent = (comp) sch.Components.elementAt(ix);
            if (TempComponent.getactive()&&TempComponent.getvalid()&&TempComponent instanceof ndb_comp){
                if ((TempComponent instanceof Load)) {
                    Load TempLoad = (Load) TempComponent;
                    TempLoad.InformAllComponents();
                    //lectura datos de demanda
                    TempLoad.setpini(0);
                    for(int ii=0;ii<BusbarNames.size();ii++){
                        if(TempLoad.con2.equals(BusbarNames.get(ii))){
                              double pini = LoadDemand.get(ii);
                              TempLoad.setpini(pini);
                              // grate is cleared only on a match; an unmatched load keeps the
                              // grate it had.
                              TempLoad.setgrate(0);
                        }
                    }
                    // p and q of the load from the new pini, as the database imports do
                    TempLoad.updateload(sref, sch.getactperiod(), sch.getactmonth(), 0, 1);
                } else {
                    if ((TempComponent instanceof Generator)) {
                        boolean bandera = true;
                        Generator TempGenerator = (Generator) TempComponent;
                        // p0 is cleared so an unmatched generator shows 0; p is not cleared, so it
                        // keeps its previous value in that case.
                        TempGenerator.setp0(0);
                        for (int ii = 0; ii < GeneratorNames.size(); ii++) {
                            String strModNameList=TempGenerator.getName();
                            String strModNameSch=GeneratorNames.get(ii);
                            // Spaces are stripped from both names before comparing, so "GEN 1" and
                            // "GEN1" match. There is no break, so with repeated input names the
                            // last one sets p and p0.
                            strModNameList=strModNameList.replaceAll(" ","");
                            strModNameSch=strModNameSch.replaceAll(" ","");
                            if (strModNameList.equals(strModNameSch)) {
                                bandera = false;
                                // remove(Object) drops one occurrence of the original, unstripped
                                // input name from the leftover list.
                                RemainGenerators.remove(GeneratorNames.get(ii));
                                double p = Generation.get(ii);
                                TempGenerator.setp(p);
                                TempGenerator.setp0(p);
                            }
                        }
                        if (bandera) {
                            pw.println("Central del schematic no encontrada: " + TempGenerator.getName());
                        }
                    } else {
                        if ((TempComponent instanceof Line)) {
                            boolean bandera = true;
                            Line TempLine = (Line) TempComponent;
                            TempLine.InformAllComponents();
                            for (int ii = 0; ii < LineNames.size(); ii++) {
                                String strModNameList=TempLine.getName();
                                String strModNameSch=LineNames.get(ii);
                                strModNameList=strModNameList.replaceAll(" ","");
                                strModNameSch=strModNameSch.replaceAll(" ","");
                                if (strModNameList.equals(strModNameSch)) {
                                    bandera = false;
                                    RemainLines.remove(LineNames.get(ii));
                                    // Flows are divided by sref: 80 MW with sref 100 gives 0.8. If
                                    // the schematic line's con1 is the input's to-busbar the sign
                                    // flips, giving p12 -0.8 and p21 0.8; otherwise p12 0.8 and
                                    // p21 -0.8.
                                    double dFlow = Flows.get(ii)/sref;
                                    if (TempLine.con1.equals(dataplp.LineBusbarTo.get(ii))) {
                                        dFlow = -1 * dFlow;
                                    }
                                    TempLine.setp12(dFlow);
                                    TempLine.setp21(-dFlow);
                                    // Resistance, reactance and limit are taken at the same index
                                    // ii as the flow, so the lists from ReadLineDataPLP must
                                    // follow the same order as LineNames from ReadFlowPLP.
                                    TempLine.setr1(LineResistance.get(ii));
                                    TempLine.setxx1(LineReactance.get(ii));
                                    TempLine.setsmax(LineLimit.get(ii));
                                }
                            }
                            if (bandera) {
                                pw.println("Linea del schematic no encontrada: " + TempLine.getName());
                            }
                        } else {
                            if ((TempComponent instanceof Trafo)) {
                                boolean bandera = true;
                                Trafo TempTrafo = (Trafo) TempComponent;
                                // Trafos are looked up in the line lists and use the same per-unit
                                // conversion and sign rule as lines.
                                TempTrafo.InformAllComponents();
                                for (int ii = 0; ii < LineNames.size(); ii++) {
                                    String strModNameList=TempTrafo.getName();
                                    String strModNameSch=LineNames.get(ii);
                                    strModNameList=strModNameList.replaceAll(" ","");
                                    strModNameSch=strModNameSch.replaceAll(" ","");
                                    if (strModNameList.equals(strModNameSch)) {
                                        bandera = false;
                                        RemainLines.remove(LineNames.get(ii));
                                        double dFlow = Flows.get(ii)/sref;
                                        if (TempTrafo.con1.equals(dataplp.LineBusbarTo.get(ii))) {
                                            dFlow = -1 * dFlow;
                                        }
                                        // sn is set to the limit before pcu and uk are computed,
                                        // because both formulas read getsn().
                                        TempTrafo.setsmax(LineLimit.get(ii));
                                        TempTrafo.setsn(LineLimit.get(ii));
                                        double dResistance = LineResistance.get(ii);
                                        double dReactance = LineReactance.get(ii);
                                        //pcu=r*(sn/un1)^2*1000
                                        double dPerdcu = dResistance * Math.pow((TempTrafo.getsn() / TempTrafo.getun1()), 2) * 1000;
                                        double dUk = (Math.sqrt(dResistance * dResistance + dReactance * dReactance));
                                        dUk = (dUk * 100.0 * TempTrafo.getsn()) / Math.pow(TempTrafo.getun1(), 2);
                                        TempTrafo.setp12(dFlow);
                                        TempTrafo.setp21(-dFlow);
                                        TempTrafo.setpcu(dPerdcu);
                                        TempTrafo.setuk(dUk);
                                    }
                                }
                                if (bandera) {
                                    pw.println("Linea del schematic no encontrada: " + TempTrafo.getName());
                                }
                            } else {
                                if ((TempComponent instanceof Busbar)) {
                                    boolean bandera = true;
                                    Busbar tempBusbar = (Busbar) TempComponent;
                                    for (int ii = 0; ii < BusbarNames.size(); ii++) {
                                        String strModNameList=tempBusbar.getName();
                                        String strModNameSch=BusbarNames.get(ii);
                                        strModNameList=strModNameList.replaceAll(" ","");
                                        strModNameSch=strModNameSch.replaceAll(" ","");
                                        if (strModNameList.equals(strModNameSch)) {
                                            bandera = false;
                                            RemainBusbars.remove(BusbarNames.get(ii));
                                            // Only the spot price is set on busbars; the demand
                                            // held for the same busbar row is applied to loads
                                            // instead.
                                            tempBusbar.setspot_p(MarginalCost.get(ii));
                                        }
                                    }
                                    if (bandera) {
                                        pw.println("Barra del schematic no encontrada: " + tempBusbar.getName());
                                    }
                                }
                            }
                        }
                    }
                }
             }
        }
        System.out.println("Fin carga de datos"); 
        pw.println(" ");
        // The blank line separates schematic-side misses from input-side leftovers; each Remain
        // list prints whatever the walk did not remove.
        for(String gen_Name:RemainGenerators)
            pw.println("Central se encuentra en datos de entrada pero no está en el schematic: " + gen_Name);            
        for(String line_Name:RemainLines)
            pw.println("Linea se encuentra en datos de entrada pero no está en el schematic: " + line_Name);            
        for(String busbar_Name:RemainBusbars)
            pw.println("Barra se encuentra en datos de entrada pero no está en el schematic: " + busbar_Name);
        pw.close();
        applet.SetVisualImportMessage("Process Finished! Your schematic has been updated. See log file for errors");
        System.out.println("Finalizado con exito. Ver archivo log en:");
        System.out.println(f.getCanonicalPath());
        // Every importer ends with the same flag updates: both modified flags cleared, changeGIS
        // set, simulation type 1, then a repaint of the schematic panel.
        sch.Modified = false;
        sch.Modifiedstate = false;
        sch.changeGIS = true;
        sch.settypsim(1);
        DeepEdit.MySchematicPanel.repaint();
    }
    
    
    //Carga resultados PCP del SIC desde archivos
    public void SetDispatchSIC(DeepEdit app, String unitfileroot, String outputfileroot,  int Hora, int Dia, int Mes, int Agno)throws Exception{
        // Reads [element][day][hour] arrays from the four pcp readers and writes the entry for day
        // Dia and hour Hora, both counted from 1, into matching active, valid ndb_comp components,
        // logging misses to warning.txt. Names are compared exactly, except that schematic line
        // names are cut to 24 characters for the flow lookup. It then prints lines whose slack
        // under the A-to-B limit is below 30%, and the average, highest and lowest busbar marginal
        // price for that hour.
        applet=app;
         int ix = -1;
         int i = -1, j = -1, k = -1, t = -1, r = -1;
         DeepEdit.SimulateSetUp();
         
         //lectura de potencia en generadores
         double sref = getSref();
         
         System.out.println("");
         // cmarginal_min starts at 100000 and cmarginal_max at 0, so a maximum is recorded only
         // for a price above 0 and a minimum only for one below 100000; otherwise the matching
         // name is not set.
         double cmarginal_promedio=0;
         double cmarginal_max=0;
         double cmarginal_min=100000;
         String nombre_cmarginal_max="";
         String nombre_cmarginal_min="";
         double flujo_linea = 0;
         
         
         

        System.out.println("Leyendo archivo pcpcen.csv");
        Lee_pcpcen data1 = new Lee_pcpcen();

        data1.readdata(unitfileroot);
        double [][][] p_gen = data1.p_gen;
        String [] nombre_gen = data1.nombre_gen;
        System.out.println("Fin lectura archivo pcpcen.csv");
        
        
        // The day count comes from the first generator row, so all arrays are expected to share
        // that shape. An out-of-range Dia is only printed here: the update loops then find no day
        // and leave values as they were, but the slack and price reports index [Dia-1][Hora-1]
        // directly, so Dia and Hora must lie within the arrays.
        int dias_max = p_gen[0].length;
        System.out.println("Número de días considerados en datos de entrada: "+dias_max);
        if(Dia>dias_max){
            System.out.println("Error: día seleccionado :"+Dia+ " supera al número de días de datos de entrada: " + dias_max);
        }
        
        //lectura de flujos en todas las lineas
        System.out.println("Leyendo archivo pcplin.csv");
        Lee_pcplin data2 = new Lee_pcplin();
        data2.readdata(unitfileroot);
        double[][][] flujo_lin = data2.flujo_lin;
        String[] nombre_lin = data2.nombre_lin;
        System.out.println("Fin lectura archivo pcplin.csv");

       
        
        //lectura de costos marginales en todas las barras
        System.out.println("Leyendo archivo pcpbar.csv");
        Lee_pcpbar data3 = new Lee_pcpbar();
        data3.readdata(unitfileroot);
        double[][][] cmarginal = data3.cmarginal;
        double[][][] dem_barra = data3.dem_barra;
        String[] nombre_barra_cmarg = data3.nombre_barra_cmarg;
        System.out.println("Fin lectura archivo pcpbar.csv");
        
        //lectura de Fmax por linea
        System.out.println("Leyendo archivo pcpcnfli.dat");
        Lee_pcpcnfli data4 = new Lee_pcpcnfli();
        // Unlike the other pcp readers, this one receives the full path to its file, built from
        // the folder and getCsvFileName().
        data4.readdata(unitfileroot+ File.separator + Lee_pcpcnfli.getCsvFileName());
        String [] nombre_linea = data4.nombre_linea;
        double [] fmaxAB_linea = data4.fmaxAB_linea;
        double [] fmaxBA_linea = data4.fmaxBA_linea;
        System.out.println("Fin lectura archivo pcpcnfli.csv");

        
        
        // As in SetDispatch, the folder check comes after the reads and only with assertions
        // enabled.
        if (!DirectoryExist(unitfileroot)  && !assertionsOff) throw new AssertionError("This shouldn't have happened! Call IsValidSolutionFolder first!");
        
        if (!DirectoryExist(outputfileroot)) {
            CreateDirectory(RESULT_FOLDER);
            outputfileroot = RESULT_FOLDER;
        }
        
        //lecturas
        PrintWriter pw = new PrintWriter(new FileWriter(outputfileroot + File.separator + "warning.txt"));
        // bandera is a not-found flag in the update walk, set true before each search and false on
        // a match; in the report loops below it flips to mean found.
        boolean bandera = true;
        String name_aux = "";
        String name_aux2 = "";
        boolean noesta = true;
        
        for (ix = 0; ix < applet.MySchematic.Components.size(); ix++) {
            comp TempComponent = (comp) applet.MySchematic.Components.elementAt(ix);
            if(TempComponent.getactive()&&TempComponent.getvalid()&&TempComponent instanceof ndb_comp){
                // Loads are matched by their own name against the busbar names of the price file,
                // taking demand from dem_barra at the same row. Unlike the PLP importer, pini is
                // not cleared first, so an unmatched load keeps its previous demand before
                // updateload.
                if (TempComponent instanceof Load) {
                    bandera = true;
                    Load TempLoad = (Load) TempComponent;
                    TempLoad.InformAllComponents();
                    //demanda
                    for(k=0; k<nombre_barra_cmarg.length; k++){
                        if(nombre_barra_cmarg[k].equals(TempLoad.getName())){
                            bandera = false;
                            // The day and hour loops search for t = Dia-1 and r = Hora-1: Dia 3
                            // and Hora 14 read dem_barra[k][2][13]. The break after the hour loop
                            // leaves the day loop and the last break leaves the name loop, so only
                            // the first matching name is used.
                            for(t=0; t<dem_barra[0].length; t++){
                                if(Dia == t+1){
                                    for(r=0; r<dem_barra[0][0].length; r++){
                                        if(Hora == r+1){
                                            TempLoad.setpini(dem_barra[k][t][r]);
                                            TempLoad.setgrate(0);
                                            break;
                                        }
                                    }break;
                                }
                                
                            }break;
                        }
                        
                    }
                    
                    TempLoad.updateload(sref, applet.MySchematic.getactperiod(), applet.MySchematic.getactmonth(), 0,1);
                    
                    
                }else if(TempComponent instanceof Generator){
                    bandera = true;
                    Generator TempGenerator = (Generator) TempComponent;
                    // p0 is cleared so a generator whose hour is not found shows 0; an unmatched
                    // generator is also taken out of service and logged below.
                    TempGenerator.setp0(0);
                    
                    for(k=0; k<nombre_gen.length; k++){//Barrido en el  total  de los generadores del circuito, se buscara que generador es le actual.
                        if(nombre_gen[k].equals(TempGenerator.getName())){ //Si el nombre del generador en archivo pcpcen es el mismo del actual
                            bandera = false;
                            for(t=0; t<p_gen[0].length; t++){//Barrido en el total de los días de datos de entrada
                                if(Dia == t+1){//Si Dia indicado es igual al actual
                                    for(r=0; r<p_gen[0][0].length; r++){//Barrido en el total de las horas del día
                                        if(Hora == r+1){  //Si la hora indicada es igual a la actual
                                            TempGenerator.setp0(p_gen[k][t][r]); // Se actualiza la potencia en el generador
                                            TempGenerator.setp(p_gen[k][t][r]);
                                            // Zero output takes the generator out of service and
                                            // any other value puts it back, so the service state
                                            // follows the imported hour.
                                            if(p_gen[k][t][r] == 0)
                                                TempGenerator.setinservice(false);
                                            else
                                                TempGenerator.setinservice(true);
                                            
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }                            
                            break;
                        }
                    }
                    if(bandera){
                        TempGenerator.setinservice(false);
                        pw.println("Central del schematic no encontrada: " + TempGenerator.getName());
                    }
                    
                    
                }else if(TempComponent instanceof Line){//Lineas eléctricas
                    bandera = true;
                    Line TempLine = (Line) TempComponent;
                    //Se trunca los nombres de lineas a máximo 24 caracteres, para que sean iguales a los nombres del pcpcen
                    if(TempLine.getName().length()>24){
                        name_aux = TempLine.getName().substring(0, 24);
                        pw.println("LINEA CON NOMBRE MAYOR A 24 CARACTERES:   NOMBRE MODIFICADO= "+name_aux+" NOMBRE ORIGINAL: "+TempLine.getName());
                    }else{
                        name_aux = TempLine.getName();
                    }
                    
                    for(k=0; k<nombre_lin.length; k++){ 
                        
                        if(nombre_lin[k].equals(name_aux)){
                            bandera = false;
                            for(t=0; t<flujo_lin[0].length; t++){
                                if(Dia == t+1){
                                    for(r=0; r<flujo_lin[0][0].length; r++){
                                        if(Hora == r+1){
                                            // Both branches store the same pair, p12 = flow/sref
                                            // and p21 = -p12: -60 MW with sref 100 gives p12 -0.6
                                            // and p21 0.6.
                                            if(flujo_lin[k][t][r]>0){//ver sentidos de flujos
                                                TempLine.setp12(flujo_lin[k][t][r]/sref);
                                                TempLine.setp21(-flujo_lin[k][t][r]/sref);
                                            }else{
                                                TempLine.setp21(-flujo_lin[k][t][r]/sref);
                                                TempLine.setp12(flujo_lin[k][t][r]/sref);
                                            }
                                            // Zero flow takes the line out of service; any nonzero
                                            // flow puts it in, overriding its earlier state.
                                            if(flujo_lin[k][t][r] == 0)
                                                TempLine.setinservice(false);
                                            else
                                                TempLine.setinservice(true);
                                            
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }   
                            break;
                        }
                    }
                    
                    // A line absent from the flow file is taken out of service as well as logged.
                    if(bandera){
                        TempLine.setinservice(false);
                        pw.println("Linea del schematic no encontrada: " + TempLine.getName());
                    }
                    
                    //Cambiar FMax de linea eléctrica
                    for(k=0; k<nombre_linea.length; k++){
                        if(nombre_linea[k].equals(TempLine.getName())){
                            TempLine.setsmax(fmaxAB_linea[k]);
                        }
                    }
                    
                    
                }else if(TempComponent instanceof Busbar){
                    bandera = true;
                    Busbar tempBusbar = (Busbar) TempComponent;
                    // Busbars take the marginal price for the chosen day and hour from the first
                    // matching name; an unmatched busbar keeps its old price and is only logged.
                    for(k=0; k<nombre_barra_cmarg.length; k++){
                        if(nombre_barra_cmarg[k].equals(tempBusbar.getName())){
                            bandera = false;
                            for(t=0; t<cmarginal[0].length; t++){
                                if(Dia == t+1){
                                    for(r=0; r<cmarginal[0][0].length; r++){
                                        if(Hora == r+1){
                                            tempBusbar.setspot_p(cmarginal[k][t][r]);
                                            break;
                                        }
                                    }break;
                                }
                                
                            }break;
                        }
                        
                    }
                    if(bandera){
                        pw.println("Barra del schematic no encontrada: " + tempBusbar.getName());
                    }
                }
                
            }
        }
        System.out.println("Fin carga de datos");

        

        
        // For each input line name, every active, valid Line is compared by its 24-character form;
        // names that match none are logged. This rescans all of Components once per input name.
        for(k=0; k<nombre_lin.length; k++){
            bandera = false;
            for (ix = 0; ix < applet.MySchematic.Components.size(); ix++) {
                comp TempComponent = (comp) applet.MySchematic.Components.elementAt(ix);
                if(TempComponent.getactive()&&TempComponent.getvalid()&&TempComponent instanceof ndb_comp){
                    if(TempComponent instanceof Line){
                        Line TempLine = (Line) TempComponent;
                        if(TempLine.getName().length()>24){
                            name_aux = TempLine.getName().substring(0, 24);
                        }else{
                            name_aux = TempLine.getName();
                        }
                        if(nombre_lin[k].equals(name_aux))
                            bandera = true;
                    }
                }
            }
            if(!bandera){
                pw.println("Linea "+nombre_lin[k]+" se encuentra en datos de entrada pero no está en el schematic");
            }
        }
        
        bandera = false;
        // The same check for generators, comparing full names.
        for(k=0; k<nombre_gen.length; k++){
            bandera = false;
            for (ix = 0; ix < applet.MySchematic.Components.size(); ix++) {
                comp TempComponent = (comp) applet.MySchematic.Components.elementAt(ix);
                if(TempComponent.getactive()&&TempComponent.getvalid()&&TempComponent instanceof ndb_comp){
                    if(TempComponent instanceof Generator){
                        Generator TempGenerator = (Generator) TempComponent;
                        if(nombre_gen[k].equals(TempGenerator.getName()))
                             bandera = true;
                    }
                }
            }
            if(!bandera){
                pw.println("Central "+nombre_gen[k]+" se encuentra en datos de entrada pero no está en el schematic");
            }
        }
        
        pw.close();
        
        //Imprime en consola informe de lineas con holguras menores a 30%
        System.out.println("");
        System.out.println("");
        // For each flow name the first equal name in the limit list is used. Slack = 100 × (fmax −
        // |flow|) / fmax: fmax 200 and flow −150 give 25, below 30, so it prints rint(10000 × 50 /
        // 200) / 100 = 25.0%. Limits of 0 or less are skipped, which also keeps the division away
        // from zero.
        for(k=0; k<nombre_lin.length; k++){
            i = 0;
            while(i<nombre_linea.length){
                if(nombre_lin[k].equals(nombre_linea[i])){
                    if(fmaxAB_linea[i]>0 && 100*(fmaxAB_linea[i]-Math.abs(flujo_lin[k][Dia-1][Hora-1]))/fmaxAB_linea[i]<30)
                        System.out.println("Linea: "+nombre_linea[i]+" tiene holgura menor a 30%, holgura= "+Math.rint(10000*(fmaxAB_linea[i]-Math.abs(flujo_lin[k][Dia-1][Hora-1]))/fmaxAB_linea[i])/100+"%    Fmax= "+fmaxAB_linea[i]+" Flujo= "+flujo_lin[k][Dia-1][Hora-1]);
                    break;
                }
                i++;
            }   
        }
        
        // Average, maximum and minimum over every busbar row for the chosen hour; with no rows the
        // average is 0.0 / 0, which is NaN.
        for (k = 0; k < nombre_barra_cmarg.length; k++) {
            cmarginal_promedio = cmarginal_promedio+cmarginal[k][Dia - 1][Hora - 1];//costo_marginal_(i) 
            if(cmarginal[k][Dia - 1][Hora - 1] > cmarginal_max){//encontrar valor máximo
                cmarginal_max = cmarginal[k][Dia - 1][Hora - 1];
                nombre_cmarginal_max = nombre_barra_cmarg[k];
            }
            
            if(cmarginal[k][Dia - 1][Hora - 1] < cmarginal_min){//encontrar valor mínimo
                cmarginal_min = cmarginal[k][Dia - 1][Hora - 1];
                nombre_cmarginal_min = nombre_barra_cmarg[k];
            }
        }
        cmarginal_promedio = cmarginal_promedio/nombre_barra_cmarg.length;//costo marginal promedio
        
        //Imprime en consola indicadores de cotos marginales
        System.out.println("");
        System.out.println("");
        System.out.println("------------------------------------------------------------");
        // Math.rint(100 × v) / 100 rounds to two decimals: 45.678 prints as 45.68.
        System.out.println("Costo marginal promedio= " + Math.rint(100*cmarginal_promedio)/100);
        System.out.println("Costo marginal máximo= " + Math.rint(100*cmarginal_max)/100+ "  barra= " + nombre_cmarginal_max);
        System.out.println("Costo marginal mínimo= " + Math.rint(100*cmarginal_min)/100+ "  barra= " + nombre_cmarginal_min);
        System.out.println("-------------------------------------------------------------");
        
        applet.MySchematic.Modified = false;
        applet.MySchematic.Modifiedstate = false;
        applet.MySchematic.changeGIS = true;
        applet.MySchematic.settypsim(1);//dunno if it is necesary
        applet.MySchematicPanel.repaint();
         
    }
    
    //Carga resultados PCP del SIC desde base de datos
    public void SetDispatchSICfromDB(DeepEdit app, String unitfileroot, String typedb, String host, String namedb, String userdb, String passdb, int Hora, int Dia, int Mes, int Agno, int id_caso)throws Exception{
        // Every exception in the database import is printed and passed on to the caller; the
        // schematic may be only partly updated.
        try{
            // Same walk as SetDispatchSIC, but Loadpcpfromdb returns values already filtered to
            // one year, month, day, hour and case, so each array holds one value per element.
            // Generators also get pmin, pmax and alpha, and trafos get flows and limits.
            // Components that fail the active, valid, ndb_comp test fall through to the hdb_res,
            // hdb_ser, hdb_paspur, hdb_affl and mdb_owner branches.
            applet=app;
            int ix = -1;
            int  i = -1, j = -1, k = -1, t = -1, r = -1;
            hdb_ser tempSer=null;
            hdb_irr tempIrr = null;
            hdb_paspur tempPas = null;
            hdb_affl TempAflu = null;
            DeepEdit.SimulateSetUp();
         
            //lectura de potencia en generadores
            double sref = getSref();

            System.out.println("");
            double cmarginal_promedio=0;
            double cmarginal_max=0;
            double cmarginal_min=100000;
            String nombre_cmarginal_max="";
            String nombre_cmarginal_min="";
            double flujo_linea = 0;
         
         System.out.println("");
         System.out.println("Comienza lectura de resultados de programacion semanal desde base de datos");
         // The eight loads run in this order against the same database, each filling public arrays
         // read below; loadpcpcnflifromdatabase is not given the hour.
         Loadpcpfromdb database2 = new Loadpcpfromdb();
         database2.loadpcpbarfromdatabase(typedb, host, namedb, userdb, passdb, Agno, Mes, Dia, Hora, id_caso);
         database2.loadpcpcenfromdatabase(typedb, host, namedb, userdb, passdb, Agno, Mes, Dia, Hora, id_caso);
         database2.loadpcplinfromdatabase(typedb, host, namedb, userdb, passdb, Agno, Mes, Dia, Hora, id_caso);
         database2.loadpcpcnflifromdatabase(typedb, host, namedb, userdb, passdb, Agno, Mes, Dia, id_caso);
         database2.loadpcpembfromdatabase(typedb, host, namedb, userdb, passdb, Agno, Mes, Dia, Hora, id_caso);
         database2.loadpcpserfromdatabase(typedb, host, namedb, userdb, passdb, Agno, Mes, Dia, Hora, id_caso);
         database2.loadpcpaflufromdatabase(typedb, host, namedb, userdb, passdb, Agno, Mes, Dia, Hora, id_caso);
         database2.loadpcpdatoscenfromdatabase(typedb, host, namedb, userdb, passdb, Agno, Mes, Dia, Hora, id_caso);
         
         
         //lectura de costos marginales en todas las barras
         double [] costomarginal_db = database2.costomarginal_db;
         // demanda_db is indexed like nombre_costomarginal_db; the load match below relies on that
         // pairing.
         double [] demanda_db = database2.demanda_db;
         String [] nombre_costomarginal_db = database2.nombre_costomarginal_db;
         //lectura potencia
         double [] potencia_db = database2.potencia_db;
         double [] potencia_pmin_db = database2.potencia_pmin_db;
         double [] potencia_pmax_db = database2.potencia_pmax_db;
         String [] nombre_potencia_db = database2.nombre_potencia_db;
         //lectura flujos
         double [] flujo_db = database2.flujo_db;
         String [] nombre_flujo_db = database2.nombre_flujo_db;
         double [] flujoAB_max_db = database2.flujoAB_max_db;
         double [] flujoBA_max_db = database2.flujoBA_max_db;
         String [] nombre_flujoAB_max_db = database2.nombre_flujoAB_max_db;
         //lectura embalses
         double [] volumen_emb_db = database2.volumen_emb_db;//hm3
         double [] volumen_ini_emb_db = database2.volumen_ini_emb_db;
         String [] nombre_emb_db = database2.nombre_emb_db;
         double [] qgen_emb_db = database2.qgen_emb_db;
         double [] qver_emb_db = database2.qver_emb_db;
         //lectura series
         String [] nombre_ser_db = database2.nombre_ser_db;
         double [] qser_gen_db = database2.qser_gen_db;
         double [] qser_ver_db = database2.qser_ver_db;
         //Lectura Afluentes
         String [] nombre_afluente_db = database2.nombre_afluente_db;
         double [] afluente_db = database2.afluente_db;
         //lectura costo variable
         double [] cvar_db = database2.cvar_db;
         String [] nombre_cen_db = database2.nombre_cen_db;
       

        // Here warning.txt goes into the unit folder; if that folder does not exist, RESULT_FOLDER
        // is created and used instead.
        if (!DirectoryExist(unitfileroot) ) {
            CreateDirectory(RESULT_FOLDER);
            unitfileroot = RESULT_FOLDER;
        }
        
        //lecturas
        PrintWriter pw = new PrintWriter(new FileWriter(unitfileroot + File.separator + "warning.txt"));
        boolean bandera = true;
        String name_aux = "";
        String name_aux2 = "";
        boolean noesta = true;
        
        for (ix = 0; ix < applet.MySchematic.Components.size(); ix++) {
            comp TempComponent = (comp) applet.MySchematic.Components.elementAt(ix);
            if(TempComponent.getactive()&&TempComponent.getvalid()&&TempComponent instanceof ndb_comp){
                if (TempComponent instanceof Load) {
                    bandera = true;
                    Load TempLoad = (Load) TempComponent;
                    TempLoad.InformAllComponents();
                    //demanda
                    for(k=0; k<nombre_costomarginal_db.length; k++){
                        // Loads are matched by their own name against the busbar-price names and
                        // take the first match; an unmatched load keeps its demand before
                        // updateload.
                        if(nombre_costomarginal_db[k].equals(TempLoad.getName())){
                            bandera = false;
                            TempLoad.setpini(demanda_db[k]);
                            TempLoad.setgrate(0);
                            break;
                        }
                        
                    }

                    TempLoad.updateload(sref, applet.MySchematic.getactperiod(), applet.MySchematic.getactmonth(), 0,1);
                    
                    
                }else if(TempComponent instanceof Generator){
                    bandera = true;
                    Generator TempGenerator = (Generator) TempComponent;
                    TempGenerator.setp0(0);
                    
                    for(k=0; k<nombre_potencia_db.length; k++){//Barrido en el  total  de los generadores del circuito, se buscara que generador es le actual.
                        if(nombre_potencia_db[k].equals(TempGenerator.getName())){ //Si el nombre del generador en los datos es el mismo del actual
                            bandera = false;
                            TempGenerator.setp0(potencia_db[k]); // Se actualiza la potencia en el generador
                            TempGenerator.setp(potencia_db[k]);
                            // pmin and pmax are written straight to the fields, while
                            // SetDispatchOSE2000 uses the setters.
                            TempGenerator.pmin=potencia_pmin_db[k];
                            TempGenerator.pmax=potencia_pmax_db[k];

                            if(potencia_db[k] == 0)
                                TempGenerator.setinservice(false);
                            else
                                TempGenerator.setinservice(true);

                            break;
                        }
                    }
                    //costo variable (alpha)
                    for(k=0; k<nombre_cen_db.length; k++){//Barrido en el  total  de los generadores del circuito, se buscara que generador es le actual.
                        if(nombre_cen_db[k].equals(TempGenerator.getName())){ //Si el nombre del generador en los datos es el mismo del actual
                            TempGenerator.alpha=cvar_db[k];
                        }
                    }
                    
                    if(bandera){
                        TempGenerator.setinservice(false);
                        pw.println("Central del schematic no encontrada: " + TempGenerator.getName());
                    }
                    
                    
                }else if(TempComponent instanceof Line){//Lineas eléctricas
                    bandera = true;
                    Line TempLine = (Line) TempComponent;
                    //Se trunca los nombres de lineas a máximo 24 caracteres, para que sean iguales a los nombres del pcpcen
                    if(TempLine.getName().length()>24){
                        name_aux = TempLine.getName().substring(0, 24);
                        pw.println("LINEA CON NOMBRE MAYOR A 24 CARACTERES:   NOMBRE MODIFICADO= "+name_aux+" NOMBRE ORIGINAL: "+TempLine.getName());
                    }else{
                        name_aux = TempLine.getName();
                    }
                    
                    for(k=0; k<nombre_flujo_db.length; k++){ 
                        
                        if(nombre_flujo_db[k].equals(name_aux)){
                            bandera = false;
                                    // Both branches store p12 = flow/sref and p21 = -p12, as in
                                    // SetDispatchSIC.
                                    if(flujo_db[k]>0){//ver sentidos de flujos
                                        TempLine.setp12(flujo_db[k]/sref);
                                        TempLine.setp21(-flujo_db[k]/sref);
                                    }else{
                                        TempLine.setp21(-flujo_db[k]/sref);
                                        TempLine.setp12(flujo_db[k]/sref);
                                    }
                                    if(flujo_db[k] == 0)
                                        TempLine.setinservice(false);
                                    else
                                        TempLine.setinservice(true);

                            break;
                        }
                    }
                    
                    if(bandera){
                        TempLine.setinservice(false);
                        pw.println("Linea del schematic no encontrada: " + TempLine.getName());
                    }
                    
                    //Cambiar FMax de linea eléctrica
                    for(k=0; k<nombre_flujoAB_max_db.length; k++){
                        // The limit lookup uses the full name, not the 24-character form, and the
                        // last matching row wins.
                        if(nombre_flujoAB_max_db[k].equals(TempLine.getName())){
                            TempLine.setsmax(flujoAB_max_db[k]);
                        }
                    }
                    
                    
                }else if(TempComponent instanceof Busbar){
                    bandera = true;
                    Busbar tempBusbar = (Busbar) TempComponent;
                    for(k=0; k<nombre_costomarginal_db.length; k++){
                        if(nombre_costomarginal_db[k].equals(tempBusbar.getName())){
                            bandera = false;
                            tempBusbar.setspot_p(costomarginal_db[k]);
                            break;
                        }
                        
                    }
                    if(bandera){
                        pw.println("Barra del schematic no encontrada: " + tempBusbar.getName());
                    }
                }else if(TempComponent instanceof Trafo){//Trafos
                    bandera = true;
                    Trafo TempTrafo = (Trafo) TempComponent;
                    //Se trunca los nombres de transformadores a máximo 24 caracteres
                    if(TempTrafo.getName().length()>24){
                        name_aux = TempTrafo.getName().substring(0, 24);
                        pw.println("TRANSFORMADOR CON NOMBRE MAYOR A 24 CARACTERES:   NOMBRE MODIFICADO= "+name_aux+" NOMBRE ORIGINAL: "+TempTrafo.getName());
                    }else{
                        name_aux = TempTrafo.getName();
                    }
                    for(k=0; k<nombre_flujo_db.length; k++){ 
                        if(nombre_flujo_db[k].equals(name_aux)){
                            bandera = false;
                            if(flujo_db[k]>0){//ver sentidos de flujos
                                TempTrafo.setp12(flujo_db[k]/sref);
                                TempTrafo.setp21(-flujo_db[k]/sref);
                            }else{
                                TempTrafo.setp21(-flujo_db[k]/sref);
                                TempTrafo.setp12(flujo_db[k]/sref);
                            }
                            if(flujo_db[k] == 0)
                                TempTrafo.setinservice(false);
                            else
                                TempTrafo.setinservice(true);

                            break;

                        }
                    }

                    if(bandera){
                        TempTrafo.setinservice(false);
                        pw.println("Transformador del schematic no encontrada: " + TempTrafo.getName());
                    }

                    //Cambiar FMax del transformador
                    for(k=0; k<nombre_flujoAB_max_db.length; k++){
                        if(nombre_flujoAB_max_db[k].equals(TempTrafo.getName())){
                            TempTrafo.setsmax(flujoAB_max_db[k]);
                        }
                    }

                }
                
            }else if (TempComponent instanceof hdb_res){//embalses
                // Reached only by components that fail the active, valid, ndb_comp test. Volumes
                // and flows are copied as the database gives them, with no sref scaling.
                hdb_res tempRes = (hdb_res) TempComponent;
                for(k=0; k<nombre_emb_db.length; k++){
                    if(nombre_emb_db[k].equals(tempRes.getName())){ 
                        bandera = false;
                        tempRes.setVfin(volumen_emb_db[k]);// hay que actualizar información inicial de cada punto para simulación de operación 
                        tempRes.setVini(volumen_ini_emb_db[k]);
                        tempRes.caudgener=qgen_emb_db[k];
                        tempRes.caudspill=qver_emb_db[k];
                        
                        break;
                    }
                }
            } else if (TempComponent instanceof hdb_res){//embalses
                hdb_res tempRes = (hdb_res) TempComponent;
                for(k=0; k<nombre_emb_db.length; k++){
                    if(nombre_emb_db[k].equals(tempRes.getName())){ 
                        bandera = false;
                        tempRes.setVfin(volumen_emb_db[k]);// hay que actualizar información inicial de cada punto para simulación de operación 
                        tempRes.setVini(volumen_ini_emb_db[k]);
                        tempRes.caudgener=qgen_emb_db[k];
                        tempRes.caudspill=qver_emb_db[k];
                        
                        break;
                    }
                }
            } else if (TempComponent instanceof hdb_ser){//series 
                tempSer = (hdb_ser) TempComponent;
                for(k=0; k<nombre_ser_db.length; k++){
                    if(nombre_ser_db[k].equals(tempSer.getName())){ 
                        bandera = false;
                        tempSer.caudgener=qser_gen_db[k];
                        tempSer.caudspill=qser_ver_db[k];

                        break;
                    }
                }
            } else if (TempComponent instanceof hdb_paspur){//pasada pura
                tempPas = (hdb_paspur) TempComponent;
                for(k=0; k<nombre_potencia_db.length; k++){
                    if(nombre_potencia_db[k].equals(tempPas.getName())){ 
                        bandera = false;
                        // An hdb_paspur is looked up by its own name in the generator output list;
                        // caudgener takes that output value and caudspill is cleared.
                        tempPas.caudgener=potencia_db[k];
                        tempPas.caudspill=0;
                        

                        break;
                    }
                }
            }  else if (TempComponent instanceof hdb_affl){//afluentes
                TempAflu = (hdb_affl) TempComponent;
                for(k=0; k<nombre_afluente_db.length; k++){
                    if(nombre_afluente_db[k].equals(TempAflu.getName())){ 
                        bandera = false;
                        // Q is set straight from afluente_db for the first matching name; an
                        // unmatched hdb_affl keeps its previous Q.
                        TempAflu.Q= afluente_db[k];
                        break;
                    }
                }
            }  else if (TempComponent instanceof mdb_owner){//propietarios
                 mdb_owner TempOwner = (mdb_owner) TempComponent;
                 // SimulateSetUpOnePoint runs on both end points before controller is set and the
                 // parties are printed; a null party is skipped.
                 applet.SimulateSetUpOnePoint(TempOwner.getx1(),TempOwner.gety1());
                 applet.SimulateSetUpOnePoint(TempOwner.getx2(),TempOwner.gety2());
                 TempOwner.controller=true;
                 
                 System.out.println("Nombre Owner= "+TempOwner.getName());
                 if (TempOwner.getparty1()!=null)
                    System.out.println("Nombre Party1= "+TempOwner.getparty1().getName());
                 if (TempOwner.getparty2()!=null)
                    System.out.println("Nombre Party2= "+TempOwner.getparty2().getName());
                 
                
            }
            
        }
        System.out.println("Fin carga de datos");

        

        
        // Only Line components are compared here, using the 24-character form of their names.
        for(k=0; k<nombre_flujo_db.length; k++){
            bandera = false;
            for (ix = 0; ix < applet.MySchematic.Components.size(); ix++) {
                comp TempComponent = (comp) applet.MySchematic.Components.elementAt(ix);
                if(TempComponent.getactive()&&TempComponent.getvalid()&&TempComponent instanceof ndb_comp){
                    if(TempComponent instanceof Line){
                        Line TempLine = (Line) TempComponent;
                        if(TempLine.getName().length()>24){
                            name_aux = TempLine.getName().substring(0, 24);
                        }else{
                            name_aux = TempLine.getName();
                        }
                        if(nombre_flujo_db[k].equals(name_aux))
                            bandera = true;
                    }
                }
            }
            if(!bandera){
                pw.println("Linea "+nombre_flujo_db[k]+" se encuentra en datos de entrada pero no está en el schematic");
            }
        }
        
        bandera = false;
        for(k=0; k<nombre_potencia_db.length; k++){
            bandera = false;
            for (ix = 0; ix < applet.MySchematic.Components.size(); ix++) {
                comp TempComponent = (comp) applet.MySchematic.Components.elementAt(ix);
                if(TempComponent.getactive()&&TempComponent.getvalid()&&TempComponent instanceof ndb_comp){
                    if(TempComponent instanceof Generator){
                        Generator TempGenerator = (Generator) TempComponent;
                        if(nombre_potencia_db[k].equals(TempGenerator.getName()))
                             bandera = true;
                    }
                }
            }
            if(!bandera){
                pw.println("Central "+nombre_potencia_db[k]+" se encuentra en datos de entrada pero no está en el schematic");
            }
        }
        
        pw.close();
        
        //Imprime en consola informe de lineas con holguras menores a 30%
        System.out.println("");
        // The report header repeats the date and hour arguments as passed, without padding.
        System.out.println("Reporte: "+Agno+"-"+Mes+"-"+Dia+"  Hora: "+Hora);
        System.out.println("------------------------------------------------------------");
        for(k=0; k<nombre_flujo_db.length; k++){
            i = 0;
            while(i<nombre_flujoAB_max_db.length){
                if(nombre_flujo_db[k].equals(nombre_flujoAB_max_db[i])){
                    if(flujoAB_max_db[i]>0 && 100*(flujoAB_max_db[i]-Math.abs(flujo_db[k]))/flujoAB_max_db[i]<30)
                        System.out.println("Linea: "+nombre_flujoAB_max_db[i]+" tiene holgura menor a 30%, holgura= "+Math.rint(10000*(flujoAB_max_db[i]-Math.abs(flujo_db[k]))/flujoAB_max_db[i])/100+"%    Fmax= "+flujoAB_max_db[i]+" Flujo= "+flujo_db[k]);
                    break;
                }
                i++;
            }   
        }
        
        System.out.println("------------------------------------------------------------");
        // Same average, maximum and minimum scan as the file-based importer, over the one value
        // per busbar returned by the database.
        for (k = 0; k < nombre_costomarginal_db.length; k++) {
            cmarginal_promedio = cmarginal_promedio+costomarginal_db[k];
            if(costomarginal_db[k] > cmarginal_max){
                cmarginal_max = costomarginal_db[k];
                nombre_cmarginal_max = nombre_costomarginal_db[k];
            }
            
            if(costomarginal_db[k] < cmarginal_min){
                cmarginal_min = costomarginal_db[k];
                nombre_cmarginal_min = nombre_costomarginal_db[k];
            }
        }
        // Divides by the array length; with no rows the result is NaN.
        cmarginal_promedio = cmarginal_promedio/costomarginal_db.length;
        
        //Imprime en consola indicadores de cotos marginales
        
        System.out.println("");
        System.out.println("Reporte: "+Agno+"-"+Mes+"-"+Dia+"  Hora: "+Hora);
        System.out.println("------------------------------------------------------------");
        System.out.println("Costo marginal promedio= " + Math.rint(100*cmarginal_promedio)/100);
        System.out.println("Costo marginal máximo= " + Math.rint(100*cmarginal_max)/100+ "  barra= " + nombre_cmarginal_max);
        System.out.println("Costo marginal mínimo= " + Math.rint(100*cmarginal_min)/100+ "  barra= " + nombre_cmarginal_min);
        System.out.println("-------------------------------------------------------------");
        
        applet.MySchematic.Modified = false;
        applet.MySchematic.Modifiedstate = false;
        applet.MySchematic.changeGIS = true;
        applet.MySchematic.settypsim(1);//dunno if it is necesary
        applet.MySchematicPanel.repaint();
        }catch(Exception e){
            System.out.println("Error: "+e);
            throw e;
        }
        
    }
    
   
    //Carga resultados del SING desde archivos
    public void SetDispatchSING(DeepEdit app, String unitfileroot, String outputfileroot,  int Hora, int Dia, int Mes, int Agno)throws Exception{
         // Same walk as SetDispatchSIC over [element][day][hour] arrays from five Lee_plexos*
         // readers, with these differences: loads are matched against a separate demand file and
         // get both pini and p; line names are compared untruncated; the line limit is
         // fmaxAB_linea[k][0][0]; and service state for generators and lines is decided in a
         // second loop that indexes [Dia-1][Hora-1] directly.
         applet=app;
         int ix = -1;
         int i = -1, j = -1, k = -1, t = -1, r = -1;
         DeepEdit.SimulateSetUp();
        
         //lectura de potencia en generadores
         double sref = getSref();
         
         System.out.println("");
         double cmarginal_promedio=0;
         double cmarginal_max=0;
         double cmarginal_min=100000;
         String nombre_cmarginal_max="";
         String nombre_cmarginal_min="";
         double flujo_linea = 0;
         
         //lectura de potencia
         System.out.println("Leyendo archivo potencia_generada.csv");
         Lee_plexoscen data1 = new Lee_plexoscen();

         data1.readdata(unitfileroot);
         double [][][] p_gen = data1.p_gen;
         String [] nombre_gen = data1.nombre_gen;
         System.out.println("Fin lectura archivo pcpcen.csv");
        
        
        
        //lectura flujos
        System.out.println("Leyendo archivo flujos_linea.csv");
        Lee_plexoslin data2 = new Lee_plexoslin();
        data2.readdata(unitfileroot);
        double[][][] flujo_lin = data2.flujo_lin;
        String[] nombre_lin = data2.nombre_lin;
        System.out.println("Fin lectura archivo flujos_linea.csv");

        
        
        //lectura de costos marginales
        System.out.println("Leyendo archivo costo_marginal.csv");
        Lee_plexosbar data3 = new Lee_plexosbar();
        data3.readdata(unitfileroot);
        double[][][] cmarginal = data3.cmarginal;
        String[] nombre_barra_cmarg = data3.nombre_barra_cmarg;
        System.out.println("Fin lectura archivo costo_marginal.csv");
        
        System.out.println("Leyendo archivo demanda.csv");
        Lee_plexosdem data4 = new Lee_plexosdem();
        data4.readdata(unitfileroot);
        double[][][] dem_barra = data4.dem_barra;
        String[] nombre_dem = data4.nombre_dem;
        System.out.println("Fin lectura archivo demanda.csv");
        
        //lectura de Fmax por linea
        System.out.println("Leyendo archivo line_maxRating.csv");
        Lee_plexosfmax data5 = new Lee_plexosfmax();
        data5.readdata(unitfileroot);
        String [] nombre_linea = data5.nombre_linea;
        double [][][] fmaxAB_linea = data5.fmaxAB_linea;
        System.out.println("Fin lectura archivo line_maxRating.csv");
        
        
        System.out.println("");
        // The folder check again follows the reads and applies only with assertions enabled.
        if (!DirectoryExist(unitfileroot) && !assertionsOff) throw new AssertionError("This shouldn't have happened! Call IsValidSolutionFolder first!");
        if (!DirectoryExist(outputfileroot)) {
            CreateDirectory(RESULT_FOLDER);
            outputfileroot = RESULT_FOLDER;
        }
        
        //lecturas
        PrintWriter pw = new PrintWriter(new FileWriter(outputfileroot + File.separator + "warning.txt"));
        boolean bandera = true;
        boolean noesta = true;
        
        for (ix = 0; ix < applet.MySchematic.Components.size(); ix++) {
            comp TempComponent = (comp) applet.MySchematic.Components.elementAt(ix);
            if(TempComponent.getactive()&&TempComponent.getvalid()&&TempComponent instanceof ndb_comp){
                if (TempComponent instanceof Load) {
                    bandera = true;
                    Load TempLoad = (Load) TempComponent;
                    TempLoad.InformAllComponents();
                    //demanda
                    for(k=0; k<nombre_dem.length; k++){
                        if(nombre_dem[k].equals(TempLoad.getName())){
                            bandera = false;
                            for(t=0; t<dem_barra[0].length; t++){
                                if(Dia == t+1){
                                    for(r=0; r<dem_barra[0][0].length; r++){
                                        if(Hora == r+1){
                                            TempLoad.setpini(dem_barra[k][t][r]);
                                            // This importer also sets p directly, alongside pini,
                                            // before updateload.
                                            TempLoad.setp(dem_barra[k][t][r]);
                                            TempLoad.setgrate(0);
                                            break;
                                        }
                                    }break;
                                }
                                
                            }break;
                        }
                        
                    }
                    
                    TempLoad.updateload(sref, applet.MySchematic.getactperiod(), applet.MySchematic.getactmonth(), 0,1);
                    
                    
                }else if(TempComponent instanceof Generator){
                    bandera = true;
                    Generator TempGenerator = (Generator) TempComponent;
                    // p0 is cleared so a generator whose hour is not found shows 0.
                    TempGenerator.setp0(0);
                    
                    for(k=0; k<nombre_gen.length; k++){//Barrido en el  total  de los generadores del circuito, se buscara que generador es le actual.
                        if(nombre_gen[k].equals(TempGenerator.getName())){ //Si el nombre del generador en archivo es el mismo del actual
                            bandera = false;
                            for(t=0; t<p_gen[0].length; t++){//Barrido en el total de los días de datos de entrada
                                if(Dia == t+1){//Si Dia indicado es igual al actual
                                    for(r=0; r<p_gen[0][0].length; r++){//Barrido en el total de las horas del día
                                        if(Hora == r+1){  //Si la hora indicada es igual a la actual
                                            TempGenerator.setp0(p_gen[k][t][r]); // Se actualiza la potencia en el generador
                                            TempGenerator.setp(p_gen[k][t][r]);
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }                            
                            break;
                        }
                    }
                    
                    //desconexion de centrales
                    for(k=0; k<nombre_gen.length; k++){//Barrido en el  total  de los generadores del circuito, se buscara que generador es le actual.
                        if(nombre_gen[k].equals(TempGenerator.getName())){ //Si el nombre del generador en archivo es el mismo del actual
                            if(p_gen[k][Dia-1][Hora-1] == 0)
                                TempGenerator.setinservice(false);
                            else
                                TempGenerator.setinservice(true);
                        }
                    }
                    if(bandera){
                        TempGenerator.setinservice(false);
                        pw.println("Central del schematic no encontrada: " + TempGenerator.getName());
                    }
                    
                    
                }else if(TempComponent instanceof Line){//Lineas eléctricas
                    bandera = true;
                    Line TempLine = (Line) TempComponent;
                    
                    for(k=0; k<nombre_lin.length; k++){ 
                        
                        if(nombre_lin[k].equals(TempLine.getName())){
                            bandera = false;
                            for(t=0; t<flujo_lin[0].length; t++){
                                if(Dia == t+1){
                                    for(r=0; r<flujo_lin[0][0].length; r++){
                                        if(Hora == r+1){
                                            flujo_linea=flujo_lin[k][t][r];
                                            // The hour loop does not break after the match, but
                                            // only r = Hora-1 passes the test, so one flow is
                                            // written; flujo_linea keeps that value.
                                            if(flujo_lin[k][t][r]>0){//ver sentidos de flujos
                                                TempLine.setp12(flujo_lin[k][t][r]/sref);
                                                TempLine.setp21(-flujo_lin[k][t][r]/sref);
                                            }else{
                                                TempLine.setp21(-flujo_lin[k][t][r]/sref);
                                                TempLine.setp12(flujo_lin[k][t][r]/sref);
                                            }
                                            
                                        }
                                    }
                                    break;
                                }
                            }   
                            break;
                        }
                    }
                    
                    //desconexion de lineas
                    for(k=0; k<nombre_lin.length; k++){//Barrido en el total de las lineas de datos de entrada
                        // Same direct indexing and last-match rule as the generator service loop
                        // above.
                        if(nombre_lin[k].equals(TempLine.getName())){ //Si el nombre de la linea en archivo es el mismo de la actual
                            if(flujo_lin[k][Dia-1][Hora-1] == 0)
                                TempLine.setinservice(false);
                            else
                                TempLine.setinservice(true);
                        }
                    }
                    if(bandera){
                        TempLine.setinservice(false);
                        pw.println("Linea del schematic no encontrada: " + TempLine.getName());
                    }
                    
                    //Cambiar FMax de linea eléctrica
                    for(k=0; k<nombre_linea.length; k++){
                        if(nombre_linea[k].equals(TempLine.getName())){
                            // Only the first day and hour of the limit array are used, whatever
                            // Dia and Hora are: a 300 in fmaxAB_linea[k][0][0] sets smax 300 for
                            // every hour.
                            TempLine.setsmax(fmaxAB_linea[k][0][0]);
                        }
                    }
                    
                }else if(TempComponent instanceof Busbar){
                    // cmarginal_promedio is reset for each busbar, so the price summary below
                    // starts from 0.
                    cmarginal_promedio = 0;
                    bandera = true;
                    Busbar tempBusbar = (Busbar) TempComponent;
                    for(k=0; k<nombre_barra_cmarg.length; k++){
                        if(nombre_barra_cmarg[k].equals(tempBusbar.getName())){
                            bandera = false;
                            for(t=0; t<cmarginal[0].length; t++){
                                if(Dia == t+1){
                                    for(r=0; r<cmarginal[0][0].length; r++){
                                        if(Hora == r+1){
                                            tempBusbar.setspot_p(cmarginal[k][t][r]);
                                            break;
                                        }
                                    }break;
                                }
                            }break;
                        }
                    }
                    if(bandera){
                        pw.println("Barra del schematic no encontrada: " + tempBusbar.getName());
                    }
                }
                
            }
        }
        System.out.println("Fin carga de datos");

        

        
        for(k=0; k<nombre_lin.length; k++){
            bandera = false;
            for (ix = 0; ix < applet.MySchematic.Components.size(); ix++) {
                comp TempComponent = (comp) applet.MySchematic.Components.elementAt(ix);
                if(TempComponent.getactive()&&TempComponent.getvalid()&&TempComponent instanceof ndb_comp){
                    if(TempComponent instanceof Line){
                        Line TempLine = (Line) TempComponent;
                        if(nombre_lin[k].equals(TempLine.getName()))
                            bandera = true;
                    }
                }
            }
            if(!bandera){
                pw.println("Linea "+nombre_lin[k]+" se encuentra en datos de entrada pero no está en el schematic");
            }
        }
        
        bandera = false;
        for(k=0; k<nombre_gen.length; k++){
            bandera = false;
            for (ix = 0; ix < applet.MySchematic.Components.size(); ix++) {
                comp TempComponent = (comp) applet.MySchematic.Components.elementAt(ix);
                if(TempComponent.getactive()&&TempComponent.getvalid()&&TempComponent instanceof ndb_comp){
                    if(TempComponent instanceof Generator){
                        Generator TempGenerator = (Generator) TempComponent;
                        if(nombre_gen[k].equals(TempGenerator.getName()))
                             bandera = true;
                    }
                }
            }
            if(!bandera){
                pw.println("Central "+nombre_gen[k]+" se encuentra en datos de entrada pero no está en el schematic");
            }
        }
        
        pw.close();
        
        //Imprime en consola informe de lineas con holguras menores a 30%
        System.out.println("");
        System.out.println("Reporte: "+Agno+"-"+Mes+"-"+Dia+"  Hora: "+Hora);
        System.out.println("------------------------------------------------------------");
        for(k=0; k<nombre_lin.length; k++){
            i = 0;
            while(i<nombre_linea.length){
                if(nombre_lin[k].equals(nombre_linea[i])){
                    // Same slack formula as SetDispatchSIC, with the limit taken from the first
                    // day and hour of the limit array.
                    if(fmaxAB_linea[i][0][0]>0 && 100*(fmaxAB_linea[i][0][0]-Math.abs(flujo_lin[k][Dia-1][Hora-1]))/fmaxAB_linea[i][0][0]<30)
                        System.out.println("Linea: "+nombre_linea[i]+" tiene holgura menor a 30%, holgura= "+Math.rint(10000*(fmaxAB_linea[i][0][0]-Math.abs(flujo_lin[k][Dia-1][Hora-1]))/fmaxAB_linea[i][0][0])/100+"%  "+" Fmax= "+fmaxAB_linea[i][0][0]+" Flujo= "+flujo_lin[k][Dia-1][Hora-1]);
                    break;
                }
                i++;
            }   
        }
        System.out.println("-------------------------------------------------------------");
        // Average, maximum and minimum busbar price for the chosen hour, indexed directly, so Dia
        // and Hora must be in range here as well.
        for (k = 0; k < nombre_barra_cmarg.length; k++) {
            cmarginal_promedio = cmarginal_promedio+cmarginal[k][Dia - 1][Hora - 1];//costo_marginal_(i) 
            if(cmarginal[k][Dia - 1][Hora - 1] > cmarginal_max){//encontrar valor máximo
                cmarginal_max = cmarginal[k][Dia - 1][Hora - 1];
                nombre_cmarginal_max = nombre_barra_cmarg[k];
            }
            
            if(cmarginal[k][Dia - 1][Hora - 1] < cmarginal_min){//encontrar valor mínimo
                cmarginal_min = cmarginal[k][Dia - 1][Hora - 1];
                nombre_cmarginal_min = nombre_barra_cmarg[k];
            }
        }
        cmarginal_promedio = cmarginal_promedio/nombre_barra_cmarg.length;//costo marginal promedio
        
        //Imprime en consola indicadores de cotos marginales
        System.out.println("");
        System.out.println("Reporte: "+Agno+"-"+Mes+"-"+Dia+"  Hora: "+Hora);
        System.out.println("------------------------------------------------------------");
        System.out.println("Costo marginal promedio= " + Math.rint(100*cmarginal_promedio)/100);
        System.out.println("Costo marginal máximo= " + Math.rint(100*cmarginal_max)/100+ "  barra= " + nombre_cmarginal_max);
        System.out.println("Costo marginal mínimo= " + Math.rint(100*cmarginal_min)/100+ "  barra= " + nombre_cmarginal_min);
        System.out.println("-------------------------------------------------------------");
        
        applet.MySchematic.Modified = false;
        applet.MySchematic.Modifiedstate = false;
        applet.MySchematic.changeGIS = true;
        applet.MySchematic.settypsim(1);//dunno if it is necesary
        applet.MySchematicPanel.repaint();
         
    }
    
    //Carga resultados del SING semanal desde base  de datos
    public void SetDispatchSINGfromDB(DeepEdit app, String unitfileroot, String typedb, String host, String namedb, String userdb, String passdb,  int Hora, int Dia, int Mes, int Agno, int id_caso)throws Exception{
        // Every exception is printed and passed on to the caller.
        try{
            // Database counterpart of SetDispatchSING through Loadplexosfromdb, following
            // SetDispatchSICfromDB's rules: one value per element for the chosen hour and case, a
            // 24-character cut on line and trafo names for the flow lookup, and pmin, pmax and
            // alpha set on generators. Loads use their own demand name list, and no hydraulic or
            // owner components are touched.
            applet=app;
            int ix = -1;
            int  i = -1, j = -1, k = -1, t = -1, r = -1;
            DeepEdit.SimulateSetUp();
        
            //lectura de potencia en generadores
            double sref = getSref();

            System.out.println("");
            double cmarginal_promedio=0;
            double cmarginal_max=0;
            double cmarginal_min=100000;
            String nombre_cmarginal_max="";
            String nombre_cmarginal_min="";
            double flujo_linea = 0;

            System.out.println("");
            System.out.println("Comienza lectura de resultados de programacion semanal desde base de datos");
            //Comienzan Lecturas de base de datos.............................................................................
            Loadplexosfromdb database2 = new Loadplexosfromdb();
            // The six loads run in this order against the same database, each filling public
            // arrays read below; loadplexoscnflifromdatabase is not given the hour.
            database2.loadplexosbarfromdatabase(typedb, host, namedb, userdb, passdb, Agno, Mes, Dia, Hora, id_caso);
            database2.loadplexosdemfromdatabase(typedb, host, namedb, userdb, passdb, Agno, Mes, Dia, Hora, id_caso);
            database2.loadplexoscenfromdatabase(typedb, host, namedb, userdb, passdb, Agno, Mes, Dia, Hora, id_caso);
            database2.loadplexoslinfromdatabase(typedb, host, namedb, userdb, passdb, Agno, Mes, Dia, Hora, id_caso);
            database2.loadplexoscnflifromdatabase(typedb, host, namedb, userdb, passdb, Agno, Mes, Dia, id_caso);
            database2.loadplexosdatoscenfromdatabase(typedb, host, namedb, userdb, passdb, Agno, Mes, Dia, Hora, id_caso);


            //lectura de costos marginales en todas las barras
            double [] costomarginal_db = database2.costomarginal_db;
            String [] nombre_costomarginal_db = database2.nombre_costomarginal_db;
            double [] demanda_db = database2.demanda_db;
            String [] nombre_demanda_db = database2.nombre_demanda_db;
            //lectura potencia
            double [] potencia_db = database2.potencia_db;
            double [] potencia_pmin_db = database2.potencia_pmin_db;
            double [] potencia_pmax_db = database2.potencia_pmax_db;
            String [] nombre_potencia_db = database2.nombre_potencia_db;
            //lectura flujos
            double [] flujo_db = database2.flujo_db;
            String [] nombre_flujo_db = database2.nombre_flujo_db;
            double [] flujoAB_max_db = database2.flujoAB_max_db;
            double [] flujoBA_max_db = database2.flujoBA_max_db;
            String [] nombre_flujoAB_max_db = database2.nombre_flujoAB_max_db;
            //Lectura costo variable
            double [] cvar_db = database2.cvar_db;
            String [] nombre_cen_db = database2.nombre_cen_db;
            

            //Se crea path de salida de reportes
            if (!DirectoryExist(unitfileroot) ) {
                CreateDirectory(RESULT_FOLDER);
                unitfileroot = RESULT_FOLDER;
            }

            //lecturas y asignaciones
            PrintWriter pw = new PrintWriter(new FileWriter(unitfileroot + File.separator + "warning.txt"));
            boolean bandera = true;
            String name_aux = "";
            String name_aux2 = "";
            boolean noesta = true;

            for (ix = 0; ix < applet.MySchematic.Components.size(); ix++) {
                comp TempComponent = (comp) applet.MySchematic.Components.elementAt(ix);
                if(TempComponent.getactive()&&TempComponent.getvalid()&&TempComponent instanceof ndb_comp){
                    if (TempComponent instanceof Load) {
                        bandera = true;
                        Load TempLoad = (Load) TempComponent;
                        TempLoad.InformAllComponents();
                        //demanda
                        for(k=0; k<nombre_demanda_db.length; k++){
                            // Loads are matched by their own name against nombre_demanda_db, not
                            // against the busbar price names; the first match sets pini and clears
                            // grate.
                            if(nombre_demanda_db[k].equals(TempLoad.getName())){
                                bandera = false;
                                TempLoad.setpini(demanda_db[k]);
                                TempLoad.setgrate(0);
                                break;
                            }
                        }

                        TempLoad.updateload(sref, applet.MySchematic.getactperiod(), applet.MySchematic.getactmonth(), 0,1);


                    }else if(TempComponent instanceof Generator){
                        bandera = true;
                        Generator TempGenerator = (Generator) TempComponent;
                        TempGenerator.setp0(0);

                        for(k=0; k<nombre_potencia_db.length; k++){//Barrido en el  total  de los generadores del circuito, se buscara que generador es le actual.
                            if(nombre_potencia_db[k].equals(TempGenerator.getName())){ //Si el nombre del generador en los datos es el mismo del actual
                                bandera = false;
                                TempGenerator.setp0(potencia_db[k]); // Se actualiza la potencia en el generador
                                // Output, pmin and pmax come from the same row k; zero output then
                                // takes the generator out of service.
                                TempGenerator.setp(potencia_db[k]);
                                TempGenerator.pmin=potencia_pmin_db[k];
                                TempGenerator.pmax=potencia_pmax_db[k];

                                if(potencia_db[k] == 0)
                                    TempGenerator.setinservice(false);
                                else
                                    TempGenerator.setinservice(true);

                                break;
                            }
                        }
                        //costo variable (alpha)
                        for(k=0; k<nombre_cen_db.length; k++){//Barrido en el  total  de los generadores del circuito, se buscara que generador es le actual.
                            if(nombre_cen_db[k].equals(TempGenerator.getName())){ //Si el nombre del generador en los datos es el mismo del actual
                                // No break, so a repeated name leaves the last cvar_db value in
                                // alpha.
                                TempGenerator.alpha=cvar_db[k];
                            }
                        }
                        if(bandera){
                            TempGenerator.setinservice(false);
                            pw.println("Central del schematic no encontrada: " + TempGenerator.getName());
                        }


                    }else if(TempComponent instanceof Line){//Lineas eléctricas
                        bandera = true;
                        Line TempLine = (Line) TempComponent;
                        //Se trunca los nombres de lineas a máximo 24 caracteres, para que sean iguales a los nombres del pcpcen
                        if(TempLine.getName().length()>24){
                            name_aux = TempLine.getName().substring(0, 24);
                            pw.println("LINEA CON NOMBRE MAYOR A 24 CARACTERES:   NOMBRE MODIFICADO= "+name_aux+" NOMBRE ORIGINAL: "+TempLine.getName());
                        }else{
                            name_aux = TempLine.getName();
                        }

                        for(k=0; k<nombre_flujo_db.length; k++){ 

                            if(nombre_flujo_db[k].equals(name_aux)){
                                bandera = false;
                                        // Both branches store p12 = flow/sref and p21 = -p12.
                                        if(flujo_db[k]>0){//ver sentidos de flujos
                                            TempLine.setp12(flujo_db[k]/sref);
                                            TempLine.setp21(-flujo_db[k]/sref);
                                        }else{
                                            TempLine.setp21(-flujo_db[k]/sref);
                                            TempLine.setp12(flujo_db[k]/sref);
                                        }
                                        if(flujo_db[k] == 0)
                                            TempLine.setinservice(false);
                                        else
                                            TempLine.setinservice(true);

                                break;
                            }
                        }

                        if(bandera){
                            TempLine.setinservice(false);
                            pw.println("Linea del schematic no encontrada: " + TempLine.getName());
                        }

                        //Cambiar FMax de linea eléctrica
                        for(k=0; k<nombre_flujoAB_max_db.length; k++){
                            if(nombre_flujoAB_max_db[k].equals(TempLine.getName())){
                                // The full schematic name is compared here, and the last matching
                                // row sets smax.
                                TempLine.setsmax(flujoAB_max_db[k]);
                            }
                        }


                    }else if(TempComponent instanceof Busbar){
                        bandera = true;
                        Busbar tempBusbar = (Busbar) TempComponent;
                        for(k=0; k<nombre_costomarginal_db.length; k++){
                            if(nombre_costomarginal_db[k].equals(tempBusbar.getName())){
                                bandera = false;
                                tempBusbar.setspot_p(costomarginal_db[k]);
                                break;
                            }

                        }
                        if(bandera){
                            pw.println("Barra del schematic no encontrada: " + tempBusbar.getName());
                        }
                    }else if(TempComponent instanceof Trafo){//Trafos
                        bandera = true;
                        Trafo TempTrafo = (Trafo) TempComponent;
                        //Se trunca los nombres de transformadores a máximo 24 caracteres
                        if(TempTrafo.getName().length()>24){
                            name_aux = TempTrafo.getName().substring(0, 24);
                            pw.println("TRANSFORMADOR CON NOMBRE MAYOR A 24 CARACTERES:   NOMBRE MODIFICADO= "+name_aux+" NOMBRE ORIGINAL: "+TempTrafo.getName());
                        }else{
                            name_aux = TempTrafo.getName();
                        }
                        for(k=0; k<nombre_flujo_db.length; k++){ 
                            if(nombre_flujo_db[k].equals(name_aux)){
                                bandera = false;
                                // Trafos use the same flow list, sign pair and zero-flow rule as
                                // lines.
                                if(flujo_db[k]>0){//ver sentidos de flujos
                                    TempTrafo.setp12(flujo_db[k]/sref);
                                    TempTrafo.setp21(-flujo_db[k]/sref);
                                }else{
                                    TempTrafo.setp21(-flujo_db[k]/sref);
                                    TempTrafo.setp12(flujo_db[k]/sref);
                                }
                                if(flujo_db[k] == 0)
                                    TempTrafo.setinservice(false);
                                else
                                    TempTrafo.setinservice(true);

                                break;

                            }
                        }

                        if(bandera){
                            TempTrafo.setinservice(false);
                            pw.println("Transformador del schematic no encontrada: " + TempTrafo.getName());
                        }

                        //Cambiar FMax del transformador
                        for(k=0; k<nombre_flujoAB_max_db.length; k++){
                            if(nombre_flujoAB_max_db[k].equals(TempTrafo.getName())){
                                TempTrafo.setsmax(flujoAB_max_db[k]);
                            }
                        }

                    }

                }
            }
            System.out.println("Fin carga de datos");




            // Input flow names are compared only with Line components, by their 24-character form.
            for(k=0; k<nombre_flujo_db.length; k++){
                bandera = false;
                for (ix = 0; ix < applet.MySchematic.Components.size(); ix++) {
                    comp TempComponent = (comp) applet.MySchematic.Components.elementAt(ix);
                    if(TempComponent.getactive()&&TempComponent.getvalid()&&TempComponent instanceof ndb_comp){
                        if(TempComponent instanceof Line){
                            Line TempLine = (Line) TempComponent;
                            if(TempLine.getName().length()>24){
                                name_aux = TempLine.getName().substring(0, 24);
                            }else{
                                name_aux = TempLine.getName();
                            }
                            if(nombre_flujo_db[k].equals(name_aux))
                                bandera = true;
                        }
                    }
                }
                if(!bandera){
                    pw.println("Linea "+nombre_flujo_db[k]+" se encuentra en datos de entrada pero no está en el schematic");
                }
            }

            bandera = false;
            for(k=0; k<nombre_potencia_db.length; k++){
                bandera = false;
                for (ix = 0; ix < applet.MySchematic.Components.size(); ix++) {
                    comp TempComponent = (comp) applet.MySchematic.Components.elementAt(ix);
                    if(TempComponent.getactive()&&TempComponent.getvalid()&&TempComponent instanceof ndb_comp){
                        if(TempComponent instanceof Generator){
                            Generator TempGenerator = (Generator) TempComponent;
                            if(nombre_potencia_db[k].equals(TempGenerator.getName()))
                                 bandera = true;
                        }
                    }
                }
                if(!bandera){
                    pw.println("Central "+nombre_potencia_db[k]+" se encuentra en datos de entrada pero no está en el schematic");
                }
            }

            pw.close();

            //Imprime en consola informe de lineas con holguras menores a 30%
            System.out.println("");
            System.out.println("Reporte: "+Agno+"-"+Mes+"-"+Dia+"  Hora: "+Hora);
            System.out.println("------------------------------------------------------------");
            // Same slack report as the other importers: limits of 0 or less are skipped, and the
            // first equal limit name is used.
            for(k=0; k<nombre_flujo_db.length; k++){
                i = 0;
                while(i<nombre_flujoAB_max_db.length){
                    if(nombre_flujo_db[k].equals(nombre_flujoAB_max_db[i])){
                        if(flujoAB_max_db[i]>0 && 100*(flujoAB_max_db[i]-Math.abs(flujo_db[k]))/flujoAB_max_db[i]<30)
                            System.out.println("Linea: "+nombre_flujoAB_max_db[i]+" tiene holgura menor a 30%, holgura= "+Math.rint(10000*(flujoAB_max_db[i]-Math.abs(flujo_db[k]))/flujoAB_max_db[i])/100+"%    Fmax= "+flujoAB_max_db[i]+" Flujo= "+flujo_db[k]);
                        break;
                    }
                    i++;
                }   
            }

            System.out.println("------------------------------------------------------------");
            for (k = 0; k < nombre_costomarginal_db.length; k++) {
                cmarginal_promedio = cmarginal_promedio+costomarginal_db[k];
                if(costomarginal_db[k] > cmarginal_max){
                    cmarginal_max = costomarginal_db[k];
                    nombre_cmarginal_max = nombre_costomarginal_db[k];
                }

                if(costomarginal_db[k] < cmarginal_min){
                    cmarginal_min = costomarginal_db[k];
                    nombre_cmarginal_min = nombre_costomarginal_db[k];
                }
            }
            // With no busbar rows the average is NaN.
            cmarginal_promedio = cmarginal_promedio/costomarginal_db.length;

            //Imprime en consola indicadores de cotos marginales
            System.out.println("");
            System.out.println("Reporte: "+Agno+"-"+Mes+"-"+Dia+"  Hora: "+Hora);
            System.out.println("------------------------------------------------------------");
            System.out.println("Costo marginal promedio= " + Math.rint(100*cmarginal_promedio)/100);
            System.out.println("Costo marginal máximo= " + Math.rint(100*cmarginal_max)/100+ "  barra= " + nombre_cmarginal_max);
            System.out.println("Costo marginal mínimo= " + Math.rint(100*cmarginal_min)/100+ "  barra= " + nombre_cmarginal_min);
            System.out.println("-------------------------------------------------------------");

            applet.MySchematic.Modified = false;
            applet.MySchematic.Modifiedstate = false;
            applet.MySchematic.changeGIS = true;
            applet.MySchematic.settypsim(1);//dunno if it is necesary
            applet.MySchematicPanel.repaint(); 
        }catch(Exception e){
            System.out.println("Error: "+e);
            throw e;
        }
        
    }

    /**
     * Older entry point taking numbers: it keeps the DeepEdit in applet, stores each value as a
     * string for run(), fixes the block to "1", and resolves the software from its enum name, so
     * an unknown type throws IllegalArgumentException from valueOf. Unlike the other overload it
     * always assigns the output folder.
     */
    @Deprecated
     public void initDispatch(DeepEdit app, String unitfileroot, String resultfileroot, String type, int agno,int mes,int dia,int hora,int etapa,int sim){
        this.applet=app;
        sim_unitfileroot = unitfileroot;
        sim_outputfileroot = resultfileroot;
        
        strHour = String.valueOf(hora);
        strDay = String.valueOf(dia);
        strMonth = String.valueOf(mes);
        strYear = String.valueOf(agno);
        strStage = String.valueOf(etapa);
        strSimulation = String.valueOf(sim);
        strBlock="1";
        software = DE_GeneralEnums.DispatchSoftware.valueOf(type);
    }

    /**
     * Stores the dispatch parameters used later by {@link #run()}.
     * @param files input folder and, optionally, output folder
     * @param software dispatch software whose results are imported
     * @param year year
     * @param month month
     * @param day day
     * @param hour hour
     * @param stage stage
     * @param block block
     * @param sim simulation
     */
    public void initDispatch(String[] files, DE_GeneralEnums.DispatchSoftware software, String year, String month, String day, String hour, String stage, String block, String sim) {
        // Stores everything run() needs without checking the date strings, which are parsed only
        // in run(). files holds the input folder at index 0 and, optionally, the output folder at
        // index 1.
        if (!assertionsOff && (files == null)) {
            throw new AssertionError("Never use null here!! Fix your GUI to check for null");
        }
        
        // With assertions disabled an empty array throws ArrayIndexOutOfBoundsException at
        // files[0], and entries past index 1 are ignored.
        if (!assertionsOff && (files.length <= 0 || files.length >= 3)) {
            throw new AssertionError("We are expecting here maximum 2 folders: input and output. Nothing more");
        }
        
        sim_unitfileroot = files[0];
        // With a single folder, sim_outputfileroot keeps its earlier value.
        if (files.length == 2) {
            sim_outputfileroot = files[1];
        }

        strHour =  hour;
        strDay =   day;
        strMonth = month;
        strYear = year;
        strStage = stage;
        strSimulation = sim;
        strBlock = block;
        
        this.software = software;
    }
    
    /**
     * Imports one block of one month, year and simulation through Lee_censissim, Lee_linflusim and
     * Lee_barsiscmg, which return one value per element, so there is no day or hour indexing.
     * Generators also get pmin, pmax and operated energy; lines get a limit from the larger
     * absolute power bound and an income value; loads get demand and energy. Only schematic-side
     * misses are logged, and no slack or price summary is printed.
     */
    public void SetDispatchOSE2000(DeepEdit app, String unitfileroot, String outputfileroot,  int Bloque, int intMes, int Agno, int Sim)throws Exception{
        applet=app;
        int ix = -1;
        int  i = -1, j = -1, k = -1, t = -1, r = -1;
         
        //lectura de potencia en generadores
        double sref = getSref();

        //Traduccion de número a mes en formato reconocido por el OSE
        String Mes = MonthToStringOSE(intMes);
        
        System.out.println("");
        double cmarginal_promedio=0;
        double cmarginal_max=0;
        double cmarginal_min=100000;
        String nombre_cmarginal_max="";
        String nombre_cmarginal_min="";
        double flujo_linea = 0;
        //Variables auxiliares para medición de tiempo
        double tini = 0;
        double tfin = 0;
         
        //lectura de potencia
        System.out.println("");
        System.out.println("Leyendo archivo censissim.csv ...");
        Lee_censissim data1 = new Lee_censissim();
        // Elapsed milliseconds are divided by 1000 and printed as seconds: 2500 ms prints 2.5.
        tini = System.currentTimeMillis();
        System.out.println("Agno: "+Agno+" Mes: "+Mes+" Bloque: "+Bloque+" Sim: "+Sim);
        data1.readdata(unitfileroot,Agno,Mes,Bloque,Sim,0);
        tfin = System.currentTimeMillis();
        double [] p_gen = data1.p_gen;
        String [] nombre_gen = data1.nombre_gen;
        double [] pmax_gen = data1.pmax_gen;
        double [] pmin_gen = data1.pmin_gen;
        double [] e_gen = data1.e_gen;
        System.out.println("Fin lectura archivo censissim.csv ...");
        System.out.println("Tiempo de lectura archivo censissim: "+((tfin-tini)/1000));
        
        //lectura flujos
        System.out.println("");
        System.out.println("Leyendo archivo linflusim.csv ...");
        Lee_linflusim data2 = new Lee_linflusim();
        tini = System.currentTimeMillis();
        System.out.println("Agno: "+Agno+" Mes: "+Mes+" Bloque: "+Bloque+" Sim: "+Sim);
        data2.readdata(unitfileroot,Agno,Mes,Bloque,Sim,0);
        tfin = System.currentTimeMillis();
        double[] flujo_lin = data2.flujo_lin;
        String[] nombre_lin = data2.nombre_lin;
        double[] flujo_LinEneOpe = data2.flujo_LinEneOpe;
        double[] flujo_LinPotMax = data2.flujo_LinPotMax;
        double[] flujo_LinPotMin = data2.flujo_LinPotMin;
        String [] flujo_EstOpe=data2.flujo_EstOpe;
        double [] flujo_LinEnegIng=data2.flujo_LinEnegIng;
        //Se reemplazan los espacios de los nombres de lineas por "_"
        for (int ii=0;ii<nombre_lin.length;ii++)
        {
         nombre_lin[ii]=nombre_lin[ii].replaceAll(" ","_");
        }
        System.out.println("Fin lectura archivo linflusim.csv ...");
        System.out.println("Tiempo de lectura archivo linflusim: "+((tfin-tini)/1000));
        
        //lectura de costos marginales
        System.out.println("");
        System.out.println("Leyendo archivo barsiscmg.csv ...");
        Lee_barsiscmg data3 = new Lee_barsiscmg();
        tini = System.currentTimeMillis();
        System.out.println("Agno: "+Agno+" Mes: "+Mes+" Bloque: "+Bloque+" Sim: "+Sim);
        data3.readdata(unitfileroot,Agno,Mes,Bloque,Sim,0);
        double [] cmarginal = data3.cmarginal;
        String [] nombre_barra = data3.nombre_barra;
        double [] demanda = data3.demanda;
        double [] demanda_energia = data3.demanda_energia;
        tfin = System.currentTimeMillis();
        System.out.println("Fin lectura archivo barsiscmg.csv ...");
        System.out.println("Tiempo de lectura archivo barsiscmg: "+((tfin-tini)/1000));
        
        if (!DirectoryExist(unitfileroot) && !assertionsOff) throw new AssertionError("This shouldn't have happened! Call IsValidSolutionFolder first!");
      
        if (!DirectoryExist(outputfileroot)) {
            CreateDirectory(RESULT_FOLDER);
            outputfileroot = RESULT_FOLDER;
        }
        
        //lecturas
        PrintWriter pw = new PrintWriter(new FileWriter(outputfileroot + File.separator + "warning.txt"));
        boolean bandera = true;
        String name_aux = "";
        String name_aux2 = "";
        boolean noesta = true;
        
        for (ix = 0; ix < applet.MySchematic.Components.size(); ix++) {
            comp TempComponent = (comp) applet.MySchematic.Components.elementAt(ix);
            if(TempComponent.getactive()&&TempComponent.getvalid()&&TempComponent instanceof ndb_comp){
                if(TempComponent instanceof Generator){
                    // A matched generator is put in service even with zero output, unlike the
                    // other importers, which take a zero-output generator out of service.
                    bandera = true;
                    Generator TempGenerator = (Generator) TempComponent;
                    TempGenerator.setp0(0);
                    
                    for(k=0; k<nombre_gen.length; k++){//Barrido en el  total  de los generadores del circuito, se buscara que generador es le actual.
                        if(nombre_gen[k].equals(TempGenerator.getName())){ //Si el nombre del generador en archivo es el mismo del actual
                            bandera = false;
                            //p_gen es un vector ya no una matriz, como no hay dia ni hora, se saca la matriz para un OSE2000
                            TempGenerator.setp0(p_gen[k]);
                            TempGenerator.setp(p_gen[k]);
                            //Se agregan los campos requeridos por Generadores
                            TempGenerator.setpmin(pmin_gen[k]);
                            TempGenerator.setpmax(pmax_gen[k]);
                            TempGenerator.seteneope(e_gen[k]);
                            TempGenerator.setinservice(true);
                            break;
                        }
                    }

                    if(bandera){
                        TempGenerator.setinservice(false);
                        pw.println("Central del schematic no encontrada: " + TempGenerator.getName());
                    }
                    
                    
                }else if(TempComponent instanceof Line){//Lineas eléctricas
                    bandera = true;
                    Line TempLine = (Line) TempComponent;
                    name_aux = TempLine.getName();
                    //Se recorren las lineas, flujo_lin es un vector, no matriz, debido a que no hay un día, ni hora.
                    for(k=0; k<nombre_lin.length; k++){ 
                        if(nombre_lin[k].equals(name_aux)){
                            bandera = false;
                            //Lectura de las potencias máximas y mínimas por líneas
                            TempLine.setsmax(Math.max(Math.abs(flujo_LinPotMax[k]), Math.abs(flujo_LinPotMin[k])));
                            TempLine.setm_incomep(flujo_LinEnegIng[k]);
                            
                            //Y se actualiza su flujo //Si el flujo de línea es positivo se le asigna positivo a p12
                            if(flujo_lin[k]>0){//ver sentidos de flujos
                                TempLine.setp12(flujo_lin[k]/sref);
                                TempLine.setp21(-flujo_lin[k]/sref);
                            }else{//Si el flujo no es positivo se le asigna a p21
                                TempLine.setp21(-flujo_lin[k]/sref);
                                TempLine.setp12(flujo_lin[k]/sref);
                            }
                            if(flujo_lin[k] == 0)
                                TempLine.setinservice(false);
                            else
                                TempLine.setinservice(true);
                            break;//Se sale del recorrido de las líneas para esta línea conocida
                        }
                    } 
                    if(bandera){//Si la línea conocida en el circuito no se encontró en la lista de líneas entregado por el archivo
                        TempLine.setinservice(false);
                        pw.println("Linea del schematic no encontrada: " + TempLine.getName());
                    }
                    
                }else if(TempComponent instanceof Busbar){
                    bandera = true;
                    Busbar tempBusbar = (Busbar) TempComponent;
                    for(k=0; k<nombre_barra.length; k++){
                        if(nombre_barra[k].equals(tempBusbar.getName())){
                            bandera = false;
                            //cmarginal es un vector, se extrae directamente su valor
                            tempBusbar.setspot_p(cmarginal[k]);
                            break;
                        }
                    }
                    if(bandera){
                        pw.println("Barra del schematic no encontrada: " + tempBusbar.getName());
                    }
                    
                }else if(TempComponent instanceof Load){
                    // Loads are matched by their own name against nombre_barra; the first match
                    // sets pini and demanda_ener. grate is not cleared here, and an unmatched load
                    // keeps its previous values before updateload.
                    bandera = true;
                    Load TempLoad = (Load) TempComponent;
                    TempLoad.InformAllComponents();
                    //Demanda
                    for(k=0; k<nombre_barra.length; k++){
                        if(nombre_barra[k].equals(TempLoad.getName())){
                            bandera = false;
                            TempLoad.setpini(demanda[k]);
                            TempLoad.demanda_ener = demanda_energia[k];
                            break;
                        }
                    }
                    TempLoad.updateload(sref, applet.MySchematic.getactperiod(), applet.MySchematic.getactmonth(), 0,1);
                    
                    
                }
                
            }
        }
        System.out.println("Fin carga de datos");
        
        applet.MySchematic.Modified = false;
        applet.MySchematic.Modifiedstate = false;
        applet.MySchematic.changeGIS = true;
        applet.MySchematic.settypsim(1);//dunno if it is necesary
        applet.MySchematicPanel.repaint();
        // The log is closed after the repaint; lines written to it may reach disk only at this
        // close.
        pw.close();
    }
    
    /**
     * Returns the last match it comes across in compVec, or null when nothing matches, and removes
     * each match it finds from compVec, so the caller's list shrinks. Readdata uses it to take a
     * hydraulic unit's same-named component out of eleGenVec.
     */
    private comp extractComp(String compName, Vector compVec){
        comp comp2ret = null;
        for(int pos = 0; pos < compVec.size(); pos++){
            if (compName.equals(((comp) compVec.elementAt(pos)).getName() )){
                comp2ret = (comp) compVec.elementAt(pos);
                compVec.remove(pos);
            }
        }
        return comp2ret;
    }

    /**
     * Linear search over the busbars array built by Readdata, returning the first index whose name
     * equals Busbarname exactly, or -1: with busbars B0 and B1, "B1" returns 1. busbars must be
     * built before this is called.
     */
    public int numbus(String Busbarname){
        for(int ix = 0; ix < busbars.length; ix++) {
            if (busbars[ix].getName().equals(Busbarname))
                return ix;
        }
        return -1;
    }
    /**
     * Parses given folder in order to check if all files needed are ok.
     * @param inputType type (PLP, PET, PCP, etc.) which will be used to parse files.
     * @param inputFolder folder where all files are located within.
     * @param year year used to build the OSE2000 file names.
     * @return true if all files needed for the given type exist.
     */
    public static boolean isValidSolutionFolder(DE_GeneralEnums.DispatchSoftware inputType, String inputFolder, String year) {
        // True only when every input file the chosen importer needs exists in inputFolder; &&
        // stops at the first missing file. File names come from each reader's static getters.
        switch (inputType){
            case PLP:
                return  FileExist(Lee_plpdata.getPLPCnlinCsvFileName(), inputFolder) && 
                        FileExist(Lee_plpdata.getPLPBarCsvFileName(), inputFolder) && 
                        FileExist(Lee_plpdata.getPLPCenCsvFileName(), inputFolder) &&
                        FileExist(Lee_plpdata.getPLPLinCsvFileName(), inputFolder) &&
                        FileExist(Lee_plpdata.getPLPSerCsvFileName(), inputFolder);
            case PCP:
                return  FileExist(Lee_pcpbar.getCsvFileName(), inputFolder) && 
                        FileExist(Lee_pcpcen.getCsvFileName(), inputFolder) && 
                        FileExist(Lee_pcpcnfli.getCsvFileName(), inputFolder) && 
                        FileExist(Lee_pcplin.getCsvFileName(), inputFolder);
            case OSE2000:
                // year is parsed only for OSE2000, whose file names depend on it; a non-numeric
                // year throws NumberFormatException out of this method.
                int nYear = Integer.parseInt(year);
                return  FileExist(Lee_barsiscmg.getCsvFileName(nYear), inputFolder) && 
                        FileExist(Lee_censissim.getCsvFileName(nYear), inputFolder) && 
                        FileExist(Lee_linflusim.getCsvFileName(nYear), inputFolder);
            case PLEXOS_ST:
                return  FileExist(Lee_plexosbar.getCsvFileName(), inputFolder) && 
                        FileExist(Lee_plexoscen.getCsvFileName(), inputFolder) && 
                        FileExist(Lee_plexosdem.getCsvFileName(), inputFolder) &&
                        FileExist(Lee_plexosfmax.getCsvFileName(), inputFolder) &&
                        FileExist(Lee_plexoslin.getCsvFileName(), inputFolder);
            case PET: //we need to create a reader with given path and then we look for location and their respective files (simple way)
                // A ReadOutputPET is built for the folder only to ask where each of the five
                // inputs lives; it is not put into the static cache used by setDispatchPET, so the
                // import builds its own reader.
                ReadOutputPET Lee_pet = new ReadOutputPET(inputFolder);
                File f_genPET = new File(Lee_pet.getGenerationLocation().getSourcePath());
                File f_fmaxPET = new File(Lee_pet.getLineFlowLimitLocation().getSourcePath());
                File f_flowPET = new File(Lee_pet.getLineFlowLocation().getSourcePath());
                File f_loadPET = new File(Lee_pet.getNodalLoadLocation().getSourcePath());
                File f_cmgPET = new File(Lee_pet.getNodalPriceLocation().getSourcePath());
                
                return  f_genPET.exists() && 
                        f_fmaxPET.exists() &&
                        f_flowPET.exists() && 
                        f_loadPET.exists() &&
                        f_cmgPET.exists();
            default:
                // With assertions disabled an unhandled type just reports the folder as invalid.
                if (!assertionsOff) throw new AssertionError("Why are you trying an unspecified type of source '"+inputType.name()+"'??");
                return false;
        }
    }


    /**
     * Fetches the available dispatch cases from the database.
     */
    public ArrayList RetreiveDBCases() throws SQLException, ParseException{
        // Returns one string per row of fact_casos, newest id_caso first, as sistema, id, start
        // date and end date joined with LIST_SEPARATOR. The end date is six days after fecha for
        // "semanal", three days for "diario", and equal to fecha for any other tipo, so a weekly
        // case spans seven calendar days counting both ends.
        ArrayList availableCases = new ArrayList();

        String qryCases = "SELECT * from fact_casos ORDER BY id_caso DESC";

        // The local mylink hides the field of the same name; the connection comes from
        // initconnection and is closed before returning.
        Connection mylink = initconnection();

        Statement com1 = mylink.createStatement();
        ResultSet res1 = com1.executeQuery(qryCases);
        while (res1.next()) {
            int caso = res1.getInt("id_caso");
            String sistema = res1.getString("sistema");
            String fecha_aux = res1.getString("fecha");
            String tipo = res1.getString("tipo");

            // The formatter is rebuilt for each row; parse throws ParseException when fecha does
            // not follow DATE_FORMAT, and the method passes it on.
            SimpleDateFormat myFormatyyyy_mm_dd = new SimpleDateFormat(DATE_FORMAT);
            Date parsedDate = new Date();
            parsedDate = myFormatyyyy_mm_dd.parse(fecha_aux);
            Calendar myCalendarIni = Calendar.getInstance();
            Calendar myCalendarEnd = Calendar.getInstance();
            myCalendarIni.setTime(parsedDate);
            myCalendarEnd.setTime(parsedDate);

            if (tipo.equals("semanal")){
               // Calendar.add carries across month and year ends, so adding six days near a
               // month's end lands in the next month.
               myCalendarEnd.add(Calendar.DAY_OF_MONTH,6);
            } else if (tipo.equals("diario")){
               myCalendarEnd.add(Calendar.DAY_OF_MONTH,3);
            }

            String fecha_inidatos;
            String fecha_findatos;
            // Both dates are formatted back with DATE_FORMAT; parse stops after the date part, so
            // any trailing time text in fecha does not appear in the output.
            fecha_inidatos = myFormatyyyy_mm_dd.format(myCalendarIni.getTime());
            fecha_findatos = myFormatyyyy_mm_dd.format(myCalendarEnd.getTime());

            String strCases = sistema+LIST_SEPARATOR+caso+LIST_SEPARATOR+fecha_inidatos+LIST_SEPARATOR+fecha_findatos;
            availableCases.add(strCases);
        }
        // Closing the statement also closes res1, as JDBC requires of a Statement's current
        // ResultSet.
        com1.close();

        mylink.close();
        mylink = null;

        return availableCases;
    }

    /**
     * Maps 1 to 12 onto the three-letter Spanish month abbreviations that SetDispatchOSE2000
     * passes to its readers.
     */
    private static String MonthToStringOSE(int month) {
        switch (month) {
            case 1:
                return "Ene";
            case 2:
                return "Feb";
            case 3:
                return "Mar";
            case 4:
                return "Abr";
            case 5:
                return "May";
            case 6:
                return "Jun";
            case 7:
                return "Jul";
            case 8:
                return "Ago";
            case 9:
                return "Sep";
            case 10:
                return "Oct";
            case 11:
                return "Nov";
            case 12:
                return "Dic";
            default:
                // With assertions disabled an out-of-range month returns an empty string instead
                // of throwing.
                if (!assertionsOff) throw new AssertionError("Why month is not filtered to be in the range [1-12]");
                return "";
        }
    }
    /**
     * Dispatches on software to one importer, on whatever thread calls run(). PLP gets an empty
     * type and zeros for hour, day, month and year; PET gets the strings unparsed, with strMonth
     * as Periodo and strSimulation as Hidrologia. NumberFormatException and any other Exception
     * are printed and end run() without reaching the caller; AssertionError and other Errors are
     * not caught.
     */
    @Override
    public void run() {
        try {
            // A null software makes this switch throw NullPointerException, which the generic
            // catch below prints.
            switch (software){
                case PLP:
                    // Only the fields each case parses need to be numeric: PLP parses strStage and
                    // strSimulation, and OSE2000 never parses strHour or strDay.
                    SetDispatch(ActDeepEdit,sim_unitfileroot,sim_outputfileroot,"",0,0,0,0,Integer.parseInt(strStage),Integer.parseInt(strSimulation));
                    break;
                case PCP:
                    SetDispatchSIC(ActDeepEdit,sim_unitfileroot,sim_outputfileroot,Integer.parseInt(strHour),Integer.parseInt(strDay),Integer.parseInt(strMonth),Integer.parseInt(strYear));
                    break;
                case OSE2000:
                    SetDispatchOSE2000(ActDeepEdit, sim_unitfileroot, sim_outputfileroot, Integer.parseInt(strBlock), Integer.parseInt(strMonth), Integer.parseInt(strYear), Integer.parseInt(strSimulation));
                    break;
                case PLEXOS_ST:
                    SetDispatchSING(ActDeepEdit,sim_unitfileroot,sim_outputfileroot,Integer.parseInt(strHour),Integer.parseInt(strDay),Integer.parseInt(strMonth),Integer.parseInt(strYear));
                    break;
                case PET:
                    setDispatchPET(sim_unitfileroot, strYear, strMonth, strBlock, strSimulation);
                    break;
                default:
                    if (!assertionsOff) throw new AssertionError("What is this software you are trying to give support?? " + software.name());
                    break;
            }
        }catch (NumberFormatException e){
            System.out.println("Invalid dispatch date information. Date values have to be integers for '"+software.name()+"'. Exception: "+e.getMessage());
            e.printStackTrace(System.err);
        } catch (Exception e){
            System.out.println("Error reading files: "+e.getMessage());
            e.printStackTrace(System.err);
        }
    }
    
    /**
     * Chooses the JDBC driver from typedb, loads its class, and opens a connection to
     * jdbc:<kind>://host/namedb_smme with userdb and passdb. A driver class that cannot be loaded
     * is reported on stderr and in a dialog, yet getConnection is still attempted and throws
     * SQLException when no registered driver accepts the URL.
     */
    private Connection initconnection() throws SQLException{
	String completenamedb = "";
	Connection mylink = null;
        
        if (typedb.equals("mysql")) {
		completenamedb = "jdbc:mysql://" + host + "/" + namedb_smme;
		try {
			Class.forName("com.mysql.jdbc.Driver"); // Acceso a base de datos MySQL
		} catch (ClassNotFoundException e) {
			// Handle the error
			System.err.print("ClassNotFoundException: ");
			System.err.println(e.getMessage());
			JOptionPane.showMessageDialog(null, e);
		}
	} else if (typedb.equals("odbc")) {
		completenamedb = "jdbc:odbc://" + host + "/" + namedb_smme;
		try {
			Class.forName("sun.jdbc.odbc.JdbcOdbcDriver"); // Acceso a base de datos via ODBC
		} catch (ClassNotFoundException e) {
			// Handle the error
			System.err.print("ClassNotFoundException: ");
			System.err.println(e.getMessage());
			JOptionPane.showMessageDialog(null, e);
		}
                
	} else if (!assertionsOff) {
            throw new AssertionError("Why are you trying an unsupported driver?? Did you change the GUI??");
        }
           
        // The caller owns the returned connection and must close it, as RetreiveDBCases does.
        mylink = DriverManager.getConnection(completenamedb, userdb, passdb);
	System.out.println("Database access successful");

        return mylink;
    } 
        
}
