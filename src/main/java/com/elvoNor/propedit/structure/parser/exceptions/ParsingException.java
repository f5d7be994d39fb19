/*
 * Checked exception with no fields or messages, serving as a base type.
 */
package com.elvoNor.propedit.structure.parser.exceptions;

public class ParsingException extends Exception {
}
