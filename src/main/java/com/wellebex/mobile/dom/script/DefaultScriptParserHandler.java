/*
 * Builds a tree of ScriptCall objects from parser callbacks: a statement is pushed on a stack when
 * it starts and, when it ends, is attached to the enclosing statement or, at top level, added to
 * resultQueue. init must run before any other callback, since it creates the stack and the queue.
 */
package com.wellebex.mobile.dom.script;

import java.util.Stack;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 脚本文档处理器
 * 
 * 
 */
public class DefaultScriptParserHandler implements ScriptParserHandler {
	/**
	 * 日志标记
	 */
	@SuppressWarnings("unused")
	private final static String TAG          = "DefaultScriptParserHandler";

	private ScriptCall         currentNode  = null;

	private Stack<ScriptCall> nodeStack   = null;

	/**
	 * Finished top-level statements in the order they end; init replaces the queue, so a reference
	 * taken before init sees no later results.
	 */
	public ConcurrentLinkedQueue<ScriptCall> resultQueue = null;

	private boolean            inIfBlock    = false;

	@Override
	public void init() {
		currentNode = null;
		nodeStack   = new Stack<ScriptCall>();
		resultQueue = new ConcurrentLinkedQueue<ScriptCall>();
	}

	@Override
	public void startDeclaration() {
	}

	@Override
	public void parameter(String text) {
		// 处理语句的参数
		if (!nodeStack.isEmpty()) {
			nodeStack.peek().add(text);
		}
	}

	@Override
	public void startStatement() {
		currentNode = new ScriptCall();
		nodeStack.push(currentNode);
	}

	/**
	 * For example, an "if" holding one call: the inner call ends first and is added to the if,
	 * then ending the if queues it and clears inIfBlock.
	 */
	@Override
	public void endStatement() {
		if (!nodeStack.isEmpty()) {
			ScriptCall finishedNode = nodeStack.pop();
			if (!nodeStack.isEmpty()) {
				ScriptCall parentNode = nodeStack.peek();
				if (parentNode != null) {
					parentNode.addCall(finishedNode);
				} else {
					resultQueue.add(finishedNode);
					inIfBlock = false;
				}
			} else {
				resultQueue.add(finishedNode);
				inIfBlock = false;
			}
		}
	}

	@Override
	public void startElement() {
	}

	/**
	 * Names currentNode, the most recently started statement; an "if" name also sets inIfBlock
	 * until the next top-level statement ends.
	 */
	@Override
	public void endElement(String elementName) {
		currentNode.name = elementName;
		if (elementName.equals("if")){
			inIfBlock  = true;
		}
	}

	@Override
	public void endDeclaration() {

	}

	@Override
	public void startBlock() {

	}

	@Override
	public void endBlock() {

	}

	@Override
	public boolean isInIfBlock() {
		return inIfBlock;
	}

}
