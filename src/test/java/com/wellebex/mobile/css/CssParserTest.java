/*
 * Loads small style sheets into the static StyleRegistry and checks how rules are keyed, what
 * selector type, weight and names they get, and how compound selectors are ordered. Each test uses
 * its own URI and makes it current before reading.
 */
package com.wellebex.mobile.css;

import static org.junit.Assert.assertEquals;

import com.wellebex.mobile.parse.CssParser;
import com.wellebex.mobile.parse.DefaultCssParserHandler;

import org.junit.Test;

import java.net.URI;
import java.util.ArrayList;

// CSS text through CssParser and DefaultCssParserHandler into StyleRegistry, as StyleSheetCallback does
public class CssParserTest {

	private static void load(String uri, String css) throws Exception {
		DefaultCssParserHandler handler = new DefaultCssParserHandler();
		CssParser parser = new CssParser(css);
		// Values come back trimmed, as the asserted "14" after "font-size: 14 " shows.
		parser.trimValues = true;
		parser.setHandler(handler);
		parser.parseStylesheet();
		StyleRegistry.register(new URI(uri), handler.prefixedRules, handler.plainRules, handler.ruleList);
		StyleRegistry.setCurrentUri(new URI(uri));
	}

	@Test
	public void elementRuleIsFoundInRegistry() throws Exception {
		load("http://127.0.0.1/a.css", "/* page */ *label { color: #ff0000; font-size: 14 }\n.big{font-size:20;}");
		// Element selectors keep their leading star in the key, and the leading comment is
		// skipped.
		Declarations label = StyleRegistry.getPrimaryRules().selectors.get("*label").rule.declarations;
		assertEquals("#ff0000", label.get("color"));
		assertEquals("14", label.get("font-size"));
		assertEquals("20", StyleRegistry.getPrimaryRules().selectors.get(".big").rule.declarations.get("font-size"));
	}

	@Test
	public void pseudoSelectorIsKeyedWithItsPseudoClass() throws Exception {
		load("http://127.0.0.1/b.css", "#title:pressed{color:#00ff00;}");
		Selector s = StyleRegistry.getPrimaryRules().selectors.get("#title:pressed");
		// A selector with a pseudo-class is expected to get type 5 and weight 100.
		assertEquals(5, s.type);
		assertEquals(100, s.weight);
		assertEquals("#00ff00", s.rule.declarations.get("color"));
	}

	@Test
	public void compoundSelectorsAreSortedBySpecificity() throws Exception {
		load("http://127.0.0.1/c.css", "#main .big{margin:8;} *div .big{margin:4;} .list .big{margin:6;}");
		ArrayList<Selector> sels = StyleRegistry.getSelectors();
		// The order is ascending: the star-element pair comes first, the two-class pair next and
		// the id pair last.
		assertEquals("*div .big", sels.get(0).text);
		assertEquals(".list .big", sels.get(1).text);
		assertEquals("#main .big", sels.get(2).text);
		// names holds the bare name of the target, without the dot.
		assertEquals("big", sels.get(2).names[0]);
		assertEquals("8", sels.get(2).rule.declarations.get("margin"));
	}

	@Test
	public void commentsEndingInStarsEndBeforeTheNextRule() throws Exception {
		load("http://127.0.0.1/d.css", "/* head **/ .big{font-size:20;} /**/ .small{font-size:10;} /* end */");
		assertEquals("20", StyleRegistry.getPrimaryRules().selectors.get(".big").rule.declarations.get("font-size"));
		assertEquals("10", StyleRegistry.getPrimaryRules().selectors.get(".small").rule.declarations.get("font-size"));
	}
}
