package de.braretro;

import javax.swing.JPanel;

/**
 * This is abstract implementation of JPanel with some common methods called when panel is shown or hidden
 * Extend and implement specific methods in beforeShowingPanel and beforeHidingPanel
 * 
 *
 */
public abstract class AbstractWizardPanel extends JPanel{

	private AbstractDeepEditWizard wiz;

	/**
	 * Creates new panel
	 */
	public AbstractWizardPanel(AbstractDeepEditWizard parent) {

		initComponents();

		wiz = parent;
	}
	/** returns reference to parent Wizard class */
	public AbstractDeepEditWizard getWizard(){
		return this.wiz;
	}
	private void initComponents() {

		// Left non-opaque so the parent's background shows through.
		setOpaque(false);
		// These hooks run from AWT events delivered after the visibility change, so despite their
		// names they fire once the panel is already shown or hidden.
		this.addComponentListener(new java.awt.event.ComponentAdapter() {

			public void componentShown(java.awt.event.ComponentEvent evt) {
				beforeShowingPanel();
			}

			public void componentHidden(java.awt.event.ComponentEvent evt) {
				beforeHidingPanel();
			}
		});

	}                     

	/** implement specific behavior before showing panel*/
	public abstract void beforeShowingPanel();
	/** implement specific behavior before hiding panel*/
	public abstract void beforeHidingPanel();
}
