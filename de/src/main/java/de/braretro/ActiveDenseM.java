/*
 * Classifies the rows of a system AA·x ≤ bb at a point xx by computing AA·xx with the drasys
 * Algebra class and comparing it with bb. conj flags rows where bb is at or below the product, and
 * nact counts them. matA1 and matb1 reuse the same flags to copy those rows of AA and entries of
 * bb into a smaller system. finf flags only rows where the product exceeds bb, and feas tests
 * feasibility, optionally together with equalities EE·x = ee.
 */
package de.braretro;

import drasys.or.linear.algebra.Algebra;
import drasys.or.matrix.DenseMatrix;
import drasys.or.matrix.DenseVector;
import drasys.or.matrix.SparseMatrix;

class ActiveDenseM {
    
    /**
     * Returns 1 where bb[j] ≤ (AA·xx)[j] and 0 otherwise, so rows met exactly and rows exceeded
     * both count. Example: AA rows (1,0),(0,1),(1,1), bb=(1,2,1) and xx=(1,0) give AA·xx=(1,0,1)
     * and flags (1,0,1). On an AlgebraException only a message is printed.
     */
    public static DenseVector conj(SparseMatrix AA, DenseVector bb, DenseVector xx){
      AA.sizeOfColumns();
      int m=AA.sizeOfRows();
      DenseVector R;
      Algebra misfun = new Algebra();
      DenseVector be = new DenseVector(m);
      R = new DenseVector(m);

      try
      {
        be=misfun.multiply(AA,xx);
        for (int j=0; j<m; j++) {
          if (bb.elementAt(j)<=be.elementAt(j)) R.setElementAt(j,1);
          else R.setElementAt(j,0);
        }
      } catch (drasys.or.linear.algebra.AlgebraException e) {
          System.out.println("Error con manipulación de matrices"+e);
      }

      return R;
    }
    
    /**
     * Returns 1 only when no row has bb[j] < (AA·xx)[j], with no tolerance, and each equality row
     * lies within 1e-10 of ee[j]; any failed check or AlgebraException returns 0.
     */
    public static int feas(SparseMatrix AA, DenseVector bb, SparseMatrix EE, DenseVector ee, DenseVector xx){
        int m=AA.sizeOfRows();
        int k=EE.sizeOfRows();
        Algebra misfun = new Algebra();
        DenseVector be = new DenseVector(m);
        DenseVector ev = new DenseVector(k);
        double eps=1.0E-10;
        int j;

        try
        {
            be=misfun.multiply(AA,xx);
            for (j=0; j<m; j++) 
                if (bb.elementAt(j)<be.elementAt(j)) return 0;
        // value of Ex chck
           if(k!=0) {
            ev=misfun.multiply(EE,xx);
            for(j=0;j<k;j++)
              if(ee.elementAt(j)-ev.elementAt(j)<-eps || ee.elementAt(j)-ev.elementAt(j)>eps) return 0;
            }
        } catch (drasys.or.linear.algebra.AlgebraException e) {
          System.out.println("Error con manipulación de matrices"+e);
          return 0;
        }
        return 1;

    }
    
    /**
     * Flags only strict excess, bb[j] < (AA·xx)[j]; the conj example gives (0,0,0), since rows 1
     * and 3 are met exactly.
     */
    public static DenseVector finf(SparseMatrix AA, DenseVector bb, DenseVector xx){
      int m=AA.sizeOfRows();
      DenseVector R;
      Algebra misfun = new Algebra();
      DenseVector be = new DenseVector(m);
      R = new DenseVector(m);

      try
      {
        be=misfun.multiply(AA,xx);
        for (int j=0; j<m; j++) 
          if (bb.elementAt(j)<be.elementAt(j)) R.setElementAt(j,1);
          else R.setElementAt(j,0);
      } catch (drasys.or.linear.algebra.AlgebraException e) {
          System.out.println("Error con manipulación de matrices"+e);
      }

      return R;
    }
    
    public static int nact(SparseMatrix AA, DenseVector bb, DenseVector xx){
      int m=AA.sizeOfRows();
      DenseVector I = new DenseVector(m);
      I=conj( AA, bb, xx );
      int j;
      int act=0;

      for (j=0; j<m; j++) if (I.elementAt(j)==1) act++;
      return act;
    }
    
    /**
     * Copies the rows flagged by conj into an act×n matrix, keeping their order; m is taken from
     * the size of bb. The conj example yields rows (1,0) and (1,1).
     */
    public static DenseMatrix matA1(SparseMatrix AA, DenseVector bb, DenseVector xx){
            /*
             * AA is a Matrix m*n
             */
            int m=bb.size();
            DenseVector I = new DenseVector(m);
            I=conj(AA,bb,xx);
            int act=nact(AA,bb,xx);
            // n is the number of columns
            int i,j,n=AA.sizeOfColumns();
            DenseMatrix R=new DenseMatrix(act,n);
            R.setSize(act,n);
            for (i=0; i<n; i++) {
                // each column
                act=0;
                for (j=0; j<m; j++) 
                {
                    if(I.elementAt(j)==1) 
                    {
                        R.setElementAt(act,i,(AA.elementAt(j,i)));
                        act++;
                    }
                }
            }
            return R;
        
    }
    
    /**
     * Picks the bb entries of the rows that conj flags, matching matA1 row for row; the conj
     * example gives (1,1).
     */
    public static DenseVector matb1(SparseMatrix AA, DenseVector bb, DenseVector xx){
        // AA is the matrix (m, n)
        AA.sizeOfColumns();
        int m=AA.sizeOfRows();
        int act=nact( AA, bb, xx );
        DenseVector R = new DenseVector(act);
        DenseVector I = new DenseVector(m);
        I=conj( AA, bb, xx );
        act=0;
        for (int j=0; j<m; j++)
            if (I.elementAt(j)==1) 
            {
                R.setElementAt(act,bb.elementAt(j));
                act++;
            }
        
        return R;
    }
}
