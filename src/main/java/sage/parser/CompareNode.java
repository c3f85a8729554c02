/*
 * A function definition fixed at two parameters; it adds no other behaviour.
 */
package sage.parser;

public class CompareNode extends FunctionDef {

	public CompareNode() {
		super(2);
	}
}
