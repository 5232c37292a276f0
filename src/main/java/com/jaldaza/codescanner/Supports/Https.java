/*
 * Sends a form-encoded POST to a URL and returns the response body as text. It returns
 * Helper.standard_error when the status is not 200 OK or when any exception occurs.
 */
package com.jaldaza.codescanner.Supports;

import com.jaldaza.codescanner.Helper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class Https {

	public static String getResponse(String link, List<KeyValue> Params){
		BufferedReader reader = null;
		HttpURLConnection conn = null;
		
		try{	
			URL url = new URL(link);
			
			conn = (HttpURLConnection)url.openConnection();
			conn.setRequestMethod("POST");			
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			
			// form-encoded body, each pair prefixed with "&"
			String data = "";	
			for(int i=0; i<Params.size(); i++){
				// With pairs a=1 and b=2 the body becomes "&a=1&b=2"; an empty list sends an empty
				// body.
				data+="&"+URLEncoder.encode(Params.get(i).key, "UTF-8") +"="+URLEncoder.encode(Params.get(i).value, "UTF-8");
			}	
			wr.write( data );wr.flush();
			
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return Helper.standard_error;
			}else{		
				reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				StringBuilder sb = new StringBuilder();
			    String line = null;
			    while ((line = reader.readLine()) != null) {
			      // Every line ends with "\n" in the result, the last line included.
			      sb.append(line + "\n");
			    }
			    return sb.toString();
			}	
		}catch(Exception e){return Helper.standard_error;}
		finally{
			// Failures while closing are swallowed so they cannot replace the value already
			// returned.
			try{
				if (reader != null) {
					reader.close();
				}
				if ( conn != null) {
					conn.disconnect();
				}			
			}catch(Exception e){}
		}
	}
}
