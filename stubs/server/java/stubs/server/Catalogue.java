// Stand-in servers (stubs/server): the song catalogue, read from data/songs.tsv, with every field the app's sync
// parsers read (MemberSongDatabase.ParseJsonStringOfSyncDatabase / ParseJStringOfSyncYoutubeSong) computed from it:
// phonetic symbol codes in the form the menu queries them (KaraokeMenu's symbol-code table, prefix LIKE),
// name-length buckets, name/singer sort indexes, new-song and ranking order, and the catalogue versions.
package stubs.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

final class Catalogue {
	/** Zhuyin symbol -> the one-character code the phonetic menu puts in its SQL (pairs). */
	private static final String SYMBOL_CODES =
			"ㄅAㄆBㄇCㄈDㄉEㄊFㄋGㄌHㄍIㄎJㄏKㄐLㄑMㄒNㄓOㄔPㄕQㄖRㄗSㄘTㄙUㄚVㄧ?ㄨ@ㄩ&ㄞZㄛWㄜXㄝYㄢ/ㄟ+ㄠ-ㄡ*ㄦ#ㄣ=ㄤ$ㄥ!";
	/** Dictionary order of the zhuyin symbols, used for the name and singer sort indexes. */
	private static final String ZHUYIN_ORDER = "ㄅㄆㄇㄈㄉㄊㄋㄌㄍㄎㄏㄐㄑㄒㄓㄔㄕㄖㄗㄘㄙㄧㄨㄩㄚㄛㄜㄝㄞㄟㄠㄡㄢㄣㄤㄥㄦ";
	private static final int SYMBOL_MAX = 10; // SongNameSymbol / SingerNameSymbol are VARCHAR(10)

	static final class Song {
		String no, name, singer, singerType, language, songType, nameZhuyin, singerZhuyin, vocal, guide;
		String love, isFree, videoId, writer, composer, bgVideo, nameLength, nameSymbol, singerSymbol;
		int newOrder, rank, nameIndex, singerIndex;
		boolean youtube;

		/** One record of synchronous_song_data / synchronous_youtube_song (all keys the parsers require). */
		Map<String, Object> syncRecord() {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("No", no);
			if (youtube) m.put("SongID", no);
			m.put("SongLanguage", language);
			m.put("SongNameLength", nameLength);
			m.put("SongType", songType);
			m.put("SongName", name);
			m.put("Singer", singer);
			m.put("FileName", youtube ? videoId : no);
			m.put("SongWriter", writer);
			m.put("SongCompose", composer);
			m.put("Vocal", vocal);
			m.put("GuideSingChannel", guide);
			m.put("BgVideoID", bgVideo);
			m.put("LoveSong", love);
			m.put("NewSong", newOrder > 0 ? "1" : "0");
			m.put("SingerType", singerType);
			m.put("SourceID", youtube ? "Yt" : "1");
			m.put("FileType", youtube ? "9" : "5");
			m.put("SongNameSymbol", nameSymbol);
			m.put("SingerNameSymbol", singerSymbol);
			m.put("IsFree", isFree);
			m.put("SongNameIndex", nameIndex);
			m.put("SingerNameIndex", singerIndex);
			return m;
		}

		/** One entry of the song lists (new songs, ranking, favourites, order history). */
		Map<String, Object> listRecord() {
			return Json.obj("SongID", no, "SongName", name, "Singer", singer, "SongType", songType,
					"Vocal", vocal, "IsFree", isFree);
		}
	}

	final List<Song> songs = new ArrayList<>();
	final Map<String, Song> byNo = new LinkedHashMap<>();
	final Map<String, Song> byVideoId = new LinkedHashMap<>();
	final String songVersion;
	final String youtubeVersion;

	Catalogue(Path tsv) throws IOException {
		for (Map<String, String> r : readTsv(tsv)) {
			Song s = new Song();
			s.no = r.get("No");
			s.name = r.get("SongName");
			s.singer = r.get("Singer");
			s.singerType = r.get("SingerType");
			s.language = r.get("SongLanguage");
			s.songType = r.get("SongType");
			s.nameZhuyin = r.get("NameZhuyin");
			s.singerZhuyin = r.get("SingerZhuyin");
			s.vocal = r.get("Vocal");
			s.guide = r.get("GuideSingChannel");
			s.love = r.get("LoveSong");
			s.newOrder = Integer.parseInt(r.get("NewOrder"));
			s.rank = Integer.parseInt(r.get("Rank"));
			s.isFree = r.get("IsFree");
			s.youtube = "youtube".equals(r.get("Kind"));
			s.videoId = r.get("VideoId");
			s.writer = r.get("SongWriter");
			s.composer = r.get("SongCompose");
			s.bgVideo = r.get("BgVideoID");
			s.nameSymbol = codes(s.nameZhuyin, s.name, s.no);
			s.singerSymbol = codes(s.singerZhuyin, s.singer, s.no);
			int len = s.nameZhuyin.isEmpty() ? s.name.trim().split("\\s+").length : s.nameZhuyin.length();
			s.nameLength = len >= 10 ? "0" : Integer.toString(len);
			if (s.youtube && s.videoId.isEmpty()) throw new IOException(tsv + ": YouTube song " + s.no + " has no VideoId");
			if (byNo.put(s.no, s) != null) throw new IOException(tsv + ": song number " + s.no + " twice");
			if (s.youtube) byVideoId.put(s.videoId, s);
			songs.add(s);
		}
		// Sort indexes: symbol order first (names without symbols after them), then length, then name.
		List<Song> sorted = new ArrayList<>(songs);
		sorted.sort(Comparator.comparing((Song s) -> sortKey(s.nameZhuyin, s.name)).thenComparing(s -> s.name.length())
				.thenComparing(s -> s.name));
		for (int k = 0; k < sorted.size(); k++) sorted.get(k).nameIndex = k + 1;
		TreeMap<String, Integer> singers = new TreeMap<>();
		for (Song s : songs) singers.put(sortKey(s.singerZhuyin, s.singer) + "\u0000" + s.singer, 0);
		int k = 0;
		for (Map.Entry<String, Integer> e : singers.entrySet()) e.setValue(++k);
		for (Song s : songs) s.singerIndex = singers.get(sortKey(s.singerZhuyin, s.singer) + "\u0000" + s.singer);
		songVersion = version("S", online());
		youtubeVersion = version("Y", youtube());
	}

	List<Song> online() {
		return songs.stream().filter(s -> !s.youtube).collect(Collectors.toList());
	}

	List<Song> youtube() {
		return songs.stream().filter(s -> s.youtube).collect(Collectors.toList());
	}

	/** New songs in new-song order; YouTube songs only when the caller supports them. */
	List<Song> newSongs(boolean withYoutube) {
		return songs.stream().filter(s -> s.newOrder > 0 && (withYoutube || !s.youtube))
				.sorted(Comparator.comparingInt(s -> s.newOrder)).collect(Collectors.toList());
	}

	/** Ranked songs of one language (all languages when blank) in ranking order. */
	List<Song> ranking(String language, boolean withYoutube) {
		return songs.stream().filter(s -> s.rank > 0 && (withYoutube || !s.youtube)
				&& (language.isEmpty() || language.equals(s.language)))
				.sorted(Comparator.comparingInt((Song s) -> s.rank).thenComparing(s -> s.no)).collect(Collectors.toList());
	}

	/** Turns "ㄩㄍㄒ" into the menu's codes ("&IN"), after checking one symbol per Han character. */
	private static String codes(String zhuyin, String text, String no) throws IOException {
		long han = text.codePoints().filter(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN).count();
		if (zhuyin.isEmpty()) {
			if (han > 0) throw new IOException("songs.tsv: " + no + " '" + text + "' has Han characters but no zhuyin");
			return "";
		}
		if (zhuyin.length() != han) {
			throw new IOException("songs.tsv: " + no + " '" + text + "' has " + han + " Han characters but " + zhuyin.length() + " symbols");
		}
		StringBuilder b = new StringBuilder();
		for (char c : zhuyin.toCharArray()) {
			int at = SYMBOL_CODES.indexOf(c);
			if (at < 0 || at % 2 != 0) throw new IOException("songs.tsv: " + no + ": '" + c + "' is no zhuyin initial symbol");
			if (b.length() < SYMBOL_MAX) b.append(SYMBOL_CODES.charAt(at + 1));
		}
		return b.toString();
	}

	private static String sortKey(String zhuyin, String text) {
		if (zhuyin.isEmpty()) return "~" + text.toLowerCase();
		StringBuilder b = new StringBuilder();
		for (char c : zhuyin.toCharArray()) b.append(String.format("%02d", ZHUYIN_ORDER.indexOf(c)));
		return b.toString();
	}

	private static String version(String prefix, List<Song> list) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			for (Song s : list) md.update((Json.write(s.syncRecord()) + "\n").getBytes(StandardCharsets.UTF_8));
			StringBuilder b = new StringBuilder(prefix);
			byte[] d = md.digest();
			for (int k = 0; k < 4; k++) b.append(String.format("%02x", d[k]));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Reads a tab-separated file: '#' lines are comments, the first other line names the columns, "-" = "". */
	static List<Map<String, String>> readTsv(Path file) throws IOException {
		List<Map<String, String>> rows = new ArrayList<>();
		String[] header = null;
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) continue;
			String[] cells = line.split("\t", -1);
			if (header == null) {
				header = cells;
				continue;
			}
			if (cells.length != header.length) throw new IOException(file + ": wrong cell count in: " + line);
			Map<String, String> r = new LinkedHashMap<>();
			for (int k = 0; k < cells.length; k++) r.put(header[k], "-".equals(cells[k]) ? "" : cells[k]);
			rows.add(r);
		}
		return Collections.unmodifiableList(rows);
	}
}
