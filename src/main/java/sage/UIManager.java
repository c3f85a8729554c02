package sage;

/**
 * The UI manager, reduced to the source of its node tree's root.
 */
public class UIManager {
  private final RootSource rootSource;

  public UIManager(Object rootNode) {
    rootSource = new RootSource(rootNode);
  }

  public RootSource getRootSource() {
    return rootSource;
  }
}
