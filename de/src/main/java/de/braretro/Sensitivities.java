/*
 * Computes DC branch-flow sensitivities and owner shares for one control area through
 * SensitivitiesJAVA, then writes them as fixed-width text tables to Sensitivities.dat in the work
 * folder. All work happens in the constructor: it computes, writes the header and any calculation
 * message, then writes the GSDF table, the owner-share tables or both according to type, with
 * shares laying out each owner table. A failure while writing stores its text in message and skips
 * the listing.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.io.File;
import java.io.PrintWriter;

/**
 * Sensitivity based transmission pricing report: the branch flow sensitivities (GSDF) and the
 * share of each branch's use by the owners of generation and of load (see SensitivitiesJAVA),
 * written to WORK_FOLDER/Sensitivities.dat. type 1 writes the sensitivities, 2 the owner shares,
 * 3 both; rep lists the file.
 */
public class Sensitivities extends AnalysisTool {

    SensitivitiesJAVA MySensi;

    public Sensitivities(Schematic sch, String cctrla, boolean rep, int type) {
        super(sch);
        MySensi = new SensitivitiesJAVA(sch, cctrla, rep, type, false, false);
        String name = WORK_FOLDER + File.separator + "Sensitivities.dat";
        try {
            CreateDirectory(WORK_FOLDER);
            PrintWriter out = new PrintWriter(name, "UTF-8");
            out.println("Sensitivity Based Transmission Pricing      Control Area: " + cctrla);
            if (MySensi.message != null) out.println(MySensi.message);
            if (type == 1 || type == 3) {
                out.println();
                out.println("GSDF: flow change [pu] per pu injected at the busbar and taken at the slack");
                StringBuilder head = new StringBuilder(StringUtil.strformat("Branch", 20));
                // Columns follow the busbar order of the DCLF, which is the same index as the GSDF
                // columns; SensitivitiesJAVA never fills the slack busbar's column, so it prints
                // as zero.
                for (int n = 0; n < MySensi.numnod; n++)
                    head.append(StringUtil.strformat(" " + ((comp) MySensi.MyDCLF.BusbarVector.elementAt(n)).getName(), 11));
                out.println(head);
                for (int k = 0; k < MySensi.numbran; k++) {
                    StringBuilder row = new StringBuilder(StringUtil.strformat(MySensi.NomBra[k], 20));
                    for (int n = 0; n < MySensi.numnod; n++) row.append(StringUtil.numformat(MySensi.GSDF[k][n], 11, 4));
                    out.println(row);
                }
            }
            if (type == 2 || type == 3) {
                shares(out, "generation", MySensi.NomOwnerG, MySensi.ProrrataG);
                shares(out, "load", MySensi.NomOwnerL, MySensi.ProrrataL);
            }
            out.close();
        } catch (Exception e) {
            message = e.toString();
            System.out.println("Sensitivities: " + message);
            // Returning here skips DoListResults, so a failed write is never listed.
            return;
        }
        if (rep) DoListResults(name);
    }

    /**
     * Each row holds one branch's percentages over the owners, as normalised by SensitivitiesJAVA:
     * uses of 3 and 1 for owners A and B print as 75 and 25, and a branch that no owner uses
     * prints zeros.
     */
    private void shares(PrintWriter out, String what, String[] owners, double[][] p) {
        out.println();
        out.println("Use of each branch by the owners of " + what + " [%]");
        StringBuilder head = new StringBuilder(StringUtil.strformat("Branch", 20));
        for (int o = 0; o < owners.length; o++) head.append(StringUtil.strformat(" " + owners[o], 12));
        out.println(head);
        for (int k = 0; k < MySensi.numbran; k++) {
            StringBuilder row = new StringBuilder(StringUtil.strformat(MySensi.NomBra[k], 20));
            for (int o = 0; o < owners.length; o++) row.append(StringUtil.numformat(p[k][o], 12, 2));
            out.println(row);
        }
    }
}
