/*
 * Runs CPPClientProducer.createCPPClient over stub load modules in a temporary folder and checks
 * the files it leaves. Each test writes CONFIG as CPPClientConfig.xml in a cppclient folder,
 * points http.root at the temporary root and expects output under cello/emas there. Loader type 3
 * on the matching module rewrites the module's own file; type 1 writes a new copy under the web
 * root.
 */
package se.elnolia.cello.viewfilecreator.mao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.swmanagement.LoadModuleMo;

public class CPPClientProducerTest {
  private static final String CONFIG = "<config>\n"
      + "  <file FILE_PROD_NO=\"CXC 172 4447\" FILE_REV=\"R1A\"/>\n"
      + "  <file FILE_PROD_NO=\"CXC 132 5608\" FILE_REV=\"R1B\"/>\n"
      + "</config>\n";
  /**
   * Each FILE_REV becomes the revision of the module whose product number is FILE_PROD_NO without
   * spaces: "CXC 132 5608" gives CXC1325608, so revision R5B. The output ends with one extra
   * newline.
   */
  private static final String RESULT = "<config>\n"
      + "  <file FILE_PROD_NO=\"CXC 172 4447\" FILE_REV=\"R2A\"/>\n"
      + "  <file FILE_PROD_NO=\"CXC 132 5608\" FILE_REV=\"R5B\"/>\n"
      + "</config>\n\n";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  private File lmConfig;
  private File webDir;

  @Before
  public void setUp() throws Exception {
    // Set in setUp, so every test's web output lands under the temporary root.
    System.setProperty("http.root", tmp.getRoot().getPath());
    webDir = new File(tmp.getRoot(), "cello/emas");
    lmConfig = new File(tmp.newFolder("cppclient"), "CPPClientConfig.xml");
    Files.writeString(lmConfig.toPath(), CONFIG);
  }

  private ManagedObject[] loadModules(final int loaderType) {
    // The second module, CXC1724447, is the one whose folder holds the config; only its loader
    // type varies between tests.
    return new ManagedObject[] {new LoadModuleMo("CXC1325608", "R5B", "mib", 1),
        new LoadModuleMo("CXC1724447", "R2A", lmConfig.getParent(), loaderType)};
  }

  private String read(final File file) throws Exception {
    return Files.readString(file.toPath());
  }

  @Test
  public void rewritesConfigInLoadModuleAndBacksItUp() throws Exception {
    new CPPClientProducer().createCPPClient(loadModules(3));

    assertEquals(RESULT, read(lmConfig));
    assertEquals(RESULT, read(new File(webDir, "CPPClientConfig_updated.xml")));
    // With loader type 3, no plain copy is written under the web root.
    assertFalse(new File(webDir, "CPPClientConfig.xml").exists());
  }

  @Test
  public void otherLoaderTypeWritesUnderWebRoot() throws Exception {
    new CPPClientProducer().createCPPClient(loadModules(1));

    assertEquals(RESULT, read(new File(webDir, "CPPClientConfig.xml")));
    assertEquals(RESULT, read(new File(webDir, "CPPClientConfig_updated.xml")));
    assertEquals(CONFIG, read(lmConfig));
  }

  @Test
  public void noCPPClientLoadModuleWritesNothing() throws Exception {
    final StringBuffer log = new StringBuffer();
    // This is the same logger name that Logger.log uses, so the producer's messages reach this
    // handler if they pass the logger's level.
    java.util.logging.Logger.getLogger(CPPClientProducer.class.getName()).addHandler(new Handler() {
      public void publish(final LogRecord record) {
        log.append(record.getMessage());
      }

      public void flush() {}

      public void close() {}
    });

    // The lone module's folder holds the config, but its product number is not CXC1724447.
    new CPPClientProducer().createCPPClient(
        new ManagedObject[] {new LoadModuleMo("CXC1325608", "R5B", lmConfig.getParent(), 3)});

    assertFalse(webDir.exists());
    assertEquals(CONFIG, read(lmConfig));
    assertTrue(log.toString(), log.toString().contains("CPPClientConfig not created"));
  }

  @Test
  public void missingConfigFileIsWrapped() throws Exception {
    lmConfig.delete();
    try {
      new CPPClientProducer().createCPPClient(loadModules(3));
      fail("expected CPPClientException");
    } catch (CPPClientException e) {
      assertNotNull(e.getCause());
    }
  }

  @Test
  public void failedWriteKeepsConfig() throws Exception {
    // A temp file that can't be written, as on a full disk.
    Files.createSymbolicLink(new File(lmConfig.getPath() + ".tmp").toPath(),
        new File("/dev/full").toPath());
    // /dev/full rejects every write with a no-space error, so writing the temp file fails.
    try {
      new CPPClientProducer().createCPPClient(loadModules(3));
      fail("expected CPPClientException");
    } catch (CPPClientException e) {
      assertEquals(CONFIG, read(lmConfig));
    }
  }

  @Test
  public void lineRules() throws Exception {
    CPPClientProducer producer = new CPPClientProducer();
    // Run first so that the producer holds revision R5B for CXC1325608, which getNewProductversion
    // uses below.
    producer.createCPPClient(
        new ManagedObject[] {new LoadModuleMo("CXC1325608", "R5B", "mib", 1)});

    assertEquals("CXC1325608", producer.getProductNumber("<file FILE_PROD_NO=\"CXC 132 5608\"/>"));
    assertNull(producer.getProductNumber("FILE_PROD_NO=\"CXC 132 5608\""));
    assertNull(producer.getProductNumber("<file NAME=\"a\"/>"));

    assertEquals("<file FILE_PROD_NO=\"CXC 132 5608\" FILE_REV=\"R5B\"/>", producer
        .getNewProductversion("<file FILE_PROD_NO=\"CXC 132 5608\" FILE_REV=\"R1A\"/>",
            "CXC1325608"));
    // An unknown product number yields the text null as the revision.
    assertEquals("<file FILE_PROD_NO=\"CXC 1\" FILE_REV=\"null\"/>",
        producer.getNewProductversion("<file FILE_PROD_NO=\"CXC 1\" FILE_REV=\"R1A\"/>", "CXC1"));
  }
}
