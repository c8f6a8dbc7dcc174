/*
 * Builds request bodies for the promotion endpoints and sends each one through TonicService. Every
 * request uses the "promotion" scheme and a fixed version string, and the raw ResponseData is
 * returned unchanged. Each call reads the game id and player key from WmCore at call time, so the
 * values follow the current session. In this class, the context stored by intialize is read only
 * through getContext.
 */
package com.valdaria.weme.promotion;

import android.content.Context;

import com.valdaria.weme.WmCore;
import com.valdaria.weme.WmLog;
import com.valdaria.weme.common.ResponseData;
import com.valdaria.weme.common.SdkManager;
import com.valdaria.weme.service.TonicService;

import java.util.LinkedHashMap;
import java.util.Map;

public class PromotionService
{
	public static final String EXECUTE_FIRST_LOGIN = "firstlogin";
	public static final String EXECUTE_LOGIN = "login";
	
    private static final String TAG = "PromotionService";

    private static final String SCHEME = "promotion";
    private static final String VERSION = "whitewine/1.0";

    /**
     * Static and shared by the package; null until intialize is called.
     */
    private static Context context;

    // constructor
    private PromotionService()
    {
    }

    public static void intialize(Context context)
    {
        PromotionService.context = context;
    }

    static Context getContext()
    {
        return PromotionService.context;
    }

    /**
     * 프로모션에 필요한 데이터를 모두 삭제합니다.
     */
    public static void expirePromotionData()
    {
        WmLog.d(TAG, "expirePromotionData");

        // Clearing is delegated entirely to WmPromotion; this method only logs.
        WmPromotion.expirePromotionData();
    }

    // service methods
    static ResponseData get()
    {
        WmLog.d(TAG, "get");

        // A LinkedHashMap keeps the fields in insertion order.
        final Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("gameId", WmCore.getInstance().getGameId());
        body.put("market", WmCore.getInstance().getConfiguration().getMarketCode());
        body.put("os", SdkManager.getOSName());
        body.put("playerKey", WmCore.getInstance().getPlayerKey());
        // The display type is always sent as hdpi, whatever the device density.
        body.put("displayType", "android_hdpi");
        body.put("domain", WmCore.getInstance().getConfiguration().getDomain());

        final ResponseData responseData = TonicService.requestWeme(SCHEME, VERSION, "get", body);

        WmLog.d(TAG, "get: " + responseData);

        return responseData;
    }

    /**
     * promoId 에 해당하는 프로모션을 서버에 닫힘으로 처리한다.
     */
    public static ResponseData close(final long promotionId)
    {
        WmLog.d(TAG, "close: " + promotionId);

        final Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("playerKey", WmCore.getInstance().getPlayerKey());
        // Unlike click and action, close sends no game id, only the player key and the promotion
        // id.
        body.put("promoId", promotionId);

        final ResponseData responseData = TonicService.requestWeme(SCHEME, VERSION, "close", body);

        WmLog.d(TAG, "close: " + responseData);

        return responseData;
    }

    /**
     * promoId 에 해당하는 프로모션을 클릭으로 처리한다.
     */
    public static ResponseData click(final long promotionId)
    {
        WmLog.d(TAG, "click: " + promotionId);

        final Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("gameId", WmCore.getInstance().getGameId());
        body.put("playerKey", WmCore.getInstance().getPlayerKey());
        body.put("promoId", promotionId);

        final ResponseData responseData = TonicService.requestWeme(SCHEME, VERSION, "click", body);

        WmLog.d(TAG, "click: " + responseData);

        return responseData;
    }

    /**
     * 액션 코드에 해당하는 프로모션들을 action 처리한다.
     */
    static ResponseData action(final String actionCode)
    {
        WmLog.d(TAG, "action: " + actionCode);

        final Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("gameId", WmCore.getInstance().getGameId());
        body.put("playerKey", WmCore.getInstance().getPlayerKey());
        // The server matches promotions by this code.
        body.put("actionCode", actionCode);

        final ResponseData responseData = TonicService.requestWeme(SCHEME, VERSION, "action", body);

        WmLog.d(TAG, "action: " + responseData);

        return responseData;
    }
}
