/*
 * One key/value line, split in the constructor into a name child at relative offset 0 and a value
 * child at the offset where the value begins, using the separator rules of java.util.Properties;
 * items sort by name.
 */
package com.elvoNor.propedit.structure;

public class PropertyItem extends PropertyElement implements Comparable
{
	private final static String keyValueSeparators = "=: \t\r\n\f";
	private final static String strictKeyValueSeparators = "=:";
	private final static String whiteSpaceChars = " \t\r\n\f";
	private PropertyKeyName nameElement;
	private PropertyKeyValue valueElement;

	public PropertyItem(String text, int textOffset)
	{
		super(text, textOffset);

		int len = text.length();
		int keyLen = 0;

		// The key ends at the first unescaped '=', ':' or whitespace, and a backslash consumes the
		// next character, so "a\=b:c" gives the key "a\=b".
		while (keyLen < len) {
			char c = text.charAt(keyLen);
			if (c == '\\') {
				// skip the escaped character
				keyLen++;
			} else if (keyValueSeparators.indexOf(c) != -1) {
				break;
			}
			keyLen++;
		}

		// A trailing backslash steps past the end: "ab\" has length 3 and reaches 4, so the key
		// length is clamped.
		if (keyLen > text.length())
			keyLen = text.length();

		int separatorIndex = keyLen;
		while (separatorIndex < len) {
			char c = text.charAt(separatorIndex);
			if (whiteSpaceChars.indexOf(c) == -1)
				break;
			separatorIndex++;
		}

		// Skip over one non whitespace key value separators if any
		if (separatorIndex < len) {
			char c = text.charAt(separatorIndex);
			if (strictKeyValueSeparators.indexOf(c) != -1)
				separatorIndex++;
		}

		// Skip over white space befor value
		while (separatorIndex < len)
		{
			char c = text.charAt(separatorIndex);
			if (whiteSpaceChars.indexOf(c) == -1)
				break;
			separatorIndex++;
		}

		// Example "key = value": the key stops at 3, the whitespace skip reaches '=' at 4, the
		// separator moves to 5 and the next skip to 6, so "value" sits at relative offset 6. With
		// no separator at all, the value is empty.
		String keyName = text.substring(0, keyLen);
		String value;
		if (keyLen < len)
			value = text.substring(separatorIndex, len);
		else
			value = "";

		PropertyKeyName propertyKeyName = new PropertyKeyName(keyName, 0);
		add(propertyKeyName);

		PropertyKeyValue propertyKeyValue = new PropertyKeyValue(value, separatorIndex);
		add(propertyKeyValue);

		nameElement = propertyKeyName;
		valueElement = propertyKeyValue;
	}


	public PropertyKeyName getNameElement()
	{
		return nameElement;
	}

	public PropertyKeyValue getValueElement()
	{
		return valueElement;
	}

	public int compareTo(Object testObj)
	{
		// Null and non-items make this item sort first (-1 is returned); otherwise names compare
		// in plain String order, so case matters.
		if (testObj == null) return -1;
		if (testObj instanceof PropertyItem)
			return nameElement.getText().compareTo(((PropertyItem)testObj).getName());
		return -1;
	}

	public String getName()
	{
		return nameElement.getText();
	}
}
