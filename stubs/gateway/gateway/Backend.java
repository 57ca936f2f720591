// State of the replacement back end (seeded from data.json) and the handling of every message id of
// the packet gateway (messageid) and the restful service (messageId). Callers synchronize on it.
package gateway;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Backend {
	static final String PHONE = "1\\d{10}";
	static final double LAT = 24.48582, LON = 118.182819;
	private static KeyPair keys; // one pair per JVM: the app keeps the public key it was given

	static class User { String id, name, phone, md5, mail; int star, credit; }
	static class Card { String sysNo, owner, state = "new", start, expire, wdcert, certCode; int balance, limit; JSONObject c; }
	static class Order { String certNo, type, status, time, owner, dst, paySeq; List<Card> units = new ArrayList<>(); }
	static class Payment { String seq; List<Order> orders; boolean paid; }

	final String base; // scheme://host:port of this server, for absolute download URLs
	final JSONObject version;
	final String calculator;
	final List<JSONObject> categories, stores, contents, channels, brands, specs = new ArrayList<>();
	final List<String> regions = new ArrayList<>();
	final Map<String, String> merchants = new HashMap<>();
	final Map<String, User> users = new LinkedHashMap<>();
	final List<Card> cards = new ArrayList<>();
	final List<Order> orders = new ArrayList<>();
	final List<Payment> payments = new ArrayList<>();
	final List<JSONObject> reservations = new ArrayList<>();
	final Map<String, JSONObject> members = new LinkedHashMap<>(), cars = new LinkedHashMap<>();
	final Map<String, String> codes = new HashMap<>(); // purpose:phone -> code
	final Map<String, String> lastSms = new HashMap<>();
	private int seq = 0;
	private final SecureRandom random = new SecureRandom();

	Backend(String dataText, String base) throws JSONException {
		this.base = base;
		JSONObject d = new JSONObject(dataText);
		version = d.getJSONObject("version");
		calculator = d.getString("calculator");
		categories = objects(d.getJSONArray("categories"));
		stores = objects(d.getJSONArray("stores"));
		contents = objects(d.getJSONArray("contents"));
		channels = objects(d.getJSONArray("channels"));
		brands = objects(d.getJSONArray("brands"));
		for (int i = 0; i < d.getJSONArray("regions").length(); i++) regions.add(d.getJSONArray("regions").getString(i));
		for (JSONObject m : objects(d.getJSONArray("merchants"))) merchants.put(m.getString("owner_id"), m.getString("name"));
		JSONArray cols = d.getJSONArray("specs_columns"), rows = d.getJSONArray("specs");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject s = new JSONObject();
			for (int j = 0; j < cols.length(); j++) s.put(cols.getString(j), rows.getJSONArray(i).getString(j));
			specs.add(s);
		}
		seed(d);
	}

	/** Seeds accounts and their history, mostly by replaying the messages the app would send. */
	private void seed(JSONObject d) throws JSONException {
		for (JSONObject u : objects(d.getJSONArray("users")))
			addUser(u.getString("user_id"), u.getString("user_name"), u.getString("phone"), md5(u.getString("password")),
					u.optString("mail"), u.optInt("star_level", 1), u.optInt("credit"));
		for (JSONObject s : objects(d.getJSONArray("cards"))) for (int n = s.optInt("count", 1); n > 0; n--) { // count: that many alike
			Card c = issue(newCard(content(s.getString("content_id"))), s.getString("owner"));
			c.state = s.optString("state", c.state);
			c.balance = s.optInt("balance", c.balance);
			c.expire = s.optString("expire_date", c.expire);
		}
		for (JSONObject o : objects(d.getJSONArray("orders"))) {
			JSONArray list = new JSONArray(), lines = o.getJSONArray("lines");
			for (int i = 0; i < lines.length(); i++)
				list.put(obj("content_id", lines.getJSONArray(i).getString(0), "txn_cnt", lines.getJSONArray(i).getString(1)));
			String user = o.getString("owner"), certNo = packet(user, obj("messageid", "114014", "order_list", list)).getString("cert_no");
			if (o.optBoolean("paid")) {
				JSONObject pay = obj("messageid", "105011", "channel_id", "01", "LIST", new JSONArray().put(obj("cert_no", certNo)));
				markPaid(packet(user, pay).getString("pay_seq"));
			}
		}
		for (JSONObject g : objects(d.getJSONArray("gifts"))) {
			String from = g.getString("from"), certNo = packet(from, obj("messageid", "102001", "cert_type", "1003")).getString("cert_no");
			packet(from, obj("messageid", "102010", "cert_no", certNo, "dst_iden_type", "20", "dst_iden_value", g.getString("to"),
					"LIST", new JSONArray().put(obj("content_id", g.getString("content_id"), "balance", 1))));
			User to = byLogin(g.getString("to"));
			if (g.optInt("confirm") != 0 && to != null) packet(to.id, obj("messageid", "102004", "cert_no", certNo, "confirm", g.getInt("confirm")));
		}
		for (JSONObject r : objects(d.getJSONArray("reservations"))) {
			packet(r.getString("user"), obj("messageid", "107012", "shop_no", r.getString("shop_no"), "req_person", r.getString("req_person"),
					"req_tel", r.getString("req_tel"), "req_msg", r.getString("req_msg")));
			JSONObject last = reservations.get(reservations.size() - 1);
			last.put("status", r.optInt("status"));
			if (r.has("rsp_info")) last.put("rsp_info", r.getString("rsp_info")).put("rsp_time", now());
		}
		for (JSONObject m : objects(d.getJSONArray("members"))) restful(m.put("messageId", "0001"));
		for (JSONObject c : objects(d.getJSONArray("cars"))) restful(c.put("messageId", "0009"));
	}

	// ------------------------------------------------------------------ packet gateway

	/** Handles one packet request; marked is the trimmed Marked field of the framing. */
	JSONObject packet(String marked, JSONObject q) throws JSONException {
		String id = q.optString("user_id");
		User u = users.get(id.isEmpty() ? marked : id);
		String mid = q.optString("messageid");
		switch (mid) {
		case "109011": return version();
		case "108014": return categories(q);
		case "109014": return ok("LIST", list(regions.stream().filter(r -> inArea(q)).map(r -> obj("region", r)).toList()));
		case "101000": return ok("protected_key", HexFormat.of().withUpperCase().formatHex(keys().getPublic().getEncoded()));
		case "101001": return byLogin(q.optString("user_value")) != null ? ok() : fail("用户不存在");
		case "101002": return login(q);
		case "101003": return smsRegister(q);
		case "101004": return register(q);
		case "101102": return smsReset(q.optString("user_id"));
		case "101103": return reset(q);
		case "118034": case "118080": return offers(q);
		case "118033": case "108033": return stores(q, mid);
		case "108026": return contentStores(q);
		case "128012": return storeOffers(q);
		case "301106": {
			JSONObject c = content(q.optString("content_id"));
			return c == null ? fail("内容不存在") : ok("content_detail", c.optString("detail"));
		}
		case "105010":
			return ok("LIST", list(channels.stream()
					.map(c -> put(copy(c), "image_path", "/images/channel/" + c.optString("channel_id") + ".png")).toList()));
		}
		if (u == null) return fail("请先登录");
		switch (mid) {
		case "101101": return ok();
		case "111102": return changePwd(u, q);
		case "101106": return ok("user_no", u.id, "user_name", u.name, "tel_no", u.phone, "mail", u.mail);
		case "108101": return ok("star_level", u.star, "credit", u.credit, "coupon_num", cardsOf(u).stream().filter(this::usable).count(),
				"cert_num", orders.stream().filter(o -> o.owner.equals(u.id) && "1002".equals(o.type)).count());
		case "107012": return book(u, q);
		case "108024": { // newest first
			List<JSONObject> mine = new ArrayList<>();
			for (JSONObject r : reservations) if (u.id.equals(r.optString("user"))) mine.add(0, put(copy(r), "user", null));
			return ok("INFO", list(mine));
		}
		case "103010": return freeDown(u, q);
		case "118029": return myCards(u, q);
		case "118030": return cardPack(u, q);
		case "118200": {
			Card c = card(u, q.optString("sys_no"));
			return c == null ? fail("卡不存在") : ok("balance", c.balance);
		}
		case "112001": return barcode(u, q);
		case "102001": return ok("cert_no", newCert(u, "1003", "00").certNo);
		case "102010": return give(u, q);
		case "102004": return confirm(u, q);
		case "102003": return orderList(u, q);
		case "114014": return submit(u, q);
		case "105011": return pay(u, q);
		}
		return fail("不支持的交易：" + mid);
	}

	private JSONObject version() throws JSONException {
		if (version.optString("soft_ver").isEmpty()) return ok("VERINFO", "{}");
		JSONObject v = copy(version);
		String url = v.optString("down_url");
		if (url.startsWith("/")) v.put("down_url", base + url);
		return ok("VERINFO", v.toString());
	}

	/** The catalogue covers one area, 3610 (the code the app sends); no area means that one too. */
	private static boolean inArea(JSONObject q) { return q.optString("area").isEmpty() || "3610".equals(q.optString("area")); }

	private JSONObject categories(JSONObject q) {
		return ok("LIST", list(categories.stream().filter(c -> inArea(q))
				.map(c -> put(copy(c), "image_path", "/images/type/" + c.optString("type_code") + ".png")).toList()));
	}

	// accounts ---------------------------------------------------------------------------

	private JSONObject login(JSONObject q) {
		User u = byLogin(q.optString("user_value"));
		if (u == null) return fail("用户不存在");
		String plain = decrypt(q.optString("user_pwd"));
		return plain != null && plain.length() >= 32 && plain.substring(0, 32).equalsIgnoreCase(u.md5) ? ok("user_id", u.id) : fail("密码错误");
	}

	private JSONObject smsRegister(JSONObject q) {
		String phone = q.optString("iden_value");
		if (!phone.matches(PHONE)) return fail("手机号码格式不正确");
		if (byLogin(phone) != null) return fail("该手机号已注册");
		sms("register", phone);
		return ok();
	}

	private JSONObject register(JSONObject q) {
		String phone = q.optString("iden_value");
		if (byLogin(phone) != null) return fail("该手机号已注册");
		if (!checkCode("register", phone, q.optString("check_code"))) return fail("验证码错误或已过期");
		String pwd = decrypt(q.optString("pwd"));
		if (pwd == null || !pwd.endsWith(",,") || pwd.length() == 2) return fail("密码无效");
		String id;
		int n = 10000001 + users.size();
		while (users.containsKey(id = String.valueOf(n))) n++;
		addUser(id, phone, phone, md5(pwd.substring(0, pwd.length() - 2)), "", 1, 0);
		return ok("user_id", id);
	}

	private JSONObject reset(JSONObject q) {
		String phone = q.optString("user_id");
		User u = byPhone(phone);
		if (u == null) return fail("该手机号未注册");
		if (!checkCode("reset", phone, q.optString("check_code"))) return fail("验证码错误或已过期");
		String pwd = decrypt(q.optString("pwd"));
		if (pwd == null || !pwd.matches("[0-9a-zA-Z]{6,16}")) return fail("密码须为6-16位字母或数字");
		u.md5 = md5(pwd);
		return ok("errors", "密码重置成功");
	}

	private JSONObject changePwd(User u, JSONObject q) {
		String old = decrypt(q.optString("old_pwd")), pwd = decrypt(q.optString("new_pwd"));
		if (old == null || pwd == null || pwd.length() != 32) return fail("密码无效");
		if (!old.equalsIgnoreCase(u.md5)) return fail("原密码错误");
		u.md5 = pwd.toUpperCase();
		return ok("errors", "密码修改成功");
	}

	private JSONObject smsReset(String phone) {
		if (byPhone(phone) == null) return fail("该手机号未注册");
		sms("reset", phone);
		return ok();
	}

	private void sms(String purpose, String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(purpose + ":" + phone, code);
		lastSms.put(phone, code);
		System.out.println("[gateway SMS] to " + phone + ": verification code " + code);
	}

	private boolean checkCode(String purpose, String phone, String code) {
		if (!code.equals(codes.get(purpose + ":" + phone))) return false;
		codes.remove(purpose + ":" + phone);
		return true;
	}

	private void addUser(String id, String name, String phone, String md5, String mail, int star, int credit) {
		User u = new User();
		u.id = id; u.name = name; u.phone = phone; u.md5 = md5; u.mail = mail; u.star = star; u.credit = credit;
		users.put(id, u);
	}

	User byLogin(String s) { return users.values().stream().filter(u -> u.name.equals(s) || u.phone.equals(s)).findFirst().orElse(null); }

	User byPhone(String s) { return users.values().stream().filter(u -> u.phone.equals(s)).findFirst().orElse(null); }

	// offers and stores ------------------------------------------------------------------

	JSONObject content(String id) { return contents.stream().filter(c -> c.optString("content_id").equals(id)).findFirst().orElse(null); }

	private boolean current(JSONObject c) {
		return !"00".equals(c.optString("expire_date_type")) || c.optString("expire_time").compareTo(today()) >= 0;
	}

	private JSONObject offer(JSONObject c) {
		String sub = c.optString("sub_type");
		JSONObject o = obj("content_id", c.opt("content_id"), "content_type", c.opt("content_type"), "content_name", c.opt("content_name"),
				"content_coment", c.opt("content_coment"), "image_path", "/images/content/" + c.optString("content_id") + ".png",
				"sale_amt", c.optInt("sale_amt"), "org_price", c.optInt("org_price"), "is_balance", c.optInt("is_balance"),
				"start_date_type", c.opt("start_date_type"), "start_time", c.opt("start_time"),
				"expire_date_type", c.opt("expire_date_type"), "expire_time", c.opt("expire_time"), "sub_type", sub);
		categories.stream().filter(t -> sub.equals(t.optString("type_code"))).findFirst().ifPresent(t -> put(o, "sub_type_name", t.opt("type_desc")));
		return o;
	}

	private JSONObject offers(JSONObject q) {
		String type = q.optString("content_type");
		boolean free = q.optInt("free_flag") == 1;
		JSONArray merch = new JSONArray();
		for (String owner : merchants.keySet().stream().sorted().toList()) {
			List<JSONObject> offers = contents.stream().filter(c -> owner.equals(c.optString("owner_id")) && current(c)
					&& (type.isEmpty() || type.equals(c.optString("content_type"))) && (!free || c.optInt("sale_amt") == 0)).map(this::offer).toList();
			String branch = stores.stream().filter(s -> owner.equals(s.optString("owner_id"))).map(s -> s.optString("branch_id"))
					.findFirst().orElse(null);
			if (!offers.isEmpty()) merch.put(obj("branch_id", branch, "branch_name", merchants.get(owner), "content_list", list(offers)));
		}
		return ok("merch_list", merch.toString());
	}

	private JSONObject store(JSONObject s) {
		String sub = s.optString("sub_type"), id = s.optString("branch_id");
		JSONObject o = obj("branch_id", id, "owner_id", s.opt("owner_id"), "branch_desc", s.opt("branch_desc"), "address", s.opt("address"),
				"addr_jd", String.valueOf(s.optDouble("addr_jd")), "addr_wd", String.valueOf(s.optDouble("addr_wd")), "sched_tel", s.opt("sched_tel"),
				"allow_advance", s.optInt("allow_advance"), "logo", "/images/store/" + id + ".png", "face_image", "/images/store/" + id + "_face.png",
				"sub_type", sub, "small_area_code", s.opt("small_area_code"), "corp_story", s.opt("corp_story"));
		categories.stream().filter(t -> sub.equals(t.optString("type_code"))).findFirst().ifPresent(t -> put(o, "sub_type_desc", t.opt("type_desc")));
		return o;
	}

	static int distance(double lat, double lon, JSONObject s) {
		double la = Math.toRadians(s.optDouble("addr_wd") - lat), lo = Math.toRadians(s.optDouble("addr_jd") - lon);
		double h = Math.pow(Math.sin(la / 2), 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(s.optDouble("addr_wd"))) * Math.pow(Math.sin(lo / 2), 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	private JSONObject stores(JSONObject q, String mid) {
		double lat = q.optDouble("addr_wd", LAT), lon = q.optDouble("addr_jd", LON);
		String region = q.optString("region"), type = q.optString("type");
		int rule = q.optInt("order_rule", 3), radius = q.optInt("distance");
		List<JSONObject> found = new ArrayList<>(stores.stream().filter(s -> "108033".equals(mid) ? distance(lat, lon, s) <= (radius > 0 ? radius : 5000)
				: (region.isEmpty() || "全部地区".equals(region) || region.equals(s.optString("region")))
						&& (type.isEmpty() || type.equals(s.optString("sub_type")))).toList());
		Comparator<JSONObject> byDistance = Comparator.comparingInt(s -> distance(lat, lon, s));
		found.sort(rule == 1 ? Comparator.<JSONObject>comparingInt(s -> -s.optInt("searches")).thenComparing(byDistance)
				: rule == 2 ? Comparator.<JSONObject>comparingInt(s -> -s.optInt("sales")).thenComparing(byDistance) : byDistance);
		List<JSONObject> rows = found.stream().map(s -> put(store(s), "distance", distance(lat, lon, s))).toList();
		return "108033".equals(mid) ? ok("LIST", list(rows)) : page(rows, q);
	}

	/** Paging: offset = downloads of the request, reply downloads = cumulative count. */
	private JSONObject page(List<JSONObject> rows, JSONObject q) {
		int from = Math.min(Math.max(q.optInt("downloads"), 0), rows.size()), size = q.optInt("persize");
		int to = size > 0 ? Math.min(rows.size(), from + size) : rows.size();
		return ok("LIST", list(rows.subList(from, to)), "total", rows.size(), "downloads", to);
	}

	private JSONObject contentStores(JSONObject q) {
		JSONObject c = content(q.optString("content_id"));
		if (c == null) return fail("内容不存在");
		List<Object> ids = c.optJSONArray("stores") == null ? List.of() : toList(c.optJSONArray("stores"));
		return ok("LIST", list(stores.stream().filter(s -> ids.contains(s.optString("branch_id"))).map(this::store).toList()));
	}

	private JSONObject storeOffers(JSONObject q) {
		String id = q.optString("branch_id");
		JSONObject s = stores.stream().filter(x -> x.optString("branch_id").equals(id)).findFirst().orElse(null);
		if (s == null) return fail("门店不存在");
		return ok("LIST", list(contents.stream().filter(c -> current(c) && toList(c.optJSONArray("stores")).contains(id)).map(this::offer).toList()));
	}

	private JSONObject book(User u, JSONObject q) {
		String shop = q.optString("shop_no");
		JSONObject s = stores.stream().filter(x -> x.optString("branch_id").equals(shop)).findFirst().orElse(null);
		if (s == null) return fail("门店不存在");
		if (s.optInt("allow_advance") != 1) return fail("该门店暂不支持预约");
		if (q.optString("req_person").isEmpty() || q.optString("req_tel").isEmpty()) return fail("请填写联系人和电话");
		reservations.add(obj("user", u.id, "corp_id", s.opt("owner_id"), "shop_no", shop, "shop_name", s.opt("branch_desc"), "reg_time", now(),
				"status", 0, "req_person", q.opt("req_person"), "req_info", q.optString("req_msg")));
		return ok();
	}

	// cards ------------------------------------------------------------------------------

	private Card newCard(JSONObject c) {
		Card k = new Card();
		k.c = c;
		k.sysNo = String.format("S%06d", ++seq);
		k.wdcert = String.format("8800%08d", seq * 7919L % 100000000L);
		k.limit = c.optInt("limit_count");
		k.balance = c.optInt("is_balance") == 1 ? c.optInt("org_price") : 0;
		return k;
	}

	/** Gives a card to its owner from today, with the content's validity period. */
	private Card issue(Card k, String owner) {
		boolean fixed = "00".equals(k.c.optString("expire_date_type"));
		k.owner = owner;
		k.state = "usable";
		k.start = fixed ? k.c.optString("start_time") : today();
		k.expire = fixed ? k.c.optString("expire_time") : LocalDate.now().plusDays(k.c.optInt("expire_time")).format(DateTimeFormatter.BASIC_ISO_DATE);
		cards.add(k);
		return k;
	}

	boolean usable(Card k) { return "usable".equals(k.state) && k.expire.compareTo(today()) >= 0; }

	private List<Card> cardsOf(User u) { return cards.stream().filter(k -> u.id.equals(k.owner)).toList(); }

	private Card card(User u, String sysNo) { return cardsOf(u).stream().filter(k -> k.sysNo.equals(sysNo)).findFirst().orElse(null); }

	private JSONObject cardJson(Card k) {
		JSONObject o = offer(k.c);
		for (String drop : new String[] { "sale_amt", "start_date_type", "start_time", "expire_date_type", "expire_time", "sub_type", "sub_type_name" })
			o.remove(drop);
		put(put(put(o, "sys_no", k.sysNo), "wdcert_code", k.wdcert), "balance", k.balance);
		return put(put(put(o, "limit_count", k.limit), "start_date", k.start), "expire_date", k.expire);
	}

	private JSONObject freeDown(User u, JSONObject q) {
		JSONObject c = content(q.optString("content_id"));
		if (c == null || !current(c)) return fail("该券已下架");
		if (c.optInt("sale_amt") != 0 || "N004".equals(c.optString("content_type"))) return fail("该券不能免费领取");
		if (cardsOf(u).stream().anyMatch(k -> k.c == c && usable(k))) return fail("您已领取过该券");
		issue(newCard(c), u.id);
		return ok("errors", "成功");
	}

	private JSONObject myCards(User u, JSONObject q) {
		String type = q.optString("content_type");
		int flag = q.optInt("flag");
		return page(cardsOf(u).stream().filter(k -> (type.isEmpty() || type.equals(k.c.optString("content_type")))
				&& (flag == 2 ? "used".equals(k.state) : flag == 3 ? "usable".equals(k.state) && !usable(k) : usable(k))).map(this::cardJson).toList(), q);
	}

	/** Usable cards grouped by merchant; content_type P001 (the app's value) means every type. */
	private JSONObject cardPack(User u, JSONObject q) {
		String type = q.optString("content_type");
		Map<String, JSONArray> packs = new LinkedHashMap<>();
		for (Card k : cardsOf(u))
			if (usable(k) && (type.isEmpty() || "P001".equals(type) || type.equals(k.c.optString("content_type"))))
				packs.computeIfAbsent(merchants.get(k.c.optString("owner_id")), n -> new JSONArray()).put(cardJson(k));
		return ok("LIST", list(packs.entrySet().stream().map(e -> obj(e.getKey(), e.getValue())).toList()));
	}

	private JSONObject barcode(User u, JSONObject q) {
		JSONArray l = q.optJSONArray("LIST");
		Card k = l == null || l.optJSONObject(0) == null ? null : card(u, l.optJSONObject(0).optString("sys_no"));
		if (k == null || !usable(k)) return fail("该卡券不可使用");
		if (k.certCode == null) k.certCode = String.format("%012d", Math.floorMod(random.nextLong(), 1000000000000L));
		return ok("cert_code", k.certCode, "cert_code_image", "barcode/" + k.certCode + ".png");
	}

	// orders, gifts and payments ---------------------------------------------------------

	private Order newCert(User u, String type, String status) {
		Order o = new Order();
		o.certNo = ("1002".equals(type) ? "O" : "G") + today() + String.format("%06d", ++seq);
		o.type = type; o.status = status; o.owner = u.id; o.time = now();
		orders.add(o);
		return o;
	}

	private JSONObject give(User u, JSONObject q) {
		Order o = orders.stream().filter(x -> x.certNo.equals(q.optString("cert_no")) && x.owner.equals(u.id) && "00".equals(x.status))
				.findFirst().orElse(null);
		String phone = q.optString("dst_iden_value");
		JSONArray l = q.optJSONArray("LIST");
		if (o == null) return fail("赠送凭证无效");
		if (!phone.matches(PHONE)) return fail("请输入正确的手机号码");
		if (phone.equals(u.phone)) return fail("不能赠送给自己");
		if (l == null || l.length() == 0) return fail("请选择要赠送的卡券");
		List<Card> units = new ArrayList<>();
		for (int i = 0; i < l.length(); i++) {
			JSONObject it = l.optJSONObject(i);
			String cid = it == null ? "" : it.optString("content_id");
			List<Card> have = cardsOf(u).stream().filter(k -> usable(k) && k.c.optString("content_id").equals(cid) && !units.contains(k)).toList();
			int n = Math.max(1, it == null ? 1 : it.optInt("balance", 1));
			if (have.size() < n) return fail("可赠送的卡券不足");
			units.addAll(have.subList(0, n));
		}
		units.forEach(k -> k.state = "gift");
		o.units.addAll(units);
		o.dst = phone; o.status = "01"; o.time = now();
		return ok();
	}

	private JSONObject confirm(User u, JSONObject q) {
		Order o = orders.stream().filter(x -> x.certNo.equals(q.optString("cert_no")) && "1003".equals(x.type)).findFirst().orElse(null);
		int c = q.optInt("confirm");
		if (o == null || !u.phone.equals(o.dst)) return fail("赠送记录不存在");
		if (!"01".equals(o.status)) return fail("该赠送已处理");
		if (c != 1 && c != 2) return fail("参数错误");
		for (Card k : o.units) { k.state = "usable"; if (c == 1) k.owner = u.id; }
		o.status = c == 1 ? "03" : "02";
		return ok();
	}

	private JSONObject orderList(User u, JSONObject q) {
		boolean toMe = q.optInt("query_flag") == 1;
		String type = q.optString("cert_type"), status = q.optString("cert_status", "99");
		List<JSONObject> rows = new ArrayList<>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			Order o = orders.get(i);
			if (o.units.isEmpty() || "00".equals(o.status) || !(toMe ? u.phone.equals(o.dst) : u.id.equals(o.owner))) continue;
			if ((!type.isEmpty() && !type.equals(o.type)) || (!"99".equals(status) && !status.equals(o.status))) continue;
			boolean gift = "1003".equals(o.type);
			JSONArray lines = new JSONArray();
			for (Card k : o.units)
				lines.put(obj("content_id", k.c.opt("content_id"), "content_name", k.c.opt("content_name"), "content_type", k.c.opt("content_type"),
						"face_value", k.c.optInt("org_price"), "txn_amt", gift ? 0 : k.c.optInt("sale_amt"), "txn_cnt", 1, "sys_no", k.sysNo,
						"image_path", "/images/content/" + k.c.optString("content_id") + ".png", "unit", k.c.opt("unit")));
			rows.add(obj("cert_no", o.certNo, "cert_time", o.time, "cert_type_name", gift ? "转赠" : "购买订单", "status", o.status,
					"pay_seq", o.paySeq, "cert_owner_id", users.get(o.owner).phone, "dst_iden_type", gift ? "20" : null, "dst_iden_value", o.dst,
					"CONTLIST", lines.toString()));
		}
		return ok("LIST", list(rows));
	}

	private JSONObject submit(User u, JSONObject q) {
		JSONArray l = q.optJSONArray("order_list");
		if (l == null || l.length() == 0) return fail("订单为空");
		List<Card> units = new ArrayList<>();
		for (int i = 0; i < l.length(); i++) {
			JSONObject it = l.optJSONObject(i), c = it == null ? null : content(it.optString("content_id"));
			int n = it == null ? 0 : it.optInt("txn_cnt");
			if (c == null || !current(c) || c.optInt("sale_amt") <= 0) return fail("商品不存在或不可购买");
			if (n < 1) return fail("购买数量无效");
			for (int j = 0; j < n; j++) units.add(newCard(c));
		}
		Order o = newCert(u, "1002", "01");
		o.units.addAll(units);
		return ok("cert_no", o.certNo);
	}

	private JSONObject pay(User u, JSONObject q) {
		String ch = q.optString("channel_id");
		if (channels.stream().noneMatch(c -> c.optString("channel_id").equals(ch))) return fail("请选择支付方式");
		JSONArray l = q.optJSONArray("LIST");
		List<Order> list = new ArrayList<>();
		for (int i = 0; l != null && i < l.length(); i++) {
			String no = l.optJSONObject(i) == null ? "" : l.optJSONObject(i).optString("cert_no");
			Order o = orders.stream().filter(x -> x.certNo.equals(no) && x.owner.equals(u.id) && "1002".equals(x.type)).findFirst().orElse(null);
			if (o == null) return fail("订单不存在");
			if (!"01".equals(o.status)) return fail("订单已支付");
			list.add(o);
		}
		if (list.isEmpty()) return fail("订单不存在");
		Payment p = new Payment();
		p.seq = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%07d", ++seq);
		p.orders = list;
		payments.add(p);
		list.forEach(o -> o.paySeq = p.seq);
		return ok("pay_seq", p.seq);
	}

	/** The bank's notice that a transaction was paid: its unpaid orders become paid and their cards are issued. */
	boolean markPaid(String paySeq) {
		Payment p = payments.stream().filter(x -> x.seq.equals(paySeq)).findFirst().orElse(null);
		if (p == null || p.paid) return false;
		p.paid = true;
		for (Order o : p.orders) {
			if (!"01".equals(o.status)) continue;
			o.status = "12";
			for (Card k : o.units) issue(k, o.owner);
		}
		return true;
	}

	// ------------------------------------------------------------------ restful service

	/** Handles one restful request; the reply is a JSON object or (car models) an array. */
	Object restful(JSONObject q) throws JSONException {
		String mid = q.optString("messageId"), g = q.optString("globalUserId"), uid = q.optString("userId");
		switch (mid) {
		case "0004": {
			JSONObject m = members.get(g);
			return m == null ? obj("statusCd", "1000", "userId", "") : copy(m).put("statusCd", "1000");
		}
		case "0001": case "0002": {
			if (g.isEmpty() || "未登录".equals(g)) return obj("errMsg", "请先登录");
			JSONObject m = members.get(g);
			if (m == null) m = members.values().stream().filter(x -> !uid.isEmpty() && uid.equals(x.optString("userId"))).findFirst().orElse(null);
			if (m == null) m = obj("userId", String.format("M%04d", members.size() + 1));
			members.values().remove(m);
			members.put(g, m.put("globalUserId", g));
			for (String f : new String[] { "userName", "realName", "phone", "userBirthday", "city", "mail", "work", "qqNo", "weiXinNo" })
				if (q.has(f)) m.put(f, q.getString(f));
			if (q.optString("sex").matches("\\d+")) m.put("sex", q.getString("sex"));
			return copy(m).put("statusCd", "1000");
		}
		case "0005": return obj("statusCd", "1000", "userId", "0", "password", calculator);
		case "0012": {
			JSONObject c = cars.get(uid);
			return c == null ? obj("successMsg", "查询无结果") : copy(c).put("statusCd", "1000");
		}
		case "0009": case "0010": {
			if (uid.isEmpty() || "未登录".equals(uid)) return obj("errMsg", "请先登录");
			if (q.has("carSpecId") && spec(q.optString("carSpecId")) == null) return obj("errMsg", "车型不存在");
			if (!q.optString("carChassisNoSix").matches("\\d{6}|")) return obj("errMsg", "车架号后六位须为6位数字");
			JSONObject c = cars.computeIfAbsent(uid, k -> obj("userId", k, "carId", String.format("CAR%03d", cars.size() + 1)));
			for (String f : new String[] { "carSpecId", "carName", "carLicenseNo", "carChassisNoSix", "carInsuranceConpany",
					"carBuyDate", "carAuditDate", "driverAuditDate", "roadFeeAuditDate" })
				if (q.has(f)) c.put(f, q.getString(f));
			return obj("successMsg", "保存成功");
		}
		case "0013": {
			JSONObject c = cars.get(uid), s = c == null ? null : spec(c.optString("carSpecId"));
			return s == null ? new JSONArray() : new JSONArray().put(s);
		}
		case "0003": return new JSONArray(brands);
		case "0006": return models(q, "carType");
		case "0007": return models(q, "carYear");
		case "0008": return models(q, null);
		}
		return obj("errMsg", "不支持的交易：" + mid);
	}

	/** A catalogue spec joined with its brand's fields. */
	private JSONObject spec(String id) {
		JSONObject s = specs.stream().filter(x -> x.optString("carSpecId").equals(id)).findFirst().orElse(null);
		if (s == null) return null;
		JSONObject o = copy(s);
		brands.stream().filter(b -> b.optString("brandName").equals(s.optString("brandName"))).findFirst()
				.ifPresent(b -> b.keys().forEachRemaining(k -> put(o, k, b.opt(k))));
		return o;
	}

	/** 0006 distinct types, 0007 distinct years, 0008 full specs; never [] (the pickers need an element). */
	private JSONArray models(JSONObject q, String distinct) {
		JSONArray out = new JSONArray();
		List<String> seen = new ArrayList<>();
		for (JSONObject s : specs) {
			if (!s.optString("brandName").equals(q.optString("brand"))) continue;
			if (distinct == null || distinct.equals("carYear")) if (!s.optString("carType").equals(q.optString("carType"))) continue;
			if (distinct == null && !s.optString("carYear").equals(q.optString("carYear"))) continue;
			if (distinct != null && seen.contains(s.optString(distinct))) continue;
			if (distinct != null) seen.add(s.optString(distinct));
			out.put(distinct == null ? spec(s.optString("carSpecId")) : obj(distinct, s.optString(distinct)));
		}
		return out.length() > 0 ? out : new JSONArray().put(obj("errMsg", "查询无结果!"));
	}

	// ------------------------------------------------------------------ helpers

	static synchronized KeyPair keys() {
		if (keys == null) try {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(1024);
			keys = g.generateKeyPair();
		} catch (Exception e) { throw new IllegalStateException(e); }
		return keys;
	}

	/** RSA/ECB/PKCS1Padding of upper-case hex, as RSAManage.publicEncode produces it; null if it does not decrypt. */
	static String decrypt(String hex) {
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, keys().getPrivate());
			return new String(c.doFinal(HexFormat.of().parseHex(hex)), StandardCharsets.UTF_8);
		} catch (Exception e) { return null; }
	}

	/** Upper-case hex MD5 as Tools.Md5. */
	static String md5(String s) {
		try { return HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))); }
		catch (Exception e) { throw new IllegalStateException(e); }
	}

	static String today() { return LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE); }

	static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")); }

	static List<JSONObject> objects(JSONArray a) {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) l.add(a.optJSONObject(i));
		return l;
	}

	static List<Object> toList(JSONArray a) {
		List<Object> l = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) l.add(a.opt(i));
		return l;
	}

	/** A JSON array as text: the app parses LIST, INFO, CONTLIST, merch_list, content_list a second time. */
	static String list(List<JSONObject> l) { return new JSONArray(l).toString(); }

	static JSONObject copy(JSONObject o) {
		JSONObject c = new JSONObject();
		o.keys().forEachRemaining(k -> put(c, k, o.opt(k)));
		return c;
	}

	/** Sets k to v; a null v leaves the key out (the app reads absent and "null" differently). */
	static JSONObject put(JSONObject o, String k, Object v) {
		try { return o.put(k, v); } catch (JSONException e) { throw new IllegalArgumentException(e); }
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
		return o;
	}

	static JSONObject ok(Object... kv) {
		JSONObject o = obj("result", "00");
		for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
		return o;
	}

	static JSONObject fail(String errors) { return obj("result", "99", "errors", errors); }
}
