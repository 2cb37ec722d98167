import gls.common.reportjasper.GLSJasperCompiler;
import gls.common.reportjasper.PdfGenerator;
import gls.common.reportjasper.ReportDataIdentifiable;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * ReportExample - a short caller of the library: it hands in its own ReportDataIdentifiable and
 * report design, compiles the design next to itself and generates the PDF into target/.
 */
public class ReportExample {

  /**
   * One row of the report, read by the design as fields name and amount.
   */
  public static class Row {
    private final String strName;
    private final Integer iAmount;

    public Row(String strName, Integer iAmount) {
      this.strName = strName;
      this.iAmount = iAmount;
    }

    public String getName() {
      return strName;
    }

    public Integer getAmount() {
      return iAmount;
    }
  }

  /**
   * The data of one document.
   */
  static class Invoice implements ReportDataIdentifiable {
    public String getDocID() {
      return "INV-0001";
    }

    public String getLangCode() {
      return "de";
    }

    public String getCreator() {
      return "Example";
    }

    public Map<String, String> getTxtMap() {
      Map<String, String> mapTxt = new HashMap<String, String>();
      mapTxt.put("title", "Rechnung INV-0001");
      return mapTxt;
    }

    public Collection<?> getData() {
      return Arrays.asList(new Row("Paper", 12), new Row("Ink", 3), new Row("Stamps", 40));
    }
  }

  public static void main(String[] args) throws Exception {
    String strJasper = GLSJasperCompiler.compileJrxmlToJasper("example/report.jrxml");
    String strPdf = new PdfGenerator().generatePdf(strJasper, new Invoice(), "target/example-report.pdf", "Example");
    System.out.println("PDF: " + strPdf);
  }
}
