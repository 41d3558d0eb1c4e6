/*
 * Turns vCard text into PropertyNode objects grouped by card. parse splits the text into physical
 * lines kept in lines, and index is the cursor that all methods share. parse looks for
 * BEGIN:VCARD, parseCard reads properties until END:VCARD, and readContinuation moves index past
 * the lines that carry on the current value. Each card's properties are bracketed by startRecord
 * and endRecord on the builder, in that order. isV30 is reset per card and set when its VERSION
 * line reads 3.0, so lines before VERSION are read by 2.1 rules.
 */
package com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.syncml.pim.vcard;

import com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.syncml.pim.PropertyNode;
import com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.syncml.pim.VDataBuilder;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads vCard 2.1 and 3.0 text holding any number of cards and hands each card's properties to a
 * VDataBuilder. Handles folded lines (2.1 keeps the whitespace of the fold, 3.0 drops it),
 * quoted-printable values with soft line breaks and a CHARSET parameter (bytes without one are
 * read in the charset given to parse), base64 values, groups, and TYPE parameters written bare
 * (2.1) or as TYPE=a,b (3.0).
 */
public class VCardParser {

	private String[] lines;

	private int index;

	private boolean isV30;

	/**
	 * Returns false when the text holds no card at all; throws VCardException when it is
	 * malformed (text outside a card, a line without a colon, a card without END:VCARD, a bad
	 * quoted-printable sequence, an unknown version or charset).
	 */
	public boolean parse(String text, String charset, VDataBuilder builder) throws VCardException {
		// -1 keeps trailing empty strings; those and any blank lines between cards are skipped.
		// index counts the lines read, so in error messages it is the 1-based number of the
		// offending line.
		lines = text.split("\r\n|\r|\n", -1);
		index = 0;
		int cards = 0;
		while (index < lines.length) {
			String line = lines[index++];
			if (line.trim().length() == 0) {
				continue;
			}
			if (!line.trim().equalsIgnoreCase("BEGIN:VCARD")) {
				throw new VCardException("Expected BEGIN:VCARD at line " + index + ": " + line);
			}
			parseCard(charset, builder);
			cards++;
		}
		return cards > 0;
	}

	private void parseCard(String charset, VDataBuilder builder) throws VCardException {
		isV30 = false;
		builder.startRecord();
		while (index < lines.length) {
			String line = lines[index++];
			if (line.trim().length() == 0) {
				continue;
			}
			int colon = findColon(line);
			if (colon < 0) {
				throw new VCardException("No colon in line " + index + ": " + line);
			}
			// The header is split at ';' outside double quotes. Its first part is the name, and
			// any group up to the last '.' is removed, so item1.tel becomes TEL.
			List<String> header = split(line.substring(0, colon), ';', true);
			String name = header.get(0).trim().toUpperCase(Locale.US);
			name = name.substring(name.lastIndexOf('.') + 1);
			if (name.length() == 0) {
				throw new VCardException("No property name in line " + index);
			}
			String value = line.substring(colon + 1);
			// END:VCARD closes the record and returns with index on the next line, so parse can
			// look for the next card.
			if (name.equals("END") && value.trim().equalsIgnoreCase("VCARD")) {
				builder.endRecord();
				return;
			}
			if (name.equals("BEGIN")) {
				throw new VCardException("BEGIN inside a card at line " + index);
			}

			PropertyNode node = new PropertyNode();
			node.propName = name;
			String encoding = null;
			String paramCharset = null;
			for (int i = 1; i < header.size(); i++) {
				String param = header.get(i).trim();
				int eq = param.indexOf('=');
				// A parameter without '=' is a 2.1 bare word. Encoding names set the encoding and
				// anything else counts as a type, so TEL;HOME;VOICE gives the types HOME and
				// VOICE.
				if (eq < 0) {
					String upper = param.toUpperCase(Locale.US);
					if (upper.equals("QUOTED-PRINTABLE") || upper.equals("BASE64") || upper.equals("8BIT") || upper.equals("7BIT")) {
						encoding = upper;
					} else if (param.length() > 0) {
						node.paramMap_TYPE.add(param);
					}
					continue;
				}
				String key = param.substring(0, eq).trim().toUpperCase(Locale.US);
				String val = unquote(param.substring(eq + 1).trim());
				if (key.equals("TYPE")) {
					// 3.0 lists several types in one parameter, so TYPE=WORK,FAX adds WORK and
					// FAX. The set keeps the order in which types are first seen and drops
					// repeats.
					for (String t : split(val, ',', true)) {
						if (t.trim().length() > 0) {
							node.paramMap_TYPE.add(unquote(t.trim()));
						}
					}
				} else if (key.equals("ENCODING")) {
					encoding = val.toUpperCase(Locale.US);
				} else if (key.equals("CHARSET")) {
					paramCharset = val;
				}
			}

			boolean qp = "QUOTED-PRINTABLE".equals(encoding);
			boolean base64 = "BASE64".equals(encoding) || "B".equals(encoding);
			// Continuation lines are joined before the VERSION check and before decoding, since a
			// value may span several physical lines.
			value = readContinuation(value, qp, base64);

			if (name.equals("VERSION")) {
				String version = value.trim();
				if (version.equals("3.0")) {
					isV30 = true;
				} else if (!version.equals("2.1")) {
					throw new VCardException("Unsupported vCard version: " + version);
				}
			}

			if (base64) {
				// Base64 data keeps no whitespace and is not split at ';', so it becomes the
				// single vector entry.
				node.propValue = value.replaceAll("\\s", "");
				node.propValue_vector.add(node.propValue);
			} else {
				if (qp) {
					// A CHARSET parameter wins over the charset given to parse.
					value = decodeQuotedPrintable(value, paramCharset != null ? paramCharset : charset);
				}
				StringBuilder joined = new StringBuilder();
				// The value is split at unescaped ';' first, and each part is unescaped after. So
				// ADR:;;Main St\;2;Town gives the parts '', '', 'Main St;2' and 'Town', and
				// propValue joins them back with plain ';'.
				for (String part : split(value, ';', false)) {
					String text = unescape(part);
					node.propValue_vector.add(text);
					if (node.propValue_vector.size() > 1) {
						joined.append(';');
					}
					joined.append(text);
				}
				node.propValue = joined.toString();
			}
			builder.addProperty(node);
		}
		// Running out of lines inside a card is an error, and the record started for it is never
		// ended.
		throw new VCardException("END:VCARD missing at end of text");
	}

	/** Joins the physical lines that continue the value begun on the current line. */
	private String readContinuation(String value, boolean qp, boolean base64) {
		StringBuilder sb = new StringBuilder(value);
		while (index < lines.length) {
			String next = lines[index];
			boolean folded = next.length() > 0 && (next.charAt(0) == ' ' || next.charAt(0) == '\t');
			// A quoted-printable value ending in '=' takes the next line, whatever that line
			// starts with.
			if (qp && sb.length() > 0 && sb.charAt(sb.length() - 1) == '=') {
				// soft line break: the '=' and the line end vanish
				sb.setLength(sb.length() - 1);
				sb.append(folded && isV30 ? next.substring(1) : next);
			} else if (folded) {
				// 3.0 drops the one fold character; 2.1 keeps the leading whitespace.
				sb.append(isV30 ? next.substring(1) : next);
			} else if (base64 && !isV30 && next.trim().length() > 0 && findColon(next) < 0) {
				sb.append(next.trim());
			} else {
				break;
			}
			index++;
		}
		return sb.toString();
	}

	/**
	 * Colons inside double quotes are skipped, so a quoted parameter value may hold ':'.
	 */
	private static int findColon(String line) {
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '"') {
				quoted = !quoted;
			} else if (c == ':' && !quoted) {
				return i;
			}
		}
		return -1;
	}

	/** Splits at sep, skipping separators inside double quotes or (for values) after a backslash. */
	private static List<String> split(String s, char sep, boolean quotes) {
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (quotes && c == '"') {
				quoted = !quoted;
			} else if (!quotes && c == '\\' && i + 1 < s.length()) {
				cur.append(c).append(s.charAt(++i));
				continue;
			}
			if (c == sep && !quoted) {
				parts.add(cur.toString());
				cur.setLength(0);
			} else {
				cur.append(c);
			}
		}
		parts.add(cur.toString());
		return parts;
	}

	private static String unquote(String s) {
		if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
			return s.substring(1, s.length() - 1);
		}
		return s;
	}

	/** 3.0 escapes: \\ \n \N \, \; ; 2.1 knows only \; (other backslashes stay as they are). */
	private String unescape(String s) {
		if (s.indexOf('\\') < 0) {
			return s;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// A lone trailing backslash is kept as it is.
			if (c != '\\' || i + 1 >= s.length()) {
				sb.append(c);
				continue;
			}
			char n = s.charAt(i + 1);
			if (n == ';') {
				sb.append(';');
			} else if (!isV30) {
				// In 2.1 the backslash is kept, and the char after it is handled on the next pass.
				sb.append(c);
				continue;
			} else if (n == '\\' || n == ',') {
				sb.append(n);
			} else if (n == 'n' || n == 'N') {
				sb.append('\n');
			} else {
				// Any other 3.0 escape keeps just the escaped char.
				sb.append(n);
			}
			i++;
		}
		return sb.toString();
	}

	private static String decodeQuotedPrintable(String value, String charsetName) throws VCardException {
		Charset charset;
		try {
			charset = Charset.forName(charsetName);
		} catch (IllegalArgumentException e) {
			throw new VCardException("Unknown charset: " + charsetName);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '=') {
				// A '=' as the last char is dropped.
				if (i == value.length() - 1) {
					break;
				}
				// Two hex digits must follow '='; a non-hex char or a short tail throws.
				// Character.digit also accepts lower case. =C3=A9 read as UTF-8 gives the bytes C3
				// A9 and decodes to é.
				int hi = i + 2 < value.length() ? Character.digit(value.charAt(i + 1), 16) : -1;
				int lo = hi < 0 ? -1 : Character.digit(value.charAt(i + 2), 16);
				if (lo < 0) {
					throw new VCardException("Bad quoted-printable sequence in: " + value);
				}
				bytes.write(hi * 16 + lo);
				i += 2;
			} else if (c < 0x80) {
				bytes.write(c);
			} else {
				int cp = value.codePointAt(i);
				byte[] b = new String(Character.toChars(cp)).getBytes(charset);
				bytes.write(b, 0, b.length);
				i += Character.charCount(cp) - 1;
			}
		}
		return new String(bytes.toByteArray(), charset);
	}
}
