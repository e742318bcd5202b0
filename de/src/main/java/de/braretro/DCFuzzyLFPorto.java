/*
 * Runs a DC load flow on the schematic and extends it with four-point fuzzy powers, writing the
 * results to a text file, the schematic components and a database table. Calculate fixes the
 * order. getNetwork builds the bus susceptance matrix, bus injections and slack data from the
 * components in the chosen control area. ValoresFuzzy reads generator and load power points per
 * bus, which needs the bus count and slack bus set earlier. calcular_DCLF factors the matrix once
 * and solves the base angles, and calcularDCFuzzyLF reuses that factorization for the deviation of
 * each fuzzy point. calculaA and solveFlujos turn power deviations into branch flow deviations
 * through an inverse-based sensitivity matrix, and writeres combines them with the base flows.
 * Every step shares its arrays through instance fields, so none can run on its own out of this
 * order.
 */
package de.braretro;

import JSci.maths.matrices.DoubleSquareMatrix;

import drasys.or.linear.algebra.Algebra;
import drasys.or.linear.algebra.CroutPivot;
import drasys.or.matrix.DenseVector;
import drasys.or.matrix.SparseMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;
import java.util.Vector;

public final class DCFuzzyLFPorto extends AnalysisTool{
        
    DCLFFrame MyDCLFFrame = null;
    String errorMsg = null;
    /**
     * Control area name chosen by the caller; the value "ALL CONTROL AREAS" makes every filter
     * below accept components from any area.
     */
    String ctrla = null;
    protected Vector BusbarVector;          // list of all Busbars 
    protected Vector GeneratorVector;       // list of all generators 
    protected Vector LoadVector;            // list of all loads
    protected Vector LineVector;            // list of all lines
    protected Vector TrafoVector;           // list of all trafos
    protected Vector DFuzzyVector;
    protected Vector PFuzzyVector;
    /**
     * JSci matrix built from the susceptance matrix with the slack eliminated, which calculaA
     * inverts.
     */
    private DoubleSquareMatrix dsmA, dsmInvA;
    /**
     * Parallel arrays indexed by branch number: BranchI and BranchJ hold bus indices into
     * BusbarVector, NameBranch the component name, voltBranch the two end voltages.
     */
    double BranchX[];                       // Vector for reactances in each branch
    int BranchI[]; 
    int BranchJ[];
    String NameBranch[];
    double voltBranch[][]; 
    int numbran = 0;
    /**
     * Sum of 1/X per bus pair: each branch subtracts 1/X from both off-diagonal entries and adds
     * it to both diagonal entries, so each row sums to zero.
     */
    private double MxInvX[][];             // Admittance Matrix for B1 calculation
    private double Pinj[];                 // Active Power Injection Matrix to calculate Pk
    /**
     * Bus index (into BusbarVector) of the slack generator, while the inherited slack field holds
     * that generator's position in the schematic component list.
     */
    private int indic_bSL = -1;
    private double angref = 0;         //Angular Reference for busbar
    /**
     * Bus whose fuzzy rows are forced to zero and whose adjacent branch flows make up the slack
     * generator result in writeres.
     */
    private int BarraRef = 0;
    private SparseMatrix B1;             // Admittance Matrix in which we calculate angles
    /**
     * Symmetric bus adjacency matrix filled by getNetwork and walked by verificarGrafo to find
     * isolated buses.
     */
    private boolean matCx[][];
    /**
     * Diagonal value placed on the slack bus so that its angle solves to almost zero and the
     * otherwise singular matrix can be factored.
     */
    final double eliminador = 1e200;
    private double dk[], Pk[];
    /**
     * Both are numnod by 5: columns 0 to 3 hold the four fuzzy points, column 4 the average power
     * (PFuzzy) or the base angle (DFuzzy).
     */
    private double PFuzzy[][],DFuzzy[][];
    private double A[][];
    /**
     * Branch flow deviations per fuzzy point, one row per branch and one column per point;
     * writeres adds the base flow to each column in place.
     */
    private double dA[][];
    private CroutPivot LU_B1;
    protected DeepEdit deepEdApp;
    PrintWriter myPrintStream;
    /**
     * True until the first row of a run is saved, so that SaveDBFuzzyLine empties the result table
     * exactly once per writeres call.
     */
    boolean borrar = true;
    int gen=0;
    /**
     * Position in GeneratorVector of the last generator seen with lf_type 3; writeres prints this
     * generator's name with the slack result.
     */
    int genVecSlack=0;
        
    public DCFuzzyLFPorto (DeepEdit ApplApp, Schematic ActSch) {
        super(ActSch);
        deepEdApp = ApplApp;
        System.out.println("---------- DC Load Flow Started ------------");
    }
        
    /**
     * The run stops at the first exception, a dialog shows errorMsg when set or else the exception
     * text, and the text file is still listed afterwards.
     */
    public void Calculate(String cctrla) {
        FileOutputStream ARCH_OUT=null;
        String DCFuzzyPorto = WORK_FOLDER+File.separator+"DCFuzzyPorto.dat";
        ctrla = cctrla;
        String message = "Some problems, sorry!";
        try{
            CreateDirectory(WORK_FOLDER);
            // If the directory or file cannot be created ARCH_OUT stays null, and the close after
            // the try then throws into the empty catch.
            ARCH_OUT=new FileOutputStream(DCFuzzyPorto);
            getNetwork(ARCH_OUT);
            // ValoresFuzzy must follow getNetwork because it sizes PFuzzy by numnod and copies
            // indic_bSL into BarraRef.
            ValoresFuzzy(ARCH_OUT);
            calcular_DCLF();
            // Must follow calcular_DCLF, which creates LU_B1 and fills dk with the base angles
            // this step copies.
            calcularDCFuzzyLF();
            calculaA(ARCH_OUT);
            // solveFlujos needs the matrix A from calculaA, and writeres then needs dA from
            // solveFlujos.
            solveFlujos(ARCH_OUT);
            writeresults();
            writeres(ARCH_OUT);
 
            ActSchematic.Modified = false;
            ActSchematic.Modifiedstate = false;
            ActSchematic.changeGIS = true;
            DeepEdit.MySchematicPanel.repaint();
            ARCH_OUT.close();// cierra el archivo
        }catch(Exception e){

            if(errorMsg != null)
                        message = errorMsg;
            else
                        message = e.toString();
            String[] DlgButtons = { "OK" };
            @SuppressWarnings("unused") SimpleDialog MessageBox = new SimpleDialog( DeepEdit.frame, "DC Load Flow", message, DlgButtons, 1, 0, 0, 1);

        }
        try{
            ARCH_OUT.close();
        }catch(Exception e){;}
        DoListResults(DCFuzzyPorto);    
        // Called directly to drop the large arrays once the results have been listed.
        this.finalize();
        System.out.println("Termino DC Fuzzy LF Incremental");
    }                                          


    /**
     * Makes two passes over the schematic components: the first collects busbars, lines and
     * transformers to size the branch and bus arrays, and the second fills branch reactances, the
     * susceptance matrix, adjacency and the per-bus injection vector. It then checks connectivity
     * and the presence of a slack, sets initial angles and loads, and builds B1 with the slack bus
     * pinned. Any inconsistency ends the run through dcLF_Error.
     */
    public void getNetwork(FileOutputStream ARCH_OUT) throws Exception{
        PrintWriter myPrintStream = new PrintWriter(ARCH_OUT, true);
        int indicbus = 0;
        int ix = 0, i=0 , j=0, count = 0, con1 = 10000, con2 = 10000; 
        BusbarVector = new Vector();           
        GeneratorVector = new Vector();
        LoadVector = new Vector();
        LineVector = new Vector();
        TrafoVector = new Vector();
        double ueb = 0;
        double res = 0, z = 0, reac = 0, y1 = 0, y2 = 0;
        numbran = 0;
        numnod = 0;
        for(ix=0;ix<ActSchematic.Components.size();ix++ ) {
            comp TempComponent = (comp)ActSchematic.Components.elementAt(ix); 
            if( TempComponent instanceof ndb_comp ){
                ndb_comp TempNdb_comp = (ndb_comp) TempComponent;
                // A component is used only when it is in the chosen area (or all areas), active,
                // valid and in service; the second pass and writeresults apply the same test.
                if( (TempNdb_comp.getctrla().equals(ctrla) || ctrla.equals("ALL CONTROL AREAS")) &&
                        TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() ){

                    if( TempComponent instanceof Busbar ){
                        TempComponent.InformAllComponents(); 
                        Busbar TempBusbar = (Busbar)TempComponent;
                        // numbus finds earlier busbars only, so a repeated name is caught when its
                        // second busbar arrives.
                        if(numbus(TempComponent.getName())!= -1){
                            dcLF_Error("There´s more than one busbar with name \""+TempComponent.getName()+"\"");
                        }           
                        BusbarVector.addElement(TempComponent);
                        numnod++;
                    }
                    // look for all the branches, and buses in the schematic
                     else if (TempComponent instanceof ndb_branch) {
                        if( TempComponent instanceof Line ){ 
                            Line TempLine = (Line)TempComponent;
                            TempLine.InformPartner(TempLine.ConnComps1,TempLine.getx1(),TempLine.gety1(),1);
                            TempLine.InformPartner(TempLine.ConnComps2,TempLine.getx2(),TempLine.gety2(),2);
                            LineVector.addElement(TempLine);  
                            numlin++;                   
                        }
                        if( TempComponent instanceof Trafo ) {
                            TempComponent.InformAllComponents(); 
                            TrafoVector.addElement((Trafo)TempComponent);
                            numtran++;
                        }
                    // Counts every ndb_branch, including those that are neither Line nor Trafo,
                    // while the second pass advances count only for lines and transformers.
                    numbran++;                                                              
                    }
                }
            }
        }
        BranchX = new double[numbran];
        BranchI = new int[numbran];
        BranchJ = new int[numbran];
        NameBranch = new String[numbran];
        voltBranch = new double[numbran][2];
        
        slack = -1;// there is no slack busbar when begin
        // Arrays are sized by numnod, so this needs the first pass to have finished counting
        // busbars.
        ini_var_sist(); // inicializando variables

        indicbus = 0;
        int tipocomp=0;
        String strcomp="";
        // At least two buses are needed, and verificarGrafo relies on this when it starts its
        // search from bus 0.
        if (numnod<2){
            dcLF_Error("Not valid System");
        }
        for(ix=0;ix<ActSchematic.Components.size();ix++ ) {
            comp TempComponent = (comp)ActSchematic.Components.elementAt(ix); 
            if( TempComponent instanceof ndb_comp ){
                ndb_comp TempNdb_comp = (ndb_comp) TempComponent;
                if( (TempNdb_comp.getctrla().equals(ctrla) || ctrla.equals("ALL CONTROL AREAS")) &&
                        TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() ){

                    // lines and transformers has to be created

                    if( TempComponent instanceof Line ){
                        Line TempLine = (Line)TempComponent;
                        if(((con1 = numbus(TempLine.getcon1()))>-1) && ((con2 = numbus(TempLine.getcon2()))>-1)){
                            // Line parameter is calculated
                            BranchX[count] = TempLine.getxx1()*TempLine.getlen()*getSref()/(TempLine.getun1()*TempLine.getun1());
                            BranchI[count] = con1;
                            BranchJ[count] = con2;
                            NameBranch[count]= TempLine.getName();
                            voltBranch[count][0] = TempLine.getu1();
                            myPrintStream.println("Voltaje "+TempLine.getName() + " : "+TempLine.getu1());
                            voltBranch[count][1] = TempLine.getu2();
                            if(Math.abs(BranchX[count]) < 1.0E-09) {
                                dcLF_Error("Line "+"\""+TempLine.getName()+"\""+", too low Reactance.");
                            }
                            // Stamps 1/X into the four entries for the bus pair; parallel branches
                            // between the same buses add up.
                            MxInvX[BranchJ[count]][BranchI[count]] -= 1.0/BranchX[count] ;
                            MxInvX[BranchI[count]][BranchJ[count]] -= 1.0/BranchX[count] ;
                            MxInvX[BranchI[count]][BranchI[count]] += 1.0/BranchX[count] ;
                            MxInvX[BranchJ[count]][BranchJ[count]] += 1.0/BranchX[count] ;
                            // matriz de adyacencia de nodos
                            boolean rowCx[] = matCx[ BranchI[count] ];  //take one row
                            int col = BranchJ[count];                   // take one column
                            matCx[ BranchJ[count] ][ BranchI[count] ] = true; // symmetric entry
                            rowCx[col] = true;                          // rows
                            count++;
                        }else{
                            dcLF_Error("Line "+"\""+TempLine.getName()+"\""+", is not connected");
                        }
                    }
                    // Transformers lines are generated
                    else if( TempComponent instanceof Trafo ){
                        Trafo TempTrafo = (Trafo)TempComponent;
                        TempTrafo.actualizet();
                        if(((con1 = numbus(TempTrafo.getcon1()))>-1)&& ((con2 = numbus(TempTrafo.getcon2()))>-1)){
                            // Ratio of the nominal voltage ratio to the rated voltage ratio,
                            // squared below to refer impedances to the system side.
                            ueb = (TempTrafo.getun1()/TempTrafo.getun2()) / (TempTrafo.getur1()/TempTrafo.getur2());
                            res = TempTrafo.getpcu()*0.001*ueb*ueb / TempTrafo.getsn()* getSref()/ TempTrafo.getsn() ;
                            // Short-circuit impedance in pu on the system base from uk in percent;
                            // with uk = 10, sn = 100 and Sref = 100 and ueb = 1, z = 0.1 and a
                            // resistance of 0.01 gives a reactance of about 0.0995.
                            z = TempTrafo.getuk()*0.01 * ueb*ueb *getSref() /TempTrafo.getsn() ;
                            // The reactance keeps the sign of uk, so a negative uk gives a
                            // negative branch reactance.
                            if(TempTrafo.getuk()>=0.0){
                                reac = Math.sqrt(z*z-res*res); 
                            } else {
                                reac = -Math.sqrt(z*z-res*res);
                            }
                            //Trafo parameter is calculated
                            BranchX[count] = reac/TempTrafo.gett_re();
                            BranchI[count] = con1;
                            BranchJ[count] = con2;
                            NameBranch[count] = TempTrafo.getName();
                            voltBranch[count][0] = TempTrafo.getu1();
                            voltBranch[count][1] = TempTrafo.getu2();
                            if(Math.abs(BranchX[count]) < 1.0E-09) {
                                dcLF_Error("Trafo "+"\""+TempTrafo.getName()+"\""+", too low Reactance.");
                            }
                            MxInvX[BranchJ[count]][BranchI[count]] -= 1.0/BranchX[count] ;
                            MxInvX[BranchI[count]][BranchJ[count]] -= 1.0/BranchX[count] ;
                            MxInvX[BranchI[count]][BranchI[count]] += 1.0/BranchX[count] ;
                            MxInvX[BranchJ[count]][BranchJ[count]] += 1.0/BranchX[count] ;
                            boolean rowCx[] = matCx[ BranchI[count] ];  // takes one row
                            int col = BranchJ[count];                   // takes one column
                            matCx[BranchJ[count]][BranchI[count]] = true; // column
                            rowCx[col] = true;                              // row
                            count++;
                        }else{
                            dcLF_Error("Trafo "+"\""+TempTrafo.getName()+"\""+", is not properly connected.");
                        }
                    }
                    else if ( TempComponent instanceof ndb_1pol ){   // one-pole component
                        TempComponent.InformAllComponents();
                        ndb_1pol Temp1pol = (ndb_1pol)TempComponent;
                        // Injection in pu of the system base; the sign is flipped below for
                        // generators and injections so that generation counts positive and
                        // consumption negative.
                        double pValue = - Temp1pol.getp0()/getSref();// injected power in pu, negative for loads
                        
                        if( Temp1pol instanceof Busbar ){
                            tipocomp=0;
                            strcomp="Busbar";
                            int indice= indicbus;
                            indicbus++;
                        } else {
                            int indice = numbus(Temp1pol.getcon2());
                            if( Temp1pol instanceof Load ){
                                LoadVector.addElement(TempComponent);
                                tipocomp=1;
                                strcomp = "Load";
                            } else if( Temp1pol instanceof Generator ){
                                pValue = -pValue;// power of generators are positive
                                GeneratorVector.addElement(TempComponent);
                                tipocomp=4;
                                strcomp = "Generator";
                                gen++;
                                if( ((Generator)TempComponent).getlf_type() ==3)genVecSlack=GeneratorVector.size()-1;

                            } else if( Temp1pol instanceof Injection ){
                                pValue = -pValue;// power of injections are positives
                                tipocomp=5;
                                strcomp = "Injection";
                            } else{
                                dcLF_Error("There´s an unknown componenet in system");
                            }
                            if (indice==-1){
                                dcLF_Error(strcomp+" "+"\""+Temp1pol.getName()+"\""+", is not connected.");
                            }
                            // The first slack generator sets slack and indic_bSL and adds no
                            // power; a later slack on the same bus is accepted, while one on a
                            // different bus ends the run.
                            if( tipocomp==4  && Temp1pol.getlf_type()==3 ){ // Slack (lf_type==3)
                                if(slack>-1){
                                    if(indic_bSL!=indice){// if more than one slack busbar
                                        // slack is a position in the component list, so the
                                        // earlier slack generator is fetched from there to name it
                                        // in the message.
                                        Generator TempGenerator = (Generator)ActSchematic.Components.elementAt(slack);
                                        strcomp= TempGenerator.getName();
                                        dcLF_Error("There´s more than one slack busbar "+"\""+Temp1pol.getName()+"\""+" "+"\""+strcomp+"\"");
                                    }
                                }
                                else{
                                    slack=ix;
                                    indic_bSL = indice;
                                    pValue = 0;
                                }
                            }
                            // Several one-pole components on the same bus add their injections
                            // into one entry.
                            Pinj[indice] += pValue;
                        }
                    }   
                }
            }
        }// end for
        System.out.println("Initial load finished.\n");
        
        System.out.print("Verifying Cx...");            // Checking adjacent matrix
        // Runs only after every branch has filled matCx.
        verificarGrafo();
        System.out.println(" OK.");
        if (slack<0 ){
            dcLF_Error("there´s not slack busbar in system");
        }
        for(i=0;i<numnod;i++){
            // Every angle starts at angref, and Pk starts as the bus injections that form the
            // right-hand side of B1 * dk = Pk.
            dk[i] = angref;
            Pk[i] = Pinj[i];
        }
        // With the slack row's right-hand side at zero and its diagonal at eliminador, the slack
        // angle solves to about zero.
        Pk[indic_bSL] = 0;
        // the slack busbar is fixed by a very large diagonal element
        B1 = new SparseMatrix( MxInvX );
            
        B1.setElementAt( indic_bSL, indic_bSL, eliminador);
    }


    /**
     * Linear search over the busbars collected so far; hash codes are compared first and equals
     * confirms, and with duplicate names the first match wins.
     */
    public int numbus(String Busbarname){
        // returns the index of the busbar having the name Busbarname; -1 if does not exist
        int ix;   
        for(ix=0;ix<BusbarVector.size();ix++ ) {
            comp TempComponent = (comp)BusbarVector.elementAt(ix); 
            if(TempComponent.getName().hashCode() == Busbarname.hashCode() ){ // hashcode is the same 
                if(TempComponent.getName().equals(Busbarname))    // if exist busbar by this name
                    return ix;
            }
        }
        return -1;
    }    

    private void ini_var_sist(){
        // Linear System variables initialization
        MxInvX = new double[ numnod ][ numnod ];
        matCx = new boolean [ numnod ][ numnod ];
        Pinj = new double[ numnod ];
        Pk = new double[ numnod ];
        dk = new double[ numnod ];
    }
// Throws a load flow error with the message up to the first colon
    void dcLF_Error(String mensaje) throws JavaLFException {
        StringTokenizer st=new StringTokenizer(mensaje,":");
        mensaje=st.nextToken();
        throw new JavaLFException(mensaje);
    }
    /**
     * Factors B1 once with Crout pivoting, solves the base angles, and then stores the slack bus's
     * net injection in Pk at the slack index.
     */
    private void calcular_DCLF() throws Exception{ //resuelve sistema lineal
        try{
            LU_B1 = new  CroutPivot(B1);
        }   
        catch(Exception ex) {
            String msg = new String(ex+"Singular Linear System occur during calculation") ;
            dcLF_Error(msg);
        }         
        sol_lin( LU_B1, B1, dk, Pk );
        System.out.println("Calculating Process Finished.");
        //compute the slack power and put in Pk[indic_bSL]
        dk[indic_bSL] = 0;
        for(int i=0; i<numnod;i++) 
            Pk[indic_bSL] -= MxInvX[indic_bSL][i]*(dk[indic_bSL]-dk[i]);

    }                
    /**
     * Solves A x = pk with the given LU factorization and one refinement step, and copies x into
     * dk; dk must be at least as long as the solution, as both callers ensure with numnod.
     */
    private void sol_lin( CroutPivot LU, SparseMatrix A, double dk[], double pk[] ) throws Exception{
        // angular position of busbar is saved in dk[] vector

            
        Algebra oper = new Algebra();
            
        DenseVector b = new DenseVector( pk );
            
        DenseVector x = new DenseVector();

        DenseVector Db = new DenseVector();

        DenseVector Dx = new DenseVector();
        try{
                
            x = LU.solveEquations( b );  
            // one step of iterative refinement on the residual
            DenseVector bk = oper.multiply( A, x );
                
            Db = oper.subtract(b, bk);
                
            // The correction reuses the same factorization, so refinement costs one product and
            // one extra solve.
            Dx = LU.solveEquations( Db );
                
            x = oper.add( x, Dx );

            for( int i=0; i < dk.length; i++){
                dk[i] = x.elementAt(i);
            }
        }   
        catch(Exception ex) {
            String msg = new String(ex+"On linear system calculation on iter:") ;
            dcLF_Error(msg);
        }   
    }       


    /**
     * Writes the base DC results back to the schematic: sets each injection's power to its
     * scheduled value, shares the slack bus power among the slack generators, sets branch flows
     * from the angles, and zeroes every component outside the filter.
     */
    private void writeresults(){       
        int ix=0, count=0, con1=0, con2=0;
        Generator TempGenerator;
        Vector genAonbSL = new Vector();
        // Starts from the slack bus's net injection in MW; the loop below removes other generators
        // on that bus and adds back other one-pole consumers, leaving the total the slack
        // generators must supply.
        double PgbSL = Pk[indic_bSL] * getSref();

        for( ix=0; ix< ActSchematic.Components.size(); ix++ ){
            comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
            if( TempComponent instanceof ndb_comp ){
                ndb_comp TempNdb_comp = (ndb_comp) TempComponent;
                if( (TempNdb_comp.getctrla().equals(ctrla) || ctrla.equals("ALL CONTROL AREAS")) &&
                        TempComponent.getactive() && TempComponent.getvalid() && TempComponent instanceof ndb_1pol
                            && TempComponent.getinservice()){
                    if( TempComponent instanceof ndb_inj ){ // injection component
                        ndb_inj TempInj = (ndb_inj)TempComponent;
                            TempInj.setp(TempInj.getp0());
                        con1= numbus(TempInj.getcon2());
                        if ( TempInj instanceof Generator) {
                            TempGenerator = (Generator)TempInj;
                            if(TempGenerator.getlf_type()!=3 && con1 ==indic_bSL ) 
                                PgbSL = PgbSL - TempGenerator.getp0(); 
                            if ( TempGenerator.getlf_type()==3) genAonbSL.addElement(TempGenerator);  
                        }
                    }
                    else if ( !(TempComponent instanceof Busbar) ){ // other one-pole component, not a busbar
                        ndb_1pol Temp1pol = (ndb_1pol)TempComponent;
                        con1= numbus(Temp1pol.getcon2());
                        if (con1==indic_bSL) PgbSL += Temp1pol.getp0();
                    }
                }
            }
        }

        for(ix=0; ix<genAonbSL.size(); ix++){
            TempGenerator = (Generator)genAonbSL.elementAt(ix);
            TempGenerator.setp(PgbSL);
            // Each slack generator except the last is clipped to its pmin and pmax, and the
            // remainder goes to the next one; e.g. 150 MW with a first pmax of 100 gives 100 and
            // 50, while the last one takes whatever remains without limits.
            if(ix+1 < genAonbSL.size() ) {  // this is not the last slack generator
                // Generator beyond limits  
                if( TempGenerator.getp() > TempGenerator.getpmax() ) TempGenerator.setp(TempGenerator.getpmax() ); 
                else if( TempGenerator.getp() < TempGenerator.getpmin() ) TempGenerator.setp(TempGenerator.getpmin()); 
            }
            PgbSL = PgbSL - TempGenerator.getp(); 
            TempGenerator.setp(Math.round(TempGenerator.getp()*1.0E6)/1E6); // dont need more than one micros
        }

        // Set power in all branch
        for( ix=0; ix< ActSchematic.Components.size(); ix++ ){
            comp TempComponent = (comp)ActSchematic.Components.elementAt(ix); 
            if( TempComponent instanceof ndb_comp ){
                ndb_comp TempNdb_comp = (ndb_comp)TempComponent;
                if( (TempNdb_comp.getctrla().equals(ctrla) || ctrla.equals("ALL CONTROL AREAS")) &&
                        TempComponent.getactive() && TempComponent.getvalid() &&
                            TempComponent.getinservice() && TempComponent instanceof ndb_branch ){
                        ndb_branch TempBran = (ndb_branch)TempComponent;
                        // count follows the same component order and filter as the second pass of
                        // getNetwork, so BranchX[count] belongs to this branch.
                        if(((con1 = numbus(TempBran.getcon1()))>-1)&& ((con2 = numbus(TempBran.getcon2()))>-1)){
                            // Flow in pu from con1 to con2, (dk1 - dk2) / X, rounded to four
                            // decimals and stored with opposite sign for the reverse direction;
                            // reactive flows are zero in a DC flow.
                            double auxd = (1/BranchX[count])*(dk[con1]-dk[con2]);
                            double p12 = Math.round(auxd * 1e4) / 1e4;
                            double p21 = Math.round(-auxd * 1e4) / 1e4;
                            TempBran.setp12(p12);
                            TempBran.setp21(p21);
                            TempBran.setq12(0.0);
                            TempBran.setq21(0.0);
                            count++;
                        }
                }
            }
        }
        // All power are put to cero in other control areas
        for( ix=0; ix< ActSchematic.Components.size(); ix++ ){
            comp TempComponent = (comp)ActSchematic.Components.elementAt(ix); 
            if( TempComponent instanceof ndb_comp ){
                ndb_comp TempNdb_comp = (ndb_comp) TempComponent;
                if( (!TempNdb_comp.getctrla().equals(ctrla) && !ctrla.equals("ALL CONTROL AREAS")) ||   
                        !TempComponent.getactive() || !TempComponent.getvalid() ||  !TempComponent.getinservice() ){
                    if( TempComponent instanceof ndb_branch ){
                        ndb_branch TempBran = (ndb_branch)TempComponent;
                        TempBran.setp12(0.0);TempBran.setq12(0.0);TempBran.setp21(0.0);TempBran.setq21(0.0);
                    } else if( TempComponent instanceof ndb_1pol ){
                        ndb_1pol Temp1pol = (ndb_1pol)TempComponent;
                        Temp1pol.setp(0.0); Temp1pol.setq(0.0);
                    }
                }
            }
        }
    }
    /**
     * Turns num into text with exactly lmant decimals, padded with leading spaces to ltot
     * characters; e.g. numformat(3.14159, 9, 4) rounds to 3.1416 and returns three spaces then
     * "3.1416".
     */
    public static String numformat(double num,int ltot,int lmant){
        // Rounds to lmant decimals and left-pads with spaces to ltot characters
        double precs=Math.pow(10, lmant);
        num=Math.round(num*precs)/precs;
        String numero= ""+num;
        // Assumes the decimal text of the double contains a point with digits on both sides, so
        // that both tokens exist.
        StringTokenizer st=new StringTokenizer(numero,"."); 
        String pent=st.nextToken();
        String pfrac=st.nextToken();
        int i;
        for(i=pfrac.length();i<lmant;i++)
            pfrac=pfrac+"0";
        for(i=pent.length()+lmant+1;i<ltot;i++)
            pent=" "+pent;
        return pent+"."+pfrac;
    }

    /**
     * Breadth-first search from bus 0 over matCx: grupnod1[0] holds the number of buses reached
     * and grupnod1[1..] their indices, used as the queue. If the search ends with fewer than
     * numnod buses, the first bus not reached is named in the error.
     */
    private void verificarGrafo()throws Exception{
        int grupnod1[] = new int[ numnod+1 ];
        boolean ingrup1[] = new boolean[ numnod ];
        grupnod1[0] = 1;
        grupnod1[1] = 0;
        ingrup1[0] = true;
        int i;
        land: 
        for(i=1;i<=grupnod1[0];i++ ){
            for( int j = 0; j < numnod; j++ ){
                if( matCx[ grupnod1[i] ][ j ] ){    // means adjacents buses
                    if( !ingrup1[j] ){              // if is not already in the group
                        grupnod1[0]++;              // the group will incorporate this bus
                        grupnod1[ grupnod1[0] ] = j;
                        ingrup1[j] = true;          // is in the group
                    }
                }
            }
            // Once every bus has been reached there is nothing left to add, so the search ends
            // early.
            if( grupnod1[0] == numnod ) break land;
        }
        if( grupnod1[0] < numnod ){
            for( i=0; i < numnod; i++ ){
                if( !ingrup1[i] ) break;
            }
            Busbar TempBusbar = (Busbar)BusbarVector.elementAt( i );
            // The message has no colon, so dcLF_Error keeps it whole.
            dcLF_Error("There´s an isolated Subystem; "+TempBusbar.getName()+"...");
        }
   }
    @SuppressWarnings("deprecation")
    public void finalize(){
        matCx = null;
        Pinj = null;
        dk = null;
        Pk = null;
        BusbarVector = null;
        
        BranchI = null;
        BranchJ = null;
        BranchX = null;
        
        B1 = null;
        LU_B1 = null;
        MxInvX = null;
        Pinj = null;
    }
      
    @SuppressWarnings("empty-statement")
    public void calcularDCFuzzyLF(){
        double [] Dvar=new double[numnod];
        double [] PotVar=new double[numnod];
        DFuzzy= new double[numnod][5];
        dk[indic_bSL] = 0;
        agregaColumna(DFuzzy,dk,4);
        try{
            for (int i=0;i<4;i++){
                calcVarPot(PotVar,columnaArreglo(PFuzzy, i),columnaArreglo(PFuzzy,4));
                sol_lin(LU_B1,B1,Dvar,PotVar);         // calculates Dvar
                System.out.println("Calculating Process Finished.");
                Dvar[indic_bSL] = 0;
                agregaColumna(DFuzzy,Dvar,i);         
                
            }
        } catch(Exception ex) {
            
        
    }
    }
    /**
     * For each generator and load row in the database, divides points Pa to Pd by Sref, finds the
     * bus through the component of that name, and accumulates the four points and their mean into
     * PFuzzy. A name with no bus shows a dialog and the row is skipped, and any other exception
     * shows a dialog and stops reading.
     */
    public void ValoresFuzzy(FileOutputStream ARCH_OUT){
        
        // reads the fuzzy power values of generators and loads from the database
        PrintWriter myPrintStream = new PrintWriter(ARCH_OUT, true);
        PFuzzy= new double[numnod][5];
        BarraRef = indic_bSL;
        try {
                Statement stmt = DeepEditFrame.conFuzzy.createStatement();
                ResultSet rs;
                //GENERATORES
                String query = "SELECT * FROM Generator";
                rs =stmt.executeQuery(query);
                boolean more = rs.next();
                while (more){
                    double Paa=Double.valueOf(rs.getString("Pa"));
                    Paa /= getSref();
                    double Pbb=Double.valueOf(rs.getString("Pb"));
                    Pbb /= getSref();
                    double Pcc=Double.valueOf(rs.getString("Pc"));
                    Pcc /= getSref();
                    double Pdd=Double.valueOf(rs.getString("Pd"));
                    Pdd /= getSref();
                    String nombre = rs.getString("Name");
                    // numbusgen also sets BarraRef when the named generator has lf_type 3. If no
                    // such row exists, BarraRef keeps the slack bus index.
                    int indice = numbusgen(nombre);
                    double medioP=(Paa+Pbb+Pcc+Pdd)/4.0;
                    if (indice==-1){
                        String message = "Barra asociada a "+nombre+" no existe!!!";
                        String[] DlgOptions = { "OK" };
                        @SuppressWarnings("unused") SimpleDialog dlg=new SimpleDialog( DeepEdit.frame,  "1- JavaFuzzyLF Read", message, DlgOptions, 1, 0, 0, 1 );
                    }  
                    else{
                            PFuzzy[indice][0]+=Paa;
                            PFuzzy[indice][1]+=Pbb;
                            PFuzzy[indice][2]+=Pcc;
                            PFuzzy[indice][3]+=Pdd;
                            PFuzzy[indice][4] +=medioP;
                    }
                    more=rs.next();
                }
                // Only generator contributions are cleared here; the load loop below still writes
                // into the BarraRef row.
                PFuzzy[BarraRef][0]=0;
                PFuzzy[BarraRef][1]=0;
                PFuzzy[BarraRef][2]=0;
                PFuzzy[BarraRef][3]=0;
                PFuzzy[BarraRef][4]=0;
                rs.close();
                //CARGAS
                query = "SELECT * FROM Load";
                rs =stmt.executeQuery(query);
                more = rs.next();
                while (more){

                    double Paa=Double.valueOf(rs.getString("Pa"));
                    Paa /= getSref();
                    double Pbb=Double.valueOf(rs.getString("Pb"));
                    Pbb /= getSref();
                    
                    double Pcc=Double.valueOf(rs.getString("Pc"));
                    Pcc /= getSref();
                    
                    double Pdd=Double.valueOf(rs.getString("Pd"));
                    Pdd /= getSref();
                   
                    String nombre = rs.getString("Name");
                    int indice = numbusload(nombre);
                    double medioP=(Paa+Pbb+Pcc+Pdd)/4;
                    if (indice==-1){
                        String[] DlgOptions = { "OK" };
                        String message = "Barra "+nombre+" no existe!!!";
                        @SuppressWarnings("unused") SimpleDialog dlg=new SimpleDialog( DeepEdit.frame,  "2- JavaFuzzyLF Read", message,DlgOptions, 1, 0, 0, 1 );
                    }
                    else{
                        // Loads are subtracted with their points in reverse order so that the
                        // negated values stay ascending; e.g. 1, 2, 3, 4 give -4, -3, -2, -1.
                        PFuzzy[indice][0]-=Pdd;
                        PFuzzy[indice][1]-=Pcc;
                        PFuzzy[indice][2]-=Pbb;
                        PFuzzy[indice][3]-=Paa;
                        PFuzzy[indice][4] -=medioP;
                        }
                    more = rs.next();
                }
                rs.close();
                stmt.close();
        }catch (Exception e)  {
            String message = e.toString();
            String[] DlgButtons = { "OK" };
            SimpleDialog MessageBox = new SimpleDialog ( DeepEdit.frame, "DCFuzzyLFPorto", message,  DlgButtons, 1, 0, 0, 1 );
        }
    }
    /**
     * Matches by exact name among the collected generators and returns the bus of the first match;
     * when that generator has lf_type 3, BarraRef is also set to its bus.
     */
    public int numbusgen(String Genname){
        // returns the index of the busbar having the Genname generator; -1 if does not exist
        int ix;
        for(ix=0;ix<GeneratorVector.size();ix++ ) {
            comp TempComponent = (comp)GeneratorVector.elementAt(ix);
            if( TempComponent instanceof ndb_inj ){
                if(Genname.equals( TempComponent.getName() ) ){ // if the generator exist
                    ndb_inj TempInj = (ndb_inj) TempComponent;
                    TempInj.InformAllComponents();
                    if(TempInj.getlf_type() ==3){
                        BarraRef = numbus(TempInj.getcon2());
                        return BarraRef;
                    }
                    else return numbus(TempInj.getcon2());
                }
            }
        }
        System.out.println("Error en NUMBUSGEN");
        return -1;
    }
    /**
     * Matches by exact name among the collected loads and returns the bus of the first match, or
     * -1.
     */
    public int numbusload(String Loadname){
        // returns the index of the busbar having the Loadname load; -1 if does not exist
        int ix;
        for(ix=0;ix<LoadVector.size();ix++ ) {
            comp TempComponent = (comp)LoadVector.elementAt(ix); 
            if( TempComponent instanceof Load ){
                if(Loadname.equals(TempComponent.getName() )    ){ // if the load exists
                    Load TempLoad = (Load) TempComponent;
                    TempLoad.InformAllComponents();
                    return numbus(TempLoad.getcon2());
                }
            }
        }
        System.out.println("Error en NUMBUSLOAD");
        return -1;
    }
      /**
       * Prints the first ii rows and jj columns of m, tab-separated, followed by a blank line.
       */
      public void printMatrixDouble( FileOutputStream ARCH_OUT, double[][] m, int ii, int jj){
      //this function prints a double matrix to the output file
        
        PrintWriter myPrintStream = new PrintWriter(ARCH_OUT, true);
        for (int i=0;i<ii;i++){
            for (int j=0;j<jj;j++){
                myPrintStream.print( m[i][j] + "\t \t \t");
            }
            myPrintStream.println();
        }
        myPrintStream.println();
    }
      /**
       * Copies column j of m into a new array of length numnod, so m needs at least numnod rows.
       */
      public double[] columnaArreglo(double m[][], int j ){
        double [] res= new double[numnod];
        for (int i=0;i<numnod;i++){
            res[i]=m[i][j];
        }
        return res;
    } 
    public void agregaColumna(double [][]m, double [] a, int n){
        for (int i=0; i<numnod; i++){
            m[i][n]=a[i];
        }
    }
    /**
     * Adds b into a element by element in place; b must be at least as long as a.
     */
    public void sumaArreglos(double []a,double []b){
        for (int i=0; i<a.length;i++){
            a[i]+=b[i];
        }
    }
    /**
     * Result has numnod entries, but the loop runs over a.length, so a must not be longer than
     * numnod.
     */
    public double[] restaArreglos(double []a,double []b){
        double [] res = new double[numnod];
        for (int i=0; i<a.length;i++){
            res[i]=a[i]-b[i];
        }
        return res;
    }            
    /**
     * Writes Xdat - X into DXv for each index of X, giving the per-bus deviation of one fuzzy
     * point from the mean.
     */
    private void calcVarPot(double DXv[],double Xdat[],double X[]){
        for(int i=0; i<X.length;i++){
            DXv[i]=Xdat[i]-X[i];
        }
    }
    /**
     * Writes the base flow of each branch in MW and pu, adds that base flow to the four deviation
     * points in dA to form the fuzzy flow, and saves it with the branch's bus names and voltages.
     * Branches leaving BarraRef add their fuzzy flow to the slack total and branches entering it
     * subtract theirs, and the total is printed after the last branch.
     */
    public void writeres(FileOutputStream ARCH_OUT){
        PrintWriter myPrintStream=new PrintWriter(ARCH_OUT, true);
        int contA=0;
        CFuzzytra f1;
        CFuzzytra TempGen=new CFuzzytra();
        Busbar TempBusbar1, TempBusbar2;
        borrar=true;
        myPrintStream.println();
        myPrintStream.println("Flujos de Potencia [MW]");
        for( int i=0; i<numbran;i++){
            int ii=BranchI[i];
            int jj=BranchJ[i];
            String nombre = NameBranch[i];
            double v1 = voltBranch[i][0];
            double v2 = voltBranch[i][1];
            TempBusbar1 = (Busbar)BusbarVector.elementAt(ii);
            TempBusbar2 = (Busbar)BusbarVector.elementAt(jj);
            // Base flow from DFuzzy column 4, which holds the DC angles of calcular_DCLF, scaled
            // by Sref to MW.
            double flu= getSref()*(1/BranchX[i])* (DFuzzy[ii][4]-DFuzzy[jj][4]);
            myPrintStream.println(TempBusbar1.getName()+"-"+TempBusbar2.getName()+" -> "+numformat(flu,9,4)+" [MW]"+" - "+numformat(flu/getSref(),9,4)+" pu");
            //sumatorias
            dA[contA][0]+=flu/getSref();
            dA[contA][1]+=flu/getSref();
            dA[contA][2]+=flu/getSref();
            dA[contA][3]+=flu/getSref();
            f1=new CFuzzytra(dA[contA][0],dA[contA][1],dA[contA][2],dA[contA][3]);
            f1.pond(getSref());
            if (!f1.isRigth()) f1.inv();
            if (ii==BarraRef) TempGen.add(f1);
            if (jj==BarraRef) TempGen.sub(f1);
            // With no branches this line is never reached and the slack total is not printed.
            if (i==numbran-1){
                Generator TempGenerator = (Generator)GeneratorVector.elementAt(genVecSlack);
                myPrintStream.println("Gen Slack "+ TempGenerator.getName()+" : "+TempGen);
            }
            try{
                SaveDBFuzzyLine(nombre,TempBusbar1.getName(),TempBusbar2.getName(),f1.a,f1.b,f1.c,f1.d,v1,v2);
                }
            catch(Exception e){
            }
            contA++;
        }
    }
    /**
     * Empties LineFuzzyPorto on the first call after borrar is set, then inserts one row; names
     * are bound as parameters and the six numbers are inlined with two decimals by numformat.
     */
    public  void SaveDBFuzzyLine(String name,String bus1,String bus2,double a,double b,double c,double d,double v1, double v2)throws SQLException{
        int x=0;
        Statement stmt = DeepEditFrame.conFuzzy.createStatement();
        if(borrar){
            String query = "DELETE * FROM LineFuzzyPorto";
            x = stmt.executeUpdate(query);
        }
        borrar=false;
        stmt.close();
        String query = "INSERT INTO LineFuzzyPorto (Name,c1,c2,Pa,Pb,Pc,Pd,V1,V2) VALUES (?,?,?,"+ numformat(a,9,2)+","+numformat(b,9,2)+","+numformat(c,9,2)+","+numformat(d,9,2)+","+numformat(v1,9,2)+","+numformat(v2,9,2)+")";
        PreparedStatement pstmt = DeepEditFrame.conFuzzy.prepareStatement(query);
        pstmt.setString(1, name);
        pstmt.setString(2, bus1);
        pstmt.setString(3, bus2);
        x = pstmt.executeUpdate();
        pstmt.close();
    }
    /**
     * Inserts one generator row with the four points of F at two decimals and all four reactive
     * points set to zero.
     */
    public  void SaveDBFuzzyGen(String name,CFuzzytra F)throws SQLException{
        int x=0;
        int c=0;
        String query = "INSERT INTO Generator (Name,Pa,Pb,Pc,Pd,Qa,Qb,Qc,Qd) VALUES (?,"+numformat(F.a,9,2)+","+numformat(F.b,9,2)+","+numformat(F.c,9,2)+","+numformat(F.d,9,2)+","+c+","+c+","+c+","+c+")";
        PreparedStatement pstmt = DeepEditFrame.conFuzzy.prepareStatement(query);
        pstmt.setString(1, name);
        x = pstmt.executeUpdate();
        pstmt.close();
    }
    /**
     * Builds A with one row per branch and one column per bus, where A[k][g] = (inv[i][g] -
     * inv[j][g]) / X_k gives the change of flow on branch k, from i to j, per unit of injection at
     * bus g. The slack diagonal is set to eliminador, so its inverse entries are tiny and
     * injections at the slack move no flow.
     */
    public void calculaA(FileOutputStream ARCH_OUT){
        PrintWriter myPrintStream=new PrintWriter(ARCH_OUT, true);
        int ij=0;
        double aig=0;
        double ajg=0;
        // aux is the same array as MxInvX, so eliminaSlack changes MxInvX itself; calcular_DCLF
        // has already used the unmodified values for the slack power.
        double aux[][]=MxInvX;
        eliminaSlack(aux);
        dsmA = new DoubleSquareMatrix(aux);
        DoubleSquareMatrix BB=(DoubleSquareMatrix)dsmA.inverse();
        A= new double [numlin+numtran][numnod];
        Busbar tempB1,tempB2;
        for(int i=0; i<numbran; i++){
            tempB1 = (Busbar)BusbarVector.elementAt(BranchI[i]);
            tempB2 = (Busbar)BusbarVector.elementAt(BranchJ[i]);
            for(int g=0; g<numnod; g++){
                aig=BB.getElement(BranchI[i], g);
                ajg=BB.getElement(BranchJ[i], g);
                A[ij][g]=  (aig-ajg)/(BranchX[i]) ;
            }
            ij++;
        }
        
    }
    /**
     * For each fuzzy point i multiplies A by that point's power deviation from the mean,
     * PFuzzy[:,i] - PFuzzy[:,4], and stores the resulting branch flow deviations in column i of
     * dA.
     */
    public void solveFlujos(FileOutputStream ARCH_OUT){
        PrintWriter myPrintStream=new PrintWriter(ARCH_OUT, true);
        SparseMatrix AA = new SparseMatrix(A);
        Algebra Alg=new Algebra();
        dA=new double [numlin+numtran][4];
        try{
            for (int i=0;i<4;i++){

                DenseVector p = new DenseVector(restaArreglos(columnaArreglo(PFuzzy,i),columnaArreglo(PFuzzy,4)));
                DenseVector x = new DenseVector();
                x = Alg.multiply( AA, p );
                for (int j=0;j<numbran;j++){
                    dA[j][i]=x.elementAt(j);
                }
            }
        }catch(Exception ex){
            
        }
    }
    /**
     * Writes eliminador onto the slack diagonal of B, in place, the same way getNetwork pins the
     * slack in B1.
     */
    public void eliminaSlack(double [][]B){
           B[indic_bSL][indic_bSL]=eliminador;
    }
}
