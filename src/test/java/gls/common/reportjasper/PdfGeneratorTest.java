/*
 * Drives PdfGenerator against one design compiled once per class, then reads back each PDF's
 * first-page text and info dictionary with PdfReader to check what was rendered. Two entry paths
 * are covered: createPdfReport with a hand-built GLSReportParams holding parameters and rows, and
 * generatePdf with a ReportDataIdentifiable whose text map, language code and rows feed the fill.
 * Failures are expected to come back as the empty string, not as exceptions.
 */
package gls.common.reportjasper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * Filling the example design and exporting it as PDF, by explicit parameters and for a caller's data.
 */
public class PdfGeneratorTest {

  /**
   * A class rule, so the folder outlives single tests and keeps the shared compiled design.
   */
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Set once by compileDesign and read by every test, so all of them depend on that step
   * succeeding.
   */
  static String strJasper;

  private final PdfGenerator generator = new PdfGenerator();

  /**
   * One row bean, read by the design as fields name and amount.
   */
  public static class Row {
    /**
     * Every row prints the same fixed values, so counting Paper in the text counts rendered rows.
     */
    public String getName() {
      return "Paper";
    }

    public Integer getAmount() {
      return 12;
    }
  }

  /**
   * The language code is the only varying input, which lets tests check how the fill locale is
   * chosen.
   */
  static class Data implements ReportDataIdentifiable {
    private final String strLangCode;

    Data(String strLangCode) {
      this.strLangCode = strLangCode;
    }

    public String getDocID() {
      return "DOC-1";
    }

    public String getLangCode() {
      return strLangCode;
    }

    public String getCreator() {
      return "not used";
    }

    public Map<String, String> getTxtMap() {
      return Collections.singletonMap("title", "Invoice DOC-1");
    }

    public Collection<?> getData() {
      return Arrays.asList(new Row());
    }
  }

  @BeforeClass
  public static void compileDesign() throws Exception {
    // Compiling a copy keeps the .jasper file out of the example folder.
    File fileJrxml = new File(tmp.getRoot(), "report.jrxml");
    Files.copy(GLSJasperCompilerTest.fileDesign.toPath(), fileJrxml.toPath());
    strJasper = GLSJasperCompiler.compileJrxmlToJasper(fileJrxml.getPath());
  }

  /**
   * Only page 1 is read, so assertions see only text that lands on the first page.
   */
  static String text(String strPdf) throws Exception {
    PdfReader reader = new PdfReader(strPdf);
    try {
      return new PdfTextExtractor(reader).getTextFromPage(1);
    } finally {
      // Closing in finally releases the file even when extraction throws.
      reader.close();
    }
  }

  /**
   * Fills the given params in place and returns it, so the path and stream constructors share one
   * setup: a text map with title Explicit under KEY_TXT_MAP and two rows.
   */
  static GLSReportParams params(GLSReportParams reportParams) {
    Map<String, Object> mapParams = new HashMap<String, Object>();
    mapParams.put(PdfGenerator.KEY_TXT_MAP, Collections.singletonMap("title", "Explicit"));
    reportParams.setParameters(mapParams);
    reportParams.setReportData(Arrays.asList(new Row(), new Row()));
    return reportParams;
  }

  @Test
  public void createPdfReportFillsAndWritesMetadata() throws Exception {
    String strPdf = new File(tmp.getRoot(), "explicit.pdf").getPath();
    GLSReportParams reportParams = params(new GLSReportParams(strJasper, strPdf));
    reportParams.setTitle("The title");
    reportParams.setCreator("The creator");
    assertEquals(strPdf, generator.createPdfReport(reportParams));
    String strText = text(strPdf);
    assertTrue(strText, strText.contains("Explicit"));
    // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one equals the
    // occurrences; two rows give 2.
    assertEquals(2, strText.split("Paper", -1).length - 1);
    PdfReader reader = new PdfReader(strPdf);
    Map<String, String> mapInfo = reader.getInfo();
    reader.close();
    // The one title shows up as both Title and Subject, and the one creator as both Author and
    // Creator.
    assertEquals("The title", mapInfo.get("Title"));
    assertEquals("The title", mapInfo.get("Subject"));
    assertEquals("The creator", mapInfo.get("Author"));
    assertEquals("The creator", mapInfo.get("Creator"));
  }

  @Test
  public void createPdfReportCreatesMissingFoldersWhenAsked() throws Exception {
    File filePdf = new File(tmp.getRoot(), "new/deeper/x.pdf");
    // The test itself closes the template stream, after createPdfReport has returned.
    try (InputStream isTemplate = new FileInputStream(strJasper)) {
      GLSReportParams reportParams = params(new GLSReportParams(isTemplate, filePdf.getPath()));
      // Two folder levels under the temporary root do not exist yet; this flag asks for them to be
      // created.
      reportParams.setCreateDirs(true);
      assertEquals(filePdf.getPath(), generator.createPdfReport(reportParams));
    }
    assertTrue(text(filePdf.getPath()).contains("Explicit"));
  }

  @Test
  public void createPdfReportGivesEmptyOnJRException() throws Exception {
    // The .jasper file does not exist, so loading fails and the call yields the empty string.
    GLSReportParams reportParams = params(new GLSReportParams(new File(tmp.getRoot(), "none.jasper").getPath(), new File(tmp.getRoot(), "none.pdf").getPath()));
    assertEquals("", generator.createPdfReport(reportParams));
  }

  @Test
  public void generatePdfPassesTextMapAndLocale() throws Exception {
    String strPdf = new File(tmp.getRoot(), "doc.pdf").getPath();
    // Upper-case DE still renders as de, consistent with java.util.Locale lower-casing language
    // codes.
    assertEquals(strPdf, generator.generatePdf(strJasper, new Data("DE"), strPdf, "Creator"));
    String strText = text(strPdf);
    assertTrue(strText, strText.contains("Invoice DOC-1"));
    assertTrue(strText, strText.contains("Language: de"));
    assertTrue(strText, strText.contains("Paper"));
  }

  @Test
  public void generatePdfFallsBackToEnglishUnlessLocaleGiven() throws Exception {
    File fileTemplate = new File(strJasper);
    File filePdf = tmp.newFile();
    Locale localeDefault = Locale.getDefault();
    try {
      // An Italian default shows that the fallback for the unknown code xx is English, not the JVM
      // default; finally restores the default for other tests.
      Locale.setDefault(Locale.ITALIAN);
      generator.generatePdf(fileTemplate, new Data("xx"), filePdf, "Creator");
    } finally {
      Locale.setDefault(localeDefault);
    }
    assertTrue(text(filePdf.getPath()).contains("Language: en"));
    // The explicit locale overrides the data's language code de.
    generator.generatePdf(fileTemplate, new Data("de"), filePdf, "Creator", Locale.FRENCH);
    assertTrue(text(filePdf.getPath()).contains("Language: fr"));
  }

  @Test
  public void generatePdfGivesEmptyInsteadOfThrowing() throws Exception {
    String strPdf = new File(tmp.getRoot(), "empty.pdf").getPath();
    // Each call fails on a different input: null data, an empty template path, a null output path,
    // an uncompiled design and a missing output folder.
    assertEquals("", generator.generatePdf(strJasper, null, strPdf, "Creator"));
    assertEquals("", generator.generatePdf("", new Data("de"), strPdf, "Creator"));
    assertEquals("", generator.generatePdf(strJasper, new Data("de"), null, "Creator"));
    // a design that is not compiled fails in JasperReports with JRException
    assertEquals("", generator.generatePdf(GLSJasperCompilerTest.fileDesign.getPath(), new Data("de"), strPdf, "Creator"));
    // a missing output folder fails the export with a runtime exception
    assertEquals("", generator.generatePdf(strJasper, new Data("de"), new File(tmp.getRoot(), "missing/x.pdf").getPath(), "Creator"));
    // None of the failing calls left a file at the shared output path.
    assertFalse(new File(strPdf).exists());
  }
}
