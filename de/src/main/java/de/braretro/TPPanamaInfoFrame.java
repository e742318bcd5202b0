/*
 * Loads a gzip-compressed, serialized TPPanamaInfo from the database folder while the window is
 * built, and copies its arrays into fields that both button actions then read. Calculate ranks
 * each eligible line's dispatches by absolute flow and keeps those at or above a cut-off fraction
 * of the largest. It spreads each line's cost (CULin times Longitud) over the nodes by averaging
 * the usage factors of the kept dispatches, sums node results by zone, and can write and open a
 * text report. Build writes the flows of the chosen line to a CSV file. A failed load leaves the
 * fields unset.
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
import java.util.Vector;
import java.util.zip.GZIPInputStream;

//-------------------------------------------------------------------------------
class TPPanamaInfoFrame extends Frame implements KeyListener, ActionListener  	{

	// Variables Utilizadas

	        int i,j,k;
            /**
             * Dialog font and its metrics, both taken from DeepEdit.TextFont in the constructor.
             */
            protected Font     TextDialogFont;
            protected FontMetrics     TextDialogFontMetrics;

	        /**
	         * reporte decides whether Calculate writes the text report and opens it in notepad.
	         */
	        Checkbox reporte,DBrep;
	        /**
	         * Criterion list read by Calculate; its first item, "Percentil Superior", is selected
	         * by default and maps to criterio 1.
	         */
	        Choice MyChoiceLC = null;
	        /**
	         * Cut-off percentage as text, default "10", meaning 10 % of the line's largest
	         * absolute flow.
	         */
	        TextField MyTextFieldLC = null;
	
	        /**
	         * Standard-input reader, read only by waits.
	         */
	        BufferedReader din = new BufferedReader(new InputStreamReader(System.in)); 

	        /**
	         * Start time in milliseconds; the log lines print (now - inicio)/1000/60 as elapsed
	         * minutes, e.g. 90000 ms gives 1.5.
	         */
	        double  inicio=System.currentTimeMillis();
	       
	        
	        /**
	         * criterio is 1 for "Percentil Superior" and 2 for "Porcentaje del Máximo"; porcentaje
	         * is percent/100, and that fraction is what the cut-off test reads.
	         */
	        int criterio=1;
	        double porcentaje=0.1;
	        String CritSel="";
	        double percent=10;
	 
	        // Rango de control
	        
	        int Flujo1,Flujo2;

			// Data de la Linea

	        int numalllin;
	        /**
	         * Node count; it sizes the node accumulators and the middle index of the USO arrays.
	         */
	        int numallnod;
	        /**
	         * Per-line type: 1 feeds the EG/ED accumulators and 2 the RG/RD ones; any other value
	         * keeps the line out of the line list, the sort and the proration.
	         */
	        int[] InvType;
	        /**
	         * CULin[i] times Longitud[i] is the amount line i spreads over the nodes.
	         */
	        double[] CULin;
	        
			double[] Longitud;
	        
	        
			/**
			 * Usage factors indexed [line][node][dispatch]; the E pair is read for type 1 lines
			 * and the R pair for type 2 lines.
			 */
			double[][][] USOEG;
	        double[][][] USOED;
	        double[][][] USORG;
	        double[][][] USORD;
		
 	        /**
 	         * Zone names, cast to String when read; each node's NodZone entry is compared against
 	         * them.
 	         */
 	        Vector NZ;
	        
			/**
			 * Deserialized data; the fields below are assigned its references, so they share its
			 * arrays.
			 */
			TPPanamaInfo Datos;
	       /**
	        * Flows indexed [line][dispatch], with dispatch running from 0 to Flujo2-Flujo1; only
	        * their absolute value is used for ranking.
	        */
	       double[][] FST;
	        String[] NodZone;
	       /**
	        * Written unchanged at the top of the report.
	        */
	       double TTRAE,TTRAR;
	       /**
	        * Line names, shown in the line list and matched by Build.
	        */
	       String[] NomLin;

    	    // lista para visualizar
	       Choice MyChoiceLine;
	        
	        
	        TPPanamaInfoFrame() {
                	                	
			super("TPPanamaInfo Calculation Options");
			setBackground(Color.lightGray);
			
			TextDialogFont = DeepEdit.TextFont;
			TextDialogFontMetrics = getFontMetrics( TextDialogFont );
			setFont( TextDialogFont );

			setLayout(new FlowLayout());

			Panel P = new Panel();
			// Nine rows by two columns fit exactly the 18 components added below, filled in the
			// order of the add calls.
			P.setLayout(new GridLayout(9,2));
					
			Label titel = new Label("CALCULATION OPTIONS");
			titel.setForeground(Color.blue);
			P.add(titel);
			P.add(new Label(" ")); 


			reporte = new Checkbox("Make File Text Report",true);	        
			P.add(reporte);  
			P.add(new Label(" "));  

			MyChoiceLC = new Choice();
			MyChoiceLC.addItem("Percentil Superior");
			MyChoiceLC.addItem("Porcentaje del M\u00e1ximo");
			P.add(new Label("Criterio de Selecci\u00f3n")); 
			P.add(new Label("Porcentaje del M\u00e1ximo")); 
						
			MyTextFieldLC = new    TextField("10",11);
			P.add(new Label("Porcentaje de Corte")); 
			P.add(MyTextFieldLC);
			
	        // actionPerformed tests the "Apply" command, not the button's "Calculate" text.
	        Button button1 = new Button("Calculate");
            button1.setActionCommand("Apply");
            button1.addActionListener(this);

	        Button button2 = new Button("Cancel");
            button2.setActionCommand("Cancel");
            button2.addActionListener(this);
			
			
            P.add(button1);
            P.add(button2);
			
			
			
			  /* Carga los Archivos */

      			try {

                System.out.println(" Comienzo lectura TPPanamaInfo.bin");		
                System.out.println(" Time = " +   StringUtil.numformat((System.currentTimeMillis()-inicio)/1000.0/60.0,	5,   2) + " [m]");
				
				// Resolved against the working directory, then read through buffering, gzip
				// decompression and object deserialization in that order, so the file must be a
				// gzip stream holding one serialized TPPanamaInfo.
				FileInputStream fis = new FileInputStream("."+File.separator+"database"+File.separator+"TPPanamaInfo.bin");
				BufferedInputStream bis = new BufferedInputStream(fis);
				GZIPInputStream zis = new GZIPInputStream(bis);
				ObjectInputStream objIs = new ObjectInputStream(zis);
				
				Datos = (TPPanamaInfo) objIs.readObject();
				
 				System.out.println(" Time = " +   StringUtil.numformat((System.currentTimeMillis()-inicio)/1000.0/60.0,	5,   2) + " [m]");
                System.out.println(" Fin lectura TPPanamaInfo.bin");                
                
                System.out.println(" Generando Estructuras de Datos");		
                System.out.println(" Time = " +   StringUtil.numformat((System.currentTimeMillis()-inicio)/1000.0/60.0,	5,   2) + " [m]");
               
                Flujo1=Datos.Flujo1;
                Flujo2=Datos.Flujo2;
                numalllin=Datos.numalllin;
                numallnod=Datos.numallnod;
                
                InvType=Datos.InvType;     
                CULin=Datos.CULin;
                Longitud=Datos.Longitud;
                USOEG=Datos.USOEG;
                USOED=Datos.USOED;
                USORG=Datos.USORG;
                USORD=Datos.USORD;
                
                NZ=Datos.NZ;
                FST=Datos.FST;
                NodZone=Datos.NodZone;
                TTRAE=Datos.TTRAE;
                TTRAR=Datos.TTRAR;
                
                NomLin=Datos.NomLin;	

                System.out.println(" Estructuras de Datos Generada");		
                System.out.println(" Time = " +   StringUtil.numformat((System.currentTimeMillis()-inicio)/1000.0/60.0,	5,   2) + " [m]");

	
		} catch (NotSerializableException se) {
			// Each failure is only printed and construction continues; numalllin then stays 0, so
			// the line list below stays empty.
			System.err.println(se);	            se.printStackTrace();
		} catch (FileNotFoundException fe) {
			System.err.println(fe);	            fe.printStackTrace();
		} catch (IOException se) {
			System.err.println(se);	            se.printStackTrace();
		} catch (ClassNotFoundException ce) {
			System.err.println(ce);	            ce.printStackTrace();
		}
			
	        P.add(new Label("   -----------------------------------------"));
	        P.add(new Label("   -----------------------------------------")); 

			Label titela = new Label("VISUALIZATION OPTIONS");
			titela.setForeground(Color.blue);
			P.add(titela);
			P.add(new Label(" ")); 
           
           MyChoiceLine = new Choice();
         
    		i = 0;
            // Only type 1 and type 2 lines are listed, so Build can pick only those.
            while (i <  numalllin) {
         		
         	 if (InvType[i] == 1 || InvType[i] == 2)	            
         	 {	           	     
         	    MyChoiceLine.addItem(NomLin[i]);
         	 }
    			i++;
            }
	        P.add(new Label("Select Line"));	
			P.add(MyChoiceLine);
			
	        Button buttonBuild = new Button("Build");
            buttonBuild.setActionCommand("Build");
            buttonBuild.addActionListener(this);
            
	        P.add(new Label("Build Text File"));
            P.add(buttonBuild);

			add(P);
			setBounds (550, 20, 350, 270);
			
            
			// Closing the window hides and disposes it.
			addWindowListener(
					new WindowAdapter()
				{
					public void windowClosing(WindowEvent event)
					{
							setVisible(false);
							dispose();
					}
				}
			);
            
			setVisible(true);
			
		}	        	        	             
	
	        /**
	         * Draws nothing itself; the AWT components paint themselves.
	         */
	        public void paint(Graphics g)
		{

        }


        public void keyPressed(KeyEvent event)
		{
			// Escape hides and disposes the frame, the same as closing the window.
			if(event.getKeyCode() == KeyEvent.VK_ESCAPE)
				{
                                        setVisible(false);
					dispose();
					return;
				}
		}

        public void keyReleased(KeyEvent event)
		{
                }

        public void keyTyped(KeyEvent event)
		{
                }


        //  Opciones de botones o cambios de situacion de las variables
        public void actionPerformed(ActionEvent ev) {

                Object obj = ev.getSource();
                String label = ev.getActionCommand();

                if(obj instanceof TextField || obj instanceof Button) {
                        // The calculation runs for the "Apply" button or for any action coming
                        // from a TextField.
                        if (label.equals("Apply")	|| obj instanceof TextField  ){
                        	
                            try { 
                            
                             criterio=1;
                             porcentaje=0.1;

							 CritSel=MyChoiceLC.getSelectedItem();
							 // A non-numeric entry makes Double.valueOf throw
							 // NumberFormatException, which neither catch below handles.
							 percent=Double.valueOf( MyTextFieldLC.getText()).doubleValue();

                            if (CritSel.equals("Percentil Superior")) {criterio=1;}               
                    else{if  (CritSel.equals("Porcentaje del M\u00e1ximo")) {criterio=2;}
                            }   

                                // E.g. "10" gives 0.1 and "25" gives 0.25.
                                porcentaje=percent/100.0;        
                                                
                    System.out.println(" Inicio C\u00e1lculo de Prorratas ");

					// Each row has N = Flujo2-Flujo1+1 slots, e.g. Flujo1 1 and Flujo2 5 give
					// slots 0..4; rows of eligible lines start as the identity order 0..N-1.
					int[][] Ord=new int[numalllin][Flujo2-Flujo1+1];
					i=0;
					while (i<numalllin) {
					if(InvType[i]==1 || InvType[i]==2)
						{
							j=0;
						while (j < Flujo2-Flujo1+1) { 
						 Ord[i][j]=j;
						 j++;
						}}
						i++;
					}
		
					int kk=0;
					int auxId=0;

					// Ordena los despachos de cada linea por flujo absoluto decreciente
									 j=0;
						 while (j < numalllin) { 		
					if(InvType[j]==1 || InvType[j]==2)
						{			
							// N+1 bubble-sort passes (kk from 0 to N), more than the N-1 a full
							// sort needs.
							for(kk=0;kk<Flujo2-Flujo1+2;kk++)
							{
							i=0;
							while (i < Flujo2-Flujo1) { 
				  
									 // Swaps when the later flow is larger in absolute value,
									 // giving descending order; e.g. a row 3, -7, 5 ends as Ord 1,
									 // 2, 0. Equal magnitudes are never swapped, so ties keep
									 // index order.
									 if (Math.abs(FST[j][Ord[j][i]])<Math.abs(FST[j][Ord[j][i+1]]))
									 {	auxId=Ord[j][i];
										Ord[j][i]=Ord[j][i+1];
										Ord[j][i+1]=auxId;
									 }
							i++;
							}
							}
						}
						j++;
					}
					
		          													
					// Cuenta los despachos cuyo flujo supera el porcentaje del flujo maximo de la linea
					// El peso de cada despacho es 1/dimCjto
         
					int[] dimCjto=new int[numalllin];
					i=0;
					while (i < numalllin) {


						if(InvType[i]==1 || InvType[i]==2)
						{
							j=0;
							while(j < Flujo2-Flujo1+1) {
								// Ord[i][0] holds the largest absolute flow, so this counts
								// dispatches reaching porcentaje times it, which after the sort
								// are the first dimCjto slots. E.g. magnitudes 7, 5, 3 with
								// porcentaje 0.5 give threshold 3.5 and dimCjto 2; an all-zero row
								// counts all N.
								if (Math.abs(FST[i][Ord[i][j]]) >= Math.abs(porcentaje*FST[i][Ord[i][0]]))
								{
									dimCjto[i]++;
								}
								j++;
							}
						}
						i++;
					}


	
					// Node accumulators start at zero and only ever grow by the terms added below.
					double [] CNODEG=new double[numallnod];
					double [] CNODED=new double[numallnod];
					double [] CNODRG=new double[numallnod];
					double [] CNODRD=new double[numallnod];
	
					// Prorrateos Centrales
       
					for(k=0;k< Flujo2-Flujo1+1;k++)			
					{
							i=0;
							while (i < numalllin) {
									// k below dimCjto keeps only top-ranked dispatches; lines with
									// dimCjto 0 are skipped. Dividing each term by dimCjto
									// averages: each node gets CULin*Longitud times the mean usage
									// over kept dispatches, e.g. 2*10*(0.4+0.6)/2 = 10.
									if((k<dimCjto[i])&&(dimCjto[i]>0)) {
								
										if(InvType[i]==1)
										{	
											j=0;
											while(j< numallnod) { // nodo
												CNODEG[j]=CNODEG[j]+CULin[i]*Longitud[i]*USOEG[i][j][Ord[i][k]]/dimCjto[i];
												CNODED[j]=CNODED[j]+CULin[i]*Longitud[i]*USOED[i][j][Ord[i][k]]/dimCjto[i];
												j++;
											}
										}
                              
										if(InvType[i]==2)
										{	
											j=0;
											while(j< numallnod) { // nodo
												CNODRG[j]=CNODRG[j]+CULin[i]*Longitud[i]*USORG[i][j][Ord[i][k]]/dimCjto[i];
												CNODRD[j]=CNODRD[j]+CULin[i]*Longitud[i]*USORD[i][j][Ord[i][k]]/dimCjto[i];
												j++;
											}
										}
									}
									i++;
							}
					}
					               
					////// fin calculo de los factores de uso 
					
					double[] CZONEG=new double[NZ.size()];
					double[] CZONED=new double[NZ.size()];
					double[] CZONRG=new double[NZ.size()];
					double[] CZONRD=new double[NZ.size()];

					////// inicio sumas zonales

					for(k=0;k< NZ.size();k++)	{ // zona
						i=0;
						while(i < numallnod) { // nodo
							// A node whose zone is not in NZ adds to no zone, a null NodZone
							// matches nothing, and a name listed twice in NZ receives the same
							// nodes twice.
							if(((String)NZ.elementAt(k)).equals(NodZone[i])) {
								CZONEG[k]=CZONEG[k] + CNODEG[i] ;
								CZONED[k]=CZONED[k] + CNODED[i] ;
								CZONRG[k]=CZONRG[k] + CNODRG[i] ;
								CZONRD[k]=CZONRD[k] + CNODRD[i] ;
							}
                     
							i++;
						}
					}

	  
					double TCZONEG=0,TCZONED=0,TCZONRG=0,TCZONRD=0 ;

					// These totals equal the sum over all nodes only when each node's zone appears
					// in NZ exactly once.
					i=0;
					while (i < NZ.size()) {
						TCZONEG=TCZONEG+CZONEG[i];
						TCZONED=TCZONED+CZONED[i];
						TCZONRG=TCZONRG+CZONRG[i];
						TCZONRD=TCZONRD+CZONRD[i];
						i++;
					}

					System.out.println(" Fin C\u00e1lculo Prorratas Centrales");
				             
                    System.out.println(" Inicio C\u00e1lculo de prorratas por empresa seg\u00fan Ley Corta");
                    
					if (reporte.getState())
					{
						// Relative path, rewritten on every calculation with the report checkbox
						// on.
						String SensiJAVAdat = "./results/TPPanama.txt";
						FileOutputStream os = new FileOutputStream(SensiJAVAdat);
						PrintStream myPPrintStream = new PrintStream(os);
		 
						myPPrintStream.println(" ");
						myPPrintStream.println("********************************************************");
						myPPrintStream.println(" Salidas para c\u00e1lculos de cargos por uso ");
		    		
						myPPrintStream.println(" ");
						myPPrintStream.println("  * TTRAE     = " + StringUtil.numformat(TTRAE,10,3));
						myPPrintStream.println("  * TTRAR     = " + StringUtil.numformat(TTRAR,10,3));
						myPPrintStream.println(" ");

						myPPrintStream.println(" ");
						myPPrintStream.println("********************************************************");
						myPPrintStream.println(" INFORMACI\u00d3N PROMEDIO ");
						myPPrintStream.println(" ");
						myPPrintStream.println("  * TCZONEG Promedio = " + StringUtil.numformat(TCZONEG,10,3));
						myPPrintStream.println("  * TCZONED Promedio = " + StringUtil.numformat(TCZONED,10,3));
						myPPrintStream.println("  * TCZONRG Promedio = " + StringUtil.numformat(TCZONRG,10,3));
						myPPrintStream.println("  * TCZONRD Promedio = " + StringUtil.numformat(TCZONRD,10,3));
		    	
						myPPrintStream.println("");
	
						myPPrintStream.println("  CARGOS ZONALES");
						myPPrintStream.println(" ");
						i=0;
						// All names but the last are printed inline and the last ends the row;
						// this needs at least one zone, since an empty NZ makes elementAt(-1)
						// throw.
						while (i<NZ.size()-1){
							myPPrintStream.print("      " + StringUtil.strformat((String) NZ.elementAt(i), 8) + "    " );				 
							i++;
						}
						myPPrintStream.println("  " + StringUtil.strformat((String) NZ.elementAt(NZ.size()-1), 8) + "    " );				 
	
						// Values follow NZ order, so each column lines up under its zone name in
						// the header.
						myPPrintStream.print("  CZONEG     ");
						i=0;
						while(i<NZ.size()-1){
							myPPrintStream.print(StringUtil.numformat(CZONEG[i],10,4)+"     ");
							i++;
						}
						myPPrintStream.println(StringUtil.numformat(CZONEG[NZ.size()-1],10,4)+"     ");
	
						myPPrintStream.print("  CZONED     ");
						i=0;
						while(i<NZ.size()-1){
							myPPrintStream.print(StringUtil.numformat(CZONED[i],10,4)+"     ");
							i++;
						}
						myPPrintStream.println(StringUtil.numformat(CZONED[NZ.size()-1],10,4)+"     ");
	
						myPPrintStream.print("  CZONRG     ");
						i=0;
						while(i<NZ.size()-1){
							myPPrintStream.print(StringUtil.numformat(CZONRG[i],10,4)+"     ");
							i++;
						}
						myPPrintStream.println(StringUtil.numformat(CZONRG[NZ.size()-1],10,4)+"     ");
	
						myPPrintStream.print("  CZONRD     ");
						i=0;
						while(i<NZ.size()-1){
							myPPrintStream.print(StringUtil.numformat(CZONRD[i],10,4)+"     ");
							i++;
						}
						myPPrintStream.println(StringUtil.numformat(CZONRD[NZ.size()-1],10,4)+"     ");
					
					
						try {
							myPPrintStream.close();
							if (os != null) os.close();
						} catch (Exception e) {System.out.println("Error en close: " + e); e.printStackTrace();}  
						
						System.out.println("Making Report File Done");
						Runtime r = Runtime.getRuntime();
						// Opens the report in notepad; if the command cannot start, the error is
						// printed and the written report is kept.
						try { r.exec("notepad ./results/TPPanama.txt");
						} catch (Exception ex) { System.out.println(ex + ": error al abrir notepad"); ex.printStackTrace(); }
						
						                 
                          }
                   
            } catch (FileNotFoundException fe) {
                        System.err.println(fe); fe.printStackTrace();
            } catch (IOException se) {
                        System.err.println(se); se.printStackTrace();
            }
                                	                   
             }   
                        else if (label.equals("Build") )
                         {
                        	//indica el nombre del archivo a guardar
                             String file =  AnalysisTool.RESULT_FOLDER + File.separator + MyChoiceLine.getSelectedItem() + ".csv";
                                         
            				i=0;
            				// -1 marks that no line name matched the selection.
            				int isel=-1;

                            try {

                            // Revisa nombre de arcos	    			
                            		i=0;
									// Linear search; the first equal name wins, so duplicate names
									// resolve to the lowest index.
									while (i<numalllin){			
										if(NomLin[i].equals(MyChoiceLine.getSelectedItem())){
											isel=i;
											break;
										}
										i++;
									}
									// A miss only prints; FST[-1] then throws inside the try, the
									// empty catch swallows it, and the file holds just the header
									// line.
									if(isel==-1){System.out.println(" Error: l\u00ednea no encontrada !!!");}
									
                            // Guarda los flujos de la linea seleccionada

                        		FileOutputStream osa = new FileOutputStream(file);
                                PrintStream myPPrintStreama = new PrintStream(osa);
								myPPrintStreama.println("Despacho_Nro,Flujo_MW");
								
								i=0;
								while (i<Flujo2-Flujo1+1){
									
									 // Rows use the dispatch's unsorted index starting at 0, e.g.
									 // "0,123.4", in FST order rather than ranked order.
									 myPPrintStreama.println(i+","+FST[isel][i]);
									 
									 i++;
								}
								  myPPrintStreama.close();
					              if (osa != null) osa.close();
					              
                     		   } catch (Exception ea) {}
                     		   
                        // Printed whether or not the try above succeeded.
                        System.out.println(" Archivo guardado");
                        
                        }
                         
                        else if (label.equals("Cancel"))
                                dispose();
                }
        }
        

        /**
         * Prints mess unless it is exactly one space, then blocks until a line arrives on standard
         * input; the parsed number and any exception are discarded.
         */
        public void waits(String mess) {
             int aux=0;
             if (!mess.equals(" "))System.out.println(mess);
             try {
			  aux = Integer.parseInt(din.readLine());
             } catch (Exception e) {
             }
       }        
        
        
}
