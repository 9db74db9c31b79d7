package com.velnetra.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.badgeview.BGABadgeImageView;
import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.velnetra.app.ui.bean.ChatMsgBean;
import com.velnetra.app.ui.bean.RoadMarkerBean;
import com.velnetra.app.ui.ui.MainActivity;
import com.velnetra.app.ui.ui.MessageListActivity;
import com.velnetra.app.ui.ui.UserChatActivity;
import com.velnetra.app.ui.view.UserChatView;
import com.velnetra.stub.Store;
import com.velnetra.stub.StubBackendRule;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @ClassRule
    public static StubBackendRule backend = new StubBackendRule();

    private static final String A = "13800000001", B = "13800000002";

    @Before
    public void setUp() throws Exception {
        backend.server().reset();
        AppHost.enableClicks();
    }

    @Test
    public void whatOneUserSendsTheOtherSeesInListAndChat() throws Exception {
        AppHost.login(backend.server(), B);
        AppHost.login(backend.server(), A);
        Store.User b = backend.server().store().userByPhone(B);

        // A taps B's bubble on the map and leaves a message
        Activity map = Robolectric.buildActivity(Activity.class).setup().get();
        UserChatView bubble = new UserChatView(map);
        RoadMarkerBean.Chat chat = new RoadMarkerBean.Chat();
        chat.setUserId(b.id);
        chat.setShowName(b.name);
        bubble.setData(map, chat);
        bubble.findViewById(R.id.btn_leave_msg).performClick();
        UserChatActivity chatA = Robolectric.buildActivity(UserChatActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
        assertEquals(b.name, ((TextView) chatA.findViewById(R.id.header_htv_subtitle)).getText().toString());
        ListView list = chatA.findViewById(R.id.listview);
        AppHost.waitFor("empty conversation", () -> backend.server().calls().stream().anyMatch(r -> r.param("param").equals("chatContent")));
        EditText edit = chatA.findViewById(R.id.edit_content);
        edit.setText("今晚车位还空着吗");
        chatA.findViewById(R.id.btn_send).performClick();
        AppHost.waitFor("message shown", () -> rows(list) == 1);
        assertEquals("", edit.getText().toString());
        Store.Chat sent = backend.server().store().chats.get(0);
        assertEquals(b.id, sent.to);
        assertEquals("今晚车位还空着吗", sent.content);
        assertFalse(sent.read);

        // B on the same phone: the list shows A's message with one unread, the chat shows it as received
        AppHost.login(backend.server(), B);
        MessageListActivity listB = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        ListView convs = listB.findViewById(R.id.listView);
        AppHost.waitFor("conversation", () -> convs.getCount() == 1);
        View row = row(convs, 0);
        assertEquals(backend.server().store().userByPhone(A).name, text(row, R.id.tv_showname));
        assertEquals("今晚车位还空着吗", text(row, R.id.tv_content));
        assertEquals("1", ((BGABadgeImageView) row.findViewById(R.id.iv_head)).getBadgeViewHelper().getBadgeText());
        shadowOf(convs).performItemClick(0);
        Intent open = shadowOf(listB).getNextStartedActivity();
        assertEquals(backend.server().store().userByPhone(A).id, open.getIntExtra("token_id", 0));
        UserChatActivity chatB = Robolectric.buildActivity(UserChatActivity.class, open).setup().get();
        ListView listOfB = chatB.findViewById(R.id.listview);
        AppHost.waitFor("message", () -> rows(listOfB) == 1);
        ChatMsgBean m = (ChatMsgBean) listOfB.getAdapter().getItem(1);
        assertEquals("今晚车位还空着吗", m.getContent());
        assertTrue(m.isComMeg());
        assertTrue(sent.read);
    }

    @Test
    public void mapEntryShowsUnreadCountOpensTheListAndClearsOnceRead() throws Exception {
        AppHost.login(backend.server(), A);
        int a = backend.server().store().userByPhone(A).id;
        String phoneB = secondPhone(B);
        say(phoneB, B, a, "你的车挡住我了");
        say(phoneB, B, a, "麻烦挪一下");
        AppHost.bindServices();
        AppHost.locateBeijing();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BGABadgeLinearLayout entry = main.findViewById(R.id.ll_new_msg);
        AppHost.waitFor("unread badge", () -> entry.isShowBadge() && "2".equals(entry.getBadgeViewHelper().getBadgeText()));

        entry.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), next.getComponent().getClassName());
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, next).setup().get();
        ListView convs = list.findViewById(R.id.listView);
        AppHost.waitFor("conversation", () -> convs.getCount() == 1);
        BGABadgeImageView head = row(convs, 0).findViewById(R.id.iv_head);
        assertEquals("2", head.getBadgeViewHelper().getBadgeText());
        assertEquals("麻烦挪一下", text(row(convs, 0), R.id.tv_content));
        assertEquals(Collections.singleton("https"), AppHost.schemes(backend.server(), "chat-service.example", "userChatV50"));
        shadowOf(convs).performItemClick(0);
        UserChatActivity chat = Robolectric.buildActivity(UserChatActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        AppHost.waitFor("messages", () -> rows(chat.findViewById(R.id.listview)) == 2);

        // the push of a new message: both screens and the map refresh
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UserChatActivity.REFRESH_SERVER_ACTION));
        AppHost.waitFor("badge cleared", () -> !entry.isShowBadge());
    }

    @Test
    public void emptyMessageIsNotSentOwnMessageDeletedOlderOnesLoadedOnPull() throws Exception {
        AppHost.login(backend.server(), A);
        String phoneB = secondPhone(B);
        int a = backend.server().store().userByPhone(A).id, b = backend.server().store().userByPhone(B).id;
        for (int k = 1; k <= 16; k++) say(phoneB, B, a, "第" + k + "条");
        UserChatActivity chat = openChat(b);
        ListView list = chat.findViewById(R.id.listview);
        AppHost.waitFor("latest page", () -> rows(list) == 15);
        assertEquals("第2条", ((ChatMsgBean) list.getAdapter().getItem(1)).getContent());

        chat.findViewById(R.id.btn_send).performClick();
        AppHost.idle();
        assertEquals("内容不能为空！", toast());
        assertFalse(backend.server().calls().stream().anyMatch(r -> r.param("param").equals("chatAdd") && !r.param("token").startsWith("phone-")));

        ((EditText) chat.findViewById(R.id.edit_content)).setText("马上到");
        chat.findViewById(R.id.btn_send).performClick();
        AppHost.waitFor("sent", () -> rows(list) == 16);
        View mine = list.getAdapter().getView(16, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, mine, 16, 16);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        AppHost.waitFor("deleted", () -> rows(list) == 15);
        assertEquals("第16条", ((ChatMsgBean) list.getAdapter().getItem(15)).getContent());
        Store.Chat last = backend.server().store().chats.get(16);
        assertTrue(last.delFrom && !last.delTo);

        chat.onRefresh(); // pulled down: the older messages go in front
        AppHost.waitFor("older page", () -> rows(list) == 16);
        assertEquals("第1条", ((ChatMsgBean) list.getAdapter().getItem(1)).getContent());
        assertEquals("第16条", ((ChatMsgBean) list.getAdapter().getItem(16)).getContent());
    }

    @Test
    public void swipeDeletesConversationAndPushRefreshesOnlyThatChat() throws Exception {
        AppHost.login(backend.server(), A);
        String phoneB = secondPhone(B), phoneC = secondPhone("13800000003");
        int a = backend.server().store().userByPhone(A).id, b = backend.server().store().userByPhone(B).id;
        say(phoneB, B, a, "在吗");
        say(phoneC, "13800000003", a, "你好");
        UserChatActivity chat = openChat(b);
        ListView msgs = chat.findViewById(R.id.listview);
        AppHost.waitFor("chat", () -> rows(msgs) == 1);
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        ListView convs = list.findViewById(R.id.listView);
        AppHost.waitFor("conversations", () -> convs.getCount() == 2);

        say(phoneB, B, a, "车位空了");
        Intent push = new Intent(UserChatActivity.REFRESH_SERVER_ACTION);
        RuntimeEnvironment.getApplication().sendBroadcast(push.putExtra("id", "999"));
        AppHost.idle();
        assertEquals(1, rows(msgs));
        RuntimeEnvironment.getApplication().sendBroadcast(push.putExtra("id", String.valueOf(b)));
        AppHost.waitFor("chat refreshed", () -> rows(msgs) == 2);
        AppHost.waitFor("list refreshed", () -> "车位空了".equals(text(row(convs, 0), R.id.tv_content)));

        ((ViewGroup) ((SwipeMenuListView) convs).openMenu(0)).getChildAt(0).performClick();
        AppHost.waitFor("row removed", () -> convs.getCount() == 1);
        assertEquals("你好", text(row(convs, 0), R.id.tv_content));
        for (Store.Chat ch : backend.server().store().chats) assertEquals(ch.from == b, ch.delTo);
    }

    private UserChatActivity openChat(int partner) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserChatActivity.class);
        intent.putExtra(UserChatActivity.TOKEN_ID, partner).putExtra(UserChatActivity.SHOW_TITLE, "聊天");
        return Robolectric.buildActivity(UserChatActivity.class, intent).setup().get();
    }

    /** The other user logged in on a second phone (own device token); returns that token. */
    private static String secondPhone(String phone) throws Exception {
        String token = "phone-" + phone;
        AppHost.get("http://service.example/api/userV50?param=getCheckNumber&type=16&token=" + token + "&phone=" + phone);
        AppHost.get("http://service.example/api/userV50?param=register&type=16&token=" + token + "&phone=" + phone
                + "&checkNum=" + backend.server().lastCode(phone));
        return token;
    }

    private static void say(String token, String phone, int to, String content) throws Exception {
        AppHost.get("http://service.example/api/userChatV50?param=chatAdd&type=16&token=" + token + "&phone=" + phone
                + "&tokenId=" + to + "&content=" + AppHost.enc(content));
    }

    private static int rows(ListView l) {
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - 2; // XListView header and footer
    }

    private static View row(ListView l, int position) {
        return l.getAdapter().getView(position, null, l);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView()).getText().toString();
    }
}
