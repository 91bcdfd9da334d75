// Stand-in servers (stubs/server): the partner web API over HTTPS, written for this project from the app's callers
// (network/WebAPIofPartner, WebAPIofHD256 and their users). POST bodies are the raw "k=v&k=v" strings the app
// sends (not URL-decoded); replies are JSON objects with "result" 888 on success. Every answer is computed from
// the data files in stubs/server/data and the request. Licence and membership calls always refuse, billing
// answers unpaid, songs are served for real. Favourites, order history, play sessions and orders are kept per
// customer in memory while the server runs.
//   /api/<name>               <name> = the string resource name without "url_"
//   /media/<file>             pictures, the app update file, song data packages (data/media)
//   /media/song/<No>.mp4      media of an online song;  /media/yt/<VideoId>/<av.mp4|video.mp4|audio.m4a>
//   /youtube/watch?v=<id>     the video-site page the NewPipe replacement reads (JSON)
//   /pay/<order_id>           the payment page of an order (never completes)
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;
import java.util.stream.Collectors;

final class WebApi implements HttpHandler {
	private static final int OK = 888;
	private static final int NO_ORDER_RECORD = -70001;
	private static final int SERVICE_EXPIRED = -70002;
	private static final int NO_DATA = -70003;
	private static final int ALREADY_FAVOURITE = -70005;
	private static final int TRIAL_NOT_ACCEPTED = -70009;
	private static final int BAD_PARAMETER = -70010;
	private static final int CARD_NOT_EXIST = -70101;
	private static final int CARD_EXPIRED = -70102;
	private static final int CARD_REDEEMED = -70103;
	private static final int SMS_INVALID_CODE = -70201;
	private static final int PHONE_NUMBER_ERROR = -70203;
	private static final int SMS_REJECTED = -70205;
	private static final int NOT_REGISTERED = -70207;
	private static final int NOT_CONFIRMED = -70208;
	private static final int HISTORY_MAX = 50;
	private static final int SYNC_PAGE_MAX = 1000;

	private final Path media;
	private final String base;
	private final Catalogue catalogue;
	private final List<Map<String, String>> packages;
	private final List<Map<String, String>> songDataPackages;
	private final Map<String, String> memberStatus = new HashMap<>();
	private final Map<String, String> cardStatus = new HashMap<>();
	private final Map<String, Map<String, String>> streams = new LinkedHashMap<>();
	private final String songMedia;
	private final String appFile, appVersionName, appMd5;
	private final int appVersionCode;
	private final Map<String, Function<Map<String, String>, Map<String, Object>>> api = new HashMap<>();
	private final boolean verbose = Boolean.getBoolean("stub.server.verbose");

	// per-customer state while the server runs
	private final Map<String, Map<String, List<String>>> favourites = new HashMap<>();
	private final Map<String, LinkedList<String>> history = new HashMap<>();
	private final Map<String, String[]> sessions = new HashMap<>(); // session -> {cusid, No, "playing"|"ended"}
	private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
	private int sequence;

	WebApi(Path dir, Properties settings, String base) throws IOException {
		Path data = dir.resolve("data");
		this.media = data.resolve("media");
		this.base = base;
		this.catalogue = new Catalogue(data.resolve("songs.tsv"));
		this.packages = Catalogue.readTsv(data.resolve("packages.tsv"));
		this.songDataPackages = Catalogue.readTsv(data.resolve("song_data_packages.tsv"));
		for (Map<String, String> r : Catalogue.readTsv(data.resolve("members.tsv"))) memberStatus.put(r.get("mac").toUpperCase(), r.get("status"));
		for (Map<String, String> r : Catalogue.readTsv(data.resolve("scratch_cards.tsv"))) cardStatus.put(r.get("card"), r.get("status"));
		for (Map<String, String> r : Catalogue.readTsv(data.resolve("streams.tsv"))) streams.put(r.get("name"), r);
		this.songMedia = settings.getProperty("song_media");
		this.appFile = settings.getProperty("app_file");
		this.appVersionName = settings.getProperty("app_version_name");
		this.appVersionCode = Integer.parseInt(settings.getProperty("app_version_code"));
		this.appMd5 = md5(media.resolve(appFile));
		for (String f : new String[] {songMedia, appFile}) mediaFile(f);
		for (Map<String, String> s : streams.values()) mediaFile(s.get("file"));
		for (Map<String, String> p : packages) mediaFile(p.get("picture"));
		for (Map<String, String> p : songDataPackages) mediaFile(p.get("file"));

		// membership and HD-series device licence: always refused
		api.put("api_production_tv_custom_identify", this::identify);
		api.put("api_production_tv_custom_try_out", p -> fault(TRIAL_NOT_ACCEPTED, "試用登記未受理（測試用伺服器）"));
		api.put("api_production_tv_member_regist", p -> p.getOrDefault("custTel", "").matches("09\\d{8}")
				? fault(SMS_REJECTED, "會員註冊未受理（測試用伺服器不開放註冊）")
				: fault(PHONE_NUMBER_ERROR, "手機號碼格式錯誤"));
		api.put("api_production_tv_sms_verify", p -> fault(SMS_INVALID_CODE, "簡訊驗證碼錯誤"));
		api.put("api_production_tv_sms_resend", p -> fault(SMS_REJECTED, "簡訊未發送（測試用伺服器不發送簡訊）"));
		api.put("platfrom_serial_no", p -> Json.obj("KMachineNo", p.getOrDefault("MacNo", ""), "KSerialNo", "",
				"KB_Type", "2", "KValid", "N", "KHD_Valid", "N"));
		api.put("auth_status", p -> Json.obj("result", 0, "dayoff", 0));
		api.put("query_member_info", p -> Json.obj("UserName", "", "Mobile", ""));
		// billing: answers unpaid
		api.put("api_production_tv_scratch_card_identify", this::scratchCard);
		api.put("api_production_query_service_package", this::servicePackages);
		api.put("api_production_service_order", this::serviceOrder);
		// app update
		api.put("api_production_query_app_version", p -> Json.obj("result", OK, "version_name", appVersionName,
				"version_code", appVersionCode, "checksum", appMd5, "download_url", base + "/media/" + appFile));
		// songs
		api.put("api_production_query_song_version", p -> Json.obj("result", OK,
				"songversion", catalogue.songVersion, "songcount", catalogue.online().size()));
		api.put("api_production_synchronous_song_data", p -> syncPage(catalogue.online(), p));
		api.put("api_production_tv_api_yt_version", p -> Json.obj("result", OK, "yt_version", catalogue.youtubeVersion,
				"yt_description", catalogue.youtube().size() + " YouTube songs",
				"pages", (catalogue.youtube().size() + SYNC_PAGE_MAX - 1) / SYNC_PAGE_MAX));
		api.put("api_production_synchronous_youtube_song", p -> syncPage(catalogue.youtube(), p));
		api.put("api_production_query_new_song", p -> listPage(catalogue.newSongs(yt(p)), p));
		api.put("api_production_query_song_ranking", p -> listPage(catalogue.ranking(p.getOrDefault("language", ""), yt(p)), p));
		api.put("api_production_query_user_favorite_song", this::queryFavourites);
		api.put("api_production_my_favorite_operate", this::favouriteOperate);
		api.put("api_production_query_order_history", this::queryHistory);
		api.put("api_production_save_order_history", this::saveHistory);
		api.put("api_production_echo_play_end", this::playEnd);
		api.put("api_production_query_song_path", this::songPath);
		api.put("api_production_query_youtube_song_path", this::youtubePath);
		api.put("api_tv_api_yt_extractor", this::extractor);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			if (path.equals("/api/query_song_data_manage_package_files")) {
				// the one reply that is a JSON array (NetworkClass.GetDownloadSongDataManagePackageFilesInfo)
				send(ex, 200, "application/json; charset=utf-8", Json.write(songDataPackageList()).getBytes(StandardCharsets.US_ASCII));
			} else if (path.startsWith("/api/")) {
				Function<Map<String, String>, Map<String, Object>> f = api.get(path.substring(5));
				if (f == null) {
					reply(ex, 404, Json.obj("result", -404, "message", "unknown api " + path));
					return;
				}
				Map<String, String> params = params(ex);
				Map<String, Object> answer;
				synchronized (this) {
					answer = f.apply(params);
				}
				reply(ex, 200, answer);
			} else if (path.startsWith("/media/")) {
				serveMedia(ex, path.substring(7));
			} else if (path.equals("/youtube/watch")) {
				Map<String, Object> page = watchPage(query(ex).getOrDefault("v", ""));
				reply(ex, page.containsKey("error") ? 404 : 200, page);
			} else if (path.startsWith("/pay/")) {
				payPage(ex, path.substring(5));
			} else {
				reply(ex, 404, Json.obj("error", "not found: " + path));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 500, Json.obj("error", e.toString()));
		} finally {
			ex.close();
		}
	}

	// ---- membership --------------------------------------------------------------------------------------

	private Map<String, Object> identify(Map<String, String> p) {
		String mac = p.getOrDefault("macaddr", "").toUpperCase();
		String hex = mac.replaceAll("[^0-9A-F]", "");
		String customId = "T" + (hex.isEmpty() ? "000000000000" : hex);
		switch (memberStatus.getOrDefault(mac, "no_order")) {
			case "expired":
				return Json.obj("result", SERVICE_EXPIRED, "message", "會員服務已到期", "custom_id", customId,
						"service_end_date", "2020-01-01 00:00:00", "hdd", false);
			case "unregistered":
				return Json.obj("result", NOT_REGISTERED, "message", "此裝置尚未註冊會員", "custom_id", "", "hdd", false);
			case "unconfirmed":
				return Json.obj("result", NOT_CONFIRMED, "message", "會員尚未完成簡訊驗證", "custom_id", customId, "hdd", false);
			default:
				return Json.obj("result", NO_ORDER_RECORD, "message", "查無訂購紀錄，目前為試用模式", "custom_id", customId, "hdd", false);
		}
	}

	// ---- billing -----------------------------------------------------------------------------------------

	private Map<String, Object> scratchCard(Map<String, String> p) {
		String card = p.getOrDefault("cardnum", "").trim().toLowerCase();
		switch (cardStatus.getOrDefault(card, "")) {
			case "expired":
				return fault(CARD_EXPIRED, "刮刮卡已過期");
			case "redeemed":
				return fault(CARD_REDEEMED, "刮刮卡已被使用");
			default:
				return fault(CARD_NOT_EXIST, "刮刮卡序號不存在");
		}
	}

	private Map<String, Object> servicePackages(Map<String, String> p) {
		List<Object> list = new ArrayList<>();
		for (Map<String, String> r : packages) {
			list.add(Json.obj("package_id", r.get("package_id"), "package_name", r.get("package_name"),
					"price", Integer.parseInt(r.get("price")), "package_picture", base + "/media/" + r.get("picture")));
		}
		return list.isEmpty() ? fault(NO_DATA, "查無服務方案") : Json.obj("result", OK, "package_list", list);
	}

	private Map<String, Object> serviceOrder(Map<String, String> p) {
		String cust = p.getOrDefault("custNo", "");
		String id = p.getOrDefault("order_package", "");
		Map<String, String> pkg = packages.stream().filter(r -> r.get("package_id").equals(id)).findFirst().orElse(null);
		if (cust.isEmpty()) return fault(NOT_REGISTERED, "尚未取得會員編號，無法訂購");
		if (pkg == null) return fault(NO_DATA, "查無此服務方案: " + id);
		String orderId = "ORD" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++sequence);
		orders.put(orderId, Json.obj("order_id", orderId, "custNo", cust, "macaddr", p.getOrDefault("macaddr", ""),
				"package_name", pkg.get("package_name"), "price", pkg.get("price")));
		return Json.obj("result", OK, "order_id", orderId, "payment_url", base + "/pay/" + orderId);
	}

	// ---- songs -------------------------------------------------------------------------------------------

	private static boolean yt(Map<String, String> p) {
		return "Y".equalsIgnoreCase(p.getOrDefault("yt_support", ""));
	}

	/** Page bounds from "page" (1-based) and "items"; null when they are not positive numbers. */
	private static int[] bounds(Map<String, String> p, int total) {
		int page, items;
		try {
			page = Integer.parseInt(p.getOrDefault("page", ""));
			items = Integer.parseInt(p.getOrDefault("items", ""));
		} catch (NumberFormatException e) {
			return null;
		}
		if (page < 1 || items < 1) return null;
		int pages = (total + items - 1) / items;
		return new int[] {page, items, pages, Math.min((page - 1) * items, total), Math.min(page * items, total)};
	}

	private Map<String, Object> syncPage(List<Catalogue.Song> songs, Map<String, String> p) {
		int[] b = bounds(p, songs.size());
		if (b == null) return fault(BAD_PARAMETER, "page/items 參數錯誤");
		if (b[0] > b[2]) return fault(NO_DATA, "查無資料（第 " + b[0] + " 頁超出 " + b[2] + " 頁）");
		List<Object> out = songs.subList(b[3], b[4]).stream().map(Catalogue.Song::syncRecord).collect(Collectors.toList());
		return Json.obj("result", OK, "page", b[0], "pages", b[2], "songdata", out);
	}

	private Map<String, Object> listPage(List<Catalogue.Song> songs, Map<String, String> p) {
		int[] b = bounds(p, songs.size());
		if (b == null) return fault(BAD_PARAMETER, "page/items 參數錯誤");
		if (songs.isEmpty()) return fault(NO_DATA, "查無資料");
		if (b[0] > b[2]) return fault(NO_DATA, "查無資料（第 " + b[0] + " 頁超出 " + b[2] + " 頁）");
		List<Object> out = songs.subList(b[3], b[4]).stream().map(Catalogue.Song::listRecord).collect(Collectors.toList());
		return Json.obj("result", OK, "page", b[0], "pages", b[2], "total", songs.size(), "songdata", out);
	}

	private List<Catalogue.Song> songsOf(List<String> numbers, boolean withYoutube) {
		return numbers.stream().map(catalogue.byNo::get).filter(s -> s != null && (withYoutube || !s.youtube))
				.collect(Collectors.toList());
	}

	private List<String> favouriteGroup(String cusid, String group) {
		return favourites.computeIfAbsent(cusid, k -> new HashMap<>()).computeIfAbsent(group, k -> new ArrayList<>());
	}

	private static boolean validGroup(String g) {
		return g.matches("[1-5]");
	}

	private Map<String, Object> queryFavourites(Map<String, String> p) {
		String cusid = p.getOrDefault("cusid", "");
		String group = p.getOrDefault("group_id", "");
		if (!validGroup(group)) return fault(BAD_PARAMETER, "group_id 須為 1 到 5");
		if (cusid.isEmpty()) return fault(NO_DATA, "查無資料（沒有會員編號）");
		return listPage(songsOf(favouriteGroup(cusid, group), yt(p)), p);
	}

	private Map<String, Object> favouriteOperate(Map<String, String> p) {
		String cusid = p.getOrDefault("cusid", "");
		String group = p.getOrDefault("group_id", "");
		String no = p.getOrDefault("songid", "").trim();
		String cmd = p.getOrDefault("cmd", "");
		if (cusid.isEmpty()) return fault(NOT_REGISTERED, "沒有會員編號");
		if (!validGroup(group)) return fault(BAD_PARAMETER, "group_id 須為 1 到 5");
		if (!catalogue.byNo.containsKey(no)) return fault(NO_DATA, "查無此歌曲: " + no);
		List<String> list = favouriteGroup(cusid, group);
		if ("A".equals(cmd)) {
			if (list.contains(no)) return fault(ALREADY_FAVOURITE, "此歌曲已在我的最愛");
			list.add(no);
		} else if ("D".equals(cmd)) {
			if (!list.remove(no)) return fault(NO_DATA, "此歌曲不在我的最愛");
		} else {
			return fault(BAD_PARAMETER, "cmd 須為 A 或 D");
		}
		return Json.obj("result", OK, "message", "");
	}

	private Map<String, Object> queryHistory(Map<String, String> p) {
		String cusid = p.getOrDefault("cusid", "");
		if (cusid.isEmpty()) return fault(NO_DATA, "查無資料（沒有會員編號）");
		return listPage(songsOf(history.computeIfAbsent(cusid, k -> new LinkedList<>()), yt(p)), p);
	}

	private Map<String, Object> saveHistory(Map<String, String> p) {
		String cusid = p.getOrDefault("cusid", "");
		String no = p.getOrDefault("songid", "").trim();
		if (cusid.isEmpty()) return fault(NOT_REGISTERED, "沒有會員編號");
		if (!catalogue.byNo.containsKey(no)) return fault(NO_DATA, "查無此歌曲: " + no);
		LinkedList<String> list = history.computeIfAbsent(cusid, k -> new LinkedList<>());
		list.remove(no);
		list.addFirst(no);
		while (list.size() > HISTORY_MAX) list.removeLast();
		String session = "PS" + String.format("%06d", ++sequence);
		sessions.put(session, new String[] {cusid, no, "playing"});
		return Json.obj("result", OK, "session", session);
	}

	private Map<String, Object> playEnd(Map<String, String> p) {
		String[] s = sessions.get(p.getOrDefault("session", ""));
		if (s == null) return fault(NO_DATA, "查無此播放紀錄");
		if ("ended".equals(s[2])) return fault(BAD_PARAMETER, "此播放紀錄已結束");
		s[2] = "ended";
		return Json.obj("result", OK, "message", "");
	}

	/** Only free songs play: the customer never has a paid service on this stand-in. */
	private Map<String, Object> songPath(Map<String, String> p) {
		Catalogue.Song s = catalogue.byNo.get(p.getOrDefault("songid", "").trim());
		if (s == null || s.youtube) return fault(NO_DATA, "查無此歌曲");
		if (!"Y".equals(s.isFree)) return fault(NO_ORDER_RECORD, "查無訂購紀錄，僅可播放免費歌曲");
		String url = base + "/media/song/" + s.no + ".mp4";
		return Json.obj("result", OK, "songpath", url, "mv", url, "FileType", "5", "guidesingchannel", s.guide);
	}

	private Map<String, Object> youtubePath(Map<String, String> p) {
		String id = p.getOrDefault("songid", "").trim();
		Catalogue.Song s = catalogue.byNo.containsKey(id) ? catalogue.byNo.get(id) : catalogue.byVideoId.get(id);
		if (s == null || !s.youtube) return fault(NO_DATA, "查無此 YouTube 歌曲");
		if (!"Y".equals(s.isFree)) return fault(NO_ORDER_RECORD, "查無訂購紀錄，僅可播放免費歌曲");
		return Json.obj("result", OK, "message", "", "songpath", base + "/youtube/watch?v=" + s.videoId,
				"guidesingchannel", s.guide);
	}

	/** The streams of one video, grouped as "combined", "video_only" and "audio_only". */
	private Map<String, Object> streamLists(Catalogue.Song s) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String kind : new String[] {"combined", "video_only", "audio_only"}) {
			List<Object> list = new ArrayList<>();
			for (Map<String, String> r : streams.values()) {
				if (!r.get("kind").equals(kind)) continue;
				Map<String, Object> e = Json.obj("url", base + "/media/yt/" + s.videoId + "/" + r.get("name"),
						"width", Integer.parseInt(r.get("width")), "height", Integer.parseInt(r.get("height")),
						"bitrate", Integer.parseInt(r.get("bitrate")), "quality", r.get("quality"),
						"format", r.get("format"), "codec", r.get("codec"));
				if (!kind.equals("video_only")) {
					e.put("audioSampleRate", Integer.parseInt(r.get("sampleRate")));
					e.put("contentLength", size(r.get("file")));
				}
				list.add(e);
			}
			m.put(kind, list);
		}
		return m;
	}

	private Map<String, Object> extractor(Map<String, String> p) {
		Catalogue.Song s = catalogue.byVideoId.get(p.getOrDefault("videoId", "").trim());
		if (s == null) return fault(NO_DATA, "查無此影片");
		Map<String, Object> m = Json.obj("result", OK, "message", "");
		m.putAll(streamLists(s));
		return m;
	}

	private Map<String, Object> watchPage(String id) {
		Catalogue.Song s = catalogue.byVideoId.get(id);
		if (s == null) return Json.obj("error", "video unavailable: " + id);
		int duration = streams.values().stream().mapToInt(r -> Integer.parseInt(r.get("duration"))).max().orElse(0);
		Map<String, Object> m = Json.obj("id", s.videoId, "title", s.name + " - " + s.singer, "uploader", s.singer,
				"duration", duration);
		m.putAll(streamLists(s));
		return m;
	}

	/** The song data packages (.sdmpf) every box may download: version, address, size and MD5 of each file. */
	private List<Object> songDataPackageList() {
		List<Object> list = new ArrayList<>();
		for (Map<String, String> r : songDataPackages) {
			try {
				list.add(Json.obj("SongVersion", r.get("version"), "PackagePath", base + "/media/" + r.get("file"),
						"PackageSize", Long.toString(size(r.get("file"))), "PackageMD5", md5(media.resolve(r.get("file")))));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return list;
	}

	// ---- files and pages ---------------------------------------------------------------------------------

	private void serveMedia(HttpExchange ex, String rest) throws IOException {
		String file = null;
		String[] part = rest.split("/");
		if (part.length == 1 && part[0].matches("[A-Za-z0-9_.-]+") && Files.isRegularFile(media.resolve(part[0]))) {
			file = part[0];
		} else if (part.length == 2 && part[0].equals("song") && part[1].endsWith(".mp4")) {
			Catalogue.Song s = catalogue.byNo.get(part[1].substring(0, part[1].length() - 4));
			if (s != null && !s.youtube) file = songMedia;
		} else if (part.length == 3 && part[0].equals("yt") && catalogue.byVideoId.containsKey(part[1]) && streams.containsKey(part[2])) {
			file = streams.get(part[2]).get("file");
		}
		if (file == null) {
			reply(ex, 404, Json.obj("error", "no such file: /media/" + rest));
			return;
		}
		byte[] bytes = Files.readAllBytes(media.resolve(file));
		String type = file.endsWith(".png") ? "image/png" : file.endsWith(".mp4") ? "video/mp4"
				: file.endsWith(".m4a") ? "audio/mp4" : file.endsWith(".apk") ? "application/vnd.android.package-archive"
				: "application/octet-stream";
		send(ex, 200, type, bytes);
	}

	private void payPage(HttpExchange ex, String orderId) throws IOException {
		Map<String, Object> o;
		synchronized (this) {
			o = orders.get(orderId);
		}
		if (o == null) {
			send(ex, 404, "text/html; charset=utf-8", "<html><body>no such order</body></html>".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String html = "<html><head><meta charset=\"utf-8\"><title>" + orderId + "</title></head><body>"
				+ "<p>訂單 " + orderId + "：" + o.get("package_name") + "，NT$" + o.get("price") + "</p>"
				+ "<p>此為測試用付款頁面，不提供付款，訂單維持未付款。</p></body></html>";
		send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	// ---- helpers -----------------------------------------------------------------------------------------

	private static Map<String, Object> fault(int code, String message) {
		return Json.obj("result", code, "message", message);
	}

	/** POST body (raw "k=v&k=v", not URL-decoded) plus the query string of the URL. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> m = query(ex);
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			in.transferTo(buf);
		}
		m.putAll(split(buf.toString(StandardCharsets.UTF_8)));
		return m;
	}

	/**
	 * The URL query is split the same raw way as the body: "%XX" and "+" stay as sent. Form
	 * decoding such as URLDecoder would turn them into characters.
	 */
	private static Map<String, String> query(HttpExchange ex) {
		String q = ex.getRequestURI().getRawQuery();
		return split(q == null ? "" : q);
	}

	private static Map<String, String> split(String s) {
		Map<String, String> m = new HashMap<>();
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			if (eq < 0) m.put(pair, "");
			else m.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		return m;
	}

	private void reply(HttpExchange ex, int status, Map<String, Object> body) throws IOException {
		send(ex, status, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.US_ASCII));
	}

	private void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		if (verbose) {
			System.err.println("[stand-in] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status
					+ (type.startsWith("application/json") ? " " + new String(bytes, 0, Math.min(bytes.length, 120), StandardCharsets.US_ASCII) : ""));
		}
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		if (head) ex.getResponseHeaders().set("Content-Length", Integer.toString(bytes.length));
		ex.sendResponseHeaders(status, head ? -1 : bytes.length);
		if (!head) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		}
	}

	private void mediaFile(String name) throws IOException {
		if (!Files.isRegularFile(media.resolve(name))) throw new IOException("missing media file " + media.resolve(name));
	}

	private long size(String name) {
		try {
			return Files.size(media.resolve(name));
		} catch (IOException e) {
			return 0;
		}
	}

	private static String md5(Path file) throws IOException {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file));
			StringBuilder b = new StringBuilder();
			for (byte x : d) b.append(String.format("%02x", x));
			return b.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}
