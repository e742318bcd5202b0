package de.braretro.seeds;

import de.braretro.AnalysisTool;
import de.braretro.DeepEdit;
import de.braretro.DeepEditFrame;
import de.braretro.Example;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.sql.DriverManager;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

// Aclaramos quienes son los oyentes
// de los eventos de las interfases
// graficas en este caso JFrame y la lista de seleccion
@SuppressWarnings("deprecation")
public class SEEDS_StudiesFrame extends JFrame
		implements ItemListener, ActionListener {
	DeepEdit applet;
	// Lista de seleccion para los tipos
	// de ejemplo
	Choice c;
	JTextField TType;
	JTextField TDescription;
	JTextField TLocation;

	// Tipo de Ejemplo que se quiere ver
	String Categoria = "all";
	// Lista para guardar los ejemplos
	List l;
	// VECTOR DE EJEMPLOS
	Vector ExamplesVector;
	Vector ExamplesVectorOrg;
	String WaitMessage = "Favor esperar, cargando Estudios SEEDS.";
	String FileName;
	JButton OKButton;
	JButton CancelButton;
	JButton delButton;
	JButton addButton;
	
	JRadioButton accessDB;
	JRadioButton sqlliteDB;
	
	JCheckBox cbx_isRationing=null;
	// PUBLIC METHODS
	public SEEDS_StudiesFrame(DeepEdit theApplet) {
		super("SEEDS Studies Manager Frame");
		applet = theApplet;
		getContentPane().setLayout(new BorderLayout());
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Type:"));
		c = new Choice();
		c.addItemListener(this);
		top.add(c);
		getContentPane().add(top, BorderLayout.NORTH);
		l = new List(8, false);
		l.addItemListener(this);
		getContentPane().add(l, BorderLayout.CENTER);
		JPanel south = new JPanel(new BorderLayout());
		JPanel fields = new JPanel(new GridLayout(4, 2));
		fields.add(new JLabel("Type"));
		fields.add(TType = new JTextField(30));
		fields.add(new JLabel("Description"));
		fields.add(TDescription = new JTextField(30));
		fields.add(new JLabel("Location"));
		fields.add(TLocation = new JTextField(30));
		ButtonGroup g = new ButtonGroup();
		// SQLite first: the shipped studies carry SeedsDB.db (Access files are not kept in the repository)
		accessDB = new JRadioButton("Access (SeedsDB.mdb)");
		sqlliteDB = new JRadioButton("SQLite (SeedsDB.db)", true);
		g.add(accessDB);
		g.add(sqlliteDB);
		fields.add(accessDB);
		fields.add(sqlliteDB);
		south.add(fields, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout());
		buttons.add(cbx_isRationing = new JCheckBox("Rationing"));
		buttons.add(OKButton = new JButton("Open"));
		buttons.add(addButton = new JButton("Add"));
		buttons.add(delButton = new JButton("Delete"));
		buttons.add(CancelButton = new JButton("Cancel"));
		OKButton.addActionListener(this);
		addButton.addActionListener(this);
		delButton.addActionListener(this);
		CancelButton.addActionListener(new SEEDSStudiesFrameClosure2(this));
		south.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(south, BorderLayout.SOUTH);
		addWindowListener(new SEEDSStudiesFrameClosure(this));
		LoadExamples();
		ShowCategories();
		ShowExamples(Categoria);
		setSize(480, 400);
		if (DeepEdit.isGUI) setVisible(true);
	}

	// SACA EL NOMBRE DE LOS EJEMPLOS
	// PARA UN TIPO ESPECIFICO
	// ALMECENA EN EL VECTOR EXAMPLES vector
	public void ShowExamples(String Category) {
		Categoria = Category;
		l.removeAll();
		for (int ix = 0; ix < (ExamplesVector.size()); ix++) {
			Example TempExample = (Example) ExamplesVector.elementAt(ix);
			if (Category.equals("all") || Category.equals(TempExample.getType()))
				l.add(TempExample.getDescription());
		}
	}

	// USA EL VECTOR EXAMPLES
	// SELECCIONA LAS CATEGORIAS Y LOS MUESTRA EN EL CHOICE
	public void ShowCategories() {
		c.removeAll();
		// "all" is always the first item, even with no examples loaded.
		c.addItem("all");
		if (ExamplesVector.size() == 0)
			return;
		for (int ix = 0; ix < (ExamplesVector.size()); ix++) {
			Example TempExample = (Example) ExamplesVector.elementAt(ix);
			boolean exist = false;
			// Linear scan keeps each type listed once, in first-seen order.
			for (int cl = 0; cl < c.getItemCount(); cl++) {
				if (c.getItem(cl).equals(TempExample.getType()))
					exist = true;
			}
			if (!exist)
				c.addItem(TempExample.getType());
		}
	}

	// LEE EL ARCHIVO DE TEXTO CON TODOS
	// LOS EJEMPLOS Y LA LOCALIZACION
	public void LoadExamples() {
		// the list as read stays in ExamplesVectorOrg; updateall compares against it
		ExamplesVector = new Vector();
		ExamplesVectorOrg = new Vector();
		File f = new File("." + File.separator + "SeedsFiles" + File.separator + "description.txt");
		if (!f.isFile()) return;
		try (BufferedReader in = new BufferedReader(new FileReader(f))) {
			String type, descr, loc;
			while ((type = in.readLine()) != null && (descr = in.readLine()) != null
					&& (loc = in.readLine()) != null) {
				if (type.trim().length() == 0) continue;
				Example e = new Example(type.trim(), descr.trim(), loc.trim());
				ExamplesVector.addElement(e);
				ExamplesVectorOrg.addElement(e);
			}
		} catch (IOException e) {
			System.err.println("Reading " + f + ": " + e);
		}
	}

	// SI LE PASAMOS UN NOMBRE DE EJEMPLO
	// REGRESA EL LUGAR DEL ARCHIVO
	public String getFileName(String example) {
		for (int ix = 0; ix < (ExamplesVector.size()); ix++) {
			Example TempExample = (Example) ExamplesVector.elementAt(ix);
			// Lookup is by description; with duplicate descriptions the first match wins, and null
			// means not found.
			if (example.equals(TempExample.getDescription())) {
				return TempExample.getLocation();
			}
		}
		return null;
	}

	// index in ExamplesVector of the entry selected in the list, which shows the examples of Categoria
	private int selectedIndex() {
		int n = l.getSelectedIndex();
		for (int ix = 0; ix < (ExamplesVector.size()); ix++) {
			Example TempExample = (Example) ExamplesVector.elementAt(ix);
			if ((Categoria.equals("all") || Categoria.equals(TempExample.getType())) && n-- == 0)
				return ix;
		}
		return -1;
	}

	// BORRAR UN EJEMPLO
	// NO ACTUALIZA ECRITURA
	public void removeExample(String example) {
		// Removes only the first matching example and changes nothing on disk until updateall
		// runs.
		for (int ix = 0; ix < (ExamplesVector.size()); ix++) {
			Example TempExample = (Example) ExamplesVector.elementAt(ix);
			if (example.equals(TempExample.getDescription())) {
				ExamplesVector.remove(TempExample);
				return;
			}
		}
	}

	// APARECE EN LA ETIQUETA SELECCIONADA LA
	// DESCRIPCION DEL EJEMPLO
	public void updateText(String example) {
		for (int ix = 0; ix < (ExamplesVector.size()); ix++) {
			Example TempExample = (Example) ExamplesVector.elementAt(ix);
			if (example.equals(TempExample.getDescription())) {
				TType.setText(TempExample.getType());
				TDescription.setText(TempExample.getDescription());
				TLocation.setText(TempExample.getLocation());
				return;
			}
		}
	}

	// ACTUALIZA DESCRIPCION DE LOS EJEMPLOS
	// ESCRIBE EN EL ARCHIVO TEXTO TODAS LAS CARACTERISTICAS
	// DE LOS EJEMPLOS
	public void updateall() throws SEEDS_Exception {
		Example TempExample = null;
		Writer f1 = null;
		BufferedWriter f2 = null;
		int ix, ixx;
		Example auxEx;
		boolean ff = true;
		boolean anyUpdate = false;
		try {
			// ACTUALIZAR documento de texto parte 1
			f1 = (Writer) new FileWriter("." + File.separator + "SeedsFiles"
					+ File.separator + "description.txt");
			f2 = new BufferedWriter(f1);
			for (ix = 0; ix < (ExamplesVector.size()); ix++) {
				TempExample = (Example) ExamplesVector.elementAt(ix);
				f2.write(TempExample.getType());
				f2.newLine();
				f2.write(TempExample.getDescription());
				f2.newLine();
				f2.write(TempExample.getLocation());
				f2.newLine();
			}
			f2.close();
			f1.close();

			// ACTUALIZAR seeds.bat parte2
			f1 = (Writer) new FileWriter("." + File.separator + "SeedsFiles"
					+ File.separator + "seeds.bat");
			f2 = new BufferedWriter(f1);
			f2.write("echo off");
			f2.newLine();
			f2.write("cd SeedsFiles");
			f2.newLine();

			for (ix = 0; ix < (ExamplesVector.size()); ix++) {
				// Crear nuevos directorios para los estudios nuevos
				TempExample = (Example) ExamplesVector.elementAt(ix);
				// check if TempExample is new...
				ff = true;
				for (ixx = 0; ixx < (ExamplesVectorOrg.size()); ixx++) {
					auxEx = (Example) ExamplesVectorOrg.elementAt(ixx);
					// Identity, not equals: a study counts as existing only if it is the same
					// object loaded originally, so a re-added entry with an equal location is
					// treated as new.
					if (auxEx == TempExample) {
						// we have it, is not a new example
						ff = false;
						break;
					}
				}
				// If we have to update Example, copy it...
				if (ff && isStudyLocation(TempExample.getLocation())) {
					System.out.println("Copy new Study");
					String loc = batchArg(TempExample.getLocation());
					f2.write("mkdir " + loc);
					f2.newLine();
					f2.write("copy seeds.sim " + loc);
					f2.newLine();
					f2.write("copy SeedsDB.mdb " + loc);
					f2.newLine();
					f2.write("copy SeedsDB.db " + loc);
					f2.newLine();
					anyUpdate = true;
				}
			}
			// borrar en seeds.bat
			for (ix = 0; ix < (ExamplesVectorOrg.size()); ix++) {
				// Borrar directorios de los estudios eliminados
				TempExample = (Example) ExamplesVectorOrg.elementAt(ix);
				// check if TempExample was removed...
				ff = true;
				for (ixx = 0; ixx < (ExamplesVector.size()); ixx++) {
					auxEx = (Example) ExamplesVector.elementAt(ixx);
					if (auxEx == TempExample) {
						// we still have it, it was not removed
						ff = false;
						break;
					}
				}
				// If the Example was removed, delete it...
				if (ff && isStudyLocation(TempExample.getLocation())) {
					System.out.println("Delete Study");
					f2.write("rmdir /Q /S " + batchArg(TempExample.getLocation()));
					f2.newLine();
					anyUpdate = true;
				}
			}
			f2.close();
			f1.close();
			f2 = null;
			f1 = null;
			// run seeds.bat
			if (anyUpdate)
				AnalysisTool.Dorun(
						DeepEdit.PathDOS + "SeedsFiles" + File.separator
								+ "seeds.bat", DeepEdit.PathUNIX + "SeedsFiles"
								+ File.separator + "seeds.bat");
			ExamplesVectorOrg = new Vector(ExamplesVector);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// adiciona un NUEVO ejemplo
	// strings deben estar en los texfield
	public void addExample() {
		// Missing or empty location, or one outside SeedsFiles, adds nothing and gives no message.
		if (TType.getText() == null || TDescription.getText() == null
				|| TLocation.getText() == null || TLocation.getText().equals("")
				|| !isStudyLocation(TLocation.getText()))
			return;

		Example TempExample = null;
		Example NewEx = null;
		// checar si la nueva localizacion ya existe
		for (int ix = 0; ix < (ExamplesVector.size()); ix++) {
			TempExample = (Example) ExamplesVector.elementAt(ix);
			// Locations must stay unique, since each study owns its folder; a duplicate is
			// silently ignored.
			if (TLocation.getText().equals(TempExample.getLocation())) {
				return;
			}
		}

		// AlmacenarNuevo Example En el Vector
		NewEx = new Example(TType.getText(), TDescription.getText(),
				TLocation.getText());
		ExamplesVector.addElement(NewEx);
		// Categories are rebuilt first so a new type appears in the choice before the example list
		// is refreshed.
		ShowCategories();
		ShowExamples(Categoria);
	}

	// la localizacion debe ser una carpeta dentro de SeedsFiles
	private static boolean isStudyLocation(String location) {
		// A quote or line break could end the quoted batch argument or start a new command line in
		// seeds.bat.
		if (location == null || location.indexOf('"') >= 0
				|| location.indexOf('\r') >= 0 || location.indexOf('\n') >= 0)
			return false;
		try {
			File base = new File("." + File.separator + "SeedsFiles");
			String basePath = base.getCanonicalPath();
			// Resolving against base and canonicalizing collapses ".." and links, so "a/../../x"
			// lands outside SeedsFiles and is rejected.
			String childPath = new File(base, location).getCanonicalPath();
			// Appending the separator rejects the base folder itself and siblings sharing its
			// prefix, e.g. "SeedsFiles2".
			return childPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	// argumento entre comillas para el archivo .bat
	private static String batchArg(String s) {
		// Inside a .bat file a single % starts variable expansion, so it is doubled; e.g. 50%x
		// becomes "50%%x".
		return "\"" + s.replace("%", "%%") + "\"";
	}

	// LISTENERS
	public void itemStateChanged(ItemEvent e) {
		Object obj = e.getSource();

		if (obj == l) {
			int s = l.getSelectedIndex();
			// -1 means nothing is selected, e.g. after a deselect.
			if (s == -1) {
				return;
			}
			else {
				// SI SE SELECCIONA UN EJEMPLO
				// APARECEN LA DES Y LA LOC EN LAS ETIQUETAS
				updateText(l.getSelectedItem());
				repaint();
				return;
			}
		}

		// ACTUALIZA LA LISTA DE EJEMPLOS
		// CUANDO SE SELECCIONA UNA NUEVA CATEGORIA
		ShowExamples(((Choice) obj).getSelectedItem());
	}

	public void actionPerformed(ActionEvent ev) {
		Object obj = ev.getSource();
		try {
			if (obj == OKButton) {
				if (l.getSelectedIndex() < 0) return;
				setVisible(false);
				openStudy(((Example) ExamplesVector.elementAt(selectedIndex())).getLocation());
				applet.MySEEDS_StudiesFrame = null;
				dispose();
			} else if (obj == addButton) {
				addExample();
				updateall();
			} else if (obj == delButton) {
				if (l.getSelectedIndex() < 0) return;
				ExamplesVector.removeElementAt(selectedIndex());
				updateall();
				ShowCategories();
				ShowExamples("all");
			}
		} catch (SEEDS_Exception e) {
			setVisible(true);
			JOptionPane.showMessageDialog(this, e.toString(), "SEEDS Studies", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void openStudy(String studyDir) throws SEEDS_Exception{
		File tmpFile=null;
		FileName = "." + File.separator + "SeedsFiles" + File.separator
				+ studyDir;
		tmpFile = new File(FileName);
		if( !tmpFile.exists() ){
			throw new SEEDS_Exception("Study folder '" + studyDir + "' does not exist.");
		}
		// The database file is checked before anything is opened, so a missing database leaves the
		// current schematic untouched.
		FileName+=File.separator + "SeedsDB";
		
		// The radio button picks both the file extension and the JDBC driver below, so the two
		// always match.
		if(accessDB.isSelected())
			FileName += ".mdb";
		else
			FileName += ".db";
		tmpFile = new File(FileName);
		if( !tmpFile.exists() ){
			throw new SEEDS_Exception("Missing SEEDS Database in folder '" + studyDir + "'.");
		}
		
		try {
			applet.UserWantsOpenExample("."	+ File.separator + "SeedsFiles" 
					+ File.separator + studyDir + File.separator + "Seeds.sim");
			// ACTUALIZAR los DATOS DE PATH ARCHIVO
			// y Database CONECTION FOR SEEDS
			applet.MySchematic.FileDir = "."
					+ File.separator + "SeedsFiles" + File.separator + studyDir + File.separator;
			applet.MySchematic.FileName = "Seeds.sim";
			applet.SimulateSetUp();
			if(accessDB.isSelected()){
				Class.forName("sun.jdbc.odbc.JdbcOdbcDriver"); 
				FileName = "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=" + FileName;
			}else{
	        	Class.forName("org.sqlite.JDBC");
	        	FileName="jdbc:sqlite:"+FileName;
	        }
			DeepEditFrame.conSEEDSDB = DriverManager.getConnection(FileName);
			// Autocommit is off, so changes made through this shared connection need an explicit
			// commit.
			DeepEditFrame.conSEEDSDB.setAutoCommit(false);
			// The rationing checkbox value is read once here, when the study frame is built.
			DeepEditFrame.MySEEDS_Frame = new SEEDS_Frame(applet,cbx_isRationing.isSelected());
			DeepEditFrame.MySEEDS_Frame.Location = studyDir;
		} catch (Exception e) {
			e.printStackTrace();
			throw new SEEDS_Exception("Could not open study '" + studyDir + "': " + e);
		}
	}
}
