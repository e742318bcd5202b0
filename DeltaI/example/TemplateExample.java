import DeltaI.HTML.HTMLTemplate;
import DeltaI.HTML.IntegerSelectionSet;

/** Renders example/rows.html: a title variable and one table row per step of 10 to 40. */
public class TemplateExample {
  public static void main(String[] args) throws Exception {
    HTMLTemplate t = new HTMLTemplate("example/rows.html");
    t.addVariable("title", "Steps");
    // The name "row" repeats only if the template defines <#row:...#> before it uses %%row%.
    t.addVariable("row", new IntegerSelectionSet(10, 40, 10));
    t.printTemplate(System.out);
  }
}
