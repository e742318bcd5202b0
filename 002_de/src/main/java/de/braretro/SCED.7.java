package de.braretro;

import VisualNumerics.math.Complex;
import java.io.IOException;

/**
 * Holds the network counts, matrices and flattened vectors for an optimisation with a base case,
 * numcon contingencies and reserve-up and reserve-down cases. vec_RHS must be long enough for
 * every row index written in make_vec_RHS.
 */
public class SCED extends AnalysisTool {
  /**
   * These matrices are indexed node by node. Pairs with |MatX| at or below 1e-6 are treated as
   * having no branch.
   */
  double[][] MatG;
  double[][] MatX;

  int numbran = 0;
  int numnod = 0;
  int numgen = 0;
  int numlast = 0;
  int numres = 0;
  int numcon = 0;
  double[] BranchR;
  double[] BranchX;

  /**
   * VarNode holds the node of each generator, which is its row within every balance block.
   */
  int[] VarNode;
  double[] vec_xtempabs;
  double[] vec_RHS;
  double[] node_p;
  double totdem = 0.0;

  public boolean linres = true;

  boolean cuadLossModel = false; //true: quadratic loss approximation
                                 //false: cosine-based losses

  String[][] Conting;
  String[][] GenName;
  String[][] LoadName;
  String[][] BranName;
  double[] Pmax;
  double[] Pmin;

  /**
   * A value of 2 selects the double requirements dReq* over the int Req*.
   */
  int llamada = 0;

  int Requp = 0;
  int Reqdn = 0;
  int Reqdemup = 0;
  int Reqdemdn = 0;
  double dRequp = 0.0;
  double dReqdn = 0.0;
  double dReqdemup = 0.0;
  double dReqdemdn = 0.0;
  /**
   * sref is the power base: MW values divided by it become per unit, so 150 becomes 1.5.
   */
  private double sref = 100.0;

// Fills the right-hand-side vector of the optimisation system from the current
// variable values, the network matrices and the contingency data.
public void make_vec_RHS() throws IOException {

        int i = 0, j = 0, k = 0,v=0,con1= 0, con2 = 0;
        int count = 0,count1=0;
        double tempa = 0.0;

// off is where the voltage angles start in vec_xtempabs. Before it come numgen base outputs,
// numgen*numcon contingency adjustments, the reserve-up and reserve-down adjustments (numgen each)
// and numlast*numcon load transfers. The angles follow in blocks of numnod: base, then contingency
// k at off+numnod*(k+1), reserve up at off+numnod*(numcon+1), reserve down at
// off+numnod*(numcon+2). With numgen=2, numlast=1, numcon=1 and numnod=3, off=9 and the angles
// fill 9..20.
int off=numcon*(numgen+numlast)+3*numgen;

//zeros for RHSVector
for (i = 0; i < numres; i++) {
vec_RHS[i]=0.0;
}
//original Base Case Powerflow
//first calculate the nodal power balance of the base case
for (i=0; i < numnod; i++) {
  	vec_RHS[i] = -node_p[i];}

  //generator output power
  for (i=0; i<numgen; i++) {
    vec_RHS[VarNode[i]]-=vec_xtempabs[i];}
  //transfer in demand
  for (i=0; i<numlast; i++) {
    // The demand-transfer variable of load i lies past the angle, reserve and load blocks, at
    // numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+numlast+numcon+i. In the example above that
    // is 27, with reserve up at 21-22 and reserve down at 23-24.
    vec_RHS[Integer.parseInt(LoadName[i][1])]-=vec_xtempabs[numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+1*numlast+numcon+i];}

  //losses
   if (cuadLossModel) {
     for (i=0; i<numnod; i++) {
       tempa=0.0;
       for (j=0;j<numnod;j++) {
         if (Math.abs(MatX[i][j])>1e-6 && j!=i) {
           // The quadratic model uses dθ²/2, the second-order expansion of 1-cos dθ. For dθ=0.1
           // rad it gives 0.0050, where the cosine model gives 0.0049958.
           tempa+=(MatG[i][j]/2.0*(vec_xtempabs[off+i]-vec_xtempabs[off+j])*(vec_xtempabs[off+i]-vec_xtempabs[off+j])+
           (vec_xtempabs[off+i]-vec_xtempabs[off+j])/MatX[i][j]);
       }}
       vec_RHS[i]+=tempa;
     }}
   else {
     for (i=0; i<numnod; i++) {
       tempa=0.0;
       for (j=0;j<numnod;j++) {
         if (Math.abs(MatX[i][j])>1e-6 && j!=i) {
           // Cosine losses G*(1-cos dθ) plus the flow dθ/X. Node pairs with |MatX| at or below
           // 1e-6 count as unconnected, and the diagonal is skipped.
           tempa+=(MatG[i][j]*(1-Math.cos(vec_xtempabs[off+i]-vec_xtempabs[off+j]))+
           (vec_xtempabs[off+i]-vec_xtempabs[off+j])/MatX[i][j]);
       }}
       vec_RHS[i]+=tempa;
     }}
  //
  //power balance for each contingency
  for (k=0; k<numcon; k++) {
   //for contingency of a generator
   if (Conting[k][1].equals("Generador")) {
     for (i=0; i<numgen; i++) {
       if (GenName[i][0]!=Conting[k][0]) {
         // Contingency k's balance rows start at numnod*(k+1). There a generator's output is its
         // base output plus its adjustment at numgen*(k+1)+i.
         vec_RHS[numnod*(k+1)+VarNode[i]]-=vec_xtempabs[i];
         vec_RHS[numnod*(k+1)+VarNode[i]]-=vec_xtempabs[i+numgen*(k+1)];
     }}
     //transfer in demand
     for (i=0; i<numlast; i++) {
       // The load transfer of contingency k sits at numgen*(numcon+3)+numlast*k+i. It enters with
       // the opposite sign to the base demand transfer.
       vec_RHS[numnod*(k+1)+Integer.parseInt(LoadName[i][1])]+=vec_xtempabs[i+numgen*(numcon+3)+numlast*k];
       vec_RHS[numnod*(k+1)+Integer.parseInt(LoadName[i][1])]-=vec_xtempabs[numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+1*numlast+numcon+i];
     }
     //nodal power injection
     for (i=0; i<numnod; i++) {
       vec_RHS[numnod*(k+1)+i]+=(-node_p[i]);
     }
   }
   //for contingency of a load
   if (Conting[k][1].equals("Consumo")) {
     for (i=0;i<numgen;i++) {
       vec_RHS[numnod*(k+1)+VarNode[i]]-=vec_xtempabs[i];
       vec_RHS[numnod*(k+1)+VarNode[i]]-=vec_xtempabs[i+numgen*(k+1)];}

     for (i=0; i<numlast; i++) {
       if (LoadName[i][0]!=Conting[k][0]) {
       vec_RHS[numnod*(k+1)+Integer.parseInt(LoadName[i][1])]+=vec_xtempabs[i+numgen*(numcon+3)+numlast*k];
       vec_RHS[numnod*(k+1)+Integer.parseInt(LoadName[i][1])]-=vec_xtempabs[numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+1*numlast+numcon+i];
       }
       else {
       // In this branch, the load's demand field (LoadName[i][2]) divided by sref is subtracted
       // instead of the load's transfer terms.
       vec_RHS[numnod*(k+1)+Integer.parseInt(LoadName[i][1])]-=(Double.valueOf(LoadName[i][2])/sref);
   }}

     //nodal power injection
     for (i=0; i<numnod; i++) {
       vec_RHS[numnod*(k+1)+i]+=(-node_p[i]);
     }
   }
   //for contingency of a branch
   if (Conting[k][1].equals("Rama")) {
     for (i=0;i<numgen;i++) {
       vec_RHS[numnod*(k+1)+VarNode[i]]-=vec_xtempabs[i];
       vec_RHS[numnod*(k+1)+VarNode[i]]-=vec_xtempabs[i+numgen*(k+1)];
     }
     for (i=0; i<numlast; i++) {
       vec_RHS[numnod*(k+1)+Integer.parseInt(LoadName[i][1])]+=vec_xtempabs[i+numgen*(numcon+3)+numlast*k];
       vec_RHS[numnod*(k+1)+Integer.parseInt(LoadName[i][1])]-=vec_xtempabs[numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+1*numlast+numcon+i];
     }
     //nodal power injection
     for (i=0; i<numnod; i++) {
       vec_RHS[numnod*(k+1)+i]+=(-node_p[i]);
     }
   }
  }

  //losses for each contingency
  if (cuadLossModel) {
    count = 0;
    for (k=0; k<numcon; k++) {
    if (Conting[k][1]=="Rama") {
      for( int ix=0;ix<numbran;ix++) {
      if (Conting[k][0]==BranName[ix][0]) {
        con1=Integer.parseInt(BranName[ix][1]);
        con2=Integer.parseInt(BranName[ix][2]);
      }}} else {con1=100000; con2=100000;}

     for (i=0;i<numnod;i++) {
       tempa=0.0;
       for (j=0;j<numnod;j++) {
         if (Math.abs(MatX[i][j])>1e-6 && j!=i) {

         // In the quadratic model, the terms between the two end nodes of the tripped branch come
         // from the in-service lines joining those nodes rather than from MatG/MatX.
         if (((j==con1 && i==con2) || (i==con1 && j==con2)) && Conting[k][1]=="Rama") {
          // parallel lines between the nodes of the tripped branch stay in service
          for (int ixx = 0; ixx < ActSchematic.Components.size(); ixx++) {
            comp TempComponentx = (comp)ActSchematic.Components.elementAt(ixx);
            if (TempComponentx.getactive() && TempComponentx.getvalid() &&
                TempComponentx.getinservice() && (TempComponentx instanceof de.braretro.ndb_branch)) {
             if (TempComponentx instanceof de.braretro.Line) {
               de.braretro.Line TempLinex = (de.braretro.Line)TempComponentx;
            if (TempComponentx.getName()!=Conting[k][0]) {
               if (((numbus(TempLinex.getcon1())==con1) && (numbus(TempLinex.getcon2())==con2)) ||
                   ((numbus(TempLinex.getcon2())==con1) && (numbus(TempLinex.getcon1())==con2) )) {
               // Converts the line's values to per unit on the sref base as value*len*sref/un1².
               // For example, 0.4*50*100/(220*220) ≈ 0.041.
               double xx=TempLinex.getxx1()*TempLinex.getlen()*sref/(TempLinex.getun1()*TempLinex.getun1());
               double rr=TempLinex.getr1()*TempLinex.getlen()*sref/(TempLinex.getun1()*TempLinex.getun1());

           tempa+=(rr/(rr*rr+xx*xx)/2.0*(vec_xtempabs[off+numnod*(k+1)+i]-vec_xtempabs[off+numnod*(k+1)+j])*(vec_xtempabs[off+numnod*(k+1)+i]-vec_xtempabs[off+numnod*(k+1)+j])+
           (vec_xtempabs[off+numnod*(k+1)+i]-vec_xtempabs[off+numnod*(k+1)+j])/xx);
               }}}}
          }
         } else{
           tempa+=(MatG[i][j]/2.0*(vec_xtempabs[off+numnod*(k+1)+i]-vec_xtempabs[off+numnod*(k+1)+j])*(vec_xtempabs[off+numnod*(k+1)+i]-vec_xtempabs[off+numnod*(k+1)+j])+
           (vec_xtempabs[off+numnod*(k+1)+i]-vec_xtempabs[off+numnod*(k+1)+j])/MatX[i][j]);}
       }}
       vec_RHS[i+numnod*(k+1)]+=tempa;
     }}}else {
         count = 0;
         for (k=0; k<numcon;k++) {
        if (Conting[k][1]=="Rama") {
           for( int ix=0;ix<numbran;ix++) {
            if (Conting[k][0]==BranName[ix][0]) {
              con1=Integer.parseInt(BranName[ix][1]);
              con2=Integer.parseInt(BranName[ix][2]);
            }}} else {con1=100000; con2=100000;}
            for (i=0;i<numnod;i++) {
          tempa=0.0;
          for (j=0;j<numnod;j++) {
          if (Math.abs(MatX[i][j])>1e-6 && j!=i) {
          if (((j==con1 && i==con2 ) || (i==con1 && j==con2 ))
                && (Conting[k][1]=="Rama")) {
              // the tripped branch carries no flow
    }else {
              tempa+=(MatG[i][j]*(1-Math.cos(vec_xtempabs[off+numnod*(k+1)+i]-vec_xtempabs[off+numnod*(k+1)+j]))+
              (vec_xtempabs[off+numnod*(k+1)+i]-vec_xtempabs[off+numnod*(k+1)+j])/MatX[i][j]);
            }}}
            vec_RHS[i+numnod*(k+1)]+=tempa;
        }}}

  //power balance for the reserve-up and reserve-down cases
  for (i=0; i<numgen; i++) {
    // The reserve-up and reserve-down cases use the row blocks at numnod*(numcon+1) and
    // numnod*(numcon+2). Their adjustments are at numgen*(numcon+1)+i and numgen*(numcon+2)+i.
    vec_RHS[VarNode[i]+numnod*(numcon+1)]-=vec_xtempabs[i]+vec_xtempabs[i+numgen*(numcon+1)];
    vec_RHS[VarNode[i]+numnod*(numcon+2)]-=vec_xtempabs[i]+vec_xtempabs[i+numgen*(numcon+2)];}

  //losses
  if (cuadLossModel) {
    for (i=0; i<numnod; i++) {
      tempa=0.0;
      for (j=0;j<numnod;j++) {
        if (Math.abs(MatX[i][j])>1e-6 && j!=i) {
          tempa+=(MatG[i][j]/2.0*(vec_xtempabs[off+numnod*(numcon+1)+i]-vec_xtempabs[off+numnod*(numcon+1)+j])*(vec_xtempabs[off+numnod*(numcon+1)+i]-vec_xtempabs[off+numnod*(numcon+1)+j])+
          (vec_xtempabs[off+numnod*(numcon+1)+i]-vec_xtempabs[off+numnod*(numcon+1)+j])/MatX[i][j]);
      }}
      vec_RHS[i+numnod*(numcon+1)]+=tempa;
    }}
  else {
    for (i=0; i<numnod; i++) {
      tempa=0.0;
      for (j=0;j<numnod;j++) {
        if (Math.abs(MatX[i][j])>1e-6 && j!=i) {
          tempa+=(MatG[i][j]*(1-Math.cos(vec_xtempabs[off+numnod*(numcon+1)+i]-vec_xtempabs[off+numnod*(numcon+1)+j]))+
          (vec_xtempabs[off+numnod*(numcon+1)+i]-vec_xtempabs[off+numnod*(numcon+1)+j])/MatX[i][j]);
      }}
      vec_RHS[i+numnod*(numcon+1)]+=tempa;
    }}

  if (cuadLossModel) {
    for (i=0; i<numnod; i++) {
     tempa=0.0;
     for (j=0;j<numnod;j++) {
       if (Math.abs(MatX[i][j])>1e-6 && j!=i) {
         tempa+=(MatG[i][j]/2.0*(vec_xtempabs[off+numnod*(numcon+2)+i]-vec_xtempabs[off+numnod*(numcon+2)+j])*(vec_xtempabs[off+numnod*(numcon+2)+i]-vec_xtempabs[off+numnod*(numcon+2)+j])+
         (vec_xtempabs[off+numnod*(numcon+2)+i]-vec_xtempabs[off+numnod*(numcon+2)+j])/MatX[i][j]);
     }}
   vec_RHS[i+numnod*(numcon+2)]+=tempa;
   }}
  else {
   for (i=0; i<numnod; i++) {
     tempa=0.0;
     for (j=0;j<numnod;j++) {
       if (Math.abs(MatX[i][j])>1e-6 && j!=i) {
         tempa+=(MatG[i][j]*(1-Math.cos(vec_xtempabs[off+numnod*(numcon+2)+i]-vec_xtempabs[off+numnod*(numcon+2)+j]))+
         (vec_xtempabs[off+numnod*(numcon+2)+i]-vec_xtempabs[off+numnod*(numcon+2)+j])/MatX[i][j]);
     }}
   vec_RHS[i+numnod*(numcon+2)]+=tempa;
 }}

  count1 = 0;
for (i=0; i<numnod; i++) {
  // Both reserve cases carry the same nodal injection node_p as the base case.
  vec_RHS[i+numnod*(numcon+1)]+=(-node_p[i]);
  vec_RHS[i+numnod*(numcon+2)]+=(-node_p[i]);
}
int ix;
// demand share of the reserve requirement, spread over the loads
for (v=0; v<ActSchematic.Components.size(); v++) {
    comp TempComponent = (comp)ActSchematic.Components.elementAt(v);
    if (TempComponent.getvalid() && TempComponent.getactive() && 	 TempComponent.getinservice()  ) {
        if (TempComponent instanceof de.braretro.Load) {
            Load TempLoad = (Load)TempComponent;
            // When llamada is 2 the double requirements dReq* are used; any other value uses the
            // int Req*. Each load takes its p0 share. For example, Reqdemup=50, p0=30 and
            // totdem=120 add 0.5*0.25=0.125. totdem must be nonzero, or these rows become Infinity
            // or NaN.
            if (llamada==2) {
            vec_RHS[numnod*(numcon+1)+numbus(TempLoad.getcon2())]+=(dReqdemup/sref*(TempLoad.getp0()/totdem));
            vec_RHS[numnod*(numcon+2)+numbus(TempLoad.getcon2())]-=(dReqdemdn/sref*(TempLoad.getp0()/totdem));
            } else {
            vec_RHS[numnod*(numcon+1)+numbus(TempLoad.getcon2())]+=(Reqdemup/sref*(TempLoad.getp0()/totdem));
            vec_RHS[numnod*(numcon+2)+numbus(TempLoad.getcon2())]-=(Reqdemdn/sref*(TempLoad.getp0()/totdem));

            }
        }}}

for (i=0; i<numlast; i++) {
  vec_RHS[Integer.parseInt(LoadName[i][1])+numnod*(numcon+1)]-=vec_xtempabs[numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+1*numlast+numcon+i];
  vec_RHS[Integer.parseInt(LoadName[i][1])+numnod*(numcon+2)]-=vec_xtempabs[numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+1*numlast+numcon+i];}

// Requp and Reqdn for base case and contingencies
vec_RHS[numnod*(numcon+3)]=Requp/sref;
if (llamada==2) vec_RHS[numnod*(numcon+3)]=(dRequp/sref);
for (i=numcon*(numgen+numlast+numnod)+3*numgen+3*numnod; i<numcon*(numgen+numlast+numnod)+4*numgen+3*numnod; i++) {
vec_RHS[numnod*(numcon+3)]-=vec_xtempabs[i];}
vec_RHS[numnod*(numcon+3)+1]=Reqdn/sref;
if (llamada==2) vec_RHS[numnod*(numcon+3)+1]=(dReqdn/sref);
for (i=numcon*(numgen+numlast+numnod)+4*numgen+3*numnod; i<numcon*(numgen+numlast+numnod)+5*numgen+3*numnod; i++) {
vec_RHS[numnod*(numcon+3)+1]-=vec_xtempabs[i];}

vec_RHS[numnod*(numcon+3)+2]=0.0;

for (i=numgen*(numcon+1); i<numgen*(numcon+2); i++) {
}

vec_RHS[numnod*(numcon+3)+3]=(0.0);
for (i=numgen*(numcon+2); i<numgen*(numcon+3); i++) {
}

off=numcon*(numgen+numlast)+3*numgen;
//branch flow limits, linearized network model
if (linres) {

  // Branch-limit rows start at numnod*(numcon+3)+4. Base case: lower rows at +count, upper rows at
  // +numbran+count. Contingency k: lower rows at +numbran*(k+2), upper rows at
  // +numbran*(numcon+k+2).
  ix=0;
  count = 0;
  con1 = 10000;
  con2 = 10000;

  for (ix=0; ix<ActSchematic.Components.size(); ix++) {
      comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
      if (TempComponent.getvalid() && TempComponent.getactive() && 	 TempComponent.getinservice() && (TempComponent instanceof de.braretro.ndb_branch)  ) {
          de.braretro.ndb_branch Tempbran = (de.braretro.ndb_branch)TempComponent;
          if (TempComponent instanceof de.braretro.Line) {
              de.braretro.Line TempLine = (de.braretro.Line)Tempbran;
              // Only branches whose two ends both map through numbus to something other than 10000
              // get rows and advance count. BranchR and BranchX must therefore be filled in the
              // same component order, with the same skips.
              if ( ((con1 = numbus(TempLine.getcon1())) !=10000) && ( (con2 = numbus(TempLine.getcon2())) !=10000)) {
                  Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
                  Complex auxc2 = new Complex(1.0);
                  auxc1 = Complex.divide(auxc2,auxc1);
                  Complex yij = new Complex(0.0,0.0);
                  yij.add(auxc1);
                  double xij = (BranchX[count]);
           // The lower row is -smax/sref+flow and the upper row is smax/sref+flow, where flow =
           // (θ1-θ2)/x. With smax=150, an angle difference of 0.02 and x=0.04, the flow is 0.5 and
           // the rows are -1.0 and 2.0.
           vec_RHS[numnod*(numcon+3)+4+count]=-TempLine.getsmax()/sref+(vec_xtempabs[off+con1]-vec_xtempabs[off+con2])/xij;
           vec_RHS[numnod*(numcon+3)+4+numbran+count]=TempLine.getsmax()/sref+(vec_xtempabs[off+con1]-vec_xtempabs[off+con2])/xij;
			     count += 1;
}}
if (TempComponent instanceof de.braretro.Trafo) {
      de.braretro.Trafo TempTrafo = (de.braretro.Trafo)Tempbran;
      if ( ((con1 = numbus(TempTrafo.getcon1())) !=10000) && ( (con2 = numbus(TempTrafo.getcon2())) !=10000)) {
       Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
       Complex auxc2 = new Complex(1.0);
       auxc1 = Complex.divide(auxc2,auxc1);
       Complex yij = new Complex(0.0,0.0);
       yij.add(auxc1);
       double xij = (BranchX[count]);
vec_RHS[numnod*(numcon+3)+4+count]=-TempTrafo.getsmax()/sref+(vec_xtempabs[off+con1]-vec_xtempabs[off+con2])/xij;
vec_RHS[numnod*(numcon+3)+4+numbran+count]=TempTrafo.getsmax()/sref+(vec_xtempabs[off+con1]-vec_xtempabs[off+con2])/xij;
count += 1;
}}}}

ix=0;
count = 0;
con1 = 10000;
con2 = 10000;

for (k=0; k<numcon;k++) {
 for (ix=0; ix<ActSchematic.Components.size(); ix++) {
   comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
   if (TempComponent.getvalid() && TempComponent.getactive() && 	TempComponent.getinservice()  && (TempComponent instanceof de.braretro.ndb_branch)) {
     de.braretro.ndb_branch Tempbran = (de.braretro.ndb_branch)TempComponent;
     if (TempComponent instanceof de.braretro.Line) {
       de.braretro.Line TempLine = (de.braretro.Line)Tempbran;
       if ( ((con1 = numbus(TempLine.getcon1())) !=10000) && ( (con2 = numbus(TempLine.getcon2())) !=10000)) {
         Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
         Complex auxc2 = new Complex(1.0);
         auxc1 = Complex.divide(auxc2,auxc1);
         Complex yij = new Complex(0.0,0.0);
         yij.add(auxc1);
         double xij = (BranchX[count]);

         // A reactance at or below 1e-7 leaves both rows of this branch untouched. count still
         // advances, so later branches keep their slots.
         if (Math.abs(xij)>1e-7) {
  vec_RHS[numnod*(numcon+3)+4+numbran*(k+2)+count]=-TempLine.getsmax()/sref+(vec_xtempabs[off+(k+1)*numnod+con1]-vec_xtempabs[off+(k+1)*numnod+con2])/xij;
  vec_RHS[numnod*(numcon+3)+4+numbran*(numcon+k+2)+count]=TempLine.getsmax()/sref+(vec_xtempabs[off+(k+1)*numnod+con1]-vec_xtempabs[off+(k+1)*numnod+con2])/xij;
         }
	else
	System.out.println("ERROR: Too low reactance");
	 count += 1;
}}

     if (TempComponent instanceof de.braretro.Trafo) {
     de.braretro.Trafo TempTrafo = (de.braretro.Trafo)Tempbran;
     if ( ((con1 = numbus(TempTrafo.getcon1())) !=10000) && ( (con2 = numbus(TempTrafo.getcon2())) !=10000)) {
      Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
      Complex auxc2 = new Complex(1.0);
      auxc1 = Complex.divide(auxc2,auxc1);
      Complex yij = new Complex(0.0,0.0);
      yij.add(auxc1);
      double xij = (BranchX[count]);
      if (Math.abs(xij)>1e-7) {
vec_RHS[numnod*(numcon+3)+4+numbran*(k+2)+count]=-TempTrafo.getsmax()/sref+(vec_xtempabs[off+(k+1)*numnod+con1]-vec_xtempabs[off+(k+1)*numnod+con2])/xij;
vec_RHS[numnod*(numcon+3)+4+numbran*(numcon+k+2)+count]=TempTrafo.getsmax()/sref+(vec_xtempabs[off+(k+1)*numnod+con1]-vec_xtempabs[off+(k+1)*numnod+con2])/xij;
      }
      else
	System.out.println("ERROR: Too low reactance");
      count += 1;
 }}
}}

 count = 0;
 con1 = 10000;
 con2 = 10000;

// the tripped branch has no flow limit in its own contingency
if (Conting[k][1]=="Rama") {
  for( ix=0;ix<numbran;ix++) {
    if (Conting[k][0]==BranName[ix][0]) {
      con1=Integer.parseInt(BranName[ix][1]);
      con2=Integer.parseInt(BranName[ix][2]);
    }}

   int conex1 = 10000;
   int conex2 = 10000;

   for (ix=0; ix<ActSchematic.Components.size(); ix++) {
     comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
     if (TempComponent.getvalid() && TempComponent.getactive() && 	TempComponent.getinservice()  && (TempComponent instanceof de.braretro.ndb_branch)) {

       conex1 = numbus(TempComponent.getcon1());
       conex2 = numbus(TempComponent.getcon2());

       if ((((conex1==con1 && conex2==con2)||(conex2==con1 && conex1==con2 ))) &&
           (TempComponent.getName()==Conting[k][0])) {
        vec_RHS[numnod*(numcon+3)+4+numbran*(k+2)+count]=0.0;
  vec_RHS[numnod*(numcon+3)+4+numbran*(numcon+k+2)+count]=0.0;
}
       count += 1;
   }}}

    count = 0;
     con1 = 10000;
     con2 = 10000;
  } //for (k=0; k<numcon;k++) {
}

for (k=0;k<numcon;k++) {
  for (i=0;i<numgen;i++) {
  if (Conting[k][0]!=GenName[i][0]) {
    // Generator limits for contingency k are Pmax-(base+adjustment) in upper rows at k*numgen+i
    // and (base+adjustment)-Pmin in lower rows at (k+numcon)*numgen+i. Pmax and Pmin are not
    // divided by sref, so they must be in the same units as vec_xtempabs.
    vec_RHS[numnod*(numcon+3)+4+2*numbran*(numcon+1)+k*numgen+i]=Pmax[i]-vec_xtempabs[i]-vec_xtempabs[i+numgen*(k+1)];
    vec_RHS[numnod*(numcon+3)+4+2*numbran*(numcon+1)+(k+numcon)*numgen+i]=-Pmin[i]+vec_xtempabs[i]+vec_xtempabs[i+numgen*(k+1)];
  } else {
		vec_RHS[numnod*(numcon+3)+4+2*numbran*(numcon+1)+k*numgen+i]=0.0;
    vec_RHS[numnod*(numcon+3)+4+2*numbran*(numcon+1)+(k+numcon)*numgen+i]=0.0;
	}
}}

count1 = 0;

for (ix=0;ix<ActSchematic.Components.size();ix++) {
  comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
  if (TempComponent.getvalid() && TempComponent.getactive() && TempComponent.getinservice() &&  	(TempComponent instanceof de.braretro.Load) ) {
    Load load = (Load)TempComponent;
}}
for (i=0;i<numgen;i++) {
  // These are the reserve-up case's limits; the reserve-down case follows at +2*numgen and
  // +3*numgen.
  vec_RHS[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+i]=Pmax[i]-vec_xtempabs[i]-vec_xtempabs[i+numgen*(numcon+1)];
  vec_RHS[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+numgen+i]=-Pmin[i]+vec_xtempabs[i]+vec_xtempabs[i+numgen*(numcon+1)];
}

 for (i=0;i<numgen;i++) {

    vec_RHS[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+2*numgen+i]=Pmax[i]-vec_xtempabs[i]-vec_xtempabs[i+numgen*(numcon+2)];
    vec_RHS[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+3*numgen+i]=-Pmin[i]+vec_xtempabs[i]+vec_xtempabs[i+numgen*(numcon+2)];
}

for(i=0;i<numgen;i++) {
for (k=0;k<numcon;k++) {
// These rows are ordered generator-major (i*numcon+k) and hold the contingency adjustment minus
// the generator's reserve-up variable. The next block uses the reserve-down variable instead.
vec_RHS[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+4*numgen+i*numcon+k]=vec_xtempabs[numgen*(k+1)+i]-vec_xtempabs[numcon*(numgen+numlast+numnod)+3*numgen+3*numnod+i];

}
}

for(i=0;i<numgen;i++) {
for (k=0;k<numcon;k++) {
vec_RHS[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+4*numgen+numgen*numcon+i*numcon+k]=-vec_xtempabs[numcon*(numgen+numlast+numnod)+4*numgen+3*numnod+i]-vec_xtempabs[numgen*(k+1)+i];

}
}

for (k=0;k<numcon;k++) {
SCEDDatos datosSCED = new SCEDDatos();
datosSCED.loaddatafromfile();
int probab=14;

for (i=0; i<numlast; i++) {
vec_RHS[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+4*numgen+2*numgen*numcon+i]=-vec_xtempabs[numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+i];
vec_RHS[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+4*numgen+2*numgen*numcon+i]-=datosSCED.getparameter(probab, Conting[k][0])*vec_xtempabs[i+numgen*(3+numcon)+numlast*k];
}
}

//Contingency model for linearized network model
if (linres) {

    ix=0;
    count = 0;
    con1 = 10000;
    con2 = 10000;

    for (v=0; v<ActSchematic.Components.size(); v++) {
        comp TempComponent = (comp)ActSchematic.Components.elementAt(v);
        if (TempComponent.getvalid() && TempComponent.getactive() && 	 TempComponent.getinservice() && (TempComponent instanceof de.braretro.ndb_branch)  ) {
            de.braretro.ndb_branch Tempbran = (de.braretro.ndb_branch)TempComponent;
            if (TempComponent instanceof de.braretro.Line) {
                de.braretro.Line TempLine = (de.braretro.Line)Tempbran;
                if ( ((con1 = numbus(TempLine.getcon1())) !=10000) && ( (con2 = numbus(TempLine.getcon2())) !=10000)) {
                    Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
                    Complex auxc2 = new Complex(1.0);
                    auxc1 = Complex.divide(auxc2,auxc1);
                    Complex yij = new Complex(0.0,0.0);
                    yij.add(auxc1);
                    double xij = (BranchX[count]);
         // These are the branch limits of the reserve-up case, using the angles at
         // off+numnod*(numcon+1). The second loop writes the reserve-down case at +2*numbran and
         // +3*numbran.
         vec_RHS[(numcon+1)*(numnod+2*numbran)+ numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+count]=-TempLine.getsmax()/sref+(vec_xtempabs[off+numnod*(numcon+1)+con1]-vec_xtempabs[off+numnod*(numcon+1)+con2])/xij;
         vec_RHS[(numcon+1)*(numnod+2*numbran)+ numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+numbran+count]=TempLine.getsmax()/sref+(vec_xtempabs[off+numnod*(numcon+1)+con1]-vec_xtempabs[off+numnod*(numcon+1)+con2])/xij;
			count += 1;
}}
if (TempComponent instanceof de.braretro.Trafo) {
    de.braretro.Trafo TempTrafo = (de.braretro.Trafo)Tempbran;
    if ( ((con1 = numbus(TempTrafo.getcon1())) !=10000) && ( (con2 = numbus(TempTrafo.getcon2())) !=10000)) {
     Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
     Complex auxc2 = new Complex(1.0);
     auxc1 = Complex.divide(auxc2,auxc1);
     Complex yij = new Complex(0.0,0.0);
     yij.add(auxc1);
     double xij = (BranchX[count]);
vec_RHS[(numcon+1)*(numnod+2*numbran)+ numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+count]=-TempTrafo.getsmax()/sref+(vec_xtempabs[off+numnod*(numcon+1)+con1]-vec_xtempabs[off+numnod*(numcon+1)+con2])/xij;
      vec_RHS[(numcon+1)*(numnod+2*numbran)+ numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+numbran+count]=TempTrafo.getsmax()/sref+(vec_xtempabs[off+numnod*(numcon+1)+con1]-vec_xtempabs[off+numnod*(numcon+1)+con2])/xij;
count += 1;
}}}}

 ix=0;
 count = 0;
 con1 = 10000;
 con2 = 10000;

 for (ix=0; ix<ActSchematic.Components.size(); ix++) {
     comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
     if (TempComponent.getvalid() && TempComponent.getactive() && 	TempComponent.getinservice()  && (TempComponent instanceof de.braretro.ndb_branch)) {
         de.braretro.ndb_branch Tempbran = (de.braretro.ndb_branch)TempComponent;
         if (TempComponent instanceof de.braretro.Line) {
             de.braretro.Line TempLine = (de.braretro.Line)Tempbran;
             if ( ((con1 = numbus(TempLine.getcon1())) !=10000) && ( (con2 = numbus(TempLine.getcon2())) !=10000)) {
                 Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
                 Complex auxc2 = new Complex(1.0);
                 auxc1 = Complex.divide(auxc2,auxc1);
                 Complex yij = new Complex(0.0,0.0);
                 yij.add(auxc1);
                 double xij = (BranchX[count]);
        vec_RHS[(numcon+1)*(numnod+2*numbran)+ numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+2*numbran+count]=-TempLine.getsmax()/sref+(vec_xtempabs[off+numnod*(numcon+2)+con1]-vec_xtempabs[off+numnod*(numcon+2)+con2])/xij;
        vec_RHS[(numcon+1)*(numnod+2*numbran)+ numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+3*numbran+count]=TempLine.getsmax()/sref+(vec_xtempabs[off+numnod*(numcon+2)+con1]-vec_xtempabs[off+numnod*(numcon+2)+con2])/xij;
			 count += 1;
}}
if (TempComponent instanceof de.braretro.Trafo) {
     de.braretro.Trafo TempTrafo = (de.braretro.Trafo)Tempbran;
     if ( ((con1 = numbus(TempTrafo.getcon1())) !=10000) && ( (con2 = numbus(TempTrafo.getcon2())) !=10000)) {
      Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
      Complex auxc2 = new Complex(1.0);
      auxc1 = Complex.divide(auxc2,auxc1);
      Complex yij = new Complex(0.0,0.0);
      yij.add(auxc1);
      double xij = (BranchX[count]);
vec_RHS[(numcon+1)*(numnod+2*numbran)+ numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+2*numbran+count]=-TempTrafo.getsmax()/sref+(vec_xtempabs[off+numnod*(numcon+2)+con1]-vec_xtempabs[off+numnod*(numcon+2)+con2])/xij;
vec_RHS[(numcon+1)*(numnod+2*numbran)+ numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+3*numbran+count]=TempTrafo.getsmax()/sref+(vec_xtempabs[off+numnod*(numcon+2)+con1]-vec_xtempabs[off+numnod*(numcon+2)+con2])/xij;
			count += 1;
}}}}
}

// generator limits including the reserve variables
for (i=0; i<numgen; i++) {
  // Base output plus reserve up must stay under Pmax, and base output minus reserve down must stay
  // over Pmin.
  vec_RHS[(numcon+1)*(numnod+2*numbran)+ numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+4*numbran+i]=-vec_xtempabs[i]-vec_xtempabs[numcon*(numgen+numlast+numnod)+3*numgen+3*numnod+i]+Pmax[i];
  vec_RHS[(numcon+1)*(numnod+2*numbran)+ numcon*(4*numgen+3*numlast)+5*numgen+2*numnod+4+4*numbran+i]=vec_xtempabs[i]-vec_xtempabs[numcon*(numgen+numlast+numnod)+4*numgen+3*numnod+i]-Pmin[i];
}
for (i=0; i<numgen; i++) {
  vec_RHS[(numcon+1)*(numnod+2*numbran)+ numcon*(4*numgen+3*numlast)+6*numgen+2*numnod+4+4*numbran+i]=-vec_xtempabs[i]-vec_xtempabs[i+numgen*(numcon+1)]-vec_xtempabs[i+numcon*(numgen+numlast+numnod)+3*numgen+3*numnod]+Pmax[i];
 vec_RHS[(numcon+1)*(numnod+2*numbran)+ numcon*(4*numgen+3*numlast)+7*numgen+2*numnod+4+4*numbran+i]=-vec_xtempabs[i]+vec_xtempabs[i+numgen*(numcon+2)]+vec_xtempabs[i+numcon*(numgen+numlast+numnod)+4*numgen+3*numnod]+Pmin[i];
}
}
}
