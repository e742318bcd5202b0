/*
 * Builds and solves the maximising form of the same linear program: cc·x is maximised under EE x =
 * ee and AA x ≤ bb, with each variable at least -1, through the lp package. The returned vector
 * holds the n variable values followed by one dual per constraint row.
 */
package de.braretro;

import drasys.or.matrix.DenseVector;
import drasys.or.matrix.SparseMatrix;

import lp.constant;
import lp.lprec;
import lp.solve;

public class simplexmax implements constant {
	
    public static DenseVector sol(SparseMatrix AA, DenseVector bb, SparseMatrix EE, DenseVector ee, DenseVector cc)
    {
        int m = AA.sizeOfRows()+EE.sizeOfRows();
        int auxc,auxf;
        int i,j,n;
        // AA's column count fixes n, which EE's width and cc's length must cover.
        n = AA.sizeOfColumns();
         solve lpSolve = new solve();
         lprec lpIn = new lprec(0,n);
         // Entry 0 stays unused, since lp numbers columns starting at 1.
         double v[]=new double[n+1];
         double res[]=new double[n+1];
         DenseVector R=new DenseVector(n+m);
         
         for(i=1;i<n+1;i++){
             v[i]=cc.elementAt(i-1);
         }
         lpSolve.set_obj_fn(lpIn,v);
         lpSolve.set_maxim(lpIn);
         
         for(i=1;i<n+1;i++){
             lpSolve.set_lowbo(lpIn, i, -1);
         }
         
         
         // The equality rows take row numbers 1 to auxf; when EE has zero rows or zero columns,
         // auxf is 0 and the inequalities start at row 1.
         if (((EE.sizeOfColumns()==0) || (EE.sizeOfRows()==0)) ){           
         auxf=0;auxc=0;
         }else{
         auxf=EE.sizeOfRows();auxc=EE.sizeOfColumns();
         }
         
         if((EE.sizeOfColumns() > 0) && (EE.sizeOfRows()>0))
         {
         
             for(i=0;i<auxf ;i++){
                 for(j=1;j<n+1 ;j++){
                   res[j]=EE.elementAt(i,j-1);
                 }
           double RHS=ee.elementAt(i);
           lpSolve.add_constraint(lpIn,res, EQ, RHS);
         }
         }
        
         
         if((AA.sizeOfColumns() >0) && (AA.sizeOfRows()>0))
         {
             for(i=auxf;i<m;i++){
               for(j=1;j<n+1 ;j++){
                 res[j]=AA.elementAt(i-auxf,j-1);
               }
           double RHS=bb.elementAt(i-auxf);           
           lpSolve.add_constraint(lpIn,res, LE, RHS);
         }
         }
         
         
         for(i=0;i<=lpIn.getRows();i++){
             lpSolve.get_row(lpIn, i, v);
         }
         int result=lpSolve.solve(lpIn);
         
         // On a nonzero status only this message is printed, and R comes back with none of its
         // entries set.
         if (result!=0){
             System.out.println("Infeasibility founded");
         } else {
              for(i=0;i<n;i++){
                // The skip of m+1 passes over the objective value and the row activities; with two
                // equality rows and one inequality row (m=3), x0 is read from entry 4.
                R.setElementAt( i,lpIn.getBestSolution(i+m+1));
             }
            for(i=n;i<n+m;i++){
                 R.setElementAt( i,lpIn.getDuals(i-n+1));
              }       
             
    }
         return R;
    }  
}
