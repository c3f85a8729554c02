package sage.parser;

public class ParseException extends Exception {

	public ParseException() {
	}

	public ParseException(String message) {
		super(message);
	}

	/**
	 * The token found is the one after currentToken; each expected sequence is a row of token
	 * kinds, shown by their images.
	 */
	public ParseException(Token currentToken, int[][] expected, String[] images) {
		super(message(currentToken.next, expected, images));
	}

	private static String message(Token found, int[][] expected, String[] images) {
		StringBuffer buffer = new StringBuffer("Encountered ");
		buffer.append(found.kind == TokenConstants.EOF ? images[TokenConstants.EOF] : "\"" + found.image + "\"");
		buffer.append(" at line ").append(found.beginLine);
		buffer.append(", column ").append(found.beginColumn).append('.');
		buffer.append(expected.length == 1 ? "\nWas expecting:" : "\nWas expecting one of:");
		for (int i = 0; i < expected.length; i++) {
			buffer.append("\n   ");
			for (int j = 0; j < expected[i].length; j++)
				buffer.append(' ').append(images[expected[i][j]]);
		}
		return buffer.toString();
	}
}
