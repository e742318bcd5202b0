/*
 * Holds one candidate of a genetic search whose genes are a long bit string. evaluate runs the
 * applet's schematic for those genes and turns investment and per-period costs into answer,
 * calcFitness scales answer into fitness, and crossOver swaps low bits between two agents. getX
 * decodes a bit field of the genes into a number. The static copy helpers set cost figures and
 * genes but leave fitness, cumFitness and color alone.
 */
package de.braretro;

import java.awt.Color;

public class agent extends chromosome{

    protected double answer=0;
    protected double invest,opcost,losses,unser;
    /**
     * Stays at -1e20 until calcFitness or setFitness sets it.
     */
    protected double fitness=-1.0e20;
    protected double cumFitness=-1.0e20;

    protected double[] peajes;

    protected Color color=Color.red;

    DeepEdit applet;

    public double getAnswer() {
	return answer; 
    }

    public double getInvestment(){
	return invest;
    }
    
    public double getOperation(){
	return opcost;
    }

    public double getLosses(){
	return losses;
    }

    public double getUnser(){
	return unser;
    }

    public double getFitness() {
	return fitness;
    }

    public double getCumFitness() {
	return cumFitness;
    }
    public void setColor(Color c) {
	color=c;
    }
    public void setAnswer(double newAns) {
	answer=newAns;
    }
    public void setInvestment(double newInv){
	invest=newInv;
    }

    public void setOperation(double newOpc){
	opcost=newOpc;
    }

    public void setLosses(double newLos){
	losses=newLos;
    }

    public void setUnser(double newUns){
	unser=newUns;
    }

    public void setFitness(double newFit) {
	fitness=newFit;
    }

    public void setCumFitness(double newCfit) {
	cumFitness=newCfit;
    }

    /**
     * Takes numbits bits starting at bit startbit and maps them linearly: genes 52 (binary 110100)
     * with startbit 2 and numbits 3 shifts to 13 and masks to 5, so x is baseX plus 5 times incX.
     */
    public static double getX (long theGenes, int startbit, int numbits, double baseX, double incX) {
	theGenes  = theGenes >> startbit;
	long bitMask = (long) Math.pow(2,numbits) - (long) 1;
	theGenes = theGenes&bitMask;

	double x = (double) theGenes * incX + baseX;
	return(x);
    }

    public static void copy(agent a, agent b) {
	b.setOperation(a.getOperation());
	b.setAnswer(a.getAnswer());
	b.setGenes(a.getGenes());
	b.setUnser(a.getUnser());
	b.setLosses(a.getLosses());
	b.setInvestment(a.getInvestment());
    }

    public static void copynull(agent a) {
	a.setOperation((double)0);
	a.setAnswer((double) 25);
	a.setGenes((long)6969);
	a.setUnser((double)0);
	a.setLosses((double)0);
	a.setInvestment((double)0);
    }

    /**
     * answer starts at minus the investment from EvalInvest. Each period from getiniperiod to
     * getendperiod then adds discounted figures from MyrunGaFrame.estadistica, with column 0 into
     * opcost, 1 into losses and 2 into unser, each scaled by 8760 and the last two by further
     * factors. Only opcost is also subtracted from answer, and only when the model is "Investment
     * + Operation". A line of genes, answer and the four costs goes to the applet's stream.
     */
    public void evaluate(long ggenes, double baseX, double incX, DeepEdit app) {

	applet=app;
	genes=ggenes;
	invest=0;
	losses=0;
	unser=0;
	opcost=0;
	peajes=new double[4];
	int ix;
	double auxfac=0; //auxiliar para factor de descuento
	// One entry per period from the initial to the end period inclusive; it is handed to
	// EvalSchematic, and its entries then pick the first index into estadistica.
	int[] estadoenperiodo = new int[applet.MySchematic.getendperiod()-applet.MySchematic.getiniperiod()+1];
	
	// the simulation output goes to the predefined printstream
	applet.MySchematic.EvalSchematic(genes,applet.myPrintStream,estadoenperiodo);
	

	//Fija invest con el schematic
	losses=0.0;
	unser=0.0;
	opcost=0.0;
	auxfac=0.0;
	invest=applet.MySchematic.EvalInvest();
	applet.MySchematic.settiposimula(1);
	
	answer=-invest;

	for (ix=applet.MySchematic.getiniperiod();ix<applet.MySchematic.getendperiod()+1;ix++) {

	    // Discount factor for the period offset: with an interest rate of 10 and offset 2 it is
	    // 1/1.1^2, about 0.826; the first period has factor 1.
	    auxfac=1/Math.pow((1+applet.MySchematic.getintrate()/100.0),ix-applet.MySchematic.getiniperiod());
	    losses=losses+applet.MyrunGaFrame.estadistica[estadoenperiodo[ix - applet.MySchematic.getiniperiod()]][ix - applet.MySchematic.getiniperiod()][1]*8760*(auxfac)*25;	    
	    unser=unser+applet.MyrunGaFrame.estadistica[estadoenperiodo[ix - applet.MySchematic.getiniperiod()]][ix - applet.MySchematic.getiniperiod()][2]*8760*(auxfac)*203;
	    opcost=opcost+applet.MyrunGaFrame.estadistica[estadoenperiodo[ix - applet.MySchematic.getiniperiod()]][ix - applet.MySchematic.getiniperiod()][0]*8760*(auxfac);	    
	    if (applet.MyrunGaFrame.Modelo.equals("Investment + Operation")) answer=answer-applet.MyrunGaFrame.estadistica[estadoenperiodo[ix -applet.MySchematic.getiniperiod()]][ix - applet.MySchematic.getiniperiod()][0]*8760*(auxfac); 	    
	}
	applet.myPrintStream.println(genes+","+answer+","+invest+","+opcost+","+losses+","+unser);

	applet.MyrunGaFrame.repaint();
	applet.MySchematicPanel.repaint();

    }
    
    
    /**
     * Shifts by the worst answer and divides by sumFitness: answer -100, worst -300 and sum 1000
     * give 0.2.
     */
    public void calcFitness (double sumFitness, double worstAnswer) {
	fitness=(answer-worstAnswer)/sumFitness;//aqui calcula el fitness
    }

    public static void crossOver (agent a, agent b, int splitPos) {
	// aMaskLower covers bits 0 to splitPos: splitPos 2 gives 2*3+1 = 7, so the agents swap their
	// three low bits and keep their upper bits.
	long aMaskLower = (long)2 * (((long)Math.pow(2,splitPos)) - (long)1) + (long)1;
	long aMaskUpper = ~aMaskLower;
	long lowerA = a.genes & aMaskLower;
	long upperA = a.genes & aMaskUpper;
	long lowerB = b.genes & aMaskLower;
	long upperB = b.genes & aMaskUpper;

	a.genes = upperA | lowerB;
	b.genes = upperB | lowerA;
    }

}
