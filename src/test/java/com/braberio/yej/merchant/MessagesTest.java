/*
 * Covers the system message screens and the cancel-record history after a staff login. The first
 * test puts one push id into the device's push store. It opens the message list from the main
 * screen and checks row order, title colours and the detail screen, then checks that opening the
 * message took its id out of the store. The second test writes two cancel records straight into
 * the device store, checks the history screen lists them newest first, and clears them through the
 * confirm dialog.
 */
package com.braberio.yej.merchant;

import static com.braberio.yej.merchant.AccountTest.row;
import static com.braberio.yej.merchant.AccountTest.rows;
import static com.braberio.yej.merchant.AccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braberio.yej.merchant.sqlite.CancelFunction;
import com.braberio.yej.merchant.sqlite.PushFunction;
import com.braberio.yej.merchant.ui.MainActivity;
import com.braberio.yej.merchant.ui.msg.MsgSysDetailActivity;
import com.braberio.yej.merchant.ui.msg.MsgSysListActivity;
import com.braberio.yej.merchant.ui.user.CancelHistroyActivity;

import org.junit.Test;

/** System messages from the backend, and the cancel records that push stores on the device. */
public class MessagesTest extends AppTest {

	@Test
	public void systemMessagesListNewestFirstAndOpenWithThePushId() {
		MainActivity main = login("shop1", "123456");
		new PushFunction(main).add("M002"); // what push stores for sys_M002_<content>
		click(main, R.id.img_msg);
		MsgSysListActivity msgs = follow(main, MsgSysListActivity.class);
		ListView list = msgs.findViewById(R.id.lv_msg);
		// The list is filled from the backend asynchronously, so the test waits until all three
		// messages are bound before it reads any row.
		waitFor(() -> rows(list) == 3);
		assertEquals("收衣拍照规范", text(row(list, 0), R.id.txt_msg_list_item_sys_title));
		assertEquals("2024-05-20 08:30:00", text(row(list, 0), R.id.txt_msg_list_item_sys_time));
		assertEquals("端午节营业安排", text(row(list, 1), R.id.txt_msg_list_item_sys_title));
		// Row 0 is grey and row 1 black; row 1 is the one opened below, and after opening it M002
		// must be gone from the push store.
		assertEquals(Color.GRAY, ((TextView) row(list, 0).findViewById(R.id.txt_msg_list_item_sys_title)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) row(list, 1).findViewById(R.id.txt_msg_list_item_sys_title)).getCurrentTextColor());

		row(list, 1).performClick();
		MsgSysDetailActivity detail = follow(msgs, MsgSysDetailActivity.class);
		waitFor(() -> "端午节营业安排".equals(text(detail, R.id.txt_msg_title)));
		assertEquals("端午节期间各门店正常营业，物流取送时间调整为每天10:00和16:00两次。", text(detail, R.id.txt_msg_content));
		assertEquals("2024-05-19 09:00:00", text(detail, R.id.txt_msg_time));
		// A fresh PushFunction reads the stored state again, so this sees what the detail screen
		// wrote and not a copy held by the test.
		assertFalse(new PushFunction(main).getSysList().containsKey("M002"));
	}

	@Test
	public void cancelRecordsListNewestFirstAndClear() {
		MainActivity main = login("shop1", "123456");
		CancelFunction records = new CancelFunction(main);
		records.add("顾客取消了订单O20240520003", "2024-05-20 12:00");
		long first = System.currentTimeMillis(); // a record's key is its insert time in ms
		// Busy-waits until the clock has passed the first insert, so the second record gets a
		// strictly larger key and the newest-first order between the two is fixed.
		waitFor(() -> System.currentTimeMillis() > first);
		records.add("顾客取消了订单O20240520005", "2024-05-20 13:30");
		tile(main, "取消记录");
		CancelHistroyActivity cancels = follow(main, CancelHistroyActivity.class);
		ListView list = cancels.findViewById(R.id.lv_common);
		assertEquals(2, rows(list));
		// Row 0 holds the record added second (the 13:30 one), which confirms the screen sorts by
		// key descending.
		assertEquals("顾客取消了订单O20240520005", text(row(list, 0), R.id.txt_cancel_list_item_content));
		assertEquals("2024-05-20 13:30", text(row(list, 0), R.id.txt_cancel_list_item_time));

		click(cancels, R.id.ll_clear);
		// Nothing is cleared until the dialog's yes; after it, the adapter, the empty-state view
		// and the stored records must all be empty.
		dialogClick(R.id.txt_message_yes);
		assertEquals(0, rows(list));
		assertEquals(View.VISIBLE, cancels.findViewById(R.id.txt_common_nodata).getVisibility());
		assertTrue(records.getList().isEmpty());
	}
}
