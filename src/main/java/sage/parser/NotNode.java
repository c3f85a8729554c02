/*
 * A function definition fixed at two parameters; it declares nothing further.
 */
package sage.parser;

public class NotNode extends FunctionDef {

	public NotNode() {
		super(2);
	}
}
