/*
 * Paints the map's line and area features from the data repository, then the schematic's
 * user-defined Line components, each time the canvas draw notification arrives. Draw works out the
 * scale factor fac, which chooses the font here and the image set in getImage, and then takes only
 * features that intersect the visible map rectangle. Area types are collected into screen polygons
 * and filled and outlined after their vertex loop. Other types are drawn as separate segments.
 * Colors and images come from the repository's tag list through getColor and getImage.
 */
package de.braretro;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Vector;

class JMapObserverFeatures extends JMapObserverBase
{
	
	/**
	 * Re-entry guard: draw sets it to 1 while painting and resets it to 0 at the end, and a call
	 * that finds it nonzero returns at once.
	 */
	int lock_ = 0;
	
	JMapDataRepository dataRepository_;
	
	/**
	 * Ratio of the transform factor to MyGIS.HR, refreshed at the start of each draw; getImage
	 * reads it to choose between the two image sets.
	 */
	double fac = 1.0;
	
	JMapObserverFeatures(JMapCanvas canvas, JMapDataRepository drep)
	{
		super(canvas);
		dataRepository_ = drep;
		canvas.obDraw().addObserver(this);
	}
    
	protected void draw(Graphics g)
	{
		JMapObject mo = null;
		JMapObject mo1 = null;
		Polygon poli = null;
		Polygon poli2 = null;
		Rectangle mirect = null;
		Image im = null;
		tdb_centroid Tempcentroid = null;
		
		// Skips painting while another draw is running or when the canvas is hidden or not laid
		// out.
		if(lock_ != 0 || !canvas_.isVisible() || !canvas_.isValid())
			return;
		
		// Example: getfac() 2 with HR 4 gives 0.5, so the fixed 12-point Serif font is used and
		// getImage returns getImage(); a value above 1.0 selects DeepEdit.TextFont and
		// getImage1().
		fac =  transform_.getfac()/canvas_.applet.MyGIS.HR;
		if(fac <= 1.0)
			{
				g.setFont(new Font("Serif",Font.PLAIN,12));
				FontMetrics MyFontMetrics = g.getFontMetrics();
				int FontHeight = MyFontMetrics.getHeight();
			}
		else
			{
				g.setFont(DeepEdit.TextFont);
				FontMetrics MyFontMetrics = g.getFontMetrics();
				int FontHeight = MyFontMetrics.getHeight();
			}
		
		lock_ = 1;
		
		Rectangle r = new Rectangle();
		// Only the width and height are used below, to map the canvas corners into map
		// coordinates.
		r = canvas_.bounds();
		
		// draw lines
		
		JMapPoint mapStart;
		JMapPoint mapEnd;
		Point startPoint;
		Point endPoint;
		
		Vector itr = dataRepository_.getVecFeatures();
		for (int i=0; i<itr.size(); i++)
		{
			mo = (JMapObject) (itr.elementAt(i));
			// Features of type "line" are not painted in this pass.
			if (!mo.getObjType().equals("line"))		
			{
				// Area types get fresh polygons for each feature; poli2 is filled only for
				// coastlines, as a shadow.
				if(mo.getObjType().equals("river") || mo.getObjType().equals("coastline") || mo.getObjType().equals("island") || mo.getObjType().equals("lake") || mo.getObjType().equals("zone"))
				{
					poli = new Polygon();
					poli2 = new Polygon();
				}
				Color c = getColor(mo.getObjType());
				if (c != null)
				{
					g.setColor(c);
					// Screen corners (0,0) and (width,height) converted to map coordinates form
					// the culling rectangle; features for which intersects does not return 1 are
					// skipped.
					mapStart = transform_.getPoint(0,0);
					mapEnd = transform_.getPoint(r.width, r.height);
					if (mo.intersects(mapStart, mapEnd) == 1)
					{
						Vector pItr = mo.getVector();
						// The loop stops one short so j+1 stays in range; polygons receive only
						// the start point of each segment. Example: 4 vertices give 3 passes and
						// add vertices 0, 1 and 2, and fill/drawPolygon close the shape back to
						// vertex 0.
						for (int j=0; j<pItr.size()-1; j++)
						{
							mapStart = (JMapPoint) pItr.elementAt(j);
							mapEnd = (JMapPoint) pItr.elementAt(j+1);
							startPoint = transform_.getPoint(mapStart.x, mapStart.y);
							endPoint = transform_.getPoint(mapEnd.x, mapEnd.y);
							if(mo.getObjType().equals("river") || mo.getObjType().equals("coastline"))
							{
								poli.addPoint(startPoint.x, startPoint.y);
								if(mo.getObjType().equals("coastline"))
										poli2.addPoint(startPoint.x+3, startPoint.y+3);
							}
							else if(mo.getObjType().equals("island") || mo.getObjType().equals("lake"))
									{
										poli.addPoint(startPoint.x, startPoint.y);
									}
							else if(mo.getObjType().equals("zone"))
									{
										poli.addPoint(startPoint.x, startPoint.y);
									}
								else
										g.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
						}
						// Rivers and lakes are filled with the tag color and outlined one shade
						// darker; islands are filled light gray.
						if(mo.getObjType().equals("river"))
								{
										g.setColor(c);
										g.fillPolygon(poli);
										g.setColor(c.darker());
					                    g.drawPolygon(poli);
								}
								
						if(mo.getObjType().equals("island"))
								{
									g.setColor(Color.lightGray);
									g.fillPolygon(poli);
									g.setColor(c.darker());
									g.drawPolygon(poli);
								}
								
								
						if(mo.getObjType().equals("lake"))
								{
										g.setColor(c);
										g.fillPolygon(poli);
										g.setColor(c.darker());
					                    g.drawPolygon(poli);
								}
								
						// Zones need an open Piet edit frame and GISDL bit 0x200. Each
						// tdb_centroid whose name equals the feature label outlines the zone in
						// giscolor2; a selected one also fills it with giscolor1 and draws a blue
						// bounding box with its name.
						if(mo.getObjType().equals("zone") && canvas_.applet.frame.MyPietEditFrame != null)
								{
									 // zone display flag
									 if((canvas_.applet.GISDL & 0x200) != 0)
									   {
										  for(int j=0;j<canvas_.applet.frame.MyPietEditFrame.MyPietSchematic.Components.size();j++)
										  	{
										  		comp TempComponent = (comp)(canvas_.applet.frame.MyPietEditFrame.MyPietSchematic.Components.elementAt(j));
												if(TempComponent instanceof tdb_centroid && TempComponent.getName().equals(mo.getLabel()))
													{
														Tempcentroid = (tdb_centroid)TempComponent;
														if(TempComponent.isSelected())
														    {
													          g.setColor(Tempcentroid.giscolor1);
													          g.fillPolygon(poli);
													          mirect = poli.getBounds();
													          g.setColor(Color.blue);
													          g.drawRect(mirect.x, mirect.y, mirect.width, mirect.height);
													          g.setColor(Color.black);
													          // Name anchored at the box center, e.g. x 10 and
													          // width 40 give x 30.
													          g.drawString(TempComponent.getName(),(int)(mirect.x + mirect.width/2.0), (int)(mirect.y + mirect.height/2.0)); 
												        }
												       g.setColor(Tempcentroid.giscolor2);
							 					       g.drawPolygon(poli);
													}
										  	}
									  }
								}
						// Order matters: black shadow first, then light gray fill, then an outline
						// in the tag color on top.
						if(mo.getObjType().equals("coastline"))
								{
									g.setColor(Color.black);
									g.fillPolygon(poli2);
									g.setColor(Color.lightGray);
									g.fillPolygon(poli);
									g.setColor(c);
					                g.drawPolygon(poli);
								}
					}
				}
			}
		}
		
		// draw User defined object
		for(int i=0;i<canvas_.applet.MySchematic.Components.size();i++)
			{
				comp TempComponent = (comp)(canvas_.applet.MySchematic.Components.elementAt(i));
				if(TempComponent instanceof Line)
					{
						Line TempLine = (Line)TempComponent;
						// user object display flag
						if(TempLine.getmo() != null && (canvas_.applet.GISDL & 0x10) != 0)
						    {
								 mo = TempLine.getmo();
								 Color c = getColor(mo.getObjType());
								 if(c != null)
								 {
								 	g.setColor(c);
								 	mapStart = transform_.getPoint(0,0);
									mapEnd = transform_.getPoint(r.width, r.height);
									if (mo.intersects(mapStart, mapEnd) == 1)
									{
										Vector pItr = mo.getVector();
									  // component name display flag
									  if((canvas_.applet.GISDL & 1) != 0 || TempComponent.isSelected())
									      {
									          mapStart = (JMapPoint) pItr.elementAt(pItr.size()/2);
							                  Point point = transform_.getPoint(mapStart.x, mapStart.y);
								              g.drawString(TempComponent.getName(),point.x,point.y);
								          }
								      if(TempComponent.isSelected())
										  {
											  // The "kreuz" object serves only as a tag key; its
											  // image, taken from the set chosen by fac, marks the
											  // middle vertex of a selected line.
											  mo1 = new JMapObject("kreuz","");
											  
									          mapStart = (JMapPoint) pItr.elementAt(pItr.size()/2);
							                  Point point = transform_.getPoint(mapStart.x, mapStart.y);
											  im = getImage(mo1.getObjType());
											  g.drawImage(im, point.x - im.getWidth(canvas_)/2, point.y - im.getHeight(canvas_)/2, im.getWidth(canvas_), im.getHeight(canvas_), canvas_);
										  }
										  
										for (int j=0; j<pItr.size()-1; j++)
										{
											mapStart = (JMapPoint) pItr.elementAt(j);
											mapEnd = (JMapPoint) pItr.elementAt(j+1);
											startPoint = transform_.getPoint(mapStart.x, mapStart.y);
											endPoint = transform_.getPoint(mapEnd.x, mapEnd.y);
											// Segments use the line's own getkv_color1, which
											// replaces the tag color set above.
											g.setColor(TempLine.getkv_color1());
											g.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
										}
							     }
							 }
						}
					}
			}
			
		lock_ = 0;
	}

/**
 * Linear scan of the tag list that returns the color of the first tag with a matching object type;
 * when no tag matches, it returns the fixed color (217,118,50).
 */
private Color getColor(String type)
// returns color value for object type
{
	String tag;
	Vector tags = dataRepository_.getVecTags();
	for(int i=0; i<tags.size(); i++)
	{
		tag = ((JMapTag) (tags.elementAt(i))).getObjType();
		if (type.equals(tag))
		{
			return ((JMapTag) (tags.elementAt(i))).getColor();
		}
	}	
	return new Color(217,118,50);
}

/**
 * Returns the first matching tag's image, getImage() when fac is at most 1.0 and getImage1()
 * otherwise, or null when no tag matches.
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
