/*
 * Edits the block names of a load curve for one block count, kept in the table Nombre_Bloques_CDC
 * through a connection supplied by the caller. The constructor builds one row per block: a
 * read-only number and an editable name that defaults to "Bloque"+n. loadData then overwrites
 * these names with the stored rows whose Grupo_NumBloques equals the count. Aceptar calls
 * saveData, which replaces that group's rows with the names from the fields, and then disposes the
 * frame; Cancelar only disposes it.
 */
package de.braretro;

import de.beldelix.Utils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

final class PLPNomBloqEdFrame extends Frame implements ActionListener {
	Panel mp;
	Panel p;
	Panel cp;
	Font TextDialogFont;

	FontMetrics TextDialogFontMetrics;

	Label title;
	TextField [] blocks;
	TextField [] bnames;
	/**
	 * Shared loop counter, used by both the constructor and saveData.
	 */
	private int i;
	
	private int numBloqs;
	
   Connection dBConn;
	
	public PLPNomBloqEdFrame(Connection dBC, int nb) {
		super("Curva de Carga");
		
		numBloqs = nb;
				
		blocks = new TextField[numBloqs];
		bnames = new TextField[numBloqs];
		title = new Label("NOMBRES DE BLOQUES");
		title.setForeground(Color.blue);
		title.setAlignment(Label.CENTER);
		dBConn = dBC;
		p = new Panel();
		cp = new Panel();

		setBackground(SystemColor.control);

		TextDialogFont = DeepEdit.TextFont;
		TextDialogFontMetrics = getFontMetrics(TextDialogFont);
		setFont(TextDialogFont);
		setLayout(new BorderLayout(1, 1));
		cp.setLayout(new FlowLayout());				

		GridBagLayout gridbag = new GridBagLayout();
		p.setLayout(gridbag);
		GridBagConstraints c = new GridBagConstraints();
		GridBagConstraints cend = new GridBagConstraints();

		cend.anchor = GridBagConstraints.CENTER;
		c.anchor = GridBagConstraints.CENTER;

		c.gridwidth = 1;
		cend.gridwidth = GridBagConstraints.REMAINDER; 

		Button b = new Button("Aceptar");
		b.addActionListener(this);
		cp.add(b);

		b = new Button("Cancelar");
		b.addActionListener(this);
		cp.add(b);

		add("South",cp);
		add("North", title);
		
		Utils.makeLabel(this, "Bloque", gridbag, c, p);
		Utils.makeLabel(this, "Nombre Asociado", gridbag, cend, p);						
		
		for (i=0;i<numBloqs; i++) {
			blocks[i] =  Utils.makeTField(this, ""+(i+1), gridbag, c, 3, p);		
			bnames[i] =  Utils.makeTField(this, "Bloque"+(i+1), gridbag, cend, 15, p);		
		}	
		// If loadData throws, the constructor returns here, before the frame is packed and shown.
		try{
			loadData(); //lectura de base de datos			
		}catch (Exception e){
			System.out.println("Error: al leer base de datos, tabla Nombre_Bloques_CC");
			System.out.println("Valores por defecto cargados");					
			return;
		}
		
		//estos no se pueden editar
		for (i=0;i<numBloqs; i++)
			blocks[i].setEditable(false);
		
		setResizable(false);
		
		add("Center",p);

		add("East",new Label(" "));
		add("West", new Label(" "));

		pack();
		setVisible(true);

	}
	
	public void actionPerformed(ActionEvent ev) {
		Object obj = ev.getSource();
		String arg = ev.getActionCommand();
		// The buttons have no action command set, so AWT reports their labels, and these are what
		// is compared here.
		if ("Aceptar".equals(arg)) {
			saveData();	
			dispose();			
		} else if ("Cancelar".equals(arg)) {			
			dispose();					
		}
	}
	
	   private void loadData() throws PLPException {
		      int regcount = 0;
		      try {
		         Statement s = dBConn.createStatement();
		         // Rows come sorted by Num_Bloque and must run 1, 2, 3 in sequence. A gap such as
		         // 1, 3 makes val differ from regcount and throws, which stops reading and leaves
		         // the later fields at their defaults.
		         ResultSet r = s.executeQuery("SELECT * FROM Nombre_Bloques_CDC "+
		        		 "WHERE (Grupo_NumBloques="+numBloqs+")"+
		        		 " ORDER BY Num_Bloque");
		         while(r.next()){
		            ++regcount;
		            int val = r.getInt("Num_Bloque");	
		            String tmpName = r.getString("Nombre_Bloque");
		            
		            if(val != regcount){
		            	throw new PLPException("datos inconsistentes");
		            }
		            // This guard keeps the array index in range: with numBloqs=3, a fourth row
		            // gives val=4, and val-1=3 would be past the end of the arrays.
		            if(val-1 == numBloqs){
		               break;
		            }
		            blocks[val-1].setText(""+val);
		            bnames [val-1].setText(tmpName);		           		           		            		            
		         }
		         s.close();
		      }catch (Exception e) {
		    	  e.printStackTrace();
		         System.out.println(e + " ,al leer PLPDB, tabla Nombre_Bloques_CC");
		      }	      
		   }   
	   
	   private void saveData(){
		   
		   try{
			   // The whole group is deleted first, so saving replaces the stored rows instead of
			   // adding duplicates.
			   Statement s = dBConn.createStatement();
			   //borro todo el bloque
			   s.executeUpdate("DELETE * FROM Nombre_Bloques_CDC "+
	        		 "WHERE (Grupo_NumBloques="+numBloqs+")");
			   //inserto datos		
			   PreparedStatement ps = dBConn.prepareStatement("INSERT INTO Nombre_Bloques_CDC "+
	        		   "(Num_Bloque,Grupo_NumBloques,Nombre_Bloque)"+
	        		   "VALUES (?,?,?)");
			   // The rows written carry Num_Bloque values 1..numBloqs and
			   // Grupo_NumBloques=numBloqs, which is the sequence loadData checks when it reads
			   // them back.
			   for (i=0;i<numBloqs; i++){				
				   int block= i+1;
				   ps.setInt(1, block);
				   ps.setInt(2, numBloqs);
				   ps.setString(3, bnames[i].getText());
				   ps.executeUpdate();
			   }   		
			   ps.close();
			   s.close();
		   }catch (Exception e) {
			   e.printStackTrace();
			   System.out.println("Error: al escribir PLPDB, tabla Nombre_Bloques_CC");
			   return;
		   }		   		   
		   System.out.println("Nombres de bloques guardados");		   
	   }
}
