package de.braretro;

import static de.braretro.TPPricingTest.ANNUITY;
import static de.braretro.TPPricingTest.APPLY;
import static de.braretro.TPPricingTest.EVEN;
import static de.braretro.TPPricingTest.ODD;
import static de.braretro.TPPricingTest.assertPainted;
import static de.braretro.TPPricingTest.check;
import static de.braretro.TPPricingTest.read;
import static de.braretro.TPPricingTest.report;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The pricing methods that TPPricingTest leaves out, each run from its menu handler through its
 * options window on the 3-bus network and the year of dispatches of TPTestData (G2 40 MW in the odd months, 70 MW in
 * the even ones, G1 the rest of D3's 100 MW; equal reactances, so a MW injected at one busbar and
 * taken at another flows 2/3 on the direct line and 1/3 around). The expected shares are worked
 * out by hand from those flows.
 */
public class TPPricing2Test {

	static DeepEdit app;
	/**
	 * 4416 + 4344 = 8760, every hour of 2021.
	 */
	static final double YEAR = ODD + EVEN;

	@BeforeClass
	public static void setUp() throws Exception {
		DeepEdit.isGUI = false;
		app = DeepEdit.startAfterLicenceCheck();
		assertTrue(app.UserWantsOpenSchematic("src/test/resources/pricing/TP3bus.sim"));
		TPTestData.build();
	}

	@AfterClass
	public static void tearDown() {
		TPTestData.closeAll();
		for (Frame f : Frame.getFrames()) f.dispose();
	}

	@Test
	public void menuEntriesFollowTheLicenceSwitches() {
		java.util.List<String> items = new java.util.ArrayList<String>();
		java.awt.Menu m = DeepEdit.frame.TransmissionPricingMenu;
		for (int i = 0; i < m.getItemCount(); i++) items.add(m.getItem(i).getLabel());
		assertEquals(Obj.privviaGLDF, items.contains("Via GLDF"));
		assertEquals(Obj.privviaGLDF, items.contains("Via GLDF and Counterflow"));
		assertEquals(Obj.privviaKirschen, items.contains("Via Kirschen's Method"));
		assertEquals(Obj.privviaPStamp, items.contains("Via Postage Stamp's Method"));
		assertEquals(Obj.privviaChile, items.contains("Via Chilean Methodology"));
		// CNE runs on both GGDF and GLDF results, so its entry needs both switches.
		assertEquals(Obj.privviaGGDF && Obj.privviaGLDF, items.contains("CNE Model"));
		assertEquals(Obj.privviaSSTx, items.contains("Via SSTx"));
	}

	/** D3 is the only load: it takes 100 % of every line; GO shows the stored results. */
	@Test
	public void viaGLDF() throws Exception {
		TPGLDF t = app.UserWantsTPGLDF();
		t.MyTPFrame.actionPerformed(APPLY);
		// Arguments 3 and 1: three lines, each paid its full annuity.
		Map<String, Map<String, double[]>> c = check("GLDF_Carga", 3, 1);
		assertEquals(100, c.get("L12").get("D3")[0], 1e-9);
		assertEquals(100, check("GLDF_Barra", 3, 1).get("L23").get("B3")[0], 1e-9);
		assertTrue(report("TPGLDF.dat").contains("Prorrateos Cargas"));
		Map<String, Map<String, double[]>> e = check("GLDF_Empresa", 3, 1);
		t.MyTPGLDFVisualFrame.visualizationowner("DistC", "GLDF (Loads)");
		assertPainted(e, "DistC");
		((TPGLDFVisualFrame) app.UserWantsTPGLDF().MyTPFrame.visualize()).visualizationowner("DistC", "GLDF (Loads)");
		assertPainted(e, "DistC");
	}

	/** The shares of each dispatch and the flows land in TPGLDFCInfo.bin for the recalculation. */
	@Test
	public void viaGLDFAndCounterflow() throws Exception {
		TPGLDFC t = app.UserWantsTPGLDFC();
		t.MyTPFrame.actionPerformed(APPLY);
		assertEquals(100, check("GLDFC_Carga", 3, 1).get("L13").get("D3")[0], 1e-9);
		check("GLDFC_Barra", 3, 1);
		t.MyTPGLDFCVisualFrame.visualizationowner("DistC", "GLDF (Loads)");
		assertPainted(check("GLDFC_Empresa", 3, 1), "DistC");
		// twelve blocks a month in TPDB_v3.3: dispatch (m-1)*12+k; L13 is the third branch
		TPGLDFCInfoFrame info = (TPGLDFCInfoFrame) app.UserWantsTPGLDFC().MyTPFrame.recalculate();
		// 144 = 12 months × 12 blocks of TPDB_v3.3.
		assertEquals(144, info.FST[2].length);
		for (int m = 1; m <= 12; m++) {
			// FST holds L13's flow in that dispatch divided by 100. (m - 1) * 12 + 5 picks the
			// sixth block of month m.
			assertEquals(TPTestData.flows(TPTestData.g2(m))[2] / 100, info.FST[2][(m - 1) * 12 + 5], 1e-9);
			// D3 takes all of L13 in the first block of every month.
			assertEquals(100, info.Info[2][0][(m - 1) * 12], 1e-9);
		}
	}

	/**
	 * Load center B3: a generator uses a line by pg (GSDF at its busbar - GSDF at B3), counted in
	 * the flow's direction. L12 is G1's in the odd months and G2's in the even ones; on L23 G1
	 * uses pg1/3 against G2's 2 pg2/3, on L13 2 pg1/3 against pg2/3.
	 */
	@Test
	public void viaChileanMethodology() throws Exception {
		TPChilean t = app.UserWantsTPChilean();
		TPChileanFrame f = t.MyTPChileanFrame;
		f.MyChoiceEDY.select("2021");
		f.MyChoiceEDM.select("Diciembre");
		f.MyChoiceLC.select("B3");
		f.Normal.setState(false);
		f.actionPerformed(APPLY);
		Map<String, Map<String, double[]>> g = check("Chilean_Generador", 3, 1);
		// L12 belongs to G1 in the odd months only: 100 × 4416 / 8760 ≈ 50.4 %.
		assertEquals(100 * ODD / YEAR, g.get("L12").get("G1")[0], 1e-6);
		// Odd months: G1's 60/3 = 20 against G2's 2 × 40/3 ≈ 26.7, which gives 300/7 %. Even
		// months: 10 against 140/3, which gives 300/17 %.
		assertEquals((300.0 / 7 * ODD + 300.0 / 17 * EVEN) / YEAR, g.get("L23").get("G1")[0], 1e-6);
		// Odd months: 40 against 40/3, which gives 75 %. Even months: 20 against 70/3, which gives
		// 600/13 %.
		assertEquals((75 * ODD + 600.0 / 13 * EVEN) / YEAR, g.get("L13").get("G1")[0], 1e-6);
		assertTrue(report("TPChilean.dat").contains("Load Center: B3"));
		t.MyTPChileanVisualFrame.visualizationowner("EmpA", "Chilean (Generators)");
		assertPainted(check("Chilean_Empresa", 3, 1), "EmpA");
	}

	/**
	 * Commons: in the odd months {B1} is G1's and {B2, B3} takes G2's 40 MW and 60 MW from B1, so
	 * L23 is 60 % G1; in the even months {B2} is G2's and {B1, B3} holds G1 30 %, G2 70 %.
	 */
	@Test
	public void viaKirschensMethod() throws Exception {
		TPKirschen t = app.UserWantsTPKirschen();
		t.MyTPFrame.actionPerformed(APPLY);
		Map<String, Map<String, double[]>> g = check("Kirschen_Generador", 3, 1);
		assertEquals(100 * ODD / YEAR, g.get("L12").get("G1")[0], 1e-6);
		// G1 holds 60 % of L23 in the odd months and nothing in the even ones.
		assertEquals(60 * ODD / YEAR, g.get("L23").get("G1")[0], 1e-6);
		// G1 holds 100 % of L13 in the odd months and 30 % in the even ones.
		assertEquals((100 * ODD + 30 * EVEN) / YEAR, g.get("L13").get("G1")[0], 1e-6);
		t.MyTPKirschenVisualFrame.visualizationowner("EmpB", "Kirschen");
		assertPainted(check("Kirschen_Empresa", 3, 1), "EmpB");
	}

	/** Each line's annuity split by the generators' energy: G1 60 MW odd, 30 MW even months. */
	@Test
	public void viaPostageStamp() throws Exception {
		TPEstampilla t = app.UserWantsTPEstampilla();
		TPEstampillaFrame f = t.MyTPEstampillaFrame;
		f.MyChoiceSDY.select("2021");
		f.MyChoiceSDM.select("Enero");
		f.MyChoiceEDY.select("2021");
		f.MyChoiceEDM.select("Diciembre");
		f.DBrep.setState(true);
		f.actionPerformed(APPLY);
		// G1's energy share: (60 × 4416 + 30 × 4344) / (100 × 8760) = 395280 / 876000 ≈ 45.1 %.
		double g1 = 100 * (60 * ODD + 30 * EVEN) / (100 * YEAR);
		// Part 0: only the shares are held to 100 %; the payments of this table must add up to
		// nothing.
		Map<String, Map<String, double[]>> e = check("Estampilla_Empresa", 3, 0);
		for (String l : new String[]{"L12", "L23", "L13"}) assertEquals(g1, e.get(l).get("EmpA")[0], 1e-6);
		assertEquals(100 - g1, check("Estampilla_Barra", 3, 0).get("L23").get("B2")[0], 1e-6);
		// The report carries G1's energy, 395280 MWh, in the 15-wide, 2-decimal format.
		assertTrue(report("TPEstampilla.dat").contains(AnalysisTool.numformat(60 * ODD + 30 * EVEN, 15, 2)));
		t.MyTPEstampillaVisualFrame.visualizationowner("EmpA", "Bialek (Generators)");
		assertPainted(e, "EmpA");
	}

	/** On the stored GGDF and GLDF results: D3 keeps all its shares, so the loads pay everything. */
	@Test
	public void cneModel() throws Exception {
		// CNE reads the stored GGDF and GLDF results, so both run first.
		app.UserWantsTPGGDF().MyTPFrame.actionPerformed(APPLY);
		app.UserWantsTPGLDF().MyTPFrame.actionPerformed(APPLY);
		TPCNE t = app.UserWantsTPCNE();
		t.MyTPCNEInfoFrame.actionPerformed(APPLY);
		assertEquals(100, check("CNEL_Carga", 3, 1).get("L12").get("D3")[0], 1e-6);
		Map<String, Map<String, double[]>> e = check("CNEG_Empresa", 3, 0);
		check("CNEG_Barra", 3, 0);
		assertTrue(report("TPCNE.dat").contains("Prorrateos Empresas Cargas"));
		t.MyTPCNEVisualFrame.visualizationowner("EmpA", "CNE (Generators)");
		assertPainted(e, "EmpA");
	}

	/**
	 * Area AIC, trunk busbar B1: L12 flows toward B1 in the even months only, when G2 (GGDF
	 * pushing the flow) pays; in the odd months D3 pays. Every line's annuity is paid in full.
	 */
	@Test
	public void viaSSTx() throws Exception {
		TPSSTx t = app.UserWantsTPSSTx();
		TPSSTxFrame f = t.MyTPSSTxFrame;
		f.MyChoiceEDY.select("2021");
		f.MyChoiceEDM.select("Diciembre");
		f.MyChoiceCtrla.select("AIC");
		f.actionPerformed(APPLY);
		Map<String, Map<String, double[]>> g = read("SSTx_Generador"), c = read("SSTx_Carga");
		assertEquals(100, g.get("L12").get("G2")[0], 1e-6);
		// G2 pays L12 only over the even hours: ANNUITY × 4344 / 8760.
		assertEquals(ANNUITY * EVEN / YEAR, g.get("L12").get("G2")[1], 1e-3);
		assertEquals(ANNUITY * ODD / YEAR, c.get("L12").get("D3")[1], 1e-3);
		for (String l : new String[]{"L12", "L23", "L13"}) {
			double paid = 0;
			for (Map<String, Map<String, double[]>> m : java.util.Arrays.asList(g, c))
				if (m.containsKey(l)) for (double[] v : m.get(l).values()) paid += v[1];
			assertEquals(l, ANNUITY, paid, 1e-3);
		}
		t.MyTPSSTxVisualFrame.visualizationowner("EmpB", TPSSTxVisualFrame.CRITERIA);
		assertPainted(read("SSTx_Empresa"), "EmpB");
		// A frame built on a new TPSSTx must read back the same stored shares.
		new TPSSTxVisualFrame(new TPSSTx(DeepEdit.MySchematic, true), "AIC", true).visualizationowner("EmpB", TPSSTxVisualFrame.CRITERIA);
		assertPainted(read("SSTx_Empresa"), "EmpB");
	}

	/** The CNE visual frame paints each line by a busbar's share, read back from CNEG_Barra. */
	@Test
	public void cneModelBusbarShares() throws Exception {
		app.UserWantsTPGGDF().MyTPFrame.actionPerformed(APPLY);
		app.UserWantsTPGLDF().MyTPFrame.actionPerformed(APPLY);
		TPCNE t = app.UserWantsTPCNE();
		t.MyTPCNEInfoFrame.actionPerformed(APPLY);
		Map<String, Map<String, double[]>> b = read("CNEG_Barra");
		// Above 10 %, the painted width is at least 2, so the paint is told apart from the width
		// of 1 drawn for no share.
		assertTrue(b.get("L12").get("B1")[0] > 10);
		t.MyTPCNEVisualFrame.visualization("B1", "CNE (Generators)");
		assertPainted(b, "B1");
	}
}
