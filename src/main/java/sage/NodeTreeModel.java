/*
 * Adapts ChildNode children to Swing's TreeModel under a hidden marker root whose only child is
 * the UI manager's root node; objects that are not ChildNode are leaves. Listener registration and
 * the fire methods use an EventListenerList, notifying listeners in reverse order with one shared
 * event. scheduleRefresh merges requests into a single refreshTree on the event thread. That
 * refresh announces a whole-tree structure change and then restores expansion, scroll position and
 * selection. setTree must be called before a refresh runs, since refreshTree reads the view.
 */
package sage;

import java.awt.EventQueue;
import java.awt.Point;
import java.util.Enumeration;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class NodeTreeModel
	implements TreeModel
{
  // Hidden root whose single child is the UI manager's root node
  protected static final Object ROOT_MARKER = new Object();

  /**
   * View whose state refreshTree saves and restores; null until setTree is called.
   */
  protected TreeView tree;

  protected UIManager uiManager;
  /**
   * Set while a refresh is queued, so repeated scheduleRefresh calls post only one task.
   */
  private boolean refreshPending = false;

  protected EventListenerList listeners;

  protected NodeTreeModel(UIManager uiManager)
  {
    this.uiManager = uiManager;
    listeners = new EventListenerList();
  }

  public void setTree(TreeView tree) {
    this.tree = tree;
  }

  /**
   * Objects that are not ChildNode report no children, which makes isLeaf treat them as leaves.
   */
  private int childCount(Object node) {
    if (!(node instanceof ChildNode)) {
      return 0;
    }
    return ((ChildNode)node).getChildren().size();
  }

  private Object childAt(Object node, int childIndex) {
    // A negative index yields null without reaching the children.
    if ((node instanceof ChildNode) && (childIndex >= 0)) {
      return ((ChildNode)node).getChildren().get(childIndex);
    }
    return null;
  }

  public Object getChild(Object parent, int index) {
    Object child;
    // The marker has exactly one child: any index not above zero, negative ones included, returns
    // the root node.
    if (parent == ROOT_MARKER) {
      if (index > 0) child = null; else
        child = this.uiManager.getRootSource().getRootNode();
    }
    else child = childAt(parent, index);

    return child;
  }

  public int getChildCount(Object parent) {
    int count;
    if (parent == ROOT_MARKER) count = 1; else
      count = childCount(parent);

    return count;
  }

  /**
   * Returns -1 when the parent is neither the marker nor a ChildNode, or when the child is not
   * among its children.
   */
  public int getIndexOfChild(Object parent, Object child) {
    int i = -1;
    if (parent == ROOT_MARKER) {
      i = child == this.uiManager.getRootSource().getRootNode() ? 0 : -1;
    } else if ((parent instanceof ChildNode)) {
      i = ((ChildNode)parent).getChildren().indexOf(child);
    }
    return i;
  }

  public Object getRoot() {
    return ROOT_MARKER;
  }

  public boolean isLeaf(Object node) {
    return getChildCount(node) == 0;
  }

  /**
   * Edits coming from the view are not written back to any node.
   */
  public void valueForPathChanged(TreePath path, Object newValue)
  {
  }

  public void addTreeModelListener(TreeModelListener l)
  {
    this.listeners.add(TreeModelListener.class, l);
  }

  public void removeTreeModelListener(TreeModelListener l)
  {
    this.listeners.remove(TreeModelListener.class, l);
  }

  protected void fireTreeNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children)
  {
    // The listener array holds class and listener pairs, so it is walked backwards in steps of
    // two. The event is built once, only if a matching listener exists, and the same event is
    // passed to every listener.
    Object[] ll = this.listeners.getListenerList();
    TreeModelEvent e = null;
    for (int i = ll.length - 2; i >= 0; i -= 2) {
      if (ll[i] == TreeModelListener.class) {
        if (e == null) {
          e = new TreeModelEvent(source, path, childIndices, children);
        }

        ((TreeModelListener)ll[(i + 1)]).treeNodesChanged(e);
      }
    }
  }

  protected void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children)
  {
    Object[] ll = this.listeners.getListenerList();
    TreeModelEvent e = null;
    for (int i = ll.length - 2; i >= 0; i -= 2) {
      if (ll[i] == TreeModelListener.class) {
        if (e == null)
        {
          e = new TreeModelEvent(source, path, childIndices, children);
        }

        ((TreeModelListener)ll[(i + 1)]).treeNodesInserted(e);
      }
    }
  }

  protected void fireTreeNodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children)
  {
    Object[] ll = this.listeners.getListenerList();
    TreeModelEvent e = null;
    for (int i = ll.length - 2; i >= 0; i -= 2) {
      if (ll[i] == TreeModelListener.class) {
        if (e == null)
        {
          e = new TreeModelEvent(source, path, childIndices, children);
        }

        ((TreeModelListener)ll[(i + 1)]).treeNodesRemoved(e);
      }
    }
  }

  protected void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children)
  {
    Object[] ll = this.listeners.getListenerList();
    TreeModelEvent e = null;
    for (int i = ll.length - 2; i >= 0; i -= 2) {
      if (ll[i] == TreeModelListener.class) {
        if (e == null)
        {
          e = new TreeModelEvent(source, path, childIndices, children);
        }

        ((TreeModelListener)ll[(i + 1)]).treeStructureChanged(e);
      }
    }
  }

  /**
   * Synchronized with refreshTree, so checking and setting the flag cannot interleave with its
   * clearing.
   */
  public synchronized void scheduleRefresh() {
    if (this.refreshPending) return;
    this.refreshPending = true;
    EventQueue.invokeLater(new Runnable()
    {
      public void run()
      {
        NodeTreeModel.this.refreshTree();
      }
    });
  }

  // Rebuilds the tree while keeping expansion, scroll position and selection
  private synchronized void refreshTree()
  {
    // Cleared first, so a request made while this refresh runs queues another refresh instead of
    // being lost.
    this.refreshPending = false;
    // Expanded paths, scroll position and selection are read before the structure change, because
    // listeners rebuild the view from the root when it fires.
    Enumeration en = this.tree.getExpandedDescendants(new TreePath(new Object[] { ROOT_MARKER }));

    JScrollPane sp = (JScrollPane)SwingUtilities.getAncestorOfClass(JScrollPane.class, this.tree);

    Point pt = null;
    if (sp != null) pt = sp.getViewport().getViewPosition();
    TreePath selPath = this.tree.getSelectionPath();

    fireTreeStructureChanged(this, new Object[] { ROOT_MARKER }, null, null);

    if (en != null) {
      while (en.hasMoreElements()) {
        this.tree.expandPath((TreePath)en.nextElement());
      }
    }
    // pt is non-null here because it was read from this same scroll pane.
    if (sp != null) {
      sp.getViewport().setViewPosition(pt);
    }
    if (selPath != null)
      this.tree.setSelectionPath(selPath);
  }

  protected void fireChildChanged(TreePath valPath)
  {
    final TreePath parentPath = valPath.getParentPath();
    Object child = valPath.getLastPathComponent();
    // The index is looked up now, on the caller's thread, so the event reports the child's
    // position at the time of the call.
    final int[] changedIndexs = { getIndexOfChild(parentPath.getLastPathComponent(), child) };
    final Object[] changedChildren = { child };

    // The notification is delivered on the event thread in a later event, never on the caller's
    // thread nor inside the current event.
    EventQueue.invokeLater(new Runnable()
    {
      public void run()
      {
        NodeTreeModel.this.fireTreeNodesChanged(NodeTreeModel.this, parentPath.getPath(), changedIndexs, changedChildren);
      }
    });
  }
}
