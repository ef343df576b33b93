/*
 * Adds download_key as a text element after the inherited message_id and message, and supplies
 * empty UploadSettingResponse instances for ResultTypeAdapter.fromXml to fill.
 */
package jp.jallerex.smartfmc.shared.api.response;

/**
 * TikXML type adapter for {@link UploadSettingResponse}.
 */
public class UploadSettingResponse$$TypeAdapter extends ResultTypeAdapter<UploadSettingResponse> {

	public UploadSettingResponse$$TypeAdapter() {
		text("download_key", (instance, value) -> instance.downloadKey = value, instance -> instance.downloadKey);
	}

	@Override
	protected UploadSettingResponse newInstance() {
		return new UploadSettingResponse();
	}
}
