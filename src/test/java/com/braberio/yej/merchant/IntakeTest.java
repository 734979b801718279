/*
 * Walks the garment intake flow against the test backend. An order starts in one of three ways
 * (in-store, door-pickup task, or online order sent to the shop) and then passes through type
 * selection, whole photo, defects, base info and review before the commit. The screens pass the
 * order along through the app object, whose OrderCommitVO and clothes list the tests read between
 * screens. The order and clothOf methods read the result back from the backend store. Inherited
 * helpers chain the screens in the order the flow requires, and runUploads advances the photo
 * uploads so a test can inspect review before and after they finish.
 */
package com.braberio.yej.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import com.braberio.yej.merchant.ui.MainActivity;
import com.braberio.yej.merchant.ui.createorder.CRBaseActivity;
import com.braberio.yej.merchant.ui.createorder.CRCameraActivity;
import com.braberio.yej.merchant.ui.createorder.CRDiyDefectActivity;
import com.braberio.yej.merchant.ui.createorder.CRInputActivity;
import com.braberio.yej.merchant.ui.createorder.CRPayDetailActivity;
import com.braberio.yej.merchant.ui.createorder.CRReviewActivity;
import com.braberio.yej.merchant.ui.createorder.CRTypeSelectActivity;
import com.braberio.yej.merchant.ui.createorder.CRWebView;
import com.braberio.yej.merchant.ui.createorder.VisitAllTaskActivity;
import com.braberio.yej.merchant.ui.createorder.VisitTaskActivity;
import com.braberio.yej.merchant.vo.createorder.OrderCommitVO;
import com.braberio.yej.merchant.vo.createorder.VisitTaskVO;
import com.braberio.yej.merchant.vo.sys.DefectSubVO;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.Seed;
import backend.Store;

public class IntakeTest extends FlowTest {

	private static Seed.Order order(String id) {
		// The id usually comes from the app's commit object, so this ties client state to the
		// server's order record.
		return Store.find(server.store().data().orders, o -> o.orderinfoid.equals(id));
	}

	private static Seed.Cloth clothOf(String code) {
		// Calling equals on the argument skips garments whose barcode is null. It yields null when
		// nothing matches, which the duplicate-code test asserts.
		return Store.find(server.store().data().clothes, c -> code.equals(c.barcode));
	}

	/** The position of the task (pickup or online order) with this order id, -1 when it is not listed. */
	private static int task(ListView lv, String orderinfoid) {
		// Scans adapter items rather than drawn rows, so a task further down is still found; the
		// first match wins.
		for (int i = 0; i < count(lv); i++) {
			if (((VisitTaskVO) adapter(lv).getItem(i)).getOrderinfoid()
					.equals(orderinfoid)) return i;
		}
		return -1;
	}

	private static String review(CRReviewActivity r, int row, int id) {
		// row is the garment's index in the review body, and id picks a text view inside that
		// garment's view.
		return text(((ViewGroup) r.findViewById(R.id.ll_createorder_review_body)).getChildAt(row), id);
	}

	@Test
	public void startAnInStoreOrder() throws Exception {
		MainActivity main = login("shop1", "123456");
		tile(main, "店内收衣");
		// The tile first asks whether the customer already ordered: no leads to new-order input,
		// yes to the online task list.
		assertEquals("客户是否已经下过单？", dialogText());
		dialogClick(R.id.txt_message_no);	// 暂时没有
		CRInputActivity in = follow(main, CRInputActivity.class);
		click(in, R.id.txt_createorder_next);
		// The checks run in order, phone first and then the agreement box, so each press reports
		// only the first missing item.
		assertEquals("请输入客户手机号码", ShadowToast.getTextOfLatestToast());
		type(in, R.id.et_createorder_phone, "13600136000");
		click(in, R.id.txt_createorder_next);
		assertEquals("请接受优e家商铺协定", ShadowToast.getTextOfLatestToast());

		click(in, R.id.txt_createorder_url);
		CRWebView web = follow(in, CRWebView.class);
		String url = shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl();
		// startsWith leaves room for anything appended after the page path.
		assertTrue(url.startsWith(AppConfig.SERVER + "files/userprotocol.html"));
		// Fetches that URL from the test server to confirm the page it names really carries the
		// agreement text.
		try (InputStream page = new URL(url).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("优e家商铺协定"));
		}

		((CheckBox) in.findViewById(R.id.ck_createorder_readflag)).setChecked(true);
		click(in, R.id.txt_createorder_next);
		follow(in, CRTypeSelectActivity.class);
		// Passing both checks creates the order on the server at once, with status "0", the
		// staff's shop, and a member record for the unknown phone.
		OrderCommitVO vo = app().getOrderCommitVO();
		Seed.Order o = order(vo.getOrderinfoid());
		assertEquals("13600136000", o.telephone);
		assertEquals("S001", o.shopid);
		assertEquals("0", o.status);
		// An in-store start has take-cloth type "0", while a pickup task gives "1" below.
		assertEquals("0", vo.getTakeclothtype());
		assertEquals("13600136000", vo.getTelphone());
		assertEquals("0", vo.getHasweixin());	// a new customer
		assertNotNull(server.store().member("13600136000"));
	}

	@Test
	public void startFromADoorPickupTask() {
		MainActivity main = login("shop1", "123456");
		tile(main, "上门取衣");
		VisitTaskActivity v = follow(main, VisitTaskActivity.class);
		ListView lv = v.findViewById(R.id.lv_visit_task);
		// The task list loads asynchronously, so the test waits for the row before reading it.
		waitFor(() -> task(lv, "O20240520003") >= 0);
		assertEquals(-1, task(lv, "O20240520004"));	// runner1's
		View row = shown(lv, task(lv, "O20240520003"));
		assertEquals("上门取衣时间：2024-05-20 14:00-16:00", text(row, R.id.txt_visit_list_item_time));
		// A long press shows the pickup address in a dialog without leaving the list; the plain
		// click after it starts the flow.
		row.performLongClick();
		assertEquals("北京市朝阳区望京西园三区305号楼2单元1201", dialogText());
		dialogClick(R.id.txt_message_ok);
		row.performClick();
		follow(v, CRTypeSelectActivity.class);
		OrderCommitVO vo = app().getOrderCommitVO();
		assertEquals("O20240520003", vo.getOrderinfoid());
		assertEquals("1", vo.getTakeclothtype());
		// The phone comes from the task itself, not from typed input.
		assertEquals("13800138001", vo.getTelphone());
	}

	@Test
	public void startFromAnOnlineOrderSentToTheShop() {
		MainActivity main = login("shop1", "123456");
		tile(main, "店内收衣");
		dialogClick(R.id.txt_message_yes);	// 已经下单
		VisitAllTaskActivity v = follow(main, VisitAllTaskActivity.class);
		ListView lv = v.findViewById(R.id.lv_visit_task);
		waitFor(() -> task(lv, "O20240520002") >= 0);
		assertTrue(task(lv, "O20240520001") >= 0);
		assertEquals(-1, task(lv, "O20240520003"));	// a door pickup
		shown(lv, task(lv, "O20240520002")).performLongClick();
		assertEquals("北京市朝阳区花家地北里8号楼3门402", dialogText());
		dialogClick(R.id.txt_message_ok);
		row(lv, task(lv, "O20240520002")).performClick();
		follow(v, CRTypeSelectActivity.class);
		assertEquals("O20240520002", app().getOrderCommitVO().getOrderinfoid());
		// An online order sent to the shop is taken in as type "0", unlike the pickup task.
		assertEquals("0", app().getOrderCommitVO().getTakeclothtype());
	}

	@Test
	public void takeAGarmentIn() {
		CRTypeSelectActivity t = inStoreOrder("shop1", "13800138001");
		pickType(t, "100005", "上衣", "西装上衣");
		// The dialog joins the type's care note, a blank line, and the confirmation naming
		// category and type.
		assertEquals("西装需干洗，请勿水洗，熨烫时注意保持版型。\n\n确定选择的是:上衣-西装上衣 ?", dialogText());
		dialogClick(R.id.txt_message_yes);
		CRCameraActivity cam = follow(t, CRCameraActivity.class);
		CRDiyDefectActivity d = wholePhoto(cam);
		// The first defect page is the front, so defects added now carry the 正面 tag.
		assertEquals("正面", text(d.getWindow().getDecorView(), R.id.txt_createorder_defect_direction));
		defect(d, "领子", "污渍");
		ViewGroup rows = d.findViewById(R.id.ll_createorder_defect_body);
		// Defect text is built as part, then 有, then the kind, then the side in brackets.
		assertEquals("领子有污渍(正面)", text(rows.getChildAt(0), R.id.txt_defect_item_name));
		click(d, R.id.txt_createorder_baseinfo_next);
		CRBaseActivity base = follow(d, CRBaseActivity.class);
		type(base, R.id.ett_createorder_baseinfo_money, "12.5");
		type(base, R.id.et_createorder_baseinfo_special, "轻柔熨烫");
		attach(base, "腰带", "100006");
		click(base, R.id.txt_createorder_baseinfo_next);
		CRReviewActivity r = follow(base, CRReviewActivity.class);
		assertEquals("西装上衣", review(r, 0, R.id.txt_review_sub_name));
		// The typed 12.5 is shown with two decimals and the currency suffix.
		assertEquals("12.50元", review(r, 0, R.id.txt_review_sub_money));
		assertEquals("轻柔熨烫", review(r, 0, R.id.txt_review_sub_special));
		assertEquals("100006", review(r, 0, R.id.txt_review_attach_code));
		assertEquals("领子有污渍(正面)", review(r, 0, R.id.txt_review_defect_name));
	}

	@Test
	public void garmentScreensCheckTheirInput() {
		CRTypeSelectActivity t = inStoreOrder("shop1", "13800138001");
		((AdapterView<?>) t.findViewById(R.id.gv_createorder_select)).performItemClick(null, 0, 0);
		assertEquals("请先扫条码", ShadowToast.getTextOfLatestToast());
		CRCameraActivity cam = garment(t, "100007", "上衣", "衬衫");
		click(cam, R.id.txt_createorder_camera_next);
		// The camera step can't move on until the whole photo exists.
		assertEquals("请拍摄整体图", ShadowToast.getTextOfLatestToast());
		CRDiyDefectActivity d = wholePhoto(cam);
		click(d, R.id.txt_createorder_baseinfo_next);
		CRBaseActivity base = follow(d, CRBaseActivity.class);
		// 100008 becomes the hat attachment, so scanning it again for the fur collar below is
		// refused.
		attach(base, "帽子", "100008");
		click(base, R.id.img_createorder_baseinfo_addattachment);
		choose("毛领");
		scan(base, "100008");	// already on this garment
		assertEquals("该条码已被使用", dialogText());
		dialogClick(R.id.txt_message_ok);
		// Non-numeric and negative amounts each stop the step with their own message.
		for (String[] c : new String[][] {{"abc", "金额必须是数字"}, {"-1", "金额不能为负"}}) {
			type(base, R.id.ett_createorder_baseinfo_money, c[0]);
			click(base, R.id.txt_createorder_baseinfo_next);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		// An empty amount is accepted and moves on to review.
		type(base, R.id.ett_createorder_baseinfo_money, "");
		click(base, R.id.txt_createorder_baseinfo_next);
		CRReviewActivity r = follow(base, CRReviewActivity.class);
		click(r, R.id.txt_sub);
		CRTypeSelectActivity t2 = follow(r, CRTypeSelectActivity.class);
		// Scanning from a fresh type selection of the same order shows codes are checked across
		// garments, not only within one.
		click(t2, R.id.txt_createorder_type_scan);
		scan(t2, "100007");	// a garment of this order has it
		assertEquals("该条码已被使用", dialogText());
	}

	@Test
	public void deletingADefectRemovesItsOwnEntry() {
		CRTypeSelectActivity t = inStoreOrder("shop1", "13800138001");
		CRDiyDefectActivity d = wholePhoto(garment(t, "100009", "上衣", "衬衫"));
		defect(d, "领口", "污渍");
		defect(d, "领口", "破洞");
		ViewGroup rows = d.findViewById(R.id.ll_createorder_defect_body);
		// Deletes the second entry; the survivor must be the first, proving the tapped entry is
		// the one removed.
		rows.getChildAt(1).findViewById(R.id.txt_defect_item_del).performClick();
		dialogClick(R.id.txt_message_yes);
		assertEquals(1, rows.getChildCount());
		click(d, R.id.txt_createorder_baseinfo_next);
		// Leaving the defect screen writes its list into the app's garment record, read here by
		// barcode.
		List<DefectSubVO> left = app().getClothesVO("100009").getDefectlist();
		assertEquals(1, left.size());
		assertEquals("领口有污渍(正面)", left.get(0).getDescc());
	}

	@Test
	public void aShadeWithoutPointsKeepsItsPage() {
		server.store().data().shades.get("102").get(0).pointdata.clear();	// T恤 正面
		CRDiyDefectActivity d = wholePhoto(garment(inStoreOrder("shop1", "13800138001"), "100051", "上衣", "T恤"));
		// Even with the front shade's points cleared, the flipper keeps two pages.
		assertEquals(2, ((ViewFlipper) d.findViewById(R.id.vf_defect)).getChildCount());
	}

	@Test
	public void reviewShowsUploadsRetriesDeletesAndAdds() {
		CRTypeSelectActivity t = inStoreOrder("shop1", "13800138001");
		CRReviewActivity r = plainGarment(t, "100011");
		// Right after review opens, the photo is still uploading, and commit is refused until it
		// finishes.
		assertEquals("图片正在上传中...", review(r, 0, R.id.txt_reupload));
		click(r, R.id.txt_createorder_review_commit);
		assertEquals("图片未上传完成，无法提交", ShadowToast.getTextOfLatestToast());

		File whole = new File(app().getClothesVO("100011").getWholeImagePath());
		assertTrue(whole.delete());	// the upload fails, also when retried
		runUploads();
		assertEquals("重新上传图片", review(r, 0, R.id.txt_reupload));
		// The test expects state 3 once the upload and its retry both fail, alongside the retry
		// text.
		assertEquals(3, app().getClothesVO("100011").getWholestate());
		// Recreating the file lets the manual retry succeed. After that the status row hides and
		// the backend holds the image under the garment's clothimage name.
		png(whole);
		click(r, R.id.txt_reupload);
		waitForToast("图片上传成功");
		View state = ((ViewGroup) r.findViewById(R.id.ll_createorder_review_body)).getChildAt(0).findViewById(R.id.ll_reupload);
		assertEquals(View.GONE, state.getVisibility());
		assertNotNull(server.store().file(app().getClothesVO("100011").getClothimage()));

		click(r, R.id.txt_sub);
		// Adding a garment from review returns to review with both garments listed.
		CRReviewActivity r2 = plainGarment(follow(r, CRTypeSelectActivity.class), "100012");
		assertEquals(2, ((ViewGroup) r2.findViewById(R.id.ll_createorder_review_body)).getChildCount());
		((ViewGroup) r2.findViewById(R.id.ll_createorder_review_body)).getChildAt(0)
				.findViewById(R.id.txt_review_sub_delete).performClick();
		dialogClick(R.id.txt_message_yes);
		// Deleting the first row removes it from the screen and from the app's clothes list,
		// leaving only 100012.
		assertEquals(1, ((ViewGroup) r2.findViewById(R.id.ll_createorder_review_body)).getChildCount());
		assertEquals(1, app().getOrderClothesList().size());
		assertEquals("100012", app().getOrderClothesList().get(0).getBarcode());
	}

	@Test
	public void commitADoorPickupOrder() {
		// The task is added straight into the store, so this same object shows the order's state
		// after commit.
		Seed.Order task = new Seed.Order();
		task.orderinfoid = "OT801";
		task.shopid = "S001";
		task.telephone = "13700137003";
		task.insertime = "2024-05-21 09:00:00";
		task.takeclothtype = "1";
		task.staff = "shop1";
		task.status = "0";
		server.store().data().orders.add(task);
		MainActivity main = login("shop1", "123456");
		tile(main, "上门取衣");
		VisitTaskActivity v = follow(main, VisitTaskActivity.class);
		ListView lv = v.findViewById(R.id.lv_visit_task);
		waitFor(() -> task(lv, "OT801") >= 0);
		row(lv, task(lv, "OT801")).performClick();
		CRDiyDefectActivity d = wholePhoto(garment(follow(v, CRTypeSelectActivity.class), "100021", "上衣", "衬衫"));
		defect(d, "前襟", "褪色");
		click(d, R.id.txt_createorder_baseinfo_next);
		CRBaseActivity base = follow(d, CRBaseActivity.class);
		type(base, R.id.ett_createorder_baseinfo_money, "3");
		((Spinner) base.findViewById(R.id.sp_createorder_baseinfo_color)).setSelection(3);	// 红色
		attach(base, "腰带", "100022");
		click(base, R.id.txt_createorder_baseinfo_next);
		CRReviewActivity r = follow(base, CRReviewActivity.class);
		// Uploads are finished first, since review refuses to commit while photos are pending.
		runUploads();
		click(r, R.id.txt_createorder_review_commit);
		Intent pay = nextStarted(r);
		assertEquals(CRPayDetailActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("OT801", pay.getStringExtra("orderinfoid"));
		// Commit opens payment with the order id and drops the app's order in progress.
		assertNull(app().getOrderCommitVO());

		assertEquals("1", task.status);
		assertFalse(task.paid);
		assertEquals("shop1", task.collector);
		// The typed 3 lands in servicefee as 3.00, while the total and the garment price are both
		// 15.00.
		assertEquals("15.00", task.totalfee.setScale(2).toPlainString());
		assertEquals("3.00", task.servicefee.setScale(2).toPlainString());
		Seed.Cloth c = clothOf("100021");
		assertEquals("OT801", c.orderinfoid);
		assertEquals("衬衫", c.clothtypename);
		assertEquals("红色", c.color);
		assertEquals("15.00", c.price.setScale(2).toPlainString());
		assertNotNull(server.store().file(c.clothimage));
		assertNotNull(server.store().file(c.images));
		assertEquals("前襟有褪色(正面)", c.imagedescr);
		assertEquals("100022", c.attachments.get(0).barcode);
		assertEquals("腰带", c.attachments.get(0).attachmentname);
		assertEquals("shop1", c.holder);
		assertEquals(1, c.logs.size());

		VisitTaskActivity again = open(VisitTaskActivity.class, new Intent());
		waitFor(() -> task(again.findViewById(R.id.lv_visit_task), "O20240520003") >= 0);
		// OT801 now has status "1", so it no longer appears among the pickup tasks while the
		// seeded task still does.
		assertEquals(-1, task(again.findViewById(R.id.lv_visit_task), "OT801"));
	}

	@Test
	public void commitRefusesACodeUsedTwiceInTheOrder() {
		CRTypeSelectActivity t = inStoreOrder("shop1", "13800138001");
		CRDiyDefectActivity d = wholePhoto(garment(t, "100031", "上衣", "衬衫"));
		click(d, R.id.txt_createorder_baseinfo_next);
		CRBaseActivity base = follow(d, CRBaseActivity.class);
		attach(base, "腰带", "100032");
		click(base, R.id.txt_createorder_baseinfo_next);
		CRReviewActivity r = follow(base, CRReviewActivity.class);
		click(r, R.id.txt_sub);
		// 100032 is already the first garment's attachment, yet it is accepted here as a new
		// garment; the duplicate is only caught at commit.
		CRReviewActivity r2 = plainGarment(follow(r, CRTypeSelectActivity.class), "100032");
		runUploads();
		click(r2, R.id.txt_createorder_review_commit);
		waitForToast("条码100032在订单中重复");
		// The refusal is all or nothing: no garment is stored and the order stays at status "0".
		assertNull(clothOf("100031"));
		assertEquals("0", order(app().getOrderCommitVO().getOrderinfoid()).status);
	}

	@Test
	public void leavingTheFlowAsksAndClearsTheOrder() {
		CRTypeSelectActivity t = inStoreOrder("shop1", "13800138001");
		CRCameraActivity cam = garment(t, "100041", "上衣", "衬衫");
		// Back on a flow screen asks before discarding: no keeps the screen, yes returns to main
		// and clears the app's order and garment list.
		cam.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确定要放弃收衣流程？", dialogText());
		dialogClick(R.id.txt_message_no);
		assertFalse(cam.isFinishing());
		cam.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialogClick(R.id.txt_message_yes);
		assertEquals(MainActivity.class.getName(), nextStarted(cam).getComponent().getClassName());
		assertTrue(cam.isFinishing());
		assertNull(app().getOrderCommitVO());
		assertTrue(app().getOrderClothesList().isEmpty());
	}
}
