/*
 * Token kind numbers. Each one equals the index of that kind's image in
 * ParserConstants.tokenImage, which ParseException uses for its messages. TokenManager never
 * returns the indexes missing from this list.
 */
package sage.parser;

/**
 * The kinds of token the lexer returns.
 */
public interface TokenConstants {

	int EOF = 0;
	int INTEGER_LITERAL = 5;
	int FLOATING_POINT_LITERAL = 7;
	int STRING_LITERAL = 9;
	int IDENTIFIER = 10;
	int GT = 13;
	int LT = 14;
	int EQ = 15;
	int LE = 16;
	int GE = 17;
	int NE = 18;
	int AND = 19;
	int OR = 20;
	int PLUS = 21;
	int MINUS = 22;
	int STAR = 23;
	int SLASH = 24;
	int REM = 25;
	int BANG = 26;
	int HAT = 27;
	int LPAREN = 28;
	int RPAREN = 29;
	int COMMA = 30;
	int LBRACKET = 31;
	int RBRACKET = 32;
}
