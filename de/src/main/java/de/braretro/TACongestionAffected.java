/*
 * Holds a block number and a hydro number set at construction, along with four empty lists for
 * callers to fill: contract names, comp entries and two series of Double balances.
 */
package de.braretro;

import java.util.ArrayList;

class TACongestionAffected {
    int nBlock;
    int nHydro;
    ArrayList<String> lContracts;
    ArrayList<comp> lMarketParticipant;
    ArrayList<Double> dBalanceReal;
    ArrayList<Double> dBalanceTheory;

    public TACongestionAffected(int nBlock, int nHydro){
        this.nBlock = nBlock;
        this.nHydro = nHydro;
        lContracts = new ArrayList();
        lMarketParticipant = new ArrayList();
        dBalanceReal = new ArrayList();
        dBalanceTheory = new ArrayList();

    }
}
