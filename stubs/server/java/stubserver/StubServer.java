// Stand-in for the app's server (test side): an HTTP server on this machine that keeps its data in
// memory, seeded from stubs/server/data/seed.json and changed by the posts it takes, and answers
// each request from that data. The route is the path: the APIContants constant name, or the path of a
// sign-in service's web API (WeChat's sns/..., Weibo's 2/users/show.json), answered from its accounts.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer implements HttpHandler {
	static final String EXPERT = "ExpertID Type Domain Name ExpertTitle Sex BirthYear BirthPlace Degree GraduateSchool WorkUnit LinkPhone Email Specialty Achievement Pic ContactNum IsOnduty";
	static final String QUESTION = "ID Name Answer AskTime AskContent HitNum Character FAQInfoType State Images";
	/** The live data; a test may read or change it (e.g. versions.2 to offer an update, chunked to answer without a length). */
	public final JSONObject data;
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	HttpServer server;
	String base;

	StubServer() throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/seed.json")), StandardCharsets.UTF_8));
	}

	public static StubServer start(int port) throws IOException, JSONException {
		StubServer s = new StubServer();
		s.server = HttpServer.create(new InetSocketAddress(port), 0);
		s.server.createContext("/", s);
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stub server on port " + s.port());
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String route = ex.getRequestURI().getPath().substring(1);
			base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
			Map<String, String> p = new HashMap<String, String>();
			List<byte[]> files = new ArrayList<byte[]>();
			form(ex.getRequestURI().getRawQuery(), p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data")) {
				multipart(body, type.substring(type.indexOf("boundary=") + 9), p, files);
			} else {
				form(new String(body, StandardCharsets.UTF_8), p);
			}
			Object out = answer(route, p, files);
			byte[] bytes = out instanceof byte[] ? (byte[]) out : out == null ? null : out.toString().getBytes(StandardCharsets.UTF_8);
			String mime = out instanceof byte[] ? URLConnection.guessContentTypeFromName(route) : "application/json; charset=utf-8";
			ex.getResponseHeaders().set("Content-Type", mime == null ? "application/octet-stream" : mime);
			ex.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : data.optBoolean("chunked") ? 0 : bytes.length);
			if (bytes != null) {
				ex.getResponseBody().write(bytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		}
		ex.close();
	}

	Object answer(String route, Map<String, String> p, List<byte[]> files) throws Exception {
		JSONObject out = new JSONObject();
		JSONObject o;
		List<JSONObject> list = new ArrayList<JSONObject>();
		switch (route) {
		case "UpdatePath":
			// A check without a Type comes from this Android app (Type 2).
			String have = data.getJSONObject("versions").optString(p.getOrDefault("Type", "2"));
			boolean newer = compare(have, p.containsKey("V") ? p.get("V") : p.get("v")) > 0;
			out.put("Result", newer);
			if (newer) {
				out.put("APKPath", base + "apk/bj12396_" + have + ".apk").put("APPVersion", have);
			}
			return out;
		case "Url_UserLogin":
			o = find("users", "Phone", p.get("Phone"));
			return o == null ? out.put("State", "0") : pick(o, "ID UserName Phone").put("State", "1");
		case "Url_UserRegister":
			if (!"".equals(p.get("Phone")) && find("users", "Phone", p.get("Phone")) != null) {
				return out.put("ID", "0").put("State", "3");
			}
			for (JSONObject known : all("users")) {
				// A sign-in account (no phone) it already holds keeps its user.
				if ("".equals(p.get("Phone")) && known.optString("Phone").isEmpty() && known.optString("RegisterType").equals(p.get("RegisterType"))
						&& known.optString("NickName").equals(p.get("NickName"))) {
					return out.put("ID", known.getString("ID")).put("State", "1");
				}
			}
			o = pick(new JSONObject(p), "UserName Phone RegisterType NickName Sex").put("ID", nextId(all("users")));
			data.getJSONArray("users").put(o);
			return out.put("ID", o.getString("ID")).put("State", "1");
		case "URL_SumitModuleClick":
			JSONObject clicks = data.getJSONObject("clicks");
			return out.put("ID", inc(clicks, String.valueOf(p.get("ID"))));
		case "URL_SumitExpertClick":
			o = find("experts", "ExpertID", p.get("ExpertID"));
			return o == null ? out.put("ID", "0") : out.put("ID", inc(o, "ContactNum"));
		case "Url_SubmitSuggestion":
			boolean said = !p.getOrDefault("Content", "").isEmpty();
			if (said) {
				data.getJSONArray("suggestions").put(pick(new JSONObject(p), "Grade Content UserID").put("AddTime", now()));
			}
			return out.put("State", said ? "0" : "1");
		case "URL_GetExpertTypeList":
			return page(rows(all("expertTypes"), "TypeID TypeName"), null, null);
		case "Url_GetExpertList":
			String t = String.valueOf(p.get("TypeID"));
			String domain = t.equals("-2") ? "种植" : t.equals("-3") ? "养殖" : null;
			for (JSONObject e : all("experts")) {
				if (t.equals("-1") || t.equals(e.optString("TypeID")) || e.optString("Domain").equals(domain)) {
					list.add(pick(e, EXPERT));
				}
			}
			return page(list, p.get("nCurPage"), p.get("PageSize"));
		case "Url_GetExpertDetail":
			o = find("experts", "ExpertID", p.get("ID"));
			return o == null ? null : pick(o, EXPERT);
		case "URL_SUBMIT_EXPERT_ORDER_STRING":
			if (find("experts", "ExpertID", p.get("ExpertID")) == null || p.getOrDefault("Mobile", "").isEmpty()) {
				return out.put("ReturnValue", "0");
			}
			o = pick(new JSONObject(p), "ExpertID Telephone Mobile UserID FAQInfoType").put("ID", nextId(all("orders"))).put("AddTime", now());
			data.getJSONArray("orders").put(o);
			return out.put("ReturnValue", o.getString("ID"));
		case "Url_GetRequireTypeList":
			return page(rows(all("requireTypes"), "ClassID ClassName ParentID Depth"), null, p.get("PageSize"));
		case "URL_GetQuesListInfo":
		case "Url_UserQuesList":
			String kind = p.get("FAQInfoType"), ask = p.get("AskContent"), user = p.get("UserID");
			for (JSONObject q : all("questions")) {
				if ((kind == null || kind.isEmpty() || kind.equals(q.optString("FAQInfoType")))
						&& (ask == null || q.optString("AskContent").contains(ask))
						&& (user == null || user.equals(q.optString("UserID")) && "2".equals(p.get("state")) == "已回复".equals(q.optString("State")))) {
					list.add(0, pick(q, QUESTION).put("ReplyCount", "" + arr(q, "replies").length()));
				}
			}
			return page(list, p.get("CurPage"), p.get("PageSize"));
		case "Url_GetQuesDetail":
			o = find("questions", "ID", p.get("FAQID"));
			if (o == null) {
				return null;
			}
			inc(o, "HitNum");
			for (JSONObject r : list(arr(o, "replies"))) {
				JSONArray praised = arr(r, "Praised");
				list.add(pick(r, "ID AddTime Content UserID UserName").put("Num", "" + praised.length())
						.put("IsPraised", indexOf(praised, p.get("UserID")) < 0 ? "0" : "1"));
			}
			out = page(list, p.get("CurPage"), p.get("PageSize"));
			return pick(o, "Name AskTime AskContent State Images Answer Replier RepTime")
					.put("ItemCount", out.get("ItemCount")).put("TotlePage", out.get("TotlePage")).put("Records", out.get("records"));
		case "URL_GetQuesDetailInfo":
			o = find("questions", "ID", p.get("ID"));
			return o == null ? null : pick(o, "AskContent AddTime=AskTime Name State strAddTime=AskTime Answer Domain FaqInfoType=FAQInfoType Images").put("HitNum", inc(o, "HitNum"));
		case "Url_SubmitReply":
			o = find("questions", "ID", p.get("FAQID"));
			if (o == null || p.getOrDefault("Content", "").isEmpty()) {
				return out.put("ID", "0");
			}
			JSONObject u = find("users", "ID", p.get("UserID"));
			JSONObject reply = pick(new JSONObject(p), "UserID Content").put("ID", nextId(all("replies")))
					.put("UserName", u == null ? "游客" : u.getString("UserName")).put("AddTime", now()).put("Praised", new JSONArray());
			arr(o, "replies").put(reply);
			return out.put("ID", reply.getString("ID"));
		case "URL_SumitPrasise":
			o = find("replies", "ID", p.get("FAQDiscussID"));
			if (o == null) {
				return out.put("ID", "0");
			}
			JSONArray praised = arr(o, "Praised");
			int at = indexOf(praised, p.get("UserID"));
			if (at < 0) {
				praised.put(p.get("UserID"));
			} else {
				praised.remove(at);
			}
			return out.put("ID", "" + praised.length());
		case "Url_SubmitQues":
			if (p.getOrDefault("AskContent", "").isEmpty()) {
				return out.put("ID", "0");
			}
			JSONObject asker = find("users", "ID", p.get("UserID"));
			o = pick(new JSONObject(p), "UserID AskContent FAQInfoType").put("ID", nextId(all("questions")))
					.put("Name", asker == null ? "游客" : asker.getString("UserName")).put("AskTime", now()).put("State", "未回复").put("HitNum", "0");
			List<String> pics = new ArrayList<String>();
			for (byte[] f : files) {
				String name = "upload/" + o.getString("ID") + "_" + pics.size() + ".png";
				uploads.put(name, f);
				pics.add(name);
			}
			data.getJSONArray("questions").put(o.put("Images", String.join(",", pics)));
			return out.put("ID", o.getString("ID"));
		case "Url_GetTopPics":
			for (JSONObject n : all("news")) {
				if (n.optString("ClassID").equals(p.get("ClassID"))) {
					list.add(pick(n, "Id PicURL=Pic NewsTitle Source CreateTime"));
				}
			}
			return page(list, p.get("CurPage"), p.get("PageSize"));
		case "Url_GetListDetail":
			o = find("news", "Id", p.get("ID"));
			return o == null ? null : pick(o, "Id Author NewsTitle strSource=Source CreateTime PicUrl=Pic Content").put("Click", inc(o, "Click"));
		case "Url_GetListSupplyDetail":
			o = find("supplies", "Id", p.get("ID"));
			return o == null ? null : pick(o, "Id ConUser Title Tel AddTime PicUrl=Pic Info");
		case "Url_GetVideoList":
			for (JSONObject v : all("videos")) {
				if (v.optString("ClassID").equals(p.get("ClassID"))) {
					list.add(pick(v, "ID Title Link Contents Pic"));
				}
			}
			out = page(list, p.get("CurPage"), p.get("PageSize"));
			JSONObject intro = new JSONObject().put("ResourcesTotal", out.get("ItemCount")).put("PageTotal", out.get("TotlePage"));
			return new JSONObject().put("Data", new JSONObject().put("Intro", intro).put("List", out.get("records")));
		case "url_GetChildVideoList":
			o = find("videos", "ID", p.get("ResourceID"));
			return o == null ? null : out.put("records", new JSONArray(rows(list(arr(o, "children")), "Title URL")));
		case "Url_SETVISITCOUNT":
			o = find("videos", "ID", p.get("rid"));
			return o == null ? null : pick(o, "AskContent=Contents AddTime Name=Title State strAddTime=AddTime Answer Domain FaqInfoType").put("HitNum", inc(o, "HitNum"));
		case "URL_GetVoiceList":
			for (JSONObject v : all("voices")) {
				if (v.optString("UserID").equals(p.get("UserID"))) {
					list.add(0, pick(v, "ID FilePath UserID AddTime Type State ReplyTime"));
				}
			}
			return page(list, p.get("CurPage"), p.get("PageSize"));
		case "sns/oauth2/access_token":
			// Only code is looked up here; appid, secret and grant_type are ignored, whereas
			// WeChat's access_token endpoint requires and checks them. Unlike WeChat, the
			// refresh_token returned here is the access token itself, and expires_in comes back as
			// text rather than a number.
			o = find("weixinAccounts", "code", p.get("code"));
			return o == null ? out.put("errcode", 40029).put("errmsg", "invalid code")
					: pick(o, "access_token openid refresh_token=access_token").put("expires_in", "7200").put("scope", "snsapi_userinfo");
		case "sns/userinfo":
			// Only openid, nickname, sex, province and city are answered, all as text through
			// pick. WeChat's userinfo also returns fields such as country, headimgurl and
			// privilege, and gives sex as a number.
			o = find("weixinAccounts", "access_token", p.get("access_token"));
			return o == null || !o.optString("openid").equals(p.get("openid")) ? out.put("errcode", 40001).put("errmsg", "invalid credential")
					: pick(o, "openid nickname sex province city");
		case "2/users/show.json":
			// Accounts are found by uid alone, while Weibo's users/show also accepts screen_name.
			// The success answer holds only idstr, screen_name, gender and location, all as text,
			// where Weibo returns many more fields, including a numeric id. The error body here
			// also lacks the request field that Weibo adds.
			o = find("weiboAccounts", "uid", p.get("uid"));
			return o == null || !o.optString("access_token").equals(p.get("access_token")) ? out.put("error", "invalid_access_token").put("error_code", 21332)
					: pick(o, "idstr screen_name gender location");
		default:
			if (uploads.containsKey(route)) {
				return uploads.get(route);
			}
			if (route.matches("pic/[\\w-]+\\.png")) {
				BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
				for (int i = 0; i < 256; i++) {
					img.setRGB(i % 16, i / 16, route.hashCode() & 0xffffff);
				}
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(img, "png", png);
				return png.toByteArray();
			}
			if (route.matches("(apk|media)/[\\w.-]+|Gallarel\\.apk")) {
				byte[] b = new byte[32 * 1024];
				new Random(route.hashCode()).nextBytes(b);
				return b;
			}
			return null;
		}
	}

	/** One page (1-based; a missing page size means all) with the counts ParseManger reads. */
	static JSONObject page(List<JSONObject> items, String cur, String size) throws JSONException {
		int n = items.size();
		int ps = Math.max(1, num(size, n));
		int c = num(cur, 1);
		JSONArray records = new JSONArray();
		for (int i = (c - 1) * ps; i < Math.min(n, c * ps); i++) {
			records.put(items.get(i));
		}
		return new JSONObject().put("ItemCount", "" + n).put("TotlePage", "" + (n + ps - 1) / ps).put("records", records);
	}

	static int num(String s, int dflt) {
		return s == null || s.isEmpty() ? dflt : Integer.parseInt(s);
	}

	/** Copies the keys named in spec as text ("Out=In" renames); picture and file paths become URLs. */
	JSONObject pick(JSONObject src, String spec) throws JSONException {
		JSONObject out = new JSONObject();
		for (String k : spec.split(" ")) {
			String[] kv = k.split("=", 2);
			String in = kv[kv.length - 1];
			String v = src.optString(in);
			if (in.matches("Pic|Link|URL|FilePath|Images") && !v.isEmpty()) {
				v = base + v.replace(",", "," + base);
			}
			out.put(kv[0], v);
		}
		return out;
	}

	List<JSONObject> rows(List<JSONObject> from, String spec) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : from) {
			out.add(pick(o, spec));
		}
		return out;
	}

	static List<JSONObject> list(JSONArray a) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			out.add(a.getJSONObject(i));
		}
		return out;
	}

	/** A table of the data; "replies" gathers the replies of every question. */
	List<JSONObject> all(String table) throws JSONException {
		if (!table.equals("replies")) {
			return list(data.getJSONArray(table));
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject q : all("questions")) {
			out.addAll(list(arr(q, "replies")));
		}
		return out;
	}

	JSONObject find(String table, String key, String value) throws JSONException {
		for (JSONObject o : all(table)) {
			if (o.optString(key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	static JSONArray arr(JSONObject o, String key) throws JSONException {
		if (!o.has(key)) {
			o.put(key, new JSONArray());
		}
		return o.getJSONArray(key);
	}

	static int indexOf(JSONArray a, String value) {
		for (int i = 0; i < a.length(); i++) {
			if (a.optString(i).equals(value)) {
				return i;
			}
		}
		return -1;
	}

	static String nextId(List<JSONObject> rows) {
		int max = 0;
		for (JSONObject o : rows) {
			max = Math.max(max, num(o.optString("ID"), 0));
		}
		return "" + (max + 1);
	}

	/** Adds one to a counter kept as text and answers the new count. */
	static String inc(JSONObject o, String key) throws JSONException {
		String v = "" + (num(o.optString(key), 0) + 1);
		o.put(key, v);
		return v;
	}

	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = String.valueOf(b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? num(x[i], 0) : 0) - (i < y.length ? num(y[i], 0) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			String[] kv = pair.split("=", 2);
			p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
	}

	/** Splits a multipart/form-data body: text parts go to p, file parts (those with a filename) to files. */
	static void multipart(byte[] body, String boundary, Map<String, String> p, List<byte[]> files) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=")) {
				files.add(content);
			} else {
				String name = head.substring(head.indexOf("name=\"") + 6);
				p.put(name.substring(0, name.indexOf('"')), new String(content, StandardCharsets.UTF_8));
			}
		}
	}
}
