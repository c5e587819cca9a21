// Part of the server stand-in (see StandInServer): the H5 hosts' pages (portal and wallet page, captcha page,
// subway lines, protocols, H5 mall), the object store's form upload and the files it serves, image placeholders.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class PagesArea implements Area {
    static final String UPLOAD_ACCESS_KEY = "standin";
    /** A 1x1 grey PNG, for every image the seed names. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGOor68HAAL+AX7vOF2TAAAAAElFTkSuQmCC");

    @Override
    public void register(StandInServer s) {
        Store st = s.store;

        // The portal page; its routes (#/card-goods-index: the wallet, #/train-times, #/tiket-rules, the
        // agreements, #/invoice/<id>) are drawn by its script.
        s.on("GET", "/platform/op/page/**", ex -> Raw.html(page("地铁出行", "<h3 id='t'></h3><div id='c'></div>",
                "var T={'card-goods-index':'我的钱包','train-times':'首末班车时间','tiket-rules':'乘车须知',"
                        + "'brush-service-agreement':'刷脸乘车服务协议','face-brush-agreement':'人脸识别服务协议','invoice':'电子发票'};"
                        + "function app(k){try{return window.android.getAppInfo(k)}catch(e){return ''}}"
                        // w: the signed wallet account (001); its id is the wallet's service id, the bank's id its account
                        + "var w={};function sdk(type){window.android.openSDKPage(JSON.stringify({type:type,Cptl_AccNo:w.channelUserId||'',Svc_ID:w.id||'',TelCtcMod_MblPh_No:app('phone')}))}"
                        + "function updateWalletUI(){var c=document.getElementById('c');c.innerHTML='加载中';"
                        + "fetch('/platform/users/payaccount/list',{headers:{'app-token':app('token')}}).then(function(r){return r.json()}).then(function(r){"
                        + "w=(r.code==0&&r.data.userPayAccounts.filter(function(a){return a.payMethod=='001'&&!a.locked})[0])||{};var open=!!w.id;"
                        + "c.innerHTML=open?'钱包已开通 <button onclick=\"sdk(2)\">充值</button> <button onclick=\"sdk(3)\">卡管理</button> <button onclick=\"sdk(6)\">收支明细</button>'"
                        + ":(r.code==0?'<button onclick=\"sdk(1)\">开通钱包</button>':r.msg)})}"
                        + "function sellDPRefresh(code,msg){updateWalletUI()}"
                        + "function show(){var r=location.hash.replace(/^#\\//,'').split('/');document.getElementById('t').textContent=T[r[0]]||'地铁出行';"
                        + "if(r[0]=='card-goods-index')updateWalletUI();else document.getElementById('c').textContent=(T[r[0]]||'')+(r[1]?' '+r[1]:'')}"
                        + "window.onhashchange=show;show();")));

        // The captcha: a tap fetches a one-time session and hands it to the app's bridge.
        s.on("GET", "/platform/op/h5/verification/index.html", ex -> Raw.html(page("安全验证",
                "<p>请点击按钮完成安全验证</p><button onclick='verify()'>点击验证</button>",
                "function verify(){fetch('session').then(function(r){return r.text()}).then(function(t){window.android.machineVerificationCallBack(t)})}")));
        s.on("GET", "/platform/op/h5/verification/session", ex -> new Raw("application/json; charset=utf-8",
                st.newCaptcha().toString().getBytes(StandardCharsets.UTF_8)));

        s.on("GET", "/platform/op/xianH5/**", ex -> {
            StringBuilder sb = new StringBuilder();
            for (JsonElement l : st.seedArray("lines")) {
                JsonObject line = l.getAsJsonObject();
                sb.append("<h4>").append(Json.str(line, "lineName")).append("</h4><p>");
                for (JsonElement e : line.getAsJsonArray("stations")) sb.append(Json.str(e.getAsJsonObject(), "stationName")).append(" ");
                sb.append("</p>");
            }
            return Raw.html(page("线路图", sb.toString(), ""));
        });

        s.on("GET", "/mall_h5/**", ex -> {
            String name = URLDecoder.decode(ex.path.substring(ex.path.lastIndexOf('/') + 1), "UTF-8").replaceAll("\\.html$", "");
            return Raw.html(page(name, "<h3>" + name + "</h3><p>" + st.seed.get("protocolText").getAsString() + "</p>", ""));
        });

        Handler mallPage = ex -> Raw.html(page("商城", "<h3>商城</h3><p>" + ex.path + "</p>", ""));
        s.on("GET", "/mall-client/**", mallPage);
        s.on("GET", "/mall-h5/**", mallPage);

        s.on("GET", "/img/**", ex -> new Raw("image/png", PNG));

        // The object store's form upload: fields token, key and file; answers {hash, key}.
        s.on("POST", "/", ex -> {
            String[] token = ex.param("token").split(":");
            byte[] file = ex.files.get("file");
            JsonObject policy = null;
            if (token.length == 3 && token[0].equals(UPLOAD_ACCESS_KEY) && Crypto.urlSafe(Crypto.hmac("HmacSHA1", token[2])).equals(token[1])) {
                policy = com.google.gson.JsonParser.parseString(new String(Base64.getUrlDecoder().decode(token[2]), StandardCharsets.UTF_8)).getAsJsonObject();
            }
            ex.http.getResponseHeaders().set("X-Reqid", Crypto.token());
            if (policy == null || policy.get("deadline").getAsLong() < Store.now()) {
                ex.status = 401;
                return upload("{\"error\":\"bad token\"}");
            }
            if (file == null || ex.param("key").isEmpty()) {
                ex.status = 400;
                return upload("{\"error\":\"file or key missing\"}");
            }
            st.uploads.put(ex.param("key"), file);
            StandInServer.log("stored upload " + ex.param("key") + " (" + file.length + " bytes)");
            return upload(Json.obj("hash", Crypto.md5(new String(file, StandardCharsets.ISO_8859_1)), "key", ex.param("key")).toString());
        });

        // Registered last: any other GET is an uploaded file by its key, else not found.
        s.on("GET", "/**", ex -> {
            byte[] file = st.uploads.get(ex.path.substring(1));
            if (file == null) {
                ex.status = 404;
                throw new Fail(404, "not found: " + ex.path);
            }
            return new Raw("image/jpeg", file);
        });
    }

    private static Raw upload(String json) {
        return new Raw("application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static String page(String title, String body, String script) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width,initial-scale=1'>"
                + "<title>" + title + "</title></head><body>" + body + "<script>" + script + "</script></body></html>";
    }
}
