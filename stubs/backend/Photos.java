// Stands in for the app's server (photo posts and the phone book); written for this project from
// the app's own calls, not rebuilt from any real server.
package backend;

import static backend.Backend.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.List;

/** A teacher's photo posts with comments (by the teacher or students) and praise; the phone book. */
final class Photos {
	private Photos() {
	}

	static void routes() {
		route("GET", "/manager/teacher/photo/list", TEACHER,
				r -> page(r, rows("photo", "teacher_id", r.myId()), Photos::view));
		route("POST", "/manager/teacher/photo/add/do", TEACHER, r -> {
			JSONObject p = obj("photo_album_id", id(), "teacher_id", r.myId(), "content", r.opt("content"),
					"teacher_photo_album", r.need("teacher_photo_album"), "time", now(), "praise", new JSONArray());
			table("photo").add(p);
			return obj("photo_album_id", p.getString("photo_album_id"));
		});
		route("GET", "/manager/teacher/photo/getconent", TEACHER,
				r -> view(row("photo", "photo_album_id", r.need("photo_id"), "teacher_id", r.myId())));
		route("GET", "/manager/teacher/photo/comment/list", TEACHER, r -> {
			List<JSONObject> all = rows("comment", "photo_album_id",
					row("photo", "photo_album_id", r.need("photo_album_id"), "teacher_id", r.myId()).getString("photo_album_id"));
			Collections.reverse(all);
			return page(r, all, c -> copy(c, "comment_content", "user_nick", "user_id", "time"));
		});
		route("POST", "/manager/teacher/teacher_photos_comment/do", TEACHER,
				r -> comment(r, row("photo", "photo_album_id", r.need("teacher_photo_album_id"), "teacher_id", r.myId())));
		route("POST", "/manager/user/teacher_photos_comment/do", STUDENT, r -> comment(r, studentsPhoto(r)));
		route("POST", "/manager/user/teacher_photos_praise/do", STUDENT, r -> {
			JSONObject p = studentsPhoto(r);
			if (!p.getJSONArray("praise").contains(r.myId())) {
				p.getJSONArray("praise").add(r.myId());
			}
			return null;
		});
		route("POST", "/manager/user/aply_teacher_contact/do", STUDENT, Photos::applyContact);
		route("GET", "/manager/teacher/mobile_Phone/list", TEACHER, r -> page(r, rows("phone", "teacher_id", r.myId()),
				x -> copy(x, "mobile_phone_id", "user_id", "user_mobile", "user_nick")));
		route("POST", "/manager/teacher/mobile_Phone/remove/do", TEACHER, r -> {
			table("phone").remove(row("phone", "mobile_phone_id", r.need("mobile_phone_id"), "teacher_id", r.myId()));
			return null;
		});
	}

	/** PhotoalbumBean. */
	private static JSONObject view(JSONObject p) {
		JSONObject o = copy(p, "photo_album_id", "content", "teacher_photo_album", "time");
		o.put("praise_number", String.valueOf(p.getJSONArray("praise").size()));
		o.put("comment_number", String.valueOf(rows("comment", "photo_album_id", p.getString("photo_album_id")).size()));
		return o;
	}

	private static JSONObject studentsPhoto(Req r) {
		return row("photo", "photo_album_id", r.need("photo_id"), "teacher_id", r.need("teacher_id"));
	}

	private static Object comment(Req r, JSONObject photo) {
		table("comment").add(obj("id", id(), "photo_album_id", photo.getString("photo_album_id"), "user_id", r.myId(),
				"user_nick", s(r.me, "nick"), "comment_content", r.need("comment_content"), "time", now()));
		return null;
	}

	/** A student gives a teacher their number: one phone-book entry per student. */
	private static Object applyContact(Req r) {
		String teacher = Accounts.account(r.need("teacher_id"), TEACHER).getString("id");
		for (JSONObject x : rows("phone", "teacher_id", teacher)) {
			if (r.myId().equals(x.getString("user_id"))) {
				return obj("mobile_phone_id", x.getString("mobile_phone_id"));
			}
		}
		JSONObject x = obj("mobile_phone_id", id(), "teacher_id", teacher, "user_id", r.myId(),
				"user_mobile", r.me.getString("phone"), "user_nick", s(r.me, "nick"));
		table("phone").add(x);
		return obj("mobile_phone_id", x.getString("mobile_phone_id"));
	}
}
