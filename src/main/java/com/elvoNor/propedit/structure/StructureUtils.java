package com.elvoNor.propedit.structure;

import java.text.MessageFormat;
import java.util.ArrayList;

public class StructureUtils
{
	/**
	 * The prefix is shared by the end-of-token message and the wrong-escape message.
	 */
	public static final String WRONG_ESCAPED_MESSAGE_PREFIX = "Wrong escaped character in";
	public static final String WRONG_ESCAPED_MESSAGE = WRONG_ESCAPED_MESSAGE_PREFIX+" {0}";

	public static PropertyErrorElement[] checkTokenForEscaping(String token, String elementType, boolean escapeSpaceChar)
	{
		ArrayList errorList = new ArrayList();
		int valueLen = token.length();

		int valueIndex = 0;
		char aChar;

		while (valueIndex < valueLen) {
			// Start of the escape; it is used as the error offset so that each marker begins at
			// the backslash.
			int position = valueIndex;
			aChar = token.charAt(valueIndex++);
			if (aChar == '\\') {
				// A lone trailing backslash yields a one-character error and ends the scan.
				if (valueIndex >= valueLen) {
					PropertyErrorElement pee = new PropertyErrorElement(token.substring(position, valueIndex), position, WRONG_ESCAPED_MESSAGE_PREFIX+" "+elementType+" (end of element token)");
					errorList.add(pee);
					break;
				}

				aChar = token.charAt(valueIndex++);
				if (aChar == 'u') {
					// Read the xxxx
					int value=0;
					try {
						hex: for (int i=0; i<4; i++) {
							aChar = token.charAt(valueIndex++);
							switch (aChar) {
							case '0': case '1': case '2': case '3': case '4':
							case '5': case '6': case '7': case '8': case '9':
								value = (value << 4) + aChar - '0';
								break;
							case 'a': case 'b': case 'c':
							case 'd': case 'e': case 'f':
								value = (value << 4) + 10 + aChar - 'a';
								break;
							case 'A': case 'B': case 'C':
							case 'D': case 'E': case 'F':
								value = (value << 4) + 10 + aChar - 'A';
								break;
							default:
								PropertyErrorElement pee = new PropertyErrorElement(token.substring(position, valueIndex), position, MessageFormat.format("Malformed unicode char in {0}", new Object[] {elementType}));
								errorList.add(pee);
								// one error for the escape: the digits after the bad one are not read
								break hex;
							}
						}
					}
					catch(IndexOutOfBoundsException e)
					{
						// we've fallen off the end of the string
						errorList.add(new PropertyErrorElement(token.substring(position), position, "Bad unicode esacaped char"));
						break;
					}
				}
				else {
					// Each listed character is an accepted escape; a space is accepted only when
					// escapeSpaceChar is true.
					if (aChar == 't') aChar = '\t';
					else if (aChar == 'r') aChar = '\r';
					else if (aChar == 'n') aChar = '\n';
					else if (aChar == 'f') aChar = '\f';
					else if (aChar == '\\') aChar = '\\';
					else if (aChar == '\n') aChar = '\n';
					else if (aChar == '\r') aChar = '\r';
					else if ((aChar == ' ') && (escapeSpaceChar == true)) aChar = ' ';
					else if (aChar == ':') aChar = ':';
					else if (aChar == '=') aChar = '=';
					else {
						// The message names the element type and appends the character: "\q" in a
						// value gives "Wrong escaped character in property value(q)", over a
						// two-character span.
						PropertyErrorElement pee = new PropertyErrorElement(token.substring(position, valueIndex), position, MessageFormat.format(WRONG_ESCAPED_MESSAGE, new Object[] {elementType})+"("+aChar+")");
						errorList.add(pee);
					}
				}
			}
		}
		// Copied into a typed array so callers iterate without casts.
		PropertyErrorElement[] errors = new PropertyErrorElement[errorList.size()];
		for (int i=0;i<errorList.size();i++)
			errors[i] = (PropertyErrorElement)errorList.get(i);
		return errors;
	}
}
