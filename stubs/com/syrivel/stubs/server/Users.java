/*
 * Part of the stand-in for the show's server (the real one can't be had): its registered users
 * (users.csv: badge,zipCode,id,type,firstName,lastName) and the user data stored for each
 * (userdata/<badge>.sql, one statement a line: INSERT OR REPLACE INTO t (c1, c2) VALUES ('v1', NULL),
 * a control character in a value written as 'a' || char(10) || 'b').
 */
package com.syrivel.stubs.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Users {

	/** The tables the app pushes (UserDataService.UserDataType). */
	private static final List<String> USER_TABLES = Arrays.asList("short_list", "user_note", "appointment",
			"article_user_status", "exhibitor_callback_request");

	private static final Pattern STATEMENT = Pattern.compile("INSERT OR REPLACE INTO (\\w+) \\((.*?)\\) VALUES \\((.*)\\);?");

	private static final Pattern CONTROL = Pattern.compile(" \\|\\| char\\((\\d+)\\) \\|\\| '");

	private final File _dataDir;

	Users(File dataDir) {
		_dataDir = dataDir;
	}

	/** The users.csv line whose badge and zip code are these, or null. */
	String[] find(String badge, String zipCode) throws IOException {
		for (String line : lines(new File(_dataDir, "users.csv"))) {
			String[] user = line.split(",", -1);
			if (user.length == 6 && user[0].equals(badge) && user[1].equals(zipCode)) {
				return user;
			}
		}
		return null;
	}

	List<String> statements(String badge) throws IOException {
		return lines(userData(badge));
	}

	/**
	 * Stores the pushed rows ({table: [{column: value}]}) of that user: a row replaces the stored row
	 * with its id (or, without id, with the same values), a row flagged userDeleted=1 (appointment) or
	 * deleted=1 only removes it.
	 * Rows of another table or of another user are refused.
	 *
	 * @return the number of rows refused
	 */
	@SuppressWarnings("unchecked")
	int store(String[] user, Map<String, Object> tables) throws IOException {
		List<Row> rows = new ArrayList<Row>();
		for (String statement : statements(user[0])) {
			rows.add(new Row(statement));
		}
		int errorCount = 0;
		for (Map.Entry<String, Object> table : tables.entrySet()) {
			for (Object received : (List<Object>) table.getValue()) {
				Row row = new Row(table.getKey(), (Map<String, Object>) received);
				if (!USER_TABLES.contains(row._table) || !user[2].equals(row._values.get("user_id"))) {
					errorCount++;
					continue;
				}
				for (Iterator<Row> it = rows.iterator(); it.hasNext();) {
					if (it.next().isSameAs(row)) {
						it.remove();
					}
				}
				if (!"1".equals(row._values.get("userDeleted")) && !"1".equals(row._values.get("deleted"))) {
					row._values.put("alreadySynced", "1");
					rows.add(row);
				}
			}
		}
		List<String> statements = new ArrayList<String>();
		for (Row row : rows) {
			statements.add(row.toString());
		}
		File file = userData(user[0]);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), statements, StandardCharsets.UTF_8);
		return errorCount;
	}

	private File userData(String badge) {
		return new File(_dataDir, "userdata/" + badge + ".sql");
	}

	/** The lines of a file that are neither blank nor comments ("#" or "--"); none if it is missing. */
	static List<String> lines(File file) throws IOException {
		if (!file.isFile()) {
			return Collections.emptyList();
		}
		List<String> lines = new ArrayList<String>();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().length() > 0 && !line.startsWith("#") && !line.startsWith("--")) {
				lines.add(line);
			}
		}
		return lines;
	}

	private static final class Row {

		private final String _table;
		private final Map<String, String> _values = new LinkedHashMap<String, String>();

		Row(String table, Map<String, Object> values) {
			_table = table;
			for (Map.Entry<String, Object> value : values.entrySet()) {
				_values.put(value.getKey(), String.valueOf(value.getValue()));
			}
		}

		Row(String statement) {
			Matcher matcher = STATEMENT.matcher(statement.trim());
			if (!matcher.matches()) {
				throw new IllegalArgumentException("Not a stored row: " + statement);
			}
			_table = matcher.group(1);
			String values = matcher.group(3);
			int pos = 0;
			for (String column : matcher.group(2).split(",")) {
				StringBuilder value = new StringBuilder();
				while (values.charAt(pos) == ',' || values.charAt(pos) == ' ') {
					pos++;
				}
				if (values.startsWith("NULL", pos)) {
					pos += 4;
					_values.put(column.trim(), "");
					continue;
				}
				pos++; // opening quote
				while (true) {
					if (values.startsWith("''", pos)) {
						value.append('\'');
						pos += 2;
					} else if (values.charAt(pos) != '\'') {
						value.append(values.charAt(pos++));
					} else {
						// a control character is written between two pieces: 'a' || char(10) || 'b'
						Matcher control = CONTROL.matcher(values).region(pos + 1, values.length());
						if (!control.lookingAt()) {
							break;
						}
						value.append((char) Integer.parseInt(control.group(1)));
						pos = control.end();
					}
				}
				pos++;
				_values.put(column.trim(), value.toString());
			}
		}

		boolean isSameAs(Row other) {
			if (!_table.equals(other._table)) {
				return false;
			}
			if (other._values.containsKey("id")) {
				return other._values.get("id").equals(_values.get("id"));
			}
			for (Map.Entry<String, String> value : other._values.entrySet()) {
				String key = value.getKey();
				if (!key.matches("alreadySynced|userDeleted|deleted") && !value.getValue().equals(_values.get(key))) {
					return false;
				}
			}
			return true;
		}

		@Override
		public String toString() {
			List<String> values = new ArrayList<String>();
			for (String value : _values.values()) {
				// the app sends NULL as "", so an empty value goes back as NULL
				StringBuilder literal = new StringBuilder(value.length() == 0 ? "NULL" : "'");
				for (char c : value.toCharArray()) {
					literal.append(c == '\'' ? "''" : c < 0x20 ? "' || char(" + (int) c + ") || '" : String.valueOf(c));
				}
				values.add(value.length() == 0 ? literal.toString() : literal.append('\'').toString());
			}
			return "INSERT OR REPLACE INTO " + _table + " (" + String.join(", ", _values.keySet()) + ") VALUES ("
					+ String.join(", ", values) + ")";
		}
	}
}
