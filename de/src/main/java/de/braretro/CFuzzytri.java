/*
 * Holds a three-point fuzzy number a, b, c, changed in place. The four-point forms, including
 * CFuzzytra, are reduced by keeping the outer points and using their mean as the middle. Like
 * CFuzzytra, sub and negative scaling reverse the ends, while subElementToElement subtracts point
 * by point.
 */
package de.braretro;

class CFuzzytri{
	public double a=0,b=0,c=0;
	
	public CFuzzytri(){
		
	}

	/**
	 * Reduces four points: (0,2,4,6) becomes <0,3,6>.
	 */
	public CFuzzytri (double a1 ,double a2, double a3, double a4){
		this.a=a1;
		this.b=(a1+a2+a3+a4)/4;
		this.c=a4;
	}
	
	/**
	 * The middle point is x1+r1; the r2, x2 sum and alpha do not affect the stored points.
	 */
	public CFuzzytri (double x1 ,double r1, double x2, double r2,double alpha){
		
		double a2=0;
		this.a=x1;
		this.b=r1+x1;
		a2=r2+x2;
		this.c=x2;
	}

	public CFuzzytri (double a1 ,double a2, double a3){
		this.a=a1;
		this.b=a2;
		this.c=a3;
	}

	public CFuzzytri (CFuzzytra ff){
		this.a=ff.a;
		this.b=(ff.a+ff.b+ff.c+ff.d)/4;		
		this.c=ff.d;
	}	

	public void add(CFuzzytri ff){
		a+=ff.a;
		b+=ff.b;
		c+=ff.c;
		
	}

	public void add(CFuzzytra ff){
		CFuzzytri n= new CFuzzytri(ff);
		this.add(n); 
	}

	public void add(double a1 ,double a2, double a3, double a4){
		a+=a1;
		b+=(a1+a2+a3+a4)/4;
		c+=a4;
	}

    public void add(double a1 ,double a2, double a3){
		a+=a1;
		b+=a2;
		c+=a3;
	}


	/**
	 * Reversed subtraction: <1,2,3> minus <1,2,3> gives <-2,0,2>, while subElementToElement gives
	 * <0,0,0>.
	 */
	public void sub(CFuzzytri ff){
		a-=ff.c;
		b-=ff.b;
		c-=ff.a;
	}
	public void sub(double a1 ,double a2, double a3, double a4){
		a-=a4;
		b-=(a1+a2+a3+a4)/4;
		c-=a1;
	}

    public void sub(double a1 ,double a2, double a3){
		a-=a3;
		b-=a2;
		c-=a1;
	}

	public void subElementToElement(CFuzzytri f) {
		a-=f.a;
		b-=f.b;
		c-=f.c;
	
	}



	/**
	 * For negative k the ends swap through aux: k=-2 turns <1,2,3> into <-6,-4,-2>.
	 */
	public void pond(double k){
	  double aux=0;	
		
		if (k>=0.0){
			a=k*a;
			b=k*b;
			c=k*c;
		}
		else{
		    aux=a;
			a=k*c;
			b=k*b;
			c=k*aux;
		}
	
	}	
	public void neg(){
		double A=a,B=b;
		a=-c;
		b=-B;
		c=-A;
	}
	public double deFuzzy(){
		return ((a+b+c)/3);
	}
	/**
	 * For <1,3,6>, getm1 gives 2 and getm2 gives -3, while getn1 and getn2 return the ends 1 and
	 * 6.
	 */
	public double getm1(){
		double m1=0;
		m1=b-a;
		return m1;
	}
	public double getn1(){
		double n1=0;
		n1=a;
		return n1;
	}
	public double getm2(){
		double m2=0;
		m2=b-c;
		return m2;
	}
	public double getn2(){
		return c;
	}


  public String toString(){
		return "<"+a+","+b+","+c+">";
	}
	public boolean isRigth(){
		if (a<=b && b<=c  ) return true;
		else return false;
	}
    /**
     * Only a and b are tested, so c may be positive: <-2,-1,5> counts as negative.
     */
    public boolean isNeg(){
      if (a<0 && b<0 ) return true;
      else return false;
	}
	public void Inv(){
		double old=a;
		a=c;
		c=old;
	}
}
