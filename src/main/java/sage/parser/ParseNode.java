package sage.parser;

/**
 * An operator or a function call, with its operands or arguments as children.
 */
public class ParseNode extends ParseResult {

	private String name;
	private FunctionDef function;

	public ParseNode(int id) {
		super(id);
	}

	public void attach(String name, FunctionDef function) {
		this.name = name;
		this.function = function;
	}

	public String getName() {
		return name;
	}

	public FunctionDef getFunction() {
		return function;
	}
}
