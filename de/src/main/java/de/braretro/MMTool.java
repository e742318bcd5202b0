/*
 * Collects helpers for analysis views, nearly all static. They build date and hour label arrays
 * for charts, reshape and summarise numeric matrices stored as rows by columns (transpose, merge,
 * per-column sort, mean and spread bands, concentration index, growth, hourly-to-daily averaging),
 * spread RGB colours around a hue circle, test whether a generator or component is active in a
 * given year and month, and read column names through JDBC. Instances add the schematic's current
 * year and month plus result buffers for subclasses. The label builders and actor collector grow
 * their output one element at a time by copying between two alternating arrays; whichever array is
 * non-null at the end is the result.
 */
package de.braretro;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class MMTool extends AnalysisTool {
    /**
     * Copied from the schematic's actperiod and actmonth once, in the constructor; later changes
     * to the schematic are not seen here.
     */
    protected int ActYear;
    protected int ActMonth;
    protected DeepEdit ActDeepEdit;
    protected String[] Names;
    protected double[] results;
    protected double[][] results2;
    protected double[][] results2b;
    protected double[][][] results3;
    /**
     * Same 0-based three-letter names that the static month(int) returns, kept per instance.
     */
    public final String[] month;

    /**
     * Keeps the applet and snapshots the schematic's current period and month before filling the
     * month-name table.
     */
    public MMTool(Schematic sch, DeepEdit applet) {
        super(sch);
        this.ActDeepEdit = applet;
        this.ActYear = sch.actperiod;
        this.ActMonth = sch.actmonth;
        this.month = new String[12];
        this.month[0] = "jan";
        this.month[1] = "feb";
        this.month[2] = "mar";
        this.month[3] = "apr";
        this.month[4] = "may";
        this.month[5] = "jun";
        this.month[6] = "jul";
        this.month[7] = "aug";
        this.month[8] = "sep";
        this.month[9] = "oct";
        this.month[10] = "nov";
        this.month[11] = "dec";
    }

    /**
     * Month is 1-based here (1 = January), unlike month(int). February follows the Gregorian leap
     * rule, so days(2, 2000) is 29, days(2, 1900) is 28 and days(2, 2024) is 29; any month outside
     * 1 to 12 gives 0.
     */
    public static int days(int month, int year) {
        switch (month) {
            case 1:
                return 31;
            case 2:
                if (year % 4 == 0 && (!(year % 100 == 0) || year % 400 == 0)) {
                    return 29;
                } else {
                    return 28;
                }
            case 3:
                return 31;
            case 4:
                return 30;
            case 5:
                return 31;
            case 6:
                return 30;
            case 7:
                return 31;
            case 8:
                return 31;
            case 9:
                return 30;
            case 10:
                return 31;
            case 11:
                return 30;
            case 12:
                return 31;
            default:
                return 0;
        }
    }

    /**
     * Month index is 0-based (0 = "jan"); any other value gives "error". Callers pass j and call
     * days(j + 1, year) for the same month.
     */
    public static String month(int x) {

        switch (x) {
            case 0:
                return "jan";
            case 1:
                return "feb";
            case 2:
                return "mar";
            case 3:
                return "apr";
            case 4:
                return "may";
            case 5:
                return "jun";
            case 6:
                return "jul";
            case 7:
                return "aug";
            case 8:
                return "sep";
            case 9:
                return "oct";
            case 10:
                return "nov";
            case 11:
                return "dec";
            default:
                return "error";
        }
    }

    public static double[][] transpose(double[][] x) {  //Funcion que transpone una matriz
        // Sizes the result from the first row, so x must be non-empty and rectangular.
        double[][] ret = new double[x[0].length][x.length];

        for (int i = 0; i < x.length; i++)            //Se transpone la matriz
        {
            for (int j = 0; j < x[0].length; j++) {
                ret[j][i] = x[i][j];
            }
        }

        return ret;


    }

    public static String frase_animosa() {
        // Math.random() is below 1, so the index is always 0 to 3.
        int azar = (int) Math.floor(4 * Math.random());
        String[] frases = new String[4];

        frases[0] = "Ánimo";
        frases[1] = "Vamos que se puede";
        frases[2] = "Lo podemos lograr";
        frases[3] = "Go, Nico, Go!!";
        return frases[azar];
    }

    /**
     * Writes into arreglo itself and returns that same array; columna needs at least
     * arreglo.length entries.
     */
    public static double[][] setcolumn(double[][] arreglo, int indice, double[] columna) {
        for (int i = 0; i < arreglo.length; i++) {
            arreglo[i][indice] = columna[i];
        }
        return arreglo;
    }

    /**
     * Builds "mon/year" labels from month minicial of ainicial through month mfinal of afinal,
     * both 1-based and inclusive. For example (2010, 11, 2011, 2) gives nov/2010, dec/2010,
     * jan/2011, feb/2011. An empty range returns the zero-length aux2.
     */
    public static String[] datemonth(int ainicial, int minicial, int afinal, int mfinal) {
        String actual;
        String[] aux1 = null;
        String[] aux2 = new String[0];

        for (int i = ainicial; i < afinal + 1; i++) {
            for (int j = 0; j < 12; j++) {
                // Only on the first pass of the first year does the 0-based month jump to the
                // start month.
                if (i == ainicial && j == 0) {
                    j = minicial - 1;
                }

                // Stops once the 0-based index reaches mfinal, so the last label is 1-based month
                // mfinal.
                if (i == afinal && j == mfinal) {
                    break;
                }
                actual = month(j) + "/" + i;

                // Each label grows the result by copying into a fresh array one longer; aux1 and
                // aux2 take turns, and the old one is set to null so the final test can tell which
                // holds the list.
                if (aux1 == null) {
                    aux1 = new String[aux2.length + 1];

                    for (int a = 0; a < aux2.length; a++) {
                        aux1[a] = aux2[a];
                    }
                    aux1[aux2.length] = actual;
                    aux2 = null;
                } else {
                    aux2 = new String[aux1.length + 1];

                    for (int a = 0; a < aux1.length; a++) {
                        aux2[a] = aux1[a];
                    }
                    aux2[aux1.length] = actual;
                    aux1 = null;
                }
            }

        }

        if (aux1 == null) {
            return aux2;
        } else {
            return aux1;
        }


    }

    /**
     * Same month range as datemonth, but one label per day, such as "1/jan/2010"; day counts come
     * from days(), so February 2012 yields 29 labels.
     */
    public static String[] dateday(int ainicial, int minicial, int afinal, int mfinal) {
        String actual;
        String[] aux1 = null;
        String[] aux2 = new String[0];

        for (int i = ainicial; i < afinal + 1; i++) {
            for (int j = 0; j < 12; j++) {
                if (i == ainicial && j == 0) {
                    j = minicial - 1;
                }

                if (i == afinal && j == mfinal) {
                    break;
                }
                for (int k = 0; k < days(j + 1, i); k++) {
                    actual = k + 1 + "/" + month(j) + "/" + i;

                    if (aux1 == null) {
                        aux1 = new String[aux2.length + 1];

                        for (int a = 0; a < aux2.length; a++) {
                            aux1[a] = aux2[a];
                        }
                        aux1[aux2.length] = actual;
                        aux2 = null;
                    } else {
                        aux2 = new String[aux1.length + 1];

                        for (int a = 0; a < aux1.length; a++) {
                            aux2[a] = aux1[a];
                        }
                        aux2[aux1.length] = actual;
                        aux1 = null;
                    }

                }

            }

        }

        if (aux1 == null) {
            return aux2;
        } else {
            return aux1;
        }


    }

    /**
     * Covers months minicial to mfinal of ainicial only, with labels such as "feb/1"; leap days
     * are judged by ainicial.
     */
    public static String[] datedaymonth(int ainicial, int minicial, int afinal, int mfinal) {
        String actual;
        String[] aux1 = null;
        String[] aux2 = new String[0];
        for (int j = minicial - 1; j < mfinal; j++) {
            for (int k = 0; k < days(j + 1, ainicial); k++) {
                actual = month(j) + "/" + (k + 1);

                if (aux1 == null) {
                    aux1 = new String[aux2.length + 1];

                    for (int a = 0; a < aux2.length; a++) {
                        aux1[a] = aux2[a];
                    }
                    aux1[aux2.length] = actual;
                    aux2 = null;
                } else {
                    aux2 = new String[aux1.length + 1];

                    for (int a = 0; a < aux1.length; a++) {
                        aux2[a] = aux1[a];
                    }
                    aux2[aux1.length] = actual;
                    aux1 = null;
                }

            }

        }

        if (aux1 == null) {
            return aux2;
        } else {
            return aux1;
        }


    }

    /**
     * One label per hour across the datemonth range. Hours are numbered 1 to 24 and the hour sits
     * on a line above the date, e.g. "1:00\n1/jan/2010"; each day adds 24 labels.
     */
    public static String[] datehour(int ainicial, int minicial, int afinal, int mfinal) {
        String actual;
        String[] aux1 = null;
        String[] aux2 = new String[0];

        for (int i = ainicial; i < afinal + 1; i++) {
            for (int j = 0; j < 12; j++) {
                if (i == ainicial && j == 0) {
                    j = minicial - 1;
                }

                if (i == afinal && j == mfinal) {
                    break;
                }
                for (int k = 0; k < days(j + 1, i); k++) {
                    for (int l = 0; l < 24; l++) {
                        actual = (l + 1) + ":00" + "\n" + (k + 1) + "/" + month(j) + "/" + i;

                        if (aux1 == null) {
                            aux1 = new String[aux2.length + 1];

                            for (int a = 0; a < aux2.length; a++) {
                                aux1[a] = aux2[a];
                            }
                            aux1[aux2.length] = actual;
                            aux2 = null;
                        } else {
                            aux2 = new String[aux1.length + 1];

                            for (int a = 0; a < aux1.length; a++) {
                                aux2[a] = aux1[a];
                            }
                            aux2[aux1.length] = actual;
                            aux1 = null;
                        }
                    }

                }

            }

        }

        if (aux1 == null) {
            return aux2;
        } else {
            return aux1;
        }


    }

    /**
     * Hourly labels for months minicial to mfinal of ainicial, date first, e.g. "jan/1\n1:00";
     * hours are numbered 1 to 24.
     */
    public static String[] datehourwithoutyear(int ainicial, int minicial, int afinal, int mfinal) {
        String actual;
        String[] aux1 = null;
        String[] aux2 = new String[0];
        for (int j = minicial - 1; j < mfinal; j++) {
            for (int k = 0; k < days(j + 1, ainicial); k++) {
                for (int l = 0; l < 24; l++) {
                    actual = month(j) + "/" + (k + 1) + "\n" + (l + 1) + ":00";

                    if (aux1 == null) {
                        aux1 = new String[aux2.length + 1];

                        for (int a = 0; a < aux2.length; a++) {
                            aux1[a] = aux2[a];
                        }
                        aux1[aux2.length] = actual;
                        aux2 = null;
                    } else {
                        aux2 = new String[aux1.length + 1];

                        for (int a = 0; a < aux1.length; a++) {
                            aux2[a] = aux1[a];
                        }
                        aux2[aux1.length] = actual;
                        aux1 = null;
                    }

                }

            }

        }

        if (aux1 == null) {
            return aux2;
        } else {
            return aux1;
        }


    }

    /**
     * Returns a sorted copy and leaves x unchanged. Each column is bubble-sorted from largest to
     * smallest on its own, so rows of the result no longer line up across columns; column {3,1,2}
     * becomes {3,2,1}.
     */
    public static double[][] sort(double[][] x) {
        double[][] res = new double[x.length][x[0].length];
        double aux1 = 0;
        double aux2 = 0;

        for (int i = 0; i < x.length; i++) {
            for (int j = 0; j < x[0].length; j++) {
                res[i][j] = x[i][j];
            }
        }


        for (int i = 0; i < x[0].length; i++) {   //Ordena cada columna de mayor a menor
            for (int k = 0; k < x.length; k++) {
                // After pass k the k + 1 largest values sit at the top, so each pass stops k
                // entries earlier.
                for (int j = 0; j < x.length - k - 1; j++) {
                    aux1 = res[j][i];
                    aux2 = res[j + 1][i];
                    if (aux1 < aux2) {
                        res[j][i] = aux2;
                        res[j + 1][i] = aux1;
                    }
                }
            }
        }

        return res;


    }


    /**
     * One label per row of x, giving each row's starting percentile with integer division: 4 rows
     * give "1", "26", "51", "76".
     */
    public static String[] percentLabel(double[][] x) {
        String[] res = new String[x.length];
        int aux;
        for (int i = 0; i < res.length; i++) {
            aux = 1 + (i * 100) / res.length;
            res[i] = "" + aux;

        }
        return res;
    }

    /**
     * Keeps the first and last labels plus those at multiples of length / 5 and blanks the rest,
     * thinning chart axes. With 12 labels the step is 2, keeping indexes 0, 2, 4, 6, 8 and 11.
     * Under 5 labels the step is 0, so only the first and last survive.
     */
    public static String[] muestrear(String[] x) {
        String[] res = new String[x.length];
        int aux = x.length / 5;

        for (int i = 0; i < x.length; i++) {
            if (i == 0) {
                res[i] = x[i];
            } else if (i == x.length - 1) {
                res[i] = x[i];
            } else if (i == aux) {
                res[i] = x[i];
            } else if (i == 2 * aux) {
                res[i] = x[i];
            } else if (i == 3 * aux) {
                res[i] = x[i];
            } else if (i == 4 * aux) {
                res[i] = x[i];
            } else {
                res[i] = "";
            }
        }


        return res;
    }

    public static void mostrar(double[][] x) {
        for (int i = 0; i < x.length; i++) {
            for (int j = 0; j < x[0].length; j++) {
                System.out.print(" " + x[i][j] + "\t");
            }
            System.out.println(" ");
        }

    }

    public static void mostrar(double[] x) {
        for (int i = 0; i < x.length; i++) {
            System.out.print(" " + x[i] + "\t");
        }
        System.out.println(" ");
    }

    public static void mostrar(String[] x) {

        for (int i = 0; i < x.length; i++) {
            System.out.print(" " + x[i] + "\t");
        }
        System.out.println(" ");
    }

    public static void mostrar(mdb_act[] x) {

        for (int i = 0; i < x.length; i++) {
            System.out.println(x[i].getName());
        }
        System.out.println(" ");
    }

    /**
     * Prints each name with its row of y rounded to two decimals; y needs at least x.length rows.
     */
    public static void mostrar(String[] x, double[][] y) {
        for (int i = 0; i < x.length; i++) {

            System.out.print(x[i] + "\t");
            for (int j = 0; j < y[0].length; j++) {

                System.out.print(round(y[i][j], 2) + "\t");
            }
            System.out.println(" ");
        }
    }

    public static void mostrar(String[] x, double[] y) {
        for (int i = 0; i < x.length; i++) {

            System.out.println(x[i] + "\t" + y[i]);
        }

    }

    /**
     * Scales by 10 to the power decimalPlace, rounds half up with Math.round and scales back:
     * round(3.14159, 2) gives 314.159, then 314, then 3.14. A zero or negative decimalPlace rounds
     * to a whole number.
     */
    public static double round(double value, int decimalPlace) {
        double power_of_ten = 1;
        while (decimalPlace-- > 0) {
            power_of_ten *= 10.0;
        }
        return Math.round(value * power_of_ten) / power_of_ten;
    }

    /**
     * Sums each column, turns each column total into a percent share of the grand total and adds
     * the squared shares. Column totals 30 and 70 give 30² + 70² = 5800; a single column gives
     * 10000. A grand total of zero gives NaN.
     */
    public static double HHI(double[][] x) {
        double[] aux = new double[x[0].length];
        double aux3 = 0;
        double ret = 0;

        for (int i = 0; i < x[0].length; i++) {
            for (int j = 0; j < x.length; j++) {
                aux[i] = aux[i] + x[j][i];
            }
            aux3 = aux3 + aux[i];

        }

        for (int i = 0; i < x[0].length; i++) {
            aux[i] = Math.pow((aux[i] / aux3) * 100, 2);
            ret = ret + aux[i];
        }


        return ret;
    }

    /**
     * Returns a matrix shaped like x in which every cell holds its column mean, so it lines up
     * cell by cell with x. Column {2, 4, 9} becomes {5, 5, 5}.
     */
    public static double[][] promedio(double[][] x) {
        double[] aux = new double[x[0].length];
        for (int i = 0; i < x[0].length; i++) {
            for (int j = 0; j < x.length; j++) {
                aux[i] = aux[i] + x[j][i];
            }
        }
        double[][] ret = new double[x.length][x[0].length];
        for (int i = 0; i < x[0].length; i++) {
            for (int j = 0; j < x.length; j++) {
                ret[j][i] = ret[j][i] + aux[i] / x.length;
            }
        }
        return ret;
    }

    /**
     * Upper band: each column's mean plus its sample standard deviation, dividing by rows minus
     * one. Column {2, 4, 9} has mean 5 and squared deviations 26, so sqrt(26 / 2) ≈ 3.606 and
     * every cell is ≈ 8.606. A single row gives 0 / 0, so NaN.
     */
    public static double[][] dearriba(double[][] x) {
        double[] aux = new double[x[0].length];
        double[][] prom = promedio(x);

        for (int i = 0; i < x[0].length; i++) {
            for (int j = 0; j < x.length; j++) {
                aux[i] = aux[i] + Math.pow(x[j][i] - prom[j][i], 2);
            }
        }

        double[][] ret = new double[x.length][x[0].length];
        for (int i = 0; i < x[0].length; i++) {
            for (int j = 0; j < x.length; j++) {
                ret[j][i] = prom[j][i] + Math.pow(aux[i] / (x.length - 1), 0.5);
            }
        }
        return ret;

    }


    /**
     * Lower band, same as dearriba but subtracting the deviation: column {2, 4, 9} gives ≈ 1.394
     * in every cell.
     */
    public static double[][] deabajo(double[][] x) {
        double[] aux = new double[x[0].length];
        double[][] prom = promedio(x);


        for (int i = 0; i < x[0].length; i++) {
            for (int j = 0; j < x.length; j++) {

                aux[i] = aux[i] + Math.pow(x[j][i] - prom[j][i], 2);
            }
        }

        double[][] ret = new double[x.length][x[0].length];

        for (int i = 0; i < x[0].length; i++) {
            for (int j = 0; j < x.length; j++) {

                ret[j][i] = prom[j][i] - Math.pow(aux[i] / (x.length - 1), 0.5);

            }
        }
        return ret;

    }

    /**
     * Truncates toward zero, so a positive x gives 0 to x - 1.
     */
    public static int azar(int x) {
        return (int) (Math.random() * x);

    }

    /**
     * Tells whether year y, month m falls within the generator's entry and exit dates, both ends
     * included. An exit before the entry always gives false. For entry 2010/5 and exit 2012/3: any
     * month of 2011 is true, 2010/4 is false, 2010/5 is true, 2012/3 is true and 2012/4 is false.
     */
    public static boolean indate(Generator x, int y, int m) {
        boolean ret;


        if (x.entry_period > x.exit_period) {

            return false;
        }

        if (x.entry_period == x.exit_period) {
            if (x.entry_month > x.exit_month) {
                return false;
            }
        }

        // Any month of a year strictly between the entry and exit years counts.
        if (x.entry_period < y && x.exit_period > y) {

            ret = true;
        } else {
            if (x.entry_period != x.exit_period && x.entry_period == y && x.entry_month <= m) {
                ret = true;
            } else {
                if (x.entry_period != x.exit_period && x.exit_period == y && x.exit_month >= m) {
                    ret = true;
                } else {
                    // When entry and exit share a year, m must lie between the two months.
                    if (x.entry_period == y && x.entry_period == x.exit_period && x.entry_month <= m && x.exit_month >= m) {
                        ret = true;
                    } else {
                        ret = false;

                    }
                }

            }

        }
        return ret;
    }

    /**
     * Same inclusive date-window test as the Generator version, applied to a component's entry and
     * exit fields.
     */
    public static boolean indate(comp x, int y, int m) {
        boolean ret;

        if (x.entry_period > x.exit_period) {
            return false;
        }
        if (x.entry_period == x.exit_period) {
            if (x.entry_month > x.exit_month) {
                return false;
            }
        }

        if (x.entry_period < y && x.exit_period > y) {
            ret = true;

        } else {
            if (x.entry_period != x.exit_period && x.entry_period == y && x.entry_month <= m) {
                ret = true;
            } else {
                if (x.entry_period != x.exit_period && x.exit_period == y && x.exit_month >= m) {
                    ret = true;
                } else {
                    if (x.entry_period == y && x.entry_period == x.exit_period && x.entry_month <= m && x.exit_month >= m) {
                        ret = true;

                    } else {
                        ret = false;

                    }
                }
            }
        }
        return ret;
    }

    /**
     * Same inclusive window test as indate, but the window starts at firstannyear and
     * firstannmonth instead of the entry date.
     */
    public static boolean infirstdate(Generator x, int y, int m) {
        boolean ret;

        if (x.firstannyear > x.exit_period) {
            return false;
        }
        if (x.firstannyear == x.exit_period) {
            if (x.firstannmonth > x.exit_month) {
                return false;
            }
        }

        if (x.firstannyear < y && x.exit_period > y) {
            ret = true;

        } else {
            if (x.firstannyear != x.exit_period && x.firstannyear == y && x.firstannmonth <= m) {
                ret = true;
            } else {
                if (x.firstannyear != x.exit_period && x.exit_period == y && x.exit_month >= m) {
                    ret = true;
                } else {
                    if (x.firstannyear == y && x.firstannyear == x.exit_period && x.firstannmonth <= m && x.exit_month >= m) {
                        ret = true;
                    } else {
                        ret = false;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Collects every mdb_act in DeepEdit.MySchematic.Components, keeping their order. It returns
     * null, not an empty array, when there are none, so callers must check. Every element is cast
     * to comp first.
     */
    public static mdb_act[] selectallactors(DeepEdit x) {
        Vector com = DeepEdit.MySchematic.Components;
        comp TempComp;
        mdb_act TempAct;

        mdb_act[] ret = null;
        mdb_act[] aux1 = null;
        mdb_act[] aux2 = new mdb_act[0];
        for (int i = 0; i < com.size(); i++) {
            TempComp = (comp) com.elementAt(i);
            if (TempComp instanceof mdb_act) {

                TempAct = (mdb_act) TempComp;

                if (aux1 == null) {
                    aux1 = new mdb_act[aux2.length + 1];
                    for (int j = 0; j < aux2.length; j++) {
                        aux1[j] = aux2[j];
                    }
                    aux1[aux2.length] = TempAct;
                    // ret always follows the array just filled, so no test is needed after the
                    // loop.
                    ret = aux1;
                    aux2 = null;
                } else {
                    aux2 = new mdb_act[aux1.length + 1];
                    for (int j = 0; j < aux1.length; j++) {
                        aux2[j] = aux1[j];
                    }


                    aux2[aux1.length] = TempAct;
                    ret = aux2;
                    aux1 = null;
                }
            }

        }
        return ret;
    }

    /**
     * Treats each block of 24 rows as one day and returns one row per day holding each column's
     * mean; rows past the last full day are dropped, since the size is x.length / 24. Hour values
     * 1 to 24 in a column become 12.5.
     */
    public static double[][] hourly2dayly(double[][] x) {
        double[][] ret = new double[x.length / 24][x[0].length];
        double[][] promedio = (double[][]) null;

        for (int i = 0; i < x.length; i++) {
            for (int j = 0; j < x[0].length; j++) {
                if (i % 24 == 0 && j == 0) { // once per day, not per column
                    promedio = (double[][]) null;

                    promedio = new double[1][x[0].length];
                }

                // Running mean: with h = i % 24 hours already seen, new mean = (old × h + value) /
                // (h + 1); at h = 0 the old mean is ignored.
                promedio[0][j] = (promedio[0][j] * ((i % 24)) + x[i][j]) / (i % 24 + 1);

                // The 24th hour of each day completes the mean and stores it in row (i + 1) / 24 -
                // 1, so i = 23 fills row 0 and i = 47 fills row 1.
                if (i % 24 == 23 && i != 0) {

                    ret[((i + 1) / 24) - 1][j] = promedio[0][j];
                }
            }
        }
        return ret;

    }


    /**
     * Starts at a random hue and steps round the colour circle, each hue turned into RGB by
     * busca_color. The step is the integer 360 / n_colores, so 7 colours step 51 degrees.
     * n_colores must be at least 1; zero makes the integer division throw.
     */
    public static int[][] colores(int n_colores) {
        int[][] res_col = new int[n_colores][3];
        double ang = 359 * Math.random();
        double paso_ang = 360 / n_colores;
        int[] aux_col = new int[3];

        aux_col = busca_color(ang);
        res_col[0][0] = aux_col[0];
        res_col[0][1] = aux_col[1];
        res_col[0][2] = aux_col[2];

        for (int i = 1; i < n_colores; i++) {
            ang = ang + paso_ang;
            aux_col = busca_color(ang);
            res_col[i][0] = aux_col[0];
            res_col[i][1] = aux_col[1];
            res_col[i][2] = aux_col[2];
        }
        return res_col;
    }

    /**
     * Maps a hue angle to three 0 to 255 components. Positive angles are reduced modulo 360, equiv
     * = round(4.25 × angle) runs from 0 to 1530, and each 255-wide band ramps one component while
     * holding the other two. At 90 degrees equiv is 383, giving resto 128 and {255, 127, 0}.
     */
    public static int[] busca_color(double angulo) {
        int[] col = new int[3];
        // An exact multiple such as 360 leaves the angle as is, so 360 gives equiv 1530 and {0,
        // 255, 255}. A negative angle matches no band and leaves all three components at 0.
        if (angulo % 360 > 0) {
            angulo = angulo % 360;
        }
        double equiv = Math.round(255.0 / 60 * angulo);
        double resto = equiv % 255;
        if (0 <= equiv && equiv <= 255) {
            col[0] = (int) (resto);
            col[1] = 255;
            col[2] = 0;
        } else if (255 < equiv && equiv <= 2 * 255) {
            col[0] = 255;
            col[1] = 255 - (int) (resto);
            col[2] = 0;
        } else if (2 * 255 < equiv && equiv <= 3 * 255) {
            col[0] = 255;
            col[1] = 0;
            col[2] = (int) (resto);
        } else if (3 * 255 < equiv && equiv <= 4 * 255) {
            col[0] = 255 - (int) (resto);
            col[1] = 0;
            col[2] = 255;
        } else if (4 * 255 < equiv && equiv <= 5 * 255) {
            col[0] = 0;
            col[1] = (int) (resto);
            col[2] = 255;
        } else if (5 * 255 < equiv && equiv <= 6 * 255) {
            col[0] = 0;
            col[1] = 255;
            col[2] = 255 - (int) (resto);
        }
        return col;
    }

    /**
     * Like colores but steps the integer 100 / n_colores degrees, so the hues cover only about 100
     * degrees: 3 colours step 33. Above 100 colours the step is 0 and every entry gets the same
     * colour.
     */
    public static int[][] colores_2(int n_colores) {
        int[][] res_col = new int[n_colores][3];
        double ang = 359 * Math.random();
        double paso_ang = 100 / n_colores;
        int[] aux_col = new int[3];

        aux_col = busca_color(ang);
        res_col[0][0] = aux_col[0];
        res_col[0][1] = aux_col[1];
        res_col[0][2] = aux_col[2];

        for (int i = 1; i < n_colores; i++) {
            ang = ang + paso_ang;
            aux_col = busca_color(ang);
            res_col[i][0] = aux_col[0];
            res_col[i][1] = aux_col[1];
            res_col[i][2] = aux_col[2];
        }
        return res_col;
    }

    /**
     * Runs a full select on the table only to read its result metadata and return the column
     * labels in order. JDBC columns are 1-based, hence i + 1. On an SQLException the error is
     * printed; on that or any other Throwable, whatever labels were added so far are returned,
     * possibly none.
     */
    public static Vector getColumns(Connection conn, String tabla) {
        String query;
        Statement stat;
        ResultSet re;
        ResultSetMetaData metaData;
        int nresultscols;

        Vector Columns = new Vector();

        query = "select * from " + tabla;

        try {
            try {
                stat = conn.createStatement();
                re = stat.executeQuery(query);
                metaData = re.getMetaData();  // Metadata - Columnas, nombres, tipo
                nresultscols = metaData.getColumnCount();

                for (int i = 0; i < nresultscols; i++) {
                    Columns.addElement(metaData.getColumnLabel(i + 1));
                }



                return Columns;
            } catch (SQLException se) {
                System.out.println(se);
            }
        } catch (Throwable e) {
        }
        return Columns;
    }

    /**
     * Places y's columns to the right of x's, row by row; the row count comes from x, so y needs
     * at least that many rows.
     */
    public static double[][] merge(double[][] x, double[][] y) {
        double[][] ret = new double[x.length][x[0].length + y[0].length];
        for (int i = 0; i < x.length; i++) {
            for (int j = 0; j < x[0].length + y[0].length; j++) {

                if (j < x[0].length) {
                    ret[i][j] = x[i][j];
                } else {
                    ret[i][j] = y[i][j - x[0].length];
                }
            }
        }
        return ret;
    }

    /**
     * Joins x's names and then y's, matching the column order merge produces.
     */
    public static String[] mergenames(String[] x, String[] y) {
        String[] ret = new String[x.length + y.length];
        for (int i = 0; i < ret.length; i++) {
            if (i < x.length) {
                ret[i] = x[i];
            } else {
                ret[i] = y[i - x.length];
            }

        }
        return ret;
    }

    /**
     * Percent change from the total of the next-to-last column to the total of the last column,
     * rounded to two decimals: totals 200 and 250 give 25.0. It needs at least two columns, and a
     * zero earlier total gives an infinite or NaN result.
     */
    public static double crecimiento(double[][] x) {
        double aux1 = 0;
        double aux2 = 0;

        for (int i = 0; i < x.length; i++) {
            aux1 = aux1 + x[i][x[0].length - 1];
            aux2 = aux2 + x[i][x[0].length - 2];
        }
        return round((((aux1 - aux2) / aux2) * 100), 2);
    }


    /**
     * Four investment states. binvstate and linvstate return arrays in the same order, so index i
     * refers to one state across all three arrays.
     */
    public static String[] invstate() {
        String[] ret = new String[4];
        ret[0] = "Executed";
        ret[1] = "In construction";
        ret[2] = "In Study";
        ret[3] = "Announced";

        return ret;
    }

    /**
     * Flags only the first two states (Executed, In construction) as true.
     */
    public static boolean[] binvstate() {
        boolean[] ret = new boolean[4];
        ret[0] = true;
        ret[1] = true;
        ret[2] = false;
        ret[3] = false;

        return ret;
    }

    public static String[] linvstate() {   // labels inv_states
        String[] ret = new String[4];
        ret[0] = "G";
        ret[1] = "!";
        ret[2] = "S";
        ret[3] = "?";

        return ret;
    }
}
