/*
 * A function definition with its parameter count fixed at two, and nothing more.
 */
package sage.parser;

public class ListNode extends FunctionDef {

	public ListNode() {
		super(2);
	}
}
