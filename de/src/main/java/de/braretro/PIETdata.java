/*
 * Opens a database grid window for a table of the PIETdb data source. Each public method handles
 * one table, and several tables have more than one method. Every method follows the same order. It
 * builds column titles and a vector of empty strings sized to them, then constructs a DBTableFrame
 * with the table name, key column and ORDER BY clause. It registers parameterised SQL through the
 * frame's NewTable, sets editability, installs a DBTSimpCellPM with DeepEdit.TextFont, then
 * adjusts individual columns by position. The methods share no state and do not call one another.
 */
package de.braretro;

import java.sql.Types;
import java.util.Vector;

import quick.dbtable.Column;

/**
 * Every method works only with locals and the static DeepEdit.TextFont, so the methods can be
 * called in any order, and each call builds a new frame. Each method declares throws Exception and
 * catches nothing. If constructing or configuring a frame fails, the exception reaches the caller,
 * and whatever setup had already run stays applied.
 */
public final class PIETdata {

    public String Location = "";

    /**
     * Edits the OPTIONS table: a hidden Id key plus four numeric settings, with rows ordered by
     * ano_base. All three statements (update, insert, delete) are registered and the grid is made
     * editable, so this is one of the input tables rather than a result view.
     */
    public void DoOptions() throws Exception {

        // Titles are matched to columns by position. Index 0, "Id", is the column hidden further
        // down, and indexes 1 to 4 are the columns typed as DOUBLE. Adding a title means adding a
        // SQL placeholder, an entry in each index list and a getColumn block, all at the same
        // position.
        String[] titulos = {"Id", "Año Base \n del Estudio", "Año de \n Inicio", "Año de \n Finalización", "Reporte \n Adicional"};
        // One empty string goes in per column: five titles, five entries. The raw Vector is passed
        // to the frame constructor together with the titles.
        Vector insertVector = new Vector();
        for (int iv = 0; iv < 5; iv++) {
            insertVector.addElement("");
        }

        // The third argument, "OPTIONS", must be the same table name that the SQL below uses. "Id"
        // names the key column. The last argument is the ORDER BY clause for the rows shown.
        DBTableFrame OptionsFrame = new DBTableFrame("PIETdb", "OPCIONES GENERALES DE PIET", "OPTIONS", 500, 200, titulos, false, "Id", true, "2001", insertVector, "order by ano_base");


        // The second argument lists, for each "?" in order, a 1-based column position. Here
        // ano_base takes column 2 ("Año Base"), ano_ini 3, ano_fin 4 and ReporteAdicional 5. Id in
        // the WHERE clause takes column 1, the hidden key. Reordering the SET clause without
        // reordering the list would write values into the wrong fields.
        OptionsFrame.NewTable.addUpdateSql("update OPTIONS set ano_base=?,ano_ini=?,ano_fin=?,ReporteAdicional=? where Id=?", "2,3,4,5,1");
        // Id is not listed, so an inserted row's key never comes from the grid. The list therefore
        // starts at 2 and has four entries for four placeholders.
        OptionsFrame.NewTable.addInsertSql("insert into OPTIONS (ano_base,ano_ini,ano_fin,ReporteAdicional) values (?,?,?,?)", "2,3,4,5");
        // The delete binds only column 1, so a row is identified solely by its Id value.
        OptionsFrame.NewTable.addDeleteSql("delete from OPTIONS where Id = ?", "1");
        // Editing is switched on here. Compare DoPED, which registers only an update statement and
        // passes false.
        OptionsFrame.NewTable.setEditable(true);


        // A one-element int array, passed together with the shared DeepEdit.TextFont into the cell
        // properties model.
        int[] colAlig = {0};
        OptionsFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));



        // getColumn is 0-based, while the SQL index lists are 1-based: getColumn(0) is the column
        // that the lists call 1. Making it read-only keeps the key from being typed over. Hiding
        // it does not stop the update and delete statements from binding it through index 1.
        Column c = OptionsFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
        c.setVisible(false);

        c = OptionsFrame.NewTable.getColumn(1);
        // Precision 20 with scale 12, in the SQL sense, allows twelve digits after the decimal
        // point and eight before it. The same three calls repeat for columns 2 to 4 below.
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);

        c = OptionsFrame.NewTable.getColumn(2);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);

        c = OptionsFrame.NewTable.getColumn(3);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);

        c = OptionsFrame.NewTable.getColumn(4);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);

    }

    /**
     * Edits the ED table: one row per year holding the three economic values whose titles read
     * Dollar, IVA and Arancel, with rows ordered by ano.
     */
    public void DoEcoData() throws Exception {

        // Five titles; index 0 is again the hidden Id. The "\n" characters are part of each header
        // string, so each header text spans two lines.
        String[] titulos = {"Id", "Año", "Dollar\n[$/USD]", "IVA\n[%]", "Arancel\n[%]"};
        Vector insertVector = new Vector();
        for (int iv = 0; iv < 5; iv++) {
            insertVector.addElement("");
        }

        // This frame is passed 500 and 400 where DoOptions passes 500 and 200; the other arguments
        // follow the same pattern.
        DBTableFrame EcoDataFrame = new DBTableFrame("PIETdb", "DATOS ECONÓMICOS", "ED", 500, 400, titulos, false, "Id", true, "2001", insertVector, "order by ano");


        // The index list maps ano to column 2, D to 3 (Dollar), IVA to 4 and T to 5 (Arancel), and
        // binds Id from column 1 for the WHERE clause.
        EcoDataFrame.NewTable.addUpdateSql("update ED set ano=?,D=?, IVA=?, T=? where Id=?", "2,3,4,5,1");
        EcoDataFrame.NewTable.addInsertSql("insert into ED (ano,D,IVA,T) values (?,?,?,?)", "2,3,4,5");
        EcoDataFrame.NewTable.addDeleteSql("delete from ED where Id = ?", "1");
        EcoDataFrame.NewTable.setEditable(true);


        // This array has three entries, whereas DoOptions passes a single one; its length and
        // contents are handed unchanged to DBTSimpCellPM.
        int[] colAlig = {2, 0, 4};
        EcoDataFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));



        // The key is hidden and read-only, as in every method here that has an Id column.
        Column c = EcoDataFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
        c.setVisible(false);

        // The year column is typed DOUBLE as well. Precision 10 with scale 6 leaves four digits
        // before the point in the SQL sense. A four-digit year such as 2001 fits, as do the
        // economic values in columns 2 to 4, which get the same setting.
        c = EcoDataFrame.NewTable.getColumn(1);
        c.setType(Types.DOUBLE);
        c.setPrecision(10);
        c.setScale(6);

        c = EcoDataFrame.NewTable.getColumn(2);
        c.setType(Types.DOUBLE);
        c.setPrecision(10);
        c.setScale(6);

        c = EcoDataFrame.NewTable.getColumn(3);
        c.setType(Types.DOUBLE);
        c.setPrecision(10);
        c.setScale(6);

        c = EcoDataFrame.NewTable.getColumn(4);
        c.setType(Types.DOUBLE);
        c.setPrecision(10);
        c.setScale(6);

    }

    /**
     * Edits the PEI table. Text and numeric columns alternate here: year and price are DOUBLE,
     * while the energy source and unit columns keep their default type and only get a wider
     * display.
     */
    public void DoPEI() throws Exception {

        // Columns 2 ("Energético") and 4 ("Unidad de Medición") hold text, so below they get only
        // setPreferredWidth and no setType.
        String[] titulos = {"Id", "Año", "Energético", "Precio Energético\nInternacional", "Unidad de\nMedición"};
        Vector insertVector = new Vector();
        for (int iv = 0; iv < 5; iv++) {
            insertVector.addElement("");
        }

        DBTableFrame PEIFrame = new DBTableFrame("PIETdb", "Precios Energéticos Internacionales", "PEI", 500, 400, titulos, false, "Id", true, "2001", insertVector, "order by ano");


        // The index list maps ano to column 2, energetico to 3, PEI to 4 and unidad to 5, with Id
        // from column 1 in the WHERE clause. Columns of the PEI table share the table's name, so
        // "PEI" appears both as the table and as the price column.
        PEIFrame.NewTable.addUpdateSql("update PEI set ano=?,energetico=?,PEI=?,unidad=? where Id=?", "2,3,4,5,1");
        PEIFrame.NewTable.addInsertSql("insert into PEI (ano,energetico,PEI,unidad) values (?,?,?,?)", "2,3,4,5");
        PEIFrame.NewTable.addDeleteSql("delete from PEI where Id = ?", "1");
        PEIFrame.NewTable.setEditable(true);


        // Five entries here, one per title, unlike the shorter arrays in other methods.
        int[] colAlig = {2, 0, 0, 4, 0};
        PEIFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));



        Column c = PEIFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
        c.setVisible(false);

        c = PEIFrame.NewTable.getColumn(1);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);

        // Widths are in the units that Column uses. Only the text columns are widened; the numeric
        // ones keep their default width.
        c = PEIFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);

        c = PEIFrame.NewTable.getColumn(3);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);

        c = PEIFrame.NewTable.getColumn(4);
        c.setPreferredWidth(120);

    }

    /**
     * Shows the PED table, whose grid is not made editable. Only an update statement is
     * registered, with no insert or delete. Rows carry a hidden Id, four descriptive columns and
     * one formatted numeric price column. The method ends by building the table's control panel.
     */
    public void DoPED() throws Exception {

        // Six titles; the vector below is sized 6 to match.
        String[] titulos = {"Id", "Año", "ZONA", "Energético", "Unidad de\nMedición", "Precio Energético\nNacional"};
        Vector insertVector = new Vector();
        for (int iv = 0; iv < 6; iv++) {
            insertVector.addElement("");
        }

        // This frame is passed 550 by 600, larger than the input tables, with rows ordered by ano.
        DBTableFrame PEDFrame = new DBTableFrame("PIETdb", "Precios Energéticos Domésticos", "PED", 550, 600, titulos, false, "Id", true, "2001", insertVector, "order by ano");


        // Six placeholders take six list entries, five values from columns 2 to 6 and then Id from
        // column 1. The order of names in the SET clause decides which grid column lands in which
        // database field.
        PEDFrame.NewTable.addUpdateSql("update PED set ano=?,energetico=?,zona=?,PED=?,unidad=? where Id=?", "2,3,4,5,6,1");
        // Passing false leaves the grid non-editable, even though an update statement is
        // registered.
        PEDFrame.NewTable.setEditable(false);


        int[] colAlig = {2, 0, 0, 0, 0, 4};
        PEDFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));



        // In this method only the Id column is set read-only; the others get explicit widths and
        // no read-only flag.
        Column c = PEDFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
        c.setVisible(false);
        c = PEDFrame.NewTable.getColumn(1);
        c.setPreferredWidth(70);
        c = PEDFrame.NewTable.getColumn(2);
        c.setPreferredWidth(100);
        c = PEDFrame.NewTable.getColumn(3);
        c.setPreferredWidth(100);
        c = PEDFrame.NewTable.getColumn(4);
        c.setPreferredWidth(100);
        // Column 5 is the only one typed DOUBLE here, and c stays pointed at it for the format
        // that follows.
        c = PEDFrame.NewTable.getColumn(5);
        c.setPreferredWidth(120);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);

        // The pattern uses java.text.DecimalFormat syntax. Read that way, a price of 1234567.89
        // would show as 1,234,567.9: grouping separators and exactly one decimal. The stored value
        // keeps its 12-digit scale.
        DBTColNumF colF = new DBTColNumF(DBTColNumF.FloatP, "#,##0.0");
        // The data map is attached to c, which still refers to column 5, so only the price column
        // is formatted.
        c.setDataMap(colF);




        // The control panel is built last, after every column has been configured. The argument 3
        // is passed through as given.
        PEDFrame.NewTable.createControlPanel(3);

    }

    /**
     * Shows the ACTURBANO table with the same layout as DoPED: non-editable, update statement
     * only, a formatted value column and a control panel. The columns are year, zone, mode, unit
     * and the activity value.
     */
    public void DoACT() throws Exception {

        String[] titulos = {"Id", "Año", "ZONA", "Modo", "Unidad", "Actividad\nUrbana"};
        Vector insertVector = new Vector();
        for (int iv = 0; iv < 6; iv++) {
            insertVector.addElement("");
        }
        // The table name ACTURBANO is also the name of its value column, as the update statement
        // shows.
        DBTableFrame ACTFrame = new DBTableFrame("PIETdb", "Actividad Urbana en (Veh-km/año)", "ACTURBANO", 550, 600, titulos, false, "Id", true, "2001", insertVector, "order by ano");


        // The list binds ano, zona, Modo and unidad from columns 2 to 5, and ACTURBANO from column
        // 6, the last visible one. Id comes last from column 1.
        ACTFrame.NewTable.addUpdateSql("update ACTURBANO set ano=?,zona=?,Modo=?,unidad=?,ACTURBANO=? where Id=?", "2,3,4,5,6,1");
        ACTFrame.NewTable.setEditable(false);


        int[] colAlig = {2, 0, 0, 0, 0, 4};
        ACTFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));



        Column c = ACTFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
        c.setVisible(false);
        c = ACTFrame.NewTable.getColumn(1);
        c.setPreferredWidth(90);
        c = ACTFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);
        c = ACTFrame.NewTable.getColumn(3);
        c.setPreferredWidth(80);
        c = ACTFrame.NewTable.getColumn(4);
        c.setPreferredWidth(100);
        c = ACTFrame.NewTable.getColumn(5);
        // The value column is widened to 110, typed DOUBLE and then given the one-decimal format
        // below.
        c.setPreferredWidth(110);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);

        DBTColNumF colF = new DBTColNumF(DBTColNumF.FloatP, "#,##0.0");
        c.setDataMap(colF);




        // As in DoPED, the panel is built only after the format is attached.
        ACTFrame.NewTable.createControlPanel(3);

    }

    /**
     * Shows the EMIURBANO table: seven columns, adding a pollutant column to the activity layout.
     * It is non-editable, registers an update only, formats the value column and finishes with a
     * control panel.
     */
    public void DoEMI() throws Exception {


        String[] titulos = {"Id", "Año", "ZONA", "Modo", "Contaminante", "Unidad", "Emisión\nUrbana"};
        Vector insertVector = new Vector();
        for (int iv = 0; iv < 7; iv++) {
            insertVector.addElement("");
        }
        // This frame is passed 550 by 620, the tallest height used in this class.
        DBTableFrame EMIFrame = new DBTableFrame("PIETdb", "Emisiones Urbanas en (ton/año)", "EMIURBANO", 550, 620, titulos, false, "Id", true, "2001", insertVector, "order by ano");


        // Seven placeholders take list entries 2 to 7 and then 1. The emission value from column 7
        // is written to the field named ACTURBANO in EMIURBANO, the same field DoShowEMIURBANO
        // reads and writes.
        EMIFrame.NewTable.addUpdateSql("update EMIURBANO set ano=?,zona=?,Modo=?,cont=?,unidad=?,ACTURBANO=? where Id=?", "2,3,4,5,6,7,1");
        EMIFrame.NewTable.setEditable(false);


        // Seven entries, one per title.
        int[] colAlig = {2, 0, 0, 0, 0, 0, 4};
        EMIFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));



        Column c = EMIFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
        c.setVisible(false);
        c = EMIFrame.NewTable.getColumn(1);
        c.setPreferredWidth(70);
        c = EMIFrame.NewTable.getColumn(2);
        c.setPreferredWidth(100);
        c = EMIFrame.NewTable.getColumn(3);
        c.setPreferredWidth(80);
        c = EMIFrame.NewTable.getColumn(4);
        c.setPreferredWidth(80);
        c = EMIFrame.NewTable.getColumn(5);
        c.setPreferredWidth(80);
        // Index 6 is the last column, the emission value. It is the only one typed DOUBLE, and it
        // receives the one-decimal format below.
        c = EMIFrame.NewTable.getColumn(6);
        c.setPreferredWidth(100);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);

        DBTColNumF colF = new DBTColNumF(DBTColNumF.FloatP, "#,##0.0");
        c.setDataMap(colF);




        EMIFrame.NewTable.createControlPanel(3);

    }

    /**
     * Edits the PIB table: year, zone and a product value, with all three statements registered.
     * The value column gets a fixed three-decimal format.
     */
    public void DoPIB() throws Exception {

        String[] titulos = {"Id", "Año", "ZONA", "Producto Interno Bruto"};
        Vector insertVector = new Vector();
        for (int iv = 0; iv < 5; iv++) {
            insertVector.addElement("");
        }

        DBTableFrame PIBFrame = new DBTableFrame("PIETdb", "PRODUCTO INTERNO BRUTO", "PIB", 500, 400, titulos, false, "Id", true, "2001", insertVector, "order by ano");


        // Three value placeholders plus the key: ano from column 2, zona from 3, PIB from 4, and
        // Id from 1 in the WHERE clause.
        PIBFrame.NewTable.addUpdateSql("update PIB set ano=?,zona=?,PIB=? where Id=?", "2,3,4,1");
        // The insert takes three values and leaves Id out, as in every input table here.
        PIBFrame.NewTable.addInsertSql("insert into PIB (ano,zona,PIB) values (?,?,?)", "2,3,4");
        PIBFrame.NewTable.addDeleteSql("delete from PIB where Id = ?", "1");
        PIBFrame.NewTable.setEditable(true);


        int[] colAlig = {2, 0, 0, 4};
        PIBFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));



        Column c = PIBFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
        c.setVisible(false);

        c = PIBFrame.NewTable.getColumn(1);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);

        c = PIBFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);

        // Index 3 is the last of the four titled columns, matching list entry 4 for PIB.
        c = PIBFrame.NewTable.getColumn(3);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);

        // In DecimalFormat syntax this pattern has no grouping separator and exactly three
        // decimals. Read that way, 1234.5 shows as 1234.500 and 0.25 as 0.250.
        c.setDataMap(new DBTColNumF(DBTColNumF.FloatP, "########0.000"));

    }

    /**
     * Edits the POB table: year, zone and a population value. It follows the same pattern as DoPIB
     * but attaches no display format.
     */
    public void DoPOB() throws Exception {

        String[] titulos = {"Id", "Año", "ZONA", "POBLACION"};
        Vector insertVector = new Vector();
        // Four titles, four empty strings.
        for (int iv = 0; iv < 4; iv++) {
            insertVector.addElement("");
        }

        DBTableFrame POBFrame = new DBTableFrame("PIETdb", "INFORMACION DE POBLACION", "POB", 500, 400, titulos, false, "Id", true, "2001", insertVector, "order by ano");


        // The index list maps ano to column 2, zona to 3 and POB to 4, with Id from 1.
        POBFrame.NewTable.addUpdateSql("update POB set ano=?,zona=?,POB=? where Id=?", "2,3,4,1");
        POBFrame.NewTable.addInsertSql("insert into POB (ano,zona,POB) values (?,?,?)", "2,3,4");
        POBFrame.NewTable.addDeleteSql("delete from POB where Id = ?", "1");
        POBFrame.NewTable.setEditable(true);


        int[] colAlig = {2, 0, 0, 4};
        POBFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));



        Column c = POBFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
        c.setVisible(false);

        c = POBFrame.NewTable.getColumn(1);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);

        c = POBFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);

        // The population is typed DOUBLE with scale 12, so fractional values are accepted as well.
        c = POBFrame.NewTable.getColumn(3);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);

    }

    /**
     * Edits the ZONA table, which has two text columns (region and zone) between the year and the
     * numeric surface value.
     */
    public void DoZONA() throws Exception {

        String[] titulos = {"Id", "Año", "Región", "ZONA", "SUPERFICIE"};
        Vector insertVector = new Vector();
        for (int iv = 0; iv < 5; iv++) {
            insertVector.addElement("");
        }

        // Here the table name ZONA is also one of its column names.
        DBTableFrame ZONAFrame = new DBTableFrame("PIETdb", "INFORMACION DE ZONAS", "ZONA", 600, 430, titulos, false, "Id", true, "2001", insertVector, "order by ano");


        // The index list maps ano to column 2, region to 3, ZONA to 4 and superficie to 5, with Id
        // from 1.
        ZONAFrame.NewTable.addUpdateSql("update ZONA set ano=?, region=?,ZONA=?,superficie=? where Id=?", "2,3,4,5,1");
        ZONAFrame.NewTable.addInsertSql("insert into ZONA (ano,region,ZONA,superficie) values (?,?,?,?)", "2,3,4,5");
        ZONAFrame.NewTable.addDeleteSql("delete from ZONA where Id = ?", "1");
        ZONAFrame.NewTable.setEditable(true);


        int[] colAlig = {2, 0, 0, 0, 4};
        ZONAFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));



        Column c = ZONAFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
        c.setVisible(false);

        c = ZONAFrame.NewTable.getColumn(1);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);

        // Both text columns, region at index 2 and zone at index 3, are widened to 120. Index 4 is
        // the numeric surface column.
        c = ZONAFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);

        c = ZONAFrame.NewTable.getColumn(3);
        c.setPreferredWidth(120);

        c = ZONAFrame.NewTable.getColumn(4);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);

    }

    /**
     * Edits the IPV table: year, zone and an income value shown with three fixed decimals, the
     * same arrangement as DoPIB.
     */
    public void DoIPV() throws Exception {
        String[] titulos = {"Id", "Año", "ZONA", "IPV"};
        Vector insertVector = new Vector();
        for (int iv = 0; iv < 4; iv++) {
            insertVector.addElement("");
        }

        // Everything except the window title, the table name and the 600 by 430 size repeats the
        // DoPIB call.
        DBTableFrame IPVFrame = new DBTableFrame("PIETdb", "Ingreso Medio por Vivienda Provincial en $ del 2001", "IPV", 600, 430, titulos, false, "Id", true, "2001", insertVector, "order by ano");


        // The index list maps ano to column 2, zona to 3 and IPV to 4, with Id from 1 in the WHERE
        // clause.
        IPVFrame.NewTable.addUpdateSql("update IPV set ano=?, zona=?,IPV=? where Id=?", "2,3,4,1");
        IPVFrame.NewTable.addInsertSql("insert into IPV (ano,zona,IPV) values (?,?,?)", "2,3,4");
        IPVFrame.NewTable.addDeleteSql("delete from IPV where Id = ?", "1");
        IPVFrame.NewTable.setEditable(true);


        int[] colAlig = {2, 0, 0, 4};
        IPVFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));



        Column c = IPVFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
        c.setVisible(false);

        c = IPVFrame.NewTable.getColumn(1);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);

        c = IPVFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);

        c = IPVFrame.NewTable.getColumn(3);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);

        // This is the same three-decimal pattern as in DoPIB. It is attached to index 3, the
        // income column.
        c.setDataMap(new DBTColNumF(DBTColNumF.FloatP, "########0.000"));

    }

    /**
     * Edits the CAM table: year, zone, a numeric road value and a unit text.
     */
    public void DoCAM() throws Exception {

        String[] titulos = {"Id", "Año", "ZONA", "Camino Construido\nLineal", "UNIDAD"};
        Vector insertVector = new Vector();
        for (int iv = 0; iv < 5; iv++) {
            insertVector.addElement("");
        }

        DBTableFrame CAMFrame = new DBTableFrame("PIETdb", "INFORMACION DE CAMINOS", "CAM", 600, 430, titulos, false, "Id", true, "2001", insertVector, "order by ano");


        // The index list maps ano to column 2, zona to 3, CAM to 4 and unidad to 5, with Id from
        // 1.
        CAMFrame.NewTable.addUpdateSql("update CAM set ano=?,zona=?,CAM=?,unidad=? where Id=?", "2,3,4,5,1");
        CAMFrame.NewTable.addInsertSql("insert into CAM (ano,zona,CAM,unidad) values (?,?,?,?)", "2,3,4,5,");
        CAMFrame.NewTable.addDeleteSql("delete from CAM where Id = ?", "1");
        CAMFrame.NewTable.setEditable(true);


        int[] colAlig = {2, 0};
        CAMFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));

        Column c = CAMFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
        c.setVisible(false);

        c = CAMFrame.NewTable.getColumn(1);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);

        c = CAMFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);

        // Index 3 is numeric and index 4, the unit, is text, so only index 3 gets a DOUBLE type.
        c = CAMFrame.NewTable.getColumn(3);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);

        c = CAMFrame.NewTable.getColumn(4);
        c.setPreferredWidth(120);

    }

    /**
     * Edits the FAU table of coefficients. There is no year or zone column: each row pairs two
     * text labels with a numeric coefficient and a numeric power.
     */
    public void DoFAU() throws Exception {

        String[] titulos = {"Id", "Variable Explicativa", "Subcategoría para Actividad",  "Coeficiente", "Potencia"};
        Vector insertVector = new Vector();
        for (int iv = 0; iv < 5; iv++) {
            insertVector.addElement("");
        }

        DBTableFrame FAUFrame = new DBTableFrame("PIETdb", "Factores de Ajuste Modelo Urbano", "FAU", 600, 430, titulos, false, "Id", true, "2001", insertVector, "order by ano");


        // The index list maps var_exp to column 2, subcat to 3, coef to 4 and pot to 5, with Id
        // from 1.
        FAUFrame.NewTable.addUpdateSql("update FAU set var_exp=?,subcat=?,coef=?,pot=? where Id=?", "2,3,4,5,1");
        FAUFrame.NewTable.addInsertSql("insert into FAU (var_exp,subcat,coef,pot) values (?,?,?,?)", "2,3,4,5");
        FAUFrame.NewTable.addDeleteSql("delete from FAU where Id = ?", "1");
        FAUFrame.NewTable.setEditable(true);


        int[] colAlig = {2, 0};
        FAUFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));

        Column c = FAUFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
        c.setVisible(false);

        // Indexes 1 and 2 are text labels, widened only. Indexes 3 and 4 are the two DOUBLE
        // values.
        c = FAUFrame.NewTable.getColumn(1);
        c.setPreferredWidth(120);

        c = FAUFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);

        c = FAUFrame.NewTable.getColumn(3);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);

        c = FAUFrame.NewTable.getColumn(4);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);

    }
  
    /**
     * Edits the COMP_TP table: one row per year and zone with nine numeric shares, sub_1 to sub_9,
     * one per vehicle subcategory named in the titles.
     */
    public void DoCOMP_TP() throws Exception {

        // Each title ends with the sub_n name of the database column it edits. Title index 3 holds
        // sub_1, and so on up to index 11, which holds sub_9.
        String[] titulos = {"Id", "Año", "ZONA", "bus tipo 1\nsub_1", "bus tipo 2\nsub_2", "bus tipo 3\nsub_3", "bus euro III\nsub_4", "taxi cat\nsub_5",
                    "taxi no cat\nsub_6", "bus comb gaseoso\nsub_7", "bus tecnología eléctrica\nsub_8", "taxi comb gaseoso\nsub_9"};
        Vector insertVector = new Vector();
        // Twelve titles, so twelve empty strings.
        for (int iv = 0; iv < 12; iv++) {
            insertVector.addElement("");
        }

        DBTableFrame COMP_TPFrame = new DBTableFrame("PIETdb", "COMPOSICION Transporte Público", "COMP_TP", 600, 430, titulos, false, "Id", true, "2001", insertVector, "order by ano");


        // Eleven SET placeholders plus the key: ano from column 2, zona from 3, then sub_n from
        // column n+3. For example, sub_1 comes from column 4 and sub_9 from column 12. Id comes
        // from column 1.
        COMP_TPFrame.NewTable.addUpdateSql("update COMP_TP set ano=?,zona=?,sub_1=?,sub_2=?,sub_3=?,sub_4=?,sub_5=?,sub_6=?,sub_7=?,sub_8=?,sub_9=? where Id=?", "2,3,4,5,6,7,8,9,10,11,12,1");
        // This insert has eleven placeholders and an eleven-entry list, columns 2 to 12 in order.
        COMP_TPFrame.NewTable.addInsertSql("insert into COMP_TP (ano,zona,sub_1,sub_2,sub_3,sub_4,sub_5,sub_6,sub_7,sub_8,sub_9) values (?,?,?,?,?,?,?,?,?,?,?)", "2,3,4,5,6,7,8,9,10,11,12");
        COMP_TPFrame.NewTable.addDeleteSql("delete from COMP_TP where Id = ?", "1");
        COMP_TPFrame.NewTable.setEditable(true);


        int[] colAlig = {2, 0};
        COMP_TPFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));

        Column c = COMP_TPFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
        c.setVisible(false);

        c = COMP_TPFrame.NewTable.getColumn(1);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);

        c = COMP_TPFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);

        // The nine share columns run from index 3 to index 11, the 0-based partners of list
        // entries 4 to 12. All of them get the same DOUBLE setting.
        c = COMP_TPFrame.NewTable.getColumn(3);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);

        c = COMP_TPFrame.NewTable.getColumn(4);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        
         c = COMP_TPFrame.NewTable.getColumn(5);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        
         c = COMP_TPFrame.NewTable.getColumn(6);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
 
         c = COMP_TPFrame.NewTable.getColumn(7);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        
         c = COMP_TPFrame.NewTable.getColumn(8);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        
         c = COMP_TPFrame.NewTable.getColumn(9);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
         
         c = COMP_TPFrame.NewTable.getColumn(10);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
 
         c = COMP_TPFrame.NewTable.getColumn(11);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        
    }

  
    /**
     * Edits the COMP_CARGA table, which has the same layout as COMP_TP but holds the four freight
     * subcategories, sub_10 to sub_13.
     */
    public void DoCOMP_CARGA() throws Exception {

        String[] titulos = {"Id", "Año", "ZONA", "camión tipo 1\nsub_10", "camión tipo 2\nsub_11", "camión tipo 3\nsub_12", "vehículo liviano de carga\n(vlc) diesel\nsub_13"};
        Vector insertVector = new Vector();
        for (int iv = 0; iv < 7; iv++) {
            insertVector.addElement("");
        }

        DBTableFrame COMP_CARGAFrame = new DBTableFrame("PIETdb", "COMPOSICION Transporte de Carga ", "COMP_CARGA", 600, 430, titulos, false, "Id", true, "2001", insertVector, "order by ano");


        // ano and zona come from columns 2 and 3, sub_10 to sub_13 from columns 4 to 7, and Id
        // from 1.
        COMP_CARGAFrame.NewTable.addUpdateSql("update COMP_CARGA set ano=?,zona=?,sub_10=?,sub_11=?,sub_12=?,sub_13=? where Id=?", "2,3,4,5,6,7,1");
        COMP_CARGAFrame.NewTable.addInsertSql("insert into COMP_CARGA (ano,zona,sub_10,sub_11,sub_12,sub_13) values (?,?,?,?,?,?)", "2,3,4,5,6,7");
        COMP_CARGAFrame.NewTable.addDeleteSql("delete from COMP_CARGA where Id = ?", "1");
        COMP_CARGAFrame.NewTable.setEditable(true);


        int[] colAlig = {2, 0};
        COMP_CARGAFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));

        Column c = COMP_CARGAFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
        c.setVisible(false);

        c = COMP_CARGAFrame.NewTable.getColumn(1);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);

        c = COMP_CARGAFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);

        // Indexes 3 to 6 are the four share columns, matching list entries 4 to 7.
        c = COMP_CARGAFrame.NewTable.getColumn(3);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);

        c = COMP_CARGAFrame.NewTable.getColumn(4);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        
         c = COMP_CARGAFrame.NewTable.getColumn(5);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        
         c = COMP_CARGAFrame.NewTable.getColumn(6);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
 
       
    }
 
    /**
     * Edits the COMP_VLP table, with three share columns, sub_14 to sub_16, after year and zone.
     */
    public void DoCOMP_VLP() throws Exception {

        String[] titulos = {"Id", "Año", "ZONA", "vlp_cat\nvehículo liviano de pasajeros\ncatalítico\nsub_14",
                    "vlp_nocat\nvehículo liviano de pasajeros\nno catalítico\nsub_15", "motos\nsub_16"};
        Vector insertVector = new Vector();
        for (int iv = 0; iv < 6; iv++) {
            insertVector.addElement("");
        }

        DBTableFrame COMP_VLPFrame = new DBTableFrame("PIETdb", "COMPOSICION Vehículos Livianos de Pasajeros", "COMP_VLP", 600, 430, titulos, false, "Id", true, "2001", insertVector, "order by ano");


        // The list binds sub_14, sub_15 and sub_16 from columns 4, 5 and 6, after ano and zona
        // from 2 and 3, and Id from 1.
        COMP_VLPFrame.NewTable.addUpdateSql("update COMP_VLP set ano=?,zona=?,sub_14=?,sub_15=?,sub_16=? where Id=?", "2,3,4,5,6,1");
        COMP_VLPFrame.NewTable.addInsertSql("insert into COMP_VLP (ano,zona,sub_14,sub_15,sub_16) values (?,?,?,?,?)", "2,3,4,5,6");
        COMP_VLPFrame.NewTable.addDeleteSql("delete from COMP_VLP where Id = ?", "1");
        COMP_VLPFrame.NewTable.setEditable(true);


        int[] colAlig = {2, 0};
        COMP_VLPFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));

        Column c = COMP_VLPFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
        c.setVisible(false);

        c = COMP_VLPFrame.NewTable.getColumn(1);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);

        c = COMP_VLPFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);

        c = COMP_VLPFrame.NewTable.getColumn(3);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);

        c = COMP_VLPFrame.NewTable.getColumn(4);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        
         c = COMP_VLPFrame.NewTable.getColumn(5);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        
      
       
    }

   /**
    * Edits the COMP_VLC table, with two share columns, sub_17 and sub_18, after year and zone.
    */
   public void DoCOMP_VLC() throws Exception {

        String[] titulos = {"Id", "Año", "ZONA", "vlc_cat\nvehículos livianos comerciales\ncatalíticos\nsub_17"
                   , "vlc_nocat\nvehículos livianos comerciales\nno catalíticos\nsub_18"};
        Vector insertVector = new Vector();
        for (int iv = 0; iv < 5; iv++) {
            insertVector.addElement("");
        }

        DBTableFrame COMP_VLCFrame = new DBTableFrame("PIETdb", "COMPOSICION Vehículos Livianos Comerciales", "COMP_VLC", 600, 430, titulos, false, "Id", true, "2001", insertVector, "order by ano");


        // The list binds sub_17 from column 4 and sub_18 from column 5, after ano and zona from 2
        // and 3, with Id from 1.
        COMP_VLCFrame.NewTable.addUpdateSql("update COMP_VLC set ano=?,zona=?,sub_17=?,sub_18=? where Id=?", "2,3,4,5,1");
        COMP_VLCFrame.NewTable.addInsertSql("insert into COMP_VLC (ano,zona,sub_17,sub_18) values (?,?,?,?)", "2,3,4,5");
        COMP_VLCFrame.NewTable.addDeleteSql("delete from COMP_VLC where Id = ?", "1");
        COMP_VLCFrame.NewTable.setEditable(true);


        int[] colAlig = {2, 0};
        COMP_VLCFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));

        Column c = COMP_VLCFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
        c.setVisible(false);

        c = COMP_VLCFrame.NewTable.getColumn(1);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);

        c = COMP_VLCFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);

        c = COMP_VLCFrame.NewTable.getColumn(3);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);

        c = COMP_VLCFrame.NewTable.getColumn(4);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        
         
    }
   
    /**
     * Edits the FE_TP table of factors for sub_1 to sub_9. Rows are keyed by zone and pollutant
     * instead of year, so both leading columns are text and rows are ordered by zona.
     */
    public void DoFE_TP() throws Exception {

        // Index 1 is the zone and index 2 the pollutant, which is stored in the database column
        // co. The nine factor columns follow at indexes 3 to 11.
        String[] titulos = {"Id", "ZONA", "Contaminante", "bus tipo 1\nsub_1", "bus tipo 2\nsub_2", "bus tipo 3\nsub_3", "bus euro III\nsub_4", "taxi cat\nsub_5",
                    "taxi no cat\nsub_6", "bus comb gaseoso\nsub_7", "bus tecnología eléctrica\nsub_8", "taxi comb gaseoso\nsub_9"};
        Vector insertVector = new Vector();
        for (int iv = 0; iv < 12; iv++) {
            insertVector.addElement("");
        }

        DBTableFrame FE_TPFrame = new DBTableFrame("PIETdb", "Factores de Emisión Transporte Público", "FE_TP", 600, 430, titulos, false, "Id", true, "2001", insertVector, "order by zona");


        // zona comes from column 2, co from 3, and sub_1 to sub_9 from columns 4 to 12, with Id
        // from 1.
        FE_TPFrame.NewTable.addUpdateSql("update FE_TP set zona=?,co=?,sub_1=?,sub_2=?,sub_3=?,sub_4=?,sub_5=?,sub_6=?,sub_7=?,sub_8=?,sub_9=? where Id=?", "2,3,4,5,6,7,8,9,10,11,12,1");
        FE_TPFrame.NewTable.addInsertSql("insert into FE_TP (zona,co,sub_1,sub_2,sub_3,sub_4,sub_5,sub_6,sub_7,sub_8,sub_9) values (?,?,?,?,?,?,?,?,?,?,?)", "2,3,4,5,6,7,8,9,10,11,12");
        FE_TPFrame.NewTable.addDeleteSql("delete from FE_TP where Id = ?", "1");
        FE_TPFrame.NewTable.setEditable(true);


        int[] colAlig = {2, 0};
        FE_TPFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));

        Column c = FE_TPFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
        c.setVisible(false);

        // Both key-like text columns are widened to 120 and keep their default type, unlike the
        // year column in the COMP_ methods.
        c = FE_TPFrame.NewTable.getColumn(1);
        c.setPreferredWidth(120);

        c = FE_TPFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);

        c = FE_TPFrame.NewTable.getColumn(3);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);

        c = FE_TPFrame.NewTable.getColumn(4);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        
         c = FE_TPFrame.NewTable.getColumn(5);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        
         c = FE_TPFrame.NewTable.getColumn(6);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
 
         c = FE_TPFrame.NewTable.getColumn(7);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        
         c = FE_TPFrame.NewTable.getColumn(8);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        
         c = FE_TPFrame.NewTable.getColumn(9);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
         
         c = FE_TPFrame.NewTable.getColumn(10);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
 
         c = FE_TPFrame.NewTable.getColumn(11);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        
    }
    
    /**
     * Edits the FE_CARGA table of factors for sub_10 to sub_13, keyed by zone and pollutant. It is
     * the only method in this class that repositions its frame.
     */
    public void DoFE_CARGA() throws Exception {

        String[] titulos = {"Id", "ZONA", "Contaminante", "camión tipo 1\nsub_10", "camión tipo 2\nsub_11", "camión tipo 3\nsub_12", "vehículo liviano de carga\n(vlc) diesel\nsub_13"};
        Vector insertVector = new Vector();
        for (int iv = 0; iv < 7; iv++) {
            insertVector.addElement("");
        }

        DBTableFrame FE_CARGAFrame = new DBTableFrame("PIETdb", "Factores de Emisión Transporte de Carga", "FE_CARGA", 600, 430, titulos, false, "Id", true, "2001", insertVector, "order by zona");
        // The frame is moved to (350, 120) right after it is constructed. The other frames keep
        // whatever position DBTableFrame gives them.
        FE_CARGAFrame.setLocation(350, 120);

        // zona comes from column 2, co from 3, and sub_10 to sub_13 from columns 4 to 7, with Id
        // from 1.
        FE_CARGAFrame.NewTable.addUpdateSql("update FE_CARGA set zona=?,co=?,sub_10=?,sub_11=?,sub_12=?,sub_13=? where Id=?", "2,3,4,5,6,7,1");
        FE_CARGAFrame.NewTable.addInsertSql("insert into FE_CARGA (zona,co,sub_10,sub_11,sub_12,sub_13) values (?,?,?,?,?,?)", "2,3,4,5,6,7");
        FE_CARGAFrame.NewTable.addDeleteSql("delete from FE_CARGA where Id = ?", "1");
        FE_CARGAFrame.NewTable.setEditable(true);


        int[] colAlig = {2, 0};
        FE_CARGAFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));

        Column c = FE_CARGAFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
        c.setVisible(false);

        c = FE_CARGAFrame.NewTable.getColumn(1);
        c.setPreferredWidth(120);

        c = FE_CARGAFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);

        c = FE_CARGAFrame.NewTable.getColumn(3);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);

        c = FE_CARGAFrame.NewTable.getColumn(4);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        
         c = FE_CARGAFrame.NewTable.getColumn(5);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        
         c = FE_CARGAFrame.NewTable.getColumn(6);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
 
       
    }
 
    /**
     * Edits the FE_VLP table of factors for sub_14 to sub_16, keyed by zone and pollutant and
     * ordered by zona.
     */
    public void DoFE_VLP() throws Exception {

        String[] titulos = {"Id", "ZONA", "Contaminante", "vlp_cat\nvehículo liviano de pasajeros\ncatalítico\nsub_14",
                    "vlp_nocat\nvehículo liviano de pasajeros\nno catalítico\nsub_15", "motos\nsub_16"};
        Vector insertVector = new Vector();
        for (int iv = 0; iv < 6; iv++) {
            insertVector.addElement("");
        }

        DBTableFrame FE_VLPFrame = new DBTableFrame("PIETdb", "Composición del modo Vehículos Livianos de Pasajeros", "FE_VLP", 600, 430, titulos, false, "Id", true, "2001", insertVector, "order by zona");


        // zona comes from column 2, co from 3, and sub_14 to sub_16 from columns 4 to 6, with Id
        // from 1.
        FE_VLPFrame.NewTable.addUpdateSql("update FE_VLP set zona=?,co=?,sub_14=?,sub_15=?,sub_16=? where Id=?", "2,3,4,5,6,1");
        FE_VLPFrame.NewTable.addInsertSql("insert into FE_VLP (zona,co,sub_14,sub_15,sub_16) values (?,?,?,?,?)", "2,3,4,5,6");
        FE_VLPFrame.NewTable.addDeleteSql("delete from FE_VLP where Id = ?", "1");
        FE_VLPFrame.NewTable.setEditable(true);


        int[] colAlig = {2, 0};
        FE_VLPFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));

        Column c = FE_VLPFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
        c.setVisible(false);

        c = FE_VLPFrame.NewTable.getColumn(1);
        c.setPreferredWidth(120);

        c = FE_VLPFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);

        c = FE_VLPFrame.NewTable.getColumn(3);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);

        c = FE_VLPFrame.NewTable.getColumn(4);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        
         c = FE_VLPFrame.NewTable.getColumn(5);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        
      
       
    }

   /**
    * Edits the FE_VLC table of factors for sub_17 and sub_18, keyed by zone and pollutant.
    */
   public void DoFE_VLC() throws Exception {

        String[] titulos = {"Id", "ZONA", "Contaminante", "vlc_cat\nvehículos livianos comerciales\ncatalíticos\nsub_17"
                   , "vlc_nocat\nvehículos livianos comerciales\nno catalíticos\nsub_18"};
        Vector insertVector = new Vector();
        for (int iv = 0; iv < 5; iv++) {
            insertVector.addElement("");
        }

        // The window title passed here is the same string as in DoFE_VLP, so the two frames are
        // told apart only by their data.
        DBTableFrame FE_VLCFrame = new DBTableFrame("PIETdb", "Composición del modo Vehículos Livianos de Pasajeros", "FE_VLC", 600, 430, titulos, false, "Id", true, "2001", insertVector, "order by zona");


        // zona comes from column 2, co from 3, sub_17 from 4 and sub_18 from 5, with Id from 1.
        FE_VLCFrame.NewTable.addUpdateSql("update FE_VLC set zona=?,co=?,sub_17=?,sub_18=? where Id=?", "2,3,4,5,1");
        FE_VLCFrame.NewTable.addInsertSql("insert into FE_VLC (zona,co,sub_17,sub_18) values (?,?,?,?)", "2,3,4,5");
        FE_VLCFrame.NewTable.addDeleteSql("delete from FE_VLC where Id = ?", "1");
        FE_VLCFrame.NewTable.setEditable(true);


        int[] colAlig = {2, 0};
        FE_VLCFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));

        Column c = FE_VLCFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
        c.setVisible(false);

        c = FE_VLCFrame.NewTable.getColumn(1);
        c.setPreferredWidth(120);

        c = FE_VLCFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);

        c = FE_VLCFrame.NewTable.getColumn(3);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);

        c = FE_VLCFrame.NewTable.getColumn(4);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        
         
    }
   
   /**
    * Edits the FE_E table. Unlike the other input tables, its key column ID is the last column,
    * not the first, so every index list and the hidden column shift to the end.
    */
   public void DoFE_E() throws Exception {

        // Index 0 is the generator name, indexes 1 to 5 the five pollutant factors, and index 6
        // "ID" the key that is hidden below.
        String[] titulos = {"GENERADOR", "CO", "HC", "NOx", "MP", "SOx", "ID"};
        Vector insertVector = new Vector();
        for (int iv = 0; iv < 7; iv++) {
            insertVector.addElement("");
        }

        // The key passed here is "ID" in capitals, and rows are ordered by the column Generator,
        // whose title is "GENERADOR".
        DBTableFrame FE_EFrame = new DBTableFrame("PIETdb", "FACTORES DE EMISION MODELO ELECTRICO [ton/MWh]", "FE_E", 600, 430, titulos, false, "ID", true, "2001", insertVector, "order by Generator");


        // The list runs 1 to 7 in order because the SET fields follow the grid order and the key
        // is the last column. Generator comes from column 1, co to sox from columns 2 to 6, and ID
        // in the WHERE clause from column 7.
        FE_EFrame.NewTable.addUpdateSql("update FE_E set Generator=?,co=?,hc=?,nox=?,mp=?,sox=? where ID =?", "1,2,3,4,5,6,7");
        FE_EFrame.NewTable.addInsertSql("insert into FE_E (Generator,co,hc,nox,mp,sox) values (?,?,?,?,?,?)", "1,2,3,4,5,6");
        // Binding 7 rather than 1 is required here, because column 1 is the generator name, not
        // the key.
        FE_EFrame.NewTable.addDeleteSql("delete from FE_E where ID = ?", "7");
        FE_EFrame.NewTable.setEditable(true);


        int[] colAlig = {2, 0};
        FE_EFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));

        
        // Column 0 is a visible text column in this table, so it is only widened, not hidden.
        Column c = FE_EFrame.NewTable.getColumn(0);
        c.setPreferredWidth(120);

        c = FE_EFrame.NewTable.getColumn(1);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);

        c = FE_EFrame.NewTable.getColumn(2);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        
         c = FE_EFrame.NewTable.getColumn(3);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        
         c = FE_EFrame.NewTable.getColumn(4);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        
         c = FE_EFrame.NewTable.getColumn(5);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        
         // getColumn(6) is the 0-based partner of list entry 7, the ID key. Hiding this column
         // rather than column 0 follows from the key being last.
         c = FE_EFrame.NewTable.getColumn(6);
        c.setReadOnly(true);
        c.setVisible(false);
         
    }
 /**
  * Shows the ACTURBANO table as a result view. Update, insert and delete statements are registered
  * and the grid is marked editable, yet every column is then set read-only. The local variable
  * FE_VLCFrame is reused as a name here and in DoShowEMIURBANO.
  */
 public void DoShowACTURBANO() throws Exception {

        String[] titulos = {"Id", "Año", "ZONA", "Modo", "UNIDAD", "ACTIVIDAD\nURBANO"};
        Vector insertVector = new Vector();
        for (int iv = 0; iv < 6; iv++) {
            insertVector.addElement("");
        }

        DBTableFrame FE_VLCFrame = new DBTableFrame("PIETdb", "Resultados de Actividad Modelo URBANO", "ACTURBANO", 600, 430, titulos, false, "Id", true, "2001", insertVector, "order by ano");


        // The same update mapping as DoACT: columns 2 to 6 feed ano, zona, Modo, unidad and
        // ACTURBANO, and Id comes from 1.
        FE_VLCFrame.NewTable.addUpdateSql("update ACTURBANO set ano=?,zona=?,Modo=?,unidad=?,ACTURBANO=? where Id=?", "2,3,4,5,6,1");
        // Five values from columns 2 to 6; Id is left out, as in the other inserts.
        FE_VLCFrame.NewTable.addInsertSql("insert into ACTURBANO (ano,zona,Modo,unidad,ACTURBANO) values (?,?,?,?,?)", "2,3,4,5,6");
        FE_VLCFrame.NewTable.addDeleteSql("delete from ACTURBANO where Id = ?", "1");
        FE_VLCFrame.NewTable.setEditable(true);


        int[] colAlig = {2, 0};
        FE_VLCFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));

        Column c = FE_VLCFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
        c.setVisible(false);

        c = FE_VLCFrame.NewTable.getColumn(1);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        // Each visible column gets setReadOnly(true) after its type or width. Together with the
        // hidden Id this covers all six columns, so none can be changed in place even though
        // setEditable(true) was called.
        c.setReadOnly(true);

        c = FE_VLCFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);
        c.setReadOnly(true);
        
        c = FE_VLCFrame.NewTable.getColumn(3);
        c.setPreferredWidth(120);
        c.setReadOnly(true);

        c = FE_VLCFrame.NewTable.getColumn(4);
        c.setPreferredWidth(120);
        c.setReadOnly(true);
        
         c = FE_VLCFrame.NewTable.getColumn(5);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        c.setReadOnly(true);
         
    }
 
 /**
  * Shows the PED table as a read-only result view. It has seven columns, adding a sector column
  * that DoPED does not show, and all three statements are registered.
  */
 public void DoShowPED() throws Exception {

        String[] titulos = {"Id", "Año", "ZONA", "Sector", "Energético", "Unidad", "Precio"};
        Vector insertVector = new Vector();
        for (int iv = 0; iv < 7; iv++) {
            insertVector.addElement("");
        }

        DBTableFrame PEDFrame = new DBTableFrame("PIETdb", "Resultados de Precios Domésticos de Energéticos", "PED", 600, 430, titulos, false, "Id", true, "2001", insertVector, "order by ano");


        // ano, zona, sector, energetico and unidad come from columns 2 to 6, PED from column 7
        // (the price), and Id from 1.
        PEDFrame.NewTable.addUpdateSql("update PED set ano=?,zona=?,sector=?,energetico=?,unidad=?,PED=? where Id=?", "2,3,4,5,6,7,1");
        PEDFrame.NewTable.addInsertSql("insert into PED (ano,zona,sector,energetico,unidad,PED) values (?,?,?,?,?,?)", "2,3,4,5,6,7");
        PEDFrame.NewTable.addDeleteSql("delete from PED where Id = ?", "1");
        PEDFrame.NewTable.setEditable(true);


        int[] colAlig = {2, 0};
        PEDFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));

        Column c = PEDFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
        c.setVisible(false);

        c = PEDFrame.NewTable.getColumn(1);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        c.setReadOnly(true);

        c = PEDFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);
        c.setReadOnly(true);
        
        c = PEDFrame.NewTable.getColumn(3);
        c.setPreferredWidth(120);
        c.setReadOnly(true);
        
        c = PEDFrame.NewTable.getColumn(4);
        c.setPreferredWidth(120);
        c.setReadOnly(true);

        c = PEDFrame.NewTable.getColumn(5);
        c.setPreferredWidth(120);
        c.setReadOnly(true);
        
         // Index 6 is the numeric price. Like every other column in this method, it is made
         // read-only.
         c = PEDFrame.NewTable.getColumn(6);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        c.setReadOnly(true);
         
    }
 
    /**
     * Shows the DEMEN table as a read-only result view: year, zone, sector, energy source, a
     * numeric consumption value and a unit.
     */
    public void DoShowDEMEN() throws Exception {

        String[] titulos = {"Id", "Año", "ZONA", "Sector", "Energético", "Consumo", "Unidad"};
        Vector insertVector = new Vector();
        for (int iv = 0; iv < 7; iv++) {
            insertVector.addElement("");
        }

        DBTableFrame DEMENFrame = new DBTableFrame("PIETdb", "Estimación de Consumo de Energéticos", "DEMEN", 600, 430, titulos, false, "Id", true, "2001", insertVector, "order by ano");


        // The consumption value from column 6 is stored in the database field ini, and unidad
        // comes from column 7, so the unit follows the value here. Id comes from column 1.
        DEMENFrame.NewTable.addUpdateSql("update DEMEN set ano=?,zona=?,sector=?,energetico=?,ini=?,unidad=? where Id=?", "2,3,4,5,6,7,1");
        DEMENFrame.NewTable.addInsertSql("insert into DEMEN (ano,zona,sector,energetico,ini,unidad) values (?,?,?,?,?,?)", "2,3,4,5,6,7");
        DEMENFrame.NewTable.addDeleteSql("delete from DEMEN where Id = ?", "1");
        DEMENFrame.NewTable.setEditable(true);


        int[] colAlig = {2, 0};
        DEMENFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));

        Column c = DEMENFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
        c.setVisible(false);

        c = DEMENFrame.NewTable.getColumn(1);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        c.setReadOnly(true);

        c = DEMENFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);
        c.setReadOnly(true);
        
        c = DEMENFrame.NewTable.getColumn(3);
        c.setPreferredWidth(120);
        c.setReadOnly(true);
        
        c = DEMENFrame.NewTable.getColumn(4);
        c.setPreferredWidth(120);
        c.setReadOnly(true);

        // Index 5 is the numeric consumption column. Index 6, below it, is the text unit.
        c = DEMENFrame.NewTable.getColumn(5);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        c.setReadOnly(true);
        
         c = DEMENFrame.NewTable.getColumn(6);
        c.setPreferredWidth(120);
        c.setReadOnly(true);
         
    }
 
  /**
   * Shows the EMIDEMEN table as a read-only result view, keyed by year, region, sector and
   * pollutant, with the emission value last.
   */
  public void DoShowEMIDEMEN() throws Exception {

        String[] titulos = {"Id", "Año", "Región", "Sector", "Contaminante", "Unidad", "Emisión"};
        Vector insertVector = new Vector();
        for (int iv = 0; iv < 7; iv++) {
            insertVector.addElement("");
        }

        DBTableFrame EMIDEMENFrame = new DBTableFrame("PIETdb", "Estimación de Emisiones Modelo de Fuentes Fijas", "EMIDEMEN", 600, 430, titulos, false, "Id", true, "2001", insertVector, "order by ano");


        // Region, Sector and Contaminante are written with capitalised names, and the emission
        // from column 7 goes to the field EMIFF. Id comes from column 1.
        EMIDEMENFrame.NewTable.addUpdateSql("update EMIDEMEN set ano=?,Region=?,Sector=?,Contaminante=?,unidad=?,EMIFF=? where Id=?", "2,3,4,5,6,7,1");
        EMIDEMENFrame.NewTable.addInsertSql("insert into EMIDEMEN (ano,Region,Sector,Contaminante,unidad,EMIFF) values (?,?,?,?,?,?)", "2,3,4,5,6,7");
        EMIDEMENFrame.NewTable.addDeleteSql("delete from EMIDEMEN where Id = ?", "1");
        EMIDEMENFrame.NewTable.setEditable(true);


        int[] colAlig = {2, 0};
        EMIDEMENFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));

        Column c = EMIDEMENFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
        c.setVisible(false);

        c = EMIDEMENFrame.NewTable.getColumn(1);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        c.setReadOnly(true);

        c = EMIDEMENFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);
        c.setReadOnly(true);
        
        c = EMIDEMENFrame.NewTable.getColumn(3);
        c.setPreferredWidth(120);
        c.setReadOnly(true);
        
        c = EMIDEMENFrame.NewTable.getColumn(4);
        c.setPreferredWidth(120);
        c.setReadOnly(true);

        c = EMIDEMENFrame.NewTable.getColumn(5);
        c.setPreferredWidth(120);
        c.setReadOnly(true);
        
         // The emission value is the only DOUBLE besides the year, and like every other column it
         // is made read-only.
         c = EMIDEMENFrame.NewTable.getColumn(6);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        c.setReadOnly(true);
         
    }

  
   /**
    * Shows the EMIURBANO table as a read-only result view. It uses the same table and the same
    * field mapping as DoEMI, but all three statements are registered here and setEditable is true.
    */
   public void DoShowEMIURBANO() throws Exception {

        String[] titulos = {"Id", "Año", "ZONA", "Modo", "Contaminante", "UNIDAD", "EMISION\nURBANO"};
        Vector insertVector = new Vector();
        for (int iv = 0; iv < 7; iv++) {
            insertVector.addElement("");
        }

        DBTableFrame FE_VLCFrame = new DBTableFrame("PIETdb", "Resultados de Emisiones Modelo URBANO", "EMIURBANO", 600, 430, titulos, false, "Id", true, "2001", insertVector, "order by ano");


        // The field order matches DoEMI, with the emission from column 7 written to ACTURBANO and
        // Id from column 1. Here the pollutant field is spelled Cont where DoEMI has cont.
        FE_VLCFrame.NewTable.addUpdateSql("update EMIURBANO set ano=?,zona=?,Modo=?,Cont=?,unidad=?,ACTURBANO=? where Id=?", "2,3,4,5,6,7,1");
        FE_VLCFrame.NewTable.addInsertSql("insert into EMIURBANO (ano,zona,Modo,Cont,unidad,ACTURBANO) values (?,?,?,?,?,?)", "2,3,4,5,6,7");
        FE_VLCFrame.NewTable.addDeleteSql("delete from EMIURBANO where Id = ?", "1");
        FE_VLCFrame.NewTable.setEditable(true);


        int[] colAlig = {2, 0};
        FE_VLCFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));

        Column c = FE_VLCFrame.NewTable.getColumn(0);
        c.setReadOnly(true);
        c.setVisible(false);

        c = FE_VLCFrame.NewTable.getColumn(1);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        c.setReadOnly(true);

        c = FE_VLCFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);
        c.setReadOnly(true);
        
        c = FE_VLCFrame.NewTable.getColumn(3);
        c.setPreferredWidth(120);
        c.setReadOnly(true);
        
        c = FE_VLCFrame.NewTable.getColumn(4);
        c.setPreferredWidth(120);
        c.setReadOnly(true);

        c = FE_VLCFrame.NewTable.getColumn(5);
        c.setPreferredWidth(120);
        c.setReadOnly(true);
        
         // All seven columns end up read-only.
         c = FE_VLCFrame.NewTable.getColumn(6);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        c.setReadOnly(true);
         
    }
 
   /**
    * Shows the GenericNodes table, which has no Id column. The node name is the key, so "nombre"
    * is passed both as the key and in the argument slot where the other methods pass "2001".
    */
   public void DoShowGNT() throws Exception {
        
        String[] titulos = {"Nombre","Tipo\n[ Nodo, Centroide ]","Coord X\nCx","Coord Y\nCy"};
        Vector insertVector = new Vector();
        for (int iv = 0; iv < 4; iv++) {
            insertVector.addElement("");
        }
        
        DBTableFrame GNTFrame = new DBTableFrame ("PIETdb","Coordenadas de Nodos y Centroides","GenericNodes",600,430,titulos,false,"nombre",true,"nombre",insertVector,"order by nombre");
        
        
        // Column 1, the name, is listed twice: once for the nombre placeholder in SET and once for
        // the WHERE clause. tipo, Cx and Cy come from columns 2 to 4.
        GNTFrame.NewTable.addUpdateSql("update GenericNodes set nombre=?,tipo=?,Cx=?,Cy=? where nombre=?","1,2,3,4,1");
        GNTFrame.NewTable.addInsertSql("insert into GenericNodes (nombre,tipo,Cx,Cy) values (?,?,?,?)","1,2,3,4");
        // Rows are deleted by name, so the name has to be unique for a delete to remove a single
        // row.
        GNTFrame.NewTable.addDeleteSql("delete from GenericNodes where nombre = ?","1");
        GNTFrame.NewTable.setEditable(true);        
        
        
        int[] colAlig = {2,0};
        GNTFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));
                
        
        
        // Column 0 is the visible name key, widened and made read-only rather than hidden. Every
        // column in this method is read-only.
        Column c = GNTFrame.NewTable.getColumn(0);
        c.setPreferredWidth(120);
        c.setReadOnly(true);

        c = GNTFrame.NewTable.getColumn(1);
        c.setPreferredWidth(120);
        c.setReadOnly(true);        
        

        // The two coordinates, Cx and Cy, are DOUBLE columns with precision 20 and scale 12.
        c = GNTFrame.NewTable.getColumn(2);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        c.setReadOnly(true);
        
        c = GNTFrame.NewTable.getColumn(3);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);      
        c.setReadOnly(true);        
        

        
    }
   
   /**
    * Shows the GenericArcs table, keyed by arc name. Each row names the two nodes the arc joins
    * and its numeric length. All columns are read-only.
    */
   public void DoShowArcT() throws Exception {
        
        String[] titulos = {"Nombre","Nombre\nGeneric Node 1","Nombre\nGeneric Node 2","Longitud\nArco [kms. ?]"};
        Vector insertVector = new Vector();
        for (int iv = 0; iv < 4; iv++) {
            insertVector.addElement("");
        }
        
        // As in DoShowGNT, "nombre" takes the key slot and the slot where the Id-based methods
        // pass "2001".
        DBTableFrame ArcFrame = new DBTableFrame ("PIETdb","Informe de Arcos","GenericArcs",600,430,titulos,false,"nombre",true,"nombre",insertVector,"order by nombre");
        
        
        // The name from column 1 feeds both SET and WHERE. nombreGN1, nombreGN2 and the length
        // come from columns 2 to 4. The field names, including lenght, have to match the database
        // columns exactly.
        ArcFrame.NewTable.addUpdateSql("update GenericArcs set nombre=?,nombreGN1=?,nombreGN2=?,lenght=? where nombre=?","1,2,3,4,1");
        ArcFrame.NewTable.addInsertSql("insert into GenericArcs (nombre,nombreGN1,nombreGN2,lenght) values (?,?,?,?)","1,2,3,4");
        ArcFrame.NewTable.addDeleteSql("delete from GenericArcs where nombre = ?","1");
        ArcFrame.NewTable.setEditable(true);        
        
        
        int[] colAlig = {2,0};
        ArcFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));
                
                
        // Indexes 0 to 2 are the three name columns, widened to 120 and read-only. Index 3 is the
        // DOUBLE length.
        Column c = ArcFrame.NewTable.getColumn(0);
        c.setPreferredWidth(120);
        c.setReadOnly(true);

        c = ArcFrame.NewTable.getColumn(1);
        c.setPreferredWidth(120);
        c.setReadOnly(true);        

        c = ArcFrame.NewTable.getColumn(2);
        c.setPreferredWidth(120);
        c.setReadOnly(true);        
        

        c = ArcFrame.NewTable.getColumn(3);
        c.setType(Types.DOUBLE);
        c.setPrecision(20);
        c.setScale(12);
        c.setReadOnly(true);

    }
   
}
