/*
 * Carries what PdfGenerator needs to produce one PDF: the template source, the output location,
 * fill parameters, data rows and metadata. The template source and output are final and fixed by
 * the chosen constructor (path strings, a File pair or an InputStream), while flags, parameters,
 * data and metadata are set afterwards through setters. PdfGenerator checks the stream first, then
 * the File, then the path string.
 */
package gls.common.reportjasper;

import java.io.File;
import java.io.InputStream;
import java.util.Collection;
import java.util.Map;

/**
 * Encapsulation of all parameters that need to be passed into the PDF Report generator.
 * Not to be confused with report template parameters.
 */
@SuppressWarnings("javadoc")
public class GLSReportParams {

  static final String GLSReportParams_ID = "$Id: GLSReportParams.java 54599 2016-03-29 15:26:19Z devuser01 $";

  private final InputStream isTemplateStream;
  private final String strTemplateFilePath;
  private final String strOutputFilePath;
  private final File fileTemplate;
  private final File fileOutput;
  /**
   * When true, PdfGenerator creates the missing parent directories of the output file before
   * exporting.
   */
  private boolean bCreateDirs;
  private boolean bReportReadOnly;
  private Map<String, Object> mapParameters;
  /**
   * Raw bean collection that PdfGenerator wraps in a JRBeanCollectionDataSource, so each element
   * becomes one record of the report.
   */
  private Collection colReportData;

  /**
   * A non-empty title and creator each fill two PDF metadata fields; a non-empty encoding becomes
   * the exporter's character encoding.
   */
  private String strTitle;
  private String strCreator;
  private String strEncoding;

  @SuppressWarnings("hiding")
  public GLSReportParams(String strTemplateFilePath, String strOutputFilePath) {
    this.strTemplateFilePath = strTemplateFilePath;
    this.strOutputFilePath = strOutputFilePath;
    fileOutput = null;
    fileTemplate = null;
    isTemplateStream = null;
  }

  /**
   * Both arguments are dereferenced, so null for either throws NullPointerException; the stored
   * paths are absolute, so getOutputFilePath then returns an absolute path.
   */
  @SuppressWarnings("hiding")
  public GLSReportParams(File fileTemplate, File fileOutput) {
    this.fileTemplate = fileTemplate;
    this.fileOutput = fileOutput;
    strTemplateFilePath = fileTemplate.getAbsolutePath();
    strOutputFilePath = fileOutput.getAbsolutePath();
    isTemplateStream = null;
  }

  /**
   * Template path, template File and output File stay null, so PdfGenerator builds the output File
   * from strOutputFilePath.
   */
  @SuppressWarnings("hiding")
  public GLSReportParams(InputStream isTemplateStream, String strOutputFilePath) {
    this.isTemplateStream = isTemplateStream;
    this.strOutputFilePath = strOutputFilePath;
    fileTemplate = null;
    fileOutput = null;
    strTemplateFilePath = null;
  }

  public String getTemplateFilePath() {
    return strTemplateFilePath;
  }

  public InputStream getTemplateStream() {
    return isTemplateStream;
  }

  public String getOutputFilePath() {
    return strOutputFilePath;
  }

  public File getFileTemplate() {
    return fileTemplate;
  }

  public File getFileOutput() {
    return fileOutput;
  }

  public boolean isCreateDirs() {
    return bCreateDirs;
  }

  public void setCreateDirs(boolean bCreateDirs) {
    this.bCreateDirs = bCreateDirs;
  }

  public boolean isReportReadOnly() {
    return bReportReadOnly;
  }

  public void setReportReadOnly(boolean bReadOnly) {
    bReportReadOnly = bReadOnly;
  }

  public Map<String, Object> getParameters() {
    return mapParameters;
  }

  public void setParameters(Map<String, Object> mapParams) {
    this.mapParameters = mapParams;
  }

  public Collection getReportData() {
    return colReportData;
  }

  public void setReportData(Collection colReportData) {
    this.colReportData = colReportData;
  }

  public String getTitle() {
    return strTitle;
  }

  public void setTitle(String strTitle) {
    this.strTitle = strTitle;
  }

  public String getCreator() {
    return strCreator;
  }

  public void setCreator(String strCreator) {
    this.strCreator = strCreator;
  }

  public String getEncoding() {
    return strEncoding;
  }

  public void setEncoding(String strEncoding) {
    this.strEncoding = strEncoding;
  }
}
