package sage.parser;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The functions an expression may call, by name, and the errors its parse reported.
 */
public class ParseContext {

	public Hashtable<String, FunctionDef> functions = new Hashtable<String, FunctionDef>();

	public Vector<String> errors = new Vector<String>();
}
