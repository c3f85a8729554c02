package sage.parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Characters of a Reader or InputStream, read as they are needed, with the line and column of the
 * next one.
 */
public class CharStream {

	private Reader reader;
	private final StringBuffer ahead = new StringBuffer();
	private int line, column;

	public CharStream(Reader reader, int startLine, int startColumn) {
		reInit(reader, startLine, startColumn);
	}

	public CharStream(InputStream stream, int startLine, int startColumn) {
		reInit(stream, startLine, startColumn);
	}

	public void reInit(Reader reader, int startLine, int startColumn) {
		this.reader = reader;
		ahead.setLength(0);
		line = startLine;
		column = startColumn;
	}

	public void reInit(InputStream stream, int startLine, int startColumn) {
		reInit(new InputStreamReader(stream), startLine, startColumn);
	}

	/**
	 * The character n places ahead of the next one (0 for the next), or -1 past the end.
	 */
	public int peek(int n) {
		try {
			int c;
			while (ahead.length() <= n && (c = reader.read()) != -1)
				ahead.append((char) c);
		} catch (IOException e) {
			// Read as the end of the input
		}
		return ahead.length() > n ? ahead.charAt(n) : -1;
	}

	/**
	 * Takes the next character, or -1 at the end; a new line starts after \n, or after \r not
	 * followed by \n.
	 */
	public int read() {
		int c = peek(0);
		if (c == -1)
			return c;
		ahead.deleteCharAt(0);
		if (c == '\n' || (c == '\r' && peek(0) != '\n')) {
			line++;
			column = 1;
		} else {
			column++;
		}
		return c;
	}

	public int getLine() {
		return line;
	}

	public int getColumn() {
		return column;
	}
}
