/*
 * Holds fixed int constants grouped into static nested classes, one per category: anim, bool,
 * color, integer, drawable, string, array, id, dimen, layout and style, plus one class with no
 * members. There is no method, no constructor body and no mutable state, so other code only ever
 * reads a constant by its qualified name, such as AppResources.ColorResources.colorProgress. Every
 * field is a public static final int set from an int literal. That makes each one a compile-time
 * constant, which Java copies into every class that reads it, and which can also serve as a switch
 * case label or an annotation element value. Within a category the values sit close together, and
 * the categories never share a value.
 */
package com.app.res;

/**
 * The class is final and has only static nested classes as members, so it cannot be subclassed and
 * no member needs an instance. Java still supplies an implicit public no-argument constructor, but
 * such an object carries no state. In hexadecimal the upper 16 bits of every value are fixed per
 * category: 0x7F02 drawable, 0x7F03 array, 0x7F04 anim, 0x7F05 dimen, 0x7F06 color, 0x7F07
 * integer, 0x7F08 bool, 0x7F09 string, 0x7F0A layout, 0x7F0B style and 0x7F0C id. Because of this,
 * a value from one category can never equal a value from another.
 */
public final class AppResources {
	/**
	 * Six constants whose values are exactly the consecutive integers 2130968576 to 2130968581
	 * (hex 0x7F040000 to 0x7F040005), each used once. They are declared as two descending triples
	 * rather than in numeric order. Each value comes from its own literal, so the order of
	 * declaration has no effect and the fields can be rearranged freely.
	 */
	public static final class AnimResources {
		/**
		 * anim1 is at offset 2: 2130968578 minus the block start 2130968576. A class that reads
		 * anim1 stores 2130968578 itself at compile time, so editing this literal only affects
		 * classes that are recompiled afterwards.
		 */
		public static final int anim1 = 2130968578;
		public static final int anim2 = 2130968577;
		/**
		 * anim3 holds the lowest anim value, the block start 2130968576 at offset 0, while anim4
		 * at 2130968581 holds the highest, offset 5.
		 */
		public static final int anim3 = 2130968576;
		public static final int anim4 = 2130968581;
		public static final int anim5 = 2130968580;
		public static final int anim6 = 2130968579;
	}
	/**
	 * Ten constants that take every integer from 2131230720 to 2131230729 once (hex 0x7F080000 to
	 * 0x7F080009). In declaration order their offsets from the start run 3, 9, 5, 2, 6, 0, 4, 1,
	 * 8, 7. A new bool value must fall outside offsets 0 to 9 if it is to differ from every
	 * existing one.
	 */
	public static final class BoolResources {
		/**
		 * bool1 is at offset 3 (2131230723 minus 2131230720). Since it is a constant expression,
		 * it may be used as a case label. Two labels in one switch could not both use bool fields,
		 * however, only if they held equal ints, which none here do.
		 */
		public static final int bool1 = 2131230723;
		public static final int bool2 = 2131230729;
		public static final int bool3 = 2131230725;
		public static final int bool4 = 2131230722;
		public static final int bool5 = 2131230726;
		/**
		 * bool6 holds the block start 2131230720, offset 0, and bool8 at 2131230721 is next. bool2
		 * at 2131230729 closes the range at offset 9.
		 */
		public static final int bool6 = 2131230720;
		public static final int bool7 = 2131230724;
		public static final int bool8 = 2131230721;
		public static final int bool9 = 2131230728;
		public static final int bool10 = 2131230727;
	}
	/**
	 * Declares no fields, methods or nested types, so it contributes no constants. A reference
	 * such as EmptyResources.x fails to compile. The class can still be named as a type, and Java
	 * gives it an implicit public constructor.
	 */
	public static final class EmptyResources {
		
	}
	/**
	 * Forty-eight constants that together take every integer from 2131099648 to 2131099695 exactly
	 * once (hex 0x7F060000 to 0x7F06002F). Name numbers do not predict values: color1 is offset 21
	 * while color34 is offset 0, so one value cannot be inferred from another by name. The ten
	 * fields from colorProgress down to colorCornflower hold offsets 37 to 45 and 47, and color9
	 * takes 46.
	 */
	public static final class ColorResources {
		/**
		 * Worked offset: 2131099669 minus the block start 2131099648 is 21 (hex 0x15), so color1
		 * is the 22nd value in ascending order. color2 (20) and color4 (19) sit just below it.
		 */
		public static final int color1 = 2131099669;
		public static final int color2 = 2131099668;
		public static final int color3 = 2131099666;
		public static final int color47 = 2131099665;
		public static final int color46 = 2131099664;
		public static final int color4 = 2131099667;
		public static final int color45 = 2131099662;
		public static final int color6 = 2131099684;
		public static final int color44 = 2131099663;
		public static final int color7 = 2131099683;
		public static final int color43 = 2131099661;
		public static final int color8 = 2131099670;
		public static final int color42 = 2131099660;
		public static final int color9 = 2131099694;
		public static final int color41 = 2131099682;
		public static final int color24 = 2131099680;
		public static final int color48 = 2131099677;
		public static final int color23 = 2131099681;
		public static final int color31 = 2131099678;
		public static final int color28 = 2131099675;
		public static final int color22 = 2131099676;
		/**
		 * color34 holds the block start 2131099648, offset 0. Together with color29, color25,
		 * color30, color32 and color33 on the following lines, it forms a run whose offsets 0 to 5
		 * rise by one per line.
		 */
		public static final int color34 = 2131099648;
		public static final int color29 = 2131099649;
		public static final int color25 = 2131099650;
		public static final int color30 = 2131099651;
		public static final int color32 = 2131099652;
		public static final int color33 = 2131099653;
		public static final int color19 = 2131099671;
		public static final int color27 = 2131099674;
		/**
		 * From color36 to color39 the offsets are 7, 9, 6, 8, 11, 10. Together with color42 and
		 * color43 above (12 and 13), they fill offsets 6 to 13 without a repeat.
		 */
		public static final int color36 = 2131099655;
		public static final int color38 = 2131099657;
		public static final int color35 = 2131099654;
		public static final int color37 = 2131099656;
		public static final int color40 = 2131099659;
		public static final int color39 = 2131099658;
		public static final int color20 = 2131099672;
		public static final int color26 = 2131099679;
		public static final int color21 = 2131099673;
		/**
		 * colorProgress is the largest color value, 2131099695, offset 47. A new color needs an
		 * int outside 2131099648..2131099695 to avoid matching an existing color field.
		 */
		public static final int colorProgress = 2131099695;
		public static final int colorCharcoal = 2131099686;
		public static final int colorSpringGreen = 2131099685;
		public static final int colorHawayaya = 2131099690;
		public static final int colorSeaPink = 2131099691;
		public static final int colorMakara = 2131099688;
		public static final int colorDaisy = 2131099689;
		public static final int colorRosy = 2131099687;
		public static final int colorNeonBlue = 2131099693;
		public static final int colorCornflower = 2131099692;
	}
	/**
	 * Eight constants covering 2131165184 to 2131165191 once each (hex 0x7F070000 to 0x7F070007).
	 * integer1 is the start, integer5 is offset 1 and integer2 is offset 2. integer7 and integer8
	 * end the block at offsets 6 and 7.
	 */
	public static final class IntegerResources {
		public static final int integer1 = 2131165184;
		public static final int integer2 = 2131165186;
		public static final int integer3 = 2131165189;
		public static final int integer4 = 2131165187;
		public static final int integer5 = 2131165185;
		public static final int integer6 = 2131165188;
		public static final int integer7 = 2131165190;
		public static final int integer8 = 2131165191;
	}
	/**
	 * 350 constants, the largest category here, with values from 2130837504 (drawable27) to
	 * 2130837853 (drawable350): a span of exactly 350 integers, hex 0x7F020000 to 0x7F02015D.
	 * Declaration order does not follow value order; drawable1 is offset 72 and drawable2 offset
	 * 70. When adding a value, take the current highest literal rather than the highest name
	 * number, because names and values do not track each other.
	 */
	public static final class DrawableResources {
		/**
		 * Offset 72 from the drawable block start: 2130837576 minus 2130837504 is 72, hex 0x48.
		 */
		public static final int drawable1 = 2130837576;
		public static final int drawable2 = 2130837574;
		public static final int drawable3 = 2130837572;
		public static final int drawable4 = 2130837570;
		public static final int drawable5 = 2130837577;
		public static final int drawable6 = 2130837575;
		public static final int drawable7 = 2130837566;
		public static final int drawable8 = 2130837564;
		public static final int drawable9 = 2130837568;
		public static final int drawable10 = 2130837562;
		public static final int drawable11 = 2130837571;
		public static final int drawable12 = 2130837569;
		public static final int drawable13 = 2130837550;
		public static final int drawable14 = 2130837548;
		public static final int drawable15 = 2130837544;
		public static final int drawable16 = 2130837561;
		public static final int drawable17 = 2130837581;
		public static final int drawable18 = 2130837579;
		public static final int drawable19 = 2130837558;
		public static final int drawable20 = 2130837556;
		public static final int drawable21 = 2130837546;
		public static final int drawable22 = 2130837547;
		public static final int drawable23 = 2130837541;
		public static final int drawable24 = 2130837542;
		public static final int drawable25 = 2130837554;
		public static final int drawable26 = 2130837555;
		/**
		 * drawable27 holds the lowest drawable value, 2130837504, at offset 0. drawable80,
		 * drawable133, drawable186 and drawable239 hold offsets 1 to 4 in that order, each one 53
		 * names after the previous.
		 */
		public static final int drawable27 = 2130837504;
		public static final int drawable28 = 2130837545;
		public static final int drawable29 = 2130837552;
		public static final int drawable30 = 2130837540;
		public static final int drawable31 = 2130837553;
		public static final int drawable32 = 2130837543;
		public static final int drawable33 = 2130837551;
		public static final int drawable34 = 2130837533;
		public static final int drawable35 = 2130837534;
		public static final int drawable36 = 2130837537;
		public static final int drawable37 = 2130837538;
		public static final int drawable38 = 2130837539;
		public static final int drawable39 = 2130837589;
		public static final int drawable40 = 2130837587;
		public static final int drawable41 = 2130837588;
		public static final int drawable42 = 2130837585;
		public static final int drawable43 = 2130837586;
		public static final int drawable44 = 2130837583;
		public static final int drawable45 = 2130837584;
		public static final int drawable46 = 2130837601;
		public static final int drawable47 = 2130837599;
		public static final int drawable48 = 2130837600;
		public static final int drawable49 = 2130837590;
		public static final int drawable50 = 2130837591;
		public static final int drawable51 = 2130837531;
		public static final int drawable52 = 2130837532;
		public static final int drawable53 = 2130837535;
		public static final int drawable54 = 2130837536;
		public static final int drawable55 = 2130837530;
		public static final int drawable56 = 2130837603;
		public static final int drawable57 = 2130837604;
		public static final int drawable58 = 2130837605;
		public static final int drawable59 = 2130837594;
		public static final int drawable60 = 2130837595;
		public static final int drawable61 = 2130837596;
		public static final int drawable62 = 2130837597;
		public static final int drawable63 = 2130837598;
		public static final int drawable64 = 2130837606;
		public static final int drawable65 = 2130837523;
		public static final int drawable66 = 2130837529;
		public static final int drawable67 = 2130837513;
		public static final int drawable68 = 2130837516;
		public static final int drawable69 = 2130837511;
		public static final int drawable70 = 2130837512;
		public static final int drawable71 = 2130837517;
		public static final int drawable72 = 2130837527;
		public static final int drawable73 = 2130837510;
		public static final int drawable74 = 2130837514;
		public static final int drawable75 = 2130837520;
		public static final int drawable76 = 2130837509;
		public static final int drawable77 = 2130837518;
		public static final int drawable78 = 2130837519;
		public static final int drawable79 = 2130837549;
		public static final int drawable80 = 2130837505;
		public static final int drawable81 = 2130837622;
		public static final int drawable82 = 2130837618;
		public static final int drawable83 = 2130837619;
		public static final int drawable84 = 2130837638;
		public static final int drawable85 = 2130837641;
		public static final int drawable86 = 2130837627;
		public static final int drawable87 = 2130837612;
		public static final int drawable88 = 2130837559;
		public static final int drawable89 = 2130837560;
		public static final int drawable90 = 2130837629;
		public static final int drawable91 = 2130837565;
		public static final int drawable92 = 2130837592;
		public static final int drawable93 = 2130837643;
		public static final int drawable94 = 2130837639;
		public static final int drawable95 = 2130837646;
		public static final int drawable96 = 2130837647;
		public static final int drawable97 = 2130837648;
		public static final int drawable98 = 2130837620;
		public static final int drawable99 = 2130837611;
		public static final int drawable100 = 2130837623;
		public static final int drawable101 = 2130837624;
		public static final int drawable102 = 2130837642;
		public static final int drawable103 = 2130837649;
		public static final int drawable104 = 2130837633;
		public static final int drawable105 = 2130837634;
		public static final int drawable106 = 2130837636;
		public static final int drawable107 = 2130837582;
		/**
		 * From drawable108 to drawable113, six names whose numbers rise by one have values that
		 * also rise by one: 2130837650 to 2130837655, offsets 146 to 151.
		 */
		public static final int drawable108 = 2130837650;
		public static final int drawable109 = 2130837651;
		public static final int drawable110 = 2130837652;
		public static final int drawable111 = 2130837653;
		public static final int drawable112 = 2130837654;
		public static final int drawable113 = 2130837655;
		public static final int drawable114 = 2130837632;
		public static final int drawable115 = 2130837637;
		public static final int drawable116 = 2130837640;
		public static final int drawable117 = 2130837609;
		public static final int drawable118 = 2130837610;
		public static final int drawable119 = 2130837563;
		public static final int drawable120 = 2130837656;
		public static final int drawable121 = 2130837657;
		public static final int drawable122 = 2130837557;
		public static final int drawable123 = 2130837659;
		public static final int drawable124 = 2130837608;
		public static final int drawable125 = 2130837631;
		public static final int drawable126 = 2130837645;
		public static final int drawable127 = 2130837621;
		public static final int drawable128 = 2130837668;
		public static final int drawable129 = 2130837617;
		public static final int drawable130 = 2130837615;
		public static final int drawable131 = 2130837607;
		public static final int drawable132 = 2130837675;
		public static final int drawable133 = 2130837506;
		public static final int drawable134 = 2130837613;
		public static final int drawable135 = 2130837614;
		public static final int drawable136 = 2130837678;
		public static final int drawable137 = 2130837683;
		public static final int drawable138 = 2130837567;
		public static final int drawable139 = 2130837628;
		public static final int drawable140 = 2130837625;
		public static final int drawable141 = 2130837684;
		public static final int drawable142 = 2130837573;
		public static final int drawable143 = 2130837580;
		public static final int drawable144 = 2130837686;
		public static final int drawable145 = 2130837688;
		public static final int drawable146 = 2130837616;
		public static final int drawable147 = 2130837578;
		public static final int drawable148 = 2130837644;
		public static final int drawable149 = 2130837602;
		public static final int drawable150 = 2130837689;
		public static final int drawable151 = 2130837593;
		public static final int drawable152 = 2130837630;
		public static final int drawable153 = 2130837690;
		public static final int drawable154 = 2130837693;
		public static final int drawable155 = 2130837635;
		public static final int drawable156 = 2130837694;
		public static final int drawable157 = 2130837696;
		public static final int drawable158 = 2130837701;
		public static final int drawable159 = 2130837626;
		public static final int drawable160 = 2130837660;
		public static final int drawable161 = 2130837679;
		public static final int drawable162 = 2130837673;
		public static final int drawable163 = 2130837674;
		public static final int drawable164 = 2130837708;
		public static final int drawable165 = 2130837709;
		public static final int drawable166 = 2130837695;
		public static final int drawable167 = 2130837685;
		public static final int drawable168 = 2130837667;
		public static final int drawable169 = 2130837663;
		public static final int drawable170 = 2130837669;
		public static final int drawable171 = 2130837718;
		public static final int drawable172 = 2130837702;
		public static final int drawable173 = 2130837703;
		public static final int drawable174 = 2130837711;
		public static final int drawable175 = 2130837687;
		public static final int drawable176 = 2130837662;
		public static final int drawable177 = 2130837710;
		public static final int drawable178 = 2130837707;
		public static final int drawable179 = 2130837680;
		public static final int drawable180 = 2130837670;
		public static final int drawable181 = 2130837681;
		public static final int drawable182 = 2130837666;
		public static final int drawable183 = 2130837661;
		public static final int drawable184 = 2130837665;
		public static final int drawable185 = 2130837682;
		public static final int drawable186 = 2130837507;
		public static final int drawable187 = 2130837722;
		public static final int drawable188 = 2130837721;
		public static final int drawable189 = 2130837724;
		public static final int drawable190 = 2130837714;
		public static final int drawable191 = 2130837713;
		/**
		 * drawable192 at 2130837765 is offset 261. It is followed by drawable193 and drawable194
		 * at 2130837759 and 2130837760, so neighbouring lines here do not keep numeric order.
		 */
		public static final int drawable192 = 2130837765;
		public static final int drawable193 = 2130837759;
		public static final int drawable194 = 2130837760;
		public static final int drawable195 = 2130837730;
		public static final int drawable196 = 2130837716;
		public static final int drawable197 = 2130837715;
		public static final int drawable198 = 2130837744;
		public static final int drawable199 = 2130837728;
		public static final int drawable200 = 2130837727;
		public static final int drawable201 = 2130837753;
		public static final int drawable202 = 2130837754;
		public static final int drawable203 = 2130837736;
		public static final int drawable204 = 2130837752;
		public static final int drawable205 = 2130837704;
		public static final int drawable206 = 2130837737;
		public static final int drawable207 = 2130837761;
		public static final int drawable208 = 2130837698;
		public static final int drawable209 = 2130837705;
		public static final int drawable210 = 2130837764;
		public static final int drawable211 = 2130837723;
		public static final int drawable212 = 2130837732;
		public static final int drawable213 = 2130837677;
		public static final int drawable214 = 2130837712;
		public static final int drawable215 = 2130837671;
		public static final int drawable216 = 2130837697;
		public static final int drawable217 = 2130837745;
		public static final int drawable218 = 2130837700;
		public static final int drawable219 = 2130837717;
		public static final int drawable220 = 2130837658;
		public static final int drawable221 = 2130837756;
		public static final int drawable222 = 2130837691;
		public static final int drawable223 = 2130837699;
		public static final int drawable224 = 2130837664;
		public static final int drawable225 = 2130837672;
		public static final int drawable226 = 2130837747;
		public static final int drawable227 = 2130837676;
		public static final int drawable228 = 2130837719;
		public static final int drawable229 = 2130837720;
		public static final int drawable230 = 2130837725;
		public static final int drawable231 = 2130837726;
		public static final int drawable232 = 2130837729;
		public static final int drawable233 = 2130837731;
		public static final int drawable234 = 2130837733;
		public static final int drawable235 = 2130837734;
		public static final int drawable236 = 2130837735;
		public static final int drawable237 = 2130837706;
		public static final int drawable238 = 2130837692;
		public static final int drawable239 = 2130837508;
		/**
		 * drawable240 at 2130837795 is offset 291. From here to drawable350, most values lie
		 * between 2130837766 and 2130837853, but drawable336, drawable342, drawable343 and
		 * drawable345 to drawable347 fall back into the low 21308375xx range, and so does
		 * drawable349.
		 */
		public static final int drawable240 = 2130837795;
		public static final int drawable241 = 2130837780;
		public static final int drawable242 = 2130837769;
		public static final int drawable243 = 2130837775;
		public static final int drawable244 = 2130837798;
		public static final int drawable245 = 2130837817;
		public static final int drawable246 = 2130837832;
		public static final int drawable247 = 2130837827;
		public static final int drawable248 = 2130837810;
		public static final int drawable249 = 2130837793;
		public static final int drawable250 = 2130837813;
		public static final int drawable251 = 2130837784;
		public static final int drawable252 = 2130837826;
		public static final int drawable253 = 2130837792;
		public static final int drawable254 = 2130837777;
		public static final int drawable255 = 2130837814;
		public static final int drawable256 = 2130837783;
		public static final int drawable257 = 2130837791;
		public static final int drawable258 = 2130837768;
		public static final int drawable259 = 2130837788;
		public static final int drawable260 = 2130837801;
		public static final int drawable261 = 2130837770;
		public static final int drawable262 = 2130837767;
		public static final int drawable263 = 2130837808;
		public static final int drawable264 = 2130837785;
		public static final int drawable265 = 2130837799;
		public static final int drawable266 = 2130837738;
		public static final int drawable267 = 2130837739;
		public static final int drawable268 = 2130837782;
		public static final int drawable269 = 2130837778;
		public static final int drawable270 = 2130837740;
		public static final int drawable271 = 2130837830;
		public static final int drawable272 = 2130837800;
		public static final int drawable273 = 2130837803;
		public static final int drawable274 = 2130837766;
		public static final int drawable275 = 2130837741;
		public static final int drawable276 = 2130837771;
		public static final int drawable277 = 2130837781;
		public static final int drawable278 = 2130837742;
		public static final int drawable279 = 2130837787;
		public static final int drawable280 = 2130837790;
		public static final int drawable281 = 2130837794;
		public static final int drawable282 = 2130837743;
		public static final int drawable283 = 2130837779;
		public static final int drawable284 = 2130837805;
		public static final int drawable285 = 2130837809;
		public static final int drawable286 = 2130837746;
		public static final int drawable287 = 2130837748;
		public static final int drawable288 = 2130837749;
		public static final int drawable289 = 2130837750;
		public static final int drawable290 = 2130837751;
		public static final int drawable291 = 2130837828;
		public static final int drawable292 = 2130837755;
		public static final int drawable293 = 2130837842;
		public static final int drawable294 = 2130837829;
		public static final int drawable295 = 2130837841;
		public static final int drawable296 = 2130837851;
		public static final int drawable297 = 2130837816;
		public static final int drawable298 = 2130837824;
		public static final int drawable299 = 2130837847;
		public static final int drawable300 = 2130837845;
		public static final int drawable301 = 2130837848;
		public static final int drawable302 = 2130837837;
		public static final int drawable303 = 2130837849;
		public static final int drawable304 = 2130837822;
		public static final int drawable305 = 2130837836;
		public static final int drawable306 = 2130837821;
		public static final int drawable307 = 2130837840;
		public static final int drawable308 = 2130837757;
		public static final int drawable309 = 2130837823;
		public static final int drawable310 = 2130837844;
		public static final int drawable311 = 2130837846;
		public static final int drawable312 = 2130837850;
		public static final int drawable313 = 2130837818;
		public static final int drawable314 = 2130837820;
		public static final int drawable315 = 2130837833;
		public static final int drawable316 = 2130837831;
		public static final int drawable317 = 2130837839;
		public static final int drawable318 = 2130837758;
		public static final int drawable319 = 2130837838;
		public static final int drawable320 = 2130837819;
		public static final int drawable321 = 2130837772;
		public static final int drawable322 = 2130837762;
		public static final int drawable323 = 2130837774;
		public static final int drawable324 = 2130837763;
		public static final int drawable325 = 2130837773;
		public static final int drawable326 = 2130837812;
		public static final int drawable327 = 2130837811;
		public static final int drawable328 = 2130837807;
		public static final int drawable329 = 2130837835;
		public static final int drawable330 = 2130837834;
		public static final int drawable331 = 2130837776;
		public static final int drawable332 = 2130837786;
		public static final int drawable333 = 2130837789;
		public static final int drawable334 = 2130837796;
		public static final int drawable335 = 2130837797;
		public static final int drawable336 = 2130837515;
		public static final int drawable337 = 2130837802;
		public static final int drawable338 = 2130837804;
		public static final int drawable339 = 2130837806;
		public static final int drawable340 = 2130837815;
		public static final int drawable341 = 2130837825;
		public static final int drawable342 = 2130837521;
		public static final int drawable343 = 2130837522;
		public static final int drawable344 = 2130837843;
		public static final int drawable345 = 2130837524;
		public static final int drawable346 = 2130837525;
		public static final int drawable347 = 2130837526;
		public static final int drawable348 = 2130837852;
		public static final int drawable349 = 2130837528;
		/**
		 * drawable350 at 2130837853 is the highest drawable value. Its offset of 349 equals the
		 * number of drawable fields, 350, minus one.
		 */
		public static final int drawable350 = 2130837853;
	}
	/**
	 * 262 constants with values from 2131296256 (string249) to 2131296517 (string81): a span of
	 * exactly 262 integers, hex 0x7F090000 to 0x7F090105. Some stretches keep names and values in
	 * step, such as string28 to string48. Others run backward; string125 to string129 go from
	 * 2131296279 down to 2131296275.
	 */
	public static final class StringResources {
		/**
		 * Offset 4 from the string block start (2131296260 minus 2131296256). string249,
		 * string261, string3 and string262 hold offsets 0 to 3, and string2 holds offset 5.
		 */
		public static final int string1 = 2131296260;
		public static final int string2 = 2131296261;
		public static final int string3 = 2131296258;
		public static final int string4 = 2131296302;
		public static final int string5 = 2131296285;
		public static final int string6 = 2131296291;
		public static final int string7 = 2131296286;
		public static final int string8 = 2131296292;
		public static final int string9 = 2131296287;
		public static final int string10 = 2131296288;
		public static final int string11 = 2131296290;
		public static final int string12 = 2131296293;
		public static final int string13 = 2131296289;
		public static final int string14 = 2131296300;
		public static final int string15 = 2131296299;
		public static final int string16 = 2131296364;
		public static final int string17 = 2131296294;
		public static final int string18 = 2131296309;
		public static final int string19 = 2131296262;
		public static final int string20 = 2131296263;
		public static final int string21 = 2131296375;
		public static final int string22 = 2131296361;
		public static final int string23 = 2131296295;
		public static final int string24 = 2131296347;
		public static final int string25 = 2131296366;
		public static final int string26 = 2131296349;
		public static final int string27 = 2131296368;
		/**
		 * string28 to string48 are 21 consecutive names with 21 consecutive values, 2131296325 to
		 * 2131296345 (offsets 69 to 89). Any other field set to a value in that interval would
		 * share an int with one of them.
		 */
		public static final int string28 = 2131296325;
		public static final int string29 = 2131296326;
		public static final int string30 = 2131296327;
		public static final int string31 = 2131296328;
		public static final int string32 = 2131296329;
		public static final int string33 = 2131296330;
		public static final int string34 = 2131296331;
		public static final int string35 = 2131296332;
		public static final int string36 = 2131296333;
		public static final int string37 = 2131296334;
		public static final int string38 = 2131296335;
		public static final int string39 = 2131296336;
		public static final int string40 = 2131296337;
		public static final int string41 = 2131296338;
		public static final int string42 = 2131296339;
		public static final int string43 = 2131296340;
		public static final int string44 = 2131296341;
		public static final int string45 = 2131296342;
		public static final int string46 = 2131296343;
		public static final int string47 = 2131296344;
		public static final int string48 = 2131296345;
		public static final int string49 = 2131296381;
		public static final int string50 = 2131296378;
		public static final int string51 = 2131296264;
		public static final int string52 = 2131296388;
		public static final int string53 = 2131296350;
		public static final int string54 = 2131296370;
		public static final int string55 = 2131296432;
		public static final int string56 = 2131296468;
		public static final int string57 = 2131296307;
		public static final int string58 = 2131296514;
		public static final int string59 = 2131296280;
		public static final int string60 = 2131296402;
		public static final int string61 = 2131296405;
		public static final int string62 = 2131296408;
		public static final int string63 = 2131296411;
		public static final int string64 = 2131296301;
		/**
		 * string65 at 2131296320 sits between string74 (2131296319) and string76 (2131296321). So
		 * string66 to string74, then string65, then string76 to string79 hold the unbroken values
		 * 2131296311 to 2131296324, while string75 lies elsewhere at 2131296348.
		 */
		public static final int string65 = 2131296320;
		public static final int string66 = 2131296311;
		public static final int string67 = 2131296312;
		public static final int string68 = 2131296313;
		public static final int string69 = 2131296314;
		public static final int string70 = 2131296315;
		public static final int string71 = 2131296316;
		public static final int string72 = 2131296317;
		public static final int string73 = 2131296318;
		public static final int string74 = 2131296319;
		public static final int string75 = 2131296348;
		public static final int string76 = 2131296321;
		public static final int string77 = 2131296322;
		public static final int string78 = 2131296323;
		public static final int string79 = 2131296324;
		public static final int string80 = 2131296369;
		/**
		 * string81 at 2131296517 is the largest string value, offset 261, which is hex 0x105.
		 */
		public static final int string81 = 2131296517;
		public static final int string82 = 2131296506;
		public static final int string83 = 2131296357;
		public static final int string84 = 2131296362;
		public static final int string85 = 2131296363;
		public static final int string86 = 2131296297;
		public static final int string87 = 2131296507;
		public static final int string88 = 2131296296;
		public static final int string89 = 2131296298;
		public static final int string90 = 2131296479;
		public static final int string91 = 2131296516;
		public static final int string92 = 2131296265;
		public static final int string93 = 2131296386;
		public static final int string94 = 2131296266;
		public static final int string95 = 2131296267;
		public static final int string96 = 2131296391;
		public static final int string97 = 2131296374;
		public static final int string98 = 2131296372;
		public static final int string99 = 2131296371;
		public static final int string100 = 2131296384;
		public static final int string101 = 2131296377;
		public static final int string102 = 2131296401;
		public static final int string103 = 2131296404;
		public static final int string104 = 2131296407;
		public static final int string105 = 2131296410;
		public static final int string106 = 2131296393;
		public static final int string107 = 2131296354;
		public static final int string108 = 2131296355;
		public static final int string109 = 2131296509;
		public static final int string110 = 2131296304;
		public static final int string111 = 2131296387;
		public static final int string112 = 2131296390;
		public static final int string113 = 2131296454;
		public static final int string114 = 2131296356;
		public static final int string115 = 2131296360;
		public static final int string116 = 2131296417;
		public static final int string117 = 2131296305;
		public static final int string118 = 2131296510;
		public static final int string119 = 2131296398;
		public static final int string120 = 2131296399;
		public static final int string121 = 2131296396;
		public static final int string122 = 2131296395;
		public static final int string123 = 2131296400;
		public static final int string124 = 2131296397;
		public static final int string125 = 2131296279;
		public static final int string126 = 2131296278;
		public static final int string127 = 2131296277;
		public static final int string128 = 2131296276;
		public static final int string129 = 2131296275;
		public static final int string130 = 2131296303;
		public static final int string131 = 2131296382;
		public static final int string132 = 2131296379;
		public static final int string133 = 2131296515;
		public static final int string134 = 2131296435;
		public static final int string135 = 2131296431;
		public static final int string136 = 2131296436;
		public static final int string137 = 2131296274;
		public static final int string138 = 2131296403;
		public static final int string139 = 2131296406;
		public static final int string140 = 2131296409;
		public static final int string141 = 2131296412;
		public static final int string142 = 2131296415;
		public static final int string143 = 2131296414;
		public static final int string144 = 2131296413;
		public static final int string145 = 2131296383;
		public static final int string146 = 2131296380;
		public static final int string147 = 2131296512;
		public static final int string148 = 2131296458;
		public static final int string149 = 2131296460;
		public static final int string150 = 2131296459;
		public static final int string151 = 2131296442;
		public static final int string152 = 2131296467;
		public static final int string153 = 2131296465;
		public static final int string154 = 2131296466;
		public static final int string155 = 2131296461;
		public static final int string156 = 2131296464;
		public static final int string157 = 2131296463;
		public static final int string158 = 2131296462;
		public static final int string159 = 2131296471;
		public static final int string160 = 2131296392;
		public static final int string161 = 2131296394;
		public static final int string162 = 2131296389;
		public static final int string163 = 2131296352;
		public static final int string164 = 2131296351;
		public static final int string165 = 2131296268;
		public static final int string166 = 2131296269;
		public static final int string167 = 2131296453;
		public static final int string168 = 2131296283;
		public static final int string169 = 2131296427;
		public static final int string170 = 2131296282;
		public static final int string171 = 2131296426;
		public static final int string172 = 2131296451;
		public static final int string173 = 2131296419;
		public static final int string174 = 2131296418;
		public static final int string175 = 2131296424;
		public static final int string176 = 2131296423;
		public static final int string177 = 2131296422;
		public static final int string178 = 2131296306;
		public static final int string179 = 2131296353;
		public static final int string180 = 2131296308;
		public static final int string181 = 2131296455;
		public static final int string182 = 2131296429;
		public static final int string183 = 2131296428;
		public static final int string184 = 2131296430;
		public static final int string185 = 2131296434;
		public static final int string186 = 2131296270;
		/**
		 * string187, string189 and string188 hold 2131296488, 2131296489 and 2131296490 in that
		 * value order. For the last two, the order of names and the order of values are swapped.
		 */
		public static final int string187 = 2131296488;
		public static final int string188 = 2131296490;
		public static final int string189 = 2131296489;
		public static final int string190 = 2131296480;
		public static final int string191 = 2131296481;
		public static final int string192 = 2131296492;
		public static final int string193 = 2131296494;
		public static final int string194 = 2131296495;
		public static final int string195 = 2131296496;
		public static final int string196 = 2131296497;
		public static final int string197 = 2131296437;
		public static final int string198 = 2131296443;
		public static final int string199 = 2131296457;
		public static final int string200 = 2131296447;
		public static final int string201 = 2131296498;
		public static final int string202 = 2131296499;
		public static final int string203 = 2131296500;
		public static final int string204 = 2131296503;
		public static final int string205 = 2131296504;
		public static final int string206 = 2131296501;
		public static final int string207 = 2131296502;
		public static final int string208 = 2131296475;
		public static final int string209 = 2131296469;
		public static final int string210 = 2131296376;
		public static final int string211 = 2131296373;
		public static final int string212 = 2131296505;
		public static final int string213 = 2131296470;
		public static final int string214 = 2131296476;
		public static final int string215 = 2131296477;
		public static final int string216 = 2131296483;
		public static final int string217 = 2131296474;
		public static final int string218 = 2131296444;
		public static final int string219 = 2131296446;
		public static final int string220 = 2131296445;
		public static final int string221 = 2131296452;
		public static final int string222 = 2131296439;
		public static final int string223 = 2131296441;
		public static final int string224 = 2131296440;
		public static final int string225 = 2131296438;
		public static final int string226 = 2131296485;
		public static final int string227 = 2131296486;
		public static final int string228 = 2131296449;
		public static final int string229 = 2131296450;
		public static final int string230 = 2131296493;
		public static final int string231 = 2131296456;
		public static final int string232 = 2131296473;
		public static final int string233 = 2131296472;
		public static final int string234 = 2131296487;
		public static final int string235 = 2131296482;
		public static final int string236 = 2131296491;
		public static final int string237 = 2131296448;
		public static final int string238 = 2131296484;
		public static final int string239 = 2131296271;
		public static final int string240 = 2131296508;
		public static final int string241 = 2131296478;
		public static final int string242 = 2131296273;
		public static final int string243 = 2131296281;
		public static final int string244 = 2131296420;
		public static final int string245 = 2131296421;
		public static final int string246 = 2131296425;
		public static final int string247 = 2131296365;
		public static final int string248 = 2131296367;
		/**
		 * string249 holds the string block start, 2131296256, at offset 0, even though it is
		 * declared near the end of the class.
		 */
		public static final int string249 = 2131296256;
		public static final int string250 = 2131296511;
		public static final int string251 = 2131296358;
		public static final int string252 = 2131296359;
		public static final int string253 = 2131296310;
		public static final int string254 = 2131296346;
		public static final int string255 = 2131296272;
		public static final int string256 = 2131296416;
		public static final int string257 = 2131296385;
		public static final int string258 = 2131296513;
		public static final int string259 = 2131296284;
		public static final int string260 = 2131296433;
		public static final int string261 = 2131296257;
		public static final int string262 = 2131296259;
	}
	/**
	 * Seventy-eight constants that take every integer from 2130903040 to 2130903117 once (hex
	 * 0x7F030000 to 0x7F03004D). Values rise by exactly one per line down the declaration list,
	 * except where array27 and array54 begin a new run.
	 */
	public static final class ArrayResources {
		/**
		 * array1 is at offset 26: 2130903066 minus 2130903040. The 26 lower values belong to
		 * array27 and array54 to array78.
		 */
		public static final int array1 = 2130903066;
		public static final int array2 = 2130903067;
		public static final int array3 = 2130903068;
		public static final int array4 = 2130903069;
		public static final int array5 = 2130903070;
		public static final int array6 = 2130903071;
		public static final int array7 = 2130903072;
		public static final int array8 = 2130903073;
		public static final int array9 = 2130903074;
		public static final int array10 = 2130903075;
		public static final int array11 = 2130903076;
		public static final int array12 = 2130903077;
		public static final int array13 = 2130903078;
		public static final int array14 = 2130903079;
		public static final int array15 = 2130903080;
		public static final int array16 = 2130903081;
		public static final int array17 = 2130903082;
		public static final int array18 = 2130903083;
		public static final int array19 = 2130903084;
		public static final int array20 = 2130903085;
		public static final int array21 = 2130903086;
		public static final int array22 = 2130903087;
		public static final int array23 = 2130903088;
		public static final int array24 = 2130903089;
		public static final int array25 = 2130903090;
		public static final int array26 = 2130903091;
		/**
		 * array27 breaks the ascending run. Its value 2130903040 is the block start, offset 0,
		 * while its neighbours array26 and array28 hold offsets 51 and 52.
		 */
		public static final int array27 = 2130903040;
		public static final int array28 = 2130903092;
		public static final int array29 = 2130903093;
		public static final int array30 = 2130903094;
		public static final int array31 = 2130903095;
		public static final int array32 = 2130903096;
		public static final int array33 = 2130903097;
		public static final int array34 = 2130903098;
		public static final int array35 = 2130903099;
		public static final int array36 = 2130903100;
		public static final int array37 = 2130903101;
		public static final int array38 = 2130903102;
		public static final int array39 = 2130903103;
		public static final int array40 = 2130903104;
		public static final int array41 = 2130903105;
		public static final int array42 = 2130903106;
		public static final int array43 = 2130903107;
		public static final int array44 = 2130903108;
		public static final int array45 = 2130903109;
		public static final int array46 = 2130903110;
		public static final int array47 = 2130903111;
		public static final int array48 = 2130903112;
		public static final int array49 = 2130903113;
		public static final int array50 = 2130903114;
		public static final int array51 = 2130903115;
		public static final int array52 = 2130903116;
		public static final int array53 = 2130903117;
		/**
		 * From array54 the values restart at 2130903041, offset 1, and rise by one per line.
		 */
		public static final int array54 = 2130903041;
		public static final int array55 = 2130903042;
		public static final int array56 = 2130903043;
		public static final int array57 = 2130903044;
		public static final int array58 = 2130903045;
		public static final int array59 = 2130903046;
		public static final int array60 = 2130903047;
		public static final int array61 = 2130903048;
		public static final int array62 = 2130903049;
		public static final int array63 = 2130903050;
		public static final int array64 = 2130903051;
		public static final int array65 = 2130903052;
		public static final int array66 = 2130903053;
		public static final int array67 = 2130903054;
		public static final int array68 = 2130903055;
		public static final int array69 = 2130903056;
		public static final int array70 = 2130903057;
		public static final int array71 = 2130903058;
		public static final int array72 = 2130903059;
		public static final int array73 = 2130903060;
		public static final int array74 = 2130903061;
		public static final int array75 = 2130903062;
		public static final int array76 = 2130903063;
		public static final int array77 = 2130903064;
		/**
		 * array78, declared last, is offset 25 at 2130903065, just below array1. The top of the
		 * range is array53 at 2130903117, offset 77.
		 */
		public static final int array78 = 2130903065;
	}
	/**
	 * Holds one constant. Its value 2131492864 (hex 0x7F0C0000) is the largest int in the file,
	 * yet still below Integer.MAX_VALUE, 2147483647. Every field here therefore fits an int
	 * without overflow; the smallest is drawable27 at 2130837504.
	 */
	public static final class IdResources {
		/**
		 * id1 is at offset 0 within its block. The block has no other member, so id1 is both its
		 * start and its end.
		 */
		public static final int id1 = 2131492864;
		
	}
	/**
	 * Ten constants that fill 2131034112 to 2131034121 once each (hex 0x7F050000 to 0x7F050009).
	 * dimen7 is offset 0 and dimen4 offset 1. dimen8, dimen9 and dimen10 take offsets 2 to 4,
	 * dimen3 down to dimen1 take 5 to 7, and dimen5 and dimen6 take 8 and 9.
	 */
	public static final class DimenResources {
		public static final int dimen1 = 2131034119;
		public static final int dimen2 = 2131034118;
		public static final int dimen3 = 2131034117;
		public static final int dimen4 = 2131034113;
		public static final int dimen5 = 2131034120;
		public static final int dimen6 = 2131034121;
		public static final int dimen7 = 2131034112;
		public static final int dimen8 = 2131034114;
		public static final int dimen9 = 2131034115;
		public static final int dimen10 = 2131034116;
	}
	/**
	 * 276 constants with values from 2131361792 (layout427) to 2131362067 (layout208): a span of
	 * exactly 276 integers, hex 0x7F0A0000 to 0x7F0A0113. Name numbers go as high as layout452 and
	 * do not track values, so neither names nor declaration order show the next free value; it has
	 * to be found from the literals. Two names carry a _2 suffix; each is a separate field with
	 * its own value.
	 */
	public static final class LayoutResources {
		/**
		 * layout97 is at offset 47: 2131361839 minus the block start 2131361792.
		 */
		public static final int layout97 = 2131361839;
		public static final int layout242 = 2131361833;
		public static final int layout177 = 2131361813;
		public static final int layout26 = 2131361796;
		public static final int layout257 = 2131361843;
		public static final int layout49 = 2131361903;
		public static final int layout75 = 2131361855;
		public static final int layout170 = 2131361860;
		public static final int layout101 = 2131361952;
		public static final int layout52 = 2131361982;
		public static final int layout87 = 2131361924;
		public static final int layout28 = 2131361870;
		public static final int layout2 = 2131361977;
		public static final int layout96 = 2131361923;
		public static final int layout6 = 2131361875;
		public static final int layout169 = 2131361955;
		public static final int layout248 = 2131361935;
		public static final int layout21 = 2131361828;
		public static final int layout16 = 2131361827;
		public static final int layout230 = 2131361834;
		public static final int layout255 = 2131361919;
		public static final int layout149 = 2131361835;
		public static final int layout56 = 2131361922;
		public static final int layout50 = 2131361801;
		public static final int layout123 = 2131361883;
		public static final int layout276 = 2131361804;
		public static final int layout245 = 2131361798;
		public static final int layout214 = 2131361849;
		public static final int layout53 = 2131361966;
		public static final int layout42 = 2131361818;
		public static final int layout5 = 2131361874;
		public static final int layout210 = 2131361856;
		public static final int layout273 = 2131361972;
		public static final int layout191 = 2131361865;
		public static final int layout25 = 2131361797;
		public static final int layout173 = 2131361887;
		public static final int layout67 = 2131361899;
		public static final int layout4 = 2131361876;
		public static final int layout259 = 2131361847;
		public static final int layout227 = 2131361867;
		public static final int layout272 = 2131361889;
		public static final int layout58 = 2131361941;
		public static final int layout29 = 2131361805;
		public static final int layout11 = 2131361956;
		public static final int layout142 = 2131361868;
		public static final int layout112 = 2131361863;
		public static final int layout14 = 2131361949;
		public static final int layout117 = 2131361824;
		public static final int layout194 = 2131361869;
		public static final int layout189 = 2131361881;
		public static final int layout85 = 2131361851;
		public static final int layout99 = 2131361809;
		public static final int layout237 = 2131361913;
		public static final int layout240 = 2131361917;
		public static final int layout108 = 2131361999;
		public static final int layout139 = 2131361829;
		public static final int layout217 = 2131361920;
		public static final int layout38 = 2131361916;
		public static final int layout195 = 2131361932;
		public static final int layout263 = 2131361943;
		public static final int layout80 = 2131361819;
		public static final int layout65 = 2131361837;
		public static final int layout36 = 2131361872;
		public static final int layout246 = 2131361948;
		public static final int layout165 = 2131361939;
		public static final int layout35 = 2131361973;
		public static final int layout140 = 2131361909;
		public static final int layout133 = 2131361848;
		public static final int layout145 = 2131361940;
		public static final int layout264 = 2131361896;
		public static final int layout118 = 2131361953;
		public static final int layout199 = 2131361961;
		public static final int layout260 = 2131361850;
		public static final int layout124 = 2131361959;
		public static final int layout249 = 2131361910;
		public static final int layout121 = 2131361882;
		public static final int layout200 = 2131361964;
		public static final int layout34 = 2131361974;
		public static final int layout202 = 2131361965;
		public static final int layout37 = 2131361892;
		public static final int layout174 = 2131361968;
		public static final int layout252 = 2131361975;
		public static final int layout91 = 2131361960;
		public static final int layout39 = 2131361947;
		public static final int layout185 = 2131361976;
		public static final int layout235 = 2131361978;
		public static final int layout198 = 2131361980;
		public static final int layout84 = 2131361880;
		public static final int layout256 = 2131361845;
		public static final int layout251 = 2131361810;
		public static final int layout19 = 2131361836;
		public static final int layout188 = 2131361986;
		public static final int layout109 = 2131361841;
		public static final int layout77 = 2131361808;
		public static final int layout213 = 2131361989;
		public static final int layout137 = 2131361990;
		public static final int layout234 = 2131361991;
		/**
		 * Starting with layout146 at 2131362000, the values 2131362000 to 2131362067 appear one by
		 * one in ascending order down the list, interleaved with lower values, and end with
		 * layout208.
		 */
		public static final int layout146 = 2131362000;
		public static final int layout270 = 2131361963;
		public static final int layout61 = 2131361992;
		public static final int layout150 = 2131362001;
		public static final int layout180 = 2131361816;
		public static final int layout219 = 2131362002;
		public static final int layout184 = 2131362003;
		public static final int layout129 = 2131361930;
		public static final int layout127 = 2131361928;
		public static final int layout278 = 2131362004;
		public static final int layout143 = 2131362005;
		public static final int layout88 = 2131361921;
		public static final int layout116 = 2131361795;
		public static final int layout148 = 2131361840;
		public static final int layout32 = 2131361830;
		public static final int layout74 = 2131361893;
		public static final int layout175 = 2131361853;
		public static final int layout192 = 2131362006;
		public static final int layout71 = 2131361914;
		public static final int layout3 = 2131361954;
		public static final int layout265 = 2131361895;
		public static final int layout63 = 2131361905;
		public static final int layout13 = 2131361945;
		public static final int layout55 = 2131361858;
		public static final int layout120 = 2131361984;
		public static final int layout253 = 2131361871;
		public static final int layout41 = 2131361817;
		public static final int layout98 = 2131361859;
		public static final int layout204 = 2131362007;
		public static final int layout228 = 2131362008;
		public static final int layout12 = 2131361946;
		/**
		 * layout433 at 2131362009 is offset 217. The next line, layout436, is 2131362010, offset
		 * 218; the adjacent name numbers 434 and 435 do not lie between them in value.
		 */
		public static final int layout433 = 2131362009;
		public static final int layout436 = 2131362010;
		public static final int layout70 = 2131361831;
		public static final int layout111 = 2131362011;
		public static final int layout163 = 2131361864;
		public static final int layout31 = 2131361900;
		public static final int layout20 = 2131361821;
		public static final int layout205 = 2131362012;
		public static final int layout434 = 2131362013;
		public static final int layout33 = 2131361934;
		public static final int layout179 = 2131362014;
		public static final int layout164 = 2131361866;
		public static final int layout430 = 2131362015;
		public static final int layout60 = 2131361993;
		public static final int layout221 = 2131362016;
		public static final int layout24 = 2131361842;
		public static final int layout226 = 2131362017;
		/**
		 * layout1 is offset 14 (2131361806 minus 2131361792), even though its name number is the
		 * lowest.
		 */
		public static final int layout1 = 2131361806;
		public static final int layout8 = 2131361908;
		public static final int layout83 = 2131361962;
		public static final int layout277 = 2131361799;
		public static final int layout187 = 2131362018;
		public static final int layout158 = 2131362019;
		public static final int layout162 = 2131361861;
		public static final int layout69 = 2131361979;
		public static final int layout81 = 2131361988;
		public static final int layout451 = 2131361970;
		public static final int layout244 = 2131361897;
		public static final int layout10 = 2131361957;
		public static final int layout43 = 2131361904;
		public static final int layout432 = 2131362020;
		public static final int layout258 = 2131361846;
		public static final int layout86 = 2131361925;
		/**
		 * layout427 holds the layout block start, 2131361792, at offset 0. layout268 and layout54
		 * follow at offsets 1 and 2.
		 */
		public static final int layout427 = 2131361792;
		public static final int layout197 = 2131362021;
		public static final int layout224 = 2131362022;
		public static final int layout153 = 2131362023;
		public static final int layout126 = 2131361800;
		public static final int layout15 = 2131361825;
		public static final int layout171 = 2131361854;
		public static final int layout136 = 2131361901;
		public static final int layout130 = 2131361931;
		public static final int layout110 = 2131361802;
		public static final int layout89 = 2131361815;
		public static final int layout438 = 2131362024;
		public static final int layout216 = 2131362025;
		public static final int layout238 = 2131362026;
		public static final int layout119 = 2131361983;
		public static final int layout7 = 2131362027;
		public static final int layout27 = 2131361888;
		public static final int layout417 = 2131361891;
		public static final int layout233 = 2131362028;
		public static final int layout78 = 2131361807;
		public static final int layout269 = 2131361971;
		public static final int layout94 = 2131361878;
		public static final int layout207 = 2131362029;
		public static final int layout159 = 2131362030;
		public static final int layout250 = 2131361911;
		public static final int layout23 = 2131361826;
		public static final int layout212 = 2131362031;
		public static final int layout193 = 2131362032;
		public static final int layout236 = 2131362033;
		public static final int layout59 = 2131361994;
		public static final int layout268 = 2131361793;
		public static final int layout218 = 2131362034;
		public static final int layout64 = 2131361906;
		public static final int layout206 = 2131362035;
		public static final int layout241 = 2131361997;
		public static final int layout151 = 2131361967;
		public static final int layout114 = 2131361873;
		public static final int layout190 = 2131362036;
		public static final int layout144 = 2131361885;
		public static final int layout440 = 2131362037;
		public static final int layout105 = 2131362038;
		public static final int layout441 = 2131362039;
		public static final int layout167 = 2131361811;
		public static final int layout196 = 2131362040;
		public static final int layout223 = 2131362041;
		public static final int layout115 = 2131362042;
		public static final int layout444 = 2131362043;
		public static final int layout425 = 2131362044;
		public static final int layout54 = 2131361794;
		public static final int layout401 = 2131362045;
		public static final int layout82 = 2131361926;
		public static final int layout211 = 2131362046;
		public static final int layout157 = 2131362047;
		public static final int layout73 = 2131361915;
		public static final int layout107 = 2131361907;
		public static final int layout156 = 2131361985;
		public static final int layout51 = 2131361981;
		public static final int layout243 = 2131362048;
		public static final int layout57 = 2131361942;
		public static final int layout152 = 2131361937;
		public static final int layout231 = 2131362049;
		/**
		 * layout452, the highest name number, is offset 258 (2131362050 minus 2131361792), not the
		 * top of the range.
		 */
		public static final int layout452 = 2131362050;
		public static final int layout419 = 2131362051;
		public static final int layout176 = 2131361812;
		public static final int layout79 = 2131361857;
		public static final int layout186 = 2131361862;
		public static final int layout147 = 2131361832;
		public static final int layout45 = 2131361890;
		public static final int layout239 = 2131361844;
		public static final int layout141 = 2131362052;
		public static final int layout404 = 2131362053;
		public static final int layout445 = 2131362054;
		public static final int layout275 = 2131361803;
		public static final int layout274 = 2131361927;
		public static final int layout103 = 2131362055;
		public static final int layout17 = 2131361823;
		public static final int layout102 = 2131362056;
		public static final int layout72 = 2131361894;
		public static final int layout155 = 2131362057;
		public static final int layout428 = 2131362058;
		public static final int layout183 = 2131362059;
		public static final int layout232 = 2131362060;
		public static final int layout423 = 2131362061;
		public static final int layout447 = 2131362062;
		public static final int layout48 = 2131361902;
		public static final int layout104 = 2131362063;
		public static final int layout46 = 2131362064;
		public static final int layout22 = 2131361822;
		public static final int layout62 = 2131361995;
		public static final int layout92 = 2131361814;
		public static final int layout209 = 2131362065;
		public static final int layout68 = 2131361852;
		public static final int layout172 = 2131361933;
		public static final int layout220 = 2131362066;
		/**
		 * layout208 at 2131362067 is the highest layout value, offset 275 (hex 0x113).
		 */
		public static final int layout208 = 2131362067;
		public static final int layout93 = 2131361998;
		public static final int layout132 = 2131361987;
		public static final int layout154 = 2131361938;
		public static final int layout90 = 2131361950;
		/**
		 * layout246_2 (2131361936) is 12 below layout246 (2131361948). The suffix makes it a
		 * distinct Java identifier with a different int, so callers must name the one they mean.
		 */
		public static final int layout246_2 = 2131361936;
		public static final int layout262 = 2131361944;
		public static final int layout122 = 2131361884;
		public static final int layout161 = 2131361879;
		/**
		 * layout90_2 is 2131361951, one above layout90 at 2131361950. As with the other suffixed
		 * name, the two fields are not interchangeable.
		 */
		public static final int layout90_2 = 2131361951;
		public static final int layout66 = 2131361898;
		public static final int layout254 = 2131361918;
		public static final int layout421 = 2131361886;
		public static final int layout18 = 2131361820;
		public static final int layout135 = 2131361838;
		public static final int layout106 = 2131361969;
		public static final int layout181 = 2131361996;
		public static final int layout9 = 2131361958;
		public static final int layout44 = 2131361877;
		public static final int layout178 = 2131361912;
		public static final int layout131 = 2131361929;
	}
	/**
	 * Twenty-one constants covering every integer from 2131427328 to 2131427348 once (hex
	 * 0x7F0B0000 to 0x7F0B0014). Declaration alternates between low and high name numbers, and the
	 * offsets follow neither: style1 is 0, style5 is 1 and style6 is 2, while style17 at 20 is the
	 * highest.
	 */
	public static final class StyleResources {
		/**
		 * style1 holds the style block start 2131427328, offset 0.
		 */
		public static final int style1 = 2131427328;
		public static final int style21 = 2131427343;
		public static final int style6 = 2131427330;
		public static final int style20 = 2131427339;
		public static final int style13 = 2131427336;
		public static final int style19 = 2131427340;
		public static final int style12 = 2131427338;
		public static final int style18 = 2131427347;
		public static final int style11 = 2131427337;
		public static final int style2 = 2131427334;
		public static final int style17 = 2131427348;
		public static final int style10 = 2131427335;
		public static final int style3 = 2131427345;
		public static final int style16 = 2131427346;
		public static final int style9 = 2131427332;
		public static final int style4 = 2131427344;
		public static final int style15 = 2131427341;
		public static final int style8 = 2131427331;
		public static final int style5 = 2131427329;
		public static final int style14 = 2131427342;
		/**
		 * style7, the last field declared, is offset 5 at 2131427333. Like every field here, its
		 * position in the list has no effect on its value.
		 */
		public static final int style7 = 2131427333;
	}
}
