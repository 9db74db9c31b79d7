/*
 * Shows the user's chat conversations in a swipeable list, loads them from the chat service and
 * lets a swipe action delete one. Each load or delete goes through CallServer with a request code,
 * 0 or 1, which the shared callback uses to send the response to parseZero or parseOne. parseZero
 * replaces mMesgBeanList and rebuilds the adapter over it. parseOne removes the entry at
 * mPosition, which the swipe handler sets just before it sends the delete. The list reloads on
 * every onResume, on a tap of the loading view, and whenever a REFRESH_SERVER_ACTION broadcast
 * arrives while the receiver is registered.
 */
package com.velnetra.app.ui.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.bean.BasicJavaBean;
import com.velnetra.app.ui.bean.MesgBean;
import com.velnetra.app.ui.common.CommonAdapter;
import com.velnetra.app.ui.common.ViewHolder;
import com.velnetra.app.ui.common.base.BaseActivity;
import com.velnetra.app.ui.engine.GlideCircleTransform;
import com.velnetra.app.ui.nohttp.CallServer;
import com.velnetra.app.ui.nohttp.HttpCallBack;
import com.velnetra.app.ui.nohttp.define.JavaBeanBasicRequest;
import com.velnetra.app.ui.utils.DensityUtil;
import com.velnetra.app.ui.utils.DialogUtil;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.Logger;
import com.velnetra.app.ui.utils.ToastUtil;
import com.velnetra.app.ui.utils.TokenUtil;
import com.velnetra.app.ui.utils.UIHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity
  extends BaseActivity
  implements AdapterView.OnItemClickListener
{
  /**
   * Action string the receiver listens for; a broadcast with this action makes the list reload.
   * The filter is built from whatever value this public static holds when the receiver is
   * registered.
   */
  public static String REFRESH_SERVER_ACTION = "com.velnetra.app.ui.REFRESH_SERVER_ACTION";
  private static final int SERVER_ONE_CODE = 1;
  private static final int SERVER_ZERO_CODE = 0;
  private CommonAdapter<MesgBean> mAdapter;
  private MyBroadCastReciver mBroadCastReciver;
  // request 0 loads the chat list, request 1 deletes an entry
  private HttpCallBack<BasicJavaBean> mCallBack = new HttpCallBack<BasicJavaBean>()
  {
    // Only a failed list load (code 0) switches to the no-network view; a failed delete leaves the
    // screen as it is and shows no message.
    public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis)
    {
      if (what == 0) {
        MessageListActivity.this.showLoadFailView(R.string.network_not_connected, R.mipmap.ic_no_net);
      }
    }
    
    public void onSucceed(int what, Response<BasicJavaBean> response)
    {
      // The loading view is dismissed for both request codes before the response body is examined.
      MessageListActivity.this.dismissLoadingView();
      BasicJavaBean bean = response.get();
      if (what == 0)
      {
        MessageListActivity.this.parseZero(bean);
        return;
      }
      if (what == 1)
      {
        MessageListActivity.this.parseOne(bean);
        return;
      }
    }
  };
  /**
   * Row index of the last swiped delete. parseOne removes this index, so it must still point at
   * the same row when the delete response arrives.
   */
  private int mPosition;
  @Bind(R.id.listView)
  SwipeMenuListView mSwipeMenuListView;
  private List<MesgBean> mMesgBeanList = new ArrayList<MesgBean>();
  
  private void bindAdapter()
  {
    Logger.init().i("mMesgBeanList.size1111111 ===== " + this.mMesgBeanList.size());
    // The adapter wraps the current mMesgBeanList object itself, so parseOne's remove on that list
    // shows up after notifyDataSetChanged. Because parseZero assigns a new list, a fresh adapter
    // is built on each successful load.
    this.mAdapter = new CommonAdapter<MesgBean>(this.context, R.layout.item_new_message, this.mMesgBeanList)
    {
      public void convert(ViewHolder holder, MesgBean model)
      {
        holder.setText(R.id.tv_showname, model.getShowName());
        holder.setText(R.id.tv_content, model.getContent());
        holder.setText(R.id.tv_date, model.getTimeShow());
        BGABadgeImageView badgeImageView = (BGABadgeImageView)holder.getView(R.id.iv_head);
        // Unread badge: a count of 5 shows "5", 150 is capped to "99+", and zero or a negative
        // count hides the badge.
        if (model.getMesNoNum() > 0)
        {
          String showNum = String.valueOf(model.getMesNoNum());
          if (model.getMesNoNum() > 99) {
            showNum = "99+";
          }
          badgeImageView.showTextBadge(showNum);
        }
        else
        {
          badgeImageView.hiddenBadge();
        }
        // The avatar is loaded as a bitmap and cropped round by GlideCircleTransform, with the
        // default head picture as placeholder.
        Glide.with(MessageListActivity.this).load(model.getUimg()).asBitmap().placeholder(R.mipmap.icon_head_pic).transform(new BitmapTransformation[] { new GlideCircleTransform(MessageListActivity.this.context) }).into(badgeImageView);
      }
    };
    this.mSwipeMenuListView.setAdapter(this.mAdapter);
  }
  
  private void delItem(int position)
  {
    // Nothing is sent when the list is empty; otherwise the row's tokenId tells the server which
    // conversation to delete.
    if (!ListUtils.isEmpty(this.mMesgBeanList))
    {
      Request<BasicJavaBean> request = new JavaBeanBasicRequest("https://chat-service.example/AppV30/userChatV50");
      request.add("param", "chatListDel");
      request.add("token", TokenUtil.getIntance(this.context).getTokenId());
      request.add("type", "16");
      request.add("phone", this.appContext.getPhone());
      request.add("tokenId", this.mMesgBeanList.get(position).getTokenId());
      // Request code 1 sends the response to parseOne.
      CallServer.getRequestInstance().add(this.context, 1, request, this.mCallBack, true, true, true);
    }
  }
  
  private void initData()
  {
    Request<BasicJavaBean> request = new JavaBeanBasicRequest("https://chat-service.example/AppV30/userChatV50");
    request.add("param", "chatList");
    request.add("token", TokenUtil.getIntance(this.context).getTokenId());
    request.add("type", "16");
    request.add("phone", this.appContext.getPhone());
    // Request code 0 sends the response to parseZero.
    CallServer.getRequestInstance().add(this.context, 0, request, this.mCallBack, true, true, true);
  }
  
  private void initSwipeMenuListView()
  {
    SwipeMenuCreator creator = new SwipeMenuCreator()
    {
      // Every row gets this same single menu item, so index 0 in the click listener is always the
      // delete action.
      public void create(SwipeMenu menu)
      {
        SwipeMenuItem openItem = new SwipeMenuItem(MessageListActivity.this.getApplicationContext());
        openItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
        openItem.setWidth(DensityUtil.dip2px(MessageListActivity.this.context, 90.0F));
        openItem.setTitle("删除");
        openItem.setTitleSize(16);
        openItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(openItem);
      }
    };
    this.mSwipeMenuListView.setMenuCreator(creator);
    this.mSwipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
    {
      public boolean onMenuItemClick(int position, SwipeMenu menu, int index)
      {
        // The position is stored before the request goes out because parseOne receives only the
        // response bean and needs it to know which row to drop.
        MessageListActivity.this.mPosition = position;
        switch (index)
        {
        case 0:
          MessageListActivity.this.delItem(position);
          break;
        default:
          break;
        }
        return false;
      }
    });
  }
  
  private void parseOne(BasicJavaBean bean)
  {
    if (bean.isSuccess())
    {
      // The local list is trimmed only after the server reports success.
      this.mMesgBeanList.remove(this.mPosition);
      this.mAdapter.notifyDataSetChanged();
      return;
    }
    // An expired session sends the user to login instead of showing the error text.
    if (bean.isSessionFail())
    {
      DialogUtil.goLoginActivity(this.context);
      return;
    }
    ToastUtil.showToast(this.context, bean.getText());
  }
  
  private void parseZero(BasicJavaBean bean)
  {
    String data = bean.getData();
    // Passes when there is data or the request failed. A successful response with empty data falls
    // through and changes nothing, so the previous list stays on screen.
    if (!TextUtils.isEmpty(data) || !bean.isSuccess())
    {
      if (bean.isSuccess())
      {
        JSONObject jsonObject = JSON.parseObject(data);
        // An empty JSON object is ignored as well; otherwise the "list" array is serialized again
        // and parsed into MesgBean objects.
        if (!jsonObject.isEmpty())
        {
          JSONArray jsonArray = jsonObject.getJSONArray("list");
          String result = jsonArray.toString();
          Logger.init().i("result:" + result);
          this.mMesgBeanList = JSON.parseArray(result, MesgBean.class);
          // An empty list shows the empty-message view and does not rebuild the adapter.
          if (ListUtils.isEmpty(this.mMesgBeanList))
          {
            showLoadFailView(R.string.message_empty, R.mipmap.ic_query_empty);
          }
          else
          {
            Logger.init().i("mMesgBeanList.size0000 ===== " + this.mMesgBeanList.size());
            bindAdapter();
          }
        }
      }
      else if (bean.isSessionFail())
      {
        DialogUtil.goLoginActivity(this.context);
      }
      else
      {
        ToastUtil.showToast(this.context, bean.getText());
      }
    }
  }
  
  private void registerBroadcastReceiver()
  {
    this.mBroadCastReciver = new MyBroadCastReciver();
    IntentFilter filter = new IntentFilter(REFRESH_SERVER_ACTION);
    // Registered here and unregistered in onDestroy, so the receiver stays active for the
    // activity's whole lifetime, including while it is in the background.
    registerReceiver(this.mBroadCastReciver, filter);
  }
  
  protected void findViews()
  {
    ButterKnife.bind(this);
    initTitleBar("消息", R.mipmap.back);
    initLoadingView();
    // Tapping the loading or failure view retries the list load.
    this.loadingView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        MessageListActivity.this.initData();
      }
    });
    initSwipeMenuListView();
    registerBroadcastReceiver();
  }
  
  protected void initVariable() {}
  
  protected void onDestroy()
  {
    super.onDestroy();
    unregisterReceiver(this.mBroadCastReciver);
  }
  
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // The position indexes mMesgBeanList directly; this matches the adapter because both use the
    // same list object.
    MesgBean mesgBean = this.mMesgBeanList.get(position);
    if (mesgBean != null)
    {
      Bundle bundle = new Bundle();
      // The chat screen receives the conversation's tokenId and display name as extras.
      bundle.putInt("token_id", mesgBean.getTokenId());
      bundle.putString("show_title", mesgBean.getShowName());
      UIHelper.startActivity(this.context, UserChatActivity.class, bundle);
      overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
  }
  
  protected void onResume()
  {
    super.onResume();
    // Reloading here refreshes the list every time the activity returns to the foreground, for
    // example after leaving a chat, and it also makes the first load happen here.
    initData();
  }
  
  protected int setContentView()
  {
    return R.layout.activity_message_list;
  }
  
  protected void setListensers()
  {
    this.mSwipeMenuListView.setOnItemClickListener(this);
  }
  
  public class MyBroadCastReciver
    extends BroadcastReceiver
  {
    public MyBroadCastReciver() {}
    
    public void onReceive(Context context, Intent intent)
    {
      // The action is checked again even though the filter admits only REFRESH_SERVER_ACTION; any
      // matching broadcast triggers a full reload through initData.
      if (intent.getAction().equals(MessageListActivity.REFRESH_SERVER_ACTION))
      {
        intent.getStringExtra("activityName");
        MessageListActivity.this.initData();
      }
    }
  }
}
