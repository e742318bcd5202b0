package de.braretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The busbar and actor pickers of the market monitoring windows: the rows chosen in the list
 * become the busbars of Spot Prices Visualization and the actors of the Credibility Index.
 */
public class SelectDialogsTest {

	static DeepEdit app;
	/** SelectActorsDialog switches the whole program to the system look and feel */
	static javax.swing.LookAndFeel lookAndFeel = javax.swing.UIManager.getLookAndFeel();
	static final ActionEvent CHANGE = new ActionEvent(new Object(), 0, "Change");

	@BeforeClass
	public static void setUp() {
		DeepEdit.isGUI = false;
		app = DeepEdit.startAfterLicenceCheck();
		assertTrue(app.UserWantsOpenSchematic("src/test/resources/pricing/TP3bus.sim"));
	}

	@AfterClass
	public static void tearDown() throws Exception {
		for (Window w : Window.getWindows()) w.dispose();
		// Put back after the windows are disposed, so test classes run later in the same JVM start
		// with the look and feel they had before SelectActorsDialog changed it.
		javax.swing.UIManager.setLookAndFeel(lookAndFeel);
	}

	@Test
	public void busbarsForSpotPrices() {
		MMSpotPriceFrame f = app.UserWantsSpotPrice().MyMMSpotPriceFrame;
		SelectBusbarsDialog dlg = new SelectBusbarsDialog(f, app);
		assertEquals(3, dlg.list.getItemCount());
		// Rows 0 and 2 are B1 and B3; the chosen busbars keep the list's order and leave out the
		// unselected B2.
		dlg.list.select(0);
		dlg.list.select(2);
		dlg.actionPerformed(CHANGE);
		assertEquals(2, f.MyMMSpotPrice.busbars.length);
		assertEquals("B1", f.MyMMSpotPrice.busbars[0].getName());
		assertEquals("B3", f.MyMMSpotPrice.busbars[1].getName());
		// The label shows how many busbars were chosen, not their names.
		assertEquals("2", f.MyLabel.getText());
	}

	@Test
	public void actorsForCredibility() {
		app.UserWantsmdb_supDrawing();
		// The actor just drawn is the last component and the only actor, which is why the dialog
		// below lists one row.
		mdb_act sup = (mdb_act) DeepEdit.MySchematic.Components.lastElement();
		MMCredibilityFrame f = app.UserWantsCredibilityIndex().MyMMCredibilityFrame;
		SelectActorsDialog dlg = new SelectActorsDialog(f, app, "Credibility");
		assertEquals(1, dlg.list.getItemCount());
		dlg.list.select(0);
		dlg.actionPerformed(CHANGE);
		assertSame(sup, f.MyMMCredibility.actors[0]);
		assertEquals("1", f.ActorsLabel.getText());
	}
}
