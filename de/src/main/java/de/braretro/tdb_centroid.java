package de.braretro;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Centroid node. It stores the initial generated and arriving travel, their growth rates, a region
 * and nine emission values on top of the generic node data.
 */
class tdb_centroid extends tdb_generic_node {

	/**
	 * Wraps standard input and is read only by waits. Creating it does not consume any input.
	 */
	BufferedReader din = new BufferedReader(new InputStreamReader(System.in));	
	
	
	private double gen_travel_ini = 0;
	private double arriv_travel_ini = 0;
	private double g_rate_gen=0;
	private double g_rate_arriv=0;
	/**
	 * The fixed length 9 is assumed by the constructor, Save and SaveDatabase, which all loop over
	 * exactly nine entries.
	 */
	protected double[] f_cent_emissions=new double[9];
	
	
	public String region = "none";
	
	public Color giscolor1 = Color.red, giscolor2 = Color.green;

	
	
	/**
    The default constructor.
	  */
	public tdb_centroid (Pin[][] PinGrid,int x,int y, int entryperiod, int exitperiod)
	{
		// The 4s here match the 4*gs oval drawn in draw.
		super(x,y,4,4,1,1,4,4,1,0,entryperiod,exitperiod);
		IPin[0]=new InputPin("tdb_centroid",3,3,0,0,0,0,ComponentPin.PIN_NORMAL);
		ComponentName="Centroid";
		ClassName="tdb_centroid";
		RegisterPins(PinGrid,x,y);
   	 }

	  
	/**
	 * The constructor declaring the main data of the centroid.
	 * 
	 * @param Name the name of the component
	 * @param type the type of the component
	 * @param owner the owner of the component
	 * @param cost the investment cost of the component
	 * @param lifetime the lifetime of the component
	 * @param entryperiod the entry period of the component
	 * @param exitperiod the exit period of the component
	 * @param latitude the latitude of the component
	 * @param longitude the longitude of the component
	 * @param load the id of the load associated with the component (if equals "NONE": no load)
	 * @param gentravelini the initial generated travel
	 * @param arrivtravelini the initial arriving travel
	 * @param grategen the growth rate of generated travel
	 * @param gratearriv the growth rate of arriving travel
	 * @param fcentemissions the nine emission values, copied into the centroid
	 * @param rregion the region of the centroid
	 */
	
	public tdb_centroid(Pin[][] PinGrid,int x,int y, String Name, String type, String owner, double cost, int lifetime, int entryperiod, int exitperiod,double latitude, double longitude, String load,double gentravelini,double arrivtravelini,double grategen,double gratearriv,double[] fcentemissions,String rregion) {

		super(x, y, 4,4,1,1,4,4, 1,0, Name, type, owner, cost, lifetime, entryperiod,  exitperiod, latitude,  longitude,  load);
		this.gen_travel_ini=gentravelini;
		this.arriv_travel_ini=arrivtravelini;
		this.g_rate_gen=grategen;
		this.g_rate_arriv=gratearriv;
		this.region=rregion;
		// Copies the values, so later changes to the caller's array do not reach the centroid.
		// fcentemissions needs at least nine entries, otherwise this throws.
		for (int i=0;i<9;i++) this.f_cent_emissions[i]=fcentemissions[i];

		IPin[0] = new InputPin(Name, 3, 3, 0, 0, 0, 0, ComponentPin.PIN_NORMAL);
		ClassName="tdb_centroid";
		RegisterPins(PinGrid,x,y);
	}

		/**
		 * Only passes through to the superclass. Copy sets the centroid-specific fields
		 * afterwards.
		 */
		public tdb_centroid(comp CompToCopy,int xo,int yo)
		{
			super(CompToCopy,xo,yo);
		}
		
		// Get and Set Methods
		public double getgen_travel_ini(){return this.gen_travel_ini;}
		public double getarriv_travel_ini(){return this.arriv_travel_ini;}
		public double getg_rate_gen(){return this.g_rate_gen;}
		public double getg_rate_arriv(){return this.g_rate_arriv;}
		public double[] get_f_cent_emissions(){return this.f_cent_emissions;}
		public double get_f_cent_emissions_at(int i){return this.f_cent_emissions[i];}
		
		public void setgen_travel_ini(double n){this.gen_travel_ini=n;}
		public void setarriv_travel_ini(double n){this.arriv_travel_ini=n;}
		public void setg_rate_gen(double n){this.g_rate_gen=n;}
		public void setg_rate_arriv(double n){this.g_rate_arriv=n;}
		/**
		 * Stores the given array object itself, with no length check. Anything shorter than nine
		 * breaks the nine-entry loops.
		 */
		public void set_f_cent_emissions(double[] n){this.f_cent_emissions=n;}
		public void set_f_cent_emissions_at(int i,double n){this.f_cent_emissions[i]=n;}
		
		
		public void SimulateLogic() 
		{
			
		}
		
		public comp Copy(int xo,int yo)
		{
			tdb_centroid NewComponent=new tdb_centroid (this,xo,yo);
			NewComponent.setName("Centroid");
			NewComponent.setentry_period(getentry_period());
			NewComponent.setexit_period(getexit_period());
			NewComponent.setlife_time(getlife_time());
			NewComponent.setinv_cost(getinv_cost());
			NewComponent.setinv_type(getinv_type());
			NewComponent.setinv_owner(getinv_owner());
			NewComponent.setgen_travel_ini(this.gen_travel_ini);
			NewComponent.setarriv_travel_ini(this.arriv_travel_ini);
			NewComponent.setg_rate_gen(this.g_rate_gen);
			NewComponent.setg_rate_arriv(this.g_rate_arriv);
			NewComponent.region=this.region;
			// Hands over a copy of the array, so writes through set_f_cent_emissions_at stay
			// in one component.
			NewComponent.set_f_cent_emissions(this.get_f_cent_emissions().clone());
			return NewComponent;
		}
		
		public void draw(Graphics2D g,int xp,int yp,int gs,boolean Modifiedstate)
		{
			super.draw(g,xp,yp,gs);
			int x=Pos.x-xp;
			int y=Pos.y-yp;
			g.setColor(Color.red);
			// Between 2 and 4 only the font is set and no label is drawn. At 2 or below, or at 18
			// and above, neither happens.
			if(gs>2 && gs<4)
			{
				g.setFont(Font8);
			} else if(gs>=4 && gs<8) {
				g.setFont(Font9);
				// The label starts 4 grid units right of Pos. For example, gs=5 and x=10 put it at
				// pixel 70.
				g.drawString(ComponentName,(x+4)*gs,(y+1)*gs); // label
			} else if (gs>=8 && gs<10) {
				g.setFont(Font11);
				g.drawString(ComponentName,(x+4)*gs,(y+1)*gs); // label
			} else if (gs>=10 && gs<14) {
				g.setFont(Font12);
				g.drawString(ComponentName,(x+4)*gs,(y+1)*gs); // label
			} else if (gs>=14 && gs<18) {
				g.setFont(Font16);
				g.drawString(ComponentName,(x+4)*gs,(y+1)*gs); // label
			}
			
			
			g.fillOval((x+1)*gs,(y+1)*gs,4*gs,4*gs);
			g.setColor(Color.white);
			// Equal endpoints draw a single pixel. It sits at (x+3)*gs, the centre of the 4*gs
			// oval that starts at (x+1)*gs.
			g.drawLine((x+3)*gs,(y+3)*gs,(x+3)*gs,(y+3)*gs);
			// new circle around components which consume "power" from the TDB to mimic the power demand of these components.
			if (!this.getmy_e_consumption().equals("NONE")) {
				g.setColor(Color.blue.brighter().brighter());
				g.drawOval((x+1)*gs,(y+1)*gs,4*gs,4*gs);
			}

		}

		public void Save(PrintStream myPrintStream)
				{
					boolean emi=false;
					myPrintStream.println("describe component tdbcentroid");
					myPrintStream.println(" pos "+Pos.x+" "+Pos.y);
					myPrintStream.println(" Name "+ComponentName);
					myPrintStream.println(" region "+region);
					myPrintStream.println(" entryperiod "+entry_period);
					myPrintStream.println(" exitperiod "+exit_period);
					myPrintStream.println(" lifetime "+life_time);
					myPrintStream.println(" cost "+getinv_cost());
					myPrintStream.println(" owner "+getinv_owner());
					myPrintStream.println(" type "+getinv_type());
					myPrintStream.println(" latitude "+latitude);
					myPrintStream.println(" longitude "+longitude);
					myPrintStream.println(" gentravelini "+gen_travel_ini);
					myPrintStream.println(" arrivtravelini "+arriv_travel_ini);
					myPrintStream.println(" grategen "+g_rate_gen);
					myPrintStream.println(" gratearriv "+g_rate_arriv);
					myPrintStream.println(" tdbload "+ getmy_e_consumption());
					for (int i=0;i<9;i++) if (f_cent_emissions[i]!=0) emi=true;
					// emissions are only written when at least one is non-zero
					if (emi) {
						// Nine lines with the same key are written in index order, so only their
						// order identifies each entry.
						for (int i=0;i<9;i++) myPrintStream.println(" fcentemissions "+f_cent_emissions[i]);
						
					}
					myPrintStream.println("end describe");
				}
	  
		public void SaveDatabase() throws SQLException
		{
			int x=0;
			String query;
			// Numeric fields are inlined into the SQL text. Placeholders 1 to 6 take, in order,
			// name, type, owner, cost, tdbload and region.
			query="INSERT INTO tdb_centroid (XPos,YPos,Name,type,owner,cost,lifetime,entryperiod,exitperiod,latitude,longitude,gentravelini,arrivtravelini,grategen,gratearriv,tdbload,region";
			for (int ixx=0;ixx<9;ixx++) query=query+",fcentemissions"+(ixx+1);
			query=query + ") VALUES (" +String.valueOf(Pos.x)+","+String.valueOf(Pos.y)+",?,?,?,?,"+
		    String.valueOf(life_time)+","+ String.valueOf(entry_period)+","+String.valueOf(exit_period)+","+String.valueOf(latitude)+","+String.valueOf(longitude)+","+String.valueOf(gen_travel_ini)+","+String.valueOf(arriv_travel_ini)+","+String.valueOf(g_rate_gen)+","+String.valueOf(g_rate_arriv)+",?,?";
			for (int ixx=0;ixx<9;ixx++) query=query+","+String.valueOf(f_cent_emissions[ixx]);
			query=query +")";

			// text values are bound as parameters
			PreparedStatement stmt=PietEditFrame.con.prepareStatement(query);
			stmt.setString(1,ComponentName);
			stmt.setString(2,this.getinv_type());
			stmt.setString(3,this.getinv_owner());
			// Cost is bound as its string form, not as a number.
			stmt.setString(4,String.valueOf(this.getinv_cost()));
			stmt.setString(5,this.getmy_e_consumption());
			stmt.setString(6,this.region);
			x=stmt.executeUpdate();
			stmt.close();	 
		}

		  
			/**
			 * Prints mess unless it is exactly one space, then blocks until a line is read from
			 * standard input. A non-integer line or end of input is swallowed, and the parsed
			 * value is discarded.
			 */
			public void waits(String mess)
			{
				int aux=0;
				if (!mess.equals(" ")) System.out.println(mess);
				try
				{
				aux=Integer.parseInt(din.readLine());
				} catch (Exception e) {}
			}
		  
}
