package net.ot24.et.call;

import net.ot24.et.App;
import net.ot24.et.log.FileLogger;
import net.ot24.et.ui.dialog.CallDialogBuilder;

/**
 * Turns the log upload result into a dialog posted on the UI event bus. The failure texts ask the
 * user to dial *1234 again.
 */
class LogUploadCallback implements FileLogger.UploadListener {
	final CallStarter owner;
	
	LogUploadCallback(CallStarter owner) {
		this.owner = owner;
	}
	
	@Override
	public void onSuccess() {
		CallDialogBuilder builder = new CallDialogBuilder(owner.context, true)
				.setTitle("日志上传成功").setMessageText("感谢您的配合，我们将尽快处理您反馈的问题。");
		App.dialogProvider.start(0, builder.showOk());
	}
	
	@Override
	public void onFailure() {
		CallDialogBuilder builder = new CallDialogBuilder(owner.context, true)
				.setTitle("日志上传失败").setMessageWithColor("由于日志文件较大，请确保网络环境良好，然后再试一次*1234", 0);
		App.dialogProvider.start(0, builder.showOk());
	}
	
	@Override
	public void onInvalidLogDeleted() {
		CallDialogBuilder builder = new CallDialogBuilder(owner.context, true)
				.setTitle("日志异常").setMessageWithColor("请再操作一次，以便重新记录日志，操作完后再次尝试*1234", 0);
		App.dialogProvider.start(0, builder.showOk());
	}
	
}
