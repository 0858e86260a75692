// Stub of the app's back-end server (stubs/stubserver): the store of seeded and posted data.
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server's data: the seed file's records, their times resolved against the start time, and
 * whatever the app posts later (in memory only). The seed format is described in seed.txt.
 */
final class Store {

	static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final Pattern DAY_OFFSET = Pattern.compile("-(\\d+)d\\s+(\\d{1,2}):(\\d{2})");
	private static final Pattern SHORT_OFFSET = Pattern.compile("-(\\d+)([mh])");

	/**
	 * A timed record of the seed (or one added later): kind, account, time, the other fields.
	 */
	static final class Rec {
		final String kind;
		final String account;
		final long time;
		final String[] f;

		Rec(String kind, String account, long time, String[] f) {
			this.kind = kind;
			this.account = account;
			this.time = time;
			this.f = f;
		}
	}

	static final class Place {
		final double lat;
		final double lng;
		final String address;

		Place(double lat, double lng, String address) {
			this.lat = lat;
			this.lng = lng;
			this.address = address;
		}
	}

	final long now = System.currentTimeMillis() / 1000 * 1000;
	/** login account -> password, verified, name, email, phone */
	final Map<String, Map<String, String>> accounts = new LinkedHashMap<String, Map<String, String>>();
	/** login account -> care target -> type */
	final Map<String, Map<String, Integer>> targets = new HashMap<String, Map<String, Integer>>();
	/** account -> group -> key -> value; account "default" holds the defaults */
	final Map<String, Map<String, Map<String, String>>> groups = new HashMap<String, Map<String, Map<String, String>>>();
	final List<Rec> records = new ArrayList<Rec>();
	/** account -> fence no -> fields */
	final Map<String, TreeMap<Integer, Map<String, String>>> fences = new HashMap<String, TreeMap<Integer, Map<String, String>>>();
	/** list name -> {value, name} */
	final Map<String, List<String[]>> params = new HashMap<String, List<String[]>>();
	final List<Place> places = new ArrayList<Place>();
	/** "account/slot" -> JPEG bytes */
	final Map<String, byte[]> photos = new HashMap<String, byte[]>();
	/** login account -> read time of system (0), safe (1) and person (2) messages */
	final Map<String, long[]> readTimes = new HashMap<String, long[]>();

	/**
	 * Reads the seed from the class path (stubserver/seed.txt) or else from
	 * stubs/stubserver/seed.txt under the working directory.
	 */
	static Store load() throws IOException {
		InputStream in = Store.class.getResourceAsStream("seed.txt");
		if (in == null) {
			in = Files.newInputStream(Paths.get("stubs", "stubserver", "seed.txt"));
		}
		Store store = new Store();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			if (line.length() > 0 && !line.startsWith("#")) {
				store.add(line.split("\\|", -1));
			}
		}
		reader.close();
		return store;
	}

	private void add(String[] f) {
		for (int i = 0; i < f.length; i++) {
			f[i] = f[i].trim();
		}
		String kind = f[0];
		if (kind.equals("account")) {
			accounts.put(f[1], mapOf("password", f[2], "verified", f[3], "name", f[4], "email", f[5], "phone", f[6]));
		} else if (kind.equals("target")) {
			Map<String, Integer> list = targets.get(f[1]);
			if (list == null) {
				list = new LinkedHashMap<String, Integer>();
				targets.put(f[1], list);
			}
			list.put(f[2], Integer.valueOf(f[3]));
		} else if (kind.equals("set")) {
			Map<String, String> group = ownGroup(f[1], f[2]);
			for (String kv : f[3].split(";")) {
				int eq = kv.indexOf('=');
				if (eq > 0) {
					group.put(kv.substring(0, eq).trim(), kv.substring(eq + 1).trim());
				}
			}
		} else if (kind.equals("fence")) {
			fences(f[1]).put(Integer.valueOf(f[2]), mapOf("title", f[3], "fromtime", f[4], "totime", f[5],
					"week", f[6], "enable", f[7], "points", f[8]));
		} else if (kind.equals("param")) {
			List<String[]> list = params.get(f[1]);
			if (list == null) {
				list = new ArrayList<String[]>();
				params.put(f[1], list);
			}
			list.add(new String[] { f[2], f[3] });
		} else if (kind.equals("place")) {
			places.add(new Place(Double.parseDouble(f[1]), Double.parseDouble(f[2]), f[3]));
		} else {
			String[] rest = new String[f.length - 3];
			System.arraycopy(f, 3, rest, 0, rest.length);
			records.add(new Rec(kind, f[1], time(f[2]), rest));
		}
	}

	private static Map<String, String> mapOf(String... kv) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		return map;
	}

	private Map<String, String> ownGroup(String account, String name) {
		Map<String, Map<String, String>> byName = groups.get(account);
		if (byName == null) {
			byName = new HashMap<String, Map<String, String>>();
			groups.put(account, byName);
		}
		Map<String, String> group = byName.get(name);
		if (group == null) {
			group = new LinkedHashMap<String, String>();
			byName.put(name, group);
		}
		return group;
	}

	/**
	 * The account's group of values, started from the defaults the first time it is asked for.
	 */
	Map<String, String> group(String account, String name) {
		Map<String, Map<String, String>> byName = groups.get(account);
		if (byName == null || !byName.containsKey(name)) {
			Map<String, String> group = ownGroup(account, name);
			Map<String, Map<String, String>> defaults = groups.get("default");
			if (defaults != null && defaults.containsKey(name)) {
				group.putAll(defaults.get(name));
			}
			return group;
		}
		return byName.get(name);
	}

	TreeMap<Integer, Map<String, String>> fences(String account) {
		TreeMap<Integer, Map<String, String>> map = fences.get(account);
		if (map == null) {
			map = new TreeMap<Integer, Map<String, String>>();
			fences.put(account, map);
		}
		return map;
	}

	/**
	 * Records of kind for the account with from <= time <= to, oldest first.
	 */
	List<Rec> records(String kind, String account, long from, long to) {
		List<Rec> list = new ArrayList<Rec>();
		for (Rec r : records) {
			if (r.kind.equals(kind) && r.account.equals(account) && r.time >= from && r.time <= to) {
				list.add(r);
			}
		}
		Collections.sort(list, new Comparator<Rec>() {
			@Override
			public int compare(Rec a, Rec b) {
				return Long.compare(a.time, b.time);
			}
		});
		return list;
	}

	/**
	 * The newest record of kind for the account, or null.
	 */
	Rec latest(String kind, String account) {
		List<Rec> list = records(kind, account, Long.MIN_VALUE, Long.MAX_VALUE);
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	/**
	 * The address of the place nearest to the point, or "" if the point is not a number.
	 */
	String placeName(String lat, String lng) {
		try {
			double y = Double.parseDouble(lat);
			double x = Double.parseDouble(lng);
			Place nearest = null;
			for (Place p : places) {
				if (nearest == null || distance(p, y, x) < distance(nearest, y, x)) {
					nearest = p;
				}
			}
			return nearest == null ? "" : nearest.address;
		} catch (NumberFormatException e) {
			return "";
		}
	}

	private static double distance(Place p, double lat, double lng) {
		double dx = (p.lng - lng) * Math.cos(Math.toRadians(lat));
		double dy = p.lat - lat;
		return dx * dx + dy * dy;
	}

	/**
	 * Resolves a seed time: "-2d 08:30" (two days before today at 08:30), "-90m" or "-3h" (before
	 * the start time).
	 */
	long time(String text) {
		Matcher m = DAY_OFFSET.matcher(text);
		if (m.matches()) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(now);
			c.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(m.group(1)));
			c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(2)));
			c.set(Calendar.MINUTE, Integer.parseInt(m.group(3)));
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			return c.getTimeInMillis();
		}
		m = SHORT_OFFSET.matcher(text);
		if (m.matches()) {
			return now - Long.parseLong(m.group(1)) * (m.group(2).equals("h") ? 3600000L : 60000L);
		}
		throw new IllegalArgumentException("bad seed time: " + text);
	}

	static String format(long time) {
		return new SimpleDateFormat(TIME_FORMAT).format(new Date(time));
	}
}
