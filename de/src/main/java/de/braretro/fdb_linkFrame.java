/*
 * Edits one fuel link's name, economic, technical, transport-mode and emission values in an AWT
 * window. The constructor copies the link's current values into fields, lays out the form, and
 * shows the window. actionPerformed first rebuilds the mode bitmask from the mode choice. On OK,
 * or Enter in a text field, it checks every numeric field before writing all values back to the
 * link and asking the parent frame to refresh. my_f_modes keeps one bit per transport mode and
 * changes only through setmy_f_modes_at.
 */
package de.braretro;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Keeps its own copy of the mode bitmask in my_f_modes and writes it to the link only on OK, so
 * changing the mode and then cancelling leaves the link untouched.
 */
class fdb_linkFrame extends Frame implements KeyListener, ActionListener {
  PietEditFrame papplet;
  String text;
  /**
   * String copies of the link's values, used only to fill the text fields; saved values are read
   * back from the fields, not from these.
   */
  String life_time, cost, owner, type, entryperiod, exitperiod, f_unit;
  String fuel_type, fmode;
  double f_capacity, length, flow;
  /**
   * Bitmask of transport modes: bit 0 Pipe, bit 1 Train, bit 2 Truck, bit 3 Ship, the same order
   * tested in the constructor and in actionPerformed.
   */
  int my_f_modes;
  /**
   * Reader over standard input, read only by waits.
   */
  BufferedReader din = new BufferedReader(new InputStreamReader(System.in));
  protected Font TextDialogFont;
  protected FontMetrics TextDialogFontMetrics;

  List MyList = null;
  Choice MyChoice1 = null;
  Choice MyChoice2 = null;
  TextField MyTextField = null, MyTextField1 = null, MyTextField2 = null, MyTextField3 = null, MyTextField4 = null, MyTextField5 = null;
  TextField MyTextField6 = null, MyTextField7 = null, MyTextField8 = null, MyTextField9 = null, MyTextField10 = null;
  public Label MyLabel = null;
  Checkbox Cbox1 = null, Cbox2 = null, Cbox3 = null, Cbox4 = null, Cbox5 = null;
  /**
   * The link being edited; the setters in actionPerformed write straight into this object.
   */
  fdb_link Actfdb_link = null;
  /**
   * Replaced in the constructor by the array the link returns; indexes 0 to 8 line up with the two
   * label arrays and with f_link_emissionsField.
   */
  double[] f_link_emissions = new double[9];
  String[] f_link_emission_label = {"Monoxido_de_Carbono", "Hidrocarburos", "Oxidos_de_Nitrogeno", "Mat._Particulado_Respirable", "Dioxido_de_Azufre", "Metano", "Oxido_Nitroso", "Amoniaco", "Dioxido_de_Carbono"};
  String[] f_link_emission_label_abrev = {"CO", "HC", "NOx", "MP10", "SO2", "CH4", "N2O", "NH3", "CO2"};
  TextField[] f_link_emissionsField = new TextField[9];
  TextField p_fuelField = null;

  fdb_linkFrame(PietEditFrame app, fdb_link link) {
    super("FUEL LINK CHARACTERISTICS");
    Actfdb_link = link;
    this.setBackground(Color.lightGray);
    double auxi = 1;
    papplet = app;
    text = Actfdb_link.getName();
    cost = String.valueOf(Actfdb_link.getinv_cost());
    owner = String.valueOf(Actfdb_link.getinv_owner());
    type = String.valueOf(Actfdb_link.getinv_type());
    entryperiod = String.valueOf(Actfdb_link.getentry_period());
    exitperiod = String.valueOf(Actfdb_link.getexit_period());
    life_time = String.valueOf(Actfdb_link.getlife_time());
    f_capacity = Actfdb_link.getf_capacity();
    f_unit = Actfdb_link.getf_unit();
    my_f_modes = Actfdb_link.getmy_f_modes();
    length = Actfdb_link.getlength();
    flow = Actfdb_link.getflow();
    fuel_type = Actfdb_link.getfuel_type();
    // The loop that builds the emission rows reads indexes 0 to 8 of this array, so the link must
    // return at least nine values.
    f_link_emissions = Actfdb_link.get_f_link_emissions();
    // The first set mode bit, tested in Pipe, Train, Truck, Ship order, becomes the starting mode;
    // with none set, fmode stays null. Example: modes 6 (bits 1 and 2) gives Train.
    if (Actfdb_link.getmy_f_modes_at(0) == 1) {
      fmode = "Pipe";
    } else if (Actfdb_link.getmy_f_modes_at(1) == 1) {
      fmode = "Train";
    } else if (Actfdb_link.getmy_f_modes_at(2) == 1) {
      fmode = "Truck";
    } else if (Actfdb_link.getmy_f_modes_at(3) == 1) {
      fmode = "Ship";
    }
    TextDialogFont = new Font("TimesRoman", Font.PLAIN, 10);
    TextDialogFontMetrics = getFontMetrics(TextDialogFont);
    setFont(TextDialogFont);
    GridBagLayout gridbag = new GridBagLayout();
    // One constraints object is reused for every component, so each anchor, gridwidth and weightx
    // setting carries over to all later components until changed; that is why they are reset
    // before each row.
    GridBagConstraints c = new GridBagConstraints();
    setLayout(gridbag);
    c.fill = GridBagConstraints.NONE; //reset to the default
    c.weightx = 1.0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.EAST;
    PietUtils.makeLabel(this, "NAME:", gridbag, c, Color.blue);
    c.anchor = GridBagConstraints.WEST;
    c.gridx = 1; //next column
    c.gridwidth = 1;
    // REMAINDER makes the name field the last cell of its row.
    c.gridwidth = GridBagConstraints.REMAINDER; //end row
    MyTextField = PietUtils.makeTField(this, text, gridbag, c, 16);
    MyTextField.addActionListener(this);
    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0.0;
    c.gridwidth = GridBagConstraints.REMAINDER;//end row
    PietUtils.makeLabel(this, " ", gridbag, c);
    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = GridBagConstraints.REMAINDER;
    PietUtils.makeLabel(this, "ECONOMIC INFORMATION", gridbag, c, Color.blue);
    c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST;
    // Regular cells use gridwidth 6 and flow left to right; a row closes when a component is added
    // with gridwidth REMAINDER, here the blank label after Owner.
    PietUtils.makeLabel(this, "Cost:", gridbag, c);
    MyTextField1 = PietUtils.makeTField(this, cost, gridbag, c, 10);
    MyTextField1.addActionListener(this);
    PietUtils.makeLabel(this, "US$", gridbag, c);
    PietUtils.makeLabel(this, "Owner:", gridbag, c);
    MyTextField2 = PietUtils.makeTField(this, owner, gridbag, c, 10);
    MyTextField2.addActionListener(this);
    c.gridwidth = GridBagConstraints.REMAINDER;
    PietUtils.makeLabel(this, " ", gridbag, c);
    c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST;
    PietUtils.makeLabel(this, "Life Time:", gridbag, c);
    MyTextField3 = PietUtils.makeTField(this, life_time, gridbag, c, 10);
    MyTextField3.addActionListener(this);
    PietUtils.makeLabel(this, " years", gridbag, c);
    PietUtils.makeLabel(this, " Type", gridbag, c);
    MyTextField4 = PietUtils.makeTField(this, type, gridbag, c, 10);
    MyTextField4.addActionListener(this);
    c.gridwidth = GridBagConstraints.REMAINDER;
    PietUtils.makeLabel(this, " ", gridbag, c);
    c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST;
    PietUtils.makeLabel(this, "Entry Period:", gridbag, c);
    MyTextField5 = PietUtils.makeTField(this, entryperiod, gridbag, c, 10);
    MyTextField5.addActionListener(this);
    PietUtils.makeLabel(this, " years", gridbag, c);
    PietUtils.makeLabel(this, "Exit Period:", gridbag, c);
    MyTextField6 = PietUtils.makeTField(this, exitperiod, gridbag, c, 10);
    MyTextField6.addActionListener(this);
    c.gridwidth = GridBagConstraints.REMAINDER;
    PietUtils.makeLabel(this, " years", gridbag, c);
    c.gridwidth = GridBagConstraints.REMAINDER;
    PietUtils.makeLabel(this, " ", gridbag, c);
    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0.0;
    c.gridwidth = GridBagConstraints.REMAINDER;//end row
    PietUtils.makeLabel(this, " ", gridbag, c);
    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = GridBagConstraints.REMAINDER;
    PietUtils.makeLabel(this, "TECHNICAL INFORMATION", gridbag, c, Color.blue);
    c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST;
    PietUtils.makeLabel(this, "Fuel Capacity:", gridbag, c);
    MyTextField7 = PietUtils.makeTField(this, String.valueOf(f_capacity), gridbag, c, 10);
    MyTextField7.addActionListener(this);
    PietUtils.makeLabel(this, "Unit", gridbag, c);
    PietUtils.makeLabel(this, "", gridbag, c);
    MyTextField8 = PietUtils.makeTField(this, String.valueOf(f_unit), gridbag, c, 10);
    MyTextField8.addActionListener(this);
    c.gridwidth = GridBagConstraints.REMAINDER;
    PietUtils.makeLabel(this, "m3", gridbag, c);

    c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST;
    PietUtils.makeLabel(this, "Length:", gridbag, c);
    MyTextField9 = PietUtils.makeTField(this, String.valueOf(length), gridbag, c, 10);
    MyTextField9.addActionListener(this);
    PietUtils.makeLabel(this, "Km", gridbag, c);
    PietUtils.makeLabel(this, "Flow", gridbag, c);
    MyTextField10 = PietUtils.makeTField(this, String.valueOf(flow), gridbag, c, 10);
    MyTextField10.addActionListener(this);
    c.gridwidth = GridBagConstraints.REMAINDER;
    PietUtils.makeLabel(this, "m3", gridbag, c);
    c.gridwidth = GridBagConstraints.REMAINDER;
    PietUtils.makeLabel(this, " ", gridbag, c);
    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0.0;
    c.gridwidth = GridBagConstraints.REMAINDER;//end row
    PietUtils.makeLabel(this, " ", gridbag, c);
    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = GridBagConstraints.REMAINDER;
    PietUtils.makeLabel(this, "SELECT MODES", gridbag, c, Color.red);
    PietUtils.makeLabel(this, "      ", gridbag, c);
    c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST;
    PietUtils.makeLabel(this, " ", gridbag, c);
    // The selection of this choice is read again on every action event to rebuild my_f_modes.
    MyChoice2 = PietUtils.makeChoice(this, fmode, "Pipe", "Train", "Truck", "Ship", gridbag, c);
    PietUtils.makeLabel(this, " ", gridbag, c);
    PietUtils.makeLabel(this, "Fuel Type", gridbag, c);
    // The name picked here becomes the link's fuel type on OK and, through get_fuel_color, also
    // sets the link's color.
    MyChoice1 = PietUtils.makeChoice26(this,
            "Crudo", "Gas_de_Ciudad", "Gas_Licuado", "Gas_Natural", "Gas_Oil", "Gas_Refinería", "Gasolina_81", "Gasolina_86", "Gasolina_91", "Gasolina_93_",
            "Gasolina_93_sin_plomo", "Gasolina_95_sin_plomo", "Gasolina_97_sin_plomo", "Gasolina_Aviación", "Kerosene_Aviación",
            "Kerosene_Doméstico", "Nafta_Liviana", "P_Combustible_Ifo_180", "P_Combustible_Ifo_380", "P.Combustible__#5", "P.Combustible_#_6", "Petróleo_Diesel_A1", "Petróleo_Diesel_B",
            "Petróleo_Diesel_BESC", "Petróleo_Diesel_ENAP2", "Petróleo_Diesel_Invierno", fuel_type, gridbag, c);
    c.gridwidth = GridBagConstraints.REMAINDER;
    PietUtils.makeLabel(this, " ", gridbag, c);
    c.weightx = 0.0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    PietUtils.makeLabel(this, " ", gridbag, c);
    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = GridBagConstraints.REMAINDER;
    PietUtils.makeLabel(this, " ", gridbag, c);
    c.gridwidth = GridBagConstraints.REMAINDER;
    PietUtils.makeLabel(this, "ENVIRONMENTAL INFORMATION", gridbag, c, Color.blue);
    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0.0;
    c.gridwidth = GridBagConstraints.REMAINDER;// Make it the last one in the row

    PietUtils.makeLabel(this, " ", gridbag, c);
    c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST;
    PietUtils.makeLabel(this, "Atmospheric Pollutants", gridbag, c, Color.red);
    PietUtils.makeLabel(this, " ", gridbag, c);
    PietUtils.makeLabel(this, " ", gridbag, c, Color.red);
    PietUtils.makeLabel(this, " ", gridbag, c);
    PietUtils.makeLabel(this, " ", gridbag, c, Color.red);
    c.gridwidth = GridBagConstraints.REMAINDER;
    PietUtils.makeLabel(this, " ", gridbag, c);
    c.gridwidth = 6;
    c.anchor = GridBagConstraints.WEST;
    PietUtils.makeLabel(this, "  ", gridbag, c, Color.red);
    PietUtils.makeLabel(this, "  ", gridbag, c, Color.red);
    c.gridwidth = GridBagConstraints.REMAINDER;
    PietUtils.makeLabel(this, "  ", gridbag, c, Color.red);

    // One row per pollutant: full name, abbreviation, editable value and unit, closed by a
    // REMAINDER label. Field i holds emission i, so the array index is the only tie between a row
    // and the value it saves.
    for (int i = 0; i < 9; i++) {
      c.gridwidth = 6;
      c.anchor = GridBagConstraints.WEST;
      PietUtils.makeLabel(this, "  ", gridbag, c);
      PietUtils.makeLabel(this, f_link_emission_label[i], gridbag, c);
      PietUtils.makeLabel(this, f_link_emission_label_abrev[i], gridbag, c);
      f_link_emissionsField[i] = PietUtils.makeTField(this, String.valueOf(f_link_emissions[i]), gridbag, c, 1);
      f_link_emissionsField[i].addActionListener(this);
      PietUtils.makeLabel(this, "Kg/MMBTU", gridbag, c);
      PietUtils.makeLabel(this, "  ", gridbag, c);
      c.gridwidth = GridBagConstraints.REMAINDER;
      PietUtils.makeLabel(this, "  ", gridbag, c);
    }

    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;
    c.weightx = 0.0;
    c.gridwidth = GridBagConstraints.REMAINDER;// Make it the last one in the row
    PietUtils.makeLabel(this, " ", gridbag, c);
    c.gridwidth = 6;
    PietUtils.makeLabel(this, " ", gridbag, c);

    // The buttons take the constraints current at this point (gridwidth 6); setConstraints stores
    // a copy, so later changes to c do not move them.
    Button button1 = new Button("OK");
    gridbag.setConstraints(button1, c);
    add(button1);
    // actionPerformed tells the two buttons apart by these action commands.
    button1.setActionCommand("OK");
    button1.addActionListener(this);
    PietUtils.makeLabel(this, " ", gridbag, c);

    Button button2 = new Button("Cancel");
    gridbag.setConstraints(button2, c);
    add(button2);
    button2.setActionCommand("Cancel");
    button2.addActionListener(this);
    PietUtils.makeLabel(this, " ", gridbag, c);
    c.gridwidth = GridBagConstraints.REMAINDER;
    PietUtils.makeLabel(this, " ", gridbag, c);
    c.gridwidth = 6;
    c.gridx = GridBagConstraints.RELATIVE;

    // Closing the window only discards the frame; nothing typed is written to the link.
    addWindowListener(new WindowAdapter() {

      public void windowClosing(WindowEvent e) {
        setVisible(false);
        dispose();
        papplet.MyTextfdb_linkChangeFrame = null;
      }
    });

    this.setIconImage(app.applet.getFrameIconImage());
    //Show the Frame
    this.pack();
    this.setVisible(true);
  }

  /**
   * Sets bit number of my_f_modes to value: clears the bit if set, then adds value times 2^number.
   * Example: my_f_modes 5, number 2, value 0: 5 & 4 is 4, so 4 is subtracted, leaving 1, and
   * nothing is added. Callers here pass only 0 or 1; a value of 2 would land in the next bit
   * instead.
   */
  public void setmy_f_modes_at(int number, double value) {
    int aux = my_f_modes & (int) Math.pow(2, number);
    if (aux != 0) {
      my_f_modes -= (int) Math.pow(2, number);
    }
    my_f_modes += (int) (value * Math.pow(2, number));
  }

  public void paint(Graphics2D g) {
  }

  /**
   * Escape closes the frame the same way as the window's close box, without saving.
   */
  public void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      setVisible(false);
      dispose();
      papplet.MyTextfdb_linkChangeFrame = null;
    }
  }

  public void keyReleased(KeyEvent e) {
  }

  public void keyTyped(KeyEvent e) {
  }


  /**
   * Handles Enter in any text field and both buttons. The mode bits are rebuilt from the mode
   * choice on every event, before the source is checked, so on OK they follow the current
   * selection.
   */
  public void actionPerformed(ActionEvent ev) {
    Object obj = ev.getSource();
    String label = ev.getActionCommand();
    // Each branch sets one bit and clears the other three, so bits 0 to 3 end with only the chosen
    // mode set: Pipe leaves 1, Train 2, Truck 4, Ship 8.
    if (MyChoice2.getSelectedItem() == "Pipe") {
      setmy_f_modes_at(0, 1);
      setmy_f_modes_at(1, 0);
      setmy_f_modes_at(2, 0);
      setmy_f_modes_at(3, 0);
    } else if (MyChoice2.getSelectedItem() == "Train") {
      setmy_f_modes_at(0, 0);
      setmy_f_modes_at(1, 1);
      setmy_f_modes_at(2, 0);
      setmy_f_modes_at(3, 0);
    } else if (MyChoice2.getSelectedItem() == "Truck") {
      setmy_f_modes_at(0, 0);
      setmy_f_modes_at(1, 0);
      setmy_f_modes_at(2, 1);
      setmy_f_modes_at(3, 0);
    } else if (MyChoice2.getSelectedItem() == "Ship") {
      setmy_f_modes_at(0, 0);
      setmy_f_modes_at(1, 0);
      setmy_f_modes_at(2, 0);
      setmy_f_modes_at(3, 1);
    }
    if ((obj instanceof TextField) || (obj instanceof Button)) {

      // Enter in a text field counts as OK, so the whole form is saved, not just the field that
      // fired.
      if ((label.equals("OK")) || (obj instanceof TextField)) {
        // Hiding comes before the link check, so with a null Actfdb_link the frame still closes
        // without saving.
        setVisible(false);
        if (Actfdb_link != null) {
          // All numbers are parsed before any setter runs, so a bad value changes nothing and the
          // frame stays open for correction.
          try {
            // Only the numeric fields are checked; name, owner, type and unit are plain text and
            // are copied as typed. Life time, entry and exit must be integers: 12.5 fails here for
            // Life Time but passes for Cost. The first failing value stops the check.
            Double.valueOf(MyTextField1.getText());
            Integer.parseInt(MyTextField3.getText());
            Integer.parseInt(MyTextField5.getText());
            Integer.parseInt(MyTextField6.getText());
            Double.valueOf(MyTextField7.getText());
            Double.valueOf(MyTextField9.getText());
            Double.valueOf(MyTextField10.getText());
            for (int i = 0; i < 9; i++) Double.valueOf(f_link_emissionsField[i].getText());
          } catch (Exception e) {
            setVisible(true);
            final String[] DlgButtons = {"OK"};
            // The dialog shows the exception text, such as a NumberFormatException naming the bad
            // input.
            new PietSimpleDialog(papplet, "Reading Fuel Link information", e.toString(), DlgButtons, 1, 0, 0, 1);
            return;
          }
          // Setters run in form order; if one throws, the ones after it are skipped while the
          // earlier ones have already changed the link.
          try {
            Actfdb_link.setName(MyTextField.getText());
            Actfdb_link.setinv_cost(Double.valueOf(MyTextField1.getText()).doubleValue());
            Actfdb_link.setinv_owner(MyTextField2.getText());
            Actfdb_link.setlife_time(Integer.parseInt(MyTextField3.getText()));
            Actfdb_link.setinv_type(MyTextField4.getText());
            Actfdb_link.setentry_period(Integer.parseInt(MyTextField5.getText()));
            Actfdb_link.setexit_period(Integer.parseInt(MyTextField6.getText()));
            Actfdb_link.setf_capacity(Double.valueOf(MyTextField7.getText()).doubleValue());
            Actfdb_link.setf_unit(MyTextField8.getText());
            Actfdb_link.setlength(Double.valueOf(MyTextField9.getText()).doubleValue());
            Actfdb_link.setflow(Double.valueOf(MyTextField10.getText()).doubleValue());
            Actfdb_link.setfuel_type(MyChoice1.getSelectedItem());
            // The bitmask built from the mode choice reaches the link only here.
            Actfdb_link.setmy_f_modes(my_f_modes);
            Actfdb_link.setmy_fuel_color(Actfdb_link.get_fuel_color(MyChoice1.getSelectedItem()));
            for (int i = 0; i < 9; i++) {
              Actfdb_link.set_f_link_emissions_at(i, Double.valueOf(f_link_emissionsField[i].getText()).doubleValue());
            }
          } catch (Exception e) {
            // The exception text is shown to the user. The refresh and dispose below still run, so
            // the frame closes even after an error here; parse errors return earlier.
            String message = e.toString();

            final String[] DlgButtons = {"OK"};
            new PietSimpleDialog(papplet, "Reading Fuel Link information", message, DlgButtons, 1, 0, 0, 1);
          }

          // The parent refreshes after the link is updated, then this frame repaints.
          papplet.updatecomponent();
          repaint();
        }
        this.dispose();
        // The parent's MyTextfdb_linkChangeFrame is cleared on every close path: OK, Cancel,
        // Escape and the window's close box.
        papplet.MyTextfdb_linkChangeFrame = null;
      }
      // Cancel discards all edits; the mode bits changed above live only in this frame, which is
      // disposed.
      if (label.equals("Cancel")) {
        setVisible(false);
        this.dispose();
        papplet.MyTextfdb_linkChangeFrame = null;
      }
    }
  }

  /**
   * Prints mess unless it is exactly one space, then blocks until a line is read from standard
   * input. The line is parsed into a local that is then dropped, and any error, including end of
   * input, is ignored, so the call acts only as a pause.
   */
  public void waits(String mess) {
    int aux = 0;
    if (!mess.equals(" ")) {
      System.out.println(mess);
    }
    try {
      aux = Integer.parseInt(din.readLine());          // read flag number
    } catch (Exception e) {
    }
  }
}
