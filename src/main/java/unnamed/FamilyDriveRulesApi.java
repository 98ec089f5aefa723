/*
 * Reads and writes a family's drive rules over HTTP at the familydrive/{familyId}/rules path,
 * built from the session account's base URL. getRules sends a GET and parses the body into
 * DriveRules. addRules and updateRules are identical except that one posts and the other puts.
 * Each of them sends an empty JSON object body and passes the whitelist as a tags query parameter.
 * Every response code goes through the same three checks, the last of which compares it with 200.
 */
package unnamed;

import com.google.gson.JsonObject;

import java.util.List;

/** API wrapper around drive rules endpoints. */
public final class FamilyDriveRulesApi {

   public final SessionClient client;

   public FamilyDriveRulesApi(SessionClient client) {
      this.client = client;
   }

   /**
    * Gets drive rules for a family.
    *
    * @param familyId family id
    */
   public Single<DriveRules> getRules(String familyId) {
      TokenHolder token = client.getAccount()
            .newBuilder()
            .addPathSegment("familydrive")
            .addPathSegment(familyId)
            .addPathSegment("rules")
            .build();
      HttpRequest request = new HttpRequest.Builder().get()
            .url(token)
            .build();
      return client.requestIfEnabled(request)
            .map(r -> {
               // The body is parsed only after all three checks on the response code have
               // returned.
               AuthException.check(r.code());
               HttpStatusException.checkStatus(r.code());
               UnexpectedResponseException.requireStatus(r.code(), 200);
               return JsonUtil.parseBody(r, DriveRules.class);
            });
   }

   /**
    * Adds drive rules to a family.
    *
    * @param familyId       family id
    * @param tagsWhitelist  tags whitelist
    */
   public Completable addRules(String familyId, List<String> tagsWhitelist) {
      TokenHolder token = client.getAccount()
            .newBuilder()
            .addPathSegment("familydrive")
            .addPathSegment(familyId)
            .addPathSegment("rules")
            .addQueryParameter("tags", NullSafeStrings.join(",", tagsWhitelist))
            .build();
      HttpRequest request = new HttpRequest.Builder().post(JsonRequestBodies.fromJsonElement(new JsonObject()))
            .url(token)
            .build();
      return client.requestIfEnabled(request)
            .doOnSuccess(r -> {
               AuthException.check(r.code());
               HttpStatusException.checkStatus(r.code());
               UnexpectedResponseException.requireStatus(r.code(), 200);
            })
            .ignoreElement();
   }

   /**
    * Updates drive rules of a family.
    *
    * @param familyId       family id
    * @param tagsWhitelist  tags whitelist
    */
   public Completable updateRules(String familyId, List<String> tagsWhitelist) {
      TokenHolder token = client.getAccount()
            .newBuilder()
            .addPathSegment("familydrive")
            .addPathSegment(familyId)
            .addPathSegment("rules")
            .addQueryParameter("tags", NullSafeStrings.join(",", tagsWhitelist))
            .build();
      // Same URL and empty body as addRules; only the PUT method differs.
      HttpRequest request = new HttpRequest.Builder().put(JsonRequestBodies.fromJsonElement(new JsonObject()))
            .url(token)
            .build();
      return client.requestIfEnabled(request)
            .doOnSuccess(r -> {
               AuthException.check(r.code());
               HttpStatusException.checkStatus(r.code());
               UnexpectedResponseException.requireStatus(r.code(), 200);
            })
            .ignoreElement();
   }
}
