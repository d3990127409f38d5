/*
 * Inherits parsing from DomSubtitleParser without overriding or adding anything.
 */
package app.subtitle.parser;

public class DomFormatAltSubtitleParser extends DomSubtitleParser {
}
