/*
 * A function definition with an arity of two and no other members.
 */
package sage.parser;

public class NumberNode extends FunctionDef {

	public NumberNode() {
		super(2);
	}
}
