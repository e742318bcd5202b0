/*
 * Writes the fixed-column PLP*.DAT input files, plus CSV copies of two of them. Model data comes
 * from a PLPUtils instance (mydbm), and the two convenio files come from SQL queries on the shared
 * connection. Every writeFile method opens its target through openPWFile, which truncates the file
 * under plpWorkPath, keeps the raw stream in ActFOS and rebuilds mydbm when the schematic is
 * marked modified. The method then prints header comment lines and rows padded by StringUtil,
 * flushes the writer and calls closeActFOS, so one file is finished before the next is opened. The
 * stage, inflow, scenario and maintenance files share the block numbering stage*numBlocks+block+1.
 * MATPAR, DEBUGPAR and PARAM are plain copies of templates under plpTempPath.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * Keeps the open output streams and the data helper as instance state, so its write methods run
 * one after another: each finishes and closes its file before the next one is opened.
 */
public final class PLPtool extends AnalysisTool {

  /**
   * Output file names, resolved against plpWorkPath by openPWFile. The two names ending in Res.csv
   * are written by openPWFile2 under ./PLPFiles/Resultados instead. MATPAR, DEBUGPAR and PARAM
   * also name the template that copyFile2F reads from plpTempPath.
   */
  private static String ETAPAS     = "PLPETA.DAT";
  private static String DEMANDA    = "PLPDEM.DAT";
  private static String BARRAS     = "PLPBAR.DAT";
  private static String CONFLIN    = "PLPCNFLI.DAT";
  private static String CONFCEN    = "PLPCNFCE.DAT";
  private static String COSTFUTEMB = "PLPPLAEM.DAT";
  private static String AFLCENT    = "PLPAFLCE.DAT";
  private static String AFLCENTRes = "PLPAFLCERes.csv";
  private static String IDENSIM    = "PLPIDSIM.DAT";
  private static String IDENSIMRes = "PLPIDSIMRes.csv";
  private static String IDENAPER   = "PLPIDAPE.DAT";
  private static String MANTCENT   = "PLPMANCE.DAT";
  private static String MANTEMB    = "PLPMANEM.DAT";
  private static String MANTLIN    = "PLPMANLI.DAT";
  private static String PATH       = "PLPPATH.DAT";
  private static String FILTCENT   = "PLPCENFI.DAT";
  private static String RENDCENT   = "PLPCENRE.DAT";
  private static String CONVLAJA   = "PLPLAJA.DAT";
  private static String CONVMAULE  = "PLPMAULE.DAT";
  private static String MATPAR     = "PLPMAT.DAT";
  private static String DEBUGPAR   = "PLPDEB.DAT";
  private static String PARAM      = "PLPPAR.DAT";
  
  /**
   * Editor selectors accepted by editFile; any other value makes editFile do nothing.
   */
  public static int NOTEPAD = 1;
  public static int ZFILEVIWER = 0;
 
  /**
   * Flag strings written into fixed columns for true and false. Examples are the loss-model and
   * in-service columns of the line file and the Operativa column of the line maintenance file.
   */
  public static String SIST="T";
  public static String NOST="F";



  String plpExeFile = "..\\run\\plpfiles\\plposl.exe";
  /**
   * The constructor replaces this with the schematic's directory. openPWFile and editFile both
   * build their paths from it, and writeFilePATH prints it.
   */
  String plpWorkPath = "..\\run\\plpfiles";
  /**
   * Relative to the process working directory, not to plpWorkPath; copyFile2F reads templates from
   * here.
   */
  String plpTempPath = "PLPFiles"+File.separator+"plantillas";
  /**
   * Shared with PLPUtils. Only the two convenio writers use it directly, running their own SELECT
   * statements on it.
   */
  Connection dbtrab;
  
  DeepEdit applet;
  PLPFrame myPLPFrame=null;
  /**
   * Source of all model data for the writers. It is replaced by update() and by
   * openPWFile/openPWFile2 whenever the schematic reports Modifiedstate, so writes after an edit
   * see a freshly built instance.
   */
  PLPUtils mydbm;
  
  /**
   * Query, statement and result set of the convenio writers, kept as fields and reassigned on each
   * call.
   */
  String query;
  Statement stmt;
  ResultSet rs;
  boolean more;
  
  /**
   * Raw streams of the file currently open through openPWFile (ActFOS) and through openPWFile2
   * (ActFOS2). closeActFOS and closeActFOS2 close whatever these fields hold at the time of the
   * call.
   */
  FileOutputStream ActFOS,ActFOS2;

  /**
   * Takes the working directory from the schematic's FileDir, then reads the PLP frame and the
   * database connection from static fields of DeepEdit and DeepEditFrame, and builds the first
   * PLPUtils from them. An exception in the try block is only printed. Fields assigned before the
   * failing step keep their values, and mydbm stays null until update() or a modified-state
   * openPWFile builds one.
   */
  public PLPtool(Schematic sch,DeepEdit app){
    super(sch);
    applet = app;
    ActSchematic = sch;
    plpWorkPath = sch.FileDir;
    System.out.println("Root Directory: "+plpWorkPath);
    try{
        myPLPFrame = DeepEdit.frame.MyPLPFrame;
        dbtrab = DeepEditFrame.conPLPDB;
        mydbm = new PLPUtils(ActSchematic,dbtrab,applet);
    } catch(Exception e){e.printStackTrace();}
    }
    
  /** Lanza una PLPException con el mensaje indicado. */ 
  private static void plpError(String mensaje)throws PLPException {
    throw new PLPException(mensaje);
  }  
  
  public void loadExecFile(){
  }//End Method
  
  /**
   * FileOutputStream truncates an existing file, so each call starts the target empty. The stream
   * is kept in ActFOS so that closeActFOS can close it. The PrintWriter on top buffers its text,
   * so callers must flush the writer before closing the stream or the buffered text is lost.
   * Modifiedstate is only read here, not cleared, so every open on a modified schematic rebuilds
   * mydbm.
   */
  private PrintWriter openPWFile(String fname)throws Exception{
    ActFOS = new FileOutputStream(plpWorkPath+File.separator+fname);
    PrintWriter myWriter = new PrintWriter(ActFOS);
    if(ActSchematic.Modifiedstate){
        mydbm = new PLPUtils(ActSchematic,dbtrab,applet);
    }
    return myWriter;
  }//End Method

  /**
   * Same as openPWFile, but for the CSV copies. The directory is the fixed relative
   * ./PLPFiles/Resultados, created with any missing parents by mkdirs, and the stream goes into
   * ActFOS2.
   */
  private PrintWriter openPWFile2(String fname)throws Exception{
    new File("./PLPFiles/Resultados").mkdirs();
    ActFOS2 = new FileOutputStream(new File("./PLPFiles/Resultados/"+fname));
    PrintWriter myWriter = new PrintWriter(ActFOS2);
    if(ActSchematic.Modifiedstate){
        mydbm = new PLPUtils(ActSchematic,dbtrab,applet);
    }
    return myWriter;
  }//End Method  

  /**
   * Closes only the stream and leaves the PrintWriter on top as it is, which is why every writer
   * calls flush() first.
   */
  private void closeActFOS()throws Exception{
    ActFOS.close();
  }//End Method  

  private void closeActFOS2()throws Exception{
    ActFOS2.close();
  }//End Method  

  /**
   * Rebuilds the data helper from the current schematic, connection and applet, discarding
   * anything the previous instance had loaded.
   */
  public void update(){
    mydbm = new PLPUtils(ActSchematic,dbtrab,applet);
  }//End Method
  
  public void checkData(){
  }//End Method
  
  public void checkFiles(){
  }//End Method
  
  
  /**
   * The last line records the working directory as a comment line.
   */
  public void writeFilePATH() throws Exception{
    PrintWriter myPWriter = openPWFile(PATH);
    
    myPWriter.println("# Directorio de los datos");
    myPWriter.println("# PLPPATH.DAT en el ejecutable");
    myPWriter.println("# "+plpWorkPath);
    myPWriter.flush();
    closeActFOS();
  }//End Method
  
  /**
   * Writes one row per stage and demand block: year index, hydrological month, global block
   * number, block hours, a compounded rate factor and the block name. Stage lengths come in weeks
   * from getStageDef. A year is walked as 48 weeks indexed 0..47, the same index used for
   * daysOnWeeks and BlocksPDur. Flushing the outer PrintWriter at the end also flushes the inner
   * one from openPWFile before closeActFOS runs.
   */
  public void writeFileETAPAS() throws Exception{
    PrintWriter myPWriter = new PrintWriter(openPWFile(ETAPAS));

    myPWriter.println("# Archivo con la duraci\u00f3n de las etapas");
    myPWriter.println("# Etapas");
    // All inputs come from mydbm: stage lengths, days per week, block names, per-stage month and
    // year indices, and block percentages per week stored as [week][block].
    Vector stagedef = mydbm.getStageDef();		
    int daysOnWeeks[] = mydbm.getWeeksDur();
    String blocksNames[] = mydbm.getBlocksNames();
    int indHydMonth[] = mydbm.getStageIndHydMonth();
    int indHydYear[][] = mydbm.getStageIndHydYear();
    int numBlocks = blocksNames.length;
    int actBlocksNH[] = new int[numBlocks]; //Bloques de Demanda
    int dur;
    int iniYear,iniWeek;
    double stageDRate,prevYDRate,actRate;
    int cyear = 1;
    int cweek = 1;
    prevYDRate=1.0;

    double BlocksPDur[][] = mydbm.getBlocksPDur();

    // Count line: rows = stages × blocks, e.g. 52 stages with 3 blocks gives 156.
    myPWriter.println("     "+(stagedef.size()*numBlocks)+"  'H'");
    myPWriter.println("# Ano  Mes  Etapa    NHoras    FactTasa    TipoEtapa");
    
    int actYear = iniYear= mydbm.getParam_Sim("A\u00f1o_Inicio");
    int actMonth = mydbm.getParam_Sim("Mes_Inicio");
    int actWeek = mydbm.getParam_Sim("Semana_Inicio");
    // Converts month and week into a 0-based week of a 48-week year, taking 4 weeks per month:
    // Mes_Inicio=3 and Semana_Inicio=2 give 2+(3-1)*4-1=9.
    actWeek += (actMonth-1)*4 - 1;
    iniWeek = actWeek;
    // Rates are yearly percentages. They are fetched again each time the walk crosses into a new
    // year.
    actRate = mydbm.getYearRate(actYear);
    
    for (int stage =0;stage < stagedef.size();stage++){
      // Rate factor at the start of the stage. In the start year it compounds from the start week:
      // 12% and 24 weeks in give 1.12^(24/48)≈1.0583, which is also stored in prevYDRate. In later
      // years it is the factor reached at the end of the previous year times the fraction of the
      // current year elapsed.
      if(actYear==iniYear)
        stageDRate=prevYDRate=Math.pow((1+actRate/100),(double)(actWeek-iniWeek)/48);
      else
        stageDRate=(prevYDRate)*Math.pow((1+actRate/100),(double)(actWeek)/48);
      // Stage length in weeks. The inner loop advances actWeek once per week, so stages run back
      // to back through the calendar.
      dur = ((Integer)(stagedef.elementAt(stage))).intValue();
      int j;
      // Block hours restart from zero for every stage.
      for(j=0;j<numBlocks;j++) actBlocksNH[j]=0;
      int stageHours=0;
      cyear = actYear-iniYear +1;

      for(int i=0;i<dur;i++){
        // Full stage hours come from each week's day count. The block hours below are rounded week
        // by week, so their sum can drift from this total.
        stageHours+=daysOnWeeks[actWeek]*24;
        // 0.24 is 24 hours divided by 100, so each BlocksPDur entry is applied as a percentage of
        // the week's hours: a 7-day week with an entry of 50 adds round(7*50*0.24)=84 hours to
        // that block.
        for(j=0;j<numBlocks;j++)
          actBlocksNH[j]+= Math.round(daysOnWeeks[actWeek]*BlocksPDur[actWeek][j]*0.24);
        // Week 47 is the last of the year: the index wraps to 0, the year advances and its rate is
        // loaded. prevYDRate becomes the factor at year end. In the first year it compounds only
        // the weeks left after the start week; after that it compounds one full (1+r/100).
        if(actWeek==47){
          actWeek=0;
          if(actYear==iniYear) prevYDRate=Math.pow((1+actRate/100),(double)(48-iniWeek)/48);
          else prevYDRate=prevYDRate*(1+actRate/100);
          actYear++;
          actRate = mydbm.getYearRate(actYear);
        }else{
          actWeek++;
        }
      }
      // The rounding remainder goes to the last block, so the blocks add up exactly to the stage
      // hours: 168 hours with rounded blocks of 84, 50 and 33 leaves 1, making the last block 34.
      // With no blocks, numBlocks-1 is -1 and the array access throws.
      for(j=0;j<numBlocks;j++)stageHours-=actBlocksNH[j];
      actBlocksNH[numBlocks-1]+=stageHours;

      // Global 1-based number of the stage's first block: stage 2 with 3 blocks numbers its rows
      // 7, 8 and 9.
      int aux=stage*numBlocks+1;
      // The stage's year index from getStageIndHydYear is 0-based and is printed 1-based. The same
      // three fields repeat on every block row of the stage.
      String st1=StringUtil.numformat(indHydYear[stage][0]+1,5);
      String st2=StringUtil.numformat(indHydMonth[stage],5);
      String st3=StringUtil.numformat(stageDRate,12,6);
      for(j=0;j<numBlocks;j++)
        myPWriter.println(st1+st2+StringUtil.numformat(aux+j,7)+
                          StringUtil.numformat(actBlocksNH[j],10)+
                          st3+"    '"+StringUtil.strformat(blocksNames[j],12)+"'");
    }
    
    myPWriter.flush();
    closeActFOS();
  }//End Method
  
  /**
   * Bus numbers here are positions 1..n in getBusNames order. The line and plant files refer to
   * buses as numbus(...)+1, and the fault units of the plant file use the same 1-based positions.
   */
  public void writeFileBARRAS() throws Exception{
    PrintWriter myPWriter = openPWFile(BARRAS);

    String busNames[] = mydbm.getBusNames();

    myPWriter.println(
         "# Archivo con definicion de Barras (plpbar.dat)");
    myPWriter.println("# N\u00famero de Barras");
    myPWriter.println(StringUtil.numformat(busNames.length,12));
    myPWriter.println("# N\u00famero       Nombre");
    
    for ( int i = 0; i < busNames.length;i++)
      myPWriter.println(StringUtil.numformat(i+1,8)+"       '"+
                        busNames[i]+"'");

    myPWriter.flush();
    closeActFOS();  
  }//End Method
  
  /**
   * Writes one power value per stage-block row for each bus. A block's energy is the bus share for
   * the year times the year's energy times the block's energy share times 0.1. Power is that
   * energy divided by the block's hours. On any failure the catch flushes and closes the partial
   * file before rethrowing, so ActFOS is not left open.
   */
  public void writeFileDEMANDA() throws Exception{
    PrintWriter myPWriter = openPWFile(DEMANDA);
    
    myPWriter.println("# Archivo de demandas por barra (plpdem.dat)");
    String busNames[] = mydbm.getBusNames();

    myPWriter.println("# N\u00famero de Barras");
    myPWriter.println(StringUtil.numformat(busNames.length,12));
    
    try{
        int iniY = mydbm.getParam_Sim("A\u00f1o_Inicio");
        int endY = mydbm.getParam_Sim("A\u00f1o_Fin");

        // getBloStagNumH returns three parallel int arrays with one entry per stage-block: the
        // year number (used 1-based), the month and the hours, in that order.
        Vector auxVec = mydbm.getBloStagNumH();
        int[] BloStagYear = (int[]) auxVec.elementAt(0);
        int[] BloStagMonth = (int[]) auxVec.elementAt(1);
        int[] BloStagNumH = (int[]) auxVec.elementAt(2);
        double[] StagBloqPEnergys = mydbm.getStagBlockPEn();
        double[] AnnEngy = mydbm.getAnnEngy(iniY,endY);
        double [] BusPLoad; 
        for ( int i = 0; i < busNames.length;i++) {
            BusPLoad = mydbm.getBusPLoad(iniY, endY, i);
            myPWriter.println("# Nombre de la Barra");
            myPWriter.println("'"+busNames[i]+"'");
            myPWriter.println("# N\u00famero de Demandas");
            myPWriter.println(StringUtil.numformat(BloStagNumH.length,8));
            myPWriter.println("# Mes  Etapa   Demanda");
            
            for (int stageb = 0; stageb < BloStagNumH.length; stageb++) {
                // Worked numbers: share 20, annual energy 1000 and block share 5 give
                // 20*1000*5*0.1=10000, so a 100-hour block prints a power of 100.0000. BusPLoad
                // and AnnEngy are indexed by the 1-based year minus one.
                double engy = BusPLoad[BloStagYear[stageb]-1] * AnnEngy[BloStagYear[stageb]-1] * StagBloqPEnergys[stageb] * 0.1;
                                
                // A block with zero or negative hours would divide by zero or flip the sign, so it
                // aborts the file through plpError and the catch below.
                if (BloStagNumH[stageb] <= 0){
                    plpError("bloque de etapa con Duraci\u00f3n nula, PLPDB");
                }
                double power = engy / BloStagNumH[stageb];
                myPWriter.println(StringUtil.numformat(BloStagMonth[stageb],5)+
                                  StringUtil.numformat(stageb+1,7)+
                                  StringUtil.numformat(power,12,4));
            }
        }

    }
    catch(Exception e){
      myPWriter.flush();
      closeActFOS();
      throw e;
    }
    myPWriter.flush();
    closeActFOS();  
  }//End Method
  
  /**
   * Writes a header with the branch count and loss settings, then one row per branch. Each row
   * holds flow limits, end buses, voltage, resistance and reactance in ohms, the loss flag, the
   * section count and the service state. Limits, loss flag and section count come from getCxParam
   * by branch name as plpCxInfo[0..3].
   */
  public void writeFileCONFLIN() throws Exception{
    PrintWriter myPWriter = openPWFile(CONFLIN);
    Line templine=null;
    Trafo temptrafo = null;
    
    String st1,st2="",st3;
    String st;

    System.out.println("writing File: "+CONFLIN);
    
    Vector branchs = mydbm.getBranches();
    
    myPWriter.println("# Archivo de configuracion de lineas (plpcnfli.dat)");
    myPWriter.println("# Num.Lineas   Modela Perdidas  Perd.en.ERM   Ang. de Ref.");
    
    if(mydbm.getParam_Sim("Modelo_Perdidas")>0) st1=SIST;
    else  st1=NOST;
    
    // Mod_Dist_Perdidas values 0, 1 and 2 map to 'M', 'E' and 'R'; any other value aborts the
    // write through plpError.
    switch (mydbm.getParam_Sim("Mod_Dist_Perdidas")){
    case 0:st2="'M'"; break;
    case 1:st2="'E'"; break;
    case 2:st2="'R'"; break;
    default:plpError("valor desconocido en Mod_Dist_Perdidas, Param_Sim, PLPDB");
    }
    
    int auxi=mydbm.getParam_Sim("Ang_Ref");
    // Ang_Ref is read as an integer and written in double-precision literal form, e.g. 3 becomes
    // 3.d0.
    st3=auxi+".d0";
    st=StringUtil.numformat(branchs.size(),12)+
      StringUtil.strformat2(st1,11)+
      StringUtil.strformat2(st2,16)+
      StringUtil.strformat2(st3,16);
    
    myPWriter.println(st);
    
    myPWriter.println("#\t\tCaracteristicas de las Lineas");
    myPWriter.println("#          Nombre   F.Max. A-B F.Max. B-A  Barra A  Barra B   Tension  R(Ohm)  X(ohm)   Mod.Perd.  Num.Tramos   Operativa");
    
    for (int ix=0;ix < branchs.size();ix++){
      ndb_branch tempbran = (ndb_branch)branchs.elementAt(ix);

      st=tempbran.getName();
      
      double[] plpCxInfo=mydbm.getCxParam(st);
      
      st="'"+StringUtil.strformat(st,15)+"'";
      st+=StringUtil.numformat(plpCxInfo[0],13,1);
      st+=StringUtil.numformat(plpCxInfo[1],11,1);
      
      // numbus gives a position that is printed 1-based, the bus numbering used across these
      // files.
      auxi=mydbm.numbus(tempbran.getcon1());
      st+=StringUtil.numformat(auxi+1,9);
      
      auxi=mydbm.numbus(tempbran.getcon2());
      st+=StringUtil.numformat(auxi+1,9);
      
      st+=StringUtil.numformat(tempbran.getun1(),10,1);
      double r,x;
      
      // Lines multiply their per-length r1 and xx1 by their length. Every other branch is cast to
      // Trafo, so any other subclass of ndb_branch throws ClassCastException here.
      if(tempbran instanceof Line){
        templine = (Line)tempbran;
        r= templine.getr1()*templine.getlen();
        x= templine.getxx1()*templine.getlen();
      }
      else{
        temptrafo = (Trafo)tempbran;
        // ueb divides the un1/un2 ratio by the ur1/ur2 ratio. res comes from getpcu and z from
        // getuk; both are scaled by ueb² and related to getSref() through getsn(). Reactance is
        // sqrt(z²-res²), which is NaN if res exceeds z. Both values are then turned into ohms
        // through un1²/Sref and scaled by the square of gett_re().
        double ueb = (temptrafo.getun1()/temptrafo.getun2())/(temptrafo.getur1()/temptrafo.getur2());
        double res = (temptrafo.getpcu()*0.001*ueb*ueb/temptrafo.getsn())*(getSref()/temptrafo.getsn());
        double z = (temptrafo.getuk()*0.01*ueb*ueb*getSref()/temptrafo.getsn());
        r = res*temptrafo.getun1()*temptrafo.getun1()/getSref()*
          temptrafo.gett_re()*temptrafo.gett_re();
        x = Math.sqrt(z*z-res*res)*temptrafo.getun1()*temptrafo.getun1()/getSref()*
          temptrafo.gett_re()*temptrafo.gett_re();
      }
      
      st+=StringUtil.numformat(r,8,3);
      st+=StringUtil.numformat(x,8,3);
      
      // plpCxInfo[2] > 0 sets the per-line loss flag; plpCxInfo[3] is truncated to an int section
      // count.
      if (plpCxInfo[2]>0) st1=SIST;
      else st1=NOST;
      
      st+=StringUtil.strformat2(st1,7);
      
      auxi=(int)plpCxInfo[3];
      st+=StringUtil.numformat(auxi,12);
      
      if(tempbran.getinservice()) st1=SIST;
      else st1=NOST;
      
      st+=StringUtil.strformat2(st1,13);
      
      myPWriter.println(st);        
    }
    
    myPWriter.flush();
    closeActFOS();  
  }//End Method
  
  
  /**
   * Writes every unit in a fixed order with contiguous 1-based numbers: resHydGen, filHydGen,
   * serHydGen, irrigs, ppHydGen, thermalGen, then one fault unit per bus. gencount holds how many
   * numbers the earlier groups used, so each group starts at gencount+1. loadHydroConnect and
   * loadFuncCotaVol run before the unit arrays and the cota-to-volume conversion are used.
   */
  public void writeFileCONFCEN() throws Exception{
    PrintWriter myPWriter = openPWFile(CONFCEN);

    int gencount=0;
    System.out.println("writing File: "+CONFCEN);
    mydbm.loadHydroConnect();
    mydbm.loadFuncCotaVol();
    Vector busVec = mydbm.getBusVector(); 
    
    myPWriter.println("# Archivo de configuracion de las centrales (plpcnfce.dat)");
    myPWriter.println("# Num.Centrales  Num.Embalses Num.Serie Num.Fallas Num.Pas.Pur.");
    
    // The header's series count lumps filHydGen, serHydGen and irrigs together, and the fault
    // count equals the number of buses. The total adds every group plus the buses.
    int numGenTot = mydbm.resHydGen.length+mydbm.serHydGen.length+mydbm.filHydGen.length+
      mydbm.irrigs.length+mydbm.ppHydGen.length+mydbm.thermalGen.length+busVec.size();
    
    String auxst=""+StringUtil.numformat(numGenTot,9);
    auxst+=StringUtil.numformat(mydbm.resHydGen.length,14)+
      StringUtil.numformat(mydbm.serHydGen.length+mydbm.filHydGen.length+mydbm.irrigs.length,13);
    auxst+=StringUtil.numformat(busVec.size(),10)+
      StringUtil.numformat(mydbm.ppHydGen.length,11);
    myPWriter.println(auxst);
    
    myPWriter.println("# Interm Min.Tec. Cos.Arr.Det. FFaseSinMT EtapaCambioFase");
    myPWriter.println("     F      F         F           F         00");
    
    myPWriter.println("# Caracteristicas Centrales");
    myPWriter.println("# Centrales de Embalse");
    
    int ic;
    for(ic=0;ic<mydbm.resHydGen.length;ic++){
      
      myPWriter.println("                   IPot MinTec  Inter   FCAD    Cen_MTTdHrz Cen_NEtaArr Cen_NEtaDet");
      
      auxst=""+StringUtil.numformat(ic+1,5)+StringUtil.strformat(" '"+mydbm.resHydGen[ic].getName()+"'",12);
      auxst+="  1    F       F       F       F           0           0";
      myPWriter.println(auxst);
      
      // getResParam returns per-reservoir values by name. Entries [0], [1], [4] and [5] are cotas,
      // turned below into the minimum, maximum, initial and final volumes. Entry [2] > 0 zeroes
      // the variable cost.
      double[] resExtParam = mydbm.getResParam(mydbm.resHydGen[ic].getName());
      double pmin,pmax,costvar,affmed,rendi; 
      int numBarInj=0;
      // Grounded units get fixed limits of 0 and 9000, zero cost and bus 0. Otherwise resEleGen at
      // the same index supplies the electrical data, so resEleGen must be parallel to resHydGen.
      if(mydbm.resHydGen[ic].getgrounded()){
        pmin=0;
        pmax=9000;
        costvar=0;
        numBarInj=0;
      }
      else{
        pmin=mydbm.resEleGen[ic].getpmin();       
        pmax=mydbm.resEleGen[ic].getpmax();
        
        costvar=mydbm.resEleGen[ic].getCvPLP();       
        numBarInj=mydbm.numbus(mydbm.resEleGen[ic].getcon2())+1;      
      }
      
      // Units that isHUnitWStochAff reports get 0 in the mean-inflow column; the rest take
      // getAffMed.
      if (mydbm.isHUnitWStochAff(mydbm.resHydGen[ic]))  affmed=0;
      else affmed=mydbm.getAffMed(mydbm.resHydGen[ic]);
      
      if (resExtParam[2]>0)   costvar=0;
      
      rendi=mydbm.resHydGen[ic].getWat2PowRate();
      
      double volMin,volMax,volIni,volFin;
      
      volMax=mydbm.evalCota2Vol(resExtParam[1],ic);
      
      int expfesc;
      double fesc;
      
      // Volumes are divided by the truncated power of ten of the maximum volume, and the printed
      // factor carries that exponent plus 6. volMax=2.5e9 gives expfesc 9, divides the volumes by
      // 1e9 (maximum 2.5) and prints 1.0E+15. The int cast truncates toward zero, so volMax=0.5
      // gives fesc 1 and 1.0E+6. A non-positive volMax gives fesc 1 and 1.0E+0.
      if(volMax>0){
        expfesc=(int)(Math.log(volMax)/Math.log(10));
        fesc=Math.pow(10,expfesc);
        expfesc+=6;
      }
      else{
        expfesc=0;
        fesc=1;
      }
      
      volMax/=fesc;
      volMin=mydbm.evalCota2Vol(resExtParam[0],ic)/fesc;
      volIni=mydbm.evalCota2Vol(resExtParam[4],ic)/fesc;
      volFin=mydbm.evalCota2Vol(resExtParam[5],ic)/fesc;
      
      // Negative values from the cota conversion are clamped to 0 after scaling.
      if(volIni<0) volIni=0;
      if(volFin<0) volFin=0;
      if(volMin<0) volMin=0;
      if(volMax<0) volMax=0;
      
      
      int NumGenSpill=0, NumGenTurb=0;
      
      System.out.println(mydbm.resHydGen[ic].getName()+": Vol Min:"+volMin);
      
      // Downstream links: 1 plus the index searchCompName finds in hydUnitsVec for the unit
      // receiving turbined water, and likewise for spilled water. The value is 0 when the link is
      // absent.
      if(mydbm.resHydGen[ic].getTurbRecComp()!=null)
        NumGenTurb=1+mydbm.searchCompName(mydbm.resHydGen[ic].getTurbRecComp().getName(),mydbm.hydUnitsVec);
      
      if(mydbm.resHydGen[ic].getSpilRecComp()!=null)
        NumGenSpill=1+mydbm.searchCompName(mydbm.resHydGen[ic].getSpilRecComp().getName(),mydbm.hydUnitsVec);
      
      myPWriter.println("          PotMin PotMax VertMin VertMax");
      myPWriter.println(StringUtil.numformat(pmin,16,1)+StringUtil.numformat(pmax,7,1)+
                        StringUtil.numformat(mydbm.resHydGen[ic].getSpillmin(),8,1)+
                        StringUtil.numformat(mydbm.resHydGen[ic].getSpillmax(),8,1));
      myPWriter.println("           Start   Stop ON(t<0) NEta_OnOff");
      myPWriter.println("             0.0    0.0 F       0               Pot.           Volumen    Volumen    Volumen    Volumen  Factor");
      myPWriter.println("          CosVar  Rendi  Barra Genera Vertim    t<0  Afluen    Inicial      Final     Minimo     Maximo  Escala");
      
      auxst=StringUtil.numformat(costvar,16,1)+StringUtil.numformat(rendi,7,3)+
        StringUtil.numformat(numBarInj,7)+StringUtil.numformat(NumGenTurb,7);
      auxst+=StringUtil.numformat(NumGenSpill,7)+"    0.0"+StringUtil.numformat(affmed,8,1)+
        StringUtil.numformat(volIni,11,7)+StringUtil.numformat(volFin,11,7);
      
      auxst+=StringUtil.numformat(volMin,11,7)+StringUtil.numformat(volMax,11,7)+
        StringUtil.strformat2("1.0E+"+expfesc,8);
      
      myPWriter.println(auxst);        
      
    }
    
    gencount+=mydbm.resHydGen.length;    
    
    myPWriter.println("# Centrales Serie Hidraulica");
    for(ic=0;ic<mydbm.filHydGen.length;ic++){
      myPWriter.println("                   IPot MinTec  Inter   FCAD    Cen_MTTdHrz Cen_NEtaArr Cen_NEtaDet");
      auxst=""+StringUtil.numformat(ic+1+gencount,5)+StringUtil.strformat(" '"+mydbm.filHydGen[ic].getName()+"'",12);
      auxst+="  1    F       F       F       F           0           0";
      myPWriter.println(auxst);
      
      // filHydGen units get fixed values: limits of 0 and 9000, zero cost, yield 1, no bus, no
      // mean inflow and a spill range of 0 to 9000.
      double pmin,pmax,costvar,affmed,rendi;
      int numBarInj=0;
      pmin=0;
      pmax=9000;
      costvar=0;
      numBarInj=0;
      affmed=0;
      rendi=1;
      
      int NumGenSpill=0,NumGenTurb=0;
      
      if(mydbm.filHydGen[ic].getTurbRecComp()!=null)
        NumGenTurb=1+mydbm.searchCompName(mydbm.filHydGen[ic].getTurbRecComp().getName(),mydbm.hydUnitsVec);
      
      if(mydbm.filHydGen[ic].getSpilRecComp()!=null)
        NumGenSpill=1+mydbm.searchCompName(mydbm.filHydGen[ic].getSpilRecComp().getName(),mydbm.hydUnitsVec);
      
      myPWriter.println("          PotMin PotMax VertMin VertMax");
      myPWriter.println(StringUtil.numformat(pmin,16,1)+StringUtil.numformat(pmax,7,1)+
                        "     0.0  9000.0");
      myPWriter.println("           Start   Stop ON(t<0) NEta_OnOff");
      myPWriter.println("             0.0    0.0 F       0               Pot.");
      
      myPWriter.println("          CosVar  Rendi  Barra SerHid SerVer    t<0  Afluen");
      auxst=StringUtil.numformat(costvar,16,1)+StringUtil.numformat(rendi,7,3)+
        StringUtil.numformat(numBarInj,7)+StringUtil.numformat(NumGenTurb,7);
      auxst+=StringUtil.numformat(NumGenSpill,7)+"    0.0"+StringUtil.numformat(affmed,8,1);   
      myPWriter.println(auxst);        
    }
    
    gencount+=mydbm.filHydGen.length;    
    
    for(ic=0;ic<mydbm.serHydGen.length;ic++){
      myPWriter.println("                   IPot MinTec  Inter   FCAD    Cen_MTTdHrz Cen_NEtaArr Cen_NEtaDet");
      auxst=""+StringUtil.numformat(ic+1+gencount,5)+StringUtil.strformat(" '"+mydbm.serHydGen[ic].getName()+"'",12);
      auxst+="  1    F       F       F       F           0           0";
      myPWriter.println(auxst);

      double pmin,pmax,costvar,affmed,rendi;
      int numBarInj=0;
      // Grounded serHydGen units take their power limits from the turbine limits. Otherwise
      // serEleGen at the same index supplies the limits, cost and bus.
      if(mydbm.serHydGen[ic].getgrounded()){
        pmin=mydbm.serHydGen[ic].getTurbmin();
        pmax=mydbm.serHydGen[ic].getTurbmax();
        costvar=0;
        numBarInj=0;
      }
      else{
        pmin=mydbm.serEleGen[ic].getpmin();       
        pmax=mydbm.serEleGen[ic].getpmax();
        
        costvar=mydbm.serEleGen[ic].getCvPLP();       
        numBarInj=mydbm.numbus(mydbm.serEleGen[ic].getcon2())+1;      
      }
      
      if (mydbm.isHUnitWStochAff(mydbm.serHydGen[ic]))  affmed=0;
      else affmed=mydbm.getAffMed(mydbm.serHydGen[ic]);
      
      rendi=mydbm.serHydGen[ic].getWat2PowRate();
      
      int NumGenSpill=0,NumGenTurb=0;
      
      if(mydbm.serHydGen[ic].getTurbRecComp()!=null)
        NumGenTurb=1+mydbm.searchCompName(mydbm.serHydGen[ic].getTurbRecComp().getName(),mydbm.hydUnitsVec);
      
      if(mydbm.serHydGen[ic].getSpilRecComp()!=null)
        NumGenSpill=1+mydbm.searchCompName(mydbm.serHydGen[ic].getSpilRecComp().getName(),mydbm.hydUnitsVec);
      
      myPWriter.println("          PotMin PotMax VertMin VertMax");
      myPWriter.println(StringUtil.numformat(pmin,16,1)+StringUtil.numformat(pmax,7,1)+
                        StringUtil.numformat(mydbm.serHydGen[ic].getSpillmin(),8,1)+
                        StringUtil.numformat(mydbm.serHydGen[ic].getSpillmax(),8,1));
      myPWriter.println("           Start   Stop ON(t<0) NEta_OnOff");
      myPWriter.println("             0.0    0.0 F       0               Pot.");
      
      myPWriter.println("          CosVar  Rendi  Barra SerHid SerVer    t<0  Afluen");
      auxst=StringUtil.numformat(costvar,16,1)+StringUtil.numformat(rendi,7,3)+
        StringUtil.numformat(numBarInj,7)+StringUtil.numformat(NumGenTurb,7);
      
      auxst+=StringUtil.numformat(NumGenSpill,7)+"    0.0"+StringUtil.numformat(affmed,8,1);   
      myPWriter.println(auxst);        
      
    }
    
    gencount+=mydbm.serHydGen.length;    
    
    for(ic=0;ic<mydbm.irrigs.length;ic++){
      myPWriter.println("                   IPot MinTec  Inter   FCAD    Cen_MTTdHrz Cen_NEtaArr Cen_NEtaDet");
      auxst=""+StringUtil.numformat(ic+1+gencount,5)+StringUtil.strformat(" '"+mydbm.irrigs[ic].getName()+"'",12);
      auxst+="  1    F       F       F       F           0           0";
      myPWriter.println(auxst);

      double pmin,pmax,costvar,affmed,rendi;
      int numBarInj=0;

      costvar=0;
      numBarInj=0;
      
      // irrigs units use their spill range as the power limits, with yield 1, zero cost and no
      // bus.
      pmin=mydbm.irrigs[ic].getSpillmin();
      pmax=mydbm.irrigs[ic].getSpillmax();
      
      rendi=1;
      
      if (mydbm.isHUnitWStochAff(mydbm.irrigs[ic]))  affmed=0;
      else affmed=mydbm.getAffMed(mydbm.irrigs[ic]);
      
      
      int NumGenSpill=0, NumGenTurb=0;
      // The unit's turbined-water link goes into the spill column (NumGenSpill), and NumGenTurb
      // stays 0.
      if(mydbm.irrigs[ic].getTurbRecComp()!=null)
        NumGenSpill=1+mydbm.searchCompName(mydbm.irrigs[ic].getTurbRecComp().getName(),mydbm.hydUnitsVec);
      
      myPWriter.println("          PotMin PotMax VertMin VertMax");
      myPWriter.println(StringUtil.numformat(pmin,16,1)+StringUtil.numformat(pmax,7,1)+
                        "     0.0  9000.0");
      myPWriter.println("           Start   Stop ON(t<0) NEta_OnOff");
      myPWriter.println("             0.0    0.0 F       0               Pot.");
      myPWriter.println("          CosVar  Rendi  Barra SerHid SerVer    t<0  Afluen");
      auxst=StringUtil.numformat(costvar,16,1)+StringUtil.numformat(rendi,7,3)+
        StringUtil.numformat(numBarInj,7)+StringUtil.numformat(NumGenTurb,7);
      auxst+=StringUtil.numformat(NumGenSpill,7)+"    0.0"+StringUtil.numformat(affmed,8,1);   
      myPWriter.println(auxst);        
    }
    
    myPWriter.println("# Centrales Pasada Puras");
    gencount+=mydbm.irrigs.length;    
    
    for(ic=0;ic<mydbm.ppHydGen.length;ic++){
      myPWriter.println("                   IPot MinTec  Inter   FCAD    Cen_MTTdHrz Cen_NEtaArr Cen_NEtaDet");
      auxst=""+StringUtil.numformat(ic+1+gencount,5)+StringUtil.strformat(" '"+mydbm.ppHydGen[ic].getName()+"'",12);
      auxst+="  1    F       F       F       F           0           0";
      myPWriter.println(auxst);
      
      double pmin,pmax,costvar,affmed,rendi; 
      int numBarInj=0;
      pmin=0;
      pmax=9000;
      
      // ppHydGen units have no grounded case: ppEleGen at the same index supplies cost and bus.
      costvar=mydbm.ppEleGen[ic].getCvPLP();       
      numBarInj=mydbm.numbus(mydbm.ppEleGen[ic].getcon2())+1;      
      
      rendi=mydbm.ppHydGen[ic].getWat2PowRate();
      // The mean inflow is multiplied by the yield before the yield is reset to 1, so the inflow
      // column carries the product: inflow 50 with yield 2 prints Afluen 100.0 and Rendi 1.000.
      if (mydbm.isHUnitWStochAff(mydbm.ppHydGen[ic]))  affmed=0;
      else affmed=mydbm.getAffMed(mydbm.ppHydGen[ic])*rendi;
      
      rendi=1;
      
      int NumGenSpill=0,NumGenTurb=0;
      
      myPWriter.println("          PotMin PotMax");
      myPWriter.println(StringUtil.numformat(pmin,16,1)+StringUtil.numformat(pmax,7,1));
      myPWriter.println("           Start   Stop ON(t<0) NEta_OnOff");
      myPWriter.println("             0.0    0.0 F       0               Pot.");
      
      myPWriter.println("          CosVar  Rendi  Barra SerHid SerVer    t<0  Afluen");
      
      auxst=StringUtil.numformat(costvar,16,1)+StringUtil.numformat(rendi,7,3)+
        StringUtil.numformat(numBarInj,7)+StringUtil.numformat(NumGenTurb,7);
      auxst+=StringUtil.numformat(NumGenSpill,7)+"    0.0"+StringUtil.numformat(affmed,8,1); 
      
      myPWriter.println(auxst);              
    }
    
    myPWriter.println("# Centrales Termicas o de Falla");
    
    gencount+=mydbm.ppHydGen.length;
    
    for(ic=0;ic<mydbm.thermalGen.length;ic++){
      
      myPWriter.println("                   IPot MinTec  Inter   FCAD    Cen_MTTdHrz Cen_NEtaArr Cen_NEtaDet");
      auxst=""+StringUtil.numformat(ic+1+gencount,5)+StringUtil.strformat(" '"+mydbm.thermalGen[ic].getName()+"'",12);
      auxst+="  1    F       F       F       F           0           0";
      myPWriter.println(auxst);

      double pmin,pmax,costvar,rendi; 
      int numBarInj=0;
      // Thermal units take their limits, cost and bus from thermalGen itself; their rows have no
      // inflow column.
      pmin=mydbm.thermalGen[ic].getpmin();
      pmax=mydbm.thermalGen[ic].getpmax();
      
      costvar=mydbm.thermalGen[ic].getCvPLP();       
      numBarInj=mydbm.numbus(mydbm.thermalGen[ic].getcon2())+1;      
      
      rendi=1;
      
      int NumGenSpill=0,NumGenTurb=0;
      
      myPWriter.println("          PotMin PotMax");
      myPWriter.println(StringUtil.numformat(pmin,16,1)+StringUtil.numformat(pmax,7,1));
      myPWriter.println("           Start   Stop ON(t<0) NEta_OnOff");
      myPWriter.println("             0.0    0.0 F       0               Pot.");      
      myPWriter.println("          CosVar  Rendi  Barra SerHid SerVer    t<0");
      
      auxst=StringUtil.numformat(costvar,16,1)+StringUtil.numformat(rendi,7,3)+
        StringUtil.numformat(numBarInj,7)+StringUtil.numformat(NumGenTurb,7);
      auxst+=StringUtil.numformat(NumGenSpill,7)+"    0.0"; 
      myPWriter.println(auxst);
    }
    
    gencount+=mydbm.thermalGen.length;
    // One fault cost per bus, indexed like busVec.
    double[] busFaultCost=mydbm.getBusFaultCost();

    for(ic=0;ic<busVec.size();ic++){
      myPWriter.println("                   IPot MinTec  Inter   FCAD    Cen_MTTdHrz Cen_NEtaArr Cen_NEtaDet");
      // Fault units are named FALLA1, FALLA2 and so on. Each injects at the bus with the same
      // 1-based position, with limits of 0 to 9000.
      auxst=""+StringUtil.numformat(ic+1+gencount,5)+StringUtil.strformat(" 'FALLA"+(ic+1)+"'",12);
      auxst+="  1    F       F       F       F           0           0";
      myPWriter.println(auxst);
      
      double pmin,pmax,costvar,rendi; 
      int numBarInj=0;
      pmin=0;
      pmax=9000;
      
      costvar=busFaultCost[ic];
      numBarInj=ic+1;      
      
      rendi=1;
      
      int NumGenSpill=0,NumGenTurb=0;
      
      myPWriter.println("          PotMin PotMax");
      myPWriter.println(StringUtil.numformat(pmin,16,1)+StringUtil.numformat(pmax,7,1));
      myPWriter.println("           Start   Stop ON(t<0) NEta_OnOff");
      myPWriter.println("             0.0    0.0 F       0               Pot.");
      
      myPWriter.println("          CosVar  Rendi  Barra SerHid SerVer    t<0");
      
      auxst=StringUtil.numformat(costvar,16,1)+StringUtil.numformat(rendi,7,3)+
        StringUtil.numformat(numBarInj,7)+StringUtil.numformat(NumGenTurb,7);
      auxst+=StringUtil.numformat(NumGenSpill,7)+"    0.0"; 
      myPWriter.println(auxst);
    }
    
    myPWriter.flush();
    closeActFOS();

  }//End Method
  
  /**
   * Lists the future-cost planes from getPlanEmb for reservoirs whose getResParam flag [2] is set.
   * Each plane's cota is turned into a volume, divided by the reservoir's scale factor and printed
   * with its cost.
   */
  public void writeFileCOSTFUTEMB() throws Exception{
    PrintWriter myPWriter = openPWFile(COSTFUTEMB);
    
    int resWPl=0;
    Vector resVec = mydbm.getReservoirs();
    double[][] resExtraData = new double[resVec.size()][0];
    
    for(int ix=0;ix<resVec.size();ix++){
      hdb_res tempRes = (hdb_res)resVec.elementAt(ix);
      resExtraData[ix]= mydbm.getResParam(tempRes.getName());
      // The header count includes every reservoir with a positive flag.
      if(resExtraData[ix][2]>0) resWPl++;
    }
    
    mydbm.loadFuncCotaVol();      
    
    System.out.println("writing File: "+COSTFUTEMB);
    myPWriter.println("# Archivo con los planos de costo futuro (plpplaem.dat)");
    myPWriter.println("# N\u00famero de Embalses con costo futuro");
    myPWriter.println(resWPl);

    for(int ix=0;ix<resVec.size();ix++){
      
      // Reservoirs with a flag below 0.9 are skipped.
      if (resExtraData[ix][2]<0.9)   continue;
      hdb_res tempRes=(hdb_res)resVec.elementAt(ix);
      
      double fesc,maxvol;
      maxvol=mydbm.evalCota2Vol(resExtraData[ix][1], ix);
      // Scale is 10 to the truncated log10 of the maximum volume, e.g. 3.2e8 gives 1e8.
      fesc=Math.pow(10,(int)(Math.log(maxvol)/Math.log(10)));
      
      double[][] auxPlanEmb=mydbm.getPlanEmb(tempRes.getName());
      myPWriter.println("# Nombre del Embalse");
      myPWriter.println("'"+tempRes.getName()+"'");
      myPWriter.println("# N\u00famero de planos");      
      myPWriter.println(auxPlanEmb.length);
      myPWriter.println("# Volumen      Costo");      
      
      // Plane rows: scaled volume with 7 decimals, then cost with 2.
      for(int j=0;j<auxPlanEmb.length;j++)
        myPWriter.println(""+StringUtil.numformat((mydbm.evalCota2Vol(auxPlanEmb[j][0],ix))/fesc,9,7)+
                          StringUtil.numformat(auxPlanEmb[j][1],11,2));       
    }
    
    myPWriter.flush();
    closeActFOS();
  }//End Method
    
  /**
   * Writes stochastic inflows for each unit from getStochAffHydUnits, one row per stage-block with
   * one value per hydrology, and mirrors every row into PLPAFLCERes.csv. Both files are open at
   * once through ActFOS and ActFOS2, and both are flushed and closed at the end.
   */
  public void writeFileAFLCENT() throws Exception{
    PrintWriter myPWriter = openPWFile(AFLCENT);
    PrintWriter myPWriterRes = openPWFile2(AFLCENTRes);
    System.out.println("writing File: "+AFLCENT);
    
    Vector cenWAffVec = mydbm.getStochAffHydUnits();
    
    int numStages = mydbm.getNumStages();
    int numBlocks = mydbm.getParam_Sim("Num_Bloques_CC");
    
    hdb_unit tempHUnit; 
    double[][] auxAffCaud;
    
    int endY = mydbm.getParam_Sim("Ultimo_A\u00f1o_Est_Hidro");
    int iniY = mydbm.getParam_Sim("Num_Hidrologias");
    int[] indHydMonth = mydbm.getStageIndHydMonth();
    
    // The hydrology years end at Ultimo_Año_Est_Hidro and count Num_Hidrologias back: an end of 60
    // with 40 hydrologies covers 21 to 60.
    iniY=endY-iniY+1;
    
    myPWriter.println("# Archivo de caudales por etapa (plpaflce.dat)");
    myPWriter.println("# Nro. Cent. c/Caudales Estoc. (EstocNVar2) y Nro. Hidrologias (NClase)");
    myPWriter.println(StringUtil.numformat(cenWAffVec.size(),8)+
                      StringUtil.numformat(mydbm.getParam_Sim("Num_Hidrologias"),8));      
    
    myPWriterRes.print("Etapa,CenNom");
    String auxStr1="";

    // The CSV header takes its hydrology columns from the first stochastic unit. An empty unit
    // list gives a header with no hydrology columns.
    if(cenWAffVec.size()>0){
      tempHUnit= (hdb_unit) cenWAffVec.elementAt(0);
      auxAffCaud=mydbm.getCentAffCaud(iniY,endY,tempHUnit);
    
      for (int indHyd=0;indHyd<auxAffCaud[0].length;indHyd++)
        auxStr1=auxStr1+",Hidro"+(indHyd+1);
    }
    
    myPWriterRes.println(auxStr1);

    for(int ix=0;ix<cenWAffVec.size();ix++){
      
      tempHUnit= (hdb_unit) cenWAffVec.elementAt(ix);
      auxAffCaud=mydbm.getCentAffCaud(iniY,endY,tempHUnit);
      
      myPWriter.println("# Nombre de la central");
      myPWriter.println("'"+tempHUnit.getName()+"'");
      myPWriter.println("#   Numero de etapas con caudales");
      myPWriter.println(""+numStages*numBlocks);
      myPWriter.println("# Mes   Etapa        Caudal");
      
      // Units flagged as regulating tanks get per-block flows from getModAdjCaud, one matrix per
      // stage indexed [block][hydrology]. Every other unit repeats its stage row on each block
      // row.
      if (tempHUnit instanceof hdb_paspur && ((hdb_paspur)tempHUnit).getIsRegulTank()){
      
        // Pasada con estanque de regulacion: caudales ajustados por bloque
      
        double auxBAffcaud[][];
      
        for(int indSt=0;indSt<numStages;indSt++){      
          auxBAffcaud=mydbm.getModAdjCaud((hdb_paspur)tempHUnit,indSt,auxAffCaud[indSt]);
          
          for(int indBloq=0;indBloq<numBlocks;indBloq++){
            String auxStr="";
            auxStr1="";
            for (int indHyd=0;indHyd<auxAffCaud[0].length;indHyd++){
              auxStr=auxStr+StringUtil.numformat(auxBAffcaud[indBloq][indHyd],9,2);
              auxStr1=auxStr1+","+StringUtil.numformat(auxBAffcaud[indBloq][indHyd],9,2);
            }
            
            // The row holds the stage's month, the global block number stage*numBlocks+block+1 and
            // then the flows. The CSV row drops the month and separates values with commas.
            myPWriter.println(StringUtil.numformat(indHydMonth[indSt],5)+"    "+
                              StringUtil.numformat(indSt*numBlocks+indBloq+1,4)+"\t"+
                              auxStr);
            myPWriterRes.println(StringUtil.numformat(indSt*numBlocks+indBloq+1,4)+
                                 ","+tempHUnit.getName()+auxStr1);
            
            
          }      
        }
      }else{
        for(int indSt=0;indSt<numStages;indSt++){
          String auxStr="";
          auxStr1="";
          for (int indHyd=0;indHyd<auxAffCaud[0].length;indHyd++){
            auxStr=auxStr+StringUtil.numformat(auxAffCaud[indSt][indHyd],9,2);
            auxStr1=auxStr1+","+StringUtil.numformat(auxAffCaud[indSt][indHyd],9,2);
          }
          for(int indBloq=0;indBloq<numBlocks;indBloq++){
            myPWriter.println(StringUtil.numformat(indHydMonth[indSt],5)+"    "+
                              StringUtil.numformat(indSt*numBlocks+indBloq+1,4)+"\t"+
                              auxStr);
            myPWriterRes.println(StringUtil.numformat(indSt*numBlocks+indBloq+1,4)+
                                 ","+tempHUnit.getName()+auxStr1);
          }
        }
      }      
    }
    myPWriter.flush();
    myPWriterRes.flush();
    
    closeActFOS();
    closeActFOS2();
  }//End Method
  
  /**
   * For every stage-block, writes which hydrology each simulation uses. randSimYear is indexed
   * [year index][simulation], and a stage's year index is stagNYear[stage][0]. All blocks of a
   * stage repeat the same row. numSim is taken from row 0, so an empty randSimYear throws. The CSV
   * copy is written in a second pass without the month column.
   */
  public void writeFileIDENSIM() throws Exception{
    PrintWriter myPWriter = openPWFile(IDENSIM);
    PrintWriter myPWriterRes = openPWFile2(IDENSIMRes);
    System.out.println("writing File: "+IDENSIM);
    
    int[][] stagNYear = mydbm.getStageIndHydYear();
    int[][] randSimYear = mydbm.getRandSimYear(); 
    
    myPWriter.println("# Archivo de caudales por etapa (plpidsim.dat)");
    myPWriter.println("# N\u00famero de simulaciones y etapas con caudales"); 
    int numSim= randSimYear[0].length;
    int numBlocks = mydbm.getParam_Sim("Num_Bloques_CC");
    int[] indHydMonth= mydbm.getStageIndHydMonth();
    myPWriter.println("   "+numSim+"   "+(numBlocks*stagNYear.length)); 
    myPWriter.println("# Mes   Etapa  SimulInd(1,...,NSimul)");
    
    myPWriterRes.print("Etapa");
    for (int nsim=0;nsim<numSim;nsim++)
      myPWriterRes.print(",Sim"+(nsim+1));
    myPWriterRes.println("");
    
    for (int stage=0;stage<stagNYear.length;stage++){
      // Offset of the stage's first block: stage 1 with 2 blocks prints block numbers 3 and 4.
      int auxi=stage*numBlocks;

      for (int block=0;block<numBlocks;block++){
        myPWriter.print(StringUtil.numformat(indHydMonth[stage],5));
        myPWriter.print(StringUtil.numformat(auxi+block+1,8));
      
        for (int nsim=0;nsim<numSim;nsim++)
          myPWriter.print(StringUtil.numformat(randSimYear[stagNYear[stage][0]][nsim],5));
      
        myPWriter.println("");    
      }
    }

    for (int stage=0;stage<stagNYear.length;stage++){
      int auxi=stage*numBlocks;

      for (int block=0;block<numBlocks;block++){
        myPWriterRes.print(StringUtil.numformat(auxi+block+1,8));
        
        for (int nsim=0;nsim<numSim;nsim++)
          myPWriterRes.print(","+StringUtil.numformat(randSimYear[stagNYear[stage][0]][nsim],5));
        
        myPWriterRes.println("");    
      }
    }
    myPWriter.flush();
    myPWriterRes.flush();
    
    closeActFOS();
    closeActFOS2(); 

  }//End Method

  /**
   * Writes, per simulation and stage-block, the hydrology indices used as openings. aleatAper
   * persists across stages and simulations. getAperArray replaces it only when newAperArr is true;
   * otherwise rows reuse the last array.
   */
  public void writeFileIDENAPER() throws Exception{
    PrintWriter myPWriter = openPWFile(IDENAPER);
    int aleatAper[]=null;
    boolean newAperArr=true;

    System.out.println("writing File: "+IDENAPER);
    
    int[][] stagNYear = mydbm.getStageIndHydYear();
    int[][] randSimYear = mydbm.getRandSimYear(); 
    
    myPWriter.println("# Archivo de caudales por etapa (plpidape.dat)");
    myPWriter.println("# N\u00famero de simulaciones y etapas con caudales"); 
    int numSim= randSimYear[0].length;
    int numApe= mydbm.getParam_Sim("Num_Aperturas");
    int numBlocks = mydbm.getParam_Sim("Num_Bloques_CC"); 
    int tipoApe=  mydbm.getParam_Sim("Tipo_Apertura");
  
    int numHStat= mydbm.getParam_Sim("Num_Hidrologias");
  
    aleatAper=mydbm.getAperArray(numHStat,numApe);

    int[] indHydMonth= mydbm.getStageIndHydMonth();
    myPWriter.println("   "+numSim+"   "+(numBlocks*stagNYear.length)); 
  
    for (int nsim=0;nsim<numSim;nsim++){
      myPWriter.println("# Mes   Etapa  NApert ApertInd(1,...,NApert) - Simulacion="+(nsim+1));
    
      for (int stage=0;stage<stagNYear.length;stage++){
        int auxi=stage*numBlocks;
      
        // A new array is drawn in three cases: the stage flag stagNYear[stage][1] and
        // Tipo_Apertura are both positive; the first stage has a positive flag; or this
        // simulation's hydrology differs from the previous stage's. A flag of 0 with an unchanged
        // hydrology reuses the previous array.
        newAperArr=((stagNYear[stage][1]>0 && tipoApe>0) || (stage==0 && stagNYear[stage][1]>0) || (stage!=0 && randSimYear[stagNYear[stage][0]][nsim]!=randSimYear[stagNYear[stage-1][0]][nsim]));
      
        if (newAperArr)
          aleatAper=mydbm.getAperArray(numHStat,numApe);
      
        auxi=stage*numBlocks;
      
        // Stages with a negative flag get a single opening: the hydrology this simulation uses in
        // that stage.
        if (stagNYear[stage][1]<0){
          for (int block=0;block<numBlocks;block++){
            myPWriter.print(StringUtil.numformat(indHydMonth[stage],5));
            myPWriter.print(StringUtil.numformat(auxi+block+1,8));
                          
            myPWriter.print(StringUtil.numformat(1,6));
            myPWriter.print(StringUtil.numformat(randSimYear[stagNYear[stage][0]][nsim],5));
       
            myPWriter.println("");    
          }
        }else{
                
          for (int block=0;block<numBlocks;block++){
            myPWriter.print(StringUtil.numformat(indHydMonth[stage],5));
            myPWriter.print(StringUtil.numformat(auxi+block+1,8));
                          
            // Otherwise every block lists Num_Aperturas entries from aleatAper, so the array must
            // hold at least that many.
            myPWriter.print(StringUtil.numformat(numApe,6));
            for (int nape=0;nape<numApe;nape++)
              myPWriter.print(StringUtil.numformat(aleatAper[nape],5));
       
            myPWriter.println("");    
          }
        }
      }
    }
    myPWriter.flush();
    closeActFOS(); 
  }//End Method

  /**
   * Writes per-stage power limits for the units returned by getMantObjN. getMantRedefObj gives one
   * array per stage, which is empty when the stage has no maintenance and otherwise holds PotMin
   * at [0] and PotMax at [1]. Each maintained stage is written once per block, and names without
   * any maintained stage produce no section.
   */
  public void writeFileMANTCENT() throws Exception{
    PrintWriter myPWriter = openPWFile(MANTCENT);
    System.out.println("writing File: "+MANTCENT);
  
    Vector mantGenN=mydbm.getMantObjN(PLPUtils.mantGenSt);
    int numBlocks= mydbm.getParam_Sim("Num_Bloques_CC");
    
    int numStages = mydbm.getNumStages();
    
    String st;
    st = "# Archivo de mantenimientos de centrales (plpmance.dat)";

    myPWriter.println(st);
    st=("# N\u00famero de centrales con matenimientos");
    myPWriter.println(st);
    myPWriter.println(mantGenN.size());  
  
    for (int ix=0;ix<mantGenN.size();ix++){
      String generName=(String)mantGenN.elementAt(ix);
      double[][] redefGen=mydbm.getMantRedefObj(generName,PLPUtils.mantGenSt);
      int countmant=0;
      
      // Cuenta las etapas con mantenimiento
      
      for(int jx=0;jx<numStages;jx++)
        if (redefGen[jx].length>0) countmant++;
      if(countmant>0){
        
        st=("# Nombre de la central");

        myPWriter.println(st);
        st = "'"+generName+"'";
        
        myPWriter.println(st);
        
        st = "#   N\u00famero de Etapas e Intervalos";
        myPWriter.println(st);
        
        // Row count = maintained stages × blocks, e.g. 2 stages with 3 blocks gives 6, followed by
        // the fixed field 01.
        st="    " + countmant*numBlocks + "                 01";
        myPWriter.println(st);
        
        st = "#   Mes    Etapa  NIntPot   PotMin   PotMax";
        myPWriter.println(st);
        
        for(int jx=0;jx<numStages;jx++)
          if (redefGen[jx].length>0){
            // The month is written as the literal 00 and NIntPot as 1 on every row.
            for (int kx=0; kx<numBlocks;kx++)
              myPWriter.println("     00"+StringUtil.numformat(jx*numBlocks+kx+1,9)+"        1"+
                                StringUtil.numformat(redefGen[jx][0],9,1)+
                                StringUtil.numformat(redefGen[jx][1],9,1));
          }
        
      }
    }

    myPWriter.flush();
    closeActFOS();    
  }//End Method
  
  /**
   * Same layout as the plant maintenance file, but the two per-stage values are cotas. They are
   * turned into volumes by evalCota2Vol, using the reservoir name, and divided by the reservoir's
   * scale factor. loadFuncCotaVol runs before the first conversion.
   */
  public void writeFileMANTEMB() throws Exception{
    PrintWriter myPWriter = openPWFile(MANTEMB);
    System.out.println("writing File: "+MANTEMB);
    
    Vector mantResN=mydbm.getMantObjN(PLPUtils.mantResSt);
    int numBlocks= mydbm.getParam_Sim("Num_Bloques_CC");
    int numStages = mydbm.getNumStages();    
    
    mydbm.loadFuncCotaVol();
    String st,reserName;
    st = "# Archivo de mantenimientos embalses (plpmanem.dat)";

    myPWriter.println(st);
    st=("# N\u00famero de embalses con mantenimientos");
    myPWriter.println(st);
    myPWriter.println(mantResN.size());  
  
    for (int ix=0;ix<mantResN.size();ix++){
      reserName=(String)mantResN.elementAt(ix);
      double[][] redefRes=mydbm.getMantRedefObj(reserName,PLPUtils.mantResSt);      
      double[] resExtParam = mydbm.getResParam(reserName);
      double volMax=mydbm.evalCota2Vol(resExtParam[1],reserName);      
    
      double fesc,aux1,aux2;
      // Scale is 10 to the truncated log10 of the maximum volume, or 1 when that volume is not
      // positive; e.g. 4.7e7 gives 1e7.
      if(volMax>0)
        fesc=Math.pow(10,(int)(Math.log(volMax)/Math.log(10)));
      else fesc=1;
      
      int countmant=0;
      for(int jx=0;jx<numStages;jx++)
        if (redefRes[jx].length>0) countmant++;
      if(countmant>0){
        st=("# Nombre del embalse");
        myPWriter.println(st);
        
        myPWriter.println("'"+reserName+"'");
        
        st = "# N\u00famero de etapas";
        myPWriter.println(st);
        myPWriter.println(countmant*numBlocks);
        
        st = "# Mes   Etapa    VolMin     VolMax";
        myPWriter.println(st);
                
        for(int jx=0;jx<numStages;jx++)
          if (redefRes[jx].length>0){
            aux1=mydbm.evalCota2Vol(redefRes[jx][0],reserName)/fesc;
            aux2=mydbm.evalCota2Vol(redefRes[jx][1],reserName)/fesc;    
            for (int kx=0; kx<numBlocks;kx++)
              myPWriter.println("   00"+StringUtil.numformat(jx*numBlocks+kx+1,8)+
                                StringUtil.numformat(aux1,10,5)+
                                StringUtil.numformat(aux2,11,5));
          }
        
      }
    }

    myPWriter.flush();
    closeActFOS();    
  }//End Method
    
  /**
   * Same per-stage scheme for branches: each maintained stage is written once per block, with the
   * A-B and B-A capacities and an Operativa flag.
   */
  public void writeFileMANTLIN() throws Exception{
    PrintWriter myPWriter = openPWFile(MANTLIN);
    System.out.println("writing File: "+MANTLIN);
  
    Vector mantCxN=mydbm.getMantObjN(PLPUtils.mantCxSt);
    int numBlocks= mydbm.getParam_Sim("Num_Bloques_CC");
    int numStages = mydbm.getNumStages();
    
    String st,branName;
    st = "# Archivo de mantenimientos de lineas (plpmanli.dat)";

    myPWriter.println(st);
    st=("# N\u00famero de lineas con mantenimientos");

    myPWriter.println(st);
    myPWriter.println(mantCxN.size());  
  
    for (int ix=0;ix<mantCxN.size();ix++){
      branName=(String)mantCxN.elementAt(ix);
      double[][] redefCx=mydbm.getMantRedefObj(branName,PLPUtils.mantCxSt);
      int countmant=0;
      for(int jx=0;jx<numStages;jx++)
        if (redefCx[jx].length>0) countmant++;
      if(countmant>0){       
        st=("# Nombre de la linea");
        myPWriter.println(st);
        myPWriter.println("'"+branName+"'");
        
        st = "# N\u00famero de etapas con mantenimiento";
        myPWriter.println(st);
        myPWriter.println(countmant*numBlocks);
        
        st = "# N\u00fameroEtapa PotMaxAB   PotMaxBA     Operativa";
        myPWriter.println(st);
        
        for(int jx=0;jx<numStages;jx++)
          if (redefCx[jx].length>0){
            // A branch is marked F when both capacities are below 0.1: (0, 0) gives F and (50, 0)
            // gives T.
            if(redefCx[jx][0]<0.1 && redefCx[jx][1]<0.1) st=NOST;
            else st=SIST;
            for (int kx=0; kx<numBlocks;kx++)
              myPWriter.println(StringUtil.numformat(jx*numBlocks+kx+1,6)+
                                StringUtil.numformat(redefCx[jx][0],15,0)+
                                StringUtil.numformat(redefCx[jx][1],10,0)+
                                StringUtil.strformat2(st,10));
          }
        
      }
    }

    myPWriter.flush();
    closeActFOS();    
  }//End Method
  
  /**
   * Writes filtration tangents for the resHydGen reservoirs that have a filter type. The k-th such
   * reservoir is paired with filHydGen[k] for the plant name, so filHydGen must list those units
   * in the same order and hold at least as many.
   */
  public void writeFileFILTCENT() throws Exception{
    PrintWriter myPWriter = openPWFile(FILTCENT);
    System.out.println("writing File: "+FILTCENT);
  
    int nResWFilt=0;
    int filtcount=0;
    mydbm.loadHydroConnect();

    // filtTang is indexed like resHydGen, and its rows stay empty for reservoirs without
    // filtration.
    double[][][] filtTang=new double[mydbm.resHydGen.length][0][0];
            
    for(int i=0;i<mydbm.resHydGen.length;i++){
      if(mydbm.resHydGen[i].getFiltType()>0){
        nResWFilt++;
        filtTang[i]=mydbm.getFilterTangents(i);
        // A null tangent set is only reported on the console here.
        if(filtTang[i]==null)System.out.println("Error en tangentes de: "+mydbm.resHydGen[i].getName());
      }
    }
    
    myPWriter.println("# Archivo de Filtraciones de Embalses (plpcenfi.dat)");
    myPWriter.println("# N\u00famero Embalses con Filtraciones");
    myPWriter.println(nResWFilt);

    filtcount=-1;
    
    for(int i=0;i<mydbm.resHydGen.length;i++)
      if(mydbm.resHydGen[i].getFiltType()!=0){
	filtcount++;
	myPWriter.println("# Nombre de la Central");
	myPWriter.println("'"+mydbm.filHydGen[filtcount].getName()+"'");
	myPWriter.println("# Nombre del Embalse");
	myPWriter.println("'"+mydbm.resHydGen[i].getName()+"'");
	myPWriter.println("#Filtraciones Medias");
                
	// Mean filtration is element [6] of getResParam.
	double medfilt=mydbm.getResParam(mydbm.resHydGen[i].getName())[6];
	myPWriter.println(StringUtil.numformat(medfilt,5,3));
	myPWriter.println("# N\u00famero de Tramos");
	myPWriter.println(filtTang[i].length);
	myPWriter.println("#Tramo      Volumen     Pendiente    Constante  F.Escala");	
	// Each tangent row holds volume, slope, constant and scale factor, matching the header; the
	// scale factor is printed unformatted.
	for(int j=0;j<filtTang[i].length;j++)
	  myPWriter.println(StringUtil.numformat(j+1,6)+StringUtil.numformat(filtTang[i][j][0],13,7)+
			    StringUtil.numformat(filtTang[i][j][1],14,7)+
			    StringUtil.numformat(filtTang[i][j][2],13,7)+"   "+filtTang[i][j][3]);
      }

    myPWriter.flush();
    closeActFOS(); 
  }//End Method

  /**
   * Writes yield tangents for every reservoir whose getRendTangents result is non-empty. The
   * reservoir name fills both the plant and the reservoir name fields, and the mean yield is the
   * reservoir's getWat2PowRate.
   */
  public void writeFileRENDCENT() throws Exception{
    PrintWriter myPWriter = openPWFile(RENDCENT);
    System.out.println("writing File: "+RENDCENT);
  
    int nResWRend=0;
    Vector resVec=mydbm.getReservoirs();
    double[][][] rendTang=new double[resVec.size()][0][0];    
    
    for(int i=0;i<resVec.size();i++){
      rendTang[i]=mydbm.getRendTangents(i);
      if (rendTang[i].length>0) nResWRend++;
    }
    
    myPWriter.println("# Archivo de Rendimiento de Embalses (plpcenre.dat)");
    myPWriter.println("# N\u00famero de Embalses con Rendimiento");
    myPWriter.println(nResWRend);
    
    for(int i=0;i<resVec.size();i++){
      if (rendTang[i].length==0) continue;
      hdb_res tempRes=(hdb_res)resVec.elementAt(i);

      myPWriter.println("# Nombre de Central");
      myPWriter.println("'"+tempRes.getName()+"'");
      myPWriter.println("# Nombre del Embalse");
      myPWriter.println("'"+tempRes.getName()+"'");
      myPWriter.println("# Rendimiento Medio");      
      myPWriter.println(StringUtil.numformat(tempRes.getWat2PowRate(),5,3));

      myPWriter.println("# N\u00famero de Tramos");    
      myPWriter.println(rendTang[i].length);    
      myPWriter.println("#Tramo      Volumen     Pendiente    Constante  F.Escala");    
      for(int j=0;j<rendTang[i].length;j++)
        myPWriter.println(StringUtil.numformat(j+1,6)+StringUtil.numformat(rendTang[i][j][0],13,7)+
                          StringUtil.numformat(rendTang[i][j][1],14,7)+
                          StringUtil.numformat(rendTang[i][j][2],13,7)+"   "+rendTang[i][j][3]);
    }

    myPWriter.flush();
    closeActFOS(); 
  }//End Method
  
  /**
   * Copies the rows of table Convenios named LAJA into the file, grouped by Parametro in the order
   * of the SELECT. NY, the number of years, is the year index of the last stage plus one, so at
   * least one stage must exist. Failures inside the try block are printed, and the file is closed
   * with the lines written so far.
   */
  public void writeFileCONVLAJA() throws Exception{
    String mitipo="";
    String lastparam="";
    String currentparam="";
    int NY=0;     boolean onIter=false;
    PrintWriter myPWriter = openPWFile(CONVLAJA);

    myPWriter.println("# Archivo de convenio del Laja (plplaja.dat)");
    int[][] indHydYear = mydbm.getStageIndHydYear();
    int NS = mydbm.getStageDef().size();

    NY = indHydYear[NS-1][0]+1;

    try{
      stmt =dbtrab.createStatement();
      query ="SELECT * FROM Convenios WHERE Nombre = 'LAJA' order by Parametro,Tipo";
      rs = stmt.executeQuery(query);	
      int paramcount=0;

      myPWriter.println("'NumAnos'");
      myPWriter.println(NY);

      while(rs.next()){
	currentparam=rs.getString("Parametro");
	// A change of Parametro starts a new group with a quoted header line, and paramcount counts
	// the rows of the current group. When a group with more than one row ends, a count other than
	// NY*12 is reported on the console: with NY=3 each such parameter should have 36 rows.
	if(!currentparam.equals(lastparam)){
	  myPWriter.println("'"+currentparam + "' ");
	  if(onIter && paramcount!=NY*12) System.out.println("Error: deberian ser: "+NY*12+" meses, en PLPDB convenio Laja, en parametros '"+lastparam+"'");
	  paramcount=1;
	  onIter=false;
	}	
	else{
	  paramcount++;
	  onIter=true;
	}
	mitipo=rs.getString("Tipo");    
	String aux;
	// Each row holds the value (quoted when Tipo is texto) padded to 15, the quoted unit padded to
	// 8, the quoted type padded to 10, and then the quoted description.
	if(mitipo.equals("texto")) aux = "'"+rs.getString("Valor")+"' ";
	else aux=rs.getString("Valor");
	aux=StringUtil.strformat(aux,15);
	myPWriter.print(aux);
	aux="'"+rs.getString("Unidad")+"'";
	aux=StringUtil.strformat(aux,8);
	myPWriter.print(aux);
	aux="'"+mitipo+"'";
	aux=StringUtil.strformat(aux,10);
	myPWriter.print(aux);
	myPWriter.println("'"+rs.getString("Descripcion")+"'"); 
	lastparam=currentparam;
      }
	      
      rs.close();
      stmt.close();
    }
    catch(Exception e){
      e.printStackTrace();
      System.out.println("Error en Lectura de Convenio Laja.");
    }

    System.out.println("writing File: "+CONVLAJA);
    myPWriter.flush();
    closeActFOS(); 
  }//End Method

  /**
   * Same layout and checks as the LAJA writer, reading the rows named MAULE instead.
   */
  public void writeFileCONVMAULE() throws Exception{
    String mitipo="";
    String lastparam="";
    String currentparam="";
    int NY=0;     boolean onIter=false;
    PrintWriter myPWriter = openPWFile(CONVMAULE);

    myPWriter.println("# Archivo de convenio del Maule (plpmaule.dat)");
    int[][] indHydYear = mydbm.getStageIndHydYear();
    int NS = mydbm.getStageDef().size();

    NY = indHydYear[NS-1][0]+1;

    try{
      stmt =dbtrab.createStatement();
      query ="SELECT * FROM Convenios WHERE Nombre = 'MAULE' order by Parametro, Tipo";
      rs = stmt.executeQuery(query);	
      int paramcount=0;

      myPWriter.println("'NumAnos'");
      myPWriter.println(NY);

      while(rs.next()){
	currentparam=rs.getString("Parametro");
	if(!currentparam.equals(lastparam)){
	  myPWriter.println("'"+currentparam + "' ");
	  if(onIter && paramcount!=NY*12) System.out.println("Error: deberian ser: "+NY*12+" meses, en PLPDB convenio Maule, parametros '"+lastparam+"'");
	  paramcount=1;
	  onIter=false;
	}	
	else {
	  paramcount++;
	  onIter=true;
	}
	mitipo=rs.getString("Tipo");    
	String aux;
	if(mitipo.equals("texto")) aux = "'"+rs.getString("Valor")+"' ";
	else aux=rs.getString("Valor");
	aux=StringUtil.strformat(aux,15);
	myPWriter.print(aux);
	aux="'"+rs.getString("Unidad")+"'";
	aux=StringUtil.strformat(aux,8);
	myPWriter.print(aux);
	aux="'"+mitipo+"'";
	aux=StringUtil.strformat(aux,10);
	myPWriter.print(aux);
	myPWriter.println("'"+rs.getString("Descripcion")+"'"); 
	lastparam=currentparam;
      }
	      
      rs.close();
      stmt.close();
    }
    catch(Exception e){
      e.printStackTrace();
      System.out.println("Error en Lectura de Convenio Maule.");
    }

    System.out.println("writing File: "+CONVMAULE);
    myPWriter.flush();
    closeActFOS(); 
  }//End Method



  /**
   * Copies the template file of the same name from plpTempPath unchanged; DEBUGPAR and PARAM below
   * work the same way.
   */
  public void writeFileMATPAR() throws Exception{

    PrintWriter myPWriter = openPWFile(MATPAR);
    System.out.println("writing File: "+MATPAR);
    copyFile2F(myPWriter,MATPAR);
    myPWriter.flush();
    closeActFOS();
  }


  public void writeFileDEBUGPAR() throws Exception{

    PrintWriter myPWriter = openPWFile(DEBUGPAR);
    System.out.println("writing File: "+DEBUGPAR);

    copyFile2F(myPWriter,DEBUGPAR);

    myPWriter.flush();
    closeActFOS();
  }

  public void writeFilePARAM() throws Exception{

    PrintWriter myPWriter = openPWFile(PARAM);
    System.out.println("writing File: "+PARAM);
    copyFile2F(myPWriter,PARAM);
    myPWriter.flush();
    closeActFOS();
  }

  /**
   * NOTEPAD launches the external notepad command on the file in plpWorkPath without waiting for
   * it to finish. ZFILEVIWER passes the same path to DoListResults. Other values do nothing.
   */
  public void editFile(String filename,int editor) throws Exception{

    if(editor==NOTEPAD){
        Runtime r = Runtime.getRuntime();
        r.exec("notepad " +plpWorkPath+File.separator+filename);
    }else if(editor==ZFILEVIWER) 
        DoListResults(plpWorkPath+File.separator+filename);  
    }

  /**
   * Loads the JDBC-ODBC bridge driver class, then connects to the data source named DBName. If the
   * class cannot be loaded, the error is printed and null is returned; connection errors propagate
   * as SQLException.
   */
  public Connection OpenDataBase(String DBName,String user, String password) throws SQLException{
     try {
       Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
     }
     catch (Exception e){
       String message =e.toString(); 
       System.out.println("Error: en Connection OpenDatabase "+message);
       return null;
     }
     String dsn = "jdbc:odbc:"+DBName;
     return DriverManager.getConnection(dsn,user,password);
    }

   private void copyFile2F(PrintWriter pw2, String fname) throws Exception{                
       
     // FileReader decodes the template with the platform default charset.
     FileReader orig=
       new FileReader(plpTempPath+File.separator+fname);
      
       char[] cbuf = new char[500];
       int nc;
       
       // Copies in chunks of up to 500 chars, and read returning -1 at end of file ends the loop.
       // A short chunk is printed char by char so that only the nc chars read are written; a full
       // chunk prints the whole buffer.
       while((nc=orig.read(cbuf,0,500))>0){          
       	if(nc<500){      
       	  for(int i=0;i<nc;i++) pw2.print(cbuf[i]);
       	}
       	else{
       	  pw2.print(cbuf);
       	}
        }
       
       orig.close();
  }//End Method
 
}//End Class
