/*
 * Shows the whole schematic as a scaled thumbnail in a fixed-size dialog that can be closed,
 * refreshed or saved to a JPEG file. The constructor builds the button row, gets the image panel
 * from getOverviewPane, sizes the dialog to the scaled image and leaves it hidden. getOverviewPane
 * renders the full overview once, stores its size in www and hhh and picks a scale from its aspect
 * ratio. updateImage turns the schematic panel's grid offset and size into thumbnail coordinates
 * using facx and facy, and stores them in the panel's xx, yy, ww and hh fields. Both ways of
 * closing clear applet.MyOverviewFrame.
 */
package de.braretro;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class OverviewFrame extends JDialog {

	private final static String newline = "\n";

     
	private DeepEdit applet;
	
	private Image miimage=null;     
	private JImagePanel ImagePane=null;
	/**
	 * Pixel size of the unscaled overview image, set in getOverviewPane; updateImage divides by
	 * these, so getOverviewPane must run first.
	 */
	private int www=0, hhh=0;
	/**
	 * Ratio of thumbnail size to full image size on each axis, e.g. a 1000-wide overview shown 250
	 * wide gives facx = 0.25.
	 */
	public double facx=0.0, facy=0.0;
	
	public OverviewFrame(DeepEdit app) {
		
		// Super constructor: DeepEdit es el parent frame
		super(DeepEdit.frame,"DeepEdit Overview System");
        applet = app;
        // addNotify makes the dialog displayable before its components and size are set.
        addNotify();
        
		
		/*********************************************************/
	    /* Definicion de BOTONES                                 */
		/*********************************************************/

        JButton openButton = new JButton("Close");
        openButton.setFont(DeepEdit.TextFont);
        openButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		// The image is dropped and the owner's reference cleared, so
        		// applet.MyOverviewFrame no longer points at the disposed dialog.
        		miimage=null;

        		dispose();
        		applet.MyOverviewFrame = null;

        	} 
        } );

        JButton saveButton = new JButton("Refresh");
        saveButton.setFont(DeepEdit.TextFont);
        saveButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		System.out.println("Update Overview");
        		// Refresh only recomputes the mapped position and size; the thumbnail keeps the
        		// image rendered when the pane was built.
        		updateImage();
    			validate();		
    			setVisible(true);


        	}
        }  );

        JButton printButton = new JButton("Print");
        printButton.setFont(DeepEdit.TextFont);
        printButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		System.out.println("Overview to JPG File Tool (results/Overview.jpg)");

        		try{
        			// Print asks the main frame for a new image rather than saving the thumbnail;
        			// the path is relative to the working directory, and an IOException is only
        			// printed.
        			writeImageToJPG("results/Overview.jpg",DeepEdit.frame.overview2jpg());
        		} catch (IOException ie) { 
        			ie.printStackTrace();
        		}
        		
        	}
        } );

		/*********************************************************/
	    /* Layout Panel con botones                              */
		/*********************************************************/

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(openButton);
        buttonPanel.add(saveButton);
        buttonPanel.add(printButton);
		openButton.setNextFocusableComponent(saveButton);
		saveButton.setNextFocusableComponent(openButton);
		printButton.setNextFocusableComponent(printButton);
        
		/*********************************************************/
	    /* Acomoda todo                                          */
		/*********************************************************/

        Container contentPane = getContentPane();
        contentPane.add(buttonPanel, BorderLayout.NORTH);
      
        if (ImagePane != null) {
        	// In the constructor ImagePane is still null here, so this branch is skipped.
        	remove(ImagePane);
        }
        ImagePane=getOverviewPane();
        contentPane.add(ImagePane, BorderLayout.CENTER);		
        
        // The dialog size follows the scaled image plus fixed margins of 6 and 58 pixels.
        setSize(ImagePane.image.getWidth(ImagePane)+6,ImagePane.image.getHeight(ImagePane)+58);

     	addWindowListener(new WindowAdapter() {
    		public void windowClosing(WindowEvent e) {
    			miimage=null;
    			applet.MyOverviewFrame = null;

        		dispose();
     		}
     	});
    	

     	setResizable(false);
     	setLocationRelativeTo(DeepEdit.frame);
     	// This overrides the centring above: x is the main frame's width minus the dialog's width,
     	// and y is 0.
     	setLocation(DeepEdit.frame.getWidth()-getWidth(),0);
		// The dialog is built hidden; the code that creates it must call setVisible to show it.
		setVisible(false);
        
	}


	/**
	 * Builds the panel only on the first call and reuses it after that; every call ends with
	 * updateImage. Scale choice: if hhh/www ≥ 4.5, the image is 650 high (a 400x2000 image becomes
	 * 130x650); if the ratio is below 2.6 and the area is above 50000, it is 250 wide (1000x800
	 * becomes 250x200); otherwise it is 150 wide (100x300 becomes 150x450). A value of -1 keeps
	 * the aspect ratio.
	 */
	public final JImagePanel getOverviewPane() {
		if (ImagePane == null) {
			miimage=DeepEdit.frame.overviewAction();

			www = miimage.getWidth(DeepEdit.frame);
			hhh = miimage.getHeight(DeepEdit.frame);
			
			if (((double) hhh/www) >= 4.5) {
				ImagePane= new JImagePanel(miimage.getScaledInstance(-1, 650,Image.SCALE_AREA_AVERAGING),this);
				
			} else {
				if (((double) hhh/www) < 2.6 && (hhh*www > 50000)) {
					ImagePane= new JImagePanel(miimage.getScaledInstance(250, -1,Image.SCALE_AREA_AVERAGING),this);
				} else {
					ImagePane= new JImagePanel(miimage.getScaledInstance(150, -1,Image.SCALE_AREA_AVERAGING),this);
				}
			}
			
		}
		updateImage();
		return ImagePane;
	}

	

	/**
	 * The cast requires the Image to be a BufferedImage, or a ClassCastException is thrown.
	 */
	public static void writeImageToJPG(String filename, Image bufferedImage) 
			throws IOException {
		
	      File f = new File(filename);
	      ImageIO.write((BufferedImage)bufferedImage, "jpg", f);
	      
	}

	/**
	 * Example: with facx 0.25 and GridXOffset 400, xx = 100; with a panel 800 wide and grid step
	 * 2, ww = 0.25*800/2 = 100. Only the width and height are divided by the grid step, not the
	 * offsets.
	 */
	public void updateImage() {
		facx=(double)ImagePane.image.getWidth(ImagePane)/(double) www;
		facy=(double)ImagePane.image.getHeight(ImagePane)/(double) hhh;

		ImagePane.xx=(int) (facx*(double) applet.MySchematicPanel.GridXOffset);
		ImagePane.yy=(int) (facy*(double) applet.MySchematicPanel.GridYOffset);
		ImagePane.ww=(int) (facx*(double) applet.MySchematicPanel.getSize().width/(double) applet.getGridStep());
		ImagePane.hh=(int) (facy*(double) applet.MySchematicPanel.getSize().height/(double) applet.getGridStep());

		ImagePane.repaint();
			
	}
	
}
