/*
 * Stand-in for the operator's device-app service, which can't be had here: a small HTTP server on
 * 127.0.0.1 that answers the forms the app calls, for the accounts in accounts.json, in the JSON
 * shapes the app's FormData classes read. It checks the login, answers only for the number logged
 * in, and keeps the option changes it is asked for. Tests and the start example run it in-process.
 */
package deviceapp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceAppServer {

	private static final String BASE_PATH = "/deviceapp/";
	private static DeviceAppServer running;

	private final HttpServer server;
	private JSONObject data;
	private final Set<String> down = new HashSet<String>();
	private final List<String> requests = new ArrayList<String>();

	private DeviceAppServer(int _port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), _port), 0);
		server.createContext(BASE_PATH, this::handle);
		server.start();
	}

	/**
	 * Starts the server on the given port (0: a free one) once, and points the app at it with the
	 * "deviceapp.server" property. Each call gives back the running server with its accounts as
	 * accounts.json has them.
	 */
	public static synchronized DeviceAppServer start(int _port) throws IOException {
		if (running == null) {
			running = new DeviceAppServer(_port);
			System.setProperty("deviceapp.server", "http://127.0.0.1:" + running.server.getAddress().getPort() + BASE_PATH);
		}
		running.reset();
		return running;
	}

	private synchronized void reset() throws IOException {
		try (InputStream in = DeviceAppServer.class.getResourceAsStream("accounts.json")) {
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		down.clear();
		requests.clear();
	}

	/** The access log: the method and URI of each request since the last start. */
	public synchronized List<String> requests() {
		return new ArrayList<String>(requests);
	}

	/** The form stops answering (an outage), until the next start. */
	public synchronized void fail(String _form) {
		down.add(_form);
	}

	private void handle(HttpExchange _exchange) throws IOException {
		String form = _exchange.getRequestURI().getPath().substring(BASE_PATH.length());
		Map<String, String> query = parse(_exchange.getRequestURI().getRawQuery());
		query.putAll(parse(new String(_exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		int status = 200;
		String type = "application/json";
		String body;
		try {
			synchronized (this) {
				requests.add(_exchange.getRequestMethod() + " " + _exchange.getRequestURI());
				if (down.contains(form)) {
					status = 503;
					body = error("Service unavailable", form + " is not available").toString();
				} else if ("ow.getPriceCopernic.xml".equals(form)) {
					type = "text/xml";
					body = campaigns();
				} else {
					body = answer(form, query).toString();
				}
			}
		} catch (JSONException e) {
			status = 500;
			body = error("Technical error", e.getMessage()).toString();
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		_exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		_exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = _exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private JSONObject answer(String _form, Map<String, String> _query) throws JSONException {
		JSONObject account = account(_query.get("login"), _query.get("pwdb"));
		if (account == null) {
			return new JSONObject().put("error", "identification fail");
		}
		if ("session.form".equals(_form)) {
			JSONObject session = new JSONObject();
			for (String key : new String[] { "firstName", "lastName", "msisdn", "number", "type" }) {
				session.put(key, account.get(key));
			}
			return session;
		}
		if (!account.getString("msisdn").equals(_query.get("msisdn"))) {
			return error("Unknown subscriber", "No subscriber " + _query.get("msisdn") + " for this login");
		}
		String section = sectionOf(_form);
		if (section == null) {
			return error("Unknown form", _form);
		}
		if (!account.has(section)) {
			return error("No data", _form + " has nothing for " + account.getString("number"));
		}
		switch (_form) {
		case "subscribersinfo.form":
			JSONObject sub = new JSONObject(account.getJSONObject("subscriber").toString());
			sub.put("firstN", account.get("firstName")).put("lastN", account.get("lastName"));
			return new JSONObject().put("allSub", new JSONArray().put(sub));
		case "conso.form":
			JSONArray bundles = new JSONArray(account.getJSONArray("bundles").toString());
			for (int i = 0; i < bundles.length(); i++) {
				bundles.getJSONObject(i).put("subscriberMsisdn", account.get("msisdn"));
			}
			return new JSONObject().put("allConso", bundles);
		case "consosummary.form":
			return _query.containsKey("detail") ? detail(account, _query.get("detail")) : summary(account);
		case "option.form":
			return new JSONObject().put("allOption", account.getJSONArray("options"));
		case "addOption.form":
			return manageOption(account, _query.get("opt"), _query.get("operation"));
		case "bill.form":
			JSONArray bills = account.getJSONArray("bills");
			double balance = 0;
			for (int i = 0; i < bills.length(); i++) {
				balance += bills.getJSONObject(i).getDouble("amount");
			}
			return new JSONObject().put("currentBalance", Math.round(balance * 100) / 100.0).put("allBill", bills);
		case "credit.form":
			return account.getJSONObject("credit");
		case "recharge.form":
			return new JSONObject().put("rechargeHistory", account.getJSONArray("recharges"));
		default:
			return account.getJSONObject("benefit");
		}
	}

	private static String sectionOf(String _form) {
		switch (_form) {
		case "subscribersinfo.form": return "subscriber";
		case "conso.form": return "bundles";
		case "consosummary.form": return "usages";
		case "option.form":
		case "addOption.form": return "options";
		case "bill.form": return "bills";
		case "credit.form": return "credit";
		case "recharge.form": return "recharges";
		case "benefitinfo.form": return "benefit";
		default: return null;
		}
	}

	private JSONObject account(String _login, String _pwdb) throws JSONException {
		if (_login == null || _pwdb == null) {
			return null;
		}
		String password;
		try {
			password = new String(Base64.getDecoder().decode(_pwdb), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
		JSONArray accounts = data.getJSONArray("accounts");
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject account = accounts.getJSONObject(i);
			if (_login.equals(account.getString("login")) && password.equals(account.getString("password"))) {
				return account;
			}
		}
		return null;
	}

	/** The usages by major category, one line a feature with its cost and count. */
	private static JSONObject summary(JSONObject _account) throws JSONException {
		Map<String, JSONObject> categories = new LinkedHashMap<String, JSONObject>();
		Map<String, JSONObject> lines = new HashMap<String, JSONObject>();
		JSONArray usages = _account.getJSONArray("usages");
		for (int i = 0; i < usages.length(); i++) {
			JSONObject usage = usages.getJSONObject(i);
			JSONObject category = categories.get(usage.getString("majorCode"));
			if (category == null) {
				category = new JSONObject().put("majorCode", usage.get("majorCode")).put("name", usage.get("majorName"))
						.put("billCat", new JSONArray());
				categories.put(usage.getString("majorCode"), category);
			}
			JSONObject line = lines.get(usage.getString("featureCode"));
			if (line == null) {
				line = new JSONObject().put("featureCode", usage.get("featureCode")).put("name", usage.get("featureName"))
						.put("cost", 0.0).put("quantity", "0");
				lines.put(usage.getString("featureCode"), line);
				category.getJSONArray("billCat").put(line);
			}
			line.put("cost", Math.round((line.getDouble("cost") + usage.getDouble("amount")) * 100) / 100.0);
			line.put("quantity", String.valueOf(Integer.parseInt(line.getString("quantity")) + 1));
		}
		return new JSONObject().put("allMajorCat", new JSONArray(categories.values()));
	}

	/** The usages of one feature, as the detail list. */
	private static JSONObject detail(JSONObject _account, String _featureCode) throws JSONException {
		JSONArray details = new JSONArray();
		JSONArray usages = _account.getJSONArray("usages");
		for (int i = 0; i < usages.length(); i++) {
			JSONObject usage = usages.getJSONObject(i);
			if (usage.getString("featureCode").equals(_featureCode)) {
				JSONObject item = new JSONObject();
				for (String key : new String[] { "consumptionType", "operationDate", "destination", "amount", "volume",
						"calledNumber", "featureCode", "type" }) {
					item.put(key, usage.get(key));
				}
				details.put(item.put("subscriberNumber", _account.get("number")));
			}
		}
		if (details.length() == 0) {
			return error("No detail", "No usage of " + _featureCode);
		}
		return new JSONObject().put("alldetailConso", details);
	}

	/** Moves the option between activable (1) and removable (0); refuses anything else. */
	private static JSONObject manageOption(JSONObject _account, String _code, String _operation) throws JSONException {
		boolean add = "add".equals(_operation);
		if (!add && !"del".equals(_operation)) {
			return error("Unknown operation", String.valueOf(_operation));
		}
		JSONArray options = _account.getJSONArray("options");
		for (int i = 0; i < options.length(); i++) {
			JSONObject option = options.getJSONObject(i);
			if (option.getString("optionCode").equals(_code)) {
				if (option.getInt("type") != (add ? 1 : 0)) {
					return error(add ? "Option not activable" : "Option not removable", option.getString("label"));
				}
				option.put("type", add ? 0 : 1);
				return new JSONObject().put(add ? "addOption" : "deleteOption", "OK");
			}
		}
		return error("Unknown option", String.valueOf(_code));
	}

	private String campaigns() throws JSONException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<campaigns>\n");
		JSONArray campaigns = data.getJSONArray("campaigns");
		for (int i = 0; i < campaigns.length(); i++) {
			JSONObject campaign = campaigns.getJSONObject(i);
			xml.append("  <campaign>");
			for (String key : new String[] { "code", "bundleNameVoice", "bundleNameSMS", "bundleNameData" }) {
				xml.append('<').append(key).append('>').append(campaign.getString(key)).append("</").append(key).append('>');
			}
			xml.append("</campaign>\n");
		}
		return xml.append("</campaigns>\n").toString();
	}

	private static JSONObject error(String _error, String _cause) {
		try {
			return new JSONObject().put("error", _error).put("cause", _cause);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> parse(String _query) {
		Map<String, String> query = new HashMap<String, String>();
		if (_query != null) {
			for (String pair : _query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}
}
