/*
 * Reads a flat object of quoted keys and values into an insertion-ordered map. parse() skips to
 * each key's opening quote and hands over to parsePair, which stops before the ',' or '}' ending
 * the pair. Both share one position cursor.
 */
package com.wellebex.mobile.parse;

import com.wellebex.mobile.dom.StringPair;

import java.io.Reader;
import java.io.StringReader;
import java.util.LinkedHashMap;

/*
 * 简单Json对象的string解析:{"key":"value","key":"value"},不支持其他结构，不支持嵌套
 */
public class SimpleJsonParser {

	public static final char EOF = (char) 0xFFFF;
	private int position = 0;
	private Reader reader; // intermediate storage

	public String encoding = "utf-8";
	private static final String TAG = "StringJSONparser";
	public boolean ignoreBlank = false;
	/**
	 * A repeated key keeps its first slot but takes the last value.
	 */
	private LinkedHashMap<String, String> result;

	public SimpleJsonParser(String charbuffer) {
		reader = new StringReader(charbuffer);
	}

	public LinkedHashMap<String, String> parse() throws Exception {
		result = new LinkedHashMap<String, String>();
		while (true) {
			char c = readChar();
			if (EOF == c) {
				break;
			} else if ('"' == c) {
				StringPair sp = parsePair(position);
				if (sp != null) {
					result.put(sp.key, sp.value);
				}
			}
		}
		return result;
	}

	private void reset() {

	}

	/**
	 * atKey is false only between the key's closing quote and the value's opening quote, where
	 * whitespace is dropped; convert turns true at the ':', and without one the method returns
	 * null.
	 */
	public StringPair parsePair(int startpos) throws Exception {

		StringBuffer key = new StringBuffer();
		StringBuffer value = new StringBuffer();
		boolean atKey = true;// default state
		boolean convert = false;
		while (true) {
			char c = readChar();
			if (EOF == c) {
				break;
			}
			if ((' ' == c || '\n' == c || '\r' == c || '\t' == c) && !atKey) {
				continue;
			}
			if ('"' == c) {
				int mark = position;
				// After the key, whitespace may come before ':'; inside the value, a quote counts
				// as closing only when ':' ',' or '}' follows at once.
				char ac = convert ? readChar() : readBlank();
				if (':' != ac) {
					rewind(position - mark);
					ac = readChar();
				}
				if (EOF == ac) {
					unread();
					continue;
				}
				if (':' == ac) {
					unread();
					atKey = false;
					convert = true;
				} else if (',' == ac || '}' == ac) {
					unread();
					break;
				} else {
					unread();
					if (convert) {
						value.append(c);
					} else {
						key.append(c);
					}
				}

			} else if (':' == c) {
				int mark = position;
				char ac = atKey ? readChar() : readBlank();
				if ('"' != ac) {
					rewind(position - mark);
					ac = readChar();
				}
				if (ac == EOF) {
					unread();
					continue;
				}
				if ('"' == ac) {
					atKey = true;
					convert = true;
				} else {
					// Checks the character before ':': a quote marks the separator, which is
					// dropped, while in "a:b" the ':' is kept as text.
					rewind(3);
					ac = readChar();
					if (ac == '"' || ac == EOF) {// ':' 前为引号时丢弃该 ':'
						readChar();
						continue;
					}
					if (convert) {
						value.append(c);
					} else {
						key.append(c);
					}
					readChar();
				}
			} else if (',' == c) {
				char ac = readChar();
				if (ac == EOF) {
					unread();
					continue;
				}
				// A comma directly followed by a quote starts the next pair; any other comma, as
				// in "x,y", stays in the text.
				if('"' == ac) {//表示下一对组件是key
					unread();
					break;
				} else {
					unread();
					if (convert) {
						value.append(c);
					} else {
						key.append(c);
					}
				
				}
				
			} else {
				if (convert) {
					value.append(c);
				} else {
					key.append(c);
				}
			}
		}
		if (convert) {
			StringPair pair = new StringPair();
			pair.key = key.toString();
			pair.value = value.toString();
			return pair;
		}
		return null;
	}

	public char readChar() throws Exception {
		reader.reset();
		if (position > 0) {
			reader.skip(position);
		}
		char c = (char) reader.read();
		position++;
		return c;
	}

	public void unread() throws Exception {
		rewind(1);
	}

	private char readBlank() throws Exception {
		char c = readChar();
		while (' ' == c || '\n' == c || '\r' == c || '\t' == c) {
			c = readChar();
		}
		return c;
	}

	public void rewind(int n) throws Exception {
		reader.reset();
		if (position - n <= 0) {
			position = 0;
		} else {
			position = position - n;
		}
	}
}
