/*
 * A function definition whose parameter count is fixed at one, with nothing else added.
 */
package sage.parser;

public class AddNode extends FunctionDef {

	public AddNode() {
		super(1);
	}
}
