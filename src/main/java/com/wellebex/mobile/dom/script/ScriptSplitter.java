/*
 * Copies the source into a buffer one char at a time and cuts a trimmed entry into statements each
 * time ')' is directly followed by ';' outside a string. A quote char toggles string state only
 * when it matches the opening one. Text after the last cut stays in buffer and is not added. pos
 * and buffer are not reset, so a second splitStatements call finds nothing left to read.
 */
package com.wellebex.mobile.dom.script;

/**
 * Splits source into statements. A statement ends where ')' is directly followed by ';' outside a
 * quoted string.
 */
public class ScriptSplitter {
  
  private static final java.lang.String TAG = "ScriptParser";
  
  /**
   * Returned by nextChar past the end of chars; (char) -1 is 0xFFFF.
   */
  public static final char END_CHAR = (char) -1;
  
  private int pos = 0;
  private char[] chars;
  private boolean inComment = false;
  private boolean inString = false;
  private char quote;
  private StringBuffer buffer = new StringBuffer();
  /**
   * Filled in source order; each entry, after trimming, ends in ");".
   */
  public java.util.LinkedList<java.lang.String> statements = null;
  String source;

  public ScriptSplitter(java.lang.String source) {
    statements = new java.util.LinkedList<java.lang.String>();
    this.source = source;
    this.chars = source.toCharArray();
  }

  public void splitStatements() {
    try {
      while (true) {
        char next = nextChar();
        if (next == END_CHAR) {
          break;
        }
        else if (next == '"' || next == '\'') {
          // A quote opens a string that only the same quote closes; quotes are kept in the output.
          if (!inString || next == quote) {
            inString = !inString;
            quote = next;
          }
          buffer.append(next);
        }
        else if (next == '/') {
          // check for //
          char nnext = nextChar();
          // Both branches keep the '/' and push the peeked char back, unless it ends the input, so
          // "//" is copied like other text.
          if (nnext == '/') {
            // comment
            back();
            buffer.append(next);
          }
          else {
            if (nnext != END_CHAR) {
              back();
            }
            buffer.append(next);
          }
        }
        else if (next == '\r') {
          // A CR-LF pair is consumed and neither char is copied.
          if (nextChar() == '\n') {
            if (inComment) {
              inComment = false;
            }
          }
        }
        else if (next == ')') {
          // ')' is always copied, and the peeked char only when it is ';'. Example: a('x);y');b();
          // gives a('x);y'); and then b();, because the first ");" lies inside quotes.
          buffer.append(next);
          next = nextChar();
          
          if (next == ';') {
            buffer.append(';');
            if (!inString) {
              statements.add(buffer.toString().trim());
              buffer.delete(0, buffer.length());
            }
          }
          else {
            // Any other peeked char is pushed back for the next pass. At end of input nothing is
            // pushed back, because nextChar did not move pos there.
            if (next != END_CHAR) {
              back();
            }
          }
        }
        else if (!inComment) {
          buffer.append(next);
        }
      }
    }
    catch (Exception e) {
      // Failures are only printed; statements keeps whatever was cut before the failure.
      e.printStackTrace();
    }
  }

  /**
   * Returns chars from up to to minus 1, trimmed; a range outside chars throws.
   */
  public String substring(int from, int to) throws Exception {
    return new String(chars, from, (to - from)).trim();
  }

  public char nextChar() throws java.lang.Exception {
    char result = END_CHAR;
    if (pos < chars.length) {
      result = chars[pos++];
    }
    return result;
  }

  /**
   * Looks n chars past pos without moving, and gives END_CHAR beyond the end.
   */
  private char peekChar(int n) {
    return ((pos + n) < chars.length) ? chars[pos + n] : END_CHAR;
  }

  public void advance() {
    pos++;
  }

  public void skip(int n) {
    pos += n;
  }

  public void back() throws java.lang.Exception {
    rewind(1);
  }

  /**
   * Moves pos back n chars, clamped at 0.
   */
  public void rewind(int n) throws java.lang.Exception {
    if ((pos - n) <= 0) {
      pos = 0;
    }
    else {
      pos -= n;
    }
  }

}
