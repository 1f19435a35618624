/*
 * Turns bytes written to an OutputStream into Informant output, one char per byte. Unbuffered,
 * each char is printed at once with print. Buffered, chars collect until a CR or LF and the line
 * goes out through println, and close sends whatever is left.
 */
package com.eldatra.common.informant;

import java.io.IOException;
import java.io.OutputStream;

public class InformantOutputStream extends OutputStream {
	private Informant m_informant;
	private boolean m_usingBuffer;
	private StringBuffer m_stringBuffer;
	private char m_previous;

/**
 * @param informant Informant
 */
public InformantOutputStream(Informant informant) {
	this(informant, false);
}

/**
 * @param informant Informant
 * @param useBuffer boolean
 */
public InformantOutputStream(Informant informant, boolean useBuffer) {
	super();

	m_informant = informant;
	m_usingBuffer = useBuffer;
	if (m_usingBuffer)
		m_stringBuffer = new StringBuffer();
	m_previous = 0;
}

public Informant getInformant() {
	return m_informant;
}

public boolean isUsingBuffer() {
	return m_usingBuffer;
}

/**
 * @param character char
 */
private void appendToBuffer(char character) {
	m_stringBuffer.append(character);
}

private void clearBuffer() {
	m_stringBuffer.delete(0, m_stringBuffer.length());
}

public void writeBuffer() throws IOException {
	if (isUsingBuffer()) {
		m_informant.println(m_stringBuffer.toString());
		clearBuffer();
	}
}

/**
 * @param s String
 */
private void informantPrint(String s) {
	m_informant.print(s);
}

@Override
public void flush() throws java.io.IOException {
	// In buffered mode flush does not send a partial line; only a line break, writeBuffer or close
	// does.
	if (!isUsingBuffer())
		super.flush();
}

@Override
public void close() throws java.io.IOException {
	writeBuffer();
	super.close();
}

/**
 * @param value int
 */
@Override
public void write(int value) throws java.io.IOException {
	char character = (char) value;

	if (isUsingBuffer()) {
		// A "\r\n" pair counts as a single line break.
		if (!((character == '\n') && (m_previous == '\r'))) {
			if ((character == '\r') || (character == '\n'))
				writeBuffer();
			else
				appendToBuffer(character);
		}
	} else
		informantPrint(String.valueOf(character));

	// This is updated for every char, including a skipped LF.
	m_previous = character;
}
}
