/*
 * Turns characters into tokens, one per call. getNextToken skips spaces, tabs and line breaks,
 * then chooses a reader by the first character: a digit, or a dot before a digit, starts a number;
 * a double quote starts a string; a letter or underscore starts an identifier; anything else is
 * read as an operator. Each helper consumes characters through take, which records where the last
 * consumed character sat, and that position becomes the token's end.
 */
package sage.parser;

/**
 * Splits the characters of a CharStream into tokens, skipping white space.
 */
public class TokenManager implements TokenConstants {

	private CharStream input;
	/**
	 * This is the position of the last character consumed. It is set to the token's start first,
	 * so an EOF token ends where it begins.
	 */
	private int lastLine, lastColumn;

	public TokenManager(CharStream input) {
		reInit(input);
	}

	public void reInit(CharStream input) {
		this.input = input;
	}

	/**
	 * The next token, of kind EOF at the end of the input; a character that starts no token throws
	 * an IllegalArgumentException naming it, its line and column.
	 */
	public Token getNextToken() {
		// At the end of input, peek gives -1, which indexOf does not find, so the loop stops.
		while (" \t\n\r".indexOf(input.peek(0)) >= 0)
			input.read();
		Token t = new Token();
		t.beginLine = lastLine = input.getLine();
		t.beginColumn = lastColumn = input.getColumn();
		StringBuffer image = new StringBuffer();
		int c = input.peek(0);
		if (c == -1) {
			t.kind = EOF;
		} else if (isDigit(c) || (c == '.' && isDigit(input.peek(1)))) {
			t.kind = readNumber(image);
		} else if (c == '"') {
			t.kind = readString(image, t);
		} else if (Character.isLetter(c) || c == '_') {
			do
				take(image);
			while (Character.isLetterOrDigit(input.peek(0)) || input.peek(0) == '_');
			t.kind = IDENTIFIER;
		} else {
			t.kind = readOperator(image, t);
		}
		t.image = image.toString();
		t.endLine = lastLine;
		t.endColumn = lastColumn;
		return t;
	}

	private int readNumber(StringBuffer image) {
		int kind = INTEGER_LITERAL;
		takeDigits(image);
		if (input.peek(0) == '.') {
			take(image);
			takeDigits(image);
			kind = FLOATING_POINT_LITERAL;
		}
		int e = input.peek(0);
		int sign = input.peek(1);
		// An e belongs to the number only if a digit follows it, either directly or after one
		// sign. Otherwise, as in 2e, the 2 stays an integer token and the e starts the next
		// identifier.
		if ((e == 'e' || e == 'E') && (isDigit(sign) || ((sign == '+' || sign == '-') && isDigit(input.peek(2))))) {
			take(image);
			if (!isDigit(sign))
				take(image);
			takeDigits(image);
			kind = FLOATING_POINT_LITERAL;
		}
		return kind;
	}

	private int readString(StringBuffer image, Token t) {
		take(image);
		while (input.peek(0) != '"') {
			if (input.peek(0) == -1)
				throw lexicalError('"', t);
			// A backslash also takes the character after it, so an escaped quote does not end the
			// string. Only an unescaped quote ends the loop, or the end of input, which raises an
			// error.
			if (take(image) == '\\' && input.peek(0) != -1)
				take(image);
		}
		take(image);
		return STRING_LITERAL;
	}

	private int readOperator(StringBuffer image, Token t) {
		int c = input.peek(0);
		int next = input.peek(1);
		int kind;
		switch (c) {
			case '>': kind = next == '=' ? GE : GT; break;
			case '<': kind = next == '=' ? LE : LT; break;
			case '!': kind = next == '=' ? NE : BANG; break;
			// A lone =, & or | starts no token and leads to a lexical error.
			case '=': kind = next == '=' ? EQ : -1; break;
			case '&': kind = next == '&' ? AND : -1; break;
			case '|': kind = next == '|' ? OR : -1; break;
			case '+': kind = PLUS; break;
			case '-': kind = MINUS; break;
			case '*': kind = STAR; break;
			case '/': kind = SLASH; break;
			case '%': kind = REM; break;
			case '^': kind = HAT; break;
			case '(': kind = LPAREN; break;
			case ')': kind = RPAREN; break;
			case ',': kind = COMMA; break;
			case '[': kind = LBRACKET; break;
			case ']': kind = RBRACKET; break;
			default: kind = -1;
		}
		if (kind == -1)
			throw lexicalError(c, t);
		take(image);
		if (kind == GE || kind == LE || kind == NE || kind == EQ || kind == AND || kind == OR)
			take(image);
		return kind;
	}

	private void takeDigits(StringBuffer image) {
		while (isDigit(input.peek(0)))
			take(image);
	}

	private int take(StringBuffer image) {
		lastLine = input.getLine();
		lastColumn = input.getColumn();
		int c = input.read();
		image.append((char) c);
		return c;
	}

	private static boolean isDigit(int c) {
		return c >= '0' && c <= '9';
	}

	private static IllegalArgumentException lexicalError(int c, Token t) {
		return new IllegalArgumentException("Lexical error at line " + t.beginLine + ", column "
			+ t.beginColumn + ": unexpected character '" + (char) c + "'");
	}
}
