/*
 * Loads a compressed, serialized TPGGDFLCInfo dataset that holds per-branch flows for each case
 * and per-generator contributions, then shows a form for running an allocation over it. The
 * constructor reads the dataset, overlays the caller's branch names and amounts onto it, and lists
 * every branch with a nonzero amount for the Build action. On Calculate, actionPerformed picks one
 * of four case-selection criteria and sorts each branch's cases by flow. It then averages
 * generator contributions over the selected cases into PST, groups them by owner, turns both into
 * percentages and multiplies them by the branch amount AVNR_COyM. Results go to text files under
 * results, optionally to the TPResDB tables, and to a per-owner summary; Build writes one branch's
 * flow series as CSV. The dataset arrays, the active-branch test |AVNR_COyM| > 0.0001 and the
 * counters i, j, k are shared state used by every step.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.zip.GZIPInputStream;

// Esta clase es la interface que permite hacer el calculo de pagos
// y prorratas por el criterio GGDF LC.

@SuppressWarnings("deprecation")
class TPGGDFLCInfoFrame extends Frame implements KeyListener, ActionListener {

    /**
     * Loop counters kept as fields and shared by the constructor and actionPerformed, so each loop
     * sets them before use and a value left by one loop is still visible afterwards.
     */
    int i, j, k;
    protected Font TextDialogFont;
    protected FontMetrics TextDialogFontMetrics;

    /**
     * reporte decides both whether results/TPGGDFLC.dat is written and whether an editor is
     * launched on it. DBrep decides whether the two TPResDB result tables are emptied and
     * refilled.
     */
    Checkbox reporte;
    Checkbox DBrep;
    /**
     * Item texts are compared literally in actionPerformed to pick criterio, so renaming an item
     * without changing those comparisons makes that choice fall back to criterion 1.
     */
    Choice MyChoiceLC = null;
    /**
     * Holds the cut percentage in percent units; the default "10" becomes porcentaje 0.10 and
     * matches the initial percent field.
     */
    TextField MyTextFieldLC = null;

    /**
     * Reader over standard input; waits is the only method that reads from it.
     */
    BufferedReader din = new BufferedReader(new InputStreamReader(System.in));

    /**
     * Start time in milliseconds, kept as a double. Each progress line prints (now - inicio) /
     * 1000 / 60 minutes, so 90000 ms elapsed prints 1.5.
     */
    double inicio = System.currentTimeMillis();

    /**
     * criterio is 1 to 4 and is chosen in actionPerformed. porcentaje is the cut as a fraction in
     * [0, 1], derived from percent.
     */
    int criterio = 1;
    double porcentaje = 0.1;
    String CritSel = "";
    double percent = 10.0;

    /**
     * Indexed [active-branch ordinal][generator][case]. The first index counts only branches with
     * |AVNR_COyM| > 0.0001, unlike FST and PST, which use the full branch index. jj in
     * actionPerformed tracks that ordinal.
     */
    double[][][] Info;
    /**
     * Case bounds: the number of cases is Flujo2 - Flujo1 + 1 and cases are addressed zero-based.
     * For example, 1 and 8760 give 8760 cases indexed 0 to 8759.
     */
    int Flujo1, Flujo2;
    /**
     * Flow per [branch][case]. Criteria 1 and 2 use its magnitude, while criteria 3 and 4 and the
     * OrdT ordering use its sign.
     */
    double[][] FST;
    int numallbran, numallgen, numallowner;
    String[] NomBra;
    String[] NomGen;
    String[] NomOwner;
    TPGGDFLCInfo Datos;
    /**
     * LosOwner[g] is the owner name of generator g. It is matched with equals against NomOwner to
     * total generator shares per owner.
     */
    String[] LosOwner;
    /**
     * Amount per branch. |value| > 0.0001 marks a branch as active everywhere in this class, and
     * each payment is the percentage share times this amount divided by 100.
     */
    double[] AVNR_COyM;
    /**
     * Lists the active branch names; Build looks the selected name up again with the same
     * threshold.
     */
    Choice MyChoiceLine;

    /**
     * Precondition: AVNRCOyMValid is at least as long as NomBranchesValid, and the loaded NomBra
     * and AVNR_COyM are at least that long too. Loaded positions beyond the caller's list end up
     * inactive.
     */
    TPGGDFLCInfoFrame(String[] NomBranchesValid, double[] AVNRCOyMValid) {

        super("TPGGDFLCInfo Calculation Options");
        setBackground(Color.lightGray);

        // Fuente para la interfaz
        TextDialogFont = DeepEdit.TextFont;
        TextDialogFontMetrics = getFontMetrics(TextDialogFont);
        setFont(TextDialogFont);

        // Layout interfaz

        setLayout(new FlowLayout());
        Panel P = new Panel();
        // Components are added in pairs, so each grid row keeps a caption or control on the left
        // and its partner on the right. Adding or removing a single component shifts every later
        // pair.
        P.setLayout(new GridLayout(10, 2));

        Label titel = new Label("CALCULATION OPTIONS");
        titel.setForeground(Color.blue);
        P.add(titel);
        P.add(new Label(" "));

        reporte = new Checkbox("Make File Text Report", true);
        P.add(reporte);
        P.add(new Label(" "));

        DBrep = new Checkbox("Make Data Base Report", true);
        P.add(DBrep);
        P.add(new Label(" "));

        MyChoiceLC = new Choice();
        MyChoiceLC.addItem("Percentil Superior");
        MyChoiceLC.addItem("Porcentaje del M\u00e1ximo");
        MyChoiceLC.addItem("Flujos Positivos");
        MyChoiceLC.addItem("Criterios Transelec");
        P.add(new Label("Criterio de Selecci\u00f3n"));
        P.add(MyChoiceLC);

        MyTextFieldLC = new TextField("10", 11);
        P.add(new Label("Porcentaje de Corte"));
        P.add(MyTextFieldLC);

        // Apply button creation
        Button button1 = new Button("Calculate");
        // actionPerformed compares action commands, not button captions, so "Apply" stands for the
        // Calculate button.
        button1.setActionCommand("Apply");
        button1.addActionListener(this);

        // Cancel button creation
        Button button2 = new Button("Cancel");
        button2.setActionCommand("Cancel");
        button2.addActionListener(this);
        P.add(button1);
        P.add(button2);

        // Bloque de inicializaci\u00f3n

        try {

            // Lee Informaci\u00f3n Binaria de Archivo de Flujos

            System.out.println(" Comienzo lectura TPGGDFLCInfo.bin");
            System.out.println(" Time = " +
                    StringUtil.numformat((System.currentTimeMillis() - inicio) /
                            1000. / 60., 5, 2) + " [m]");
            // The path is relative to the working directory. The chain file → buffer → GZIP →
            // object stream means the file must be a gzip-compressed serialized TPGGDFLCInfo.
            FileInputStream fis = new FileInputStream("." + File.separatorChar +
                    "database" + File.separatorChar
                    + "TPGGDFLCInfo.bin");
            BufferedInputStream bis = new BufferedInputStream(fis);
            GZIPInputStream zis = new GZIPInputStream(bis);
            ObjectInputStream objIs = new ObjectInputStream(zis);

            Datos = (TPGGDFLCInfo) objIs.readObject();

            System.out.println(" Time = " +
                    StringUtil.numformat((System.currentTimeMillis() - inicio) /
                            1000. / 60., 5, 2) + " [m]");
            System.out.println(" Fin lectura TPGGDFLCInfo.bin");

            // Lee Datos Binarios
            System.out.println(" Generando Estructuras de Datos");
            System.out.println(" Time = " +
                    StringUtil.numformat((System.currentTimeMillis() - inicio) /
                            1000. / 60., 5, 2) + " [m]");
            // These assignments copy references, so the frame's arrays are the very arrays inside
            // Datos and the overwrites below change Datos as well.
            Flujo1 = Datos.Flujo1;
            Flujo2 = Datos.Flujo2;
            numallbran = Datos.numallbran;
            numallgen = Datos.numallgen;
            numallowner = Datos.numallowner;
            FST = Datos.FST;
            Info = Datos.Info;
            NomBra = Datos.NomBra;
            NomGen = Datos.NomGen;
            NomOwner = Datos.NomOwner;
            LosOwner = Datos.LosOwner;
            AVNR_COyM = Datos.AVNR_COyM;

            // Clears every loaded position first, so branches the caller did not supply end with
            // name "" and amount 0, which every later filter treats as inactive.
            for (int i = 0; i < NomBra.length; i++) {

                AVNR_COyM[i] = 0.0;
                NomBra[i] = "";
            }

            // Position i here is the same index later used for FST[i], so the caller's ordering
            // decides which flow row each name and amount are paired with.
            for (int i = 0; i < NomBranchesValid.length; i++) {
                AVNR_COyM[i] = AVNRCOyMValid[i];
                NomBra[i] = NomBranchesValid[i];
            }

            System.out.println(" Estructuras de Datos Generada");
            System.out.println(" Time = " +
                    StringUtil.numformat((System.currentTimeMillis() - inicio) /
                            1000. / 60., 5, 2) + " [m]");
        } catch (NotSerializableException se) {
            // A failure while opening or deserializing happens before any field is assigned.
            // numallbran then stays 0, the window is still built and the line list below stays
            // empty.
            System.err.println(se);
            se.printStackTrace();
        } catch (FileNotFoundException fe) {
            System.err.println(fe);
            fe.printStackTrace();
        } catch (IOException se) {
            System.err.println(se);
            se.printStackTrace();
        } catch (ClassNotFoundException ce) {
            System.err.println(ce);
            ce.printStackTrace();
        }

        // Final bloque con lectura de lineas

        P.add(new Label("   -----------------------------------------"));
        P.add(new Label("   -----------------------------------------"));
        Label titela = new Label("VISUALIZATION OPTIONS");
        titela.setForeground(Color.blue);
        P.add(titela);
        P.add(new Label(" "));

        // Pasa las ramas a Choice
        MyChoiceLine = new Choice();

        // Uses the same 0.0001 threshold as the calculation and as Build's lookup, so every listed
        // name can be found again there.
        i = 0;
        while (i < numallbran) {
            if (Math.abs(AVNR_COyM[i]) > 0.0001) {
                MyChoiceLine.addItem(NomBra[i]);
            }
            i = i + 1;
        }

        P.add(new Label("Select Line"));
        P.add(MyChoiceLine);

        // Build button creation
        Button buttonBuild = new Button("Build");
        buttonBuild.setActionCommand("Build");
        buttonBuild.addActionListener(this);

        P.add(new Label("Build Text File"));
        P.add(buttonBuild);

        add(P);

        setBounds(550, 20, 340, 270);

        // Closing the window hides and disposes it, the same as Escape in keyPressed.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event) {
                setVisible(false);
                dispose();
            }
        });

        setVisible(true);

    }

    /**
     * The empty override means the frame adds no custom drawing of its own.
     */
    @Override
    public void paint(Graphics g) {
    }

    @Override
    public void keyPressed(KeyEvent event) {
        // Escape hides and disposes the frame, matching the window-closing handler.
        if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
            setVisible(false);
            dispose();
        }
    }

    @Override
    public void keyReleased(KeyEvent event) {
    }

    @Override
    public void keyTyped(KeyEvent event) {
    }

    // cuerpo del metodo ActionPerformed

    @Override
    public void actionPerformed(ActionEvent ev) {

        Object obj = ev.getSource();
        String label = ev.getActionCommand();
        double ajuste;
        double[][] PST;

        // Action para el prorrateo propio
        if (obj instanceof TextField || obj instanceof Button) {
            // Enter in any TextField counts as Calculate whatever its command; any other button
            // falls through to the Cancel and Build checks.
            if (label.equals("Apply") || obj instanceof TextField) {
                try {

                    // Defaults are restored on every run, so a choice text matching no branch
                    // below leaves criterion 1.
                    criterio = 1;
                    porcentaje = 0.1;
                    CritSel = MyChoiceLC.getSelectedItem();
                    percent = Double.valueOf(MyTextFieldLC.getText()).doubleValue();

                    // lee criterio 1= Percentil Superior // 2=Porcentaje del m\u00e1ximo // 3=Flujos Positivos // 4=Criterios Transelec

                    if (CritSel.equals("Percentil Superior")) {
                        criterio = 1;
                    } else {
                        if (CritSel.equals("Porcentaje del M\u00e1ximo")) {
                            criterio = 2;
                        } else {
                            if (CritSel.equals("Flujos Positivos")) {
                                criterio = 3;
                            } else {
                                if (CritSel.equals("Criterios Transelec")) {
                                    criterio = 4;
                                }
                            }
                        }
                    }


                    // Out-of-range input falls back to 10%: 150 gives 0.10, 25 gives 0.25, and the
                    // limits 0 and 100 are accepted.
                    if (percent > 100. || percent < 0.) {
                        System.out.println(" Porcentaje fuera de rango, se ha seteado en 10 %");
                        porcentaje = .10;
                    } else {
                        porcentaje = percent / 100.;
                    }

                    System.out.println(" Inicio C\u00e1lculo de Prorratas ");

                    // Per branch, a permutation of case indices: Ord is sorted by |flow| and OrdT
                    // by signed flow. Rows of inactive branches stay all zeros and are never read.
                    int[][] Ord = new int[numallbran][Flujo2 - Flujo1 + 1];
                    int[][] OrdT = new int[numallbran][Flujo2 - Flujo1 + 1];

                    // matAI is read only under criterion 4, where readGenIA replaces it. A null
                    // result stops the calculation before any output file is opened.
                    boolean[][] matAI = new boolean[numallbran][numallgen];
                    if (criterio == 4) {
                        matAI = readGenIA(NomBra, NomGen);
                        if (matAI == null) {
                            System.out.println(" Error: no se pudo leer GenIA");
                            return;
                        }
                        // The second dimension is printed from row 0, which has length 0 when
                        // branch 0 is inactive and missing from GenIA.
                        System.out.println("MAtAI dim: " + matAI.length + " " + matAI[0].length);
                    }

                    System.out.println("numallbran: " + numallbran + ", numallgen: " + numallgen);

                    // Criteria 2 to 4 store the selected case count here. Criterion 1 never sets
                    // it or dimCjto, so both stay 0 and the reports print 0 cases under that
                    // criterion.
                    int[] numcasos = new int[numallbran];

                    // inicializa vector ordenado
                    i = 0;
                    // Starts each active row as the identity order 0, 1, 2, … before sorting.
                    while (i < numallbran) {
                        if (Math.abs(AVNR_COyM[i]) > 0.0001) {
                            for (j = 0; j < Flujo2 - Flujo1 + 1; j++) {
                                Ord[i][j] = j;
                                OrdT[i][j] = j;
                            }
                        }
                        i++;
                    }


                    int kk = 0;
                    // Ordena con Burbuja: Ord por flujo absoluto, OrdT por flujo con signo, ambos decrecientes
                    int auxId = 0;
                    // Each active branch gets nCases + 1 full passes of adjacent swaps, enough to
                    // finish any bubble sort. Example: FST row {3, -5, 1} gives Ord {1, 0, 2} (5,
                    // 3, 1 by magnitude) and OrdT {0, 2, 1} (3, 1, -5 by sign).
                    for (j = 0; j < numallbran; j++) {
                        if (Math.abs(AVNR_COyM[j]) > 0.0001) {
                            for (kk = 0; kk < Flujo2 - Flujo1 + 2; kk++) {
                                for (i = 0; i < Flujo2 - Flujo1; i++) {
                                    // The strict less-than never swaps equal flows, so tied cases
                                    // keep their original order.
                                    if (Math.abs(FST[j][Ord[j][i]]) < Math.abs(FST[j][Ord[j][i + 1]])) {
                                        auxId = Ord[j][i];
                                        Ord[j][i] = Ord[j][i + 1];
                                        Ord[j][i + 1] = auxId;
                                    }
                                    if (FST[j][OrdT[j][i]] < FST[j][OrdT[j][i + 1]]) {
                                        auxId = OrdT[j][i];
                                        OrdT[j][i] = OrdT[j][i + 1];
                                        OrdT[j][i + 1] = auxId;
                                    }
                                }
                            }
                        }
                    }


                    // Generator share per [branch][generator]. Java zero-fills it, and each
                    // criterion adds averaged Info contributions to it.
                    PST = new double[numallbran][numallgen];

                    // jj is the active-branch ordinal used as Info's first index. It advances once
                    // per active branch at the end of that branch's block, so it must stay inside
                    // the active check.
                    int jj = 0;
                    int dimTot = 0;
                    int dimCjto = 0;
                    double maxFlow = 0;
                    int idxa = 0;

                    ajuste = 0;

                    // Opened before any branch is processed. If ./results does not exist,
                    // FileOutputStream throws FileNotFoundException and the outer catch ends the
                    // whole calculation.
                    String SensiJAVAdata = "./results/NoPagoTPGGDFLC.dat";
                    FileOutputStream osa1 = new FileOutputStream(SensiJAVAdata);
                    PrintStream myPP = new PrintStream(osa1);
                    System.out.println("Making No Pago File");

                    i = 0;
                    while (i < numallbran) {
                        if (Math.abs(AVNR_COyM[i]) > 0.0001) {
                            // Literal D
                            if (criterio == 1) {
                                // ponderaci\u00f3n por percentil
                                // ordena flujos decreciente
                                int dimPercentil = (int) Math.round((Flujo2 - Flujo1 + 1) * porcentaje);

                                idxa = 0;

                                for (j = 0; j < dimPercentil; j++) {
                                    for (k = 0; k < numallgen; k++) {
                                        // Dividing each term by dimPercentil makes the sum the
                                        // mean contribution over the cases with the largest
                                        // |flow|.
                                        PST[i][k] = PST[i][k] + (Info[jj][k][Ord[i][j]] / dimPercentil);
                                    }
                                }
                            }
                            // calcula el porcentaje del Max

                            else {
                                if (criterio == 2) {
                                    // ponderaci\u00f3n por porcentaje del M\u00e1ximo

                                    dimCjto = 0;
                                    for (j = 0; j < Flujo2 - Flujo1 + 1; j++) {
                                        // Ord[i][0] is the case with the largest |flow|. With a
                                        // maximum of 200 and porcentaje 0.1, cases with |flow| ≥
                                        // 20 are kept. Since porcentaje ≤ 1, the maximum case
                                        // always qualifies, so dimCjto is at least 1.
                                        if (Math.abs(FST[i][Ord[i][j]]) >=
                                                Math.abs(porcentaje * FST[i][Ord[i][0]])) {
                                            for (k = 0; k < numallgen; k++) {
                                                PST[i][k] = PST[i][k] + Info[jj][k][Ord[i][j]];
                                            }
                                            dimCjto = dimCjto + 1;
                                        }
                                    }
                                    // Turns the sum into a mean over the qualifying cases; the
                                    // dimCjto > 0 guard keeps an empty selection at zero.
                                    for (j = 0; j < numallgen; j++) {
                                        if (dimCjto > 0) {
                                            PST[i][j] = PST[i][j] / dimCjto;
                                        }
                                    }
                                    numcasos[i] = dimCjto;
                                } else {
                                    if (criterio == 3) {
                                        // calcula criterio positivos
                                        dimCjto = 0;
                                        for (j = 0; j < Flujo2 - Flujo1 + 1; j++) {
                                            // Keeps only flows above 0.01 in their signed
                                            // direction. Every case is scanned, so the Ord order
                                            // does not affect the sum.
                                            if (FST[i][Ord[i][j]] > .01) {
                                                for (k = 0; k < numallgen; k++) {
                                                    PST[i][k] = PST[i][k] + Info[jj][k][Ord[i][j]];
                                                }
                                                dimCjto = dimCjto + 1;
                                            }
                                        }
                                        numcasos[i] = dimCjto;

                                        for (j = 0; j < numallgen; j++) {
                                            if (dimCjto > 0) {
                                                PST[i][j] = PST[i][j] / dimCjto;
                                            }
                                        }
                                    } else {
                                        if (criterio == 4) {
                                            // calcula criterio transelec
                                            dimCjto = 0;
                                            for (j = 0; j < Flujo2 - Flujo1 + 1; j++) {
                                                // OrdT[i][0] is the largest signed flow. Positive
                                                // flows within 90% of it are kept, so a maximum of
                                                // 300 keeps flows ≥ 270. If the maximum is ≤ 0.0001,
                                                // nothing is selected and the row stays zero.
                                                if ((FST[i][OrdT[i][j]] > 0.0001) && (FST[i][OrdT[i][j]] >= 0.9 * FST[i][OrdT[i][0]])) {
                                                    for (k = 0; k < numallgen; k++) {
                                                        // matAI[i] has full length for every active branch,
                                                        // because readGenIA returns null otherwise.
                                                        // Generators marked false add nothing, but the case
                                                        // still counts in dimCjto.
                                                        if (matAI[i][k])
                                                            PST[i][k] = PST[i][k] + Info[jj][k][OrdT[i][j]];
                                                    }
                                                    dimCjto = dimCjto + 1;
                                                }
                                            }

                                            for (j = 0; j < numallgen; j++) {
                                                if (dimCjto > 0) {
                                                    PST[i][j] = PST[i][j] / dimCjto;
                                                }
                                            }

                                            // PLAT is the row total of the averaged shares, used
                                            // to express each share as a percentage.
                                            double PLAT = 0;
                                            for (j = 0; j < numallgen; j++) {
                                                if (dimCjto > 0) {
                                                    PLAT = PLAT + PST[i][j];
                                                }
                                            }
                                            for (j = 0; j < numallgen; j++) {
                                                if ((dimCjto > 0) && (PLAT > 0.0001)) {
                                                    // Adds each value's percentage of PLAT to itself.
                                                    // For example {2, 6} with PLAT 8 becomes {27, 81}.
                                                    // After the later normalisation this gives {25, 75},
                                                    // the same shares as before, since every entry is
                                                    // scaled by 1 + 100/PLAT.
                                                    PST[i][j] = PST[i][j] + PST[i][j] / PLAT * 100.0;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            jj = jj + 1;
                            ajuste = 0;
                            // ajuste is the branch's total share. Active branches with a total ≤
                            // 0, including all-zero rows where no case was selected, are listed in
                            // NoPagoTPGGDFLC.dat.
                            for (j = 0; j < numallgen; j++) {
                                ajuste = ajuste + PST[i][j];
                            }
                            if (ajuste <= 0.0) {
                                myPP.println(NomBra[i] + "  AVNRCOyM: " + AVNR_COyM[i] +
                                        " NumFlujos: " + dimCjto);
                            }
                        }
                        i++;
                    }
                    try {
                        // The no-payment file is finished here, before the owner grouping starts.
                        myPP.close();
                        if (osa1 != null) {
                            osa1.close();
                        }
                    } catch (Exception e) {
                        System.out.println("Error en close: " + e);
                        e.printStackTrace();
                    }
                    System.out.println(" Fin C\u00e1lculo Prorratas Centrales");
                    // Calcula prorrateo por empresa
                    System.out.println(" Inicio C\u00e1lculo de prorratas por empresa seg\u00fan Ley Corta");
                    // For each active branch, sums PST over the generators whose LosOwner equals
                    // NomOwner[i]. A generator whose owner matches no NomOwner entry adds to no
                    // owner, so the owner row total can be below the generator row total.
                    double[][] POST = new double[numallbran][numallowner];
                    for (int id = 0; id < numallbran; id++) {
                        if (Math.abs(AVNR_COyM[id]) > 0.0001) {
                            for (i = 0; i < numallowner; i++) {
                                for (j = 0; j < numallgen; j++) {
                                    if (LosOwner[j].equals(NomOwner[i])) {
                                        POST[id][i] = POST[id][i] + PST[id][j];
                                    }
                                }
                            }
                        }
                    }
                    System.out.println(" Fin c\u00e1lculo de prorratas por empresa seg\u00fan Ley Corta");

                    // Prorrateo and OProrrateo start as copies of PST and POST for active
                    // branches; the PagoUnits and PagoOwner arrays stay zero until filled below.
                    double[][] Prorrateo = new double[numallbran][numallgen];
                    double[][] OProrrateo = new double[numallbran][numallowner];
                    double[][] PagoUnits = new double[numallbran][numallgen];
                    double[][] PagoOwner = new double[numallbran][numallowner];
                    i = 0;
                    while (i < numallbran) {
                        if (Math.abs(AVNR_COyM[i]) > 0.0001) {
                            for (j = 0; j < numallgen; j++) {
                                Prorrateo[i][j] = PST[i][j];
                            }
                            for (j = 0; j < numallowner; j++) {
                                OProrrateo[i][j] = POST[i][j];
                            }
                        }
                        i++;
                    }

                    double[] PLA2 = new double[numallbran];
                    double[] PLA3 = new double[numallbran];

                    i = 0;
                    while (i < numallbran) {
                        PLA2[i] = 0.0;
                        PLA3[i] = 0.0;
                        // The row totals use the stricter |AVNR_COyM| > 0.01 test. Branches
                        // between 0.0001 and 0.01 keep unnormalised copies and get zero payments
                        // below.
                        if (Math.abs(AVNR_COyM[i]) > 0.01) {
                            for (j = 0; j < numallgen; j++) {
                                PLA2[i] = PLA2[i] + Prorrateo[i][j];
                            }
                            for (j = 0; j < numallowner; j++) {
                                PLA3[i] = PLA3[i] + OProrrateo[i][j];
                            }
                        }
                        i++;
                    }
                    i = 0;
                    while (i < numallbran) {
                        if (Math.abs(AVNR_COyM[i]) > 0.01) {
                            for (j = 0; j < numallgen; j++) {
                                if (Math.abs(PLA2[i]) > 0.01) {
                                    // Rescales each row to percentages: {3, 1} with total 4
                                    // becomes {75, 25}. Rows whose total is within 0.01 of zero
                                    // are left unscaled.
                                    Prorrateo[i][j] = (Prorrateo[i][j] / PLA2[i]) * 100.;
                                }
                            }
                            for (j = 0; j < numallowner; j++) {
                                if (Math.abs(PLA3[i]) > 0.01) {
                                    OProrrateo[i][j] = (OProrrateo[i][j] / PLA3[i]) * 100.;
                                }
                            }
                        }
                        i++;
                    }


                    i = 0;
                    while (i < numallbran) {
                        if (Math.abs(AVNR_COyM[i]) > 0.01) {
                            for (j = 0; j < numallgen; j++) {
                                // Payment = percentage × branch amount / 100, so 75% of 1000 gives
                                // 750. A normalised row's payments add up to the branch amount.
                                PagoUnits[i][j] = (Prorrateo[i][j] * AVNR_COyM[i]) / 100.;
                            }
                            for (j = 0; j < numallowner; j++) {
                                PagoOwner[i][j] = (OProrrateo[i][j] * AVNR_COyM[i]) / 100.;
                            }
                        }
                        i++;
                    }

                    // reporte en archivo de texto
                    if (reporte.getState() == true) {
                        // Lists only entries above 0.001% for branches with |AVNR_COyM| > 0.01.
                        // The payment column is computed inline and equals PagoUnits or PagoOwner
                        // for the same entry.
                        String SensiJAVAdat = "./results/TPGGDFLC.dat";
                        FileOutputStream os = new FileOutputStream(SensiJAVAdat);
                        PrintStream myPPrintStream = new PrintStream(os);
                        System.out.println("Making Report File");
                        myPPrintStream.println(" ");
                        myPPrintStream.println("Resultados Segun Criterio " + MyChoiceLC.getSelectedItem());
                        myPPrintStream.println(" ");
                        myPPrintStream.println("**************************************");
                        myPPrintStream.println(" Estad\u00edsticas");
                        myPPrintStream.println("**************************************");
                        myPPrintStream.println("Total Empresas       : " + numallowner);
                        myPPrintStream.println("Total Ramas          : " + numallbran);
                        myPPrintStream.println("Total Generadores    : " + numallgen);
                        myPPrintStream.println("**************************************");
                        myPPrintStream.println(" ");
                        myPPrintStream.println(" ");
                        myPPrintStream.println(" ");
                        myPPrintStream.println(
                                "***************************************");
                        myPPrintStream.println(
                                "Prorrateos Generadores Seg\u00fan Ley Corta");
                        myPPrintStream.println(
                                "***************************************");
                        myPPrintStream.println(" ");
                        myPPrintStream.println(" ");
                        myPPrintStream.println(
                                "           Branch           - N\u00famero de Casos Considerados  -             Unidad             -             Prorrateo             -             Pago");
                        i = 0;
                        while (i < numallbran) {
                            j = 0;
                            while (j < numallgen) {
                                if (Prorrateo[i][j] > 0.001 &&
                                        Math.abs(AVNR_COyM[i]) > 0.01) {
                                    myPPrintStream.println(StringUtil.strformat(NomBra[i], 30) +
                                            "    " + StringUtil.numformat(numcasos[i], 6)
                                            + "    " +
                                            StringUtil.strformat(NomGen[j], 30) +
                                            "    " +
                                            StringUtil.numformat(Prorrateo[i][j], 15, 5)
                                            + "               " +
                                            Prorrateo[i][j] * AVNR_COyM[i] / 100.);
                                }
                                j++;
                            }
                            i++;
                        }

                        myPPrintStream.println(" ");
                        myPPrintStream.println(" ");
                        myPPrintStream.println(
                                "***********************************");
                        myPPrintStream.println(
                                "Prorrateos Empresas Seg\u00fan Ley Corta");
                        myPPrintStream.println(
                                "***********************************");
                        myPPrintStream.println(" ");
                        myPPrintStream.println(" ");
                        myPPrintStream.println(
                                "           Branch          - N\u00famero de Casos Considerados   -             Empresa             -             Prorrateo             -             Pago");
                        i = 0;
                        while (i < numallbran) {
                            j = 0;
                            while (j < numallowner) {
                                if (OProrrateo[i][j] > 0.001 &&
                                        Math.abs(AVNR_COyM[i]) > 0.01) {
                                    myPPrintStream.println(StringUtil.strformat(NomBra[i], 30) +
                                            "    " + StringUtil.numformat(numcasos[i], 6)
                                            + "    " +
                                            StringUtil.strformat(NomOwner[j], 30) +
                                            "    " +
                                            StringUtil.numformat(OProrrateo[i][j], 15, 5)
                                            + "               " +
                                            OProrrateo[i][j] * AVNR_COyM[i] / 100.);
                                }
                                j++;
                            }
                            i++;
                        }


                        myPPrintStream.println(" ");
                        myPPrintStream.println("N\u00famero de casos por rama:");
                        i = 0;
                        // Lists the case count for every branch, active or not, so inactive
                        // branches show 0.
                        while (i < numallbran) {
                            myPPrintStream.println(StringUtil.strformat(NomBra[i], 30) +
                                    "    " + numcasos[i]);
                            i++;
                        }


                        try {
                            myPPrintStream.close();
                            if (os != null) {
                                os.close();
                            }
                        } catch (Exception e) {
                            System.out.println("Error en close: " + e);
                            e.printStackTrace();
                        }
                        System.out.println("Making Report File Done");
                    }

                    if (reporte.getState() == true) {
                        Runtime r = Runtime.getRuntime();
                        try {
                            // Runs an external notepad command with a path relative to the working
                            // directory. A failure to launch is only printed and does not stop the
                            // calculation.
                            r.exec("notepad ./results/TPGGDFLC.dat");
                        } catch (Exception e) {
                            System.out.println(e + ": error al abrir notepad");
                            e.printStackTrace();
                        }
                    }


                    // guarda pagos y prorrateos en base de datos
                    if (DBrep.getState() == true) {
                        // Empties both result tables first, then inserts entries above 1e-6% for
                        // branches with |AVNR_COyM| > 0.001, a looser filter than the text report.
                        // Any exception skips the rest of this block, but the summary below is
                        // still written.
                        try {
                            System.out.println("-Saving TPResDB ... ");
                            Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
                            Statement s = conTPResDB.createStatement();
                            s.executeUpdate("DELETE * FROM GGDFLC_Empresa");
                            s.executeUpdate("DELETE * FROM GGDFLC_Generador");

                            PreparedStatement insEmpresa = conTPResDB.prepareStatement(
                                    "INSERT INTO GGDFLC_Empresa (rama,empresa,prorrata,pago) VALUES (?,?,?,?)");
                            i = 0;
                            while (i < numallbran) {
                                j = 0;
                                while (j < numallowner) {
                                    if (OProrrateo[i][j] > 1.0e-6 &&
                                            Math.abs(AVNR_COyM[i]) > 0.001) {
                                        insEmpresa.setString(1, NomBra[i]);
                                        insEmpresa.setString(2, NomOwner[j]);
                                        insEmpresa.setDouble(3, OProrrateo[i][j]);
                                        insEmpresa.setDouble(4, PagoOwner[i][j]);
                                        insEmpresa.executeUpdate();
                                    }
                                    j++;
                                }
                                i++;
                            }

                            PreparedStatement insGenerador = conTPResDB.prepareStatement(
                                    "INSERT INTO GGDFLC_Generador (rama,generador,prorrata,pago) VALUES (?,?,?,?)");
                            i = 0;
                            while (i < numallbran) {
                                j = 0;
                                while (j < numallgen) {
                                    if (Prorrateo[i][j] > 1.0e-6 &&
                                            Math.abs(AVNR_COyM[i]) > 0.001) {
                                        insGenerador.setString(1, NomBra[i]);
                                        insGenerador.setString(2, NomGen[j]);
                                        insGenerador.setDouble(3, Prorrateo[i][j]);
                                        insGenerador.setDouble(4, PagoUnits[i][j]);
                                        insGenerador.executeUpdate();
                                    }
                                    j++;
                                }
                                i++;
                            }

                            System.out.println("");
                            System.out.println("-TPResDB Saved ");

                            insEmpresa.close();
                            insGenerador.close();
                            s.close();
                            // Commit is reached only after every insert succeeds; an earlier
                            // exception jumps to the catch without reaching it.
                            conTPResDB.commit();
                            conTPResDB.close();

                        } catch (Exception e) {
                            System.out.println("Error al Guardar Base de Datos " + e);
                            e.printStackTrace();
                        }
                    }

                    // Acumula Slices
                    double[] sliceValue = new double[numallowner];
                    i = 0;
                    while (i < numallowner) {
                        for (k = 0; k < numallbran; k++) {
                            if (Math.abs(AVNR_COyM[k]) > 0.001) {
                                sliceValue[i] = sliceValue[i] + PagoOwner[k][i];
                            }
                        }
                        i++;
                    }


                    // Guarda Resumen
                    String file = AnalysisTool.RESULT_FOLDER + File.separator + "ResumenGGDF.txt";
                    FileOutputStream osa;
                    PrintStream myPPrintStreama;
                    i = 0;
                    try {
                        osa = new FileOutputStream(file);
                        myPPrintStreama = new PrintStream(osa);
                        double tot = 0;
                        myPPrintStreama.println("\t\t\t*******************");
                        myPPrintStreama.println(" \t\t\t Pagos por Empresa ");
                        myPPrintStreama.println(" \t\t\t*******************");
                        myPPrintStreama.println(" ");
                        myPPrintStreama.println("        Empresa          Pago Total");
                        myPPrintStreama.println("        -------          ----------");
                        myPPrintStreama.println(" ");
                        i = 0;
                        while (i < numallowner) {
                            myPPrintStreama.println("        " +
                                    StringUtil.strformat(NomOwner[i], 15) + "            " +
                                    sliceValue[i]);
                            tot = tot + sliceValue[i];
                            i++;
                        }
                        myPPrintStreama.println("        -------          ----------------");
                        // The TOTAL line shows the number of owners followed by the sum of every
                        // owner's payment.
                        myPPrintStreama.println("TOTAL   " + StringUtil.numformat(numallowner, 4) +
                                "             " + StringUtil.numformat(tot, 10, 3));


                        myPPrintStreama.close();
                        if (osa != null) {
                            osa.close();
                        }
                    } catch (Exception e) {
                    }

                    Runtime r = Runtime.getRuntime();
                    try {
                        r.exec("notepad " + file);
                    } catch (Exception e) {
                        System.out.println(e + ": error al abrir notepad");
                    }
                } catch (FileNotFoundException fe) {
                    // Failing to open an output file ends the run at that point; later outputs are
                    // not produced.
                    System.err.println(fe);
                    fe.printStackTrace();
                } catch (IOException se) {
                    System.err.println(se);
                    se.printStackTrace();
                }
            } else {
                // Cancel only disposes the window. All results were locals of the Calculate run,
                // so nothing of them is kept.
                if (label.equals("Cancel")) {
                    // Actions para Cancel
                    dispose();
                } else {
                    // Action  para Build text File
                    if (label.equals("Build")) {


                        // The CSV file is named after the branch selected in the list, inside
                        // AnalysisTool.RESULT_FOLDER.
                        String file = AnalysisTool.RESULT_FOLDER + File.separator + MyChoiceLine.getSelectedItem() + ".csv";
                        FileOutputStream osa;
                        PrintStream myPPrintStreama;
                        i = 0;
                        try {
                            int isel = -1;
                            i = 0;
                            // Finds the first active branch with the selected name, so duplicate
                            // names resolve to the lowest index.
                            while (i < numallbran) {
                                if (Math.abs(AVNR_COyM[i]) > 0.0001) {
                                    if (NomBra[i].equals(MyChoiceLine.getSelectedItem())) {
                                        isel = i;
                                        break;
                                    }
                                }
                                i = i + 1;
                            }
                            if (isel == -1) System.out.println(" Error: l\u00ednea no encontrada !!!");

                            // Opening the stream truncates any earlier file of the same name.
                            osa = new FileOutputStream(file);
                            myPPrintStreama = new PrintStream(osa);

                            myPPrintStreama.println("Despacho_Nro,Flujo_MW");
                            i = 0;
                            while (i < (Flujo2 - Flujo1 + 1)) {
                                // Writes one row per zero-based case index with the raw signed
                                // flow, in original case order rather than the sorted order.
                                myPPrintStreama.println(i + "," + FST[isel][i]);
                                i++;
                            }

                            myPPrintStreama.close();
                            if (osa != null) {
                                osa.close();
                            }
                        } catch (Exception e) {
                        }
                        System.out.println(" Archivo guardado");
                    }
                }
            }
        }
    }

    public void waits(String mess) {
        // Espera Input con un mensaje
        int aux = 0;
        // Prints the prompt unless it is exactly " ", then blocks until a line is read. The parsed
        // number is not used afterwards, and any exception, such as non-numeric input or end of
        // input, is ignored.
        if (!mess.equals(" ")) {
            System.out.println(mess);
        }
        try {
            aux = Integer.parseInt(din.readLine());
        } catch (Exception e) {
        }

    }

    /**
     * Reads branch/generator interaction info for transelec criterion in TPGGDFLC calculation
     */
    private boolean[][] readGenIA(String[] branchNames, String[] genNames) {
        // Each row starts empty and is replaced by a row of length genNames.length when GenIA has
        // that branch. A branch with an annuity missing from GenIA makes the result null.
        boolean[][] isBranGenIA = new boolean[branchNames.length][0];
        try {
            System.out.println("Reading TPDB GenIA... ");
            System.out.println("genNames dim: " + genNames.length);
            // Reads through a TPDB connection opened by DeepEdit. The GenIA table must have a
            // BranchName column plus one column named exactly after each generator.
            Connection conTPDB = DeepEdit.OpenODBC_JDBCConnection("TPDB", true);
            Statement s = conTPDB.createStatement();
            ResultSet r = s.executeQuery("SELECT * FROM GenIA");
            String tempBra;
            int index;
            // Values above 0.5 count as true, so 1 is true while 0 and 0.5 are false. A generator
            // column missing from GenIA makes getDouble throw, which ends in the catch and returns
            // null. A branch listed twice keeps its last row.
            while (r.next()) {
                tempBra = r.getString("BranchName");
                if ((index = findNameIndex(tempBra, branchNames)) > -1) {
                    boolean[] genIA = new boolean[genNames.length];
                    for (int i = 0; i < genNames.length; i++) {
                        genIA[i] = r.getDouble(genNames[i]) > 0.5;
                    }
                    isBranGenIA[index] = genIA;
                } else {
                    // GenIA rows naming no known branch are reported and skipped.
                    System.out.println("Line in GenIA not found in Bin: " + tempBra);
                }
            }
            //Check that all lines were found
            for (int i = 0; i < branchNames.length; i++) {
                if (isBranGenIA[i].length == 0 && Math.abs(AVNR_COyM[i]) > 0.0001) {
                    System.out.println("Not GenIA found for branch: " + branchNames[i]);
                    isBranGenIA = null;
                    break;
                }
            }
            s.close();
            // Nothing was written, so the transaction is rolled back before closing.
            conTPDB.rollback();
            conTPDB.close();
        } catch (Exception e) {
            // Any database error makes the result null, which aborts a criterion-4 calculation in
            // actionPerformed.
            System.out.println("Error al Guardar Base de Datos " + e);
            e.printStackTrace();
            isBranGenIA = null;
        }
        return isBranGenIA;
    }

    private int findNameIndex(String names, String[] namesArr) {
        // Linear scan that returns the first exact match, or -1 when there is none. A NULL
        // BranchName arrives as null, so equals throws and readGenIA's catch returns null.
        for (int i = 0; i < namesArr.length; i++) {
            if (names.equals(namesArr[i])) {
                return i;
            }
        }
        return -1;
    }
}
