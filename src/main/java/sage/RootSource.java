package sage;

/**
 * Holds the root node of the UI node tree.
 */
public class RootSource {
  private final Object rootNode;

  public RootSource(Object rootNode) {
    this.rootNode = rootNode;
  }

  public Object getRootNode() {
    return rootNode;
  }
}
