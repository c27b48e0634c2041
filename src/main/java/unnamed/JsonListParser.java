/*
 * Converts JSON text into FaqBean and GeoPointBean lists, passing each element to the bean's
 * JSONObject constructor. Any JSONException is logged with the full input and rethrown as
 * AppException with the same message and cause.
 */
package unnamed;

import com.bellalio.oiwifi.exception.AppException;
import com.bellalio.oiwifi.model.FaqBean;
import com.bellalio.oiwifi.model.GeoPointBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonListParser {

	/**
	 * Expects an object holding a "faqList" object. Its "faq" member may be an array, giving one
	 * bean per element, or a single object, giving a one-element list.
	 */
	public static List<FaqBean> parseFaqList(final String jsonString) throws AppException {

		List<FaqBean> faqList = new ArrayList<FaqBean>();
		try {
			JSONObject json = new JSONObject( jsonString );
			JSONObject faqJSONObject = json.getJSONObject("faqList");
			if (!faqJSONObject.isNull("faq")) {			
				JSONArray jsonArray = faqJSONObject.optJSONArray("faq");
				if (jsonArray != null) {
					int i = 0;		
					while (i < jsonArray.length()) {
						FaqBean faq = new FaqBean(jsonArray.getJSONObject(i));
						faqList.add(faq);
						i++;
					}
				} else {
					faqList.add(new FaqBean(faqJSONObject.optJSONObject("faq")));
				}
			} else {
				// A missing or null "faq" yields Collections.emptyList(), which is immutable, so
				// callers cannot add to that result.
				faqList = Collections.emptyList();
			}

		} catch (JSONException e) {
			Logger.error("JSONUtil", (new StringBuilder(String.valueOf(e.getMessage()))).append(" | Erro ao chamar JSONUtil.getFaqList()\nJsonString: ").append(jsonString).toString(), e);
			Collections.emptyList();
			throw new AppException((new StringBuilder(String.valueOf(e.getMessage()))).append(" | Erro ao chamar JSONUtil.getFaqList()\nJsonString: ").append(jsonString).toString(), e);
		}

		return faqList;
	}

	public static List<GeoPointBean> parseGeoPointList(final String jsonString) throws AppException {

		List<GeoPointBean> geoPointList = new ArrayList<GeoPointBean>();
		try {
			// Expects a top-level JSON array of objects; any element that is not an object throws
			// JSONException and fails the whole list.
			JSONArray jsonArray = new JSONArray(jsonString);
			if (jsonArray != null) {
				int i = 0;
				while (i < jsonArray.length()) {
					GeoPointBean geoPoint = new GeoPointBean(jsonArray.getJSONObject(i));
					geoPointList.add(geoPoint);
					i++;
				}
			}
		} catch (JSONException e) {
			Logger.error("JSONUtil", (new StringBuilder(String.valueOf(e.getMessage()))).append(" | Erro ao chamar JSONUtil.getGeoPointList()\nJsonString: ").append(jsonString).toString(), e);
			Collections.emptyList();
			throw new AppException((new StringBuilder(String.valueOf(e.getMessage()))).append(" | Erro ao chamar JSONUtil.getGeoPointList()\nJsonString: ").append(jsonString).toString(), e);
		}

		return geoPointList;
	}

}
