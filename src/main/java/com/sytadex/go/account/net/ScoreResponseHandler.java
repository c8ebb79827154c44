/*
 * Writes the total score from a successful reply into the ScoreInfo given at construction. That
 * same object is then forwarded as request type 31 with request id 0 and a trailing null. A failed
 * request stores -1, while a missing total_score key on success reads as 0.
 */
package com.sytadex.go.account.net;

import com.sytadex.go.account.data.ScoreInfo;

import org.json.JSONObject;

class ScoreResponseHandler extends BaseResponseHandler {

    final AccountRequester owner;
    private final NetRequestListener listener;
    private final ScoreInfo scoreData;

    ScoreResponseHandler(AccountRequester requester, NetRequestListener aListener, ScoreInfo scoreData) {
        owner = requester;
        listener = aListener;
        this.scoreData = scoreData;
    }

    @Override
    public void handleResult(int retCode, JSONObject content) {
        if (listener != null) {
            int totalScore = -1;
            if (retCode == HttpErrorDefine.REMOTE_ERROR_NON && content != null) {
                totalScore = content.optInt("total_score");
            }
            // scoreData is used whenever a listener exists, so it must not be null then; the score
            // is set even on failure.
            scoreData.setTotalScore(totalScore);
            listener.handleRequestResult(0, 31, retCode, scoreData, null);
        }
    }

}
