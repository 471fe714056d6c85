package com.wellebex.mobile.dom.script;

/**
 * What ScriptLexer reports while it reads a script: each statement, its function name and its parameters.
 */
public interface ScriptParserHandler {
	void init();

	void startDeclaration();

	void parameter(String text);

	void startStatement();

	void endStatement();

	void startElement();

	void endElement(String elementName);

	void endDeclaration();

	void startBlock();

	void endBlock();

	boolean isInIfBlock();
}
