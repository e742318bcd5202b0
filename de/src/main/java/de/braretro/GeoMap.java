/*
 * Opens a window that draws a geographic map loaded from a named map file, and links the map's
 * line-type features to the schematics. The constructor sizes the frame and loads the map data. It
 * then builds a canvas with an equirectangular or Mercator transform over the map's bounding
 * rectangle and attaches the observers that draw on and handle the canvas. Closing the window,
 * pressing Escape or pressing an Exit button hides the window and calls the applet's
 * UserWantsGIS(false).
 */
package de.braretro;

import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

class GeoMap extends Frame implements KeyListener , ActionListener
{
	DeepEdit applet;
	

    public double HR=200;

    public double GSlon=1;
    public double GSlat=1;

    public String projection = "Equirectangle";

    public int screenw = 300;

    public int screenh = 700;

    public JMapCanvas canvasMap;


    private JMapDataRepository dataRep;

    public GeoMap(DeepEdit owner, int screenWidth, int screenHeight, String proy, String mapname)
    {
        super("DeepEdit-GIS");
        screenw = screenWidth;
        screenh = screenHeight;
        projection = proy;
        System.out.println("Using Map File: " + mapname);
        this.applet=owner;

        setLayout(null);
        // Creates the native peer before sizing, so that bounds() below reports the requested size
        // for the canvas and the transform.
        addNotify();
        resize(screenw, screenh);

        String strTag = "maps/maps.tag";
        dataRep = new JMapDataRepository(mapname, strTag, this.applet);

        canvasMap = new JMapCanvas(this.applet);
        canvasMap.reshape(0, 0, bounds().width, bounds().height);
        canvasMap.setBackground(Color.white);
        JMapRectangle rec = dataRep.getMapRectangle();
        // Only the exact string "Equirectangle" selects the equirectangular transform; any other
        // projection name falls through to Mercator. Both map the map rectangle (x1, y1)–(x2, y2)
        // onto a screen rectangle that starts 20 pixels down and is as wide and tall as the frame.
        if (projection.equals("Equirectangle"))
        {
            canvasMap.pushTransform(new JMapTransformEqui(
				new Rectangle(0, 20, bounds().width, bounds().height),
				rec.x1, rec.y1, rec.x2, rec.y2));
        } else
        {
            canvasMap.pushTransform(new JMapTransformMercator(
				new Rectangle(0, 20, bounds().width, bounds().height),
				rec.x1, rec.y1, rec.x2, rec.y2));
        }
        add(canvasMap);
        new JMapObserverGridLines(canvasMap);
        // Transport and fuel networks of the PIET editor; observers draw in reverse order of
        // registration, so this one comes after the features and icons, under the grid.
        new JMapObserverPiet(canvasMap, dataRep);
        new JMapObserverIcons(canvasMap, dataRep);
        new JMapObserverFeatures(canvasMap, dataRep);
        new JMapObserverZoom(canvasMap);
        new JMapObserverPosition(canvasMap);
        new JMapObserverTransform(canvasMap);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                setVisible(false);
                applet.UserWantsGIS(false);
            }
        });
        updateLines();
        
        this.setIconImage(owner.getFrameIconImage());

        setVisible(true);
    }
    
    public void updateLines()
    {
    	// Hands each feature of type line, tdbarc or fdblink to the main schematic. It also hands
    	// them to the PIET schematic when that editor frame and its schematic both exist; other
    	// feature types are skipped. The constructor calls this after all observers are attached.
    	Vector<JMapObject> itr=dataRep.getVecFeatures();
    	for(int i=0;i<itr.size();i++)
    	{
    		JMapObject mo=itr.elementAt(i);
    		if(mo.getObjType().equals("line") || mo.getObjType().equals("tdbarc") || mo.getObjType().equals("fdblink"))
    		{
    			if(this.applet.MySchematic.assignJMap(mo)){;}
    			// arcs and fuel links belong to the PIET editor's schematic
    			if(DeepEditFrame.MyPietEditFrame != null && DeepEditFrame.MyPietEditFrame.MyPietSchematic != null)
    				DeepEditFrame.MyPietEditFrame.MyPietSchematic.assignJMap(mo);
    		}
    	}
    }

    public void keyPressed(KeyEvent evt)
    {
        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            setVisible(false);
            this.applet.UserWantsGIS(false);
        }
    }

    public void keyReleased(KeyEvent evt)
    {
    }

    public void keyTyped(KeyEvent evt)
    {
    }

    /**
     * Only Button sources are handled: Exit hides the window and tells the applet, and any other
     * button just repaints.
     */
    public void actionPerformed(ActionEvent evt)
    {
        Object target = evt.getSource();
        String arg = evt.getActionCommand();

        if (target instanceof Button)
        {
        	if(arg.equals("Exit"))
        	{
        		setVisible(false);
                this.applet.UserWantsGIS(false);
        	}
        	else
        	{
        		repaint();
        	}
         }
    }
}
