/*
 * Builds and solves a linear program with the lp_solve library. sol writes the cost vector cc as
 * the objective to minimize and turns every row of AA and EE into a space-separated coefficient
 * string. It adds the AA rows with right-hand sides from bb and the EE rows with right-hand sides
 * from ee, then solves and copies n variable values into a new vector. Row strings for both
 * matrices share one array with AA rows first, so the j-th EE row sits at index AA.sizeOfRows()+j.
 */
package de.braretro;

import drasys.or.matrix.DenseVector;
import drasys.or.matrix.SparseMatrix;

import lp.constant;
import lp.lprec;
import lp.solve;

public class newsimpOPF implements constant {


	public newsimpOPF() {
	}
	/**
	 * m is the total row count of AA and EE, and n comes from AA's column count alone, so EE and
	 * cc are expected to have n columns too. The model starts with zero rows and n columns and
	 * gains one row per constraint added.
	 */
	public static DenseVector sol (SparseMatrix AA , DenseVector bb , SparseMatrix EE, DenseVector ee, DenseVector cc) {
		int m = AA.sizeOfRows()+EE.sizeOfRows();
		int n = AA.sizeOfColumns();
		solve lpSolve = new solve();
		lprec lpIn = new lprec(0,n);
		double[] v = new double[n+1];
		String[] str = new String[m];
		DenseVector R = new DenseVector(n);

		double aux = 0;
		String s = "";
//create the objetive function
		for (int i =0; i<cc.size();i++){
			aux = cc.elementAt(i);
			s = s+aux+" ";
		}
		lpSolve.str_set_obj_fn(lpIn,s);
		lpSolve.set_minim(lpIn);

//create the in equality constraints
		if(AA.sizeOfColumns()>0 && AA.sizeOfRows()>0){
			for (int j=0; j<AA.sizeOfRows();j++){
				aux = AA.elementAt(j, 0);
				str[j] =""+aux;
			}
		}
//create the equality constraints
		if(EE.sizeOfColumns()>0 && EE.sizeOfRows()>0){
			for (int j=AA.sizeOfRows(); j<m;j++){
				aux = EE.elementAt(j-AA.sizeOfRows(), 0);
				str[j] =""+aux;
			}
		}

// set the contraints matrix equality for the in equality constraints
		if(AA.sizeOfColumns()>0 && AA.sizeOfRows()>0){
			for (int j=0; j<AA.sizeOfRows();j++){
				// Column 0 was written first, so this appends columns 1 onward; row [4.0, 0.0,
				// 1.0] becomes "4.0 0.0 1.0".
				for (int i= 1; i< AA.sizeOfColumns();i++){
					aux = AA.elementAt(j, i);
					str[j] = str[j]+" "+aux;
				}
			}
		}
// set the contraints matrix equality for the equality constraints
		if(EE.sizeOfColumns()>0 && EE.sizeOfRows()>0){
			// Resets each EE row string to its column-0 value before the next loop appends the
			// remaining columns, so the result does not depend on the earlier EE pass.
			for (int j=AA.sizeOfRows(); j<AA.sizeOfRows()+EE.sizeOfRows();j++){
				aux = EE.elementAt(j-AA.sizeOfRows(), 0);
				str[j] =""+aux;
			}
		}
// set the contraints matrix equality for the equality constraints
		if(EE.sizeOfColumns()>0 && EE.sizeOfRows()>0){
			for (int j=AA.sizeOfRows(); j<AA.sizeOfRows()+EE.sizeOfRows();j++){
				for (int i= 1; i< EE.sizeOfColumns();i++){
					aux = EE.elementAt(j-AA.sizeOfRows(), i);
					str[j] = str[j]+" "+aux;
				}
			}
		}
// for the in equality
		if(AA.sizeOfColumns()>0 && AA.sizeOfRows()>0){
			for (int j=0; j<AA.sizeOfRows();j++){
				aux = bb.elementAt(j);
				lpSolve.str_add_constraint(lpIn, str[j], (short) 0, aux);
			}
		}
// for the equality
		if(EE.sizeOfColumns()>0 && EE.sizeOfRows()>0){
			for (int j=AA.sizeOfRows(); j<m;j++){
				aux = ee.elementAt(j-AA.sizeOfRows());
				lpSolve.str_add_constraint(lpIn, str[j], (short) 1, aux);
			}
		}
		
		for (int i=0; i<=lpIn.getRows();i++){ 
			lpSolve.get_row(lpIn,i,v);
		}
		int result = lpSolve.solve(lpIn);
		// A nonzero result only prints a message; the read-out loop after this if runs on either
		// branch.
		if (result != 0) {
			System.out.println("politopo weviado again");
		}else {
				for (int i=0;i<n;i++){
					// Entries are read at offset m+1, so with two AA rows and one EE row (m=3),
					// variable 0 comes from index 4.
					R.setElementAt(i,lpIn.getBestSolution(i+m+1));
				}
			}
// recorrer la solucion
			for (int i=0;i<n;i++){
				R.setElementAt(i,lpIn.getBestSolution(i+m+1));
			}
	return R;
	}

}
