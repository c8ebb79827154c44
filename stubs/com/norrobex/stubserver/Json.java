/*
 * Part of the local stand-in for the book server, passport and pay site (which can't be had here).
 * A tiny JSON reader and writer, so the stand-in runs on a plain JVM without org.json.
 * Objects are LinkedHashMap<String,Object>, arrays ArrayList<Object>, numbers Long or Double.
 */
package com.norrobex.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Json {
	private Json() {
	}

	/** An ordered JSON object with a chaining put. */
	public static final class Obj extends LinkedHashMap<String, Object> {
		private static final long serialVersionUID = 1L;

		public Obj with(String key, Object value) {
			put(key, value);
			return this;
		}

		public String str(String key) {
			Object v = get(key);
			return v == null ? "" : String.valueOf(v);
		}

		public int integer(String key, int def) {
			Object v = get(key);
			if (v instanceof Number) {
				return ((Number) v).intValue();
			}
			if (v instanceof String) {
				try {
					return Integer.parseInt(((String) v).trim());
				} catch (NumberFormatException e) {
					return def;
				}
			}
			return def;
		}

		public double number(String key, double def) {
			Object v = get(key);
			return v instanceof Number ? ((Number) v).doubleValue() : def;
		}

		public Obj obj(String key) {
			Object v = get(key);
			return v instanceof Obj ? (Obj) v : null;
		}

		@SuppressWarnings("unchecked")
		public List<Object> list(String key) {
			Object v = get(key);
			return v instanceof List ? (List<Object>) v : new ArrayList<Object>();
		}

		@Override
		public String toString() {
			return write(this);
		}
	}

	public static Obj obj() {
		return new Obj();
	}

	public static List<Object> arr(Object... items) {
		List<Object> l = new ArrayList<Object>();
		for (Object o : items) {
			l.add(o);
		}
		return l;
	}

	/**
	 * Writes compact JSON. Every character outside printable ASCII is written as a \\uXXXX escape,
	 * so the text is plain ASCII whatever charset the reader assumes.
	 */
	public static String write(Object value) {
		StringBuilder sb = new StringBuilder();
		write(sb, value);
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private static void write(StringBuilder sb, Object v) {
		if (v == null) {
			sb.append("null");
		} else if (v instanceof String) {
			quote(sb, (String) v);
		} else if (v instanceof Double || v instanceof Float) {
			double d = ((Number) v).doubleValue();
			if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) {
				sb.append((long) d);
			} else {
				sb.append(d);
			}
		} else if (v instanceof Number || v instanceof Boolean) {
			sb.append(v);
		} else if (v instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				quote(sb, e.getKey());
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (v instanceof List) {
			sb.append('[');
			boolean first = true;
			for (Object o : (List<Object>) v) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				write(sb, o);
			}
			sb.append(']');
		} else {
			quote(sb, v.toString());
		}
	}

	private static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			default:
				if (c < 0x20 || c > 0x7e) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
	}

	/** Parses JSON text; throws IllegalArgumentException on malformed input. */
	public static Object parse(String text) {
		Parser p = new Parser(text);
		p.ws();
		Object v = p.value();
		p.ws();
		if (p.pos != text.length()) {
			throw p.fail("trailing text");
		}
		return v;
	}

	/** Parses text that must hold a JSON object; null when it is not one. */
	public static Obj parseObj(String text) {
		try {
			Object v = parse(text);
			return v instanceof Obj ? (Obj) v : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static final class Parser {
		final String s;
		int pos;

		Parser(String s) {
			this.s = s;
		}

		IllegalArgumentException fail(String why) {
			return new IllegalArgumentException("JSON: " + why + " at " + pos);
		}

		void ws() {
			while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
				pos++;
			}
		}

		Object value() {
			if (pos >= s.length()) {
				throw fail("unexpected end");
			}
			char c = s.charAt(pos);
			if (c == '{') {
				return object();
			}
			if (c == '[') {
				return array();
			}
			if (c == '"') {
				return string();
			}
			if (s.startsWith("true", pos)) {
				pos += 4;
				return Boolean.TRUE;
			}
			if (s.startsWith("false", pos)) {
				pos += 5;
				return Boolean.FALSE;
			}
			if (s.startsWith("null", pos)) {
				pos += 4;
				return null;
			}
			return number();
		}

		Obj object() {
			Obj o = new Obj();
			pos++;
			ws();
			if (pos < s.length() && s.charAt(pos) == '}') {
				pos++;
				return o;
			}
			while (true) {
				ws();
				if (pos >= s.length() || s.charAt(pos) != '"') {
					throw fail("key expected");
				}
				String k = string();
				ws();
				if (pos >= s.length() || s.charAt(pos) != ':') {
					throw fail("':' expected");
				}
				pos++;
				ws();
				o.put(k, value());
				ws();
				if (pos >= s.length()) {
					throw fail("unexpected end");
				}
				char c = s.charAt(pos++);
				if (c == '}') {
					return o;
				}
				if (c != ',') {
					throw fail("',' expected");
				}
			}
		}

		List<Object> array() {
			List<Object> l = new ArrayList<Object>();
			pos++;
			ws();
			if (pos < s.length() && s.charAt(pos) == ']') {
				pos++;
				return l;
			}
			while (true) {
				ws();
				l.add(value());
				ws();
				if (pos >= s.length()) {
					throw fail("unexpected end");
				}
				char c = s.charAt(pos++);
				if (c == ']') {
					return l;
				}
				if (c != ',') {
					throw fail("',' expected");
				}
			}
		}

		String string() {
			StringBuilder sb = new StringBuilder();
			pos++;
			while (true) {
				if (pos >= s.length()) {
					throw fail("unterminated string");
				}
				char c = s.charAt(pos++);
				if (c == '"') {
					return sb.toString();
				}
				if (c != '\\') {
					sb.append(c);
					continue;
				}
				if (pos >= s.length()) {
					throw fail("bad escape");
				}
				char e = s.charAt(pos++);
				switch (e) {
				case 'n':
					sb.append('\n');
					break;
				case 't':
					sb.append('\t');
					break;
				case 'r':
					sb.append('\r');
					break;
				case 'b':
					sb.append('\b');
					break;
				case 'f':
					sb.append('\f');
					break;
				case 'u':
					if (pos + 4 > s.length()) {
						throw fail("bad \\u escape");
					}
					try {
						sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
					} catch (NumberFormatException ex) {
						throw fail("bad \\u escape");
					}
					pos += 4;
					break;
				default:
					sb.append(e);
				}
			}
		}

		Object number() {
			int start = pos;
			while (pos < s.length() && "+-0123456789.eE".indexOf(s.charAt(pos)) >= 0) {
				pos++;
			}
			String n = s.substring(start, pos);
			if (n.isEmpty()) {
				throw fail("value expected");
			}
			try {
				if (n.indexOf('.') < 0 && n.indexOf('e') < 0 && n.indexOf('E') < 0) {
					return Long.valueOf(n);
				}
				return Double.valueOf(n);
			} catch (NumberFormatException e) {
				throw fail("bad number");
			}
		}
	}
}
