/*
 * A parse-tree node with a fixed id and an ordered list of children. Children can only be
 * appended, and only by code in this package; they are read back by index.
 */
package sage.parser;

import java.util.Vector;

/**
 * A node of the parse tree.
 */
public class ParseResult {

	protected final int id;
	private final Vector<ParseResult> children = new Vector<ParseResult>();

	public ParseResult(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	void addChild(ParseResult child) {
		children.addElement(child);
	}

	public int childCount() {
		return children.size();
	}

	public ParseResult child(int i) {
		return children.elementAt(i);
	}
}
