/*
 * Captures a thrown exception together with the session start time and biz number, and serialises
 * them to a JSON string. The report also carries device and SDK version details taken at
 * serialisation time. The constructor flattens the exception and its whole cause chain into text
 * lines, and toString puts those lines into the JSON.
 */
package com.megvii.faceidiol.sdk.bo;

import android.content.Context;
import android.os.Build;

import com.megvii.faceidiol.sdk.manager.IDCardManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionReport {

	private Context context;
	private long startTime;
	private String bizNumber;
	private long crashTime;

	private String exceptionName;
	private List<String> stackTraces;

	public ExceptionReport(Context context, long startTime, String bizNumber, Throwable e) {
		this.context = context;
		this.startTime = startTime;
		this.bizNumber = bizNumber;

		// The crash time is taken when the report is built, not when toString runs.
		this.crashTime = System.currentTimeMillis();
		stackTraces = new ArrayList<>();
		// Calls e.getLocalizedMessage() before the null check in the loop, so e must not be null.
		// Only the outermost exception's message is kept.
		exceptionName = e.getLocalizedMessage();
		while (e != null) {
			StackTraceElement[] arr = e.getStackTrace();
			if (arr != null) {
				for (StackTraceElement t : arr) {
					stackTraces.add(t.getClassName() + "." + t.getMethodName() + ":" + t.getLineNumber());
				}
			}
			e = e.getCause();
		}
	}

	@Override
	public String toString() {
		// "kk" gives hours 1 to 24, so midnight is written as 24 rather than 00.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.CHINA);

		JSONObject object = new JSONObject();

		JSONObject deviceInfo = new JSONObject();
		JSONArray stackTraceArray = new JSONArray();

		try {
			// Null biz number and exception name are written as empty strings, so both keys are
			// always present.
			object.put("bizNumberStr", bizNumber == null ? "" : bizNumber);
			object.put("startTime", format.format(new Date(startTime)));
			object.put("crashTIme", format.format(new Date(crashTime)));
			object.put("exceptionName", exceptionName == null ? "" : exceptionName);

			for (String stackTrace : stackTraces) {
				stackTraceArray.put(stackTrace);
			}
			object.put("exceptionArray", stackTraceArray);

			deviceInfo.put("App_Version", IDCardManager.getInstance().getVersion());

			deviceInfo.put("Device", Build.MANUFACTURER);
			deviceInfo.put("Device_Model", Build.MODEL);
			deviceInfo.put("Device_Name", Build.FINGERPRINT);
			deviceInfo.put("Device_SystemName", "Android");
			deviceInfo.put("Device_SystemVersion", Build.VERSION.RELEASE);
			object.put("deviceInfo", deviceInfo);

		} catch (JSONException e) {
		}

		return object.toString();
	}
}
