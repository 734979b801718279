// Stands in for the backend's photo upload (upload/upload2.do): multipart files kept in the store, served by GET.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class UploadApi {
	private UploadApi() {
	}

	static void register(BackendServer s) {
		s.on("upload/upload2.do", UploadApi::upload);
	}

	/** Keeps each part named file; answers their names under files/, joined by ",", in the order sent. */
	static Object upload(Request req) {
		List<String> names = new ArrayList<>();
		for (Part p : parts(req.contentType(), req.body())) {
			if ("file".equals(p.name) && p.filename != null) {
				int dot = p.filename.lastIndexOf('.');
				names.add(req.store().putFile(dot < 0 ? "" : p.filename.substring(dot), p.content));
			}
		}
		if (names.isEmpty()) {
			throw new Failure("没有上传文件");
		}
		return String.join(",", names);
	}

	static class Part {
		String name;
		String filename;
		byte[] content;
	}

	/**
	 * The parts of a multipart/form-data body. The delimiter is taken from the body's first line (the content type
	 * reaches handlers lowercased, the boundary is case-sensitive).
	 */
	static List<Part> parts(String contentType, byte[] body) {
		int eol = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
		if (!contentType.startsWith("multipart/") || eol < 3 || body[0] != '-' || body[1] != '-') {
			throw new Failure("请求不是文件上传");
		}
		byte[] delim = java.util.Arrays.copyOf(body, eol);
		List<Part> parts = new ArrayList<>();
		int at = 0;
		while (at >= 0) {
			int start = at + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;	// closing delimiter
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, start);
			if (headEnd < 0 || next < 0) {
				break;
			}
			Part p = new Part();
			for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
				if (line.toLowerCase().startsWith("content-disposition:")) {
					p.name = param(line, "name");
					p.filename = param(line, "filename");
				}
			}
			int end = next - 2;	// the CRLF before the next delimiter
			p.content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
			parts.add(p);
			at = next;
		}
		return parts;
	}

	private static String param(String header, String key) {
		for (String s : header.split(";")) {
			String t = s.trim();
			if (t.startsWith(key + "=")) {
				return t.substring(key.length() + 1).replace("\"", "");
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
