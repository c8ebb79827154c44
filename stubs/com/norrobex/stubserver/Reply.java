/*
 * Part of the local stand-in for the book server, passport and pay site (which can't be had here).
 * One HTTP reply, and the writer of the book server's binary container.
 *
 * Container (java.io.DataOutput: big-endian ints, writeUTF = 2-byte length + modified UTF-8):
 *   UTF, UTF, int n, n x (UTF, UTF)          header, ignored by the app
 *   int count
 *   count x (int id, int len, len bytes)
 * ids 20001-29998: the bytes are gzip (RFC 1952) of the JSON text (UTF-8; this writer only emits ASCII).
 * ids 30001-39998: the bytes are read inline by the app (30001 toast, 30002 popup, 30003 page).
 */
package com.norrobex.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public final class Reply {
	public final int status;
	public final String contentType;
	public final byte[] body;
	public final Map<String, String> headers = new LinkedHashMap<String, String>();

	public Reply(int status, String contentType, byte[] body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body == null ? new byte[0] : body;
	}

	/** Plain UTF-8 text (JSON-mode requests, passport replies, stat pages). */
	public static Reply text(String text) {
		return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** A JSON value as UTF-8 text. */
	public static Reply json(Object value) {
		return new Reply(200, "application/json; charset=utf-8",
				Json.write(value).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The JSON of the REST paths (ApiRequest): {"error":{"errorCode":"SUCCESS","errorMsg":""},
	 * "data":data}.
	 */
	public static Reply apiOk(Object data) {
		return json(Json.obj().with("error", Json.obj().with("errorCode", "SUCCESS").with("errorMsg", ""))
				.with("data", data));
	}

	/** {"error":{"errorCode":code,"errorMsg":message}} for a REST request the server refuses. */
	public static Reply apiError(String code, String message) {
		return json(Json.obj().with("error", Json.obj().with("errorCode", code).with("errorMsg", message)));
	}

	public static Reply html(String html) {
		return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	public static Reply bytes(String contentType, byte[] data) {
		return new Reply(200, contentType, data);
	}

	/** Raw DataOutput bytes (typed binary replies such as 4476, 4490, -1). */
	public static Reply binary(byte[] data) {
		return new Reply(200, "application/octet-stream", data);
	}

	/** An HTTP error; the app's BaseRequest calls error() for any status but 200. */
	public static Reply status(int code, String message) {
		return new Reply(code, "text/plain; charset=utf-8",
				(message == null ? "" : message).getBytes(StandardCharsets.UTF_8));
	}

	public static Container container() {
		return new Container();
	}

	/** Writes DataOutput values into a byte array. */
	public static final class Data {
		private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		private final DataOutputStream out = new DataOutputStream(bytes);

		public Data i(int v) {
			try {
				out.writeInt(v);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return this;
		}

		public Data l(long v) {
			try {
				out.writeLong(v);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return this;
		}

		public Data b(int v) {
			try {
				out.writeByte(v);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return this;
		}

		public Data bool(boolean v) {
			try {
				out.writeBoolean(v);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return this;
		}

		public Data utf(String s) {
			try {
				out.writeUTF(s == null ? "" : s);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return this;
		}

		public Data raw(byte[] b) {
			try {
				out.write(b);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return this;
		}

		public byte[] toBytes() {
			return bytes.toByteArray();
		}

		public Reply reply() {
			return binary(toBytes());
		}
	}

	public static Data data() {
		return new Data();
	}

	public static byte[] gzip(byte[] plain) {
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			GZIPOutputStream g = new GZIPOutputStream(b);
			g.write(plain);
			g.close();
			return b.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Builder of the binary container; entries keep the order they are added in. */
	public static final class Container {
		private final List<Integer> ids = new ArrayList<Integer>();
		private final List<byte[]> entries = new ArrayList<byte[]>();

		/** A 2xxxx entry: gzip'd JSON (a Map/List tree or a ready JSON string). */
		public Container json(int id, Object json) {
			if (id <= 20000 || id >= 29999) {
				throw new IllegalArgumentException("JSON entries use ids 20001-29998: " + id);
			}
			String text = json instanceof String ? (String) json : Json.write(json);
			ids.add(id);
			entries.add(gzip(text.getBytes(StandardCharsets.UTF_8)));
			return this;
		}

		/**
		 * 30001 toast: int 0, int flag, int duration, UTF message. The app reads the second int as
		 * "gravity"; callers such as the feedback page take 1 as success. Duration 0 = short.
		 */
		public Container toast(int flag, String message) {
			return inline(30001, data().i(0).i(flag).i(0).utf(message).toBytes());
		}

		/**
		 * 30003 page: int 0, UTF title, int kind, long background (-1 = white), UTF header image
		 * id, UTF header image src, int header length, int n, n x UTF item JSON. Each item has a
		 * "type": 10001 text, 10002 link, 10003 image, 10004 button, 10005 typeset, 10006 input,
		 * 10007 countdown.
		 */
		public Container page(String title, List<Json.Obj> items) {
			return inline(30003, pageBytes(title, items).toBytes());
		}

		/** 30002 popup: a page, then UTF message, confirm, cancel, link, int autoClose. */
		public Container popup(String title, List<Json.Obj> items, String message, String confirm,
				String cancel, String link, int autoClose) {
			Data d = pageBytes(title, items).utf(message).utf(confirm).utf(cancel).utf(link).i(autoClose);
			return inline(30002, d.toBytes());
		}

		private static Data pageBytes(String title, List<Json.Obj> items) {
			Data d = data().i(0).utf(title).i(0).l(-1L).utf("").utf("").i(0).i(items.size());
			for (Json.Obj item : items) {
				d.utf(Json.write(item));
			}
			return d;
		}

		/** A 3xxxx entry; len is the byte count, though the app reads these inline. */
		public Container inline(int id, byte[] bytes) {
			if (id <= 30000 || id >= 39999) {
				throw new IllegalArgumentException("inline entries use ids 30001-39998: " + id);
			}
			ids.add(id);
			entries.add(bytes);
			return this;
		}

		public int size() {
			return ids.size();
		}

		public byte[] toBytes() {
			Data d = data().utf("").utf("").i(0).i(ids.size());
			for (int i = 0; i < ids.size(); i++) {
				d.i(ids.get(i)).i(entries.get(i).length).raw(entries.get(i));
			}
			return d.toBytes();
		}

		public Reply reply() {
			return binary(toBytes());
		}
	}
}
