/*
 * Parses expressions against a context where max takes two parameters, and checks the tree shape
 * and literal values. It also checks how errors are handled: some are collected in the context
 * while the tree is still built, and others end parsing with a ParseException or an
 * IllegalArgumentException.
 */
package sage.parser;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ExpressionParserTest {

	/**
	 * JUnit makes a new instance for each test, so each test starts with its own context and its
	 * own empty error list.
	 */
	private final ParseContext context = new ParseContext();

	ExpressionParserTest() {
		context.functions.put("max", new FunctionDef(2));
	}

	private ParseResult parse(String expression) throws ParseException {
		StringReader reader = new StringReader(expression);
		return new ExpressionParser(reader).parse(reader, context);
	}

	/** The tree as (name child ...), literals by their value. */
	private static String tree(ParseResult node) {
		String text;
		if (node instanceof ParseNode)
			text = ((ParseNode) node).getName();
		else if (node instanceof IdentNode)
			text = ((IdentNode) node).getName();
		else
			text = String.valueOf(((LiteralNode) node).getValue());
		for (int i = 0; i < node.childCount(); i++)
			text += " " + tree(node.child(i));
		return node.childCount() == 0 ? text : "(" + text + ")";
	}

	@Test
	void parsesOperatorsByPrecedence() throws Exception {
		ParseResult top = parse("a || b && x == 1 + 2 * -max(3, y) ^ 2 ^ 0.5 % !c < 4");
		// || binds loosest, followed by &&, ==, <, + and %. Here % sits below *, unary minus takes
		// the whole power, ^ groups from the right, and ! takes only c.
		assertEquals("(\"||\" a (\"&&\" b (\"==\" x (\"<\" (\"+\" 1 (\"%\" (\"*\" 2 (\"-\" (\"^\" (max 3 y) "
			+ "(\"^\" 2 0.5)))) (\"!\" c))) 4))))", tree(top));
		assertTrue(context.errors.isEmpty());
		assertSame(context.functions.get("max"), ((ParseNode) parse("max(1, 2)")).getFunction());
		// A unary plus leaves no node.
		assertEquals("(\"/\" (\"-\" 1 2) 3)", tree(parse("(1 - 2) / +3")));
	}

	@Test
	void readsLiterals() throws Exception {
		// Known escapes become their characters, while \q keeps its backslash.
		assertEquals("a\tb\"c\\q", ((LiteralNode) parse("\"a\\tb\\\"c\\q\"")).getValue());
		assertEquals(Arrays.asList(1, 2.5, 0.5, 1000.0, 0.0025), ((LiteralNode) parse("[1, 2.5, .5, 1e3, 2.5E-3]")).getValue());
		assertEquals("(\"!=\" x_1 (\">=\" 7 8))", tree(parse("x_1 != 7 >= 8")));
	}

	@Test
	void wrongArgumentCountsAndUnreadableNumbersAreReportedWithTheTree() throws Exception {
		// max(1) still becomes a node with one child and the unreadable number becomes a null
		// literal; both errors are kept in order.
		assertEquals("(\"+\" (max 1) null)", tree(parse("max(1) + 99999999999")));
		assertEquals(Arrays.asList("Function \"max\" requires 2 parameters", "Can't parse \"99999999999\""),
			context.errors);
	}

	@Test
	void aCallOnAnUnknownNameIsAnError() {
		ParseException e = assertThrows(ParseException.class, () -> parse("1 + foo(1)"));
		assertEquals("Undefined Method foo", e.getMessage());
		for (String operands : new String[] { "1 2", "(1 + 2) 3" })
			assertEquals("Missing operator", assertThrows(ParseException.class, () -> parse(operands)).getMessage());
	}

	@Test
	void aSyntaxErrorNamesTheTokenItsPlaceAndWhatWasExpected() {
		ParseException e = assertThrows(ParseException.class, () -> parse("1 +\n  * 2"));
		// Lines and columns count from 1, and EOF is placed just past the last character.
		assertTrue(e.getMessage().startsWith("Encountered \"*\" at line 2, column 3."), e.getMessage());
		assertTrue(e.getMessage().contains("\"-\"") && e.getMessage().contains("<INTEGER_LITERAL>"), e.getMessage());

		e = assertThrows(ParseException.class, () -> parse("max(1, 2"));
		assertTrue(e.getMessage().startsWith("Encountered <EOF> at line 1, column 9."), e.getMessage());
		assertTrue(e.getMessage().contains("\")\""), e.getMessage());
	}

	@Test
	void emptyInputAndStrayCharacters() {
		assertEquals("No expression entered", assertThrows(ParseException.class, () -> parse(" \t\r\n")).getMessage());
		// A stray character, a lone = or an unclosed string fails with IllegalArgumentException
		// rather than ParseException.
		String message = assertThrows(IllegalArgumentException.class, () -> parse("1 +\n 2 # 3")).getMessage();
		assertTrue(message.contains("'#'") && message.contains("line 2, column 4"), message);
		assertThrows(IllegalArgumentException.class, () -> parse("a = b"));
		assertThrows(IllegalArgumentException.class, () -> parse("\"open"));
	}
}
