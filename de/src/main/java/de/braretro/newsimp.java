package de.braretro;

import drasys.or.matrix.DenseVector;
import drasys.or.matrix.SparseMatrix;

import lp.constant;
import lp.lprec;
import lp.solve;

public class newsimp implements constant
{
    
    /**
     * Minimises cc·x subject to EE x = ee and the AA rows against bb. Returns n primal values
     * followed by m duals. EE rows come first in the row order and AA rows follow. cc must have
     * one entry per column.
     */
    public static DenseVector sol (SparseMatrix AA, DenseVector bb,SparseMatrix EE, DenseVector ee,DenseVector cc)
	{
	// estructuras de datos para linp
		int m = AA.sizeOfRows()+EE.sizeOfRows();
		int n = AA.sizeOfColumns();
		
		solve lpSolve=new solve();
		lprec lpIn = new lprec(0,n );
		double [] v = new double[n+1];
		String [] rowText = new String[m];
		DenseVector R = new DenseVector(n+m);
		double aux=0;
// construccion del funcional
         	for (int i=1;i<n+1;i++)
         	{lpSolve.set_lowbo(lpIn, i, -1);
		}	

      	// Every variable has been given lower bound -1 above. The objective is passed as a
      	// space-separated coefficient string.
      	String s="";
		for (int i=0; i<cc.size();i++)
		{
		aux=cc.elementAt(i);
		s=s+aux+" ";	
		}
		lpSolve.str_set_obj_fn(lpIn,s);
		lpSolve.set_minim(lpIn);

		//preparar formato de las filas de EE (restricciones de igualdad)
	if (EE.sizeOfColumns()>0&&EE.sizeOfRows()>0)
		{
	 	for (int j=0;j<EE.sizeOfRows();j++)
   		  { aux=EE.elementAt(j,0);
			// Each row is built as text: the first coefficient is written here and the remaining
			// ones are appended below.
			rowText[j]=""+aux;
          	  }
        }
			//preparar formato de las filas de AA (restricciones de designal)
	   if (AA.sizeOfColumns()>0&&AA.sizeOfRows()>0)
	   	{
	    for (int j=EE.sizeOfRows();j<m;j++)
	    	{  aux=AA.elementAt(j-EE.sizeOfRows(),0);
			rowText[j]=""+aux;
          	}
        }

		
//agregar las filas de contenido a la lista de filas de EE
	if (EE.sizeOfColumns()>0&&EE.sizeOfRows()>0)
	{
	 for (int j=0;j<EE.sizeOfRows();j++)
	   {for(int i=1;i<EE.sizeOfColumns();i++)
        	{aux=EE.elementAt(j,i);
	        rowText[j]=rowText[j] +" "+ aux;}
       }
  
       }
       //agregar las filas de contenido a la lista de filas de AA
     if (AA.sizeOfColumns()>0&&AA.sizeOfRows()>0)
     {
 	for (int j=EE.sizeOfRows();j<EE.sizeOfRows()+AA.sizeOfRows();j++)
 	{aux=AA.elementAt(j-EE.sizeOfRows(),0);
 	rowText[j]=""+aux;
 	}
 	}  
 	//agregar las filas de contenido (siguientes columnas)a la lista de filas de AA              
	  if (AA.sizeOfColumns()>0&&AA.sizeOfRows()>0)
	  {
	  
	  	for (int j=EE.sizeOfRows();j<EE.sizeOfRows()+AA.sizeOfRows();j++)
            {  for(int i=1;i<AA.sizeOfColumns();i++)
                {  aux=AA.elementAt(j-EE.sizeOfRows(),i); 
                  rowText[j]=rowText[j] +" "+ aux;}
            }
	  
	 }
	
//agregar las restricciones de EE al objeto formal 
	
	if (EE.sizeOfColumns()>0&&EE.sizeOfRows()>0)
    {
  	for (int j=0;j<EE.sizeOfRows();j++)
   	{ aux=ee.elementAt(j);
		// EE rows are added with type 1 and AA rows with type 0, matching the equality/inequality
		// split named in the comments above.
		lpSolve.str_add_constraint(lpIn,rowText[j],(short)1,aux);
   	}
  	}
  	
  	//agregar las restricciones de AA al objeto formal
  if (AA.sizeOfColumns()>0&&AA.sizeOfRows()>0)
   {
  	for (int j=EE.sizeOfRows();j<m;j++)
  	{ 
   		aux=bb.elementAt(j-EE.sizeOfRows());
		lpSolve.str_add_constraint(lpIn,rowText[j],(short)0,aux);

	}
	
   }
 
//solucion de la ecuacion
		
		for (int i=0;i<=lpIn.getRows();i++)
			lpSolve.get_row(lpIn,i,v);
			// Only get_row is inside the preceding loop; solve runs once.
			int result=lpSolve.solve(lpIn);
		
			
	// On a nonzero result, R is returned without being filled.
	if (result !=0)
	{System.out.println("politopo de restricciones cuatico");}
	else
	{
	R.setSize(n+m);
	for(int i=0;i<n;i++){
		// lp_solve's best-solution array holds the objective at 0, then the m row values, then the
		// n variables, hence the m+1 offset. Example with n=2, m=3: R[0] and R[1] come from
		// positions 4 and 5, and R[2] to R[4] are the duals of rows 1 to 3.
		R.setElementAt(i,lpIn.getBestSolution(i+m+1));//solucion optima
	}
	for(int i=n;i<n+m;i++){
		R.setElementAt(i,lpIn.getDuals(i-n+1));
	}
	
	}

	return R;
	}
}
