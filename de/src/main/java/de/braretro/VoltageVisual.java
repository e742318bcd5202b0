package de.braretro;

/** Class for the analysis tool of a voltage level visualization.
 * Extends the abstract {@link AnalysisTool} class.
 *
 *
 */
public class VoltageVisual extends AnalysisTool
{
 /**
  * The frame sets MyVoltageFrame back to null when it closes.
  */
 VoltageFrame MyVoltageFrame=null;
 VColorSpec MyVColorSpec=null;

/** Constructor method for the <code>VoltageVisual</code> class.
 *
 * @param sch - current Schematic object
 */

 public VoltageVisual(Schematic sch)
 {
 super(sch);
 System.out.println("---------- In Voltage Visualization ------------");
 // create the Voltage Frame
 if (MyVoltageFrame==null)
  // no frame open
  MyVoltageFrame=new VoltageFrame(this);
 else MyVoltageFrame.setVisible(true);
 // Colors are applied as soon as the tool opens, before the schematic is repainted.
 MyVoltageFrame.visualization();
 DeepEdit.MySchematicPanel.repaint();
 if (MyVColorSpec==null)
  MyVColorSpec=new VColorSpec("Voltage Visualization Color Definition");
 else MyVColorSpec.setVisible(true);
 }

}
