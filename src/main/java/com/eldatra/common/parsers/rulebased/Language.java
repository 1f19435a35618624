/*
 * Lists twenty-two language constants, with English split into UK and US variants.
 */
package com.eldatra.common.parsers.rulebased;

public enum Language {
	ENGLISH_UK,
	ENGLISH_US,
	FRENCH,
	GERMAN,
	ITALIAN,
	DANISH,
	SPANISH,
	BULGARIAN,
	CATALAN,
	CZECH,
	DUTCH,
	FINNISH,
	HUNGARIAN,
	NORWEGIAN,
	POLISH,
	PORTUGUESE,
	SLOVAK,
	SWEDISH,
	TURKISH,
	RUSSIAN,
	JAPANESE,
	CHINESE
}
