package de.braretro;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.util.Vector;

/**
 * Draws the transport and fuel networks of the open PIET editor at their latitude and longitude,
 * and their links to each other and to the electric network, each gated by its GISDL position:
 * 10 centroids, 11 nodes, 12 arcs, 13 fuel injections, 14 fuel links, 15 storages, 16 fuel
 * customers; fuel customer -> arc 17, -> centroid 18, -> node 19; arc -> electric load 20,
 * centroid -> load 21, node -> load 22; fuel customer -> electric generator 23. Arcs and fuel
 * links are drawn along the map object ("tdbarc"/"fdblink") GeoMap gave them.
 */
class JMapObserverPiet extends JMapObserverBase
{
	int lock_ = 0;
	JMapDataRepository dataRepository_;

	JMapObserverPiet(JMapCanvas canvas, JMapDataRepository data)
	{
		super(canvas);
		dataRepository_ = data;
		canvas.obDraw().addObserver(this);
	}

	/** position p of GISDL is bit p-1 */
	private boolean show(int p)
	{
		// Example: show(12) tests bit 11, i.e. GISDL & 0x800.
		return ((canvas_.applet.GISDL >> (p - 1)) & 1) != 0;
	}

	protected void draw(Graphics g)
	{
		if(lock_ != 0 || !canvas_.isVisible() || !canvas_.isValid())
			return;
		// Nothing is drawn while no PIET editor or PIET schematic is open.
		if(DeepEditFrame.MyPietEditFrame == null || DeepEditFrame.MyPietEditFrame.MyPietSchematic == null)
			return;
		lock_ = 1;
		Vector comps = DeepEditFrame.MyPietEditFrame.MyPietSchematic.Components;
		for(int i=0;i<comps.size();i++)
		{
			comp c = (comp) comps.elementAt(i);
			// links first, so the icons lie on top of them
			if(c instanceof fdb_cust)
			{
				fdb_cust cu = (fdb_cust) c;
				// The target is looked up among the PIET components. The electric link looks in
				// the electric schematic instead.
				comp target = findByName(comps, cu.getcon_object());
				if(cu.getnetwork_flag().equals("Electric Network") && show(23))
					link(g, at(cu), at(findByName(canvas_.applet.MySchematic.Components, cu.getcon_object())), Color.red);
				if(cu.getnetwork_flag().equals("Transport Network"))
				{
					if(target instanceof tdb_arc && show(17)) link(g, at(cu), at(target), Color.magenta);
					if(target instanceof tdb_centroid && show(18)) link(g, at(cu), at(target), Color.magenta);
					if(target instanceof tdb_node && show(19)) link(g, at(cu), at(target), Color.magenta);
				}
			}
			// "NONE" means the component has no electric load, so no load link is drawn.
			if(c instanceof tdb_comp && !((tdb_comp) c).getmy_e_consumption().equals("NONE"))
			{
				Point load = at(findByName(canvas_.applet.MySchematic.Components, ((tdb_comp) c).getmy_e_consumption()));
				if(c instanceof tdb_arc && show(20)) link(g, at(c), load, Color.blue);
				if(c instanceof tdb_centroid && show(21)) link(g, at(c), load, Color.blue);
				if(c instanceof tdb_node && show(22)) link(g, at(c), load, Color.blue);
			}
			if(c instanceof tdb_arc && show(12) && ((tdb_arc) c).getmo() != null)
				path(g, ((tdb_arc) c).getmo(), ((tdb_arc) c).getmycolor(), c);
			if(c instanceof fdb_link && show(14) && ((fdb_link) c).getmo() != null)
				path(g, ((fdb_link) c).getmo(), ((fdb_link) c).getmy_fuel_color(), c);
		}
		for(int i=0;i<comps.size();i++)
		{
			comp c = (comp) comps.elementAt(i);
			if(c instanceof tdb_centroid && show(10)) icon(g, "tdbcentroid", c);
			if(c instanceof tdb_node && show(11)) icon(g, "tdbnode", c);
			if(c instanceof fdb_injection && show(13)) icon(g, "fdbinjection", c);
			if(c instanceof fdb_storage && show(15)) icon(g, "fdbstorage", c);
			if(c instanceof fdb_cust && show(16)) icon(g, "fdbcust", c);
		}
		lock_ = 0;
	}

	private comp findByName(Vector comps, String name)
	{
		for(int i=0;i<comps.size();i++)
			if(((comp) comps.elementAt(i)).getName().equals(name)) return (comp) comps.elementAt(i);
		return null;
	}

	/** Screen point of a component: its latitude/longitude, or the middle of an arc's or link's map object. */
	private Point at(comp c)
	{
		JMapObject mo = null;
		if(c instanceof tdb_generic_node) return transform_.getPoint(((tdb_generic_node) c).getLongitude(), ((tdb_generic_node) c).getLatitude());
		if(c instanceof fdb_station) return transform_.getPoint(((fdb_station) c).getLongitude(), ((fdb_station) c).getLatitude());
		if(c instanceof ndb_1pol) return transform_.getPoint(((ndb_1pol) c).getlongitude(), ((ndb_1pol) c).getlatitude());
		if(c instanceof tdb_arc) mo = ((tdb_arc) c).getmo();
		if(c instanceof fdb_link) mo = ((fdb_link) c).getmo();
		if(mo == null || mo.getVector().isEmpty()) return null;
		// The middle point is index size/2: 5 points give index 2, and 4 points also give index 2
		// (the third).
		return transform_.getPoint((JMapPoint) mo.getVector().elementAt(mo.getVector().size()/2));
	}

	private void link(Graphics g, Point a, Point b, Color col)
	{
		if(a == null || b == null) return;
		g.setColor(col);
		g.drawLine(a.x, a.y, b.x, b.y);
	}

	private void path(Graphics g, JMapObject mo, Color col, comp c)
	{
		Vector pts = mo.getVector();
		g.setColor(col);
		// A map object with fewer than two points draws no segment.
		for(int j=0;j<pts.size()-1;j++)
		{
			Point a = transform_.getPoint((JMapPoint) pts.elementAt(j));
			Point b = transform_.getPoint((JMapPoint) pts.elementAt(j+1));
			g.drawLine(a.x, a.y, b.x, b.y);
		}
		// The name starts at the middle point rather than being centred on it.
		if(((canvas_.applet.GISDL & 1) != 0 || c.isSelected()) && !pts.isEmpty())
		{
			Point p = transform_.getPoint((JMapPoint) pts.elementAt(pts.size()/2));
			g.drawString(c.getName(), p.x, p.y);
		}
	}

	private void icon(Graphics g, String type, comp c)
	{
		Point p = at(c);
		Image im = null;
		Vector tags = dataRepository_.getVecTags();
		for(int i=0;i<tags.size();i++)
			if(((JMapTag) tags.elementAt(i)).getObjType().equals(type)) im = ((JMapTag) tags.elementAt(i)).getImage();
		if(p == null || im == null) return;
		// Unlike JMapObserverIcons, this always uses IMAGE, at its natural size. The name starts 2
		// pixels right of the icon.
		g.drawImage(im, p.x - im.getWidth(canvas_)/2, p.y - im.getHeight(canvas_)/2, canvas_);
		if((canvas_.applet.GISDL & 1) != 0 || c.isSelected())
		{
			g.setColor(Color.black);
			g.drawString(c.getName(), p.x + im.getWidth(canvas_)/2 + 2, p.y - 2);
		}
	}
}
