/*
 * Builds on AppTest with helpers for the barcode, intake and payment screens. It reads adapter
 * rows, dialogs and results, answers the scanner and camera intents, and seeds barcode ranges and
 * garments. A media provider is registered before each test so the platform can resolve the
 * camera's EXTRA_OUTPUT file. The intake helpers chain: inStoreOrder gives the type screen,
 * garment or pickType scan and classify, wholePhoto and defect cover the photo screens, attach
 * works on the base screen, and plainGarment runs the shortest path to review. runUploads then
 * plays the upload services the flow started.
 */
package com.braberio.yej.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.ViewFlipper;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.braberio.yej.merchant.ui.MainActivity;
import com.braberio.yej.merchant.ui.createorder.CRBaseActivity;
import com.braberio.yej.merchant.ui.createorder.CRCameraActivity;
import com.braberio.yej.merchant.ui.createorder.CRDiyDefectActivity;
import com.braberio.yej.merchant.ui.createorder.CRInputActivity;
import com.braberio.yej.merchant.ui.createorder.CRReviewActivity;
import com.braberio.yej.merchant.ui.createorder.CRTypeSelectActivity;
import com.zxing.demo.camera.CaptureActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import backend.Seed;

/**
 * Helpers for the screens of barcodes, intake and payment: tiles, rows, dialogs, results, the scanner, the camera.
 */
public abstract class FlowTest extends AppTest {

	/**
	 * The device's media provider, as far as starting the camera needs it: for an app targeting SDK 22 the platform
	 * asks it to scan the EXTRA_OUTPUT file; it answers with the file's own Uri, so the camera gets the file itself.
	 */
	public static class MediaScan extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			// Whatever the method, the answer is the file Uri of the path the platform asked
			// about.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded; the other operations answer null or 0
			// because only call is used.
			return true;
		}

		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Before
	public void mediaProvider() {
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		// Registered under MediaStore.AUTHORITY before each test, so calls to the media authority
		// reach MediaScan.
		Robolectric.buildContentProvider(MediaScan.class).create(info);
	}

	/** The app's own adapter behind a list (pull-to-refresh lists wrap it with their header and footer). */
	protected static Adapter adapter(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		// Pattern matching unwraps the header-and-footer adapter; any other adapter is returned as
		// it is.
		return a instanceof HeaderViewListAdapter h ? h.getWrappedAdapter() : a;
	}

	protected static int count(AdapterView<?> list) {
		// A list with no adapter yet counts as 0, so waits on a count can start before the screen
		// has loaded.
		return list.getAdapter() == null ? 0 : adapter(list).getCount();
	}

	/** The row of position i as a plain ListView shows it (laid out, so a long press works). */
	protected static View shown(android.widget.ListView list, int i) {
		// populateItems lays out the children. getChildAt counts only attached views, so the index
		// is the position minus the first visible one, plus the headers.
		shadowOf(list).populateItems();
		return list.getChildAt(i - list.getFirstVisiblePosition() + list.getHeaderViewsCount());
	}

	/** The row view of position i, with its listeners, as the list would show it. */
	protected static android.view.View row(AdapterView<?> list, int i) {
		// Returns a new view from the adapter each time, not the attached child. Changes to it do
		// not show on screen, but it has the click listeners the adapter set.
		return ((ListAdapter) adapter(list)).getView(i, null, list);
	}

	protected static String text(android.view.View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The message of the latest dialog (the app's dialogs put it in txt_message_text). */
	protected static String dialogText() {
		Dialog d = dialog();
		// No dialog, or a dialog without the message view, gives the empty string, so waits
		// comparing texts do not throw.
		TextView t = d == null ? null : d.findViewById(R.id.txt_message_text);
		return t == null ? "" : t.getText().toString();
	}

	/** Hands the result that a finished screen set back to the screen that started it for a result. */
	protected static void deliver(Activity parent, Intent started, Activity child) {
		// Fails unless the child has finished; the result code and Intent are those the child set.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Opens the scanner from the activity (the scan tap already made) and returns the code it reads. */
	protected static void scan(Activity activity, String code) {
		Intent capture = nextStarted(activity);
		assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
		// The scan is answered with RESULT_OK and the code in the "code" extra, delivered to the
		// activity that started the scanner.
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("code", code));
	}

	/** A barcode range drawn by this staff, put in the store. */
	protected static Seed.BarcodeRange range(String id, String username, long min, long max, Long... lost) {
		Seed.BarcodeRange r = new Seed.BarcodeRange();
		r.barcodeid = id;
		r.username = username;
		r.mincode = min;
		r.maxcode = max;
		// List.of throws on a null element, so every lost code passed must be non-null.
		r.invlidcode.addAll(java.util.List.of(lost));
		server.store().data().barcodes.add(r);
		return r;
	}

	/** A garment of an earlier order with this barcode (and attachment codes), put in the store. */
	protected static Seed.Cloth cloth(String barcode, String... attachments) {
		Seed.Cloth c = new Seed.Cloth();
		c.barcode = barcode;
		// Each attachment code becomes its own Attachment of the garment, so the barcode check
		// also refuses these codes as used.
		for (String a : attachments) {
			Seed.Attachment at = new Seed.Attachment();
			at.barcode = a;
			c.attachments.add(at);
		}
		server.store().data().clothes.add(c);
		return c;
	}

	// ---- taking clothes in

	protected static YApp app() {
		return (YApp) RuntimeEnvironment.getApplication();
	}

	/** Picks the item of the latest item dialog (MessageItemDialog) and confirms it. */
	protected static void choose(String item) {
		Dialog d = dialog();
		NumberPicker picker = d.findViewById(R.id.itempicker);
		// The picker's value is the index of the displayed string, so the item must match a
		// displayed value exactly; the assertion message names a missing item.
		int i = Arrays.asList(picker.getDisplayedValues()).indexOf(item);
		assertTrue(item, i >= 0);
		picker.setValue(i);
		d.findViewById(R.id.txt_message_ok).performClick();
	}

	/** Plays the device's camera for the activity (the shot already asked for): writes a PNG where it was told to. */
	protected static File photo(Activity activity) {
		Intent camera = nextStarted(activity);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The photo goes to the path of the EXTRA_OUTPUT Uri that the app put in the camera
		// Intent.
		File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		png(file);
		// The camera result carries no data, so the app has only the file it named.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		return file;
	}

	/** A small real PNG (legacy graphics' Bitmap.compress writes no image). */
	protected static void png(File file) {
		try {
			// A 16x16 all-black RGB image written with ImageIO, so the decoders read a real PNG.
			javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB),
					"png", file);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Logs in and opens an in-store order for this phone through 店内收衣 → 暂时没有. */
	protected static CRTypeSelectActivity inStoreOrder(String user, String phone) {
		MainActivity main = login(user, "123456");
		tile(main, "店内收衣");
		// The No button of the dialog that the tile opens leads on to CRInputActivity.
		dialogClick(R.id.txt_message_no);
		CRInputActivity in = follow(main, CRInputActivity.class);
		type(in, R.id.et_createorder_phone, phone);
		((CheckBox) in.findViewById(R.id.ck_createorder_readflag)).setChecked(true);
		click(in, R.id.txt_createorder_next);
		return follow(in, CRTypeSelectActivity.class);
	}

	/** Scans the garment's code, picks category and type and confirms: the camera screen. */
	protected static CRCameraActivity garment(CRTypeSelectActivity t, String code, String category, String sub) {
		pickType(t, code, category, sub);
		dialogClick(R.id.txt_message_yes);
		return follow(t, CRCameraActivity.class);
	}

	/** Scans the garment's code and picks category and type; the confirmation is left open. */
	protected static void pickType(CRTypeSelectActivity t, String code, String category, String sub) {
		click(t, R.id.txt_createorder_type_scan);
		scan(t, code);
		// The wait ends when the scanned code shows in the barcode field, that is, when the check
		// has accepted it.
		waitFor(() -> text(t.getWindow().getDecorView(), R.id.txt_createorder_type_barcode).equals(code));
		AdapterView<?> grid = t.findViewById(R.id.gv_createorder_select);
		// Every category whose name text matches is clicked by position, with i as both position
		// and id; with no match, nothing is clicked.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (text(((ListAdapter) grid.getAdapter()).getView(i, null, grid), R.id.txt_createorder_typeselect_name)
					.equals(category)) {
				grid.performItemClick(null, i, i);
			}
		}
		choose(sub);
	}

	/** Takes the whole photo and confirms it: the defect screen, once its outlines are shown. */
	protected static CRDiyDefectActivity wholePhoto(CRCameraActivity cam) {
		click(cam, R.id.img_createorder_camera_event);
		photo(cam);
		click(cam, R.id.txt_createorder_camera_next);
		dialogClick(R.id.txt_message_yes);
		CRDiyDefectActivity d = follow(cam, CRDiyDefectActivity.class);
		// The defect screen fills its flipper after loading; while the flipper is empty, the
		// outlines are not shown yet.
		waitFor(() -> ((ViewFlipper) d.findViewById(R.id.vf_defect)).getChildCount() > 0);
		return d;
	}

	/** Marks a defect on a point of the shown outline, with its type and photo. */
	protected static void defect(CRDiyDefectActivity d, String point, String kind) {
		ViewGroup page = (ViewGroup) ((ViewFlipper) d.findViewById(R.id.vf_defect)).getCurrentView();
		for (int i = 0; i < page.getChildCount(); i++) {
			// Points are TextView children of the current flipper page, matched by text; the first
			// match gets the type and the photo.
			if (page.getChildAt(i) instanceof TextView p && p.getText().toString().equals(point)) {
				p.performClick();
				choose(kind);
				photo(d);
				return;
			}
		}
		throw new AssertionError("no point " + point);
	}

	/** Adds an attachment of this kind with its scanned code on the base-info screen. */
	protected static void attach(CRBaseActivity base, String kind, String code) {
		AdapterView<?> list = base.findViewById(R.id.lv_createorder_baseinfo_attachment);
		// The count is taken before the tap, so the wait below ends once exactly one row has been
		// added.
		int before = count(list);
		click(base, R.id.img_createorder_baseinfo_addattachment);
		choose(kind);
		scan(base, code);
		waitFor(() -> count(list) == before + 1);
	}

	/** A plain garment (no defect, no base info) from the type screen to the review screen. */
	protected static CRReviewActivity plainGarment(CRTypeSelectActivity t, String code) {
		// Uses category 上衣 and type 衬衫, then presses Next on both the defect and base screens
		// without entering anything.
		CRDiyDefectActivity d = wholePhoto(garment(t, code, "上衣", "衬衫"));
		click(d, R.id.txt_createorder_baseinfo_next);
		CRBaseActivity base = follow(d, CRBaseActivity.class);
		click(base, R.id.txt_createorder_baseinfo_next);
		return follow(base, CRReviewActivity.class);
	}

	/** Runs the photo uploads the app started (UpFileService, retries included), one at a time, each to its answer. */
	protected static void runUploads() {
		Application app = RuntimeEnvironment.getApplication();
		// Upload services are queued in start order and run one at a time; services of other
		// classes are dropped from the record.
		java.util.Deque<Intent> queue = new java.util.ArrayDeque<>();
		Intent i;
		do {
			while ((i = shadowOf(app).getNextStartedService()) != null) {
				if (i.getComponent().getClassName().equals(UpFileService.class.getName())) queue.add(i);
			}
			i = queue.poll();
			if (i != null) {
				// The broadcast count taken before the run lets the wait notice a new broadcast.
				int sent = shadowOf(app).getBroadcastIntents().size();
				// Robolectric only records service starts, so each service is built and started
				// here.
				Robolectric.buildService(UpFileService.class, i).create().startCommand(0, 1);
				// its answer: the "upload" broadcast, or a retry started
				waitFor(() -> shadowOf(app).getBroadcastIntents().size() > sent
						|| shadowOf(app).peekNextStartedService() != null);
			}
		} while (i != null);
		waitFor(() -> true);	// the broadcasts reach the receivers
	}
}
