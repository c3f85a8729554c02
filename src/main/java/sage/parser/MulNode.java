/*
 * A function definition taking exactly two parameters; nothing else is defined.
 */
package sage.parser;

public class MulNode extends FunctionDef {

	public MulNode() {
		super(2);
	}
}
