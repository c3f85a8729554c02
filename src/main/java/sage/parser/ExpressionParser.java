/*
 * Parses one expression from a character source into a tree of nodes, checking function names and
 * argument counts against a ParseContext. parse resets the token source and node stack, then
 * parseInput descends through one method per precedence level (or, and, equality, relational,
 * additive, multiplicative, unary, power, atom), each building its operator node on the shared
 * nodeStack over operands that the lower level left there. Tokens are pulled lazily from
 * tokenManager into a linked list after token; nextKind caches the kind of the next one, and the
 * lookahead routines walk the same list with scanPos without consuming anything. Argument-count
 * mismatches and unconvertible numbers go to context.errors and parsing goes on, while grammar
 * mismatches throw a ParseException whose expected-token list is rebuilt from lastFailures and a
 * replay of recent lookaheads. All of this state lives in fields, so calls on one instance must
 * not overlap.
 */
package sage.parser;

import java.io.InputStream;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Implements ParserConstants and TokenConstants so that the token kind names such as OR and EOF,
 * and tokenImage, can be used without qualification.
 */
public class ExpressionParser implements ParserConstants, TokenConstants
{
	/**
	 * Shared by every node-building method: each one pushes its node here and closes it once its
	 * children have been parsed; the reInit methods reset it.
	 */
	protected NodeStack nodeStack = new NodeStack();

	/**
	 * Set by parse before any parsing starts; parseAtom and scanNameOrCall read its functions map
	 * to tell calls from variables, and addError appends to its errors list. The other public
	 * parse methods read it too, so they depend on parse having run on this instance first.
	 */
	private ParseContext context;

	/**
	 * Resets the parser onto reader, then parses the whole input and returns the first child of
	 * the root ExprNode, which is the top expression node without its wrapper. It throws
	 * ParseException on empty input, on tokens left over after a complete expression and on
	 * grammar errors; milder problems only land in context.errors, so callers should check that
	 * list after a normal return too.
	 */
	public ParseResult parse(Reader reader, ParseContext context)
		throws ParseException
	{
		// reInit(Reader) reuses charStream, which only the InputStream and Reader constructors
		// create.
		reInit(reader);
		this.context = context;
		return parseInput().child(0);
	}  // parse(Reader, ParseContext)

	/**
	 * Records a problem without stopping the parse; whatever is in context.errors after the parse
	 * is left for the caller to act on.
	 */
	private void addError(String error) {
		context.errors.addElement(error);
	}

	/**
	 * Turns backslash escapes in a string literal body into the characters they name: t, n, r, b
	 * and f give tab, newline, carriage return, backspace and form feed, and a backslash before a
	 * backslash or either quote gives that character. Any other escaped character keeps its
	 * backslash. For example the four characters a, backslash, t, b become a, tab, b, while a,
	 * backslash, q, b come out unchanged.
	 */
	private String unescape(String input) {
		int begIndex = 0;
		int length = input.length();
		// escapes and metachars are parallel: the character after a backslash is looked up in
		// escapes and replaced by the character at the same index in metachars.
		String escapes =  "tnrbf\\\"\'";
		String metachars = "\t\n\r\b\f\\\"\'";
		StringBuffer output = new StringBuffer();
		int i;
		// Each pass copies the plain text before the next backslash, then handles the backslash
		// and the character after it as one pair.
		while ((i = input.indexOf('\\', begIndex)) != -1) {
			output.append(input.substring(begIndex, i));
			if (i + 1 == length) break;
			char c = input.charAt(i + 1);
			int j;
			if ((j = escapes.indexOf(c)) == -1) {
				output.append('\\').append(c);
			} else {
				output.append(metachars.charAt(j));
			}
			// Skips both the backslash and the character it escapes, so a doubled backslash yields
			// one backslash and is not read again as the start of another escape.
			begIndex = i + 2;
		}
		// Appends whatever follows the last handled escape; with no backslash in the input this is
		// the whole input.
		if (begIndex < length)
			output.append(input.substring(begIndex));
		return output.toString();
	}  // unescape(String)

	/**
	 * Parses a complete input: one expression followed by EOF, wrapped in an ExprNode root.
	 * lookaheadExpression decides whether any expression can start at the next token; if not, a
	 * bare EOF gives the No expression entered error and any other token a generic ParseException.
	 */
	public final ExprNode parseInput() throws ParseException {
		ExprNode jjtn000 = new ExprNode(0);
		// True while the root node is still open on nodeStack; the catch and finally blocks use it
		// to choose between discarding an open node and abandoning a closed one.
		boolean jjtc000 = true;
		nodeStack.push(jjtn000);
		try {
			if (lookaheadExpression(1)) {
				parseExpression();
			} else {
				// Reuses the kind that readNextKind already fetched for the next token when there
				// is one; consuming a token sets nextKind back to -1, which forces a fresh read.
				// Every switch below uses this same pattern.
				int kind_ = (nextKind == -1) ? readNextKind(): nextKind;
				switch (kind_)
				{
					case EOF:
					{
						// The EOF is consumed and the root closed before throwing, so the catch
						// below takes the abandon path rather than the discard path.
						consumeToken(EOF);
						nodeStack.close(jjtn000, true);
						jjtc000 = false;
						throw new ParseException("No expression entered");
					}
					default:
					{
            // Stamps choice point 0 with the current token count; generateParseError uses stamps
            // equal to the count at failure time to list the token kinds that would have been
            // accepted at this point.
            lastFailures[0] = generation;
						// Expecting kind -1 is how the fallback branches raise an error: when
						// consumeToken throws, generateParseError ignores the negative
						// expectedKind, so the message lists only the alternatives recorded in
						// lastFailures.
						consumeToken(-1);
						throw new ParseException();
					}
				}  // end switch()
			}
			// Requires the expression to use up all input: for 1 ) parseExpression stops before
			// the parenthesis and this consume fails, giving an error whose expected kinds include
			// EOF.
			consumeToken(EOF);
			nodeStack.close(jjtn000, true);
			jjtc000 = false;
			{
				return jjtn000;
			}
		} catch ( Throwable jjte000) {
			// Cleanup shared by every node-building method: a node that failed before being closed
			// is discarded, one already closed is abandoned on the stack, and the original
			// exception is rethrown with its own type.
			if (jjtc000) {
				nodeStack.discard(jjtn000);
				jjtc000 = false;
			} else {
				nodeStack.abandon();
			}
			if (jjte000 instanceof RuntimeException) {
				throw (RuntimeException) jjte000;
			}
			if (jjte000 instanceof ParseException) {
				throw (ParseException) jjte000;
			}
			// Only an Error can reach this cast, since the try block can throw no checked
			// exception other than ParseException.
			throw (Error) jjte000;
		} finally {
			// Closes the node only if it is still open on exit; every path that closes it earlier
			// clears the flag first, so it is never closed twice.
			if (jjtc000) {
				nodeStack.close(jjtn000, true);
			}
		}  // end finally
	}  // parseInput()

	/**
	 * Entry of the precedence chain: the loosest operator, OR, is handled first, and each level
	 * below binds more tightly.
	 */
	public final void parseExpression() throws ParseException {
		parseOr();
	}

	/**
	 * Parses one or more AND-level operands separated by OR; each turn of the loop handles one OR
	 * and its right operand, so a OR b OR c is read left to right in two turns.
	 */
	public final void parseOr() throws ParseException {
		parseAnd();
		while (true) {
			int kind_ = (nextKind == -1) ? readNextKind(): nextKind;
			switch (kind_)
			{
				case OR:
				{
				}
				// This break leaves only the switch; the OR itself is consumed below. Any other
				// token ends the chain.
				break;

				default:
				{
          // Stamps choice point 1 so that an error raised before another token is consumed can
          // include the kinds this loop would have accepted.
          lastFailures[1] = generation;
					return;
				}
			}  // end switch()
			// The operator node is pushed after its left operand has been parsed and is closed
			// with a count of 2 once the right operand is on the stack.
			ParseNode jjtn002 = new ParseNode(2);
			boolean jjtc002 = true;
			nodeStack.push(jjtn002);
			try {
				consumeToken(OR);
				parseAnd();
				nodeStack.close(jjtn002, 2);
				jjtc002 = false;
				// attach runs only after a successful close, labelling the node with the
				// operator's token image and a new node object; every binary and unary operator
				// below follows this pattern.
				jjtn002.attach(tokenImage[OR], new SequenceNode(1));
			} catch ( Throwable jjte002) {
				if (jjtc002) {
					nodeStack.discard(jjtn002);
					jjtc002 = false;
				} else {
					nodeStack.abandon();
				}
				if (jjte002 instanceof RuntimeException) {
					throw (RuntimeException) jjte002;
				}
				if (jjte002 instanceof ParseException) {
					throw (ParseException) jjte002;
				}
				throw (Error) jjte002;
			} finally {
				if (jjtc002) {
					nodeStack.close(jjtn002, 2);
				}
			}  // end finally
		}
	}

	/**
	 * Same loop shape as parseOr one level tighter: equality-level operands separated by AND, each
	 * AND tagged with a SequenceNode(0).
	 */
	public final void parseAnd() throws ParseException {
		parseEquality();
		while (true) {
			int kind_ = (nextKind == -1) ? readNextKind(): nextKind;
			switch (kind_)
			{
				case AND:
				{
				}
				break;

				default:
				{
          // Choice point 2: no AND follows, so the chain ends normally.
          lastFailures[2] = generation;
					return;
				}
			}  // end switch()
			ParseNode jjtn004 = new ParseNode(2);
			boolean jjtc004 = true;
			nodeStack.push(jjtn004);
			try {
				consumeToken(AND);
				parseEquality();
				nodeStack.close(jjtn004, 2);
				jjtc004 = false;
				jjtn004.attach(tokenImage[AND], new SequenceNode(0));
			} catch ( Throwable jjte004) {
				if (jjtc004) {
					nodeStack.discard(jjtn004);
					jjtc004 = false;
				} else {
					nodeStack.abandon();
				}
				if (jjte004 instanceof RuntimeException) {
					throw (RuntimeException) jjte004;
				}
				if (jjte004 instanceof ParseException) {
					throw (ParseException) jjte004;
				}
				throw (Error) jjte004;
			} finally {
				if (jjtc004) {
					nodeStack.close(jjtn004, 2);
				}
			}  // end finally
		}
	}

	/**
	 * Parses relational-level operands joined by EQ or NE. The first switch only decides whether
	 * another operator follows; the second, reading the same token, picks which node to build.
	 */
	public final void parseEquality() throws ParseException {
		parseRelational();
		while (true) {
			int kind_ = (nextKind == -1) ? readNextKind(): nextKind;
			switch (kind_)
			{
				case EQ:
				case NE:
				{
					break;
				}
				default:
				{
          // Choice point 3: no EQ or NE follows, so the equality chain ends.
          lastFailures[3] = generation;
					return;
				}
			}  // end switch()
			// nextKind is still cached from the first switch, so this reads the same token without
			// fetching.
			int kind_2 = (nextKind == -1) ? readNextKind(): nextKind;
			switch (kind_2)
			{
				case EQ:
				{
					{
						ParseNode jjtn006 = new ParseNode(2);
						boolean jjtc006 = true;
						nodeStack.push(jjtn006);
						try {
							consumeToken(EQ);
							parseRelational();
							nodeStack.close(jjtn006, 2);
							jjtc006 = false;
							// EQ and NE differ only in the token image and the OperatorNode
							// argument, 5 here and 4 for NE.
							jjtn006.attach(tokenImage[EQ], new OperatorNode(5));
						} catch ( Throwable jjte006) {
							if (jjtc006) {
								nodeStack.discard(jjtn006);
								jjtc006 = false;
							} else {
								nodeStack.abandon();
							}
							if (jjte006 instanceof RuntimeException) {
								throw (RuntimeException) jjte006;
							}
							if (jjte006 instanceof ParseException) {
								throw (ParseException) jjte006;
							}
							throw (Error) jjte006;
						} finally {
							if (jjtc006) {
								nodeStack.close(jjtn006, 2);
							}
						}  // end finally
						// This break exits the switch, so the EQ case never runs on into the NE
						// case below.
						break;
					}
				}
				case NE:
				{
					{
						ParseNode jjtn010 = new ParseNode(2);
						boolean jjtc010 = true;
						nodeStack.push(jjtn010);
						try {
							consumeToken(NE);
							parseRelational();
							nodeStack.close(jjtn010, 2);
							jjtc010 = false;
							jjtn010.attach(tokenImage[NE], new OperatorNode(4));
						} catch ( Throwable jjte010) {
							if (jjtc010) {
								nodeStack.discard(jjtn010);
								jjtc010 = false;
							} else {
								nodeStack.abandon();
							}
							if (jjte010 instanceof RuntimeException) {
								throw (RuntimeException) jjte010;
							}
							if (jjte010 instanceof ParseException) {
								throw (ParseException) jjte010;
							}
							throw (Error) jjte010;
						} finally {
							if (jjtc010) {
								nodeStack.close(jjtn010, 2);
							}
						}  // end finally
						break;
					}
				}
				default:
				{
          lastFailures[4] = generation;
					consumeToken(-1);
					throw new ParseException();
				}
			}  // end switch()
		}
	}

	/**
	 * Parses additive-level operands joined by GT, LT, LE or GE. Each comparison gets its own
	 * ParseNode tagged with an OperatorNode whose argument differs per operator: 0 for LT, 1 for
	 * GT, 2 for LE and 3 for GE.
	 */
	public final void parseRelational() throws ParseException {
		parseAdditive();
		while (true) {
			int kind_ = (nextKind == -1) ? readNextKind(): nextKind;
			switch (kind_)
			{
				case GT:
				case LT:
				case LE:
				case GE:
				{
					break;
				}
				default:
				{
          // Choice point 5: no comparison operator follows, so the relational chain ends.
          lastFailures[5] = generation;
					return;
				}
			}  // end switch()
			int kind_2 = (nextKind == -1) ? readNextKind(): nextKind;
			switch (kind_2)
			{
				case GT:
				{
					{
						ParseNode jjtn014 = new ParseNode(2);
						boolean jjtc014 = true;
						nodeStack.push(jjtn014);
						try {
							consumeToken(GT);
							parseAdditive();
							nodeStack.close(jjtn014, 2);
							jjtc014 = false;
							jjtn014.attach(tokenImage[GT], new OperatorNode(1));
						} catch ( Throwable jjte014) {
							if (jjtc014) {
								nodeStack.discard(jjtn014);
								jjtc014 = false;
							} else {
								nodeStack.abandon();
							}
							if (jjte014 instanceof RuntimeException) {
								throw (RuntimeException) jjte014;
							}
							if (jjte014 instanceof ParseException) {
								throw (ParseException) jjte014;
							}
							throw (Error) jjte014;
						} finally {
							if (jjtc014) {
								nodeStack.close(jjtn014, 2);
							}
						}  // end finally
						break;
					}
				}
				case LE:
				{
					{
						ParseNode jjtn018 = new ParseNode(2);
						boolean jjtc018 = true;
						nodeStack.push(jjtn018);
						try {
							consumeToken(LE);
							parseAdditive();
							nodeStack.close(jjtn018, 2);
							jjtc018 = false;
							jjtn018.attach(tokenImage[LE], new OperatorNode(2));
						} catch ( Throwable jjte018) {
							if (jjtc018) {
								nodeStack.discard(jjtn018);
								jjtc018 = false;
							} else {
								nodeStack.abandon();
							}
							if (jjte018 instanceof RuntimeException) {
								throw (RuntimeException) jjte018;
							}
							if (jjte018 instanceof ParseException) {
								throw (ParseException) jjte018;
							}
							throw (Error) jjte018;
						} finally {
							if (jjtc018) {
								nodeStack.close(jjtn018, 2);
							}
						}  // end finally
						break;
					}
				}
				case LT:
				{
					{
						ParseNode jjtn022 = new ParseNode(2);
						boolean jjtc022 = true;
						nodeStack.push(jjtn022);
						try {
							consumeToken(LT);
							parseAdditive();
							nodeStack.close(jjtn022, 2);
							jjtc022 = false;
							jjtn022.attach(tokenImage[LT], new OperatorNode(0));
						} catch ( Throwable jjte022) {
							if (jjtc022) {
								nodeStack.discard(jjtn022);
								jjtc022 = false;
							} else {
								nodeStack.abandon();
							}
							if (jjte022 instanceof RuntimeException) {
								throw (RuntimeException) jjte022;
							}
							if (jjte022 instanceof ParseException) {
								throw (ParseException) jjte022;
							}
							throw (Error) jjte022;
						} finally {
							if (jjtc022) {
								nodeStack.close(jjtn022, 2);
							}
						}  // end finally
						break;
					}
				}
				case GE:
				{
					{
						ParseNode jjtn026 = new ParseNode(2);
						boolean jjtc026 = true;
						nodeStack.push(jjtn026);
						try {
							consumeToken(GE);
							parseAdditive();
							nodeStack.close(jjtn026, 2);
							jjtc026 = false;
							jjtn026.attach(tokenImage[GE], new OperatorNode(3));
						} catch ( Throwable jjte026) {
							if (jjtc026) {
								nodeStack.discard(jjtn026);
								jjtc026 = false;
							} else {
								nodeStack.abandon();
							}
							if (jjte026 instanceof RuntimeException) {
								throw (RuntimeException) jjte026;
							}
							if (jjte026 instanceof ParseException) {
								throw (ParseException) jjte026;
							}
							throw (Error) jjte026;
						} finally {
							if (jjtc026) {
								nodeStack.close(jjtn026, 2);
							}
						}  // end finally
						break;
					}
				}
				default:
				{
          lastFailures[6] = generation;
					consumeToken(-1);
					throw new ParseException();
				}
			}  // end switch()
		}
	}

	/**
	 * Parses multiplicative-level operands joined by PLUS or MINUS; PLUS tags its ParseNode with a
	 * ListNode and MINUS with a NotNode.
	 */
	public final void parseAdditive() throws ParseException {
		parseMultiplicative();
		while (true) {
			int kind_ = (nextKind == -1) ? readNextKind(): nextKind;
			switch (kind_)
			{
				case PLUS:
				case MINUS:
				{
					break;
				}
				default:
				{
          // Choice point 7: no PLUS or MINUS follows.
          lastFailures[7] = generation;
					return;
				}
			}  // end switch()
			int kind_2 = (nextKind == -1) ? readNextKind(): nextKind;
			switch (kind_2)
			{
				case PLUS:
				{
					{
						ParseNode jjtn030 = new ParseNode(2);
						boolean jjtc030 = true;
						nodeStack.push(jjtn030);
						try {
							consumeToken(PLUS);
							parseMultiplicative();
							nodeStack.close(jjtn030, 2);
							jjtc030 = false;
							jjtn030.attach(tokenImage[PLUS], new ListNode());
						} catch ( Throwable jjte030) {
							if (jjtc030) {
								nodeStack.discard(jjtn030);
								jjtc030 = false;
							} else {
								nodeStack.abandon();
							}
							if (jjte030 instanceof RuntimeException) {
								throw (RuntimeException) jjte030;
							}
							if (jjte030 instanceof ParseException) {
								throw (ParseException) jjte030;
							}
							throw (Error) jjte030;
						} finally {
							if (jjtc030) {
								nodeStack.close(jjtn030, 2);
							}
						}  // end finally
						break;
					}
				}
				case MINUS:
				{
					{
						ParseNode jjtn032 = new ParseNode(2);
						boolean jjtc032 = true;
						nodeStack.push(jjtn032);
						try {
							consumeToken(MINUS);
							parseMultiplicative();
							nodeStack.close(jjtn032, 2);
							jjtc032 = false;
							jjtn032.attach(tokenImage[MINUS], new NotNode());
						} catch ( Throwable jjte032) {
							if (jjtc032) {
								nodeStack.discard(jjtn032);
								jjtc032 = false;
							} else {
								nodeStack.abandon();
							}
							if (jjte032 instanceof RuntimeException) {
								throw (RuntimeException) jjte032;
							}
							if (jjte032 instanceof ParseException) {
								throw (ParseException) jjte032;
							}
							throw (Error) jjte032;
						} finally {
							if (jjtc032) {
								nodeStack.close(jjtn032, 2);
							}
						}  // end finally
						break;
					}
				}
				default:
				{
          lastFailures[8] = generation;
					consumeToken(-1);
					throw new ParseException();
				}
			}  // end switch()
		}
	}

	/**
	 * Parses unary-level operands joined by STAR, SLASH or REM. lookaheadMultiplicativeTail
	 * accepts one of those operators or any token that could start an atom; the atom case means
	 * two operands stand side by side, and it is turned into an error rather than parsed as an
	 * operation.
	 */
	public final void parseMultiplicative() throws ParseException {
		parseUnary();
		while (lookaheadMultiplicativeTail(1)) {
			// An atom starts right after an operand: it is parsed only so that the error message
			// can tell a call on an unknown name from a plain missing operator.
			if (lookaheadFunctionCall(1)) {
				ParseNode jjtn034 = new ParseNode(2);
				boolean jjtc034 = true;
				nodeStack.push(jjtn034);
				try {
					parsePower();
					nodeStack.close(jjtn034, 2);
					jjtc034 = false;

					// A call form on a name that is not a known function; after any other operand an operator is missing.
					if (!(jjtn034.child(0) instanceof IdentNode))
						throw new ParseException("Missing operator");
					// Example: with x not in context.functions, x(2) reads x as a variable, then
					// (2) as the next power, and the error is Undefined Method x; for 2 3 the left
					// child is a literal, so the error is Missing operator.
					throw new ParseException("Undefined Method " + ((IdentNode) jjtn034.child(0)).getName());
				} catch ( Throwable jjte034) {
					if (jjtc034) {
						nodeStack.discard(jjtn034);
						jjtc034 = false;
					} else {
						nodeStack.abandon();
					}
					if (jjte034 instanceof RuntimeException) {
						throw (RuntimeException) jjte034;
					}
					if (jjte034 instanceof ParseException) {
						throw (ParseException) jjte034;
					}
					throw (Error) jjte034;
				} finally {
					if (jjtc034) {
						nodeStack.close(jjtn034, 2);
					}
				}  // end finally
			}
			// Only STAR, REM or SLASH can arrive here: the tail lookahead accepted the token, and
			// the atom case above always ends in a throw. STAR tags its node with an OrNode, REM
			// with a CompareNode and SLASH with a MulNode.
			int kind_ = (nextKind == -1) ? readNextKind(): nextKind;
			switch (kind_)
			{
				case STAR:
				{
					{
						ParseNode jjtn038 = new ParseNode(2);
						boolean jjtc038 = true;
						nodeStack.push(jjtn038);
						try {
							consumeToken(STAR);
							parseUnary();
							nodeStack.close(jjtn038, 2);
							jjtc038 = false;
							jjtn038.attach(tokenImage[STAR], new OrNode());
						} catch ( Throwable jjte038) {
							if (jjtc038) {
								nodeStack.discard(jjtn038);
								jjtc038 = false;
							} else {
								nodeStack.abandon();
							}
							if (jjte038 instanceof RuntimeException) {
								throw (RuntimeException) jjte038;
							}
							if (jjte038 instanceof ParseException) {
								throw (ParseException) jjte038;
							}
							throw (Error) jjte038;
						} finally {
							if (jjtc038) {
								nodeStack.close(jjtn038, 2);
							}
						}  // end finally
						break;
					}
				}
				case REM:
				{
					{
						ParseNode jjtn042 = new ParseNode(2);
						boolean jjtc042 = true;
						nodeStack.push(jjtn042);
						try {
							consumeToken(REM);
							parseUnary();
							nodeStack.close(jjtn042, 2);
							jjtc042 = false;
							jjtn042.attach(tokenImage[REM], new CompareNode());
						} catch ( Throwable jjte042) {
							if (jjtc042) {
								nodeStack.discard(jjtn042);
								jjtc042 = false;
							} else {
								nodeStack.abandon();
							}
							if (jjte042 instanceof RuntimeException) {
								throw (RuntimeException) jjte042;
							}
							if (jjte042 instanceof ParseException) {
								throw (ParseException) jjte042;
							}
							throw (Error) jjte042;
						} finally {
							if (jjtc042) {
								nodeStack.close(jjtn042, 2);
							}
						}  // end finally
						break;
					}
				}
				case SLASH:
				{
					{
						ParseNode jjtn050 = new ParseNode(2);
						boolean jjtc050 = true;
						nodeStack.push(jjtn050);
						try {
							consumeToken(SLASH);
							parseUnary();
							nodeStack.close(jjtn050, 2);
							jjtc050 = false;
							jjtn050.attach(tokenImage[SLASH], new MulNode());
						} catch ( Throwable jjte050) {
							if (jjtc050) {
								nodeStack.discard(jjtn050);
								jjtc050 = false;
							} else {
								nodeStack.abandon();
							}
							if (jjte050 instanceof RuntimeException) {
								throw (RuntimeException) jjte050;
							}
							if (jjte050 instanceof ParseException) {
								throw (ParseException) jjte050;
							}
							throw (Error) jjte050;
						} finally {
							if (jjtc050) {
								nodeStack.close(jjtn050, 2);
							}
						}  // end finally
						break;
					}
				}
				default:
				{
          lastFailures[9] = generation;
					consumeToken(-1);
					throw new ParseException();
				}
			}  // end switch()
		}
	}

	/**
	 * Parses prefix operators, then a power expression. A prefix PLUS is consumed and builds no
	 * node, so +x gives the same tree as x; MINUS and BANG each wrap their operand in a ParseNode
	 * closed with a count of 1. Operators nest by recursion, so - ! x applies BANG first and MINUS
	 * around it.
	 */
	public final void parseUnary() throws ParseException {
		int kind_ = (nextKind == -1) ? readNextKind(): nextKind;
		switch (kind_)
		{
			case PLUS:
			{
				consumeToken(PLUS);
				// Recursing allows repeated signs such as + + x.
				parseUnary();
				break;
			}
			case MINUS:
			{
				{
					ParseNode jjtn056 = new ParseNode(2);
					boolean jjtc056 = true;
					nodeStack.push(jjtn056);
					try {
						consumeToken(MINUS);
						parseUnary();
						// A count of 1: the node takes only the operand just parsed.
						nodeStack.close(jjtn056, 1);
						jjtc056 = false;
						jjtn056.attach(tokenImage[MINUS], new DivNode());
					} catch ( Throwable jjte056) {
						if (jjtc056) {
							nodeStack.discard(jjtn056);
							jjtc056 = false;
						} else {
							nodeStack.abandon();
						}
						if (jjte056 instanceof RuntimeException) {
							throw (RuntimeException) jjte056;
						}
						if (jjte056 instanceof ParseException) {
							throw (ParseException) jjte056;
						}
						throw (Error) jjte056;
					} finally {
						if (jjtc056) {
							nodeStack.close(jjtn056, 1);
						}
					}  // end finally
					break;
				}
			}
			case BANG:
			{
				{
					ParseNode jjtn064 = new ParseNode(2);
					boolean jjtc064 = true;
					nodeStack.push(jjtn064);
					try {
						consumeToken(BANG);
						parseUnary();
						nodeStack.close(jjtn064, 1);
						jjtc064 = false;
						jjtn064.attach(tokenImage[BANG], new AddNode());
					} catch ( Throwable jjte064) {
						if (jjtc064) {
							nodeStack.discard(jjtn064);
							jjtc064 = false;
						} else {
							nodeStack.abandon();
						}
						if (jjte064 instanceof RuntimeException) {
							throw (RuntimeException) jjte064;
						}
						if (jjte064 instanceof ParseException) {
							throw (ParseException) jjte064;
						}
						throw (Error) jjte064;
					} finally {
						if (jjtc064) {
							nodeStack.close(jjtn064, 1);
						}
					}  // end finally
					break;
				}
			}
			default:
			{
				// Choice point 10 is stamped before the power lookahead, so an error from the else
				// branch can also list the kinds this switch tests.
				lastFailures[10] = generation;
				// Any token that can start an atom leads to parsePower; otherwise no operand can
				// begin here.
				if (lookaheadPower(1)) {
					parsePower();
				} else {
					consumeToken(-1);
					throw new ParseException();
				}
			}
		}  // end switch
	}  // parseUnary()

	/**
	 * Parses an atom with an optional HAT exponent. The exponent is read with parseUnary, which
	 * leads back here, so 2^3^4 groups as 2^(3^4) and 2^-1 is accepted. A prefix sign binds looser
	 * than HAT: for -2^2 parseUnary takes the MINUS first, this method parses 2^2, and MINUS wraps
	 * the result.
	 */
	public final void parsePower() throws ParseException {
		parseAtom();
		int kind_ = (nextKind == -1) ? readNextKind(): nextKind;
		switch (kind_)
		{
			case HAT:
			{
				{
					ParseNode jjtn070 = new ParseNode(2);
					boolean jjtc070 = true;
					nodeStack.push(jjtn070);
					try {
						consumeToken(HAT);
						parseUnary();
						nodeStack.close(jjtn070, 2);
						jjtc070 = false;
						jjtn070.attach(tokenImage[HAT], new NumberNode());
					} catch ( Throwable jjte070) {
						if (jjtc070) {
							nodeStack.discard(jjtn070);
							jjtc070 = false;
						} else {
							nodeStack.abandon();
						}
						if (jjte070 instanceof RuntimeException) {
							throw (RuntimeException) jjte070;
						}
						if (jjte070 instanceof ParseException) {
							throw (ParseException) jjte070;
						}
						throw (Error) jjte070;
					} finally {
						if (jjtc070) {
							nodeStack.close(jjtn070, 2);
						}
					}  // end finally
					break;
				}
			}
			default:
			{
				// No HAT follows, so the atom stands alone; choice point 11 is still stamped for
				// error messages.
				lastFailures[11] = generation;
				break;
			}
		}  // end switch
	}  // parsePower()

	/**
	 * Parses one operand: a literal when the next token starts one (LBRACKET, string, integer or
	 * float), otherwise a call, a variable or a parenthesised expression. An IDENTIFIER counts as
	 * a call only if context.functions has that exact name as a key, so an unregistered name is
	 * read as a variable even when parentheses follow it.
	 */
	public final void parseAtom() throws ParseException {
		int kind_ = (nextKind == -1) ? readNextKind(): nextKind;
		switch (kind_)
		{
			case LBRACKET:
			case STRING_LITERAL:
			case INTEGER_LITERAL:
			case FLOATING_POINT_LITERAL:
			{
				parseLiteral();
				break;
			}
			default:
			{
        lastFailures[13] = generation;
				// lookaheadNameOrCall succeeds on any IDENTIFIER, registered or not.
				if (lookaheadNameOrCall(1)) {
					// Repeats the registry test of the lookahead at the real parse position;
					// peekToken reads from token here because inSemanticLookahead is false outside
					// scanNameOrCall.
					if (peekToken(1).kind == IDENTIFIER && context.functions.containsKey(peekToken(1).image)) {
						parseCall();
						break;
					}
					int kind_2 = (nextKind == -1) ? readNextKind(): nextKind;
					switch (kind_2)
					{
						case IDENTIFIER:
						{
							parseVariable();
							break;
						}
						default:
						{
              lastFailures[12] = generation;
							consumeToken(-1);
							throw new ParseException();
						}
					}  // end switch()
				} else {
					int kind_3 = (nextKind == -1) ? readNextKind(): nextKind;
					switch (kind_3)
					{
						case LPAREN:
						{
							// Parentheses build no node of their own; the inner expression's tree
							// stands in their place.
							consumeToken(LPAREN);
							parseExpression();
							consumeToken(RPAREN);
							break;
						}
						default:
						{
              lastFailures[14] = generation;
							consumeToken(-1);
							throw new ParseException();
						}
					}  // end switch()
				}
			}
		}  // end switch()
	}  // parseAtom()

	/**
	 * Builds an IdentNode for one IDENTIFIER; the name is set only after the node is closed, so on
	 * failure the node is discarded without a name.
	 */
	public final void parseVariable() throws ParseException {
		String ident = "";
		IdentNode jjtn000 = new IdentNode(3);
		boolean jjtc000 = true;
		nodeStack.push(jjtn000);
		try {
			ident = parseIdentifier();
			nodeStack.close(jjtn000, true);
			jjtc000 = false;
			jjtn000.setName(ident);
		} catch ( Throwable jjte000) {
			if (jjtc000) {
				nodeStack.discard(jjtn000);
				jjtc000 = false;
			} else {
				nodeStack.abandon();
			}
			if (jjte000 instanceof RuntimeException) {
				throw (RuntimeException) jjte000;
			}
			if (jjte000 instanceof ParseException) {
				throw (ParseException) jjte000;
			}
			throw (Error) jjte000;
		} finally {
			if (jjtc000) {
				nodeStack.close(jjtn000, true);
			}
		}  // end finally
	}  // parseVariable()

	/**
	 * Builds a ParseNode for a call: the function name, then LPAREN, the arguments and RPAREN. A
	 * registered name supplies the expected arity and is attached with its FunctionDef. The node
	 * is closed only in finally, after checkArgCount has parsed the argument expressions onto
	 * nodeStack.
	 */
	public final void parseCall() throws ParseException {
		int numParams = 0;
		String function = "";
		ParseNode jjtn000 = new ParseNode(2);
		boolean jjtc000 = true;
		nodeStack.push(jjtn000);
		try {
			function = parseIdentifier();
			if (context.functions.containsKey(function)) {
				FunctionDef definition = context.functions.get(function);
				numParams = definition.arity();
				jjtn000.attach(function, definition);
			} else {
				// Parsing continues with numParams at 0, so a non-empty argument list here also
				// yields an argument-count error.
				addError("!!! Unrecognized function \"" + function + "\"");
			}
			consumeToken(LPAREN);
			checkArgCount(numParams, function);
			consumeToken(RPAREN);
		} catch ( Throwable jjte000) {
			if (jjtc000) {
				nodeStack.discard(jjtn000);
				jjtc000 = false;
			} else {
				nodeStack.abandon();
			}
			if (jjte000 instanceof RuntimeException) {
				throw (RuntimeException) jjte000;
			}
			if (jjte000 instanceof ParseException) {
				throw (ParseException) jjte000;
			}
			throw (Error) jjte000;
		} finally {
			if (jjtc000) {
				nodeStack.close(jjtn000, true);
			}
		}  // end finally
	}  // parseCall()

	/**
	 * Parses a possibly empty comma-separated argument list and checks its length against
	 * numParams, where -1 accepts any count. Example: with numParams 2, f(1) records Function "f"
	 * requires 2 parameters; with numParams 1, f() records requires 1 parameter, without the
	 * plural s. A mismatch is only recorded, never thrown.
	 */
	public final void checkArgCount(int numParams, String function)
		throws ParseException
	{
		int numArgs = 0;
		String s = "";
		// An empty list such as f() leaves numArgs at 0; the closing RPAREN is consumed by the
		// caller.
		if (lookaheadArgument(1)) {
			parseExpression();
			numArgs++;
			while (true) {
				int kind_ = (nextKind == -1) ? readNextKind(): nextKind;
				switch (kind_)
				{
					case COMMA:
					{
						consumeToken(COMMA);
						parseExpression();
						numArgs++;
						// continue restarts the while loop; only the default case reaches the
						// break after the switch.
						continue;
					}
					default:
					{
            lastFailures[15] = generation;
						break;
					}  // end block
				}  // end switch
				break;
			}
		}
		if (numParams != numArgs && numParams != -1) {
			s = "Function \"" + function + "\" requires " + numParams + " parameter";
			if (numParams != 1) s += "s";
			addError(s);
		}
	}

	/**
	 * Consumes an IDENTIFIER and returns its text; any other kind makes consumeToken throw with
	 * IDENTIFIER as the expected kind.
	 */
	public final String parseIdentifier() throws ParseException {
		return consumeToken(IDENTIFIER).image;
	}

	/**
	 * Builds a LiteralNode whose value, chosen by the next token's kind, is an Integer or Double,
	 * a String or a Vector of numbers. The value is set after close and is null when parseNumber
	 * could not convert the text.
	 */
	public final void parseLiteral() throws ParseException {
		LiteralNode jjtn000 = new LiteralNode(4);
		boolean jjtc000 = true;
		nodeStack.push(jjtn000);
		try {
			int kind_ = (nextKind == -1) ? readNextKind(): nextKind;
			switch (kind_)
			{
				case INTEGER_LITERAL:
				case FLOATING_POINT_LITERAL:
				{
					Object result = parseNumber();
					nodeStack.close(jjtn000, true);
					jjtc000 = false;
					jjtn000.setValue(result);
					break;
				}
				case STRING_LITERAL:
				{
					Token t = consumeToken(STRING_LITERAL);
					nodeStack.close(jjtn000, true);
					jjtc000 = false;
					// Strips the first and last characters of the token image before unescaping
					// the rest.
					jjtn000.setValue(unescape(t.image.substring(1, t.image.length() - 1)));
					break;
				}
				case LBRACKET:
				{
					Vector v = parseNumberList();
					nodeStack.close(jjtn000, true);
					jjtc000 = false;
					jjtn000.setValue(v);
					break;
				}
				default:
				{
          lastFailures[16] = generation;
					consumeToken(-1);
					throw new ParseException();
				}
			}  // end switch()
		} catch ( Throwable jjte000) {
			if (jjtc000) {
				nodeStack.discard(jjtn000);
				jjtc000 = false;
			} else {
				nodeStack.abandon();
			}
			if (jjte000 instanceof RuntimeException) {
				throw (RuntimeException) jjte000;
			}
			if (jjte000 instanceof ParseException) {
				throw (ParseException) jjte000;
			}
			throw (Error) jjte000;
		} finally {
			if (jjtc000) {
				nodeStack.close(jjtn000, true);
			}
		}  // end finally
	}  // parseLiteral()

	/**
	 * Parses a bracketed, comma-separated list holding at least one number; [] fails in
	 * parseNumber because RBRACKET is not a number. Elements are Integer, Double, or null for text
	 * that conversion rejected.
	 */
	public final Vector parseNumberList() throws ParseException {
		Vector v = new Vector();
		consumeToken(LBRACKET);
		v.addElement(parseNumber());
		while (true) {
			int kind_ = (nextKind == -1) ? readNextKind(): nextKind;
			switch (kind_)
			{
				case COMMA:
				{
				}
				break;

				default:
				{
          // No comma follows, so the list must close here; any other token makes consumeToken
          // report RBRACKET as expected.
          lastFailures[17] = generation;
					consumeToken(RBRACKET);
					return v;
				}
			}  // end switch()
			consumeToken(COMMA);
			v.addElement(parseNumber());
		}
	}

	/**
	 * Consumes an INTEGER_LITERAL or FLOATING_POINT_LITERAL and converts its text to Integer or
	 * Double. Conversion failures are recorded, not thrown: an integer literal past the int range,
	 * such as 3000000000, makes new Integer throw NumberFormatException, so an error is added and
	 * null is returned.
	 */
	public final Object parseNumber() throws ParseException {
		boolean isInt = false;
		Token t;
		int kind_ = (nextKind == -1) ? readNextKind(): nextKind;
		switch (kind_)
		{
			case INTEGER_LITERAL:
			{
				t = consumeToken(INTEGER_LITERAL);
				isInt = true;
				break;
			}
			case FLOATING_POINT_LITERAL:
			{
				t = consumeToken(FLOATING_POINT_LITERAL);
				break;
			}
			default:
			{
        lastFailures[18] = generation;
				consumeToken(-1);
				throw new ParseException();
			}
		}  // end switch()
		Number n;
		try {
			if (isInt)
				n = new Integer(t.image);
			else
				n = new Double(t.image);
		} catch (Exception e) {
			n = null;
			addError("Can't parse \"" + t.image + "\"");
		}
		return n;
	}  // parseNumber()

  // The lookahead routines share parser state and are not reentrant.

  // 'a' is the amount to lookahead
	private final boolean lookaheadExpression(int a) {
		// Every lookahead method takes the same steps: set the budget, start scanning at the
		// current token, run its scan routine, which returns true on a mismatch, and record the
		// attempt in its own slot for later error reports. This one, slot 0, asks whether an
		// expression can start at the next token.
		lookaheadAmount = a;
		scanStart = scanPos = token;
		boolean result = !scanInputExpression();
		// Recorded whether or not the scan matched, so an error raised before the next consume can
		// replay it.
		recordLookahead(0, a);
		return result;
	}

	private final boolean lookaheadMultiplicativeTail(int a)
	{
		// Slot 1: is the next token STAR, SLASH, REM, or the start of an atom.
		lookaheadAmount = a;
		scanStart = scanPos = token;
		boolean result = !scanMultiplicativeTail();
		recordLookahead(1, a);
		return result;
	}

	private final boolean lookaheadFunctionCall(int a)
	{
		// Slot 2: can an atom start at the next token.
		lookaheadAmount = a;
		scanStart = scanPos = token;
		boolean result = !scanFunctionCall();
		recordLookahead(2, a);
		return result;
	}

	private final boolean lookaheadPower(int a)
	{
		// Slot 3: the same atom-start question, asked by parseUnary's fallback branch.
		lookaheadAmount = a;
		scanStart = scanPos = token;
		boolean result = !scanPower();
		recordLookahead(3, a);
		return result;
	}

	private final boolean lookaheadNameOrCall(int a)
	{
		// Slot 4: is the next token an IDENTIFIER, taken as a call or as a variable.
		lookaheadAmount = a;
		scanStart = scanPos = token;
		boolean result = !scanNameOrCall();
		recordLookahead(4, a);
		return result;
	}

	private final boolean lookaheadArgument(int a)
	{
		// Slot 5: can a call argument, that is an expression, start at the next token.
		lookaheadAmount = a;
		scanStart = scanPos = token;
		boolean result = !scanArgument();
		recordLookahead(5, a);
		return result;
	}

	/**
	 * Scan position and limits used by the lookahead routines.
	 */
	private Token scanPos, scanStart;
	/**
	 * Tokens the current lookahead may still scan; scanToken lowers it each time it steps onto a
	 * token past scanStart, and recordLookahead uses what is left to set an entry's lifetime.
	 */
	private int lookaheadAmount;

	/**
	 * Set while a scanning routine evaluates a semantic lookahead,
	 * so that peekToken reads from the scan position.
	 */
	public boolean inSemanticLookahead = false;
	/**
	 * Result of the registry test in scanNameOrCall, computed once per scan.
	 */
	private boolean semanticResult;

	/**
	 * Count of tokens consumed since the last reset; consumeToken and appendToken raise it. It
	 * stamps lastFailures and lookahead entries, so a record counts toward an error only if no
	 * token was consumed in between.
	 */
	private int generation;
	/**
	 * For each of the 19 choice points, the generation at which its fallback branch last ran; -1
	 * means not since the last reset.
	 */
	private final int[] lastFailures = new int[19];
	/**
	 * Parallel to lastFailures: entry i is a bit set of the token kinds 0 to 31 that choice point
	 * i could have accepted, bit j standing for kind j.
	 */
	private final int[] failMaskLow = {0x1,
                                     0x100000, 0x80000,
                                     0x48000, 0x48000,         // 3, 4
                                     0x36000, 0x36000,         // 5, 6
                                     0x600000, 0x600000,       // 7, 8
                                     0x3800000, 0x4600000,     // 9, 10
                                     0x8000000, 0x400,         // 11, 12
                                     0x800002a0, 0x10000000,   // 13, 14
                                     0x40000000, 0x800002a0,   // 15, 16
                                     0x40000000, 0xa0};        // 17, 18
	/**
	 * Same role for kinds from 32 upward, bit j standing for kind 32 + j.
	 */
	private final int[] failMaskHigh = {0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
                                      0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
                                      0x0, 0x0, 0x0, 0x0};

	/**
	 * Builds a parser on a byte stream. token starts as an empty Token placed before the first
	 * real one, so the next token to read is found at token.next.
	 */
	public ExpressionParser(InputStream stream) {
		charStream = new CharStream(stream, 1, 1);
		tokenManager = new TokenManager(charStream);
		token = new Token();
		nextKind = -1;
		generation = 0;
		// -1 never equals generation, which starts at 0, so no choice point counts as failed
		// before it has been reached.
		for (int i = 0; i < 19; i++) lastFailures[i] = -1;
		// Each of the six lookahead slots gets a head entry with expiresAt 0, which
		// recordLookahead can reuse at once.
		for (int i = 0; i < lookaheadEntries.length; i++)
			lookaheadEntries[i] = new LookaheadEntry();
	}  // ExpressionParser(InputStream)

	/**
	 * Points the existing charStream and tokenManager at new input and clears all per-parse state,
	 * nodeStack included, so cached tokens, failure stamps and lookahead records from the previous
	 * input play no part in the next parse.
	 */
	public void reInit(InputStream stream) {
		charStream.reInit(stream, 1, 1);
		tokenManager.reInit(charStream);
		token = new Token();
		nextKind = -1;
    nodeStack.reset();
		generation = 0;
		for (int i = 0; i < 19; i++) lastFailures[i] = -1;
		for (int i = 0; i < lookaheadEntries.length; i++)
			lookaheadEntries[i] = new LookaheadEntry();
	}  // reInit(InputStream)

	/**
	 * Same setup as the InputStream constructor, reading characters from a Reader.
	 */
	public ExpressionParser(Reader stream) {
		charStream = new CharStream(stream, 1, 1);
		tokenManager = new TokenManager(charStream);
		token = new Token();
		nextKind = -1;
		generation = 0;
		for (int i = 0; i < 19; i++) lastFailures[i] = -1;
		for (int i = 0; i < lookaheadEntries.length; i++)
			lookaheadEntries[i] = new LookaheadEntry();
	}  // ExpressionParser(Reader)

	/**
	 * The form parse calls; like the InputStream form it needs the charStream that only the stream
	 * and Reader constructors create.
	 */
	public void reInit(Reader stream) {
		charStream.reInit(stream, 1, 1);
		tokenManager.reInit(charStream);
		token = new Token();
		nextKind = -1;
    nodeStack.reset();
		generation = 0;
		for (int i = 0; i < 19; i++) lastFailures[i] = -1;
		for (int i = 0; i < lookaheadEntries.length; i++)
			lookaheadEntries[i] = new LookaheadEntry();
	}  // reInit(Reader)

	/**
	 * Uses a caller-supplied TokenManager and leaves charStream unset, so on an instance built
	 * this way only reInit(TokenManager) applies.
	 */
	public ExpressionParser(TokenManager tokenManager) {  this.tokenManager = tokenManager;
		token = new Token();
		nextKind = -1;
		generation = 0;
		for (int i = 0; i < 19; i++) lastFailures[i] = -1;
		for (int i = 0; i < lookaheadEntries.length; i++)
			lookaheadEntries[i] = new LookaheadEntry();
	}  // ExpressionParser(TokenManager)

	/**
	 * Switches to another token source and resets the same state as the other reInit forms.
	 */
	public void reInit(TokenManager tokenManager) {
		this.tokenManager = tokenManager;
		token = new Token();
		nextKind = -1;
    nodeStack.reset();
		generation = 0;
		for (int i = 0; i < 19; i++) lastFailures[i] = -1;
		for (int i = 0; i < lookaheadEntries.length; i++)
			lookaheadEntries[i] = new LookaheadEntry();
	}  // reInit(TokenManager)

	/**
	 * Source of tokens; every method that needs a token past the end of the cached list calls
	 * getNextToken and links the result in, so later readers find it already there.
	 */
	public TokenManager tokenManager;



	/**
	 * Character source handed to tokenManager; the stream and Reader forms of reInit reuse it.
	 */
	CharStream charStream;



	/**
	 * token is the last consumed token, with tokens read but not yet consumed linked after it
	 * through next; peekedToken is the one readNextKind last looked at.
	 */
	public Token token,
               peekedToken;

	/**
	 * Kind of token.next once read, or -1 when it must be fetched again; consumeToken and
	 * appendToken reset it.
	 */
	private int nextKind;

	/**
	 * Consume the next Token, checking that it is of the expected kind.
	 *
	 * @param kind what kind of Token to expect
	 * @return the consumed Token
	 * @exception ParseException if the Token does not match what
	 * the parser expected.
	 */
	private final Token consumeToken(int kind) throws ParseException {
		Token oldToken;
		// Moves to the next token, asking tokenManager only when no successor is cached yet;
		// lookahead or peeking may already have fetched it.
		if ((oldToken = token).next != null) token = token.next;
		else token = token.next = tokenManager.getNextToken();
		nextKind = -1;
		if (token.kind == kind) {
			// generation counts matching consumes only; a mismatch leaves it unchanged, so the
			// stamps in lastFailures still match in generateParseError.
			generation++;
			// After more than 100 consumes, entries whose lifetime has passed drop their token
			// reference, so lookaheadEntries stops holding on to tokens already consumed.
			if (++consumedSinceCleanup > 100) {
				consumedSinceCleanup = 0;
				for (int i = 0; i < lookaheadEntries.length; i++) {
					for (LookaheadEntry p = lookaheadEntries[i];
						p != null;
						p = p.next)
					{
						if (p.expiresAt < generation) p.start = null;
					}  // end for..
				}  // end for()
			}  // end if()
			return token;
		}
		// Restores the position so the failed token remains the next one; it stays cached in
		// token.next.
		token = oldToken;
		// expectedKind lets generateParseError add this kind to the expected list.
		expectedKind = kind;
		throw generateParseError();
	}  // Token consumeToken(int)

	/**
	 * Advance the scan position by one Token.
	 *
	 * @param kind the token type desired
	 * @return true if fail to find that Token, false if found
	 */
	private final boolean scanToken(int kind) {
		// At the scan frontier the step goes to a new token and costs one unit of lookaheadAmount;
		// a fetched token is linked into the list so the real parse reuses it. Behind the
		// frontier, after a scan routine rewound scanPos to try another alternative, the step
		// costs nothing.
		if (scanPos == scanStart) {
			lookaheadAmount--;
			if (scanPos.next == null) {
        Token p = scanPos;
        Token q = tokenManager.getNextToken();
        p.next = q;
				scanPos = q;
				scanStart = q;
			} else {
				scanStart = scanPos = scanPos.next;
			}
		} else {
			scanPos = scanPos.next;
		}
		// During an error replay, records the kind tried here at its depth, counted in tokens
		// after token, as part of an expected sequence.
		if (tracing) {
			int i = 0;
			Token t;
			for (t = token;
				t != null && t != scanPos;
				t = t.next) i++;
			// t is null when scanPos cannot be reached from token, and then nothing is recorded.
			if (t != null) addExpansion(kind, i);
		}
		// true means the kind did not match, the convention every scan routine follows.
		return (scanPos.kind != kind);
	}  // boolean scanToken(int)

	/**
	 * Append the next Token without checking its kind.
	 *
	 * @return the consumed Token
	 */
	public final Token appendToken() {
			// Unlike consumeToken it never checks the kind and never runs the periodic lookahead
			// sweep.
			if (token.next != null) token = token.next;
			else token = token.next = tokenManager.getNextToken();
			nextKind = -1;
			generation++;
			return token;
	}  // Token appendToken()

	/**
	 * Peek ahead 'a' number of Tokens without consuming them.
	 * During a semantic lookahead the peek starts at the scan position.
	 *
	 * @param a look ahead this many Tokens
	 * @return the Token found at 'a' distance from current pointer
	 */
	public final Token peekToken(int a) {
		// peekToken(1) is the token right after the starting point; missing tokens are fetched and
		// linked in on the way, so peeking never loses input.
		Token t = inSemanticLookahead ? scanPos: token;
		for (int i = 0; i < a; i++) {
			if (t.next != null) t = t.next;
			else t = t.next = tokenManager.getNextToken();
		}  // end for()
		return t;
	}  // Token peekToken(int)

	/**
	 * Looks at token.next, fetching and linking it when absent, and caches its kind in nextKind;
	 * the token stays unconsumed.
	 */
	private final int readNextKind() {
		if ((peekedToken = token.next) == null) {
			return nextKind = (token.next = tokenManager.getNextToken()).kind;
		}
		return nextKind = peekedToken.kind;
	}

	private int[] expansion;
	private int expectedKind = -1;
	/**
	 * Token kinds of the sequence being traced; expansionLength is its length, and addExpansion
	 * keeps depths below 100 to fit it.
	 */
	private int[] expansionPath = new int[100];
	private int expansionLength;
	/**
	 * Finished expected sequences as int arrays, handed to ParseException by generateParseError.
	 */
	private Vector expansions = new Vector();
	/**
	 * True only while runLookaheadRoutines replays lookaheads, which makes scanToken feed
	 * addExpansion.
	 */
	private boolean tracing = false;

	/**
	 * One recorded lookahead attempt: the token it started from, its token budget, and the
	 * generation up to which it may still be replayed; entries of one slot form a list through
	 * next.
	 */
	static final class LookaheadEntry {
		int expiresAt; Token start; int amount; LookaheadEntry next;
	}

	/**
	 * One list head per lookahead routine, indexed by the slot number each lookahead method passes
	 * to recordLookahead.
	 */
	private final LookaheadEntry[] lookaheadEntries = new LookaheadEntry[6];

	/**
	 * Consumes since the last sweep of expired entries in consumeToken.
	 */
	private int consumedSinceCleanup = 0;

	/**
	 * Records a token kind met at the given depth while tracing a
	 * lookahead; a finished path is added to the expected expansions.
	 */
	private void addExpansion(int kind, int index) {
		// Example: a replay scans STRING_LITERAL at depth 1, giving the path [STRING_LITERAL]; an
		// INTEGER_LITERAL then also at depth 1 does not extend it, so [STRING_LITERAL] is stored
		// and the path restarts as [INTEGER_LITERAL]; the final call with depth 0 stores that one
		// without starting a new path.
		if (index >= 100) return;
		// A depth exactly one past the current path extends it.
		if (index == expansionLength + 1) {
			expansionPath[expansionLength++] = kind;
		} else if (expansionLength != 0) {
			expansion = new int[expansionLength];
			for (int i = 0; i < expansionLength; i++)
				expansion[i] = expansionPath[i];
			// The copy is stored only if expansions holds no identical sequence yet; q ends true
			// at the first stored array with equal length and equal kinds.
			boolean q = false;
			for (Enumeration e = expansions.elements(); e.hasMoreElements();) {
				int[] expansion2 = (int[]) e.nextElement();
				if (expansion2.length == expansion.length) {
					q = true;
					for (int i = 0; i < expansion.length; i++) {
						if (expansion2[i] != expansion[i]) {
							q = false;
							break;
						}
					}
				}
				if (q) break;
			}  // end for(..)
			if (!q) expansions.addElement(expansion);  // end if()
			// Restarts the path at the given depth, keeping the shared prefix before it; a depth
			// of 0 only stores the path.
			if (index != 0) expansionPath[(expansionLength = index) - 1] = kind;
		}  // end else if()
	}  // addExpansion()

	/**
	 * Builds the exception for the current position from three sources: the kind consumeToken was
	 * asked for, the masks of every choice point stamped with the current generation, and
	 * multi-token sequences traced by replaying lookahead entries still live. Each single kind
	 * becomes a one-element expected sequence.
	 */
	public final ParseException generateParseError() {
		expansions.removeAllElements();
		// One flag per token kind 0 to 32, set when any source says that kind would have been
		// accepted, so a kind named by several sources is listed once.
		boolean[] p = new boolean[33];
		for (int i = 0; i < 33; i++) p[i] = false;
		// Cleared after use so a later error does not inherit this kind.
		if (expectedKind >= 0) {p[expectedKind] = true; expectedKind = -1;}
		for (int i = 0; i < 19; i++) {
			// Only failures stamped at the current generation count, so choice points passed
			// before the last consumed token are left out.
			if (lastFailures[i] == generation) {
				for (int j = 0; j < 32; j++) {
					if ((failMaskLow[i] & (1<<j)) != 0) p[j] = true;
					if ((failMaskHigh[i] & (1<<j)) != 0) p[32+j] = true;
				}  // end for j
			}  // end if()
		}  // end for i
		for (int i = 0; i < 33; i++) {
			if (p[i]) {
				expansion = new int[1];
				expansion[0] = i;
				expansions.addElement(expansion);
			}  // end if
		}  // end for(..)
		expansionLength = 0;
		runLookaheadRoutines();
		// Stores the last traced path in expansions.
		addExpansion(0, 0);
		int[][] expectedTokens = new int[expansions.size()][];
		for (int i = 0; i < expansions.size(); i++) {
			expectedTokens[i] = (int[]) expansions.elementAt(i);
		}  // end for(..)
		// token here is the last consumed token, with the token that failed linked after it.
		return new ParseException(token, expectedTokens, tokenImage);
	}  // ParseException generateParseError()

	public final void beginTrace() { }

	public final void endTrace() { }

	/**
	 * Replays every lookahead entry still live at this generation, with tracing on so scanToken
	 * feeds each tried kind to addExpansion. The replay moves only scanPos and its budget and
	 * consumes nothing, so the parse position is unchanged.
	 */
	private final void runLookaheadRoutines() {
		tracing = true;
		for (int i = 0; i < 6; i++) {
			LookaheadEntry p = lookaheadEntries[i];
			while (true) {
				// Entries recorded before the last consume have expiresAt no greater than
				// generation and are skipped.
				if (p.expiresAt > generation) {
					lookaheadAmount = p.amount;
					scanStart = scanPos = p.start;
					switch(i) {
						case 0: scanInputExpression(); break;
						case 1: scanMultiplicativeTail(); break;
						case 2: scanFunctionCall(); break;
						case 3: scanPower(); break;
						case 4: scanNameOrCall(); break;
						case 5: scanArgument(); break;
						default: break;
					}
				}
				if ((p = p.next) == null) break;
			}  // end while()
		}  // end for(..)
		tracing = false;
	}  // void runLookaheadRoutines()

	/**
	 * Stores a lookahead attempt in slot i, reusing the first entry no longer live and appending a
	 * new one when every entry in the list is still live. Its lifetime is generation plus the
	 * tokens the scan stepped onto: a one-token lookahead that scanned one token leaves
	 * lookaheadAmount at 0, so expiresAt is generation + 1 and the entry is replayed only until
	 * the next consume.
	 */
	private final void recordLookahead(int i, int amount) {
		LookaheadEntry p;
		// The loop stops at the first entry whose expiresAt is at or below generation.
		for (p = lookaheadEntries[i]; p.expiresAt > generation; p = p.next) {
			if (p.next == null) {
				p = (p.next = new LookaheadEntry());
				break;
			}
		}
		p.expiresAt = generation + amount - lookaheadAmount;
		// Replay starts from the parse position at recording time.
		p.start = token;
		p.amount = amount;
	}  // void recordLookahead(int, int)

	private final boolean scanAtomVariable()
	{
		// Scan routines return true when the input at scanPos does not match and false when it
		// does; this one matches an IDENTIFIER.
		if (scanVariable()) {
			return true;
		}
		if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}
		return false;
	}

	private final boolean scanMultiplicative()
	{
		if (scanUnary()) {
			return true;
		}
		if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}
		return false;
	}

	private final boolean scanLParen()
	{
		if (scanToken(LPAREN)) {
			return true;
		}
		if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}
		return false;
	}

	private final boolean scanLiteral()
	{
    // Tries string, number and list literals in turn, rewinding scanPos to the saved position
    // before each retry, and reports a mismatch only if all three fail, matching the literal cases
    // of parseAtom.
    Token savedPos = scanPos;
		if (scanStringLiteral()) {
      scanPos = savedPos;
			if (scanLiteralNumber()) {
        scanPos = savedPos;
				if (scanListLiteral()) {
					return true;
				}
				if (lookaheadAmount == 0 && scanPos == scanStart) {
					return false;
				}
			} else if (lookaheadAmount == 0 && scanPos == scanStart) {
				return false;
			}  // end else()
		} else if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}  // end else()
		return false;
	}

	private final boolean scanStringLiteral()
	{
		if (scanToken(STRING_LITERAL)) {
			return true;
		}
		if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}
		return false;
	}

	private final boolean scanOr()
	{
		if (scanAnd()) {
			return true;
		}
		if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}
		return false;
	}

	private final boolean scanAtomCall()
	{
		if (scanCall()) {
			return true;
		}
		if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}
		return false;
	}

	private final boolean scanNameOrCall()
	{
    Token savedPos = scanPos;
		// semantic check: the next token is the name of a known function
		inSemanticLookahead = true;
		// The same registry test parseAtom makes, applied at the scan position;
		// inSemanticLookahead is set around it so peekToken starts from scanPos.
		semanticResult =
				peekToken(1).kind == IDENTIFIER
				&& context.functions.containsKey(peekToken(1).image);
		inSemanticLookahead = false;
		// A registered name is scanned as a call; if that fails, or the name is not registered,
		// the scan rewinds and tries a plain variable, so any IDENTIFIER matches.
		if (semanticResult && !scanAtomCall()) {
			if (lookaheadAmount == 0 && scanPos == scanStart) {
				return false;
			}
		} else {
      scanPos = savedPos;
			if (scanAtomVariable()) {
				return true;
			}
			if (lookaheadAmount == 0 && scanPos == scanStart) {
				return false;
			}
		}  // end else()
		return false;
	}

	private final boolean scanAtom()
	{
    // Matches the start of an atom: a literal, an IDENTIFIER or LPAREN, tried in that order with
    // rewinds in between.
    Token savedPos = scanPos;
		if (scanAtomLiteral()) {
      scanPos = savedPos;
			if (scanNameOrCall()) {
        scanPos = savedPos;
				if (scanLParen()) {
					return true;
				}
				if (lookaheadAmount == 0 && scanPos == scanStart) {
					return false;
				}
			} else if (lookaheadAmount == 0 && scanPos == scanStart) {
				return false;
			}  // end else()
		} else if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}  // end else()
		return false;
	}

	private final boolean scanAtomLiteral()
	{
		if (scanLiteral()) {
			return true;
		}
		if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}
		return false;
	}

	private final boolean scanExpression()
	{
		if (scanOr()) {
			return true;
		}
		if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}
		return false;
	}

	private final boolean scanIdentifier()
	{
		if (scanToken(IDENTIFIER)) {
			return true;
		}
		if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}
		return false;
	}

	private final boolean scanAdditive()
	{
		if (scanMultiplicative()) {
			return true;
		}
		if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}
		return false;
	}

	private final boolean scanIntegerLiteral()
	{
		if (scanToken(INTEGER_LITERAL)) {
			return true;
		}
		if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}
		return false;
	}

	private final boolean scanFloatingLiteral()
	{
		if (scanToken(FLOATING_POINT_LITERAL)) {
			return true;
		}
		if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}
		return false;
	}

	private final boolean scanNumber()
	{
    // INTEGER_LITERAL first, then FLOATING_POINT_LITERAL after a rewind.
    Token savedPos = scanPos;
		if (scanIntegerLiteral()) {
      scanPos = savedPos;
			if (scanFloatingLiteral()) {
				return true;
			}
			if (lookaheadAmount == 0 && scanPos == scanStart) {
				return false;
			}
		} else if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}  // end else()
		return false;
	}

	private final boolean scanLiteralNumber()
	{
		if (scanNumber()) {
			return true;
		}
		if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}
		return false;
	}

	private final boolean scanBang()
	{
		if (scanToken(BANG)) {
			return true;
		}
		if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}
		return false;
	}

	private final boolean scanRelational()
	{
		if (scanAdditive()) {
			return true;
		}
		if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}
		return false;
	}

	private final boolean scanMinus()
	{
		if (scanToken(MINUS)) {
			return true;
		}
		if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}
		return false;
	}

	private final boolean scanUnary()
	{
    // Matches PLUS, MINUS, BANG or an atom start, one token each, so lookaheadExpression succeeds
    // on any token that parseUnary can begin with.
    Token savedPos = scanPos;
		if (scanPlus()) {
      scanPos = savedPos;
			if (scanMinus()) {
        scanPos = savedPos;
				if (scanBang()) {
          scanPos = savedPos;
					if (scanPower()) {
						return true;
					}
					if (lookaheadAmount == 0 && scanPos == scanStart) {
						return false;
					}
				} else if (lookaheadAmount == 0 && scanPos == scanStart) {
					return false;
				}  // end else()
			} else if (lookaheadAmount == 0 && scanPos == scanStart) {
				return false;
			}  // end else()
		} else if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}  // end else()
		return false;
	}

	private final boolean scanPlus()
	{
		if (scanToken(PLUS)) {
			return true;
		}
		if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}
		return false;
	}

	private final boolean scanCall()
	{
		if (scanIdentifier()) {
			return true;
		}
		if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}
		return false;
	}

	private final boolean scanVariable()
	{
		if (scanIdentifier()) {
			return true;
		}
		if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}
		return false;
	}

	private final boolean scanRem()
	{
		if (scanToken(REM)) {
			return true;
		}
		if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}
		return false;
	}

	private final boolean scanAnd()
	{
		if (scanEquality()) {
			return true;
		}
		if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}
		return false;
	}

	private final boolean scanEquality()
	{
		if (scanRelational()) {
			return true;
		}
		if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}
		return false;
	}

	private final boolean scanNumberList()
	{
		// Only LBRACKET is checked; the numbers and RBRACKET are left to parseNumberList.
		if (scanToken(LBRACKET)) {
			return true;
		}
		if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}
		return false;
	}

	private final boolean scanSlash()
	{
		if (scanToken(SLASH)) {
			return true;
		}
		if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}
		return false;
	}

	private final boolean scanStar()
	{
		if (scanToken(STAR)) {
			return true;
		}
		if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}
		return false;
	}

	private final boolean scanFunctionCall()
	{
		// Matches any atom start, through scanPowerBase and scanAtom.
		if (scanPowerBase()) {
			return true;
		}
		if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}
		return false;
	}

	private final boolean scanMultiplicativeTail()
	{
    // Matches an atom start or STAR, SLASH or REM, in that order, rewinding between tries.
    Token savedPos = scanPos;
		if (scanFunctionCall()) {
      scanPos = savedPos;
			if (scanStar()) {
        scanPos = savedPos;
				if (scanSlash()) {
          scanPos = savedPos;
					if (scanRem()) {
						return true;
					}
					if (lookaheadAmount == 0 && scanPos == scanStart) {
						return false;
					}
				} else if (lookaheadAmount == 0 && scanPos == scanStart) {
					return false;
				}  // end else()
			} else if (lookaheadAmount == 0 && scanPos == scanStart) {
				return false;
			}  // end else()
		} else if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}  // end else()
		return false;
	}

	private final boolean scanPower()
	{
		if (scanPowerBase()) {
			return true;
		}
		if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}
		return false;
	}

	private final boolean scanPowerBase()
	{
		if (scanAtom()) {
			return true;
		}
		if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}
		return false;
	}

	private final boolean scanListLiteral()
	{
		if (scanNumberList()) {
			return true;
		}
		if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}
		return false;
	}

	private final boolean scanInputExpression()
	{
		if (scanExpression()) {
			return true;
		}
		if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}
		return false;
	}

	private final boolean scanArgument()
	{
		// Any token that can begin an expression counts as the start of an argument.
		if (scanExpression()) {
			return true;
		}
		if (lookaheadAmount == 0 && scanPos == scanStart) {
			return false;
		}
		return false;
	}

}  // end class ExpressionParser
