package de.braretro;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.StreamTokenizer;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
Representation and operations for schematic.
*/
class PietSchematic
{
	boolean accuse1 = false;
	/** modified schematic? (infos lost, if closed)  */
	public boolean Modified = false;
	/** SQL or UOD? */
	public boolean Modifiedstate = true;
	/** GIS or VIS? */
	public boolean changeGIS = false;
	String message = null;
	String OSName;

	/**
	 * Loads the components returned by the query and adds them to the schematic.
	 * @param ComponentName the component table the query reads from
	 * @param query java.lang.String
	 */
	void selectDB(Pin[][] PinGrid, String ComponentName, String query) throws SQLException {
	// Polygon buffers hold at most 32 points; a numpoly above 32 throws
	// ArrayIndexOutOfBoundsException while the points are read.
	int xpoly[] = new int[32];
	int ypoly[] = new int[32];
	int npoly = 0;
	int ix = 0;
	// These arrays are allocated once and refilled for every row before being passed to a
	// constructor, so each row overwrites the previous row's values in the same arrays.
	int mytmodes[] = new int[7];
	double gemissions[] = new double[9];
	double finjemissions[] = new double[9];
	double fcusemissions[] = new double[9];
	double flinkemissions[] = new double[9];
	double fstoemissions[] = new double[9];
	double farcemissions[] = new double[9];
	double fcentemissions[] = new double[9];
	double consumption_grate[] = new double[26];
	double consumption_ini[] = new double[26];
	double fmodecapacity[] = new double[26];

		Statement stmt = PietEditFrame.con.createStatement();
		ResultSet rs = stmt.executeQuery(query);
		boolean more = rs.next();
		// An empty result only prints a notice; no component is added.
		if (!more) {System.out.println("No " + ComponentName + " found.");return;}
		while(more) {
  			// ComponentName picks one branch for every row; a name matching none of them walks the
  			// whole result and adds nothing.
  			if ("fdb_injection".equals(ComponentName))
   			{
				String Name = nb (rs.getString("Name"));
				int fmodsI = rs.getInt("myfmodes");
				// Column names are the prefix plus a 1-based index: i = 0 reads fmodecapacity1, i
				// = 25 reads fmodecapacity26.
				for (int i =0; i<26; i++) fmodecapacity[i] = rs.getDouble("fmodecapacity"+(String.valueOf(i+1)));
				for (int i =0; i<9; i++) finjemissions[i] = rs.getDouble("finjemissions"+(String.valueOf(i+1)));
    			fdb_injection Injection = new fdb_injection(PinGrid, mispines(fmodsI),
   	             			rs.getInt("XPos"), rs.getInt("YPos"), Name,
   	             			nb (rs.getString("type")),
   	             			nb (rs.getString("owner")),
   	             			rs.getDouble("cost"),
   	             			rs.getInt("lifetime"), rs.getInt("entryperiod"),
   	             			rs.getInt("exitperiod"), rs.getInt("latitude"),
   	             			rs.getInt("longitude"),
   	             			nb (rs.getString("origin")),
   	             			rs.getDouble("fcapacity"), fmodsI,
   	             			nb (rs.getString("fcapacityunit")),
   	             			fmodecapacity,finjemissions);
    			addComponent(Injection);
   			}

 			if ("fdb_storage".equals(ComponentName))
   			{
				String Name = nb (rs.getString("Name"));
				for (int i =0; i<9; i++) fstoemissions[i] = rs.getDouble("fstoemissions"+(String.valueOf(i+1)));
    			fdb_storage Storage = new fdb_storage(PinGrid,
   	             			rs.getInt("XPos"), rs.getInt("YPos"), Name,
   	             			nb(rs.getString("type")),
   	             			nb(rs.getString("owner")),
   	             			rs.getDouble("cost"),
   	             			rs.getInt("lifetime"), rs.getInt("entryperiod"),
   	             			rs.getInt("exitperiod"), rs.getInt("latitude"),
   	             			rs.getInt("longitude"),
   	             			rs.getDouble("stocapacity"),
   	             			nb (rs.getString("stocapacityunit")),
   	             			nb (rs.getString("fueltype")),
   	             			rs.getDouble("inistate"),fstoemissions);
    			addComponent(Storage);
   			}

			if ("fdb_cust".equals(ComponentName))
   			{
				String Name = nb (rs.getString("Name"));
				int fmodsI = rs.getInt("myfmodes");
				for (int i =0; i<26; i++) {
					consumption_grate[i] = rs.getDouble("consumptiongrate"+(String.valueOf(i+1)));
					consumption_ini[i] = rs.getDouble("consumptionini"+(String.valueOf(i+1)));
				}
				for (int i =0; i<9; i++) fcusemissions[i] = rs.getDouble("fcusemissions"+(String.valueOf(i+1)));
    			fdb_cust Customer = new fdb_cust(PinGrid, mispines(fmodsI),
   	             			rs.getInt("XPos"), rs.getInt("YPos"), Name,
   	             			nb (rs.getString("type")),
   	             			nb (rs.getString("owner")),
   	             			rs.getDouble("cost"),
   	             			rs.getInt("lifetime"), rs.getInt("entryperiod"),
   	             			rs.getInt("exitperiod"), rs.getInt("latitude"),
   	             			rs.getInt("longitude"),
   	             			nb (rs.getString("myfzone")),
   	             			consumption_grate, consumption_ini, fmodsI,
   	             			nb (rs.getString("networkflag")),
							nb (rs.getString("conobjet")),fcusemissions);
    			addComponent(Customer);
   			}

 			if ("tdb_node".equals(ComponentName))
   			{
				// Unlike the other kinds, the node name is used as read, not cut at its first
				// blank.
				String Name = rs.getString("Name");
   				tdb_node Node = new tdb_node(PinGrid,
   	             			rs.getInt("XPos"), rs.getInt("YPos"), Name,
   	             			nb(rs.getString("type")),
   	             			nb(rs.getString("owner")),
   	             			rs.getDouble("cost"),
   	             			rs.getInt("lifetime"), rs.getInt("entryperiod"),
   	             			rs.getInt("exitperiod"), rs.getDouble("latitude"),
   	             			rs.getDouble("longitude"),getTdbLoad(nb(rs.getString("tdbload"))));
    			addComponent(Node);
   			}

 			if ("tdb_centroid".equals(ComponentName))
   			{
				String Name = nb (rs.getString("Name"));
				for (int i =0; i<9; i++) fcentemissions[i] = rs.getDouble("fcentemissions"+(String.valueOf(i+1)));
    			tdb_centroid Centrocs = new tdb_centroid(PinGrid,
   	             			rs.getInt("XPos"), rs.getInt("YPos"), Name,
   	             			nb (rs.getString("type")),
   	             			nb (rs.getString("owner")),
   	             			rs.getDouble("cost"),
   	             			rs.getInt("lifetime"), rs.getInt("entryperiod"),
   	             			rs.getInt("exitperiod"), rs.getDouble("latitude"),
   	             			rs.getDouble("longitude"),getTdbLoad(nb(rs.getString("tdbload"))),
   	             			rs.getDouble("gentravelini"),
   	             			rs.getDouble("arrivtravelini"),
   	             			rs.getDouble("grategen"),
   	             			rs.getDouble("gratearriv"),fcentemissions,rs.getString("region"));
    			addComponent(Centrocs);
   			}

			if ("fdb_link".equals(ComponentName))
   			{
   				// A numpoly of zero or less reads no points.
   				npoly = rs.getInt("numpoly"); // how many segments
				String Name = nb (rs.getString("Name"));
				for (ix=0;ix<npoly;ix++)  // read in the points
				{
					xpoly[ix]=rs.getInt("pospolyx"+String.valueOf(ix+1));
					ypoly[ix]=rs.getInt("pospolyy"+String.valueOf(ix+1));
				}
				for (int i =0; i<9; i++) flinkemissions[i] = rs.getDouble("flinkemissions"+(String.valueOf(i+1)));
   				fdb_link Linko = new fdb_link(PinGrid, rs.getInt("XPos"), rs.getInt("YPos"),
   	             			rs.getInt("XPos2"), rs.getInt("YPos2"), Name,
   	             			nb (rs.getString("type")),
   	             			nb (rs.getString("owner")),
   	             			rs.getDouble("cost"),
   	             			rs.getInt("lifetime"),rs.getInt("entryperiod"),
   	             			rs.getInt("exitperiod"),xpoly,ypoly,npoly,
   	             			rs.getDouble("fcapacity"),nb (rs.getString("funit")),
   	             			rs.getInt("myfmodes"),rs.getDouble("length"),nb (rs.getString("fueltype")),
   	             			flinkemissions);
    			addComponent(Linko);
   			}

			if ("tdb_arc".equals(ComponentName))
   			{
   				npoly = rs.getInt("numpoly"); // how many segments
				String Name = nb (rs.getString("Name"));
				for (ix=0;ix<npoly;ix++)  // read in the points
				{
					xpoly[ix]=rs.getInt("pospolyx"+String.valueOf(ix+1));
					ypoly[ix]=rs.getInt("pospolyy"+String.valueOf(ix+1));
				}
				// Transport modes come from the seven columns mytmodes1 to mytmodes7.
				for (ix=0;ix<7;ix++) mytmodes[ix] = rs.getInt("mytmodes"+String.valueOf(ix+1));
				for (int i =0; i<9; i++) farcemissions[i] = rs.getDouble("farcemissions"+(String.valueOf(i+1)));

      			tdb_arc Arco = new tdb_arc(PinGrid,rs.getInt("XPos"), rs.getInt("YPos"),
   	             			rs.getInt("XPos2"), rs.getInt("YPos2"), Name,
   	             			nb (rs.getString("type")),
   	             			nb (rs.getString("owner")),
   	             			rs.getDouble("cost"),
   	             			rs.getInt("lifetime"),rs.getInt("entryperiod"),
   	             			rs.getInt("exitperiod"),xpoly,ypoly,npoly,
   	             			rs.getDouble("tdbcapacity"),mytmodes,
   	   	             		rs.getDouble("tdblength"),getTdbLoad(nb(rs.getString("tdbload"))),
   	   	             		rs.getDouble("tdbflujo"),rs.getDouble("tdbvelocidad"),farcemissions);
      			addComponent(Arco);
   			}

			more = rs.next();
		}
		rs.close();
  		stmt.close();
	}

	/**
	 * Cuts the string at its first blank.
	 * @return java.lang.String
	 * @param TS java.lang.String
	 */
	public String nb(String TS) {
	// null is returned unchanged. Examples: "ab cd" gives "ab", " ab" gives "" because the blank
	// is at index 0, and a string without a blank comes back whole.
	if (TS == null)
		return TS;
	int in = TS.indexOf(" ");
	if ((TS.length() > 0) && (in >= 0))
		return TS.substring(0,in);
	else return TS;
	}

	/**
	@param iss the stream from which the schematic will be loaded
	@param linenumero the number of lines shown by the progress bar
	@exception IOException propagates exceptions from reading the stream
	@exception FileFormatException if the stream is not a schematic file format
	*/
	PietSchematic(Pin[][] PinGrid, InputStream iss, long linenumero) throws IOException, FileFormatException {
		this();
		int FileVersionHigh = 0;
		int FileVersionLow = 0;
		boolean SchematicCorrupt = false;
		LaunchProgressFrame loadLaunchFrame = null;
		LineNumberReader is = new LineNumberReader(new InputStreamReader(iss));
		StreamTokenizer st = new StreamTokenizer(is);
		loadLaunchFrame = new LaunchProgressFrame("Loading File: " , linenumero);
		loadLaunchFrame.show();        // launch the progress bar while we load the file.
		st.eolIsSignificant(true);
		st.commentChar('#');
		// Clearing '_' and then declaring it a word character lets it sit inside names; '/' is
		// made ordinary so it no longer starts a comment as it does by default, leaving '#' the
		// only comment character.
		st.ordinaryChar('_');
		st.ordinaryChar('/');
		st.wordChars('_','_');
		st.wordChars(':',':');		// range 
		// '-' and digits continue a word, so a token like a-1 stays one word; parseNumbers,
		// applied afterwards, still lets a leading digit or '-' start a number.
		st.wordChars(45,45);			// -
		st.wordChars(48,57);			// digits
		st.eolIsSignificant(true);
		st.parseNumbers();
		while(true) {
			// Progress is reported as the reader's current line number.
			if (loadLaunchFrame != null)
				loadLaunchFrame.updateProgress(is.getLineNumber());
			switch(st.nextToken()) {
				case StreamTokenizer.TT_WORD:
					// A version line takes up to two numbers; whatever else follows is skipped up
					// to end of line or file.
					if("version".equals(st.sval)) {
						if(st.nextToken() == StreamTokenizer.TT_NUMBER) {
							FileVersionHigh = (int)st.nval;
							if(st.nextToken() == StreamTokenizer.TT_NUMBER) {
								FileVersionLow = (int)st.nval;
							}
						}
						while((st.ttype != StreamTokenizer.TT_EOL) && (st.ttype != StreamTokenizer.TT_EOF)) {
							st.nextToken();
						}
						break;
					}
					if("describe".equals(st.sval)) {
						// Only "describe component <word>" reaches LoadComponent; any other shape
						// ends the case without marking the schematic corrupt.
						if(st.nextToken() == StreamTokenizer.TT_WORD && "component".equals(st.sval)) {
							if(st.nextToken() == StreamTokenizer.TT_WORD) {
								if(!LoadComponent(PinGrid, is, st)) SchematicCorrupt = true;
							}
						}
						break;
					}
					// unrecognized line
					SchematicCorrupt = true;
					// Unknown words flag corruption but loading goes on; the user is told once,
					// after end of file.
					break;
				case StreamTokenizer.TT_EOL:
					break;
				case StreamTokenizer.TT_EOF:
				// Any number or ordinary-character token met here aborts the load: the stream and
				// the progress window are closed before FileFormatException is thrown.
				default:
					is.close();
					loadLaunchFrame.dispose();
					loadLaunchFrame = null;
					if(st.ttype != StreamTokenizer.TT_EOF) {
						throw(new FileFormatException(st.toString()));
					} else {
						// Modifiedstate true is the non-UOD state; ModSchematic sets it false for
						// UOD files.
						Modified = false;
						Modifiedstate = true;
						changeGIS = true;			// now visual
						CheckActive();
						if	(SchematicCorrupt) {
							String[] DlgButtons = {"OK"};
							if (accuse1) System.out.println("@say: #1");
							message = "@: Unknown data in schematic. Schematic could be corrupt.";
							new SimpleDialog(DeepEdit.frame, "Loading schematic", message, DlgButtons, 1, 0, 0, 2);
						}
						return;
					}
			}
		}
	}

	/**
	@param iss the stream from which the schematic will be loaded
	@exception IOException propagates exceptions from reading the stream
	@exception FileFormatException if the stream is not a schematic file format
	*/
	PietSchematic(Pin[][] PinGrid, InputStream iss) throws IOException, FileFormatException {
		this();
		int FileVersionHigh = 0;
		int FileVersionLow = 0;
		boolean SchematicCorrupt = false;
		// Same grammar as the constructor above, without the progress window.
		LineNumberReader is = new LineNumberReader(new InputStreamReader(iss));
		StreamTokenizer st = new StreamTokenizer(is);
		st.commentChar('#');
		st.ordinaryChar('_');
		st.ordinaryChar('/');
		st.wordChars('_','_');
		st.wordChars(45,45);
		st.wordChars(':',':');		//range
		st.wordChars(48, 57);
		st.eolIsSignificant(true);
		st.parseNumbers();
		while(true) {
			switch(st.nextToken()) {
				case StreamTokenizer.TT_WORD:
					if("version".equals(st.sval)) {
						if(st.nextToken() == StreamTokenizer.TT_NUMBER) {
							FileVersionHigh = (int)st.nval;
							if(st.nextToken() == StreamTokenizer.TT_NUMBER) {
								FileVersionLow = (int)st.nval;
							}
						}
						while((st.ttype != StreamTokenizer.TT_EOL) && (st.ttype != StreamTokenizer.TT_EOF)) {
							st.nextToken();
						}
						break;
					}
					if("describe".equals(st.sval)) {
						if(st.nextToken() == StreamTokenizer.TT_WORD && "component".equals(st.sval)) {
							if(st.nextToken() == StreamTokenizer.TT_WORD) {
								if(!LoadComponent(PinGrid, is, st)) SchematicCorrupt = true;
							}
						}
						break;
					}
					// unrecognized line
					SchematicCorrupt = true;
					break;
				case StreamTokenizer.TT_EOL:
					break;
				case StreamTokenizer.TT_EOF:
				default:
					is.close();
					if(st.ttype != StreamTokenizer.TT_EOF) {
						throw(new FileFormatException(st.toString()));
					} else {
						Modified = false;
						Modifiedstate = true;
						changeGIS = true;			// now visual
						CheckActive();
						if	(SchematicCorrupt) {
							String[] DlgButtons = {"OK"};
							if (accuse1) System.out.println("@say: #2");
							message = "Unknown data in schematic. Schematic could be corrupt.";
							new SimpleDialog(DeepEdit.frame, "Loading schematic", message, DlgButtons, 1, 0, 0, 2);
						}
						return;
					}
			}
		}
	}

	/**
	 * Load/fill a schematic
	 */
	public void ModSchematic(InputStream iss) throws IOException, FileFormatException {
		int FileVersionHigh = 0;
		int FileVersionLow = 0;
		String ClassName = null;
		String componentName = null;
		boolean SchematicCorrupt = false;
		int c;
		String Text = "";
		BufferedReader is = new BufferedReader(new InputStreamReader(iss));
		StreamTokenizer st = new StreamTokenizer(is);

		OSName = System.getProperty("os.name");
		// '-' is reset and then made a word character only, so unlike the constructors a leading
		// minus yields a word rather than a negative number; digits still start numbers through
		// the tokenizer's default number parsing.
		st.ordinaryChar('_');
		st.ordinaryChar('-');
		st.ordinaryChar('/');
		st.wordChars(45,45);
		st.wordChars(58,58);		// :
		st.wordChars('_','_');
		st.commentChar('#');
		st.eolIsSignificant(true);
		while(true) {
			switch(st.nextToken()) {
				case StreamTokenizer.TT_WORD:
					if("version".equals(st.sval)) {
						if(st.nextToken() == StreamTokenizer.TT_NUMBER) {
							FileVersionHigh = (int)st.nval;
							if(st.nextToken() == StreamTokenizer.TT_NUMBER) {
								FileVersionLow = (int)st.nval;
							}
						}
						while((st.ttype != StreamTokenizer.TT_EOL) && (st.ttype != StreamTokenizer.TT_EOF)) {
							st.nextToken();
						}
						break;
					}
					// If the token after OBJECT is not a word, ClassName keeps its value from the
					// previous OBJECT line.
					if("OBJECT".equals(st.sval)) {
						if(st.nextToken() == StreamTokenizer.TT_WORD) {
							ClassName = st.sval;
						}
						// Reading the reader directly consumes the newline, so no TT_EOL token
						// follows for this line; the tokenizer has already taken the one character
						// after the class name.
						componentName = "";
						// the rest of the line, read straight from the reader, is the component name
						while((c = is.read()) != '\n' && c != -1) {
							componentName += (char)c;
						}
						// drop the trailing carriage return on Windows
						if ((OSName.equals("Windows 95")) || (OSName.equals("Windows NT")))
							componentName = componentName.substring(0,componentName.length()-1);

						if(!ModComponent(is, st, ClassName, componentName)) {
							System.out.println(" SchematicCorrupt a: " + ClassName + " " + componentName);
							SchematicCorrupt = true;
						}
						break;
					}
					// unrecognized line
					System.out.println(" SchematicCorrupt b: " + ClassName + " " + componentName);
					SchematicCorrupt = true;
					break;
				case StreamTokenizer.TT_EOL:
					break;
				case StreamTokenizer.TT_EOF:
				default:
					iss.close();
					if(st.ttype != StreamTokenizer.TT_EOF) {
						throw(new FileFormatException(st.toString()));
					} else {
Modified = false;
Modifiedstate = false;			// this is a uod file
changeGIS = true;					// redraw in non VIS-modus necessary
						if	(SchematicCorrupt) {
							String[] DlgButtons = {"OK"};
							message = "Unknown data in uod file. Schematic could be corrupt.";
							new SimpleDialog(DeepEdit.frame, "Loading schematic", message, DlgButtons, 1, 0, 0, 2);
						}
						return;
					}
			}
		}
	}

	/**
	 * Checks the output of the external simulation for an error.
	 */
	public boolean verifyresult(InputStream iss) throws IOException, FileFormatException {
		// The tokenizer keeps its defaults here: '/' starts a comment and numbers are parsed.
		BufferedReader is = new BufferedReader(new InputStreamReader(iss));
		StreamTokenizer st = new StreamTokenizer(is);

		OSName = System.getProperty("os.name");
		st.eolIsSignificant(true);
		while(true) {
			switch(st.nextToken()) {
				case StreamTokenizer.TT_WORD:
					// Only the exact, case-sensitive word "Error" fails the check; the first one
					// found closes the stream and returns false.
					if("Error".equals(st.sval)) {
						String[] DlgButtons = {"OK"};
						message = "Error during simulation: please check isolated system, parameter, ...";
						new SimpleDialog(DeepEdit.frame,"In Simulation Tool (External call)", message, DlgButtons, 1, 0, 0, 2);
						iss.close();
						return false;
					}
					break;
				case StreamTokenizer.TT_EOL:
					break;
				case StreamTokenizer.TT_EOF:
				// Any token that is neither a word nor an end of line, such as a number or a
				// quote, ends the scan with FileFormatException; reaching end of file without
				// "Error" returns true.
				default:
					iss.close();
					if(st.ttype != StreamTokenizer.TT_EOF) {
						throw(new FileFormatException(st.toString()));
					} else {
						return true;
					}
			}
		}
	}
}
