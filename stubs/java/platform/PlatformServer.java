/*
 * Stand-in for the platform server that NetHandler talks to (a game platform's server, not rebuilt):
 * one account, its messages, coupons, balances and the game's config, read from a JSON data file
 * (stubs/platform/data.json) and changed in memory as the calls ask. It serves the menu icons
 * beside that file under /icon/. Each NetHandler call is a form POST to /<call>; the answer is
 * {"code":200,"msg":"…","data":…}, or another code with the message. "{host}" in the data stands
 * for this server's address. The pay calls (balance, yubi) answer unpaid unless a test calls
 * setPaying(true); then they check the password or the balance and take the amount.
 */
package platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PlatformServer {
    private final HttpServer server;
    private final File dir;
    private final JsonObject data;
    private volatile boolean paying;
    private int orders;

    /**
     * Starts on a free port of this machine.
     */
    public PlatformServer(File dataFile) throws IOException {
        dir = dataFile.getParentFile();
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The live data, for a run to change before it asks.
     */
    public JsonObject data() {
        return data;
    }

    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring(1);
        File icon = new File(dir, call);
        if (call.startsWith("icon/") && !call.contains("..") && icon.isFile()) {
            send(exchange, "image/png", Files.readAllBytes(icon.toPath()));
            return;
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JsonObject answer;
        synchronized (this) {
            answer = answer(call, form);
        }
        send(exchange, "application/json; charset=utf-8",
                answer.toString().replace("{host}", url()).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject answer(String call, Map<String, String> form) {
        JsonObject account = data.getAsJsonObject("account");
        JsonObject init = data.getAsJsonObject("init");
        if (!account.get("token").getAsString().equals(form.get("token"))) {
            return answer(401, "登录已失效，请重新登录", null);
        }
        switch (call) {
            case "init":
                JsonObject bean = init.deepCopy();
                bean.add("mem_id", account.get("mem_id"));
                return answer(200, "ok", bean);
            case "newslist":
                JsonObject news = new JsonObject();
                news.add("datalist", data.get("news"));
                return answer(200, "ok", news);
            case "newssetting":
                return newsSetting(form.get("action"), form.get("m_id"));
            case "clearmsgnew":
                String count = "gamecirclenew".equals(form.get("type")) ? "gamecirclemessage"
                        : "sdktestnew".equals(form.get("type")) ? "tastmessage" : null;
                if (count == null) {
                    return answer(400, "未知的消息类型", null);
                }
                init.addProperty(count, 0);
                return answer(200, "ok", new JsonPrimitive("ok"));
            case "mycoupon":
                JsonObject coupons = new JsonObject();
                coupons.add("data", data.get("coupons"));
                return answer(200, "ok", coupons);
            case "payaccount":
                JsonObject money = new JsonObject();
                money.add("balance", account.get("balance"));
                money.add("tyb_num", account.get("tyb_num"));
                return answer(200, "ok", money);
            case "rate":
                return data.has("payconfig") ? answer(200, "ok", data.get("payconfig")) : answer(404, "未配置支付方式", null);
            case "pay":
                if (paying && !account.get("paypass").getAsString().equals(form.get("paypass"))) {
                    return answer(403, "支付密码错误", null);
                }
                return take(account, "balance", form);
            case "tybpay":
                return take(account, "tyb_num", form);
            case "alipay":
            case "tybalipay":
            case "wxpay":
            case "tybwxpay":
                return order(form.get("payway"), form.get("amount"));
            default:
                return answer(404, "未知的接口: " + call, null);
        }
    }

    private JsonObject newsSetting(String action, String id) {
        for (Iterator<JsonElement> it = data.getAsJsonArray("news").iterator(); it.hasNext(); ) {
            JsonObject message = it.next().getAsJsonObject();
            if (message.get("m_id").getAsString().equals(id)) {
                if ("deleted".equals(action)) {
                    it.remove();
                } else if ("read".equals(action)) {
                    message.addProperty("mode", 1);
                } else {
                    return answer(400, "未知的操作", null);
                }
                return answer(200, "ok", new JsonPrimitive("ok"));
            }
        }
        return answer(404, "消息不存在", null);
    }

    /**
     * Takes the amount from the account's balance or yubi, and uses up the coupon.
     */
    private JsonObject take(JsonObject account, String key, Map<String, String> form) {
        if (!paying) {
            return answer(402, "订单未支付", null);
        }
        BigDecimal left = account.get(key).getAsBigDecimal().subtract(new BigDecimal(form.get("amount")));
        if (left.signum() < 0) {
            return answer(402, "余额不足", null);
        }
        account.addProperty(key, left.toPlainString());
        JsonArray coupons = data.getAsJsonArray("coupons");
        for (int i = 0; i < coupons.size(); i++) {
            if (coupons.get(i).getAsJsonObject().get("id").getAsString().equals(form.get("coupon_id"))) {
                coupons.remove(i);
                break;
            }
        }
        return answer(200, "支付成功", new JsonPrimitive("ok"));
    }

    /**
     * A new unpaid order for the channel: what its SDK or pay page needs to pay it.
     */
    private JsonObject order(String payway, String amount) {
        String no = "TY" + (++orders);
        JsonObject bean = new JsonObject();
        switch (String.valueOf(payway)) {
            case "alipayh5":
                return answer(200, "ok", new JsonPrimitive("{host}/h5pay?order_no=" + no));
            case "alipay":
                return answer(200, "ok", new JsonPrimitive("out_trade_no=" + no + "&total_amount=" + amount));
            case "officialweixin":
                bean.addProperty("officialweixinconfig", "weixin://pay?order_no=" + no);
                bean.addProperty("order_no", no);
                bean.addProperty("payamount", new BigDecimal(amount));
                return answer(200, "ok", bean);
            case "spay_small":
                JsonObject config = data.getAsJsonObject("miniprogram").deepCopy();
                config.addProperty("token_id", "token-" + no);
                bean.add("spayconfig", config);
                return answer(200, "ok", bean);
            case "nowweixin":
                bean.addProperty("pay_info", "order_no=" + no + "&amount=" + amount);
                return answer(200, "ok", bean);
            case "weixin":
                bean.addProperty("payamount", amount);
                bean.addProperty("token_id", "token-" + no);
                bean.addProperty("order_no", no);
                return answer(200, "ok", bean);
            default:
                return answer(400, "未知的支付方式", null);
        }
    }

    private static JsonObject answer(int code, String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        answer.add("data", data);
        return answer;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
