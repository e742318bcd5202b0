/*
 * Plain holder tying a block number and name to its duration, the unit that duration is given in,
 * and its starting date; the constructor only copies its arguments.
 */
package de.braretro;

import java.util.Date;

class blockTime{
        int BlockNumber;
        String BlockName;
        double duration;
        String units;
        Date iniDate;

        public blockTime(int BlockNumber, String BlockName, double duration, String units, Date iniDate){
                this.BlockNumber=BlockNumber;
                this.BlockName=BlockName;
                this.duration=duration;
                this.units=units;
                this.iniDate=iniDate;
        }
}
