package de.braretro;

//! Class to hold information about a simulation
class SimInfo {
  //! Identification for the simulation    
  int SimulationID;
  //! Year of first stage of simulation
  int InitialYear;
  //! Month of first stage of simulation
  int InitialMonth;
  //! Day of first stage of simulation
  int InitialDay;
  //! Hour of first stage of simulation
  int InitialHour;
  //! Block of first stage of simulation
  int InitialBlock;
  //! Number of blocks in the previous period of the simulation
  int BlockNumber;
  //! Number of Hydro generators in the system
  int HydroNumber;
  //! Which software requested the simulation
  String SoftwareSource;
  //! Where is the information for this simulation
  String SchematicPath; 

  //! Constructor
  public SimInfo(int SimulationID, int InitialYear, int InitialMonth, 
		 int InitialDay, int InitialHour, int InitialBlock, 
		 int BlockNumber, int HydroNumber, String SoftwareSource,
		 String SchematicPath)
  {
    // Stores every argument as given; no value is checked or copied.
    this.SimulationID=SimulationID;
    this.InitialYear=InitialYear;
    this.InitialMonth=InitialMonth;
    this.InitialDay=InitialDay;
    this.InitialHour=InitialHour;
    this.InitialBlock=InitialBlock;
    this.BlockNumber=BlockNumber;
    this.HydroNumber=HydroNumber;
    this.SoftwareSource=SoftwareSource;
    this.SchematicPath=SchematicPath;
  }

} // end of the class
