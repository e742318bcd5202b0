package de.braretro;
import java.util.Vector;

/**
 * Builds the matrices for one optimisation step over a single variable vector. The first numgen
 * entries are generator outputs in per unit. Bus angles start at indGE, in blocks of numnod: block
 * 0 is pre-contingency, blocks 1..numcon are the contingencies, and then come the two
 * secondary-regulation blocks (up, then down).
 */
public class SCED extends AnalysisTool {
	double[][] MatG;
	double[][] MatX;
	protected Vector BusbarVectorI;
	/**
	 * These counts must be set, and every array sized to numvar (mat_A rows to at least
	 * (numcon+3)*numnod), before any make_ method runs.
	 */
	int numbran=0, numnod=0, numgen = 0, numlast = 0, numvar = 0, numcon = 0;
	double[] vec_xtempabs, vec_c, vec_OBJ, vec_lam, DiagMat_Q;
	double[][] mat_W, mat_A;
	
	public boolean centralized=false;
	boolean cuadLossModel=false;
	String[][] Conting;
	String[][] BranName;
	/**
	 * Per-unit base. Powers are divided by sref and quadratic coefficients are multiplied by
	 * sref², so the cost keeps the original units.
	 */
	private double sref = 100;

	/**
	 * Overwrites all of mat_W. It needs DiagMat_Q and vec_lam to be filled first, since both are
	 * read here.
	 */
	public void make_mat_W()
	{
		 int ix = 0, con1=10000, con2=10000, k;
		 int nn = numnod;
		 // Start of the angle columns. For example, numcon=2, numgen=3 and numlast=1 give 2*4+9 =
		 // 17.
		 int indGE=numcon*(numgen+numlast)+3*numgen;
		 int contador=0;
		 
		 for (int i=0;i<numvar;i++)
		 {
		    for (int i2=0;i2<numvar;i2++)
		    {
		        mat_W[i][i2]=0;
		    }
		 }

		 for (int i=0;i<numvar;i++)
		 {
		        mat_W[i][i]=DiagMat_Q[i];
		 }
		
		   // Pre-contingencia
		   System.out.println("   - Flujos en Precontingencia");

		   for (int i1=0; i1<nn; i1++)
		   {
		       for (int i2=0; i2<nn; i2++)
		       {
		          if (i1!=i2)
		          {
		               // Each bus pair is visited twice, once from each end, using vec_lam of the
		               // first bus. So pair (a,b) adds lam[a]*G+lam[b]*G to both diagonals and
		               // subtracts it from both off-diagonals, which keeps the block symmetric.
		               if (Math.abs(MatG[i1][i2])>0.0)
		               {
		                  mat_W[i1+indGE][i1+indGE]=mat_W[i1+indGE][i1+indGE]+vec_lam[i1]*MatG[i1][i2];
		                  mat_W[i2+indGE][i2+indGE]=mat_W[i2+indGE][i2+indGE]+vec_lam[i1]*MatG[i1][i2];
		                  mat_W[i1+indGE][i2+indGE]=mat_W[i1+indGE][i2+indGE]-vec_lam[i1]*MatG[i1][i2];
		                  mat_W[i2+indGE][i1+indGE]=mat_W[i2+indGE][i1+indGE]-vec_lam[i1]*MatG[i1][i2];
		               }
		          }
		       }
		   }
		
		   // Post-contingencia
		   System.out.println("   - Flujos en Postcontingencia");
		   
		   // The contingency blocks only get flow terms under the quadratic loss model. Otherwise
		   // those rows keep only the DiagMat_Q diagonal.
		   if (cuadLossModel)
		   {
		   for (int count=0;count<numcon;count++) 
		   {
			   // Buscar las barras de la rama en contingencia
				 if (Conting [count][1]=="Rama")
				 {

				  for (ix=0;ix<numbran;ix++)
			      {
			          if (Conting[count][0]==BranName[ix][0])
			          {
			                con1 = Integer.parseInt(BranName[ix][1]);  // Get the Busbar number
			                con2 = Integer.parseInt(BranName[ix][2]);  // Get the Busbar number
			          }
			      }
			      }
			      else
			      {
			               // 10000 matches no bus index while numnod < 10000, so a non-branch
			               // contingency skips no pair.
			               con1 = 10000;  
			               con2 = 10000;
			      } 
				 
				   
				   for (int i1=0; i1<nn; i1++)
				   {
				       for (int i2=0; i2<nn; i2++)
				       {
				          if (i1==i2)
				          {
				             for (k=0; k<nn; k++)
				             {
				                // Pairs with conductance below 1e-6 and the outaged branch, in
				                // either direction, add nothing.
				                if ((Math.abs(MatG[i1][k])<0.000001) || (i1==con1 && k == con2) || (k==con1 && i1 == con2))
				                {}
				                else
				                {
				                    // Contingency count occupies block count+1, because block 0 is
				                    // pre-contingency. With numnod=5 and count=0, the row is
				                    // indGE+5+i1.
				                    mat_W[i1+(count+1)*numnod+indGE][i1+(count+1)*numnod+indGE]=mat_W[i1+(count+1)*numnod+indGE][i1+(count+1)*numnod+indGE]-MatG[i1][k]*(vec_lam[i1+(count+1)*numnod]+vec_lam[k+(count+1)*numnod]);
				                }
				             }
				          }
				          
				          if ((i1==i2) || (Math.abs(MatG[i1][i2])<0.000001) || (i1 == con1 && i2 == con2) || (i2==con1 && i1 == con2))
				               {}
				          else
				          {
				                      // Off-diagonal entries are assigned, not accumulated. Each
				                      // (i1,i2) is written once per contingency.
				                      mat_W[i1+(count+1)*numnod+indGE][i2+(count+1)*numnod+indGE]=MatG[i1][i2]*(vec_lam[i1+(count+1)*numnod]+vec_lam[i2+(count+1)*numnod]);
				          }
				       }
				   }  
				   
		   }
		   }
		
		   // Regulacion secundaria de subida
		   System.out.println("   - Flujos en Regulacion secundaria de subida");
		   
		     // The up-regulation block is numcon+1, right after the last contingency.
		     for (int i1=0; i1<nn; i1++)
		    {
		       for (int i2=0; i2<nn; i2++)
		       {
		          if (i1!=i2)
		          {
		               if (Math.abs(MatG[i1][i2])>0.0)
		               {
		                  mat_W[i1+(numcon+1)*numnod+indGE][i1+(numcon+1)*numnod+indGE]=mat_W[i1+(numcon+1)*numnod+indGE][i1+(numcon+1)*numnod+indGE]+vec_lam[i1+(numcon+1)*numnod]*MatG[i1][i2];
		                  mat_W[i2+(numcon+1)*numnod+indGE][i2+(numcon+1)*numnod+indGE]=mat_W[i2+(numcon+1)*numnod+indGE][i2+(numcon+1)*numnod+indGE]+vec_lam[i1+(numcon+1)*numnod]*MatG[i1][i2];
		                  mat_W[i1+(numcon+1)*numnod+indGE][i2+(numcon+1)*numnod+indGE]=mat_W[i1+(numcon+1)*numnod+indGE][i2+(numcon+1)*numnod+indGE]-vec_lam[i1+(numcon+1)*numnod]*MatG[i1][i2];
		                  mat_W[i2+(numcon+1)*numnod+indGE][i1+(numcon+1)*numnod+indGE]=mat_W[i2+(numcon+1)*numnod+indGE][i1+(numcon+1)*numnod+indGE]-vec_lam[i1+(numcon+1)*numnod]*MatG[i1][i2];
		               }
		          }
		       }
		   }
		
		   // Regulacion secundaria de bajada
		   System.out.println("   - Flujos en Regulacion secundaria de bajada");
		   
		     // The down-regulation block is numcon+2, so vec_lam needs at least (numcon+3)*numnod
		     // entries.
		     for (int i1=0; i1<nn; i1++)
		    {
		       for (int i2=0; i2<nn; i2++)
		       {
		          if (i1!=i2)
		          {
		               if (Math.abs(MatG[i1][i2])>0.0)
		               {
		                  mat_W[i1+(numcon+2)*numnod+indGE][i1+(numcon+2)*numnod+indGE]=mat_W[i1+(numcon+2)*numnod+indGE][i1+(numcon+2)*numnod+indGE]+vec_lam[i1+(numcon+2)*numnod]*MatG[i1][i2];
		                  mat_W[i2+(numcon+2)*numnod+indGE][i2+(numcon+2)*numnod+indGE]=mat_W[i2+(numcon+2)*numnod+indGE][i2+(numcon+2)*numnod+indGE]+vec_lam[i1+(numcon+2)*numnod]*MatG[i1][i2];
		                  mat_W[i1+(numcon+2)*numnod+indGE][i2+(numcon+2)*numnod+indGE]=mat_W[i1+(numcon+2)*numnod+indGE][i2+(numcon+2)*numnod+indGE]-vec_lam[i1+(numcon+2)*numnod]*MatG[i1][i2];
		                  mat_W[i2+(numcon+2)*numnod+indGE][i1+(numcon+2)*numnod+indGE]=mat_W[i2+(numcon+2)*numnod+indGE][i1+(numcon+2)*numnod+indGE]-vec_lam[i1+(numcon+2)*numnod]*MatG[i1][i2];
		               }
		          }
		       }
		   }

	}
	
	/**
	 * Reloads the file data on every call. Generator and load entries take their index from the
	 * order they appear in ActSchematic.Components.
	 */
	public void make_DiagMat_Q()
	{
		int i = 0, ix = 0, count = 0, count1 = 0;
		int dato4 = 4, dato5 = 5, dato9 = 9, dato10 = 10;
		
		SCEDDatos datosSCED = new SCEDDatos();
		 	datosSCED.loaddatafromfile();
		
		for (i=0;i<numvar;i++)
			DiagMat_Q[i] = 0;

		for (ix=0;ix<ActSchematic.Components.size(); ix++)
		{ 
			// Same filter and same order as startPoint, so generator index count here refers to
			// the same unit as vec_xtempabs[count].
			comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice())
			{	
					if (TempComponent instanceof ndb_inj)
					{
						ndb_inj TempInj = (ndb_inj) TempComponent;
						// Cost gamma*P² with P = sref*x gives Hessian 2*gamma*sref². For
						// gamma=0.01 this is 2*0.01*10000 = 200.
						DiagMat_Q[count] = 2 * TempInj.getgamma()*sref*sref;
						if (!centralized)
						{
							// Parameters are looked up by component name. These extra entries only
							// exist when not centralized.
							DiagMat_Q[count+numcon*(numgen+numlast+numnod)+3*numgen+3*numnod] = 2*datosSCED.getparameter(dato4, TempComponent.ComponentName)*sref*sref;
													
							DiagMat_Q[count+numcon*(numgen+numlast+numnod)+4*numgen+3*numnod] = 2*datosSCED.getparameter(dato5, TempComponent.ComponentName)*sref*sref;
													
							DiagMat_Q[count+numgen*(numcon+1)] = 2*datosSCED.getparameter(dato9, TempComponent.ComponentName)*sref*sref;
							DiagMat_Q[count+numgen*(numcon+2)] = 2*datosSCED.getparameter(dato10, TempComponent.ComponentName)*sref*sref;		
						}
						count = count + 1;
					}
					
					if (TempComponent instanceof Load)
					{
						Load TempLoad = (Load) TempComponent;
					
						// Each load fills two entries that are numlast+numcon apart, both with the
						// same coefficient.
						DiagMat_Q[count1+numcon*(numgen+numlast+numnod)+5*numgen+3*numnod] = 2*TempLoad.getgamma()*sref*sref;
						DiagMat_Q[count1+numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+1*numlast+numcon] = 2*TempLoad.getgamma()*sref*sref;
						count1++;
					}
					
			} // Fin if componente activo/valido/en servicio

		} // Fin loop by components

	}
	
	
	/**
	 * Only the first numgen entries get nonzero values. All angles and the remaining variables
	 * start at zero.
	 */
	public void startPoint()
	{
		int i = 0, ix = 0, count = 0;
		
		for (i=0;i<numvar;i++) vec_xtempabs [i] = 0;
		
		for (ix=0;ix<ActSchematic.Components.size(); ix++)
		{ 
			comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice())
			{
				if (TempComponent instanceof ndb_inj)
				{
					ndb_inj TempInj = (ndb_inj) TempComponent;
					// p0 is taken in the same power unit as sref. For example, 50 / 100 = 0.5 per
					// unit.
					vec_xtempabs [count] = TempInj.getp0() / sref;
					count ++;
				}
			}
		}	
	}

	/**
	 * Sum of c*x + (Q/2)*x². With Q = 2*gamma*sref², the quadratic part equals gamma*P². For
	 * example, Q=200 and x=0.5 give 100*0.25 = 25 = 0.01*50².
	 */
	public double make_cost()
	{
		double cost = 0;
		
		for (int i=0;i<numvar;i++)
		{
			cost = cost + vec_xtempabs[i]*(vec_c[i]+DiagMat_Q[i]/2*vec_xtempabs[i]);
		}
		
		return cost;	
	}
	
	/**
	 * Returns the position in BusbarVectorI. If no name matches it prints a message and returns 0,
	 * which is the same result as the first busbar.
	 */
	public int numbus(String Busbarname)
	{
		 int ix=0;
	
		 for (ix=0;ix<BusbarVectorI.size(); ix++)
		 {
		           comp TempComponent = (comp) BusbarVectorI.elementAt(ix);
				   {
		               // Equal strings always have equal hash codes, so skipping on a hash
		               // mismatch never misses a match.
		               if (TempComponent.getName().hashCode()==(Busbarname.hashCode()))  // make a speed up
		                    if (TempComponent.getName().equals(Busbarname))
				                    {
		                     return ix;
		                    }
				   }
		 } // Fin loop by components
		 System.out.println (" No Busbar name found !! ("+Busbarname+")");
		 return 0;
	}
	
	/**
	 * Gradient of make_cost at vec_xtempabs: c + Q*x, element by element.
	 */
	public void make_vec_OBJ()
	{
		int i = 0, ix = 0, count = 0;
		
		for (i=0;i<numvar;i++)
		{
			vec_OBJ[i]=vec_c[i]+DiagMat_Q[i]*vec_xtempabs[i];
		}	
	}
	
	
	
	/**
	 * Only the angle columns of the diagonal blocks are cleared. All other entries of mat_A keep
	 * whatever they held before.
	 */
	public void make_mat_A()
	{
		 int ix = 0, con1=10000, con2=10000, k, i, j;
		 // Same angle offset as in make_mat_W. Both methods must agree on the variable layout.
		 int indGE = numcon*(numgen+numlast) + 3*numgen + 0;
		 int count=0, count1=0;
		 
		 for (i=0;i<numnod;i++)
		 {
		         for (j=indGE;j<indGE+numnod;j++)
		         {
		                   mat_A[i][j]=0;
		         }
		 }

	 for (k=0;k<numcon;k++)
	 {
	     for (i=numnod+k*numnod;i<numnod+(k+1)*numnod;i++)
	     {
	         for (j=indGE+numnod+k*numnod;j<indGE+numnod+(k+1)*numnod;j++)
	         {
	                   mat_A[i][j]=0;
	         }
	     }
	 }
	
	 for (i=numnod*(numcon+1);i<numnod*(numcon+2);i++)
	 {
	         for (j=indGE+numnod*(numcon+1);j<indGE+numnod*(numcon+2);j++)
	         {
	                   mat_A[i][j]=0;
	         }
	 }
	
	 for (i=numnod*(numcon+2);i<numnod*(numcon+3);i++)
	 {
	         for (j=indGE+numnod*(numcon+2);j<indGE+numnod*(numcon+3);j++)
	         {
	                   mat_A[i][j]=0;
	         }
	 }
	
	// Quadratic loss model: the off-diagonal term is G*(θi−θk)+1/X. The diagonal term is minus the
	// sum of the same expression over every neighbour with |X| > 1e-6.
	if (cuadLossModel)
	{
	/* ---------- Pre-contingency ---------- */
	     for (i=0;i<numnod;i++)
	     {
	          for (k=0;k<numnod;k++)
	          {
	               if (i==k)
	               {
	                   for (int v=0;v<numnod;v++)
	                   {
	                        if ((k!=v) && (Math.abs(MatX[k][v])>0.000001))
		                            mat_A[i][indGE+k]=mat_A[i][indGE+k]-(MatG[k][v]*(vec_xtempabs[indGE+k]-vec_xtempabs[indGE+v])+(1/MatX[k][v]));
	                   }
	               }
	               else
	               {
	                   if (Math.abs(MatX[i][k])>0.000001)
	                        mat_A[i][indGE+k]=MatG[i][k]*(vec_xtempabs[indGE+i]-vec_xtempabs[indGE+k])+((1/MatX[i][k]));
	               }
	          }
	     }
	
	/* ---------- Contingencies ---------- */
	    count=0;
	    con1=10000;
	    con2=10000;
	   // Calculate conting
	   for (k=0;k<numcon;k++)
	   {
	                 if (Conting [k][1]=="Rama")
	                 {

	                  for (ix=0;ix<numbran;ix++)
	                  {
	                          if (Conting[k][0]==BranName[ix][0])
	                          {
	                                con1 = Integer.parseInt(BranName[ix][1]);
	                                con2 = Integer.parseInt(BranName[ix][2]);
	                          }
	                  }
	                  }
	                  else
	                  {
	                            // 100000 is likewise outside the bus index range, so no pair is
	                            // treated as the outaged branch.
	                            con1 = 100000;
	                            con2 = 100000;
	                  }
	         for (i=0;i<numnod;i++)
	         {
	             for (j=0;j<numnod;j++)
	             {
	                  if (i==j)
	                  {
	                    for (int v=0;v<numnod;v++)
	                    {
	                        if ((j!=v) && (Math.abs(MatX[j][v])>0.000001))
	                        {
	                               // Rama en contingencia: usar los datos de las otras lineas entre las mismas barras
	                               if (((j==con1 && v==con2) || (v==con1 && j==con2)) && Conting [k][1]=="Rama")
	                               {
	                                      // For the outaged branch, the term is rebuilt from every
	                                      // other in-service line that joins the same two buses,
	                                      // in either direction. If no such line exists, the
	                                      // branch adds nothing.
	                                      for (ix=0;ix<ActSchematic.Components.size(); ix++)
	                                      { 
	                                              comp TempComponentx = (comp) ActSchematic.Components.elementAt(ix);
	                                              if (TempComponentx.getactive() && TempComponentx.getvalid() && TempComponentx.getinservice()) 
	                                                      if (TempComponentx instanceof ndb_branch && TempComponentx instanceof Line)
	                                                              if (TempComponentx.getName()!= Conting [k][0])
	                                                              {
	                                                                      Line TempLinex = (Line) TempComponentx;
	                                                                      if ((numbus(TempLinex.getcon1())==con1 && numbus(TempLinex.getcon2())==con2) || (numbus(TempLinex.getcon2())==con1 && numbus(TempLinex.getcon1())==con2))
	                                                                      {
	                                                                              // Reactance converted to per unit: x1*len*sref/un1².
	                                                                              // For example, 0.4*50*100/220² = 2000/48400 ≈
	                                                                              // 0.0413.
	                                                                              double xx=TempLinex.getxx1()*TempLinex.getlen() *sref/ (TempLinex.getun1()*TempLinex.getun1());
	                	                                                      // rr/(rr²+xx²) is the series conductance of that
	                	                                                      // parallel line. It replaces MatG in the term.
	                	                                                      double rr=TempLinex.getr1()*TempLinex.getlen() *sref/ (TempLinex.getun1()*TempLinex.getun1());
	                	                                                      mat_A[numnod*(k+1)+i][indGE+numnod*(k+1)+j]=mat_A[numnod*(k+1)+i][indGE+numnod*(k+1)+j]-((rr/(rr*rr+xx*xx))*(vec_xtempabs[indGE+numnod*(k+1)+j]-vec_xtempabs[indGE+numnod*(k+1)+v])+(1/xx));
	                                                              }
	                                                      }
	                                                  }
	                               }
	                               else
	                                         mat_A[numnod*(k+1)+i][indGE+numnod*(k+1)+j]=mat_A[numnod*(k+1)+i][indGE+numnod*(k+1)+j]-(MatG[j][v]*(vec_xtempabs[indGE+numnod*(k+1)+j]-vec_xtempabs[indGE+numnod*(k+1)+v])+(1/MatX[j][v]));
	                        }
	                    }
	                  }
	                  else
	                  {
	                     if (Math.abs(MatX[i][j])>0.000001)

	                      if (((j==con1 && i==con2) || (i==con1 && j==con2)) && Conting [k][1]=="Rama")
	                      {
	                             for (ix=0;ix<ActSchematic.Components.size(); ix++)
	                             { 
	                                     comp TempComponentx = (comp) ActSchematic.Components.elementAt(ix);
	                                     if (TempComponentx.getactive() && TempComponentx.getvalid() && TempComponentx.getinservice()) 
	                                             if (TempComponentx instanceof ndb_branch && TempComponentx instanceof Line)
	                                                     if (TempComponentx.getName()!=Conting [k][0])
	                                                     {
	                                                             Line TempLinex = (Line) TempComponentx;
	                                                             if ((numbus(TempLinex.getcon1())==con1 && numbus(TempLinex.getcon2())==con2) || (numbus(TempLinex.getcon2())==con1 && numbus(TempLinex.getcon1())==con2))
	                                                             {     
	                                                                  double xx=TempLinex.getxx1()*TempLinex.getlen() *sref/ (TempLinex.getun1()*TempLinex.getun1());
                	                                                      double rr=TempLinex.getr1()*TempLinex.getlen() *sref/ (TempLinex.getun1()*TempLinex.getun1());
	                                                                  mat_A[numnod*(k+1)+i][indGE+numnod*(k+1)+j]=mat_A[numnod*(k+1)+i][indGE+numnod*(k+1)+j]+(rr/(rr*rr+xx*xx))*(vec_xtempabs[indGE+numnod*(k+1)+i]-vec_xtempabs[indGE+numnod*(k+1)+j])+(1/xx);
	                                                             }
	                                                     }
	                                     }
	                      }
	                      else
	                        mat_A[numnod*(k+1)+i][indGE+numnod*(k+1)+j]=MatG[i][j]*(vec_xtempabs[indGE+numnod*(k+1)+i]-vec_xtempabs[indGE+numnod*(k+1)+j])+(1/MatX[i][j]);
	                  }
	             }
	         }
	         if (Conting [k][1]=="Rama")
	                     count++;
	   }/* End of contingency loop */
	
	/* ---------- RR Up ---------- */
	
	 for (i=0;i<numnod;i++)
	 {
	        for (k=0;k<numnod;k++)
	        {
	                if (i==k)
	                {
	                       for (int v=0;v<numnod;v++)
	                       {
	                                  if ((k!=v) && (Math.abs(MatX[k][v])>0.000001))
	                                  {
	                                          mat_A[numnod*(numcon+1)+i][indGE+numnod*(numcon+1)+k]=mat_A[numnod*(numcon+1)+i][indGE+numnod*(numcon+1)+k]-(MatG[k][v]*(vec_xtempabs[indGE+numnod*(numcon+1)+k]-vec_xtempabs[indGE+numnod*(numcon+1)+v])+(1/MatX[k][v]));
	                                  }
	                        }
	              }
	              else
	              {
	                         if (Math.abs(MatX[i][k])>0.000001)
	                                 mat_A[numnod*(numcon+1)+i][indGE+numnod*(numcon+1)+k]=MatG[i][k]*(vec_xtempabs[indGE+numnod*(numcon+1)+i]-vec_xtempabs[indGE+numnod*(numcon+1)+k])+(1/MatX[i][k]);
	             }
	        }
	 }
	
	/* ---------- RR Down ---------- */
	for (i=0;i<numnod;i++)
	{
	            for (k=0;k<numnod;k++)
	            {
	                        if (i==k)
	                        {
	                             for (int v=0;v<numnod;v++)
	                             {
	                                        if ((k!=v) && (Math.abs(MatX[k][v])>0.000001))
	                                                  mat_A[numnod*(numcon+2)+i][indGE+numnod*(numcon+2)+k]=mat_A[numnod*(numcon+2)+i][indGE+numnod*(numcon+2)+k]-(MatG[k][v]*(vec_xtempabs[indGE+numnod*(numcon+2)+k]-vec_xtempabs[indGE+numnod*(numcon+2)+v])+(1/MatX[k][v]));
	                             }
	                        }
	                        else
	                         {
	                             if (Math.abs(MatX[i][k])>0.000001)
	                                         mat_A[numnod*(numcon+2)+i][indGE+numnod*(numcon+2)+k]=MatG[i][k]*(vec_xtempabs[indGE+numnod*(numcon+2)+i]-vec_xtempabs[indGE+numnod*(numcon+2)+k])+(1/MatX[i][k]);
	                         }
		            }
	}

	}
	else
	{
	/* ---------- Pre-contingency ---------- */
	     for (i=0;i<numnod;i++)
	     {
	          for (k=0;k<numnod;k++)
	          {
	               if (i==k)
	               {
	                   for (int v=0;v<numnod;v++)
	                   {
	                        if ((k!=v) && (Math.abs(MatX[k][v])>0.000001))
		                            mat_A[i][indGE+k]=mat_A[i][indGE+k]-(MatG[k][v]*Math.sin(vec_xtempabs[indGE+k]-vec_xtempabs[indGE+v])+(1/MatX[k][v]));
	                   }
	               }
	               else
	               {
	                   if (Math.abs(MatX[i][k])>0.000001)
	                        mat_A[i][indGE+k]=MatG[i][k]*Math.sin(vec_xtempabs[indGE+i]-vec_xtempabs[indGE+k])+(1/MatX[i][k]);
	               }
	          }
	     }
	
	/* ---------- Contingencies ---------- */
	    count=0;
	    con1=10000;
	    con2=10000;
	   // Calculate conting
	   for (k=0;k<numcon;k++)
	   {
	                 if (Conting [k][1]=="Rama")
	                 {

	                  for (ix=0;ix<numbran;ix++)
	                  {
	                                if (Conting[k][0]==BranName[ix][0])
	                                {
	                                        con1 = Integer.parseInt(BranName[ix][1]);  // Get the Busbar number
	                                        con2 = Integer.parseInt(BranName[ix][2]);  // Get the Busbar number
	                                }
	                  }
	                  }
	                  else
	                  {
	                            con1 = 100000;  
	                            con2 = 100000;
	                  } 	        
	System.out.println ("(con1,con2)=("+con1+","+con2+")");
	         for (i=0;i<numnod;i++)
	         {
	             for (j=0;j<numnod;j++)
	             {
	                  if (i==j)
	                  {
	                    for (int v=0;v<numnod;v++)
	                    {
	                        // In this model the outaged branch is simply left out. Parallel lines
	                        // between the same buses are not added back the way they are in the
	                        // quadratic model.
	                        if ((j!=v) && (Math.abs(MatX[j][v])>0.000001)&& ((j!=con1 || v!=con2) && (v!=con1 || j!=con2) || Conting [k][1]!="Rama"))
	                        {
	                               mat_A[numnod*(k+1)+i][indGE+numnod*(k+1)+j]=mat_A[numnod*(k+1)+i][indGE+numnod*(k+1)+j]-(MatG[j][v]*Math.sin(vec_xtempabs[indGE+numnod*(k+1)+j]-vec_xtempabs[indGE+numnod*(k+1)+v])+(1/MatX[j][v]));
	                        }
	                    }
	                  }
	                  else
	                  {
	                     if ((Math.abs(MatX[i][j])>0.000001) && ((j!=con1 || i!=con2) && (i!=con1 || j!=con2) || Conting [k][1]!="Rama"))
	                     {
	                       mat_A[numnod*(k+1)+i][indGE+numnod*(k+1)+j]=MatG[i][j]*Math.sin(vec_xtempabs[indGE+numnod*(k+1)+i]-vec_xtempabs[indGE+numnod*(k+1)+j])+(1/MatX[i][j]);
	                     }
	                  }
	             }
	         }
	         if (Conting [k][1]=="Rama")
	                     count++;
	   }/* End of contingency loop */
	
	/* ---------- RR Up ---------- */
	             for (i=0;i<numnod;i++)
	         {
	            for (k=0;k<numnod;k++)
	            {
	                 if (i==k)
	                 {
	                       for (int v=0;v<numnod;v++)
	                       {
	                          if ((k!=v) && (Math.abs(MatX[k][v])>0.000001))
	                                mat_A[numnod*(numcon+1)+i][indGE+numnod*(numcon+1)+k]=mat_A[numnod*(numcon+1)+i][indGE+numnod*(numcon+1)+k]-(MatG[k][v]*Math.sin(vec_xtempabs[indGE+numnod*(numcon+1)+k]-vec_xtempabs[indGE+numnod*(numcon+1)+v])+(1/MatX[k][v]));
	                       }
	                 }
	                 else
	                 {
	                          if (Math.abs(MatX[i][k])>0.000001)
	                                mat_A[numnod*(numcon+1)+i][indGE+numnod*(numcon+1)+k]=MatG[i][k]*Math.sin(vec_xtempabs[indGE+numnod*(numcon+1)+i]-vec_xtempabs[indGE+numnod*(numcon+1)+k])+(1/MatX[i][k]);
	                 }
	            }
	         }
	
	/* ---------- RR Down ---------- */
		for (i=0;i<numnod;i++)
	    {
	        for (k=0;k<numnod;k++)
	        {
	            if (i==k)
	            {
	                       for (int v=0;v<numnod;v++)
	                       {
	                                 if ((k!=v) && (Math.abs(MatX[k][v])>0.000001))
	                                         mat_A[numnod*(numcon+2)+i][indGE+numnod*(numcon+2)+k]=mat_A[numnod*(numcon+2)+i][indGE+numnod*(numcon+2)+k]-(MatG[k][v]*Math.sin(vec_xtempabs[indGE+numnod*(numcon+2)+k]-vec_xtempabs[indGE+numnod*(numcon+2)+v])+(1/MatX[k][v]));
	                       }
	             }
	             else
	             {
	                         if (Math.abs(MatX[i][k])>0.000001)
	                                   mat_A[numnod*(numcon+2)+i][indGE+numnod*(numcon+2)+k]=MatG[i][k]*Math.sin(vec_xtempabs[indGE+numnod*(numcon+2)+i]-vec_xtempabs[indGE+numnod*(numcon+2)+k])+(1/MatX[i][k]);
	             }
	        }
	    }
	
	}
	
	}
	
}
