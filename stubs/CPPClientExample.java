import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.swmanagement.LoadModuleMo;
import se.elnolia.cello.viewfilecreator.mao.CPPClientException;
import se.elnolia.cello.viewfilecreator.mao.CPPClientProducer;

/**
 * Example start doing the node's part: each argument is one load module,
 * "productNumber,productRevision,loadModuleFilePath,loaderType", and all of them are handed to
 * CPPClientProducer. The web root comes from the system property http.root.
 */
public class CPPClientExample {
  public static void main(String[] args) {
    ManagedObject[] loadModules = new ManagedObject[args.length];
    for (int i = 0; i < args.length; i++) {
      String[] attributes = args[i].split(",");
      loadModules[i] = new LoadModuleMo(attributes[0], attributes[1], attributes[2],
          Integer.parseInt(attributes[3]));
    }
    try {
      new CPPClientProducer().createCPPClient(loadModules);
    } catch (CPPClientException e) {
      System.err.println(e);
      System.exit(1);
    }
  }
}
