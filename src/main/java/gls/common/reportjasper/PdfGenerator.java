/*
 * Fills a JasperReports template with bean data and exports the result to a PDF file. Every
 * generatePdf overload ends in the File-based variant with a locale, which checks its inputs,
 * derives a locale from the data's language code when none is given, puts the text map and locale
 * into fill parameters and passes a GLSReportParams to createPdfReport. createPdfReport picks the
 * template source, fills it, sets PDF metadata and writes the file. generatePdf reports failure as
 * an empty returned path rather than by throwing.
 */
package gls.common.reportjasper;

import gls.common.constants.GLSGlobalConstants;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRPdfExporterParameter;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PdfGenerator - Generate a JasperReports report and save it as a PDF.
 */
@SuppressWarnings("boxing")
public class PdfGenerator {

  static final String PdfGenerator_ID = "$Id: PdfGenerator.java 54690 2016-03-31 12:24:39Z devuser01 $";

  /**
   * Fill parameter name under which the data's text map is passed, so templates look it up by this
   * key.
   */
  public static final String KEY_TXT_MAP = "txtMap";

  private final Logger logLogger = LoggerFactory.getLogger(getClass());


  /**
   * @param reportParams
   * @return filename of the report, empty if the report could not be created
   * @throws Exception
   */
  public String createPdfReport(final GLSReportParams reportParams) throws Exception {
    // The result is the output path as stored in the params, reset to empty only on JRException;
    // other exceptions propagate to the caller.
    String strOutputFilePath = reportParams.getOutputFilePath();
    try {
      File fileOutputFile = reportParams.getFileOutput();
      // Params built from a path string or a stream carry no output File, so one is made from the
      // output path.
      if (fileOutputFile == null) {
        fileOutputFile = new File(reportParams.getOutputFilePath());
      }
      // getAbsoluteFile is needed because a relative name such as "a.pdf" has a null
      // getParentFile, while its absolute form has the working directory as parent.
      if (reportParams.isCreateDirs()) {
        fileOutputFile.getAbsoluteFile().getParentFile().mkdirs();
      }

      logLogger.debug("filling pdf report");
      JasperPrint print = null;

      // Params built from Files also hold a path string, but the File branch is reached first and
      // wins.
      if (reportParams.getTemplateStream() != null) {
        logLogger.debug("using template stream");
        print =
            JasperFillManager.fillReport(reportParams.getTemplateStream(), reportParams.getParameters(),
                new JRBeanCollectionDataSource(reportParams.getReportData()));

      } else if (reportParams.getFileTemplate() != null) {
        logLogger.debug("using template file: " + reportParams.getFileTemplate().getAbsolutePath());
        print =
            JasperFillManager.fillReport(reportParams.getFileTemplate().getAbsolutePath(), reportParams.getParameters(), new JRBeanCollectionDataSource(
                reportParams.getReportData()));
      } else if (reportParams.getTemplateFilePath() != null) {
        logLogger.debug("using template file: " + reportParams.getTemplateFilePath());
        print =
            JasperFillManager.fillReport(reportParams.getTemplateFilePath(), reportParams.getParameters(), new JRBeanCollectionDataSource(
                reportParams.getReportData()));
      }

      final JRPdfExporter exporter = new JRPdfExporter();

      exporter.setParameter(JRExporterParameter.JASPER_PRINT, print);
      if (reportParams.isReportReadOnly()) {
        logLogger.debug("making report content read-only ignored");
      }
      String strTitle = reportParams.getTitle();
      String strCreator = reportParams.getCreator();
      // A non-empty title goes to both PDF title and subject, a non-empty creator to both author
      // and creator; null or empty values leave those fields unset.
      if (!StringUtils.isEmpty(strTitle)) {
        exporter.setParameter(JRPdfExporterParameter.METADATA_TITLE, strTitle);
        exporter.setParameter(JRPdfExporterParameter.METADATA_SUBJECT, strTitle);
      }
      if (!StringUtils.isEmpty(strCreator)) {
        exporter.setParameter(JRPdfExporterParameter.METADATA_AUTHOR, strCreator);
        exporter.setParameter(JRPdfExporterParameter.METADATA_CREATOR, strCreator);
      }
      // No encoding parameter is set when the value is null or empty.
      String strEncoding = reportParams.getEncoding();
      if (!StringUtils.isEmpty(strEncoding)) {
        logLogger.debug("using encoding: " + strEncoding);
        exporter.setParameter(JRExporterParameter.CHARACTER_ENCODING, strEncoding);
      }
      exporter.setParameter(JRExporterParameter.OUTPUT_FILE, fileOutputFile);
      exporter.exportReport();

      logLogger.debug("created pdf: " + reportParams.getOutputFilePath());

    } catch (final JRException exc) {
      // The empty path is the failure signal generatePdf checks; the log names the template path,
      // or notes a stream when there is none, plus the output path.
      strOutputFilePath = GLSGlobalConstants.EMPTYSTRING;
      logLogger.error("JRException has occured: " + exc.getMessage()
          + (reportParams.getTemplateFilePath() != null ? " - template path: " + reportParams.getTemplateFilePath() : " - using template stream ")
          + " - output path: " + reportParams.getOutputFilePath(), exc);
    }
    return strOutputFilePath;
  }


  /**
   * @param fileTemplate
   * @param data
   * @param fileOutputFile
   * @param strNameCreator
   * @return strFile = location of the report
   */
  public String generatePdf(File fileTemplate, ReportDataIdentifiable data, File fileOutputFile, String strNameCreator) {
    // Passes a null locale, so the locale is derived from the data's language code.
    return generatePdf(fileTemplate, data, fileOutputFile, strNameCreator, null);
  }

  /**
   * @param fileTemplate
   * @param data
   * @param fileOutputFile
   * @param strNameCreator
   * @param locale
   *          report render language
   * @return strFile = location of the report
   */
  public String generatePdf(File fileTemplate, ReportDataIdentifiable data, File fileOutputFile, String strNameCreator, Locale locale) {
    String strFile = GLSGlobalConstants.EMPTYSTRING;
    try {
      logLogger.debug("Start generatePdf");
      // Data is checked first because its DocID appears in the later error messages.
      if (data == null) {
        logLogger.error("Missing report data");
        return GLSGlobalConstants.EMPTYSTRING;
      }

      String strDocID = data.getDocID();

      if (fileTemplate == null) {
        logLogger.error("No template file provided for DocID " + strDocID);
        return GLSGlobalConstants.EMPTYSTRING;
      }
      if (fileOutputFile == null) {
        logLogger.error("No file for output provided for DocID " + strDocID);
        return GLSGlobalConstants.EMPTYSTRING;
      }
      // An explicit locale wins; otherwise language code "de" selects the available locale "de"
      // with no country, and an unmatched code selects English.
      if (locale == null) {
        locale = getLocale(data.getLangCode());
      }

      logLogger.info("Starting creation of pdf: " + fileOutputFile.getAbsolutePath());
      // The File constructor stores absolute paths, so a successful result is the absolute output
      // path.
      GLSReportParams reportParams = new GLSReportParams(fileTemplate, fileOutputFile);
      Map<String, Object> mapParams = new HashMap<String, Object>();
      // Templates receive the text map under KEY_TXT_MAP and the locale under REPORT_LOCALE, the
      // JasperReports built-in parameter for the report locale.
      mapParams.put(KEY_TXT_MAP, data.getTxtMap());
      mapParams.put("REPORT_LOCALE", locale);

      reportParams.setParameters(mapParams);
      reportParams.setReportData(data.getData());
      reportParams.setReportReadOnly(true);
      // The PDF author and creator come from strNameCreator, not from data.getCreator.
      reportParams.setCreator(strNameCreator);

      // createPdfReport returns empty on JRException; any other exception it throws is caught
      // below and leaves strFile empty.
      strFile = createPdfReport(reportParams);
      if (StringUtils.isEmpty(strFile)) {
        logLogger.error("Creating document failed for DocRefNo " + strDocID);
      } else {
        logLogger.info("Created document " + strFile + " for DocRefNo " + strDocID);
      }
      logLogger.debug("Ending generatePdf");
    } catch (Exception ex) {
      logLogger.error(ex.getClass().getSimpleName() + " occured (" + ex.getMessage() + ").", ex);
    }
    return strFile;
  }

  /**
   * @param strTemplate
   * @param data
   * @param strOutputFile
   * @param strNameCreator
   * @return strFile = location of the report
   */
  public String generatePdf(String strTemplate, ReportDataIdentifiable data, String strOutputFile, String strNameCreator) {
    return generatePdf(strTemplate, data, strOutputFile, strNameCreator, null);
  }

  /**
   * @param strTemplate
   * @param data
   * @param strOutputFile
   * @param strNameCreator
   * @param locale
   *          report render language
   * @return strFile = location of the report
   */
  public String generatePdf(String strTemplate, ReportDataIdentifiable data, String strOutputFile, String strNameCreator, Locale locale) {
    // Null or empty strings become null Files, which the File overload rejects with an error log
    // and an empty result.
    File filTemplate = null;
    if (!StringUtils.isEmpty(strTemplate)) {
      filTemplate = new File(strTemplate);
    }
    File filOutput = null;
    if (!StringUtils.isEmpty(strOutputFile)) {
      filOutput = new File(strOutputFile);
    }
    return generatePdf(filTemplate, data, filOutput, strNameCreator, locale);
  }

  /**
   * @param strLangCode
   * @return available locale without country whose language matches the code (ignoring case), English otherwise
   */
  private Locale getLocale(String strLangCode) {
    // Only locales with an empty country qualify and the first match ends the search; a null code
    // never matches because equalsIgnoreCase(null) is false, leaving English.
    Locale[] arLocale = Locale.getAvailableLocales();
    Locale selectedLocale = Locale.ENGLISH;
    for (Locale localeCurrent : arLocale) {
      if (localeCurrent.getLanguage().equalsIgnoreCase(strLangCode) && localeCurrent.getCountry().isEmpty()) {
        selectedLocale = localeCurrent;
        break;
      }
    }
    logLogger.debug("Locale " + selectedLocale.toString() + " selected for LangCode " + strLangCode);
    return selectedLocale;
  }
}
