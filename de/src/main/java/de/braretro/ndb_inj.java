/*
 * Abstract single-terminal injection component on top of ndb_1pol, adding min/max bounds for p and
 * q, the alpha, beta and gamma coefficients, several flags and energy values, most reached through
 * plain getters and setters. Per-period schedules for pmax, pmin, alpha, beta and gamma are built
 * with setDyn* calls, each filling forward from a period until it meets a slot already set.
 * setDynPars(t) then copies period t's entries into the live fields. On its first call setDynPars
 * snapshots the current fields as fallback values, so the fields must hold their own values before
 * that first call.
 */
package de.braretro;

import java.awt.Graphics2D;

public abstract class ndb_inj  extends ndb_1pol
{
	protected int sl_prio = 0;
	/**
	 * us starts at 1; the p and q bounds, st, alpha, beta and gamma have no initializer and stay 0
	 * unless a long constructor or a setter assigns them.
	 */
	protected double us = 1;
	protected double delta_s = 0;
	protected double z0_z1 = 0;
	protected double r0_x0 = 0;
	protected double q0min;
	protected double q0max;
	protected double qmin;
	protected double qmax;
	protected double pmin;
	protected double pmax;
	protected double st;
	protected double alpha;
	protected double beta;
	protected double gamma;
	protected double gradient = 0;
	protected boolean indivis = false;
	protected int ingrmin1 = 0;
	protected double ingrmin2 =0;
	protected boolean parprog = false;
	protected boolean participate = false;
	public double auxf = 0;
	protected double DMEenergy = 0;
	protected double PersMP = 0;
	/**
	 * Parametros para cada periodo
	 */
	private double [] DynPar_Alpha = null;
	private double [] DynPar_Beta = null;	
	private double [] DynPar_Gamma = null;
	private double [] DynPar_Pmax = null;
	private double [] DynPar_Pmin = null;
	/** pmax, pmin, alpha, beta and gamma as they were before the first setDynPars */
	private double [] DynPar_Base = null;
	/**
	 * Energia operacional
	 */
	protected double eneope = 0;

	/**
	 * Sets lf_type and lf_type_s to 2; the other constructors in this class do not touch them.
	 */
	public ndb_inj (int x, int y,int w,int h,int xh,int yh,int wh,int hh,int i,int o,int entryperiod,int exitperiod,int entrymonth, int exitmonth) 
	{
		super (x, y,w,h,xh,yh,wh,hh,i,o,entryperiod,exitperiod,entrymonth, exitmonth);
		lf_type = 2;
		lf_type_s = 2;
	}
	/**
	 * Only the superclass copy runs, so the bounds, coefficients and dynamic arrays of this class
	 * start at their declaration values.
	 */
	public ndb_inj (comp CompToCopy, int xo, int yo) {
		super (CompToCopy, xo,yo);	
	}
	public ndb_inj (int x, int y, int w,int h,int xh,int yh,int wh,int hh,int i,int o,String Name,String type, String owner, String ctrla, double cost,
		    double un1,double un2,double ssmax, int lifetime,int entryperiod,int exitperiod,int entrymonth, int exitmonth,
		    double ppmin,double ppmax,double qqmin,double qqmax,double aalpha,double bbeta,double ggamma,double ssn,double sst,double latitude, double longitude) 
	{
		// sn is the field inherited from ndb_comp, and latitude and longitude are handled only by
		// the superclass constructor.
		super(x, y,w,h, xh,yh,wh,hh,i,o,Name,type,owner,ctrla,cost,un1,un2,ssmax,lifetime,entryperiod,exitperiod,entrymonth, exitmonth,latitude,longitude);
		pmin = ppmin;
		pmax = ppmax;
		qmin = qqmin;
		qmax = qqmax;
		sn = ssn;
		st = sst;
		alpha = aalpha;
		beta = bbeta;
		gamma = ggamma;
	}
	
	  
	public ndb_inj (int x, int y, int w,int h,int xh,int yh,int wh,int hh,int i,int o,String Name,String type,String alias, String owner, String ctrla, double cost,
		    double un1,double un2,double ssmax, int lifetime,int entryperiod,int exitperiod,int entrymonth, int exitmonth,
		    double ppmin,double ppmax,double qqmin,double qqmax,double aalpha,double bbeta,double ggamma,double ssn,double sst,double latitude, double longitude) 
	{
		// Same as the previous constructor, with alias also passed up.
		super(x, y,w,h, xh,yh,wh,hh,i,o,Name,type,alias,owner,ctrla,cost,un1,un2,ssmax,lifetime,entryperiod,exitperiod,entrymonth, exitmonth,latitude,longitude);
		pmin = ppmin;
		pmax = ppmax;
		qmin = qqmin;
		qmax = qqmax;
		sn = ssn;
		st = sst;
		alpha = aalpha;
		beta = bbeta;
		gamma = ggamma;
	}
	public int getsl_prio(){
		return sl_prio;
	}
public double getus(){
	return us;
}
public double getdelta_s(){
	return delta_s;
}
public double getz0_z1(){
	return z0_z1;
}
public double getr0_x0(){
	return r0_x0;
}
public double getq0min(){
	return q0min;
}
public double getq0max(){
	return q0max;
}
public double getqmin(){
	return qmin;
}
public double getqmax(){
	return qmax;
}
public double getpmin(){
	return pmin;
}
public double getpmax(){
	return pmax;
}

public double getst(){
return st;
}
public double getalpha(){
	return alpha;
}
public double getbeta(){
	return beta;
}
public double getgamma(){
	return gamma;
}
public double getgradient(){
	return gradient;
}
public boolean getindivis(){
	return indivis;
}
public int getingrmin1(){
	return ingrmin1;
}

public double getingrmin2(){
	return ingrmin2;
}
public boolean getparprog(){
	return parprog;
}
public boolean getparticipate(){
	return participate;
}
public double getDMEenergy(){
	return DMEenergy;
}
public double getPersMP() {
	return this.PersMP;
}
public double geteneope(){
	return eneope;
} 
public void setsl_prio(int n){
	sl_prio = n;
}
public void setus(double n){
	us = n;
}
public void setdelta_s(double n){
	delta_s = n;
}
public void setz0_z1(double n){
	z0_z1 = n;
}
public void setr0_x0(double n) {
	r0_x0 = n;
}

public void setq0min(double n){
	q0min = n;
}
public void setst(double n){
	st = n;
}
public void setq0max(double n){
	q0max = n;
}
public void setqmin(double n){
	qmin = n;
}
public void setqmax(double n){
	qmax = n;
}
public void setpmin(double n){
	pmin = n;
}
public void setpmax(double n){
	pmax = n;
}

public void setalpha(double n){
	alpha = n;
}
public void setbeta(double n){
	beta = n;
}
public void setgamma(double n){
	gamma = n;
}
public void setgradient(double n){
	gradient = n;
}
public void setindivis(boolean n){
	indivis = n;
}
public void setingrmin1(int n){
	ingrmin1 = n; 
}
public void setingrmin2(double n){
	ingrmin2 = n;
}
public void setparprog(boolean n) {
	parprog = n;
}
public void setparticipate(boolean n) {
	participate = n;
}
public void setDMEenergy(double n) {
	DMEenergy = n;
}
public void setPersMP(double n) {
	this.PersMP = n;
}
public void seteneope(double n){
	eneope = n;
}
/**
 * Drawing is entirely the superclass's.
 */
public void draw(Graphics2D g, int xp, int yp, int gs) {
	super.draw(g, xp,yp,gs);
}
public void draw(Graphics2D g, int xp, int yp, int gs, boolean Modifiedstate, boolean Simulate, boolean cycle, double sref, int actperiod, int actmonth, int typsim) {
	super.draw(g, xp,yp,gs);
}
/**
 * Empty override, so a simulation step changes nothing here.
 */
public void SimulateLogic() {
	
}
/**
 * Establece pmax, pmin, alpha, beta y gamma con los valores guardados para el periodo t
 * @param t Periodo tiempo
 */
public void setDynPars(int t) {
	// If no value is stored for period t (array null or shorter than t+1), the current field is
	// kept, so the previous period's value carries over. An unassigned slot (0) gives the
	// component's own value from before the first call. A negative t throws.
	if (DynPar_Base==null) DynPar_Base = new double[] {getpmax(), getpmin(), getalpha(), getbeta(), getgamma()};
	// A scheduled value of exactly 0 cannot be told apart from an empty slot and is replaced by
	// the snapshot. Example: pmax 100 before the first call and DynPar_Pmax {0, 80} give 100 at
	// t=0 and 80 at t=1, and pmax stays 80 at t=2; a setpmax made after the first call never
	// changes that fallback.
	if (DynPar_Pmax!=null && DynPar_Pmax.length>t) setpmax(DynPar_Pmax[t]!=0 ? DynPar_Pmax[t] : DynPar_Base[0]);
	if (DynPar_Pmin!=null && DynPar_Pmin.length>t) setpmin(DynPar_Pmin[t]!=0 ? DynPar_Pmin[t] : DynPar_Base[1]);
	if (DynPar_Alpha!=null && DynPar_Alpha.length>t) setalpha(DynPar_Alpha[t]!=0 ? DynPar_Alpha[t] : DynPar_Base[2]);
	if (DynPar_Beta!=null && DynPar_Beta.length>t)setbeta(DynPar_Beta[t]!=0 ? DynPar_Beta[t] : DynPar_Base[3]);
	if (DynPar_Gamma!=null && DynPar_Gamma.length>t) setgamma(DynPar_Gamma[t]!=0 ? DynPar_Gamma[t] : DynPar_Base[4]);
}
/**
 * Asigna la potencia maxima desde el periodo "t" hasta encontrar una posicion ya asignada (distinta de 0)
 * @param value valor a asignar; -1 se ignora
 * @param t periodo
 * @param H numero de periodos
 */
public void setDynPmax(double value, int t, int H) {
	// -1 means "no value" and is dropped, and a t at or past H does nothing. The array is sized
	// from H only on the first call, so a later call with a larger H can index past its end and
	// throw.
	if (value==-1 || t>=H) return;
	if (DynPar_Pmax==null) DynPar_Pmax = new double[H];
	// Stops at the first slot already holding a non-zero value, so earlier entries win. With H=4,
	// value 50 at t=1 gives {0,50,50,50}; then value 30 at t=0 gives {30,50,50,50}.
	for(int i=t;i<H; i++) {
		if (DynPar_Pmax[i]!=0) return;
		DynPar_Pmax[i] = value;
	}
}

/**
 * Same forward-fill and -1 rules as setDynPmax, applied to the pmin schedule.
 */
public void setDynPmin(double value, int t, int H) {
	if (value==-1 || t>=H) return;
	if (DynPar_Pmin==null) DynPar_Pmin = new double[H];
	for(int i=t;i<H; i++) {
		if (DynPar_Pmin[i]!=0) return;
		DynPar_Pmin[i] = value;
	}
}
/**
 * Same forward-fill and -1 rules as setDynPmax, applied to the alpha schedule.
 */
public void setDynAlpha(double value, int t, int H) {
	if (value==-1 || t>=H) return;
	if (DynPar_Alpha==null) DynPar_Alpha = new double[H];
	for(int i=t;i<H; i++) {
		if (DynPar_Alpha[i]!=0) return;
		DynPar_Alpha[i] = value;
	}
}
/**
 * Same forward-fill and -1 rules, applied to the beta schedule.
 */
public void setDynBeta(double value, int t, int H) {
	if (value==-1 || t>=H) return;
	if (DynPar_Beta==null) DynPar_Beta = new double[H];
	for(int i=t;i<H; i++) {
		if (DynPar_Beta[i]!=0) return;
		DynPar_Beta[i] = value;
	}
}
/**
 * Same forward-fill and -1 rules, applied to the gamma schedule.
 */
public void setDynGamma(double value, int t, int H) {
	if (value==-1 || t>=H) return;
	if (DynPar_Gamma==null) DynPar_Gamma = new double[H];
	for(int i=t;i<H; i++) {
		if (DynPar_Gamma[i]!=0) return;
		DynPar_Gamma[i] = value;
	}
}
/**
 * Only what=1 prints anything: it lists the pmax schedule with periods counted from 1. DynPar_Pmax
 * must already exist, since a null array throws here.
 */
public void showDP(int what) {
	switch (what) {
	case 1: 
		for(int i = 0; i< DynPar_Pmax.length;i++) {
			System.out.println("t="+(i+1)+" Pmax="+DynPar_Pmax[i]);
		}
	}
}
}
