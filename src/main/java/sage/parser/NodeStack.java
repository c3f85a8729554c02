package sage.parser;

import java.util.Stack;

/**
 * The nodes built so far; a node's scope holds the nodes pushed after it was opened, which become
 * its children when it closes.
 */
public class NodeStack {

	private final Stack<ParseResult> nodes = new Stack<ParseResult>();
	private final Stack<Integer> marks = new Stack<Integer>();
	private int mark;

	/**
	 * Opens the node's scope; the node itself is pushed when it closes.
	 */
	public void push(ParseResult node) {
		marks.push(mark);
		mark = nodes.size();
	}

	/**
	 * Makes the top n nodes the node's children, in the order they were pushed, and pushes it.
	 */
	public void close(ParseResult node, int n) {
		mark = marks.pop();
		int first = nodes.size() - n;
		for (int i = first; i < nodes.size(); i++)
			node.addChild(nodes.get(i));
		nodes.setSize(first);
		nodes.push(node);
	}

	/**
	 * When the condition holds, makes every node pushed in the node's scope its children.
	 */
	public void close(ParseResult node, boolean condition) {
		if (condition)
			close(node, nodes.size() - mark);
		else
			mark = marks.pop();
	}

	/**
	 * Drops the nodes pushed in the node's scope, and the scope.
	 */
	public void discard(ParseResult node) {
		nodes.setSize(mark);
		mark = marks.pop();
	}

	public void abandon() {
		nodes.pop();
	}

	public void reset() {
		nodes.clear();
		marks.clear();
		mark = 0;
	}
}
