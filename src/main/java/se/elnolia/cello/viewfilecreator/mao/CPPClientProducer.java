/*
 * Rewrites a client configuration XML file taken from a load module, so that each line naming a
 * FILE_PROD_NO gets its FILE_REV value replaced by the version looked up for that product number.
 * createCPPClient fills the version searcher from the managed objects and then picks the first
 * load module whose product number has the fixed prefix. If no module matches, nothing is written.
 * generateCPPClient streams the source through the line rewrite into a temp file, renames it over
 * the output and then copies the result to a backup file in the web directory. Every exception is
 * rethrown wrapped in CPPClientException.
 */
package se.elnolia.cello.viewfilecreator.mao;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.swmanagement.LoadModuleMo;
import se.elnolia.cello.viewfilecreator.log.Logger;

public class CPPClientProducer {
  private static final String FILE_PROD_NO = "FILE_PROD_NO";
  private static final String FILE_REV = "FILE_REV";
  private static final String TMP = ".tmp";
  private static final String CPP_CLIENTCONFIG_FILE_NAME = "CPPClientConfig.xml";
  private static final String CPP_CLIENTCONFIG_FILE_NAME_UPDATED = "CPPClientConfig_updated.xml";
  private static final String WEB_PATH = "/cello/emas/";
  /**
   * Built once in the constructor as the http.root system property followed by WEB_PATH; it ends
   * in a slash, so file names are appended directly.
   */
  private String cppClientConfigFileDir = null;
  private static final String CPPCLIENTPRODUCTNUMBER = "CXC1724447";
  /**
   * Shared lookup table: createHashtable must fill it before getNewProductversion queries it
   * during the rewrite.
   */
  private ProductVersionSearcher productVersionSearcher = null;

  public CPPClientProducer() {
    productVersionSearcher = new ProductVersionSearcher();
    cppClientConfigFileDir = new StringBuffer().append(System.getProperty("http.root"))
        .append(WEB_PATH).toString();
  }

  public void createCPPClient(final ManagedObject[] managedObjects) throws CPPClientException {
    try {

      Logger.trace(getClass(), "Creating CPPClientConfig");

      // Must run before generateCPPClient, because every rewritten line asks this table for its
      // version.
      productVersionSearcher.createHashtable(managedObjects);

      LoadModuleMo mo = findCPPClientLoadModule(managedObjects);

      if (mo == null) {
        Logger.info(getClass(), "CPPClientConfig not created");
        return;
      }

      // Source and output come from the same module; for loader type 3 both resolve to the same
      // path, so the file is rewritten in place.
      generateCPPClient(getCPPClientConfigPath(mo), getOutPutFilePath(mo));

      Logger.info(getClass(), "CPPClientConfig successfully created");

    } catch (Exception e) {

      // Wraps MoAccessException, IOException and runtime failures alike, so callers see one
      // exception type.
      throw new CPPClientException(e);
    }
  }

  private void generateCPPClient(final String src, final String out) throws Exception {

    // Creates the web directory and any missing parents, so the backup file, and any output placed
    // there, can be written.
    new File(cppClientConfigFileDir).mkdirs();

    File source = new File(src);
    File destination = new File(out);

    BufferedReader br = new BufferedReader(new FileReader(source));

    // For example, ".../CPPClientConfig.xml" gets the temp file ".../CPPClientConfig.xml.tmp" in
    // the same directory, which keeps the later rename inside one directory.
    String TempFilePath = new StringBuffer().append(out).append(TMP).toString();
    BufferedWriter bw = null;
    try {
      bw = new BufferedWriter(new FileWriter(TempFilePath));
      String line;

      String productNumber = null;

      String newLine = null;
      StringBuffer stringBuffer = new StringBuffer();
      // readLine strips the original line endings, so every line is rejoined with the platform
      // separator.
      String lineSeparator = System.getProperty("line.separator");

      Logger.trace(getClass(), new StringBuffer().append("Writing to temp file ")
          .append(TempFilePath).toString());

      while ((line = br.readLine()) != null) {

        // Returns null for lines without the key, and those lines are copied unchanged.
        productNumber = getProductNumber(line);

        newLine = null;

        // Write in to StringBuffer

        if (productNumber != null) {

          newLine = getNewProductversion(line, productNumber);
        }

        if (newLine != null) {
          stringBuffer.append(newLine).append(lineSeparator);
        }

        else {
          stringBuffer.append(line).append(lineSeparator);
        }

      }

      bw.write(stringBuffer.toString());
      // Adds one more line separator after the last buffered line, so the output ends with an
      // empty line.
      bw.newLine();
      bw.flush();
      bw.close();
    }

    catch (IOException ioe) {
      // A write failure is passed on, so the destination is neither replaced nor backed up.
      Logger.trace(getClass(), "Could not save CPP Client Config file");
      throw ioe;
    }

    finally {
      br.close();
      if (null != bw)
        bw.close();
    }

    Logger.trace(getClass(), "Temporary CPP Client file successfully created.");
    Logger.trace(getClass(), "Replacing original file");
    // The temp file only replaces the output after it has been fully written and closed; a failed
    // rename reports the output path.
    if (!new File(TempFilePath).renameTo(destination)) {
      throw new IOException(new StringBuffer().append("Could not replace ").append(out).toString());
    }

    String backupFilePath = new StringBuffer().append(cppClientConfigFileDir)
        .append(CPP_CLIENTCONFIG_FILE_NAME_UPDATED).toString();

    File backupFile = new File(backupFilePath);
    // The backup is taken from the replaced destination, so it matches the final output.
    backupFile(destination, backupFile);

  }

  // Copies the generated config file to the backup file
  private void backupFile(final File orgFile, final File backupFile) throws IOException {

    // Copies line by line, rejoining with "\n" and not the platform separator used for the main
    // output.
    BufferedReader br1 = null;
    BufferedWriter bw1 = null;

    try {

      br1 = new BufferedReader(new FileReader(orgFile));
      bw1 = new BufferedWriter(new FileWriter(backupFile));

      String line1 = null;
      StringBuffer stringBuffer1 = new StringBuffer();

      while ((line1 = br1.readLine()) != null) {

        stringBuffer1.append(line1);
        stringBuffer1.append("\n");
      }

      bw1.write(stringBuffer1.toString());
      Logger.trace(getClass(), "Backup CPPClientConfigFile written");

    }

    catch (IOException e) {
      Logger.trace(getClass(), "Could not save CPP Client Config backup file");
      throw e;
    }

    finally {
      if (br1 != null)
        br1.close();
      if (bw1 != null)
        bw1.close();
    }

  }

  /**
   * Requires the key after position 0 and a double-quoted value after it. For example,
   * FILE_PROD_NO="CXC 123 45" has quotes at offsets 1 and 12 past the key, which yields "CXC 123
   * 45" and then "CXC12345".
   */
  String getProductNumber(final String line) {
    String productNumber = null;
    int index = line.indexOf(FILE_PROD_NO);

    if (index > 0) {
      String str = line.substring(index + FILE_PROD_NO.length());

      int i = str.indexOf("\"");
      int j = str.indexOf("\"", i + 1);

      productNumber = removeSpace(str.substring((i + 1), j));
    }

    return productNumber;

  }

  /**
   * The FILE_REV value keeps its spaces; its first occurrence anywhere in the line is replaced, so
   * FILE_REV="R1A" with version "R2B" becomes FILE_REV="R2B".
   */
  String getNewProductversion(final String line, final String productNumber) {
    String productVersion = productVersionSearcher.getProductVersion(productNumber);
    String productRevision = null;

    int index = line.indexOf(FILE_REV);
    if (index > 0) {
      String str = line.substring(index + FILE_REV.length());

      int i = str.indexOf("\"");
      int j = str.indexOf("\"", i + 1);

      productRevision = str.substring((i + 1), j);
    }

    return replaceFirst(line, productRevision, productVersion);

  }

  /**
   * Passes the module's file path through FilePathCreator with the config filter to get the
   * location of the config file.
   */
  private String getCPPClientConfigPath(final LoadModuleMo mo) throws MoAccessException {

    Logger.trace(getClass(), "Resolving path to CPPClientConfig");

    String filePathString = null;
    if (mo == null)
      return filePathString;

    String lmFilePath = mo.getLoadModuleFilePath(null);
    FilePathCreator resolver = new FilePathCreator(FilePathCreator.FILTER_CPPCLIENTCONFIG);
    filePathString = resolver.getFilePath(lmFilePath);

    Logger.trace(getClass(), new StringBuffer().append("Path to CPPClientConfig is ")
        .append(filePathString).toString());

    return filePathString;
  }

  /**
   * Drops only the plain space character; tabs and other whitespace stay.
   */
  String removeSpace(final String str) {

    char[] c = str.toCharArray();

    StringBuffer temp = new StringBuffer();

    for (int i = 0; i < c.length; i++) {
      if (c[i] != ' ') {
        temp.append(c[i]);
      }
    }
    return temp.toString();

  }

  /**
   * Matches find literally, unlike String.replaceFirst, which takes a regex; find must occur in
   * text, or substring fails on index -1.
   */
  String replaceFirst(final String text, final String find, final String replace) {

    int start = text.indexOf(find);
    int end = start + find.length();
    String before = text.substring(0, start);
    String after = text.substring(end, text.length());

    return new StringBuffer().append(before).append(replace).append(after).toString();

  }

  /**
   * Casts every element to LoadModuleMo and returns the first whose productNumber starts with the
   * fixed prefix, so later matches are ignored.
   */
  private LoadModuleMo findCPPClientLoadModule(final ManagedObject[] managedObjects)
      throws MoAccessException {
    LoadModuleMo mo = null;
    for (int i = 0; i < managedObjects.length; i++) {
      mo = (LoadModuleMo) managedObjects[i];
      String prodNo = (String) mo.getProductData(null).getValue("productNumber");
      if (prodNo.startsWith(CPPCLIENTPRODUCTNUMBER)) {
        return mo;
      }
    }
    return null;
  }

  /**
   * Loader type 3 targets the module's own config path; any other type writes CPPClientConfig.xml
   * in the web directory.
   */
  private String getOutPutFilePath(final LoadModuleMo mo) throws MoAccessException {
    String outputFile = null;
    if (mo == null)
      return outputFile;

    // Loader type 3: the config file is updated in place in the load module
    if (mo.getLoaderType(null) == 3) {
      outputFile = getCPPClientConfigPath(mo);
    } else {
      Logger.trace(getClass(), "CPPClientConfig file will be created at web server");
      outputFile = new StringBuffer().append(cppClientConfigFileDir)
          .append(CPP_CLIENTCONFIG_FILE_NAME).toString();
    }
    return outputFile;
  }
}
