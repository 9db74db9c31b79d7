/*
 * Runs one HTTP request on whatever thread executes it and hands the outcome to a WeakHandler as a
 * Message, with the caller's type code as what and the response text as obj.
 */
package com.velnetra.app.ui.engine;

import android.content.Context;
import android.os.Message;

import com.velnetra.app.ui.utils.GetPostUtil;
import com.velnetra.app.ui.utils.NetUtil;
import com.velnetra.app.ui.utils.WeakHandler;

public class AccessNetwork implements Runnable
{
	private Context mContext;
	private String url;
	private String params;
	private WeakHandler handler;
	private int type;
	private String op;
	private int time;
	
	public AccessNetwork( Context context, String op, String url, String params, WeakHandler handler, int type, int time)
	{
		this.mContext = context;
		this.op = op;
		this.url = url;
		this.params = params;
		this.handler = handler; 
		this.type = type;
		this.time = time;
	} 
	
	public void run()
	{				
		Message m = new Message();
		m.what = type;
		
		try
		{
			if (NetUtil.isNetConnect(mContext)){
				// The delay is in milliseconds, and zero sends the request at once.
				Thread.sleep(time);
				
				// op must match exactly. Any other value still sends the message, with type as
				// what and obj left null.
				if (op.equals("GET"))
					m.obj = GetPostUtil.sendGet(url, params);
				
				if (op.equals("POST"))
					m.obj = GetPostUtil.sendPost(url, params);
			}	
			else
			{
				// no network available
				m.what = 291;
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			// request failed with an exception
			m.what = 292;
		}
		this.handler.sendMessage(m);
	}
}
