/*
 * Stands in for the app's own backend (the server that ru.velvevo.dr.tariff.server.HttpsServer talks
 * to), which can't be had. It answers every request HttpsServer makes, computed from what the app sent
 * before (kept in memory per installation id) and from the data files beside this class (tariffs,
 * options, bonuses, operators' accounts, banners, support and catalog texts, number ranges). It is
 * compiled with the app but only started by tests and the start: start(port) or main, on 127.0.0.1.
 * Point the app at it with the system property drtariff.server=http://127.0.0.1:<port>.
 */
package ru.velvevo.dr.tariff.server.replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendReplacement implements HttpHandler {

	/** Where the data files are read from when they are not on the class path. */
	static final String DATA_DIR = "stubs/ru/velvevo/dr/tariff/server/replacement/";
	private static final long DAY = 24L * 3600 * 1000;
	private static final int LK_PAGE = 100;
	private static final String[] LK_KINDS = {"call_lk", "sms_lk", "inet_lk", "other_lk"};

	private final JSONObject tariffs = load("tariffs.json");
	private final JSONObject options = load("options.json");
	private final JSONObject banners = load("banners.json");
	private final JSONObject support = load("support.json");
	private final JSONObject catalog = load("catalog.json");
	private final JSONObject numbers = load("numbers.json");
	private final JSONObject service = load("service.json");
	/** The operators' accounts by ten-digit number; options and bonuses change them. */
	private final HashMap<String, JSONObject> accounts = new HashMap<>();
	private final HashMap<String, User> users = new HashMap<>();
	/** Personal cabinet statistics by account number: hash_id to record. */
	private final HashMap<String, LinkedHashMap<String, JSONObject>> statistics = new HashMap<>();
	private final HashMap<String, Long> statisticsOrdered = new HashMap<>();
	private long lastModification;
	/** This server's own address as the app reached it, for the banner image links. */
	private String address;

	/** What one installation sent. */
	static class User {
		final String id;
		JSONArray sims = new JSONArray();
		final HashMap<String, LinkedHashSet<String>> packs = new HashMap<>();
		final LinkedHashMap<String, JSONObject> blackList = new LinkedHashMap<>();
		final HashMap<Integer, JSONObject> formAnswers = new HashMap<>();
		final HashSet<String> notified = new HashSet<>();
		final ArrayList<JSONObject> feedbacks = new ArrayList<>();

		User(String id) {
			this.id = id;
		}
	}

	public BackendReplacement() {
		JSONArray list = load("accounts.json").optJSONArray("accounts");
		for (int i = 0; i < list.length(); i++)
			accounts.put(list.optJSONObject(i).optString("number"), list.optJSONObject(i));
	}

	/** Starts the replacement on 127.0.0.1:port (0 picks a free port; see getAddress().getPort()). */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/api/", new BackendReplacement());
		server.setExecutor(Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "backend-replacement");
			thread.setDaemon(true);
			return thread;
		}));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("Backend replacement: http://127.0.0.1:" + server.getAddress().getPort());
	}

	static JSONObject load(String name) {
		try (InputStream input = open(name)) {
			return new JSONObject(new String(input.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			throw new RuntimeException(name, e);
		}
	}

	static InputStream open(String name) throws IOException {
		InputStream input = BackendReplacement.class.getResourceAsStream(name);
		return input != null ? input : new FileInputStream(new File(System.getProperty("drtariff.replacement.data", DATA_DIR), name));
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (exchange.getRequestURI().getPath().equals("/api/banner_image")) {
			bannerImage(exchange);
			return;
		}
		int status = 200;
		byte[] reply;
		try {
			String method = exchange.getRequestURI().getPath().substring("/api/".length());
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			Map<String, String> form = type != null && type.startsWith("application/x-www-form-urlencoded") ? form(body) : new HashMap<>();
			JSONObject json = form.isEmpty() && body.length() > 0 ? new JSONObject(body) : new JSONObject();
			JSONObject answer;
			synchronized (this) {
				address = "http://" + exchange.getRequestHeaders().getFirst("Host");
				User user = users.computeIfAbsent(form(exchange.getRequestURI().getRawQuery()).get("id"), User::new);
				if (json.has("sims"))
					user.sims = json.getJSONArray("sims");
				answer = answer(method, user, json, form);
			}
			if (answer == null) {
				status = 404;
				reply = ("no such request: " + method).getBytes(StandardCharsets.UTF_8);
			} else
				reply = answer.toString().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			status = 500;
			reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, reply.length);
		exchange.getResponseBody().write(reply);
		exchange.close();
	}

	private JSONObject answer(String method, User user, JSONObject body, Map<String, String> form) throws JSONException, ParseException {
		switch (method) {
		case "personal_info":
			return result("Ok");
		case "sync":
			return new JSONObject().put("count", store(user, body.getString("pack"), body.getJSONArray("data")));
		case "sync_data":
			return syncData(user, body);
		case "support":
			return newer(support, body);
		case "catalog":
			return newer(catalog, body);
		case "custom_requests":
			return customRequests(user, body);
		case "banners":
			return banners(user);
		case "form_response":
			return formResponse(user, body);
		case "settings":
			return settings(user);
		case "notification":
			return notifications(user);
		case "support_feedback":
			user.feedbacks.add(body.getJSONObject("feedback"));
			return result("Ok");
		case "in_app":
			return inApp(body.getString("purchase"));
		case "region_operator":
			return regionOperator(body.getString("number"));
		case "tariffs":
			return new JSONObject().put("tariffs", headers(body.getInt("region"), false));
		case "archive_tariffs":
			return new JSONObject().put("tariffs", headers(body.getInt("region"), true));
		case "expenses":
			return expenses(user, form);
		case "roaming_expenses":
			return roaming(body);
		case "user_costs":
			return userCosts(user, body);
		case "recommended_options":
			return recommendedOptions(user, body);
		case "tariff_economy":
			return tariffEconomy(user);
		case "sms_password":
			return smsPassword(body);
		default:
			return cabinet(method, user, body);
		}
	}

	// ---------------------------------------------------------------- sync

	/** Keeps each record once; answers how many of the pack are held. */
	private static int store(User user, String pack, JSONArray data) {
		LinkedHashSet<String> records = user.packs.computeIfAbsent(pack, key -> new LinkedHashSet<>());
		for (int i = 0; i < data.length(); i++)
			records.add(data.optJSONObject(i).toString());
		return records.size();
	}

	/** The records of a pack in time order ("t", or "s" for traffic). */
	private static List<JSONObject> records(User user, String pack) throws JSONException {
		ArrayList<JSONObject> records = new ArrayList<>();
		for (String record : user.packs.getOrDefault(pack, new LinkedHashSet<>()))
			records.add(new JSONObject(record));
		records.sort(Comparator.comparing(record -> record.has("t") ? record.optString("t") : record.optString("s")));
		return records;
	}

	/** The black list is merged and answered whole; contacts are answered with their region and operator. */
	private JSONObject syncData(User user, JSONObject body) throws JSONException {
		JSONArray data = body.getJSONArray("data");
		JSONArray answer = new JSONArray();
		if (body.getString("object").equals("blocked_contacts_device")) {
			for (int i = 0; i < data.length(); i++) {
				JSONObject entry = data.getJSONObject(i);
				JSONObject held = user.blackList.get(entry.getString("phone"));
				if (held == null || held.optString("modification_date").compareTo(entry.optString("modification_date")) <= 0)
					user.blackList.put(entry.getString("phone"), entry);
			}
			for (JSONObject entry : user.blackList.values())
				answer.put(entry);
		} else {
			for (int i = 0; i < data.length(); i++) {
				String number = data.getJSONObject(i).getString("n");
				JSONObject range = range(number);
				if (range != null)
					answer.put(new JSONObject().put("n", number).put("op", range.getString("operator")).put("reg", range.getInt("region"))
							.put("modification_date", format(new Date(), TimeZone.getTimeZone("UTC"))));
			}
		}
		return new JSONObject().put("data", answer);
	}

	/** The whole text when it is newer than the app's, else nothing. */
	private static JSONObject newer(JSONObject data, JSONObject body) {
		return data.optString("last_date").compareTo(body.optString("last_date")) > 0 ? data : new JSONObject();
	}

	private JSONObject customRequests(User user, JSONObject body) throws JSONException {
		JSONObject data = service.getJSONObject("custom_requests");
		if (data.getString("last_date").compareTo(body.optString("last_date")) <= 0)
			return new JSONObject();
		JSONArray requests = new JSONArray();
		for (JSONObject request : list(data.getJSONArray("requests")))
			if (operators(user).contains(request.getString("operator")))
				requests.put(request);
		return new JSONObject().put("last_date", data.getString("last_date")).put("requests", requests);
	}

	// ---------------------------------------------------------------- banners, settings, notifications

	/** The banners for the operators of the user's SIMs; forms already answered come activated. */
	private JSONObject banners(User user) throws JSONException {
		JSONArray answer = new JSONArray();
		for (JSONObject banner : list(banners.getJSONArray("banners"))) {
			if (!anyOf(banner.getJSONArray("operators"), operators(user)))
				continue;
			JSONObject copy = new JSONObject(banner.toString());
			copy.remove("operators");
			copy.remove("color");
			copy.put("image", address + "/api/banner_image?id=" + banner.getInt("id"));
			for (JSONObject form : list(copy.getJSONArray("forms")))
				form.put("activated", user.formAnswers.containsKey(form.getInt("id")));
			answer.put(copy);
		}
		return new JSONObject().put("banners", answer);
	}

	/** The picture of a banner, which the app downloads for it: a plain image in the banner's colour. */
	private void bannerImage(HttpExchange exchange) throws IOException {
		String id = form(exchange.getRequestURI().getRawQuery()).get("id");
		String color = "#808080";
		for (JSONObject banner : list(banners.optJSONArray("banners")))
			if (String.valueOf(banner.optInt("id")).equals(id))
				color = banner.optString("color", color);
		BufferedImage image = new BufferedImage(640, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.decode(color));
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, png.size());
		exchange.getResponseBody().write(png.toByteArray());
		exchange.close();
	}

	private static JSONObject formResponse(User user, JSONObject body) throws JSONException {
		JSONArray accepted = new JSONArray();
		for (JSONObject form : list(body.getJSONArray("forms"))) {
			user.formAnswers.put(form.getInt("id"), form.getJSONObject("input"));
			accepted.put(form.getInt("id"));
		}
		return new JSONObject().put("accepted", accepted);
	}

	/** The premium variant is picked from the listed ones by the installation id. */
	private JSONObject settings(User user) throws JSONException {
		JSONObject settings = service.getJSONObject("settings");
		JSONArray variants = settings.getJSONArray("premium_variants");
		return new JSONObject().put("premium_variant", variants.getString(Math.floorMod(String.valueOf(user.id).hashCode(), variants.length())));
	}

	/** Each notification once per installation, when it is for one of its operators. */
	private JSONObject notifications(User user) throws JSONException {
		JSONArray answer = new JSONArray();
		for (JSONObject notification : list(service.getJSONArray("notifications"))) {
			if (user.notified.contains(notification.getString("id")) || !anyOf(notification.getJSONArray("operators"), operators(user)))
				continue;
			user.notified.add(notification.getString("id"));
			JSONObject copy = new JSONObject(notification.toString());
			copy.remove("operators");
			answer.put(copy);
		}
		return new JSONObject().put("notifications", answer);
	}

	/** A purchase of a known product is valid for its days from the purchase time. */
	private JSONObject inApp(String purchase) throws JSONException {
		JSONObject validities = service.getJSONObject("in_apps");
		JSONObject data;
		try {
			data = new JSONObject(purchase);
		} catch (JSONException e) {
			data = new JSONObject();
		}
		String product = data.optString("productId");
		if (!validities.has(product))
			return new JSONObject().put("status", 0).put("validity", 0).put("need_drop", true);
		int days = validities.getInt(product);
		JSONObject answer = new JSONObject().put("status", 1).put("validity", days).put("need_drop", false);
		if (days > 0)
			answer.put("expiration_date", format(new Date(data.optLong("purchaseTime", System.currentTimeMillis()) + days * DAY), TimeZone.getDefault()));
		return answer;
	}

	private JSONObject regionOperator(String number) throws JSONException {
		JSONObject range = range(number);
		return range == null ? new JSONObject() : new JSONObject().put("operator", range.getString("operator")).put("region", range.getInt("region"));
	}

	private JSONObject range(String number) {
		String digits = digits(number);
		for (JSONObject range : list(numbers.optJSONArray("ranges")))
			if (digits.length() == 10 && digits.compareTo(range.optString("from")) >= 0 && digits.compareTo(range.optString("to")) <= 0)
				return range;
		return null;
	}

	// ---------------------------------------------------------------- optimizer

	private List<JSONObject> tariffList(int region, boolean archive) {
		ArrayList<JSONObject> list = new ArrayList<>();
		for (JSONObject tariff : list(tariffs.optJSONArray("tariffs")))
			if (tariff.optBoolean("archive") == archive && contains(tariff.optJSONArray("regions"), region))
				list.add(tariff);
		return list;
	}

	private JSONArray headers(int region, boolean archive) throws JSONException {
		JSONArray headers = new JSONArray();
		for (JSONObject tariff : tariffList(region, archive))
			headers.put(new JSONObject().put("op", tariff.getString("op")).put("name", tariff.getString("name"))
					.put("code", tariff.getString("code")).put("id", tariff.getString("id")));
		return headers;
	}

	/**
	 * Every tariff of the region priced for a month of the usage synced between start and stop,
	 * cheapest first. bills is the month on the user's own tariff, when it is known.
	 */
	private JSONObject expenses(User user, Map<String, String> form) throws JSONException, ParseException {
		String start = form.get("start"), stop = form.get("stop");
		double[] usage = usage(user, start, stop);
		double[] monthly = scale(usage, 30 / Math.max(1, days(start, stop)));
		JSONObject current = currentTariff(user, form.get("number"), null);
		Double bills = current != null ? price(current, monthly)[0] : null;
		ArrayList<JSONObject> expenses = new ArrayList<>();
		for (JSONObject tariff : tariffList(Integer.parseInt(form.get("region")), false)) {
			double[] cost = price(tariff, monthly);
			expenses.add(new JSONObject().put("id", tariff.getString("id")).put("cost", money(cost[0])).put("fee", money(cost[1]))
					.put("calls", money(cost[2])).put("sms", money(cost[3])).put("gprs", money(cost[4]))
					.put("text", "Абонентская плата " + money(cost[1]) + " руб./мес.")
					.put("economy", bills != null ? money(bills - cost[0]) : "")
					.put("info", info(tariff)));
		}
		expenses.sort(Comparator.comparingDouble(entry -> Double.parseDouble(entry.optString("cost"))));
		JSONObject answer = new JSONObject().put("expenses", new JSONArray(expenses))
				.put("dialog", String.format(Locale.US, "Расчёт на месяц по %.0f мин., %.0f SMS и %.0f МБ", monthly[0], monthly[1], monthly[2]))
				.put("premium_test", "1".equals(form.get("premium_test")) && !"Normal".equals(settings(user).getString("premium_variant")) ? 1 : 0)
				.put("status", usage[0] + usage[1] + usage[2] == 0 ? "no_data" : "ok");
		if (bills != null)
			answer.put("bills", Math.round(bills * 100) / 100.0);
		return answer;
	}

	/** {outgoing minutes, outgoing SMS, megabytes of mobile internet} between start and stop. */
	private static double[] usage(User user, String start, String stop) throws JSONException {
		double[] usage = new double[3];
		for (JSONObject call : records(user, "callpack"))
			if ("out".equals(call.optString("type")) && within(call.optString("t"), start, stop))
				usage[0] += Math.ceil(call.optDouble("d", 0) / 60);
		for (JSONObject sms : records(user, "smspack"))
			if ("out".equals(sms.optString("type")) && within(sms.optString("t"), start, stop))
				usage[1]++;
		for (JSONObject traffic : records(user, "gprspack"))
			if (within(traffic.optString("s"), start, stop))
				usage[2] += (traffic.optLong("u") + traffic.optLong("d")) / 1048576.0;
		return usage;
	}

	/** {total, fee, calls, SMS, internet} of a month of the usage. */
	private static double[] price(JSONObject tariff, double[] monthly) {
		double calls = Math.max(0, monthly[0] - tariff.optDouble("minutes", 0)) * tariff.optDouble("minute", 0);
		double sms = Math.max(0, monthly[1] - tariff.optDouble("sms", 0)) * tariff.optDouble("sms_price", 0);
		double internet = Math.max(0, monthly[2] - tariff.optDouble("mb", 0)) * tariff.optDouble("mb_price", 0);
		double fee = tariff.optDouble("fee", 0);
		return new double[]{fee + calls + sms + internet, fee, calls, sms, internet};
	}

	private static JSONObject info(JSONObject tariff) throws JSONException {
		return new JSONObject()
				.put("calls", table(tariff, "minutes", "мин.", "minute", "руб./мин."))
				.put("sms", table(tariff, "sms", "SMS", "sms_price", "руб./SMS"))
				.put("gprs", table(tariff, "mb", "МБ", "mb_price", "руб./МБ"))
				.put("link", tariff.optString("link"));
	}

	private static JSONArray table(JSONObject tariff, String pack, String unit, String price, String priceUnit) {
		JSONArray table = new JSONArray();
		if (tariff.optDouble(pack, 0) > 0)
			table.put(new JSONArray().put("В абонентской плате").put(tariff.optInt(pack) + " " + unit));
		table.put(new JSONArray().put(tariff.optDouble(pack, 0) > 0 ? "Сверх пакета" : "Стоимость").put(money(tariff.optDouble(price, 0)) + " " + priceUnit));
		return table;
	}

	/** The tariff of the account with this number, else the one named in the SIMs' personal info or by name. */
	private JSONObject currentTariff(User user, String number, String name) {
		JSONObject account = accounts.get(digits(number));
		String key = account != null ? account.optString("tariff") : null;
		for (JSONObject sim : list(user.sims))
			if (key == null && sim.optString("tariff").length() > 0 && (number == null || digits(number).equals(digits(sim.optString("number")))))
				name = sim.optString("tariff");
		for (JSONObject tariff : list(tariffs.optJSONArray("tariffs")))
			if (tariff.optString("id").equals(key) || (key == null && tariff.optString("name").equalsIgnoreCase(name)))
				return tariff;
		return null;
	}

	/** What the usage between start and stop cost on the user's tariff, packages counted for the period. */
	private JSONObject userCosts(User user, JSONObject body) throws JSONException, ParseException {
		JSONObject tariff = currentTariff(user, body.optString("number"), body.optString("tariff"));
		if (tariff == null)
			return new JSONObject();
		String start = body.getString("start"), stop = body.getString("stop");
		double months = days(start, stop) / 30;
		double[] usage = usage(user, start, stop);
		double total = tariff.optDouble("fee", 0) * months
				+ Math.max(0, usage[0] - tariff.optDouble("minutes", 0) * months) * tariff.optDouble("minute", 0)
				+ Math.max(0, usage[1] - tariff.optDouble("sms", 0) * months) * tariff.optDouble("sms_price", 0)
				+ Math.max(0, usage[2] - tariff.optDouble("mb", 0) * months) * tariff.optDouble("mb_price", 0);
		return new JSONObject().put("costs", Math.round(total * 100) / 100.0);
	}

	/** The operator's options whose package would save on what the last 30 days' usage costs beyond the tariff. */
	private JSONObject recommendedOptions(User user, JSONObject body) throws JSONException {
		String now = format(new Date(), TimeZone.getDefault());
		double[] monthly = usage(user, format(new Date(System.currentTimeMillis() - 30 * DAY), TimeZone.getDefault()), now);
		// the tariff the app sends, not its operator's account: this request carries no cabinet password
		JSONObject tariff = currentTariff(user, "", body.optString("tariff"));
		JSONObject account = accounts.get(digits(body.optString("number")));
		String[] packs = {"minutes", "sms", "mb"}, prices = {"minute", "sms_price", "mb_price"}, categories = {"calls", "sms", "inet"};
		ArrayList<JSONObject> recommended = new ArrayList<>();
		for (JSONObject option : list(options.getJSONArray("options"))) {
			int category = List.of(categories).indexOf(option.optString("category"));
			if (!option.optString("op").equals(body.optString("operator")) || category < 0 || (account != null && connected(account, option.getString("name"))))
				continue;
			double beyond = Math.max(0, monthly[category] - (tariff != null ? tariff.optDouble(packs[category], 0) : 0));
			double saving = Math.min(beyond, option.optDouble(packs[category], 0)) * (tariff != null ? tariff.optDouble(prices[category], 0) : 0) - option.optDouble("fee", 0);
			if (saving <= 0)
				continue;
			JSONObject item = new JSONObject().put("name", option.getString("name")).put("ussd", option.getString("ussd"))
					.put("fee", option.optDouble("fee", 0)).put("info", option.optString("info")).put("category", option.getString("category"))
					.put("instructions", option.optString("instructions")).put("saving", saving);
			if (option.optDouble("install", 0) > 0)
				item.put("install", option.optDouble("install", 0));
			recommended.add(item);
		}
		recommended.sort(Comparator.comparingDouble(item -> -item.optDouble("saving")));
		return new JSONObject().put("options", new JSONArray(recommended));
	}

	/** The most a year on the region's best tariff saves against each SIM's own tariff. */
	private JSONObject tariffEconomy(User user) throws JSONException {
		double[] monthly = usage(user, format(new Date(System.currentTimeMillis() - 30 * DAY), TimeZone.getDefault()), format(new Date(), TimeZone.getDefault()));
		double best = 0;
		for (JSONObject sim : list(user.sims)) {
			JSONObject current = currentTariff(user, sim.optString("number"), null);
			if (current == null)
				continue;
			for (JSONObject tariff : tariffList(sim.optInt("region"), false))
				best = Math.max(best, price(current, monthly)[0] - price(tariff, monthly)[0]);
		}
		return new JSONObject().put("text", best > 0 ? "Экономия до " + Math.round(best * 12) + " руб. в год" : "");
	}

	/**
	 * The operators' roaming prices for the trip (the counts are per day), each with its options:
	 * the best option of each kind is taken into the total. Cheapest first.
	 */
	private JSONObject roaming(JSONObject body) throws JSONException {
		int days = body.getInt("days_count");
		double length = body.getDouble("avg_call_length");
		ArrayList<JSONObject> answer = new ArrayList<>();
		for (JSONObject country : list(tariffs.getJSONArray("roaming"))) {
			if (country.getInt("country_id") != body.getInt("country_id"))
				continue;
			for (JSONObject operator : list(country.getJSONArray("operators"))) {
				double[] units = {days * length * (body.getInt("incoming_calls_count") + body.getInt("outgoing_calls_russia_count")
						+ body.getInt("outgoing_calls_local_count") + body.getInt("outgoing_calls_other_count")),
						days * body.getInt("outgoing_sms_count"), days * body.getDouble("internet_mb")};
				double[] base = {days * length * (body.getInt("incoming_calls_count") * operator.getDouble("call_in")
						+ body.getInt("outgoing_calls_russia_count") * operator.getDouble("call_russia")
						+ body.getInt("outgoing_calls_local_count") * operator.getDouble("call_local")
						+ body.getInt("outgoing_calls_other_count") * operator.getDouble("call_other")),
						units[1] * operator.getDouble("sms"), units[2] * operator.getDouble("mb")};
				double[] cost = base.clone();
				double[] fees = new double[3];
				ArrayList<JSONObject> optionList = new ArrayList<>();
				for (JSONObject option : list(operator.getJSONArray("options"))) {
					int category = List.of("calls", "sms", "internet").indexOf(option.getString("category"));
					double unitPrice = units[category] > 0 ? base[category] / units[category] : 0;
					double fee = option.getDouble("fee_day") * days;
					double rest = Math.max(0, units[category] - option.getDouble("amount_day") * days) * unitPrice;
					if (fee + rest < fees[category] + cost[category]) {
						fees[category] = fee;
						cost[category] = rest;
					}
					optionList.add(new JSONObject().put("id", option.getInt("id")).put("name", option.getString("name")).put("economy", money(base[category] - fee - rest))
							.put("connection", new JSONArray().put(option.getJSONObject("connection")))
							.put("info", new JSONObject().put("about", option.getJSONArray("about"))));
				}
				optionList.sort(Comparator.comparingDouble(option -> -Double.parseDouble(option.optString("economy"))));
				double without = base[0] + base[1] + base[2];
				double fee = fees[0] + fees[1] + fees[2];
				double total = fee + cost[0] + cost[1] + cost[2];
				answer.add(new JSONObject().put("id", operator.getInt("id")).put("operator", operator.getString("operator"))
						.put("tariff_name", operator.getString("tariff")).put("total_cost", money(total)).put("economy", money(without - total))
						.put("expenses", new JSONObject().put("fee", money(fee)).put("call", money(cost[0]))
								.put("sms", money(cost[1])).put("internet", money(cost[2])))
						.put("without_options_cost", money(without)).put("options", new JSONArray(optionList))
						.put("info", new JSONObject().put("about", operator.getJSONArray("about"))));
			}
		}
		answer.sort(Comparator.comparingDouble(tariff -> Double.parseDouble(tariff.optString("total_cost"))));
		return new JSONObject().put("tariffs", new JSONArray(answer));
	}

	// ---------------------------------------------------------------- personal cabinet

	private JSONObject smsPassword(JSONObject body) throws JSONException {
		JSONObject account = accounts.get(digits(body.optString("number")));
		return account == null ? result("ErrorLKNotAvailable").put("message", "Номер не найден в личных кабинетах операторов")
				: result("Ok").put("message", "Пароль от личного кабинета отправлен в SMS на номер +7" + account.getString("number"));
	}

	/** Requests made in the name of the SIM's personal cabinet; the account's password is checked first. */
	private JSONObject cabinet(String method, User user, JSONObject body) throws JSONException, ParseException {
		JSONObject account = accounts.get(digits(body.optString("number")));
		if (account == null) {
			for (JSONObject held : accounts.values())
				if (held.getString("operator").equals(body.optString("operator")))
					return result("ErrorWrongPassword");
			return result("ErrorLKNotAvailable");
		}
		if (!account.getString("password").equals(body.optString("password")))
			return result("ErrorWrongPassword");
		List<JSONObject> bonusCatalog = catalog(options.getJSONArray("bonuses"), account.getString("operator"));
		switch (method) {
		case "options":
			return result("Ok").put("options", connectedOptions(account));
		case "remove_options":
			return result("Ok").put("removed", removeOptions(account, body.getJSONArray("options")));
		case "bonuses":
			return result("Ok").put("active", !bonusCatalog.isEmpty() && account.getBoolean("bonus_program")).put("bonuses", account.getInt("bonus_points"));
		case "bonuses_list":
		case "active_bonuses": {
			boolean taken = method.equals("active_bonuses");
			JSONArray list = new JSONArray();
			for (JSONObject bonus : bonusCatalog)
				if (contains(account.getJSONArray("bonuses"), bonus.getString("name")) == taken)
					list.put(bonus);
			return result("Ok").put("available", !bonusCatalog.isEmpty() && (!taken || account.getBoolean("bonus_program"))).put("bonuses", list);
		}
		case "enable_bonuses":
			return result("Ok").put("enabled", enableBonuses(account, bonusCatalog, body.getJSONArray("bonuses")));
		case "bonus_program":
			if (bonusCatalog.isEmpty())
				return result("ErrorLKNotAvailable");
			account.put("bonus_program", true);
			return result("Ok");
		case "packets":
			return result("Ok").put("packets", packets(user, account));
		case "lk_statistics_update":
			return statisticsUpdate(account, body.getBoolean("update"));
		case "lk_statistics":
			return statistics(user, account, body);
		default:
			return null;
		}
	}

	private JSONArray connectedOptions(JSONObject account) throws JSONException {
		JSONArray answer = new JSONArray();
		for (JSONObject connected : list(account.getJSONArray("options")))
			for (JSONObject option : catalog(options.getJSONArray("options"), account.getString("operator")))
				if (option.getString("name").equals(connected.getString("name"))) {
					JSONObject item = new JSONObject().put("name", option.getString("name")).put("description", option.getString("description"))
							.put("date", connected.getString("since")).put("removable", option.getBoolean("removable")).put("disabling", false);
					if (option.has("fee"))
						item.put("fee", option.getDouble("fee"));
					answer.put(item);
				}
		return answer;
	}

	/** Turns off the requested options that are connected and can be removed; answers their names. */
	private JSONArray removeOptions(JSONObject account, JSONArray names) throws JSONException {
		JSONArray removed = new JSONArray(), kept = new JSONArray();
		for (JSONObject connected : list(account.getJSONArray("options"))) {
			boolean removable = false;
			for (JSONObject option : catalog(options.getJSONArray("options"), account.getString("operator")))
				removable |= option.getString("name").equals(connected.getString("name")) && option.getBoolean("removable");
			if (removable && contains(names, connected.getString("name")))
				removed.put(connected.getString("name"));
			else
				kept.put(connected);
		}
		account.put("options", kept);
		return removed;
	}

	/** Takes the requested bonuses in turn while the points last; answers the names taken. */
	private static JSONArray enableBonuses(JSONObject account, List<JSONObject> bonusCatalog, JSONArray names) throws JSONException {
		JSONArray enabled = new JSONArray();
		for (JSONObject bonus : bonusCatalog) {
			String name = bonus.getString("name");
			if (!account.getBoolean("bonus_program") || !contains(names, name) || contains(account.getJSONArray("bonuses"), name)
					|| bonus.getInt("cost") > account.getInt("bonus_points"))
				continue;
			account.put("bonus_points", account.getInt("bonus_points") - bonus.getInt("cost"));
			account.getJSONArray("bonuses").put(name);
			enabled.put(name);
		}
		return enabled;
	}

	private static boolean connected(JSONObject account, String name) {
		for (JSONObject option : list(account.optJSONArray("options")))
			if (option.optString("name").equals(name))
				return true;
		return false;
	}

	/** What is left this month of the packages of the account's tariff after the usage synced. */
	private JSONArray packets(User user, JSONObject account) throws JSONException {
		JSONObject tariff = currentTariff(user, account.getString("number"), null);
		Calendar month = Calendar.getInstance();
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.set(Calendar.HOUR_OF_DAY, 0);
		month.set(Calendar.MINUTE, 0);
		month.set(Calendar.SECOND, 0);
		double[] used = usage(user, format(month.getTime(), TimeZone.getDefault()), format(new Date(), TimeZone.getDefault()));
		String[] packs = {"minutes", "sms", "mb"}, types = {"calls", "sms", "internet"}, units = {"мин.", "SMS", "МБ"}, names = {"Минуты", "SMS", "Интернет"};
		JSONArray packets = new JSONArray();
		for (int i = 0; tariff != null && i < 3; i++)
			if (tariff.optDouble(packs[i], 0) > 0)
				packets.put(new JSONObject().put("packet_id", tariff.getString("id") + "_" + types[i])
						.put("name", names[i] + " тарифа «" + tariff.getString("name") + "»").put("type", types[i])
						.put("value", Math.max(0, Math.round((tariff.getDouble(packs[i]) - used[i]) * 100) / 100.0))
						.put("max_value", tariff.getDouble(packs[i])).put("value_string", units[i]));
		return packets;
	}

	/** Without update: what ordering would do (2 asks to confirm, 1 already ordered today); with update: orders. */
	private JSONObject statisticsUpdate(JSONObject account, boolean update) throws JSONException {
		String number = account.getString("number");
		Long ordered = statisticsOrdered.get(number);
		if (update) {
			statisticsOrdered.put(number, System.currentTimeMillis());
			return result("Ok").put("code", 0).put("message", "Детализация заказана и придёт в течение суток");
		}
		if (ordered != null && System.currentTimeMillis() - ordered < DAY)
			return result("Ok").put("code", 1).put("message", "Детализация уже заказана " + format(new Date(ordered), TimeZone.getDefault()).replace('T', ' '));
		return result("Ok").put("code", 2).put("message", "Будет заказана детализация за последний месяц. Продолжить?");
	}

	/**
	 * The account's statistics: the synced calls, SMS and traffic priced on its tariff, its monthly
	 * fee and other costs. The app's hidden and deleted marks are taken first; then the records changed
	 * after "since" are answered, LK_PAGE at a time (OkNeedNewRequest while more remain).
	 */
	private JSONObject statistics(User user, JSONObject account, JSONObject body) throws JSONException {
		LinkedHashMap<String, JSONObject> records = statistics.computeIfAbsent(account.getString("number"), key -> new LinkedHashMap<>());
		addStatistics(user, account, records);
		for (String kind : LK_KINDS)
			for (JSONObject mark : list(body.optJSONArray(kind))) {
				JSONObject record = records.get(mark.optString("hash_id"));
				if (record != null)
					record.put("hidden", mark.optInt("hidden")).put("deleted", mark.optInt("deleted")).put("mod", nextModification());
			}
		long since = body.optLong("since");
		ArrayList<JSONObject> changed = new ArrayList<>();
		for (JSONObject record : records.values())
			if (record.getLong("mod") > since)
				changed.add(record);
		changed.sort(Comparator.comparingLong(record -> record.optLong("mod")));
		JSONObject answer = result(changed.size() > LK_PAGE ? "OkNeedNewRequest" : "Ok");
		for (String kind : LK_KINDS)
			answer.put(kind, new JSONArray());
		answer.put("blocked_contacts", new JSONArray());
		long time = since;
		for (JSONObject record : changed.subList(0, Math.min(LK_PAGE, changed.size()))) {
			JSONObject copy = new JSONObject(record.toString());
			copy.remove("kind");
			copy.remove("mod");
			copy.put("modification_date", format(new Date(record.getLong("mod")), TimeZone.getDefault()));
			answer.getJSONArray(record.getString("kind")).put(copy);
			time = record.getLong("mod");
		}
		return answer.put("time", time);
	}

	/** Adds the records not held yet; package use is counted per month in time order. */
	private void addStatistics(User user, JSONObject account, LinkedHashMap<String, JSONObject> records) throws JSONException {
		JSONObject tariff = currentTariff(user, account.getString("number"), null);
		HashMap<String, double[]> used = new HashMap<>();
		String[] packs = {"callpack", "smspack", "gprspack"};
		for (int kind = 0; kind < 3; kind++)
			for (JSONObject record : records(user, packs[kind])) {
				String time = record.has("t") ? record.getString("t") : record.getString("s");
				boolean out = "out".equals(record.optString("type"));
				if (kind < 2 && !out && !"in".equals(record.optString("type")))
					continue;
				double amount = kind == 0 ? Math.ceil(record.optDouble("d", 0) / 60) : kind == 1 ? 1 : (record.optLong("u") + record.optLong("d")) / 1048576.0;
				double[] month = used.computeIfAbsent(time.substring(0, 7), key -> new double[3]);
				double cost = 0;
				if (out || kind == 2) {
					String pack = kind == 0 ? "minutes" : kind == 1 ? "sms" : "mb";
					String price = kind == 0 ? "minute" : kind == 1 ? "sms_price" : "mb_price";
					cost = (Math.max(month[kind] + amount, tariff.optDouble(pack, 0)) - Math.max(month[kind], tariff.optDouble(pack, 0))) * tariff.optDouble(price, 0);
					month[kind] += amount;
				}
				String hash = UUID.nameUUIDFromBytes((packs[kind] + record).getBytes(StandardCharsets.UTF_8)).toString();
				if (records.containsKey(hash))
					continue;
				JSONObject entry = lkRecord(LK_KINDS[kind], hash, time, cost);
				if (kind == 2)
					entry.put("bytes", record.optLong("u") + record.optLong("d"));
				else
					entry.put("phone", record.optString("n")).put("isOut", out)
							.put("operator", regionOperator(record.optString("n")).optString("operator", "other"));
				if (kind == 0)
					entry.put("duration", record.optInt("d"));
				records.put(hash, entry);
			}
		for (String month : used.keySet()) {
			String hash = UUID.nameUUIDFromBytes((account.getString("number") + month + "fee").getBytes(StandardCharsets.UTF_8)).toString();
			if (!records.containsKey(hash) && tariff.optDouble("fee", 0) > 0)
				records.put(hash, lkRecord("other_lk", hash, month + "-01T00:00:00", tariff.optDouble("fee", 0)).put("name", "Абонентская плата"));
			for (JSONObject cost : list(account.getJSONArray("other_costs"))) {
				hash = UUID.nameUUIDFromBytes((account.getString("number") + month + cost.getString("name")).getBytes(StandardCharsets.UTF_8)).toString();
				if (!records.containsKey(hash))
					records.put(hash, lkRecord("other_lk", hash, String.format(Locale.US, "%s-%02dT12:00:00", month, cost.getInt("day")), cost.getDouble("cost"))
							.put("name", cost.getString("name")).put("suspicious", cost.getInt("suspicious")));
			}
		}
	}

	/** datetime goes in UTC, as the app reads it. */
	private JSONObject lkRecord(String kind, String hash, String localTime, double cost) throws JSONException {
		String utc;
		try {
			utc = format(parse(localTime), TimeZone.getTimeZone("UTC"));
		} catch (ParseException e) {
			utc = localTime;
		}
		return new JSONObject().put("kind", kind).put("hash_id", hash).put("datetime", utc).put("cost", Math.round(cost * 100) / 100.0)
				.put("roaming", 0).put("hidden", 0).put("deleted", 0).put("suspicious", 0).put("mod", nextModification());
	}

	private long nextModification() {
		lastModification = Math.max(System.currentTimeMillis(), lastModification + 1);
		return lastModification;
	}

	// ---------------------------------------------------------------- helpers

	private static JSONObject result(String code) throws JSONException {
		return new JSONObject().put("result", code);
	}

	/** The operators of the user's SIMs. */
	private static HashSet<String> operators(User user) {
		HashSet<String> operators = new HashSet<>();
		for (JSONObject sim : list(user.sims))
			operators.add(sim.optString("operator"));
		return operators;
	}

	private static List<JSONObject> catalog(JSONArray entries, String operator) {
		ArrayList<JSONObject> catalog = new ArrayList<>();
		for (JSONObject entry : list(entries))
			if (entry.optString("op").equals(operator))
				catalog.add(entry);
		return catalog;
	}

	/** True for an empty list, else when one of its names is among the given ones. */
	private static boolean anyOf(JSONArray names, HashSet<String> given) {
		for (int i = 0; i < names.length(); i++)
			if (given.contains(names.optString(i)))
				return true;
		return names.length() == 0;
	}

	private static boolean contains(JSONArray array, Object value) {
		for (int i = 0; array != null && i < array.length(); i++)
			if (String.valueOf(array.opt(i)).equals(String.valueOf(value)))
				return true;
		return false;
	}

	private static List<JSONObject> list(JSONArray array) {
		ArrayList<JSONObject> list = new ArrayList<>();
		for (int i = 0; array != null && i < array.length(); i++)
			if (array.optJSONObject(i) != null)
				list.add(array.optJSONObject(i));
		return list;
	}

	private static Map<String, String> form(String text) {
		HashMap<String, String> form = new HashMap<>();
		if (text == null || text.isEmpty())
			return form;
		for (String pair : text.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0)
				form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	/** The last ten digits of a phone number. */
	private static String digits(String number) {
		String digits = number == null ? "" : number.replaceAll("\\D", "");
		return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
	}

	private static boolean within(String time, String start, String stop) {
		return time.compareTo(start) >= 0 && time.compareTo(stop) <= 0;
	}

	private static double days(String start, String stop) throws ParseException {
		return (parse(stop).getTime() - parse(start).getTime()) / (double) DAY;
	}

	private static double[] scale(double[] usage, double factor) {
		return new double[]{usage[0] * factor, usage[1] * factor, usage[2] * factor};
	}

	private static String money(double value) {
		return String.format(Locale.US, "%.2f", value);
	}

	/** The app's date form, "yyyy-MM-ddTHH:mm:ss". */
	private static String format(Date date, TimeZone zone) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		format.setTimeZone(zone);
		return format.format(date);
	}

	private static Date parse(String localTime) throws ParseException {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(localTime);
	}
}
