/*
 * Turns the CSS properties of one DOM element into the values the RenderState interface asks for:
 * lengths, insets, colors, borders, corner radii, shadows, fonts, backgrounds and layout codes.
 * The getters that consult style read the element's CssStyle on every call and fall back to a
 * default when the style or property is absent. Most pixel values are multiplied by the shared
 * static factors RADIO_X and RADIO_Y, which each constructor call refreshes from AppConfig. States
 * link to the state they were created under through prevRenderState, which getColor and getFont
 * walk to inherit values. getBackground and getBackground9 store their result on the element so an
 * image already requested is reused rather than loaded again.
 */
package com.wellebex.mobile.render;

import android.graphics.Color;
import android.util.Log;

import com.wellebex.mobile.css.CssStyle;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.util.AppConfig;
import com.wellebex.mobile.util.StringResolver;

import java.net.URI;

/**
 * Computes style values on demand rather than caching them, so a change to the element's CssStyle
 * shows up on the next getter call, except for the background objects that are stored back on the
 * element.
 */
public class StyledSheetRenderState implements RenderState {
    /**
     * Log tag used when a box-shadow string does not split into exactly four parts.
     */
    private static final String TAG = "StyledSheetRenderState";
    /**
     * Horizontal scale factor applied to widths, left/right offsets, horizontal margins and
     * padding, and every value parsed by getRadioFloat. It is static, so it is shared by every
     * instance and holds whatever AppConfig.scaleX was when the most recent instance was built.
     */
    public static float RADIO_X = 0;
    /**
     * Vertical scale factor for heights, top/bottom offsets and vertical margins and padding,
     * shared and refreshed the same way as RADIO_X.
     */
    public static float RADIO_Y = 0;
    /**
     * The element whose CSS properties every getter reads; getBackground and getBackground9 also
     * write their results back onto it.
     */
    protected Element element;
    /**
     * State of the enclosing element, or null at the top of the chain; getColor falls back to it
     * and getFont starts from its font.
     */
    protected StyledSheetRenderState prevRenderState;

    @Override
    public RenderState getPreviousRenderState() {
        return prevRenderState;
    }

    @Override
    public void release() {

    }

    /**
     * Overwrites the shared static scale factors with the current AppConfig values, so creating
     * any state changes the factors seen by all existing states too.
     */
    public StyledSheetRenderState(StyledSheetRenderState prevRenderState, Element element) {
        this.prevRenderState = prevRenderState;
        this.element = element;
        RADIO_X = AppConfig.scaleX;
        RADIO_Y = AppConfig.scaleY;
    }

    @Override
    public int getTextIndent(int letter_width) {
        return 0;
    }

    @Override
    public String getTextIndentText() {
        return null;
    }

    @Override
    public Shadow getBoxShadow() {
        Shadow shadowStyle = null;
        CssStyle cssProps = element.getCSSProperties();
        String boxShadowStr = cssProps == null ? null : cssProps
                .getBoxShadow();
        if (null != boxShadowStr) {
            String[] arr = StringResolver.splitString(boxShadowStr,
                    ' ', false);
            // A shadow with fewer or more parts, such as one with a spread value, is rejected with
            // a verbose log message and no shadow.
            if (4 != arr.length) {
                Log.v(TAG, "box shadow strings must be like 'box-shadow:A B C #xxx;'");
                return shadowStyle;
            }

            // All three numbers go through getRadioFloat, so each is scaled by RADIO_X, and a part
            // that is not a number becomes 0 rather than failing the whole shadow.
            float radius = getRadioFloat(arr[2]);
            float dx = getRadioFloat(arr[0]);
            float dy = getRadioFloat(arr[1]);
            // The color part is not guarded here, so whatever HexColor.decode throws for a bad
            // color reaches the caller.
            HexColor color = HexColor.decode(arr[3]);
            // Repacks the decoded channels into a single Android ARGB int, the form Shadow takes.
            int c = Color.argb(color.getAlpha(), color.getRed(),
                    color.getGreen(), color.getBlue());
            shadowStyle = new Shadow(radius, dx, dy, c);
        }
        return shadowStyle;
    }

    /**
     * Parses a decimal number and multiplies it by RADIO_X, returning 0 when the text is not a
     * number. For example "4" with RADIO_X 1.5 gives 6.0, and "4px" gives 0.
     */
    private float getRadioFloat(String val) {

        float result;
        try {
            float temp = Float.parseFloat(val);
            result = (float)(RADIO_X * temp);
        } catch (NumberFormatException e) {
            result = 0;
        }
        return result;
    }

    /**
     * Parses a whole number and scales it by RADIO_X when widthOrHeight is true, otherwise by
     * RADIO_Y, truncating toward zero: "10" with RADIO_Y 1.25 gives 12. Returns -1 when parsing
     * fails, including for decimals such as "1.5", so a caller cannot tell a failure from a value
     * that scales to -1.
     */
    private int getInt(String val, boolean widthOrHeight) {

        int result = -1;
        try {
            if (widthOrHeight) {
                float temp = Integer.parseInt(val);
                result = (int) (RADIO_X * temp);
            } else {
                float temp = Integer.parseInt(val);
                result = (int) (RADIO_Y * temp);
            }
        } catch (Exception e) {
            // result stays -1 when the value is not an integer
        }
        return result;
    }

    @Override
    public float[][] getBorderRadius() {
        float[][] result = null;
        CssStyle cssProps = element.getCSSProperties();
        String val = cssProps == null ? null : cssProps.getBorderRadius();
        // Blank values return null rather than an all-zero array, so callers can tell "no
        // rounding" from "zero rounding".
        if (val == null || val.trim().length() == 0) {
            return result;
        }
        // Splitting on '/' separates the first radius of each corner from the optional second one;
        // with three or more '/'-separated parts no branch below matches and every radius stays 0.
        String[] units = StringResolver.splitString(val, '/', false);
        // Allocated before parsing, so any count of values the branches do not handle, such as
        // five, yields an array of zeros rather than null.
        result = new float[4][2];
        // Without a '/', both radius slots of a corner get the same value.
        if (units.length == 1) {
            String[] sub = StringResolver.splitString(units[0], ' ', false);
            // One value rounds every corner alike: "8" with RADIO_X 2 fills all eight slots with
            // 16.
            if (sub.length == 1) {
                float t = getRadioFloat(sub[0]);
                for (int index = 0; index < 4;index++){
                    for (int i = 0; i< 2; i++){
                        result[index][i] = t;
                    }
                }
            } else if (sub.length == 2) {
                float t0 = getRadioFloat(sub[0]);
                float t1 = getRadioFloat(sub[1]);
                for (int index = 0; index < 4; index++) {
                    if ((index & 1) != 0) {
                        for (int i = 0; i < 2; i++) {
                            result[index][i] = t1;
                        }
                    } else {
                        for (int i = 0; i < 2; i++) {
                            result[index][i] = t0;
                        }
                    }
                }
            } else if (sub.length ==3){
                // Three values: the first goes to corner 0, the second is shared by corners 1 and
                // 3, the third goes to corner 2, so "1 2 3" gives 1, 2, 3, 2.
                float t0 = getRadioFloat(sub[0]);
                float t1 = getRadioFloat(sub[1]);
                float t2 = getRadioFloat(sub[2]);
                result[3][0] = result[3][1] = result[1][0] = result[1][1] = t1;
                result[0][0] = result[0][1] = t0;
                result[2][0] = result[2][1] = t2;
            } else if (sub.length == 4){
                // Four values map one to one onto corners 0 to 3.
                float t0 = getRadioFloat(sub[0]);
                float t1 = getRadioFloat(sub[1]);
                float t2 = getRadioFloat(sub[2]);
                float t3 = getRadioFloat(sub[3]);
                result[0][0] = result[0][1] = t0;
                result[1][0] = result[1][1] = t1;
                result[2][0] = result[2][1] = t2;
                result[3][0] = result[3][1] = t3;
            }
        } else if (units.length == 2) {
            String[] sub1 = StringResolver.splitString(units[0], ' ', false);
            String[] sub2 = StringResolver.splitString(units[1], ' ', false);
            // If a part has more than four values its slots are left at 0 while the other part is
            // still applied.
            if (sub1.length == 1) {
                float t = getRadioFloat(sub1[0]);
                for (int index = 0; index < 4;index++){
                        result[index][0] = t;
                }
            } else if (sub1.length == 2) {
                float t0 = getRadioFloat(sub1[0]);
                float t1 = getRadioFloat(sub1[1]);
                for (int index = 0; index < 4; index++) {
                    if ((index & 1) != 0) {
                            result[index][0] = t1;
                    } else {
                            result[index][0] = t0;
                    }
                }
            } else if (sub1.length ==3){
                float t0 = getRadioFloat(sub1[0]);
                float t1 = getRadioFloat(sub1[1]);
                float t2 = getRadioFloat(sub1[2]);
                result[3][0] = result[1][0] = t1;
                result[0][0] = t0;
                result[2][0] = t2;
            } else if (sub1.length == 4){
                float t0 = getRadioFloat(sub1[0]);
                float t1 = getRadioFloat(sub1[1]);
                float t2 = getRadioFloat(sub1[2]);
                float t3 = getRadioFloat(sub1[3]);
                result[0][0] = t0;
                result[1][0] = t1;
                result[2][0] = t2;
                result[3][0] = t3;
            }
            // The second part is matched on its own count, so "4 8 / 2" is valid: slot 0
            // alternates 4 and 8, slot 1 is 2 everywhere.
            if (sub2.length == 1) {
                float t = getRadioFloat(sub2[0]);
                for (int index = 0; index < 4;index++){
                    result[index][1] = t;
                }
            } else if (sub2.length == 2) {
                float t0 = getRadioFloat(sub2[0]);
                float t1 = getRadioFloat(sub2[1]);
                for (int index = 0; index < 4; index++) {
                    if ((index & 1) != 0) {
                        result[index][1] = t1;
                    } else {
                        result[index][1] = t0;
                    }
                }
            } else if (sub2.length ==3){
                float t0 = getRadioFloat(sub2[0]);
                float t1 = getRadioFloat(sub2[1]);
                float t2 = getRadioFloat(sub2[2]);
                result[3][1] = result[1][1] = t1;
                result[0][1] = t0;
                result[2][1] = t2;
            } else if (sub2.length == 4){
                float t0 = getRadioFloat(sub2[0]);
                float t1 = getRadioFloat(sub2[1]);
                float t2 = getRadioFloat(sub2[2]);
                float t3 = getRadioFloat(sub2[3]);
                result[0][1] = t0;
                result[1][1] = t1;
                result[2][1] = t2;
                result[3][1] = t3;
            }
        }
        return result;
    }

    @Override
    public Length getLeft() {
        Length lt = null;
        CssStyle cssProps = element.getCSSProperties();
        String val = cssProps == null ? null : cssProps.getLeft();
        if (val != null) {
            lt = new Length(val);
            // The cast truncates toward zero, so 15 with RADIO_X 1.5 becomes 22 rather than 23.
            if (lt.lengthType == 1) {
                lt.value = (int) (lt.value * RADIO_X);
            }
        }
        return lt;
    }

    @Override
    public Length getRight() {
        Length lt = null;
        CssStyle cssProps = element.getCSSProperties();
        String val = cssProps == null ? null : cssProps.getRight();
        if (val != null) {
            lt = new Length(val);
            if (lt.lengthType == 1) {
                lt.value = (int) (lt.value * RADIO_X);
            }
        }
        return lt;
    }


    @Override
    public Length getTop() {
        Length lt = null;
        CssStyle cssProps = element.getCSSProperties();
        String val = cssProps == null ? null : cssProps.getTop();
        if (val != null) {
            lt = new Length(val);
            if (lt.lengthType == 1) {
                lt.value = (int) (lt.value * RADIO_Y);
            }
        }
        return lt;
    }

    @Override
    public Length getBottom() {
        Length lt = null;
        CssStyle cssProps = element.getCSSProperties();
        String val = cssProps == null ? null : cssProps.getBottom();
        if (val != null) {
            lt = new Length(val);
            if (lt.lengthType == 1) {
                lt.value = (int) (lt.value * RADIO_Y);
            }
        }
        return lt;
    }

    @Override
    public HexColor getColor() {
        HexColor c = null;
        CssStyle cssStyle = element.getCSSProperties();
        String colorTemp = cssStyle == null ? null : cssStyle.getColor();
        if (colorTemp != null) {
            // A color string that HexColor.decode rejects yields null without inheriting from the
            // enclosing state, because the early return below happens whenever the property is
            // present.
            try {
                c = HexColor.decode(colorTemp);
            } catch (NumberFormatException e) {

            } catch (IllegalArgumentException e) {

            }
            return c;
        } else {
            // inherit the color of the enclosing state
            if (prevRenderState != null) {
                return prevRenderState.getColor();
            } else {
                return null;
            }
        }
    }

    @Override
    public HexColor getBackgroundColor() {
        HexColor c = null;
        CssStyle cssProps = element.getCSSProperties();
        String colorTemp = cssProps == null ? null : cssProps
                .getBackgroundColor();
        if (colorTemp != null) {
            try {
                c = HexColor.decode(colorTemp);
            } catch (NumberFormatException e) {

            } catch (IllegalArgumentException e) {

            }
        }
        return c;
    }

    @Override
    public int getBlankWidth() {
        return 0;
    }

    /**
     * Returns null for any property name.
     */
    public HexColor getColorValue(String property) {
        return null;
    }

    /**
     * Returns null for any property name.
     */
    public Length getLengthValue(String property) {
        return null;
    }

    /**
     * Passes through the style's repeat mode code unchanged, defaulting to 1 when the element has
     * no CssStyle.
     */
    public int getBackgroundRepeat() {
        CssStyle cssStyle = element.getCSSProperties();
        int mode = cssStyle == null ? 1 : cssStyle.getBackgroundRepeatMode();
        return mode;
    }

    @Override
    public Font getFont() {
        CssStyle css = element.getCSSProperties();
        String def = css == null ? null : css.getFontFamily();
        String val = css == null ? null : css.getFontStyle();
        String val1 = css == null ? null : css.getFontSize();
        Font f = null;
        // Inheriting first means an element that sets only the family keeps the size and style of
        // its ancestors.
        if (prevRenderState != null) {
            f = prevRenderState.getFont();
        }
        if (f == null) {
            f = new Font();
        }
        if (def != null) {
            f.fontFamily = def;
        }
        // Maps "bold" to 1 and "italic" to 2; any other value, including "normal", resets the
        // style to 0 instead of keeping the inherited one.
        if (val != null) {
            if ("bold".equals(val)) {
                f.fontStyle = 1;
            } else if ("italic".equals(val)) {
                f.fontStyle = 2;
            } else
                f.fontStyle = 0;
        }
        if (val1 != null) {
            // On tablets designed narrower than 1200 the size is read as a decimal and converted
            // with AppConfig.pxToDp; otherwise it must be a whole number, and Integer.valueOf
            // throws for text like "14.5" or "14px".
            if (AppConfig.isTablet &&  AppConfig.designWidth < 1200)
            {
                f.fontSize = AppConfig.pxToDp(Float.valueOf(val1));
                // Rounds an odd converted size down to the next even one, for example 15 becomes
                // 14; even sizes are left alone.
                if (f.fontSize % 2 == 1)
                    f.fontSize--;
            }
            else
            f.fontSize = Integer.valueOf(val1);
        }
        return f;
    }

    @Override
    public Background9 getBackground9() {
        CssStyle css = element.getCSSProperties();
        String def = css == null ? null : css.getBackground9Image();
        Background9 bg9 = null;
        if (def != null) {
            bg9 = new Background9();
            try {
                // The first token is the url(...) part and the second is the number; at least one
                // whitespace is needed between them.
                String[] split = def.split("\\s+");
                // substring(4, length - 1) strips the leading "url(" and the trailing ")", so
                // "url(a.png)" yields "a.png".
                bg9.backgroundImage = new URI(split[0].substring(4, split[0].length() - 1));
                // When the element already holds a nine-patch for the same image, that object is
                // reused and no new load is requested; its dis is kept even if the number in the
                // style has changed.
                if (element.background9 !=null && element.background9.backgroundImage!=null &&element.background9.backgroundImage.equals(bg9.backgroundImage)){
                    bg9 = element.background9;
                }
                else {
                    // A missing second token or a non-integer makes this line throw, and the catch
                    // below then leaves a Background9 with its image set but no load requested.
                    bg9.dis = Integer.parseInt(split[1]);
                    element.ownerDocument.getRendererContext().loadBackground9(bg9.backgroundImage, element, bg9);
                }
            } catch (Exception e) {
            }
        }
        // Always stores the result on the element, so a missing property also clears any
        // nine-patch set by an earlier call.
        element.background9 = bg9;
        return bg9;
    }

    @Override
    public Background getBackground(){
        Background background = new Background();
        background.backgroundColor = getBackgroundColor();
        background.backgroundImage = getBackgroundImage();
        // Without an image, repeat and position are not filled in and the new color-only
        // background replaces whatever the element held.
        if (background.backgroundImage!=null) {
            background.backgroundRepeat = getBackgroundRepeat();
            getBackgroundPosition(background);
            // For the same image, the fresh values are copied onto the element's existing
            // Background and that object is returned, so the object already passed to
            // loadBackground stays the one in use and no second load starts.
            if (element.background !=null && background.backgroundImage.equals(element.background.backgroundImage)){
                element.background.backgroundXPosition = background.backgroundXPosition;
                element.background.backgroundYPosition = background.backgroundYPosition;
                element.background.backgroundColor = background.backgroundColor;
                element.background.backgroundRepeat = background.backgroundRepeat;
                background = element.background;
            }
            else {
                // The load is requested before the new background is stored on the element, with
                // the same object passed to both.
                element.ownerDocument.getRendererContext().loadBackground(background.backgroundImage, element,background);
                element.background = background;
            }
        }
        else
            element.background = background;
        return background;
    }

    /**
     * Extracts the address from a url(...) string by dropping its first four and last characters;
     * returns null when the property is missing, four characters or shorter, or not a valid URI.
     */
    public URI getBackgroundImage() {
        CssStyle css = element.getCSSProperties();
        String urlStr = css == null ? null : css.getBackgroundImage();
        URI imageUri = null;
        // The length guard keeps substring from throwing on very short strings.
        if (urlStr!=null && urlStr.length()>4) {
            try {
                // strip the surrounding "url(" and ")"
                imageUri = new URI(urlStr.substring(4, urlStr.length() - 1));
            } catch (Exception e) {
            }
        }
        return imageUri;
    }

    @Override
    public int getBackgroundXPosition() {
        int backgroundRepeat = 0;
        CssStyle css = element.getCSSProperties();
        String backgroundPositionStr = css == null ? null
                : css.getBackgroundPosition();
        // With two tokens, as in "right bottom", only the first is considered here.
        if (backgroundPositionStr != null
                && backgroundPositionStr.indexOf(" ") != -1) {
            backgroundPositionStr = backgroundPositionStr.split("\\s+")[0];
        }
        if (backgroundPositionStr != null
                && !"left".equals(backgroundPositionStr)) {
            if ("right".equals(backgroundPositionStr)) {
                backgroundRepeat = 3;
            } else if ("center".equals(backgroundPositionStr)) {
                backgroundRepeat = 2;
            }
        }
        return backgroundRepeat;
    }

    public int getCount(String words, int j) {
        // Returns 0 whatever the arguments.
        return 0;
    }

    @Override
    public int getBackgroundYPosition() {
        int backgroundRepeat = 1;
        CssStyle css = element.getCSSProperties();
        String backgroundPositionStr = css == null ? null
                : css.getBackgroundPosition();
        if (backgroundPositionStr != null) {
            // A single-token position such as "center" returns 1 straight away; the vertical
            // position is only taken from a second token.
            if (backgroundPositionStr.indexOf(" ") == -1) {
                return backgroundRepeat;
            } else {
                backgroundPositionStr = backgroundPositionStr.split("\\s+")[1];
            }

        }
        if (backgroundPositionStr != null) {
            if ("center".equals(backgroundPositionStr)) {
                backgroundRepeat = 2;
            } else if ("top".equals(backgroundPositionStr)) {
            } else if ("bottom".equals(backgroundPositionStr)) {
                backgroundRepeat = 4;
            }
        }
        return backgroundRepeat;
    }

    @Override
    public void getBackgroundPosition(Background background) {

        CssStyle cssStyle = element.getCSSProperties();
        String backgroundPositionStr = cssStyle.getBackgroundPosition();
        if (backgroundPositionStr!=null){
            // Any present value starts both axes at 2 and only keywords move them away, so "top"
            // alone gives x 2 and y 1, and "center" gives 2 and 2.
            background.backgroundXPosition = 2;
            background.backgroundYPosition = 2;
            String[] arr = backgroundPositionStr.split("\\s+");
            // Tokens are scanned in order, so a later keyword for the same axis wins: "top bottom"
            // ends with y 4.
            for (String styleUnit : arr){
                if ("top".equals(styleUnit)){
                    background.backgroundYPosition = 1;
                }
                else if ("bottom".equals(styleUnit)){
                    background.backgroundYPosition = 4;
                }
                else if("left".equals(styleUnit)){
                    background.backgroundXPosition = 0;
                }
                else if ("right".equals(styleUnit)){
                    background.backgroundXPosition = 3;
                }
            }
        }
        else {
            // With no position at all the defaults are x 0 and y 1, the same codes the left and
            // top keywords produce.
            background.backgroundXPosition = 0;
            background.backgroundYPosition = 1;
        }
    }


    @Override
    public int getDisplay() {
        CssStyle css = element.getCSSProperties();
        String display = css == null ? null : css.getDisplay();
        int temp = 1;
        if (display != null) {
            // Lowercasing makes only this keyword match case-insensitive; the other keyword
            // getters compare exactly.
            display = display.toLowerCase();
            if ("block".equals(display))
                temp = 2;
            else if ("inline".equals(display))
                temp = 1;
            else if ("none".equals(display))
                temp = 0;
            else if ("list-item".equals(display))
                temp = 3;
            else if ("table".equals(display))
                temp = 6;
            else if ("table-row".equals(display))
                temp = 4;
            else if ("table-cell".equals(display))
                temp = 5;
        }
        return temp;
    }

    @Override
    public int getTextAlign() {
        CssStyle css = element.getCSSProperties();
        String alignStr = css == null ? null : css.getTextAlign();
        int align = -1;
        if (alignStr != null) {
            if ("left".equals(alignStr)) {
                align = 0;
            } else if ("center".equals(alignStr)) {
                align = 1;
            } else if ("right".equals(alignStr)){
                align = 2;
            }
        }
        return align;
    }

    @Override
    public int getPosition() {
        CssStyle css = element.getCSSProperties();
        String positionStr = css != null ? css.getPosition() : null;
        int position = -1;
        if (positionStr != null) {
            if ("absolute".equals(positionStr)) {
                position = 1;
            } else if ("relative".equals(positionStr)) {
                position = 2;
            }
        }
        return position;
    }

    @Override
    public int getOverflowX() {
        return 0;
    }

    @Override
    public int getOverflowY() {
        return 0;
    }

    @Override
    public int getFloat() {
        CssStyle css = element.getCSSProperties();
        String floatStr = css != null ? css.getFloat() : null;
        int float_ = -1;
        if (floatStr != null) {
            if ("left".equals(floatStr)) {
                float_ = 1;
            } else if ("right".equals(floatStr)) {
                float_ = 2;
            } else if ("none".equals(floatStr)) {
                float_ = 0;
            }
        }
        return float_;
    }

    @Override
    public int getVisibility() {
        CssStyle css = element.getCSSProperties();
        String visibilityStr = css == null ? null : css.getVisibility();
        int visibility = 1;
        if (visibilityStr != null && "hidden".equals(visibilityStr)) {
            visibility = 0;
        }
        return visibility;
    }

    @Override
    public int getTextTransform() {
        return 0;
    }

    @Override
    public int getTextDecorationMask() {
        return 0;
    }

    @Override
    public boolean isHighlight() {
        return false;
    }

    @Override
    public int getAlignXPercent() {
        return 0;
    }

    @Override
    public int getAlignYPercent() {
        return 0;
    }

    @Override
    public Insets getMarginInsets() {
        CssStyle cssStyle = element.getCSSProperties();
        Insets insets;
        String marginStr = cssStyle == null ? null : cssStyle.getMargin();
        if (marginStr != null) {
            insets = new Insets();
            // For example "10 20" with RADIO_X 1.5 and RADIO_Y 2 gives top and bottom 20, left and
            // right 30.
            String[] aligns = marginStr.split("\\s+");
            if (aligns.length == 1) {
                insets.top = (int) (Integer.valueOf(aligns[0]) * RADIO_Y);
                insets.bottom = (int) (Integer.valueOf(aligns[0]) * RADIO_Y);
                insets.left = (int) (Integer.valueOf(aligns[0]) * RADIO_X);
                insets.right = (int) (Integer.valueOf(aligns[0]) * RADIO_X);
            } else if (aligns.length == 2) {
                insets.top = (int) (Integer.valueOf(aligns[0]) * RADIO_Y);
                insets.bottom = (int) (Integer.valueOf(aligns[0]) * RADIO_Y);
                insets.left = (int) (Integer.valueOf(aligns[1]) * RADIO_X);
                insets.right = (int) (Integer.valueOf(aligns[1]) * RADIO_X);
            } else if (aligns.length == 3) {
                insets.top = (int) (Integer.valueOf(aligns[0]) * RADIO_Y);
                insets.bottom = (int) (Integer.valueOf(aligns[2]) * RADIO_Y);
                insets.left = (int) (Integer.valueOf(aligns[1]) * RADIO_X);
                insets.right = (int) (Integer.valueOf(aligns[1]) * RADIO_X);
            } else if (aligns.length == 4) {
                insets.top = (int) (Integer.valueOf(aligns[0]) * RADIO_Y);
                insets.right = (int) (Integer.valueOf(aligns[1]) * RADIO_X);
                insets.bottom = (int) (Integer.valueOf(aligns[2]) * RADIO_Y);
                insets.left = (int) (Integer.valueOf(aligns[3]) * RADIO_X);
            }
        } else {
            // With more than four values none of the branches runs and the new Insets keeps
            // whatever the Insets class starts with.
            insets = new Insets();
            insets.top = 0;
            insets.bottom = 0;
            insets.left = 0;
            insets.right = 0;
        }
        return insets;
    }

    @Override
    public Insets getPaddingInsets() {
        Insets insets;
        CssStyle cssStyle = element.getCSSProperties();
        String paddingStr = cssStyle == null ? null : cssStyle.getPadding();
        if (paddingStr != null) {
            insets = new Insets();
            String[] aligns = paddingStr.split("\\s+");
            if (aligns.length == 1) {
                insets.top = (int) (Integer.valueOf(aligns[0]) * RADIO_Y);
                insets.bottom = (int) (Integer.valueOf(aligns[0]) * RADIO_Y);
                insets.left = (int) (Integer.valueOf(aligns[0]) * RADIO_X);
                insets.right = (int) (Integer.valueOf(aligns[0]) * RADIO_X);
            } else if (aligns.length == 2) {
                insets.top = (int) (Integer.valueOf(aligns[0]) * RADIO_Y);
                insets.bottom = (int) (Integer.valueOf(aligns[0]) * RADIO_Y);
                insets.left = (int) (Integer.valueOf(aligns[1]) * RADIO_X);
                insets.right = (int) (Integer.valueOf(aligns[1]) * RADIO_X);
            } else if (aligns.length == 3) {
                insets.top = (int) (Integer.valueOf(aligns[0]) * RADIO_Y);
                insets.bottom = (int) (Integer.valueOf(aligns[2]) * RADIO_Y);
                insets.left = (int) (Integer.valueOf(aligns[1]) * RADIO_X);
                insets.right = (int) (Integer.valueOf(aligns[1]) * RADIO_X);
            } else if (aligns.length == 4) {
                insets.top = (int) (Integer.valueOf(aligns[0]) * RADIO_Y);
                insets.right = (int) (Integer.valueOf(aligns[1]) * RADIO_X);
                insets.bottom = (int) (Integer.valueOf(aligns[2]) * RADIO_Y);
                insets.left = (int) (Integer.valueOf(aligns[3]) * RADIO_X);
            }
        } else {
            // Built with the four-argument constructor here, while getMarginInsets sets each field
            // after the no-argument one; both yield zero on every side.
            insets = new Insets(0, 0, 0, 0);
        }
        return insets;
    }

    @Override
    public Length getWidth() {
        CssStyle cssStyle = element.getCSSProperties();
        String widthStr = cssStyle == null ? null : cssStyle.getWidth();
        Length width = null;
        if (widthStr != null) {
            width = new Length(widthStr);
            if (width.lengthType == 1) {
                width.value = (int) (width.value * RADIO_X);
            }
        }
        return width;
    }


    @Override
    public Length getHeight() {
        CssStyle cssStyle = element.getCSSProperties();
        String heightStr = cssStyle == null ? null : cssStyle.getHeight();
        Length height = null;
        if (heightStr != null) {
            height = new Length(heightStr);
            if (height.lengthType == 1) {
                height.value = (int) (height.value * RADIO_Y);
            }
        }
        return height;
    }

    @Override
    public int getAlign() {
        CssStyle cssStyle = element.getCSSProperties();
        String alignStr = cssStyle == null ? null : cssStyle.getAlign();
        int align = -1;
        if (alignStr != null) {
            if ("left".equals(alignStr)) {
                align = 0;
            } else if ("center".equals(alignStr)) {
                align = 1;
            } else if ("right".equals(alignStr)) {
                align = 2;
            }
        }
        return align;
    }

    @Override
    public int getVAlign() {
        CssStyle cssStyle = element.getCSSProperties();
        String vAlignStr = cssStyle == null ? null : cssStyle.getVerticalAlignAlt();
        int valign = -1;
        if (vAlignStr != null) {
            if ("top".equals(vAlignStr)) {
                valign = 0;
            } else if ("middle".equals(vAlignStr)) {
                valign = 1;
            } else if ("bottom".equals(vAlignStr)) {
                valign = 2;
            }
        }
        return valign;
    }

    @Override
    public int getWhiteSpace() {
        return 0;
    }

    @Override
    public Border getBorder() {
        CssStyle cssStyle = element.getCSSProperties();
        String widthStr = cssStyle == null ? null : cssStyle.getBorderWidth();
        String styleStr = cssStyle == null ? null : cssStyle.getBorderStyle();
        String colorStr = cssStyle == null ? null : cssStyle.getBorderColor();
        Border border = new Border();
        // Because all three must be present, the null checks below always pass once this line is
        // past.
        if (widthStr == null || styleStr == null || colorStr == null) {
            return border;
        }
        if (styleStr != null) {
            String[] styles = styleStr.split("\\s+");
            if (styles.length == 1) {
                // With a single token the whole string is compared, mapping none to -1, solid to
                // 0, dotted to 1 and dashed to 2; another keyword leaves the Border's own default.
                if ("none".equals(styleStr)) {
                    border.topStyle = -1;
                    border.leftStyle = -1;
                    border.bottomStyle = -1;
                    border.rightStyle = -1;
                } else if ("solid".equals(styleStr)) {
                    border.topStyle = 0;
                    border.leftStyle = 0;
                    border.bottomStyle = 0;
                    border.rightStyle = 0;
                } else if ("dotted".equals(styleStr)) {
                    border.topStyle = 1;
                    border.leftStyle = 1;
                    border.bottomStyle = 1;
                    border.rightStyle = 1;
                } else if (("dashed").equals(styleStr)) {
                    border.topStyle = 2;
                    border.leftStyle = 2;
                    border.bottomStyle = 2;
                    border.rightStyle = 2;
                }
            } else if (styles.length == 2) {
                if ("none".equals(styles[0])) {
                    border.topStyle = -1;
                    border.bottomStyle = -1;
                } else if ("solid".equals(styles[0])) {
                    border.topStyle = 0;
                    border.bottomStyle = 0;
                } else if ("dotted".equals(styles[0])) {
                    border.topStyle = 1;
                    border.bottomStyle = 1;
                } else if ("dashed".equals(styles[0])) {
                    border.topStyle = 2;
                    border.bottomStyle = 2;
                }
                if ("none".equals(styles[1])) {
                    border.leftStyle = -1;
                    border.rightStyle = -1;
                } else if ("solid".equals(styles[1])) {
                    border.leftStyle = 0;
                    border.rightStyle = 0;
                } else if ("dotted".equals(styles[1])) {
                    border.leftStyle = 1;
                    border.rightStyle = 1;
                } else if ("dashed".equals(styles[1])) {
                    border.leftStyle = 2;
                    border.rightStyle = 2;
                }
            } else if (styles.length == 3) {
                if ("none".equals(styles[0])) {
                    border.topStyle = -1;
                } else if ("solid".equals(styles[0])) {
                    border.topStyle = 0;
                } else if ("dotted".equals(styles[0])) {
                    border.topStyle = 1;
                } else if ("dashed".equals(styles[0])) {
                    border.topStyle = 2;
                }
                if ("none".equals(styles[1])) {
                    border.rightStyle = -1;
                    border.leftStyle = -1;
                } else if ("solid".equals(styles[1])) {
                    border.rightStyle = 0;
                    border.leftStyle = 0;
                } else if ("dotted".equals(styles[1])) {
                    border.rightStyle = 1;
                    border.leftStyle = 1;
                } else if ("dashed".equals(styles[1])) {
                    border.rightStyle = 2;
                    border.leftStyle = 2;
                }
                if ("none".equals(styles[2])) {
                    border.bottomStyle = -1;
                } else if ("solid".equals(styles[2])) {
                    border.bottomStyle = 0;
                } else if ("dotted".equals(styles[2])) {
                    border.bottomStyle = 1;
                } else if ("dashed".equals(styles[2])) {
                    border.bottomStyle = 2;
                }
            } else if (styles.length == 4) {
                if ("none".equals(styles[0])) {
                    border.topStyle = -1;
                } else if ("solid".equals(styles[0])) {
                    border.topStyle = 0;
                } else if ("dotted".equals(styles[0])) {
                    border.topStyle = 1;
                } else if ("dashed".equals(styles[0])) {
                    border.topStyle = 2;
                }
                if ("none".equals(styles[1])) {
                    border.rightStyle = -1;
                } else if ("solid".equals(styles[1])) {
                    border.rightStyle = 0;
                } else if ("dotted".equals(styles[1])) {
                    border.rightStyle = 1;
                } else if ("dashed".equals(styles[1])) {
                    border.rightStyle = 2;
                }

                if ("none".equals(styles[2])) {
                    border.bottomStyle = -1;
                } else if ("solid".equals(styles[2])) {
                    border.bottomStyle = 0;
                } else if ("dotted".equals(styles[2])) {
                    border.bottomStyle = 1;
                } else if ("dashed".equals(styles[2])) {
                    border.bottomStyle = 2;
                }
                if ("none".equals(styles[3])) {
                    border.leftStyle = -1;
                } else if ("solid".equals(styles[3])) {
                    border.leftStyle = 0;
                } else if ("dotted".equals(styles[3])) {
                    border.leftStyle = 1;
                } else if ("dashed".equals(styles[3])) {
                    border.leftStyle = 2;
                }
            }
        }
        // Colors follow the same one-to-four side rules; each token goes to HexColor.decode
        // without a catch, so an undecodable color throws out of getBorder.
        if (colorStr != null) {
            String[] colors = colorStr.split("\\s+");
            if (colors.length == 1) {
                border.topColor = HexColor.decode(colors[0]);
                border.bottomColor = HexColor.decode(colors[0]);
                border.leftColor = HexColor.decode(colors[0]);
                border.rightColor = HexColor.decode(colors[0]);
            } else if (colors.length == 2) {
                border.topColor = HexColor.decode(colors[0]);
                border.bottomColor = HexColor.decode(colors[0]);
                border.leftColor = HexColor.decode(colors[1]);
                border.rightColor = HexColor.decode(colors[1]);
            } else if (colors.length == 3) {
                border.topColor = HexColor.decode(colors[0]);
                border.bottomColor = HexColor.decode(colors[2]);
                border.leftColor = HexColor.decode(colors[1]);
                border.rightColor = HexColor.decode(colors[1]);
            } else if (colors.length == 4) {
                border.topColor = HexColor.decode(colors[0]);
                border.rightColor = HexColor.decode(colors[1]);
                border.bottomColor = HexColor.decode(colors[2]);
                border.leftColor = HexColor.decode(colors[3]);
            }
        }
        // Widths follow the same side rules but are stored as written: unlike margins and padding
        // they are not multiplied by RADIO_X or RADIO_Y. More than four tokens leaves the new
        // insets as constructed.
        if (widthStr != null) {
            border.insets = new Insets();
            String[] borderWidth = widthStr.split("\\s+");
            if (borderWidth.length == 1) {
                border.insets.top = Integer.valueOf(borderWidth[0]);
                border.insets.bottom = border.insets.top;
                border.insets.left = border.insets.top;
                border.insets.right = border.insets.top;
            } else if (borderWidth.length == 2) {
                border.insets.top = Integer.valueOf(borderWidth[0]);
                border.insets.bottom = border.insets.top;
                border.insets.left = Integer.valueOf(borderWidth[1]);
                border.insets.right = border.insets.left;
            }
            else if (borderWidth.length == 3) {
                border.insets.top = Integer.valueOf(borderWidth[0]);
                border.insets.bottom = Integer.valueOf(borderWidth[2]);
                border.insets.left = Integer.valueOf(borderWidth[1]);
                border.insets.right = border.insets.left;
            }
            else if(borderWidth.length == 4) {
                border.insets.top = Integer.valueOf(borderWidth[0]);
                border.insets.right = Integer.valueOf(borderWidth[1]);
                border.insets.bottom = Integer.valueOf(borderWidth[2]);
                border.insets.left = Integer.valueOf(borderWidth[3]);
            }
        }
        return border;
    }

    @Override
    public int getFontBase() {
        return 0;
    }

    @Override
    public HexColor getTextBackgroundColor() {
        return null;
    }

    @Override
    public HexColor getOverlayColor() {
        return null;
    }
}
