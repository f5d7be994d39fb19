/*
 * Marker subtype of ParsingException with no state of its own.
 */
package com.elvoNor.propedit.structure.parser.exceptions;

public class EmptyStringParsingException extends ParsingException {
}
