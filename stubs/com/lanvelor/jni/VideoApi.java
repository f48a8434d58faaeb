// Stand-in for the native SDK's VideoApi and the account server behind it. It reads its data from
// the JSON file named by the system property "videoapi.data": the hosts that answer, the accounts
// (each may name the result code that the server answers for it in place of 0) and the one bound
// to this device, the home recommendation, the VOD catalogue, the live categories and channels,
// and the play origin. The server's state is one for the run, shared by every VideoApi that reads
// the same file.
package com.lanvelor.jni;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lanvelor.model.DramaInfo;
import com.lanvelor.model.UserInfo;
import com.lanvelor.model.UserResp;
import com.lanvelor.model.VideoInfo;
import com.lanvelor.model.VodCateInfo;
import com.lanvelor.model.VodHpRecmdResp;
import com.lanvelor.model.VodRecmdDataResp;
import com.solvetia.ai.iplay.model.LiveCateInfo;
import com.solvetia.ai.iplay.model.LiveChannelInfo;
import com.solvetia.ai.iplay.model.PlayOrgInfo;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class VideoApi {
    private static final int OK = 0;
    private static final int NO_HOST = 101;
    private static final int WRONG_PASSWORD = 105;
    private static final int EXPIRED = 106;
    private static final int NOT_SIGNED_IN = 231;

    private static final Map<String, JsonObject> servers = new ConcurrentHashMap<>();

    private final Gson gson = new Gson();
    private JsonObject data;
    private JsonObject account;

    private synchronized JsonObject data() {
        if (data == null) {
            data = servers.computeIfAbsent(System.getProperty("videoapi.data"), path -> {
                try (Reader reader = new FileReader(path)) {
                    return JsonParser.parseReader(reader).getAsJsonObject();
                } catch (IOException e) {
                    throw new IllegalStateException("videoapi.data: " + e.getMessage(), e);
                }
            });
        }
        return data;
    }

    /**
     * 0 when ApiConfig.host answers, 101 otherwise.
     */
    public int init(String hostJson, String appId) {
        for (JsonElement host : data().getAsJsonArray("hosts")) {
            if (host.getAsString().equals(ApiConfig.host)) {
                return OK;
            }
        }
        return NO_HOST;
    }

    /**
     * Signs in the account bound to this device.
     */
    public UserResp autoLogin() {
        JsonElement bound = data().get("boundAccount");
        JsonObject found = bound == null || bound.isJsonNull() ? null : findAccount(bound.getAsString());
        if (found == null) {
            return new UserResp(NOT_SIGNED_IN);
        }
        return signIn(found);
    }

    public UserResp login(String name, String passwd) {
        JsonObject found = findAccount(name);
        if (found == null || !found.get("pwd").getAsString().equals(passwd)) {
            return new UserResp(WRONG_PASSWORD);
        }
        return signIn(found);
    }

    /**
     * The state of the signed-in account, as the hourly check asks it.
     */
    public synchronized UserResp getUserResp() {
        if (account == null) {
            return new UserResp(NOT_SIGNED_IN);
        }
        return new UserResp(answer(account));
    }

    public synchronized int quit() {
        account = null;
        return OK;
    }

    public synchronized String getAccountInfo() {
        return account == null ? "" : account.toString();
    }

    /**
     * Releases this device from the signed-in account.
     */
    public synchronized int userb_unbind() {
        if (account == null) {
            return NOT_SIGNED_IN;
        }
        data().add("boundAccount", null);
        account = null;
        return OK;
    }

    public VodHpRecmdResp getHpRecmd() {
        JsonObject hpRecmd = data().getAsJsonObject("hpRecmd").deepCopy();
        hpRecmd.add("data", withDramas(hpRecmd.getAsJsonObject("data")));
        return gson.fromJson(hpRecmd, VodHpRecmdResp.class);
    }

    public VodRecmdDataResp getRecmdData() {
        return gson.fromJson(withDramas(data().getAsJsonObject("recmd")), VodRecmdDataResp.class);
    }

    public PlayOrgInfo getPlayOrgInfo() {
        return gson.fromJson(data().get("playOrg"), PlayOrgInfo.class);
    }

    public List<LiveCateInfo> getLiveCates() {
        return gson.fromJson(data().get("liveCates"), new TypeToken<List<LiveCateInfo>>() {
        }.getType());
    }

    public List<LiveChannelInfo> getLiveChannels(int cateid) {
        return select("liveChannels", "cateid", cateid, new TypeToken<List<LiveChannelInfo>>() {
        }.getType());
    }

    /**
     * The VOD categories of a video type (1 movies, 2 series, 3 the Account tab's, 4 anime).
     */
    public List<VodCateInfo> getVodCates(int videoType) {
        return select("vodCates", "videoType", videoType, new TypeToken<List<VodCateInfo>>() {
        }.getType());
    }

    public List<DramaInfo> getDramas(int cateid) {
        return select("dramas", "cateid", cateid, new TypeToken<List<DramaInfo>>() {
        }.getType());
    }

    /**
     * Dramas whose name holds text, of one type or of every type when videoType is 0.
     */
    public List<DramaInfo> searchDramas(String text, int videoType) {
        JsonArray found = new JsonArray();
        for (JsonElement drama : data().getAsJsonArray("dramas")) {
            JsonObject object = drama.getAsJsonObject();
            if (object.get("dname").getAsString().toLowerCase().contains(text.toLowerCase())
                    && (videoType == 0 || object.get("mtype").getAsInt() == videoType)) {
                found.add(object);
            }
        }
        return gson.fromJson(found, new TypeToken<List<DramaInfo>>() {
        }.getType());
    }

    public List<VideoInfo> getVideos(int did) {
        JsonObject drama = findDrama(did);
        return gson.fromJson(drama == null ? new JsonArray() : drama.get("videos"), new TypeToken<List<VideoInfo>>() {
        }.getType());
    }

    private <T> List<T> select(String list, String key, int value, Type type) {
        JsonArray found = new JsonArray();
        for (JsonElement element : data().getAsJsonArray(list)) {
            if (element.getAsJsonObject().get(key).getAsInt() == value) {
                found.add(element);
            }
        }
        return gson.fromJson(found, type);
    }

    private JsonObject findDrama(int did) {
        for (JsonElement drama : data().getAsJsonArray("dramas")) {
            if (drama.getAsJsonObject().get("did").getAsInt() == did) {
                return drama.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The recommendation lists name dramas by id; this puts the dramas in their place.
     */
    private JsonObject withDramas(JsonObject recmd) {
        JsonObject result = new JsonObject();
        for (String type : recmd.keySet()) {
            JsonObject lists = new JsonObject();
            for (String list : recmd.getAsJsonObject(type).keySet()) {
                JsonArray dramas = new JsonArray();
                for (JsonElement did : recmd.getAsJsonObject(type).getAsJsonArray(list)) {
                    dramas.add(findDrama(did.getAsInt()));
                }
                lists.add(list, dramas);
            }
            result.add(type, lists);
        }
        return result;
    }

    /**
     * 106 for an expired account, otherwise the account's ret_code, or 0 when it names none.
     */
    private int answer(JsonObject found) {
        if (found.get("vdays").getAsInt() <= 0) {
            return EXPIRED;
        }
        return found.has("ret_code") ? found.get("ret_code").getAsInt() : OK;
    }

    private synchronized UserResp signIn(JsonObject found) {
        int code = answer(found);
        if (code != OK) {
            return new UserResp(code);
        }
        account = found;
        data().addProperty("boundAccount", found.get("username").getAsString());
        EventBus.getDefault().post(gson.fromJson(found, UserInfo.class));
        return new UserResp(OK);
    }

    private JsonObject findAccount(String name) {
        for (JsonElement element : data().getAsJsonArray("accounts")) {
            if (element.getAsJsonObject().get("username").getAsString().equals(name)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }
}
