package com.wellebex.mobile.parse;

import com.wellebex.mobile.dom.StringPair;

import java.util.HashMap;

/**
 * Offsets passed here are character indices into the parsed string, and end is one past the last
 * character.
 */
public interface ParseHandler {

  public boolean isRawTextMode();
  public void setIgnoreBlank(boolean isignore);

  public void startDocument();

  public void endDocument();

  /**
   * @param element e.g "img"
   * @param attributes hashmap of StringPair element({id,func},{class,clz})
   * @param begin the start of start tag e.g <html ... 
   * @param end the end of start tag e.g <html>
   */
  public void startElement(String element, HashMap<String, StringPair> attributes,int begin,int end);
  
  /**
   * Used for "<x/>" forms, and no endElement follows.
   */
  public void emptyElement(String element, HashMap<String, StringPair> attributes,int begin,int end);

  /**
   * @param element e.g "img"
   * @param begin the begin of end tag e.g ...</html>
   * @param end the end of end tag e.g ...</html>
   */
  public void endElement(String element,int begin,int end);

  /**
   * @param text the text characters
   * @param begin the begin of the text
   * @param end the end of the text
   * @param offset the length of the text (end - begin)
   */
  public void characters(char[] text, int begin,int end,int offset);
}
