/*
 * Element is the styled DOM node: it holds attributes, a bound Android View, hover, focus and
 * disable flags, and a computed CssStyle. refreshRenderState picks a pseudo-class from those flags
 * and resolves rules through findStyle and findStyleDetails against StyleRegistry's selector
 * tables. It then lays the style attribute and inlineCSSProperties on top. The event methods pass
 * the matching attribute's script to the owner StyledDocument's scriptExecutor, so ownerDocument
 * must be a StyledDocument with an executor. The unbind methods clear the flags, computed styles
 * and cached render state, then detach the view, either at once or through a task posted to the
 * view.
 */
package com.wellebex.mobile.dom;

import android.view.View;

import com.wellebex.mobile.css.CssStyle;
import com.wellebex.mobile.css.Declarations;
import com.wellebex.mobile.css.Rule;
import com.wellebex.mobile.css.Selector;
import com.wellebex.mobile.css.SelectorIndex;
import com.wellebex.mobile.css.StyleRegistry;
import com.wellebex.mobile.dom.event.ElementEventListener;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.StyledSheetRenderState;
import com.wellebex.mobile.ui.Component;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 节点元素基类
 * 
 */
public class Element extends Node implements ElementEventListener {
	protected CssStyle cssProperties = null;//保存了该因素的css样式值
	protected CssStyle inlineCSSProperties = null;//保存了该因素的CSSinlineCSSProperties样式值
	/**
	 * Set by refreshRenderState to focus, hover, disable or null; findStyleDetails takes its own
	 * parameter of the same name instead.
	 */
	protected String pseudoName = null;
	/**
	 * Texts of the descendant selectors that matched in the last plain, non-pseudo lookup. The
	 * pseudo lookup reads them to find secondary rules, so the plain lookup has to run first.
	 */
	public ArrayList<String> myownSelector = new ArrayList<String>();
	/**
	 * When refreshRenderState picks the pseudo-class, focus wins over hover and hover wins over
	 * disable.
	 */
	public boolean hover = false;
	public boolean focus = false;
	public boolean disable = false;
	
	/**
	 * 获取父节点
	 * @return
	 */
	public Element getParentElement() {
		return (Element) parentNode;
	}
	
	/**
	 * @return the cssProperties
	 */
	public CssStyle getCSSProperties() {
		return cssProperties;
	}

	/**
	 * @param cssProperties
	 *            the cssProperties to set
	 */
	public void setCSSProperties(CssStyle cssProperties) {
		this.cssProperties = cssProperties;
	}

	/**
	 * inlineCSSProperties
	 * @return the inlineCSSProperties
	 */
	public CssStyle getInlineCSSProperties() {
		return inlineCSSProperties;
	}

	/**
	 * inlineCSSProperties
	 * @param inlineCSSProperties the inlineCSSProperties to set
	 */
	public void setInlineCSSProperties(CssStyle inlineCSSProperties) {
		this.inlineCSSProperties = inlineCSSProperties;
	}

	/**
	 * 获取元素的渲染状态
	 * 
	 * @return
	 */
	public StyledSheetRenderState getRenderState() {

		// Built once and cached here; the unbind methods reset it to null so that the next call
		// rebuilds it.
		if (renderState == null) {
		if(parentNode != null){
				//如果为根节点,先进入父类判断
				if(parentNode instanceof StyledDocument){
					// A direct child of the document is a root, so its state has no parent state.
					this.renderState = new StyledSheetRenderState(null, this);
					return this.renderState;
				}
				
				// Asking the parent first builds the chain of states from the root down, with each
				// state cached on its own element.
				StyledSheetRenderState state = ((Element) parentNode)
						.getRenderState();//有缓存
				if (state != null) {
					renderState = new StyledSheetRenderState(state, this);
				} else {
					renderState = new StyledSheetRenderState(null, this);
				}
			} else {
				renderState = new StyledSheetRenderState(null, this);
			}
		}

		return renderState;
	}


	/**
	 * 元素的渲染状态缓存
	 */
	private StyledSheetRenderState renderState;

	 /**
	  * Package-private and set by bindView; updates and unbinds cast it to Component, so a bound
	  * view is expected to implement it.
	  */
	 View view;

	public Element() {
		super();

	}

	/**
	 * 刷新元素对应的view，param元素则刷新其父元素
	 */
	public void updateView() {
		// An element with no view but named param passes the update to its parent. The update
		// keeps moving up while ancestors are view-less param elements.
		if (view != null) {
			Component oi = (Component) view;
			oi.updateComponent();
		} else if (nodeName != null && nodeName.equals("param") == true) {
			Element parent = this.getParentElement();
			if (parent != null) {
				parent.updateView();
			}
		}
	}


	/**
	 * 
	 * 调用view的updataComponent刷新元素的渲染状态
	 */
	public void updateAllViewInterface() {
		// Unlike updateView, an element without a view does nothing here and there is no param
		// fallback.
		if (view != null) {
			Component oi = (Component) view;
			oi.updateComponent();
		}
	}

	/**
	 * 刷新元素的图片
	 */
	public Background background;
	public Background9 background9;

	public void refreshBackground() {
		if (view != null) {
		
			
			// postInvalidate may be called from any thread; the redraw happens later on the UI
			// thread.
			view.postInvalidate();

			

		}
	}

	public void refreshBackground9() {
		if (view != null) {
		
			
			view.postInvalidate();

			

		}
	}

	public void bindView(View v) {
		view = v;
	}

	/**
	 * 去除元素的渲染状态
	 */
	public void unbindView() {
		// Unlike the other two unbind methods, this keeps inlineCSSProperties and attributes, so
		// refreshRenderState can later rebuild the same style from them.
		focus = false;
		hover = false;
		background = null;
		background9 = null;
		myownSelector.clear();
		if(cssProperties != null){
			cssProperties.clear();
			cssProperties = null;
		}
		
		
		renderState = null;
		if (view != null) {
			((Component) view)
					.unbindElement();
			view = null;
		}
	}
	
	/**
	 * 去除元素的渲染状态
	 */
	public void unbindViewIncludeInline() {
		// Also drops inlineCSSProperties and sets attributes to null. After that, getAttribute
		// returns null for every name and setAttribute stores nothing.
		focus = false;
		hover = false;
		background = null;
		background9 = null;
		
		myownSelector.clear();
		if(cssProperties != null){
			cssProperties.clear();
			cssProperties = null;
		}
		if(inlineCSSProperties != null){
			inlineCSSProperties.clear();
			inlineCSSProperties = null;
		}

		if(attributes != null){
			attributes.clear();
			attributes = null;
		}
		
		renderState = null;
		if (view != null) {
			((Component) view)
					.unbindElement();
			view = null;
		}

	}

	/**
	 * 去掉元素的各种资源
	 */
	public void unbindResources() {
		
		focus = false;
		hover = false;
		background = null;
		background9 = null;
		myownSelector.clear();
		if(cssProperties != null){
			cssProperties.clear();
			cssProperties = null;
		}
		if(inlineCSSProperties != null){
			inlineCSSProperties.clear();
			inlineCSSProperties = null;
		}
		
		if(attributes != null){
			attributes.clear();
			attributes = null;
		}

		renderState = null;
		if (view != null) {
			// The view's unbind runs later through a task posted to the view's queue, and the view
			// field is left set here.
			view.post(new UnbindElementTask(this));
		}
	}


	/**
	 * 获取元素对应的view在android中的表示
	 * 
	 * @return
	 */

	public View getView() {
		return view;
	}

	public void addStyleDeRule(Rule r) {

	}

	/**
	 * 添加css样式声明值到元素的样式缓存中
	 * 
	 * @param dec
	 */
	public void addStyle(Declarations dec) {
		// Creates the style on first use, so declarations build up across calls until
		// refreshRenderState or an unbind replaces or clears it.
		if (this.cssProperties != null) {
			this.cssProperties.importDeclarations(dec);
		}

		else {
			this.cssProperties = new CssStyle();
			cssProperties.importDeclarations(dec);
		}

	}

	// *****************************************************************
	// 应该把这个算法优化之
	// 要避免大量的字符串比较和相应的内存分配

	/**
	 * 此处需要从样式表中查找元素的相关样式
	 * 
	 */

	public CssStyle findStyleDetails(String eltname, String id, String[] classs,
			String pseudoName) {
		// A fresh CssStyle is made each call, and the rule declarations are imported into it.
		CssStyle rule = new CssStyle();
		
		// With no primary rules, the result is returned empty.
		SelectorIndex styleSheet = StyleRegistry.getPrimaryRules(); 
		if (styleSheet != null) {
			// Keys are selector texts with a prefix: '*' plus the element name, '.' plus a class,
			// or '#' plus an id. The pseudo lookup appends ':' plus the pseudo-class, so class btn
			// with hover looks up '.btn:hover'.
			ConcurrentHashMap<String, Selector> selectors = styleSheet.selectors;
			
			// 带pseudoName的类样式，除了按元素名、class、id查找外，
			// 还要在元素的myownSelector里面查找

			/****************************************/
			if (pseudoName == null) {
				// Cleared here and refilled by the descendant scan below, so it holds only
				// selectors matched by this lookup.
				myownSelector.clear();

				// 一下是按照Selector的id，class，elementName 及其
				// 对应的左右样式来查找的
				if (eltname != null) {
					// Declarations are imported in this order: element name, then each class in
					// attribute order, then id, then the matching descendant selectors.
					Selector elts = (Selector) selectors.get("*" + eltname);

					if (elts != null) {
						
							if (elts.rule != null) {
								
									rule.importDeclarations(elts.rule.declarations);
								

							}
						
					}
				}
				if (classs != null) {
					for (String cls : classs) {
						if (cls != null && classs.length > 0) {
							Selector sel = (Selector) selectors.get("."
									+ cls);
							if (sel != null) {
								
									if (sel.rule != null) {
										
										rule.importDeclarations(sel.rule.declarations);
									

									}
								
							}

						}
					}
				}

				if (id != null) {
					Selector sel = (Selector) selectors.get("#"
							+ id);
					if (sel != null) {
						
							if (sel.rule != null) {
								// ensure that we do not change the value of
								// style
								// sheet..
								rule.importDeclarations(sel.rule.declarations);

							}
						
					}
				}
				ArrayList<Selector> selectorList;

				// Descendant selectors are checked one by one. names[0] and kinds[0] describe this
				// element itself, and kinds 0, 1 and 2 mean class, id and element name.
				selectorList = StyleRegistry.getSelectors();

				if (selectorList != null && selectorList.size() != 0) {
					int k = selectorList.size();
					for (int i = 0; i < k; i++) {
						Selector selector = (Selector) selectorList.get(i);
						String name = selector.names[0];
						boolean ok = false;
						switch (selector.kinds[0]) {
						case 0: // class
							if (classs != null && classs.length > 0) {
								for (String c : classs) {
									if (c.equals(name)) {
										ok = true;
										break;
									}
								}
							}
							break;
						case 1: // id
							if (id != null && id.equals(name))
								ok = true;
							break;
						case 2: // element name
							if (eltname != null && eltname.equals(name)) {
								ok = true;
							}
						}
						if (ok) {
							boolean found = false;
							// Each later part of the selector must match some ancestor, searched
							// upward from the parent, so names run from this element outward.
							Element desc = getParentElement();// expect the
																// parent
																// element

							
							for (int k2 = 1; k2 < selector.names.length; k2++) {
								boolean matched = false;
								while (true) {
									if("hsml".equals(desc.nodeName)){
										break;
									}
									if (checkElementOk(desc, selector.kinds[k2],
											selector.names[k2])) {
										matched = true;
										break;
									}
									desc = desc
											.getParentElement();
								}
								// A match on the last part, or on a part followed by a null name,
								// completes the selector.
								if (matched
										&& (k2 == selector.names.length - 1 || selector.names[k2 + 1] == null)) {
									found = true;
									break;
								}
								// A part that fails to match, or reaching hsml, ends the check for
								// this selector.
								if (!matched || "hsml".equals(desc.nodeName)) {
									break;
								}
								// The next part must match above the ancestor just matched, so the
								// search resumes at that ancestor's parent.
								desc = desc
										.getParentElement();

							}
							if (found) {
								// The selector text is saved so that the pseudo lookup can find
								// text plus ':' plus pseudoName in the secondary rules.
								myownSelector.add(selector.text);
								
									if (selector.rule != null) {
									
										rule.importDeclarations(selector.rule.declarations);
									

									}
								

							}
						}
					}
				}
			} else {

				// Pseudo lookup: the same three key lookups with ':' and the pseudo-class appended
				// and no descendant scan, followed by secondary rules for the texts in
				// myownSelector.
				if (eltname != null) {
					Selector elts = (Selector) selectors.get("*" + eltname + ":"
							+ pseudoName);

					if (elts != null) {
						
							if (elts.rule != null) {
								
									rule.importDeclarations(elts.rule.declarations);

								
							}
						
					}
				}
				if (classs != null) {
					for (String cls : classs) {
						if (cls != null && classs.length > 0) {
							Selector sel = (Selector) selectors.get("."
									+ cls + ":" + pseudoName);
							if (sel != null) {
								
									if (sel.rule != null) {
										
										rule.importDeclarations(sel.rule.declarations);
									

									}
								
							}

						}
					}
				}

				if (id != null) {
					Selector sel = (Selector) selectors.get("#" + id
							+ ":" + pseudoName);
					if (sel != null) {
						
							if (sel.rule != null) {
								
								rule.importDeclarations(sel.rule.declarations);
								

							}
						
					}
				}
				// myownSelector is not cleared in this branch, so it still holds the texts saved
				// by the plain lookup that findStyle runs just before.
				SelectorIndex styleSheetP = StyleRegistry
						.getSecondaryRules();
				
				if (styleSheetP != null) {
					ConcurrentHashMap<String, Selector> selectorsP = styleSheetP.selectors;
					
					String sn;
					for (String st : myownSelector) {
						
						sn = st + ":" + pseudoName;
						
						Selector sel = selectorsP.get(sn);
			
						if (sel != null) {
			
							if (sel.rule != null) {
								
								rule.importDeclarations(sel.rule.declarations);

							}
						}
						
					}

				}

			}

		}
		
		return rule;
	}

	/**
	 * 
	 * 查找元素的样式，先取普通样式，有pseudoName时再合并对应的伪类样式
	 * 
	 * @param eltname
	 *            元素名
	 * @param id
	 *            结点元素的id属性
	 * @param classs
	 * 
	 * @param pseudoName
	 * 
	 * @return
	 */
	public CssStyle findStyle(String eltname, String id, String[] classs,
			String pseudoName) {
		// The plain lookup always runs first: its result is the base, and it refills myownSelector
		// for the pseudo lookup. The pseudo result is then copied into re after it.
		CssStyle re = new CssStyle();
		CssStyle sty = findStyleDetails(eltname, id, classs,
				null);
		re.copyFrom(sty);
		if (pseudoName != null) {
			sty = findStyleDetails(eltname, id, classs,
					pseudoName);
			re.copyFrom(sty);
		}
		return re;
	}

	/**
	 * 
	 * 刷新元素样式
	 * 
	 */
	public void refreshRenderState() {
		
		// Only one pseudo-class is used: focus, else hover, else disable. An element that is both
		// focused and hovered is styled with focus.
		pseudoName = null;
		if (this.isFocus()) {
			pseudoName = "focus";
			
		} else {
			if (this.isHover()) {
				pseudoName = "hover";
				
			} else if (disable) {
				pseudoName = "disable";
				
			}
		}

		// CLASS START
		
		String[] clazzMany = null;
		String clazzOneString = this.getAttribute("class");
		if (clazzOneString != null) {
			try {
				// Splits on each single whitespace character, so 'a  b' yields an empty entry
				// between a and b.
				clazzMany = clazzOneString.split("\\s");
				
			} catch (Exception e) {

				clazzMany = new String[] { clazzOneString };
				
			}

		}
		CssStyle nstyle = this.findStyle(
				getNodeName(), this
						.getAttribute("id"), clazzMany, pseudoName);
		String inlineStyle = this.getAttribute("style");

		
		
		
		
		if (inlineStyle != null) {
			
			
			
			// The text is split on ';' and each piece on its first ':', with name and value
			// trimmed. 'color: red; width:10' sets color to red and width to 10, and pieces
			// without ':' are skipped.
			if(inlineStyle.indexOf(";") != -1){
				String[] inlines = inlineStyle.split(";");
				for(int i = 0; i < inlines.length; i++){
					int index = inlines[i].indexOf(":");
					if(index != -1){
						String name = inlines[i].substring(0, index).trim();
						String value = inlines[i].substring(index+1).trim();
						nstyle.setProperty(name, value);
					}
				}
				
			}else{
				// A single declaration without ';' is parsed the same way.
				int index = inlineStyle.indexOf(":");
				if(index != -1){
					String name = inlineStyle.substring(0, index).trim();
					String value = inlineStyle.substring(index+1).trim();
					nstyle.setProperty(name, value);
				}
			}
		}
		
		 	

		// The previous style object is cleared and dropped before the newly built one takes its
		// place.
		if (this.cssProperties != null) {
			this.cssProperties.clear();
			this.cssProperties = null;
		}
		cssProperties = nstyle;
		// inlineCSSProperties is applied last, after the style attribute's declarations.
		if(inlineCSSProperties != null){
			cssProperties.copyFrom(inlineCSSProperties);
		}	

		

	}

	public boolean isHover() {
		return hover;
	}

	public boolean isDisable() {
		return disable;
	}

	public boolean isFocus() {
		return focus;
	}

	public String getTagName() {
		return this.nodeName;
	}

	// *****************************************************************

	/**
	 * 获取元素attibuteName指定属性的值
	 * 
	 * @param attributeName
	 * @return
	 */
	public String getAttribute(String attributeName) {
		if (attributes != null) {
			return (String) attributes.get(attributeName);
		}
		return null;
	}

	/**
	 * 移除元素的属性
	 * 
	 * @param attributeName
	 */
	public void removeAttribute(String attributeName) {
		if (attributes != null) {
			attributes.remove(attributeName);
		}
	}

	/**
	 * 设置元素属性以及对应属性值
	 * 
	 * @param attributeName
	 * @param attributeValue
	 */
	public void setAttribute(String attributeName, String attributeValue) {
		// If an unbind has set attributes to null, the value is not stored, but a disable and true
		// pair still calls ondisable.
		if (attributes != null) {
			attributes.put(attributeName, attributeValue);
		}
		
		// Only the exact pair disable and true sets the flag; setting disable to false here does
		// not clear it.
		if(attributeName.length() > 0 && attributeValue.length() > 0){
			if(attributeName.equals("disable") == true && attributeValue.equals("true") == true){
				ondisable();
			}
		}
	}
	/**
	 * get Element by ID.
	 * 
	 * @param id
	 * @return
	 */
	public  Element getSubElementByID(String id) {
		Element el = null;
		

		// Only direct children are searched, and each child is cast to Element. When no id
		// matches, null is returned.
		for (Node node : childNodes) {
			el = (Element) node;
			
			String ids = el.getAttribute("id");
			if (ids != null && ids.equals(id)) {
				return el;
			}
		}
		return null;
	}

	/**
	 * 获取form下面的通用元素
	 * 
	 * @return
	 */
	public  List<Element> getElementsInForm() {
		// A child with a name attribute is taken as it is, and its subtree is not searched. Other
		// children are searched through getElementsByAttribute. Comment and form children are
		// skipped together with their subtrees.
		List<Element> ref = new ArrayList<Element>();
		for (Node child : this.childNodes) {
			Element e = ((Element) child);
			if (e.nodeType == Node.COMMENT_NODE) {
				continue;
			}
			if (e.nodeName != null && e.nodeName.equals("form")) {
				continue;
			}
			// recursively call to deepen
			
			String namevalue = e.getAttribute("name");
			
			if (namevalue != null) {
				ref.add(e);
			} else {
				List<Element> r2 = e.getElementsByAttribute("name");
				if (r2.size() > 0) {
					ref.addAll(r2);
				}
				r2.clear();
			}

		}
		return ref;
	}

	/**
	 * 获取包含attibuteName的元素
	 * 
	 * @param attibuteName
	 * @return
	 */
	public  List<Element> getElementsByAttribute(String attibuteName) {
		
			
		// Depth-first in child order; descent stops at the first element on each path that has the
		// attribute, so elements nested inside it are not returned.
		List<Element> ref = new ArrayList<Element>();
		for (Node child : this.childNodes) {
			Element e = ((Element) child);
			
				String namevalue = e.getAttribute(attibuteName);
				if (namevalue != null) {
					ref.add(e);
				} else {
					List<Element> r2 = e.getElementsByAttribute(attibuteName);
					if (r2.size() > 0) {
						ref.addAll(r2);
					}
					r2.clear();
				}
			
		}
		return ref;
	}

	/**
	 * 获取特定标签名对应的元素
	 * 
	 * @param tagname
	 * @return
	 */
	public List<Element> getElementsByTagName(String tagname) {
		
			
		// As in getElementsByAttribute, an element named tagname is returned without its subtree
		// being searched, so matches nested inside it are left out.
		List<Element> ref = new ArrayList<Element>();
		for (Node child : this.childNodes) {
			Element e = ((Element) child);
			
				if (e.getNodeName() != null
						&& e.getNodeName().equals(tagname)) {
					ref.add(e);
				} else {
					List<Element> r2 = e.getElementsByTagName(tagname);
					if (r2.size() > 0) {
						ref.addAll(r2);
					}
					r2.clear();
				}
			

		}
		return ref;
	}

	/**
	 * 获取后代元素
	 * 
	 * @param parent
	 * @return
	 */
	public  List<Element> getDescendantElements(Element parent) {
		// Pre-order: each element comes before its own descendants. Non-Element children and their
		// subtrees are left out, and the walk starts from parent rather than this.
		List<Element> r = new ArrayList<Element>();
		for (Node child : parent.getChildNodes()) {
			if(child instanceof Element){
				Element e = (Element) child;

				r.add(e);
				List<Element> r2 = this.getDescendantElements(e);
				r.addAll(r2);
			}
		}
		return r;
	}

	/**
	 * 验证当前元素是否是parent的一个子元素
	 * 
	 * @param parent
	 * @return
	 */
	public boolean isPosterity(Element parent) {
		// The walk starts at this element's parent, so an element never counts as its own
		// posterity. It returns false on reaching an element with no parent.
		Element pa = this;
		
		do {
			pa = pa.getParentElement();
			
			if (pa == null) {

				return false;
			}
			if (parent == pa) {

				return true;
			}
			
		} while (true);
		
	}
	public String removePseudoTag(String name){
		// Cuts at the first ':', so 'a:hover' gives 'a'; a name without ':' is returned unchanged.
		if(name.contains(":")){
			return name.substring(0, name.indexOf(":"));
		}
		return name;
	}
	public void ready() {

	}

	@Override
	public void onload() {

	}

	public void onhsmlload() {
		String onload = this.getAttribute("onload");
		if (onload != null) {
			((StyledDocument) this.ownerDocument).scriptExecutor
					.execute(this, onload);
		}
		
	}

	@Override
	public void onunload() {

	}
	/**
	 * onclick, ontop and onbottom share one 100 ms window. A click at 1000 ms runs, a click at
	 * 1050 ms is ignored, and an ontop at 1101 ms runs.
	 */
	private long preexecute =0;private long spacetime = 100;
	@Override
	public void onclick() {
		long currenttime = System.currentTimeMillis();
		if( currenttime - preexecute > spacetime){
			preexecute = currenttime;
			String onclick = this.getAttribute("onclick");
		 
			if (onclick != null) {
				((StyledDocument) this.ownerDocument).scriptExecutor.execute(
						this, onclick);
			}
		}
	}

	@Override
	public void onfocus() {
		// Both focus and blur also clear the disable flag.
		this.focus = true;
		disable = false;
		String onfocus = this.getAttribute("onfocus");
		if (onfocus != null) {
			((StyledDocument) this.ownerDocument).scriptExecutor.execute(this,
					onfocus);
		}

	}

	/**
	 * Only sets the flag; the style changes on the next refreshRenderState.
	 */
	public void ondisable() {
		this.disable = true;
	
	}

	@Override
	public void onblur() {
		this.focus = false;
		disable = false;
		String onblur = this.getAttribute("onblur");
		if (onblur != null) {
			((StyledDocument) this.ownerDocument).scriptExecutor.execute(this,
					onblur);
		}

	}

	@Override
	public void onkeypress() {
		// Each handler like this one reads the attribute named after its event and passes it, with
		// this element, to the document's scriptExecutor. A missing attribute does nothing.
		String onkeypress = this.getAttribute("onkeypress");
		if (onkeypress != null) {
			((StyledDocument) this.ownerDocument).scriptExecutor.execute(this,
					onkeypress);
		}
	}

	public void onselect() {
		String onselect = this.getAttribute("onselect");
		if (onselect != null) {
			((StyledDocument) this.ownerDocument).scriptExecutor.execute(this,
					onselect);
		}
	}

	@Override
	public void onsubmit() {
		String onsubmit = this.getAttribute("onsubmit");
		if (onsubmit != null) {
			((StyledDocument) this.ownerDocument).scriptExecutor.execute(this,
					onsubmit);
		}

	}

	@Override
	public void onscroll() {
		String onscoll = this.getAttribute("onscroll");
		if (onscoll != null) {
			((StyledDocument) this.ownerDocument).scriptExecutor.execute(this,
					onscoll);
		}

	}
	
	public void onchanged() {
		// The attribute read here is onchange, not onchanged.
		String onchanged = this.getAttribute("onchange");
		if (onchanged != null) {
			((StyledDocument) this.ownerDocument).scriptExecutor.execute(this,
					onchanged);
		}
		
	}
	
	public void onclose() {
		String onclose = this.getAttribute("onclose");
		if (onclose != null) {
			((StyledDocument) this.ownerDocument).scriptExecutor.execute(this,
					onclose);
		}
		
	}
	
	public void onopen() {
		String onopen = this.getAttribute("onopen");
		if (onopen != null) {
			((StyledDocument) this.ownerDocument).scriptExecutor.execute(this,
					onopen);
		}
		
	}
	
	public void onleft() {
		String onleft = this.getAttribute("onleft");
		if (onleft != null) {
			((StyledDocument) this.ownerDocument).scriptExecutor.execute(this,
					onleft);
		}
		
	}
	
	public void onright() {
		String onright = this.getAttribute("onright");
		if (onright != null) {
			((StyledDocument) this.ownerDocument).scriptExecutor.execute(this,
					onright);
		}
		
	}
	
	public void ontop() {
		long currenttime = System.currentTimeMillis();
		if( currenttime - preexecute > spacetime){
			preexecute = currenttime;
			String onbottom = this.getAttribute("ontop");
			if (onbottom != null) {
				((StyledDocument) this.ownerDocument).scriptExecutor.execute(this,
						onbottom);
			}
		}
	}
	
	public void onbottom() {
		long currenttime = System.currentTimeMillis();
		if( currenttime - preexecute > spacetime){
			preexecute = currenttime;
			String onbottom = this.getAttribute("onbottom");
			if (onbottom != null) {
				((StyledDocument) this.ownerDocument).scriptExecutor.execute(this,
						onbottom);
			}
		}
	}
	public boolean checkElementOk(Element el, int kind,
			String name) {
				// Tests one selector part against el using the kind codes of findStyleDetails; a
				// null el never matches.
				if(el != null){
					String[] classs = null;
					String clazzOneString = el.getAttribute("class");
					if (clazzOneString != null) {
						try {
							// The class attribute is split on single whitespace characters, the
							// same way refreshRenderState does it.
							classs = clazzOneString.split("\\s");
						} catch (Exception e) {

							classs = new String[] { clazzOneString };
						}

					}
					String id = el.getAttribute("id");
					String eltname = el.getNodeName();
					
		
				switch (kind) {
				case 0: // class
					if (classs != null && classs.length > 0){
						int k = classs.length;
						for(int i = 0; i < k; i++){
							if (classs[i].equals(name)) {
								return true;
							}
						}
					}
		
					break;
				case 1: // id
					if (id != null && id.equals(name))
						return true;
					break;
				case 2: // element name
					if (eltname != null && eltname.equals(name))
						return true;
				}
		
				}
		return false;
	}
	public void onResult() {
		String onresult = this.getAttribute("onresult");
		if (onresult != null) {
			((StyledDocument) this.ownerDocument).scriptExecutor.execute(this,
					onresult);
		}
		
	}
	
}
