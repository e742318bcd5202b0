/*
 * Links a dispatch to a block number, a hydro identifier and a simulation run; the constructor
 * only copies its arguments.
 */
package de.braretro;

class dispatchInfo{
        int idDesp;
        int BlockNumber;
        int hydroID;
        int SimulationID;

        public dispatchInfo(int idDesp, int BlockNumber, int hydroID, int SimulationID){
                this.idDesp=idDesp;
                this.BlockNumber=BlockNumber;
                this.hydroID=hydroID;
                this.SimulationID=SimulationID;
        }
}
