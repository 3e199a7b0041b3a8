// Stands in for the app's server (students' requests, bookings and orders); written for this
// project from the app's own calls, not rebuilt from any real server.
package backend;

import static backend.Backend.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A student's request reaches one teacher (teacher_id) or every teacher, as one "response" row per
 * teacher: new while unanswered (request_status "1"), replied ("2", moves to the response list),
 * signed up ("3"). Bookings are the older contact rows of the 1.2 list. Orders are for the classes
 * of the seed.
 */
final class Requests {
	private static final String[][] TRAINING = {{"1", "工作日"}, {"2", "周末"}, {"3", "不限"}};
	private static final String[][] PRICES = {{"1", "3000元以下"}, {"2", "3000-4000元"}, {"3", "4000元以上"}};

	private Requests() {
	}

	static void routes() {
		route("POST", "/manager/user/publish_request", STUDENT, Requests::publish);
		route("POST", "/1.2/manager/user/publish_request", STUDENT, Requests::publish);
		route("GET", "/manager/user/get_server_conditions", STUDENT,
				r -> obj("training_times", options(TRAINING), "prices", options(PRICES)));
		route("POST", "/manager/user/booking_teacher/do", STUDENT, Requests::book);
		route("GET", "/1.3/manager/teacher/booking_user/list", TEACHER, r -> page(r, replied(r, false), Requests::view));
		route("GET", "/manager/teacher/booking_user/response_list", TEACHER,
				r -> page(r, replied(r, true), Requests::view));
		route("GET", "/1.2/manager/teacher/booking_user/list", TEACHER, Requests::list12);
		route("POST", "/manager/teacher/request_response", TEACHER, Requests::respond);
		route("POST", "/manager/teacher/confirm/user/sign_up", TEACHER, Requests::signUp);
		route("POST", "/manager/teacher/booking_user/record_delete", TEACHER, Requests::delete);
		route("GET", "/manager/teacher/booking_user/lookp_mobile_Phone/do", TEACHER, Requests::lookMobile);
		route("GET", "/1.1/manager/teacher/booking_user/lookp_mobile_Phone/do", TEACHER, Requests::lookMobile);
		route("POST", "/manager/order/add", STUDENT, Requests::addOrder);
		route("GET", "/manager/teacher/order/list", TEACHER, r -> page(r, rows("order", "teacher_id", r.myId()), o -> o));
		route("POST", "/manager/order/cancel", ANY, Requests::cancelOrder);
	}

	private static JSONArray options(String[][] list) {
		JSONArray out = new JSONArray();
		for (String[] o : list) {
			out.add(obj("id", o[0], "name", o[1]));
		}
		return out;
	}

	private static String option(String[][] list, Req r, String param) {
		String id = r.opt(param);
		for (String[] o : list) {
			if (o[0].equals(id)) {
				return o[1];
			}
		}
		if (id.isEmpty()) {
			return "";
		}
		throw fail(BAD_VALUE, "参数不正确", "bad " + param);
	}

	private static Object publish(Req r) {
		JSONObject q = copy(r.json(), "latitude", "longitude", "school_code", "district_code", "message", "address",
				"period", "priority", "user_name");
		q.put("car_type", r.need("car_type"));
		q.put("training_time", option(TRAINING, r, "training_time_id"));
		q.put("price", option(PRICES, r, "price_id"));
		List<JSONObject> teachers = new ArrayList<>();
		if (r.opt("teacher_id").isEmpty()) {
			for (Object a : map("accounts").values()) {
				if (TEACHER.equals(((JSONObject) a).getString("type"))) {
					teachers.add((JSONObject) a);
				}
			}
		} else {
			teachers.add(Accounts.account(r.opt("teacher_id"), TEACHER));
		}
		q.put("request_id", id());
		q.put("user_id", r.myId());
		q.put("time", now());
		table("request").add(q);
		for (JSONObject t : teachers) {
			table("response").add(obj("response_id", id(), "request_id", q.getString("request_id"),
					"teacher_id", t.getString("id"), "response_message", "", "response_time", q.getString("time"),
					"request_status", "1"));
		}
		return obj("request_id", q.getString("request_id"));
	}

	static JSONObject request(JSONObject response) {
		return row("request", "request_id", response.getString("request_id"), null, null);
	}

	/** The teacher's unanswered or answered requests, the latest first. */
	private static List<JSONObject> replied(Req r, boolean replied) {
		List<JSONObject> out = rows("response", "teacher_id", r.myId());
		out.removeIf(x -> x.getString("response_message").isEmpty() == replied);
		return out;
	}

	/** StudentRequest2. */
	private static JSONObject view(JSONObject x) {
		JSONObject q = request(x), u = (JSONObject) map("accounts").get(q.getString("user_id"));
		JSONObject o = copy(q, "request_id", "user_id", "car_type", "training_time", "period", "price", "address",
				"message", "latitude", "longitude", "time");
		o.putAll(copy(x, "response_id", "response_message", "response_time", "request_status"));
		o.put("user_nick", s(u, "nick").isEmpty() ? s(q, "user_name") : s(u, "nick"));
		o.put("head_img_url", s(u, "avatar"));
		o.put("mobilePhone", u.getString("phone"));
		return o;
	}

	/** StudentRequest rows: bookings (type "1") and requests (type "2"), the latest first. */
	private static Object list12(Req r) {
		List<JSONObject> all = new ArrayList<>(rows("booking", "teacher_id", r.myId()));
		all.addAll(rows("response", "teacher_id", r.myId()));
		all.sort((a, b) -> Long.compare(Long.parseLong(key(b)), Long.parseLong(key(a))));
		return page(r, all, x -> {
			boolean booking = x.containsKey("booking_id");
			JSONObject q = booking ? x : request(x), u = (JSONObject) map("accounts").get(q.getString("user_id"));
			boolean see = !booking || "1".equals(x.getString("see_statu"));
			return obj("type", booking ? "1" : "2", "booking_id", s(x, "booking_id"), "response_id", s(x, "response_id"),
					"see_statu", see ? "1" : "0", "head_img_url", s(u, "avatar"), "user_nick", s(u, "nick"),
					"time", q.getString("time"), "user_mobile_Phone", see ? u.getString("phone") : "",
					"car_type", s(q, "car_type"), "message", s(q, "message"),
					"response_statu", booking || s(x, "response_message").isEmpty() ? "0" : "1");
		});
	}

	private static String key(JSONObject x) {
		return x.containsKey("booking_id") ? x.getString("booking_id") : x.getString("response_id");
	}

	private static Object respond(Req r) {
		JSONObject x = row("response", "response_id", r.need("response_id"), "teacher_id", r.myId());
		x.put("response_message", r.need("message"));
		x.put("response_time", now());
		if ("1".equals(x.getString("request_status"))) {
			x.put("request_status", "2");
		}
		table("response").remove(x);
		table("response").add(x);
		return null;
	}

	private static Object signUp(Req r) {
		String request = r.need("request_id");
		for (JSONObject x : rows("response", "teacher_id", r.myId())) {
			if (request.equals(x.getString("request_id"))) {
				x.put("request_status", "3");
				return null;
			}
		}
		throw fail(NOT_FOUND, "记录不存在", "no request " + request);
	}

	/** type "2" deletes a request by its response_id, any other type a booking. */
	private static Object delete(Req r) {
		boolean response = "2".equals(r.need("type"));
		table(response ? "response" : "booking").remove(row(response ? "response" : "booking",
				response ? "response_id" : "booking_id", r.need("booking_id"), "teacher_id", r.myId()));
		return null;
	}

	private static Object book(Req r) {
		String teacher = Accounts.account(r.need("teacher_id"), TEACHER).getString("id");
		JSONObject b = obj("booking_id", id(), "user_id", r.myId(), "teacher_id", teacher, "see_statu", "0",
				"time", now());
		table("booking").add(b);
		return obj("booking_id", b.getString("booking_id"));
	}

	private static Object lookMobile(Req r) {
		JSONObject b = row("booking", "booking_id", r.need("booking_id"), "teacher_id", r.myId());
		b.put("see_statu", "1");
		return obj("user_mobile_Phone", ((JSONObject) map("accounts").get(b.getString("user_id"))).getString("phone"));
	}

	/** An unpaid order (OrderInfo) for a class of the seed, with one of its discounts if given. */
	private static Object addOrder(Req r) {
		JSONObject c = row("class", "class_id", r.need("class_id"), null, null);
		BigDecimal discount = BigDecimal.ZERO;
		if (!r.opt("discount_id").isEmpty()) {
			JSONObject d = null;
			for (Object o : c.getJSONArray("discounts")) {
				if (r.opt("discount_id").equals(((JSONObject) o).getString("discount_id"))) {
					d = (JSONObject) o;
				}
			}
			if (d == null) {
				throw fail(NOT_FOUND, "优惠不存在", "no discount " + r.opt("discount_id"));
			}
			discount = new BigDecimal(d.getString("discount_price"));
		}
		JSONObject teacher = (JSONObject) map("accounts").get(c.getString("teacher_id"));
		JSONObject o = copy(c, "class_id", "class_name", "class_description", "official_price", "app_price",
				"teacher_id", "school_id");
		o.put("order_id", id());
		o.put("schoo_name", s(c, "school_name"));
		o.put("teacher_name", s(teacher, "teacher_name"));
		o.put("discount_price", Wallet.money(discount));
		o.put("last_price", Wallet.money(new BigDecimal(c.getString("app_price")).subtract(discount)));
		o.put("real_price", Wallet.money(BigDecimal.ZERO));
		o.put("payment_type", "0");
		o.put("order_status", "0");
		o.put("order_type", r.opt("client_type"));
		o.put("user_id", r.myId());
		o.put("user_nick", s(r.me, "nick"));
		o.put("user_real_name", r.opt("real_name"));
		o.putAll(copy(r.json(), "address", "message", "latitude",
				"longitude", "device_id"));
		o.put("time", now());
		o.put("server_description", "待付款");
		o.put("server_step", "0");
		table("order").add(o);
		return obj("order_id", o.getString("order_id"));
	}

	/** The student who placed it or the teacher it is for takes an order back. */
	private static Object cancelOrder(Req r) {
		String who = TEACHER.equals(r.me.getString("type")) ? "teacher_id" : "user_id";
		table("order").remove(row("order", "order_id", r.need("order_id"), who, r.myId()));
		return null;
	}
}
