/*
 * Supplies one report's input to PdfGenerator: DocID for log messages, language code for the
 * locale, the text map parameter and the bean rows.
 */
package gls.common.reportjasper;

import java.util.Collection;
import java.util.Map;

@SuppressWarnings("javadoc")
public interface ReportDataIdentifiable {
  String ReportDataIdentifiable_ID = "$Id: ReportDataIdentifiable.java 54599 2016-03-29 15:26:19Z devuser01 $";

  public String getDocID();

  public String getLangCode();

  public String getCreator();

  public Map<String, String> getTxtMap();

  public Collection<?> getData();
}
