/*
 * Shows a browser window for the DeepEdit database with four CardLayout pages (system, network,
 * hydraulic, market). Each page lists table names beside buttons, and pressing a button opens a
 * read-only DBReadTableFrame on that table. The constructor builds and shows the whole window
 * through init, which fills the cards with create1 to create4, adds a top bar with navigation
 * buttons and a combo box, and adds a bottom bar with accept and cancel buttons. actionPerformed
 * and itemStateChanged both drive the same CardLayout, and actualizeCardCh then moves the combo
 * box to whichever page is showing. The close paths (window close, Escape, Aceptar, Cancelar) all
 * dispose the frame and set myApplet.MyViewDBFrame to null.
 */
package de.braretro;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Handles its own buttons and combo box. Its KeyListener methods only act on Escape, which closes
 * the frame.
 */
final class ViewDBFrame extends JFrame implements KeyListener, ActionListener, ItemListener {
    private JPanel cards; //a panel that uses CardLayout
    
    /**
     * These four strings serve both as the CardLayout names of cp1 to cp4 and as the combo box
     * items, so itemStateChanged can show a card by the selected item's text. Any edit must keep
     * the two uses identical, including the trailing space in the first name.
     */
    private static String namecard1 = "System Database/Other ";
    private static String namecard2 = "Network Database";
    private static String namecard3 = "Hydraulic Database";
    private static String namecard4 = "Market Database";
    private JComboBox cardChoice;
    /**
     * The owning DeepEdit instance. It supplies the frame icon and holds the MyViewDBFrame
     * reference that each close path sets to null.
     */
    private DeepEdit myApplet;
    private Font  TextDialogFont;
    private FontMetrics TextDialogFontMetrics;
    private JLabel StatusLabel = null;
    /**
     * The pages are kept as fields so that actualizeCardCh can ask which one is currently showing.
     */
    private JPanel cp1;
    private JPanel cp2;
    private JPanel cp3;
    private JPanel cp4;

    /**
     * The frame is built and displayed at once, because init ends with pack and setVisible(true).
     * app must be non-null, since init asks it for the icon image.
     */
    public ViewDBFrame (DeepEdit app) {
       super ("View DeepEdit Database");
       myApplet= app;
       init();
    }

    public void init(){
      setBackground( SystemColor.control );
      // The font comes from DeepEdit's static TextFont and is applied to the frame. Each create
      // method reads it again for its own panel.
      TextDialogFont = DeepEdit.TextFont;
      TextDialogFontMetrics = this.getFontMetrics(TextDialogFont);
      //Set font
      setFont (TextDialogFont);

      BorderLayout borderl = new BorderLayout();
      setLayout (borderl);
      //Make the "cards"
      cards = new JPanel();
      // Cards are added in the order cp1 to cp4. That is the order first, next, previous and last
      // step through, and it matches the combo indices 0 to 3 that actualizeCardCh relies on.
      cards.setLayout(new CardLayout());
      cp1 = create1();
      cp2 = create2();
      cp3 = create3();
      cp4 = create4();
      cards.add(cp1, namecard1);
      cards.add(cp2, namecard2);
      cards.add(cp3, namecard3);
      cards.add(cp4, namecard4);
      add("Center",cards);
      //construct Top panel
      JPanel p = new JPanel();
      p.setLayout( new FlowLayout(  ) );

      //Construct sub panel....
      JButton b = new JButton(new ImageIcon(this.getClass().getResource("/images/skip_backward.gif")));
      // The navigation buttons carry only icons, so they get explicit action commands for
      // actionPerformed to match. The icons load from the /images folder on the classpath.
      b.setActionCommand("|<");
      b.addActionListener(this);
      p.add(b);
      b = new JButton(new ImageIcon(this.getClass().getResource("/images/reverse.gif")));
      b.setActionCommand("<");
      b.addActionListener(this);
      p.add(b);
      b = new JButton(new ImageIcon(this.getClass().getResource("/images/forward.gif")));
      b.setActionCommand(">");
      b.addActionListener(this);
      p.add(b);
      b = new JButton(new ImageIcon(this.getClass().getResource("/images/skip_forward.gif")));
      b.setActionCommand(">|");
      b.addActionListener(this);
      p.add(b);
      cardChoice = new JComboBox();
      cardChoice.addItem(namecard1);
      cardChoice.addItem(namecard2);
      cardChoice.addItem(namecard3);
      cardChoice.addItem(namecard4);
      // The listener is attached after the items are added. The automatic selection of the first
      // item therefore does not reach itemStateChanged during construction.
      cardChoice.addItemListener(this);
      p.add(cardChoice);
      add("North",p);

      /*  Contruct South Panel ( Dialog Buttons and Name of Selected Element */
      JPanel q = new JPanel();
      q.setLayout(new BorderLayout() );
      // The status line sits above an empty spacer label, with the dialog buttons below it in the
      // south panel.
      StatusLabel = new JLabel("-------------------------------");
      StatusLabel.setForeground(Color.green.darker());
      q.add("North",StatusLabel);
      JLabel l = new JLabel(" ");
      q.add("Center",l);

      JPanel q2 = new JPanel();
      q2.setLayout(new FlowLayout(FlowLayout.CENTER));
      // Aceptar and Cancelar have no explicit action command, so their command defaults to the
      // button text, which actionPerformed compares against.
      b = new JButton("Aceptar");
      b.addActionListener(this);
      q2.add(b);
      b = new JButton("Cancelar");
      b.addActionListener(this);
      q2.add(b);
      q.add("South",q2);

      add("South",q);
      //Pads
      l = new JLabel(" ");
      add("East",l);
      l = new JLabel(" ");
      add("West",l);
      //Close window...
      addWindowListener(new WindowAdapter() {
         @Override
         public void windowClosing(WindowEvent e) {
            ViewDBFrame.this.setVisible(false);
            ViewDBFrame.this.dispose();
            ViewDBFrame.this.myApplet.MyViewDBFrame = null;
         }
      }
      );
      setIconImage( myApplet.getFrameIconImage() );
      // pack sizes the frame to the preferred sizes of the card panels and both bars. The largest
      // card decides the size, since CardLayout reserves room for all of them.
      pack();
      setVisible(true);
    }

    /**
     * A selection change fires one event for the deselected item and one for the selected item.
     * Both read getSelectedItem, so the newly chosen card is shown twice, which changes nothing.
     */
    public void itemStateChanged(ItemEvent e){
      Object obj =e.getSource();
      if (obj instanceof JComboBox ) {
         JComboBox myCombo = (JComboBox) obj;
         ((CardLayout)cards.getLayout()).show(cards,
                               myCombo.getSelectedItem().toString());
      }
    }

    /**
     * Builds the system page. A blue title row and a blank spacer row each span the full width
     * through cef (REMAINDER). After them comes one row per table: a label in a gridwidth-1 cell,
     * followed by a button that closes the row.
     */
    public JPanel create1(){
      JPanel p = new JPanel();
      TextDialogFont = DeepEdit.TextFont;
      TextDialogFontMetrics = this.getFontMetrics(TextDialogFont);
      p.setFont (TextDialogFont);
/* setting up GridBagLayout          */
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints c   = new GridBagConstraints();
      GridBagConstraints c2  = new GridBagConstraints();
      GridBagConstraints cef = new GridBagConstraints();
      JLabel lblNew;
      p.setLayout(gridbag);
      // c places the labels in one left-anchored column. cef gives GridBagLayout the REMAINDER
      // width that ends the current row.
      c.anchor = GridBagConstraints.WEST;
      c.gridwidth = 1;
      c2.anchor= GridBagConstraints.WEST;
      c2.gridwidth= 2;

      cef.gridwidth = GridBagConstraints.REMAINDER;
      lblNew = new JLabel("SYSTEM OBJECTS");
      lblNew.setForeground(Color.blue);
      gridbag.setConstraints(lblNew,cef);
      p.add(lblNew);
      lblNew = new JLabel(" ");
      gridbag.setConstraints(lblNew,cef);
      p.add(lblNew);



      // The button text is the table name. It becomes the action command, and actionPerformed
      // passes it to DBReadTableFrame when the button is pressed.
      JButton mib = new JButton("System");
      mib.addActionListener(this);
      // Only the last setConstraints call on a component counts. Each button therefore ends up
      // with cef and closes the row after its label, and the earlier calls with c have no effect.
      gridbag.setConstraints(mib,c);
      lblNew = new JLabel("System Options");
      gridbag.setConstraints(lblNew,c);
      p.add(lblNew);
      gridbag.setConstraints(mib,c);
      gridbag.setConstraints(mib,cef);
      p.add(mib);


      mib = new JButton("Caption");
      mib.addActionListener(this);
      gridbag.setConstraints(mib,cef);
      lblNew = new JLabel("Text in Schematic");
      gridbag.setConstraints(lblNew,c);
      p.add(lblNew);
      gridbag.setConstraints(mib,c);
      gridbag.setConstraints(mib,cef);
      p.add(mib);

      return p;
    }
    /**
     * Uses the same title, spacer and label-button row pattern as create1, for the fifteen network
     * tables. Each button's text is the table name handed to the reader frame.
     */
    public JPanel create2(){
      JPanel p = new JPanel();
      TextDialogFont = DeepEdit.TextFont;
      TextDialogFontMetrics = this.getFontMetrics(TextDialogFont);
      p.setFont (TextDialogFont);
/* setting up GridBagLayout          */
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints c   = new GridBagConstraints();
      GridBagConstraints c2  = new GridBagConstraints();
      GridBagConstraints cef = new GridBagConstraints();
      JLabel lblNew;
      p.setLayout(gridbag);
      c.anchor = GridBagConstraints.WEST;
      c.gridwidth = 1;
      c2.anchor= GridBagConstraints.WEST;
      c2.gridwidth= 2;

      cef.gridwidth = GridBagConstraints.REMAINDER;
      lblNew = new JLabel("NETWORK OBJECTS");
      lblNew.setForeground(Color.blue);
      gridbag.setConstraints(lblNew,cef);
      p.add(lblNew);
      lblNew = new JLabel(" ");
      gridbag.setConstraints(lblNew,cef);
      p.add(lblNew);


      // "Busbar Information" on the left and a "Busbar" button on the right form one grid row,
      // because the button's final constraint is cef.
      JButton mib = new JButton("Busbar");
      mib.addActionListener(this);
      gridbag.setConstraints(mib,c);
      lblNew = new JLabel("Busbar Information ");
      gridbag.setConstraints(lblNew,c);
      p.add(lblNew);
      gridbag.setConstraints(mib,c);
      gridbag.setConstraints(mib,cef);
      p.add(mib);

      mib = new JButton("Generator");
      mib.addActionListener(this);
      gridbag.setConstraints(mib,cef);
      lblNew = new JLabel("Generator Information ");
      gridbag.setConstraints(lblNew,c);
      p.add(lblNew);
      gridbag.setConstraints(mib,c);
      gridbag.setConstraints(mib,cef);
      p.add(mib);

      mib = new JButton("GeneratorDG");
      mib.addActionListener(this);
      gridbag.setConstraints(mib,cef);
      lblNew = new JLabel("Distributed Generator Information ");
      gridbag.setConstraints(lblNew,c);
      p.add(lblNew);
      gridbag.setConstraints(mib,c);
      gridbag.setConstraints(mib,cef);
      p.add(mib);

      mib = new JButton("GeneratorEO");
      mib.addActionListener(this);
      gridbag.setConstraints(mib,cef);
      lblNew = new JLabel("Eolic Generator Information ");
      gridbag.setConstraints(lblNew,c);
      p.add(lblNew);
      gridbag.setConstraints(mib,c);
      gridbag.setConstraints(mib,cef);
      p.add(mib);

      mib = new JButton("GeneratorCHP");
      mib.addActionListener(this);
      gridbag.setConstraints(mib,cef);
      lblNew = new JLabel("CHP Generator Information ");
      gridbag.setConstraints(lblNew,c);
      p.add(lblNew);
      gridbag.setConstraints(mib,c);
      gridbag.setConstraints(mib,cef);
      p.add(mib);

      mib = new JButton("GeneratorPV");
      mib.addActionListener(this);
      gridbag.setConstraints(mib,cef);
      lblNew = new JLabel("Photovoltaic Generator Information ");
      gridbag.setConstraints(lblNew,c);
      p.add(lblNew);
      gridbag.setConstraints(mib,c);
      gridbag.setConstraints(mib,cef);
      p.add(mib);

      mib = new JButton("Injection");
      mib.addActionListener(this);
      gridbag.setConstraints(mib,cef);
      lblNew = new JLabel("Network Feeder Information ");
      gridbag.setConstraints(lblNew,c);
      p.add(lblNew);
      gridbag.setConstraints(mib,c);
      gridbag.setConstraints(mib,cef);
      p.add(mib);

      mib = new JButton("Line");
      mib.addActionListener(this);
      gridbag.setConstraints(mib,cef);
      lblNew = new JLabel("Transmission Information ");
      gridbag.setConstraints(lblNew,c);
      p.add(lblNew);
      gridbag.setConstraints(mib,c);
      gridbag.setConstraints(mib,cef);
      p.add(mib);

      mib = new JButton("LineDC");
      mib.addActionListener(this);
      gridbag.setConstraints(mib,cef);
      lblNew = new JLabel("Transmission DC Information ");
      gridbag.setConstraints(lblNew,c);
      p.add(lblNew);
      gridbag.setConstraints(mib,c);
      gridbag.setConstraints(mib,cef);
      p.add(mib);

      mib = new JButton("Load");
      mib.addActionListener(this);
      gridbag.setConstraints(mib,cef);
      lblNew = new JLabel("Load Information ");
      gridbag.setConstraints(lblNew,c);
      p.add(lblNew);
      gridbag.setConstraints(mib,c);
      gridbag.setConstraints(mib,cef);
      p.add(mib);

      mib = new JButton("Trafo");
      mib.addActionListener(this);
      gridbag.setConstraints(mib,cef);
      lblNew = new JLabel("Transformer Information ");
      gridbag.setConstraints(lblNew,c);
      p.add(lblNew);
      gridbag.setConstraints(mib,c);
      gridbag.setConstraints(mib,cef);
      p.add(mib);

      mib = new JButton("ThreeWindingTrafo");
      mib.addActionListener(this);
      gridbag.setConstraints(mib,cef);
      lblNew = new JLabel("Three Winding Trafo Information ");
      gridbag.setConstraints(lblNew,c);
      p.add(lblNew);
      gridbag.setConstraints(mib,c);
      gridbag.setConstraints(mib,cef);
      p.add(mib);

      mib = new JButton("SVC");
      mib.addActionListener(this);
      gridbag.setConstraints(mib,cef);
      lblNew = new JLabel("FACTS-SVC Information ");
      gridbag.setConstraints(lblNew,c);
      p.add(lblNew);
      gridbag.setConstraints(mib,c);
      gridbag.setConstraints(mib,cef);
      p.add(mib);

      mib = new JButton("UPFC");
      mib.addActionListener(this);
      gridbag.setConstraints(mib,cef);
      lblNew = new JLabel("FACTS-UPFC Information ");
      gridbag.setConstraints(lblNew,c);
      p.add(lblNew);
      gridbag.setConstraints(mib,c);
      gridbag.setConstraints(mib,cef);
      p.add(mib);

      mib = new JButton("Planpro");
      mib.addActionListener(this);
      gridbag.setConstraints(mib,cef);
      lblNew = new JLabel("Planning Project Information ");
      gridbag.setConstraints(lblNew,c);
      p.add(lblNew);
      gridbag.setConstraints(mib,c);
      gridbag.setConstraints(mib,cef);
      p.add(mib);

      return p;
    }
    /**
     * Uses the same row pattern for the hydraulic page, which has seven tables. Button texts such
     * as "hdb_res" are passed unchanged as table names.
     */
    public JPanel create3(){
      JPanel p = new JPanel();
      TextDialogFont = DeepEdit.TextFont;
      TextDialogFontMetrics = this.getFontMetrics(TextDialogFont);
      p.setFont (TextDialogFont);
/* setting up GridBagLayout          */
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints c   = new GridBagConstraints();
      GridBagConstraints c2  = new GridBagConstraints();
      GridBagConstraints cef = new GridBagConstraints();
      JLabel lblNew;
      p.setLayout(gridbag);
      c.anchor = GridBagConstraints.WEST;
      c.gridwidth = 1;
      c2.anchor= GridBagConstraints.WEST;
      c2.gridwidth= 2;

      cef.gridwidth = GridBagConstraints.REMAINDER;
      lblNew = new JLabel("HYDRAULIC OBJECTS");
      lblNew.setForeground(Color.blue);
      gridbag.setConstraints(lblNew,cef);
      p.add(lblNew);
      lblNew = new JLabel(" ");
      gridbag.setConstraints(lblNew,cef);
      p.add(lblNew);


      // Here cef is set before the label is added and again before the button is added. The layout
      // depends only on the button's final constraint.
      JButton mib = new JButton("Agreement");
      mib.addActionListener(this);
      gridbag.setConstraints(mib,cef);
      lblNew = new JLabel("Agreement Information ");
      gridbag.setConstraints(lblNew,c);
      p.add(lblNew);
      gridbag.setConstraints(mib,c);
      gridbag.setConstraints(mib,cef);
      p.add(mib);

      mib = new JButton("hdb_affl");
      mib.addActionListener(this);
      gridbag.setConstraints(mib,cef);
      lblNew = new JLabel("Affluent Information ");
      gridbag.setConstraints(lblNew,c);
      p.add(lblNew);
      gridbag.setConstraints(mib,c);
      gridbag.setConstraints(mib,cef);
      p.add(mib);

      mib = new JButton("hdb_irr");
      mib.addActionListener(this);
      gridbag.setConstraints(mib,cef);
      lblNew = new JLabel("Irrigation Information ");
      gridbag.setConstraints(lblNew,c);
      p.add(lblNew);
      gridbag.setConstraints(mib,c);
      gridbag.setConstraints(mib,cef);
      p.add(mib);

      mib = new JButton("hdb_link");
      mib.addActionListener(this);
      gridbag.setConstraints(mib,cef);
      lblNew = new JLabel("Link Information ");
      gridbag.setConstraints(lblNew,c);
      p.add(lblNew);
      gridbag.setConstraints(mib,c);
      gridbag.setConstraints(mib,cef);
      p.add(mib);

      mib = new JButton("hdb_paspur");
      mib.addActionListener(this);
      gridbag.setConstraints(mib,cef);
      lblNew = new JLabel("Series Only Unit Information ");
      gridbag.setConstraints(lblNew,c);
      p.add(lblNew);
      gridbag.setConstraints(mib,c);
      gridbag.setConstraints(mib,cef);
      p.add(mib);

      mib = new JButton("hdb_res");
      mib.addActionListener(this);
      gridbag.setConstraints(mib,cef);
      lblNew = new JLabel("Reservoir Information ");
      gridbag.setConstraints(lblNew,c);
      p.add(lblNew);
      gridbag.setConstraints(mib,c);
      gridbag.setConstraints(mib,cef);
      p.add(mib);

      mib = new JButton("hdb_ser");
      mib.addActionListener(this);
      gridbag.setConstraints(mib,cef);
      lblNew = new JLabel("Series Unit Information ");
      gridbag.setConstraints(lblNew,c);
      p.add(lblNew);
      gridbag.setConstraints(mib,c);
      gridbag.setConstraints(mib,cef);
      p.add(mib);
      return p;
    }

    /**
     * Uses the same row pattern for the market page, which has four tables whose button texts are
     * the mdb_ table names.
     */
    public JPanel create4(){
      JPanel p = new JPanel();
      TextDialogFont = DeepEdit.TextFont;
      TextDialogFontMetrics = this.getFontMetrics(TextDialogFont);
      p.setFont (TextDialogFont);
/* setting up GridBagLayout          */
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints c   = new GridBagConstraints();
      GridBagConstraints c2  = new GridBagConstraints();
      GridBagConstraints cef = new GridBagConstraints();
      JLabel lblNew;
      p.setLayout(gridbag);
      c.anchor = GridBagConstraints.WEST;
      c.gridwidth = 1;
      c2.anchor= GridBagConstraints.WEST;
      c2.gridwidth= 2;

      cef.gridwidth = GridBagConstraints.REMAINDER;
      lblNew = new JLabel("MARKET OBJECTS");
      lblNew.setForeground(Color.blue);
      gridbag.setConstraints(lblNew,cef);
      p.add(lblNew);
      lblNew = new JLabel(" ");
      gridbag.setConstraints(lblNew,cef);
      p.add(lblNew);

      // As on the other pages, the "mdb_cust" text serves both as the action command and as the
      // table argument to DBReadTableFrame.
      JButton mib = new JButton("mdb_cust");
      mib.addActionListener(this);
      gridbag.setConstraints(mib,cef);
      lblNew = new JLabel("Customer Information ");
      gridbag.setConstraints(lblNew,c);
      p.add(lblNew);
      gridbag.setConstraints(mib,c);
      gridbag.setConstraints(mib,cef);
      p.add(mib);

      mib = new JButton("mdb_sup");
      mib.addActionListener(this);
      gridbag.setConstraints(mib,cef);
      lblNew = new JLabel("Supplier Information ");
      gridbag.setConstraints(lblNew,c);
      p.add(lblNew);
      gridbag.setConstraints(mib,c);
      gridbag.setConstraints(mib,cef);
      p.add(mib);

      mib = new JButton("mdb_wheel");
      mib.addActionListener(this);
      gridbag.setConstraints(mib,cef);
      lblNew = new JLabel("Contract Information ");
      gridbag.setConstraints(lblNew,c);
      p.add(lblNew);
      gridbag.setConstraints(mib,c);
      gridbag.setConstraints(mib,cef);
      p.add(mib);

      mib = new JButton("mdb_iso");
      mib.addActionListener(this);
      gridbag.setConstraints(mib,cef);
      lblNew = new JLabel("ISO Information ");
      gridbag.setConstraints(lblNew,c);
      p.add(lblNew);
      gridbag.setConstraints(mib,c);
      gridbag.setConstraints(mib,cef);
      p.add(mib);

      return p;
    }
/********************** KeyListener  interface *****************************/
  public void keyPressed(KeyEvent event){
     // Escape closes the frame exactly like the window close button: it hides the frame, disposes
     // it and clears the applet's reference.
     if (event.getKeyCode() == KeyEvent.VK_ESCAPE ) {
        setVisible(false) ;
        dispose();
        myApplet.MyViewDBFrame=null;
     }
  }

  public void keyReleased(KeyEvent event){
     //Not used
  }

  public void keyTyped(KeyEvent event){
      //Not used
  }
/********************** ActionListener interface ************************/
    public void actionPerformed(ActionEvent ev) {
      try{
      Object obj =ev.getSource();
      String arg = ev.getActionCommand();
      if ("|<".equals(arg)) {
         ((CardLayout)cards.getLayout()).first(cards);
      }  else  if (">".equals(arg)) {
         ((CardLayout)cards.getLayout()).next(cards);
      } else   if ("<".equals(arg)) {
         ((CardLayout)cards.getLayout()).previous(cards);
      } else   if (">|".equals(arg)) {
         ((CardLayout)cards.getLayout()).last(cards);
      }  else if ("Cancelar".equals(arg)) {
             // Cancelar and Aceptar do the same thing: they dispose the frame and clear the
             // applet's reference. An Enter press from any JTextField registered with this
             // listener is handled like Aceptar.
             dispose();
             myApplet.MyViewDBFrame = null;
      } else if ("Aceptar".equals(arg)|| obj instanceof JTextField) {
             dispose();
             myApplet.MyViewDBFrame = null;
      } else if( obj instanceof JButton ) {
             JButton b = (JButton)obj;
             // Opens the reader on the database folder under the working directory, joined with
             // File.separator, plus the name returned by DeepEdit.getDeepDBName(). For the
             // "Busbar" button the title becomes "Read only Busbar Database", and "Busbar" is also
             // passed as the table argument.
             new DBReadTableFrame("."+File.separator+"database"+File.separator+DeepEdit.getDeepDBName(),
                                  "Read only "+b.getLabel()+" Database",b.getLabel(), 400, 600,"No Importa");
      }
      ((CardLayout)cards.getLayout()).show(cards,arg);
      // Before this call, show(cards, arg) runs for every command that did not throw. CardLayout
      // ignores a name that matches no card, so it changes nothing for the navigation, dialog and
      // table commands. actualizeCardCh then syncs the combo box with the page now showing.
      actualizeCardCh( );
      } catch (Exception e) {
      // Any exception, for example one thrown while creating the reader frame, is printed to
      // standard output. The frame stays open with the cards panel enabled.
      cards.setEnabled(true);
      System.out.println(e);
      }
   }
/**********************************************************************************/
   public void ViewDBFrameError(String mensaje){
       // Reports the message on standard output only and shows nothing in the window.
       System.out.println(mensaje);
   }

 /************************ Actualize CardLayout Choice Data ********************/
   private void actualizeCardCh( ) {
      // isShowing is true only for the card that CardLayout made visible, and only while the frame
      // itself is showing. The default of 0 covers cp1, and also covers the case where the frame
      // was just disposed and no card is showing. For example, after pressing ">" on the network
      // page, cp3 is showing, so the hydraulic entry (index 2) is selected.
      int icp = 0 ;
      if ( cp2.isShowing( )) {
         icp=1;
      } else if ( cp3.isShowing( )) {
         icp=2;
      } else if ( cp4.isShowing( )) {
         icp=3;
      }
      // When the index actually changes, this fires itemStateChanged, which shows the card with
      // the same name and so keeps the layout in its current state.
      cardChoice.setSelectedIndex( icp );
   }

}
