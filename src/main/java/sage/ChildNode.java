package sage;

import java.util.ArrayList;
import java.util.List;

/**
 * A named UI node with children; the tree shows its name.
 */
public class ChildNode {
  private final String name;
  private final List children = new ArrayList();

  public ChildNode(String name) {
    this.name = name;
  }

  public List getChildren() {
    return children;
  }

  public String toString() {
    return name;
  }
}
