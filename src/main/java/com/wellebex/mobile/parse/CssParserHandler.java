package com.wellebex.mobile.parse;

/**
 * Each rule arrives as startRule, addSelector, name/value pairs, then endRule.
 */
public interface CssParserHandler
{

	public void addComment(String text);

	public void addPropertyName(String name);

	public void addPropertyValue(String value);

	/**
	 * type: 0 class, 1 id, 2 universal, 3 class with pseudo-class,
	 * 4 universal with pseudo-class, 5 id with pseudo-class,
	 * 6 compound, 7 compound with pseudo-class
	 */
	public void addSelector(String selector, int type);

	public void startRule();

	public void endRule();

	public void endDocument();
}
