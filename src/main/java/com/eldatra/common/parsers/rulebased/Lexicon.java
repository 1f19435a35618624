/*
 * Loads a UTF-8 word list, one entry per line, into a set of lowercased, trimmed strings, and
 * has() checks whether a query matches an entry exactly after the same normalization. A static
 * helper rewrites a word list with HTML entities decoded, echoing each line to standard output.
 * main runs that helper on two paths.
 */
package com.eldatra.common.parsers.rulebased;

import com.eldatra.common.util.javax.Files;
import com.eldatra.common.util.misc.EncodeUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>A dictionary lookup (without phonetics) to determine of a token exist in
 * the language or not. {@code has()} simply determines if the searching
 * token is a string match with any of the entries in the dictionary file.</p>
 */
public class Lexicon {
	public Lexicon(String resourceName) throws IOException {
		InputStream s = getClass().getClassLoader().getResourceAsStream(resourceName);
		InputStreamReader in = new InputStreamReader(s, "UTF-8");
		load(in);
		in.close();
	}

	public Lexicon(File file) throws IOException {
		InputStreamReader in = new InputStreamReader(new FileInputStream(file), "UTF-8");
		load(in);
		in.close();

		return;
	}

	/**
	 * Builds a new set rather than adding to the old one, so a second call discards earlier
	 * entries. The reader is read to its end but not closed here; the constructors close it.
	 */
	public void load(Reader in) throws IOException {
		BufferedReader r = new BufferedReader(in);
		String name;

		m_lexicon = new HashSet<String>();

		while ((name = r.readLine()) != null) {
			// Normalized exactly as in has(), so a file line " Paris" matches a lookup of "PARIS
			// ".
			m_lexicon.add(name.toLowerCase().trim());
		}
	}

	public boolean has(String s) {
		return m_lexicon.contains(s.toLowerCase().trim());
	}

	public static void writeCleanLexicon(String inFileName, String outFileName) throws Exception {
		File inFile = new File(inFileName);
		File outFile = new File(outFileName);
		String [] names = Files.linesAsStringArray(inFile, "UTF-8");
		Writer w;

		outFile.delete();

		w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outFile),
		                       "UTF-8"));

		for (String name : names) {
			System.out.println(name);
			w.write(EncodeUtil.decodeHtml(name));
			w.write("\n");
		}

		w.close();
	}

	public static void main(String [] args) throws Exception {
		writeCleanLexicon(args[0], args[1]);
	}

	/**
	 * Null until load runs, which both constructors call before returning.
	 */
	private Set<String> m_lexicon;

}
