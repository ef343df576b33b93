/*
 * Adds latest_version as a text element after the inherited message_id and message, and supplies
 * empty UpdateCheckResponse instances for ResultTypeAdapter.fromXml to fill.
 */
package jp.jallerex.smartfmc.shared.api.response;

/**
 * TikXML type adapter for {@link UpdateCheckResponse}.
 */
public class UpdateCheckResponse$$TypeAdapter extends ResultTypeAdapter<UpdateCheckResponse> {

	public UpdateCheckResponse$$TypeAdapter() {
		text("latest_version", (instance, value) -> instance.latestVersion = value, instance -> instance.latestVersion);
	}

	@Override
	protected UpdateCheckResponse newInstance() {
		return new UpdateCheckResponse();
	}
}
