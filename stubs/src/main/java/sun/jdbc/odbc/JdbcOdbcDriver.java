/*
 * Stand-in for sun.jdbc.odbc.JdbcOdbcDriver, the JDBC-ODBC bridge gone from the JDK. Registered for
 * jdbc:odbc: URLs, it hands each connection to a driver of today:
 *  - jdbc:odbc:NAME (also jdbc:odbc://host/NAME or DSN=NAME): the data source NAME, looked up without
 *    regard to case in ./config/odbc.properties (NAME=jdbc URL, or a path: a folder of CSV files,
 *    a .db/.sqlite file for SQLite, else an Access file); without an entry ./database/NAME.mdb
 *    (an existing ./database file NAME.mdb or NAME.accdb in any case), opened with UCanAccess,
 *    which creates an empty Access file when it is absent.
 *  - jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=file: that file through UCanAccess.
 *  - jdbc:odbc:Driver={Microsoft Text Driver (*.txt; *.csv)};DBQ=folder: csvjdbc on the folder,
 *    tables named by file name with extension (SELECT * FROM data.csv).
 * Like an ODBC manager setting up a data source, it gives a new Access file NAME.mdb the tables of
 * ./database/schema/NAME.sql (one statement a line, each ending with ';') when that file exists.
 * CREATE VIEW, which UCanAccess refuses, is run on its session mirror at every connect.
 * Numbers written with an exponent (1.5E8, 1E7) are passed to UCanAccess as 1.5E+8 and 1.0E+7, the
 * form its SQL accepts, as the Access driver took both.
 */
package sun.jdbc.odbc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ucanaccess.jdbc.UcanaccessConnection;

public class JdbcOdbcDriver implements Driver {

    private static final String PREFIX = "jdbc:odbc:";
    private static final String SETTINGS = "./config/odbc.properties";

    static {
        try {
            DriverManager.registerDriver(new JdbcOdbcDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.regionMatches(true, 0, PREFIX, 0, PREFIX.length());
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) return null;
        String rest = url.substring(PREFIX.length()).trim();
        Map<String, String> attr = attributes(rest);
        String driver = attr.getOrDefault("DRIVER", "");
        String dbq = attr.containsKey("DBQ") ? attr.get("DBQ").replace('\\', '/') : null;
        if (driver.toLowerCase().contains("text")) return csv(dbq == null ? "." : dbq);
        if (dbq != null) return access(new File(dbq));
        String name = attr.containsKey("DSN") ? attr.get("DSN") : rest.contains("=") ? null : rest;
        if (name == null) throw new SQLException("No data source in " + url, "IM002");
        if (name.startsWith("//")) name = name.substring(name.lastIndexOf('/') + 1);
        return dataSource(name, info);
    }

    /** Splits k=v;k=v, keeping ; inside braces; keys in upper case, values without braces. */
    private static Map<String, String> attributes(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        int depth = 0, start = 0;
        for (int i = 0; i <= s.length(); i++) {
            char ch = i < s.length() ? s.charAt(i) : ';';
            if (ch == '{') depth++;
            else if (ch == '}') depth--;
            else if (ch == ';' && depth == 0) {
                String part = s.substring(start, i).trim();
                int eq = part.indexOf('=');
                if (eq > 0) {
                    String v = part.substring(eq + 1).trim();
                    if (v.startsWith("{") && v.endsWith("}")) v = v.substring(1, v.length() - 1);
                    m.put(part.substring(0, eq).trim().toUpperCase(), v);
                }
                start = i + 1;
            }
        }
        return m;
    }

    private static Connection dataSource(String name, Properties info) throws SQLException {
        String target = null;
        File settings = new File(SETTINGS);
        if (settings.isFile()) {
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(settings)) {
                p.load(in);
            } catch (IOException e) {
                throw new SQLException("Cannot read " + SETTINGS + ": " + e.getMessage(), e);
            }
            for (String k : p.stringPropertyNames())
                if (k.equalsIgnoreCase(name)) target = p.getProperty(k).trim();
        }
        if (target == null) return access(defaultFile(name));
        if (target.startsWith("jdbc:")) return DriverManager.getConnection(target, info);
        File f = new File(target);
        String lower = target.toLowerCase();
        if (f.isDirectory()) return csv(target);
        if (lower.endsWith(".db") || lower.endsWith(".sqlite") || lower.endsWith(".sqlite3"))
            return DriverManager.getConnection("jdbc:sqlite:" + target);
        return access(f);
    }

    private static File defaultFile(String name) {
        File dir = new File("./database");
        File[] files = dir.listFiles();
        if (files != null)
            for (File f : files)
                if (f.getName().equalsIgnoreCase(name + ".mdb") || f.getName().equalsIgnoreCase(name + ".accdb")) return f;
        return new File(dir, name + ".mdb");
    }

    private static Connection access(File file) throws SQLException {
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        boolean isNew = !file.exists();
        // Unlike the ODBC Access driver, which fails on a file that is not there, this opens the
        // file here, and UCanAccess first creates it empty.
        Connection c = DriverManager.getConnection("jdbc:ucanaccess://" + file.getPath() + ";newdatabaseversion=V2010");
        String base = file.getName().replaceFirst("\\.[^.]*$", "");
        File schema = new File("./database/schema/" + base + ".sql");
        if (schema.isFile()) {
            List<String> lines;
            try {
                lines = Files.readAllLines(schema.toPath());
            } catch (IOException e) {
                throw new SQLException("Cannot read " + schema + ": " + e.getMessage(), e);
            }
            for (String line : lines) {
                String sql = line.trim();
                if (sql.endsWith(";")) sql = sql.substring(0, sql.length() - 1);
                if (sql.isEmpty() || sql.startsWith("--")) continue;
                boolean view = sql.toUpperCase().startsWith("CREATE VIEW");
                if (!isNew && !view) continue;
                Connection target = view ? ((UcanaccessConnection) c).getHSQLDBConnection() : c;
                try (Statement st = target.createStatement()) {
                    st.execute(sql);
                } catch (SQLException e) {
                    // a view of an earlier connect, or a table of a file this program still holds open
                    if (!view && !String.valueOf(e.getMessage()).contains("already exists")) throw e;
                }
            }
        }
        return accessSql(c);
    }

    private static final Pattern EXPONENT = Pattern.compile("(?<![A-Za-z_0-9.])(\\d+(?:\\.\\d*)?)[Ee](\\d)");

    /** SQL text with each exponent of a plain number given its sign. */
    static String exponents(String sql) {
        if (sql == null) return null;
        Matcher m = EXPONENT.matcher(sql);
        StringBuilder sb = new StringBuilder();
        while (m.find())
            m.appendReplacement(sb, m.group(1) + (m.group(1).contains(".") ? "" : ".0") + "E+" + m.group(2));
        return m.appendTail(sb).toString();
    }

    /** The connection, and the statements it makes, with their SQL text passed through exponents. */
    private static Connection accessSql(Connection c) {
        return (Connection) wrap(c, Connection.class);
    }

    private static Object wrap(Object target, Class<?> type) {
        return Proxy.newProxyInstance(JdbcOdbcDriver.class.getClassLoader(), new Class<?>[] {type}, (proxy, m, args) -> {
            if (m.getName().equals("unwrap") && args[0] instanceof Class && ((Class<?>) args[0]).isInstance(target))
                return target;
            if (args != null && args.length > 0 && args[0] instanceof String
                    && (m.getName().startsWith("execute") || m.getName().equals("addBatch") || m.getName().startsWith("prepare")))
                args[0] = exponents((String) args[0]);
            Object r;
            try {
                r = m.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if (r instanceof CallableStatement) return wrap(r, CallableStatement.class);
            if (r instanceof PreparedStatement) return wrap(r, PreparedStatement.class);
            if (r instanceof Statement) return wrap(r, Statement.class);
            return r;
        });
    }

    private static Connection csv(String folder) throws SQLException {
        Properties p = new Properties();
        p.setProperty("fileExtension", "");
        return DriverManager.getConnection("jdbc:relique:csv:" + folder, p);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
