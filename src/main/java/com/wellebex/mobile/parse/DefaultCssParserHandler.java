/*
 * Turns CssParser events into Selector objects indexed for lookup. startRule creates a fresh Rule,
 * and addSelector builds a Selector for the given type through SelectorFactory and points it at
 * that Rule. Property names and values fill one Declarations map attached to the same Rule.
 * endRule clears this per-rule state. Prefixed selectors are keyed in prefixedRules with the
 * prefix restored, while compound ones go to plainRules under their raw text.
 */
package com.wellebex.mobile.parse;

import android.util.Log;

import com.wellebex.mobile.css.Declarations;
import com.wellebex.mobile.css.Rule;
import com.wellebex.mobile.css.Selector;
import com.wellebex.mobile.css.SelectorFactory;
import com.wellebex.mobile.css.SelectorIndex;
import com.wellebex.mobile.util.AppConfig;

import java.util.ArrayList;

public class DefaultCssParserHandler implements CssParserHandler
{
	private static final String TAG = "DefaultCSSParserHandler";

	private SelectorFactory selectorFactory = new SelectorFactory();
	/**
	 * The last selector built for the rule in progress; endRule clears it.
	 */
	private Selector currentRule;
	public SelectorIndex prefixedRules = new SelectorIndex();
	public SelectorIndex plainRules = new SelectorIndex();
	/**
	 * Only compound selectors of type 6 are appended here.
	 */
	public ArrayList<Selector> ruleList = new ArrayList<Selector>();
	/**
	 * The Rule for the rule in progress, created by startRule and shared by every selector added
	 * before endRule.
	 */
	private Rule styleSheet;
	/**
	 * The rule's Declarations, created on its first property name.
	 */
	private Declarations mediaRule;
	/**
	 * The last property name, which is the key addPropertyValue fills.
	 */
	private String mediaQuery;

	public DefaultCssParserHandler()
	{
	}

	/**
	 * Logs only when AppConfig.forceLandscape is set.
	 */
	public void logDocumentStart()
	{
		if (AppConfig.forceLandscape)
		{
			Log.d(TAG, "css document start");
		}
	}

	public void logDocumentEnd()
	{
		if (AppConfig.forceLandscape)
		{
			Log.d(TAG, "css document end");
		}
	}

	@Override
	public void addSelector(String selector, int type)
	{
		// Types follow CssParserHandler. Any other value, such as -1, matches no case and leaves
		// state unchanged.
		switch (type)
		{
		case 6:
		{
			// compound selector
			currentRule = selectorFactory.createCompound(selector);
			currentRule.type = type;
			currentRule.rule = styleSheet;
			plainRules.add(selector, currentRule);
			ruleList.add(currentRule);
			break;
		}
		case 7:
		{
			// compound selector with pseudo-class
			int pIndex = selector.indexOf(":");
			// Splits off the first pseudo-class up to the next space. For "ul li:hover a", pIndex
			// is 5 and pEnd is 11, giving the pseudo-class "hover" and the selector "ul li a".
			int pEnd = selector.indexOf(' ', pIndex);
			String pseudoString;
			String compoundSelector;
			if (pEnd != -1)
			{
				pseudoString = selector.substring(pIndex + 1, pEnd);
				compoundSelector = selector.substring(0, pIndex)
						+ selector.substring(pEnd);
			}
			else
			{
				pseudoString = selector.substring(pIndex + 1);
				compoundSelector = selector.substring(0, pIndex);
			}
			currentRule = selectorFactory.createComposite(compoundSelector,
					pseudoString);
			currentRule.type = type;
			currentRule.rule = styleSheet;
			plainRules.add(selector, currentRule);
			break;
		}
		case 1:
		{
			// id selector
			currentRule = selectorFactory.createId(selector);
			currentRule.type = type;
			currentRule.rule = styleSheet;
			// The parser strips '#' from simple id selectors, so it is put back to form the key;
			// "nav" is indexed as "#nav".
			prefixedRules.add("#" + selector, currentRule);
			break;
		}
		case 4:
		{
			// universal selector with pseudo-class
			int index = selector.indexOf(":");
			// Needs a ':' in selector, which holds because the parser picks types 3 to 5 only
			// after a ':' before '{'. For ":hover", the part before it is empty and the
			// pseudo-class is "hover".
			int end = selector.length();
			String eptr = selector.substring(0, index);
			String ctr = selector.substring(index + 1, end);
			currentRule = selectorFactory.createPseudo(eptr, ctr);
			currentRule.type = type;
			currentRule.rule = styleSheet;
			prefixedRules.add("*" + selector, currentRule);
			break;
		}
		case 5:
		{
			// id selector with pseudo-class
			int index = selector.indexOf(":");
			int end = selector.length();
			String eptr = selector.substring(0, index);
			String ctr = selector.substring(index + 1, end);
			currentRule = selectorFactory.createPseudoPair(eptr, ctr);
			currentRule.type = type;
			currentRule.rule = styleSheet;
			prefixedRules.add("#" + selector, currentRule);
			break;
		}
		case 0:
		{
			// class selector
			currentRule = selectorFactory.createClass(selector);
			currentRule.type = type;
			currentRule.rule = styleSheet;
			prefixedRules.add("." + selector, currentRule);
			break;
		}
		case 3:
		{
			// class selector with pseudo-class
			int index = selector.indexOf(":");
			int end = selector.length();
			String eptr = selector.substring(0, index);
			String ctr = selector.substring(index + 1, end);
			currentRule = selectorFactory.createClassPseudo(eptr, ctr);
			currentRule.type = type;
			currentRule.rule = styleSheet;
			prefixedRules.add("." + selector, currentRule);
			break;
		}
		case 2:
		{
			// universal selector
			currentRule = selectorFactory.createUniversal(selector);
			currentRule.type = type;
			currentRule.rule = styleSheet;
			prefixedRules.add("*" + selector, currentRule);
			break;
		}
		}
	}

	@Override
	public void startRule()
	{
		styleSheet = new Rule();
	}

	@Override
	public void addPropertyName(String name)
	{
		// Needs startRule first, because styleSheet is dereferenced. The name is put with a null
		// value until addPropertyValue supplies it.
		if (mediaRule == null)
		{
			mediaRule = new Declarations();
			styleSheet.declarations = mediaRule;
			mediaQuery = name;
			mediaRule.put(mediaQuery, null);
		}
		else
		{
			styleSheet.declarations = mediaRule;
			mediaQuery = name;
			mediaRule.put(mediaQuery, null);
		}
	}

	@Override
	public void addPropertyValue(String value)
	{
		// Needs a preceding addPropertyName in the same rule, because mediaRule is null until
		// then.
		mediaRule.put(mediaQuery, value);
	}

	@Override
	public void endRule()
	{
		// Clearing mediaRule makes the next rule create its own Declarations instead of sharing
		// this one.
		mediaRule = null;
		styleSheet = null;
		currentRule = null;
	}

	@Override
	public void addComment(String text)
	{
	}

	@Override
	public void endDocument()
	{
	}
}
