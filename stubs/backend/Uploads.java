// Stands in for the app's server (upload tokens and stored files) and for Qiniu's form upload
// (upload.qiniu.com, up.qiniu.com); written for this project from the app's own calls and what the
// Qiniu SDK 7.0.6.1 sends and reads, not rebuilt from any real server.
package backend;

import static backend.Backend.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tokens name the keys they may store; a file stored under key K is served at BASE/K. The SDK's
 * form upload posts multipart fields token, key and file to "/" of the upload host; it counts a
 * reply as ok on status 200 with an X-Reqid header.
 */
final class Uploads {
	private static final Pattern NAME = Pattern.compile("; name=\"([^\"]*)\"");
	private static final long TOKEN_VALID = 3600;

	private Uploads() {
	}

	static void routes() {
		route("GET", "/Account/getUpToken", ANY, r -> {
			JSONArray keys = new JSONArray(), urls = new JSONArray();
			for (String name : r.need("imgs").split(",")) {
				keys.add("files/" + r.myId() + "/" + name);
				urls.add(BASE + "/files/" + r.myId() + "/" + name);
			}
			return obj("uptoken", token(keys), "imgs", urls);
		});
		route("GET", "/manager/teacher/upload/head_img/token", TEACHER, r -> single(r, "head", "head_image_url"));
		route("GET", "/manager/teacher/upload/certificate/token", TEACHER, r -> single(r, "certificate", "certificate_url"));
		route("POST", "/", NONE, Uploads::upload);
	}

	private static Object single(Req r, String name, String urlField) {
		String key = "files/" + r.myId() + "/" + name + "_" + id() + ".jpg";
		JSONArray keys = new JSONArray();
		keys.add(key);
		return obj("uptoken", token(keys), "key", key, urlField, BASE + "/" + key);
	}

	/** A token in the SDK's form (access key, sign, url-safe base64 policy with scope and deadline). */
	private static String token(JSONArray keys) {
		long deadline = millis() / 1000 + TOKEN_VALID;
		String policy = Base64.getUrlEncoder().encodeToString(
				obj("scope", "backend-files", "deadline", deadline).toJSONString().getBytes(StandardCharsets.UTF_8));
		// The middle part is a random id looked up in the uptokens map, not Qiniu's HMAC-SHA1 sign
		// of the encoded policy, so only tokens issued here pass; the allowed keys live in that
		// map, not in the policy's scope.
		String token = "backend:" + UUID.randomUUID().toString().replace("-", "") + ":" + policy;
		map("uptokens").put(token, obj("keys", keys, "deadline", deadline));
		return token;
	}

	private static Object upload(Req r) throws Exception {
		Map<String, byte[]> parts = multipart(r);
		JSONObject token = (JSONObject) map("uptokens").get(text(parts.get("token")));
		String key = text(parts.get("key"));
		byte[] file = parts.get("file");
		if (token == null || token.getLongValue("deadline") < millis() / 1000) {
			return qiniu(401, obj("error", "bad token"));
		}
		if (!token.getJSONArray("keys").contains(key)) {
			return qiniu(403, obj("error", "key doesn't match with scope"));
		}
		if (file == null || file.length == 0) {
			return qiniu(400, obj("error", "file is empty"));
		}
		String type = file[0] == (byte) 0x89 ? "image/png" : file[0] == (byte) 0xff ? "image/jpeg"
				: file[0] == 'G' ? "image/gif" : "application/octet-stream";
		map("files").put(key, new Raw(200, type, file));
		// The etag here is always the one-block form (0x16, then the SHA-1 of the whole file);
		// Qiniu uses that form only for files up to 4 MB, and a 0x96 form over per-block hashes
		// above that.
		byte[] sha = MessageDigest.getInstance("SHA-1").digest(file);
		byte[] etag = new byte[21];
		etag[0] = 0x16;
		System.arraycopy(sha, 0, etag, 1, 20);
		return qiniu(200, obj("hash", Base64.getUrlEncoder().encodeToString(etag), "key", key));
	}

	private static Raw qiniu(int status, JSONObject body) {
		Raw raw = new Raw(status, "application/json", JSON.toJSONBytes(body));
		raw.headers.put("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
		return raw;
	}

	private static String text(byte[] b) {
		return b == null ? "" : new String(b, StandardCharsets.UTF_8);
	}

	/** Field name -> content of a multipart/form-data body. */
	private static Map<String, byte[]> multipart(Req r) {
		Map<String, byte[]> parts = new HashMap<>();
		String type = r.ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.contains("boundary=")) {
			return parts;
		}
		String body = new String(r.body, StandardCharsets.ISO_8859_1);
		for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher m = NAME.matcher(head < 0 ? "" : part.substring(0, head));
			if (m.find()) {
				String content = part.substring(head + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
				parts.put(m.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return parts;
	}

	/** A stored file, or Qiniu's 404. */
	static Raw file(String key) {
		Raw raw = (Raw) map("files").get(key);
		return raw != null ? raw : new Raw(404, "application/json", JSON.toJSONBytes(obj("error", "Document not found")));
	}
}
