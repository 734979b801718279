/*
 * Checks that the main grid's tiles follow the logged-in account and that each tile opens its
 * screen. The tiles method reads the labels from the grid adapter's MainMenu items. The
 * assertOpens method compares the class of the next started intent. Tiles that ask a yes/no
 * question first are checked with both answers, and the photo-cache clear is checked with storage
 * mounted and unmounted.
 */
package com.braberio.yej.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.GridView;

import com.braberio.yej.merchant.ui.MainActivity;
import com.braberio.yej.merchant.ui.MainMenu;
import com.braberio.yej.merchant.ui.abnormal.AbOrderActivity;
import com.braberio.yej.merchant.ui.createorder.CRInputActivity;
import com.braberio.yej.merchant.ui.createorder.NoPayListActivity;
import com.braberio.yej.merchant.ui.createorder.VisitAllTaskActivity;
import com.braberio.yej.merchant.ui.createorder.VisitTaskActivity;
import com.braberio.yej.merchant.ui.hand.HandToUpActivity;
import com.braberio.yej.merchant.ui.hand.HandToUpMechantActivity;
import com.braberio.yej.merchant.ui.hand.MechantListActivity;
import com.braberio.yej.merchant.ui.history.HistoryActivity;
import com.braberio.yej.merchant.ui.order.OrderListActivity;
import com.braberio.yej.merchant.ui.receive.ReceiveFromPStaffListActivity;
import com.braberio.yej.merchant.ui.receive.ReceiveListActivity;
import com.braberio.yej.merchant.ui.tocustom.ToCustomMainActivity;
import com.braberio.yej.merchant.ui.user.CancelHistroyActivity;
import com.braberio.yej.merchant.ui.user.MyBarcodeActivity;
import com.braberio.yej.merchant.ui.user.RechargeActivity;
import com.braberio.yej.merchant.ui.user.UserSpaceActivity;
import com.braberio.yej.merchant.utils.YFileManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainScreenTest extends AppTest {

	private static List<String> tiles(MainActivity main) {
		GridView grid = (GridView) main.findViewById(R.id.gv_main);
		List<String> labels = new ArrayList<String>();
		// Reads the adapter items rather than drawn views, so tiles off screen still count.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			labels.add(((MainMenu) grid.getAdapter().getItem(i)).getLabel());
		}
		return labels;
	}

	private static void assertOpens(Activity from, Class<?> screen) {
		// Only the component class is compared, not extras or flags.
		assertEquals(screen.getName(), nextStarted(from).getComponent().getClassName());
	}

	@Test
	public void tilesOfAShopStaffOpenTheirScreens() {
		MainActivity main = login("shop1", "123456");
		List<String> labels = tiles(main);
		assertTrue(labels.containsAll(List.of("上门取衣", "店内收衣", "交付物流", "衣物汇总")));
		assertFalse(labels.contains("交付商铺"));

		Map<String, Class<?>> screens = new HashMap<String, Class<?>>();
		screens.put("上门取衣", VisitTaskActivity.class);
		screens.put("交付物流", HandToUpActivity.class);
		screens.put("交还客户", ToCustomMainActivity.class);
		screens.put("衣物汇总", HandToUpMechantActivity.class);
		screens.put("送还历史", HistoryActivity.class);
		screens.put("待支付订单", NoPayListActivity.class);
		screens.put("异常订单", AbOrderActivity.class);
		screens.put("取消记录", CancelHistroyActivity.class);
		screens.put("会员充值", RechargeActivity.class);
		screens.put("订单退款", OrderListActivity.class);
		screens.put("我的帐户", UserSpaceActivity.class);
		screens.put("我的条码", MyBarcodeActivity.class);
		// Only labels both shown and mapped are clicked. 店内收衣 and 确认收货 are left out of the map
		// because they ask a question first.
		for (String label : labels) {
			if (screens.containsKey(label)) {
				tile(main, label);
				assertOpens(main, screens.get(label));
			}
		}
		tile(main, "店内收衣");
		dialogClick(R.id.txt_message_yes);
		assertOpens(main, VisitAllTaskActivity.class);
		tile(main, "店内收衣");
		dialogClick(R.id.txt_message_no);
		assertOpens(main, CRInputActivity.class);
		tile(main, "确认收货");
		dialogClick(R.id.txt_message_yes);
		assertOpens(main, ReceiveListActivity.class);
		tile(main, "确认收货");
		dialogClick(R.id.txt_message_no);
		assertOpens(main, ReceiveFromPStaffListActivity.class);

		// A first Back press only warns, and the screen stays open.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void tilesFollowTheAccount() {
		MainActivity runner = login("runner1", "123456");
		List<String> labels = tiles(runner);
		assertTrue(labels.contains("交付商铺"));
		assertFalse(labels.contains("店内收衣") || labels.contains("交付物流") || labels.contains("衣物汇总"));
		tile(runner, "交付商铺");
		assertOpens(runner, MechantListActivity.class);
		// For runner1 this tile opens the list directly, with no question, unlike for a shop staff
		// member.
		tile(runner, "确认收货");
		assertOpens(runner, ReceiveListActivity.class);

		// shop2 takes no door pickups (takeclothtype "1").
		assertFalse(tiles(login("shop2", "123456")).contains("上门取衣"));
	}

	@Test
	public void clearPicturesEmptiesThePhotoCache() throws Exception {
		MainActivity main = login("shop1", "123456");
		File photo = YFileManager.getMerchantCacheFile("20240101120000.png");
		// createNewFile returns false if the file already exists, so the assert also proves the
		// cache started without it.
		assertTrue(photo.createNewFile());
		tile(main, "清除图片");
		dialogClick(R.id.txt_message_yes);
		waitForToast("清除成功");
		assertFalse(photo.exists());

		// Unmounted storage: its folder can't be made, so there is no cache folder to list.
		ShadowToast.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// The storage root is a child of a temporary file, so no folder can exist there, yet the
		// clear must still report success.
		ShadowEnvironment.setExternalStorageDirectory(File.createTempFile("sdcard", null).toPath().resolve("0"));
		tile(main, "清除图片");
		dialogClick(R.id.txt_message_yes);
		waitForToast("清除成功");
	}
}
