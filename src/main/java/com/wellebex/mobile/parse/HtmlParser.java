/*
 * Turns an HTML string into ParseHandler callbacks in source order: startDocument, then element
 * and text events, then endDocument. parse() looks at the character after each '<' to choose the
 * start tag, end tag or comment reader, and sends everything between tags to parseText. All
 * readers share one position cursor over a reader that is reset and re-seeked on each read, so
 * moving the cursor is enough to back up. The handler must be set before parse(), and its raw text
 * mode decides whether text may hold '<' up to a closing script tag.
 */
package com.wellebex.mobile.parse;

import com.wellebex.mobile.dom.StringPair;
import com.wellebex.mobile.util.StringResolver;

import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;

public class HtmlParser {

	/**
	 * Reader.read returns -1 at the end of input, which casts to this char.
	 */
	public static final char EOF = (char) 0xFFFF;
	/**
	 * Index of the next character to read; it stands one past the end after an EOF read, which is
	 * why callers unread after seeing EOF.
	 */
	private int position = 0;
	private Reader reader; // intermediate storage
	private ParseHandler handler;

	public String encoding = "utf-8";
	private static final String TAG = "Parser";
	/**
	 * When true, readRange returns null for all-whitespace ranges, so blank text produces no
	 * characters event.
	 */
	public boolean skipBlank = false;

	public HtmlParser(String charbuffer) throws Exception {
		reader = new StringReader(charbuffer);
	}

	public HtmlParser(String charbuffer, String encoding) throws Exception {
		reader = new StringReader(charbuffer);
	}

	public ParseHandler getHandler() {
		return handler;
	}

	public void setHandler(ParseHandler handler) {
		this.handler = handler;
	}

	public void parse() throws Exception {
		handler.startDocument();

		while (true) {
			char c = readChar();
			if (EOF == c) {
				break;
			}
			if ('<' == c) {
				// comment
				c = readChar();
				// "<!--" opens a comment, and "<!-" followed by anything else throws.
				if ('!' == c) {
					c = readChar();
					if ('-' == c) {
						c = readChar();
						if ('-' == c) {
							skipComment(position);
							continue;
						} else {
							throw new ParseException("illegal tag" + ":"
									+ position);
						}
					} else {
						// Other "<!" forms go back to the '<' and are parsed as a start tag whose
						// name begins with '!'.
						rewind(3);
						parseStartTag(position);
						continue;
					}
				}
				if ('/' == c) {
					rewind(2);
					parseEndTag(position);
				} else {
					rewind(2);
					parseStartTag(position);
				}
			} else {
				// Steps back so the text run includes this first character.
				unread();
				parseText(position);
			}
		}

		handler.endDocument();
	}

	/**
	 * startpos is the '<'. Characters before the first whitespace form the name, and each
	 * whitespace starts an attribute read. For "<br/>" the name is "br" and emptyElement fires; a
	 * '/' not followed by '>' throws.
	 */
	public void parseStartTag(int startpos) throws Exception {
		StringBuffer tagName = new StringBuffer();
		HashMap<String, StringPair> attributes = new HashMap<String, StringPair>();
		while (true) {
			char c = readChar();
			if (EOF == c) {
				throw new ParseException("illegal tag" + ":" + position);
			}
			if ('<' == c) {
				continue;
			}
			if ('>' == c) {
				handler.startElement(tagName.toString(), attributes, startpos,
						position);
				break;
			} else if ('/' == c) {
				c = readChar();
				if ('>' == c) {
					handler.emptyElement(tagName.toString(), attributes,
							startpos, position);
				} else {
					throw new ParseException("illegal tag" + ":" + position);
				}
				break;
			} else if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
				StringPair attr = parseAttribute(position);
				if (attr != null) {
					// A repeated attribute name replaces the earlier one.
					attributes.put(attr.key, attr);
				}
				continue;
			} else {
				tagName.append(c);
			}
		}
	}

	/**
	 * Only a double-quoted value yields a pair. Before the opening quote, '=' and whitespace are
	 * skipped and reaching '>' or '/' puts it back for parseStartTag and returns null. After the
	 * quote every character up to the next '"' is value, so '>' and '/' inside quotes are kept.
	 */
	public StringPair parseAttribute(int startpos) throws Exception {
		StringBuffer key = new StringBuffer();
		StringBuffer value = new StringBuffer();
		boolean startValue = false;
		while (true) {
			char c = readChar();
			if (EOF == c) {
				throw new ParseException("illegal tag" + ":" + position);
			}
			if ('=' == c && startValue == false) {
				continue;
			}
			if ((c == ' ' || c == '\n' || c == '\r' || c == '\t')
					&& startValue == false) {
				continue;
			}
			if (('>' == c || '/' == c) && startValue == false) {
				unread();
				break;
			}
			if ('"' == c) {
				if (startValue == false) {
					startValue = true;
				} else {
					break;
				}
			} else {
				if (startValue == true) {
					value.append(c);
				} else {
					key.append(c);
				}
			}
		}
		if (startValue == true) {
			StringPair sp = new StringPair();
			sp.key = key.toString();
			String v = value.toString();
			// "&amp;" is decoded last, so "&amp;lt;" becomes "&lt;" rather than "<".
			v = StringResolver.replaceAllText(v, "&gt;", ">");
			v = StringResolver.replaceAllText(v, "&lt;", "<");
			v = StringResolver.replaceAllText(v, "&quot;", "\"");
			v = StringResolver.replaceAllText(v, "&nbsp;", " ");
			v = StringResolver.replaceAllText(v, "&amp;", "&");
			sp.value = v;
			return sp;
		} else {
			return null;
		}
	}

	/**
	 * Spaces and '/' are skipped, so "</ div >" reports "div"; a '<' not followed by '/' throws.
	 */
	public void parseEndTag(int startpos) throws Exception {
		String tagName = "";
		StringBuffer tag = new StringBuffer();

		while (true) {
			char c = readChar();
			if (EOF == c) {
				throw new ParseException("illegal tag" + ":" + position);
			}
			if ('<' == c) {
				c = readChar();
				if ('/' != c) {
					throw new ParseException("illegal tag" + ":" + position);
				}
				continue;
			}
			if (' ' == c || '/' == c) {
				continue;
			}
			if ('>' == c) {
				tagName = tag.toString();
				handler.endElement(tagName, startpos, position);
				break;
			} else {
				tag.append(c);
			}
		}
	}

	// skip up to and including "-->"
	public void skipComment(int startpos) throws Exception {
		// Counts consecutive dashes; a '>' after two or more ends the comment, so "--->" also
		// closes it, and an unterminated comment consumes the rest of the input.
		int dashes = 0;
		while (true) {
			char c = readChar();
			if (EOF == c) {
				break;
			}
			// Two or more dashes followed by '>' end the comment.
			if ('>' != c || dashes < 2) {
				dashes = ('-' == c) ? dashes + 1 : 0;
				continue;
			}
			break;
		}

	}

	/**
	 * Text runs from startpos to the next '<' or the end, leaving position on that '<'. In raw
	 * text mode a '<' ends the run only when followed by "/script", so a script body containing
	 * '<' stays one characters event.
	 */
	public void parseText(int startpos) throws Exception {
		if (!handler.isRawTextMode()) {
			while (true) {
				char c = readChar();
				if (EOF == c) {
					unread();
					char[] buff = readRange(startpos, position);
					if (buff != null) {
						handler.characters(buff, startpos, position, position
								- startpos);
					}
					break;
				}
				if ('<' == c) {
					unread();
					char[] buff = readRange(startpos, position);
					if (buff != null) {
						handler.characters(buff, startpos, position, position
								- startpos);
					}
					break;
				}
			}
		} else {
			while (true) {
				char c = readChar();
				if (EOF == c) {
					unread();
					char[] buff = readRange(startpos, position);
					if (buff != null) {
						handler.characters(buff, startpos, position, position
								- startpos);
					}
					break;
				}
				if ('<' == c) {// look for </script>
					if (readChar() == '/') {
						// Peeks the six characters after "</" without moving position.
						char[] buffer = readRange(position, position + 6);
						if ("script".equals(new String(buffer))) {
							// Goes back over "</" so the end tag is parsed next.
							rewind(2);
							char[] buff = readRange(startpos, position);
							if (buff != null) {
								handler.characters(buff, startpos, position,
										position - startpos);
							}
							break;

						}
					}
				}
			}
		}
	}

	// read from startpos to endpos-1
	public char[] readRange(int startpos, int endpos) throws Exception {
		// Seeks from the reader's start and never moves position.
		char[] buffer = new char[endpos - startpos];
		reader.reset();
		reader.skip(startpos);
		reader.read(buffer);
		String tmp = new String(buffer);
		if (tmp.trim().equals("") && skipBlank) {
			return null;
		}
		return buffer;
	}

	/**
	 * Each call resets the reader to its start and skips to position, so setting position is all a
	 * seek needs.
	 */
	public char readChar() throws Exception {
		reader.reset();
		if (position > 0) {
			reader.skip(position);
		}
		char c = (char) reader.read();
		position++;
		return c;

	}

	public void advance() {
		position++;
	}

	public void skip(int n) {
		position += n;
	}

	public void unread() throws Exception {
		rewind(1);
	}

	// set the current position = position -n
	public void rewind(int n) throws Exception {
		reader.reset();
		if (position - n <= 0) {
			position = 0;
		} else {
			position = position - n;
		}

	}

}
