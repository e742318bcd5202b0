package de.braretro;

/**
 * Labels the rows of the solution layout and copies solver results and multipliers back onto the
 * schematic components.
 */
public class SCED extends AnalysisTool {

    /**
     * These counts size every offset below and must be set before either method runs.
     */
    int numbran = 0, numnod = 0, numgen = 0, numlast = 0, numcon = 0;

    /**
     * Indexed by the branch counter in WriteResults, one entry per connected line or transformer.
     */
    double BranchR[];
    double BranchX[];
    double vec_xtempabs[];
    double vec_lam[];
    double Requpserver[];
    int vec_clave[];
    double totgen = 0, totunser = 0, totdem = 0, totincome = 0, totsales = 0, totit = 0, totunsercost = 0;
    public boolean linres = true;

    double Flujo[];
    String NomBra[];
    /**
     * Solver values are multiplied by sref on output, and multipliers are divided by it.
     */
    private double sref = 100;

    // Defino la clave en forma de un vector
    // Esto va a ir cambiando segun el tipo de solucion que queremos encontrar
    public void make_vec_clave() {
        // Equilibrio de nodos
        for (int i = 0; i < numnod * (numcon + 3); i++) {
            // Blocks are laid back to back in this order. With numnod=3, numcon=2, numbran=4,
            // numgen=2 and numlast=1, the node balance covers 0 to 14, angles 15 and 16, tensions
            // 17 and 18, and the next block starts at 19.
            vec_clave[i] = 1;
        }

        //Angulos
        for (int i = numnod * (numcon + 3); i < numnod * (numcon + 3) + 2; i++) {
            vec_clave[i] = 3;
        }

        // Tensions
        for (int i = numnod * (numcon + 3) + 2; i < numnod * (numcon + 3) + 4; i++) {
            vec_clave[i] = 3;
        }
        // When linres is false these blocks are skipped, but the closing blocks below still count
        // their space in their offsets, so each closing block sits at the same index either way.
        // With numnod=3, numcon=2, numbran=4, numgen=2 and numlast=1 the closing blocks cover 89
        // to 96, and vec_clave needs at least 97 entries.
        if (linres) {
            // Flujos longitudinales
            for (int i = numnod * (numcon + 3) + 4; i < numnod * (numcon + 3) + 4 + numbran; i++) {
                vec_clave[i] = 3;
            }

            // Potencia activa flujo longitudinal
            for (int i = numnod * (numcon + 3) + 4 + numbran; i < numnod * (numcon + 3) + 4 + 2 * numbran; i++) {
                vec_clave[i] = 2;
            }

            //Limite porsentual de flujo por empresas
            for (int i = numnod * (numcon + 3) + 4 + 2 * numbran; i < numnod * (numcon + 3) + 4 + 2 * numbran + numcon * numbran; i++) {
                vec_clave[i] = 3;
            }

            // Escenarios de potencia activa por flujo longitudinal
            for (int i = numnod * (numcon + 3) + 4 + 2 * numbran + numcon * numbran; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1); i++) {
                vec_clave[i] = 2;
            }

            // Potencias de referencia de cada unidad en cada escenario
            for (int i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1); i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + numcon * numgen; i++) {
                vec_clave[i] = 2;
            }

            // Desviacion desde la referencia de cada unidad en cada escenario
            for (int i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + numcon * numgen; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * numgen; i++) {
                vec_clave[i] = 2;
            }

            // Escenarios para la potencia de carga
            for (int i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * numgen; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * numgen + numcon * numlast; i++) {
                vec_clave[i] = 2;
            }

            // Escenarios para la potencia reactiva de carga
            for (int i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * numgen + numcon * numlast; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast); i++) {
                vec_clave[i] = 2;
            }

            // probablidades para balance equilibrante
            for (int i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast); i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + numgen; i++) {
                vec_clave[i] = 2;
            }
            // Three more numgen-wide blocks follow the first, giving the 4*numgen term in every
            // later offset.
            for (int i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + numgen; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 2 * numgen; i++) {
                vec_clave[i] = 2;
            }
            for (int i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 2 * numgen; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 3 * numgen; i++) {
                vec_clave[i] = 2;
            }
            for (int i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 3 * numgen; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen; i++) {
                vec_clave[i] = 2;
            }

            // Escenarios para balance equilibrante
            for (int i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen + numcon * 2 * numgen; i++) {
                // This block is numcon*2*numgen wide. In the example it covers 63 to 70.
                vec_clave[i] = 3;
            }

            // Escenarios para potencia de flujos
            for (int i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen + numcon * 2 * numgen; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen + numcon * (2 * numgen + numlast); i++) {
                vec_clave[i] = 1;
            }

            // probabilidades para flujos de potencia
            for (int i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen + numcon * (2 * numgen + numlast); i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen + numcon * (2 * numgen + numlast) + numbran; i++) {
                vec_clave[i] = 3;
            }

            // Costo marginal del flujo a traves de los elementos
            for (int i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen + numcon * (2 * numgen + numlast) + numbran; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen + numcon * (2 * numgen + numlast) + 2 * numbran; i++) {
                vec_clave[i] = 2;
            }

            // EXP B
            for (int i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen + numcon * (2 * numgen + numlast) + 2 * numbran; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen + numcon * (2 * numgen + numlast) + 3 * numbran; i++) {
                vec_clave[i] = 3;
            }

            //Relaciones Lagrange multipliers/marginal cost
            for (int i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen + numcon * (2 * numgen + numlast) + 3 * numbran; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen + numcon * (2 * numgen + numlast) + 4 * numbran; i++) {
                vec_clave[i] = 2;
            }
        }
        // Potencias activas de generacion
        for (int i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen + numcon * (2 * numgen + numlast) + 4 * numbran; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 5 * numgen + numcon * (2 * numgen + numlast) + 4 * numbran; i++) {
            vec_clave[i] = 2;
        }

        // Potencias Reactivas Generadas
        for (int i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 5 * numgen + numcon * (2 * numgen + numlast) + 4 * numbran; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 6 * numgen + numcon * (2 * numgen + numlast) + 4 * numbran; i++) {
            vec_clave[i] = 2;
        }

        // Activas Demanda
        for (int i = i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 6 * numgen + numcon * (2 * numgen + numlast) + 4 * numbran; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 7 * numgen + numcon * (2 * numgen + numlast) + 4 * numbran; i++) {
            vec_clave[i] = 2;
        }

        //REactivas demanda
        for (int i = i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 7 * numgen + numcon * (2 * numgen + numlast) + 4 * numbran; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 8 * numgen + numcon * (2 * numgen + numlast) + 4 * numbran; i++) {
            vec_clave[i] = 3;
        }


    }

    public void WriteResults() {

        //voy a escribir los resultados en el objeto actual!
        double act = 0, res = 0, z = 0, reac = 0, yy = 0, y1 = 0, y2 = 0, b = 0;
        int i = 0, j = 0, ix = 0, count = 0, count1 = 0, count2 = 0, count3 = 0;
        int con1 = 10000, con2 = 10000;
        double refdelta = 0, lloss = 0;
        int nodo = 0, linea = 0, trans = 0, carga = 0, rama = 0;

        // Totals are cleared on every call so repeated runs do not accumulate.
        totincome = 0;
        totsales = 0;
        totunsercost = 0;
        totit = 0;
        Requpserver = new double[numgen];
        for (i = 0; i < numgen; i++) {
            // Requpserver takes numgen entries starting at numgen+numnod, scaled by sref.
            Requpserver[i] = vec_xtempabs[i + numgen + numnod] * sref;
        }

        totgen = 0;
        totdem = 0;
        totunser = 0;

        int potas = 0;
        for (ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            // Only active, valid, in-service components advance any counter. The solution vector
            // must follow the same filter and the same Components order.
            if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()) {
                if (TempComponent instanceof Load) {
                    Load TempLoad = (Load) TempComponent;
                    // count2 is the load's rank among counted loads. Scaled magnitudes under 0.001
                    // are stored as 0, but the totals below use the unrounded value.
                    if (Math.abs(vec_xtempabs[numcon * (numgen + numlast + numnod) + 5 * numgen + 3 * numnod + 1 * numlast + numcon + count2] * sref) < .001) //ens =0
                    {
                        TempLoad.setunser_p(0);
                    } else {
                        TempLoad.setunser_p(vec_xtempabs[numcon * (numgen + numlast + numnod) + 5 * numgen + 3 * numnod + 1 * numlast + numcon + count2] * sref);
                    }
                    totsales = totsales + TempLoad.getp() * vec_lam[numbus(TempLoad.getcon2())] / sref;
                    // The sref factors reduce to value * sref * multiplier.
                    totunsercost = totunsercost + vec_xtempabs[numcon * (numgen + numlast + numnod) + 5 * numgen + 3 * numnod + 1 * numlast + numcon + count2] * sref * sref * vec_lam[numbus(TempLoad.getcon2())] / sref;
                    totunser = totunser + vec_xtempabs[numcon * (numgen + numlast + numnod) + 5 * numgen + 3 * numnod + 1 * numlast + numcon + count2] * sref;
                    // Sales use getp() while demand totals use getp0().
                    totdem = totdem + TempLoad.getp0();

                    count2++;
                }
                if (TempComponent instanceof ndb_inj) {
                    ndb_inj TempInj = (ndb_inj) TempComponent;
                    // Injections read vec_xtempabs from index 0 upward, one per counted injection,
                    // so the leading entries must be in schematic order.
                    if (Math.abs(vec_xtempabs[potas] * sref) < .001) {
                        TempInj.setp(0);
                    } else {
                        TempInj.setp(vec_xtempabs[potas] * sref);
                    }
                    totincome = totincome + vec_xtempabs[potas] * sref * vec_lam[numbus(TempInj.getcon2())] / sref;
                    totgen = totgen + vec_xtempabs[potas] * sref;
                    potas++;
                }

                if (TempComponent instanceof Busbar) {
                    Busbar TempBusbar = (Busbar) TempComponent;
                    // Angles sit at offset numcon*(numgen+numlast)+3*numgen plus the busbar rank.
                    // The branch code reads the same offsets through numbus, so both orderings
                    // must agree.
                    double angulin = vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + nodo] * 180 / Math.PI;
                    TempBusbar.setdelta2(angulin);

                    // The bus price adds this node's multipliers from numcon+3 consecutive blocks
                    // of numnod entries, the same count as the node balance rows in vec_clave.
                    // With numnod=3, numcon=2 and nodo=1 it reads indices 1, 4, 7, 10 and 13.
                    double aux = vec_lam[nodo];
                    for (int k = 0; k < numcon; k++) {
                        aux += vec_lam[numnod * (k + 1) + nodo];
                    }
                    aux += vec_lam[numnod * (numcon + 1) + nodo];
                    aux += vec_lam[numnod * (numcon + 2) + nodo];

                    double spotin = aux / sref;
                    TempBusbar.setspot_p(spotin);
                    nodo++;
                }
                if (TempComponent instanceof ndb_branch) {
                    if (TempComponent instanceof Line) {
                        Line TempLine = (Line) TempComponent;
                        // A numbus result of 10000 skips the branch. No flow is set and count does
                        // not advance, so the branch arrays hold entries only for branches with
                        // both ends found.
                        if ((con1 = numbus(TempLine.getcon1())) != 10000) {
                            if ((con2 = numbus(TempLine.getcon2())) != 10000) {
                                double f12 = 0, gmula = 0;

                                // For |X| at or below 1e-6 the flow is taken as 0 and setp12 is
                                // not called, so the component keeps its earlier value.
                                if (Math.abs(BranchX[count]) > 0.000001) {
                                    gmula = BranchR[count] / (BranchR[count] * BranchR[count] + BranchX[count] * BranchX[count]);

                                    // The flow leaving end 1 is the angle difference over X plus
                                    // g*(1 - cos) with g = R/(R*R + X*X). For R=0.01, X=0.1 and a
                                    // difference of 0.1 rad, g is about 0.990 and f12 about
                                    // 1.00495.
                                    f12 = (vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con1] - vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con2]) / BranchX[count]
                                            + gmula * (1 - Math.cos(vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con1] - vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con2]));

                                    TempLine.setp12(f12);

                                } else {

                                    System.out.println("Reactancia muy baja!!!");
                                    f12 = 0;
                                }

                                double f21 = 0;

                                if (Math.abs(BranchX[count]) > 0.000001) {
                                    gmula = BranchR[count] / (BranchR[count] * BranchR[count] + BranchX[count] * BranchX[count]);

                                    // Only the first term reverses the angle difference, because
                                    // cosine is even. So f12 + f21 = 2g(1 - cos), the branch loss.
                                    // In the example above f21 is about -0.99505 and the loss
                                    // about 0.0099.
                                    f21 = (vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con2] - vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con1]) / BranchX[count]
                                            + gmula * (1 - Math.cos(vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con1] - vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con2]));

                                    TempLine.setp21(f21);
                                } else {

                                    System.out.println("Reactancia muy baja!!!");
                                    f21 = 0;
                                }

                                if (Math.abs(BranchX[count]) > 0.000001) {

                                    // Flujo keeps only the angle term, without the loss term.
                                    Flujo[count] = (vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con1] - vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con2]) / BranchX[count];
                                    NomBra[count] = TempLine.getName();
                                } else {

                                    System.out.println("Reactancia muy baja!!!");
                                    Flujo[count] = 0;
                                    NomBra[count] = TempLine.getName();
                                }
                                // Flows are priced with the first multiplier block at each end,
                                // not the summed price given to busbars.
                                totit += (f12 * vec_lam[con1] + f21 * vec_lam[con2]);
                                // Lines and transformers share count, so BranchR, BranchX, Flujo
                                // and NomBra follow their mixed schematic order.
                                count++;

                            }
                        }
                    }

                    if (TempComponent instanceof Trafo) {
                        Trafo TempTrafo = (Trafo) TempComponent;
                        if ((con1 = numbus(TempTrafo.getcon1())) != 10000) {
                            if ((con2 = numbus(TempTrafo.getcon2())) != 10000) {
                                double f12 = 0, gmula = 0;

                                if (TempTrafo.gett_re() > 0.000001) {
                                    // The tap ratio is written back into BranchX and BranchR, so
                                    // every later read of these arrays sees the scaled values,
                                    // including another run of this method.
                                    BranchX[count] = BranchX[count] * TempTrafo.gett_re();
                                    BranchR[count] = BranchR[count] * TempTrafo.gett_re();
                                }

                                if (Math.abs(BranchX[count]) > 0.000001) {
                                    gmula = BranchR[count] / (BranchR[count] * BranchR[count] + BranchX[count] * BranchX[count]);

                                    f12 = (vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con1] - vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con2]) / BranchX[count]
                                            + gmula * (1 - Math.cos(vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con1] - vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con2]));

                                    TempTrafo.setp12(f12);
                                } else {

                                    System.out.println("Reactancia muy baja!!!");
                                    f12 = 0;
                                }

                                double f21 = 0;

                                if (Math.abs(BranchX[count]) > 0.000001) {
                                    gmula = BranchR[count] / (BranchR[count] * BranchR[count] + BranchX[count] * BranchX[count]);

                                    f21 = (vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con2] - vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con1]) / BranchX[count]
                                            + gmula * (1 - Math.cos(vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con1] - vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con2]));

                                    TempTrafo.setp21(f21);
                                } else {

                                    System.out.println("Reactancia muy baja!!!");
                                    f21 = 0;
                                }

                                if (Math.abs(BranchX[count]) > 0.000001) {

                                    Flujo[count] = (vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con1] - vec_xtempabs[numcon * (numgen + numlast) + 3 * numgen + con2]) / BranchX[count];
                                    NomBra[count] = TempTrafo.getName();
                                } else {

                                    System.out.println("Reactancia muy baja!!!");
                                    Flujo[count] = 0;
                                    NomBra[count] = TempTrafo.getName();
                                }
                                totit += (f12 * vec_lam[con1] + f21 * vec_lam[con2]);
                                count++;
                                count3++;
                            }
                        }
                    }
                }
            }
        }
    }
}
