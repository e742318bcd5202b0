/*
 * Solves the linear program that minimises cc·x subject to EE x = ee and AA x ≤ bb, with every
 * variable bounded below by -1, using the lp_solve port in package lp. The equality rows are
 * loaded first, then the inequality rows. The result packs the n variable values and then the m
 * row duals into one vector.
 */
package de.braretro;

import drasys.or.matrix.DenseVector;
import drasys.or.matrix.SparseMatrix;

import lp.constant;
import lp.lprec;
import lp.solve;

public class simplex implements constant {
	
    public static DenseVector sol(SparseMatrix AA, DenseVector bb, SparseMatrix EE, DenseVector ee, DenseVector cc)
    {
        int m = AA.sizeOfRows()+EE.sizeOfRows();
        int auxc,auxf;
        int i,j,n;
        // n comes from AA's column count, so EE needs at least n columns and cc at least n
        // entries.
        n = AA.sizeOfColumns();
        
         solve lpSolve = new solve();
         lprec lpIn = new lprec(0,n);
         // The arrays are sized n+1 because lp columns are numbered from 1; index 0 is never
         // filled.
         double v[]=new double[n+1];
         double res[]=new double[n+1];
         DenseVector R=new DenseVector(n+m);         
         
         for(i=1;i<n+1;i++){
             v[i]=cc.elementAt(i-1);
         }
         lpSolve.set_obj_fn(lpIn,v);
         lpSolve.set_minim(lpIn);
         
         for(i=1;i<n+1;i++){
             lpSolve.set_lowbo(lpIn, i, -1);
         }
         
         
         // An EE with no rows or no columns counts as no equalities, and auxf is the row at which
         // the inequalities start.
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
         
         // Any nonzero solve status prints this message, and R is returned without any entry set.
         if (result!=0){
             System.out.println("Infeasibility founded");
         } else {
             R.setSize(n+m);
              for(i=0;i<n;i++){
                // The variable values follow the objective entry and the m row entries, hence the
                // index i+m+1. For example, with m=3 and n=2, R[0] and R[1] get entries 4 and 5,
                // and R[2] to R[4] get duals 1 to 3.
                R.setElementAt( i,lpIn.getBestSolution(i+m+1));
             }
            for(i=n;i<n+m;i++){
                 R.setElementAt( i,lpIn.getDuals(i-n+1));
              }       
             
    }
         return R;
    }  
}
