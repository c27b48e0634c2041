/*
 * Opens and keeps a visit session on top of the account links, then asks the server about chat
 * availability and estimated wait time. startVisit() first makes sure the links are loaded. It
 * then pings the existing session, or starts a new one through startVisit(String). A new session
 * is first restored from preferences by site id if it has not expired. Otherwise it is created by
 * a POST, its links are read from the Location resource, keep-alive, info and custom variables are
 * sent, and the result is saved. validTill, in epoch milliseconds, decides whether a saved session
 * is reused.
 */
package org.fenberex.dialmyapp.chat.liveperson;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.rest.CommonHttpResponse;
import org.fenberex.dialmyapp.userdata.BuildInfo;
import org.fenberex.dialmyapp.userdata.SIM;
import org.fenberex.dialmyapp.userdata.UserData;
import org.fenberex.dialmyapp.util.ITypedCallback;

public class LpVisitSession extends LpVisitLinks {

    public LpVisitSession(BaseApplication application, String settings, String siteId, String ids) {
        super(application, settings, siteId, ids);
    }

    /**
     * Saved and restored under the JSON key "versionId"; 0 means no visitor id is known.
     */
    public long    visitorId;
    /**
     * Epoch milliseconds. load() only accepts saved session links while this is later than the
     * current time.
     */
    public long    validTill;
    /**
     * Seconds, taken from the keep-alive max-age and reused whenever setValidTill(0) is called.
     */
    public long    keepAlivePeriod;

    public String  visitSelfLink;
    public String  visitInfoLink;
    public String  visitCustomVariablesLink;
    public String  visitSegmentsLink;
    public String  visitKeepAliveLink;
    public String visitChatRequestLink;
    public String visitPrechatSurveyLink;
    public String visitOfflineSurveyLink;

	/**
	 * Only meaningful together with the link flag; isValidVisitSession() requires both.
	 */
	public boolean validVisitSession;

    private static String escapeXml(String value) {
        // Only &, < and > are replaced, which is enough for XML element text; quotes are left as
        // they are.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Builds the customVariables XML from the user profile. VisitorName is added only when a name
     * exists. Phones and emails are added only when their arrays are non-empty, joined with ",\n",
     * so ["1","2"] becomes "1,\n2". VisitorAndroid and VisitorSim are always added as JSON text.
     */
    private String customVars() {
		StringBuilder sb = new StringBuilder("<customVariables>");

		UserData userData = new UserData(application);
		JSONObject me = userData.getMe(true);

        String visitorName = me.optString("name", null);
        if(visitorName != null){
            sb.append("<customVariable><name>VisitorName</name><value>");
            sb.append(escapeXml(visitorName));
            sb.append("</value></customVariable>");
        }

        JSONArray phones = me.optJSONArray("phones");
        if(phones != null && phones.length() > 0){
            sb.append("<customVariable><name>VisitorPhones</name><value>");
            for (int i = 0; i != phones.length(); i++) {
                sb.append(escapeXml(phones.optString(i)));
                if(i != phones.length() - 1){
                    sb.append(",\n");
                }
            }
            sb.append("</value></customVariable>");
        }

        JSONArray emails = me.optJSONArray("emails");
        if(emails != null && emails.length() > 0){
            sb.append("<customVariable><name>VisitorEmails</name><value>");
            for (int i = 0; i != emails.length(); i++) {
                sb.append(escapeXml(emails.optString(i)));
                if(i != emails.length() - 1){
                    sb.append(",\n");
                }
            }
            sb.append("</value></customVariable>");
        }

        sb.append("<customVariable><name>VisitorAndroid</name><value>");
        sb.append(escapeXml(String.valueOf(BuildInfo.instance.toJson(application))));
        sb.append("</value></customVariable>");

        SIM sim = userData.getSim();
        sb.append("<customVariable><name>VisitorSim</name><value>");
        sb.append(escapeXml(String.valueOf(sim.toJson())));
        sb.append("</value></customVariable>");

		sb.append("</customVariables>");
		return sb.toString();
	}

    /*
	    "cache-control": "max-age=600"
	 */
    public static long getMaxAge(String cacheControl){
        if(cacheControl == null)
            return -1;
        // Directives are checked in order, and the first decisive one wins. "public, max-age=600"
        // gives 600, "max-age=600, no-cache" also gives 600, and "no-store, max-age=600" gives -1.
        // A max-age with an unparsable number is skipped.
        String[] values = cacheControl.split(",");
        for (int i = 0; i < values.length; i++) {
            String s = values[i].trim();
            if(s.equals("no-cache") || s.equals("no-store"))
                return -1;

            if(s.startsWith("max-age=")){
                try{
                    return Long.parseLong(s.substring("max-age=".length()));
                } catch(Exception x){
                    //nop
                }
            }
        }
        return -1;
    }

	public static void startVisit(final BaseApplication app, final String profile, final String siteid, final String server, final String appkey,
										  final ITypedCallback<LpServerLink> callback) {
		// Runs on the application's executor. onSucceed is called on every path, with the link
		// only when both links and session are valid and with null otherwise.
		app.execute(new Runnable() {
			@Override
			public void run() {
                LpServerLink link = new LpServerLink(app, profile, siteid, server, appkey);
				link.initVisitLinks();
				if (link.isValidVisitLinks()) {
					if (link.isValidVisitSession()) {
						link.pingVisit();
					} else {
						link.startVisit(link.visitLinksVisit);
					}
					callback.onSucceed(link.isValidVisitSession() ? link : null);
				} else {
					callback.onSucceed(null);
				}
			}
		});
	}

	//"skill=Airtime&serviceQueue=specialq2&maxWaitTime=180&agent=Corp2ndAgent";
	public boolean checkAvailability(String skill, String serviceQueue, int maxWait, String agent) {

		// Starts a visit lazily; the second check returns false when that start did not produce a
		// session.
		if(!isValidVisitSession())
			startVisit();

		if(!isValidVisitSession())
			return false;

		try {

			// Each parameter is appended with a leading '&' to whatever addVersion() returns.
			// Empty or null strings and a maxWait of 0 or less are left out. URLEncoder turns a
			// skill of "Air time" into "&skill=Air+time".
			StringBuilder sb = new StringBuilder(addVersion(visitLinksAvailability));
			if (skill != null && skill.length() > 0) {
				sb.append("&skill=");
				sb.append(URLEncoder.encode(skill, "UTF-8"));
			}
            if (serviceQueue != null && serviceQueue.length() > 0) {
                sb.append("&serviceQueue=");
                sb.append(URLEncoder.encode(serviceQueue, "UTF-8"));
            }
            if (maxWait > 0) {
                sb.append("&maxWaitTime=");
                sb.append(maxWait);
            }
            if (agent != null && agent.length() > 0) {
                sb.append("&agent=");
                sb.append(URLEncoder.encode(agent, "UTF-8"));
            }
			JSONObject response = sendGetRequest(new URI(sb.toString()));
			// A missing response, a missing field or any exception, including a bad URI, gives
			// false.
			return response != null && response.optBoolean("availability");
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Returns the response's estimatedWaitTime. It returns -1 when there is no session, no
	 * response, no such field, or when an exception occurs.
	 */
	public int checkWaitTime(String skill, String serviceQueue) {

		if(!isValidVisitSession())
			startVisit();

		if(!isValidVisitSession())
			return -1;

		try {
	
			StringBuilder sb = new StringBuilder(addVersion(visitLinksEstimatedWaitTime));
			if (skill != null && skill.length() > 0) {
				sb.append("&skill=");
                sb.append(URLEncoder.encode(skill, "UTF-8"));

			}
            if (serviceQueue != null && serviceQueue.length() > 0) {
                sb.append("&serviceQueue=");
                sb.append(URLEncoder.encode(serviceQueue, "UTF-8"));
            }
			JSONObject response = sendGetRequest(new URI(sb.toString()));
			if (response != null) {
				return response.optInt("estimatedWaitTime", -1);
			}
		} catch (Exception e) {
		}
		return -1;
	}

	public boolean isValidVisitSession() {
		return isValidVisitLinks() && validVisitSession;
	}

	public void load(JSONObject js){
		// visitorId is restored even from an expired entry, so startVisit(String) can send it in
		// the new request.
		visitorId = js.optLong("versionId");
		validTill = js.optLong("validTill");

		long now = Calendar.getInstance().getTimeInMillis();
		// Expired data sets the flag false and leaves the current link fields as they are.
		if(validTill > now){
			validVisitSession = true;

			visitSelfLink = js.optString("self", null);
			visitInfoLink = js.optString("info", null);
			visitCustomVariablesLink = js.optString("customVariables", null);
			visitSegmentsLink = js.optString("segments", null);
			visitKeepAliveLink = js.optString("keepAlive", null);
            visitChatRequestLink = js.optString("visitChatRequestLink", null);
            visitPrechatSurveyLink = js.optString("prechatSurvey", null);
            visitOfflineSurveyLink = js.optString("offlineSurvey", null);
		} else {
			validVisitSession = false;
		}
	}

    public boolean pingVisit(){
        try {
            // validTill is pushed forward by the stored keepAlivePeriod and saved even when the
            // GET returns null. A bad self link skips all three steps. The result reflects what
            // updateVisitSession() found.
            updateVisitSession(sendGetRequest(new URI(addVersion(visitSelfLink))));
            setValidTill(0);
            savePrefs();
        } catch (URISyntaxException e) {
        }
        return isValidVisitSession();
    }

    @Override
    public JSONObject save(){
		// The keys mirror those read by load(). Validity is not stored; it is recomputed from
		// validTill when loaded.
		JSONObject jsonObject = super.save();
		try {
			jsonObject.put("versionId", visitorId);
			jsonObject.put("validTill", validTill);
			jsonObject.put("self", visitSelfLink);
			jsonObject.put("info", visitInfoLink);
			jsonObject.put("customVariables", visitCustomVariablesLink);
			jsonObject.put("segments", visitSegmentsLink);
			jsonObject.put("keepAlive", visitKeepAliveLink);
            jsonObject.put("visitChatRequestLink", visitChatRequestLink);
            jsonObject.put("prechatSurvey", visitPrechatSurveyLink);
            jsonObject.put("offlineSurvey", visitOfflineSurveyLink);
		} catch (JSONException e){
		}

		return jsonObject;
	}

	// keepAlivePeriod is in seconds; 0 keeps the previously stored period.
	public void setValidTill(long keepAlivePeriod) {
		if(keepAlivePeriod != 0){
			this.keepAlivePeriod = keepAlivePeriod;
		}
		// With a period of 600 at time T, validTill becomes T + 600000. If no period was ever set,
		// validTill equals now, and a later load() treats the session as expired.
		validTill = Calendar.getInstance().getTimeInMillis() + this.keepAlivePeriod * 1000;
	}

	/**
	 * A null argument leaves visitorId unchanged, while a response without "info" resets it to 0.
	 */
	public void setVisitorId(JSONObject visitInfoJson) {
		if (visitInfoJson != null) {
			JSONObject infoJson = visitInfoJson.optJSONObject("info");
			visitorId = infoJson != null ? infoJson.optLong("visitorId") : 0;
		}
	}

    public void updateVisitSession(JSONObject sessionJson) {

        // Same pattern as updateVisitLinks(): the flag is cleared first and set once visitId.link
        // exists. Rels are matched exactly and absent ones keep earlier values.
        validVisitSession = false;

        if(sessionJson == null)
            return;

        JSONObject visitId = sessionJson.optJSONObject("visitId");
        if(visitId == null)
            return;

        JSONArray linksJsonArray = visitId.optJSONArray("link");
        if(linksJsonArray == null)
            return;

        validVisitSession = true;

        for (int i = 0; i != linksJsonArray.length(); i++) {
            JSONObject link = linksJsonArray.optJSONObject(i);
            String rel = link.optString("@rel");

            if ("self".equals(rel)) {
                visitSelfLink = link.optString("@href", null);
            } else if ("chat-request".equals(rel)) {
                visitChatRequestLink = link.optString("@href", null);
            } else if ("keep-alive".equals(rel)) {
                visitKeepAliveLink = link.optString("@href", null);
            } else if ("info".equals(rel)) {
                visitInfoLink = link.optString("@href", null);
            } else if ("custom-variables".equals(rel)) {
                visitCustomVariablesLink = link.optString("@href", null);
            } else if ("segments".equals(rel)) {
                visitSegmentsLink = link.optString("@href", null);
            } else  if ("prechat-survey".equals(rel)) {
                visitPrechatSurveyLink = link.optString("@href", null);
             } else  if ("offline-survey".equals(rel)) {
                visitOfflineSurveyLink = link.optString("@href", null);
             }
		}
	}

    public boolean startVisit(){

        // After this block, a session that is still invalid while the links are valid goes to
        // startVisit(String).
        if(!isValidVisitLinks()){
            initVisitLinks();
        }

        if(isValidVisitLinks()) {
            if (isValidVisitSession()) {
                pingVisit();
            } else {
                startVisit(visitLinksVisit);
            }
        }
        return isValidVisitSession();
    }

	public boolean startVisit(String visitUrl) {
		// Returns at once with an existing session, so no saved data is reloaded and no request is
		// sent.
		if (validVisitSession) {
			return true;
        }

        // A saved, unexpired entry for this site id is reused without any network call.
        JSONObject js = getLivepersonInfo();
        JSONObject sessionJson = js.optJSONObject(siteid);

        if (sessionJson != null) {
            load(sessionJson);
        }

        if (!validVisitSession) {
            StringBuilder sb = new StringBuilder("<request>");
            sb.append("<userAgent>DialMyApp</userAgent>");
            // A visitor id kept from saved data is sent so the new visit can carry it; 0 omits the
            // element.
            if (visitorId != 0) {
                sb.append("<visitorId>");
                sb.append(visitorId);
                sb.append("</visitorId>");
            }
            sb.append("</request>");

            URI uri = null;
            try {
                uri = new URI(addVersion(visitUrl));
            } catch (URISyntaxException e) {
                e(e);
            }

            CommonHttpResponse commonHttpResponse = getResponseToPostRequest(uri, sb.toString());
            // Only 201 counts as created. Any other outcome leaves the session invalid and saves
            // nothing.
            if (commonHttpResponse != null && commonHttpResponse.getResponseCode() == 201) {

                String locationLink = commonHttpResponse.response.getFirstHeader("Location");

                try {
                    // The Location header names the new visit resource. Fetching it fills the
                    // session links, including keep-alive, info and custom variables, which the
                    // next steps use.
                    updateVisitSession(sendGetRequest(new URI(addVersion(locationLink))));

                    // An empty PUT to keep-alive returns a Cache-Control header. A positive
                    // max-age, such as 600, becomes keepAlivePeriod and sets validTill ten minutes
                    // ahead.
                    commonHttpResponse = getResponseToPutRequest(new URI(addVersion(visitKeepAliveLink)), "");
                    String cacheControl = null;
                    if (commonHttpResponse != null) {
                        commonHttpResponse.response.getFirstHeader("Cache-Control");
                        cacheControl = commonHttpResponse.response.getFirstHeader("Cache-Control");
                    }
                    if (cacheControl != null) {
                        long visitValidFor = getMaxAge(cacheControl);
                        if (visitValidFor > 0) {
                            setValidTill(visitValidFor);
                        }
                    }

                    // A successful info fetch renews validTill with the stored period and records
                    // the visitor id from info.visitorId.
                    JSONObject visitInfoJson = sendGetRequest(new URI(addVersion(visitInfoLink)));
                    if (visitInfoJson != null) {
                        setValidTill(0);
                        setVisitorId(visitInfoJson);
                    }

                    // Renews validTill again only when the custom variables PUT returns a non-null
                    // result.
                    if (sendPutRequest(new URI(addVersion(visitCustomVariablesLink)), customVars()) != null) {
                        setValidTill(0);
                    }

                    // Saves whatever the steps above produced, even if some of them returned
                    // nothing.
                    savePrefs();

                } catch (URISyntaxException e) {
                    e(e);
                }
            }
        }

        // Reflects the updateVisitSession() outcome from the Location fetch, or the restored
        // state.
        return validVisitSession;
	}
}
