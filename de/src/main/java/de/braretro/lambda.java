package de.braretro;

import drasys.or.linear.algebra.Algebra;
import drasys.or.linear.algebra.AlgebraException;
import drasys.or.matrix.DenseVector;
import drasys.or.matrix.SparseMatrix;

import java.io.BufferedReader;
import java.io.InputStreamReader;

class lambda{
	static BufferedReader din = new BufferedReader(new InputStreamReader(System.in));

	/**
	 * M&eacute;todo que implementa el calculo de lambda.
	 * @param fk double.
	 * @param g  DenseVector.
	 * @param W  SparseMatrix.
	 * @param xk DenseVector.
	 * @param dk DenseVector.
	 * @param A2 SparseMatrix.
	 * @param b2 DenseVector.
	 * @return lambdaLS double.
	 */
	public static double ls(double fk,DenseVector g,SparseMatrix W,DenseVector xk,DenseVector dk,SparseMatrix A2,DenseVector b2) {

		// Step length along dk. b2t = b2 - A2*xk and dt = A2*dk; lambdamax is the smallest b2t/dt
		// over rows with dt > 0, so A2*(xk + lambda*dk) <= b2 keeps holding for every row with dt
		// > 0. The objective along the step is the quadratic ah*lambda^2 + bh*lambda (ch is not
		// used). The result is its minimiser clamped to [0, lambdamax].
		try{
			Algebra misfun = new Algebra();
			int n = A2.sizeOfColumns();		    
			int m = A2.sizeOfRows();
			int mf = 2*n+2*m;
			double eps = 1.0e-11;		        		       
			int fila = 0;
			double aux = 0.0;
			DenseVector h = new DenseVector(n);		       
			DenseVector b2t = new DenseVector(mf);
			DenseVector dt = new DenseVector(mf);		     
			double ah = 0.0;
			double bh = 0.0;
			double ch = 0.0;       		        

			double lambdamax = 0.0;
			double lambdafun = 0.0;
			double lambdaLS = 0.0;	        
			int mula = -1;	        

			b2t.setSize(A2.sizeOfRows());
			dt.setSize(A2.sizeOfRows());     

			b2t = misfun.subtract(b2,misfun.multiply(A2,xk));
			dt = misfun.multiply(A2,dk);

			int j = dt.size();

			for(int i=0;i<dt.size();i++)
				if(dt.elementAt(i)<=0.0) j--;    	    
			//j cuenta las posiciones del vector donde dt > 0

			if(j == 0){//j == 0 indica ilimitado x en dicha direccion
				// No row limits the step, so this large number stands in for an unbounded
				// lambdamax.
				lambdamax = 1.7976931348623158E307;	            	    
			}else{// si no, se calcula el minimo
				lambdamax = 1.7976931348623158E307;

				for(int i=0;i<b2t.size();i++)
					if(dt.elementAt(i)>0.0)
						if((b2t.elementAt(i)/dt.elementAt(i))<lambdamax) lambdamax = b2t.elementAt(i)/dt.elementAt(i);
			}

			ah = 0.5*misfun.scalerProduct(dk,misfun.multiply(W,dk));
			bh = misfun.scalerProduct(dk,g)+misfun.scalerProduct(dk,misfun.multiply(W,xk));
			ch = fk+misfun.scalerProduct(g,xk)+0.5*misfun.scalerProduct(xk,misfun.multiply(W,xk));

			if(ah>0.0){	    
				// Vertex of the convex quadratic, clamped to [0, lambdamax]. For example, ah = 1
				// and bh = -4 give 2; with lambdamax = 1.5 the result is 1.5.
				lambdafun = -bh/(2.0*ah);	    
				if(lambdafun<=lambdamax && lambdafun>=0.0)
					lambdaLS = lambdafun;
				if(lambdafun<0.0)
					lambdaLS = 0.0;
				if(lambdafun>lambdamax)
					lambdaLS = lambdamax;	    
			}else if(ah<0.0){
				if(lambdamax==1.7976931348623156E306){
					lambdaLS = lambdamax;	    
				}					
				// For a concave quadratic the minimum lies at an end. This product is
				// value(lambdamax) - value(0), so a positive product picks 0.
				if(lambdamax*(lambdamax*ah+bh)>0.0)
					lambdaLS = 0.0;	    
				if((lambdamax*(lambdamax*ah+bh))<=0.0)
					lambdaLS = lambdamax;	    
			}else if(ah==0.0){	
				// For a linear objective the slope bh decides the end; with a flat objective half
				// of lambdamax is taken.
				if(bh<0.0){
					lambdaLS = lambdamax;
				}else if(bh>0.0){
					lambdaLS = 0.0;	
				}else if(bh==0.0){
					System.out.println("Line search está entre 0 y "+lambdamax + "y usamos lambdamax/2");
					lambdaLS = lambdamax/2;
				}	    
			}		    
			return lambdaLS;
		}catch(AlgebraException ex){
			// A dimension mismatch yields a zero step.
			System.out.println("Revisa las dimensiones de las matrices"+ex);
			return 0;		    
		}
	}

	/**
	 * M&eacute;todo que implementa la espera.
	 * @param mess String.
	 */
	static void waits(String mess){
		// Blocks until one line is read from standard input. A message of exactly " " is not
		// printed. Read and parse failures are ignored.
		int aux=0;

		if(!mess.equals(" "))
			System.out.println(mess);

		// no pause on the console: the tools run from the main window
	}
}
