package de.braretro;

import java.awt.Color;

public class SCED extends AnalysisTool
{
    int numbran=0,numnod=0,numgen=0,numlast=0,numcon=0;
    double[] BranchR,BranchX,vec_xtempabs,vec_lam;
    double totgen= 0.0,totunser=0.0,totdem=0.0,totincome=0.0,totsales=0.0,totit=0.0,totunsercost=0.0;
    String[][] BranName;
    int Reqdemdn=0;
    double[] Flujo;
    String[] NomBra;
    private double sref=100.0;
  
    /**
     * Writes the secondary down-regulation solution back onto the schematic. It uses the solution
     * block numcon+2, while WriteResultsConting reads block k+1 for contingency k. Only active,
     * valid, in-service components are visited.
     */
    public void WriteResultsSecDn()
    {
        WriteResultsPreCon(); 
        System.out.println("   - Resultados Regulacion Secundaria de Bajada...");
        System.out.println("   - Variacion total de la demanda: " + Reqdemdn + " [MW]");
        double ueb,res,z,reac,yy,y1,y2,b;
        int i=0,j=0,ix=0, count=0, count1=0, count2=0, count3=0, con1=10000, con2=10000;
        ueb=0.0; res=0.0; z=0.0; reac=0.0; b=0.0; yy=0.0; y1=0.0; y2=0.0; double refdelta=0.0, lloss=0.0;
        comp TempComponent; int nodo=0, linea=0, trans=0, carga=0, rama=0;
        totincome = 0.0; totsales = 0.0; totunsercost = 0.0; totit = 0.0; totgen = 0.0; totdem = 0.0; totunser = 0.0;
        int potas=0; // index of the current injection
        for (ix=0; ix<ActSchematic.Components.size(); ix++)
        {
            TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            if(TempComponent.getactive() && TempComponent.getvalid()  && TempComponent.getinservice())    // only valid comps
            {
               if (TempComponent instanceof Load)   // only loads
               {
                 Load TempLoad=(Load) TempComponent;
                 // Both operands are int, so the division drops the remainder: Reqdemdn=10 with
                 // numlast=3 takes 3 MW from each load. numlast=0 throws ArithmeticException.
                 TempLoad.setp0(TempLoad.getp0()-Reqdemdn/numlast);
                 TempLoad.setunser_p(0);
                 count2++;
               }
               if (TempComponent instanceof ndb_inj)   // only injections
               {
                   ndb_inj TempInj = (ndb_inj) TempComponent;
                    // MW output is the base variable at potas plus its share in block numcon+2,
                    // times sref. For example, (0.5 + 0.1) * 100 = 60 MW. Results under 0.001 MW
                    // are written as exactly 0.
                    if (Math.abs((vec_xtempabs[potas]+vec_xtempabs[potas+numgen*(numcon+2)])*sref)<0.001)
                    {
                        TempInj.setp(0);
                    }
                    else
                    {
                        TempInj.setp((vec_xtempabs[potas]+vec_xtempabs[potas+numgen*(numcon+2)])*sref);
                    }
                    potas++;
                }
                if (TempComponent instanceof Busbar)  // only buses
                {  
                  double angulin=0.0;
                  Busbar TempBusbar=(Busbar) TempComponent;
                  // The angle block starts after numcon*(numgen+numlast)+3*numgen entries, then
                  // numnod per block. With numgen=2, numlast=3, numnod=4, numcon=1, bus 0 of block
                  // 3 sits at index 5+6+12=23. The value is converted from radians to degrees.
                  angulin=vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+nodo]*180/Math.PI;
                   TempBusbar.setdelta2(angulin);
                  double spotin=0.0;
                  // Multipliers are stored per unit, so dividing by sref gives the spot price per
                  // MW.
                  spotin=vec_lam[nodo+numnod*(numcon+2)]/sref;
                   TempBusbar.setspot_p(spotin);
                 // nodo, potas and count2 advance only for visited components, so the order of
                 // Components decides which solver slot each element reads.
                 nodo++;
               }
               if (TempComponent instanceof ndb_branch)  // only branches
               {
                  if (TempComponent instanceof Line) 
                  {
                    Line TempLine=(Line) TempComponent;
                    for(i=0;i<numbran;i++)
                    {
                        if(TempLine.getName()==BranName[i][0])
                        {
                          con1=Integer.parseInt(BranName[i][1]);
                          con2=Integer.parseInt(BranName[i][2]);
                        }
                    }
                    // 10000 marks that no BranName row matched, i.e. the endpoints are unknown.
                    // The branch then gets no flow and count does not advance.
                    if(con1!=10000 && con2!=10000)
                    {
                        double f12=0.0;
                        double gmula=0.0;
                        
                        // The flow is the DC term dTheta/x plus the loss term g*(1-cos dTheta),
                        // with g=r/(r^2+x^2). For r=0.01, x=0.1 and dTheta=0.05 rad: g is about
                        // 0.99, so f12 is about 0.5+0.00124.
                        if (Math.abs(BranchX[count]) > 0.000001)          // check if x is sufficient
                        {
                          gmula=(BranchR[count]/(BranchR[count]*BranchR[count]+BranchX[count]*BranchX[count]));
                          f12=(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con1]-
                                   vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con2])/BranchX[count]+
                                   gmula*(1-Math.cos(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con1]-
                                   vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con2]));
                           TempLine.setp12(f12);
                        }
                        else
                        {
                          // Reactance near zero would blow up the division. No setter is called,
                          // so the element keeps its previous p12.
                          System.out.println("Reactancia muy baja!!!");
                          f12=0;
                        }
                      double f21=0.0;
                      if (Math.abs(BranchX[count]) > 0.000001)          // check if x is sufficient
                      {
                        gmula=(BranchR[count]/(BranchR[count]*BranchR[count]+BranchX[count]*BranchX[count]));
                         // The first term flips sign but the cosine term does not, so f12+f21
                         // equals 2*g*(1-cos dTheta), the branch loss. In the example above that
                         // is about 0.0025.
                         f21=(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con2]-
                                  vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con1])/BranchX[count]+
                                  gmula*(1-Math.cos(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con1]-
                                  vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con2]));
                         TempLine.setp21(f21);
                      }
                      else
                      {
                        System.out.println("Reactancia muy baja!!!");
                        f21=0;
                      }
                      
                      if (Math.abs(BranchX[count]) > 0.000001)          // check if x is sufficient
                      {
                          // Flujo keeps only the lossless dTheta/x part, unlike p12 and p21.
                          Flujo[count]=(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con1]-
                                        vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con2])/BranchX[count];
                          NomBra[count]=TempLine.getName();
                      }
                      else
                      {
                        System.out.println("Reactancia muy baja!!!");
                        Flujo[count]=0;
                        NomBra[count]=TempLine.getName();    
                      }
                     // count indexes BranchX, BranchR, Flujo and NomBra together. It must advance
                     // once per processed line or transformer, in the same order.
                     count++;
                    }
                  }
                  if (TempComponent instanceof Trafo)  // only transformers
                  {
                    Trafo TempTrafo=(Trafo) TempComponent;
                    for(i=0;i<numbran;i++)
                    {
                        if(TempTrafo.getName()==BranName[i][0])
                        {
                          con1=Integer.parseInt(BranName[i][1]);
                          con2=Integer.parseInt(BranName[i][2]);
                        }
                    }
                    if(con1!=10000 && con2!=10000)
                    {
                        double f12=0.0;
                        double gmula=0.0;
                        if(TempTrafo.gett_re()>0.000001)
                        {
                          // The scaled impedance is written back into BranchX and BranchR, so the
                          // flow steps below and any later reader of these arrays see the scaled
                          // values.
                          BranchX[count]=BranchX[count]*TempTrafo.gett_re();
                          BranchR[count]=BranchR[count]*TempTrafo.gett_re();  
                        }
                        if (Math.abs(BranchX[count]) > 0.000001)          // check if x is sufficient
                        {
                           gmula=(BranchR[count]/(BranchR[count]*BranchR[count]+BranchX[count]*BranchX[count]));
                           f12=(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con1]-
                                    vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con2])/BranchX[count]+
                                    gmula*(1-Math.cos(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con1]-
                                    vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con2]));
                           TempTrafo.setp12(f12);
                        }
                        else
                        {
                          System.out.println("Reactancia muy baja!!!");
                          f12=0;
                        }
                      double f21=0.0;
                      if (Math.abs(BranchX[count]) > 0.000001)          // check if x is sufficient
                      {
                         gmula=(BranchR[count]/(BranchR[count]*BranchR[count]+BranchX[count]*BranchX[count]));
                         f21=(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con2]-
                                  vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con1])/BranchX[count]+
                                  gmula*(1-Math.cos(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con1]-
                                  vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con2]));
                         TempTrafo.setp21(f21);
                      }
                      else
                      {
                        System.out.println("Reactancia muy baja!!!");
                        f21=0;
                      }
                      if (Math.abs(BranchX[count]) > 0.000001)          // check if x is sufficient
                      {
                          Flujo[count]=(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con1]-
                                        vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(numcon+2)+con2])/BranchX[count];
                          NomBra[count]=TempTrafo.getName();
                      }
                      else
                      {
                        System.out.println("Reactancia muy baja!!!");
                        Flujo[count]=0;
                        NomBra[count]=TempTrafo.getName();    
                      }
                     count++;
                     count3++;
                    }
                  }
               }    
          } // active
      }
   }
   /**
    * Writes the post-contingency solution for contingency k (zero-based, printed as k+1). nombre
    * is the name of the element taken out of service.
    */
   public void WriteResultsConting(int k, String nombre)
   {
        // The value is shown in mHz, rounded to two decimals with rint, which rounds halves to
        // even. For example, 0.012345 gives 1234.5, then 1234, then 12.34.
        System.out.println("   - Desviacion frecuencia   #"+(k+1)+": " + Math.rint(vec_xtempabs[numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+numlast+k]*1000*100)/100 + " [mHz]");
        WriteResultsPreCon();
        // Colours are restored first, so only the element of this contingency stays highlighted.
        restorecolor();
        comp TempComp;
        // pintar con color el elemento desconectado
        for(int ix=0; ix<ActSchematic.Components.size(); ix++)
          {
            TempComp = (comp) ActSchematic.Components.elementAt(ix);
            if (TempComp instanceof ndb_comp)
               {
                ndb_comp Tempndb=(ndb_comp)TempComp;
                 if(Tempndb.getactive() && Tempndb.getvalid()  && TempComp.getinservice() && nombre==TempComp.getName())    // only valid comps
                {
                    Tempndb.lw = 2;
                    // These are class-wide fields of ndb_comp, so they change the colours for
                    // every ndb_comp, not only Tempndb.
                    ndb_comp.CaptionColor = Color.lightGray;
                    ndb_comp.TextColor1 = Color.lightGray;
                    ndb_comp.TextColor2 = Color.lightGray.darker();
                    ndb_comp.TextColor3 = Color.green;
                    ndb_comp.Color1 = Color.red;
                    ndb_comp.Color2 = Color.orange;
                    ndb_comp.Color3 = Color.green;
                    Tempndb.setAlternatekv_Color(Color.black);
                }
             }
        }
        // Repaint so the colour changes show before the values are written.
        DeepEdit.MySchematicPanel.repaint();
        double ueb,res,z,reac,yy,y1,y2,b;
        int i=0,j=0,ix=0, count=0, count1=0, count2=0, count3=0, con1=10000, con2=10000;
        ueb=0.0; res=0.0; z=0.0; reac=0.0; b=0.0; yy=0.0; y1=0.0; y2=0.0; double refdelta=0.0, lloss=0.0;
        comp TempComponent; int nodo=0, linea=0, trans=0, carga=0, rama=0;
        totincome = 0.0; totsales = 0.0; totunsercost = 0.0; totit = 0.0; totgen = 0.0; totdem = 0.0; totunser = 0.0;
        int potas=0; // index of the current injection
        for (ix=0; ix<ActSchematic.Components.size(); ix++)
        {
            TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            if(TempComponent.getactive() && TempComponent.getvalid()  && TempComponent.getinservice())    // only valid comps
            {
               if (TempComponent instanceof Load)   // only loads
               {
                 Load TempLoad=(Load) TempComponent;
                 // The outaged load is dropped completely, with no unserved part.
                 if(TempLoad.getName()==nombre)
                 {
                     TempLoad.setp0(0.0);
                     TempLoad.setunser_p(0.0);
                 }
                 else if (Math.abs(vec_xtempabs[numgen*(numcon+3)+k*numlast+count2]*sref)<0.001)
                 {
                    TempLoad.setunser_p(0);
                 }
                 else
                 {
                    double Paux=TempLoad.getp0();
                    TempLoad.setp0(Paux+vec_xtempabs[numgen*(numcon+3)+k*numlast+count2]*sref);
                 }
                 count2++;
               }
               if (TempComponent instanceof ndb_inj)   // only injections
               {
                   ndb_inj TempInj = (ndb_inj) TempComponent;
                    // Contingency k adds its own generation block at offset numgen*(k+1) to the
                    // base value.
                    if (Math.abs((vec_xtempabs[potas]+vec_xtempabs[potas+numgen*(k+1)])*sref)<0.001)
                    {
                        TempInj.setp(0);
                    }
                    else
                    {
                        TempInj.setp((vec_xtempabs[potas]+vec_xtempabs[potas+numgen*(k+1)])*sref);
                    }
                    // Set after the computed value so the outaged injection always ends at 0.
                    if(TempComponent.getName()==nombre)
                    {
                        TempInj.setp(0.0);
                    }
                    potas++;
                }
                if (TempComponent instanceof Busbar)  // only buses
                {  
                  double angulin=0.0;
                  Busbar TempBusbar=(Busbar) TempComponent;
                  angulin=vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+nodo]*180/Math.PI;
                   TempBusbar.setdelta2(angulin);
                  double spotin=0.0;
                  spotin=vec_lam[nodo+numnod*(k+1)]/sref;
                   TempBusbar.setspot_p(spotin);
                 nodo++;
               }
               if (TempComponent instanceof ndb_branch)  // only branches
               {
                  if (TempComponent instanceof Line) 
                  {
                    Line TempLine=(Line) TempComponent;
                    for(i=0;i<numbran;i++)
                    {
                        if(TempLine.getName()==BranName[i][0])
                        {
                          con1=Integer.parseInt(BranName[i][1]);
                          con2=Integer.parseInt(BranName[i][2]);
                        }
                    }
                    if(con1!=10000 && con2!=10000)
                    {
                        double f12=0.0;
                        double gmula=0.0;
                        
                        if (Math.abs(BranchX[count]) > 0.000001)          // check if x is sufficient
                        {
                          gmula=(BranchR[count]/(BranchR[count]*BranchR[count]+BranchX[count]*BranchX[count]));
                          f12=(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con1]-
                                   vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con2])/BranchX[count]+
                                   gmula*(1-Math.cos(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con1]-
                                   vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con2]));
                           TempLine.setp12(f12);
                        }
                        else
                        {
                          System.out.println("Reactancia muy baja!!!");
                          f12=0;
                        }
                      double f21=0.0;
                      if (Math.abs(BranchX[count]) > 0.000001)          // check if x is sufficient
                      {
                        gmula=(BranchR[count]/(BranchR[count]*BranchR[count]+BranchX[count]*BranchX[count]));
                         f21=(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con2]-
                                  vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con1])/BranchX[count]+
                                  gmula*(1-Math.cos(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con1]-
                                  vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con2]));
                         TempLine.setp21(f21);
                      }
                      else
                      {
                        System.out.println("Reactancia muy baja!!!");
                        f21=0;
                      }
                      
                      if (Math.abs(BranchX[count]) > 0.000001)          // check if x is sufficient
                      {
                          Flujo[count]=(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con1]-
                                        vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con2])/BranchX[count];
                          NomBra[count]=TempLine.getName();
                      }
                      else
                      {
                        System.out.println("Reactancia muy baja!!!");
                        Flujo[count]=0;
                        NomBra[count]=TempLine.getName();    
                      }
                    // CONTINGENCIA
                     if(TempLine.getName()==nombre)
                     {
                        Flujo[count]=0;
                        NomBra[count]=TempLine.getName();
                        TempLine.setp12(0);
                        TempLine.setp21(0);
                     }
                     
                     count++;
                    }
                  }
                  
                  if (TempComponent instanceof Trafo)  // only transformers
                  {
                    Trafo TempTrafo=(Trafo) TempComponent;
                    for(i=0;i<numbran;i++)
                    {
                        if(TempTrafo.getName()==BranName[i][0])
                        {
                          con1=Integer.parseInt(BranName[i][1]);
                          con2=Integer.parseInt(BranName[i][2]);
                        }
                    }
                    if(con1!=10000 && con2!=10000)
                    {
                        double f12=0.0;
                        double gmula=0.0;
                        if(TempTrafo.gett_re()>0.000001)
                        {
                          BranchX[count]=BranchX[count]*TempTrafo.gett_re();
                          BranchR[count]=BranchR[count]*TempTrafo.gett_re();  
                        }
                        if (Math.abs(BranchX[count]) > 0.000001)          // check if x is sufficient
                        {
                           gmula=(BranchR[count]/(BranchR[count]*BranchR[count]+BranchX[count]*BranchX[count]));
                           f12=(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con1]-
                                    vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con2])/BranchX[count]+
                                    gmula*(1-Math.cos(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con1]-
                                    vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con2]));
                           TempTrafo.setp12(f12);
                        }
                        else
                        {
                          System.out.println("Reactancia muy baja!!!");
                          f12=0;
                        }
                      double f21=0.0;
                      if (Math.abs(BranchX[count]) > 0.000001)          // check if x is sufficient
                      {
                         gmula=(BranchR[count]/(BranchR[count]*BranchR[count]+BranchX[count]*BranchX[count]));
                         f21=(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con2]-
                                  vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con1])/BranchX[count]+
                                  gmula*(1-Math.cos(vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con1]-
                                  vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con2]));
                         TempTrafo.setp21(f21);
                      }
                      else
                      {
                        System.out.println("Reactancia muy baja!!!");
                        f21=0;
                      }
                      if (Math.abs(BranchX[count]) > 0.000001)          // check if x is sufficient
                      {
                          Flujo[count] = (vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con1]
                                - vec_xtempabs[numcon*(numgen+numlast)+3*numgen+numnod*(k+1)+con2]) / BranchX[count];
                          NomBra[count]=TempTrafo.getName();
                      }
                      else
                      {
                        System.out.println("Reactancia muy baja!!!");
                        Flujo[count]=0;
                        NomBra[count]=TempTrafo.getName();    
                      }
                     // CONTINGENCIA
                     if(TempTrafo.getName()==nombre)
                     {
                        Flujo[count]=0;
                        NomBra[count]=TempTrafo.getName();
                        TempTrafo.setp12(0);
                        TempTrafo.setp21(0);
                     }   
                     count++;
                     count3++;
                    }
                  }
               }      
          }
      }
   }
   private void restorecolor()
    {
      DeepEdit.MySchematic.restoreColor();
    }
}
