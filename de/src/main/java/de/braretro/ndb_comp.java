/*
 * Abstract component base that holds three-slot per-phase arrays (node number, nominal voltage,
 * voltage magnitude, angle, real and imaginary parts), power values, lifetime, investment cost,
 * control mode and alias. Each constructor hands geometry, name and period data to comp and then
 * fills some of these fields; any field it leaves unset keeps its declaration value. A phase's
 * colour comes from its nominal voltage through floatToColor unless an alternate colour is set,
 * and restoreColor drops that override. Investment cost feeds getannuity, whose result getinvest
 * discounts period by period.
 */
package de.braretro;

import java.awt.Color;
import java.awt.Graphics2D;

abstract class ndb_comp extends comp
{
	/**
	 * Slot k of node, un, u, delta, u_re and u_im holds phase k+1, and each numbered getter or
	 * setter below reads or writes exactly that one slot, so the arrays always stay length 3.
	 */
	protected int [] node = new int [3];//3 nudos para n fases, poner n entradas en config
	protected double [] un = new double [3];//tension nominal por nudo

	/**
	 * Potencia activa
	 */	
	protected double sn;
	/**
	 * Potencia reactiva fase 1
	 */		
	protected double sn1;
	/**
	 * Potencia reactiva fase 2
	 */		
	protected double sn2;
	/**
	 * Potencia maxima
	 */		
	protected double smax; 
	/**
	 * voltaje fase 1
	 */		
	private double [] u = new double [3]; /*Voltaje de la fase 1*/
	/**
	 * angulo voltaje fase 1
	 */			
	private double [] delta = new double [3]; /*Angulo del voltaje de la fase 1*/
	/**
	 * Parte real del voltaje en la fase 1
	 */	
	private double [] u_re = new double [3]; /*Voltaje real de la fase 1*/
	/**
	 * Parte imaginaria del voltaje en la fase 1
	 */	
	private double [] u_im = new double [3]; /*Voltaje imaginario de la fase 1*/
	/**
	 * Tiempo de vida log-sim
	 */	
	protected int life_time;/*Tiempo de vida, periodos de uso*/
	/**
	 * Grosor dibujo
	 */	
	public int lw = 1;
	/**
	 * Coste unitario
	 */	
	protected double inv_cost;/*Costo unitarios de inversion*/
	/**
	 * Control de potencia activa (manual, automatico)
	 */			
	protected String ctrla="Power";
	/**
	 * Color alternativo para representacion en funcion de parte real o imaginaria
	 */		
	private java.awt.Color alternatekv_color = null;
	/**
	 * Nombre o alias del componente
	 */	
	protected String alias = "Name";
	
	/**
	 * All three nominal voltages start at 220 and life_time at 30, while inv_cost, smax and the sn
	 * fields stay 0 until a setter runs.
	 */
	public ndb_comp()
	{
		super();
		un[0]=220;
		un[1]=220;
		un[2]=220;
		life_time = 30;
		ctrla="Power";
		alias="Name";
	}
	/**
	 * Repeats the 220 voltage and 30 lifetime defaults after comp has taken the geometry, i and o
	 * counts and entry/exit periods.
	 */
	public ndb_comp(int x, int y, int w,int h,int xh,int yh,int wh,int hh,int i,int o,int entryperiod,int exitperiod)
	{
		super(x, y,w,h, xh,yh,wh,hh,i,o,entryperiod,exitperiod);
		un[0]=220;
		un[1]=220;
		un[2]=220;
		life_time = 30;
		ctrla="Power";
	
	}
	public ndb_comp(int x, int y, int w,int h,int xh,int yh,int wh,int hh,int i,int o,int entryperiod,int exitperiod,int entrymonth, int exitmonth)
	{
		super(x, y,w,h, xh,yh,wh,hh,i,o,entryperiod,exitperiod,entrymonth,exitmonth);
		un[0]=220;
		un[1]=220;
		un[2]=220;
		life_time = 30;
		ctrla="Power";
	
	}
	public ndb_comp(int x, int y, int w,int h,int xh,int yh,int wh,int hh,int i,int o,int entryperiod,int exitperiod,int entrymonth, int exitmonth, double sapo)
	{
		super(x, y,w,h, xh,yh,wh,hh,i,o,entryperiod,exitperiod,entrymonth,exitmonth,1.0);
		un[0]=220;
		un[1]=220;
		un[2]=220;
		life_time = 30;
		ctrla="Power";
	
	}
	
	/**
	 * Only un[0] and un[1] are assigned, so un[2] stays 0 and getkv_color3 colours from that 0
	 * unless an alternate colour is set; type and owner go to comp rather than being stored here.
	 */
	public ndb_comp(int x, int y, int w,int h,int xh,int yh,int wh,int hh,int i,int o,String Name,String type, String owner, String cctrla, double cost,
		     double un1,double un2, double ssmax, int lifetime,int entryperiod,int exitperiod,int entrymonth, int exitmonth, boolean vverhor)
	{
		super(x, y,w,h, xh,yh,wh,hh,i,o,Name,type,owner,vverhor,entryperiod,exitperiod,entrymonth,exitmonth);
		inv_cost=cost;
		ctrla=cctrla;
		un[0]=un1;
		un[1]=un2;
		life_time=lifetime;
		smax=ssmax;
		
	} 
	/**
	 * Only comp's copy constructor runs; nothing in this body copies ndb_comp fields, so they keep
	 * their initializers here, such as zero voltages, life_time 0, ctrla "Power" and alias "Name".
	 */
	public ndb_comp(comp CompToCopy, int xo, int yo)
	{
		super(CompToCopy, xo, yo);
	}
	public ndb_comp(int x, int y, int w,int h,int xh,int yh,int wh,int hh,int i,int o,String Name,String type, String owner, String cctrla, double cost,
		     double un1,double un2, double ssmax, int lifetime,int entryperiod,int exitperiod,int entrymonth, int exitmonth)
	{
		super(x, y,w,h, xh,yh,wh,hh,i,o,Name,type,owner,entryperiod,exitperiod,entrymonth,exitmonth);
		inv_cost=cost;
		ctrla=cctrla;
		un[0]=un1;
		un[1]=un2;
		life_time=lifetime;
		smax=ssmax;
	}
	/**
	 * ndb_componente
	 */
	public ndb_comp(int x, int y, int w,int h,int xh,int yh,int wh,int hh,int i,int o,String Name,String type, String aalias, String owner, String cctrla, double cost,
		     double un1,double un2, double ssmax, int lifetime,int entryperiod,int exitperiod,int entrymonth, int exitmonth, boolean vverhor)
	{
		// Here comp gets no type or owner, so inv_type and inv_owner are set directly, together
		// with alias; un[2] stays 0.
		super(x, y,w,h, xh,yh,wh,hh,i,o,Name,vverhor,entryperiod,exitperiod,entrymonth,exitmonth);
		inv_type = type;
		inv_owner = owner;
		inv_cost=cost;
		ctrla=cctrla;
		un[0]=un1;
		un[1]=un2;
		life_time=lifetime;
		smax=ssmax;
		alias = aalias;
	} 
	/**
	 * Only constructor taking a third nominal voltage argument, so only here does un[2] start
	 * non-zero without a later setun3 call.
	 */
	public ndb_comp(int x, int y, int w,int h,int xh,int yh,int wh,int hh,int i,int o,String Name,String type, String aalias, String owner, String cctrla, double cost,
		     double un1,double un2, double un3, double ssmax, int lifetime,int entryperiod,int exitperiod,int entrymonth, int exitmonth, boolean vverhor)
	{
		super(x, y,w,h, xh,yh,wh,hh,i,o,Name,vverhor,entryperiod,exitperiod,entrymonth,exitmonth);
		inv_type = type;
		inv_owner = owner;
		inv_cost=cost;
		ctrla=cctrla;
		un[0]=un1;
		un[1]=un2;
		un[2]=un3;
		life_time=lifetime;
		smax=ssmax;
		alias = aalias;
	  
	} 

	/**
	 * ndb_componente (bus)
	 */
	public ndb_comp(int x, int y, int w,int h,int xh,int yh,int wh,int hh,int i,int o,String Name,String type, String aalias, String owner, String cctrla, double cost,
		     double un1,double un2, double ssmax, int lifetime,int entryperiod,int exitperiod,int entrymonth, int exitmonth)
	{
		super(x, y,w,h, xh,yh,wh,hh,i,o,Name,entryperiod,exitperiod,entrymonth,exitmonth);
		inv_type = type;
		inv_owner = owner;
		inv_cost=cost;
		ctrla=cctrla;
		un[0]=un1;
		un[1]=un2;
		life_time=lifetime;
		smax=ssmax;
		alias = aalias;
	} 
	/**
	 * No geometry and no voltage arguments: un stays all zeros, so every voltage colour is
	 * computed from 0 until setun1..3 are called.
	 */
	public ndb_comp(String Name,String type, String aalias, String owner, String cctrla,
		     double cost, double ssmax, int lifetime,int entryperiod,int exitperiod,int entrymonth, int exitmonth)
	{
		super(Name,entryperiod,exitperiod,entrymonth,exitmonth);
		inv_type = type;
		inv_owner = owner;
		inv_cost=cost;
		ctrla = cctrla;
		life_time=lifetime;
		smax=ssmax;
		alias = aalias;
	}        
	/**
	 * Like the previous constructor, but type and owner are passed to comp, and alias keeps
	 * "Name".
	 */
	public ndb_comp(String Name,String type, String owner, String cctrla, double cost,
		     double ssmax, int lifetime,int entryperiod,int exitperiod,int entrymonth, int exitmonth)
	{
		super(Name,type,owner,entryperiod,exitperiod,entrymonth,exitmonth);
		inv_cost=cost;
		ctrla = cctrla;
		life_time=lifetime;
		smax=ssmax;
	}          
	/**
	 * A non-null alternate colour wins for all three phases alike; otherwise each phase is
	 * coloured from its own slot of un.
	 */
	public java.awt.Color getkv_color1() { //Color segun el voltaje
		if (alternatekv_color != null) return alternatekv_color;
		return floatToColor(un[0]);
	}
	public java.awt.Color getkv_color2() { //Color segun el voltaje
		if (alternatekv_color != null) return alternatekv_color;
		return floatToColor(un[1]);
	}
	
public java.awt.Color getkv_color3() { //Color segun el voltaje
		if (alternatekv_color != null) return alternatekv_color;
		return floatToColor(un[2]);
	}
	 
	public int getnode1(){
		return node [0];
	}
	public int getnode2(){
		return node [1];
	}
	
public int getnode3(){
	return node [2];
}
	public double getun1(){
		return un[0];
	}
	public double getun2(){
		return un[1];
	}
	public double getun3(){
		return un[2];
	}
	public double getsn(){
		return sn;
	}
	public double getsn1(){
		return sn1;
	}
	public double getsn2(){
		return sn2;
	}
	public double getsmax(){
		return smax;
	}
	public double getu1(){
		return u[0];
	}
	public double getu2(){
		return u[1];
	}
	public double getu3(){
		return u[2];
	}
	public double getdelta1(){
		return delta [0];
	}
	public double getdelta2(){
		return delta [1];
	}
	public double getdelta3(){
		return delta [2];
	}
	public double getu_re1(){
		return u_re[0];
	}
	public double getu_re2(){
		return u_re[1];
	}
	public double getu_re3(){
		return u_re[2];
	}
	public double getu_im1(){
		return u_im[0];
	}
	public double getu_im2(){
		return u_im[1];
	}
	public double getu_im3(){
		return u_im[2];
	}
	public int getlife_time(){
		return life_time;
	}
	public double getinv_cost(){
		return inv_cost;
	}
	/**
	 * obtiene anualidad 
	 * @param tas tasa de interes
	 * @return anualidad
	 */	
	public double getannuity(double tas)
	{
		double q=1.0/(1.0+(tas/100));
		// The result is inv_cost times a fixed factor, so inv_cost 1000 gives about 106.08
		// whatever tas is passed.
		return (getinv_cost()*0.10607924);//factor de anualidad fijo, no depende de tas
		
	}
	/**
	 * obtiene el coste de inversion 
	 * @param inip tiempo inicio
	 * @param endp tiempo final
	 * @param tas tasa 
	 * @return inversion
	 */		
	public double getinvest(int inip, int endp, double tas)
	{
		int ix = 0;
		double sum = 0.0;
		double ann = getannuity(tas);
		// Adds one annuity per period from the entry period through endp inclusive, each divided
		// by (1+tas/100) raised to its distance from inip; ann 100, tas 10, inip 0, entry 0, endp
		// 1 gives 100 + 100/1.1 ≈ 190.91. Periods before inip get a negative exponent and are
		// compounded up, and an entry period after endp gives 0.
		for(ix = getentry_period();ix<endp+1;ix++)
		{
			sum += ann/Math.pow((1+tas/100),ix-inip);
		}
		return sum;
	} 
	public String getctrla(){
		return ctrla;
	}
	public String getalias(){
		return alias;
	}
	/**
	 * Para representacion con colores en funcion de parte re o im de voltaje 
	 */
	public void setAlternatekv_Color (java.awt.Color n) {
		// Passing null returns getkv_color1..3 to voltage-based colours, which is the same thing
		// restoreColor does for this field.
		this.alternatekv_color = n;
	}	
	/**
	 * Puts line width back to 1, resets caption, text and fill colours to fixed or DeepEdit
	 * defaults, and clears the alternate colour.
	 */
	public void restoreColor () {
	  this.lw=1;
	  this.CaptionColor = DeepEdit.getDefaultCaptionColor();
      this.TextColor1    = java.awt.Color.lightGray;
      this.TextColor2    = DeepEdit.getDefaultLabelTextColor();
      this.TextColor3 =  java.awt.Color.green;
        this.Color1      = java.awt.Color.red;
      	this.Color2    = java.awt.Color.orange;
      this.Color3   = java.awt.Color.green;	 
	  this.alternatekv_color = null;	
	}
	/**
	 * Asigna nudo 1
	 */	
	public void setnode1(int n){
		node[0] = n;
	}
	public void setnode2(int n){
		node[1] = n;
	}
	
public void setnode3(int n){
	node[2] = n;
}
	public void setun1(double n){
		un[0] = n;
	}
	public void setun2(double n){
		un[1] = n;
	}
	
public void setun3(double n){
	un[2] = n;
}
	public void setsn(double n){
		sn = n;
	}
	public void setsn1(double n){
		sn1 = n;
	}
	public void setsn2(double n){
		sn2 = n;
	}
	public void setsmax(double n){
		smax = n;
	}
	public void setu1(double n){
		u[0] = n;
	}
	public void setu2(double n){
		u[1] = n;
	}
	
public void setu3(double n){
	u[2] = n;
}
	public void setdelta1(double n){
		delta [0] = n;
	}
	public void setdelta2(double n){
		delta [1] = n;
	}
	
public void setdelta3(double n){
	delta [2] = n;
}

	public void setu_re1(double n){
		u_re[0] = n;
	}
	public void setu_re2(double n){
		u_re[1] = n;
	}
	
public void setu_re3(double n){
	u_re[2] = n;
}
	public void setu_im1(double n){
		u_im[0] = n;
	}
	public void setu_im2(double n){
		u_im[1] = n;
	}
	
	public void setu_im3(double n){
		u_im[2] = n;
	}
	public void setlife_time(int n){
		life_time = n;
	}
	public void setinv_cost(double n){
		inv_cost = n;
	}
	public void setctrla(String n){
		ctrla = n;
	}
	public void setalias(String n){
		alias = n;
	}
	/**
	 * No simulation step at this level.
	 */
	public void SimulateLogic() {
	}
	/**
	 * Dibuja el componente
	 */	
	public void draw (java.awt.Graphics2D g,int a, int b,int c) {
		// Drawing is left wholly to comp; lw and the kv colours are not read in this method.
		super.draw(g,a,b,c);
	}

}
