/*
 * Shows an AWT window where a user sets options for prorating transmission payments across
 * generators and owning companies, and runs the calculation. The constructor reads a
 * gzip-compressed serialized TPGGD2011Info snapshot from disk and copies its arrays into fields.
 * It then overwrites the branch names and amounts with the lists passed in. actionPerformed reads
 * those fields when Calculate is pressed: it ranks each branch's dispatch flows and averages
 * generator dispatch over the dispatches the chosen criterion selects. It scales the results to
 * percentages and payments, then writes text reports, an optional database table pair and a
 * per-company summary. Build writes one branch's flow series to CSV, and readGenIA supplies a
 * branch-generator eligibility matrix from a database for the fourth criterion.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.zip.GZIPInputStream;

/**
 * TPGGD2011InfoFrame is where you can set the parameters used for the calculation of the transmission payment prorations applying the TPGGD-2011 model.
 **/
class TPGGD2011InfoFrame extends Frame implements KeyListener, ActionListener
{


 //Variables
 int i,j,k;

 protected Font TextDialogFont;
 protected FontMetrics TextDialogFontMetrics;
 Checkbox reporte;
 Checkbox DBrep;
 Choice MyChoiceLC = null;
 TextField MyTextFieldLC = null;

 /**
  * Console reader used only by waits, which blocks until a line is typed on standard input.
  */
 BufferedReader din = new BufferedReader(new InputStreamReader(System.in));
 /**
  * Start time in milliseconds; the progress logs print (now - inicio)/1000/60, the elapsed
  * minutes.
  */
 double inicio=System.currentTimeMillis();

 /**
  * Criterion code 1 to 4, in the same order as the entries of MyChoiceLC; it is reset to 1 and
  * reassigned on every Calculate.
  */
 int criterio =1; //1 Sup
 /**
  * Cut fraction between 0 and 1 derived from percent, e.g. a typed 10 becomes 0.1.
  */
 double porcentaje =0.1;
 String CritSel="";
 double percent = 10;



 /**
  * The first index is not the branch position i: actionPerformed reads it through jj, which counts
  * only branches with a nonzero amount, in branch order.
  */
 float [][][]Info;

 //datos consolidos de lectura de disco
 int Flujo1;
 /**
  * Dispatch cases run from Flujo1 to Flujo2 inclusive, so every per-branch series has
  * Flujo2-Flujo1+1 entries; Flujo1=1 and Flujo2=8760 give 8760 cases.
  */
 int Flujo2;
 /**
  * Flow per branch and dispatch case, indexed [branch][case]; the CSV written by Build labels
  * these values in MW.
  */
 double [][]FST;
 //tamaños generales
 int numallbran;
 int numallgen;
 int  numallowner;
 //datos consolidados
 String [] NomBra;
 String [] NomGen;
 String [] NomOwner;
 //clase de codificación-decodificación GG
 TPGGD2011Info Datos;
 //empresa de cada generador
 String [] LosOwner;
 /**
  * Amount to prorate per branch; throughout the class a branch is processed only when the absolute
  * value exceeds a small threshold (0.0001, 0.001 or 0.01 depending on the step).
  */
 double [] AVNR_COyM;
 /**
  * Lists only the branches that pass the amount threshold; Build looks the selected name back up
  * in NomBra.
  */
 Choice MyChoiceLine;


 /**
 * Create a new TPGGD2011InfoFrame object.
 **/
 TPGGD2011InfoFrame(String []NomBranchesValid,double [] AVNRCOyMValid)
 {
 // The data file is read after the option controls exist and before the line list is filled,
 // because the list is built from the loaded branch names and amounts.
 super("TPGGD2011Info" + " Calculation Options");

 setBackground(Color.lightGray);
 TextDialogFont = DeepEdit.TextFont;
 TextDialogFontMetrics = getFontMetrics(TextDialogFont);
 setFont(TextDialogFont);


 setLayout(new FlowLayout());

 Panel P;
 Button button;

 P = new Panel();
 // Each row holds a label and a control, with blank labels as fillers: the constructor adds 12
 // components before the data load and 8 after, 20 in all, which fills this 10 by 2 grid.
 P.setLayout(new GridLayout(10,2));


 //------------Opciones de Calculo-----------------------------------------------------------------------------
 Label titel = new Label("CALCULATION OPTIONS");
 titel.setForeground(Color.blue);
 P.add(titel);
 P.add(new Label(" "));

 reporte = new Checkbox("Make File Text Report" ,true);
 P.add(reporte);
 P.add(new Label(" "));

 DBrep = new Checkbox("Make Data Base Report" ,true);
 P.add(DBrep);
 P.add(new Label(" "));



 MyChoiceLC = new Choice();
 MyChoiceLC.addItem( "Percentil Superior");
 MyChoiceLC.addItem("Porcentaje del Máximo");
 MyChoiceLC.addItem("Flujos Positivos");
 MyChoiceLC.addItem("Criterios Transelec");

 P.add(new Label("Criterio de Selección"));
 P.add(MyChoiceLC);

 // The default 10 is read as a percentage; actionPerformed divides it by 100.
 MyTextFieldLC = new TextField("10",11);
 P.add(new Label("Porcentaje de Corte"));
 P.add(MyTextFieldLC);


 button = new Button("Calculate");
 button.setActionCommand("Apply");
 button.addActionListener(this);
 Button button1 = new Button("Cancel");
 button1.setActionCommand("Cancel");
 button1.addActionListener(this);
 P.add(button);
 P.add(button1);


 //leer datos binarios en disco

 try
 {

  System.out.println(" Comienzo lectura TPGGD2011Info.bin");
  System.out.println(" Time = "+StringUtil.numformat((System.currentTimeMillis()-inicio)/1000.0/60.0,5,2)+" [m]");
	 // The path is relative to the working directory, so the program must be started from the
	 // folder that holds database.
	 final FileInputStream fis = new FileInputStream("." + File.separator + "database" + File.separator + "TPGGD2011Info.bin");
	 final BufferedInputStream bis = new BufferedInputStream(fis);
	 final GZIPInputStream zis = new GZIPInputStream(bis);
	 final ObjectInputStream objIs = new ObjectInputStream(zis);

   // The streams are opened innermost-first so that bytes are buffered, then gunzipped, then
   // deserialized; the file must hold a gzip stream of one serialized TPGGD2011Info.
   Datos=(TPGGD2011Info)objIs.readObject();
   System.out.println(" Time = "+StringUtil.numformat((System.currentTimeMillis()-inicio)/1000.0/60.0,5,2)+" [m]");
   System.out.println(" Fin lectura TPGGD2011Info.bin");
   System.out.println(" Generando Estructuras de Datos");
   System.out.println(" Time = "+StringUtil.numformat((System.currentTimeMillis()-inicio)/1000.0/60.0,5,2)+" [m]");
   //datos consolidos de lectura de disco
   Flujo1=Datos.Flujo1;
   Flujo2=Datos.Flujo2;
   //tamaños generales
   numallbran=Datos.numallbran;
   numallgen=Datos.numallgen;
   numallowner=Datos.numallowner;
   //datos consolidados
   FST=Datos.FST;
   Info=Datos.Info;//[rama][generador][despacho]
   NomBra=Datos.NomBra;
   NomGen=Datos.NomGen;
   NomOwner=Datos.NomOwner;
   LosOwner=Datos.LosOwner;



   // This is the snapshot's own array, not a copy, so the writes below also change
   // Datos.AVNR_COyM.
   AVNR_COyM=Datos.AVNR_COyM;


   // Blanking every slot first leaves any branch beyond the valid list with an empty name and a
   // zero amount, so later loops skip it.
   for(int i=0;i<NomBra.length;i++)
   {
    AVNR_COyM[i]=0;
    NomBra[i]="";
   }

   // Row i of FST and NomBra is now taken to belong to NomBranchesValid[i]; both argument arrays
   // must be no longer than NomBra and AVNR_COyM, and AVNRCOyMValid at least as long as
   // NomBranchesValid.
   for(int i=0;i<NomBranchesValid.length;i++)
   {
    AVNR_COyM[i]=AVNRCOyMValid[i];
    NomBra[i]=NomBranchesValid[i];

   }
   
   
   
   System.out.println(" Estructuras de Datos Generada");
   System.out.println(" Time = "+StringUtil.numformat((System.currentTimeMillis()-inicio)/1000.0/60.0,5,2)+" [m]");

  }
 catch (NotSerializableException se)
  {
   // Every read failure is only logged; the window is still built, with numallbran left at 0 and
   // an empty line list.
   System.err.println(se);
   se.printStackTrace();
  }
 catch (FileNotFoundException fe)
  {
   System.err.println(fe);
   fe.printStackTrace();
  }
 catch (IOException se)
  {
   System.err.println(se);
   se.printStackTrace();
  }
 catch (ClassNotFoundException ce)
  {
   System.err.println(ce);
   ce.printStackTrace();
  }








 P.add(new Label("   -----------------------------------------"));
 P.add(new Label("   -----------------------------------------"));

 Label titela = new Label("VISUALIZATION OPTIONS");
 titela.setForeground(Color.blue);
 P.add(titela);
 P.add(new Label(" "));
 MyChoiceLine = new Choice();


 // Uses the shared field i as the counter.
 for(i=0;i<numallbran;i++)
  {
   if(Math.abs(AVNR_COyM[i]) > 0.0001)
    { 

     MyChoiceLine.addItem(NomBra[i]);
    }
  } 


 P.add(new Label("Select Line"));
 P.add(MyChoiceLine);
 Button buttonBuild = new Button("Build");
 buttonBuild.setActionCommand("Build");
 buttonBuild.addActionListener(this);
 P.add(new Label("Build Text File"));
 P.add(buttonBuild);

 add(P);

 setBounds(550,20,340,270);
 // Closing the window hides it and releases its native resources.
 addWindowListener(new WindowAdapter()
  {
   public void windowClosing(final WindowEvent event)
    {
     setVisible(false);
     dispose();
    }//end windowClosing
  });//end WindowAdapter

 setVisible(true);

 }//en TPGGD2011InfoFrame



 /**
 * Paint the graphics context.
 **/
 public void paint(Graphics g)
 {
 }



 /**
 * Key pressing events.
 **/
 public void keyPressed(final KeyEvent event)
 {
  // Escape closes the window the same way the close button does.
  if(event.getKeyCode() == KeyEvent.VK_ESCAPE)
   {
   setVisible(false);
   dispose();
   }
 }
 /**
 * Key released event.
 **/
 public void keyReleased(final KeyEvent event){}
 /**
 * Key typed event.
 **/
 public void keyTyped(final KeyEvent event){}


 /**
 * Handles the Calculate, Cancel and Build buttons.
 *
 * @param ev an <code>ActionEvent</code> value
 **/
 public void actionPerformed(ActionEvent ev)
 {

 Object obj = ev.getSource();
 String label = ev.getActionCommand();

  // Calculate, Cancel and Build are told apart by their action commands, set in the constructor.
  if(obj instanceof TextField || obj instanceof Button)
   {
    if(label.equals("Apply") || (obj instanceof TextField))
     {
     try{

     criterio = 1;
     porcentaje=0.1;

     CritSel=MyChoiceLC.getSelectedItem();
     // A text that does not parse as a number throws NumberFormatException, which none of the
     // catch blocks below handles.
     percent=Double.valueOf(MyTextFieldLC.getText()).doubleValue();

     if (CritSel.equals("Percentil Superior"))
     {
      criterio=1;
     }
     else if(CritSel.equals("Porcentaje del Máximo"))
     {
      criterio=2;
     }
     else if(CritSel.equals("Flujos Positivos"))
     {
      criterio=3;
     }
     else if(CritSel.equals("Criterios Transelec"))
     {
      criterio=4;
     }



     // Values outside 0 to 100 fall back to 10 %, e.g. 150 gives porcentaje 0.1 while 25 gives
     // 0.25.
     if((percent>100)||(percent<0))
     {
      System.out.println(" Porcentaje fuera de rango, se ha seteado en 10 %");
      porcentaje = 0.1;
     }
     else
     {
      porcentaje = percent/100.;
     }

     System.out.println(" Inicio Cálculo de Prorratas ");
     // Ord holds, per branch, dispatch case indices that are reordered by flow below instead of
     // moving the flow values.
     int [][]Ord=new int [numallbran][(Flujo2-Flujo1)+1];
     int [][]OrdT=new int [numallbran][(Flujo2-Flujo1)+1];
     boolean [][] matAI = new boolean [numallbran][numallgen];


     

  // Only the Transelec criterion needs the database matrix; if it cannot be read, the whole
  // calculation stops before any file is written.
  if(criterio == 4){//Requiere matriz de IA
   matAI = readGenIA(NomBra, NomGen);
   if(matAI == null){
    System.out.println(" No se pudo leer la matriz GenIA, cálculo cancelado");
    return;
   }
   System.out.println("MAtAI dim: "+matAI.length+" "+matAI[0].length);   
  }
  System.out.println("numallbran: "+numallbran+", numallgen: "+numallgen);



     //SORT LOS FLUJOS
     int [] numcasos=new int[numallbran];
              // Index arrays start as the identity permutation, so a branch with no swaps keeps
              // cases in dispatch order.
              for(i=0;i<numallbran;i++)
               {
         if(Math.abs(AVNR_COyM[i]) > 0.0001)
         {
          for(j=0;j<(Flujo2-Flujo1)+1;j++)
           {
            Ord[i][j]=j;
            OrdT[i][j]=j;
           }

         }
               }
          int kk=0;
          int auxId=0;
              for(j=0;j<numallbran;j++)
        {
         if(Math.abs(AVNR_COyM[j]) > 0.0001)
          {

           // Bubble sort with N+1 full passes over the N cases, more than the N-1 passes needed,
           // so Ord[j][0] ends as the case with the largest absolute flow and the rest follow in
           // non-increasing order.
           for(kk=0;kk<(Flujo2-Flujo1)+2;kk++)
            {
             for(i=0;i<(Flujo2-Flujo1);i++)
              {

            if(Math.abs(FST[j][Ord[j][i]])<Math.abs(FST[j][Ord[j][i+1]]))
             {
              auxId=Ord[j][i];
              Ord[j][i]=Ord[j][i+1];
              Ord[j][i+1]=auxId;
             }
            if(FST[j][Ord[j][i]]<FST[j][Ord[j][i+1]])
             {
              auxId=OrdT[j][i];
              OrdT[j][i]=OrdT[j][i+1];
              OrdT[j][i+1]=auxId;
             }
              }
            }
           }
         }


      // PST accumulates, per branch and generator, the average dispatch over the selected cases.
      double[][]PST=new double[numallbran][numallgen];
  // jj counts processed branches and selects the matching first index of Info.
  int jj=0;
  int dimTot=0;
  int dimCjto=0;
  double maxFlow=0;
  int idxa = 0;
  double ajuste;
              //Archivo a escribir
         String  SensiJAVAdata="./results/NoPagoTPGGD2011.dat";
         // Lists the branches whose shares all sum to zero or less; opening it here means a
         // missing results folder ends the calculation through the FileNotFoundException handler
         // below.
         FileOutputStream  osa1=new FileOutputStream(SensiJAVAdata);
            PrintStream  myPP=new PrintStream(osa1);
         System.out.println("Making No Pago File");

     for(i=0;i<numallbran;i++)
     {
      if(Math.abs(AVNR_COyM[i]) > 0.0001)
       {

  if(criterio==1)
  {

   // Number of top-ranked cases to average: with 8760 cases and 0.1 this is round(876.0) = 876; if
   // it rounds to 0, no case is added and no division occurs.
   int dimPercentil=(int)Math.round(((Flujo2-Flujo1)+1)*porcentaje);
   idxa=0;
   for(j=0;j<dimPercentil;j++)
    {
           for(k=0;k<numallgen;k++)
           {
             PST[i][k] +=Info[jj][k][Ord[i][j]]/dimPercentil;
           }
    }
  } //if criterio
  else if(criterio==2)
  {
   dimCjto=0;
   for(j=0;j<(Flujo2-Flujo1)+1;j++)
    {

     // Keeps cases whose absolute flow is at least the cut fraction of the branch maximum; with a
     // peak of 200 MW and 0.1, every case of 20 MW or more counts.
     if(Math.abs(FST[i][Ord[i][j]]) >= Math.abs(porcentaje*FST[i][Ord[i][0]]))
     {

           for(k=0;k<numallgen;k++)
           {
            PST[i][k] +=Info[jj][k][Ord[i][j]];
        }
      dimCjto++;
     }//if corte maxFlow
    }
      for(j=0;j<numallgen;j++)
      {
  if (dimCjto>0)
         PST[i][j]=PST[i][j]/dimCjto;
      }
     numcasos[i]=dimCjto;
  }
  else if(criterio==3)//flujos positivos
  {
   dimCjto=0;
   for(j=0;j<(Flujo2-Flujo1)+1;j++)
   {

    // Only flows above 0.01 count as positive, so near-zero values are ignored.
    if(FST[i][Ord[i][j]]>0.01)
     {
           for(k=0;k<numallgen;k++)
           {
            PST[i][k] +=Info[jj][k][Ord[i][j]];
           } 

      dimCjto++;
     }//if flujo >0
   }//for flujos
   numcasos[i]=dimCjto;
      for(j=0;j<numallgen;j++)
      {
  if (dimCjto>0)
         PST[i][j]=PST[i][j]/dimCjto;

      } 
  }
  else if(criterio==4)// Criterios Transelec
  { 
   // Cases must be positive and at least 90 % of the flow at OrdT[i][0]; every matching case adds
   // to dimCjto, but only generators marked in matAI add dispatch.
   dimCjto=0;

   //dimCjto se cuenta aqui...             
   for(j=0;j<(Flujo2-Flujo1)+1;j++)                                 
   {
    //Criterio de flujo mayor 90% del máximo... y positivo        
    if((FST[i][OrdT[i][j]] > 0.0001) && (FST[i][OrdT[i][j]] >= (0.9*FST[i][OrdT[i][0]])))        
    {
           for(k=0;k<numallgen;k++)                                 
            if(matAI[i][k]){//sii generador esta en matriz de IA
             PST[i][k] += Info[jj][k][OrdT[i][j]];        
            }
      dimCjto++;                                                    
    }
   }
   //fin cálculo de dimCjto y suma de matrices de despacho        

   // pst/dimCjto                                          
      for(j=0;j<numallgen;j++)                                      
      {
        if (dimCjto>0)
          PST[i][j]=PST[i][j]/dimCjto;        

      }

  //Calculo Platts                                                
  double PLAT = 0.0;                                          
  // PLAT is the total averaged dispatch over all generators of this branch.
  for(j=0;j<numallgen;j++) //suma el despacho en MW                
  {
    if (dimCjto>0)
          PLAT += PST[i][j];        
  }                                                                 


      for(j=0;j<numallgen;j++)     //calculo los % de platts                                 
      {    
    if (dimCjto>0 && PLAT > 0.0001)                                  
             PST[i][j] += (PST[i][j]/PLAT)*100;                         

      }

  } //fin if criterio=4

        // Advanced only for branches that pass the amount check, keeping Info rows aligned with
        // the processed branches.
        jj++;

        // A branch whose shares add up to zero or less gets a line in the no-payment file with its
        // amount and case count.
        ajuste=0;
        for(j=0;j<numallgen;j++)
            {
          ajuste+=PST[i][j];
      }
        if (ajuste <= 0)
        {
          myPP.println(NomBra[i]+"  AVNRCOyM: "+AVNR_COyM[i]+" NumFlujos: "+dimCjto);

        }


      }//endif de existencia de pagos
     }//for prorratas por linea

    try
    {
     myPP.close();
   if (osa1 != null)
    osa1.close();
    } catch (Exception e)
   {
    System.out.println("Error en close: " + e);
    e.printStackTrace();
   }//catch

      System.out.println(" Fin Cálculo Prorratas Centrales");
      System.out.println(" Inicio Cálculo de prorratas por empresa según Ley Corta");


      /////////////////////////////////////////////////////
      /////empresas según  Ley Corta //////////////////////
      ///////////////////////////////////////////////////


     double[][] POST=new double[numallbran][numallowner];
     // Each generator's share goes to every company whose name equals its owner name; a generator
     // whose owner is not in NomOwner adds to no company.
     for(int id=0;id<numallbran;id++)
     {
      if(Math.abs(AVNR_COyM[id]) > 0.0001)
       {
        for(i=0;i<numallowner;i++)
         {
          for(j=0;j<numallgen;j++)
           {
            if(LosOwner[j].equals(NomOwner[i]))
             {
              POST[id][i]+=PST[id][j];
             }
           }
         }
       }
     }
      System.out.println(" Fin cálculo de prorratas por empresa según Ley Corta");


      //Calculo de Pagos
      double[][]Prorrateo=new double[numallbran][numallgen];
      double[][]OProrrateo=new double[numallbran][numallowner];
      double[][]PagoUnits=new double[numallbran][numallgen];
      double[][]PagoOwner=new double[numallbran][numallowner];
      for(i=0;i<numallbran;i++)
      {
       if(Math.abs(AVNR_COyM[i]) > 0.0001)
        {
         for(j=0;j<numallgen;j++)
          {
           Prorrateo[i][j]=PST[i][j];
          } // end for(j=0;j
         for(j=0;j<numallowner;j++)
         {
          OProrrateo[i][j]=POST[i][j];
         }

        }
      }
      double[] PLA2=new double[numallbran];
      double[] PLA3=new double[numallbran];
      for(i=0;i<numallbran;i++)
      {
       PLA2[i] = 0;
       PLA3[i] = 0;
       // The 0.01 threshold is stricter than the 0.0001 used above, so a branch with an amount
       // between those values keeps its raw shares and a zero payment.
       if(Math.abs(AVNR_COyM[i]) > 0.01)
        {
         for(j=0;j<numallgen;j++)
          {
           PLA2[i] += Prorrateo[i][j];
          }
         for(j=0;j<numallowner;j++)
         {
          PLA3[i] += OProrrateo[i][j];
         }//end sum j
      }//end if(Math.abs(
     }//end i<numallbran
     for(i=0;i<numallbran;i++)
     {
      if(Math.abs(AVNR_COyM[i]) > 0.01)
       {
        for(j=0;j<numallgen;j++)
        {
         // Shares become percentages of the branch total; shares of 30 and 10 become 75 and 25.
         if(Math.abs(PLA2[i]) > 0.01)
           Prorrateo[i][j] = Prorrateo[i][j]/PLA2[i]*100.;
        }//end total
        for(j=0;j<numallowner;j++)
        {
         if(Math.abs(PLA3[i]) > 0.01)
           OProrrateo[i][j] = OProrrateo[i][j]/PLA3[i]*100.;
        }//end total
      }//end if(Math.abs(AVNR_COyM[i])
     }//end i<numallbran
     for(i=0;i<numallbran;i++)
     {
       if(Math.abs(AVNR_COyM[i]) > 0.01)
       {
        for(j=0;j<numallgen;j++)
        {
         // Payment is the percentage of the branch amount: 75 % of 1000 gives 750.
         PagoUnits[i][j] = (Prorrateo[i][j]*AVNR_COyM[i])/100.;
        }//end pago
        for(j=0;j<numallowner;j++)
       {
        PagoOwner[i][j] = (OProrrateo[i][j]*AVNR_COyM[i])/100.;
       }//
       }//end if(Math.abs(
     }//end i<numallbran




      /////////////////////////////////////////////////////
      /////Calcula Pagos Linea POR Owner///////////////////
      ///////////////////////////////////////////////////

       if (reporte.getState())
       {
   // The report is written only when the text-report box is checked, and replaces any earlier
   // file.
   String SensiJAVAdat="./results/TPGGD2011.dat";
         FileOutputStream os=new FileOutputStream(SensiJAVAdat);
            PrintStream myPPrintStream=new PrintStream(os);
         System.out.println("Making Report File");
         myPPrintStream.println(" ");
         myPPrintStream.println("Resultados Segun Criterio "+MyChoiceLC.getSelectedItem());
         myPPrintStream.println(" ");
         myPPrintStream.println("**************************************");
         myPPrintStream.println(" Estadísticas");
         myPPrintStream.println("**************************************");
         myPPrintStream.println("Total Empresas       : "+numallowner);
         myPPrintStream.println("Total Ramas          : "+numallbran);
         myPPrintStream.println("Total Generadores    : "+numallgen);
         myPPrintStream.println("**************************************");
         myPPrintStream.println(" ");
         myPPrintStream.println(" ");

      /////generadores según  Ley Corta ///////////////////
      ///////////////////////////////////////////////////
         myPPrintStream.println(" ");
         myPPrintStream.println(" ");
      myPPrintStream.println("***************************************");
         myPPrintStream.println("Prorrateos Generadores Según Ley Corta");
      myPPrintStream.println("***************************************");
      myPPrintStream.println(" ");
      myPPrintStream.println(" ");

      myPPrintStream.println("           Branch           - Número de Casos Considerados  -             Unidad             -             Prorrateo             -             Pago");

      for(i=0;i<numallbran;i++)
      {

       for(j=0;j<numallgen;j++)
       {

        // Lists only shares above 0.001 %; the last column recomputes the same value stored in
        // PagoUnits.
        if (Prorrateo[i][j]>0.001 && Math.abs(AVNR_COyM[i]) > 0.01)
         myPPrintStream.println(StringUtil.strformat(NomBra[i],30)+"    "+
                       StringUtil.numformat(numcasos[i],6)+"    "+
                StringUtil.strformat(NomGen[j],30)+"    "+
          StringUtil.numformat(Prorrateo[i][j],15,5)+"               "+
          Prorrateo[i][j]*AVNR_COyM[i]/100.);
       }
      }

         myPPrintStream.println(" ");
         myPPrintStream.println(" ");
        /////empresas según  Ley Corta //////////////////////
      ///////////////////////////////////////////////////
         myPPrintStream.println("***********************************");
         myPPrintStream.println("Prorrateos Empresas Según Ley Corta");
         myPPrintStream.println("***********************************");
         myPPrintStream.println(" ");
         myPPrintStream.println(" ");

      myPPrintStream.println("           Branch          - Número de Casos Considerados   -             Empresa             -             Prorrateo             -             Pago");

      for(i=0;i<numallbran;i++)
      {
       for(j=0;j<numallowner;j++)
       {
        if (OProrrateo[i][j]>0.001 && Math.abs(AVNR_COyM[i]) > 0.01)
         myPPrintStream.println(StringUtil.strformat(NomBra[i],30)+"    "+
                       StringUtil.numformat(numcasos[i],6)+"    "+
                StringUtil.strformat(NomOwner[j],30)+"    "+
                StringUtil.numformat(OProrrateo[i][j],15,5)+"               "+
          OProrrateo[i][j]*AVNR_COyM[i]/100.);
       }

      }

         myPPrintStream.println(" ");
      myPPrintStream.println("Número de casos por rama:");
      for(i=0;i<numallbran;i++)
       {
        myPPrintStream.println(StringUtil.strformat(NomBra[i],30)+"    "+
                       numcasos[i]);
        }

   try {
     myPPrintStream.close();
  if (os != null)
   os.close();
    } catch (Exception e) {
  System.out.println("Error en close: " + e);
  e.printStackTrace();
    }//catch

         System.out.println("Making Report File Done");
       } //if



       /////////////////////////////////////////////////////
       /////abrir Archivo//////////////////////////////////
       //////////////////////////////////////////////////
       if(reporte.getState())
       {     
    Runtime r = Runtime.getRuntime();
       try {
         // Opens the report with a command that requires notepad on the system path; a failure is
         // logged and the run continues.
         r.exec("notepad ./results/TPGGD2011.dat");
       } catch (Exception e)
       {
        System.out.println(e+": error al abrir notepad");
           e.printStackTrace();

       }
       }



      /////////////////////////////////////////////////////
      /////Salvar Resultados En BD////////////////////////
      ////////////////////////////////////////////////////

       if (DBrep.getState())
       {
   try
   {
    System.out.println("-Saving TPResDB ... ");
    // Both result tables are emptied and refilled on each run, so they hold only the latest
    // calculation.
    Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
    Statement s = conTPResDB.createStatement();

    s.executeUpdate("DELETE * FROM GGDFLC_Empresa");
    s.executeUpdate("DELETE * FROM GGDFLC_Generador");

    PreparedStatement psEmpresa = conTPResDB.prepareStatement("INSERT INTO GGDFLC_Empresa (rama,empresa,prorrata,pago) VALUES (?,?,?,?)");
    PreparedStatement psGenerador = conTPResDB.prepareStatement("INSERT INTO GGDFLC_Generador (rama,generador,prorrata,pago) VALUES (?,?,?,?)");

    for(i=0;i<numallbran;i++)
        {
       for(j=0;j<numallowner;j++)
        {
    //Reporte a la base de datos por empresa
         if (OProrrateo[i][j]>1e-6 && Math.abs(AVNR_COyM[i]) > 0.001)
         {
            // Rows are written only for shares above 1e-6 on branches whose amount exceeds 0.001.
            psEmpresa.setString(1,NomBra[i]);
            psEmpresa.setString(2,NomOwner[j]);
            psEmpresa.setDouble(3,OProrrateo[i][j]);
            psEmpresa.setDouble(4,PagoOwner[i][j]);
            psEmpresa.executeUpdate();
         }


       }
        }

     for(i=0;i<numallbran;i++)
        {
       for(j=0;j<numallgen;j++)
        {
    //Reporte a la base de datos por generador
         if (Prorrateo[i][j]>1e-6 && Math.abs(AVNR_COyM[i]) > 0.001)
         {
            psGenerador.setString(1,NomBra[i]);
            psGenerador.setString(2,NomGen[j]);
            psGenerador.setDouble(3,Prorrateo[i][j]);
            psGenerador.setDouble(4,PagoUnits[i][j]);
            psGenerador.executeUpdate();
         }


       }
        }


    System.out.println("");
    System.out.println("-TPResDB Saved ");
    psEmpresa.close();
    psGenerador.close();
    s.close();
    // Commits the deletes and inserts before the connection is closed.
    conTPResDB.commit();
    conTPResDB.close();
   }
   catch(Exception e)
   {
    System.out.println("Error al Guardar Base de Datos "+e);
    e.printStackTrace();
   }

  }//if DB


       /////////////////////////////////////////////////////
       /////Resumen en Archivo Súper Maluco//////////////
       ////////////////////////////////////////////////////
       double[] sliceValue = new double[numallowner];
       // Total payment per company summed over all branches whose amount exceeds 0.001.
       for(i=0;i<numallowner;i++)
       {
  for(k=0;k<numallbran;k++)
  {
   if(Math.abs(AVNR_COyM[k]) > 0.001)
         sliceValue[i] +=  PagoOwner[k][i];
  }//for k
       }//for i empresas
       // Written on every Calculate, whatever the two report boxes say; any write error is
       // silently ignored.
       String file=AnalysisTool.RESULT_FOLDER+File.separator+"ResumenGGDF.txt";
       i=0;
       try
   {
    FileOutputStream osa=new FileOutputStream(file);
       PrintStream myPPrintStreama=new PrintStream(osa);
       double tot=0;

       myPPrintStreama.println("\t\t\t*******************");
       myPPrintStreama.println(" \t\t\t Pagos por Empresa ");
       myPPrintStreama.println(" \t\t\t*******************");
       myPPrintStreama.println(" ");
    myPPrintStreama.println("        Empresa          Pago Total");
       myPPrintStreama.println("        -------          ----------");
       myPPrintStreama.println(" ");
    for(i=0;i<numallowner;i++)
     {
      myPPrintStreama.println("        "+StringUtil.strformat(NomOwner[i],15)+"            "+sliceValue[i]);
      tot += sliceValue[i];
     }


    myPPrintStreama.println("        -------          ----------------");

    myPPrintStreama.println("TOTAL   "+StringUtil.numformat(numallowner,4)+"             "+StringUtil.numformat(tot,10,3));
       myPPrintStreama.close();
       if (osa != null)
     osa.close();
      }catch (Exception e){}


       /////////////////////////////////////////////////////
       /////abrir Archivo//////////////////////////////////
       //////////////////////////////////////////////////
       Runtime r = Runtime.getRuntime();
       try {
         // Opens the summary the same way as the report; only the error text is logged.
         r.exec("notepad "+file);
       } catch (Exception e)
       {
        System.out.println(e+": error al abrir notepad");
       }


  }
  catch (FileNotFoundException fe)
    {
     System.err.println(fe);
     fe.printStackTrace();
    }
  catch (IOException se)
    {
     System.err.println(se);
     se.printStackTrace();
    }

     } //else if
      else if(label.equals("Cancel"))
    {
     dispose();
    }
    else if(label.equals("Build"))
     {
      // The CSV is named after the selected line.
      String file=AnalysisTool.RESULT_FOLDER+File.separator+MyChoiceLine.getSelectedItem()+".csv";
   i=0; //para el transcurso
      try {
    int isel = -1;
       //seleccion de linea
       for(i=0;i<numallbran;i++)
    {
     // Finds the first branch with a nonzero amount whose name matches the selection.
     if(Math.abs(AVNR_COyM[i]) > 0.0001 && NomBra[i].equals(MyChoiceLine.getSelectedItem()))
      {
       isel = i;
       break;
      }
    }

       if (isel==-1)
       {
        System.out.println(" Error: línea no encontrada !!!");
       }

          FileOutputStream osa=new FileOutputStream(file);
        PrintStream myPPrintStreama=new PrintStream(osa);

          myPPrintStreama.println("Despacho_Nro,Flujo_MW");

              // One row per dispatch case, numbered from 0 rather than from Flujo1.
              for(i=0;i<(Flujo2-Flujo1)+1;i++)
              {
                  myPPrintStreama.println(i+","+FST[isel][i]);
      }
             myPPrintStreama.close();
          if (osa != null)
           osa.close();

     }catch (Exception e){}

     System.out.println(" Archivo guardado");
     }
   }//botones

 }//fin actionPerformed


  /**
   * Prints the message unless it is a single space, then blocks until a line is typed on standard
   * input.
   */
  public void waits(String mess)
 {
  int aux=0;
  if (!mess.equals(" ")) System.out.println(mess);
  try {aux=Integer.parseInt(din.readLine());} catch (Exception e){}
 }
    
    
    
    
/**
* Reads the database called TPDB and retrieve the matrix named "GenIA" 
* The row names correspond to nombres Branches and the column names to Generators' nombres  
* @return "true" in elements of the matrix that correspond where a Branch is directly dependens of the generator IA. "false" other way 
*/
 private boolean[][] readGenIA(String[] branchNames, String[] genNames){
   // Rows start empty, so a branch with no matching database row keeps length 0, which the check
   // below detects.
   boolean[][] isBranGenIA = new boolean[branchNames.length][0];
   try{
	    System.out.println("Reading TPDB GenIA... ");
      System.out.println("genNames dim: "+genNames.length);
	    Connection conTPDB = DeepEdit.OpenODBC_JDBCConnection("TPDB",true);
	    Statement s = conTPDB.createStatement();
	    ResultSet r = s.executeQuery("SELECT * FROM GenIA");
	    
	    while (r.next()){
		    String tempBra = r.getString("BranchName");
		    // Database rows are matched to branch positions by name; a repeated name overwrites
		    // the earlier row.
		    int index = findNameIndex(tempBra, branchNames);
        if(index > -1){//Line of TPDB exists within bin	    
  		    boolean[] genIA = new boolean[genNames.length];
	    	for (int i = 0; i < genNames.length; i++) {
        		// Each generator name must exist as a column; values above 0.5 mark the generator
        		// as eligible for the branch.
        		genIA[i] = r.getDouble(genNames[i])>.5;
        	}
		    isBranGenIA[index] = genIA;
        }else{
          System.out.println("Line in GenIA not found in Bin: "+tempBra);
        }
   }
   for (int i = 0; i < branchNames.length; i++) {
        // Any branch with an amount above 0.0001 and no row makes the whole result null, which
        // makes the calculation stop.
        if( isBranGenIA[i].length == 0 && Math.abs(AVNR_COyM[i]) > 0.0001){ 
          System.out.println("Not GenIA found for branch: "+branchNames[i]);
          isBranGenIA = null;
          break;
      }
    }  
    s.close();
    // Only reads were done, so rolling back leaves the database unchanged.
    conTPDB.rollback();//no changes in DB to apply
    conTPDB.close();      
   } catch (Exception e) {
    System.out.println("Error al Guardar Base de Datos "+e);
    e.printStackTrace();
    //IMPORTANTE: si no puede leer los datos...
    isBranGenIA = null;
   }
   // Returns null when a paying branch has no row or when any exception occurs.
   return isBranGenIA;
  }//fin readGenIA




 /**
  * Linear search returning the first exactly equal position, or -1 if none matches.
  */
 private int findNameIndex(String names, String[] namesArr){
  for(int i = 0; i < namesArr.length; i ++){
  	if(names.equals(namesArr[i])){
  		return i;
  	}
  }
  return -1;
 }

}//end TPGGD2011InfoFrame
