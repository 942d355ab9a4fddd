/* Plain stand-in of the app's backend server (API, resource, update, statistics and H5 hosts), written from the app's callers. */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * 后端服务替身：一个地址同时充当 /api、/resource、/update、/szzy、/app 和 /wealth，状态保存在内存中，启动时从 seed.json 读入。
 * 只在 127.0.0.1 上监听。订单只会以未支付状态创建，服务端没有任何代码把订单置为已支付（只有测试代码通过 state() 修改）。
 */
public class StandInServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** 订单状态 1-10 的文字 */
    private static final String[] ORDER_STATUS = {"", "待支付", "待审核", "已支付", "服务中", "支付失败", "已续费", "已取消", "已关闭", "已过期", "已退款"};
    /** 龙虎系列：共用 alpha_stockpool 页面 */
    private static final List<String> LH = Arrays.asList("ALPHA_LH", "ALPHA_LH_TY", "ALPHA_LH_JG", "ALPHA_LH_SRDZ");
    private static final int SESSION_RET = 2, NO_RIGHT_RET = 3;
    /** H5 页面标题 */
    private static final Map<String, String> TITLES = new HashMap<>();

    static {
        String[] t = {"Fcheck", "F点诊股", "maincheck", "主力深度", "fundcheck", "资金流向", "snowcheck", "雪球价值", "checks", "综合诊股",
                "Fresult", "F点诊断结果", "mainresult", "主力深度诊断结果", "fundresult", "资金流向诊断结果", "snowresult", "雪球价值诊断结果",
                "alpha", "Alpha 股票池", "alphaVIP", "Alpha VIP 股票", "alpha_stockpool", "Alpha 量化股票池", "alphavip_stockpool", "Alpha VIP 股票池",
                "alpha_profile", "智能诊脉", "profile_result", "诊脉结果", "wealth", "财富管理"};
        for (int k = 0; k < t.length; k += 2) TITLES.put(t[k], t[k + 1]);
    }
    /** contact 中各产品共用的电话字段 */
    private static final String[] PHONE_KEYS = {"product_intro_tel", "product_content_tel", "product_tel_worktime"};

    private final HttpServer server;
    private final String base;
    private final State st;
    private final Random random = new Random();

    // ------------------------------------------------------------------ 状态

    /** 内存中的全部数据；测试可直接读写（例如把订单的 order_status 改为 3 表示已支付，或修改 update.version）。 */
    public static class State {
        public List<User> users = new ArrayList<>();
        public List<Product> products = new ArrayList<>();
        public List<Order> orders = new ArrayList<>();
        public List<Question> questions = new ArrayList<>();
        public List<Notice> notices = new ArrayList<>();
        public JsonArray stocks = new JsonArray(), articles = new JsonArray(), teaching = new JsonArray(), faq = new JsonArray();
        public JsonArray lh_history = new JsonArray(), vip_profit = new JsonArray();
        /** 产品内容，按产品别名：pools(按交易日)、pool、opinions、holdings、reasons(按股票代码) */
        public JsonObject content = new JsonObject();
        public JsonObject ads = new JsonObject(), contact = new JsonObject(), resource = new JsonObject();
        public Update update = new Update();
        public Map<String, User> sessions = new HashMap<>();
        /** 手机号#vtype → {验证码, 发出时间毫秒} */
        public Map<String, String[]> vcodes = new HashMap<>();
        /** user_id → 已读的消息 news_id */
        public Map<String, Set<Integer>> read = new HashMap<>();
        public List<String> feedback = new ArrayList<>(), stats = new ArrayList<>(), diagnoses = new ArrayList<>();

        public User user(String mobileOrName) {
            for (User u : users) if (mobileOrName.equals(u.phone) || mobileOrName.equals(u.user_name)) return u;
            return null;
        }

        public User userById(String id) {
            for (User u : users) if (u.user_id.equals(id)) return u;
            return null;
        }

        public Product product(int productId) {
            for (Product p : products) if (p.product_id == productId) return p;
            return null;
        }

        public Product sub(int subProductId) {
            for (Product p : products) if (p.sub_product_id == subProductId) return p;
            return null;
        }

        public Product alias(String alias) {
            for (Product p : products) if (p.product_alias.equals(alias)) return p;
            return null;
        }

        public Order order(long orderId) {
            for (Order o : orders) if (o.order_id == orderId) return o;
            return null;
        }
    }

    public static class User {
        public String user_id, user_name, nick_name, true_name, phone, password, email, birthday, id_card, address, zip_code;
        public Integer sex, pid_type, province_id, city_id;
        public boolean is_push = true;
        /** 剩余诊股次数 */
        public int remain_count;
    }

    public static class Product {
        public int type_id, product_id, sub_product_id;
        public String type_name, product_name, product_brief_desc, product_desc, right_unit, product_alias, product_guide;
        public double price;
        public boolean is_recommended, is_new;
        public float is_valid = 1;
        /** 是否出现在 product/app_sales_list */
        public boolean sale;
    }

    public static class Order {
        public long order_id;
        public String user_id, ctime, contract_code, service_start = "", service_end = "";
        public int product_id, sub_product_id, order_status, is_valid = 1;
        public double order_price;
        /** 合同签署信息 */
        public String sign_name = "", id_card = "", mobile = "";
        public int pid_type;
        public List<OrderLog> log = new ArrayList<>();
    }

    public static class OrderLog {
        public String operate_time, comment;

        OrderLog(String operate_time, String comment) {
            this.operate_time = operate_time;
            this.comment = comment;
        }
    }

    public static class Question {
        public Integer ask_id, status;
        public String user_id, ask_content, ask_time, reply_time = "", reply_content = "";
    }

    public static class Notice {
        /** 60 为系统消息，其余为产品 product_id */
        public long category_id;
        public Integer news_id;
        public String title, content, ctime;
    }

    public static class Update {
        public Integer result = 0, version = 0;
        public String version_config = "", app_url = "", update_note = "";
    }

    /** 接口错误：ret≠0 与中文提示；ret 404 时回 HTTP 404 */
    private static class Fail extends RuntimeException {
        final int ret;

        Fail(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }

    /** 一次请求的参数和列表附加信息 */
    private static class Req {
        final Map<String, String> p = new HashMap<>();
        int total = -1;
        String signature;

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int i(String k) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                throw new Fail(1, "参数错误：" + k);
            }
        }

        int i(String k, int def) {
            return s(k).trim().isEmpty() ? def : i(k);
        }

        String need(String k, String msg) {
            String v = s(k).trim();
            if (v.isEmpty()) throw new Fail(1, msg);
            return v;
        }
    }

    // ------------------------------------------------------------------ 启动

    private StandInServer(int port) throws IOException {
        // Binds to the loopback address only, whereas the real API, resource, update, statistics
        // and H5 hosts are reached over the network. With port 0 the system picks a free port, and
        // base is built from the port actually bound, so every {BASE} in the seed points back at
        // this one server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        String seed = System.getProperty("standin.seed", "stubs/standin/server/seed.json");
        String text = new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8).replace("{BASE}", base);
        // All data comes from the seed file and is held only in memory. Unlike a real backend with
        // a stored database, users, orders, sessions and codes created through the API are lost
        // when the process stops, and each start begins again from the seed.
        st = GSON.fromJson(text, State.class);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return base;
    }

    public State state() {
        return st;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }

    // ------------------------------------------------------------------ 路由

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req q = new Req();
            parse(ex.getRequestURI().getRawQuery(), q.p);
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), q.p);
            String path = ex.getRequestURI().getPath();
            synchronized (st) {
                if (path.startsWith("/api/")) {
                    JsonObject r = envelope(q, path.substring(5));
                    send(ex, r.get("ret").getAsInt() == 404 ? 404 : 200, "application/json; charset=utf-8", json(r));
                } else if (path.endsWith(".png")) {
                    boolean ad = name(path).startsWith("ad");
                    // Any path ending in .png, under any prefix, gets an image drawn on the spot
                    // rather than a stored file. The image is one colour taken from the path's
                    // hash, 360×640 when the file name starts with "ad" and 96×96 otherwise, so
                    // product, message and advert images never need to exist on disk.
                    send(ex, 200, "image/png", png(ad ? 360 : 96, ad ? 640 : 96, 0x204080 + (path.hashCode() & 0x3f3f3f)));
                } else if (path.endsWith(".apk")) {
                    // Any .apk path gets a short text body sent with the Android package content
                    // type, not an installable package. A downloaded "update" therefore cannot be
                    // installed, unlike one fetched from a real update host.
                    send(ex, 200, "application/vnd.android.package-archive", "stand-in apk".getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith("/resource/") && st.resource.has(name(path))) {
                    send(ex, 200, "application/json; charset=utf-8", json(ok(q, st.resource.get(name(path)))));
                } else if (path.equals("/update")) {
                    send(ex, 200, "application/json; charset=utf-8", json(GSON.toJsonTree(st.update)));
                } else if (path.equals("/szzy")) {
                    st.stats.add(q.s("uid") + "|" + q.s("id") + "|" + q.s("type") + "|" + q.s("uv") + "|" + now());
                    send(ex, 200, "application/json; charset=utf-8", json(ok(q, new JsonObject())));
                } else if (path.equals("/wealth") || path.startsWith("/app/")) {
                    h5(ex, path.equals("/wealth") ? "wealth" : path.substring(5), q);
                } else {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject envelope(Req q, String api) {
        try {
            return ok(q, GSON.toJsonTree(api(api, q)));
        } catch (Fail f) {
            JsonObject o = new JsonObject();
            o.addProperty("ret", f.ret);
            o.addProperty("msg", f.getMessage());
            return o;
        }
    }

    private static JsonObject ok(Req q, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", 0);
        o.addProperty("msg", "");
        o.add("data", data);
        o.addProperty("total_records", q.total >= 0 ? q.total : data.isJsonArray() ? data.getAsJsonArray().size() : 0);
        if (q.signature != null) o.addProperty("signature", q.signature);
        return o;
    }

    private Object api(String api, Req q) {
        User u;
        Product p;
        Order o;
        switch (api) {
            // ---------------- 账户
            case "user/login": {
                u = st.user(q.need("username", "请输入手机号").trim());
                if (u == null || !u.password.equals(q.s("password"))) throw new Fail(1, "用户名或密码错误");
                String sid = hex(16);
                st.sessions.put(sid, u);
                return profile(u, sid);
            }
            case "user/info":
                return profile(need(q), q.s("sessionid"));
            case "user/info/modify":
                modify(need(q), q);
                return new JsonObject();
            case "user/mobile/send_vcode": {
                String m = mobile(q);
                int vt = q.i("vtype");
                if (vt != 1 && vt != 2) throw new Fail(1, "验证码类型错误");
                if (vt == 1 && st.user(m) != null) throw new Fail(1, "该手机号已注册");
                if (vt == 2 && st.user(m) == null) throw new Fail(1, "该手机号尚未注册");
                // Unlike a real SMS service, the code is only printed to this process's standard
                // output and kept in state().vcodes; nothing is sent to the phone. Whoever
                // registers or resets a password has to read the code from there.
                String code = String.format("%06d", random.nextInt(1000000));
                st.vcodes.put(m + "#" + vt, new String[]{code, String.valueOf(System.currentTimeMillis())});
                System.out.println("[短信] " + m + " 验证码：" + code);
                return new JsonObject();
            }
            case "user/mobile_reg": {
                String m = mobile(q), pw = password(q, "password");
                if (st.user(m) != null) throw new Fail(1, "该手机号已注册");
                vcode(q, m, 1);
                u = new User();
                int id = 10001;
                for (User x : st.users) id = Math.max(id, Integer.parseInt(x.user_id) + 1);
                u.user_id = String.valueOf(id);
                u.user_name = u.phone = m;
                u.nick_name = m.substring(0, 3) + "****" + m.substring(7);
                u.password = pw;
                u.true_name = u.email = u.birthday = u.id_card = u.address = u.zip_code = "";
                u.sex = u.province_id = u.city_id = 0;
                u.pid_type = 1; // 身份证：应用认得的证件类型
                u.remain_count = 3;
                st.users.add(u);
                return profile(u, null);
            }
            case "user/mobile/reset_password": {
                String m = mobile(q), pw = password(q, "new_password");
                u = st.user(m);
                if (u == null) throw new Fail(1, "该手机号尚未注册");
                vcode(q, m, 2);
                u.password = pw;
                return new JsonObject();
            }
            case "user/modify_password":
                u = need(q);
                if (!u.password.equals(q.s("old_password"))) throw new Fail(1, "原密码错误");
                u.password = password(q, "new_password");
                return new JsonObject();
            case "user/mobile_feed_back":
                u = need(q);
                st.feedback.add(u.user_id + "|" + now() + "|" + q.need("content", "请输入反馈内容"));
                return new JsonObject();
            case "user/app_push_setting": {
                u = need(q);
                int ps = q.i("push_status");
                if (ps != 1 && ps != 2) throw new Fail(1, "参数错误：push_status");
                u.is_push = ps == 1;
                return new JsonObject();
            }
            // ---------------- 订单与支付
            case "user/order/pay_gateway": {
                o = payOrder(q, "微信支付");
                Map<String, String> m = new TreeMap<>();
                // None of these values comes from WeChat Pay: the appid and partnerid are fixed,
                // and the prepayid is made from the order id instead of being returned by a WeChat
                // unified order. The sign is an MD5 of TreeMap.toString() (braces and ", "
                // separators) plus a fixed key, not the "k=v&k=v&key=..." string that WeChat Pay
                // signs, so WeChat would not accept this request.
                m.put("appid", "YOUR_WECHAT_APP_ID");
                m.put("partnerid", "1900000109");
                m.put("prepayid", "wx" + o.order_id);
                m.put("noncestr", hex(8));
                m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                m.put("sign", md5(m.toString() + "&key=standin").toUpperCase());
                JsonObject r = new JsonObject();
                r.add("pay_gate_way_url", GSON.toJsonTree(m));
                return r;
            }
            case "user/order/alipay_gateway": {
                o = payOrder(q, "支付宝支付");
                // The Alipay order string has no partner or seller fields, and it is signed with a
                // plain MD5 of the string itself, with no merchant key. Alipay could not verify
                // it, so this channel also never completes a payment.
                String info = "out_trade_no=\"" + o.order_id + "\"&subject=\"" + st.sub(o.sub_product_id).product_name
                        + "\"&total_fee=\"" + String.format("%.2f", o.order_price) + "\"&timestamp=\"" + now() + "\"";
                JsonObject r = new JsonObject();
                r.addProperty("pay_gate_way_url", info + "&sign=\"" + md5(info) + "\"&sign_type=\"MD5\"");
                return r;
            }
            case "user/order/list": {
                u = need(q);
                JsonArray all = new JsonArray();
                for (int k = st.orders.size() - 1; k >= 0; k--)
                    if (st.orders.get(k).user_id.equals(u.user_id)) all.add(orderJson(st.orders.get(k)));
                return page(q, all);
            }
            case "user/order/detail":
                return orderJson(own(need(q), q.s("order_id")));
            case "user/order/cancel":
                o = own(need(q), q.s("order_id"));
                if (o.order_status != 1) throw new Fail(1, "该订单不能取消");
                o.order_status = 7;
                o.log.add(new OrderLog(now(), "用户取消订单"));
                return new JsonObject();
            case "user/order/contract/detail":
                return contract(q, need(q));
            case "user/order/sign_contract": {
                u = need(q);
                o = contractOrder(u, q.s("contract_code"));
                if (!o.sign_name.isEmpty()) throw new Fail(1, "合同已签署，不能修改");
                int pid = q.i("pid_type");
                if (pid < 1 || pid > 5) throw new Fail(1, "请选择证件类型");
                o.id_card = q.need("id_card", "请输入证件号码");
                o.mobile = q.need("mobile", "请输入手机号码");
                o.sign_name = q.need("sign_name", "请输入签名");
                o.pid_type = pid;
                o.log.add(new OrderLog(now(), "签署合同"));
                return new JsonObject();
            }
            // ---------------- 产品与权限
            case "product/app_sales_list": {
                u = opt(q);
                JsonArray a = new JsonArray();
                for (Product x : st.products) if (x.sale) a.add(productJson(x, u));
                return a;
            }
            case "product/info":
                p = q.s("sub_product_id").isEmpty() ? st.product(q.i("product_id")) : st.sub(q.i("sub_product_id"));
                if (p == null) throw new Fail(1, "产品不存在");
                return productJson(p, opt(q));
            case "user/product/list": {
                u = need(q);
                JsonArray a = new JsonArray();
                for (Product x : st.products) if (right(u, same(x))) a.add(productJson(x, u));
                return a;
            }
            case "user/product/permission": {
                u = need(q);
                p = subProduct(q);
                JsonObject r = new JsonObject();
                r.addProperty("is_right", right(u, same(p)));
                return r;
            }
            case "user/product/check_free_product_exists": {
                u = need(q);
                p = subProduct(q);
                JsonObject r = new JsonObject();
                boolean has = right(u, same(p));
                boolean open = false;
                for (Order x : st.orders)
                    open |= x.user_id.equals(u.user_id) && x.sub_product_id == p.sub_product_id && (x.order_status == 1 || x.order_status == 2 || x.order_status == 5);
                r.addProperty("is_buy", has || open);
                r.addProperty("tips", has ? "您已拥有该产品，无需重复领取" : open ? "您已有该产品的订单，请在“我的订单”中完成支付" : "");
                return r;
            }
            // ---------------- 产品内容
            case "product/alpha_lh/tradedate_list": {
                opt(q);
                p = q.s("product_id").isEmpty() ? st.alias("ALPHA_LH") : st.product(q.i("product_id"));
                JsonArray a = new JsonArray();
                JsonObject pools = p == null ? null : content(p).getAsJsonObject("pools");
                if (pools != null) {
                    List<String> days = new ArrayList<>(pools.keySet());
                    days.sort(null);
                    for (int k = days.size() - 1; k >= 0; k--) {
                        JsonObject d = new JsonObject();
                        d.addProperty("trade_date", days.get(k));
                        a.add(d);
                    }
                }
                return a;
            }
            case "product/alpha_lh/stock_pool_list": {
                JsonObject pools = paid(q).getAsJsonObject("pools");
                String day = q.need("trade_date", "请选择交易日");
                return pools != null && pools.has(day) ? pools.get(day) : new JsonArray();
            }
            case "product/alpha_ty/stock_pool_list":
            case "product/alpha_vip/stock_pool_list":
                return arr(paid(q), "pool");
            case "product/alpha_vip/opinion_list":
            case "product/idea/opinion_list":
                return page(q, arr(paid(q), "opinions"));
            case "product/idea/holding_list":
                return arr(paid(q), "holdings");
            case "product/idea/holding_reason": {
                JsonObject r = paid(q).getAsJsonObject("reasons");
                String code = q.need("stockcode", "请选择股票");
                if (r == null || !r.has(code)) throw new Fail(1, "暂无该股票的买入理由");
                return r.get(code);
            }
            case "product/alpha_lh/history_list":
                return st.lh_history;
            case "product/alpha_vip/profit_list":
                return st.vip_profit;
            // ---------------- 股票与诊股
            case "stock/stock_code_list": {
                q.signature = md5(st.stocks.toString()).substring(0, 16);
                return q.signature.equals(q.s("signature")) ? new JsonArray() : st.stocks;
            }
            case "user/stock/count_diagnosis":
                return remain(need(q));
            case "user/stock/diagnosis": {
                u = need(q);
                String code = q.need("stockcode", "请输入股票代码");
                if (stock(code) == null) throw new Fail(1, "股票代码不存在");
                if (u.remain_count <= 0) throw new Fail(1, "您的诊股次数已用完");
                u.remain_count--;
                st.diagnoses.add(u.user_id + "|" + code + "|" + q.s("category") + "|" + now());
                return remain(u);
            }
            // ---------------- 消息
            case "user/msg/unread_msg_list": {
                u = need(q);
                JsonArray a = new JsonArray();
                a.add(category(u, 60, "系统消息", "", 0, base + "/resource/img/msg_system.png"));
                for (Product x : st.products)
                    if (right(u, same(x)))
                        a.add(category(u, x.product_id, x.product_name, x.product_alias, x.product_id, img(x)));
                return a;
            }
            case "user/msg/system_notice_list":
            case "user/msg/product_notice_list":
            case "user/msg/idea_notice_list": {
                u = need(q);
                long c = q.i("category_id");
                List<Notice> all = new ArrayList<>();
                for (Notice n : st.notices) if (n.category_id == c) all.add(0, n);
                JsonArray a = page(q, GSON.toJsonTree(all).getAsJsonArray());
                for (JsonElement e : a) read(u).add(e.getAsJsonObject().get("news_id").getAsInt());
                return a;
            }
            case "user/msg/set_reading_status": {
                u = need(q);
                long c = q.i("category_id");
                for (Notice n : st.notices) if (n.category_id == c) read(u).add(n.news_id);
                return new JsonObject();
            }
            case "user/msg/system_notice_detail": {
                int id = q.i("news_id");
                for (Notice n : st.notices) if (n.category_id == 60 && n.news_id == id) return n;
                throw new Fail(1, "消息不存在");
            }
            // ---------------- 资讯
            case "news/investment_research/list":
                return page(q, articles(q.i("category")));
            case "news/master/list":
                return articles(100);
            case "news/teaching/list":
                return page(q, st.teaching);
            case "news/detail": {
                int id = q.i("news_id");
                for (JsonElement e : st.articles)
                    if (e.getAsJsonObject().get("news_id").getAsInt() == id) return e;
                throw new Fail(1, "文章不存在");
            }
            // ---------------- 提问、帮助、广告
            case "user/question/ask": {
                u = need(q);
                String c = q.need("ask_content", "请输入您的问题");
                if (c.length() > 200) throw new Fail(1, "问题不能超过200字");
                Question x = new Question();
                int id = 1;
                for (Question y : st.questions) id = Math.max(id, y.ask_id + 1);
                x.ask_id = id;
                x.user_id = u.user_id;
                x.ask_content = c;
                x.ask_time = now();
                x.status = 0;
                st.questions.add(x);
                return new JsonObject();
            }
            case "user/question/list": {
                u = need(q);
                List<Question> all = new ArrayList<>();
                for (Question x : st.questions) if (x.user_id.equals(u.user_id)) all.add(0, x);
                return page(q, GSON.toJsonTree(all).getAsJsonArray());
            }
            case "user/question/reply_content": {
                u = need(q);
                int id = q.i("ask_id");
                for (Question x : st.questions) if (x.ask_id == id && x.user_id.equals(u.user_id)) return x;
                throw new Fail(1, "问题不存在");
            }
            case "help/contact_list": {
                JsonObject r = st.contact.deepCopy();
                JsonArray a = new JsonArray();
                for (Product x : st.products) {
                    JsonObject j = new JsonObject();
                    j.addProperty("product_id", x.product_id);
                    j.addProperty("sub_product_id", x.sub_product_id);
                    j.addProperty("product_name", x.product_name);
                    j.addProperty("product_alias", x.product_alias);
                    for (String k : PHONE_KEYS) j.add(k, r.get(k));
                    a.add(j);
                }
                for (String k : PHONE_KEYS) r.remove(k);
                r.add("product", a);
                return r;
            }
            case "help/list":
                return page(q, st.faq);
            case "adv/startup":
                return st.ads.get("startup");
            case "adv/list": {
                JsonElement a = st.ads.get(q.s("category_type"));
                return a != null && a.isJsonArray() ? a : new JsonArray();
            }
        }
        throw new Fail(404, "接口不存在：" + api);
    }

    // ------------------------------------------------------------------ 账户辅助

    private User need(Req q) {
        User u = st.sessions.get(q.s("sessionid"));
        if (u == null) throw new Fail(SESSION_RET, "登录已失效，请重新登录");
        return u;
    }

    private User opt(Req q) {
        return st.sessions.get(q.s("sessionid"));
    }

    private static JsonObject profile(User u, String sessionid) {
        JsonObject j = GSON.toJsonTree(u).getAsJsonObject();
        j.remove("password");
        j.remove("remain_count");
        if (sessionid != null) j.addProperty("sessionid", sessionid);
        return j;
    }

    private static String mobile(Req q) {
        String m = q.s("mobile").trim();
        if (!m.matches("^1[3-9]\\d{9}$")) throw new Fail(1, "请输入正确的手机号码");
        return m;
    }

    private static String password(Req q, String key) {
        String pw = q.s(key);
        if (!pw.matches("^[A-Za-z0-9]{6,16}$")) throw new Fail(1, "密码须为6-16位字母或数字");
        return pw;
    }

    /** 校验并作废已发出的验证码（10 分钟内有效） */
    private void vcode(Req q, String mobile, int vtype) {
        String[] c = st.vcodes.get(mobile + "#" + vtype);
        if (c == null || !c[0].equals(q.s("vcode").trim()) || System.currentTimeMillis() - Long.parseLong(c[1]) > 600000)
            throw new Fail(1, "验证码错误或已过期");
        st.vcodes.remove(mobile + "#" + vtype);
    }

    private void modify(User u, Req q) {
        Map<String, String> p = q.p;
        if (p.containsKey("true_name")) u.true_name = q.need("true_name", "请输入姓名");
        if (p.containsKey("pid_type")) {
            int t = q.i("pid_type");
            if (t < 1 || t > 5) throw new Fail(1, "证件类型错误");
            u.pid_type = t;
            u.id_card = q.need("id_card", "请输入证件号码");
        }
        if (p.containsKey("email")) u.email = q.s("email").trim();
        if (p.containsKey("address")) u.address = q.s("address").trim();
        if (p.containsKey("zip_code")) u.zip_code = q.s("zip_code").trim();
        if (p.containsKey("sex")) {
            int s = q.i("sex");
            if (s < 0 || s > 2) throw new Fail(1, "性别错误");
            u.sex = s;
        }
        if (p.containsKey("birthday")) {
            if (!q.s("birthday").matches("\\d{4}-\\d{2}-\\d{2}")) throw new Fail(1, "生日格式错误");
            u.birthday = q.s("birthday");
        }
        if (p.containsKey("province_id")) {
            int pr = q.i("province_id"), ci = q.i("city_id");
            if (ci / 100 != pr) throw new Fail(1, "城市与省份不符");
            u.province_id = pr;
            u.city_id = ci;
        }
    }

    // ------------------------------------------------------------------ 订单与权限辅助

    private Order own(User u, String orderId) {
        Order o;
        try {
            o = st.order(Long.parseLong(orderId.trim()));
        } catch (NumberFormatException e) {
            o = null;
        }
        if (o == null || !o.user_id.equals(u.user_id)) throw new Fail(1, "订单不存在");
        return o;
    }

    /** 带 order_id 时取用户自己的待支付订单，否则新建一笔未支付订单 */
    private Order payOrder(Req q, String channel) {
        User u = need(q);
        Order o;
        if (!q.s("order_id").isEmpty()) {
            o = own(u, q.s("order_id"));
            if (o.order_status != 1 && o.order_status != 5) throw new Fail(1, "该订单当前不能支付");
        } else {
            Product p = subProduct(q);
            o = new Order();
            o.order_id = 100001;
            for (Order x : st.orders) o.order_id = Math.max(o.order_id, x.order_id + 1);
            o.user_id = u.user_id;
            o.product_id = p.product_id;
            o.sub_product_id = p.sub_product_id;
            o.order_price = p.price;
            o.order_status = 1;
            o.ctime = now();
            o.contract_code = "HT" + o.order_id;
            o.log.add(new OrderLog(o.ctime, "创建订单，等待支付"));
            st.orders.add(o);
        }
        o.log.add(new OrderLog(now(), "发起" + channel));
        return o;
    }

    private Product subProduct(Req q) {
        Product p = st.sub(q.i("sub_product_id"));
        if (p == null) throw new Fail(1, "产品不存在");
        return p;
    }

    private JsonObject orderJson(Order o) {
        Product p = st.sub(o.sub_product_id);
        JsonObject j = GSON.toJsonTree(o).getAsJsonObject();
        for (String k : new String[]{"user_id", "sign_name", "id_card", "mobile", "pid_type"}) j.remove(k);
        int s = o.order_status;
        j.addProperty("product_name", p.product_name);
        j.addProperty("product_alias", p.product_alias);
        j.add("product_img", imgJson(img(p)));
        j.addProperty("order_status_text", s > 0 && s < ORDER_STATUS.length ? ORDER_STATUS[s] : "");
        j.addProperty("status_text", s == 1 || s == 5 ? "去支付" : s == 2 ? "汇款信息" : s == 3 || s == 4 || s == 6 ? "查看产品" : s == 9 ? "重新购买" : "");
        j.addProperty("view_contract", s != 7 && s != 8 && s != 10);
        return j;
    }

    private Order contractOrder(User u, String code) {
        for (Order o : st.orders) if (o.user_id.equals(u.user_id) && o.contract_code.equals(code)) return o;
        throw new Fail(1, "合同不存在");
    }

    private JsonObject contract(Req q, User u) {
        Order o = contractOrder(u, q.s("contract_code"));
        Product p = st.sub(o.sub_product_id);
        String period = "月".equals(p.right_unit) ? "1个月" : "季".equals(p.right_unit) ? "3个月" : "年".equals(p.right_unit) ? "12个月" : p.right_unit;
        JsonObject j = new JsonObject();
        boolean signed = !o.sign_name.isEmpty();
        j.addProperty("sign_name", o.sign_name);
        j.addProperty("can_update", !signed);
        j.addProperty("id_card", signed ? o.id_card : u.id_card);
        j.addProperty("mobile", signed ? o.mobile : u.phone);
        j.addProperty("pid_type", signed ? o.pid_type : u.pid_type == null || u.pid_type == 0 ? 1 : u.pid_type);
        j.addProperty("service_period", period);
        j.addProperty("service_price", String.format("%.2f", o.order_price));
        j.addProperty("service_price_chinese", rmb(o.order_price));
        j.addProperty("service_name", p.product_name);
        j.addProperty("validate_date", o.service_start.isEmpty() ? "自支付成功之日起" + period : o.service_start + " 至 " + o.service_end);
        return j;
    }

    /** 用户是否有该类产品的已支付有效订单（状态 3/4/6、is_valid 1、服务未过期） */
    private boolean right(User u, Predicate<Product> which) {
        if (u == null) return false;
        String today = now().substring(0, 10);
        for (Order o : st.orders) {
            if (!o.user_id.equals(u.user_id) || o.is_valid != 1 || (o.order_status != 3 && o.order_status != 4 && o.order_status != 6)) continue;
            if (o.service_end != null && o.service_end.length() >= 10 && o.service_end.substring(0, 10).compareTo(today) < 0) continue;
            Product p = st.sub(o.sub_product_id);
            if (p != null && which.test(p)) return true;
        }
        return false;
    }

    private static Predicate<Product> same(Product p) {
        return x -> x.product_id == p.product_id;
    }

    /** 需要登录且已购买 product_id 的产品内容 */
    private JsonObject paid(Req q) {
        User u = need(q);
        Product p = st.product(q.i("product_id"));
        if (p == null) throw new Fail(1, "产品不存在");
        if (!right(u, same(p))) throw new Fail(NO_RIGHT_RET, "您还没有购买该产品");
        return content(p);
    }

    private JsonObject content(Product p) {
        JsonObject c = st.content.getAsJsonObject(p.product_alias);
        return c == null ? new JsonObject() : c;
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private JsonObject productJson(Product p, User u) {
        JsonObject j = GSON.toJsonTree(p).getAsJsonObject();
        j.remove("sale");
        j.add("product_img", imgJson(img(p)));
        j.addProperty("is_right", right(u, same(p)));
        return j;
    }

    private String img(Product p) {
        return base + "/resource/img/" + p.product_alias.toLowerCase() + ".png";
    }

    private static JsonObject imgJson(String url) {
        JsonObject j = new JsonObject();
        j.addProperty("img3", url);
        return j;
    }

    // ------------------------------------------------------------------ 其它辅助

    private JsonObject stock(String code) {
        for (JsonElement e : st.stocks) if (e.getAsJsonObject().get("stock_code").getAsString().equals(code)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject remain(User u) {
        JsonObject r = new JsonObject();
        r.addProperty("remain_count", u.remain_count);
        return r;
    }

    private Set<Integer> read(User u) {
        Set<Integer> s = st.read.get(u.user_id);
        if (s == null) st.read.put(u.user_id, s = new HashSet<>());
        return s;
    }

    private JsonObject category(User u, long id, String name, String alias, int productId, String img) {
        int unread = 0;
        for (Notice n : st.notices) if (n.category_id == id && !read(u).contains(n.news_id)) unread++;
        JsonObject j = new JsonObject();
        j.addProperty("category_id", id);
        j.addProperty("category_name", name);
        j.addProperty("product_alias", alias);
        j.addProperty("product_id", productId);
        j.addProperty("unread_count", unread);
        j.add("category_img", imgJson(img));
        return j;
    }

    /** 某类文章，按时间由新到旧，不含正文 */
    private JsonArray articles(int category) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : st.articles)
            if (e.getAsJsonObject().get("category").getAsInt() == category) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.remove("content");
                l.add(c);
            }
        l.sort((a, b) -> b.get("ctime").getAsString().compareTo(a.get("ctime").getAsString()));
        JsonArray a = new JsonArray();
        for (JsonObject c : l) a.add(c);
        return a;
    }

    private static JsonArray page(Req q, JsonArray all) {
        int skip = Math.max(0, q.i("skip", 0)), size = q.i("size", all.size());
        q.total = all.size();
        JsonArray a = new JsonArray();
        for (int k = skip; k < all.size() && k < skip + size; k++) a.add(all.get(k));
        return a;
    }

    /** 人民币大写，如 1980 → 壹仟玖佰捌拾元整 */
    static String rmb(double v) {
        String s = Long.toString(Math.round(v)), d = "零壹贰叁肆伍陆柒捌玖", unit = "元拾佰仟万拾佰仟亿拾佰仟";
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < s.length(); k++) b.append(d.charAt(s.charAt(k) - '0')).append(unit.charAt(s.length() - 1 - k));
        String r = b.toString().replaceAll("零[拾佰仟]", "零").replaceAll("零+", "零").replaceAll("零([万亿元])", "$1").replace("亿万", "亿");
        return (r.equals("元") ? "零元" : r) + "整";
    }

    // ------------------------------------------------------------------ H5 页面

    /** H5 页面；需要权限的页面在无权限时回 HTTP 500 */
    private void h5(HttpExchange ex, String page, Req q) throws IOException {
        Predicate<Product> need = null;
        User u = opt(q);
        switch (page) {
            case "alpha":
            case "alphaVIP": {
                u = st.userById(q.s("userid"));
                int t = q.i("type", 0);
                need = t == 1 ? x -> x.product_alias.equals("ALPHA_TY") : t == 2 ? x -> LH.contains(x.product_alias)
                        : t == 3 ? x -> x.product_alias.startsWith("ALPHA_VIP") : x -> false;
                break;
            }
            case "alpha_stockpool":
                need = x -> LH.contains(x.product_alias);
                break;
            case "alphavip_stockpool": {
                String pid = q.s("productID");
                need = pid.isEmpty() ? x -> x.product_alias.startsWith("ALPHA_VIP") || x.product_alias.equals("ALPHA_LH_VIP")
                        : x -> x.product_alias.startsWith("ALPHA_VIP") && String.valueOf(x.product_id).equals(pid);
                break;
            }
            case "alpha_profile":
            case "profile_result":
                need = x -> x.product_alias.equals("ALPHA_ZD") || x.product_alias.equals("ALPHA_LH_VIP");
                break;
            case "wealth":
                need = x -> x.product_alias.equals("ALPHA_LH_VIP");
                break;
        }
        // The H5 pages are built here as bare HTML: a title, an optional stock line, stock lists
        // taken from the seed content, and a button that calls szzyApp.show(). They are not the
        // real hosted pages, but they are enough for the app's web view and its JavaScript bridge
        // to be exercised.
        String title = TITLES.containsKey(page) ? TITLES.get(page) : "资讯";
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + title + "</title></head><body>");
        if (need != null && !right(u, need)) {
            b.append("<h3>没有权限</h3><p>您还没有购买相关产品。</p></body></html>");
            send(ex, 500, "text/html; charset=utf-8", b.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        b.append("<h3>").append(title).append("</h3>");
        JsonObject s = stock(q.s("code"));
        if (s != null)
            b.append("<p>").append(s.get("stock_name").getAsString()).append("（").append(s.get("stock_code").getAsString()).append("）</p>");
        JsonArray list = new JsonArray();
        if (page.equals("alpha_stockpool") || (page.equals("alpha") && q.s("type").equals("2"))) {
            JsonObject pools = content(st.alias("ALPHA_LH")).getAsJsonObject("pools");
            if (pools != null && pools.size() > 0) list = pools.get(Collections.max(pools.keySet())).getAsJsonArray();
        } else if (page.startsWith("alphavip") || page.equals("alphaVIP")) {
            list = arr(content(st.alias("ALPHA_VIP")), "pool");
        } else if (page.equals("alpha")) {
            list = arr(content(st.alias("ALPHA_TY")), "pool");
        }
        for (JsonElement e : list)
            b.append("<p>").append(e.getAsJsonObject().get("stock_name").getAsString()).append(" ")
                    .append(e.getAsJsonObject().get("stock_code").getAsString()).append("</p>");
        if (page.startsWith("share/news")) {
            for (JsonElement e : st.articles)
                if (page.endsWith("/" + e.getAsJsonObject().get("news_id").getAsString()))
                    b.append("<h4>").append(e.getAsJsonObject().get("title").getAsString()).append("</h4>").append(e.getAsJsonObject().get("content").getAsString());
        }
        if (page.endsWith("check") || page.equals("alpha_profile"))
            b.append("<p><button onclick=\"szzyApp.show()\">选择股票</button></p>");
        b.append("</body></html>");
        send(ex, 200, "text/html; charset=utf-8", b.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ HTTP 与编码

    private static String name(String path) {
        String n = path.substring(path.lastIndexOf('/') + 1);
        return n.endsWith(".json") ? n.substring(0, n.length() - 5) : n;
    }

    private static void parse(String s, Map<String, String> m) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            m.put(dec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : dec(kv.substring(e + 1)));
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static byte[] json(JsonElement e) {
        return GSON.toJson(e).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < bytes; k++) b.append(String.format("%02x", random.nextInt(256)));
        return b.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 单色 PNG 图片（广告图、产品图、消息分类图） */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(rgb >> 16 & 255);
                    raw.write(rgb >> 8 & 255);
                    raw.write(rgb & 255);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                raw.writeTo(d);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
