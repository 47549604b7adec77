/*
 * Reads R.java into a map of type to field name to int value, then walks each folder of res:
 * values files are scanned by regex for named tags, and other folders contribute their file names.
 * Every R.java id that res does not define is declared in r_ids.xml and added to the defined ids,
 * so it is pinned too. Each defined resource then gets a public entry with its R.java value in
 * hex. Any name missing from R.java stops the run with exit code 1 before either file is written.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build step: pins every resource that the copied res folder defines to its value in the committed
 * R.java, so that aapt's table matches the R class the code is compiled against.
 * Usage: java build/PublicXml.java path/to/R.java path/to/res
 * Writes res/values/public.xml and res/values/r_ids.xml (every id of R.java, declared so it can be
 * pinned). Fails on a resource that R.java does not name.
 */
public class PublicXml {
	private static final Pattern CLASS = Pattern.compile("public static final class (\\w+) \\{");
	/**
	 * Matches only scalar int fields; int[] styleable arrays have no space after int, so they are
	 * skipped.
	 */
	private static final Pattern FIELD = Pattern.compile("public static final int (\\w+) = (-?\\d+);");
	private static final Pattern NAMED = Pattern.compile(
			"<(string|color|dimen|style|item|attr|declare-styleable|bool|integer|string-array|integer-array|array)\\b([^>]*)>");
	private static final Pattern ATTR_NAME = Pattern.compile("\\bname=\"([^\"]+)\"");
	private static final Pattern ATTR_TYPE = Pattern.compile("\\btype=\"([^\"]+)\"");

	public static void main(String[] args) throws IOException {
		Map<String, Map<String, Integer>> r = readR(Paths.get(args[0]));
		Path res = Paths.get(args[1]);
		Map<String, Map<String, String>> defined = new TreeMap<>(); // type -> R name -> res name
		try (DirectoryStream<Path> dirs = Files.newDirectoryStream(res)) {
			for (Path dir : dirs) {
				// The type is the folder name before its first hyphen, so drawable-hdpi gives
				// drawable and values-zh gives values.
				String type = dir.getFileName().toString().split("-")[0];
				try (DirectoryStream<Path> files = Files.newDirectoryStream(dir)) {
					for (Path f : files) {
						String file = f.getFileName().toString();
						if (type.equals("values")) {
							readValues(new String(Files.readAllBytes(f), StandardCharsets.UTF_8), defined);
						} else {
							// Strips .9.png first, so the nine-patch btn.9.png becomes btn; any
							// other last extension goes next, so icon.png becomes icon.
							String name = file.replaceAll("\\.9\\.png$", "").replaceAll("\\.[^.]+$", "");
							// The same file in several density folders lands on one key of the
							// TreeMap.
							defined.computeIfAbsent(type, k -> new TreeMap<>()).put(name, name);
						}
					}
				}
			}
		}
		Map<String, String> ids = defined.computeIfAbsent("id", k -> new TreeMap<>());
		StringBuilder idXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		// R.java ids that res does not define are declared here and put into ids, so the loop
		// below pins them as well.
		for (String id : r.getOrDefault("id", new LinkedHashMap<>()).keySet()) {
			if (!ids.containsKey(id)) {
				idXml.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
				ids.put(id, id);
			}
		}
		idXml.append("</resources>\n");
		StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		List<String> missing = new ArrayList<>();
		for (Map.Entry<String, Map<String, String>> type : defined.entrySet()) {
			Map<String, Integer> values = r.getOrDefault(type.getKey(), new LinkedHashMap<>());
			for (Map.Entry<String, String> e : type.getValue().entrySet()) {
				// Looked up by the R name, with dots already turned to underscores, but written
				// out with the res name.
				Integer v = values.get(e.getKey());
				if (v == null) {
					missing.add(type.getKey() + "/" + e.getValue());
					continue;
				}
				pub.append("    <public type=\"").append(type.getKey()).append("\" name=\"").append(e.getValue())
						.append("\" id=\"0x").append(Integer.toHexString(v)).append("\"/>\n");
			}
		}
		pub.append("</resources>\n");
		if (!missing.isEmpty()) {
			System.err.println("Resources that R.java does not name: " + missing);
			System.exit(1);
		}
		Files.write(res.resolve("values/r_ids.xml"), idXml.toString().getBytes(StandardCharsets.UTF_8));
		Files.write(res.resolve("values/public.xml"), pub.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void readValues(String xml, Map<String, Map<String, String>> defined) {
		Matcher m = NAMED.matcher(xml);
		while (m.find()) {
			String tag = m.group(1);
			String attrs = m.group(2);
			Matcher n = ATTR_NAME.matcher(attrs);
			// declare-styleable becomes an int[] in R.java, which readR does not read, so it is
			// skipped.
			if (!n.find() || tag.equals("declare-styleable")) {
				continue;
			}
			String name = n.group(1);
			String type = tag;
			if (tag.equals("item")) {
				Matcher t = ATTR_TYPE.matcher(attrs);
				if (!t.find()) {
					continue; // an item inside a style or array
				}
				type = t.group(1);
			} else if (tag.endsWith("array")) {
				type = "array";
			} else if (tag.equals("attr") && name.startsWith("android:")) {
				continue;
			}
			// Example: a style named Theme.App is keyed Theme_App, as its R field is named, and
			// keeps Theme.App for public.xml.
			defined.computeIfAbsent(type, k -> new TreeMap<>()).put(name.replace('.', '_'), name);
		}
	}

	private static Map<String, Map<String, Integer>> readR(Path file) throws IOException {
		Map<String, Map<String, Integer>> r = new LinkedHashMap<>();
		Map<String, Integer> current = null;
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			Matcher c = CLASS.matcher(line);
			if (c.find()) {
				current = r.computeIfAbsent(c.group(1), k -> new LinkedHashMap<>());
				continue;
			}
			Matcher f = FIELD.matcher(line);
			// Fields that come before the first class line are dropped, because current is still
			// null.
			if (f.find() && current != null) {
				current.put(f.group(1), Integer.parseInt(f.group(2)));
			}
		}
		return r;
	}
}
