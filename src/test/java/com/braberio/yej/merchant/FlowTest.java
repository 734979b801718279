package com.braberio.yej.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.braberio.yej.merchant.ui.MainActivity;
import com.braberio.yej.merchant.ui.MainMenu;
import com.zxing.demo.camera.CaptureActivity;

import org.robolectric.shadows.ShadowDialog;

import backend.Seed;

/** Helpers for the screens of barcodes, intake and payment: tiles, rows, dialogs, results, the scanner. */
public abstract class FlowTest extends AppTest {

	/** Taps the main screen's tile with this label. */
	protected static void tile(MainActivity main, String label) {
		AdapterView<?> grid = main.findViewById(R.id.gv_main);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((MainMenu) grid.getAdapter().getItem(i)).getLabel().equals(label)) {
				grid.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no tile " + label);
	}

	/** The app's own adapter behind a list (pull-to-refresh lists wrap it with their header and footer). */
	protected static Adapter adapter(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter h ? h.getWrappedAdapter() : a;
	}

	protected static int count(AdapterView<?> list) {
		return list.getAdapter() == null ? 0 : adapter(list).getCount();
	}

	/** The row view of position i, with its listeners, as the list would show it. */
	protected static android.view.View row(AdapterView<?> list, int i) {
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
		TextView t = d == null ? null : d.findViewById(R.id.txt_message_text);
		return t == null ? "" : t.getText().toString();
	}

	/** Taps a button (txt_message_yes / _no / _ok) of the latest dialog. */
	protected static void dialogClick(int id) {
		dialog().findViewById(id).performClick();
	}

	/** Hands the result that a finished screen set back to the screen that started it for a result. */
	protected static void deliver(Activity parent, Intent started, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Opens the scanner from the activity (the scan tap already made) and returns the code it reads. */
	protected static void scan(Activity activity, String code) {
		Intent capture = nextStarted(activity);
		assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("code", code));
	}

	/** A barcode range drawn by this staff, put in the store. */
	protected static Seed.BarcodeRange range(String id, String username, long min, long max, Long... lost) {
		Seed.BarcodeRange r = new Seed.BarcodeRange();
		r.barcodeid = id;
		r.username = username;
		r.mincode = min;
		r.maxcode = max;
		r.invlidcode.addAll(java.util.List.of(lost));
		server.store().data().barcodes.add(r);
		return r;
	}

	/** A garment of an earlier order with this barcode (and attachment codes), put in the store. */
	protected static Seed.Cloth cloth(String barcode, String... attachments) {
		Seed.Cloth c = new Seed.Cloth();
		c.barcode = barcode;
		for (String a : attachments) {
			Seed.Attachment at = new Seed.Attachment();
			at.barcode = a;
			c.attachments.add(at);
		}
		server.store().data().clothes.add(c);
		return c;
	}
}
