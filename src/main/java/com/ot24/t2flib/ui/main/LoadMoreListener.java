/*
 * Handles the result of an older-history request started by loadOlderMessages. Loaded messages are
 * prepended through prependMessages. An empty list or API code 1013 marks history as exhausted
 * with a toast. Other errors and cancels only end the refresh. Every path ends the refresh through
 * stopRefreshing, either directly or via prependMessages.
 */
package com.ot24.t2flib.ui.main;

import java.util.List;

import net.ot24.et.logic.entity.Msg;
import net.ot24.et.logic.task.MessageLogTask;
import net.ot24.et.utils.AppLog;

/**
 * <p>
 *   加载更多数据
 * </p>
 */
class LoadMoreListener implements MessageLogTask.MessageLogCallback {
    final CustomerActivity activity;
    
    LoadMoreListener(CustomerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onMessagesLoaded(List<Msg> messages) {
        // 加载为空
        if (messages.size() <= 0) {
            activity.stopRefreshing();
            activity.noMoreMessages = true;
            AppLog.toast(activity, "没有更多消息");
        } else {
            // 放置数据
            activity.prependMessages(messages);
        }
    }
    
    @Override
    public void onError(String apiCode, String url, String message) {
        if (apiCode.equals("1013")) {
            // 没有更多消息
            activity.stopRefreshing();
            activity.noMoreMessages = true;
            AppLog.toast(activity, "没有更多消息");
        } else {
            AppLog.toast(activity, message);
            activity.stopRefreshing();
        }
    }
    
    @Override
    public void onCancel() {
        activity.stopRefreshing();
    }
}
