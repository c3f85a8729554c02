package sage.parser;

/**
 * The root of the parse tree; its child is the expression's top node.
 */
public class ExprNode extends ParseResult {

	public ExprNode(int id) {
		super(id);
	}
}
