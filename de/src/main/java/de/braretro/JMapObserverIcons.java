/*
 * Paints point features as centered icons, then draws Load, Generator and Busbar components of the
 * schematic as icons with name labels. GISDL bits decide which kinds are shown. The scale factor
 * fac chooses the font and, through getImage, the image set. The sx/sy fields shift a component's
 * label relative to its icon.
 */
package de.braretro;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

class JMapObserverIcons extends JMapObserverBase
{
	
	double fac = 1.0;
	int lock_ = 0;
	JMapDataRepository dataRepository_;
	/**
	 * Scratch fields overwritten for each component during draw.
	 */
	comp TempComponent;
	Load TempLoad;
	Generator TempGenerator;
	Busbar TempBusbar;
	/**
	 * Stays true unless one of the Load, Generator or Busbar branches built a map object for the
	 * current component.
	 */
	boolean no1pol=true;
	int sy=0;
	int sx=0;
	
	JMapObserverIcons(JMapCanvas canvas, JMapDataRepository data)
	{
		super(canvas);
		dataRepository_ = data;
		canvas.obDraw().addObserver(this);
	}
    
	protected void draw(Graphics g)
	{
		JMapObject mo = null;
		Image im = null;
		// Offsets reset on every draw; each component branch sets its own.
		sx = 0;
		sy = 0;
		
		g.setColor(Color.black);
		if(lock_ != 0 || !canvas_.isVisible() || !canvas_.isValid())
			return;
		
		lock_ = 1;
		
		fac = transform_.getfac()/canvas_.applet.MyGIS.HR;
		FontMetrics MyFontMetrics;
		if(fac <= 1.0)
			{
				g.setFont(new Font("Serif",Font.PLAIN,12));
				MyFontMetrics = g.getFontMetrics();
				int FontHeight = MyFontMetrics.getHeight();
			}
		else
			{
				g.setFont(DeepEdit.TextFont);
				MyFontMetrics = g.getFontMetrics();
				int FontHeight = MyFontMetrics.getHeight();
			}
		
		
		Rectangle r = new Rectangle();
		r = canvas_.bounds();
		r = new Rectangle(0,0,r.width,r.height);

		// draw icons
		
		JMapPoint mapStart;
		JMapPoint mapEnd;
		
		Vector itr = dataRepository_.getVecFeatures();
		for (int i=0; i<itr.size(); i++)
		{
			mo = (JMapObject) (itr.elementAt(i));		
			// A feature is drawn only when its type has a tag image, anchored at its first vertex.
			im = getImage(mo.getObjType());
			if (im != null)
			{
				mapStart = transform_.getPoint(0,0);
				mapEnd = transform_.getPoint(r.width, r.height);
				if (mo.intersects(mapStart, mapEnd) == 1)
				{
					Vector pItr = mo.getVector();
					mapStart = (JMapPoint) pItr.elementAt(0);
	                Point point = transform_.getPoint(mapStart);
	                // Comments, big cities and cities need GISDL bits 0x80, 0x20 and 0x40; their
	                // labels are centered 2 pixels above the icon. Example: point (100,50), icon
	                // 16 high, label 30 wide draws text at (85,40).
	                if(mo.getObjType().equals("comment") || mo.getObjType().equals("bigcity") || mo.getObjType().equals("city"))
					{
						// comment display flag
						if(mo.getObjType().equals("comment") && (canvas_.applet.GISDL & 0x80) != 0)
							 { 
                              g.drawImage(im, point.x - im.getWidth(canvas_)/2, point.y - im.getHeight(canvas_)/2, im.getWidth(canvas_), im.getHeight(canvas_), canvas_);
							  g.setColor(Color.red);
							  int FontWidth = MyFontMetrics.stringWidth(mo.getLabel());
		                      g.drawString(mo.getLabel(),point.x - FontWidth/2, point.y - im.getHeight(canvas_)/2-2); 
							 }
						// big city display flag
						if(mo.getObjType().equals("bigcity") && (canvas_.applet.GISDL & 0x20) != 0)
							 { 
							  g.drawImage(im, point.x - im.getWidth(canvas_)/2, point.y - im.getHeight(canvas_)/2, im.getWidth(canvas_), im.getHeight(canvas_), canvas_);
							  g.setColor(Color.black);
							  int FontWidth = MyFontMetrics.stringWidth(mo.getLabel());
		                      g.drawString(mo.getLabel(),point.x - FontWidth/2, point.y - im.getHeight(canvas_)/2-2);
							 }
					    // city display flag
					    if(mo.getObjType().equals("city") && (canvas_.applet.GISDL & 0x40) != 0)
							 { 
                              g.drawImage(im, point.x - im.getWidth(canvas_)/2, point.y - im.getHeight(canvas_)/2, im.getWidth(canvas_), im.getHeight(canvas_), canvas_);
							  g.setColor(Color.black);
							  int FontWidth = MyFontMetrics.stringWidth(mo.getLabel());
		                      g.drawString(mo.getLabel(),point.x - FontWidth/2, point.y - im.getHeight(canvas_)/2-2);
							 }
				    }
				    else g.drawImage(im, point.x - im.getWidth(canvas_)/2, point.y - im.getHeight(canvas_)/2, im.getWidth(canvas_), im.getHeight(canvas_), canvas_);
				}
			}
		}
		
		// draw User defined object
		for(int i=0;i<canvas_.applet.MySchematic.Components.size();i++)
			{
				TempComponent = (comp)(canvas_.applet.MySchematic.Components.elementAt(i));
				// GISDL bits 8, 2 and 4 enable loads, generators and busbars; a matching branch
				// sets the color and builds a one-point object from the component's longitude and
				// latitude.
				if(TempComponent instanceof ndb_1pol)
					{
						no1pol = true;
						if(TempComponent instanceof Load && (canvas_.applet.GISDL & 8) != 0)
						  {
							  no1pol = false;
							  g.setColor(Color.blue.darker());
							  TempLoad = (Load)TempComponent;
							  mo = new JMapObject("currentload", TempLoad.getName());
							  mo.insert(TempLoad.getlongitude(),TempLoad.getlatitude());
							  sx=0;
							  sy=0;
						  }
						if(TempComponent instanceof Generator && (canvas_.applet.GISDL & 2) != 0)
						  {
							  no1pol = false;
							  g.setColor(new Color(217, 18, 32));
							  TempGenerator = (Generator)TempComponent;
							  mo = new JMapObject("currentgenerator", TempGenerator.getName());
							  mo.insert(TempGenerator.getlongitude(),TempGenerator.getlatitude());
							  // At fac up to 1.0, generator labels shift 20 right and 9 up and
							  // busbar labels 12 right; above that, both get no offset.
							  if(fac <= 1.0)
							   {
								 sx=20;
								 sy=-9;
								}
							  else
							   {
							     sx=0;
							     sy=0;
							   }
						  }
						if(TempComponent instanceof Busbar && (canvas_.applet.GISDL & 4) != 0)
						  {
							  no1pol = false;
							  g.setColor(new Color(24, 118, 50));
							  TempBusbar = (Busbar)TempComponent;
							  mo = new JMapObject("currentbusbar", TempBusbar.getName());
							  mo.insert(TempBusbar.getlongitude(),TempBusbar.getlatitude());
							  if(fac <= 1.0)
								{
							      sx=12;
							      sy=0;
							    }
							  else
							    {
							      sx=0;
							      sy=0;
							   }
						  }
						if(!no1pol)
							{
								// Looks up the "current..." tag image; components with no such
								// image are skipped.
								im = getImage(mo.getObjType());
								if(im != null)
									{
									 mapStart = transform_.getPoint(0,0);
							         mapEnd = transform_.getPoint(r.width, r.height);
								     if(mo.intersects(mapStart, mapEnd) == 1)
									   {
											Vector pItr = mo.getVector();
										    mapStart = (JMapPoint) pItr.elementAt(0);
	                                        Point point = transform_.getPoint(mapStart);
	                                        int FontWidth = MyFontMetrics.stringWidth(TempComponent.getName());
											// component name display flag
											if((canvas_.applet.GISDL & 1) != 0 || TempComponent.isSelected())
											   g.drawString(TempComponent.getName(),point.x - ( (FontWidth - im.getWidth(canvas_))/2 - sx), point.y-2+sy); 
	                                        g.drawImage(im, point.x - im.getWidth(canvas_)/2, point.y - im.getHeight(canvas_)/2, im.getWidth(canvas_), im.getHeight(canvas_), canvas_);
	                                        if(TempComponent.isSelected())
												{
												 // A selected component gets the "kreuz" image drawn
												 // over its icon; mo and im are replaced for this.
												 mo = new JMapObject("kreuz","");
												 im = getImage(mo.getObjType());
												 g.drawImage(im, point.x - im.getWidth(canvas_)/2, point.y - im.getHeight(canvas_)/2, im.getWidth(canvas_), im.getHeight(canvas_), canvas_);
											    }
											}
											
									}
							}
					}
			}
		
		lock_ = 0;
	}
	
/**
 * Returns the first matching tag's image from the set chosen by fac, or null when no tag matches.
 */
private Image getImage(String type)
// returns image value for object type
{
	String tag;
	Vector tags = dataRepository_.getVecTags();
	for(int i=0; i<tags.size(); i++)
	{
		tag = ((JMapTag) (tags.elementAt(i))).getObjType();
		if (type.equals(tag))
		{
			if(fac <= 1.0)
			     return ((JMapTag) (tags.elementAt(i))).getImage();
			else return ((JMapTag) (tags.elementAt(i))).getImage1();
		}
	}	
	return null;
}
}
