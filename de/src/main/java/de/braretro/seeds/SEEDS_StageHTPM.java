package de.braretro.seeds;

import de.braretro.hdb_res;

import java.util.Vector;

/**
 *  Etapa.
 *
 */
public final class SEEDS_StageHTPM {
	private SEEDS_SBHTPS myBlockSolver = null;

	protected double[][] actSolutionArr = (double[][])null;
	protected double[][] actLambdaArr= (double[][])null;
	protected double[] actOpercost= null;
	private Vector[] apFCFvector = null;
	private double[] blockDur = null; // TIME OF EACH BLOCK (MUST SUM-UP THE STAGE TIME)
	protected double discRateFEFCF=1.0;

	private hdb_res[] res2SetVini = null;
	private int stageIn=0;
	private int hydroIn=0;
	private SEEDS_StageHTPM ancestP = null; // ancesor stage parent
	private SEEDS_StageHTPM[] descendPs = null; // descendency stage parents
	/**
	 * Static, so every stage object shares this block index; it is reassigned at the start of each
	 * solve pass and must not be relied on between calls.
	 */
	private static int bx; // Block index

	public static boolean initSolveMode = false; // INITIALIZTION METHOD FOR SOLVING.. IF TRUE INIT SOLV IN BW IS BY SIMILAR
	public static boolean initBWMode = false; // INITIALIZTION METHOD FOR SOLVING.. IF BackWard mode si true else frd modei
	public static double initBWMSimVini = 0.5; // if init sim. backward this is the simil selected.
	public static boolean solveFromFlatSol = false; // init from flat solution
	protected boolean solved = false; // flag indicating if the problem it's well solved


	/**
	 * Ctor.
	 * Constructor of class.
	 *
	 */
	public SEEDS_StageHTPM(int pstageIn, int phydroIn, SEEDS_SBHTPS pBSolv, double[] pblockDur, double pdiscRateF){

		this.stageIn=pstageIn;
		this.hydroIn=phydroIn;
		this.myBlockSolver = pBSolv;
		this.blockDur = pblockDur;
		this.discRateFEFCF=pdiscRateF;


		// Rows are sized from blockDur.length and the solver's numvar and numres, so the solver
		// must be fully built before any stage is constructed.
		this.actSolutionArr = new double[this.blockDur.length][this.myBlockSolver.numvar];
		this.actLambdaArr = new double[this.blockDur.length][this.myBlockSolver.numres];
		this.actOpercost = new double[this.blockDur.length];
	}


	/**
	 * Method setStDependencies
	 * Method to set the ancestor stage and descendency stages.
	 *
	 */
	public void setStDependencies(SEEDS_StageHTPM pancestP, SEEDS_StageHTPM[] pdescendPs){

		this.ancestP = pancestP;
		this.descendPs = pdescendPs;
		// Must be called before solveForward or solveBackward, which read apFCFvector for every
		// block. With a single block the loop creates no vector, so setEFCF is then the only
		// source of cuts for block 0.
		this.apFCFvector = new Vector[this.blockDur.length];
		// the last block's vector is set by setEFCF
		for(int i=0; i<(this.blockDur.length-1); i++) this.apFCFvector[i] = new Vector(10);
	}


	/**
	 * Method setEFCF 
	 *
	 */
	public void setEFCF(Vector pvecEFCF){

		// The last block takes the cut vector handed in from outside instead of a local one, so
		// its cuts come from the descendant stages.
		this.apFCFvector[this.blockDur.length-1]= pvecEFCF ;
	}



	/**
	 * Method GetActBendCut 
	 *
	 */
	public SEEDS_BendCut getActBendCut(){

		// Throws if block 0 holds no cuts yet, so call this only after solveBackward has added at
		// least one.
		return (SEEDS_BendCut)this.apFCFvector[0].lastElement(); // Return the last BC of stage block id=0
	}


	/**
	 * Method setRes2SetVini
	 */
	void setRes2SetVini(hdb_res[] pres2init){

		this.res2SetVini = pres2init;
	}


	/**
	 * Method SolveForward
	 * Forward solution of the blocks of this stage.
	 *
	 */
	public void solveForward()throws Exception{
		// ids[1] and ids[3] are set before any solver call, and ids[2] before each reSolve, so
		// whatever the solver reads from SEEDS_Tool.ids matches the block being solved.
		SEEDS_Tool.ids[1] = this.stageIn;
		SEEDS_Tool.ids[3] = this.hydroIn;
		this.solved=true;

		// STAGE with only 1 block and there is not descendents
		if(this.blockDur.length == 1 && this.descendPs == null){
			this.solved=false;
			return;
		}


		// Initial state comes from the ancestor's last block; res2SetVini is applied after it, so
		// user values override the inherited ones.
		if(this.ancestP != null)this.setViniFromAncEndSol(this.ancestP);
		// FOR user-requested values in RES 
		if(this.res2SetVini != null){
			this.myBlockSolver.setViniFromObj(this.res2SetVini);
		}

		this.myBlockSolver.setDynParSt(this.stageIn);
		this.myBlockSolver.setHydroAffQ(stageIn, hydroIn);

		this.myBlockSolver.setBlockPLoad(stageIn, 0);
		if(SEEDS_Tool.isRat()){
			this.myBlockSolver.setLoadLimits(stageIn, 0); // This method sets LOAD DEMAND rofile for rational solver
			this.myBlockSolver.setSigma(SEEDS_Tool.getSigma(stageIn, 0)); 
		}
		// Called once per pass with all block durations, before the per-block affluents are set
		// for block 0.
		this.myBlockSolver.optimizeRORaff(this.blockDur);
		this.myBlockSolver.setHydroAffBlock(0);

		this.myBlockSolver.setBCsV(this.apFCFvector[0]);

		if(solveFromFlatSol) {
			this.myBlockSolver.clearSolution(this.actSolutionArr[0], this.actLambdaArr[0]);
		} else {
			this.myBlockSolver.setPreviusSolution(this.actSolutionArr[0], this.actLambdaArr[0], this.actOpercost[0]);
		}

		SEEDS_Tool.ids[2]=0;
		// With one block, block 0 is also the last block, so it takes the discount factor that
		// otherwise applies only to the last block.
		if(this.blockDur.length == 1){ // if numBlocks==1 then the last block its equivalent to the first!
			this.actOpercost[0]= this.myBlockSolver.reSolve(this.blockDur[0], this.discRateFEFCF);
		}else this.actOpercost[0]= this.myBlockSolver.reSolve(this.blockDur[0], 1.0);

		if(!this.myBlockSolver.solveOK) this.solved =false;
		// Each block carries the state from the block before it through doResStepForward, so the
		// blocks must be solved in ascending order.
		for(bx=1; bx<(this.blockDur.length-1); bx++){ // this one is not last block

			SEEDS_Tool.ids[2]=bx;
			this.myBlockSolver.doResStepForward();
			this.myBlockSolver.setBlockPLoad(stageIn, bx);

			if(SEEDS_Tool.isRat()){
				this.myBlockSolver.setLoadLimits(stageIn, bx); // This method sets LOAD DEMAND rofile for rational solver
				this.myBlockSolver.setSigma(SEEDS_Tool.getSigma(stageIn, bx)); 
			}
			this.myBlockSolver.setHydroAffBlock(bx);
			this.myBlockSolver.setBCsV(this.apFCFvector[bx]);
			if(solveFromFlatSol) {
				this.myBlockSolver.clearSolution(this.actSolutionArr[bx], this.actLambdaArr[bx]);
			} else {
				this.myBlockSolver.setPreviusSolution(this.actSolutionArr[bx], this.actLambdaArr[bx], this.actOpercost[bx]);
			}

			this.actOpercost[bx]= this.myBlockSolver.reSolve(this.blockDur[bx],1.0);
			if(!this.myBlockSolver.solveOK) this.solved =false;
		}

		// last block, solved only when the stage has descendents
		if(this.descendPs != null && this.blockDur.length>1){

			// bx is set explicitly because the loop leaves it at length-1 only when there are at
			// least two blocks.
			bx=(this.blockDur.length-1);
			SEEDS_Tool.ids[2]=bx;
			this.myBlockSolver.doResStepForward();

			this.myBlockSolver.setBlockPLoad(stageIn, bx);
			if(SEEDS_Tool.isRat()){
				this.myBlockSolver.setLoadLimits(stageIn, bx); // This method sets LOAD DEMAND rofile for rational solver
				this.myBlockSolver.setSigma(SEEDS_Tool.getSigma(stageIn, bx)); 
			}
			this.myBlockSolver.setHydroAffBlock(bx);

			this.myBlockSolver.setBCsV(this.apFCFvector[bx]);
			if(solveFromFlatSol) {
				this.myBlockSolver.clearSolution(this.actSolutionArr[bx], this.actLambdaArr[bx]);
			} else {
				this.myBlockSolver.setPreviusSolution(this.actSolutionArr[bx], this.actLambdaArr[bx], this.actOpercost[bx]);
			}

			// Only the last block's cost is discounted with discRateFEFCF; the inner blocks use
			// 1.0.
			this.actOpercost[bx]= this.myBlockSolver.reSolve(this.blockDur[bx],this.discRateFEFCF);
			if(!this.myBlockSolver.solveOK) this.solved =false;


		}
	}


	/**
	 * Method solveBackward
	 * Solves the blocks from the last to the first, adding the bend cut of each solved block
	 * to the cuts of the previous block, and returns the bend cut of block 0.
	 */
	public SEEDS_BendCut solveBackward()throws Exception{

		SEEDS_Tool.ids[1] = this.stageIn;
		SEEDS_Tool.ids[3] = this.hydroIn;
		this.solved=true;
		
		
		// Start from the last block. Its starting state is the previous block's stored solution,
		// or the ancestor's when there is only one block.
		bx=this.blockDur.length-1;
		
		if(bx == 0){
			// A one-block first stage has nothing to pass a cut to, so the return is null.
			if(this.ancestP == null) return null;

			// Similar-value initialisation replaces the stored starting state when both init flags
			// are set.
			if(initSolveMode && initBWMode){
				this.myBlockSolver.setVini2values(initBWMSimVini,null);
			}else this.setViniFromAncEndSol(this.ancestP);

			// FOR user-requested values in RES 
			if(this.res2SetVini != null){
				this.myBlockSolver.setViniFromObj(this.res2SetVini);
			}
		}else{  
			if(initSolveMode && initBWMode){
				this.myBlockSolver.setVini2values(initBWMSimVini,null);
			}else{
				this.myBlockSolver.setPreviusSolution(this.actSolutionArr[bx-1], null,0.0);
				this.myBlockSolver.doResStepForward();

			}
		}

		this.myBlockSolver.setDynParSt(this.stageIn);
		this.myBlockSolver.setHydroAffQ(stageIn, hydroIn);
		this.myBlockSolver.setBlockPLoad(stageIn, bx); //to assign the spot value block
		if(SEEDS_Tool.isRat()){
			this.myBlockSolver.setLoadLimits(stageIn, bx); // This method sets LOAD DEMAND rofile for rational solver
			this.myBlockSolver.setSigma(SEEDS_Tool.getSigma(stageIn, bx)); 
		}
		this.myBlockSolver.optimizeRORaff(this.blockDur);
		this.myBlockSolver.setHydroAffBlock(bx);
		this.myBlockSolver.setBCsV(this.apFCFvector[bx]);

		if(solveFromFlatSol) {
			this.myBlockSolver.clearSolution(this.actSolutionArr[bx], this.actLambdaArr[bx]);
		} else {
			this.myBlockSolver.setPreviusSolution(this.actSolutionArr[bx], this.actLambdaArr[bx], this.actOpercost[bx]);
		}
		SEEDS_Tool.ids[2]=bx;

		// The last block is discounted, which matches the forward pass.
		this.actOpercost[bx] = this.myBlockSolver.reSolve(this.blockDur[bx], this.discRateFEFCF);
		if(!this.myBlockSolver.solveOK) this.solved =false;

		//BLOCKs numBlock-2 down to 1
		for(bx--;bx>0; bx--){

			SEEDS_Tool.ids[2]=bx;
			// The cut from the block just solved (bx+1) is added to this block's cuts before
			// solving, so the cuts pass back block by block toward block 0.
			this.apFCFvector[bx].add(this.myBlockSolver.getSolBendCut());

			if(initSolveMode && initBWMode){
				this.myBlockSolver.setVini2values(initBWMSimVini,null);
			}else{
				this.myBlockSolver.setPreviusSolution(this.actSolutionArr[bx-1], null,0.0);
				this.myBlockSolver.doResStepForward();

			}
			this.myBlockSolver.setBlockPLoad(stageIn, bx); //to assign the spot value block

			if(SEEDS_Tool.isRat()){
				this.myBlockSolver.setLoadLimits(stageIn, bx); // This method sets LOAD DEMAND rofile for rational solver
				this.myBlockSolver.setSigma(SEEDS_Tool.getSigma(stageIn, bx)); 
			}

			this.myBlockSolver.setHydroAffBlock(bx);
			this.myBlockSolver.setBCsV(this.apFCFvector[bx]);

			if(solveFromFlatSol) {
				this.myBlockSolver.clearSolution(this.actSolutionArr[bx], this.actLambdaArr[bx]);
			} else {
				this.myBlockSolver.setPreviusSolution(this.actSolutionArr[bx], this.actLambdaArr[bx], this.actOpercost[bx]);
			}

			this.actOpercost[bx]= this.myBlockSolver.reSolve(this.blockDur[bx], 1.0);
			if(!this.myBlockSolver.solveOK) this.solved =false;

		}
		//bx==0
		if(bx == 0){
			SEEDS_Tool.ids[2]=bx;
			// Block 0 gets the cut from block 1; for a one-block stage it gets the cut from its
			// own solve.
			this.apFCFvector[bx].add(this.myBlockSolver.getSolBendCut());

			if(this.ancestP != null){
				if(initSolveMode && initBWMode){
					this.myBlockSolver.setVini2values(initBWMSimVini,null);
				}else this.setViniFromAncEndSol(this.ancestP);
			}
			// FOR user-requested values in RES 
			if(this.res2SetVini != null){
				this.myBlockSolver.setViniFromObj(this.res2SetVini);
			}


			this.myBlockSolver.setBlockPLoad(stageIn, bx); //to assign the spot value block

			if(SEEDS_Tool.isRat()){
				this.myBlockSolver.setLoadLimits(stageIn, bx); // This method sets LOAD DEMAND rofile for rational solver
				this.myBlockSolver.setSigma(SEEDS_Tool.getSigma(stageIn, bx)); 
			}

			this.myBlockSolver.setHydroAffBlock(bx);
			this.myBlockSolver.setBCsV(this.apFCFvector[bx]);

			if(solveFromFlatSol) {
				this.myBlockSolver.clearSolution(this.actSolutionArr[bx], this.actLambdaArr[bx]);
			} else {
				this.myBlockSolver.setPreviusSolution(this.actSolutionArr[bx], this.actLambdaArr[bx], this.actOpercost[bx]);
			}
			this.actOpercost[bx]=this.myBlockSolver.reSolve(this.blockDur[bx],1.0);
			if(!this.myBlockSolver.solveOK) this.solved =false;
		}

		// return the BC.!
		return this.myBlockSolver.getSolBendCut();
	}
	/**
	 * Method setViniFromAncEndSol
	 * Set the V ini from solution of last block of antecessor hydroStage Object 
	 */
	public static void setViniFromAncEndSol(SEEDS_StageHTPM ancestor){
		//FINAL Solution in LOAD Block... become INIT for next Stage... (from last block)
		//(ancestor is the anterior on the chain)
		ancestor.myBlockSolver.setPreviusSolution(ancestor.actSolutionArr[ancestor.blockDur.length-1], null, 0.0);
		ancestor.myBlockSolver.doResStepForward();
	}

	/**
	 * Method getFBSPOpC.
	 */
	public double getFBSPOpC(){

		return this.actOpercost[0];
	}


	/**
	 * Method getEBSPOpC.
	 */
	public double getEBSPOpC(){

		return this.actOpercost[this.blockDur.length-1];
	}


	/**
	 * Method getFBSPFuC.
	 */
	public double getFBSPFuC(){

		// The last variable of block 0's solution is the cost-to-go term. It is discounted only
		// when block 0 is also the last block.
		if(this.blockDur.length >1){
			return this.actSolutionArr[0][this.actSolutionArr[0].length-1]*
					SEEDS_SBHTPS.fEscBC * SEEDS_SBHTPS.ponderar;
		}else{
			return this.actSolutionArr[0][this.actSolutionArr[0].length-1]*
					this.discRateFEFCF* SEEDS_SBHTPS.fEscBC * SEEDS_SBHTPS.ponderar;
		}
	}


	/**
	 * Method getStSPOpC
	 */
	public double getStSPOpC(){
		double aux=0.0;
		for(int ix=0; ix<this.actOpercost.length; ix++) aux+=this.actOpercost[ix] * SEEDS_SBHTPS.ponderar;
		return aux;
	}


	/**
	 * Method getEBSPFuC.
	 */
	public double getEBSPFuC(){

		// The last block's cost-to-go term is always discounted.
		return this.actSolutionArr[this.blockDur.length-1]
				[this.actSolutionArr[this.blockDur.length-1].length-1]*this.discRateFEFCF *
				SEEDS_SBHTPS.fEscBC * SEEDS_SBHTPS.ponderar;
	}


	/**
	 * Method get_Ope_Fc.
	 */
	protected double[][] get_Ope_Fc(){
		// Row 0 holds the weighted operating cost per block; row 1 holds the scaled cost-to-go
		// term, which only the last block discounts.
		double[][] aux= new double[2][this.blockDur.length];

		for(int ix=0; ix<this.actOpercost.length; ix++) aux [0][ix]=this.actOpercost[ix] * SEEDS_SBHTPS.ponderar;
		for(int ix=0; ix<this.actOpercost.length; ix++){
			if(blockDur.length-1 == ix){ // last block is discounted
				aux [1][ix]=this.actSolutionArr[ix][this.actSolutionArr[0].length-1]*
						this.discRateFEFCF* SEEDS_SBHTPS.fEscBC * SEEDS_SBHTPS.ponderar;
			}else{
				aux [1][ix]=this.actSolutionArr[ix][this.actSolutionArr[0].length-1]*
						SEEDS_SBHTPS.fEscBC * SEEDS_SBHTPS.ponderar;
			}

		}
		return aux;
	}


	/**
	 * Method getAllCuts.
	 */
	protected Vector[] getAllCuts(){

		// Returns the stored array itself, so changes by the caller alter this stage's cuts.
		return this.apFCFvector;
	}


	/**
	 * Method getFinalOperCost.
	 */
	protected double[] getFinalOperCost(){
		double[] aux = new double[this.actOpercost.length];

		for(int k=0; k<aux.length; k++) aux[k] = this.actOpercost[k] * SEEDS_SBHTPS.ponderar;

		return aux;
	}


	/**
	 * Method getFinalDualCost.
	 */
	protected double[][] getFinalDualCost(){
		// Assumes at least one block; the width is taken from row 0.
		double[][] aux = new double[this.actLambdaArr.length][this.actLambdaArr[0].length];

		for(int k1=0; k1<aux.length; k1++){
			for(int k2=0; k2<aux[0].length; k2++){
				aux[k1][k2] = this.actLambdaArr[k1][k2] * SEEDS_SBHTPS.ponderar;
			}
		}
		return aux;
	}




}
