package com.Pelrotix.Pelrotix.player;

import com.Pelrotix.Pelrotix.BuildConfig;
import com.Pelrotix.Pelrotix.LOGCAT;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * The setup items of the setup menu (KaraokeMenu, menu 16): one row each, five rows a page. A row
 * is addressed by its index (0 .. GetTotalItems()-1); its field ID tells what it does.
 * <pre>
 * index field label          values                       default  on change (KaraokeMenu)
 *   0     5   歌曲音量        0 .. 15                       12       PlayControlFunction.SetSongVolume
 *   1     6   麥克風音量      MIC_VOLUME_MIN .. MAX (0..14) 10       UpdateVFDfunction.SetMicVolume
 *   2     7   影片音量        0 .. 15                       10       PlayControlFunction.SetVideoVolume
 *   3     8   環繞音效        0 關閉, 1 環繞 1, 2 環繞 2     0        UpdateVFDfunction.SetSurroundMode
 *   4    10   音效模式        0 標準, 1 .. 3 模式 1 .. 3     0        UpdateVFDfunction.SetSoundMode
 *   5     9   蜂鳴器          0 關閉, 1 開啟                 1        UpdateVFDfunction.BuzzerSwitch(value == 1)
 *   6    19   訊息顯示時間    1 .. 10 seconds               3        DisplayMessage / ErrorMessage duration
 *   7    12   恢復系統預設    (action: SetDefaultValue)
 *   8    13   版本資訊        (action: version menu)
 *   9    20   會員資訊        (action: version menu, buy / scratch card)
 *  10    14   新增歌曲        (action: song manage menu)
 *  11    15   背景影片管理    (action: user background video manage menu)
 *  12    16   自錄歌曲管理    (action: user song manage menu)
 *  13    17   軟體更新        (action: PlayControlFunction.UpdateAPP)
 *  14    18   廠商歌曲管理    (action: vendor password dialog)
 * </pre>
 * Action rows have no value (value 0, range 0..0, empty content string). A row is "modified" when
 * its value differs from its default. WriteSetupDataToStorage writes the value rows to a UTF-8 text
 * file, one "fieldId=value" line each (lines starting with '#' are comments); the constructor reads
 * it back, keeping the default for every field that is missing, unreadable or out of range.
 * Methods are synchronized: the menu changes values on the key thread while messages read field 19
 * on other threads.
 */
public class SetupClass {

	private final static String		CLASS_NAME		= "SetupClass";

	private final static int		SONG_VOLUME_MAX	= 15;
	private final static int		VIDEO_VOLUME_MAX	= 15;

	/**
	 * One setup row: field ID, label, value range, default and how a value is shown (ValueText for
	 * choice rows, a number plus Unit otherwise). Action rows have neither.
	 */
	private final static class Item {
		final int		FieldID;
		final String	Name;
		final int		MinValue;
		final int		MaxValue;
		final int		DefaultValue;
		final String[]	ValueText;
		final String	Unit;

		Item(int fieldID, String name, int min, int max, int def, String[] valueText, String unit) {
			FieldID = fieldID;
			Name = name;
			MinValue = min;
			MaxValue = max;
			DefaultValue = def;
			ValueText = valueText;
			Unit = unit;
		}

		boolean IsAction() {
			return ValueText == null && Unit == null;
		}
	}

	private static Item Value(int fieldID, String name, int min, int max, int def, String unit) {
		return new Item(fieldID, name, min, max, def, null, unit);
	}

	private static Item Choice(int fieldID, String name, int def, String... valueText) {
		return new Item(fieldID, name, 0, valueText.length - 1, def, valueText, null);
	}

	private static Item Action(int fieldID, String name) {
		return new Item(fieldID, name, 0, 0, 0, null, null);
	}

	private final static Item[] ITEMS = {
		Value(5, "歌曲音量", 0, SONG_VOLUME_MAX, 12, ""),
		Value(6, "麥克風音量", BuildConfig.MIC_VOLUME_MIN, BuildConfig.MIC_VOLUME_MAX, 10, ""),
		Value(7, "影片音量", 0, VIDEO_VOLUME_MAX, 10, ""),
		Choice(8, "環繞音效", 0, "關閉", "環繞 1", "環繞 2"),
		Choice(10, "音效模式", 0, "標準", "模式 1", "模式 2", "模式 3"),
		Choice(9, "蜂鳴器", 1, "關閉", "開啟"),
		Value(19, "訊息顯示時間", 1, 10, 3, " 秒"),
		Action(12, "恢復系統預設"),
		Action(13, "版本資訊"),
		Action(20, "會員資訊"),
		Action(14, "新增歌曲"),
		Action(15, "背景影片管理"),
		Action(16, "自錄歌曲管理"),
		Action(17, "軟體更新"),
		Action(18, "廠商歌曲管理"),
	};

	private final int[]				mValues = new int[ITEMS.length];

	/**
	 * Creates the setup items from a file written by WriteSetupDataToStorage (normally
	 * Karaoke.DirPathOfAppStorage + "/" + BuildConfig.SETUP_DATA_FILENAME). A null path or a missing
	 * file gives the defaults.
	 */
	public SetupClass(String path) {
		SetDefaultValue();
		if (path != null && new File(path).isFile()) {
			ReadSetupDataFromStorage(path);
		}
	}

	private void ReadSetupDataFromStorage(String path) {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				int eq = line.indexOf('=');
				if (line.startsWith("#") || eq <= 0) continue;
				try {
					int fieldID = Integer.parseInt(line.substring(0, eq).trim());
					int value = Integer.parseInt(line.substring(eq + 1).trim());
					int index = IndexOfFieldID(fieldID);
					if (index >= 0 && !ITEMS[index].IsAction()) SetItemValue(index, value);
				} catch (NumberFormatException e) {
					LOGCAT.ERR(CLASS_NAME, "ReadSetupDataFromStorage", "Bad line: " + line);
				}
			}
		} catch (IOException e) {
			LOGCAT.ERR(CLASS_NAME, "ReadSetupDataFromStorage", path + ": " + e);
		}
	}

	/**
	 * Writes the value rows to path (a temporary file renamed over it, so a failed write keeps the
	 * old file). Returns false on failure.
	 */
	public synchronized boolean WriteSetupDataToStorage(String path) {
		File file = new File(path);
		File temp = new File(path + ".tmp");
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8)) {
			writer.write("# setup data: fieldId=value\n");
			for (int i = 0; i < ITEMS.length; i++) {
				if (!ITEMS[i].IsAction()) writer.write(ITEMS[i].FieldID + "=" + mValues[i] + "\n");
			}
		} catch (IOException e) {
			LOGCAT.ERR(CLASS_NAME, "WriteSetupDataToStorage", path + ": " + e);
			temp.delete();
			return false;
		}
		if (!temp.renameTo(file)) {
			LOGCAT.ERR(CLASS_NAME, "WriteSetupDataToStorage", "Cannot rename " + temp + " to " + file);
			temp.delete();
			return false;
		}
		return true;
	}

	private static int IndexOfFieldID(int fieldID) {
		for (int i = 0; i < ITEMS.length; i++) {
			if (ITEMS[i].FieldID == fieldID) return i;
		}
		return -1;
	}

	private static boolean IsIndex(int index) {
		return index >= 0 && index < ITEMS.length;
	}

	public int GetTotalItems() {
		return ITEMS.length;
	}

	/** The row's label; "" for an index past the last row (the menu fills whole pages of five). */
	public String GetItemName(int index) {
		return IsIndex(index) ? ITEMS[index].Name : "";
	}

	/** The field ID of the row, -1 for an index out of range. */
	public int GetItemFieldID(int index) {
		return IsIndex(index) ? ITEMS[index].FieldID : -1;
	}

	public synchronized int GetItemValue(int index) {
		return IsIndex(index) ? mValues[index] : 0;
	}

	public int GetItemMinValue(int index) {
		return IsIndex(index) ? ITEMS[index].MinValue : 0;
	}

	public int GetItemMaxValue(int index) {
		return IsIndex(index) ? ITEMS[index].MaxValue : 0;
	}

	/** The text the menu shows for value on this row; "" for action rows (drawn centred) and bad indexes. */
	public String GetItemContentString(int index, int value) {
		if (!IsIndex(index) || ITEMS[index].IsAction()) return "";
		Item item = ITEMS[index];
		if (item.ValueText != null) {
			return (value >= item.MinValue && value <= item.MaxValue) ? item.ValueText[value - item.MinValue] : "";
		}
		return value + item.Unit;
	}

	/** True when the row's value differs from its default. */
	public synchronized boolean GetItemModifyFlag(int index) {
		return IsIndex(index) && mValues[index] != ITEMS[index].DefaultValue;
	}

	/** Sets the row's value; false (nothing changed) for a bad index or a value out of its range. */
	public synchronized boolean SetItemValue(int index, int value) {
		if (!IsIndex(index) || value < ITEMS[index].MinValue || value > ITEMS[index].MaxValue) return false;
		mValues[index] = value;
		return true;
	}

	/** The value of the row with this field ID; -1 when no row has it. */
	public synchronized int GetItemValueByFieldID(int fieldID) {
		int index = IndexOfFieldID(fieldID);
		return index >= 0 ? mValues[index] : -1;
	}

	/** Restores every row to its default. */
	public synchronized void SetDefaultValue() {
		for (int i = 0; i < ITEMS.length; i++) {
			mValues[i] = ITEMS[i].DefaultValue;
		}
	}
}
