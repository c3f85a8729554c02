/*
 * Parses the first command-line argument as an expression, with max declared as a two-parameter
 * function in the context. It then prints the tree depth-first, one node per line with two more
 * spaces of indent per level, and after the tree prints each error the parse left in the context.
 */
import java.io.StringReader;

import sage.parser.ExpressionParser;
import sage.parser.FunctionDef;
import sage.parser.IdentNode;
import sage.parser.LiteralNode;
import sage.parser.ParseContext;
import sage.parser.ParseNode;
import sage.parser.ParseResult;

/**
 * Parses the expression given as its argument, with a two-parameter function max, and prints the
 * tree and any errors.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		ParseContext context = new ParseContext();
		context.functions.put("max", new FunctionDef(2));
		StringReader reader = new StringReader(args[0]);
		print(new ExpressionParser(reader).parse(reader, context), "");
		for (String error : context.errors)
			System.out.println("error: " + error);
	}

	static void print(ParseResult node, String indent) {
		if (node instanceof ParseNode)
			System.out.println(indent + ((ParseNode) node).getName());
		else if (node instanceof IdentNode)
			System.out.println(indent + ((IdentNode) node).getName());
		else
			System.out.println(indent + ((LiteralNode) node).getValue());
		for (int i = 0; i < node.childCount(); i++)
			print(node.child(i), indent + "  ");
	}
}
