package se.elnolia.cello.viewfilecreator.mao;

import java.util.Hashtable;

import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.swmanagement.LoadModuleMo;

/**
 * Looks up the revision of a load module by its product number.
 */
public class ProductVersionSearcher {
  private Hashtable<String, String> productVersions = new Hashtable<String, String>();

  /**
   * Every element must be a LoadModuleMo; its productNumber maps to its productRevision.
   */
  public void createHashtable(final ManagedObject[] managedObjects) throws MoAccessException {
    productVersions = new Hashtable<String, String>();
    for (int i = 0; i < managedObjects.length; i++) {
      Struct productData = ((LoadModuleMo) managedObjects[i]).getProductData(null);
      productVersions.put((String) productData.getValue("productNumber"),
          (String) productData.getValue("productRevision"));
    }
  }

  /**
   * Returns null when no load module has this product number.
   */
  public String getProductVersion(final String productNumber) {
    return productVersions.get(productNumber);
  }
}
