/*
 * A checked exception for a failed service request, holding the request URL, HTTP status message
 * and code, and the raw error body. getBestReadableMessage prefers the "messages" array parsed
 * from the error body, joined with commas, and falls back to code and status text. getMessage
 * instead shows URL and status whenever a URL is set.
 */
package com.norrivan.epix.model.exceptions;

import com.norrivan.epix.support.StringUtils;
import com.norrivan.epix.support.Tracer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpixServiceException extends Exception{
	private static final long serialVersionUID = 1L;
	public String requestUrl;
	public String httpMessage;
	public int httpCode;
	public String errorStream;
	
	public EpixServiceException() {
		
	}
	
	public EpixServiceException(Throwable throwable) {
		super(throwable);
	}
	
	public EpixServiceException(String requestUrl) {
		this.requestUrl = requestUrl;
		this.httpMessage = "";
		this.httpCode = 0;
	}
	
	public EpixServiceException(Exception e, String requestUrl, String httpMessage, int httpCode, String errorStream) {
		super(e);
		this.requestUrl = requestUrl;
		this.httpMessage = httpMessage;
		this.httpCode = httpCode;
		this.errorStream = errorStream;
	}
	
	/**
	 * Returns null, not an empty list, when there is no error body or it is not JSON with a
	 * "messages" array; a body {"messages":["a","b"]} yields ["a","b"].
	 */
	public List<String> getEpixApiErrorMessages() {
		List<String> messages = null;
		if (this.errorStream == null) {
			return messages;
		}
		try
		{
			JSONObject jError = new JSONObject(this.errorStream);
			JSONArray jMessages = jError.getJSONArray("messages");
			
			messages = new ArrayList<String>();
			for (int i = 0; i < jMessages.length(); i++) {
				messages.add(jMessages.getString(i));
			}
		} catch (JSONException e) {
			Tracer.w(e, Tracer.TT.ERROR);
			messages = null;
		}
		
		return messages;
	}
	
	public String getEpixApiErrorMessagesString()
	{
		List<String> messages = this.getEpixApiErrorMessages();
		return messages != null ? StringUtils.join(messages, ", ") : "";
	}
	
	public String getBestReadableMessage()
	{
		String message = this.getEpixApiErrorMessagesString();
		
		// When no messages were found, code 404 with message "Not Found" gives "404 Not Found".
		if (StringUtils.isEmpty(message))
		{
			message = this.httpCode + " " + this.httpMessage;
		}
		
		return message;
	}
	
	@Override
	public String getMessage() {
		
		String message;
		
		// Without a URL this uses the standard message, which for a wrapped cause is that cause's
		// text.
		if (this.requestUrl == null)
		{
			message = super.getMessage();
		}
		else
		{
			message = "\n";
			message += "  Request URL:  " + this.requestUrl + "\n";
			message += "  Response: " + this.httpMessage + " " + this.httpCode;
		}
		
		return message;
		
	}
}
