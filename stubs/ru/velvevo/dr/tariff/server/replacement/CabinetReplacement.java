/*
 * Stands in for the operators' web accounts (personal cabinets) that unnamed.BeelineBalanceTask
 * (my.beeline.ru API) and unnamed.PersonalCabinetBalanceTask (Tele2's sign-in pages and balance)
 * call by fixed URLs; they can't be had. It signs in the accounts of accounts.json beside this
 * class, refuses a wrong password and answers the signed-in account's balance in the form the
 * tasks parse. Compiled with the app, started only by tests and the start: start(port) or main, on
 * 127.0.0.1. The tasks reach it when the system property drtariff.lk holds its base URL
 * (http://127.0.0.1:<port>), which replaces the scheme and host of their URLs.
 */
package ru.velvevo.dr.tariff.server.replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CabinetReplacement {

	/** The accounts by ten-digit number. */
	private final HashMap<String, JSONObject> accounts = new HashMap<>();
	/** Beeline API tokens to the number signed in. */
	private final HashMap<String, String> tokens = new HashMap<>();
	/** Tele2 sessions (cookie SESSION) to their state: csrf of the sign-in form, number signed in, page token. */
	private final HashMap<String, String[]> sessions = new HashMap<>();

	public CabinetReplacement() {
		JSONArray list = BackendReplacement.load("accounts.json").optJSONArray("accounts");
		for (int i = 0; i < list.length(); i++)
			accounts.put(list.optJSONObject(i).optString("number"), list.optJSONObject(i));
	}

	/** Starts the replacement on 127.0.0.1:port (0 picks a free port; see getAddress().getPort()). */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		CabinetReplacement cabinet = new CabinetReplacement();
		server.createContext("/", exchange -> cabinet.handle(exchange));
		server.setExecutor(Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "cabinet-replacement");
			thread.setDaemon(true);
			return thread;
		}));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8766);
		System.out.println("Operators' cabinet replacement: http://127.0.0.1:" + server.getAddress().getPort());
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
		Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String cookies = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
		String reply;
		int status = 200;
		try {
			synchronized (this) {
				switch (path) {
				case "/api/1.0/auth":
					reply = beelineAuth(query.get("login"), query.get("password"));
					break;
				case "/api/1.0/info/payType":
				case "/api/1.0/info/prepaidBalance":
				case "/api/1.0/info/postpaidBalance":
					JSONObject account = accounts.get(tokens.get(cookie(cookies, "token")));
					if (account == null || !account.getString("number").equals(query.get("ctn"))) {
						status = 401;
						reply = "{\"meta\":{\"status\":\"ERROR\",\"message\":\"TOKEN_NOT_FOUND\"}}";
					} else if (path.endsWith("payType"))
						reply = new JSONObject().put("payType", account.getString("pay_type")).toString();
					else
						reply = new JSONObject().put("balance", path.endsWith(account.getString("pay_type").toLowerCase() + "Balance")
								? account.getString("balance") : "0").toString();
					break;
				case "/public/login_sso":
					String session = UUID.randomUUID().toString();
					sessions.put(session, new String[3]);
					exchange.getResponseHeaders().add("Set-Cookie", "SESSION=" + session + "; Path=/");
					reply = "<html><body>Вход</body></html>";
					break;
				case "/ssotele2/wap/auth":
					String[] state = sessions.get(cookie(cookies, "SESSION"));
					if (state == null) {
						status = 403;
						reply = "no session";
						break;
					}
					state[0] = UUID.randomUUID().toString();
					reply = "<html><body><form method=\"post\" action=\"/ssotele2/wap/auth/submitLoginAndPassword\">"
							+ "<input type=\"hidden\" value=\"" + state[0] + "\" name=\"_csrf\"/>"
							+ "<input name=\"pNumber\"/><input type=\"password\" name=\"password\"/></form></body></html>";
					break;
				case "/ssotele2/wap/auth/submitLoginAndPassword":
					reply = tele2SignIn(sessions.get(cookie(cookies, "SESSION")), form);
					break;
				case "/home":
					state = sessions.get(cookie(cookies, "SESSION"));
					if (state == null || state[1] == null)
						reply = "<html><body><a href=\"/public/login_sso\">Войти</a></body></html>";
					else {
						state[2] = UUID.randomUUID().toString();
						reply = "<html><head><script>var page = {csrfToken: '" + state[2] + "', msisdn: '7" + state[1] + "'};</script></head>"
								+ "<body><a href=\"/profile/logout\">Выход</a></body></html>";
					}
					break;
				case "/balance/json":
					state = sessions.get(cookie(cookies, "SESSION"));
					if (state == null || state[1] == null || state[2] == null || !state[2].equals(form.get("csrfToken"))) {
						status = 403;
						reply = "{\"error\":\"forbidden\"}";
					} else
						reply = new JSONObject().put("Balance", accounts.get(state[1]).getString("balance")).toString();
					break;
				default:
					status = 404;
					reply = "not found";
				}
			}
		} catch (JSONException e) {
			status = 500;
			reply = e.toString();
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", reply.startsWith("{") ? "application/json; charset=utf-8" : "text/html; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	/** A token for the right password of a Beeline account, else the API's error. */
	private String beelineAuth(String login, String password) throws JSONException {
		JSONObject account = accounts.get(login);
		if (account == null || !account.getString("operator").equals("beeline") || !account.getString("password").equals(password))
			return "{\"meta\":{\"status\":\"ERROR\",\"code\":20002,\"message\":\"AUTH_ERROR\"}}";
		String token = UUID.randomUUID().toString();
		tokens.put(token, login);
		return new JSONObject().put("meta", new JSONObject().put("status", "OK")).put("token", token).toString();
	}

	/** The form's csrf, number and password must match; a wrong one gets the page with the error. */
	private String tele2SignIn(String[] state, Map<String, String> form) throws JSONException {
		JSONObject account = accounts.get(form.get("pNumber"));
		if (state != null && state[0] != null && state[0].equals(form.get("_csrf")) && account != null
				&& account.getString("operator").equals("tele2") && account.getString("password").equals(form.get("password"))) {
			state[1] = account.getString("number");
			return "<html><body><div class=\"top-profile-subscriber-phone\">+7" + state[1] + "</div>"
					+ "<a href=\"/profile/logout\">Выход</a></body></html>";
		}
		return "<html><body><div class=\"error\">Неверный номер или пароль</div></body></html>";
	}

	private static String cookie(String header, String name) {
		for (String cookie : header.split(";\\s*"))
			if (cookie.startsWith(name + "="))
				return cookie.substring(name.length() + 1);
		return null;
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
}
