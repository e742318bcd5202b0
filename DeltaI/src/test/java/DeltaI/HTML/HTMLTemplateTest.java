/*
 * Tests template rendering: each case writes a template to a temporary file, binds values, prints
 * it and compares with an exact string, while a third case checks tag stripping and entity
 * decoding.
 */
package DeltaI.HTML;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HTMLTemplateTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private String render(String template, String var, Object value) throws Exception {
    File f = tmp.newFile();
    try (FileWriter w = new FileWriter(f)) { w.write(template); }
    HTMLTemplate t = new HTMLTemplate(f.getPath());
    // Every render binds title to T, which the first test's expected output relies on.
    t.addVariable("title", "T");
    t.addVariable(var, value);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    t.printTemplate(new PrintStream(out, true));
    return out.toString();
  }

  @Test
  public void variablesAndRepeatableRowsAreRendered() throws Exception {
    // Per the expected string, IntegerSelectionSet(1, 5, 2) gives the rows [1,3], [3,5] and [5,7],
    // and the lone % in "50% done" passes through unchanged.
    String out = render("<#r:[%%1%,%%2%]#>%%title%:%%r%;50% done", "r", new IntegerSelectionSet(1, 5, 2));
    assertEquals("T:[1,3][3,5][5,7];50% done", out);
  }

  @Test
  public void rowsComeFromASqlColumn() throws Exception {
    // The in-memory SQLite database exists only while this connection is open.
    Connection con = DriverManager.getConnection("jdbc:sqlite::memory:");
    Statement st = con.createStatement();
    st.execute("CREATE TABLE bus (name TEXT)");
    st.execute("INSERT INTO bus VALUES ('B1'),('B2')");
    String out = render("<#b:<%%name%>#>%%b%", "b", new SQLSelectionSet(con, "bus", "name"));
    assertEquals("<B1><B2>", out);
    con.close();
  }

  @Test
  public void tagFilterKeepsAnAmpersandThatStartsNoEntity() throws Exception {
    TagFilterInputStream f = new TagFilterInputStream(new java.io.ByteArrayInputStream("<p>AT&T<br>R&amp;D; end".getBytes()));
    f.useStandardEntities();
    // Tags are dropped, &T is kept as is because it starts no entity, and &amp; becomes &.
    assertEquals("AT&TR&D; end", new String(f.readAllBytes()));
  }
}
