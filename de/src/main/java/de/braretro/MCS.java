/*
 * Estimates how well the schematic's generators cover demand by Monte Carlo sampling. Calculate
 * drives one run: getNetwork counts generators and loads and reads generator states and gas
 * pipelines from the conMCS database, calcular_MCS draws pipeline outages, generator states and
 * demand NMAX times, and write_results turns the counters into LOLP, LOLE, average surplus and
 * deficit and per-generator sufficient power. The steps share all their state through fields, so
 * they must run in that order on one instance. assignpsimula and assignDE read DatosIni, UpStream
 * and the pipeline states drawn earlier in the same sample.
 */
package de.braretro;

import drasys.or.prob.EmpiricalDistribution;
import drasys.or.prob.NormalDistribution;
import drasys.or.prob.UniformDistribution;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.StringTokenizer;
import java.util.Vector;

public final class MCS extends AnalysisTool {

    // Monte Carlo Simulation CALCULATIONS
    // Monte Carlo Simulation parameters
    MCSFrame MyMCSFrame = null;
    String errorMsg = null;
    String ctrla = null;
    protected DeepEdit deepEdApp;
    /**
     * N counts samples drawn and D counts samples whose demand exceeded the sampled capacity. NMAX
     * is how many samples one run draws.
     */
    public long D = 0, N = 0, NMAX = 1000000;
    /**
     * numgen ends as the generator count, but getNetwork also reuses it as a fill index. nhour
     * turns LOLP into LOLE.
     */
    public int numgen = 0, nhour = 0;
    /**
     * Set in write_results. Example: D = 500 and N = 1,000,000 give LOLP 0.0005; with nhour 100,
     * LOLE is 0.05 hours.
     */
    public double LOLP = 0, LOLE = 0, tolera = .0001;
    /**
     * getNetwork rebuilds maxcapacity and dmaxmean from the schematic, so values set before
     * Calculate are replaced. dmaxmeans is the running mean of the sampled demands.
     */
    public double maxcapacity = 1000, dmaxmean = 1000, dmaxmeans = 0;
    /**
     * seed is cast to int for both distributions, so equal seeds repeat a run. dmaxstd is a
     * percentage of dmaxmean: 1000 MW with 100 gives a standard deviation of 1000 MW.
     */
    public double seed = 0x270F, dmaxstd = 100;
    protected Generator[] gensArr;
    protected fdb_link[] gasPipeArr;
    protected Generator TempGenerator;
    protected comp TempComponent;
    protected UniformDistribution Uniform;
    protected NormalDistribution Normal;
    /**
     * determDmax keeps demand fixed at dmaxmean instead of drawing it. w327 limits the output to
     * the DS-327 table; when false, the extra running means are kept and charts are drawn.
     */
    public boolean determDmax = true, w327 = true;
    /**
     * Indexed [quantity][state][generator]: quantity 0 is the state probability, 1 its power in MW
     * and 2 its derate percentage. State indices must fit 0 to 9.
     */
    public double[][][] DatosIni;
    /**
     * Psimula holds each generator's power in the current sample. The PSUFPRE arrays are running
     * means over surplus or deficit samples. The PSUFDEF arrays are those means scaled to
     * dmaxmean.
     */
    public double[] Psimula, PSUFPRE, PSUFPREPRO, PSUFPREPRO1, PSUFDEF, PSUFDEFPRO, PSUFDEFPRO1;
    /**
     * Name of the pipeline that feeds each generator; assignDE compares it with the pipeline
     * names.
     */
    public String[] UpStream;
    /**
     * Holds the chart data; after write_results it holds the cumulative S(P) that getdeltaS reads.
     */
    public double[][] BarValue;
    PrintStream myPPrintStream;
    FileOutputStream os;
    public boolean woutlosses = false, halfFDLF = true;
    boolean rep = true;
    String query;
    Statement stmt, stmt1;
    ResultSet rs;
    /**
     * Stays true through a sample until a pipeline is out or a generator leaves state 0; while
     * true, the sample takes maxcapacity as its capacity.
     */
    boolean more, nonecesario = true;
    /**
     * Both are indexed by rounded MW; frequency[k] counts the samples whose total capacity rounds
     * to k.
     */
    public int[] potlevels;
    public double[] frequency;
    public EmpiricalDistribution fS;
    public String comment;
    int i, ix;
    /**
     * Calculate resets these sums before each run because write_results adds onto them.
     */
    double capacity = 0, SPSUFPRE = 0, SPSUFPREPRO = 0, SPSUFPREPRO1 = 0, error = 100, dmax = 1000;
    /**
     * Running means of surplus and deficit in MW.
     */
    double EXCEDENCIAPRO = 0, DEFICITPRO = 0;

    // MCS methods
    public MCS(DeepEdit deepApplet, Schematic sch) {
        super(sch);
    }

    /**
     * Reads the generator states and gas pipelines, draws NMAX samples and writes the adequacy
     * results to WORK_FOLDER/MCS.dat, listed when reporte is set.
     */
    @Override
    public void Calculate(String cctrla, boolean reporte) {
        ctrla = cctrla;
        rep = reporte;
        // Output goes to MCS.dat inside WORK_FOLDER, which is created first if needed.
        String MCSsal = WORK_FOLDER + java.io.File.separator + "MCS.dat";
        // Counters and sums are fields; a second run starts them again.
        numgen = 0;
        SPSUFPRE = 0;
        SPSUFPREPRO = 0;
        SPSUFPREPRO1 = 0;
        EXCEDENCIAPRO = 0;
        DEFICITPRO = 0;
        error = 100;
        // Cleared so closefile does not touch a stream left over from an earlier run when opening
        // the file fails.
        os = null;
        try {
            CreateDirectory(WORK_FOLDER);
            os = new FileOutputStream(MCSsal);
            myPPrintStream = new PrintStream(os);
            getNetwork();
            // With no generator the run stops here, before any arrays are sampled or divided by.
            if (numgen == 0) {
                MCS_Error("There is no generator in the schematic");
            }
            // Order matters: sampling fills the counters that write_results reads, and the file
            // must stay open until both are done.
            calcular_MCS();
            write_results();
            closefile();
        } catch (Exception e) {
            // The error text goes into the file if it was opened, then into a dialog; the return
            // skips listing a partial result.
            message = e.toString();
            if (myPPrintStream != null) {
                myPPrintStream.println(message);
                closefile();
            }
            String[] DlgButtons = {"OK"};
            new SimpleDialog(DeepEdit.frame, "Monte Carlo Simulation", message, DlgButtons, 1, 0, 0, 1);
            return;
        }
        // The result file is listed only after a run that completed.
        if (rep) {
            DoListResults(MCSsal);
        }
    }

    // construct TempComponent arrays that will be used during MCS
    private void getNetwork() throws Exception {
        int indicbus = 0, ix = 0, i = 0, j = 0;
        // count generators
        for (ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            if (TempComponent instanceof Generator) {
                numgen++;
            }
        }
        // allocate array space for generators
        gensArr = new Generator[numgen];
        // Room for 10 states per generator for each of probability, power and derate.
        DatosIni = new double[3][10][numgen];
        Psimula = new double[numgen];
        PSUFPRE = new double[numgen];
        PSUFPREPRO = new double[numgen];
        PSUFPREPRO1 = new double[numgen];
        PSUFDEF = new double[numgen];
        PSUFDEFPRO = new double[numgen];
        PSUFDEFPRO1 = new double[numgen];
        UpStream = new String[numgen];
        // assign members of network array
        numgen = 0;
        dmaxmean = 0;
        maxcapacity = 0;
        for (ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            // Generators
            if (TempComponent instanceof Generator) {
                Generator TempGenerator = (Generator) TempComponent;
                gensArr[numgen] = TempGenerator;
                // readMCSDB must run before DatosIni[1][0] is read below, because it fills this
                // generator's column.
                readMCSDB(numgen, TempGenerator);
                // State 0's power is taken as the unit's full capacity and written as its pmax.
                // Example: state powers 100, 50 and 0 give pmax 100, and maxcapacity grows by 100.
                maxcapacity += DatosIni[1][0][numgen];
                TempGenerator.setpmax(DatosIni[1][0][numgen]);
                PSUFPRE[numgen] = 0;
                PSUFDEF[numgen] = 0;
                if (!w327) {
                    PSUFPREPRO[numgen] = 0;
                    PSUFDEFPRO[numgen] = 0;
                    PSUFPREPRO1[numgen] = 0;
                    PSUFDEFPRO1[numgen] = 0;
                }
                numgen++;
            }
            // Loads
            if (TempComponent instanceof Load) {
                Load TempLoad = (Load) TempComponent;
                dmaxmean += TempLoad.getpini();
            }
        }
        //Gas Pipelines (not part of schematic)
        Vector tempV = new Vector(10);
        // Pipelines come only from the database, not from the schematic.
        readGasPipelineDB(tempV);
        gasPipeArr = new fdb_link[tempV.size()];
        for (ix = 0; ix < gasPipeArr.length; ix++) {
            gasPipeArr[ix] = (fdb_link) tempV.elementAt(ix);
        }
        // allocate and initialize other matrices
        potlevels = new int[(int) Math.round(maxcapacity) + 2];
        frequency = new double[(int) Math.round(maxcapacity) + 2];
        for (ix = 0; ix < (int) Math.round(maxcapacity) + 2; ix++) {
            potlevels[ix] = ix;
            frequency[ix] = 0;
        }
    }

    /**
     * Keeps only the text before the first colon. Example: "No data: G1" becomes "No data".
     */
    private void MCS_Error(String mensaje) throws JavaLFException {
        java.util.StringTokenizer st = new java.util.StringTokenizer(mensaje, ":");
        mensaje = st.nextToken();
        throw new JavaLFException(mensaje);
    }

    // Monte Carlo Simulation 
    private void calcular_MCS() throws Exception {
        // RUN MONTE CARLO SIMULATION
        N = 0;
        D = 0;
        // Draws for pipelines and generators share one uniform stream, so the draw order affects
        // the results.
        Uniform = new UniformDistribution(0.0, 1.0, (int) seed);
        // Normal distribution: mean = dmaxmean, std. dev. = dmaxstd * dmaxmean /100
        Normal = new NormalDistribution(dmaxmean, dmaxmean * (dmaxstd / 100), (int) seed);
        dmaxmeans = 0;
        // Start Monte Carlo Simulation
        System.out.println("---> Inicio Simulación");
        // Calculate sets error to 100 and the loop never changes it, so the loop ends after NMAX
        // samples.
        while (N < NMAX || error < tolera) {
            capacity = 0;
            // Prints a progress star every 1000 samples. The test runs before N++, so the first
            // star appears at N = 0.
            if ((N / 1000.) - Math.ceil(N / 1000.) == 0) {
                System.out.print("*");
            }
            N++;
            // Reset for every sample; the pipeline loop and assignpsimula may clear it.
            nonecesario = true; // necesidad de realizar o no suficiencia
            // simulate states of gasPipelines and generators (TempGenerators)
            for (ix = 0; ix < gasPipeArr.length; ix++) {
                // A pipeline is out when the draw falls below its FOR, so FOR is its outage
                // probability.
                if (Uniform.getRandomScaler() >= gasPipeArr[ix].FOR) {
                    gasPipeArr[ix].setinservice(true);
                } else {
                    gasPipeArr[ix].setinservice(false);
                    nonecesario = false;
                }
            }
            // Generators are drawn after the pipelines because assignDE derates by the pipeline
            // states set just above.
            for (int ixy = 0; ixy < gensArr.length; ixy++) {
                Psimula[ixy] = assignpsimula(Uniform.getRandomScaler(),
                        gensArr[ixy].numstates, ixy, gensArr[ixy].getName());
            }
            // When any pipeline is out or any unit is below state 0, capacity is the sum of the
            // sampled powers; otherwise it is the full maxcapacity.
            if (!nonecesario) {
                for (int ixy = 0; ixy < gensArr.length; ixy++) {
                    capacity += Psimula[ixy];
                }
            } else {
                capacity = maxcapacity;
            }
            // assign total demand
            if (determDmax) {
                dmax = dmaxmean;
            } else {
                // Drawn from the normal distribution, so demand varies from sample to sample.
                dmax = Normal.getRandomScaler();
            }
            // calculate average maximum annual demand
            dmaxmeans = (dmaxmeans * (N - 1) + dmax) / N;
            // build discharge function
            frequency[(int) Math.round(capacity)] += 1;
            // estimate average excess capacity or deficit
            if (dmax > capacity) {
                D++;
                // D is incremented first, so this is the mean over the D deficit samples.
                DEFICITPRO = (DEFICITPRO * (D - 1) + dmax - capacity) / D;
            } else {
                EXCEDENCIAPRO = (EXCEDENCIAPRO * (N - D) + capacity - dmax) / (N - D + 1);
            }
            // determine values for S.327 or D.E.F.I. methods
            for (ix = 0; ix < gensArr.length; ix++) {
                if (dmax <= capacity) {
                    // calculate contributions to PSUFPRE
                    PSUFPRE[ix] = (PSUFPRE[ix] * (N - D) + Psimula[ix]) / (N - D + 1);
                    if (!w327) {
                        // calculate contributions to PSUFPREPRO
                        PSUFPREPRO[ix] = (PSUFPREPRO[ix] * (N - D) + Psimula[ix]) / (N - D + 1);
                    }
                } else if (!w327) {
                    // calculate contributions to PSUFPREPRO1
                    PSUFPREPRO1[ix] = (PSUFPREPRO1[ix] * (D - 1) + (gensArr[ix].getpmax() - Psimula[ix])) / (D);
                }
            }
        };
        System.out.println("End Simulation");
    }

    // Write MCS calculated values
    private void write_results() {
        double raux = 0, raux1 = 0;

        System.out.println("---> Presentación de resultados");
        // Distribución de probabilidades
        System.out.println("---> Función de distribución generada");
        // N is at least NMAX here, so the division is defined.
        LOLP = (double) D / N;
        LOLE = LOLP * nhour;
        myPPrintStream.println("---------------------------------------------------------------------");
        myPPrintStream.println("               FIN CALCULO DE SIMULACION DE MONTECARLO");
        myPPrintStream.println("---------------------------------------------------------------------");
        myPPrintStream.println(" ");
        myPPrintStream.println(
                " DEMANDA MAXIMA ESTIMADA        [MW]=" + numformat(dmaxmean, 10, 2));
        myPPrintStream.println(
                " DESVIACION ESTANDAR DE DMAX     [%]=" + numformat(dmaxstd, 10, 3));
        myPPrintStream.println(
                " DEMANDA MEDIA SIMULACION       [MW]=" + numformat(dmaxmeans, 10, 2));
        myPPrintStream.println(
                " MAXIMA CAPACIDAD DE GENERACION [MW]=" + numformat(maxcapacity, 10, 2));
        myPPrintStream.println(
                " N                                  =" + numformat(N, 10));
        myPPrintStream.println(
                " D                                  =" + numformat(D, 10));
        myPPrintStream.println(
                " # DE HORAS DE PUNTA                =" + numformat(nhour, 10));
        myPPrintStream.println(
                " LOLP                         [PROB]=" + numformat(LOLP, 10, 6));
        myPPrintStream.println(
                " LOLP                          [HRS]=" + numformat(LOLE, 10, 3));
        myPPrintStream.println(
                " EXCEDENCIA PROMEDIO            [MW]=" + numformat(EXCEDENCIAPRO, 10, 2));
        myPPrintStream.println(
                " DEFICIT PROMEDIO               [MW]=" + numformat(DEFICITPRO, 10, 2));
        // valores de potencia
        myPPrintStream.println(" ");
        myPPrintStream.println(" Detalles de Centrales");
        myPPrintStream.println(" ");
        double mmaxcapacity = 0;
        // DS-327 mode shares demand in proportion to each unit's mean power over surplus samples.
        if (w327) {
            myPPrintStream.println(
                    "                                    METODO DS-327    ");
            myPPrintStream.println("  " + comment);
            myPPrintStream.println(
                    "                                Potencias Resultantes:");
            myPPrintStream.println(
                    "---------------------------------------------------------------------------------------");
            myPPrintStream.println(
                    " Nombre           Pot. Max.      Pot. Suf.      Pot. Suf.     Pot. Suf.    Pot. Suf.");
            myPPrintStream.println(
                    " Unidad            Unidad       Preliminar     Definitiva    Definitiva   Definitiva");
            myPPrintStream.println(
                    "                    [MW]          [MW]           [MW]           [%]        [%pmax]   ");
            myPPrintStream.println(
                    "---------------------------------------------------------------------------------------");
            for (ix = 0; ix < gensArr.length; ix++) {
                SPSUFPRE += PSUFPRE[ix];
            }
            for (ix = 0; ix < gensArr.length; ix++) {
                TempGenerator = gensArr[ix];
                // Scales the preliminary values so they sum to dmaxmean. Example: 60 and 40 MW
                // with dmaxmean 500 give 300 and 200 MW.
                PSUFDEF[ix] = PSUFPRE[ix] / SPSUFPRE * dmaxmean;
                myPPrintStream.println(" " + strformat(TempGenerator.getName(), 15)
                        + " " + numformat(TempGenerator.getpmax(), 11, 2)
                        + " " + numformat(PSUFPRE[ix], 11, 2)
                        + "   " + numformat(PSUFDEF[ix], 11, 2)
                        + "  " + numformat(PSUFDEF[ix] / dmaxmean * 100, 11, 2)
                        + "   " + numformat(PSUFDEF[ix] / TempGenerator.getpmax() * 100, 11, 2));
                mmaxcapacity += gensArr[ix].getpmax();
            }
            myPPrintStream.println(
                    "---------------------------------------------------------------------------------------");
            myPPrintStream.println(" " + strformat("", 15) + " " + numformat(mmaxcapacity, 11, 2)
                    + " " + numformat(SPSUFPRE, 11, 2) + "  " + numformat(dmaxmean, 11, 2)
                    + "   " + numformat(100.0, 11, 2));
            myPPrintStream.println(
                    "---------------------------------------------------------------------------------------");
        } else {
            myPPrintStream.println(
                    "                                   METODOS PROPUESTOS    ");
            myPPrintStream.println("  " + comment);
            myPPrintStream.println(
                    "                                Potencias Resultantes:");
            myPPrintStream.println(
                    "-------------------------------------------------------------------------------------------------");
            myPPrintStream.println(
                    " Nombre                  Pot. Max.      Pot. Suf.      Pot. Suf.     Pot. Suf.    Pot. Suf.");
            myPPrintStream.println(
                    " Unidad                   Unidad       Preliminar     Definitiva    Definitiva   Definitiva");
            myPPrintStream.println(
                    "                           [MW]          [MW]           [MW]           [%]        [%pmax]   ");
            myPPrintStream.println(
                    "-------------------------------------------------------------------------------------------------");
            myPPrintStream.println(
                    "-------------------------------------------------------------------------------------------------");

            // prepare bar chart plot
            int dim = (int) Math.round(maxcapacity) + 2;
            String[] BarName = new String[dim];
            BarValue = new double[1][dim];
            String[] graphLabels = {"Función de Densidad", "P [MW]", "f(P) [prob]"};
            for (ix = 0; ix < dim; ix++) {
                BarName[ix] = "" + ix + "";
                // Each bar is the percentage of samples whose capacity rounded to that MW level.
                BarValue[0][ix] = frequency[ix] / ((double) N) * 100;
            }
            DeepEdit.frame.chartSetUp();
            DeepEditFrame.myMChartFrame.addChart("Función de densidad de potencia en el sistema",
                    DeepEditFrame.myMChartFrame.makeDefBarChart(BarValue, null, BarName, graphLabels),
                    "Caso: " + comment + "\n" + 
                    "Representación de la función de densidad de probabilidad");

            // prepare integration for function S(P)
            for (ix = 0; ix < dim; ix++) {
                BarValue[0][ix] = 0.0;
            }
            for (ix = 0; ix < dim; ix++) {
                for (int ixx = 0; ixx <= ix; ixx++) {
                    BarValue[0][ixx] += frequency[ix] / ((double) N) * 100;
                }
            }
            graphLabels[0] = "Función Suficiencia/Potencia";
            graphLabels[1] = "P [MW]";
            graphLabels[2] = "S(P) [prob]";
            DeepEditFrame.myMChartFrame.addChart("Función que asocia suficiencia con nivel de demanda",
                    DeepEditFrame.myMChartFrame.makeDefBarChart(BarValue, null, BarName, graphLabels),
                    "Caso: " + comment + "\n" + 
                    "Representación de la función suficiencia del sistema");

            for (ix = 0; ix < gensArr.length; ix++) {
                SPSUFPRE += PSUFPRE[ix];
                SPSUFPREPRO += PSUFPREPRO[ix];
                SPSUFPREPRO1 += PSUFPREPRO1[ix];
            }
            // Zero sums are replaced by a tiny value so the divisions below give finite numbers.
            if (SPSUFPRE == 0) {
                SPSUFPRE = .000001;
            }
            if (SPSUFPREPRO == 0) {
                SPSUFPREPRO = .000001;
            }
            if (SPSUFPREPRO1 == 0) {
                SPSUFPREPRO1 = .000001;
            }
            // Net sufficient power over all samples: the surplus-sample mean weighted by N − D,
            // minus the deficit-sample shortfall weighted by D, divided by N.
            raux1 = (SPSUFPREPRO * (N - D) - SPSUFPREPRO1 * D) / N; // propuesta

            for (ix = 0; ix < gensArr.length; ix++) {
                TempGenerator = gensArr[ix];
                PSUFDEF[ix] = PSUFPRE[ix] / SPSUFPRE * dmaxmean;
                PSUFDEFPRO[ix] = PSUFPREPRO[ix] / SPSUFPREPRO * dmaxmean;
                PSUFDEFPRO1[ix] = PSUFPREPRO1[ix] / SPSUFPREPRO1 * dmaxmean;

                myPPrintStream.println(" " + strformat(TempGenerator.getName(), 15)
                        + " DS327 " + numformat(TempGenerator.getpmax(), 11, 2)
                        + " " + numformat(PSUFPRE[ix], 11, 2)
                        + "   " + numformat(PSUFDEF[ix], 11, 2)
                        + "  " + numformat(PSUFDEF[ix] / dmaxmean * 100, 11, 2)
                        + "   " + numformat(PSUFDEF[ix] / TempGenerator.getpmax() * 100, 11, 2));

                myPPrintStream.println(" " + strformat("", 15)
                        + " DEFI  " + numformat(TempGenerator.getpmax(), 11, 2)
                        + " " + numformat(PSUFPREPRO1[ix], 11, 2)
                        + "   " + numformat(PSUFDEFPRO1[ix], 11, 2)
                        + "  " + numformat(PSUFDEFPRO1[ix] / dmaxmean * 100, 11, 2)
                        + "   " + numformat(PSUFDEFPRO1[ix] / TempGenerator.getpmax() * 100, 11, 2));

                myPPrintStream.println(" " + strformat("", 15)
                        + " EXCE  " + numformat(TempGenerator.getpmax(), 11, 2)
                        + " " + numformat(PSUFPREPRO[ix], 11, 2)
                        + "   " + numformat(PSUFDEFPRO[ix], 11, 2)
                        + "  " + numformat(PSUFDEFPRO[ix] / dmaxmean * 100, 11, 2)
                        + "   " + numformat(PSUFDEFPRO[ix] / TempGenerator.getpmax() * 100, 11, 2));
                // propuesta a lo definitivo
                raux = (PSUFPREPRO[ix] * (N - D) - PSUFPREPRO1[ix] * D) / N; // suma potencia neta sufciente total
                myPPrintStream.println(" " + strformat("", 15)
                        + " PROP  " + numformat(TempGenerator.getpmax(), 11, 2)
                        + " " + numformat(raux, 11, 2)
                        + "   " + numformat(raux / raux1 * dmaxmean, 11, 2)
                        + "  " + numformat(raux / raux1 * 100, 11, 2)
                        + "   " + numformat(raux / raux1 * dmaxmean / TempGenerator.getpmax() * 100, 11, 2));

                myPPrintStream.println(
                        "---------------------------------------------------------------------------------------");
                mmaxcapacity += TempGenerator.getpmax();
            }
            myPPrintStream.println(
                    "-------------------------------------------------------------------------------------------------");
            myPPrintStream.println(
                    "-------------------------------------------------------------------------------------------------");
            myPPrintStream.println(" " + strformat("   ", 15)
                    + " DS327 " + numformat(mmaxcapacity, 11, 2)
                    + " " + numformat(SPSUFPRE, 11, 2)
                    + "  " + numformat(dmaxmean, 11, 2)
                    + "   " + numformat(100.0, 11, 2));
            myPPrintStream.println(" " + strformat("   ", 15)
                    + " DEFI  " + numformat(mmaxcapacity, 11, 2)
                    + " " + numformat(SPSUFPREPRO1, 11, 2)
                    + "  " + numformat(dmaxmean, 11, 2)
                    + "   " + numformat(100.0, 11, 2));
            myPPrintStream.println(" " + strformat("   ", 15)
                    + " EXCE  " + numformat(mmaxcapacity, 11, 2)
                    + " " + numformat(SPSUFPREPRO, 11, 2)
                    + "  " + numformat(dmaxmean, 11, 2)
                    + "   " + numformat(100.0, 11, 2));
            // propuesta a lo definitivo
            myPPrintStream.println(" " + strformat("   ", 15)
                    + " PROP  " + numformat(mmaxcapacity, 11, 2)
                    + " " + numformat(raux1, 11, 2)
                    + "  " + numformat(dmaxmean, 11, 2)
                    + "   " + numformat(100.0, 11, 2));
            myPPrintStream.println(
                    "-------------------------------------------------------------------------------------------------");
        }
    }

    /**
     * Any failure while closing is only printed, so closing never throws back to Calculate.
     */
    public void closefile() {
        try {
            myPPrintStream.close();
            if (os != null) {
                os.close();
            }
        } catch (Exception e) {
            System.out.println("Error en close: " + e);
        }
    }

    /**
     * Every exception, including the JavaLFException from MCS_Error, is caught below, printed and
     * thrown again unchecked, so getNetwork stops and Calculate reports it.
     */
    public void readMCSDB(int qpos, Generator migen) {
        String nombre = "";
        double probtot = 0;
        try {
            // The generator name is bound as a parameter rather than pasted into the SQL.
            query = "SELECT * FROM Generator WHERE (Name=?)";
            PreparedStatement pstmt = DeepEditFrame.conMCS.prepareStatement(query);
            pstmt.setString(1, migen.getName());
            stmt = pstmt;
            rs = pstmt.executeQuery();
            more = rs.next();
            while (more) {
                nombre = rs.getString("Name");
                // Only a row whose Name equals the unit's name exactly is used.
                if (migen.getName().equals(nombre)) {
                    migen.numstates = rs.getInt("numstates");
                    UpStream[qpos] = rs.getString("UPName");
                    probtot = 0.0;
                    for (int ixy = 0; ixy < migen.numstates; ixy++) {
                        // Columns PROBE1, PE1, DE1 onward are read as strings and parsed, one
                        // group per state.
                        DatosIni[0][ixy][qpos] = Double.valueOf(rs.getString("PROBE" + (ixy + 1))).doubleValue();
                        DatosIni[1][ixy][qpos] = Double.valueOf(rs.getString("PE" + (ixy + 1))).doubleValue();
                        DatosIni[2][ixy][qpos] = Double.valueOf(rs.getString("DE" + (ixy + 1))).doubleValue();
                        probtot += DatosIni[0][ixy][qpos];
                    }
                    // The squared test means the probabilities must sum to within 0.01 of 1.
                    // Example: 0.995 passes and 0.98 fails.
                    if ((probtot - 1.0) * (probtot - 1.0) > .0001) {
                        System.out.println("Probabilidades no suman 1 para generador: " + nombre);
                        MCS_Error("Probabilidades no suman 1 para generador: " + nombre + "\"");
                    }
                    // The first matching row is used and any later ones are ignored.
                    stmt.close();
                    return;
                }
                more = rs.next();
            }
            // nombre holds the last row's name here, or is empty when the query returned no rows.
            System.out.println("No se encontró información para generador: " + nombre);
            MCS_Error("No se encontró información para generador: " + nombre + "\"");
            rs.close();
        } catch (Exception e) {
            System.out.println("Error oppening database: " + e);
            throw new RuntimeException(e.toString(), e);
        }
    }

    /**
     * Each row becomes one fdb_link holding its name and FOR. Errors are only printed, so the run
     * goes on with the pipelines read so far.
     */
    public void readGasPipelineDB(Vector gpV) {
        String nombre = "";
        double FOR = 0;
        try {
            stmt = DeepEditFrame.conMCS.createStatement();
            query = "SELECT * FROM GasPipeline";
            rs = stmt.executeQuery(query);
            more = rs.next();
            while (more) {
                nombre = rs.getString("Name");
                FOR = Double.valueOf(rs.getString("FOR")).doubleValue();
                gpV.addElement(new fdb_link(nombre, FOR));
                more = rs.next();
            }
            stmt.close();
        } catch (Exception e) {
            System.out.println("Error oppening GasPipeline database: " + e);
        }
    }

    /**
     * Inverse cumulative draw over the generator's states. Example: probabilities 0.9, 0.08, 0.02
     * and a draw of 0.95 select state 1. Any state but 0 clears nonecesario. The result is the
     * state power times the derate factor from assignDE. A draw above the summed probabilities
     * selects the last state; a generator with no states raises an error.
     */
    public double assignpsimula(double prob, int nnumstates, int ppos, String nnnombre) throws Exception {
        double probacumula = 0;
        for (int ixy = 0; ixy < nnumstates; ixy++) {
            probacumula += DatosIni[0][ixy][ppos];
            // The last state is taken even if the draw exceeds the summed probabilities.
            if (prob <= probacumula || ixy == nnumstates - 1) {
                if (ixy != 0) {
                    nonecesario = false;
                }
                return DatosIni[1][ixy][ppos] * assignDE(ppos, ixy);
            }
        }
        // Reached only when nnumstates is zero or less.
        System.out.println("Aparente error en assignpsimula: " + nnnombre);
        System.out.println("prob:" + prob);
        System.out.println("probacumula:" + probacumula);
        MCS_Error("Aparente error en assignpsimula: " + nnnombre + "\n");
        return 0;
    }

    /**
     * When the unit's upstream pipeline is out in this sample, returns the state's derate as a
     * fraction; otherwise 1. Example: DE 60 gives 0.6, so a 100 MW state yields 60 MW.
     */
    public double assignDE(int pos, int nstate) {
        for (int ix = 0; ix < gasPipeArr.length; ix++) {
            if (!gasPipeArr[ix].getinservice() && UpStream[pos].equals(gasPipeArr[ix].getName())) {
                return DatosIni[2][nstate][pos] / 100;
            }
        }
        return 1;
    }

    /**
     * Reads the cumulative S(P) bars built in extended mode and returns S at round(startS) −
     * round(delta) minus S at round(startS). Example: startS 120.4 and delta 9.6 compare levels
     * 110 and 120. Both indices must lie within the bars.
     */
    public double getdeltaS(double startS, double delta) {
        double suma = 0;
        int iend = (int) Math.round(startS);
        int istart = (int) (iend - Math.round(delta));
        suma += BarValue[0][istart] - BarValue[0][iend];

        return suma;
    }

}
