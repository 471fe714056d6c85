/*
 * A hand-written, event-driven CSS scanner that walks a string one character at a time and reports
 * selectors, property names and values to a CssParserHandler. parseStylesheet skips comments and
 * hands each rule starting with '*', '.' or '#' to parseRuleBlock. parseRuleBlock calls startRule,
 * then the matching per-prefix rule parser, then endRule. Every read goes through position:
 * readChar resets the StringReader and skips to position, so rewind and unread only move that
 * counter, and readText can reread any earlier span. setHandler must be called before parsing,
 * since the handler is dereferenced without a check.
 */
package com.wellebex.mobile.parse;

import java.io.Reader;
import java.io.StringReader;

public class CssParser
{

	/**
	 * Each access resets this reader to its start first, so only position decides which character
	 * is read next.
	 */
	private Reader reader;
	private int position = 0;
	/**
	 * StringReader.read returns -1 at end of input, and casting -1 to char gives 0xFFFF, so
	 * readChar returns this value at the end.
	 */
	public static final char EOF = (char) 0xFFFF;
	private CssParserHandler handler;

	/**
	 * When set, readText trims each extracted span, which also drops whitespace before '{' that
	 * would otherwise make a simple selector test as compound.
	 */
	public boolean trimValues = false;

	public CssParser(String data)
	{
		this.reader = new StringReader(data);
	}

	public void setHandler(CssParserHandler handler)
	{
		this.handler = handler;
	}

	public void parseStylesheet() throws Exception
	{

		char ch;
		while (true)
		{
			ch = readChar();
			if (EOF == ch)
			{
				break;
			}
			// A '/' must open a comment; any other following character is a parse error.
			if ('/' == ch)
			{
				char next = readChar();
				if ('*' == next)
				{
					// comment section
					this.rewind(2);
					skipComment(position);
				}
				else
				{
					throw new ParseException("illegal charater at:" + position);
				}
			}
			else if ('*' == ch
					|| '.' == ch
					|| '#' == ch)
			{
				// The prefix is put back so parseRuleBlock can dispatch on it; characters other
				// than '/', '*', '.' and '#' are skipped at this level.
				unread();
				parseRuleBlock(position);
			}
		}
	}

	/**
	 * Handles one rule. The rule parser returns with the closing '}' unread, so the next pass sees
	 * it and the rule ends with endRule. At end of input it returns without calling endRule.
	 */
	public void parseRuleBlock(int start) throws Exception
	{
		char ch;
		while (true)
		{
			ch = readChar();
			if (EOF == ch)
			{
				return;
			}

			if ('*' == ch)
			{
				handler.startRule();
				parseUniversalRule(position);
			}
			else if ('.' == ch)
			{
				handler.startRule();
				parseClassRule(position);
			}
			else if ('#' == ch)
			{
				handler.startRule();
				parseIdRule(position);
			}
			else if ('}' == ch)
			{
				break;
			}
		}

		handler.endRule();
	}

	/**
	 * Splits text on '{', ':' and ';' using length, the number of characters read since the last
	 * delimiter, so each span lies between the previous delimiter and this one. Names and values
	 * are trimmed. The selector is sent with type -1, which DefaultCssParserHandler matches to no
	 * case.
	 */
	public void parseDeclarations(int start) throws Exception
	{
		char ch;
		int length = 0;
		while (true)
		{
			ch = readChar();
			length++;
			if ('{' == ch)
			{
				char[] chars = readText(position - length, position - 1);
				if (chars != null)
				{
					String text = new String(chars);
					handler.addSelector(text, -1);
				}
				length = 0;
				continue;
			}

			if (':' == ch)
			{
				char[] chars = readText(position - length, position - 1);
				if (chars != null)
				{
					handler.addPropertyName(new String(chars).trim());
				}
				length = 0;
				continue;
			}

			if (';' == ch)
			{
				char[] chars = readText(position - length, position - 1);
				if (chars != null)
				{
					handler.addPropertyValue(new String(chars).trim());
				}
				length = 0;
				continue;
			}

			if ('}' == ch)
			{
				unread();
				break;
			}
		}
	}

	/**
	 * Called just after '*'. braceFlag is set once '{' is seen, pseudoFlag marks a ':' before '{',
	 * and valuesFlag is set between a property's ':' and its end. Trace for "*:hover{color:red}":
	 * '{' is read at position 8 with length 7, so chars is ":hover" and selectChars is "*:hover",
	 * with no space, giving type 4. Then "color" becomes the name and "red" is flushed at '}'.
	 */
	public void parseUniversalRule(int start) throws Exception
	{
		char ch;
		boolean valuesFlag = false;
		boolean pseudoFlag = false;
		boolean braceFlag = false;
		int length = 0;
		while (true)
		{
			ch = readChar();
			if (EOF == ch)
			{
				break;
			}
			length++;
			if ('{' == ch)
			{
				// chars is the text after the prefix up to '{'. selectChars starts one character
				// earlier to take in the prefix, because length counts from just after the prefix.
				char[] chars = readText(position - length, position - 1);
				braceFlag = true;

				char[] selectChars = readText(position - length - 1, position - 1);
				if (selectChars != null)
				{
					String text = new String(selectChars);
					// A space anywhere in the prefixed text, including one just before '{', sends
					// it with its prefix as compound type 6, or 7 with a pseudo-class. Otherwise
					// the unprefixed text is sent as type 2, or 4 with a pseudo-class.
					if (-1 != text.indexOf(' '))
					{
						if (pseudoFlag == false)
						{
							handler.addSelector(text, 6);
						}
						else
						{
							handler.addSelector(text, 7);
						}
					}
					else
					{
						// test whether is a pseudo-element selector or
						// pseudo-class selector
						if (pseudoFlag == false)
						{
							handler.addSelector(new String(chars), 2);
						}
						else
						{
							handler.addSelector(new String(chars), 4);
						}
					}
				}
				length = 0;
				continue;
			}

			// A ':' after '{' ends a property name only outside a value; inside a value, as in a
			// URL, it stays part of the value.
			if (':' == ch && braceFlag == true && valuesFlag == false)
			{
				char[] chars = readText(position - length, position - 1);
				if (chars != null)
				{
					handler.addPropertyName(new String(chars));
				}
				valuesFlag = true;
				pseudoFlag = false;
				length = 0;
				continue;
			}

			// A ':' before '{' only marks a pseudo-class; it stays counted in length, so it
			// remains in the selector text.
			if (':' == ch && braceFlag == false && valuesFlag == false)
			{
				pseudoFlag = true;
				continue;
			}

			if (';' == ch && valuesFlag == true)
			{
				char[] chars = readText(position - length, position - 1);
				if (chars != null)
				{
					handler.addPropertyValue(new String(chars));
				}
				valuesFlag = false;
				length = 0;
				continue;
			}

			// A last declaration without ';' is flushed here. The '}' is then unread so that
			// parseRuleBlock can end the rule.
			if ('}' == ch)
			{
				if (valuesFlag)
				{
					char[] chars = readText(position - length, position - 1);
					if (chars != null)
					{
						handler.addPropertyValue(new String(chars));
					}
				}
				unread();
				break;
			}
		}
	}

	/**
	 * Same scanning as parseUniversalRule, called after '#'. A simple selector is sent as type 1,
	 * or type 5 with a pseudo-class; for example, "#nav:hover{" sends "nav:hover" as type 5.
	 */
	public void parseIdRule(int start) throws Exception
	{
		char ch;
		boolean valuesFlag = false;
		boolean pseudoFlag = false;
		boolean braceFlag = false;
		int length = 0;
		while (true)
		{
			ch = readChar();
			if (EOF == ch)
			{
				break;
			}
			length++;
			if ('{' == ch)
			{
				char[] chars = readText(position - length, position - 1);
				braceFlag = true;
				char[] selectChars = readText(position - length - 1, position - 1);
				if (selectChars != null)
				{
					String text = new String(selectChars);
					if (-1 != text.indexOf(' '))
					{
						if (pseudoFlag == false)
						{
							handler.addSelector(text, 6);
						}
						else
						{
							handler.addSelector(text, 7);
						}
					}
					else
					{
						// test whether is a pseudo-element selector or
						// pseudo-class selector
						if (pseudoFlag == false)
						{
							handler.addSelector(new String(chars), 1);
						}
						else
						{
							handler.addSelector(new String(chars), 5);
						}
					}
				}
				length = 0;
				continue;
			}

			if (':' == ch && braceFlag == true && valuesFlag == false)
			{
				char[] chars = readText(position - length, position - 1);
				if (chars != null)
				{
					handler.addPropertyName(new String(chars));
				}
				valuesFlag = true;
				pseudoFlag = false;
				length = 0;
				continue;
			}

			if (':' == ch && braceFlag == false && valuesFlag == false)
			{
				pseudoFlag = true;
				continue;
			}

			if (';' == ch && valuesFlag == true)
			{
				char[] chars = readText(position - length, position - 1);
				if (chars != null)
				{
					handler.addPropertyValue(new String(chars));
				}
				valuesFlag = false;
				length = 0;
				continue;
			}

			if ('}' == ch)
			{
				if (valuesFlag)
				{
					char[] chars = readText(position - length, position - 1);
					if (chars != null)
					{
						handler.addPropertyValue(new String(chars));
					}
				}
				unread();
				break;
			}
		}
	}

	/**
	 * Same scanning as parseUniversalRule, called after '.', with types 0 and 3. For ".btn {" with
	 * trimValues off, selectChars is ".btn " and its trailing space makes it compound type 6. With
	 * trimValues on it becomes "btn", type 0.
	 */
	public void parseClassRule(int start) throws Exception
	{
		char ch;
		boolean valuesFlag = false;
		boolean pseudoFlag = false;
		boolean braceFlag = false;
		int length = 0;
		while (true)
		{
			ch = readChar();
			if (EOF == ch)
			{
				break;
			}
			length++;
			if ('{' == ch)
			{
				char[] chars = readText(position - length, position - 1);
				braceFlag = true;
				char[] selectChars = readText(position - length - 1, position - 1);
				if (selectChars != null)
				{
					String text = new String(selectChars);
					if (-1 != text.indexOf(' '))
					{
						if (pseudoFlag == false)
						{
							handler.addSelector(text, 6);
						}
						else
						{
							handler.addSelector(text, 7);
						}
					}
					else
					{
						// test whether is a pseudo-element selector or
						// pseudo-class selector
						if (pseudoFlag == false)
						{
							handler.addSelector(new String(chars), 0);
						}
						else
						{
							handler.addSelector(new String(chars), 3);
						}
					}
				}
				length = 0;
				continue;
			}

			if (':' == ch && braceFlag == true && valuesFlag == false)
			{
				char[] chars = readText(position - length, position - 1);
				if (chars != null)
				{
					handler.addPropertyName(new String(chars));
				}
				valuesFlag = true;
				pseudoFlag = false;
				length = 0;
				continue;
			}

			if (':' == ch && braceFlag == false && valuesFlag == false)
			{
				pseudoFlag = true;
				continue;
			}

			if (';' == ch && valuesFlag == true)
			{
				char[] chars = readText(position - length, position - 1);
				if (chars != null)
				{
					handler.addPropertyValue(new String(chars));
				}
				valuesFlag = false;
				length = 0;
				continue;
			}

			if ('}' == ch)
			{
				if (valuesFlag)
				{
					char[] chars = readText(position - length, position - 1);
					if (chars != null)
					{
						handler.addPropertyValue(new String(chars));
					}
				}
				unread();
				break;
			}
		}
	}

	/**
	 * Returns the characters from start up to, but not including, end without moving position. end
	 * must not be less than start, or the array size is negative. With trimValues on, it returns
	 * the trimmed text, an empty array when blank; otherwise it returns the raw characters.
	 */
	public char[] readText(int start, int end) throws Exception
	{
		char[] target = new char[(end - start)];

		reader.reset();
		reader.skip(start);
		reader.read(target);

		char[] result = target;
		String text = new String(target);
		if (text.trim().equals("") && trimValues)
		{
			result = null;
		}

		return (trimValues ? text.trim().toCharArray() : result);
	}

	public void skipComment(int start) throws Exception
	{
		StringBuffer cbuf = new StringBuffer();
		char ch;
		boolean strace = false;
		while (true)
		{
			ch = readChar();
			if (EOF == ch)
			{
				break;
			}
			if ('/' == ch)
			{
				ch = readChar();
				if ('*' == ch)
				{
					if ('*' == readChar())
					{
						unread();
						strace = true;
						continue;
					}
					else
					{
						unread();
						strace = true;
						continue;
					}
				}
				else
				{
					if (strace)
					{
						cbuf.append(ch);
					}
				}
			}
			else if ('*' == ch)
			{
				if ('/' == readChar())
				{
					break;
				}
				else
				{
					unread();
				}
			}
			else
			{
				if (strace)
				{
					cbuf.append(ch);
				}
			}
		}
	}

	/**
	 * Reads the character at position, then advances position; at end of input it returns EOF and
	 * still advances.
	 */
	public char readChar() throws Exception
	{
		char result;
		reader.reset();
		if (position > 0)
		{
			reader.skip(position);
		}
		result = (char) reader.read();
		position++;
		return result;
	}

	/**
	 * Moves position forward without reading; the next readChar seeks there.
	 */
	public void skipChar()
	{
		position++;
	}

	public void advance(int number)
	{
		position += number;
	}

	public void unread() throws Exception
	{
		rewind(1);
	}

	/**
	 * Moves position back, clamping at 0; for example, position 1 with rewind(2) gives 0.
	 */
	public void rewind(int number) throws Exception
	{
		reader.reset();
		if (position - number <= 0)
		{
			position = 0;
		}
		else
		{
			position -= number;
		}
	}
}
