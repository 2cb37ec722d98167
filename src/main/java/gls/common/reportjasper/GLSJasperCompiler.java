package gls.common.reportjasper;

import java.io.File;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;

/**
 * GLSJasperCompiler - this class can be used to compile jrxml report files to their jasper representation,
 * using the JasperReports library.
 */
@SuppressWarnings("javadoc")
public class GLSJasperCompiler {

  static final String GLSJasperCompiler_ID = "$Id: GLSJasperCompiler.java 54690 2016-03-31 12:24:39Z devuser01 $";

  private static final String JRXML_INPUT_FILE_TO_SET_VIA_IDE = "C:\\data\\test.jrxml";
  private static final String JASPER_TARGET_COMPILE_TO_SET_VIA_IDE = "C:\\data\\test.jasper";

  public static void main(String[] args) {
    try {
      System.out.println("Start compiling: " + JRXML_INPUT_FILE_TO_SET_VIA_IDE);
      String strJasperFileTarget = compileJrxmlToJasper(JRXML_INPUT_FILE_TO_SET_VIA_IDE, JASPER_TARGET_COMPILE_TO_SET_VIA_IDE);
      System.out.println("Compiled to: " + strJasperFileTarget);
    } catch (IllegalArgumentException e) {
      System.err.println(e.getMessage());
      System.err.println("Compiling failed");
    } catch (JRException | RuntimeException e) {
      System.err.println("Compiling failed");
      e.printStackTrace(System.err);
    }
  }

  /**
   * Writes the compiled file next to the input, with the extension swapped.
   */
  public static String compileJrxmlToJasper(final String strJrxmlFilePath) throws JRException {
    return compileJrxmlToJasper(strJrxmlFilePath, null);
  }

  /**
   * @param strJrxmlFilePath
   * @param strTargetFile
   *          if null it generates the target file next to the JRXML file path
   * @return target JASPER file
   * @throws JRException
   */
  public static String compileJrxmlToJasper(final String strJrxmlFilePath, final String strTargetFile) throws JRException {

    // The suffix check is case-sensitive, so "a.JRXML" is rejected. It also makes the
    // default-target substring below safe, since that cuts exactly six characters.
    if (!strJrxmlFilePath.endsWith(".jrxml")) {
      throw new IllegalArgumentException("Input file does not end with jrxml: " + strJrxmlFilePath);
    }
    final File fileJrxml = new File(strJrxmlFilePath);
    // An existing directory named like a report is rejected too, not only a missing path.
    if (!fileJrxml.exists() || !fileJrxml.isFile()) {
      throw new IllegalArgumentException("Input file does not exist: " + fileJrxml.getAbsolutePath());
    }
    String strJasperFileTarget = null;
    if (strTargetFile != null) {
      strJasperFileTarget = strTargetFile;

    } else {
      // replace only the file extension
      strJasperFileTarget = strJrxmlFilePath.substring(0, strJrxmlFilePath.length() - ".jrxml".length()) + ".jasper";
    }
    // An explicit target is used exactly as given, without any extension check.
    JasperCompileManager.compileReportToFile(strJrxmlFilePath, strJasperFileTarget);
    return strJasperFileTarget;
  }
}
