/*
 * Holds one answer's text, officer and dateline, and parses a JSON array string of answers,
 * appending one AnswerInfo per element to the caller's list.
 */
package com.melnefen.weejx.bean;

import android.util.Log;

import com.melnefen.weejx.utils.EncryptUtil;
import com.melnefen.weejx.utils.TimeTransform;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnswerInfo {
	private String text;
	private String officer;
	private String dateline;

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setOfficer(String officer) {
		this.officer = officer;
	}

	public String getOfficer() {
		return officer;
	}

	public void setDateline(String dateline) {
		// Needs a decimal integer string; otherwise Integer.parseInt throws NumberFormatException.
		// The field stores what TimeTransform.getTime returns, not the raw string.
		this.dateline = TimeTransform.getTime(Integer.parseInt(dateline));
	}

	public String getDateline() {
		return dateline;
	}

	public static void importData(String response,
			List<AnswerInfo> information) {
		// The list is not cleared, so results are appended. Any exception ends the loop, keeps the
		// entries already added, and is only logged.
		try {
			JSONArray resposeData = new JSONArray(response);
			JSONObject jsondata = null;
			AnswerInfo data = null;

			Log.e("debug", resposeData.length() + "");
			for (int i = 0; i < resposeData.length(); i++) {
				jsondata = resposeData.getJSONObject(i);
				data = new AnswerInfo();
				data.setText(EncryptUtil.decryptBASE64(jsondata
						.getString("text")));
				data.setOfficer(EncryptUtil.decryptBASE64(jsondata
						.getString("officer")));

				data.setDateline(jsondata.getString("dateline"));

				information.add(data);

			}

		} catch (Exception e) {
			Log.i("error", e.toString());
		}
	}
}
