/*
 * Stand-in for the game hall's server: the op.jsp endpoint behind games.example,
 * g.gamehall.example and g.game-service.example (stubs/hosts maps all three to 127.0.0.1).
 * A small HTTP server on 127.0.0.1:80, and HTTPS on 127.0.0.1:443, that answers every POST to a
 * path ending in op.jsp, dispatching on the request's <cmd>. HTTPS uses the self-signed certificate
 * for the three host names in stubs/server/gameserver.p12, which the tests' JVM is also given as its
 * trust store (javax.net.ssl.trustStore); getuid and resetcardpassword are answered over HTTPS
 * only. It keeps in memory what the requests send (users and their profiles, beans, medals,
 * friendships, battles and scores, coupons, mail cards) and computes every answer from that state. Replies are compact UTF-8 XML with <st>0</st> on
 * success, or st=1 with a non-empty <msg>. It never grants activation or beans: nothing here
 * adds beans, so an unpaid cost stays unpaid.
 *
 * Seed state (reset()): four other players (Alice, Bob, Carol, Dave) with plain scores ("skill");
 * each new user gets a challenge from Alice and one from Bob; a closed prize period 0 whose
 * coupons the seeded players drew. Seeded players answer a challenge sent to them at once,
 * scoring their skill.
 *
 * API: start() (idempotent; returns quietly if port 80 or 443 is already held, e.g. by this class
 * loaded in another class loader), stop() and reset() (both reach the running server through
 * the platform MBean server, whichever class loader started it).
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.management.ManagementFactory;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class GameServer {
	/** Fee table sent as "fee": [1] upload, [2] challenge per opponent, [5] profile view, [7] accept (beans); [8] activation, [9] one recharge SMS (yuan). */
	static final int[] FEE = {0, 10, 20, 0, 0, 5, 0, 20, 2, 1, 0, 0};
	static final int FREE_PLAYS = 3;
	static final int BEANS_PER_YUAN = 100;
	static final int START_BEANS = 100, START_MEDALS = 10;
	/** Mail card rate: CARD_MEDALS medals buy CARD_YUAN yuan. */
	static final int CARD_MEDALS = 5, CARD_YUAN = 1;

	static final class User {
		String uid, rid, name, mobile = "", gender = "0", age = "", qq = "", addr = "", iso = "0", created;
		String cpid = "", gid = "", talk = "", cardId, cardPwd;
		int beans = START_BEANS, medals = START_MEDALS, total, skill, uploads;
		double cardMoney;
		Set<String> friends = new LinkedHashSet<>();
		List<String> notices = new ArrayList<>();
	}

	static final class Entry {
		String bbid, uid;
		Battle battle;
		Integer score;
		boolean applied;
		Boolean opponentWon;
	}

	static final class Battle {
		String bid, creator, talk, time;
		int gold;
		Integer score;
		List<Entry> entries = new ArrayList<>();
	}

	static final class Prize {
		final int id, num, drawCost, exchangeCost;
		final String name;
		final boolean gold;

		Prize(int id, String name, int num, int drawCost, int exchangeCost, boolean gold) {
			this.id = id; this.name = name; this.num = num; this.drawCost = drawCost; this.exchangeCost = exchangeCost; this.gold = gold;
		}
	}

	static final class Coupon {
		String id, uid;
		int period, type;
		Prize prize; // gold coupons: the prize drawn or exchanged; standard coupons: set when won
		boolean won;
	}

	static final class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg);
		}
	}

	private static HttpServer server, secure;
	private static final Map<String, User> users = new LinkedHashMap<>();
	private static final Map<String, Battle> battles = new LinkedHashMap<>();
	private static final Map<String, Entry> entries = new HashMap<>();
	private static final List<Prize> prizes = new ArrayList<>();
	private static final List<Coupon> coupons = new ArrayList<>();
	private static int period, nextUid, nextId;

	static {
		resetState();
	}

	// ---- life cycle -------------------------------------------------------------------------

	public static synchronized void start() {
		if (server != null)
			return;
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			s.createContext("/", GameServer::handle);
			HttpsServer t = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			t.setHttpsConfigurator(new HttpsConfigurator(tls()));
			t.createContext("/", GameServer::handle);
			s.start();
			t.start();
			server = s;
			secure = t;
			MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
			mbs.registerMBean(new StandardMBean((Runnable) GameServer::stopOwn, Runnable.class), new ObjectName("gameserver:type=stop"));
			mbs.registerMBean(new StandardMBean((Runnable) GameServer::resetState, Runnable.class), new ObjectName("gameserver:type=reset"));
		} catch (BindException e) {
			// port 80 or 443 is held, normally by this server loaded in another class loader
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (JMException | GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** TLS with the key of the key store the tests' JVM trusts (javax.net.ssl.trustStore and its password). */
	private static SSLContext tls() throws IOException, GeneralSecurityException {
		char[] pass = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), pass), pass);
		SSLContext c = SSLContext.getInstance("TLS");
		c.init(keys.getKeyManagers(), null, null);
		return c;
	}

	/** Stops the running server, whichever class loader started it; does nothing when none runs. */
	public static void stop() {
		control("stop");
	}

	/** Drops all state the requests built and seeds the players and the closed prize period again. */
	public static void reset() {
		control("reset");
	}

	private static void control(String op) {
		try {
			ManagementFactory.getPlatformMBeanServer().invoke(new ObjectName("gameserver:type=" + op), "run", null, null);
		} catch (InstanceNotFoundException e) {
			if ("reset".equals(op))
				resetState();
		} catch (JMException e) {
			throw new IllegalStateException(e);
		}
	}

	private static synchronized void stopOwn() {
		if (server == null)
			return;
		server.stop(0);
		secure.stop(0);
		server = null;
		secure = null;
		try {
			MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
			mbs.unregisterMBean(new ObjectName("gameserver:type=stop"));
			mbs.unregisterMBean(new ObjectName("gameserver:type=reset"));
		} catch (JMException e) {
			throw new IllegalStateException(e);
		}
	}

	private static synchronized void resetState() {
		users.clear();
		battles.clear();
		entries.clear();
		prizes.clear();
		coupons.clear();
		period = 0;
		nextUid = 10001;
		nextId = 100001;
		prizes.add(new Prize(1, "100元邮乐卡", 1, 5, 50, true));
		prizes.add(new Prize(2, "MP4播放器", 2, 3, 30, true));
		prizes.add(new Prize(11, "50元话费卡", 3, 0, 0, false));
		prizes.add(new Prize(12, "U盘", 5, 0, 0, false));
		String[][] seed = {{"9001", "Alice", "2", "1500"}, {"9002", "Bob", "1", "900"}, {"9003", "Carol", "2", "300"}, {"9004", "Dave", "1", "1200"}};
		for (String[] p : seed) {
			User u = new User();
			u.uid = p[0];
			u.name = p[1];
			u.gender = p[2];
			u.skill = Integer.parseInt(p[3]);
			u.total = u.skill;
			u.age = String.valueOf(20 + u.skill / 100);
			u.mobile = "138000" + p[0] + "0";
			u.rid = id();
			u.created = now();
			users.put(u.uid, u);
			// the seeded players drew coupons in the closed period 0
			coupon(u, prizes.get(0), 0);
			coupon(u, prizes.get(1), 0);
			coupon(u, null, 0);
		}
		closePeriod();
	}

	// ---- HTTP -------------------------------------------------------------------------------

	static void handle(HttpExchange ex) throws IOException {
		if (!"POST".equals(ex.getRequestMethod()) || !ex.getRequestURI().getPath().endsWith("op.jsp")) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		String reply;
		try {
			Map<String, String> q = parse(ex.getRequestBody().readAllBytes());
			if (!(ex instanceof HttpsExchange) && Set.of("getuid", "resetcardpassword").contains(q.get("cmd")))
				throw new Fail("请使用HTTPS");
			reply = answer(q);
		} catch (Fail e) {
			reply = "<xml><st>1</st><msg>" + esc(e.getMessage()) + "</msg></xml>";
		} catch (Exception e) {
			reply = "<xml><st>1</st><msg>" + esc("请求无效: " + e) + "</msg></xml>";
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** The root's children by tag; a repeated tag keeps its last value (updateuserinfo's second <a> is the age). */
	static Map<String, String> parse(byte[] body) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
		Map<String, String> q = new HashMap<>();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				q.put(((Element) n).getTagName(), n.getTextContent().trim());
		return q;
	}

	/** Builds a compact reply: no whitespace between tags, <st>0</st> first. */
	static final class Xml {
		final StringBuilder b = new StringBuilder("<xml><st>0</st>");

		Xml t(String tag, Object value) {
			b.append('<').append(tag).append('>').append(esc(String.valueOf(value))).append("</").append(tag).append('>');
			return this;
		}

		Xml open(String tag) {
			b.append('<').append(tag).append('>');
			return this;
		}

		Xml close(String tag) {
			b.append("</").append(tag).append('>');
			return this;
		}

		String done() {
			return b.append("</xml>").toString();
		}
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---- commands ---------------------------------------------------------------------------

	static synchronized String answer(Map<String, String> q) {
		String cmd = q.getOrDefault("cmd", "");
		if ("getuid".equals(cmd)) {
			User u = newUser(String.valueOf(nextUid++));
			u.cpid = q.getOrDefault("cpid", "");
			u.gid = q.getOrDefault("gid", "");
			return new Xml().t("uid", u.uid).t("rid", u.rid).t("s", sign(u)).t("c", check(u)).t("fee", fee()).done();
		}
		User u = user(q.get("uid"));
		Xml x = new Xml();
		switch (cmd) {
		case "getwelcome":
			return userinfo(x, u).t("fee", fee()).t("greet", "欢迎回来，" + u.name + "!").t("s", sign(u)).t("c", check(u)).t("fac", FREE_PLAYS).done();
		case "getuserinfo":
			return userinfo(x, u).done();
		case "getotherv03": {
			User o = other(q.get("ouid"));
			return x.t("ouid", o.uid).t("on", o.name).t("om", mask(o.mobile)).t("og", o.beans).t("ofg", o.medals).t("ob", "")
					.t("os", o.gender).t("oa", o.age).t("ole", o.total).t("olen", "Lv" + level(o)).t("ot", o.created).t("oiso", o.iso)
					.t("oqq", o.qq).t("oadd", o.addr).t("of", u.friends.contains(o.uid) ? 1 : 0).done();
		}
		case "getrandomid":
			u.rid = id();
			return x.t("rid", u.rid).t("s", sign(u)).t("c", check(u)).t("ms", Integer.toHexString(("ms" + u.uid + u.rid).hashCode()))
					.t("mc", Integer.toHexString(("mc" + u.rid).hashCode())).done();
		case "submitfriendshipv03": {
			User f = other(q.get("fuid"));
			if (f == u)
				throw new Fail("不能关注自己");
			if ("add".equals(q.get("op")))
				u.friends.add(f.uid);
			else if ("del".equals(q.get("op")))
				u.friends.remove(f.uid);
			else
				throw new Fail("未知操作: " + q.get("op"));
			return x.done();
		}
		case "updateuserinfo": {
			String gender = q.getOrDefault("s", "0"), age = q.getOrDefault("a", "");
			if (!gender.matches("[012]"))
				throw new Fail("性别无效");
			if (!age.matches("[1-9][0-9]?"))
				throw new Fail("年龄须在1-99之间");
			u.name = q.getOrDefault("n", u.name);
			u.gender = gender;
			u.age = age;
			u.qq = q.getOrDefault("qq", "");
			u.addr = q.getOrDefault("add", "");
			u.iso = "1".equals(q.get("iso")) ? "1" : "0";
			return userinfo(x, u).done();
		}
		case "getcmdcostinfo": {
			int type = Integer.parseInt(q.get("cmdtype")), num = Math.max(1, Integer.parseInt(q.getOrDefault("num", "1")));
			int cost = type == 1 ? FEE[2] * num : type == 2 ? FEE[7] * num : type == 5 ? FEE[1] : -1;
			if (cost < 0)
				throw new Fail("未知指令类型: " + type);
			int owe = Math.max(0, cost - u.beans), perSms = FEE[9] * BEANS_PER_YUAN;
			return x.t("sms", (owe + perSms - 1) / perSms).t("oweg", owe).t("costg", cost).t("costfg", 0).done();
		}
		case "submitbattlev03":
			return submitBattle(q, u, x);
		case "submitbattlescorev03": {
			Battle b = battles.get(q.get("bid"));
			if (b == null || !b.creator.equals(u.uid))
				throw new Fail("战局不存在");
			if (b.score != null)
				throw new Fail("积分已上传");
			b.score = Integer.parseInt(q.getOrDefault("s", ""));
			u.total += b.score;
			for (Entry e : b.entries) { // seeded players answer at once with their skill
				User o = users.get(e.uid);
				if (o.skill > 0 && !e.applied) {
					e.applied = true;
					e.score = o.skill;
				}
			}
			decide(b);
			return x.t("pks", b.score).done();
		}
		case "applybattlev03": {
			Battle b = battles.get(q.get("bid"));
			if (b == null)
				throw new Fail("6");
			if (b.creator.equals(u.uid))
				throw new Fail("7");
			Entry e = entries.get(q.get("bbid"));
			if (e == null || e.battle != b || !e.uid.equals(u.uid))
				e = b.entries.stream().filter(o -> o.uid.equals(u.uid)).findFirst().orElse(null);
			if (e == null)
				throw new Fail("5");
			if (e.applied)
				throw new Fail("8");
			if (b.score == null)
				throw new Fail("15");
			if (u.beans < FEE[7])
				throw new Fail("2");
			u.beans -= FEE[7];
			e.applied = true;
			return x.t("sms", 0).t("oweg", 0).t("bbid", e.bbid).done();
		}
		case "applybattlescorev03": {
			Entry e = entries.get(q.get("bbid"));
			if (e == null || !e.uid.equals(u.uid) || !e.applied || e.score != null) { // e.g. a rematch sent bbid "null"
				e = null;
				for (Entry o : entries.values())
					if (o.uid.equals(u.uid) && o.applied && o.score == null && (e == null || Integer.parseInt(o.bbid) > Integer.parseInt(e.bbid)))
						e = o;
			}
			if (e == null)
				throw new Fail("没有进行中的应战");
			e.score = Integer.parseInt(q.getOrDefault("s", ""));
			u.total += e.score;
			decide(e.battle);
			User c = users.get(e.battle.creator);
			boolean won = Boolean.TRUE.equals(e.opponentWon);
			return x.t("w", won ? 1 : 0).t("fg", won ? medalsPerWin(e.battle) : 0).t("pks", e.score).t("c", e.battle.score)
					.t("o", c.name).t("vsuid", c.uid).t("vsname", c.name).done();
		}
		case "getbattlelistv03":
			return battleList(u, x);
		case "getbattlelistmorev03":
			return battleHistory(u, x);
		case "getbattledetailv03":
			return battleDetail(q, x);
		case "submitsinglescorev03": {
			int score = Integer.parseInt(q.getOrDefault("s", "")), cost = u.uploads == 0 ? 0 : FEE[1]; // the first upload is free
			if (u.beans < cost)
				throw new Fail("余额不足，无法上传积分");
			u.beans -= cost;
			u.uploads++;
			u.total += score;
			Coupon c = coupon(u, null, period);
			return userinfo(x, u).t("sms", 0).t("oweg", 0).t("couponid", c.id).t("wkpzs", prize(false).name).t("wkpzb", prize(true).name)
					.t("ucfg", u.medals).t("ucg", u.beans).t("pkfg", 0).t("pkg", cost).done();
		}
		case "getprizeinfov05":
			return prizeInfo(u, x);
		case "submitgoldcoupontransv05":
			return submitCoupon(q, u, x);
		case "getmycouponinfov05": {
			userinfo(x, u);
			for (boolean gold : new boolean[] {true, false}) {
				List<Coupon> mine = new ArrayList<>();
				for (Coupon c : coupons)
					if (c.period == period && c.uid.equals(u.uid) && gold(c) == gold)
						mine.add(c);
				x.open(gold ? "pli" : "stadapz").t("aic", mine.size());
				for (Coupon c : mine)
					x.open("lu").t("coponid", c.id).t("pztype", gold ? 0 : 1).t("ispz", c.won ? 1 : 0).close("lu");
				x.close(gold ? "pli" : "stadapz");
			}
			return x.done();
		}
		case "gethistoryprizeinfov05":
			return prizeHistory(q, u, x);
		case "standardprizeinfov05": {
			StringBuilder hot = new StringBuilder();
			int n = 0;
			for (Prize p : prizes)
				if (!p.gold) {
					hot.append(hot.length() > 0 ? "," : "").append(p.name);
					n++;
				}
			x.t("url", "http://mall.example/").t("pzc", countCoupons(null, period)).t("hotitem", hot).open("standpz").t("pztime", drawTime(period)).t("aic", n);
			for (Prize p : prizes)
				if (!p.gold)
					x.open("li").t("pzid", p.id).t("pzname", p.name).t("pznum", p.num).close("li");
			return x.close("standpz").done();
		}
		case "getthirdpartcardinfo": {
			card(u, q.get("mobile"));
			return x.t("sms", 0).t("oweg", 0).t("cardid", u.cardId).t("pwd", u.cardPwd).t("money", u.cardMoney).t("rate", CARD_MEDALS + ":" + CARD_YUAN).done();
		}
		case "billtransaction": {
			card(u, q.get("mobile"));
			int offered = Integer.parseInt(q.getOrDefault("fgnum", "0"));
			if (offered < CARD_MEDALS)
				throw new Fail("最少兑换" + CARD_MEDALS + "块金牌");
			if (offered > u.medals)
				throw new Fail("金牌不足");
			int units = offered / CARD_MEDALS;
			u.medals -= units * CARD_MEDALS;
			u.cardMoney += units * CARD_YUAN;
			return userinfo(x, u).t("sms", 0).t("oweg", 0).t("cardid", u.cardId).t("exchange", units * CARD_YUAN).t("money", u.cardMoney)
					.t("fgnum", units * CARD_MEDALS).t("rate", CARD_MEDALS + ":" + CARD_YUAN).done();
		}
		case "resetcardpassword": {
			card(u, q.get("mobile"));
			u.cardPwd = password(u);
			u.notices.add("邮乐卡" + u.cardId + "的新密码已发送到" + mask(u.mobile));
			return x.t("cardid", u.cardId).done();
		}
		default:
			throw new Fail("未知指令: " + cmd);
		}
	}

	static String submitBattle(Map<String, String> q, User u, Xml x) {
		if (!"1".equals(q.get("t")))
			throw new Fail("13"); // only plain challenges, no arena
		List<User> opponents = new ArrayList<>();
		for (String id : q.getOrDefault("u", "").split(",")) {
			User o = users.get(id.trim());
			if (o != null && o != u && !opponents.contains(o))
				opponents.add(o);
			else if (!id.trim().isEmpty())
				throw new Fail("12");
		}
		if (opponents.isEmpty())
			throw new Fail("12");
		int cost = FEE[2] * opponents.size();
		if (u.beans < cost)
			throw new Fail("2");
		u.beans -= cost;
		u.talk = q.getOrDefault("c", "");
		Battle b = battle(u, u.talk, opponents);
		return x.t("sms", 0).t("oweg", 0).t("bid", b.bid).done();
	}

	static String battleList(User u, Xml x) {
		int[] record = record(u);
		userinfo(x, u).t("uw", record[0]).t("uf", record[1]).t("fee", fee());
		List<Entry> invites = new ArrayList<>();
		for (Battle b : battles.values())
			for (Entry e : b.entries)
				if (e.uid.equals(u.uid) && !e.applied && b.score != null)
					invites.add(e);
		Collections.reverse(invites);
		x.open("invl1").t("ac", invites.size());
		for (Entry e : invites) {
			Battle b = e.battle;
			User c = users.get(b.creator);
			x.open("i").t("or", c.name).t("bid", b.bid).t("bbid", e.bbid).t("t", b.time).t("s", status(b)).t("pks", b.score).t("g", b.gold)
					.t("gu", b.entries.size()).t("fg", medalsPerWin(b)).t("nu", b.entries.size() + 1).t("vid", c.uid).t("n", c.name)
					.t("vstalk", b.talk).close("i");
		}
		x.close("invl1").open("invl2").t("ac", 0).close("invl2");
		List<User> others = new ArrayList<>(users.values());
		others.remove(u);
		x.open("lu").t("ac", others.size());
		for (User o : others)
			x.open("i").t("vid", o.uid).t("n", o.name).t("f", u.friends.contains(o.uid) ? 1 : 0).t("s", o.gender).close("i");
		return x.close("lu").t("utk", u.talk.isEmpty() ? u.name + "向你发出挑战，敢来应战吗？" : u.talk).done();
	}

	static String battleHistory(User u, Xml x) {
		int[] record = record(u);
		x.t("w1", record[0]).t("f1", record[1]).t("w2", 0).t("f2", 0);
		for (boolean sent : new boolean[] {true, false}) {
			List<Entry> list = new ArrayList<>();
			for (Battle b : battles.values())
				for (Entry e : b.entries)
					if (sent ? b.creator.equals(u.uid) : e.uid.equals(u.uid))
						list.add(e);
			Collections.reverse(list);
			x.open(sent ? "l1inv" : "l1byinv").t("ac", list.size());
			for (Entry e : list) {
				User other = users.get(sent ? e.uid : e.battle.creator);
				Boolean won = e.opponentWon == null ? null : e.opponentWon != sent;
				x.open("i").t("bid", e.battle.bid).t("wl", won == null ? 2 : won ? 1 : 0).t("selffg", Boolean.TRUE.equals(won) ? medalsPerWin(e.battle) : 0)
						.t("nm", other.name).t("sex", other.gender).t("t", e.battle.time).close("i");
			}
			x.close(sent ? "l1inv" : "l1byinv");
		}
		return x.open("l2inv").t("ac", 0).close("l2inv").open("l2byinv").t("ac", 0).close("l2byinv").done();
	}

	static String battleDetail(Map<String, String> q, Xml x) {
		Battle b = battles.get(q.get("bid"));
		if (b == null)
			throw new Fail("战局不存在");
		User c = users.get(b.creator);
		x.t("nn", c.name).t("nid", c.uid).t("bid", b.bid).t("t", b.time).t("ns", c.gender).t("pks", b.score == null ? "-" : b.score)
				.t("g", b.gold).t("c", b.talk).t("fg", medalsPerWin(b)).t("gu", b.entries.size()).t("nh", b.entries.size() + 1).t("ts", status(b));
		x.open("l").t("ac", b.entries.size() + 1);
		int creatorMedals = 0;
		for (Entry e : b.entries)
			if (Boolean.FALSE.equals(e.opponentWon))
				creatorMedals += medalsPerWin(b);
		x.open("i").t("id", c.uid).t("n", c.name).t("s", c.gender).t("pk", b.score == null ? "-" : b.score).t("lfg", creatorMedals).close("i");
		for (Entry e : b.entries) {
			User o = users.get(e.uid);
			x.open("i").t("id", o.uid).t("n", o.name).t("s", o.gender).t("pk", e.score == null ? "-" : e.score)
					.t("lfg", Boolean.TRUE.equals(e.opponentWon) ? medalsPerWin(b) : 0).close("i");
		}
		return x.close("l").done();
	}

	static String prizeInfo(User u, Xml x) {
		userinfo(x, u).t("rat", CARD_MEDALS + ":" + CARD_YUAN);
		for (boolean gold : new boolean[] {true, false}) {
			int n = 0;
			for (Prize p : prizes)
				if (p.gold == gold)
					n++;
			x.open(gold ? "pli" : "stadapz").t("aic", n);
			for (Prize p : prizes)
				if (p.gold == gold) {
					x.open("lu").t("pzid", p.id).t("pzname", p.name).t("pznum", gold ? stock(p) : p.num).t("pzc", countCoupons(gold ? p : null, period))
							.t("pztype", gold ? 0 : 1).t("pztime", drawTime(period));
					if (gold)
						x.t("pzcopncst", p.drawCost).t("pzrechagcst", p.exchangeCost);
					else
						x.t("pzcst", p.drawCost);
					x.close("lu");
				}
			x.close(gold ? "pli" : "stadapz");
		}
		return x.done();
	}

	static String submitCoupon(Map<String, String> q, User u, Xml x) {
		Prize p = null;
		for (Prize o : prizes)
			if (o.gold && String.valueOf(o.id).equals(q.get("pzid")))
				p = o;
		if (p == null)
			throw new Fail("奖品不存在");
		int type = Integer.parseInt(q.getOrDefault("type", "0")), num = Math.max(1, Integer.parseInt(q.getOrDefault("num", "1")));
		Coupon c = null;
		int cost;
		if (type == 0) {
			cost = p.drawCost * num;
			if (u.medals < cost)
				throw new Fail("金牌不足");
			for (int i = 0; i < num; i++)
				c = coupon(u, p, period);
		} else if (type == 1) {
			cost = p.exchangeCost;
			if (stock(p) <= 0)
				throw new Fail("本期" + p.name + "已被兑完");
			if (u.medals < cost)
				throw new Fail("金牌不足");
			c = coupon(u, p, period);
			c.type = 1;
			c.won = true;
			u.notices.add("您已用" + cost + "块金牌兑得" + p.name);
		} else {
			throw new Fail("未知类型: " + type);
		}
		u.medals -= cost;
		return userinfo(x, u).t("couponid", c.id).t("prizetime", drawTime(period)).t("cstfg", cost).done();
	}

	static String prizeHistory(Map<String, String> q, User u, Xml x) {
		int p = period - Integer.parseInt(q.getOrDefault("pn", "1"));
		if (p < 0 || p >= period)
			throw new Fail("暂无该期中奖名单");
		x.open("pli").t("ac", 1).open("lu").t("pzc", countCoupons(null, p) + countGold(p)).t("pztime", drawTime(p)).t("isopn", 1);
		for (boolean gold : new boolean[] {true, false}) {
			Map<Prize, List<Coupon>> won = new LinkedHashMap<>();
			for (Coupon c : coupons)
				if (c.period == p && c.won && c.prize.gold == gold)
					won.computeIfAbsent(c.prize, k -> new ArrayList<>()).add(c);
			if (won.isEmpty())
				continue; // an empty block is left out rather than sent with ac 0
			x.open(gold ? "bpzinfo" : "stadapz").t("ac", won.size());
			for (Map.Entry<Prize, List<Coupon>> w : won.entrySet()) {
				StringBuilder ids = new StringBuilder();
				for (Coupon c : w.getValue())
					ids.append(ids.length() > 0 ? "," : "").append(c.id);
				x.open("li").t("pzname", w.getKey().name).t("pzcopid", ids).t("pznum", w.getValue().size()).t("pztype", gold ? 0 : 1)
						.open("pzu").t("ac", w.getValue().size());
				for (Coupon c : w.getValue())
					x.open("pu").t("pzusrmob", mask(users.get(c.uid).mobile)).t("pzusrcopid", c.id).close("pu");
				x.close("pzu").close("li");
			}
			x.close(gold ? "bpzinfo" : "stadapz");
		}
		List<Coupon> mine = new ArrayList<>();
		for (Coupon c : coupons)
			if (c.period == p && c.uid.equals(u.uid))
				mine.add(c);
		if (!mine.isEmpty()) {
			x.open("ucop").t("ac", mine.size());
			for (Coupon c : mine)
				x.open("ll").t("copid", c.id).t("coponid", c.id).t("pzname", c.prize == null ? "标准奖券" : c.prize.name)
						.t("pztype", gold(c) ? 0 : 1).t("ispz", c.won ? 1 : 0).t("winnum", c.won ? 1 : 0).close("ll");
			x.close("ucop");
		}
		return x.close("lu").close("pli").done();
	}

	// ---- state helpers ----------------------------------------------------------------------

	static String id() {
		return String.valueOf(nextId++);
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	static String fee() {
		StringBuilder b = new StringBuilder();
		for (int f : FEE)
			b.append(b.length() > 0 ? "," : "").append(f);
		return b.toString();
	}

	static String sign(User u) {
		return Integer.toHexString(("s" + u.uid + u.cpid + u.gid).hashCode());
	}

	static String check(User u) {
		return Integer.toHexString(("c" + u.uid + u.rid).hashCode());
	}

	static String mask(String mobile) {
		return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
	}

	static int level(User u) {
		return 1 + u.total / 1000;
	}

	/** A user the request names by uid; one the server does not know (kept by the client across a restart) is created. */
	static User user(String uid) {
		if (uid == null || uid.isEmpty() || "null".equals(uid))
			throw new Fail("用户未登录");
		User u = users.get(uid);
		return u != null ? u : newUser(uid);
	}

	static User other(String uid) {
		User o = users.get(uid);
		if (o == null)
			throw new Fail("用户不存在");
		return o;
	}

	/** A new user gets the starting beans and medals, and a challenge from each of the first two seeded players. */
	static User newUser(String uid) {
		User u = new User();
		u.uid = uid;
		u.name = "玩家" + uid;
		u.rid = id();
		u.created = now();
		users.put(uid, u);
		u.notices.add("本期奖品将于" + drawTime(period) + "开奖");
		for (String seeded : new String[] {"9001", "9002"}) {
			User s = users.get(seeded);
			Battle b = battle(s, s.name + "得了" + s.skill + "分，你敢来挑战吗？", List.of(u));
			b.score = s.skill;
		}
		return u;
	}

	static Battle battle(User creator, String talk, List<User> opponents) {
		Battle b = new Battle();
		b.bid = id();
		b.creator = creator.uid;
		b.talk = talk;
		b.time = now();
		b.gold = FEE[2];
		for (User o : opponents) {
			Entry e = new Entry();
			e.bbid = id();
			e.uid = o.uid;
			e.battle = b;
			b.entries.add(e);
			entries.put(e.bbid, e);
		}
		battles.put(b.bid, b);
		return b;
	}

	static int medalsPerWin(Battle b) {
		return Math.max(1, b.gold / 10);
	}

	/** Decides each pair whose two scores are in: the higher score wins (a tie goes to the challenger) and gains medals. */
	static void decide(Battle b) {
		if (b.score == null)
			return;
		User c = users.get(b.creator);
		for (Entry e : b.entries) {
			if (e.score == null || e.opponentWon != null)
				continue;
			User o = users.get(e.uid);
			e.opponentWon = e.score > b.score;
			(e.opponentWon ? o : c).medals += medalsPerWin(b);
			String result = c.name + "(" + b.score + ") VS " + o.name + "(" + e.score + "): " + (e.opponentWon ? o.name : c.name) + "胜";
			c.notices.add(result);
			o.notices.add(result);
		}
	}

	/** Status index of BattleInfo.getStatusName: 0 not answered, 1 unfinished, 2 in progress, 4 finished. */
	static int status(Battle b) {
		if (b.score == null)
			return 1;
		boolean any = false, all = true;
		for (Entry e : b.entries) {
			any |= e.applied;
			all &= e.opponentWon != null;
		}
		return all ? 4 : any ? 2 : 0;
	}

	/** {wins, losses} over the decided pairs the user took part in. */
	static int[] record(User u) {
		int[] r = new int[2];
		for (Battle b : battles.values())
			for (Entry e : b.entries)
				if (e.opponentWon != null && (e.uid.equals(u.uid) || b.creator.equals(u.uid)))
					r[e.opponentWon == e.uid.equals(u.uid) ? 0 : 1]++;
		return r;
	}

	static Xml userinfo(Xml x, User u) {
		return x.open("userinfo").t("un", u.name).t("um", u.mobile).t("ug", u.beans).t("ufg", u.medals).t("ub", "").t("us", u.gender)
				.t("ua", u.age).t("ule", u.total).t("ulen", "Lv" + level(u)).t("upl", level(u)).t("ut", u.created).t("uiso", u.iso)
				.t("uqq", u.qq).t("uadd", u.addr).t("vp", String.join("|", u.notices)).close("userinfo");
	}

	// ---- prizes and coupons -----------------------------------------------------------------

	static Coupon coupon(User u, Prize gold, int p) {
		Coupon c = new Coupon();
		c.id = id();
		c.uid = u.uid;
		c.prize = gold;
		c.period = p;
		coupons.add(c);
		return c;
	}

	static boolean gold(Coupon c) {
		return c.prize != null && c.prize.gold;
	}

	static Prize prize(boolean gold) {
		for (Prize p : prizes)
			if (p.gold == gold)
				return p;
		throw new Fail("没有奖品");
	}

	/** Coupons of a period: for a gold prize, those drawn for it; for null, the standard coupons (from score uploads). */
	static int countCoupons(Prize gold, int p) {
		int n = 0;
		for (Coupon c : coupons)
			if (c.period == p && c.type == 0 && (gold == null ? !gold(c) : c.prize == gold))
				n++;
		return n;
	}

	static int countGold(int p) {
		int n = 0;
		for (Prize pz : prizes)
			if (pz.gold)
				n += countCoupons(pz, p);
		return n;
	}

	/** Gold prizes left to exchange in the current period. */
	static int stock(Prize p) {
		int n = p.num;
		for (Coupon c : coupons)
			if (c.period == period && c.type == 1 && c.prize == p)
				n--;
		return n;
	}

	/** The draw of a period: Sunday 20:00 of its week, the current period being this week. */
	static String drawTime(int p) {
		LocalDate sunday = LocalDate.now().with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY)).minusWeeks(period - p);
		return sunday + " 20:00";
	}

	/** Draws the current period: each gold prize among its coupons, each standard prize among the standard coupons; then a new period opens. */
	static void closePeriod() {
		Random rnd = new Random(period * 7919L + 17);
		for (Prize p : prizes) {
			List<Coupon> pool = new ArrayList<>();
			for (Coupon c : coupons)
				if (c.period == period && c.type == 0 && !c.won && (p.gold ? c.prize == p : c.prize == null))
					pool.add(c);
			for (int i = 0; i < p.num && !pool.isEmpty(); i++) {
				Coupon c = pool.remove(rnd.nextInt(pool.size()));
				c.won = true;
				c.prize = p;
				users.get(c.uid).notices.add("恭喜您的奖券" + c.id + "中了" + p.name);
			}
		}
		period++;
	}

	static void card(User u, String mobile) {
		if (u.mobile.isEmpty() || !u.mobile.equals(mobile))
			throw new Fail("您尚未成为会员");
		if (u.cardId == null) {
			u.cardId = "6688" + u.uid;
			u.cardPwd = password(u);
		}
	}

	static String password(User u) {
		return String.format("%06d", new Random((u.uid + nextId++).hashCode()).nextInt(1000000));
	}
}
