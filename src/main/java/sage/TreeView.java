package sage;

import javax.swing.JTree;

/**
 * Shows a UI manager's node tree; put it in a JScrollPane to keep the scroll position on refresh.
 */
public class TreeView extends JTree {
  public TreeView(UIManager uiManager) {
    super(new NodeTreeModel(uiManager));
    ((NodeTreeModel)getModel()).setTree(this);
    setRootVisible(false);
  }
}
