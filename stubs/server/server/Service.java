/*
 * Stand-in for the app's .NET web service (stubs/server): every method the app calls, by its SOAP
 * name, each answered from the Store. A method returns the WebResult content and may set msg;
 * a Fail gives Success false with its message and content (1001/1002: password error).
 */
package server;

import com.android.KnowingLife.model.dto.*;
import com.android.KnowingLife.model.entity.VoipUserInfo;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.*;

import server.Store.*;

/**
 * Every public method takes the request's parameters by their SOAP names and returns the result
 * content. Each one reads and changes the lists in the Store directly, so calls made through one
 * Store see each other's changes at once.
 */
public class Service {
	final Store s;
	/**
	 * A second output beside the returned content. Some methods set it to a time stamp, a name or
	 * a notice, and sendCode sets it to null. A method that does not assign it leaves the value
	 * from an earlier call on this instance.
	 */
	String msg;

	Service(Store s) {
		this.s = s;
	}

	/**
	 * Thrown to end a call early. Its content travels with the message: auth puts 1001 or 1002
	 * here, and PostNoticeActV95 puts the list of item ids that are full.
	 */
	static class Fail extends RuntimeException {
		final Object content;

		Fail(String m, Object content) {
			super(m);
			this.content = content;
		}
	}

	/**
	 * The content is null. Callers write `throw fail(...)`, so the compiler treats the branch as
	 * ending.
	 */
	static Fail fail(String m) {
		return new Fail(m, null);
	}

	/**
	 * A parameter that is missing counts as "". An empty uid and an unknown uid both fail with
	 * content 1002, and a wrong password fails with 1001.
	 */
	User auth(Map<String, String> p, String uidKey, String passKey) {
		String uid = p.getOrDefault(uidKey, "");
		if (uid.isEmpty()) throw new Fail("请先登录", 1002);
		User u = s.byUid(uid);
		if (u == null) throw new Fail("用户不存在，请重新登录", 1002);
		String pw = p.getOrDefault(passKey, "");
		// Only the text before the first "{PS}" is compared. For example, "abc123{PS}xyz" is
		// checked as "abc123".
		if (pw.contains("{PS}")) pw = pw.substring(0, pw.indexOf("{PS}"));
		if (!pw.equals(u.password)) throw new Fail("密码错误，请重新登录", 1001);
		return u;
	}

	/**
	 * Without a uid the caller is anonymous (null). Once a uid is sent, the password must match,
	 * so a bad password still fails instead of falling back to anonymous.
	 */
	User opt(Map<String, String> p, String uidKey, String passKey) {
		return p.getOrDefault(uidKey, "").isEmpty() ? null : auth(p, uidKey, passKey);
	}

	Site site(String code) {
		Site x = s.site(code);
		if (x == null) throw fail("站点不存在");
		return x;
	}

	/**
	 * A negative type skips the type check. notice(id, 6) on a notice of type 5 fails with the
	 * same message as a notice that does not exist.
	 */
	Notice notice(String nid, int type) {
		Notice n = s.notice(nid);
		if (n == null || (type >= 0 && n.type != type)) throw fail("该信息不存在或已删除");
		return n;
	}

	/** securityKey = md5(x + "_SHT_" + device serial + "_" + VCode); accepted when no serial was sent. */
	void key(String key, String x, String serial) {
		if (serial.isEmpty()) return;
		// The VCodes are tried in order and the first md5 that matches returns. The comparison
		// ignores case.
		for (String v : Store.VCODES)
			if (Store.md5(x + "_SHT_" + serial + "_" + v).equalsIgnoreCase(key)) return;
		throw fail("校验码错误");
	}

	List<AuxNoticeRow> rows(List<Notice> l) {
		List<AuxNoticeRow> r = new ArrayList<>();
		for (Notice n : l)
			r.add(s.row(n));
		return r;
	}

	// ---- users ----

	String sendCode(Map<String, String> p, String type, String phone, String how) {
		// The key is checked first, over the phone number and the FSerialNo from the phoneParam
		// JSON. The number's format is checked only after that.
		key(p.get("securityKey"), phone, Store.str(Store.object(p.get("phoneParam")), "FSerialNo"));
		if (phone == null || !phone.matches("1\\d{10}")) throw fail("手机号码格式不正确");
		User owner = s.byPhone(phone);
		// Type 1 needs an unregistered number, type 2 a registered one, and type 4 a number no one
		// has bound. Any other type skips the owner check.
		if ("1".equals(type) && owner != null) throw fail("该手机号已注册");
		if ("2".equals(type) && owner == null) throw fail("该手机号未注册");
		if ("4".equals(type) && owner != null) throw fail("该手机号已被绑定");
		// nextInt gives 0 to 999999, and the value is padded to six digits, so 4217 becomes
		// "004217". put replaces any earlier code for the same phone.
		String code = String.format("%06d", s.random.nextInt(1000000));
		s.codes.put(phone, code);
		System.out.println("[" + how + "] " + phone + " 验证码: " + code);
		msg = null;
		return "";
	}

	/**
	 * This method and GetVoiceCodeV110 differ only in their parameter names and in the label
	 * printed with the code.
	 */
	public Object GetVerifyCodeV900(Map<String, String> p) {
		return sendCode(p, p.get("typeCode"), p.get("fMPhone"), "SMS");
	}

	public Object GetVoiceCodeV110(Map<String, String> p) {
		return sendCode(p, p.get("type"), p.get("mobiPhone"), "VOICE");
	}

	public Object PostUserReg1V100(Map<String, String> p) {
		String phone = p.get("mobiPhone"), pw = p.getOrDefault("password", "");
		// The code is checked before the duplicate test. The phone is then looked up both as a
		// bound phone and as a user name.
		if (!s.code(phone, p.get("verifyCode"))) throw fail("验证码错误");
		if (s.byPhone(phone) != null || s.user(phone) != null) throw fail("该手机号已注册");
		if (pw.length() < 6) throw fail("密码不能少于6位");
		User u = s.addUser(phone, pw);
		AuxUserRegInfo r = new AuxUserRegInfo();
		r.setFUID(u.uid);
		r.setFUserName(u.userName);
		r.setFPassword(u.password);
		return r;
	}

	/**
	 * The user is found by name and the uid is copied into p. That way auth applies the same
	 * checks, the {PS} cut and the 1001/1002 contents, using "passWord" as the key. The caller's
	 * map is changed as a result.
	 */
	public Object PostUserLoginV110(Map<String, String> p) {
		User u = s.user(p.get("userName"));
		if (u == null) throw fail("用户不存在");
		p.put("uid", u.uid);
		auth(p, "uid", "passWord");
		// The device serial from phoneParam is stored on the user. Logout clears it again.
		u.serial = Store.str(Store.object(p.get("phoneParam")), "FSerialNo");
		s.act(u, "login");
		return s.userInfo(u);
	}

	public Object PostUserLogoutV100(Map<String, String> p) {
		User u = auth(p, "uid", "pass");
		// The push registration is removed for the serialNo sent, not for the serial stored on the
		// user.
		s.pushRegs.remove(p.getOrDefault("serialNo", ""));
		u.serial = "";
		return "";
	}

	public Object GetUserExtInfoV100(Map<String, String> p) {
		return s.userInfo(auth(p, "fUID", "password"));
	}

	public Object GetUserScoreTaskV100(Map<String, String> p) {
		User u = auth(p, "fUID", "password");
		// One row per task definition, in the order of s.tasks. A task missing from u.done gets
		// status 0.
		List<AuxUserTaskInfo> l = new ArrayList<>();
		for (TaskDef t : s.tasks) {
			AuxUserTaskInfo i = new AuxUserTaskInfo();
			i.setFName(t.FName);
			i.setFUnit(t.FUnit);
			i.setFScore(t.FScore);
			i.setFCount(t.FCount);
			i.setFStatusCode(u.done.getOrDefault(t.key, 0));
			l.add(i);
		}
		return l;
	}

	public Object PostUserInfoV95(Map<String, String> p) {
		User u = auth(p, "fuid", "password");
		String name = p.getOrDefault("userName", ""), nick = p.getOrDefault("nickName", ""), qq = p.getOrDefault("qq", "");
		// Empty fields leave the old value. A new user name must not be used by anyone else, and
		// sending the current name skips that check.
		if (!name.isEmpty() && !name.equals(u.userName)) {
			if (s.user(name) != null) throw fail("该用户名已被使用");
			u.userName = name;
		}
		if (!nick.isEmpty()) u.nickName = nick;
		if (!qq.isEmpty()) u.qq = qq;
		return "";
	}

	public Object PostUserPhotoV95(Map<String, String> p) {
		auth(p, "fUID", "password").photo = s.image(p.get("fPhotoImage"));
		return "";
	}

	public Object PostUserRealNameV95(Map<String, String> p) {
		User u = auth(p, "uid", "pass");
		String mode = p.getOrDefault("mode", "");
		AuxUserOrgan o = Store.parse(p.get("company"), AuxUserOrgan.class);
		// An empty mode only sets the real name. Any other mode needs a company with an FUOID.
		if (mode.isEmpty()) {
			u.name = p.getOrDefault("name", "");
			return "";
		}
		if (o == null || o.getFUOID() == null) throw fail("单位信息不完整");
		// Any entry with the same FUOID is removed first. Mode 3 is therefore a delete, and every
		// other mode replaces or adds the entry.
		u.organs.removeIf(x -> x.getFUOID().equals(o.getFUOID()));
		if (mode.equals("3")) {
			// After a delete, if no remaining entry is the default, the first one becomes the
			// default.
			if (!u.organs.isEmpty() && u.organs.stream().noneMatch(AuxUserOrgan::isFIsDefault)) u.organs.get(0).setFIsDefault(true);
			return "";
		}
		// Take [A as default]. Adding B that is not default appends B and keeps A as default.
		// Adding B as default clears A and makes B the default.
		if (o.isFIsDefault() || u.organs.isEmpty()) {
			for (AuxUserOrgan x : u.organs)
				x.setFIsDefault(false);
			o.setFIsDefault(true);
		}
		u.organs.add(o);
		return "";
	}

	public Object PostPassModifyV95(Map<String, String> p) {
		User u;
		// When from is "1", fUID holds a phone number and the SMS code proves ownership. Otherwise
		// fUID is a uid and oldPass must equal the stored password exactly, without the {PS} cut
		// that auth makes.
		if ("1".equals(p.get("from"))) {
			u = s.byPhone(p.get("fUID"));
			if (u == null) throw fail("该手机号未注册");
			if (!s.code(u.phone, p.get("verifyCode"))) throw fail("验证码错误");
		} else {
			u = s.byUid(p.getOrDefault("fUID", ""));
			if (u == null) throw fail("用户不存在");
			if (!u.password.equals(p.get("oldPass"))) throw fail("原密码错误");
		}
		if (p.getOrDefault("newPass", "").length() < 6) throw fail("密码不能少于6位");
		u.password = p.get("newPass");
		// msg hands back the login name of the account whose password changed.
		msg = u.userName;
		return "";
	}

	public Object PostBindInfoV100(Map<String, String> p) {
		User u = auth(p, "fUID", "password");
		String phone = p.get("mobilePhone");
		if (!s.code(phone, p.get("verifyCode"))) throw fail("验证码错误");
		User o = s.byPhone(phone);
		// A number already bound to this same user passes, so binding the same number again
		// succeeds.
		if (o != null && o != u) throw fail("该手机号已被绑定");
		u.phone = phone;
		u.phoneTest = true;
		return "";
	}

	public Object PostInviteUserV100(Map<String, String> p) {
		User u = auth(p, "uid", "password");
		AuxInviteFriend f = Store.parse(p.get("inviteParam"), AuxInviteFriend.class);
		if (f == null || f.getFDestMobiCode() == null || f.getFDestMobiCode().isEmpty()) throw fail("请选择要邀请的号码");
		// This key is computed over the invited number and the serial inside the invite, not over
		// phoneParam.
		key(p.get("securityKey"), f.getFDestMobiCode(), f.getFSerialNo() == null ? "" : f.getFSerialNo());
		String site = f.getFSiteName() == null || f.getFSiteName().isEmpty() ? "" : "，加入“" + f.getFSiteName() + "”";
		String text = (f.getFName() == null || f.getFName().isEmpty() ? Store.shown(u) : f.getFName()) + "邀请您使用" + f.getFCustomName() + site + "，下载地址：" + f.getFDownUrl();
		System.out.println("[SMS] " + f.getFDestMobiCode() + " " + text);
		User d = s.byPhone(f.getFDestMobiCode());
		// An invitee who has already registered also gets an inbox message of type 3. The sender
		// shown is the inviter's phone, or their shown name when no phone is bound.
		if (d != null) s.message(d.uid, 3, u.phone.isEmpty() ? Store.shown(u) : u.phone, text, "");
		msg = "邀请短信已发送";
		return "";
	}

	public Object GetPhoneBookV95(Map<String, String> p) {
		return auth(p, "uid", "pass").book;
	}

	public Object PostPhoneBookV95(Map<String, String> p) {
		User u = auth(p, "uid", "pass");
		List<AuxPhoneBook> l = Store.parse(p.get("data"), new TypeToken<List<AuxPhoneBook>>() {}.getType());
		// The whole book is replaced. Data that cannot be parsed into a list, or none at all,
		// leaves an empty book.
		u.book = l == null ? new ArrayList<>() : l;
		return "";
	}

	public Object GetVoipMatchInfoV110(Map<String, String> p) {
		auth(p, "uid", "pass");
		List<AuxVoipUserInfo> l = new ArrayList<>();
		// The result has one row per number sent, in the same order. An unregistered number keeps
		// only the phone and an empty VoIP account.
		for (String m : Store.strings(p.get("jsonMobiList"))) {
			AuxVoipUserInfo i = new AuxVoipUserInfo();
			i.setFMobiPhone(m);
			i.setFVoipAccount("");
			User w = s.byPhone(m);
			if (w != null) {
				// Long.parseLong requires the uid to be numeric.
				i.setFUID(Long.parseLong(w.uid));
				i.setFVoipAccount(w.voip);
				i.setFName(w.name);
				i.setFUserName(Store.shown(w));
				i.setFPhotUrl(s.url(w.photo));
			}
			l.add(i);
		}
		return l;
	}

	public Object GetVoipUserInfoV110(Map<String, String> p) {
		auth(p, "uid", "pass");
		// This is a linear scan over every user, matching the "viopNumber" parameter as spelled.
		// The first user whose account matches is returned.
		for (User w : s.users)
			if (w.voip.equals(p.get("viopNumber"))) {
				VoipUserInfo i = new VoipUserInfo();
				i.setFUID(w.uid);
				i.setFMobiCode(w.phone);
				i.setFName(w.name);
				i.setFUserName(Store.shown(w));
				i.setFVoipAccount(w.voip);
				i.setFPhotoUrl(s.url(w.photo));
				return i;
			}
		throw fail("用户不存在");
	}

	public Object PostPushRegV100(Map<String, String> p) {
		AuxPushParam a = Store.parse(p.get("param"), AuxPushParam.class);
		if (a == null || a.getFSerialNo() == null) throw fail("参数错误");
		// Registrations are keyed by serial, so a later one for the same device replaces the
		// earlier one.
		s.pushRegs.put(a.getFSerialNo(), a);
		return "";
	}

	public Object PostPushTagV100(Map<String, String> p) {
		String serial = Store.str(Store.object(p.get("phoneParam")), "FSerialNo"), tag = p.getOrDefault("tagName", "");
		key(p.get("securityKey"), tag, serial);
		// Each serial keeps its own tag set in insertion order. Mode "1" adds the tag and any
		// other mode removes it. The answer is always an empty list.
		Set<String> t = s.tags.computeIfAbsent(serial, k -> new LinkedHashSet<>());
		if ("1".equals(p.get("mode"))) t.add(tag);
		else t.remove(tag);
		return new ArrayList<AuxVoipLocalMatchInfo>();
	}

	public Object GetVersionV110(Map<String, String> p) {
		return s.version;
	}

	public Object GetFaceAdV100(Map<String, String> p) {
		// regionCode is searched before microCode, and within each code the ads are searched in
		// stored order. The first ad that has not ended is returned, and null is returned when
		// none is found.
		for (String code : new String[] { p.get("regionCode"), p.get("microCode") })
			for (Ad a : s.ads)
				if (a.site.equals(code) && !Store.ended(a.ad.getFExpTime())) {
					AuxFaceAdItem i = Store.copy(a.ad, AuxFaceAdItem.class);
					i.setFImgUrl(s.url(i.getFImgUrl()));
					return i;
				}
		return null;
	}

	public Object GetRegionV95(Map<String, String> p) {
		// The credentials are checked when a uid is sent, but the result is not used, because
		// regions are the same for everyone.
		opt(p, "uid", "password");
		List<AuxRegionInfo> l = new ArrayList<>();
		for (AuxRegionInfo r : s.regions)
			if (s.since(r, p.get("lastGetTime"))) l.add(r);
		msg = s.now();
		return l;
	}

	public Object GetRegionSiteV95(Map<String, String> p) {
		List<AuxRegionInfoSite> l = new ArrayList<>();
		String rip = p.getOrDefault("ripCode", "");
		for (Site x : s.sites)
			if (x.region != null && (x.code().equals(rip) || x.up.equals(rip))) l.add(x.region);
		return l;
	}

	// ---- sites ----

	public Object GetSiteListV100(Map<String, String> p) {
		// A caller who is not logged in has u null. s.join and s.admin then decide whether any
		// site counts as joined.
		User u = opt(p, "uid", "password");
		Map<String, String> last = new HashMap<>();
		List<AuxSiteGetTime> times = Store.parse(p.get("lastSiteTime"), new TypeToken<List<AuxSiteGetTime>>() {}.getType());
		if (times != null)
			for (AuxSiteGetTime t : times)
				last.put(t.getFSCode(), t.getFLastGetTime());
		String now = s.now();
		AuxUserSiteInfo r = new AuxUserSiteInfo();
		r.setLJoinSite(new ArrayList<>());
		r.setLRecommSite(new ArrayList<>());
		r.setLSiteGetTime(new ArrayList<>());
		r.setLBusiSiteAttr(new ArrayList<>());
		for (Site x : s.sites) {
			Join j = s.join(x, u);
			// A site the user has a Join for, or a top-level site they administer, goes to the
			// joined list and gets this call's time as its new fetch time.
			if (j != null || (x.up.isEmpty() && s.admin(x, u))) {
				r.getLJoinSite().add(s.joinInfo(x, j, u, last.get(x.code())));
				AuxSiteGetTime t = new AuxSiteGetTime();
				t.setFSCode(x.code());
				t.setFLastGetTime(now);
				r.getLSiteGetTime().add(t);
				continue;
			}
			// Only top-level sites are ever recommended. Sub-sites the user has not joined are
			// left out.
			if (!x.up.isEmpty()) continue;
			List<String> bp = s.bpids(x, u);
			if (u != null) bp.removeAll(u.ignored);
			if (bp.isEmpty() && !x.recommend) continue;
			AuxRecSiteInfo i = Store.copy(x.info, AuxRecSiteInfo.class);
			i.setFJoinNeedField(x.need);
			i.setFVerifyCode(x.verify);
			// FRecommCode is 1 when only the site's recommend flag put it here, and 0 when some of
			// the user's member entries (bpids not ignored) match it.
			i.setFRecommCode(bp.isEmpty() ? 1 : 0);
			i.setLRecBPID(bp.isEmpty() ? null : bp);
			r.getLRecommSite().add(i);
		}
		// Business attributes from every site are added, filtered by lastBusiTime rather than by
		// the per-site times.
		for (Site x : s.sites)
			for (AuxBusiSiteAttr a : x.attrs)
				if (s.since(a, p.get("lastBusiTime"))) r.getLBusiSiteAttr().add(a);
		msg = now;
		return r;
	}

	Site visible(Map<String, String> p, User u) {
		Site x = site(p.get("fSCode"));
		if (!s.canSee(x, u)) throw fail("您还不是该站点的成员");
		return x;
	}

	/** The group and, unless it is a leaf, the groups under it. */
	Set<String> groups(Site x, String gid, boolean leaf) {
		Set<String> l = new HashSet<>(Collections.singleton(gid));
		// Each pass adds the groups whose parent is already in the set, and the loop repeats until
		// a pass adds nothing. With A, then B under A, then C under B, and C listed before B, the
		// first pass adds B, the second adds C and the third ends. A leaf never enters the loop
		// and gives just {gid}.
		for (boolean more = !leaf; more; ) {
			more = false;
			for (AuxSiteTypeInfo g : x.groups)
				if (l.contains(g.getFUpTID()) && l.add(g.getFTID())) more = true;
		}
		return l;
	}

	public Object GetSiteInfoV100(Map<String, String> p) {
		User u = opt(p, "uid", "password");
		Site x = visible(p, u);
		String last = p.get("lastGetTime");
		AuxSiteInfo r = new AuxSiteInfo();
		r.setLNextSite(new ArrayList<>());
		r.setLSiteMember(new ArrayList<>());
		r.setLSiteMemberRel(new ArrayList<>());
		r.setLSiteType(new ArrayList<>());
		for (Site c : s.sites)
			if (c.up.equals(x.code())) r.getLNextSite().add(s.joinInfo(c, s.join(c, u), u, null));
		for (AuxSiteMember m : x.members)
			if ((m.getFCID() == null || m.getFCID().isEmpty()) && s.since(m, last)) r.getLSiteMember().add(s.withVoip(m));
		for (AuxSiteMemberRel m : x.rels)
			if (s.since(m, last)) r.getLSiteMemberRel().add(m);
		// A group's FUpdateCount counts the changed members and companies anywhere in its subtree.
		// For example, two changed members in a subgroup give 2. A group with no changes is still
		// listed if the group itself changed.
		for (AuxSiteTypeInfo g : x.groups) {
			Set<String> in = groups(x, g.getFTID(), false);
			int n = 0;
			for (AuxSiteMember m : x.members)
				if (in.contains(m.getFCID()) && s.since(m, last)) n++;
			for (AuxBusiSiteMember m : x.companies)
				if (in.contains(m.getFTID()) && s.since(m, last)) n++;
			if (n > 0 || s.since(g, last)) {
				AuxSiteTypeInfo c = Store.copy(g, AuxSiteTypeInfo.class);
				c.setFUpdateCount(n);
				r.getLSiteType().add(c);
			}
		}
		msg = s.now();
		return r;
	}

	public Object GetSiteDataV100(Map<String, String> p) {
		User u = opt(p, "uid", "password");
		Site x = visible(p, u);
		String last = p.get("lastGetTime"), gid = p.getOrDefault("gid", "");
		Set<String> in = groups(x, gid, "true".equals(p.get("isLeaf")));
		msg = s.now();
		// Sites of type code 3 hold companies. A company is returned if it sits in the group
		// subtree or carries an attribute whose FAID equals gid, and each one comes with all of
		// its own attribute rows.
		if (x.info.getFTypeCode() == 3) {
			Set<String> ids = new HashSet<>();
			for (AuxBusiSiteMembAttr a : x.companyAttrs)
				if (a.getFAID().equals(gid)) ids.add(a.getFMID());
			AuxBusiSiteData d = new AuxBusiSiteData();
			d.setMembers(new ArrayList<>());
			d.setMembAttrs(new ArrayList<>());
			for (AuxBusiSiteMember c : x.companies)
				if ((in.contains(c.getFTID()) || ids.contains(c.getFMID())) && s.since(c, last)) {
					// The stored company itself is changed here, so the zero stays on it after
					// this call.
					c.setFPosX(c.getFPosX() == null ? java.math.BigDecimal.ZERO : c.getFPosX()); // a decimal goes as 0 where there is no position
					c.setFPosY(c.getFPosY() == null ? java.math.BigDecimal.ZERO : c.getFPosY());
					d.getMembers().add(c);
					for (AuxBusiSiteMembAttr a : x.companyAttrs)
						if (a.getFMID().equals(c.getFMID())) d.getMembAttrs().add(a);
				}
			return d;
		}
		List<AuxSiteMember> l = new ArrayList<>();
		for (AuxSiteMember m : x.members)
			if (in.contains(m.getFCID()) && s.since(m, last)) l.add(s.withVoip(m));
		return l;
	}

	public Object GetUpdateCountV100(Map<String, String> p) {
		String last = p.getOrDefault("lastGetTime", "");
		ArrayList<AuxSiteMobiMediaCount> l = new ArrayList<>();
		List<String> codes = Store.strings(p.get("comCodes"));
		// The first own entries are the caller's sites and get FType 2. The region and micro codes
		// are appended only when not already listed, and get FType 1. For example, comCodes [A]
		// with region R and micro A gives [A type 2, R type 1].
		int own = codes.size();
		for (String c : new String[] { p.get("regionCode"), p.get("microCode") })
			if (c != null && !c.isEmpty() && !codes.contains(c)) codes.add(c);
		for (int i = 0; i < codes.size(); i++) {
			AuxSiteMobiMediaCount c = new AuxSiteMobiMediaCount();
			c.setFSCode(codes.get(i));
			c.setFType(i < own ? 2 : 1);
			// Publication times are compared as strings, and any notice of the code counts, with
			// no audit or visibility test. An empty lastGetTime counts every notice with a
			// non-empty publication time.
			for (Notice n : s.notices)
				if (n.d.getFSCode().equals(codes.get(i)) && n.d.getFPubTime().compareTo(last) > 0) c.setFCount(c.getFCount() + 1);
			l.add(c);
		}
		AuxStartData d = new AuxStartData();
		d.setLSiteMobiMediaCount(l);
		d.setFGetTime(s.now());
		return d;
	}

	public Object PostSiteSearchV100(Map<String, String> p) {
		User u = opt(p, "uid", "password");
		String key = p.getOrDefault("contidions", "").trim(), full = p.getOrDefault("codeFullMatch", "");
		List<AuxSearchSiteInfo> l = new ArrayList<>();
		for (Site x : s.sites) {
			// With codeFullMatch "1" or "true", the code must equal the key. Otherwise an empty
			// key matches every site, and any other key may appear in either the code or the name.
			boolean ok = full.equals("1") || full.equalsIgnoreCase("true") ? x.code().equals(key)
					: key.isEmpty() || x.code().contains(key) || x.info.getFName().contains(key);
			for (String a : new String[] { p.get("province"), p.get("city"), p.get("county") }) {
				// A province, city or county value that equals a region's FRID is replaced by that
				// region's name. The site's area must then contain it, and empty values do not
				// filter.
				for (AuxRegionInfo r : s.regions)
					if (r.getFRID().equals(a)) a = r.getFName();
				if (a != null && !a.isEmpty() && !x.area.contains(a)) ok = false;
			}
			if (!ok) continue;
			AuxSearchSiteInfo i = Store.copy(x.info, AuxSearchSiteInfo.class);
			i.setFIsJoined(s.join(x, u) != null);
			i.setFIsPublic(x.open);
			i.setFJoinNeedField(x.need);
			i.setFVerifyCode(x.verify);
			i.setFIsAllowPhoneVerifyJoin(x.phoneJoin);
			l.add(i);
		}
		return l;
	}

	public Object PostJoinSiteV110(Map<String, String> p) {
		User u = auth(p, "uid", "password");
		Site x = site(p.get("fSCode"));
		Join j = s.join(x, u);
		// Status 0 means an existing member and 1 a pending request. Either way the user cannot
		// apply a second time.
		if (j != null) throw fail(j.status == 0 ? "您已经是该站点的成员" : "您的申请正在审核中");
		String phone = p.getOrDefault("mobilePhone", "");
		if (phone.isEmpty()) phone = u.phone;
		boolean known = !s.bpids(x, u).isEmpty();
		if ("2".equals(p.get("mode"))) {
			if (!s.code(phone, p.get("verifyCode"))) throw fail("验证码错误");
			for (AuxSiteMember m : x.members)
				known |= m.getFFlag() == 1 && m.getFMPhone() != null && phone.equals(m.getFMPhone().getFMobiPhone());
		}
		JsonObject org = Store.object(p.get("company"));
		j = new Join();
		j.id = s.id("J");
		j.site = x.code();
		j.uid = u.uid;
		j.name = p.getOrDefault("name", "");
		// FName is taken from the company JSON when it has one, and otherwise the company
		// parameter is used as sent.
		j.company = org.has("FName") ? Store.str(org, "FName") : p.getOrDefault("company", "");
		j.phone = phone;
		j.model = Store.str(Store.object(p.get("phoneParam")), "FModel");
		j.time = s.now();
		// A site with verify 1, or a known user, joins at once. Any other request stays pending,
		// and every administrator with a registered phone gets an audit message.
		j.status = x.verify == 1 || known ? 0 : 1;
		s.joins.add(j);
		if (j.status == 0) {
			s.addMember(x, phone, j.name.isEmpty() ? Store.shown(u) : j.name, "", j.company);
			s.act(u, "join");
			msg = "加入成功";
		} else {
			for (String a : x.admins) {
				User w = s.byPhone(a);
				if (w != null) s.message(w.uid, 1, x.info.getFName(), j.name + "申请加入“" + x.info.getFName() + "”，请审核", "");
			}
			msg = "申请已提交，请等待管理员审核";
		}
		return "";
	}

	public Object PostQuitSiteV95(Map<String, String> p) {
		User u = auth(p, "uid", "password");
		// Every Join of this user for the code is removed, pending or not. Member entries that
		// addMember created are not touched here.
		s.joins.removeIf(j -> j.uid.equals(u.uid) && j.site.equals(p.get("fSCode")));
		return null;
	}

	public Object PostIgnoreRecSiteV95(Map<String, String> p) {
		User u = auth(p, "uid", "pass");
		List<String> ids = Store.strings(p.get("ids"));
		u.ignored.addAll(ids);
		// The answer is the number of ids sent, including any already ignored.
		return ids.size();
	}

	public Object GetSiteApplyAuditV95(Map<String, String> p) {
		User u = auth(p, "uid", "pass");
		List<AuxSiteAudit> l = new ArrayList<>();
		for (Site x : s.sites) {
			// Only sites the caller administers and that have pending requests appear. The groups
			// offered for placement are the leaf groups with FFlag 1.
			if (!s.admin(x, u)) continue;
			List<AuxSiteApply> applies = new ArrayList<>();
			for (Join j : s.joins)
				if (j.site.equals(x.code()) && j.status == 1) {
					AuxSiteApply a = new AuxSiteApply();
					a.setFPRUID(j.id);
					a.setFName(j.name);
					a.setFCompany(j.company);
					a.setFMPhone(j.phone);
					a.setFModel(j.model);
					a.setFTime(j.time);
					applies.add(a);
				}
			if (applies.isEmpty()) continue;
			List<AuxNoticePostItem> groups = new ArrayList<>();
			for (AuxSiteTypeInfo g : x.groups)
				if (g.isFIsLeaf() && g.getFFlag() == 1) {
					AuxNoticePostItem i = new AuxNoticePostItem();
					i.setFIId(g.getFTID());
					i.setFAddValue(g.getFName());
					groups.add(i);
				}
			AuxSiteAudit a = new AuxSiteAudit();
			a.setFSCode(x.code());
			a.setFName(x.info.getFName());
			a.setFCount(applies.size());
			a.setLSiteApply(applies);
			a.setLUserGroup(groups);
			l.add(a);
		}
		return l;
	}

	public Object PostSiteAuditV95(Map<String, String> p) {
		User u = auth(p, "uid", "pass");
		AuxPostSiteAudit a = Store.parse(p.get("data"), AuxPostSiteAudit.class);
		Join j = null;
		for (Join x : s.joins)
			if (a != null && x.id.equals(a.getFPRUID())) j = x;
		if (j == null || j.status != 1) throw fail("该申请不存在或已处理");
		Site x = site(j.site);
		if (!s.admin(x, u)) throw fail("您不是该站点的管理员");
		// FViewRight 1 approves the request: the name may be overridden, and the member goes into
		// group FUGID. Any other value deletes the Join, so the user may apply again. The
		// applicant gets a message either way.
		if (a.getFViewRight() == 1) {
			j.status = 0;
			j.groupUser = "1".equals(a.getFGroupUserFlag());
			if (a.getFName() != null && !a.getFName().isEmpty()) j.name = a.getFName();
			s.addMember(x, j.phone, j.name, a.getFUGID(), a.getFCompany() == null ? j.company : a.getFCompany());
			s.act(s.byUid(j.uid), "join");
			s.message(j.uid, 1, x.info.getFName(), "您加入“" + x.info.getFName() + "”的申请已通过", "");
		} else {
			s.joins.remove(j);
			s.message(j.uid, 1, x.info.getFName(), "您加入“" + x.info.getFName() + "”的申请未通过", "");
		}
		return "";
	}

	// ---- members ----

	public Object PostMemberCommentV95(Map<String, String> p) {
		User u = auth(p, "uid", "pass");
		AuxMemberComment c = Store.parse(p.get("data"), AuxMemberComment.class);
		if (c == null || c.getFMID() == null) throw fail("点评对象不存在");
		AuxMemberCommentExt e = Store.copy(c, AuxMemberCommentExt.class);
		// The new comment is counted first, and then every stored comment on the same member is
		// added. For example, a new 80 with stored 50 and 61 gives 191 / 3 = 63.67, rounded to 64.
		int sum = c.getFAverage(), n = 1; // the member's average spend (人均) over its comments
		for (AuxMemberCommentExt o : s.comments)
			if (o.getFMID().equals(c.getFMID())) {
				sum += o.getFAverage();
				n++;
			}
		String name = null;
		for (Site x : s.sites) {
			// FMID is matched against members' FBPID and companies' FMID on every site. Companies
			// get the remark flag but no average.
			for (AuxSiteMember m : x.members)
				if (m.getFBPID().equals(c.getFMID())) {
					m.setFIsRemark(true);
					m.setFAverage(Math.round((float) sum / n));
					name = m.getFName();
					s.touch(m);
				}
			for (AuxBusiSiteMember m : x.companies)
				if (m.getFMID().equals(c.getFMID())) {
					m.setFIsRemark(true);
					name = m.getFName();
					s.touch(m);
				}
		}
		// No matching target means no member was changed, and the comment is not stored.
		if (name == null) throw fail("点评对象不存在");
		e.setFMemName(name);
		e.setFUID(u.uid);
		e.setFUserName(Store.shown(u));
		e.setFPhotoUrl(s.url(u.photo));
		e.setFTime(s.now());
		e.setOUserGrade(s.userGrade(u));
		s.comments.add(e);
		return null;
	}

	public Object GetMemberCommentV95(Map<String, String> p) {
		auth(p, "uid", "pass");
		// A missing or negative type lists comments of every type.
		int type = Store.num(p.get("type"), -1);
		List<AuxMemberCommentExt> l = new ArrayList<>();
		for (AuxMemberCommentExt c : s.comments)
			if (c.getFMID().equals(p.get("mid")) && (type < 0 || c.getFTypeCode() == type)) l.add(c);
		return Store.page(l, AuxMemberCommentExt::getFTime, p.get("lastGetTime"), p.get("pageSize"));
	}

	public Object PostMemberRelationV95(Map<String, String> p) {
		auth(p, "uid", "pass");
		Site x = site(p.get("siteCode"));
		List<String> del = Store.strings(p.get("deleteList")), refused = new ArrayList<>();
		// Deleted relations stay in the list with FFlag 0. Only active ones are switched off.
		for (AuxSiteMemberRel r : x.rels)
			if (del.contains(r.getFPRID()) && r.getFFlag() == 1) {
				r.setFFlag(0);
				s.touch(r);
			}
		List<AuxSiteMemberRelBase> ins = Store.parse(p.get("insertList"), new TypeToken<List<AuxSiteMemberRelBase>>() {}.getType());
		if (ins != null)
			next: for (AuxSiteMemberRelBase b : ins) {
				// A pair counts in both directions, so inserting A/B is refused while B/A is
				// active. Rows inserted earlier in the same batch are already in x.rels and are
				// checked too.
				Set<String> pair = new HashSet<>(Arrays.asList(b.getFBPID() + "/" + b.getFRBPID(), b.getFRBPID() + "/" + b.getFBPID()));
				for (AuxSiteMemberRel o : x.rels)
					if (o.getFFlag() == 1 && pair.contains(o.getFBPID() + "/" + o.getFRBPID())) {
						refused.add(b.getFPRID());
						continue next;
					}
				AuxSiteMemberRel r = Store.copy(b, AuxSiteMemberRel.class);
				if (r.getFPRID() == null || r.getFPRID().isEmpty()) r.setFPRID(s.id("R"));
				r.setFFlag(1);
				// A relation without an id gets a new one. The order number is the list size plus
				// one, with inactive rows counted.
				r.setFOrderNo(x.rels.size() + 1);
				x.rels.add(s.touch(r));
			}
		// The ids of the relations not kept (the pair is related already); none gives no list.
		return refused.isEmpty() ? null : refused;
	}

	public Object PostPhoneCorrectV95(Map<String, String> p) {
		User u = auth(p, "uid", "pass");
		site(p.get("fSCode"));
		// Every parameter except "pass" is kept, with the server time added. The site must exist,
		// though nothing else about it is checked.
		Map<String, String> c = new LinkedHashMap<>(p);
		c.remove("pass");
		c.put("time", s.now());
		s.corrections.add(c);
		msg = "纠错信息已提交，感谢您的反馈";
		return "";
	}

	// ---- notices ----

	List<Notice> noticesOf(List<String> codes, User u, String type) {
		// A missing type or type 0 matches every type. Only notices with audit 0, in a listed site
		// that exists and that the caller can see, are kept.
		int t = Store.num(type, 0);
		List<Notice> l = new ArrayList<>();
		for (Notice n : s.notices) {
			Site x = s.site(n.d.getFSCode());
			if (codes.contains(n.d.getFSCode()) && (t == 0 || n.type == t) && n.audit == 0 && x != null && s.canSee(x, u)) l.add(n);
		}
		return l;
	}

	AuxNoticeList noticeList(List<String> codes, User u, Map<String, String> p) {
		List<Notice> l = noticesOf(codes, u, p.get("typeCode"));
		AuxNoticeList r = new AuxNoticeList();
		r.setLBase(new ArrayList<>(rows(Store.page(l, Notice::last, p.get("lastGetTime"), p.get("pageSize")))));
		r.setLTopAd(new ArrayList<>());
		// Top ads are built only for the first page (no lastGetTime), from every matching notice
		// and not just this page. FTypeCode is 2 for ad notices and 0 otherwise.
		if (p.getOrDefault("lastGetTime", "").isEmpty())
			for (Notice n : l)
				if (n.top) {
					AuxNoticeTopAd a = new AuxNoticeTopAd();
					a.setFNID(n.d.getFNID());
					a.setFTitle(n.d.getFTitle());
					a.setFImgUrl(s.url(n.titleImg));
					a.setFTypeCode(n.ad ? 2 : 0);
					r.getLTopAd().add(a);
				}
		return r;
	}

	public Object GetNoticeListV100(Map<String, String> p) {
		User u = opt(p, "uid", "pass");
		List<String> codes = Store.strings(p.get("siteCodes"));
		Site rgn = s.region(p.get("ripCode"), p.get("regionName"));
		// Without siteCodes the region found from ripCode or regionName is used. msg carries that
		// region as JSON, or "".
		if (codes.isEmpty() && rgn != null) codes.add(rgn.code());
		msg = rgn == null ? "" : Store.gson.toJson(rgn.region);
		return noticeList(codes, u, p);
	}

	public Object GetNoticeListRgnV100(Map<String, String> p) {
		Site rgn = s.region(p.get("ripCode"), p.get("regionName"));
		msg = rgn == null ? "" : Store.gson.toJson(rgn.region);
		// This is the anonymous variant, limited to the region's own notices.
		return noticeList(rgn == null ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(rgn.code())), null, p);
	}

	public Object PostNoticeSearchV95(Map<String, String> p) {
		User u = opt(p, "uid", "pass");
		String key = p.getOrDefault("keyWord", "");
		List<Notice> l = new ArrayList<>();
		// Notices of every type are searched. An empty keyword matches all of them, since every
		// string contains "".
		for (Notice n : noticesOf(Store.strings(p.get("siteCodes")), u, "0"))
			if (n.d.getFTitle().contains(key) || n.summary.contains(key) || (n.d.getFContent() != null && n.d.getFContent().contains(key))) l.add(n);
		return rows(Store.page(l, n -> n.d.getFPubTime(), p.get("lastGetTime"), p.get("pageSize")));
	}

	public Object GetNoticeInfoV95(Map<String, String> p) {
		User u = opt(p, "uid", "pass");
		// Any type is accepted. Visibility is tested only when the notice's site still exists.
		Notice n = notice(p.get("nid"), -1);
		Site x = s.site(n.d.getFSCode());
		if (x != null && !s.canSee(x, u)) throw fail("您无权查看该信息");
		// Every call counts as a read, anonymous ones included.
		n.d.setFReadCount(n.d.getFReadCount() + 1);
		msg = String.valueOf(n.type);
		return s.detail(n, u);
	}

	public Object PostNoticeV95(Map<String, String> p) {
		User u = auth(p, "uid", "pass");
		AuxNoticePost np = Store.parse(p.get("noticeData"), AuxNoticePost.class);
		if (np == null || np.getFTitle() == null || np.getFTitle().trim().isEmpty()) throw fail("请输入标题");
		Site x = site(np.getFSCode());
		if (!s.member(x, u)) throw fail("您不是该站点的成员，不能发布");
		Notice n = new Notice();
		n.type = np.getFTypeCode();
		n.scope = np.getFScopeCode();
		n.summary = np.getFSummary() == null ? "" : np.getFSummary();
		n.titleImg = s.image(np.getDTitleImage());
		// A type that has no notice class ends as a plain RuntimeException, not a Fail.
		try {
			n.d = Store.noticeClass(n.type).newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		AuxNoticeInfo d = n.d;
		d.setFTypeCode(n.type);
		d.setFNID(s.id("N"));
		d.setFSCode(x.code());
		d.setFTitle(np.getFTitle());
		d.setFContent(np.getFContent());
		d.setFPubTime(s.now());
		d.setFPubUID(u.uid);
		d.setFPubUserName(Store.shown(u));
		d.setFIsAllowRemark(true);
		d.setFIsAllowShare(true);
		d.setFReadBackCode(np.getFReadCode());
		d.setLImage(new ArrayList<>());
		if (np.getLContentImage() != null)
			for (AuxNoticeImage i : np.getLContentImage()) {
				AuxNoticeImage c = new AuxNoticeImage();
				c.setFTagName(i.getFTagName());
				c.setFUrl(s.image(i.getFUrl()));
				d.getLImage().add(c);
			}
		s.notices.add(n);
		s.act(u, "notice");
		// FNoticeCode 1 sends an in-app message of type 4. Code 2 prints an SMS and stores a
		// message of type 3. Code 3 does both, and any other code notifies no one. Only joined
		// members (status 0) other than the poster are reached.
		int how = np.getFNoticeCode();
		for (Join j : s.joins)
			if (j.site.equals(x.code()) && j.status == 0 && !j.uid.equals(u.uid)) {
				if (how == 1 || how == 3) s.message(j.uid, 4, x.info.getFName(), d.getFTitle(), d.getFNID());
				if (how == 2 || how == 3) {
					String text = np.getFSMSMemo() == null || np.getFSMSMemo().isEmpty() ? d.getFTitle() : np.getFSMSMemo();
					System.out.println("[SMS] " + j.phone + " " + text);
					s.message(j.uid, 3, x.info.getFName(), text, d.getFNID());
				}
			}
		return d.getFNID();
	}

	public Object GetMyArticleV95(Map<String, String> p) {
		User u = auth(p, "uid", "pass");
		List<Notice> l = new ArrayList<>();
		// Every notice of the caller is included, whatever its audit state.
		for (Notice n : s.notices)
			if (u.uid.equals(n.d.getFPubUID())) l.add(n);
		return rows(Store.page(l, n -> n.d.getFPubTime(), p.get("lastGetTime"), p.get("pageSize")));
	}

	public Object PostUserCollectionV95(Map<String, String> p) {
		User u = auth(p, "uid", "pass");
		int type = Store.num(p.get("typeCode"), 1);
		String id = p.getOrDefault("id", "");
		if (type == 1) notice(id, -1);
		// Any earlier entry is always removed first. opCode "1" then adds it again with a fresh
		// time, and any other opCode only removes it. Type 1 needs the notice to exist.
		s.collects.removeIf(c -> c.uid.equals(u.uid) && c.type == type && c.id.equals(id));
		if ("1".equals(p.get("opCode"))) {
			Collect c = new Collect();
			c.uid = u.uid;
			c.type = type;
			c.id = id;
			c.time = s.now();
			s.collects.add(c);
		}
		return null;
	}

	public Object GetMyCollectionV95(Map<String, String> p) {
		User u = auth(p, "uid", "pass");
		int type = Store.num(p.get("type"), 1);
		List<Collect> l = new ArrayList<>();
		for (Collect c : s.collects)
			if (c.uid.equals(u.uid) && c.type == type && s.notice(c.id) != null) l.add(c);
		List<Notice> ns = new ArrayList<>();
		// msg ends as the time of the last collected item on this page. An empty page keeps the
		// lastGetTime that was sent.
		msg = p.getOrDefault("lastGetTime", "");
		for (Collect c : Store.page(l, c -> c.time, p.get("lastGetTime"), p.get("pageSize"))) {
			ns.add(s.notice(c.id));
			msg = c.time;
		}
		return rows(ns);
	}

	public Object GetMyMessageV95(Map<String, String> p) {
		User u = auth(p, "uid", "pass");
		// A missing type means type 1.
		int type = Store.num(p.get("type"), 1);
		List<AuxMyMessage> l = new ArrayList<>();
		for (Message m : s.messages)
			if (m.uid.equals(u.uid) && m.type == type) {
				AuxMyMessage o = new AuxMyMessage();
				o.setFSendName(m.sendName);
				o.setFContent(m.content);
				o.setFRelID(m.relId);
				o.setFTime(m.time);
				l.add(o);
			}
		return Store.page(l, AuxMyMessage::getFTime, p.get("lastGetTime"), p.get("pageSize"));
	}

	public Object PostNoticeRemarkV100(Map<String, String> p) {
		User u = auth(p, "uid", "pass");
		Notice n = notice(p.get("nid"), -1);
		if (!Boolean.TRUE.equals(n.d.getFIsAllowRemark())) throw fail("该信息不允许评论");
		String text = p.getOrDefault("remark", "");
		if (text.trim().isEmpty()) throw fail("请输入评论内容");
		Remark r = new Remark();
		r.id = s.id("R");
		r.nid = n.d.getFNID();
		r.uid = u.uid;
		r.content = text;
		r.master = p.getOrDefault("replyNrid", "");
		r.replyUid = p.getOrDefault("replyUid", "");
		r.ownerOnly = "1".equals(p.get("ownerVisible")) || "true".equalsIgnoreCase(p.get("ownerVisible"));
		if (!r.master.isEmpty()) {
			Remark m = null;
			for (Remark x : n.remarks)
				if (x.id.equals(r.master)) m = x;
			if (m == null) throw fail("该评论已删除");
			// A reply to a reply is filed under the top remark, so threads stay two levels deep.
			// If R2 replies to R1 and R3 replies to R2, R3's master becomes R1.
			if (!m.master.isEmpty()) r.master = m.master;
			// The notice goes to replyUid when sent, and otherwise to the author of the remark
			// replied to. Nothing is sent to oneself.
			String to = r.replyUid.isEmpty() ? m.uid : r.replyUid;
			if (!to.equals(u.uid)) s.message(to, 1, Store.shown(u), Store.shown(u) + "回复了您的评论：" + text, r.nid);
		}
		r.time = s.now();
		n.remarks.add(r);
		// msg returns whatever s.act gives for the remark, as text.
		msg = String.valueOf(s.act(u, "remark"));
		return r.id;
	}

	public Object GetNoticeRemarkV100(Map<String, String> p) {
		User u = opt(p, "uid", "pass");
		Notice n = notice(p.get("nid"), -1);
		List<Remark> l = new ArrayList<>();
		for (Remark r : n.remarks)
			if (r.master.isEmpty() && s.sees(n, r, u)) l.add(r);
		ArrayList<AuxNoticeRemark163> out = new ArrayList<>();
		for (Remark r : Store.page(l, r -> r.time, p.get("lastGetTime"), p.get("pageSize")))
			out.add(s.remark(n, r, u));
		return out;
	}

	public Object GetMyRemarkV100(Map<String, String> p) {
		User u = auth(p, "uid", "pass");
		// Keying the map by object identity keeps each Remark separate, whatever its equals says.
		Map<Remark, Notice> of = new IdentityHashMap<>();
		for (Notice n : s.notices)
			for (Remark r : n.remarks)
				if (r.uid.equals(u.uid)) of.put(r, n);
		ArrayList<AuxNoticeRemark163> out = new ArrayList<>();
		for (Remark r : Store.page(of.keySet(), r -> r.time, p.get("lastGetTime"), p.get("pageSize")))
			out.add(s.remark(of.get(r), r, u));
		return out;
	}

	public Object PostNoticeVoteV95(Map<String, String> p) {
		User u = auth(p, "uid", "pass");
		Notice n = notice(p.get("nid"), 6);
		AuxNoticeVote v = (AuxNoticeVote) n.d;
		if (Store.ended(v.getFEndTime())) throw fail("投票已结束");
		if (n.votes.containsKey(u.uid)) throw fail("您已经投过票了");
		List<String> ids = new ArrayList<>();
		// Only ids of this vote's items are kept, each id once, in the order sent.
		for (String id : Store.strings(p.get("items")))
			for (AuxNoticeItem i : v.getLItems())
				if (i.getFID().equals(id) && !ids.contains(id)) ids.add(id);
		if (ids.isEmpty()) throw fail("请选择投票项");
		// An FVoteMax of 0 or less means no limit. With a maximum of 2, three valid choices fail.
		if (v.getFVoteMax() > 0 && ids.size() > v.getFVoteMax()) throw fail("最多只能选择" + v.getFVoteMax() + "项");
		n.votes.put(u.uid, ids);
		s.act(u, "part");
		return s.detail(n, u);
	}

	public Object PostNoticeInvestV95(Map<String, String> p) {
		User u = auth(p, "uid", "pass");
		Notice n = notice(p.get("nid"), 7);
		AuxNoticeInvest v = (AuxNoticeInvest) n.d;
		if (Store.ended(v.getFEndTime())) throw fail("调查已结束");
		if (n.answers.containsKey(u.uid)) throw fail("您已经参与过该调查了");
		// Both question ids and item ids are valid answers.
		Set<String> valid = new HashSet<>();
		for (AuxNoticeQuestion q : v.getLQuestion()) {
			valid.add(q.getFNQID());
			if (q.getLItems() != null)
				for (AuxNoticeItem i : q.getLItems())
					valid.add(i.getFID());
		}
		List<AuxNoticePostItem> answers = new ArrayList<>();
		List<AuxNoticePostItem> sent = null;
		// The answers are first read as a list of objects. If that parse throws, they are read as
		// a plain list of ids. Unknown ids are dropped.
		try {
			sent = Store.parse(p.get("quests"), new TypeToken<List<AuxNoticePostItem>>() {}.getType());
		} catch (Exception e) {
			sent = new ArrayList<>();
			for (String id : Store.strings(p.get("quests"))) {
				AuxNoticePostItem i = new AuxNoticePostItem();
				i.setFIId(id);
				sent.add(i);
			}
		}
		if (sent != null)
			for (AuxNoticePostItem i : sent)
				if (i != null && valid.contains(i.getFIId())) answers.add(i);
		if (answers.isEmpty()) throw fail("请完成调查后再提交");
		n.answers.put(u.uid, answers);
		s.act(u, "part");
		return s.detail(n, u);
	}

	public Object PostNoticeReceiptV95(Map<String, String> p) {
		User u = auth(p, "uid", "pass");
		// Only the first receipt time is kept. Later calls do not change it.
		notice(p.get("nid"), -1).receipts.putIfAbsent(u.uid, s.now());
		return null;
	}

	public Object GetNoticeReceiptV95(Map<String, String> p) {
		auth(p, "uid", "pass");
		Notice n = notice(p.get("nid"), -1);
		List<AuxNoticeReceiptUser> l = new ArrayList<>();
		for (Map.Entry<String, String> e : n.receipts.entrySet()) {
			User w = s.byUid(e.getKey());
			AuxNoticeReceiptUser r = new AuxNoticeReceiptUser();
			// The uid keys must be numeric, because Long.parseLong is applied to them.
			r.setFUID(Long.parseLong(e.getKey()));
			r.setFName(w == null ? "" : w.name.isEmpty() ? Store.shown(w) : w.name);
			r.setFPhotoUrl(w == null ? "" : s.url(w.photo));
			r.setFTime(e.getValue());
			l.add(r);
		}
		return Store.page(l, AuxNoticeReceiptUser::getFTime, p.get("lastGetTime"), p.get("pageSize"));
	}

	public Object PostNoticeActV95(Map<String, String> p) {
		User u = auth(p, "uid", "pass");
		Notice n = notice(p.get("nid"), 5);
		AuxNoticeActive a = (AuxNoticeActive) n.d;
		if (n.signs.containsKey(u.uid)) throw fail("您已经报名了");
		if (Store.ended(a.getFSignEndTime())) throw fail("报名已截止");
		if (a.getFMaxCount() > 0 && n.signs.size() >= a.getFMaxCount()) throw fail("报名人数已满");
		List<AuxNoticePostActItem> items = Store.parse(p.get("items"), new TypeToken<List<AuxNoticePostActItem>>() {}.getType());
		if (items == null) items = new ArrayList<>();
		List<String> full = new ArrayList<>();
		for (AuxNoticePostActItem i : items) {
			// A count of 0 or less is treated as 1.
			if (i.getFCount() <= 0) i.setFCount(1);
			AuxNoticeActiveItem item = null;
			for (AuxNoticeActiveItem x : a.getLItems())
				if (x.getFID().equals(i.getFIId())) item = x;
			// A single unknown item fails the whole sign-up before any stock is checked.
			if (item == null) throw fail("报名项目不存在");
			// A negative stock means no limit. With stock 10 and 9 already taken, asking for 2
			// marks the item full. Every full id is collected, and all of them are sent back in
			// the Fail content.
			if (item.getFStockCount() >= 0 && s.selected(n, item.getFID()) + i.getFCount() > item.getFStockCount()) full.add(item.getFID());
		}
		if (!full.isEmpty()) throw new Fail("所选项目名额已满", full);
		Sign g = new Sign();
		g.uid = u.uid;
		g.name = p.getOrDefault("name", "");
		g.phone = p.getOrDefault("mobiPhone", "");
		g.items = items;
		g.time = s.now();
		n.signs.put(u.uid, g);
		s.act(u, "part");
		return s.detail(n, u);
	}

	public Object PostNoticeCancelActV95(Map<String, String> p) {
		User u = auth(p, "uid", "pass");
		Notice n = notice(p.get("nid"), 5);
		if (n.signs.remove(u.uid) == null) throw fail("您还没有报名");
		return s.detail(n, u);
	}

	public Object GetNoticeActiveSignV95(Map<String, String> p) {
		opt(p, "uid", "pass");
		Notice n = notice(p.get("nid"), 5);
		AuxNoticeActive a = (AuxNoticeActive) n.d;
		List<AuxNoticeActiveSign> l = new ArrayList<>();
		for (Sign g : n.signs.values()) {
			User w = s.byUid(g.uid);
			AuxNoticeActiveSign o = new AuxNoticeActiveSign();
			o.setFNUID(g.uid);
			o.setFName(g.name);
			o.setFMPhone(g.phone);
			o.setFSignTime(g.time);
			o.setFPhotoUrl(w == null ? "" : s.url(w.photo));
			o.setFSignStatusCode(1);
			StringBuilder names = new StringBuilder();
			int count = 0;
			// The total count adds up each item's count. The names of the matching items are
			// joined with commas.
			for (AuxNoticePostActItem i : g.items) {
				count += i.getFCount();
				for (AuxNoticeActiveItem x : a.getLItems())
					if (x.getFID().equals(i.getFIId())) names.append(names.length() == 0 ? "" : ",").append(x.getFName());
			}
			o.setFSelectedItemCount(count);
			o.setFSelectedItemNames(names.toString());
			l.add(o);
		}
		return Store.page(l, AuxNoticeActiveSign::getFSignTime, p.get("lastGetTime"), p.get("pageSize"));
	}

	public Object PostOutModClickV95(Map<String, String> p) {
		// The counter key is "mod:" plus the type, and the first click starts it at 1.
		s.clicks.merge("mod:" + p.get("type"), 1, Integer::sum);
		return null;
	}

	public Object PostAdClickV95(Map<String, String> p) {
		// The notice must exist, but it may be of any type.
		s.clicks.merge("ad:" + notice(p.get("nid"), -1).d.getFNID(), 1, Integer::sum);
		return null;
	}

	public Object PostSaleProdClickV95(Map<String, String> p) {
		// Only type 8 notices are searched, and the first product with the given nsid gets the
		// click.
		for (AuxNoticeSaleItem i : notice(p.get("nid"), 8).products)
			if (i.getFNSID().equals(p.get("nsid"))) {
				i.setFClickCount(i.getFClickCount() + 1);
				return null;
			}
		throw fail("商品不存在");
	}
}
