/*
 * Tests TreeView and its NodeTreeModel over a small UI tree: a root holding a menu, which holds a
 * button, plus a plain label. Each view gets a listener that records change and structure events,
 * and whether each change arrived on the event dispatch thread. The tests cover the hidden root
 * above the UI root, coalesced refreshes that keep expansion and selection, and child-change
 * events with their index.
 */
package sage;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

class TreeViewTest
{
  private final ChildNode root = new ChildNode("root");
  private final ChildNode menu = new ChildNode("menu");
  private final List<TreeModelEvent> changed = new ArrayList<TreeModelEvent>();
  private final List<TreeModelEvent> restructured = new ArrayList<TreeModelEvent>();
  private final List<Boolean> changedOnEventThread = new ArrayList<Boolean>();

  TreeViewTest()
  {
    root.getChildren().add(menu);
    root.getChildren().add("label");
    menu.getChildren().add("button");
  }

  private TreeView view()
  {
    TreeView tree = new TreeView(new UIManager(root));
    tree.getModel().addTreeModelListener(new TreeModelListener()
    {
      public void treeNodesChanged(TreeModelEvent e)
      {
        changed.add(e);
        changedOnEventThread.add(SwingUtilities.isEventDispatchThread());
      }
      public void treeNodesInserted(TreeModelEvent e) { }
      public void treeNodesRemoved(TreeModelEvent e) { }
      public void treeStructureChanged(TreeModelEvent e) { restructured.add(e); }
    });
    return tree;
  }

  @Test
  void showsTheRootNodeUnderAHiddenRoot()
  {
    TreeView tree = view();
    NodeTreeModel model = (NodeTreeModel) tree.getModel();
    Object hidden = model.getRoot();
    assertFalse(tree.isRootVisible());
    // The model's root is a separate hidden node whose only child is the UI root; index 1 is out
    // of range and gives null.
    assertEquals(1, model.getChildCount(hidden));
    assertSame(root, model.getChild(hidden, 0));
    assertNull(model.getChild(hidden, 1));
    assertEquals(0, model.getIndexOfChild(hidden, root));
    assertEquals(1, model.getIndexOfChild(root, "label"));
    // Asking for a node that is not among the parent's children gives -1.
    assertEquals(-1, model.getIndexOfChild("label", "x"));
    assertTrue(model.isLeaf("label"));

    // Row 0 is the UI root, because the hidden root is not shown. Expanding it adds menu and
    // label, giving three rows.
    tree.expandRow(0);
    assertEquals(3, tree.getRowCount());
    assertEquals("menu", tree.convertValueToText(tree.getPathForRow(1).getLastPathComponent(), false, false, false, 1, false));
  }

  @Test
  void refreshRequestsAreCoalescedAndKeepExpansionAndSelection() throws Exception
  {
    TreeView tree = view();
    NodeTreeModel model = (NodeTreeModel) tree.getModel();
    TreePath menuPath = new TreePath(new Object[] { model.getRoot(), root, menu });
    tree.expandPath(menuPath);
    tree.setSelectionPath(menuPath.pathByAddingChild("button"));

    root.getChildren().add("status");
    // Two requests made before the event queue runs produce one structure event. The empty
    // invokeAndWait lets the scheduled refresh run before the checks.
    model.scheduleRefresh();
    model.scheduleRefresh();
    EventQueue.invokeAndWait(() -> { });

    assertEquals(1, restructured.size());
    assertTrue(tree.isExpanded(menuPath));
    assertEquals(menuPath.pathByAddingChild("button"), tree.getSelectionPath());
    // The five rows are root, menu, button, label and the new status, with menu still expanded.
    assertEquals(5, tree.getRowCount());
  }

  @Test
  void aChangedChildIsReportedWithItsIndex() throws Exception
  {
    NodeTreeModel model = (NodeTreeModel) view().getModel();
    TreePath labelPath = new TreePath(new Object[] { model.getRoot(), root, "label" });
    model.fireChildChanged(labelPath);
    // Fires once from the test thread and once from the event thread; the empty task that follows
    // waits for both events.
    EventQueue.invokeAndWait(() -> model.fireChildChanged(labelPath));
    EventQueue.invokeAndWait(() -> { });

    assertEquals(2, changed.size());
    assertEquals(List.of(true, true), changedOnEventThread, "delivered on the event thread, whoever calls");
    for (TreeModelEvent e : changed)
    {
      assertSame(model, e.getSource());
      assertEquals(labelPath.getParentPath(), e.getTreePath());
      assertArrayEquals(new int[] { 1 }, e.getChildIndices());
      assertArrayEquals(new Object[] { "label" }, e.getChildren());
    }
  }
}
