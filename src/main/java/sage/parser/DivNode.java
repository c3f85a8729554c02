/*
 * A function definition fixed at one parameter; it adds no other behaviour.
 */
package sage.parser;

public class DivNode extends FunctionDef {

	public DivNode() {
		super(1);
	}
}
