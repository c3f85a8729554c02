package sage.parser;

public class Token {

	public int kind;

	public String image;

	public int beginLine, beginColumn, endLine, endColumn;

	/**
	 * The token after this one, once it has been read.
	 */
	public Token next;
}
