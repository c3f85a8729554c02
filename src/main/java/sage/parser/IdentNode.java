/*
 * A parse-tree node carrying a name, which stays null until setName sets it.
 */
package sage.parser;

/**
 * A variable.
 */
public class IdentNode extends ParseResult {

	private String name;

	public IdentNode(int id) {
		super(id);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
