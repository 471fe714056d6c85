/*
 * Tokenizes one script command and reports its structure to a ScriptParserHandler as events.
 * Literals give startDeclaration plus parameter. Names give startStatement, startElement and
 * endElement. ')' and ';' give endStatement, and init and endDeclaration wrap the whole run.
 * position is the only cursor: every read resets the reader to its mark and skips position chars,
 * so unread and rewind only lower the number. Unquoted text is classed by hasCallAhead: if a '('
 * follows, it is a name, otherwise a parameter. setHandler must be called before parse.
 */
package com.wellebex.mobile.dom.script;

import com.wellebex.mobile.util.AppConfig;

public class ScriptLexer {
  
  /**
   * read() returns -1 at end of input, and cast to char that becomes 0xFFFF, which this constant
   * matches.
   */
  public static final char EOF = (char) -1;
  
  private java.io.Reader reader;

  private com.wellebex.mobile.dom.script.ScriptParserHandler handler;

  /**
   * Count of chars consumed so far; readChar seeks to it again on every call.
   */
  private int position = 0;

  /**
   * When true, readRange returns its text trimmed; when false it returns the raw chars.
   */
  public boolean trim = false;

  public void setHandler(com.wellebex.mobile.dom.script.ScriptParserHandler handler) {
    this.handler = handler;
  }

  public void parse(java.lang.String command) throws java.lang.Exception {
    // Each parse starts from a fresh reader and position 0, so one lexer can be reused for many
    // commands.
    position = 0;
    reader = new java.io.StringReader(command);

    if (reader.markSupported()) {
      // StringReader supports mark and sets no real read-ahead limit, so reset always returns to
      // the start of the command.
      reader.mark(0);
    }
    
    this.handler.init();
    while (true) {
      // Because readChar seeks again each time, the loop sees one char with position already past
      // it.
      char c = readChar();
      
      if (AppConfig.forceLandscape) {
        System.out.println("syst~~~~~~~~~"+c);
      }
        
      if (EOF == c) {
        break;
      }
      else if ('\'' == c) {
        // quoted string
        readString(position);
      }
      else if (';' == c) {
        // function name
        handler.endStatement();
        // After ';' the text up to the next '(' is read as a function name, and the '(' is
        // consumed.
        readName(position);
        
        // Peeks one char: at end of input the loop stops, otherwise the char is pushed back for
        // the main loop.
        c = readChar();
        if (c == EOF) {
          break;
        }
        else {
          unread();
        }
      }
      else if (')' == c) {
        // A closing parenthesis ends the current statement; a nested call's ')' ends its own
        // statement first.
        handler.endStatement();
      }
      else if (',' == c || ' ' == c || '\n' == c || '\r' == c || '\t' == c) {
        // separators are skipped
      }
      else {
        //restart ahead of c, to account for previous char
        unread();
        
        //read preceding text or quoted literal
        final int from = position;
        
        //has a function call we need to break into?
        if (hasCallAhead(from)) {
          // exclude last call char on search
          final char[] text = readRange(from, position - 1);
          // A '(' lies ahead, so this text is a call name. Example: in foo(1) from is 0 and the
          // scan stops at position 4, so the name read is foo and the next read starts at 1.
          emitText(text);
        }
        else {
          // No '(' ahead: the scan stopped before the ')' or ',' that ended it, or at end of
          // input, and the text goes out as a parameter, for example 1 in foo(1).
          final char[] text = readRange(from, position);
          emitQuoted(text);
        }
      }
    }
    
    this.handler.endDeclaration();
  }

  /**
   * Collects chars up to '(' or end of input as a name inside startStatement and startElement.
   * endElement is sent only when the name is non-empty, and it is trimmed, so " bar(" gives bar.
   */
  public void readName(int from) throws java.lang.Exception {
    StringBuffer sb = new StringBuffer();
    handler.startStatement();
    handler.startElement();
    
    while (true) {
      char c = readChar();
      if (EOF == c || '(' == c) {
        if (!sb.toString().equals("")) {
          handler.endElement(sb.toString().trim());
        }
        break;
      }
      else {
        
        sb.append(c);
        
        continue;
      }
    }
  }

  /**
   * Reports a name from a range already read. startStatement and startElement are always sent;
   * endElement only when the trimmed text is non-empty.
   */
  public void emitText(char[] text) {
    this.handler.startStatement();
    this.handler.startElement();

    if (text != null) {
      String s = new String(text);
      s = s.trim();
      if (!"".equals(s)) {
        this.handler.endElement(s);
      }
    }
  }

  /**
   * Reads a single-quoted literal from just after the opening quote to the closing quote or end of
   * input. A backslash makes the next char literal, so 'a\'b' gives the parameter a'b.
   */
  public void readString(int from) throws java.lang.Exception {
    StringBuffer sb = new StringBuffer();
    this.handler.startDeclaration();
    
    while (true) {
      char val = readChar();
      if (EOF == val) {
        break;
      }
      else if (val == '\\') {
        val = readChar();
      }
      else if (val == '\'') {
        break;
      }
      sb.append(val);
    }
    
    this.handler.parameter(sb.toString());
  }

  /**
   * Reports an unquoted parameter, trimmed and with every backslash removed, or "" for null text.
   * Example: x\,y arrives whole, because hasCallAhead skips the char after a backslash, and
   * becomes x,y.
   */
  public void emitQuoted(char[] text) {
    this.handler.startDeclaration();
    
    if (text != null) {
      String s = new String(text);
      s = s.trim();
      
      s = s.replaceAll("\\\\", "");
      
      this.handler.parameter(s);
    }
    else {
      this.handler.parameter("");
    }
  }

  /**
   * Reads again from the mark: reset, skip from chars, then fill to minus from chars. position is
   * left as it was, and a to below from throws NegativeArraySizeException.
   */
  public char[] readRange(int from, int to) throws java.lang.Exception {
    final char[] newChars = new char[to - from];

    reader.reset();
    reader.skip(from);
    reader.read(newChars);

    final String s = new String(newChars);
    final char[] result = (s.trim().equals("") && trim) ? null : newChars;
    
    return trim ? s.trim().toCharArray() : result;
  }

  /**
   * Each call costs a skip over position chars. position also advances at end of input, so
   * repeated EOF reads move it past the end.
   */
  public char readChar() throws java.lang.Exception {
    reader.reset();

    if (position > 0) {
      reader.skip(position);
    }

    char c = (char) reader.read();
    position++;
    
    return c;
  }

  /**
   * Moves the cursor without reading; the next readChar starts from the new position.
   */
  public void skipChar() {
    position++;
  }

  public void advanceBy(int n) {
    position += n;
  }

  public void unread() throws java.lang.Exception {
    rewind(1);
  }

  /**
   * Moves the cursor back n chars, clamped at 0, so rewinding too far restarts from the beginning.
   */
  public void rewind(int n) throws java.lang.Exception {
    reader.reset();

    if ((position - n) <= 0) {
      position = 0;
    }
    else {
      position -= n;
    }
  }

  /**
   * Scans forward to decide whether the token starting at from is a call name. It returns true on
   * '(', leaving position just past it. It returns false on ')' or ',', leaving position on that
   * char, or at end of input. A backslash skips the char after it.
   */
  public boolean hasCallAhead(int from) throws java.lang.Exception {
    boolean foundAhead = false;
    char match = '(';
    
    if (!handler.isInIfBlock()) {
      while (true) {
        final char val = readChar();

        if (EOF == val) {
          break;
        }
        else if (val == '\\') {
          readChar();
        }
        else if (val == match) {
          foundAhead = true;
          break;
        }
        else if (val == ')' || val == ',') {
          //  rewind to before the new char
          position--;
          break;
        }
      }
    }
    else {
      // Inside an if block, comparison operators also split tokens, so each operand and each
      // operator comes out as its own parameter. Example: a==b yields a, then ==, then b.
      while (true) {
        final char val = readChar();
        
        if (EOF == val) {
          break;
        }
        else if (val == '\\') {
          readChar();
        }
        else if (val == match) {
          foundAhead = true;
          break;
        }
        else if (val == ')' || val == ',') {
          // rewind to before the new char
          position--;
          break;
        }
        else if (val == '=' || val == '!') {
          // When the operator follows operand text, step back before it so the operand ends there.
          // When it starts the token, keep both chars as the token. A lone = or ! without a
          // following = stays in the text.
          if (readChar() == '=') {
            if (from != position - 2) {
              position -= 2;
            }
            break;
          }
        }
        else if (val == '<' || val == '>') {
          // '<' or '>' at the start of a token becomes its own token, taking a following '=' with
          // it; after operand text, step back so the operand ends before it.
          if (from == position - 1) {
            if (readChar() != '=') {
              position--;
            }
            break;
          }
          else {
            position--;
            break;
          }
        }
      }
    }
    
    return foundAhead;
  }
}
