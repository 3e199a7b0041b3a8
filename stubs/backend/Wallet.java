// Stands in for the app's server (teacher's wallet); written for this project from the app's own
// calls, not rebuilt from any real server.
package backend;

import static backend.Backend.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import javax.imageio.ImageIO;

/**
 * Account records ("2" income, "3" withdrawal), pending income, bank cards, the cash captcha and
 * withdrawals. Balance = income - withdrawals; all_income_money = income; will_income = pending.
 */
final class Wallet {
	private Wallet() {
	}

	static void routes() {
		route("GET", "/manager/teacher/account/records", TEACHER, r -> page(r, records("record", r.myId()), Wallet::view));
		route("GET", "/manager/teacher/will/income/records", TEACHER, r -> page(r, records("will", r.myId()), Wallet::view));
		route("GET", "/manager/teacher/bank/cards", TEACHER, r -> {
			JSONArray out = new JSONArray();
			rows("card", "owner", r.myId()).forEach(c -> out.add(copy(c, "id", "card_name", "card_number")));
			return out;
		});
		route("POST", "/manager/teacher/bind/bank/card", TEACHER, r -> {
			JSONObject c = obj("id", id(), "owner", r.myId(), "card_name", r.need("card_name"),
					"card_number", r.need("card_number"));
			table("card").add(c);
			return obj("id", c.getString("id"));
		});
		route("POST", "/manager/teacher/unbind/bank/card", TEACHER, r -> {
			table("card").remove(row("card", "id", r.need("bank_card_id"), "owner", r.myId()));
			return null;
		});
		route("GET", "/manager/teacher/get/cash/verifycode", TEACHER, Wallet::captcha);
		route("POST", "/manager/teacher/get/cash", TEACHER, Wallet::getCash);
	}

	/**
	 * Gives a teacher, at register, what no call of the app creates. The seed file is a JSON object
	 * keyed by the teacher's phone; the key "*" serves every phone not listed:
	 * <pre>
	 * {"*": {"records": [{"description": "学员学费", "money": "3000.00", "tip": "", "time": "2015-06-01 10:00:00"}],
	 *        "will_income_records": [{"description": "待结算学费", "money": "800.00", "tip": "约7天后入账"}],
	 *        "classes": [{"class_name": "C1普通班", "class_description": "...", "official_price": "5000",
	 *                     "app_price": "4600", "school_name": "...", "discounts": [{"discount_price": "200"}]}]}}
	 * </pre>
	 * A record may carry "record_type" "3" (an earlier withdrawal; default "2"), and "time" defaults
	 * to now. Classes get the ids "teacherId-1", "teacherId-2"..., their discounts "classId-1"...
	 */
	static void seed(JSONObject teacher) {
		JSONObject s = Backend.seed.getJSONObject(teacher.getString("phone"));
		s = s != null ? s : Backend.seed.getJSONObject("*");
		if (s == null) {
			return;
		}
		String me = teacher.getString("id");
		for (String[] t : new String[][] {{"records", "record"}, {"will_income_records", "will"}}) {
			for (Object o : list(s, t[0])) {
				JSONObject x = (JSONObject) o, rec = copy(x, "description", "tip");
				rec.put("owner", me);
				rec.put("money", money(new BigDecimal(x.getString("money"))));
				rec.put("record_type", "3".equals(x.getString("record_type")) ? "3" : "2");
				rec.put("time", s(x, "time").isEmpty() ? now() : x.getString("time"));
				rec.put("id", id());
				table(t[1]).add(rec);
			}
		}
		int n = 0;
		for (Object o : list(s, "classes")) {
			JSONObject c = ((JSONObject) o).clone();
			c.put("class_id", me + "-" + ++n);
			c.put("teacher_id", me);
			JSONArray discounts = new JSONArray();
			for (Object d : list(c, "discounts")) {
				discounts.add(obj("discount_id", c.getString("class_id") + "-" + (discounts.size() + 1),
						"discount_price", ((JSONObject) d).getString("discount_price")));
			}
			c.put("discounts", discounts);
			table("class").add(c);
		}
	}

	private static JSONArray list(JSONObject o, String key) {
		JSONArray a = o.getJSONArray(key);
		return a == null ? new JSONArray() : a;
	}

	/** The teacher's records, latest time first. */
	private static List<JSONObject> records(String table, String me) {
		List<JSONObject> out = rows(table, "owner", me);
		out.sort(Comparator.comparing((JSONObject x) -> x.getString("time")).reversed());
		return out;
	}

	private static JSONObject view(JSONObject x) {
		return copy(x, "description", "time", "record_type", "money", "tip");
	}

	static BigDecimal sum(String table, String me, String type) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JSONObject x : rows(table, "owner", me)) {
			sum = type.equals(x.getString("record_type")) ? sum.add(new BigDecimal(x.getString("money"))) : sum;
		}
		return sum;
	}

	static BigDecimal balance(String me) {
		return sum("record", me, "2").subtract(sum("record", me, "3"));
	}

	static String money(BigDecimal m) {
		return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** A PNG of four digits; the answer is printed like a text message. */
	private static Object captcha(Req r) throws Exception {
		String code = digits(4);
		map("captcha").put(r.myId(), code);
		log("captcha for " + r.me.getString("phone") + ": " + code);
		System.setProperty("java.awt.headless", "true");
		BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 120, 48);
		g.setColor(Color.LIGHT_GRAY);
		for (int i = 0; i < 6; i++) {
			g.drawLine(0, ThreadLocalRandom.current().nextInt(48), 120, ThreadLocalRandom.current().nextInt(48));
		}
		g.setColor(new Color(0x1a5fb4));
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 32));
		g.drawString(code, 14, 36);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return new Raw(200, "image/png", png.toByteArray());
	}

	/** Checks the captcha, the card and the balance; the balance drops by a withdrawal record. */
	private static Object getCash(Req r) {
		String card = r.need("bank_card_id"), text = r.need("money"), code = r.need("verify_code");
		if (!code.trim().equals(map("captcha").get(r.myId()))) {
			throw fail(BAD_CAPTCHA, "图片验证码错误", "wrong captcha");
		}
		JSONObject c = row("card", "id", card, "owner", r.myId());
		BigDecimal money;
		try {
			money = new BigDecimal(text.trim());
		} catch (NumberFormatException e) {
			money = BigDecimal.ZERO;
		}
		if (money.signum() <= 0) {
			throw fail(BAD_VALUE, "金额不正确", "bad money");
		}
		if (money.compareTo(balance(r.myId())) > 0) {
			throw fail(NO_BALANCE, "余额不足", "balance below " + text);
		}
		map("captcha").remove(r.myId());
		String number = c.getString("card_number"), tail = number.substring(Math.max(0, number.length() - 4));
		table("record").add(obj("id", id(), "owner", r.myId(), "record_type", "3", "money", money(money),
				"description", "提现到" + c.getString("card_name") + "(尾号" + tail + ")",
				"tip", "1-3个工作日到账", "time", now()));
		if (!r.opt("notify_mobile").isEmpty()) {
			log("SMS to " + r.opt("notify_mobile") + ": 提现" + money(money) + "元已受理，1-3个工作日到账");
		}
		return null;
	}
}
