package se.elnolia.cello.swmanagement;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;

/**
 * Stand-in for the node's software management: a load module, made from its attributes. The
 * transaction tx of the getters is not used.
 */
public class LoadModuleMo implements ManagedObject {
  private final Struct productData;
  private final String loadModuleFilePath;
  private final int loaderType;

  public LoadModuleMo(final String productNumber, final String productRevision,
      final String loadModuleFilePath, final int loaderType) {
    productData = new Struct(new String[] {"productNumber", "productRevision"},
        new Object[] {productNumber, productRevision});
    this.loadModuleFilePath = loadModuleFilePath;
    this.loaderType = loaderType;
  }

  public Struct getProductData(final Object tx) throws MoAccessException {
    return productData;
  }

  public String getLoadModuleFilePath(final Object tx) throws MoAccessException {
    return loadModuleFilePath;
  }

  public int getLoaderType(final Object tx) throws MoAccessException {
    return loaderType;
  }
}
