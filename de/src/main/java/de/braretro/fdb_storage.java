package de.braretro;

import de.beldelix.StringUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;

class fdb_storage extends fdb_station {

	/**
	 * Reads from standard input; only waits uses it.
	 */
	BufferedReader din = new BufferedReader(new InputStreamReader(System.in));

	protected double sto_capacity =0.0;
	protected String sto_capacity_unit="m3";
	protected String fuel_type = "NONE";
	protected double ini_state=0.0;
	/**
	 * state has no constructor parameter and is not written by Save or SaveDatabase, so it is only
	 * kept across Copy.
	 */
	protected double state=0.0;
	protected double f_sto_emissions[] = new double[9];
	/**
	 * Each name lines up by index with the abbreviation at the same position in fuelListAbrev, 26
	 * entries each.
	 */
	protected String[] fuelList = {"Crudo", "Gas_de_Ciudad", "Gas_Licuado", "Gas_Natural", "Gas_Oil", "Gas_Refineria",
			"Gasolina_81", "Gasolina_86", "Gasolina_91", "Gasolina_93_", "Gasolina_93_sin_plomo",
			"Gasolina_95_sin_plomo", "Gasolina_97_sin_plomo", "Gasolina_Aviacion", "Kerosene_Aviacion",
			"Kerosene_Domestico", "Nafta_Liviana", "P_Combustible_Ifo_180", "P_Combustible_Ifo_380",
			"P.Combustible__#5", "P.Combustible_#_6", "Petroleo_Diesel_A1", "Petroleo_Diesel_B", "Petroleo_Diesel_BESC",
			"Petroleo_Diesel_ENAP2", "Petroleo_Diesel_Invierno"};
	protected String[] fuelListAbrev = {"Cr", "GC", "GL", "GN", "GO", "GR", "G81", "G86", "G91", "G93", "G93S", "G95S",
			"G97S", "GA", "KA", "KD", "NL", "I180", "I380", "PC#5", "PC#6", "DA1", "DB", "DBESC", "DENAP2", "DI"};

	/** Constructor class
     * @param PinGrid grilla de pines
     * @param x posicion en X
     * @param y posicion en Y
     * @param entryperiod Año de entrada del componente
     * @param exitperiod Año de salida del componente
      */
	public fdb_storage(Pin[][] PinGrid, int x, int y, int entryperiod,int exitperiod) {
		super(x, y, 8, 8, 1, 1, 8, 8, 1, 1,entryperiod,exitperiod);		
		// Input pin at grid point (5, 1) and output pin at (5, 7), matching the connection lines
		// drawn from row 1 to 3 and row 7 to 9.
		IPin[0] = new InputPin("fdb_storage", 5, 1, 0, 2, 0, 0,ComponentPin.PIN_NORMAL);
		OPin[0] = new OutputPin("fdb_storage", 5, 7, 0, 2, 0, 0,ComponentPin.PIN_NORMAL);
		
		ClassName = "fdb_storage";
		ComponentName = "Fuel_Storage";

		RegisterPins(PinGrid, x, y);
	}

	/** Constructor class
     * @param PinGrid indica la grilla de pines
     * @param x indica posicion en X
     * @param y indica posicion en Y
     * @param Name indica el nombre del componente
     * @param type indica el tipo de inversión
     * @param owner indica el dueño del almacenamiento
     * @param cost indica el costo del almacenamiento
     * @param lifetime indica el tiempo de vida
     * @param entryperiod indica el año de entrada
     * @param exitperiod indica el año de salida
     * @param latitude indica la latitud
     * @param longitude indica la longitud
     * @param ssto_capacity indica la capacidad de almacenamiento
     * @param ssto_capacity_unit indica la unidad de la capacidad
     * @param ffuel_type indica el tipo de combustible
     * @param iini_state indica el estado inicial
     * @param ff_sto_emissions indica las emisiones (9 valores)
     */
	public fdb_storage(Pin[][] PinGrid, int x, int y, String Name, String type, String owner, double cost,
			int lifetime, int entryperiod, int exitperiod, double latitude,double longitude,double ssto_capacity,String ssto_capacity_unit,String ffuel_type,double iini_state,double[] ff_sto_emissions) {
		// Unlike the short constructor, ComponentName is not set here, so it is whatever the
		// superclass leaves it as.
		super(x, y, 8, 8, 1, 1, 8, 8, 1, 1,Name,type,owner,cost,lifetime,entryperiod,exitperiod,latitude,longitude);	

		IPin[0] = new InputPin(Name, 5, 1, 0, 2, 0, 0,ComponentPin.PIN_NORMAL);
		OPin[0] = new OutputPin(Name, 5, 7, 0, 2, 0, 0,ComponentPin.PIN_NORMAL);
		
		sto_capacity = ssto_capacity;
		sto_capacity_unit = ssto_capacity_unit;
		fuel_type = ffuel_type;
		ini_state = iini_state;
		// Copies exactly nine values, so ff_sto_emissions must hold at least nine entries or this
		// throws ArrayIndexOutOfBoundsException; extra entries are ignored.
		for(int i =0; i<9;i++)
				f_sto_emissions[i] = ff_sto_emissions[i];

		
		ClassName = "fdb_storage";

		RegisterPins(PinGrid, x, y);
	}
	
	/** Constructor class
	 * 
	 * @param CompToCopy componente a copiar
	 * @param xo posicion en X
	 * @param yo posicion en Y
	 */
	public fdb_storage(comp CompToCopy, int xo, int yo) {
		// Only the superclass state is copied here; Copy sets every storage field afterwards with
		// the setters.
		super(CompToCopy, xo, yo);
	}
	
	public double getsto_capacity() {
		return sto_capacity;
	}

	public String getsto_capacity_unit() {
		return sto_capacity_unit;
	}

	public String getfuel_type() {
		return fuel_type;
	}

	public double getini_state() {
		return ini_state;
	}

	public double getstate() {
		return state;
	}

	public double[] get_f_sto_emissions() {
		return f_sto_emissions;
	}
	/**
	 * Valid indices are 0 to 8; no range check is done here.
	 */
	public double get_f_sto_emissions_at(int i) {
		return f_sto_emissions[i];
	}


	public void setsto_capacity(double sc) {
		sto_capacity = sc;
	}

	public void setsto_capacity_unit(String un) {
		sto_capacity_unit = un;
	}

	public void setfuel_type(String ft) {
		fuel_type= ft;
	}

	public void setini_state(double is) {
		ini_state= is;
	}
	
	public void setstate(double s) {
		state= s;
	}

	public void set_f_sto_emissions(double[] em) {
		// Stores the caller's array as is; a shorter array makes Save and SaveDatabase fail, since
		// both read indices 0 to 8.
		f_sto_emissions= em;
	}

	public void set_f_sto_emissions_at(int i, double em) {
		f_sto_emissions[i]= em;
	}

	
	@Override
	public void SimulateLogic() {		

	}
	
	@Override
	public comp Copy(int xo, int yo) {
		fdb_storage NewComponent = new fdb_storage(this, xo, yo);
        NewComponent.setlife_time(getlife_time());
        NewComponent.setinv_cost(getinv_cost());
        NewComponent.setinv_type(getinv_type());
        NewComponent.setinv_owner(getinv_owner());
        NewComponent.setentry_period(getentry_period());
        NewComponent.setexit_period(getexit_period());
        NewComponent.setLatitude(getLatitude());
        NewComponent.setLongitude(getLongitude());
        NewComponent.setsto_capacity(getsto_capacity()); 
        NewComponent.setsto_capacity_unit(getsto_capacity_unit());  
        NewComponent.setfuel_type(getfuel_type());
        NewComponent.setini_state(getini_state());
        NewComponent.setstate(getstate());
        // Passes a copy of the emissions array, so the copy and this component each keep their
        // own emissions values.
        NewComponent.set_f_sto_emissions(get_f_sto_emissions().clone());

		return NewComponent;
	}

	@Override
	public void draw(Graphics2D g, int xp, int yp, int gs,boolean Modifiedstate) {

		// Drawing positions are in grid units relative to the view origin (xp, yp), scaled by gs;
		// at gs 10 and x 3, x + 1 maps to pixel 40.
		super.draw(g, xp, yp, gs);
		
		int x = Pos.x - xp;
		int y = Pos.y - yp;		
		
		//Grafica la entrada al estanque
		g.setColor(get_fuel_color(fuel_type));
		g.drawLine((x + 1) * gs, (y + 3) * gs, (x + 1) * gs, (y + 5) * gs);
		g.drawLine((x + 9) * gs, (y + 3) * gs, (x + 9) * gs, (y + 5) * gs);
		g.drawLine((x + 5) * gs, (y + 3) * gs, (x + 5) * gs, (y + 5) * gs);
		// punta de flecha
		g.drawLine((x + 4) * gs, (y + 4) * gs, (x + 5) * gs, (y + 5) * gs);
		g.drawLine((x + 6) * gs, (y + 4) * gs, (x + 5) * gs, (y + 5) * gs);
		
		//entrada
		// Linea conecta entrada
		g.drawLine((x + 5) * gs, (y + 1) * gs, (x + 5)* gs, (y + 3) * gs);
		
		//salida
		g.drawLine((x + 5) * gs, (y + 7) * gs, (x + 5)* gs, (y + 9) * gs);
		
		//Grafica el estanque
		int[] sqx = new int[4];
		int[] sqy = new int[4];
		
		sqx[0] = (x + 1)*gs;
		sqx[1] = (x + 1)*gs;
		sqx[2] = (x + 9)*gs;
		sqx[3] = (x + 9)*gs;
		
		sqy[0] = (y + 5)*gs;
		sqy[1] = (y + 7)*gs;
		sqy[2] = (y + 7)*gs;
		sqy[3] = (y + 5)*gs;
		
		// The tank is the rectangle from column 1 to 9 and row 5 to 7, filled in the fuel colour
		// set before the lines.
		g.drawPolygon(sqx, sqy, 4);
		g.fillPolygon(sqx, sqy, 4);
		
		g.setColor(Color.black);

		// Below gs 4 no label is drawn, only the font is set; at gs 18 and above neither the font
		// nor the label changes.
		if ((gs > 2) && (gs < 4))
			g.setFont(Font8);
		else if (gs >= 4 && gs < 8) {
			g.setFont(Font9);
			// The label sits at column 6, row 2, to the right of the input line at column 5.
			g.drawString(ComponentName, (x + 6) * gs, (y + 2) * gs);
		} else if (gs >= 8 && gs < 10) {
			g.setFont(Font11);
			g.drawString(ComponentName, (x + 6) * gs, (y + 2) * gs);
		} else if (gs >= 10 && gs < 14) {
			g.setFont(Font12);
			g.drawString(ComponentName, (x + 6) * gs, (y + 2) * gs);
		} else if (gs >= 14 && gs < 18) {
			g.setFont(Font16);
			g.drawString(ComponentName, (x + 6) * gs, (y + 2) * gs);
		}

	}

	@Override
	public void Save(PrintStream myPrintStream) {
		boolean emi = false;
		
		myPrintStream.println("describe component fdbstorage");
		myPrintStream.println(" pos " + Pos.x + " " + Pos.y);
		myPrintStream.println(" Name " + ComponentName);
		myPrintStream.println(" entryperiod " + entry_period);
		myPrintStream.println(" exitperiod " + exit_period);
		myPrintStream.println(" lifetime " + life_time);
		myPrintStream.println(" cost " + getinv_cost());
		myPrintStream.println(" owner " + getinv_owner());
		myPrintStream.println(" type " + getinv_type());
		myPrintStream.println(" latitude " + latitude);
		myPrintStream.println(" longitude " + longitude);
		myPrintStream.println(" stocapacity " + sto_capacity);
		myPrintStream.println(" stocapacityunit " + sto_capacity_unit);
		myPrintStream.println(" fueltype " + fuel_type);
		myPrintStream.println(" inistate " + ini_state);
		
		// The nine emission lines are written only when at least one value is non-zero, so an
		// all-zero array leaves no fstoemissions lines in the saved file.
		for(int i=0; i<9; i++)
			if (f_sto_emissions[i]!=0)  {
				emi=true;
			}
		if (emi) {
			for(int i=0; i<9; i++) {
				myPrintStream.println(" fstoemissions " + f_sto_emissions[i]);
			}
		}
		
		myPrintStream.println("end describe");
	}
	
	@Override
	public void SaveDatabase() throws SQLException {
		int x = 0;
		
		String query = "INSERT INTO fdb_storage (XPos, YPos, Name, type, owner, cost, lifetime, entryperiod, exitperiod, latitude, longitude, stocapacity, stocapacityunit, fueltype, inistate, fstoemissions1, fstoemissions2, fstoemissions3, fstoemissions4, fstoemissions5, fstoemissions6, fstoemissions7, fstoemissions8, fstoemissions9) VALUES ("
				+ "?,?,?,?,?,?,"
				+ "?,?,?,?,?,?,"
				+ "?,?,?,?,?,?,"
				+ "?,?,?,?,?,?)";
		// The statement has 24 placeholders: 15 scalar columns then nine emission columns at
		// positions 16 to 24, for example index 0 at 16 and index 8 at 24.
		PreparedStatement stmt = PietEditFrame.con.prepareStatement(query);
		stmt.setInt(1, Pos.x);
		stmt.setInt(2, Pos.y);
		stmt.setString(3, ComponentName);
		stmt.setObject(4, getinv_type());
		stmt.setObject(5, getinv_owner());
		stmt.setObject(6, getinv_cost());
		stmt.setObject(7, life_time);
		stmt.setObject(8, entry_period);
		stmt.setObject(9, exit_period);
		stmt.setObject(10, latitude);
		stmt.setObject(11, longitude);
		stmt.setDouble(12, sto_capacity);
		stmt.setString(13, sto_capacity_unit);
		stmt.setString(14, fuel_type);
		stmt.setDouble(15, ini_state);
		
		// columnas fstoemissions1..9 en las posiciones 16..24
		for(int i=0; i < 9; i++)
		 stmt.setDouble(16 + i, f_sto_emissions[i]);
		
		x = stmt.executeUpdate();

		stmt.close();

	}
	
	public void waits(String mess) {
		int aux = 0;

		// A message of a single space prints nothing but still blocks for a line of input.
		if (!mess.equals(" "))
			System.out.println(mess);
		try {
			// Any read or parse failure is swallowed; the value read is not used after this.
			aux = Integer.parseInt(din.readLine());
		} catch (Exception e) {
		}
	}
	
	/** Funcion permite mostrar las estadisticas del almacenamiento de combustible
     * @param ix indice que se muestra al inicio de la linea
     * @return linea
	 */
	public String Statistics(int ix) {

		String linea = "";		
		// Fixed-width columns for a text table; the widths here must match any header printed with
		// these lines.
		linea = StringUtil.printf(ix,4 ) +  "    " +
		StringUtil.printf(getName(),12) + " " +
		StringUtil.printf(entry_period,7 ) + " " + 		
		StringUtil.printf(exit_period,6 ) + "   " +		
		StringUtil.printf(String.valueOf(inv_cost),6 ) + " " + 
		StringUtil.printf(inv_owner,12 ) + " " +
		StringUtil.printf(String.valueOf(latitude),4 ) + " " + 
		StringUtil.printf(String.valueOf(longitude),4 ) + "    " + 
		StringUtil.printf(String.valueOf(sto_capacity),9 ); 		

		return linea;
	}
	
}
