/*
 * Holds a style as a map from CSS property name to its raw string value. Values come in by
 * importing parsed Declarations, by copying another CssStyle, or one at a time through
 * setProperty; a later write to a key replaces the earlier one, so the order of imports decides
 * which value wins. Every getter is a plain lookup under one of the key constants at the bottom
 * and gives null when that key was never set; only background-repeat is turned into a number.
 */
package com.wellebex.mobile.css;

import java.util.HashMap;
import java.util.Map;

public class CssStyle {
	/**
	 * Free-form label kept beside the map; no lookup or import reads it.
	 */
	private String name;
	
	public CssStyle() {
		// The map is created empty here, so a new style answers null from every getter rather than
		// failing.
		properties = new HashMap<String,String>();
	}
	
	public void importDeclarations(Declarations declarations) {
		// A null argument is skipped; otherwise every entry of the block is copied over any
		// same-named value already present, so importing blocks from least to most specific leaves
		// the most specific value in place.
		if (declarations != null) {
			for (String propertyName : declarations.values.keySet()) {
				properties.put(propertyName, declarations.get(propertyName));
			}
		}
	}
	
	/**
	 * Empties the existing map in place; the map object and the name are kept, so the style can be
	 * refilled.
	 */
	public void clear() {
		properties.clear();
	}
	
	public void copyFrom(CssStyle rhs) {
		// Merges rather than replaces: keys found only here survive and shared keys take the
		// values from rhs. A null rhs throws NullPointerException.
		properties.putAll(rhs.properties);
	}
	
	public void setProperty(String name, String value) {
		// The lock covers only the check-and-create of the map and the put below; the other
		// methods do not take it.
		synchronized (this) {
			Map<String,String> properties = this.properties;
			// The public properties field may have been set to null from outside, so it is
			// recreated on demand with an initial capacity of one.
			if (properties == null) {
				properties = new HashMap<String, String>(1);
				this.properties = properties;
			}
			properties.put(name, value);
		}
	}
	
	/**
	 * Matching is exact and case-sensitive on the hyphenated name, so 'Color' does not find
	 * 'color'; an unset key gives null.
	 */
	public String getProperty(String name) {
		return properties.get(name);
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Reads the standard 'float' key; getCssFloat reads the separate 'css-float' key, so a sheet
	 * can set one and leave the other null.
	 */
	public String getFloat() {
		return getProperty(FLOAT);
	}
	
	/**
	 * Like every getter below, this returns the stored string untouched, with no unit conversion
	 * or validation.
	 */
	public String getAzimuth() {
		return getProperty(AZIMUTH);
	}
	
	/**
	 * The background shorthand and its longhand keys are independent entries; nothing here splits
	 * 'background' into color, image or repeat.
	 */
	public String getBackground() {
		return getProperty(BACKGROUND);
	}
	
	public String getBackgroundAttachment() {
		return getProperty(BACKGROUND_ATTACHMENT);
	}
	
	/**
	 * Separate from the background shorthand; a sheet that sets only 'background: red' leaves this
	 * null.
	 */
	public String getBackgroundColor() {
		return getProperty(BACKGROUND_COLOR);
	}
	
	public String getBackgroundImage() {
		return getProperty(BACKGROUND_IMAGE);
	}
	
	/**
	 * background9-image is a key of its own, not part of standard CSS, and never falls back to
	 * background-image.
	 */
	public String getBackground9Image() {
		return getProperty(BACKGROUND9_IMAGE);
	}
	
	/**
	 * Position text such as 'center top' is returned whole for the caller to split.
	 */
	public String getBackgroundPosition() {
		return getProperty(BACKGROUND_POSITION);
	}
	
	// 0 = repeat, 2 = repeat-x, 3 = repeat-y, 1 = anything else
	public int getBackgroundRepeatMode() {
		final String repeat = getProperty(BACKGROUND_REPEAT);
		// The literal is compared first, so a null or unset value does not throw; 'no-repeat',
		// 'Repeat' and null all end at 1.
		if ("repeat".equals(repeat)) {
			return 0;
		} else if ("repeat-x".equals(repeat)) {
			return 2;
		} else if ("repeat-y".equals(repeat)) {
			return 3;
        }
		return 1;
	}
	
	/**
	 * No shorthand is expanded in this class: a style holding only border-radius gives null from
	 * each of the four corner getters.
	 */
	public String getBorderTopLeftRadius() {
		return getProperty(BORDER_TOP_LEFT_RADIUS);
	}
	
	public String getBorderTopRightRadius() {
		return getProperty(BORDER_TOP_RIGHT_RADIUS);
	}

	public String getBorderBottomRightRadius() {
		return getProperty(BORDER_BOTTOM_RIGHT_RADIUS);
	}

	public String getBorderBottomLeftRadius() {
		return getProperty(BORDER_BOTTOM_LEFT_RADIUS);
	}

	public String getBorderRadius() {
		return getProperty(BORDER_RADIUS);
	}
	
	/**
	 * Likewise border, border-color, border-style, border-width and the per-side keys are separate
	 * entries; when only border is set to '1px solid red', getBorderTopColor still returns null.
	 */
	public String getBorder() {
		return getProperty(BORDER);
	}


	public String getBorderBottom() {
		return getProperty(BORDER_BOTTOM);
	}
	
	public String getBorderBottomColor() {
		return getProperty(BORDER_BOTTOM_COLOR);
	}
	
	public String getBorderBottomStyle() {
		return getProperty(BORDER_BOTTOM_STYLE);
	}
	
	public String getBorderBottomWidth() {
		return getProperty(BORDER_BOTTOM_WIDTH);
	}
	
	/**
	 * border-collapse and border-spacing are table properties stored like any other key.
	 */
	public String getBorderCollapse() {
		return getProperty(BORDER_COLLAPSE);
	}
	
	public String getBorderColor() {
		return getProperty(BORDER_COLOR);
	}
	
	public String getBorderLeft() {
		return getProperty(BORDER_LEFT);
	}
	
	public String getBorderLeftColor() {
		return getProperty(BORDER_LEFT_COLOR);
	}
	
	public String getBorderLeftStyle() {
		return getProperty(BORDER_LEFT_STYLE);
	}
	
	public String getBorderLeftWidth() {
		return getProperty(BORDER_LEFT_WIDTH);
	}
	
	public String getBorderRight() {
		return getProperty(BORDER_RIGHT);
	}
	
	public String getBorderRightColor() {
		return getProperty(BORDER_RIGHT_COLOR);
	}
	
	public String getBorderRightStyle() {
		return getProperty(BORDER_RIGHT_STYLE);
	}
	
	public String getBorderRightWidth() {
		return getProperty(BORDER_RIGHT_WIDTH);
	}
	
	public String getBorderSpacing() {
		return getProperty(BORDER_SPACING);
	}
	
	public String getBorderStyle() {
		return getProperty(BORDER_STYLE);
	}

	public String getBorderTop() {
		return getProperty(BORDER_TOP);
	}
	
	public String getBorderTopColor() {
		return getProperty(BORDER_TOP_COLOR);
	}
	
	public String getBorderTopStyle() {
		return getProperty(BORDER_TOP_STYLE);
	}
	
	public String getBorderTopWidth() {
		return getProperty(BORDER_TOP_WIDTH);
	}
	
	public String getBorderWidth() {
		return getProperty(BORDER_WIDTH);
	}
	
	/**
	 * The bare 'bottom' offset key, distinct from margin-bottom, padding-bottom and border-bottom.
	 */
	public String getBottom() {
		return getProperty(BOTTOM);
	}
	
	public String getCaptionSide() {
		return getProperty(CAPTION_SIDE);
	}
	
	/**
	 * Values such as 'left', 'right' or 'both' are returned as text; no enumeration is applied.
	 */
	public String getClear() {
		return getProperty(CLEAR);
	}
	
	public String getClip() {
		return getProperty(CLIP);
	}
	
	/**
	 * Returned as written, for example '#ff0000' or 'red'; turning it into a color value is left
	 * to the caller.
	 */
	public String getColor() {
		return getProperty(COLOR);
	}
	
	public String getContent() {
		return getProperty(CONTENT);
	}
	
	public String getCounterIncrement() {
		return getProperty(COUNTER_INCREMENT);
	}
	
	public String getCounterReset() {
		return getProperty(COUNTER_RESET);
	}
	
	public String getCssFloat() {
		return getProperty(CSS_FLOAT);
	}
	
	public String getCue() {
		return getProperty(CUE);
	}
	
	public String getCueAfter() {
		return getProperty(CUE_AFTER);
	}
	
	public String getCueBefore() {
		return getProperty(CUE_BEFORE);
	}
	
	public String getCursor() {
		return getProperty(CURSOR);
	}
	
	public String getDirection() {
		return getProperty(DIRECTION);
	}
	
	/**
	 * The display keyword, for example 'none' or 'block', is returned as written; checking it is
	 * up to callers.
	 */
	public String getDisplay() {
		return getProperty(DISPLAY);
	}
	
	public String getElevation() {
		return getProperty(ELEVATION);
	}
	
	public String getEmptyCells() {
		return getProperty(EMPTY_CELLS);
	}
	
	/**
	 * The font shorthand is returned whole; font-size and the other font getters are not filled
	 * from it.
	 */
	public String getFont() {
		return getProperty(FONT);
	}
	
	public String getFontFamily() {
		return getProperty(FONT_FAMILY);
	}
	
	/**
	 * Units stay inside the string, for example '14px' or '1.2em'.
	 */
	public String getFontSize() {
		return getProperty(FONT_SIZE);
	}
	
	public String getFontSizeAdjust() {
		return getProperty(FONT_SIZE_ADJUST);
	}
	
	public String getFontStretch() {
		return getProperty(FONT_STRETCH);
	}

	public String getFontStyle() {
		return getProperty(FONT_STYLE);
	}

	public String getFontVariant() {
		return getProperty(FONT_VARIANT);
	}

	public String getFontWeight() {
		return getProperty(FONT_WEIGHT);
	}

	/**
	 * Height and width come back as text such as '100%' or '48px'; the same holds for the min and
	 * max variants.
	 */
	public String getHeight() {
		return getProperty(HEIGHT);
	}
	
	public String getLeft() {
		return getProperty(LEFT);
	}
	
	public String getLetterSpacing() {
		return getProperty(LETTER_SPACING);
	}
	
	/**
	 * A unitless line-height such as '1.5' and a length such as '20px' both come back as plain
	 * strings.
	 */
	public String getLineHeight() {
		return getProperty(LINE_HEIGHT);
	}
	
	/**
	 * list-style and its three longhand keys are independent entries, as with the other
	 * shorthands.
	 */
	public String getListStyle() {
		return getProperty(LIST_STYLE);
	}
	
	public String getListStyleImage() {
		return getProperty(LIST_STYLE_IMAGE);
	}
	
	public String getListStylePosition() {
		return getProperty(LIST_STYLE_POSITION);
	}
	
	public String getListStyleType() {
		return getProperty(LIST_STYLE_TYPE);
	}
	
	/**
	 * A multi-value margin such as '4px 8px' is returned whole, not split into the four side keys.
	 */
	public String getMargin() {
		return getProperty(MARGIN);
	}

	public String getMarginBottom() {
		return getProperty(MARGIN_BOTTOM);
	}
	
	public String getMarginLeft() {
		return getProperty(MARGIN_LEFT);
	}
	
	public String getMarginRight() {
		return getProperty(MARGIN_RIGHT);
	}
	
	public String getMarginTop() {
		return getProperty(MARGIN_TOP);
	}
	
	public String getMarkerOffset() {
		return getProperty(MARKER_OFFSET);		
	}

	public String getMarks() {
		return getProperty(MARKS);		
	}

	public String getMaxHeight() {
		return getProperty(MAX_HEIGHT);		
	}


	public String getMaxWidth() {
		return getProperty(MAX_WIDTH);		
	}

	public String getMinHeight() {
		return getProperty(MIN_HEIGHT);		
	}

	public String getMinWidth() {
		return getProperty(MIN_WIDTH);		
	}
	
	public String getOrphans() {
		return getProperty(ORPHANS);		
	}

	/**
	 * outline and its color, style and width keys are separate entries; none is derived from
	 * another.
	 */
	public String getOutline() {
		return getProperty(OUTLINE);		
	}

	public String getOutlineColor() {
		return getProperty(OUTLINE_COLOR);		
	}

	public String getOutlineStyle() {
		return getProperty(OUTLINE_STYLE);		
	}

	public String getOutlineWidth() {
		return getProperty(OUTLINE_WIDTH);		
	}

	/**
	 * Reads overflow only; this class has no overflow-x or overflow-y keys.
	 */
	public String getOverflow() {
		return getProperty(OVERFLOW);		
	}

	/**
	 * Padding behaves as margin does: the shorthand and the four side keys are read independently.
	 */
	public String getPadding() {
		return getProperty(PADDING);		
	}

	public String getPaddingBottom() {
		return getProperty(PADDING_BOTTOM);		
	}

	public String getPaddingLeft() {
		return getProperty(PADDING_LEFT);		
	}


	public String getPaddingRight() {
		return getProperty(PADDING_RIGHT);		
	}

	public String getPaddingTop() {
		return getProperty(PADDING_TOP);		
	}

	public String getPage() {
		return getProperty(PAGE);		
	}


	public String getPageBreakAfter() {
		return getProperty(PAGE_BREAK_AFTER);		
	}

	public String getPageBreakBefore() {
		return getProperty(PAGE_BREAK_BEFORE);		
	}
	
	public String getPageBreakInside() {
		return getProperty(PAGE_BREAK_INSIDE);		
	}

	public String getPause() {
		return getProperty(PAUSE);		
	}

	public String getPauseAfter() {
		return getProperty(PAUSE_AFTER);		
	}

	public String getPauseBefore() {
		return getProperty(PAUSE_BEFORE);		
	}

	public String getPitch() {
		return getProperty(PITCH);		
	}

	public String getPitchRange() {
		return getProperty(PITCH_RANGE);		
	}

	public String getPlayDuring() {
		return getProperty(PLAY_DURING);		
	}
	
	/**
	 * The position keyword only; the offsets live under top, right, bottom and left.
	 */
	public String getPosition() {
		return getProperty(POSITION);		
	}

	public String getQuotes() {
		return getProperty(QUOTES);		
	}

	public String getRichness() {
		return getProperty(RICHNESS);		
	}

	public String getRight() {
		return getProperty(RIGHT);		
	}

	public String getSize() {
		return getProperty(SIZE);		
	}
	
	public String getSpeak() {
		return getProperty(SPEAK);		
	}
	

	public String getSpeakHeader() {
		return getProperty(SPEAK_HEADER);		
	}

	public String getSpeakNumeral() {
		return getProperty(SPEAK_NUMERAL);		
	}

	public String getSpeakPunctuation() {
		return getProperty(SPEAK_PUNCTUATION);		
	}

	public String getSpeechRate() {
		return getProperty(SPEECH_RATE);		
	}

	public String getStress() {
		return getProperty(STRESS);		
	}

	public String getTableLayout() {
		return getProperty(TABLE_LAYOUT);		
	}

	/**
	 * Compare with getAlign, which reads the non-standard 'align' key instead.
	 */
	public String getTextAlign() {
		return getProperty(TEXT_ALIGN);		
	}

	public String getTextDecoration() {
		return getProperty(TEXT_DECORATION);		
	}
	
	public String getTextIndent() {
		return getProperty(TEXT_INDENT);		
	}
	
	/**
	 * Text and box shadows use different keys; a shadow list such as '1px 1px 2px #000' is
	 * returned whole.
	 */
	public String getTextShadow() {
		return getProperty(TEXT_SHADOW);
	}
	
	public String getTextTransform() {
		return getProperty(TEXT_TRANSFORM);
	}

	public String getBoxShadow() {
		return getProperty(BOX_SHADOW);
	}

	public String getTop() {
		return getProperty(TOP);
	}
	
	public String getUnicodeBidi() {
		return getProperty(UNICODE_BIDI);
	}
	
	public String getVerticalAlign() {
		return getProperty(VERTICAL_ALIGN);
	}

	/**
	 * A keyword such as 'hidden' is returned as text; this class does not act on it.
	 */
	public String getVisibility() {
		return getProperty(VISIBILITY);
	}

	public String getVoiceFamily() {
		return getProperty(VOICE_FAMILY);
	}

	public String getVolume() {
		return getProperty(VOLUME);
	}

	public String getWhiteSpace() {
		return getProperty(WHITE_SPACE);
	}

	public String getWidows() {
		return getProperty(WIDOWS);
	}

	public String getWidth() {
		return getProperty(WIDTH);
	}
	
	public String getWordSpacing() {
		return getProperty(WORD_SPACING);
	}
	
	/**
	 * Returned as text; a caller wanting an integer must parse it, turning '10' into 10.
	 */
	public String getZIndex() {
		return getProperty(Z_INDEX);		
	}
	
	/**
	 * 'align' is not a standard CSS property; it is its own key, separate from text-align and
	 * vertical-align.
	 */
	public String getAlign() {
		return getProperty(ALIGN);
	}

	/**
	 * VERTICAL_ALIGN_2 holds the same text as VERTICAL_ALIGN, so this always returns exactly what
	 * getVerticalAlign returns.
	 */
	public String getVerticalAlignAlt() {
		return getProperty(VERTICAL_ALIGN_2);
	}
	
	// positions
	public static final String TOP = "top";
	public static final String RIGHT = "right";
	public static final String BOTTOM = "bottom";
	public static final String LEFT = "left";
	
	// font
	public static final String FONT = "font";
	public static final String FONT_FAMILY = "font-family";
	public static final String FONT_SIZE = "font-size";
	public static final String FONT_SIZE_ADJUST = "font-size-adjust";
	public static final String FONT_STRETCH = "font-stretch";
	public static final String FONT_STYLE = "font-style";
	public static final String FONT_VARIANT = "font-variant";
	public static final String FONT_WEIGHT = "font-weight";

	public static final String HEIGHT = "height";

	// letter spacing
	public static final String LETTER_SPACING = "letter-spacing";

	// line height
	public static final String LINE_HEIGHT = "line-height";

	// list style
	public static final String LIST_STYLE = "list-style";
	public static final String LIST_STYLE_IMAGE = "list-style-image";
	public static final String LIST_STYLE_POSITION = "list-style-position";
	public static final String LIST_STYLE_TYPE = "list-style-type";
	
	// margin
	public static final String MARGIN = "margin";
	public static final String MARGIN_BOTTOM = "margin-bottom";
	public static final String MARGIN_LEFT = "margin-left";
	public static final String MARGIN_RIGHT = "margin-right";
	public static final String MARGIN_TOP = "margin-top";
	/**
	 * marker-offset through min-width are listed under the margin heading but are separate
	 * properties; the grouping has no effect on lookup.
	 */
	public static final String MARKER_OFFSET = "marker-offset";
	public static final String MARKS = "marks";
	public static final String MAX_HEIGHT = "max-height";
	public static final String MAX_WIDTH = "max-width";
	public static final String MIN_HEIGHT = "min-height";
	public static final String MIN_WIDTH = "min-width";
	
	// outline
	public static final String OUTLINE = "outline";
	public static final String OUTLINE_COLOR = "outline-color";
	public static final String OUTLINE_STYLE = "outline-style";
	public static final String OUTLINE_WIDTH = "outline-width";
	
	public static final String OVERFLOW = "overflow";
	public static final String ORPHANS = "orphans";

	// padding
	public static final String PADDING = "padding";
	public static final String PADDING_BOTTOM = "padding-bottom";
	public static final String PADDING_LEFT = "padding-left";
	public static final String PADDING_RIGHT = "padding-right";
	public static final String PADDING_TOP = "padding-top";
	/**
	 * Paged-media keys here and the aural keys that follow, such as pause, pitch and speak, are
	 * stored and returned like any other; nothing treats them specially.
	 */
	public static final String PAGE = "page";
	public static final String PAGE_BREAK_BEFORE = "page-break-before";
	public static final String PAGE_BREAK_AFTER = "page-break-after";
	public static final String PAGE_BREAK_INSIDE = "page-break-inside";
	public static final String PAUSE = "pause";
	public static final String PAUSE_BEFORE = "pause-before";
	public static final String PAUSE_AFTER = "pause-after";
	public static final String PITCH = "pitch";
	public static final String PITCH_RANGE = "pitch-range";
	public static final String PLAY_DURING = "play-during";
	public static final String POSITION = "position";
	
	public static final String QUOTES = "quotes";
	public static final String RICHNESS = "richness";
	public static final String SIZE = "size";
	public static final String SPEAK = "speak";
	public static final String SPEAK_HEADER = "speak-header";
	public static final String SPEAK_NUMERAL = "speak-numeral";
	public static final String SPEAK_PUNCTUATION = "speak-punctuation";
	public static final String SPEECH_RATE = "speech-rate";
	public static final String STRESS = "stress";
	public static final String TABLE_LAYOUT = "table-layout";
	public static final String TEXT_ALIGN = "text-align";
	public static final String TEXT_DECORATION = "text-decoration";
	public static final String TEXT_INDENT = "text-indent";
	public static final String TEXT_SHADOW = "text-shadow";
	public static final String BOX_SHADOW = "box-shadow";
	public static final String TEXT_TRANSFORM = "text-transform";
	public static final String UNICODE_BIDI = "unicode-bidi";
	public static final String VERTICAL_ALIGN = "vertical-align";
	public static final String VISIBILITY = "visibility";
	public static final String VOICE_FAMILY = "voice-family";
	public static final String VOLUME = "volume";
	public static final String WHITE_SPACE = "white-space";
	public static final String WIDOWS = "widows";
	public static final String WIDTH = "width";
	public static final String WORD_SPACING = "word-spacing";
	public static final String Z_INDEX = "z-index";
	public static final String AZIMUTH = "azimuth";
	public static final String ALIGN = "align";
	/**
	 * Same text as VERTICAL_ALIGN, so both constants name one map entry and a write under either
	 * is seen by both getters.
	 */
	public static final String VERTICAL_ALIGN_2 = "vertical-align";

	public static final String BACKGROUND = "background";
	public static final String BACKGROUND_ATTACHMENT = "background-attachment";
	public static final String BACKGROUND_COLOR = "background-color";
	public static final String BACKGROUND_IMAGE = "background-image";
	/**
	 * A style sheet must spell this key exactly as background9-image for getBackground9Image to
	 * see it.
	 */
	public static final String BACKGROUND9_IMAGE = "background9-image";
	public static final String BACKGROUND_POSITION = "background-position";
	/**
	 * The only key whose value a getter interprets; see getBackgroundRepeatMode.
	 */
	public static final String BACKGROUND_REPEAT = "background-repeat";
	public static final String BORDER_RADIUS = "border-radius";
	public static final String BORDER_TOP_LEFT_RADIUS = "border-top-left-radius";
	public static final String BORDER_TOP_RIGHT_RADIUS = "border-top-right-radius";
	public static final String BORDER_BOTTOM_RIGHT_RADIUS = "border-bottom-right-radius";
	public static final String BORDER_BOTTOM_LEFT_RADIUS = "border-bottom-left-radius";
	public static final String BORDER = "border";
	public static final String BORDER_BOTTOM = "border-bottom";
	public static final String BORDER_BOTTOM_COLOR = "border-bottom-color";
	public static final String BORDER_BOTTOM_STYLE = "border-bottom-style";
	public static final String BORDER_BOTTOM_WIDTH = "border-bottom-width";
	public static final String BORDER_COLLAPSE = "border-collapse";
	public static final String BORDER_COLOR = "border-color";
	public static final String BORDER_LEFT = "border-left";
	public static final String BORDER_LEFT_COLOR = "border-left-color";
	public static final String BORDER_LEFT_STYLE = "border-left-style";
	public static final String BORDER_LEFT_WIDTH = "border-left-width";
	public static final String BORDER_RIGHT = "border-right";
	public static final String BORDER_RIGHT_COLOR = "border-right-color";
	public static final String BORDER_RIGHT_STYLE = "border-right-style";
	public static final String BORDER_RIGHT_WIDTH = "border-right-width";
	public static final String BORDER_SPACING = "border-spacing";
	public static final String BORDER_STYLE = "border-style";
	public static final String BORDER_TOP = "border-top";
	public static final String BORDER_TOP_COLOR = "border-top-color";
	public static final String BORDER_TOP_STYLE = "border-top-style";
	public static final String BORDER_TOP_WIDTH = "border-top-width";
	public static final String BORDER_WIDTH = "border-width";

	public static final String CAPTION_SIDE = "caption-side";
	public static final String CLEAR = "clear";
	public static final String CLIP = "clip";
	public static final String COLOR = "color";
	public static final String CONTENT = "content";
	public static final String COUNTER_INCREMENT = "counter-increment";
	public static final String COUNTER_RESET = "counter-reset";
	/**
	 * 'css-float' differs from FLOAT's 'float', so a sheet written with the standard name is
	 * visible only through getFloat.
	 */
	public static final String CSS_FLOAT = "css-float";
	public static final String CUE = "cue";
	public static final String CUE_AFTER = "cue-after";
	public static final String CUE_BEFORE = "cue-before";
	public static final String CURSOR = "cursor";
	
	public static final String DIRECTION = "direction";
	public static final String DISPLAY = "display";

	public static final String ELEVATION = "elevation";
	public static final String EMPTY_CELLS = "empty-cells";

	public static final String FLOAT = "float";

	/**
	 * Public and non-final, so other code may read, fill or replace it directly; setProperty
	 * recreates it if it was nulled, but the getters and the other mutators would throw
	 * NullPointerException.
	 */
	public Map<String,String> properties;
}
