package jp.jallerex.smartfmc.shared.api.response;

import com.tickaroo.tikxml.annotation.PropertyElement;
import com.tickaroo.tikxml.annotation.Xml;

/**
 * Same root element as BaseResponse; the inherited message_id and message are read alongside
 * latest_version.
 */
@Xml(name = "result")
public class UpdateCheckResponse extends BaseResponse {

    /**
     * The newest published version, dot separated like the app's version name (e.g. "1.3.0").
     */
    @PropertyElement(name = "latest_version")
    public String latestVersion;
}
