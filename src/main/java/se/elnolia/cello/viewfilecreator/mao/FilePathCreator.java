package se.elnolia.cello.viewfilecreator.mao;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Finds a file in a load module's folder by a filter on its name.
 */
public class FilePathCreator {
  public static final FilenameFilter FILTER_CPPCLIENTCONFIG = new FilenameFilter() {
    public boolean accept(final File dir, final String name) {
      return "CPPClientConfig.xml".equals(name);
    }
  };
  private FilenameFilter filter = null;

  public FilePathCreator(final FilenameFilter filter) {
    this.filter = filter;
  }

  /**
   * Returns the path of the first file in the folder lmFilePath that the filter accepts, or null
   * when there is none.
   */
  public String getFilePath(final String lmFilePath) {
    String[] names = new File(lmFilePath).list(filter);
    if (names == null || names.length == 0)
      return null;
    return new File(lmFilePath, names[0]).getPath();
  }
}
