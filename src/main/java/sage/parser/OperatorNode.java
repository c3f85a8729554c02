package sage.parser;

/**
 * A binary operator; the index tells which one of its group it is.
 */
public class OperatorNode extends FunctionDef {

	private final int index;

	public OperatorNode(int index) {
		super(2);
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
