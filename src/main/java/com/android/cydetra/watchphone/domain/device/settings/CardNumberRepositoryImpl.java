/*
 * Reads and writes the card number list of one watch through two form posts under BASE_URL.
 * getCardNumbers returns the parsed list. saveCardNumbers sends the whole list at once with
 * index-suffixed fields. Both skip the request when userId or watchId is null or empty, and the
 * class keeps no state.
 */
package com.android.cydetra.watchphone.domain.device.settings;

import android.text.TextUtils;

import com.android.cydetra.watchphone.domain.model.CardNumberBean;
import com.android.cydetra.watchphone.domain.repository.CardNumberRepository;
import com.ec.core.net.http.model.FormParams;
import com.ec.core.net.http.model.Request;
import com.ec.core.net.http.model.ResponseBody;
import com.ec.a.format.JsonUtils;
import com.cydetra.business.common.oss.OssHelper;
import com.cydetra.business.common.oss.interceptor.PinnedHttpClient;
import com.cydetra.business.watch.api.WatchApiConfig;

import java.io.IOException;
import java.util.List;

public class CardNumberRepositoryImpl implements CardNumberRepository {

    /**
     * Returns null without a request when either id is empty. Otherwise it returns the list
     * JsonUtils parses from the body, which is read and closed before OssHelper.init runs.
     */
    @Override
    public List<CardNumberBean> getCardNumbers(String userId, String watchId) throws IOException {
        List<CardNumberBean> result = null;
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(watchId)) {
            FormParams params = new FormParams.Builder()
                    .add("userid", userId)
                    .add("watchId", watchId)
                    .add("token", "")
                    .add("v", WatchApiConfig.VERSION)
                    .build();
            Request request = new Request.Builder()
                    .url(WatchApiConfig.BASE_URL + "/device/getCardNumber.gz")
                    .post(params).build();
            final ResponseBody body = PinnedHttpClient.getInstance().executeForBody(request);
            String json;
            try {
                json = body.string();
            } finally {
                body.close();
            }
            OssHelper.init();
            //解析
            result = JsonUtils.fromJsonList(json, CardNumberBean.class);
        }
        return result;
    }

    /**
     * Writes every card as four fields sharing the suffix i, plus totalnum with the list size. For
     * one card the form holds cardnumber_0, cardname_0, cardshortname_0, cardtype_0 and
     * totalnum=1. A null list sends nothing, while an empty one still sends totalnum=0. The reply
     * is closed unread.
     */
    @Override
    public void saveCardNumbers(String userId, String watchId, List<CardNumberBean> cards) throws IOException {
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(watchId) && cards != null) {
            FormParams.Builder makeUp = new FormParams.Builder();
            int totalCount = cards.size();
            CardNumberBean card;
            String cardnum, cardname, cardshortnum;
            int cardtype;
            // The loop follows list order, so card i always lands in the fields ending in _i. Its
            // type is sent as decimal text.
            for (int i = 0; i < totalCount; ++i) {
                card = cards.get(i);
                cardnum = card.getCardnum();
                cardname = card.getCardname();
                cardshortnum = card.getCardshortnum();
                cardtype = card.getCardtype();
                makeUp.add("cardnumber_" + i, cardnum)
                        .add("cardname_" + i, cardname)
                        .add("cardshortname_" + i, cardshortnum)
                        .add("cardtype_" + i, Integer.toString(cardtype));
            }
            FormParams params = makeUp
                    .add("userid", userId)
                    .add("watchId", watchId)
                    .add("totalnum", Integer.toString(totalCount))
                    .add("token", "")
                    .add("v", WatchApiConfig.VERSION)
                    .build();
            Request request = new Request.Builder()
                    .url(WatchApiConfig.BASE_URL + "/device/saveCardNumbers.gz")
                    .post(params).build();
            PinnedHttpClient.getInstance().executeForBody(request).close();
            OssHelper.init();
        }
    }
}
