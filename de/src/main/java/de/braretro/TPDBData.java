/*
 * Holds simulation results in memory in the shape of the TPDB tables: object and result
 * descriptors, dispatches per block, hydrology and simulation, block durations, hydrologies and a
 * single SimInfo. Object and dispatch keys are the hashCode of strings built from their parts, so
 * a caller can recompute a key without a lookup. adddata relies on this and stores a value only
 * when its object was registered first. Block lookups scan blockTime in the order the blocks were
 * added.
 */
package de.braretro;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class TPDBData {

	/**
	 * Initial capacities only; the maps grow past them.
	 */
	public static final int INIT_OBJECTINFO = 2400;
	public static final int INIT_DISPATCHINFO = 8760;
	
	Map<Integer,objectInfo> objectInfo = new HashMap<Integer,objectInfo>(INIT_OBJECTINFO);
	ArrayList<data> data = new ArrayList<data>();
	ArrayList<blockTime> blockTime = new ArrayList<blockTime>();
	ArrayList<hydroInfo> hydroInfo = new ArrayList<hydroInfo>();
	SimInfo SimInfo;
	Map<Integer,dispatchInfo> dispatchInfo = new HashMap<Integer,dispatchInfo>(INIT_DISPATCHINFO);
	
	/**
	 * Returned by the lookups below when nothing matches.
	 */
	public static int VALUE_NOT_FOUND = -1; 

	
	public TPDBData(){
		
	}

	/**
	 * The caller chooses the key; an existing entry with the same idObject is replaced.
	 */
	public void addobjectInfo(int idObject, String objectName,
			String resultName, String description) {
		objectInfo o = new objectInfo(idObject, objectName, resultName, description);
		this.objectInfo.put(idObject, o);
	}
	
	/**
	 * The key is (objectName + resultName).hashCode(), the same value getObjectID recomputes. A
	 * repeated pair replaces the entry, and so does a pair with an equal concatenation, such as
	 * "ab"+"c" and "a"+"bc".
	 */
	public int addobjectInfo(String objectName, String resultName,String description) {
		int nObjectCount = (objectName+resultName).hashCode();
		objectInfo o = new objectInfo(nObjectCount, objectName, resultName, description);
		this.objectInfo.put(nObjectCount, o);
		return nObjectCount;
	}

	/**
	 * Kept in call order, which getBlockNumber(int) uses to accumulate durations.
	 */
	public void addblockTime(int BlockNumber, String BlockName, double duration,
			String units, Date iniDate) {
		blockTime o = new blockTime(BlockNumber, BlockName, duration,  units, iniDate);
		this.blockTime.add(o);
		
	}

	public void addhydroInfo(int hydroID, String description) {
		hydroInfo o = new hydroInfo(hydroID, description);
		this.hydroInfo.add(o);
		
	}

	/**
	 * Same effect as setSimInfo; each call replaces the single SimInfo.
	 */
	public void addSimInfo(int SimulationID, int InitialYear, int InitialMonth,
			int InitialDay, int InitialHour, int InitialBlock, int BlockNumber,
			int HydroNumber, String SoftwareSource, String SchematicPath) {
		this.SimInfo = new SimInfo(SimulationID, InitialYear,
																		InitialMonth,  InitialDay,  InitialHour,
																		InitialBlock,  BlockNumber,  HydroNumber, SoftwareSource,  SchematicPath);
		
	}

	public void adddispatchInfo(int idDesp, int BlockNumber, int hydroID,
			int SimulationID) {
		dispatchInfo o = new dispatchInfo(idDesp,  BlockNumber, hydroID,SimulationID);
		this.dispatchInfo.put(idDesp,o);
	}
	/**
	 * Esta version usa un hash compuesto del BlockNumber, hydroID y SimulationID
	 * 
	 * @param BlockNumber
	 * @param hydroID
	 * @param SimulationID
	 */
	public void adddispatchInfo(int BlockNumber, int hydroID,
			int SimulationID) {
		// Block 5, hydrology 2 and simulation 1 give "5_2_1".hashCode(), matching getdispatchID(5,
		// 2, 1). The underscores keep block 1 with hydrology 12 apart from block 11 with hydrology
		// 2.
		int idDesp = ( BlockNumber+"_"+hydroID+"_"+SimulationID).hashCode();
		dispatchInfo o = new dispatchInfo(idDesp,  BlockNumber, hydroID,SimulationID);
		this.dispatchInfo.put(idDesp,o);
	}

	/**
	 * 
	 * Esta version asocia el valor al despacho de la simulacion 1
	 * 
	 * @param objectName
	 * @param resultName
	 * @param hydroID
	 * @param BlockNumber
	 * @param dataValue
	 */
	public void adddata(String objectName, String resultName, int hydroID,
			int BlockNumber, double dataValue) {
		
		// The simulation is fixed at 1, and the key is computed from the hash, not looked up in
		// dispatchInfo.
		int idDesp = getdispatchID( BlockNumber,hydroID,1);
		int idObject= getObjectID (objectName,resultName);
		// solo se agregan datos de objetos registrados en objectInfo
		if ((idDesp != TPDBData.VALUE_NOT_FOUND)&&(idObject != TPDBData.VALUE_NOT_FOUND)){ 
	
			// Appended without checking for an earlier value with the same object and dispatch.
			data o = new data( idDesp,  idObject, dataValue);	
			this.data.add(o);
		}
		
	}

	public void setSimInfo(int SimulationID, int InitialYear, int InitialMonth,
			int InitialDay, int InitialHour, int InitialBlock, int BlockNumber,
			int HydroNumber, String SoftwareSource, String SchematicPath) {
		SimInfo = new SimInfo(SimulationID, InitialYear,
																												InitialMonth,  InitialDay,  InitialHour,
																												InitialBlock,  BlockNumber,  HydroNumber, SoftwareSource,  SchematicPath);
		
	}

	public int getObjectID(String objectName, String resultName) {
		int idObject = (objectName + resultName).hashCode();
		if ( this.objectInfo.containsKey( idObject) == true){
			return idObject;
		}else{
			return VALUE_NOT_FOUND;
		}
	}

	public int getdispatchID(int BlockNumber, int hydroID ) {
		// This is a linear scan of a HashMap, whose iteration order is unspecified. When several
		// simulations share a block and hydrology, which idDesp comes back is not defined.
		for ( dispatchInfo o : this.dispatchInfo.values()){
			if (( o.BlockNumber ==  BlockNumber ) &&( o.hydroID == hydroID)){
					return o.idDesp;
			}
		}
		return VALUE_NOT_FOUND;
	}
	/**
	 *  generamos el hash que diera el despacho
	 * @param BlockNumber
	 * @param hydroID
	 * @param SimulationID
	 * @return
	 */
	public int getdispatchID(int BlockNumber, int hydroID, int SimulationID ) {
		
		int idDesp = ( BlockNumber+"_"+hydroID+"_"+SimulationID).hashCode();
		return idDesp;
	}

	public int getBlockNumber(Date iniDate) {
		for (blockTime o : this.blockTime){
			// Matches only an equal Date, meaning the same millisecond.
			if (o.iniDate.equals(iniDate)){
				return o.BlockNumber;
			}
		}
		return VALUE_NOT_FOUND;
	}
	/**
	 * si se entrega el numero de horas desde el inicio del horizonte hidrologico
	 * entrega el numero del bloque
	 * 
	 * @param hourOfHorizon
	 * @return
	 */
	public int getBlockNumber(int hourOfHorizon) {
		// Durations accumulate in insertion order until they reach the hour. With durations 5 and
		// 10, hour 12 passes 5, reaches 15 and returns the second block's number; hour 0 returns
		// the first block; hour 16 returns VALUE_NOT_FOUND.
		double cummulatedHours = 0;
		for (blockTime o : this.blockTime){
			cummulatedHours += o.duration;
			if (cummulatedHours >= hourOfHorizon){
				return o.BlockNumber;
			}
		}
		return VALUE_NOT_FOUND;
	}

}
