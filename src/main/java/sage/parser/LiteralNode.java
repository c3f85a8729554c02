package sage.parser;

/**
 * A constant: an Integer, a Double, a String or a Vector of numbers; null for a number that could
 * not be read.
 */
public class LiteralNode extends ParseResult {

	private Object value;

	public LiteralNode(int id) {
		super(id);
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
