/*
 * Carries a message, an optional title and a display type. show2 presents it by type: 1 as a
 * one-button dialog, 2 not at all, and anything else as a short toast.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

public class UserMessage {

	public int type = 0; // 0 = toast 1= message(单个按钮) 2= 不显示
	public String message; // 提示信息
	public String title; // 标题

	public UserMessage(String message) {
		this.message = message;
	}

	public static void show2(Context aContext, UserMessage msg) {
		if (msg == null) return;
		switch(msg.type){
		case 1:
			MessageDialog dialog = MessageDialog.newInstance(msg.title, msg.message);
			// Type 1 requires the context to be a FragmentActivity, because the dialog needs its
			// fragment manager.
			dialog.show(((FragmentActivity)aContext).getSupportFragmentManager(), MessageDialog.class.getName());
			break;
		case 2:
			break;
		default:
			Toast.makeText(aContext, msg.message, Toast.LENGTH_SHORT).show(); // 默认toast
			break;
		}
	}

}
