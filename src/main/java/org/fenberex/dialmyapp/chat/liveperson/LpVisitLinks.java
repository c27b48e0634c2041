/*
 * Fetches the account's link list from the chat server and keeps the href of each link type it
 * recognises, with a flag set once a link list was found. It also keeps per-site session data in
 * application preferences as one JSON object under LIVEPERSON_INFO, keyed by site id.
 * initVisitLinks() requests the account document and passes it to updateVisitLinks(). savePrefs()
 * merges the result of the overridable save() into the stored object.
 */
package org.fenberex.dialmyapp.chat.liveperson;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenberex.dialmyapp.app.BaseApplication;

public class LpVisitLinks extends LpProtocol {

	/**
	 * Preference key whose value is a JSON object mapping each site id to the data saved for it.
	 */
	public static final String LIVEPERSON_INFO = "livepersonInfo";

    public String visitLinksChatRequest;
    public String visitLinksAvailability;
    public String visitLinksEstimatedWaitTime;
    public String visitLinksAgentSession;
    public String visitLinksVisit;

	/**
	 * Set only by updateVisitLinks(). It becomes true once the response holds an account.link
	 * array, even if none of its rel values match.
	 */
	public boolean validVisitLinks;

    public LpVisitLinks(BaseApplication application, String settings, String siteId, String ids) {
        super(application, settings, siteId, ids);
    }

    public LpVisitLinks(BaseApplication application, String settings, String siteId, String ids, String pusherAppId, String pusherKey, String pusherChannelBase) {
        super(application, settings, siteId, ids, pusherAppId, pusherKey, pusherChannelBase);
    }

	/**
	 * Replaces the whole stored object, so the saved data of every site id is dropped, not only
	 * this one's.
	 */
	public void clearLivepersonInfo(){
		application.getPreferences().putString(LIVEPERSON_INFO, "{}");
	}

	/**
	 * An absent key reads as "{}". Stored text that is not valid JSON also gives an empty object,
	 * so callers never get null.
	 */
	public JSONObject getLivepersonInfo() {
		try {
			return new JSONObject(application.getPreferences().getString(LIVEPERSON_INFO, "{}"));
		} catch (JSONException e) {
		}
		return new JSONObject();
	}

    public boolean initVisitLinks(){
        JSONObject visitResponse = null;
        try {
            // A malformed URI returns false without touching validVisitLinks. Otherwise a null
            // response makes updateVisitLinks() leave the flag false.
            visitResponse = sendGetRequest(new URI(addVersion(protocol + "://" + server + "/api/account/" + siteid)));
        } catch (URISyntaxException e) {
            return false;
        }

        updateVisitLinks(visitResponse);
        return isValidVisitLinks();
    }
	
	// Runs whenOK once the visit links are valid, re-checking every 3 seconds until then.
	public void initVisitLinks(final Runnable whenOK) {
		// The runnable only polls the flag and reschedules itself. The links have to be loaded by
		// another call, such as initVisitLinks().
		execute(new Runnable() {
			@Override
			public void run() {
				if (isValidVisitLinks()) {
					whenOK.run();
				} else {
					executeDelayed(this, 3, TimeUnit.SECONDS);
				}
			}
		});
	}

	public boolean isValidVisitLinks() {
		return validVisitLinks;
	}
	
	/**
	 * The base version stores nothing; subclasses build on this object and add their own fields.
	 */
	public JSONObject save(){
		return new JSONObject();
	}

	public void savePrefs(){
		try {
			// Reads, modifies and writes back the stored object, so entries for other site ids are
			// kept. If put() throws, nothing is written.
			JSONObject jsonObject = getLivepersonInfo();
			jsonObject.put(siteid, save());
			setLivepersonInfo(jsonObject);
		} catch (JSONException e){
		}
	}

	public void setLivepersonInfo(JSONObject visitSessionJson) {
		application.getPreferences().putString(LIVEPERSON_INFO, visitSessionJson.toString());
	}

	public void updateVisitLinks(JSONObject visitJson) {
		// Cleared first so that every early return below leaves the links marked invalid.
		validVisitLinks = false;

        if(visitJson == null)
            return;

        JSONObject root = visitJson.optJSONObject("account");

        if(root == null)
            return;

        JSONArray linksJsonArray = root.optJSONArray("link");

        if(linksJsonArray == null)
            return;

        // Each rel is matched exactly and unknown ones are skipped. A matched entry without
        // "@href" stores null. Fields whose rel is absent keep earlier values. Example:
        // {"account":{"link":[{"@rel":"visit","@href":"u"}]}} sets only visitLinksVisit to "u" and
        // the flag to true.
        validVisitLinks = true;

        for(int i = 0; i != linksJsonArray.length(); i++){
            JSONObject link = linksJsonArray.optJSONObject(i);
            String rel = link.optString("@rel");
            if("chat-request".equals(rel)){
                visitLinksChatRequest = link.optString("@href", null);
            }
            else
            if("chat-availability".equals(rel)){
                visitLinksAvailability = link.optString("@href", null);
            }
            else
            if("chat-estimatedWaitTime".equals(rel)){
                visitLinksEstimatedWaitTime = link.optString("@href", null);
            }
            else
            if("agent-session".equals(rel)){
                visitLinksAgentSession = link.optString("@href", null);
            }
            else
            if("visit".equals(rel)){
                visitLinksVisit = link.optString("@href", null);
            }
        }
    }
}
