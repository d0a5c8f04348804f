/*
 * Finishes a send started by sendMessage. Both outcomes act on the last entry of messages, which
 * must still be the message just sent: an error marks it failed with status 2, while success sets
 * it to 0 and clears status 1 on all others. On success with pendingCall set, a local auto-reply
 * is appended once, pendingCall is cleared, and the newest stored message id is saved so
 * loadMessages can rebuild the reply later. Success also marks every stored message read and
 * refreshes the unread tip.
 */
package com.ot24.t2flib.ui.main;

import java.util.List;

import net.ot24.et.App;
import net.ot24.et.db.Settings;
import net.ot24.et.logic.db.AccountDb;
import net.ot24.et.logic.entity.Msg;
import net.ot24.et.logic.task.MessageSendTask;
import net.ot24.et.utils.AppLog;

/**
 * <p>
 *   发送消息监听器
 * </p>
 */
class SendResultListener implements MessageSendTask.MessageSendCallback {
  final CustomerActivity activity;
  
  SendResultListener(CustomerActivity activity) {
      this.activity = activity;
  }
  
  @Override
  public void onCancel() {

  }

  @Override
  public void onError(String apiCode, String url, String message) {
      // Codes -1 and -2 skip the toast, but the failed status is set for any code.
      if ((!"-2".equals(apiCode)) && (!"-1".equals(apiCode))) {
          AppLog.toast(activity, message);
      }
      // 消息列表中的状态 发送失败
      Msg mm = activity.messages.get(activity.messages.size() - 1);
      mm.setStatus(2);
      activity.messageAdapter.notifyDataSetChanged();
      activity.messageList.setSelection(activity.messageList.getCount() - 1);
  }

  @Override
  public void onSent() {
      // 1.取得我自己的UID
      String uid = AccountDb.getUid();
      // 2.取得客户消息
      List<Msg> m = App.db
              .findAllByWhere(Msg.class, "uid like '" + uid
                      + "' ORDER BY whentime DESC ");
      // 3.更改最后一条数据为发送成功
      activity.messages.get(activity.messages.size() - 1).setStatus(0);
      // Sets every listed message still sending to 0.
      activity.clearSendingStatus();
      // 4.需要自动回复时
      if (activity.mainActivity != null && activity.mainActivity.pendingCall) {
          // 4.1取得自动回复消息
          Msg autoReply = new Msg();
          autoReply.setShowTime(true);
          autoReply.setReply(true);
          activity.mainActivity.pendingCall = false;
          autoReply.setWhenTime(activity.currentTimeString());
          autoReply.setBody(activity.autoReplyText);
          // m is sorted newest first, so m.get(0) is the latest stored message. With no stored
          // rows no id is saved, and loadMessages won't restore this reply.
          if (m != null && m.size() > 0) {
              // 4.2保存自动回复信息
              Settings.putString("messageprompt", m.get(0)
                      .getMsgid());
          }
          // 4.3 添加至消息列表
          activity.messages.add(autoReply);
      }
      // 刷新消息列表
      activity.messageAdapter.notifyDataSetChanged();
      activity.messageList.setSelection(activity.messageList.getCount() - 1);
      // 将消息列表中的消息设置为已读
      App.db.execSQL(Msg.class, "UPDATE msg set isread = '1' ");
      // 刷新未读数量
      activity.refreshMainUnread();
  }
}
