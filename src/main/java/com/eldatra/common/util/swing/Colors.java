/*
 * Resolves text color names to AWT Color objects through one static lookup table of red, green and
 * blue triples. When the class is first initialized, buildNameToRGBMap fills the table once and
 * stores it in a public static field, and only after that are the three predefined Color constants
 * resolved from it, so the order of those fields matters. getColor looks a name up by exact string
 * match and passes the triple it finds to buildColor, which wraps it in a new opaque Color. Keys
 * come in three styles: plain names, often with spaces; run-together names with a numeric suffix;
 * and a grayscale ramp from 0 to 100 under both the "gray" and "grey" spellings.
 */
package com.eldatra.common.util.swing;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * Has only static members and no instance state. Every Color it returns is built fresh from an
 * int[] triple held in the shared map. Changing a triple inside the map therefore changes the
 * colors that later lookups return. Colors already built, including the three constants, keep
 * their values because Color stores its own copy of the components.
 */
public class Colors
{
	/**
	 * Declared before the constants because Java runs static initializers in textual order. The
	 * constants call getColor, which reads this field. If the field moved below them it would
	 * still be null while they are built, and class initialization would fail with an
	 * ExceptionInInitializerError caused by a NullPointerException. The map is a raw HashMap whose
	 * values are int arrays, and it is public and mutable, so an entry any caller adds or replaces
	 * affects every later getColor call.
	 */
	public static final Map s_colorNameToRGBMap = buildNameToRGBMap();

	/**
	 * Uses the key "skyblue1", which yields {135, 206, 255}. The spaced key "sky blue" holds a
	 * different triple, {135, 206, 235}, so the two spellings cannot be swapped without changing
	 * the color.
	 */
	public static final Color SKY_BLUE = getColor("skyblue1");
	/**
	 * The spaced key resolves to {205, 92, 92}. The run-together "indianred1" would give {255,
	 * 106, 106} instead.
	 */
	public static final Color INDIAN_RED = getColor("indian red");	
	/**
	 * Resolves to {255, 215, 0}, the same triple stored under "gold1". All three constants are
	 * built once, during class initialization, and later edits to the map do not change them.
	 */
	public static final Color GOLD = getColor("gold");
	
	/**
	 * The lookup is an exact HashMap match on the string, so case, spacing and suffix must all
	 * match a key: "Gold", "skyblue" and "gold " all miss. On a miss, including a null name that
	 * no entry uses, get returns null. buildColor then throws a NullPointerException; no default
	 * color is returned. Each call returns a new Color instance, even for the same name.
	 */
	public static Color getColor(String colorName) {
	   // The cast is needed because the map is raw. A value of another type that a caller put into
	   // the map would show up here as a ClassCastException.
	   int [] rgb = (int []) s_colorNameToRGBMap.get(colorName);
	   return buildColor(rgb);
	}

	/**
	 * Reads only indices 0, 1 and 2, as red, green and blue. A longer array is accepted and its
	 * extra elements are ignored. A shorter array throws ArrayIndexOutOfBoundsException, and a
	 * null one throws NullPointerException. Each component must lie between 0 and 255, or the
	 * Color constructor throws IllegalArgumentException. The result is fully opaque: {205, 92, 92}
	 * gives a Color whose getRGB() is 0xFFCD5C5C.
	 */
	public static Color buildColor(int [] rgb) {
	   return new Color(rgb[0], rgb[1], rgb[2]);		
	}

	// Maps color names to {red, green, blue} triples.
	public static Map buildNameToRGBMap() {
		// 700 is only a sizing hint. HashMap rounds it up to a table of 1024 buckets, whose resize
		// threshold at the default load factor of 0.75 is 768. The 657 put calls below stay under
		// that threshold, so the table is never rehashed while it is filled.
		Map map = new HashMap(700);
// Every value is a new three-element array in red, green, blue order. A later put with a key
// already present replaces the earlier triple. Adding an entry that reuses a name therefore
// silently changes what getColor returns for that name.
map.put("snow", 	new int[]{255, 250, 250});
map.put("ghost white", 	new int[]{248, 248, 255});
map.put("white smoke", 	new int[]{245, 245, 245});
map.put("gainsboro", 	new int[]{220, 220, 220});
map.put("floral white", 	new int[]{255, 250, 240});
map.put("old lace", 	new int[]{253, 245, 230});
map.put("linen", 	new int[]{250, 240, 230});
map.put("antique white", 	new int[]{250, 235, 215});
map.put("papaya whip", 	new int[]{255, 239, 213});
map.put("blanched almond", 	new int[]{255, 235, 205});
map.put("bisque", 	new int[]{255, 228, 196});
map.put("peach puff", 	new int[]{255, 218, 185});
map.put("navajo white", 	new int[]{255, 222, 173});
map.put("moccasin", 	new int[]{255, 228, 181});
map.put("cornsilk", 	new int[]{255, 248, 220});
map.put("ivory", 	new int[]{255, 255, 240});
map.put("lemon chiffon", 	new int[]{255, 250, 205});
map.put("seashell", 	new int[]{255, 245, 238});
map.put("honeydew", 	new int[]{240, 255, 240});
map.put("mint cream", 	new int[]{245, 255, 250});
map.put("azure", 	new int[]{240, 255, 255});
map.put("alice blue", 	new int[]{240, 248, 255});
map.put("lavender", 	new int[]{230, 230, 250});
map.put("lavender blush", 	new int[]{255, 240, 245});
map.put("misty rose", 	new int[]{255, 228, 225});
// Pure white and pure black. The same triples appear again further down as "gray100" and "gray0".
map.put("white", 	new int[]{255, 255, 255});
map.put("black", 	new int[]{0, 0, 0});
// From here, most gray-toned names are stored twice, once spelled "gray" and once "grey", with
// identical triples, so either spelling resolves. The numbered families are not doubled this way:
// "slategray1" and "darkslategray1" exist only with the "gray" spelling.
map.put("dark slate gray", 	new int[]{47, 79, 79});
map.put("dark slate grey", 	new int[]{47, 79, 79});
map.put("dim gray", 	new int[]{105, 105, 105});
map.put("dim grey", 	new int[]{105, 105, 105});
map.put("slate gray", 	new int[]{112, 128, 144});
map.put("slate grey", 	new int[]{112, 128, 144});
map.put("light slate gray", 	new int[]{119, 136, 153});
map.put("light slate grey", 	new int[]{119, 136, 153});
// The bare "gray" and "grey" keys give 190 in each channel. That is not the middle of the numbered
// ramp ("gray50" is 127); it lies between "gray74" at 189 and "gray75" at 191.
map.put("gray", 	new int[]{190, 190, 190});
map.put("grey", 	new int[]{190, 190, 190});
map.put("light grey", 	new int[]{211, 211, 211});
map.put("light gray", 	new int[]{211, 211, 211});
// From here the triples are blue-dominant. Several names share one value: "navy" and "navy blue"
// both give {0, 0, 128}, and "blue" equals "blue1" further down.
map.put("midnight blue", 	new int[]{25, 25, 112});
map.put("navy", 	new int[]{0, 0, 128});
map.put("navy blue", 	new int[]{0, 0, 128});
map.put("cornflower blue", 	new int[]{100, 149, 237});
map.put("dark slate blue", 	new int[]{72, 61, 139});
map.put("slate blue", 	new int[]{106, 90, 205});
map.put("medium slate blue", 	new int[]{123, 104, 238});
map.put("light slate blue", 	new int[]{132, 112, 255});
map.put("medium blue", 	new int[]{0, 0, 205});
map.put("royal blue", 	new int[]{65, 105, 225});
map.put("blue", 	new int[]{0, 0, 255});
map.put("dodger blue", 	new int[]{30, 144, 255});
map.put("deep sky blue", 	new int[]{0, 191, 255});
map.put("sky blue", 	new int[]{135, 206, 235});
map.put("light sky blue", 	new int[]{135, 206, 250});
map.put("steel blue", 	new int[]{70, 130, 180});
map.put("light steel blue", 	new int[]{176, 196, 222});
map.put("light blue", 	new int[]{173, 216, 230});
map.put("powder blue", 	new int[]{176, 224, 230});
map.put("pale turquoise", 	new int[]{175, 238, 238});
map.put("dark turquoise", 	new int[]{0, 206, 209});
map.put("medium turquoise", 	new int[]{72, 209, 204});
map.put("turquoise", 	new int[]{64, 224, 208});
map.put("cyan", 	new int[]{0, 255, 255});
map.put("light cyan", 	new int[]{224, 255, 255});
map.put("cadet blue", 	new int[]{95, 158, 160});
map.put("medium aquamarine", 	new int[]{102, 205, 170});
map.put("aquamarine", 	new int[]{127, 255, 212});
// The spaced names here and the numbered families below are separate entries, not generated from
// each other. For example, "sea green" {46, 139, 87} matches "seagreen4", not "seagreen1".
map.put("dark green", 	new int[]{0, 100, 0});
map.put("dark olive green", 	new int[]{85, 107, 47});
map.put("dark sea green", 	new int[]{143, 188, 143});
map.put("sea green", 	new int[]{46, 139, 87});
map.put("medium sea green", 	new int[]{60, 179, 113});
map.put("light sea green", 	new int[]{32, 178, 170});
map.put("pale green", 	new int[]{152, 251, 152});
map.put("spring green", 	new int[]{0, 255, 127});
map.put("lawn green", 	new int[]{124, 252, 0});
map.put("green", 	new int[]{0, 255, 0});
map.put("chartreuse", 	new int[]{127, 255, 0});
map.put("medium spring green", 	new int[]{0, 250, 154});
map.put("green yellow", 	new int[]{173, 255, 47});
map.put("lime green", 	new int[]{50, 205, 50});
map.put("yellow green", 	new int[]{154, 205, 50});
map.put("forest green", 	new int[]{34, 139, 34});
map.put("olive drab", 	new int[]{107, 142, 35});
map.put("dark khaki", 	new int[]{189, 183, 107});
map.put("khaki", 	new int[]{240, 230, 140});
map.put("pale goldenrod", 	new int[]{238, 232, 170});
map.put("light goldenrod yellow", 	new int[]{250, 250, 210});
map.put("light yellow", 	new int[]{255, 255, 224});
map.put("yellow", 	new int[]{255, 255, 0});
map.put("gold", 	new int[]{255, 215, 0});
map.put("light goldenrod", 	new int[]{238, 221, 130});
map.put("goldenrod", 	new int[]{218, 165, 32});
map.put("dark goldenrod", 	new int[]{184, 134, 11});
// "indian red" in this group is the triple behind INDIAN_RED. Unrelated names can hold identical
// triples: "peru" and "tan3" both give {205, 133, 63}, and "saddle brown" equals "chocolate4". A
// reverse lookup from a triple to a name would therefore not be unique.
map.put("rosy brown", 	new int[]{188, 143, 143});
map.put("indian red", 	new int[]{205, 92, 92});
map.put("saddle brown", 	new int[]{139, 69, 19});
map.put("sienna", 	new int[]{160, 82, 45});
map.put("peru", 	new int[]{205, 133, 63});
map.put("burlywood", 	new int[]{222, 184, 135});
map.put("beige", 	new int[]{245, 245, 220});
map.put("wheat", 	new int[]{245, 222, 179});
map.put("sandy brown", 	new int[]{244, 164, 96});
map.put("tan", 	new int[]{210, 180, 140});
map.put("chocolate", 	new int[]{210, 105, 30});
map.put("firebrick", 	new int[]{178, 34, 34});
map.put("brown", 	new int[]{165, 42, 42});
map.put("dark salmon", 	new int[]{233, 150, 122});
map.put("salmon", 	new int[]{250, 128, 114});
map.put("light salmon", 	new int[]{255, 160, 122});
// Spaced and numbered names do not always agree. "orange" equals "orange1" at {255, 165, 0}, but
// "dark orange" is {255, 140, 0} while "darkorange1" is {255, 127, 0}.
map.put("orange", 	new int[]{255, 165, 0});
map.put("dark orange", 	new int[]{255, 140, 0});
map.put("coral", 	new int[]{255, 127, 80});
map.put("light coral", 	new int[]{240, 128, 128});
map.put("tomato", 	new int[]{255, 99, 71});
map.put("orange red", 	new int[]{255, 69, 0});
map.put("red", 	new int[]{255, 0, 0});
map.put("hot pink", 	new int[]{255, 105, 180});
map.put("deep pink", 	new int[]{255, 20, 147});
map.put("pink", 	new int[]{255, 192, 203});
map.put("light pink", 	new int[]{255, 182, 193});
map.put("pale violet red", 	new int[]{219, 112, 147});
// The "maroon" triple {176, 48, 96} differs in every channel from the "maroon1" family, which runs
// from {255, 52, 179} down to {139, 28, 98}. Choosing a numbered variant of a name can change the
// color in more than brightness.
map.put("maroon", 	new int[]{176, 48, 96});
map.put("medium violet red", 	new int[]{199, 21, 133});
map.put("violet red", 	new int[]{208, 32, 144});
map.put("magenta", 	new int[]{255, 0, 255});
map.put("violet", 	new int[]{238, 130, 238});
map.put("plum", 	new int[]{221, 160, 221});
map.put("orchid", 	new int[]{218, 112, 214});
map.put("medium orchid", 	new int[]{186, 85, 211});
map.put("dark orchid", 	new int[]{153, 50, 204});
map.put("dark violet", 	new int[]{148, 0, 211});
map.put("blue violet", 	new int[]{138, 43, 226});
map.put("purple", 	new int[]{160, 32, 240});
map.put("medium purple", 	new int[]{147, 112, 219});
map.put("thistle", 	new int[]{216, 191, 216});
// The numbered families begin here. Each family runs from suffix 1 to 4 with no space in the name.
// Down a family, each channel shrinks to roughly 238/255, 205/255 and 139/255 of the suffix-1
// value: "snow1" {255, 250, 250} becomes "snow2" {238, 233, 233}, "snow3" {205, 201, 201} and
// "snow4" {139, 137, 137}.
map.put("snow1", 	new int[]{255, 250, 250});
map.put("snow2", 	new int[]{238, 233, 233});
map.put("snow3", 	new int[]{205, 201, 201});
map.put("snow4", 	new int[]{139, 137, 137});
map.put("seashell1", 	new int[]{255, 245, 238});
map.put("seashell2", 	new int[]{238, 229, 222});
map.put("seashell3", 	new int[]{205, 197, 191});
map.put("seashell4", 	new int[]{139, 134, 130});
map.put("antiquewhite1", 	new int[]{255, 239, 219});
map.put("antiquewhite2", 	new int[]{238, 223, 204});
map.put("antiquewhite3", 	new int[]{205, 192, 176});
map.put("antiquewhite4", 	new int[]{139, 131, 120});
map.put("bisque1", 	new int[]{255, 228, 196});
map.put("bisque2", 	new int[]{238, 213, 183});
map.put("bisque3", 	new int[]{205, 183, 158});
map.put("bisque4", 	new int[]{139, 125, 107});
map.put("peachpuff1", 	new int[]{255, 218, 185});
map.put("peachpuff2", 	new int[]{238, 203, 173});
map.put("peachpuff3", 	new int[]{205, 175, 149});
map.put("peachpuff4", 	new int[]{139, 119, 101});
map.put("navajowhite1", 	new int[]{255, 222, 173});
map.put("navajowhite2", 	new int[]{238, 207, 161});
map.put("navajowhite3", 	new int[]{205, 179, 139});
map.put("navajowhite4", 	new int[]{139, 121, 94});
map.put("lemonchiffon1", 	new int[]{255, 250, 205});
map.put("lemonchiffon2", 	new int[]{238, 233, 191});
map.put("lemonchiffon3", 	new int[]{205, 201, 165});
map.put("lemonchiffon4", 	new int[]{139, 137, 112});
map.put("cornsilk1", 	new int[]{255, 248, 220});
map.put("cornsilk2", 	new int[]{238, 232, 205});
map.put("cornsilk3", 	new int[]{205, 200, 177});
map.put("cornsilk4", 	new int[]{139, 136, 120});
map.put("ivory1", 	new int[]{255, 255, 240});
map.put("ivory2", 	new int[]{238, 238, 224});
map.put("ivory3", 	new int[]{205, 205, 193});
map.put("ivory4", 	new int[]{139, 139, 131});
map.put("honeydew1", 	new int[]{240, 255, 240});
map.put("honeydew2", 	new int[]{224, 238, 224});
map.put("honeydew3", 	new int[]{193, 205, 193});
map.put("honeydew4", 	new int[]{131, 139, 131});
map.put("lavenderblush1", 	new int[]{255, 240, 245});
map.put("lavenderblush2", 	new int[]{238, 224, 229});
map.put("lavenderblush3", 	new int[]{205, 193, 197});
map.put("lavenderblush4", 	new int[]{139, 131, 134});
map.put("mistyrose1", 	new int[]{255, 228, 225});
map.put("mistyrose2", 	new int[]{238, 213, 210});
map.put("mistyrose3", 	new int[]{205, 183, 181});
map.put("mistyrose4", 	new int[]{139, 125, 123});
map.put("azure1", 	new int[]{240, 255, 255});
map.put("azure2", 	new int[]{224, 238, 238});
map.put("azure3", 	new int[]{193, 205, 205});
map.put("azure4", 	new int[]{131, 139, 139});
// The suffix-1 value need not match the spaced name. "slateblue1" is {131, 111, 255}, whereas
// "slate blue" is {106, 90, 205}, which is close to "slateblue3" {105, 89, 205}.
map.put("slateblue1", 	new int[]{131, 111, 255});
map.put("slateblue2", 	new int[]{122, 103, 238});
map.put("slateblue3", 	new int[]{105, 89, 205});
map.put("slateblue4", 	new int[]{71, 60, 139});
map.put("royalblue1", 	new int[]{72, 118, 255});
map.put("royalblue2", 	new int[]{67, 110, 238});
map.put("royalblue3", 	new int[]{58, 95, 205});
map.put("royalblue4", 	new int[]{39, 64, 139});
map.put("blue1", 	new int[]{0, 0, 255});
map.put("blue2", 	new int[]{0, 0, 238});
map.put("blue3", 	new int[]{0, 0, 205});
map.put("blue4", 	new int[]{0, 0, 139});
map.put("dodgerblue1", 	new int[]{30, 144, 255});
map.put("dodgerblue2", 	new int[]{28, 134, 238});
map.put("dodgerblue3", 	new int[]{24, 116, 205});
map.put("dodgerblue4", 	new int[]{16, 78, 139});
map.put("steelblue1", 	new int[]{99, 184, 255});
map.put("steelblue2", 	new int[]{92, 172, 238});
map.put("steelblue3", 	new int[]{79, 148, 205});
map.put("steelblue4", 	new int[]{54, 100, 139});
map.put("deepskyblue1", 	new int[]{0, 191, 255});
map.put("deepskyblue2", 	new int[]{0, 178, 238});
map.put("deepskyblue3", 	new int[]{0, 154, 205});
map.put("deepskyblue4", 	new int[]{0, 104, 139});
// This family supplies SKY_BLUE through "skyblue1". No key "skyblue" without a suffix exists, so
// dropping the digit in that constant would make class initialization fail.
map.put("skyblue1", 	new int[]{135, 206, 255});
map.put("skyblue2", 	new int[]{126, 192, 238});
map.put("skyblue3", 	new int[]{108, 166, 205});
map.put("skyblue4", 	new int[]{74, 112, 139});
map.put("lightskyblue1", 	new int[]{176, 226, 255});
map.put("lightskyblue2", 	new int[]{164, 211, 238});
map.put("lightskyblue3", 	new int[]{141, 182, 205});
map.put("lightskyblue4", 	new int[]{96, 123, 139});
map.put("slategray1", 	new int[]{198, 226, 255});
map.put("slategray2", 	new int[]{185, 211, 238});
map.put("slategray3", 	new int[]{159, 182, 205});
map.put("slategray4", 	new int[]{108, 123, 139});
map.put("lightsteelblue1", 	new int[]{202, 225, 255});
map.put("lightsteelblue2", 	new int[]{188, 210, 238});
map.put("lightsteelblue3", 	new int[]{162, 181, 205});
map.put("lightsteelblue4", 	new int[]{110, 123, 139});
map.put("lightblue1", 	new int[]{191, 239, 255});
map.put("lightblue2", 	new int[]{178, 223, 238});
map.put("lightblue3", 	new int[]{154, 192, 205});
map.put("lightblue4", 	new int[]{104, 131, 139});
map.put("lightcyan1", 	new int[]{224, 255, 255});
map.put("lightcyan2", 	new int[]{209, 238, 238});
map.put("lightcyan3", 	new int[]{180, 205, 205});
map.put("lightcyan4", 	new int[]{122, 139, 139});
map.put("paleturquoise1", 	new int[]{187, 255, 255});
map.put("paleturquoise2", 	new int[]{174, 238, 238});
map.put("paleturquoise3", 	new int[]{150, 205, 205});
map.put("paleturquoise4", 	new int[]{102, 139, 139});
map.put("cadetblue1", 	new int[]{152, 245, 255});
map.put("cadetblue2", 	new int[]{142, 229, 238});
map.put("cadetblue3", 	new int[]{122, 197, 205});
map.put("cadetblue4", 	new int[]{83, 134, 139});
map.put("turquoise1", 	new int[]{0, 245, 255});
map.put("turquoise2", 	new int[]{0, 229, 238});
map.put("turquoise3", 	new int[]{0, 197, 205});
map.put("turquoise4", 	new int[]{0, 134, 139});
map.put("cyan1", 	new int[]{0, 255, 255});
map.put("cyan2", 	new int[]{0, 238, 238});
map.put("cyan3", 	new int[]{0, 205, 205});
map.put("cyan4", 	new int[]{0, 139, 139});
map.put("darkslategray1", 	new int[]{151, 255, 255});
map.put("darkslategray2", 	new int[]{141, 238, 238});
map.put("darkslategray3", 	new int[]{121, 205, 205});
map.put("darkslategray4", 	new int[]{82, 139, 139});
map.put("aquamarine1", 	new int[]{127, 255, 212});
map.put("aquamarine2", 	new int[]{118, 238, 198});
map.put("aquamarine3", 	new int[]{102, 205, 170});
map.put("aquamarine4", 	new int[]{69, 139, 116});
map.put("darkseagreen1", 	new int[]{193, 255, 193});
map.put("darkseagreen2", 	new int[]{180, 238, 180});
map.put("darkseagreen3", 	new int[]{155, 205, 155});
map.put("darkseagreen4", 	new int[]{105, 139, 105});
map.put("seagreen1", 	new int[]{84, 255, 159});
map.put("seagreen2", 	new int[]{78, 238, 148});
map.put("seagreen3", 	new int[]{67, 205, 128});
map.put("seagreen4", 	new int[]{46, 139, 87});
map.put("palegreen1", 	new int[]{154, 255, 154});
map.put("palegreen2", 	new int[]{144, 238, 144});
map.put("palegreen3", 	new int[]{124, 205, 124});
map.put("palegreen4", 	new int[]{84, 139, 84});
map.put("springgreen1", 	new int[]{0, 255, 127});
map.put("springgreen2", 	new int[]{0, 238, 118});
map.put("springgreen3", 	new int[]{0, 205, 102});
map.put("springgreen4", 	new int[]{0, 139, 69});
map.put("green1", 	new int[]{0, 255, 0});
map.put("green2", 	new int[]{0, 238, 0});
map.put("green3", 	new int[]{0, 205, 0});
map.put("green4", 	new int[]{0, 139, 0});
map.put("chartreuse1", 	new int[]{127, 255, 0});
map.put("chartreuse2", 	new int[]{118, 238, 0});
map.put("chartreuse3", 	new int[]{102, 205, 0});
map.put("chartreuse4", 	new int[]{69, 139, 0});
map.put("olivedrab1", 	new int[]{192, 255, 62});
map.put("olivedrab2", 	new int[]{179, 238, 58});
map.put("olivedrab3", 	new int[]{154, 205, 50});
map.put("olivedrab4", 	new int[]{105, 139, 34});
map.put("darkolivegreen1", 	new int[]{202, 255, 112});
map.put("darkolivegreen2", 	new int[]{188, 238, 104});
map.put("darkolivegreen3", 	new int[]{162, 205, 90});
map.put("darkolivegreen4", 	new int[]{110, 139, 61});
map.put("khaki1", 	new int[]{255, 246, 143});
map.put("khaki2", 	new int[]{238, 230, 133});
map.put("khaki3", 	new int[]{205, 198, 115});
map.put("khaki4", 	new int[]{139, 134, 78});
map.put("lightgoldenrod1", 	new int[]{255, 236, 139});
map.put("lightgoldenrod2", 	new int[]{238, 220, 130});
map.put("lightgoldenrod3", 	new int[]{205, 190, 112});
map.put("lightgoldenrod4", 	new int[]{139, 129, 76});
map.put("lightyellow1", 	new int[]{255, 255, 224});
map.put("lightyellow2", 	new int[]{238, 238, 209});
map.put("lightyellow3", 	new int[]{205, 205, 180});
map.put("lightyellow4", 	new int[]{139, 139, 122});
map.put("yellow1", 	new int[]{255, 255, 0});
map.put("yellow2", 	new int[]{238, 238, 0});
map.put("yellow3", 	new int[]{205, 205, 0});
map.put("yellow4", 	new int[]{139, 139, 0});
// Suffix 1 here holds the same triple as the spaced "gold". GOLD and a lookup of "gold1" therefore
// give equal Colors, because Color.equals compares the packed ARGB value.
map.put("gold1", 	new int[]{255, 215, 0});
map.put("gold2", 	new int[]{238, 201, 0});
map.put("gold3", 	new int[]{205, 173, 0});
map.put("gold4", 	new int[]{139, 117, 0});
map.put("goldenrod1", 	new int[]{255, 193, 37});
map.put("goldenrod2", 	new int[]{238, 180, 34});
map.put("goldenrod3", 	new int[]{205, 155, 29});
map.put("goldenrod4", 	new int[]{139, 105, 20});
map.put("darkgoldenrod1", 	new int[]{255, 185, 15});
map.put("darkgoldenrod2", 	new int[]{238, 173, 14});
map.put("darkgoldenrod3", 	new int[]{205, 149, 12});
map.put("darkgoldenrod4", 	new int[]{139, 101, 8});
map.put("rosybrown1", 	new int[]{255, 193, 193});
map.put("rosybrown2", 	new int[]{238, 180, 180});
map.put("rosybrown3", 	new int[]{205, 155, 155});
map.put("rosybrown4", 	new int[]{139, 105, 105});
// The "indianred" family runs from {255, 106, 106} to {139, 58, 58}. INDIAN_RED uses the spaced
// key, whose {205, 92, 92} matches none of these four.
map.put("indianred1", 	new int[]{255, 106, 106});
map.put("indianred2", 	new int[]{238, 99, 99});
map.put("indianred3", 	new int[]{205, 85, 85});
map.put("indianred4", 	new int[]{139, 58, 58});
map.put("sienna1", 	new int[]{255, 130, 71});
map.put("sienna2", 	new int[]{238, 121, 66});
map.put("sienna3", 	new int[]{205, 104, 57});
map.put("sienna4", 	new int[]{139, 71, 38});
map.put("burlywood1", 	new int[]{255, 211, 155});
map.put("burlywood2", 	new int[]{238, 197, 145});
map.put("burlywood3", 	new int[]{205, 170, 125});
map.put("burlywood4", 	new int[]{139, 115, 85});
map.put("wheat1", 	new int[]{255, 231, 186});
map.put("wheat2", 	new int[]{238, 216, 174});
map.put("wheat3", 	new int[]{205, 186, 150});
map.put("wheat4", 	new int[]{139, 126, 102});
map.put("tan1", 	new int[]{255, 165, 79});
map.put("tan2", 	new int[]{238, 154, 73});
map.put("tan3", 	new int[]{205, 133, 63});
map.put("tan4", 	new int[]{139, 90, 43});
map.put("chocolate1", 	new int[]{255, 127, 36});
map.put("chocolate2", 	new int[]{238, 118, 33});
map.put("chocolate3", 	new int[]{205, 102, 29});
map.put("chocolate4", 	new int[]{139, 69, 19});
map.put("firebrick1", 	new int[]{255, 48, 48});
map.put("firebrick2", 	new int[]{238, 44, 44});
map.put("firebrick3", 	new int[]{205, 38, 38});
map.put("firebrick4", 	new int[]{139, 26, 26});
map.put("brown1", 	new int[]{255, 64, 64});
map.put("brown2", 	new int[]{238, 59, 59});
map.put("brown3", 	new int[]{205, 51, 51});
map.put("brown4", 	new int[]{139, 35, 35});
map.put("salmon1", 	new int[]{255, 140, 105});
map.put("salmon2", 	new int[]{238, 130, 98});
map.put("salmon3", 	new int[]{205, 112, 84});
map.put("salmon4", 	new int[]{139, 76, 57});
map.put("lightsalmon1", 	new int[]{255, 160, 122});
map.put("lightsalmon2", 	new int[]{238, 149, 114});
map.put("lightsalmon3", 	new int[]{205, 129, 98});
map.put("lightsalmon4", 	new int[]{139, 87, 66});
map.put("orange1", 	new int[]{255, 165, 0});
map.put("orange2", 	new int[]{238, 154, 0});
map.put("orange3", 	new int[]{205, 133, 0});
map.put("orange4", 	new int[]{139, 90, 0});
map.put("darkorange1", 	new int[]{255, 127, 0});
map.put("darkorange2", 	new int[]{238, 118, 0});
map.put("darkorange3", 	new int[]{205, 102, 0});
map.put("darkorange4", 	new int[]{139, 69, 0});
map.put("coral1", 	new int[]{255, 114, 86});
map.put("coral2", 	new int[]{238, 106, 80});
map.put("coral3", 	new int[]{205, 91, 69});
map.put("coral4", 	new int[]{139, 62, 47});
map.put("tomato1", 	new int[]{255, 99, 71});
map.put("tomato2", 	new int[]{238, 92, 66});
map.put("tomato3", 	new int[]{205, 79, 57});
map.put("tomato4", 	new int[]{139, 54, 38});
map.put("orangered1", 	new int[]{255, 69, 0});
map.put("orangered2", 	new int[]{238, 64, 0});
map.put("orangered3", 	new int[]{205, 55, 0});
map.put("orangered4", 	new int[]{139, 37, 0});
// "red4" {139, 0, 0} is stored again as "dark red" near the end of the table. "red1" matches the
// spaced "red".
map.put("red1", 	new int[]{255, 0, 0});
map.put("red2", 	new int[]{238, 0, 0});
map.put("red3", 	new int[]{205, 0, 0});
map.put("red4", 	new int[]{139, 0, 0});
map.put("deeppink1", 	new int[]{255, 20, 147});
map.put("deeppink2", 	new int[]{238, 18, 137});
map.put("deeppink3", 	new int[]{205, 16, 118});
map.put("deeppink4", 	new int[]{139, 10, 80});
map.put("hotpink1", 	new int[]{255, 110, 180});
map.put("hotpink2", 	new int[]{238, 106, 167});
map.put("hotpink3", 	new int[]{205, 96, 144});
map.put("hotpink4", 	new int[]{139, 58, 98});
map.put("pink1", 	new int[]{255, 181, 197});
map.put("pink2", 	new int[]{238, 169, 184});
map.put("pink3", 	new int[]{205, 145, 158});
map.put("pink4", 	new int[]{139, 99, 108});
map.put("lightpink1", 	new int[]{255, 174, 185});
map.put("lightpink2", 	new int[]{238, 162, 173});
map.put("lightpink3", 	new int[]{205, 140, 149});
map.put("lightpink4", 	new int[]{139, 95, 101});
map.put("palevioletred1", 	new int[]{255, 130, 171});
map.put("palevioletred2", 	new int[]{238, 121, 159});
map.put("palevioletred3", 	new int[]{205, 104, 137});
map.put("palevioletred4", 	new int[]{139, 71, 93});
map.put("maroon1", 	new int[]{255, 52, 179});
map.put("maroon2", 	new int[]{238, 48, 167});
map.put("maroon3", 	new int[]{205, 41, 144});
map.put("maroon4", 	new int[]{139, 28, 98});
map.put("violetred1", 	new int[]{255, 62, 150});
map.put("violetred2", 	new int[]{238, 58, 140});
map.put("violetred3", 	new int[]{205, 50, 120});
map.put("violetred4", 	new int[]{139, 34, 82});
map.put("magenta1", 	new int[]{255, 0, 255});
map.put("magenta2", 	new int[]{238, 0, 238});
map.put("magenta3", 	new int[]{205, 0, 205});
map.put("magenta4", 	new int[]{139, 0, 139});
map.put("orchid1", 	new int[]{255, 131, 250});
map.put("orchid2", 	new int[]{238, 122, 233});
map.put("orchid3", 	new int[]{205, 105, 201});
map.put("orchid4", 	new int[]{139, 71, 137});
map.put("plum1", 	new int[]{255, 187, 255});
map.put("plum2", 	new int[]{238, 174, 238});
map.put("plum3", 	new int[]{205, 150, 205});
map.put("plum4", 	new int[]{139, 102, 139});
map.put("mediumorchid1", 	new int[]{224, 102, 255});
map.put("mediumorchid2", 	new int[]{209, 95, 238});
map.put("mediumorchid3", 	new int[]{180, 82, 205});
map.put("mediumorchid4", 	new int[]{122, 55, 139});
map.put("darkorchid1", 	new int[]{191, 62, 255});
map.put("darkorchid2", 	new int[]{178, 58, 238});
map.put("darkorchid3", 	new int[]{154, 50, 205});
map.put("darkorchid4", 	new int[]{104, 34, 139});
map.put("purple1", 	new int[]{155, 48, 255});
map.put("purple2", 	new int[]{145, 44, 238});
map.put("purple3", 	new int[]{125, 38, 205});
map.put("purple4", 	new int[]{85, 26, 139});
map.put("mediumpurple1", 	new int[]{171, 130, 255});
map.put("mediumpurple2", 	new int[]{159, 121, 238});
map.put("mediumpurple3", 	new int[]{137, 104, 205});
map.put("mediumpurple4", 	new int[]{93, 71, 139});
map.put("thistle1", 	new int[]{255, 225, 255});
map.put("thistle2", 	new int[]{238, 210, 238});
map.put("thistle3", 	new int[]{205, 181, 205});
map.put("thistle4", 	new int[]{139, 123, 139});
// The grayscale ramp. Each suffix N from 0 to 100 is stored as both "grayN" and "greyN", with all
// three channels equal and close to N × 2.55: "gray20" is 51 and "gray40" is 102, both exact
// products. The spaced names are separate entries, although "gray41" {105, 105, 105} happens to
// equal "dim gray".
map.put("gray0", 	new int[]{0, 0, 0});
map.put("grey0", 	new int[]{0, 0, 0});
map.put("gray1", 	new int[]{3, 3, 3});
map.put("grey1", 	new int[]{3, 3, 3});
map.put("gray2", 	new int[]{5, 5, 5});
map.put("grey2", 	new int[]{5, 5, 5});
map.put("gray3", 	new int[]{8, 8, 8});
map.put("grey3", 	new int[]{8, 8, 8});
map.put("gray4", 	new int[]{10, 10, 10});
map.put("grey4", 	new int[]{10, 10, 10});
map.put("gray5", 	new int[]{13, 13, 13});
map.put("grey5", 	new int[]{13, 13, 13});
map.put("gray6", 	new int[]{15, 15, 15});
map.put("grey6", 	new int[]{15, 15, 15});
map.put("gray7", 	new int[]{18, 18, 18});
map.put("grey7", 	new int[]{18, 18, 18});
map.put("gray8", 	new int[]{20, 20, 20});
map.put("grey8", 	new int[]{20, 20, 20});
map.put("gray9", 	new int[]{23, 23, 23});
map.put("grey9", 	new int[]{23, 23, 23});
map.put("gray10", 	new int[]{26, 26, 26});
map.put("grey10", 	new int[]{26, 26, 26});
map.put("gray11", 	new int[]{28, 28, 28});
map.put("grey11", 	new int[]{28, 28, 28});
map.put("gray12", 	new int[]{31, 31, 31});
map.put("grey12", 	new int[]{31, 31, 31});
map.put("gray13", 	new int[]{33, 33, 33});
map.put("grey13", 	new int[]{33, 33, 33});
map.put("gray14", 	new int[]{36, 36, 36});
map.put("grey14", 	new int[]{36, 36, 36});
map.put("gray15", 	new int[]{38, 38, 38});
map.put("grey15", 	new int[]{38, 38, 38});
map.put("gray16", 	new int[]{41, 41, 41});
map.put("grey16", 	new int[]{41, 41, 41});
map.put("gray17", 	new int[]{43, 43, 43});
map.put("grey17", 	new int[]{43, 43, 43});
map.put("gray18", 	new int[]{46, 46, 46});
map.put("grey18", 	new int[]{46, 46, 46});
map.put("gray19", 	new int[]{48, 48, 48});
map.put("grey19", 	new int[]{48, 48, 48});
map.put("gray20", 	new int[]{51, 51, 51});
map.put("grey20", 	new int[]{51, 51, 51});
map.put("gray21", 	new int[]{54, 54, 54});
map.put("grey21", 	new int[]{54, 54, 54});
map.put("gray22", 	new int[]{56, 56, 56});
map.put("grey22", 	new int[]{56, 56, 56});
map.put("gray23", 	new int[]{59, 59, 59});
map.put("grey23", 	new int[]{59, 59, 59});
map.put("gray24", 	new int[]{61, 61, 61});
map.put("grey24", 	new int[]{61, 61, 61});
map.put("gray25", 	new int[]{64, 64, 64});
map.put("grey25", 	new int[]{64, 64, 64});
map.put("gray26", 	new int[]{66, 66, 66});
map.put("grey26", 	new int[]{66, 66, 66});
map.put("gray27", 	new int[]{69, 69, 69});
map.put("grey27", 	new int[]{69, 69, 69});
map.put("gray28", 	new int[]{71, 71, 71});
map.put("grey28", 	new int[]{71, 71, 71});
map.put("gray29", 	new int[]{74, 74, 74});
map.put("grey29", 	new int[]{74, 74, 74});
map.put("gray30", 	new int[]{77, 77, 77});
map.put("grey30", 	new int[]{77, 77, 77});
map.put("gray31", 	new int[]{79, 79, 79});
map.put("grey31", 	new int[]{79, 79, 79});
map.put("gray32", 	new int[]{82, 82, 82});
map.put("grey32", 	new int[]{82, 82, 82});
map.put("gray33", 	new int[]{84, 84, 84});
map.put("grey33", 	new int[]{84, 84, 84});
map.put("gray34", 	new int[]{87, 87, 87});
map.put("grey34", 	new int[]{87, 87, 87});
map.put("gray35", 	new int[]{89, 89, 89});
map.put("grey35", 	new int[]{89, 89, 89});
map.put("gray36", 	new int[]{92, 92, 92});
map.put("grey36", 	new int[]{92, 92, 92});
map.put("gray37", 	new int[]{94, 94, 94});
map.put("grey37", 	new int[]{94, 94, 94});
map.put("gray38", 	new int[]{97, 97, 97});
map.put("grey38", 	new int[]{97, 97, 97});
map.put("gray39", 	new int[]{99, 99, 99});
map.put("grey39", 	new int[]{99, 99, 99});
map.put("gray40", 	new int[]{102, 102, 102});
map.put("grey40", 	new int[]{102, 102, 102});
map.put("gray41", 	new int[]{105, 105, 105});
map.put("grey41", 	new int[]{105, 105, 105});
map.put("gray42", 	new int[]{107, 107, 107});
map.put("grey42", 	new int[]{107, 107, 107});
map.put("gray43", 	new int[]{110, 110, 110});
map.put("grey43", 	new int[]{110, 110, 110});
map.put("gray44", 	new int[]{112, 112, 112});
map.put("grey44", 	new int[]{112, 112, 112});
map.put("gray45", 	new int[]{115, 115, 115});
map.put("grey45", 	new int[]{115, 115, 115});
map.put("gray46", 	new int[]{117, 117, 117});
map.put("grey46", 	new int[]{117, 117, 117});
map.put("gray47", 	new int[]{120, 120, 120});
map.put("grey47", 	new int[]{120, 120, 120});
map.put("gray48", 	new int[]{122, 122, 122});
map.put("grey48", 	new int[]{122, 122, 122});
map.put("gray49", 	new int[]{125, 125, 125});
map.put("grey49", 	new int[]{125, 125, 125});
// "gray50" is 127 although 50 × 2.55 is 127.5, while "gray1" rounds 2.55 up to 3. Ramp values
// therefore do not follow one fixed rounding rule, and a gray computed from a percentage may
// differ by one from this table.
map.put("gray50", 	new int[]{127, 127, 127});
map.put("grey50", 	new int[]{127, 127, 127});
map.put("gray51", 	new int[]{130, 130, 130});
map.put("grey51", 	new int[]{130, 130, 130});
map.put("gray52", 	new int[]{133, 133, 133});
map.put("grey52", 	new int[]{133, 133, 133});
map.put("gray53", 	new int[]{135, 135, 135});
map.put("grey53", 	new int[]{135, 135, 135});
map.put("gray54", 	new int[]{138, 138, 138});
map.put("grey54", 	new int[]{138, 138, 138});
map.put("gray55", 	new int[]{140, 140, 140});
map.put("grey55", 	new int[]{140, 140, 140});
map.put("gray56", 	new int[]{143, 143, 143});
map.put("grey56", 	new int[]{143, 143, 143});
map.put("gray57", 	new int[]{145, 145, 145});
map.put("grey57", 	new int[]{145, 145, 145});
map.put("gray58", 	new int[]{148, 148, 148});
map.put("grey58", 	new int[]{148, 148, 148});
map.put("gray59", 	new int[]{150, 150, 150});
map.put("grey59", 	new int[]{150, 150, 150});
map.put("gray60", 	new int[]{153, 153, 153});
map.put("grey60", 	new int[]{153, 153, 153});
map.put("gray61", 	new int[]{156, 156, 156});
map.put("grey61", 	new int[]{156, 156, 156});
map.put("gray62", 	new int[]{158, 158, 158});
map.put("grey62", 	new int[]{158, 158, 158});
map.put("gray63", 	new int[]{161, 161, 161});
map.put("grey63", 	new int[]{161, 161, 161});
map.put("gray64", 	new int[]{163, 163, 163});
map.put("grey64", 	new int[]{163, 163, 163});
map.put("gray65", 	new int[]{166, 166, 166});
map.put("grey65", 	new int[]{166, 166, 166});
map.put("gray66", 	new int[]{168, 168, 168});
map.put("grey66", 	new int[]{168, 168, 168});
map.put("gray67", 	new int[]{171, 171, 171});
map.put("grey67", 	new int[]{171, 171, 171});
map.put("gray68", 	new int[]{173, 173, 173});
map.put("grey68", 	new int[]{173, 173, 173});
map.put("gray69", 	new int[]{176, 176, 176});
map.put("grey69", 	new int[]{176, 176, 176});
map.put("gray70", 	new int[]{179, 179, 179});
map.put("grey70", 	new int[]{179, 179, 179});
map.put("gray71", 	new int[]{181, 181, 181});
map.put("grey71", 	new int[]{181, 181, 181});
map.put("gray72", 	new int[]{184, 184, 184});
map.put("grey72", 	new int[]{184, 184, 184});
map.put("gray73", 	new int[]{186, 186, 186});
map.put("grey73", 	new int[]{186, 186, 186});
map.put("gray74", 	new int[]{189, 189, 189});
map.put("grey74", 	new int[]{189, 189, 189});
map.put("gray75", 	new int[]{191, 191, 191});
map.put("grey75", 	new int[]{191, 191, 191});
map.put("gray76", 	new int[]{194, 194, 194});
map.put("grey76", 	new int[]{194, 194, 194});
map.put("gray77", 	new int[]{196, 196, 196});
map.put("grey77", 	new int[]{196, 196, 196});
map.put("gray78", 	new int[]{199, 199, 199});
map.put("grey78", 	new int[]{199, 199, 199});
map.put("gray79", 	new int[]{201, 201, 201});
map.put("grey79", 	new int[]{201, 201, 201});
map.put("gray80", 	new int[]{204, 204, 204});
map.put("grey80", 	new int[]{204, 204, 204});
map.put("gray81", 	new int[]{207, 207, 207});
map.put("grey81", 	new int[]{207, 207, 207});
map.put("gray82", 	new int[]{209, 209, 209});
map.put("grey82", 	new int[]{209, 209, 209});
map.put("gray83", 	new int[]{212, 212, 212});
map.put("grey83", 	new int[]{212, 212, 212});
map.put("gray84", 	new int[]{214, 214, 214});
map.put("grey84", 	new int[]{214, 214, 214});
map.put("gray85", 	new int[]{217, 217, 217});
map.put("grey85", 	new int[]{217, 217, 217});
map.put("gray86", 	new int[]{219, 219, 219});
map.put("grey86", 	new int[]{219, 219, 219});
map.put("gray87", 	new int[]{222, 222, 222});
map.put("grey87", 	new int[]{222, 222, 222});
map.put("gray88", 	new int[]{224, 224, 224});
map.put("grey88", 	new int[]{224, 224, 224});
map.put("gray89", 	new int[]{227, 227, 227});
map.put("grey89", 	new int[]{227, 227, 227});
map.put("gray90", 	new int[]{229, 229, 229});
map.put("grey90", 	new int[]{229, 229, 229});
map.put("gray91", 	new int[]{232, 232, 232});
map.put("grey91", 	new int[]{232, 232, 232});
map.put("gray92", 	new int[]{235, 235, 235});
map.put("grey92", 	new int[]{235, 235, 235});
map.put("gray93", 	new int[]{237, 237, 237});
map.put("grey93", 	new int[]{237, 237, 237});
map.put("gray94", 	new int[]{240, 240, 240});
map.put("grey94", 	new int[]{240, 240, 240});
map.put("gray95", 	new int[]{242, 242, 242});
map.put("grey95", 	new int[]{242, 242, 242});
map.put("gray96", 	new int[]{245, 245, 245});
map.put("grey96", 	new int[]{245, 245, 245});
map.put("gray97", 	new int[]{247, 247, 247});
map.put("grey97", 	new int[]{247, 247, 247});
map.put("gray98", 	new int[]{250, 250, 250});
map.put("grey98", 	new int[]{250, 250, 250});
map.put("gray99", 	new int[]{252, 252, 252});
map.put("grey99", 	new int[]{252, 252, 252});
// The top of the ramp, 255 in each channel, equals "white". "gray100", "grey100" and "white" all
// give the same Color.
map.put("gray100", 	new int[]{255, 255, 255});
map.put("grey100", 	new int[]{255, 255, 255});
// The final entries add spaced names that mostly repeat triples from above. "dark blue" equals
// "blue4", "dark cyan" equals "cyan4", "dark magenta" equals "magenta4" and "dark red" equals
// "red4". "dark gray", at 169, is darker than the bare "gray" at 190 but lighter than "dim gray"
// at 105.
map.put("dark grey", 	new int[]{169, 169, 169});
map.put("dark gray", 	new int[]{169, 169, 169});
map.put("dark blue", 	new int[]{0, 0, 139});
map.put("dark cyan", 	new int[]{0, 139, 139});
map.put("dark magenta", 	new int[]{139, 0, 139});
map.put("dark red", 	new int[]{139, 0, 0});
// Holds {144, 238, 144}, the same triple as "palegreen2".
map.put("light green", 	new int[]{144, 238, 144});

		// Each call builds a new map with new arrays. Calling this public method again returns a
		// copy independent of s_colorNameToRGBMap; it does not reset that field.
		return map;
	}
}
