// Part of the server stand-in (see StandInServer): the operations content (/platform/op/api/...): banners,
// notices, news, start-page ads, and the feedback users send.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers handlers that serve banners, notices, news and start-page ads from the store's seed
 * data, and records feedback posts in the store's feedback list. Banners and news pass when
 * unflagged or published, notices need status 1, and each ad's cover gets a size query naming the
 * resolution.
 */
final class OpArea implements Area {
    static final String P = "/platform/op/api";

    @Override
    public void register(StandInServer s) {
        Store st = s.store;

        s.on("GET", P + "/banners", ex -> {
            List<JsonObject> list = published(st, "banners");
            if (!ex.param("type").isEmpty()) list.removeIf(b -> Json.num(b, "type") != ex.intParam("type", -1));
            list.sort((a, b) -> Json.num(a, "sort") - Json.num(b, "sort"));
            return Json.obj("list", list);
        });

        s.on("GET", P + "/notices", ex -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement n : st.seedArray("notices")) if (Json.num(n.getAsJsonObject(), "status") == 1) list.add(n.getAsJsonObject());
            return Json.obj("list", list);
        });

        // Pinned news first, then the newest.
        s.on("GET", P + "/informations", ex -> {
            List<JsonObject> list = published(st, "informations");
            list.sort((a, b) -> Json.num(a, "isTop") != Json.num(b, "isTop") ? Json.num(b, "isTop") - Json.num(a, "isTop")
                    : Json.str(b, "createdAt").compareTo(Json.str(a, "createdAt")));
            return Json.page(list, ex.intParam("page", 1), ex.intParam("pageSize", 10));
        });

        // The start-page ads, their cover sized for the screen the app names (e.g. 1440x2880).
        s.on("GET", P + "/ad/start_page", ex -> {
            String resolution = ex.param("resolution").matches("\\d+x\\d+") ? ex.param("resolution") : "1440x2880";
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : st.seedArray("ads")) {
                JsonObject ad = e.getAsJsonObject().deepCopy();
                ad.addProperty("cover", Json.str(ad, "cover") + "?size=" + resolution);
                list.add(ad);
            }
            return Json.page(list, 1, Math.max(1, list.size()));
        });

        s.on("POST", P + "/feedbacks", ex -> {
            User u = st.userOrNull(ex);
            String content = ex.required("content", "反馈内容");
            if (content.length() > 500) throw new Fail(1401, "反馈内容不能超过500字");
            JsonObject f = Json.obj("id", st.nextId(), "type", ex.intParam("type", 0), "content", content,
                    "image", ex.param("image"), "mobile", ex.param("mobile"), "userId", u == null ? "" : u.userId(),
                    "createdAt", Store.now());
            st.feedbacks.add(f);
            StandInServer.log("feedback " + f);
            return Json.obj("id", Json.num(f, "id"));
        });
    }

    private static List<JsonObject> published(Store st, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st.seedArray(key)) {
            JsonObject o = e.getAsJsonObject();
            if (!o.has("isPublish") || Json.num(o, "isPublish") == 1) list.add(o);
        }
        return list;
    }
}
