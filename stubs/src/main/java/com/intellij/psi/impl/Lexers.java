// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): small hand-written tokenisers for Java, XML and plain text.
package com.intellij.psi.impl;

import java.util.ArrayList;
import java.util.List;

final class Lexers {
    private static final int WS = 0, COMMENT = 1, DOC = 2, STRING = 3, IDENT = 4, OTHER = 5;

    private Lexers() {
    }

    /** Plain text and JSP: one leaf for the whole text. */
    static void parseText(PsiFileImpl file, PsiFileImpl.Snapshot s) {
        // JSP gets one leaf here, while the host parses JSP into a full tree of markup and Java
        // elements.
        if (!s.text.isEmpty()) {
            s.leaves.add(new LeafElement(file, s, 0, s.text.length()));
        }
    }

    /** Java: whitespace, comments, literals (with quotes), identifiers, single symbols; then top-level classes. */
    static void parseJava(PsiFileImpl file, PsiFileImpl.Snapshot s) {
        String t = s.text;
        int n = t.length();
        List<int[]> toks = new ArrayList<>();
        int i = 0;
        while (i < n) {
            char c = t.charAt(i);
            int j;
            int kind;
            if (Character.isWhitespace(c)) {
                j = i + 1;
                while (j < n && Character.isWhitespace(t.charAt(j))) {
                    j++;
                }
                kind = WS;
            } else if (t.startsWith("//", i)) {
                j = t.indexOf('\n', i);
                j = j < 0 ? n : j;
                kind = COMMENT;
            } else if (t.startsWith("/*", i)) {
                j = t.indexOf("*/", i + 2);
                j = j < 0 ? n : j + 2;
                kind = t.startsWith("/**", i) && !t.startsWith("/**/", i) ? DOC : COMMENT;
            } else if (t.startsWith("\"\"\"", i)) {
                j = t.indexOf("\"\"\"", i + 3);
                j = j < 0 ? n : j + 3;
                kind = STRING;
            } else if (c == '"' || c == '\'') {
                j = i + 1;
                while (j < n && t.charAt(j) != c && t.charAt(j) != '\n') {
                    j += t.charAt(j) == '\\' ? 2 : 1;
                }
                if (j < n && t.charAt(j) == c) {
                    j++;
                }
                j = Math.min(j, n);
                kind = STRING;
            } else if (Character.isJavaIdentifierStart(c)) {
                j = i + 1;
                while (j < n && Character.isJavaIdentifierPart(t.charAt(j))) {
                    j++;
                }
                kind = IDENT;
            } else if (Character.isDigit(c)) {
                j = i + 1;
                // A number stops at a sign, so 1e-5 becomes three leaves; the host's Java lexer
                // gives it as one literal.
                while (j < n && (Character.isLetterOrDigit(t.charAt(j)) || t.charAt(j) == '.' || t.charAt(j) == '_')) {
                    j++;
                }
                kind = OTHER;
            } else {
                // Each other symbol is one leaf, so "==" or "->" is two leaves; the host's Java
                // lexer gives one token per operator.
                j = i + 1;
                kind = OTHER;
            }
            toks.add(new int[]{i, j, kind});
            s.leaves.add(new LeafElement(file, s, i, j));
            i = j;
        }
        findClasses(file, s, toks);
    }

    // Top-level classes: a class keyword at brace depth 0 starts one, the brace closing its body ends it.
    // The class starts at the first doc comment or modifier after the previous top-level ';' or '}'.
    private static void findClasses(PsiFileImpl file, PsiFileImpl.Snapshot s, List<int[]> toks) {
        String t = s.text;
        String pkg = "";
        int depth = 0;
        int parens = 0;
        int boundary = -1;
        int prev = -1;
        int classStart = -1;
        int nameTok = -1;
        for (int k = 0; k < toks.size(); k++) {
            int[] tk = toks.get(k);
            if (tk[2] == WS || tk[2] == COMMENT || tk[2] == DOC) {
                continue;
            }
            String w = t.substring(tk[0], tk[1]);
            if (depth == 0 && parens == 0 && tk[2] == IDENT && nameTok < 0) {
                if (w.equals("package")) {
                    StringBuilder sb = new StringBuilder();
                    for (int m = k + 1; m < toks.size(); m++) {
                        int[] p = toks.get(m);
                        String pw = t.substring(p[0], p[1]);
                        if (pw.equals(";")) {
                            break;
                        }
                        if (p[2] == IDENT || pw.equals(".")) {
                            sb.append(pw);
                        }
                    }
                    pkg = sb.toString();
                } else if (isClassKeyword(w) && !(prev >= 0 && text(t, toks.get(prev)).equals("."))) {
                    int next = nextSignificant(toks, k + 1);
                    if (next >= 0 && toks.get(next)[2] == IDENT) {
                        nameTok = next;
                        classStart = toks.get(nextSignificantOrDoc(toks, boundary + 1))[0];
                    }
                }
            }
            if (w.equals("(")) {
                parens++;
            } else if (w.equals(")")) {
                parens = Math.max(0, parens - 1);
            } else if (parens == 0 && w.equals("{")) {
                depth++;
            } else if (parens == 0 && w.equals("}")) {
                depth = Math.max(0, depth - 1);
                if (depth == 0) {
                    if (nameTok >= 0) {
                        addClass(file, s, classStart, tk[1], toks.get(nameTok), pkg);
                        nameTok = -1;
                    }
                    boundary = k;
                }
            } else if (depth == 0 && w.equals(";")) {
                boundary = k;
            }
            prev = k;
        }
        if (nameTok >= 0) {
            addClass(file, s, classStart, t.length(), toks.get(nameTok), pkg);
        }
    }

    private static boolean isClassKeyword(String w) {
        return w.equals("class") || w.equals("interface") || w.equals("enum") || w.equals("record");
    }

    private static int nextSignificant(List<int[]> toks, int from) {
        for (int k = from; k < toks.size(); k++) {
            int kind = toks.get(k)[2];
            if (kind != WS && kind != COMMENT && kind != DOC) {
                return k;
            }
        }
        return -1;
    }

    private static int nextSignificantOrDoc(List<int[]> toks, int from) {
        for (int k = from; k < toks.size(); k++) {
            int kind = toks.get(k)[2];
            if (kind != WS && kind != COMMENT) {
                return k;
            }
        }
        return from;
    }

    private static String text(String t, int[] tk) {
        return t.substring(tk[0], tk[1]);
    }

    private static void addClass(PsiFileImpl file, PsiFileImpl.Snapshot s, int start, int end, int[] name, String pkg) {
        s.classes.add(new PsiClassImpl(file, s, start, end, name[0], s.text.substring(name[0], name[1]), pkg));
    }

    /**
     * XML: markup symbols, names, attribute values without their quotes, and text split into
     * whitespace runs and words; comment, CDATA, PI and DOCTYPE bodies are single tokens.
     * The file is an Ant build file when its root tag is <project>.
     */
    static void parseXml(PsiFileImpl file, PsiFileImpl.Snapshot s) {
        // Tokens stay a flat list with no tag or attribute elements, and entity references such as
        // &amp; stay inside text words; the host builds tags and attributes and lexes entity
        // references as tokens of their own.
        String t = s.text;
        int n = t.length();
        String root = null;
        int i = 0;
        while (i < n) {
            if (t.startsWith("<!--", i)) {
                i = block(file, s, i, "<!--", "-->");
            } else if (t.startsWith("<![CDATA[", i)) {
                i = block(file, s, i, "<![CDATA[", "]]>");
            } else if (t.startsWith("<?", i) || t.startsWith("<!", i)) {
                // A processing instruction or DOCTYPE is one token up to its first '>', while the
                // host splits these into several tokens.
                int j = t.indexOf('>', i);
                j = j < 0 ? n : j + 1;
                xml(file, s, i, j);
                i = j;
            } else if (t.charAt(i) == '<') {
                boolean endTag = i + 1 < n && t.charAt(i + 1) == '/';
                int j = i + (endTag ? 2 : 1);
                xml(file, s, i, j);
                i = j;
                j = nameEnd(t, i);
                if (j > i) {
                    if (root == null && !endTag) {
                        root = t.substring(i, j);
                    }
                    xml(file, s, i, j);
                    i = j;
                }
                while (i < n) {
                    char c = t.charAt(i);
                    if (c == '<') {
                        break; // unclosed tag
                    }
                    if (c == '"' || c == '\'') {
                        xml(file, s, i, i + 1);
                        int e = t.indexOf(c, i + 1);
                        e = e < 0 ? n : e;
                        xml(file, s, i + 1, e);
                        if (e < n) {
                            xml(file, s, e, e + 1);
                        }
                        i = Math.min(e + 1, n);
                        continue;
                    }
                    if (Character.isWhitespace(c)) {
                        j = i + 1;
                        while (j < n && Character.isWhitespace(t.charAt(j))) {
                            j++;
                        }
                    } else if (t.startsWith("/>", i)) {
                        j = i + 2;
                    } else if (c == '>' || c == '=' || c == '/') {
                        j = i + 1;
                    } else {
                        j = nameEnd(t, i);
                    }
                    xml(file, s, i, j);
                    boolean tagEnd = t.charAt(j - 1) == '>';
                    i = j;
                    if (tagEnd) {
                        break;
                    }
                }
            } else {
                boolean ws = Character.isWhitespace(t.charAt(i));
                int j = i + 1;
                while (j < n && t.charAt(j) != '<' && Character.isWhitespace(t.charAt(j)) == ws) {
                    j++;
                }
                xml(file, s, i, j);
                i = j;
            }
        }
        s.ant = "project".equals(root);
    }

    private static int nameEnd(String t, int i) {
        int j = i;
        while (j < t.length() && !Character.isWhitespace(t.charAt(j)) && "<>/=\"'".indexOf(t.charAt(j)) < 0) {
            j++;
        }
        return j;
    }

    private static int block(PsiFileImpl file, PsiFileImpl.Snapshot s, int i, String open, String close) {
        int n = s.text.length();
        xml(file, s, i, i + open.length());
        int e = s.text.indexOf(close, i + open.length());
        e = e < 0 ? n : e;
        xml(file, s, i + open.length(), e);
        if (e < n) {
            xml(file, s, e, e + close.length());
            return e + close.length();
        }
        return n;
    }

    private static void xml(PsiFileImpl file, PsiFileImpl.Snapshot s, int start, int end) {
        if (end > start) {
            s.leaves.add(new XmlTokenImpl(file, s, start, end));
        }
    }
}
