/*
 * Collects, for one branch, every congestion event recorded per block and hydro condition, and the
 * market participants affected in each of those periods, then derives statistics and CSV rows from
 * them. Each add method appends one entry at the same index to the parallel lists of type, value,
 * flow, marginal-cost difference, block, hydro, description and period id. Affected participants
 * are grouped into one TACongestionAffected record per block and hydro pair, held in lAffected.
 * The statistics scan these lists. writeResultsInCSV joins both by block and hydro, and it needs
 * setBranch to have been called first.
 */
package de.braretro;

import de.lorronia.DE_GeneralEnums.CongestionType;
import de.beldelix.Utils;

import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Class representing a set of saved information for a branch related to
 * congestion
 */
public class TACongestionInfo {

    /**
     * Contract name that addAffectedMarketParticipant treats as a customer balance, along with the
     * empty string.
     */
    public static String CUSTOMER_BALANCE = "loadBalance",
            SUPPLIER_BALANCE = "genBalance";
    private ndb_branch branch;
    /**
     * The lists from ltype through lperiodId are parallel: index i in each describes the same
     * congestion entry, so all of them must grow together.
     */
    public ArrayList<CongestionType> ltype;
    public ArrayList<Double> lvalue;
    public ArrayList<Double> lflow;
    public ArrayList<Double> lCmg;
    public ArrayList<Integer> lblock;
    public ArrayList<Integer> lhydro;
    public ArrayList<String> ldescription;
    public ArrayList<Integer> lperiodId;
    /**
     * Scratch list that getCongestionPeriods clears and refills on every call, so its contents
     * reflect only the latest call.
     */
    public ArrayList<Integer> lunique;
    private ArrayList<TACongestionAffected> lAffected;
    /**
     * Once set to true by addAffectedMarketParticipant, these flags are never reset.
     */
    private boolean hasCustomerBalance,
            hasBilateralMarketBalance;
    private double index = 0.d;
    private int occurances = 0,
            nTotalBlock,
            nTotalHydro;

    /**
     * nTotalPeriod is the number of blocks. Both totals feed the period-id encoding and the
     * denominator of getProbability.
     */
    public TACongestionInfo(int nTotalPeriod, int nTotalHydro) {
        this.lvalue = new ArrayList<>();
        this.lflow = new ArrayList<>();
        this.lCmg = new ArrayList<>();
        this.lAffected = new ArrayList<>();
        this.lblock = new ArrayList<>();
        this.lhydro = new ArrayList<>();
        this.lperiodId = new ArrayList<>();
        this.lunique = new ArrayList<>();
        this.ltype = new ArrayList<>();
        this.ldescription = new ArrayList<>();
        this.nTotalBlock = nTotalPeriod;
        this.nTotalHydro = nTotalHydro;
        this.hasBilateralMarketBalance = false;
        this.hasCustomerBalance = false;
    }

    /**
     * Records a congestion of any type. occurances is bumped once per add call, so it always
     * equals the length of the parallel lists.
     */
    public void addCongestion(double dValue, CongestionType eType,
            double cmgDiff, double dFlow, int nBlock, int nHydro,
            String description) {
        this.ltype.add(eType);// Add congestion type
        this.lvalue.add(dValue);
        this.lflow.add(dFlow);
        this.lCmg.add(cmgDiff);
        this.lblock.add(nBlock);
        this.lhydro.add(nHydro);
        this.lperiodId.add(getPeriodID(nBlock, nHydro));
        this.ldescription.add(description);
        occurances++;
    }

    public void addLoadMargin(double dLoadMargin, double dFlow, int nBlock,
            int nHydro, String description) {
        this.ltype.add(CongestionType.BranchLoadMargin);// Add congestion type
        this.lvalue.add(dLoadMargin);
        this.lflow.add(dFlow);
        // A load margin has no marginal-cost difference, so it adds zero to the marginal-income
        // sums.
        this.lCmg.add(0.d);
        this.lblock.add(nBlock);
        this.lhydro.add(nHydro);
        this.lperiodId.add(getPeriodID(nBlock, nHydro));
        this.ldescription.add(description);
        occurances++;
    }

    public void addCmgDiff(double dCmgDiff, double dFlow, int nBlock,
            int nHydro, String description) {
        this.ltype.add(CongestionType.MarginalCostDiff);// Add congestion type
        // For this type the value and the marginal-cost difference are the same number.
        this.lvalue.add(dCmgDiff);
        this.lCmg.add(dCmgDiff);
        this.lflow.add(dFlow);
        this.lblock.add(nBlock);
        this.lhydro.add(nHydro);
        this.lperiodId.add(getPeriodID(nBlock, nHydro));
        this.ldescription.add(description);
        occurances++;
    }

    /**
     * The four lists of the record grow in lockstep here, so each index k there is one
     * participant, contract and pair of balances. A null contName throws NullPointerException at
     * the equals check below.
     */
    public void addAffectedMarketParticipant(comp actName, String contName,
            double dBalanceReal, double dBalanceTheory, int nBlock, int nHydro) {
        if (actName == null) {
            // A null participant is stored as a placeholder named NONE_AFFECTED, so later getName
            // calls on the arrays still work.
            actName = new comp("NONE_AFFECTED", 0, 0) {

                @Override
                comp Copy(int xo, int yo) {
                    throw new UnsupportedOperationException("Not supported yet.");
                }
            };
        }
        // getAffected returns the stored record for this block and hydro, or a fresh one that is
        // not yet in lAffected. The contains check appends only the fresh one.
        TACongestionAffected myEffect = getAffected(nBlock, nHydro);
        myEffect.lMarketParticipant.add(actName);
        myEffect.lContracts.add(contName);
        myEffect.dBalanceReal.add(dBalanceReal);
        myEffect.dBalanceTheory.add(dBalanceTheory);
        if (!this.lAffected.contains(myEffect)) {
            this.lAffected.add(myEffect);
        }

        // An empty contract name counts as a customer balance. Any other name, including
        // SUPPLIER_BALANCE, sets the bilateral flag.
        if (contName.equals(CUSTOMER_BALANCE) || contName.isEmpty()) {
            hasCustomerBalance = true;
        } else {
            hasBilateralMarketBalance = true;
        }

    }

    public boolean hasBilateralMarketBalance() {
        if (this.lAffected.isEmpty()) {
            return false;
        }
        return this.hasBilateralMarketBalance;
    }

    public boolean hasCustomerBalance() {
        if (this.lAffected.isEmpty()) {
            return false;
        }
        return this.hasCustomerBalance;
    }

    public int getTotalOccurrences() {
        return this.occurances;
    }

    /**
     * Sums the absolute value of cmg times flow over every entry, then divides by the entry count.
     * Load-margin entries lower the average because they add zero to the sum but still count.
     */
    public double getAvgMarginalIncome() {
        double dTotalMarginalIncome = 0.d;
        for (int i = 0; i < this.lperiodId.size(); i++) {
            dTotalMarginalIncome += Math.abs(this.lCmg.get(i) * this.lflow.get(i));
        }
        return Utils.safeDivision(dTotalMarginalIncome, occurances);
    }
    
    /**
     * Uses the first entry whose period id matches. If none matches, indexOf gives -1 and get
     * throws IndexOutOfBoundsException.
     */
    public double getMarginalIncome(int nBlock,int nHydro){
        double dCmgDigff = this.lCmg.get( this.lperiodId.indexOf(getPeriodID(nBlock, nHydro)) );
        double dFlow = this.lflow.get( this.lperiodId.indexOf(getPeriodID(nBlock, nHydro)) );
        return dCmgDigff * dFlow;
    }

    /**
     * Losses are theoretical minus real balance, summed over every participant in every period.
     */
    public double getTotalLosses() {
        double dLosses = 0.d;
        for (TACongestionAffected aff : lAffected) {
            for (int i = 0; i < aff.dBalanceReal.size(); i++) {
                dLosses += aff.dBalanceTheory.get(i);
                dLosses -= aff.dBalanceReal.get(i);
            }
        }
        return dLosses;
    }
    
     /**
      * The participant name is matched case-insensitively, while the contract must match exactly.
      */
     public double getRevenueByMarketParticipant(String sAffectedName,String sContract) {
        double dRevenue = 0.d;
        for (TACongestionAffected aff : lAffected) {
            for (int i = 0; i < aff.lMarketParticipant.size(); i++) {
               
                if (aff.lMarketParticipant.get(i).getName().equalsIgnoreCase(sAffectedName)
                        &&aff.lContracts.get(i).equals(sContract)) {
                    dRevenue += aff.dBalanceReal.get(i);
                }
            }
        }
        return dRevenue;
    }
     
     public double getRevenueTheoryByMarketParticipant(String sAffectedName,String sContract) {
        double dRevenue = 0.d;
        for (TACongestionAffected aff : lAffected) {
            for (int i = 0; i < aff.lMarketParticipant.size(); i++) {
               
                if (aff.lMarketParticipant.get(i).getName().equalsIgnoreCase(sAffectedName)
                        &&aff.lContracts.get(i).equals(sContract)) {
                    dRevenue += aff.dBalanceTheory.get(i);
                }
            }
        }
        return dRevenue;
    }
     
     public double getLossesByMarketParticipant(String sAffectedName,String sContract) {
        double dRevenue = getRevenueByMarketParticipant(sAffectedName,sContract);
        double dRevenueTheory = getRevenueTheoryByMarketParticipant(sAffectedName,sContract);
        return dRevenueTheory - dRevenue;
    }
    
    /**
     * Several entries in the same period count once. For example, a load margin and a cost
     * difference both at block 0, hydro 2 count as one.
     */
    public int getNonConcurrentOccurrences() {
        ArrayList<Integer> unique = getCongestionPeriods();
        return unique.size();
    }

    public ArrayList<Integer> getCongestionPeriods() {
        lunique.clear();
        for (int t : lperiodId) {
            if (!lunique.contains(t)) {
                lunique.add(t);
            }
        }
        return lunique;
    }

    /**
     * The division is done in double. For example, 3 distinct periods with 4 blocks and 5 hydros
     * give 3 / 20 = 0.15. A zero total gives Infinity or NaN instead of an exception.
     */
    public double getProbability() {
        double realOcurrances = getNonConcurrentOccurrences();
        return realOcurrances / (nTotalBlock * nTotalHydro);
    }

    public double getAverage(CongestionType eType) {
        double dAvgCongestionType = 0.d;
        int nOcurranceType = 0;
        for (int i = 0; i < ltype.size(); i++) {
            if (ltype.get(i).equals(eType)) {
                dAvgCongestionType += lvalue.get(i);
                nOcurranceType++;
            }
        }
        return Utils.safeDivision(dAvgCongestionType, nOcurranceType);
    }

    /**
     * Encodes the block and hydro pair as one index with hydro varying fastest. With nTotalHydro =
     * 5, block 2 and hydro 3 give 13.
     */
    public int getPeriodID(int nBlock, int nHydro) {
        return (nBlock * nTotalHydro) + nHydro;
    }

    /**
     * Inverse of getPeriodID: 13 % 5 = 3.
     */
    public int getHydroFromPeriodID(int nPeriodID) {
        return (nPeriodID % nTotalHydro);
    }

    public int getBlockFromPeriodID(int nPeriodId) {
        // The integer division happens before the Double wrapping, so 13 / 5 = 2 and the result is
        // already truncated.
        return new Double((nPeriodId / nTotalHydro)).intValue();
    }

    /**
     * For a block and hydro pair with no stored record, this returns an empty array, because
     * getAffected supplies a fresh, empty record.
     */
    public comp[] getAffectedMarketParticipant(int nBlock, int nHydro) {
        TACongestionAffected myEffect = getAffected(nBlock, nHydro);
        comp[] affectedAct = myEffect.lMarketParticipant.toArray(new comp[myEffect.lMarketParticipant.size()]);
        return affectedAct;
    }

    public String[] getAffectedContracts(int nBlock, int nHydro) {
        TACongestionAffected myEffect = getAffected(nBlock, nHydro);
        String[] affectedCont = myEffect.lContracts.toArray(new String[myEffect.lContracts.size()]);
        return affectedCont;
    }

    public double[] getAffectedMarketParticipantLosses(int nBlock, int nHydro) {
        TACongestionAffected myEffect = getAffected(nBlock, nHydro);
        // The arrays are sized by the participant count. That is valid because
        // addAffectedMarketParticipant keeps all four lists the same length.
        Double[] BalanceReal = myEffect.dBalanceReal.toArray(new Double[myEffect.lMarketParticipant.size()]);
        Double[] BalanceTheory = myEffect.dBalanceTheory.toArray(new Double[myEffect.lMarketParticipant.size()]);
        double returnLosses[] = new double[BalanceReal.length];
        for (int i = 0; i < BalanceReal.length; i++) {
            returnLosses[i] = BalanceTheory[i] - BalanceReal[i];
        }
        return returnLosses;
    }

    public double[] getAffectedMarketParticipantRevenueReal(int nBlock, int nHydro) {
        TACongestionAffected myEffect = getAffected(nBlock, nHydro);
        Double[] BalanceReal = myEffect.dBalanceReal.toArray(new Double[myEffect.lMarketParticipant.size()]);
        double returnArray[] = new double[BalanceReal.length];
        for (int i = 0; i < BalanceReal.length; i++) {
            returnArray[i] = BalanceReal[i];
        }
        return returnArray;
    }

    public double[] getAffectedMarketParticipantRevenueTheory(int nBlock, int nHydro) {
        TACongestionAffected myEffect = getAffected(nBlock, nHydro);
        Double[] BalanceTheory = myEffect.dBalanceTheory.toArray(new Double[myEffect.lMarketParticipant.size()]);
        double returnArray[] = new double[BalanceTheory.length];
        for (int i = 0; i < BalanceTheory.length; i++) {
            returnArray[i] = BalanceTheory[i];
        }
        return returnArray;
    }

    /**
     * Requires setBranch first, or the getName call fails. Block and hydro are written 1-based,
     * and each row ends with a trailing comma.
     */
    public void writeResultsInCSV(PrintWriter myPrintStream, boolean bPrintAffected) {
        String strBranchName = this.branch.getName();
        String coma = ",";
        for (int i = 0; i < ltype.size(); i++) {

            String c1 = ltype.get(i).name();
            double c2 = lvalue.get(i);
            int nBlock = lblock.get(i);
            int nHydro = lhydro.get(i);
            String c5 = ldescription.get(i);

            String strBasicLine = strBranchName + coma
                    + c1 + coma + c2 + coma + (nBlock + 1) + coma
                    + (nHydro + 1) + coma
                    + c5 + coma;

            String strFullLine = strBasicLine;
            // Prints one row per affected participant, each with the basic columns repeated. If
            // several entries share a period, those participant rows are repeated for every entry.
            if (bPrintAffected) {

                comp[] strAffectedAct = getAffectedMarketParticipant(nBlock, nHydro);
                String[] strAffectedCont = getAffectedContracts(nBlock, nHydro);
                double[] dBalanceRealAct = getAffectedMarketParticipantRevenueReal(nBlock, nHydro);
                double[] dBalanceTheoryAct = getAffectedMarketParticipantRevenueTheory(nBlock, nHydro);
                double[] dLossesAct = getAffectedMarketParticipantLosses(nBlock, nHydro);

                for (int k = 0; k < strAffectedAct.length; k++) {
                    String c6 = strAffectedAct[k].getName();
                    String c7 = strAffectedCont[k];
                    double c8 = dBalanceRealAct[k];
                    double c9 = dBalanceTheoryAct[k];
                    double c10 = dLossesAct[k];
                    strFullLine = strBasicLine + c6 + coma
                            + c7 + coma
                            + c8 + coma
                            + c9 + coma
                            + c10 + coma;
                    myPrintStream.println(strFullLine);
                }
            }
            // The basic row stands alone only when affected rows are off, or when this period has
            // no participants. This keeps every entry in the output exactly once as a basic row or
            // as its participant rows.
            if (!bPrintAffected || getAffectedMarketParticipant(nBlock, nHydro).length == 0) {
                myPrintStream.println(strFullLine);
            }

        }
    }

    /**
     * Linear search by block and hydro. On a miss it returns a new record without storing it, so
     * read-only callers leave lAffected unchanged.
     */
    private TACongestionAffected getAffected(int nBlock, int nHydro) {
        for (TACongestionAffected myEffect : lAffected) {
            if (myEffect.nBlock == nBlock
                    && myEffect.nHydro == nHydro) {
                return myEffect;
            }
        }
        return new TACongestionAffected(nBlock, nHydro);
    }

    public ndb_branch getBranch() {
        return branch;
    }

    public void setBranch(ndb_branch branch) {
        this.branch = branch;
    }

    /**
     * Both busbar getters need the branch to be set.
     */
    public String getBusbarFromName() {
        return branch.getcon1();
    }

    public String getBusbarToName() {
        return branch.getcon2();
    }

    public double getIndex() {
        return index;
    }

    public void setIndex(double index) {
        this.index = index;
    }

    /**
     * These getters return the live lists, so changes a caller makes affect this object's parallel
     * lists.
     */
    public ArrayList<CongestionType> getLtype() {
        return ltype;
    }

    public ArrayList<Double> getLvalue() {
        return lvalue;
    }

    public ArrayList<Integer> getLperiodId() {
        return lperiodId;
    }

    public ArrayList<Integer> getLblock() {
        return lblock;
    }

    public ArrayList<Integer> getLhydro() {
        return lhydro;
    }

}
