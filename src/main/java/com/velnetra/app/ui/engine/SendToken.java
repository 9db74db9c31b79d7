/*
 * Keeps a per-device token in shared preferences in step with the JPush registration ID. getToken
 * compares the stored value with the current ID, and when they differ save reports the new token
 * to the server on a background AccessNetwork thread. The reply comes back through the handler
 * under code 0 and reaches parseData, which writes the token to preferences only when the server's
 * status is 0. tokenId and mContext are static, so they hold the values from the most recent save
 * and getToken.
 */
package com.velnetra.app.ui.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.AppContext;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.WeakHandler;

public class SendToken
{
	private static Context mContext;
	private static String tokenId = "";
	
	/**
	 * Only code 0 reaches parseData. The codes 291 and 292 that AccessNetwork sets fall through,
	 * so the stored token is left unchanged.
	 */
	private static WeakHandler handler = new WeakHandler( new Handler.Callback() { 
		   public boolean handleMessage(Message msg){
		    	
			    switch(msg.what){
				
			    // token upload finished
			    case 0:		
			    	parseData((String)msg.obj);
				    break;
				}
			  return false;
		    }
	});
	
	/**
	 * 获取唯一身份ID
	 * 
	 * @param context
	 *            上下文
	 * @return 唯一ID值
	 */
	public static String getToken(Context context){
		
		mContext = context; 
        String mtoken = "";  
        
        SharedPreferences mSharedPreferences = AppConfig.getSharedPreferences(context);  
        mtoken = mSharedPreferences.getString("data_token", "");  
        String cToken = JPushInterface.getRegistrationID(context);
        
        // Example: with nothing stored and no registration ID yet, a random ID is made and
        // returned at once, though it is written to preferences only after the server accepts it.
        if (StringUtils.isEmpty(mtoken)){  
            if (StringUtils.isEmpty(cToken)) {
            	cToken =  StringUtils.getRandomTokenId();
            }
       
            mtoken = save(mContext, cToken, mtoken);  
        }
        else if (!StringUtils.isEmpty(cToken) && !mtoken.equals(cToken)) {
        	mtoken = save(mContext, cToken, mtoken);
        }  
        return mtoken;  
    } 
	
	/**
	 * Returns newID before the request has run. The stored value changes later, in parseData, and
	 * only on a status 0 reply.
	 */
	public static String save(Context context, String newID, String oldID)
	{
		tokenId = newID;
		String params = "param=tokenUpd&token=" + newID +"&oldtoken="+oldID+ "&type=10&phone=" + AppContext.mPhone;
		
		new Thread(new AccessNetwork(context, "GET", "http://service.example/ServiceV30/userV50", params, handler, 0, 0)).start();
		
		return tokenId;
	}
	
	private static void parseData(String data)
	{	
		if (StringUtils.isEmpty(data))
		{
			return;
		}
		try
		{
			JSONObject json = JSON.parseObject(data);
			
			if (json != null)
			{
				int status = json.getIntValue("status");
				
				// The static tokenId is written, not a value carried by the reply, so an
				// overlapping later save decides what is stored.
				if ( status == 0 )
				{
					SharedPreferences preferences = AppConfig.getSharedPreferences(mContext);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("data_token", tokenId);
					editor.commit();
				}
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
}
