/*
 * Splits properties text into a flat run of whitespace, comment and key/value item elements, each
 * carrying its absolute offset, and hands them to a PropertiesFile. parse tokenizes a whole string
 * from offset 0. incrementalParse first widens an edited range to neighbouring PropertyItem
 * elements and removes the affected children. It then shifts the offsets of later children by the
 * change in length and reparses only the widened slice of the new buffer. Both paths go through
 * parseBuffer, which copies the presence of TRANSLATION_MODE user data into the static
 * PropertyKeyValue.translationMode, so putUserData must come before parsing.
 */
package com.elvoNor.propedit.structure.parser;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolder;
import com.elvoNor.propedit.structure.PropertiesFile;
import com.elvoNor.propedit.structure.PropertyComment;
import com.elvoNor.propedit.structure.PropertyElement;
import com.elvoNor.propedit.structure.PropertyItem;
import com.elvoNor.propedit.structure.PropertyKeyValue;
import com.elvoNor.propedit.structure.Whitespace;

import java.util.HashMap;
import java.util.List;

public class PropertiesFileParser implements UserDataHolder {

    private static Logger log = Logger.getInstance(PropertiesFileParser.class.getName());

    /**
     * Only the presence of a value under this key matters: parseBuffer checks it against null and
     * never reads the value itself.
     */
    public static Key TRANSLATION_MODE = Key.create("PropertiesFileEditor");

    /**
     * Any of these characters starts a Whitespace element, and a run of them continues it.
     */
    private static final String whiteSpaceChars=" \t\r\n\f";
    /**
     * Characters that end a comment or a property item line; they stay out of that element and
     * begin the next whitespace token.
     */
    private static final String stringSeparator="\r\n";

    private HashMap dataHolder=new HashMap();

    /**
     * A null value removes the key, so getUserData then returns null, exactly as for a key never
     * stored.
     */
    public void putUserData(Key key, Object val) {
        if (val!=null)
            dataHolder.put(key,val);
        else
            dataHolder.remove(key);
    }

    /**
     * start is an offset into the old text, while end is counted back from the old text's end,
     * which is why the end element is looked up at getTextLength() - end; the old length is read
     * before setText replaces it.
     */
    public PropertiesFile incrementalParse(String buffer, PropertiesFile propertiesFile, int start, int end) {

      log.info("incremental parsing started planned range ["+start+","+end+"]");
      PropertyElement  startElement = propertiesFile.findElementAt(start);
      PropertyElement  endElement = propertiesFile.findElementAt(propertiesFile.getTextLength() - end);

      List children = propertiesFile.getChildren();

      int startElementIndex = children.indexOf(startElement);
      int endElementIndex = children.indexOf(endElement);

      log.info("incremental parsing planned started elements [" + startElementIndex + "," + endElementIndex + "]");

      // Walks backwards from the element at start to the nearest earlier PropertyItem other than
      // that element; if there is none, startElement stays as found, and an index of -1 skips the
      // loop.
      for (int i=startElementIndex ; i>=0;i--) {
       Object dexElement = children.get(i);
       if (dexElement instanceof PropertyItem && !( startElement.equals(dexElement)))
           {
               startElement  = (PropertyElement ) dexElement;
               break;
           }
      }
      if (startElementIndex!=children.indexOf(startElement))
         startElementIndex = children.indexOf(startElement);

      // Walks forward to the next PropertyItem after the end element, so the reparsed slice
      // reaches past the edited item.
      for (int i=endElementIndex ; i>=0 && i<children.size(); i++)
        {
           Object dexElement = children.get(i);
           if (dexElement instanceof PropertyItem && !( endElement.equals(dexElement)))
               {
                   endElement = (PropertyElement ) dexElement;
                   break;
               }
        }   
      if (endElementIndex!=children.indexOf(endElement))
         endElementIndex = children.indexOf(endElement);


      // Elements not found fall back to the first child and to the last child, or to 0 when the
      // list is empty.
      if (startElementIndex<0) startElementIndex = 0;
      if (endElementIndex<0)   endElementIndex = children.size()>0? children.size()-1 :0;

      if (startElementIndex>=0 && endElementIndex>=0)
      {
           // Later children keep their text but move by the length change; for example, an old
           // length of 100 and a buffer of 103 add 3 to each offset.
           for (int i=endElementIndex+1;i<propertiesFile.getChildren().size();i++)
              ((PropertyElement)children.get(i)).setTextOffset(((PropertyElement)children.get(i)).getTextOffset()+buffer.length()-propertiesFile.getTextLength());

          // Removes endElementIndex - startElementIndex + 1 children, always at startElementIndex,
          // because each removal shifts the following children down by one.
          for (int i=startElementIndex;i<=endElementIndex;i++) {
              if (children.size()>0 && startElementIndex>=0 && startElementIndex<children.size())
                children.remove(startElementIndex);
          }
      }

      int diff = buffer.length()- propertiesFile.getTextLength();
      int bufferStart=0;
      if (startElement!=null)
          bufferStart = startElement.getTextOffset();

      int bufferEnd=0;
      if (endElement != null)
       {
          // The old end of endElement plus the length change gives its end in the new buffer,
          // clamped to the buffer; for example, offset 40, length 10 and diff +3 give 53.
          bufferEnd = endElement.getTextOffset()+endElement.getTextLength()+diff;
          if (bufferEnd > buffer.length()) bufferEnd = buffer.length();
       }
       else
          bufferEnd = buffer.length();

       log.info("incremental parsing started actual range ["+start+","+end+"]");
       log.info("incremental parsing started elements ["+startElementIndex+","+endElementIndex+"]");

       // Only [bufferStart, bufferEnd) is tokenized, and passing bufferStart as the offset keeps
       // the new elements' offsets absolute.
       char[] chars = new char[bufferEnd-bufferStart];
       buffer.getChars(bufferStart, bufferEnd, chars, 0);
       parseBuffer(chars,propertiesFile,bufferStart);
       // Updated only after tokenizing, because the offset arithmetic above relies on the old text
       // length.
       propertiesFile.setText(buffer);
       log.info("incremental parsing completed");

       return propertiesFile;
    }

    private void parseBuffer(char[] chars, PropertiesFile propertiesFile, int elementOffset) {
        // The mode is static state on PropertyKeyValue, so it affects every PropertyKeyValue, not
        // just those built by this parse.
        if (getUserData(TRANSLATION_MODE)!=null)  // opening in TRANSLATION_MODE
            PropertyKeyValue.translationMode=true;
        else
            PropertyKeyValue.translationMode=false;   // opening a normal file
        int i=0;
        while (i<chars.length)
        {
            char ch1 = chars[i];
            PropertyElement propertyElement;
            // The first character picks the token kind: whitespace, a '#' or '!' comment, or
            // otherwise a property item.
            if (whiteSpaceChars.indexOf(ch1)>=0)
                propertyElement = parseWhiteSpaceToken(i, chars, elementOffset);
            else if ((ch1 == '#') || (ch1 == '!'))
                propertyElement = parseCommentToken(i, chars, elementOffset);
            else propertyElement = parsePropertyItemToken(i, chars, elementOffset);
            // Converts the element's absolute end back into an index in chars; with elementOffset
            // 50 and an element at 52 of length 5, scanning resumes at 7.
            i = propertyElement.getTextOffset()+propertyElement.getTextLength() - elementOffset;
            propertiesFile.add(propertyElement);
        }

    }

    public Object getUserData(Key key) {
        return dataHolder.get(key);
    }

    private PropertyElement parseWhiteSpaceToken(int indexInString, char[] chars, int elementOffset) {
       int i = indexInString;
        // Takes the longest run of whitespace, newlines included, so consecutive blank lines
        // become a single Whitespace element.
        for (;(i<chars.length)&&(whiteSpaceChars.indexOf(chars[i])>=0);i++);
        return new Whitespace(new String(chars,indexInString,i-indexInString),indexInString+elementOffset);
    }

    private PropertyElement parseCommentToken(int indexInString, char[] chars, int elementOffset) {
        int i=indexInString;
        // A comment runs up to, but not including, the first '\r' or '\n', or to the end of the
        // slice.
        for (; (i < chars.length) && (stringSeparator.indexOf(chars[i])<0); i++);
        return new PropertyComment(new String(chars,indexInString,i-indexInString),indexInString+elementOffset);
    }

    private PropertyElement parsePropertyItemToken(int indexInString, char[] chars, int elementOffset) {
        int i=indexInString;
        // a line separator ends the item unless the line ends with an escaping backslash
        while (i < chars.length)
        {
            if (stringSeparator.indexOf(chars[i])<0)
            {
                i++;
                continue;
            }
            // At a separator the text so far is checked; an odd number of trailing backslashes
            // makes the separator part of the item. For "a=1\<CR><LF>b", '\r' is consumed, and
            // then '\n' is also consumed, because continueLine skips separators before counting
            // backslashes.
            if (!continueLine(new String(chars,indexInString,i-indexInString)))
                break;
            i++;
        }
        // The separator that ends the item is left out and becomes the start of the next
        // whitespace token.
        return new PropertyItem(new String(chars,indexInString,i-indexInString),indexInString+elementOffset);
    }

    /**
     * Method calculates the number of backslashes at the end of the
     * string (disregarding all line separator characters) and gets their
     * parity (odd or even). If it is odd, then the next text line is counted
     * as the continuation of the current line.
     *
     * @param stringEntry the line text
     * @return true if the line is to be continued on the next line
     */

    private boolean continueLine(String stringEntry) {
        int slashCount=0;
        int i=stringEntry.length()-1;
        for (;(i>=0)&&(stringSeparator.indexOf(stringEntry.charAt(i))>=0);i--);
        // For example, three trailing backslashes give 3, which means the line continues, while
        // two give 2, which means an escaped backslash and no continuation.
        for (;(i>=0)&&(stringEntry.charAt(i--)=='\\');)
            slashCount++;
        return ((slashCount%2)==1);
    }

    /**
     * A fresh PropertiesFile holds the full text at offset 0, and every element parsed is added to
     * it.
     */
    public PropertiesFile parse(String text) {
        log.info("whole file parsing started length="+text.length());
        PropertiesFile propertiesFile = new PropertiesFile(text,0);
        char[] chars = new char[text.length()];
        text.getChars(0,text.length(),chars,0);

        parseBuffer(chars,propertiesFile,0);
        
        log.info("whole file parsed");
        return propertiesFile;

    }
}
