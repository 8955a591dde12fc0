/*
 * Static helpers that send form or query parameters to a web service over Apache HttpClient and
 * return the reply text. Each call builds its own client with 10-second connect and read timeouts,
 * sends one request, and shuts the connection manager down in finally. sendDataByPost targets the
 * base URL saved under "mainurl" and unwraps the first <string> element of the XML reply. The GET
 * and image helpers take a full URL and return the raw body. Caught failures become a fallback
 * result that differs per method.
 */
package com.zenriria.ghr.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.zenriria.ghr.R;

public class DataService {
	/**
	 * 根据url发送post请求到服务器端，并获取服务器端返回的数据
	 */
	public static String sendDataByPost(Context context,String Method_Name,
			Map<String, String> maps) throws Exception {
		// res is checked in the catch, so a value already set, such as the status-code message,
		// survives the exception.
		String res = null;
		HttpClient client = null;
		try {
			SharedPreferences codeinfoSharedPreferences_codeinfo;
			codeinfoSharedPreferences_codeinfo = context.getSharedPreferences(
					"codeinfo", context.MODE_PRIVATE);
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 10 * 1000); // 链接超时
			HttpConnectionParams.setSoTimeout(params, 10 * 1000); // 响应超时
			client = new DefaultHttpClient(params);
			Log.i("DataService","MAINURL = " + codeinfoSharedPreferences_codeinfo.getString("mainurl", "").trim());
			if (client != null) {
				String MAIN_URL = codeinfoSharedPreferences_codeinfo.getString("mainurl", "").trim();
				String scheme = MAIN_URL.regionMatches(true, 0, "https:", 0, 6) ? "https:" : "http:";
				MAIN_URL = MAIN_URL.substring(MAIN_URL.indexOf("//"), MAIN_URL.length());
				HttpPost httppost = new HttpPost(scheme 
						+ Utils.toGB2312(MAIN_URL) +"GhrApp.asmx/"+ Method_Name);
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				// Each map entry becomes one form field, encoded as UTF-8; a null map sends an
				// empty form.
				if (maps != null) {
					Set<String> keys = maps.keySet();
					Iterator<String> its = keys.iterator();
					while (its.hasNext()) {
						String key = its.next();
						parameters.add(new BasicNameValuePair(key, maps.get(key)));
					}
				}
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
						parameters, HTTP.UTF_8);
				httppost.setEntity(entity);
				HttpResponse ressponse = client.execute(httppost);
				int code = ressponse.getStatusLine().getStatusCode();
				if (code == HttpStatus.SC_OK) {
					InputStream is = ressponse.getEntity().getContent();
					DocumentBuilderFactory factory = DocumentBuilderFactory
							.newInstance();
					// 禁止DOCTYPE，防止外部实体注入；解析器不支持时退回到不展开实体引用
					try {
						factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (ParserConfigurationException e1) {
						factory.setExpandEntityReferences(false);
					}
					DocumentBuilder builder = null;
					try {
						builder = factory.newDocumentBuilder();
					} catch (ParserConfigurationException e1) {
						e1.printStackTrace();
					}
					Document doc = null;
					try {
						// If builder creation failed, builder is null here, and the resulting
						// exception is caught below, giving the network-error reply.
						doc = builder.parse(is);
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					NodeList nl = doc.getElementsByTagName("string");
					// Takes the text of the first <string> element. A missing or empty element
					// throws and yields the network-error reply instead.
					res = nl.item(0).getFirstChild().getNodeValue().toString();
				} else {
					// Example: status 500 sets res to a JSON message carrying 500. The throw below
					// then jumps to catch, which keeps that message because res is no longer null.
					res = "{\"Result\":0,\"Msg\":\"" + "网络异常，错误代码："
							+ String.valueOf(code) + "\"}";
					throw new IllegalStateException("服务器状态异常");
				}
			}
		} catch (Exception e) {
			if (res == null) {
				// Reached only with res still null, for example after a timeout or a parse
				// failure; the message comes from the app's string resources.
				res = "{\"Result\":0,\"Msg\":\"" + context.getResources().getString(R.string.current_network_is_abnormal) +"\"}";
			}
			e.printStackTrace();
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return res;
	}

	/**
	 * 根据url发送get请求到服务器端，并获取服务器端返回的数据
	 */
	public static String sendDataByGet(Context context, String Service_Name, Map<String, String> maps)
			throws Exception {
		String res = null;
		HttpClient client = null;
		try {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 10 * 1000); // 链接超时
			HttpConnectionParams.setSoTimeout(params, 10 * 1000); // 响应超时
			client = new DefaultHttpClient(params);
			if (client != null) {
				Log.i("DataService","servletURL = " + Service_Name);
				// This comparison only picks which log line is written and does not affect the
				// request.
				if((Service_Name.trim() + "GhrApp.asmx/"
						+ "Login").equals("http://203.0.113.10:1001/AppWebService/GhrApp.asmx/Login")){
					Log.i("DataService","URL is same ");
				}else{
					Log.i("DataService","URL is not same ");
				}
				// Values are appended as given, without URL encoding, in the map's iteration
				// order.
				StringBuilder sb = new StringBuilder(Service_Name);
				sb.append('?');
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				if (maps != null) {
					Set<String> keys = maps.keySet();
					Iterator<String> its = keys.iterator();
					while (its.hasNext()) {
						String key = its.next();
						parameters.add(new BasicNameValuePair(key, maps.get(key)));
						sb.append(key).append('=').append(maps.get(key))
								.append('&');
					}
				}
				// Removes the final '&', or the '?' itself when there are no parameters. For
				// example, {a=1,b=2} gives "base?a=1&b=2" and an empty map gives "base".
				sb.deleteCharAt(sb.length() - 1);
				HttpGet httpGet = new HttpGet(sb + "");
				HttpResponse ressponse = client.execute(httpGet);
				int code = ressponse.getStatusLine().getStatusCode();
				if (code == HttpStatus.SC_OK) {
					res = EntityUtils.toString(ressponse.getEntity(), "UTF-8");
				} else {
					// On a non-200 status this string is returned, because the catch leaves res
					// unchanged; other failures return null.
					res = "{flowMsg//\"ok//网络异常，错误代码："
							+ String.valueOf(code) + "\"}";
					throw new IllegalStateException("服务器状态异常");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return res;
	}

	/**
	 * 根据url发送post请求到服务器端，并获取服务器端返回的数据
	 */
	public static String sendImageByPost(Context context, String servletname, Map<String, String> maps)
			throws Exception {

		String res = null;
		HttpClient client = null;
		try {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 10 * 1000); // 链接超时
			HttpConnectionParams.setSoTimeout(params, 10 * 1000); // 响应超时
			client = new DefaultHttpClient(params);
			if (client != null) {
				Log.i("DataService","servletURL = " + servletname);
				HttpPost httppost = new HttpPost(servletname);
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				if (maps != null) {
					Set<String> keys = maps.keySet();
					Iterator<String> its = keys.iterator();
					while (its.hasNext()) {
						String key = its.next();
						parameters.add(new BasicNameValuePair(key, maps.get(key)));
					}
				}
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
						parameters, "utf-8");
				httppost.setEntity(entity);
				HttpResponse ressponse = client.execute(httppost);
				int code = ressponse.getStatusLine().getStatusCode();
				if (code == HttpStatus.SC_OK) {
					// Decoded with the entity's declared charset or HttpClient's default, unlike
					// the explicit UTF-8 used in sendDataByGet.
					res = EntityUtils.toString(ressponse.getEntity());
				} else {
					res = "{\"Result\":0,\"Msg\":\"" + "网络异常，错误代码："
							+ String.valueOf(code) + "\"}";
					throw new IllegalStateException("服务器状态异常");
				}
			}
		} catch (Exception e) {
			// Every caught failure returns "failure//000", including a non-200 status whose
			// message was just built.
			res = "failure//000";
			e.printStackTrace();
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return res;
	}

}
