package de.braretro;

import VisualNumerics.math.Complex;
import java.io.PrintStream;

/**
 * Builds the fixed coefficient matrix mat_A of the SCED linear problem from the active schematic.
 * It holds one row block per bus for the base case and for each contingency, followed by bound,
 * flow and coupling rows.
 */
public class SCED extends AnalysisTool {

//********************************* Internal variables *******************************************************
  
  int numbran = 0; // numero de ramas
  int numnod = 0; // numero de barras
  int numgen = 0; //numero de generadores
  int numlast = 0; //numero de consumos
  int numvar = 0; //numero de columnas
  int numres = 0; //numero de filas
  int numcon = 0; //numero de contingencias
  
  /**
   * Indexed by the branch counter used in make_mat_Afix, in the component order of the schematic.
   */
  double [] BranchR; // resistencias
  double [] BranchX; // reactancias
  
  /**
   * VarNode[i] is the bus row of generator i and must be below numnod.
   */
  int [] VarNode; //nodos
  
  /**
   * mat_A must be allocated before make_mat_Afix with room for every row and column index written.
   * No index is checked, so an array that is too small throws ArrayIndexOutOfBoundsException.
   */
  double [][] mat_A; //matriz de coeficientes
     
  /**
   * myPPrintStream must be set before make_mat_Afix whenever linres is true.
   */
  PrintStream myPPrintStream;
  /**
   * When false, no branch flow rows are written and no matrix is printed.
   */
  public boolean linres = true;
  /**
   * Conting[k][0] holds the element name and Conting[k][1] its type.
   */
  String [][] Conting;
  String [][] GenName;
  /**
   * LoadName[i][0] is the load name and LoadName[i][1] its bus index as a decimal string.
   */
  String [][] LoadName;
  /**
   * BranName[ix] holds the branch name, origin bus and destination bus, with the buses as decimal
   * strings.
   */
  String [][] BranName;
  
  //****************************** Functions for external invocation *******************************************************

  public void make_mat_Afix()
//Esta funcion debe establecer en la matriz mat_A las entradas determinadas por los coeficientes fijos
  {   
      int i=0, j=0;   //auxiliares para recorrer la matriz por filas y columnas respectivamente
      int k=0,ix=0; //k recorre las contingencias
      int count=0;
      
      
      for (i=0;i<numgen;i++)        
        mat_A[VarNode[i]][i]=1;                      //Todas las potencias deben salir desde el nodo del generador a la barra
        
      
      
      
       for (i=0;i<numlast;i++)                            //Fichero De Consumos : CASO BASE
        mat_A[Integer.parseInt(LoadName[i][1])][numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+1*numlast+numcon+i]=1; //Reemplazamos Cp de la barra
        
        
        
        // Contingency k owns rows numnod*(k+1) to numnod*(k+2)-1, and rows 0 to numnod-1 are the
        // base case. With numnod=5, k=0 uses rows 5 to 9.
        for (k=0;k<numcon;k++){
            // Only the types "Generador", "Consumo" and "Rama" write anything; any other type
            // leaves the row block of k untouched.
            if (Conting[k][1].equals("Generador")){
                for (i=0;i<numgen;i++){ 
                    if (GenName[i][0]!=Conting[k][0]){                                            //Esta condicion es para validar caso en que se tenga el generador desconectado por una contingencia
                    mat_A[numnod*(k+1)+VarNode[i]][i]=1;                                  //Todas las potencias deben salir desde el nodo del generador a la barra
                    // Generator i's variable for contingency k sits in column i+numgen*(k+1);
                    // numgen=3, k=1 gives columns 6 to 8.
                    mat_A[numnod*(k+1)+VarNode[i]][i+numgen*(k+1)]=1; //Agregamos el Pgi correspondiente a la nueva contingencia CASO de contingencia GENERADORES
                    }else{System.out.println("  -  "+GenName[i][0]+" no agregado a Matriz A, pues esta asociado a contingencia "+ k);}
                 }
                for (i=0;i<numlast;i++)                            //Fichero De Consumos : CASO DE CONTINGENCIA GENERADOR
                {
                    // Contingency load columns start at numgen*(numcon+3), with numlast per
                    // contingency; numgen=3, numcon=2, numlast=4, k=1 gives columns 19 to 22.
                    mat_A[numnod*(k+1)+Integer.parseInt(LoadName[i][1])][i+numgen*(numcon+3)+numlast*k]=-1;                         //Agregamos el Pci correspondiente CASO de contingencia GENERADORES
                    // This is the same multiplier column as the base case, shared by every
                    // contingency block.
                    mat_A[numnod*(k+1)+Integer.parseInt(LoadName[i][1])][i+numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+1*numlast+numcon]=1;     //Incluimos multiplicador de Pci
                }
              }        

            if (Conting[k][1].equals("Consumo")){
                for (i=0;i<numgen;i++){ 
                    mat_A[numnod*(k+1)+VarNode[i]][i]=1;                                  //Todas las potencias deben salir desde el nodo del generador a la barra
                    mat_A[numnod*(k+1)+VarNode[i]][i+numgen*(k+1)]=1; //Agregamos el Pgi correspondiente a la nueva contingencia
                 }
                for (i=0;i<numlast;i++)                            //Fichero De Consumos : CASO DE CONTINGENCIA CONSUMO
                    if (LoadName[i][0]!=Conting[k][0]){  
                    {
                        mat_A[numnod*(k+1)+Integer.parseInt(LoadName[i][1])][i+numgen*(numcon+3)+numlast*k]=-1;                         //Agregamos el Pci correspondiente
                        mat_A[numnod*(k+1)+Integer.parseInt(LoadName[i][1])][i+numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+1*numlast+numcon]=1;     //Incluimos multiplicador de Pci
                        }}else{System.out.println("  -  "+LoadName[i][0]+" no agregado a Matriz A, pues esta asociado a contingencia "+ k);}
              }        
              
            if (Conting[k][1].equals("Rama")){
                for (i=0;i<numgen;i++){ 
                    mat_A[numnod*(k+1)+VarNode[i]][i]=1;                                  //Todas las potencias deben salir desde el nodo del generador a la barra
                    mat_A[numnod*(k+1)+VarNode[i]][i+numgen*(k+1)]=1; //Agregamos el Pgi correspondiente a la nueva contingencia
                 }
                for (i=0;i<numlast;i++)                            //Fichero De Consumos : CASO DE CONTINGENCIA RAMA
                {
                    mat_A[numnod*(k+1)+Integer.parseInt(LoadName[i][1])][i+numgen*(numcon+3)+numlast*k] = -1;                         //Agregamos el Pci correspondiente
                    mat_A[numnod*(k+1)+Integer.parseInt(LoadName[i][1])][i+numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+1*numlast+numcon] = 1;     //Incluimos multiplicador de Pci
                }
              }        
              
        }  

      
     
        // Condicion de minimo/maximo para Generadores 
                                                       //Seteamos columnas que guardas variable "y"
     
    for (i=0;i<numgen;i++){
        // The two row blocks after the last contingency, numnod*(numcon+1) and numnod*(numcon+2),
        // pair base generation with the y columns numgen*(numcon+1) and numgen*(numcon+2).
        mat_A[VarNode[i]+numnod*(numcon+1)][i]=1;                      //Todas las potencias deben salir desde el nodo del generador a la barra
        mat_A[VarNode[i]+numnod*(numcon+1)][i+numgen*(numcon+1)]=1;                      //Agregamos la variable y para Pgmax/min contingencia nueva de GENERADORES
        mat_A[VarNode[i]+numnod*(numcon+2)][i]=1;                      //Todas las potencias deben salir desde el nodo del generador a la barra
        mat_A[VarNode[i]+numnod*(numcon+2)][i+numgen*(numcon+2)]=1;                      //Agregamos la variable y para Pgmax/min contingencia nueva de GENERADORES
    }
        

    //Condicion de minimo/maximo para Consumos
     for (i=0;i<numlast;i++){
        mat_A[Integer.parseInt(LoadName[i][1])+numnod*(numcon+1)][numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+1*numlast+numcon+i]=1;        //Incluimos multiplicador de Pci con variable y
        mat_A[Integer.parseInt(LoadName[i][1])+numnod*(numcon+2)][numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+1*numlast+numcon+i]=1;        //Incluimos multiplicador de Pci con variable y
        
     }     
     

     //Coef lambda
     for (i=0;i<numgen;i++)                  //Coeficientes Lambda Gi
        mat_A[numnod*(numcon+3)][numcon*(numgen+numlast+numnod)+3*numgen+3*numnod+i] = 1;
     // Together with the row above, the four single rows from numnod*(numcon+3) come before the
     // branch rows, which is why the flow rows below add 4.
     for (i=0;i<numgen;i++)                  //Coeficientes Psi Gi
        mat_A[numnod*(numcon+3)+1][numcon*(numgen+numlast+numnod)+4*numgen+3*numnod+i] = 1;
     
     // Rows numnod*(numcon+3)+2 and +3 get zero in the y columns.
     for (i=0;i<numgen;i++)                  //Coeficientes y generadores
        mat_A[numnod*(numcon+3)+2][numgen*(numcon+1)+i] = 0;
     for (i=0;i<numgen;i++)                  //Coeficientes y generadores
        mat_A[numnod*(numcon+3)+3][numgen*(numcon+2)+i] = 0;
// ************************ linearización de power flow *****************
     
         if (linres == true) {
            // 10000 marks a bus that could not be resolved; a branch with such an end gets no rows
            // and does not advance count.
            int con1=10000,con2=10000,conex1=0,conex2=0; //con1, con2 barras de la rama; conex1, conex2 barras de la rama comparada
            count=0;
            con1 = 10000; // 10000 indica barra no encontrada
            con2 = 10000;
            ix = 0; 
            
            // count numbers the branches. It rises only for an active, valid, in-service Line or
            // Trafo whose two ends numbus resolves, so BranchR and BranchX must be filled in this
            // same component order and numbran must equal the final count.
            for (ix=0;ix<ActSchematic.Components.size();ix++) {
                comp TempComponent;
                TempComponent=(comp)(ActSchematic.Components.elementAt(ix));
                if ((TempComponent.getactive()==true)&&(TempComponent.getvalid()==true)&&(TempComponent.getinservice()==true)) {
                    // Only Line and Trafo branches get flow rows; other branch types do not
                    // advance count.
                    if (TempComponent instanceof ndb_branch) { // Entran nodo-nodo/rama

                          ndb_branch Tempbran = (ndb_branch)(TempComponent); //Temp Branch es una rama
                          
                          if ((TempComponent instanceof Line)) { // Entran nodo-nodo
                              
                              Line TempLine = (Line) Tempbran;
                              
                              // con2 is looked up only when con1 resolved.
                              if (((con1=numbus(TempLine.getcon1()))!=10000) && ((con2=numbus(TempLine.getcon2()))!=10000)) {
                                  
                                Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
                                Complex auxc2 = new Complex(1);
                                auxc1 = Complex.divide(auxc2, auxc1); //auxc1 = Yij
                                Complex yij =  new Complex(0,0);
                                yij.add(auxc1);
                                 
                                double xij = BranchX[count];
                                // A reactance of magnitude 1e-7 or less is reported and its rows
                                // are left unwritten, but count still advances so later branches
                                // keep their own rows.
                                if (Math.abs(xij) > 0.0000001) {
                                    // This is the flow row for the branch: -1/x on the from-bus
                                    // column and +1/x on the to-bus column, so x = 0.1 gives -10
                                    // and +10. The same pair is repeated numbran rows lower,
                                    // giving two rows per branch.
                                    mat_A[numnod*(numcon+3)+4+count][numcon*(numgen+numlast)+3*numgen+con1]=-1/(xij); 
                                    mat_A[numnod*(numcon+3)+4+count][numcon*(numgen+numlast)+3*numgen+con2]=1/(xij);
                                    
                                    
                                    mat_A[numnod*(numcon+3)+4+numbran+count][numcon*(numgen+numlast)+3*numgen+con1]=-1/(xij); 
                                    mat_A[numnod*(numcon+3)+4+numbran+count][numcon*(numgen+numlast)+3*numgen+con2]=1/(xij);
                                
                                } else {
                                    System.out.println("ERROR: Too low reactance");
                                }  // fin In case of too low reactances 
                                
                                 count++; // una vez mas
                              }
                          
                              
                          } // Fin  Entran nodo-nodo
                          // A transformer is treated the same as a line, so both share one row
                          // sequence.
                          if ((TempComponent instanceof Trafo)) { // Entran nodo-nodo/rama

                          Trafo TempTrafo = (Trafo) Tempbran;
                              if (((con1=numbus(TempTrafo.getcon1()))!=10000) && ((con2=numbus(TempTrafo.getcon2()))!=10000)) {
                                Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
                                Complex auxc2 = new Complex(1);
                                auxc1 = Complex.divide(auxc2, auxc1); //auxc1 = Yij
                                Complex yij =  new Complex(0,0);
                                yij.add(auxc1);
                                 
                                double xij = BranchX[count];
                                 
                                if (Math.abs(xij) > 0.0000001) {
                                     mat_A[numnod*(numcon+3)+4+count][numcon*(numgen+numlast)+3*numgen+con1]=-1/(xij); 
                                     mat_A[numnod*(numcon+3)+4+count][numcon*(numgen+numlast)+3*numgen+con2]=1/(xij);
                                     mat_A[numnod*(numcon+3)+4+numbran+count][numcon*(numgen+numlast)+3*numgen+con1]=-1/(xij); 
                                     mat_A[numnod*(numcon+3)+4+numbran+count][numcon*(numgen+numlast)+3*numgen+con2]=1/(xij);
                                  
                                } else {
                                    System.out.println("ERROR: Too low reactance");
                                } // fin In case of too low reactances 
                                
                                 count++; // una vez mas
                              }
                          
                              
                          } // Fin  Entran nodo-nodo
                    }//Fin Entran nodo-nodo/rama
                    
                 } // Fin In service

            } // Fin for bus-level R-ij equations
        // contingencia de rama
        // variables seudocontingencia de rama
         ix = 0; 
         // count restarts at zero here and again after each contingency, so every k walks the
         // branch rows from the first.
         count = 0;
         con1 = 10000;
         con2 = 10000;
            for (k=0;k<numcon;k++) {
                for (ix=0;ix<ActSchematic.Components.size();ix++) {
                comp TempComponent;
                TempComponent=(comp)(ActSchematic.Components.elementAt(ix));
                if ((TempComponent.getactive()==true)&&(TempComponent.getvalid()==true)&&(TempComponent.getinservice()==true)) {
                    if (TempComponent instanceof ndb_branch) { // Entran nodo-nodo/rama

                          ndb_branch Tempbran = (ndb_branch)(TempComponent); //Temp Branch es una rama
                          
                          if ((TempComponent instanceof Line)) { // Entran nodo-nodo
                              
                              Line TempLine = (Line) Tempbran;
                              
                              if (((con1=numbus(TempLine.getcon1()))!=10000) && ((con2=numbus(TempLine.getcon2()))!=10000)) {
                                  
                                Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
                                Complex auxc2 = new Complex(1);
                                auxc1 = Complex.divide(auxc2, auxc1); //auxc1 = Yij
                                Complex yij =  new Complex(0,0);
                                yij.add(auxc1);
                                 
                                double xij = BranchX[count];
                                if (Math.abs(xij) > 0.0000001) {
                                    // Contingency k uses row block numbran*(k+2) for the first
                                    // copy and numbran*(numcon+k+2) for the second, with bus
                                    // columns shifted by (k+1)*numnod. With numcon=2, k=0 takes
                                    // blocks 2 and 4 and k=1 takes blocks 3 and 5, after the
                                    // base-case blocks 0 and 1.
                                    mat_A[numnod*(numcon+3)+4+numbran*(k+2)+count][numcon*(numgen+numlast)+3*numgen+(k+1)*numnod+con1]=-1/(xij); 
                                    mat_A[numnod*(numcon+3)+4+numbran*(k+2)+count][numcon*(numgen+numlast)+3*numgen+(k+1)*numnod+con2]=1/(xij);
                                    
                                    
                                    mat_A[numnod*(numcon+3)+4+numbran*(numcon+k+2)+count][numcon*(numgen+numlast)+3*numgen+(k+1)*numnod+con1]=-1/(xij); 
                                    mat_A[numnod*(numcon+3)+4+numbran*(numcon+k+2)+count][numcon*(numgen+numlast)+3*numgen+(k+1)*numnod+con2]=1/(xij);
                                
                                } else {
                                    System.out.println("ERROR: Too low reactance");
                                }  // fin In case of too low reactances 
                                
                                 count++; // una vez mas
                              }
                          
                              
                          } // Fin  Entran nodo-nodo
                          if ((TempComponent instanceof Trafo)) { // Entran nodo-nodo/rama

                          Trafo TempTrafo = (Trafo) Tempbran;
                              if (((con1=numbus(TempTrafo.getcon1()))!=10000) && ((con2=numbus(TempTrafo.getcon2()))!=10000)) {
                                Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
                                Complex auxc2 = new Complex(1);
                                auxc1 = Complex.divide(auxc2, auxc1); //auxc1 = Yij
                                Complex yij =  new Complex(0,0);
                                yij.add(auxc1);
                                 
                                double xij = BranchX[count];
                                 
                                if (Math.abs(xij) > 0.0000001) {
                                     mat_A[numnod*(numcon+3)+4+numbran*(k+2)+count][numcon*(numgen+numlast)+3*numgen+(k+1)*numnod+con1]=-1/(xij); 
                                     mat_A[numnod*(numcon+3)+4+numbran*(k+2)+count][numcon*(numgen+numlast)+3*numgen+(k+1)*numnod+con2]=1/(xij);
                                     mat_A[numnod*(numcon+3)+4+numbran*(numcon+k+2)+count][numcon*(numgen+numlast)+3*numgen+(k+1)*numnod+con1]=-1/(xij);  
                                     mat_A[numnod*(numcon+3)+4+numbran*(numcon+k+2)+count][numcon*(numgen+numlast)+3*numgen+(k+1)*numnod+con2]=1/(xij);
                                  
                                } else {
                                    System.out.println("ERROR: Too low reactance");
                                } // fin In case of too low reactances 
                                
                                 count++; // una vez mas
                              }
                          
                              
                          } // Fin  Entran nodo-nodo
                    }//Fin Entran nodo-nodo/rama
                    
                 } // Fin In service

            } // Fin for bus-level R-ij equations
                        // Reinicio count para el siguiente bucle
             
             count = 0;
             con1 = 10000;
             con2 = 10000;
                conex1=0;
                conex2=0;
                 // For a branch contingency, the flow rows just written for k are zeroed again for
                 // the outaged branch, so this must run after the loop above for the same k.
                 if (Conting[k][1]=="Rama"){   //BranName guarda: nombre de rama, barra origen, barra destino; identificamos los indices a eliminar
                            // BranName gives the end buses of the outaged branch. If several
                            // entries match, the last one wins; if none does, con1 and con2 keep
                            // the 10000 marker.
                            for (ix=0;ix<numbran;ix++)
                                if (Conting[k][0]==BranName[ix][0]){
                                    con1 = Integer.parseInt(BranName[ix][1]);
                                    con2 = Integer.parseInt(BranName[ix][2]);
                                }   
                                
                    
                        for (ix=0;ix<ActSchematic.Components.size();ix++) {
                            comp TempComponent;
                            TempComponent=(comp)(ActSchematic.Components.elementAt(ix));
                        if ((TempComponent.getactive()==true)&&(TempComponent.getvalid()==true)&&(TempComponent.getinservice()==true)) { 
                            if (TempComponent instanceof ndb_branch) { // Entran nodo-nodo/rama

                                 conex1 = numbus(TempComponent.getcon1());
                                 conex2 = numbus(TempComponent.getcon2());
                                 // A component matches only by both end buses, in either
                                 // direction, and by name.
                                 if (((conex1==con1) && (conex2==con2) || ((conex2==con1) && (conex1==con2))) && (TempComponent.getName()==Conting[k][0])){
                                    System.out.println("  -  "+BranName[count][0]+" eliminada de Matriz A, pues esta asociado a contingencia "+ k+". Indices (i,j) = ("+con1+","+con2+")");
                           
                                    mat_A[numnod*(numcon+3)+4+numbran*(k+2)+count][numcon*(numgen+numlast)+3*numgen+(k+1)*numnod+con1]=0; 
                                    mat_A[numnod*(numcon+3)+4+numbran*(k+2)+count][numcon*(numgen+numlast)+3*numgen+(k+1)*numnod+con2]=0; 
                                    
                                    mat_A[numnod*(numcon+3)+4+numbran*(numcon+k+2)+count][numcon*(numgen+numlast)+3*numgen+(k+1)*numnod+con1]=0; 
                                    mat_A[numnod*(numcon+3)+4+numbran*(numcon+k+2)+count][numcon*(numgen+numlast)+3*numgen+(k+1)*numnod+con2]=0; 
                                }
                        // Here count advances for every in-service ndb_branch, and its value picks
                        // the rows that are zeroed.
                        count++;       //recorremos las ramas en servicio
                            }//Fin if, rama
                        }}//Fin if en servicio y for de componentes
               }     //Fin if, contingencia de rama
                  count = 0;

             con1 = 10000;
             con2 = 10000;
        }//Fin for, recorre contingencias (k)
        
		
		
                for (k=0;k<numcon;k++){
                       for (i=0;i<numgen;i++){ 
                         if (Conting[k][0]!=GenName[i][0]){    
                            // Generator-contingency rows start after all 2*(numcon+1) branch
                            // blocks. Contingency k uses numgen rows at k*numgen, plus a negated
                            // copy numcon*numgen rows further down.
                            mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+k*numgen+i][i]= 1;                                  //Todas las potencias deben salir desde el nodo del generador a la barra
                            mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+k*numgen+i][i+numgen*(k+1)]=1; //Agregamos el Pgi correspondiente a la nueva contingencia CASO de contingencia GENERADORES
                         
                            mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+(k+numcon)*numgen+i][i]=-1;           //Resta de lo mismo
                            mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+(k+numcon)*numgen+i][i+numgen*(k+1)]=-1; 
                         }else{mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+k*numgen+i][i]=0;                                  //Todas las potencias deben salir desde el nodo del generador a la barra
                            mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+k*numgen+i][i+numgen*(k+1)]=0;             
                            mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+(k+numcon)*numgen+i][i]=0;           //Resta de lo mismo
                            mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+(k+numcon)*numgen+i][i+numgen*(k+1)]=0;
                         }
                       }
                }
                
                 for (k=0;k<numcon;k++){
                   for (i=0;i<numlast;i++){ 
                   }
                 }

                for (i=0;i<numgen;i++){
                    // These rows start 2*numcon*(numgen+numlast) rows past the
                    // generator-contingency block: numgen rows tie base generation to the first y
                    // column, then a negated copy follows.
                    mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+i][i]=1;
                    mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+i][i+numgen*(numcon+1)]=1;
                    mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+numgen+i][i]=-1;           //Resta de lo mismo
                    mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+numgen+i][i+numgen*(numcon+1)]=-1;
                }
                for (i=0;i<numgen;i++){
                    // The same pair of row groups as above, for the second y column.
                    mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+2*numgen+i][i]=1;
                    mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+2*numgen+i][i+numgen*(numcon+2)]=1;
                    mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+3*numgen+i][i]=-1;           //Resta de lo mismo
                    mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+3*numgen+i][i+numgen*(numcon+2)]=-1;
                }
                for (i=0;i<numgen;i++){
                    for (k=0;k<numcon;k++){
                        // There is one row per generator and contingency, ordered i*numcon+k, with
                        // 1 in generator i's Lambda column and -1 in its contingency-k variable.
                        mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+4*numgen+i*numcon+k][numcon*(numgen+numlast+numnod)+3*numgen+3*numnod+i]=1; //Lambdai
                        mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+4*numgen+i*numcon+k][numgen*(k+1)+i]=-1;
                    }
                }
                for (i=0;i<numgen;i++){
                    for (k=0;k<numcon;k++){
                        // The Muy rows follow the numgen*numcon Lambda rows and add the
                        // contingency variable instead of subtracting it.
                        mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+4*numgen+numgen*numcon+i*numcon+k][numcon*(numgen+numlast+numnod)+4*numgen+3*numnod+i]=1; //Muyi
                        mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+4*numgen+numgen*numcon+i*numcon+k][numgen*(k+1)+i]=1;
                    }
                }
                
                // ***** Interaccion con todo 
                 for (k=0;k<numcon;k++){
                    // A new SCEDDatos is built and loaded from file for every contingency.
                    SCEDDatos datosSCED = new SCEDDatos();
                                         datosSCED.loaddatafromfile();
                  int probab;
                  // This selector is passed with the contingency name to getparameter, and the
                  // returned value becomes the load coefficient.
                  probab = 14;
                   for (i=0;i<numlast;i++) {
                            // The row index does not depend on k, so all contingencies write into
                            // the same numlast rows, each into its own column block numlast*k.
                            mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+4*numgen+2*numgen*numcon+i][numcon*(numgen+numlast+numnod)+5*numgen+3*numnod+i]=1; //Lambda 1
                            mat_A[numnod*(numcon+3)+4+2*numbran*(numcon+1)+2*numcon*(numgen+numlast)+4*numgen+2*numgen*numcon+i][i+numgen*(3+numcon)+numlast*k]=datosSCED.getparameter(probab,Conting[k][0]); //Lambda c
                   }

               }
                //*** agrego las lineas para la contingencia de LINEAS
                  if (linres == true) {
             count=0;
            con1 = 10000;
            con2 = 10000;
            ix = 0; 
            
            for (ix=0;ix<ActSchematic.Components.size();ix++) {
                comp TempComponent;
                TempComponent=(comp)(ActSchematic.Components.elementAt(ix));
                if ((TempComponent.getactive()==true)&&(TempComponent.getvalid()==true)&&(TempComponent.getinservice()==true)) {
                    if (TempComponent instanceof ndb_branch) { // Entran nodo-nodo/rama

                          ndb_branch Tempbran = (ndb_branch)(TempComponent); //Temp Branch es una rama
                          
                          if ((TempComponent instanceof Line)) { // Entran nodo-nodo
                              
                              Line TempLine = (Line) Tempbran;
                              
                              if (((con1=numbus(TempLine.getcon1()))!=10000) && ((con2=numbus(TempLine.getcon2()))!=10000)) {
                                  
                                Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
                                Complex auxc2 = new Complex(1);
                                auxc1 = Complex.divide(auxc2, auxc1); //auxc1 = Yij
                                Complex yij =  new Complex(0,0);
                                yij.add(auxc1);
                                 
                                double xij = BranchX[count];
                                if (Math.abs(xij) > 0.0000001) {
                                    // This flow pass starts after the generator-contingency, load
                                    // and lambda rows. With the same example sizes the offset is
                                    // 51 + 48 + 12 + 10 + 4 = 125. Columns add numnod to the base
                                    // offset, so this pass writes the second set of bus columns.
                                    mat_A[(numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+count][numcon*(numgen+numlast+numnod)+3*numgen+numnod+con1]=-1/(xij); 
                                    mat_A[(numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+count][numcon*(numgen+numlast+numnod)+3*numgen+numnod+con2]=1/(xij);
                                    
                                    
                                    mat_A[(numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+numbran+count][numcon*(numgen+numlast+numnod)+3*numgen+numnod+con1]=-1/(xij); 
                                    mat_A[(numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+numbran+count][numcon*(numgen+numlast+numnod)+3*numgen+numnod+con2]=1/(xij);
                                
                                } else {
                                    System.out.println("ERROR: Too low reactance");
                                }  // fin In case of too low reactances 
                                
                                 count++; // una vez mas
                              }
                          
                              
                          } // Fin  Entran nodo-nodo
                          if ((TempComponent instanceof Trafo)) { // Entran nodo-nodo/rama

                          Trafo TempTrafo = (Trafo) Tempbran;
                              if (((con1=numbus(TempTrafo.getcon1()))!=10000) && ((con2=numbus(TempTrafo.getcon2()))!=10000)) {
                                Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
                                Complex auxc2 = new Complex(1);
                                auxc1 = Complex.divide(auxc2, auxc1); //auxc1 = Yij
                                Complex yij =  new Complex(0,0);
                                yij.add(auxc1);
                                 
                                double xij = BranchX[count];
                                 
                                if (Math.abs(xij) > 0.0000001) {
                                     mat_A[(numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+count][numcon*(numgen+numlast+numnod)+3*numgen+numnod+con1]=-1/(xij); 
                                     mat_A[(numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+count][numcon*(numgen+numlast+numnod)+3*numgen+numnod+con2]=1/(xij);
                                     mat_A[(numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+numbran+count][numcon*(numgen+numlast+numnod)+3*numgen+numnod+con1]=-1/(xij); 
                                     mat_A[(numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+numbran+count][numcon*(numgen+numlast+numnod)+3*numgen+numnod+con2]=1/(xij);
                                  
                                } else {
                                    System.out.println("ERROR: Too low reactance");
                                } // fin In case of too low reactances 
                                
                                 count++; // una vez mas
                              }
                          
                              
                          } // Fin  Entran nodo-nodo
                    }//Fin Entran nodo-nodo/rama
                    
                 } // Fin In service

            } // Fin for bus-level R-ij equations
              ix = 0; 
            count = 0;
            con1 = 10000;
            con2 = 10000;
            for (ix=0;ix<ActSchematic.Components.size();ix++) {
                comp TempComponent;
                TempComponent=(comp)(ActSchematic.Components.elementAt(ix));
                if ((TempComponent.getactive()==true)&&(TempComponent.getvalid()==true)&&(TempComponent.getinservice()==true)) {
                    if (TempComponent instanceof ndb_branch) { // Entran nodo-nodo/rama

                          ndb_branch Tempbran = (ndb_branch)(TempComponent); //Temp Branch es una rama
                          
                          if ((TempComponent instanceof Line)) { // Entran nodo-nodo
                              
                              Line TempLine = (Line) Tempbran;
                              
                              if (((con1=numbus(TempLine.getcon1()))!=10000) && ((con2=numbus(TempLine.getcon2()))!=10000)) {
                                  
                                Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
                                Complex auxc2 = new Complex(1);
                                auxc1 = Complex.divide(auxc2, auxc1); //auxc1 = Yij
                                Complex yij =  new Complex(0,0);
                                yij.add(auxc1);
                                 
                                double xij = BranchX[count];
                                if (Math.abs(xij) > 0.0000001) {
                                    // Rows start 2*numbran further on and columns a further numnod
                                    // along, so this pass writes the third set of bus columns. The
                                    // two passes together fill 4*numbran rows.
                                    mat_A[(numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+2*numbran+count][numcon*(numgen+numlast+numnod)+3*numgen+2*numnod+con1]=-1/(xij); 
                                    mat_A[(numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+2*numbran+count][numcon*(numgen+numlast+numnod)+3*numgen+2*numnod+con2]=1/(xij);
                                    
                                    
                                    mat_A[(numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+2*numbran+numbran+count][numcon*(numgen+numlast+numnod)+3*numgen+2*numnod+con1]=-1/(xij); 
                                    mat_A[(numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+2*numbran+numbran+count][numcon*(numgen+numlast+numnod)+3*numgen+2*numnod+con2]=1/(xij);
                                
                                } else {
                                    System.out.println("ERROR: Too low reactance");
                                }  // fin In case of too low reactances 
                                
                                 count++; // una vez mas
                              }
                          
                              
                          } // Fin  Entran nodo-nodo
                          if ((TempComponent instanceof Trafo)) { // Entran nodo-nodo/rama

                          Trafo TempTrafo = (Trafo) Tempbran;
                              if (((con1=numbus(TempTrafo.getcon1()))!=10000) && ((con2=numbus(TempTrafo.getcon2()))!=10000)) {
                                Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
                                Complex auxc2 = new Complex(1);
                                auxc1 = Complex.divide(auxc2, auxc1); //auxc1 = Yij
                                Complex yij =  new Complex(0,0);
                                yij.add(auxc1);
                                 
                                double xij = BranchX[count];
                                 
                                if (Math.abs(xij) > 0.0000001) {
                                     mat_A[(numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+2*numbran+count][numcon*(numgen+numlast+numnod)+3*numgen+2*numnod+con1]=-1/(xij); 
                                     mat_A[(numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+2*numbran+count][numcon*(numgen+numlast+numnod)+3*numgen+2*numnod+con2]=1/(xij);
                                     mat_A[(numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+2*numbran+numbran+count][numcon*(numgen+numlast+numnod)+3*numgen+2*numnod+con1]=-1/(xij); 
                                     mat_A[(numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+2*numbran+numbran+count][numcon*(numgen+numlast+numnod)+3*numgen+2*numnod+con2]=1/(xij);
                                  
                                } else {
                                    System.out.println("ERROR: Too low reactance");
                                } // fin In case of too low reactances 
                                
                                 count++; // una vez mas
                              }
                          
                              
                          } // Fin  Entran nodo-nodo
                    }//Fin Entran nodo-nodo/rama
                    
                 } // Fin In service

            } // Fin for bus-level R-ij equations
                  }

         //****************************** Hasta aqui la linearización *******************************************************
         myPPrintStream.println("Matriz de Coeficientes Fijos");
         // The printout is taken inside the linres branch and before the rows from auxi on are
         // set, so it never shows those rows and prints nothing when linres is false.
         printMatrix(myPPrintStream, mat_A,numres, numvar); 
        }
        
         // auxi is the first row after the four groups of numbran flow rows written above. With
         // numcon=2, numnod=5, numbran=6, numgen=3, numlast=4 it is 3*17 + 2*24 + 12 + 10 + 4 + 24
         // = 149. This block and the next one are written even when linres is false, since the
         // linres branch closes just above.
         int auxi= (numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+4*numgen+2*numnod+4+4*numbran;
        for (i=0; i<numgen; i++){
            mat_A[auxi+i][i] = 1;   // Pgi
            // Each generator's base output is tied to its Lambda column in one row and, negated,
            // to its Muy column numgen rows further down.
            mat_A[auxi+i][i+numcon*(numgen+numlast+numnod)+3*numgen+3*numnod] = 1; //Lambdai
            mat_A[auxi+numgen+i][i] = -1;    // Pgi
            mat_A[auxi+numgen+i][i+numcon*(numgen+numlast+numnod)+4*numgen+3*numnod] = 1; //Muyi     
        }
        
         // This block starts 2*numgen rows after the previous auxi; with the example sizes that is
         // 149+6 = 155.
         auxi= (numcon+1)*(numnod+2*numbran)+numcon*(4*numgen+3*numlast)+6*numgen+2*numnod+4+4*numbran;
        for (i=0; i<numgen; i++){
            mat_A[auxi+i][i] = 1;   // Pgi
            // These are the y columns numgen*(numcon+1) and numgen*(numcon+2), the same ones used
            // for the min/max rows above.
            mat_A[auxi+i][i+numgen*(numcon+1)] = 1; //multiyiPgj
            mat_A[auxi+i][i+numcon*(numgen+numlast+numnod)+3*numgen+3*numnod] = 1; //Lambdai   
                                       
            mat_A[auxi+numgen+i][i] = 1;    // Pgi
            mat_A[auxi+numgen+i][i+numgen*(numcon+2)] = -1; //multiyiPgj
            mat_A[auxi+numgen+i][i+numcon*(numgen+numlast+numnod)+4*numgen+3*numnod] = -1; //Muyi     
        }
        
  }//*** fin del make_mat_Afix
  
  
}
