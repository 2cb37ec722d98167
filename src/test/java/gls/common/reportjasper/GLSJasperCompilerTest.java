/*
 * Exercises the static compile entry points on copies of the example design placed in a per-test
 * temporary folder, checking the returned path and that the written file loads back through
 * JRLoader as a JasperReport. The one-argument form writes a .jasper file beside the design, while
 * the two-argument form writes only the target it is given. Bad paths raise
 * IllegalArgumentException and malformed XML raises JRException. main is run with no arguments and
 * its console output captured, first before and then after its fixed input file exists.
 */
package gls.common.reportjasper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Compiling report designs, by path, to a chosen target and through main.
 */
public class GLSJasperCompilerTest {

  /**
   * Relative path, so these tests and PdfGeneratorTest must run from the project root.
   */
  static final File fileDesign = new File("example/report.jrxml");

  /**
   * The rule gives each test a fresh folder and deletes it afterwards.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void compilesNextToTheDesign() throws Exception {
    File fileJrxml = new File(tmp.getRoot(), "x.jrxml");
    // Copying first makes the compiled output land in the temporary folder, not beside the example
    // design.
    Files.copy(fileDesign.toPath(), fileJrxml.toPath());
    String strJasper = GLSJasperCompiler.compileJrxmlToJasper(fileJrxml.getPath());
    // The result is the design path with .jrxml swapped for .jasper, e.g. tmp/x.jrxml gives
    // tmp/x.jasper.
    assertEquals(new File(tmp.getRoot(), "x.jasper").getPath(), strJasper);
    assertTrue(JRLoader.loadObject(new File(strJasper)) instanceof JasperReport);
  }

  @Test
  public void compilesToTheChosenTarget() throws Exception {
    File fileJrxml = new File(tmp.getRoot(), "x.jrxml");
    Files.copy(fileDesign.toPath(), fileJrxml.toPath());
    String strTarget = new File(tmp.getRoot(), "other.bin").getPath();
    assertEquals(strTarget, GLSJasperCompiler.compileJrxmlToJasper(fileJrxml.getPath(), strTarget));
    assertTrue(JRLoader.loadObject(new File(strTarget)) instanceof JasperReport);
    // Shows that an explicit target replaces the default sibling file instead of adding a second
    // output.
    assertFalse(new File(tmp.getRoot(), "x.jasper").exists());
  }

  @Test
  public void refusesWrongSuffixMissingFileAndDirectory() throws Exception {
    File fileUpper = tmp.newFile("a.JRXML");
    File fileDir = tmp.newFolder("d.jrxml");
    // An upper-case suffix, a path that does not exist and a directory named like a design must
    // each be refused with IllegalArgumentException, so the suffix check is case-sensitive.
    for (String strPath : new String[] { fileUpper.getPath(), new File(tmp.getRoot(), "none.jrxml").getPath(), fileDir.getPath() }) {
      try {
        GLSJasperCompiler.compileJrxmlToJasper(strPath);
        fail("accepted " + strPath);
      } catch (IllegalArgumentException e) {
        // expected
      }
    }
  }

  @Test(expected = JRException.class)
  public void brokenDesignGivesJRException() throws Exception {
    File fileBroken = tmp.newFile("broken.jrxml");
    // An unclosed root element passes the path checks, so the failure can only come from parsing.
    Files.write(fileBroken.toPath(), "<jasperReport>".getBytes(StandardCharsets.UTF_8));
    GLSJasperCompiler.compileJrxmlToJasper(fileBroken.getPath());
  }

  @Test
  public void mainCompilesTheIdeConstantsOrSaysItFailed() throws Exception {
    File fileInput = new File("C:\\data\\test.jrxml");
    File fileTarget = new File("C:\\data\\test.jasper");
    // The real streams are kept so the finally block can restore them even when an assertion
    // fails.
    PrintStream psOut = System.out;
    PrintStream psErr = System.err;
    ByteArrayOutputStream baosOut = new ByteArrayOutputStream();
    ByteArrayOutputStream baosErr = new ByteArrayOutputStream();
    try {
      System.setOut(new PrintStream(baosOut, true));
      System.setErr(new PrintStream(baosErr, true));
      // Before the input exists, main reports Compiling failed on stderr instead of throwing, and
      // writes no target.
      GLSJasperCompiler.main(new String[0]);
      assertTrue(baosErr.toString().contains("Compiling failed"));
      assertFalse(fileTarget.exists());

      // The second run finds the design at main's fixed input path and compiles it to the fixed
      // target.
      Files.copy(fileDesign.toPath(), fileInput.toPath());
      GLSJasperCompiler.main(new String[0]);
      assertTrue(baosOut.toString().contains("Start compiling: C:\\data\\test.jrxml"));
      assertTrue(baosOut.toString().contains("Compiled to: C:\\data\\test.jasper"));
      assertTrue(JRLoader.loadObject(fileTarget) instanceof JasperReport);
    } finally {
      System.setOut(psOut);
      System.setErr(psErr);
      // Both files are removed so the next run starts again from the missing-input case.
      fileInput.delete();
      fileTarget.delete();
    }
  }
}
