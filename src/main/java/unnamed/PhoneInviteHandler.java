/*
 * Invites a phone number to a drive and publishes the resulting share link. It looks up the
 * drive's cloud id in the local database, then posts the normalized number to
 * familydrive/{cloudId}/contributors/phone. It then tags the returned share URL with sent_by=sms
 * and puts the pair of the phone number and link on SharedValueBus under the provider's result
 * key. createPaint returns SyncResult.Ok even when no link was made.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;

public final class PhoneInviteHandler implements PaintFactory {
	public final PhoneInviteArgs provider;

	public PhoneInviteHandler(PhoneInviteArgs provider) {
		this.provider = provider;
	}

	@Override
	public SyncResult createPaint(SyncContext ctx) {
		String link = createShareUrl(ctx);
		AppLog.info("InviteByPhone", "result link: %s", link);

		// On any failure the link is null, but the pair is still published, with the number as
		// given rather than normalized.
		StringPair result = new StringPair(provider.getPhoneNumber(), link);
		SharedValueBus.getInstance().put(provider.getResultKey(), result);

		return SyncResult.Ok;
	}

	public final String createShareUrl(SyncContext ctx) {
		long midriveId = provider.getMidriveId();
		Long cloudId = findMidriveCloudId(ctx, midriveId);
		// An unknown drive ends the call with no request and no error dialog.
		if (cloudId == null) {
			AppLog.warn("InviteByPhone", "no midrive found by id: %s", midriveId);
			return null;
		}

		String number = PhoneNumbers.normalize(provider.getPhoneNumber());

		AppLog.info("InviteByPhone", "inviting user with phone '%s' to midrive id=%s cloudId=%s", number, midriveId, cloudId);

		TokenHolder url = ctx.newUrlBuilder().addPathSegment("familydrive").addPathSegment(String.valueOf(cloudId)).addPathSegment("contributors").addPathSegment("phone").build();
		ContactEntry contact = ContactEntry.forPhoneNumber(number);
		RequestBody body = JsonBody.fromObject(contact);

		HttpResponse response = null;
		try {
			HttpRequest request = new HttpRequest.Builder().post(body).url(url).build();
			response = ctx.execute(request);
			// Only 200 and 201 are parsed. Any other code, or a body that parses to null, falls
			// through to the server error dialog.
			if (response.code() == HttpURLConnection.HTTP_OK || response.code() == HttpURLConnection.HTTP_CREATED) {
				ShareInfo shareInfo = JsonUtils.fromJson(response.body(), ShareInfo.class);
				if (shareInfo != null) {
					String shortLink = shareInfo.shareUrl;
					AppLog.verbose("InviteByPhone", "received share url: %s", shortLink);

					if (shortLink != null) {
						if (!shortLink.startsWith("http://") && !shortLink.startsWith("https://")) {
							shortLink = "http://" + shortLink;
						}

						TokenHolder parsed = TokenHolder.parse(shortLink);
						if (parsed != null) {
							return parsed.newBuilder()
									.addQueryParameter("sent_by", "sms")
									.build()
									.toString();
						}
					}

					// Reached when parsing fails, which returns the prefixed link without the
					// query parameter, or when shortLink is null, which returns null.
					return shortLink;
				}
			}

			AppLog.warn("InviteByPhone", "unexpected server response: %s", response.code());
			ErrorDialogs.showServerErrorDialog();
		} catch (IOException e) {
			AppLog.error("InviteByPhone", "io error", e);
			ErrorDialogs.showNetworkErrorDialog();
		} finally {
			// Runs on every path; response stays null if execute threw before returning.
			Utilities.closeQuietly(response);
		}

		return null;
	}

	/**
	 * Reads the cloud id column of the drive row matching midriveId; the caller treats null as no
	 * matching drive.
	 */
	public final Long findMidriveCloudId(SyncContext ctx, long midriveId) {
		return DriveQueries.query(ctx.getDatabase())
				.where(DriveQueries.idColumn.eq(midriveId))
				.queryLong(DriveQueries.cloudIdColumn);
	}
}
