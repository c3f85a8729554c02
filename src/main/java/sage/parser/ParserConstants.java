package sage.parser;

/**
 * The image of each token kind as an error message shows it.
 */
public interface ParserConstants {

	String[] tokenImage = {
		"<EOF>",
		"\" \"",
		"\"\\t\"",
		"\"\\n\"",
		"\"\\r\"",
		"<INTEGER_LITERAL>",
		"<DECIMAL_PART>",
		"<FLOATING_POINT_LITERAL>",
		"<EXPONENT>",
		"<STRING_LITERAL>",
		"<IDENTIFIER>",
		"<LETTER>",
		"<DIGIT>",
		"\">\"",
		"\"<\"",
		"\"==\"",
		"\"<=\"",
		"\">=\"",
		"\"!=\"",
		"\"&&\"",
		"\"||\"",
		"\"+\"",
		"\"-\"",
		"\"*\"",
		"\"/\"",
		"\"%\"",
		"\"!\"",
		"\"^\"",
		"\"(\"",
		"\")\"",
		"\",\"",
		"\"[\"",
		"\"]\"",
	};
}
