/*
 * Builds the editor for one kind of probe measurement. A checkbox turns the measurement on or off,
 * two radio buttons choose between load flow results and a user value, and two text fields hold
 * the value and its weight. ProbeFrame creates one panel each for voltage, active power and
 * reactive power. On OK it reads the public checkbox1, opt1, value1 and value2 directly and parses
 * the field texts as doubles. The listeners keep the enabled state of the inputs in step with the
 * checkbox and the chosen radio button.
 */
package de.braretro;

import java.awt.TextField;

public class ProbeOptionsPanel extends java.awt.Panel {

    /**
     * Creates new form ProbeOptionsPanel
     */
    public ProbeOptionsPanel(String tipo,boolean inService, boolean fromLF,
			double valor1,double valor2) {	
		initComponents(tipo,inService,fromLF,valor1,valor2);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */

    public void initComponents(String tipo,boolean inService, boolean fromLF,
	double valor1,double valor2) {

		// togler follows the in-service state by being flipped on each checkbox event rather than
		// by reading the checkbox, so it must start equal to the state that checkbox1 is given
		// further down.
		togler=inService;
        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        jPanel1Sub1 = new javax.swing.JPanel();
        label1 = new java.awt.Label();
        label2 = new java.awt.Label();
        opt1 = new javax.swing.JRadioButton();
        opt2 = new javax.swing.JRadioButton();
        value2 = new TextField();
        optPanel = new javax.swing.JPanel();
        value1 = new TextField();
        label3 = new java.awt.Label();
        label6 = new java.awt.Label();
        jTextPane1 = new javax.swing.JTextPane();
        checkbox1 = new java.awt.Checkbox();

        setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.GridBagLayout());

        jPanel1.setBackground(new java.awt.Color(192, 192, 192));
        jPanel1Sub1.setLayout(new java.awt.GridBagLayout());

        jPanel1Sub1.setBackground(java.awt.Color.lightGray);
        jPanel1Sub1.setBorder(new javax.swing.border.EtchedBorder());
        jPanel1Sub1.setFont(new java.awt.Font("MS Sans Serif", 0, 10));
        label1.setText("Weight:");
        jPanel1Sub1.add(label1);

        label2.setText(" 1 / s.d.");
        jPanel1Sub1.add(label2);

        opt1.setBackground(java.awt.Color.lightGray);

        opt1.setText("Get Results From Load Flow");
        opt1.setEnabled(inService);
        opt1.setSelected(fromLF);
        // opt1 and opt2 share buttonGroup1, so selecting one deselects the other; opt1 being
        // selected is what ProbeFrame stores back as the fromLF flag.
        buttonGroup1.add(opt1);
        opt1.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                opt1ItemStateChanged(evt);
            }
        });

        jPanel1Sub1.add(opt1);

        opt2.setBackground(java.awt.Color.lightGray);

        opt2.setSelected(!fromLF);
        opt2.setText("User Defined");
        opt2.setEnabled(inService);
        buttonGroup1.add(opt2);
        opt2.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                opt2ItemStateChanged(evt);
            }
        });

        jPanel1Sub1.add(opt2);

		Double aux1=new Double(valor2);

        // Double.toString produces text that Double.valueOf in ProbeFrame can read back, for
        // example 0.5 becomes "0.5".
        value2.setText(aux1.toString());
        value2.setEnabled(inService);
        jPanel1Sub1.add(value2);

        optPanel.setLayout(new java.awt.GridBagLayout());

        optPanel.setBackground(java.awt.Color.lightGray);
        optPanel.setBorder(new javax.swing.border.EtchedBorder());
		Double aux2=new Double(valor1);

        value1.setText(aux2.toString());
        // The value is editable only for an in-service, user defined measurement: inService true
        // with fromLF true leaves it disabled, while inService true with fromLF false enables it.
        value1.setEnabled((!fromLF)&&inService);
		
        optPanel.add(value1);

        label3.setText("Value:");
        optPanel.add(label3);

        label6.setText("+- p.u.");
        optPanel.add(label6);

        jPanel1Sub1.add(optPanel);

        jTextPane1.setBackground(java.awt.Color.lightGray);

        jTextPane1.setText("Measurements may be obtained from Load Flow or defined by user.\n");
        jPanel1Sub1.add(jTextPane1);

        jPanel1Sub1.add(jTextPane1);

        jPanel1.add(jPanel1Sub1);

        // The label follows the kind passed in, for example "Voltage" gives "Voltage Measurement".
        checkbox1.setLabel(tipo+" Measurement");
        checkbox1.setState(inService);
        checkbox1.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkbox1ItemStateChanged(evt);
            }
        });

        jPanel1.add(checkbox1);

        add(jPanel1, java.awt.BorderLayout.CENTER);

    }
    
    /**
     * Runs on any change of opt1, whether selection or deselection, and only disables the value
     * field.
     */
    private void opt1ItemStateChanged(java.awt.event.ItemEvent evt) {
        value1.setEnabled(false);
    }

	private void opt2ItemStateChanged(java.awt.event.ItemEvent evt) {
        value1.setEnabled(true);
    }

    private void checkbox1ItemStateChanged(java.awt.event.ItemEvent evt) {
		// Each checkbox event flips togler; starting from true, one click gives false and disables
		// both radio buttons and both text fields.
		if(togler)
				{
				togler=false;
				}
		else
				{
				togler=true;
				}
		opt1.setEnabled(togler);
		opt2.setEnabled(togler);
		// The value is only editable for user defined measurements
		value1.setEnabled(togler && opt2.isSelected());
		value2.setEnabled(togler);

    }

    private boolean togler;
    private javax.swing.ButtonGroup buttonGroup1;
	public java.awt.Checkbox checkbox1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel1Sub1;
    private javax.swing.JTextPane jTextPane1;
    private java.awt.Label label1;
    private java.awt.Label label2;
    private java.awt.Label label3;
    private java.awt.Label label6;
	public javax.swing.JRadioButton opt1;
	public javax.swing.JRadioButton opt2;
    private javax.swing.JPanel optPanel;
	public TextField value1;
	public TextField value2;
    
}
