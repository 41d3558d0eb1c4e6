/*
 * Builds the text of one vCard from a ContactStruct. createVCard checks the version, stores the
 * choice in isV30 and starts a new buffer in out. It then writes N, FN, one line per phone and per
 * contact method, UID and END. Every property line goes through appendProperty or appendPhoto,
 * which pick the 2.1 or 3.0 form from isV30. Both fields are reset at the start of each call, so a
 * composer writes one card at a time.
 */
package com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.syncml.pim.vcard;

import java.nio.charset.StandardCharsets;

/**
 * Writes one ContactStruct as a vCard. Version 1 gives vCard 2.1 (bare type parameters,
 * quoted-printable UTF-8 for values that are not plain short ASCII), version 2 gives vCard 3.0
 * (TYPE= parameters, backslash escapes, lines folded at 75 octets). Lines end with CRLF.
 */
public class VCardComposer {

	public static final int VERSION_VCARD21_INT = 1;

	public static final int VERSION_VCARD30_INT = 2;

	private static final String CRLF = "\r\n";

	private boolean isV30;

	private StringBuilder out;

	/**
	 * Any version other than the two constants is refused before anything is written, so out is
	 * left as the previous call made it.
	 */
	public String createVCard(ContactStruct struct, int vcardversion) throws VCardException {
		if (vcardversion != VERSION_VCARD21_INT && vcardversion != VERSION_VCARD30_INT) {
			throw new VCardException("Unsupported vCard version: " + vcardversion);
		}
		isV30 = vcardversion == VERSION_VCARD30_INT;
		out = new StringBuilder();
		out.append("BEGIN:VCARD").append(CRLF);
		out.append("VERSION:").append(isV30 ? "3.0" : "2.1").append(CRLF);

		// A null name gives empty N and FN values. N carries the name as the first of five
		// components, so a name of Ann Lee gives N:Ann Lee;;;; and FN:Ann Lee.
		String name = struct.name == null ? "" : struct.name;
		appendProperty("N", null, name, "", "", "", "");
		appendProperty("FN", null, name);

		for (ContactStruct.PhoneData phone : struct.phoneList) {
			appendProperty("TEL", phoneTypes(phone.type), phone.data);
		}
		for (ContactStruct.ContactMethod method : struct.contactmethodList) {
			// Contact methods without data are skipped. A kind with no case below, such as 5,
			// writes nothing.
			if (method.data == null) {
				continue;
			}
			switch (method.kind) {
				case ContactStruct.KIND_EMAIL:
					appendProperty("EMAIL", emailTypes(method.type), method.data);
					break;
				case ContactStruct.KIND_POSTAL:
					// The whole address goes into the street part of ADR.
					appendProperty("ADR", addressTypes(method.type), "", "", method.data, "", "", "", "");
					break;
				case ContactStruct.KIND_IM:
					// IM entries use the same type mapping as e-mail.
					appendProperty("X-IM", emailTypes(method.type), method.data);
					break;
				case ContactStruct.KIND_ORGANIZATION:
					appendProperty("ORG", null, method.data);
					break;
				case ContactStruct.KIND_NOTE:
					appendProperty("NOTE", null, method.data);
					break;
				case ContactStruct.KIND_URL:
					appendProperty("URL", null, method.data);
					break;
				case ContactStruct.KIND_PHOTO:
					appendPhoto(method.data);
					break;
				default:
					break;
			}
		}
		// UID carries contactId as a plain decimal number.
		out.append("UID:").append(struct.contactId).append(CRLF);
		out.append("END:VCARD").append(CRLF);
		return out.toString();
	}

	/**
	 * Any type without a case, including 0 and 7, becomes VOICE. Type 4 gives two words, written
	 * as TEL;WORK;FAX in 2.1 and as TEL;TYPE=WORK,FAX in 3.0.
	 */
	private static String[] phoneTypes(int type) {
		switch (type) {
			case 1: return new String[]{"HOME"};
			case 2: return new String[]{"CELL"};
			case 3: return new String[]{"WORK"};
			case 4: return new String[]{"WORK", "FAX"};
			case 5: return new String[]{"HOME", "FAX"};
			case 6: return new String[]{"PAGER"};
			case 9: return new String[]{"CAR"};
			case 11: return new String[]{"ISDN"};
			case 13: return new String[]{"FAX"};
			case 17: return new String[]{"WORK", "CELL"};
			case 18: return new String[]{"WORK", "PAGER"};
			case 20: return new String[]{"MSG"};
			default: return new String[]{"VOICE"};
		}
	}

	/** 3 (other) is written without a type, 0 (custom) as INTERNET. */
	private static String[] emailTypes(int type) {
		switch (type) {
			case 1: return new String[]{"HOME"};
			case 2: return new String[]{"WORK"};
			case 4: return new String[]{"CELL"};
			case 3: return null;
			default: return new String[]{"INTERNET"};
		}
	}

	/**
	 * 1 and 2 map to HOME and WORK; any other type maps to X-OTHER.
	 */
	private static String[] addressTypes(int type) {
		switch (type) {
			case 1: return new String[]{"HOME"};
			case 2: return new String[]{"WORK"};
			default: return new String[]{"X-OTHER"};
		}
	}

	/**
	 * null types give the bare name, as for N, FN, ORG, NOTE and URL.
	 */
	private String header(String name, String[] types) {
		StringBuilder sb = new StringBuilder(name);
		if (types != null) {
			if (isV30) {
				sb.append(";TYPE=");
				for (int i = 0; i < types.length; i++) {
					sb.append(i > 0 ? "," : "").append(types[i]);
				}
			} else {
				for (String t : types) {
					sb.append(';').append(t);
				}
			}
		}
		return sb.toString();
	}

	/** parts are joined with ';' as the components of a structured value. */
	private void appendProperty(String name, String[] types, String... parts) {
		// Each part is escaped before joining, so a ';' inside the data becomes \; and cannot be
		// read as a component separator.
		StringBuilder value = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				value.append(';');
			}
			value.append(escape(parts[i]));
		}
		String head = header(name, types);
		if (isV30) {
			appendFolded(head + ":" + value);
			return;
		}
		String v = value.toString();
		// 2.1 writes the line as is only when every character is printable ASCII and the line fits
		// in 76 characters. TEL;CELL plus ':' plus a 12-digit number is 21 characters, so it stays
		// plain; an accent, a newline or a longer value goes quoted-printable.
		if (isPlainAscii(v) && head.length() + 1 + v.length() <= 76) {
			out.append(head).append(':').append(v).append(CRLF);
		} else {
			appendQuotedPrintable(head + ";CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:", v);
		}
	}

	private void appendPhoto(String base64) {
		// Whitespace inside the base64 is removed first, so the breaks written below are the only
		// ones.
		String data = base64.replaceAll("\\s", "");
		if (isV30) {
			appendFolded("PHOTO;ENCODING=b;TYPE=JPEG:" + data);
			return;
		}
		// 2.1 puts the data on lines of at most 72 characters, each started with a space, and ends
		// the property with an empty line.
		out.append("PHOTO;ENCODING=BASE64;JPEG:").append(CRLF);
		for (int i = 0; i < data.length(); i += 72) {
			out.append(' ').append(data, i, Math.min(data.length(), i + 72)).append(CRLF);
		}
		out.append(CRLF);
	}

	/** Backslash escapes of the format; 2.1 only knows the escaped semicolon. */
	private String escape(String s) {
		// null parts become empty, so missing components still keep their separators.
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == ';') {
				sb.append("\\;");
			} else if (isV30 && c == '\\') {
				sb.append("\\\\");
			} else if (isV30 && c == ',') {
				sb.append("\\,");
			} else if (isV30 && c == '\n') {
				sb.append("\\n");
			} else if (isV30 && c == '\r') {
				// CRLF becomes one escaped newline
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static boolean isPlainAscii(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 0x20 || c > 0x7e) {
				return false;
			}
		}
		return true;
	}

	/** vCard 3.0 folding: a line longer than 75 octets continues on lines starting with a space. */
	private void appendFolded(String line) {
		// octets counts the UTF-8 bytes of the current physical line, not chars, so a 2-byte é
		// counts 2. After a break the leading space counts 1, so continuation lines hold at most
		// 74 octets of content. A code point is never split across lines.
		int octets = 0;
		for (int i = 0; i < line.length(); ) {
			int cp = line.codePointAt(i);
			int len = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8).length;
			if (octets + len > 75) {
				out.append(CRLF).append(' ');
				octets = 1;
			}
			out.appendCodePoint(cp);
			octets += len;
			i += Character.charCount(cp);
		}
		out.append(CRLF);
	}

	/** Quoted-printable of the UTF-8 bytes, soft line breaks keeping lines within 76 characters. */
	private void appendQuotedPrintable(String head, String value) {
		out.append(head);
		int lineLength = head.length();
		// Each UTF-8 byte that is printable ASCII other than '=' is written as is. Space, control
		// bytes, '=' and bytes from 0x7f up become =XX, so é becomes =C3=A9. The head counts
		// toward the first line. Before a token that would pass 75 characters, '=' and CRLF are
		// written, so no line passes 76 characters with its '='.
		for (byte b : value.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			String token = (c > 0x20 && c < 0x7f && c != '=') ? String.valueOf((char) c)
					: String.format("=%02X", c);
			if (lineLength + token.length() > 75) {
				out.append('=').append(CRLF);
				lineLength = 0;
			}
			out.append(token);
			lineLength += token.length();
		}
		out.append(CRLF);
	}
}
