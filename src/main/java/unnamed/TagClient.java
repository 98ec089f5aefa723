/*
 * Fetches tag data from paths built on the account's base URL. fetchTagSummaries gets tag
 * summaries, and fetchTagItems gets the items of a single tag. Both send through requestIfEnabled
 * and check the response code in a fixed order, auth first, then the general HTTP status, then an
 * exact 200, before parsing.
 */
package unnamed;

import java.util.List;

public final class TagClient {
	public final SessionClient apiClient;

	public TagClient(SessionClient apiClient) {
		this.apiClient = apiClient;
	}

	public Single<List<ContentRow>> fetchTagSummaries() {
		var urlBuilder = apiClient.getAccount().newBuilder()
			.addPathSegment("tags")
			.addPathSegment("summary")
			.addQueryParameter("numOfPreviews", "0")
			.build();

		HttpRequest request = new HttpRequest.Builder()
			.get()
			.url(urlBuilder)
			.build();

		return apiClient.requestIfEnabled(request)
			.map(response -> {
				AuthException.check(response.code());
				HttpStatusException.checkStatus(response.code());
				UnexpectedResponseException.requireStatus(response.code(), 200);
				return TagSummaryParser.parse(response);
			});
	}

	public Single<List<TagItemEntry>> fetchTagItems(long id) {
		var urlBuilder = apiClient.getAccount().newBuilder()
			.addPathSegment("tags")
			.addPathSegment(String.valueOf(id))
			.addQueryParameter("start", "0")
			.addQueryParameter("length", "100000")
			.addQueryParameter("mediaItemSize", "idOnly")
			.addQueryParameter("filterSimilar", "false")
			.build();

		HttpRequest request = new HttpRequest.Builder()
			.get()
			.url(urlBuilder)
			.build();

		return apiClient.requestIfEnabled(request)
			.map(response -> {
				AuthException.check(response.code());
				HttpStatusException.checkStatus(response.code());
				UnexpectedResponseException.requireStatus(response.code(), 200);
				// Parses the body as TagItemsResponse, passing the "tag" argument, then converts
				// it to the entry list.
				return TagItemsResponse.toItems(JsonUtil.fromResponse(response, TagItemsResponse.class, "tag"));
			});
	}
}
