/*
 * Holds the status code and text common to <result> replies, and judges success from the code.
 */
package jp.jallerex.smartfmc.shared.api.response;

import android.text.TextUtils;

import com.tickaroo.tikxml.annotation.PropertyElement;
import com.tickaroo.tikxml.annotation.Xml;

@Xml(name = "result")
public class BaseResponse {

    @PropertyElement(name = "message_id")
    public String messageId;

    @PropertyElement(name = "message")
    public String message;

    /**
     * Only exactly "0" succeeds; null, "" and "00" all give false.
     */
    public boolean isSuccess() {
        return !TextUtils.isEmpty(messageId)
                && messageId.equals("0");
    }
}
