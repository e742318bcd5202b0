/*
 * Holds one linear cut: a slope vector mi, a point xi and a constant f0. evalIn returns f0 minus
 * the dot product of mi and the given point. The dimension dim, the loop counter i and the result
 * val are static, so all instances share them. While dim is 0, the first constructor fixes dim
 * from the first vector it receives.
 */
package de.braretro.seeds;

public final class SEEDS_BendCut{
	
	private static int dim = 0;
	private static double val = 0;
	private static int i = 0;
	
	public double []mi;
	public double []xi;
	public double f0;
	
	public SEEDS_BendCut(double []mip, double []xip, double fp){
		if (dim == 0) dim = mip.length;
		else if ((dim != mip.length)||(dim != xip.length)){
			System.out.print("Warning : Change in BCuts Dimension. ");
		    System.out.println("Act Dim="+dim+", mip.length="+mip.length+
	        		", xip.length="+xip.length);
	        Exception e = new Exception("Problemas");
	        e.printStackTrace();
	        return;
		}                  
		mi = new double[dim];
		xi = new double[dim];
		f0 = fp;
		for (i=0; i<dim; i++){
			mi[i] = mip[i];
			xi[i] = xip[i];
			// f0 ends as fp plus mi·xi. For example, mi={2}, xi={3} and fp=5 give f0=11, and
			// evalIn({4}) then returns 11−8=3.
			f0 += mi[i]*xi[i];
		}
	}
	
	public SEEDS_BendCut(double []mip, int fm, double []xip, int fx, double fp){
		// Leaves mi and xi null when no dimension is set yet, or when either array is shorter than
		// its offset plus dim.
		if (dim == 0) return;
		else if ((mip.length < fm+dim)||(xip.length < fx+dim)) return;                  
		mi = new double[dim];
		xi = new double[dim];
		f0 = fp;
		for (i=0; i<dim; i++){
			mi[i] = mip[i+fm];
			xi[i] = xip[i+fx];
			f0 -= mi[i]*xi[i];
		}
	}
	
	
	public static void setDimension(int pdim){
		dim = pdim;
	}
	
	/**
	 * @param xip double [] --  Punto donde calcular el hiperplano.
	 */
	public double evalIn (double []xip){
		val = f0;
		for(i=0;i<dim;i++){
			val -= mi[i]*xip[i];
		}
		return val;
	}
	
	/*
	 * Pondera la funcion por 'factor'
	 */
	
	public void pond(double factor){
		for (i=0;i<dim;i++)mi[i] *= factor;
		f0 *= factor;
	}
	
	public void algSum(SEEDS_BendCut bcp){
		for (i=0;i<dim;i++)mi[i] += bcp.mi[i];
		f0 += bcp.f0;
	}
	
	public SEEDS_BendCut getClon(){
		return new SEEDS_BendCut(mi,xi,f0);
	}
	
	public void scalAdd(double value){
		f0 += value;
	}
}
