/*
 * Declares the three activation-specific fields read from a <result> element. message_id and
 * message come from BaseResponse, so isSuccess applies here too.
 */
package jp.jallerex.smartfmc.shared.api.response;

import com.tickaroo.tikxml.annotation.PropertyElement;
import com.tickaroo.tikxml.annotation.Xml;

@Xml(name = "result")
public class ActivationResponse extends BaseResponse {

    @PropertyElement(name = "tel_num")
    public String telNum;

    @PropertyElement(name = "next_update")
    public String nextUpdate;

    @PropertyElement(name = "customer")
    public String customer;
}
