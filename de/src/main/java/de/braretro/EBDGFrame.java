/*
 * Builds a window of options for an energy-balance run and forwards the choices to the EBDG object
 * it was given. The user picks month, day, hour and simulation type from drop-down lists and ticks
 * output checkboxes; CALCULATE passes the zero-based selections and checkbox states to
 * EBDG.Calculate. The TEXT, SAVE and VIEW buttons call the matching EBDG result methods, but only
 * after a Calculate call has returned without an exception. CLOSE, or closing the window, disposes
 * the related windows held by EBDG and by this frame, disposes this frame, shows DeepEdit.frame
 * again and clears EBDG's reference to it. Any exception from EBDG is shown as its text in a
 * SimpleDialog.
 */
package de.braretro;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Registers itself as the listener for its own buttons and drop-down lists; its key, mouse and
 * item callbacks are empty, so only action events do work.
 */
class EBDGFrame extends Frame implements KeyListener, ActionListener, ItemListener, MouseListener {

    DeepEdit applet;
    EBDG MyEBDG;
    ControlAreaFrame caf;
    Graphics g;
    /**
     * Grid step read from DeepEdit at the start of every action event.
     */
    int gs;

    /**
     * Taken from DeepEdit.TextFont; the window size chosen in the constructor depends on this
     * font's point size.
     */
    protected Font TextDialogFont;
    protected FontMetrics TextDialogFontMetrics;

    Panel titulopanel, datapanel, opt, cal;

    Color fondo, letras;
    Label titulo1, titulo2;

    Label label_T, label_sol, label_dd, lad1, lad2, label_sm,
            label_sd, label_b, label_tutc, label_tf, label_sh, label_stype;

    CheckboxGroup lados;
    Checkbox con1, ciego, showgraf, showtext, savedb, onlysel, stabprice;

    Choice MyChoicetrafo, MyChoicemonth, MyChoiceday, MyChoiceUTC, MyChoicehour, MyChoiceType;

    Button button_sos, button_res, button_options, button_manager;
    Button but_showtext, but_savedb, but_showgraf;
    Button calculate, close;

    TextField MyTextFielda;

    private boolean permiso = false;

    /**
     * Set once a Calculate call returns normally and never cleared, so TEXT, SAVE and VIEW stay
     * enabled for the rest of this frame's life, even if a later Calculate throws.
     */
    private boolean yacalculo = false;
    private boolean init = true;

    EBDGFrame(DeepEdit app, EBDG ms) {

        super(" ENERGY BALANCE ");

        MyEBDG = ms;
        applet = app;

        fondo = applet.BackGroundColor;

        setBackground(Color.lightGray);
        TextDialogFont = DeepEdit.TextFont;
        TextDialogFontMetrics = getFontMetrics(TextDialogFont);
        setFont(TextDialogFont);

        titulopanel = new Panel();
        titulopanel.setLayout(new GridLayout(2, 1));
        titulopanel.setBackground(Color.lightGray);

        titulo1 = new Label("ENERGY BALANCE", Label.CENTER);
        titulo1.setForeground(Color.blue);
        titulo2 = new Label("C a l c u l a t i o n    O p t i o n s", Label.CENTER);
        titulo2.setForeground(Color.blue);

        titulopanel.add(titulo1);
        titulopanel.add(titulo2);

        datapanel = new Panel();
        // Fixing fifteen rows makes GridLayout derive the column count from the components added.
        // The nineteen added below give (19 + 14) / 15 = 2 columns, filled row by row, so each
        // caption sits beside its control. Ten rows hold components and the price checkbox fills
        // the left cell of the tenth row.
        datapanel.setLayout(new GridLayout(15, 2));

        label_dd = new Label("DEFINE DAY :", Label.LEFT);
        label_dd.setForeground(Color.red);
        datapanel.add(label_dd);
        // Blank filler keeps the section header alone in its row so the caption and control pairs
        // that follow stay aligned.
        datapanel.add(new Label("       ", Label.CENTER));

        label_sm = new Label("Select Month", Label.LEFT);
        // Item order sets the index passed to Calculate: January is 0 and December is 11.
        MyChoicemonth = new Choice();
        MyChoicemonth.addItem("January");
        MyChoicemonth.addItem("February");
        MyChoicemonth.addItem("March");
        MyChoicemonth.addItem("April");
        MyChoicemonth.addItem("May");
        MyChoicemonth.addItem("June");
        MyChoicemonth.addItem("July");
        MyChoicemonth.addItem("August");
        MyChoicemonth.addItem("September");
        MyChoicemonth.addItem("October");
        MyChoicemonth.addItem("November");
        MyChoicemonth.addItem("December");
        MyChoicemonth.addItemListener(this);
        datapanel.add(label_sm);
        datapanel.add(MyChoicemonth);

        label_sd = new Label("Select Day", Label.LEFT);
        // Days 1 to 31 are offered whatever month is chosen; the value passed on is the index, one
        // less than the day shown, so day 15 becomes 14.
        MyChoiceday = new Choice();
        MyChoiceday.addItem("1");
        MyChoiceday.addItem("2");
        MyChoiceday.addItem("3");
        MyChoiceday.addItem("4");
        MyChoiceday.addItem("5");
        MyChoiceday.addItem("6");
        MyChoiceday.addItem("7");
        MyChoiceday.addItem("8");
        MyChoiceday.addItem("9");
        MyChoiceday.addItem("10");
        MyChoiceday.addItem("11");
        MyChoiceday.addItem("12");
        MyChoiceday.addItem("13");
        MyChoiceday.addItem("14");
        MyChoiceday.addItem("15");
        MyChoiceday.addItem("16");
        MyChoiceday.addItem("17");
        MyChoiceday.addItem("18");
        MyChoiceday.addItem("19");
        MyChoiceday.addItem("20");
        MyChoiceday.addItem("21");
        MyChoiceday.addItem("22");
        MyChoiceday.addItem("23");
        MyChoiceday.addItem("24");
        MyChoiceday.addItem("25");
        MyChoiceday.addItem("26");
        MyChoiceday.addItem("27");
        MyChoiceday.addItem("28");
        MyChoiceday.addItem("29");
        MyChoiceday.addItem("30");
        MyChoiceday.addItem("31");
        MyChoiceday.addItemListener(this);
        datapanel.add(label_sd);
        datapanel.add(MyChoiceday);


        label_sh = new Label("Select Hour", Label.LEFT);
        // Hours run 1 to 24 and are likewise passed on as index 0 to 23.
        MyChoicehour = new Choice();
        MyChoicehour.addItem("1");
        MyChoicehour.addItem("2");
        MyChoicehour.addItem("3");
        MyChoicehour.addItem("4");
        MyChoicehour.addItem("5");
        MyChoicehour.addItem("6");
        MyChoicehour.addItem("7");
        MyChoicehour.addItem("8");
        MyChoicehour.addItem("9");
        MyChoicehour.addItem("10");
        MyChoicehour.addItem("11");
        MyChoicehour.addItem("12");
        MyChoicehour.addItem("13");
        MyChoicehour.addItem("14");
        MyChoicehour.addItem("15");
        MyChoicehour.addItem("16");
        MyChoicehour.addItem("17");
        MyChoicehour.addItem("18");
        MyChoicehour.addItem("19");
        MyChoicehour.addItem("20");
        MyChoicehour.addItem("21");
        MyChoicehour.addItem("22");
        MyChoicehour.addItem("23");
        MyChoicehour.addItem("24");
        MyChoicehour.addItemListener(this);
        datapanel.add(label_sh);
        datapanel.add(MyChoicehour);
        
        label_stype = new Label("Simulation Type", Label.LEFT);
        // Index 0, 1 or 2 of this list is passed to Calculate as the simulation type.
        MyChoiceType = new Choice();
        MyChoiceType.addItem("Hourly");
        MyChoiceType.addItem("Montly");
        MyChoiceType.addItem("From Dispatch");
        MyChoiceType.addItemListener(this);
        datapanel.add(label_stype);
        datapanel.add(MyChoiceType);

        
        label_b = new Label("BEHAVIOUR", Label.LEFT);
        label_b.setForeground(Color.red);
        datapanel.add(label_b);
        datapanel.add(new Label("       ", Label.CENTER));

        // Each output checkbox is passed to Calculate as a flag, while the button beside it asks
        // EBDG for that output afterwards.
        showtext = new Checkbox("Show Text", false);
        but_showtext = new Button("T E X T");
        but_showtext.setActionCommand("Text");
        but_showtext.addActionListener(this);
        datapanel.add(showtext);
        datapanel.add(but_showtext);

        savedb = new Checkbox("Data Base", false);
        but_savedb = new Button("S A V E");
        but_savedb.setActionCommand("Save");
        but_savedb.addActionListener(this);
        datapanel.add(savedb);
        datapanel.add(but_savedb);
        
        showgraf = new Checkbox("  Graphic  ", false);
        but_showgraf = new Button("V I E W");
        but_showgraf.setActionCommand("View");
        but_showgraf.addActionListener(this);
        datapanel.add(showgraf);
        datapanel.add(but_showgraf);

        stabprice = new Checkbox("  Price Stabilization  ", false);
        datapanel.add(stabprice);

        cal = new Panel();

        cal.setLayout(new FlowLayout());
        calculate = new Button(" CALCULATE ");
        calculate.setActionCommand("Calculate");
        calculate.addActionListener(this);
        close = new Button("   C L O S E   ");
        close.setActionCommand("Close");
        close.addActionListener(this);

        cal.add(calculate);
        cal.add(close);

        // Under FlowLayout the North, Center and South names have no effect on placement; the
        // three panels flow in the order they are added, wrapping within the frame width.
        setLayout(new FlowLayout());
        setLocation(650, 100);
        // Window size follows the text font size: 10 gives 320 by 490, 14 gives 420 by 520, and
        // any other size gives 440 by 610.
        if (TextDialogFont.getSize() == 10) {
            setSize(320, 490);
        } else if (TextDialogFont.getSize() == 14) {
            setSize(420, 520);
        } else {
            setSize(440, 610);
        }

        add("North", titulopanel);
        add("Center", datapanel);
        add("South", cal);

        // Closing from the title bar hides this frame and then runs the same steps as the Close
        // button.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                setVisible(false);
                EBDGFrame.this.actionPerformed(new ActionEvent(close, ActionEvent.ACTION_PERFORMED, "Close"));
            }
        });


        // The frame shows itself on construction, so the caller does not need to call setVisible.
        setVisible(true);


    }

    /**
     * Empty override: the frame draws nothing itself, and the AWT components added to it paint
     * themselves.
     */
    public void paint(Graphics g) {
    }


    //KeyListener

    public void keyPressed(KeyEvent ev) {
    }

    /**
     * The key and mouse callbacks are empty, so those events have no effect here.
     */
    public void keyReleased(KeyEvent ev) {
    }

    public void keyTyped(KeyEvent ev) {
    }

    public void mousePressed(MouseEvent ev) {
    }

    public void mouseReleased(MouseEvent ev) {
    }

    public void mouseEntered(MouseEvent ev) {
    }

    public void mouseExited(MouseEvent ev) {
    }

    public void mouseClicked(MouseEvent ev) {
    }

    // ItemListener
    public void itemStateChanged(ItemEvent e) {

    }

    // ActionListener
    public void actionPerformed(ActionEvent ev) {

        // Handles each command by its action string. The source check admits the synthetic Close
        // event from the window listener because its source is the close button. Each branch
        // returns as soon as it matches, and an unknown command does nothing.
        Object obj = ev.getSource();
        String label = ev.getActionCommand();
        gs = DeepEdit.getGridStep();


        if (obj instanceof TextField || obj instanceof Button || obj instanceof Choice) {

            if (label.equals("Calculate")) {

                // Any file viewer still open from an earlier run is disposed, and its reference
                // cleared, before the new calculation.
                if (MyEBDG.MyZFileViewer != null) {
                    MyEBDG.MyZFileViewer.dispose();
                    MyEBDG.MyZFileViewer = null;
                }

                try {

                    // Selections go as indices: 15 March at hour 1 with Hourly gives 2, 14 and 0,
                    // then the graphic, text and database checkbox states, then type 0.
                    MyEBDG.Calculate(MyChoicemonth.getSelectedIndex(),
                            MyChoiceday.getSelectedIndex(),
                            MyChoicehour.getSelectedIndex(),
                            showgraf.getState(),
                            showtext.getState(),
                            savedb.getState(),
                            MyChoiceType.getSelectedIndex());
                    yacalculo = true;
                } catch (Exception e) {
                    // The exception's own text becomes the dialog message, and yacalculo keeps its
                    // previous value.
                    String message = e.toString();
                    String[] DlgButtons = {"Apply"};

                    new SimpleDialog(DeepEdit.frame,
                            "Reading EBDG Parameter Information",
                            message,
                            DlgButtons,
                            1,
                            0, 0, 1);

                }
                return;

            }

            if (label.equals("Close")) {

                // Disposes EBDG's graph frame and file viewer and this frame's control-area frame
                // when they are present, nulling each reference, before disposing itself.
                System.out.println("---------- End EBDG  Calculation Tool ----------");

                if (MyEBDG.MyEBGrafFrame != null) {
                    MyEBDG.MyEBGrafFrame.dispose();
                    MyEBDG.MyEBGrafFrame = null;
                }

                 if (MyEBDG.MyZFileViewer != null) {
                    MyEBDG.MyZFileViewer.dispose();
                    MyEBDG.MyZFileViewer = null;
                }

                if (caf != null) {
                    caf.dispose();
                    caf = null;
                }

                dispose();
                // Brings the main DeepEdit window back into view.
                DeepEdit.frame.setVisible(true);
                // Clears EBDG's reference to this frame once it has been disposed.
                MyEBDG.MyEBDGFrame = null;

                return;
            }

            if (label.equals("Text")) {

                // Result commands need a completed calculation first; otherwise a dialog asks the
                // user to run CALCULATE and nothing else happens.
                if (!yacalculo) {

                    String message = "Primero debe Ejecutar  ( CALCULATE )";
                    String[] DlgButtons = {"Apply"};

                    new SimpleDialog(DeepEdit.frame,
                            "Reading EBDG Parameter Information",
                            message,
                            DlgButtons,
                            1,
                            0, 0, 1);

                    return;
                }

                try {
                    // Errors from the result methods are reported the same way as Calculate errors
                    // and do not change yacalculo.
                    MyEBDG.ShowTextResult();
                } catch (Exception e) {
                    String message = e.toString();
                    String[] DlgButtons = {"Apply"};

                    new SimpleDialog(DeepEdit.frame,
                            "Reading EBDG Parameter Information",
                            message,
                            DlgButtons,
                            1,
                            0, 0, 1);

                }

                return;

            }

            // SAVE uses the same guard and error handling as TEXT but has EBDG store the results
            // in the database.
            if (label.equals("Save")) {

                if (!yacalculo) {

                    String message = "Primero debe Ejecutar  ( CALCULATE )";
                    String[] DlgButtons = {"Apply"};

                    new SimpleDialog(DeepEdit.frame,
                            "Reading EBDG Parameter Information",
                            message,
                            DlgButtons,
                            1,
                            0, 0, 1);

                    return;
                }

                try {

                    MyEBDG.SaveInDataBase();


                } catch (Exception e) {
                    String message = e.toString();
                    String[] DlgButtons = {"Apply"};

                    new SimpleDialog(DeepEdit.frame,
                            "Reading EBDG Parameter Information",
                            message,
                            DlgButtons,
                            1,
                            0, 0, 1);

                }

                return;

            }

            // VIEW uses the same guard and error handling and asks EBDG to show the graphic.
            if (label.equals("View")) {

                if (!yacalculo) {

                    String message = "Primero debe Ejecutar  ( CALCULATE )";
                    String[] DlgButtons = {"Apply"};

                    new SimpleDialog(DeepEdit.frame,
                            "Reading EBDG Parameter Information",
                            message,
                            DlgButtons,
                            1,
                            0, 0, 1);

                    return;
                }

                try {
                    MyEBDG.ShowGraf();
                } catch (Exception e) {
                    String message = e.toString();
                    String[] DlgButtons = {"Apply"};

                    new SimpleDialog(DeepEdit.frame,
                            "Reading EBDG Parameter Information",
                            message,
                            DlgButtons,
                            1,
                            0, 0, 1);

                }

                return;


            }





        }
    }
}
