/*
 * Stand-in for the app's .NET web service (stubs/server): the in-memory store behind SoapServer.
 * It starts from seed.json (sites with groups, members and companies, notices, regions, the
 * version on offer and the welcome ad) and changes as the app posts. No users are seeded.
 */
package server;

import com.android.KnowingLife.model.dto.*;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;

public class Store {
	static final Gson gson = new Gson();
	static final String[] VCODES = { "YOUR_VCODE_SECRET", "YOUR_VCODE_HERE" };

	public AuxVersionInfo version;
	public List<Ad> ads = new ArrayList<>();
	public Map<String, String> images = new HashMap<>();
	public List<TaskDef> tasks = new ArrayList<>();
	public List<AuxRegionInfo> regions = new ArrayList<>();
	public List<Site> sites = new ArrayList<>();
	public List<Notice> notices = new ArrayList<>();
	public List<User> users = new ArrayList<>();
	public List<Join> joins = new ArrayList<>();
	public List<Message> messages = new ArrayList<>();
	public List<Collect> collects = new ArrayList<>();
	public List<AuxMemberCommentExt> comments = new ArrayList<>();
	public List<Map<String, String>> corrections = new ArrayList<>();
	public Map<String, AuxPushParam> pushRegs = new HashMap<>();
	public Map<String, Set<String>> tags = new HashMap<>();
	public Map<String, Integer> clicks = new HashMap<>();
	public Map<String, String> codes = new HashMap<>();
	transient Map<Object, String> stamps = new IdentityHashMap<>();
	transient String base = "";
	transient long clock, seq = 1000;
	transient Random random = new Random();

	public static class User {
		public String uid, userName, password, phone = "", name = "", nickName = "", qq = "", email = "", photo = "", voip, serial = "";
		public int coin, score;
		public boolean phoneTest;
		public List<AuxUserOrgan> organs = new ArrayList<>();
		public List<AuxPhoneBook> book = new ArrayList<>();
		public Map<String, Integer> done = new HashMap<>();
		public Set<String> ignored = new HashSet<>();
	}

	public static class Site {
		public AuxJoinSiteInfo info;
		public String up = "", need = "111", area = "";
		public int verify, right;
		public boolean phoneJoin, open, recommend;
		public AuxRegionInfoSite region;
		public List<String> admins = new ArrayList<>();
		public List<AuxSiteTypeInfo> groups = new ArrayList<>();
		public List<AuxSiteMember> members = new ArrayList<>();
		public List<AuxBusiSiteMember> companies = new ArrayList<>();
		public List<AuxBusiSiteMembAttr> companyAttrs = new ArrayList<>();
		public List<AuxBusiSiteAttr> attrs = new ArrayList<>();
		public List<AuxSiteMemberRel> rels = new ArrayList<>();

		public String code() {
			return info.getFSCode();
		}
	}

	public static class Join {
		public String id, site, uid, name, company, phone, model, time;
		public int status;
		public boolean groupUser;
	}

	public static class Notice {
		public int type, audit, scope;
		public boolean top, ad;
		public String summary = "", titleImg = "";
		JsonObject info;
		public transient AuxNoticeInfo d;
		public List<AuxNoticeSaleItem> products = new ArrayList<>();
		public List<Remark> remarks = new ArrayList<>();
		public Map<String, Sign> signs = new LinkedHashMap<>();
		public Map<String, List<String>> votes = new LinkedHashMap<>();
		public Map<String, List<AuxNoticePostItem>> answers = new LinkedHashMap<>();
		public Map<String, String> receipts = new LinkedHashMap<>();

		public String last() {
			String t = d.getFPubTime();
			for (Remark r : remarks)
				if (r.time.compareTo(t) > 0) t = r.time;
			return t;
		}
	}

	public static class Remark {
		public String id, nid, uid, content, time, master = "", replyUid = "";
		public boolean ownerOnly;
	}

	public static class Sign {
		public String uid, name, phone, time;
		public List<AuxNoticePostActItem> items = new ArrayList<>();
	}

	public static class Message {
		public String uid, sendName, content, relId, time;
		public int type;
	}

	public static class Collect {
		public String uid, id, time;
		public int type;
	}

	public static class Ad {
		String site;
		AuxFaceAdItem ad;
	}

	public static class TaskDef {
		String key, FName, FUnit;
		int FScore, FCount;
	}

	public static Store load() {
		Store s = gson.fromJson(new InputStreamReader(Store.class.getResourceAsStream("/server/seed.json"), java.nio.charset.StandardCharsets.UTF_8), Store.class);
		for (Notice n : s.notices) {
			n.d = gson.fromJson(n.info, noticeClass(n.type));
			n.d.setFTypeCode(n.type);
		}
		// the regions are newer than the area.db the app ships with
		for (AuxRegionInfo r : s.regions)
			s.touch(r);
		return s;
	}

	static Class<? extends AuxNoticeInfo> noticeClass(int type) {
		return type == 5 ? AuxNoticeActive.class : type == 6 ? AuxNoticeVote.class : type == 7 ? AuxNoticeInvest.class : type == 8 ? AuxNoticeSale.class : AuxNoticeInfo.class;
	}

	// ---- what tests use ----

	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	public synchronized User user(String key) {
		if (key == null || key.isEmpty()) return null;
		for (User u : users)
			if (key.equals(u.uid) || key.equals(u.userName) || key.equals(u.phone)) return u;
		return null;
	}

	public synchronized User addUser(String phone, String password) {
		User u = new User();
		u.uid = String.valueOf(10001 + users.size());
		u.userName = u.phone = phone;
		u.password = password;
		u.voip = "8000" + u.uid;
		u.phoneTest = true;
		users.add(u);
		return u;
	}

	public synchronized Notice notice(String nid) {
		for (Notice n : notices)
			if (n.d.getFNID().equals(nid)) return n;
		return null;
	}

	public synchronized Site site(String code) {
		for (Site s : sites)
			if (s.code().equals(code)) return s;
		return null;
	}

	// ---- times, ids, stamps ----

	static String format(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	/** A time that is later than every one handed out before, so fetch times never tie with changes. */
	synchronized String now() {
		clock = Math.max(System.currentTimeMillis() / 1000, clock + 1);
		return format(clock * 1000);
	}

	String id(String prefix) {
		return prefix + (++seq);
	}

	<T> T touch(T o) {
		stamps.put(o, now());
		return o;
	}

	/** Whether the object changed after last; what the seed holds dates from 2015-01-01. */
	boolean since(Object o, String last) {
		String s = stamps.getOrDefault(o, "2015-01-01 00:00:00");
		return last == null || last.isEmpty() || s.compareTo(last) > 0;
	}

	static boolean ended(String end) {
		return end != null && !end.isEmpty() && end.compareTo(format(System.currentTimeMillis())) < 0;
	}

	String url(String path) {
		return path != null && path.startsWith("/img/") ? base + path : path;
	}

	/** Keeps an uploaded Base64 image and returns the path it is served at; URLs pass through. */
	String image(String data) {
		if (data == null || data.isEmpty() || data.startsWith("http") || data.startsWith("/img/")) return data == null ? "" : data;
		String path = "/img/" + id("i") + ".jpg";
		images.put(path, data);
		return path;
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")))
				b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static <T> T copy(Object o, Class<T> c) {
		return gson.fromJson(gson.toJsonTree(o), c);
	}

	static <T> T parse(String json, Type t) {
		return json == null || json.trim().isEmpty() ? null : gson.<T>fromJson(json, t);
	}

	static JsonObject object(String json) {
		try {
			JsonElement e = new JsonParser().parse(json);
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (Exception e) {
			return new JsonObject();
		}
	}

	static String str(JsonObject o, String name) {
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
	}

	/** A list sent as JSON text, or as plain text separated by commas. */
	static List<String> strings(String v) {
		List<String> l = new ArrayList<>();
		if (v == null || v.trim().isEmpty()) return l;
		try {
			for (JsonElement e : new JsonParser().parse(v).getAsJsonArray())
				if (e.isJsonPrimitive()) l.add(e.getAsString());
				else for (String k : new String[] { "FIId", "FID", "FNQID" })
					if (e.getAsJsonObject().has(k)) {
						l.add(e.getAsJsonObject().get(k).getAsString());
						break;
					}
		} catch (Exception e) {
			for (String x : v.split(","))
				if (!x.trim().isEmpty()) l.add(x.trim());
		}
		return l;
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** The page after the row whose key is last, newest first. */
	static <T> List<T> page(Collection<T> all, Function<T, String> key, String last, String size) {
		List<T> l = new ArrayList<>(all);
		l.sort(Comparator.comparing(key).reversed());
		List<T> out = new ArrayList<>();
		int n = num(size, 20);
		for (T t : l) {
			if (out.size() >= n) break;
			if (last == null || last.isEmpty() || key.apply(t).compareTo(last) < 0) out.add(t);
		}
		return out;
	}

	// ---- users ----

	User byUid(String uid) {
		for (User u : users)
			if (u.uid.equals(uid)) return u;
		return null;
	}

	User byPhone(String phone) {
		for (User u : users)
			if (!u.phone.isEmpty() && u.phone.equals(phone)) return u;
		return null;
	}

	static String shown(User u) {
		return u.nickName.isEmpty() ? u.userName : u.nickName;
	}

	boolean code(String phone, String code) {
		return code != null && !code.isEmpty() && code.equals(codes.get(phone));
	}

	/** Counts an action towards the user's tasks; returns the coins it earned. */
	int act(User u, String key) {
		int n = u.done.merge(key, 1, Integer::sum), got = 0;
		for (TaskDef t : tasks)
			if (t.key.equals(key) && n <= t.FCount) got += t.FScore;
		u.score += got;
		u.coin += got;
		return got;
	}

	AuxUserGradeInfo grade(User u) {
		int lv = u.score / 10 + 1;
		AuxUserGradeInfo g = new AuxUserGradeInfo();
		g.setFScore(u.score);
		g.setFName("LV" + lv);
		g.setFLastName("LV" + (lv + 1));
		g.setFLastScore(lv * 10);
		g.setFStarCount(lv % 4);
		g.setFMoonCount(lv / 4 % 4);
		g.setFSunCount(lv / 16 % 4);
		g.setFCrownCount(lv / 64);
		return g;
	}

	AuxNoticeUserGrade userGrade(User u) {
		return u == null ? null : copy(grade(u), AuxNoticeUserGrade.class);
	}

	AuxUserInfo userInfo(User u) {
		AuxUserInfo i = new AuxUserInfo();
		i.setFUID(u.uid);
		i.setFUserName(u.userName);
		i.setFName(u.name);
		i.setFNickName(u.nickName);
		i.setFPhotoUrl(url(u.photo));
		i.setFStatusCode("1");
		i.setFCoin(u.coin);
		i.setLOrgans(u.organs);
		AuxUserBindInfo b = new AuxUserBindInfo();
		b.setFMPhone(u.phone);
		b.setFEmail(u.email);
		b.setFQQ(u.qq);
		b.setFIsPhoneTest(u.phoneTest);
		i.setOUserBindInfo(b);
		i.setOUserGradeInfo(grade(u));
		i.setOCloAccInfo(parse("{OSubAccount:{voipAccount:\"" + u.voip + "\"}}", CloAccount.class));
		return i;
	}

	void message(String uid, int type, String from, String text, String rel) {
		Message m = new Message();
		m.uid = uid;
		m.type = type;
		m.sendName = from;
		m.content = text;
		m.relId = rel;
		m.time = now();
		messages.add(m);
	}

	// ---- sites ----

	Join join(Site s, User u) {
		if (u != null)
			for (Join j : joins)
				if (j.site.equals(s.code()) && j.uid.equals(u.uid)) return j;
		return null;
	}

	boolean admin(Site s, User u) {
		return u != null && !u.phone.isEmpty() && s.admins.contains(u.phone);
	}

	boolean member(Site s, User u) {
		Join j = join(s, u);
		return admin(s, u) || (j != null && j.status == 0);
	}

	/** Private sites (type 2) show their data to their members and to members of the site above. */
	boolean canSee(Site s, User u) {
		if (s.info.getFTypeCode() != 2 || member(s, u)) return true;
		Site up = site(s.up);
		return up != null && canSee(up, u);
	}

	/** Members of the site whose mobile is the user's. */
	List<String> bpids(Site s, User u) {
		List<String> l = new ArrayList<>();
		if (u != null)
			for (AuxSiteMember m : s.members)
				if (m.getFFlag() == 1 && m.getFMPhone() != null && u.phone.equals(m.getFMPhone().getFMobiPhone())) l.add(m.getFBPID());
		return l;
	}

	AuxJoinSiteInfo joinInfo(Site s, Join j, User u, String last) {
		AuxJoinSiteInfo i = copy(s.info, AuxJoinSiteInfo.class);
		i.setFStatusCode(j == null ? 0 : j.status);
		i.setFDataRightCode(s.right);
		i.setFIsGroupUser(admin(s, u) || (j != null && j.groupUser));
		int items = 0, infos = 0;
		if (last != null && !last.isEmpty()) {
			for (AuxSiteMember m : s.members)
				if (since(m, last)) items++;
			for (Notice n : notices)
				if (n.d.getFSCode().equals(s.code()) && n.d.getFPubTime().compareTo(last) > 0) infos++;
		}
		i.setFNewItemCount(items);
		i.setFNewInfoCount(infos);
		return i;
	}

	/** A member as sent: its phones carry the VoIP account of the user who owns the number. */
	AuxSiteMember withVoip(AuxSiteMember m) {
		m.setFPosX(m.getFPosX() == null ? java.math.BigDecimal.ZERO : m.getFPosX()); // a decimal goes as 0 where there is no position
		m.setFPosY(m.getFPosY() == null ? java.math.BigDecimal.ZERO : m.getFPosY());
		for (AuxVoipUserInfo p : new AuxVoipUserInfo[] { m.getFMPhone(), m.getFPhone(), m.getFOPhone(), m.getFHPhone() }) {
			User u = p == null ? null : byPhone(p.getFMobiPhone());
			if (u != null) {
				p.setFUID(Long.parseLong(u.uid));
				p.setFVoipAccount(u.voip);
				p.setFName(u.name);
				p.setFUserName(shown(u));
				p.setFPhotUrl(url(u.photo));
			}
		}
		return m;
	}

	AuxSiteMember addMember(Site s, String phone, String name, String gid, String company) {
		for (AuxSiteMember m : s.members)
			if (m.getFFlag() == 1 && m.getFMPhone() != null && phone.equals(m.getFMPhone().getFMobiPhone())) return m;
		AuxSiteMember m = new AuxSiteMember();
		m.setFBPID(id("M"));
		m.setFNID(m.getFBPID());
		m.setFCID(gid == null ? "" : gid);
		m.setFName(name);
		m.setFJob(company);
		m.setFFlag(1);
		m.setFOrderNo(s.members.size() + 1);
		AuxVoipUserInfo p = new AuxVoipUserInfo();
		p.setFMobiPhone(phone);
		m.setFMPhone(p);
		s.members.add(touch(m));
		return m;
	}

	/** A region platform found by its site code, or else by the names "city,county". */
	Site region(String rip, String names) {
		if (rip != null && !rip.isEmpty()) {
			Site s = site(rip);
			return s != null && s.region != null ? s : null;
		}
		String[] parts = names == null ? new String[0] : names.split(",");
		for (int i = parts.length - 1; i >= 0; i--)
			for (Site s : sites)
				if (s.region != null && !parts[i].trim().isEmpty() && s.region.getFRName().equals(parts[i].trim())) return s;
		return null;
	}

	// ---- notices ----

	int parts(Notice n) {
		return n.type == 5 ? n.signs.size() : n.type == 6 ? n.votes.size() : n.type == 7 ? n.answers.size() : n.receipts.size();
	}

	boolean sees(Notice n, Remark r, User u) {
		return !r.ownerOnly || (u != null && (u.uid.equals(r.uid) || u.uid.equals(n.d.getFPubUID())));
	}

	AuxNoticeRow row(Notice n) {
		AuxNoticeInfo d = n.d;
		Site s = site(d.getFSCode());
		AuxNoticeRow r = new AuxNoticeRow();
		r.setFNID(d.getFNID());
		r.setFPubName(d.getFPubUserName());
		r.setFPubUID(d.getFPubUID());
		r.setFPubTime(d.getFPubTime());
		r.setFTypeCode(n.type);
		r.setFSCode(d.getFSCode());
		r.setFSName(s == null ? "" : s.info.getFName());
		r.setFRemarkCount(n.remarks.size());
		r.setFSummary(n.summary);
		r.setFTitle(d.getFTitle());
		r.setFTitleImgUrl(url(n.titleImg));
		r.setFHasContentImage(d.getLImage() != null && !d.getLImage().isEmpty());
		r.setFIsTop(n.top);
		r.setFIsAd(n.ad);
		r.setFIsAllowRemark(Boolean.TRUE.equals(d.getFIsAllowRemark()));
		r.setFPartCount(parts(n));
		r.setFAuditStatusCode(n.audit);
		r.setFLastRemarkTime(n.last());
		return r;
	}

	void fill(AuxNoticeBaseRemark b, Remark r) {
		User w = byUid(r.uid);
		b.setFNAID(r.id);
		b.setFContent(r.content);
		b.setFTime(r.time);
		b.setFUID(r.uid);
		b.setFUserName(w == null ? "" : shown(w));
		b.setFPhotoUrl(w == null ? "" : url(w.photo));
		b.setOUserGrade(userGrade(w));
	}

	AuxNoticeRemark163 remark(Notice n, Remark r, User viewer) {
		AuxNoticeRemark163 o = new AuxNoticeRemark163();
		fill(o, r);
		o.setFTitle(n.d.getFTitle());
		o.setFNID(n.d.getFNID());
		List<AuxNoticeBaseRemarkCache> replies = new ArrayList<>();
		for (Remark x : n.remarks)
			if (x.master.equals(r.id) && sees(n, x, viewer)) {
				AuxNoticeBaseRemarkCache c = new AuxNoticeBaseRemarkCache();
				fill(c, x);
				c.setFOrder(replies.size());
				replies.add(c);
			}
		o.setLReplyRemark(replies);
		return o;
	}

	int selected(Notice n, String item) {
		int c = 0;
		for (Sign s : n.signs.values())
			for (AuxNoticePostActItem i : s.items)
				if (i.getFIId().equals(item)) c += i.getFCount();
		return c;
	}

	/** The notice as the user sees it: counts, the user's own votes and sign-up, the last remarks. */
	JsonElement detail(Notice n, User u) {
		String uid = u == null ? "" : u.uid;
		AuxNoticeInfo d = copy(n.d, n.d.getClass());
		Site s = site(d.getFSCode());
		d.setFSName(s == null ? "" : s.info.getFName());
		if (d.getLImage() != null)
			for (AuxNoticeImage i : d.getLImage())
				i.setFUrl(url(i.getFUrl()));
		ArrayList<AuxNoticeRemark> last = new ArrayList<>();
		int count = 0;
		for (Remark r : n.remarks)
			if (sees(n, r, u)) {
				count++;
				if (r.master.isEmpty()) {
					AuxNoticeRemark o = new AuxNoticeRemark();
					AuxNoticeBaseRemark b = new AuxNoticeBaseRemark();
					fill(b, r);
					o.setOMasterRemark(b);
					o.setFNID(d.getFNID());
					o.setFTitle(d.getFTitle());
					last.add(0, o);
				}
			}
		d.setLLastRemark(new ArrayList<>(last.subList(0, Math.min(3, last.size()))));
		d.setFRemarkCount(count);
		d.setFIsReceipt(n.receipts.containsKey(uid));
		for (Collect c : collects)
			if (c.uid.equals(uid) && c.type == 1 && c.id.equals(d.getFNID())) d.setFIsCollect(true);
		if (d instanceof AuxNoticeActive) {
			AuxNoticeActive a = (AuxNoticeActive) d;
			Sign mine = n.signs.get(uid);
			if (a.getLItems() != null)
				for (AuxNoticeActiveItem i : a.getLItems()) {
					i.setFSelectedCount(selected(n, i.getFID()));
					boolean sel = false;
					if (mine != null)
						for (AuxNoticePostActItem x : mine.items)
							sel |= x.getFIId().equals(i.getFID());
					i.setFIsSelected(sel);
				}
			a.setFPartCount(n.signs.size());
			a.setFSureCount(n.signs.size());
		} else if (d instanceof AuxNoticeVote) {
			AuxNoticeVote v = (AuxNoticeVote) d;
			if (v.getLItems() != null)
				for (AuxNoticeItem i : v.getLItems()) {
					int c = 0;
					for (List<String> l : n.votes.values())
						if (l.contains(i.getFID())) c++;
					i.setFCount(c);
				}
			v.setFPartCount(n.votes.size());
			v.setFIsPart(n.votes.containsKey(uid));
		} else if (d instanceof AuxNoticeInvest) {
			AuxNoticeInvest v = (AuxNoticeInvest) d;
			if (v.getLQuestion() != null)
				for (AuxNoticeQuestion q : v.getLQuestion())
					if (q.getLItems() != null)
						for (AuxNoticeItem i : q.getLItems()) {
							int c = 0;
							for (List<AuxNoticePostItem> l : n.answers.values())
								for (AuxNoticePostItem a : l)
									if (i.getFID().equals(a.getFIId())) c++;
							i.setFCount(c);
						}
			v.setFPartCount(n.answers.size());
			v.setFIsPart(n.answers.containsKey(uid));
		}
		JsonObject o = gson.toJsonTree(d).getAsJsonObject();
		if (n.type == 8) o.add("LProduct", gson.toJsonTree(n.products));
		return o;
	}
}
