/*
 * Runs an iterative feasible-direction search for a problem given by gradient g, matrix W,
 * inequality rows A and b, and equality rows E and e, starting at xk. Each pass marks the rows of
 * A active at x through ActiveDenseM.conj, builds a direction problem from those rows plus +1 and
 * -1 identity blocks and the E rows, and solves it with simplex.sol against df = g + xW. It stops
 * when df·d is within 1e-8 of zero; otherwise lambda.ls picks a step using only the inactive rows
 * and x moves by that step. The result, x followed by the k multipliers, goes into the static
 * vector R, which every call writes and returns, so a caller keeping an earlier result sees it
 * overwritten.
 */
package de.braretro;

import drasys.or.linear.algebra.Algebra;
import drasys.or.linear.algebra.AlgebraException;
import drasys.or.matrix.DenseVector;
import drasys.or.matrix.SparseMatrix;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class zoutendijk
{
static  	BufferedReader  din  = new BufferedReader (new   
			InputStreamReader(System.in));
/**
 * Shared by all calls; resized to n+k+m at the start of sol.
 */
static  DenseVector R=new DenseVector(9000);

public zoutendijk()
{
}

/** Metodo de direcciones factibles de Zoutendijk. Devuelve en R el punto x
    seguido de los valores w obtenidos del simplex.
*/
public static DenseVector sol(double fk,DenseVector g,SparseMatrix W,SparseMatrix A,DenseVector b,SparseMatrix E, DenseVector e,DenseVector xk)
{
try
{
Algebra algebra = new Algebra();
int n=A.sizeOfColumns(),
    m=A.sizeOfRows(),
    k=E.sizeOfRows();
double eps=1e-8;


DenseVector I=new DenseVector(m),
	    x;

SparseMatrix A1=new SparseMatrix(m+n,n);
DenseVector b1=new DenseVector(m+n),df=new DenseVector(n),d=new DenseVector(n),daux;
double zP1=0;
SparseMatrix A2=new SparseMatrix(m+n,n);
DenseVector b2=new DenseVector(m+n),daux1=new DenseVector(m+n);
double bh=0,
	ah=0,
	ch=0,
	lambdamax=0,lambdafun=0,lambdaLS=0;
DenseVector xmio=new DenseVector(n);
x = new DenseVector(n);
// x refers to the caller's xk, so the updates below change xk in place.
x=xk;
DenseVector w=new DenseVector(2*n+m+k);
int mifil=-1;
DenseVector ec=new DenseVector(k);
for(int i=0;i<k;i++)
	ec.setElementAt(i,0);

R.setSize(n+k+m);
daux=new DenseVector(n+m+k);
zP1=1;
int u=0;

  while(zP1!=0)//se itera hasta que la derivada direccional zP1 sea cero
  {
	                                                                                                                                 
	waits("Comienza una iteracion");
	I=ActiveDenseM.conj(A,b,x);
	int act=0;
	for(int j=0;j<m;j++)
 	if(I.elementAt(j)==1)
	  act++;

	// A1 holds the act active rows, then +1 and -1 identity blocks of n rows each; with n=2 and
	// one active row it is 5 by 2 and b1 is 0,1,1,1,1.
	A1.setSize(act+2*n,n);
	for(int i=0;i<n;i++)//obtengo las filas activas de A para conjunto A1, junto con las de identidad (+1xj) para cota superior y (-1xj) para cota inferior
	{
  	 // act is recounted for each column, so after the loop it again equals the number of active
  	 // rows, which is where the identity blocks start.
  	 act=0;
	 for(int j=0;j<m;j++)
	 if(I.elementAt(j)==1)
		{                                
	      	   A1.setElementAt(act,i,A.elementAt(j,i));
		   act++;
		}
	}
	for(int i=0;i<n;i++)
	{
	for(int j=act;j<act+n;j++)
	  if(j-act==i)
	    A1.setElementAt(j,i,1);
	   else
	     A1.setElementAt(j,i,0);
	for(int j=act+n;j<act+2*n;j++)
	  if(j-act-n==i)
	    A1.setElementAt(j,i,-1);
	   else
	     A1.setElementAt(j,i,0);
	}
	b1.setSize(act+2*n);
	for(int jk=0;jk<act;jk++)
	  b1.setElementAt(jk,0);
	for(int jk=act;jk<act+n;jk++)
	  b1.setElementAt(jk,1);
	for(int jk=act+n;jk<act+2*n;jk++)
	  b1.setElementAt(jk,1);

	df=algebra.add(g,algebra.multiply(x,W));
			
	daux.setSize(n+m+k);
	// The first n entries of the simplex result are the direction d, the next k the multipliers w
	// for the E rows.
	daux=simplex.sol(A1,b1,E,ec,df);
	for(int i=0;i<n;i++)
	  d.setElementAt(i,daux.elementAt(i));
	for(int i=n;i<n+k;i++)
	    w.setElementAt(i-n,daux.elementAt(i));
 	zP1=algebra.scalerProduct(df,d);

	// Near-zero directional derivative: x is stored as optimal and lambdaLS is set to 0, so the
	// check after the step returns R.
	if(zP1<eps && zP1>-eps)
	{
		System.out.println("Soluci\u00f3n \u00f3ptima");
		for(int i=0;i<n;i++)
			R.setElementAt(i,x.elementAt(i));
		for(int i=0;i<k;i++)
			R.setElementAt(i+n,w.elementAt(i));
		waits("R \u00f3ptimo es:");
		System.out.println("R="+R.toString());
		zP1=0;
		lambdaLS=0;
	}
	else
	{
	System.out.println("zP1 = "+ zP1);		
	act=0;

	for(int yh=0;yh<m;yh++)
 	 if(I.elementAt(yh)==1)
	  act++;

	// Only inactive rows go to the line search, as A2 and b2 with m-act rows.
	A2.setSize(m-act,n);
	b2.setSize(m-act);
	for(int i=0;i<n;i++)
	{
	  int noact=0;
          for(int j=0;j<m;j++)             
	  	if(I.elementAt(j)==0) 		  
		{         			//eliminando las filas activas	      		 
	      	   A2.setElementAt(noact,i,A.elementAt(j,i));
		   b2.setElementAt(noact,b.elementAt(j));
		   noact++;
		}
 	}

	lambdaLS=lambda.ls(fk,g,W,x,d,A2,b2);



	} 	
	xmio=x;
	for(int i=0;i<n;i++)
	{
	// d is scaled by the step before x moves; with lambdaLS 0 x stays where it is.
	d.setElementAt(i,lambdaLS*d.elementAt(i));
	x.setElementAt(i,x.elementAt(i)+d.elementAt(i));
	}
  // Feasibility is only reported, not acted on.
  if(ActiveDenseM.feas(A,b,E,e,x)==1)
 	waits("Punto Xk+1 es factible");
	else
	waits("Punto Xk+1 NO es factible");

// A zero or near-zero step ends the search and returns x with the multipliers from the last
// direction problem.
if(lambdaLS==0 || (lambdaLS>-eps && lambdaLS<eps))
{
  for(int i=0;i<n+k;i++)
	R.setElementAt(i,0);
  for(int i=0;i<n;i++)
	R.setElementAt(i,x.elementAt(i));
  for(int i=n;i<n+k;i++)
	R.setElementAt(i,w.elementAt(i-n));
  waits("LE tenemos optimO volvemos al SQP");
  System.out.println(R.toString());
  return R;
}
else u++;

}
System.out.println("LE tenemos optimo volvemos al SQP");
return R;

}
catch(AlgebraException ex){
// A dimension mismatch in Algebra is printed, and R is returned as it stands.
System.out.println("Revisa las dimensiones de las matrices"+ex);}
return R;
}

/**Funcion para generar pausa*/
static void waits(String mess){
  int aux=0;
  if(!mess.equals(" "))
    System.out.println(mess);
  // no pause on the console: the tools run from the main window
 }
}
