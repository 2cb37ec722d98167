package gls.common.constants;

/**
 * GLSGlobalConstants - constants shared by the GLS libraries.
 */
@SuppressWarnings("javadoc")
public class GLSGlobalConstants {

  /**
   * The empty string, returned as the failure result of the PDF generator.
   */
  public static final String EMPTYSTRING = "";
}
