/*
 * Holds a four-point fuzzy number a, b, c, d that the methods change in place. isRigth checks the
 * order a<=b<=c<=d. Subtraction and negative scaling reverse the point order so that order is
 * kept.
 */
package de.braretro;

class CFuzzytra{
	public double a=0,b=0,c=0,d=0;
	
	public CFuzzytra(){
		
	}

	public CFuzzytra (double a1 ,double a2, double a3, double a4){
		this.a=a1;
		this.b=a2;		
		this.c=a3;
		this.d=a4;
	}

	public CFuzzytra (CFuzzytra ff){
		this.a=ff.a;
		this.b=ff.b;		
		this.c=ff.c;
		this.d=ff.d;
	}

	public void add(CFuzzytra ff){
		a+=ff.a;
		b+=ff.b;
		c+=ff.c;
		d+=ff.d;
		
	}
	public void add(double a1 ,double a2, double a3, double a4){
		a+=a1;
		b+=a2;
		c+=a3;
		d+=a4;
	}
	/**
	 * Subtracts reversed points: [1,2,3,4] minus [1,2,3,4] gives [-3,-1,1,3], not zeros.
	 */
	public void sub(CFuzzytra ff){
		a-=ff.d;
		b-=ff.c;
		c-=ff.b;
		d-=ff.a;
	}
	public void sub(double a1 ,double a2, double a3, double a4){
		a-=a4;
		b-=a3;
		c-=a2;
		d-=a1;
	}
	/**
	 * A negative factor swaps the ends. For k=-1, [1,2,3,4] becomes [-4,-3,-2,-1]; the old a and b
	 * are saved first because they are overwritten before use.
	 */
	public void pond(double k){
		double A=a,B=b;
		
		if (k>=0.0){
			a=k*a;
			b=k*b;
			c=k*c;
			d=k*d;
		}
		else{
			a=k*d;
			b=k*c;
			c=k*B;
			d=k*A;
		}
	
	}
	public void neg(){
		double A=a,B=b;
		a=-d;
		b=-c;
		c=-B;
		d=-A;
	}


	/**
	 * Crisp value is the plain mean of the four points, e.g. [0,2,4,6] gives 3.
	 */
	public double deFuzzy(){
		return ((a+b+c+d)/4);
	}
	public void sumaElemento(double e){
		a+=e;
		b+=e;
		c+=e;
		d+=e;
	}
	public String toString(){
		return "["+a+","+b+","+c+","+d+"]";
	}
	public boolean isRigth(){
		if (a<=b && b<=c && c<=d ) return true;
		else return false;
	}
	public boolean isNeg(){
	  double n=deFuzzy();
	  if ( n <0 ) return true;
	  else return false;
	}
    public void inv(){
	  	CFuzzytra f=new CFuzzytra(this);
	  	a=f.d;
	  	b=f.c;
	  	c=f.b;
	  	d=f.a;	
	}
   public void CambiaSigno(){
    	 a=-a;b=-b;c=-c;d=-d;	
    }
}
