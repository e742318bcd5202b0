/*
 * Edits one transport arc (tdb_arc) in a window with four card panels for economic, technical,
 * environmental and interdependency data, plus a name field, card navigation buttons and
 * OK/Cancel. The constructor copies the arc's values into fields, builds the cards with create1 to
 * create4 and shows the frame. Those methods store the widgets they create in fields so that
 * actionPerformed can read them back later. OK, or Enter in any text field, parses every number
 * first and only then calls the arc's setters, after which the editor frame is asked to update and
 * this frame is disposed. Every path that closes the window sets papplet.MyTexttdb_arcChangeFrame
 * to null.
 */
package de.braretro;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Table of Transport_arc information implemented as a dialog box.
 */
class tdb_arcFrame extends Frame implements KeyListener, ActionListener, ItemListener {
	/**
	 * The 10-point TimesRoman font set on the frame and on each card panel; create1 to create4
	 * each build a new, equal Font and store it here again.
	 */
	protected Font TextDialogFont;
	protected FontMetrics TextDialogFontMetrics;

	/**
	 * The arc being edited: its getters fill the fields below in the constructor and its setters
	 * receive the edited values on OK. The constructor dereferences it without a check, so it must
	 * not be null there, although actionPerformed still tests it.
	 */
	tdb_arc Acttdb_arc = null;
	Panel cards;

	/**
	 * The editor frame that owns this window; its MyTexttdb_arcChangeFrame field is cleared on
	 * every close and its updatecomponent is called after a save.
	 */
	PietEditFrame papplet;

	String text;
	String life_time;
	String cost;
	String owner;
	String entryperiod;
	String exitperiod;
	String operation_cost;
	String flow;
	String type = "NONE";
	double capacity;
	double length;
	double flujo;
	double velocidad;

	int my_t_modes[];

	List MyList = null;
	Choice typeChoice = null;

	TextField MyTextField = null;
	TextField MyTextField1 = null;
	TextField MyTextField2 = null;
	TextField MyTextField3 = null;
	TextField MyTextField4 = null;
	TextField MyTextField5 = null;
	TextField MyTextField6 = null;
	TextField MyTextField7 = null;
	TextField MyTextField8 = null;
	TextField MyTextField9 = null;
	TextField MyTextField10 = null;
	TextField MyTextField11 = null;
	TextField MyTextField12 = null;

	TextField MyTextFieldF = null;
	TextField MyTextFieldV = null;

	public Label MyLabel = null;

	Checkbox Cbox1 = null;
	Checkbox Cbox2 = null;
	Checkbox Cbox3 = null;
	Checkbox Cbox4 = null;
	Checkbox Cbox5 = null;
	Checkbox Cbox6 = null;
	Checkbox Cbox7 = null;

	tdb_compDialog dlg;

	int actperiod;

	/**
	 * The initial array is replaced in the constructor by the array the arc returns; create3 reads
	 * indices 0 to 8 from it, so that array needs at least nine entries.
	 */
	double[] f_arc_emissions = new double[9]; // atmospheric emissions
	/**
	 * The names, f_arc_emission_label_abrev and f_arc_emissionsField share indices 0 to 8, and the
	 * OK path writes field i back with set_f_arc_emissions_at(i, ...), so the order of these three
	 * arrays must stay aligned.
	 */
	String[] f_arc_emission_label = { "Monoxido_de_Carbono", "Hidrocarburos",
			"Oxidos_de_Nitrogeno", "Mat._Particulado_Respirable",
			"Dioxido_de_Azufre", "Metano", "Oxido_Nitroso", "Amoniaco",
			"Dioxido_de_Carbono" };
	String[] f_arc_emission_label_abrev = { "CO", "HC", "NOx", "MP10", "SO2",
			"CH4", "N2O", "NH3", "CO2" };
	/**
	 * Filled by create3 with one field per emission and read back by index on OK.
	 */
	TextField[] f_arc_emissionsField = new TextField[9];

	/**
	 * Dialog box constructor with component name display and set up.
	 */
	tdb_arcFrame(
			PietEditFrame frame,
			tdb_arc arc,
			int period,
			PietEditFrame app) {

		// The frame argument is used only for its applet's icon image; app becomes papplet, which
		// the close paths and the save path use.
		super("Change Transport Arc Information");

		papplet = app;

		Acttdb_arc = arc;

		setBackground(Color.lightGray);
		double auxi = 1;

		actperiod = period;

		// Economic values are turned into strings here because the economic card shows them in
		// text fields; they are parsed again on OK.
		text = Acttdb_arc.getName();
		cost = String.valueOf(Acttdb_arc.getinv_cost());
		owner = String.valueOf(Acttdb_arc.getinv_owner());
		type = String.valueOf(Acttdb_arc.getinv_type());

		entryperiod = String.valueOf(Acttdb_arc.getentry_period());
		exitperiod = String.valueOf(Acttdb_arc.getexit_period());
		life_time = String.valueOf(Acttdb_arc.getlife_time());

		// Technical values stay as doubles until create2 turns them into text with String.valueOf,
		// so a capacity of 5 shows as "5.0".
		capacity = Acttdb_arc.getcapacity();
		length = Acttdb_arc.getlength();
		f_arc_emissions = Acttdb_arc.get_f_arc_emissions();
		flujo = Acttdb_arc.get_flujo();
		velocidad = Acttdb_arc.get_velocidad();

		TextDialogFont = new Font("TimesRoman", Font.PLAIN, 10);
		TextDialogFontMetrics = this.getFontMetrics(TextDialogFont);
		setFont(TextDialogFont);

		BorderLayout borderl = new BorderLayout();
		this.setLayout(borderl);

		// A CardLayout shows one card at a time; the string given to cards.add is the card's name,
		// and itemStateChanged selects a card by the Choice item text, so both lists must use
		// identical strings.
		cards = new Panel();

		cards.setLayout(new CardLayout());

		// The cards are built only after all arc values have been copied, because create1 to
		// create4 read those fields and also assign the widget fields that actionPerformed later
		// reads.
		cards.add("Economic Information", create1());
		cards.add("Technical Information", create2());
		cards.add("Environmental Information", create3());
		cards.add("Interdependency Information", create4());

		this.add("Center", cards);

		Panel p = new Panel();
		p.setLayout(new FlowLayout());

		Label label = new Label("NAME: ");
		label.setForeground(Color.blue);
		p.add(label);

		// The name field has this frame as its listener, so pressing Enter in it saves the whole
		// arc, the same as OK.
		MyTextField = new TextField(text, 16);
		MyTextField.addActionListener(this);
		p.add(MyTextField);

		// The four buttons reuse b; actionPerformed tells them apart only by their labels, which
		// AWT buttons use as their action commands.
		Button b = new Button("first");
		b.addActionListener(this);
		p.add(b);
		b = new Button("next");
		b.addActionListener(this);
		p.add(b);
		b = new Button("previous");
		b.addActionListener(this);
		p.add(b);
		b = new Button("last");
		b.addActionListener(this);
		p.add(b);
		// The Choice starts on its first item, which matches the CardLayout showing the first card
		// added.
		Choice c = new Choice();
		c.addItem("Economic Information");
		c.addItem("Technical Information");
		c.addItem("Environmental Information");
		c.addItem("Interdependency Information");
		c.addItemListener(this);
		p.add(c);

		this.add("North", p);

		Panel q = new Panel();

		q.setLayout(new FlowLayout());

		// This layout replaces the FlowLayout set just before, so only the grid bag governs the OK
		// and Cancel row.
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints cc = new GridBagConstraints();
		q.setLayout(gridbag);

		cc.fill = GridBagConstraints.NONE;
		cc.weightx = 1.0;
		cc.gridwidth = 4;
		cc.gridx = GridBagConstraints.RELATIVE;
		cc.weightx = 0;
		PietUtils.makeLabel(this, " ", gridbag, cc, q);
		b = new Button("OK");
		b.addActionListener(this);
		q.add(b);
		PietUtils.makeLabel(this, " ", gridbag, cc, q);

		// REMAINDER makes Cancel the last cell of its row.
		cc.gridwidth = GridBagConstraints.REMAINDER;
		b = new Button("Cancel");
		b.addActionListener(this);
		q.add(b);

		this.add("South", q);

		// Closing through the window's close control hides and disposes the frame without saving
		// any edits.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {

				setVisible(false);
				dispose();

				papplet.MyTexttdb_arcChangeFrame = null;
			}
		});
		setIconImage(frame.applet.getFrameIconImage());
		// pack sizes the frame to fit the largest of the four cards, because a CardLayout's
		// preferred size is that of its largest component.
		pack();
		setVisible(true);
		repaint();
	}

	/**
	 * The Choice's items are the card names, so the selected item text can be passed straight to
	 * CardLayout.show; show ignores a name with no matching card.
	 */
	public void itemStateChanged(ItemEvent e) {

		((CardLayout) (cards.getLayout())).show(cards, (String) e.getItem());
	}

	/**
	 * Builds the economic card: cost, owner, life time, type choice, and entry and exit period. It
	 * assigns MyTextField1, 2, 3, 5 and 6 and typeChoice, all of which the OK path reads.
	 */
	public Panel create1() {
		Panel p = new Panel();
		TextDialogFont = new Font("TimesRoman", Font.PLAIN, 10);
		TextDialogFontMetrics = this.getFontMetrics(TextDialogFont);
		p.setFont(TextDialogFont);

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		p.setLayout(gridbag);

		// In these grid bag panels, cells with gridwidth 6 are placed side by side and a cell with
		// REMAINDER closes the row, so each blank label given REMAINDER ends a row or acts as an
		// empty one.
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1.0;
		c.gridwidth = 6;
		c.gridx = GridBagConstraints.RELATIVE;

		c.weightx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		PietUtils.makeLabel(this, " ", gridbag, c, p);

		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;
		PietUtils.makeLabel(this, " ", gridbag, c, p);

		c.gridwidth = GridBagConstraints.REMAINDER;
		PietUtils.makeLabel(this, "ECONOMIC INFORMATION", gridbag, c, Color.blue, p);

		c.gridwidth = 6;
		c.gridx = GridBagConstraints.RELATIVE;
		c.weightx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		PietUtils.makeLabel(this, " ", gridbag, c, p);

		c.gridwidth = GridBagConstraints.REMAINDER;
		PietUtils.makeLabel(this, " ", gridbag, c, p);

		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;

		PietUtils.makeLabel(this, "Cost:", gridbag, c, p);
		MyTextField1 = PietUtils.makeTField(this, cost, gridbag, c, 10, p);
		MyTextField1.addActionListener(this);
		PietUtils.makeLabel(this, "US$", gridbag, c, p);
		PietUtils.makeLabel(this, "Owner:", gridbag, c, p);
		MyTextField2 = PietUtils.makeTField(this, owner, gridbag, c, 10, p);
		MyTextField2.addActionListener(this);

		c.gridwidth = GridBagConstraints.REMAINDER;
		PietUtils.makeLabel(this, " ", gridbag, c, p);

		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;

		PietUtils.makeLabel(this, "Life Time:", gridbag, c, p);
		MyTextField3 = PietUtils.makeTField(this, life_time, gridbag, c, 10, p);
		MyTextField3.addActionListener(this);
		PietUtils.makeLabel(this, "years", gridbag, c, p);

		PietUtils.makeLabel(this, "Type", gridbag, c, p);
		// typeChoice offers "NONE", "Pavimentado" and "Granular" and is given the arc's current
		// type; its selected item is written back with setinv_type on OK.
		typeChoice = PietUtils.makeTypeChoice(this, "NONE", "Pavimentado",
				"Granular", type, gridbag, c, p);

		c.gridwidth = GridBagConstraints.REMAINDER;
		PietUtils.makeLabel(this, " ", gridbag, c, p);

		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;

		// Entry and exit periods are shown as text; on OK they must parse as whole numbers, so
		// "3.0" or an empty field keeps the frame open with an error dialog.
		PietUtils.makeLabel(this, "Entry Period:", gridbag, c, p);
		MyTextField5 = PietUtils.makeTField(this, entryperiod, gridbag, c, 10,
				p);
		MyTextField5.addActionListener(this);
		PietUtils.makeLabel(this, "year", gridbag, c, p);

		PietUtils.makeLabel(this, "Exit Period:", gridbag, c, p);
		MyTextField6 = PietUtils.makeTField(this, exitperiod, gridbag, c, 10, p);
		MyTextField6.addActionListener(this);
		PietUtils.makeLabel(this, "year", gridbag, c, p);

		c.gridwidth = GridBagConstraints.REMAINDER;
		PietUtils.makeLabel(this, " ", gridbag, c, p);

		return p;
	}

	/**
	 * Builds the technical card: capacity, length, flow, speed and the seven transport mode
	 * checkboxes. Cbox1 to Cbox7 start from getmy_t_modesB(0) to getmy_t_modesB(6), and the OK
	 * path writes each one back to the same index.
	 */
	public Panel create2() {
		Panel p = new Panel();
		TextDialogFont = new Font("TimesRoman", Font.PLAIN, 10);
		TextDialogFontMetrics = this.getFontMetrics(TextDialogFont);
		p.setFont(TextDialogFont);

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		p.setLayout(gridbag);

		c.fill = GridBagConstraints.NONE;
		c.weightx = 1.0;
		c.gridwidth = 6;
		c.gridx = GridBagConstraints.RELATIVE;
		c.weightx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;

		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;
		PietUtils.makeLabel(this, "TECHNICAL INFORMATION", gridbag, c,
				Color.blue, p);

		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;
		PietUtils.makeLabel(this, "Capacity:", gridbag, c, p);
		MyTextField7 = PietUtils.makeTField(this, String.valueOf(capacity),
				gridbag, c, 10, p);
		MyTextField7.addActionListener(this);
		PietUtils.makeLabel(this, "      ", gridbag, c, p);
		PietUtils.makeLabel(this, " Length", gridbag, c, p);
		MyTextField8 = PietUtils.makeTField(this, String.valueOf(length),
				gridbag, c, 10, p);
		MyTextField8.addActionListener(this);
		c.gridwidth = GridBagConstraints.REMAINDER;
		PietUtils.makeLabel(this, "Km    ", gridbag, c, p);

		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;
		PietUtils.makeLabel(this, "Flow:", gridbag, c, p);
		MyTextFieldF = PietUtils.makeTField(this, String.valueOf(flujo),
				gridbag, c, 10, p);
		MyTextFieldF.addActionListener(this);
		PietUtils.makeLabel(this, "Veq/Hr", gridbag, c, p);

		PietUtils.makeLabel(this, " Speed", gridbag, c, p);
		MyTextFieldV = PietUtils.makeTField(this, String.valueOf(velocidad),
				gridbag, c, 10, p);
		MyTextFieldV.addActionListener(this);
		c.gridwidth = GridBagConstraints.REMAINDER;
		PietUtils.makeLabel(this, "Km/Hr ", gridbag, c, p);

		c.gridwidth = 6;
		c.gridx = GridBagConstraints.RELATIVE;
		c.weightx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		PietUtils.makeLabel(this, " ", gridbag, c, p);

		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;
		PietUtils.makeLabel(this, "SELECT MODES", gridbag, c, Color.red, p);

		PietUtils.makeLabel(this, "      ", gridbag, c, p);

		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;

		// Mode indices are fixed by position: Train 0, Electric Train 1, Light Vehicle 2, Bus 3,
		// Heavy Good Vehicle 4, Air Plain 5, Ship 6. Reordering these calls without changing the
		// setmy_t_modes indices in actionPerformed would store a mode under the wrong index.
		Cbox1 = PietUtils.makeCheckbox(this, "Train", gridbag, c, Acttdb_arc
				.getmy_t_modesB(0), p);
		PietUtils.makeLabel(this, " ", gridbag, c, p);
		Cbox2 = PietUtils.makeCheckbox(this, "Electric Train", gridbag, c,
				Acttdb_arc.getmy_t_modesB(1), p);
		PietUtils.makeLabel(this, " ", gridbag, c, p);
		Cbox3 = PietUtils.makeCheckbox(this, "Light Vehicle", gridbag, c,
				Acttdb_arc.getmy_t_modesB(2), p);

		c.gridwidth = GridBagConstraints.REMAINDER;
		PietUtils.makeLabel(this, "", gridbag, c, p);

		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;

		Cbox4 = PietUtils.makeCheckbox(this, "Bus", gridbag, c, Acttdb_arc
				.getmy_t_modesB(3), p);
		PietUtils.makeLabel(this, " ", gridbag, c, p);
		Cbox5 = PietUtils.makeCheckbox(this, "Heavy Good Vehicle", gridbag, c,
				Acttdb_arc.getmy_t_modesB(4), p);
		PietUtils.makeLabel(this, " ", gridbag, c, p);
		Cbox6 = PietUtils.makeCheckbox(this, "Air Plain", gridbag, c, Acttdb_arc
				.getmy_t_modesB(5), p);

		c.gridwidth = GridBagConstraints.REMAINDER;
		PietUtils.makeLabel(this, "", gridbag, c, p);

		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;

		// Ship stands alone in its row; the blank labels after it fill the remaining cells before
		// the REMAINDER label closes the row.
		Cbox7 = PietUtils.makeCheckbox(this, "Ship", gridbag, c, Acttdb_arc
				.getmy_t_modesB(6), p);
		PietUtils.makeLabel(this, " ", gridbag, c, p);
		PietUtils.makeLabel(this, " ", gridbag, c, p);
		PietUtils.makeLabel(this, " ", gridbag, c, p);
		PietUtils.makeLabel(this, " ", gridbag, c, p);
		c.gridwidth = GridBagConstraints.REMAINDER;
		PietUtils.makeLabel(this, "", gridbag, c, p);
		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;
		PietUtils.makeLabel(this, " ", gridbag, c, p);
		c.gridwidth = GridBagConstraints.REMAINDER;
		PietUtils.makeLabel(this, " ", gridbag, c, p);

		return p;
	}

	/**
	 * Builds the environmental card: a header block, then one row per pollutant with its name,
	 * abbreviation, editable value and the unit Kg/MMBTU.
	 */
	public Panel create3() {
		Panel p = new Panel();
		TextDialogFont = new Font("TimesRoman", Font.PLAIN, 10);
		TextDialogFontMetrics = this.getFontMetrics(TextDialogFont);
		p.setFont(TextDialogFont);

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		p.setLayout(gridbag);

		c.fill = GridBagConstraints.NONE;
		c.weightx = 1.0;
		c.gridwidth = 6;
		c.gridx = GridBagConstraints.RELATIVE;

		c.weightx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		PietUtils.makeLabel(this, " ", gridbag, c, p);

		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;
		PietUtils.makeLabel(this, " ", gridbag, c, p);

		c.gridwidth = GridBagConstraints.REMAINDER;
		PietUtils.makeLabel(this, "ENVIRONMENTAL INFORMATION", gridbag, c,
				Color.blue, p);

		c.gridwidth = 6;
		c.gridx = GridBagConstraints.RELATIVE;
		c.weightx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		PietUtils.makeLabel(this, " ", gridbag, c, p);

		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;
		PietUtils.makeLabel(this, "Atmospheric Pollutants", gridbag, c,
				Color.red, p);

		PietUtils.makeLabel(this, " ", gridbag, c, p);
		PietUtils.makeLabel(this, " ", gridbag, c, Color.red, p);
		PietUtils.makeLabel(this, " ", gridbag, c, p);
		PietUtils.makeLabel(this, " ", gridbag, c, Color.red, p);
		c.gridwidth = GridBagConstraints.REMAINDER;
		PietUtils.makeLabel(this, " ", gridbag, c, p);

		c.gridwidth = 6;
		c.anchor = GridBagConstraints.WEST;

		PietUtils.makeLabel(this, "  ", gridbag, c, Color.red, p);
		PietUtils.makeLabel(this, "  ", gridbag, c, Color.red, p);
		PietUtils.makeLabel(this, "  ", gridbag, c, Color.red, p);

		PietUtils.makeLabel(this, "  ", gridbag, c, Color.red, p);
		PietUtils.makeLabel(this, "  ", gridbag, c, Color.red, p);
		c.gridwidth = GridBagConstraints.REMAINDER;
		PietUtils.makeLabel(this, "  ", gridbag, c, Color.red, p);

		// There are nine rows, one for each index of the three emission arrays; field i shows
		// f_arc_emissions[i], so a stored 0.25 appears as "0.25".
		for (int i = 0; i < 9; i++) {
			c.gridwidth = 6;
			c.anchor = GridBagConstraints.WEST;

			PietUtils.makeLabel(this, f_arc_emission_label[i], gridbag, c, p);
			PietUtils.makeLabel(this, f_arc_emission_label_abrev[i], gridbag, c,
					p);
			f_arc_emissionsField[i] = PietUtils.makeTField(this, String
					.valueOf(f_arc_emissions[i]), gridbag, c, 10, p);
			f_arc_emissionsField[i].addActionListener(this);
			PietUtils.makeLabel(this, "Kg/MMBTU", gridbag, c, p);
			PietUtils.makeLabel(this, "  ", gridbag, c, p);
			PietUtils.makeLabel(this, "  ", gridbag, c, p);
			c.gridwidth = GridBagConstraints.REMAINDER;
			PietUtils.makeLabel(this, "  ", gridbag, c, p);
		}

		return p;
	}

	/**
	 * Builds the interdependency card: MyLabel shows the name returned by getmy_e_consumption, and
	 * a Select button opens the component dialog.
	 */
	public Panel create4() {
		Panel p = new Panel();
		TextDialogFont = new Font("TimesRoman", Font.PLAIN, 10);
		TextDialogFontMetrics = this.getFontMetrics(TextDialogFont);
		p.setFont(TextDialogFont);

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		p.setLayout(gridbag);

		c.fill = GridBagConstraints.NONE;
		c.weightx = 1.0;
		c.gridwidth = 6;
		c.gridx = GridBagConstraints.RELATIVE;
		c.weightx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		PietUtils.makeLabel(this, " ", gridbag, c, p);

		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;
		PietUtils.makeLabel(this, " ", gridbag, c, p);

		c.gridwidth = GridBagConstraints.REMAINDER;
		PietUtils.makeLabel(this, "INTERDEPENDENCY INFORMATION", gridbag, c,
				Color.blue, p);

		c.gridwidth = 6;
		c.anchor = GridBagConstraints.CENTER;

		PietUtils.makeLabel(this, "Electrical Load Name: ", gridbag, c, p);

		// MyLabel is public and is handed to tdb_compDialog together with the arc when Select is
		// pressed.
		MyLabel = new Label(Acttdb_arc.getmy_e_consumption());
		gridbag.setConstraints(MyLabel, c);
		MyLabel.setForeground(Color.red);
		p.add(MyLabel);

		PietUtils.makeLabel(this, "  ", gridbag, c, p);
		PietUtils.makeLabel(this, "Loads", gridbag, c, p);

		Button buttonsel = new Button("Select");

		gridbag.setConstraints(buttonsel, c);
		p.add(buttonsel);

		// actionPerformed compares this explicit action command against "Select".
		buttonsel.setActionCommand("Select");
		buttonsel.addActionListener(this);
		c.gridwidth = GridBagConstraints.REMAINDER;
		PietUtils.makeLabel(this, " ", gridbag, c, p);

		return p;
	}

	/**
	 * Handle keyboard events.
	 * 
	 * @param event
	 *            contains the keyboard event.
	 */
	public void keyPressed(KeyEvent event) {

		// Escape closes the frame the same way as the window's close control and discards edits;
		// the other two key methods are empty.
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			setVisible(false);
			dispose();

			papplet.MyTexttdb_arcChangeFrame = null;
		}

	}

	public void keyReleased(KeyEvent event) {
	}

	public void keyTyped(KeyEvent event) {
	}

	/**
	 * Handles every button and text field of this frame by dispatching on the action command.
	 * Navigation and Select leave the frame open, and Cancel closes it without saving. OK, and any
	 * action whose source is a TextField, runs the save path.
	 */
	public void actionPerformed(
			ActionEvent ev) {
		Object obj = ev.getSource();
		// label and arg hold the same action command; the earlier branches compare arg and the
		// later ones compare label.
		String label = ev.getActionCommand();
		String arg;
		arg = ev.getActionCommand();
		int newpines = 0;

		if ("first".equals(arg)) {
			((CardLayout) cards.getLayout()).first(cards);
		} else if ("next".equals(arg)) {
			((CardLayout) cards.getLayout()).next(cards);
		} else if ("previous".equals(arg)) {
			((CardLayout) cards.getLayout()).previous(cards);
		} else if ("last".equals(arg)) {
			((CardLayout) cards.getLayout()).last(cards);
		} else if ("Cancel".equals(arg)) {
			// Cancel disposes the frame without writing anything to the arc.
			this.dispose();

			papplet.MyTexttdb_arcChangeFrame = null;

		} else if (label.equals("Select")) {
			// Each press of Select opens a new tdb_compDialog, and dlg keeps only the most recent
			// one.
			dlg = new tdb_compDialog(this, MyLabel, papplet, Acttdb_arc);
			dlg.setVisible(true);
			repaint();
		} else if (label.equals("OK") || (obj instanceof TextField)) {
			// The frame is hidden before parsing; after a NumberFormatException it is made visible
			// again further down.
			setVisible(false);

			if (Acttdb_arc != null) {
				// All numbers are read before any setter runs, so a value that fails to parse
				// changes nothing and the frame stays open with the user's input.
				try {
					// Integer.parseInt throws NumberFormatException on an empty field, on a
					// decimal such as "10.0" and on non-digits.
					int newLifeTime = Integer.parseInt(MyTextField3.getText());
					int newEntryPeriod = Integer.parseInt(MyTextField5.getText());
					int newExitPeriod = Integer.parseInt(MyTextField6.getText());
					// Double.valueOf accepts forms like "1e3" and "NaN" but throws on an empty or
					// non-numeric field.
					double newLength = Double.valueOf(MyTextField8.getText()).doubleValue();
					double newCapacity = Double.valueOf(MyTextField7.getText()).doubleValue();
					double newCost = Double.valueOf(MyTextField1.getText()).doubleValue();
					double newFlujo = Double.valueOf(MyTextFieldF.getText()).doubleValue();
					double newVelocidad = Double.valueOf(MyTextFieldV.getText()).doubleValue();
					// Emissions are parsed into a new array rather than into f_arc_emissions, so a
					// bad ninth value leaves the arc's data untouched. For example, a life time of
					// "12.5" fails on the first parse, and no later field is even read.
					double[] newEmissions = new double[9];
					for (int i = 0; i < 9; i++) {
						newEmissions[i] = Double.valueOf(f_arc_emissionsField[i].getText()).doubleValue();
					}
					// Name and owner are taken as raw text, so an empty field stores an empty
					// string.
					Acttdb_arc.setName(MyTextField.getText());
					Acttdb_arc.setinv_owner(MyTextField2.getText());
					Acttdb_arc.setinv_type(typeChoice.getSelectedItem());
					Acttdb_arc.setlife_time(newLifeTime);
					Acttdb_arc.setentry_period(newEntryPeriod);
					Acttdb_arc.setexit_period(newExitPeriod);
					Acttdb_arc.setlength(newLength);
					Acttdb_arc.setcapacity(newCapacity);
					Acttdb_arc.setinv_cost(newCost);
					Acttdb_arc.set_flujo(newFlujo);
					Acttdb_arc.set_velocidad(newVelocidad);

					// Checkbox states go back to the same indices they were read from in create2.
					Acttdb_arc.setmy_t_modes(0, Cbox1.getState());
					Acttdb_arc.setmy_t_modes(1, Cbox2.getState());
					Acttdb_arc.setmy_t_modes(2, Cbox3.getState());
					Acttdb_arc.setmy_t_modes(3, Cbox4.getState());
					Acttdb_arc.setmy_t_modes(4, Cbox5.getState());
					Acttdb_arc.setmy_t_modes(5, Cbox6.getState());
					Acttdb_arc.setmy_t_modes(6, Cbox7.getState());

					for (int i = 0; i < 9; i++) {
						Acttdb_arc.set_f_arc_emissions_at(i, newEmissions[i]);
					}
					// setmycolor runs last, after every value has been stored on the arc.
					Acttdb_arc.setmycolor();
				} catch (Exception e) {
					String message = e.toString();
					String DlgButtons[] = { "OK" };
					// The exception text is shown as the message, and after a number format error
					// the frame is shown again so the user can correct the input.
					new PietSimpleDialog(papplet,
							"Reading Injection information", message, DlgButtons,
							1, 0, 0, 1);
					// Only NumberFormatException reopens the frame. Any other exception, such as
					// one thrown by a setter after earlier setters have already run, still falls
					// through to updatecomponent and the closing steps.
					if (e instanceof NumberFormatException) { setVisible(true); return; }
				}
				// This runs once the values are stored, so the editor redraws with what the arc
				// now holds.
				papplet.updatecomponent();

			}
			// The frame is hidden and disposed after a save or after a non-number error, and the
			// editor's reference to it is cleared.
			setVisible(false);
			this.dispose();

			papplet.MyTexttdb_arcChangeFrame = null;
		}
	}
}
