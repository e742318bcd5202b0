package de.braretro;

/**
 * Writes solver results from vec_xtempabs (primal values) and vec_lam (multipliers) back onto
 * schematic components, converting per-unit values to MW through sref. The counters potas, nodo,
 * count2 and count step through the components in list order, so the solver vectors must follow
 * that same order.
 */
public class SCED extends AnalysisTool {
    int numbran = 0; 
    int numnod = 0;
    int numgen = 0;
    int numlast = 0;
    int numcon = 0;

    double[] BranchR;
    double[] BranchX;
    double[] vec_xtempabs;
    double[] vec_lam;

    double totgen = 0.0;
    double totunser = 0.0;
    double totdem = 0.0;
    double totincome = 0.0;
    double totsales = 0.0;
    double totit = 0.0;
    double totunsercost = 0.0;
    
    String[][] LoadName;
    String[][] BranName;

    int Reqdemup = 0;

    double[] Flujo;
    String[] NomBra;

    /**
     * Per-unit base: solver values are multiplied by it to get MW, and multipliers are divided by
     * it. For example, 0.5 per unit becomes 50 MW.
     */
    private double sref = 100.0;

    /**
     * Writes the pre-contingency solution. Generators occupy the first numgen slots of
     * vec_xtempabs, and node angles start at numcon*(numgen+numlast)+3*numgen.
     */
    public void WriteResultsPreCon() {

        double ueb = 0.0;
        double res = 0.0;
        double z = 0.0;
        double reac = 0.0;
        double yy = 0.0;
        double y1 = 0.0;
        double y2 = 0.0;
        double b = 0.0;

        int i = 0;
        int j = 0;
        int k = 0;
        int count = 0;
        int count1 = 0;
        int count2 = 0;
        int count3 = 0;
        int con1 = 10000;
        int con2 = 10000;

        double angulin = 0.0;
        double refdelta = 0.0;
        double gmula = 0.0;
        double f12 = 0.0;
        double f21 = 0.0;
        double aux = 0.0;
        double spotin = 0.0;
        double lloss = 0.0;

        int nodo = 0;
        int linea = 0;
        int trans = 0;
        int carga = 0;
        int rama = 0;
        int potas = 0;

        totincome = 0.0;
        totsales = 0.0;
        totunsercost = 0.0;
        totit = 0.0;
        totgen = 0.0;
        totdem = 0.0;
        totunser = 0.0;
        count = 0;

        // Asignación de Valores
        for (int ix = 0; ix < ActSchematic.Components.size(); ix++) {
            // Only active, valid, in-service components advance the counters. Filtering here must
            // match the filtering used when the solver vectors were built, or every later index
            // shifts.
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            
            // Solo componentes activos, validos y en servicio
            if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()) {
                // Escribimos en las Cargas
                if (TempComponent instanceof Load) {
                    Load TempLoad = (Load) TempComponent;  // Tipo "Cast" de Object                    
                    for (i = 0; i < numlast; i++) {
                        // Column 0 holds the load name, and column 2 holds the demand as text that
                        // is parsed into p0.
                        if (LoadName[i][0] == TempLoad.getName()) {
                            TempLoad.setp0(Double.valueOf(LoadName[i][2]));
                            // Unserved load for the count2-th load. With numcon=2, numgen=3,
                            // numlast=4 and numnod=5, the offset is 2*12+15+15+4+2 = 60, so the
                            // first load reads index 60.
                            TempLoad.setunser_p(vec_xtempabs[(numcon) * (numgen + numlast + numnod) + 5 * numgen + 3 * numnod + 1 * numlast + numcon + count2] * sref); // Carga No Realizada
                        }
                    }
                    count2++;
                }
                // Escribimos en los Generadores
                if (TempComponent instanceof ndb_inj) {
                    ndb_inj TempInj = (ndb_inj) TempComponent;  // Tipo "Cast" de Object
                    // Outputs below 0.001 MW are written as exactly 0. totgen still adds the
                    // unrounded value.
                    if (Math.abs(vec_xtempabs[potas] * sref) < 0.001) {
                        TempInj.setp(0.0);
                    } else {
                        TempInj.setp(vec_xtempabs[potas] * sref);
                    }
                    totgen = totgen + vec_xtempabs[potas] * sref;
                    potas++;
                }
                // Se rellenan los valores de los Nodos 
                if (TempComponent instanceof Busbar) {
                    Busbar TempBusbar = (Busbar) TempComponent;  // Tipo "Cast" de Object
                    // Angles are stored in radians and converted to degrees only for display. With
                    // numcon=2, numgen=3 and numlast=4, the angle block starts at 23, so node 2
                    // reads index 25.
                    angulin = (vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + nodo] * 180 / Math.PI);
                    TempBusbar.setdelta2(angulin);

                    // Calculo de Precio Marginal
                    aux = vec_lam[(0) * numnod + nodo];
                    // The nodal price is the sum of numcon+3 multiplier blocks of numnod entries
                    // each: the base block, one per contingency, and two more. For numcon=2,
                    // numnod=5 and node 1, it sums indices 1, 6, 11, 16 and 21 before dividing by
                    // sref.
                    for (k = 0; k < numcon; k++) {
                        aux = aux + vec_lam[(k + 1) * numnod + nodo];
                    }
                    aux = aux + vec_lam[(numcon + 1) * numnod + nodo];
                    aux = aux + vec_lam[(numcon + 2) * numnod + nodo];
                    spotin = aux / sref;
                    TempBusbar.setspot_p(spotin);
                    nodo++;
                }
                // Se rellenan las ramas
                if (TempComponent instanceof ndb_branch) {
                    // Flujos en Lineas
                    if (TempComponent instanceof Line) {
                        Line TempLine = (Line) TempComponent;  // Tipo "Cast" de Object
                        for (i = 0; i < numbran; i++) {
                            if (TempLine.getName() == BranName[i][0]) {
                                // Columns 1 and 2 hold the from and to node indices as text. These
                                // index into the angle block, so they must be zero-based node
                                // positions.
                                con1 = Integer.parseInt(BranName[i][1]);
                                con2 = Integer.parseInt(BranName[i][2]);
                            }
                        }
                        // The branch is written only when both endpoints differ from the initial
                        // 10000. Otherwise count does not advance, and Flujo, NomBra, BranchR and
                        // BranchX stay aligned only with written branches.
                        if (con1 != 10000 && con2 != 10000) {
                            f12 = 0.0;
                            gmula = 0.0;
                            // Reactance at or below 1e-06 in magnitude would make the division
                            // blow up, so the flow is left at 0 and a message is printed.
                            if (Math.abs(BranchX[count]) > 1e-06) {
                                gmula = BranchR[count] / (BranchR[count] * BranchR[count] + BranchX[count] * BranchX[count]);
                                // f12 = (θ1−θ2)/X + g(1−cos(θ1−θ2)) with g = R/(R²+X²), so both
                                // directions carry the same loss term. For R=0.01, X=0.1 and
                                // θ1−θ2=0.1 rad: g≈0.990, the loss term ≈0.00495, f12≈1.00495 and
                                // f21≈−0.99505.
                                f12 = (vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con1] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con2]) / (BranchX[count]) + gmula * (1 - Math.cos(vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con1] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con2]));
                                TempLine.setp12(f12);  // Calcula potencia activa de linea, flujo directo                            
                            } else {
                                System.out.println("Reactancia muy baja!!!");
                                f12 = 0.0;
                            }

                            f21 = 0.0;
                            if (Math.abs(BranchX[count]) > 1e-06) {
                                gmula = BranchR[count] / (BranchR[count] * BranchR[count] + BranchX[count] * BranchX[count]);
                                // The cosine argument keeps the order con1−con2. Because cosine is
                                // even, the loss term equals the one in f12.
                                f21 = (vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con2] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con1]) / (BranchX[count]) + gmula * (1 - Math.cos(vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con1] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con2]));
                                TempLine.setp21(f21);  // Calcula potencia activa de linea, flujo inverso                         
                            } else {
                                System.out.println("Reactancia muy baja!!!");
                                f21 = 0.0;
                            }

                            if (Math.abs(BranchX[count]) > 1e-06) {
                                // Flujo holds only the lossless part (θ1−θ2)/X. It therefore
                                // differs from f12 by the loss term and is antisymmetric between
                                // ends.
                                Flujo[count] = (vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con1] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con2]) / (BranchX[count]);
                                NomBra[count] = TempLine.getName();
                            } else {
                                System.out.println("Reactancia muy baja!!!");
                                Flujo[count] = 0.0;
                                NomBra[count] = TempLine.getName();
                            }

                            // Only the first multiplier block, the base block, prices the two end
                            // flows here, not the full sum used for the nodal price.
                            totit = totit + f12 * vec_lam[con1] + f21 * vec_lam[con2];
                            count++;
                        }
                    }
                    // Flujos en Transfos
                    if (TempComponent instanceof Trafo) {
                        Trafo TempTrafo = (Trafo) TempComponent;  // Tipo "Cast" de Object

                        for (i = 0; i < numbran; i++) {
                            if (TempTrafo.getName() == BranName[i][0]) {
                                con1 = Integer.parseInt(BranName[i][1]);
                                con2 = Integer.parseInt(BranName[i][2]);
                            }
                        }
                        if (con1 != 10000 && con2 != 10000) {

                            f12 = 0.0;
                            f21 = 0.0;
                            gmula = 0.0;
                            
                            // Escala la impedancia de la rama con t_re del transformador
                            if (TempTrafo.gett_re() > 1e-06) {
                                // Impedance is scaled in place by t_re, so the stored BranchX and
                                // BranchR keep the scaled value after this call. A t_re at or
                                // below 1e-06 leaves them as they are.
                                BranchX[count] = BranchX[count] * TempTrafo.gett_re();
                                BranchR[count] = BranchR[count] * TempTrafo.gett_re();
                            }

                            if (Math.abs(BranchX[count]) > 1e-06) {
                                gmula = BranchR[count] / (BranchR[count] * BranchR[count] + BranchX[count] * BranchX[count]);
                                f12 = (vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con1] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con2]) / (BranchX[count]) + gmula * (1 - Math.cos(vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con1] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con2]));
                                TempTrafo.setp12(f12);  // Calcula potencia activa de linea, flujo directo                            
                            } else {
                                System.out.println("Reactancia muy baja!!!");
                                f12 = 0.0;
                            }

                            if (Math.abs(BranchX[count]) > 1e-06) {
                                gmula = BranchR[count] / (BranchR[count] * BranchR[count] + BranchX[count] * BranchX[count]);
                                f21 = (vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con2] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con1]) / (BranchX[count]) + gmula * (1 - Math.cos(vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con1] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con2]));
                                TempTrafo.setp21(f21);  // Calcula potencia activa de linea, flujo inverso                         
                            } else {
                                System.out.println("Reactancia muy baja!!!");
                                f21 = 0.0;
                            }

                            if (Math.abs(BranchX[count]) > 1e-06) {
                                Flujo[count] = (vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con1] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + con2]) / (BranchX[count]);
                                NomBra[count] = TempTrafo.getName();
                            } else {
                                System.out.println("Reactancia muy baja!!!");
                                Flujo[count] = 0.0;
                                NomBra[count] = TempTrafo.getName();
                            }

                            totit = totit + f12 * vec_lam[con1] + f21 * vec_lam[con2];
                            count++;
                            count3++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the secondary upward regulation solution. It reads the same vectors as the
     * pre-contingency case but shifted past the base and contingency blocks.
     */
    public void WriteResultsSecUp() {

        // Runs first so that p0 is reset from LoadName before the demand increase below is added.
        // Without this, repeated calls would stack the increase onto the previous result.
        WriteResultsPreCon();

        System.out.println("   - Resultados Regulacion Secundaria de Subida...");
        System.out.println("   - Variacion total de la demanda: " + Reqdemup + " [MW]");
        double ueb = 0.0;
        double res = 0.0;
        double z = 0.0;
        double reac = 0.0;
        double yy = 0.0;
        double y1 = 0.0;
        double y2 = 0.0;
        double b = 0.0;

        int i = 0;
        int j = 0;
        int count = 0;
        int count1 = 0;
        int count2 = 0;
        int count3 = 0;
        int con1 = 10000;
        int con2 = 10000;

        double angulin = 0.0;
        double refdelta = 0.0;
        double gmula = 0.0;
        double f12 = 0.0;
        double f21 = 0.0;
        double spotin = 0.0;
        double lloss = 0.0;

        int nodo = 0;
        int linea = 0;
        int trans = 0;
        int carga = 0;
        int rama = 0;

        totincome = 0.0;
        totsales = 0.0;
        totunsercost = 0.0;
        totit = 0.0;
        totgen = 0.0;
        totdem = 0.0;
        totunser = 0.0;
        int potas = 0;

        // Asignación de Valores
        for (int ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            
            // Solo componentes activos, validos y en servicio
            if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()) {
                // Escribimos en las Cargas
                if (TempComponent instanceof Load) {
                    Load TempLoad = (Load) TempComponent;  // Tipo "Cast" de Object
                    // Reqdemup and numlast are both int, so each load's share is truncated. For
                    // example, 10 MW over 4 loads adds 2 to each.
                    TempLoad.setp0(TempLoad.getp0() + (Reqdemup / numlast));
                    // In this case, unserved load is written as zero for every load rather than
                    // read from the solution.
                    TempLoad.setunser_p(0.0); //Carga No Realizada
                    count2++;
                }
                // Escribimos en los Generadores
                if (TempComponent instanceof ndb_inj) {
                    ndb_inj TempInj = (ndb_inj) TempComponent;  // Tipo "Cast" de Object

                    // Output is the base value plus the regulation adjustment stored
                    // numgen*(numcon+1) slots later. With numgen=3 and numcon=2, generator 1 sums
                    // indices 1 and 10. The sum below 0.001 MW is written as 0.
                    if (Math.abs((vec_xtempabs[potas] + vec_xtempabs[potas + numgen * (numcon + 1)]) * sref) < 0.001) {
                        TempInj.setp(0.0);
                    } else {
                        TempInj.setp((vec_xtempabs[potas] + vec_xtempabs[potas + numgen * (numcon + 1)]) * sref);
                    }
                    potas++;
                }

                // Se rellenan los valores de los Nodos 
                if (TempComponent instanceof Busbar) {
                    Busbar TempBusbar = (Busbar) TempComponent;  // Tipo "Cast" de Object
                    // The regulation angles follow the numcon+1 earlier angle blocks of numnod
                    // entries. With numnod=5 and numcon=2, this adds 15 to the pre-contingency
                    // position.
                    angulin = (vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + nodo] * 180 / Math.PI);
                    TempBusbar.setdelta2(angulin);
                    // Only the multiplier block numcon+1 sets the price here, unlike the summed
                    // price in the pre-contingency case.
                    spotin = vec_lam[nodo + numnod * (numcon + 1)] / sref;
                    TempBusbar.setspot_p(spotin);
                    nodo++;
                }
                // Se rellenan las ramas
                if (TempComponent instanceof ndb_branch) {
                    // Flujos en Lineas
                    if (TempComponent instanceof Line) {
                        Line TempLine = (Line) TempComponent;  // Tipo "Cast" de Object
                        for (i = 0; i < numbran; i++) {
                            if (TempLine.getName() == BranName[i][0]) {
                                con1 = Integer.parseInt(BranName[i][1]);
                                con2 = Integer.parseInt(BranName[i][2]);
                            }
                        }
                        if (con1 != 10000 && con2 != 10000) {
                            f12 = 0.0;
                            gmula = 0.0;
                            if (Math.abs(BranchX[count]) > 1e-06) {
                                gmula = BranchR[count] / (BranchR[count] * BranchR[count] + BranchX[count] * BranchX[count]);
                                // Same flow formula as the pre-contingency case, applied to the
                                // shifted regulation angles.
                                f12 = (vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con1] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con2]) / (BranchX[count]) + gmula * (1 - Math.cos(vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con1] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con2]));
                                TempLine.setp12(f12);  // Calcula potencia activa de linea, flujo directo                            
                            } else {
                                System.out.println("Reactancia muy baja!!!");
                                f12 = 0.0;
                            }

                            f21 = 0.0;
                            if (Math.abs(BranchX[count]) > 1e-06) {
                                gmula = BranchR[count] / (BranchR[count] * BranchR[count] + BranchX[count] * BranchX[count]);
                                f21 = (vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con2] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con1]) / (BranchX[count]) + gmula * (1 - Math.cos(vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con1] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con2]));
                                TempLine.setp21(f21);  // Calcula potencia activa de linea, flujo inverso                         
                            } else {
                                System.out.println("Reactancia muy baja!!!");
                                f21 = 0.0;
                            }

                            if (Math.abs(BranchX[count]) > 1e-06) {
                                Flujo[count] = (vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con1] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con2]) / (BranchX[count]);
                                NomBra[count] = TempLine.getName();
                            } else {
                                System.out.println("Reactancia muy baja!!!");
                                Flujo[count] = 0.0;
                                NomBra[count] = TempLine.getName();
                            }
                            count++;
                        }
                    }
                    // Flujos en Transfos
                    if (TempComponent instanceof Trafo) {
                        Trafo TempTrafo = (Trafo) TempComponent;  // Tipo "Cast" de Object
                        for (i = 0; i < numbran; i++) {
                            if (TempTrafo.getName() == BranName[i][0]) {
                                con1 = Integer.parseInt(BranName[i][1]);
                                con2 = Integer.parseInt(BranName[i][2]);
                            }
                        }
                        if (con1 != 10000 && con2 != 10000) {
                            f12 = 0.0;
                            f21 = 0.0;
                            gmula = 0.0;
                            // Escala la impedancia de la rama con t_re del transformador
                            if (TempTrafo.gett_re() > 1e-06) {
                                BranchX[count] = BranchX[count] * TempTrafo.gett_re();
                                BranchR[count] = BranchR[count] * TempTrafo.gett_re();
                            }
                            if (Math.abs(BranchX[count]) > 1e-06) {
                                gmula = BranchR[count] / (BranchR[count] * BranchR[count] + BranchX[count] * BranchX[count]);
                                f12 = (vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con1] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con2]) / (BranchX[count]) + gmula * (1 - Math.cos(vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con1] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con2]));
                                TempTrafo.setp12(f12);  // Calcula potencia activa de linea, flujo directo                            
                            } else {
                                System.out.println("Reactancia muy baja!!!");
                                f12 = 0.0;
                            }

                            if (Math.abs(BranchX[count]) > 1e-06) {
                                gmula = BranchR[count] / (BranchR[count] * BranchR[count] + BranchX[count] * BranchX[count]);
                                f21 = (vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con2] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con1]) / (BranchX[count]) + gmula * (1 - Math.cos(vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con1] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con2]));
                                TempTrafo.setp21(f21);  // Calcula potencia activa de linea, flujo inverso                         
                            } else {
                                System.out.println("Reactancia muy baja!!!");
                                f21 = 0.0;
                            }

                            if (Math.abs(BranchX[count]) > 1e-06) {
                                Flujo[count] = (vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con1] - vec_xtempabs[(numcon) * (numgen + numlast) + 3 * numgen + numnod * (numcon + 1) + con2]) / (BranchX[count]);
                                NomBra[count] = TempTrafo.getName();
                            } else {
                                System.out.println("Reactancia muy baja!!!");
                                Flujo[count] = 0.0;
                                NomBra[count] = TempTrafo.getName();
                            }
                            count++;
                            count3++;
                        }
                    }
                }
            }
        }
    }
}
