/*
 * Blocking HTTP helpers used by AccessNetwork, plus a helper that reads a file and hex-encodes it.
 * sendGet appends the params to the URL as a query string, while sendPost writes them as the
 * request body. Both read the response line by line and make at most RETRY_TIME attempts, sleeping
 * one second between them. Neither throws: after the last failure each returns the text gathered
 * so far.
 */
package com.velnetra.app.ui.utils;

import android.util.Log;

import com.blueware.agent.android.instrumentation.HttpInstrumentation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/**
 * 
 * @Description GetPostUtil
 */
public class GetPostUtil {
	/**
	 * Used as both the connect and the read timeout, in milliseconds, so each is 8000 ms.
	 */
	private static final int TIMEOUT_CONNECTION = 8*1000;
	/**
	 * Counts total attempts, not extra ones: with 2, a request is tried at most twice.
	 */
	private static final int RETRY_TIME = 2;
    private static final String TAG = GetPostUtil.class.getSimpleName(); 

	/**
	 * 向指定URL发送GET方法的请求
	 * 
	 * @param url
	 *            发送请求的URL
	 * @param params
	 *            请求参数，请求参数应该是 name1=value1&name2=value2 的形式。
	 * @return URL 所代表远程资源的响应结果
	 */
	public static String sendGet(String url, String params) {
		// Not reset between attempts, so lines read before a failure stay in front of any later
		// attempt's output.
		String result = "";
		BufferedReader in = null;
		int time = 0;
	
		do {
			try {
				String urlname = "";
				if (StringUtils.isEmpty(params)) {
					urlname = url;
				} else {
					urlname = url + "?" + params;
				}
				
				System.out.println(urlname);
				Log.i(TAG, "URL:" + urlname);
				URL realUrl = new URL(urlname);
				URLConnection connection = HttpInstrumentation.openConnection(realUrl.openConnection());
				// 设置通用的请求属性
				connection.setRequestProperty("accept", "*/*");
				connection.setRequestProperty("connection", "Keep-Alive");
				connection.setRequestProperty("user-agent",
						"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
				connection.setConnectTimeout(TIMEOUT_CONNECTION);
				connection.setReadTimeout(TIMEOUT_CONNECTION);
				// 建立实际的连接
				connection.connect();
				// 获取所有响应头字段
				Map<String, List<String>> map = connection.getHeaderFields();
				// 遍历所有的响应头字段
				for (String key : map.keySet()) {
				}
				// 定义 BufferedReader输入流来读取URL的响应
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				String line;
				while ((line = in.readLine()) != null) {
					// Each line gets a leading newline, so lines x and y give "\nx\ny" and any
					// non-empty result starts with a newline.
					result += "\n" + line;
				}
				// Success leaves the loop, but the finally block still runs first and closes the
				// reader.
				break;
			} catch (Exception e) {
				// Counts this failure. Before the last attempt it sleeps a second and loops again;
				// on the last it only logs.
				time++;
				if (time<RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException i) {
						
					}
				} else {
					Log.i(TAG, "发送GET请求出现异常！>>>"+e);
					e.printStackTrace();
				}
			}
			// 使用finally块来关闭输入流
			finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException ex) {
					// A close error also uses up one of the RETRY_TIME attempts, the same as a
					// request error.
					time++;
					if (time<RETRY_TIME) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException i) {
							
						}
						// a failed close triggers another attempt
						continue;
					} else {
						ex.printStackTrace();
					}
				}
			}
		} while (time < RETRY_TIME);
		return result;
	}

	/**
	 * 向指定 URL 发送POST方法的请求
	 * 
	 * @param url
	 *            发送请求的 URL
	 * @param params
	 *            请求参数，请求参数应该是 name1=value1&name2=value2 的形式。
	 * @return 所代表远程资源的响应结果
	 */
	public static String sendPost(String url, String params) {
		String result = "";
		PrintWriter out = null;
		BufferedReader in = null;
		int time = 0;

		do {
			try {
				  
				// Here params are not added to the URL; they are written below as the request
				// body.
				Log.i(TAG, "URL:"+url+"  params:"+params);
				URL realUrl = new URL(url);
				// 打开和URL之间的连接
				URLConnection conn = HttpInstrumentation.openConnection(realUrl.openConnection());
				// 设置通用的请求属性
				conn.setRequestProperty("accept", "*/*");
				conn.setRequestProperty("connection", "Keep-Alive");
				conn.setRequestProperty("user-agent",
						"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
				conn.setConnectTimeout(TIMEOUT_CONNECTION);
				conn.setReadTimeout(TIMEOUT_CONNECTION);
				// 发送POST请求必须设置如下两行
				conn.setDoOutput(true);
				conn.setDoInput(true);
				// 获取URLConnection对象对应的输出流
				out = new PrintWriter(conn.getOutputStream());
				// 发送请求参数
				out.print(params);
				// flush输出流的缓冲
				out.flush();
				// 定义BufferedReader输入流来读取URL的响应
				in = new BufferedReader( new InputStreamReader(conn.getInputStream()));
		
				String line;
				while ((line = in.readLine()) != null) {
					result += "\n" + line;
				}
				
				break;
			} catch (Exception e) {
				time++;
				if (time<RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException i) {
						
					}
				} else {
					Log.i(TAG, "发送GET请求出现异常！>>>"+e);
					e.printStackTrace();
				}
			}
			// 使用finally块来关闭输出流、输入流
			finally {
				// PrintWriter.close does not throw IOException, so the handler below only catches
				// errors from closing the reader.
				try {
					if (out != null) {
						out.close();
					}
					if (in != null) {
						in.close();
					}
				} catch (IOException ex) {
					time++;
					if (time<RETRY_TIME) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException i) {
							
						}
						// a failed close triggers another attempt
						continue;
					} else {
						ex.printStackTrace();
					}
				}
			}
		} while (time < RETRY_TIME);
		
		System.out.println("result ----->" + result);
		return result;
	}

	/**
	 * Reads the file into one buffer sized by available(), then hex-encodes it. Any error is
	 * printed and an empty string is returned.
	 */
	public static String getImageStr(String imgFile) {
		String timgstr = "";
		try {
			File f = new File(imgFile);
			FileInputStream fis = new FileInputStream(f);
			byte[] bytes = new byte[fis.available()];
			fis.read(bytes);
			fis.close();
			timgstr = byte2hex(bytes);
			System.out.println(timgstr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timgstr;
	}

	/**
	 * Each byte becomes two lowercase hex digits, so the output is twice as long as the input.
	 */
	public static String byte2hex(byte[] b) {
		StringBuffer sb = new StringBuffer();
		String tmp = null;
		for (int n = 0; n < b.length; n++) {
			// Masking with 0xFF maps the signed byte to 0..255. Byte -1 gives ff rather than
			// ffffffff, and byte 10 gives a, which is padded below to 0a.
			tmp = Integer.toHexString(b[n] & 0XFF);
			if (tmp.length() == 1) {
				sb.append("0" + tmp);
			} else {
				sb.append(tmp);
			}
		}
		return sb.toString();
	}
}
