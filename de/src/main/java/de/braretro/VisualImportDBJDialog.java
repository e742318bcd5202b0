/*
 * Edits the database connection settings held by a VisualImportFrame. The constructor stores the
 * parent before building the form, because initComponents reads the parent's getters to prefill
 * every field and preselect the vendor. Pressing OK writes each field back through the matching
 * parent setter and then disposes the dialog. Closing the window any other way disposes it without
 * writing anything back, so the parent is the only shared state: it is read when the dialog is
 * built and written only on OK.
 */
package de.braretro;

public class VisualImportDBJDialog extends javax.swing.JDialog {
    
    // Dialog Class
    public VisualImportDBJDialog(VisualImportFrame parent, boolean modal) {
        // Modality is set before the components exist. The implicit no-argument super call does
        // not make the parent the Swing owner of this dialog; the parent serves only as the holder
        // of the settings.
        this.setModal(modal);
        // This must come before initComponents, which dereferences myvisualimport to prefill the
        // fields. Swapping the two lines would raise a NullPointerException during construction.
        myvisualimport=parent;
         
        initComponents();
        
        // Make Modal Dialog dominant
        this.setAlwaysOnTop(modal);
    }
    
    /**
     * Builds and lays out the form. The vendor combo opens on the parent's current vendor.
     */
    private void initComponents() {

        lbltypedb = new javax.swing.JLabel();
        lblhost = new javax.swing.JLabel();
        lblnamedb = new javax.swing.JLabel();
        lbluserdb = new javax.swing.JLabel();
        lblpassdb = new javax.swing.JLabel();
        txthost = new javax.swing.JTextField();
        txtnamedb = new javax.swing.JTextField();
        txtuserdb = new javax.swing.JTextField();
        txtpassdb = new javax.swing.JPasswordField();
        ctypedb = new javax.swing.JComboBox();
        lblTitle = new javax.swing.JLabel();
        okButton = new javax.swing.JButton();
        lblDatabaseDispatch = new javax.swing.JLabel();
        txtNamedbDispatch = new javax.swing.JTextField();

        // DISPOSE_ON_CLOSE discards any edits made in the form, since only OkButtonPressed copies
        // values to the parent.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        lbltypedb.setText("Database Vendor");

        lblhost.setText("Server URL:");

        lblnamedb.setText("Database Cases:");

        lbluserdb.setText("User Name:");

        lblpassdb.setText("Password:");

        // Each text field shows the parent's current value when the dialog opens, so pressing OK
        // without edits writes the same values back.
        txthost.setText(myvisualimport.getHost());

        txtnamedb.setText(myvisualimport.getNamedb_smme());

        txtuserdb.setText(myvisualimport.getUserdb());

        // The stored password is placed in the field, where it is shown masked. It is read back
        // with getPassword in OkButtonPressed.
        txtpassdb.setText(myvisualimport.getPassdb());
        txtpassdb.setMinimumSize(new java.awt.Dimension(6, 15));

        ctypedb.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "mysql", "odbc" }));
        // The combo is not editable, so a vendor string that matches neither "mysql" nor "odbc"
        // does not change the selection, and the first item, "mysql", stays selected.
        ctypedb.setSelectedItem(myvisualimport.getTypedb());

        // Font style 1 is Font.BOLD.
        lblTitle.setFont(new java.awt.Font("Tahoma", 1, 10));
        lblTitle.setForeground(new java.awt.Color(0, 51, 255));
        lblTitle.setText("SMME Database Configuration");

        okButton.setText("OK");
        // The anonymous listener only forwards the event to OkButtonPressed, which performs the
        // write-back.
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                OkButtonPressed(evt);
            }
        });

        lblDatabaseDispatch.setText("Database Dispatch:");

        // The dispatch database name is prefilled like the other fields but is laid out in its own
        // row below "Database Cases".
        txtNamedbDispatch.setText(myvisualimport.getNamedb_dispatch());

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The horizontal layout indents the title by 78 pixels and starts the label column 28
        // pixels from the left. The vendor, host, cases and dispatch fields sit 58 pixels to the
        // right of the labels. The user and password fields are 126 pixels wide and right-aligned,
        // and the 70-pixel OK button is pushed to the trailing edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(78, 78, 78)
                        .addComponent(lblTitle, javax.swing.GroupLayout.PREFERRED_SIZE, 166, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(28, 28, 28)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                .addComponent(lblhost, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(lbltypedb))
                            .addComponent(lblnamedb)
                            .addComponent(lbluserdb)
                            .addComponent(lblpassdb)
                            .addComponent(lblDatabaseDispatch))
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(58, 58, 58)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                    .addComponent(txtnamedb)
                                    .addComponent(txthost)
                                    .addComponent(ctypedb, javax.swing.GroupLayout.PREFERRED_SIZE, 126, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(txtNamedbDispatch)))
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(txtuserdb, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 126, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(txtpassdb, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 126, javax.swing.GroupLayout.PREFERRED_SIZE)))))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(okButton, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(20, Short.MAX_VALUE))
        );
        // The vertical layout stacks the rows in this order: title, vendor, host, cases, dispatch,
        // user, password. Text fields are fixed at 15 pixels high, and the host row aligns on
        // leading edges rather than baselines. At least 14 pixels separate the last row from the
        // OK button, and that gap may grow.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblTitle)
                .addGap(20, 20, 20)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lbltypedb)
                    .addComponent(ctypedb, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(txthost, javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblhost))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblnamedb)
                    .addComponent(txtnamedb, javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblDatabaseDispatch)
                    .addComponent(txtNamedbDispatch, javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lbluserdb)
                    .addComponent(txtuserdb, javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(txtpassdb, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblpassdb))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 14, Short.MAX_VALUE)
                .addComponent(okButton)
                .addContainerGap())
        );

        // pack sizes the dialog to the layout's preferred size. Because setResizable(false) was
        // called earlier, that becomes the final window size.
        pack();
    }

    /**
     * Writes the values to the parent in a fixed order: vendor, host, cases name, dispatch name,
     * user, password. The dialog is then disposed. Text is passed through exactly as typed, so an
     * empty field sets an empty string on the parent.
     */
    private void OkButtonPressed(java.awt.event.ActionEvent evt) {
            // toString is called on the selected item, so this line relies on the combo having a
            // non-null selection.
            myvisualimport.setTypedb(ctypedb.getSelectedItem().toString());
            myvisualimport.setHost(txthost.getText());
            myvisualimport.setNamedb_smme(txtnamedb.getText());
            myvisualimport.setNamedb_dispatch(txtNamedbDispatch.getText());
            myvisualimport.setUserdb(txtuserdb.getText());
            // getPassword returns a char array, which is turned into a String for the parent's
            // setter.
            myvisualimport.setPassdb(new String(txtpassdb.getPassword()));
            this.dispose();       
    }

    /**
     * This is the parent VisualImportFrame. It supplies the initial values and receives the edited
     * ones, and it is assigned once in the constructor.
     */
    VisualImportFrame myvisualimport;

    // Variables declaration - do not modify
    private javax.swing.JComboBox ctypedb;
    private javax.swing.JLabel lblDatabaseDispatch;
    private javax.swing.JLabel lblTitle;
    private javax.swing.JLabel lblhost;
    private javax.swing.JLabel lblnamedb;
    private javax.swing.JLabel lblpassdb;
    private javax.swing.JLabel lbltypedb;
    private javax.swing.JLabel lbluserdb;
    private javax.swing.JButton okButton;
    private javax.swing.JTextField txtNamedbDispatch;
    private javax.swing.JTextField txthost;
    private javax.swing.JTextField txtnamedb;
    /**
     * A JPasswordField masks what is typed; its content is read with getPassword rather than
     * getText.
     */
    private javax.swing.JPasswordField txtpassdb;
    private javax.swing.JTextField txtuserdb;
    // End of variables declaration

}
