/*
 * Builds and shows a Swing options window that collects a time range and chart and analysis
 * choices, copies them into the MMS2 object it was given, and then calls that object's monitor
 * method. The constructor lays out six titled panels in a three-by-two grid, with a Monitor/Exit
 * bar below them. Most option boxes stay disabled until the box heading their panel is ticked.
 * actionPerformed is the single listener for the buttons, check boxes and the four date combos: it
 * toggles dependent controls, opens selection dialogs, and on Monitor reads every control into
 * MMS2. setJComboBox keeps the four year and month combos consistent with each other and with the
 * range held in MMS2, and it tracks the current choice in iyear, imonth, fyear and fmonth.
 */
package de.braretro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Options frame of the Market Monitoring System.
 */
class MMS2Frame extends JFrame implements KeyListener, ActionListener {

    /**
     * Owner passed to the constructor. Its initialyear, initialmonth, finalyear and finalmonth
     * bound the combo choices, while its db fields are only shown as text. On Monitor every option
     * is written back into it before monitor() is called.
     */
    protected MMS2 MyMMS2;

    /**
     * Taken from DeepEdit.TextFont once in the constructor and used for every panel title and
     * every button label that sets a font here.
     */
    protected Font TextDialogFont;

    /**
     * Created in setJComboBox("first") and refilled there afterwards. The items are year or month
     * numbers held as strings, so every read goes through Integer.parseInt.
     */
    protected JComboBox initialyear, finalyear, initialmonth, finalmonth;

    /**
     * The first box of each panel (spotprice, reservoirlevel, marketshare, credibilityindex,
     * analysis) starts enabled. All the others start disabled, and actionPerformed switches them
     * on and off as the boxes above them change.
     */
    protected JCheckBox spotprice, spcompareperiods, reservoirlevel, reservoircronological, rlcompareperiods, marketshare, mscompareperiods, credibilityindex, spotaverage,
                spotestdesv, controlleronly, marketpie, marketcronological, marketaverage, marketestdesv, cindex, cicronological, cicontroller, cronological, duration, analysis,
                printav, printcorr, printcov, printdev;

    /**
     * buttonCalc is shown as Monitor and buttonCancel as Exit. Each of the four Select buttons
     * opens a new selection dialog on every click.
     */
    protected JButton buttonCalc, buttonCancel, buttonReservoirs, buttonBusbars, buttonActors, buttonCActors;

    /**
     * Both are in one ButtonGroup, so picking one clears the other; capInst starts selected.
     */
    protected JRadioButton capInst, enGen;

    /**
     * Mirror the years and months currently picked in the combos. setJComboBox reads them to
     * decide which months the other combos may offer, and updates them on each change.
     */
    protected int iyear, imonth, fyear, fmonth;

    /**
     * Holds only the most recently opened selection dialog; each Select click replaces it with a
     * new one.
     */
    private JDialog dlg;
    /**
     * These labels are public, so other classes can reach them. Both actors labels start as
     * "Entire system", and CActorsLabel's text is compared with that string when Monitor is
     * pressed.
     */
    public Label CActorsLabel;
    public Label ActorsLabel;
    public Label ReservoirLabel;
    /**
     * Starts at "0" like ReservoirLabel, and is enabled and disabled together with the busbar
     * button.
     */
    public JLabel BusbarLabel;

    /*******************/
    /* Constructor */
    /*******************/

    public MMS2Frame(MMS2 ms) {
        // Builds the whole window and shows it before returning, so creating an MMS2Frame is
        // enough to put it on screen.
        super("Market Monitoring System Options");
        MyMMS2 = ms;
        TextDialogFont = DeepEdit.TextFont;
        try {
            // Switches the application's look and feel to the platform one before any component
            // here is created, so these components pick it up. If that fails, the exception is
            // dropped and the current look and feel stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
        }
        // panels
        JPanel mainpanel = new JPanel();
        // The six panels fill this grid row by row: time, analysis, spot price, reservoir level,
        // market share, and the credibility panel titled installed capacity.
        mainpanel.setLayout(new GridLayout(3, 2));

        JPanel timepanel = new JPanel();
        // Every panel uses a seven-by-two grid, and blank labels pad the unused cells so each
        // option lands in a fixed column.
        timepanel.setLayout(new GridLayout(7, 2));

        // Must run before the adds below, because it creates the four combo boxes; adding them
        // earlier would pass null to the panel.
        setJComboBox("first");

        timepanel.add(new Label("Initial year"));

        timepanel.add(initialyear);

        timepanel.add(new Label("Initial month"));

        timepanel.add(initialmonth);

        timepanel.add(new Label("Final year"));

        timepanel.add(finalyear);

        timepanel.add(new Label("Final month"));

        timepanel.add(finalmonth);

        timepanel.add(new Label("Available Data in Database"));

        JLabel transp1 = new JLabel("");
        transp1.setOpaque(true);
        timepanel.add(transp1);

        // Shows the range held in the db fields, for example 2001/3 to 2003/8, with months not
        // zero-padded. The combos themselves are bounded by MyMMS2.initialyear and the other
        // non-db fields, which are separate values.
        String aux = "" + MyMMS2.dbinitialyear + "/" + MyMMS2.dbinitialmonth + " to " + MyMMS2.dbfinalyear + "/" + MyMMS2.dbfinalmonth;

        timepanel.add(new Label(aux));

        JLabel transp2 = new JLabel("");
        transp2.setOpaque(true);
        timepanel.add(transp2);

        Border tborder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                        "TIME OPTIONS", TitledBorder.CENTER, TitledBorder.TOP, TextDialogFont, Color.blue);
        timepanel.setBorder(tborder);

        mainpanel.add(timepanel);

        JPanel corr = new JPanel();
        corr.setLayout(new GridLayout(7, 2));

        // The analysis box enables or disables the four print boxes beneath it, and
        // actionPerformed applies that change.
        analysis = new JCheckBox("Run Analysis Tools", false);
        analysis.addActionListener(this);
        corr.add(analysis);

        corr.add(new Label(" "));

        printav = new JCheckBox("Print Average", false);
        printav.setEnabled(false);
        corr.add(printav);

        corr.add(new Label(" "));

        printcorr = new JCheckBox("Print Correlation Matrix", false);
        printcorr.setEnabled(false);
        corr.add(printcorr);

        corr.add(new Label(" "));

        printcov = new JCheckBox("Print Covariance Matrix", false);
        printcov.setEnabled(false);
        corr.add(printcov);

        corr.add(new Label(" "));

        printdev = new JCheckBox("Print Standard Deviation", false);
        printdev.setEnabled(false);
        corr.add(printdev);

        corr.add(new Label(" "));

        corr.add(new Label(" "));

        corr.add(new Label(" "));

        Border cborder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "ANALYSIS OPTIONS",
                        TitledBorder.CENTER, TitledBorder.TOP, TextDialogFont, Color.blue);
        corr.setBorder(cborder);

        mainpanel.add(corr);

        JPanel price = new JPanel();
        price.setLayout(new GridLayout(7, 2));

        // Spot price gates the busbar button and label and the three drawing modes. Average and
        // standard deviation also need at least one drawing mode to be ticked.
        spotprice = new JCheckBox("Spot Price", false);
        spotprice.addActionListener(this);
        price.add(spotprice);

        JLabel transp5 = new JLabel(" ");
        transp5.setOpaque(true);
        price.add(transp5);

        buttonBusbars = new JButton("Select Busbars");
        buttonBusbars.setEnabled(false);
        buttonBusbars.setFont(TextDialogFont);
        price.add(buttonBusbars);
        buttonBusbars.addActionListener(this);

        BusbarLabel = new JLabel("0");
        BusbarLabel.setOpaque(true);
        BusbarLabel.setEnabled(false);
        price.add(BusbarLabel);

        spcompareperiods = new JCheckBox("Draw Compared Periods", false);
        price.add(spcompareperiods);
        spcompareperiods.setEnabled(false);
        spcompareperiods.addActionListener(this);

        JLabel transp3 = new JLabel(" ");
        transp3.setOpaque(true);
        price.add(transp3);

        cronological = new JCheckBox("Draw Chronologically", false);
        price.add(cronological);
        cronological.setEnabled(false);
        cronological.addActionListener(this);

        duration = new JCheckBox("Draw Duration Curve", false);
        price.add(duration);
        duration.setEnabled(false);
        duration.addActionListener(this);

        spotaverage = new JCheckBox("Draw Average", false);
        price.add(spotaverage);
        spotaverage.setEnabled(false);

        spotestdesv = new JCheckBox("Draw Standard Desviation", false);
        price.add(spotestdesv);
        spotestdesv.setEnabled(false);

        price.add(new Label(" "));

        JLabel transp4 = new JLabel(" ");
        transp4.setOpaque(true);
        price.add(transp4);

        Border pborder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "SPOT PRICE OPTIONS",
                        TitledBorder.CENTER, TitledBorder.TOP, TextDialogFont, Color.blue);
        price.setBorder(pborder);

        mainpanel.add(price);

        JPanel reslevel = new JPanel();
        reslevel.setLayout(new GridLayout(7, 2));

        reservoirlevel = new JCheckBox("Reservoir Level", false);
        reservoirlevel.addActionListener(this);
        reslevel.add(reservoirlevel);

        reslevel.add(new Label(" "));

        buttonReservoirs = new JButton("Select Reservoirs");
        buttonReservoirs.setEnabled(false);
        buttonReservoirs.setFont(TextDialogFont);
        reslevel.add(buttonReservoirs);
        buttonReservoirs.addActionListener(this);

        ReservoirLabel = new Label("0");
        reslevel.add(ReservoirLabel);
        ReservoirLabel.setEnabled(false);

        reservoircronological = new JCheckBox("Draw Chronologically", false);
        reservoircronological.setEnabled(false);
        reslevel.add(reservoircronological);

        rlcompareperiods = new JCheckBox("Draw Compared Periods", false);
        rlcompareperiods.setEnabled(false);
        reslevel.add(rlcompareperiods);

        reslevel.add(new Label(" "));

        reslevel.add(new Label(" "));

        reslevel.add(new Label(" "));

        reslevel.add(new Label(" "));

        reslevel.add(new Label(" "));

        reslevel.add(new Label(" "));

        Border resborder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "RESERVOIR LEVEL OPTIONS",
                        TitledBorder.CENTER, TitledBorder.TOP, TextDialogFont, Color.blue);
        reslevel.setBorder(resborder);

        mainpanel.add(reslevel);

        JPanel marshare = new JPanel();
        marshare.setLayout(new GridLayout(7, 2));

        marketshare = new JCheckBox("Market Share", false);
        marketshare.addActionListener(this);
        marshare.add(marketshare);

        marshare.add(new Label(" "));

        buttonActors = new JButton("Select Actors");
        buttonActors.setFont(TextDialogFont);
        marshare.add(buttonActors);
        buttonActors.addActionListener(this);
        buttonActors.setEnabled(false);

        ActorsLabel = new Label("Entire system");
        marshare.add(ActorsLabel);
        ActorsLabel.setEnabled(false);

        controlleronly = new JCheckBox("Controller Only", false);
        marshare.add(controlleronly);
        controlleronly.setEnabled(false);

        marshare.add(new Label(" "));

        // Groups the two share bases so that exactly one of them is selected at a time.
        ButtonGroup myChBGp = new ButtonGroup();

        capInst = new JRadioButton("Installed Capacity", true);
        capInst.setFont(TextDialogFont);
        myChBGp.add(capInst);
        marshare.add(capInst);
        capInst.setEnabled(false);

        enGen = new JRadioButton("Generated Energy", false);
        enGen.setFont(TextDialogFont);
        myChBGp.add(enGen);
        marshare.add(enGen);
        enGen.setEnabled(false);

        marketpie = new JCheckBox("Draw Pie Chart", false);
        marshare.add(marketpie);
        marketpie.setEnabled(false);
        marketpie.addActionListener(this);

        marketcronological = new JCheckBox("Draw Chronologically", false);
        marshare.add(marketcronological);
        marketcronological.setEnabled(false);
        marketcronological.addActionListener(this);

        mscompareperiods = new JCheckBox("Draw Compared Periods", false);
        marshare.add(mscompareperiods);
        mscompareperiods.setEnabled(false);
        mscompareperiods.addActionListener(this);

        marshare.add(new Label(" "));

        marketaverage = new JCheckBox("Draw Average", false);
        marshare.add(marketaverage);
        marketaverage.setEnabled(false);

        marketestdesv = new JCheckBox("Draw Standard Desviation", false);
        marshare.add(marketestdesv);
        marketestdesv.setEnabled(false);

        Border msborder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "MARKET SHARE OPTIONS",
                        TitledBorder.CENTER, TitledBorder.TOP, TextDialogFont, Color.blue);
        marshare.setBorder(msborder);

        mainpanel.add(marshare);

        JPanel credindex = new JPanel();
        credindex.setLayout(new GridLayout(7, 2));

        // Although labelled Installed Capacity, this box is stored in MyMMS2.credibilityindex and
        // gates the rest of this panel.
        credibilityindex = new JCheckBox("Installed Capacity", false);
        credibilityindex.addActionListener(this);
        credindex.add(credibilityindex);

        credindex.add(new Label(" "));

        buttonCActors = new JButton("Select Actors");
        buttonCActors.setFont(TextDialogFont);
        credindex.add(buttonCActors);
        buttonCActors.addActionListener(this);
        buttonCActors.setEnabled(false);

        CActorsLabel = new Label("Entire system");
        credindex.add(CActorsLabel);
        CActorsLabel.setEnabled(false);

        cicontroller = new JCheckBox("Controller Only", false);
        credindex.add(cicontroller);
        cicontroller.setEnabled(false);

        credindex.add(new Label(" "));

        cicronological = new JCheckBox("Draw Chronologically", false);
        credindex.add(cicronological);
        cicronological.setEnabled(false);
        cicronological.addActionListener(this);

        // Enabled only while both credibilityindex and cicronological are ticked.
        cindex = new JCheckBox("Draw Credibility Index", false);
        credindex.add(cindex);
        cindex.setEnabled(false);

        credindex.add(new Label(" "));

        credindex.add(new Label(" "));

        credindex.add(new Label(" "));

        Border CIborder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                        "INSTALLED CAPACITY OPTIONS", TitledBorder.CENTER, TitledBorder.TOP, TextDialogFont, Color.blue);
        credindex.setBorder(CIborder);

        mainpanel.add(credindex);

        // adding main panel
        getContentPane().add(mainpanel, BorderLayout.CENTER);

        JPanel controlP = new JPanel();

        controlP.setLayout(new FlowLayout());

        buttonCalc = new JButton("Monitor");

        buttonCalc.setFont(TextDialogFont);
        controlP.add(buttonCalc);
        buttonCalc.addActionListener(this);
        buttonCancel = new JButton("Exit");
        buttonCancel.setFont(TextDialogFont);
        controlP.add(buttonCancel);
        buttonCancel.addActionListener(this);
        getContentPane().add(controlP, BorderLayout.SOUTH);
        ((JPanel) getContentPane()).setBorder(BorderFactory.createEmptyBorder(4, 2, 4, 2));

        buttonCancel.addKeyListener(this);

        // other stuff
        setIconImage(ms.ActFrame.applet.getFrameIconImage());

        // pack sizes the window to the preferred sizes of the grids before it is shown.
        pack();
        setVisible(true);

    }

    public void keyPressed(KeyEvent event) {
    }

    public void keyReleased(KeyEvent event) {
    }

    public void keyTyped(KeyEvent event) {
    }

    /**
     * Single handler for every button, check box and combo registered with this object. Each block
     * compares the event source by identity, so only the block matching the source does anything,
     * and the order of the blocks does not matter.
     */
    public void actionPerformed(ActionEvent ev) {

        Object obj = ev.getSource();
        // Clears the owner's reference to this frame before disposing it, so MyMMS2.MyMMS2Frame no
        // longer points at a disposed window.
        if (obj == buttonCancel) {
            MyMMS2.MyMMS2Frame = null;
            this.dispose();
        }

        if (obj == spotprice) {
            // Unticking spot price disables the whole chain, including average and deviation.
            // Disabling a box does not clear its tick, so ticking spot price again re-enables
            // average and deviation only if a drawing mode is still ticked. For example, with
            // duration ticked, unticking and re-ticking spot price brings average and deviation
            // back enabled.
            if (spotprice.isSelected()) {
                buttonBusbars.setEnabled(true);
                BusbarLabel.setEnabled(true);
                cronological.setEnabled(true);
                duration.setEnabled(true);
                spcompareperiods.setEnabled(true);
                if (duration.isSelected() || cronological.isSelected() || spcompareperiods.isSelected()) {
                    spotaverage.setEnabled(true);
                    spotestdesv.setEnabled(true);
                }
            } else {
                buttonBusbars.setEnabled(false);
                BusbarLabel.setEnabled(false);
                cronological.setEnabled(false);
                duration.setEnabled(false);
                spcompareperiods.setEnabled(false);
                spotaverage.setEnabled(false);
                spotestdesv.setEnabled(false);
            }
        }

        // The three drawing-mode boxes share one rule: average and deviation are enabled while any
        // of cronological, duration or spcompareperiods is ticked. A user can click these boxes
        // only while spot price is ticked, since that is when they are enabled.
        if (obj == cronological) {
            if (!cronological.isSelected() && !duration.isSelected() && !spcompareperiods.isSelected()) {
                spotaverage.setEnabled(false);
                spotestdesv.setEnabled(false);
            } else {
                spotaverage.setEnabled(true);
                spotestdesv.setEnabled(true);
            }
        }

        if (obj == spcompareperiods) {
            if (!cronological.isSelected() && !duration.isSelected() && !spcompareperiods.isSelected()) {
                spotaverage.setEnabled(false);
                spotestdesv.setEnabled(false);
            } else {
                spotaverage.setEnabled(true);
                spotestdesv.setEnabled(true);
            }
        }

        if (obj == duration) {
            if (!duration.isSelected() && !cronological.isSelected() && !spcompareperiods.isSelected()) {
                spotaverage.setEnabled(false);
                spotestdesv.setEnabled(false);
            } else {
                spotaverage.setEnabled(true);
                spotestdesv.setEnabled(true);
            }
        }

        // Reservoir options have no second level; all four dependants follow this box directly.
        if (obj == reservoirlevel) {
            if (reservoirlevel.isSelected()) {
                buttonReservoirs.setEnabled(true);
                ReservoirLabel.setEnabled(true);
                rlcompareperiods.setEnabled(true);
                reservoircronological.setEnabled(true);
            } else {
                buttonReservoirs.setEnabled(false);
                ReservoirLabel.setEnabled(false);
                rlcompareperiods.setEnabled(false);
                reservoircronological.setEnabled(false);

            }
        }

        // Same pattern as spot price: average and deviation also need marketcronological or
        // mscompareperiods to be ticked. The pie chart box alone does not enable them.
        if (obj == marketshare) {
            if (marketshare.isSelected()) {
                buttonActors.setEnabled(true);
                ActorsLabel.setEnabled(true);
                controlleronly.setEnabled(true);
                capInst.setEnabled(true);
                enGen.setEnabled(true);
                marketpie.setEnabled(true);
                mscompareperiods.setEnabled(true);
                marketcronological.setEnabled(true);
                if (marketcronological.isSelected() || mscompareperiods.isSelected()) {
                    marketaverage.setEnabled(true);
                    marketestdesv.setEnabled(true);
                }
            } else {
                buttonActors.setEnabled(false);
                ActorsLabel.setEnabled(false);
                controlleronly.setEnabled(false);
                capInst.setEnabled(false);
                enGen.setEnabled(false);
                marketpie.setEnabled(false);
                marketaverage.setEnabled(false);
                marketcronological.setEnabled(false);
                mscompareperiods.setEnabled(false);
                marketestdesv.setEnabled(false);
            }
        }

        // Re-evaluates the average and deviation rule whenever one of the two market drawing modes
        // changes.
        if (obj == marketcronological) {
            if (!marketcronological.isSelected() && !mscompareperiods.isSelected()) {
                marketaverage.setEnabled(false);
                marketestdesv.setEnabled(false);
            } else {
                marketaverage.setEnabled(true);
                marketestdesv.setEnabled(true);
            }
        }

        if (obj == mscompareperiods) {
            if (!marketcronological.isSelected() && !mscompareperiods.isSelected()) {
                marketaverage.setEnabled(false);
                marketestdesv.setEnabled(false);
            } else {
                marketaverage.setEnabled(true);
                marketestdesv.setEnabled(true);
            }
        }

        // cindex also needs cicronological, so re-ticking this box re-enables cindex only when
        // cicronological kept its tick.
        if (obj == credibilityindex) {
            if (credibilityindex.isSelected()) {
                buttonCActors.setEnabled(true);
                CActorsLabel.setEnabled(true);
                cicontroller.setEnabled(true);
                cicronological.setEnabled(true);

                if (cicronological.isSelected()) {
                    cindex.setEnabled(true);
                }

            } else {
                buttonCActors.setEnabled(false);
                CActorsLabel.setEnabled(false);
                cindex.setEnabled(false);
                cicontroller.setEnabled(false);
                cicronological.setEnabled(false);
            }
        }

        if (obj == cicronological) {
            if (cicronological.isSelected()) {
                cindex.setEnabled(true);
            } else {
                cindex.setEnabled(false);
            }
        }

        // Print options follow the analysis box directly, with no further condition.
        if (obj == analysis) {
            if (analysis.isSelected()) {
                printav.setEnabled(true);
                printcorr.setEnabled(true);
                printcov.setEnabled(true);
                printdev.setEnabled(true);
            } else {
                printav.setEnabled(false);
                printcorr.setEnabled(false);
                printcov.setEnabled(false);
                printdev.setEnabled(false);
            }
        }

        // A new dialog is built on every click, taking this frame and MyMMS2.deepEdApp; the
        // previous dialog held in dlg is not reused.
        if (obj == buttonReservoirs) {
            dlg = new SelectReservoirsDialog(this, MyMMS2.deepEdApp);
            dlg.setVisible(true);
        }

        if (obj == buttonBusbars) {
            dlg = new SelectBusbarsDialog(this, MyMMS2.deepEdApp);
            dlg.setVisible(true);
        }

        if (obj == buttonActors) {
            // Both actor buttons open the same dialog class, and the third argument, MarketShare
            // or Credibility, is the only difference between them.
            dlg = new SelectActorsDialog(this, MyMMS2.deepEdApp, "MarketShare");
            dlg.setVisible(true);
        }

        if (obj == buttonCActors) {
            dlg = new SelectActorsDialog(this, MyMMS2.deepEdApp, "Credibility");
            dlg.setVisible(true);
        }

        // Combo changes are forwarded by name. setJComboBox detaches these listeners while it
        // edits the lists, so its own edits do not come back through here.
        if (obj == initialyear) setJComboBox("initialyear");

        if (obj == initialmonth) setJComboBox("initialmonth");

        if (obj == finalyear) setJComboBox("finalyear");

        if (obj == finalmonth) setJComboBox("finalmonth");

        if (obj == buttonCalc) {

            // Copies every control into MyMMS2 and then runs monitor(). Each combo must hold a
            // selection, because Integer.parseInt fails on a null item.
            MyMMS2.initialyear = Integer.parseInt((String) initialyear.getSelectedItem());
            MyMMS2.finalyear = Integer.parseInt((String) finalyear.getSelectedItem());
            MyMMS2.initialmonth = Integer.parseInt((String) initialmonth.getSelectedItem());
            MyMMS2.finalmonth = Integer.parseInt((String) finalmonth.getSelectedItem());

            // isSelected is read whatever the enabled state. A box that was ticked and then
            // disabled, because its panel's head box was unticked, is still passed on as true.
            MyMMS2.spotprice = spotprice.isSelected();
            MyMMS2.cronological = cronological.isSelected();
            MyMMS2.duration = duration.isSelected();
            MyMMS2.spcompareperiods = spcompareperiods.isSelected();
            MyMMS2.spotaverage = spotaverage.isSelected();
            MyMMS2.spotestdesv = spotestdesv.isSelected();

            MyMMS2.marketshare = marketshare.isSelected();
            MyMMS2.controller = controlleronly.isSelected();
            MyMMS2.capInst = capInst.isSelected();
            MyMMS2.enGen = enGen.isSelected();
            MyMMS2.marketpie = marketpie.isSelected();
            MyMMS2.marketcronological = marketcronological.isSelected();
            MyMMS2.mscompareperiods = mscompareperiods.isSelected();
            MyMMS2.marketaverage = marketaverage.isSelected();
            MyMMS2.marketestdesv = marketestdesv.isSelected();

            MyMMS2.reservoirlevel = reservoirlevel.isSelected();
            MyMMS2.reservoircronological = reservoircronological.isSelected();
            MyMMS2.rlcompareperiods = rlcompareperiods.isSelected();

            MyMMS2.credibilityindex = credibilityindex.isSelected();
            MyMMS2.cindex = cindex.isSelected();
            MyMMS2.cicronological = cicronological.isSelected();
            MyMMS2.cicontroller = cicontroller.isSelected();

            // Only the default text makes MMTool select all actors. With any other text, cactors
            // and callactors are left as they were before this click. The market share panel's
            // ActorsLabel gets no such check here.
            if (CActorsLabel.getText().equals("Entire system")) {
                MyMMS2.cactors = MMTool.selectallactors(MyMMS2.deepEdApp);
                MyMMS2.callactors = true;
            }

            MyMMS2.analysis = analysis.isSelected();

            MyMMS2.printav = printav.isSelected();
            MyMMS2.printcorr = printcorr.isSelected();
            MyMMS2.printcov = printcov.isSelected();
            MyMMS2.printdev = printdev.isSelected();

            // Called last, after every field above has been set.
            MyMMS2.monitor();

        }

    }

    /**
     * Refills the combo lists after one of them changes; the argument names which combo changed,
     * and "first" builds all four from scratch. Any other name does nothing. Months run from the
     * range's start month in its first year, up to the range's end month in its last year, and
     * from 1 to 12 in the years between.
     */
    public void setJComboBox(String combobox) {

        // Time Options

        if (combobox.equals("first")) {
            // Starts from the full range in MyMMS2, not the db range shown in the window. Example
            // with 2001/3 to 2003/8: years 2001 to 2003 in both year combos, initial months 3 to
            // 12, final months 1 to 8, and final selections 2003 and 8.
            iyear = MyMMS2.initialyear;
            imonth = MyMMS2.initialmonth;
            fyear = MyMMS2.finalyear;
            fmonth = MyMMS2.finalmonth;

            // The first item added becomes selected, so initialyear and initialmonth start at the
            // range start without an explicit setSelectedItem.
            initialyear = new JComboBox<String>();
            for (int i = iyear; i <= fyear; i++)
                initialyear.addItem("" + i);

            initialmonth = new JComboBox<String>();
            // When the range lies within one year, both month lists run from imonth to fmonth; for
            // example, 2002/4 to 2002/9 gives 4 to 9.
            if (iyear == fyear) for (int i = imonth; i <= fmonth; i++)
                initialmonth.addItem("" + i);
            else for (int i = imonth; i <= 12; i++)
                initialmonth.addItem("" + i);

            finalyear = new JComboBox<String>();
            for (int i = iyear; i <= fyear; i++)
                finalyear.addItem("" + i);

            finalyear.setSelectedItem("" + fyear);

            finalmonth = new JComboBox<String>();
            if (iyear == fyear) for (int i = imonth; i <= fmonth; i++)
                finalmonth.addItem("" + i);
            else for (int i = 1; i <= fmonth; i++)
                finalmonth.addItem("" + i);

            finalmonth.setSelectedItem("" + fmonth);

            // Listeners are attached only after the lists are filled, so building them sends
            // nothing to actionPerformed.
            initialyear.addActionListener(this);
            initialmonth.addActionListener(this);
            finalyear.addActionListener(this);
            finalmonth.addActionListener(this);

        } else if (combobox.equals("initialyear")) {

            // Detached because removeAllItems, addItem and setSelectedItem can fire action events,
            // which would call back into setJComboBox in the middle of the edit.
            initialyear.removeActionListener(this);
            initialmonth.removeActionListener(this);
            finalyear.removeActionListener(this);
            finalmonth.removeActionListener(this);

            // A new initial year resets everything after it. The initial month goes to the
            // earliest month allowed in that year, and the final year and month go back to the end
            // of the range.
            iyear = Integer.parseInt((String) (initialyear.getSelectedItem()));
            initialmonth.removeAllItems();
            // Example with range 2001/3 to 2003/8: picking 2002 reaches the last branch, which
            // fills 1 to 12 and picks 1; picking 2003 fills 1 to 8 and picks 1.
            if (iyear == MyMMS2.initialyear && iyear == MyMMS2.finalyear) {
                for (int i = MyMMS2.initialmonth; i <= MyMMS2.finalmonth; i++)
                    initialmonth.addItem("" + i);
                initialmonth.setSelectedItem("" + MyMMS2.initialmonth);
                imonth = MyMMS2.initialmonth;
            } else if (iyear == MyMMS2.initialyear) {
                for (int i = MyMMS2.initialmonth; i <= 12; i++)
                    initialmonth.addItem("" + i);
                initialmonth.setSelectedItem("" + MyMMS2.initialmonth);
                imonth = MyMMS2.initialmonth;
            } else if (iyear == MyMMS2.finalyear) {
                for (int i = 1; i <= MyMMS2.finalmonth; i++)
                    initialmonth.addItem("" + i);
                initialmonth.setSelectedItem("1");
                imonth = 1;
            } else {
                for (int i = 1; i <= 12; i++)
                    initialmonth.addItem("" + i);
                initialmonth.setSelectedItem("1");
                imonth = 1;
            }

            finalyear.removeAllItems();
            // Final years start at the chosen initial year, so the end cannot come before the
            // start; for example, picking 2002 leaves 2002 and 2003.
            for (int i = iyear; i <= MyMMS2.finalyear; i++)
                finalyear.addItem("" + i);
            finalyear.setSelectedItem("" + MyMMS2.finalyear);
            fyear = MyMMS2.finalyear;

            finalmonth.removeAllItems();
            // This list is built from the fixed range in MyMMS2, not from iyear, and matches the
            // list shown when the final year is the range end.
            if (MyMMS2.initialyear == MyMMS2.finalyear) {
                for (int i = MyMMS2.initialmonth; i <= MyMMS2.finalmonth; i++)
                    finalmonth.addItem("" + i);
            } else {
                for (int i = 1; i <= MyMMS2.finalmonth; i++)
                    finalmonth.addItem("" + i);
            }
            finalmonth.setSelectedItem("" + MyMMS2.finalmonth);
            fmonth = MyMMS2.finalmonth;

            initialyear.addActionListener(this);
            initialmonth.addActionListener(this);
            finalyear.addActionListener(this);
            finalmonth.addActionListener(this);

        } else if (combobox.equals("initialmonth")) {

            initialyear.removeActionListener(this);
            initialmonth.removeActionListener(this);
            finalyear.removeActionListener(this);
            finalmonth.removeActionListener(this);

            // A new initial month refills only the final-month list; iyear and fyear keep their
            // values.
            imonth = Integer.parseInt((String) (initialmonth.getSelectedItem()));
            finalmonth.removeAllItems();
            // Example with the range ending 2003/8 and month 5 picked: iyear and fyear both 2003
            // gives 5 to 8 and selects 8. Both 2002 gives 5 to 12 and selects 12. Differing years
            // give 1 to 12.
            if (iyear == fyear && fyear == MyMMS2.finalyear) {
                for (int i = imonth; i <= MyMMS2.finalmonth; i++)
                    finalmonth.addItem("" + i);
                finalmonth.setSelectedItem("" + MyMMS2.finalmonth);
                fmonth = MyMMS2.finalmonth;
            } else if (iyear == fyear) {
                for (int i = imonth; i <= 12; i++)
                    finalmonth.addItem("" + i);
                finalmonth.setSelectedItem("12");
                fmonth = 12;
            } else {
                for (int i = 1; i <= 12; i++)
                    finalmonth.addItem("" + i);
                finalmonth.setSelectedItem("12");
                fmonth = 12;
            }

            initialyear.addActionListener(this);
            initialmonth.addActionListener(this);
            finalyear.addActionListener(this);
            finalmonth.addActionListener(this);

        } else if (combobox.equals("finalyear")) {

            initialyear.removeActionListener(this);
            initialmonth.removeActionListener(this);
            finalyear.removeActionListener(this);
            finalmonth.removeActionListener(this);

            // A new final year refills only the final-month list. Example with the range ending
            // 2003/8 and a start of 2002/4: picking 2003 gives 1 to 8 and selects 8, while picking
            // 2002 gives 4 to 12 and selects 12.
            fyear = Integer.parseInt((String) (finalyear.getSelectedItem()));
            finalmonth.removeAllItems();
            if (iyear == fyear && fyear == MyMMS2.finalyear) {
                for (int i = imonth; i <= MyMMS2.finalmonth; i++)
                    finalmonth.addItem("" + i);
                finalmonth.setSelectedItem("" + MyMMS2.finalmonth);
                fmonth = MyMMS2.finalmonth;
            } else if (fyear == MyMMS2.finalyear) {
                for (int i = 1; i <= MyMMS2.finalmonth; i++)
                    finalmonth.addItem("" + i);
                finalmonth.setSelectedItem("" + MyMMS2.finalmonth);
                fmonth = MyMMS2.finalmonth;
            } else if (iyear == fyear) {
                for (int i = imonth; i <= 12; i++)
                    finalmonth.addItem("" + i);
                finalmonth.setSelectedItem("12");
                fmonth = 12;
            } else {
                for (int i = 1; i <= 12; i++)
                    finalmonth.addItem("" + i);
                finalmonth.setSelectedItem("12");
                fmonth = 12;
            }

            initialyear.addActionListener(this);
            initialmonth.addActionListener(this);
            finalyear.addActionListener(this);
            finalmonth.addActionListener(this);

        } else if (combobox.equals("finalmonth")) {
            // Only the mirror changes here. No list depends on the final month, so the listeners
            // stay attached.
            fmonth = Integer.parseInt((String) (finalmonth.getSelectedItem()));
        }

    }

}
