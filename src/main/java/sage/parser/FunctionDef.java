package sage.parser;

/**
 * A function the parser may call, with its parameter count; -1 takes any number.
 */
public class FunctionDef {

	private final int arity;

	public FunctionDef(int arity) {
		this.arity = arity;
	}

	public int arity() {
		return arity;
	}
}
