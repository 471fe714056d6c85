/*
 * Extends Document with a script executor. Element event handlers use that executor to run
 * attribute scripts. The document can also ask every element node in allNodes to refresh its bound
 * view.
 */
package com.wellebex.mobile.dom;

import com.wellebex.mobile.css.SelectorIndex;
import com.wellebex.mobile.dom.script.ScriptExecutor;
import com.wellebex.mobile.hsbrowser.RendererContext;

import java.util.List;

public class StyledDocument extends Document {

	public ScriptExecutor scriptExecutor = null;

	public StyledDocument() {

	}

	public StyledDocument(RendererContext rs) {
		super(rs);
		this.scriptExecutor = ScriptExecutor.getInstance(rs);
		this.scriptExecutor.init(this);
	}

	/**
	 * When ishsml is true, no executor is created and scriptExecutor stays null.
	 */
	public StyledDocument(RendererContext rs, boolean ishsml) {
		super(rs);
		if (!ishsml) {
			this.scriptExecutor = ScriptExecutor.getInstance(rs);
			this.scriptExecutor.init(this);
		} else {
			this.scriptExecutor = null;
		}

	}

	/**
	 * 
	 * 加载复合标示符的样式表
	 * 
	 * @param styleSheet
	 */

	public void loadStyleSheet(SelectorIndex styleSheet) {

	}

	public void attachNodesStyleSheet(List<com.wellebex.mobile.dom.Node> nodes) {
		
		
	}
	public  synchronized void updateAllViews(){
		// The loop holds the allNodes lock, so it cannot overlap other code that locks the same
		// list. Only ELEMENT_NODE entries have their views refreshed.
		synchronized(allNodes){
			for (Node n : allNodes) {
				if (n.nodeType == Node.ELEMENT_NODE) {
					((Element) n).updateAllViewInterface();
				}
				
			}
		
		}
		
	}

	@Override
	public void ready() {
		super.ready();
		

	}

	/**
	 * Empties the node list and drops the executor and renderer context without calling the
	 * superclass version.
	 */
	@Override
	public void removeAllNodes() {
		allNodes.clear();
		 scriptExecutor = null;
		 rendererContext = null;
		
	}
	

	

}
