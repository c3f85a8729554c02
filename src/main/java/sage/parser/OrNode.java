/*
 * A function definition whose arity is two; it has no other state.
 */
package sage.parser;

public class OrNode extends FunctionDef {

	public OrNode() {
		super(2);
	}
}
