package jp.jallerex.smartfmc.shared.api.response;

import com.tickaroo.tikxml.annotation.PropertyElement;
import com.tickaroo.tikxml.annotation.Xml;

/**
 * Same root element as BaseResponse; the inherited message_id and message are read alongside
 * download_key.
 */
@Xml(name = "result")
public class UploadSettingResponse extends BaseResponse {

    /**
     * The key under which the server stored the uploaded config; the download call sends it back
     * as download_key.
     */
    @PropertyElement(name = "download_key")
    public String downloadKey;
}
